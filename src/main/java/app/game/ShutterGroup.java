/*
 * Four shutter panels, two entering from the left and two from the right, close across the screen
 * and then open again. Each panel is twice offsetX wide. Even-indexed panels sit at the bottom and
 * odd ones 0.3*offsetY higher, so the two panels on each side overlap vertically. reset clears the
 * group's actions and removes the panels from it.
 */
package app.game;

import app.assets.Assets;
import app.assets.GameScreen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ShutterGroup extends Group 
{
	private Image[] slideImages;
	
	public ShutterGroup() 
	{
		slideImages = new Image[4];
		
		setPosition(0, 0);

		for (int i=0; i<4; i++)
		{
			slideImages[i] = new Image(Assets.INSTANCE.handles.levelSprites[15]);
			slideImages[i].setSize(GameScreen.offsetX*2, GameScreen.offsetY*0.75f);
			slideImages[i].setOrigin(slideImages[i].getWidth()/2, slideImages[i].getHeight()/2);
			
			// Panels 0 and 1 start fully left of zero at -2*offsetX; panels 2 and 3 start at x =
			// offsetX.
			if(i<2)
				slideImages[i].setX(-slideImages[i].getWidth());
			else
				slideImages[i].setX(GameScreen.offsetX);

			if(i%2==0)
				slideImages[i].setY(0);
			else
				slideImages[i].setY(GameScreen.offsetY*0.3f);
			
			addActor(slideImages[i]);
		}
	}

	public void reset() 
	{
		this.clearActions();
		this.clearChildren();
		this.clear();
	}
	
	/**
	 * Each panel moves 0.75*offsetX inward, waits delay seconds, and goes back over 0.5 s. Panels
	 * 1 and 2 move in over 0.75 s instead of 0.5, so they arrive after the other two.
	 */
	public void animate(float delay)
	{
		slideImages[0].addAction(Actions.sequence(
				Actions.moveBy(GameScreen.offsetX*0.75f, 0, 0.5f),	
				Actions.delay(delay),
				Actions.moveBy(-GameScreen.offsetX*0.75f, 0, 0.5f)));
		
		slideImages[1].addAction(Actions.sequence(
				Actions.moveBy(GameScreen.offsetX*0.75f, 0, 0.75f),	
				Actions.delay(delay),
				Actions.moveBy(-GameScreen.offsetX*0.75f, 0, 0.5f)));
		
		slideImages[2].addAction(Actions.sequence(
				Actions.moveBy(-GameScreen.offsetX*0.75f, 0, 0.75f),	
				Actions.delay(delay),
				Actions.moveBy(GameScreen.offsetX*0.75f, 0, 0.5f)));
		
		slideImages[3].addAction(Actions.sequence(
				Actions.moveBy(-GameScreen.offsetX*0.75f, 0, 0.5f),	
				Actions.delay(delay),
				Actions.moveBy(GameScreen.offsetX*0.75f, 0, 0.5f)));
	}

}
