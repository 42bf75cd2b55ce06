package app.game;

import com.badlogic.gdx.graphics.g2d.m_2;

/**
 * Static state shared across the game; playerName is null until something assigns it.
 */
public class Globals
{
	public static m_2 font;
	
	public static String playerName;
}
