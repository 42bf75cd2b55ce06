/*
 * Each call reads its file again, as trimmed UTF-8 text, so edits made between calls take effect.
 */
package platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stand-in for the message server. It reads what the server would send from local files in the
 * working folder: the message line (number;title;text;button) from message.txt, and the promo from
 * promo.png with the promoted app's id in promo.txt. A missing file means the server sent nothing.
 */
public class MessageServer{
  /** The message line, or null. */
  public String message(){
    return read("message.txt");
  }

  /** The promoted app's id, or null. */
  public String promoId(){
    return read("promo.txt");
  }

  /** The promo image, or null; a texture, so it is made on the game's thread. */
  public TextureRegion promoImage(){
    FileHandle f=Gdx.files.local("promo.png");
    return f.exists() ? new TextureRegion(new Texture(f)) : null;
  }

  private static String read(String name){
    FileHandle f=Gdx.files.local(name);
    return f.exists() ? f.readString("UTF-8").trim() : null;
  }
}
