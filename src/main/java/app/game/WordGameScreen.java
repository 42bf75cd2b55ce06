/*
 * Runs a tutorial round of a word game: the player sees a hint, taps letter tiles to spell a
 * three-letter answer, and can ask for single letters, delete typed ones or run out of time. One
 * shared ClickListener routes every tap by actor name, and all of its branches write the same
 * state: current input, cursor, revealed prefix and per-position tile indices. checkAnswer is
 * reached when the input reaches the answer's length or when render sees the 15-second limit. It
 * scores or rolls back the word, then moves to the next word or to finishGame. helpStage drives
 * applyStageLayout, which slides cover bars, the hint panel and the mascot to walk the player
 * through each tutorial step.
 */
package app.game;

import app.assets.Assets;
import app.assets.GameConfig;
import app.ui.ResultsPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Arrays;

/**
 * Also acts as an InputProcessor so it gets key events before the stage. Its touch and scroll
 * handlers return false, so taps fall through to the stage actors and their listener.
 */
public class WordGameScreen extends GameScreen implements InputProcessor {
   /**
    * Set when the back key closes the scoreTracker panel and cleared by startGame. It is static,
    * so other screens can read the latest value.
    */
   public static boolean backPressed = false;
   /**
    * Grades the current word in checkAnswer: 0 counts as flawless, 1 as solved with a hint, and
    * anything higher goes to the default bucket. It is reset to 0 for each new word.
    */
   private int mistakeCount;
   /**
    * Hints used so far. During the tutorial (helpStage 4 or lower) the help branch refuses a hint
    * once this reaches 2.
    */
   private int helpCount;
   private AttemptsTable scoreBoard;
   private Image topBar;
   private Image middleBar;
   private Image lowerBar;
   private Image redFlash;
   private Image bottomBar;
   private Image mascotImage;
   private Table hintPanel;
   private Label hintLabel;
   private TextButton helpButton;
   private TextButton okButton;
   private ShortWordBoard letterRow;
   private TextButton deleteButton;
   private TextButton nextButton;
   private WordHintPanel answerRow;
   /**
    * Position of the current word in answers and hints, which also keys wordScores and the
    * scoreboard marks.
    */
   private int wordIndex;
   /**
    * Answer position where the next typed letter lands. It advances on a letter tap and moves back
    * on delete, but never below correctPrefix.
    */
   private int cursorPos;
   private int solvedCount;
   /**
    * Count of leading letters revealed by hints. Delete and wrong-answer rollback keep these, and
    * the next hint reveals the letter at this index.
    */
   private int correctPrefix;
   /**
    * Tutorial step that selects a case in applyStageLayout. It is raised by next_help taps, by a
    * hint in step 3, and by checkAnswer (to 3 after the first solve and to 6 after word index 1).
    */
   private int helpStage;
   /**
    * Lets render trigger the timeout checkAnswer only once per word. render clears it when firing,
    * and the next-word task sets it again.
    */
   private boolean awaitingStart;
   private boolean transitioning;
   /**
    * Gates letter taps and hints while an answer is being judged. checkAnswer clears it, and a 0.3
    * s timer (retry) or the 2 s next-word task sets it again.
    */
   private boolean inputEnabled;
   public static boolean levelDone;
   private ResultsPanel keyboard;
   private InputMultiplexer inputProcessors = new InputMultiplexer();
   private Array<String> answers = new Array<>();
   private Array<String> hints = new Array<>();
   /**
    * Tile index used at each answer position, or -1 when empty. Letter taps check it so the same
    * tile cannot be picked twice, and delete uses it to release the tile at the cursor.
    */
   private int[] typedIndices = new int[8];
   /**
    * Tile indices of the letters revealed by hints, -1 elsewhere. After a hint or a wrong answer
    * it is copied into typedIndices, so only the hinted picks stay.
    */
   private int[] letterIndices = new int[8];
   /**
    * Points per word index, filled with -1 by startGame. A word that times out never goes through
    * awardPoints, so its entry stays -1 when finishGame hands the array to the results panel.
    */
   private int[] wordScores = new int[12];
   /**
    * Runs at the end of the "+points" fly-up in checkAnswer, so the scoreboard total changes only
    * when the popup reaches it.
    */
   private Runnable refreshScoreTask = new Runnable() {
      public void run() {
         WordGameScreen.this.scoreBoard.setLevel(String.valueOf(GameConfig.dailyCounter));
      }
   };
   /**
    * Every tappable actor (letter tiles, word rows, help and delete buttons, next buttons) shares
    * this listener, and the actor's name decides which branch runs.
    */
   public ClickListener inputListener = new ClickListener() {
      // Used by the help branch after helpStage 4: the tile timer is paused and then restarted
      // through this runnable after a 2-second delay on animationTarget.
      private Runnable enableRow = new Runnable() {
         public void run() {
            WordGameScreen.this.letterRow.setRunning(true);
         }
      };
      private Runnable resetRow = new Runnable() {
         public void run() {
            WordGameScreen.this.letterRow.setTileRevealed(
               WordGameScreen.this.answers.get(WordGameScreen.this.wordIndex).length(), true);
            WordGameScreen.this.letterRow.setRunning(true);
         }
      };

      @Override
      public void clicked(InputEvent event, float x, float y) {
         // The tapped actor's name is the routing key. Letter tiles carry their letter and tile
         // index in the name, and result rows carry "word" plus an index.
         String name = event.getListenerActor().getName();
         // After game over, only result rows, the next_menu button and the store names are
         // handled, and every other tap is ignored.
         if (app.assets.GameScreen.status != app.assets.GameScreen.Phase.GAMEOVER
               || name.contains("word")
               || name.equals("next_menu")
               || name.equals("store")
               || name.equals("store1")) {
            if (name.equals("refresh")) {
            } else if (name.equals("next_menu")) {
               // Brings in the level-complete panel: the results keyboard slides off left, stats
               // slides to the origin after 0.25 s, the overlay shows after 0.75 s, and the hint
               // panel and next button appear after 1 s and 2 s.
               WordGameScreen.this.stats.showLevelComplete();
               WordGameScreen.this.flashOverlay.setVisible(true);
               WordGameScreen.this.keyboard.addAction(Actions.moveBy(-app.assets.GameScreen.offsetX, 0.0F, 0.25F));
               WordGameScreen.this.stats.addAction(Actions.sequence(Actions.delay(0.25F), Actions.moveTo(0.0F, 0.0F, 0.25F)));
               WordGameScreen.this.slideOverlay.addAction(Actions.sequence(Actions.delay(0.75F), Actions.show()));
               WordGameScreen.this.slideOverlay.setHeight(app.assets.GameScreen.offsetY);
               WordGameScreen.this.hintLabel.setText(WordGameScreen.this.wordBuilder.build("بیشتر دیگه نه\nتا دو اشتباه قبوله"));
               WordGameScreen.this.hintPanel.addAction(
                  Actions.sequence(Actions.scaleTo(0.5F, 0.5F), Actions.delay(1.0F), Actions.show(), Actions.scaleTo(1.0F, 1.0F, 0.25F))
               );
               WordGameScreen.this.nextButton.addAction(Actions.sequence(Actions.delay(2.0F), Actions.show()));
            } else if (name.equals("next_help")) {
               // The three buttons named next_help all land here. Each tap advances the tutorial
               // by one step.
               WordGameScreen.this.answerRow.pulseButton(0);
               ++WordGameScreen.this.helpStage;
               // Step 1 is the start of play, so showHelpIntro resets the round and lays out the
               // board. That reset path calls applyStageLayout itself, so it is not called again
               // here.
               if (WordGameScreen.this.helpStage == 1) {
                  WordGameScreen.this.showHelpIntro();
               } else {
                  WordGameScreen.this.applyStageLayout();
               }
            } else if (name.contains("word")) {
               // The index follows the four-character "word" prefix, so a row named word2 shows
               // answers[2] and hints[2] in the popup.
               int wordIndex = Integer.parseInt(String.valueOf(name.substring(4)));
               WordGameScreen.this.hintController
                  .setValues(WordGameScreen.this.answers.get(wordIndex), WordGameScreen.this.hints.get(wordIndex));
               WordGameScreen.this.hintController.setX(app.assets.GameScreen.offsetX / 2.0F - WordGameScreen.this.hintController.getWidth() / 2.0F);
               WordGameScreen.this.hintController.clearActions();
               // The popup starts at 0.6 scale, grows to full size over 0.25 s, stays 1 s, shrinks
               // again, then jumps to 1.1 × offsetX, off the right edge.
               WordGameScreen.this.hintController.addAction(
                  Actions.sequence(
                     Actions.scaleTo(0.6F, 0.6F),
                     Actions.scaleTo(1.0F, 1.0F, 0.25F),
                     Actions.delay(1.0F),
                     Actions.scaleTo(0.6F, 0.6F, 0.25F),
                     Actions.moveTo(app.assets.GameScreen.offsetX * 1.1F, WordGameScreen.this.hintController.getY())
                  )
               );
            } else if (name.equals("help")) {
               // During the tutorial, only two hints are allowed: a third tap while helpStage is 4
               // or lower does nothing.
               if (WordGameScreen.this.helpStage <= 4 && WordGameScreen.this.helpCount == 2) {
                  return;
               }

               if (!WordGameScreen.this.inputEnabled) {
                  app.assets.GameScreen.controller.showToast("سکه هات کمه!");
                  return;
               }

               ++WordGameScreen.this.helpCount;
               // In tutorial step 3, the second hint moves the tutorial on to step 4 before the
               // letter is revealed.
               if (WordGameScreen.this.helpStage == 3 && WordGameScreen.this.helpCount == 2) {
                  WordGameScreen.this.answerRow.pulseButton(0);
                  ++WordGameScreen.this.helpStage;
                  WordGameScreen.this.applyStageLayout();
               }

               // Past the tutorial steps, a hint pauses the tile timer for 2 seconds. Clearing
               // animationTarget first drops any earlier pending restart, so only the newest
               // 2-second delay applies.
               if (WordGameScreen.this.helpStage > 4) {
                  WordGameScreen.this.animationTarget.clearActions();
                  WordGameScreen.this.letterRow.setRunning(false);
                  WordGameScreen.this.animationTarget
                     .addAction(Actions.sequence(Actions.delay(2.0F), Actions.run(enableRow)));
               }

               String word = WordGameScreen.this.answers.get(WordGameScreen.this.wordIndex);
               // When every letter is already revealed, the hint does nothing more.
               if (WordGameScreen.this.correctPrefix < word.length()) {
                  if (app.assets.GameScreen.soundEnabled) {
                     Assets.INSTANCE.handles.hintSound.play(app.assets.GameScreen.volume * 0.9F);
                  }

                  // The word now counts as solved with a hint, not as a flawless one.
                  WordGameScreen.this.mistakeCount = 1;

                  // Throws away letters the player typed past the revealed prefix. The next two
                  // loops redraw the revealed letters and blank the rest of the answer row.
                  WordGameScreen.this.currentInput = WordGameScreen.this.currentInput.substring(0, WordGameScreen.this.correctPrefix);

                  for (int i = 0; i < WordGameScreen.this.correctPrefix; i++) {
                     char c = word.charAt(i);
                     WordGameScreen.this.answerRow.showLetter(c, i);
                  }

                  for (int i = WordGameScreen.this.correctPrefix; i < word.length(); i++) {
                     WordGameScreen.this.answerRow.showLetter(' ', i);
                  }

                  // Reveal the next correct letter of the answer
                  WordGameScreen.this.currentInput = WordGameScreen.this.currentInput + word.charAt(WordGameScreen.this.correctPrefix);
                  WordGameScreen.this.answerRow.showLetter(word.charAt(WordGameScreen.this.correctPrefix), WordGameScreen.this.correctPrefix);
                  // Finds which tile holds the needed letter. letterIndices is passed along with
                  // the word length, so tiles already used by earlier hints can be taken into
                  // account.
                  int index = WordGameScreen.this.letterRow.findTileIndex(word.charAt(WordGameScreen.this.correctPrefix), word.length(), WordGameScreen.this.letterIndices);
                  WordGameScreen.this.letterIndices[WordGameScreen.this.correctPrefix] = index;

                  // Copying letterIndices over typedIndices frees every tile the player picked by
                  // hand, so only hinted positions stay occupied.
                  for (int i = 0; i < WordGameScreen.this.typedIndices.length; i++) {
                     WordGameScreen.this.typedIndices[i] = WordGameScreen.this.letterIndices[i];
                  }

                  WordGameScreen.this.letterRow.updateTileColors(word.length(), WordGameScreen.this.letterIndices);
                  // Example: a three-letter word with correctPrefix 1 and two letters typed is cut
                  // to its first letter, the second letter is revealed, and both correctPrefix and
                  // cursorPos become 2.
                  WordGameScreen.this.correctPrefix++;
                  WordGameScreen.this.cursorPos = WordGameScreen.this.correctPrefix;
                  // A hint that completes the word submits it at once, just as a typed last letter
                  // does.
                  if (WordGameScreen.this.currentInput.length() == word.length()) {
                     WordGameScreen.this.checkAnswer();
                  }
               }
            } else if (name.equals("delete")) {
               // Delete cannot go into the hinted prefix. With correctPrefix 2 and cursorPos 2,
               // the tap is ignored.
               if (WordGameScreen.this.cursorPos > WordGameScreen.this.correctPrefix) {
                  if (WordGameScreen.this.currentInput.length() > 0) {
                     WordGameScreen.this.currentInput = WordGameScreen.this.currentInput.substring(0, WordGameScreen.this.currentInput.length() - 1);
                  }

                  if (WordGameScreen.this.cursorPos > 0) {
                     WordGameScreen.this.cursorPos--;
                  }

                  WordGameScreen.this.answerRow.clearTile(WordGameScreen.this.cursorPos);
                  // The tile recorded at the slot being cleared is released back to the board, and
                  // the slot becomes empty (-1).
                  WordGameScreen.this.letterRow.registerPick(WordGameScreen.this.typedIndices[WordGameScreen.this.cursorPos], true, false);
                  WordGameScreen.this.typedIndices[WordGameScreen.this.cursorPos] = -1;
               }
            } else if (!WordGameScreen.this.inputEnabled) {
            } else {
               // Letter tiles are named as the letter followed by the tile index
               int index = Integer.parseInt(String.valueOf(name.charAt(1)));

               // A tile already in use at any answer position cannot be picked again, which stops
               // one tile from filling two slots.
               for (int ix = 0; ix < WordGameScreen.this.typedIndices.length; ix++) {
                  if (WordGameScreen.this.typedIndices[ix] == index) {
                     return;
                  }
               }

               WordGameScreen.this.currentInput = WordGameScreen.this.currentInput + name.charAt(0);
               WordGameScreen.this.answerRow.showLetter(name.charAt(0), WordGameScreen.this.cursorPos);
               WordGameScreen.this.typedIndices[WordGameScreen.this.cursorPos] = index;
               if (app.assets.GameScreen.soundEnabled) {
                  Assets.INSTANCE.handles.letterSounds[0].play(app.assets.GameScreen.volume * 0.5F);
               }

               // Before tutorial step 3 the last flag passed to registerPick is true, and from
               // step 3 on it is false.
               if (WordGameScreen.this.helpStage < 3) {
                  WordGameScreen.this.letterRow.registerPick(index, false, true);
               } else {
                  WordGameScreen.this.letterRow.registerPick(index, false, false);
               }

               // In tutorial step 2, the mascot follows the player as they type the prefixes of
               // the first answer: left by 0.18 × offsetX after one letter, right by 0.36 × after
               // two, and off the right edge after the full word.
               if (WordGameScreen.this.helpStage == 2) {
                  if (WordGameScreen.this.currentInput.equals("م")) {
                     WordGameScreen.this.mascotImage.addAction(Actions.moveBy(-app.assets.GameScreen.offsetX * 0.18F, 0.0F, 0.25F));
                  }

                  if (WordGameScreen.this.currentInput.equals("ما")) {
                     WordGameScreen.this.mascotImage.addAction(Actions.moveBy(app.assets.GameScreen.offsetX * 0.36F, 0.0F, 0.25F));
                  }

                  if (WordGameScreen.this.currentInput.equals("ماه")) {
                     WordGameScreen.this.mascotImage.setX(app.assets.GameScreen.offsetX * 1.2F);
                  }
               }

               WordGameScreen.this.cursorPos++;
               // A full-length input is judged at once, whether or not it is correct.
               if (WordGameScreen.this.currentInput.length() == WordGameScreen.this.answers.get(WordGameScreen.this.wordIndex).length()) {
                  WordGameScreen.this.checkAnswer();
               }

               event.getListenerActor()
                  .addAction(
                     Actions.sequence(
                        Actions.scaleTo(1.2F, 1.2F, 0.2F),
                        Actions.scaleTo(1.0F, 1.0F, 0.2F)
                     )
                  );
            }
         }
      }

      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
      }

