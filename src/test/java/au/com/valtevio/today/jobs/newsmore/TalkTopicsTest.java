package au.com.valtevio.today.jobs.newsmore;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.TabPageIndicator;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.news.AllTopicActivity2;
import au.com.valtevio.today.activity.news.MyTopicActivity;
import au.com.valtevio.today.activity.news.SeachTopicActivity;
import au.com.valtevio.today.activity.news.TopicDetailActivity;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.fragment.news.NewsTopicFragment2;
import au.com.valtevio.today.fragment.topic.TopicCommentFragment;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.views.SearchEditText;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topic detail, all topics, search topics, my followed topics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TalkTopicsTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Jobs.logout();
    }

    private static ListView list(android.app.Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static void assertOpensTopic(android.app.Activity a, String id) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("_id"));
    }

    /** The topic's title, counts and keyword chips; 关注 asks a logged-out user to log in, then follows; again unfollows. */
    @Test
    public void topicDetail() {
        Backend.refuseCleartext(); // the detail and the follow carry the session and the device id
        final TopicDetailActivity a = Jobs.start(TopicDetailActivity.class, Jobs.intent(TopicDetailActivity.class,
                "_id", "100022", "news_position_flag", "0", "news_tab_id", "6502"));
        final TextView title = (TextView) a.findViewById(R.id.title);
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().length() > 0;
            }
        });
        assertEquals("悉尼房价还会涨吗？", title.getText().toString());
        assertTrue(Jobs.texts(a.findViewById(R.id.tagli)).contains("地产"));
        final TextView follow = (TextView) a.findViewById(R.id.addattention);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);

        Jobs.login("0400000002", "abcdef");
        follow.performClick();
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follow.getText().toString().equals("已关注");
            }
        });
        follow.performClick();
        Jobs.waitFor(() -> follow.getText().toString().equals("+关注"));
    }

    /** Turned after its tabs show, the topic screen comes back with its title (its news tab rebuilt empty). */
    @Test
    public void topicDetailTurned() {
        org.robolectric.android.controller.ActivityController<TopicDetailActivity> c =
                org.robolectric.Robolectric.buildActivity(TopicDetailActivity.class, Jobs.intent(TopicDetailActivity.class,
                        "_id", "100022", "news_position_flag", "0", "news_tab_id", "6502")).setup();
        Jobs.waitFor(() -> ((TextView) c.get().findViewById(R.id.title)).getText().length() > 0);
        c.recreate();
        Jobs.waitFor(() -> ((TextView) c.get().findViewById(R.id.title)).getText().length() > 0);
        assertEquals("悉尼房价还会涨吗？", ((TextView) c.get().findViewById(R.id.title)).getText().toString());
    }

    /** Following a topic adds one to its follower count; unfollowing takes it off again. */
    @Test
    public void topicFollowCount() {
        Jobs.login("0400000002", "abcdef");
        TopicDetailActivity a = Jobs.start(TopicDetailActivity.class, Jobs.intent(TopicDetailActivity.class,
                "_id", "100022", "news_position_flag", "0", "news_tab_id", "6502"));
        final TextView count = (TextView) a.findViewById(R.id.attention);
        final TextView follow = (TextView) a.findViewById(R.id.addattention);
        Jobs.waitFor(() -> count.getText().length() > 0); // the layout shows "+关注" before the topic has come
        assertEquals("+关注", follow.getText().toString());
        assertEquals("1关注", count.getText().toString());
        follow.performClick();
        Jobs.waitFor(() -> follow.getText().toString().equals("已关注"));
        assertEquals("2关注", count.getText().toString());
        follow.performClick();
        Jobs.waitFor(() -> follow.getText().toString().equals("+关注"));
        assertEquals("1关注", count.getText().toString());
    }

    /** A tab per topic category (as the server lists them), each listing its topics; a topic opens; the search opens. */
    @Test
    public void allTopics() throws Exception {
        String json = OkHttpUtils.getInstance().newCall(new okhttp3.Request.Builder()
                .url("http://app.newsportal.example/news/rowslist/?classify=1509604812&typeid=0").build()).execute().body().string();
        List<NewsNaviBean> nav = new Gson().fromJson(new JSONObject(json).getJSONObject("data").getJSONArray("gambit").toString(),
                new TypeToken<ArrayList<NewsNaviBean>>() { }.getType());
        Intent i = Jobs.intent(AllTopicActivity2.class, "position", "");
        i.putExtra("list", (Serializable) nav);
        Backend.refuseCleartext(); // the topic lists' requests carry the session and the device id
        AllTopicActivity2 a = Jobs.start(AllTopicActivity2.class, i);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ListView topics = list(a, R.id.news_head_list);
        Jobs.waitRows(topics, 2);
        String shown = Jobs.texts(topics);
        assertTrue(shown, shown.contains("你支持学校禁用手机吗？") && shown.contains("你最喜欢悉尼哪个海滩？"));
        TextView last = (TextView) ((TabPageIndicator) a.findViewById(R.id.indicator)).getmTabViews().get(1);
        assertEquals("地产话题", last.getText().toString());
        assertEquals(View.VISIBLE, last.getVisibility());
        a.findViewById(R.id.title).performClick();
        assertEquals(SeachTopicActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opened on a named category, the screen shows it once; a tab the user picks then stays after the screen resumes. */
    @Test
    public void allTopicsKeepsChosenTab() throws Exception {
        String json = OkHttpUtils.getInstance().newCall(new okhttp3.Request.Builder()
                .url("http://app.newsportal.example/news/rowslist/?classify=1509604812&typeid=0").build()).execute().body().string();
        List<NewsNaviBean> nav = new Gson().fromJson(new JSONObject(json).getJSONObject("data").getJSONArray("gambit").toString(),
                new TypeToken<ArrayList<NewsNaviBean>>() { }.getType());
        Intent i = Jobs.intent(AllTopicActivity2.class, "position", "地产话题");
        i.putExtra("list", (Serializable) nav);
        org.robolectric.android.controller.ActivityController<AllTopicActivity2> c =
                org.robolectric.Robolectric.buildActivity(AllTopicActivity2.class, i).setup();
        AllTopicActivity2 a = c.get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, a.getPage());
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(0);
        c.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, a.getPage());
    }

    /** An empty keyword searches nothing; a keyword lists the topics that hold it, which open. */
    @Test
    public void searchTopics() {
        SeachTopicActivity a = Jobs.start(SeachTopicActivity.class, Jobs.intent(SeachTopicActivity.class));
        final ListView list = list(a, R.id.news_head_list);
        SearchEditText edit = (SearchEditText) a.findViewById(R.id.title);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, Jobs.rows(list));
        Backend.refuseCleartext(); // the search carries the session and the device id
        edit.setText("悉尼");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.waitRows(list, 2);
        assertTrue(Jobs.texts(Jobs.row(list, list.getHeaderViewsCount())).contains("悉尼房价还会涨吗？"));
        list.performItemClick(null, 2, 0);
        assertOpensTopic(a, "100022");
    }

    /** A row tapped while a pull from the top is being answered opens the topic it shows; a topic posted meanwhile comes first. */
    @Test
    public void searchTopicsAgain() {
        SeachTopicActivity a = Jobs.start(SeachTopicActivity.class, Jobs.intent(SeachTopicActivity.class));
        final ListView list = list(a, R.id.news_head_list);
        Backend.refuseCleartext(); // the search carries the session and the device id
        SearchEditText edit = (SearchEditText) a.findViewById(R.id.title);
        edit.setText("悉尼");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.waitRows(list, 2);
        Store store = Backend.start().store();
        Map<String, Object> topic = new HashMap<String, Object>(store.find("news", "_id", "100022"));
        topic.put("_id", store.nextId("news"));
        store.list("news").add(topic);
        try {
            ((PullToRefreshListView) a.findViewById(R.id.news_head_list)).setRefreshing(true);
            Backend.awaitCallbacks();
            list.performItemClick(null, 2, 0);
            assertOpensTopic(a, "100022");
            Jobs.waitRows(list, 3);
        } finally {
            store.list("news").remove(topic);
        }
    }

    /** The user's followed topics, the last followed first; a tap opens one. Logged out, the list can't load. */
    @Test
    public void myTopics() {
        MyTopicActivity out = Jobs.start(MyTopicActivity.class, Jobs.intent(MyTopicActivity.class));
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("读取新闻，网络信号不佳！", ShadowToast.getTextOfLatestToast());

        Jobs.login("0400000001", "123456");
        MyTopicActivity a = Jobs.start(MyTopicActivity.class, Jobs.intent(MyTopicActivity.class));
        ListView list = list(a, R.id.pull_refresh_list);
        Jobs.waitRows(list, 2);
        assertTrue(Jobs.texts(Jobs.row(list, list.getHeaderViewsCount())).contains("你支持学校禁用手机吗？"));
        list.performItemClick(null, 2, 0);
        assertOpensTopic(a, "100022");
    }

    /** A topic category's list, pulled down: its rows show, and the headline slider above them is filled from the
     * answer's headlines (none here, so it is hidden). */
    @Test
    public void topicCategoryList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final NewsTopicFragment2 topics = new NewsTopicFragment2();
        topics.setId(true, "社会话题", "1509604812", "6501");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topics).commitNow();
        ((PullToRefreshListView) topics.getView().findViewById(R.id.news_head_list)).setRefreshing(true);
        Jobs.waitFor(() -> topics.getListAdapter() != null && topics.getListAdapter().getCount() > 0);
        assertEquals(View.GONE, topics.getView().findViewById(R.id.sliderHead).getVisibility());
    }

    /** After the comment box was opened from the icon and closed, a reply from a comment's row goes under that comment. */
    @Test
    public void topicReplyAfterTheIconBox() {
        Store store = Backend.start().store();
        Map<String, Object> comment = topicComment(store);
        try {
            Jobs.login("0400000002", "abcdef");
            TopicCommentFragment f = topicTalk();
            ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.freshlist)).getRefreshableView();
            Jobs.waitRows(list, 1);
            f.getView().findViewById(R.id.iv_icon).performClick();
            f.replypopupWindow.getContentView().findViewById(R.id.cancel_button).performClick();
            Jobs.row(list, list.getHeaderViewsCount()).findViewById(R.id.tv_comment_reply).performClick();
            ((EditText) f.replypopupWindow.getContentView().findViewById(R.id.content_edittext)).setText("房价还得看利率。");
            f.replypopupWindow.getContentView().findViewById(R.id.send_button).performClick();
            Jobs.waitFor(() -> store.find("comments", "subject", "房价还得看利率。") != null);
            Map<String, Object> reply = store.find("comments", "subject", "房价还得看利率。");
            assertEquals(comment.get("_id"), String.valueOf(reply.get("pid")));
        } finally {
            store.list("comments").remove(comment);
        }
    }

    /** Pulled down, a topic's comments keep showing their rows until the main thread takes the new page. */
    @Test
    public void topicCommentsRefresh() {
        Store store = Backend.start().store();
        List<Map<String, Object>> added = Arrays.asList(topicComment(store), topicComment(store));
        try {
            Jobs.refreshKeepsShownRows((PullToRefreshListView) topicTalk().getView().findViewById(R.id.freshlist), 2);
        } finally {
            store.list("comments").removeAll(added);
        }
    }

    /** Adds a copy of comment 700901, under a new id, to topic 100022's talk; the test removes it again. */
    private static Map<String, Object> topicComment(Store store) {
        Map<String, Object> comment = new HashMap<String, Object>(store.find("comments", "_id", "700901"));
        comment.put("_id", store.nextId("comments"));
        comment.put("nid", "100022");
        store.list("comments").add(comment);
        return comment;
    }

    /** The talk tab of topic 100022, opened from the topic's screen. */
    private static TopicCommentFragment topicTalk() {
        TopicDetailActivity a = Jobs.start(TopicDetailActivity.class, Jobs.intent(TopicDetailActivity.class,
                "_id", "100022", "news_position_flag", "0", "news_tab_id", "6502"));
        final TopicCommentFragment[] talk = new TopicCommentFragment[1];
        Jobs.waitFor(() -> {
            for (android.support.v4.app.Fragment g : a.getSupportFragmentManager().getFragments()) {
                if (g instanceof TopicCommentFragment && g.getView() != null) {
                    talk[0] = (TopicCommentFragment) g;
                }
            }
            return talk[0] != null;
        });
        return talk[0];
    }
}
