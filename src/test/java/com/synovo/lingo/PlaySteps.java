/*
 * Finds and presses actors the way a player's tap would, and reaches private state by reflection.
 * pressable walks every visible actor on the stage and keeps one only if its centre lies on the
 * stage and Stage.hit there returns it or one of its children. Covered and off-screen actors are
 * therefore refused. tiles and spell build on it to tap letter tiles, while get, set and invoke
 * search a class and then its superclasses for a declared member, so private fields and methods
 * can be reached. Reads of game state run inside g.onGame.
 */
package com.synovo.lingo;

import java.util.*;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.*;

/** Steps of the tutorial, level map and spelling tests: press what a player could press. */
final class PlaySteps{
  private PlaySteps(){
  }

  /** The actor of this name that a tap at its centre would reach (shown, on screen, on top). */
  static Actor pressable(GameHarness g, String name){
    Stage st=g.stage();
    return g.onGame(()->{
      List<Actor> all=new ArrayList<>();
      for(Actor a: st.getActors()) collect(a, all);
      for(Actor a: all){
        if(!name.equals(a.getName())) continue;
        // The actor's centre in stage coordinates: a 100×50 actor gives local (50, 25) before
        // conversion.
        Vector2 v=a.localToStageCoordinates(new Vector2(a.getWidth()/2, a.getHeight()/2));
        if(v.x<0 || v.y<0 || v.x>st.getWidth() || v.y>st.getHeight()) continue;
        // hit may return a child of a, so its parent chain is climbed. If another actor covers the
        // point, this one is skipped. When several actors share the name, the first reachable one
        // wins.
        for(Actor p=st.hit(v.x, v.y, true); p!=null; p=p.getParent()) if(p==a) return a;
      }
      return null;
    });
  }

  private static void collect(Actor a, List<Actor> out){
    // A hidden actor's whole subtree is left out, children included.
    if(!a.isVisible()) return;
    out.add(a);
    if(a instanceof Group) for(Actor c: ((Group)a).getChildren()) collect(c, out);
  }

  static void press(GameHarness g, String name){
    Actor a=pressable(g, name);
    if(a==null) throw new AssertionError("nothing to press named "+name);
    g.click(a);
  }

  /** The names of the letter tiles that can be pressed now (a letter followed by the tile number). */
  static List<String> tiles(GameHarness g){
    Stage st=g.stage();
    List<String> names=g.onGame(()->{
      List<Actor> all=new ArrayList<>();
      for(Actor a: st.getActors()) collect(a, all);
      List<String> out=new ArrayList<>();
      for(Actor a: all){
        String n=a.getName();
        // A tile's name is one character at code 0x600 or above, followed only by digits; names in
        // other scripts are ignored.
        if(n!=null && n.length()>=2 && n.charAt(0)>=0x600 && n.substring(1).matches("\\d+")) out.add(n);
      }
      return out;
    });
    // pressable runs its own onGame for each name, so this filter runs after the first game-thread
    // call has returned.
    names.removeIf(n->pressable(g, n)==null);
    return names;
  }

  /** Taps, for each letter of the word, a tile not yet tapped whose name starts with that letter. */
  static void spell(GameHarness g, String word){
    List<String> tiles=tiles(g);
    Set<String> used=new HashSet<>();
    // Tiles whose index is already in typedIndices count as used before spelling starts, so
    // letters already in the input are not tapped again; negative entries match no tile.
    for(int index: PlaySteps.<int[]>field(g, "typedIndices")) for(String n: tiles) if(index>=0 && n.substring(1).equals(String.valueOf(index))) used.add(n);
    for(char c: word.toCharArray()){
      String tile=null;
      // Takes the first unused tile in list order whose first character is this letter.
      for(String n: tiles) if(tile==null && n.charAt(0)==c && !used.contains(n)) tile=n;
      if(tile==null) throw new AssertionError("no tile for "+c+" of "+word+" among "+tiles);
      used.add(tile);
      press(g, tile);
    }
  }

  /**
   * Prints the name, class, position and size of every visible named actor, for finding the names
   * to use in tests.
   */
  static void dump(GameHarness g){
    Stage st=g.stage();
    g.onGame(()->{
      List<Actor> all=new ArrayList<>();
      for(Actor a: st.getActors()) collect(a, all);
      for(Actor a: all) if(a.getName()!=null) System.out.println("ACT "+a.getName()+" "+a.getClass().getSimpleName()+" "+a.getX()+","+a.getY()+" "+a.getWidth()+"x"+a.getHeight());
      return null;
    });
  }

