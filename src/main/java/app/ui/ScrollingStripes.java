/*
 * Scrolls four thin vertical strips upward, two on the left edge and two on the right, only while
 * active, and fades the whole group in and out through setActive. The two strips on each side are
 * stacked end to end. act moves any strip that passes offsetY down by two strip heights, so each
 * pair keeps a gap-free span.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.assets.Assets;
import app.assets.GameScreen;

public class ScrollingStripes extends Group {

    /**
     * Indices 0 and 1 are the left pair and 2 and 3 the right pair.
     */
    private Image[] strips = new Image[4];
    private float speed = 500;
    private boolean active = false;

    public ScrollingStripes() {
        // The group is 2.2*offsetY tall, exactly two strips of 1.1*offsetY each.
        setSize(GameScreen.offsetX, GameScreen.offsetY * 2.2f);
        setPosition(0, 0);

        for (int i = 0; i < 4; i++) {
            strips[i] = new Image(Assets.INSTANCE.handles.levelSprites[25]);
            strips[i].setSize(GameScreen.offsetX * .025f, GameScreen.offsetY * 1.1f);
            addActor(strips[i]);
        }
        // The lower strip starts at offsetY - 2.2*offsetY, which is -1.2*offsetY, and its partner
        // sits right above it, so the top of the pair ends at offsetY.
        strips[0].setPosition(0, GameScreen.offsetY - getHeight());
        strips[1].setPosition(0, strips[0].getY() + strips[0].getHeight());

        strips[2].setPosition(GameScreen.offsetX - strips[2].getWidth(), GameScreen.offsetY - getHeight());
        strips[3].setPosition(GameScreen.offsetX - strips[3].getWidth(), strips[2].getY() + strips[2].getHeight());

        // The group starts fully transparent and stays hidden until setActive(true) fades it in.
        addAction(Actions.fadeOut(0));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (active)
            for (Actor actor : this.getChildren()) {
                // The move is frame-rate independent: at 500 units per second, a delta of .016
                // moves a strip 8 units.
                actor.setY(actor.getY() + speed * delta);
                // once a strip passes the top, move it back below its partner
                if (actor.getY() > GameScreen.offsetY) {
                    // With offsetY 1000 a strip is 1100 tall, so one at y 1005 jumps to 1005 -
                    // 2200 = -1195, just under its partner.
                    actor.setY(actor.getY() - actor.getHeight() * 2);
                }
            }
    }

    /**
     * Turning off both stops the scrolling, leaving the strips where they are, and fades the group
     * out over .2 s.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active)
            addAction(Actions.fadeIn(.2f));
        else
            addAction(Actions.fadeOut(.2f));
    }
}
