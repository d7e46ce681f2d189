/*
 * Robolectric tests drive an article's comment list and a comment's reply screen against the
 * Backend test server. Each test builds the screen from string extras plus an int tid, waits on
 * the pull-to-refresh list until the seeded rows appear, and then checks the shown texts or the
 * next started intent. Posting goes through post(), which walks through both refused cases before
 * logging in. stored() then confirms the new row in the backend's comments collection by subject,
 * article id and parent id. setUp starts the backend and tearDown logs out, so login state from
 * one test does not carry into the next.
 */
package au.com.valtevio.today.jobs.newsmore;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All comments of an article, a comment with its replies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CommentsTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Jobs.logout();
    }

    private static ListView list(android.app.Activity a) {
        // Both screens tested here use the freshlist view id, and row counts, texts and item
        // clicks act on the ListView inside it.
        return ((PullToRefreshListView) a.findViewById(R.id.freshlist)).getRefreshableView();
    }

    private static boolean stored(String subject, String nid, String pid) {
        // Scans every stored comment until one matches all three fields. pid goes through
        // String.valueOf so a numeric or a text pid both compare as text.
        for (Map<String, Object> c : Backend.start().store().list("comments")) {
            if (subject.equals(c.get("subject")) && nid.equals(c.get("nid")) && pid.equals(String.valueOf(c.get("pid")))) {
                return true;
            }
        }
        return false;
    }

    /** Posts the comment box's text once logged in (empty first, then logged out, both refused). */
    private static void post(final android.app.Activity a, String text) {
        // The first click has an empty box, so the screen must refuse it with a toast before any
        // login check is reached.
        a.findViewById(R.id.comment_btn).performClick();
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_content)).setText(text);
        // With text but no session, the screen shows the login dialog instead of posting.
        a.findViewById(R.id.comment_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);
        // Logs in through the app's own login screen, so the next click on this screen finds a
        // session.
        Jobs.login("0400000002", "abcdef");
        a.findViewById(R.id.comment_btn).performClick();
        // A cleared box is taken as the sign that the post was answered; callers check the store
        // or the list only after this returns.
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditText) a.findViewById(R.id.et_content)).getText().length() == 0;
            }
        });
    }

    /** The article's comments; a tap opens the comment's replies; a new comment is posted and kept. */
    @Test
    public void allComments() {
        // Jobs.intent pairs its string arguments as key and value, so tid is added separately
        // because it is an int.
        Intent i = Jobs.intent(CommentListActivity.class, "_id", "100009", "comment_type", "news", "title", "国际油价连涨三周 澳洲油价或将上调");
        CommentListActivity a = Jobs.start(CommentListActivity.class, i.putExtra("tid", 0));
        ListView list = list(a);
        // Two seeded comments must show for this article before anything is asserted.
        Jobs.waitRows(list, 2);
        String shown = Jobs.texts(list);
        assertTrue(shown, shown.contains("油价又要涨了，通勤族太难了。") && shown.contains("提醒大家：周二加油通常最便宜。"));
        // ListView positions count header rows, and the assertion below accepts either seeded
        // comment id as the one opened.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailCommentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100009", detail.getStringExtra("nid"));
        assertTrue(detail.getStringExtra("id").equals("700901") || detail.getStringExtra("id").equals("700902"));

        post(a, "油价涨了就少开车。");
        // A comment posted from the article's own list is stored with pid "0", as a top-level
        // comment.
        assertTrue(stored("油价涨了就少开车。", "100009", "0"));
    }

    /** The comment on top with its replies below; a reply is posted under it. */
    @Test
    public void commentReplies() {
        Intent i = Jobs.intent(DetailCommentActivity.class, "id", "700901", "nid", "100009", "comment_type", "news", "life_type", "");
        DetailCommentActivity a = Jobs.start(DetailCommentActivity.class, i.putExtra("tid", 0));
        ListView list = list(a);
        // Three rows: the comment itself plus its two seeded replies.
        Jobs.waitRows(list, 3);
        String shown = Jobs.texts(list);
        assertTrue(shown, shown.contains("油价又要涨了，通勤族太难了。") && shown.contains("可以考虑换电车了。")
                && shown.contains("公共交通也是好选择。"));

        post(a, "同意楼上。");
        // The reply is stored under the article, with the opened comment's id as its parent.
        assertTrue(stored("同意楼上。", "100009", "700901"));
    }

    /** Opened without the article (as from a video), a posted reply shows under the comment and the sheet shares it. */
    @Test
    public void replyWithoutArticle() {
        // Unlike commentReplies, this intent also carries the article's title.
        Intent i = Jobs.intent(DetailCommentActivity.class, "id", "700901", "nid", "100009", "comment_type", "news", "life_type", "",
                "title", "国际油价连涨三周 澳洲油价或将上调");
        DetailCommentActivity a = Jobs.start(DetailCommentActivity.class, i.putExtra("tid", 0));
        final ListView list = list(a);
        Jobs.waitRows(list, 3);
        post(a, "电车也要充电钱。");
        // The reply must show in the list itself, not only in the store.
        Jobs.waitFor(() -> Jobs.texts(list).contains("电车也要充电钱。"));
        // After posting, the send button is enabled again, so a second reply can be sent.
        assertTrue(a.findViewById(R.id.comment_btn).isEnabled());
        // The latest popup window on the application is taken as the share sheet that opened after
        // posting.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Tapping the sheet's item with this tag must end with the toast asserted below.
        sheet.getContentView().findViewWithTag("wxfriend").performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** On a classified post's comment, a reply sent without tapping a row shows under the comment. */
    @Test
    public void replyOnAPostComment() {
        // A classified post's comment, whose comment_type and life_type differ from the news case;
        // the seed holds at least one row for it.
        Intent i = Jobs.intent(DetailCommentActivity.class, "id", "700004", "nid", "500001", "comment_type", "bread", "life_type", "rent");
        DetailCommentActivity a = Jobs.start(DetailCommentActivity.class, i.putExtra("tid", 0));
        final ListView list = list(a);
        Jobs.waitRows(list, 1);
        post(a, "可以养猫，欢迎来看。");
        Jobs.waitFor(() -> Jobs.texts(list).contains("可以养猫，欢迎来看。"));
        assertTrue(a.findViewById(R.id.comment_btn).isEnabled());
        // The reply is stored with the post's id as nid and the comment's id as pid.
        assertTrue(stored("可以养猫，欢迎来看。", "500001", "700004"));
    }

    /** Pulled down, a comment's replies stay as shown until the main thread takes the new page. */
    @Test
    public void repliesRefresh() {
        Intent i = Jobs.intent(DetailCommentActivity.class, "id", "700901", "nid", "100009", "comment_type", "news", "life_type", "");
        DetailCommentActivity a = Jobs.start(DetailCommentActivity.class, i.putExtra("tid", 0));
        // Waits for three rows, and then the pull-down must leave the adapter unchanged until the
        // main looper swaps in the new page.
        Jobs.refreshKeepsShownRows((PullToRefreshListView) a.findViewById(R.id.freshlist), 3);
    }
}
