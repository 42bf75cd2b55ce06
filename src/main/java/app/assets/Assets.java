/*
 * Loads and holds the game's shared media through a single eagerly created instance. load() picks
 * a letters atlas by screen width and queues the atlases, sounds, music and textures on a libGDX
 * AssetManager. It also generates bitmap fonts straight from TrueType files, sized by screen
 * height. The caller then drives the queue with isLoaded() or blocks with finishLoading(). Only
 * once every queued asset is loaded may it call createHandles(), whose Handles object fetches the
 * loaded assets into named fields and arrays. dispose() releases the fonts and then the assets the
 * manager holds.
 */
package app.assets;

import com.badlogic.gdx.utils.Disposable;

import app.text.Translator;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import static com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.assets.loaders.TextureLoader;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Handles asset loading.
 */
public class Assets implements Disposable, AssetErrorListener {
    /**
     * Log tag passed to Gdx.app for every error and debug message from this class.
     */
    public static final String TAG = "Assets";

    /**
     * Created when the class is initialised, so all callers share one manager, one set of fonts
     * and one handles object.
     */
    public static final Assets INSTANCE = new Assets();

    /**
     * The manager adopted by load(). Handles reads from it, isLoaded and finishLoading drive it,
     * and dispose sets it back to null.
     */
    private AssetManager manager;

    /**
     * Null until createHandles() runs, and replaced by a new object on each call.
     */
    public Handles handles;

    /**
     * Each font is generated in load() with a pixel size equal to screen height divided by the
     * number in its name, so a larger number means smaller text. For a height of 1080,
     * sansBold33Font is 1080 / 33 = 32 pixels with integer division, and sans56Font is 19.
     */
    public BitmapFont sansBold33Font;
    public BitmapFont sansBold38Font;
    public BitmapFont sans56Font;
    public BitmapFont sans40Font;
    public BitmapFont ram40Font;
    public BitmapFont ram35Font;
    public BitmapFont ram30Font;
    public BitmapFont ram20Font;
    public BitmapFont ram50Font;
    /**
     * These three fonts are not generated separately. load() points dialogFont and infoTitleFont
     * at the same object as ram40Font, and infoValueFont at sansBold33Font, so disposing those
     * originals also releases the aliases.
     */
    public BitmapFont dialogFont;
    public BitmapFont infoTitleFont;
    public BitmapFont infoValueFont;
    /**
     * Both names are set by load() before the atlases are queued. Handles looks the atlases up by
     * these names, so they must match what was queued.
     */
    private String imagesAtlasName = "";
    private String lettersAtlasName = "";

    // Singleton: prevent instantiation from other classes
    private Assets() {
    }

    /**
     * An inner, non-static class, so it reads the enclosing manager and atlas names. Its field
     * initialisers and constructor call manager.get, which throws for an asset that is not yet
     * loaded, so it must only be built after loading completes.
     */
    public class Handles {
        public Music spareMusic;

        public final Music[] victoryMusics = new Music[2];
        /**
         * A private cache filled lazily by getMainMusic. Only slot 0 is written in this class.
         */
        private final Music[] mainMusics = new Music[8];
        /**
         * One shared letter sound, fetched from sounds/letter.ogg.
         */
        public final Sound[] letterSounds = new Sound[1];

        /**
         * Only the indexes assigned in the constructor hold sprites; every other slot stays null.
         */
        public final Sprite[] levelSprites = new Sprite[41];
        /**
         * Slot i holds the letters-atlas region named i + 1. The constructor's loop fills it and
         * getLetterSprite indexes into it.
         */
        public final Sprite[] numberedSprites = new Sprite[32];
        public final Sprite[] buttonSprites = new Sprite[39];
        public final Sprite[] backgroundSprites = new Sprite[60];
        /**
         * Filled from bg/back0.jpg through bg/back3.jpg. The length 4 must match the four files
         * load() queues in its own loop.
         */
        public final Texture[] backgroundTextures = new Texture[4];
        public final Texture[] pelkTextures = new Texture[2];

        /**
         * Field initialisers run before the constructor body, so both atlases are fetched first
         * and are ready when the sprite assignments below read them.
         */
        public final TextureAtlas imagesAtlas = manager.get(imagesAtlasName, TextureAtlas.class);
        public final TextureAtlas lettersAtlas = manager.get(lettersAtlasName, TextureAtlas.class);


