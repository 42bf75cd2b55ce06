/*
 * Plays the daily word game end to end through GameHarness: entry by the menu's play3 button, its
 * level and coin gates, the tutorial shown once, a full twelve-word round with score and stars,
 * and a lost round resumed by one rewarded video. Each test clears saved files so the run starts
 * as a first launch, then sets GameConfig and GameScreen statics on the game thread with onGame.
 * It clicks actors by name and reads private screen fields by reflection through PlaySteps.
 * Persisted values are checked by decrypting the stored preference through saved. The helpers
 * spell words by tapping letter tiles, force timeouts and wait for each new word.
 */
package com.synovo.lingo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import app.assets.GameConfig;
import app.assets.GameScreen;
import app.game.MainMenuScreen;
import app.wordgame.DailyWordScreen;
import app.wordgame.WordGameScreen;

/** The daily word game and its tutorial, reached from the menu's play3 button as a player meets them. */
class DailyGameTest{
  /**
   * Screenshot names are appended to this prefix, so for example the board shot is written to
   * ../daily-board.png, one folder above the working folder.
   */
  private static final String SHOTS="../daily-";

  @Test
  void tutorialThenDailyGameFromTheMenuTakeTheFeeOnce(){
    GameHarness.clearSaves();
    try(GameHarness g=new GameHarness().start()){
      g.waitForScreen(MainMenuScreen.class, 60);
      // The statics are set inside onGame so that the game thread sees both changes together
      // between two frames.
      g.onGame(()->{ GameConfig.level=20; GameScreen.coins=100; });
      g.click("play3");
      g.waitForScreen(WordGameScreen.class, 30);
      // Entering the tutorial through play3 takes the 50-coin fee: 100 - 50 = 50, and the saved
      // preference shows that the new value was persisted.
      assertEquals(50, GameScreen.coins);
      assertEquals("50", saved("coins"));
      g.screenshot(SHOTS+"tutorial.png");
      // next_help through the explanations, spelling each word the tutorial asks for
      for(int step=0; step<30 && !(g.screen() instanceof DailyWordScreen); step++){
        if(g.onScreen("next_help")!=null) g.click(g.onScreen("next_help"));
        else spell(g, currentWord(g));
        GameHarness.pause(4);
      }
      g.waitForScreen(DailyWordScreen.class, 10);
      // Finishing the tutorial clears dailyEnabled and stores it as "false".
      assertFalse(GameScreen.dailyEnabled);
      assertEquals("false", saved("daily"));
      assertEquals(50, GameScreen.coins, "the tutorial leads into the game without a second fee");
      waitForWord(g);
      g.screenshot(SHOTS+"board.png");
      assertNull(g.find("help"));
      assertNull(g.find("fall"));
      // The backdrop is read by reflection, and its size is compared with the screen offsets
      // within 1 pixel.
      Image backdrop=g.onGame(()->(Image)field(g.game.getScreen(), "backdrop"));
      assertEquals(GameScreen.offsetX, backdrop.getWidth(), 1f, "the portrait backdrop fits the screen's width");
      assertEquals(GameScreen.offsetY, backdrop.getHeight(), 1f);
      g.key(Input.Keys.BACK);
      g.waitForScreen(MainMenuScreen.class, 10);
      // the tutorial is shown once: the next entry opens the game itself, for the fee again
      g.click("play3");
      g.waitForScreen(DailyWordScreen.class, 30);
      // The second entry takes the fee again: 50 - 50 = 0.
      assertEquals(0, GameScreen.coins);
      g.key(Input.Keys.BACK);
      g.waitForScreen(MainMenuScreen.class, 10);
      // Backing out of the game returns no coins.
      assertEquals(0, GameScreen.coins);
    }
  }

  @Test
  void belowLevel20OrWithFewerThan50CoinsTheGameDoesNotStart(){
    GameHarness.clearSaves();
    try(GameHarness g=new GameHarness().start()){
      g.waitForScreen(MainMenuScreen.class, 60);
      // The recorder is installed before either click, so both refusal toasts are captured, in
      // order.
      List<String> toasts=recordToasts(g);
      g.onGame(()->{ GameConfig.level=19; GameScreen.coins=100; });
      g.click("play3");
      // After each refused click the menu stays, the coins are unchanged, and the toast list grows
      // by exactly one message.
      GameHarness.pause(1);
      assertTrue(g.screen() instanceof MainMenuScreen);
      assertEquals(100, GameScreen.coins);
      assertEquals(List.of("از مرحله بیست فعال میشه"), toasts);
      // 49 coins is one short of the 50-coin fee, while level 20 now meets the level gate.
      g.onGame(()->{ GameConfig.level=20; GameScreen.coins=49; });
      g.click("play3");
      GameHarness.pause(1);
      g.screenshot(SHOTS+"few-coins.png");
      assertTrue(g.screen() instanceof MainMenuScreen);
      assertEquals(49, GameScreen.coins);
      assertEquals(List.of("از مرحله بیست فعال میشه", "سکه کم داری عزیزم"), toasts);
    }
  }

