/*
 * Builds a vertically scrolling statistics panel: a two-slice pie chart with a legend, a row of
 * extra values, a four-slice pie chart with its own legend, another row, and ten bar rows. Every
 * number and caption is a label in the flat valueLabels array, placed by fixed index in the
 * constructor. loadStats later reads the saved JSON and writes values, slice sizes and bar widths
 * into the same indices, so both methods must agree on that layout. The close listener resets
 * GameScreen.attempts and slides the panel away.
 */
package app.ui;

import app.assets.Assets;
import app.assets.CombatStats;
import app.assets.GameConfig;
import app.assets.GameScreen;
import com.badlogic.gdx.files.FileHandle;
import app.text.Translator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class StatsDialog extends BasePanel {
	/**
	 * Indices 0 to 21 are eleven pairs, even for a value and odd for its caption; 22 to 61 are ten
	 * groups of four (count, caption, total, caption), one group per bar row.
	 */
	private Label[] valueLabels = new Label[62];
	/**
	 * One per bar row, captioned with j + 3, so 3 through 12.
	 */
	private Label[] letterLabels = new Label[10];
	public ClickListener closeListener;
	private Translator translator3;
	private PieChart chartTop, chartBottom;
	private float barLength;
	private Group[] bars;

	public StatsDialog(Translator translator) {
		super(GameScreen.offsetX, GameScreen.offsetY, "آمار بازی");
		closeListener = new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				String name = event.getListenerActor().getName();
				if (name.equals("close")) {
					// Resets the attempt counter, then shrinks the panel to 60% over 0.25 s and
					// moves it to the screen width.
					GameScreen.attempts = 1;
					addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.25f), Actions.moveTo(screenWidth, getY())));
				}
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {

			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {

			}
		};
		this.translator3 = translator;
		Assets assets = Assets.INSTANCE;
		closeIcon.addListener(closeListener);
		icon.setVisible(false);
		setBackground(new TextureRegionDrawable(assets.handles.backgroundSprites[31]));
		// Set before any label is built so all text draws white; odd caption labels are then
		// tinted black with setColor.
		darkStyle.fontColor = Color.WHITE;
		Table mainTable = new Table().align(Align.top);
		mainTable.setWidth(GameScreen.offsetX * 0.95f);
		float oneFifth = mainTable.getWidth() / 5;
		ScrollPane scrollPane = new ScrollPane(mainTable);
		// Horizontal scrolling is off and vertical on, so the tall table scrolls inside a box 0.8
		// of offsetY high.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.layout();
		scrollPane.updateVisualScroll();
		add(scrollPane).width(GameScreen.offsetX * 0.95f).height(GameScreen.offsetY * 0.8f);
		for (int i = 0; i < 22; i++) {
			valueLabels[i] = new Label("test", darkStyle);
			if (i % 2 == 1) {
				valueLabels[i].setColor(Color.BLACK);
			}
			valueLabels[i].setAlignment(Align.right);
		}
		for (int i = 22, j = 0; i < valueLabels.length; i++) {
			// True only for i = 22, 26, ..., 58, the first index of each group, so exactly ten
			// letter labels are made with j from 0 to 9.
			if (i % 2 == 0 && i % 4 != 0) {
				letterLabels[j] = new Label(translator.i(" حرفی ") + (j + 3), darkStyle);
				letterLabels[j].setColor(Color.BLACK);
				j++;
			}
			valueLabels[i] = new Label("test", darkStyle);
			if (i % 2 == 1) {
				valueLabels[i].setColor(Color.BLACK);
			}
			valueLabels[i].setAlignment(Align.right);
		}
		valueLabels[1].setText(translator.i("برد"));
		valueLabels[3].setText(translator.i("باخت"));
		valueLabels[5].setText(translator.i("برد پشت سر هم"));
		valueLabels[7].setText(translator.i("برد بدون کمکی"));
		valueLabels[9].setText(translator.i("کلمه درست بدون کمک"));
		valueLabels[11].setText(translator.i("کلمه درست با راهنما"));
		valueLabels[13].setText(translator.i("کلمه درست با قدرتی"));
		valueLabels[15].setText(translator.i("کلمه غلط"));
		valueLabels[17].setText(translator.i("کلمه سرعتی"));
		valueLabels[19].setText(translator.i("راهنما"));
		valueLabels[21].setText(translator.i("قدرتی"));
		valueLabels[23].setText(translator.i("درست"));
		valueLabels[25].setText(translator.i("غلط"));
		valueLabels[27].setText(translator.i("درست"));
		valueLabels[29].setText(translator.i("غلط"));
		valueLabels[31].setText(translator.i("درست"));
		valueLabels[33].setText(translator.i("غلط"));
		valueLabels[35].setText(translator.i("درست"));
		valueLabels[37].setText(translator.i("غلط"));
		valueLabels[39].setText(translator.i("درست"));
		valueLabels[41].setText(translator.i("غلط"));
		valueLabels[43].setText(translator.i("درست"));
		valueLabels[45].setText(translator.i("غلط"));
		valueLabels[47].setText(translator.i("درست"));
		valueLabels[49].setText(translator.i("غلط"));
		valueLabels[51].setText(translator.i("درست"));
		valueLabels[53].setText(translator.i("غلط"));
		valueLabels[55].setText(translator.i("درست"));
		valueLabels[57].setText(translator.i("غلط"));
		valueLabels[59].setText(translator.i("درست"));
		valueLabels[61].setText(translator.i("غلط"));

		// add pie chart 1
		Color[] pieColors = new Color[] { Color.GREEN, Color.RED };
		Table chartLayout = new Table();
		Table statsTable = new Table();
		statsTable.setWidth(oneFifth * 3);
		float cellWidth = statsTable.getWidth() / 5;
		float spacing = cellWidth / 5;
		Image[] icons = new Image[2];
		// Even indices add a value cell; odd ones add the caption plus legend square icons[i / 2]
		// (1 gives 0, 3 gives 1), colored like its pie slice, then end the row.
		for (int i = 0; i < 4; i++) {
			if (i % 2 == 0) {
				statsTable.add(valueLabels[i]).width(cellWidth * 1.5f).padRight(spacing / 2).padBottom(spacing / 2);
			} else {
				statsTable.add(valueLabels[i]).width(cellWidth * 1.5f).padRight(spacing / 2).padBottom(spacing / 2);
				int index = i / 2;
				icons[index] = new Image(Assets.INSTANCE.handles.backgroundSprites[12]);
				icons[index].setColor(pieColors[index]);
				statsTable.add(icons[index]).width(cellWidth * 0.25f).height(cellWidth * 0.25f).padRight(spacing / 2)
						.padBottom(spacing / 2);
				statsTable.row();
			}
		}
		// Two slices, filled by loadStats in the same green, red order as this legend.
		chartTop = new PieChart(oneFifth * 1.0f, oneFifth * 1.0f, 2);
		chartLayout.add(chartTop).width(oneFifth * 1.0f).height(oneFifth * 1.0f);
		chartLayout.add(statsTable).width(statsTable.getWidth()).height(oneFifth * 1.5f);

		// win streak stats
		Table statsTable2 = new Table();
		// No row() call, so values 4 to 7 share one line.
		for (int i = 4; i < 8; i++) {
			if (i % 2 == 0) {
				statsTable2.add(valueLabels[i]).width(cellWidth * 1.5f).padRight(spacing / 2).padBottom(spacing / 2);
			} else {
				statsTable2.add(valueLabels[i]).width(cellWidth * 2).padRight(spacing / 2).padBottom(spacing / 2);
			}
		}
		Table chartLayout2 = new Table();
		Table statsTable3 = new Table();
		statsTable3.setWidth(oneFifth * 3);
		cellWidth = statsTable3.getWidth() / 5;
		spacing = cellWidth / 5;
		Image[] icons2 = new Image[4];
		Color[] pieColors2 = new Color[] { Color.GREEN, Color.YELLOW, Color.BLUE, Color.RED };
		// Indices 8 to 17 make five rows with j counting them; only captions 9 to 15 (i < 16) get
		// a legend square, matching the four slices of chartBottom, so the fifth row has none.
		for (int i = 8, j = 0; i < 18; i++) {
			if (i % 2 == 0) {
				statsTable3.add(valueLabels[i]).width(cellWidth * 1.5f).padRight(spacing / 2).padBottom(spacing / 2);
			} else {
				statsTable3.add(valueLabels[i]).width(cellWidth * 3).padRight(spacing / 2).padBottom(spacing / 2);
				if (i < 16) {
					icons2[j] = new Image(Assets.INSTANCE.handles.backgroundSprites[12]);
					icons2[j].setColor(pieColors2[j]);
					statsTable3.add(icons2[j]).width(cellWidth * 0.25f).height(cellWidth * 0.25f).padRight(spacing / 2)
							.padBottom(spacing / 2);
				}
				statsTable3.row();
				j++;
			}
		}
		chartBottom = new PieChart(oneFifth * 1.0f, oneFifth * 1.0f, 4);
		chartLayout2.add(chartBottom).width(oneFifth * 1.0f).height(oneFifth * 1.0f);
		chartLayout2.add(statsTable3).width(statsTable3.getWidth()).height(oneFifth * 1.5f);

		Table statsTable4 = new Table();
		for (int i = 18; i < 22; i++) {
			if (i % 2 == 0) {
				statsTable4.add(valueLabels[i]).width(cellWidth * 1).padRight(spacing / 2).padBottom(spacing / 2);
			} else {
				statsTable4.add(valueLabels[i]).width(cellWidth * 2.25f).padRight(spacing / 2).padBottom(spacing / 2);
			}
		}

		// bar graphs
		Table chartTable3 = new Table();
		chartTable3.setWidth(GameScreen.offsetX * 0.95f);
		// The bar area is twelve cells wide and each bar two cells long.
		cellWidth = chartTable3.getWidth() / 12;
		spacing = cellWidth / 5;
		Table[] comboStats = new Table[10];
		barLength = cellWidth * 2;
		bars = new Group[10];
		// Steps by 4 from 22, giving ten rows with j from 0 to 9.
		for (int i = 22, j = 0; i < valueLabels.length; i += 4) {
			comboStats[j] = new Table();
			bars[j] = new Group();
			bars[j].setSize(barLength, spacing);
			Image greenBar = new Image(Assets.INSTANCE.handles.backgroundSprites[12]);
			greenBar.setSize(bars[j].getWidth() / 2, spacing);
			greenBar.setColor(Color.GREEN);
			Image redBar = new Image(Assets.INSTANCE.handles.backgroundSprites[12]);
			redBar.setSize(bars[j].getWidth() / 2, spacing);
			redBar.setColor(Color.RED);
			redBar.setPosition(0, 0);
			greenBar.setPosition(redBar.getWidth(), 0);
			// Red is added first, making it child 0 and green child 1; loadStats resizes them by
			// that order.
			bars[j].addActor(redBar);
			bars[j].addActor(greenBar);
			comboStats[j].add(bars[j]).width(barLength).padRight(spacing / 2).padBottom(spacing / 2);
			// Cells read: bar, total label (i + 2) and its caption, count label (i) and its
			// caption, then the letter label.
			comboStats[j].add(valueLabels[i + 2]).width(cellWidth * 0.5f).padRight(spacing / 2).padBottom(spacing / 2);
			comboStats[j].add(valueLabels[i + 3]).padRight(spacing / 2).padBottom(spacing / 2);
			comboStats[j].add(valueLabels[i]).width(cellWidth * 0.5f).padRight(spacing / 2).padBottom(spacing / 2);
			comboStats[j].add(valueLabels[i + 1]).padRight(spacing / 2).padBottom(spacing / 2);
			comboStats[j].add(letterLabels[j]).padRight(spacing / 2).padBottom(spacing / 2);
			chartTable3.add(comboStats[j]);
			chartTable3.row();
			j++;
		}
		// add elements to table
		mainTable.add(chartLayout);
		mainTable.row();
		mainTable.add(statsTable2).padBottom(spacing * 3);
		mainTable.row();
		mainTable.add(chartLayout2).padBottom(spacing * 2);
		mainTable.row();
		mainTable.add(statsTable4).padBottom(spacing * 3);
		mainTable.row();
		mainTable.add(chartTable3);
		mainTable.row();
		mainTable.add().height(spacing * 4);
	}

	/**
	 * Drops pending actions and detaches every child, scroll pane included, so the built layout is
	 * no longer shown.
	 */
	public void reset() {
		clearActions();
		clearChildren();
		clear();
	}

	/**
	 * Needs the charts and bars created by the constructor; calling it again refreshes every
	 * value.
	 */
	public void loadStats() {
		// Any exception, such as unreadable JSON or slot arrays shorter than ten, ends the update
		// at that step and leaves whatever was not yet set unchanged.
		try {
			Json parser = new Json();
			CombatStats stats = new CombatStats();
			// Without this file a new CombatStats with its default field values is shown.
			FileHandle dataFile = Gdx.files.local("gamedata.json");
			if (dataFile.exists()) {
				stats = parser.fromJson(CombatStats.class, dataFile.readString());
			}
			// Clamped at zero, so level 0 and level 1 both show 0.
			int levels = GameConfig.level - 1;
			if (levels < 0) {
				levels = 0;
			}
			chartTop.setSlices(new int[] { levels, stats.score },
					new Color[] { Color.GREEN, Color.RED });
			chartBottom.setSlices(new int[] { stats.damage, stats.posX, stats.posY, stats.heal },
					new Color[] { Color.GREEN, Color.YELLOW, Color.BLUE, Color.RED });
			valueLabels[0].setText(levels);
			valueLabels[2].setText(stats.score);
			valueLabels[4].setText(stats.hits);
			valueLabels[6].setText(stats.misses);
			valueLabels[8].setText(stats.damage);
			valueLabels[10].setText(stats.posX);
			valueLabels[12].setText(stats.posY);
			valueLabels[14].setText(stats.heal);
			valueLabels[16].setText(stats.crits);
			valueLabels[18].setText(stats.kills);
			valueLabels[20].setText(stats.deaths);
			// i is the first label of group j: j = 0 writes 22 and 24, j = 9 writes 58 and 60.
			for (int i = 22, j = 0; j < 10; j++, i += 4) {
				valueLabels[i].setText(stats.slotCounts[j]);
				valueLabels[i + 2].setText(stats.slotTotals[j]);
				int a = stats.slotCounts[j];
				int b = stats.slotTotals[j];
				// Float sum keeps the division fractional: count a = 3 and total b = 1 give 4 and
				// ratio 0.25, so red takes a quarter of barLength and green the remaining three
				// quarters, starting where red ends.
				float total = a + b;
				if (total > 0) {
					float ratio = b / total;
					bars[j].getChildren().get(0).setWidth(barLength * ratio);
					bars[j].getChildren().get(1).setWidth(barLength - (barLength * ratio));
					bars[j].getChildren().get(1).setX(barLength * ratio);
				} else {
					bars[j].getChildren().get(0).setWidth(barLength / 2);
					bars[j].getChildren().get(1).setWidth(barLength / 2);
					bars[j].getChildren().get(1).setX(barLength / 2);
				}
			}
		} catch (Exception ex) {
		}
	}
}
