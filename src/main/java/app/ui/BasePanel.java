/*
 * Builds a popup card parked past the right screen edge with a background, a header icon, a
 * translated title and a close image named "close", and keeps label and button styles for
 * subclasses. Subclasses add rows below the header and attach their own listeners to closeIcon,
 * since BasePanel attaches none; savePreference stores encoded key-value pairs.
 */
package app.ui;

import app.assets.Assets;
import app.assets.GameConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import app.text.Translator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class BasePanel extends Table {

    protected float screenWidth;
    protected float screenHeight;
    protected Translator translator;

    protected Label.LabelStyle titleStyle;
    protected Label.LabelStyle textStyle;
    protected Label.LabelStyle darkStyle;
    protected TextButton.TextButtonStyle buttonStyle;
    protected Table contentTable;
    protected Image icon;
    protected Image closeIcon;
    protected float contentHeight;

    public BasePanel(float width, float height, String title) {
        align(Align.top);

        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        setSize(width, height);
        // An x of 1.2 times the screen width puts the panel beyond the right edge; y centres it
        // vertically.
        setPosition(screenWidth * 1.2f, screenHeight / 2 - getHeight() / 2);
        // Transform plus the centred origin set below make scale actions, such as OfferPanel's
        // shrink on close, pivot around the panel's middle.
        setTransform(true);
        Sprite cardDrawable = new Sprite(Assets.INSTANCE.handles.backgroundSprites[31]);
        setBackground(new SpriteDrawable(cardDrawable));
        setOrigin(getWidth() / 2, getHeight() / 2);
        translator = new Translator();

        // The header unit is one seventh of the panel width: a 700-pixel panel gives a 100-pixel
        // unit, a 150 by about 122 icon and a 400 by 100 title cell.
        float preferredHeaderSize = getWidth() / 7;
        titleStyle = new Label.LabelStyle(Assets.INSTANCE.ram30Font, Color.WHITE);
        titleStyle.background = new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[16]);
        textStyle = new Label.LabelStyle(Assets.INSTANCE.ram40Font, Color.WHITE);
        darkStyle = new Label.LabelStyle(Assets.INSTANCE.ram50Font, Color.BLACK);
        buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.font = Assets.INSTANCE.ram40Font;
        buttonStyle.fontColor = Color.WHITE;
        Sprite sprite = new Sprite(Assets.INSTANCE.handles.buttonSprites[28]);
        buttonStyle.up = new SpriteDrawable(sprite);


        icon = new Image(Assets.INSTANCE.handles.backgroundSprites[23]);
        Table iconTable = new Table().align(Align.left);

        iconTable.add(icon).width(preferredHeaderSize * 1.5f).height(preferredHeaderSize * 1.5f * 0.814f);

        // Zero row height keeps the icon row from pushing the title row down.
        add(iconTable).width(getWidth()).height(0);
        row();
        closeIcon = new Image(Assets.INSTANCE.handles.buttonSprites[9]);
        closeIcon.setName("close");
        Table closeTable = new Table();
        closeTable.add(closeIcon).width(preferredHeaderSize * 1.5f).height(preferredHeaderSize * 1.5f);

        contentTable = new Table();
        Label titleLabel = new Label(translator.translate(title), titleStyle);
        titleLabel.setSize(preferredHeaderSize * 4, preferredHeaderSize);
        titleLabel.setAlignment(Align.center);

        // The empty two-unit cell mirrors the two-unit close cell so the title stays centred.
        contentTable.add().width(preferredHeaderSize * 2);
        contentTable.add(titleLabel).width(preferredHeaderSize * 4).height(preferredHeaderSize);
        contentTable.add(closeTable).width(preferredHeaderSize * 2).height(preferredHeaderSize * 1);
        add(contentTable).width(getWidth()).pad(preferredHeaderSize / 4);
        row();
        // One unit of title plus a quarter unit of padding above and below: 100 + 25 + 25 = 150
        // for a 100-pixel unit.
        contentHeight = preferredHeaderSize * 1.25f + preferredHeaderSize / 4;
    }

    protected void savePreference(String name, String value) {
        // Both key and value go through GameConfig.encrypt, matching how LevelCompleteView stores
        // coins and powers; flush writes the change immediately.
        Preferences prefs = Gdx.app.getPreferences("preference");
        prefs.putString(GameConfig.encrypt(name), GameConfig.encrypt(value));
        prefs.flush();
    }
}
