package com.tencent.qcloud.tim.demo;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Shared test steps: a fresh backend stand-in and UserInfo, and waiting for replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in (once per process) and empties it. */
    public static void freshBackend() throws Exception {
        Backend.start();
        Backend.reset();
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
