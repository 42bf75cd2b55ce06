/*
 * Plays the level-0 tutorial on a cleared save: play opens WordGameScreen, next_help presses step
 * through its messages, and four words are spelt, the second with the help's two letters and the
 * third with a wrong letter deleted. The fixed pauses let each message and animation finish before
 * the next press. The test then checks the help counts, the word scores against the daily counter
 * and flowers, and the time-to-points table, and opens the first level with its twelve words.
 */
package com.synovo.lingo;

import static com.synovo.lingo.PlaySteps.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.assets.GameConfig;
import app.assets.GameScreen;
import app.game.LevelScreen;
import app.game.MainMenuScreen;
import app.game.WordGameScreen;

/** Job 1: the first-run tutorial at level 0, from the menu's play to the first level's map. */
class TutorialTest{
  @Test
  void theTutorialTeachesItsFourWordsAndOpensTheFirstLevel(){
    GameHarness.clearSaves();
    try(GameHarness game=new GameHarness().start()){
      game.waitForScreen(MainMenuScreen.class, 60);
      assertEquals(0, GameConfig.level);
      game.click("play");
      game.waitForScreen(WordGameScreen.class, 30);
      press(game, "next_help");                       // the intro's ok
      GameHarness.pause(4f);
      press(game, "next_help");                       // "the meaning is here" → next
      GameHarness.pause(1.5f);
      spell(game, "ماه");
      GameHarness.pause(4f);
      assertEquals(1, (int)field(game, "solvedCount"));
      // After the first word, wordIndex must be 1 and helpStage 3 before the help is pressed.
      assertTrue((int)field(game, "wordIndex")==1 && (int)field(game, "helpStage")==3);
      press(game, "help");                            // the tutorial's two free letters of کاه
      GameHarness.pause(0.5f);
      press(game, "help");
      // The two help presses fill in the first two letters, so only the last letter is spelt
      // below.
      assertEquals("کا", field(game, "currentInput"));
      GameHarness.pause(3.5f);
      press(game, "next_help");                       // "red band" → the clock runs
      GameHarness.pause(1.5f);
      spell(game, "ه");
      GameHarness.pause(4f);
      assertEquals(2, (int)field(game, "solvedCount"));
      press(game, "next_help");                       // "delete a wrong letter" → next
      GameHarness.pause(1.5f);
      spell(game, "سر");                              // a wrong second letter, then deleted
      press(game, "delete");
      // Delete removes only the last letter and keeps the right first letter for the rest of the
      // word.
      assertEquals("س", field(game, "currentInput"));
      spell(game, "یر");
      GameHarness.pause(3f);
      spell(game, "پیر");
      GameHarness.pause(5f);
      assertEquals(4, (int)field(game, "solvedCount"));
      app.assets.CombatStats stats=field(game, "defaultData");
      assertEquals(3, stats.damage, "three words solved without help");
      assertEquals(1, stats.posX, "one solved with the help's letters");
      game.screenshot("target/tutorial-results.png");
      int[] scores=field(game, "wordScores");
      int total=0;
      for(int i=0; i<4; i++){
        assertTrue(scores[i]>=10 && scores[i]<=200, "word "+i+" scored "+scores[i]);
        total+=scores[i];
      }
      // The word scores, each from 10 to 200, must add up to both the daily counter and the flower
      // count.
      assertEquals(total, GameConfig.dailyCounter);
      assertEquals(total, GameScreen.flowers);
      assertEquals(1, GameConfig.level);

      // The scoring by time: 200 within the first two seconds, 20 less a second up to 6, then
      // 150 - 10 a second, and 10 from 14 on.
      float[] elapsed={0.5f, 1.9f, 2.5f, 3f, 5.9f, 6f, 6.5f, 10f, 13.9f, 14.5f, 15f};
      int[] points={200, 200, 180, 160, 120, 100, 90, 50, 20, 10, 10};
      // elapsed and points pair by index, so 2.5 s must give 180 and 10 s must give 50; here they
      // are read through this screen's letterRow and wordScores fields.
      for(int i=0; i<elapsed.length; i++) assertEquals(points[i], pointsAfter(game, "letterRow", "wordScores", elapsed[i]), "after "+elapsed[i]+" s");

      press(game, "word1");                           // a word's meaning
      GameHarness.pause(2.5f);
      press(game, "next_help");
      GameHarness.pause(1f);
      press(game, "next_menu");
      GameHarness.pause(3f);
      press(game, "next_help");
      GameHarness.pause(1f);
      press(game, "nextLev");
      game.waitForScreen(LevelScreen.class, 30);
      game.screenshot("target/tutorial-first-level.png");
      // lev1 must be pressable on the map, and it opens session 1 with a twelve-word list.
      assertNotNull(pressable(game, "lev1"));
      press(game, "lev1");
      waitForInput(game);
      assertEquals(1, GameConfig.sessionIndex);
      assertEquals(12, ((com.badlogic.gdx.utils.Array<?>)field(game, "wordList")).size);
    }
  }
}
