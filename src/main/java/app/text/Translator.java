/*
 * Shapes Persian text for display: a static block maps each letter to its run of presentation
 * forms, translate picks a form per letter from its neighbours and then reverses the string, and
 * append keeps a typing buffer that it reshapes whole on every keystroke.
 */
package app.text;

/**
 * Turns Persian text into Arabic presentation forms in display order (left to right), so a
 * Label draws it joined and right to left. Runs of digits and Latin letters keep their order.
 */
public class Translator{
  /** Letters that join on both sides; every other letter with forms joins only to the one before it. */
  private static final String DUAL="ئبتثجحخسشصضطظعغفقكلمنهيپچکگی";
  /** Isolated form and number of forms (1, 2 or 4) of each letter, indexed by char-0x600. */
  private static final int[] FORM=new int[0x100];
  private static final int[] COUNT=new int[0x100];
  private final StringBuilder buffer=new StringBuilder();

  static{
    // f walks the presentation block, and each letter takes COUNT slots so the next one starts
    // right after: 0x0621 has one form at 0xFE80, so 0x0622 starts at 0xFE81 and, with two forms,
    // 0x0623 starts at 0xFE83.
    int f=0xFE80;
    for(char c=0x0621;c<=0x064A;c++){
      // Chars above 0x063A and below 0x0641 get no forms and do not advance f.
      if(c>0x063A&&c<0x0641)continue;
      FORM[c-0x600]=f;
      COUNT[c-0x600]=c==0x0621?1:DUAL.indexOf(c)>=0?4:2;
      f+=COUNT[c-0x600];
    }
    // These letters lie outside the loop's range, so their first form and their count are set by
    // hand.
    put(0x067E, 0xFB56, 4);
    put(0x0686, 0xFB7A, 4);
    put(0x0698, 0xFB8A, 2);
    put(0x06A9, 0xFB8E, 4);
    put(0x06AF, 0xFB92, 4);
    put(0x06CC, 0xFBFC, 4);
  }

  private static void put(int c, int form, int count){
    FORM[c-0x600]=form;
    COUNT[c-0x600]=count;
  }

  private static int count(char c){
    return c>=0x600&&c<0x700?COUNT[c-0x600]:0;
  }

  private static boolean joinsBack(char c){
    return c==0x0640||count(c)>=2;
  }

  private static boolean joinsForward(char c){
    return c==0x0640||count(c)==4;
  }

  private static boolean isRtl(char c){
    return c>=0x0590&&c<=0x08FF&&!(c>=0x0660&&c<=0x0669)&&!(c>=0x06F0&&c<=0x06F9)
      ||c>=0xFB1D&&c<=0xFDFF||c>=0xFE70&&c<=0xFEFC;
  }

  /** Characters kept in reading order inside right-to-left text. */
  private static boolean isLtr(char c){
    return c>='0'&&c<='9'||c>='A'&&c<='Z'||c>='a'&&c<='z'||c>=0xC0&&c<=0x24F
      ||c>=0x0660&&c<=0x0669||c>=0x06F0&&c<=0x06F9;
  }

  private static char mirror(char c){
    int k="()[]{}<>«»".indexOf(c);
    return k<0?c:")(][}{><»«".charAt(k);
  }

  public String translate(String s){
    if(s==null||s.isEmpty())return "";
    StringBuilder in=new StringBuilder();
    for(int k=0;k<s.length();k++){
      char c=s.charAt(k);
      // Marks in 0x064B..0x065F, 0x0670 and 0x200D are dropped before shaping, so they appear
      // neither in the output nor between two letters that should join.
      if(!(c>=0x064B&&c<=0x065F||c==0x0670||c==0x200D))in.append(c);
    }
    StringBuilder out=new StringBuilder();
    boolean rtl=false;
    for(int k=0;k<in.length();k++){
      char c=in.charAt(k);
      // prev looks at the previous input char, so a char with no forms before a letter, 0x200C
      // included, leaves the letter unjoined on that side.
      boolean prev=k>0&&joinsForward(in.charAt(k-1));
      char next=k+1<in.length()?in.charAt(k+1):0;
      int alef="\u0622\u0623\u0625\u0627".indexOf(next);
      if(c==0x0644&&alef>=0){
        // The alef's index picks the ligature pair and prev adds 1: lam then 0x0627 (index 3) with
        // no joining letter before gives 0xFEF5+6=0xFEFB; k++ then skips the alef.
        out.append((char)(0xFEF5+alef*2+(prev?1:0)));
        k++;
      }else if(count(c)>0){
        int form=0;
        if(prev)form=1;
        // Offsets are 0 alone, 1 joined to the previous letter, 2 joined to the next only and 3
        // joined to both; only four-form letters can reach 2 or 3.
        if(count(c)==4&&joinsBack(next))form=prev?3:2;
        out.append((char)(FORM[c-0x600]+form));
      }else if(c!=0x200C){
        out.append(c);
      }
    }
    for(int k=0;k<out.length();k++)rtl|=isRtl(out.charAt(k));
    // With no right-to-left char the original s comes back, including any marks stripped above.
    if(!rtl)return s;
    StringBuilder rev=new StringBuilder();
    for(int k=out.length()-1;k>=0;k--){
      // From k, j walks back over left-to-right chars; such a run is copied in its own order and k
      // jumps to its start, while any other char is copied alone, mirrored if it is a bracket.
      int j=k;
      while(j>=0&&isLtr(out.charAt(j)))j--;
      if(j<k){
        rev.append(out, j+1, k+1);
        k=j+1;
      }else{
        rev.append(mirror(out.charAt(k)));
      }
    }
    return rev.toString();
  }

  /** Feeds one typed char and returns the shaped form of everything fed since the last reset. */
  public String append(char c){
    // Backspace and DEL remove the last buffered char and do nothing when it is empty; carriage
    // return and tab are ignored.
    if(c=='\b'||c==127){
      if(buffer.length()>0)buffer.setLength(buffer.length()-1);
    }else if(c!='\r'&&c!='\t'){
      buffer.append(c);
    }
    return translate(buffer.toString());
  }

  public void reset(){
    buffer.setLength(0);
  }

  public String i(String s){ return translate(s); }
  public String convert(String s){ return translate(s); }
  public String build(String s){ return translate(s); }

  /** Every char the fonts must hold for shaped text: the forms, the base letters, Persian punctuation. */
  public static String getCharacters(String extra){
    // Starts with four punctuation chars, then adds each letter that has forms followed by all its
    // forms, then the eight lam-alef ligatures.
    StringBuilder sb=new StringBuilder("\u060C\u061B\u061F\u0640");
    for(int c=0x600;c<0x700;c++){
      if(COUNT[c-0x600]==0)continue;
      sb.append((char)c);
      for(int k=0;k<COUNT[c-0x600];k++)sb.append((char)(FORM[c-0x600]+k));
    }
    for(char c=0xFEF5;c<=0xFEFC;c++)sb.append(c);
    return sb.append(extra==null?"":extra).toString();
  }
}
