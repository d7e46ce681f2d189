/*
 * Robolectric tests that drive the account screens against a local backend: login, session restore
 * and renewal, registration with SMS codes, profile completion, password reset, binding and
 * changing the mobile, and logout. Screens are built directly or followed from the intent the
 * previous screen started, and codes are read back from the server's log through Account.code.
 * Each test starts logged out, because Account.start resets the session. tearDown resets it again
 * and stops and destroys any register, reset, bind or change-mobile screen, so their countdowns
 * end. Offline tests restart the backend in finally, so the tests after them find it running.
 */
package au.com.valtevio.today.jobs.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.ChangeMobileActivity;
import au.com.valtevio.today.activity.ChangeMobileDetailActivity;
import au.com.valtevio.today.activity.CompleteRegisActivity;
import au.com.valtevio.today.activity.ForgotPawdActivity;
import au.com.valtevio.today.activity.UserEditActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.UserRegisterActivity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.BaseUtils;

import static au.com.valtevio.today.jobs.account.Account.code;
import static au.com.valtevio.today.jobs.account.Account.follow;
import static au.com.valtevio.today.jobs.account.Account.idle;
import static au.com.valtevio.today.jobs.account.Account.started;
import static au.com.valtevio.today.jobs.account.Account.toast;
import static au.com.valtevio.today.jobs.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, complete the profile, reset the password, bind and change the mobile, log out; the saved session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AccountJobsTest {
    /**
     * Starts the backend and the log capture before each test, with no session left over.
     */
    @Before
    public void setUp() {
        Account.start();
    }

    @After
    public void tearDown() {
        // Clears the static user, the token, the saved preferences and the toasts, so the next
        // test starts logged out.
        Account.reset();
        // The resend-code countdowns run on timer threads until their screen stops or is destroyed; ended here, they
        // post no tick into the next test.
        for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED, Stage.STOPPED}) {
            // Iterates over a copy, because stopping or destroying an activity moves it to another
            // stage and would change the collection being walked.
            for (Activity a : new java.util.ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))) {
                if (a instanceof UserRegisterActivity || a instanceof ForgotPawdActivity || a instanceof BindMobileActivity
                        || a instanceof ChangeMobileDetailActivity) {
                    // Screens already stopped skip onStop, so it is not called twice; resumed and
                    // paused ones are stopped before they are destroyed.
                    if (stage != Stage.STOPPED) {
                        InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
                    }
                    InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
                }
            }
        }
    }

    /**
     * The same preference file that Account.reset clears; the saved token, country code, expiry
     * and user JSON are read back from it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
    }

    /** An empty mobile is refused on the spot, a wrong password by the server; then the login keeps the session. */
    @Test
    public void logInWithMobileAndPassword() {
        // The screen is left in its default mode, so the first click has a password but no mobile
        // and is refused by the local check before any request.
        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.edt_pass, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());

        // Spaces in the mobile are allowed; this password is wrong, so the server's refusal toast
        // arrives and no session is stored.
        type(login, R.id.edt_mobile, "0400 000 001");
        type(login, R.id.edt_pass, "654321");
        login.findViewById(R.id.loginBtn).performClick();
        toast("账号或密码错误");
        assertFalse(BaseUtils.isUserLogin(login));

        // With the right password the test waits for the screen to finish, then checks the result
        // code, the user the server sent and the saved session.
        type(login, R.id.edt_pass, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        Backend.waitFor(() -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("10001", LoginUser.LOGIN_USER_BEAN.getUid());
        assertEquals("悉尼小王", LoginUser.LOGIN_USER_BEAN.getNickyname());
        assertEquals(LoginUser.TOKEN, prefs().getString("login_token", ""));
        assertEquals("61", prefs().getString("au_to_user_code", ""));
        assertTrue(prefs().getLong("expired_time", 0) > 0);
        // The login also sends a broadcast, and it is the first one recorded in this test.
        assertEquals("au.com.valtevio.today.login.success.ACTION",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    /** The saved session comes back when the Application starts again; isUserLogin follows it. */
    @Test
    public void sessionIsRestoredAfterRestart() {
        // Starts logged out, as setUp left it.
        assertFalse(BaseUtils.isUserLogin(RuntimeEnvironment.getApplication()));
        Account.logIn("wang@example.com", "123456");
        String token = LoginUser.TOKEN;
        // Wipes only the in-memory session and keeps the saved preferences, as a new process would
        // find them.
        LoginUser.LOGIN_USER_BEAN = new UserBean();
        LoginUser.TOKEN = "";

        ((MediaTodayApp) RuntimeEnvironment.getApplication()).onCreate();
        // The Application's onCreate refilled the static user and token from the saved
        // preferences.
        assertEquals("10001", LoginUser.LOGIN_USER_BEAN.getUid());
        assertEquals(token, LoginUser.TOKEN);

        // With the static user empty again, isUserLogin still answers true from the saved session;
        // once the preferences are cleared it answers false.
        LoginUser.LOGIN_USER_BEAN = new UserBean();
        assertTrue(BaseUtils.isUserLogin(RuntimeEnvironment.getApplication()));
        prefs().edit().clear().commit();
        LoginUser.LOGIN_USER_BEAN = new UserBean();
        assertFalse(BaseUtils.isUserLogin(RuntimeEnvironment.getApplication()));
    }

    /** A saved session whose token has run out is renewed by the main screen with the stored password hash. */
    @Test
    public void expiredSessionIsRenewedOnStart() throws Exception {
        Account.logIn("wang@example.com", "123456");
        final String old = LoginUser.TOKEN;
        // Backdates the token time by 31 days: 31*24*3600*1000 = 2,678,400,000 ms, which is above
        // the int range, hence the long literal 31L.
        prefs().edit().putLong("get_token_time", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();
        ((MediaTodayApp) RuntimeEnvironment.getApplication()).onCreate();
        assertTrue(BaseUtils.isTokenExpired(RuntimeEnvironment.getApplication()));
        Backend.refuseCleartext(); // the password hash goes only over TLS

        // Starting the main screen triggers the renewal; the wait uses old as the default, so a
        // missing key keeps it waiting until a different token is saved.
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitFor(() -> !old.equals(prefs().getString("login_token", old)));
        assertEquals(LoginUser.TOKEN, prefs().getString("login_token", ""));
        assertFalse(BaseUtils.isTokenExpired(RuntimeEnvironment.getApplication()));
        // The renewed token must work on an endpoint that needs a session, answering status 200.
        assertEquals(200, Server.post("/user/keep/", "token", LoginUser.TOKEN, "type", "news").getInt("status"));
    }

    /** The code goes only to a new mobile; with the code from the SMS the account is made and the profile step opens. */
    @Test
    public void registerWithSmsCode() {
        // The register screen is reached through the login screen's link and built from the intent
        // that login started.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_regist).performClick();
        final UserRegisterActivity reg = follow(login, UserRegisterActivity.class);
        // An empty mobile is refused locally with a toast, before any request.
        reg.findViewById(R.id.get_verifi_code).performClick();
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());

        // This mobile already has an account, so the server refuses to send a code and the next
        // button stays disabled.
        type(reg, R.id.register_mobile, "0400000001");
        reg.findViewById(R.id.get_verifi_code).performClick();
        toast("该手机号已注册");
        assertFalse(reg.findViewById(R.id.register_next).isEnabled());

        // A new mobile gets a code; the next button becomes enabled once the send has succeeded.
        type(reg, R.id.register_mobile, "0400000091");
        reg.findViewById(R.id.get_verifi_code).performClick();
        Backend.waitFor(() -> reg.findViewById(R.id.register_next).isEnabled());
        // Reads the six-digit code that the server logged for the number, in its +61 form without
        // the leading 0.
        type(reg, R.id.verifi_code, code("+61 400000091"));
        type(reg, R.id.register_password, "pass91");
        reg.findViewById(R.id.register_next).performClick();
        // Peek leaves the intent in place, so started can still check it and take it.
        Backend.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        started(reg, CompleteRegisActivity.class);
        assertTrue(LoginUser.TOKEN.length() > 0);
    }

    /** A wrong SMS code is told with the server's message and opens no profile step. */
    @Test
    public void registerWithWrongSmsCode() {
        final UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(reg, R.id.register_mobile, "0400000094");
        reg.findViewById(R.id.get_verifi_code).performClick();
        Backend.waitFor(() -> reg.findViewById(R.id.register_next).isEnabled());
        // Picks a code that surely differs from the one sent: 000000, or 111111 when 000000 was
        // the code sent.
        type(reg, R.id.verifi_code, "000000".equals(code("+61 400000094")) ? "111111" : "000000");
        type(reg, R.id.register_password, "pass94");
        reg.findViewById(R.id.register_next).performClick();
        toast("验证码错误");
        // No profile screen was started.
        assertNull(shadowOf(reg).peekNextStartedActivity());
    }

    /** Nickname and e-mail are required; the completed profile is saved as the logged-in user. */
    @Test
    public void completeProfileAfterRegister() throws Exception {
        // Creates the account through the API, so the test begins at the profile step with a token
        // in memory.
        register("0400000092", "pass92");
        final CompleteRegisActivity done = Robolectric.buildActivity(CompleteRegisActivity.class).setup().get();
        type(done, R.id.email, "new92@example.com");
        // The nickname is empty, so the local check toasts before any request.
        done.findViewById(R.id.complete_btn).performClick();
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());

        type(done, R.id.nickname, "新用户九二");
        done.findViewById(R.id.complete_btn).performClick();
        Backend.waitFor(() -> done.isFinishing());
        assertEquals("个人资料已更新", ShadowToast.getTextOfLatestToast());
        assertEquals("新用户九二", LoginUser.LOGIN_USER_BEAN.getNickyname());
        // The saved user JSON carries the new e-mail.
        assertEquals("new92@example.com", new JSONObject(prefs().getString("login_user", "")).getString("email"));
        // The birthday is filled in, although this screen never typed one.
        assertEquals("1990-01-01", LoginUser.LOGIN_USER_BEAN.getBirthday());
    }

    /** Registers through the server's endpoints, as UserRegisterActivity does, keeping the token in memory. */
    private static void register(String mobile, String password) throws Exception {
        // Sends a code with country code 61; the server logs it, and code() reads it from there.
        Server.post("/globals/sendcode/", "mobile", mobile, "code", "61");
        // substring(1) drops the leading 0, so 0400000092 becomes the logged form +61 400000092;
        // data.token from the reply becomes the session token.
        LoginUser.TOKEN = Server.post("/globals/register/", "mobile", mobile, "yzm", code("+61 " + mobile.substring(1)),
                "password", password, "code", "61").getJSONObject("data").getString("token");
    }

    /** A wrong code changes nothing; the right one sets the new password, which then logs in. */
    @Test
    public void resetForgottenPassword() throws Exception {
        register("0400000093", "old93");
        // Clears the token, so the reset runs as a logged-out user.
        LoginUser.TOKEN = "";
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_pwd).performClick();
        final ForgotPawdActivity forgot = follow(login, ForgotPawdActivity.class);
        type(forgot, R.id.edt_mobile, "0400000093");
        forgot.findViewById(R.id.get_verifi_code).performClick();
        // The send button becomes disabled once the code has gone and the countdown runs.
        Backend.waitFor(() -> !forgot.findViewById(R.id.get_verifi_code).isEnabled());
        type(forgot, R.id.edt_new_pwd, "new93");
        // The code is still empty, so the local check refuses before any request.
        forgot.findViewById(R.id.complete_reset).performClick();
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.verifi_code, "000000".equals(code("+61 400000093")) ? "111111" : "000000");
        forgot.findViewById(R.id.complete_reset).performClick();
        toast("验证码错误");
        // The old password still logs in, so the wrong code changed nothing.
        assertEquals(200, Server.post("/globals/login/", "username", "0400000093", "password", "old93", "code", "61").getInt("status"));

        // A second reset screen is opened from the same login screen and needs a fresh code.
        login.findViewById(R.id.forgot_pwd).performClick();
        final ForgotPawdActivity again = follow(login, ForgotPawdActivity.class);
        type(again, R.id.edt_mobile, "0400000093");
        again.findViewById(R.id.get_verifi_code).performClick();
        Backend.waitFor(() -> !again.findViewById(R.id.get_verifi_code).isEnabled());
        // code() returns the last match in the log, so this is the new code and not the first
        // screen's.
        type(again, R.id.verifi_code, code("+61 400000093"));
        type(again, R.id.edt_new_pwd, "new93");
        again.findViewById(R.id.complete_reset).performClick();
        Backend.waitFor(() -> again.isFinishing());
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The new password now logs in.
        assertEquals(200, Server.post("/globals/login/", "username", "0400000093", "password", "new93", "code", "61").getInt("status"));
    }

    /** A mobile that has no account gets no code, and the server's message says so. */
    @Test
    public void resetCodeForUnknownMobileIsRefused() {
        final ForgotPawdActivity forgot = Robolectric.buildActivity(ForgotPawdActivity.class).setup().get();
        // This mobile has no account, so the server refuses and the send button stays enabled.
        type(forgot, R.id.edt_mobile, "0400000037");
        forgot.findViewById(R.id.get_verifi_code).performClick();
        toast("该手机号未注册");
        assertTrue(forgot.findViewById(R.id.get_verifi_code).isEnabled());
    }

    /** Offline, asking for the reset code takes its progress bar away again. */
    @Test
    public void resetCodeOfflineHidesTheProgress() {
        ForgotPawdActivity forgot = Robolectric.buildActivity(ForgotPawdActivity.class).setup().get();
        type(forgot, R.id.edt_mobile, "0400000001");
        // Backend.start in finally brings the server back for the next tests, even when an
        // assertion fails.
        Backend.goOffline(); // no network: the code request fails
        try {
            forgot.findViewById(R.id.get_verifi_code).performClick();
            // The progress shows right on the click, before the failed request returns.
            assertEquals(android.view.View.VISIBLE, forgot.findViewById(R.id.send_code_progress).getVisibility());
            // Waits for the failed request's callback; idle then runs what it posted to the main
            // thread, which hides the progress.
            Backend.awaitCallbacks();
            idle();
            assertEquals(android.view.View.GONE, forgot.findViewById(R.id.send_code_progress).getVisibility());
        } finally {
            Backend.start();
        }
    }

    /** The reset code's countdown goes on after the area picker was open. */
    @Test
    public void resetCountdownGoesOnAfterTheAreaPicker() {
        // The controller is kept, so the helper can drive pause, stop and restart.
        ActivityController<ForgotPawdActivity> forgot = Robolectric.buildActivity(ForgotPawdActivity.class).setup();
        type(forgot.get(), R.id.edt_mobile, "0400000001");
        forgot.get().findViewById(R.id.get_verifi_code).performClick();
        countdownGoesOnAfterPicker(forgot, R.id.mobile_area);
    }

    /** Leaves the screen for the area picker during the countdown and comes back: the count moves on. */
    private static void countdownGoesOnAfterPicker(ActivityController<? extends Activity> screen, int picker) {
        final Activity a = screen.get();
        // The countdown has started: the send button stays disabled while it runs.
        Backend.waitFor(() -> !a.findViewById(R.id.get_verifi_code).isEnabled());
        a.findViewById(picker).performClick();
        // Pausing and stopping the screen stand in for the picker covering it.
        screen.pause().stop();
        idle();
        // The send button shows the countdown; its text is taken before coming back.
        final String shown = Account.text(a, R.id.get_verifi_code);
        screen.restart().start().resume();
        // Passes only if the text changes after resume, so the countdown kept ticking.
        Backend.waitFor(() -> !shown.equals(Account.text(a, R.id.get_verifi_code)));
    }

    /** The Me tab asks a user without a mobile to bind one; the code from the SMS binds it. */
    @Test
    public void bindMobileFromTheMeTab() throws Exception {
        // This account has no mobile, which is why the Me tab shows the bind reminder.
        Account.logIn("chen@example.com", "chen123");
        MainActivity main = Account.meTab();
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.remind_bind_mobile).getVisibility());
        main.findViewById(R.id.remind_bind_mobile).performClick();
        final BindMobileActivity bind = follow(main, BindMobileActivity.class);
        type(bind, R.id.bind_mobile, "0400000031");
        bind.findViewById(R.id.get_verifi_code).performClick();
        // The complete button becomes enabled once the code has been sent.
        Backend.waitFor(() -> bind.findViewById(R.id.bind_complete).isEnabled());
        bind.findViewById(R.id.bind_complete).performClick();
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.verifi_code, code("+61 400000031"));
        bind.findViewById(R.id.bind_complete).performClick();
        Backend.waitFor(() -> bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The bound mobile now logs in with the account's password.
        assertEquals(200, Server.post("/globals/login/", "username", "0400000031", "password", "chen123", "code", "61").getInt("status"));
    }

    /** A mobile of another account gets no code, a wrong code binds nothing; both are told and the screen stays. */
    @Test
    public void bindMobileRefusedIsTold() {
        Account.logIn("chen@example.com", "chen123");
        final BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        // This mobile belongs to another account: the refusal toast shows and the complete button
        // stays disabled.
        type(bind, R.id.bind_mobile, "0400000001");
        bind.findViewById(R.id.get_verifi_code).performClick();
        toast("该手机号已被其他账号使用");
        assertFalse(bind.findViewById(R.id.bind_complete).isEnabled());

        type(bind, R.id.bind_mobile, "0400000036");
        bind.findViewById(R.id.get_verifi_code).performClick();
        Backend.waitFor(() -> bind.findViewById(R.id.bind_complete).isEnabled());
        type(bind, R.id.verifi_code, "000000".equals(code("+61 400000036")) ? "111111" : "000000");
        bind.findViewById(R.id.bind_complete).performClick();
        toast("验证码错误");
        // The screen stays open after the wrong code.
        assertFalse(bind.isFinishing());
    }

    /** The bind code's countdown goes on after the area picker was open. */
    @Test
    public void bindCountdownGoesOnAfterTheAreaPicker() {
        Account.logIn("chen@example.com", "chen123");
        ActivityController<BindMobileActivity> bind = Robolectric.buildActivity(BindMobileActivity.class).setup();
        type(bind.get(), R.id.bind_mobile, "0400000034");
        bind.get().findViewById(R.id.get_verifi_code).performClick();
        countdownGoesOnAfterPicker(bind, R.id.area_code);
    }

    /** A wrong code changes nothing: the server's message is shown and no new mobile is handed back. */
    @Test
    public void changeMobileWithWrongCode() {
        Account.logIn("lin@example.com", "lin456");
        final ChangeMobileDetailActivity detail = Robolectric.buildActivity(ChangeMobileDetailActivity.class).setup().get();
        // A new mobile, so the code is sent and the countdown disables the send button.
        type(detail, R.id.edt_mobile, "0400000035");
        detail.findViewById(R.id.get_verifi_code).performClick();
        Backend.waitFor(() -> !detail.findViewById(R.id.get_verifi_code).isEnabled());
        type(detail, R.id.verifi_code, "000000".equals(code("+61 400000035")) ? "111111" : "000000");
        detail.findViewById(R.id.tv_change).performClick();
        toast("验证码错误");
        assertFalse(detail.isFinishing());
        // No result intent, so no new mobile is handed back to the caller.
        assertNull(shadowOf(detail).getResultIntent());
    }

    /** Offline, asking for the change code takes its sending dialog away again. */
    @Test
    public void changeCodeOfflineClosesTheDialog() {
        Account.logIn("lin@example.com", "lin456");
        ChangeMobileDetailActivity detail = Robolectric.buildActivity(ChangeMobileDetailActivity.class).setup().get();
        type(detail, R.id.edt_mobile, "0400000036");
        Backend.goOffline(); // no network: the code request fails
        try {
            detail.findViewById(R.id.get_verifi_code).performClick();
            // The sending dialog is the latest one shown, right after the click.
            Dialog sending = ShadowDialog.getLatestDialog();
            assertTrue(sending.isShowing());
            Backend.awaitCallbacks();
            idle();
            // The failed request's callback closed the dialog.
            assertFalse(sending.isShowing());
        } finally {
            Backend.start();
        }
    }

    /** The change code's countdown goes on after the area picker was open. */
    @Test
    public void changeCountdownGoesOnAfterTheAreaPicker() {
        Account.logIn("lin@example.com", "lin456");
        ActivityController<ChangeMobileDetailActivity> detail = Robolectric.buildActivity(ChangeMobileDetailActivity.class).setup();
        type(detail.get(), R.id.edt_mobile, "0400000038");
        detail.get().findViewById(R.id.get_verifi_code).performClick();
        countdownGoesOnAfterPicker(detail, R.id.quhao_view);
    }

    /** A mobile of another account is refused; a new one is changed with its code and shown in the profile. */
    @Test
    public void changeMobileFromTheProfile() throws Exception {
        Account.logIn("lin@example.com", "lin456");
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        // Tapping the mobile row starts the change screen; each step is checked with started and
        // rebuilt from its intent.
        edit.findViewById(R.id.tv_mobile).performClick();
        Intent toChange = started(edit, ChangeMobileActivity.class);
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class, toChange).setup().get();
        change.findViewById(R.id.tv_change).performClick();
        Intent toDetail = started(change, ChangeMobileDetailActivity.class);
        Backend.refuseCleartext(); // the session, the mobile and its code go only over TLS
        final ChangeMobileDetailActivity detail = Robolectric.buildActivity(ChangeMobileDetailActivity.class, toDetail).setup().get();
        type(detail, R.id.edt_mobile, "0400000001");
        detail.findViewById(R.id.get_verifi_code).performClick();
        toast("该手机号已被其他账号使用");

        type(detail, R.id.edt_mobile, "0400000033");
        detail.findViewById(R.id.get_verifi_code).performClick();
        // The send button is disabled once the code for the new mobile has gone.
        Backend.waitFor(() -> !detail.findViewById(R.id.get_verifi_code).isEnabled());
        type(detail, R.id.verifi_code, code("+61 400000033"));
        detail.findViewById(R.id.tv_change).performClick();
        Backend.waitFor(() -> detail.isFinishing());
        assertEquals("更换手机号成功", ShadowToast.getTextOfLatestToast());

        // Results are passed back by hand: the detail's result goes to the change screen, then the
        // change screen's result goes to the profile, which updates the shown mobile and the
        // static user.
        shadowOf(change).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(edit).receiveResult(toChange, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("0400000033", Account.text(edit, R.id.tv_mobile));
        assertEquals("0400000033", LoginUser.LOGIN_USER_BEAN.getMobile());
    }

    /** After the confirm dialog the session is gone here and on the server, and the main screen restarts. */
    @Test
    public void logOutFromTheProfile() throws Exception {
        Account.logIn("lin@example.com", "lin456");
        String token = LoginUser.TOKEN;
        final UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        // Logout asks for confirmation first, and the dialog is the latest one shown.
        edit.findViewById(R.id.logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录？", ((android.widget.TextView) confirm.findViewById(R.id.confirm_title)).getText().toString());
        confirm.findViewById(R.id.positive_button).performClick();
        // The restart of the main screen is the sign that logout finished.
        Backend.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);

        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        started(edit, MainActivity.class);
        assertEquals("", LoginUser.TOKEN);
        assertFalse(BaseUtils.isUserLogin(edit));
        // The default x tells a missing key apart from an empty one: the token key is still there,
        // but its value is empty.
        assertEquals("", prefs().getString("login_token", "x"));
        // The server answers the old token with 401, so the session ended there too.
        assertEquals(401, Server.post("/user/uppush/", "token", token, "ispush", "0").getInt("status"));
        // Runs what is left posted to the main thread, so nothing carries over into the next test.
        idle();
    }
}
