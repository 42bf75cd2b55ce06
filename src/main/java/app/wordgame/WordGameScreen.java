/*
 * Runs a guided tutorial round of a timed word puzzle: the player reads a hint and builds the
 * matching word from lettered tiles within fifteen seconds, and can reveal letters or delete typed
 * ones. show() builds the widgets and the curtain images and opens tutorial step 0. Each
 * "next_help" click raises stage2, and applyStage() then moves the curtains, the pointer and the
 * message panel for that step; checkAnswer() also jumps steps after the first solved word and
 * after the second word. The click listener edits the shared typed text, the cursor and two
 * tile-index arrays, and checkAnswer() reads them when the word is full or when render() sees the
 * timer run out. After the last of the four words, finishGame() turns the daily flag off, and the
 * next click opens DailyWordScreen.
 */
package app.wordgame;

import static app.assets.GameScreen.attempts;
import static app.assets.GameScreen.controller;
import static app.assets.GameScreen.dailyEnabled;
import static app.assets.GameScreen.musicEnabled;
import static app.assets.GameScreen.offsetX;
import static app.assets.GameScreen.offsetY;
import static app.assets.GameScreen.resetFlag;
import static app.assets.GameScreen.soundEnabled;
import static app.assets.GameScreen.status;
import static app.assets.GameScreen.volume;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameScreen.Phase;
import app.game.MainMenuScreen;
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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

import java.util.Arrays;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

/**
 * Added to the input multiplexer ahead of the stage, so the back key reaches keyDown before any
 * actor. Every pointer method returns false, which leaves touches to the stage's widgets.
 */
public class WordGameScreen extends GameScreen implements InputProcessor {

    /**
     * Points earned this round, 10 per solved word; the score bar shows the new value only when
     * the "+10" animation ends.
     */
    private int score;

    private EightTileWordBoard wordBoard;
    private TextButton deleteButton;
    private TextButton nextButton;
    private WordBoardPanel answerView;
    /**
     * Index into wordList and hintList of the word now on the board.
     */
    private int wordIndex;
    /**
     * Answer slot that the next typed letter fills; delete never moves it below revealedCount.
     */
    private int cursorPos;
    private int solvedCount;
    /**
     * Number of leading letters of the current word given by hints; they survive a wrong answer
     * and cannot be deleted.
     */
    private int revealedCount;
    /**
     * Tutorial step from 0 to 10 that drives applyStage(); step 3 only chains into step 4, and 10
     * marks the finished round.
     */
    private int stage2;
    /**
     * Lets render() fire the timeout check once per word; it is cleared when it fires and set
     * again when the next word is loaded.
     */
    private boolean pendingNext;
    private boolean ended;
    /**
     * Blocks letter input and hints while an answer is judged or the board is changing words.
     */
    private boolean inputEnabled;
    private ResultsPanel keyboard;
    private int mistakes;
    /**
     * Hint presses counted across the whole round, not per word.
     */
    private int hintUses;

    private ProgressStrip scoreBar;
    /**
     * topBar, midBar, leftCurtain and bottomBar each cover one screen band: the score bar, the
     * hint panel, the tile area and the delete strip. applyStage slides each one by its own width
     * to hide or reveal the band being explained.
     */
    private Image topBar;
    private Image midBar;
    private Image leftCurtain;
    /**
     * Covers the same band as leftCurtain but is tinted red at quarter alpha; it slides in during
     * step 4 to mark the timed area.
     */
    private Image rightCurtain;
    private Image bottomBar;
    /**
     * Pointer that shows where to tap next; it is parked off screen at 1.2 times the width when
     * not in use.
     */
    private Image pointerImage;
    private Table nextPanel;
    private Label messageLabel;
    private TextButton tutorialButton;
    private TextButton continueButton;
    private Image hintHand;

    /**
     * Holds this screen first and then the stage.
     */
    private InputMultiplexer inputs = new InputMultiplexer();

    private Array<String> wordList = new Array<>();
    private Array<String> hintList = new Array<>();
    /**
     * For each answer slot, the index of the tile used there, or -1 if empty; it is scanned so
     * that one tile cannot be typed twice.
     */
    private int[] typedDigits = new int[8];
    /**
     * Tile indexes of letters revealed by hints, -1 elsewhere; they are copied into typedDigits
     * after a hint or a wrong answer, so only revealed tiles stay in use.
     */
    private int[] letterIndexes = new int[8];
    private int[] tileIds = new int[12];

    /**
     * Runs as the last action of the "+10" animation, so the bar changes when the label reaches
     * it.
     */
    private Runnable scoreUpdater = new Runnable() {
        @Override
        public void run() {
            scoreBar.setValueText(String.valueOf(score));
        }
    };

    public WordGameScreen(app.assets.GameScreen game) {
        super(game);
    }

