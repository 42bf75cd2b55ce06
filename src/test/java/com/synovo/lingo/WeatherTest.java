/*
 * For each of two types, builds a WeatherLayer of ten actors inside game.onGame and steps it by
 * hand for 300 seconds. Every actor found in the middle of the screen after a respawn must be
 * mostly opaque.
 */
package com.synovo.lingo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.assets.GameScreen;
import app.game.MainMenuScreen;
import app.game.WeatherLayer;

/** The drifting weather layers: what fades out at the left edge comes back in view after its respawn. */
class WeatherTest{
  @Test
  void danAndLeavesFadeBackInAfterTheirRespawn(){
    GameHarness.clearSaves();
    try(GameHarness game=new GameHarness().start()){
      game.waitForScreen(MainMenuScreen.class, 60);
      for(String type: new String[]{"dan", "leaf_h"}){
        int seen=game.onGame(()->{
          WeatherLayer layer=new WeatherLayer(type, 10);
          float[] lastX=new float[10];
          boolean[] respawned=new boolean[10];
          for(int i=0; i<10; i++) lastX[i]=layer.getChildren().get(i).getX();
          int shown=0;
          // five minutes in tenths of a second: each actor crosses, fades, respawns and crosses again
          for(int step=0; step<3000; step++){
            layer.act(0.1f);
            for(int i=0; i<10; i++){
              Actor a=layer.getChildren().get(i);
              // A jump to the right of more than half of GameScreen.offsetX in one 0.1 s step
              // counts as the respawn.
              if(a.getX()>lastX[i]+GameScreen.offsetX/2) respawned[i]=true;
              lastX[i]=a.getX();
              if(respawned[i] && a.getX()>0.3f*GameScreen.offsetX && a.getX()<0.9f*GameScreen.offsetX){
                assertTrue(a.getColor().a>0.5f, type+" "+i+" in view after its respawn");
                shown++;
              }
            }
          }
          return shown;
        });
        // A count of 0 would mean no actor was checked after a respawn, so at least one check must
        // have run.
        assertTrue(seen>0, type+" crossed again");
      }
    }
  }
}
