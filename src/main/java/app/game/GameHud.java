/*
 * Builds a heads-up display on a scene2d Stage and reacts, frame by frame, to event codes that
 * other code leaves in static GameScreen fields. The constructor lays out buttons in a grid unit
 * taken from the screen width. Each render() draws the stage, then reads spareCounter,
 * selectedIndex, elapsedSeconds, attempts, checked and pendingFlag, handles each one and resets it
 * so it runs once. A rewarded video runs in steps: attempts 20 makes handleState request it and
 * set adPending, and a later render that sees checked counts the ad, grants coins and posts
 * attempts 3 for the next frame's coin animation. Values to keep go through putPreference, which
 * encrypts both key and value.
 */
package app.game;

import app.assets.Assets;
import app.assets.DamageIndicator;
import app.assets.GameConfig;
import app.assets.GameScreen;
import app.text.Translator;
import app.ui.NameChangeDialog;
import app.ui.OfferPanel;
import app.ui.RateDialog;
import app.ui.RewardDialog;
import app.ui.SettingsDialog;
import app.ui.StatsDialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Calendar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;

public abstract class GameHud implements Screen {

    protected GameScreen game;
    /**
     * Rank last written to rankLabel, so render replays the drop-in animation only when
     * spareCounter changes.
     */
    private int lastRank;
    protected Stage stage;
    protected float topMargin, unit;
    protected Image videoButton, reportButton, slideImage;
    protected StatsDialog rewardHandler;
    protected Image settingButton, offerButton;
    protected TextButton scoreButton, rankLabel;
    protected Image danButton, storeButton, overlay, banner;
    protected SettingsDialog adManager;
    protected DamageIndicator effects;
    protected TextButton coinButton;
    protected RewardDialog dataStore;
    protected OfferPanel introPanel;
    protected RankingWindow namePanel;
    protected NameChangeDialog bonusPanel;
    /**
     * True from the moment a video is requested in handleState until render sees checked or
     * pendingFlag for it.
     */
    protected boolean adPending;
    protected Image adImage;
    protected RateDialog adListener=null;
    protected Translator textShaper;
    /**
     * Run inside store-button pulse actions, so the coin text changes in step with the animation
     * rather than at once.
     */
    protected Runnable coinUpdater=new Runnable() {
        @Override
        public void run() {
            coinButton.setText(String.valueOf(GameScreen.coins));
        }
    };
    /**
     * Reads Assets sprites and fonts and Gdx.graphics sizes, so both must be ready before a
     * subclass is built.
     */
    public GameHud(GameScreen screen,int type) {
        game=screen;

        // Cleared so render does not pass a code left over from an earlier screen to handleState.
        GameScreen.attempts =0;
        adPending=false;
        adImage =null;
        stage=new Stage();
        // offsetX and offsetY hold the screen size in pixels, and every layout value below is
        // derived from them.
        GameScreen.offsetX = Gdx.graphics.getWidth();
        GameScreen.offsetY = Gdx.graphics.getHeight();
        // tileHeight keeps the screen aspect ratio: on a 1080x1920 screen with tileWidth 36,
        // tileHeight is 64, unit is 30 pixels and topMargin is 48.
        GameScreen.tileHeight = GameScreen.tileWidth * GameScreen.offsetY / GameScreen.offsetX;
        unit = GameScreen.offsetX/ GameScreen.tileWidth;
        topMargin = GameScreen.offsetY/ 40f;
        textShaper =new Translator();
        // A 4.5-unit square in the bottom-left corner, since scene2d measures y upward from the
        // bottom.
        videoButton = new Image(Assets.INSTANCE.handles.buttonSprites[32]);
        videoButton.setSize(unit * 4.5F, unit * 4.5F);
        videoButton.setOrigin(videoButton.getWidth() / 2, videoButton.getHeight() / 2);
        videoButton.setPosition(unit * 0.5F, topMargin);
        videoButton.setName("video");
        // hide the video button once the hourly ad limit is used up
if(GameScreen.pendingReady && GameScreen.hourAdBannerCount>=10){
videoButton.setVisible(false);
}
        // pendingReady picks which hourly counter applies: the banner count when set, the plain
        // count otherwise. Hidden from 10, the hourly limit, and shown again only below 10.
        if(!GameScreen.pendingReady && GameScreen.hourAdCount>=10){
            videoButton.setVisible(false);
        }
        reportButton = new Image(Assets.INSTANCE.handles.buttonSprites[22]);
        reportButton.setSize(unit * 4.5F, unit * 4.5F);
        reportButton.setOrigin(videoButton.getWidth() / 2, videoButton.getHeight() / 2);
        // Sits right of the video button, with a gap of a quarter of its width.
        reportButton.setPosition(videoButton.getX() + videoButton.getWidth() * 1.25F, topMargin);
        reportButton.setName("report");
        slideImage = new Image(Assets.INSTANCE.handles.backgroundSprites[25]);
        // Placed 1.5 screen widths to the right, so it starts out of view.
        slideImage.setPosition(GameScreen.offsetX * 1.5F, 0);
        rewardHandler = new StatsDialog(textShaper);
        settingButton = new Image(Assets.INSTANCE.handles.buttonSprites[1]);
        settingButton.setSize(unit * 4, unit * 4);
        settingButton.setOrigin(settingButton.getWidth() / 2, settingButton.getHeight() / 2);
        // Top-left corner, inset half a unit from the top and left edges.
        settingButton.setPosition(unit * 0.5F, GameScreen.offsetY - settingButton.getHeight() - unit * 0.5F);
        settingButton.setName("setting");
        offerButton = new Image(Assets.INSTANCE.handles.buttonSprites[0]);
        offerButton.setSize(unit * 4, unit * 4);
        offerButton.setOrigin(offerButton.getWidth() / 2, offerButton.getHeight() / 2);
        offerButton.setPosition(settingButton.getX() + settingButton.getWidth() + unit * 0.5F, settingButton.getY());
        offerButton.setName("offer");
        // The offer button shows only while the controller reports being online, and each check
        // changes visibility only on a mismatch.
        if(GameScreen.controller.isOnline() && !offerButton.isVisible()){
            offerButton.setVisible(true);
        }
        if(!GameScreen.controller.isOnline() && offerButton.isVisible()){
offerButton.setVisible(false);
        }
        danButton = new Image(Assets.INSTANCE.handles.buttonSprites[14]);
        danButton.setSize(unit * 4, unit * 4);
        danButton.setOrigin(danButton.getWidth() / 2, danButton.getHeight() / 2);
        // Top-right corner, mirroring the settings button.
        danButton.setPosition(GameScreen.offsetX - danButton.getWidth() - unit * 0.5F, GameScreen.offsetY - danButton.getHeight() - unit * 0.5F);
        danButton.setName("dan");
        TextButton.TextButtonStyle textStyle = new TextButton.TextButtonStyle();
        textStyle.font = Assets.INSTANCE.ram40Font;
        textStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[15]));
        scoreButton = new TextButton(String.valueOf(GameScreen.flowers), textStyle);
        scoreButton.setSize(unit * 7.5F, unit * 2.5F);
        scoreButton.setOrigin(scoreButton.getWidth() / 2, scoreButton.getHeight() / 2);
        // x is set so the score plate tucks 20% of its width behind danButton; with heights of 4
        // and 2.5 units, y is raised 0.45 units above danButton's bottom.
        scoreButton.setPosition(danButton.getX() - scoreButton.getWidth() * 0.8F, danButton.getY() + ((danButton.getHeight() - scoreButton.getHeight()) * 0.3F));
        scoreButton.setName("dan1");
        adImage =new Image();
        adImage.setSize(unit*3.5f,unit*3.5f);
        adImage.setOrigin(adImage.getWidth()/2,adImage.getHeight()/2);
        // Below the settings button; it pulses to 1.1 scale and back once a second, and stays
        // hidden until render finds a promo image.
        adImage.setPosition(settingButton.getX()+unit*0.25f,settingButton.getY()-adImage.getHeight()*1.25f);
        adImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.5f),Actions.scaleTo(1f,1f,0.5f))));
