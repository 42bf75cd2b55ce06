/*
 * Builds a falling board of up to twelve letter tiles in three rows of four, each tile a Group
 * stacking a base image, two hidden overlays and a letter image in that child order, which the
 * other methods reach by index. setWord scrambles a word through fixed permutation tables, draws
 * its letters and names each tile with its letter plus position, which findTileIndex reads back to
 * match letters. animateIn raises the board, then startCountdown and setRunning move it down
 * toward baseY over the remaining time. act advances both the animations and the clock only while
 * GameScreen.status is RUNNING or STARTING.
 */
package app.game;

import app.assets.Assets;
import app.assets.GameScreen;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.Iterator;

public class LongWordBoard extends Group {
    /**
     * The twelve tile groups are built once in the constructor and reused for each word; index i
     * holds the i-th scrambled letter.
     */
    private Array<Group> tiles = new Array<>();
    private Table rowOne, rowTwo, rowThree;
    private float timeLeft;
    /**
     * Height of the rows the current word fills, set by setWord and read by hitsRect and
     * setRunning.
     */
    private float wordHeight;
    private float tileSize;
    private float gap;
    private float homeY;
    /**
     * Target for the top of the word area when the countdown runs out; see setRunning.
     */
    private float baseY;
    private boolean timing;              // Whether the countdown timer is ticking.

    // Letter orders used to scramble words of each length.
    private int[][] permutations3 = {{1,0,2},{2,0,1},{0,2,1}};
    /**
     * Each table holds three orders, picked by MathUtils.random(2) in scramble; each row lists
     * every position once, so a scrambled word keeps each of its letters exactly once.
     */
    private int[][] permutations4 = {{1,3,0,2},{3,0,2,1},{2,0,3,1}};
    private int[][] permutations5 = {{1,3,0,2,4},{3,1,4,2,0},{4,2,0,1,3}};
    private int[][] permutations6 = {{1,3,0,2,4,5},{3,1,4,2,5,0},{4,2,5,0,3,1}};
    private int[][] permutations7 = {{1,3,5,2,6,0,4},{5,3,1,4,2,6,0},{4,2,5,0,6,3,1}};
    private int[][] permutations8 = {{7,1,3,5,2,6,0,4},{6,3,7,1,4,2,5,0},{2,7,4,5,0,6,1,3}};
    private int[][] permutations9 = {{7,1,3,5,2,6,0,4,8},{7,3,1,5,6,2,0,8,4},{1,7,3,2,5,6,4,0,8}};
    private int[][] permutations10 = {{7,1,3,5,9,2,6,8,0,4},{7,3,1,5,6,2,9,0,8,4},{1,7,3,2,9,5,6,4,0,8}};
    private int[][] permutations11 = {{7,1,3,5,10,8,2,6,9,0,4},{7,3,1,5,6,10,2,9,0,8,4},{1,10,7,3,2,9,5,6,4,0,8}};
    private int[][] permutations12 = {{7,1,9,3,5,2,11,8,6,0,4,10},{7,3,1,11,5,6,10,2,9,0,8,4},{1,10,7,11,3,2,9,5,6,4,0,8}};

    /**
     * Resetting to 12 s makes getElapsedTime read 3 as the descent begins, whatever ticked before,
     * and the descent then lasts those 12 s.
     */
    private Runnable startCountdown = new Runnable() {
        @Override
        public void run() {
            timeLeft = 12f;
            setRunning(true);
        }
    };

    /**
     * Starts the clock ticking once the entry slide ends, without moving the board.
     */
    private Runnable activateRunnable = new Runnable() {
        @Override
        public void run() {
            timing = true;
        }
    };

    // Find if this board's word area (instead of necessarily a tile) hits a rectangle.
    public boolean hitsRect(Rectangle rect) {
        // The rectangle starts at the board's bottom edge because the first four letters sit in
        // rowOne at y 0, so only the rows the current word fills count, not empty rows above.
        Rectangle wordRect = new Rectangle(getX(), getY(), getWidth(), wordHeight);
        if (wordRect.overlaps(rect))
            return true;
        return false;
    }

    public void slideOut() {
        // Clearing first cancels a running descent; after 0.4 s the board drops to 1.2 board
        // heights below y 0 over 0.25 s.
        clearActions();
        addAction(Actions.sequence(Actions.delay(0.4f), Actions.moveTo(getX(), -(getHeight() * 1.2f), 0.25f)));
    }

