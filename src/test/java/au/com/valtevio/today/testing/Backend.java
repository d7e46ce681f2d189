package au.com.valtevio.today.testing;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.utils.OkHttpUtils;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend replacement for the tests: one server per test JVM, with the proxy settings pointing every host the
 * app names at it, its store put back to the seed for each test class; and a wait that runs the main looper until the app's network callbacks have arrived.
 */
public final class Backend {
    private static StubServer server;
    private static String testClass;

    private Backend() {
    }

    /** Starts the server, or puts its store back to the seed when a new test class calls first. */
    public static synchronized StubServer start() {
        String caller = callingTestClass();
        try {
            if (server == null) {
                server = StubServer.start(0);
            } else if (!caller.equals(testClass)) {
                server.store().reset(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
                // each test class starts logged out, with nothing an earlier home screen loaded
                LoginUser.LOGIN_USER_BEAN = new UserBean();
                LoginUser.TOKEN = "";
                MainActivity.lifeCityJson = new JSONObject();
                MainActivity.lifeVidJson = new JSONObject();
                MainActivity.lifeTidList.clear();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        testClass = caller;
        StubServer.pointJvmAt();
        return server;
    }

    /**
     * Leaves the app only TLS to the server, as on a device that allows no cleartext traffic: plain http goes to a
     * closed port and fails. The next start() points it back.
     */
    public static void refuseCleartext() {
        System.setProperty("http.proxyPort", "1");
        OkHttpUtils.getInstance().connectionPool().evictAll(); // a kept-alive connection would still reach the server
    }

    /** Takes the app off the network: TLS to the server goes to a closed port and fails. The next start() points it back. */
    public static void goOffline() {
        System.setProperty("https.proxyPort", "1");
        OkHttpUtils.getInstance().connectionPool().evictAll(); // a kept-alive connection would still reach the server
    }

    private static String callingTestClass() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (e.getClassName().endsWith("Test")) {
                return e.getClassName();
            }
        }
        return "";
    }

    /**
     * Waits, without running the main looper, until no OkHttp call of the app is running: each callback has returned,
     * and what it changed on the network thread alone can be seen. At most 10 s.
     */
    public static void awaitCallbacks() {
        long end = System.currentTimeMillis() + 10000;
        while (OkHttpUtils.getInstance().dispatcher().runningCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app's calls");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
