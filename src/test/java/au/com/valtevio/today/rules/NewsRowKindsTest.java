/*
 * Builds seven news rows from JSON with Gson and hands them to HomeNewsAdapter: six rows, one per
 * showtype in the kinds array, then one row with showtype 777 appended last. Each of the six must
 * bind as a visible view whose text views include its own title, and the appended row must come
 * back GONE. The texts helper walks a row's view tree so the title check finds the title in any
 * nested TextView.
 */
package au.com.valtevio.today.rules;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.news.HomeNewsAdapter;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.interfaces.RowsBeanInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The news list adapter binds a row of each kind the lists show; a row it can't bind is hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NewsRowKindsTest {

    @Test
    public void eachKindOfRowShowsItsTitleAndAnUnknownKindIsHidden() {
        // A real, set-up activity is needed because the adapter inflates its rows from this
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The rows inflate with this activity as their context, so they take the app theme set
        // here rather than the activity's default.
        activity.setTheme(R.style.AppTheme);
        // Showtype "0" is listed twice so that the same kind is bound once with one picture and
        // once with three (see the photos array at the same index).
        String[] kinds = {"0", "0", "2", "3", "5", "5097"};
        // Entry i is the photo JSON array for kinds[i]; the showtype "3" row gets an empty array.
        String[] photos = {"[\"http://cdn.example/a.jpg\"]", "[\"http://cdn.example/a.jpg\",\"http://cdn.example/b.jpg\",\"http://cdn.example/c.jpg\"]",
                "[\"http://cdn.example/a.jpg\"]", "[]", "[\"http://cdn.example/v.jpg\"]", "[\"http://cdn.example/ad.jpg\"]"};
        List<RowsBeanInterface> rows = new ArrayList<>();
        for (int i = 0; i < kinds.length; i++) {
            // Row i gets _id i+1 and title "标题"+i, so the check at the end of the loop can predict
            // each title from the index alone.
            rows.add(new Gson().fromJson("{\"_id\":\"" + (i + 1) + "\",\"title\":\"标题" + i + "\",\"showtype\":\"" + kinds[i]
                    + "\",\"photo\":" + photos[i] + ",\"source_name\":\"今日\",\"posttime\":\"1700000000\",\"comm_nums\":\"2\","
                    + "\"url\":\"http://x.example/" + i + "\",\"annotation\":\"0\",\"video_id\":\"v1\",\"path\":\"http://x.example/v.mp4\"}", HomePageListRowsBean.class));
        }
        // This row lands at index kinds.length (6) and carries only id, title, an unlisted
        // showtype and no photos.
        rows.add(new Gson().fromJson("{\"_id\":\"99\",\"title\":\"未知\",\"showtype\":\"777\",\"photo\":[]}", HomePageListRowsBean.class));
        HomeNewsAdapter adapter = new HomeNewsAdapter(activity, rows);
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < kinds.length; i++) {
            // A null convertView forces the adapter to build a fresh view for every position, with
            // no recycling between kinds.
            View row = adapter.getView(i, null, parent);
            assertEquals("row " + i + " (showtype " + kinds[i] + ")", View.VISIBLE, row.getVisibility());
            assertTrue("row " + i + " shows its title", texts(row).contains("标题" + i));
        }
        // The adapter still returns a view for the unknown kind, but hides it.
        assertEquals(View.GONE, adapter.getView(kinds.length, null, parent).getVisibility());
    }

    /**
     * Depth-first concatenation of every TextView's text, each followed by '|', including views
     * that are not shown; a ViewGroup that is also a TextView contributes both its own text and
     * its children's.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
