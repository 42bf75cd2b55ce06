/*
 * Runs the game in a real desktop window on a thread of its own and lets tests act on it as a
 * player would. Everything that touches game state goes through onGame, which posts a task to the
 * game loop and blocks the test thread until the task has run, so reads and writes happen between
 * frames. waitUntil, find, onScreen, click, key and screenshot are all built on onGame. start must
 * run before the other methods and close ends the app. A Throwable thrown on the game thread is
 * kept and rethrown as an AssertionError by the next call that checks.
 */
package com.synovo.lingo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.assets.GameScreen;

/**
 * Starts the game as the launcher does, in a real window on its own thread, and drives it with
 * real input events sent through the input processor the game set. Local files and preferences
 * live in the tests' working folder (target/test-work), which clearSaves empties.
 */
public class GameHarness implements AutoCloseable{
  public final DesktopLauncher.DesktopController controller=new DesktopLauncher.DesktopController();
  /**
   * Set by start to an anonymous subclass that signals once create has finished.
   */
  public GameScreen game;
  private Thread thread;
  /**
   * Holds a Throwable that ended the game thread. check turns it into a test failure.
   */
  private final AtomicReference<Throwable> failure=new AtomicReference<>();

  /** Removes what earlier runs saved, so the next start is a first launch. */
  public static void clearSaves(){
    // The relative names resolve against the working folder, and folders such as levels are
    // emptied recursively.
    for(String name: new String[]{".prefs", "wordgame.txt", "gamedata.json", "levels", "scores.txt", "message.txt", "promo.txt", "promo.png"}) delete(new File(name));
  }

  private static void delete(File f){
    // listFiles returns null for plain files and missing paths, so those go straight to delete.
    File[] children=f.listFiles();
    if(children!=null) for(File c: children) delete(c);
    f.delete();
  }

  public GameHarness start(){
    // The latch opens either when create has finished or when the application thread ends, so
    // start does not wait out the full 60 seconds after a failed launch.
    CountDownLatch created=new CountDownLatch(1);
    game=new GameScreen(controller){
      @Override public void create(){
        super.create();
        created.countDown();
      }
    };
    thread=new Thread(()->{
      try{
        // The Lwjgl3Application constructor runs the main loop and returns only when the app
        // exits, which is why it runs on its own thread.
        new Lwjgl3Application(game, DesktopLauncher.config());
      }catch(Throwable t){
        failure.set(t);
      }finally{
        // Counting down in finally as well wakes start if the app dies before create, and the
        // check that follows then reports the stored failure.
        created.countDown();
      }
    }, "game");
    thread.start();
    try{
      if(!created.await(60, TimeUnit.SECONDS)) throw new AssertionError("the game did not start");
    }catch(InterruptedException e){
      throw new AssertionError(e);
    }
    check();
    return this;
  }

  private void check(){
    if(failure.get()!=null) throw new AssertionError("the game failed", failure.get());
  }

