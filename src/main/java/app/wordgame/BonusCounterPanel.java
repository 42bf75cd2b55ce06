/*
 * Runs an animated score count-up panel. The constructor lays out a StarRating, a round button
 * with a spinning ring behind it, a score row with a coin icon, a hidden exit button and a spare
 * button, all sized from a fifth of the panel width. startRound resets the counters and queues
 * countTick. countTick queues itself again through actions on scoreLabel: it adds 10 per tick
 * while the amount lasts, then a one-time bonus of 30 when flagged. Finally it reveals the exit
 * button and calls wheel.animateIn(true). score, remaining and bonusRound are the state that
 * startRound and countTick share.
 */
package app.wordgame;

import app.text.Translator;

import app.assets.Assets;
import app.assets.GameScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class BonusCounterPanel extends Group {
    protected Translator strings;
    private StarRating wheel;
    private TextButton spinButton;
    private Label scoreLabel;
    private Table scoreTable;
    private TextButton exitButton;
    private int score;
    private int remaining;
    private boolean bonusRound;
    private TextButton spareButton;
    protected Label.LabelStyle labelStyle;
    protected Label.LabelStyle labelStyleAlt;
    protected Label.LabelStyle darkLabelStyle;
    protected TextButton.TextButtonStyle buttonStyle;

    /**
     * Every child size derives from iconSize, one fifth of the panel width, so the layout scales
     * with GameScreen.offsetX. The panel's x is 1.2 × offsetX, and its height of offsetY puts its
     * vertical center at offsetY / 2.
     */
    public BonusCounterPanel(ClickListener buttonListener) {

        setSize(GameScreen.offsetX, GameScreen.offsetY);
        setPosition(GameScreen.offsetX * 1.2f, GameScreen.offsetY / 2 - getHeight() / 2);
        setOrigin(getWidth() / 2, getHeight() / 2);

        strings = new Translator();

        float iconSize = getWidth() / 5;
        labelStyle = new Label.LabelStyle(Assets.INSTANCE.ram30Font, Color.WHITE);
        labelStyleAlt = new Label.LabelStyle(Assets.INSTANCE.ram40Font, Color.WHITE);
        darkLabelStyle = new Label.LabelStyle(Assets.INSTANCE.sans56Font, Color.BLACK); // Black

        buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.font = Assets.INSTANCE.ram20Font;
        buttonStyle.fontColor = Color.WHITE;
        buttonStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[20]));

        TextButton.TextButtonStyle spinStyle = new TextButton.TextButtonStyle();
        spinStyle.font = Assets.INSTANCE.ram20Font;
        spinStyle.fontColor = Color.BLACK; // Black
        spinStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.backgroundSprites[11]));

        wheel = new StarRating(iconSize);
        // Placed above the middle, so its bottom edge is one and a half icon sizes over the
        // panel's center line.
        wheel.setPosition(getWidth() / 2 - wheel.getWidth() / 2, getHeight() / 2 + iconSize * 1.5f);
        addActor(wheel);

        // Transform and a centered origin let the scale pulses from countTick render and grow the
        // button in place.
        spinButton = new TextButton("", spinStyle);
        spinButton.setTransform(true);
        spinButton.setSize(iconSize * 2, iconSize * 2);
        spinButton.setOrigin(spinButton.getWidth() / 2, spinButton.getHeight() / 2);
        spinButton.setPosition(getWidth() / 2 - spinButton.getWidth() / 2, getHeight() / 2 - spinButton.getHeight() / 2);
        spinButton.getLabel().setAlignment(Align.bottom);

        // The ring is twice the button's size and centered on it: x = spinX - (4s - 2s) / 2 =
        // spinX - s. It turns a full 360 degrees every 10 seconds, forever.
        Image round = new Image(Assets.INSTANCE.handles.backgroundSprites[25]);
        round.setSize(4 * iconSize, 4 * iconSize);
        round.setOrigin(round.getWidth() / 2, round.getHeight() / 2);
        round.setPosition(spinButton.getX() - (round.getWidth() - spinButton.getWidth()) / 2, spinButton.getY() - (round.getHeight() - spinButton.getHeight()) / 2);
        round.addAction(Actions.forever(Actions.rotateBy(-360, 10)));
        addActor(round);

        // Added after the ring so the button draws on top of it.
        addActor(spinButton);

        // Starts at 0; startRound resets it and countTick rewrites it with the running score.
        scoreLabel = new Label(strings.translate("0"), labelStyle);
        scoreLabel.setColor(Color.YELLOW);
        scoreLabel.setAlignment(Align.center);
        Image coin = new Image(Assets.INSTANCE.handles.backgroundSprites[11]);
        scoreTable = new Table();
        scoreTable.setTransform(true);
        scoreTable.setOrigin(iconSize * 2, iconSize / 2);
        scoreTable.setSize(3 * iconSize, iconSize * 0.5f);
        // Sits below the spin button, one and a half row heights under its bottom edge.
        scoreTable.setPosition(getWidth() / 2 - scoreTable.getWidth() / 2, spinButton.getY() - scoreTable.getHeight() * 1.5f);
        scoreTable.add(scoreLabel);
        scoreTable.add(coin).width(scoreTable.getHeight() / 2).height(scoreTable.getHeight() / 2).pad(iconSize / 10f);
        addActor(scoreTable);

        exitButton = new TextButton(strings.translate("صفحه اصلی"), buttonStyle);
        exitButton.addListener(buttonListener);
        exitButton.setName("exitGame");
        exitButton.setTransform(true);
        exitButton.setSize(iconSize * 2.5f, iconSize * 1.25f);
        exitButton.setOrigin(exitButton.getWidth() / 2, exitButton.getHeight() / 2);
        exitButton.setPosition(getWidth() / 2 - exitButton.getWidth() / 2, scoreTable.getY() - exitButton.getHeight() * 1.5f);
        // Hidden by an action, so it takes effect on the panel's first act; the final branch of
        // countTick shows it again.
        exitButton.addAction(Actions.hide());
        addActor(exitButton);

        TextButton.TextButtonStyle spareStyle = new TextButton.TextButtonStyle();
        spareStyle.font = Assets.INSTANCE.ram30Font;
        spareStyle.fontColor = Color.WHITE;
        spareButton = new TextButton("", spareStyle);
        spareButton.setSize(iconSize, iconSize);
        spareButton.setOrigin(spareButton.getWidth() / 2, spareButton.getHeight() / 2);
        // Starts just below the panel's bottom edge, since y is minus its own height, with an
        // empty label.
        spareButton.setPosition(GameScreen.offsetX * 1.2f, -spareButton.getHeight());
        spareButton.setTransform(true);
        addActor(spareButton);

    }

    /**
     * The first tick runs on the next act of scoreTable, and later ticks chain through delayed
     * actions on scoreLabel.
     */
    public void startRound(int amount, boolean isJacpot) {

        score = 0;
        bonusRound = isJacpot;
        remaining = amount;
        scoreLabel.setText(0);
        scoreTable.addAction(Actions.run(countTick));

    }

    // Counts the score up in steps of 10, adds the bonus once, then shows the exit button
    private Runnable countTick = new Runnable() {
        @Override
        public void run() {

            // Each tick spends 10 from remaining and credits 10 only if that leaves it at zero or
            // above, so a leftover below 10 is dropped. Example: startRound(35, true) counts 10,
            // 20, 30; then remaining = -5 takes the bonus branch for 60, and the next tick (-15)
            // ends the count.
            remaining -= 10;
            if (remaining >= 0) {

                score += 10;
                // A quick pulse of the button per step, with the next tick 0.2 s later.
                spinButton.addAction(Actions.sequence(Actions.delay(0.05f), Actions.scaleTo(1.2f, 1.2f, 0.05f), Actions.scaleTo(1f, 1f, 0.05f)));
                scoreLabel.setText(String.valueOf(score));
                scoreLabel.addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(countTick)));

            } else if (bonusRound == true) {

                // Cleared first so the bonus is added once; on the next tick remaining is still
                // negative, so control falls through to the final branch.
                bonusRound = false;
                score += 30;
                // A slower, larger pulse marks the bonus, and the wait before the next tick is 0.6
                // s.
                spinButton.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                scoreLabel.setText(String.valueOf(score));
                scoreLabel.addAction(Actions.sequence(Actions.delay(0.6f), Actions.run(countTick)));

            } else {

                // End of the count: the exit button grows from quarter scale as it appears.
                exitButton.addAction(Actions.sequence(Actions.scaleTo(0.25f, 0.25f, 0.25f), Actions.show(), Actions.scaleTo(1f, 1f, 0.25f)));
                wheel.animateIn(true);

            }
        }
    };

    /**
     * Copies the current score onto the spin button's text.
     */
    private Runnable refreshScore = new Runnable() {
        @Override
        public void run() {
            spinButton.setText(String.valueOf(score));
        }
    };

}
