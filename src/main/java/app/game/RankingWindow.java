/*
 * Leaderboard panel with two pages in a Stack. One is a personal page with a rename button. The
 * other is a ranking page with column headings, a scrolling list of rows, the player's own rank,
 * name and score, and a second rename button. One shared listener routes clicks by actor name: the
 * tabs swap which page is visible and which tab is gray, the rename buttons and the close icon
 * write GameScreen.attempts, and close also shrinks the panel and slides it right. refreshRanking
 * rebuilds the rows and shows the panel again at x = 0.
 */
package app.game;

import app.assets.Assets;
import app.assets.GameScreen;
import app.ui.BasePanel;
import app.text.Translator;
import com.badlogic.gdx.utils.Base64Coder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class RankingWindow extends BasePanel 
{
	private String userName;
	private Table rowsTable;
	private TextButton ownTab;
	private TextButton topTab;
	private float cellSize;
	private Translator translator2;
	private Label nameLabel;
	private Label rankLabel;
	private Label scoreLabel;
	private Table headerTable;
	private Stack tabStack;
	/**
	 * Every button here shares this listener, so each setName must match a branch in clicked; an
	 * actor whose name matches no branch gets only the hover sound and tint.
	 */
	public ClickListener clickListener = new ClickListener()
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			if ((event.getListenerActor().getName()).equals("close"))
			{
				GameScreen.attempts = 1;
				// Shrinks the panel to 0.6 over 0.25 s, then jumps it to x = screenWidth;
				// refreshRanking brings it back with setVisible(true) and setX(0).
				addAction(Actions.sequence( Actions.scaleTo(0.6f, 0.6f, 0.25f), Actions.moveTo(screenWidth, getY())));
			}
			else if ((event.getListenerActor().getName()).equals("change"))
			{
				GameScreen.attempts = 6;
			}
			else if ((event.getListenerActor().getName()).equals("tab1"))
			{
				// Stack child 0 is the personal page and child 1 the ranking page, in the order
				// the constructor adds them; the tab of the shown page turns white and the other
				// gray.
				tabStack.getChildren().get(0).setVisible(true);
				tabStack.getChildren().get(1).setVisible(false);
				
				ownTab.setColor(Color.WHITE);
				topTab.setColor(Color.GRAY);
			}
			else if ((event.getListenerActor().getName()).equals("tab2"))
			{
				tabStack.getChildren().get(0).setVisible(false);
				tabStack.getChildren().get(1).setVisible(true);
				
				
				topTab.setColor(Color.WHITE);
				ownTab.setColor(Color.GRAY);

			}

		}
		@Override
		public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
		{
			if (GameScreen.soundEnabled)
				Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2);
			// Hover tint; exit returns the actor to white, or to gray for the tab of the hidden page.
			event.getListenerActor().addAction(Actions.color(Color.ORANGE));
		}
		@Override
		public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor)
		{
			Actor actor = event.getListenerActor();
			// A tab stays gray while its page is hidden, so moving the pointer off it does not
			// make it look selected.
			boolean hiddenTab = (actor == ownTab && !tabStack.getChildren().get(0).isVisible())
					|| (actor == topTab && !tabStack.getChildren().get(1).isVisible());
			actor.addAction(Actions.color(hiddenTab ? Color.GRAY : Color.WHITE));
		}
	};
	
	
	public RankingWindow() 
	{
		super(GameScreen.offsetX, GameScreen.offsetY, "جدول رده بندی");
		
		align(Align.top);
		
		closeIcon.addListener(clickListener);
		icon.setVisible(false);
		
		setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[13]));
		
		setTransform(true);
		// Transform is on and the origin is at the center, so the close animation shrinks the
		// panel toward its middle.
		setOrigin(getWidth()/2, getHeight()/2);
		tabStack = new Stack();
		translator2 = new Translator();
		
		// Layout unit: each tab is two units wide, each rename button four, and the panel six.
		cellSize = getWidth()/6;
		
		{
			Table tabTable = new Table();
			ownTab = new TextButton(translator2.convert("نزدیک من"), buttonStyle);
			ownTab.addListener(clickListener);
			ownTab.setName("tab1");
			ownTab.setTransform(true);
			ownTab.setOrigin(cellSize*2, cellSize/2);
			tabTable.add(ownTab).width(cellSize*2).height(cellSize);
			topTab = new TextButton(translator2.convert("برترین ها"), buttonStyle);
			topTab.addListener(clickListener);
			topTab.setName("tab2");
			topTab.setTransform(true);
			topTab.setOrigin(cellSize*2, cellSize/2);
			// The ranking page is shown first (see the visibility calls below), so the personal
			// tab starts gray.
			ownTab.setColor(Color.GRAY);
			tabTable.add(topTab).width(cellSize*2).height(cellSize);
			add(tabTable).padBottom(cellSize/4);
			row();
		}
		add(tabStack);
		Table ownPanel = new Table().align(Align.top);
		Table rankingPanel = new Table().align(Align.top);
		tabStack.add(ownPanel);
		tabStack.add(rankingPanel);
		tabStack.getChildren().get(0).setVisible(false);
		tabStack.getChildren().get(1).setVisible(true);
		{
			headerTable = new Table().align(Align.top);
			// This is the field headerTable, the one refreshRanking clears; the column headings
			// further down go into a local variable of the same name.
			ownPanel.add(headerTable).width(getWidth()).padTop(cellSize/4);
			ownPanel.row();
			TextButton changeNameButton = new TextButton(translator2.convert("تغییر نام"), buttonStyle);
			changeNameButton.addListener(clickListener);
			changeNameButton.setName("change");
			changeNameButton.setTransform(true);
			changeNameButton.setOrigin(cellSize*2, cellSize/2);
			ownPanel.add(changeNameButton).width(cellSize*4).height(cellSize).pad(cellSize/4);
		}
		
		Table headerTable2 = new Table();
		Sprite headerLineSpriote = new Sprite(Assets.INSTANCE.handles.backgroundSprites[12]);
		SpriteDrawable headerLineSD = new SpriteDrawable(headerLineSpriote);
		headerTable2.setBackground(headerLineSD);
		LabelStyle nameLabelStyle2 = new LabelStyle(Assets.INSTANCE.sans40Font, Color.BLACK);
		// Stays empty until refreshRanking fills it from GameScreen.flowers.
		scoreLabel = new Label(translator2.convert(""), nameLabelStyle2);
		headerTable2.add(scoreLabel).padRight(cellSize*0.1f).padLeft(cellSize*0.2f);
		headerTable2.add(new Label(translator2.convert("امتیاز:"), nameLabelStyle2)).padRight(cellSize*0.2f);
		nameLabel = new Label("", nameLabelStyle2);
		headerTable2.add(nameLabel).padRight(cellSize*0.1f).padLeft(cellSize*0.2f);
		headerTable2.add(new Label(translator2.convert("نام:"), nameLabelStyle2)).padRight(cellSize*0.2f);
		// Keeps this placeholder until refreshRanking sees a GameScreen.spareCounter of zero or
		// more.
		rankLabel = new Label(translator2.convert("؟"), nameLabelStyle2);
		headerTable2.add(rankLabel).padRight(cellSize*0.1f).padLeft(cellSize*0.2f);
		headerTable2.add(new Label(translator2.convert("رتبه شما:"), nameLabelStyle2)).padRight(cellSize*0.2f);
		// This local shadows the field; it holds the three column headings of the ranking page and
		// is never cleared.
		Table headerTable = new Table();
		LabelStyle nameLabelStyle = new LabelStyle(Assets.INSTANCE.ram30Font, Color.WHITE);
		headerTable.add(new Label(translator2.convert("رتبه"), nameLabelStyle)).padRight(cellSize*0.6f).padLeft(cellSize*0.6f);
		headerTable.add(new Label(translator2.convert("نام کاربر"), nameLabelStyle)).padRight(cellSize*0.6f).padLeft(cellSize*0.6f);
		headerTable.add(new Label(translator2.convert("امتیاز"), nameLabelStyle)).padRight(cellSize*0.6f).padLeft(cellSize*0.6f);
		rankingPanel.add(headerTable).width(getWidth()).padBottom(cellSize/5);
		rankingPanel.row();
		{
			rowsTable = new Table().align(Align.top);
			ScrollPane rowsScrollPane = new ScrollPane(rowsTable);
			// Horizontal scrolling is off and vertical is on, so a long list scrolls within 60% of
			// the panel height.
			rowsScrollPane.setScrollingDisabled(true, false);
			rankingPanel.add(rowsScrollPane).width(getWidth()).height(getHeight()*0.6f);
		}
		rankingPanel.row();
		rankingPanel.add(headerTable2).width(getWidth()*0.9f).height(cellSize*0.7f).padTop(cellSize/4).padBottom(cellSize/8);
		rankingPanel.row();
		TextButton changeNameButton = new TextButton(translator2.convert("تغییر نام"), buttonStyle);
		changeNameButton.addListener(clickListener);
		changeNameButton.setName("change");
		changeNameButton.setTransform(true);
		changeNameButton.setOrigin(cellSize*2, cellSize/2);
		rankingPanel.add(changeNameButton).width(cellSize*4).height(cellSize);
	}
	

	/**
	 * Decodes GameScreen.firstName from Base64, drops its first 11 characters when it is longer
	 * than 11, then shortens anything over 8 characters. Example: a 20-character decoded name
	 * keeps its last 9, shown as its first 8 plus "...". Unlike refreshRanking, this method does
	 * not replace an empty name with playerName.
	 */
	public void updateUserName()
	{
		userName = Base64Coder.decodeString(GameScreen.firstName);
		// drop the 11-character prefix
		if (userName.length() > 11)
			userName = userName.substring(11);
		if (userName.length() > 8)
			userName = userName.substring(0, 8) + "...";
		
		nameLabel.setText(translator2.convert(userName));
	}
	public void refreshRanking()
	{
		setVisible(true);
		// Both tables are emptied first so that repeated calls do not stack duplicate rows.
		rowsTable.clearChildren();
		headerTable.clearChildren();
		
		// Undoes the slide to screenWidth made by the close button.
		setX(0);
		int counter = 1;
		// A row's rank is its 1-based position in favorites, and its score comes from history at
		// the same index, so the two lists must stay parallel and history must be at least as
		// long.
		for(String localName: GameScreen.favorites)
		{
			Table table = new Table();
			Sprite localRowSpriote = new Sprite(Assets.INSTANCE.handles.levelSprites[7]);
			// The top three rows are gold, light gray and orange; from row 4 on, even rows are
			// gray and odd rows light blue. Example: row 4 is gray and row 5 is blue.
			if (counter==1)
				localRowSpriote.setColor(Color.GOLD);
			else if (counter==2)
				localRowSpriote.setColor(Color.LIGHT_GRAY);
			else if (counter==3)
				localRowSpriote.setColor(Color.ORANGE);
			else if (counter%2==0)
				localRowSpriote.setColor(Color.GRAY);
			else
				localRowSpriote.setColor(new Color(Color.rgba8888(0.364f, 0.811f, 0.968f, 1f)));
			SpriteDrawable localRowSD = new SpriteDrawable(localRowSpriote);
			table.setBackground(localRowSD);
			Label labelRank = new Label(translator2.convert(String.valueOf(counter)), textStyle);
			labelRank.setAlignment(Align.center);
			table.add(labelRank).width(getWidth()*0.2f);
			// names prefixed with 8 characters and "@@@" show only the part after the prefix
			if ((localName.length() > 11) && (localName.charAt(8)=='@') && (localName.charAt(9)=='@') && (localName.charAt(10)=='@'))
				localName = localName.substring(11);
			// Example: "abcdefgh@@@xyz" becomes "xyz" above. Any name still over 12 characters is
			// cut to 12 plus "...", so a row shows at most 15 characters.
			if (localName.length() > 12)
				localName = localName.substring(0, 12) + "...";
			Label labelName = new Label(translator2.convert(localName), textStyle);
			labelName.setAlignment(Align.center);
			table.add(labelName).width(getWidth()*0.4f);
			Label labelScore = new Label(translator2.convert(GameScreen.history.get(counter-1)), textStyle);
			labelScore.setAlignment(Align.center);
			table.add(labelScore).width(getWidth()*0.2f);
			
			rowsTable.add(table).height(cellSize*0.7f).width(getWidth()*0.9f).padBottom(cellSize*0.1f);
			rowsTable.row();
			counter++;
		}
		
		// A negative spareCounter leaves the rank label showing its previous text.
		if (GameScreen.spareCounter>=0)
			rankLabel.setText(GameScreen.spareCounter);
		
		scoreLabel.setText(GameScreen.flowers);
		
		// Like updateUserName, this decodes the first name. An empty first name falls
		// back to playerName, and the 11-character prefix is dropped only from a first name, never
		// from playerName.
		userName = Base64Coder.decodeString(GameScreen.firstName);
		if (userName.equals(""))
			userName = Base64Coder.decodeString(GameScreen.playerName);
		else if (userName.length() > 11)
			userName = userName.substring(11);
		// The 8-character cut applies whichever source supplied the name.
		if (userName.length() > 8)
			userName = userName.substring(0, 8) + "...";
		
		nameLabel.setText(translator2.convert(userName));
	}

}