    public void reset() {
        // Group.clear also removes the row tables and listeners, so the board holds no rows after
        // this.
        clearActions();
        clearChildren();
        clear();
    }

    public LongWordBoard(ClickListener listener, float home, float base) {
        homeY = home;
        baseY = base;
        timing = false;

        tiles.clear();
        // Sizes scale with screen width: for GameScreen.offsetX 1000, tileSize is 180 and gap
        // 22.5, making the board 787.5 wide and 585 high.
        tileSize = GameScreen.offsetX * 0.18f;
        gap = (tileSize)/8f;
        setSize((tileSize * 4) + (gap * 3), ((tileSize * 3) + (gap * 2)));

        // Compose the tiles, active and hidden.
        for (int i = 1 ; i <= 12 ; i++) {
            // Child order matters: 0 base tile, 1 overlay, 2 solved marker, 3 letter; the methods
            // below reach them by these indices.
            Image tile = new Image(Assets.INSTANCE.handles.backgroundSprites[5]);
            Image overlay = new Image(Assets.INSTANCE.handles.backgroundSprites[9]);
            Image solved = new Image(Assets.INSTANCE.handles.levelSprites[40]);
            Image img = new Image();
            tile.setPosition(0, 0);
            overlay.setPosition(0, 0);
            solved.setPosition(0, 0);
            // An inset of 15% and a size of 70% centre the letter, since 0.15 + 0.7 + 0.15 is 1.
            img.setPosition(tileSize * 0.150f, tileSize * 0.150f);

            Group g = new Group();
            g.setSize(tileSize, tileSize);
            g.addActor(tile);
            g.addActor(overlay);
            g.addActor(solved);
            g.addActor(img);
            // Every tile shares the one listener, which can tell tiles apart by the names setWord
            // gives them.
            g.addListener(listener);

            tile.setSize(tileSize, tileSize);
            tile.setColor(Color.WHITE);
            overlay.setSize(tileSize, tileSize);
            overlay.setOrigin(tileSize / 2, tileSize / 2);
            overlay.addAction(Actions.hide());
            overlay.addAction(Actions.alpha(0.75f));         // Partly transparent
            solved.setSize(tileSize, tileSize);
            solved.setOrigin(tileSize / 2, tileSize / 2);
            solved.addAction(Actions.hide());
            solved.addAction(Actions.alpha(0.75f));         // Partly transparent
            img.setSize(tileSize * 0.7f, tileSize * 0.7f);

            // The centre origin and transform let the scale pops and the rotation in animateIn
            // pivot around the tile centre; without setTransform the group would draw unrotated
            // and unscaled.
            g.setOrigin(tileSize/2, tileSize/2);
            g.setTransform(true);

            tiles.add(g);
        }

        // Rows stack from the bottom: rowOne at y 0 takes letters 0 to 3, rowTwo 4 to 7, rowThree
        // 8 to 11.
        rowOne = new Table().align(Align.center);
        rowOne.setSize((tileSize * 4) + (gap * 3), tileSize);
        rowOne.setPosition(0, 0);
        rowTwo = new Table().align(Align.center);
        rowTwo.setSize((tileSize * 4) + (gap * 3), tileSize);
        rowTwo.setPosition(0, tileSize + gap);
        rowThree = new Table().align(Align.center);
        rowThree.setSize((tileSize * 4) + (gap * 3), tileSize);
        rowThree.setPosition(0, (tileSize + gap) * 2);

        addActor(rowOne);
        addActor(rowTwo);
        addActor(rowThree);

        timeLeft = 15f;
    }

    // Rearrange a word's letters in one of three set orders, picked at random.
    private String scramble (String word) {
        int len = word.length();
        // random(2) is inclusive, so choice is 0, 1 or 2.
        int choice = MathUtils.random(2);
        int[] indices = new int[len];
        char[] array = new char[len];

        switch(len) {
            case 3: indices = permutations3[choice]; break;
            case 4: indices = permutations4[choice]; break;
            case 5: indices = permutations5[choice]; break;
            case 6: indices = permutations6[choice]; break;
            case 7: indices = permutations7[choice]; break;
            case 8: indices = permutations8[choice]; break;
            case 9: indices = permutations9[choice]; break;
            case 10: indices = permutations10[choice]; break;
            case 11: indices = permutations11[choice]; break;
            case 12: indices = permutations12[choice]; break;
            // For lengths outside 3 to 12, indices stays the zero-filled array, so every position
            // takes the first letter; an empty word gives an empty string.
            default: break;
        }

        // Tile k gets letter indices[k]; "CAT" with choice 0, {1,0,2}, becomes "ACT".
        for (int k = 0 ; k < len ; k++)
            array[k] = word.charAt(indices[k]);

        return new String(array);
    }

