/*
 * Draws three empty star outlines with the middle one raised, each paired with a hidden filled
 * star. animateIn reveals as many filled stars as GameScreen.stars says, either flying them onto
 * their outlines or placing them there at once.
 */
package app.wordgame;

import app.assets.Assets;
import app.assets.GameScreen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class StarRating extends Group {
    private Image[] emptyStars = new Image[3];
    private Image[] filledStars = new Image[3];

    public StarRating(float dimension) {
        setPosition(GameScreen.offsetX, 0);
        setWidth(dimension * 3 + 2.4f);
        for (int t = 0; t < 3; t++) {
            emptyStars[t] = new Image(Assets.INSTANCE.handles.levelSprites[19]);
            emptyStars[t].setSize(dimension, dimension);
            emptyStars[t].setOrigin(getWidth() / 2, getHeight() / 2);
            // Stars step 1.05 dimensions apart; for dimension 100 they sit at x 0, 105 and 210,
            // and t % 3 == 1 lifts only the middle one, by 25.
            emptyStars[t].setPosition(t * dimension * 1.05f, 0);
            if (t % 3 == 1)
                emptyStars[t].setY(dimension * 0.25f);
            addActor(emptyStars[t]);
            filledStars[t] = new Image(Assets.INSTANCE.handles.levelSprites[20]);
            filledStars[t].setSize(dimension, dimension);
            filledStars[t].setOrigin(dimension / 2, dimension / 2);
            filledStars[t].setVisible(false);
            addActor(filledStars[t]);
        }
    }

    public void reset() {
        clearActions();
        clearChildren();
        // This removes every star image from the group, so nothing is drawn here after reset.
        clear();
    }
    public void animateIn(boolean animation){
        if (animation)
            for (int a=0;a<GameScreen.stars; a++) {
                // GameScreen.stars must be 0 to 3. Each star starts off the left edge at half
                // screen height, waits 0.25 seconds longer than the one before, shows at quarter
                // scale, then grows, flies to its outline and settles, one 0.2-second stage after
                // another.
                filledStars[a].setPosition(-filledStars[a].getWidth(), GameScreen.offsetY / 2);
                filledStars[a].addAction(Actions.sequence(Actions.delay(a*0.25f),Actions.scaleTo(.25f, 0.25f), Actions.show(),
                        Actions.scaleTo(1.5f, 1.5f, 0.2f), Actions.moveTo(emptyStars[a].getX(), emptyStars[a].getY(), 0.2f),
                        Actions.scaleTo(1f, 1f, 0.2f)));
            }
        else
            for (int a=0;a<GameScreen.stars; a++) {
                filledStars[a].setPosition(emptyStars[a].getX(), emptyStars[a].getY());
                filledStars[a].setVisible(true);
            }
    }
}