    /**
     * Judges the current input; it is called when the word is full or from render() after fifteen
     * seconds. A right word scores and advances. A wrong word with time left keeps the same word
     * and rolls the input back to the revealed prefix. A timeout counts as a miss and advances.
     * Input stays off until a scheduled task turns it back on.
     */
    private void checkAnswer() {
        inputEnabled = false;

        if (inputText.equals(wordList.get(wordIndex))) {
            if (soundEnabled) Assets.INSTANCE.handles.correctSound.play(0.25f * volume);
            wordBoard.setTimerActive(false);
            answerView.slideOff();
            wordBoard.slideOut();

            solvedCount++;
            // The first solved word moves the tutorial to step 3, which applyStage turns into step
            // 4.
            if (solvedCount == 1) {
                stage2 = 3;
                applyStage();
            }

            score += 10;

            // menuButton is reused as a floating "+10" label. It grows to three times its size,
            // waits, flies toward the score bar, is hidden, is reset to scale 1 and is parked off
            // the bottom-left corner; then the score text updates.
            menuButton.setPosition(offsetX / 2f - menuButton.getWidth() / 2f, offsetY / 2f);
            menuButton.setText("+10");
            menuButton.addAction(Actions.sequence(
                    Actions.scaleTo(3f, 3f, 0.15f),
                    Actions.delay(0.5f),
                    Actions.moveTo(offsetX * 0.35f, scoreBar.getY() + scoreBar.getHeight() * 0.35f, 0.5f),
                    Actions.hide(),
                    Actions.scaleTo(1f, 1f),
                    Actions.moveTo(-menuButton.getWidth(), -menuButton.getHeight()),
                    Actions.show(),
                    Actions.run(scoreUpdater)
            ));
            scoreBar.markResult(wordIndex, true);
        } else if (wordBoard.getElapsedTime() < 15) {
            if (soundEnabled) Assets.INSTANCE.handles.wrongSound.play(0.15f * volume);
            wordBoard.shakeWord(wordList.get(wordIndex), letterIndexes);
            answerView.hideLetters(wordList.get(wordIndex).length(), revealedCount, 0.25f);
            // Example: a three-letter word with one hint letter has revealedCount 1, so the input
            // keeps only its first character and the cursor returns to slot 1.
            inputText = inputText.substring(0, revealedCount);
            cursorPos = revealedCount;

            // Copying the revealed tile indexes frees the tiles that held the wrong letters.
            for (int i = 0; i < typedDigits.length; i++) {
                typedDigits[i] = letterIndexes[i];
            }

            // Input returns after 0.3 seconds, so the shake and hide animations start before the
            // next tap.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    inputEnabled = true;
                }
            }, 0.3f);

            // In step 2 a wrong try re-highlights the board and puts the pointer back at mid-width
            // for another attempt.
            if (stage2 == 2) {
                wordBoard.highlightNext(1);
                pointerImage.setX(offsetX / 2f);
            }
            return;
        } else {
            wordBoard.setTimerActive(false);
            answerView.sinkAway();
            wordBoard.lowerBoard();
            scoreBar.markResult(wordIndex, false);
        }

        if (stage2 == 2) {
            wordBoard.highlightNext(2);
        }

        // Finishing the second word (index 1) moves the tutorial to step 6, the delete
        // explanation.
        if (wordIndex == 1) {
            stage2 = 6;
            applyStage();
        }

        inputText = "";
        mistakes = 0;
        cursorPos = 0;
        // Clearing anchor cancels any pending hint-pause action, so that action cannot restart the
        // timer during the word change.
        anchor.clearActions();
        answerView.hideLetters(wordList.get(wordIndex).length(), 0, 1.5f);
        Arrays.fill(typedDigits, -1);

        // wordList holds four words, so index 3 is the last: 3 >= 3 ends the round. Otherwise the
        // next word loads after 2 seconds, which leaves time for the exit animations.
        if (wordIndex >= wordList.size - 1) {
            finishGame();
        } else {
            wordIndex++;
            revealedCount = 0;
            Arrays.fill(letterIndexes, -1);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    answerView.slideIn();
                    answerView.setWord(shapeText(hintList.get(wordIndex)), wordList.get(wordIndex).length());
                    // Before step 7 the board enters with animateInSilently; from step 7 on it
                    // uses animateIn.
                    if (stage2 < 7) {
                        wordBoard.animateInSilently(deleteButton.getHeight() * 1.1f);
                    } else {
                        wordBoard.animateIn(deleteButton.getHeight() * 1.1f);
                    }
                    wordBoard.setWord(wordList.get(wordIndex));
                    // Both the timeout check and input are re-armed only once the new word is on
                    // the board.
                    pendingNext = inputEnabled = true;
                }
            }, 2);
        }
    }

    /**
     * render() calls this every frame while attempts is positive, but it acts only at 5. It then
     * clears the count and the reward layer, slides answerChecker off to the right and replaces
     * this screen with DailyWordScreen.
     */
    private void handleSkip() {
        if (attempts == 5) {
            attempts = 0;
            rewardBank.resetLayer();

            answerChecker.addAction(Actions.moveTo(offsetX, answerChecker.getY(), 0.25f));
            game.setScreen(new DailyWordScreen(game));
            dispose();
        }
    }

    /**
     * Resets all round state and loads the four tutorial words with their hints; showTutorial()
     * calls it when step 1 begins. Each word and its hint are added at the same index, so
     * hintList.get(i) belongs to wordList.get(i).
     */
    private void startGame() {
        rewardBank.setSnowing(true);

        ended = false;
        active = false;
        inputEnabled = true;
        pendingNext = true;
        inputText = "";
        mistakes = 0;
        revealedCount = 0;
        cursorPos = 0;
        score = 0;
        solvedCount = 0;
        wordIndex = 0;
        GameConfig.dailyCounter = 0;
        scoreBar.setValueText("0");

        // All three index arrays use -1 to mean an empty slot.
        Arrays.fill(typedDigits, -1);
        Arrays.fill(tileIds, -1);
        Arrays.fill(letterIndexes, -1);

        settingsButton.clearActions();
        settingsButton.addAction(Actions.moveTo(unitSize * 0.5f, settingsButton.getY(), 0.4f));

        wordList.add("ماه");
        hintList.add("سی روز");
        wordList.add("کاه");
        hintList.add("خوراکی گاو");
        wordList.add("سیر");
        hintList.add("مخالف گرسنه");
        wordList.add("پیر");
        hintList.add("مخالف جوان");

        scoreBar.highlight(solvedCount);
        answerView.setWord(shapeText(hintList.get(wordIndex)), wordList.get(wordIndex).length());

        // The board starts one and a half heights below the screen, so showTutorial() can animate
        // it up into view.
        wordBoard.setPosition((offsetX - wordBoard.getWidth()) / 2f, -wordBoard.getHeight() * 1.5f);
        wordBoard.setWord(wordList.get(wordIndex));

        // Music is scheduled to start 2 seconds after the round starts.
        if (musicEnabled) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    Assets.INSTANCE.handles.spareMusic.play();
                }
            }, 2);
        }

        // The click listener has already set stage2 to 1, so this call lays out step 1.
        status = Phase.RUNNING;
        applyStage();
    }

    /**
     * Ends the round after the last word. It slides the controls away, stops the music, turns the
     * daily flag off and stores it, then after 1.5 seconds shows the overlay with two images and
     * the relabelled continue button.
     */
    private void finishGame() {
        settingsButton.addAction(Actions.moveTo(-settingsButton.getWidth() * 1.2f, settingsButton.getY(), 0.4f));
        anchor.clearActions();
        Assets.INSTANCE.handles.spareMusic.stop();

        scoreBar.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0, scoreBar.getHeight(), 0.25f)));
        settingsButton.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(-settingsButton.getWidth(), settingsButton.getY(), 0.25f)));
        deleteButton.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0, -deleteButton.getHeight(), 0.25f)));

        // The flag is cleared in memory and also saved as the string "false" under the key
        // "daily".
        dailyEnabled = false;
        savePreference("daily", "false");

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                overlayOne.setVisible(true);
                Image ribbonImage = new Image(Assets.INSTANCE.handles.levelSprites[18]);
                ribbonImage.setSize(offsetX * 0.5f, offsetX * 0.5f * 1.25f);
                ribbonImage.setOrigin(ribbonImage.getWidth() / 2f, ribbonImage.getHeight() / 2f);
                ribbonImage.setPosition(offsetX, continueButton.getY() + continueButton.getHeight() * 1.25f);
                // The ribbon starts at the right edge, stays hidden for half a second, then slides
                // in until its right side meets the screen edge.
                ribbonImage.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.5f), Actions.show(), Actions.moveTo(offsetX - ribbonImage.getWidth(), ribbonImage.getY(), 0.25f)));
                stage.addActor(ribbonImage);

                Image barImage = new Image(Assets.INSTANCE.handles.levelSprites[24]);
                barImage.setSize(offsetX * 0.875f, offsetX * 0.875f * 0.54f);
                barImage.setOrigin(barImage.getWidth() / 2f, barImage.getHeight() / 2f);
                barImage.setPosition(offsetX, ribbonImage.getY() + ribbonImage.getHeight() * 0.92f);
                barImage.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.75f), Actions.moveTo(offsetX * 0.02f, barImage.getY()), Actions.scaleTo(0.25f, 0.25f), Actions.show(), Actions.scaleTo(1, 1, 0.5f)));
                stage.addActor(barImage);

                continueButton.setText(translator.translate("شروع بازی"));
                continueButton.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.5f), Actions.moveTo(offsetX / 2f - continueButton.getWidth() / 2f, continueButton.getY()), Actions.scaleTo(0.25f, 0.25f), Actions.show(), Actions.scaleTo(1, 1, 0.5f)));
                // With step 10 set, the next "next_help" click opens DailyWordScreen instead of
                // applying a step.
                stage2 = 10;
            }
        }, 1.5f);
    }

    /**
     * Lays out one tutorial step. Curtains move by their own width, so a curtain slid off in one
     * step must be slid back by an opposite move in a later one. The delays let the message panel,
     * the pointer and the next button appear only after the curtains have settled.
     */
    private void applyStage() {
        switch (stage2) {
            // Step 0: pops the tutorial and continue buttons in after half a second.
            case 0:
                tutorialButton.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.5f), Actions.moveTo(0f, tutorialButton.getY()), Actions.scaleTo(0.25f, 0.25f), Actions.show(), Actions.scaleTo(1, 1, 0.5f)));
                continueButton.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.5f), Actions.moveTo(offsetX / 2f - continueButton.getWidth() / 2f, continueButton.getY()), Actions.scaleTo(0.25f, 0.25f), Actions.show(), Actions.scaleTo(1, 1, 0.5f)));
                break;
            // Step 1: pushes the intro buttons off screen and leaves only the hint panel
            // uncovered, because midBar moves away while the other curtains return after a second.
            // It also pauses the timer and highlights answerView button 1.
            case 1:
                hintHand.setRotation(-60f);
                hintHand.setPosition(-hintHand.getWidth(), offsetY / 2f);
                hintHand.addAction(Actions.moveTo(-hintHand.getWidth() * 0.2f, offsetY / 2f, 0.5f));
                tutorialButton.setX(offsetX * 1.1f);
                continueButton.setX(offsetX * 1.1f);
                topBar.addAction(Actions.sequence(Actions.moveBy(-topBar.getWidth(), 0), Actions.delay(1), Actions.moveBy(topBar.getWidth(), 0, 0.25f)));
                midBar.addAction(Actions.sequence(Actions.moveBy(-midBar.getWidth(), 0)));
                leftCurtain.addAction(Actions.sequence(Actions.moveBy(-leftCurtain.getWidth(), 0), Actions.delay(1), Actions.moveBy(leftCurtain.getWidth(), 0, 0.25f)));
                bottomBar.addAction(Actions.sequence(Actions.moveBy(-bottomBar.getWidth(), 0), Actions.delay(1), Actions.moveBy(bottomBar.getWidth(), 0, 0.25f)));
                wordBoard.setTimerActive(false);
                messageLabel.setText(translator.translate("معنی کلمه اینجاس"));
                nextButton.addAction(Actions.sequence(Actions.hide(), Actions.scaleTo(0.7f, 0.7f), Actions.delay(3), Actions.show(), Actions.scaleTo(1, 1, 0.25f)));
                nextPanel.setPosition(0, offsetY - answerView.getHeight() * 1.5f);
                nextPanel.addAction(Actions.sequence(Actions.hide(), Actions.scaleTo(0.5f, 0.5f), Actions.delay(1), Actions.show(), Actions.scaleTo(1, 1, 0.25f)));
                answerView.setButtonsHidden(true, true);
                answerView.highlightButton(1);
                pointerImage.addAction(Actions.sequence(Actions.delay(3), Actions.moveTo(offsetX * 0.85f, nextPanel.getY() - pointerImage.getHeight() * 0.5f)));
                break;
            // Step 2: uncovers the tiles and covers the hint panel. The next button is hidden, so
            // the step ends only when the word is solved, which checkAnswer turns into step 3.
            case 2:
                leftCurtain.addAction(Actions.sequence(Actions.moveBy(-leftCurtain.getWidth(), 0, 0.25f)));
                midBar.addAction(Actions.sequence(Actions.moveBy(midBar.getWidth(), 0, 0.25f)));
                messageLabel.setText(translator.translate("با این حرفا کلمه ماه رو بساز"));
                nextButton.addAction(Actions.hide());
                nextPanel.setPosition(0, wordBoard.getY() + wordBoard.getHeight() / 2f);
                nextPanel.addAction(Actions.sequence(Actions.hide(), Actions.scaleTo(0.5f, 0.5f), Actions.show(), Actions.scaleTo(1, 1, 0.25f)));
                wordBoard.highlightNext(-1);
                pointerImage.setPosition(offsetX / 2f, wordBoard.getY() - pointerImage.getHeight() * 0.75f);
                break;
            // Step 3 is transient: it covers the screen again, highlights the board, then sets
            // step 4 and calls itself, so stage2 never rests at 3.
            case 3:
                topBar.addAction(Actions.sequence(Actions.moveBy(-topBar.getWidth(), 0), Actions.delay(3), Actions.moveBy(topBar.getWidth(), 0, 0.25f)));
                midBar.addAction(Actions.sequence(Actions.moveBy(-midBar.getWidth(), 0)));
                leftCurtain.addAction(Actions.sequence(Actions.delay(3), Actions.moveBy(leftCurtain.getWidth(), 0, 0.25f)));
                bottomBar.addAction(Actions.sequence(Actions.moveBy(-bottomBar.getWidth(), 0), Actions.delay(3), Actions.moveBy(bottomBar.getWidth(), 0, 0.25f)));
                wordBoard.highlightNext(2);
                stage2 = 4;
                applyStage();
                break;
            // Step 4: explains the fifteen-second limit, slides the red curtain over the tile area
            // and brings the next button back after 3 seconds.
            case 4:
                pointerImage.addAction(Actions.moveTo(offsetX * 1.2f, pointerImage.getY(), 0.2f));
                pointerImage.setRotation(0);
                leftCurtain.addAction(Actions.sequence(Actions.moveBy(-leftCurtain.getWidth(), 0, 0.25f)));
                midBar.addAction(Actions.sequence(Actions.delay(0.25f), Actions.moveBy(midBar.getWidth(), 0, 0.25f)));
                messageLabel.setText(translator.translate(" کلمه رو بزنی\nپانزده ثانیه فرصت داری"));
                nextPanel.setPosition(0, offsetY / 2f);
                nextPanel.addAction(Actions.sequence(Actions.hide(), Actions.scaleTo(0.5f, 0.5f), Actions.delay(1), Actions.show(), Actions.scaleTo(1f, 1f, 0.25f)));
                nextButton.addAction(Actions.sequence(Actions.delay(3), Actions.show()));
                rightCurtain.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(0, rightCurtain.getY(), 0.25f)));
                pointerImage.addAction(Actions.sequence(Actions.delay(3), Actions.moveTo(offsetX * 0.85f, nextPanel.getY() - pointerImage.getHeight() * 0.5f)));
                break;
            // Step 5: removes every curtain and restarts the timer from zero, so play is timed
            // from here on.
            case 5:
                pointerImage.addAction(Actions.moveTo(offsetX * 1.2f, pointerImage.getY(), 0.2f));
                topBar.addAction(Actions.sequence(Actions.moveBy(-topBar.getWidth(), 0, 0.25f)));
                midBar.addAction(Actions.sequence(Actions.moveBy(-midBar.getWidth(), 0, 0.25f)));
                rightCurtain.addAction(Actions.sequence(Actions.moveBy(-rightCurtain.getWidth(), 0, 0.25f)));
                leftCurtain.addAction(Actions.sequence(Actions.moveBy(-leftCurtain.getWidth(), 0, 0.25f)));
                nextPanel.addAction(Actions.hide());
                wordBoard.resetTimer();
                wordBoard.setTimerActive(true);
                break;
            // Step 6: after the second word, covers everything except the delete strip; bottomBar
            // leaves half a second after the other curtains return.
            case 6:
                topBar.addAction(Actions.sequence(Actions.delay(3), Actions.moveBy(topBar.getWidth(), 0, 0.25f)));
                midBar.addAction(Actions.sequence(Actions.delay(3), Actions.moveBy(midBar.getWidth(), 0, 0.25f)));
                leftCurtain.addAction(Actions.sequence(Actions.delay(3), Actions.moveTo(0, leftCurtain.getY(), 0.25f)));
                bottomBar.addAction(Actions.sequence(Actions.delay(3.5f), Actions.moveBy(-bottomBar.getWidth(), 0, 0.25f)));
                messageLabel.setText(translator.translate(" تا حرف اشتباه پاک بشه\nاینجا رو فشار بده"));
                nextPanel.setPosition(0, deleteButton.getHeight());
                nextPanel.addAction(Actions.sequence(Actions.hide(), Actions.scaleTo(0.5f, 0.5f), Actions.delay(3), Actions.show(), Actions.scaleTo(1, 1, 0.25f)));
                nextButton.addAction(Actions.sequence(Actions.delay(6), Actions.show()));
                pointerImage.addAction(Actions.sequence(Actions.delay(3), Actions.moveTo(offsetX * 0.85f, nextPanel.getY() - pointerImage.getHeight() * 0.5f)));
                break;
            // Step 7: uncovers the board and restarts the timer; from here on new words use the
            // full entry animation.
            case 7:
                pointerImage.addAction(Actions.moveTo(offsetX * 1.2f, pointerImage.getY(), 0.2f));
                topBar.addAction(Actions.sequence(Actions.moveBy(-topBar.getWidth(), 0, 0.25f)));
                midBar.addAction(Actions.sequence(Actions.moveBy(-midBar.getWidth(), 0, 0.25f)));
                leftCurtain.addAction(Actions.sequence(Actions.moveBy(-leftCurtain.getWidth(), 0, 0.25f)));
                nextPanel.addAction(Actions.hide());
                wordBoard.resetTimer();
                wordBoard.setTimerActive(true);
                break;
            // Steps 8 and 9 only hide the overlay and the message panel opened by the "next_menu"
            // click.
            case 8:
                slideOverlay.addAction(Actions.hide());
                nextPanel.addAction(Actions.hide());
                break;
            case 9:
                slideOverlay.addAction(Actions.hide());
                nextPanel.addAction(Actions.hide());
                break;
            default:
                break;
        }
    }

    /**
     * Opens tutorial step 1: it resets the round, then animates the score bar, hint panel, board
     * and delete button into view. The delete button is placed below the screen after its move-up
     * action is queued. That action waits one second before moving by its height, so it starts
     * from the new spot.
     */
    private void showTutorial() {
        startGame();
        scoreBar.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0, -scoreBar.getHeight(), 0.25f)));
        overlayOne.setVisible(false);
        answerView.slideIn();
        deleteButton.addAction(Actions.sequence(Actions.delay(1), Actions.moveBy(0, deleteButton.getHeight(), 0.5f)));
        wordBoard.animateInSilently(deleteButton.getHeight() * 1.1f);
        deleteButton.setPosition((offsetX - deleteButton.getWidth()) / 2f, -deleteButton.getHeight());
        scoreBar.setPosition((offsetX - settingsButton.getWidth()) / 2f - scoreBar.getWidth() / 2f + settingsButton.getWidth(), offsetY);
        // Zero-length fadeIn actions set each widget's alpha to 1 on the next stage update.
        scoreBar.addAction(Actions.fadeIn(0));
        answerView.addAction(Actions.fadeIn(0));
        wordBoard.addAction(Actions.fadeIn(0));
        deleteButton.addAction(Actions.fadeIn(0));
    }

    /**
     * When the app returns from the background, this waits for queued assets to finish loading and
     * resets the translator.
     */
    @Override
    public void resume() {
        Assets.INSTANCE.finishLoading();
        translator.reset();
    }

    /**
     * Stops all music, resets the shared panels and level word lists, then frees the stage. The
     * null check and the null assignment keep a second call from disposing the stage again.
     */
    @Override
    public void dispose() {
        Assets.INSTANCE.handles.spareMusic.stop();
        // Only the first two victory tracks are stopped.
        for (int i = 0; i < 2; i++) {
            Assets.INSTANCE.handles.victoryMusics[i].stop();
        }
        adController.clearPanel();
        answerChecker.reset();
        settingsDialog.clearAll();
        rewardDialog.reset();
        rewardBank.resetLayer();
        playerState.reset();
        wordBoard.clearBoard();
        answerView.reset();

        level1Words.clear();
        level2Words.clear();
        level3Words.clear();
        level4Words.clear();
        level5Words.clear();
        level6Words.clear();

        if (stage != null) {
            stage.clear();
            stage.dispose();
            stage = null;
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // back or escape
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            // Back first closes an open dialog. Next it slides away the first open panel, in the
            // order settingsDialog, rewardDialog, adController. Only when none is open does it
            // return to the main menu.
            if (resetFlag) {
                resetFlag = false;
                controller.closeDialog();
                return true;
            }
            // A panel counts as open while its x is left of the screen's right edge. Closing it
            // shrinks it and parks it at x = offsetX, which makes the same test fail next time.
            Actor target = null;
            if (overlayOne.isVisible()) {
                if (settingsDialog.getX() < offsetX) target = settingsDialog;
                else if (rewardDialog.getX() < offsetX) target = rewardDialog;
                else if (adController.getX() < offsetX) target = adController;

                if (target != null) {
                    target.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.25f), Actions.moveTo(offsetX, target.getY())));
                    return true;
                }
            }
            // With no dialog or panel open, back leaves for the main menu and this screen frees
            // its resources.
            game.setScreen(new MainMenuScreen(game, false));
            dispose();
        }
        // Every key is reported as handled, so the stage never receives key presses.
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    /**
     * Builds the tutorial UI, routes input through this screen and then the stage, and opens step
     * 0.
     */
    @Override
    public void show() {
        inputs.addProcessor(this);
        inputs.addProcessor(stage);
        Gdx.input.setInputProcessor(inputs);

        // Fits the backdrop to the screen width, or to the screen height if that is larger, and
        // centres any horizontal overflow. Example: offsetX 720 and a 1000 by 1500 map give a
        // height of 1080. On a screen 1280 tall the backdrop becomes about 853 by 1280 and is
        // shifted left by about 67.
        float mapWidth = offsetX;
        float mapHeight = mapWidth * Assets.INSTANCE.handles.levelMapImage.getHeight() / Assets.INSTANCE.handles.levelMapImage.getWidth();
        if (mapHeight < Gdx.graphics.getHeight()) {
            mapHeight = Gdx.graphics.getHeight();
            mapWidth = mapHeight * Assets.INSTANCE.handles.levelMapImage.getWidth() / Assets.INSTANCE.handles.levelMapImage.getHeight();
        }
        backdrop = new Image();
        backdrop = new Image(Assets.INSTANCE.handles.levelMapImage);
        backdrop.setOrigin(0, 0);
        backdrop.setSize(mapWidth, mapHeight);
        backdrop.setPosition(0, 0);
        if (backdrop.getWidth() > offsetX) {
            backdrop.setX(-(backdrop.getWidth() - offsetX) / 2f);
        }

        scoreBar = new ProgressStrip(unitSize, translator);
        scoreBar.setPosition(offsetX / 2f - scoreBar.getWidth() / 2f, offsetY);

        com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle tbs = new com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle();
        tbs.font = Assets.INSTANCE.ram20Font;
        tbs.fontColor = Color.WHITE;
        tbs.up = new com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[5]));

        deleteButton = new TextButton(translator.translate("حذف حرف"), tbs);
        deleteButton.setSize(offsetX * 1.2f, offsetX / 5f);
        deleteButton.setTransform(true);
        deleteButton.setOrigin(deleteButton.getWidth() / 2f, deleteButton.getHeight() / 2f);
        deleteButton.setName("delete");
        deleteButton.setPosition(-deleteButton.getWidth() / 2f, -deleteButton.getHeight());
        deleteButton.addListener(inputListener);

        answerView = new WordBoardPanel(inputListener, translator);
        // The board is sized to fit between the delete strip and the hint panel.
        wordBoard = new EightTileWordBoard(inputListener, deleteButton.getHeight() * 1.1f, offsetY - answerView.getHeight());
        wordBoard.setPosition((offsetX - wordBoard.getWidth()) / 2f, -wordBoard.getHeight() * 1.5f);

        // spareMusic is replaced by the main track, set to a quarter of the volume and looped;
        // startGame plays it and finishGame stops it.
        Assets.INSTANCE.handles.spareMusic = Assets.INSTANCE.handles.getMainMusic();
        Assets.INSTANCE.handles.spareMusic.setVolume(volume * 0.25f);
        Assets.INSTANCE.handles.spareMusic.setLooping(true);

        topBar = new Image(Assets.INSTANCE.handles.backgroundSprites[13]);
        topBar.setSize(offsetX, scoreBar.getHeight());
        topBar.setPosition(0, offsetY - topBar.getHeight());

        midBar = new Image(Assets.INSTANCE.handles.backgroundSprites[13]);
        midBar.setSize(offsetX, answerView.getHeight());
        midBar.setPosition(0, offsetY - midBar.getHeight());

        leftCurtain = new Image(Assets.INSTANCE.handles.backgroundSprites[13]);
        // leftCurtain fills the space from the top of the delete strip to the bottom of midBar.
        leftCurtain.setSize(offsetX, midBar.getY() - deleteButton.getHeight());
        leftCurtain.setPosition(0, deleteButton.getHeight());

        rightCurtain = new Image(Assets.INSTANCE.handles.backgroundSprites[12]);
        rightCurtain.setSize(offsetX, midBar.getY() - deleteButton.getHeight());
        rightCurtain.setPosition(offsetX * 1.2f, deleteButton.getHeight());
        rightCurtain.addAction(Actions.alpha(0.25f));
        rightCurtain.setColor(Color.RED);

        bottomBar = new Image(Assets.INSTANCE.handles.backgroundSprites[13]);
        bottomBar.setSize(offsetX, deleteButton.getHeight());
        bottomBar.setPosition(0, 0);

        keyboard = new ResultsPanel(inputListener, true);

        tbs = new com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle();
        tbs.font = Assets.INSTANCE.ram20Font;
        tbs.fontColor = Color.WHITE;
        tutorialButton = new TextButton(shapeText("آموزش بازی روزانه"), tbs);
        tutorialButton.setSize(offsetX, offsetX / 3f);
        tutorialButton.getLabel().setAlignment(Align.center);
        tutorialButton.setTransform(true);
        tutorialButton.setOrigin(tutorialButton.getWidth() / 2f, tutorialButton.getHeight() / 2f);
        tutorialButton.setName("next_help");
        tutorialButton.setPosition(offsetX * 1.2f, offsetY * 0.5f);
        tutorialButton.addListener(inputListener);

        tbs = new com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle();
        tbs.font = Assets.INSTANCE.ram30Font;
        tbs.fontColor = Color.WHITE;
        tbs.up = new com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[28]));
        continueButton = new TextButton(translator.translate("ادامه"), tbs);
        continueButton.setSize(offsetX * 0.4f, offsetX * 0.4f * 0.35f);
        continueButton.setTransform(true);
        continueButton.setOrigin(continueButton.getWidth() / 2f, continueButton.getHeight() / 2f);
        // tutorialButton, continueButton and nextButton all carry the name "next_help", so
        // pressing any of them advances the tutorial step.
        continueButton.setName("next_help");
        continueButton.setPosition(offsetX, offsetY * 0.2f);
        continueButton.addListener(inputListener);

        Label.LabelStyle labelStyle;
        // Narrow screens, with width over height below 0.54, get the 38 font, and wider screens
        // the 33 font. For example, 720/1480 is about 0.49 and gets the 38.
        if (offsetX / offsetY < 0.54f) labelStyle = new Label.LabelStyle(Assets.INSTANCE.sansBold38Font, Color.BLACK);
        else labelStyle = new Label.LabelStyle(Assets.INSTANCE.sansBold33Font, Color.BLACK);

        messageLabel = new Label("", labelStyle);
        messageLabel.setAlignment(Align.center);

        nextPanel = new Table();
        nextPanel.setTransform(true);
        nextPanel.setSize(offsetX, scale * 4);
        nextPanel.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[11]));
        nextPanel.setX(offsetX * 1.5f);

        tbs = new com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle();
        tbs.font = Assets.INSTANCE.sans40Font;
        tbs.fontColor = Color.WHITE;
        tbs.up = new com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[28]));
        nextButton = new TextButton(translator.translate("بعدی"), tbs);
        nextButton.setSize(offsetX / 5f, offsetX / 10f);
        nextButton.setTransform(true);
        nextButton.setOrigin(nextButton.getWidth() / 2f, nextButton.getHeight() / 2f);
        nextButton.setName("next_help");
        nextButton.addListener(inputListener);

        // The label takes the panel width minus one and a half button widths, which leaves room
        // for the button and its padding.
        nextPanel.add(messageLabel).width(nextPanel.getWidth() - nextButton.getWidth() * 1.5f);
        nextPanel.add(nextButton).width(nextButton.getWidth()).height(nextButton.getHeight()).pad(nextButton.getWidth() / 5f);

        pointerImage = new Image(Assets.INSTANCE.handles.levelSprites[10]);
        pointerImage.setSize(storeButton.getWidth(), storeButton.getHeight());
        pointerImage.setOrigin(pointerImage.getWidth() / 2f, pointerImage.getHeight() / 2f);
        pointerImage.setPosition(offsetX / 2f - pointerImage.getWidth() / 2f, -pointerImage.getHeight() * 2f);
        // Repeats forever: three quick nudges left and back by half a unit, 0.1 seconds each, then
        // a 2-second pause.
        pointerImage.addAction(Actions.forever(Actions.sequence(
                Actions.repeat(3, Actions.sequence(Actions.moveBy(-unitSize * 0.5f, 0, 0.05f), Actions.moveBy(unitSize * 0.5f, 0, 0.05f))),
                Actions.delay(2)
        )));

        hintHand = new Image(Assets.INSTANCE.handles.backgroundSprites[23]);
        hintHand.setSize(offsetX * 0.4f, offsetX * 0.4f * 1.77f);
        hintHand.setOrigin(pointerImage.getWidth() / 2f, pointerImage.getHeight() / 2f);
        hintHand.setPosition(offsetX * 1.1f, 0);

        stage2 = 0;
        hintUses = 0;

        // Adding order sets both drawing and hit order. The curtains come after the game widgets
        // so they cover them. The tutorial buttons, message panel and pointer come last, so they
        // are drawn on top and receive clicks first.
        stage.addActor(anchor);
        stage.addActor(backdrop);
        stage.addActor(scoreBar);
        stage.addActor(wordBoard);
        stage.addActor(logo);
        stage.addActor(deleteButton);
        stage.addActor(rightCurtain);
        stage.addActor(overlayTwo);
        stage.addActor(answerView);
        stage.addActor(menuButton);
        stage.addActor(overlayOne);
        stage.addActor(answerChecker);
        stage.addActor(keyboard);
        stage.addActor(settingsDialog);
        stage.addActor(rewardDialog);
        stage.addActor(adController);
        stage.addActor(topBar);
        stage.addActor(midBar);
        stage.addActor(leftCurtain);
        stage.addActor(bottomBar);
        stage.addActor(slideOverlay);
        stage.addActor(playerState);
        stage.addActor(tutorialButton);
        stage.addActor(continueButton);
        stage.addActor(nextPanel);
        stage.addActor(pointerImage);

        // stage2 is 0 here, so only the intro buttons appear.
        applyStage();
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Checks for timeout after the stage has updated. pendingNext makes the check fire once per
     * word; checkAnswer then scores the input if it already matches and otherwise counts a miss.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
        if (pendingNext && wordBoard.getElapsedTime() >= 15) {
            pendingNext = false;
            checkAnswer();
        }
        // Copies the logo's current position into logoBounds every frame.
        logoBounds.x = logo.getX();
        logoBounds.y = logo.getY();
        if (attempts > 0) handleSkip();
    }

    /**
     * Routes every widget click by actor name. Tile names are a letter followed by a one-digit
     * tile index, read with charAt(0) and charAt(1).
     */
    public ClickListener inputListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            String name = event.getListenerActor().getName();

            // After game over, only names containing "word", plus "next_menu" and the two store
            // names, get through.
            if (status == Phase.GAMEOVER && !name.contains("word") && !name.equals("next_menu") && !name.equals("store") && !name.equals("store1")) {
                return;
            }

            if (name.equals("refresh") == false) {
                // Shows the overlay, slides the keyboard left, brings in answerChecker and shows a
                // message panel; its next button leads on to steps 8 and 9.
                if (name.equals("next_menu")) {
                    overlayOne.setVisible(true);
                    keyboard.addAction(Actions.moveBy(-offsetX, 0, 0.25f));
                    answerChecker.addAction(Actions.sequence(Actions.delay(0.25f), Actions.moveTo(0, 0, 0.25f)));
                    slideOverlay.addAction(Actions.sequence(Actions.delay(0.75f), Actions.show()));
                    slideOverlay.setHeight(offsetY);
                    messageLabel.setText(translator.translate("بیشتر دیگه نه\nتا دو اشتباه قبوله"));
                    nextPanel.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f), Actions.delay(1), Actions.show(), Actions.scaleTo(1, 1, 0.25f)));
                    nextButton.addAction(Actions.sequence(Actions.delay(2), Actions.show()));
                } else if (name.equals("next_help")) {
                    answerView.highlightButton(0);
                    stage2++;
                    if (stage2 == 1) {
                        showTutorial();
                    } else if (stage2 < 10) {
                        applyStage();
                    } else {
                        game.setScreen(new DailyWordScreen(game));
                        dispose();
                    }
                } else if (name.contains("word") == false) {
                    if (name.equals("help")) {
                        // A hint reveals the next letter of the word in its slot and drops any
                        // letters typed after the revealed prefix.
                        if (stage2 > 4 || hintUses != 2) {
                            if (inputEnabled) {
                                hintUses++;
                                if (stage2 == 3 && hintUses == 2) {
                                    answerView.highlightButton(0);
                                    stage2++;
                                    applyStage();
                                }
                                // From step 5 on, a hint pauses the timer for 2 seconds. The
                                // resume action is kept on anchor so that checkAnswer can cancel
                                // it.
                                if (stage2 > 4) {
                                    anchor.clearActions();
                                    wordBoard.setTimerActive(false);
                                    anchor.addAction(Actions.sequence(Actions.delay(2), Actions.run(resumeTimer)));
                                }
                                String currentWord = wordList.get(wordIndex);
                                if (revealedCount < currentWord.length()) {
                                    // Rebuilds the answer from the revealed prefix alone, redraws
                                    // those letters and blanks the rest before one more letter is
                                    // added.
                                    inputText = inputText.substring(0, revealedCount);
                                    for (int i = 0; i < revealedCount; i++) {
                                        answerView.showLetter(currentWord.charAt(i), i);
                                    }
                                    for (int i = revealedCount; i < currentWord.length(); i++) {
                                        answerView.showLetter(' ', i);
                                    }
                                    inputText += currentWord.charAt(revealedCount);
                                    answerView.showLetter(currentWord.charAt(revealedCount), revealedCount);
                                    // indexOfLetter gets the letter, the word length and the tile
                                    // indexes already revealed; the tile it returns is recorded
                                    // for this slot.
                                    int tileIndex = wordBoard.indexOfLetter(currentWord.charAt(revealedCount), currentWord.length(), letterIndexes);
                                    letterIndexes[revealedCount] = tileIndex;
                                    // typedDigits takes on the revealed indexes, which frees the
                                    // tiles that held discarded letters.
                                    for (int i = 0; i < typedDigits.length; i++) {
                                        typedDigits[i] = letterIndexes[i];
                                    }
                                    wordBoard.updateTileColors(currentWord.length(), letterIndexes);
                                    revealedCount++;
                                    cursorPos = revealedCount;
                                    // Revealing the last letter completes the word, so it is
                                    // judged at once.
                                    if (inputText.length() == currentWord.length()) {
                                        checkAnswer();
                                    }
                                }
                            } else {
                                controller.showToast("سکه هات کمه!");
                            }
                        } else {
                            return;
                        }
                    } else if (name.equals("delete")) {
                        // Delete removes only letters after the revealed prefix, unmarks the freed
                        // tile and sets its slot to -1. Example: with revealedCount 1 and
                        // cursorPos 3, the cursor goes to 2 and slot 2 is cleared.
                        if (cursorPos > revealedCount) {
                            if (inputText.length() > 0) {
                                inputText = inputText.substring(0, inputText.length() - 1);
                            }
                            if (cursorPos > 0) {
                                cursorPos--;
                            }
                            answerView.clearTile(cursorPos);
                            wordBoard.markTile(typedDigits[cursorPos], true, false);
                            typedDigits[cursorPos] = -1;
                        }
                    } else if (inputEnabled) {
                        // A tile whose index is already in typedDigits is ignored, so each tile is
                        // used once per attempt.
                        int digit = Integer.parseInt(String.valueOf(name.charAt(1)));
                        for (int i = 0; i < typedDigits.length; i++) {
                            if (typedDigits[i] == digit) {
                                return;
                            }
                        }
                        inputText += name.charAt(0);
                        answerView.showLetter(name.charAt(0), cursorPos);
                        typedDigits[cursorPos] = digit;
                        if (soundEnabled) Assets.INSTANCE.handles.letterSounds[0].play(0.5f * volume);
                        // Before step 3 the tile is marked with the third flag set to true; from
                        // step 3 on it is false.
                        if (stage2 < 3) {
                            wordBoard.markTile(digit, false, true);
                        } else {
                            wordBoard.markTile(digit, false, false);
                        }
                        // In step 2 the pointer moves across the tiles as each of the three
                        // letters of the first word is typed, then it is parked off screen.
                        if (stage2 == 2) {
                            if (inputText.equals("م")) pointerImage.addAction(Actions.moveBy(-offsetX * 0.18f, 0, 0.25f));
                            if (inputText.equals("ما")) pointerImage.addAction(Actions.moveBy(offsetX * 0.36f, 0, 0.25f));
                            if (inputText.equals("ماه")) pointerImage.setX(offsetX * 1.2f);
                        }
                        cursorPos++;
                        // A full-length answer is judged immediately, and then the tapped tile
                        // pulses.
                        if (inputText.length() == wordList.get(wordIndex).length()) {
                            checkAnswer();
                        }
                        event.getListenerActor().addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                    }
                }
            }
        }

        @Override
        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        }

        // Restarts the timer when the 2-second hint pause ends.
        private Runnable resumeTimer = new Runnable() {
            @Override
            public void run() {
                wordBoard.setTimerActive(true);
            }
        };

        // Refreshes the board's hints for the current word length and restarts the timer.
        private Runnable resetHintsAndResume = new Runnable() {
            @Override
            public void run() {
                wordBoard.updateHints(wordList.get(wordIndex).length(), true);
                wordBoard.setTimerActive(true);
            }
        };
    };

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }
}
