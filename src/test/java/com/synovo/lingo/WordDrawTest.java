/*
 * Before opening level 25, writes level files 1 to 24 that use up all but a few words of each tier
 * under the five-letter cap. It then draws the level twenty times and checks every draw of twelve
 * words. The word list comes from the encrypted data/allwords.encr, whose lines give the word, its
 * meaning and a tier digit. The last part checks the time-to-points table on this screen's
 * letterDock and wordHistory fields.
 */
package com.synovo.lingo;

import static com.synovo.lingo.PlaySteps.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import app.assets.GameConfig;
import app.assets.GameScreen;
import app.game.LevelScreen;
import app.game.MainMenuScreen;

/**
 * The rules of a level that can break: the draw of its 12 words (length cap, no word of the last
 * 40 levels, no word twice) and the points of a word by the time it took.
 */
class WordDrawTest{
  private static final int LEVEL=25;   // at most 5 letters; 3, 4, 4 and 1 words of tiers 2 to 5

  @Test
  void theDrawKeepsTheLengthCapAndSkipsRecentWordsAndPointsFollowTheClock(){
    GameHarness.clearSaves();
    Set<String> recent=new HashSet<>();
    try(GameHarness game=new GameHarness().start()){
      game.waitForScreen(MainMenuScreen.class, 60);
      game.onGame(()->{
        GameConfig.level=LEVEL;
        GameConfig.helpLevel=-1;
        GameScreen.coins=500;
        // The words within the cap, by tier.
        List<List<String>> tiers=new ArrayList<>();
        for(int t=0; t<7; t++) tiers.add(new ArrayList<>());
        for(String line: GameConfig.decrypt(Gdx.files.internal("data/allwords.encr").readString()).split("\\r?\\n")){
          String[] f=line.split(",");
          // The tier digit picks one of tiers 0 to 6, and each kept entry takes the word;meaning;
          // form that level files hold.
          if(f[0].length()<=5) tiers.get(f[2].charAt(0)-'0').add(f[0]+";"+f[1]+";");
        }
        // Levels 1 to 24 as won before: nearly every word the draw may take, leaving only a few
        // more than it needs in each tier.
        List<String> pairs=new ArrayList<>();
        int[] tier={5, 2, 3, 4};
        int[] draws={1, 3, 4, 4};
        for(int k=0; k<tier.length; k++){
          List<String> words=tiers.get(tier[k]);
          // Each tier keeps its first draws[k]+2 words free, e.g. 6 for tier 3, which needs 4. The
          // rest are taken until there are 288 pairs, twelve for each of 24 levels.
          for(int i=draws[k]+2; i<words.size() && pairs.size()<(LEVEL-1)*12; i++) pairs.add(words.get(i));
        }
        for(int level=1; level<LEVEL; level++){
          String content="";
          // Level n takes pairs (n-1)*12 to n*12-1, so level 1 gets pairs 0 to 11, and a short
          // list leaves the last files short or empty.
          for(int i=(level-1)*12; i<level*12 && i<pairs.size(); i++){
            content+=pairs.get(i);
            recent.add(pairs.get(i).split(";")[0]);
          }
          Gdx.files.local("levels/"+level+".lvl").writeString(GameConfig.encrypt(content), false);
        }
      });
      assertTrue(recent.size()>250, "recent words: "+recent.size());
      game.click("play");
      LevelScreen screen=game.waitForScreen(LevelScreen.class, 30);
      press(game, "lev"+LEVEL);
      GameHarness.pause(2.5f);
      press(game, "ok");
      waitForInput(game);
      for(int draw=0; draw<20; draw++){
        Array<String> hints=field(game, "hintList");
        Array<String> words=field(game, "wordList");
        List<String> drawn=game.onGame(()->{
          List<String> list=new ArrayList<>();
          for(String w: hints) list.add(w);
          return list;
        });
        assertEquals(12, drawn.size());
        assertEquals(12, new HashSet<>(drawn).size(), "no word twice: "+drawn);
        for(int i=0; i<12; i++){
          String w=drawn.get(i);
          assertTrue(w.length()<=5, "over the cap: "+w);
          assertFalse(recent.contains(w), "a word of a recent level: "+w);
          // The playable word must be the hint with its spaces removed, at the same index of
          // wordList.
          assertEquals(w.replace(" ", ""), game.onGame(()->words.get(drawn.indexOf(w))));
        }
        // loadLevelWords draws again on the same screen, so the next pass checks another draw
        // against the same saved levels.
        game.onGame(()->invoke(screen, "loadLevelWords"));  // the same draw again
      }

      // 200 within the first two seconds, 20 less a second up to 6, then 150 - 10 a second, and
      // 10 from 14 on.
      float[] elapsed={0.5f, 1.9f, 2.5f, 3f, 5.9f, 6f, 6.5f, 10f, 13.9f, 14.5f, 15f};
      int[] points={200, 200, 180, 160, 120, 100, 90, 50, 20, 10, 10};
      for(int i=0; i<elapsed.length; i++) assertEquals(points[i], pointsAfter(game, "letterDock", "wordHistory", elapsed[i]), "after "+elapsed[i]+" s");
    }
  }
}
