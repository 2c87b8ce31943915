package com.valsato.privatespace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.media.TaskExecutor;

/** Waiting for the app's background work under Robolectric's paused main looper. */
public final class Helpers {

    private Helpers() {
    }

    /** Runs the main thread's work until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for every file task submitted so far, then delivers their events on the main thread. */
    public static void finishTasks() {
        CountDownLatch latch = new CountDownLatch(1);
        TaskExecutor.INSTANCE.execute(() -> {
            latch.countDown();
            return null;
        }, 0);
        try {
            if (!latch.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("file tasks did not finish");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
