/*
 * Covers app-wide behaviour under Robolectric: picking a city, push messages turned into
 * notifications, the morning paper and article screens those open, and the screen-on and
 * screen-off receiver. Push tests send a broadcast with the push action and the title, content and
 * custom JSON extras, then run the main looper. They then read every notification the shadow
 * NotificationManager holds, and each notification's saved content intent shows which screen it
 * opens. tearDown undoes login and the current city after every test, and tests that edit the
 * backend store put the old value back in a finally block.
 */
package au.com.valtevio.today.jobs.newsmore;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.MorningPaperActivity;
import au.com.valtevio.today.sortlistview.CityActivity;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.BaseUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switch city, morning paper (opened from its push), push messages, screen on and off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SystemTest {
    /**
     * The one Application used to send broadcasts, read notifications and read the preferences in
     * these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Starts the backend before every test; tests that edit the store call start again to
        // reach it.
        Backend.start();
    }

    @After
    public void tearDown() {
        // Logging out after every test keeps the login from the comment-push tests out of the next
        // test. The static city id goes back to 2113 because switchCity leaves it at 2114.
        Jobs.logout();
        CityEnum.CURRENT_CITY_TID = 2113;
    }

    /** A pass-through message as the XG stand-in delivers it. */
    private List<Notification> push(String title, String custom) {
        // The title goes into both the title and content extras. The custom extra carries the JSON
        // whose action and fields decide what, if anything, gets posted.
        Intent i = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        // Setting the package limits the broadcast to this app's receivers.
        i.setPackage(app.getPackageName());
        i.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
        i.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, title);
        i.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, custom);
        app.sendBroadcast(i);
        // Idles the main looper so the receiver has run, and posted any notification, before the
        // list is read.
        shadowOf(getMainLooper()).idle();
        // Returns every notification posted so far, not only this push's, so a second push in the
        // same test sees both.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification n) {
        // The intent saved in the notification's content PendingIntent is the screen that tapping
        // the notification would open.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** The toolbar logo opens the city list; a city is kept and handed back to the home screen. */
    @Test
    public void switchCity() throws Exception {
        Jobs.welcomeConfig();
        MainActivity main = Jobs.start(MainActivity.class, Jobs.intent(MainActivity.class));
        main.findViewById(R.id.city_img_logo_layout).performClick();
        // The logo must start the city list for a result. Keeping the request gives receiveResult
        // below the intent it needs.
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), req.intent.getComponent().getClassName());

        CityActivity city = Jobs.start(CityActivity.class, req.intent);
        // tv_meb picks the city whose id is 2114. The screen must finish, return that id under
        // current, and store it in CityEnum and the preferences along with the name shown.
        city.findViewById(R.id.tv_meb).performClick();
        assertTrue(city.isFinishing());
        Intent result = shadowOf(city).getResultIntent();
        assertEquals(2114, result.getIntExtra("current", 0));
        assertEquals(2114, CityEnum.CURRENT_CITY_TID);
        assertEquals(2114, BaseUtils.getCurrentCityId(app));
        assertEquals(((TextView) city.findViewById(R.id.tv_meb)).getText().toString(), BaseUtils.getCurrentCityStr(app));
        // Hands the result to the home screen with the original request intent, as the system
        // would when the city screen closes.
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, result);
        final View home = main.getWindow().getDecorView();
        // Lets main-looper work posted up to one second ahead run before polling for the chosen
        // city's news.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Jobs.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Jobs.texts(home).contains("墨尔本咖啡节本周末开幕");
            }
        });
        Jobs.settle();
    }

    /** A morning-paper push posts a notification that opens the paper, which loads from the push's URL. */
    @Test
    public void morningPaperPush() throws Exception {
        // The test expects this combination to open the morning paper: the app's push action,
        // pushtype specialnews, pushcatetype 3 and a notificationId. The targeturl names the topic
        // the paper loads.
        JSONObject custom = new JSONObject().put("action", "com.avos.today.sydney.action").put("pushtype", "specialnews")
                .put("pushcatetype", "3").put("catid", 0).put("notificationId", "55")
                .put("targeturl", "http://push.newsportal.example/push/json/topic/detail?id=800003");
        List<Notification> posted = push("今日晨报", custom.toString());
        assertEquals(1, posted.size());
        Intent open = opens(posted.get(0));
        assertEquals(MorningPaperActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_avos_push", false));

        MorningPaperActivity paper = Jobs.start(MorningPaperActivity.class, open);
        ListView list = ((PullToRefreshListView) paper.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        Jobs.waitRows(list, 2);
        assertEquals("今日晨报", ((TextView) paper.findViewById(R.id.title)).getText().toString());
        assertTrue(Jobs.texts(Jobs.row(list, list.getHeaderViewsCount())).contains("澳洲央行宣布维持现金利率不变"));
        // Header views sit at positions below getHeaderViewsCount(). Each one is fetched from the
        // adapter and its texts are joined, so the date, temperature and section header can be
        // checked together.
        String header = "";
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            header += Jobs.texts(list.getAdapter().getView(i, null, list));
        }
        assertTrue(header, header.contains("6月6日 星期五") && header.contains("14℃-23℃") && header.contains("历史上的今天"));
    }

    /** A morning paper whose topic has no picture still shows its sections. */
    @Test
    public void morningPaperWithoutPicture() {
        java.util.Map<String, Object> paper = Backend.start().store().find("specials", "_id", "800003");
        // put returns the old pic value, which the finally block restores for later tests. An
        // empty list gives the topic no picture.
        Object pic = paper.put("pic", new java.util.ArrayList<Object>());
        try {
            MorningPaperActivity a = Jobs.start(MorningPaperActivity.class, Jobs.intent(MorningPaperActivity.class, "special_topic_id", "800003"));
            ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
            Jobs.waitRows(list, 2);
            assertEquals("今日晨报", ((TextView) a.findViewById(R.id.title)).getText().toString());
        } finally {
            paper.put("pic", pic);
        }
    }

    /** An article push opens the article, which loads from the push's URL and reports the click. */
    @Test
    public void articlePush() throws Exception {
        // pushtype detail with pushcatetype 0 must open the article screen for the news id in
        // targeturl.
        JSONObject custom = new JSONObject().put("action", "com.avos.today.sydney.action").put("pushtype", "detail")
                .put("pushcatetype", "0").put("catid", 0).put("notificationId", "77")
                .put("targeturl", "http://push.newsportal.example/push/json/news/detail?id=100004");
        Intent open = opens(push("新州手机禁令", custom.toString()).get(0));
        assertEquals("au.com.valtevio.today.activity.news.NewsContentActivity", open.getComponent().getClassName());
        // The notification id travels in the opened intent, and the article reports the click
        // under it.
        assertEquals("77", open.getStringExtra("push_notification_id"));
        android.app.Activity article = Jobs.start(au.com.valtevio.today.activity.news.NewsContentActivity.class, open);
        final TextView title = (TextView) article.findViewById(R.id.news_title);
        // Polls until the title has loaded and the store's push_clicks map holds 1 under 77, which
        // shows the click report reached the backend.
        Jobs.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().toString().contains("手机禁令")
                        && "1".equals(Backend.start().store().map("push_clicks").get("77"));
            }
        });
    }

    /** Two article pushes still on show each open their own article, not the newer one's. */
    @Test
    public void twoArticlePushesOpenTheirOwnArticles() throws Exception {
        JSONObject custom = new JSONObject().put("action", "com.avos.today.sydney.action").put("pushtype", "detail")
                .put("pushcatetype", "0").put("catid", 0).put("notificationId", "77")
                .put("targeturl", "http://push.newsportal.example/push/json/news/detail?id=100004");
        push("新州手机禁令", custom.toString());
        // Reuses the JSON object and changes only notificationId and targeturl, so the two pushes
        // differ in just those fields. The returned list holds both notifications.
        List<Notification> posted = push("悉尼轻轨延长", custom.put("notificationId", "78")
                .put("targeturl", "http://push.newsportal.example/push/json/news/detail?id=100003").toString());
        assertEquals(2, posted.size());
        for (Notification n : posted) {
            // Tells the two notifications apart by their title extra. Each must still open with
            // its own id, so the newer push must not overwrite the older one's intent.
            String id = "新州手机禁令".equals(n.extras.getString(Notification.EXTRA_TITLE)) ? "77" : "78";
            assertEquals(id, opens(n).getStringExtra("push_notification_id"));
        }
    }

    /** A reply push opens the comment's replies for a user who takes pushes, and counts an unread life reply. */
    @Test
    public void commentPush() throws Exception {
        // The reply push is handled for a logged-in user; tearDown logs out again.
        Jobs.login("0400000001", "123456");
        // A detail reply carries nid, cid, catId and fromCid. The opened intent must carry cid as
        // id, the nid, and comment_type news.
        JSONObject comment = new JSONObject().put("type", "detail").put("nid", "100004").put("cid", "700002")
                .put("catId", "0").put("fromCid", "700001");
        List<Notification> posted = push("阿丽回复了你", new JSONObject()
                .put("action", "com.avos.today.sydney.comment.action").put("comment", comment).toString());
        assertEquals(1, posted.size());
        Intent open = opens(posted.get(0));
        assertEquals(DetailCommentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("700002", open.getStringExtra("id"));
        assertEquals("100004", open.getStringExtra("nid"));
        assertEquals("news", open.getStringExtra("comment_type"));
        // The unread life reply count is kept as a string under sp_life_reply_count in
        // user_login_info, and one push makes it 1.
        assertEquals("1", app.getSharedPreferences("user_login_info", 0).getString("sp_life_reply_count", ""));
    }

    /** With reply pushes turned off nothing is posted, but the unread life reply is still counted. */
    @Test
    public void commentPushTurnedOff() throws Exception {
        Jobs.login("0400000001", "123456");
        // commit writes at once, so the receiver already sees isPush_message as false when the
        // push arrives.
        app.getSharedPreferences("user_login_info", 0).edit().putBoolean("isPush_message", false).commit();
        JSONObject comment = new JSONObject().put("type", "list").put("nid", "100004").put("cid", "700002").put("catId", "0");
        assertEquals(0, push("阿丽评论了", new JSONObject()
                .put("action", "com.avos.today.sydney.comment.action").put("comment", comment).toString()).size());
        // The notification is suppressed, but the unread count is still raised to 1.
        assertEquals("1", app.getSharedPreferences("user_login_info", 0).getString("sp_life_reply_count", ""));
    }

    /** List pushes and other apps' actions post nothing. */
    @Test
    public void pushesThatShowNothing() throws Exception {
        // A list pushtype with an empty targeturl, and an action that is not the app's own, must
        // each post no notification.
        assertEquals(0, push("新闻", new JSONObject().put("action", "com.avos.today.sydney.action").put("pushtype", "list")
                .put("pushcatetype", "0").put("catid", 0).put("targeturl", "").toString()).size());
        assertEquals(0, push("别的", new JSONObject().put("action", "com.other.action").put("pushtype", "html").toString()).size());
    }

    /** While the screen is off the receiver logs once a second; screen on stops it. */
    @Test
    public void screenOnOff() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears earlier log entries so the counts below see only this test's logging.
        ShadowLog.clear();
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Three and a half seconds of main-looper time at one line a second gives at least two
        // screen-off lines. The check asks for two or more rather than an exact count.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        int locked = count("锁屏中");
        assertTrue(locked >= 2);
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Three more seconds after screen on must add no screen-off lines, so the count must equal
        // the one taken before.
        assertEquals(locked, count("锁屏中"));
        assertTrue(count("亮屏") >= 1);
        Jobs.settle();
    }

    /**
     * Counts only messages logged under the ScreenReceiver tag that contain the text; other tags
     * are ignored.
     */
    private static int count(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ScreenReceiver")) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }
}
