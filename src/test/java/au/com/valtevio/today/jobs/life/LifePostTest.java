/*
 * Robolectric tests drive the post detail screen and the screens it starts, checking both what is
 * shown and the records kept in the store reached through Life.store(). Each test opens a post by
 * intent and waits until its title and bottom bar are shown, then clicks through menus, dialogs
 * and lists, and reads the result back from views, toasts, started intents and store lists. setUp
 * calls Life.home() before every test and tearDown logs out after it. Some tests change shared
 * store records (adding a post, pinning, retitling), and those that clean up do it in finally
 * blocks so later tests see the original data.
 */
package au.com.valtevio.today.jobs.life;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.PolicemanActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.life.LifeModifyActivity;
import au.com.valtevio.today.activity.life.MutiFuncDialogFragment;
import au.com.valtevio.today.activity.life.PublishCompletedActivity;
import au.com.valtevio.today.activity.report.ReportSuccessActivity;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post, and what a user does with it; and a post opened from a push. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LifePostTest {
    @Before
    public void setUp() {
        Life.home();
    }

    @After
    public void tearDown() {
        // Logging out after each test keeps a login made in one test from carrying into the next,
        // which matters because several tests first check the logged-out path.
        Life.logOut();
    }

    /** A post as a list opens it (LifeUtils.openLifeInfo), shown once its detail has come. */
    private static LifeContentActivity show(String id, int tid, String tname, String type) {
        // The extras are the keys the activity reads to choose the post and its board; for example
        // market() passes id 500004, board 171 and type market, and the position flag is always
        // "0" here.
        Intent in = new Intent().putExtra("tid", tid).putExtra("tname", tname).putExtra("_id", id)
                .putExtra("life_type", type).putExtra("life_position_flag", "0");
        return shown(Life.open(LifeContentActivity.class, in));
    }

    /**
     * Returns the same activity so callers can chain it, and is reused after a recommendation tap
     * to wait for the newly loaded post.
     */
    private static LifeContentActivity shown(final LifeContentActivity post) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty title alone could be stale from an earlier post, so the visible
                // bottom function bar is also required before any test reads the screen.
                return ((TextView) post.findViewById(R.id.content_item_title)).getText().length() > 0 && Life.visible(post, R.id.bottom_fun);
            }
        });
        return post;
    }

    private static LifeContentActivity market() {
        return show("500004", 171, "交易市场", "market");
    }

    /**
     * Assumes the id names a TextView present in the activity's layout; a missing view would fail
     * the test with an exception rather than an assertion.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A rent post shows its title, its fields by label, its contact and the board's other posts in the city. */
    @Test
    public void viewARentPost() {
        LifeContentActivity post = show("500001", 163, "房屋出租", "rent");
        assertEquals("Chatswood 近车站两室一厅整租", text(post, R.id.content_item_title));
        assertEquals("个人", text(post, R.id.house_trade_source));
        assertEquals("Victoria Ave, Chatswood", text(post, R.id.house_detailed_address));
        // The delete/modify menu is hidden here because no user is logged in, whereas
        // deleteAndRestoreMyPost expects it for the owner.
        assertFalse(Life.visible(post, R.id.menu_delete_modify));
        ListView recommended = (ListView) post.findViewById(R.id.recommend_list_view);
        List<String> others = Life.ids(recommended.getAdapter());
        assertTrue(others.containsAll(Arrays.asList("500008", "500007")));
        // The recommendations exclude the open post itself (500001) as well as 500002.
        assertFalse(others.contains("500001") || others.contains("500002"));
    }

    /** A tapped recommendation opens in place; the shown recommendations stay as they are until its answer is put on the screen. */
    @Test
    public void openARecommendation() {
        LifeContentActivity post = market();
        ListView recommended = (ListView) post.findViewById(R.id.recommend_list_view);
        // The adapter object is kept so the later checks can tell whether the list was rebuilt or
        // only its data changed.
        android.widget.ListAdapter shown = recommended.getAdapter();
        List<String> others = Life.ids(shown);
        Object first = shown.getItem(0);
        recommended.performItemClick(null, 0, 0);
        // After the pending callbacks have run, the captured adapter must still hold the same ids
        // and the very same first item, so the list is left untouched while the tapped post loads.
        Backend.awaitCallbacks();
        assertEquals(others, Life.ids(shown));
        assertSame(first, shown.getItem(0));
        shown(post);
        // The title is compared with the store record of the first recommendation, which was the
        // row tapped at position 0.
        assertEquals(Life.post(others.get(0)).get("title"), text(post, R.id.content_item_title));
    }

    /** A textbook post shows the board's other posts when one of them is a Google ad row. */
    @Test
    public void bookRecommendationsWithAnAdRow() {
        // The ad row is a copy of post 500009 with a fresh id and showtype 5098, appended to the
        // store's life list and removed again in finally.
        Map<String, Object> ad = new HashMap<String, Object>(Life.post("500009"));
        ad.put("_id", Life.store().nextId("life"));
        ad.put("showtype", "5098");
        Life.store().list("life").add(ad);
        try {
            final LifeContentActivity post = show("500006", 173, "教科书", "book");
            final ListView recommended = (ListView) post.findViewById(R.id.recommend_list_view);
            Backend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waiting for both an adapter and the visible recommend layout ensures the
                    // list has been filled before its order is read.
                    return recommended.getAdapter() != null && Life.visible(post, R.id.life_recommend_layout);
                }
            });
            // The ad row must come first, followed by 500009; the textbook post itself (500006) is
            // not listed.
            assertEquals(Arrays.asList(ad.get("_id"), "500009"), Life.ids(recommended.getAdapter()));
        } finally {
            Life.store().list("life").remove(ad);
        }
    }

    /** A pet post opened outside the yellow pages (as a comment on it opens it) shows in the market layout. */
    @Test
    public void viewAPetPost() {
        // The pet post is a copy of 500004 given a new id, classify 6353 and its own title, and it
        // is opened with board 6353 and type "bread".
        Map<String, Object> pet = new HashMap<String, Object>(Life.post("500004"));
        pet.put("_id", "500040");
        pet.put("classify", "6353");
        pet.put("title", "金毛幼犬找新家");
        Life.store().list("life").add(pet);
        LifeContentActivity post = show("500040", 6353, "宠物交易", "bread");
        assertEquals("金毛幼犬找新家", text(post, R.id.content_item_title));
    }

    /** Favouriting needs a login; then the star toggles and the server keeps the favourite. */
    @Test
    public void favouriteAPost() {
        LifeContentActivity post = market();
        Life.click(post, R.id.menu_favorite);
        // Logged out, the favourite tap only shows the login prompt and sends nothing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);
        Life.logIn("0400000002", "abcdef");
        // The post is opened again after login, so the new activity loads with the session.
        post = market();
        Life.click(post, R.id.menu_favorite);
        Life.waitForToast("收藏成功");
        assertTrue(post.findViewById(R.id.menu_favorite).isSelected());
        // The favourite is checked in the store's keeps list under uid 10002, the uid that
        // commentOnAPost and reportAPost also expect for this login.
        assertTrue(kept("10002", "500004"));
        Life.click(post, R.id.menu_favorite);
        Life.waitForToast("取消收藏");
        assertFalse(post.findViewById(R.id.menu_favorite).isSelected());
        assertFalse(kept("10002", "500004"));
    }

    /**
     * Scans every keep record and returns true at the first one whose uid and nid both match; a
     * record without those fields simply does not match.
     */
    private static boolean kept(String uid, String nid) {
        for (Map<String, Object> k : Life.store().list("keeps")) {
            if (uid.equals(k.get("uid")) && nid.equals(k.get("nid"))) {
                return true;
            }
        }
        return false;
    }

    /** An empty comment is refused on the spot; a comment is stored, counted and listed. */
    @Test
    public void commentOnAPost() {
        Life.logIn("0400000002", "abcdef");
        LifeContentActivity post = market();
        Life.click(post, R.id.tv_lifecomment);
        Life.send("");
        // An empty comment is refused without a server round trip, so the toast is read at once
        // instead of being waited for.
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        Life.send("周日上午也可以吗？");
        Life.waitForToast("评论成功！");
        Map<String, Object> stored = Life.store().find("comments", "subject", "周日上午也可以吗？");
        assertEquals("10002", stored.get("uid"));
        assertEquals("500004", stored.get("nid"));
        assertEquals("market", stored.get("type"));
        // Only the form of the reply count label is checked, with any number of digits, since the
        // count depends on comments added earlier.
        assertTrue(text(post, R.id.all_reply).matches("全部回复\\(\\d+\\)"));
        ListView comments = (ListView) post.findViewById(R.id.comment_list_view);
        List<String> shown = Life.ids(comments.getAdapter());
        // The list must hold both the newly stored comment, matched by its store id, and the
        // existing comment 700101.
        assertTrue(shown.contains(String.valueOf(stored.get("_id"))));
        assertTrue(shown.contains("700101"));
    }

    /** A reply to a comment goes under it, on the screen and on the server. */
    @Test
    public void replyToAComment() {
        Life.logIn("0400000001", "123456");
        LifeContentActivity post = market();
        ListView comments = (ListView) post.findViewById(R.id.comment_list_view);
        // The row is found by comment id rather than by a fixed position, so comments added by
        // other tests do not shift it.
        int row = Life.ids(comments.getAdapter()).indexOf("700101");
        // getView with a null convert view builds a fresh row for that position, and its reply
        // button starts a reply to the comment at that row.
        comments.getAdapter().getView(row, null, comments).findViewById(R.id.tv_comment_reply).performClick();
        Life.send("周六下午两点见。");
        Life.waitForToast("评论成功！");
        CommentBean replied = (CommentBean) comments.getAdapter().getItem(row);
        // The reply appears as the first child of comment 700101 in the adapter, and the store
        // record points to it through pid.
        assertEquals("周六下午两点见。", replied.getChlids().get(0).getSubject());
        Map<String, Object> stored = Life.store().find("comments", "subject", "周六下午两点见。");
        assertEquals("700101", stored.get("pid"));
        assertEquals("10001", stored.get("uid"));
    }

    /** The share board copies the post's link; a platform that cannot be reached says the share failed. */
    @Test
    public void shareAPost() {
        LifeContentActivity post = market();
        Life.click(post, R.id.menu_share);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = board.getListView();
        // The last entry of the share board copies the post's link to the clipboard.
        shadowOf(items).performItemClick(items.getAdapter().getCount() - 1);
        ClipboardManager clip = (ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.newsportal.example/life/500004", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Life.click(post, R.id.menu_share);
        items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The first entry is a sharing platform; in this setup choosing it ends with the failure
        // toast.
        shadowOf(items).performItemClick(0);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** Pinning asks a logged-out user to log in; the owner's pin is stored and its answer shown. */
    @Test
    public void pinMyPost() {
        LifeContentActivity post = market();
        Life.click(post, R.id.being_top_content);
        // Pinning while logged out shows the login prompt, as favouriting does.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);
        Life.logIn("0400000001", "123456");
        post = market();
        // After logging in as the post's owner the pin button is visible on the reopened post.
        assertTrue(Life.visible(post, R.id.being_top_content));
        try {
            Life.click(post, R.id.being_top_content);
            Backend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The pin is confirmed first in the store, where sticky becomes "1", and only
                    // then in the answer dialog.
                    return "1".equals(Life.post("500004").get("sticky"));
                }
            });
            Backend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    View msg = ShadowDialog.getLatestDialog().findViewById(R.id.msg_title);
                    return msg != null && ((TextView) msg).getText().toString().startsWith("置顶成功");
                }
            });
        } finally {
            // Resetting sticky to "0" in finally leaves post 500004 unpinned for other tests even
            // when an assertion fails.
            Life.post("500004").put("sticky", "0");
        }
    }

    /** The login-required dialog for editing a post opens the login screen. */
    @Test
    public void askLoginToEdit() {
        LifeContentActivity post = market();
        // The login prompt is shown directly as a dialog fragment in its login mode, without going
        // through the edit menu.
        new MutiFuncDialogFragment(post, MutiFuncDialogFragment.ASK_LOGIN).show(post.getFragmentManager(), "ask_login");
        // Idling the main looper lets the fragment transaction run so the alert dialog exists
        // before its button is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(UserLoginActivity.class.getName(), Life.started(post, UserLoginActivity.class).getComponent().getClassName());
    }

    /** The owner deletes a post, which then no longer opens for others, and restores it. */
    @Test
    public void deleteAndRestoreMyPost() {
        Life.logIn("0400000001", "123456");
        LifeContentActivity post = show("500006", 173, "教科书", "book");
        assertTrue(Life.visible(post, R.id.menu_delete_modify));
        // After deleting, the same menu item turns into a restore item and the store's status for
        // post 500006 becomes "0".
        confirm(post, "删除成功");
        assertEquals("恢复", text(post, R.id.menu_delete));
        assertEquals("0", Life.post("500006").get("status"));
        Life.logOut();
        // The deleted post is opened again from the same intent while logged out; it shows the
        // not-found toast and the reload image.
        LifeContentActivity other = Life.open(LifeContentActivity.class, post.getIntent());
        Life.waitForToast("该信息不存在或已删除");
        assertTrue(Life.visible(other, R.id.reLoadImage));
        Life.logIn("0400000001", "123456");
        Backend.refuseCleartext(); // the session goes only over TLS
        // Restoring goes through the same menu item and confirmation, flipping the label back and
        // status to "1".
        confirm(post, "恢复成功");
        assertEquals("删除", text(post, R.id.menu_delete));
        assertEquals("1", Life.post("500006").get("status"));
    }

    /**
     * Taps the delete/restore item, presses the dialog's positive button (android.R.id.button1)
     * and waits for the given toast.
     */
    private static void confirm(LifeContentActivity post, String answer) {
        Life.click(post, R.id.menu_delete);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Life.waitForToast(answer);
    }

    /** The owner's edit opens the edit form filled with the post; a new title is saved. */
    @Test
    public void editMyPost() {
        Life.logIn("0400000001", "123456");
        LifeContentActivity post = market();
        Life.click(post, R.id.menu_modify);
        Intent edit = Life.started(post, LifeModifyActivity.class);
        // The modify intent carries the post as text in modifyinfo, which is expected to hold the
        // current title.
        assertTrue(edit.getStringExtra("modifyinfo").contains("九成新三人沙发"));
        final LifeModifyActivity form = Life.open(LifeModifyActivity.class, edit);
        final ViewGroup fields = (ViewGroup) form.findViewById(R.id.formContainer);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form's fields appear only after the form is built, so the test waits until
                // the publish button is visible and a title field can be found.
                return Life.visible(form, R.id.publish_btn) && title(fields) != null;
            }
        });
        Backend.refuseCleartext(); // the edit goes with the session only over TLS
        try {
            title(fields).setText("九成新三人沙发 周末前出");
            Life.click(form, R.id.publish_btn);
            Backend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The edit is confirmed first in the store, then by the toast, and then by
                    // PublishCompletedActivity being started with the same post id.
                    return "九成新三人沙发 周末前出".equals(Life.post("500004").get("title"));
                }
            });
            Life.waitForToast("修改成功");
            assertEquals("500004", Life.started(form, PublishCompletedActivity.class).getStringExtra("_id"));
        } finally {
            // The finally block restores the title that the other tests expect for post 500004.
            Life.post("500004").put("title", "九成新三人沙发 低价出");
        }
    }

    /** The form's field that holds the post's title. */
    private static EditText title(ViewGroup group) {
        // Depth-first search of the form: the title field is the first EditText whose text starts
        // with "九成新三人沙发", searching nested groups in order; returns null if none matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Matching by prefix still finds the field after the new title is typed, because
            // "九成新三人沙发 周末前出" starts with the same prefix.
            if (v instanceof EditText && ((EditText) v).getText().toString().startsWith("九成新三人沙发")) {
                return (EditText) v;
            }
            if (v instanceof ViewGroup && title((ViewGroup) v) != null) {
                return title((ViewGroup) v);
            }
        }
        return null;
    }

    /** A report needs a reason; a reasoned report is stored and the thank-you page follows. */
    @Test
    public void reportAPost() {
        Life.logIn("0400000002", "abcdef");
        LifeContentActivity post = show("500003", 167, "招聘信息", "jobinfo");
        Life.click(post, R.id.img_jubao);
        // The report tap starts the report screen with the post id, which is then opened from that
        // same intent.
        Intent in = Life.started(post, PolicemanActivity.class);
        assertEquals("500003", in.getStringExtra("_id"));
        final PolicemanActivity report = Life.open(PolicemanActivity.class, in);
        Life.click(report, R.id.publish_btn);
        // Submitting with no reason chosen is refused at once with a toast.
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());
        RadioGroup reasons = (RadioGroup) report.findViewById(R.id.rg_report_reason);
        // Checking the first radio button chooses a reason; the stored reason must equal that
        // button's label.
        reasons.check(reasons.getChildAt(0).getId());
        Life.click(report, R.id.publish_btn);
        Life.started(report, ReportSuccessActivity.class);
        Map<String, Object> stored = Life.store().find("reports", "nid", "500003");
        assertEquals("10002", stored.get("uid"));
        assertEquals(((TextView) reasons.getChildAt(0)).getText().toString(), stored.get("reason"));
    }

    /** A post opened from a push notification is read from the pushed address, and the opening is counted. */
    @Test
    public void openAPushedPost() {
        // A pushed post arrives without an _id; it carries the title, push type, notification id,
        // a push flag and the address its detail is read from.
        Intent in = new Intent().putExtra("tid", 167).putExtra("tname", "招聘信息").putExtra("life_type", "jobinfo")
                .putExtra("life_position_flag", "0").putExtra("title", "海港酒家招聘前厅服务员").putExtra("push_type", "detail")
                .putExtra("push_notification_id", "880001").putExtra("from_avos_push", true)
                .putExtra("avos_push_json_url", "http://api.lifeboard.example/bread/pushinfo/?id=500003");
        LifeContentActivity post = shown(Life.open(LifeContentActivity.class, in));
        assertEquals("海港酒家招聘前厅服务员", text(post, R.id.content_item_title));
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf lets the check pass whether the store keeps the click count as a
                // number or as text.
                return "1".equals(String.valueOf(Life.store().map("push_clicks").get("880001")));
            }
        });
    }
}
