/*
 * Drives the app as a first-time user from the manifest's launch intent through welcome, each
 * guide page, the home screen, the login it opens, the city popup and finally the headline list.
 * Each activity is built from the intent the previous one started, found with Screens.started, and
 * the main looper is advanced between steps so network answers and delayed posts land. show saves
 * every screen as a numbered PNG and prints the visible texts.
 */
package au.com.valtevio.today.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.welcome.GuideActivity;
import au.com.valtevio.today.testing.Backend;

/**
 * The start (README): runs the app from the manifest's launcher activity to the News tab as a first-time user
 * goes: the guide pages, on to the home screen, the login page it opens (back), the city's popup (closed), the
 * headline list. Saves each screen under target/screens/ and prints its texts. Run by name, not in the suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The stub backend must be up before the first activity sends any request.
        Backend.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is whatever the manifest names, resolved at run time rather than
        // fixed here.
        Activity welcome = open(launch);
        show(welcome.getWindow().getDecorView(), "welcome");

        // Screens.started drains welcome's started intents up to the guide; if none matches it
        // returns null and open fails.
        Activity guide = open(Screens.started(welcome, GuideActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // One screenshot per guide page, however many pages the adapter has.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            show(guide.getWindow().getDecorView(), "guide-" + (i + 1));
        }
        // This button is what leaves the guide for the home screen.
        guide.findViewById(R.id.tv_immediate).performClick();

        final Activity main = open(Screens.started(guide, MainActivity.class));
        // On a first start with nobody logged in, the home screen opens the login page by itself.
        Activity login = open(Screens.started(main, UserLoginActivity.class));
        show(login.getWindow().getDecorView(), "login");
        // Going back from login returns to the home screen, which then shows the city popup.
        login.findViewById(R.id.backBtn).performClick();

        // The popup appears after network answers, so the loop runs the app's clock until a dialog
        // is showing, at most 10 s.
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog popup = ShadowDialog.getLatestDialog();
        show(popup.getWindow().getDecorView(), "popup");
        // Closing the popup uncovers the headline list.
        popup.findViewById(R.id.rl_close).performClick();

        // Waits until the news list's adapter holds at least one titled row.
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Screens.rowTitles(Screens.newsList(main)).isEmpty();
            }
        });
        // Extra app time so the row pictures load and fade in before the capture.
        Screens.run(1500); // the row pictures
        show(main.getWindow().getDecorView(), "news");
        System.out.println("   headline rows: " + Screens.rowTitles(Screens.newsList(main)));
    }

    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component name, so any activity an intent names can be
        // built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        // Half a second of app time lets the first requests and posted work finish before the
        // screen is captured.
        Screens.run(500);
        return a;
    }

    private static void show(View window, String name) throws Exception {
        System.out.println("== " + Screens.save(window, name));
        // Only the TextViews shown and visible in the window are listed.
        System.out.println("   " + Screens.texts(window));
    }
}
