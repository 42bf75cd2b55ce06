/*
 * Checks Translator by comparing exact code points: letter forms, breaks after letters that join
 * only backwards, lam-alef, left-to-right runs, line breaks, the typing buffer, text without
 * right-to-left chars, and whether the font character list covers every shaped output.
 */
package app.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TranslatorTest{
  /**
   * JUnit 5 makes a new test instance per method by default, so each test's append buffer starts
   * empty.
   */
  private final Translator t=new Translator();

  @Test
  void joinsAtStartMiddleAndEnd(){
    // Expected strings are in display order, so the word's last letter comes first.
    assertEquals("\uFEAE\uFBFF\uFEB3", t.translate("سیر"));
    assertEquals("\uFEAE\uFBFF\uFB58", t.translate("پیر"));
    assertEquals("\uFEDE\uFBFF\uFEE4\uFB91\uFE97", t.translate("تکمیل"));
  }

  @Test
  void nonForwardJoinersBreakTheWord(){
    assertEquals("\uFEE9\uFE8E\uFEE3", t.translate("ماه"));
    assertEquals("\uFEAF\uFEED\uFEAD \uFBFD\uFEB3", t.translate("سی روز"));
    assertEquals("\uFBFC\uFEA9\uFEED\uFEAD\uFEED", t.translate("ورودی"));
    assertEquals("\uFEB5\uFEED\uFB8A\uFEAD\uFEAB\uFEA9\uFE8D", t.translate("ادذرژوش"));
    assertEquals("\uFE8F\uFB8B\uFE91 \uFE8F\uFEAA\uFE91", t.translate("بدب بژب"));
    assertEquals("\uFBFD\uFE8B\uFEAE\uFEE3\uFE8E\uFEE7", t.translate("نامرئی"));
  }

  @Test
  void lamAlef(){
    // 0xFEF5 plus 3*2 for the plain alef gives 0xFEFB; in the next case the letter before joins
    // forward, adding 1 for 0xFEFC.
    assertEquals("\uFEFB", t.translate("لا"));
    assertEquals("\uFEE9\uFEFC\uFB90", t.translate("کلاه"));
  }

  @Test
  void digitsAndPunctuationKeepReadingOrder(){
    assertEquals("\uFBFC\uFEA9\uFEED\uFEAD\uFEED \uFEEA\uFB91\uFEB3 50", t.translate("50 سکه ورودی"));
    assertEquals(" :\uFE8E\uFEE4\uFEB7 \uFEEA\uFE92\uFE97\uFEAD", t.translate("رتبه شما: "));
    assertEquals("!\uFEAA\uFEB7 \uFEDE\uFBFF\uFEE4\uFB91\uFE97 ", t.translate(" تکمیل شد!"));
    // A lone char with no forms still counts as right to left, so it comes back as itself.
    assertEquals("\u061F", t.translate("؟"));
  }

  @Test
  void twoLinesReverseAsAWhole(){
    assertEquals("\uFEEA\uFEDF\uFEEE\uFE92\uFED7 \uFEE9\uFE8E\uFE92\uFE98\uFEB7\uFE8D \uFEED\uFEA9 \uFE8E\uFE97\n"
      +"\uFEEA\uFEE7 \uFEEA\uFB95\uFBFE\uFEA9 \uFEAE\uFE98\uFEB8\uFBFF\uFE91",
      t.translate("بیشتر دیگه نه\nتا دو اشتباه قبوله"));
  }

  @Test
  void appendFeedsAndDeletes(){
    assertEquals("\uFEE1", t.append('م'));
    assertEquals("\uFE8E\uFEE3", t.append('ا'));
    assertEquals("\uFEE9\uFE8E\uFEE3", t.append('ه'));
    // translate does not touch the buffer that append keeps.
    assertEquals("\uFEE9\uFE8E\uFEE3", t.translate("ماه"));
    t.reset();
    t.append('س');
    assertEquals("\uFEDE\uFEB3", t.append('ل'));
    assertEquals("\uFEB1", t.append('\b'));
    assertEquals("", t.append('\b'));
  }

  @Test
  void textWithoutRtlIsUnchanged(){
    assertEquals("", t.translate(null));
    assertEquals("", t.translate(""));
    assertEquals("15000", t.translate("15000"));
    assertEquals("Sam (2)", t.translate("Sam (2)"));
  }

  @Test
  void fontCharactersCoverEveryOutput(){
    String chars=Translator.getCharacters("xyz");
    assertTrue(chars.endsWith("xyz"));
    String out=t.translate("ءآأؤإئابةتثجحخدذرزسشصضطظعغفقكلمنهوىيپچژکگی لا لآ لأ لإ بلا ، ؛ ؟ ـبـ");
    // Chars below 0x100 are exempt from the check.
    for(char c:out.toCharArray())assertTrue(c<0x100||chars.indexOf(c)>=0, Integer.toHexString(c));
  }
}