  @Test
  void twelveWordsGiveTheScoreAsCoinsAndStarsByWordsSolved(){
    GameHarness.clearSaves();
    try(GameHarness g=new GameHarness().start()){
      g.waitForScreen(MainMenuScreen.class, 60);
      // Setting dailyEnabled to false skips the tutorial, so play3 opens DailyWordScreen directly.
      g.onGame(()->{ GameConfig.level=20; GameScreen.coins=100; GameScreen.dailyEnabled=false; });
      g.click("play3");
      g.waitForScreen(DailyWordScreen.class, 30);
      assertEquals(50, GameScreen.coins);
      // a meaning too long for five lines is wrapped whole, as the game wraps each meaning
      PlaySteps.assertWrappedWhole(g.onGame(()->(String)PlaySteps.invoke(g.game.getScreen(), "formatText", PlaySteps.LONG_TEXT)));
      for(int w=0; w<12; w++){
        waitForWord(g);
        assertEquals(w, (int)g.onGame(()->(Integer)field(g.game.getScreen(), "currentIndex")));
        String word=currentWord(g);
        if(w==0){
          // a wrong word inside the 15 seconds is a retry, not a mistake
          spell(g, new StringBuilder(word).reverse().toString().equals(word) ? word : new StringBuilder(word).reverse().toString());
          GameHarness.pause(0.6f);
          assertEquals(0, (int)g.onGame(()->(Integer)field(g.game.getScreen(), "mistakeCount")));
          assertEquals(0, (int)g.onGame(()->(Integer)field(g.game.getScreen(), "currentIndex")));
        }
        // Words 0 to 2 time out and words 3 to 11 are spelled correctly, so 9 of the 12 are
        // solved.
        if(w<3) timeout(g);
        else spell(g, word);
        GameHarness.pause(0.5f);
      }
      waitForOnScreen(g, "exitGame", 20);
      GameHarness.pause(1.5f);
      g.screenshot(SHOTS+"won.png");
      // The score of 90 is 9 solved words at 10 points each, matching the "10" in row 3, and the
      // coins become 50 + 90 = 140.
      assertEquals(90, (int)g.onGame(()->(Integer)field(g.game.getScreen(), "score")));
      assertEquals(2, GameScreen.stars, "9 of 12 solved gives two stars");
      assertEquals(50+90, GameScreen.coins);
      assertEquals("2", saved("stars"));
      assertEquals("140", saved("coins"));
      // the results list each word: the three timed out as unfinished, the solved with their points
      Object[] rows=g.onGame(()->(Object[])field(field(g.game.getScreen(), "bonusPanel"), "wordGroups"));
      // The expected label is run through Translator so that it matches the text the game shows.
      // Row 0 timed out and row 3 is the first solved word.
      assertEquals(new app.text.Translator().translate("ناتمام"), pointsShown(g, rows[0]));
      assertEquals("10", pointsShown(g, rows[3]));
      g.click(g.onScreen("exitGame"));
      g.waitForScreen(MainMenuScreen.class, 10);
      g.screenshot(SHOTS+"menu-after.png");
      assertEquals(140, GameScreen.coins);
    }
  }

  @Test
  void eightTimeoutsLoseAndOneVideoGivesOneSecondChance(){
    GameHarness.clearSaves();
    try(GameHarness g=new GameHarness().start()){
      g.waitForScreen(MainMenuScreen.class, 60);
      g.onGame(()->{ GameConfig.level=20; GameScreen.coins=100; GameScreen.dailyEnabled=false; });
      g.click("play3");
      g.waitForScreen(DailyWordScreen.class, 30);
      // Eight timeouts in a row lose the round.
      for(int w=0; w<8; w++){
        waitForWord(g);
        timeout(g);
        GameHarness.pause(0.5f);
      }
      waitForOnScreen(g, "reset_video", 10);
      GameHarness.pause(3);
      // currentIndex stays at 7, the eighth word counted from 0.
      assertEquals(7, (int)g.onGame(()->(Integer)field(g.game.getScreen(), "currentIndex")), "the lost game brings no next word");
      assertFalse(g.onGame(()->(Boolean)field(g.game.getScreen(), "inputEnabled")));
      g.screenshot(SHOTS+"lost.png");
      assertEquals(GameScreen.Phase.GAMEOVER, GameScreen.status);
      assertEquals(50, GameScreen.coins, "a lost game gives nothing");
      assertEquals(0, GameScreen.stars);
      // hourAdCount is noted now, to prove later that the video counted exactly once.
      int ads=GameScreen.hourAdCount;
      g.click(g.onScreen("reset_video"));
      GameHarness.pause(5);
      assertEquals(ads+1, GameScreen.hourAdCount, "one video, one reward");
      // The reward restarts the round: checked is false, both indices are back at 0, and the
      // status is RUNNING.
      assertFalse(GameScreen.checked);
      assertEquals(0, (int)g.onGame(()->(Integer)field(g.game.getScreen(), "currentIndex")));
      assertEquals(0, (int)g.onGame(()->(Integer)field(g.game.getScreen(), "mistakeCount")));
      assertEquals(GameScreen.Phase.RUNNING, GameScreen.status);
      assertNull(g.onScreen("reset_video"));
      waitForWord(g);
      g.screenshot(SHOTS+"second-chance.png");
      // The counter is checked again after the next word has arrived, so a reward granted late
      // would show up here.
      assertEquals(ads+1, GameScreen.hourAdCount, "the reward is granted once");
      assertEquals(50, GameScreen.coins, "the second chance takes no second fee");
      spell(g, currentWord(g));
      GameHarness.pause(0.5f);
      // Solving one word after the restart makes solvedCount 1.
      assertEquals(1, (int)g.onGame(()->(Integer)field(g.game.getScreen(), "solvedCount")));
      g.key(Input.Keys.BACK);
      g.waitForScreen(MainMenuScreen.class, 10);
    }
  }

