/*
 * Runs one word-spelling level: each word's translation appears in wordDisplay, its letters appear
 * as tiles in letterDock, and taps on those tiles build currentInput until it matches the word's
 * length. Every named button reports to the single clickHandler, which branches on the actor's
 * name. finishWord scores or fails the word and schedules the next one, and endLevel decides
 * between the results panel and the losing panel. render watches the dock's elapsed time for hints
 * and time-outs, and it dispatches event codes that other code queues in GameScreen.attempts to
 * handlePendingEvent. State is shared through static flags here and through the statics of
 * GameConfig and GameScreen. The required order is: show builds the actors and loads the word
 * lists, a "lev" click picks the level, and the character animation ends in beginRound, which
 * calls shuffleModes and startLevel.
 */
package app.game;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameScreen;
import app.ui.LevelSelector;
import app.ui.ResultsPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import java.util.ArrayList;
import java.util.Arrays;

public class LevelScreen extends app.game.GameScreen implements InputProcessor, GestureDetector.GestureListener {
	/**
	 * For each letter slot of the current word, the dock tile index typed there, or -1 when the
	 * slot is empty. A tap on a tile already listed here is ignored, and delete uses the slot's
	 * entry to light that tile again.
	 */
	private int[] typedIndices;
	private Image characterImage;
	private Image powerIcon;
	/**
	 * Index of the current word, shared by wordList, hintList, translationList and wordHistory.
	 */
	private int wordIndex;
	/**
	 * Gates tile taps and every power button. finishWord clears it at once, and scheduled tasks
	 * set it again, so a word cannot be finished twice while its exit animation runs.
	 */
	private boolean inputEnabled;
	/**
	 * Slot where the next typed letter goes. Delete never moves it below revealedCount, so letters
	 * placed by the help button stay.
	 */
	private int cursorPos;
	/**
	 * When set, startLevel keeps wordIndex, the fail and solve counts, the score and wordsPerRound
	 * instead of zeroing them, and then clears the flag.
	 */
	public static boolean restartRequested;
	/**
	 * Tile behaviour for the current group of three words. It is set from modeOrder[wordIndex / 3]
	 * whenever the word index is a multiple of 3.
	 */
	public static TileType currentMode;
	/**
	 * Ring of 480 words taken from recently saved levels, written at cacheCursor. isUsedWord
	 * rejects any word found here, so new levels avoid repeating them.
	 */
	private String[] recentWords;
	/**
	 * Longest word allowed when a level is generated. loadLevelWords sets it from sessionIndex.
	 */
	private int maxLetters;
	private ResultsPanel levelPanel;
	/**
	 * Armed while a word is on screen. render calls finishWord once when the dock's elapsed time
	 * reaches 15 and clears the flag, so a time-out fails the word only once.
	 */
	private boolean wordStartPending;
	/**
	 * Set for the newest level when it equals GameConfig.helpLevel. useHelper then grants one
	 * extra use of the selected power, and render shows the power icon after 6 seconds.
	 */
	private boolean bonusPending;
	private int scoreDelta;
	/**
	 * Help used on the current word: 0 none, 1 the 30-coin help, 2 a power. finishWord uses it to
	 * choose which defaultData counter to raise, then resets it to 0.
	 */
	private int powerKind;
	/**
	 * Next write slot in recentWords. It wraps at 480, so the oldest entries are overwritten
	 * first.
	 */
	private int cacheCursor;
	/**
	 * Dock tile chosen for each letter that help has revealed, or -1. After a wrong try,
	 * typedIndices is rebuilt from this array so the revealed letters keep their tiles.
	 */
	private int[] letterPositions;
	private InputMultiplexer inputMultiplexer;
	/**
	 * Countdown that frameAnimTask uses to pick character frames. Setting it to 2 starts a
	 * three-step animation, and -1 marks it as stopped.
	 */
	private int frameIndex;
	private AttemptsTable hud;
	private WordHintPanel wordDisplay;
	private TextButton deleteButton;
	/**
	 * Limit on failedCount. startLevel sets it to 2, and each time failures reach it the value
	 * grows by one. Once it passes 4, the level ends as lost.
	 */
	private int wordsPerRound;
	/**
	 * Tile type for each group of three words, read as modeOrder[wordIndex / 3]. shuffleModes
	 * rewrites it before each round, so this initial order is replaced.
	 */
	private TileType[] modeOrder = {TileType.STICKY, TileType.NORMAL, TileType.BOMB, TileType.INVISIBLE};
	/**
	 * Number of leading letters fixed by the help button. Input, the cursor and the tile reset
	 * after a wrong try never go below it.
	 */
	private int revealedCount;
	/**
	 * Set by the fall power. render clears it when the falling image first overlaps the dock.
	 */
	private boolean coinDropPending;
	/**
	 * Display names kept in step with modeOrder and passed to bonusPanel when a mode group starts.
	 * shuffleModes reorders it together with modeOrder.
	 */
	private String[] modeNames = {"\u0686\u0633\u0628\u0648\u0646\u06a9\u06cc", "\u0646\u0631\u0645\u0627\u0644",
			"\u0628\u0645\u0628\u06cc", "\u0646\u0627\u0645\u0631\u0626\u06cc"};

	/**
	 * Tile behaviours. In this screen STICKY taps call setTileRevealed and block delete. BOMB
	 * plays the tips animation on failure. INVISIBLE is passed to setWord as a flag. NORMAL and
	 * INVISIBLE allow retries after a wrong answer entered before 15 seconds.
	 */
	public enum TileType {
		NORMAL, STICKY, BOMB, INVISIBLE;
	}

	/**
	 * Set when a continue resumes a level that is already under way. frameAnimTask then skips
	 * beginRound, so the level is not restarted from its first word.
	 */
	public static boolean wordTransition;
	/**
	 * Set when a level is lost or a continue is offered. The back key and handlePendingEvent case
	 * 5 count the pending loss in gameData, then clear the flag.
	 */
	public static boolean lostLevel;
	private LongWordBoard letterDock;
	/**
	 * Set once any help or power is used in the level. endLevel counts a win without powers in
	 * gameData.misses only while it is still false.
	 */
	public static boolean powerUsed;

	private int solvedCount;
	/**
	 * Cleared when the player backs out of a level. The delayed tasks that bring in the next word
	 * check it, so they do nothing after leaving.
	 */
	public static boolean screenActive;
	private int failedCount;
	private LevelSelector keyboard;
	/**
	 * Words with spaces removed, used for matching and tile layout. hintList holds the same
	 * entries with their spaces, and translationList holds the translations in the same order.
	 */
	private Array<String> wordList = new Array<String>();
	private Array<String> hintList = new Array<String>();
	private Array<String> translationList = new Array<String>();
	private Runnable coinSoundTask = new Runnable() {
		@Override
		public void run() {
			if (GameScreen.soundEnabled) {
				Assets.INSTANCE.handles.coinSound.play(GameScreen.volume * 1.5F);
			}
		}
	};
	
