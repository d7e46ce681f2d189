/*
 * Robolectric tests of the liker lists for a comment and for a post, run against the Backend test
 * server. Each screen gets its id extra, and the test waits on pull_listview until the seeded
 * likers show. The test then taps rows to check the login prompt or the user-page intent. Three
 * refresh tests reuse Jobs.refreshKeepsShownRows with two rows. tearDown logs out so a login made
 * in one test does not leak into the next.
 */
package au.com.valtevio.today.jobs.newsmore;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.news.CommentLikeUserActivity;
import au.com.valtevio.today.activity.news.NewsLikeActivity;
import au.com.valtevio.today.activity.news.ZoomNewsPhotoActivity;
import au.com.valtevio.today.testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Who liked a comment, who liked a tucao post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LikersTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Jobs.logout();
    }

    private static ListView list(android.app.Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_listview)).getRefreshableView();
    }

    /** The comment's likers, newest first; a logged-out tap asks to log in, a logged-in tap opens the user. */
    @Test
    public void commentLikers() {
        CommentLikeUserActivity a = Jobs.start(CommentLikeUserActivity.class,
                Jobs.intent(CommentLikeUserActivity.class, "_id", "700001"));
        ListView list = list(a);
        Jobs.waitRows(list, 2);
        // Jobs.row takes adapter positions, which include header rows, so the first data row sits
        // right after them. The order checked here puts the newest liker first.
        int first = list.getHeaderViewsCount();
        assertTrue(Jobs.texts(Jobs.row(list, first)).contains("今日客服"));
        assertTrue(Jobs.texts(Jobs.row(list, first + 1)).contains("墨尔本阿丽"));

        // The same position 1 is clicked twice. Logged out, it only raises the login dialog; after
        // login, it starts the user page with that liker's uid.
        list.performItemClick(null, 1, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);

        Jobs.login("0400000001", "123456");
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10003", next.getStringExtra("uid"));
    }

    /** The post's likers. */
    @Test
    public void postLikers() {
        // The user logs in before the screen starts, so the tap at position 2 goes straight to the
        // user page without a dialog.
        Jobs.login("0400000001", "123456");
        NewsLikeActivity a = Jobs.start(NewsLikeActivity.class, Jobs.intent(NewsLikeActivity.class, "nid", "100025"));
        ListView list = list(a);
        Jobs.waitRows(list, 2);
        list.performItemClick(null, 2, 0);
        assertEquals("10002", shadowOf(a).getNextStartedActivity().getStringExtra("uid"));
    }

    private static void refreshKeepsShownRows(android.app.Activity a) {
        // Every liker screen here uses the pull_listview id, so one helper covers them all; two
        // rows must show before the pull.
        Jobs.refreshKeepsShownRows((PullToRefreshListView) a.findViewById(R.id.pull_listview), 2);
    }

    @Test
    public void commentLikersRefresh() {
        refreshKeepsShownRows(Jobs.start(CommentLikeUserActivity.class,
                Jobs.intent(CommentLikeUserActivity.class, "_id", "700001")));
    }

    @Test
    public void postLikersRefresh() {
        refreshKeepsShownRows(Jobs.start(NewsLikeActivity.class, Jobs.intent(NewsLikeActivity.class, "nid", "100025")));
    }

    /** The comment likers list that the photo screen's class holds. */
    @Test
    public void photoLikersRefresh() {
        // The photo screen opens with a comment id and is checked on the same likers list as the
        // comment screen.
        refreshKeepsShownRows(Jobs.start(ZoomNewsPhotoActivity.class,
                Jobs.intent(ZoomNewsPhotoActivity.class, "_id", "700001")));
    }
}
