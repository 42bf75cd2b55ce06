/*
 * Abstract base screen for the Farsi word game: it builds the shared stage layout (settings, store
 * and coin counter buttons, overlays, logo, title and dialogs), loads the per-difficulty word
 * lists, shapes and line-wraps Farsi text, and keeps a per-frame timer for hourly ad counters. All
 * layout is derived in the constructor from the screen size, which it copies into static fields of
 * app.assets.GameScreen; those statics (offsets, coins, counters, status) are shared state read
 * and written across these methods. The level lists stay empty until loadWords runs. Preferences
 * are written through savePreference, which transforms both key and value with GameConfig.encrypt.
 */
package app.wordgame;

import app.assets.DamageIndicator;
import app.assets.GameConfig;
import app.game.WeatherLayer;
import com.badlogic.gdx.math.Rectangle;
import app.text.Translator;
import app.ui.LevelCompleteView;
import app.ui.OfferPanel;
import app.ui.RewardDialog;
import app.ui.SettingsDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.Calendar;

/**
 * Screen for the Farsi word game.
 * Contains common stuff such as loading the words files and preparing Farsi letters.
 */
public abstract class GameScreen implements Screen {
    /**
     * Shared game object passed in by the caller; most global values are read as statics on its
     * class rather than through this reference.
     */
    protected app.assets.GameScreen game;
    /**
     * ready is set false in the constructor and is not set true anywhere in this class.
     */
    protected boolean ready, active;
    protected float unitSize,scale;
    /**
     * One entry per line of data/lev_diff.encr after loadWords runs; null before that.
     */
    protected String[] levelDifficulties;
    protected Stage stage;
    protected Image logo, backdrop, slideOverlay, overlayOne, overlayTwo, settingsButton, storeButton;
    protected TextButton counterButton, menuButton;
    protected Label titleLabel;
    protected Actor anchor;
    protected SettingsDialog settingsDialog;
    protected RewardDialog rewardDialog;
    protected OfferPanel adController;
    protected WeatherLayer rewardBank;
    protected DamageIndicator playerState;
    protected LevelCompleteView answerChecker;

    /**
     * Stateful shaper used by shapeText, which must reset it after each string so letters do not
     * carry over into the next call.
     */
    protected Translator translator = new Translator();

    protected String inputText = "";
    /**
     * Each list holds words in pairs, the first and second comma fields of a line, so entries at
     * even indices are paired with the following odd index.
     */
    protected com.badlogic.gdx.utils.Array<String> level1Words = new com.badlogic.gdx.utils.Array<String>(), level2Words = new com.badlogic.gdx.utils.Array<String>()
            , level3Words = new com.badlogic.gdx.utils.Array<String>(), level4Words = new com.badlogic.gdx.utils.Array<String>(), level5Words = new com.badlogic.gdx.utils.Array<String>(), level6Words = new com.badlogic.gdx.utils.Array<String>();
    /**
     * Sized to the logo at construction with origin 0,0; it is not moved with the logo here.
     */
    protected Rectangle logoBounds;


