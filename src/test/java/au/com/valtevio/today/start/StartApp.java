package au.com.valtevio.today.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import au.com.valtevio.today.R;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.testing.Backend;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the app from the manifest's launcher activity to the News tab, as a first-time user goes:
 * the guide pages, the login page it opens (back), the headline list. Saves each screen under target/screens/
 * and prints its texts. Not part of the test suite (run by name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = open(launch);
        show(welcome, "welcome");

        Activity guide = open(started(welcome, "GuideActivity"));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            show(guide, "guide-" + (i + 1));
        }
        guide.findViewById(R.id.tv_immediate).performClick();
        Activity main = open(started(guide, "MainActivity"));

        Activity login = open(started(main, "UserLoginActivity"));
        show(login, "login");
        login.findViewById(R.id.backBtn).performClick();

        final Activity home = main;
        Backend.waitFor(() -> {
            Screens.run(100);
            ListView list = Screens.newsList(home);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
        });
        Screens.run(1000);
        show(main, "main-news");
        ListView list = Screens.newsList(main);
        System.out.println("News list rows:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof RowsBeanInterface) {
                System.out.println("  " + ((RowsBeanInterface) list.getAdapter().getItem(i)).getTitle());
            }
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        Screens.run(500);
        return a;
    }

    /** The intent the activity started for the named screen. */
    private static Intent started(Activity from, String screen) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent().getClassName().endsWith("." + screen)) {
                return i;
            }
        }
        assertNotNull(from.getClass().getSimpleName() + " did not open " + screen, null);
        return null;
    }

    private static void show(Activity a, String name) throws Exception {
        System.out.println("== " + Screens.save(a, name) + " (" + a.getClass().getSimpleName() + ")");
        System.out.println("   " + Screens.texts(a));
    }
}