adImage.setName("adImg");
adImage.setVisible(false);
        TextButton.TextButtonStyle rankFont = new TextButton.TextButtonStyle();
        rankFont.font = Assets.INSTANCE.ram50Font;
        rankFont.fontColor= Color.WHITE;
        rankFont.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[15]));
        // Height is 0.32 of the score plate's width, 2.4 units for a 7.5-unit plate; the -1 text
        // is replaced before the label is ever shown.
        rankLabel = new TextButton("-1", rankFont);
        rankLabel.setSize(scoreButton.getWidth() * 1.1F, scoreButton.getWidth() * 0.32F);
        rankLabel.setOrigin(rankLabel.getWidth() / 2, rankLabel.getHeight() / 2);
        rankLabel.setPosition(scoreButton.getX() + rankLabel.getWidth() * 0.05F, scoreButton.getY() - rankLabel.getHeight() * 0.9F);
        rankLabel.setName("dan1");
        rankLabel.setTransform(true);
        lastRank = -1;
        // A spareCounter of -1 means no rank yet, so the label is hidden.
        if(GameScreen.spareCounter==-1) {
rankLabel.addAction(Actions.hide());
        }
else {
            lastRank=GameScreen.spareCounter;
            rankLabel.setText(GameScreen.spareCounter+textShaper.convert("رتبه شما: "));
            // Drop-in: hide, jump up 0.7 of the label height at once, wait 1 s, show, then slide
            // back down over 0.5 s.
            rankLabel.addAction(Actions.sequence(Actions.hide(),Actions.moveBy(0, rankLabel.getHeight() * 0.7F, 0F),Actions.delay(1f),Actions.show(),Actions.moveBy(0, -rankLabel.getHeight() * 0.7F, 0.5F)));
}
        storeButton = new Image(Assets.INSTANCE.handles.buttonSprites[6]);
        storeButton.setSize(unit * 4, unit * 4);
        storeButton.setOrigin(storeButton.getWidth() / 2, storeButton.getHeight() / 2);
        // Bottom-right corner, level with the video button.
        storeButton.setPosition(GameScreen.offsetX - storeButton.getWidth() - unit * 0.5F, topMargin);
        storeButton.setName("store");
        TextButton.TextButtonStyle fontStyle = new TextButton.TextButtonStyle();
        fontStyle.font = Assets.INSTANCE.ram40Font;
        fontStyle.up = new SpriteDrawable(new Sprite(Assets.INSTANCE.handles.buttonSprites[7]));
        coinButton = new TextButton(String.valueOf(GameScreen.coins), fontStyle);
        coinButton.setSize(unit * 7.5F, unit * 2.5F);
        coinButton.setOrigin(coinButton.getWidth() / 2, coinButton.getHeight() / 2);
        // Same layout as the score plate, but raised 25% of the height gap instead of 30%.
        coinButton.setPosition(storeButton.getX() - coinButton.getWidth() * 0.8F, storeButton.getY() + ((storeButton.getHeight() - coinButton.getHeight()) * 0.25F));
        coinButton.setName("store1");
        overlay = new Image(Assets.INSTANCE.handles.backgroundSprites[13]);
        // Full-screen backdrop, shown behind the reward and ranking windows and hidden again by
        // event 1.
        overlay.setSize(GameScreen.offsetX, GameScreen.offsetY);
        overlay.setPosition(0, 0);
        overlay.setVisible(false);
        // The screen type given to the constructor is handed on to the SettingsDialog.
        adManager =new SettingsDialog(type);
        effects = new DamageIndicator();
        dataStore = new RewardDialog(effects);
        introPanel = new OfferPanel();
        namePanel = new RankingWindow();
        bonusPanel = new NameChangeDialog();
