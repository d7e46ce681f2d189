/*
 * Drives the search screens under Robolectric and checks what they show and which screen they
 * start next. A test builds a launch intent with the shared helper, starts the activity through
 * Jobs, and waits until the pull-to-refresh list holds the expected number of rows. It then reads
 * row texts, or the intent the shadow activity recorded for the next start. Tests that add posts
 * to the backend's store remove exactly those maps in a finally block, so the store is back to its
 * seeded rows for the next test. The search history is read back through BaseUtils by the same
 * numeric life type that the intent carried.
 */
package au.com.valtevio.today.jobs.newsmore;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.SearchAllActivity;
import au.com.valtevio.today.SearchByTypeActivity;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.VolleyController;
import au.com.valtevio.today.views.SearchEditText;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search home, search results by type, search everything. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SearchTest {
    @Before
    public void setUp() {
        // Runs before every test so each screen talks to a backend that is already up. The handle
        // is not kept here; tests that edit the store call Backend.start() again to get it.
        Backend.start();
    }

    /**
     * Builds the launch intent every search screen here reads: the keyword under kd, the search
     * kind under type, a from_tag naming the caller, and lifeType. Jobs.intent takes string extras
     * as key and value pairs, so lifeType, an int, is added with its own putExtra.
     */
    private static Intent intent(Class<?> screen, String kd, String type, int lifeType) {
        Intent i = Jobs.intent(screen, "kd", kd, "type", type, "from_tag", "MainActivity");
        return i.putExtra("lifeType", lifeType);
    }

    /**
     * The screen's PullToRefreshListView wraps the real ListView. Rows and header views both live
     * in that inner list, so row positions here count the headers.
     */
    private static ListView results(android.app.Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Hot keywords, banner, hot news and the search history; an empty keyword searches nothing, a keyword opens the video results. */
    @Test
    public void searchHome() {
        // Seeds the life type 1 history before the screen starts, so this keyword must appear
        // among the shown texts next to the hot keywords and hot news.
        BaseUtils.addHistroyKeyWordItem(RuntimeEnvironment.getApplication(), 1, "咖啡");
        SearchActivity a = Jobs.start(SearchActivity.class, intent(SearchActivity.class, "", "", 1));
        final ListView hot = (ListView) a.findViewById(R.id.hot_list);
        // Waits for six rows of hot news; reading the texts earlier could run before the backend's
        // answer is on screen.
        Jobs.waitRows(hot, 6);
        String shown = Jobs.texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("灯光节") && shown.contains("咖啡") && shown.contains("悉尼灯光节特别报道"));
        // A click at position 0 with a null view must start the article screen with the first hot
        // item's _id, 100003 in the seeded store.
        hot.performItemClick(null, 0, 0);
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals("100003", article.getStringExtra("_id"));

        SearchEditText edit = (SearchEditText) a.findViewById(R.id.edit);
        // The article intent was already taken off the shadow's queue, so a null here proves that
        // searching with an empty box started nothing.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Picks the video tab before typing. The intent that follows carries search_video and
        // lifeType 5, not the lifeType 1 this screen was launched with, so the tab sets both.
        a.findViewById(R.id.iv_video).performClick();
        edit.setText("冲浪");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchByTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("冲浪", next.getStringExtra("kd"));
        assertEquals("search_video", next.getStringExtra("type"));
        assertEquals(5, next.getIntExtra("lifeType", 0));
        // Starts the results screen with the very intent the search produced, so the keyword and
        // type it carries are what that screen loads.
        ListView videos = results(Jobs.start(SearchByTypeActivity.class, next));
        Jobs.waitRows(videos, 1);
        // The first result sits right after the header views, at getHeaderViewsCount() rather than
        // 0.
        assertTrue(Jobs.texts(Jobs.row(videos, videos.getHeaderViewsCount())).contains("邦迪海滩冬季冲浪赛"));
    }

    /** News found by keyword, newest first; a row opens the article; the keyword joins the history. */
    @Test
    public void searchNews() {
        SearchByTypeActivity a = Jobs.start(SearchByTypeActivity.class, intent(SearchByTypeActivity.class, "悉尼", "search_news", 1));
        ListView list = results(a);
        Jobs.waitRows(list, 4);
        String first = Jobs.texts(Jobs.row(list, list.getHeaderViewsCount()));
        assertTrue(first, first.contains("悉尼灯光节今晚开幕"));
        list.performItemClick(null, 1, 0);
        assertEquals("100001", shadowOf(a).getNextStartedActivity().getStringExtra("_id"));
        // Index 0 of the life type 1 history must be the keyword just searched, so opening the
        // results is enough to record it.
        assertEquals("悉尼", BaseUtils.getHistroyKeyWord(a, 1).get(0));
    }

    /** Life posts (rent and job ones too) found by keyword, each shown by its board; no find shows the empty view. */
    @Test
    public void searchLife() {
        // Life searches use lifeType 3. This keyword matches several seeded posts, so at least two
        // rows are expected.
        SearchByTypeActivity a = Jobs.start(SearchByTypeActivity.class, intent(SearchByTypeActivity.class, "新", "search_life", 3));
        ListView list = results(a);
        Jobs.waitRows(list, 2);
        assertTrue(Jobs.texts(Jobs.row(list, list.getHeaderViewsCount())).contains("九成新三人沙发"));
        // A second screen searches a keyword matched by rent and job posts. Waiting for two rows
        // checks that those boards render as well.
        ListView rentAndJob = results(Jobs.start(SearchByTypeActivity.class, intent(SearchByTypeActivity.class, "Burwood", "search_life", 3)));
        Jobs.waitRows(rentAndJob, 2);

        // A keyword with no match must end with the empty view visible. The check is polled
        // through Jobs.waitFor until the answer has been handled.
        final SearchByTypeActivity none = Jobs.start(SearchByTypeActivity.class, intent(SearchByTypeActivity.class, "火星", "search_life", 3));
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Searching again from the top keeps the life rows shown until the new answer is put on the screen. */
    @Test
    public void searchLifeAgain() {
        SearchByTypeActivity a = Jobs.start(SearchByTypeActivity.class, intent(SearchByTypeActivity.class, "新", "search_life", 3));
        final ListView list = results(a);
        Jobs.waitRows(list, 2);
        // Keeps the adapter's first data item so the check below compares object identity, not
        // text, across the refresh.
        final Object first = list.getAdapter().getItem(list.getHeaderViewsCount());
        ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).setRefreshing(true);
        // Once the backend's callbacks have run but before the main thread takes the answer, the
        // same object must still be in the first data position. A refresh must not clear the list
        // early.
        Backend.awaitCallbacks();
        assertSame(first, list.getAdapter().getItem(list.getHeaderViewsCount()));
        // The item must later become a different object, which shows the new answer was applied.
        // Its text stays the same because the same post comes back first.
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItem(list.getHeaderViewsCount()) != first;
            }
        });
        assertTrue(Jobs.texts(Jobs.row(list, list.getHeaderViewsCount())).contains("九成新三人沙发"));
    }

    /** The same search made again from the box, after a second page was loaded, pages from its own first page on. */
    @Test
    public void searchLifeAgainFromTheBox() {
        // Adds seven copies of post 500004, each with a new id and a numbered title holding the
        // keyword. That is enough matches for a second page: six rows first, seven after loading
        // more.
        Store store = Backend.start().store();
        List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
        for (int i = 1; i <= 7; i++) {
            // Copying the map leaves the seeded post untouched; only the copy gets the new id and
            // title.
            Map<String, Object> post = new HashMap<String, Object>(store.find("life", "_id", "500004"));
            post.put("_id", store.nextId("life"));
            post.put("title", "实木书桌 " + i);
            store.list("life").add(post);
            added.add(post);
        }
        try {
            SearchByTypeActivity a = Jobs.start(SearchByTypeActivity.class, intent(SearchByTypeActivity.class, "书桌", "search_life", 3));
            ListView list = results(a);
            Jobs.waitRows(list, 6);
            loadMore(list);
            assertEquals(7, Jobs.rows(list));
            SearchEditText edit = (SearchEditText) a.findViewById(R.id.edit);
            // Searching the same keyword again from the box must restart paging. It shows six rows
            // again, and loading more then gives seven rather than a skipped or repeated page.
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Jobs.waitRows(list, 6);
            loadMore(list);
            assertEquals(7, Jobs.rows(list));
        } finally {
            // Removes exactly the added maps, so later tests see only the seeded posts.
            store.list("life").removeAll(added);
        }
    }

    /** Drags the list up to its end, as the user does for the next page, and lets the answer be shown. */
    private static void loadMore(ListView list) {
        // Each pair is an action and a y coordinate, all at x 100. The finger presses at 1200,
        // moves to 1100, drags up to 100 and lifts, pulling the list past its end.
        int[][] finger = {{MotionEvent.ACTION_DOWN, 1200}, {MotionEvent.ACTION_MOVE, 1100}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] f : finger) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, f[0], 100, f[1], 0));
        }
        // Lets the backend's callbacks run first. The always-true condition makes waitFor return
        // after its first check; it is there only for the main-thread work waitFor does around
        // that check.
        Backend.awaitCallbacks();
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
    }

    /** A life post found with no photo, once opened, is in the history. */
    @Test
    public void lifePostWithoutPhotoJoinsTheHistory() {
        // the history is kept by the first screen that used it: a new one, opened as the home screen does
        ReflectionHelpers.setStaticField(HistoryDataSource.class, "mInstance", null);
        // Clears the VolleyController instance too, so no instance left over from an earlier test
        // is reused.
        ReflectionHelpers.setStaticField(VolleyController.class, "mInstance", null);
        // Opens the history store before the screen starts. The check below reads it back through
        // the same getInstance.
        HistoryDataSource.getInstance(RuntimeEnvironment.getApplication()).open();
        SearchByTypeActivity a = Jobs.start(SearchByTypeActivity.class, intent(SearchByTypeActivity.class, "笔记本电脑", "search_life", 3));
        ListView list = results(a);
        Jobs.waitRows(list, 1);
        // Clicks the first data row, just past the headers. The post found has id 500010 and no
        // photo, and once opened it must be in the life table of the history.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(HistoryDataSource.getInstance(a).isInHistory(500010L, HistoryDataSource.LIFE_TABLE));
    }

    /** The everything search asks the server, but reads nothing of the answer: the empty view shows. */
    @Test
    public void searchEverything() {
        // Starts with lifeType 0 and an empty type. The life type 0 history is checked to be empty
        // afterwards, so this screen records nothing.
        final SearchAllActivity a = Jobs.start(SearchAllActivity.class, intent(SearchAllActivity.class, "悉尼", "", 0));
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(BaseUtils.getHistroyKeyWord(a, 0).isEmpty());
    }
}