      @Override
      public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
      }
   };

   /**
    * Passes the shared game object to the base screen. Actors and state are built in show and
    * startGame, not here.
    */
   public WordGameScreen(app.assets.GameScreen game) {
      super(game);
   }

   /**
    * Converts the tile timer's elapsed seconds into this word's points, adds them to the daily
    * counter and stores them in wordScores. It is called only on a correct answer.
    */
   private void awardPoints() {
      float elapsed = this.letterRow.getElapsedTime();
      int points = 200;
      // Fast answers score more. If floor gives 3, this branch gives 200 - 2*20 = 160. If it gives
      // 0, the result is 220, which the cap below brings back to 200.
      if (elapsed <= 6.0F) {
         // Example: 4.7 s gives a floor of 4, so 200 - 3 × 20 = 140. Exactly 6.0 s gives 200 - 100
         // = 100.
         points = 200 - (MathUtils.floor(elapsed) - 1) * 20;
      } else if (elapsed <= 14.0F) {
         // For example, a floor of 10 gives 150 - 100 = 50, and a floor of 14 gives 10. From there
         // on, the score is a flat 10.
         points = 150 - MathUtils.floor(elapsed) * 10;
      } else {
         points = 10;
      }

      if (points > 200) {
         points = 200;
      }

      // A crit counts only for an answer within 2 seconds that used no hint.
      if (elapsed <= 2.0F && this.mistakeCount == 0) {
         ++this.defaultData.crits;
      }

      this.wordScores[this.wordIndex] = points;
      // dailyCounter holds the running total for this round. startGame sets it to 0, and
      // finishGame adds it to the flower balance.
      GameConfig.dailyCounter += points;
   }

   /**
    * Resets every per-round field, flag and array, loads the four answer and hint pairs, shows the
    * first word, and sets the status to RUNNING. It ends by calling applyStageLayout for the
    * current helpStage.
    */
   private void startGame() {
      this.effects.setActive(true);
      this.counter.setSnowing(true);
      this.transitioning = false;
      levelDone = false;
      this.loaded = false;
      this.inputEnabled = true;
      this.awaitingStart = true;
      backPressed = false;
      this.currentInput = "";
      this.mistakeCount = 0;
      this.correctPrefix = 0;
      this.cursorPos = 0;
      this.defaultData.reset();
      this.solvedCount = 0;
      this.wordIndex = 0;
      GameConfig.dailyCounter = 0;
      this.scoreBoard.setLevel("0");
      // All three index arrays use -1 for "empty", which the duplicate-tile check and the results
      // panel rely on.
      Arrays.fill(this.typedIndices, -1);
      Arrays.fill(this.wordScores, -1);
      Arrays.fill(this.letterIndices, -1);
      this.settingsImage.clearActions();
      this.settingsImage.addAction(Actions.moveTo(this.unit * 0.5F, this.settingsImage.getY(), 0.4F));
      // The pairs are appended in matching order, so answers.get(i) and hints.get(i) belong
      // together. Each answer is three characters long, which the length - 3 slot index in
      // checkAnswer maps to slot 0.
      this.answers.add("ماه");
      this.hints.add("سی روز");
      this.answers.add("کاه");
      this.hints.add("خوراکی گاو");
      this.answers.add("سیر");
      this.hints.add("مخالف گرسنه");
      this.answers.add("پیر");
      this.hints.add("مخالف جوان");
      this.scoreBoard.setProgress(this.solvedCount);
      this.answerRow.setWord(this.processInput(this.hints.get(this.wordIndex)), this.answers.get(this.wordIndex).length(), false);
      // The letter row waits below the screen, at 1.5 × its height under zero, until an enterBoard
      // call brings it up.
      this.letterRow.setPosition((app.assets.GameScreen.offsetX - this.letterRow.getWidth()) / 2.0F, -this.letterRow.getHeight() * 1.5F);
      this.letterRow.setWord(this.answers.get(this.wordIndex));
      if (app.assets.GameScreen.musicEnabled) {
         // Background music starts 2 seconds after the round begins, and only if music is enabled
         // at the moment of scheduling.
         Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
               Assets.INSTANCE.handles.spareMusic.play();
            }
         }, 2.0F);
      }

      app.assets.GameScreen.status = app.assets.GameScreen.Phase.RUNNING;
      this.applyStageLayout();
   }

   /**
    * Ends the round: saves level 1 and the new flower balance, gives the scores to the results
    * panel, and slides the game board away. The results panel appears 2 seconds later, after the
    * victory music that starts at 1 s.
    */
   private void finishGame() {
      GameConfig.level = 1;
      GameConfig.sessionIndex = 1;
      savePreference("level", String.valueOf(GameConfig.level));
      Timer.schedule(new Timer.Task() {
         @Override
         public void run() {
            if (app.assets.GameScreen.musicEnabled) {
               Assets z = Assets.INSTANCE;
               z.handles.victoryMusics[0].play();
               z.handles.victoryMusics[1].play();
            }
         }
      }, 1.0F);
      // The round's dailyCounter total is added to the stored flower balance and saved at once.
      app.assets.GameScreen.flowers += GameConfig.dailyCounter;
      savePreference("flower", String.valueOf(app.assets.GameScreen.flowers));
      this.keyboard.setResults(this.wordScores, this.answers);
      Timer.schedule(new Timer.Task() {
         @Override
         public void run() {
            // Runs 2 seconds later. It shows the results panel at the origin, a half-height
            // overlay and a hint above the panel, then the next button after another 2 s.
            WordGameScreen.this.flashOverlay.setVisible(true);
            WordGameScreen.this.keyboard.addAction(Actions.moveTo(0.0F, 0.0F, 0.25F));
            WordGameScreen.this.slideOverlay.setHeight(app.assets.GameScreen.offsetY / 2.0F);
            WordGameScreen.this.slideOverlay
               .addAction(Actions.sequence(Actions.moveTo(0.0F, WordGameScreen.this.slideOverlay.getY())));
            WordGameScreen.this.hintLabel.setText(WordGameScreen.this.wordBuilder.build("برای دیدن معنی، روی کلمه بزن"));
            WordGameScreen.this.hintPanel.setPosition(0.0F, app.assets.GameScreen.offsetY * 0.25F);
            WordGameScreen.this.hintPanel.addAction(
               Actions.sequence(Actions.scaleTo(0.5F, 0.5F), Actions.delay(1.0F), Actions.show(), Actions.scaleTo(1.0F, 1.0F, 0.25F))
            );
            WordGameScreen.this.nextButton.addAction(Actions.sequence(Actions.delay(2.0F), Actions.show()));
         }
      }, 2.0F);
      // The settings icon gets two move actions in a row, both ending off the left edge.
      // clearActions is not called first, so both run together.
      this.settingsImage.addAction(Actions.moveTo(-this.settingsImage.getWidth() * 1.2F, this.settingsImage.getY(), 0.4F));
      this.animationTarget.clearActions();
      Assets.INSTANCE.handles.spareMusic.stop();
      this.scoreBoard.addAction(Actions.sequence(Actions.delay(0.5F), Actions.moveBy(0.0F, this.scoreBoard.getHeight(), 0.25F)));
      this.settingsImage
         .addAction(
            Actions.sequence(
               Actions.delay(0.5F), Actions.moveTo(-this.settingsImage.getWidth(), this.settingsImage.getY(), 0.25F)
            )
         );
      // The delete button drops out of view by its own height, which reverses the rise that
      // showHelpIntro gave it.
      this.deleteButton.addAction(Actions.sequence(Actions.delay(0.5F), Actions.moveBy(0.0F, -this.deleteButton.getHeight(), 0.25F)));
   }

   // Arranges the tutorial overlays for the current help stage
   private void applyStageLayout() {
      switch (this.helpStage) {
         // Step 0 is the welcome: after 0.5 s the intro text button and the OK button pop in from
         // a quarter scale, and both are named next_help.
         case 0:
            this.helpButton
               .addAction(
                  Actions.sequence(
                     Actions.hide(),
                     Actions.delay(0.5F),
                     Actions.moveTo(0.0F, this.helpButton.getY()),
                     Actions.scaleTo(0.25F, 0.25F),
                     Actions.show(),
                     Actions.scaleTo(1.0F, 1.0F, 0.5F)
                  )
               );
            this.okButton
               .addAction(
                  Actions.sequence(
                     Actions.hide(),
                     Actions.delay(0.5F),
                     Actions.moveTo(app.assets.GameScreen.offsetX / 2.0F - this.okButton.getWidth() / 2.0F, this.okButton.getY()),
                     Actions.scaleTo(0.25F, 0.25F),
                     Actions.show(),
                     Actions.scaleTo(1.0F, 1.0F, 0.5F)
                  )
               );
            break;
         // Step 1 points at the hint row. The middle bar stays off while the other bars slide back
         // after 1 s, so only the answer area is uncovered. The hint panel and next button show
         // near the top.
         case 1:
            // Both welcome buttons jump to 1.1 × offsetX, past the right edge. setX takes effect
            // at once, unlike queued actions.
            this.helpButton.setX(app.assets.GameScreen.offsetX * 1.1F);
            this.okButton.setX(app.assets.GameScreen.offsetX * 1.1F);
            this.topBar
               .addAction(
                  Actions.sequence(
                     Actions.moveBy(-this.topBar.getWidth(), 0.0F),
                     Actions.delay(1.0F),
                     Actions.moveBy(this.topBar.getWidth(), 0.0F, 0.25F)
                  )
               );
            this.middleBar.addAction(Actions.sequence(Actions.moveBy(-this.middleBar.getWidth(), 0.0F)));
            this.lowerBar
               .addAction(
                  Actions.sequence(
                     Actions.moveBy(-this.lowerBar.getWidth(), 0.0F),
                     Actions.delay(1.0F),
                     Actions.moveBy(this.lowerBar.getWidth(), 0.0F, 0.25F)
                  )
               );
            this.bottomBar
               .addAction(
                  Actions.sequence(
                     Actions.moveBy(-this.bottomBar.getWidth(), 0.0F),
                     Actions.delay(1.0F),
                     Actions.moveBy(this.bottomBar.getWidth(), 0.0F, 0.25F)
                  )
               );
            // The tile timer is stopped while the player reads the hint row, so this step uses up
            // none of the 15 seconds.
            this.letterRow.setRunning(false);
            this.hintLabel.setText(this.wordBuilder.build("معنی کلمه اینجاس"));
            this.nextButton.addAction(Actions.sequence(Actions.hide(), Actions.scaleTo(0.7F, 0.7F), Actions.delay(3.0F), Actions.show(), Actions.scaleTo(1.0F, 1.0F, 0.25F)));
            this.hintPanel.setPosition(0.0F, app.assets.GameScreen.offsetY - this.answerRow.getHeight() * 1.5F);
            this.hintPanel
               .addAction(
                  Actions.sequence(Actions.hide(), Actions.scaleTo(0.5F, 0.5F), Actions.delay(1.0F), Actions.show(), Actions.scaleTo(1.0F, 1.0F, 0.25F))
               );
            this.answerRow.setButtonsHidden(true, true);
            this.answerRow.pulseButton(1);
            this.mascotImage
               .addAction(Actions.sequence(Actions.delay(3.0F), Actions.moveTo(app.assets.GameScreen.offsetX * 0.85F, this.hintPanel.getY() - this.mascotImage.getHeight() * 0.5F)));
            break;
         // Step 2 asks for the first word: the lower bar slides off to uncover the letter tiles
         // and the middle bar slides back over the answer row. The hint panel sits over the letter
         // row.
         case 2:
            this.lowerBar.addAction(Actions.sequence(Actions.moveBy(-this.lowerBar.getWidth(), 0.0F, 0.25F)));
            this.middleBar.addAction(Actions.sequence(Actions.moveBy(this.middleBar.getWidth(), 0.0F, 0.25F)));
            this.hintLabel.setText(this.wordBuilder.build("با این حرفا کلمه ماه رو بساز"));
            this.nextButton.addAction(Actions.hide());
            this.hintPanel.setPosition(0.0F, this.letterRow.getY() + this.letterRow.getHeight() / 2.0F);
            this.hintPanel.addAction(Actions.sequence(Actions.hide(), Actions.scaleTo(0.5F, 0.5F), Actions.show(), Actions.scaleTo(1.0F, 1.0F, 0.25F)));
            this.letterRow.pulseHint(-1);
            this.mascotImage.setPosition(app.assets.GameScreen.offsetX / 2.0F, this.letterRow.getY() - this.mascotImage.getHeight() * 0.75F);
            break;
         // Step 3 follows the first solve. All bars except the lower one leave and come back after
         // 3 s, the hint points at the help button, and the mascot swings up under the answer row
         // 3.5 s in.
         case 3:
            this.topBar
               .addAction(
                  Actions.sequence(
                     Actions.moveBy(-this.topBar.getWidth(), 0.0F),
                     Actions.delay(3.0F),
                     Actions.moveBy(this.topBar.getWidth(), 0.0F, 0.25F)
                  )
               );
            this.middleBar.addAction(Actions.sequence(Actions.moveBy(-this.middleBar.getWidth(), 0.0F)));
            this.lowerBar.addAction(Actions.sequence(Actions.delay(3.0F), Actions.moveBy(this.lowerBar.getWidth(), 0.0F, 0.25F)));
            this.bottomBar
               .addAction(
                  Actions.sequence(
                     Actions.moveBy(-this.bottomBar.getWidth(), 0.0F),
                     Actions.delay(3.0F),
                     Actions.moveBy(this.bottomBar.getWidth(), 0.0F, 0.25F)
                  )
               );
            this.hintLabel.setText(this.wordBuilder.build("اینجا رو بزن تا کمکت کنم"));
            this.hintPanel.setPosition(0.0F, app.assets.GameScreen.offsetY - this.answerRow.getHeight() * 1.5F);
            this.hintPanel
               .addAction(
                  Actions.sequence(Actions.hide(), Actions.scaleTo(0.5F, 0.5F), Actions.delay(3.0F), Actions.show(), Actions.scaleTo(1.0F, 1.0F, 0.25F))
               );
            this.answerRow.pulseButton(2);
            this.letterRow.pulseHint(2);
            this.mascotImage
               .addAction(
                  Actions.sequence(
                     Actions.delay(3.5F),
                     Actions.rotateBy(-75.0F),
                     Actions.moveTo(this.mascotImage.getX(), this.answerRow.getY() - this.mascotImage.getHeight() * 0.6F),
                     Actions.moveTo(
                        app.assets.GameScreen.offsetX - this.mascotImage.getWidth() * 1.5F, this.answerRow.getY() - this.mascotImage.getHeight() * 0.6F, 0.25F
                     )
                  )
               );
            break;
         // Step 4 follows the second tutorial hint. It brings the red time strip in from 1.2 ×
         // offsetX to x = 0, with a hint about the time window. The next button shows after 3 s.
         case 4:
            this.mascotImage.addAction(Actions.moveTo(app.assets.GameScreen.offsetX * 1.2F, this.mascotImage.getY(), 0.2F));
            this.mascotImage.setRotation(0.0F);
            this.lowerBar.addAction(Actions.sequence(Actions.moveBy(-this.lowerBar.getWidth(), 0.0F, 0.25F)));
            this.middleBar.addAction(Actions.sequence(Actions.delay(0.25F), Actions.moveBy(this.middleBar.getWidth(), 0.0F, 0.25F)));
            this.hintLabel.setText(this.wordBuilder.build(" کلمه رو بزنی\nتوی محدوده قرمز فرصت داری"));
            this.hintPanel.setPosition(0.0F, app.assets.GameScreen.offsetY / 2.0F);
            this.hintPanel
               .addAction(
                  Actions.sequence(Actions.hide(), Actions.scaleTo(0.5F, 0.5F), Actions.delay(1.0F), Actions.show(), Actions.scaleTo(1.0F, 1.0F, 0.25F))
               );
            this.nextButton.addAction(Actions.sequence(Actions.delay(3.0F), Actions.show()));
            this.redFlash.addAction(Actions.sequence(Actions.delay(0.5F), Actions.moveTo(0.0F, this.redFlash.getY(), 0.25F)));
            this.mascotImage
               .addAction(Actions.sequence(Actions.delay(3.0F), Actions.moveTo(app.assets.GameScreen.offsetX * 0.85F, this.hintPanel.getY() - this.mascotImage.getHeight() * 0.5F)));
            break;
         // Step 5 is plain play: the mascot, the bars, the red strip and the hint panel leave, and
         // the tile timer is hurried and started.
         case 5:
            this.mascotImage.addAction(Actions.moveTo(app.assets.GameScreen.offsetX * 1.2F, this.mascotImage.getY(), 0.2F));
            this.topBar.addAction(Actions.sequence(Actions.moveBy(-this.topBar.getWidth(), 0.0F, 0.25F)));
            this.middleBar.addAction(Actions.sequence(Actions.moveBy(-this.middleBar.getWidth(), 0.0F, 0.25F)));
            this.redFlash.addAction(Actions.sequence(Actions.moveBy(-this.redFlash.getWidth(), 0.0F, 0.25F)));
            this.lowerBar.addAction(Actions.sequence(Actions.moveBy(-this.lowerBar.getWidth(), 0.0F, 0.25F)));
            this.hintPanel.addAction(Actions.hide());
            this.letterRow.hurryTimer();
            this.letterRow.setRunning(true);
            break;
         // Step 6 follows word index 1. The bars return after 3 s, and the bottom bar slides off
         // at 3.5 s to uncover the delete button, which the hint then explains.
         case 6:
            this.topBar.addAction(Actions.sequence(Actions.delay(3.0F), Actions.moveBy(this.topBar.getWidth(), 0.0F, 0.25F)));
            this.middleBar.addAction(Actions.sequence(Actions.delay(3.0F), Actions.moveBy(this.middleBar.getWidth(), 0.0F, 0.25F)));
            // moveTo(0) is used here instead of moveBy, so the lower bar returns to x = 0 whatever
            // offset earlier steps left it at.
            this.lowerBar.addAction(Actions.sequence(Actions.delay(3.0F), Actions.moveTo(0.0F, this.lowerBar.getY(), 0.25F)));
            this.bottomBar.addAction(Actions.sequence(Actions.delay(3.5F), Actions.moveBy(-this.bottomBar.getWidth(), 0.0F, 0.25F)));
            this.hintLabel.setText(this.wordBuilder.build(" تا حرف اشتباه پاک بشه\nاینجا رو فشار بده"));
            this.hintPanel.setPosition(0.0F, this.deleteButton.getHeight());
            this.hintPanel
               .addAction(
                  Actions.sequence(Actions.hide(), Actions.scaleTo(0.5F, 0.5F), Actions.delay(3.0F), Actions.show(), Actions.scaleTo(1.0F, 1.0F, 0.25F))
               );
            this.nextButton.addAction(Actions.sequence(Actions.delay(6.0F), Actions.show()));
            this.mascotImage
               .addAction(Actions.sequence(Actions.delay(3.0F), Actions.moveTo(app.assets.GameScreen.offsetX * 0.85F, this.hintPanel.getY() - this.mascotImage.getHeight() * 0.5F)));
            break;
         // Step 7 works like step 5: it clears the covers and restarts a hurried timer. Because
         // helpStage is now 7 or more, later words come in through enterBoard instead of
         // enterBoardSimple.
         case 7:
            this.mascotImage.addAction(Actions.moveTo(app.assets.GameScreen.offsetX * 1.2F, this.mascotImage.getY(), 0.2F));
            this.topBar.addAction(Actions.sequence(Actions.moveBy(-this.topBar.getWidth(), 0.0F, 0.25F)));
            this.middleBar.addAction(Actions.sequence(Actions.moveBy(-this.middleBar.getWidth(), 0.0F, 0.25F)));
            this.lowerBar.addAction(Actions.sequence(Actions.moveBy(-this.lowerBar.getWidth(), 0.0F, 0.25F)));
            this.hintPanel.addAction(Actions.hide());
            this.letterRow.hurryTimer();
            this.letterRow.setRunning(true);
            break;
         // Steps 8 and 9 only hide the slide overlay and the hint panel.
         case 8:
            this.slideOverlay.addAction(Actions.hide());
            this.hintPanel.addAction(Actions.hide());
            break;
         case 9:
            this.slideOverlay.addAction(Actions.hide());
            this.hintPanel.addAction(Actions.hide());
      }
   }

   /**
    * Called at tutorial step 1. It restarts the round through startGame, then brings the
    * scoreboard, answer row, letter row and delete button into view.
    */
   private void showHelpIntro() {
      this.startGame();
      // The slide of height runs after a 0.5 s delay. By then the setPosition below has put the
      // scoreboard at offsetY, so it ends at offsetY minus its height.
      this.scoreBoard.addAction(Actions.sequence(Actions.delay(0.5F), Actions.moveBy(0.0F, -this.scoreBoard.getHeight(), 0.25F)));
      this.flashOverlay.setVisible(false);
      this.answerRow.slideIn();
      // The rise is delayed by 1 s, so it starts from the -height position set two lines below and
      // ends at y = 0.
      this.deleteButton.addAction(Actions.sequence(Actions.delay(1.0F), Actions.moveBy(0.0F, this.deleteButton.getHeight(), 0.5F)));
      this.letterRow.enterBoardSimple(this.deleteButton.getHeight() * 1.1F);
      this.deleteButton.setPosition((app.assets.GameScreen.offsetX - this.deleteButton.getWidth()) / 2.0F, -this.deleteButton.getHeight());
      this.scoreBoard
         .setPosition(
            (app.assets.GameScreen.offsetX - this.settingsImage.getWidth()) / 2.0F - this.scoreBoard.getWidth() / 2.0F + this.settingsImage.getWidth(),
            app.assets.GameScreen.offsetY
         );
      // A zero-length fadeIn restores full alpha. This undoes the fadeOut that the back key can
      // apply to these same actors.
      this.scoreBoard.addAction(Actions.fadeIn(0.0F));
      this.answerRow.addAction(Actions.fadeIn(0.0F));
      this.letterRow.addAction(Actions.fadeIn(0.0F));
      this.deleteButton.addAction(Actions.fadeIn(0.0F));
   }

   /**
    * Judges the current input and takes one of three paths. On a match it scores and marks
    * success. On a wrong word with time left it rolls back to the hinted prefix and returns. On
    * timeout it marks failure. The match and timeout paths then reset the per-word state and
    * either load the next word after 2 s or end the round.
    */
   private void checkAnswer() {
      this.inputEnabled = false;
      // A timeout with the correct letters already in place still counts as correct, because the
      // match test comes before the time test.
      if (this.currentInput.equals(this.answers.get(this.wordIndex))) {
         if (app.assets.GameScreen.soundEnabled) {
            Assets.INSTANCE.handles.correctSound.play(app.assets.GameScreen.volume * 0.25F);
         }

         switch (this.mistakeCount) {
            case 0:
               this.defaultData.damage++;
               break;
            case 1:
               this.defaultData.posX++;
               break;
            default:
               this.defaultData.posY++;
         }

         // Tallies solves by word length, where a length of 3 goes to slot 0.
         this.defaultData.slotCounts[this.answers.get(this.wordIndex).length() - 3]++;
         this.letterRow.setRunning(false);
         this.answerRow.slideOutRight();
         this.letterRow.slideOut();
         this.solvedCount++;
         // The first solved word starts tutorial step 3.
         if (this.solvedCount == 1) {
            this.helpStage = 3;
            this.applyStageLayout();
         }

         this.awardPoints();
         this.answerButton.setPosition(app.assets.GameScreen.offsetX / 2.0F - this.answerButton.getWidth() / 2.0F, app.assets.GameScreen.offsetY / 2.0F);
         this.answerButton.setText("+" + String.valueOf(this.wordScores[this.wordIndex]));
         // Example: a 160-point word shows "+160" at 3× scale, flies toward the scoreboard, then
         // resets off-screen at the bottom left. refreshScoreTask then writes the new total.
         this.answerButton
            .addAction(
               Actions.sequence(
                  Actions.scaleTo(3.0F, 3.0F, 0.15F),
                  Actions.delay(0.5F),
                  Actions.moveTo(app.assets.GameScreen.offsetX * 0.35F, this.scoreBoard.getY() + this.scoreBoard.getHeight() * 0.35F, 0.5F),
                  Actions.hide(),
                  Actions.scaleTo(1.0F, 1.0F),
                  Actions.moveTo(-this.answerButton.getWidth(), -this.answerButton.getHeight()),
                  Actions.show(),
                  Actions.run(this.refreshScoreTask)
               )
            );
         this.scoreBoard.markAttempt(this.wordIndex, true);
      } else if (this.letterRow.getElapsedTime() < 15.0F) {
         // Wrong word while time remains: roll back to the revealed prefix and retry
         if (app.assets.GameScreen.soundEnabled) {
            Assets.INSTANCE.handles.wrongSound.play(app.assets.GameScreen.volume * 0.15F);
         }

         this.letterRow.flashAndShake(this.answers.get(this.wordIndex), this.letterIndices);
         // Answer tiles past correctPrefix are cleared after 0.25 s, so the wrong letters are
         // visible briefly before they go away.
         this.answerRow.resetTilesDelayed(this.answers.get(this.wordIndex).length(), this.correctPrefix, 0.25F);
         this.currentInput = this.currentInput.substring(0, this.correctPrefix);
         this.cursorPos = this.correctPrefix;

         for (int i = 0; i < this.typedIndices.length; i++) {
            this.typedIndices[i] = this.letterIndices[i];
         }

         // inputEnabled stays false for 0.3 s, so taps during the shake are ignored.
         Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
               WordGameScreen.this.inputEnabled = true;
            }
         }, 0.3F);
         if (this.helpStage == 2) {
            this.letterRow.pulseHint(1);
            this.mascotImage.setX(app.assets.GameScreen.offsetX / 2.0F);
         }

         return;
      } else {
         // Timeout path: the word counts as missed, no points are given, and its wordScores entry
         // stays -1.
         this.letterRow.setRunning(false);
         this.answerRow.slideOut();
         this.letterRow.slideUp();
         this.defaultData.heal++;
         this.defaultData.slotTotals[this.answers.get(this.wordIndex).length() - 3]++;
         this.scoreBoard.markAttempt(this.wordIndex, false);
      }

      if (this.helpStage == 2) {
         this.letterRow.pulseHint(2);
      }

      // Finishing word index 1, solved or not, starts tutorial step 6.
      if (this.wordIndex == 1) {
         this.helpStage = 6;
         this.applyStageLayout();
      }

      this.currentInput = "";
      this.mistakeCount = 0;
      this.cursorPos = 0;
      this.animationTarget.clearActions();
      // Unlike the retry path, correctPrefix 0 clears every tile, and the 1.5 s delay lets the
      // slide-out animations finish first.
      this.answerRow.resetTilesDelayed(this.answers.get(this.wordIndex).length(), 0, 1.5F);
      Arrays.fill(this.typedIndices, -1);
      // With four answers, the fourth word (index 3) ends the round, and no timer task is
      // scheduled to re-enable input.
      if (this.wordIndex >= this.answers.size - 1) {
         this.finishGame();
      } else {
         this.wordIndex++;
         this.correctPrefix = 0;
         Arrays.fill(this.letterIndices, -1);
         // The next word is loaded 2 seconds later, so the outgoing rows can slide away first.
         // wordIndex has already moved on, so the task reads the new word.
         Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
               WordGameScreen.this.answerRow.slideIn();
               WordGameScreen.this.answerRow.setWord(WordGameScreen.this.processInput(WordGameScreen.this.hints.get(WordGameScreen.this.wordIndex)), WordGameScreen.this.answers.get(WordGameScreen.this.wordIndex).length(), false);
               if (WordGameScreen.this.helpStage < 7) {
                  WordGameScreen.this.letterRow.enterBoardSimple(WordGameScreen.this.deleteButton.getHeight() * 1.1F);
               } else {
                  WordGameScreen.this.letterRow.enterBoard(WordGameScreen.this.deleteButton.getHeight() * 1.1F);
               }

               WordGameScreen.this.letterRow.setWord(WordGameScreen.this.answers.get(WordGameScreen.this.wordIndex));
               // Re-arms the timeout check in render for the new word.
               WordGameScreen.this.awaitingStart = true;
               WordGameScreen.this.inputEnabled = true;
            }
         }, 2.0F);
      }
   }

   /**
    * Called from every render while attempts is above zero, but it acts only when attempts is
    * exactly 5.
    */
   private void returnToMenu() {
      // At five attempts the counter is reset and the screen moves to LevelScreen. This screen is
      // disposed right after the switch, so it must not be used afterwards.
      if (app.assets.GameScreen.attempts == 5) {
         app.assets.GameScreen.attempts = 0;
         this.counter.resetLayer();
         this.stats.addAction(Actions.moveTo(app.assets.GameScreen.offsetX, this.stats.getY(), 0.25F));
         this.game.setScreen(new LevelScreen(this.game));
         this.dispose();
      }
   }

   @Override
   public void resume() {
      // Blocks until the asset manager has finished loading, then resets the text builder, so text
      // built after the app returns uses fresh state.
      Assets.INSTANCE.finishLoading();
      this.wordBuilder.reset();
   }

   /**
    * Stops every music track, resets the shared panels, empties the six word tiers and disposes
    * the stage. Setting stage to null makes a second call skip the stage step.
    */
   @Override
   public void dispose() {
      Assets.INSTANCE.handles.spareMusic.stop();

      for (int i = 0; i < 2; i++) {
         Assets.INSTANCE.handles.victoryMusics[i].stop();
      }

      this.achievements.clearPanel();
      this.stats.reset();
      this.timer.resetDialog();
      this.scoreTracker.clearAll();
      this.storeModel.reset();
      this.animator.reset();
      this.wordChecker.reset();
      this.counter.resetLayer();
      this.progress.reset();
      this.letterRow.reset();
      this.answerRow.clearAll();
      this.wordsTier1.clear();
      this.wordsTier2.clear();
      this.wordsTier3.clear();
      this.wordsTier4.clear();
      this.wordsTier5.clear();
      this.wordsTier6.clear();
      if (this.stage != null) {
         this.stage.clear();
         this.stage.dispose();
         this.stage = null;
      }
   }

   @Override
   public boolean keyDown(int i) {
      // Once the game is over, any key leaves for the main menu.
      if (app.assets.GameScreen.status == app.assets.GameScreen.Phase.GAMEOVER) {
         this.game.setScreen(new MainMenuScreen(this.game, false));
         this.dispose();
         return true;
      } else if (i == Input.Keys.BACK || i == Input.Keys.ESCAPE) {
         // Back key: close the front-most panel first, otherwise leave to the main menu
         if (app.assets.GameScreen.resetFlag) {
            app.assets.GameScreen.resetFlag = false;
            app.assets.GameScreen.controller.closeDialog();
            return true;
         }

         // When the overlay is visible, the first panel found on screen (x less than offsetX) is
         // closed, checked in a fixed order: scoreTracker, storeModel, achievements, wordChecker,
         // animator.
         if (this.flashOverlay.isVisible()) {
            Actor target = null;
            if (this.scoreTracker.getX() < app.assets.GameScreen.offsetX) {
               target = this.scoreTracker;
            } else if (this.storeModel.getX() < app.assets.GameScreen.offsetX) {
               target = this.storeModel;
            } else if (this.achievements.getX() < app.assets.GameScreen.offsetX) {
               target = this.achievements;
            } else if (this.wordChecker.getX() < app.assets.GameScreen.offsetX) {
               target = this.wordChecker;
            } else if (this.animator.getX() < app.assets.GameScreen.offsetX) {
               target = this.animator;
            }

            if (target != null) {
               // Closing the animator panel fades the game board out. showHelpIntro fades it back
               // in later.
               if (target.equals(this.animator)) {
                  this.scoreBoard.addAction(Actions.fadeOut(0.5F));
                  this.answerRow.addAction(Actions.fadeOut(0.5F));
                  this.letterRow.addAction(Actions.fadeOut(0.5F));
                  this.deleteButton.addAction(Actions.fadeOut(0.5F));
                  this.animator.addAction(Actions.fadeOut(0.5F));
                  this.animator.setX(app.assets.GameScreen.offsetX * 1.2F);
               } else {
                  if (target.equals(this.scoreTracker)) {
                     backPressed = true;
                     this.flashOverlay.setVisible(false);
                  }

                  // Other panels shrink to 0.6 over 0.25 s and then jump to the right edge, which
                  // puts them off screen again for this check.
                  target.addAction(
                     Actions.sequence(
                        Actions.scaleTo(0.6F, 0.6F, 0.25F),
                        Actions.moveTo(app.assets.GameScreen.offsetX, target.getY())
                     )
                  );
               }

               return true;
            }
         }

         // With no dialog or panel to close, back leaves the round for the main menu and disposes
         // this screen.
         this.game.setScreen(new MainMenuScreen(this.game, false));
         this.dispose();
         return true;
      } else {
         // Returning true consumes every other key as well, so the stage never receives key
         // events.
         return true;
      }
   }

   @Override
   public boolean keyTyped(char c) {
      return false;
   }

   @Override
   public boolean keyUp(int i) {
      return false;
   }

   @Override
   public void show() {
      // This screen is added before the stage, so keyDown runs first. Touch events pass through
      // because its touch handlers return false.
      this.inputProcessors.addProcessor(this);
      this.inputProcessors.addProcessor(this.stage);
      Gdx.input.setInputProcessor(this.inputProcessors);
      // Scale the background to the screen width, or to the screen height if it would be too short
      float logoWidth = app.assets.GameScreen.offsetX;
      // Example: offsetX 720 and a 1080×1920 texture give a height of 1280. On a 1600-pixel-tall
      // screen, the height becomes 1600, the width 900, and x is shifted to -90 to centre it.
      float logoHeight = app.assets.GameScreen.offsetX * Assets.INSTANCE.handles.backgroundTextures[0].getHeight() / Assets.INSTANCE.handles.backgroundTextures[0].getWidth();
      if (logoHeight < Gdx.graphics.getHeight()) {
         logoHeight = Gdx.graphics.getHeight();
         logoWidth = logoHeight * Assets.INSTANCE.handles.backgroundTextures[0].getWidth() / Assets.INSTANCE.handles.backgroundTextures[0].getHeight();
      }

      this.logoImage = new Image(Assets.INSTANCE.handles.backgroundTextures[0]);
      this.logoImage.setOrigin(0.0F, 0.0F);
      this.logoImage.setSize(logoWidth, logoHeight);
      this.logoImage.setPosition(0.0F, 0.0F);
      if (this.logoImage.getWidth() > app.assets.GameScreen.offsetX) {
         this.logoImage.setX(-(this.logoImage.getWidth() - app.assets.GameScreen.offsetX) / 2.0F);
      }

      this.scoreBoard = new AttemptsTable(this.unit, this.wordBuilder);
      this.scoreBoard.setPosition(app.assets.GameScreen.offsetX / 2.0F - this.scoreBoard.getWidth() / 2.0F, app.assets.GameScreen.offsetY);
      TextButton.TextButtonStyle keyStyle = new TextButton.TextButtonStyle();
      keyStyle.font = Assets.INSTANCE.ram20Font;
      keyStyle.fontColor = Color.WHITE;
      keyStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[5]));
      this.deleteButton = new TextButton(this.wordBuilder.build("حذف حرف"), keyStyle);
      this.deleteButton.setSize(app.assets.GameScreen.offsetX, app.assets.GameScreen.offsetX / 5.0F);
      this.deleteButton.setTransform(true);
      this.deleteButton.setOrigin(this.deleteButton.getWidth() / 2.0F, this.deleteButton.getHeight() / 2.0F);
      this.deleteButton.setName("delete");
      this.deleteButton.setPosition((app.assets.GameScreen.offsetX - this.deleteButton.getWidth()) / 2.0F, -this.deleteButton.getHeight());
      this.deleteButton.addListener(this.inputListener);
      this.answerRow = new WordHintPanel(this.inputListener, this.wordBuilder);
      // The letter row is built to fit between the delete button (1.1 × its height) and the answer
      // row at the top.
      this.letterRow = new ShortWordBoard(this.inputListener, this.deleteButton.getHeight() * 1.1F, app.assets.GameScreen.offsetY - this.answerRow.getHeight());
      this.letterRow.setPosition((app.assets.GameScreen.offsetX - this.letterRow.getWidth()) / 2.0F, -this.letterRow.getHeight() * 1.5F);
      Assets.Handles handles = Assets.INSTANCE.handles;
      // The main music is fetched here and stored in the handles, where startGame, finishGame and
      // dispose all reach it.
      handles.spareMusic = handles.getMainMusic();
      handles.spareMusic.setVolume(app.assets.GameScreen.volume * 0.25F);
      handles.spareMusic.setLooping(true);
      this.topBar = new Image(handles.backgroundSprites[13]);
      this.topBar.setSize(app.assets.GameScreen.offsetX, this.scoreBoard.getHeight());
      this.topBar.setPosition(0.0F, app.assets.GameScreen.offsetY - this.topBar.getHeight());
      this.middleBar = new Image(handles.backgroundSprites[13]);
      this.middleBar.setSize(app.assets.GameScreen.offsetX, this.answerRow.getHeight());
      this.middleBar.setPosition(0.0F, app.assets.GameScreen.offsetY - this.middleBar.getHeight());
      this.lowerBar = new Image(handles.backgroundSprites[13]);
      // The lower bar and the red strip cover exactly the space between the delete button and the
      // middle bar, which is the play area.
      this.lowerBar.setSize(app.assets.GameScreen.offsetX, this.middleBar.getY() - this.deleteButton.getHeight());
      this.lowerBar.setPosition(0.0F, this.deleteButton.getHeight());
      this.redFlash = new Image(handles.backgroundSprites[12]);
      this.redFlash.setSize(app.assets.GameScreen.offsetX, this.middleBar.getY() - this.deleteButton.getHeight());
      this.redFlash.setPosition(app.assets.GameScreen.offsetX * 1.2F, this.deleteButton.getHeight());
      this.redFlash.addAction(Actions.alpha(0.25F));
      this.redFlash.setColor(Color.RED);
      this.bottomBar = new Image(handles.backgroundSprites[13]);
      this.bottomBar.setSize(app.assets.GameScreen.offsetX, this.deleteButton.getHeight());
      this.bottomBar.setPosition(0.0F, 0.0F);
      this.keyboard = new ResultsPanel(this.inputListener, true);
      TextButton.TextButtonStyle helpStyle = new TextButton.TextButtonStyle();
      helpStyle.font = Assets.INSTANCE.ram20Font;
      helpStyle.fontColor = Color.WHITE;
      this.helpButton = new TextButton(this.wordBuilder.build(" که با سواد بشه\nبه زامبی ما، راپیدو، کمک کن"), helpStyle);
      this.helpButton.setSize(app.assets.GameScreen.offsetX, app.assets.GameScreen.offsetX / 3.0F);
      this.helpButton.getLabel().setAlignment(Align.center);
      this.helpButton.setTransform(true);
      this.helpButton.setTransform(true);
      this.helpButton.setOrigin(this.helpButton.getWidth() / 2.0F, this.helpButton.getHeight() / 2.0F);
      this.helpButton.setName("next_help");
      this.helpButton.setPosition(app.assets.GameScreen.offsetX * 1.2F, app.assets.GameScreen.offsetY * 0.4F);
      this.helpButton.addListener(this.inputListener);
      TextButton.TextButtonStyle okStyle = new TextButton.TextButtonStyle();
      okStyle.font = Assets.INSTANCE.ram30Font;
      okStyle.fontColor = Color.WHITE;
      okStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[28]));
      this.okButton = new TextButton(this.wordBuilder.build("باشه"), okStyle);
      this.okButton.setSize(app.assets.GameScreen.offsetX * 0.4F, app.assets.GameScreen.offsetX * 0.4F * 0.35F);
      this.okButton.setTransform(true);
      this.okButton.setOrigin(this.okButton.getWidth() / 2.0F, this.okButton.getHeight() / 2.0F);
      this.okButton.setName("next_help");
      this.okButton.setPosition(app.assets.GameScreen.offsetX, this.helpButton.getY() - this.okButton.getHeight());
      this.okButton.addListener(this.inputListener);
      Label.LabelStyle hintLabelStyle;
      // Narrow screens get the larger font. For example, 720/1440 = 0.5 is under 0.54, so the
      // 38-point font is used.
      if (app.assets.GameScreen.offsetX / app.assets.GameScreen.offsetY < 0.54F) {
         hintLabelStyle = new Label.LabelStyle(Assets.INSTANCE.sansBold38Font, Color.BLACK);
      } else {
         hintLabelStyle = new Label.LabelStyle(Assets.INSTANCE.sansBold33Font, Color.BLACK);
      }

      this.hintLabel = new Label("", hintLabelStyle);
      this.hintLabel.setAlignment(Align.center);
      this.hintPanel = new Table();
      this.hintPanel.setTransform(true);
      this.hintPanel.setSize(app.assets.GameScreen.offsetX, this.rowUnit * 4.0F);
      this.hintPanel.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[11]));
      this.hintPanel.setX(app.assets.GameScreen.offsetX * 1.5F);
      TextButton.TextButtonStyle nextStyle = new TextButton.TextButtonStyle();
      nextStyle.font = Assets.INSTANCE.sans40Font;
      nextStyle.fontColor = Color.WHITE;
      nextStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[28]));
      this.nextButton = new TextButton(this.wordBuilder.build("بعدی"), nextStyle);
      this.nextButton.setSize(app.assets.GameScreen.offsetX / 5.0F, app.assets.GameScreen.offsetX / 10.0F);
      this.nextButton.setTransform(true);
      this.nextButton.setOrigin(this.nextButton.getWidth() / 2.0F, this.nextButton.getHeight() / 2.0F);
      this.nextButton.setName("next_help");
      this.nextButton.addListener(this.inputListener);
      // The label gets the panel width minus 1.5 next-button widths, which leaves room for the
      // next button beside it.
      this.hintPanel.add(this.hintLabel).width(this.hintPanel.getWidth() - this.nextButton.getWidth() * 1.5F);
      this.hintPanel
         .add(this.nextButton)
         .width(this.nextButton.getWidth())
         .height(this.nextButton.getHeight())
         .pad(this.nextButton.getWidth() / 5.0F);
      this.mascotImage = new Image(Assets.INSTANCE.handles.levelSprites[10]);
      this.mascotImage.setSize(this.storeImage.getWidth(), this.storeImage.getHeight());
      this.mascotImage.setOrigin(this.mascotImage.getWidth() / 2.0F, this.mascotImage.getHeight() / 2.0F);
      this.mascotImage.setPosition(app.assets.GameScreen.offsetX / 2.0F - this.mascotImage.getWidth() / 2.0F, -this.mascotImage.getHeight() * 2.0F);
      // The mascot wiggles forever: three quick 0.5-unit shakes of 0.1 s each, then a 2-second
      // pause.
      this.mascotImage
         .addAction(
            Actions.forever(
               Actions.sequence(
                  Actions.repeat(3, Actions.sequence(Actions.moveBy(this.unit * -0.5F, 0.0F, 0.05F), Actions.moveBy(this.unit * 0.5F, 0.0F, 0.05F))),
                  Actions.delay(2.0F)
               )
            )
         );
      // Both tutorial counters start at 0 on every show, so applyStageLayout below opens at the
      // welcome step.
      this.helpStage = 0;
      this.helpCount = 0;
      // The order in which actors are added is the drawing order. The cover bars come after the
      // game actors so they hide them, and the tutorial buttons, hint panel and mascot are drawn
      // last, on top.
      this.stage.addActor(this.animationTarget);
      this.stage.addActor(this.logoImage);
      this.stage.addActor(this.scoreBoard);
      this.stage.addActor(this.letterRow);
      this.stage.addActor(this.hintImage);
      this.stage.addActor(this.deleteButton);
      this.stage.addActor(this.redFlash);
      this.stage.addActor(this.dimOverlay);
      this.stage.addActor(this.answerRow);
      this.stage.addActor(this.answerButton);
      this.stage.addActor(this.flashOverlay);
      this.stage.addActor(this.stats);
      this.stage.addActor(this.timer);
      this.stage.addActor(this.keyboard);
      this.stage.addActor(this.scoreTracker);
      this.stage.addActor(this.wordChecker);
      this.stage.addActor(this.storeModel);
      this.stage.addActor(this.achievements);
      this.stage.addActor(this.topBar);
      this.stage.addActor(this.middleBar);
      this.stage.addActor(this.lowerBar);
      this.stage.addActor(this.bottomBar);
      this.stage.addActor(this.slideOverlay);
      this.stage.addActor(this.hintController);
      this.stage.addActor(this.progress);
      this.stage.addActor(this.helpButton);
      this.stage.addActor(this.okButton);
      this.stage.addActor(this.hintPanel);
      this.stage.addActor(this.mascotImage);
      this.applyStageLayout();
   }

   @Override
   public boolean mouseMoved(int x, int y) {
      return false;
   }

   @Override
   public boolean scrolled(float amountx, float amounty) {
      return false;
   }

   @Override
   public void render(float delta) {
      super.render(delta);
      // This is the time-out trigger. When it fires, checkAnswer takes the timeout branch unless
      // the input already matches.
      if (this.awaitingStart && this.letterRow.getElapsedTime() >= 15.0F) {
         this.awaitingStart = false;
         this.checkAnswer();
      }

      // hintBounds follows the hint image each frame, so its hit area moves with it.
      this.hintBounds.x = this.hintImage.getX();
      this.hintBounds.y = this.hintImage.getY();
      if (app.assets.GameScreen.attempts > 0) {
         this.returnToMenu();
      }
   }

   @Override
   public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
      return false;
   }

   @Override
   public boolean touchDown(int x, int y, int pointer, int button) {
      return false;
   }

   @Override
   public boolean touchDragged(int x, int y, int pointer) {
      return false;
   }

   @Override
   public boolean touchUp(int x, int y, int pointer, int button) {
      return false;
   }
}