  /** A field of the current screen, read on the game thread. */
  @SuppressWarnings("unchecked")
  static <T> T field(GameHarness g, String name){
    return g.onGame(()->(T)get(g.game.getScreen(), name));
  }

  /** The word the level screen asks for now. */
  static String word(GameHarness g){
    // The list and the index come from two separate onGame calls, so they can belong to different
    // frames if the word moves on in between.
    com.badlogic.gdx.utils.Array<String> words=field(g, "wordList");
    int index=field(g, "wordIndex");
    return g.onGame(()->words.get(index));
  }

  /** Waits until the level screen takes letters and the tiles of its word can be tapped. */
  static void waitForInput(GameHarness g){
    long end=System.currentTimeMillis()+30000;
    // Polls every 0.2 s until input is on, the phase is RUNNING and there are at least as many
    // pressable tiles as the word has letters; it fails after 30 s.
    while(!(PlaySteps.<Boolean>field(g, "inputEnabled") && app.assets.GameScreen.status==app.assets.GameScreen.Phase.RUNNING && tiles(g).size()>=word(g).length())){
      if(System.currentTimeMillis()>end) throw new AssertionError("the word's tiles never came");
      GameHarness.pause(0.2f);
    }
    GameHarness.pause(0.3f);
  }

  /** Calls a method of an object declared in its class or a superclass, by name. */
  static Object invoke(Object target, String method, Object... args){
    for(Class<?> c=target.getClass(); c!=null; c=c.getSuperclass()){
      for(java.lang.reflect.Method m: c.getDeclaredMethods()){
        // Matches by name and argument count only; the first such method in the subclass-first
        // search is called, with no check of parameter types.
        if(!m.getName().equals(method) || m.getParameterCount()!=args.length) continue;
        try{
          m.setAccessible(true);
          return m.invoke(target, args);
        }catch(ReflectiveOperationException e){
          // An exception thrown by the method itself arrives wrapped in InvocationTargetException,
          // a ReflectiveOperationException, so it also fails the test here.
          throw new AssertionError(e);
        }
      }
    }
    throw new AssertionError("no method "+method);
  }

  static void set(Object target, String name, Object value){
    for(Class<?> c=target.getClass(); c!=null; c=c.getSuperclass()){
      try{
        // getDeclaredField sees only the class's own fields, which is why the loop walks up
        // through each superclass to Object.
        java.lang.reflect.Field f=c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
        return;
      }catch(NoSuchFieldException e){
        // the superclass may hold it
      }catch(IllegalAccessException e){
        throw new AssertionError(e);
      }
    }
    throw new AssertionError("no field "+name);
  }

  static Object get(Object target, String name){
    for(Class<?> c=target.getClass(); c!=null; c=c.getSuperclass()){
      try{
        java.lang.reflect.Field f=c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
      }catch(NoSuchFieldException e){
        // the superclass may hold it
      }catch(IllegalAccessException e){
        throw new AssertionError(e);
      }
    }
    throw new AssertionError("no field "+name);
  }

  /** Forty words: long enough to be cut at spaces into the five lines a wrapped text holds at most. */
  static final String LONG_TEXT=String.join(" ", Collections.nCopies(40, "کلمه"));

  /** The wrapped LONG_TEXT keeps all its 160 letters and gains no "null" line. */
  static void assertWrappedWhole(String wrapped){
    org.junit.jupiter.api.Assertions.assertFalse(wrapped.contains("null"), wrapped);
    // Forty copies of a four-letter word: 40 × 4 = 160 letters once the newlines and spaces are
    // removed.
    org.junit.jupiter.api.Assertions.assertEquals(160, wrapped.replace("\n", "").replace(" ", "").length(), wrapped);
  }

  /** The actions on the ring of the screen's reward indicator held in this field: one endless turn. */
  static int ringActions(GameHarness g, String indicator){
    // Counts the actions now on the ring actor; 1 means a single turning action, with no second
    // one stacked on it.
    return g.onGame(()->((Actor)get(get(g.game.getScreen(), indicator), "ring")).getActions().size);
  }

  /** The points the screen's awardPoints gives a word solved after this many seconds of its 15. */
  static int pointsAfter(GameHarness g, String board, String scores, float elapsed){
    return g.onGame(()->{
      Object screen=g.game.getScreen();
      set(get(screen, board), "timeLeft", 15f-elapsed);
      invoke(screen, "awardPoints");
      return ((int[])get(screen, scores))[(Integer)get(screen, "wordIndex")];
    });
  }
}
