/*
 * Opens the area picker with 31 areas and checks the sorted order and the A–Z side bar. The sort
 * puts an all-areas entry first, compares names by letter without regard to case, and puts a name
 * that starts with a digit last. Touching the side bar at a letter's slot scrolls the list so that
 * the first area under that letter is at the top.
 */
package au.com.valtevio.today.rules;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayAreaActivity;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.views.sort.SideBar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The delivery-area picker: PinyinComparator's order and the A–Z SideBar moving the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AreaIndexTest {

    @Test
    public void areasAreSortedByLetterWithOthersLastAndTheSideBarJumpsToALetter() {
        ArrayList<VidJsonBean> areas = new ArrayList<>();
        // Mixes lower and upper case and a name that starts with a digit, then adds Atown to Ztown
        // so every side-bar letter has an area.
        ArrayList<String> names = new ArrayList<>(java.util.Arrays.asList("Strathfield", "2000 CBD", "ashfield", "Burwood", "Sydney"));
        for (char c = 'A'; c <= 'Z'; c++) {
            names.add(c + "town");
        }
        for (String name : names) {
            VidJsonBean b = new VidJsonBean();
            b.setKey(name);
            b.setValue(name);
            areas.add(b);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeawayAreaActivity.class).putExtra("areaList", areas);
        TakeawayAreaActivity activity = Robolectric.buildActivity(TakeawayAreaActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // ashfield comes before Atown (s before t), and Btown before Burwood (t before u), so case
        // is ignored; 所有区域 is put in front of the areas.
        String[] expected = {"所有区域", "ashfield", "Atown", "Btown", "Burwood"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((VidJsonBean) list.getAdapter().getItem(i)).getValue());
        }

        SideBar sideBar = (SideBar) activity.findViewById(R.id.sidebar);
        // A height of 270 px over 27 slots gives 10 px per slot.
        sideBar.layout(0, 0, 30, 270);
        // 18.5 slots down is y = 185, the middle of slot 18, which is S when A is slot 0.
        float letterS = 18.5f * 270 / 27;
        long t = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, letterS, 0));
        // Runs the list selection that the touch posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stown", ((VidJsonBean) list.getAdapter().getItem(list.getFirstVisiblePosition())).getValue());
        // The name that starts with a digit sorts after all the letters.
        assertEquals("2000 CBD", ((VidJsonBean) list.getAdapter().getItem(list.getCount() - 1)).getValue());
    }
}
