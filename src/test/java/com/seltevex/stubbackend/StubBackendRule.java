package com.seltevex.stubbackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.seltevex.candidate.engageapp.CandidateApplication;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Runs the stub backend on loopback for one test, from stubs/backend-data.json, with the app's API
 * client pointed at it.
 */
public final class StubBackendRule extends ExternalResource {
    public StubBackend backend;

    @Override
    protected void before() throws Throwable {
        backend = StubBackend.fromDataFile().start(0);
        CandidateApplication.appComponent().setBaseUrl(backend.baseUrl());
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** The section of that id in the backend's data, found as the backend finds it (null if none). */
    public JsonObject section(int id) {
        synchronized (backend) {
            return SessionHandlers.section(backend.data, String.valueOf(id));
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
