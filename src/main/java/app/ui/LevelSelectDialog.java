/*
 * Shows four power slots that unlock as GameConfig.level passes the thresholds 5, 10, 15 and 20,
 * and lets the player toggle one selected slot. refresh computes unlockedLevel and fills the count
 * labels. Clicking an unlocked slot with stock toggles the selection: the slot is scaled to 1.25
 * and its count replaced by "*". Clicking an empty slot instead clears all marks and passes the
 * index to the PurchaseDialog through setPower. startSelection enters a mode where only one slot
 * responds and OK is hidden; clicking that slot shows OK again, and clicking OK ends the mode. The
 * fields selectedIndex, pendingLevel and selecting carry this state between clicks, and each
 * button writes its own code into GameScreen.attempts.
 */
package app.ui;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class LevelSelectDialog extends BasePanel {
    /**
     * Highest slot index whose threshold GameConfig.level has reached, or -1 when none has; set
     * only by refresh, e.g. level 12 meets 5 and 10, giving 1.
     */
    private int unlockedLevel;
    private TextButton okButton;
    private Label[] countLabels = new Label[4];
    private Label[] levelLabels = new Label[4];
    private Image[] icons = new Image[4];
    private Group[] slots = new Group[4];

    private PurchaseDialog purchaseDialog;
    private HintPanel selectionBar;

    /**
     * Slot i unlocks at level i*5+5, the same number the constructor prints on each locked slot's
     * label.
     */
    private int[] levelThresholds = {5, 10, 15, 20};
    /**
     * selectedIndex is -1 when nothing is selected; pendingLevel is the only slot that reacts
     * while selecting is true, and -1 otherwise.
     */
    private int selectedIndex, pendingLevel;
    /**
     * True from startSelection until the OK button is clicked.
     */
    private boolean selecting;

    /**
     * Dispatches on the name of the actor the listener is attached to; any name other than the
     * four keywords is parsed as a slot index, so it must be one of "0" to "3".
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            String name = event.getListenerActor().getName();
            if (name.equals("close")) {
                GameScreen.attempts = 1;
                // moveTo without a duration jumps instantly, so the panel shrinks over 0.25 s and
                // then snaps off to the right edge.
                addAction(Actions.sequence(
                        Actions.scaleTo(0.6f, 0.6f, 0.25F),
                        Actions.moveTo(screenWidth, getY())
                ));
            } else if (name.equals("ok")) {
                // OK ends selection mode: the gray icons set by startSelection go back to white
                // and the selection bar is moved aside.
                if (selecting) {
                    selecting = false;
                    pendingLevel = -1;
                    // Bounded by GameConfig.powers.length, so that array may hold at most the four
                    // entries these arrays were sized for.
                    for (int i = 0; i < GameConfig.powers.length; i++) {
                        icons[i].setColor(Color.WHITE);
                    }
                    selectionBar.setX(GameScreen.offsetX * 1.1f);
                }
                GameScreen.attempts = 11;
            } else if (name.equals("store")) {
                GameScreen.attempts = 10;
            } else if (name.equals("no")) {
                GameScreen.attempts = 12;
                selectedIndex = -1;
            } else {
                int level = Integer.parseInt(name);
                // In selection mode only a click on pendingLevel that is not already selected goes
                // on; it re-shows OK and the bar, then falls through to the normal toggle below.
                // For example, with pendingLevel 2, clicking slot 1 returns at once.
                if (selecting) {
                    if (level == pendingLevel && level != selectedIndex) {
                        okButton.setVisible(true);
                        selectionBar.setPosition(0, getY() - GameScreen.offsetX * 0.3f);
                        selectionBar.showMessage(-1, 2);
                    } else {
                        return;
                    }
                }
                // Slots above unlockedLevel are locked and ignore clicks.
                if (level <= unlockedLevel) {
                    if (GameConfig.powers[level] > 0) {
                        // A second click on the selected slot deselects it and puts its count
                        // back.
                        if (selectedIndex == level) {
                            slots[selectedIndex].addAction(Actions.scaleTo(1.0f, 1.0f, 0.25f));
                            icons[selectedIndex].setColor(Color.WHITE);
                            countLabels[selectedIndex].setText(String.valueOf(GameConfig.powers[selectedIndex]));
                            selectedIndex = -1;
                        } else {
                            selectedIndex = level;
                            slots[selectedIndex].addAction(Actions.scaleTo(1.25f, 1.25f, 0.25f));
                            countLabels[selectedIndex].setText("*");
                            // Outside selection mode every other unlocked slot is reset, showing
                            // its count or "+" when empty. In selection mode this is skipped, so
                            // the gray tint from startSelection stays.
                            if (!selecting) {
                                for (int i = 0; i < icons.length; i++) {
                                    if (i <= unlockedLevel && i != selectedIndex) {
                                        slots[i].addAction(Actions.scaleTo(1.0f, 1.0f, 0.25f));
                                        icons[i].setColor(Color.WHITE);
                                        if (GameConfig.powers[i] > 0) {
                                            countLabels[i].setText(GameConfig.powers[i]);
                                        } else {
                                            countLabels[i].setText("+");
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty power clears every "*" mark and scale, and the selection.
                        selectedIndex = -1;
                        for (int i = 0; i < icons.length; i++) {
                            // scaleTo with no duration applies the scale at once rather than
                            // animating it.
                            slots[i].addAction(Actions.scaleTo(1.0f, 1.0f));
                            String txt = countLabels[i].getText().toString();
                            if (txt.equals("*")) {
                                countLabels[i].setText(GameConfig.powers[i]);
                            }
                        }
                        // Loads that power's prices so the purchase panel offers packs of the
                        // power that ran out.
                        purchaseDialog.setPower(level);
                        GameScreen.attempts = 10;
                        GameScreen.controller.showToast("این قدرتی تموم شده!");
                    }
                }
            }
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        }

        @Override
        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            // Hovering plays the button sound at twice the game volume, but only when sound is on.
            if (GameScreen.soundEnabled) {
                Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2f);
            }
        }
    };

    public LevelSelectDialog(PurchaseDialog purchaseDialog, HintPanel selectionBar) {
        // Width is offsetX and height is 0.95 × 0.8 = 0.76 of offsetX.
        super(GameScreen.offsetX, 0.95f * GameScreen.offsetX * 0.8f, "انتخاب قدرتی");
        this.purchaseDialog = purchaseDialog;
        this.selectionBar = selectionBar;

        selecting = false;
        closeIcon.setVisible(false);

        setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[5]));

        pendingLevel = -1;
        // Both start at -1: nothing selected and no selection mode pending.
        selectedIndex = -1;

        float hwidth = getWidth() / 2f;
        float qwidth = hwidth * 0.25f;

        textStyle.font = Assets.INSTANCE.sans40Font;
        textStyle.fontColor = Color.BLACK;
        textStyle.background = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.levelSprites[4]));

        Label.LabelStyle normalStyle = new Label.LabelStyle(Assets.INSTANCE.ram40Font, Color.WHITE);

        // Slot elements
        float qtrWidth = getWidth() / 5f;
        // Five slot widths span the panel; padding is the gap between neighbouring slots.
        float padding = 0.15f * qtrWidth;
        Group slotsGroup = new Group();
        slotsGroup.setSize(getWidth(), qtrWidth * 1.5f);
        // Tilts the outer slots more than the inner ones so the row fans out.
        int[] slotAngles = {10, 5, -5, -10};
        for (int i = 0; i < icons.length; i++) {
            icons[i] = new Image(Assets.INSTANCE.handles.buttonSprites[34]);
            countLabels[i] = new Label(String.valueOf(GameConfig.powers[i]), textStyle);
            // The number shown is the unlock level i*5+5, e.g. 15 for slot 2; slot 0's label is
            // blanked just below.
            levelLabels[i] = new Label(translator.translate("\n\n   از مرحله") + translator.translate(String.valueOf(i * 5 + 5)),
                    normalStyle);

            if (i == 0) {
                levelLabels[i].setText("");
            }

            icons[i].setSize(qtrWidth, qtrWidth * 1.5f);
            icons[i].setOrigin(qtrWidth / 2f, 0);
            levelLabels[i].setWidth(icons[i].getWidth());
            levelLabels[i].setAlignment(Align.center);
            countLabels[i].setSize(qtrWidth * 0.4f, qtrWidth * 0.4f);
            // Counts stay hidden until refresh unlocks the slot, and refresh uses this visibility
            // to unlock each slot only once.
            countLabels[i].setVisible(false);

            icons[i].setPosition(0, 0);
            levelLabels[i].setPosition(0, icons[i].getY() + icons[i].getHeight() * 0.35f);
            countLabels[i].setPosition(0, qtrWidth * 0.05f);
            countLabels[i].setAlignment(Align.center);

            slots[i] = new Group();
            // Origin at the slot's centre so the rotation and the click scaling pivot around the
            // middle of the card.
            slots[i].setOrigin(qtrWidth / 2f, qtrWidth * 1.5f / 2f);
            slots[i].setTransform(true);
            slots[i].addActor(icons[i]);
            slots[i].addActor(levelLabels[i]);
            slots[i].addActor(countLabels[i]);
            slots[i].setName(String.valueOf(i));
            slots[i].setRotation(slotAngles[i]);
            // x = 0.275q + 1.15q·i, so slot 3 starts at 3.725q and ends at 4.725q, inside the 5q
            // width.
            slots[i].setX(qtrWidth * 0.275f + (qtrWidth + padding) * i);
            // Outer slots sit at y 0 and inner ones are raised by padding; together with the tilts
            // this forms an arc.
            if (i == 0 || i == 3) {
                slots[i].setY(0);
            } else {
                slots[i].setY(padding);
            }
            slots[i].addListener(clickListener);
            slotsGroup.addActor(slots[i]);
        }

        add(slotsGroup)
                .width(slotsGroup.getWidth())
                .height(slotsGroup.getHeight())
                .padTop(qtrWidth * 0.25f)
                .padBottom(qtrWidth * 0.5f);
        // Runs before okButton is created, which is fine because refresh only touches the slot
        // arrays.
        refresh();
        row();

        buttonStyle.font = Assets.INSTANCE.ram30Font;
        // The OK label starts with the current GameConfig.level; deselect later rewrites it using
        // sessionIndex.
        okButton = new TextButton(GameConfig.level + translator.translate("مرحله  "), buttonStyle);
        okButton.setName("ok");
        okButton.addListener(clickListener);
        add(okButton)
                .width(hwidth * 1.25f)
                .height(hwidth * 1.25f / 5f)
                .padTop(qwidth * 0.2f);
    }

    public void reset() {
        clearActions();
        clearChildren();
        clear();
    }

    /**
     * Returns -1 when no slot is selected.
     */
    public int getSelected() {
        return selectedIndex;
    }

    /**
     * Returns the live array, so changes made by a caller alter which slots refresh unlocks.
     */
    public int[] getLevelThresholds() {
        return levelThresholds;
    }

    /**
     * Puts the selected slot back to normal size, white, and its count or "+", then clears the
     * selection.
     */
    public void deselect() {
        okButton.setText(GameConfig.sessionIndex + translator.translate("مرحله  "));
        if (selectedIndex >= 0) {
            slots[selectedIndex].addAction(Actions.scaleTo(1.0f, 1.0f, 0.25f));
            icons[selectedIndex].setColor(Color.WHITE);
            if (GameConfig.powers[selectedIndex] <= 0) {
                countLabels[selectedIndex].setText("+");
            } else {
                countLabels[selectedIndex].setText(String.valueOf(GameConfig.powers[selectedIndex]));
            }
        }
        selectedIndex = -1;
    }

    public void refresh() {
        // Reset before the scan so a level below 5 leaves every slot locked.
        unlockedLevel = -1;

        for (int i = 0; i < levelThresholds.length; i++) {
            if (GameConfig.level >= levelThresholds[i]) {
                unlockedLevel = i;
            }
        }

        for (int i = 0; i < GameConfig.powers.length; i++) {
            if (GameConfig.powers[i] > 0) {
                countLabels[i].setText(GameConfig.powers[i]);
            } else {
                countLabels[i].setText("+");
            }

            // One-time unlock: it swaps in the slot's own sprite (buttonSprites[i + 10]), hides
            // the level text and shows the count. A later drop in level does not lock the slot
            // again.
            if (i <= unlockedLevel && !countLabels[i].isVisible()) {
                levelLabels[i].setVisible(false);
                icons[i].setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[i + 10]));
                countLabels[i].setVisible(true);
            }
        }
    }

    /**
     * Picks the slot whose threshold equals the current level exactly, or the last slot when none
     * does; e.g. level 10 gives 1 and level 7 gives 3.
     */
    public void startSelection() {
        int level = -1;
        for (int i = 0; i < levelThresholds.length; i++) {
            if (GameConfig.level == levelThresholds[i]) {
                level = i;
                break;
            }
        }
        if (level == -1) {
            level = levelThresholds.length - 1;
        }
        selecting = true;
        pendingLevel = level;
        // Grays every other icon so only the pending slot looks active.
        for (int i = 0; i < GameConfig.powers.length; i++) {
            if (i != level) {
                icons[i].setColor(Color.GRAY);
            }
        }
        // OK stays hidden until the pending slot is clicked, which shows it again.
        okButton.setVisible(false);
        selectionBar.setPosition(0, getY());
        selectionBar.showMessage(level, 1);
    }
}
