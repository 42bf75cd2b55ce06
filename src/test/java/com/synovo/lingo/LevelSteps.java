/*
 * Sets up a level test by reflection and simulated clicks. enterLevelWithGuide clears saves and
 * boots to the menu. It then writes the level, guide level, coins and power counts into the game's
 * static state on the game thread, and clicks play and the level's button. The read helpers take
 * private fields such as wordList, wordIndex and inputEnabled off the current screen through
 * PlaySteps.get, always inside g.onGame, so they see the game thread's values. spell and
 * spellLevel then tap letter tiles named by a letter plus an index, using each tile at most once
 * per word.
 */
package com.synovo.lingo;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import app.assets.GameConfig;
import app.assets.GameScreen;
import app.game.LevelScreen;
import app.game.MainMenuScreen;

/** Steps shared by the level tests: reach a level from the launcher, read and spell its words. */
final class LevelSteps{
  private LevelSteps(){
  }

  /** First launch to the menu, then the saved state of a player at this level, then play → lev<level>. */
  static LevelScreen enterLevel(GameHarness g, int level, int coins, int... powers){
    return enterLevelWithGuide(g, level, -1, coins, powers);
  }

  static LevelScreen enterLevelWithGuide(GameHarness g, int level, int helpLevel, int coins, int... powers){
    // Clearing before start means the launch loads no state left behind by an earlier test.
    GameHarness.clearSaves();
    g.start();
    g.waitForScreen(MainMenuScreen.class, 60);
    // Runs only after the menu has loaded, on the game thread, so these values replace whatever
    // the launch itself set; pressing play then works from them.
    g.onGame(()->{
      GameConfig.level=level;
      GameConfig.helpLevel=helpLevel;
      GameScreen.coins=coins;
      // Copies only as many counts as were given, starting at slot 0: enterLevel(g, 23, 500, 3, 3,
      // 3, 3) fills slots 0 to 3 with 3, and any further slot keeps its value. More counts than
      // slots throws ArrayIndexOutOfBoundsException.
      for(int i=0; i<powers.length; i++) GameConfig.powers[i]=powers[i];
    });
    g.click("play");
    LevelScreen screen=g.waitForScreen(LevelScreen.class, 30);
    // The map button's name is "lev" plus the number, e.g. lev23; PlaySteps.press clicks it only
    // if a tap at its centre would reach it.
    PlaySteps.press(g, "lev"+level);
    GameHarness.pause(2.5f);
    return screen;
  }

  static Object field(Object o, String name){
    return PlaySteps.get(o, name);
  }

  /** The word now asked for. */
  @SuppressWarnings("unchecked")
  static String word(GameHarness g){
    return g.onGame(()->{
      Object s=g.game.getScreen();
      // The list and the index are read in one onGame call, so both come from the same moment of
      // the screen.
      return ((Array<String>)field(s, "wordList")).get((Integer)field(s, "wordIndex"));
    });
  }

  static int wordIndex(GameHarness g){
    return g.onGame(()->(Integer)field(g.game.getScreen(), "wordIndex"));
  }

  static boolean inputEnabled(GameHarness g){
    return g.onGame(()->(Boolean)field(g.game.getScreen(), "inputEnabled"));
  }

  static void waitForInput(GameHarness g){
    // A fixed 4.5 s wait comes first, then up to 30 s of polling inputEnabled, then 0.5 s more
    // before the caller taps.
    GameHarness.pause(4.5f);
    g.waitUntil("the word's input", ()->(Boolean)field(g.game.getScreen(), "inputEnabled"), 30);
    GameHarness.pause(0.5f);
  }

  /** Spells the current word by clicking its letter tiles (named letter + tile index). */
  static void spell(GameHarness g){
    spell(g, word(g));
  }

