/*
 * Decrypts the two shipped data files with the launcher's key, checks each word line, and replays
 * the level and daily draws by counting: per level and tier, the words within the length limit
 * minus those used by the previous 40 levels must cover the level's need.
 */
package app.assets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.synovo.lingo.DesktopLauncher;

/**
 * The shipped data files decrypt with the launcher's key, and the word list is big enough for
 * LevelScreen's draw at every level and for DailyWordScreen's draw, which otherwise loop forever.
 */
class DataFilesTest{
  /** Assets.getLetterSprite's table: the only letters a tile exists for. */
  private static final String LETTERS="\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u06af\u0644\u0645\u0646\u0648\u0647\u06cc";

  private String read(String name) throws Exception{
    try(InputStream in=getClass().getResourceAsStream("/data/"+name)){
      assertNotNull(in, name);
      // With US-ASCII, any byte above 127 becomes U+FFFD rather than throwing.
      return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
    }
  }

  /** LevelScreen's maxLetters for a session. */
  private static int maxLetters(int session){
    // For example session 45 is past 40 and within 60, giving 6; the limit only grows with the
    // session.
    return session<=20 ? 4 : session<=40 ? 5 : session<=60 ? 6 : session<=500 ? 10 : 12;
  }

  @Test
  void dataDecryptsAndEveryDrawCanBeFilled() throws Exception{
    // Installed before decrypting, since the data decrypts with the key this controller supplies.
    GameScreen.controller=new DesktopLauncher.DesktopController();
    String[] diffLines=GameConfig.decrypt(read("lev_diff.encr")).split("\\r?\\n");
    String[] lines=GameConfig.decrypt(read("allwords.encr")).split("\\r?\\n");
    // Needs at least one difficulty line per level; diff[level] reads line level-1.
    assertTrue(diffLines.length>=GameConfig.lastLevelId, "lev_diff lines: "+diffLines.length);

    // Parsed as the screens do: word, translation, tier by the third field's first character.
    List<List<String>> tiers=new ArrayList<>();
    for(int t=0; t<6; t++) tiers.add(new ArrayList<>());
    Set<String> seen=new HashSet<>();
    for(String line : lines){
      String[] f=line.split(",");
      assertTrue(f.length>=3 && !f[0].isEmpty() && !f[1].isEmpty() && !f[2].isEmpty(), line);
      // The tier digit '1' to '6' maps to indexes 0 to 5.
      int t=f[2].charAt(0)-'1';
      assertTrue(t>=0 && t<6, line);
      assertTrue(seen.add(f[0]), "duplicate word: "+line);
      assertTrue(f[1].indexOf(';')<0, line);
      for(char c : f[0].toCharArray()) assertTrue(c==' ' || LETTERS.indexOf(c)>=0, "letter "+c+" in "+line);
      int letters=f[0].replace(" ", "").length();
      // Spaces are not counted, so a phrase of 5 and 4 letters has 9.
      assertTrue(letters>=3 && letters<=12, "answers have 3..12 letters (LevelScreen's slotTotals[length-3]): "+line);
      tiers.get(t).add(f[0]);
    }

    // Level draw: the words of the previous 40 levels (all within this level's length limit,
    // which never falls) are excluded, and a tier must still hold what this level takes from it.
    int[] diff=new int[GameConfig.lastLevelId+1];
    for(int level=1; level<=GameConfig.lastLevelId; level++){
      diff[level]=Integer.parseInt(diffLines[level-1]);
      assertTrue(diff[level]>=0 && diff[level]<GameConfig.levelTable.length, "difficulty of level "+level);
    }
    int minMargin=Integer.MAX_VALUE;
    for(int level=1; level<=GameConfig.lastLevelId; level++){
      for(int t=0; t<6; t++){
        int need=GameConfig.levelTable[diff[level]][t];
        if(need==0) continue;
        int used=0;
        // Sums up to 40 earlier levels and never goes below level 1: level 10 sums levels 1 to 9,
        // level 50 sums levels 10 to 49.
        for(int k=Math.max(1, level-40); k<level; k++) used+=GameConfig.levelTable[diff[k]][t];
        int have=0;
        // Here the length includes spaces, so a phrase counts against the limit with them.
        for(String w : tiers.get(t)) if(w.length()<=maxLetters(level)) have++;
        // The smallest spare, have minus used minus need, is printed to show how close the word
        // list comes to running out.
        minMargin=Math.min(minMargin, have-used-need);
        assertTrue(have-used>=need, "level "+level+" tier "+(t+1)+": "+have+" words, "+used+" recent, needs "+need);
      }
    }
    System.out.println("smallest spare count over all levels and tiers: "+minMargin);

    // Daily draw: 5, 5 and 2 distinct words of 5+ characters from tiers 4, 5, 6, each fitting
    // the 12-tile board without its spaces.
    int[] daily={5, 5, 2};
    for(int i=0; i<3; i++){
      int fit=0;
      // At least 5 chars counting spaces, and at most 12 letters without them.
      for(String w : tiers.get(3+i)) if(w.length()>=5 && w.replace(" ", "").length()<=12) fit++;
      assertTrue(fit>=daily[i], "daily tier "+(4+i)+": "+fit);
    }
    // Each line added one distinct word, so the two counts match.
    assertEquals(lines.length, seen.size());
  }
}