        /**
         * These textures, and those in the texture arrays, get Linear filtering for both
         * minification and magnification as soon as they are fetched.
         */
        public final Texture homeBackground;
        public final Texture alefbabaImage;
        public final Texture levelMapImage;

        public final Music homeMusic;
        public final Music levelsMusic;

        public final Sound buttonSound;
        public final Sound windowSound;

        public final Sound stickSound;
        public final Sound stick2Sound;
        public final Sound bombSound;
        public final Sound bomb2Sound;
        public final Sound ghostSound;
        public final Sound startSound;
        public final Sound hintSound;
        public final Sound noCoinSound;
        public final Sound rocketSound;
        public final Sound torchSound;
        public final Sound freezeSound;
        public final Sound fallSound;
        public final Sound pauseSound;
        public final Sound correctSound;
        public final Sound wrongSound;
        /**
         * Unlike the sound fields around it, this one holds a Music and is not final.
         */
        public Music gameOverMusic;
        public final Sound timeoutSound;
        public final Sound deleteSound;
        public final Sound coinSound;
        public final Sound buyPowerSound;

        /**
         * Wraps atlas regions in new Sprite objects, so each entry has its own position, scale and
         * colour. This holds even where two arrays wrap the same region, as powbtn1 to powbtn4 do
         * in both backgroundSprites and buttonSprites.
         */
        public Handles() {

            backgroundSprites[0] = new Sprite(imagesAtlas.findRegion("pow1"));
            backgroundSprites[1] = new Sprite(imagesAtlas.findRegion("pow2"));
            backgroundSprites[2] = new Sprite(imagesAtlas.findRegion("pow3"));
            backgroundSprites[3] = new Sprite(imagesAtlas.findRegion("pow4"));
            backgroundSprites[4] = new Sprite(imagesAtlas.findRegion("cell3"));
            backgroundSprites[5] = new Sprite(imagesAtlas.findRegion("cell4"));
            backgroundSprites[6] = new Sprite(imagesAtlas.findRegion("pie1"));
            backgroundSprites[7] = new Sprite(imagesAtlas.findRegion("dialog"));
            backgroundSprites[8] = new Sprite(imagesAtlas.findRegion("stars"));
            backgroundSprites[9] = new Sprite(imagesAtlas.findRegion("web"));
            backgroundSprites[10] = new Sprite(imagesAtlas.findRegion("headback"));
            backgroundSprites[11] = new Sprite(imagesAtlas.findRegion("coin"));
            backgroundSprites[12] = new Sprite(imagesAtlas.findRegion("line"));
            backgroundSprites[13] = new Sprite(imagesAtlas.findRegion("back1"));
            backgroundSprites[14] = new Sprite(imagesAtlas.findRegion("back2"));
            backgroundSprites[15] = new Sprite(imagesAtlas.findRegion("sun"));
            backgroundSprites[16] = new Sprite(imagesAtlas.findRegion("flower1"));
            backgroundSprites[17] = new Sprite(imagesAtlas.findRegion("flower2"));
            backgroundSprites[18] = new Sprite(imagesAtlas.findRegion("cup"));
            backgroundSprites[19] = new Sprite(imagesAtlas.findRegion("coin1"));
            backgroundSprites[20] = new Sprite(imagesAtlas.findRegion("back3"));
            backgroundSprites[21] = new Sprite(imagesAtlas.findRegion("back5"));
            backgroundSprites[22] = new Sprite(imagesAtlas.findRegion("title"));
            backgroundSprites[23] = new Sprite(imagesAtlas.findRegion("spider"));
            backgroundSprites[24] = new Sprite(imagesAtlas.findRegion("back4"));
            backgroundSprites[25] = new Sprite(imagesAtlas.findRegion("sun2"));
            backgroundSprites[26] = new Sprite(imagesAtlas.findRegion("powbtn1"));
            backgroundSprites[27] = new Sprite(imagesAtlas.findRegion("powbtn2"));
            backgroundSprites[28] = new Sprite(imagesAtlas.findRegion("powbtn3"));
            backgroundSprites[29] = new Sprite(imagesAtlas.findRegion("powbtn4"));
            backgroundSprites[30] = new Sprite(imagesAtlas.findRegion("ghost"));
            backgroundSprites[31] = new Sprite(imagesAtlas.findRegion("dialog4"));
            backgroundSprites[32] = new Sprite(imagesAtlas.findRegion("bird"));
            backgroundSprites[33] = new Sprite(imagesAtlas.findRegion("bird2"));
            backgroundSprites[34] = new Sprite(imagesAtlas.findRegion("rain"));
            backgroundSprites[35] = new Sprite(imagesAtlas.findRegion("noor"));

            // The st, ex and gh groups each take six consecutive slots and bm takes four, so the
            // region with suffix k sits at the group's first index plus k. For example, ex3 is at
            // 42 + 3 = 45.
            backgroundSprites[36] = new Sprite(imagesAtlas.findRegion("st0"));
            backgroundSprites[37] = new Sprite(imagesAtlas.findRegion("st1"));
            backgroundSprites[38] = new Sprite(imagesAtlas.findRegion("st2"));
            backgroundSprites[39] = new Sprite(imagesAtlas.findRegion("st3"));
            backgroundSprites[40] = new Sprite(imagesAtlas.findRegion("st4"));
            backgroundSprites[41] = new Sprite(imagesAtlas.findRegion("st5"));

            backgroundSprites[42] = new Sprite(imagesAtlas.findRegion("ex0"));
            backgroundSprites[43] = new Sprite(imagesAtlas.findRegion("ex1"));
            backgroundSprites[44] = new Sprite(imagesAtlas.findRegion("ex2"));
            backgroundSprites[45] = new Sprite(imagesAtlas.findRegion("ex3"));
            backgroundSprites[46] = new Sprite(imagesAtlas.findRegion("ex4"));
            backgroundSprites[47] = new Sprite(imagesAtlas.findRegion("ex5"));

            backgroundSprites[48] = new Sprite(imagesAtlas.findRegion("gh0"));
            backgroundSprites[49] = new Sprite(imagesAtlas.findRegion("gh1"));
            backgroundSprites[50] = new Sprite(imagesAtlas.findRegion("gh2"));
            backgroundSprites[51] = new Sprite(imagesAtlas.findRegion("gh3"));
            backgroundSprites[52] = new Sprite(imagesAtlas.findRegion("gh4"));
            backgroundSprites[53] = new Sprite(imagesAtlas.findRegion("gh5"));

            backgroundSprites[54] = new Sprite(imagesAtlas.findRegion("bm0"));
            backgroundSprites[55] = new Sprite(imagesAtlas.findRegion("bm1"));
            backgroundSprites[56] = new Sprite(imagesAtlas.findRegion("bm2"));
            backgroundSprites[57] = new Sprite(imagesAtlas.findRegion("bm3"));

            // Slot 31 of buttonSprites receives no region here.
            buttonSprites[0] = new Sprite(imagesAtlas.findRegion("pause"));
            buttonSprites[1] = new Sprite(imagesAtlas.findRegion("setting"));
            buttonSprites[2] = new Sprite(imagesAtlas.findRegion("hints"));
            buttonSprites[3] = new Sprite(imagesAtlas.findRegion("invite"));
            buttonSprites[4] = new Sprite(imagesAtlas.findRegion("play"));
            buttonSprites[5] = new Sprite(imagesAtlas.findRegion("delete"));
            buttonSprites[6] = new Sprite(imagesAtlas.findRegion("shop1"));
            buttonSprites[7] = new Sprite(imagesAtlas.findRegion("shop2"));
            buttonSprites[8] = new Sprite(imagesAtlas.findRegion("hints2"));

            buttonSprites[9] = new Sprite(imagesAtlas.findRegion("close"));
            buttonSprites[10] = new Sprite(imagesAtlas.findRegion("powbtn1"));
            buttonSprites[11] = new Sprite(imagesAtlas.findRegion("powbtn2"));
            buttonSprites[12] = new Sprite(imagesAtlas.findRegion("powbtn3"));
            buttonSprites[13] = new Sprite(imagesAtlas.findRegion("powbtn4"));
            buttonSprites[14] = new Sprite(imagesAtlas.findRegion("dan1"));
            buttonSprites[15] = new Sprite(imagesAtlas.findRegion("dan2"));

            buttonSprites[16] = new Sprite(imagesAtlas.findRegion("on"));
            buttonSprites[17] = new Sprite(imagesAtlas.findRegion("off"));
            buttonSprites[18] = new Sprite(imagesAtlas.findRegion("message"));
            buttonSprites[19] = new Sprite(imagesAtlas.findRegion("telegram"));
            buttonSprites[20] = new Sprite(imagesAtlas.findRegion("start"));
            buttonSprites[21] = new Sprite(imagesAtlas.findRegion("buyBtn"));
            buttonSprites[22] = new Sprite(imagesAtlas.findRegion("stat"));
            buttonSprites[23] = new Sprite(imagesAtlas.findRegion("chest"));
            buttonSprites[24] = new Sprite(imagesAtlas.findRegion("chest1"));
            buttonSprites[25] = new Sprite(imagesAtlas.findRegion("next2"));

            buttonSprites[26] = new Sprite(imagesAtlas.findRegion("arrow"));
            buttonSprites[27] = new Sprite(imagesAtlas.findRegion("arrow2"));
            buttonSprites[28] = new Sprite(imagesAtlas.findRegion("play2"));
            buttonSprites[29] = new Sprite(imagesAtlas.findRegion("coin_reset"));
            buttonSprites[30] = new Sprite(imagesAtlas.findRegion("video_reset"));
            buttonSprites[32] = new Sprite(imagesAtlas.findRegion("video4"));
            buttonSprites[33] = new Sprite(imagesAtlas.findRegion("nextbtn"));
            buttonSprites[34] = new Sprite(imagesAtlas.findRegion("powbtn0"));
            buttonSprites[35] = new Sprite(imagesAtlas.findRegion("pf5"));
            buttonSprites[36] = new Sprite(imagesAtlas.findRegion("pt5"));
            buttonSprites[37] = new Sprite(imagesAtlas.findRegion("pg5"));
            buttonSprites[38] = new Sprite(imagesAtlas.findRegion("pr5"));

            levelSprites[0] = new Sprite(imagesAtlas.findRegion("tombopen"));
            levelSprites[1] = new Sprite(imagesAtlas.findRegion("tombrew"));
            levelSprites[2] = new Sprite(imagesAtlas.findRegion("tomb1"));
            levelSprites[3] = new Sprite(imagesAtlas.findRegion("tomb2"));
            levelSprites[4] = new Sprite(imagesAtlas.findRegion("levwin"));
            levelSprites[5] = new Sprite(imagesAtlas.findRegion("dialog3"));
            levelSprites[6] = new Sprite(imagesAtlas.findRegion("result"));

            levelSprites[7] = new Sprite(imagesAtlas.findRegion("levmap"));
            levelSprites[8] = new Sprite(imagesAtlas.findRegion("cloud2"));
            levelSprites[9] = new Sprite(imagesAtlas.findRegion("shine"));
            levelSprites[10] = new Sprite(imagesAtlas.findRegion("hand"));
            levelSprites[11] = new Sprite(imagesAtlas.findRegion("dialog2"));
            levelSprites[12] = new Sprite(imagesAtlas.findRegion("no1"));
            levelSprites[13] = new Sprite(imagesAtlas.findRegion("no2"));
            levelSprites[14] = new Sprite(imagesAtlas.findRegion("no3"));
            levelSprites[15] = new Sprite(imagesAtlas.findRegion("cloud1"));
            levelSprites[16] = new Sprite(imagesAtlas.findRegion("header"));
            levelSprites[17] = new Sprite(imagesAtlas.findRegion("paper"));
            levelSprites[18] = new Sprite(imagesAtlas.findRegion("rahnama1"));
            levelSprites[19] = new Sprite(imagesAtlas.findRegion("star2"));
            levelSprites[20] = new Sprite(imagesAtlas.findRegion("star1"));
            levelSprites[21] = new Sprite(imagesAtlas.findRegion("pfree1"));
            levelSprites[22] = new Sprite(imagesAtlas.findRegion("pfree2"));
            levelSprites[23] = new Sprite(imagesAtlas.findRegion("alert"));
            levelSprites[24] = new Sprite(imagesAtlas.findRegion("rahnama2"));

            // Slots 25 through 33 of levelSprites receive no region here.
            levelSprites[34] = new Sprite(imagesAtlas.findRegion("snow"));

            levelSprites[35] = new Sprite(imagesAtlas.findRegion("pack1"));
            levelSprites[36] = new Sprite(imagesAtlas.findRegion("pack2"));
            levelSprites[37] = new Sprite(imagesAtlas.findRegion("pack3"));
            levelSprites[38] = new Sprite(imagesAtlas.findRegion("pack4"));
            levelSprites[39] = new Sprite(imagesAtlas.findRegion("pack5"));
            levelSprites[40] = new Sprite(imagesAtlas.findRegion("sticky"));

            // Region names run from "1" to "32": for i = 0, region "1" goes into slot 0, and for i
            // = 31, region "32" goes into slot 31.
            for (int i = 0; i < 32; i++) {
                numberedSprites[i] = new Sprite(lettersAtlas.findRegion(String.valueOf(i + 1)));
            }

            // Each get here needs its file to have been queued in load() with the same path and
            // type.
            homeBackground = manager.get("bg/home1.jpg", Texture.class);
            homeBackground.setFilter(Linear, Linear);
            alefbabaImage = manager.get("alefbaba.png", Texture.class);
            alefbabaImage.setFilter(Linear, Linear);

            pelkTextures[0] = manager.get("pelk1.png", Texture.class);
            pelkTextures[0].setFilter(Linear, Linear);

            pelkTextures[1] = manager.get("pelk2.png", Texture.class);
            pelkTextures[1].setFilter(Linear, Linear);

            levelMapImage = manager.get("bg/levmap.jpg", Texture.class);
            levelMapImage.setFilter(Linear, Linear);
            // Driven by the array length, so it fetches back0 through back3 in order.
            for (int i = 0; i < backgroundTextures.length; i++) {
                backgroundTextures[i] = manager.get("bg/back" + i + ".jpg", Texture.class);
                backgroundTextures[i].setFilter(Linear, Linear);
            }

            // Sounds
            homeMusic = manager.get("sounds/home.ogg", Music.class);

            // libGDX streams Music and loads Sound fully into memory. The type asked for here must
            // match the type used when queuing in load(), or get fails.
            victoryMusics[0] = manager.get("sounds/victory1.ogg", Music.class);
            victoryMusics[1] = manager.get("sounds/victory2.ogg", Music.class);
            levelsMusic = manager.get("sounds/levels.ogg", Music.class);

            buttonSound = manager.get("sounds/button.mp3", Sound.class);
            windowSound = manager.get("sounds/window.ogg", Sound.class);

            stickSound = manager.get("sounds/stick.ogg", Sound.class);
            stick2Sound = manager.get("sounds/stick2.ogg", Sound.class);
            bombSound = manager.get("sounds/bomb.ogg", Sound.class);
            bomb2Sound = manager.get("sounds/bomb2.ogg", Sound.class);
            ghostSound = manager.get("sounds/ghost.ogg", Sound.class);
            startSound = manager.get("sounds/start.ogg", Sound.class);
            hintSound = manager.get("sounds/hint.ogg", Sound.class);
            noCoinSound = manager.get("sounds/nocoin.ogg", Sound.class);
            rocketSound = manager.get("sounds/rocket.ogg", Sound.class);
            torchSound = manager.get("sounds/torch.ogg", Sound.class);
            freezeSound = manager.get("sounds/freeze.ogg", Sound.class);
            fallSound = manager.get("sounds/fall.ogg", Sound.class);
            pauseSound = manager.get("sounds/pause.ogg", Sound.class);
            correctSound = manager.get("sounds/correct.ogg", Sound.class);
            wrongSound = manager.get("sounds/wrong.ogg", Sound.class);
            gameOverMusic = manager.get("sounds/gameover.ogg", Music.class);
            timeoutSound = manager.get("sounds/timeout.ogg", Sound.class);
            deleteSound = manager.get("sounds/delete.ogg", Sound.class);
            coinSound = manager.get("sounds/coin.ogg", Sound.class);
            buyPowerSound = manager.get("sounds/buypower.ogg", Sound.class);
            letterSounds[0] = manager.get("sounds/letter.ogg", Sound.class);
        }

