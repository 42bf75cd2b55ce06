/*
 * Drives whole levels through GameHarness and checks what follows a win. The first test spells
 * level 21 and goes through the results panel, a word's meaning, the coin bonus, the video that
 * doubles it and the opening of the next level. The second spells level 29 and waits for the
 * statistics panel. Both read the screen's fields by reflection through LevelSteps.field and the
 * static counters on GameScreen and GameConfig, and every press waits first for a panel to reach
 * its position or show.
 */
package com.synovo.lingo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import app.assets.GameConfig;
import app.assets.GameScreen;

/** Job 6: results with each word's meaning, the reward, the five-level bonus doubled by video, the next level, statistics. */
class RewardsTest{
  /** The screen's panel of this field; call on the game thread. */
  private static Actor panel(GameHarness g, String name){
    // Reads the named field from whichever screen is current and casts it, so a field holding no
    // Actor fails the cast.
    return (Actor)LevelSteps.field(g.game.getScreen(), name);
  }

  @Test
  void aWonLevelShowsMeaningsPaysTheBonusDoublesItByVideoAndOpensTheNextLevel(){
    try(GameHarness g=new GameHarness()){
      LevelSteps.enterLevel(g, 21, 100, 3, 3, 3, 3);
      // a meaning too long for five lines is wrapped whole, as the level wraps each meaning
      PlaySteps.assertWrappedWhole(g.onGame(()->(String)PlaySteps.invoke(g.game.getScreen(), "shapeText", PlaySteps.LONG_TEXT)));
      g.click("ok");
      LevelSteps.spellLevel(g);
      // The results are up once levelPanel sits at x 0, and GameConfig.level then already reads
      // 22, one past the level played.
      g.waitUntil("the results", ()->panel(g, "levelPanel").getX()==0, 10);
      assertEquals(22, GameConfig.level);
      g.screenshot("target/rewards-results.png");
      assertEquals(0, (int)g.onGame(()->(Integer)LevelSteps.field(g.game.getScreen(), "failedCount")));
      @SuppressWarnings("unchecked")
      String meaning=g.onGame(()->((Array<String>)LevelSteps.field(g.game.getScreen(), "translationList")).get(0));
      LevelSteps.press(g, "levelPanel", "word0");
      GameHarness.pause(0.5f);
      assertTrue(LevelSteps.shown(g, "hintController"), "the word's meaning shows");
      String shown=g.onGame(()->((Label)((com.badlogic.gdx.scenes.scene2d.Group)panel(g, "hintController")).getChildren().get(1)).getText().toString());
      // The label must show the meaning after Translator.translate, not the raw entry of
      // translationList.
      assertEquals(g.onGame(()->new app.text.Translator().translate(meaning)), shown);
      g.screenshot("target/rewards-meaning.png");
      GameHarness.pause(2f);
      // Coins are sampled before next_menu, so the bonus wait measures the rise from this value.
      int coins=GameScreen.coins;
      LevelSteps.press(g, "levelPanel", "next_menu");
      // Both must hold: the coins rose by exactly GameScreen.passes, and passes is at least 40;
      // e.g. from 100 coins with passes 40, the wait needs 140.
      g.waitUntil("the bonus", ()->GameScreen.coins==coins+GameScreen.passes && GameScreen.passes>=40, 5);
      int bonus=GameScreen.passes;
      g.waitUntil("the video button", ()->panel(g, "stats") instanceof com.badlogic.gdx.scenes.scene2d.Group && ((com.badlogic.gdx.scenes.scene2d.Group)panel(g, "stats")).findActor("video").isVisible(), 5);
      g.screenshot("target/rewards-bonus.png");
      LevelSteps.press(g, "stats", "video");
      // The total rise must now be twice the bonus, e.g. 80 for a bonus of 40, so the video paid
      // the bonus once more.
      g.waitUntil("the doubled bonus", ()->GameScreen.coins==coins+2*bonus, 5);
      // The button must be visible and back at scale 1, so its grow animation is over before the
      // press.
      g.waitUntil("the next-level button", ()->((com.badlogic.gdx.scenes.scene2d.Group)panel(g, "stats")).findActor("nextLev").isVisible()
          && ((com.badlogic.gdx.scenes.scene2d.Group)panel(g, "stats")).findActor("nextLev").getScaleX()==1, 10);
      LevelSteps.press(g, "stats", "nextLev");
      g.waitUntil("the next level's power panel", ()->panel(g, "animator").getX()<GameScreen.offsetX, 10);
      GameHarness.pause(1.5f);
      assertEquals(22, GameConfig.sessionIndex);
      assertTrue(LevelSteps.shown(g, "animator"), "the next level opens at its power panel");
      g.screenshot("target/rewards-next.png");
    }
  }

  @Test
  void statisticsShowEveryFifteenLevels(){
    try(GameHarness g=new GameHarness()){
      LevelSteps.enterLevel(g, 29, 100, 3, 3, 3, 3);
      g.click("ok");
      LevelSteps.spellLevel(g);
      // Level 30 is a multiple of fifteen, and the statistics count as shown once letterEffects
      // has moved left of GameScreen.offsetX.
      g.waitUntil("the statistics", ()->panel(g, "letterEffects").getX()<GameScreen.offsetX, 10);
      assertEquals(30, GameConfig.level);
      GameHarness.pause(0.5f);
      g.screenshot("target/rewards-stats.png");
    }
  }
}