    /**
     * Layout depends on the order below: offsets are stored first, then tile counts, unitSize and
     * scale are derived from them, and every actor is sized from unitSize or scale.
     */
    public GameScreen(app.assets.GameScreen data) {
        game = data;

        // Resets the shared attempts counter each time a screen of this type is built.
        app.assets.GameScreen.attempts=0;

        ready = false;

        // Stores the current screen size as the shared offsets that sizes and positions below use.
        app.assets.GameScreen.offsetX = Gdx.graphics.getWidth();
        app.assets.GameScreen.offsetY = Gdx.graphics.getHeight();
        //determine game num of tiles by screen size
        app.assets.GameScreen.tileHeight = app.assets.GameScreen.tileWidth * app.assets.GameScreen.offsetY / app.assets.GameScreen.offsetX;
        //tile size
        unitSize = app.assets.GameScreen.offsetX / app.assets.GameScreen.tileWidth;
        //global ratio for heights that needed to be defined manually and fixed in different screen resolutions
        scale = app.assets.GameScreen.offsetY / 40.0f;

        stage = new Stage();
        inputText = "";

        app.assets.GameScreen.offsetX = Gdx.graphics.getWidth();
        app.assets.GameScreen.offsetY = Gdx.graphics.getHeight();

        //settings button in top left corner
        float settingsBtnWidth = scale * 4;
        // Caps the settings button at four tiles; with scale 48 (a 1920 px tall screen, 1920 / 40)
        // the button would be 192 px, but if unitSize is 40 it is clamped to 160 px.
        if (settingsBtnWidth > unitSize * 4) {
            settingsBtnWidth = unitSize * 4;
        }
        settingsButton = new Image(app.assets.Assets.INSTANCE.handles.buttonSprites[0]);
        settingsButton.setSize(settingsBtnWidth, settingsBtnWidth);
        settingsButton.setOrigin(settingsButton.getWidth() / 2f, settingsButton.getHeight() / 2f);
        // Starts left of the visible area, at x equal to minus 1.2 button widths, so it is hidden
        // until it is moved.
        settingsButton.setPosition(-settingsButton.getWidth() * 1.2f, app.assets.GameScreen.offsetY - settingsButton.getHeight() - unitSize * 0.5f);
        settingsButton.setName("setting");

        //shop button
        TextButton.TextButtonStyle uiStyle;
        uiStyle = new TextButton.TextButtonStyle();
        uiStyle.font = app.assets.Assets.INSTANCE.ram30Font;
        uiStyle.fontColor = Color.WHITE;
        storeButton = new Image(app.assets.Assets.INSTANCE.handles.buttonSprites[6]);
        storeButton.setSize(unitSize * 4f, unitSize * 4f);
        storeButton.setOrigin(storeButton.getWidth() / 2f, storeButton.getHeight() / 2f);
        storeButton.setPosition(app.assets.GameScreen.offsetX - storeButton.getWidth() - unitSize * 0.5f, app.assets.GameScreen.offsetY - unitSize * 3.5f);
        storeButton.setName("store");

        //counter button , that keep number of coins
        TextButton.TextButtonStyle counterStyle;
        counterStyle = new TextButton.TextButtonStyle();
        counterStyle.font = app.assets.Assets.INSTANCE.sans40Font;
        counterStyle.up = new SpriteDrawable(new Sprite(app.assets.Assets.INSTANCE.handles.buttonSprites[7]));
        counterButton = new TextButton(String.valueOf(app.assets.GameScreen.coins), counterStyle);
        counterButton.setSize(unitSize * 7.5f, unitSize * 2.5f);
        counterButton.setOrigin(counterButton.getWidth() / 2f, counterButton.getHeight() / 2f);
        // The counter sits to the left of the store button with its right 20% overlapping it, and
        // is raised by a quarter of the height difference between the two buttons.
        counterButton.setPosition(storeButton.getX() - counterButton.getWidth() * 0.8f, storeButton.getY() + (storeButton.getHeight() - counterButton.getHeight()) * 0.25f);
        counterButton.setName("store1");

        //show shop buttons by animation
        storeButton.addAction(Actions.sequence(Actions.moveTo(app.assets.GameScreen.offsetX + counterButton.getWidth(), storeButton.getY()), Actions.moveTo(app.assets.GameScreen.offsetX - storeButton.getWidth() - unitSize * 0.5f, storeButton.getY(), 0.4f)));
        // Both shop actions first snap the actor past the right screen edge with no duration, then
        // slide it back to its resting spot over 0.4 seconds, so the buttons enter from the right.
        counterButton.addAction(Actions.sequence(Actions.moveTo(app.assets.GameScreen.offsetX, counterButton.getY()), Actions.moveTo(storeButton.getX() - counterButton.getWidth() * 0.8f, counterButton.getY(), 0.4f)));


        //button for animation
        menuButton = new TextButton("", uiStyle);
        menuButton.setSize(unitSize * 2f, unitSize * 2f);
        menuButton.setOrigin(menuButton.getWidth() / 2f, menuButton.getHeight() / 2f);
        // Placed entirely below and left of the screen, so it starts out of view.
        menuButton.setPosition(-menuButton.getWidth(), -menuButton.getHeight());
        menuButton.setTransform(true);

        //for changing backgrounds
        overlayOne = new Image(app.assets.Assets.INSTANCE.handles.backgroundSprites[13]);
        overlayOne.setSize(app.assets.GameScreen.offsetX, app.assets.GameScreen.offsetY);
        overlayOne.setPosition(0, 0);
        overlayOne.setVisible(false);
        overlayTwo = new Image(app.assets.Assets.INSTANCE.handles.backgroundSprites[13]);
        overlayTwo.setSize(app.assets.GameScreen.offsetX, app.assets.GameScreen.offsetY);
        overlayTwo.setPosition(0, 0);
        overlayTwo.setVisible(false);

        slideOverlay = new Image(app.assets.Assets.INSTANCE.handles.backgroundSprites[13]);
        slideOverlay.setSize(app.assets.GameScreen.offsetX, app.assets.GameScreen.offsetY);
        // Starts just past the right edge (1.1 screen widths), ready to slide in over the
        // backgrounds.
        slideOverlay.setPosition(app.assets.GameScreen.offsetX * 1.1f, 0);
        anchor = new Actor();
        // An actor with no drawing, positioned half a screen above the top.
        anchor.setPosition(0, app.assets.GameScreen.offsetY * 1.5f);


        logo = new Image(app.assets.Assets.INSTANCE.handles.backgroundSprites[30]);
        logo.setSize(app.assets.GameScreen.offsetX * 0.4f, app.assets.GameScreen.offsetX * 0.4f);
        logo.setOrigin(logo.getWidth() / 2f, logo.getHeight() / 2f);
        // Horizontally centered but placed above the top edge at 1.1 screen heights, so it is off
        // screen until moved.
        logo.setPosition(app.assets.GameScreen.offsetX / 2f - logo.getWidth() / 2f, app.assets.GameScreen.offsetY * 1.1f);
        logoBounds=new Rectangle(0,0,logo.getWidth(),logo.getHeight());





        settingsDialog= new SettingsDialog(2);
        playerState=new DamageIndicator();
        rewardDialog=new RewardDialog(playerState);

        adController=new OfferPanel();
        answerChecker=new LevelCompleteView(translator);

        rewardBank =new WeatherLayer("coins",30);
        rewardBank.configure("happy",30);

        //title label at top of screen
        Label.LabelStyle titleStyle = new Label.LabelStyle(app.assets.Assets.INSTANCE.ram30Font, Color.WHITE);
        titleLabel = new Label("",titleStyle);
        titleLabel.setAlignment(Align.center);
        // Position is the label's corner, not its center, so centering relies on the label's size
        // and alignment.
        titleLabel.setPosition(app.assets.GameScreen.offsetX / 2f, app.assets.GameScreen.offsetY * 0.965f);



        //prepare game sounds and music
        app.assets.Assets.INSTANCE.handles.victoryMusics[0].setVolume(app.assets.GameScreen.volume * 0.15f);
        // Both victory tracks play at 15% of the shared volume, but only the first is set to loop.
        app.assets.Assets.INSTANCE.handles.victoryMusics[1].setVolume(app.assets.GameScreen.volume * 0.15f);
        app.assets.Assets.INSTANCE.handles.victoryMusics[0].setLooping(true);

        // Marks the shared phase as starting once all construction is done.
        app.assets.GameScreen.status = app.assets.GameScreen.Phase.STARTING;
    }

