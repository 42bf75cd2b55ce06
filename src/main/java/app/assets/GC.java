/*
 * Parallel static tables for the store, where one item number indexes every array and slot 0 is an
 * empty placeholder.
 */
package app.assets;

/**
 * Store catalogue read by RewardDialog; index 0 is unused. Items 1 to 4 are coin rows (amount and
 * free-coin bonus shown), 5 to 9 are the pack tiles (5 is the "naze" offer), 10 to 13 are five of
 * one power (freeze, torch, fall, rocket). Prices are in toman.
 */
public class GC{
  /**
   * skus and prices both hold 14 entries, so each item keeps the same index in both; amounts and
   * bonuses stop after indexes 5 and 4, and indexing them further throws.
   */
  public static String[] skus={"", "coins1", "coins2", "coins3", "coins4", "naze", "pack2", "pack3", "pack4", "pack5",
    "freeze5", "torch5", "fall5", "rocket5"};
  public static int[] prices={0, 5000, 10000, 20000, 40000, 15000, 25000, 35000, 50000, 80000, 7000, 7000, 7000, 7000};
  /** Coins of rows 1 to 4; amounts[5] is the coin result of the naze offer. */
  public static int[] amounts={0, 500, 1200, 2500, 6000, 3000};
  public static int[] bonuses={0, 50, 200, 500, 1500};
}
