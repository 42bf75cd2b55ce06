/*
 * Builds a two-row status strip: a level label with a bonus icon and a coin count on top, and a
 * row of twelve progress bars below. Bars start gray. setProgress recolors every bar at once from
 * a count. markAttempt colors one bar red or white and, 2.5 seconds later, marks the next bar
 * yellow as the current one, unless it was the last. setCount and setLevel only replace label
 * text, so callers pass strings that are already formatted.
 */
package app.game;

import app.assets.Assets;
import app.assets.GameScreen;
import app.text.Translator;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AttemptsTable extends Table
{
	private Image[] cells;
	private Label levelLabel;
	private Label countLabel;
	private Image bonusIcon;
	
	public AttemptsTable(float width, Translator translator)
	{
		// Twelve bars; the index<11 check in markAttempt and the loops in setProgress depend on
		// this length.
		cells = new Image[12];
		setSize(GameScreen.offsetX*0.8f, GameScreen.offsetX*0.8f/10);
		// Fourteen cell widths leave room for twelve bars plus their padding: each bar takes
		// cellSize + 2*cellSize/20 = 1.1 cellSize, so the twelve need 13.2.
		float cellSize = getWidth()/14;
		Table scoreTable = new Table();
		scoreTable.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[5]));
		LabelStyle scoreLabelStyle = new LabelStyle(Assets.INSTANCE.ram40Font, Color.WHITE);
		levelLabel = new Label("", scoreLabelStyle);
		Table labelTable2 = new Table();
		labelTable2.add(levelLabel);
		scoreTable.add(labelTable2).width(cellSize*6).padRight(cellSize*0.15f);
		bonusIcon = new Image(Assets.INSTANCE.handles.backgroundSprites[16]);
		// The origin is at the center of the 0.7-height icon, so the pulse in markAttempt scales
		// it in place.
		bonusIcon.setOrigin(getHeight()*0.35f, getHeight()*0.35f);
		scoreTable.add(bonusIcon).width(getHeight()*0.7f).height(getHeight()*0.7f);
		Table coinTable = new Table();
		coinTable.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[5]));
		countLabel = new Label(String.valueOf(GameScreen.coins), scoreLabelStyle);
		Table labelTable3 = new Table();
		labelTable3.add(countLabel);
		Image coinImage = new Image(Assets.INSTANCE.handles.backgroundSprites[11]);
		coinTable.add(labelTable3).width(cellSize*4);
		coinTable.add(coinImage).width(getHeight()*0.6f).height(getHeight()*0.6f);
		Table attemptsTable = new Table();
		for (int i=0; i<cells.length; i++)
		{
			cells[i] = new Image(Assets.INSTANCE.handles.backgroundSprites[12]);
			cells[i].setColor(Color.GRAY);
			attemptsTable.add(cells[i]).width(cellSize).height(cellSize/10).pad(cellSize/20);
		}
		add(scoreTable).width(getWidth()*0.57f).height(getHeight());
		add(coinTable).width(getWidth()*0.42f).height(getHeight());
		row();
		add(attemptsTable).width(getWidth()).colspan(2);
		// Grows the table by the bar height cellSize/10, because the size set at the start covered
		// only the top row.
		setHeight(getHeight()+cellSize/10);
	}

	public void markAttempt(int index, boolean right) 
	{
		if (!right)
			cells[index].setColor(Color.RED);
		else
		{
			cells[index].setColor(Color.WHITE);
			
			// Only a right answer pulses the bonus icon, starting a second after the bar turns
			// white; the scale goes from 1 to 1.5 and back over half a second.
			bonusIcon.addAction(Actions.sequence(Actions.delay(1), Actions.scaleTo(1.5f, 1.5f, 0.25f), Actions.scaleTo(1, 1, 0.25f)));
		}
		// highlight the next cell after a pause
		if (index<11)
			Timer.schedule(new Timer.Task()
			{
				@Override
				public void run() 
				{
					cells[index+1].setColor(Color.YELLOW);
				}
			}, 2.5f);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
	}

	/**
	 * count must lie from 0 to 11, because cells[count] is always written. Example: for count=3,
	 * bars 0-2 turn white, bar 3 yellow and bars 4-11 gray; for count=0 the white loop is skipped.
	 */
	public void setProgress(int count) 
	{
		if (count>0)
			for (int i=0; i<count; i++)
				cells[i].setColor(Color.WHITE);
		
		cells[count].setColor(Color.YELLOW);

		for (int i=count+1; i<cells.length; i++)
			cells[i].setColor(Color.GRAY);
	}
	public void setCount(String count) 
	{
		countLabel.setText(count);
	}
	public void setLevel(String level) 
	{
		levelLabel.setText(level);
	}
}
