/*
 * Runs a timed daily word round of twelve words, each shown with a hint, that the player spells by
 * tapping letter tiles. show builds the stage and plays a three-step countdown; blinkAction then
 * calls startRound, which calls resetGame and pickWords to draw the words. Taps reach
 * clickListener, and a complete word, or render once the answer row's elapsed time reaches 15
 * seconds, calls checkAnswer. checkAnswer either loads the next word on timers or calls endGame,
 * which saves stars and coins on a win or shows the loss panel after the eighth missed word.
 * Progress lives in instance counters and parallel arrays indexed by currentIndex, while static
 * flags are shared through the class.
 */
package app.wordgame;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;

import app.assets.Assets;
import app.assets.GameScreen;
import com.badlogic.gdx.audio.Music;
import app.game.MainMenuScreen;
import app.game.FrameCycler;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Arrays;

public class DailyWordScreen extends app.wordgame.GameScreen implements InputProcessor {
    /**
     * startCancelled stops blinkAction from starting a round when the countdown ends, and
     * roundActive gates the delayed task that brings in the next word; the other flags are only
     * cleared in this class.
     */
    public static boolean startCancelled, hintShown, roundActive, roundPaused;
    public static boolean bonusShown;
    /**
     * currentIndex selects the entry in words, hints and bonusTiles; typedCount counts placed
     * letters; lockedLength is the leading letter count that delete and a wrong answer keep;
     * mistakeCount counts words lost to the timer; flashCounter is the countdown step.
     */
    private int currentIndex, typedCount, solvedCount, mistakeCount, lockedLength, revealCount, penalty, flashCounter;
    private int score;
    /**
     * inputEnabled gates letter taps only; checkPending lets render time out the current word
     * once, and it is set again when the next word arrives.
     */
    private boolean inputEnabled, checkPending;
    private Image sideImage, hintImage;
    private TextButton deleteButton;
    private BonusCounterPanel resultPanel;
    private GameOverDialog lossPanel;
    private InputMultiplexer inputMux = new InputMultiplexer();
    /**
     * These three lists stay parallel, one entry per word in play: words holds the answer with
     * spaces removed for matching, rawWords the picked text as it stands for the results panel,
     * and hints the formatted clue.
     */
    private Array<String> words = new Array<>(), rawWords = new Array<>(), hints = new Array<>();
    private TwelveTileWordBoard answerRow;
    /**
     * Each array has one slot per word or tile. selectedTiles[k] is the tile used for the k-th
     * typed letter, or -1. revealedTiles is copied back into selectedTiles after a wrong answer.
     * bonusTiles holds the points per word index, either 10 or -1.
     */
    private int[] selectedTiles = new int[12], revealedTiles = new int[12], bonusTiles = new int[12];
    private WordBoardPanel letterBoard;
    private String[] letterPool = new String[120];
    private ProgressStrip progressPanel;
    private ResultsPanel bonusPanel;
    /**
     * Plays the start sound at 1.5 times the volume; the countdown runs it once before its first
     * pulse.
     */
    private Runnable spinAction = new Runnable() {
        @Override
        public void run() {
            if (GameScreen.soundEnabled)
                Assets.INSTANCE.handles.startSound.play(1.5F * GameScreen.volume);
        }
    };
    /**
     * Runs after each of the three countdown pulses. From 2, the counter steps to 1 and 0 and
     * swaps in levelSprites[13] and then [12]. At -1 the image moves off-screen right and the
     * round starts, unless startCancelled was set meanwhile.
     */
    private Runnable blinkAction = new Runnable() {
        @Override
        public void run() {
            flashCounter--;
            if (flashCounter >= 0) {
                hintImage.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[flashCounter + 12]));
            } else {
                hintImage.setX(1.2F * GameScreen.offsetX);
                if (!startCancelled)
                    startRound();
            }
        }
    };
    /**
     * Runs as the last step of the floating "+10" animation in checkAnswer, so the score text
     * changes only when the label reaches the strip.
     */
    private Runnable refreshScoreAction = new Runnable() {
        @Override
        public void run() {
            progressPanel.setValueText(String.valueOf(score));
        }
    };
    /**
     * One listener is shared by the delete button, the letter tiles, the answer row and the
     * panels, and it dispatches on the clicked actor's name.
     */
    public ClickListener clickListener = new ClickListener() {
        private Runnable unlockInput = new Runnable() {
            @Override
            public void run() {
                answerRow.setTimerActive(true);
            }
        };
        // Refreshes the answer row's hints for the current word's length, then restarts its timer.
        private Runnable hintThenUnlock = new Runnable() {
            @Override
            public void run() {
                answerRow.updateHints(words.get(currentIndex).length(), true);
                answerRow.setTimerActive(true);
            }
        };

        @Override
        public void enter(InputEvent param1InputEvent, float param1Float1, float param1Float2, int param1Int, Actor param1Actor) {
        }

        @Override
        public void exit(InputEvent param1InputEvent, float param1Float1, float param1Float2, int param1Int, Actor param1Actor) {
        }

        @Override
        public void clicked(InputEvent param1InputEvent, float param1Float1, float param1Float2) {
            String str = param1InputEvent.getListenerActor().getName();
            // Exiting stops the first victory track, which endGame may have started, before
            // switching to the menu and disposing this screen.
            if (str.equals("exitGame")) {
                Assets.INSTANCE.handles.victoryMusics[0].stop();
                game.setScreen(new MainMenuScreen(game, true));
                dispose();
            } else {
                if (str.equals("reset_video")) {
                    // A rewarded video is offered only when the device is online and fewer than 10
                    // videos were counted this hour; otherwise a toast is shown.
                    if (GameScreen.controller.isOnline()) {
                        if (GameScreen.hourAdCount < 10) {
                            GameScreen.resetFlag = true;
                            GameScreen.controller.showRewardedVideo(10);
                            // ready makes render watch for GameScreen.checked or pendingFlag,
                            // which finish or drop the video flow.
                            ready = true;
                        } else {
                            GameScreen.controller.showToast("حداکثر تعداد تبلیغ در ساعت رو دیدی");
                        }
                    } else {
                        GameScreen.controller.showToast("اینترنت قطعه");
                    }
                } else if (str.equals("delete")) {
                    // Deleting stops at lockedLength, so the kept prefix cannot be erased; with
                    // lockedLength 0 and nothing typed, the tap does nothing.
                    if (typedCount > lockedLength) {
                        if (GameScreen.soundEnabled)
                            Assets.INSTANCE.handles.windowSound.play(GameScreen.volume);
                        if (inputText.length() > 0)
                            inputText = inputText.substring(0, inputText.length() - 1);
                        // typedCount is decremented first so that it points at the last filled
                        // slot. That slot's letter is cleared, its tile is re-enabled with
                        // markTile(..., true), and the slot is reset to -1.
                        if (typedCount > 0)
                            typedCount--;
                        letterBoard.clearTile(typedCount);
                        answerRow.markTile(selectedTiles[typedCount], true);
                        selectedTiles[typedCount] = -1;
                        GameScreen.controller.trackEvent("delete", "other");
                    }
                } else if (inputEnabled) {
                    // the actor name is the letter followed by the tile number
                    int i = Integer.parseInt(str.substring(1));
                    // Scans all 12 slots for tile i and ignores the tap if it is found. For
                    // example, with selectedTiles = [3, -1, …], tapping tile 3 does nothing, while
                    // tapping tile 5 stores 5 in slot 1 and appends its letter.
                    for (int j = 0;; j++) {
                        if (j >= selectedTiles.length) {
                            inputText += str.charAt(0);
                            letterBoard.showLetter(str.charAt(0), typedCount);
                            selectedTiles[typedCount] = i;
                            if (GameScreen.soundEnabled)
                                Assets.INSTANCE.handles.letterSounds[0].play(0.75F * GameScreen.volume);
                            answerRow.markTile(i, false);
                            typedCount++;
                            // Typing the last letter checks the word at once, without waiting for
                            // the timer.
                            if (inputText.length() == words.get(currentIndex).length())
                                checkAnswer();
                            // Pulses the tapped tile to 1.2× scale and back over 0.4 seconds.
                            param1InputEvent.getListenerActor().addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.2F)));
                            break;
                        }
                        // this tile is already used
                        if (selectedTiles[j] == i)
                            break;
                    }
                }
            }
        }
    };

    public DailyWordScreen(GameScreen paramGameScreen) {
        super(paramGameScreen);
    }

    /**
     * Judges the typed text against the current word. A match scores 10 points. A mismatch within
     * 15 seconds resets to the locked prefix and lets the player retry. Reaching 15 seconds counts
     * a mistake. The last two cases move on to the next word or end the game.
     */
    private void checkAnswer() {
        int b;
        // Input stays off through the animations and is turned back on by a timer on each path
        // that continues.
        this.inputEnabled = false;
        if (this.inputText.equals(this.words.get(this.currentIndex))) {
            if (GameScreen.soundEnabled)
                Assets.INSTANCE.handles.correctSound.play(0.35F * GameScreen.volume);
            // Stopping the timer keeps render from calling this method again for the same word.
            this.answerRow.setTimerActive(false);
            this.letterBoard.slideOff();
            this.answerRow.slideOut();
            this.solvedCount++;
            this.score += 10;
            // The results list shows these points; a word left at -1 shows as unfinished.
            this.bonusTiles[this.currentIndex] = 10;
            // menuButton is borrowed as a floating "+10" label. It starts centred, grows to 3×
            // scale, waits 0.5 seconds and flies to the progress strip. It then hides, resets its
            // scale, parks just off the lower-left corner, shows again and refreshes the score.
            this.menuButton.setPosition(GameScreen.offsetX / 2.0F - this.menuButton.getWidth() / 2.0F, GameScreen.offsetY / 2.0F);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("+");
            stringBuilder.append(String.valueOf(10));
            this.menuButton.setText(stringBuilder.toString());
            this.menuButton.addAction(Actions.sequence(Actions.scaleTo(3.0F, 3.0F, 0.15F), Actions.delay(0.5F),
                    Actions.moveTo(
                    GameScreen.offsetX * 0.35F,
                    this.progressPanel.getY() +
                    this.progressPanel.getHeight() * 0.35F, 0.5F),
                    Actions.hide(),
                    Actions.scaleTo(1.0F, 1.0F),
                    Actions.moveTo(
                    -this.menuButton.getWidth(),
                    -this.menuButton.getHeight()),
                    Actions.show(),
                    Actions.run(this.refreshScoreAction)));
            // Marks the word solved in the progress strip.
            this.progressPanel.markResult(this.currentIndex, true);
        } else {
            // A wrong answer before 15 seconds does not count as a mistake; the word stays in
            // play.
            if (this.answerRow.getElapsedTime() < 15.0F) {
                if (GameScreen.soundEnabled)
                    Assets.INSTANCE.handles.wrongSound.play(0.15F * GameScreen.volume);
                this.answerRow.shakeWord(this.words.get(this.currentIndex), this.revealedTiles);
                this.letterBoard.hideLetters(this.words.get(this.currentIndex).length(), this.lockedLength, 0.25F);
                // Keeps only the locked prefix: with lockedLength 0, "abc" becomes "" and
                // typedCount becomes 0.
                this.inputText = this.inputText.substring(0, this.lockedLength);
                this.typedCount = this.lockedLength;
                // Restores the tile choices of the kept prefix so that those tiles stay marked as
                // used.
                for (b = 0; b < this.selectedTiles.length; b++)
                    this.selectedTiles[b] = this.revealedTiles[b];
                // After 0.3 seconds the input comes back and the answer row is re-centred
                // horizontally.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        inputEnabled = true;
                        answerRow.setX((GameScreen.offsetX - answerRow.getWidth()) / 2.0F);
                    }
                },0.3F);
                if (GameScreen.soundEnabled)
                    Assets.INSTANCE.handles.wrongSound.play(0.75F * GameScreen.volume);
                return;
            }
            // Reached only when the answer row's elapsed time is at least 15 seconds, whether the
            // typed text is partial or complete.
            if (GameScreen.soundEnabled)
                Assets.INSTANCE.handles.timeoutSound.play(GameScreen.volume);
            this.answerRow.setTimerActive(false);
            this.letterBoard.sinkAway();
            this.answerRow.slideAway();
            this.progressPanel.markResult(this.currentIndex, false);
            // The eighth missed word ends the game as a loss: mistakeCount goes from 7 to 8, and
            // endGame then fails its mistakeCount <= 7 test.
            b = ++this.mistakeCount;
            if (b > 7) {
                endGame();
                // The lost game stays over: no next word and no input.
                return;
            }
        }
        // From here both the solved and the timed-out paths clear the input and free every tile
        // before moving on.
        this.inputText = "";
        this.revealCount = this.typedCount = 0;
        this.anchor.clearActions();
        this.letterBoard.hideLetters(this.words.get(this.currentIndex).length(), 0, 1.5F);
        Arrays.fill(this.selectedTiles, -1);
        b = this.currentIndex;
        // Finishing the last word always goes to endGame, and that call wins because mistakeCount
        // is still at most 7 here.
        if (b >= this.words.size - 1) {
            endGame();
        } else {
            this.currentIndex = b + 1;
            this.lockedLength = 0;
            Arrays.fill(this.revealedTiles, -1);
            // The next word slides in after 2 seconds, but only while roundActive is set. Setting
            // checkPending there arms the time-out for that word, and input returns one second
            // later.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (roundActive) {
                        letterBoard.slideIn();
                        letterBoard.setWord(shapeText(hints.get(currentIndex)), words.get(currentIndex).length());
                        answerRow.animateIn(1.1F * deleteButton.getHeight());
                        answerRow.setWord(words.get(currentIndex));
                        checkPending = true;
                    }
                }
            }, 2.0F);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    inputEnabled = true;
                }
            },3.0F);
        }
    }

    /**
     * Answers whether a candidate must be redrawn. Any word shorter than 5 characters (spaces
     * included) returns true, so it is never accepted. A longer word returns true only if it
     * matches one of the first paramInt picks; for example, "apple" is rejected if it is already
     * among the picks.
     */
    private boolean isUsed(String paramString, String[] paramArrayOfString, int paramInt) {
        boolean bool = true;
        boolean bool1 = true;
        if (paramString.length() >= 5) {
            int i = 0;
            while (true) {
                bool1 = bool;
                if (i < paramInt) {
                    if (paramString.equals(paramArrayOfString[i]))
                        break;
                    i++;
                    continue;
                }
                bool1 = false;
                break;
            }
        }
        return bool1;
    }

    /**
     * Puts the round back to its first state: counters go to zero and the three tile arrays to -1.
     * It then draws fresh words and shows word 0. It must run before the first setWord, because
     * pickWords fills the lists that call reads.
     */
    private void resetGame() {
        this.slideOverlay.setVisible(false);
        startCancelled = false;
        roundPaused = false;
        this.active = false;
        roundActive = true;
        this.inputEnabled = true;
        this.checkPending = true;
        this.inputText = "";
        this.lockedLength = this.typedCount = this.mistakeCount = this.revealCount = this.solvedCount = this.currentIndex = this.score = 0;
        this.progressPanel.setValueText("0");
        Arrays.fill(this.selectedTiles, -1);
        Arrays.fill(this.bonusTiles, -1);
        Arrays.fill(this.revealedTiles, -1);
        // Clears any earlier slide of the settings button, then brings it in to x = 0.5 × unitSize
        // after one second.
        this.settingsButton.clearActions();
        this.settingsButton.addAction(
                Actions.sequence(
                Actions.delay(1.0F),
                Actions.moveTo(this.unitSize * 0.5F, this.settingsButton.getY(), 0.4F)));
        pickWords();
        this.progressPanel.highlight(this.solvedCount);
        this.letterBoard.setWord(shapeText(this.hints.get(this.currentIndex)), words.get(this.currentIndex).length());
        this.answerRow.setWord(this.words.get(this.currentIndex));
        GameScreen.status = GameScreen.Phase.RUNNING;
    }

    /**
     * Draws twelve (word, hint) pairs: five from level4Words, five from level5Words and two from
     * level6Words. It then adds them to words, rawWords and hints in a random order.
     */
    private void pickWords() {
        this.words.clear();
        this.rawWords.clear();
        this.hints.clear();
        String[] arrayOfString1 = new String[12];
        Arrays.fill(arrayOfString1, "");
        String[] arrayOfString2 = new String[12];
        int b = 0;
        // the lists hold (word, hint) pairs, so only even indices start an entry
        for (int b1 = 1; b1 <= 5; b1++) {
            int i;
            do {
                // An odd index is rounded down to the pair start: a draw of 7 uses the word at 6
                // and the hint at 7.
                i = MathUtils.random(this.level4Words.size - 1);
                if (i % 2 == 1)
                    i--;
            } while (isUsed(this.level4Words.get(i), arrayOfString1, b));
            arrayOfString1[b] = this.level4Words.get(i);
            arrayOfString2[b] = this.level4Words.get(i + 1);
            b++;
        }
        for (int b1 = 1; b1 <= 5; b1++) {
            int i;
            do {
                i = MathUtils.random(this.level5Words.size - 1);
                if (i % 2 == 1)
                    i--;
            } while (isUsed(this.level5Words.get(i), arrayOfString1, b));
            arrayOfString1[b] = this.level5Words.get(i);
            arrayOfString2[b] = this.level5Words.get(i + 1);
            b++;
        }
        for (int b1 = 1; b1 <= 2; b1++) {
            int i;
            do {
                i = MathUtils.random(this.level6Words.size - 1);
                if (i % 2 == 1)
                    i--;
            } while (isUsed(this.level6Words.get(i), arrayOfString1, b));
            arrayOfString1[b] = this.level6Words.get(i);
            arrayOfString2[b] = this.level6Words.get(i + 1);
            b++;
        }
        // add the picked words in random order, without their spaces
        boolean[] arrayOfBoolean = new boolean[12];
        Arrays.fill(arrayOfBoolean, false);
        // Shuffles the twelve picks by drawing slot numbers 0–11 and redrawing any slot already
        // taken, so each pick is used exactly once.
        for (int b3 = 0; b3 < 12; b3++) {
            int i;
            do {
                i = MathUtils.random(11);
            } while (arrayOfBoolean[i]);
            arrayOfBoolean[i] = true;
            this.rawWords.add(arrayOfString1[i]);
            // Removes the spaces one at a time from the copy used for words: "ab cd" becomes
            // "abcd". rawWords has already received the spaced form.
            while (arrayOfString1[i].contains(" ")) {
                int b2 = arrayOfString1[i].indexOf(" ");
                arrayOfString1[i] = arrayOfString1[i].substring(0, b2) + arrayOfString1[i].substring(b2 + 1);
            }
            this.words.add(arrayOfString1[i]);
            this.hints.add(formatText(arrayOfString2[i]));
        }
    }

    /**
     * Ends the round. A win saves the stars and the coins and shows the results; a loss shows the
     * loss panel. Both slide the HUD away and stop the round music.
     */
    private void endGame() {
        int b;
        // A win means the last word was reached with at most 7 misses; a game cut short by the
        // eighth miss takes the else branch.
        if (this.currentIndex >= this.words.size - 1 && this.mistakeCount <= 7) {
            GameScreen.controller.trackEvent("win", "daily");
            this.bonusPanel.updateWords(this.bonusTiles, this.rawWords);
            b = this.solvedCount;
            // Stars come from solved words: 10–12 give 3 stars, 7–9 give 2 and 0–6 give 1. For
            // example, 8 solved words give 2 stars.
            if (b >= 10) {
                GameScreen.stars = 3;
            } else if (b >= 7) {
                GameScreen.stars = 2;
            } else {
                GameScreen.stars = 1;
            }
            savePreference("stars", String.valueOf(GameScreen.stars));
            // The round's score is added to the coin total before saving; 12 solved words add 120.
            savePreference("coins", String.valueOf(GameScreen.coins += this.score));
            // After 1.5 seconds the result panel slides to the origin and starts with the score.
            // The true flag is passed only when every word was solved.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    overlayOne.setVisible(true);
                    resultPanel.addAction(Actions.moveTo(0.0F, 0.0F, 0.25F));
                    if (solvedCount == 12) {
                        resultPanel.startRound(score, true);
                    } else {
                        resultPanel.startRound(score, false);
                    }
                    GameScreen.status = GameScreen.Phase.GAMEOVER;
                    if (GameScreen.musicEnabled)
                        Assets.INSTANCE.handles.victoryMusics[0].play();
                }
            },1.5F);
        } else {
            // The loss panel slides in to x = 0 after one second, keeping its y.
            GameScreen.controller.trackEvent("loose", "daily");
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    overlayOne.setVisible(true);
                    lossPanel.addAction(Actions.moveTo(0.0F, lossPanel.getY(), 0.25F));
                    GameScreen.status = GameScreen.Phase.GAMEOVER;
                }
            },1.0F);
        }
        // Clearing the anchor's actions and stopping the round music happens on both branches,
        // right away.
        this.anchor.clearActions();
        Assets.INSTANCE.handles.spareMusic.stop();
        // Both branches slide the HUD out: the strip moves up, the settings button moves left, and the
        // delete button moves down.
        this.progressPanel.addAction(Actions.sequence(Actions.delay(0.5F), Actions.moveBy(0.0F, this.progressPanel.getHeight(), 0.25F)));
        this.settingsButton.addAction(Actions.sequence(Actions.delay(0.25F), Actions.moveTo(-this.settingsButton.getWidth() * 1.2F, this.settingsButton.getY(), 0.25F)));
        this.deleteButton.addAction(Actions.sequence(Actions.delay(0.5F), Actions.moveBy(0.0F, -this.deleteButton.getHeight(), 0.25F)));
    }

    /**
     * Starts a round after the countdown. It loops the main music at 0.35 × volume, resets the
     * state, and animates the HUD and the boards in from their parked places.
     */
    private void startRound() {
        this.settingsButton.setVisible(true);
        Assets.Handles handles = Assets.INSTANCE.handles;
        // spareMusic is replaced with the main track, and dispose and endGame later stop this
        // reference.
        handles.spareMusic = handles.getMainMusic();
        Music music = handles.spareMusic;
        float f = GameScreen.volume;
        music.setVolume(0.35F * f);
        handles.spareMusic.setLooping(true);
        if (GameScreen.musicEnabled)
            handles.spareMusic.play();
        resetGame();
        // This action is relative, so it applies to the position set below. The strip is parked at
        // y = offsetY and drops by its own height after 0.5 seconds.
        this.progressPanel.addAction(Actions.sequence(Actions.delay(0.5F), Actions.moveBy(0.0F, -this.progressPanel.getHeight(), 0.25F)));
        this.letterBoard.slideIn();
        this.deleteButton.addAction(Actions.sequence(Actions.delay(1.0F), Actions.moveBy(0.0F, this.deleteButton.getHeight(), 0.5F)));
        // The answer row is parked 1.5 heights below the screen and then animated up above the
        // delete button's space.
        this.answerRow.setPosition((GameScreen.offsetX - this.answerRow.getWidth()) / 2.0F, -this.answerRow.getHeight() * 1.5F);
        this.answerRow.animateIn(1.1F * this.deleteButton.getHeight());
        // The delete button starts one height below the screen. The moveBy added above, acting on
        // the next frame, lifts it to y = 0 after one second.
        this.deleteButton.setPosition((GameScreen.offsetX - this.deleteButton.getWidth()) / 2.0F, -this.deleteButton.getHeight());
        this.progressPanel.setPosition(GameScreen.offsetX / 2.0F - this.progressPanel.getWidth() / 2.0F, GameScreen.offsetY);
        // A zero-length fadeIn sets the alpha to full at once for each HUD piece.
        this.progressPanel.addAction(Actions.fadeIn(0.0F));
        this.letterBoard.addAction(Actions.fadeIn(0.0F));
        this.answerRow.addAction(Actions.fadeIn(0.0F));
        this.deleteButton.addAction(Actions.fadeIn(0.0F));
    }

    /**
     * On resume the assets finish loading before the translator is reset.
     */
    @Override
    public void resume() {
        Assets.INSTANCE.finishLoading();
        translator.reset();
    }

    /**
     * Stops all music handles, resets the shared panels and word lists, and disposes the stage.
     * The stage is nulled, so a repeated call skips stage.dispose.
     */
    @Override
    public void dispose() {
        Assets assets = Assets.INSTANCE;
        Music music = assets.handles.spareMusic;
        if (music != null)
            music.stop();
        assets.handles.levelsMusic.stop();
        // Stops both victory tracks, indices 0 and 1.
        byte b = 0;
        while (true) {
            if (b < 2) {
                Assets.INSTANCE.handles.victoryMusics[b].stop();
                b++;
                continue;
            }
            this.adController.clearPanel();
            this.answerChecker.reset();
            this.settingsDialog.clearAll();
            this.rewardDialog.reset();
            this.rewardBank.resetLayer();
            this.playerState.reset();
            this.answerRow.clearBoard();
            this.letterBoard.reset();
            this.level1Words.clear();
            this.level2Words.clear();
            this.level3Words.clear();
            this.level4Words.clear();
            this.level5Words.clear();
            this.level6Words.clear();
            Stage stage = this.stage;
            if (stage != null) {
                stage.clear();
                this.stage.dispose();
                this.stage = null;
            }
            return;
        }
    }

    /**
     * Handles back and escape. A pending video dialog is closed first. Otherwise an open overlay
     * panel slides out, or the screen returns to the menu. Every keycode returns true, so the
     * stage, which is second in the multiplexer, never receives keyDown.
     */
    @Override
    public boolean keyDown(int keycode) {
        // back key
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
        {
            // resetFlag is set when a rewarded video is requested, so back first cancels that
            // dialog.
            if (GameScreen.resetFlag) {
                GameScreen.resetFlag = false;
                GameScreen.controller.closeDialog();
            } else {
                // Panels parked off-screen sit at x ≥ offsetX, so one left of that is showing.
                // Back slides it out and consumes the key. Closing settingsDialog also resumes
                // the game and the music.
                if (this.overlayOne.isVisible()) {
                    // Panels are checked in the order reward dialog, ad controller, settings
                    // dialog, and only the first found on-screen is closed per key press.
                    Actor overlay = null;
                    if (this.rewardDialog.getX() < GameScreen.offsetX)
                        overlay = this.rewardDialog;
                    else if (this.adController.getX() < GameScreen.offsetX)
                        overlay = this.adController;
                    else if (this.settingsDialog.getX() < GameScreen.offsetX)
                        overlay = this.settingsDialog;

                    if (overlay != null) {     // there is an active overlay
                        if (overlay.equals(this.settingsDialog)) {
                            GameScreen.status = GameScreen.Phase.RUNNING;
                            if (GameScreen.musicEnabled)
                                Assets.INSTANCE.handles.spareMusic.play();
                            this.overlayOne.setVisible(false);
                        }
                        // The panel shrinks to 0.6× over 0.25 seconds and then jumps to x =
                        // offsetX, which is where the on-screen test looks for it.
                        overlay.addAction(Actions.sequence(Actions.scaleTo(0.6F, 0.6F, 0.25F), Actions.moveTo(GameScreen.offsetX, overlay.getY())));
                        return true;
                    }
                }
                // main-screen escape key code
                this.game.setScreen(new MainMenuScreen(this.game, true));
                // Disposal follows setScreen, so this screen's stage is gone once the menu is
                // showing.
                dispose();
            }
        }
        return true;
    }

    @Override
    public boolean keyTyped(char paramChar) {
        return false;
    }

    @Override
    public boolean keyUp(int paramInt) {
        return false;
    }

    /**
     * Builds the whole screen and starts the countdown. This screen is placed ahead of the stage
     * in the input multiplexer, so key events reach keyDown first.
     */
    @Override
    public void show() {
        this.inputMux.addProcessor(this);
        this.inputMux.addProcessor(this.stage);
        Gdx.input.setInputProcessor(this.inputMux);
        float f1 = GameScreen.offsetX;
        Assets assets = Assets.INSTANCE;
        // Sizes the backdrop from the map image's proportions. The height is raised to the
        // screen height if needed, with the width rescaled. A backdrop wider than the screen is
        // centred: a width of 1.2 × offsetX gives x = -0.1 × offsetX.
        float f2 = f1 * assets.handles.levelMapImage.getHeight() / assets.handles.levelMapImage.getWidth();
        // For example, with offsetX 720 and a 1000×2000 image, the height is 1440. On a 1600-pixel
        // screen it becomes 1600, the width becomes 800, and x = -(800 - 720) / 2 = -40.
        if (f2 < Gdx.graphics.getHeight()) {
            f2 = Gdx.graphics.getHeight();
            f1 = f2 * assets.handles.levelMapImage.getWidth() / assets.handles.levelMapImage.getHeight();
        }
        this.backdrop = new Image();
        this.backdrop = new Image(assets.handles.levelMapImage);
        this.backdrop.setOrigin(0.0F, 0.0F);
        this.backdrop.setSize(f1, f2);
        this.backdrop.setPosition(0.0F, 0.0F);
        if (this.backdrop.getWidth() > GameScreen.offsetX) {
            Image image = this.backdrop;
            image.setX(-(image.getWidth() - GameScreen.offsetX) / 2.0F);
        }
        this.progressPanel = new ProgressStrip(this.unitSize, this.translator);
        this.progressPanel.setPosition(GameScreen.offsetX / 2.0F - this.progressPanel.getWidth() / 2.0F, GameScreen.offsetY);
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = assets.ram20Font;
        textButtonStyle.fontColor = Color.WHITE;
        textButtonStyle.up = new SpriteDrawable(new Sprite(assets.handles.buttonSprites[5]));
        // The delete button is 1.2 × offsetX wide and offsetX / 5 high. Its starting x is
        // re-centred by startRound.
        this.deleteButton = new TextButton(this.translator.translate("حذف حرف"), textButtonStyle);
        this.deleteButton.setSize(GameScreen.offsetX * 1.2F, GameScreen.offsetX / 5.0F);
        this.deleteButton.setTransform(true);
        this.deleteButton.setOrigin(this.deleteButton.getWidth() / 2.0F, this.deleteButton.getHeight() / 2.0F);
        this.deleteButton.setName("delete");
        this.deleteButton.setPosition(-this.deleteButton.getWidth() / 2.0F, -this.deleteButton.getHeight());
        this.deleteButton.addListener(this.clickListener);
        this.letterBoard = new WordBoardPanel(this.clickListener, this.translator);
        // This screen has no hint or power, so the panel's help and fall buttons stay hidden, as
        // the tutorial hides them.
        this.letterBoard.setButtonsHidden(true, true);
        // The answer row is sized from the delete button's height and from the space the letter
        // board leaves, so it is created after both.
        this.answerRow = new TwelveTileWordBoard(this.clickListener, this.deleteButton.getHeight() * 1.1F, GameScreen.offsetY - this.letterBoard.getHeight());
        this.answerRow.setPosition((GameScreen.offsetX - this.answerRow.getWidth()) / 2.0F, -this.answerRow.getHeight() * 1.5F);
        this.hintImage = new Image();
        this.hintImage.setSize(GameScreen.offsetX / 3.0F, GameScreen.offsetX / 3.0F);
        this.hintImage.setOrigin(this.hintImage.getWidth() / 2.0F, this.hintImage.getHeight() / 2.0F);
        // The countdown image is offsetX / 3 square and parked off-screen right until it is
        // centred below.
        this.hintImage.setPosition(GameScreen.offsetX * 1.2F, GameScreen.offsetY / 2.0F);
        this.hintImage.addAction(Actions.hide());
        // The overlay is visible only while the actors are added and is hidden again after the
        // stage is built.
        this.overlayOne.setVisible(true);
        this.settingsButton.addListener(this.clickListener);
        this.bonusPanel = new ResultsPanel(this.clickListener, false);
        loadWords();
        startCancelled = bonusShown = false;
        this.penalty = 0;
        hintShown = false;
        this.sideImage = new Image();
        this.sideImage.setSize(GameScreen.offsetX / 6.0F, GameScreen.offsetX / 6.0F);
        this.sideImage.setOrigin(this.sideImage.getWidth() / 2.0F, this.sideImage.getHeight() / 2.0F);
        this.sideImage.setPosition(GameScreen.offsetX * 1.1F, 0.0F);
        this.sideImage.setVisible(false);
        this.sideImage.addListener(this.clickListener);
        this.resultPanel = new BonusCounterPanel(this.clickListener);
        this.lossPanel = new GameOverDialog(this.clickListener);
        // The order added is the draw order, so hintImage and rewardBank draw over every
        // panel.
        this.stage.addActor(this.anchor);
        this.stage.addActor(this.backdrop);
        this.stage.addActor(this.slideOverlay);
        this.stage.addActor(this.answerRow);
        this.stage.addActor(this.logo);
        this.stage.addActor(this.deleteButton);
        this.stage.addActor(this.overlayTwo);
        this.stage.addActor(this.letterBoard);
        this.stage.addActor(this.menuButton);
        this.stage.addActor(this.overlayOne);
        this.stage.addActor(this.progressPanel);
        this.stage.addActor(this.sideImage);
        this.stage.addActor(this.answerChecker);
        this.stage.addActor(this.lossPanel);
        this.stage.addActor(this.bonusPanel);
        this.stage.addActor(this.settingsDialog);
        this.stage.addActor(this.rewardDialog);
        this.stage.addActor(this.adController);
        this.stage.addActor(this.resultPanel);
        this.stage.addActor(this.playerState);
        this.stage.addActor(this.hintImage);
        this.stage.addActor(this.rewardBank);
        this.overlayOne.setVisible(false);
        // The countdown starts at step 2 with levelSprites[14]. After a 0.75-second delay and the
        // start sound, each of three 0.75-second pulses ends in blinkAction, so the round starts
        // about 3 seconds in.
        this.flashCounter = 2;
        this.hintImage.setDrawable(new TextureRegionDrawable(assets.handles.levelSprites[this.flashCounter + 12]));
        this.hintImage.setX(GameScreen.offsetX / 2.0F - this.hintImage.getWidth() / 2.0F);
        this.hintImage.addAction(Actions.sequence(Actions.delay(0.75F), Actions.run(this.spinAction),
                Actions.repeat(3, Actions.sequence(Actions.scaleTo(0.25F, 0.25F), Actions.show(), Actions.scaleTo(1.0F, 1.0F, 0.5F), Actions.hide(), Actions.delay(0.25F), Actions.run(blinkAction)))));
    }

    @Override
    public boolean mouseMoved(int paramInt1, int paramInt2) {
        return false;
    }

    @Override
    public void pause() {}

    @Override
    public boolean scrolled(float paramFloat1, float paramFloat2) {
        return false;
    }

    /**
     * Besides the normal frame, it times out the current word and finishes the rewarded-video flow
     * once the platform layer raises checked or pendingFlag.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
        // Clearing checkPending before the call keeps the next frames from judging the same word
        // again.
        if (this.checkPending && this.answerRow.getElapsedTime() >= 15.0F) {
            this.checkPending = false;
            checkAnswer();
        }
        // A watched video is counted and saved as "hour;count", for example "9;3". The loss panel
        // then moves off-screen, and the countdown replays, which leads to a fresh round.
        if (this.ready && GameScreen.checked) {
            FrameCycler.INSTANCE.advance();
            int me = ++GameScreen.hourAdCount;
            savePreference("hourad", String.valueOf(GameScreen.adHour) + ";" + me);
            this.ready = false;
            GameScreen.checked = false;
            this.overlayOne.setVisible(false);
            this.lossPanel.addAction(Actions.moveTo(1.2F * GameScreen.offsetX, this.lossPanel.getY(), 0.25F));
            this.flashCounter = 2;
            this.hintImage.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[14]));
            this.hintImage.setX(GameScreen.offsetX / 2.0F - this.hintImage.getWidth() / 2.0F);
            this.hintImage.addAction(Actions.sequence(Actions.delay(0.75F), Actions.run(this.spinAction),
                    Actions.repeat(3, Actions.sequence(Actions.scaleTo(0.25F, 0.25F), Actions.show(), Actions.scaleTo(1.0F, 1.0F, 0.5F), Actions.hide(), Actions.delay(0.25F), Actions.run(blinkAction)))));
        }
        // A pendingFlag result only drops the video wait and hides the overlay, without
        // restarting.
        if (this.ready && GameScreen.pendingFlag) {
            GameScreen.pendingFlag = false;
            this.ready = false;
            this.overlayOne.setVisible(false);
        }
    }

    @Override
    public boolean touchCancelled(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        return false;
    }

    @Override
    public boolean touchDown(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        return false;
    }

    @Override
    public boolean touchDragged(int paramInt1, int paramInt2, int paramInt3) {
        return false;
    }

    @Override
    public boolean touchUp(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        return false;
    }
}
