/*
 * Turns BasePanel into a free-coins popup with one video button and a listener that dispatches on
 * actor names "close", "offer" and "video". Closing, and the video path after a 1.5-second timer,
 * set GameScreen.attempts to 1 and shrink the panel before moving it to the right screen edge.
 */
package app.ui;

import app.assets.Assets;
import app.assets.GameScreen;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class OfferPanel extends BasePanel {

    public ClickListener clickListener;

    public OfferPanel() {
        // The panel is 60% of offsetX wide with a 4:3 aspect; offsetX 1000 gives 600 by 450.
        super(GameScreen.offsetX * 0.6f, GameScreen.offsetX * 0.6f * 0.75f, "سکه مجانی ببر");
        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String name = event.getListenerActor().getName();
                if (name.equals("close")) {
                    GameScreen.attempts = 1;
                    // moveTo has no duration, so the jump to screenWidth happens right after the
                    // 0.25-second shrink to 60%.
                    addAction(sequence(scaleTo(0.6f, 0.6f, 0.25f), moveTo(screenWidth, getY())));
                } else if (name.equals("offer")) {
                    // Only on Android does anything open: the store link first, and the web page
                    // if that call throws.
                    if (Gdx.app.getType() == Application.ApplicationType.Android) {
                        try {
                            Gdx.net.openURI("bazaar://details?id=com.example.triviaapp");
                        } catch (Exception e) {
                            Gdx.net.openURI("https://cafebazaar.ir/app/com.example.triviaapp/?l=fa");
                        }
                    }
                } else if (name.equals("video")) {
                    // pendingLevel 2 and attempts 20 are set at once; the timer below overwrites
                    // attempts with 1 when it closes the panel 1.5 seconds later.
                    GameScreen.pendingLevel = 2;
                    GameScreen.attempts = 20;
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            GameScreen.attempts = 1;
                            addAction(sequence(scaleTo(0.6f, 0.6f, 0.25f), moveTo(screenWidth, getY())));
                        }
                    }, 1.5f);
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (GameScreen.soundEnabled) Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2f);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            }
        };
        // BasePanel only names the close image, so the listener is attached here.
        closeIcon.addListener(clickListener);

        float width = getWidth() * 0.5f;

        // buttonStyle is this panel's own instance, so swapping its background and font changes
        // only buttons built from it here.
        buttonStyle.up = new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[30]);
        buttonStyle.font = Assets.INSTANCE.ram30Font;

        TextButton videoBtn = new TextButton(translator.translate("      ویدیو"), buttonStyle);
        videoBtn.setName("video");
        videoBtn.addListener(clickListener);
        Cell videoCell = add(videoBtn);
        float maxWidth = width * 1.25f;
        // The button is 1.25 times half the panel width; a 600-wide panel gives 375 by about 165,
        // with 75 padding.
        videoCell.width(maxWidth).height(maxWidth * 0.441f).pad(width * 0.25f);


        row();
        TextButton button = new TextButton(translator.translate("پیشنهاد ویژه"), buttonStyle);
        button.setName("offer");
        button.addListener(clickListener);

        row();
        TextButton noBtn = new TextButton(translator.translate(" نمی دونم"), buttonStyle);
    }

    /**
     * Strips actions, children and listeners; afterwards the header and video button are no longer
     * part of the panel.
     */
    public void clearPanel() {
        clearActions();
        clearChildren();
        clear();
    }
}
