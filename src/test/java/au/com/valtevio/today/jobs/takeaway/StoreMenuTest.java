/*
 * Checks the store detail screen: its header fields, its menu sorted both ways by price, a dish's
 * detail screen whose count comes back to the menu, and a failed menu page that loads again on the
 * next scroll. The helpers shown, rows and awaitMenu are shared with the other takeaway tests. The
 * paging test adds rows to the backend's seeded lists and takes them out again in finally, since
 * those lists outlive the test.
 */
package au.com.valtevio.today.jobs.takeaway;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayDetailActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.beans.life.TakeawayMenuBean;
import au.com.valtevio.today.testing.Backend;

import static au.com.valtevio.today.jobs.takeaway.TakeawayApp.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A store, its details and its menu sorted by price; a dish's detail, whose count comes back to the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StoreMenuTest {

    @Test
    public void aStoreShowsItsDetailsAndMenuSortedByPrice() {
        start();
        Backend.refuseCleartext(); // the store's and the menu's requests carry the device id
        TakeawayStoreDetailActivity a = open(TakeawayStoreDetailActivity.class, new Intent().putExtra("sid", "880001"));
        ListView menu = (ListView) a.findViewById(R.id.listview);
        awaitMenu(menu, "水煮鱼", "麻婆豆腐", "回锅肉");
        assertEquals("川味小馆", shown(a, R.id.tv_name));
        assertEquals("川菜", shown(a, R.id.tv_dishes));
        assertEquals("每天    10:00-22:00", shown(a, R.id.tv_peisong_time));
        // The minimum, not the delivery fee, shows as 起送$20.
        assertEquals("起送$20", shown(a, R.id.tv_qisong));
        assertEquals("悉尼市区,Chatswood", shown(a, R.id.tv_send_area));
        assertEquals("王先生", shown(a, R.id.tv_boss_name));
        assertEquals(View.GONE, a.findViewById(R.id.tv_edit).getVisibility()); // not the owner

        // sortBy opens the menu tab's popup and clicks the chosen option. The prices put 麻婆豆腐
        // ($16) first and 水煮鱼 ($38) last when ascending, with 回锅肉 between them.
        sortBy(a, R.id.tv_price_asc);
        awaitMenu(menu, "麻婆豆腐", "回锅肉", "水煮鱼");
        sortBy(a, R.id.tv_price_desc);
        awaitMenu(menu, "水煮鱼", "回锅肉", "麻婆豆腐");
    }

    @Test
    public void aDishShowsItsDetailAndItsCountGoesBackToTheMenu() {
        start();
        TakeawayStoreDetailActivity store = open(TakeawayStoreDetailActivity.class, new Intent().putExtra("sid", "880001"));
        ListView menu = (ListView) store.findViewById(R.id.listview);
        awaitMenu(menu, "水煮鱼", "麻婆豆腐", "回锅肉");
        // Position 0 is 水煮鱼, so its detail screen opens.
        menu.performItemClick(menu, 0, 0);
        TakeawayDetailActivity dish = follow(store, TakeawayDetailActivity.class);
        // The dish detail loads asynchronously, so the test polls until the price shows.
        Backend.waitFor(() -> "$38".equals(shown(dish, R.id.tv_price)));
        assertEquals("鲜嫩鱼片，红油飘香。", shown(dish, R.id.tv_store_detail));
        dish.findViewById(R.id.iv_add).performClick();
        dish.findViewById(R.id.iv_add).performClick();
        assertEquals("2", shown(dish, R.id.tv_num));
        // 2 × $38 = $76.00.
        assertEquals("共 $76.00", shown(dish, R.id.tv_total_price));
        assertEquals("另需付配送费$5", shown(dish, R.id.tv_peisong_price)); // the delivery fee, not the $20 minimum

        dish.findViewById(R.id.iv_back).performClick();
        // Hands the dish screen's result code and intent to the store screen as its activity
        // result, as returning from the dish would.
        shadowOf(store).receiveResult(new Intent(RuntimeEnvironment.getApplication(), TakeawayDetailActivity.class),
                shadowOf(dish).getResultCode(), shadowOf(dish).getResultIntent());
        // The count set on the detail screen now sits on the menu's first row, and the store's
        // total is updated to match.
        assertEquals(2, ((TakeawayMenuBean) rows(menu).getItem(0)).getNum());
        assertEquals("共 $76.00", shown(store, R.id.tv_total_price));
    }

    /** A menu page the server fails to send hides the footer's spinner and is asked for again on the next scroll to the bottom. */
    @Test
    public void aMenuPageThatFailsLoadsOnTheNextScroll() {
        start();
        // These are the backend's seeded lists, so adding or removing entries changes what later
        // requests return.
        List<Map<String, Object>> dishes = Backend.start().store().list("cookbooks");
        List<Map<String, Object>> stores = Backend.start().store().list("takeaway");
        Map<String, Object> store = Backend.start().store().find("takeaway", "_id", "880001");
        List<Map<String, Object>> added = new ArrayList<>();
        // Adds 25 copies of the second dish, with ids 891000 to 891024 and titles 加菜0 to 加菜24,
        // making 28 dishes in all.
        for (int i = 0; i < 25; i++) {
            Map<String, Object> dish = new LinkedHashMap<>(dishes.get(1));
            dish.put("_id", String.valueOf(891000 + i));
            dish.put("title", "加菜" + i);
            added.add(dish);
        }
        dishes.addAll(added);
        try {
            TakeawayStoreDetailActivity a = open(TakeawayStoreDetailActivity.class, new Intent().putExtra("sid", "880001"));
            ListView menu = (ListView) a.findViewById(R.id.listview);
            // The first page holds 25 of the 28 dishes, which leaves a second page to ask for.
            Backend.waitFor(() -> rows(menu) != null && rows(menu).getCount() == 25);
            // The wrapping adapter's last position is the footer, which shows the loading spinner.
            View footer = menu.getAdapter().getView(menu.getAdapter().getCount() - 1, null, menu);
            stores.remove(store); // the store's page comes back without data
            toBottom(a);
            // When the page comes back without data, the footer hides and the row count stays at
            // 25.
            Backend.waitFor(() -> footer.getVisibility() == View.GONE);
            stores.add(store);
            toBottom(a);
            // With the store row back, the next scroll loads the remaining 3 dishes: 25 + 3 = 28.
            Backend.waitFor(() -> rows(menu).getCount() == 28);
        } finally {
            dishes.removeAll(added);
            if (!stores.contains(store)) {
                stores.add(store);
            }
        }
    }

    /** The finger lifts with the store's scroll view at the bottom of the menu. */
    private static void toBottom(TakeawayStoreDetailActivity a) {
        ScrollView scroll = (ScrollView) a.findViewById(R.id.scrollView);
        // Scrolls by the content's full height, which goes past the bottom; the scroll view stops
        // at its end.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        // The lifted finger at the end of the scroll is the event the test uses to ask for the
        // next page.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the main-thread messages that fall due within the next 10 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void sortBy(TakeawayStoreDetailActivity a, int option) {
        a.findViewById(R.id.tv_menu_tab).performClick();
        // The tab click opens a popup, and the sort option is clicked inside that latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
    }

    static String shown(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static android.widget.ListAdapter rows(ListView list) {
        // Unwraps the HeaderViewListAdapter so counts and positions cover dishes only, without the
        // footer; returns null until the list has an adapter.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static void awaitMenu(ListView menu, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            // Polls until the titles match in order; a timeout is turned into assertEquals so the
            // failure shows the titles actually loaded.
            Backend.waitFor(() -> rows(menu) != null && titles(rows(menu), o -> ((TakeawayMenuBean) o).getTitle()).equals(want));
        } catch (AssertionError e) {
            assertEquals(want, rows(menu) == null ? null : titles(rows(menu), o -> ((TakeawayMenuBean) o).getTitle()));
        }
    }
}
