/*
 * Builds a horizontal progress bar for a round of twelve steps: a top row with a value label
 * beside an icon, and under it twelve thin segment images tinted to show each step's state.
 * Callers set the label through setValueText, move the current step with highlight, and report
 * each outcome with markResult. markResult tints the segment red or white, pulses the icon on
 * success and, 2.5 seconds later, turns the following segment yellow. All three methods index the
 * same segments array, so step numbers run from 0 to 11.
 */
package app.wordgame;

import app.assets.Assets;
import app.assets.GameScreen;
import app.text.Translator;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ProgressStrip extends Table {
    private Image[] segments = new Image[12];
    private Label langText, l2;
    private Image icon;

    public ProgressStrip(float dimension,Translator ln) {
        setSize(GameScreen.offsetX * .5f, GameScreen.offsetX * 0.8f / 10);
        // Width divided by 14 sizes the segments: for a width of 700 the spacing is 50, so each
        // segment is 50 by 5 with 2.5 padding per side, and the twelve together take 660 of the
        // 700.
        float spacing = getWidth() / 14;
        Table t = new Table();
        t.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[10]));
        Label.LabelStyle ls = new Label.LabelStyle(Assets.INSTANCE.ram40Font, Color.WHITE);
        langText = new Label("", ls);
        Table lt = new Table();
        lt.add(langText);
        t.add(lt).width(spacing * 6).padRight(spacing * 0.15f);
        icon = new Image(Assets.INSTANCE.handles.backgroundSprites[11]);
        // The origin sits at half the icon's 0.7-height size, which is its centre, so the scale
        // pulse in markResult grows around the middle of the icon.
        icon.setOrigin(getHeight() * 0.35f, getHeight() * 0.35f);
        t.add(icon).width(getHeight() * 0.7f).height(getHeight() * 0.7f);
        Table t2 = new Table();
        t2.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[10]));
        l2 = new Label(String.valueOf(GameScreen.flowers), ls);
        Table t1 = new Table();
        t1.add(l2);
        Image im2 = new Image(Assets.INSTANCE.handles.backgroundSprites[11]);
        t2.add(t1).width(spacing * 4);
        t2.add(im2).width(getHeight() * 0.6f).height(getHeight() * 0.6f);
        Table t3 = new Table();
        for (int a = 0; a < segments.length; a++) {
            segments[a] = new Image(Assets.INSTANCE.handles.backgroundSprites[12]);
            segments[a].setColor(Color.GRAY);
            t3.add(segments[a]).width(spacing).height(spacing / 10).pad(spacing / 20);
        }
        add(t).width(getWidth()).height(getHeight() - spacing / 10);
        row();
        add(t3).width(getWidth()).colspan(2);
        setHeight(getHeight() + spacing / 10);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    // segments before the current one are white, the current one yellow, the rest gray
    public void highlight(int a) {
        if (a > 0)
            for (int b = 0; b < a; b++)
                segments[b].setColor(Color.WHITE);
        // a must be 0 to 11; any other value throws on the array index.
        segments[a].setColor(Color.YELLOW);
        for (a = a + 1; a < segments.length; a++)
            segments[a].setColor(Color.GRAY);

    }
    public void setValueText (String s){
        langText.setText(s);
    }
    public void markResult(final int n, boolean success) {
        if (!success) {
            segments[n].setColor(Color.RED);
        } else {
            segments[n].setColor(Color.WHITE);
            icon.addAction(Actions.sequence(Actions.delay(1f),Actions.scaleTo(1.5f, 1.5f, 0.25f),
                    Actions.scaleTo(1f, 1f, 0.25f)));
        }
        // The bound keeps n + 1 inside the twelve segments, so the last step schedules nothing.
        if (n < 11)
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    segments[n + 1].setColor(Color.YELLOW);
                }
            }, 2.5f);
    }
}
