/*
 * Lets a test block until asynchronous screen work shows up. It repeatedly drains the Robolectric
 * main looper and checks a caller's condition.
 */
package com.eldato.ymapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for the app's worker threads: their replies reach the screens through the main looper. */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Runs every task posted so far, so replies queued by worker threads reach the
                // views before the check.
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // The deadline is tested after the condition, so a condition that turns true at
                // the last moment still passes.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Timeouts and assertion failures inside the condition pass through unchanged; any
            // other exception is wrapped with the description.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }
}
