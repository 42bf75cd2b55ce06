/*
 * Tests choosing and using powers, and paying for a letter, inside a running level. Each test
 * enters a level with set coins and power counts, picks a slot in the animator panel and confirms
 * with ok. It then waits for input, taps the power's button and checks the count in
 * GameConfig.powers. The second test goes back to the map with the back key and taps another level
 * button, so one harness covers three powers.
 */
package com.synovo.lingo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.assets.GameConfig;
import app.assets.GameScreen;

/** Job 4: choosing a power before a level and using it; revealing a letter for 30 coins. */
class PowersTest{
  /** Chooses the power in the panel's slot, starts the level and uses the power once the word takes letters. */
  private static void use(GameHarness g, String slot, String power){
    // Slots are named by their index in GameConfig.powers, so slot "3" is the count checked in
    // powers[3].
    LevelSteps.press(g, "animator", slot);
    g.click("ok");
    LevelSteps.waitForInput(g);
    GameHarness.pause(1f);
    g.click(power);
  }

  @Test
  void theGuidedFirstPowerIsFreeAndALetterCosts30Coins(){
    try(GameHarness g=new GameHarness()){
      // Level 5 with guide level 5, 100 coins and three of each power.
      LevelSteps.enterLevelWithGuide(g, 5, 5, 100, 3, 3, 3, 3);
      assertTrue(LevelSteps.shown(g, "sound"), "the guide points at the new power");
      g.screenshot("target/powers-guided.png");
      LevelSteps.press(g, "animator", "0");
      g.click("ok");
      LevelSteps.waitForInput(g);
      g.waitUntil("the guided power", ()->((Actor)LevelSteps.field(g.game.getScreen(), "powerIcon")).isVisible(), 15);
      g.screenshot("target/powers-guided-icon.png");
      g.click(g.onGame(()->(Actor)LevelSteps.field(g.game.getScreen(), "powerIcon")));
      // The guided use leaves powers[0] at its starting 3.
      assertEquals(3, GameConfig.powers[0], "the guided use is free");
      assertEquals(10, GameConfig.helpLevel, "the next guide waits for level 10");
      g.screenshot("target/powers-freeze.png");
      GameHarness.pause(5.5f);
      String word=LevelSteps.word(g);
      g.click("help");
      // 100 − 30 = 70.
      assertEquals(70, GameScreen.coins, "a letter costs 30 coins");
      assertEquals(1, (int)(Integer)g.onGame(()->(Integer)LevelSteps.field(g.game.getScreen(), "revealedCount")));
      // The revealed letter becomes the whole input so far, the word's first character.
      assertEquals(word.substring(0, 1), g.onGame(()->(String)LevelSteps.field(g.game.getScreen(), "currentInput")));
      g.screenshot("target/powers-help.png");
    }
  }

  @Test
  void rocketTorchAndFallEachSpendOneUse(){
    try(GameHarness g=new GameHarness()){
      LevelSteps.enterLevel(g, 23, 500, 3, 3, 3, 3);
      use(g, "3", "rocket");
      assertEquals(2, GameConfig.powers[3]);
      // Waits for the word index to reach 1 before leaving the level.
      g.waitUntil("the next word", ()->(Integer)LevelSteps.field(g.game.getScreen(), "wordIndex")==1, 5);
      g.key(Input.Keys.BACK);
      GameHarness.pause(1.5f);
      g.screenshot("target/powers-back.png");
      // After back, the map's lev21 button is tapped, and the pause lets the level open before a
      // slot is chosen.
      g.click("lev21");
      GameHarness.pause(2.5f);
      use(g, "1", "torch");
      assertEquals(2, GameConfig.powers[1]);
      GameHarness.pause(0.7f);
      g.screenshot("target/powers-torch.png");
      g.key(Input.Keys.BACK);
      GameHarness.pause(1.5f);
      g.click("lev20");
      GameHarness.pause(2.5f);
      use(g, "2", "fall");
      assertEquals(2, GameConfig.powers[2]);
      GameHarness.pause(0.4f);
      g.screenshot("target/powers-fall.png");
    }
  }
}
