/*
 * Base screen for word-level play: it builds the shared heads-up widgets and dialog objects, sizes
 * them from the screen dimensions, loads and saves progress, loads the tiered word lists and
 * drives the stage each frame. Layout, coin, volume, status and timer values live in static fields
 * of app.assets.GameScreen, which every method reads or writes by class name; FrameCycler.advance
 * shares the same pendingTotal counter. The constructor must run before anything else here,
 * because it fills those layout statics and creates the stage, the dialogs and the save file
 * handle. loadWordLists, saveGameData and savePreference are separate steps left to subclasses to
 * call.
 */
package app.game;

import app.assets.Assets;
import app.assets.CombatStats;
import app.assets.DamageIndicator;
import app.assets.GameConfig;
import com.badlogic.gdx.math.Rectangle;
import app.text.Translator;
import app.ui.FailDialog;
import app.ui.HintPanel;
import app.ui.InfoTable;
import app.ui.LevelCompleteView;
import app.ui.LevelSelectDialog;
import app.ui.OfferPanel;
import app.ui.PurchaseDialog;
import app.ui.RewardDialog;
import app.ui.ScrollingStripes;
import app.ui.SettingsDialog;
import app.ui.StatsDialog;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.Calendar;

/**
 * Because the class is abstract and defines neither show nor dispose, each concrete screen must
 * supply those Screen methods itself.
 */
public abstract class GameScreen implements Screen
{
    /**
     * The static layout, coin and timer values are read through the class name, not through this
     * instance.
     */
    protected app.assets.GameScreen game;
    protected Stage stage;

    protected Image settingsImage;
    protected Image storeImage;
    protected TextButton coinsButton;
    protected TextButton answerButton;
    protected Image flashOverlay;
    protected Image dimOverlay;
    protected Image slideOverlay;
    protected Actor animationTarget;
    protected Image hintImage;
    protected Rectangle hintBounds;

    protected SettingsDialog scoreTracker;
    protected StatsDialog letterEffects;
    protected DamageIndicator progress;
    protected PurchaseDialog wordChecker;
    protected InfoTable hintController;
    protected ShutterGroup menu;
    protected ScrollingStripes effects;
    protected HintPanel sound;
    protected LevelSelectDialog animator;
    protected FailDialog timer;
    protected RewardDialog storeModel;
    protected OfferPanel achievements;

    protected LevelCompleteView stats;
    protected ResultGroup bonusPanel;
    protected SlidingAnimation tips;

    protected WeatherLayer counter;
    protected Label messageLabel;

    protected CombatStats defaultData;
    protected CombatStats gameData;
    protected Json json;
    protected FileHandle saveFile;

    protected boolean loaded;

    /**
     * Screen width in pixels per tile column, so widgets sized in units scale with the device
     * width.
     */
    protected float unit;
    /**
     * One fortieth of the screen height, used where a size must also fit the height.
     */
    protected float rowUnit;

    protected Translator wordBuilder;
    protected String[] levelDiffLines;
    protected String currentInput;

    /**
     * Each tier holds words in pairs: the first two fields of one data line sit at consecutive
     * indices.
     */
    protected Array<String> wordsTier1;
    protected Array<String> wordsTier2;
    protected Array<String> wordsTier3;
    protected Array<String> wordsTier4;
    protected Array<String> wordsTier5;
    protected Array<String> wordsTier6;

    // Shows the current coin count on the coins button.
    protected Runnable refreshCoins = new Runnable() {
        @Override
        public void run() {
            coinsButton.setText(String.valueOf(app.assets.GameScreen.coins));
        }
    };

    protected Image logoImage;
    /**
     * Cleared in the constructor; nothing in this class sets it again.
     */
    protected boolean ready;

