/*
 * Builds a smaller board of up to eight letter tiles in two rows, each tile a Group of base image,
 * letter image and hidden overlay in that child order, which the other methods reach by index.
 * setWord scrambles a word and names each tile with its letter plus position for findTileIndex.
 * enterBoard slides the board in, and startCountdown with setRunning then moves it down toward
 * baseY. For three-letter words nextIndex walks through permutations3: registerPick advances it
 * and pulseHint moves a pulse to the next tile to pick.
 */
package app.game;

import app.assets.Assets;
import app.assets.GameScreen;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class ShortWordBoard extends Group {
    private Array<Group> tiles = new Array<>();
    private Table rowOne, rowTwo;
    private float timeLeft;
    private float wordHeight;
    private float tileSize;
    private float gap;
    /**
     * Position in permutations3 of the next hinted tile, from 0 to 3, where 3 means all three were
     * picked.
     */
    private int nextIndex;
    private float homeY;
    private float baseY;
    private boolean timing;              // Whether the countdown timer is ticking.

    // Letter orders used to scramble words of each length.
    private int[] permutations3 = {1,0,2};
    /**
     * {1,0,2} is its own inverse, so the order of tiles that spells a three-letter word matches
     * the scramble table, which pulseHint and registerPick reuse.
     */
    private int[][] permutations4 = {{1,3,0,2},{3,0,2,1},{2,0,3,1}};
    private int[][] permutations5 = {{1,3,0,2,4},{3,1,4,2,0},{4,2,0,1,3}};
    private int[][] permutations6 = {{1,3,0,2,4,5},{3,1,4,2,5,0},{4,2,5,0,3,1}};
    private int[][] permutations7 = {{1,3,5,2,6,0,4},{5,3,1,4,2,6,0},{4,2,5,0,6,3,1}};
    private int[][] permutations8 = {{7,1,3,5,2,6,0,4},{6,3,7,1,4,2,5,0},{2,7,4,5,0,6,1,3}};

    /**
     * Resetting to 12 s makes getElapsedTime read 3 as the descent begins.
     */
    private Runnable startCountdown = new Runnable() {
        @Override
        public void run() {
            timeLeft = 12f;
            setRunning(true);
        }
    };

    /**
     * Starts the clock from the end of the entry slide without moving the board.
     */
    private Runnable activateRunnable = new Runnable() {
        @Override
        public void run() {
            timing = true;
        }
    };

    public ShortWordBoard(ClickListener listener, float home, float base) {
        homeY = home;
        baseY = base;
        timing = false;

        tiles.clear();
        tileSize = GameScreen.offsetX * 0.18f;
        gap = (tileSize)/8f;
        nextIndex = 0;
        // With tileSize 180 and gap 22.5 the board is 787.5 by 382.5.
        setSize((tileSize * 4) + (gap * 3), (tileSize * 2) + gap);

        // Compose the tiles, active and hidden.
        for (int i = 1 ; i <= 8 ; i++) {
            // Child order: 0 base tile, 1 letter, 2 overlay, so here the overlay draws over the
            // letter.
            Image tile = new Image(Assets.INSTANCE.handles.backgroundSprites[5]);
            Image overlay = new Image(Assets.INSTANCE.handles.backgroundSprites[17]);
            Image img = new Image();
            tile.setPosition(0, 0);
            overlay.setPosition(0, 0);
            img.setPosition(tileSize * 0.150f, tileSize * 0.150f);

            Group g = new Group();
            g.setSize(tileSize, tileSize);
            g.addActor(tile);
            g.addActor(img);
            g.addActor(overlay);
            g.addListener(listener);

            tile.setSize(tileSize, tileSize);
            tile.setColor(Color.WHITE);
            overlay.setSize(tileSize, tileSize);
            overlay.setOrigin(tileSize / 2, tileSize / 2);
            overlay.addAction(Actions.hide());
            img.setSize(tileSize * 0.7f, tileSize * 0.7f);

            // Transform and centre origin let the overlay pop and the hint pulse scale around the
            // tile centre.
            g.setOrigin(tileSize/2, tileSize/2);
            g.setTransform(true);

            tiles.add(g);
        }

        // rowOne at y 0 takes letters 0 to 3, rowTwo above it 4 to 7.
        rowOne = new Table().align(Align.center);
        rowOne.setSize((tileSize * 4) + (gap * 3), tileSize);
        rowOne.setPosition(0, 0);
        rowTwo = new Table().align(Align.center);
        rowTwo.setSize((tileSize * 4) + (gap * 3), tileSize);
        rowTwo.setPosition(0, tileSize + gap);

        addActor(rowOne);
        addActor(rowTwo);

        timeLeft = 15f;
    }

    // Rearrange a word's letters in one of the set orders.
    private String scramble (String word) {
        int len = word.length();
        // Lengths 3 and 4 ignore choice, so they always scramble the same way.
        int choice = MathUtils.random(2);
        int[] indices = new int[len];
        char[] array = new char[len];

        // With no match, indices stays zero-filled and every position takes the first letter.
        switch(len) {
            case 3: indices = permutations3; break;
            case 4: indices = permutations4[0]; break;
            case 5: indices = permutations5[choice]; break;
            case 6: indices = permutations6[choice]; break;
            case 7: indices = permutations7[choice]; break;
            case 8: indices = permutations8[choice]; break;
        }

        // "CAT" becomes "ACT" through {1,0,2}.
        for (int k = 0 ; k < len ; k++)
            array[k] = word.charAt(indices[k]);

        return new String(array);
    }

    // After a short delay, light the tiles that are not in use; shake the board meanwhile.
    public void flashAndShake(final String word, final int[] lit) {
        // The 0.25 s delay matches the shake; only tiles not listed in lit turn white.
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

        // Offsets sum to zero tile sizes, so the board ends where it started.
        addAction(Actions.sequence(Actions.moveBy(tileSize * 0.5f, 0,0.05f),
                Actions.moveBy(-tileSize, 0, 0.05f), Actions.moveBy(tileSize * 0.75f, 0, 0.05f),
                Actions.moveBy(-tileSize * 0.5f, 0, 0.05f), Actions.moveBy(tileSize * 0.25f, 0, 0.05f)));
    }

    public void slideOut() {
        clearActions();
        // Clearing cancels a running descent before the drop below y 0.
        addAction(Actions.sequence(Actions.delay(0.4f), Actions.moveTo(getX(), -(getHeight() * 1.2f), 0.25f)));
    }

    public void reset() {
        // Group.clear also removes both row tables and the listeners.
        clearActions();
        clearChildren();
        clear();
    }

    // Find the first tile with a letter that is not already in use.
    public int findTileIndex(char letter, int group, int[] use) {
        // Scans the first group tiles, skipping indices in use; repeated letters resolve to the
        // lowest free tile, and group must stay within the word setWord named.
        for (int i = 0 ; i < group ; i++) {
            boolean used = false;
            for (int j = 0 ; j < use.length ; j++) {
                if (i == use[j]) {
                    used = true;
                    break;
                }
            }

            if (!used && tiles.get(i).getName().charAt(0) == letter)
                return i;
        }

        // -1 when no free tile holds the letter; registerPick skips it.
        return -1;
    }

    /**
     * Counted from 15, set in the constructor and both enter methods.
     */
    public float getElapsedTime() { return 15f - timeLeft; }

    // Hide the overlay on the first tiles, or pop it in on each of them.
    public void setTileRevealed(int index, boolean reset) {

        // Reset hides the overlay on tiles 0 to index-1; otherwise each shows while shrinking from
        // 1.5 to 1 over 0.25 s.
        for (int i = 0 ; i < index ; i++) {
            if (reset)
                tiles.get(i).getChildren().get(2).addAction(Actions.hide());
            else
                ((Actor)tiles.get(i).getChildren().get(2)).addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f),
                        Actions.show(), Actions.scaleTo(1f, 1f, 0.25f)));
        }
    }

    // Animate the countdown.
    public void setRunning(boolean running) {
        // The descent lasts exactly timeLeft seconds and ends with the word area's top at baseY; a
        // later hurryTimer changes only the clock, not this move.
        timing = running;
        clearActions();
        if (timing)
            addAction(Actions.moveTo(getX(), baseY - wordHeight, timeLeft));
    }

    // Put a new word in the letter spaces.
    public void setWord (String word) {
        // Up to four letters use half the board height, a tile plus half a gap (191.25 for
        // tileSize 180); longer words use the full height.
        if (word.length() <= 4)
            wordHeight = getHeight() / 2;
        else
            wordHeight = getHeight();

        // Emptied tables drop tiles from the previous word that the new one does not reach.
        rowOne.clear();
        rowTwo.clear();
        String letters = scramble(word);
        for (int i = 0 ; i < letters.length() ; i++) {
            Image temp = ((Image)tiles.get(i).getChildren().get(1));

            temp.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.getLetterSprite(letters.charAt(i))));

            tiles.get(i).setName(letters.charAt(i) + String.valueOf(i));
            ((Actor)tiles.get(i).getChildren().get(0)).setColor(Color.WHITE);
            ((Actor)tiles.get(i).getChildren().get(2)).addAction(Actions.hide());

            if (i < 4)
                rowOne.add(tiles.get(i)).padRight(gap);
            else
                rowTwo.add(tiles.get(i)).padRight(gap);
        }
    }

    // Advance the hint when the picked tile is the next one in the sequence.
    public void registerPick(int index, boolean forward, boolean permuted) {
        // With nextIndex 0, picking tile 1 moves it to 1, and pulseHint(-1) stops tile 1's pulse
        // and starts tile 0's; -1 never matches a table entry.
        if (permuted && nextIndex < 3 && index == permutations3[nextIndex]){
            nextIndex++;
            pulseHint(-1);
        }

        // Light or dim the tile.
        if (index >= 0) {
            if (forward)
                ((Actor)tiles.get(index).getChildren().get(0)).setColor(Color.WHITE);
            else
                ((Actor)tiles.get(index).getChildren().get(0)).setColor(Color.DARK_GRAY);
        }
    }

    // Dim the tiles in use and light the rest.
    public void updateTileColors(int group, int[] use) {
        // Tiles among the first group whose index is in use go dark grey, the rest white.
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

    // Cut the remaining countdown time to 12 seconds.
    public void hurryTimer() { timeLeft = 12; }

    // The slide-in animation starts in a pause mode. Activate the countdown clock.
    public void enterBoard(float boardEv) {
        // Restarts the hint sequence at its first tile.
        nextIndex = 0;

        timing = false;
        timeLeft = 15f;
        clearActions();
        setPosition((GameScreen.offsetX - getWidth()) / 2, -(getHeight() * 1.5f));
        // Runs alongside the next sequence: the clock starts at 1 s, when the board reaches
        // boardEv, and at 3 s startCountdown begins the descent.
        addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(getX(), boardEv, 0.5f), Actions.run(activateRunnable)));
        addAction(Actions.sequence(Actions.delay(3), Actions.run(startCountdown)));
    }

    // Slide the board in without activating it or starting the countdown.
    public void enterBoardSimple(float boardEv) {
        nextIndex = 0;

        timing = false;
        timeLeft = 15f;
        clearActions();
        setPosition((GameScreen.offsetX - getWidth()) / 2, -(getHeight() * 1.5f));
        // Timing stays false, so the board rests at boardEv until setRunning(true) is called.
        addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(getX(), boardEv, 0.5f)));
    }

    // Clear the board.
    public void slideUp() {
        clearActions();
        // Moves to GameScreen.offsetY over 0.25 s after a 0.4 s wait.
        addAction(Actions.sequence(Actions.delay(0.4f), Actions.moveTo(getX(), GameScreen.offsetY, 0.25f)));
    }

    @Override
    public void act(float delta) {
        // Runs every frame, whatever the game phase.
        super.act(delta);
        if (timing)
            timeLeft -= delta;
    }

    // Step through the three hinted tiles.
    public void pulseHint(int which) {
        // A positive value stops the pulses on tiles 0 to 2 and restarts at nextIndex 0; 2 returns
        // there, while 1 goes on to pulse tile 1 again. Zero or negative only steps from the
        // previous tile to the next.
        if (which > 0) {
            for (int i = 0 ; i < 3 ; i++) {
                tiles.get(i).clearActions();
                tiles.get(i).addAction(Actions.scaleTo(1.0f, 1.0f));
            }
            nextIndex = 0;
            if (which == 2)
                return;
        }

        // The previous tile's pulse runs forever, so it has to be cleared and its scale
        // restored, the third's too once all three are picked.
        if (nextIndex > 0) {
            // permutations3[nextIndex - 1] is the tile just picked.
            tiles.get(permutations3[nextIndex - 1]).clearActions();
            tiles.get(permutations3[nextIndex - 1]).addAction(Actions.scaleTo(1.0f, 1.0f));
        }

        // Slightly pulse the next tile in the sequence.
        if (nextIndex < 3) {
            // At nextIndex 3 nothing new pulses, which ends the hint.
            tiles.get(permutations3[nextIndex]).addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),
                    Actions.scaleTo(1.0f, 1.0f, 0.2f))));
        }
    }
}