adListener=new RateDialog();
    }

// handles the event code posted in GameScreen.attempts, then clears it
protected void handleState(){
    // Cases are keyed by the event number, not listed in order.
    switch (GameScreen.attempts){
        // Event 1 closes the name window: the overlay goes, and the panel shrinks and jumps to 1.2
        // screen widths only if it is still on screen.
        case 1:overlay.setVisible(false);
            if(bonusPanel.getX()<GameScreen.offsetX){
            bonusPanel.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.25f),Actions.moveTo(GameScreen.offsetX*1.2f,bonusPanel.getY())));
        }
            if(GameScreen.soundEnabled) {Assets.INSTANCE.handles.windowSound.play(GameScreen.volume*0.5f);}
            break;
        // Centring uses x = W/2 - w/2, e.g. a 600-pixel panel on a 1080-pixel screen lands at x
        // 240, then it grows from 0.6 to full size over 0.25 s.
        case 2:introPanel.setX(GameScreen.offsetX / 2 - introPanel.getWidth() / 2);
            introPanel.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f),Actions.scaleTo(1f, 1f,0.25f)));
            break;
        // Coins fly toward the coin button, but the store pulse, text refresh and sound play only
        // while GameConfig.hintShown is false, after a 4 s delay.
        case 5:effects.animateAt(coinButton.getX(), coinButton.getY(), GameScreen.passes);
            if (!GameConfig.hintShown) {
                storeButton.addAction(Actions.sequence(Actions.delay(4),Actions.repeat(2, Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1f, 1f,0.2f),Actions.run(coinUpdater)))));
                if(GameScreen.soundEnabled) {Assets.INSTANCE.handles.coinSound.play(GameScreen.volume*0.75f);}
        }
            break;
        // Always pulses the store twice after 1 s; coinUpdater refreshes the count on each pulse,
        // so the new total appears during the animation.
        case 3:if(GameScreen.soundEnabled) {Assets.INSTANCE.handles.coinSound.play(GameScreen.volume*0.75f);}
            effects.animateAt(coinButton.getX(), coinButton.getY(),GameScreen.passes);
            storeButton.addAction(Actions.sequence(Actions.delay(1), Actions.repeat(2, Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1f, 1f,0.2f), Actions.run(coinUpdater)))));
            // A claimed coin reward from dataStore moves the banner off screen and clears the
            // claim so it is not handled twice.
            if(dataStore.isCoinClaimed()){
                banner.setX(GameScreen.offsetX*1.1f);
                dataStore.resetCoinClaimed();
            }
            break;
        case 10:overlay.setVisible(true);
            dataStore.setX(GameScreen.offsetX / 2 - dataStore.getWidth() / 2);
            dataStore.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f),Actions.scaleTo(1f, 1f,0.25f)));
            break;
        case 13: if(GameScreen.soundEnabled) {Assets.INSTANCE.handles.buyPowerSound.play(GameScreen.volume*0.5f);}
            break;
        // Pops the name panel in and gives its text field keyboard focus on this stage.
        case 6:bonusPanel.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f),Actions.scaleTo(1f, 1f,0.25f)));
            bonusPanel.setX(GameScreen.offsetX / 2 - bonusPanel.getWidth() / 2);
            bonusPanel.focusField(stage);
            break;
        case 7:if(GameScreen.soundEnabled) {Assets.INSTANCE.handles.coinSound.play(GameScreen.volume*0.75f);}
            effects.showResult(coinButton.getX(), coinButton.getY(),GameScreen.passes,GameScreen.hoverIndex);
            // hoverIndex is used once by showResult and then set back to -1, and the coin text
            // updates at once with no pulse.
            GameScreen.hoverIndex=-1;
            coinButton.setText(String.valueOf(GameScreen.coins));
            break;
        case 20:
            // A video ad is requested only when online and fewer than 10 ads have been seen this
            // hour. GameScreen.checked is cleared so completion is detected only from a fresh signal
            // after this request.
            if(GameScreen.controller.isOnline()){
                if((GameScreen.pendingReady ? GameScreen.hourAdBannerCount : GameScreen.hourAdCount)<10) {
                   // resetFlag is raised before the request; each failing branch shows a toast
                   // instead of requesting.
                   GameScreen.resetFlag=true;
                    GameScreen.controller.showRewardedVideo(GameScreen.pendingLevel);
                    GameScreen.checked=false;
                    adPending=true;
                }else {
                    GameScreen.controller.showToast("حداکثر تعداد تبلیغ در ساعت را دیده اید");
            }

        }else{GameScreen.controller.showToast("اینترنت قطع می باشد");}
            break;
    }
    // Every code, including ones with no case, is cleared here, so an event runs for one frame
    // only.
    GameScreen.attempts =0;
}

    /**
     * Both key and value pass through GameConfig.encrypt, so a stored entry is found only under
     * the encrypted key; flush writes on every call.
     */
    protected void putPreference(String key, String value) {
        Preferences prefs = Gdx.app.getPreferences("preference");
        prefs.putString(GameConfig.encrypt(key), GameConfig.encrypt(value));
        prefs.flush();
    }
    @Override
    public void render(float deltaTime) {
        // Clears to opaque black before the stage draws.
        Gdx.gl.glClearColor(0, 0, 0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (stage != null) {
            stage.act(deltaTime);
            stage.draw();
        }
        // Checks Globals.promoImage each frame while adImage is hidden; once one arrives it is
        // shown and checks stop, and any exception is ignored.
        try{
            if(!adImage.isVisible()) {
                TextureRegion adTexture = Globals.promoImage;
                if (adTexture != null) {
                    adImage.setDrawable(new TextureRegionDrawable(adTexture));
                    adImage.setVisible(true);
                }
            }}catch (Exception ignored){}
        // Only a positive rank that differs from lastRank replays the animation, so 0 or -1 never
        // changes the label here.
        if (GameScreen.spareCounter> 0 && lastRank!=GameScreen.spareCounter) {
            lastRank =GameScreen.spareCounter;
            rankLabel.setText(GameScreen.spareCounter + textShaper.convert("رتبه شما: "));
            rankLabel.addAction(Actions.sequence(Actions.hide(), Actions.moveBy(0, rankLabel.getHeight() * 0.7F, 0F), Actions.delay(1f), Actions.show(),Actions.moveBy(0, -rankLabel.getHeight() * 0.7F, 0.5F)));
        }

        // selectedIndex codes: 2 saves the name, 3 saves first name and score id and reports
        // success to both windows, 5 opens the ranking window, 6 saves the score id, and 8 reports
        // failure to the name window.
        switch(GameScreen.selectedIndex){
            case 2: putPreference("name", GameScreen.playerName);
                System.out.println("sabt nam shod");
                break;
            case 3:putPreference("firstname",GameScreen.firstName);
                putPreference("scoreid", GameScreen.scoreId);
                GameScreen.controller.showToast("نام اصلاح شد. پنجره رو ببند و دوباره باز کن");
                bonusPanel.onResult(true);
                namePanel.updateUserName();
                break;
            // Refreshes the ranking before showing it, then centres and pops it in over the
            // overlay.
            case 5:namePanel.refreshRanking();
                overlay.setVisible(true);
                namePanel.setX(GameScreen.offsetX / 2 - namePanel.getWidth() / 2);
                namePanel.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f),Actions.scaleTo(1f, 1f,0.25f)));
                break;
            case 6:putPreference("scoreid",GameScreen.scoreId);
                System.out.println("score id sabt shod");
                break;
                case 8:bonusPanel.onResult(false);
                break;
        }

        // Reset after one frame so each code is handled once.
        if(GameScreen.selectedIndex!=-1) {
            GameScreen.selectedIndex=-1;
        }

        // elapsedSeconds is set to 0, not reduced by 60, so any time past 60 is dropped.
        if(GameScreen.elapsedSeconds>=60){
            // pendingScore counts how many times elapsedSeconds reached 60. The 60th time resets the
            // hourly counters.
            GameConfig.selectedPower++;
            // a new hour resets the ad counters
    if(++GameScreen.pendingScore>=60){
    GameScreen.hourAdBannerCount=0;
    GameScreen.hourAdCount=0;
GameScreen.pendingScore=0;
        if(!videoButton.isVisible()){videoButton.setVisible(true);}
        // "hourad" is stored as hour;count, e.g. "14;0" when the reset happens at 14:00, while the
        // banner count has its own key.
        GameScreen.adHour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        putPreference("hourad",String.valueOf(GameScreen.adHour)+";0");
        putPreference("hourad_banner","0");
    }
            GameScreen.elapsedSeconds=0;
        }
            // In the shown code selectedPower is only raised, so from the first minute on the
            // video button is shown again each frame while the counter in use is under 10.
            if (GameConfig.selectedPower >= 1) {
                if (!videoButton.isVisible()) {
                    if(GameScreen.pendingReady && GameScreen.hourAdBannerCount<10){
                            videoButton.setVisible(true);
                    }
                    else if(!GameScreen.pendingReady && GameScreen.hourAdCount<10)
                    {
videoButton.setVisible(true);
                    }
                }
            }
        // Runs after the checks above, so an attempts value set further down is handled on the
        // next frame.
        if(GameScreen.attempts>0){
            handleState();
        }

