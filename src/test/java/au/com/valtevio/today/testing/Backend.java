package au.com.valtevio.today.testing;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend replacement for the tests: one server per test JVM, with the proxy settings pointing every host the
 * app names at it; and a wait that runs the main looper until the app's network callbacks have arrived.
 */
public final class Backend {
    private static StubServer server;

    private Backend() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        StubServer.pointJvmAt();
        return server;
    }

    /** Runs the main looper until the condition holds (the app's OkHttp answers come back on it), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the app");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