  /** Runs the call on the game's thread between two frames and returns its result. */
  public <T> T onGame(Callable<T> call){
    check();
    AtomicReference<T> result=new AtomicReference<>();
    AtomicReference<Throwable> thrown=new AtomicReference<>();
    CountDownLatch done=new CountDownLatch(1);
    // postRunnable queues the task to run on the game thread before the next frame.
    Gdx.app.postRunnable(()->{
      try{
        result.set(call.call());
      }catch(Throwable t){
        thrown.set(t);
      }finally{
        done.countDown();
      }
    });
    try{
      // Gives up after 30 seconds when the loop has stopped, and rethrows anything the call threw,
      // wrapped in an AssertionError.
      if(!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("the game stopped answering");
    }catch(InterruptedException e){
      throw new AssertionError(e);
    }
    if(thrown.get()!=null) throw new AssertionError(thrown.get());
    return result.get();
  }

  public void onGame(Runnable run){
    onGame(()->{
      run.run();
      return null;
    });
  }

  /** Waits, frame by frame, until the condition (checked on the game's thread) holds. */
  public void waitUntil(String what, BooleanSupplier condition, float seconds){
    long end=System.currentTimeMillis()+(long)(seconds*1000);
    // The condition runs on the game thread each time, with 50 milliseconds between polls. The
    // deadline is only checked after a false result, so a condition that holds at the first poll
    // never times out.
    while(!onGame(condition::getAsBoolean)){
      if(System.currentTimeMillis()>end) throw new AssertionError("timed out waiting for "+what);
      pause(0.05f);
    }
  }

  public static void pause(float seconds){
    try{
      Thread.sleep((long)(seconds*1000));
    }catch(InterruptedException e){
      throw new AssertionError(e);
    }
  }

  public Screen screen(){
    return onGame(()->game.getScreen());
  }

  /** Waits for a screen of this class, then for its slide-in animations to settle. */
  public <S extends Screen> S waitForScreen(Class<S> type, float seconds){
    waitUntil(type.getSimpleName(), ()->type.isInstance(game.getScreen()), seconds);
    // A fixed 1.5-second pause follows the screen's arrival, and the screen is then cast to the
    // requested type.
    pause(1.5f);
    return type.cast(screen());
  }

  /** The stage of the current screen (every screen keeps it in a field named stage). */
  public Stage stage(){
    return onGame(()->{
      // getDeclaredField sees only the fields a class declares itself, so the search walks up the
      // superclasses until it finds stage.
      for(Class<?> c=game.getScreen().getClass(); c!=null; c=c.getSuperclass()){
        try{
          Field f=c.getDeclaredField("stage");
          f.setAccessible(true);
          return (Stage)f.get(game.getScreen());
        }catch(NoSuchFieldException e){
          // look in the superclass
        }
      }
      throw new AssertionError("no stage on "+game.getScreen());
    });
  }

  /** Finds a visible actor of this name on the current screen's stage. */
  public Actor find(String name){
    Stage stage=stage();
    return onGame(()->{
      for(Actor a: stage.getActors()){
        // Each top-level actor matches by its own name, or, if it is a Group, by findActor over
        // its descendants. The first match that is shown is returned.
        Actor found=a.getName()!=null && a.getName().equals(name) ? a : a instanceof com.badlogic.gdx.scenes.scene2d.Group ? ((com.badlogic.gdx.scenes.scene2d.Group)a).findActor(name) : null;
        if(found!=null && shown(found)) return found;
      }
      return null;
    });
  }

  /** The shown actor of this name whose centre lies in the window (panels wait off-screen), the topmost one if several. */
  public Actor onScreen(String name){
    Stage stage=stage();
    return onGame(()->{
      java.util.List<Actor> list=new java.util.ArrayList<>();
      // The tree is flattened parents first and in child order, which is the order actors are
      // drawn. Keeping the last match in the list therefore picks the one drawn on top.
      all(stage.getRoot(), list);
      Actor found=null;
      for(Actor a: list){
        if(!name.equals(a.getName()) || !shown(a)) continue;
        Vector2 c=a.localToStageCoordinates(new Vector2(a.getWidth()/2, a.getHeight()/2));
        // The centre must lie within 0 to the stage's width and 0 to its height, so panels parked
        // outside the window are skipped.
        if(c.x>=0 && c.y>=0 && c.x<stage.getWidth() && c.y<stage.getHeight()) found=a;
      }
      return found;
    });
  }

  /** The actor and everything inside it, parents first. */
  static void all(Actor a, java.util.List<Actor> list){
    list.add(a);
    if(a instanceof com.badlogic.gdx.scenes.scene2d.Group) for(Actor c: ((com.badlogic.gdx.scenes.scene2d.Group)a).getChildren()) all(c, list);
  }

  private static boolean shown(Actor a){
    // An actor counts as shown only when it and every one of its ancestors is visible.
    for(; a!=null; a=a.getParent()) if(!a.isVisible()) return false;
    return true;
  }

  /** Presses and releases at the centre of the named actor, as a finger or the mouse would. */
  public void click(String name){
    // Uses find, which ignores position. Callers that need an on-screen actor pass the result of
    // onScreen to click(Actor) instead.
    Actor actor=find(name);
    if(actor==null) throw new AssertionError("no visible actor named "+name);
    click(actor);
  }

  public void click(Actor actor){
    Stage stage=stage();
    // The actor's centre is converted from local to stage to screen coordinates, the system the
    // input processor receives touches in.
    Vector2 p=onGame(()->stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth()/2, actor.getHeight()/2))));
    tap((int)p.x, (int)p.y);
  }

  public void tap(int x, int y){
    onGame(()->{
      InputProcessor in=Gdx.input.getInputProcessor();
      // The press and the release go to the game's current processor in the same task, as pointer
      // 0 with the left button. The 0.3-second pause after lets the game react.
      in.touchDown(x, y, 0, Input.Buttons.LEFT);
      return in.touchUp(x, y, 0, Input.Buttons.LEFT);
    });
    pause(0.3f);
  }

  public void key(int keycode){
    onGame(()->{
      InputProcessor in=Gdx.input.getInputProcessor();
      in.keyDown(keycode);
      return in.keyUp(keycode);
    });
    pause(0.3f);
  }

  public void typeChars(String text){
    // Each character is posted as its own task, with no pause between them.
    for(char c: text.toCharArray()) onGame(()->Gdx.input.getInputProcessor().keyTyped(c));
  }

  /** Draws one more frame and saves it as a PNG. */
  public void screenshot(String path){
    onGame(()->{
      // A frame is rendered first so the back buffer holds the current scene. The PNG is written
      // with compression 0 and flipped vertically.
      game.render();
      Pixmap pixmap=Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
      PixmapIO.writePNG(Gdx.files.absolute(new File(path).getAbsolutePath()), pixmap, 0, true);
      pixmap.dispose();
      return null;
    });
  }

  @Override
  public void close(){
    // A harness whose start was never called has no thread, so closing it does nothing.
    if(thread==null) return;
    try{
      // exit is posted to the game thread, and the test thread then joins for up to 30 seconds.
      // The final check reports any failure seen while the game ran.
      Gdx.app.postRunnable(()->Gdx.app.exit());
      thread.join(30000);
    }catch(InterruptedException e){
      throw new AssertionError(e);
    }
    thread=null;
    check();
  }

  /** Waits up to this long for the game to end by itself; true once its thread has finished. */
  public boolean exited(float seconds){
    try{
      // This only waits and never asks the app to stop. It needs start to have run, since it uses
      // the thread directly.
      thread.join((long)(seconds*1000));
    }catch(InterruptedException e){
      throw new AssertionError(e);
    }
    return !thread.isAlive();
  }
}
