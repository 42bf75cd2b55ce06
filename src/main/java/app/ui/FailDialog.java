/*
 * Builds the panel shown after a failed round, with a continue button above a restart button, and
 * sends every button event through one shared ClickListener that branches on the actor's name.
 * Clicks reach the rest of the game only by writing static fields on GameScreen (attempts,
 * pendingLevel, coins), and the coin branch also saves the new balance. updateContinue has to run
 * before the continue button does anything. It sets actionsEnabled, which gates both continue
 * branches, and switches that button between the video and coin styles and names.
 */
package app.ui;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class FailDialog extends BasePanel {
    public ClickListener buttonListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // getListenerActor is the actor the listener was added to, not the child that was hit,
            // so a click on a button's label still yields the button's name.
            String s = event.getListenerActor().getName();
            if (s.equals("close")) {
                GameScreen.attempts = 1;
                // moveTo keeps the current y and slides only x, to offsetX, over 0.25 s.
                addAction(Actions.moveTo(GameScreen.offsetX, getY(), 0.25f));
            } else if (s.equals("restart")) {
                // Restart slides the panel further right, to 1.2 × offsetX.
                addAction(Actions.moveTo(GameScreen.offsetX * 1.2f, getY(), 0.25f));
                GameScreen.attempts = 5;
            } else if (s.equals("continue_video")) {
                // Without a prior updateContinue(true), actionsEnabled is false and the click does
                // nothing.
                if (actionsEnabled) {
                    Assets.INSTANCE.handles.gameOverMusic.stop();
                    GameScreen.pendingLevel = 8;
                    GameScreen.attempts = 20;
                }
            } else if (s.equals("continue_coin")) {
                if (actionsEnabled) {
                    // The check is >=, so a balance of exactly 100 is accepted and drops to 0. For
                    // a balance of 250 the new 150 goes to GameScreen.coins,
                    // GameConfig.coinBalance and the "coins" preference as the string "150".
                    if (GameScreen.coins >= 100) {
                        GameScreen.coins -= 100;
                        GameConfig.coinBalance = GameScreen.coins;
                        savePreference("coins", String.valueOf(GameScreen.coins));
                        Assets.INSTANCE.handles.gameOverMusic.stop();
                        GameScreen.attempts = 14;
                    } else {
                        GameScreen.controller.showToast("سکه کم داری!");
                        GameScreen.attempts = 10;
                    }
                }
            } else if (s.equals("restart_wrongs")) {
            }
        }

        @Override
        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            // Each pointer entering a button plays the hover sound at twice GameScreen.volume,
            // only when sound is enabled.
            if (GameScreen.soundEnabled)
                Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2f);
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {

        }

    };
    /**
     * Both styles share the same font and colour and differ only in the up sprite, so
     * updateContinue can swap them in place.
     */
    protected TextButton.TextButtonStyle videoStyle, coinStyle;
    private TextButton continueButton, restartButton;
    /**
     * videoMode starts true to match the continue button's initial video style. actionsEnabled
     * starts false, so continue clicks are ignored until updateContinue(true).
     */
    private boolean videoMode, actionsEnabled;

    public FailDialog() {
        super(GameScreen.offsetX, GameScreen.offsetX * 0.85f, "پاس نشدی");
        // With the close icon hidden, the panel is left only through the restart or continue
        // buttons.
        closeIcon.setVisible(false);
        float buttonW, buttonH, buttonPad;
        videoMode = true;
        // Button sizes follow the panel width. For a width of 800, buttonW is 400, buttonH 176.4
        // and buttonPad 100.
        buttonW = getWidth() / 2;
        buttonH = buttonW * 0.441f;
        buttonPad = buttonW * 0.25f;

        textStyle = new Label.LabelStyle(Assets.INSTANCE.dialogFont, Color.WHITE);

        Sprite s;

        videoStyle = new TextButton.TextButtonStyle();
        videoStyle.font = Assets.INSTANCE.ram30Font;
        videoStyle.fontColor = Color.DARK_GRAY;
        s = new Sprite(Assets.INSTANCE.handles.buttonSprites[30]);
        videoStyle.up = new SpriteDrawable(s);

        coinStyle = new TextButton.TextButtonStyle();
        coinStyle.font = Assets.INSTANCE.ram30Font;
        coinStyle.fontColor = Color.DARK_GRAY;
        s = new Sprite(Assets.INSTANCE.handles.buttonSprites[29]);
        coinStyle.up = new SpriteDrawable(s);

        restartButton = new TextButton(translator.convert("بازی دوباره"), buttonStyle);
        restartButton.setName("restart");
        restartButton.addListener(buttonListener);

        continueButton = new TextButton(translator.convert("           ادامه بده"), videoStyle);
        continueButton.setName("continue_video");
        continueButton.addListener(buttonListener);

        // Continue sits on the first row and restart on the second, at a height of a quarter of
        // its width.
        add(continueButton).width(buttonW).height(buttonH).padTop(buttonPad * 0.35f);
        row();
        add(restartButton).width(buttonW).height(buttonW / 4).padTop(buttonPad * 0.75f);
    }

    public void resetDialog() {
        clearActions();
        clearChildren();
        clear();
    }

    public void updateContinue(boolean actionEnabled) {
        this.actionsEnabled = actionEnabled;
        if (actionEnabled) {
            // Fewer than 10 hourly ads offers the video continue, otherwise the coin continue;
            // videoMode restyles the button only when the mode changes.
            if (GameScreen.hourAdCount < 10) {
                // Restyling and renaming happen only on a mode change, so the listener's name
                // check always matches the style that is shown.
                if (!videoMode) {
                    videoMode = true;
                    continueButton.setStyle(videoStyle);
                    continueButton.setName("continue_video");
                }
            } else {
                if (videoMode) {
                    videoMode = false;
                    continueButton.setStyle(coinStyle);
                    continueButton.setName("continue_coin");
                }
            }
            // Restart goes invisible at once and fades back in over 0.25 s after a 2 s delay,
            // while continue returns to full opacity.
            restartButton.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(2, Actions.fadeIn(0.25f))));
            continueButton.addAction(Actions.alpha(1));
        } else {
            // When disabled, continue is only dimmed to 25 % alpha. It still receives clicks, but
            // actionsEnabled stops them from acting.
            continueButton.addAction(Actions.alpha(0.25f));
        }
    }

}
