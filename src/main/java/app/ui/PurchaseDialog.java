/*
 * Sells packs of one power, chosen with setPower, for coins. Slots 0 to 2 offer the chosen power's
 * three packs from the prices and amounts tables. A buy that coins cover deducts the price and
 * adds the pack to GameConfig.powers. Both the coins and the powers are saved as preferences, the
 * gain is shown through the owner and an event is tracked. Slot 3 instead sets
 * GameScreen.pendingLevel and its own attempts code, and updateLockState dims it once powerAdCount
 * reaches 2.
 */
package app.ui;

import app.assets.Assets;
import app.assets.DamageIndicator;
import app.assets.GameConfig;
import app.assets.GameScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class PurchaseDialog extends BasePanel {
    /**
     * Receives showDamage calls that display the amount just bought at the screen centre.
     */
    private DamageIndicator owner;
    /**
     * Row per power, column per pack; amounts is parallel, so prices[p][k] buys amounts[p][k].
     */
    private int[][] prices = {
            {180, 490, 810},
            {270, 730, 1220},
            {210, 570, 950},
            {360, 970, 1700}
    };
    private int[][] amounts = {
            {3, 9, 18},
            {3, 9, 18},
            {3, 9, 18},
            {3, 9, 18},
    };
    private Label[] priceLabels = new Label[4];
    private Image[] icons = new Image[4];
    private Group[] slots = new Group[4];

    /**
     * -1 until setPower runs, and a pack click indexes prices by it, so setPower must come first.
     */
    private int selectedIndex;
    private Label titleLabel, coinsLabel;

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            String name = event.getListenerActor().getName();
            if (name.equals("close")) {
                GameScreen.attempts = 1;
                // Slides the panel to x = offsetX over 0.25 s.
                addAction(Actions.moveTo(GameScreen.offsetX, getY(), 0.25f));
            } else {
                int option = Integer.parseInt(name);
                // Options 0 to 2 are packs; 3 is the separate fourth slot.
                if (option < 3) {
                    // E.g. 500 coins buying power 0's middle pack (490) leaves 10 coins and adds 9
                    // to powers[0].
                    if (prices[selectedIndex][option] <= GameScreen.coins) {
                        GameScreen.coins -= prices[selectedIndex][option];
                        coinsLabel.setText(GameScreen.coins);
                        savePreference("coins", String.valueOf(GameScreen.coins));
                        GameConfig.powers[selectedIndex] += amounts[selectedIndex][option];

                        // Serialises every count followed by ';', so {3,0,9,1} is saved as
                        // "3;0;9;1;".
                        String data = "";
                        for (int i = 0; i < GameConfig.powers.length; i++) {
                            data += GameConfig.powers[i] + ";";
                        }
                        savePreference("powers", data);
                        owner.showDamage(selectedIndex, GameScreen.offsetX / 2f, GameScreen.offsetY / 2f, amounts[selectedIndex][option]);
                        GameScreen.attempts = 13;
                        // The event name joins the power name and the pack size with '_', e.g. a
                        // name ending in "_9".
                        GameScreen.controller.trackEvent(GameConfig.powerNames[selectedIndex] + "_" + amounts[selectedIndex][option], "powers");
                    } else {
                        GameScreen.attempts = 10;
                        GameScreen.controller.showToast("سکه کم داری!");
                    }
                } else {
                    // Offsets the power index by 3, so power 0 stores 3.
                    GameScreen.pendingLevel = selectedIndex + 3;
                    GameScreen.attempts = 20;
                }
            }
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        }

        @Override
        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            if (GameScreen.soundEnabled) {
                Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2f);
            }
        }
    };

    public PurchaseDialog(DamageIndicator owner) {
        super(GameScreen.offsetX, 0.87f * GameScreen.offsetX, "خرید قدرتی");

        setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.levelSprites[5]));
        this.owner = owner;
        closeIcon.addListener(clickListener);

        selectedIndex = -1;
        textStyle.font = Assets.INSTANCE.sansBold38Font;
        textStyle.fontColor = Color.WHITE;

        darkStyle.font = Assets.INSTANCE.ram20Font;
        darkStyle.fontColor = Color.YELLOW;

        // The panel width is offsetX, so this is one fifth of the panel width.
        float qtrWidth = GameScreen.offsetX / 5f;

        titleLabel = new Label(translator.translate("عنوان"), textStyle);
        coinsLabel = new Label(translator.translate(String.valueOf(GameScreen.coins)), darkStyle);

        Label coinsTitle = new Label(translator.translate("موجودی سکه:  "), textStyle);
        Table coinsPanel = new Table();
        coinsPanel.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[21]));
        coinsPanel.setSize(qtrWidth * 2.5f, qtrWidth / 2f);
        coinsPanel.add(coinsLabel);
        coinsPanel.add(coinsTitle);

        add(titleLabel).padBottom(qtrWidth * 0.25f);
        row();

        Table panel = new Table().align(Align.center);
        panel.setBackground(new TextureRegionDrawable(Assets.INSTANCE.handles.backgroundSprites[13]));
        panel.setSize(getWidth() * 0.9f, qtrWidth * 1.25f);
        for (int i = 0; i < 4; i++) {
            icons[i] = new Image(Assets.INSTANCE.handles.backgroundSprites[5]);
            // Placeholder text; setPower rewrites only the first three labels.
            priceLabels[i] = new Label("1", textStyle);

            icons[i].setSize(qtrWidth, qtrWidth * 1.5f);
            priceLabels[i].setSize(qtrWidth * 0.35f, qtrWidth * 0.35f);

            icons[i].setPosition(0, 0);
            priceLabels[i].setPosition(qtrWidth * 0.6f, qtrWidth * 0.05f);
            priceLabels[i].setAlignment(Align.center);

            slots[i] = new Group();
            // Centre origin so the slot's transform pivots around its middle.
            slots[i].setOrigin(qtrWidth / 2f, qtrWidth * 1.5f / 2f);
            slots[i].setTransform(true);
            slots[i].addActor(icons[i]);
            slots[i].addActor(priceLabels[i]);
            slots[i].setName(String.valueOf(i));
            slots[i].addListener(clickListener);
            panel.add(slots[i]).width(qtrWidth).height(qtrWidth).pad(qtrWidth / 15f);
        }
        add(panel)
                .width(panel.getWidth())
                .height(panel.getHeight())
                .padTop(qtrWidth * 0.5f)
                .padBottom(qtrWidth * 0.15f);
        row();
        add(coinsPanel)
                .width(coinsPanel.getWidth())
                .height(coinsPanel.getHeight());
    }

    public void reset() {
        clearActions();
        clearChildren();
        clear();
    }

    /**
     * Picks the power whose packs are offered (its row in prices and amounts).
     */
    public void setPower(int power) {
        selectedIndex = power;
        for (int i = 0; i < 3; i++) {
            // Only the three packs get prices; the fourth label keeps its text.
            priceLabels[i].setText(prices[power][i]);
        }
        refreshAffordability();
        updateLockState();
    }

    public void updateLockState() {
        // Full opacity below 2, otherwise dimmed to a quarter.
        if (GameScreen.powerAdCount < 2) {
            icons[3].addAction(Actions.alpha(1f));
        } else {
            icons[3].addAction(Actions.alpha(0.25f));
        }
    }

    /**
     * Always updates the coin text; tinting is skipped until a power is chosen, then unaffordable
     * packs turn light gray.
     */
    public void refreshAffordability() {
        coinsLabel.setText(GameScreen.coins);
        if (selectedIndex >= 0) {
            for (int i = 0; i < 3; i++) {
                if (prices[selectedIndex][i] <= GameScreen.coins) {
                    icons[i].setColor(Color.WHITE);
                } else {
                    icons[i].setColor(Color.LIGHT_GRAY);
                }
            }
        }
    }
}
