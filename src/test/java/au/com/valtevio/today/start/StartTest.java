/*
 * Runs the start flows under Robolectric against the stub server from Backend.start: first launch
 * through the guide to headlines matched with the server's own list, guide login with a wrong then
 * a right password, later launches with a cached splash ad (fresh, older with the server
 * answering, older offline), the update check by version, a visit count sent from history, and the
 * home screen's invite picture. Each test builds the next activity from the intent the previous
 * one started (Screens.started) and advances the main looper until a condition holds. logOut runs
 * before and after every test so the static login user and token never carry over; tests that
 * change the server's version entry or network mode put them back in finally blocks.
 */
package au.com.valtevio.today.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SplashAdsActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.welcome.GuideActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.BaseUtils;
import stubserver.Json;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and home screen: launcher to the headline list, the first-run guide, the splash ad, the update check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {
    /**
     * The running stub server, whose store the tests read and change directly.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The same reset as the @After method, run first so even the first test starts logged out.
        logOut(); // a first-time user: nobody logged in
    }

    @After
    public void logOut() {
        // LoginUser keeps the session in static fields, which outlive a single test.
        LoginUser.LOGIN_USER_BEAN = new UserBean();
        LoginUser.TOKEN = "";
    }

    @Test
    @SuppressWarnings("unchecked")
    public void firstLaunchGoesFromLauncherThroughGuideToSeededHeadlines() throws Exception {
        // The launch intent comes from the merged manifest, so this checks the real launcher
        // entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Screens.started drains intents up to the match, so finding the guide first and then the
        // login requires welcome to start them in that order.
        assertNotNull(Screens.started(welcome, GuideActivity.class));
        assertNotNull(Screens.started(welcome, UserLoginActivity.class));
        // Welcome finishes itself after handing over.
        assertTrue(welcome.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The guide has five pages; index 4 below is the last.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        Screens.run(100);
        guide.findViewById(R.id.tv_immediate).performClick();
        assertNotNull(Screens.started(guide, MainActivity.class));
        // Finishing the guide stores false for this flag; the default of true in the read means a
        // missing key also fails.
        assertFalse(app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("is_first_320", true));

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Screens.rowTitles(Screens.newsList(main)).isEmpty();
            }
        });
        List<String> shown = Screens.texts(main.getWindow().getDecorView());
        // The first three visible texts are the fixed channel tabs, before any channel the server
        // adds.
        assertEquals(Arrays.asList("头条", "澳洲", "视频"), shown.subList(0, 3)); // the fixed channels lead the tabs
        // the headline list shows Sydney's first page as the server serves it: the top stories, then the rows
        Map<String, Object> page = (Map<String, Object>) ((Map<String, Object>) Json.parse(Screens.fetch(
                "http://app.newsapp.example/news/applist/", "newsType=1491534322&domain_id=2113&page=1"))).get("data");
        // The expected titles are the server's answer for Sydney's first page: top stories first,
        // then the rows, in the order the server gives.
        List<String> expected = new ArrayList<String>();
        for (String part : new String[]{"topnews", "rows"}) {
            for (Map<String, Object> row : (List<Map<String, Object>>) page.get(part)) {
                expected.add(Store.str(row.get("title")));
            }
        }
        // More than two titles, so the comparison is not met by an almost empty list.
        assertTrue(expected.size() > 2);
        // The adapter must hold exactly the server's titles in the same order.
        assertEquals(expected, Screens.rowTitles(Screens.newsList(main)));
        // The first top story must also be on screen, not only in the adapter.
        assertTrue(shown.contains(expected.get(0)));
    }

    @Test
    public void guideLoginOnLastPageGoesHomeOnlyAfterALoginWithTheUsersUnreadCounts() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(4);
        Screens.run(100);
        // On the last page the login button asks for a result instead of starting home.
        guide.findViewById(R.id.button_denglu).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The guide asks for the login with request code 1335, so its result is matched by that
        // code.
        assertEquals(1335, asked.requestCode);

        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, asked.intent).setup().get();
        ((EditText) login.findViewById(R.id.edt_mobile)).setText("0400000001");
        ((EditText) login.findViewById(R.id.edt_pass)).setText("wrong");
        login.findViewById(R.id.loginBtn).performClick();
        // The login answer arrives over the network, so the app's clock runs until a toast
        // appears.
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // After a failed login the page stays open for another try.
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.edt_pass)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        // A correct password makes the login page finish.
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The user id of the seeded account must now be in the static session.
        assertEquals("10001", LoginUser.LOGIN_USER_BEAN.getUid());
        // Robolectric does not route a finished activity's result back by itself, so it is handed
        // to the guide here with the login's own result intent.
        shadowOf(guide).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        // Only after that result does the guide start the home screen.
        Intent home = Screens.started(guide, MainActivity.class);
        assertNotNull(home);
        // The guide counts as done after a login, just as after its skip button.
        assertFalse(app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("is_first_320", true));

        // logged in, home keeps the unread replies (the seed has replies to 10001's news comment and on 10001's posts)
        Robolectric.buildActivity(MainActivity.class, home).setup();
        final SharedPreferences session = app.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until both the reply count and the time key are stored in the session
                // preferences.
                return session.contains("sp_new_reply_count") && session.contains("tim_pifx_time");
            }
        });
        // The counts are stored as strings and must be above zero for the seeded user.
        assertTrue(Integer.parseInt(session.getString("sp_new_reply_count", "")) > 0);
        assertTrue(Integer.parseInt(session.getString("sp_life_reply_count", "")) > 0);
    }

    @Test
    public void laterLaunchShowsTheCachedSplashAdThenHome() throws Exception {
        // An ad pulled just now counts as pulled today.
        Map<String, Object> ad = cacheSplashAd(Store.now());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With the guide done and an ad cached, welcome opens the splash ad screen.
        Intent toAd = Screens.started(welcome, SplashAdsActivity.class);
        assertNotNull(toAd);
        SplashAdsActivity splash = Robolectric.buildActivity(SplashAdsActivity.class, toAd).setup().get();
        // Gives the screen time to load the cached picture into its view.
        Screens.run(300);
        // The picture comes from the cache file written by cacheSplashAd, not from the network.
        assertNotNull(((ImageView) splash.findViewById(R.id.ads_image)).getDrawable());
        splash.findViewById(R.id.ads_image).performClick(); // a tap opens the ad's page
        // The web page opens with the ad record's url as its "url" extra.
        assertEquals(ad.get("url"), Screens.started(splash, au.com.valtevio.today.WebActivity.class).getStringExtra("url"));
        // Tapping the round progress bar skips straight to the home screen.
        splash.findViewById(R.id.round_progressbar).performClick();
        assertNotNull(Screens.started(splash, MainActivity.class));
    }

    /** As the first run leaves things: the guide done, the city's ad, pulled at the given time, and its picture cached. */
    private Map<String, Object> cacheSplashAd(long pulltime) throws Exception {
        // The store's ad record for city 2113; its photo and url drive the cache file name and the
        // tap test.
        Map<String, Object> ad = server.store().find("startup_ads", "domain_id", "2113");
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("is_first_320", false).commit();
        // A copy, so adding pulltime leaves the server's own record unchanged.
        Map<String, Object> pulled = new LinkedHashMap<String, Object>(ad);
        // The pull time is stored as a string of epoch seconds.
        pulled.put("pulltime", String.valueOf(pulltime));
        // The app reads its cached ads as a JSON list; here the list holds just this one ad.
        app.getSharedPreferences("splash_ads_json", Context.MODE_PRIVATE).edit()
                .putString("splash_ads", Json.write(Collections.singletonList(pulled))).commit();
        // The file name is derived by BaseUtils.getFilename from the photo URL plus the size
        // suffix, in the app's cache directory.
        FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), BaseUtils.getFilename(ad.get("photo") + "_1080x1536.jpg")));
        // Any decodable picture will do: a blank 108×154 bitmap is written.
        Bitmap.createBitmap(108, 154, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Returns the server's record, whose url the callers compare with.
        return ad;
    }

    /** An ad pulled on an earlier day shows only once the server has answered that it is not exclusive. */
    @Test
    public void splashAdPulledEarlierShowsAfterTheServerAnswers() throws Exception {
        // Two days back, so the ad counts as pulled on an earlier day.
        cacheSplashAd(Store.now() - 2 * 86400);
        Backend.refuseCleartext(); // the ad request carries the device id
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        SplashAdsActivity splash = Robolectric.buildActivity(SplashAdsActivity.class,
                Screens.started(welcome, SplashAdsActivity.class)).setup().get();
        // Before the server has answered, no picture is set.
        assertNull(((ImageView) splash.findViewById(R.id.ads_image)).getDrawable());
        // Waits for the network callbacks; idling the main looper then runs what they posted.
        Backend.awaitCallbacks();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) splash.findViewById(R.id.ads_image)).getDrawable());
    }

    /** Offline, an ad pulled on an earlier day is not shown: the app goes home. */
    @Test
    public void splashAdPulledEarlierGoesHomeOffline() throws Exception {
        // Cached two days earlier, as in the test above.
        cacheSplashAd(Store.now() - 2 * 86400);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Welcome picks the splash screen before the network goes down; only the ad request itself
        // fails.
        Intent toAd = Screens.started(welcome, SplashAdsActivity.class);
        Backend.goOffline(); // no network: the ad request fails
        try {
            SplashAdsActivity splash = Robolectric.buildActivity(SplashAdsActivity.class, toAd).setup().get();
            Backend.awaitCallbacks();
            // With the request failed, the splash screen goes straight home.
            assertNotNull(Screens.started(splash, MainActivity.class));
        } finally {
            // Restarts the backend so later tests have a network again.
            Backend.start();
        }
    }

    /** Starts the app and waits until it asks for storage, to download the new apk. */
    private static MainActivity untilStorageIsAsked() {
        // Built without an intent, as the launcher would start home once the guide is done.
        final MainActivity newer = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first permission request marks the point where the app wants to download.
                return shadowOf(newer).getLastRequestedPermission() != null;
            }
        });
        return newer;
    }

    @Test
    public void updateCheckAsksToDownloadOnlyANewerVersion() throws Exception {
        // An apk left at the app's download path; the same version on the server should make the
        // app delete it.
        final File stale = new File(new File(Environment.getExternalStorageDirectory(), "downloadapk"), "mediatoday.apk");
        stale.getParentFile().mkdirs();
        // createNewFile must create it, so no leftover file from another test can pass for this
        // one.
        assertTrue(stale.createNewFile());
        Backend.refuseCleartext(); // the version and its apk link come only over TLS
        MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !stale.exists(); // the server's version is the app's own (320): a downloaded apk is removed
            }
        });
        // With no newer version, no storage permission is asked for.
        assertNull(shadowOf(same).getLastRequestedPermission());

        Map<String, Object> entry = server.store().find("versions", "port", "0");
        // Kept so the finally block can restore the store's entry for other tests.
        Object version = entry.get("version");
        try {
            // One above the app's own 320, so the server now offers a newer version.
            entry.put("version", 321);
            MainActivity newer = untilStorageIsAsked();
            // The request must include write access to external storage.
            assertTrue(Arrays.asList(shadowOf(newer).getLastRequestedPermission().requestedPermissions)
                    .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } finally {
            entry.put("version", version);
        }
    }

    @Test
    public void grantingStorageLetsTheUpdateGoOn() throws Exception {
        final File broken = new File(new File(Environment.getExternalStorageDirectory(), "downloadapk"), "mediatoday.apk");
        broken.getParentFile().mkdirs();
        // An empty file stands where an earlier download would be.
        assertTrue(broken.createNewFile()); // an earlier download that is no valid apk
        Map<String, Object> entry = server.store().find("versions", "port", "0");
        Object version = entry.get("version");
        try {
            entry.put("version", 321);
            MainActivity newer = untilStorageIsAsked();
            // Before the user answers, the old file is left in place.
            assertTrue(broken.exists());
            ShadowActivity.PermissionsRequest asked = shadowOf(newer).getLastRequestedPermission();
            // Granting in the shadow application makes the app's later permission checks pass.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, android.content.pm.PackageManager.PERMISSION_GRANTED);
            // Robolectric does not call back by itself, so the grant is delivered by calling the
            // activity directly.
            newer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            Screens.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !broken.exists(); // the user said yes: the update goes on, the broken download makes way for a new one
                }
            });
        } finally {
            // Restores the server's version even if the wait times out.
            entry.put("version", version);
        }
    }

    @Test
    public void volleyVisitCountFromHistoryReachesServer() {
        // The store record whose visit count the app should raise by one.
        final Map<String, Object> post = server.store().find("life", "_id", "500001");
        final String before = Store.str(post.get("totalcount"));
        // the history and the visit counter's queue are kept by the first app that used them: a new app, anew
        org.robolectric.util.ReflectionHelpers.setStaticField(HistoryDataSource.class, "mInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(au.com.valtevio.today.utils.VolleyController.class, "mInstance", null);
        HistoryDataSource history = HistoryDataSource.getInstance(app);
        // The data source must be open before an entry is written.
        history.open();
        // Writing a life history entry for id 500001 is what sends the visit to the server.
        history.createLifeHistory(500001L, 163, "Chatswood", "Chatswood 近车站两室一厅整租", "2025-06-05", "http://cdn.newsportal.example/upload/life/500001-1.jpg");
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes only once the stored count is exactly one above the value read before.
                return Long.parseLong(Store.str(post.get("totalcount"))) == Long.parseLong(before) + 1;
            }
        });
    }

    @Test
    public void laterLaunchWithoutAdGoesHomeWhereGlideLoadsTheInviteFloat() {
        // Guide done and no ad cached, so welcome should go straight home.
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("is_first_320", false).commit();
        Backend.refuseCleartext(); // the start's IP request carries the device id
        final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any entry in check_port shows the start's IP request has been answered.
                return !app.getSharedPreferences("check_port", Context.MODE_PRIVATE).getAll().isEmpty();
            }
        });
        // Restarting the backend turns plain http back on after refuseCleartext.
        Backend.start(); // plain http again, for the home screen's pictures
        // Welcome has started the home screen by now.
        Intent home = Screens.started(welcome, MainActivity.class);
        assertNotNull(home);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view may not exist until the home layout is built, hence the null check.
                ImageView invite = (ImageView) main.findViewById(R.id.iv_invite);
                return invite != null && invite.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) invite.getDrawable()).getBitmap().getWidth() == 64; // the server's picture
            }
        });
    }
}
