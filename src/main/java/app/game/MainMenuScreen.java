/*
 * Builds and runs the home menu on a scene2d stage: show() creates the images, buttons and popups,
 * adds them to the stage in drawing order, then calls slideIn() to animate them into place. One
 * shared ClickListener branches on each actor's name to open popups, start a level, charge coins
 * for the daily game or request ads. Popups sit parked at x = GameScreen.offsetX and are opened by
 * centring them, so keyDown() treats any popup left of that x as open and closes the first match
 * on ESCAPE or BACK. render() runs a blink cycle on the play image and exits the app when
 * selectedSlot becomes 1; dispose() resets the shared panels and frees the stage.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameScreen;
import app.ui.InviteDialog;
import app.ui.MessageDialog;
import app.wordgame.DailyWordScreen;
import app.wordgame.StarRating;
import app.wordgame.WordGameScreen;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class MainMenuScreen extends GameHud implements InputProcessor {
    //region declarations
    private InputMultiplexer inputRouter = new InputMultiplexer();
    private Image background;
    /**
     * Chosen by the constructor and overwritten again by slideIn(); later read in show() after the
     * slide-in starts.
     */
    private boolean introMode;
    private Image playImage;
    private Image playBlink;
    private Image rotatingBanner;
    private Image pulsingIcon;
    private TextButton playButton;
    /**
     * Stays null until show() finds a newer server message, so every use of it is null-checked.
     */
    private MessageDialog messageDialog = null;
    private TextButton dailyButton;
    private InviteDialog invitePopup;
    private WeatherLayer coinCounter;
    private Group buttonGroup;
    private Label hintLabel;
    private StarRating countdownTimer;
    private Image inviteImage;
    /**
     * Moved only by frameAdvancer, which keeps it in the range 0 to 10.
     */
    private int animFrame;
    /**
     * Seconds since the current blink cycle began; render() sets it back to 0 once it passes 3.
     */
    private float elapsedTime;
    //endregion

    //region lifecycle

    public MainMenuScreen(GameScreen game, boolean animate) {
        super(game, 1);
        this.introMode = animate;
        animFrame = 0;
        elapsedTime = 0;
    }

    // Slide menu elements into place
    private void slideIn(boolean animate) {
        // show() reads introMode after this call to decide whether ads get switched off.
        introMode = animate;

        // Each centre element is hidden, shrunk to 0.6 at once, then shown and grown back to full
        // size over 0.25 s; the delays make the play and daily buttons pop in after the banner.
        rotatingBanner.addAction(sequence(Actions.hide(), scaleTo(0.6f, 0.6f), Actions.show(),
                scaleTo(1, 1, 0.25f)));

        playButton.addAction(sequence(Actions.hide(), scaleTo(0.6f, 0.6f), delay(0.65f),
                Actions.show(), scaleTo(1, 1, 0.25f)));

        dailyButton.addAction(sequence(Actions.hide(), scaleTo(0.6f, 0.6f), delay(0.6f),
                Actions.show(), scaleTo(1, 1, 0.25f)));

        // Side buttons first jump off-screen (left edge, right edge or below) and then slide to
        // their resting spot over 0.4 s.
        settingButton.addAction(sequence(moveTo(-settingButton.getWidth(), settingButton.getY()),
                moveTo(unit * 0.5f, settingButton.getY(), 0.4f)));

        // Starts inviteImage just above offsetY and drops it to offerButton's height, because it
        // takes offerButton's place, which is hidden at the end of this method.
        inviteImage.addAction(sequence(moveTo(inviteImage.getX(),
                GameScreen.offsetY + inviteImage.getHeight()), moveTo(inviteImage.getX(),
                offerButton.getY(), 0.4f)));

        // Starts storeButton at offsetX + coinButton's width, so it begins past the right edge.
        storeButton.addAction(sequence(moveTo(GameScreen.offsetX + coinButton.getWidth(),
                storeButton.getY()), moveTo(GameScreen.offsetX - storeButton.getWidth() -
                unit * 0.5f, storeButton.getY(), 0.4f)));

        // storeButton.getX() is read here, when the action is built, so coinButton's target uses
        // storeButton's current x and not the spot storeButton's own slide will reach; the same
        // holds for scoreButton and danButton below.
        coinButton.addAction(sequence(moveTo(GameScreen.offsetX, coinButton.getY()),
                moveTo(storeButton.getX() - coinButton.getWidth() * 0.8f, coinButton.getY(), 0.4f)));

        danButton.addAction(sequence(moveTo(GameScreen.offsetX + scoreButton.getWidth(),
                danButton.getY()), moveTo(GameScreen.offsetX - danButton.getWidth() -
                unit * 0.5f, danButton.getY(), 0.4f)));

        scoreButton.addAction(sequence(moveTo(GameScreen.offsetX, scoreButton.getY()),
                moveTo(danButton.getX() - scoreButton.getWidth() * 0.8f, scoreButton.getY(), 0.4f)));

        videoButton.addAction(sequence(moveTo(-videoButton.getWidth(), videoButton.getY()),
                moveTo(unit * 0.5f, videoButton.getY(), 0.4f)));

        // reportButton rises from below the screen to videoButton's height, so the two end on one
        // row.
        reportButton.addAction(sequence(moveTo(reportButton.getX(), -reportButton.getHeight()),
                moveTo(reportButton.getX(), videoButton.getY(), 0.4f)));

        offerButton.setVisible(false);
        inviteImage.setVisible(true);
    }
    //endregion

    //region text shaping

    // Shapes the text character by character
    protected String shapeText(String text) {
        // Feeds every character except the last to textShaper one at a time; the value returned by
        // appending the last one is the shaped result.
        int i = 0;
        while (i < text.length() - 1) {
            textShaper.append(text.charAt(i));
            i++;
        }

        // Example: for "ab", 'a' is appended in the loop and the result is whatever append('b')
        // returns. An empty string appends nothing and returns "".
        String result = text.length() > 0 ? textShaper.append(text.charAt(i)) : "";
        // Resets the shaper so that the next call doesn't start with this text's characters still
        // buffered.
        textShaper.reset();
        return result;
    }
    //endregion

    //region setup/teardown

    @Override
    public void resume() {
        Assets.INSTANCE.finishLoading();
    }

    @Override
    public void resize(int w, int h) {
    }

    @Override
    public void dispose() {
        // Stop background music
        Assets.INSTANCE.handles.homeMusic.stop();

        // Reset panels and popups
        introPanel.reset();
        invitePopup.reset();
        rewardHandler.reset();
        adManager.clearAll();
        if (messageDialog != null) messageDialog.clearDialog();
        dataStore.reset();
        effects.clear();
        coinCounter.resetLayer();
        countdownTimer.reset();
        // The null check and the null assignment mean a second dispose() call skips freeing the
        // stage again; keyDown() and render() both call dispose() right before exiting.
        if (stage != null) {
            stage.clear();
            stage.dispose();
            stage = null;
        }
    }

    @Override
    public void hide() {
    }
    //endregion

    //region input handling

    // Handle keyboard input
    @Override
    public boolean keyDown(int keycode) {
        // Every key, handled or not, returns true at the end, so key-down events never go on to
        // the stage behind this processor.
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            // resetFlag is set when the video button requests an ad; a back press while it is set
            // only clears it and closes the controller's dialog.
            if (GameScreen.resetFlag) {
                GameScreen.resetFlag = false;
                GameScreen.controller.closeDialog();
                return true;
            }

            // A visible overlay means a popup is open. The chain checks popups in a fixed priority
            // order and picks the first one whose x is left of offsetX, because closed popups are
            // parked exactly at offsetX.
            if (overlay.isVisible()) {
                boolean found = false;
                Actor targetActor = null;
                if (invitePopup.getX() < GameScreen.offsetX) {
                    found = true;
                    targetActor = invitePopup;
                } else if (adManager.getX() < GameScreen.offsetX) {
                    found = true;
                    targetActor = adManager;
                } else if (messageDialog != null && messageDialog.getX() < GameScreen.offsetX) {
                    found = true;
                    targetActor = messageDialog;
                } else if (dataStore.getX() < GameScreen.offsetX) {
                    found = true;
                    targetActor = dataStore;
                } else if (introPanel.getX() < GameScreen.offsetX) {
                    found = true;
                    targetActor = introPanel;
                } else if (bonusPanel.getX() < GameScreen.offsetX) {
                    found = true;
                    targetActor = bonusPanel;
                } else if (namePanel.getX() < GameScreen.offsetX) {
                    found = true;
                    targetActor = namePanel;
                } else if (rewardHandler.getX() < GameScreen.offsetX) {
                    found = true;
                    targetActor = rewardHandler;
                }

                if (found) {
                    // Every popup except bonusPanel also hides the overlay when it closes.
                    if (!targetActor.equals(bonusPanel)) overlay.setVisible(false);
                    // Shrinks the popup to 0.6 over 0.25 s and then parks it back at offsetX,
                    // which marks it closed for the next back press.
                    targetActor.addAction(sequence(scaleTo(0.6f, 0.6f, 0.25f),
                            moveTo(GameScreen.offsetX, targetActor.getY())));
                    // When dataStore is closed and hourAdCount is still under 10, the overlay is
                    // shown again and introPanel opens in its place.
                    if (targetActor.equals(dataStore) && GameScreen.hourAdCount < 10) {
                        overlay.setVisible(true);
                        introPanel.setX(GameScreen.offsetX / 2.0f - introPanel.getWidth() / 2);
                        introPanel.addAction(sequence(scaleTo(0.6f, 0.6f), scaleTo(1, 1, 0.25f)));
                    }
                }
            } else {
                // With nothing open, the first back press sets selectedSlot to 0 and asks the
                // controller for dialog 1; a second press while it is still 0 resets it to -1,
                // disposes the screen and exits.
                if (GameScreen.selectedSlot == -1) {
                    GameScreen.selectedSlot = 0;
                    GameScreen.controller.showDialog(1);
                } else if (GameScreen.selectedSlot == 0) {
                    GameScreen.selectedSlot = -1;
                    dispose();
                    Gdx.app.exit();
                }
            }
        }
        return true;
    }

    @Override
    public boolean keyTyped(char c) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }
    //endregion

    //region UI building

    @Override
    public void show() {
        // Setup input handling
        inputRouter.addProcessor(this);
        // Same order as the field note: this screen handles keys first; touches fall through to
        // the stage because every touch method here returns false.
        inputRouter.addProcessor(stage);
        Gdx.input.setInputProcessor(inputRouter);

        float targetWidth = GameScreen.offsetX;
        TextButtonStyle buttonStyle = new TextButtonStyle();
        Assets handles = Assets.INSTANCE;
        buttonStyle.font = handles.sans40Font;
        buttonStyle.fontColor = Color.DARK_GRAY;

        // Create coin counter display
        coinCounter = new WeatherLayer("coins", 30);
        // The falling coins are only a show: taps pass through them to the panel below.
        coinCounter.setTouchable(Touchable.disabled);

        // Build button style
        SpriteDrawable goldButton = new SpriteDrawable(new Sprite(handles.handles.backgroundSprites[16]));
        buttonStyle.up = goldButton;

        // Background image
        float targetHeight = handles.handles.homeBackground.getHeight() * targetWidth / handles.handles.homeBackground.getWidth();
        if (targetHeight < Gdx.graphics.getHeight()) {
            targetHeight = Gdx.graphics.getHeight();
            targetWidth = handles.handles.homeBackground.getWidth() * targetHeight / handles.handles.homeBackground.getHeight();
        }

        background = new Image(handles.handles.homeBackground);
        background.setOrigin(0, 0);
        background.setSize(targetWidth, targetHeight);
        background.setPosition(0, 0);
        if (background.getWidth() > GameScreen.offsetX)
            background.setX(-(background.getWidth() - GameScreen.offsetX) / 2);

        // Rotating banner image
        rotatingBanner = new Image(handles.handles.backgroundSprites[22]);
        rotatingBanner.setSize(unit * 15.0f, unit * 15.0f * 0.564f);
        // The pivot is the right edge at three quarters of the height; the banner starts tilted 10
        // degrees and then rocks back and forth by 2 degrees each second without end.
        rotatingBanner.setOrigin(rotatingBanner.getWidth(), rotatingBanner.getHeight() * 0.75f);
        rotatingBanner.setRotation(10);
        rotatingBanner.setPosition(0, GameScreen.offsetY * 0.75f);
        rotatingBanner.addAction(forever(sequence(rotateBy(2, 1), rotateBy(-2, 1))));

        // Play button group
        float buttonScale = GameScreen.offsetX / handles.handles.alefbabaImage.getWidth();
        buttonGroup = new Group();
        buttonGroup.setSize(GameScreen.offsetX, handles.handles.alefbabaImage.getHeight() * buttonScale);
        buttonGroup.setPosition(GameScreen.offsetX / 2.0f - buttonGroup.getWidth() / 2, 0);
        buttonGroup.setOrigin(buttonGroup.getWidth() / 2.0f, 0);
        buttonGroup.setName("play");

        // Play background image
        playImage = new Image(handles.handles.alefbabaImage);
        // playImage is 0.55 of the group width wide and 1.2 times that tall.
        playImage.setSize(buttonGroup.getWidth() * 0.55f, buttonGroup.getWidth() * 0.55f * 1.2f);
        playImage.setOrigin(playImage.getWidth() / 2.0f, playImage.getHeight() / 2.0f);

        // Play glow
        playBlink = new Image(handles.handles.pelkTextures[0]);
        playBlink.setSize(playImage.getWidth(), playImage.getHeight());
        // playBlink copies playImage's size and position, and render() shows it over playImage as
        // a glow.
        playBlink.setOrigin(playBlink.getWidth() / 2.0f, 0);
        playBlink.setVisible(false);

        // Pulsing icon
        pulsingIcon = new Image(handles.handles.backgroundSprites[35]);
        pulsingIcon.setSize(unit * 7.0f, unit * 7.0f);
        pulsingIcon.setOrigin(pulsingIcon.getWidth() / 2.0f, pulsingIcon.getHeight() / 2.0f);
        // Two separate forever actions run at once: a 2-second pulse between scale 1.2 and 1, and
        // a full turn every 5 seconds.
        pulsingIcon.addAction(forever(sequence(scaleTo(1.2f, 1.2f, 1), scaleTo(1, 1, 1))));
        pulsingIcon.addAction(forever(rotateBy(360, 5)));

        // Button styles
        TextButtonStyle smallBtn = new TextButtonStyle();
        smallBtn.font = handles.ram20Font;
        SpriteDrawable btnTex = new SpriteDrawable(new Sprite(handles.handles.buttonSprites[33]));
        smallBtn.up = btnTex;

        TextButtonStyle largeBtn = new TextButtonStyle();
        largeBtn.font = handles.ram30Font;
        btnTex = new SpriteDrawable(new Sprite(handles.handles.buttonSprites[20]));
        largeBtn.up = btnTex;

        Label.LabelStyle textStyle = new Label.LabelStyle(handles.sans56Font, Color.YELLOW);

        playButton = new TextButton(textShaper.translate("شروع"), smallBtn);
        hintLabel = new Label("", textStyle);
        // The hint is faded out at once and faded in after one second, which lines up with the
        // daily button's pop-in in slideIn().
        hintLabel.addAction(sequence(fadeOut(0), delay(1), fadeIn(0.25f)));

        // Update button text based on level
        if (GameConfig.level > 1) {
            playButton.setText(textShaper.translate(String.valueOf(GameConfig.level)) + textShaper.translate("مرحله  "));
        }
        if (GameConfig.level > GameConfig.lastLevelId) {
            playButton.setText(textShaper.translate(String.valueOf(GameConfig.lastLevelId)) + textShaper.translate("مرحله  "));
        }

        playButton.setSize(unit * 15.0f, unit * 15.0f * 0.444f);
        // setTransform(true) is needed for the scale actions in slideIn() to have any visible
        // effect on these buttons.
        playButton.setTransform(true);
        playButton.setOrigin(playButton.getWidth() / 2.0f, playButton.getHeight() / 2.0f);
        playButton.setName("play");
        // Listeners dispatch on the actor's name: "play" starts a level and "play3" opens the
        // daily game.
        playButton.addListener(buttonListener);

        // Daily button
        dailyButton = new TextButton(textShaper.translate("بازی روزانه"), largeBtn);
        hintLabel.setText(shapeText("50 سکه ورودی"));
        dailyButton.setSize(unit * 12.0f, unit * 12.0f * 0.444f);
        dailyButton.setTransform(true);
        dailyButton.setOrigin(dailyButton.getWidth() / 2.0f, dailyButton.getHeight() / 2.0f);
        dailyButton.setName("play3");
        dailyButton.addListener(buttonListener);

        // Position elements
        playImage.setPosition(GameScreen.offsetX - playImage.getWidth(), topMargin * 18.0f);
        playBlink.setPosition(playImage.getX(), playImage.getY());
        pulsingIcon.setPosition(playImage.getX() - pulsingIcon.getWidth() * 0.3f,
                playImage.getY() + playImage.getHeight() * 0.22f);
        playButton.setPosition(buttonGroup.getWidth() / 2 - playButton.getWidth() / 2,
                buttonGroup.getHeight() * 0.45f);
        dailyButton.setPosition(GameScreen.offsetX / 2.0f - dailyButton.getWidth() / 2,
                playButton.getY() - dailyButton.getHeight() * 1.5f);
        hintLabel.setPosition(dailyButton.getX() + dailyButton.getWidth() * 0.1f,
                dailyButton.getY() + dailyButton.getHeight() * 0.2f);

        // After a one-second delay the rating widget is moved to the daily button's horizontal
        // centre at three quarters of its height.
        countdownTimer = new StarRating(dailyButton.getWidth() * 0.2f);
        countdownTimer.addAction(sequence(delay(1f), moveTo(dailyButton.getX() +
                (dailyButton.getWidth() - countdownTimer.getWidth()) / 2, dailyButton.getY() +
                dailyButton.getHeight() * 0.75f)));
        countdownTimer.animateIn(false);

        // Disable daily button for low levels
        if (GameConfig.level < 20) {
            dailyButton.addAction(alpha(0.5f));
            hintLabel.setVisible(false);
            countdownTimer.setVisible(false);
        }

        // Build button group
        buttonGroup.addActor(playButton);
        buttonGroup.addActor(dailyButton);
        buttonGroup.addActor(countdownTimer);
        buttonGroup.addActor(hintLabel);

        // Setup button listeners
        videoButton.addListener(buttonListener);
        reportButton.addListener(buttonListener);
        offerButton.addListener(buttonListener);

        inviteImage = new Image(handles.handles.buttonSprites[3]);
        inviteImage.setSize(unit * 4.0f, unit * 4.0f);
        inviteImage.setOrigin(inviteImage.getWidth() / 2.0f, inviteImage.getHeight() / 2.0f);
        inviteImage.setPosition(settingButton.getX() + settingButton.getWidth() +
                unit * 0.5f, settingButton.getY());
        inviteImage.setName("invite");
        inviteImage.addListener(buttonListener);

        settingButton.addListener(buttonListener);
        danButton.addListener(buttonListener);
        scoreButton.addListener(buttonListener);
        adImage.addListener(buttonListener);
        rankLabel.addListener(buttonListener);
        storeButton.addListener(buttonListener);
        coinButton.addListener(buttonListener);

        // Store icon animation
        banner = new Image(handles.handles.buttonSprites[23]);
        banner.setSize(unit * 2.0f, unit * 2.0f);
        banner.setOrigin(banner.getWidth() / 2.0f, banner.getHeight() / 2.0f);
        banner.setPosition(GameScreen.offsetX * 1.1f, 0);
        banner.setName("store");
        banner.addListener(buttonListener);

        if (GameScreen.freeCoinEnabled) {
            // After one second it jumps to sit over coinButton, then pulses between scale 1.2 and
            // 1 every 0.4 s.
            banner.addAction(sequence(delay(1), moveTo(coinButton.getX() + banner.getWidth() * 0.1f,
                    storeButton.getY() + banner.getHeight() * 0.55f),
                    forever(sequence(scaleTo(1.2f, 1.2f, 0.2f), scaleTo(1, 1, 0.2f)))));
        }


        // Sliding banner
        Actor adBanner = new Image(handles.handles.buttonSprites[12]);
        adBanner.setSize(GameScreen.offsetX * 0.5f, GameScreen.offsetX * 0.25f);
        adBanner.setPosition(GameScreen.offsetX * 0.05f, buttonGroup.getY() + buttonGroup.getHeight() * 0.75f);
        adBanner.addAction(forever(sequence(
                moveTo(GameScreen.offsetX * 0.95f - adBanner.getWidth(), adBanner.getY(), 5),
                moveTo(GameScreen.offsetX * 0.05f, adBanner.getY(), 5))));

        invitePopup = new InviteDialog();

        // Show message if new server message available
        if (!GameScreen.dateRolled) {
            try {
                String[] msgParts = GameScreen.serverMessage.split(";");
                if (Integer.parseInt(msgParts[0]) > GameScreen.messageNumber) {
                    GameScreen.messageNumber = Integer.parseInt(msgParts[0]);
                    if (messageDialog == null) {
                        // The dialog is built only once per screen; a later newer message while it
                        // exists reuses the old texts.
                        messageDialog = new MessageDialog(msgParts[1], msgParts[2], msgParts[3]);
                    }
                    if (GameScreen.soundEnabled) handles.handles.windowSound.play(GameScreen.volume * 0.5f);
                    overlay.setVisible(true);
                    messageDialog.setX(GameScreen.offsetX / 2.0f - messageDialog.getWidth() / 2);
                    messageDialog.addAction(sequence(scaleTo(0.6f, 0.6f), scaleTo(1, 1, 0.25f)));
                }
            } catch (Exception e) {
                System.out.println("مشکل در پیام سرور");
            }
        }

        // Add actors to stage
        stage.addActor(background);
        stage.addActor(rotatingBanner);
        stage.addActor(playImage);
        stage.addActor(pulsingIcon);
        stage.addActor(playBlink);
        stage.addActor(buttonGroup);
        stage.addActor(videoButton);
        stage.addActor(reportButton);
        stage.addActor(offerButton);
        stage.addActor(inviteImage);
        stage.addActor(settingButton);
        stage.addActor(adImage);
        stage.addActor(coinButton);
        stage.addActor(storeButton);
        stage.addActor(scoreButton);
        stage.addActor(danButton);
        stage.addActor(rankLabel);
        stage.addActor(banner);
        stage.addActor(overlay);
        stage.addActor(rewardHandler);
        stage.addActor(adManager);
        if (messageDialog != null) stage.addActor(messageDialog);
        stage.addActor(invitePopup);
        stage.addActor(dataStore);
        stage.addActor(introPanel);
        stage.addActor(namePanel);
        stage.addActor(bonusPanel);
        stage.addActor(adListener);
        stage.addActor(coinCounter);
        stage.addActor(effects);

        // Must come after the actors are created and positioned, because the slide actions read
        // their current sizes and positions.
        slideIn(introMode);

        // Start background music
        handles.handles.homeMusic.setVolume(GameScreen.volume * 0.4f);
        handles.handles.homeMusic.setLooping(true);
        if (GameScreen.musicEnabled) handles.handles.homeMusic.play();

        if (!introMode) {
            if (GameConfig.adsEnabled && GameScreen.controller.isOnline()) GameConfig.adsEnabled = false;
        }

        // Show rate dialog at intervals
        if (GameScreen.rate == GameConfig.sessionIndex) {
            putPreference("rate", String.valueOf(GameScreen.rate += 20));
            adListener.setX(GameScreen.offsetX / 2.0f - adListener.getWidth() / 2);
            adListener.addAction(sequence(scaleTo(0.6f, 0.6f), scaleTo(1, 1, 0.25f)));
            overlay.setVisible(true);
        }
    }
    //endregion

    //region frame callbacks

    // Advances animation frame
    private Runnable frameAdvancer = new Runnable() {
        @Override
        public void run() {
            // Counts 0 to 10 and wraps: 10 + 1 becomes 0.
            animFrame = (animFrame + 1) % 11;
        }
    };

    // Shows the overlay
    private Runnable showOverlayTask = new Runnable() {
        @Override
        public void run() {
            overlay.setVisible(true);
        }
    };

    @Override
    public void pause() {
    }

    @Override
    public boolean scrolled(float screenX, float screenY) {
        return false;
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // A selectedSlot of 1 is taken as the signal to quit; it is reset to -1 before the screen
        // is disposed and the app exits.
        if (GameScreen.selectedSlot == 1) {
            GameScreen.selectedSlot = -1;
            dispose();
            Gdx.app.exit();
        }

        // Update blink animation on play button
        elapsedTime = elapsedTime + delta;
        if (elapsedTime > 3) {
            elapsedTime = 0;
        } else if (elapsedTime > 0.5f) {
            playBlink.setVisible(false);
        } else if (elapsedTime > 0.3f) {
            playBlink.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.pelkTextures[1]));
        } else if (elapsedTime > 0.15f) {
            playBlink.setVisible(true);
            playBlink.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.pelkTextures[0]));
        }
    }
    //endregion

    //region touch input

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Every touch method returns false so that the multiplexer hands the event on to the
        // stage.
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean touchCancelled(int x, int y, int pointer, int button) {
        return false;
    }
    //endregion

    //region button listener

    // Click listener for all menu buttons
    public ClickListener buttonListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Branches on the name of the actor the listener is attached to, so one listener
            // serves every menu button.
            String buttonId = event.getListenerActor().getName();
            // "back" is accepted but does nothing.
            if (buttonId.equals("back")) {
            } else if (buttonId.equals("setting")) {
                // Setting button pressed
                if (GameScreen.soundEnabled) Assets.INSTANCE.handles.windowSound.play(GameScreen.volume * 0.5f);
                overlay.setVisible(true);
                adManager.setX(GameScreen.offsetX / 2.0f - adManager.getWidth() / 2);
                adManager.addAction(sequence(scaleTo(0.6f, 0.6f), scaleTo(1, 1, 0.25f)));
            } else if (buttonId.equals("store") || buttonId.equals("store1")) {
                if (GameScreen.soundEnabled) Assets.INSTANCE.handles.windowSound.play(GameScreen.volume * 0.5f);
                // Opening the store also starts the falling-coin layer, which ignores touches.
                coinCounter.dropCoins();
                overlay.setVisible(true);
                introPanel.setX(GameScreen.offsetX / 2.0f - introPanel.getWidth() / 2);
                introPanel.addAction(sequence(scaleTo(0.6f, 0.6f), scaleTo(1, 1, 0.25f)));
            } else if (buttonId.equals("play")) {
                // sessionIndex follows level, but one past the last level maps back to
                // lastLevelId; with lastLevelId 100, level 101 gives 100. Level 0 opens
                // the tutorial instead.
                GameConfig.sessionIndex = GameConfig.level;
                if (GameConfig.level == GameConfig.lastLevelId + 1) {
                    GameConfig.sessionIndex = GameConfig.lastLevelId;
                }
                if (GameConfig.level > 0) {
                    // Level 0 opens the tutorial screen; every other level opens LevelScreen.
                    // dispose() then tears down this screen's stage and panels.
                    game.setScreen(new LevelScreen(game));
                } else {
                    game.setScreen(new app.game.WordGameScreen(game));
                }
                dispose();
            } else if (buttonId.equals("play3")) {
                // This level-20 gate has to agree with the one in show() that dims the daily
                // button.
                if (GameConfig.level >= 20) {
                    // Entry costs 50 coins: the coins are taken and saved before the screen
                    // changes, and dailyEnabled picks which daily screen opens. With fewer than 50
                    // coins, a toast shows and dataStore opens.
                    if (GameScreen.coins >= 50) {
                        GameScreen.controller.trackEvent("openDaily", "daily");
                        GameScreen.coins -= 50;
                        putPreference("coins", String.valueOf(GameScreen.coins));
                        if (GameScreen.dailyEnabled) {
                            game.setScreen(new WordGameScreen(game));
                        } else {
                            game.setScreen(new DailyWordScreen(game));
                        }
                        dispose();
                    } else {
                        GameScreen.controller.showToast("سکه کم داری عزیزم");
                        overlay.setVisible(true);
                        dataStore.setX(GameScreen.offsetX / 2.0f - dataStore.getWidth() / 2);
                        dataStore.addAction(sequence(scaleTo(0.6f, 0.6f), scaleTo(1, 1, 0.25f)));
                    }
                } else {
                    GameScreen.controller.showToast("از مرحله بیست فعال میشه");
                }
            } else if (buttonId.equals("adImg")) {
                GameScreen.controller.trackEvent("our_ad" + "_baz", "other");
                // The promo link opens only on Android; on other platforms the click is just
                // tracked.
                if (Gdx.app.getType() == Application.ApplicationType.Android) {
                    try {
                        Gdx.net.openURI("http://cafebazaar.ir/app/" + Globals.promoId);
                    } catch (Exception e) {
                        Gdx.net.openURI("http://cafebazaar.ir/app/" + Globals.promoId);
                    }
                }
            } else if (buttonId.equals("invite")) {
                if (GameScreen.soundEnabled) Assets.INSTANCE.handles.windowSound.play(GameScreen.volume * 0.5f);
                invitePopup.setX(GameScreen.offsetX / 2.0f - invitePopup.getWidth() / 2);
                invitePopup.addAction(sequence(scaleTo(0.6f, 0.6f), scaleTo(1, 1, 0.25f)));
                overlay.setVisible(true);
            } else if (buttonId.equals("report")) {
                if (GameScreen.soundEnabled) Assets.INSTANCE.handles.windowSound.play(GameScreen.volume * 0.5f);
                // The stats are reloaded on each open before the panel pops in.
                rewardHandler.loadStats();
                rewardHandler.setX(GameScreen.offsetX / 2.0f - rewardHandler.getWidth() / 2);
                rewardHandler.addAction(sequence(scaleTo(0.6f, 0.6f), scaleTo(1, 1, 0.25f)));
                overlay.setVisible(true);
                GameScreen.controller.trackEvent("stat_home", "other");
            } else if (buttonId.equals("dan") || buttonId.equals("dan1")) {
                GameScreen.controller.requestLeaderboard();

            } else if (buttonId.equals("video")) {
                // Show video ad
                if (GameScreen.controller.isOnline()) {
                    if (GameScreen.pendingReady) {
                        if (GameScreen.hourAdBannerCount < 10) {
                            GameScreen.pendingLevel = 0;
                            // resetFlag set here lets the next back press close the controller's
                            // dialog; the video button hides itself until something shows it
                            // again.
                            GameScreen.resetFlag = true;
                            GameScreen.controller.showRewardedVideo(7);
                            GameScreen.checked = false;
                            adPending = true;
                            GameConfig.selectedPower = 0;
                            videoButton.setVisible(false);
                        }
                    } else if (GameScreen.hourAdCount < 10) {
                        GameScreen.pendingLevel = 0;
                        GameScreen.resetFlag = true;
                        GameScreen.controller.showAd(0);
                        GameScreen.checked = false;
                        adPending = true;
                        GameConfig.selectedPower = 0;
                        videoButton.setVisible(false);
                    }
                } else {
                    GameScreen.controller.showToast("اینترنت قطع می باشد");
                }
            }
        }

        @Override
        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            // The button sound plays each time a pointer enters a button, at twice the global
            // volume.
            if (GameScreen.soundEnabled) Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2.0f);
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        }

    };
    //endregion
}
