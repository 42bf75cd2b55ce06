package app.game;

import app.assets.Assets;
import app.assets.CombatStats;
import app.assets.DamageIndicator;
import app.assets.GameConfig;
import app.assets.MainGame;
import app.geom.Rect;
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
import config.DataFile;
import host.Engine;
import host.Preferences;
import host.Screen;
import util.JsonParser;
import util.ObjectList;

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

public class GameScreen implements Screen
{
    protected MainGame game;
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
    protected Rect hintBounds;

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

    protected CoinCounter counter;
    protected Label messageLabel;

    protected CombatStats defaultData;
    protected CombatStats gameData;
    protected JsonParser json;
    protected DataFile saveFile;

    protected boolean loaded;

    protected float unit;
    protected float rowUnit;

    protected Translator wordBuilder;
    protected String[] levelDiffLines;
    protected String currentInput;

    protected ObjectList<String> wordsTier1;
    protected ObjectList<String> wordsTier2;
    protected ObjectList<String> wordsTier3;
    protected ObjectList<String> wordsTier4;
    protected ObjectList<String> wordsTier5;
    protected ObjectList<String> wordsTier6;

    // Shows the current coin count on the coins button.
    protected Runnable refreshCoins = new Runnable() {
        @Override
        public void run() {
            coinsButton.setText(String.valueOf(MainGame.coins));
        }
    };

    protected Image logoImage;
    protected boolean ready;

