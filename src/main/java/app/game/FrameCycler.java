package app.game;

import app.assets.GameScreen;

public class FrameCycler {

    // How many ticks each slot is held before moving on; a zero marks a slot that is skipped.
    private int[] frameTimings = new int[2];

    // Value published for each slot once it becomes active.
    private int[] frameOrders = new int[2];

    // Number of slots in the cycle.
    private int modeCount = 2;

    // Slot that is currently active.
    private int activeMode;

    public FrameCycler() {
        int i = 0;
        activeMode = 0;

        frameTimings[0] = 10;
        frameTimings[1] = 0;
        for (; i < modeCount; ++i){
            frameOrders[i] = i;
        }
    }

    public void advance() {
        // The counter resets only once it exceeds the slot's timing, so a timing of 10 holds the
        // slot for 11 calls.
        if (++GameScreen.pendingTotal > frameTimings[activeMode]){
            GameScreen.pendingTotal = 0;

            // Advance to the next slot that has a timing: we may
            // wrap around and we must skip all unused slots.
            int nextActiveMode;
            // At least one slot needs a nonzero timing or this loop never ends. With timings {10,
            // 0} it always lands back on slot 0.
            do{
                nextActiveMode = (activeMode + 1) % modeCount;
                activeMode = nextActiveMode;
            } while (frameTimings[nextActiveMode] == 0);

            GameScreen.pendingCount = frameOrders[nextActiveMode];
        }
    }

    public static final FrameCycler INSTANCE = new FrameCycler();
}
