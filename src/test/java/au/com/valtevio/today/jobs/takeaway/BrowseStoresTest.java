/*
 * Drives the takeaway store list from the main screen under Robolectric, then checks which rows it
 * shows as filters are applied and what opening a row starts. The test clicks a filter tab and
 * then an option in the popup panel that tab shows (pick, panelList). After each change it polls
 * the list's titles with awaitRows until they match. The last step clicks a row and reads the
 * intent that was started for the next screen.
 */
package au.com.valtevio.today.jobs.takeaway;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;

import static au.com.valtevio.today.jobs.takeaway.TakeawayApp.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The store list of the city, narrowed by cuisine and delivery area, sorted by price; a row opens its store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BrowseStoresTest {
    @Test
    public void storesOfTheCityNarrowByCuisineAndAreaSortByPriceAndOpen() {
        MainActivity main = start();
        main.findViewById(R.id.ll_takeaway).performClick();
        TakeawayActivity a = follow(main, TakeawayActivity.class);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_listview)).getRefreshableView();
        // no position: the app says so and lists newest first
        awaitRows(list, "粤香茶餐厅", "川味小馆", "东京拉面屋");
        assertEquals("App没打开地理位置权限", toast());

        // Once an option is chosen, the tab shows that option as its label, so the next pick finds
        // the cuisine tab by "川菜" and not by "菜系".
        pick(a, "菜系", R.id.pull_listview, "川菜");
        awaitRows(list, "川味小馆");
        pick(a, "川菜", R.id.pull_listview, "不限");
        awaitRows(list, "粤香茶餐厅", "川味小馆", "东京拉面屋");
        // The delivery area panel has two lists: clicking a letter on the left fills the right
        // list with areas, and an area is then picked from there.
        pick(a, "配送区域", R.id.left_listView, "B");
        clickRow(panelList(R.id.right_listView), "Burwood");
        awaitRows(list, "粤香茶餐厅", "东京拉面屋");
        assertEquals("Burwood", text(a, "Burwood").getText().toString());
        // After the price sort is chosen, the rows come back as 东京拉面屋 then 粤香茶餐厅, no longer newest
        // first.
        pick(a, "离我最近", R.id.pull_listview, "人均人到高");
        awaitRows(list, "东京拉面屋", "粤香茶餐厅");

        list.performItemClick(list, 1, 0); // the first row (after the refresh header)
        Intent store = nextScreen(a);
        assertEquals(TakeawayStoreDetailActivity.class.getName(), store.getComponent().getClassName());
        // The sid extra carries the id of the store in the clicked row, here the first row left
        // after the filters.
        assertEquals("880003", store.getStringExtra("sid"));
    }

    /** Opens a filter tab and clicks an option of its panel (the one-column panel has no list id: any list in it). */
    private static void pick(TakeawayActivity a, String tab, int listId, String option) {
        text(a, tab).performClick();
        clickRow(panelList(listId), option);
    }

    private static ListView panelList(int id) {
        // The panel is the latest popup window in the application, so the tab must have been
        // clicked first.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View byId = content.findViewById(id);
        // The one-column panels are passed R.id.pull_listview, which is not in them, so listIn
        // searches the content for a list instead.
        return byId instanceof ListView ? (ListView) byId : listIn(content);
    }

    private static void awaitRows(ListView list, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            // If waitFor fails with an AssertionError, it is caught so that assertEquals fails
            // again and reports the expected and actual titles.
            au.com.valtevio.today.testing.Backend.waitFor(() -> rows(list).equals(want));
        } catch (AssertionError e) {
            assertEquals(want, rows(list));
        }
    }

    private static List<String> rows(ListView list) {
        // The adapter is null until the first load, so an empty list lets polling go on and not
        // throw.
        if (list.getAdapter() == null) {
            return Arrays.asList();
        }
        // The refresh header wraps the adapter in a HeaderViewListAdapter, so the titles are read
        // from the beans of the inner adapter.
        return titles(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), o -> ((TakeawayIndexBean) o).getTitle());
    }
}