        /**
         * Scans the 32-character string for the first position equal to letter and returns
         * numberedSprites at that position. Position 0 maps to the region named "1" and position
         * 31 to "32".
         */
        public Sprite getLetterSprite(char letter) {
            int id = 0;
            String letters = "\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u06af\u0644\u0645\u0646\u0648\u0647\u06cc";
            // break exits before the increment, so id is left at the matching position.
            for (; id < 32; id++) {
                if (letters.charAt(id) == letter) {
                    break;
                }
            }
            return numberedSprites[id];
        }

        /**
         * On the first call it queues sounds/main1.ogg, then blocks in finishLoading until that
         * file and anything else still queued are loaded, and caches the result in slot 0. Later
         * calls return the cached object without touching the manager.
         */
        public Music getMainMusic() {
            int index = GameConfig.sessionIndex;

            if (mainMusics[0] == null) {
                manager.load("sounds/main" + (1) + ".ogg", Music.class);
                manager.finishLoading();
                mainMusics[0] = manager.get("sounds/main" + (1) + ".ogg", Music.class);
            }

            return mainMusics[0];
        }

        /**
         * Looks the region up by name on every call, so pie regions are available without being
         * kept in an array. It returns a new Sprite each time and prints the name to standard
         * output; index 1 gives region "pie1".
         */
        public Sprite createPieSprite(int index) {
            System.out.println("pie" + index);
            return new Sprite(imagesAtlas.findRegion("pie" + index));
        }

    }

