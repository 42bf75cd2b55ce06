/*
 * Shows an end-of-round summary of up to twelve words, each as a tile holding a score and the
 * word, laid out two per row with a button row beneath. The constructor builds all twelve tiles up
 * front and names them word0 to word11 so the shared click listener can tell them apart.
 * setResults then fills the first words.size tiles, tints each box by its score and hides the
 * rest. The optional stat_menu button stays hidden until setResults sees GameConfig.level of at
 * least 6.
 */
package app.ui;

import app.assets.GameConfig;
import app.assets.GameScreen;
import app.assets.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class ResultsPanel extends BasePanel {

    /**
     * Fixed pool of twelve tiles that setResults indexes directly, so it can show at most twelve
     * words.
     */
    private Group[] wordGroups = new Group[12];

    private TextButton.TextButtonStyle buttonStyle2;
    /**
     * Stays null when the constructor is told not to add the meta menu, which is why setResults
     * checks it before use.
     */
    private TextButton button4;



    public ResultsPanel(ClickListener listener, boolean doNotAddMetaMenu) {
        super(GameScreen.offsetX , GameScreen.offsetY * 0.95f, "نتایج");

        setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[31]));


        closeIcon.setVisible(false);

        float boxW = getWidth() * 0.3f;

        // Gap around each tile is 6% of the panel width (for a width of 1000, 60). When
        // offsetX/offsetY is 0.75 or more it shrinks to 3.75% (37.5).
        float pad = getWidth() * 0.3f / 5;

        if (GameScreen.offsetX/GameScreen.offsetY >=0.75f){
            pad = getWidth() * 0.3f / 8;
        }


        Table table1 = new Table();

        for (int i = 0; i < 12; i++) {
            Group group = new Group();
            group.setSize(boxW, boxW/3);

            // Child order matters: box, score and text are added as children 0, 1 and 2, and
            // setResults reaches them only by those indexes.
            Image box = new Image(Assets.INSTANCE.handles.levelSprites[6]);
            box.setSize(group.getWidth(), group.getHeight());
            box.setPosition(0, 0);

            Label score = new Label(translator.translate("خفن"), darkStyle);
            score.setAlignment(Align.center);
            score.setWidth(group.getWidth() * 0.3f);
            // The score label takes the left 30% of the tile, at a quarter of its height.
            score.setPosition(0, group.getHeight() * 0.25f);

            Label text = new Label(translator.translate("کلمه"), darkStyle);
            text.setColor(Color.BLACK);
            text.setAlignment(Align.center);
            text.setWidth(group.getWidth() * 0.7f);
            // The word label starts where the score label ends and fills the remaining 70%.
            text.setPosition(score.getWidth(), group.getHeight() * 0.25f);

            group.addActor(box);
            group.addActor(score);
            group.addActor(text);

            group.setName("word" + i);
            group.addListener(listener);

            // A new row starts before every even index after the first, so tiles sit two per row:
            // 0 and 1, 2 and 3, up to 10 and 11.
            if (i> 0 && i%2 == 0)
                table1.row();

            wordGroups[i] = group;
            table1.add(group).width(group.getWidth()).height(group.getHeight()).padLeft(pad).padRight(pad).padBottom(0.5f*pad);

            contentHeight += group.getHeight() + 0.75f * pad;
        }

        add(table1).padTop(pad);
        row();



        // This changes the up image of the inherited button style, so next_menu below is drawn
        // with sprite 25, while stat_menu gets its own style.
        buttonStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[25]));

        buttonStyle2 = new TextButton.TextButtonStyle();
        buttonStyle2.font = Assets.INSTANCE.ram40Font;
        buttonStyle2.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[22]));

        Table buttonTable = new Table();

        if (!doNotAddMetaMenu) {
            button4 = new TextButton(translator.translate(""), buttonStyle2);
            button4.setName("stat_menu");
            button4.addListener(listener);
            // Hidden here and shown only by setResults once the level reaches 6.
            button4.setVisible(false);
            buttonTable.add(button4).width(GameScreen.offsetX * 0.225f).height(GameScreen.offsetX * 0.225f).padRight(GameScreen.offsetX * 0.15f);
        }

        TextButton button5 = new TextButton(translator.translate(""), buttonStyle);
        button5.setName("next_menu");
        button5.addListener(listener);
        buttonTable.add(button5).width(GameScreen.offsetX * 0.225f).height(GameScreen.offsetX * 0.225f);

        add(buttonTable).height(GameScreen.offsetX * 0.225f).padTop(pad);

    }


    /**
     * Expects results to be at least as long as words, and words to hold no more than twelve
     * entries, since both are indexed against the tile pool.
     */
    public void setResults(int[] results, Array<String> words){

        if (button4 != null && GameConfig.level >= 6 && !button4.isVisible())
            button4.setVisible(true);

        int i = 0;
        for (; i < words.size; i++) {

            // Tiles hidden after a shorter earlier result are shown again. Box tint follows the
            // score: 50 or less takes the first shade, 51 to 100 the second, and above 100 white,
            // so 75 takes the second shade.
            if (!wordGroups[i].isVisible())
                wordGroups[i].setVisible(true);

            ((Label)wordGroups[i].getChildren().get(1)).setText(results[i] + "");
            // -1 marks a word that was not finished
            if (results[i] == -1){
                // A result of -1 is written back as 0, so the caller's array holds 0 there after
                // the call. The score text set just above is replaced by the unfinished label, and
                // the box turns red.
                results[i] = 0;
                ((Label)wordGroups[i].getChildren().get(1)).setText(translator.translate("ناتمام"));
                wordGroups[i].getChildren().get(0).setColor(Color.RED);
            }
            else if (results[i] <= 50)
                wordGroups[i].getChildren().get(0).setColor(Color.valueOf("ffdd55ff"));
            else if (results[i] <= 100)
                wordGroups[i].getChildren().get(0).setColor(Color.valueOf("ffe680ff"));
            else
                wordGroups[i].getChildren().get(0).setColor(Color.WHITE);
            ((Label)wordGroups[i].getChildren().get(2)).setText(translator.translate(words.get(i)));
        }



        // Continues from the first unused index and hides the leftover tiles; with 7 words, tiles
        // 7 to 11 are hidden.
        for (; i<12;i++)
            wordGroups[i].setVisible(false);


    }


}
