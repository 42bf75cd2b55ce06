/*
 * Holds game-wide state as static fields that other classes read and write, plus two helpers that
 * turn stored preference text into plain text and back. encrypt builds a Blowfish key from the
 * controller's cipher key, encrypts the string's default-charset bytes and Base64-encodes them,
 * and decrypt runs the same steps in reverse. Both need GameScreen.controller to be set first,
 * because otherwise the key lookup throws and the catch turns the result into an empty string.
 */
package app.assets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GameConfig{
  public static int helpLevel;
  public static int bonusLevel;
  public static int sessionIndex;
  public static int dailyCounter;
  public static int level;
  public static float scaleX;
  public static float scaleY;
  public static boolean hintShown;
  public static int coinBalance;
  public static int flowerBalance;
  public static int[] powers=new int[4];
  public static boolean adsEnabled;
  public static String[] powerNames=new String[]{"freeze", "torch", "fall", "rocket"};
  public static int lastLevelId=504;
  /**
   * Eleven rows of six counts, and every row sums to 12; row 2, for example, is 3+2+6+1.
   */
  public static int[][] levelTable={
    {12, 0, 0, 0, 0, 0},
    {6, 4, 2, 0, 0, 0},
    {3, 2, 6, 1, 0, 0},
    {4, 2, 2, 4, 0, 0},
    {0, 3, 4, 4, 1, 0},
    {0, 0, 6, 4, 2, 0},
    {0, 0, 4, 4, 4, 0},
    {0, 0, 2, 6, 4, 0},
    {0, 0, 0, 8, 4, 0},
    {0, 0, 0, 6, 4, 2},
    {0, 0, 0, 0, 9, 3},
  };
  public static int selectedPower=0;
  public static int helpLimit=5;
  // Blowfish-decrypts an encoded stored value; returns "" on any failure
  public static String decrypt(String s){
    String decryptedMessage="";
    try{
      byte[] d=GameScreen.controller.getCipherKey().getBytes();
      SecretKeySpec key=new SecretKeySpec(d, "Blowfish");
      Cipher c=Cipher.getInstance("Blowfish");
      c.init(Cipher.DECRYPT_MODE, key);
      // The input must be Base64 text as produced by encrypt, and text that is not valid Base64
      // throws and yields the empty string.
      byte[] b=c.doFinal(com.badlogic.gdx.utils.Base64Coder.decode(s));
      decryptedMessage=new String(b);
    }catch(Exception ex){}
    return decryptedMessage;
  }
  // Blowfish-encrypts a value and encodes it for storage; returns "" on any failure
  public static String encrypt(String s){
    String encryptedMessage="";
    try{
      byte[] encryptionKey=GameScreen.controller.getCipherKey().getBytes();
      SecretKeySpec key=new SecretKeySpec(encryptionKey, "Blowfish");
      Cipher c=Cipher.getInstance("Blowfish");
      c.init(Cipher.ENCRYPT_MODE, key);
      byte[] b=c.doFinal(s.getBytes());
      encryptedMessage=new String(com.badlogic.gdx.utils.Base64Coder.encode(b));
    }catch(Exception ex){}
    return encryptedMessage;
  }
}
