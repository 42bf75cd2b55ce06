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

/**
 * Board of up to eight tiles in two rows, with a tutorial mode. The children are 0 the background,
 * 1 the letter and 2 the hint overlay. The indexes used below depend on this addActor order.
 */
public class EightTileWordBoard extends Group {


    private Table rowOne, rowTwo;

    //store all the actors for the tiles used here
    private Array<Group> tiles;

    private float tileSize, gap, baseX, baseY, rowSpan;

    private boolean timerActive;
    private float timeLeft;

    /**
     * progress counts the tutorial tiles already clicked, in order3 order. order3 swaps the first
     * two letters and is its own inverse, so clicking tiles 1, 0, 2 spells the word: "CAT" shows
     * as "ACT", and tiles 1, 0, 2 read C, A, T.
     */
    private int progress; //for tutorial

    //permutated array for letter arrangement
    private int[][] permsOfLength4 = {{1, 3, 0, 2}, {3, 0, 2, 1}, {2, 0, 3, 1}},
            permsOfLength5 = {{1, 3, 0, 2, 4}, {3, 1, 4, 2, 0}, {4, 2, 0, 1, 3}},
            permsOfLength6 = {{1, 3, 0, 2, 4, 5}, {3, 1, 4, 2, 5, 0}, {4, 2, 5, 0, 3, 1}},
            permsOfLength7 = {{1, 3, 5, 2, 6, 0, 4}, {5, 3, 1, 4, 2, 6, 0}, {4, 2, 5, 0, 6, 3, 1}},
            permsOfLength8 = {{7, 1, 3, 5, 2, 6, 0, 4}, {6, 3, 7, 1, 4, 2, 5, 0}, {2, 7, 4, 5, 0, 6, 1, 3}};

    //hard code order for tutorial
    private final int[] order3 = {1,0,2};

