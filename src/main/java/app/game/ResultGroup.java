/*
 * Plays one result animation: a square image waits off-screen to the right, slides to the
 * horizontal center, runs a short series of sprite frames with a sound, then leaves. playAnimation
 * picks the first frame, the sound and the timings from state, which must be 0, 1 or 2.
 * frameAdvancer steps the shared frame field once per tick.
 */
package app.game;

import app.assets.Assets;
import app.assets.GameScreen;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ResultGroup extends Group {
	private Image image;
	private int frame;

	public ResultGroup() {
		setSize(GameScreen.offsetX, GameScreen.offsetX);
		setOrigin(getWidth() / 2, getHeight() / 2);
		setPosition(GameScreen.offsetX * 1.2f, GameScreen.offsetY / 2 - getHeight() / 2);
		image = new Image();
		image.setSize(getWidth(), getWidth());
		image.setPosition(0, 0);
		addActor(image);
	}

	public void playAnimation(String source, int state) 
	{
		// first animation frame for each result state
		int[] framerange = {36, 42, 48};
		// State 0 starts at frame 36, state 1 at 42 and state 2 at 48; after five advances, state
		// 0 ends on frame 41.
		frame = framerange[state];
		float delay =0;
		// The sound plays 3 s in for state 0 and 1.5 s in for states 1 and 2.
		if (state==1)
		{
			delay = 1.5f;
		}
		else if (state==0)
		{
			delay = 3;
		}
		else if (state==2)
		{
			delay = 1.5f;
		}

		Timer.schedule(new Timer.Task()
		{	
			@Override
			public void run() 
			{
				if(GameScreen.soundEnabled)
				{
					if (state==0)
						Assets.INSTANCE.handles.stick2Sound.play(GameScreen.volume*0.5f);
					else if (state==1)
						Assets.INSTANCE.handles.bomb2Sound.play(GameScreen.volume*0.5f);
					else
						Assets.INSTANCE.handles.ghostSound.play(GameScreen.volume*0.5f);
				}
			}
		}, delay);

		float restTime = 2;
		if (state==1)
			restTime = 1.25f;
		
		image.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[frame]));
		// Frames begin changing after 2.75 s, once every 0.05 s, five times, a quarter second in
		// all.
		image.addAction(Actions.sequence(Actions.delay(2.75f), Actions.repeat(5, 
				Actions.sequence(Actions.delay(0.05f), Actions.run(frameAdvancer)))));

		// Timeline for state 0: the image appears centered at 0.6 scale at 1.5 s, reaches full
		// size at 1.75 s and holds for 2 s (1.25 s for state 1). It grows to 1.5x by 4 s, then
		// jumps back to x = 1.2*offsetX at normal scale.
		addAction(Actions.sequence(Actions.delay(1.5f), Actions.scaleTo(0.6f, 0.6f), Actions.moveTo(GameScreen.offsetX / 2
				- getWidth() / 2, getY()), Actions.scaleTo(1, 1,
						0.25f), Actions.delay(restTime), Actions.scaleTo(1.5f,
								1.5f, 0.25f), Actions.moveTo(GameScreen.offsetX * 1.2f,
										getY()), Actions.scaleTo(1, 1, 0.25f)));
	}

	private Runnable frameAdvancer = new Runnable() {
		@Override
		public void run() {
			frame += 1;
			image.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[frame]));
		}
	};
}
