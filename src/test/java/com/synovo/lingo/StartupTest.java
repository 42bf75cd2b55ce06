/*
 * Launches twice. On cleared saves the first launch must reach the menu with 100 coins at level 0,
 * and the second must restore these, with a rate of 20, from what the first one saved.
 */
package com.synovo.lingo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.assets.GameConfig;
import app.assets.GameScreen;
import app.game.MainMenuScreen;

class StartupTest{
  @Test
  void firstLaunchReachesTheMenuAndASecondLaunchReadsItsPreferences(){
    GameHarness.clearSaves();
    try(GameHarness game=new GameHarness().start()){
      game.waitForScreen(MainMenuScreen.class, 60);
      assertNotNull(game.find("play"));
      game.screenshot("menu.png");
      assertEquals(100, GameScreen.coins);
      assertEquals(0, GameConfig.level);
    }
    // The statics are set to -1 so that the second launch passes only if it loads them again.
    GameScreen.coins=-1;
    GameConfig.level=-1;
    GameScreen.rate=-1;
    try(GameHarness game=new GameHarness().start()){
      game.waitForScreen(MainMenuScreen.class, 60);
      assertEquals(100, GameScreen.coins);
      assertEquals(0, GameConfig.level);
      assertEquals(20, GameScreen.rate);
    }
  }
}
