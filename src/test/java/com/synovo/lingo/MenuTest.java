/*
 * Runs each main-menu job end to end. A fresh harness boots to MainMenuScreen, buttons are clicked
 * by actor name, and the checks read the game's static fields, the encrypted preferences and a
 * copy of standard output. System.out is teed once per class into a shared buffer, so log() only
 * grows across tests; checks use contains, or compare counts before and after. Most tests reset
 * statics and restart in a second try block, so a value seen there can only have been loaded from
 * preferences. A panel counts as open by its class and by an x inside the stage.
 */
package com.synovo.lingo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Base64Coder;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameScreen;
import app.game.Globals;
import app.game.MainMenuScreen;
import app.game.RankingWindow;
import app.text.Translator;
import app.ui.InviteDialog;
import app.ui.MessageDialog;
import app.ui.NameChangeDialog;
import app.ui.OfferPanel;
import app.ui.RateDialog;
import app.ui.RewardDialog;
import app.ui.SettingsDialog;
import app.ui.StatsDialog;

/** The main menu's jobs, each driven through the menu's own buttons as the launcher joins it. */
class MenuTest{
  /**
   * Shared by every test and never cleared, so output from earlier tests still matches later
   * contains checks.
   */
  private static final ByteArrayOutputStream out=new ByteArrayOutputStream();

  /** The stand-ins log what the game asks of the platform (toasts, share, analytics): keep a copy. */
  @BeforeAll
  static void recordLog(){
    PrintStream console=System.out;
    // Each byte goes both to the real console and, under a lock on out, to the buffer. log() takes
    // the same lock, so a read never sees half of a write.
    System.setOut(new PrintStream(new java.io.OutputStream(){
      @Override public void write(int b){ console.write(b); synchronized(out){ out.write(b); } }
      @Override public void write(byte[] b, int off, int len){ console.write(b, off, len); synchronized(out){ out.write(b, off, len); } }
    }, true, StandardCharsets.UTF_8));
  }

  private static String log(){
    synchronized(out){ return out.toString(StandardCharsets.UTF_8); }
  }

  private static GameHarness menu(){
    GameHarness game=new GameHarness().start();
    game.waitForScreen(MainMenuScreen.class, 60);
    return game;
  }

  private static void press(GameHarness game, String name){
    // Fails with the button's name instead of a NullPointerException inside click.
    Actor a=game.onScreen(name);
    if(a==null) throw new AssertionError("no button "+name+" on screen");
    game.click(a);
  }

  /** True when a panel of this class has slid into the window. */
  private static boolean open(GameHarness game, Class<?> panel){
    Stage stage=game.stage();
    return game.onGame(()->{
      // Open means visible with x in [0, stage width); a panel parked left of 0 or right of the
      // stage reads as closed even though it is visible.
      for(Actor a: stage.getActors()) if(panel.isInstance(a) && a.isVisible() && a.getX()>=0 && a.getX()<stage.getWidth()) return true;
      return false;
    });
  }

  private static String texts(GameHarness game, Class<?> panel){
    Stage stage=game.stage();
    return game.onGame(()->{
      StringBuilder sb=new StringBuilder();
      List<Actor> list=new ArrayList<>();
      for(Actor a: stage.getActors()) if(panel.isInstance(a)) GameHarness.all(a, list);
      for(Actor a: list){
        boolean shown=a instanceof Label;
        // A label counts only if it and every ancestor are visible, so text on hidden tabs is left
        // out. Each text is followed by '|', which the leaderboard regexes rely on.
        for(Actor p=a; shown && p!=null; p=p.getParent()) shown=p.isVisible();
        if(shown) sb.append(((Label)a).getText()).append('|');
      }
      return sb.toString();
    });
  }

  private static String pref(GameHarness game, String key){
    // Both the key and the value are stored encrypted, so the key is encrypted before the lookup
    // and the value decrypted after.
    return game.onGame(()->GameConfig.decrypt(Gdx.app.getPreferences("preference").getString(GameConfig.encrypt(key))));
  }

  /** Whether the menu's widget held in this field shows. */
  private static boolean shown(GameHarness game, String field){
    return PlaySteps.<Actor>field(game, field).isVisible();
  }

  private static void settle(){
    GameHarness.pause(0.6f);
  }

