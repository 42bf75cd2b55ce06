/*
 * show raises its flags on a later frame, while cancel sets pendingFlag at once.
 */
package platform;

import com.badlogic.gdx.Gdx;

import app.assets.GameScreen;

/**
 * Stand-in for the phone build's ad network. A requested video or interstitial counts as watched
 * as soon as the next frame starts: the overlay flag is cleared and GameScreen.checked is raised,
 * the signal the screens poll before they pay a reward.
 */
public class AdNetwork{
  public void show(int placement){
    Gdx.app.log("AdNetwork", "video for placement "+placement+" counted as watched");
    Gdx.app.postRunnable(()->{
      GameScreen.resetFlag=false;
      GameScreen.checked=true;
    });
  }

  /** The back key closed the ad overlay before the video ended. */
  public void cancel(){
    Gdx.app.log("AdNetwork", "video cancelled");
    GameScreen.pendingFlag=true;
  }
}