    public GameScreen(app.assets.GameScreen game)
    {
        wordBuilder = new Translator();
        currentInput = "";
        wordsTier1 = new Array<>();
        wordsTier2 = new Array<>();
        wordsTier3 = new Array<>();
        wordsTier4 = new Array<>();
        wordsTier5 = new Array<>();
        wordsTier6 = new Array<>();

        this.game = game;
        // Restarts the tick counter that FrameCycler.advance compares against the active slot's
        // timing.
        app.assets.GameScreen.pendingTotal = 0;
        ready = false;

        app.assets.GameScreen.offsetX = Gdx.graphics.getWidth();
        app.assets.GameScreen.offsetY = Gdx.graphics.getHeight();
        // Keeps the tile grid at the screen's aspect ratio: a 1080 x 1920 screen gives tileHeight
        // = tileWidth * 1920 / 1080.
        app.assets.GameScreen.tileHeight = (app.assets.GameScreen.tileWidth * app.assets.GameScreen.offsetY) / app.assets.GameScreen.offsetX;
        unit = app.assets.GameScreen.offsetX / app.assets.GameScreen.tileWidth;
        // For example, a 1920-pixel-high screen gives a rowUnit of 48.
        rowUnit = app.assets.GameScreen.offsetY / 40f;

        stage = new Stage();

        currentInput = "";
        app.assets.GameScreen.offsetX = Gdx.graphics.getWidth();
        app.assets.GameScreen.offsetY = Gdx.graphics.getHeight();

        // The settings icon takes the smaller of four row units and four width units; with a
        // rowUnit of 48 and a unit of 36 it is 144 pixels square.
        float settingsImageSize = rowUnit * 4;
        if (settingsImageSize > unit * 4)
            settingsImageSize = unit * 4;
        settingsImage = new Image(Assets.INSTANCE.handles.buttonSprites[0]);
        settingsImage.setSize(settingsImageSize, settingsImageSize);
        settingsImage.setOrigin(settingsImage.getWidth() / 2, settingsImage.getHeight() / 2);
        // Starts just off the left edge, near the top with a half-unit margin, so another step
        // must move it into view.
        settingsImage.setPosition(-settingsImage.getWidth() * 1.2f, app.assets.GameScreen.offsetY - settingsImage.getHeight() - (unit * 0.5f));
        settingsImage.setName("setting");

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = Assets.INSTANCE.ram30Font;
        textButtonStyle.fontColor = Color.WHITE;

        storeImage = new Image(Assets.INSTANCE.handles.buttonSprites[6]);
        storeImage.setSize(unit * 4, unit * 4);
        storeImage.setOrigin(storeImage.getWidth() / 2, storeImage.getHeight() / 2);
        storeImage.setPosition(app.assets.GameScreen.offsetX - storeImage.getWidth() - unit * 0.5f, app.assets.GameScreen.offsetY - unit * 3.5f);
        storeImage.setName("store");

        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.font = Assets.INSTANCE.sans40Font;
        buttonStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[7]));

        coinsButton = new TextButton(String.valueOf(app.assets.GameScreen.coins), buttonStyle);
        coinsButton.setSize(unit * 7.5f, unit * 2.5f);
        coinsButton.setOrigin(coinsButton.getWidth() / 2, coinsButton.getHeight() / 2);
        // The coin button sits left of the store icon and overlaps it by a fifth of its own width;
        // its Y is raised by a quarter of the height difference between the two.
        coinsButton.setPosition(storeImage.getX() - coinsButton.getWidth() * 0.8f, storeImage.getY() + (storeImage.getHeight() - coinsButton.getHeight()) * 0.25f);
        coinsButton.setName("store1");

        float slideDuration = 0.4f;
        // The first moveTo has no duration and jumps the actor past the right edge at once; the
        // second slides it back to its resting X over 0.4 seconds. The coin button repeats this
        // with its own target.
        storeImage.addAction(Actions.sequence(
                Actions.moveTo(app.assets.GameScreen.offsetX + coinsButton.getWidth(), storeImage.getY()),
                Actions.moveTo(app.assets.GameScreen.offsetX - storeImage.getWidth() - unit * 0.5f, storeImage.getY(), slideDuration)
        ));
        coinsButton.addAction(Actions.sequence(
                Actions.moveTo(app.assets.GameScreen.offsetX, coinsButton.getY()),
                Actions.moveTo(storeImage.getX() - coinsButton.getWidth() * 0.8f, coinsButton.getY(), slideDuration)
        ));

        answerButton = new TextButton("", textButtonStyle);
        answerButton.setSize(unit * 6.0f, unit * 2.0f);
        answerButton.setOrigin(answerButton.getWidth() / 2, answerButton.getHeight() / 2);
        answerButton.setPosition(-answerButton.getWidth(), -answerButton.getHeight());
        // Transform must be on for a TextButton to draw with scale or rotation; without it,
        // actions that scale this button have no visible effect.
        answerButton.setTransform(true);

        // All three overlays share one full-screen sprite. Flash and dim start hidden, and the
        // slide overlay starts just past the right edge.
        flashOverlay = new Image(Assets.INSTANCE.handles.backgroundSprites[13]);
        flashOverlay.setSize(app.assets.GameScreen.offsetX, app.assets.GameScreen.offsetY);
        flashOverlay.setPosition(0, 0);
        flashOverlay.setVisible(false);

        dimOverlay = new Image(Assets.INSTANCE.handles.backgroundSprites[13]);
        dimOverlay.setSize(app.assets.GameScreen.offsetX, app.assets.GameScreen.offsetY);
        dimOverlay.setPosition(0, 0);
        dimOverlay.setVisible(false);

        slideOverlay = new Image(Assets.INSTANCE.handles.backgroundSprites[13]);
        slideOverlay.setSize(app.assets.GameScreen.offsetX, app.assets.GameScreen.offsetY);
        slideOverlay.setPosition(app.assets.GameScreen.offsetX * 1.1f, 0);

        animationTarget = new Actor();
        // A bare Actor draws nothing; it is parked half a screen above the top edge.
        animationTarget.setPosition(0, app.assets.GameScreen.offsetY * 1.5f);

        hintImage = new Image(Assets.INSTANCE.handles.backgroundSprites[30]);
        hintImage.setSize(app.assets.GameScreen.offsetX * 0.4f, app.assets.GameScreen.offsetX * 0.4f);
        hintImage.setOrigin(hintImage.getWidth() / 2, hintImage.getHeight() / 2);
        // A square 40 percent of the width, centered horizontally and placed just above the
        // visible area.
        hintImage.setPosition(app.assets.GameScreen.offsetX / 2f - hintImage.getWidth() / 2, app.assets.GameScreen.offsetY * 1.1f);

        // Same size as the hint image but anchored at the origin, not at the image's position.
        hintBounds = new Rectangle(0, 0, hintImage.getWidth(), hintImage.getHeight());

        scoreTracker = new SettingsDialog(2);
        // One Translator is shared by several dialogs and by processInput, which resets it after
        // each call, so its state must not be relied on across calls.
        letterEffects = new StatsDialog(wordBuilder);
        progress = new DamageIndicator();
        // The PurchaseDialog and the RewardDialog share one DamageIndicator.
        wordChecker = new PurchaseDialog(progress);
        hintController = new InfoTable(wordBuilder);
        menu = new ShutterGroup();
        effects = new ScrollingStripes();
        sound = new HintPanel(wordBuilder);
        // Built after wordChecker and sound because it takes both.
        animator = new LevelSelectDialog(wordChecker, sound);
        timer = new FailDialog();
        storeModel = new RewardDialog(progress);
        achievements = new OfferPanel();
        stats = new LevelCompleteView(wordBuilder);
        bonusPanel = new ResultGroup();
        tips = new SlidingAnimation();
        counter = new WeatherLayer("coins", 30);
        counter.configure("happy", 30);
        // The falling coins are only a show: taps pass through them to the panel below.
        counter.setTouchable(Touchable.disabled);

        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.INSTANCE.ram30Font, Color.WHITE);

        messageLabel = new Label("", labelStyle);
        messageLabel.setAlignment(Align.center);
        // The position sets the label's lower-left corner at mid-width, just under the top;
        // setAlignment only centers the text within the label's own bounds.
        messageLabel.setPosition(app.assets.GameScreen.offsetX / 2f, app.assets.GameScreen.offsetY * 0.965f);

        // All audio plays at 15% of the global volume. Only victoryMusics[0] and gameOverMusic loop.
        Assets.INSTANCE.handles.victoryMusics[0].setVolume(app.assets.GameScreen.volume * 0.15f);
        Assets.INSTANCE.handles.victoryMusics[1].setVolume(app.assets.GameScreen.volume * 0.15f);
        Assets.INSTANCE.handles.victoryMusics[0].setLooping(true);
        Assets.INSTANCE.handles.gameOverMusic.setVolume(app.assets.GameScreen.volume * 0.15f);
        Assets.INSTANCE.handles.gameOverMusic.setLooping(true);

        defaultData = new CombatStats();
        gameData = new CombatStats();
        json = new Json();

        // A local file sits in the app's private writable storage, separate from the read-only
        // internal assets used for the word lists.
        saveFile = Gdx.files.local("gamedata.json");

        if(saveFile.exists()) {
            // With no save file, gameData stays a fresh CombatStats. A file whose content parses
            // to null leaves gameData null, and saveGameData then skips writing.
            gameData = json.<CombatStats>fromJson(CombatStats.class, saveFile.readString());
        }

        // Marks the shared game state as starting once every widget and the save data are ready.
        app.assets.GameScreen.status = app.assets.GameScreen.Phase.STARTING;
    }

    /**
     * Feeds every character but the last to the shared Translator and returns what append gives
     * for the final one, so the result reflects the whole string. Empty input returns "" and still
     * resets the Translator.
     */
    protected String processInput(String input) {
        for (int i = 0; i < input.length() - 1; ++i) {
            wordBuilder.append(input.charAt(i));
        }

        String output = "";

        if(input.length() > 0){
            output = wordBuilder.append(input.charAt(input.length() - 1));
        }
        // The reset lets the next call start from an empty buffer.
        wordBuilder.reset();
        return output;
    }

    protected void loadWordLists() {
        // Splitting on an optional carriage return accepts both Windows and Unix line endings.
        levelDiffLines = GameConfig.decrypt(Gdx.files.internal("data/lev_diff.encr").readString()).split("\\r?\\n");

        // Clearing first means a repeat call replaces the lists rather than doubling them.
        wordsTier1.clear();
        wordsTier2.clear();
        wordsTier3.clear();
        wordsTier4.clear();
        wordsTier5.clear();
        wordsTier6.clear();

        String[] allLines = GameConfig.decrypt(Gdx.files.internal("data/allwords.encr").readString()).split("\\r?\\n");

        for(int i = 0; i < allLines.length; ++i){
            // Each line needs at least three comma-separated fields: a shorter line throws
            // ArrayIndexOutOfBoundsException, and an empty third field throws
            // StringIndexOutOfBoundsException.
            String[] lines = allLines[i].split(",");

            // Only the first character of the third field picks the tier, so "3x" also goes to
            // tier 3; characters outside 1 to 6 drop the line.
            switch (lines[2].charAt(0)){
                case '1':
                    wordsTier1.add(lines[0]);
                    wordsTier1.add(lines[1]);
                    break;

                case '2':
                    wordsTier2.add(lines[0]);
                    wordsTier2.add(lines[1]);
                    break;

                case '3':
                    wordsTier3.add(lines[0]);
                    wordsTier3.add(lines[1]);
                    break;

                case '4':
                    wordsTier4.add(lines[0]);
                    wordsTier4.add(lines[1]);
                    break;

                case '5':
                    wordsTier5.add(lines[0]);
                    wordsTier5.add(lines[1]);
                    break;

                case '6':
                    wordsTier6.add(lines[0]);
                    wordsTier6.add(lines[1]);
                    break;
            }
        }
    }

    /**
     * Normalizes Arabic-script text, then, if it is too long, wraps it at spaces into up to five
     * lines, emitted in reverse order.
     */
    protected String shapeText(String input) {
        StringBuilder sb = new StringBuilder(input);

        for (int i = 0; i < sb.length(); ++i) {
            char c = sb.charAt(i);

            // Hamza above and the zero-width non-joiner become spaces, and heh with yeh above
            // becomes plain heh.
            if (c == '\u0654' || c == '\u200c') {
                sb.setCharAt(i, ' ');
            }
            else if (c == '\u06C0') {
                sb.setCharAt(i, '\u0647');
            }
            else if (c == '\u064F' ||
                    c == '\u0650' ||
                    c == '\u064E' ||
                    c == '\u0621') {
                // Fatha, damma, kasra and the standalone hamza are removed; stepping i back
                // re-checks the character that shifted into this index.
                sb.deleteCharAt(i);
                --i;
            }
            else if (c == '\u064C' ||
                    c == '\u064D' ||
                    c == '\u064B' ||
                    c == '\u0651') {
                // Tanwin marks and shadda are removed the same way.
                sb.deleteCharAt(i);
                --i;
            }
        }

        String processed = sb.toString();

        float aspectRatio = app.assets.GameScreen.offsetX / app.assets.GameScreen.offsetY;
        boolean isSmallScreen = aspectRatio < 0.54f;
        // Tall, narrow screens allow fewer characters per line: 1080 x 2340 gives a ratio of 0.46
        // and 30 characters, while 1080 x 1920 gives 0.5625 and 35.
        int maxChars = isSmallScreen ? 30 : 35;

        if (processed.length() > maxChars) {
            int lineIndex = 0;
            int startPos = 0;
            // Each cut is searched from five characters short of the limit onward, at the first
            // space found there.
            int endPos = maxChars - 5;

            String[] lines = new String[5];

            while (endPos < processed.length()) {
                // A non-space moves the candidate cut one place right, so a line can run past
                // maxChars when no space comes soon.
                if(processed.charAt(endPos) != ' ') {
                    ++endPos;
                    continue;
                }

                // At most four lines are cut at spaces. The remaining text becomes the final line,
                // the fifth at most.
                if (lineIndex >= 4) {
                    break;
                }

                // The space itself is dropped: the next line starts one past it. The next search
                // starts maxChars - 5 past the cut, not past the new start.
                lines[lineIndex] = processed.substring(startPos, endPos);

                if (startPos > 0) {
                    // Every line but the first gets a trailing newline, and so does the remainder
                    // line, so the first line ends the joined string without one.
                    lines[lineIndex] += "\n";
                }

                ++lineIndex;
                startPos = endPos + 1;
                endPos += maxChars - 5;
            }

            // Puts the rest of the text, including any spaces left after four cuts, into the slot
            // after the last cut.
            if (lineIndex <= 4) {
                lines[lineIndex] = processed.substring(startPos, processed.length()) + "\n";
            }

            // Lines are joined last to first.
            StringBuilder result = new StringBuilder();
            for (int i = lineIndex; i >= 0; --i) {
                result.append(lines[i]);
            }

            processed = result.toString();
        }

        return processed;
    }

    protected void saveGameData() {
        if(gameData != null) {
            // Merges defaultData into gameData just before each write, and the false argument
            // overwrites the file rather than appending.
            gameData.merge(defaultData);
            saveFile.writeString(json.toJson(gameData), false);
        }
    }

    protected void savePreference(String key, String value){
        Preferences preferences = Gdx.app.getPreferences("preference");
        // Key and value are both encrypted, so a reader must encrypt the key to look it up. Flush
        // writes the change to storage at once.
        preferences.putString(GameConfig.encrypt(key), GameConfig.encrypt(value));
        preferences.flush();
    }

    @Override
    public void resize(int width, int height)
    {
       // The width and height arguments are ignored; the camera keeps the dimensions captured at
       // construction, and update recomputes its matrices.
       stage.getCamera().viewportHeight = app.assets.GameScreen.offsetY;
       stage.getCamera().viewportWidth = app.assets.GameScreen.offsetX;
       stage.getCamera().update();
    }

    @Override
    public void hide()
    {
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void render(float delta)
    {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if(stage != null) {
            // Actions advance before drawing, so each frame shows the state after this delta.
            stage.act(delta);
            stage.draw();
        }

        // This block runs each time elapsedSeconds reaches 60, and it resets elapsedSeconds afterwards.
        if(app.assets.GameScreen.elapsedSeconds >= 60) {
            ++GameConfig.selectedPower;

            // pendingScore counts passes through this block, so the reset below happens on every
            // 60th pass.
            if(++app.assets.GameScreen.pendingScore >= 60){
                app.assets.GameScreen.pendingScore = 0;
                app.assets.GameScreen.hourAdCount = 0;
                app.assets.GameScreen.hourAdBannerCount = 0;

                // HOUR_OF_DAY gives 0 to 23; at 14 the stored hourad value is "14;0".
                app.assets.GameScreen.adHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                savePreference("hourad", String.valueOf(app.assets.GameScreen.adHour) + ";0");
                savePreference("hourad_banner", String.valueOf(0));
            }

            app.assets.GameScreen.elapsedSeconds = 0;
        }
    }

}
