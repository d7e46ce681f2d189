/*
 * Robolectric tests drive the article screen, checking what it shows against answers fetched from
 * the backend during the test. setUp calls Backend.start() before each test and tearDown logs out
 * through News.logOut. Each test opens an article with News.openArticle, acts on its views,
 * popups, dialogs and page script interface, then reads views, toasts, clipboard, preferences or
 * started intents. Expected counts such as likes and comment numbers are read from News.post
 * responses at run time rather than written into the tests, so they follow whatever the backend
 * holds. Waiting helpers wrap Backend.waitFor around a condition on a toast or a view's text.
 */
package au.com.valtevio.today.jobs.news;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.ImageActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.views.MyListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article screen's jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ArticleJobsTest {
    /**
     * The application context is shared by login, popup lookup, clipboard and preference reads in
     * every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        News.logOut(app);
    }

    private static ListAdapter comments(NewsContentActivity a) {
        return ((MyListView) a.findViewById(R.id.comment_list)).getAdapter();
    }

    /** A comment row as the list shows it. */
    private static View commentRow(NewsContentActivity a, int position) {
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition; for example position 3 with row 2 first visible is child 1. A
        // row that is not laid out gives null.
        MyListView list = a.findViewById(R.id.comment_list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void toast(final String text) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares as text.equals, so the check stays false while no toast has been shown
                // yet.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Fills the popup's text field and taps send without waiting; callers wait for the toast or
     * list change they expect.
     */
    private static void send(CommentPopupWindow popup, String text) {
        ((EditText) popup.getContentView().findViewById(R.id.content_edittext)).setText(text);
        popup.getContentView().findViewById(R.id.send_button).performClick();
    }

    /** The article, its body in the page template, related/hot lists and its top comments. */
    @Test
    public void readArticle() throws Exception {
        NewsContentActivity a = News.openArticle("100004");
        assertEquals("新州公立学校下学期起推行手机禁令", News.text(a, R.id.news_title));
        // The article body is read from the last data given to loadDataWithBaseURL, that is, the
        // filled page template.
        String page = shadowOf((WebView) a.findViewById(R.id.news_body)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("禁止使用手机"));
        StringBuilder subjects = new StringBuilder();
        // Subjects of every comment item are joined so both expected comments can be found
        // whatever their order.
        for (int i = 0; i < comments(a).getCount(); i++) {
            subjects.append(((CommentBean) comments(a).getItem(i)).getSubject());
        }
        assertTrue(subjects.toString(), subjects.indexOf("早该这样了") >= 0 && subjects.indexOf("手机交给老师保管就好") >= 0);
        String count = News.post("/news/detail/", "id", "100004").getJSONObject("data").getJSONObject("info").getString("comm_nums");
        // The count label is the server's comm_nums followed by "评论".
        assertEquals(count + "评论", News.text(a, R.id.tv_comment_count));
        assertTrue(((MyListView) a.findViewById(R.id.hot_list)).getAdapter().getCount() > 1);
    }

    /** Like, then dislike instead; the counts shown and the vote the server keeps. */
    @Test
    public void likeThenDislike() throws Exception {
        final NewsContentActivity a = News.openArticle("100005");
        JSONObject before = News.post("/news/detail/", "id", "100005").getJSONObject("data").getJSONObject("info");
        int likes = before.getInt("biglike");
        int dislikes = before.getInt("dislike");
        // The like and dislike counts are read from the server before voting; for example biglike
        // 12 should show "12人喜欢" before the tap and "13人喜欢" after it.
        assertEquals(likes + "人喜欢", News.text(a, R.id.tv_like));
        a.findViewById(R.id.rl_like).performClick();
        waitText(a, R.id.tv_like, (likes + 1) + "人喜欢");
        a.findViewById(R.id.rl_did_like).performClick();
        waitText(a, R.id.tv_did_like, (dislikes + 1) + "人不喜欢");
        JSONObject info = News.post("/news/detail/", "id", "100005").getJSONObject("data").getJSONObject("info");
        // After disliking, the server's like count is back to its starting value while dislikes
        // are one higher (12 and 4 if the counts started at 12 and 3), so a dislike replaces the
        // earlier like.
        assertEquals(likes, info.getInt("biglike"));
        assertEquals(dislikes + 1, info.getInt("dislike"));
    }

    private static void waitText(NewsContentActivity a, int id, String text) {
        waitText((TextView) a.findViewById(id), text);
    }

    /**
     * Waits until the view's text equals the expected string exactly.
     */
    private static void waitText(final TextView view, final String text) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        });
    }

    private PopupWindow settings(NewsContentActivity a) {
        // Tapping the comment button opens the settings popup; each call taps again and returns
        // the newest popup.
        a.findViewById(R.id.comment).performClick();
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Favourite from the settings popup: logged out it asks to log in; logged in the server keeps it. */
    @Test
    public void favourite() throws Exception {
        NewsContentActivity a = News.openArticle("100010");
        // ssv_pic_switch1 in the settings popup is the favourite switch; logged out it only brings
        // up the login prompt.
        settings(a).getContentView().findViewById(R.id.ssv_pic_switch1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);

        News.logIn(app, "0400000001", "123456");
        settings(a).getContentView().findViewById(R.id.ssv_pic_switch1).performClick();
        toast("收藏成功");
        assertTrue(a.findViewById(R.id.function_collection).isSelected());
        // The server reports iskeep as "1" only when the request carries the logged-in token.
        assertEquals("1", News.post("/news/detail/", "id", "100010", "token", LoginUser.TOKEN)
                .getJSONObject("data").getJSONObject("info").getString("iskeep"));
        settings(a).getContentView().findViewById(R.id.ssv_pic_switch1).performClick();
        toast("取消收藏");
        assertFalse(a.findViewById(R.id.function_collection).isSelected());
    }

    /** Write a comment: empty text is refused; sent, it joins the list and the server keeps it. */
    @Test
    public void comment() throws Exception {
        News.logIn(app, "0400000001", "123456");
        final NewsContentActivity a = News.openArticle("100008");
        // The count is taken before sending so the wait can look for exactly one more comment.
        final int before = comments(a).getCount();
        a.findViewById(R.id.ll_content).performClick();
        send(a.popupWindow, "");
        // An empty comment is refused without waiting, so the latest toast is read directly.
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        send(a.popupWindow, "游客多了，生意也好了。");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments(a).getCount() == before + 1;
            }
        });
        // Once a comment is listed, the no-comments notice is gone.
        assertEquals(View.GONE, a.findViewById(R.id.no_comm_notice).getVisibility());
        assertTrue(News.post("/comment/commlistpage/", "nid", "100008", "page", "1").toString().contains("游客多了，生意也好了。"));
    }

    /** Reply to a comment from its row: logged out it asks to log in; logged in the reply is shown under it. */
    @Test
    public void replyToComment() throws Exception {
        NewsContentActivity a = News.openArticle("100004");
        commentRow(a, 0).findViewById(R.id.tv_comment_reply).performClick();
        send(a.replypopupWindow, "我也这么想");
        // Logged out, the reply is not sent; pressing send brings up the login prompt.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);

        News.logIn(app, "0400000001", "123456");
        // The same reply popup is reused after login, so the text is sent again from it.
        send(a.replypopupWindow, "我也这么想");
        toast("评论成功！");
        CommentBean first = (CommentBean) comments(a).getItem(0);
        assertEquals("我也这么想", first.getChlids().get(0).getSubject());
        JSONArray replies = News.post("/comment/getCommReplyListpage/", "id", "700001", "page", "1")
                .getJSONObject("data").getJSONArray("rows");
        // The new reply is the last row of the server's first reply page for comment 700001, the
        // comment at row 0.
        assertEquals("我也这么想", replies.getJSONObject(replies.length() - 1).getString("subject"));
        // The comment's reply count matches the number of rows on that page; for example three
        // rows give "3".
        assertEquals(String.valueOf(replies.length()), first.getRpnums());
    }

    /** Like a comment from its row: logged out it asks to log in; logged in the count goes up. */
    @Test
    public void likeComment() throws Exception {
        NewsContentActivity a = News.openArticle("100004");
        commentRow(a, 0).findViewById(R.id.like_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);

        News.logIn(app, "0400000001", "123456");
        // The row and its count view are fetched again after login rather than reused from the
        // logged-out tap.
        final View row = commentRow(a, 0);
        final TextView count = row.findViewById(R.id.comment_like_count);
        final String id = ((CommentBean) comments(a).getItem(0)).get_id();
        final int likes = Integer.parseInt(count.getText().toString());
        row.findViewById(R.id.like_btn).performClick();
        waitText(count, String.valueOf(likes + 1));
        assertEquals(likes + 1, News.post("/comment/getCommReplyListpage/", "id", id, "page", "1")
                .getJSONObject("data").getJSONObject("comment").getInt("commlike"));
        row.findViewById(R.id.like_btn).performClick(); // a second tap takes the like back
        waitText(count, String.valueOf(likes));
    }

    /** A liked comment keeps its new count and like state when the list redraws. */
    @Test
    public void likedCommentKeptOnRedraw() throws Exception {
        News.logIn(app, "0400000001", "123456");
        NewsContentActivity a = News.openArticle("100004");
        View row = commentRow(a, 0);
        final int likes = Integer.parseInt(((TextView) row.findViewById(R.id.comment_like_count)).getText().toString());
        row.findViewById(R.id.like_btn).performClick();
        waitText((TextView) row.findViewById(R.id.comment_like_count), String.valueOf(likes + 1));
        ((android.widget.BaseAdapter) comments(a)).notifyDataSetChanged();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(likes + 1), ((TextView) commentRow(a, 0).findViewById(R.id.comment_like_count)).getText().toString());
        assertTrue(((CommentBean) comments(a).getItem(0)).isLike());
    }

    /** Share: the board offers the platforms; a platform reports back (the stand-in fails); copy link copies the article's page. */
    @Test
    public void share() {
        NewsContentActivity a = News.openArticle("100004");
        a.findViewById(R.id.function_share).performClick();
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item 1 of the share board is "微信好友"; choosing it ends with the failure toast in this
        // setup.
        assertEquals("微信好友", board.getItems()[1].toString());
        board.clickOnItem(1);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.function_share).performClick();
        board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The last board item copies the article's share link.
        board.clickOnItem(board.getItems().length - 1);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.newsportal.example/content/100004", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Reading settings: font size, night mode and no-image mode are applied and kept. */
    @Test
    public void readingSettings() {
        NewsContentActivity a = News.openArticle("100004");
        View pop = settings(a).getContentView();
        ((RadioButton) pop.findViewById(R.id.rb_font_size_big)).setChecked(true);
        assertEquals(150, ((WebView) a.findViewById(R.id.news_body)).getSettings().getTextZoom());
        pop.findViewById(R.id.ssv_night_mode_switch).performClick();
        pop.findViewById(R.id.ssv_pic_switch).performClick();
        // The choices are kept as strings in three preference files: the big font as "2", and
        // "false" after tapping the night-mode switch and the picture switch.
        assertEquals("2", app.getSharedPreferences("texttype", 0).getString("title", ""));
        assertEquals("false", app.getSharedPreferences("themtype", 0).getString("them", ""));
        assertEquals("false", app.getSharedPreferences("changImge", 0).getString("imageview", ""));
    }

    /** Listen: the article's text, without its markup, goes to the speech engine. */
    @Test
    public void listen() {
        NewsContentActivity a = News.openArticle("100004");
        a.findViewById(R.id.vioce_play_news).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test calls the engine's init listener itself with SUCCESS so the article text is
        // spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("新州教育部宣布，下学期起所有公立中学将在上课时间禁止使用手机。", shadowOf(tts).getLastSpokenText());
    }

    /** A soft article shows its advertiser: call, copy WeChat, and no SMS number. */
    @Test
    public void contactAdvertiser() {
        // CALL_PHONE is granted before the article opens, so the phone tap starts an ACTION_CALL
        // intent directly.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        NewsContentActivity a = News.openArticle("100018");
        assertEquals("悉尼小王", News.text(a, R.id.tv_client_name));
        a.findViewById(R.id.phone_li).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0400000001", call.getDataString());
        a.findViewById(R.id.weichat_li).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wang_syd", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // This advertiser has no SMS number, so the message tap only shows a toast.
        a.findViewById(R.id.message_li).performClick();
        assertEquals("没有联系号码", ShadowToast.getTextOfLatestToast());
    }

    /** An article that cannot be read (unknown id): the reload button and the network notice show. */
    @Test
    public void unknownArticle() {
        Intent intent = new Intent(app, NewsContentActivity.class);
        intent.putExtra("_id", "99");
        // The activity is built directly from an intent with just the unknown _id 99.
        NewsContentActivity a = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
        final View reload = a.findViewById(R.id.reLoadImage);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reload.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("读取新闻，网络信号不佳！", ShadowToast.getTextOfLatestToast());
        // The content area is left INVISIBLE, not GONE, while the reload image is shown.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.news_info_content).getVisibility());
    }

    /** The page's JavaScript calls: big images, the token, a vote message; the token is handed over after login. */
    @Test
    public void pageScriptCalls() throws Exception {
        NewsContentActivity a = News.openArticle("100004");
        WebView body = a.findViewById(R.id.news_body);
        // The interface object the page script calls is taken from the WebView under the name the
        // activity registered it with.
        NewsContentActivity.SydneyToday js = (NewsContentActivity.SydneyToday) shadowOf(body).getJavascriptInterface("SydneyToday");
        // showImages opens ImageActivity at the given index, so index 1 picks the second address,
        // b.jpg.
        js.showImages(1, new String[]{"http://cdn.newsportal.example/a.jpg", "http://cdn.newsportal.example/b.jpg"});
        // Idling the main looper after each script call lets work posted to it run before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://cdn.newsportal.example/b.jpg", image.getStringExtra("url"));
        js.clickVote("投票成功");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        // Logged out, the token handed to the page is an empty string.
        assertEquals("", js.getToken());

        News.logIn(app, "0400000001", "123456");
        assertEquals(LoginUser.TOKEN, js.getToken());
        // The login-success broadcast makes the activity pass the token into the page through a
        // getTokenVal script call.
        a.sendBroadcast(new Intent("au.com.valtevio.today.login.success.ACTION"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:getTokenVal('" + LoginUser.TOKEN + "')", shadowOf(body).getLastLoadedUrl());
    }
}
