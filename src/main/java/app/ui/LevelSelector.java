/*
 * Shows one page of nine level buttons over a map background, and the whole group slides up into
 * view and back below the screen. Page p (zero-based) covers levels 9p+1 to 9p+9. Each button's
 * style and "lev"+number name follow GameConfig.level, and clicks on the buttons and the page
 * arrows go to the caller's ClickListener. turnPage moves the page and calls refreshPage, which
 * restyles the nine existing buttons rather than creating new ones. The ShutterGroup callback is
 * animated whenever the panel hides and whenever a page turns.
 */
package app.ui;

import com.badlogic.gdx.utils.Timer;
import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameScreen;
import app.game.ShutterGroup;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class LevelSelector extends Group {

    /**
     * Set only when GameConfig.level falls on the page being built or refreshed, otherwise it
     * keeps its old value.
     */
    private int currentLevel;

    /**
     * Per-slot button widths, computed once in the constructor and reused by refreshPage to reset
     * heights.
     */
    private float[] buttonSizes = new float[9];

    /**
     * Drops the group to y = -height, just below the visible area.
     */
    private Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            setY(-getHeight());
        }
    };

    private ShutterGroup callback;
    private TextButton[] levelButtons;
    private Image leftRibbon;
    private Image rightRibbon;
    private Image background;
    private TextButton.TextButtonStyle passedStyle;
    private TextButton.TextButtonStyle currentStyle;
    private TextButton.TextButtonStyle lockedStyle;
    private TextButton.TextButtonStyle bonusStyle;
    private int page;
    /**
     * Turn throttle: false for 1.75 s after each accepted page turn.
     */
    private boolean canTurn;
    private Image prevArrow, nextArrow;

    public LevelSelector(ClickListener clickListener, ShutterGroup shutterCallback) {
        this.callback = shutterCallback;
        setSize(GameScreen.offsetX, GameScreen.offsetY);
        // The group starts fully below the screen, and setPanelShown(true) slides it up.
        setPosition(0, -getHeight());
        levelButtons = new TextButton[9];
        float w = GameScreen.offsetX;
        // Height follows the height/width ratio of levelMapImage at full panel width; below the
        // screen height, h is pinned to it and w recomputed by the inverse ratio, so the
        // image can end up wider than the panel.
        float h = Assets.INSTANCE.handles.levelMapImage.getHeight() * w / Assets.INSTANCE.handles.levelMapImage.getWidth();
        if (h < Gdx.graphics.getHeight()) {
            h = Gdx.graphics.getHeight();
            w = Assets.INSTANCE.handles.levelMapImage.getWidth() * h / Assets.INSTANCE.handles.levelMapImage.getHeight();
        }
        background = new Image(Assets.INSTANCE.handles.levelMapImage);
        background.setOrigin(0, 0);
        background.setSize(w, h);
        background.setPosition(0, 0);
        // A background wider than the panel is shifted left by half the excess, which centres it.
        // For w 900 and offsetX 800, x becomes -50.
        if (background.getWidth() > GameScreen.offsetX)
            background.setX(-(background.getWidth() - GameScreen.offsetX) / 2);
        addActor(background);
        // Positions in pos and the ribbon y are in units of an 800-wide map and are scaled by w /
        // 800. For w 1600, {90, 900} maps to (180, 1800).
        float sizeOffset = w / 800;
        leftRibbon = new Image(Assets.INSTANCE.handles.levelSprites[8]);
        leftRibbon.setSize(GameScreen.offsetX, GameScreen.offsetX * 0.4f);
        // Both ribbons start at x = offsetX, just past the right edge, so they begin out of view.
        leftRibbon.setPosition(GameScreen.offsetX, 1100 * sizeOffset);
        addActor(leftRibbon);
        rightRibbon = new Image(Assets.INSTANCE.handles.levelSprites[8]);
        rightRibbon.setSize(GameScreen.offsetX * 1.25f, GameScreen.offsetX * 1.25f * 0.4f);
        rightRibbon.setPosition(GameScreen.offsetX, 1100 * sizeOffset);
        addActor(rightRibbon);

        passedStyle = new TextButton.TextButtonStyle();
        passedStyle.font = Assets.INSTANCE.ram30Font;
        passedStyle.fontColor = Color.WHITE;
        Sprite s = new Sprite(Assets.INSTANCE.handles.levelSprites[0]);
        passedStyle.up = new SpriteDrawable(s);

        currentStyle = new TextButton.TextButtonStyle();
        currentStyle.font = Assets.INSTANCE.ram30Font;
        s = new Sprite(Assets.INSTANCE.handles.levelSprites[3]);
        currentStyle.up = new SpriteDrawable(s);

        lockedStyle = new TextButton.TextButtonStyle();
        lockedStyle.font = Assets.INSTANCE.ram30Font;
        s = new Sprite(Assets.INSTANCE.handles.levelSprites[2]);
        lockedStyle.up = new SpriteDrawable(s);

        bonusStyle = new TextButton.TextButtonStyle();
        bonusStyle.font = Assets.INSTANCE.ram30Font;
        bonusStyle.fontColor = Color.LIGHT_GRAY;
        s = new Sprite(Assets.INSTANCE.handles.levelSprites[1]);
        bonusStyle.up = new SpriteDrawable(s);

        float baseSize = GameScreen.offsetX / 4;
        // Tilt in degrees for each of the nine slots, indexed by slot and not by level.
        int rotation[] = new int[]{5, -3, -15, 3, 4, -12, 1, 2, -15};
        float pos[][] = new float[][]{
                {90, 900},
                {365, 972},
                {590, 910},

                {100, 655},
                {360, 712},
                {580, 600},

                {322, 376},
                {542, 270},
                {127, 150}
        };
        // Page of the current session. sessionIndex 1 to 9 gives page 0 and 10 gives page 1.
        page = (GameConfig.sessionIndex - 1) / 9;
        TextButton btn;
        // i is the level number, while j and k are both the slot index 0 to 8 and stay equal.
        for (int i = page * 9 + 1, j = 0, k = 0; i <= (page + 1) * 9; i++, j++, k++) {
            if (i < GameConfig.level) {
                btn = new TextButton(String.valueOf(i), passedStyle);
            } else if (i == GameConfig.level) {
                currentLevel = i;
                btn = new TextButton(String.valueOf(i), currentStyle);
                btn.getLabel().setColor(Color.GREEN);
                btn.addAction(Actions.forever(Actions.sequence(
                        Actions.scaleTo(1, 1.15f, 0.25f),
                        Actions.scaleTo(1, 1, 0.25f)
                )));
                btn.addAction(Actions.forever(Actions.sequence(
                        Actions.color(Color.LIGHT_GRAY, 0.5f),
                        Actions.color(Color.WHITE, 1f)
                )));
            } else {
                // For levels above the current one, every level with i % 5 == 1 (1, 6, 11, …) gets
                // the bonus style. Otherwise the first three slots of the page show currentStyle
                // and the rest are locked.
                if (i % 5 == 1) {
                    btn = new TextButton(String.valueOf(i), bonusStyle);
                } else {
                    if (j < 3) {
                        btn = new TextButton(String.valueOf(i), currentStyle);
                    } else
                        btn = new TextButton(String.valueOf(i), lockedStyle);
                }
            }
            // Sizes grow by 5 % of baseSize per slot, so slot 0 is offsetX / 4 and slot 8 is 1.4 ×
            // that. For offsetX 800 that runs from 200 to 280.
            buttonSizes[k] = baseSize + 0.05f * baseSize * j;
            btn.setName("lev" + String.valueOf(i));
            btn.setRotation(rotation[k]);
            btn.setTransform(true);
            btn.setText(String.valueOf(i) + "\n");
            // The bonus sprite is drawn taller, at 0.748 of the width against 0.677 for the
            // others.
            if (i % 5 == 1) {
                btn.setSize(buttonSizes[k], buttonSizes[k] * 0.748f);
            } else
                btn.setSize(buttonSizes[k], buttonSizes[k] * 0.677f);
            // A bottom-centre origin makes the vertical pulse grow upward and the rotation pivot
            // at the base.
            btn.setOrigin(btn.getWidth() / 2, 0);
            // Adding background.getX() keeps the buttons on the map after it has been centred. The
            // width and height fractions shift each button so its anchor point lands on the map
            // coordinate.
            btn.setPosition(background.getX() + pos[k][0] * sizeOffset - btn.getWidth() * 0.25f, pos[k][1] * sizeOffset - btn.getHeight() * 0.184f);
            btn.addListener(clickListener);
            addActor(btn);
            levelButtons[k] = btn;
        }
        canTurn = true;
        prevArrow = new Image(Assets.INSTANCE.handles.buttonSprites[27]);
        prevArrow.setSize(GameScreen.offsetX / 8, GameScreen.offsetX / 8);
        prevArrow.setOrigin(prevArrow.getWidth() / 2, prevArrow.getHeight() / 2);
        prevArrow.setPosition(0, 0);
        prevArrow.setName("prev_page");
        prevArrow.addListener(clickListener);

        nextArrow = new Image(Assets.INSTANCE.handles.buttonSprites[26]);
        nextArrow.setSize(GameScreen.offsetX / 8, GameScreen.offsetX / 8);
        nextArrow.setOrigin(nextArrow.getWidth() / 2, nextArrow.getHeight() / 2);
        // The previous arrow sits at the bottom-left corner and the next arrow at the
        // bottom-right, each an eighth of offsetX square.
        nextArrow.setPosition(GameScreen.offsetX - nextArrow.getWidth(), 0);
        nextArrow.setName("next_page");
        nextArrow.addListener(clickListener);
        addActor(prevArrow);
        addActor(nextArrow);
    }

    public void setPanelShown(boolean show) {
        if (show) {
            // Last page index is (lastLevelId - 1) / 9. Both arrows show, then the one that
            // leads past the first or last page hides.
            prevArrow.setVisible(true);
            nextArrow.setVisible(true);
            // For lastLevelId 45 the last page is (45 - 1) / 9 = 4, which covers levels 37 to 45.
            if (page == (GameConfig.lastLevelId - 1) / 9) {
                nextArrow.setVisible(false);
            }
            if (page == 0) {
                prevArrow.setVisible(false);
            }
            // The group slides up to y = 0 over 0.75 s.
            addAction(Actions.moveTo(getX(), 0, 0.75f));
            leftRibbon.clearActions();
            rightRibbon.clearActions();
            // The left ribbon jumps to mid-screen and waits 0.5 s. It then loops forever, drifting
            // left off-screen over 40 s and jumping back to the right edge.
            leftRibbon.addAction(Actions.sequence(
                    Actions.moveTo(GameScreen.offsetX * 0.5f, leftRibbon.getY()),
                    Actions.delay(0.5f),
                    Actions.forever(Actions.sequence(
                            Actions.moveTo(-leftRibbon.getWidth(), leftRibbon.getY(), 40),
                            Actions.moveTo(GameScreen.offsetX, leftRibbon.getY())
                    ))
            ));
            // After 0.5 s the right ribbon loops: it jumps to offsetX plus 0.75 of the left
            // ribbon's width, then drifts off the left edge over 60 s.
            rightRibbon.addAction(Actions.sequence(
                    Actions.delay(0.5f),
                    Actions.forever(Actions.sequence(
                            Actions.moveTo(GameScreen.offsetX + leftRibbon.getWidth() * 0.75f, rightRibbon.getY()),
                            Actions.moveTo(-rightRibbon.getWidth(), rightRibbon.getY(), 60)
                    ))
            ));
        } else {
            // The shutter animation runs for 0.75 s below GameConfig.helpLimit and 1 s otherwise.
            if (GameConfig.level < GameConfig.helpLimit)
                callback.animate(0.75f);
            else
                callback.animate(1f);
            // The group slides down by the background height over 0.75 s, and the ribbon loops are
            // cleared so they stop.
            addAction(Actions.moveTo(getX(), -background.getHeight(), 0.75f));
            leftRibbon.clearActions();
            rightRibbon.clearActions();
        }
    }

    public void refreshPage(boolean updatePageNumber) {
        if (updatePageNumber)
            page = (GameConfig.sessionIndex - 1) / 9;
        // Each button's sequence is: shrink (0 to 0.25 s), fade out (to 0.5 s), wait (to 0.75 s),
        // fade in, grow. The number text is swapped by this timer at 0.75 s, while the button is
        // still hidden.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // The task reads page when it fires, not when it was scheduled.
                for (int i = page * 9 + 1, j = 0; i <= (page + 1) * 9; i++, j++) {
                    levelButtons[j].setText(String.valueOf(i) + "\n");
                }
            }
        }, 0.75f);

        for (int i = page * 9 + 1, j = 0; i <= (page + 1) * 9; i++, j++) {
            if (i % 5 == 1) {
                levelButtons[j].setHeight(buttonSizes[j] * 0.748f);
            } else
                levelButtons[j].setHeight(buttonSizes[j] * 0.677f);
            // The old pulse and colour loops are cleared, and the button is reset to scale 1 and
            // white before the new actions run.
            levelButtons[j].clearActions();
            levelButtons[j].addAction(Actions.scaleTo(1, 1));
            levelButtons[j].addAction(Actions.color(Color.WHITE));
            levelButtons[j].getLabel().setColor(Color.WHITE);
            levelButtons[j].addAction(Actions.sequence(
                    Actions.scaleTo(0.25f, 0.25f, 0.25f),
                    Actions.fadeOut(0.25f),
                    Actions.delay(0.25f),
                    Actions.fadeIn(0.25f),
                    Actions.scaleTo(1f, 1f, 0.25f)
            ));
            if (i < GameConfig.level) {
                levelButtons[j].setStyle(passedStyle);
                levelButtons[j].setName("lev" + String.valueOf(i));
            } else if (i == GameConfig.level) {
                levelButtons[j].setStyle(currentStyle);
                currentLevel = i;
                levelButtons[j].getLabel().setColor(Color.GREEN);
                // The pulse and colour loops are added alongside the hide-and-show sequence and
                // run at the same time.
                levelButtons[j].addAction(Actions.forever(Actions.sequence(
                        Actions.scaleTo(1, 1.15f, 0.25f),
                        Actions.scaleTo(1, 1, 0.25f)
                )));
                levelButtons[j].addAction(Actions.forever(Actions.sequence(
                        Actions.color(Color.LIGHT_GRAY, 0.5f),
                        Actions.color(Color.WHITE, 1f)
                )));
                levelButtons[j].setName("lev" + String.valueOf(i));
            } else {
                levelButtons[j].setName("lev" + String.valueOf(i));
                if (i % 5 == 1) {
                    levelButtons[j].setStyle(bonusStyle);
                } else {
                    if (j < 3) {
                        levelButtons[j].setStyle(currentStyle);
                    } else
                        levelButtons[j].setStyle(lockedStyle);
                }
            }
        }
    }

    public void turnPage(boolean forward) {
        // Turns past the first or last page are ignored, even while canTurn is true.
        if (page == 0 && !forward) {
            return;
        } else if (page == (GameConfig.lastLevelId - 1) / 9 && forward) {
            return;
        }

        if (canTurn) {
            canTurn = false;
            // The 1.75 s re-enable covers the 1.25 s button sequence, so turns cannot overlap.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    canTurn = true;
                }
            }, 1.75f);
            callback.animate(0.35f);

            if (forward) {
                page++;
                // Only the arrow at the boundary just reached or just left changes visibility. For
                // example, page 1 re-shows the previous arrow.
                if (page == (GameConfig.lastLevelId - 1) / 9) {
                    nextArrow.setVisible(false);
                }
                if (page == 1) {
                    prevArrow.setVisible(true);
                }
                refreshPage(false);
            } else {
                page--;
                // Stepping back from the last page lands one below it, so the next arrow becomes
                // reachable again.
                if (page == (GameConfig.lastLevelId - 1) / 9 - 1) {
                    nextArrow.setVisible(true);
                }
                if (page == 0) {
                    prevArrow.setVisible(false);
                }
                refreshPage(false);
            }
        }
    }

}
