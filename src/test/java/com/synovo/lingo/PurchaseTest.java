/*
 * Checks the purchase dialog held in the screen's wordChecker field, opened by pressing an empty
 * power slot in animator. Option 0 buys with coins, option 3 buys by video, and option 2 costs
 * more than the player has, which opens the coin store held in storeModel. Counts and coins are
 * read from GameConfig.powers and GameScreen.coins.
 */
package com.synovo.lingo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.assets.GameConfig;
import app.assets.GameScreen;

/** Job 7: buying powers with coins or by video, through the purchase dialog that event 10 opens. */
class PurchaseTest{
  @Test
  void anEmptyPowerOpensItsPurchaseWhichSellsForCoinsOrAVideoAndSendsToTheStoreWhenCoinsLack(){
    try(GameHarness g=new GameHarness()){
      // Powers 0, 3, 3, 3: slot 0 is empty, so pressing it opens the dialog instead of choosing
      // the power.
      LevelSteps.enterLevel(g, 22, 500, 0, 3, 3, 3);
      GameHarness.pause(1.5f);
      LevelSteps.press(g, "animator", "0");
      GameHarness.pause(0.5f);
      assertTrue(LevelSteps.shown(g, "wordChecker"), "the purchase dialog opens");
      assertFalse(LevelSteps.shown(g, "storeModel"));
      g.screenshot("target/purchase-open.png");
      LevelSteps.press(g, "wordChecker", "0");
      // Option 0 gives three of the power, 0 → 3, for 500 − 320 = 180 coins.
      assertEquals(3, GameConfig.powers[0]);
      assertEquals(320, GameScreen.coins);
      assertEquals(1, PlaySteps.ringActions(g, "progress"), "the bought power's ring turns at one speed");
      GameHarness.pause(0.5f);
      g.screenshot("target/purchase-bought.png");
      GameHarness.pause(2.5f);
      int ads=GameScreen.powerAdCount;
      LevelSteps.press(g, "wordChecker", "3");
      // The video adds one: 3 → 4, and powerAdCount rises by one.
      g.waitUntil("the video's power", ()->GameConfig.powers[0]==4, 10);
      assertEquals(ads+1, GameScreen.powerAdCount);
      GameHarness.pause(1.5f);
      assertFalse(LevelSteps.shown(g, "wordChecker"), "the dialog leaves after the video");
      LevelSteps.press(g, "animator", "1");
      LevelSteps.press(g, "animator", "0");
      GameHarness.pause(0.5f);
      // Emptied again so that pressing slot 0 reopens the dialog.
      g.onGame(()->{ GameConfig.powers[0]=0; });
      LevelSteps.press(g, "animator", "0");
      GameHarness.pause(0.5f);
      assertTrue(LevelSteps.shown(g, "wordChecker"));
      LevelSteps.press(g, "wordChecker", "2");
      // Option 2 costs 810, more than the 320 held, so nothing is spent.
      assertEquals(320, GameScreen.coins, "810 coins are more than the player has");
      GameHarness.pause(0.5f);
      assertTrue(LevelSteps.shown(g, "storeModel"), "lacking coins opens the coin store");
      g.screenshot("target/purchase-store.png");
    }
  }
}