    /**
     * Queues assets without waiting for them; only the fonts are fully created before this method
     * returns. A previously held manager is disposed first, releasing whatever it loaded, before
     * the new one is adopted.
     */
    public void load(AssetManager assetManager) {
        if (this.manager != null) {
            this.manager.dispose();
        }

        this.manager = assetManager;
        // Makes error() below the callback for load failures in this manager.
        assetManager.setErrorListener(this);

        try {
            // Screen size is read once here, so the fonts and the letters atlas choice stay fixed
            // to the size at the time load() runs.
            int h = Gdx.graphics.getHeight();
            int w = Gdx.graphics.getWidth();

            imagesAtlasName = "images1.atlas";
            // Width picks one of three letters atlases: up to 800 gives letters1, 801 to 1200
            // gives letters2, and above 1200 gives letters3. For example, a width of 1080 gives
            // letters2.
            if (w <= 1200) {
                if (w <= 800) {
                    lettersAtlasName = "letters1.atlas";
                } else {
                    lettersAtlasName = "letters2.atlas";
                }
            } else {
                lettersAtlasName = "letters3.atlas";
            }

            assetManager.load(imagesAtlasName, TextureAtlas.class);
            assetManager.load(lettersAtlasName, TextureAtlas.class);
            // Registers the manager with Texture so libGDX can reload managed textures through it
            // after a graphics context loss.
            Texture.setAssetManager(assetManager);


            // Each path and type queued here must match the manager.get call in Handles, or that
            // call fails.
            assetManager.load("sounds/home.ogg", Music.class);
            assetManager.load("sounds/victory1.ogg", Music.class);
            assetManager.load("sounds/victory2.ogg", Music.class);
            assetManager.load("sounds/levels.ogg", Music.class);
            assetManager.load("sounds/button.mp3", Sound.class);
            assetManager.load("sounds/window.ogg", Sound.class);

            assetManager.load("sounds/stick.ogg", Sound.class);
            assetManager.load("sounds/stick2.ogg", Sound.class);
            assetManager.load("sounds/bomb.ogg", Sound.class);
            assetManager.load("sounds/bomb2.ogg", Sound.class);
            assetManager.load("sounds/ghost.ogg", Sound.class);
            assetManager.load("sounds/start.ogg", Sound.class);
            assetManager.load("sounds/hint.ogg", Sound.class);
            assetManager.load("sounds/nocoin.ogg", Sound.class);
            assetManager.load("sounds/fall.ogg", Sound.class);
            assetManager.load("sounds/torch.ogg", Sound.class);
            assetManager.load("sounds/rocket.ogg", Sound.class);
            assetManager.load("sounds/freeze.ogg", Sound.class);
            assetManager.load("sounds/pause.ogg", Sound.class);
            assetManager.load("sounds/correct.ogg", Sound.class);
            assetManager.load("sounds/wrong.ogg", Sound.class);
            assetManager.load("sounds/gameover.ogg", Music.class);
            assetManager.load("sounds/timeout.ogg", Sound.class);
            assetManager.load("sounds/delete.ogg", Sound.class);
            assetManager.load("sounds/coin.ogg", Sound.class);
            assetManager.load("sounds/letter.ogg", Sound.class);
            assetManager.load("sounds/buypower.ogg", Sound.class);

            // One parameter object is shared by every texture queued below, so each is created
            // with mipmaps.
            TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
            params.genMipMaps = true;

            assetManager.load("bg/home1.jpg", Texture.class, params);
            assetManager.load("alefbaba.png", Texture.class, params);
            assetManager.load("pelk1.png", Texture.class, params);
            assetManager.load("pelk2.png", Texture.class, params);
            assetManager.load("bg/levmap.jpg", Texture.class, params);
            for (int i = 0; i < 4; i++) {
                assetManager.load("bg/back" + i + ".jpg", Texture.class, params);
            }

            // The generators are created, used and disposed within this method. The BitmapFonts
            // they produce stay usable after the generators are disposed.
            FreeTypeFontGenerator sansFontGen = new FreeTypeFontGenerator(Gdx.files.internal("sans.ttf"));
            FreeTypeFontGenerator ramFontGen = new FreeTypeFontGenerator(Gdx.files.internal("ram.ttf"));
            FreeTypeFontGenerator sanbFontGen = new FreeTypeFontGenerator(Gdx.files.internal("sanb.ttf"));

            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

            // Appends the characters returned by Translator to the default glyph set, so every
            // font generated below also contains glyphs for those characters.
            parameter.characters += Translator.getCharacters("");
            // The same parameter object is reused for every font. Each generateFont call takes the
            // size that was set just before it, so size must be reassigned before each call.
            parameter.magFilter = parameter.minFilter = Linear;
            // With a height of 1080, the sizes come out as 54, 36, 32, 30, 28, 27, 21 and 19
            // pixels, in the order they are set below.
            parameter.size = h / 20;
            ram20Font = ramFontGen.generateFont(parameter);
            parameter.size = h / 30;
            ram30Font = ramFontGen.generateFont(parameter);
            parameter.size = h / 33;
            sansBold33Font = sanbFontGen.generateFont(parameter);
            infoValueFont = sansBold33Font;
            parameter.size = h / 35;
            ram35Font = ramFontGen.generateFont(parameter);
            parameter.size = h / 38;
            sansBold38Font = sanbFontGen.generateFont(parameter);
            parameter.size = h / 40;
            sans40Font = sansFontGen.generateFont(parameter);
            // Size is not changed between this call and the one above, so sans40Font and ram40Font
            // share size h / 40.
            ram40Font = ramFontGen.generateFont(parameter);
            dialogFont = infoTitleFont = ram40Font;
            parameter.size = h / 50;
            ram50Font = ramFontGen.generateFont(parameter);
            parameter.size = h / 56;

            // This is the last generation; after it the three generators are no longer needed.
            sans56Font = sansFontGen.generateFont(parameter);

            sansFontGen.dispose();
            ramFontGen.dispose();
            sanbFontGen.dispose();
        } catch (Exception e) {
            // A failure here is only logged and the method carries on. Fonts not yet generated
            // stay null, and assets not yet queued are never loaded.
            Gdx.app.error(TAG, "Couldn't load the assets or generate the fonts", e);
        }

        // Logs the count and each name the manager reports at this point. These lines appear only
        // when the application log level includes debug.
        Gdx.app.debug(TAG, "# of assets loaded: " + assetManager.getAssetNames().size);
        for (String assetName : assetManager.getAssetNames()) {
            Gdx.app.debug(TAG, "asset: " + assetName);
        }
    }

