/*
 * Starts the game: create loads or initialises the player's saved settings, copies the balances
 * into GameConfig, loads assets and shows the splash screen, while render counts play time.
 * Settings live in one libGDX preferences store, and both keys and values go through
 * GameConfig.encrypt. Whether a local marker file exists decides between the returning-player path
 * and the first-launch path. Most state sits in public static fields that other screens read and
 * change directly. The constructor has to run before create, because it stores the controller that
 * GameConfig's encryption and the later calls use.
 */
package app.assets;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import app.game.SplashScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.files.FileHandle;

public class GameScreen extends Game {
    /**
     * Game states; status starts at STARTING.
     */
    public enum Phase{RUNNING, PAUSE, GAMEOVER, STARTING, SHOWLEVELS}
    /**
     * Whole seconds counted by render since the constructor set this to zero.
     */
    public static int elapsedSeconds;
    /**
     * Nanosecond timestamp of the last counted second; create sets it and render moves it forward.
     */
    private long lastTickTime;
    public static boolean specEnabled;
    public static boolean nazeEnabled;
    public static boolean dailyEnabled;
    public static boolean firstRun;
    public static boolean freeCoinEnabled;
    public static int powerAdCount;
    public static int hourAdCount=0;
    public static int hourAdBannerCount;
    public static int adHour;
    public static float tileWidth =30f, tileHeight =40f;
    public static float offsetX, offsetY;
    public static int pressedIndex =-1;
    public static int hoverIndex =-1;
    public static int attempts =0;
    public static int passes=0;
    /**
     * One flag per GameController.entries element, sized once when the class loads.
     */
    public static boolean[] powerUsed=new boolean[GameController.entries.length];
    public static Phase status=Phase.STARTING;
    public static GameController controller;
    public static ArrayList<String> history=new ArrayList<>();
    public static ArrayList<String> favorites=new ArrayList<>();
    public static int pendingLevel;
    public static int pendingTotal;
    public static int pendingCount;
    public static int pendingScore;
    public static int coins;
    public static int flowers;
    public static int stars;
    public static int rate;
    public static String playerName="";
    public static String firstName="";
    public static boolean dateRolled;
    public static boolean wasReset;
    public static int messageNumber;
    public static String serverMessage;
    public static String hintWord;
    public static String currentWord;
    public static int selectedIndex;
    public static int selectedSlot;
    public static boolean resetFlag;
    public static boolean pendingFlag;
    public static int spareCounter;
    public static boolean pendingReady;
    public static boolean checked=false;
    public static int continuousCount;
    public static String scoreId;
    public static boolean used=false;
    public static boolean musicEnabled;
    public static boolean soundEnabled;
    public static float volume;
    /**
     * Sets per-session counters to 0, sets indexes such as pressedIndex, selectedSlot and
     * selectedIndex to -1, and keeps the controller for create and for GameConfig's key lookup.
     */
    public GameScreen(GameController c){
        super();
        controller=c;
        pendingLevel=-1;
        pendingTotal=0;
        pendingCount=0;
        pendingScore=0;
        elapsedSeconds=0;
        hoverIndex=-1;
        pressedIndex=-1;
        GameConfig.adsEnabled=true;
        pendingReady=false;
        attempts=0;
        selectedSlot=-1;
        selectedIndex=-1;
        checked=false;
        resetFlag=false;
        pendingFlag=false;
        serverMessage="";
        hintWord="";
        currentWord="";
    }

    @Override
    public void resume() {super.resume(); }

