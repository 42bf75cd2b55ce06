/*
 * Presents the end-of-level screen: a message, a translucent rotating circle holding a coin
 * counter, an overlay, a bonus image, a video button and a next-level button. showLevelComplete or
 * updateForNextLevel set the counting step, and one second later syncTargetRunnable copies
 * GameScreen.flowers into targetCoins; act then moves GameConfig.flowerBalance toward it each
 * frame. On bonus levels updateForNextLevel grants and saves coins or a power-up and starts
 * animations whose runnables later reveal the overlay and video button. Button clicks act by
 * setting static GameScreen fields.
 */
package app.ui;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import app.text.Translator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class LevelCompleteView extends Group {

    protected Translator translator;

    protected Label.LabelStyle titleStyle;
    protected Label.LabelStyle textStyle;
    protected Label.LabelStyle darkStyle;
    protected TextButton.TextButtonStyle nextButtonStyle;
    protected TextButton.TextButtonStyle videoButtonStyle;
    private Label messageLabel;
    private Table messageTable;
    private Image overlay;
    private float unitSize;
    private Group spinnerGroup;
    private Image bonusImage;
    private TextButton videoButton;
    private TextButton coinsButton;
    private TextButton nextLevelButton;
    /**
     * Amount added to the displayed balance per frame, set from GameConfig.dailyCounter / 50; it
     * stays zero until showLevelComplete or updateForNextLevel runs.
     */
    private int coinStep;
    /**
     * Starts equal to flowerBalance, so act counts nothing until syncTargetRunnable changes it.
     */
    private int targetCoins;
    private int powerAmount;
    private int powerIndex;

    /**
     * Runs at the end of the bonus sequence: hides the bonus image, shows the overlay and, if
     * GameScreen.hourAdCount is below 10, pops the video button in from 20% scale over 0.25
     * seconds.
     */
    private Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            bonusImage.addAction(hide());
            overlay.setVisible(true);

            if (!videoButton.isVisible() && GameScreen.hourAdCount < 10) {
                videoButton.setVisible(true);
                videoButton.addAction(sequence(hide(), scaleTo(0.2f, 0.2f), show(), scaleTo(1, 1, 0.25f)));
            }
        }
    };

    /**
     * By the time this runs, updateForNextLevel has already set passes, so attempts becomes 3
     * after a coin reward and 6 after a power-up, matching its cutoff of 60.
     */
    private Runnable onBonusRunnable = new Runnable() {
        @Override
        public void run() {
            bonusImage.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[24]));
            GameConfig.scaleX = GameScreen.offsetX / 2f;
            GameConfig.scaleY = GameScreen.offsetY / 2f;
            if (GameScreen.passes <= 60) GameScreen.attempts = 3;
            else GameScreen.attempts = 6;
        }
    };

    private Runnable syncTargetRunnable = new Runnable() {
        @Override
        public void run() {
            targetCoins = GameScreen.flowers;
        }
    };

    public LevelCompleteView(Translator translator) {
        setSize(GameScreen.offsetX, GameScreen.offsetY);
        setPosition(GameScreen.offsetX * 1.2f, GameScreen.offsetY / 2 - getHeight() / 2);
        setOrigin(getWidth() / 2, getHeight() / 2);
        this.translator = translator;
        // This local unit, one seventh of the width, sizes only the message table; the field
        // this.unitSize, set below from tileWidth, sizes the bonus image and buttons.
        float unitSize = getWidth() / 7;
        titleStyle = new Label.LabelStyle(Assets.INSTANCE.ram30Font, Color.WHITE);
        textStyle = new Label.LabelStyle(Assets.INSTANCE.ram40Font, Color.WHITE);
        darkStyle = new Label.LabelStyle(Assets.INSTANCE.sans56Font, Color.BLACK);


        nextButtonStyle = new TextButton.TextButtonStyle();
        nextButtonStyle.font = Assets.INSTANCE.ram30Font;
        nextButtonStyle.fontColor = Color.WHITE;
        Sprite sprite = new Sprite(Assets.INSTANCE.handles.buttonSprites[33]);
        nextButtonStyle.up = new SpriteDrawable(sprite);

        videoButtonStyle = new TextButton.TextButtonStyle();
        videoButtonStyle.font = Assets.INSTANCE.ram30Font;
        videoButtonStyle.fontColor = Color.RED;
        sprite = new Sprite(Assets.INSTANCE.handles.buttonSprites[30]);
        videoButtonStyle.up = new SpriteDrawable(sprite);

        messageLabel = new Label(translator.translate(" تکمیل شد!") + (GameConfig.level - 1) + translator.translate("مرحله "), titleStyle);
        messageLabel.setColor(Color.YELLOW);
        messageLabel.setAlignment(Align.center);
        messageTable = new Table();

        messageTable.add(messageLabel);
        messageTable.setTransform(true);

        messageTable.setOrigin(unitSize * 2, unitSize / 2);
        messageTable.setSize(unitSize * 4, unitSize);
        messageTable.setPosition(GameScreen.offsetX / 2 - messageTable.getWidth() / 2, GameScreen.offsetY - unitSize * 1.5f);

        TextButton.TextButtonStyle coinStyle = new TextButton.TextButtonStyle();
        coinStyle.font = Assets.INSTANCE.ram20Font;
        coinStyle.fontColor = Color.RED;
        coinStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.backgroundSprites[16]));

        this.unitSize = GameScreen.offsetX / GameScreen.tileWidth;

        boolean premium = GameScreen.soundEnabled;

        spinnerGroup = new Group();
        spinnerGroup.setSize(GameScreen.offsetX, GameScreen.offsetX);
        spinnerGroup.setOrigin(spinnerGroup.getWidth() / 2, spinnerGroup.getHeight() / 2);
        spinnerGroup.setPosition(0, GameScreen.offsetY - spinnerGroup.getHeight());
        Image circle = new Image(Assets.INSTANCE.handles.backgroundSprites[25]);
        circle.setSize(spinnerGroup.getWidth(), spinnerGroup.getHeight());
        circle.setOrigin(circle.getWidth() / 2, circle.getHeight() / 2);
        circle.setPosition(0, 0);
        // The circle stays at 40% opacity and turns a full revolution every 5 seconds for as long
        // as the view acts.
        circle.addAction(alpha(0.4f));
        circle.addAction(forever(sequence(Actions.rotateBy(360.0f, 5.0f))));

        // The two trailing newlines add blank lines under the number, lifting it above the
        // button's centre; act rewrites the text the same way.
        coinsButton = new TextButton(String.valueOf(GameScreen.flowers) + "\n\n", coinStyle);
        coinsButton.setSize(spinnerGroup.getWidth() * 0.4f, spinnerGroup.getWidth() * 0.4f);
        coinsButton.setOrigin(coinsButton.getWidth() / 2, coinsButton.getHeight() / 2);

        coinsButton.setPosition(spinnerGroup.getWidth() / 2 - coinsButton.getWidth() / 2, circle.getY() + circle.getHeight() / 2 - coinsButton.getHeight() / 2);

        spinnerGroup.addActor(circle);
        spinnerGroup.addActor(coinsButton);

        // Children draw in the order added, so the overlay covers the spinner and message while
        // the bonus image and buttons stay above it.
        addActor(spinnerGroup);
        addActor(messageTable);

        overlay = new Image(Assets.INSTANCE.handles.backgroundSprites[13]);
        overlay.setSize(GameScreen.offsetX, GameScreen.offsetY);
        overlay.setPosition(0, 0);
        overlay.setVisible(false);
        addActor(overlay);

        bonusImage = new Image(Assets.INSTANCE.handles.buttonSprites[23]);
        bonusImage.setSize(this.unitSize * 8, this.unitSize * 8);
        bonusImage.setOrigin(bonusImage.getWidth() / 2, bonusImage.getHeight() / 2);
        bonusImage.setPosition(GameScreen.offsetX / 2 - bonusImage.getWidth() / 2, spinnerGroup.getY() - bonusImage.getHeight() * 0.5f);
        addActor(bonusImage);

        videoButton = new TextButton(translator.translate("           جایزه دوبله"), videoButtonStyle);
        videoButton.setSize(this.unitSize * 13, this.unitSize * 13 * 0.441f);
        videoButton.setOrigin(videoButton.getWidth() / 2, videoButton.getHeight() / 2);
        videoButton.setName("video");
        videoButton.setTransform(true);
        // clickListener is a field initializer, which Java runs before the constructor body, so it
        // is already set here.
        videoButton.addListener(clickListener);
        videoButton.setVisible(false);
        addActor(videoButton);

        nextLevelButton = new TextButton((GameConfig.level) + translator.translate("مرحله  "), nextButtonStyle);
        nextLevelButton.addListener(clickListener);
        nextLevelButton.setName("nextLev");
        nextLevelButton.setTransform(true);
        nextLevelButton.setSize(this.unitSize * 13, this.unitSize * 13 * 0.444f);
        nextLevelButton.setOrigin(nextLevelButton.getWidth() / 2, nextLevelButton.getHeight() / 2);
        nextLevelButton.setPosition(GameScreen.offsetX / 2 - nextLevelButton.getWidth() / 2, GameScreen.offsetY * 0.075f);
        addActor(nextLevelButton);

        // Placed 1.25 next-button heights above the next button's bottom; with unitSize 40 both
        // buttons are 520 wide and about 229 and 231 tall.
        videoButton.setPosition(GameScreen.offsetX / 2 - videoButton.getWidth() / 2, nextLevelButton.getY() + nextLevelButton.getHeight() * 1.25f);

        targetCoins = GameConfig.flowerBalance;
    }

    /**
     * Strips actions, child actors and listeners from the group; the fields keep pointing at the
     * detached actors.
     */
    public void reset() {
        clearActions();
        clearChildren();
        clear();
    }

    public int getPowerIndex() {
        return powerIndex;
    }

    public int getPowerAmount() {
        return powerAmount;
    }

    public void showLevelComplete() {
        // dailyCounter 200 gives a step of 4, so climbing 30 coins takes 8 frames, the last one
        // capped at the target; below 50 the step is 0.
        coinStep = GameConfig.dailyCounter / 50;
        messageLabel.setText(translator.translate("مرحله آموزشی تکمیل شد!"));

        nextLevelButton.setText(translator.translate("ورود به بازی"));
        nextLevelButton.addAction(sequence(delay(1f), run(syncTargetRunnable)));
        bonusImage.setVisible(false);
    }

    /**
     * Refreshes both texts from sessionIndex and schedules the coin sync; only when sessionIndex
     * equals level can a bonus run.
     */
    public void updateForNextLevel() {
        coinStep = GameConfig.dailyCounter / 50;
        messageLabel.setText(translator.translate(" تکمیل شد!") + (GameConfig.sessionIndex - 1) + translator.translate("مرحله "));
        nextLevelButton.setText((GameConfig.sessionIndex) + translator.translate("مرحله  "));
        nextLevelButton.addAction(sequence(delay(1f), run(syncTargetRunnable)));

        // The inner test then needs the completed level, level - 1, to leave remainder 1 when
        // divided by 5: for level 7, 6 % 5 == 1, so the bonus runs.
        if (GameConfig.sessionIndex == GameConfig.level) {
            // Bonus level: play the reward animation and grant coins or power-ups
            if ((GameConfig.level - 1) % 5 == 1) {

                GameConfig.hintShown = true;
                bonusImage.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[23]));

                // Clearing drops any earlier animation. The three sequences added next run in
                // parallel: a 0.25-second pop-in, a pulse reaching onBonusRunnable at 2 seconds
                // and restoreRunnable at 3 seconds, and a 1.625-second shake.
                bonusImage.clearActions();
                bonusImage.addAction(sequence(hide(), scaleTo(0.2f, 0.2f), show(), scaleTo(1, 1, 0.25f)));

                bonusImage.addAction(sequence(
                        repeat(3, sequence(scaleTo(1.1f, 1.1f, 0.25f), scaleTo(1.0f, 1.0f, 0.25f))),
                        scaleTo(0.5f, 0.5f, 0.25f),
                        scaleTo(1.25f, 1.25f, 0.25f), run(onBonusRunnable), delay(1f), run(restoreRunnable)));

                // Shake targets are computed once from the current position, 10% of the width to
                // each side, and the last move returns the image to its start.
                bonusImage.addAction(sequence(
                        repeat(6, sequence(
                                moveTo(bonusImage.getX() + bonusImage.getWidth()*0.1f, bonusImage.getY(), 0.125f),
                                moveTo(bonusImage.getX() - bonusImage.getWidth()*0.1f, bonusImage.getY(), 0.125f))
                        ), moveTo(bonusImage.getX(), bonusImage.getY(), 0.125f)));

                if (!bonusImage.isVisible()) bonusImage.setVisible(true);

                // Completed levels up to 9 give 50, up to 100 a random 40 to 60 inclusive; above
                // 100, 70 when (completed / 5 + 1) is a multiple of 4, so 116 gives 24 and 70,
                // while 111 gives 23 and a random amount.
                if (GameConfig.level - 1 <= 9) {
                    GameScreen.passes = 50;
                } else if (GameConfig.level - 1 <= 100) {
                    GameScreen.passes = MathUtils.random(40, 60);
                } else {
                    if (((GameConfig.level - 1) / 5 + 1) % 4 == 0)
                        GameScreen.passes = 70;
                    else
                        GameScreen.passes = MathUtils.random(40, 60);
                }

                // Up to 60 the reward is coins; above that a random power-up is granted
                if (GameScreen.passes <= 60) {
                    // The new coin total is written encrypted to the same preference store
                    // BasePanel.savePreference uses.
                    GameScreen.coins = GameScreen.coins + GameScreen.passes;
                    Preferences prefs = Gdx.app.getPreferences("preference");
                    prefs.putString(GameConfig.encrypt("coins"), GameConfig.encrypt(String.valueOf(GameScreen.coins)));
                    prefs.flush();
                } else {
                    // Reached only when passes is 70, since the random draws stop at 60. Out of
                    // 16, indices 0 and 2 get 6 chances each, indices 1 and 3 get 2 each.
                    int rand = MathUtils.random(1, 16);
                    if (rand <= 6)
                        powerIndex = 0;
                    else if (rand <= 8)
                        powerIndex = 1;
                    else if (rand <= 14)
                        powerIndex = 2;
                    else
                        powerIndex = 3;

                    // One or two of the chosen power-up are added; powers needs at least four
                    // entries for index 3.
                    powerAmount = MathUtils.random(1, 2);

                    GameConfig.powers[powerIndex] = GameConfig.powers[powerIndex] + powerAmount;

                    // Each count is followed by a semicolon, so counts 2, 0, 3, 1 become
                    // "2;0;3;1;" before being stored encrypted.
                    String powersStr = "";
                    for (int p = 0; p < GameConfig.powers.length; p++) {
                        powersStr = powersStr + GameConfig.powers[p] + ";";
                    }

                    Preferences prefs = Gdx.app.getPreferences("preference");
                    prefs.putString(GameConfig.encrypt("powers"), GameConfig.encrypt(powersStr));
                    prefs.flush();

                }
                // The next button stays hidden for 4 seconds, returning after restoreRunnable has
                // run at 3 seconds.
                nextLevelButton.addAction(sequence(hide(), scaleTo(0.2f, 0.2f), delay(4f), show(), scaleTo(1, 1, 0.25f)));

            } else {
                // Plain level: hide the reward visuals and bring the next button back after 1.5
                // seconds.
                if (bonusImage.isVisible()) bonusImage.setVisible(false);
                if (videoButton.isVisible()) videoButton.setVisible(false);
                nextLevelButton.addAction(sequence(hide(), scaleTo(0.2f, 0.2f), delay(1.5f), show(), scaleTo(1, 1, 0.25f)));
            }
        } else {
            if (bonusImage.isVisible()) bonusImage.setVisible(false);
            if (videoButton.isVisible()) videoButton.setVisible(false);
            nextLevelButton.addAction(sequence(hide(), scaleTo(0.2f, 0.2f), delay(1.5f), show(), scaleTo(1, 1, 0.25f)));
        }
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            String name = event.getListenerActor().getName();
            if (name.equals("nextLev")) {
                if (overlay.isVisible()) overlay.setVisible(false);
                if (videoButton.isVisible()) videoButton.setVisible(false);
                bonusImage.clearActions();
                // Next level: hides the overlay and video button, stops the bonus animation and
                // sets attempts to 5.
                GameScreen.attempts = 5;
            } else if (name.equals("video")) {
                // Video: sets pendingLevel 9, attempts 20 and checked, and hides the button, which
                // also stops it taking further input.
                GameScreen.pendingLevel = 9;
                GameScreen.attempts = 20;
                videoButton.setVisible(false);
                GameScreen.checked = true;
            }
        }

        @Override
        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            // Both buttons share this listener, so either plays the sound at twice the game volume
            // when sound is on.
            if (GameScreen.soundEnabled)
                Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2f);
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        }
    };

    @Override
    public void act(float delta) {
        super.act(delta);
        // Counts the displayed balance up toward the target in steps
        if (GameConfig.flowerBalance != targetCoins) {
            // Math.min caps the last step at the target; a balance above the target drops to it in
            // one frame, and a zero step leaves it unchanged.
            GameConfig.flowerBalance = Math.min(GameConfig.flowerBalance + coinStep, targetCoins);
            coinsButton.setText(String.valueOf(GameConfig.flowerBalance) + "\n\n");
        }
    }
}
