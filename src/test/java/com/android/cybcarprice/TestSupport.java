package com.android.cybcarprice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server for a test and waits for background work to reach the main thread. */
public final class TestSupport {

    public static StubServer startServer() throws Exception {
        return startServer(new File("stubs/server/data"));
    }

    public static StubServer startServer(File dataDir) throws Exception {
        StubServer server = new StubServer(0, dataDir);
        server.start();
        System.setProperty("netlib.server.url", server.apiUrl());
        return server;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        if (!idleUntil(condition, 10000)) {
            fail("condition not reached in 10 s");
        }
    }

    /** Idles the main looper until the condition holds or the time is up; says which. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() <= end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
