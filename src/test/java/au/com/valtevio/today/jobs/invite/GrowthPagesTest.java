/*
 * Walks from the main screen to the growth page, gives the main looper half a second for its three
 * mission lists to fill, and checks their row counts. It then confirms that the progress and
 * experience rows start the level and experience pages, and that both pages build. The test starts
 * the backend itself; the class has no setup or teardown.
 */
package au.com.valtevio.today.jobs.invite;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.user.GrowEmpDetailActivity;
import au.com.valtevio.today.activity.user.GrowUpActivity;
import au.com.valtevio.today.activity.user.GrowupMainActivity;
import au.com.valtevio.today.testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The growth pages (the Me tab's 我的成长值 row starts them) list their missions and open the level pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GrowthPagesTest {

    @Test
    public void growthPageListsMissionsAndOpensTheLevelAndExperiencePages() {
        // Starts the backend and builds the main screen; Invite.drain runs on it before any click.
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Invite.drain(main);
        // The ll_yellowpages click is followed by idling the main looper, so its work finishes
        // before the growth row is clicked.
        main.findViewById(R.id.ll_yellowpages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_growup).performClick();
        GrowupMainActivity growth = Invite.follow(main, GrowupMainActivity.class);
        // Half a second of main-looper time lets the three mission lists fill before their counts
        // of 4, 3 and 15 are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(4, ((ListView) growth.findViewById(R.id.lv_every_mission)).getAdapter().getCount());
        assertEquals(3, ((ListView) growth.findViewById(R.id.lv_growup_mission)).getAdapter().getCount());
        assertEquals(15, ((ListView) growth.findViewById(R.id.lv_advance_mission)).getAdapter().getCount());

        // Each row must start its page. Both pages are then built from the captured intents, so
        // the test fails if either one throws while being created.
        growth.findViewById(R.id.rl_progress).performClick();
        Intent levels = shadowOf(growth).getNextStartedActivity();
        assertEquals(GrowUpActivity.class.getName(), levels.getComponent().getClassName());
        Robolectric.buildActivity(GrowUpActivity.class, levels).setup();
        growth.findViewById(R.id.rl_getemp).performClick();
        Intent experience = shadowOf(growth).getNextStartedActivity();
        assertEquals(GrowEmpDetailActivity.class.getName(), experience.getComponent().getClassName());
        Robolectric.buildActivity(GrowEmpDetailActivity.class, experience).setup();
    }
}
