package app.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Static state shared across the game; playerName is null until something assigns it.
 */
public class Globals
{
	public static TextureRegion font;
	
	public static String playerName;
}
