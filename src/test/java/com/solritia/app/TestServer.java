/*
 * Starts one stub server when the class loads and points the app's API and web URLs at it through
 * system properties, so the class must load before the app reads those URLs. waitFor and
 * nextScreen keep draining the main looper, because Volley delivers its answers there.
 */
package com.solritia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import stubserver.ApiStubServer;

/** The stub server the app talks to in tests and runs, and waiting for its answers. */
public final class TestServer {
    /**
     * Created once per JVM when the class loads, so every test shares this server and its users.
     */
    public static ApiStubServer server = start(0);

    private TestServer() {
    }

    public static ApiStubServer start(int port) {
        try {
            ApiStubServer stub = new ApiStubServer(port);
            System.setProperty("solritia.api.url", stub.url());
            System.setProperty("solritia.web.url", stub.url());
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper, where Volley delivers answers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // A ten-second wall-clock limit, checked before each idle, turns a hung request into an
        // AssertionError.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background network threads time to progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still runs until the condition holds or
                // the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The next screen the activity starts, once it has started one. */
    public static Intent nextScreen(Activity activity) {
        // peek waits without consuming; get then removes the intent, so a second call waits for a
        // further screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
