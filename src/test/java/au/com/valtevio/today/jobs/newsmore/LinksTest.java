/*
 * Robolectric tests follow links into the app against the Backend test server. They cover a
 * channel list opened by tab id and in-app link paths that NewsUtils.openGuideNews routes to the
 * screen each path names. They also cover a WebActivity page whose JavaScript bridge, reached
 * through the WebView shadow and reflection, passes login state to the page. Tests that change
 * shared state, the backend store or MainActivity.tabTypeJson, undo it in a finally block or in
 * tearDown, so later tests see only the seed data.
 */
package au.com.valtevio.today.jobs.newsmore;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.news.NewsListActivity;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tab list from a guide link, web pages and H5 activities, following an in-app link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LinksTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Jobs.logout();
        // inAppLinks loads the tab-type data into this static field, and resetting it keeps that
        // data out of later tests.
        MainActivity.tabTypeJson = new JSONObject();
    }

    /** The channel's rows with its sub-channel's, newest first; a row opens; without a tab id the list can't open. */
    @Test
    public void tabList() {
        NewsListActivity a = Jobs.start(NewsListActivity.class, Jobs.intent(NewsListActivity.class, "tabid", "2175", "tabname", "地产"));
        // Runs the main looper for 300 ms so that work the screen posted at start runs before the
        // rows are waited for.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_listview)).getRefreshableView();
        Jobs.waitRows(list, 2);
        assertEquals("地产", ((TextView) a.findViewById(R.id.head_title)).getText().toString());
        String shown = Jobs.texts(list);
        assertTrue(shown, shown.contains("悉尼房价季度报告：内西区涨幅居前") && shown.contains("专家观点：明年房贷利率怎么走"));
        // Position 2 counts header rows, and in the newest-first order it is expected to open
        // article 100010.
        list.performItemClick(null, 2, 0);
        assertEquals("100010", shadowOf(a).getNextStartedActivity().getStringExtra("_id"));

        // Started with no extras at all, the screen must refuse to open and show the toast
        // asserted below.
        Jobs.start(NewsListActivity.class, Jobs.intent(NewsListActivity.class));
        assertEquals("频道打开失败", ShadowToast.getTextOfLatestToast());
    }

    /** Pulled down, a row shown still opens its own article until the main thread takes the new page. */
    @Test
    public void tabListRefresh() {
        NewsListActivity a = Jobs.start(NewsListActivity.class, Jobs.intent(NewsListActivity.class, "tabid", "2175", "tabname", "地产"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_listview);
        final ListView list = pull.getRefreshableView();
        Jobs.waitRows(list, 2);
        // The backend serves from this store, so a record added here is what the refresh will
        // fetch.
        stubserver.Store store = Backend.start().store();
        // A copy of a seeded article gets a fresh id, a new title and the current time, so it
        // sorts above every row already shown.
        java.util.Map<String, Object> news = new java.util.LinkedHashMap<>(store.find("news", "_id", "100010"));
        news.put("_id", store.nextId("news"));
        news.put("title", "悉尼新房开盘");
        news.put("posttime", String.valueOf(stubserver.Store.now())); // newer than every row shown
        store.list("news").add(news);
        try {
            // After the refresh's callbacks have run, the list must still hold the old page, so
            // position 2 still opens article 100010.
            pull.setRefreshing(true);
            Backend.awaitCallbacks();
            list.performItemClick(null, 2, 0);
            assertEquals("100010", shadowOf(a).getNextStartedActivity().getStringExtra("_id"));
            // The added title shows only once the main thread takes the new page.
            Jobs.waitFor(() -> Jobs.texts(list).contains("悉尼新房开盘"));
        } finally {
            // Removed even when an assertion fails; otherwise the extra article would stay in the
            // store for other tests.
            store.list("news").remove(news);
        }
    }

    /** Links open the channel list, the article, the topic, the life board or item by their path; the invite page wants a login. */
    @Test
    public void inAppLinks() throws Exception {
        // Fetches the tab-type configuration from the backend and stores it where openGuideNews
        // finds a channel path's tab id and name.
        String tabs = OkHttpUtils.getInstance().newCall(new okhttp3.Request.Builder()
                .url("http://cdn.newsportal.example/config/appInfo/tabType.json").build()).execute().body().string();
        MainActivity.tabTypeJson = new JSONObject(tabs);
        // A bare activity hosts the starts, and each getNextStartedActivity call takes the next
        // intent it started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // A channel path resolves to the list screen, with the tab id and tab name taken from that
        // configuration.
        NewsUtils.openGuideNews(host, "http://www.newsportal.example/au-news");
        Intent channel = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("2008", channel.getStringExtra("tabid"));
        assertEquals("澳洲", channel.getStringExtra("tabname"));

        // A content path passes its trailing number to the article screen as _id.
        NewsUtils.openGuideNews(host, "http://sydney.newsportal.example/content/100004");
        assertEquals("100004", shadowOf(host).getNextStartedActivity().getStringExtra("_id"));

        NewsUtils.openGuideNews(host, "http://www.newsportal.example/topic/800001");
        assertEquals("800001", shadowOf(host).getNextStartedActivity().getStringExtra("special_topic_id"));

        // The life path routes to the rent board and the item path to the content screen; only the
        // ends of the class names are checked.
        NewsUtils.openGuideNews(host, "http://www.newsportal.example/life/rent");
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("HouseRentActivity"));

        NewsUtils.openGuideNews(host, "http://www.newsportal.example/rent/500001");
        Intent item = shadowOf(host).getNextStartedActivity();
        assertTrue(item.getComponent().getClassName().endsWith("LifeContentActivity"));

        // The invite page needs a session: while logged out, nothing starts and the login dialog
        // shows instead.
        NewsUtils.openGuideNews(host, "http://www.newsportal.example/users/invite");
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);
    }

    /** An H5 activity page gets the session in its URL; the page's login call logs in and reloads it with the token. */
    @Test
    public void h5Activity() throws Exception {
        String page = "http://www.newsportal.example/active/summer";
        // Only create() runs at first, so the URL loaded at creation can be checked before start
        // and resume.
        org.robolectric.android.controller.ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class,
                Jobs.intent(WebActivity.class, "url", page, "title", "夏日活动", "_id", "0")).create();
        WebActivity a = c.get();
        WebView web = (WebView) a.findViewById(R.id.webView);
        // With nobody logged in, the session values in the query are empty.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(page + "?token=&uid="));
        c.start().resume();
        // Resuming loads a javascript URL that calls beforeShare, and it replaces the page URL as
        // the last loaded one.
        assertEquals("javascript:beforeShare('android')", shadowOf(web).getLastLoadedUrl());
        assertEquals("夏日活动", ((TextView) a.findViewById(R.id.head_title)).getText().toString());

        // The bridge's class is not referenced in this test, so its methods are looked up and
        // called by reflection.
        Object bridge = shadowOf(web).getJavascriptInterface("SydneyToday");
        bridge.getClass().getMethod("login").invoke(bridge);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        Jobs.login("0400000001", "123456");
        // Handing RESULT_OK back for the login intent makes the screen reload the page with the
        // token, uid and nickname of the user who just logged in.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent());
        String reloaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(reloaded, reloaded.startsWith(page + "?token=" + LoginUser.TOKEN + "&uid=10001&nickname=悉尼小王"));

        Method getToken = bridge.getClass().getMethod("getToken");
        // getToken answers according to the page last started: the reloaded page on the site gets
        // the token, while a page on another host gets null.
        shadowOf(web).getWebViewClient().onPageStarted(web, reloaded, null);
        assertEquals(LoginUser.TOKEN, getToken.invoke(bridge));
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/page", null);
        assertNull(getToken.invoke(bridge));
        // A shareSummary call from the other host's page must leave the private title field as the
        // intent set it; the field is read here by reflection.
        bridge.getClass().getMethod("shareSummary", String.class).invoke(bridge, "{\"title\":\"别处的标题\"}");
        java.lang.reflect.Field title = WebActivity.class.getDeclaredField("title");
        title.setAccessible(true);
        assertEquals("夏日活动", title.get(a)); // a page elsewhere sets no share content
    }

    /** The page's h5 token is made from the same time the bridge then gives as its creation time. */
    @Test
    public void h5TokenCreated() throws Exception {
        // Logs in first so the bridge has a user to build the h5 token from.
        Jobs.login("0400000001", "123456");
        String page = "http://www.newsportal.example/active/summer";
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                Jobs.intent(WebActivity.class, "url", page, "title", "夏日活动", "_id", "0")).setup().get();
        WebView web = (WebView) a.findViewById(R.id.webView);
        // The page is started on the site's own host, the same host that gets the token in
        // h5Activity.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        Object bridge = shadowOf(web).getJavascriptInterface("SydneyToday");
        String h5token = (String) bridge.getClass().getMethod("getH5token").invoke(bridge);
        String created = (String) bridge.getClass().getMethod("getCreated").invoke(bridge);
        // weights is a static field, so it is read with a null target.
        java.lang.reflect.Field weights = WebActivity.class.getDeclaredField("weights");
        weights.setAccessible(true);
        // The MD5 of weights, uid, the bridge's created value, mobile and code, joined in that
        // order, must equal the h5 token, which ties both values to the same time.
        assertEquals(BaseUtils.getMD5(weights.get(null) + LoginUser.LOGIN_USER_BEAN.getUid() + created
                + LoginUser.LOGIN_USER_BEAN.getMobile() + LoginUser.LOGIN_USER_BEAN.getCode()), h5token);
    }
}
