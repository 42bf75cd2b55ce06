/*
 * showDialog always sets GameScreen.selectedSlot to 1.
 */
package platform;

import com.badlogic.gdx.Gdx;

import app.assets.GameScreen;

/**
 * Stand-in for the phone's own services: analytics, the share sheet, toasts and native dialogs log
 * what they are given; the exit dialog answers yes; no other app is installed.
 */
public class Device{
  public void log(String service, String text){
    Gdx.app.log(service, text);
  }

  public void showDialog(int id){
    log("Dialog", "dialog "+id+" answered yes");
    GameScreen.selectedSlot=1;
  }

  public boolean isAppInstalled(String packageName){
    return false;
  }
}
