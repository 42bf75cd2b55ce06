/*
 * Shows a word panel: a row of up to twelve letter tiles above a wide hint button. A help icon
 * straddles the hint button's right edge, and a fall button with a red badge straddles its left
 * edge. Each tile is a Group whose child 0 is its background and child 1 its letter image, and
 * every tile method reaches them by those indices. setWord sizes and refills the row, then
 * showLetter, clearTile and hideLetters fill or empty tiles by index. slideIn, slideOff and
 * sinkAway move the whole panel on and off while the two icons scale and fade alongside.
 */
package app.wordgame;

import com.badlogic.gdx.utils.Timer;

import app.assets.Assets;
import app.assets.GameScreen;

import app.text.Translator;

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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class WordBoardPanel extends Group {
    private Group[] tiles;
    private TextButton hintButton;
    private Image helpButton;
    private Translator strings;
    private Image flashImage, glowImage;
    private Table tileRow;
    private Image fallImage;
    private Label fallLabel;
    private Group fallButton;
    private float tileSize;
    /**
     * flickTimer holds the seconds since the last frame swap; flickState alternates between 1 and
     * 2 while flickering, and any value of 0 or below stops it.
     */
    private float flickTimer;
    private int flickState;

    /**
     * Starts off-screen to the left (x = -width) with its top edge at offsetY, where slideIn picks
     * it up. Everything here is sized from tileSize = offsetX / 12; setWord later recomputes
     * tileSize for the tiles only.
     */
    public WordBoardPanel(ClickListener buttonListener, Translator t) {

        strings = t;
        flickState = -1;
        flickTimer = 0;
        tiles = new Group[12];
        tileRow = new Table().align(Align.center);
        tileRow.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[21]));
        tileSize = (GameScreen.offsetX / 12);
        tileRow.setHeight(tileSize * 1.25f);

        setSize(GameScreen.offsetX * 0.90f, GameScreen.offsetY * 0.25f);
        setPosition(-getWidth(), GameScreen.offsetY - getHeight());
        // The letter image is 70% of the tile and offset 15% on each side, so it sits centered on
        // the background.
        for (int j = 0; j < tiles.length; j++) {
            Image backImage = new Image();
            Image letterImage = new Image();
            backImage.setPosition(0, 0);
            letterImage.setPosition(tileSize * 0.15f, tileSize * 0.15f);
            tiles[j] = new Group();
            tiles[j].addActor(backImage);
            tiles[j].addActor(letterImage);
            ((Image) tiles[j].getChildren().get(0)).setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[4]));
            tiles[j].getChildren().get(0).setSize(tileSize, tileSize);
            tiles[j].getChildren().get(0).setColor(Color.WHITE);
            tiles[j].getChildren().get(1).setSize(tileSize * 0.7f, tileSize * 0.7f);
            tiles[j].setOrigin(tileSize / 2f, tileSize / 2f);
            tiles[j].setTransform(true);
        }

        TextButton.TextButtonStyle centerButtonStyle = new TextButton.TextButtonStyle();
        // Narrower aspect ratios, with offsetX / offsetY below 0.54, get the larger 38 font.
        if (GameScreen.offsetX / GameScreen.offsetY < 0.54f){
            centerButtonStyle.font = Assets.INSTANCE.sansBold38Font;
        } else {
            centerButtonStyle.font = Assets.INSTANCE.sansBold33Font;
        }
        centerButtonStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.backgroundSprites[10]));
        hintButton = new TextButton(strings.translate("معنی کلمه را نشان می دهد"), centerButtonStyle); // "Shows the meaning of the word"
        hintButton.setSize(tileSize * 10, tileSize * 2.5f);
        hintButton.setTransform(true);
        hintButton.setOrigin(hintButton.getWidth() / 2, hintButton.getHeight() / 2);
        hintButton.setPosition((getWidth() - hintButton.getWidth()) / 2, 0);
        addActor(hintButton);

        // flashImage is added before tileRow so it draws behind the tiles, and glowImage after so
        // it draws over them. Both drop to zero alpha on the first act.
        flashImage = new Image(Assets.INSTANCE.handles.levelSprites[9]);
        flashImage.setPosition(tileRow.getX(), tileRow.getY());
        flashImage.addAction(Actions.fadeOut(0.0f));
        addActor(flashImage);

        // The hint button lies at y = 0, so the row's bottom sits just under its top, at 0.98 of
        // its height.
        tileRow.setPosition((getWidth() - tileRow.getWidth()) / 2, hintButton.getHeight() * 0.98f);
        addActor(tileRow);

        glowImage = new Image(Assets.INSTANCE.handles.levelSprites[15]);
        glowImage.setPosition(tileRow.getX(), tileRow.getY());
        glowImage.addAction(Actions.fadeOut(0.0f));
        addActor(glowImage);

        helpButton = new Image(Assets.INSTANCE.handles.buttonSprites[2]);
        helpButton.setSize(tileSize * 2, tileSize * 2);
        helpButton.setOrigin(helpButton.getWidth() / 2, helpButton.getHeight() / 2);
        // Centered on the hint button's right edge and on its vertical middle; fallButton mirrors
        // this on the left edge.
        helpButton.setPosition(hintButton.getX() + hintButton.getWidth()-(helpButton.getWidth()/2), hintButton.getHeight()/2 - helpButton.getHeight()/2);
        helpButton.setName("help");
        // Starts at zero alpha until slideIn fades it in, and the coin tint checks in act match
        // only once alpha is back to 1.
        helpButton.addAction(Actions.fadeOut(0.0f));
        helpButton.addListener(buttonListener);
        addActor(helpButton);

        fallImage = new Image(Assets.INSTANCE.handles.backgroundSprites[3]);
        fallImage.setSize(tileSize * 2, tileSize * 2);
        fallImage.setOrigin(fallImage.getWidth() / 2, fallImage.getHeight() / 2);
        fallImage.setPosition(0,0);

        Label.LabelStyle buttonStyle = new Label.LabelStyle(Assets.INSTANCE.sans56Font, Color.WHITE);
        Sprite circle = new Sprite(Assets.INSTANCE.handles.levelSprites[4]);
        circle.setColor(Color.RED);
        buttonStyle.background = new SpriteDrawable(circle);
        fallLabel = new Label("", buttonStyle);
        fallLabel.setSize(tileSize * 0.7f, tileSize * 0.7f);
        // The red badge overlaps the lower right of the fall image: x = 0.65 × 2 tiles = 1.3
        // tiles, with y a tenth of a tile below its bottom.
        fallLabel.setPosition(fallImage.getX()+fallImage.getWidth()*0.65f, fallImage.getY()-tileSize*0.1f);
        fallLabel.setAlignment(Align.center);

        fallButton = new Group();
        fallButton.setSize(tileSize * 2, tileSize * 2);
        fallButton.setOrigin(fallButton.getWidth() / 2, fallButton.getHeight() / 2);
        fallButton.setPosition(hintButton.getX()-(fallButton.getWidth()/2), hintButton.getHeight()/2 - fallButton.getHeight()/2);
        fallButton.setName("fall");
        fallButton.addAction(Actions.fadeOut(0.0f));
        fallButton.addListener(buttonListener);
        fallButton.addActor(fallImage);
        fallButton.addActor(fallLabel);
        addActor(fallButton);
}

    /**
     * Hides letters for indices from up to end - 1 (end is exclusive) after the given delay in
     * seconds. It runs through Timer rather than actions, so neither clearActions nor the phase
     * check in act holds it back.
     */
    public void hideLetters(int end, int from, float after) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {

                for (int j = from; j < end; j++) {

                    tiles[j].getChildren().get(1).setVisible(false);
                    ((Image) tiles[j].getChildren().get(0)).setColor(Color.WHITE);
                }
            }
        }, after);
    }

    /**
     * Only the panel's own actions are cleared, not the icons', so shrink-and-fade is appended to
     * any pulse still running on them. After a 0.5 s wait the panel moves right to x = offsetX,
     * keeping its y.
     */
    public void slideOff() {

        clearActions();
        helpButton.addAction(Actions.sequence(Actions.delay(0.5f), Actions.parallel(Actions.scaleTo(0.2f, 0.2f, 0.25f), Actions.fadeOut(0.25f))));
        fallButton.addAction(Actions.sequence(Actions.delay(0.5f), Actions.parallel(Actions.scaleTo(0.2f, 0.2f, 0.25f), Actions.fadeOut(0.25f))));
        addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(GameScreen.offsetX, getY(), 0.5f)));

    }

    /**
     * Removes all actions and child actors; the fields still point at the detached actors, so
     * nothing draws afterwards unless children are added back.
     */
    public void reset() {

        clearActions();
        clearChildren();
        clear();

    }

    /**
     * Empties a tile with a small shrink-and-return bounce; pos must be within 0 to 11.
     */
    public void clearTile(int pos) {
        tiles[pos].getChildren().get(0).setColor(Color.WHITE);
        tiles[pos].getChildren().get(1).setVisible(false);
        tiles[pos].addAction(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
    }

    /**
     * true hides the matching icon and false shows it; this changes visibility only, separately
     * from the alpha that the slide animations change.
     */
    public void setButtonsHidden(boolean hideHelp, boolean hideFall) {

        if (hideHelp == true) {

            helpButton.setVisible(false);

        } else {

            helpButton.setVisible(true);

        }
        if (hideFall == true) {

            fallButton.setVisible(false);

        } else {

            fallButton.setVisible(true);

        }

    }

    public void highlightButton(int button) {

        // 0 cancels all pulses and snaps scales back immediately. 1 to 3 start a forever pulse
        // later, through Timer.
        if (button == 0) {

            hintButton.clearActions();
            hintButton.addAction(Actions.scaleTo(1.0f, 1.0f));
            helpButton.clearActions();
            helpButton.addAction(Actions.scaleTo(1.0f, 1.0f));
            fallButton.clearActions();
            fallButton.addAction(Actions.scaleTo(1.0f, 1.0f));

        } else {


            // The 1 s delay runs on Timer, so a later call with 0 does not cancel a task already
            // waiting. Each nonzero call also adds another forever pulse on top of any existing
            // one, and values other than 1 to 3 schedule a task that does nothing.
            Timer.schedule(new Timer.Task() {

                @Override
                public void run() {

                    if (button == 1) {

                        hintButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.25f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));

                    } else if (button == 2) {

                        // Pulsing forces the icon visible even if setButtonsHidden hid it.
                        if (!helpButton.isVisible()){

                            helpButton.setVisible(true);

                        }
                        helpButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.25f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));

                    } else if (button == 3) {

                        if (!fallButton.isVisible()){

                            fallButton.setVisible(true);

                        }
                        fallButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.25f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));

                    }

                }
            }, 1);

        }

    }

    /**
     * size must be 12 or less, the length of the tiles array. Words of up to 8 letters use tiles
     * of offsetX / 12, longer ones offsetX / 16. Row width is size × (tile + tile / 7): 12 letters
     * give 12 × (8/7) / 16 ≈ 0.86 × offsetX, inside the panel's 0.9 × offsetX, and 8 letters give
     * ≈ 0.76 × offsetX.
     */
    public void setWord(String answer, int size) {

        if (size <= 8) {

            tileSize = GameScreen.offsetX / 12;

        } else {

            tileSize = GameScreen.offsetX / 16;

        }

        hintButton.setText(answer);
        tileRow.clear();
        tileRow.setSize(((tileSize / 7 + tileSize) * size), tileSize * 1.25f);
        tileRow.setX((getWidth() - tileRow.getWidth()) / 2);
        // Adds tiles from index size - 1 down to 0, so index 0 ends up rightmost in the row. Each
        // cell takes the tile plus tileSize / 20 padding per side, and every letter starts hidden.
        for (int x = size - 1; x >= 0; x--) {

            tiles[x].getChildren().get(0).setSize(tileSize, tileSize);
            tiles[x].getChildren().get(1).setSize(tileSize * 0.7f, tileSize * 0.7f);
            tiles[x].setOrigin(tileSize / 2f, tileSize / 2f);
            tiles[x].getChildren().get(1).setVisible(false);
            tileRow.add(tiles[x]).width(tileSize).height(tileSize).pad(tileSize / 20f);

        }

    }

    /**
     * A space resets the tile to empty; any other char shows its sprite on a gray background with
     * a pop to 1.2 scale.
     */
    public void showLetter(char letter, int pos) {

        if (letter != ' ') {

            tiles[pos].getChildren().get(0).setColor(Color.GRAY);
            tiles[pos].getChildren().get(1).setVisible(true);
            ((Image) tiles[pos].getChildren().get(1)).setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.getLetterSprite(letter)));
            tiles[pos].addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));

        } else {

            tiles[pos].getChildren().get(0).setColor(Color.WHITE);
            tiles[pos].getChildren().get(1).setVisible(false);

        }

    }

    /**
     * Resets the flicker and the help icon's frame, jumps back to the left start and slides to the
     * centered x = (offsetX - width) / 2, which is 0.05 × offsetX for the 0.9 width. fadeIn(0)
     * restores full alpha after sinkAway faded the panel, and the icons snap to 0.2 scale, then
     * grow back after 0.75 s.
     */
    public void slideIn() {

        flickTimer = 0;
        flickState = -1;
        helpButton.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[2]));
        clearActions();
        setPosition(-getWidth(), GameScreen.offsetY - getHeight());
        helpButton.addAction(Actions.sequence(Actions.scaleTo(0.2f, 0.2f), Actions.delay(0.75f, Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.25f), Actions.fadeIn(0.25f)))));
        fallButton.addAction(Actions.sequence(Actions.scaleTo(0.2f, 0.2f), Actions.delay(0.75f, Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.25f), Actions.fadeIn(0.25f)))));
        addAction(Actions.sequence(Actions.delay(0.2f), Actions.fadeIn(0.0f), Actions.moveTo((GameScreen.offsetX - getWidth()) / 2, getY(), 0.50f)));

    }

    /**
     * Leaves upward to y = offsetY while fading to zero alpha over 0.5 s.
     */
    public void sinkAway() {

        clearActions();
        helpButton.addAction(Actions.sequence(Actions.delay(0.25f), Actions.parallel(Actions.scaleTo(0.2f, 0.2f, 0.25f), Actions.fadeOut(0.25f))));
        fallButton.addAction(Actions.sequence(Actions.delay(0.25f), Actions.parallel(Actions.scaleTo(0.2f, 0.2f, 0.25f), Actions.fadeOut(0.25f))));
        addAction(Actions.sequence(Actions.delay(0.20f), Actions.parallel(Actions.moveTo(getX(), GameScreen.offsetY, 0.50f), Actions.fadeOut(0.50f))));

    }

    /**
     * Outside RUNNING and STARTING, super.act is skipped, so the panel and all its children's
     * actions freeze, while Timer tasks still fire.
     */
    @Override
    public void act(float delta) {
        if (GameScreen.status == GameScreen.Phase.RUNNING || GameScreen.status == GameScreen.Phase.STARTING) {

            super.act(delta);

            // The tint toggles only between exact opaque white and gray. Color.equals compares
            // alpha too, so neither branch fires while the icon is faded out or mid-fade. Below 30
            // coins the icon turns gray.
            if (GameScreen.coins >= 30 && helpButton.getColor().equals(Color.GRAY)){

                helpButton.setColor(Color.WHITE);

            }

            if (GameScreen.coins < 30 && helpButton.getColor().equals(Color.WHITE)){

                helpButton.setColor(Color.GRAY);

            }

            // Alternates the help icon every half second while flickering
            if (flickState > 0) {

                // The timer resets on each swap, so frames alternate each time more than 0.5 s has
                // built up: state 1 switches to buttonSprites[8], and state 2 returns to
                // buttonSprites[2].
                flickTimer += delta;

                if (flickState == 1 && flickTimer > 0.5f) {

                    flickTimer = 0;
                    flickState = 2;
                    helpButton.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[8]));

                }

                if (flickState == 2 && flickTimer > 0.5f) {

                    flickTimer = 0;
                    flickState = 1;
                    helpButton.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[2]));

                }

            }

        }

    }

}
