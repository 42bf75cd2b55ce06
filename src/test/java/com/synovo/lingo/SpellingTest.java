/*
 * Plays level 323 from its first word to its results in one test: a wrong word, a letter and
 * delete, two right words, a timeout on the third, then nine words whose tile mode follows
 * modeOrder in blocks of three. The screen's private fields are read through PlaySteps.field and
 * get, and each word starts only after waitForInput, so the checks see the state between words.
 * The end checks each word's score, the daily counter and the encrypted level file saved for the
 * won level.
 */
package com.synovo.lingo;

import static com.synovo.lingo.PlaySteps.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.EnumSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import app.assets.GameConfig;
import app.assets.GameScreen;
import app.game.LevelScreen;

/**
 * Job 3: a whole level spelt from its tiles: right, wrong and timed-out words, delete, and the tile
 * modes that change every three words. Level 323 draws from tiers 4 to 6 only.
 */
class SpellingTest{
  private static final int LEVEL=323;

  /**
   * Swaps the first letter with the first later letter that differs, so the letters stay the same
   * but the word is wrong; e.g. "book" gives "obok". A word made of one repeated letter has no
   * such swap and fails the test.
   */
  private static String swapped(String word){
    char[] c=word.toCharArray();
    for(int j=1; j<c.length; j++) if(c[j]!=c[0]){
      char t=c[0];
      c[0]=c[j];
      c[j]=t;
      return new String(c);
    }
    throw new AssertionError(word);
  }

  @Test
  void aLevelIsSpeltWordByWordThroughItsFourModes(){
    try(GameHarness game=new GameHarness()){
      LevelSteps.enterLevel(game, LEVEL, 500);
      press(game, "ok");
      waitForInput(game);
      game.screenshot("target/spelling-first-word.png");
      assertEquals(LevelScreen.TileType.NORMAL, LevelScreen.currentMode);

      // A wrong word in NORMAL mode: the same word again.
      String word=word(game);
      spell(game, swapped(word));
      waitForInput(game);
      // A wrong word leaves wordIndex at 0 and clears the input, so the same word is asked again.
      assertEquals(0, (int)field(game, "wordIndex"));
      assertEquals("", field(game, "currentInput"));
      // A letter, then delete.
      spell(game, word.substring(0, 1));
      assertEquals(word.substring(0, 1), field(game, "currentInput"));
      press(game, "delete");
      assertEquals("", field(game, "currentInput"));
      spell(game, word);
      GameHarness.pause(0.5f);
      assertEquals(1, (int)field(game, "solvedCount"));

      waitForInput(game);
      spell(game, word(game));
      waitForInput(game);
      // The third word times out.
      assertEquals(2, (int)field(game, "wordIndex"));
      // The third word gets no input at all, so only its clock can end it.
      game.waitUntil("the timeout", ()->((int)get(game.game.getScreen(), "failedCount"))==1, 20);
      game.screenshot("target/spelling-timeout.png");

      Set<LevelScreen.TileType> modes=EnumSet.noneOf(LevelScreen.TileType.class);
      for(int i=3; i<12; i++){
        waitForInput(game);
        assertEquals(i, (int)field(game, "wordIndex"));
        LevelScreen.TileType[] order=field(game, "modeOrder");
        // i/3 picks the block: words 3 to 5 use modeOrder[1], words 6 to 8 modeOrder[2] and words
        // 9 to 11 modeOrder[3], while words 0 to 2 run in the NORMAL mode checked above.
        assertEquals(order[i/3], LevelScreen.currentMode);
        modes.add(LevelScreen.currentMode);
        word=word(game);
        if(i%3==0) game.screenshot("target/spelling-mode-"+LevelScreen.currentMode+".png");
        if(LevelScreen.currentMode==LevelScreen.TileType.STICKY){
          spell(game, word.substring(0, 1));
          press(game, "delete");                       // sticky letters stay
          assertEquals(word.substring(0, 1), field(game, "currentInput"));
          spell(game, word.substring(1));
        }else if(LevelScreen.currentMode==LevelScreen.TileType.INVISIBLE){
          TextButton meaning=(TextButton)get(field(game, "wordDisplay"), "meaningButton");
          assertTrue(game.onGame(()->meaning.getLabel().getColor().a<1), "the meaning is hidden at first");
          spell(game, word);
        }else{
          spell(game, word);
        }
        GameHarness.pause(0.5f);
        // Word 2 failed, so after word i the solved count is i; e.g. after word 3 it is 3, for
        // words 0, 1 and 3.
        assertEquals(i, (int)field(game, "solvedCount"), "word "+i);
      }
      // The three later blocks must use three different modes, none of them NORMAL.
      assertEquals(EnumSet.of(LevelScreen.TileType.STICKY, LevelScreen.TileType.BOMB, LevelScreen.TileType.INVISIBLE), modes);

      game.waitUntil("the results", ()->GameScreen.status==GameScreen.Phase.GAMEOVER, 10);
      GameHarness.pause(1f);
      game.screenshot("target/spelling-results.png");
      assertEquals(LEVEL+1, GameConfig.level);
      int[] points=field(game, "wordHistory");
      int total=0;
      for(int i=0; i<12; i++){
        if(i==2) assertEquals(0, points[i]);         // the results panel turns "unsolved" (-1) into 0
        else assertTrue(points[i]>=10 && points[i]<=200, "word "+i+": "+points[i]);
        total+=Math.max(points[i], 0);
      }
      // The daily counter must equal the sum of the twelve word scores, with the timed-out word
      // adding 0.
      assertEquals(total, GameConfig.dailyCounter);
      // The won level is saved for replays and for the draws of the next 40 levels.
      Array<String> hints=field(game, "hintList");
      Array<String> meanings=field(game, "translationList");
      String saved=game.onGame(()->GameConfig.decrypt(Gdx.files.local("levels/"+LEVEL+".lvl").readString()));
      String expected="";
      // The file holds, for each of the twelve words in order, its hint and its meaning, each
      // followed by a semicolon.
      for(int i=0; i<12; i++) expected+=hints.get(i)+";"+meanings.get(i)+";";
      assertEquals(expected, saved);
    }
  }
}
