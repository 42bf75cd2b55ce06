/*
 * Builds a scene2d popup group whose child actors are all sized from one unit, a fifteenth of
 * GameScreen.offsetX, and then replays action sequences on those same actors. showDamage and
 * animateAt raise a spinning ring with an icon and a number, and showResult flies sparks and a
 * reward number to a target while popping an icon table. Because the actors are shared, each show
 * method clears the actions it replaces before queuing new ones. Children draw in the order they
 * are added, so later ones appear on top.
 */
package app.assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class DamageIndicator extends Group {
    private Image ring, tip, glow;
    private Image[] smokes, sparks;
    private Label labelFour, labelThree, labelTwo, labelOne;

    private TextButton altButton, valueButton;
    private TextButton.TextButtonStyle buttonStyle;
    private Group holder;
    private float unit;

    private Table iconTable;

    public DamageIndicator() {
        sparks = new Image[3];
        smokes = new Image[3];

        setPosition(0, 0);

        buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.font = Assets.INSTANCE.ram20Font;
        buttonStyle.fontColor = Color.WHITE;

        valueButton = new TextButton("", buttonStyle);
        valueButton.setTransform(true);
        valueButton.setPosition(0, 0);
        valueButton.addAction(Actions.hide());
        addActor(valueButton);

        // With offsetX 600, unit is 40, so sparks are 40×40 and smokes are 40×20.
        unit = GameScreen.offsetX / 15f;

        for (int i = 0; i < 3; i++) {
            sparks[i] = new Image(Assets.INSTANCE.handles.backgroundSprites[11]);
            sparks[i].setSize(unit, unit);
            sparks[i].setOrigin(unit / 2f, unit / 2f);
            sparks[i].addAction(Actions.hide());
            sparks[i].setPosition(-unit, -unit);
            addActor(sparks[i]);
        }

        altButton = new TextButton("", buttonStyle);
        altButton.setTransform(true);
        altButton.setPosition(0, 0);
        altButton.addAction(Actions.hide());
        addActor(altButton);

        for (int i = 0; i < 3; i++) {
            smokes[i] = new Image(Assets.INSTANCE.handles.levelSprites[5]);
            smokes[i].setSize(unit, unit / 2);
            smokes[i].setOrigin(unit / 2f, unit / 2f);
            smokes[i].addAction(Actions.hide());
            smokes[i].setPosition(-unit, -unit);
            addActor(smokes[i]);
        }

        ring = new Image(Assets.INSTANCE.handles.backgroundSprites[25]);
        ring.setSize(unit * 2.5f, unit * 2.5f);
        ring.setOrigin(ring.getWidth() / 2f, ring.getHeight() / 2f);
        ring.setPosition(unit * -0.25f, unit * -0.25f);
        // The ring is 2.5 units wide and offset by a quarter unit on each side, so it overhangs
        // the 2-unit holder it is later placed in while staying centered on it.
        ring.addAction(Actions.alpha(0.75f));
        ring.addAction(Actions.forever(Actions.rotateBy(-360, 10)));
        addActor(ring);

        tip = new Image();
        // With unit 40 the tip is 40 wide and about 53.9 tall, placed at (20, about 13.1) inside
        // the holder.
        tip.setSize(unit, unit * 1.347f);
        tip.setOrigin(tip.getWidth() / 2f, tip.getHeight() / 2f);
        tip.setPosition(unit * 0.5f, unit * 0.5f * 0.653f);

        // The ring and the tip are moved into the holder group
        holder = new Group();
        holder.setSize(unit * 2, unit * 2);
        holder.setOrigin(holder.getWidth() / 2f, holder.getHeight() / 2f);
        // The holder starts hidden; showDamage and animateAt move it into place before showing it.
        holder.setPosition(-unit * 2, -unit * 2);
        holder.addAction(Actions.hide());

        holder.addActor(ring);
        holder.addActor(tip);
        addActor(holder);

        glow = new Image();
        glow.setSize(unit, unit * 1.347f);
        glow.setOrigin(glow.getWidth() / 2f, glow.getHeight() / 2f);
        glow.setPosition(unit * -2, unit * -2);

        addActor(glow);

        iconTable = new Table();
        iconTable.setTransform(true);
        // With offsetX 600 the table is 450 by 90, which gives icon cells 72 wide and about 97
        // tall.
        iconTable.setSize(GameScreen.offsetX * 0.75f, GameScreen.offsetX * 0.75f / 5f);
        iconTable.setOrigin(iconTable.getWidth() / 2f, iconTable.getHeight() / 2f);
        iconTable.setX(-iconTable.getWidth());
        iconTable.addAction(Actions.hide());

        float cellSize = iconTable.getHeight() * 0.8f;

        Label.LabelStyle textStyle = new Label.LabelStyle(Assets.INSTANCE.ram30Font, Color.BLACK);

        Image imgAttack = new Image(Assets.INSTANCE.handles.buttonSprites[10]);
        // Each label sits under the icon in its column; showResult writes the same number into all
        // four.
        labelOne = new Label("", textStyle);

        Image imgDefense = new Image(Assets.INSTANCE.handles.buttonSprites[11]);
        labelTwo = new Label("", textStyle);

        Image imgHealth = new Image(Assets.INSTANCE.handles.buttonSprites[12]);
        labelThree = new Label("", textStyle);

        Image imgEnergy = new Image(Assets.INSTANCE.handles.buttonSprites[13]);
        labelFour = new Label("", textStyle);

        iconTable.add(imgAttack).width(cellSize).height(cellSize * 1.347f).padRight(cellSize * 0.15f);
        iconTable.add(imgDefense).width(cellSize).height(cellSize * 1.347f).padRight(cellSize * 0.15f);
        iconTable.add(imgHealth).width(cellSize).height(cellSize * 1.347f).padRight(cellSize * 0.15f);
        iconTable.add(imgEnergy).width(cellSize).height(cellSize * 1.347f).padRight(cellSize * 0.15f);
        iconTable.row();
        iconTable.add(labelOne).padRight(cellSize * 0.15f);
        iconTable.add(labelTwo).padRight(cellSize * 0.15f);
        iconTable.add(labelThree).padRight(cellSize * 0.15f);
        iconTable.add(labelFour).padRight(cellSize * 0.15f);

        addActor(iconTable);
    }

    public void showDamage(int icon, float x, float y, int value) {
        // This restores the tip width and x that animateAt changes.
        tip.setWidth(unit);
        tip.setX(unit * 0.5f);
        // The icon index is offset by 10, so icons 0 to 3 pick the same sprites as the four table
        // icons; icon + 10 must stay inside buttonSprites.
        tip.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[icon + 10]));
        // One rotation at a time: the earlier one is dropped before it is added again.
        ring.clearActions();
        ring.addAction(Actions.forever(Actions.rotateBy(-360, 10)));

        holder.clearActions();
        // Centers the holder horizontally on x, with its bottom one unit below y.
        holder.setPosition(x - holder.getWidth() / 2f, y - GameScreen.offsetX / 15f);

        valueButton.clearActions();
        // The number sits four units below y and pops from 0.1 to full size.
        valueButton.setPosition(x, y - unit * 4);
        valueButton.setText(value + "");

        // In hint mode the holder and number stay on screen; otherwise both hide after a 2-second
        // hold. The holder rises to one unit above y, then grows to 4× while dropping two units.
        // scaleTo starts from the current scale, which stays at 4 until hideAll resets it to 1.
        if (GameConfig.hintShown) {
            holder.addAction(Actions.sequence(Actions.show(), Actions.moveTo(holder.getX(), y + unit, 0.25f), Actions.parallel(Actions.scaleTo(4, 4, 0.25f), Actions.moveBy(0, -unit * 2, 0.25f))));
            valueButton.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.show(), Actions.scaleTo(1, 1, 0.25f)));
        } else {
            holder.addAction(Actions.sequence(Actions.show(), Actions.moveTo(holder.getX(), y + unit, 0.25f), Actions.parallel(Actions.scaleTo(4, 4, 0.25f), Actions.moveBy(0, -unit * 2, 0.25f)), Actions.delay(2), Actions.hide()));
            valueButton.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.show(), Actions.scaleTo(1, 1, 0.25f), Actions.delay(2), Actions.hide()));
        }
    }

    public void shakeText(String value) {
        valueButton.setText(value);
        // Three swings of -10° then +10° take 1.5 s and end at the starting rotation. Running
        // actions are not cleared, so this plays alongside them.
        valueButton.addAction(Actions.repeat(3, Actions.sequence(Actions.rotateBy(-10, 0.25f), Actions.rotateBy(10, 0.25f))));
    }

    public void showResult(float endX, float endY, int reward, int extra) {
        for (int i = 0; i < 3; i++) {
            sparks[i].clearActions();
            sparks[i].setPosition(GameConfig.scaleX, GameConfig.scaleY + i * unit * 0.3f);
            // The sparks stack upward from (scaleX, scaleY), 0.3 unit apart. Each starts
            // transparent and waits 0.15, 0.30 or 0.45 s. It then fades in while pulsing to twice
            // its size and back, flies to (endX, endY) in 0.5 s, and turns transparent again
            // without being hidden.
            sparks[i].addAction(Actions.sequence(Actions.fadeOut(0), Actions.show(), Actions.delay((i + 1) * 0.15f), Actions.parallel(Actions.fadeIn(0.2f), Actions.sequence(Actions.scaleTo(2, 2, 0.25f), Actions.delay(0.5f), Actions.scaleTo(1, 1, 0.25f))), Actions.moveTo(endX, endY, 0.5f), Actions.fadeOut(0)));
        }

        valueButton.clearActions();
        valueButton.setPosition(GameConfig.scaleX + unit * 2, GameConfig.scaleY);
        valueButton.setText(reward + "");
        // After 0.75 s the number follows the sparks, then hides and returns to (0, 0).
        valueButton.addAction(Actions.sequence(Actions.show(), Actions.delay(0.75f), Actions.moveTo(endX, endY, 0.5f), Actions.hide(), Actions.moveTo(0, 0)));
        labelThree.setText(extra + "");
        labelFour.setText(extra + "");
        labelOne.setText(extra + "");
        labelTwo.setText(extra + "");

        // Centers the table horizontally, 3.5 spark heights above scaleY. It pops from 0.2 to
        // 1.25, holds for 1.5 s, slides up by offsetY over one second and hides.
        iconTable.setPosition((GameScreen.offsetX - iconTable.getWidth()) / 2, GameConfig.scaleY + sparks[0].getHeight() * 3.5f);
        iconTable.addAction(Actions.sequence(Actions.scaleTo(0.2f, 0.2f), Actions.show(), Actions.scaleTo(1.25f, 1.25f, 0.2f), Actions.delay(1.5f), Actions.moveBy(0, GameScreen.offsetY, 1), Actions.hide()));
    }

    public void reset() {
        clearActions();
        // Detaches every child, but the fields still hold those actors and only the constructor
        // adds them, so later show calls animate actors this group no longer draws.
        clearChildren();
        clear();
    }

    public void hideAll() {
        // Appends hide-and-rescale to the holder, the number and the three sparks without clearing
        // their current actions. The icon table, altButton and smokes are left as they are.
        holder.addAction(Actions.sequence(Actions.hide(), Actions.scaleTo(1, 1)));
        valueButton.addAction(Actions.sequence(Actions.hide(), Actions.scaleTo(1, 1)));
        for (int i = 0; i < 3; i++) {
            sparks[i].addAction(Actions.sequence(Actions.hide(), Actions.scaleTo(1, 1)));
        }
    }

    public void showDoubled() {
        // Shows twice GameScreen.passes with the same three-swing wobble as shakeText, while the
        // third spark pulses to 1.5× in time with it.
        valueButton.setText((GameScreen.passes * 2) + "");
        valueButton.addAction(Actions.repeat(3, Actions.sequence(Actions.rotateBy(-10, 0.25f), Actions.rotateBy(10, 0.25f))));
        sparks[2].addAction(Actions.repeat(3, Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.25f), Actions.scaleTo(1f, 1f, 0.25f))));
    }

    public void animateAt(float x, float y, int value) {
        // Widens the tip to 1.347 units and shifts it left so its center stays at one unit,
        // showing the spark sprite; showDamage restores the narrower layout.
        tip.setWidth(unit * 1.347f);
        tip.setX(unit * 0.5f * 0.653f);
        tip.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[11]));
        ring.clearActions();
        ring.addAction(Actions.forever(Actions.rotateBy(-360, 10)));

        holder.clearActions();
        // Here the holder is centered on (scaleX, scaleY), and the given point serves only as the
        // sparks' target.
        holder.setPosition(GameConfig.scaleX - holder.getWidth() / 2f, GameConfig.scaleY - holder.getHeight() / 2f);

        for (int i = 0; i < 3; i++) {
            sparks[i].clearActions();
            sparks[i].setPosition(GameConfig.scaleX - sparks[i].getWidth() / 2f, GameConfig.scaleY - unit * 4);
            if (GameConfig.hintShown) {
                sparks[i].addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.show(), Actions.scaleTo(1, 1, 0.25f)));
            } else {
                // Outside hint mode each spark pops in four units below scaleY, waits 1.15, 1.30
                // or 1.45 s, then flies to (x, y) in 0.5 s and hides.
                sparks[i].addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.show(), Actions.scaleTo(1, 1, 0.25f), Actions.delay((i + 1) * 0.15f + 1f), Actions.moveTo(x, y, 0.5f), Actions.hide()));
            }
        }

        valueButton.setPosition(GameConfig.scaleX + unit * 1.3f, GameConfig.scaleY - unit * 4.35f);
        valueButton.setText(value + "");
        valueButton.clearActions();

        // The rise matches showDamage but grows only to 3.5×, with a one-second hold before hiding
        // outside hint mode; the number also returns to (0, 0) once hidden.
        if (GameConfig.hintShown) {
            holder.addAction(Actions.sequence(Actions.show(), Actions.moveTo(holder.getX(), GameConfig.scaleY + unit, 0.25f), Actions.parallel(Actions.scaleTo(3.5f, 3.5f, 0.25f), Actions.moveBy(0, -unit * 2, 0.25f))));
            valueButton.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.show(), Actions.scaleTo(1, 1, 0.25f)));
        } else {
            holder.addAction(Actions.sequence(Actions.show(), Actions.moveTo(holder.getX(), GameConfig.scaleY + unit, 0.25f), Actions.parallel(Actions.scaleTo(3.5f, 3.5f, 0.25f), Actions.moveBy(0, -unit * 2, 0.25f)), Actions.delay(1), Actions.hide()));
            valueButton.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.show(), Actions.scaleTo(1, 1, 0.25f), Actions.delay(1), Actions.hide(), Actions.moveTo(0, 0)));
        }
    }
}
