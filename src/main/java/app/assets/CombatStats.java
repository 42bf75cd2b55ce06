/*
 * Holds combat counters as public ints plus two ten-entry slot arrays; merge adds another
 * instance's totals in place, and reset zeroes all of them while keeping the same arrays.
 */
package app.assets;

import java.util.Arrays;

public class CombatStats {
    public int score;
    public int hits;
    public int misses;
    public int damage;
    public int heal;
    public int posX;
    public int posY;
    public int crits;

    public int[] slotCounts;
    public int[] slotTotals;

    public int kills;
    public int deaths;

    public CombatStats() {
        this.slotCounts = new int[10];
        this.slotTotals = new int[10];

        // This must come after the two allocations, since reset fills the arrays and Arrays.fill
        // throws on a null array.
        reset();
    }

    // Adds the other totals; score, hits and misses are not merged
    public void merge(CombatStats s) {
        this.damage += s.damage;
        this.heal += s.heal;
        this.posX += s.posX;
        this.posY += s.posY;
        this.crits += s.crits;

        // The loop is bounded by this object's array length, so s must have arrays at least as
        // long or indexing throws.
        for (int i = 0; i < slotCounts.length; i++) {
            this.slotCounts[i] += s.slotCounts[i];
            this.slotTotals[i] += s.slotTotals[i];
        }

        this.kills += s.kills;
        this.deaths += s.deaths;
    }

    public void reset() {
        this.score = 0;
        this.hits = 0;
        this.misses = 0;
        this.damage = 0;
        this.heal = 0;
        this.posX = 0;
        this.posY = 0;
        this.crits = 0;

        Arrays.fill(slotCounts, 0);
        Arrays.fill(slotTotals, 0);

        this.kills = 0;
        this.deaths = 0;
    }
}
