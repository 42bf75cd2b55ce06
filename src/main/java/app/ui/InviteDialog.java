/*
 * Lays out an invite panel on top of BasePanel: a title line, a row of share icons with captions
 * under them, and rate and share buttons. One ClickListener serves the close icon and every
 * control. It decides what to do by comparing the actor's name with fixed strings, so each control
 * has to get a setName that matches one of them. The share text is built at click time from
 * GameScreen.flowers, so it shows the current score.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.assets.Assets;
import app.assets.GameScreen;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class InviteDialog extends BasePanel {

    /**
     * Shared by the close icon, the icons and both buttons; hover feedback and click handling come
     * from this one object.
     */
    public ClickListener clickListener;

    public InviteDialog() {
        super(GameScreen.offsetX * .8f, GameScreen.offsetX * 1.175f, "دعوت دوستان");
        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String elName = event.getListenerActor().getName();
                // Close sets attempts to 1, then shrinks the panel to 60% over .25 s and moves it
                // at once to x = screenWidth, keeping its y.
                if (elName.equals("close")) {
                    GameScreen.attempts = 1;
                    addAction(Actions.sequence(Actions.scaleTo(.6f, .6f, .25f), Actions.moveTo(screenWidth, getY())));
                } else if (elName.equals("telegram")) {
                    // Only the telegram branch checks connectivity; when the controller reports
                    // offline it shows a toast and sends nothing.
                    if (GameScreen.controller.isOnline()) {
                        String msg = "امتیاز من در بازی کلمات راپیدو: " + GameScreen.flowers;
                        msg += "\n" + "از اینجا نصبش کن: ";
                        msg += "http://myket.ir/app/com.example.wordgame";
                        GameScreen.controller.shareViaTelegram(msg);
                    } else {
                        GameScreen.controller.showToast("اینترنت قطع است!");
                    }
                } else if (elName.equals("sms")) {
                    // The sms and share branches build the same message and both hand it to
                    // controller.share.
                    String msg = "امتیاز من در بازی کلمات راپیدو: " + GameScreen.flowers;
                    msg += "\n" + "از اینجا نصبش کن: ";
                    msg += "http://myket.ir/app/com.example.wordgame";
                    GameScreen.controller.share(msg);
                } else if (elName.equals("rate")) {
                    // Rate acts only on Android; any other platform does nothing. The store-scheme
                    // URI is tried first, and the web address is opened only if that call throws.
                    if (Gdx.app.getType() == Application.ApplicationType.Android) {
                        try {
                            Gdx.net.openURI("myket://details?id=com.example.wordgame");
                        } catch (Exception e) {
                            Gdx.net.openURI("http://myket.ir/app/com.example.wordgame");
                        }
                    }
                } else if (elName.equals("share")) {
                    String msg = "امتیاز من در بازی کلمات راپیدو: " + GameScreen.flowers;
                    msg += "\n" + "از اینجا نصبش کن: ";
                    msg += "http://myket.ir/app/com.example.wordgame";
                    GameScreen.controller.share(msg);
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // When sound is on, hovering plays the button sound at twice the game volume and
                // tints the control orange; exit returns it to white.
                if (GameScreen.soundEnabled)
                    Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2);
                event.getListenerActor().addAction(Actions.color(Color.ORANGE));
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                event.getListenerActor().addAction(Actions.color(Color.WHITE));
            }
        };
        closeIcon.addListener(clickListener);
        // One seventh of the panel width; every size and padding below is a multiple of it.
        float unit = getWidth() / 7;
        Table table = new Table();
        table.add(new Label(translator.translate("دوستان و خانواده رو به بازی دعوت کن"), textStyle));
        new Image(Assets.INSTANCE.handles.backgroundSprites[11]);
        // The title cell is 1.1 panel widths wide and one unit tall.
        add(table).width(getWidth() * 1.1f).height(unit);
        row();

        add(new Label(translator.translate("ارسال دعوتنامه"), textStyle)).padTop(unit / 2);
        row();

        Table inviteTable = new Table();
        Image img;

        img = new Image(Assets.INSTANCE.handles.buttonSprites[19]);
        img.addListener(clickListener);
        img.setName("telegram");

        // The telegram icon is added only when the app is installed. Otherwise the image is still
        // built and given the listener but never shown.
        if (GameScreen.controller.isAppInstalled("org.telegram.messenger"))
            inviteTable.add(img).width(unit * 1.5f).height(unit * 1.5f).padRight(unit / 3);

        img = new Image(Assets.INSTANCE.handles.buttonSprites[18]);
        img.addListener(clickListener);
        img.setName("sms");

        // The sms icon is always added, with padding on the left so it sits apart from the
        // telegram icon.
        inviteTable.add(img).width(unit * 1.5f).height(unit * 1.5f).padLeft(unit / 3);
        inviteTable.row();
        Label label = new Label(translator.translate("تلگرام"), textStyle);
        // Uses the same install check as the icon so the captions line up under their icons.
        if (GameScreen.controller.isAppInstalled("org.telegram.messenger"))
            inviteTable.add(label).padRight(unit / 3);
        label = new Label(translator.translate("پیامک"), textStyle);
        inviteTable.add(label).padLeft(unit / 3);

        add(inviteTable).padTop(unit / 4);
        row();

        // The rate and share buttons each take their own row, four units wide and one unit tall.
        TextButton btn = new TextButton(translator.translate("امتیاز بدهید"), buttonStyle);
        btn.setName("rate");
        btn.addListener(clickListener);
        add(btn).width(unit * 4).height(unit).padTop(unit * .65f);

        row();
        btn = new TextButton(translator.translate("اشتراک گذاری"), buttonStyle);
        btn.setName("share");
        btn.addListener(clickListener);
        add(btn).width(unit * 4).height(unit).padTop(unit * .5f);
    }

    /**
     * Drops running actions and all content from the panel; nothing here rebuilds the layout made
     * in the constructor.
     */
    public void reset() {
        this.clearActions();
        this.clearChildren();
        this.clear();
    }
}
