/*
 * Shows the current word as a row of reusable letter tiles above a meaning button, with a help
 * button and a power ("fall") button centred on that button's two ends. setWord sizes and fills
 * the row for a word length, and showLetter, clearTile and resetTilesDelayed change single tiles.
 * playFlash animates overlay images over the row, and slideIn, slideOut and slideOutRight move the
 * panel on and off screen while scaling the side buttons. act advances all actions only while
 * GameScreen.status is RUNNING or STARTING. In those phases it also tints the buttons from the
 * coin count and the power stock, and it runs the help button's sprite blink that shakeHelp arms.
 */
package app.game;

import com.badlogic.gdx.utils.Timer;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameScreen;
import app.text.Translator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class WordHintPanel extends Group
{
	/**
	 * tileSize is derived from GameScreen.offsetX (a twelfth, or a sixteenth for long words) and
	 * sizes every tile; blinkTimer accumulates delta seconds between help-sprite swaps.
	 */
	private float tileSize, blinkTimer;
	/**
	 * hintState is -1 until shakeHelp sets it to 1, after which act alternates it between 1 and 2;
	 * currentWordIndex indexes GameConfig.powers and starts at 0, so act reads powers[0] until
	 * setFallItem sets it.
	 */
	private int hintState, currentWordIndex;
	private Translator translator; 
	
	private Image hintFlash, errorFlash, helpButton, fallIcon;
	private TextButton meaningButton;
	/**
	 * Twelve tile groups reused for every word; child 0 is the tile background and child 1 the
	 * letter image, and every method here depends on that child order.
	 */
	private Group[] letterTiles;
	private Group fallButton;
	private Table tileRow;
	private Label countLabel;

	/**
	 * All children are built once; the same listener goes to the help and fall buttons, which it
	 * can tell apart by actor name.
	 */
	public WordHintPanel(ClickListener listener, Translator translator)
	{
		this.translator = translator;
		hintState = -1;
		blinkTimer = 0f;
		letterTiles = new Group[12];
		
		tileRow = new Table().align(Align.center);
		tileRow.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[21]));

		// For example, with offsetX 720 each tile is 60 wide and the row is 75 high.
		tileSize = GameScreen.offsetX / 12f;
		tileRow.setHeight(1.25f*tileSize);
		this.setSize(GameScreen.offsetX*0.9f, GameScreen.offsetY*0.25f);
		// Starts off-screen to the left and top-aligned, the spot slideIn moves it in from.
		this.setPosition(-getWidth(), GameScreen.offsetY - getHeight());
		
		// Preparing tiles (letter drawables are set when a letter is shown)
		for(int i=0; i<letterTiles.length; i++)
		{
			Image tile = new Image();
			Image letterImage = new Image();
			tile.setPosition(0, 0);
			letterImage.setPosition(tileSize*0.15f, tileSize*0.15f);

			letterTiles[i] = new Group();
			letterTiles[i].addActor(tile);
			letterTiles[i].addActor(letterImage);
			((Image)letterTiles[i].getChildren().get(0)).setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[4]));
			((Actor)letterTiles[i].getChildren().get(0)).setSize(tileSize, tileSize);
			((Actor)letterTiles[i].getChildren().get(0)).setColor(Color.WHITE);
			((Actor)letterTiles[i].getChildren().get(1)).setSize(tileSize*0.7f, tileSize*0.7f);
			// Centre origin plus transform lets the scale pulses grow from the tile's middle; a
			// Group without transform does not apply its scale to its children.
			letterTiles[i].setOrigin(tileSize/2, tileSize/2);
			letterTiles[i].setTransform(true);
		}
		

		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		// A width-to-height ratio below 0.54 (a tall screen) selects the larger font.
		if(GameScreen.offsetX / GameScreen.offsetY < 0.54f)
			style.font = Assets.INSTANCE.sansBold38Font;
		else
			style.font = Assets.INSTANCE.sansBold33Font;
		style.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.backgroundSprites[10]));		
		// Only this initial text goes through the translator; setWord replaces it with the meaning
		// as given.
		meaningButton = new TextButton(translator.translate("معنی کلمه را نشان می دهد"), style);
		meaningButton.setSize(tileSize*10, tileSize*2.5f);
		meaningButton.setTransform(true);
		meaningButton.setOrigin(meaningButton.getWidth()/2, meaningButton.getHeight()/2);
		meaningButton.setPosition((getWidth() - meaningButton.getWidth())/2, 0);
		addActor(meaningButton);

		hintFlash = new Image(Assets.INSTANCE.handles.levelSprites[9]);
		hintFlash.setPosition(tileRow.getX(), tileRow.getY());
		// fadeOut(0) makes it transparent at once, and playFlash fades it back in; being added
		// before the row, it draws behind the tiles.
		hintFlash.addAction(Actions.fadeOut(0));
		addActor(hintFlash);
		
		// The row sits on top of the meaning button, overlapping it by 2% of the button's height.
		tileRow.setPosition((getWidth() - tileRow.getWidth())/2, meaningButton.getHeight()*0.98f);
		addActor(tileRow);

		errorFlash = new Image(Assets.INSTANCE.handles.levelSprites[15]);
		errorFlash.setPosition(tileRow.getX(), tileRow.getY());
		errorFlash.addAction(Actions.fadeOut(0));
		// Added after the row, so this flash draws over the tiles.
		addActor(errorFlash);

		helpButton = new Image(Assets.INSTANCE.handles.buttonSprites[2]);
		helpButton.setSize(tileSize*2, tileSize*2);
		helpButton.setOrigin(helpButton.getWidth()/2, helpButton.getHeight()/2);
		// Centred on the meaning button's right edge and vertically on its middle.
		helpButton.setPosition(meaningButton.getX() + meaningButton.getWidth() - helpButton.getWidth()/2, meaningButton.getHeight()/2 - helpButton.getHeight()/2);
		helpButton.setName("help");
		helpButton.addAction(Actions.fadeOut(0));
		helpButton.addListener(listener);
		addActor(helpButton);
		
		
		fallIcon = new Image(Assets.INSTANCE.handles.backgroundSprites[3]);
		fallIcon.setSize(tileSize*2, tileSize*2);
		fallIcon.setOrigin(fallIcon.getWidth()/2, fallIcon.getHeight()/2);
		fallIcon.setPosition(0, 0);
		
		Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.INSTANCE.sans56Font, Color.WHITE);		
		Sprite sprite = new Sprite(Assets.INSTANCE.handles.levelSprites[4]);
		sprite.setColor(Color.RED);
		labelStyle.background = new SpriteDrawable(sprite);
		countLabel = new Label("", labelStyle);
		countLabel.setSize(tileSize*0.7f, tileSize*0.7f);
		// The count badge overlaps the lower-right corner of the icon.
		countLabel.setPosition(fallIcon.getX() + fallIcon.getWidth()*0.65f, fallIcon.getY() - 0.1f*tileSize);
		countLabel.setAlignment(Align.center);
		
		fallButton = new Group();
		fallButton.setSize(tileSize*2, tileSize*2);
		fallButton.setOrigin(fallButton.getWidth()/2, fallButton.getHeight()/2);
		// Centred on the meaning button's left edge, mirroring the help button.
		fallButton.setPosition(meaningButton.getX() - fallButton.getWidth()/2, meaningButton.getHeight()/2 - fallButton.getHeight()/2);
		fallButton.setName("fall");
		fallButton.addAction(Actions.fadeOut(0));
		fallButton.addListener(listener);
		fallButton.addActor(fallIcon);
		// The icon is added first so the badge draws on top of it.
		fallButton.addActor(countLabel);
		addActor(fallButton);
	}
	
	
	/**
	 * The range is start inclusive to end exclusive, and end comes first in the parameter list.
	 * Hides the letters and whitens the tiles once the Timer delay has passed.
	 */
	public void resetTilesDelayed(final int end, final int start, float time)
	{
		// Indices are used as passed, so end must not exceed 12, and start >= end does nothing;
		// for example, resetTilesDelayed(5, 2, 1f) clears tiles 2, 3 and 4 after one second.
		Timer.schedule(new Timer.Task()
		{
			@Override
			public void run()
			{
				for(int i=start; i<end; i++)
				{
					((Actor)letterTiles[i].getChildren().get(1)).setVisible(false);
					((Actor)letterTiles[i].getChildren().get(0)).setColor(Color.WHITE);
				}
			}
		}, time);
	}
	
	
	public void slideOutRight()
	{
		// Clearing the panel's own actions stops a slide still in progress; the buttons' actions
		// are not cleared. The panel then moves to x = offsetX, past the right edge.
		this.clearActions();
		helpButton.addAction(Actions.sequence(Actions.delay(0.5f), 
				Actions.parallel(Actions.scaleTo(0.2f, 0.2f, 0.25f), Actions.fadeOut(0.25f))));
		fallButton.addAction(Actions.sequence(Actions.delay(0.5f), 
				Actions.parallel(Actions.scaleTo(0.2f, 0.2f, 0.25f), Actions.fadeOut(0.25f))));
		this.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(GameScreen.offsetX, this.getY(), 0.5f)));
	}

	
	public void clearAll()
	{
		// Afterwards the panel has no children, but the fields still reference the removed actors.
		this.clearActions();
		this.clearChildren();
		this.clear();
	}


	public void clearTile(int index)
	{
		((Actor)letterTiles[index].getChildren().get(0)).setColor(Color.WHITE);
		((Actor)letterTiles[index].getChildren().get(1)).setVisible(false);
		// A 0.4 s shrink-and-restore pulse marks the cleared tile.
		letterTiles[index].addAction(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
	}
	
	
	public Actor getFallButton()
	{
		return fallButton;
	}
	
	
	public float getFallButtonY()
	{
		return fallButton.getY();
	}
	
	
	public void setButtonsHidden(boolean hideHelp, boolean hideFall)
	{
		if(hideHelp == true)
			helpButton.setVisible(false);
		else
			helpButton.setVisible(true);
		
		if(hideFall == true)
			fallButton.setVisible(false);
		else
			fallButton.setVisible(true);
	}


	/**
	 * Mode 0 stops all pulses and resets scale. Modes 1, 2 and 3 start an endless pulse on the
	 * meaning, help or fall button after a Timer delay of 1. Any other mode does nothing after
	 * that delay. Calling a pulse mode twice without mode 0 in between stacks a second forever
	 * action.
	 */
	public void pulseButton(final int mode)
	{
		if(mode == 0)
		{
			meaningButton.clearActions();
			// scaleTo without a duration snaps the scale back on the next act.
			meaningButton.addAction(Actions.scaleTo(1,1));
			
			helpButton.clearActions();
			helpButton.addAction(Actions.scaleTo(1,1));
			
			fallButton.clearActions();
			fallButton.addAction(Actions.scaleTo(1,1));
		}
		else
		{
			// Mode 0 runs at once but pulses wait one second, so a mode 0 call within that second
			// does not cancel a pending pulse.
			Timer.schedule(new Timer.Task()
			{
				@Override
				public void run()
				{
					if(mode == 1)
						meaningButton.addAction(Actions.forever(
								Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.25f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));
					else if(mode == 2)
					{
						// Makes the button visible again in case setButtonsHidden hid it.
						if(!helpButton.isVisible())
							helpButton.setVisible(true);
						helpButton.addAction(Actions.forever(
								Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.25f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));
					}
					else if(mode == 3)
					{
						if(!fallButton.isVisible())
							fallButton.setVisible(true);
						fallButton.addAction(Actions.forever(
								Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.25f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));
					}
				}
			}, 1);
		}
	}
	
	
	public void shakeHelp()
	{
		if(hintState < 0)
		{
			// Arming the blink here means repeated calls do nothing until slideIn resets hintState
			// to -1.
			hintState = 1;
			// Each shake moves by 3.75% of the width and back over 0.14 s, four times, then pauses
			// 2 s, all done twice; at a width of 120 that is 4.5 px.
			helpButton.addAction(Actions.repeat(2, Actions.sequence(
					Actions.repeat(4, 
							Actions.sequence( 
									Actions.moveBy(helpButton.getWidth()*0.5f*0.075f, 0, 0.07f),
									Actions.moveBy(helpButton.getWidth()*-0.5f*0.075f, 0, 0.07f) )), 
							Actions.delay(2))));
		}
	}


	public void setWord(String wordMeaning, int wordlength, boolean initial)
	{
		// Dropping pending label actions keeps an earlier delayed fade from overriding this call.
		meaningButton.getLabel().clearActions();
	
		// The first word's meaning is hidden, waits 6 s, then fades in over 9 s; for later words
		// an interrupted fade is restored to full alpha at once.
		if(initial)
			meaningButton.getLabel().addAction(
					Actions.sequence(Actions.alpha(0), Actions.delay(6), Actions.alpha(1, 9)) );
		else
			if(meaningButton.getLabel().getColor().a < 1)
				meaningButton.getLabel().addAction(Actions.alpha(1));
			
		// Words longer than 8 letters get smaller tiles; with offsetX 720, a 10-letter word uses
		// tiles of 45.
		if(wordlength <= 8)
			tileSize = GameScreen.offsetX / 12f;
		else
			tileSize = GameScreen.offsetX / 16f;
		meaningButton.setText(wordMeaning);
		
		tileRow.clear();
		// Each tile gets tileSize/7 of extra width; for 5 tiles of 60 that is about 342.9, which
		// is more than the tileSize/10 that cell padding adds per tile.
		tileRow.setSize((tileSize/7f + tileSize)*wordlength, tileSize*1.25f);
		tileRow.setX((getWidth() - tileRow.getWidth())/2);
		
		// Index 0 is added last, so it ends at the right end of the row; a length above 12 runs
		// past the array.
		for(int i=(wordlength-1); i>=0; i--)// tiles are added in reverse order
		{
			((Actor)letterTiles[i].getChildren().get(0)).setSize(tileSize, tileSize);
			((Actor)letterTiles[i].getChildren().get(1)).setSize(tileSize*0.7f, tileSize*0.7f);
			letterTiles[i].setOrigin(tileSize/2, tileSize/2);	
			
			((Actor)letterTiles[i].getChildren().get(1)).setVisible(false);
			// Sizes are reapplied because tileSize may have changed since the previous word.
			tileRow.add(letterTiles[i]).width(tileSize).height(tileSize).pad(tileSize/20f);
		}
	}
	
	
	public void showLetter(char letter, int index)
	{
		// A space empties the tile; any other char is drawn from getLetterSprite on a gray
		// background.
		if(letter != ' ')
		{
			((Actor)letterTiles[index].getChildren().get(0)).setColor(Color.GRAY);
			((Actor)letterTiles[index].getChildren().get(1)).setVisible(true);
			((Image)letterTiles[index].getChildren().get(1)).setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.getLetterSprite(letter)));
			
			//tile flip effect by scaling:
			letterTiles[index].addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
		}
		else
		{
			((Actor)letterTiles[index].getChildren().get(0)).setColor(Color.WHITE);
			((Actor)letterTiles[index].getChildren().get(1)).setVisible(false);
		}
	}
	
	
	public void setCount(int n)
	{
		countLabel.setText(String.valueOf(n));
	}


	public void setFallItem(int powerIndex)
	{
		// -1 and -2 act as flags; any other value indexes GameConfig.powerNames, GameConfig.powers
		// and backgroundSprites directly.
		if(powerIndex == -1)// hide the button
		{
			if(fallButton.isVisible())
				fallButton.setVisible(false);
			return;
		}
		else if(powerIndex == -2)// gray out the button
		{
			fallButton.setColor(Color.GRAY);
			return;
		}
		else
			currentWordIndex = powerIndex;// read by act() to refresh the count label
		
		if(!fallButton.isVisible())
			fallButton.setVisible(true);
		// Returns the button from gray to white once a real power is set.
		if(fallButton.getColor().equals(Color.GRAY))
			fallButton.setColor(Color.WHITE);
		
		// The name "fall" is replaced by the power name, which the shared listener then sees.
		fallButton.setName(GameConfig.powerNames[powerIndex]);
		fallIcon.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[powerIndex]));
		countLabel.setText(GameConfig.powers[powerIndex]);
	}
	
	
	public void playFlash(int success)//0:Hint   1:Error
	{
		// 1 plays the error flash, and any other value plays the hint flash.
		if(success == 1)
		{
			// Widening by 10% and shifting left by 5% keeps the flash centred. The bottom origin
			// makes it stretch upward from 0.2 to 1.5 times the row height over 0.3 s before it
			// fades.
			errorFlash.setSize(tileRow.getWidth()*1.1f, tileRow.getHeight());
			errorFlash.setOrigin(errorFlash.getWidth()/2, 0);
			errorFlash.setPosition(tileRow.getX() - tileRow.getWidth()*0.05f, tileRow.getY());
			errorFlash.addAction(Actions.sequence(Actions.scaleTo(1, 0.2f), Actions.fadeIn(0.05f),
					Actions.scaleTo(1, 1.5f, 0.3f), Actions.fadeOut(0.3f)));
		}
		else
		{
			hintFlash.setSize(tileRow.getWidth(), tileRow.getHeight());
			hintFlash.setOrigin(hintFlash.getWidth()/2, hintFlash.getHeight()/2);
			hintFlash.setPosition(tileRow.getX(), tileRow.getY());
			// Starts at 0.8 scale, grows to 1.75 by 2.25 over 0.5 s, holds for 1 s, then fades
			// over 0.5 s.
			hintFlash.addAction(Actions.sequence(Actions.scaleTo(0.8f, 0.8f), Actions.fadeIn(0.05f),
					Actions.scaleTo(1.75f, 2.25f, 0.5f), Actions.delay(1), Actions.fadeOut(0.5f)));
		}
	}

	
	public void slideIn()
	{
		// Clears any blink left from a previous shake and restores the normal help sprite.
		this.blinkTimer = 0f;
		this.hintState = -1;
		this.helpButton.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[2]));
		this.clearActions();
		// Resets to the left start, since slideOut leaves the panel faded at the top.
		this.setPosition(-getWidth(), GameScreen.offsetY - getHeight());
		helpButton.addAction(Actions.sequence(Actions.scaleTo(0.2f, 0.2f), Actions.delay(0.75f,
				Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.25f), Actions.fadeIn(0.25f)))));
		fallButton.addAction(Actions.sequence(Actions.scaleTo(0.2f, 0.2f), Actions.delay(0.75f,
				Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.25f), Actions.fadeIn(0.25f)))));
		// After 0.2 s the alpha jumps to 1 and the panel slides to the horizontal centre over 0.5
		// s, while the buttons grow from 0.2 scale after 0.75 s.
		this.addAction(Actions.sequence(Actions.delay(0.2f), Actions.fadeIn(0),
				Actions.moveTo((GameScreen.offsetX - this.getWidth())/2, this.getY(), 0.5f)));
	}
	
	
	public void slideOut()
	{	
		this.clearActions();
		helpButton.addAction(Actions.sequence(Actions.delay(0.25f), 
				Actions.parallel(Actions.scaleTo(0.2f, 0.2f, 0.25f), Actions.fadeOut(0.25f))));
		fallButton.addAction(Actions.sequence(Actions.delay(0.25f), 
				Actions.parallel(Actions.scaleTo(0.2f, 0.2f, 0.25f), Actions.fadeOut(0.25f))));
		// Moves the panel's bottom to y = offsetY, past the top edge, while fading out.
		this.addAction(Actions.sequence(Actions.delay(0.2f), 
				Actions.parallel(Actions.moveTo(this.getX(), GameScreen.offsetY, 0.5f), Actions.fadeOut(0.5f))));
	}
	
	
	@Override
	public void act(float delta)
	{
		// In any other phase super.act is skipped, so slides, pulses and flashes freeze and the
		// tint checks stop.
		if(GameScreen.status == GameScreen.Phase.RUNNING || GameScreen.status == GameScreen.Phase.STARTING)
		{
			super.act(delta);
			
			// Below 30 coins the help button is gray. Color.equals includes alpha, so these checks
			// match only at full opacity.
			if(GameScreen.coins >= 30 && helpButton.getColor().equals(Color.GRAY))
				helpButton.setColor(Color.WHITE);
			if(GameScreen.coins < 30 && helpButton.getColor().equals(Color.WHITE))
				helpButton.setColor(Color.GRAY);
			// This only re-enables the fall button when stock returns; graying it happens through
			// setFallItem(-2).
			if(GameConfig.powers[currentWordIndex] > 0 && fallButton.getColor().equals(Color.GRAY))
			{
				fallButton.setColor(Color.WHITE);
				countLabel.setText(String.valueOf(GameConfig.powers[currentWordIndex]));
			}
			
			// Swaps between buttonSprites[8] and [2] about every 0.5 s. Because blinkTimer is
			// zeroed on each swap, at most one swap happens per frame.
			if(hintState > 0)
			{
				blinkTimer += delta;
				
				if(hintState == 1 && blinkTimer > 0.5f)
				{
					blinkTimer = 0f;
					hintState = 2;
					helpButton.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[8]));
				}
				if(hintState == 2 && blinkTimer > 0.5f)
				{
					blinkTimer = 0f;
					hintState = 1;
					helpButton.setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[2]));
				}
			}
		}
	}
}
