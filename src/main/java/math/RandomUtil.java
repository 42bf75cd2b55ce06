package math;

import com.badlogic.gdx.math.MathUtils;

/** The random and rounding helpers the game calls, on libGDX's MathUtils (upper bounds inclusive). */
public final class RandomUtil{
  private RandomUtil(){}
  public static float randomFloat(float start, float end){ return MathUtils.random(start, end); }
  public static float randomUpTo(float range){ return MathUtils.random(range); }
  public static int randomInt(int range){ return MathUtils.random(range); }
  public static int randomInt(int start, int end){ return MathUtils.random(start, end); }
  public static int randomIntRange(int start, int end){ return MathUtils.random(start, end); }
  public static int toInt(float value){ return MathUtils.floor(value); }
}
