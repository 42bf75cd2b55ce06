/*
 * Offers a single rate button and a close icon that share one listener. Rating saves
 * GameScreen.rate as 9999 in the "rate" preference, opens a store page on Android, and then
 * animates the panel away after half a second. Closing shrinks the panel and moves it off screen
 * at once. Hovering any control plays the button sound and tints it orange, and leaving turns it
 * white again.
 */
package app.ui;

import app.assets.Assets;
import app.assets.GameScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class RateDialog extends BasePanel {

    /**
     * Shared by the close icon and the rate button; clicked branches on the actor's name.
     */
    public ClickListener listener;

    public RateDialog() {
        super(GameScreen.offsetX * 0.6f, GameScreen.offsetY * 0.3f, "امتیاز بده");

        listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String name = event.getListenerActor().getName();
                if (name.equals("close")) {
                    GameScreen.attempts = 1;
                    addAction(Actions.sequence(
                            Actions.scaleTo(0.6f, 0.6f, 0.25F),
                            Actions.moveTo(screenWidth, getY())
                    ));
                } else if (name.equals("rate")) {
                    // A fixed value of 9999 is stored and persisted to record that the player
                    // chose to rate.
                    GameScreen.rate = 9999;
                    savePreference("rate", String.valueOf(GameScreen.rate));
                    // On other platforms no page opens, but the rating is still saved.
                    if (Gdx.app.getType() == Application.ApplicationType.Android) {
                        // The app-scheme link is tried first; if opening it throws, the web link
                        // is opened instead.
                        try {
                            Gdx.net.openURI("myket://details?id=com.example.wordgame");
                        } catch (Exception e) {
                            Gdx.net.openURI("http://myket.ir/app/com.example.wordgame");
                        }
                    }
                    GameScreen.attempts = 1;
                    // The 0.5 s delay before shrinking lets the switch to the store begin first;
                    // the panel then snaps to 1.2 × screenWidth.
                    addAction(Actions.sequence(
                            Actions.delay(0.5f),
                            Actions.scaleTo(0.6f, 0.6f, 0.25F),
                            Actions.moveTo(screenWidth * 1.2f, getY())
                    ));
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Clears the orange hover tint set in enter.
                event.getListenerActor().addAction(Actions.color(Color.WHITE));
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (GameScreen.soundEnabled) {
                    Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2f);
                }
                event.getListenerActor().addAction(Actions.color(Color.ORANGE));
            }
        };
        closeIcon.addListener(listener);

        // Half the panel width; the image is 1.5 of it wide at a 5:1 aspect, and the button uses
        // 3:1.
        float hwidth = getWidth() * 0.5f;
        add(new Image(Assets.INSTANCE.handles.backgroundSprites[8]))
                .width(hwidth * 1.5f).height(hwidth * 1.5f / 5f)
                .pad(hwidth * 0.05f);
        row();
        TextButton rate = new TextButton(translator.translate("به الفبابا امتیاز بده"), buttonStyle);
        rate.setName("rate");
        rate.addListener(listener);
        add(rate).width(hwidth * 1.5f).height(hwidth * 1.5f / 3f).pad(hwidth * 0.1f);

        row();
        new TextButton(translator.translate(" نمی دونم"), buttonStyle);
    }
}
