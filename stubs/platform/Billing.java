/*
 * A paid answer sets hoverIndex to the amount and pressedIndex to the item, then resets.
 */
package platform;

import com.badlogic.gdx.Gdx;

import app.assets.GameScreen;

/**
 * Stand-in for the phone build's in-app billing. Every purchase answers unpaid: no result reaches
 * GameScreen.pressedIndex, so the store applies nothing. Only a test may arrange a paid answer with
 * answerPaid, which holds for the next purchase alone.
 */
public class Billing{
  private int paidItem=-1;
  private int paidAmount=-1;

  public void purchase(String sku){
    if(paidItem<0){
      Gdx.app.log("Billing", "purchase of "+sku+" not paid");
      return;
    }
    GameScreen.hoverIndex=paidAmount;
    GameScreen.pressedIndex=paidItem;
    paidItem=paidAmount=-1;
  }

  /** For tests: the next purchase answers paid with this result (coins or item, power amount). */
  public void answerPaid(int item, int amount){
    paidItem=item;
    paidAmount=amount;
  }
}