    /**
     * Each call advances the manager's loading by one step and returns true once every queued
     * asset is loaded. It returns false when load() has not yet supplied a manager.
     */
    public boolean isLoaded() {
        if (manager != null) {
            return manager.update();
        }
        return false;
    }

    /**
     * Blocks until every queued asset is loaded. load() must have run first, since manager is null
     * until then.
     */
    public void finishLoading() {
        manager.finishLoading();
    }

    /**
     * Must come after loading finishes. Calling it again builds a new Handles with fresh Sprite
     * objects over the same loaded assets.
     */
    public void createHandles() {
        handles = new Handles();
    }

    /**
     * Disposes each generated font once; the alias fields need no call of their own. clear() then
     * unloads and disposes every asset in the manager, the manager itself is disposed, and the
     * field is set to null so isLoaded() returns false afterwards.
     */
    @Override
    public void dispose() {
        sansBold33Font.dispose();
        sansBold38Font.dispose();
        sans56Font.dispose();
        sans40Font.dispose();
        ram40Font.dispose();
        ram35Font.dispose();
        ram50Font.dispose();
        ram30Font.dispose();
        ram20Font.dispose();
        if (manager != null) {
            manager.clear();
            manager.dispose();
        }

        manager = null;
    }

    /**
     * The manager calls this when an asset fails to load, because load() registers this object as
     * its error listener. It logs the failing file name together with the cause.
     */
    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        Gdx.app.error(TAG, "Couldn't load asset '" + asset.fileName + "'", throwable);
    }
}
