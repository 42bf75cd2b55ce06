/*
 * Players are loaded once from lines of the form id;name;firstName;flowers, and shorter lines are
 * skipped. The whole list is written again after each change. The current player is the one whose
 * id matches GameScreen.scoreId, and a rank is one plus the number of players with more flowers,
 * so tied players share a rank. setFlowers sets spareCounter directly instead of posting it.
 */
package platform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Base64Coder;

import app.assets.GameScreen;

/**
 * Stand-in for the leaderboard and name server. It keeps the players, their names and their flower
 * scores in a local file (the system property lingo.scores, by default scores.txt in the working
 * folder) and answers as the server does, through the fields of GameScreen the menu polls: the
 * result codes in selectedIndex are posted one at a time, each once the previous one is consumed.
 */
public class ScoreServer{
  private static class Player{
    String id, name, firstName;
    int flowers;
  }

  private final Path file=Paths.get(System.getProperty("lingo.scores", "scores.txt"));
  private final List<Player> players=new ArrayList<>();

  public ScoreServer(){
    try{
      if(Files.exists(file)) for(String line: Files.readAllLines(file, StandardCharsets.UTF_8)){
        String[] f=line.split(";", -1);
        if(f.length<4) continue;
        Player p=new Player();
        p.id=f[0]; p.name=f[1]; p.firstName=f[2]; p.flowers=Integer.parseInt(f[3]);
        players.add(p);
      }
    }catch(IOException|NumberFormatException e){
      Gdx.app.error("ScoreServer", "cannot read "+file, e);
    }
  }

  /** Registers a new player under a guest name and answers the encoded name (2), then the id (6). */
  public void register(){
    Player p=new Player();
    p.id=String.valueOf(players.size()+1);
    p.name=Base64Coder.encodeString("guest"+p.id);
    p.firstName="";
    players.add(p);
    save();
    answer(2, ()->GameScreen.playerName=p.name);
    answer(6, ()->GameScreen.scoreId=p.id);
  }

  /** Takes the current player's flower score and answers the rank. */
  public void setFlowers(int flowers){
    Player p=current();
    if(p!=null){
      p.flowers=flowers;
      save();
    }
    GameScreen.spareCounter=rank(p);
  }

  /** Takes an encoded "8 characters@@@name" payload; a name another player holds is refused (8) and the player is told so by a toast. */
  public void submitName(String payload){
    String name=displayName(payload);
    Player p=current();
    for(Player other: players){
      if(other!=p && displayName(other.firstName).equals(name)){
        answer(8, ()->GameScreen.controller.showToast("این نام مال بازیکن دیگری است"));
        return;
      }
    }
    if(p==null) return;
    p.firstName=payload;
    save();
    answer(3, ()->{
      GameScreen.firstName=payload;
      GameScreen.scoreId=p.id;
    });
  }

  /** Answers the leaderboard: names in favorites, scores in history, best first (5). */
  public void requestLeaderboard(){
    List<Player> sorted=new ArrayList<>(players);
    sorted.sort((a, b)->b.flowers-a.flowers);
    int rank=rank(current());
    answer(5, ()->{
      GameScreen.favorites.clear();
      GameScreen.history.clear();
      for(Player p: sorted){
        GameScreen.favorites.add(p.firstName.isEmpty() ? decode(p.name) : decode(p.firstName));
        GameScreen.history.add(String.valueOf(p.flowers));
      }
      GameScreen.spareCounter=rank;
    });
  }

  private Player current(){
    for(Player p: players) if(p.id.equals(GameScreen.scoreId)) return p;
    return null;
  }

  private int rank(Player p){
    if(p==null) return -1;
    int rank=1;
    for(Player other: players) if(other.flowers>p.flowers) rank++;
    return rank;
  }

  private static String decode(String encoded){
    try{
      return Base64Coder.decodeString(encoded);
    }catch(IllegalArgumentException e){
      return encoded;
    }
  }

  private static String displayName(String payload){
    String s=decode(payload);
    int at=s.indexOf("@@@");
    return at<0 ? s : s.substring(at+3);
  }

  private void save(){
    StringBuilder sb=new StringBuilder();
    for(Player p: players) sb.append(p.id).append(';').append(p.name).append(';').append(p.firstName).append(';').append(p.flowers).append('\n');
    try{
      Files.write(file, sb.toString().getBytes(StandardCharsets.UTF_8));
    }catch(IOException e){
      Gdx.app.error("ScoreServer", "cannot write "+file, e);
    }
  }

  /** Posts a result code once the menu has consumed the one before it (selectedIndex back at -1). */
  private void answer(int code, Runnable fields){
    Gdx.app.postRunnable(new Runnable(){
      @Override public void run(){
        if(GameScreen.selectedIndex!=-1){
          Gdx.app.postRunnable(this);
          return;
        }
        fields.run();
        GameScreen.selectedIndex=code;
      }
    });
  }
}