    @Override
    public void create(){
        volume=0.8f;
        // Every key and value in this store passes through GameConfig.encrypt, so a lookup finds
        // an entry only if encrypting the same key text gives the same result as when it was
        // saved.
        Preferences p=Gdx.app.getPreferences("preference");
        // Only the existence of this file is checked. It is written on first launch, so deleting
        // it sends a later start down the first-launch path, which overwrites the stored settings
        // with defaults.
        FileHandle df=Gdx.files.local("wordgame.txt");
        if(df.exists()){
            // returning player: load the stored (encrypted) settings
            soundEnabled=Boolean.parseBoolean(GameConfig.decrypt(p.getString(GameConfig.encrypt("sound"))));
            musicEnabled=Boolean.parseBoolean(GameConfig.decrypt(p.getString(GameConfig.encrypt("music"))));
            String spc=GameConfig.decrypt(p.getString(GameConfig.encrypt("spec")));
            // A missing entry decrypts to the empty string, so optional settings fall back to a
            // default here instead of being parsed.
            if(spc.equals(""))specEnabled=true;
            else specEnabled=Boolean.parseBoolean(spc);
            String nz=GameConfig.decrypt(p.getString(GameConfig.encrypt("naze")));
            if(nz.equals(""))nazeEnabled=false;
            else nazeEnabled=Boolean.parseBoolean(nz);
            String fr=GameConfig.decrypt(p.getString(GameConfig.encrypt("freecoin")));
            if(fr.equals(""))freeCoinEnabled=true;
            else freeCoinEnabled=Boolean.parseBoolean(fr);
            String r=GameConfig.decrypt(p.getString(GameConfig.encrypt("rate")));
            if(r.equals(""))rate=20;
            else rate=Integer.parseInt(r);
            // Coins, flowers, level and several counters below have no default: a missing or
            // undecryptable entry gives the empty string, and Integer.parseInt then throws
            // NumberFormatException out of create.
            coins=Integer.parseInt(GameConfig.decrypt(p.getString(GameConfig.encrypt("coins"))));
            flowers=Integer.parseInt(GameConfig.decrypt(p.getString(GameConfig.encrypt("flower"))));
            String st=GameConfig.decrypt(p.getString(GameConfig.encrypt("stars")));
            if(st.equals(""))stars=0;
            else stars=Integer.parseInt(st);
            scoreId=GameConfig.decrypt(p.getString(GameConfig.encrypt("scoreid")));
            if(scoreId.equals(""))scoreId="0";
            playerName=GameConfig.decrypt(p.getString(GameConfig.encrypt("name")));
            firstName=GameConfig.decrypt(p.getString(GameConfig.encrypt("firstname")));
            GameConfig.level=Integer.parseInt(GameConfig.decrypt(p.getString(GameConfig.encrypt("level"))));
            String ms=GameConfig.decrypt(p.getString(GameConfig.encrypt("msgno")));
            if(ms.equals(""))messageNumber=1;
            else messageNumber=Integer.parseInt(ms);
            // Stored as four semicolon-separated counts, such as "3;3;3;3"; fewer parts than
            // GameConfig.powers.length makes pw[i] throw.
            String[] pw=GameConfig.decrypt(p.getString(GameConfig.encrypt("powers"))).split(";");
            for(int i=0; i<GameConfig.powers.length; i++){
                GameConfig.powers[i]=Integer.parseInt(pw[i]);
            }
            continuousCount=Integer.parseInt(GameConfig.decrypt(p.getString(GameConfig.encrypt("curcontinous"))));
            GameConfig.helpLevel=Integer.parseInt(GameConfig.decrypt(p.getString(GameConfig.encrypt("hlplev"))));
            powerAdCount=Integer.parseInt(GameConfig.decrypt(p.getString(GameConfig.encrypt("powerad"))));
            // Stored as "hour;count", so "14;2" gives adHour 14 and hourAdCount 2.
            String[] ham=GameConfig.decrypt(p.getString(GameConfig.encrypt("hourad"))).split(";");
            adHour=Integer.parseInt(ham[0]);
            hourAdCount=Integer.parseInt(ham[1]);
            String hab=GameConfig.decrypt(p.getString(GameConfig.encrypt("hourad_banner")));
            if(hab.equals(""))hourAdBannerCount=0;
            else hourAdBannerCount=Integer.parseInt(hab);
            String dl=GameConfig.decrypt(p.getString(GameConfig.encrypt("daily")));
            if(dl.equals(""))dailyEnabled=true;
            else dailyEnabled=Boolean.parseBoolean(dl);
            // The zero-padded yyyy/MM/dd form makes plain string comparison follow calendar order,
            // which the compareTo below relies on. A missing stored date is the empty string and
            // so compares as earlier.
            String currentDate=new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            String lastDate=GameConfig.decrypt(p.getString(GameConfig.encrypt("date")));
            // a new day resets the daily and hourly ad counters
            if(currentDate.compareTo(lastDate) > 0){
                // Only players past level 1 can have dateRolled or resetFlag set here.
                if(GameConfig.level>1) {
                    try {
                        dateRolled=true;
                        String[] td = currentDate.split("/");
                        String[] ld = lastDate.split("/");
                        // resetFlag is set when the day of month moved ahead by three or more, or
                        // when the month differs. For example, stored day 7 and current day 10 in
                        // the same month gives 10 >= 7+3.
                        if (Integer.parseInt(td[2]) >= Integer.parseInt(ld[2]) + 3 ||
                                Integer.parseInt(td[1])!=Integer.parseInt(ld[1])) {
                            resetFlag=true;
                        }
                    } catch (Exception ec) {
                    }
                }
                // Starts the new day with the current hour and zeroed ad counters and stars, then
                // saves them with the new date so later launches on the same day take the else
                // branch.
                adHour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                powerAdCount=0;
                hourAdBannerCount=0;
                hourAdCount=0;
                freeCoinEnabled=true;
                stars=0;
                p.putString(GameConfig.encrypt("stars"), GameConfig.encrypt("0"));
                p.putString(GameConfig.encrypt("freecoin"), GameConfig.encrypt("true"));
                p.putString(GameConfig.encrypt("powerad"), GameConfig.encrypt("0"));
                p.putString(GameConfig.encrypt("hourad"), GameConfig.encrypt(String.valueOf(adHour)+";0"));
                p.putString(GameConfig.encrypt("hourad_banner"), GameConfig.encrypt("0"));
                p.putString(GameConfig.encrypt("date"), GameConfig.encrypt(currentDate));
                p.flush();
            } else {
                // On the same day, a later hour than the stored one resets the hourly counts;
                // passing midnight is handled by the date branch instead.
                if(adHour<Calendar.getInstance().get(Calendar.HOUR_OF_DAY)){
                    hourAdBannerCount=0;
                    hourAdCount=0;
                    adHour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    p.putString(GameConfig.encrypt("hourad"), GameConfig.encrypt(String.valueOf(adHour)+";0"));
                    p.putString(GameConfig.encrypt("hourad_banner"), GameConfig.encrypt("0"));
                    p.flush();
                }
                dateRolled=false;
            }
        } else {
            // first launch: create the data files and store default settings
            df.writeString("charva", false);
            Json jp=new Json();
            // Serialises a default CombatStats into gamedata.json with libGDX Json, overwriting
            // any existing file.
            CombatStats es=new CombatStats();
            String json=jp.toJson(es);
            FileHandle gd=Gdx.files.local("gamedata.json");
            gd.writeString(json, false);
            firstRun=true;
            musicEnabled=true;
            soundEnabled=true;
            coins=100;
            continuousCount=0;
            hourAdBannerCount=0;
            powerAdCount=0;
            hourAdCount=0;
            flowers=0;
            stars=0;
            rate=20;
            scoreId="0";
            messageNumber=1;
            adHour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            dateRolled=false;
            dailyEnabled=true;
            freeCoinEnabled=true;
            specEnabled=true;
            nazeEnabled=true;
            firstName="";
            playerName="";
            GameConfig.bonusLevel=0;
            GameConfig.dailyCounter=0;
            // Every power starts at 3, which matches the "3;3;3;3" saved below.
            Arrays.fill(GameConfig.powers, 3);
            GameConfig.helpLevel=5;
            String ld=new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            GameConfig.sessionIndex=0;
            // Level 0 keeps the date branch from setting dateRolled on later launches until the
            // level passes 1.
            GameConfig.level=0;
            p.putString(GameConfig.encrypt("sound"), GameConfig.encrypt("true"));
            p.putString(GameConfig.encrypt("music"), GameConfig.encrypt("true"));
            p.putString(GameConfig.encrypt("spec"), GameConfig.encrypt("true"));
            p.putString(GameConfig.encrypt("naze"), GameConfig.encrypt("true"));
            p.putString(GameConfig.encrypt("freecoin"), GameConfig.encrypt("true"));
            p.putString(GameConfig.encrypt("rate"), GameConfig.encrypt("20"));
            p.putString(GameConfig.encrypt("coins"), GameConfig.encrypt("100"));
            p.putString(GameConfig.encrypt("flower"), GameConfig.encrypt("0"));
            p.putString(GameConfig.encrypt("stars"), GameConfig.encrypt("0"));
            p.putString(GameConfig.encrypt("scoreid"), GameConfig.encrypt("0"));
            p.putString(GameConfig.encrypt("name"), GameConfig.encrypt(""));
            p.putString(GameConfig.encrypt("firstname"), GameConfig.encrypt(""));
            p.putString(GameConfig.encrypt("level"), GameConfig.encrypt("0"));
            p.putString(GameConfig.encrypt("msgno"), GameConfig.encrypt("1"));
            p.putString(GameConfig.encrypt("powers"), GameConfig.encrypt("3;3;3;3"));
            p.putString(GameConfig.encrypt("curcontinous"), GameConfig.encrypt("0"));
            p.putString(GameConfig.encrypt("daily"), GameConfig.encrypt("true"));
            p.putString(GameConfig.encrypt("hlplev"), GameConfig.encrypt("5"));
            p.putString(GameConfig.encrypt("powerad"), GameConfig.encrypt("0"));
            p.putString(GameConfig.encrypt("hourad"), GameConfig.encrypt(String.valueOf(adHour)+";0"));
            p.putString(GameConfig.encrypt("hourad_banner"), GameConfig.encrypt("0"));
            p.putString(GameConfig.encrypt("date"), GameConfig.encrypt(ld));
            // Flushing before onFirstLaunch means the defaults are already saved when the
            // controller's first-launch hook runs.
            p.flush();
            controller.onFirstLaunch();
        }
        // Both paths reach this point with the balances set, so GameConfig receives either the
        // loaded values or the defaults.
        GameConfig.flowerBalance=flowers;
        GameConfig.coinBalance=coins;
        if(playerName.equals(""))
            controller.setPlayer("", "");
        else {
            // names stored before encoding was introduced are re-saved encoded
            try{
                // The decode serves only as a test. If the name is not valid Base64 it throws, and
                // the catch saves Base64-encoded copies of the name and the first name. A raw name
                // that happens to be valid Base64 is left as it is.
                Base64Coder.decodeString(playerName);
            }catch(Exception ex){
                playerName= Base64Coder.encodeString(playerName);
                p.putString(GameConfig.encrypt("name"), GameConfig.encrypt(playerName));
                if(!firstName.equals("")){
                    firstName=Base64Coder.encodeString(firstName);
                    p.putString(GameConfig.encrypt("firstname"), GameConfig.encrypt(firstName));
                }
                p.flush();
            }
            // setFlowers runs only for players with a stored name.
            controller.setFlowers(flowers);
        }
        // Starts the play-time clock just before the first screen is shown.
        lastTickTime= TimeUtils.nanoTime();
        // Assets are loaded into a new AssetManager before the splash screen is created.
        Assets.INSTANCE.load(new AssetManager());
        this.setScreen(new SplashScreen(this));
    }

    @Override
    public void dispose() {
        // Frees the assets loaded in create.
        Assets.INSTANCE.dispose();
    }

    @Override
    public void render() {
        // super.render draws the current screen before the clock is checked.
        super.render();
        // count whole seconds of play time
        if(TimeUtils.timeSinceNanos(lastTickTime)>1000000000L){
            elapsedSeconds++;
            lastTickTime= TimeUtils.nanoTime();
        }
    }

    @Override
    public void pause() {
        super.pause();
    }
}
