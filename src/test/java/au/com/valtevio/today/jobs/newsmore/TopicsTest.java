/*
 * Robolectric tests for the special topic, special column and hot spot screens. Each test starts
 * the test Backend in setUp, and tearDown logs out through Jobs so that a login made in one test
 * does not carry into the next. A typical test opens a screen with an intent carrying its id
 * extras and waits for the pull-to-refresh list to fill. It then checks the title and row texts,
 * and taps a row to check that the NewsContentActivity intent carries the right article id. Row
 * positions are offset by the list's header count, because header views come before data rows in a
 * ListView.
 */
package au.com.valtevio.today.jobs.newsmore;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.news.HotSpotActivity;
import au.com.valtevio.today.activity.news.SpecialColumnActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Special topic, special column, hot-spot list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TopicsTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Jobs.logout();
    }

    /**
     * The pull-to-refresh widget wraps a plain ListView, and the tests read rows and header counts
     * from that inner view.
     */
    private static ListView list(android.app.Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Takes the intent the activity started most recently off the shadow's queue, so each call
     * checks a new start. That intent must target the article screen and carry the article id in
     * the "_id" extra.
     */
    private static void assertOpensArticle(android.app.Activity a, String id) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("au.com.valtevio.today.activity.news.NewsContentActivity", next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("_id"));
    }

    /** Sections of articles under the topic's title; an article opens; 收藏 asks a logged-out user to log in, then keeps the topic. */
    @Test
    public void specialTopic() {
        final SpecialTopicActivity a = Jobs.start(SpecialTopicActivity.class,
                Jobs.intent(SpecialTopicActivity.class, "special_topic_id", "800001", "news_tab_name", "头条"));
        ListView list = list(a);
        Jobs.waitRows(list, 2);
        assertEquals("悉尼灯光节特别报道", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The first data row sits right after the headers, so its position is
        // getHeaderViewsCount(). That row holds a nested section view whose children are the
        // section's articles.
        android.view.ViewGroup section = (android.view.ViewGroup) Jobs.row(list, list.getHeaderViewsCount())
                .findViewById(R.id.special_topic_news_list);
        assertEquals(2, section.getChildCount());
        assertTrue(Jobs.texts(section).contains("悉尼灯光节今晚开幕"));
        // Child 1 is the section's second article, and the test expects it to open article 100005.
        section.getChildAt(1).performClick();
        assertOpensArticle(a, "100005");

        // While logged out, tapping favorite is expected to show the login prompt dialog instead
        // of saving.
        a.findViewById(R.id.menu_favorite).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);
        Jobs.login("0400000002", "abcdef");
        Backend.refuseCleartext(); // the session goes only over TLS
        // After login the same tap should save the topic. The result arrives later, so the test
        // polls until the button turns selected and then expects a toast.
        a.findViewById(R.id.menu_favorite).performClick();
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.menu_favorite).isSelected();
            }
        });
        assertTrue(ShadowToast.getLatestToast() != null);
    }

    /** The column's articles under its title; a tap opens the article. */
    @Test
    public void specialColumn() {
        SpecialColumnActivity a = Jobs.start(SpecialColumnActivity.class,
                Jobs.intent(SpecialColumnActivity.class, "special_column_id", "800002"));
        ListView list = list(a);
        Jobs.waitRows(list, 2);
        assertEquals("地产观察", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertFalse(a.findViewById(R.id.menu_favorite).isSelected());
        // getHeaderViewsCount() + 1 is the second data row, which should hold this article title.
        assertTrue(Jobs.texts(Jobs.row(list, list.getHeaderViewsCount() + 1)).contains("专家观点：明年房贷利率怎么走"));
        // The position passed to performItemClick includes the header rows, so which article
        // position 3 hits depends on the header count. Here it is expected to be article 100011.
        list.performItemClick(null, 3, 0);
        assertOpensArticle(a, "100011");
    }

    /** The most read articles (or videos) of the city under the hot spot's title; a tap opens one. */
    @Test
    public void hotSpots() {
        // Hot spot 12 lists videos. This screen is only checked for its first row and is not kept.
        ListView videos = list(Jobs.start(HotSpotActivity.class, Jobs.intent(HotSpotActivity.class, "hot_spot_id", "12")));
        Jobs.waitRows(videos, 2);
        assertTrue(Jobs.texts(Jobs.row(videos, videos.getHeaderViewsCount())).contains("邦迪海滩冬季冲浪赛"));

        HotSpotActivity a = Jobs.start(HotSpotActivity.class,
                Jobs.intent(HotSpotActivity.class, "hot_spot_id", "24", "news_tab_name", "头条"));
        ListView list = list(a);
        Jobs.waitRows(list, 6);
        assertEquals("今日热点", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertTrue(Jobs.texts(Jobs.row(list, list.getHeaderViewsCount())).contains("澳洲央行宣布维持现金利率不变"));
        // Position 2 includes headers, so it is not necessarily the second data row. The test
        // expects it to open article 100003.
        list.performItemClick(null, 2, 0);
        assertOpensArticle(a, "100003");
    }

    /** The hot spot's rows show also when its head picture can't be had. */
    @Test
    public void hotSpotsWithoutPicture() {
        // The hot spot record in the shared store is changed for this test only. put returns the
        // previous photo, and the finally block restores it so later tests using hot spot 24 see
        // the original record; if there was no photo, null is stored back.
        java.util.Map<String, Object> spot = Backend.start().store().find("hot_spots", "recid", "24");
        Object photo = spot.put("photo", "http://cdn.newsportal.example/hot/gone");
        try {
            HotSpotActivity a = Jobs.start(HotSpotActivity.class, Jobs.intent(HotSpotActivity.class, "hot_spot_id", "24"));
            // Reaching 6 rows is the whole check: the rows must appear even though the head
            // picture comes from the replaced URL.
            Jobs.waitRows(list(a), 6);
        } finally {
            spot.put("photo", photo);
        }
    }

    /** Reaching the end loads the next page while the server says there is one; rows are not repeated. */
    @Test
    public void hotSpotsNextPage() {
        HotSpotActivity a = Jobs.start(HotSpotActivity.class, Jobs.intent(HotSpotActivity.class, "hot_spot_id", "24"));
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        Jobs.waitRows(list, 6);
        // The first page is expected to hold exactly 6 rows, so 7 or more afterwards means a
        // second page was appended.
        assertEquals(6, Jobs.rows(list));
        Backend.refuseCleartext(); // the list's request carries the session and the device id
        // Calling onLastItemVisible directly triggers the same next-page load that scrolling to
        // the end would.
        pull.onLastItemVisible();
        Jobs.waitRows(list, 7);
        // Rows are compared by their whole text. The set drops repeats, so its size equals the row
        // count only if no text appears twice; for example, 7 rows with one repeated would give 6.
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (int i = 0; i < Jobs.rows(list); i++) {
            titles.add(Jobs.texts(Jobs.row(list, list.getHeaderViewsCount() + i)));
        }
        assertEquals(Jobs.rows(list), titles.size());
    }

    /** Pulled down, the hot spot list keeps showing its rows until the main thread takes the new page. */
    @Test
    public void hotSpotsRefresh() {
        HotSpotActivity a = Jobs.start(HotSpotActivity.class, Jobs.intent(HotSpotActivity.class, "hot_spot_id", "24"));
        // 6 is the first page's row count, the same count hotSpotsNextPage checks.
        Jobs.refreshKeepsShownRows((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list), 6);
    }
}
