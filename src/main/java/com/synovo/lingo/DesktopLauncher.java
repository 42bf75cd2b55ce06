/*
 * Desktop entry point: main builds the window configuration and starts a GameScreen driven by
 * DesktopController. That controller answers the game's platform requests by logging through
 * Device or forwarding to AdNetwork and Billing; on the two server calls it creates ScoreServer on
 * first use and copies the message server's answers into GameScreen and Globals.
 */
package com.synovo.lingo;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.assets.GameController;
import app.assets.GameScreen;
import app.game.Globals;
import platform.AdNetwork;
import platform.Billing;
import platform.Device;
import platform.MessageServer;
import platform.ScoreServer;

/** Starts the game in a portrait desktop window. */
public class DesktopLauncher{
  public static void main(String[] args){
    // The Lwjgl3Application constructor runs the game loop, so main returns only after the window
    // closes.
    new Lwjgl3Application(new GameScreen(new DesktopController()), config());
  }

  /** A portrait window; the preferences live in .prefs/ under the working folder. */
  public static Lwjgl3ApplicationConfiguration config(){
    Lwjgl3ApplicationConfiguration config=new Lwjgl3ApplicationConfiguration();
    config.setTitle("Lingo");
    config.setWindowedMode(450, 800);
    config.setForegroundFPS(60);
    // Local files resolve against the working folder, so each folder the game is run from keeps
    // its own preferences.
    config.setPreferencesConfig(".prefs/", Files.FileType.Local);
    return config;
  }

  /** The desktop build's answers to what the game asks of its platform, through the stand-ins in stubs/. */
  public static class DesktopController implements GameController{
    /**
     * The shipped data files must decrypt with this key, which DataFilesTest checks by installing
     * this controller.
     */
    public static final String CIPHER_KEY="synovo-lingo-desktop";
    public final AdNetwork ads=new AdNetwork();
    public final Billing billing=new Billing();
    public final Device device=new Device();
    public final MessageServer messages=new MessageServer();
    /**
     * Null until scores() first runs, so building the controller creates no ScoreServer.
     */
    private ScoreServer scores;
    @Override public String getCipherKey(){ return CIPHER_KEY; }
    @Override public void onFirstLaunch(){ device.log("Analytics", "first launch"); }
    /**
     * name and scoreId are not used; the call registers with the score server and then copies the
     * server messages.
     */
    @Override public void setPlayer(String name, String scoreId){ scores().register(); receiveMessages(); }
    @Override public void setFlowers(int flowers){ scores().setFlowers(flowers); receiveMessages(); }
    /**
     * Always true, whatever the network state.
     */
    @Override public boolean isOnline(){ return true; }
    @Override public void showToast(String text){ device.log("Toast", text); }
    @Override public void share(String text){ device.log("Share", text); }
    @Override public void shareViaTelegram(String text){ device.log("Share", "telegram: "+text); }
    @Override public boolean isAppInstalled(String packageName){ return device.isAppInstalled(packageName); }
    @Override public void trackEvent(String name, String category){ device.log("Analytics", name+" "+category); }
    @Override public void trackLevel(int state, String level){ device.log("Analytics", "level "+level+" state "+state); }
    @Override public void submitName(String encodedName){ scores().submitName(encodedName); }
    @Override public void requestLeaderboard(){ scores().requestLeaderboard(); }
    @Override public void purchase(String sku){ billing.purchase(sku); }
    @Override public void showRewardedVideo(int rewardType){ ads.show(rewardType); }
    /**
     * Rewarded videos and placements both go to ads.show, so their two int ranges share one call.
     */
    @Override public void showAd(int placement){ ads.show(placement); }
    @Override public void closeDialog(){ ads.cancel(); }
    @Override public void showDialog(int id){ device.showDialog(id); }
    /**
     * The game reaches its servers once a start, on its own thread, through setPlayer or setFlowers,
     * before the menu is built: the message server's answers are handed on then, as they arrive on a phone.
     */
    private void receiveMessages(){
      String message=messages.message();
      // A null message leaves the last serverMessage in place, while the promo fields are
      // overwritten on every call.
      if(message!=null) GameScreen.serverMessage=message;
      Globals.promoId=messages.promoId();
      Globals.promoImage=messages.promoImage();
    }
    /** The score file is read when the game first reaches the server, once the game has started. */
    private ScoreServer scores(){
      if(scores==null) scores=new ScoreServer();
      return scores;
    }
  }
}
