package au.com.valtevio.today.jobs.takeaway;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The takeaway tests' shared steps: the app started as its launcher leaves it, logging in, and finding views by text. */
final class TakeawayApp {
    private TakeawayApp() {
    }

    /** The home screen has loaded the city areas, vocabularies, labels and form fields the takeaway screens read. */
    static MainActivity start() {
        logOut(); // nobody is logged in when the app starts afresh
        Backend.start();
        // what an earlier home screen loaded is not this start's
        MainActivity.lifeCityJson = new org.json.JSONObject();
        MainActivity.lifeVidJson = new org.json.JSONObject();
        MainActivity.lifeTidList.clear();
        // the launcher screen keeps the server's switches (news on) that the home screen reads
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitIdling(() -> !RuntimeEnvironment.getApplication().getSharedPreferences(APIUtils.CHECK_PORT, 0)
                .getString(APIUtils.CHECK_PORT, "").isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home screen is up once its tabs are built (the city areas come with a one-second delay)
        waitIdling(() -> main.findViewById(R.id.ll_takeaway) != null);
        main.findViewById(R.id.ll_address).performClick(); // the life tab, which asks for the vocabularies
        waitIdling(() -> MainActivity.lifeVidJson.has("1490842574") && MainActivity.lifeCityJson.has("h2113")
                && !MainActivity.lifeTidList.isEmpty()
                && !BaseUtils.getLifePublishStoreJson(RuntimeEnvironment.getApplication()).isEmpty());
        // the login screens the launcher and the home screen open for a logged-out user are left behind
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** Like Backend.waitFor, letting the clock run on for the app's delayed messages. */
    static void waitIdling(java.util.concurrent.Callable<Boolean> condition) {
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.call();
        });
    }

    /** Logs in through the login screen (seed user 10001 owns store 880001). */
    static void logIn(String mobile, String password) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_pass)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        Backend.waitFor(() -> login.isFinishing());
    }

    static void logOut() {
        LoginUser.LOGIN_USER_BEAN = new UserBean();
        LoginUser.TOKEN = "";
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The next screen the activity started (passing over system requests such as permission prompts), opened with its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = nextScreen(from);
        assertEquals(String.valueOf(next), screen.getName(), next == null ? null : next.getComponent().getClassName());
        return open(screen, shadowOf(from).getNextStartedActivity());
    }

    static Intent nextScreen(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
            next = shadowOf(from).peekNextStartedActivity();
        }
        return next;
    }

    /** Hands the result the finished screen set back to the screen that started it for a result. */
    static void returnTo(Activity from, Activity finished) {
        assertEquals(true, finished.isFinishing());
        shadowOf(from).receiveResult(new Intent(RuntimeEnvironment.getApplication(), finished.getClass()),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The first view under root (depth first) that is a TextView showing exactly text. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    /** Clicks the row showing label in a list (the list holds no header), through the row view its adapter makes. */
    static void clickRow(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, label) != null) {
                if (!row.performClick()) { // rows without a click listener of their own go to the list's
                    list.performItemClick(row, i, i);
                }
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The value view (id et_value, tv_value ...) in the form row labelled label. */
    static TextView field(Activity a, String label, int id) {
        return (TextView) ((View) text(a, label).getParent()).findViewById(id);
    }

    static ListView listIn(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view showing text in any dialog shown so far, or null. */
    static TextView inDialogs(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView found = text(d.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> titles(android.widget.Adapter adapter, java.util.function.Function<Object, String> title) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(title.apply(adapter.getItem(i)));
        }
        return out;
    }
}