  @Test
  void settingsTurnMusicAndSoundOffAndSurviveARestart(){
    GameHarness.clearSaves();
    try(GameHarness game=menu()){
      game.click("setting");
      settle();
      assertTrue(open(game, SettingsDialog.class));
      press(game, "music");
      press(game, "sound");
      // Two presses turn both off, and the home music must stop at once, not just on the next
      // screen.
      assertFalse(GameScreen.musicEnabled);
      assertFalse(GameScreen.soundEnabled);
      assertFalse(game.onGame(()->Assets.INSTANCE.handles.homeMusic.isPlaying()));
      press(game, "share");
      // Sharing prints a [Share] line, which is matched against the captured log.
      assertTrue(log().contains("[Share] امتیاز من"));
      press(game, "close");
      settle();
      assertFalse(open(game, SettingsDialog.class));
    }
    // Both flags are set back to true before the restart, so the false values read next can only
    // come from the saved settings.
    GameScreen.musicEnabled=GameScreen.soundEnabled=true;
    try(GameHarness game=menu()){
      assertFalse(GameScreen.musicEnabled);
      assertFalse(GameScreen.soundEnabled);
    }
  }

  @Test
  void videosPayCoinsThatAreSavedUntilTheHourlyLimit(){
    GameHarness.clearSaves();
    try(GameHarness game=menu()){
      game.click("video");
      // A fresh start holds 100 coins; the video's 25 make 125.
      game.waitUntil("the video's 25 coins", ()->GameScreen.coins==125, 5);
      assertEquals(1, GameScreen.hourAdCount);
      settle();
      assertEquals(1, PlaySteps.ringActions(game, "effects"), "the coins' ring turns at one speed");
      assertNull(game.onScreen("video"), "the menu's video button waits a minute");
      // The clock is moved to 60 seconds instead of waiting a real minute.
      game.onGame(()->{ GameScreen.elapsedSeconds=60; });
      settle();
      assertNotNull(game.onScreen("video"), "a minute later it is back");

      // the coin button opens the free-coins panel; its video is the ninth and tenth of the hour
      game.onGame(()->{ GameScreen.hourAdCount=8; });
      game.click("store1");
      settle();
      assertTrue(open(game, OfferPanel.class));
      press(game, "video");
      // 125 + 25 = 150; the next video makes 175.
      game.waitUntil("the panel's 25 coins", ()->GameScreen.coins==150, 5);
      GameHarness.pause(2f);
      assertFalse(open(game, OfferPanel.class), "the panel closes after its video");
      game.click("store");
      settle();
      press(game, "video");
      game.waitUntil("the tenth video", ()->GameScreen.coins==175, 5);
      assertEquals(10, GameScreen.hourAdCount);
      settle();
      assertFalse(shown(game, "videoButton"), "the menu's video button leaves at the limit");
      // The coins and the hour's ad count are saved at once; the hourad value ends with the count
      // after a ';'.
      assertEquals("175", pref(game, "coins"));
      assertTrue(pref(game, "hourad").endsWith(";10"));

      // the eleventh is refused by the panel
      GameHarness.pause(2f);
      game.click("store");
      settle();
      press(game, "video");
      GameHarness.pause(1f);
      assertTrue(log().contains("[Toast] حداکثر تعداد تبلیغ در ساعت را دیده اید"));
      GameHarness.pause(1f);
      assertEquals(175, GameScreen.coins);
      assertEquals(10, GameScreen.hourAdCount);
    }
    // Both are zeroed before the restart, so the 175 and the 10 read next come only from
    // preferences.
    GameScreen.coins=GameScreen.hourAdCount=0;
    try(GameHarness game=menu()){
      assertEquals(175, GameScreen.coins);
      assertEquals(10, GameScreen.hourAdCount);
      assertFalse(shown(game, "videoButton"), "still at the limit after a restart in the same hour");
    }
  }

