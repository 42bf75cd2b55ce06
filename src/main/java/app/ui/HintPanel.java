/*
 * Builds a tutorial hint overlay: a bar with a centered message and a shaking pointer image above
 * it, all sized from the GameScreen layout values. The constructor must run first, since it
 * creates the label, pointer and bar that showMessage writes to. showMessage picks the text and
 * the pointer's x from the step given by wordLen and, for step 1, from the column. Every message
 * goes through the translator kept from the constructor.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.assets.Assets;
import app.assets.GameScreen;
import app.text.Translator;

public class HintPanel extends Group {
    private Label messageLabel;
    private Image pointer;
    private Table panel;
    private Translator translator;

    public HintPanel(Translator translator) {
        this.translator = translator;
        setPosition(GameScreen.offsetX * 1.1f, 0);
        // One tile width in screen units, found by dividing offsetX by tileWidth; the pointer's
        // size and its shake distance scale with it.
        float unit = GameScreen.offsetX / GameScreen.tileWidth;
        Label.LabelStyle labelStyle;
        // Narrow screens get the larger font: an offsetX of 540 with an offsetY of 1080 gives .5,
        // below .54, so sansBold38Font is used; anything at or above .54 gets sansBold33Font.
        if (GameScreen.offsetX / GameScreen.offsetY < .54f)
            labelStyle = new Label.LabelStyle(Assets.INSTANCE.sansBold38Font, Color.BLACK);
        else
            labelStyle = new Label.LabelStyle(Assets.INSTANCE.sansBold33Font, Color.BLACK);
        messageLabel = new Label("", labelStyle);
        messageLabel.setAlignment(Align.center);
        panel = new Table();
        // Transform must be on for the scaleTo actions in showMessage to change how the table
        // draws; without it scene2d ignores the table's scale.
        panel.setTransform(true);
        panel.setSize(GameScreen.offsetX, GameScreen.offsetX * .15f);
        panel.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[11]));
        panel.setPosition(0, 0);
        // The cell is as wide as the bar, so centered text is centered across the whole bar and
        // not just across its own width.
        panel.add(messageLabel).width(panel.getWidth());

        pointer = new Image(Assets.INSTANCE.handles.levelSprites[10]);
        pointer.setSize(unit * 4, unit * 4);
        pointer.setOrigin(pointer.getWidth() / 2, pointer.getHeight() / 2);
        // Centers the pointer horizontally and rests its bottom on the top edge of the bar.
        pointer.setPosition(GameScreen.offsetX / 2 - pointer.getWidth() / 2, panel.getHeight());
        // Three quick shakes, each half a unit left and back in .1 s, then a 2 s pause, repeated
        // forever; each shake ends where it began, so the x set by showMessage holds.
        pointer.addAction(Actions.forever(
                Actions.sequence(
                        Actions.repeat(3, Actions.sequence(Actions.moveBy(-unit * .5f, 0, .05f), Actions.moveBy(unit * .5f, 0, .05f))),
                        Actions.delay(2))));
        addActor(panel);
        addActor(pointer);
    }

    public float getPanelHeight() {
        return panel.getHeight();
    }

    /**
     * For step 1, columns 0 to 3 put the pointer at offsetX*(col+1)*.2, so column 2 gives
     * .6*offsetX; any other column keeps the old text and x but still runs the animations below.
     */
    public void showMessage(int col, int wordLen) {
        System.out.println(wordLen);
        if (wordLen == 1) {
            switch (col) {
                case 0:
                    messageLabel.setText(translator.translate("تار، حروف رو پنج ثانیه نگه میداره"));
                    pointer.setX(GameScreen.offsetX * (col + 1) * .2f);
                    break;
                case 1:
                    messageLabel.setText(translator.translate("فانوس، جواب رو بهت نشون میده"));
                    pointer.setX(GameScreen.offsetX * (col + 1) * .2f);
                    break;
                case 2:
                    messageLabel.setText(translator.translate("روح، حروف رو میکشه پایین"));
                    pointer.setX(GameScreen.offsetX * (col + 1) * .2f);
                    break;
                case 3:
                    messageLabel.setText(translator.translate("معجون، کلمه رو برات رد میکنه"));
                    pointer.setX(GameScreen.offsetX * (col + 1) * .2f);
                    break;
            }
            // The pointer is hidden at once and fades back in over .5 s after 1 s, while the bar
            // drops to half scale and grows back to full size over .25 s after the same 1 s delay,
            // so the two appear together.
            pointer.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(1), Actions.fadeIn(.5f)));
            panel.addAction(
                    Actions.sequence(Actions.scaleTo(.5f, .5f),
                            Actions.delay(1),
                            Actions.show(),
                            Actions.scaleTo(1f, 1f, .25f)));
        } else if (wordLen == 2) {
            messageLabel.setText(translator.translate("تایید کن و برو تو بازی"));
            pointer.setX(GameScreen.offsetX * .5f);
        } else if (wordLen == 3) {
            messageLabel.setText(translator.translate("یه کم صبر کن، آموزش قدرتی جدیده!"));
            // This x is relative to the group, which already sits 1.1*offsetX to the right.
            pointer.setX(GameScreen.offsetX * 1.1f);
        } else {
            pointer.setX(GameScreen.offsetX * .1f);
            messageLabel.setText(translator.translate("روی قدرتی کلیک کن تا ببینی چیکار می کنه!"));
        }
    }
}