    /**
     * shows the current number of coins on the counter button
     */
    protected Runnable counterUpdater = new Runnable() {
        @Override
        public void run() {
            // Reads the static coin count at the moment it runs, so the label shows whatever value
            // coins holds when this runnable executes.
            counterButton.setText(String.valueOf(app.assets.GameScreen.coins));
        }
    };

    @Override
    public void resize(int width, int height) {
        // Ignores the width and height arguments and keeps the viewport at the size captured at
        // construction.
        stage.getCamera().viewportHeight = app.assets.GameScreen.offsetY;
        stage.getCamera().viewportWidth = app.assets.GameScreen.offsetX;
        stage.getCamera().update();
    }

    @Override
    public void pause() {

    }

    @Override
    public void hide() {

    }

    /**
     * Feeds every character except the last to the translator and returns the string produced when
     * the last one is appended; for "abc", a and b are appended, and the result of appending c is
     * returned.
     */
    protected String shapeText(String text) {
        int i;
        for ( i = 0; i < text.length() - 1; i++) {
            translator.append(text.charAt(i));
        }
        // On an empty string nothing is appended and "" is returned; for one character the loop is
        // skipped and i stays 0, so that character is the one appended here.
        String shaped = text.length() > 0 ? translator.append(text.charAt(i)) : "";
        translator.reset();

        return shaped;
    }

