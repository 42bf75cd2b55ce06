/*
 * Shows end-of-round results as a panel of up to twelve word tiles in two columns, plus a next
 * button and an optional stats button. The constructor builds every tile once and gives the
 * caller's ClickListener to each tile and button, which the listener can tell apart by name (word0
 * to word11, next_menu, stat_menu). updateWords then fills the first tiles from parallel points
 * and word arrays, tints each by score, and hides the tiles past the end of the word list.
 */
package app.wordgame;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameScreen;
import app.ui.BasePanel;
import com.badlogic.gdx.utils.Array;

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

public class ResultsPanel extends BasePanel {
    private Group[] wordGroups = new Group[12];
    private float h;
    private TextButton.TextButtonStyle buttonStyle4;
    private TextButton statButton;

    public ResultsPanel(ClickListener cl, boolean bn) {
        super(GameScreen.offsetX, GameScreen.offsetY * .95f, "نتایج");
        setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[31]));
        closeIcon.setVisible(false);
        float wpW = getWidth() * 0.3f;
        float spacing = getWidth() * 0.3f / 5;
        // A wider screen ratio (offsetX / offsetY at least 0.75) shrinks the gap: for a panel
        // width of 1000 the tiles are 300 wide and spacing drops from 60 to 37.5.
        if (GameScreen.offsetX / GameScreen.offsetY >= 0.75f)
            spacing = getWidth() * 0.3f / 8;
        Table t2 = new Table();
        for (int a = 0; a < 12; a++) {
            final Group wp = new Group();
            wp.setSize(wpW, wpW / 3);
            Image im = new Image(Assets.INSTANCE.handles.levelSprites[6]);
            im.setSize(wp.getWidth(), wp.getHeight());
            im.setPosition(0, 0);
            Label l = new Label(translator.translate("خفن"), darkStyle);
            l.setAlignment(Align.center);
            l.setWidth(wp.getWidth() * 0.3f);
            l.setPosition(0, wp.getHeight() * .25f);
            Label l2 = new Label(translator.translate("کلمه"), darkStyle);
            l2.setColor(Color.BLACK);
            l2.setAlignment(Align.center);
            l2.setWidth(wp.getWidth() * 0.7f);
            l2.setPosition(l.getWidth(), wp.getHeight() * .25f);
            wp.addActor(im);
            wp.addActor(l);
            wp.addActor(l2);
            wp.setName("word" + a);
            wp.addListener(cl);
            // Starting a new row before every even index after 0 lays the tiles out two per row,
            // six rows for twelve.
            if (a > 0 && a % 2 == 0)
                t2.row();
            wordGroups[a] = wp;
            t2.add(wp).width(wp.getWidth()).height(wp.getHeight()).padLeft(spacing).padRight(spacing).padBottom(spacing * 0.5f);
            h += wp.getHeight() + spacing * 0.75f;
        }
        add(t2).padTop(spacing);
        row();
        // Sets the up image on the inherited buttonStyle, which the next button below uses.
        buttonStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[25]));
        buttonStyle4 = new TextButton.TextButtonStyle();
        buttonStyle4.font = Assets.INSTANCE.ram40Font;
        buttonStyle4.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[22]));
        Table bt = new Table();
        // the stats button is only created when bn is false
        if (!bn) {
            statButton = new TextButton(translator.translate(""), buttonStyle4);
            statButton.setName("stat_menu");
            statButton.addListener(cl);
            // Hidden when created; updateWords reveals it once GameConfig.level reaches 6.
            statButton.setVisible(false);
            bt.add(statButton).width(GameScreen.offsetX * 0.225f).height(GameScreen.offsetX * 0.225f).padRight(GameScreen.offsetX * 0.15f);
        }
        TextButton b2 = new TextButton(translator.translate(""), buttonStyle);
        b2.setName("next_menu");
        b2.addListener(cl);
        bt.add(b2).width(GameScreen.offsetX * 0.225f).height(GameScreen.offsetX * 0.225f);
        add(bt).height(GameScreen.offsetX * 0.225f).padTop(spacing);
    }

    /**
     * wordsStrings must hold at most twelve entries and points at least as many, since both are
     * read with the same counter into the fixed tile array.
     */
    public void updateWords(int[] points, Array<String> wordsStrings) {
        if (GameConfig.level >= 6 && statButton != null && !statButton.isVisible())
            statButton.setVisible(true);
        int a = 0;
        // children of each word group: 0 background, 1 points label, 2 word label
        for (; a < wordsStrings.size; a++) {
            if (!wordGroups[a].isVisible())
                wordGroups[a].setVisible(true);
            ((Label) wordGroups[a].getChildren().get(1)).setText(String.valueOf(points[a]));
            // A score of -1 marks an unfinished word: the tile turns red, shows a translated
            // marker instead of a number, and the caller's array entry is overwritten with 0.
            // Other scores pick the background tint: 50 or less gets one tint, 51 to 100 a second,
            // above 100 white; a score of 75, for example, takes the second tint.
            if (points[a] == -1) {
                points[a] = 0;
                ((Label) wordGroups[a].getChildren().get(1)).setText(translator.translate("ناتمام"));
                ((Image) wordGroups[a].getChildren().get(0)).setColor(Color.RED);
            } else if (points[a] <= 50)
                ((Image) wordGroups[a].getChildren().get(0)).setColor(Color.valueOf("ffdd55ff"));
            else if (points[a] <= 100)
                ((Image) wordGroups[a].getChildren().get(0)).setColor(Color.valueOf("ffe680ff"));
            else
                ((Image) wordGroups[a].getChildren().get(0)).setColor(Color.WHITE);
            ((Label) wordGroups[a].getChildren().get(2)).setText(translator.translate(wordsStrings.get(a)));
        }
        // a continues from where the fill loop stopped, so only the unused tiles are hidden; an
        // empty word list hides all twelve.
        for (; a < 12; a++)
            wordGroups[a].setVisible(false);
    }
}
