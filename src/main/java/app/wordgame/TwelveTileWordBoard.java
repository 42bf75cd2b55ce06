/*
 * Shows a scrambled word as up to twelve clickable tiles in rows of four, and moves the whole
 * board on a countdown. setWord shuffles the word with a fixed index permutation, puts one letter
 * on each of the first tiles and names each tile after its letter and slot. animateIn brings the
 * board up from below and turns the countdown on after one second. At three seconds it restarts
 * the countdown at 12 and starts a slow downward move that lasts exactly as long as the remaining
 * time. act advances the countdown and all actions only while the game status is RUNNING or
 * STARTING.
 */
package app.wordgame;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import app.assets.Assets;
import app.assets.GameScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class TwelveTileWordBoard extends Group {

    /**
     * The rows stack bottom to top. rowOne at y 0 holds tiles 0 to 3, rowTwo holds 4 to 7 and
     * rowThree holds 8 to 11, so the first letters sit on the lowest row.
     */
    private Table rowOne, rowTwo, rowThree;

    //store all the actors for the tiles used here
    private Array<Group> tiles;

    /**
     * rowSpan is how far below baseY the timed slide takes the board, and setWord sets it from the
     * word length.
     */
    private float tileSize, gap, baseX, baseY, rowSpan;

    /**
     * Each length from 3 to 12 has three candidate orders. Entry k of a row is the original
     * position of the letter placed in slot k, and every row is a full permutation, so each letter
     * appears exactly once.
     */
    private int[][] permsOfLength3, permsOfLength4, permsOfLength5,
                    permsOfLength6, permsOfLength7, permsOfLength8,
                    permsOfLength9,permsOfLength10,permsOfLength11,permsOfLength12;

    /**
     * timeLeft only falls while timerActive is true, and getElapsedTime reports 15 minus it.
     */
    private boolean timerActive;
    private float timeLeft;

    public TwelveTileWordBoard(ClickListener clickListener, float x, float y){

        baseX = x;
        baseY = y;
        timerActive = false;

        //init list of tiles
        tiles = new Array<>();
        tiles.clear();

        //init all arrays of permuted index for rearrangement of 3-length words
        permsOfLength3 = new int[][]{{1, 0, 2}, {2, 0, 1}, {0, 2, 1}};

        //4
        permsOfLength4 = new int[][]{{1, 3, 0, 2}, {3, 0, 2, 1}, {2, 0, 3, 1}};

        //5
        permsOfLength5 = new int[][]{{1, 3, 0, 2, 4}, {3, 1, 4, 2, 0}, {4, 2, 0, 1, 3}};

        //6
        permsOfLength6 = new int[][]{{1, 3, 0, 2, 4, 5}, {3, 1, 4, 2, 5, 0}, {4, 2, 5, 0, 3, 1}};

        //7
        permsOfLength7 = new int[][]{{1, 3, 5, 2, 6, 0, 4}, {5, 3, 1, 4, 2, 6, 0}, {4, 2, 5, 0, 6, 3, 1}};

        //8
        permsOfLength8 = new int[][]{{7, 1, 3, 5, 2, 6, 0, 4}, {6, 3, 7, 1, 4, 2, 5, 0}, {2, 7, 4, 5, 0, 6, 1, 3}};

        //9
        permsOfLength9 = new int[][]{{7, 1, 3, 5, 2, 6, 0, 4,8}, {7, 3, 1, 5, 6, 2, 0,8,4}, {1,7,3,2,5,6,4,0,8}};

        //10
        permsOfLength10 = new int[][]{{7, 1, 3, 5,9, 2, 6, 8, 0, 4}, {7, 3, 1, 5,6, 2, 9,0,8,4}, {1,7,3,2,9,5,6,4,0,8}};

        //11
        permsOfLength11 = new int[][]{{7, 1, 3, 5, 10, 8,2, 6, 9, 0, 4}, {7, 3, 1, 5, 6,10, 2, 9,0,8,4}, {1,10,7,3,2,9,5,6,4,0,8}};

        //12
        permsOfLength12 = new int[][]{{7, 1,9, 3, 5,  2, 11, 8, 6, 0, 4,10}, {7, 3, 1,11, 5,  6,10, 2, 9,0,8,4}, {1,10,7,11, 3,2,9,5,6,4,0,8}};

        // Tile size follows the screen width. With offsetX 1000 a tile is 180 and the gap 22.5, so
        // the board is 787.5 wide and 585 tall.
        tileSize = GameScreen.offsetX * 0.18f;
        gap = tileSize / 8f;

        //define size of the board
        setSize(4*tileSize + 3*gap, 3*tileSize + 2 * gap);

        //create group for each tile as a actor forming the board
        for (int i = 1; i <= 12; i++) {

            //initialize actors of a tile
            Image image = new Image(Assets.INSTANCE.handles.backgroundSprites[5])
                    , overlay = new Image(Assets.INSTANCE.handles.backgroundSprites[9])
                    , letter = new Image();

            image.setPosition(0, 0);
            overlay.setPosition(0, 0);
            letter.setPosition(tileSize * 0.15f, tileSize * 0.15f);

            //tile container for these elements
            Group tile = new Group();
            tile.setSize(tileSize,tileSize);
            // Child order matters: index 0 is the background that markTile and shakeWord recolor,
            // 1 is the hint overlay and 2 is the letter, which is drawn above the overlay.
            tile.addActor(image);
            tile.addActor(overlay);
            tile.addActor(letter);
            // The same listener goes on every tile, so the name set in setWord is what
            // distinguishes one tile from another.
            tile.addListener(clickListener);

            image.setSize(tileSize, tileSize);
            image.setColor(Color.WHITE);

            //semi-transparent hint overlay, hidden at start
            overlay.setSize(tileSize, tileSize);
            overlay.setOrigin(tileSize / 2, tileSize / 2);
            overlay.addAction(hide());
            // Both actions are instant and take effect on the overlay's first act. They leave it
            // hidden at three-quarter opacity until updateHints shows it.
            overlay.addAction(alpha(0.75f));

            letter.setSize(tileSize*0.7f, tileSize*0.7f);

            tile.setOrigin(tileSize/2,tileSize/2);
            // Transform is on so the random rotation from animateIn is drawn around the tile's
            // center.
            tile.setTransform(true);

            tiles.add(tile);


        }

        //set positions for letters in each row
        rowOne = new Table().align(Align.center);
        rowOne.setSize(4 * tileSize + 3 * gap, tileSize);
        rowOne.setPosition(0, 0);

        rowTwo = new Table().align(Align.center);
        rowTwo.setSize(4 * tileSize + 3 * gap, tileSize);
        rowTwo.setPosition(0, tileSize + gap);

        rowThree = new Table().align(Align.center);
        rowThree.setSize(4 * tileSize + 3 * gap, tileSize);
        // The third row sits two tile-plus-gap steps up, at the top of the board.
        rowThree.setPosition(0, 2.0f*(tileSize + gap));

        addActor(rowOne);
        addActor(rowTwo);
        addActor(rowThree);

        //reset timer
        timeLeft = 15f;

    }

    //give new arrangement based on index permutations
    private String scrambleWord(String word){

        // MathUtils.random(2) is inclusive, so randIndex picks one of the three orders.
        int wordLength = word.length(),randIndex = MathUtils.random(2);
        int[] indexArray = new int[wordLength];
        char[] scrambledArray = new char[wordLength];

        //adjust the permuted array of index for the given word length
        switch (wordLength) {

            // With order {1, 0, 2}, CAT becomes ACT: slot 0 gets charAt(1), slot 1 gets charAt(0)
            // and slot 2 gets charAt(2).
            case 3:
                indexArray = permsOfLength3[randIndex];
                break;

            case 4:
                indexArray = permsOfLength4[randIndex];
                break;

            case 5:
                indexArray = permsOfLength5[randIndex];
                break;

            case 6:
                indexArray = permsOfLength6[randIndex];
                break;

            case 7:
                indexArray = permsOfLength7[randIndex];
                break;

            case 8:
                indexArray = permsOfLength8[randIndex];
                break;

            case 9:
                indexArray = permsOfLength9[randIndex];
                break;

            case 10:
                indexArray = permsOfLength10[randIndex];
                break;

            case 11:
                indexArray = permsOfLength11[randIndex];
                break;

            case 12:
                indexArray = permsOfLength12[randIndex];
                break;
        }


        for(int i = 0; i < wordLength; i++){

            scrambledArray[i] = word.charAt(indexArray[i]);

        }

        return new String(scrambledArray);
    }

    /**
     * Waits 0.4 seconds, then drops the board to 1.2 board heights below y 0 over 0.25 seconds. It
     * clears pending actions but leaves timerActive unchanged.
     */
    public void slideOut(){

        this.clearActions();
        addAction(sequence(delay(0.4f), moveTo(this.getX(), -this.getHeight() * 1.2f, 0.25f)));
    }


    /**
     * Removes the row tables, and the tiles with them, from the board. Nothing in this class adds
     * them back.
     */
    public void clearBoard(){
        this.clearActions();
        this.clearChildren();
        this.clear();
    }

    /**
     * slideInTask resets timeLeft to 12 at the three-second mark, so this reads 3 right after the
     * timed slide begins and 15 when it ends.
     */
    public float getElapsedTime(){

        return 15f - timeLeft;
    }

    public void updateHints(int length, boolean init){

        for(int i = 0; i < length; i++){

            if (init) {
                tiles.get(i).getChildren().get(1).addAction(hide());
            }
            else {
                // The overlay jumps to 1.75 times its size around its center, appears, and shrinks
                // back to normal over a quarter second. With init it is only hidden.
                tiles.get(i).getChildren().get(1).addAction(sequence(scaleTo(1.75f, 1.75f),show(),scaleTo(1, 1, 0.25f)));
            }
        }
    }

    /**
     * Every call clears the board's actions, so turning the timer off also stops the slide.
     * Turning it on restarts the move from the current position toward baseY minus rowSpan,
     * lasting timeLeft seconds so it arrives as the countdown reaches zero.
     */
    public void setTimerActive(boolean isOn){

        timerActive = isOn;
        this.clearActions();

        if(isOn) {
            addAction(moveTo(this.getX(), baseY-rowSpan, timeLeft));
        }
    }

    /**
     * Runs three seconds into animateIn. It restarts the countdown at 12 and, through
     * setTimerActive, cancels any board actions still pending.
     */
    private Runnable slideInTask = new Runnable() {
        @Override
        public void run() {
            timeLeft = 12f;
            setTimerActive(true);
        }
    };

    public void setWord(String word){

        //adjust position based on length of word
        if(word.length() <= 4) {

            // rowSpan matches the rows the word fills: one row for up to 4 letters, two rows plus
            // a gap for 5 to 8, and all three rows for 9 to 12.
            rowSpan = tileSize ;
        }else if(word.length() <= 8) {

            rowSpan = tileSize*2 + gap;
        }else{

            rowSpan = tileSize*3 + 2*gap;
        }

        //clear rows
        rowOne.clear();
        rowTwo.clear();
        rowThree.clear();

        //scramble the word
        String letters = scrambleWord(word);

        // Only the first letters.length() tiles are filled and added to the freshly cleared rows,
        // so tiles left over from a longer word drop off the board.
        for (int i = 0; i < letters.length(); i++) {

            Image img = (Image) tiles.get(i).getChildren().get(2);

            // The tile is named letter plus slot, such as A0 for an A in slot 0, so repeated
            // letters still give distinct names.
            img.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.getLetterSprite(letters.charAt(i))));
            //set name as letter
            tiles.get(i).setName(letters.charAt(i)+String.valueOf(i));

            //make button back tile white
            tiles.get(i).getChildren().get(0).setColor(Color.WHITE);

            //hide hints
            tiles.get(i).getChildren().get(1).addAction(hide());

            //align the letters in each row
            if (i < 4) {
                // Slots 0 to 3 go to the bottom row, 4 to 7 to the middle and 8 to 11 to the top.
                rowOne.add(tiles.get(i)).padRight(gap);
            } else if (i < 8) {
                rowTwo.add(tiles.get(i)).padRight(gap);
            }else{
                rowThree.add(tiles.get(i)).padRight(gap);
            }


        }//for

    }

    //lit tiles are white, the others dark gray
    public void markTile(int i, boolean lit){

        // A negative index is ignored and no tile changes.
        if(i >= 0) {
            if (lit) {

                tiles.get(i).getChildren().get(0).setColor(Color.WHITE);
            } else {
                tiles.get(i).getChildren().get(0).setColor(Color.DARK_GRAY);

            }
        }
    }//markTile

    /**
     * Each tile loses its pending actions and its rotation. After three seconds it tilts by a
     * random whole number of degrees from -15 to 15 over 12 seconds, the same span as the timed
     * slide that starts then.
     */
    public void animateIn(float dest){

        //set random rotation for each tile
        for(Group tile : tiles){

            tile.clearActions();

            //reset rotation
            tile.setRotation(0);

            tile.addAction(sequence(delay(3), Actions.rotateBy(MathUtils.random(-15, 15), 12)));

        }

        timerActive = false;
        timeLeft = 15f;

        // The board is centered horizontally and parked one and a half board heights below y 0. It
        // rises to dest between 0.5 and 1 second, when activateTask starts the countdown. The
        // second sequence runs alongside and fires slideInTask at 3 seconds.
        this.clearActions();

        //place board for animation
        this.setPosition((GameScreen.offsetX - this.getWidth()) / 2, -this.getHeight() * 1.5f);

        //move in after a slight delay
        this.addAction(sequence(delay(0.5f), moveTo(this.getX(), dest, 0.5f), run(activateTask)));

        //start the timed slide after 3 seconds
        addAction(sequence(delay(3), run(slideInTask)));
    }

    private Runnable activateTask = new Runnable() {
        @Override
        public void run() {

            timerActive = true;
        }
    };

    /**
     * Moves the board up to 1.1 times offsetY in 0.35 seconds and cancels any timed slide.
     * timerActive is left as it is.
     */
    public void slideAway(){

        this.clearActions();
        this.addAction(sequence(moveTo(this.getX(),GameScreen.offsetY*1.1f, 0.35f)));
    }

    @Override
    public void act(float delta) {

        // Outside RUNNING and STARTING, neither the countdown nor any action on the board or its
        // tiles advances, so slides, shakes and rotations pause together.
        if(GameScreen.status == GameScreen.Phase.RUNNING || GameScreen.status == GameScreen.Phase.STARTING) {
            super.act(delta);

            if(timerActive) {
                timeLeft -= delta;
            }
        }
    }

    /**
     * The recolor runs on the libGDX Timer rather than through act, so the status check in act
     * does not delay it. After 0.25 seconds it whitens every slot below word.length() whose number
     * is not in index, while the listed slots keep their color.
     */
    public void shakeWord(String word, int[]index){

        //reset tiles outside the index to white after a short delay, then shake the board
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {

                outer:
                for(int i = 0; i < word.length(); i++) {

                    for(int x: index){

                        if(i == x){
                            continue outer;
                        }
                    }//for [index]

                    tiles.get(i).getChildren().get(0).setColor(Color.WHITE);
                }

            }
        }, 0.25f);

        // The five moves add up to 0.5 - 1 + 0.75 - 0.5 + 0.25 = 0 tiles, so the board ends where
        // it started after 0.25 seconds.
        this.addAction(sequence(Actions.moveBy(tileSize*0.5f,0, 0.05f),Actions.moveBy(-tileSize, 0, 0.05f), Actions.moveBy(tileSize*0.75f, 0, 0.05f),Actions.moveBy(-tileSize*0.5f, 0, 0.05f), Actions.moveBy(tileSize*0.25f, 0, 0.05f)));
    }
}
