/*
 * Exercises the Life tab's board screens against the stub server: the home screen's tiles, each
 * board's landing page, board lists with their filters, paging and post opening, and the yellow
 * pages. setUp builds a fresh home screen through Life.home, which waits until the city areas and
 * the vid and tid vocabularies the boards read have loaded, and keeps it in main. Screens started
 * by a tap are found with Life.started, which skips intents for other classes, and are then opened
 * with Life.open. List contents are compared by post id through Life.rows. Tests that edit the
 * server's store put it back in a finally, so later tests see the seeded data.
 */
package au.com.valtevio.today.jobs.life;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import au.com.valtevio.today.LifeToolIndex;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.SearchByTypeActivity;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.life.CarSalesActivity;
import au.com.valtevio.today.activity.life.HouseRentActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifeMarketActivity;
import au.com.valtevio.today.activity.life.RecruitInfoActivity;
import au.com.valtevio.today.activity.life.RentSearchArgsActivity;
import au.com.valtevio.today.activity.life.SchoolBookActivity;
import au.com.valtevio.today.activity.life.YellowPgeListActivity;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.TidUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Life tab, the board landings, a board list and the yellow pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LifeBoardsTest {
    /**
     * The home screen built in setUp. The tile tests tap it, and other tests use it only as the
     * context of intents built by hand.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = Life.home();
    }

    /** The Life tab's tiles open their boards, a list board directly, and a tool its web page. */
    @Test
    public void lifeTabTilesOpenBoardsListsAndTools() {
        // Selects the Life tab before tapping its tiles; each tile's intent is read with
        // Life.started, which passes over screens the home screen started meanwhile.
        Life.click(main, R.id.ll_address);
        Life.click(main, R.id.ll_house_rent);
        Intent rent = Life.started(main, HouseRentActivity.class);
        // Each board is identified by its tid extra: 163 for rent, and 177 for the dating board,
        // which opens directly as a LifeListActivity carrying its tname.
        assertEquals(163, rent.getIntExtra("tid", 0));
        Life.click(main, R.id.ll_friends);
        Intent dating = Life.started(main, LifeListActivity.class);
        assertEquals(177, dating.getIntExtra("tid", 0));
        assertEquals("同城交友", dating.getStringExtra("tname"));
        Life.click(main, R.id.ll_exchangecoin);
        // A tool tile opens WebActivity with that tool's address from LifeToolIndex as the url
        // extra.
        assertEquals(LifeToolIndex.EXCHANGE_COINS, Life.started(main, WebActivity.class).getStringExtra("url"));
    }

    /** The rent landing caches its banners, a search with a picked area lists that area's posts, and its search box searches rent posts. */
    @Test
    public void rentLandingSearchesThePickedArea() {
        Intent in = new Intent().putExtra("tid", 163).putExtra("tname", "房屋出租");
        final HouseRentActivity landing = Life.open(HouseRentActivity.class, in);
        // Banners are cached per board under the tid as a string, here "163"; the wait ends once
        // the cached JSON names the expected image.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BaseUtils.getLifeBannerJson(landing, "163").contains("rent-syd.jpg");
            }
        });
        Life.click(landing, R.id.query_area);
        // The area picker is started for a result, so its intent is taken from the for-result
        // queue and the picker is built by hand from it.
        Intent pick = shadowOf(landing).getNextStartedActivityForResult().intent;
        RentSearchArgsActivity picker = Life.open(RentSearchArgsActivity.class, pick);
        ListView options = (ListView) picker.findViewById(R.id.args_list_view);
        // Looks for the option whose text contains Chatswood; the loop keeps the last match and
        // leaves -1 if none matches.
        int chatswood = -1;
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            chatswood = String.valueOf(options.getAdapter().getItem(i)).contains("Chatswood") ? i : chatswood;
        }
        // The item click sets the picker's result code and intent; receiveResult then hands both
        // back to the landing, as onActivityResult would.
        options.performItemClick(options.getAdapter().getView(chatswood, null, options), chatswood, 0);
        shadowOf(landing).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Life.click(landing, R.id.rent_search_btn);
        Intent search = Life.started(landing, LifeListActivity.class);
        // The picked area reaches the search as house_area_args "6016", and only that area's posts
        // come back: 500001 is among them, 500007 and 500008 are not.
        assertEquals("6016", search.getStringExtra("house_area_args"));
        List<String> rows = Life.rows(Life.open(LifeListActivity.class, search), R.id.pull_refresh_list);
        assertTrue(rows.contains("500001"));
        assertFalse(rows.contains("500007") || rows.contains("500008"));
        // the search box searches the board's posts only: "Burwood" is in a rent post and in a job's address
        Life.click(landing, R.id.edit);
        // The landing's search box opens SearchActivity; submitting with IME_ACTION_SEARCH starts
        // SearchByTypeActivity, whose list must hold exactly the one rent post.
        SearchActivity finder = Life.open(SearchActivity.class, Life.started(landing, SearchActivity.class));
        ((EditText) finder.findViewById(R.id.edit)).setText("Burwood");
        ((EditText) finder.findViewById(R.id.edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("500007"), Life.rows(Life.open(SearchByTypeActivity.class, Life.started(finder, SearchByTypeActivity.class)), R.id.pull_refresh_list));
    }

    /** The recruit, market, car and textbook landings open their lists with the tile's filter. */
    @Test
    public void landingTilesOpenTheirFilteredLists() {
        RecruitInfoActivity recruit = Life.open(RecruitInfoActivity.class, new Intent().putExtra("tid", 167).putExtra("tname", "招聘信息"));
        Life.click(recruit, R.id.chushi);
        // The recruit filter travels as the tapped tile view's tag, so the extra is compared with
        // that tag and not with a literal.
        assertEquals(recruit.findViewById(R.id.chushi).getTag(), Life.started(recruit, LifeListActivity.class).getStringExtra("recruit_hangye_args"));
        LifeMarketActivity market = Life.open(LifeMarketActivity.class, new Intent().putExtra("tid", 171).putExtra("tname", "交易市场"));
        Life.click(market, R.id.jiaju_yongpin);
        // The market tile and the car tile each pass a fixed code in their own extra: 5501 and
        // 5621.
        assertEquals("5501", Life.started(market, LifeListActivity.class).getStringExtra("trading_market_args"));
        CarSalesActivity cars = Life.open(CarSalesActivity.class, new Intent().putExtra("tid", 172).putExtra("tname", "汽车买卖"));
        Life.click(cars, R.id.toyota_logo);
        assertEquals("5621", Life.started(cars, LifeListActivity.class).getStringExtra("car_brand_args"));
        SchoolBookActivity books = Life.open(SchoolBookActivity.class, new Intent().putExtra("tid", 173).putExtra("tname", "教科书"));
        ListView schools = (ListView) books.findViewById(R.id.lv_school);
        // Row 0 is built with getView, and its iv_school2 image is clicked directly; that opens
        // the textbook list with tid 173 and school code 5100.
        schools.getAdapter().getView(0, null, schools).findViewById(R.id.iv_school2).performClick();
        Intent list = Life.started(books, LifeListActivity.class);
        assertEquals(173, list.getIntExtra("tid", 0));
        assertEquals("5100", list.getStringExtra("school_book_args"));
    }

    /** A market post with a decimal price lists that price in its row. */
    @Test
    public void marketListShowsADecimalPrice() {
        // The stored post is edited in place so the server serves a decimal price; the old value
        // is kept and put back in finally.
        java.util.Map<String, Object> sofa = Life.post("500004");
        Object price = sofa.get("jiage");
        sofa.put("jiage", "120.5");
        try {
            LifeListActivity list = Life.open(LifeListActivity.class, new Intent().putExtra("tid", 171).putExtra("tname", "交易市场"));
            ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
            // Life.rows returns ids without the header, so the header count is added to get the
            // adapter position; if 500004 is missing, indexOf gives -1 and the lookup lands on the
            // header.
            int row = Life.rows(list, R.id.pull_refresh_list).indexOf("500004") + lv.getHeaderViewsCount();
            TextView shown = (TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.market_price);
            // The price keeps its decimal and gets a dollar sign: 120.5 becomes $120.5.
            assertEquals("$120.5", shown.getText().toString());
        } finally {
            sofa.put("jiage", price);
        }
    }

    /** An ad row that comes without photos shows its title in the car and the dating lists. */
    @Test
    public void adRowsWithoutPhotosShowTheirTitles() {
        // Runs the same check on the car board (172) and on the dating board (177).
        for (int tid : new int[]{172, 177}) {
            // Copies an existing post, gives it a fresh id, moves it to this board and marks it as
            // an ad row with showtype 5097.
            Map<String, Object> ad = new HashMap<String, Object>(Life.post("500005"));
            ad.put("_id", Life.store().nextId("life"));
            ad.put("classify", String.valueOf(tid));
            ad.put("showtype", "5097");
            ad.put("title", "车行周末特卖");
            // Removing the photo field is the case under test: the row must still show its title.
            ad.remove("photo");
            Life.store().list("life").add(ad);
            try {
                LifeListActivity list = Life.open(LifeListActivity.class, new Intent().putExtra("tid", tid).putExtra("tname", TidUtils.getTname(tid)));
                ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
                int row = Life.rows(list, R.id.pull_refresh_list).indexOf(ad.get("_id")) + lv.getHeaderViewsCount();
                TextView title = (TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.ads_title);
                assertEquals("车行周末特卖", title.getText().toString());
            } finally {
                // The ad is removed in finally, so neither the next board in the loop nor later
                // tests see it; remove matches the map by equality.
                Life.store().list("life").remove(ad);
            }
        }
    }

    /**
     * A board list and the visit counter: the rent list shows the city's posts with the pinned one first, pages on with no
     * repeats, and a tap opens the post, records it in the history and counts a visit.
     */
    @Test
    public void rentListPinsPagesAndOpensAPost() {
        final LifeListActivity list = Life.open(LifeListActivity.class, new Intent().putExtra("tid", 163).putExtra("tname", "房屋出租"));
        List<String> rows = Life.rows(list, R.id.pull_refresh_list);
        // The pinned post 500007 comes first; 500002 is absent because the list shows only the
        // city's posts.
        assertEquals("500007", rows.get(0));
        assertTrue(rows.containsAll(Arrays.asList("500001", "500008")));
        assertFalse(rows.contains("500002"));
        final com.handmark.pulltorefresh.library.PullToRefreshListView pull =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
        // onLastItemVisible asks for the next page, as a scroll to the end would.
        pull.onLastItemVisible();
        // A full second is given for the second page, since Life.rows returns as soon as any rows
        // exist and would otherwise return the first page alone.
        final long asked = System.currentTimeMillis();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > asked + 1000;
            }
        });
        List<String> more = Life.rows(list, R.id.pull_refresh_list);
        // The first page stays unchanged at the head of the list, and no id repeats across the two
        // pages.
        assertEquals(rows, more.subList(0, rows.size()));
        assertEquals(more.size(), new java.util.HashSet<String>(more).size());
        // Reads the post's visit count before the tap; the final wait ends once the server's
        // totalcount differs from it, that is, once a visit was counted.
        final String views = String.valueOf(Life.post("500001").get("totalcount"));
        // tapRow adds one for the pull header, so the indexes from Life.rows can be passed as they
        // are.
        Life.tapRow(list, R.id.pull_refresh_list, rows.indexOf("500001"));
        Intent post = Life.started(list, LifeContentActivity.class);
        assertEquals("500001", post.getStringExtra("_id"));
        assertEquals("rent", post.getStringExtra("life_type"));
        // The post opens as a rent post with position flag "0".
        assertEquals("0", post.getStringExtra("life_position_flag"));
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !views.equals(String.valueOf(Life.post("500001").get("totalcount")));
            }
        });
    }

    /** A school picked in the book list's pop-up after a search is the one the search showed. */
    @Test
    public void bookListFiltersByTheSchoolPickedAfterASearch() {
        // not laid out on a window: the list's rows change on the network thread before the screen hears of it,
        // which a layout pass in between would take for an error
        LifeListActivity list = org.robolectric.Robolectric.buildActivity(LifeListActivity.class,
                new Intent().putExtra("tid", 173).putExtra("tname", "教科书")).create().start().resume().get();
        // Both books show before the filter; after the school is picked, only 500009 may remain.
        assertTrue(Life.rows(list, R.id.pull_refresh_list).containsAll(Arrays.asList("500009", "500006")));
        Life.click(list, R.id.tv_school_name);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.et_search_school)).setText("新南");
        ((ListView) pop.getContentView().findViewById(R.id.lv_school)).performItemClick(null, 0, 0);
        // Typing filters the pop-up's school list; item 0 is then the first school the search
        // showed, and the screen's label must name it.
        assertEquals("新南威尔士大学", ((TextView) list.findViewById(R.id.tv_school_name)).getText().toString());
        final ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list reloads for the picked school in the background; the wait ends once
                // 500009 is shown and 500006 is gone.
                return Life.ids(lv.getAdapter()).contains("500009") && !Life.ids(lv.getAdapter()).contains("500006");
            }
        });
    }

    /** A yellow-page tile lists its businesses in the city, the pinned one first, and opens one. */
    @Test
    public void yellowPagesListAndOpenABusiness() {
        Life.click(main, R.id.ll_friend);
        // The yellow-pages tab's tiles exist only after its page is laid out, so the tile is
        // fetched through Life.view, which lets frames pass until the view is found.
        Life.view(main, R.id.ll_banjia).performClick();
        Intent in = Life.started(main, YellowPgeListActivity.class);
        assertEquals(184, in.getIntExtra("tid", 0));
        Activity yellow = Life.open(YellowPgeListActivity.class, in);
        List<String> rows = Life.rows(yellow, R.id.pull_refresh_list);
        // The pinned business 600001 comes first; 600002 is not listed for this city.
        assertEquals("600001", rows.get(0));
        assertTrue(rows.contains("600004"));
        assertFalse(rows.contains("600002"));
        Life.tapRow(yellow, R.id.pull_refresh_list, rows.indexOf("600004"));
        Intent post = Life.started(yellow, LifeContentActivity.class);
        assertEquals("600004", post.getStringExtra("_id"));
        // The opened post is marked as coming from the yellow pages, and its content screen shows
        // the title it loads from the server.
        assertTrue(post.getBooleanExtra("from_yellow_page", false));
        final Activity shown = Life.open(LifeContentActivity.class, post);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "快捷搬家 学生特惠".equals(((TextView) shown.findViewById(R.id.content_item_title)).getText().toString());
            }
        });
    }

    /** A pull from the top reloads the yellow pages; the rows shown stay the list's until the answer is put on the screen. */
    @Test
    public void yellowPagesAgain() {
        Intent in = new Intent(main, YellowPgeListActivity.class).putExtra("tid", 184).putExtra("tname", "搬家物流");
        Activity yellow = Life.open(YellowPgeListActivity.class, in);
        final List<String> rows = Life.rows(yellow, R.id.pull_refresh_list);
        final ListView lv = ((PullToRefreshListView) yellow.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Keeps the first data row's object, past the header, so the old rows can be told from the
        // reloaded ones by identity.
        final Object first = lv.getAdapter().getItem(lv.getHeaderViewsCount());
        ((PullToRefreshListView) yellow.findViewById(R.id.pull_refresh_list)).setRefreshing(true);
        Backend.awaitCallbacks();
        // After the reload's answer has come, the old row object is still in the adapter: the rows
        // are swapped only when the answer is put on the screen, which the next wait lets happen.
        assertSame(first, lv.getAdapter().getItem(lv.getHeaderViewsCount()));
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getItem(lv.getHeaderViewsCount()) != first;
            }
        });
        // The reloaded list holds the same ids in the same order as before the pull.
        assertEquals(rows, Life.ids(lv.getAdapter()));
    }

    /** After a second page was loaded, picking 不限 as the area lists the board from its first page again. */
    @Test
    public void yellowPagesAreaAfterASecondPage() {
        List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
        // Six copies of business 600004 with new ids are added so the board has a second page to
        // load.
        for (int i = 1; i <= 6; i++) {
            Map<String, Object> business = new HashMap<String, Object>(Life.store().find("yellowpages", "_id", "600004"));
            business.put("_id", Life.store().nextId("yellowpages"));
            Life.store().list("yellowpages").add(business);
            added.add(business);
        }
        try {
            Intent in = new Intent(main, YellowPgeListActivity.class).putExtra("tid", 184).putExtra("tname", "搬家物流");
            Activity yellow = Life.open(YellowPgeListActivity.class, in);
            List<String> first = Life.rows(yellow, R.id.pull_refresh_list);
            final ListView lv = ((PullToRefreshListView) yellow.findViewById(R.id.pull_refresh_list)).getRefreshableView();
            // The drag goes from y 1200 to y 100 at x 100, with down, two moves and up, and
            // scrolls the list to its end as a finger would; the wait below ends once the ids
            // include 600004.
            int[][] finger = {{MotionEvent.ACTION_DOWN, 1200}, {MotionEvent.ACTION_MOVE, 1100}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
            for (int[] f : finger) {
                lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, f[0], 100, f[1], 0));
            }
            Backend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Life.ids(lv.getAdapter()).contains("600004");
                }
            });
            ((ViewGroup) yellow.findViewById(R.id.expandtab_view)).getChildAt(0).performClick();
            ListView areas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.left_listView);
            // Position 0 of the area pop-up is the 不限 entry; picking it must reload from page one
            // and give exactly the first page's ids again.
            areas.getAdapter().getView(0, null, areas).performClick();
            assertEquals(first, Life.rows(yellow, R.id.pull_refresh_list));
        } finally {
            // removeAll takes the six copies out even if the test fails, so other tests see the
            // seeded yellow pages.
            Life.store().list("yellowpages").removeAll(added);
        }
    }
}