// the requested video ad has finished: count it and grant the reward
if(adPending && GameScreen.checked) {
    // Advances the shared FrameCycler once for each finished ad.
    FrameCycler.INSTANCE.advance();
    // pendingReady chooses which hourly counter the ad counts toward, matching the choice made
    // when the request was allowed.
    if(GameScreen.pendingReady){
        GameScreen.hourAdBannerCount++;
        putPreference("hourad_banner",String.valueOf(GameScreen.hourAdBannerCount));
        if(GameScreen.hourAdBannerCount>=10){
            videoButton.setVisible(false);
        }
    }else {
        GameScreen.hourAdCount++;
        // Keeps the hour;count format, e.g. adHour 14 and a third ad give "14;3".
        putPreference("hourad", String.valueOf(GameScreen.adHour) + ";" + GameScreen.hourAdCount);
        if (GameScreen.hourAdCount >= 10) {
            videoButton.setVisible(false);
        }
    }
    // Both flags are cleared before the reward so it is granted once for each ad.
    adPending=false;
    GameScreen.checked=false;
    // Only pendingLevel 0, 1 or 2 gives a reward: 25 coins, so 100 coins become 125 and are saved
    // as "125"; any other level gives nothing.
    switch (GameScreen.pendingLevel){
        case 0:
        case 1:
        case 2:GameScreen.passes=25;
            GameScreen.coins+=GameScreen.passes;
            putPreference("coins",String.valueOf(GameScreen.coins));
            // scaleX and scaleY are set to the screen centre, e.g. 540 by 960 on a 1080x1920
            // screen.
            GameConfig.scaleX=GameScreen.offsetX/2;
            GameConfig.scaleY=GameScreen.offsetY/2;
              // Event 3 runs on the next frame and animates these 25 coins from the coin button.
              GameScreen.attempts =3;
            break;
    }
    // -1 marks that no reward request is pending.
    GameScreen.pendingLevel=-1;
}else if(adPending && GameScreen.pendingFlag){
    GameScreen.pendingFlag=false;
    adPending=false;
    GameScreen.pendingLevel=-1;
}
}
}
