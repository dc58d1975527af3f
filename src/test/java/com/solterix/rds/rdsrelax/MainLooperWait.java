/*
 * Gives the tests two waits built on one step: waitFor stops early once its condition holds, while
 * idleFor runs until the time is up.
 */
package com.solterix.rds.rdsrelax;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What other threads (ExoPlayer, AsyncTask, image loads) post to the main looper runs only while a test idles
 * it: this idles it in 10 ms steps in step with real time, so the player's clock follows the wall clock.
 */
public final class MainLooperWait {

    /** Idles until the condition holds, at most 20 s; returns whether it holds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
        // The condition is checked once more after the loop, so a condition that becomes true in
        // the last step or at the deadline still counts.
        return condition.getAsBoolean();
    }

    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt fails the test as an AssertionError instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
