package au.com.valtevio.today.jobs.life;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.VolleyController;
import stubserver.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** What the life-board job tests share: the app's start, its login, and reading screens and the server. */
final class Life {
    private Life() {
    }

    /** Starts the server and the app's home screen, which loads the city areas and the tid labels the boards read. */
    static MainActivity home() {
        Backend.start();
        // the history and the visit counter's request queue are kept by the first screen that used them: a new app, anew
        ReflectionHelpers.setStaticField(HistoryDataSource.class, "mInstance", null);
        ReflectionHelpers.setStaticField(VolleyController.class, "mInstance", null);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // turning to the Yellow Pages tab and back to the Life tab has the home screen ask for the boards' vocabularies
        main.findViewById(R.id.ll_friend).performClick();
        main.findViewById(R.id.ll_address).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the home screen asks for the vocabularies a second after the city areas have come
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                return MainActivity.lifeCityJson.has("2113") && MainActivity.lifeVidJson.has("49") && !MainActivity.lifeTidList.isEmpty();
            }
        });
        return main;
    }

    /** Logs in through the app's login screen. */
    static void logIn(String mobile, String password) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_pass)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !LoginUser.TOKEN.isEmpty();
            }
        });
    }

    /** Forgets the session as the app's log-out does: the user in memory and the one kept in its preferences. */
    static void logOut() {
        LoginUser.LOGIN_USER_BEAN = new UserBean();
        LoginUser.TOKEN = "";
        RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", 0).edit().clear().commit();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The screen of that class the app started next (screens started meanwhile by others, such as the
     * home screen still running behind, are passed over).
     */
    static Intent started(final Activity from, final Class<?> type) {
        final Intent[] found = new Intent[1];
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent next = shadowOf(from).getNextStartedActivity(); next != null && found[0] == null;
                        next = shadowOf(from).getNextStartedActivity()) {
                    found[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Lets the screen lay out (frames pass) until the view is there, as for a tab's page shown after a tap. */
    static View view(final Activity a, final int id) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                return a.findViewById(id) != null;
            }
        });
        return a.findViewById(id);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits until the list's adapter holds rows and answers their ids in order. */
    static List<String> rows(final Activity a, int listId) {
        final ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter() != null && ids(lv.getAdapter()).size() > 0;
            }
        });
        return ids(lv.getAdapter());
    }

    static List<String> ids(ListAdapter adapter) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof _IdInterface) {
                ids.add(((_IdInterface) adapter.getItem(i)).get_iid());
            }
        }
        return ids;
    }

    /** Taps a list row as the user does (row 0 is the pull header). */
    static void tapRow(Activity a, int listId, int row) {
        ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        lv.performItemClick(null, row + 1, 0);
    }

    static void waitForToast(final String text) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Types into the comment pop-up shown last and sends it. */
    static void send(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.content_edittext)).setText(text);
        popup.getContentView().findViewById(R.id.send_button).performClick();
    }

    static Store store() {
        return Backend.start().store();
    }

    static Map<String, Object> post(String id) {
        Map<String, Object> p = store().find("life", "_id", id);
        return p != null ? p : store().find("yellowpages", "_id", id);
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