  @Test
  void theStoreGivesTheFreeCoinOnceADayAndLeavesAPurchaseUnpaid(){
    GameHarness.clearSaves();
    try(GameHarness game=menu()){
      // code 10, which the dialogs send for the store or when coins are short, opens the store
      game.onGame(()->{ GameScreen.attempts=10; });
      settle();
      assertTrue(open(game, RewardDialog.class));
      game.screenshot("store.png");
      // The free coin pays 25 (100 → 125), is saved at once, and stores its flag as false.
      press(game, "free_coin");
      assertEquals(125, GameScreen.coins);
      assertEquals("125", pref(game, "coins"));
      assertEquals("false", pref(game, "freecoin"));
      assertNull(game.onScreen("free_coin"), "one free coin a day");
      GameHarness.pause(1.5f);

      // Button "10" asks to buy freeze5. Billing has not been told to pay it, so the log shows it
      // unpaid and coins, powers[0] and the saved powers all stay the same.
      press(game, "10");
      GameHarness.pause(0.5f);
      assertTrue(log().contains("purchase of freeze5 not paid"));
      assertEquals(125, GameScreen.coins);
      assertEquals(3, GameConfig.powers[0]);
      assertEquals("3;3;3;3", pref(game, "powers"));

      // After answerPaid the same press succeeds and adds five freezes: 3 + 5 = 8.
      game.controller.billing.answerPaid(1, 5);
      press(game, "10");
      game.waitUntil("five freezes", ()->GameConfig.powers[0]==8, 3);
      // After a purchase the saved powers string carries a trailing ';', unlike the fresh
      // "3;3;3;3".
      assertEquals("8;3;3;3;", pref(game, "powers"));
      GameHarness.pause(1.5f);

      // closing the store offers the free video while ads are left this hour
      press(game, "close");
      settle();
      assertFalse(open(game, RewardDialog.class));
      assertTrue(open(game, OfferPanel.class));
    }
    try(GameHarness game=menu()){
      // A restart on the same day loads the free coin as already taken.
      assertFalse(GameScreen.freeCoinEnabled);
      game.onGame(()->{ GameScreen.attempts=10; });
      settle();
      assertNull(game.onScreen("free_coin"), "the same day it stays taken");
      game.onGame(()->{
        // Overwriting the saved date with an earlier day makes the next launch see a new day.
        Preferences p=Gdx.app.getPreferences("preference");
        p.putString(GameConfig.encrypt("date"), GameConfig.encrypt("2000/01/01"));
        p.flush();
      });
    }
    try(GameHarness game=menu()){
      assertTrue(GameScreen.freeCoinEnabled);
      game.onGame(()->{ GameScreen.attempts=10; });
      settle();
      press(game, "free_coin");
      // 125 saved earlier plus another 25 gives 150.
      assertEquals(150, GameScreen.coins);
    }
  }

  @Test
  void theLeaderboardListsThePlayersAndRefusesATakenName() throws IOException{
    GameHarness.clearSaves();
    // Each scores.txt line holds rank;name;full name;score, with the names in Base64. In the
    // second row the part after @@@ in the full name is what the board shows.
    Files.write(Paths.get("scores.txt"), ("1;"+Base64Coder.encodeString("Ali")+";;40\n"
        +"2;"+Base64Coder.encodeString("guest2")+";"+Base64Coder.encodeString("abcdefgh@@@Sam")+";25\n").getBytes(StandardCharsets.UTF_8));
    try(GameHarness game=menu()){
      game.click("dan");
      // Three entries: the two rows of the file and the player, who is added at rank 3.
      game.waitUntil("the leaderboard", ()->GameScreen.favorites.size()==3, 5);
      settle();
      assertTrue(open(game, RankingWindow.class));
      game.screenshot("leaderboard.png");
      String shown=texts(game, RankingWindow.class);
      // The player appears at rank 3 with 0 points under a guest name.
      assertTrue(shown.matches(".*\\|1\\|Ali\\|40\\|2\\|Sam\\|25\\|3\\|guest3\\|0\\|.*"), shown);
      // Splitting with limit -1 gives one piece more than the number of matches, so 3 pieces means
      // the guest name appears twice: once in the list and once in the strip.
      assertEquals(3, shown.split("guest3", -1).length, "the strip names the player too: "+shown);
      press(game, "tab1");
      assertFalse(texts(game, RankingWindow.class).contains("Ali"), "near me hides the top list");
      press(game, "tab2");
      assertTrue(texts(game, RankingWindow.class).contains("Ali"));
      press(game, "tab1");

      press(game, "change");
      settle();
      assertTrue(open(game, NameChangeDialog.class));
      // Types the name already held by the second row, so the register is refused.
      game.typeChars("Sam");
      press(game, "register");
      GameHarness.pause(1f);
      assertTrue(open(game, NameChangeDialog.class), "a taken name is refused and the dialog stays");
      assertNotNull(game.onScreen("register"), "the button is back to try again");
      assertTrue(log().contains("[Toast] این نام مال بازیکن دیگری است"), "the player is told the name is taken");
      // A refused name leaves firstName empty.
      assertEquals("", GameScreen.firstName);
      game.screenshot("name-refused.png");

      // Three backspaces clear the three typed characters before the new name is typed.
      game.typeChars("\b\b\bNeda");
      press(game, "register");
      game.waitUntil("the new name", ()->!GameScreen.firstName.isEmpty(), 5);
      settle();
      // firstName is kept in Base64, with the chosen name after the @@@ separator.
      assertTrue(Base64Coder.decodeString(GameScreen.firstName).endsWith("@@@Neda"));
      assertTrue(log().contains("[Toast] نام اصلاح شد"));
      assertFalse(open(game, NameChangeDialog.class));
      assertEquals(GameScreen.firstName, pref(game, "firstname"));
    }
    // Cleared before the restart, so the name read next must come from preferences.
    GameScreen.firstName="";
    try(GameHarness game=menu()){
      assertTrue(Base64Coder.decodeString(GameScreen.firstName).endsWith("@@@Neda"));
      game.click("dan1");
      game.waitUntil("the leaderboard", ()->GameScreen.favorites.contains("Ali"), 5);
      settle();
      String shown=texts(game, RankingWindow.class);
      assertTrue(shown.contains("|3|Neda|0|"), shown);
      game.screenshot("leaderboard-renamed.png");
    }
  }

