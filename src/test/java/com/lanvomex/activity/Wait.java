/*
 * Drains Robolectric's paused main looper and tests the condition, sleeping 20 ms between rounds,
 * and fails with "timed out" once 8 seconds of wall-clock time have passed.
 */
package com.lanvomex.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until what background threads send it makes the condition true. */
final class Wait {
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a failed test, so the round that crosses it still
            // gets its idle and check.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
