package app.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Static state shared across the game; promoId is null until something assigns it.
 */
public class Globals
{
	public static TextureRegion promoImage;
	
	public static String promoId;
}
