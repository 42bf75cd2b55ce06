/*
 * Builds a layer of scene2d images that drift, fall, blink or fly across the screen, with the kind
 * chosen by a type string. configure passes the type to one create method, which adds count
 * Images, or a fixed number for happy and coins, and gives each a name. Each frame act first runs
 * the children's actions, then uses that name to find actors that have left their area or reached
 * an end marker, and gives them a new position and fresh actions so the effect keeps repeating.
 * The swarm type shares state across frames in swarmPassed, swarmRowA and swarmRowB so the flock
 * can regroup once all of it has flown by. dropHappy, gatherHappy, dropCoins and setSnowing start
 * or stop an effect on actors that configure has already built.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Iterator;

import app.assets.Assets;
import app.assets.GameScreen;
import com.badlogic.gdx.math.MathUtils;

/**
 * Positions and sizes scale with GameScreen.offsetX and GameScreen.offsetY, which are read each
 * time an actor is placed, so a change to them shows at the next spawn or respawn and not on
 * actors already moving.
 */
public class WeatherLayer extends Group {
    /**
     * Number of actors most create methods build. createHappy and createCoins ignore it and fill
     * their arrays instead. It is also the swarm regroup threshold in act.
     */
    private int count;
    /**
     * Fractions of offsetY for the swarm: swarmRowA picks the start band and swarmRowB the end
     * band, each from 0.6 to 0.8, with each band reaching 0.1 above its value.
     */
    private float swarmRowA;
    private float swarmRowB;
    /**
     * Type string given to configure. Several create methods reuse it as the actor name, which
     * ties those actors to a branch in act.
     */
    private String type;
    /**
     * Number of swarm crossings of the left edge counted since the last regroup; act compares it
     * with count.
     */
    private int swarmPassed = 0;
    /**
     * Filled by createHappy with 40 images that dropHappy and gatherHappy move; for any other type
     * the entries stay null.
     */
    private Image[] happyImages = new Image[40];
    /**
     * Base height for the birds2 start band. It is taken from offsetX when createBirds2 runs and
     * reused by act when birds2 respawn.
     */
    private float birdsBaseY;
    /**
     * Filled by createCoins. dropCoins works on these entries, so it expects a layer configured
     * with coins.
     */
    private Image[] coinImages = new Image[30];
    /**
     * Gates the respawn of leaf_v and snow actors in act; setSnowing changes it and fades the
     * snow.
     */
    private boolean snowing;

    /**
     * Builds the actors at once. snowing is set after configure but before any act call, so
     * falling leaves and snow respawn from the first frame.
     */
    public WeatherLayer(String type, int count) {
        setPosition(0.0f, 0.0f);
        configure(type, count);
        this.snowing = true;
    }