	/**
	 * Runs once per repeat of the three-step character animation that starts with frameIndex set
	 * to 2. With sprite 14 shown first, the runs draw sprite 13, then sprite 12, and at -1 the
	 * task moves the image off screen and calls beginRound, unless wordTransition is set.
	 */
	private Runnable frameAnimTask = new Runnable() {
		@Override
		public void run() {
			LevelScreen.this.frameIndex--;
			if (LevelScreen.this.frameIndex >= 0) {
				LevelScreen.this.characterImage
						.setDrawable(new TextureRegionDrawable(Assets
								.INSTANCE.handles.levelSprites[LevelScreen.this.frameIndex + 12]));
			} else {
				LevelScreen.this.characterImage.setX(GameScreen.offsetX * 1.2f);
				if (!LevelScreen.wordTransition) {
					LevelScreen.this.beginRound();
				}
			}
		}
	};
	/**
	 * Runs when the floating "+points" label reaches the hud, so the shown total changes as the
	 * label arrives.
	 */
	private Runnable showScoreTask = new Runnable() {
		@Override
		public void run() {
			LevelScreen.this.hud.setLevel(String.valueOf(GameConfig.dailyCounter));
		}
	};
	/**
	 * Points earned for each word index, -1 for a word not scored (startLevel fills it with -1).
	 * endLevel passes it to levelPanel for the results.
	 */
	private int[] wordHistory = new int[12];
	/**
	 * One listener shared by every button and tile on this screen. clicked branches on the actor's
	 * name, so a new button only needs a unique name and a matching branch here.
	 */
	public ClickListener clickHandler = new ClickListener() {
		// Restarts the dock timer after the 2-second pause that follows a bought help.
		private Runnable enableInput = new Runnable() {
			@Override
			public void run() {
				LevelScreen.this.letterDock.setRunning(true);
			}
		};
		// Runs 5 seconds after the freeze power starts. It repeats the setTileSolved call that
		// freeze made, this time with true, and restarts the dock timer.
		private Runnable finishFreeze = new Runnable() {
			@Override
			public void run() {
				LevelScreen.this.letterDock.setTileSolved(
						LevelScreen.this.wordList.get(LevelScreen.this.wordIndex).length(), true);
				LevelScreen.this.letterDock.setRunning(true);
			}
		};

		private void showNoCoins() {
			GameScreen.controller.showToast("\u0628\u0627\u06cc\u062f \u062e\u0631\u06cc\u062f \u06a9\u0646\u06cc!");
		}

		// Spends one use of the power selected in animator and saves all counts. If bonusPending
		// is set, the power first gets one extra use, so this use is free. helpLevel then moves to
		// the next entry of getLevelThresholds, or to -1 after the last.
		private void useHelper(float delay) {
			if (LevelScreen.this.bonusPending) {
				LevelScreen.this.bonusPending = false;
				LevelScreen.this.flashOverlay.setVisible(false);
				LevelScreen.this.sound.setX(GameScreen.offsetX * 1.1f);
				LevelScreen.this.wordDisplay.getFallButton().setVisible(false);
				GameConfig.powers[LevelScreen.this.animator.getSelected()] =
						GameConfig.powers[LevelScreen.this.animator.getSelected()] + 1;
				int[] helpLevels = LevelScreen.this.animator.getLevelThresholds();
				if (LevelScreen.this.animator.getSelected() < helpLevels.length - 1) {
					GameConfig.helpLevel = helpLevels[LevelScreen.this.animator.getSelected() + 1];
				} else {
					GameConfig.helpLevel = -1;
				}

				LevelScreen.this.savePreference("hlplev", String.valueOf(GameConfig.helpLevel));
			}

			// getSelected is negative when no power is chosen, and then nothing is spent or saved.
			if (LevelScreen.this.animator.getSelected() >= 0) {
				GameConfig.powers[LevelScreen.this.animator.getSelected()] =
						GameConfig.powers[LevelScreen.this.animator.getSelected()] - 1;
				LevelScreen.this.wordDisplay
						.setCount(GameConfig.powers[LevelScreen.this.animator.getSelected()]);
				// Once the count reaches zero the fall item is set to -2, so a used-up power is no
				// longer offered.
				if (GameConfig.powers[LevelScreen.this.animator.getSelected()] <= 0) {
					LevelScreen.this.wordDisplay.setFallItem(-2);
				}

				// The power button was hidden by the caller. It comes back after the power's own
				// duration: 2 seconds for most powers and 5 for freeze.
				Timer.schedule(new Task() {
					@Override
					public void run() {
						LevelScreen.this.wordDisplay.getFallButton().setVisible(true);
					}
				}, delay);
				// The counts are saved as one string with a trailing separator, e.g. counts {2, 0,
				// 1} become "2;0;1;".
				String powers = "";
				for (int i = 0; i < GameConfig.powers.length; ++i) {
					powers = powers + GameConfig.powers[i] + ";";
				}

				LevelScreen.this.savePreference("powers", powers);
				GameScreen.controller.trackEvent(GameConfig.powerNames[LevelScreen.this.animator.getSelected()],
						"help");
			}
		}

		// Names decide the action. At GAMEOVER only word entries, the next and stats menus and the
		// store buttons still respond, so taps on the level underneath do nothing.
		@Override
		public void clicked(InputEvent event, float x, float y) {
			String msg = event.getListenerActor().getName();
			if (GameScreen.status != GameScreen.Phase.GAMEOVER || msg.contains("word") || msg.equals("next_menu")
					|| msg.equals("stat_menu") || msg.equals("store") || msg.equals("store1")) {

				if (msg.equals("refresh")) {
					// the refresh button has no action on this screen
				} else if (msg.equals("next_menu")) {
					// The results panel slides left off screen and then jumps past the right edge.
					// The stats panel slides in 0.25 seconds later, once the results panel has
					// gone.
					LevelScreen.this.counter.dropHappy();
					LevelScreen.this.stats.updateForNextLevel();
					LevelScreen.this.flashOverlay.setVisible(true);
					LevelScreen.this.levelPanel.addAction(Actions.sequence(
							Actions.moveBy(-GameScreen.offsetX, 0f, 0.25f), Actions
							.moveTo(GameScreen.offsetX * 1.1f, LevelScreen.this.levelPanel.getY())));
					LevelScreen.this.stats.addAction(Actions.sequence(Actions.delay(0.25f),
							Actions.moveTo(0f, 0f, 0.25f)));
				} else if (msg.equals("stat_menu")) {
					if (GameScreen.soundEnabled) {
						Assets.INSTANCE.handles.windowSound.play(GameScreen.volume * 0.5f);
					}
					LevelScreen.this.letterEffects.loadStats();
					Actor panel = LevelScreen.this.letterEffects;
					// Panels are centred with offsetX / 2 - width / 2 and open by scaling from 0.6
					// to full size over 0.25 seconds. The same pattern recurs below.
					float panelX = GameScreen.offsetX / 2f - panel.getWidth() / 2f;
					panel.setX(panelX);
					LevelScreen.this.letterEffects.addAction(Actions.sequence(
							Actions.scaleTo(0.6f, 0.6f), Actions.scaleTo(1f, 1f, 0.25f)));
					GameScreen.controller.trackEvent("stat_result", "other");
				} else if (msg.contains("word")) {
					// Word entries in the results list are named "word" plus an index, e.g.
					// "word7" gives 7, which selects the stored spelling and translation for the
					// hint card.
					int index = Integer.parseInt(String.valueOf(msg.substring(4)));
					LevelScreen.this.hintController
							.setValues(LevelScreen.this.hintList.get(index),
									LevelScreen.this.translationList.get(index));
					Actor hint = LevelScreen.this.hintController;
					float hintX = GameScreen.offsetX / 2f - hint.getWidth() / 2f;
					hint.setX(hintX);
					LevelScreen.this.hintController.clearActions();
					// The card pops open, stays for 1 second, shrinks and then jumps off the right
					// edge. clearActions first stops an earlier card's sequence from moving it
					// away early.
					LevelScreen.this.hintController.addAction(Actions.sequence(
							Actions.scaleTo(0.6f, 0.6f), Actions.scaleTo(1f, 1f, 0.25f),
							Actions.delay(1f), Actions.scaleTo(0.6f, 0.6f, 0.25f),
							Actions.moveTo(GameScreen.offsetX * 1.1f, LevelScreen.this.hintController.getY())));
				} else if (msg.equals("help")) {
					// The help costs 30 coins and works only while input is enabled. With enough
					// coins but input disabled, the tap does nothing.
					if ((LevelScreen.this.inputEnabled) && (GameScreen.coins >= 30)) {
						if (GameScreen.soundEnabled) {
							Assets.INSTANCE.handles.hintSound.play(GameScreen.volume * 0.9f);
						}

						GameScreen.coins -= 30;
						LevelScreen.this.letterDock.setTileRevealed(
								LevelScreen.this.wordList.get(LevelScreen.this.wordIndex).length(), true);
						GameConfig.coinBalance = GameScreen.coins;
						LevelScreen.this.hud.setCount(String.valueOf(GameScreen.coins));
						LevelScreen.this.savePreference("coins", String.valueOf(GameScreen.coins));
						LevelScreen.this.powerKind = 1;
						if (!LevelScreen.powerUsed) {
							LevelScreen.powerUsed = true;
						}

						if (LevelScreen.this.defaultData != null) {
							++LevelScreen.this.defaultData.kills;
						}

						GameScreen.controller.trackEvent("lamp", "help");
						// The dock timer stops for 2 seconds while the letter is revealed, then
						// enableInput restarts it.
						LevelScreen.this.animationTarget.clearActions();
						LevelScreen.this.letterDock.setRunning(false);
						LevelScreen.this.animationTarget.addAction(Actions.sequence(
								Actions.delay(2f), Actions.run(this.enableInput)));
						String word =
								LevelScreen.this.wordList.get(LevelScreen.this.wordIndex);
						// Once every letter is revealed the tap still costs coins but changes
						// nothing more. The help cuts input back to the revealed prefix, redraws
						// that prefix and blanks the rest, then adds the next correct letter. E.g.
						// a 5-letter word with 2 revealed: slots 2 to 4 are blanked, letter 2 is
						// placed, and revealedCount and cursorPos both become 3.
						if (LevelScreen.this.revealedCount < word.length()) {
							LevelScreen.this.scoreDelta = -30;
							LevelScreen.this.currentInput =
									LevelScreen.this.currentInput.substring(0,
											LevelScreen.this.revealedCount);

							for (int i = 0; i < LevelScreen.this.revealedCount; ++i) {
								LevelScreen.this.wordDisplay.showLetter(word.charAt(i),
										i);
							}

							for (int i = LevelScreen.this.revealedCount; i < word.length();
									++i) {
								LevelScreen.this.wordDisplay.showLetter(' ', i);
							}

							LevelScreen.this.currentInput =
									LevelScreen.this.currentInput
											+ word.charAt(LevelScreen.this.revealedCount);
							LevelScreen.this.wordDisplay.showLetter(
									word.charAt(LevelScreen.this.revealedCount),
									LevelScreen.this.revealedCount);
							// The dock tile for the revealed letter is looked up and stored in
							// letterPositions.
							int tileIndex =
									LevelScreen.this.letterDock
											.findTileIndex(
													word.charAt(LevelScreen.this.revealedCount),
													word.length(),
													LevelScreen.this.letterPositions);
							LevelScreen.this.letterPositions[LevelScreen.this.revealedCount] =
									tileIndex;
							// typedIndices is overwritten from letterPositions, so tiles the
							// player had typed past the revealed prefix are no longer marked as
							// used.
							for (int i = 0; i < LevelScreen.this.typedIndices.length; ++i) {
								LevelScreen.this.typedIndices[i] =
										LevelScreen.this.letterPositions[i];
							}

							LevelScreen.this.letterDock.updateTileColors(word.length(),
									LevelScreen.this.letterPositions);
							++LevelScreen.this.revealedCount;
							LevelScreen.this.cursorPos = LevelScreen.this.revealedCount;
							// If the reveal completed the word, it is finished as if typed. Since
							// every letter came from the word, it counts as solved.
							if (LevelScreen.this.currentInput.length() == word.length()) {
								LevelScreen.this.finishWord();
							}
						}
					} else if (GameScreen.coins < 30) {
						if (GameScreen.soundEnabled) {
							Assets.INSTANCE.handles.noCoinSound.play(GameScreen.volume * 0.25f);
						}

						this.showNoCoins();
					}
				} else if (msg.equals("rocket")) {
					if (LevelScreen.this.inputEnabled) {
						// Every power button checks and spends the count of the power selected in
						// animator, not one tied to the button's own name.
						if (GameConfig.powers[LevelScreen.this.animator.getSelected()] > 0) {
							if (GameScreen.soundEnabled) {
								Assets.INSTANCE.handles.rocketSound.play(GameScreen.volume * 0.9f);
							}

							// The button hides at once and useHelper shows it again after the
							// delay given, so it cannot be pressed twice during the effect.
							event.getListenerActor().setVisible(false);
							this.useHelper(2f);
							LevelScreen.this.powerKind = 2;
							if (!LevelScreen.powerUsed) {
								LevelScreen.powerUsed = true;
							}

							if (LevelScreen.this.defaultData != null) {
								++LevelScreen.this.defaultData.deaths;
							}

							LevelScreen.this.scoreDelta = 50;
							LevelScreen.this.currentInput =
									LevelScreen.this.wordList.get(LevelScreen.this.wordIndex);
							LevelScreen.this.wordDisplay.playFlash(1);
							// After the 0.75-second flash every letter is shown and its tile
							// unlit. finishWord then finds currentInput equal to the word and
							// scores it as solved.
							Timer.schedule(new Task() {
								@Override
								public void run() {
									for (int i = 0; i < LevelScreen.this.currentInput.length();
											++i) {
										LevelScreen.this.wordDisplay
												.showLetter(LevelScreen.this.currentInput.charAt(i),
														i);
										LevelScreen.this.letterDock.setTileLit(i, false);
									}

									LevelScreen.this.finishWord();
								}
							}, 0.75f);
						} else {
							this.showNoCoins();
						}
					}
				} else if (msg.equals("freeze")) {
					if (LevelScreen.this.inputEnabled) {
						if (GameConfig.powers[LevelScreen.this.animator.getSelected()] > 0) {
							if (GameScreen.soundEnabled) {
								Assets.INSTANCE.handles.freezeSound.play(GameScreen.volume * 0.9f);
							}

							event.getListenerActor().setVisible(false);
							this.useHelper(5f);
							LevelScreen.this.powerKind = 2;
							if (!LevelScreen.powerUsed) {
								LevelScreen.powerUsed = true;
							}

							if (LevelScreen.this.defaultData != null) {
								++LevelScreen.this.defaultData.deaths;
							}

							LevelScreen.this.scoreDelta = -30;
							// Freeze calls setTileSolved with false and stops the dock timer.
							// finishFreeze reverses both after 5 seconds.
							LevelScreen.this.letterDock.setTileSolved(
									LevelScreen.this.wordList.get(LevelScreen.this.wordIndex).length(), false);
							LevelScreen.this.animationTarget.clearActions();
							LevelScreen.this.letterDock.setRunning(false);
							LevelScreen.this.animationTarget.addAction(Actions.sequence(
									Actions.delay(5f), Actions.run(this.finishFreeze)));
						} else {
							this.showNoCoins();
						}
					}
				} else if (msg.equals("fall")) {
					if (LevelScreen.this.inputEnabled) {
						if (GameConfig.powers[LevelScreen.this.animator.getSelected()] > 0) {
							if (GameScreen.soundEnabled) {
								Assets.INSTANCE.handles.fallSound.play(GameScreen.volume * 0.9f);
							}

							event.getListenerActor().setVisible(false);
							this.useHelper(2f);
							LevelScreen.this.powerKind = 2;
							if (!LevelScreen.powerUsed) {
								LevelScreen.powerUsed = true;
							}

							if (LevelScreen.this.defaultData != null) {
								++LevelScreen.this.defaultData.deaths;
							}

							LevelScreen.this.scoreDelta = 1;
							LevelScreen.this.animationTarget.clearActions();
							// The image starts above the top edge and falls to y = 0 over 0.5
							// seconds. render watches coinDropPending for the frame where it first
							// meets the dock.
							LevelScreen.this.hintImage.setY(GameScreen.offsetY * 1.1f);
							LevelScreen.this.hintImage.addAction(Actions.sequence(Actions.fadeIn(0f),
									Actions.moveTo(LevelScreen.this.hintImage.getX(), 0f, 0.5f)));
							LevelScreen.this.coinDropPending = true;
						} else {
							this.showNoCoins();
						}
					}
				} else if (msg.equals("skip")) {
					if (LevelScreen.this.inputEnabled) {
						// endLevel chooses win or loss from wordIndex and wordsPerRound, so
						// skipping before the last word ends the level as lost.
						LevelScreen.this.wordDisplay.setFallItem(-1);
						LevelScreen.this.endLevel();
					}
				} else if (msg.equals("torch")) {
					if (LevelScreen.this.inputEnabled) {
						if (GameConfig.powers[LevelScreen.this.animator.getSelected()] > 0) {
							if (GameScreen.soundEnabled) {
								Assets.INSTANCE.handles.torchSound.play(GameScreen.volume * 0.9f);
							}

							event.getListenerActor().setVisible(false);
							this.useHelper(2f);
							LevelScreen.this.powerKind = 2;
							if (!LevelScreen.powerUsed) {
								LevelScreen.powerUsed = true;
							}

							if (LevelScreen.this.defaultData != null) {
								++LevelScreen.this.defaultData.deaths;
							}

							LevelScreen.this.scoreDelta = 60;
							// The whole word shows for 1 second after a 0.5-second flash. The
							// tiles then reset back to the revealed prefix with a 0.5-second
							// delay, and the overlay and dock timer are restored.
							LevelScreen.this.dimOverlay.setVisible(true);
							LevelScreen.this.animationTarget.clearActions();
							LevelScreen.this.letterDock.setRunning(false);
							LevelScreen.this.wordDisplay.playFlash(2);
							final String word =
									LevelScreen.this.wordList.get(LevelScreen.this.wordIndex);
							Timer.schedule(new Task() {
								@Override
								public void run() {
									for (int i = 0; i < word.length(); ++i) {
										LevelScreen.this.wordDisplay.showLetter(word.charAt(i), i);
									}

									Timer.schedule(new Task() {
										@Override
										public void run() {
											LevelScreen.this.letterDock.setRunning(true);
											LevelScreen.this.wordDisplay.resetTilesDelayed(
													word.length(), LevelScreen.this.revealedCount, 0.5f);
											LevelScreen.this.dimOverlay.setVisible(false);
										}
									}, 1f);
								}
							}, 0.5f);
						} else {
							this.showNoCoins();
						}
					}
				} else if (msg.equals("setting")) {
					// Pausing stops the level music and sets status to PAUSE. The game resumes
					// either through event code 2 in handlePendingEvent or by the back key closing
					// the pause panel.
					LevelScreen.this.settingsImage.setVisible(false);
					LevelScreen.this.animationTarget.clearActions();
					Assets assets = Assets.INSTANCE;
					assets.handles.spareMusic.stop();
					if (GameScreen.soundEnabled) {
						assets.handles.pauseSound.play(GameScreen.volume * 0.5f);
					}

					GameScreen.controller.trackEvent("pause_menu", "other");
					LevelScreen.this.flashOverlay.setVisible(true);
					Actor pauseMenu = LevelScreen.this.scoreTracker;
					float pauseMenuX =
							GameScreen.offsetX / 2f - pauseMenu.getWidth() / 2f;
					pauseMenu.setX(pauseMenuX);
					LevelScreen.this.scoreTracker.addAction(Actions.sequence(
							Actions.scaleTo(0.6f, 0.6f), Actions.scaleTo(1f, 1f, 0.25f)));
					GameScreen.status = GameScreen.Phase.PAUSE;
				} else if ((msg.equals("store")) || (msg.equals("store1"))) {
					if (GameScreen.soundEnabled) {
						Assets.INSTANCE.handles.windowSound.play(GameScreen.volume * 0.5f);
					}

					// The loaded flag makes storeImage visible at the first store opening after
					// startLevel, which clears the flag again.
					if (LevelScreen.this.loaded) {
						LevelScreen.this.storeImage.setVisible(true);
						LevelScreen.this.loaded = false;
					}

					LevelScreen.this.flashOverlay.setVisible(true);
					Actor store = LevelScreen.this.achievements;
					float storeX =
							GameScreen.offsetX / 2f - store.getWidth() / 2f;
					store.setX(storeX);
					LevelScreen.this.achievements.addAction(Actions.sequence(
							Actions.scaleTo(0.6f, 0.6f), Actions.scaleTo(1f, 1f, 0.25f)));
				} else if (msg.equals("delete")) {
					// Delete is refused in STICKY mode and when the cursor is at the revealed
					// prefix, so help letters cannot be removed. It drops the last character,
					// steps the cursor back, clears that slot, relights the tile recorded there
					// and marks the slot empty.
					if ((LevelScreen.currentMode != TileType.STICKY)
							&& (LevelScreen.this.cursorPos > LevelScreen.this.revealedCount)) {
						if (GameScreen.soundEnabled) {
							Assets.INSTANCE.handles.deleteSound.play(GameScreen.volume);
						}

						if (LevelScreen.this.currentInput.length() > 0) {
							LevelScreen.this.currentInput =
									LevelScreen.this.currentInput.substring(0,
											LevelScreen.this.currentInput.length() - 1);
						}

						if (LevelScreen.this.cursorPos > 0) {
							LevelScreen.this.cursorPos -= 1;
						}

						LevelScreen.this.wordDisplay.clearTile(LevelScreen.this.cursorPos);
						LevelScreen.this.letterDock.setTileLit(
								LevelScreen.this.typedIndices[LevelScreen.this.cursorPos], true);
						LevelScreen.this.typedIndices[LevelScreen.this.cursorPos] = -1;
						GameScreen.controller.trackEvent("delete", "other");
					}
				} else if (msg.contains("lev")) {
					// The "lev" test comes before the page and tile tests. Names are "lev" plus
					// the level number, e.g. "lev25" selects session 25 and background texture 25
					// / 20 % 4 = 1. Levels above GameConfig.level do not open.
					LevelScreen.this.frameIndex = -1;
					if (LevelScreen.this.timer.getX() < GameScreen.offsetX) {
						LevelScreen.this.timer.setX(GameScreen.offsetX * 1.2f);
					}

					LevelScreen.this.flashOverlay.setVisible(false);
					GameConfig.sessionIndex = Integer.parseInt(String.valueOf(msg.substring(3)));
					if (GameConfig.sessionIndex <= GameConfig.level) {
						LevelScreen.this.logoImage
								.setDrawable(new TextureRegionDrawable(
										Assets
												.INSTANCE.handles.backgroundTextures[GameConfig.sessionIndex / 20 % 4]));
						LevelScreen.this.keyboard.setPanelShown(false);
						Timer.schedule(new Task() {
							@Override
							public void run() {
								// trackLevel runs only when the newest unlocked level is started,
								// not for replays.
								if (GameConfig.sessionIndex == GameConfig.level) {
									GameScreen.controller.trackLevel(1, String.valueOf(GameConfig.sessionIndex));
								}

								// From helpLimit on, the power panel slides in first. Below it,
								// event code 11 is queued, and the next render runs the character
								// animation that ends in beginRound.
								if (GameConfig.level >= GameConfig.helpLimit) {
									LevelScreen.this.animator.deselect();
									Actor helpPanel = LevelScreen.this.animator;
									helpPanel.setPosition(GameScreen.offsetX * 1.2f,
											GameScreen.offsetY / 2f - helpPanel.getHeight() / 2f);
									LevelScreen.this.animator
											.addAction(
													Actions
															.sequence(
																	Actions.fadeIn(0f),
																	Actions
																			.moveTo((GameScreen.offsetX
																					/ 2f) - LevelScreen.this.animator
																					.getWidth()
																					/ 2f, LevelScreen.this.animator
																					.getY(), 1f)));
									// The extra-use bonus applies only when the newest level is
									// also the help level.
									if ((GameConfig.sessionIndex == GameConfig.helpLevel)
											&& (GameConfig.sessionIndex == GameConfig.level)) {
										LevelScreen.this.animator.startSelection();
										LevelScreen.this.bonusPending = true;
									}
								} else {
									GameScreen.attempts = 11;
								}
							}
						}, 0.5f);
					}
				} else if (msg.contains("next_page")) {
					LevelScreen.this.keyboard.turnPage(true);
				} else if (msg.contains("prev_page")) {
					LevelScreen.this.keyboard.turnPage(false);
				} else if (LevelScreen.this.inputEnabled) {
					// Any other name is a letter tile. Its first character is the letter and the
					// rest is the tile index, e.g. a name "k4" types k from tile 4.
					int tile = Integer.parseInt(msg.substring(1));
					// In STICKY mode setTileRevealed runs before the duplicate check, so it also
					// applies to a tile already used.
					if (LevelScreen.currentMode == TileType.STICKY) {
						LevelScreen.this.letterDock.setTileRevealed(tile, false);
						if (GameScreen.soundEnabled) {
							Assets.INSTANCE.handles.stickSound.play(GameScreen.volume * 0.5f);
						}
					}

					// A tile already used in this word is ignored.
					for (int i = 0; i < LevelScreen.this.typedIndices.length; ++i) {
						if (LevelScreen.this.typedIndices[i] == tile) {
							return;
						}
					}

					LevelScreen.this.currentInput = LevelScreen.this.currentInput + msg.charAt(0);
					LevelScreen.this.wordDisplay.showLetter(msg.charAt(0), LevelScreen.this.cursorPos);
					LevelScreen.this.typedIndices[LevelScreen.this.cursorPos] = tile;
					if (GameScreen.soundEnabled) {
						Assets.INSTANCE.handles.letterSounds[0].play(GameScreen.volume * 0.5f);
					}

					LevelScreen.this.letterDock.setTileLit(tile, false);
					LevelScreen.this.cursorPos++;
					// Filling the last slot finishes the word whether the letters are right or
					// wrong. finishWord compares them.
					if (LevelScreen.this.currentInput.length()
						== LevelScreen.this.wordList.get(LevelScreen.this.wordIndex).length()) {
						LevelScreen.this.finishWord();
					}

					event.getListenerActor().addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f),
							Actions.scaleTo(1f, 1f, 0.2f)));
				}
			}
		}

		@Override
		public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
		}

		@Override
		public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
		}
	};

	public LevelScreen(GameScreen game) {
		// Twelve slots match the longest word loadLevelWords allows (maxLetters at most 12).
		// recentWords holds 480 entries for the cache ring.
		super(game);
		this.typedIndices = new int[12];
		this.letterPositions = new int[12];
		this.inputMultiplexer = new InputMultiplexer();
		this.recentWords = new String[480];
	}

	/**
	 * Ends the current word, either because the last slot was filled or, from render, because 15
	 * seconds passed. A correct word updates stats and slides out, and on the newest level it
	 * scores points with a floating label. A wrong word entered before 15 seconds shakes and
	 * resets to the revealed prefix. In NORMAL and INVISIBLE mode the method returns there so the
	 * player can retry. Otherwise the word fails and counts toward wordsPerRound.
	 */
	private void finishWord() {
		// first holds the announced mode type, then flags that the next word is scheduled
		int modeType = 0;
		this.inputEnabled = false;
		if (this.currentInput.equals(this.wordList.get(this.wordIndex))) {
			if (GameScreen.soundEnabled) {
				Assets.INSTANCE.handles.correctSound.play(GameScreen.volume * 0.35f);
			}

			if (this.defaultData != null) {
				if (this.powerKind == 0) {
					++this.defaultData.damage;
				} else if (this.powerKind == 1) {
					++this.defaultData.posX;
				} else {
					++this.defaultData.posY;
				}

				// slotCounts and slotTotals are indexed by word length minus 3, so a 5-letter word
				// counts in slot 2. Words must have at least 3 letters.
				++this.defaultData.slotCounts[this.wordList.get(this.wordIndex).length() - 3];
			}

			this.letterDock.setRunning(false);
			this.wordDisplay.slideOutRight();
			this.letterDock.slideOut();
			++this.solvedCount;
			if (GameConfig.sessionIndex == GameConfig.level) {
				this.awardPoints();
				float labelX = GameScreen.offsetX / 2f - this.answerButton.getWidth() / 2f;
				this.answerButton.setPosition(labelX, (GameScreen.offsetY / 2f));
				this.answerButton.setText("+"
						+ String.valueOf(this.wordHistory[this.wordIndex]));
				this.answerButton.addAction(Actions.sequence(
						Actions.scaleTo(3f, 3f, 0.15f), Actions.delay(0.5f), Actions.moveTo(
								GameScreen.offsetX * 0.35f, this.hud.getY() + this.hud.getHeight() * 0.35f, 0.5f),
						Actions.hide(), Actions.scaleTo(1f, 1f), Actions.moveTo(-this
								.answerButton.getWidth(), -this.answerButton
										.getHeight()), Actions.show(), Actions.run(this.showScoreTask)));
			}

			this.hud.markAttempt(this.wordIndex, true);
		} else {
			// Only a wrong answer entered before the 15-second time-out gets the shake and reset.
			// A time-out skips straight to the failure below.
			if (this.letterDock.getElapsedTime() < 15f) {
				if (GameScreen.soundEnabled) {
					Assets.INSTANCE.handles.wrongSound.play(GameScreen.volume * 0.15f);
				}

				this.letterDock.flashAndShake(this.wordList.get(this.wordIndex), this.letterPositions);
				this.wordDisplay.resetTilesDelayed(this.wordList.get(this.wordIndex).length(),
						this.revealedCount, 0.25f);
				this.currentInput = this.currentInput.substring(0, this.revealedCount);
				this.cursorPos = this.revealedCount;
				for (int i = 0; i < this.typedIndices.length; ++i) {
					this.typedIndices[i] = this.letterPositions[i];
				}

				// Input comes back after 0.3 seconds, the length of the shake, and the dock is
				// re-centred in case the shake moved it.
				Timer.schedule(new Task() {
					@Override
					public void run() {
						LevelScreen.this.inputEnabled = true;
						float dockX =
								(GameScreen.offsetX - LevelScreen.this.letterDock.getWidth()) / 2f;
						LevelScreen.this.letterDock.setX(dockX);
					}
				}, 0.3f);
				// STICKY and BOMB fall through, so one wrong answer fails the word in those modes.
				if (LevelScreen.currentMode == TileType.NORMAL || LevelScreen.currentMode == TileType.INVISIBLE) {
					return;
				}
			}

			if (LevelScreen.currentMode == TileType.BOMB) {
				this.tips.setY(this.letterDock.getY());
				this.tips.play();
				this.letterDock.setVisible(false);
				if (GameScreen.soundEnabled) {
					Assets.INSTANCE.handles.bombSound.play(GameScreen.volume * 0.5f);
				}
			}

			if (GameScreen.soundEnabled) {
				Assets.INSTANCE.handles.timeoutSound.play(GameScreen.volume * 0.75f);
			}

			this.letterDock.setRunning(false);
			this.wordDisplay.slideOut();
			this.letterDock.animateOut();
			if (this.defaultData != null) {
				++this.defaultData.heal;
				++this.defaultData.slotTotals[this.wordList.get(this.wordIndex).length() - 3];
			}

			this.hud.markAttempt(this.wordIndex, false);
			++this.failedCount;
		}

		this.currentInput = "";
		this.powerKind = 0;
		this.cursorPos = 0;
		this.animationTarget.clearActions();
		this.wordDisplay.resetTilesDelayed(this.wordList.get(this.wordIndex).length(), 0, 1.5f);
		Arrays.fill(this.typedIndices, -1);
		int currentIndex = this.wordIndex;
		// After the last word with failures still under the limit, the level ends and endLevel
		// takes its win branch. If the last word's failure reaches the limit, the lose branch
		// below runs instead.
		if ((currentIndex >= this.wordList.size - 1) && (this.failedCount < this.wordsPerRound)) {
			this.endLevel();
		} else {
			this.wordIndex = currentIndex + 1;
			this.revealedCount = 0;
			Arrays.fill(this.letterPositions, -1);
			// Failures reach the limit. Traced from wordsPerRound = 2: two fails make it 3 and
			// offer a continue. A continue followed by a third fail makes it 4 and offers another.
			// A fourth fail makes it 5, which is above 4, so the level ends as lost. modeType
			// stays 0 on this path, so no next word is scheduled.
			if (this.failedCount == this.wordsPerRound) {
				Timer.schedule(new Task() {
					@Override
					public void run() {
						Assets assets = Assets.INSTANCE;
						assets.handles.spareMusic.stop();
						if (GameScreen.musicEnabled) {
							assets.handles.gameOverMusic.play();
						}
					}
				}, 1f);
				// A final loss on the newest level counts in gameData.score and resets the saved
				// streak.
				if (++this.wordsPerRound > 4) {
					if (GameConfig.sessionIndex == GameConfig.level) {
						if (this.gameData != null) {
							++this.gameData.score;
						}

						GameScreen.continuousCount = 0;
						this.savePreference("curcontinous", String.valueOf(0));
						this.saveGameData();
					}

					this.timer.updateContinue(false);
					this.endLevel();
				} else {
					lostLevel = true;
					this.timer.updateContinue(true);
					Timer.schedule(new Task() {
						@Override
						public void run() {
							LevelScreen.this.flashOverlay.setVisible(true);
							Actor losePanel = LevelScreen.this.timer;
							losePanel.addAction(Actions.moveTo(0f, losePanel.getY(), 0.25f));
						}
					}, 1f);
				}
			} else {
				int nextIndex = this.wordIndex;
				// Words 0, 3, 6 and 9 each start a mode group, e.g. index 6 uses modeOrder[2]. The
				// announcement gets type 1 for BOMB, 2 for INVISIBLE and 0 otherwise.
				if (nextIndex < this.wordList.size && nextIndex % 3 == 0) {
					if ((LevelScreen.currentMode = this.modeOrder[nextIndex / 3]) == TileType.BOMB) {
						modeType = 1;
					} else if (LevelScreen.currentMode == TileType.INVISIBLE) {
						modeType = 2;
					}
					this.bonusPanel.playAnimation(this.processInput(this.modeNames[nextIndex / 3]), modeType);
				}
				// From here modeType only marks that the next word is to be shown.
				modeType = 1;
			}
		}

		int delay;
		// A word that starts a mode group waits 5 seconds so the announcement can play first.
		// Other words wait 2 seconds.
		if (this.wordIndex % 3 == 0) {
			delay = 5;
		} else {
			delay = 2;
		}

		if (modeType != 0) {
			Timer.schedule(new Task() {
				@Override
				public void run() {
					if (screenActive) {
						// The length passed is that of the previous word, because wordIndex has
						// already moved on.
						LevelScreen.this.letterDock
								.setTileRevealed(
										LevelScreen.this.wordList.get(LevelScreen.this.wordIndex - 1)
												.length(), true);
						LevelScreen.this.wordDisplay.slideIn();
						LevelScreen.this.wordDisplay.setWord(
								LevelScreen.this.processInput(LevelScreen.this.translationList
										.get(LevelScreen.this.wordIndex)),
								LevelScreen.this.wordList.get(LevelScreen.this.wordIndex).length(),
								LevelScreen.currentMode == TileType.INVISIBLE);
						LevelScreen.this.letterDock.animateIn(LevelScreen.this.deleteButton.getHeight()
								* 1.1f);
						LevelScreen.this.letterDock.setWord(LevelScreen.this.wordList
								.get(LevelScreen.this.wordIndex));
						LevelScreen.this.wordStartPending = true;
					}
				}
			}, delay);
			// Input opens one second after the word appears, once the slide-in has had time to
			// run.
			Timer.schedule(new Task() {
				@Override
				public void run() {
					LevelScreen.this.inputEnabled = true;
				}
			}, delay + 1);
		}
	}

	/**
	 * GameScreen.attempts carries an event code queued by dialogs and other code. render calls
	 * this method while the code is above 0, and the reset to 0 at the end makes each event run
	 * once. Codes without a case are dropped by that same reset.
	 */
	private void handlePendingEvent() {
		int modeType = 2;
		switch (GameScreen.attempts) {
			case 1:
				// A dialog closed: the window sound plays, and if play is running the overlay
				// hides and the settings button returns.
				if (GameScreen.status == GameScreen.Phase.RUNNING) {
					this.flashOverlay.setVisible(false);
					this.settingsImage.setVisible(true);
				}
				if (GameScreen.soundEnabled) {
					Assets.INSTANCE.handles.windowSound.play(GameScreen.volume * 0.5f);
				}
				break;
			case 2: {
				// The player resumes only when both the pause panel and the power panel are off
				// screen. Otherwise the coin store opens.
				if (this.scoreTracker.getX() >= GameScreen.offsetX && this.animator.getX() >= GameScreen.offsetX) {
					GameScreen.status = GameScreen.Phase.RUNNING;
					if (!this.letterDock.isRunning()) {
						this.letterDock.setRunning(true);
					}
					if (GameScreen.musicEnabled) {
						Assets.INSTANCE.handles.spareMusic.play();
					}
					this.flashOverlay.setVisible(false);
					if (GameScreen.soundEnabled) {
						Assets.INSTANCE.handles.windowSound.play(GameScreen.volume * 0.5f);
					}
					break;
				}
				Actor store = this.achievements;
				store.setX(GameScreen.offsetX / 2f - store.getWidth() / 2f);
				this.achievements.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f),
						Actions.scaleTo(1f, 1f, 0.25f)));
				break;
			}
			case 3:
				if (GameScreen.soundEnabled) {
					Assets.INSTANCE.handles.coinSound.play(GameScreen.volume * 0.75f);
				}
				// The reward amount in GameScreen.passes animates from the coins button. The store
				// icon pulses twice and refreshes the coin text on each pulse.
				this.progress.animateAt(this.coinsButton.getX(), this.coinsButton.getY(), GameScreen.passes);
				this.storeImage.addAction(Actions.sequence(Actions.delay(1f),
						Actions.repeat(2,
								Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f),
										Actions.scaleTo(1f, 1f, 0.2f), Actions.run(this.refreshCoins)))));
				this.hud.setCount(String.valueOf(GameScreen.coins));
				this.wordChecker.refreshAffordability();
				break;
			case 4:
				// Leaving to the main menu disposes this screen after it is replaced.
				this.game.setScreen(new MainMenuScreen(this.game, false));
				this.dispose();
				break;
			case 5: {
				// Moves on to the next level after the results panel. A pending loss from the last
				// try is counted first, and every twentieth session changes the background.
				if (GameConfig.hintShown) {
					GameConfig.hintShown = false;
					this.progress.hideAll();
				}
				if (lostLevel) {
					this.settingsImage.setVisible(false);
					lostLevel = false;
					this.hud.addAction(Actions.fadeOut(0.25f));
					this.wordDisplay.addAction(Actions.fadeOut(0.25f));
					this.letterDock.addAction(Actions.fadeOut(0.25f));
					this.deleteButton.addAction(Actions.fadeOut(0.25f));
					if (GameConfig.sessionIndex == GameConfig.level) {
						if (this.gameData != null) {
							++this.gameData.score;
						}
						GameScreen.continuousCount = 0;
						this.savePreference("curcontinous", String.valueOf(0));
						this.saveGameData();
					}
					Assets.INSTANCE.handles.gameOverMusic.stop();
				} else if (GameConfig.sessionIndex % 20 == 0) {
					this.logoImage.setDrawable(new TextureRegionDrawable(
							Assets.INSTANCE.handles.backgroundTextures[GameConfig.sessionIndex / 20 % 4]));
				}
				wordTransition = false;
				this.flashOverlay.setVisible(false);
				// Beyond lastLevelId this screen has no more levels, so it returns to the main
				// menu.
				if (GameConfig.level > GameConfig.lastLevelId && GameConfig.sessionIndex > GameConfig.lastLevelId) {
					this.game.setScreen(new MainMenuScreen(this.game, false));
					this.dispose();
					break;
				}
				for (int i = 0; i < 2; i++) {
					Assets.INSTANCE.handles.victoryMusics[i].stop();
				}
				this.counter.gatherHappy();
				Actor statsPanel = this.stats;
				statsPanel.addAction(Actions.moveTo(GameScreen.offsetX * 1.2f, statsPanel.getY(), 0.25f));
				// From helpLimit on, the power panel is shown first, as for a "lev" click. Below
				// that level the character animation runs, and it ends in beginRound.
				if (GameConfig.level >= GameConfig.helpLimit) {
					this.animator.deselect();
					this.animator.refresh();
					Actor helpPanel = this.animator;
					helpPanel.setPosition(GameScreen.offsetX * 1.2f, GameScreen.offsetY / 2f - helpPanel.getHeight() / 2f);
					this.animator.addAction(Actions.sequence(Actions.fadeIn(0f),
							Actions.moveTo(GameScreen.offsetX / 2f - this.animator.getWidth() / 2f,
									this.animator.getY(), 1f)));
					if (GameConfig.sessionIndex == GameConfig.helpLevel && GameConfig.sessionIndex == GameConfig.level) {
						this.animator.startSelection();
						this.bonusPending = true;
					}
					break;
				}
				Assets assets = Assets.INSTANCE;
				if (assets.handles.levelsMusic.isPlaying()) {
					assets.handles.levelsMusic.stop();
				}
				this.flashOverlay.setVisible(false);
				// frameIndex 2 starts the frameAnimTask countdown: sprites 14, 13, 12, then the
				// round starts after three repeats.
				this.frameIndex = 2;
				this.characterImage.setDrawable(new TextureRegionDrawable(assets.handles.levelSprites[14]));
				Actor character = this.characterImage;
				character.setX(GameScreen.offsetX / 2f - character.getWidth() / 2f);
				this.characterImage.addAction(Actions.sequence(Actions.delay(0.75f), Actions.run(this.coinSoundTask),
						Actions.repeat(3,
								Actions.sequence(Actions.scaleTo(0.25f, 0.25f), Actions.show(),
										Actions.scaleTo(1f, 1f, 0.5f), Actions.hide(), Actions.delay(0.25f),
										Actions.run(this.frameAnimTask)))));
				break;
			}
			case 6:
				this.progress.showDamage(this.stats.getPowerIndex(), GameScreen.offsetX / 2f,
						GameScreen.offsetY / 2f, this.stats.getPowerAmount());
				this.animator.refresh();
				break;
			case 7:
				if (GameScreen.soundEnabled) {
					Assets.INSTANCE.handles.coinSound.play(GameScreen.volume * 0.75f);
				}
				this.progress.showResult(this.coinsButton.getX(), this.coinsButton.getY(), GameScreen.passes,
						GameScreen.hoverIndex);
				GameScreen.hoverIndex = -1;
				this.coinsButton.setText(String.valueOf(GameScreen.coins));
				this.hud.setCount(String.valueOf(GameScreen.coins));
				this.animator.refresh();
				this.wordChecker.refreshAffordability();
				break;
			case 10: {
				// From the power panel (an empty power) the power's purchase opens; a dialog that
				// lacks coins (purchase, fail, settings) opens the coin store.
				Actor panel = this.animator.getX() < GameScreen.offsetX && this.wordChecker.getX() >= GameScreen.offsetX
						? this.wordChecker : this.storeModel;
				panel.setX(GameScreen.offsetX / 2f - panel.getWidth() / 2f);
				panel.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f), Actions.scaleTo(1f, 1f, 0.25f)));
				break;
			}
			// Starts the chosen level. The level-list music stops, the selected power goes to the
			// word panel, the power panel slides away and the character animation runs until
			// frameAnimTask calls beginRound.
			case 11: {
				Assets assets = Assets.INSTANCE;
				if (assets.handles.levelsMusic.isPlaying()) {
					assets.handles.levelsMusic.stop();
				}
				wordTransition = false;
				this.wordDisplay.setFallItem(this.animator.getSelected());
				this.flashOverlay.setVisible(false);
				Actor helpPanel = this.animator;
				helpPanel.addAction(Actions.moveTo(GameScreen.offsetX * 1.2f, helpPanel.getY(), 0.25f));
				this.frameIndex = 2;
				this.characterImage.setDrawable(new TextureRegionDrawable(assets.handles.levelSprites[14]));
				Actor character = this.characterImage;
				character.setX(GameScreen.offsetX / 2f - character.getWidth() / 2f);
				this.characterImage.addAction(Actions.sequence(Actions.delay(0.75f), Actions.run(this.coinSoundTask),
						Actions.repeat(3,
								Actions.sequence(Actions.scaleTo(0.25f, 0.25f), Actions.show(),
										Actions.scaleTo(1f, 1f, 0.5f), Actions.hide(), Actions.delay(0.25f),
										Actions.run(this.frameAnimTask)))));
				break;
			}
			case 13:
				if (GameScreen.soundEnabled) {
					Assets.INSTANCE.handles.buyPowerSound.play(GameScreen.volume * 0.5f);
				}
				this.animator.refresh();
				break;
			// A continue after a loss. The losing panel closes, and while words remain the level
			// resumes at the current word rather than restarting. wordTransition keeps
			// frameAnimTask from calling beginRound. If no word is left, endLevel runs instead.
			case 14: {
				this.flashOverlay.setVisible(false);
				this.hud.setCount(String.valueOf(GameScreen.coins));
				Actor losePanel = this.timer;
				losePanel.addAction(Actions.moveTo(GameScreen.offsetX * 1.2f, losePanel.getY(), 0.25f));
				Assets assets = Assets.INSTANCE;
				assets.handles.gameOverMusic.stop();
				if (this.wordIndex <= this.wordList.size - 1) {
					wordTransition = true;
					this.frameIndex = 2;
					this.characterImage.setDrawable(new TextureRegionDrawable(assets.handles.levelSprites[14]));
					Actor character = this.characterImage;
					character.setX(GameScreen.offsetX / 2f - character.getWidth() / 2f);
					this.characterImage.addAction(Actions.sequence(Actions.delay(0.75f), Actions.run(this.coinSoundTask),
							Actions.repeat(3,
									Actions.sequence(Actions.scaleTo(0.25f, 0.25f), Actions.show(),
											Actions.scaleTo(1f, 1f, 0.5f), Actions.hide(), Actions.delay(0.25f),
											Actions.run(this.frameAnimTask)))));
					int index = this.wordIndex;
					float delay;
					// The mode-type mapping matches finishWord: 2 stays for INVISIBLE, BOMB gives
					// 1 and the rest give 0. A word that starts a group has its announcement at
					// 1.5 seconds and waits 5.5 seconds, while other words wait 3.
					if (index < this.wordList.size && index % 3 == 0) {
						if ((currentMode = this.modeOrder[index / 3]) == TileType.BOMB) {
							modeType = 1;
						} else if (currentMode != TileType.INVISIBLE) {
							modeType = 0;
						}
						final int announcedType = modeType;
						Timer.schedule(new Task() {
							@Override
							public void run() {
								LevelScreen.this.bonusPanel.playAnimation(LevelScreen.this.processInput(
										LevelScreen.this.modeNames[LevelScreen.this.wordIndex / 3]), announcedType);
							}
						}, 1.5f);
						delay = 5.5f;
					} else {
						delay = 3f;
					}
					Timer.schedule(new Task() {
						@Override
						public void run() {
							if (screenActive) {
								if (GameScreen.musicEnabled) {
									Assets.INSTANCE.handles.spareMusic.play();
								}
								LevelScreen.this.wordDisplay.slideIn();
								LevelScreen.this.wordDisplay.setWord(
										LevelScreen.this.processInput(
												LevelScreen.this.translationList.get(LevelScreen.this.wordIndex)),
										LevelScreen.this.wordList.get(LevelScreen.this.wordIndex).length(),
										currentMode == TileType.INVISIBLE);
								// Tile count 12 is the largest word length, the same value
								// startLevel uses.
								LevelScreen.this.letterDock.setTileRevealed(12, true);
								LevelScreen.this.letterDock.animateIn(LevelScreen.this.deleteButton.getHeight() * 1.1f);
								LevelScreen.this.letterDock.setWord(LevelScreen.this.wordList.get(LevelScreen.this.wordIndex));
								LevelScreen.this.wordStartPending = LevelScreen.this.inputEnabled = true;
							}
						}
					}, delay);
				} else {
					this.endLevel();
				}
				break;
			}
			case 20:
				if (GameScreen.controller.isOnline()) {
					// At most 10 rewarded ads count per hour. render finishes the reward once
					// ready and checked are both set.
					if (GameScreen.hourAdCount < 10) {
						GameScreen.resetFlag = true;
						GameScreen.controller.showRewardedVideo(GameScreen.pendingLevel);
						GameScreen.checked = false;
						// ready marks that a rewarded video is out. render pays the reward when
						// GameScreen.checked is set, or drops it when pendingFlag is set.
						this.ready = true;
					} else {
						GameScreen.controller.showToast("\u062d\u062f\u0627\u06a9\u062b\u0631 \u062a\u0639\u062f\u0627\u062f \u062a\u0628\u0644\u06cc\u063a \u062f\u0631 \u0633\u0627\u0639\u062a \u0631\u0648 \u062f\u06cc\u062f\u06cc");
					}
				} else {
					GameScreen.controller.showToast("\u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0642\u0637\u0639\u0647");
				}
				break;
			default:
				break;
		}
		GameScreen.attempts = 0;
	}

	/**
	 * Scores a solved word from the dock's time value; call a = MathUtils.floor(timeLeft). Up to 6,
	 * the score is 200 - (a - 1) * 20: a = 1 gives 200, a = 5 gives 120. Up to 14, it is 150 - a *
	 * 10: a = 10 gives 50. Above 14, it is a flat 10.
	 */
	private void awardPoints() {
		float timeLeft = this.letterDock.getElapsedTime();
		int points = 200;
		int computed;
		if (timeLeft <= 6f) {
			// Below 1 second, floor gives 0 and the formula gives 220, so the check below keeps
			// points at 200.
			computed = 200 - (MathUtils.floor(timeLeft) - 1) * 20;
		} else if (timeLeft <= 14f) {
			computed = 150 - MathUtils.floor(timeLeft) * 10;
		} else {
			computed = 10;
		}

		if (computed <= 200) {
			points = computed;
		}

		// A solve within 2 seconds with no help counts as a crit in defaultData.
		if (timeLeft <= 2f && this.powerKind == 0 && this.defaultData != null) {
			++this.defaultData.crits;
		}

		this.wordHistory[this.wordIndex] = points;
		this.scoreDelta = 0;
		// The level's running score. endLevel adds it to GameScreen.flowers when the newest level
		// is won.
		GameConfig.dailyCounter += points;
	}

	/**
	 * Fills modeOrder and modeNames with NORMAL, then puts STICKY, BOMB and INVISIBLE into slots 1
	 * to 3 in random order. The first three words of a round are therefore always NORMAL. E.g.
	 * picks that take index 3, then 1, then 2 give NORMAL, INVISIBLE, STICKY, BOMB.
	 */
	private void shuffleModes() {
		TileType[] types = {TileType.NORMAL, TileType.STICKY,
				TileType.BOMB, TileType.INVISIBLE};
		String[] names = {"\u0646\u0631\u0645\u0627\u0644", "\u0686\u0633\u0628\u0648\u0646\u06a9\u06cc",
				"\u0628\u0645\u0628\u06cc", "\u0646\u0627\u0645\u0631\u0626\u06cc"};
		Arrays.fill(this.modeOrder, TileType.NORMAL);
		Arrays.fill(this.modeNames, "\u0646\u0631\u0645\u0627\u0644");
		ArrayList<Integer> remaining = new ArrayList<Integer>();
		int slot;
		for (slot = 1; slot <= 3; ++slot) {
			remaining.add(Integer.valueOf(slot));
		}

		slot = 1;
		while (remaining.size() > 0) {
			int pick = MathUtils.random(remaining.size() - 1);
			// remaining holds indices 1 to 3 into types, and each pick is removed so every type is
			// used once.
			this.modeOrder[slot] = types[remaining.get(pick).intValue()];
			this.modeNames[slot] = names[remaining.get(pick).intValue()];
			remaining.remove(pick);
			++slot;
		}

		LevelScreen.currentMode = this.modeOrder[0];
	}

	/**
	 * Returns true to reject a candidate: too long for maxLetters, already chosen for this level,
	 * or present in recentWords. The length is checked on the stored form, with any spaces.
	 */
	private boolean isUsedWord(String word, String[] chosen, int chosenCount) {
		if (word.length() > this.maxLetters) {
			return true;
		}

		for (int i = 0; i < chosenCount; ++i) {
			if (word.equals(chosen[i])) {
				return true;
			}
		}

		String[] recent = this.recentWords;
		// recentWords is filled with empty strings before loading, so every slot can be compared.
		for (String recentWord : recent) {
			if (recentWord.equals(word)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Resets the per-word and per-level state for a new round. Unless restartRequested is set, it
	 * also zeroes the level's progress. It then loads the words and places the first word and its
	 * tiles. status becomes RUNNING last, after the word is on screen.
	 */
	private void startLevel() {
		this.effects.setActive(true);
		this.slideOverlay.setVisible(false);
		if (GameConfig.hintShown) {
			GameConfig.hintShown = false;
		}

		// The help-level bonus dims the screen and shows its message before the first word.
		if (this.bonusPending) {
			this.flashOverlay.setVisible(true);
			this.sound.setPosition(0f, GameScreen.offsetY / 2f);
			this.sound.showMessage(-1, 3);
		}

		LevelScreen.wordTransition = false;
		this.coinDropPending = false;
		LevelScreen.powerUsed = false;
		this.loaded = false;
		LevelScreen.screenActive = true;
		this.inputEnabled = true;
		this.wordStartPending = true;
		this.currentInput = "";
		this.powerKind = 0;
		this.scoreDelta = 0;
		this.revealedCount = 0;
		this.cursorPos = 0;
		if (!LevelScreen.restartRequested) {
			if (this.defaultData != null) {
				this.defaultData.reset();
			}

			this.failedCount = 0;
			this.solvedCount = 0;
			this.wordIndex = 0;
			GameConfig.dailyCounter = 0;
			this.hud.setLevel("0");
			this.wordsPerRound = 2;
		} else {
			LevelScreen.restartRequested = false;
		}

		Arrays.fill(this.typedIndices, -1);
		Arrays.fill(this.wordHistory, -1);
		Arrays.fill(this.letterPositions, -1);
		this.settingsImage.clearActions();
		this.settingsImage.addAction(Actions.sequence(Actions.delay(1f), Actions.moveTo(
				this.unit * 0.5f, this.settingsImage.getY(), 0.4f)));
		// The word lists must be filled before setWord below reads index wordIndex.
		this.loadLevelWords();
		this.hud.setProgress(this.solvedCount);
		this.wordDisplay.setWord(this.processInput(this.translationList.get(this.wordIndex)),
				this.wordList.get(this.wordIndex).length(), LevelScreen.currentMode == TileType.INVISIBLE);
		this.letterDock.setTileRevealed(12, true);
		this.letterDock.setWord(this.wordList.get(this.wordIndex));
		GameScreen.status = GameScreen.Phase.RUNNING;
	}

	/**
	 * A level already passed (sessionIndex below level) is replayed from its saved file. Pairs
	 * split on ";" give the spelling and then the translation. If the file cannot be read, the
	 * level is generated again from the tier lists.
	 */
	private void loadLevelWords() {
		this.wordList.clear();
		this.hintList.clear();
		this.translationList.clear();
		if (GameConfig.sessionIndex < GameConfig.level) {
			try {
				String[] parts = GameConfig.decrypt(
						Gdx.files.local("levels/" + GameConfig.sessionIndex + ".lvl").readString()).split(";");
				for (int i = 0; i < parts.length; i += 2) {
					this.hintList.add(parts[i]);
					// Spaces are removed one at a time for wordList, while hintList keeps the
					// spaced form for display.
					while (parts[i].contains(" ")) {
						int space = parts[i].indexOf(" ");
						parts[i] = parts[i].substring(0, space) + parts[i].substring(space + 1);
					}

					this.wordList.add(parts[i]);
					// Saved translations are added as read. The generated path below passes them
					// through shapeText, and saveLevelWords writes that shaped text.
					this.translationList.add(parts[i + 1]);
				}

				return;
			} catch (Exception e) {
				System.out.println("There is no such file to load: levels/" + GameConfig.sessionIndex
						+ ".lvl");
			}

		}

		// levelDiffLines gives each session's difficulty row. levelTable[difficulty][t] is how
		// many words to draw from tier t + 1. Word length is capped by session, e.g. session 35
		// allows 5 letters and session 80 allows 10.
		int difficulty = Integer.parseInt(this.levelDiffLines[GameConfig.sessionIndex - 1]);
		int session = GameConfig.sessionIndex;
		if (session <= 20) {
			this.maxLetters = 4;
		} else if (session <= 40) {
			this.maxLetters = 5;
		} else if (session <= 60) {
			this.maxLetters = 6;
		} else if (session <= 500) {
			this.maxLetters = 10;
		} else {
			this.maxLetters = 12;
		}

		String[] words = new String[12];
		Arrays.fill(words, "");
		String[] translations = new String[12];
		int count = 0;
		for (int n = 1; n <= GameConfig.levelTable[difficulty][0]; ++n) {
			int pick;
			do {
				// Tier lists alternate word and translation. An odd index is rounded down, e.g. 7
				// becomes 6, so pick is a word and pick + 1 its translation. Draws repeat until
				// isUsedWord accepts one.
				pick = MathUtils.random(this.wordsTier1.size - 1);
				if (pick % 2 == 1) {
					--pick;
				}
			} while (this.isUsedWord(this.wordsTier1.get(pick), words, count));

			words[count] = this.wordsTier1.get(pick);
			translations[count] = this.wordsTier1.get(pick + 1);
			++count;
		}

		for (int n = 1; n <= GameConfig.levelTable[difficulty][1]; ++n) {
			int pick;
			do {
				pick = MathUtils.random(this.wordsTier2.size - 1);
				if (pick % 2 == 1) {
					--pick;
				}
			} while (this.isUsedWord(this.wordsTier2.get(pick), words, count));

			words[count] = this.wordsTier2.get(pick);
			translations[count] = this.wordsTier2.get(pick + 1);
			++count;
		}

		for (int n = 1; n <= GameConfig.levelTable[difficulty][2]; ++n) {
			int pick;
			do {
				pick = MathUtils.random(this.wordsTier3.size - 1);
				if (pick % 2 == 1) {
					--pick;
				}
			} while (this.isUsedWord(this.wordsTier3.get(pick), words, count));

			words[count] = this.wordsTier3.get(pick);
			translations[count] = this.wordsTier3.get(pick + 1);
			++count;
		}

		for (int n = 1; n <= GameConfig.levelTable[difficulty][3]; ++n) {
			int pick;
			do {
				pick = MathUtils.random(this.wordsTier4.size - 1);
				if (pick % 2 == 1) {
					--pick;
				}
			} while (this.isUsedWord(this.wordsTier4.get(pick), words, count));

			words[count] = this.wordsTier4.get(pick);
			translations[count] = this.wordsTier4.get(pick + 1);
			++count;
		}

		for (int n = 1; n <= GameConfig.levelTable[difficulty][4]; ++n) {
			int pick;
			do {
				pick = MathUtils.random(this.wordsTier5.size - 1);
				if (pick % 2 == 1) {
					--pick;
				}
			} while (this.isUsedWord(this.wordsTier5.get(pick), words, count));

			words[count] = this.wordsTier5.get(pick);
			translations[count] = this.wordsTier5.get(pick + 1);
			++count;
		}

		for (int n = 1; n <= GameConfig.levelTable[difficulty][5]; ++n) {
			int pick;
			do {
				pick = MathUtils.random(this.wordsTier6.size - 1);
				if (pick % 2 == 1) {
					--pick;
				}
			} while (this.isUsedWord(this.wordsTier6.get(pick), words, count));

			words[count] = this.wordsTier6.get(pick);
			translations[count] = this.wordsTier6.get(pick + 1);
			++count;
		}

		// The twelve filled slots are taken in random order, each once, so words from different
		// tiers are mixed through the level.
		boolean[] taken = new boolean[12];
		Arrays.fill(taken, false);
		for (int n = 0; n < 12; ++n) {
			int pick;
			do {
				pick = MathUtils.random(11);
			} while (taken[pick]);

			taken[pick] = true;
			this.hintList.add(words[pick]);
			while (words[pick].contains(" ")) {
				int space = words[pick].indexOf(" ");
				words[pick] = words[pick].substring(0, space) + words[pick].substring(space + 1);
			}

			this.wordList.add(words[pick]);
			this.translationList.add(this.shapeText(translations[pick]));
		}
	}

	/**
	 * Loads the words of up to 40 levels before the current one into recentWords, e.g. level 50
	 * reads levels 10 to 49. A file that fails to load is reported and skipped. Only the even
	 * parts, the words, are stored.
	 */
	private void loadRecentWords() {
		Arrays.fill(this.recentWords, "");
		int level = GameConfig.level - 40;
		if (level < 1) {
			level = 1;
		}

		for (; level < GameConfig.level; ++level) {
			try {
				String[] parts = GameConfig.decrypt(Gdx.files.local("levels/" + level + ".lvl").readString()).split(";");
				for (int i = 0; i < parts.length; i += 2) {
					this.recentWords[this.cacheCursor] = parts[i];
					this.cacheCursor = (this.cacheCursor + 1) % 480;
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Ends the level. On or past the last word with wordsPerRound still at most 4, the level is
	 * won. On the newest level a win updates the streak and records, saves the word file, unlocks
	 * the next level and banks the score. Otherwise the loss is recorded and the losing panel
	 * opens. Both branches then move the hud, settings and delete controls off screen.
	 */
	private void endLevel() {
		if ((this.wordIndex >= this.wordList.size - 1) && (this.wordsPerRound <= 4)) {
			if (GameConfig.sessionIndex == GameConfig.level) {
				if (!LevelScreen.powerUsed) {
					if (this.gameData != null) {
						++this.gameData.misses;
					}
				}

				this.savePreference("curcontinous", String.valueOf(++GameScreen.continuousCount));
				if (this.gameData != null) {
					// gameData.hits keeps the best streak seen.
					if (GameScreen.continuousCount > this.gameData.hits) {
						this.gameData.hits = GameScreen.continuousCount;
					}
				}

				this.saveLevelWords();
				GameScreen.controller.trackLevel(2, String.valueOf(GameConfig.level));
				// The words are saved under the current sessionIndex before level and sessionIndex
				// move on.
				this.savePreference("level", String.valueOf(++GameConfig.level));
				if ((GameConfig.level % 10) == 0) {
					GameScreen.controller.trackEvent(String.valueOf(GameConfig.level), "prog");
				}

				GameScreen.flowers += GameConfig.dailyCounter;
				this.savePreference("flower", String.valueOf(GameScreen.flowers));
				this.saveGameData();
			}

			// sessionIndex advances for replays too, so "next" continues from the following level.
			++GameConfig.sessionIndex;
			this.levelPanel.setResults(this.wordHistory, this.hintList);
			Timer.schedule(new Task() {
				@Override
				public void run() {
					LevelScreen.this.flashOverlay.setVisible(true);
					LevelScreen.this.levelPanel.addAction(Actions.moveTo(0f, 0f, 0.25f));
					// Every fifteenth newest level also opens the stats panel over the results.
					if ((GameConfig.sessionIndex == GameConfig.level)
							&& ((GameConfig.level % 15) == 0)) {
						LevelScreen.this.letterEffects.loadStats();
						Actor statsPanel = LevelScreen.this.letterEffects;
						statsPanel.setX(GameScreen.offsetX / 2f - statsPanel.getWidth() / 2f);
						LevelScreen.this.letterEffects.addAction(Actions.sequence(
								Actions.scaleTo(0.6f, 0.6f), Actions.scaleTo(1f, 1f, 0.25f)));
					}

					GameScreen.status = GameScreen.Phase.GAMEOVER;
					if (GameScreen.musicEnabled) {
						Assets assets = Assets.INSTANCE;
						assets.handles.victoryMusics[0].play();
						assets.handles.victoryMusics[1].play();
					}
				}
			}, 1.5f);
			LevelScreen.lostLevel = false;
		} else {
			if (GameConfig.sessionIndex == GameConfig.level) {
				if (this.gameData != null) {
					++this.gameData.score;
				}

				GameScreen.controller.trackEvent("lost", "gameover");
				GameScreen.continuousCount = 0;
				this.savePreference("curcontinous", String.valueOf(0));
				this.saveGameData();
			}

			Timer.schedule(new Task() {
				@Override
				public void run() {
					LevelScreen.this.flashOverlay.setVisible(true);
					Actor losePanel = LevelScreen.this.timer;
					losePanel.addAction(Actions.moveTo(0f, losePanel.getY(), 0.25f));
					GameScreen.status = GameScreen.Phase.GAMEOVER;
				}
			}, 1f);
			LevelScreen.lostLevel = true;
		}

		this.animationTarget.clearActions();
		Assets.INSTANCE.handles.spareMusic.stop();
		// The hud moves up, the settings button moves off the left edge and the delete button
		// drops below the screen, reversing what beginRound slid in.
		this.hud.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0f, this.hud
				.getHeight(), 0.25f)));
		this.settingsImage.addAction(Actions.sequence(Actions.delay(0.25f), Actions.moveTo((
				-this.settingsImage.getWidth()
				* 1.2f), this.settingsImage.getY(), 0.25f)));
		this.deleteButton.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0f, -this
				.deleteButton.getHeight(), 0.25f)));
	}

	/**
	 * Writes the level's words and translations as "spelling;translation;" pairs, encrypted,
	 * replacing any earlier file. Each spelling also enters recentWords, so the next generated
	 * level avoids it.
	 */
	private void saveLevelWords() {
		FileHandle file = Gdx.files.local("levels/" + GameConfig.sessionIndex + ".lvl");
		int i = 0;
		String content = "";
		while (i < this.hintList.size) {
			this.recentWords[this.cacheCursor] = this.hintList.get(i);
			this.cacheCursor = (this.cacheCursor + 1) % 480;
			content = content + this.hintList.get(i) + ";" + this.translationList.get(i) + ";";
			++i;
		}

		file.writeString(GameConfig.encrypt(content), false);
	}

	/**
	 * Starts a round after the character animation. Modes are reshuffled, the main music restarts,
	 * and startLevel loads the words. The hud, word panel, dock and delete button then slide in.
	 * fadeIn(0) restores their alpha after any fade-out on the way out of an earlier level.
	 */
	private void beginRound() {
		this.shuffleModes();
		this.settingsImage.setVisible(true);
		Assets assets = Assets.INSTANCE;
		assets.handles.spareMusic = assets.handles.getMainMusic();
		assets.handles.spareMusic.setVolume(GameScreen.volume * 0.35f);
		assets.handles.spareMusic.setLooping(true);
		if (GameScreen.musicEnabled) {
			assets.handles.spareMusic.play();
		}

		this.startLevel();
		// This moveBy waits 0.5 seconds, so it starts from the position set further down and the
		// hud slides down from above the screen.
		this.hud.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0f, -this.hud
				.getHeight(), 0.25f)));
		this.wordDisplay.slideIn();
		this.deleteButton.addAction(Actions.sequence(Actions.delay(1f), Actions.moveBy(0f, this.deleteButton
				.getHeight(), 0.5f)));
		this.letterDock.setPosition((GameScreen.offsetX - this.letterDock.getWidth()) / 2f, -this.letterDock
				.getHeight() * 1.5f);
		this.letterDock.animateIn(this.deleteButton.getHeight() * 1.1f);
		this.deleteButton.setPosition((GameScreen.offsetX - this.deleteButton.getWidth()) / 2f, -this.deleteButton
				.getHeight());
		this.hud.setPosition((GameScreen.offsetX - this.settingsImage.getWidth()) / 2f - this.hud.getWidth() / 2f
				+ this.settingsImage.getWidth(), GameScreen.offsetY);
		this.hud.addAction(Actions.fadeIn(0f));
		this.wordDisplay.addAction(Actions.fadeIn(0f));
		this.letterDock.addAction(Actions.fadeIn(0f));
		this.deleteButton.addAction(Actions.fadeIn(0f));
	}

	/**
	 * The gesture and touch callbacks here return false, so events go on to the stage's actors.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	/**
	 * On resume, asset loading finishes before the word builder is reset.
	 */
	@Override
	public void resume() {
		Assets.INSTANCE.finishLoading();
		this.wordBuilder.reset();
	}

	/**
	 * Stops every music track, resets each panel and clears the six word tiers. The stage is
	 * disposed once and set to null, so a later call skips it.
	 */
	@Override
	public void dispose() {
		Assets assets = Assets.INSTANCE;
		assets.handles.spareMusic.stop();
		assets.handles.levelsMusic.stop();
		assets.handles.gameOverMusic.stop();

		for (int i = 0; i < 2; ++i) {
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
		this.letterDock.reset();
		this.wordDisplay.clearAll();
		this.hintController.clearContent();
		this.menu.reset();
		this.letterEffects.reset();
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
	public void hide() {
	}

	/**
	 * Consumes every key. At GAMEOVER with the stats panel off screen, any key goes to the main
	 * menu. Back and escape then try, in order: close the ad dialog, close the top panel, leave a
	 * running level for the level list, and otherwise go to the main menu after counting any
	 * pending loss.
	 */
	@Override
	public boolean keyDown(int keyCode) {
		if ((GameScreen.status == GameScreen.Phase.GAMEOVER) && (this.letterEffects.getX() >= GameScreen.offsetX)) {
			this.game.setScreen(new MainMenuScreen(this.game, false));
			this.dispose();
			return true;
		}

		// back or escape
		if ((keyCode == Input.Keys.BACK) || (keyCode == Input.Keys.ESCAPE)) {
			if (GameScreen.resetFlag) {
				GameScreen.resetFlag = false;
				GameScreen.controller.closeDialog();
				return true;
			}

			// && binds tighter than ||, so this runs when the overlay is visible, or when the
			// power panel is open together with the coin store or the other store panel.
			if (this.flashOverlay.isVisible() || this.animator.getX() < GameScreen.offsetX
					&& (this.storeModel.getX() < GameScreen.offsetX || this.achievements.getX() < GameScreen.offsetX)) {
				Actor panel;
				// Panels are checked from the topmost down, so one back press closes only the
				// first one found on screen.
				if (this.storeModel.getX() < GameScreen.offsetX) {
					panel = this.storeModel;
				} else if (this.achievements.getX() < GameScreen.offsetX) {
					panel = this.achievements;
				} else if (this.scoreTracker.getX() < GameScreen.offsetX) {
					panel = this.scoreTracker;
				} else if (this.wordChecker.getX() < GameScreen.offsetX) {
					panel = this.wordChecker;
				} else if (this.animator.getX() < GameScreen.offsetX) {
					panel = this.animator;
				} else if (this.timer.getX() < GameScreen.offsetX) {
					panel = this.timer;
				} else if (this.letterEffects.getX() < GameScreen.offsetX) {
					panel = this.letterEffects;
				} else {
					panel = null;
				}

				if (panel != null) {
					// Closing the power panel or the losing panel leaves the level and shows the
					// level list again. The same controls fade out and the bonus flag is cleared
					// in both cases.
					if (panel.equals(this.animator)) {
						this.hud.addAction(Actions.fadeOut(0.5f));
						this.wordDisplay.addAction(Actions.fadeOut(0.5f));
						this.letterDock.addAction(Actions.fadeOut(0.5f));
						this.deleteButton.addAction(Actions.fadeOut(0.5f));
						this.animator.addAction(Actions.fadeOut(0.5f));
						this.animator.setX(GameScreen.offsetX * 1.2f);
						this.keyboard.refreshPage(true);
						this.keyboard.setPanelShown(true);
						this.bonusPending = false;
						this.sound.setX(GameScreen.offsetX * 1.1f);
						this.powerIcon.setVisible(false);
						this.settingsImage.addAction(Actions.sequence(Actions.delay(0.1f), Actions
								.moveTo(-this.settingsImage.getWidth() * 1.2f, this.settingsImage.getY(), 0.25f)));
					} else if (panel.equals(this.timer)) {
						Assets assets = Assets.INSTANCE;
						assets.handles.gameOverMusic.stop();
						if (GameScreen.musicEnabled) {
							assets.handles.levelsMusic.play();
						}

						this.hud.addAction(Actions.fadeOut(0.5f));
						this.wordDisplay.addAction(Actions.fadeOut(0.5f));
						this.letterDock.addAction(Actions.fadeOut(0.5f));
						this.deleteButton.addAction(Actions.fadeOut(0.5f));
						this.timer.setX(GameScreen.offsetX * 1.2f);
						this.keyboard.refreshPage(true);
						this.keyboard.setPanelShown(true);
						this.bonusPending = false;
						this.sound.setX(GameScreen.offsetX * 1.1f);
						this.powerIcon.setVisible(false);
						this.settingsImage.addAction(Actions.sequence(Actions.delay(0.1f), Actions
								.moveTo(-this.settingsImage.getWidth() * 1.2f, this.settingsImage.getY(), 0.25f)));
					} else if (panel.equals(this.wordChecker)) {
						panel.addAction(Actions.moveTo(GameScreen.offsetX * 1.1f, this.wordChecker.getY(), 0.5f));
					} else {
						// Closing the pause panel or the coin store during a level resumes it and
						// restarts the dock timer if it had stopped.
						if ((panel.equals(this.scoreTracker)) || (panel.equals(this.storeModel))) {
							GameScreen.status = GameScreen.Phase.RUNNING;
							if (!this.letterDock.isRunning()) {
								this.letterDock.setRunning(true);
							}

							if (GameScreen.musicEnabled) {
								Assets.INSTANCE.handles.spareMusic.play();
							}

							this.flashOverlay.setVisible(false);
						}

						panel.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.25f), Actions.moveTo(
								GameScreen.offsetX, panel.getY())));
					}
					return true;
				}
			}

			// The level selector sits below the screen while a level is shown, so this branch
			// leaves the level. screenActive is cleared so pending word tasks do nothing.
			if (this.keyboard.getY() < 0f) {
				Assets assets = Assets.INSTANCE;
				assets.handles.gameOverMusic.stop();
				assets.handles.spareMusic.stop();
				if (GameScreen.musicEnabled) {
					assets.handles.levelsMusic.play();
				}

				this.letterDock.setRunning(false);
				LevelScreen.screenActive = false;
				// Stopping the character animation here keeps frameAnimTask from reaching
				// beginRound after leaving.
				if (this.frameIndex >= 0) {
					this.frameIndex = -1;
					this.characterImage.clearActions();
					this.characterImage.addAction(Actions.hide());
				}

				Timer.schedule(new Task() {
					@Override
					public void run() {
						LevelScreen.this.hud.clearActions();
						LevelScreen.this.hud.addAction(Actions.fadeOut(0.5f));
						LevelScreen.this.wordDisplay.clearActions();
						LevelScreen.this.wordDisplay.addAction(Actions.fadeOut(0.5f));
						LevelScreen.this.letterDock.clearActions();
						LevelScreen.this.letterDock.addAction(Actions.fadeOut(0.5f));
						LevelScreen.this.deleteButton.clearActions();
						LevelScreen.this.deleteButton.addAction(Actions.fadeOut(0.5f));
						LevelScreen.this.animator.clearActions();
						LevelScreen.this.animator.addAction(Actions.fadeOut(0.5f));
						LevelScreen.this.animator.setX(GameScreen.offsetX * 1.2f);
						LevelScreen.this.timer.clearActions();
						LevelScreen.this.timer.setX(GameScreen.offsetX * 1.2f);
						LevelScreen.this.keyboard.refreshPage(true);
						LevelScreen.this.keyboard.setPanelShown(true);
						LevelScreen.this.bonusPending = false;
						LevelScreen.this.sound.setX(GameScreen.offsetX * 1.1f);
						LevelScreen.this.powerIcon.setVisible(false);
						LevelScreen.this.flashOverlay.setVisible(true);
						LevelScreen.this.settingsImage.addAction(Actions.sequence(
								Actions.delay(0.1f), Actions.moveTo(
										-LevelScreen.this.settingsImage.getWidth() * 1.2f, LevelScreen.this.settingsImage.getY(),
										0.25f)));
					}
				}, 0.35f);
				// The level-list state is set after the 0.35-second fade-out task has run.
				Timer.schedule(new Task() {
					@Override
					public void run() {
						GameScreen.status = GameScreen.Phase.SHOWLEVELS;
					}
				}, 1f);
				return true;
			}

			if (LevelScreen.lostLevel) {
				LevelScreen.lostLevel = false;
				if (GameConfig.sessionIndex == GameConfig.level) {
					if (this.gameData != null) {
						++this.gameData.score;
					}

					GameScreen.continuousCount = 0;
					this.savePreference("curcontinous", String.valueOf(0));
					this.saveGameData();
				}
			}

			this.game.setScreen(new MainMenuScreen(this.game, false));
			this.dispose();
		}

		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keyCode) {
		return false;
	}

	@Override
	public void show() {
		// The gesture detector gets events first, then this screen's key handling, then the
		// stage's actors.
		this.inputMultiplexer.addProcessor(new GestureDetector(this));
		this.inputMultiplexer.addProcessor(this);
		this.inputMultiplexer.addProcessor(this.stage);
		Gdx.input.setInputProcessor(this.inputMultiplexer);
		float width = GameScreen.offsetX;
		Assets assets = Assets.INSTANCE;
		// Scales the background to the screen width by the texture's aspect. If that comes out
		// shorter than the screen height, it is sized from that height instead. A wider image is centred
		// by a negative x.
		float height = assets.handles.backgroundTextures[0].getHeight() * width
				/ assets.handles.backgroundTextures[0].getWidth();

		if (height < Gdx.graphics.getHeight()) {
			height = Gdx.graphics.getHeight();
			width = assets.handles.backgroundTextures[0].getWidth() * height
					/ assets.handles.backgroundTextures[0].getHeight();
		}

		this.logoImage = new Image();
		this.logoImage.setOrigin(0f, 0f);
		this.logoImage.setSize(width, height);
		this.logoImage.setPosition(0f, 0f);
		// E.g. a 1080 x 1920 texture on a 720 wide screen gives height 1280. On a 1600 high screen
		// it becomes 900 x 1600, and the image is shifted to x = -90 to centre it.
		if (this.logoImage.getWidth() > GameScreen.offsetX) {
			Actor background = this.logoImage;
			background.setX(-(background.getWidth() - GameScreen.offsetX) / 2f);
		}

		this.hud = new AttemptsTable(this.unit, this.wordBuilder);
		this.hud.setPosition(GameScreen.offsetX / 2f - this.hud.getWidth() / 2f, GameScreen.offsetY);
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = assets.ram20Font;
		style.fontColor = Color.WHITE;
		style.up = new SpriteDrawable(new Sprite(assets.handles.buttonSprites[5]));
		this.deleteButton = new TextButton(this.wordBuilder.translate("\u062d\u0630\u0641 \u062d\u0631\u0641"), style);
		this.deleteButton.setSize(GameScreen.offsetX, GameScreen.offsetX / 5f);
		this.deleteButton.setTransform(true);
		Actor button = this.deleteButton;
		button.setOrigin(button.getWidth() / 2f, this.deleteButton.getHeight() / 2f);
		this.deleteButton.setName("delete");
		button.setPosition((GameScreen.offsetX - button.getWidth()) / 2f, -this.deleteButton.getHeight());
		this.deleteButton.addListener(this.clickHandler);
		this.wordDisplay = new WordHintPanel(this.clickHandler, this.wordBuilder);
		// The dock is placed above the delete button, with room for the word panel above it.
		this.letterDock = new LongWordBoard(this.clickHandler, this.deleteButton
				.getHeight() * 1.1f, GameScreen.offsetY - this.wordDisplay.getHeight());
		this.letterDock.setPosition((GameScreen.offsetX - this.letterDock.getWidth()) / 2f, -this.letterDock
				.getHeight() * 1.5f);
		this.characterImage = new Image();
		this.characterImage.setSize(GameScreen.offsetX / 3f, GameScreen.offsetX / 3f);
		Actor character = this.characterImage;
		character.setOrigin(character.getWidth() / 2f, this.characterImage.getHeight() / 2f);
		this.characterImage.setPosition(GameScreen.offsetX * 1.2f, GameScreen.offsetY / 2f);
		this.characterImage.addAction(Actions.hide());
		assets.handles.spareMusic = assets.handles.getMainMusic();
		assets.handles.spareMusic.setVolume(GameScreen.volume * 0.35f);
		assets.handles.spareMusic.setLooping(true);
		this.flashOverlay.setVisible(true);
		this.settingsImage.addListener(this.clickHandler);
		this.keyboard = new LevelSelector(this.clickHandler, this.menu);
		this.keyboard.setPanelShown(true);
		this.levelPanel = new ResultsPanel(this.clickHandler, false);
		// The word tiers are loaded here for loadLevelWords. cacheCursor is reset before
		// loadRecentWords fills the ring from slot 0.
		this.loadWordLists();
		this.bonusPending = false;
		LevelScreen.lostLevel = false;
		LevelScreen.wordTransition = false;
		LevelScreen.restartRequested = false;
		this.cacheCursor = 0;
		this.loadRecentWords();
		this.powerIcon = new Image();
		this.powerIcon.setSize(GameScreen.offsetX / 6f, GameScreen.offsetX / 6f);
		Actor icon = this.powerIcon;
		icon.setOrigin(icon.getWidth() / 2f, this.powerIcon.getHeight() / 2f);
		this.powerIcon.setPosition(GameScreen.offsetX * 1.1f, 0f);
		this.powerIcon.setVisible(false);
		this.powerIcon.addListener(this.clickHandler);
		// Actors added later are drawn on top and receive touches first, so the selector, menu and
		// counter added last sit over the panels and the level.
		this.stage.addActor(this.animationTarget);
		this.stage.addActor(this.logoImage);
		this.stage.addActor(this.slideOverlay);
		this.stage.addActor(this.hud);
		this.stage.addActor(this.letterDock);
		this.stage.addActor(this.hintImage);
		this.stage.addActor(this.deleteButton);
		this.stage.addActor(this.dimOverlay);
		this.stage.addActor(this.wordDisplay);
		this.stage.addActor(this.answerButton);
		this.stage.addActor(this.bonusPanel);
		this.stage.addActor(this.tips);
		this.stage.addActor(this.settingsImage);
		this.stage.addActor(this.flashOverlay);
		this.stage.addActor(this.powerIcon);
		this.stage.addActor(this.stats);
		this.stage.addActor(this.timer);
		this.stage.addActor(this.levelPanel);
		this.stage.addActor(this.letterEffects);
		this.stage.addActor(this.scoreTracker);
		this.stage.addActor(this.animator);
		this.stage.addActor(this.sound);
		this.stage.addActor(this.wordChecker);
		this.stage.addActor(this.storeModel);
		this.stage.addActor(this.achievements);
		this.stage.addActor(this.hintController);
		this.stage.addActor(this.progress);
		this.stage.addActor(this.characterImage);
		this.stage.addActor(this.keyboard);
		this.stage.addActor(this.menu);
		this.stage.addActor(this.counter);
		assets.handles.levelsMusic.setVolume(GameScreen.volume * 0.4f);
		assets.handles.levelsMusic.setLooping(true);
		if (GameScreen.musicEnabled) {
			assets.handles.levelsMusic.play();
		}
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public void pause() {
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		// Swipes turn the level selector's pages only while it is on screen: left goes to the next
		// page, right to the previous one.
		if (this.keyboard.getY() >= 0f) {
			if (velocityX < 0f) {
				this.keyboard.turnPage(true);
			}

			if (velocityX > 0f) {
				this.keyboard.turnPage(false);
			}
		}

		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// From 8 seconds on the word panel shakes its help button on every frame.
		if (this.letterDock.getElapsedTime() >= 8f) {
			this.wordDisplay.shakeHelp();
		}

		// At 15 seconds the word is ended once as a time-out. finishWord fails it because the
		// dock's elapsed time is no longer below 15.
		if (this.wordStartPending && (this.letterDock.getElapsedTime() >= 15f)) {
			this.wordStartPending = false;
			this.finishWord();
		}

		// With the help-level bonus pending, after 6 seconds of play the dock stops and the chosen
		// power's icon appears beside the word panel. The visible icon keeps this from running
		// again.
		if ((GameScreen.status == GameScreen.Phase.RUNNING && (this.bonusPending)
				&& (!this.powerIcon.isVisible()) && (this.letterDock.getElapsedTime() >= 6f))) {
			this.sound.setPosition(0f, this.wordDisplay.getY()
					- this.sound.getPanelHeight() * 1.5f);
			this.sound.showMessage(-1, 4);
			this.letterDock.setRunning(false);
			this.powerIcon.setVisible(true);
			this.powerIcon.setName(GameConfig.powerNames[this.animator.getSelected()]);
			this.powerIcon.setDrawable(new TextureRegionDrawable(
					Assets.INSTANCE.handles.backgroundSprites[this.animator.getSelected()]));
			this.powerIcon.setPosition(0f, this.wordDisplay.getY()
					+ this.wordDisplay.getFallButtonY());
		}

		// hintBounds follows the falling image so the dock can test overlap each frame.
		this.hintBounds.x = this.hintImage.getX();
		this.hintBounds.y = this.hintImage.getY();
		if (this.coinDropPending && this.letterDock.hitsRect(this.hintBounds)) {
			this.coinDropPending = false;
			this.hintImage.clearActions();
			this.hintImage.addAction(Actions.sequence(Actions.moveTo(this.hintImage.getX(), this.deleteButton
					.getHeight() * 1.1f + this.letterDock.getWordHeight(), 0.5f), Actions.fadeOut(0.25f),
					Actions.moveTo(this.hintImage.getX(), GameScreen.offsetY * 1.1f)));
			this.letterDock.setRunning(false);
			this.letterDock.slideIn();
		}

		// Queued events run after the frame's checks, and each runs once.
		if (GameScreen.attempts > 0) {
			this.handlePendingEvent();
		}

		// The rewarded video finished. The hourly ad count is saved and the reward is chosen by
		// pendingLevel: 0 to 2 give 25 coins, 3 to 6 give one use of power pendingLevel - 3 (e.g.
		// 5 gives power 2), 8 queues the continue (event 14), and 9 doubles the last reward.
		if (this.ready && (GameScreen.checked)) {
			FrameCycler.INSTANCE.advance();
			++GameScreen.hourAdCount;
			this.savePreference("hourad", String.valueOf(GameScreen.adHour) + ";" + GameScreen.hourAdCount);
			this.ready = false;
			GameScreen.checked = false;
			int reward = GameScreen.pendingLevel;

			String powers = "";
			switch (reward) {
				case 0:
				case 1:
				case 2: {
					GameScreen.passes = 25;
					GameScreen.coins += GameScreen.passes;
					this.savePreference("coins", String.valueOf(GameScreen.coins));
					GameConfig.scaleX = GameScreen.offsetX / 2f;
					GameConfig.scaleY = GameScreen.offsetY / 2f;
					GameScreen.attempts = 3;
					break;
				}
				case 3:
				case 4:
				case 5:
				case 6: {
					GameConfig.powers[GameScreen.pendingLevel - 3] =
							GameConfig.powers[GameScreen.pendingLevel - 3] + 1;
					for (int i = 0; i < GameConfig.powers.length; ++i) {
						powers = powers + GameConfig.powers[i] + ";";
					}

					this.savePreference("powers", powers);
					this.savePreference("powerad", String.valueOf(++GameScreen.powerAdCount));
					this.animator.refresh();
					this.wordChecker.updateLockState();
					this.wordChecker
							.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(GameScreen.offsetX * 1.1f,
									this.wordChecker.getY(), 0.5f)));
					this.progress.showDamage(GameScreen.pendingLevel - 3, GameScreen.offsetX / 2f,
							GameScreen.offsetY / 2f, 1);
					break;
				}
				case 8: {
					GameScreen.attempts = 14;
					break;
				}
				case 9: {
					// A coin reward of at most 60 is doubled by adding it again. Otherwise the
					// stats panel's power amount is added again, and the text shows double that
					// amount.
					if (GameScreen.passes <= 60) {
						GameScreen.coins += GameScreen.passes;
						this.savePreference("coins", String.valueOf(GameScreen.coins));
						this.progress.showDoubled();
						this.hud.setCount(String.valueOf(GameScreen.coins));
						this.coinsButton.setText(String.valueOf(GameScreen.coins));
						this.wordChecker.refreshAffordability();
						break;
					}

					GameConfig.powers[this.stats.getPowerIndex()] =
							GameConfig.powers[this.stats.getPowerIndex()] + this.stats.getPowerAmount();
					for (int i = 0; i < GameConfig.powers.length; ++i) {
						powers = powers + GameConfig.powers[i] + ";";
					}

					this.savePreference("powers", powers);
					this.animator.refresh();
					this.progress.shakeText(String.valueOf(this.stats.getPowerAmount() * 2));
					break;
				}
				default:
					break;
			}

			GameScreen.pendingLevel = -1;
		}

		// The video was dropped without a reward, so the pending reward is cleared and the overlay
		// hidden.
		if (this.ready && (GameScreen.pendingFlag)) {
			GameScreen.pendingFlag = false;
			this.ready = false;
			GameScreen.pendingLevel = -1;
			this.flashOverlay.setVisible(false);
		}
	}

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

	@Override
	public boolean zoom(float first, float second) {
		return false;
	}

	@Override
	public void pinchStop() {
	}
}
