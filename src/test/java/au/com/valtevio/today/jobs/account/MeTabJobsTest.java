/*
 * Robolectric tests for the Me tab and the screens it opens, run against a local test backend
 * whose store the tests seed and read. Each test logs in if it needs to, opens a page, clicks its
 * views, and then waits with Backend.waitFor for asynchronous answers. It then checks views, the
 * "user_login_info" preferences or data fetched again through Server.post. Several tests hold the
 * backend store's lock while they remove a page, so the server's answer arrives only after the
 * page is gone. Those tests pass when running the late callbacks throws nothing.
 */
package au.com.valtevio.today.jobs.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.qcloud.timchat.ui.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.about.ContactUsActivity;
import au.com.valtevio.today.activity.about.DisclaimerActivity;
import au.com.valtevio.today.activity.about.JoinUsActivity;
import au.com.valtevio.today.activity.about.MyAboutIndexActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.message.LifeReplyFragment;
import au.com.valtevio.today.activity.message.MyMessagesActivity;
import au.com.valtevio.today.activity.message.NewsReplyFragment;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.report.ProblemReportActivity;
import au.com.valtevio.today.activity.user.SysMessageActivity;
import au.com.valtevio.today.activity.viewhistory.ViewHistoryActivity;
import au.com.valtevio.today.activity.viewhistory.ViewNewsHistoryFragment;
import au.com.valtevio.today.beans.user.MyCommReplyBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.fragment.favorite.FavoriteTabActivity;
import au.com.valtevio.today.fragment.favorite.LifeFavoriteFragment;
import au.com.valtevio.today.fragment.favorite.NewsFavoriteFragment;
import au.com.valtevio.today.fragment.life.SelfTabFragment;
import au.com.valtevio.today.fragment.life.SelfTabFragment1;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.ChatUtils;

