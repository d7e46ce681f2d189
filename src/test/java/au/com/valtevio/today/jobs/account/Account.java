package au.com.valtevio.today.jobs.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.testing.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account tests: the session, the server's SMS log, the Me tab, started screens. */
final class Account {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    private Account() {
    }

    /** Starts the backend and keeps a copy of what it writes to its log (the SMS codes). */
    static synchronized void start() {
        Backend.start();
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
        reset();
    }

    /** The code the server last sent by SMS or mail to the contact ("+61 400000099" or an e-mail address). */
    static synchronized String code(String contact) {
        Matcher m = Pattern.compile("to " + Pattern.quote(contact) + ": 验证码 (\\d{6})")
                .matcher(LOG.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        Assert.assertNotNull("no code sent to " + contact, code);
        return code;
    }

    /** How many requests for this path the server has answered so far in this JVM. */
    static synchronized int requests(String path) {
        Matcher m = Pattern.compile(Pattern.quote(path) + "/? -> ").matcher(LOG.toString());
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    /** Logs out the way the app starts without a session: no static user, no saved session. */
    static void reset() {
        LoginUser.LOGIN_USER_BEAN = new UserBean();
        LoginUser.TOKEN = "";
        RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit().clear().commit();
        ShadowToast.reset();
    }

    /** Logs in through the login screen in e-mail mode and waits for it to close. */
    static void logIn(String email, String password) {
        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.login_mode).performClick();
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_pass, password);
        login.findViewById(R.id.loginBtn).performClick();
        Backend.waitFor(() -> login.isFinishing());
        Assert.assertTrue(LoginUser.TOKEN.length() > 0);
    }

    /** The main screen with its Me tab shown (after the start data has arrived). */
    static MainActivity meTab() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> main.findViewById(R.id.my_about) != null);
        drain(main);
        main.findViewById(R.id.ll_yellowpages).performClick();
        idle();
        return main;
    }

    /** The rows of a fragment's pull-to-refresh list: the app's adapter without header and footer. */
    static android.widget.ListAdapter rows(android.support.v4.app.Fragment f) {
        return rows(list(f));
    }

    /** The position of the row whose view shows the text, failing when there is none. */
    static int row(android.support.v4.app.Fragment f, int id, String text) {
        android.widget.ListAdapter a = rows(f);
        for (int i = 0; i < a.getCount(); i++) {
            android.view.View v = a.getView(i, null, list(f));
            if (id == 0 ? withText(v, text) != null : text.equals(((TextView) v.findViewById(id)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static android.widget.ListView list(android.support.v4.app.Fragment f) {
        return list(f, R.id.pull_refresh_list);
    }

    static android.widget.ListView list(android.support.v4.app.Fragment f, int id) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
    }

    static android.widget.ListAdapter rows(android.widget.ListView lv) {
        android.widget.ListAdapter a = lv.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The view under root showing the text. */
    static android.view.View withText(android.view.View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View v = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The fragment of the class that the activity shows. */
    static <T> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** A small PNG in the app's cache, as the image picker hands back. */
    static String picture(String name) throws java.io.IOException {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The picker's answer with one picture. */
    static Intent picked(String path) {
        java.util.ArrayList<org.obrovo.app.imagelib.entity.ImageBean> images = new java.util.ArrayList<>();
        images.add(new org.obrovo.app.imagelib.entity.ImageBean(path));
        return new Intent().putExtra("images", images);
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs what the app posted with a short delay (its "load after 200 ms" steps). */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with the text. */
    static void toast(String text) {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Checks that the activity started the screen of the given class and returns that intent. */
    static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Assert.assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen the activity started, with its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** System.out that also keeps what is written. */
    private static final class Tee extends PrintStream {
        Tee(final PrintStream out) {
            super(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (Account.class) {
                        LOG.write(b);
                    }
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    synchronized (Account.class) {
                        LOG.write(b, off, len);
                    }
                }
            }, true);
        }
    }
}
