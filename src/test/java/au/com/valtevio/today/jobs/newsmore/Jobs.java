package au.com.valtevio.today.jobs.newsmore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.testing.Backend;

/** Shared steps of the news-more job tests: start a screen, log in through the app, read lists and texts. */
final class Jobs {
    private Jobs() {
    }

    static Intent intent(Class<?> screen, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs in with a seed user's mobile and password on the app's login screen. */
    static void login(String mobile, String password) {
        final UserLoginActivity a = start(UserLoginActivity.class, intent(UserLoginActivity.class));
        ((EditText) a.findViewById(R.id.edt_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.edt_pass)).setText(password);
        a.findViewById(R.id.loginBtn).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** Keeps the server's start configuration as the welcome screen does before the home screen opens. */
    static void welcomeConfig() throws Exception {
        String ipInfo = au.com.valtevio.today.utils.OkHttpUtils.getInstance().newCall(new okhttp3.Request.Builder()
                .url("http://app.newsportal.example/config/getIpInfo").build()).execute().body().string();
        String key = au.com.valtevio.today.utils.APIUtils.CHECK_PORT;
        RuntimeEnvironment.getApplication().getSharedPreferences(key, 0).edit()
                .putString(key, new org.json.JSONObject(ipInfo).getJSONObject("data").toString()).commit();
    }

    /**
     * Lets the home screen's chained requests finish inside the test that started it: runs the main looper until no
     * request has been running for half a second, so no late answer lands in the next test.
     */
    static void settle() {
        okhttp3.Dispatcher d = au.com.valtevio.today.utils.OkHttpUtils.getInstance().dispatcher();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 8000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            if (d.runningCallsCount() + d.queuedCallsCount() > 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 500) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void logout() {
        LoginUser.LOGIN_USER_BEAN = new UserBean();
        LoginUser.TOKEN = "";
        RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", 0).edit().clear().commit();
    }

    /** Rows of a list, headers and footers left out. */
    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Pulls the list down once it shows n rows: the rows stay as shown until the main thread takes the new page (the
     * answer's callback does not change the rows the list is drawing), and then the new page shows as many.
     */
    static void refreshKeepsShownRows(com.handmark.pulltorefresh.library.PullToRefreshListView pull, int n) {
        final ListView list = pull.getRefreshableView();
        waitRows(list, n);
        final int count = list.getAdapter().getCount();
        final int first = list.getHeaderViewsCount();
        final Object shown = list.getAdapter().getItem(first);
        pull.setRefreshing(true);
        Backend.awaitCallbacks();
        org.junit.Assert.assertEquals(count, list.getAdapter().getCount());
        org.junit.Assert.assertSame(shown, list.getAdapter().getItem(first));
        waitFor(() -> list.getAdapter().getItem(first) != shown);
        org.junit.Assert.assertEquals(count, list.getAdapter().getCount());
    }

    static void waitRows(final ListView list, final int n) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) >= n;
            }
        });
    }

    /** The row view at a list position (header rows included), bound by the list's adapter. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** All texts shown in a view tree, joined by "|". */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    static void waitFor(Callable<Boolean> c) {
        Backend.waitFor(c);
    }
}
