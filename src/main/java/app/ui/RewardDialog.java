/*
 * Builds a vertically scrolling shop panel of reward and purchase buttons, and applies purchase
 * results when they arrive. A single ClickListener is shared by the close icon and every button,
 * and it branches on the actor's name. "close" slides the panel away, "free_coin" grants coins
 * once, "video" sets level flags, and a numeric name starts a purchase through
 * GameScreen.controller and sets powerPending. act then polls each frame until
 * GameScreen.pressedIndex turns positive, and applies coins, powers, passes and the naze unlock.
 * All of this state lives in static GameScreen and GameConfig fields, and changes are saved with
 * savePreference.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import app.assets.Assets;
import app.assets.DamageIndicator;
import app.assets.GC;
import app.assets.GameConfig;
import app.assets.GameScreen;

public class RewardDialog extends BasePanel {
    /**
     * Set when a purchase request is sent from the click handler, and cleared by act once a
     * positive pressedIndex has been applied.
     */
    private boolean powerPending;
    /**
     * Set by the free coin click, read through isCoinClaimed and cleared again only by
     * resetCoinClaimed.
     */
    private boolean coinClaimed;
    /**
     * Receives showDamage calls from act for results whose pressedIndex is 5 or less.
     */
    private DamageIndicator host;
    public ClickListener clickListener;
    /**
     * Background of shop item 5. It is assigned only if GameScreen.nazeEnabled was true when the
     * panel was built, and act dims it.
     */
    private Table nazeTable;
    /**
     * Background of the first top button. The free coin click dims it and hides its first child,
     * which is the button.
     */
    private Table freeCoinTable;

    public void reset() {
        // Removes running actions and children; clear on the Table also drops its layout cells, so
        // the panel is empty afterwards.
        clearActions();
        clearChildren();
        this.clear();
    }

    public boolean isCoinClaimed() {
        return coinClaimed;
    }

    public void resetCoinClaimed() {
        coinClaimed = false;
    }

    public RewardDialog(DamageIndicator damageIndicatorRef) {
        super(GameScreen.offsetX, GameScreen.offsetY, "فروشگاه");
        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                String actorName = inputEvent.getListenerActor().getName();
                // Example: hourAdCount 9 sets attempts to 2, while 10 or more sets it to 1.
                if (actorName.equals("close")) {
                    if (GameScreen.hourAdCount < 10)
                        GameScreen.attempts = 2;
                    else
                        GameScreen.attempts = 1;
                    // Shrinks to 60% over 0.25 seconds, then jumps to x = screenWidth with no
                    // duration, which moves the panel off the right edge.
                    RewardDialog.this.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.25f),
                            Actions.moveTo(screenWidth, RewardDialog.this.getY())));
                } else if (!actorName.equals("setting")) {
                    if (actorName.equals("video")) {
                        GameScreen.pendingLevel =1;
                        GameScreen.attempts = 20;
                    } else if (actorName.equals("free_coin")) {
                        // The 25 coins are added and saved at once, and "freecoin" is persisted as
                        // false so that later builds show this button dimmed and hidden.
                        coinClaimed = true;
                        GameScreen.coins += 25;
                        savePreference("coins", String.valueOf(GameScreen.coins));
                        GameScreen.passes = 25;
                        GameConfig.scaleX = GameScreen.offsetX / 2f;
                        GameConfig.scaleY = GameScreen.offsetY / 2f;
                        GameScreen.attempts = 3;
                        GameScreen.freeCoinEnabled = false;
                        savePreference("freecoin", "false");
                        freeCoinTable.addAction(Actions.alpha(0.5f));
                        freeCoinTable.getChildren().get(0).setVisible(false);
                    } else {
                        // Any other name is the index of a shop item
                        GameScreen.pressedIndex = -1;
                        GameScreen.hoverIndex = -1;
                        GameScreen.controller.purchase(GC.skus[Integer.parseInt(actorName)]);
                        powerPending = true;
                    }
                }
            }

            @Override
            public void enter(InputEvent inputEvent, float x, float y, int pointer, Actor fromActor) {
                // On hover, plays the button sound at twice the volume when sound is on, and tints
                // the actor orange; exit turns it white again.
                if (GameScreen.soundEnabled)
                    Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2f);
                inputEvent.getListenerActor().addAction(Actions.color(Color.ORANGE));
            }

            @Override
            public void exit(InputEvent inputEvent, float x, float y, int pointer, Actor toActor) {
                inputEvent.getListenerActor().addAction(Actions.color(Color.WHITE));
            }
        };
        host = damageIndicatorRef;
        coinClaimed = false;
        closeIcon.addListener(clickListener);
        powerPending = false;
        icon.setVisible(false);

        Table root = new Table().align(Align.top);
        ScrollPane scroll = new ScrollPane(root);
        // Horizontal scrolling is off and vertical scrolling is on, so the long list of rows
        // scrolls only up and down.
        scroll.setScrollingDisabled(true, false);

        // Every size below is based on a tenth of the panel width. Example: width 1000 gives unit
        // 100, a 900-wide scroll pane and a top pad of 35.
        float unit = this.getWidth() / 10.0f;
        this.add(scroll).width(this.getWidth() * .9f).height(this.getHeight() * .8f).padTop(0.35f * unit);

        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
        btnStyle.font = Assets.INSTANCE.ram35Font;
        btnStyle.fontColor = Color.WHITE;
        // One style object is shared by every button in the panel.
        btnStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[21]));

        Table top = new Table();
        // Builds two square tiles on level sprites 21 and 22, and both show the same label text.
        // Tile 1 is the free coin button and tile 2 is the video button.
        for (int btnId = 1; btnId <= 2; btnId++) {
            Table btnBg = new Table().align(Align.bottomRight);
            btnBg.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[btnId + 20]));
            String txt = translator.translate("سکه مجانی!");
            Actor btn = new TextButton(txt, btnStyle);
            btn.addListener(clickListener);

            if (btnId == 1) {
                btn.setName("free_coin");
                freeCoinTable=btnBg;
                // If the free coin was already used when the panel is built, the tile starts
                // dimmed and its button is hidden.
                if(!GameScreen.freeCoinEnabled){
                    freeCoinTable.addAction(Actions.alpha(0.5f));
                    btn.setVisible(false);
                }
            }
            else
                btn.setName("video");

            // With unit 100 the button is 250 by 80.75, pinned to the tile's bottom-right corner
            // by 60 of right padding and 40 of bottom padding.
            btnBg.add(btn).width(2.5f * unit).height(2.5f * unit * 0.323f).padRight(0.6f * unit).padBottom(0.4f * unit);
            top.add(btnBg).width(this.getWidth() * 0.45f).height(this.getWidth() * 0.45f);
        }
        // Two 0.45-width tiles fill this 0.9-width row.
        Cell<Table> topCell = root.add(top).width(this.getWidth() * 0.9f).height(this.getWidth() * 0.45f);
        topCell.padBottom(0.15f*unit);
        root.row();

        Table mid = new Table();
        // Items 10 to 13 form a 2x2 grid on button sprites 35 to 38. The row break after item 11
        // puts two tiles on each line.
        for (int i = 10; i < 14; i++) {
            Table btnBg = new Table().align(Align.bottomRight);
            btnBg.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.buttonSprites[i + 25]));
            String cost = translator.translate(String.valueOf(GC.prices[i]));
            String txt = translator.translate(" تومان")+cost;
            Actor btn = new TextButton(txt, btnStyle);
            btn.addListener(clickListener);
            // The name is the item index, which the click handler parses to pick GC.skus.
            btn.setName(String.valueOf(i));
            btnBg.add(btn).width(2.5f * unit).height(2.5f * unit * 0.323f).padRight(0.6f * unit).padBottom(0.4f * unit);
            mid.add(btnBg).width(this.getWidth() * 0.45f).height(this.getWidth() * 0.45f);

            if(i==11)
                mid.row();
        }
        // Two rows of 0.45-width squares fill this 0.9-width square cell.
        root.add(mid).width(this.getWidth() * 0.9f).height(this.getWidth() * 0.9f).padBottom(0.15f*unit);
        root.row();

        // Items 5 to 9 are full-width banners on level sprites 35 to 39. Item 5 is left out
        // entirely while naze is disabled.
        for (int i = 5; i < 10; i++) {
            if(i==5 && !GameScreen.nazeEnabled) {
                continue;
            }

            Table btnBg = new Table().align(Align.bottomRight);
            btnBg.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[i+30]));
            if (i == 5)
                nazeTable =btnBg;
            String cost = translator.translate(String.valueOf(GC.prices[i]));
            String txt = translator.translate(" تومان") +cost;
            Actor btn = new TextButton(txt, btnStyle);
            btn.addListener(clickListener);
            btn.setName(String.valueOf(i));
            btnBg.add(btn).width(2.5f * unit).height(2.5f * unit * 0.323f).padRight(0.6f * unit).padBottom(0.4f * unit);
            // Banner height is 0.9 * 0.48 of the width, so a 1000-wide panel gives 432.
            root.add(btnBg).width(this.getWidth() * 0.9f).height(this.getWidth() * 0.9f*0.48f).padBottom(0.15f*unit);
            root.row();
        }

        // Rows 1 to 4 each show the amount from GC.amounts, a bonus label built from GC.bonuses,
        // and a price button named after the row index.
        for (int i = 1; i < 5; i++) {
            Table rowTbl = new Table();
            rowTbl.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[24]));

            Label.LabelStyle lblStyle = new Label.LabelStyle(Assets.INSTANCE.ram30Font, Color.WHITE);
            lblStyle.background = new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[19]);
            Label lblPow = new Label("   "+ GC.amounts[i], lblStyle);
            lblPow.setAlignment(Align.center);
            rowTbl.add(lblPow).width(2.5f * unit).height(unit);

            Label.LabelStyle lblStyle2 = new Label.LabelStyle(Assets.INSTANCE.ram40Font, Color.DARK_GRAY);
            String freeCoin = translator.translate(String.valueOf(GC.bonuses[i]));
            if(freeCoin!="")
                freeCoin=translator.translate(" سکه مجانی!")+freeCoin;
            Label lbl = new Label(freeCoin,lblStyle2);
            lbl.setAlignment(Align.center);
            rowTbl.add(lbl).width(3.5f*unit);
            String txt;
            if (i == 0)
                txt = translator.translate("ویدیو ببین");
            else {
                String cost = translator.translate(String.valueOf(GC.prices[i]));
                txt = translator.translate(" تومان") +cost;
            }
            Actor btn = new TextButton(txt, btnStyle);
            btn.addListener(clickListener);

            if (i != 0)
                btn.setName(String.valueOf(i));
            else
                btn.setName("video");
            // With unit 100 the button is 250 by 100, and the row is 900 by 150.
            rowTbl.add(btn).width(2.5f * unit).height(2.5f * unit *0.4f);
            root.add(rowTbl).width(this.getWidth() * 0.9f).height(1.5f * unit).padBottom(unit*0.15f);
            root.row();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Applies a purchase once its result index has been set
        if (powerPending && GameScreen.pressedIndex > 0) {
            // The flag is cleared first, so a result is applied only once even if pressedIndex
            // stays set.
            powerPending = false;
            int powIndex = GameScreen.pressedIndex;
            boolean powerChanged = false;
            // Results above 5 add pressedIndex itself as coins. Example: pressedIndex 50 adds 50
            // coins.
            if (powIndex > 5) {
                GameScreen.coins += GameScreen.pressedIndex;
                savePreference("coins", String.valueOf(GameScreen.coins));
            }
            // hoverIndex carries the power amount. Results of 5 or more add it to every power, and
            // smaller ones add it only to power pressedIndex - 1. Example: pressedIndex 3 with
            // hoverIndex 2 adds 2 to powers[2].
            if (GameScreen.hoverIndex > 0) {
                if (GameScreen.pressedIndex >= 5) {
                    String powerLine = "";
                    for (int i = 0; i < GameConfig.powers.length; i++) {
                        GameConfig.powers[i] += GameScreen.hoverIndex;
                        powerLine += GameConfig.powers[i] + ";";
                    }
                    powerChanged = true;
                    // Powers are saved as a list ending in a semicolon, such as "4;2;7;". Only
                    // this branch sets powerChanged.
                    savePreference("powers", powerLine);
                } else {
                    String powerLine = "";
                    GameConfig.powers[GameScreen.pressedIndex - 1] += GameScreen.hoverIndex;
                    for (int i = 0; i < GameConfig.powers.length; i++)
                        powerLine += GameConfig.powers[i] + ";";
                    savePreference("powers", powerLine);
                }
            }
            // Any result above 1 is also stored as the pass count.
            if (GameScreen.pressedIndex > 1)
                GameScreen.passes = GameScreen.pressedIndex;
            GameConfig.scaleX = GameScreen.offsetX / 2f;
            GameConfig.scaleY = GameScreen.offsetY / 2f;
            // A result equal to GC.amounts[5] turns off naze, saves that choice, and dims the
            // banner for item 5 and hides its button.
            if(GameScreen.pressedIndex==GC.amounts[5]){
                GameScreen.nazeEnabled = false;
                savePreference("naze", "false");
                nazeTable.addAction(Actions.alpha(0.5f));
                nazeTable.getChildren().get(0).setVisible(false);
            }
            // Results above 5 set attempts to 7 if powers were raised and to 3 otherwise. Smaller
            // ones show the damage indicator for power pressedIndex - 1 at half the offsets and
            // set attempts to 13.
            if (GameScreen.pressedIndex > 5) {
                if (powerChanged)
                    GameScreen.attempts = 7;
                else
                    GameScreen.attempts = 3;
            } else {
                host.showDamage(GameScreen.pressedIndex - 1, GameScreen.offsetX / 2.0f, GameScreen.offsetY / 2.0f, GameScreen.hoverIndex);
                GameScreen.attempts = 13;
            }
            // Resetting to -1 stops later frames from applying the same result again.
            GameScreen.pressedIndex = -1;
        }
    }
}
