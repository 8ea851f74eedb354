/*
 * Helpers that let Robolectric tests wait for work the app finishes on the main looper, on
 * executors and on named background looper threads. until alternates idling the main looper with
 * checking a condition until a ten-second deadline. drain queues a marker task behind earlier ones
 * and blocks on a latch. idleLooper runs what is already queued on matching background loopers.
 * The helpers share no state, so they can be called in any order.
 */
package com.welrovan.auto.wallpaper;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until the background work of the module made the condition true. */
public final class Waits {
    public static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds of wall-clock time, not looper time, so a condition that
        // never holds fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advancing the paused main looper's clock by 20 ms runs posted callbacks and any
            // delayed messages that fall due, which is how results handed back to the main thread
            // become visible to the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // The short real sleep gives background threads time to make progress between checks.
            Thread.sleep(10);
        }
    }

    /** Returns once the tasks queued on the executor so far have run. */
    public static void drain(Executor executor) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The marker runs after earlier tasks only if the executor runs its tasks one at a time in
        // order; on a pool it proves less.
        executor.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    /** Returns once the background looper thread of that name has handled what it was sent so far. */
    public static void idleLooper(String threadName) {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Loopers of threads that have ended are skipped, and every live thread with that name
            // is idled.
            if (looper.getThread().getName().equals(threadName) && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }
}
