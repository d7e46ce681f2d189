package au.com.valtevio.today.jobs.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.TabPageIndicator;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.ChannelActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.activity.news.VideoContentActivity;
import au.com.valtevio.today.fragment.news.NewsFragment;
import au.com.valtevio.today.fragment.news.NewsHeaderFragment;
import au.com.valtevio.today.fragment.news.ShortVideoFragment;
import au.com.valtevio.today.fragment.news.TabFragment;
import au.com.valtevio.today.fragment.news.TuCaoFragment;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.views.VitamioPlayer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab's jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ListJobsTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        News.logOut(RuntimeEnvironment.getApplication());
    }

    /** The ids of a list's rows, in order. */
    private static List<String> ids(ListAdapter rows) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            Object o = rows.getItem(i);
            ids.add(o instanceof RowsBeanInterface ? ((RowsBeanInterface) o).get_id()
                    : o instanceof VideoBean ? ((VideoBean) o).get_id() : String.valueOf(o));
        }
        return ids;
    }

    /** Waits (letting the channel's delayed first load run) until the list shows rows, and gives their ids. */
    private static List<String> rows(final ListFragment f, final int atLeast) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.getListAdapter() != null && f.getListAdapter().getCount() >= atLeast;
            }
        });
        return ids(f.getListAdapter());
    }

    /** Taps the row with the id, as the list delivers it (after its two header rows). */
    private static void tap(ListFragment f, String id) {
        ListView lv = f.getListView();
        int i = ids(f.getListAdapter()).indexOf(id);
        lv.performItemClick(null, i + lv.getHeaderViewsCount(), i);
    }

    private static Intent started(Fragment f, Class<? extends Activity> screen, String id) {
        Intent next = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("_id"));
        return next;
    }

    /** Taps a channel in the tab strip and gives the channel's fragment once it shows. */
    private static <T extends ListFragment> T channel(TabFragment tabs, int index, Class<T> c) {
        TabPageIndicator indicator = tabs.getView().findViewById(R.id.indicator);
        indicator.getmTabViews().get(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.getUserVisibleHint()) {
                return c.cast(f);
            }
        }
        throw new AssertionError("channel " + index + " not shown");
    }

    /** The headline channel: top news, then rows newest first, more on scrolling to the end; a tap opens the article. */
    @Test
    public void readHeadline() throws Exception {
        NewsHeaderFragment f = News.openHome(NewsHeaderFragment.class);
        List<String> ids = rows(f, 2);
        assertEquals("100003", ids.get(1));
        assertEquals("100004", ids.get(2));
        assertTrue(ids.toString(), !ids.contains("100013") && !ids.contains("100014"));

        ((PullToRefreshListView) f.getView().findViewById(R.id.news_head_list)).onLastItemVisible();
        ids = rows(f, ids.size() + 1);
        assertTrue(ids.toString(), ids.contains("100013"));

        tap(f, "100004");
        Intent article = started(f, NewsContentActivity.class, "100004");
        assertEquals("1491534322", article.getStringExtra("news_tab_id"));
    }

    /** Scrolling to the end before the headline list has come does nothing; the list then comes. */
    @Test
    public void scrollToEndBeforeHeadlineComes() throws Exception {
        NewsHeaderFragment f = News.openHome(NewsHeaderFragment.class);
        ((PullToRefreshListView) f.getView().findViewById(R.id.news_head_list)).onLastItemVisible();
        assertEquals("100003", rows(f, 2).get(1));
    }

    /** The invite float over the headline closes with its close button, also when its picture can't be had. */
    @Test
    @SuppressWarnings("unchecked")
    public void closeInviteFloatWithoutPicture() throws Exception {
        Map<String, Object> ip = (Map<String, Object>) Backend.start().store().map("config").get("ip_info");
        Object picture = ip.put("invite_img", "http://cdn.newsportal.example/invite/float");
        try {
            NewsHeaderFragment f = News.openHome(NewsHeaderFragment.class);
            rows(f, 2);
            View invite = f.getView().findViewById(R.id.rl_guide);
            assertEquals(View.VISIBLE, invite.getVisibility());
            f.getView().findViewById(R.id.iv_close).performClick();
            assertEquals(View.GONE, invite.getVisibility());
        } finally {
            ip.put("invite_img", picture);
        }
    }

    /** Another channel, shown when its tab is chosen: its own rows in the city; a tap opens the article. */
    @Test
    public void readChannel() throws Exception {
        TabFragment tabs = News.openHome(TabFragment.class);
        NewsFragment f = channel(tabs, 1, NewsFragment.class);
        List<String> ids = rows(f, 2);
        assertTrue(ids.toString(), ids.contains("100004") && ids.contains("100018") && !ids.contains("100014"));
        tap(f, "100018");
        assertEquals("2008", started(f, NewsContentActivity.class, "100018").getStringExtra("news_tab_id"));
    }

    /** A scroll to the end before the channel's first rows arrive loads nothing more; the rows then show. */
    @Test
    public void loadMoreBeforeFirstRows() throws Exception {
        TabFragment tabs = News.openHome(TabFragment.class);
        NewsFragment f = channel(tabs, 1, NewsFragment.class);
        ((PullToRefreshListView) f.getView().findViewById(R.id.news_head_list)).onLastItemVisible();
        assertTrue(rows(f, 2).contains("100018"));
    }

    /** Switch to a channel with a sub-channel, then to the sub-channel: the list shows only its rows. */
    @Test
    public void switchSubChannel() throws Exception {
        TabFragment tabs = News.openHome(TabFragment.class);
        Backend.refuseCleartext(); // the lists' requests carry the session, the device id and the location
        NewsFragment f = channel(tabs, 5, NewsFragment.class);
        assertTrue(rows(f, 2).contains("100010"));
        ViewGroup strip = tabs.getView().findViewById(R.id.sub_channel_title);
        assertEquals(View.VISIBLE, strip.getVisibility());
        View sub = strip.getChildAt(0);
        assertEquals("地产观点", ((TextView) sub.findViewById(R.id.category_subtitle)).getText().toString());
        sub.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ids(f.getListAdapter()).contains("100010");
            }
        });
        assertTrue(ids(f.getListAdapter()).contains("100011"));
    }

    /** Customise channels: add one in the channel screen; the server keeps the choice and the tabs show it. */
    @Test
    public void customiseChannels() throws Exception {
        TabFragment tabs = News.openHome(TabFragment.class);
        List<NewsNaviBean> mine = new ArrayList<NewsNaviBean>(MainActivity.naviBeanList);
        List<NewsNaviBean> others = new ArrayList<NewsNaviBean>(MainActivity.naviRecomBeanList);
        try {
            customise(tabs);
        } finally { // the channel choice is shared by the later tests: put it back
            News.post("/nav/nav_made/", "sbID", BaseUtils.getImei(RuntimeEnvironment.getApplication()), "user_made", "");
            MainActivity.naviBeanList = mine;
            MainActivity.naviRecomBeanList = others;
        }
    }

    private static void customise(TabFragment tabs) throws Exception {
        tabs.getView().findViewById(R.id.add_channel_layout).performClick();
        Intent open = shadowOf(tabs.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(ChannelActivity.class.getName(), open.getComponent().getClassName());

        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, open).setup().get();
        android.widget.GridView other = findGrids(channels.getWindow().getDecorView()).get(1);
        int edu = -1;
        for (int i = 0; i < other.getAdapter().getCount(); i++) {
            if (texts(other.getAdapter().getView(i, null, other)).contains("教育")) {
                edu = i;
            }
        }
        other.performItemClick(null, edu, edu);
        channels.findViewById(R.id.publish_btn).performClick();
        Intent result = shadowOf(channels).getResultIntent();
        assertTrue(result.getStringExtra("my_channel_list_tid"), result.getStringExtra("my_channel_list_tid").contains("2024"));
        assertTrue(channels.getSharedPreferences("home_news_navigation_bar", 0).getString("news_navigation_channel", "").contains("教育"));

        Backend.refuseCleartext(); // the saved choice goes with the session and the device id only over TLS
        shadowOf(tabs.getActivity()).receiveResult(open, Activity.RESULT_OK, result);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray mine = News.post("/config/getNav/", "sbID", BaseUtils.getImei(RuntimeEnvironment.getApplication()))
                        .getJSONObject("data").getJSONArray("info");
                return mine.toString().contains("\"2024\"");
            }
        });
        assertTrue(texts(tabs.getView().findViewById(R.id.indicator)).contains("[教育]"));
    }

    /** The texts a view shows, each in brackets. */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return "[" + ((TextView) v).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static List<android.widget.GridView> findGrids(View v) {
        List<android.widget.GridView> out = new ArrayList<android.widget.GridView>();
        if (v instanceof android.widget.GridView) {
            out.add((android.widget.GridView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(findGrids(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Short videos play in the list; liking needs a login, then is counted; 详情 opens the video screen. */
    @Test
    public void shortVideos() throws Exception {
        TabFragment tabs = News.openHome(TabFragment.class);
        ShortVideoFragment f = channel(tabs, 2, ShortVideoFragment.class);
        assertEquals("[100007, 100013]", rows(f, 2).toString());
        View player = f.getListAdapter().getView(0, null, f.getListView());
        player.findViewById(R.id.video_like).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);

        News.logIn(RuntimeEnvironment.getApplication(), "0400000001", "123456");
        player.findViewById(R.id.video_like).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "喜欢成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        player.findViewById(R.id.video_detail).performClick();
        started(f, VideoContentActivity.class, "100007");
    }

    /** A new video posted, then the channel refreshed while scrolled down: the first row plays the new video. */
    @Test
    public void shortVideosRefreshed() throws Exception {
        TabFragment tabs = News.openHome(TabFragment.class);
        ShortVideoFragment f = channel(tabs, 2, ShortVideoFragment.class);
        rows(f, 2);
        List<Map<String, Object>> news = Backend.start().store().list("news");
        Map<String, Object> video = new HashMap<String, Object>(Backend.start().store().find("news", "_id", "100013"));
        video.put("_id", "100099");
        video.put("posttime", String.valueOf(Store.now()));
        news.add(video);
        try {
            f.getListView().setSelection(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            f.refreshData();
            assertEquals("[100099, 100007, 100013]", rows(f, 3).toString());
            assertEquals("100099", ((VitamioPlayer) f.getListAdapter().getView(0, null, f.getListView())).get_iid());
        } finally {
            news.remove(video);
        }
    }

    /** The food channel: a user's post opens the post screen, an article the article screen. */
    @Test
    public void foodChannel() throws Exception {
        TabFragment tabs = News.openHome(TabFragment.class);
        TuCaoFragment f = channel(tabs, 7, TuCaoFragment.class);
        List<String> ids = rows(f, 3);
        assertEquals("[100019, 100015, 100016]", ids.toString());
        tap(f, "100019");
        started(f, TucaoContentActivity.class, "100019");
        tap(f, "100015");
        started(f, NewsContentActivity.class, "100015");
    }

    /** A headline row's view, reused for the next row, shows that row's source and no headline mark. */
    @Test
    public void foodRowReused() throws Exception {
        TabFragment tabs = News.openHome(TabFragment.class);
        TuCaoFragment f = channel(tabs, 7, TuCaoFragment.class);
        List<String> ids = rows(f, 3);
        View row = f.getListAdapter().getView(ids.indexOf("100015"), null, f.getListView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.news_item_headline).getVisibility());
        row = f.getListAdapter().getView(ids.indexOf("100016"), row, f.getListView());
        assertEquals(View.GONE, row.findViewById(R.id.news_item_headline).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.news_item_source).getVisibility());
    }

    /** A picture row's like counts once (the server keeps it, a pull shows it); its share opens the share board. */
    @Test
    public void actOnRow() throws Exception {
        NewsHeaderFragment f = News.openHome(NewsHeaderFragment.class);
        int at = rows(f, 2).indexOf("100006");
        View row = f.getListAdapter().getView(at, null, f.getListView());
        final TextView count = row.findViewById(R.id.tv_like_num);
        assertEquals("136", count.getText().toString());
        Backend.refuseCleartext(); // the like goes with the device id only over TLS
        row.findViewById(R.id.iv_like).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "137".equals(count.getText().toString());
            }
        });
        ((PullToRefreshListView) f.getView().findViewById(R.id.news_head_list)).setRefreshing(true);
        Backend.waitFor(() -> "137".equals(((TextView) f.getListAdapter().getView(at, null, f.getListView())
                .findViewById(R.id.tv_like_num)).getText().toString()));
        row.findViewById(R.id.iv_share).performClick();
        assertEquals("微信朋友圈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
    }
}
