/*
 * Builds a panel with its close icon hidden and two stacked buttons, both reporting to the single
 * click listener the caller passes in. The actor names set here are what tell the two buttons
 * apart on that shared listener. The panel, the default button style and the text translator come
 * from BasePanel. Only the second button style and a larger label font are set up here.
 */
package app.wordgame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import app.ui.BasePanel;
import app.assets.Assets;
import app.assets.GameScreen;

public class GameOverDialog extends BasePanel {


    private TextButton exitButton, resetButton;
    protected TextButton.TextButtonStyle buttonStyle3;

    public GameOverDialog(ClickListener clickListener){

        super(GameScreen.offsetX, GameScreen.offsetX * 0.85f, "پاس نشدی");
        closeIcon.setVisible(false);

        // Sizes follow the panel width. At a width of 1000 the buttons are 600 wide, the upper one
        // is 200 tall, and the lower one is 360 by 150.
        float buttonWidth = this.getWidth() * 0.6f;
        float buttonHeight = buttonWidth * 0.25f;

        textStyle = new Label.LabelStyle(Assets.INSTANCE.ram40Font, Color.WHITE);

        buttonStyle3 = new TextButton.TextButtonStyle();
        buttonStyle3.font = Assets.INSTANCE.ram30Font;
        buttonStyle3.fontColor = Color.WHITE;
        buttonStyle3.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[28]));

        exitButton = new TextButton(translator.translate("صفحه اصلی"), buttonStyle);
        exitButton.setName("exitGame");
        exitButton.addListener(clickListener);

        // The leading spaces push the right-aligned label text toward the right edge of the
        // button.
        resetButton = new TextButton(translator.translate("       شانس مجدد"), buttonStyle3);
        resetButton.getLabel().setAlignment(Align.right);
        resetButton.setName("reset_video");
        resetButton.addListener(clickListener);

        add(resetButton).width(buttonWidth).height(buttonWidth / 3f).padTop(buttonHeight*0.35f);
        row();
        add(exitButton).width(buttonWidth*0.6f).height(buttonHeight).padTop(buttonHeight*0.75f);

    }
}