import static au.com.valtevio.today.jobs.account.Account.follow;
import static au.com.valtevio.today.jobs.account.Account.fragment;
import static au.com.valtevio.today.jobs.account.Account.idle;
import static au.com.valtevio.today.jobs.account.Account.list;
import static au.com.valtevio.today.jobs.account.Account.row;
import static au.com.valtevio.today.jobs.account.Account.rows;
import static au.com.valtevio.today.jobs.account.Account.started;
import static au.com.valtevio.today.jobs.account.Account.text;
import static au.com.valtevio.today.jobs.account.Account.toast;
import static au.com.valtevio.today.jobs.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the Me tab: push switch, image cache, messages, favourites, history, feedback, service chat, about, sponsor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MeTabJobsTest {
    @Before
    public void setUp() {
        // Each test begins from a fresh Account setup, and tearDown undoes it, so the two always
        // run as a pair.
        Account.start();
    }

    @After
    public void tearDown() {
        Account.reset();
        // ONLINE_SERVICE_UID is a static field that outlives a test, and the customer-service
        // tests fetch a service account into it. Setting it back to NO_LOGIN_UID keeps that
        // account from leaking into later tests.
        ChatUtils.ONLINE_SERVICE_UID = ChatUtils.NO_LOGIN_UID;
    }

    /**
     * True only when a dialog exists, is showing and has exactly this class name. The name is
     * compared as a string, so a subclass of that dialog would not count.
     */
    private static boolean loginPrompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.getClass().getName().equals("au.com.valtevio.today.UserLoginConfirmDialog");
    }

    /** The switch starts from the user's setting; turning it off is kept here and on the server. */
    @Test
    public void pushNotificationsOff() throws Exception {
        // The push setting belongs to the account, so the test logs in before opening the tab.
        Account.logIn("lin@example.com", "lin456");
        MainActivity main = Account.meTab();
        Switch push = (Switch) main.findViewById(R.id.switch_btn);
        // The switch reflects the stored setting of the logged-in account, which this check
        // expects to be on.
        assertTrue(push.isChecked());
        Backend.refuseCleartext(); // the session goes only over TLS
        push.performClick();
        // The default is true, so a missing key would fail here; only a stored false passes.
        assertFalse(main.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).getBoolean("isPush_message", true));
        // Logs in again as the same user with an empty code and polls until the returned user
        // record's ispush reads "0". This proves the change reached the server as well as local
        // storage.
        Backend.waitFor(() -> "0".equals(Server.post("/globals/login/", "username", "lin@example.com", "password", "lin456", "code", "")
                .getJSONObject("data").getJSONObject("user").getString("ispush")));
    }

    /** The cached images are deleted after the confirm dialog and the size shows 0K. */
    @Test
    public void clearImageCache() throws Exception {
        // Two image cache directories under the app cache dir. Each gets a 4096-byte file so that
        // the shown cache size cannot be zero.
        File glide = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        File picasso = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picasso-cache");
        for (File dir : new File[]{glide, picasso}) {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "cached.0"))) {
                out.write(new byte[4096]);
            }
        }
        MainActivity main = Account.meTab();
        // The displayed size is read after the files exist, so anything but "0K" shows that they
        // were counted.
        assertFalse("0K".equals(text(main, R.id.cache_size)));
        main.findViewById(R.id.my_clean).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要清除图片缓存吗？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        // ok_go is the confirm button. The toast, the size label and the files are checked only
        // after it is pressed.
        confirm.findViewById(R.id.ok_go).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("0K", text(main, R.id.cache_size));
        // Fails if either file is left, so both directories must be emptied.
        assertFalse(new File(glide, "cached.0").exists() || new File(picasso, "cached.0").exists());
    }

    /** No badge while logged out; logged in, the unread counts the server gave add up and the message centre opens with the system account. */
    @Test
    public void messageCentre() {
        MainActivity main = Account.meTab();
        // Logged out, the unread badge is not merely blank but GONE.
        assertEquals(View.GONE, main.findViewById(R.id.tv_unread_count).getVisibility());

        Account.logIn("wang@example.com", "123456");
        final android.content.SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
        // Opening the tab while logged in makes it fetch the unread counts into preferences. The
        // counts are stored as strings, and the test waits for both keys.
        MainActivity counting = Account.meTab();
        Backend.waitFor(() -> sp.contains("sp_new_reply_count") && sp.contains("sp_life_reply_count"));
        // The badge should show the sum of the two counts, for example 3 news replies + 2 life
        // replies = "5". An empty string here would make parseInt throw.
        int unread = Integer.parseInt(sp.getString("sp_new_reply_count", "")) + Integer.parseInt(sp.getString("sp_life_reply_count", ""));
        assertTrue(unread > 0);
        // A new Me tab reads the stored counts, so its badge must show the sum.
        final MainActivity again = Account.meTab();
        assertEquals(String.valueOf(unread), text(again, R.id.tv_unread_count));
        again.findViewById(R.id.my_message).performClick();
        // The message centre starts only after an asynchronous step, so the test waits for the
        // started intent before following it.
        Backend.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        MyMessagesActivity messages = follow(again, MyMessagesActivity.class);
        assertEquals("今日小助手", text(messages, R.id.tv_sys_nickname));
    }

    /**
     * Each call logs in as the same account and builds a new MyMessagesActivity through setup.
     * Calling it twice stands in for leaving the message centre and reopening it.
     */
    private static MyMessagesActivity messages() {
        Account.logIn("wang@example.com", "123456");
        return Robolectric.buildActivity(MyMessagesActivity.class).setup().get();
    }

    /** New replies to my news comments are listed; reading them clears the count (here and on the server), a reply opens
     * its comment page; the next time only newer ones are new, and the history adds the others once. */
    @Test
    public void repliesToMyNewsComments() throws Exception {
        // Two other users reply to comment 700001 before the list opens, so it has at least these
        // two new rows.
        reply("0400000002", "abcdef", "说得对，支持！");
        reply("0400000021", "david321", "我们那边也这样。");
        MyMessagesActivity messages = messages();
        final NewsReplyFragment replies = fragment(messages, NewsReplyFragment.class);
        Backend.waitFor(() -> list(replies, R.id.pull_listview).getAdapter() != null);
        ListAdapter rows = Account.rows(list(replies, R.id.pull_listview));
        assertTrue(rows.getCount() >= 2);
        Account.later(); // laid out, the list's footer offers the history
        // The footer is read from the ListView after layout. Its text must be the offer of older
        // history.
        TextView more = (TextView) list(replies, R.id.pull_listview).findViewById(R.id.tv_load_result);
        assertTrue(more.isShown() && more.getText().toString().equals("查看更多历史信息"));
        // Showing the new replies resets the stored news-reply count to "0".
        assertEquals("0", messages.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).getString("sp_new_reply_count", ""));
        // List positions are offset by one header row, so row i is at position i + 1 and the
        // footer is at count + 1. Position 1 is the first reply.
        list(replies, R.id.pull_listview).performItemClick(null, 1, 0);
        Intent open = started(messages, DetailCommentActivity.class);
        // nid is the article and id is the replied comment, the same values that reply() sends as
        // nid and pid/cid.
        assertEquals("100004", open.getStringExtra("nid"));
        assertEquals("700001", open.getStringExtra("id"));

        // A reply sent after reading must be the only unread one. The server's comm_reply count of
        // 1 shows that the earlier replies were marked read there too.
        reply("0400000002", "abcdef", "再补充一句。");
        assertEquals(1, Server.post("/comment/lookcount/", "uid", "10001").getJSONObject("data").getInt("comm_reply"));
        final ListView again = list(fragment(messages(), NewsReplyFragment.class), R.id.pull_listview);
        Backend.waitFor(() -> again.getAdapter() != null);
        // Reopened, the list shows only the one reply that came after the last reading.
        assertEquals(1, Account.rows(again).getCount());
        // With one row plus the header, the footer sits at position 2.
        again.performItemClick(null, 2, 0); // 查看更多历史信息: the replies read before, not those shown
        Backend.waitFor(() -> Account.rows(again).getCount() > 1);
        // Collects the subjects of all rows. Every reply here has different text, so a set smaller
        // than the row count would mean a reply was listed twice.
        java.util.Set<String> subjects = new java.util.HashSet<>();
        for (int i = 0; i < Account.rows(again).getCount(); i++) {
            subjects.add(((MyCommReplyBean.Data) Account.rows(again).getItem(i)).getSubject());
        }
        assertEquals(Account.rows(again).getCount(), subjects.size());
    }

    /** Another user replies to 10001's comment on article 100004, as the article's comment page sends it. */
    private static void reply(String mobile, String password, String text) throws Exception {
        // Logs in with code "61" and takes the session token from data.token, which the comment
        // post needs.
        String token = Server.post("/globals/login/", "username", mobile, "password", password, "code", "61").getJSONObject("data").getString("token");
        // pid and cid are both 700001, so this is a direct reply to that comment on article
        // 100004. uname and ip are left empty.
        Server.post("/comment/news/", "token", token, "nid", "100004", "uname", "", "pid", "700001", "cid", "700001",
                "subject", text, "ip", "", "device", "Android");
    }

    /** A reply is shown as typed, book-title brackets included. */
    @Test
    public void replyTextShownAsTyped() throws Exception {
        // The text contains angle brackets, which would be lost if the row treated them as markup.
        reply("0400000002", "abcdef", "推荐<小王子>这本书。");
        final ListView list = list(fragment(messages(), NewsReplyFragment.class), R.id.pull_listview);
        Backend.waitFor(() -> list.getAdapter() != null);
        // Builds row 0 without a recycled view, so the text comes straight from the adapter's
        // data.
        View row = Account.rows(list).getView(0, null, list);
        assertEquals("推荐<小王子>这本书。", ((TextView) row.findViewById(R.id.tv_reply)).getText().toString());
    }

    /** With every reply read, the history the footer offers keeps showing when pulled down, until the main thread
     * takes the new page. */
    @Test
    public void repliesHistoryRefresh() {
        // Opening the centre once marks every reply read. The second opening below then shows no
        // new rows, and its footer is at position 1.
        MyMessagesActivity read = messages();
        Backend.waitFor(() -> list(fragment(read, NewsReplyFragment.class), R.id.pull_listview).getAdapter() != null);
        final NewsReplyFragment replies = fragment(messages(), NewsReplyFragment.class);
        final ListView list = list(replies, R.id.pull_listview);
        Backend.waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 1, 0); // 查看更多历史信息
        Backend.waitFor(() -> Account.rows(list).getCount() >= 2);
        final ListAdapter rows = Account.rows(list);
        // The count and the first item are kept so the refresh can be checked both while it runs
        // and after it finishes.
        int count = rows.getCount();
        final Object shown = rows.getItem(0);
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) replies.getView().findViewById(R.id.pull_listview)).setRefreshing(true);
        // After the backend callbacks have run, the old page must still be shown unchanged. The
        // refresh must not clear the rows before the main thread takes the new page.
        Backend.awaitCallbacks();
        assertEquals(count, rows.getCount());
        assertSame(shown, rows.getItem(0));
        // Later the first row becomes a different object while the count stays the same, so the
        // new page replaced the old one instead of being added to it.
        Backend.waitFor(() -> rows.getItem(0) != shown);
        assertEquals(count, rows.getCount());
    }

    /** Opened with a new reply, then the read ones in its history: a pull-down lists the replies from the start again
     * in place of the shown ones, a reply that came since among them. */
    @Test
    public void repliesPulledDownAfterTheHistory() throws Exception {
        MyMessagesActivity read = messages();
        Backend.waitFor(() -> list(fragment(read, NewsReplyFragment.class), R.id.pull_listview).getAdapter() != null);
        // Sent after everything was read, this reply is the single unread row when the list
        // reopens.
        reply("0400000002", "abcdef", "说得对，支持！");
        final NewsReplyFragment replies = fragment(messages(), NewsReplyFragment.class);
        final ListView list = list(replies, R.id.pull_listview);
        Backend.waitFor(() -> list.getAdapter() != null);
        final int unread = Account.rows(list).getCount();
        // Footer position is the number of unread rows plus the header.
        list.performItemClick(null, unread + 1, 0); // 查看更多历史信息
        Backend.waitFor(() -> Account.rows(list).getCount() > unread);
        final Object shown = Account.rows(list).getItem(0);
        // This reply arrives after the history is shown, so only a pull-down that reloads from the
        // start can list it.
        reply("0400000021", "david321", "周末一起去看看。");
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) replies.getView().findViewById(R.id.pull_listview)).setRefreshing(true);
        // The first row changing shows that the pulled-down page replaced the shown rows.
        Backend.waitFor(() -> Account.rows(list).getItem(0) != shown);
        java.util.Set<String> subjects = new java.util.HashSet<>();
        for (int i = 0; i < Account.rows(list).getCount(); i++) {
            subjects.add(((MyCommReplyBean.Data) Account.rows(list).getItem(i)).getSubject());
        }
        // The newest reply must be among the reloaded rows.
        assertTrue(subjects.contains("周末一起去看看。"));
    }

    /** The replies list closed while its refresh is under way: the answer reaches no page, and nothing fails. */
    @Test
    public void repliesRefreshAfterLeaving() {
        MyMessagesActivity read = messages();
        Backend.waitFor(() -> list(fragment(read, NewsReplyFragment.class), R.id.pull_listview).getAdapter() != null);
        MyMessagesActivity messages = messages();
        NewsReplyFragment replies = fragment(messages, NewsReplyFragment.class);
        Backend.waitFor(() -> list(replies, R.id.pull_listview).getAdapter() != null);
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) replies.getView().findViewById(R.id.pull_listview)).setRefreshing(true);
        // commitNow removes the fragment at once, while its refresh request is still pending.
        messages.getSupportFragmentManager().beginTransaction().remove(replies).commitNow();
        // Runs the pending callbacks and then idles the main looper. The test passes if neither
        // throws.
        Backend.awaitCallbacks();
        idle();
    }

    /** The second Me page, logged in, shows its edit label; left while 我的简历 is being looked up, the answer reaches
     * no page, and nothing fails. */
    @Test
    public void resumeAnswerAfterLeavingTheMePage() {
        Account.logIn("wang@example.com", "123456");
        // A bare FragmentActivity hosts SelfTabFragment1 on its own, apart from MainActivity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelfTabFragment1 me = new SelfTabFragment1();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        // The edit label is visible only because the test logged in first.
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.tv_edit).getVisibility());
        synchronized (Backend.start().store()) { // the server answers only once the page has gone
            // The click and the removal happen under the store lock, so the answer to the click
            // cannot arrive before the page is gone.
            me.getView().findViewById(R.id.ll_resume).performClick();
            host.getSupportFragmentManager().beginTransaction().remove(me).commitNow();
        }
        // Once the lock is released, the delayed answer is delivered and the main looper idled.
        // Any use of the removed page would throw here.
        Backend.awaitCallbacks();
        idle();
    }

    /** The Me tab left while its 我的简历 is being looked up: the answer reaches no page, and nothing fails. */
    @Test
    public void resumeAnswerAfterLeavingTheMeTab() {
        Account.logIn("wang@example.com", "123456");
        MainActivity main = Account.meTab();
        synchronized (Backend.start().store()) { // the server answers only once the page has gone
            main.findViewById(R.id.ll_resume).performClick();
            // Removes the Me tab's SelfTabFragment from MainActivity while its lookup is held back
            // by the lock.
            main.getSupportFragmentManager().beginTransaction().remove(fragment(main, SelfTabFragment.class)).commitNow();
        }
        Backend.awaitCallbacks();
        idle();
    }

    /** The comments others left on my life posts, read from then on; one opens its post. */
    @Test
    public void repliesToMyLifePosts() throws Exception {
        MyMessagesActivity messages = messages();
        // Switches to the life tab. Account.later lets the tab's fragment attach before it is
        // looked up.
        messages.findViewById(R.id.rl_life_reply_tab).performClick();
        Account.later();
        final LifeReplyFragment replies = fragment(messages, LifeReplyFragment.class);
        Backend.waitFor(() -> list(replies, R.id.pull_listview).getAdapter() != null);
        assertTrue(Account.rows(list(replies, R.id.pull_listview)).getCount() >= 2);
        // Reading the life replies sets the local count to "0". The server's topic_reply for user
        // 10001 is then also checked to be 0.
        assertEquals("0", messages.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).getString("sp_life_reply_count", ""));
        assertEquals(0, Server.post("/comment/lookcount/", "uid", "10001").getJSONObject("data").getInt("topic_reply"));
        // Position 1 is the first row, past the header, and it must start LifeContentActivity.
        list(replies, R.id.pull_listview).performItemClick(null, 1, 0);
        started(messages, LifeContentActivity.class);
    }

    /** A reply on a post without photos shows no photo on a row that showed another post's photo. */
    @Test
    public void lifeReplyWithoutPhoto() throws Exception {
        String token = Server.post("/globals/login/", "username", "0400000002", "password", "abcdef", "code", "61").getJSONObject("data").getString("token");
        // Another user comments on post 500167 of type jobinfo. Row 0 is expected to belong to
        // that post's title, as the check below shows.
        Server.post("/comment/bread/", "token", token, "nid", "500167", "uname", "", "type", "jobinfo", "subject", "请问还招人吗？", "ip", "", "device", "Android");
        MyMessagesActivity messages = messages();
        messages.findViewById(R.id.rl_life_reply_tab).performClick();
        Account.later();
        final ListView list = list(fragment(messages, LifeReplyFragment.class), R.id.pull_listview);
        Backend.waitFor(() -> list.getAdapter() != null);
        ListAdapter rows = Account.rows(list);
        assertEquals("招聘 IT 技术支持", ((MyCommReplyBean.Data) rows.getItem(0)).getTitle());
        // Row 1 is built fresh and must show a photo.
        View shown = rows.getView(1, null, list);
        assertTrue(((ImageView) shown.findViewById(R.id.image)).getDrawable() != null);
        // That same view is passed back as convertView for row 0. A photo still on it would be the
        // previous row's, so the row must clear it.
        assertNull(((ImageView) rows.getView(0, shown, list).findViewById(R.id.image)).getDrawable());
    }

    /** The system messages, text and image; the text one's link opens the web page. */
    @Test
    public void systemMessages() {
        MyMessagesActivity messages = messages();
        messages.findViewById(R.id.ll_sys_message).performClick();
        // follow yields the started SysMessageActivity, and its rows live in the refreshable view
        // of the pull list.
        final SysMessageActivity sys = follow(messages, SysMessageActivity.class);
        final ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) sys.findViewById(R.id.pulllistview)).getRefreshableView();
        Backend.waitFor(() -> lv.getAdapter() != null);
        ListAdapter rows = Account.rows(lv);
        // Exactly two system messages are expected, and row 1 is the text message.
        assertEquals(2, rows.getCount());
        View text = rows.getView(1, null, lv);
        assertEquals("今日小助手", ((TextView) text.findViewById(R.id.tv_name)).getText().toString());
        // Clicking the message text, not the row, opens WebActivity with the link as its url
        // extra.
        text.findViewById(R.id.tv_message).performClick();
        assertEquals("http://www.newsportal.example/guide", started(sys, WebActivity.class).getStringExtra("url"));
    }

    /** Scrolled down to the end of the system messages, the next page is added below the rows, which stay where they
     * were. */
    @Test
    @Config(qualifiers = "w360dp-h400dp-xxhdpi") // a phone on which six rows do not fit
    public void systemMessagesNextPage() {
        java.util.List<Map<String, Object>> added = new java.util.ArrayList<Map<String, Object>>();
        for (int i = 1; i <= 5; i++) {
            // Five copies of message 1, each with a new id from the store. HashMap copies keep the
            // original entry unchanged. With two messages already stored this makes seven, of
            // which the first page shows six.
            Map<String, Object> message = new java.util.HashMap<String, Object>(Backend.start().store().find("sys_messages", "_id", "1"));
            message.put("_id", Backend.start().store().nextId("sys_messages"));
            Backend.start().store().list("sys_messages").add(message);
            // The added entries are kept so that the finally block can remove exactly them.
            added.add(message);
        }
        try {
            MyMessagesActivity messages = messages();
            messages.findViewById(R.id.ll_sys_message).performClick();
            final SysMessageActivity sys = follow(messages, SysMessageActivity.class);
            com.handmark.pulltorefresh.library.PullToRefreshListView pull = sys.findViewById(R.id.pulllistview);
            final ListView lv = pull.getRefreshableView();
            Backend.waitFor(() -> lv.getAdapter() != null && Account.rows(lv).getCount() == 6);
            // Scrolls toward the end of the six rows, and idle lets the list lay out before the
            // first visible position is read.
            lv.setSelection(4);
            idle();
            int first = lv.getFirstVisiblePosition();
            // Reaching the last item asks for the next page, which brings the seventh message.
            pull.onLastItemVisible();
            Backend.waitFor(() -> Account.rows(lv).getCount() == 7);
            idle();
            // The first visible position must be unchanged after the new row is added, so the list
            // has not jumped back to the top.
            assertEquals(first, lv.getFirstVisiblePosition());
        } finally {
            // Runs even when an assertion fails, so the shared store does not keep the five extra
            // messages.
            Backend.start().store().list("sys_messages").removeAll(added);
        }
    }

    /** Favourites need a login; my news and life favourites are listed and a news one opens its article. */
    @Test
    public void favourites() {
        MainActivity main = Account.meTab();
        main.findViewById(R.id.ll_collection).performClick();
        // Logged out, the favourites entry only shows the login prompt.
        assertTrue(loginPrompt());

        Account.logIn("wang@example.com", "123456");
        main = Account.meTab();
        main.findViewById(R.id.ll_collection).performClick();
        FavoriteTabActivity fav = follow(main, FavoriteTabActivity.class);
        final NewsFavoriteFragment news = fragment(fav, NewsFavoriteFragment.class);
        // Waits for exactly two news favourites.
        Backend.waitFor(() -> list(news).getAdapter() != null && rows(news).getCount() == 2);
        // row finds the row with the given title. Its index is kept for the click below.
        int light = row(news, R.id.title, "悉尼灯光节今晚开幕 环形码头游人如织");
        // Switching to the life tab attaches LifeFavoriteFragment, and idle lets that happen
        // before it is looked up.
        fav.findViewById(R.id.keep_life_title).performClick();
        idle();
        final LifeFavoriteFragment life = fragment(fav, LifeFavoriteFragment.class);
        Backend.waitFor(() -> list(life).getAdapter() != null && rows(life).getCount() == 2);
        row(life, R.id.title, "Box Hill 单间出租 包水电网");

        // The click passes the row's view and its position plus one for the header. The started
        // article must have _id 100001.
        list(news).performItemClick(rows(news).getView(light, null, list(news)), light + 1, 0);
        assertEquals("100001", started(fav, NewsContentActivity.class).getStringExtra("_id"));
    }

    /** Browsing history needs a login; the articles read are listed and one is deleted. */
    @Test
    public void browsingHistory() {
        MainActivity main = Account.meTab();
        main.findViewById(R.id.my_history).performClick();
        // Browsing history is also behind the login prompt.
        assertTrue(loginPrompt());

        Account.logIn("wang@example.com", "123456");
        main = Account.meTab();
        HistoryDataSource history = HistoryDataSource.getInstance(main);
        // The local history is cleared and seeded, so the list holds exactly these two articles.
        // 1749207600 is larger than 1749117600, so article 100004 carries the later timestamp.
        history.clearBrowserHistory();
        history.createNewsHistory(100004L, "今日悉尼", "新州公立学校下学期起推行手机禁令", "1749207600", "http://share.newsportal.example/content/100004");
        history.createNewsHistory(100007L, "今日墨尔本", "墨尔本冬日冲浪", "1749117600", "http://share.newsportal.example/content/100007");
        main.findViewById(R.id.my_history).performClick();
        ViewHistoryActivity seen = follow(main, ViewHistoryActivity.class);
        Account.later();
        final ViewNewsHistoryFragment news = fragment(seen, ViewNewsHistoryFragment.class);
        Backend.waitFor(() -> list(news).getAdapter() != null && rows(news).getCount() == 2);
        // Finds the row titled 墨尔本冬日冲浪 and builds its view, whose 删除 button is then clicked.
        View first = rows(news).getView(row(news, 0, "墨尔本冬日冲浪"), null, list(news));
        Account.withText(first, "删除").performClick();
        idle();
        // After the delete, both the adapter and the stored history must hold one entry.
        assertEquals(1, rows(news).getCount());
        assertEquals(1, history.getHistoryNewsList().size());
    }

    /** Content and contact are required; the feedback is sent with the device line and stored. */
    @Test
    public void sendFeedback() {
        MainActivity main = Account.meTab();
        main.findViewById(R.id.my_help).performClick();
        final ProblemReportActivity report = follow(main, ProblemReportActivity.class);
        // Only the contact is filled in, so sending must stop with the empty-content toast.
        type(report, R.id.contact_type, "wang@example.com");
        report.findViewById(R.id.publish_btn).performClick();
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());

        type(report, R.id.report_content, "视频播放时偶尔卡住。");
        report.findViewById(R.id.publish_btn).performClick();
        toast("感谢您的反馈，我们会尽快处理");
        // After a successful send, the content box is emptied.
        assertEquals("", text(report, R.id.report_content));
        // Looks up the stored feedback by its content. The contact must match, and the version
        // field must start with the device line.
        Map<String, Object> sent = Backend.start().store().find("feedback", "content", "视频播放时偶尔卡住。");
        assertEquals("wang@example.com", sent.get("contact"));
        assertTrue(String.valueOf(sent.get("version")).startsWith("设备:"));
    }

    /** Customer service needs a login; then one of the two service accounts is fetched and kept as a chat contact. */
    @Test
    public void customerServiceChat() {
        // A logged-out report page asks for a login before any service chat.
        ProblemReportActivity loggedOut = Robolectric.buildActivity(ProblemReportActivity.class).setup().get();
        loggedOut.findViewById(R.id.custom_service).performClick();
        assertTrue(loginPrompt());

        Account.logIn("wang@example.com", "123456");
        final ProblemReportActivity report = Robolectric.buildActivity(ProblemReportActivity.class).setup().get();
        report.findViewById(R.id.custom_service).performClick();
        // The contact list is stored under a key ending in the user id 10001. The test waits until
        // it holds a contact whose text contains 今日.
        Backend.waitFor(() -> report.getSharedPreferences("chat_id_list_name", 0).getString("chat_message_list_item_id&10001", "").contains("今日"));
        String contacts = report.getSharedPreferences("chat_id_list_name", 0).getString("chat_message_list_item_id&10001", "");
        // The stored JSON must name, as memberUid, the service uid that was fetched into
        // ONLINE_SERVICE_UID. contacts is the failure message, so a mismatch shows the stored
        // list.
        assertTrue(contacts, contacts.contains("\"memberUid\":\"" + ChatUtils.ONLINE_SERVICE_UID + "\""));
    }

    /** Once the service account is fetched, the chat with it opens even when the IM profile lookup fails. */
    @Test
    public void customerServiceOpensTheChat() {
        Account.logIn("wang@example.com", "123456");
        final ProblemReportActivity report = Robolectric.buildActivity(ProblemReportActivity.class).setup().get();
        report.findViewById(R.id.custom_service).performClick();
        // The chat starts only after the service account has been fetched, so the test waits for a
        // started activity.
        Backend.waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
        // The chat is opened with the fetched service uid as its identify extra.
        assertEquals(ChatUtils.ONLINE_SERVICE_UID, started(report, ChatActivity.class).getStringExtra("identify"));
    }

    /** The About page opens the company pages on the web and the local pages. */
    @Test
    public void aboutPages() {
        MainActivity main = Account.meTab();
        main.findViewById(R.id.my_about).performClick();
        MyAboutIndexActivity about = follow(main, MyAboutIndexActivity.class);
        about.findViewById(R.id.tv_us).performClick();
        // tv_us and tv_business open WebActivity with the site root and its business page.
        assertEquals("http://www.company-site.example", started(about, WebActivity.class).getStringExtra("url"));
        about.findViewById(R.id.tv_business).performClick();
        assertEquals("http://www.company-site.example/business.html", started(about, WebActivity.class).getStringExtra("url"));
        about.findViewById(R.id.tv_call).performClick();
        // Contact, join and disclaimer open local activities instead of web pages.
        follow(about, ContactUsActivity.class);
        about.findViewById(R.id.tv_join).performClick();
        follow(about, JoinUsActivity.class);
        about.findViewById(R.id.tv_disclaimer).performClick();
        DisclaimerActivity disclaimer = follow(about, DisclaimerActivity.class);
        // A disclaimer text longer than 20 characters shows that real content was loaded.
        assertTrue(text(disclaimer, R.id.disclaimerText).length() > 20);
    }

    /** The sponsor row opens the sponsor's site. */
    @Test
    public void sponsorLink() {
        MainActivity main = Account.meTab();
        main.findViewById(R.id.alibaba_cloud).performClick();
        // The sponsor row opens WebActivity, and both its url and its title extra are checked.
        Intent web = started(main, WebActivity.class);
        assertEquals("https://intl.aliyun.com/zh", web.getStringExtra("url"));
        assertEquals("阿里云-全球云存储，云服务器", web.getStringExtra("title"));
    }
}
