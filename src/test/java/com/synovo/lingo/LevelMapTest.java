/*
 * Checks the level map: it shows nine levels per page, turns pages by arrow buttons and by flings,
 * refuses levels beyond the one reached, and replays a won level from the words saved in its file.
 * The test seeds state on the game thread, with level 30 reached and coins set, and writes level
 * 25's save file from the shipped word list. It then walks through the map with PlaySteps helpers
 * and compares the replayed lists with what it wrote. Last, it redraws the map for other sessions
 * to check which page and back arrow appear.
 */
package com.synovo.lingo;

import static com.synovo.lingo.PlaySteps.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import app.assets.GameConfig;
import app.assets.GameScreen;
import app.game.LevelScreen;
import app.game.MainMenuScreen;

/** Job 2: the level map's pages open only the levels reached; a won level replays its saved words. */
class LevelMapTest{
  private static void pageShows(GameHarness game, int first){
    // A page holds nine levels, and both neighbours must be absent. From 28, for example, lev28 to
    // lev36 are pressable while lev27 and lev37 are not.
    for(int level=first; level<first+9; level++) assertNotNull(pressable(game, "lev"+level), "lev"+level+" on the page from "+first);
    assertNull(pressable(game, "lev"+(first-1)));
    assertNull(pressable(game, "lev"+(first+9)));
  }

  private static void stillOnTheMap(GameHarness game){
    GameHarness.pause(1.5f);
    // The map is the actor in the screen's keyboard field. A y of 0 or more means it is still in
    // place, and a status other than RUNNING means no level started.
    Actor map=field(game, "keyboard");
    assertTrue(game.onGame(()->map.getY()>=0), "the map stays");
    assertNotEquals(GameScreen.Phase.RUNNING, GameScreen.status);
  }

  @Test
  void theMapTurnsItsPagesAndOpensOnlyReachedLevels(){
    GameHarness.clearSaves();
    List<String> saved=new ArrayList<>();
    try(GameHarness game=new GameHarness().start()){
      game.waitForScreen(MainMenuScreen.class, 60);
      game.onGame(()->{
        GameConfig.level=30;
        GameConfig.helpLevel=-1;
        GameScreen.coins=500;
        // Level 25 as the game saves a won level: 12 words of the shipped list with their meanings.
        String content="";
        // The list is decrypted and split on either line ending, and each line is split on commas.
        // f[0] is the saved word, f[1] its meaning, and f[2] serves only as a filter.
        for(String line: GameConfig.decrypt(Gdx.files.internal("data/allwords.encr").readString()).split("\\r?\\n")){
          String[] f=line.split(",");
          // the first saved word holds a space, which the replay strips for spelling
          if(saved.size()<24 && f[0].replace(" ", "").length()>=3 && (saved.isEmpty() ? f[0].contains(" ") : f[2].startsWith("3"))){
            saved.add(f[0]);
            saved.add(f[1]);
            content+=f[0]+";"+f[1]+";";
          }
        }
        // The pairs are written as word;meaning;, repeated for each pair, then encrypted into
        // local levels/25.lvl, replacing any earlier file.
        Gdx.files.local("levels/25.lvl").writeString(GameConfig.encrypt(content), false);
      });
      game.click("play");
      game.waitForScreen(LevelScreen.class, 30);
      game.screenshot("target/map-page4.png");
      // With level 30 reached, the map opens on the page that starts at 28.
      pageShows(game, 28);
      press(game, "lev31");                          // not reached yet
      stillOnTheMap(game);

      press(game, "prev_page");
      GameHarness.pause(2f);
      pageShows(game, 19);
      press(game, "next_page");
      GameHarness.pause(2f);
      pageShows(game, 28);
      press(game, "lev33");                          // after turning back, still not reached
      stillOnTheMap(game);

      LevelScreen screen=(LevelScreen)game.screen();
      // A negative x velocity is a leftward fling and turns to the next page, the one from 37. The
      // positive fling below turns back.
      game.onGame(()->screen.fling(-2000f, 0f, 0));  // a leftward fling: the next page
      GameHarness.pause(2f);
      pageShows(game, 37);
      game.screenshot("target/map-page5.png");
      game.onGame(()->screen.fling(2000f, 0f, 0));
      GameHarness.pause(2f);
      pageShows(game, 28);
      press(game, "prev_page");
      GameHarness.pause(2f);

      // After prev_page the map shows 19 to 27, so lev25 can be pressed.
      press(game, "lev25");                          // a won level: its saved words come back
      GameHarness.pause(2.5f);
      press(game, "ok");
      waitForInput(game);
      game.screenshot("target/map-replay.png");
      assertEquals(25, GameConfig.sessionIndex);
      Array<String> hints=field(game, "hintList");
      Array<String> words=field(game, "wordList");
      Array<String> meanings=field(game, "translationList");
      for(int i=0; i<12; i++){
        assertEquals(saved.get(2*i), hints.get(i));
        // wordList holds each saved word with its spaces removed, while hintList keeps it as it
        // was saved.
        assertEquals(saved.get(2*i).replace(" ", ""), words.get(i));
        assertEquals(saved.get(2*i+1), meanings.get(i));
      }
      spell(game, word(game));
      GameHarness.pause(1f);
      assertEquals(1, (int)field(game, "solvedCount"));
      // A replay leaves dailyCounter at 0.
      assertEquals(0, GameConfig.dailyCounter, "a replay scores nothing");

      game.key(com.badlogic.gdx.Input.Keys.BACK);     // back: from the level to the map
      Actor map=field(game, "keyboard");
      // The wait needs the map back in place and the status at SHOWLEVELS.
      game.waitUntil("the map", ()->map.getY()>=0 && GameScreen.status==GameScreen.Phase.SHOWLEVELS, 10);
      GameHarness.pause(1f);
      // On returning from level 25, the map shows the page that holds it, from 19.
      pageShows(game, 19);

      // the map shown again on another page, as after a won level: from the first page to the
      // second, the arrow back shows again
      app.ui.LevelSelector selector=field(game, "keyboard");
      for(int session: new int[]{5, 12}){
        game.onGame(()->{
          GameConfig.sessionIndex=session;
          // The map is redrawn for the given sessionIndex and shown again. Session 5 opens the
          // page from 1 with no back arrow, and session 12 opens the page from 10 with one, since
          // 12 > 9.
          selector.refreshPage(true);
          selector.setPanelShown(true);
        });
        GameHarness.pause(2f);
        pageShows(game, session<10 ? 1 : 10);
        assertEquals(session>9, pressable(game, "prev_page")!=null, "the arrow back on the page of level "+session);
      }
      game.key(com.badlogic.gdx.Input.Keys.BACK);     // back: from the map to the menu
      game.waitForScreen(MainMenuScreen.class, 10);
    }
  }
}
