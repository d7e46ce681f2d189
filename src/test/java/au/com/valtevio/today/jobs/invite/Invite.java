package au.com.valtevio.today.jobs.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.testing.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the invite and cash tests: log in through the login screen, follow a started screen. */
final class Invite {
    private Invite() {
    }

    /** Logs in through the app's login screen (mobile and password) and waits for it to close. */
    static void logIn(String mobile, String password) {
        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_pass)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        Backend.waitFor(() -> login.isFinishing());
    }

    /** Clears the static session and cached wealth the app keeps between screens. */
    static void reset() {
        LoginUser.LOGIN_USER_BEAN = new UserBean();
        LoginUser.TOKEN = "";
        UserCashMainActivity.wealth = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Checks that the activity started the screen of the given class and starts it with that intent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Forgets the screens the activity has started so far. */
    static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** Opens the cash dashboard and waits until its data has arrived. */
    static UserCashMainActivity dashboard() {
        UserCashMainActivity cash = Robolectric.buildActivity(UserCashMainActivity.class).setup().get();
        Backend.waitFor(() -> UserCashMainActivity.wealth != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return cash;
    }
}