    /**
     * load words from allwords and stora the with respect to their difficulty
     */
    protected void loadWords() {
        // Splits on LF or CRLF so files with either line ending give the same lines.
        levelDifficulties= GameConfig.decrypt(Gdx.files.internal("data/lev_diff.encr").readString()).split("\\r?\\n");

        // Lists are cleared first so calling loadWords again does not duplicate words.
        level1Words.clear();
        level2Words.clear();
        level3Words.clear();
        level4Words.clear();
        level5Words.clear();
        level6Words.clear();

        // Each line must have at least three comma fields with a non-empty third field; otherwise
        // the indexing below throws.
        String[] words = GameConfig.decrypt(Gdx.files.internal("data/allwords.encr").readString()).split("\\r?\\n");
        for (int i = 0; i < words.length; i++) {
            String[] parts = words[i].split(",");
            // Only the first character of the third field picks the level, so "12" counts as level
            // 1, and lines whose digit is not 1 to 6 are skipped.
            switch (parts[2].charAt(0)){
                case '1':
                    level1Words.add(parts[0]);level1Words.add(parts[1]);
                    break;
                case '2':
                    level2Words.add(parts[0]);level2Words.add(parts[1]);
                    break;
                case '3':
                    level3Words.add(parts[0]);level3Words.add(parts[1]);
                    break;
                case '4':
                    level4Words.add(parts[0]);level4Words.add(parts[1]);
                    break;
                case '5':
                    level5Words.add(parts[0]);level5Words.add(parts[1]);
                    break;
                case '6':
                    level6Words.add(parts[0]);level6Words.add(parts[1]);
                    break;
            }
        }
    }
    /**
     * returns a text that is wrapped if needed
     * to avoid going out of screen or overlapping with other text
     */
    protected String formatText(String text) {
        // First normalizes the text: hamza above and the zero-width non-joiner become spaces, heh
        // with yeh above becomes plain heh, and short vowel marks, tanween, shadda and standalone
        // hamza are removed.
        StringBuilder replaceChars = new StringBuilder(text);

        for (int i = 0; i < replaceChars.length(); i++) {
            if (replaceChars.charAt(i) == '\u0654') {
                replaceChars.setCharAt(i,' ');
            } else if (replaceChars.charAt(i) == '\u200c') {
                replaceChars.setCharAt(i,' ');
            } else if (replaceChars.charAt(i) == '\u06c0') {
                replaceChars.setCharAt(i,'\u0647');
            } else if (replaceChars.charAt(i) == '\u064f' || replaceChars.charAt(i) == '\u0650'|| replaceChars.charAt(i) == '\u064e' || replaceChars.charAt(i) == '\u0621') {
                // Stepping i back after a delete makes the next pass check the character that
                // moved into this slot.
                replaceChars.deleteCharAt(i);
                i--;
            } else {
                if (replaceChars.charAt(i) == '\u064c' || replaceChars.charAt(i) == '\u064d' || replaceChars.charAt(i) == '\u064b' || replaceChars.charAt(i) == '\u0651') {
                    replaceChars.deleteCharAt(i);
                    i--;
                }
            }

        }


        text = replaceChars.toString();
        int charactersPerNewLine;
        // Narrow screens (width under 0.54 of height) allow 30 characters per line, others 35;
        // text at or under that length is returned unwrapped.
        if (app.assets.GameScreen.offsetX / app.assets.GameScreen.offsetY < 0.54f) {
            charactersPerNewLine = 30;
        } else {
            charactersPerNewLine = 35;
        }

        if (text.length() <= charactersPerNewLine) {
            return text;
        }
        int breakPointsCounter = 0;
        int textStartIndex = 0;
        // Each cut is tried five characters before the limit and then moved forward to the next
        // space, so lines may run past that point until a space is found.
        int textEndIndex = charactersPerNewLine - 5;
        // Slots 0 to 3 take the cut segments. Once four segments exist, the remaining text goes
        // into slot 4.
        String[] breakPoints = new String[5];
        while (true) {
            if (textEndIndex >= text.length()) {
                if (breakPointsCounter <= 4) {
                    breakPoints[breakPointsCounter] = text.substring(textStartIndex, text.length()) + "\n";
                }
                break;
            }
            // With no space before the end, the index runs off the text and the whole remainder
            // becomes one final segment.
            if (text.charAt(textEndIndex) != ' ') {
                textEndIndex++;
            } else {
                if (breakPointsCounter >= 4) {
                    breakPoints[4] = text.substring(textStartIndex, text.length()) + "\n";
                    break;
                }
                breakPoints[breakPointsCounter] = text.substring(textStartIndex, textEndIndex);
                // The first segment gets no trailing newline because it is emitted last; every
                // later segment ends with one.
                if (textStartIndex > 0) {
                    breakPoints[breakPointsCounter] += "\n";
                }
                breakPointsCounter++;
                textStartIndex = textEndIndex + 1;
                textEndIndex += charactersPerNewLine - 5;
            }
        }
        String tempLine = "";
        // Segments are joined from last to first; for a 40-character text with limit 35 and a
        // space at index 32, the output is text[33..40) plus a newline, followed by text[0..32).
        for (int i2 = breakPointsCounter; i2 >= 0; i2--) {
            if (breakPoints[i2] != null) {
                tempLine += breakPoints[i2];
            }
        }
        return tempLine;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (stage != null) {
            stage.act(delta);
            stage.draw();
        }
        // Every time elapsedSeconds reaches 60 it is reset and pendingScore advances. After 60 such
        // ticks the hourly ad counters reset and are saved with the current hour, for example
        // "14;0".
        if (app.assets.GameScreen.elapsedSeconds >= 60) {
            // selectedPower is incremented on each 60-unit tick along with pendingScore.
            GameConfig.selectedPower++;
            app.assets.GameScreen.pendingScore++;
            if (app.assets.GameScreen.pendingScore >= 60) {
                app.assets.GameScreen.pendingScore = 0;
                app.assets.GameScreen.hourAdCount = 0;
                app.assets.GameScreen.hourAdBannerCount = 0;
                app.assets.GameScreen.adHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // Written as hour;count with the count just reset to 0, for example "9;0".
                savePreference("hourad",String.valueOf(app.assets.GameScreen.adHour)+";"+String.valueOf(app.assets.GameScreen.hourAdCount));
                savePreference("hourad_banner",String.valueOf(app.assets.GameScreen.hourAdBannerCount));

            }
            // Reset to 0 rather than reduced by 60, so any amount above 60 is not carried into the
            // next tick.
            app.assets.GameScreen.elapsedSeconds = 0;
        }

    }

    /**
     * Both the key and the value are passed through GameConfig.encrypt, so a reader must transform
     * the key the same way to find the entry; flush runs on every call so each value is stored
     * immediately.
     */
    protected void savePreference(String key, String value) {
        Preferences pref=Gdx.app.getPreferences("preference");
        pref.putString(GameConfig.encrypt(key),GameConfig.encrypt(value));
        pref.flush();
    }

}