    // Move this board to its home position, then start the countdown.
    public void slideIn() {
        // Unlike animateIn, this keeps running actions and starts the countdown after the 0.5 s
        // move and a 0.5 s pause.
        addAction(Actions.sequence(Actions.moveTo(getX(), homeY, 0.5f), Actions.delay(0.5f), Actions.run(startCountdown)));
    }

    // Whether the board is active.
    public boolean isRunning() { return timing; }

    // Find the first tile with a letter that is not already in use.
    public int findTileIndex(char letter, int group, int[] use) {
        // Only the first group tiles are scanned, skipping indices in use; with repeated letters
        // the lowest free match wins, so a second 'E' finds the next E tile. Names come from
        // setWord, so group must stay within the current word's length.
        for (int i = 0 ; i < group ; i++) {
            boolean used = false;
            for (int j = 0 ; j < use.length ; j++) {
                if (i == use[j]) {
                    used = true;
                    break;
                }
            }

            // charAt(0) is the letter, since setWord names tiles like "A3".
            if (!used && tiles.get(i).getName().charAt(0) == letter)
                return i;
        }

        // -1 means no free tile holds the letter; setTileLit ignores it.
        return -1;
    }

    public float getWordHeight() { return wordHeight; }
    public float getElapsedTime() { return 15f - timeLeft; }

    // Hide the second overlay on the first tiles, or pop it in on one tile.
    public void setTileRevealed(int index, boolean reset) {
        // Reset hides child 2 on tiles 0 to index-1; otherwise only tile index pops: its scale
        // jumps to 1.75, it shows, then it shrinks to 1 over 0.25 s.
        if (reset) {
            for (int i = 0; i < index; i++)
                tiles.get(i).getChildren().get(2).addAction(Actions.hide());
        }
        else {
            ((Actor)tiles.get(index).getChildren().get(2)).addAction(Actions.sequence(Actions.scaleTo(1.75f, 1.75f),
                    Actions.show(), Actions.scaleTo(1f, 1f, 0.25f)));
        }
    }

    // Hide the first overlay on the first tiles, or pop it in on each of them.
    public void setTileSolved(int index, boolean reset) {

        // Unlike setTileRevealed, both branches cover tiles 0 to index-1.
        for (int i = 0 ; i < index ; i++) {
            if (reset)
                tiles.get(i).getChildren().get(1).addAction(Actions.hide());
            else {
                ((Actor)tiles.get(i).getChildren().get(1)).addAction(Actions.sequence(Actions.scaleTo(1.75f, 1.75f),
                        Actions.show(), Actions.scaleTo(1f, 1f, 0.25f)));
            }
        }
    }

    // Animate the countdown.
    public void setRunning(boolean running) {
        // The move lasts exactly timeLeft seconds and ends with the board's y plus wordHeight at
        // baseY; passing false leaves the board where it stands.
        timing = running;
        clearActions();
        if (timing)
            addAction(Actions.moveTo(getX(), baseY - wordHeight, timeLeft));
    }

    // Put a new word in the letter spaces.
    public void setWord (String word) {
        // Up to four letters fill one row, five to eight two, nine and up three; with tileSize 180
        // and gap 22.5 a six-letter word gets 382.5.
        if (word.length() <= 4)
            wordHeight = tileSize;
        else if (word.length() <= 8)
            wordHeight = (tileSize * 2) + gap;
        else
            wordHeight = (tileSize * 3) + (gap * 2);

        // Emptying the tables leaves tiles past the new word's length out of every row, so they
        // are not drawn.
        rowOne.clear();
        rowTwo.clear();
        rowThree.clear();
        String letters = scramble(word);
        for (int i = 0 ; i < letters.length() ; i++) {
            Image temp = ((Image)tiles.get(i).getChildren().get(3));
            temp.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.getLetterSprite(letters.charAt(i))));

