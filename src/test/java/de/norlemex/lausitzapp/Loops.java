/*
 * Checks a condition repeatedly, idling the main looper and sleeping 10 ms between checks, and
 * fails after about 20 seconds.
 */
package de.norlemex.lausitzapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper, as the host would, while background tasks post to it. */
public final class Loops {
    private Loops() {}

    public static void until(BooleanSupplier done) {
        // The deadline is 20000 ms from now.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            // Runs whatever background threads have posted to the main thread, which is what
            // usually makes done true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives background threads time to work between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