    private void createBirds2() {
        // Example: an offsetX of 800 gives 1335, so birds start between y 734.25 and 801.
        this.birdsBaseY = (GameScreen.offsetX * 1335.0f) / 800.0f;
        for (int i = 0; i < this.count; i++) {
            Image b1 = new Image(Assets.INSTANCE.handles.backgroundSprites[30]);
            float size = MathUtils.random(GameScreen.offsetX / 100.0f, GameScreen.offsetX / 60.0f);
            // alpha(0.5f) is an instant action, so the bird is half transparent from its first
            // frame.
            b1.addAction(Actions.alpha(0.5f));
            b1.setSize(size, 0.75f * size);
            b1.setOrigin(b1.getWidth() / 2.0f, b1.getHeight() / 2.0f);
            b1.setPosition(MathUtils.random(0.0f, GameScreen.offsetX * 0.5f), MathUtils.random(0.55f * this.birdsBaseY, this.birdsBaseY * 0.6f));
            // Squash and stretch between the two scales, 0.1 s each, gives a wing beat every 0.2
            // s, running alongside the flight sequence.
            Action flyAction = Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 0.3f, 0.1f), Actions.scaleTo(0.8f, 1.5f, 0.1f)));
            // Hidden for a random 0 to 10 s, the bird then flies right and up to offsetX + 100.
            // act respawns it once x passes offsetX + 50, which happens before this move ends.
            b1.addAction(Actions.sequence(Actions.hide(), Actions.delay(MathUtils.random(0.0f, 10.0f)), Actions.show(), Actions.moveTo(GameScreen.offsetX + 100.0f, MathUtils.random(0.6f * GameScreen.offsetY, GameScreen.offsetY * 0.95f), MathUtils.random(2.0f, 5.0f))));
            b1.addAction(flyAction);
            b1.setName("birds2");
            addActor(b1);
        }
    }

    private void createClouds() {
        for (int i = 0; i < this.count; i++) {
            Image cloud = new Image(Assets.INSTANCE.handles.levelSprites[29]);
            cloud.setOrigin(0.0f, 0.0f);
            // Width is 0.6 to 1.2 times offsetX and height a third of that. x starts off the right
            // edge, up to three screens out, so clouds enter one after another.
            float csize = MathUtils.random(0.6f * GameScreen.offsetX, 1.2f * GameScreen.offsetX);
            cloud.setSize(csize, csize / 3.0f);
            float cx = MathUtils.random(GameScreen.offsetX, 3.0f * GameScreen.offsetX);
            float cy = MathUtils.random(0.7f * GameScreen.offsetY, GameScreen.offsetY * 0.85f);
            cloud.setPosition(cx, cy);
            // The target is 50 units beyond the cloud's own width off the left edge. act respawns
            // at -width - 40, which the cloud reaches 10 units before the target while the move is
            // still running, so act clears the actions first.
            cloud.addAction(Actions.sequence(Actions.delay(MathUtils.random(0, 20)), Actions.moveTo((-cloud.getWidth()) - 50.0f, cloud.getY(), MathUtils.random(45, 60))));
            cloud.setName("cloud");
            addActor(cloud);
        }
    }

    private void createClouds2() {
        for (int i = 0; i < this.count; i++) {
            // random(1) returns 0 or 1, so the cloud uses sprite 26 or 27.
            Image cloud = new Image(Assets.INSTANCE.handles.levelSprites[MathUtils.random(1) + 26]);
            cloud.setOrigin(0.0f, 0.0f);
            float csize = MathUtils.random(0.6f * GameScreen.offsetX, 1.2f * GameScreen.offsetX);
            cloud.setSize(csize, csize / 3.0f);
            float cx = MathUtils.random(GameScreen.offsetX, 3.0f * GameScreen.offsetX);
            float cy = MathUtils.random(0.55f * GameScreen.offsetY, 0.65f * GameScreen.offsetY);
            cloud.setPosition(cx, cy);
            // Same path as createClouds, but in a lower band (0.55 to 0.65 of offsetY) and faster,
            // 15 to 30 whole seconds per crossing.
            cloud.addAction(Actions.sequence(Actions.delay(MathUtils.random(0, 20)), Actions.moveTo((-cloud.getWidth()) - 50.0f, cloud.getY(), MathUtils.random(15, 30))));
            cloud.setName("cloud2");
            addActor(cloud);
        }
    }

    private void createClouds3() {
        for (int i = 0; i < this.count; i++) {
            // random(1) + 13 picks sprite 13 or 14.
            Image cloud = new Image(Assets.INSTANCE.handles.levelSprites[MathUtils.random(1) + 13]);
            cloud.setOrigin(0.0f, 0.0f);
            float csize = MathUtils.random(0.35f * GameScreen.offsetX, 0.5f * GameScreen.offsetX);
            cloud.setSize(csize, csize / 2.0f);
            // x starts anywhere that keeps the whole cloud on screen, from 0 to offsetX - width.
            float cx = MathUtils.random(0.0f, GameScreen.offsetX - cloud.getWidth());
            float cy = MathUtils.random(0.7f * GameScreen.offsetY, GameScreen.offsetY * 0.85f);
            cloud.setPosition(cx, cy);
            // random(10) returns 0 to 10 inclusive, so 5 of the 11 values (6 to 10) send the cloud
            // left first and the others send it right. act then bounces it between the two edges.
            if (MathUtils.random(10) > 5) {
                // There is no delay, so the drift begins at once, and the duration covers the
                // whole trip whatever its length.
                cloud.addAction(Actions.moveTo(-5.0f, cloud.getY(), MathUtils.random(5, 20)));
            } else {
                cloud.addAction(Actions.moveTo((GameScreen.offsetX - cloud.getWidth()) + 5.0f, cloud.getY(), MathUtils.random(5, 20)));
            }
            cloud.setName("cloud3");
            addActor(cloud);
        }
    }

    private void createCoins() {
        // Loops over the array length, 30, not over count.
        for (int i = 0; i < this.coinImages.length; i++) {
            Image coin = new Image(Assets.INSTANCE.handles.backgroundSprites[11]);
            float size = MathUtils.random(GameScreen.offsetX / 30.0f, GameScreen.offsetX / 10.0f);
            coin.setSize(size, size);
            coin.setOrigin(coin.getWidth() / 2.0f, coin.getHeight() / 2.0f);
            // One full turn every 5 s, forever.
            coin.addAction(Actions.forever(Actions.rotateBy(360.0f, 5.0f)));
            // About 5 in 11 coins also pulse, squashing to 0.4 height over 0.25 s and back.
            if (MathUtils.random(10) > 5) {
                coin.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.4f, 0.25f), Actions.scaleTo(1.0f, 1.0f, 0.25f))));
            }
            // Parked at offsetX, 1.5 times offsetY, above the top edge, until dropCoins moves
            // them.
            coin.setPosition(GameScreen.offsetX, GameScreen.offsetY * 1.5f);
            this.coinImages[i] = coin;
            coin.setName("coins");
            addActor(coin);
        }
    }

    private void createDan() {
        for (int i = 0; i < this.count; i++) {
            Image dan = new Image(Assets.INSTANCE.handles.levelSprites[5]);
            float size = MathUtils.random(GameScreen.offsetX / 40.0f, GameScreen.offsetX / 10.0f);
            dan.setSize(size, size);
            dan.addAction(Actions.alpha(0.6f));
            dan.setOrigin(dan.getWidth() / 2.0f, dan.getHeight() / 2.0f);
            dan.addAction(Actions.forever(Actions.rotateBy(360.0f, 5.0f)));
            // dan drifts left across the screen and act recycles it. The other type that reaches
            // here, dan2, starts in the middle and drifts out on either side.
            if (this.type.equals("dan")) {
                // x starts between half a screen and two screens, so some dan actors are on screen
                // at once and others enter later.
                dan.setPosition(MathUtils.random(GameScreen.offsetX / 2.0f, GameScreen.offsetX * 2.0f), MathUtils.random(0.2f * GameScreen.offsetY, GameScreen.offsetY));
                dan.addAction(Actions.sequence(Actions.moveTo((-dan.getWidth()) - 50.0f, MathUtils.random(0.0f, GameScreen.offsetY), MathUtils.random(20, 45))));
            } else {
                // random(-10, 10) is inclusive, so 10 of the 21 values give 1 (rightward) and 11
                // give -1.
                int dir = MathUtils.random(-10, 10) > 0 ? 1 : -1;
                dan.setPosition(MathUtils.random(0.4f * GameScreen.offsetX, 0.6f * GameScreen.offsetX), MathUtils.random(0.5f * GameScreen.offsetY, GameScreen.offsetY * 0.75f));
                // fadeOut(0) hides it at once. After 5 to 30 s it fades in and moves one full
                // offsetX sideways over 30 to 40 s, rising by up to half the height when going
                // right and sinking when going left.
                dan.addAction(Actions.sequence(Actions.fadeOut(0.0f), Actions.delay(MathUtils.random(5.0f, 30.0f)), Actions.fadeIn(0.5f), Actions.moveBy(dir * GameScreen.offsetX, dir * MathUtils.random(0.5f * GameScreen.offsetY), MathUtils.random(30.0f, 40.0f))));
            }
            // The name is the type, dan or dan2, which selects the matching branch in act.
            dan.setName(this.type);
            addActor(dan);
        }
    }

    private void createDrops() {
        for (int i = 0; i < this.count; i++) {
            Image drop = new Image(Assets.INSTANCE.handles.backgroundSprites[17]);
            // Width is a tenth to a fifth of offsetX and height half the width.
            float size = MathUtils.random(GameScreen.offsetX / 10.0f, GameScreen.offsetX / 5.0f);
            drop.setSize(size, size / 2.0f);
            drop.setOrigin(drop.getWidth() / 2.0f, drop.getHeight() / 2.0f);
            drop.setPosition(MathUtils.random(0.2f * GameScreen.offsetX, 0.8f * GameScreen.offsetX), MathUtils.random(0.1f * GameScreen.offsetY, GameScreen.offsetY * 0.4f));
            // Hidden and shrunk to 0.2, it waits 5 to 30 s, grows back while fading in over 0.5 s,
            // fades out, then jumps to (-10, 0). That negative x is the signal act's drop branch
            // waits for to place it again.
            drop.addAction(Actions.sequence(Actions.fadeOut(0.0f), Actions.scaleTo(0.2f, 0.2f), Actions.delay(MathUtils.random(5.0f, 30.0f)), Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.5f), Actions.fadeIn(0.5f)), Actions.fadeOut(0.5f), Actions.moveTo(-10.0f, 0.0f)));
            // configure calls this method only for drop, so the name here is drop.
            drop.setName(this.type);
            addActor(drop);
        }
    }

    private void createDust() {
        for (int i = 0; i < this.count; i++) {
            Image dust = new Image(Assets.INSTANCE.handles.levelSprites[24]);
            // Width is one to two screens and height a tenth of it, giving long thin streaks low
            // on the screen, with y up to 0.3 of offsetY.
            float size = MathUtils.random(GameScreen.offsetX, 2.0f * GameScreen.offsetX);
            dust.setSize(size, size / 10.0f);
            dust.setOrigin(dust.getWidth() / 2.0f, dust.getHeight() / 2.0f);
            dust.setPosition(MathUtils.random(GameScreen.offsetX / 4.0f, GameScreen.offsetX * 2.0f), MathUtils.random(0.0f, GameScreen.offsetY * 0.3f));
            // Starts moving at once with no delay and crosses in 4 to 8 whole seconds; act then
            // sends it back to the right.
            dust.addAction(Actions.sequence(Actions.moveTo((-dust.getWidth()) - 50.0f, dust.getY(), MathUtils.random(4, 8))));
            dust.setName("dust");
            addActor(dust);
        }
    }

    private void createFallStars() {
        for (int i = 0; i < this.count; i++) {
            Image fallStar = new Image(Assets.INSTANCE.handles.levelSprites[22]);
            // Fixed length of an eighth of offsetX, with a thickness of a fifteenth of that
            // length.
            float size = GameScreen.offsetX / 8.0f;
            fallStar.addAction(Actions.alpha(0.15f));
            fallStar.setSize(size, size / 15.0f);
            fallStar.setOrigin(0.0f, fallStar.getHeight() / 2.0f);
            fallStar.setPosition(MathUtils.random(0.6f * GameScreen.offsetX, GameScreen.offsetX), MathUtils.random(0.6f * GameScreen.offsetY, GameScreen.offsetY * 0.85f));
            // The target x lies in the leftmost fifth of the screen and the target y at or above
            // the start, up to 0.9 of offsetY, so each streak heads up and left.
            float tx = MathUtils.random(0.0f, GameScreen.offsetX * 0.2f);
            // Example: a start of (800, 400) and a target of (100, 500) give atan2(-100, -700) of
            // about -171.9 degrees, so the rotation is about 351.9. That is a slight clockwise
            // tilt, with the tail trailing down and right behind the left end.
            float ty = MathUtils.random(fallStar.getY(), GameScreen.offsetY * 0.9f);
            // The rotation lines the streak up with its path from
            // the start point toward (tx, ty). The origin sits at the left middle, so it turns
            // about that end.
            fallStar.setRotation(180.0f - ((float) Math.atan2(fallStar.getY() - ty, tx - fallStar.getX()) * MathUtils.radiansToDegrees));
            // For actor i the wait is i*5 to i*20 s, so the first star (i = 0) streaks at once and
            // later ones are spread out. The 1 s flight ends with a fade and an instant jump to x
            // -50, which act detects to recycle the star.
            fallStar.addAction(Actions.sequence(Actions.fadeOut(0.0f), Actions.delay(MathUtils.random(i * 5.0f, i * 20.0f)), Actions.fadeIn(0.15f), Actions.moveTo(tx, ty, 1.0f), Actions.fadeOut(0.2f), Actions.moveTo(-50.0f, fallStar.getY())));
            fallStar.setName("fallstar");
            addActor(fallStar);
        }
    }

    private void createHappy() {
        // random(5) returns 0 to 5, one index for each of the six colours.
        Color[] colors = {Color.BLUE, Color.ORANGE, Color.CYAN, Color.YELLOW, Color.RED, Color.GREEN};
        // Fixed at 40 to match happyImages, whatever count is.
        for (int i = 0; i < 40; i++) {
            Image happy = new Image(Assets.INSTANCE.handles.levelSprites[34]);
            int r = MathUtils.random(5);
            happy.setColor(colors[r]);
            float size = MathUtils.random(GameScreen.offsetX / 30.0f, GameScreen.offsetX / 10.0f);
            happy.setSize(size, size);
            happy.setOrigin(happy.getWidth() / 2.0f, happy.getHeight() / 2.0f);
            happy.addAction(Actions.forever(Actions.rotateBy(360.0f, 5.0f)));
            if (MathUtils.random(10) > 5) {
                happy.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.4f, 0.25f), Actions.scaleTo(1.0f, 1.0f, 0.25f))));
            }
            // Parked above the screen, like the coins, until dropHappy starts the fall.
            happy.setPosition(GameScreen.offsetX, GameScreen.offsetY * 1.5f);
            happy.setName("happy");
            this.happyImages[i] = happy;
            addActor(happy);
        }
    }

    private void createKeshDrops() {
        for (int i = 0; i < this.count; i++) {
            Image keshdrop = new Image(Assets.INSTANCE.handles.backgroundSprites[18]);
            // Tall thin image: height a third of offsetY and width a twentieth of that height, for
            // example 160 by 8 when offsetY is 480.
            float size = GameScreen.offsetY / 3.0f;
            keshdrop.setSize(size / 20.0f, size);
            keshdrop.setOrigin(keshdrop.getWidth() / 2.0f, keshdrop.getHeight() / 2.0f);
            // Starts at the top edge, with x within the first 95 percent of the width.
            keshdrop.setPosition(MathUtils.random(0.0f, GameScreen.offsetX * 0.95f), GameScreen.offsetY);
            // A delay of i*5 to i*20 s staggers the actors, and the first falls at once. The fall
            // lasts 20 to 30 s and ends 50 below the bottom edge, where act recycles it.
            keshdrop.addAction(Actions.sequence(Actions.delay(MathUtils.random(i * 5.0f, i * 20.0f)), Actions.moveTo(keshdrop.getX(), (-keshdrop.getHeight()) - 50.0f, MathUtils.random(20.0f, 30.0f))));
            keshdrop.setName(this.type);
            addActor(keshdrop);
        }
    }

    private void createLeaves() {
        for (int i = 0; i < this.count; i++) {
            // random(15, 18) is inclusive, so it picks one of four sprites.
            Image leaf = new Image(Assets.INSTANCE.handles.levelSprites[MathUtils.random(15, 18)]);
            float size = MathUtils.random(GameScreen.offsetX / 70.0f, GameScreen.offsetX / 50.0f);
            leaf.setSize(size, size);
            leaf.setOrigin(leaf.getWidth() / 2.0f, leaf.getHeight() / 2.0f);
            leaf.addAction(Actions.forever(Actions.rotateBy(360.0f, 5.0f)));
            // Each branch sets the name act matches; configure sends only leaf_v and leaf_h here.
            if (this.type.equals("leaf_v")) {
                // Starts anywhere from mid-screen to a full screen above the top, so some leaves
                // are already falling on the first frame and more arrive later.
                leaf.setPosition(MathUtils.random(0.0f, GameScreen.offsetX), MathUtils.random(GameScreen.offsetY / 2.0f, GameScreen.offsetY * 2.0f));
                // Falls to 50 below the bottom edge, drifting sideways to any x from 0.2 screens
                // left of the screen to 0.2 screens right of it.
                leaf.addAction(Actions.sequence(Actions.moveTo(MathUtils.random((-GameScreen.offsetX) * 0.2f, GameScreen.offsetX * 1.2f), (-leaf.getHeight()) - 50.0f, MathUtils.random(20, 45))));
                leaf.setName("leaf_v");
            } else if (this.type.equals("leaf_h")) {
                // Starts between mid-screen and two screens to the right, in the band 0.2 to 0.75
                // of offsetY, and drifts left and down to a y in the lower half.
                leaf.setPosition(MathUtils.random(GameScreen.offsetX / 2.0f, GameScreen.offsetX * 2.0f), MathUtils.random(0.2f * GameScreen.offsetY, GameScreen.offsetY * 0.75f));
                leaf.addAction(Actions.sequence(Actions.moveTo((-leaf.getWidth()) - 50.0f, MathUtils.random(0.0f, GameScreen.offsetY * 0.5f), MathUtils.random(20, 45))));
                leaf.setName("leaf_h");
            }
            addActor(leaf);
        }
    }

    private void createMist() {
        for (int i = 0; i < this.count; i++) {
            Image mist = new Image(Assets.INSTANCE.handles.levelSprites[15]);
            mist.setOrigin(0.0f, 0.0f);
            // Very wide, two to three screens, and a third as tall. y runs from 0 to 0.2 of
            // offsetY because random(max) starts at 0.
            float size = MathUtils.random(2.0f * GameScreen.offsetX, 3.0f * GameScreen.offsetX);
            mist.setSize(size, size / 3.0f);
            mist.setPosition(MathUtils.random(GameScreen.offsetX, 3.0f * GameScreen.offsetX), MathUtils.random(0.2f * GameScreen.offsetY));
            mist.addAction(Actions.sequence(Actions.delay(MathUtils.random(1.0f, 5.0f)), Actions.moveTo((-mist.getWidth()) - 50.0f, mist.getY(), MathUtils.random(30, 45))));
            // Added after the move sequence but instant, so the mist sits at 0.1 alpha from its
            // first frame while the move still waits on its delay.
            mist.addAction(Actions.alpha(0.1f));
            mist.setName(this.type);
            addActor(mist);
        }
    }

    private void createRain() {
        for (int i = 0; i < this.count; i++) {
            Image rain = new Image(Assets.INSTANCE.handles.backgroundSprites[34]);
            float size = GameScreen.offsetY / 3.0f;
            rain.setSize(size / 20.0f, size);
            rain.setOrigin(rain.getWidth() / 2.0f, rain.getHeight() / 2.0f);
            rain.setPosition(MathUtils.random(0.0f, GameScreen.offsetX), GameScreen.offsetY);
            // After 0.5 to 10 s the streak crosses the whole screen in 0.25 s; act restarts it
            // once it is below -height.
            rain.addAction(Actions.sequence(Actions.delay(MathUtils.random(0.5f, 10.0f)), Actions.moveTo(rain.getX(), (-rain.getHeight()) - 50.0f, 0.25f)));
            rain.setName("rain");
            addActor(rain);
        }
    }

    private void createSnow() {
        for (int i = 0; i < this.count; i++) {
            Image flake = new Image(Assets.INSTANCE.handles.levelSprites[34]);
            // Flakes are a sixtieth to a thirty-fifth of offsetX wide.
            float size = MathUtils.random(GameScreen.offsetX / 60.0f, GameScreen.offsetX / 35.0f);
            flake.setSize(size, size);
            flake.setOrigin(flake.getWidth() / 2.0f, flake.getHeight() / 2.0f);
            flake.addAction(Actions.forever(Actions.rotateBy(360.0f, 5.0f)));
            // Same odds as the coins: random(10) > 5 holds for 5 of the 11 values.
            if (MathUtils.random(10) > 5) {
                flake.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.4f, 0.25f), Actions.scaleTo(1.0f, 1.0f, 0.25f))));
            }
            flake.setPosition(MathUtils.random(0.0f, GameScreen.offsetX), MathUtils.random(GameScreen.offsetY / 2.0f, GameScreen.offsetY * 2.0f));
            // The fall lasts 5 to 35 whole seconds, so flakes that start at the same height still
            // spread apart.
            flake.addAction(Actions.sequence(Actions.moveTo(MathUtils.random((-GameScreen.offsetX) * 0.2f, GameScreen.offsetX * 1.2f), (-flake.getHeight()) - 50.0f, MathUtils.random(5, 35))));
            flake.setName("snow");
            addActor(flake);
        }
    }

    private void createStars() {
        for (int i = 0; i < this.count; i++) {
            Image star = new Image(Assets.INSTANCE.handles.levelSprites[23]);
            float size = MathUtils.random(GameScreen.offsetX / 40.0f, GameScreen.offsetX / 20.0f);
            star.setSize(size, size);
            star.setOrigin(star.getWidth() / 2.0f, star.getHeight() / 2.0f);
            star.setPosition(MathUtils.random(0.1f * GameScreen.offsetX, GameScreen.offsetX * 0.85f), MathUtils.random(0.6f * GameScreen.offsetY, GameScreen.offsetY * 0.85f));
            // Hidden at once; the sequence below fades it back in, so each star starts invisible.
            star.addAction(Actions.fadeOut(0.0f));
            // Shrinks to 0.2 instantly, waits 3 to 10 s, grows to full size while fading in, then
            // shrinks to half while fading out over 1 s. The final jump to x -50 is the marker
            // act's star branch waits for.
            star.addAction(Actions.sequence(Actions.scaleTo(0.2f, 0.2f), Actions.delay(MathUtils.random(3.0f, 10.0f)), Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 1.0f), Actions.fadeIn(0.5f)), Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 1.0f), Actions.fadeOut(1.0f)), Actions.moveTo(-50.0f, star.getY())));
            star.setName("star");
            addActor(star);
        }
    }

    private void createSwarm() {
        // Each row is 0.5 plus 0.1 to 0.3, so 0.6 to 0.8 of offsetY. For example, 0.7 gives a
        // start band from 0.7 to 0.8 of the height.
        this.swarmRowA = 0.5f + MathUtils.random(0.1f, 0.3f);
        this.swarmRowB = 0.5f + MathUtils.random(0.1f, 0.3f);
        for (int i = 0; i < this.count; i++) {
            Image b1 = new Image(Assets.INSTANCE.handles.backgroundSprites[32]);
            float size = MathUtils.random(GameScreen.offsetX / 85.0f, GameScreen.offsetX / 65.0f);
            b1.setSize(size, 0.75f * size);
            b1.setOrigin(b1.getWidth() / 2.0f, b1.getHeight() / 2.0f);
            b1.addAction(Actions.alpha(0.6f));
            // Every bird starts in the same thin band, one to one and a half screens to the right,
            // so the flock stays together.
            b1.setPosition(MathUtils.random(GameScreen.offsetX, GameScreen.offsetX * 1.5f), MathUtils.random(GameScreen.offsetY * this.swarmRowA, GameScreen.offsetY * (this.swarmRowA + 0.1f)));
            // A 9 to 10 s crossing ends in the swarmRowB band, so the flock flies level, climbs or
            // sinks as a group.
            b1.addAction(Actions.sequence(Actions.moveTo((-b1.getWidth()) - 50.0f, MathUtils.random(GameScreen.offsetY * this.swarmRowB, GameScreen.offsetY * (this.swarmRowB + 0.1f)), MathUtils.random(9.0f, 10.0f))));
            // The flap and the move are separate actions, so act's clearActions removes both when
            // a bird is reset.
            b1.addAction(Actions.sequence(Actions.delay(MathUtils.random(0.2f)), Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 0.3f, 0.1f), Actions.scaleTo(0.8f, 1.5f, 0.1f)))));
            b1.setName("swarm");
            addActor(b1);
        }
    }

    private void createThorns() {
        for (int i = 0; i < this.count; i++) {
            Image thorn = new Image(Assets.INSTANCE.handles.levelSprites[21]);
            float size = MathUtils.random(GameScreen.offsetX / 20.0f, GameScreen.offsetX / 10.0f);
            thorn.setSize(size, size);
            thorn.setOrigin(thorn.getWidth() / 2.0f, thorn.getHeight() / 2.0f);
            // Spins once a second, five times faster than the other rotating images.
            thorn.addAction(Actions.forever(Actions.rotateBy(360.0f, 1.0f)));
            thorn.setPosition(MathUtils.random(GameScreen.offsetX, GameScreen.offsetX * 2.0f), MathUtils.random(0.2f * GameScreen.offsetY, GameScreen.offsetY * 0.5f));
            // After a 1 to 10 s wait it crosses to beyond the left edge in 1 to 5 whole seconds,
            // descending into the lower 0.35 of the height.
            thorn.addAction(Actions.sequence(Actions.delay(MathUtils.random(1.0f, 10.0f)), Actions.moveTo((-thorn.getWidth()) - 50.0f, MathUtils.random(0.0f, GameScreen.offsetY * 0.35f), MathUtils.random(1, 5))));
            thorn.setName("thorn");
            addActor(thorn);
        }
    }

    private void createVague() {
        for (int i = 0; i < this.count; i++) {
            // Same sprite as createDrops, but square here and tinted yellow.
            Image vague = new Image(Assets.INSTANCE.handles.backgroundSprites[17]);
            float size = MathUtils.random(GameScreen.offsetX / 10.0f, GameScreen.offsetX / 7.0f);
            vague.setSize(size, size);
            vague.addAction(Actions.alpha(0.25f));
            vague.setColor(Color.YELLOW);
            vague.setOrigin(vague.getWidth() / 2.0f, vague.getHeight() / 2.0f);
            vague.setPosition(MathUtils.random(0.25f * GameScreen.offsetX, GameScreen.offsetX * 0.75f), MathUtils.random(0.2f * GameScreen.offsetY, GameScreen.offsetY * 0.5f));
            // Fades in and straight back out, one second in all, then jumps to (-10, 0), the
            // marker act's vague branch uses to place it again.
            vague.addAction(Actions.sequence(Actions.fadeOut(0.0f), Actions.delay(MathUtils.random(5.0f, 30.0f)), Actions.fadeIn(0.5f), Actions.fadeOut(0.5f), Actions.moveTo(-10.0f, 0.0f)));
            vague.setName(this.type);
            addActor(vague);
        }
    }

    private void createWater() {
        for (int i = 0; i < this.count; i++) {
            Image water = new Image(Assets.INSTANCE.handles.levelSprites[25]);
            // random(float, float) accepts its two bounds in either order, so widths fall between
            // offsetX/17 and offsetX/15, for example 50 to about 56.7 when offsetX is 850.
            float size = MathUtils.random(GameScreen.offsetX / 15.0f, GameScreen.offsetX / 17.0f);
            // Very flat: the height is a twelfth of the width.
            water.setSize(size, size / 12.0f);
            water.setColor(Color.LIGHT_GRAY);
            water.setOrigin(water.getWidth() / 2.0f, water.getHeight() / 2.0f);
            water.addAction(Actions.alpha(0.25f));
            water.setPosition(MathUtils.random(0.1f * GameScreen.offsetX, GameScreen.offsetX * 0.85f), MathUtils.random(0.1f * GameScreen.offsetY, GameScreen.offsetY * 0.35f));
            water.addAction(Actions.fadeOut(0.0f));
            // Starts at half height, waits up to 3 s, stretches to full height while fading in,
            // flattens again while fading out, then jumps to x -50 so act respawns it elsewhere in
            // the lower band.
            water.addAction(Actions.sequence(Actions.scaleTo(1.0f, 0.5f), Actions.delay(MathUtils.random(0.0f, 3.0f)), Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 1.0f), Actions.fadeIn(0.5f)), Actions.parallel(Actions.scaleTo(1.0f, 0.5f, 1.0f), Actions.fadeOut(1.0f)), Actions.moveTo(-50.0f, water.getY())));
            water.setName("water");
            addActor(water);
        }
    }

    private void createBirds() {
        for (int i = 0; i < this.count; i++) {
            Image b1 = new Image(Assets.INSTANCE.handles.backgroundSprites[32]);
            // Larger than the swarm birds: a twenty-fifth to a tenth of offsetX.
            float size = MathUtils.random(GameScreen.offsetX / 25.0f, GameScreen.offsetX / 10.0f);
            b1.addAction(Actions.alpha(0.75f));
            b1.setSize(size, size * 0.75f);
            b1.setOrigin(b1.getWidth() / 2.0f, b1.getHeight() / 2.0f);
            b1.setPosition(MathUtils.random(GameScreen.offsetX, 2.0f * GameScreen.offsetX), MathUtils.random(0.6f * GameScreen.offsetY, GameScreen.offsetY * 0.9f));
            // Waits 5 to 40 s, then darts across in 0.75 to 1.25 s, ending 50 beyond the left
            // edge.
            b1.addAction(Actions.sequence(Actions.delay(MathUtils.random(5.0f, 40.0f)), Actions.moveTo((-b1.getWidth()) - 50.0f, MathUtils.random(0.5f * GameScreen.offsetY, GameScreen.offsetY * 0.8f), MathUtils.random(0.75f, 1.25f))));
            b1.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 0.3f, 0.1f), Actions.scaleTo(0.8f, 1.5f, 0.1f))));
            b1.setName("birds");
            addActor(b1);
        }
    }

    @Override
    public void act(float delta) {
        // super.act runs the children's actions first, so the checks below see positions after
        // this frame's movement, and instant end markers such as moveTo(-50, y) are caught in the
        // same frame.
        super.act(delta);
        Iterator<Actor> iterator = getChildren().iterator();
        // Counts fallstar actors in child order; the count sets their stagger on respawn.
        int fallStarIndex = 0;
        while (iterator.hasNext()) {
            // Each branch matches one actor name, and an actor whose name has no branch, such as
            // coins, is left alone. When snowing is false, leaf_v and snow match no branch either,
            // so once their fall ends they stay below the screen until snowing is turned on again.
            Actor actor = iterator.next();
            // falling leaves and snow only respawn while snowing is enabled
            if ((actor.getName().equals("leaf_v") || actor.getName().equals("snow")) && this.snowing) {
                // Respawn happens once the whole image is below y 0, which the fall passes on its
                // way to -height - 50.
                if (actor.getY() < (-actor.getHeight())) {
                    // clearActions also drops the rotation and the pulse, so both are added again
                    // below, with the pulse rolled afresh at 5 in 11 odds.
                    actor.clearActions();
                    actor.setPosition(MathUtils.random(0.0f, GameScreen.offsetX), MathUtils.random(GameScreen.offsetY, GameScreen.offsetY * 1.5f));
                    actor.addAction(Actions.forever(Actions.rotateBy(360.0f, 5.0f)));
                    if (MathUtils.random(10) > 5) {
                        actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.4f, 0.25f), Actions.scaleTo(1.0f, 1.0f, 0.25f))));
                    }
                    // fadeIn(0) restores full alpha after a setSnowing fade-out. The new fall
                    // starts above the top edge after up to 10 s and lasts 10 to 30 s.
                    actor.addAction(Actions.sequence(Actions.fadeIn(0.0f), Actions.delay(MathUtils.random(0.0f, 10.0f)), Actions.moveTo(MathUtils.random((-GameScreen.offsetX) * 0.2f, GameScreen.offsetX * 1.2f), (-actor.getHeight()) - 50.0f, MathUtils.random(10, 30))));
                }
            } else if (actor.getName().equals("leaf_h")) {
                // While the leaf is in the left fifth, another 0.5 s fade is queued on each frame
                // the check holds.
                if (actor.getX() < 0.2f * GameScreen.offsetX) {
                    actor.addAction(Actions.fadeOut(0.5f));
                }
                // The respawn threshold of -width - 40 is reached before the move target of -width
                // - 50.
                if (actor.getX() < (-actor.getWidth()) - 40.0f) {
                    actor.clearActions();
                    actor.setPosition(MathUtils.random(GameScreen.offsetX, GameScreen.offsetX * 2.0f), MathUtils.random(0.2f * GameScreen.offsetY, GameScreen.offsetY * 0.75f));
                    // Back to full alpha off-screen, after the fade near the left edge.
                    actor.addAction(Actions.fadeIn(0.0f));
                    actor.addAction(Actions.forever(Actions.rotateBy(360.0f, 5.0f)));
                    // Waits 3 to 15 s before the next pass, whereas the first pass started at
                    // once.
                    actor.addAction(Actions.sequence(Actions.delay(MathUtils.random(3.0f, 15.0f)), Actions.moveTo((-actor.getWidth()) - 50.0f, MathUtils.random(0.0f, GameScreen.offsetY * 0.5f), MathUtils.random(20, 45))));
                }
            } else if (actor.getName().equals("dan")) {
                // Same edge fade as leaf_h, in the left fifth of the screen.
                if (actor.getX() < 0.2f * GameScreen.offsetX) {
                    actor.addAction(Actions.fadeOut(0.5f));
                }
                if (actor.getX() < (-actor.getWidth()) - 40.0f) {
                    actor.clearActions();
                    // Respawn y can be anywhere from 0.2 of the height up to the top.
                    actor.setPosition(MathUtils.random(GameScreen.offsetX, GameScreen.offsetX * 2.0f), MathUtils.random(0.2f * GameScreen.offsetY, GameScreen.offsetY));
                    // Back to the alpha createDan gives, after the fade near the left edge.
                    actor.addAction(Actions.alpha(0.6f));
                    actor.addAction(Actions.forever(Actions.rotateBy(360.0f, 5.0f)));
                    actor.addAction(Actions.sequence(Actions.delay(MathUtils.random(3.0f, 15.0f)), Actions.moveTo((-actor.getWidth()) - 50.0f, MathUtils.random(0.0f, GameScreen.offsetY), MathUtils.random(20, 45))));
                }
            } else if (actor.getName().equals("vague")) {
                // The blink never moves it, so x turns negative at the (-10, 0) jump that ends the
                // sequence. That sequence has already finished, so no clearActions is needed.
                if (actor.getX() < 0.0f) {
                    actor.setPosition(MathUtils.random(0.25f * GameScreen.offsetX, GameScreen.offsetX * 0.75f), MathUtils.random(0.2f * GameScreen.offsetY, GameScreen.offsetY * 0.5f));
                    actor.addAction(Actions.sequence(Actions.fadeOut(0.0f), Actions.delay(MathUtils.random(5.0f, 30.0f)), Actions.fadeIn(0.5f), Actions.fadeOut(0.5f), Actions.moveTo(-10.0f, 0.0f)));
                }
            } else if (actor.getName().equals("dan2")) {
                // Fades out in the outer fifths on both sides, because dan2 can leave either way.
                if (actor.getX() < 0.2f * GameScreen.offsetX || actor.getX() > 0.8f * GameScreen.offsetX) {
                    actor.addAction(Actions.fadeOut(0.5f));
                }
                // Recycled once it is fully past either edge.
                if (actor.getX() < 0.0f || actor.getX() > GameScreen.offsetX) {
                    actor.clearActions();
                    int dir = MathUtils.random(-10, 10) > 0 ? 1 : -1;
                    actor.addAction(Actions.forever(Actions.rotateBy(360.0f, 5.0f)));
                    // moveTo with no duration jumps it back to the centre area at once. It then
                    // waits 5 to 30 s, fades in and drifts off a full screen width in a freshly
                    // rolled direction.
                    actor.addAction(Actions.sequence(Actions.moveTo(MathUtils.random(0.4f * GameScreen.offsetX, 0.6f * GameScreen.offsetX), MathUtils.random(0.5f * GameScreen.offsetY, GameScreen.offsetY * 0.75f)), Actions.delay(MathUtils.random(5.0f, 30.0f)), Actions.fadeIn(0.5f), Actions.moveBy(dir * GameScreen.offsetX, dir * MathUtils.random(0.5f * GameScreen.offsetY), MathUtils.random(30.0f, 40.0f))));
                }
            } else if (actor.getName().equals("birds")) {
                // Same placement and timing as createBirds; the flap is added again because
                // clearActions removed it.
                if (actor.getX() < (-actor.getWidth()) - 40.0f) {
                    actor.clearActions();
                    actor.setPosition(MathUtils.random(GameScreen.offsetX, 2.0f * GameScreen.offsetX), MathUtils.random(0.6f * GameScreen.offsetY, GameScreen.offsetY * 0.9f));
                    actor.addAction(Actions.sequence(Actions.delay(MathUtils.random(5.0f, 40.0f)), Actions.moveTo((-actor.getWidth()) - 50.0f, MathUtils.random(0.5f * GameScreen.offsetY, GameScreen.offsetY * 0.8f), MathUtils.random(0.75f, 1.25f))));
                    actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 0.3f, 0.1f), Actions.scaleTo(0.8f, 1.5f, 0.1f))));
                }
            } else if (actor.getName().equals("birds2")) {
                // birds2 fly right, so the test is on the right edge: x beyond offsetX + 50,
                // reached before the move ends at offsetX + 100.
                if (actor.getX() > 50.0f + GameScreen.offsetX) {
                    actor.clearActions();
                    // The x range here reaches 0.6 of offsetX, against 0.5 at creation.
                    actor.setPosition(MathUtils.random(0.0f, GameScreen.offsetX * 0.6f), MathUtils.random(0.55f * this.birdsBaseY, this.birdsBaseY * 0.6f));
                    // hide() keeps the bird invisible during the 2 to 10 s wait, and show() makes
                    // it visible just before the flight.
                    actor.addAction(Actions.sequence(Actions.hide(), Actions.delay(MathUtils.random(2.0f, 10.0f)), Actions.show(), Actions.moveTo(GameScreen.offsetX + 100.0f, MathUtils.random(0.6f * GameScreen.offsetY, GameScreen.offsetY * 0.95f), MathUtils.random(2.0f, 5.0f))));
                    actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 0.3f, 0.1f), Actions.scaleTo(0.8f, 1.5f, 0.1f))));
                }
            } else if (actor.getName().equals("swarm")) {
                if (actor.getX() < (-actor.getWidth()) - 40.0f) {
                    // Counted on every frame the actor stays beyond the edge. An actor reset in
                    // the else branch is moved back to the right and is not counted again.
                    this.swarmPassed++;
                    // The first crossing only picks new rows and leaves the actor where it is, so
                    // that actor is counted again next frame and is reset then.
                    if (this.swarmPassed == 1) {
                        this.swarmRowA = 0.5f + MathUtils.random(0.1f, 0.3f);
                        this.swarmRowB = 0.5f + MathUtils.random(0.1f, 0.3f);
                    } else {
                        // A reset bird gets a new size (offsetX/80 to offsetX/65), loses all
                        // actions and waits right of the screen in the new swarmRowA band until
                        // the regroup below gives it a move.
                        float size = MathUtils.random(GameScreen.offsetX / 80.0f, GameScreen.offsetX / 65.0f);
                        actor.setSize(size, 0.75f * size);
                        actor.setOrigin(actor.getWidth() / 2.0f, actor.getHeight() / 2.0f);
                        actor.clearActions();
                        actor.setPosition(MathUtils.random(GameScreen.offsetX, GameScreen.offsetX * 1.5f), MathUtils.random(GameScreen.offsetY * this.swarmRowA, GameScreen.offsetY * (this.swarmRowA + 0.1f)));
                    }
                }
            } else if (actor.getName().equals("rain")) {
                if (actor.getY() < (-actor.getHeight())) {
                    actor.clearActions();
                    actor.setPosition(MathUtils.random(0.0f, GameScreen.offsetX), GameScreen.offsetY);
                    // Uses the new x from setPosition, so the streak falls straight down.
                    actor.addAction(Actions.sequence(Actions.delay(MathUtils.random(0.5f, 10.0f)), Actions.moveTo(actor.getX(), (-actor.getHeight()) - 50.0f, 0.25f)));
                }
            } else if (actor.getName().equals("thorn")) {
                if (actor.getX() < (-actor.getWidth()) - 40.0f) {
                    actor.clearActions();
                    // The spin is added again because clearActions removed it; the respawn repeats
                    // createThorns' placement and timing.
                    actor.addAction(Actions.forever(Actions.rotateBy(360.0f, 1.0f)));
                    actor.setPosition(MathUtils.random(GameScreen.offsetX, GameScreen.offsetX * 2.0f), MathUtils.random(0.2f * GameScreen.offsetY, GameScreen.offsetY * 0.5f));
                    actor.addAction(Actions.sequence(Actions.delay(MathUtils.random(1.0f, 10.0f)), Actions.moveTo((-actor.getWidth()) - 50.0f, MathUtils.random(0.0f, GameScreen.offsetY * 0.35f), MathUtils.random(1, 5))));
                }
            } else if (actor.getName().equals("fallstar")) {
                // Incremented before the check, so the first fallstar in child order gets 1 and a
                // 5 to 10 s wait, and the third gets 15 to 30 s.
                fallStarIndex++;
                // The flight target tx lies between 0 and 0.2 of offsetX, so x drops below -40
                // only at the final jump to -50.
                if (actor.getX() < -40.0f) {
                    actor.clearActions();
                    actor.setPosition(MathUtils.random(0.6f * GameScreen.offsetX, GameScreen.offsetX), MathUtils.random(0.6f * GameScreen.offsetY, GameScreen.offsetY * 0.85f));
                    float tx = MathUtils.random(0.0f, GameScreen.offsetX * 0.2f);
                    // Same path and rotation rule as createFallStars, rolled again.
                    float ty = MathUtils.random(actor.getY(), GameScreen.offsetY * 0.9f);
                    actor.setRotation(180.0f - ((float) Math.atan2(actor.getY() - ty, tx - actor.getX()) * MathUtils.radiansToDegrees));
                    actor.addAction(Actions.sequence(Actions.fadeOut(0.0f), Actions.delay(MathUtils.random(fallStarIndex * 5.0f, fallStarIndex * 10.0f)), Actions.fadeIn(0.15f), Actions.moveTo(tx, ty, 1.0f), Actions.fadeOut(0.2f), Actions.moveTo(-50.0f, actor.getY())));
                }
            } else if (actor.getName().equals("star")) {
                // As with the fall stars, -50 is the end marker. The new sequence lacks
                // createStars' fadeOut(0) because the last fade already left alpha at 0.
                if (actor.getX() < -40.0f) {
                    actor.clearActions();
                    actor.setPosition(MathUtils.random(0.1f * GameScreen.offsetX, GameScreen.offsetX * 0.85f), MathUtils.random(0.6f * GameScreen.offsetY, GameScreen.offsetY * 0.85f));
                    actor.addAction(Actions.sequence(Actions.scaleTo(0.2f, 0.2f), Actions.delay(MathUtils.random(3.0f, 10.0f)), Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 1.0f), Actions.fadeIn(0.5f)), Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 1.0f), Actions.fadeOut(1.0f)), Actions.moveTo(-50.0f, actor.getY())));
                }
            } else if (actor.getName().equals("dust")) {
                if (actor.getX() < (-actor.getWidth()) - 40.0f) {
                    actor.clearActions();
                    actor.setPosition(MathUtils.random(GameScreen.offsetX, 2.0f * GameScreen.offsetX), MathUtils.random(0.0f, GameScreen.offsetY * 0.3f));
                    // Dust restarts at once with no delay, from one to two screens to the right.
                    actor.addAction(Actions.sequence(Actions.moveTo((-actor.getWidth()) - 50.0f, actor.getY(), MathUtils.random(4, 8))));
                }
            } else if (actor.getName().equals("water")) {
                // The previous fadeOut already left alpha at 0, so the next blink starts hidden
                // without an extra fade.
                if (actor.getX() < -40.0f) {
                    actor.clearActions();
                    actor.setPosition(MathUtils.random(0.1f * GameScreen.offsetX, GameScreen.offsetX * 0.85f), MathUtils.random(0.1f * GameScreen.offsetY, GameScreen.offsetY * 0.35f));
                    actor.addAction(Actions.sequence(Actions.scaleTo(1.0f, 0.5f), Actions.delay(MathUtils.random(0.0f, 3.0f)), Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 1.0f), Actions.fadeIn(0.5f)), Actions.parallel(Actions.scaleTo(1.0f, 0.5f, 1.0f), Actions.fadeOut(1.0f)), Actions.moveTo(-50.0f, actor.getY())));
                }
            } else if (actor.getName().equals("cloud")) {
                if (actor.getX() < (-actor.getWidth()) - 40.0f) {
                    actor.clearActions();
                    // Respawns just beyond the right edge, at offsetX + 50, rather than up to
                    // three screens out as at creation, with a 0 to 20 s wait.
                    actor.setPosition(GameScreen.offsetX + 50.0f, MathUtils.random(0.7f * GameScreen.offsetY, GameScreen.offsetY * 0.85f));
                    actor.addAction(Actions.sequence(Actions.delay(MathUtils.random(0.0f, 20.0f)), Actions.moveTo((-actor.getWidth()) - 50.0f, actor.getY(), MathUtils.random(45, 60))));
                }
            } else if (actor.getName().equals("cloud2")) {
                if (actor.getX() < (-actor.getWidth()) - 40.0f) {
                    actor.clearActions();
                    actor.setPosition(GameScreen.offsetX + 50.0f, MathUtils.random(0.55f * GameScreen.offsetY, 0.65f * GameScreen.offsetY));
                    actor.addAction(Actions.sequence(Actions.delay(MathUtils.random(0.0f, 20.0f)), Actions.moveTo((-actor.getWidth()) - 50.0f, actor.getY(), MathUtils.random(15, 30))));
                }
            } else if (actor.getName().equals("cloud3")) {
                // Within 1.25 widths of the right edge the cloud turns left. The turn fires before
                // the rightward target of offsetX - width + 5 is reached.
                if (actor.getX() > GameScreen.offsetX - (1.25f * actor.getWidth())) {
                    actor.clearActions();
                    // While the cloud stays in this band, the move is replaced on each frame by a
                    // new one of random length until the cloud has left the band.
                    actor.addAction(Actions.moveTo(-5.0f, actor.getY(), MathUtils.random(5, 20)));
                }
                // Mirror test on the left: x below a quarter of the width, which the leftward move
                // to -5 crosses first.
                if (actor.getX() < 0.25f * actor.getWidth()) {
                    actor.clearActions();
                    actor.addAction(Actions.moveTo((GameScreen.offsetX - actor.getWidth()) + 5.0f, actor.getY(), MathUtils.random(5, 20)));
                }
            } else if (actor.getName().equals("drop")) {
                // As with vague, the (-10, 0) jump at the end of the sequence is what makes x
                // negative.
                if (actor.getX() < 0.0f) {
                    actor.setPosition(MathUtils.random(0.2f * GameScreen.offsetX, GameScreen.offsetX * 0.8f), MathUtils.random(0.1f * GameScreen.offsetY, GameScreen.offsetY * 0.4f));
                    actor.addAction(Actions.sequence(Actions.fadeOut(0.0f), Actions.scaleTo(0.2f, 0.2f), Actions.delay(MathUtils.random(5.0f, 30.0f)), Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.5f), Actions.fadeIn(0.5f)), Actions.fadeOut(0.5f), Actions.moveTo(-10.0f, 0.0f)));
                }
            } else if (actor.getName().equals("keshdrop")) {
                // In the lower fifth of the height a 1 s fade is queued on each frame, so the
                // actor is gone before it leaves the screen.
                if (actor.getY() < 0.2f * GameScreen.offsetY) {
                    actor.addAction(Actions.fadeOut(1.0f));
                }
                if (actor.getY() < (-actor.getHeight())) {
                    actor.clearActions();
                    actor.setPosition(MathUtils.random(0.0f, GameScreen.offsetX * 0.95f), GameScreen.offsetY);
                    // fadeIn(0) undoes the lower-fifth fade only after the 5 to 20 s wait, so the
                    // actor sits invisible at the top until then.
                    actor.addAction(Actions.sequence(Actions.delay(MathUtils.random(5.0f, 20.0f)), Actions.fadeIn(0.0f), Actions.moveTo(actor.getX(), (-actor.getHeight()) - 50.0f, MathUtils.random(20.0f, 30.0f))));
                }
            } else if (actor.getName().equals("mist")) {
                if (actor.getX() < (-actor.getWidth()) - 40.0f) {
                    actor.clearActions();
                    // Mist restarts one to three screens to the right, with a 1 to 5 s wait.
                    actor.setPosition(MathUtils.random(GameScreen.offsetX, 3.0f * GameScreen.offsetX), MathUtils.random(0.2f * GameScreen.offsetY));
                    actor.addAction(Actions.sequence(Actions.delay(MathUtils.random(1.0f, 5.0f)), Actions.moveTo((-actor.getWidth()) - 50.0f, actor.getY(), MathUtils.random(30, 45))));
                }
            } else if (actor.getName().equals("happy") && actor.getY() < ((-actor.getHeight()) - 40.0f)) {
                // clearActions also removes the spin and pulse that createHappy added, so
                // respawned images fall without turning.
                actor.clearActions();
                actor.setPosition(MathUtils.random(0.0f, GameScreen.offsetX), MathUtils.random(GameScreen.offsetY, GameScreen.offsetY * 2.0f));
                actor.addAction(Actions.sequence(Actions.fadeIn(0.0f), Actions.moveTo(MathUtils.random((-GameScreen.offsetX) * 0.2f, GameScreen.offsetX * 1.2f), (-actor.getHeight()) - 50.0f, MathUtils.random(1.0f, 3.0f))));
            }
        }
        // The regroup is driven only by swarmPassed. lowerGroupSize is drawn from 2 up to count /
        // 3 with integer division, so a count of 9 gives a lower group of 2 or 3. The first actor
        // is counted twice, so the whole swarm has passed once swarmPassed goes past count.
        if (this.swarmPassed > this.count) {
            // once the whole swarm has passed, send a small group along a lower row and the rest along the usual one
            int lowerGroupSize = MathUtils.random(2, this.count / 3);
            // Reset before the loop, so the next round counts from zero as the birds fly off
            // again.
            this.swarmPassed = 0;
            // Each group gets one shared wait of 7 to 20 whole seconds, so its birds leave
            // together.
            float lowerGroupDelay = MathUtils.random(7, 20);
            float upperGroupDelay = MathUtils.random(7, 20);
            Iterator<Actor> swarmIterator = getChildren().iterator();
            int swarmIndex = 0;
            while (swarmIterator.hasNext()) {
                Actor actor2 = swarmIterator.next();
                // Only swarm actors are counted, so swarmIndex follows child order among them and
                // the first lowerGroupSize of them form the lower group.
                if (actor2.getName().equals("swarm")) {
                    if (swarmIndex < lowerGroupSize) {
                        // The lower group ends in a band 0.1 to 0.2 of the height below swarmRowB.
                        // For example, a swarmRowA of 0.7 gives a start between 0.5 and 0.6 of
                        // offsetY on the next line.
                        actor2.addAction(Actions.sequence(Actions.delay(lowerGroupDelay), Actions.moveTo((-actor2.getWidth()) - 50.0f, MathUtils.random(GameScreen.offsetY * (this.swarmRowB - 0.2f), GameScreen.offsetY * (this.swarmRowB - 0.1f)), MathUtils.random(9.0f, 10.0f))));
                        // The moveTo takes its start point when it begins after the delay, so this
                        // setPosition decides where the bird starts.
                        actor2.setPosition(MathUtils.random(GameScreen.offsetX, GameScreen.offsetX * 1.5f), MathUtils.random(GameScreen.offsetY * (this.swarmRowA - 0.2f), GameScreen.offsetY * (this.swarmRowA - 0.1f)));
                    } else {
                        // The other birds keep the swarmRowA position they got when reset and end
                        // in the swarmRowB band.
                        actor2.addAction(Actions.sequence(Actions.delay(upperGroupDelay), Actions.moveTo((-actor2.getWidth()) - 50.0f, MathUtils.random(GameScreen.offsetY * this.swarmRowB, GameScreen.offsetY * (this.swarmRowB + 0.1f)), MathUtils.random(9.0f, 10.0f))));
                    }
                    // The flap was removed by the clearActions above and must be added again. The
                    // random delay of up to 0.2 s keeps the wing beats of the swarm out of step.
                    actor2.addAction(Actions.sequence(Actions.delay(MathUtils.random(0.2f)), Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 0.3f, 0.1f), Actions.scaleTo(0.8f, 1.5f, 0.1f)))));
                    swarmIndex++;
                }
            }
        }
    }

    public void dropHappy() {
        // Entries exist only after createHappy. Existing actions such as the spin are kept and the
        // 1 to 3 s fall is added to them, after which act recycles each image that falls below the
        // screen.
        for (Image actor : this.happyImages) {
            actor.setPosition(MathUtils.random(0.0f, GameScreen.offsetX), MathUtils.random(GameScreen.offsetY, GameScreen.offsetY * 2.0f));
            actor.addAction(Actions.sequence(Actions.fadeIn(0.0f), Actions.moveTo(MathUtils.random((-GameScreen.offsetX) * 0.2f, GameScreen.offsetX * 1.2f), (-actor.getHeight()) - 50.0f, MathUtils.random(1.0f, 3.0f))));
        }
    }

    /**
     * Fades only actors named snow. leaf_v actors are gated by the flag in act but are not faded
     * here.
     */
    public void setSnowing(boolean snowing) {
        this.snowing = snowing;
        Iterator<Actor> iterator = getChildren().iterator();
        while (iterator.hasNext()) {
            Actor actor = iterator.next();
            if (actor.getName().equals("snow")) {
                if (snowing) {
                    // fadeIn reaches full alpha over 1 s, and flakes already below the screen are
                    // respawned by act on the next frame.
                    actor.addAction(Actions.fadeIn(1.0f));
                } else {
                    actor.addAction(Actions.fadeOut(1.0f));
                }
            }
        }
    }

    public void dropCoins() {
        // Coins have no branch in act, so after one fall of 0.5 to 2 s, with their spin kept, they
        // stay below the screen until dropCoins is called again.
        for (Image coin : this.coinImages) {
            coin.setPosition(MathUtils.random(0.0f, GameScreen.offsetX), MathUtils.random(GameScreen.offsetY, GameScreen.offsetY * 2.0f));
            coin.addAction(Actions.sequence(Actions.fadeIn(0.0f), Actions.moveTo(MathUtils.random((-GameScreen.offsetX) * 0.2f, GameScreen.offsetX * 1.2f), (-coin.getHeight()) - 50.0f, MathUtils.random(0.5f, 2.0f))));
        }
    }

    public void configure(String type, int count) {
        // Children from an earlier call are kept and the new actors are added beside them; a type
        // with no matching branch adds nothing.
        this.type = type;
        this.count = count;
        // Restarts the swarm count for the new set.
        this.swarmPassed = 0;
        if (type.equals("leaf_v") || type.equals("leaf_h")) {
            createLeaves();
        } else if (type.equals("birds")) {
            createBirds();
        } else if (type.equals("birds2")) {
            createBirds2();
        } else if (type.equals("swarm")) {
            createSwarm();
        } else if (type.equals("rain")) {
            createRain();
        } else if (type.equals("snow")) {
            createSnow();
        } else if (type.equals("thorn")) {
            createThorns();
        } else if (type.equals("fallstar")) {
            createFallStars();
        } else if (type.equals("star")) {
            createStars();
        } else if (type.equals("dust")) {
            createDust();
        } else if (type.equals("water")) {
            createWater();
        } else if (type.equals("dan") || type.equals("dan2")) {
            createDan();
        } else if (type.equals("cloud")) {
            createClouds();
        } else if (type.equals("cloud2")) {
            createClouds2();
        } else if (type.equals("cloud3")) {
            createClouds3();
        } else if (type.equals("vague")) {
            createVague();
        } else if (type.equals("drop")) {
            createDrops();
        } else if (type.equals("keshdrop")) {
            createKeshDrops();
        } else if (type.equals("mist")) {
            createMist();
        } else if (type.equals("happy")) {
            createHappy();
        } else if (type.equals("coins")) {
            createCoins();
        }
    }

    public void resetLayer() {
        // Removes the group's own actions and every child. happyImages and coinImages still refer
        // to the removed images afterwards.
        clearActions();
        clearChildren();
        clear();
    }

    public void gatherHappy() {
        for (Image actor : this.happyImages) {
            // clearActions stops the fall, spin and pulse. The image fades out in 0.25 s, then
            // jumps back to the spot above the screen where createHappy parked it.
            actor.clearActions();
            actor.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.moveTo(GameScreen.offsetX, GameScreen.offsetY * 1.5f)));
        }
    }
}