            // Base colour and child 1 are reset here; child 2 is left to setTileRevealed.
            tiles.get(i).setName(letters.charAt(i) + String.valueOf(i));
            ((Actor)tiles.get(i).getChildren().get(0)).setColor(Color.WHITE);
            ((Actor)tiles.get(i).getChildren().get(1)).addAction(Actions.hide());
            if (i < 4)
                rowOne.add(tiles.get(i)).padRight(gap);
            else if (i < 8)
                rowTwo.add(tiles.get(i)).padRight(gap);
            else
                rowThree.add(tiles.get(i)).padRight(gap);
        }
    }

    // Light or dim a tile.
    public void setTileLit (int index, boolean lit) {
        // Negative indices, such as -1 from findTileIndex, are skipped.
        if (index >= 0) {
            if (lit)
                ((Actor)tiles.get(index).getChildren().get(0)).setColor(Color.WHITE);
            else
                ((Actor)tiles.get(index).getChildren().get(0)).setColor(Color.DARK_GRAY);
        }
    }

    // Dim the tiles in use and light the rest.
    public void updateTileColors(int group, int[] use) {
        // Same skip test as findTileIndex: tiles among the first group whose index is in use go
        // dark grey, the rest white.
        for (int i = 0 ; i < group ; i++) {
            boolean used = false;
            for (int j = 0 ; j < use.length ; j++) {
                if (i == use[j]) {
                    used = true;
                    break;
                }
            }

            if (used)
                ((Actor)tiles.get(i).getChildren().get(0)).setColor(Color.DARK_GRAY);
            else
                ((Actor)tiles.get(i).getChildren().get(0)).setColor(Color.WHITE);
        }
    }

    // The slide-in animation starts in a pause mode. Activate the rotation and countdown clock.
    public void animateIn(float boardEv) {
        if (!isVisible()) {
            setVisible(true);
        }

        // Slowly turn the tiles by a random angle.
        Iterator<Group> iterator = tiles.iterator();
        while (iterator.hasNext()) {
            Group tile = iterator.next();
            tile.clearActions();
            // Rotation restarts at 0 so angles do not build up over rounds; after 3 s each tile
            // turns by a whole random angle from -15 to 15 degrees over 12 s.
            tile.setRotation(0);
            tile.addAction(Actions.sequence(Actions.delay(3), Actions.rotateBy(MathUtils.random(-15, 15), 12)));
        }

        timing = false;
        timeLeft = 15f;
        clearActions();
        // Centred in GameScreen.offsetX and placed 1.5 board heights below y 0.
        setPosition((GameScreen.offsetX - getWidth()) / 2, -(getHeight() * 1.5f));
        // Both sequences run in parallel: the clock starts at 1 s, when the board reaches boardEv,
        // and at 3 s startCountdown begins the descent.
        addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(getX(), boardEv, 0.5f), Actions.run(activateRunnable)));
        addAction(Actions.sequence(Actions.delay(3), Actions.run(startCountdown)));
    }

    // Clear the board.
    public void animateOut() {
        clearActions();
        addAction(Actions.sequence(Actions.moveTo(getX(), GameScreen.offsetY * 1.1f, 0.35f)));
    }

    @Override
    public void act(float delta) {
        // Outside these phases nothing on the board moves, tiles included, and the clock holds.
        if (GameScreen.status == GameScreen.Phase.RUNNING || GameScreen.status == GameScreen.Phase.STARTING) {
            super.act(delta);
            if (timing)
                timeLeft -= delta;
        }
    }

    // After a short delay, light the tiles that are not in use; shake the board meanwhile.
    public void flashAndShake(final String word, final int[] lit) {
        // Timer runs apart from act, so the relighting fires after 0.25 s even when the phase gate
        // stops actions; tiles listed in lit keep their colour.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                for (int i = 0 ; i < word.length() ; i++) {
                    boolean used = false;
                    for (int j = 0 ; j < lit.length ; j++) {
                        if (i == lit[j]) {
                            used = true;
                            break;
                        }
                    }

                    if (!used)
                        ((Actor)tiles.get(i).getChildren().get(0)).setColor(Color.WHITE);
                }
            }
        }, 0.25f);

        // Offsets of +0.5, -1, +0.75, -0.5 and +0.25 tile sizes sum to zero, so the 0.25 s shake
        // ends where it began.
        addAction(Actions.sequence(Actions.moveBy(tileSize *  0.5f, 0,0.05f),
                Actions.moveBy(-tileSize, 0, 0.05f), Actions.moveBy(tileSize * 0.75f, 0, 0.05f),
                Actions.moveBy(-tileSize * 0.5f, 0, 0.05f), Actions.moveBy(tileSize * 0.25f, 0, 0.05f)));
    }

}