  @Test
  void theMessageServersMessageAndPromoReachTheMenuOnce() throws IOException{
    GameHarness.clearSaves();
    // Fields are separated by ';'. The first, 7, is the message number that is saved as msgno
    // after the dialog is applied.
    Files.write(Paths.get("message.txt"), "7;خبر;پیام سرور;باشه".getBytes(StandardCharsets.UTF_8));
    Files.write(Paths.get("promo.txt"), "com.example.promo".getBytes(StandardCharsets.UTF_8));
    // A blank 16×16 image is enough for the promo picture to load.
    ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File("promo.png"));
    try(GameHarness game=menu()){
      assertTrue(open(game, MessageDialog.class));
      // The text is compared after Translator.translate, the form in which the dialog shows it.
      assertTrue(texts(game, MessageDialog.class).contains(new Translator().translate("پیام سرور")));
      Stage stage=game.stage();
      MessageDialog dialog=game.onGame(()->{
        for(Actor a: stage.getActors()) if(a instanceof MessageDialog) return (MessageDialog)a;
        return null;
      });
      // Forty words wrapped by this dialog must keep every letter and gain no null line.
      PlaySteps.assertWrappedWhole(game.onGame(()->dialog.wrapText(PlaySteps.LONG_TEXT)));
      game.screenshot("server-message.png");
      press(game, "apply");
      settle();
      assertFalse(open(game, MessageDialog.class));
      assertEquals("7", pref(game, "msgno"));
      assertEquals("com.example.promo", Globals.promoId);
      press(game, "adImg");
      // Tapping the promo picture logs an analytics event.
      assertTrue(log().contains("[Analytics] our_ad_baz other"));
    }
    try(GameHarness game=menu()){
      assertFalse(open(game, MessageDialog.class), "a message is shown once");
    }
  }

  @Test
  void inviteStatisticsRateAndExit(){
    GameHarness.clearSaves();
    try(GameHarness game=menu()){
      game.click("invite");
      settle();
      assertTrue(open(game, InviteDialog.class));
      assertNull(game.onScreen("telegram"), "no messenger installed");
      // Splitting the log on [Share] counts the shares so far; two presses must add exactly two.
      int shares=log().split("\\[Share\\]", -1).length;
      press(game, "sms");
      press(game, "share");
      assertEquals(shares+2, log().split("\\[Share\\]", -1).length);
      press(game, "close");
      settle();
      assertFalse(open(game, InviteDialog.class));

      // three kinds of solved words, one each: 34% rounds each to 102%, which the largest take back
      game.onGame(()->Gdx.files.local("gamedata.json").writeString("{damage:1,posX:1,posY:1}", false));
      game.click("report");
      settle();
      assertTrue(open(game, StatsDialog.class));
      // The slices are reached through three private fields in a chain: screen, rewardHandler,
      // chartBottom, images.
      com.badlogic.gdx.scenes.scene2d.ui.Image[] slices=game.onGame(()->(com.badlogic.gdx.scenes.scene2d.ui.Image[])PlaySteps.get(PlaySteps.get(PlaySteps.get(game.game.getScreen(), "rewardHandler"), "chartBottom"), "images"));
      assertTrue(slices[0].isVisible() && slices[1].isVisible() && slices[2].isVisible(), "each kind keeps its slice");
      assertFalse(slices[3].isVisible(), "no slice for the kind with none");
      assertTrue(log().contains("[Analytics] stat_home other"));
      press(game, "close");
      settle();
      assertFalse(open(game, StatsDialog.class));

      // back from level 20 the rate dialog shows once
      game.onGame(()->{
        // Setting sessionIndex to 20 and building a new MainMenuScreen is taken as a return from
        // level 20. The saved rate is 40 while the dialog shows and 9999 once the player rates.
        GameConfig.sessionIndex=20;
        game.game.setScreen(new MainMenuScreen(game.game, false));
      });
      game.waitForScreen(MainMenuScreen.class, 5);
      assertTrue(open(game, RateDialog.class));
      assertEquals("40", pref(game, "rate"));
      press(game, "rate");
      settle();
      assertFalse(open(game, RateDialog.class));
      assertEquals("9999", pref(game, "rate"));

      game.key(Input.Keys.ESCAPE);
      // Escape with no panel open ends the game; exited waits up to 10 s.
      assertTrue(game.exited(10), "Escape with no panel open leaves the game");
    }
    try(GameHarness game=menu()){
      // The 9999 is loaded back on restart, so the dialog does not return.
      assertEquals(9999, GameScreen.rate);
    }
  }
}
