package com.synovo.lingo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.assets.GameController;
import app.assets.GameScreen;

/** Starts the game in a portrait desktop window. */
public class DesktopLauncher{
  public static void main(String[] args){
    Lwjgl3ApplicationConfiguration config=new Lwjgl3ApplicationConfiguration();
    config.setTitle("Lingo");
    config.setWindowedMode(450, 800);
    config.setForegroundFPS(60);
    new Lwjgl3Application(new GameScreen(new DesktopController()), config);
  }

  /** The desktop build's answers to what the game asks of its platform. */
  public static class DesktopController implements GameController{
    public static final String CIPHER_KEY="synovo-lingo-desktop";
    @Override public String getCipherKey(){ return CIPHER_KEY; }
    @Override public void onFirstLaunch(){ log("first launch"); }
    @Override public void setPlayer(String name, String scoreId){ log("setPlayer "+name+" "+scoreId); }
    @Override public void setFlowers(int flowers){ log("setFlowers "+flowers); }
    @Override public boolean isOnline(){ return true; }
    @Override public void showToast(String text){ log("toast "+text); }
    @Override public void share(String text){ log("share "+text); }
    @Override public void shareViaTelegram(String text){ log("telegram "+text); }
    @Override public boolean isAppInstalled(String packageName){ return false; }
    @Override public void trackEvent(String name, String category){ log("event "+name+" "+category); }
    @Override public void trackLevel(int state, String level){ log("level "+state+" "+level); }
    @Override public void submitName(String encodedName){ log("submitName "+encodedName); }
    @Override public void purchase(String sku){ log("purchase "+sku); }
    @Override public void showRewardedVideo(int rewardType){ log("video "+rewardType); }
    @Override public void showAd(int placement){ log("ad "+placement); }
    @Override public void closeDialog(){ log("closeDialog"); }
    @Override public void showDialog(int id){ log("dialog "+id); }
    private static void log(String s){ if(Gdx.app!=null) Gdx.app.log("Lingo", s); else System.out.println("Lingo: "+s); }
  }
}