  // ---- helpers

  /** The points label of a word's row in the results. */
  private static String pointsShown(GameHarness g, Object row){
    // Each result row is a Group whose second child is the Label showing the points.
    return g.onGame(()->((com.badlogic.gdx.scenes.scene2d.ui.Label)((com.badlogic.gdx.scenes.scene2d.Group)row).getChildren().get(1)).getText().toString());
  }

  private static String saved(String key){
    // Both the key and the value are stored encrypted: the key is encrypted before the lookup and
    // the stored string is decrypted, so callers compare plain text such as "140".
    return GameConfig.decrypt(Gdx.app.getPreferences("preference").getString(GameConfig.encrypt(key)));
  }

  private static List<String> recordToasts(GameHarness g){
    // On the game thread, the app's logger is wrapped so that every message tagged "Toast" is
    // copied into the list, while every call still reaches the original logger.
    List<String> toasts=new ArrayList<>();
    g.onGame(()->{
      ApplicationLogger real=Gdx.app.getApplicationLogger();
      Gdx.app.setApplicationLogger(new ApplicationLogger(){
        @Override public void log(String tag, String message){ if(tag.equals("Toast")) toasts.add(message); real.log(tag, message); }
        @Override public void log(String tag, String message, Throwable e){ real.log(tag, message, e); }
        @Override public void error(String tag, String message){ real.error(tag, message); }
        @Override public void error(String tag, String message, Throwable e){ real.error(tag, message, e); }
        @Override public void debug(String tag, String message){ real.debug(tag, message); }
        @Override public void debug(String tag, String message, Throwable e){ real.debug(tag, message, e); }
      });
    });
    return toasts;
  }

  private static Object field(Object o, String name){
    // Reads a private field by name through PlaySteps.get.
    return PlaySteps.get(o, name);
  }

  @SuppressWarnings("unchecked")
  private static String currentWord(GameHarness g){
    return g.onGame(()->{
      Object s=g.game.getScreen();
      if(s instanceof WordGameScreen) return ((Array<String>)field(s, "wordList")).get((Integer)field(s, "wordIndex"));
      return ((Array<String>)field(s, "words")).get((Integer)field(s, "currentIndex"));
    });
  }

  /** Waits until the daily screen takes letters for a word and its board has arrived. */
  private static void waitForWord(GameHarness g){
    // The wait needs both inputEnabled and checkPending to be true, then pauses another 1.2
    // seconds before the tiles are tapped.
    g.waitUntil("a word to spell", ()->(Boolean)field(g.game.getScreen(), "inputEnabled") && (Boolean)field(g.game.getScreen(), "checkPending"), 20);
    GameHarness.pause(1.2f);
  }

  /** Lets the current word's 15 seconds run out at once. */
  private static void timeout(GameHarness g){
    g.onGame(()->{
      // Setting answerRow's timeLeft to 0 makes the next frame treat the word's time as over.
      PlaySteps.set(field(g.game.getScreen(), "answerRow"), "timeLeft", 0f);
    });
  }

  /** Clicks, for each letter, a tile named that letter plus its index that is on the screen. */
  private static void spell(GameHarness g, String word){
    // The used set keeps one tile from being clicked twice when a letter repeats. In "noon", for
    // example, the first o might take o0 and the second then takes the next free one, o1.
    Set<Actor> used=new HashSet<>();
    for(char ch: word.toCharArray()){
      Actor tile=null;
      // Only the names ch0 to ch15 are tried, and onScreen gives null for tiles that are hidden or
      // off-screen.
      for(int i=0; i<16 && tile==null; i++){
        Actor a=g.onScreen(""+ch+i);
        if(a!=null && used.add(a)) tile=a;
      }
      if(tile==null) throw new AssertionError("no tile for "+ch+" of "+word);
      g.click(tile);
    }
  }

  private static void waitForOnScreen(GameHarness g, String name, float seconds){
    // Polls every 0.25 seconds. Each poll calls onScreen, which itself runs on the game thread.
    long end=System.currentTimeMillis()+(long)(seconds*1000);
    while(g.onScreen(name)==null){
      if(System.currentTimeMillis()>end) throw new AssertionError("nothing on screen named "+name);
      GameHarness.pause(0.25f);
    }
  }
}