    public EightTileWordBoard(ClickListener clickListener, float x, float y){

        baseX = x;
        baseY = y;
        timerActive = false;

        //init list of tiles
        tiles = new Array<>();
        tiles.clear();

        // With offsetX = 1000, tileSize is 180, gap 22.5 and the board height 2*180 + 22.5 =
        // 382.5.
        tileSize = GameScreen.offsetX * 0.18f;
        gap = tileSize / 8f;
        progress =0;

        //define size of the board
        setSize(4*tileSize + 3*gap, 2*tileSize + gap);

        //create group for each tile as a actor forming the board
        for (int i = 1; i <= 8; i++) {

            //initialize actors of a tile
            Image image = new Image(Assets.INSTANCE.handles.backgroundSprites[5])
                    , overlay = new Image(Assets.INSTANCE.handles.backgroundSprites[17])
                    , letter = new Image();

            image.setPosition(0, 0);
            overlay.setPosition(0, 0);
            letter.setPosition(tileSize * 0.15f, tileSize * 0.15f);

            //tile container for these elements
            Group tile = new Group();
            tile.setSize(tileSize,tileSize);
            tile.addActor(image);
            tile.addActor(letter);
            // The overlay is added last, so a shown hint draws above the letter.
            tile.addActor(overlay);
            tile.addListener(clickListener);

            image.setSize(tileSize, tileSize);
            image.setColor(Color.WHITE);

            overlay.setSize(tileSize, tileSize);
            overlay.setOrigin(tileSize / 2, tileSize / 2);
            overlay.addAction(hide());

            letter.setSize(tileSize*0.7f, tileSize*0.7f);

            tile.setOrigin(tileSize/2,tileSize/2);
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

        addActor(rowOne);
        addActor(rowTwo);

        //reset timer
        timeLeft = 15f;

    }

    //give new arrangement based on index permutations
    private String scrambleWord(String word){

        // Three- and four-letter words always get the same arrangement, which the tutorial order
        // relies on. Longer words pick a table row at random.
        int wordLength = word.length(),randIndex = MathUtils.random(2);
        int[] indexArray = new int[wordLength];
        char[] scrambledArray = new char[wordLength];

        //adjust the permutated array of index for the given word length
        switch (wordLength) {

            case 3:
                indexArray = order3;
                break;

            case 4:
                //4 letter words always use the first order
                indexArray = permsOfLength4[0];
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
        }


        for(int i = 0; i < wordLength; i++){

            scrambledArray[i] = word.charAt(indexArray[i]);

        }

        return new String(scrambledArray);
    }

    public void slideOut(){

        this.clearActions();
        addAction(sequence(delay(0.4f), moveTo(this.getX(), -this.getHeight() * 1.2f, 0.25f)));
    }

    public void clearBoard(){
        this.clearActions();
        this.clearChildren();
        this.clear();
    }

    //first tile outside the index whose name starts with the letter
    public int indexOfLetter(char letter, int length, int[] index){

        // Scans the first length tiles and skips positions listed in index. It compares the first
        // character of the name set by setWord. With names "A0", "C1", "T2" and index {1}, 'C'
        // gives -1 and 'T' gives 2.
        outer:
        for(int i = 0; i < length; i++){

            for(int x: index){

                if(i == x){
                    continue outer;
                }
            }

            if(tiles.get(i).getName().charAt(0) == letter) {
                return i;
            }

        }

        return -1;
    }

    public float getElapsedTime(){

        return 15f - timeLeft;
    }

    /**
     * Same as the twelve-tile hints, but the pop starts at 1.5x and acts on child 2.
     */
    public void updateHints(int length, boolean init){

        for(int i = 0; i < length; i++){

            if (init) {
                tiles.get(i).getChildren().get(2).addAction(hide());
            }
            else {
                tiles.get(i).getChildren().get(2).addAction(sequence(scaleTo(1.5f, 1.5f),show(),scaleTo(1, 1, 0.25f)));
            }
        }
    }

    /**
     * The slide lasts the remaining timeLeft, so the board reaches baseY - rowSpan as the
     * countdown ends.
     */
    public void setTimerActive(boolean isOn){

        timerActive = isOn;
        this.clearActions();

        if(isOn) {
            addAction(moveTo(this.getX(), baseY-rowSpan, timeLeft));
        }
    }

    /**
     * Reset at 3 s so getElapsedTime reads 3, the delay already spent, and the slide gets 12 s.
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

            // With tileSize 180 and gap 22.5, one row gives 382.5 / 2 = 191.25, and two rows the
            // full 382.5.
            rowSpan = this.getHeight() / 2;
        }else{

            rowSpan = this.getHeight();
        }

        //clear rows
        rowOne.clear();
        rowTwo.clear();

        //scramble the word
        String letters = scrambleWord(word);

        for (int i = 0; i < letters.length(); i++) {

            // Child 1 is the letter here. The name is the letter followed by the position, e.g.
            // "T2".
            Image img = (Image) tiles.get(i).getChildren().get(1);

            img.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.getLetterSprite(letters.charAt(i))));
            //set name as letter
            tiles.get(i).setName(letters.charAt(i)+String.valueOf(i));

            //make button back tile white
            tiles.get(i).getChildren().get(0).setColor(Color.WHITE);

            //hide hints
            tiles.get(i).getChildren().get(2).addAction(hide());

            //align the letters in each row
            if (i < 4) {
                rowOne.add(tiles.get(i)).padRight(gap);
            } else {
                rowTwo.add(tiles.get(i)).padRight(gap);
            }

        }//for

    }

    //lit tiles are white, the others dark gray
    public void markTile(int i, boolean lit, boolean tutorial){

        //used only in tutorial levels!
        if(tutorial && progress < 3 && i == order3[progress]){

            // Clicking the expected tutorial tile advances progress and moves the pulse to the
            // next one. Tutorial calls hold only while progress is below 3, since order3 has three
            // entries.
            ++progress;

            //highlight the next tile to choose
            highlightNext(-1);
        }

        if(i >= 0) {
            if (lit) {

                tiles.get(i).getChildren().get(0).setColor(Color.WHITE);
            } else {
                tiles.get(i).getChildren().get(0).setColor(Color.DARK_GRAY);

            }
        }
    }//markTile

    //tiles in the index turn dark gray, the rest white
    public void updateTileColors(int length, int[] index){

        // Among the first length tiles, positions in index turn dark gray and all others white.
        outer:
        for(int i = 0; i < length; i++){

            for(int x: index){

                if(i == x){

                    tiles.get(i).getChildren().get(0).setColor(Color.DARK_GRAY);
                    continue outer;
                }
            }//for [index]

            tiles.get(i).getChildren().get(0).setColor(Color.WHITE);
        }
    }//updateTileColors

    //reset the timer
    public void resetTimer(){

        // Only timeLeft changes, so a slide already running keeps the duration it started with.
        timeLeft = 12f;
    }

    /**
     * Also restarts tutorial progress.
     */
    public void animateIn(float dest){

        progress = 0;
        timerActive = false;
        timeLeft = 15f;

        this.clearActions();

        //place board for animation
        this.setPosition((GameScreen.offsetX - this.getWidth()) / 2, -this.getHeight() * 1.5f);

        //move in after a slight delay
        this.addAction(sequence(delay(0.5f), moveTo(this.getX(), dest, 0.5f), run(activateTask)));

        //start the timed slide after 3 seconds
        this.addAction(sequence(delay(3), run(slideInTask)));
    }

    /**
     * Same entry without activateTask or slideInTask. The timer stays off at 15, so getElapsedTime
     * reads 0, and no slide starts.
     */
    public void animateInSilently(float dest){
        progress = 0;
        timerActive = false;
        timeLeft = 15f;

        this.clearActions();

        //place board for animation
        this.setPosition((GameScreen.offsetX - this.getWidth()) / 2, -this.getHeight() * 1.5f);

        //move in after a slight delay
        this.addAction(sequence(delay(0.5f), moveTo(this.getX(), dest, 0.5f)));
    }

    private Runnable activateTask = new Runnable() {
        @Override
        public void run() {

            timerActive = true;
        }
    };

    /**
     * After 0.4 s the board moves to offsetY over 0.25 s, replacing any running action.
     */
    public void lowerBoard(){

        this.clearActions();
        addAction(sequence(delay(0.4f), moveTo(this.getX(), GameScreen.offsetY, 0.25f)));
    }

    @Override
    public void act(float delta) {

        // Acts every frame regardless of game phase.
        super.act(delta);

        if(timerActive) {

            timeLeft -= delta;
        }
    }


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

        this.addAction(sequence(Actions.moveBy(tileSize*0.5f,0, 0.05f),Actions.moveBy(-tileSize, 0, 0.05f), Actions.moveBy(tileSize*0.75f, 0, 0.05f),Actions.moveBy(-tileSize*0.5f, 0, 0.05f), Actions.moveBy(tileSize*0.25f, 0, 0.05f)));
    }

    /**
     * A positive time stops the pulses on the first three tiles and restarts progress; time 2
     * stops there. Other positive values then pulse the first tile of order3. Zero or negative
     * only advances: it stops the previous tile's pulse and starts the next.
     */
    public void highlightNext(int time){

        //cancel highlighting of tiles that are not yet clicked
        if(time > 0){

            //clear all the actions for the first 3 tiles
            for(int i = 0; i < 3; i++) {
                tiles.get(i).clearActions();
                // scaleTo without a duration snaps back to normal size at once.
                tiles.get(i).addAction(scaleTo(1,1));
            }
            progress = 0;
            if(time == 2){
                return;
            }
        }


        //tile to return to original pose, the third too once all three are clicked
        if(progress > 0){
            tiles.get(order3[progress-1]).clearActions();
            tiles.get(order3[progress-1]).addAction(scaleTo(1,1));
        }

        //highlight the next tile on the sequence by making it shrinkExpand
        if(progress < 3){

            // Pulses to 1.1x and back, 0.2 s each way, until its actions are cleared.
            tiles.get(order3[progress]).addAction(forever(sequence(scaleTo(1.1f,1.1f,0.2f),scaleTo(1f,1f,0.2f))));

        }
    }//highlightNext
}
