/*
 * Builds a settings panel whose layout and behaviour depend on mode. Mode 1 wires the close icon,
 * and mode 2 adds store, main-menu and resume buttons and a taller panel. The music toggle picks
 * which track to start or stop by mode: 3, 2, or any other value. One ClickListener, made in the
 * constructor, serves every control and dispatches on the actor's name. It flips the shared
 * GameScreen flags, saves them through savePreference, swaps toggle icons and writes codes into
 * GameScreen.attempts. The same listener tints controls orange on hover and plays the button
 * sound.
 */
package app.ui;

import app.assets.GameScreen;
import app.assets.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class SettingsDialog extends BasePanel {

    /**
     * Every control here shares this one listener, and each is told apart by the name given with
     * setName.
     */
    public ClickListener listener;
    /**
     * The listener reads this at click time. It is assigned after the listener is built, and
     * clicks can only arrive once the constructor has finished.
     */
    private int mode;
    private Image musicIcon;
    private Image soundIcon;

    public SettingsDialog(int mode) {
        super( GameScreen.offsetX * 0.85f, GameScreen.offsetY, "تنظیمات");

        listener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String name = event.getListenerActor().getName();

                // Resume sets the game running and, in mode 2 with music on, restarts the in-game
                // track. It then shrinks the panel to 60% over a quarter second and moves it to
                // screenWidth, past the right edge.
                if (name.equals("close")){
                    // These GameScreen.attempts values are codes read elsewhere. Each button writes
                    // its own code.
                    GameScreen.attempts = 1;
                    GameScreen.status = GameScreen.Phase.RUNNING;
                    if (GameScreen.musicEnabled) {
                        if (SettingsDialog.this.mode == 2)
                            Assets.INSTANCE.handles.spareMusic.play();
                    }
                    // The shrink happens about the panel's centre because the constructor puts the
                    // origin there.
                    addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.25f),Actions.moveTo(screenWidth, getY())));
                } else if (name.equals("exit")){
                    GameScreen.attempts = 4;
                } else if (name.equals("store")){
                    GameScreen.attempts = 10;
                } else if (name.equals("music")){

                    // The track started or stopped matches mode: mode 3 uses the levels track,
                    // mode 2 the in-game track, and any other mode the home track. Sprite 16 marks
                    // on and 17 marks off.
                    GameScreen.musicEnabled = !GameScreen.musicEnabled;

                    if (GameScreen.musicEnabled){//if just enabled
                        if (SettingsDialog.this.mode == 3)
                            Assets.INSTANCE.handles.levelsMusic.play();
                        else if (SettingsDialog.this.mode == 2)
                            Assets.INSTANCE.handles.spareMusic.play();
                        else
                            Assets.INSTANCE.handles.homeMusic.play();

                        musicIcon.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[16]));
                    } else{
                        if (SettingsDialog.this.mode == 3)
                            Assets.INSTANCE.handles.levelsMusic.stop();
                        else if (SettingsDialog.this.mode == 2)
                            Assets.INSTANCE.handles.spareMusic.stop();
                        else
                            Assets.INSTANCE.handles.homeMusic.stop();
                        musicIcon.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[17]));
                    }

                    // Stored as the text true or false under the key music.
                    savePreference("music", String.valueOf(GameScreen.musicEnabled));

                } else if (name.equals("sound")){
                    GameScreen.soundEnabled = !GameScreen.soundEnabled;

                    if (GameScreen.soundEnabled){
                        soundIcon.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[16]));
                    } else{
                        soundIcon.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[17]));
                    }

                    savePreference("sound", String.valueOf(GameScreen.soundEnabled));

                } else if (name.equals("rate")){

                    // Acts only on Android: it opens the app's store page through the store's own
                    // URI scheme and, if that throws, opens the same page over http.
                    if (Gdx.app.getType() == Application.ApplicationType.Android){
                        try{
                            Gdx.net.openURI("myket://details?id=com.example.wordgame");
                        }catch (Exception e){

                            Gdx.net.openURI("http://myket.ir/app/com.example.wordgame");
                        }
                    }
                } else if (name.equals("share")){

                    // The message carries the player's GameScreen.flowers count and an install
                    // address, and the platform controller does the actual sharing.
                    String shareText = "امتیاز من در بازی کلمات راپیدو: " + GameScreen.flowers;
                    shareText += "\nاز اینجا نصبش کن: ";
                    shareText += "http://myket.ir/app/com.example.wordgame";

                    GameScreen.controller.share(shareText);
                }

            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Hover feedback plays the button sound at twice GameScreen.volume when sound is
                // on and tints the control orange; exit below tints it back to white.
                if (GameScreen.soundEnabled) Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2);
                Color c = Color.ORANGE;
                event.getListenerActor().addAction(Actions.color(c));
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                event.getListenerActor().addAction(Actions.color(Color.WHITE));
            }
        };

        this.mode = mode;

        // Only mode 1 gets a working close icon. In mode 2 the resume button, also named close,
        // plays that role.
        if (mode == 1)
            closeIcon.addListener(listener);
        else
            closeIcon.setVisible(false);

        // Every size derives from half the panel width. Toggles are 45% by 15% of it, buttons its
        // full width by a quarter, and pad is a quarter of it.
        float imgW = getWidth() / 2;
        float pad = imgW * 0.25f;

        // Replaces the inherited label style with the 40-size font in white for the toggle
        // captions.
        textStyle = new Label.LabelStyle(Assets.INSTANCE.ram40Font, Color.WHITE);

        Table table1 = new Table();

        // The starting icon reflects the saved flag, using the same sprite pair the listener swaps
        // between on toggle.
        if (GameScreen.musicEnabled)
            musicIcon = new Image(Assets.INSTANCE.handles.buttonSprites[16]);
        else
            musicIcon = new Image(Assets.INSTANCE.handles.buttonSprites[17]);
        musicIcon.setName("music");
        musicIcon.addListener(listener);
        table1.add(musicIcon).width(imgW * 0.45f).height(imgW * 0.15f).padBottom(0.5f*pad);
        Label lbl4 = new Label(translator.translate("آهنگ"), textStyle);
        lbl4.setAlignment(Align.center);
        table1.add(lbl4).width(imgW/2).padBottom(0.5f*pad);
        add(table1).padTop(0.5f*pad);

        row();

        Table table2 = new Table();
        if (GameScreen.soundEnabled)
            soundIcon = new Image(Assets.INSTANCE.handles.buttonSprites[16]);
        else
            soundIcon = new Image(Assets.INSTANCE.handles.buttonSprites[17]);
        soundIcon.setName("sound");
        soundIcon.addListener(listener);
        table2.add(soundIcon).width(imgW * 0.45f).height(imgW * 0.15f).padBottom(0.5f*pad);
        Label lbl5 = new Label(translator.translate("صدا"), textStyle);
        lbl5.setAlignment(Align.center);
        table2.add(lbl5).width(imgW/2).padBottom(0.5f*pad);
        add(table2).padBottom(0.25f*pad);

        row();

        TextButton button = new TextButton(translator.translate("امتیاز بدهید"), buttonStyle);
        button.setName("rate");
        button.addListener(listener);
        add(button).width(imgW).height(imgW/4);

        row();

        TextButton button_2 = new TextButton(translator.translate("اشتراک گذاری"), buttonStyle);
        button_2.setName("share");
        button_2.addListener(listener);
        add(button_2).width(imgW).height(imgW/4).padTop(pad * 0.45f);

        row();

        // Store, main-menu and resume buttons appear only in mode 2.
        if (mode == 2){

            TextButton button_2b = new TextButton(translator.translate("فروشگاه"), buttonStyle);
            button_2b.setName("store");
            button_2b.addListener(listener);
            add(button_2b).width(imgW).height(imgW/4).padTop(pad * 0.45f);

            row();

            TextButton button_3 = new TextButton(translator.translate("بازگشت به منوی اصلی"), buttonStyle);
            button_3.setName("exit");
            button_3.addListener(listener);
            add(button_3).width(imgW).height(imgW/4).padTop(pad * 0.45f);

            row();

            TextButton button_4 = new TextButton(translator.translate("بازگشت به بازی"), buttonStyle);
            button_4.setName("close");
            button_4.addListener(listener);
            add(button_4).width(imgW).height(imgW/4).padTop(pad * 0.45f);

            // Height is set from imgW rather than from the content. It is 3.5 times imgW with the
            // three extra buttons and 2.1 times without, so a panel 800 wide (imgW 400) is 1400 or
            // 840 tall.
            setHeight(imgW * 3.5f);

        } else{
            setHeight(imgW * 2.1f);
        }

        // The centred origin makes the close animation scale about the middle; the panel is then
        // centred vertically within offsetY.
        setOrigin(getWidth()/2, getHeight()/2);
        setY((GameScreen.offsetY)/2 - getHeight() / 2);
    }

    /**
     * Stops pending actions such as the close animation and removes every child, leaving the panel
     * empty.
     */
    public void clearAll() {
        clearActions();
        clearChildren();
        this.clear();
    }
}
