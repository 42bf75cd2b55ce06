/*
 * Drives a regular level into failure and through its recovery choices, and through the settings
 * panel's pause, store, resume and quit. Levels are entered with LevelSteps.enterLevel, and words
 * are failed by letting their time run out. A fail dialog counts as shown when the actor in the
 * screen's timer field reaches x 0, and as gone once that actor is at offsetX or beyond. Buttons
 * inside a panel are pressed with LevelSteps.press, given the panel's field and the button's name.
 */
package com.synovo.lingo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;

import app.assets.GameScreen;
import app.game.MainMenuScreen;

/** Job 5: pause, resume and quit a level; fail, then continue by video or coins, or restart. */
class FailTest{
  private static void failWord(GameHarness g){
    // One failed word is one forced time-out.
    LevelSteps.timeOut(g);
  }

  @Test
  void aFailedLevelContinuesByVideoOrFor100CoinsOrRestarts(){
    try(GameHarness g=new GameHarness()){
      LevelSteps.enterLevel(g, 23, 50, 3, 3, 3, 3);
      g.click("ok");
      failWord(g);
      failWord(g);
      // The first wait also checks that the field holds an Actor before reading its x, so a null
      // or any other value counts as not yet shown.
      g.waitUntil("the fail dialog", ()->LevelSteps.field(g.game.getScreen(), "timer") instanceof com.badlogic.gdx.scenes.scene2d.Actor
          && ((com.badlogic.gdx.scenes.scene2d.Actor)LevelSteps.field(g.game.getScreen(), "timer")).getX()==0, 10);
      g.screenshot("target/fail-video.png");
      LevelSteps.press(g, "timer", "continue_video");
      g.waitUntil("the continue", ()->((com.badlogic.gdx.scenes.scene2d.Actor)LevelSteps.field(g.game.getScreen(), "timer")).getX()>=GameScreen.offsetX, 10);
      // Continuing by video keeps the level going, now at word index 2.
      assertEquals(2, LevelSteps.wordIndex(g));
      // hourAdCount is raised to 10 before the next fail, and that dialog is then used through
      // continue_coin.
      g.onGame(()->{ GameScreen.hourAdCount=10; });
      failWord(g);
      g.waitUntil("the fail dialog", ()->((com.badlogic.gdx.scenes.scene2d.Actor)LevelSteps.field(g.game.getScreen(), "timer")).getX()==0, 10);
      g.screenshot("target/fail-coin.png");
      LevelSteps.press(g, "timer", "continue_coin");
      // With only 50 coins the press changes nothing but opens the coin store, which BACK then
      // closes.
      assertEquals(50, GameScreen.coins, "50 coins do not buy a continue");
      GameHarness.pause(0.5f);
      assertTrue(LevelSteps.shown(g, "storeModel"), "lacking coins opens the coin store");
      g.key(Input.Keys.BACK);
      GameHarness.pause(0.5f);
      g.onGame(()->{ GameScreen.coins=150; });
      LevelSteps.press(g, "timer", "continue_coin");
      // With 150 coins the continue costs 100, leaving 150 - 100 = 50.
      assertEquals(50, GameScreen.coins, "a continue costs 100 coins");
      g.waitUntil("the continue", ()->((com.badlogic.gdx.scenes.scene2d.Actor)LevelSteps.field(g.game.getScreen(), "timer")).getX()>=GameScreen.offsetX, 10);
      // The continue moves the level on to word index 3.
      assertEquals(3, LevelSteps.wordIndex(g));
      failWord(g);
      g.waitUntil("the lost level", ()->((com.badlogic.gdx.scenes.scene2d.Actor)LevelSteps.field(g.game.getScreen(), "timer")).getX()==0, 10);
      g.screenshot("target/fail-lost.png");
      // Restarting a lost level brings the level back to its power panel, the actor in the
      // animator field.
      LevelSteps.press(g, "timer", "restart");
      GameHarness.pause(2.5f);
      assertTrue(LevelSteps.shown(g, "animator"), "the level starts again at its power panel");
      g.screenshot("target/fail-restart.png");
    }
  }

  @Test
  void settingsPauseResumeAndQuitALevel(){
    try(GameHarness g=new GameHarness()){
      LevelSteps.enterLevel(g, 22, 100, 3, 3, 3, 3);
      g.click("ok");
      LevelSteps.waitForInput(g);
      // The settings button is clicked only once settingsImage is visible.
      g.waitUntil("the pause button", ()->((com.badlogic.gdx.scenes.scene2d.Actor)LevelSteps.field(g.game.getScreen(), "settingsImage")).isVisible(), 10);
      g.click("setting");
      // Clicking setting pauses the level at once.
      assertEquals(GameScreen.Phase.PAUSE, GameScreen.status);
      GameHarness.pause(0.5f);
      g.screenshot("target/settings-pause.png");
      LevelSteps.press(g, "scoreTracker", "store");
      GameHarness.pause(0.5f);
      assertTrue(LevelSteps.shown(g, "storeModel"), "the settings' store button opens the coin store");
      g.key(Input.Keys.BACK);
      GameHarness.pause(0.5f);
      LevelSteps.press(g, "scoreTracker", "close");
      // close resumes the level and hides the scoreTracker panel, while exit returns to the menu.
      assertEquals(GameScreen.Phase.RUNNING, GameScreen.status);
      GameHarness.pause(0.5f);
      assertFalse(LevelSteps.shown(g, "scoreTracker"));
      g.click("setting");
      GameHarness.pause(0.5f);
      LevelSteps.press(g, "scoreTracker", "exit");
      g.waitForScreen(MainMenuScreen.class, 10);
    }
  }
}
