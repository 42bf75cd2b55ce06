/*
 * Shows a short sliding cut-in: a group as wide as the screen parks off the right edge until
 * play() jumps it to centre, holds it, and sends it back off screen. Meanwhile the square image
 * inside steps through background sprites 54 to 57. Each play() starts again from frame 54.
 */
package app.game;

import app.assets.Assets;
import app.assets.GameScreen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class SlidingAnimation extends Group {
    /**
     * Index into backgroundSprites; play() sets it to 54 and each frameAdvancer run adds one.
     */
    private int frame;
    private Image frameImage;

    public SlidingAnimation() {
        float tileWidth = GameScreen.offsetX;
        setSize(tileWidth, 0.58f * tileWidth);
        setOrigin(getWidth() / 2, getHeight() / 2);
        // Starts at 1.2 screen widths, out of view, with its bottom edge at the vertical centre.
        setPosition(GameScreen.offsetX * 1.2f, GameScreen.offsetY / 2);
        frameImage = new Image();
        // A square as tall as the group, centred across its width.
        frameImage.setSize(getHeight(), getHeight());
        frameImage.setPosition(getWidth() / 2 - frameImage.getWidth() / 2, 0);
        addActor(frameImage);
    }

    public void play() {
        frame = 54;
        frameImage.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[54]));
        // Frames 55, 56 and 57 appear at 0.15, 0.2 and 0.25 s, so play() ends on sprite 57.
        frameImage.addAction(Actions.sequence(Actions.delay(0.1f), Actions.repeat(3, Actions.sequence(Actions.delay(0.05f), Actions.run(frameAdvancer)))));
        // moveTo calls with no duration jump at once: centred at 0.1 s, gone again after a 0.35 s
        // hold.
        this.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveTo(GameScreen.offsetX / 2 - this.getWidth() / 2, this.getY()), Actions.delay(0.35f), Actions.moveTo(GameScreen.offsetX * 1.2f, this.getY())));
    }

    private Runnable frameAdvancer = new Runnable() {
        @Override
        public void run() {
            frame++;
            frameImage.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[frame]));
        }
    };
}