    public GameScreen(MainGame game)
    {
        wordBuilder = new Translator();
        currentInput = "";
        wordsTier1 = new ObjectList<>();
        wordsTier2 = new ObjectList<>();
        wordsTier3 = new ObjectList<>();
        wordsTier4 = new ObjectList<>();
        wordsTier5 = new ObjectList<>();
        wordsTier6 = new ObjectList<>();

        this.game = game;
        MainGame.pendingTotal = 0;
        ready = false;

        MainGame.offsetX = Engine.graphics.getWidth();
        MainGame.offsetY = Engine.graphics.getHeight();
        // These keep the screen's aspect ratio: tileHeight is tileWidth scaled by height over
        // width, and unit is pixels per tile column. Both depend on the offsets assigned just
        // above.
        MainGame.tileHeight = (MainGame.tileWidth * MainGame.offsetY) / MainGame.offsetX;
        unit = MainGame.offsetX / MainGame.tileWidth;
        // rowUnit splits the screen height into 40 rows.
        rowUnit = MainGame.offsetY / 40f;

        stage = new Stage();

        currentInput = "";
        MainGame.offsetX = Engine.graphics.getWidth();
        MainGame.offsetY = Engine.graphics.getHeight();

        // The icon is four rows tall but never wider than four columns, so it stays square on tall
        // or wide screens.
        float settingsImageSize = rowUnit * 4;
        if (settingsImageSize > unit * 4)
            settingsImageSize = unit * 4;
        settingsImage = new Image(Assets.INSTANCE.handles.images[0]);
        settingsImage.setSize(settingsImageSize, settingsImageSize);
        settingsImage.setOrigin(settingsImage.getWidth() / 2, settingsImage.getHeight() / 2);
        // It starts left of the screen edge, a fifth of its own width clear of it.
        settingsImage.setPosition(-settingsImage.getWidth() * 1.2f, MainGame.offsetY - settingsImage.getHeight() - (unit * 0.5f));
        settingsImage.setName("setting");

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = Assets.INSTANCE.ram30Font;
        textButtonStyle.fontColor = Color.WHITE;

        storeImage = new Image(Assets.INSTANCE.handles.images[6]);
        storeImage.setSize(unit * 4, unit * 4);
        storeImage.setOrigin(storeImage.getWidth() / 2, storeImage.getHeight() / 2);
        storeImage.setPosition(MainGame.offsetX - storeImage.getWidth() - unit * 0.5f, MainGame.offsetY - unit * 3.5f);
        storeImage.setName("store");

        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.font = Assets.INSTANCE.sans40Font;
        buttonStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.images[7]));

        coinsButton = new TextButton(String.valueOf(MainGame.coins), buttonStyle);
        coinsButton.setSize(unit * 7.5f, unit * 2.5f);
        coinsButton.setOrigin(coinsButton.getWidth() / 2, coinsButton.getHeight() / 2);
        // The button sits left of the store icon and overlaps it by a fifth of the button's width.
        // It is raised a quarter of the height difference above the icon's bottom.
        coinsButton.setPosition(storeImage.getX() - coinsButton.getWidth() * 0.8f, storeImage.getY() + (storeImage.getHeight() - coinsButton.getHeight()) * 0.25f);
        coinsButton.setName("store1");

        float slideDuration = 0.4f;
        // The first moveTo has no duration, so the icon jumps off-screen right. The second slides
        // it back over slideDuration seconds, and its target must match the setPosition above.
        storeImage.addAction(Actions.sequence(
                Actions.moveTo(MainGame.offsetX + coinsButton.getWidth(), storeImage.getY()),
                Actions.moveTo(MainGame.offsetX - storeImage.getWidth() - unit * 0.5f, storeImage.getY(), slideDuration)
        ));
        // This is the same slide-in as the store icon, starting at the right edge.
        coinsButton.addAction(Actions.sequence(
                Actions.moveTo(MainGame.offsetX, coinsButton.getY()),
                Actions.moveTo(storeImage.getX() - coinsButton.getWidth() * 0.8f, coinsButton.getY(), slideDuration)
        ));

        answerButton = new TextButton("", textButtonStyle);
        answerButton.setSize(unit * 6.0f, unit * 2.0f);
        answerButton.setOrigin(answerButton.getWidth() / 2, answerButton.getHeight() / 2);
        // The button is placed fully off-screen, below and left, until it is shown.
        answerButton.setPosition(-answerButton.getWidth(), -answerButton.getHeight());
        answerButton.setTransform(true);

        flashOverlay = new Image(Assets.INSTANCE.handles.icons[13]);
        flashOverlay.setSize(MainGame.offsetX, MainGame.offsetY);
        flashOverlay.setPosition(0, 0);
        flashOverlay.setVisible(false);

        dimOverlay = new Image(Assets.INSTANCE.handles.icons[13]);
        dimOverlay.setSize(MainGame.offsetX, MainGame.offsetY);
        dimOverlay.setPosition(0, 0);
        dimOverlay.setVisible(false);

        slideOverlay = new Image(Assets.INSTANCE.handles.icons[13]);
        slideOverlay.setSize(MainGame.offsetX, MainGame.offsetY);
        // It starts 10% past the right edge so it can slide in.
        slideOverlay.setPosition(MainGame.offsetX * 1.1f, 0);

        animationTarget = new Actor();
        animationTarget.setPosition(0, MainGame.offsetY * 1.5f);

        hintImage = new Image(Assets.INSTANCE.handles.icons[30]);
        hintImage.setSize(MainGame.offsetX * 0.4f, MainGame.offsetX * 0.4f);
        hintImage.setOrigin(hintImage.getWidth() / 2, hintImage.getHeight() / 2);
        // The image is centred horizontally but starts above the top edge.
        hintImage.setPosition(MainGame.offsetX / 2f - hintImage.getWidth() / 2, MainGame.offsetY * 1.1f);

        // Only the hint image's size is taken here; the rectangle sits at the origin.
        hintBounds = new Rect(0, 0, hintImage.getWidth(), hintImage.getHeight());

        scoreTracker = new SettingsDialog(2);
        letterEffects = new StatsDialog(wordBuilder);
        progress = new DamageIndicator();
        wordChecker = new PurchaseDialog(progress);
        hintController = new InfoTable(wordBuilder);
        menu = new ShutterGroup();
        effects = new ScrollingStripes();
        sound = new HintPanel(wordBuilder);
        animator = new LevelSelectDialog(wordChecker, sound);
        timer = new FailDialog();
        storeModel = new RewardDialog(progress);
        achievements = new OfferPanel();
        stats = new LevelCompleteView(wordBuilder);
        bonusPanel = new ResultGroup();
        tips = new SlidingAnimation();
        counter = new CoinCounter("coins", 30);
        counter.configure("happy", 30);

        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.INSTANCE.ram30Font, Color.WHITE);

        messageLabel = new Label("", labelStyle);
        // 1 = centre alignment
        messageLabel.setAlignment(1);
        messageLabel.setPosition(MainGame.offsetX / 2f, MainGame.offsetY * 0.965f);

        // All audio plays at 15% of the global volume. Only sounds[0] and the music loop.
        Assets.INSTANCE.handles.sounds[0].setVolume(MainGame.volume * 0.15f);
        Assets.INSTANCE.handles.sounds[1].setVolume(MainGame.volume * 0.15f);
        Assets.INSTANCE.handles.sounds[0].setLooping(true);
        Assets.INSTANCE.handles.music.setVolume(MainGame.volume * 0.15f);
        Assets.INSTANCE.handles.music.setLooping(true);

        defaultData = new CombatStats();
        gameData = new CombatStats();
        json = new JsonParser();

        saveFile = Engine.files.internal("gamedata.json");

        // Without a save file, gameData stays a fresh CombatStats. Otherwise the parsed object
        // replaces it.
        if(saveFile.exists()) {
            gameData = json.<CombatStats>fromJson(CombatStats.class, saveFile.readString());
        }

        MainGame.status = MainGame.Status.STARTING;
    }

    /**
     * Every character but the last is fed in, and only the result of the last one is kept. The
     * translator is flushed afterwards so no state carries into the next call. Empty input returns
     * an empty string but still flushes.
     */
    protected String processInput(String input) {
        for (int i = 0; i < input.length() - 1; ++i) {
            wordBuilder.accept(input.charAt(i));
        }

        String output = "";

        if(input.length() > 0){
            output = wordBuilder.accept(input.charAt(input.length() - 1));
        }
        wordBuilder.flush();
        return output;
    }

    protected void loadWordLists() {
        // Lines are split on either LF or CRLF endings.
        levelDiffLines = GameConfig.decrypt(Engine.files.local("data/lev_diff.encr").readString()).split("\\r?\\n");

        // The lists are cleared first so reloading does not append duplicates.
        wordsTier1.clear();
        wordsTier2.clear();
        wordsTier3.clear();
        wordsTier4.clear();
        wordsTier5.clear();
        wordsTier6.clear();

        String[] allLines = GameConfig.decrypt(Engine.files.local("data/allwords.encr").readString()).split("\\r?\\n");

        for(int i = 0; i < allLines.length; ++i){
            // Each line needs at least three comma fields with a non-empty third, or the indexing
            // below throws. The third field's first character picks tier 1 to 6, and any other
            // value drops the line. Both leading fields are added, so each tier list holds pairs
            // at even and odd positions.
            String[] lines = allLines[i].split(",");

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

    protected String shapeText(String input) {
        StringBuilder sb = new StringBuilder(input);

        for (int i = 0; i < sb.length(); ++i) {
            char c = sb.charAt(i);

            // The listed code points either become spaces, are swapped for another letter, or are
            // deleted. After a deletion i steps back so the character that shifted into place is
            // checked too.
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
                sb.deleteCharAt(i);
                --i;
            }
            else if (c == '\u064C' ||
                    c == '\u064D' ||
                    c == '\u064B' ||
                    c == '\u0651') {
                sb.deleteCharAt(i);
                --i;
            }
        }

        String processed = sb.toString();

        // Screens narrower than 0.54 width-to-height wrap at 30 characters instead of 35.
        float aspectRatio = MainGame.offsetX / MainGame.offsetY;
        boolean isSmallScreen = aspectRatio < 0.54f;
        int maxChars = isSmallScreen ? 30 : 35;

        if (processed.length() > maxChars) {
            int lineIndex = 0;
            int startPos = 0;
            // Breaks are searched from maxChars - 5 forward to the next space, so each cut line
            // holds at least 25 or 30 characters and ends on a word boundary. With 35, the first
            // space at or after index 30 ends line one.
            int endPos = maxChars - 5;

            String[] lines = new String[5];

            while (endPos < processed.length()) {
                if(processed.charAt(endPos) != ' ') {
                    ++endPos;
                    continue;
                }

                // At most four lines are cut at spaces. The remaining text becomes a final line
                // only when fewer than four were cut.
                if (lineIndex >= 4) {
                    break;
                }

                lines[lineIndex] = processed.substring(startPos, endPos);

                // Every line except the first ends with a newline.
                if (startPos > 0) {
                    lines[lineIndex] += "\n";
                }

                ++lineIndex;
                startPos = endPos + 1;
                endPos += maxChars - 5;
            }

            if (lineIndex < 4) {
                lines[lineIndex] = processed.substring(startPos, processed.length()) + "\n";
            }

            // Lines are joined last to first.
            StringBuilder result = new StringBuilder();
            // For example, lines A, B, C become "C\nB\nA", so the text's first line comes out
            // last.
            for (int i = lineIndex; i >= 0; --i) {
                result.append(lines[i]);
            }

            processed = result.toString();
        }

        return processed;
    }

    protected void saveGameData() {
        if(gameData != null) {
            // Default values are merged into the loaded data before each write.
            gameData.merge(defaultData);
            saveFile.write(json.toJson(gameData), false);
        }
    }

    protected void savePreference(String key, String value){
        Preferences preferences = Engine.log.getPreferences("preference");
        // Key and value are both encrypted, so a reader must encrypt the key the same way to find
        // it. Flushing persists each value immediately.
        preferences.putString(GameConfig.encrypt(key), GameConfig.encrypt(value));
        preferences.flush();
    }

    @Override
    public void resize(int width, int height)
    {
       // This uses the size captured at construction; the width and height passed in are ignored.
       stage.getCamera().viewportHeight = MainGame.offsetY;
       stage.getCamera().viewportWidth = MainGame.offsetX;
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
        Engine.gl.clearColor(0, 0, 0, 1);
        // 16384 = colour buffer bit
        Engine.gl.clear(16384);

        if(stage != null) {
            stage.act(delta);
            stage.draw();
        }

        // This block runs each time tickCount reaches 60, and it resets tickCount afterwards.
        if(MainGame.tickCount >= 60) {
            ++GameConfig.selectedPower;

            // On every 60th such run, the hourly ad counters reset and the current hour is stored
            // with a zero count.
            if(++MainGame.pendingScore >= 60){
                MainGame.pendingScore = 0;
                MainGame.hourAdCount = 0;
                MainGame.hourAdBannerCount = 0;

                MainGame.adHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                savePreference("hourad", String.valueOf(MainGame.adHour) + ";0");
                savePreference("hourad_banner", String.valueOf(0));
            }

            MainGame.tickCount = 0;
        }
    }

}
