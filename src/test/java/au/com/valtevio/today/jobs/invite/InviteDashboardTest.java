/*
 * Drives the invite-and-cash dashboard through the app's own screens under Robolectric, against
 * the test backend that setUp starts. Before and after each test, Invite.reset clears the static
 * session, the cached wealth and the login preferences, so a login in one test cannot carry into
 * the next. setUp also stores a config whose invite_status is "1"; meTab requires the Me tab's
 * cash row to be visible under it. One test taps the row while logged out, logs in, and then
 * checks the balance, the invite count and the rules dialog. The other holds the server back until
 * the dashboard is destroyed.
 */
package au.com.valtevio.today.jobs.invite;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.APIUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invite and cash dashboard, opened from the Me tab's cash row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class InviteDashboardTest {
    @Before
    public void setUp() {
        Backend.start();
        Invite.reset();
        // The same key names both the preferences file and the entry inside it; its invite_status
        // of "1" is the state in which meTab expects the cash row to be shown.
        RuntimeEnvironment.getApplication().getSharedPreferences(APIUtils.CHECK_PORT, Context.MODE_PRIVATE).edit()
                .putString(APIUtils.CHECK_PORT, "{\"invite_status\":\"1\",\"invite_img\":\"\",\"invite_url\":\"\"}").commit();
    }

    @After
    public void tearDown() {
        Invite.reset();
    }

    /**
     * Switches the home screen to the Me tab and idles the main looper so the tab's views exist
     * before the row is looked up; fails the test if the cash row is hidden.
     */
    private static View meTab(MainActivity main) {
        main.findViewById(R.id.ll_yellowpages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View cashRow = main.findViewById(R.id.rl_invite);
        assertEquals(View.VISIBLE, cashRow.getVisibility());
        return cashRow;
    }

    @Test
    public void cashRowOpensTheDashboardWithBalanceInvitesAndRules() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discards the screens the home screen started while being set up, so the next started
        // intent read is the one the row's tap produced.
        Invite.drain(main);
        meTab(main).performClick();
        // While logged out, the row's tap leads to the login screen instead of the dashboard.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Invite.logIn("0400000001", "123456");
        // A fresh home screen is built after the login, so the row's tap is handled with the
        // session the login just stored.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Invite.drain(main);
        Backend.refuseCleartext(); // the session goes only over TLS
        meTab(main).performClick();
        final UserCashMainActivity cash = Invite.follow(main, UserCashMainActivity.class);
        Backend.waitFor(() -> UserCashMainActivity.wealth != null);
        shadowOf(Looper.getMainLooper()).idle();

        // The rules dialog is checked without any tap, so the dashboard opened it by itself, and
        // the isfirst_regu flag of "1" in the login preferences goes with that.
        assertEquals("20", ((TextView) cash.findViewById(R.id.tv_curr_amount)).getText().toString());
        assertEquals("你已邀请 ", ((TextView) cash.findViewById(R.id.tv_invite_title)).getText().toString());
        assertEquals("3位", ((TextView) cash.findViewById(R.id.tv_invite_count)).getText().toString());
        TextView rules = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_regu);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rules.getText().toString().startsWith("每成功邀请一位好友"));
        assertEquals("1", cash.getSharedPreferences("user_login_info", 0).getString("isfirst_regu", ""));
    }

    /** Leaving the dashboard before its data arrives shows no rules dialog on the closed screen. */
    @Test
    public void leavingBeforeTheDataShowsNoRules() {
        Invite.logIn("0400000001", "123456");
        synchronized (Backend.start().store()) { // the server answers only after the screen is gone
            org.robolectric.android.controller.ActivityController<UserCashMainActivity> screen =
                    Robolectric.buildActivity(UserCashMainActivity.class).setup();
            screen.get().findViewById(R.id.iv_back).performClick();
            // The rest of the lifecycle runs while the store is still locked, so the dashboard is
            // destroyed before any answer can reach it.
            screen.pause().stop().destroy();
        }
        // After the lock is released, the held-back answers are let through and the looper is
        // idled, so any late callback has already run when the dialog is checked.
        Backend.awaitCallbacks();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
