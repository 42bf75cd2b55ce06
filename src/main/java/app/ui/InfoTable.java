/*
 * Shows a two-row card, with a black title label above a green value label, on a sprite
 * background. It starts off-screen to the right at 1.2 × offsetX, centred vertically. setValues
 * runs both strings through the Translator before they are displayed. clearContent removes actions
 * and children.
 */
package app.ui;

import app.assets.Assets;
import app.assets.GameScreen;
import app.text.Translator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class InfoTable extends Table {
    private Label titleLabel;
    private Label valueLabel;
    private Translator strings;

    public InfoTable(Translator t) {
        strings = t;
        setSize(GameScreen.offsetX * 0.65f, GameScreen.offsetX * 0.25f);
        // For offsetX 800 and offsetY 1400 the card is 520 × 200, placed at (960, 600), which is
        // right of the visible area.
        setPosition(GameScreen.offsetX * 1.2f, GameScreen.offsetY / 2 - getHeight() / 2);
        // Transform and a centred origin make scale and rotation actions on the card pivot about
        // its middle.
        setTransform(true);
        setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[17]));
        setOrigin(getWidth() / 2, getHeight() / 2);

        Label.LabelStyle titleStyle = new Label.LabelStyle(Assets.INSTANCE.infoTitleFont, Color.BLACK);
        Label.LabelStyle valueStyle = new Label.LabelStyle(Assets.INSTANCE.infoValueFont, Color.GREEN);

        // The labels start empty and get their text only from setValues.
        titleLabel = new Label("", titleStyle);
        titleLabel.setColor(Color.BLACK);

        valueLabel = new Label("", valueStyle);
        valueLabel.setColor(Color.GREEN);

        add(titleLabel);
        row();
        add(valueLabel);
    }

    public void clearContent() {
        clearActions();
        clearChildren();
        clear();
    }

    public void setValues(String title, String value) {
        titleLabel.setText(strings.convert(title));
        valueLabel.setText(strings.convert(value));
    }
}