  static void spell(GameHarness g, String word){
    // One flag per tile index 0 to 31. An index clicked once is skipped for later letters of the
    // same word, so a letter that appears twice gets two different tiles. Tiles numbered 32 or
    // higher are never found.
    boolean[] used=new boolean[32];
    for(char c: word.toCharArray()){
      Actor tile=null;
      // Takes the lowest unused index whose actor named letter+index exists. With tiles c3 and c7
      // for a letter c, the first c clicks c3 and the second c clicks c7.
      for(int i=0; i<used.length && tile==null; i++){
        if(used[i]) continue;
        Actor a=g.find(c+String.valueOf(i));
        if(a!=null){
          used[i]=true;
          tile=a;
        }
      }
      if(tile==null) throw new AssertionError("no tile for "+c+" in "+word+"");
      g.click(tile);
    }
  }

  /** The actor of this name inside the screen's panel held in the named field. */
  static Actor in(GameHarness g, String panel, String name){
    return g.onGame(()->visible((com.badlogic.gdx.scenes.scene2d.Group)field(g.game.getScreen(), panel), name));
  }

  private static Actor visible(com.badlogic.gdx.scenes.scene2d.Group group, String name){
    for(Actor a: group.getChildren()){
      if(!a.isVisible()) continue;
      if(name.equals(a.getName())) return a;
      // Depth-first: a visible child group is searched before later siblings, and a hidden actor's
      // whole subtree is skipped.
      Actor found=a instanceof com.badlogic.gdx.scenes.scene2d.Group ? visible((com.badlogic.gdx.scenes.scene2d.Group)a, name) : null;
      if(found!=null) return found;
    }
    return null;
  }

  /** Clicks inside the actor (its first child for a group without a size, such as a power slot). */
  static void press(GameHarness g, String panel, String name){
    Actor a=in(g, panel, name);
    if(a==null) throw new AssertionError("no "+name+" in "+panel);
    // A width of 0 marks a group without its own size, so its first child is clicked instead; the
    // press then lands on an actor that has an area.
    g.click(a.getWidth()==0 ? ((com.badlogic.gdx.scenes.scene2d.Group)a).getChildren().get(0) : a);
  }

  /** Whether the panel of this field is on screen (the panels park at x ≥ offsetX when closed). */
  static boolean shown(GameHarness g, String panel){
    return g.onGame(()->((Actor)field(g.game.getScreen(), panel)).getX()<GameScreen.offsetX);
  }

  /** Lets the current word's 15 seconds run out at once (the dock's clock), as a slow player would. */
  static void timeOut(GameHarness g){
    int failed=g.onGame(()->(Integer)field(g.game.getScreen(), "failedCount"));
    g.waitUntil("the word's time out", ()->{
      // timeLeft is zeroed on each poll, but only while wordStartPending is true. The wait ends
      // once failedCount rises above the value read before it, for up to 20 s.
      if((Boolean)field(g.game.getScreen(), "wordStartPending")) PlaySteps.set(field(g.game.getScreen(), "letterDock"), "timeLeft", 0f);
      return (Integer)field(g.game.getScreen(), "failedCount")>failed;
    }, 20);
  }

  /** Spells every word of the level, each once its input opens. */
  static void spellLevel(GameHarness g){
    // The word count is read once and drives the loop, so it is taken only after the phase is
    // RUNNING and the list is filled.
    g.waitUntil("the words", ()->GameScreen.status==GameScreen.Phase.RUNNING && ((Array<?>)field(g.game.getScreen(), "wordList")).size>0, 30);
    int words=g.onGame(()->((Array<?>)field(g.game.getScreen(), "wordList")).size);
    for(int k=0; k<words; k++){
      final int index=k;
      // Each word waits for its own index together with open input and wordStartPending, which
      // keeps the loop in step with the screen's word order.
      g.waitUntil("word "+k, ()->(Integer)field(g.game.getScreen(), "wordIndex")==index && (Boolean)field(g.game.getScreen(), "inputEnabled")
          && (Boolean)field(g.game.getScreen(), "wordStartPending"), 30);
      GameHarness.pause(1.2f);
      spell(g);
    }
  }
}
