/*
 * Robolectric tests for the video detail screen and the main screen's video tab. The detail tests
 * open video 100007 with the same intent extras, wait for its list, and then drive the comment
 * box. An empty send gives a toast, a logged-out send shows the login prompt, and a logged-in send
 * posts the comment, which is checked both in the backend's store and in the list. The tab tests
 * click the video tab, check the web view's URL, and wait for the popup dialog whose button reads
 * 去参加. One of them also checks the date saved in preferences, and the other checks the page the
 * button opens.
 */
package au.com.valtevio.today.jobs.newsmore;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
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

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.news.VideoContentActivity;
import au.com.valtevio.today.testing.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video detail, the video tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Jobs.logout();
    }

    /** The video's text, plays, related video and comments; an empty comment is refused, a logged-out one asks to log in, then it posts. */
    @Test
    public void videoDetail() {
        VideoContentActivity a = Jobs.start(VideoContentActivity.class,
                Jobs.intent(VideoContentActivity.class, "_id", "100007", "news_position_flag", "0", "news_tab_name", "视频"));
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        Jobs.waitRows(list, 2);
        // The list's texts are gathered into one string, which is also the assertion message, so a
        // failure shows what was on screen.
        String shown = Jobs.texts(list);
        assertTrue(shown, shown.contains("冬季冲浪赛在邦迪海滩举行") && shown.contains("9800 次播放")
                && shown.contains("视频：大堡礁潜水 与海龟同游") && shown.contains("冬天冲浪太勇敢了！"));

        EditText edit = (EditText) a.findViewById(R.id.et_content);
        // The first click happens while the box is still empty, so the refusal toast is checked
        // before any text is typed.
        a.findViewById(R.id.comment_btn).performClick();
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        edit.setText("浪好大！");
        // With text entered but no session, the send is expected to open the login prompt rather
        // than post.
        a.findViewById(R.id.comment_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);

        Jobs.login("0400000001", "123456");
        Backend.refuseCleartext(); // the session goes only over TLS
        // This third click posts the comment. The reply comes back later, so the test polls for
        // the success toast.
        a.findViewById(R.id.comment_btn).performClick();
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评论成功！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Scans every stored comment for one with this text, video id 100007 and uid 10001, the
        // uid the test expects for login 0400000001. Because of |=, stored stays true once any
        // record matches.
        boolean stored = false;
        for (Map<String, Object> c : Backend.start().store().list("comments")) {
            stored |= "浪好大！".equals(c.get("subject")) && "100007".equals(c.get("nid")) && "10001".equals(c.get("uid"));
        }
        assertTrue(stored);
        Jobs.waitFor(() -> Jobs.texts(list).contains("浪好大！")); // the new comment shows in the list
    }

    /** Once a comment is posted the send button is enabled again for the next one. */
    @Test
    public void secondComment() {
        // Logging in before the screen opens lets the first send post without any login prompt.
        Jobs.login("0400000001", "123456");
        VideoContentActivity a = Jobs.start(VideoContentActivity.class,
                Jobs.intent(VideoContentActivity.class, "_id", "100007", "news_position_flag", "0", "news_tab_name", "视频"));
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        Jobs.waitRows(list, 2);
        ((EditText) a.findViewById(R.id.et_content)).setText("第一条。");
        a.findViewById(R.id.comment_btn).performClick();
        Jobs.waitFor(() -> Jobs.texts(list).contains("第一条。"));
        // Once the comment shows in the list, the button must be enabled so that a second comment
        // can be sent.
        assertTrue(a.findViewById(R.id.comment_btn).isEnabled());
    }

    /** While more comments load, a tap on the loading row below the shown rows opens nothing until the main thread takes the page. */
    @Test
    public void moreCommentsLoading() {
        VideoContentActivity a = Jobs.start(VideoContentActivity.class,
                Jobs.intent(VideoContentActivity.class, "_id", "100007", "news_position_flag", "0", "news_tab_name", "视频"));
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        Jobs.waitRows(list, 2);
        // Starts loading the next comment page, as reaching the end of the list would.
        pull.onLastItemVisible();
        Backend.awaitCallbacks();
        // Headers plus data rows gives the position just past the last data row, which is the
        // loading row. For example, 1 header and 5 rows gives position 6.
        list.performItemClick(null, list.getHeaderViewsCount() + Jobs.rows(list), 0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** When the video's details cannot be had, share does nothing and a comment is still posted. */
    @Test
    public void videoNotLoaded() {
        Jobs.login("0400000001", "123456");
        Backend.refuseCleartext(); // the video's details are asked for over http
        VideoContentActivity a = Jobs.start(VideoContentActivity.class,
                Jobs.intent(VideoContentActivity.class, "_id", "100007", "news_position_flag", "0", "news_tab_name", "视频"));
        // The test waits for the failed details load to show its network toast before trying share
        // and comment.
        Jobs.waitFor(() -> "网络信号不佳！".equals(ShadowToast.getTextOfLatestToast()));
        // Share is tapped with no details loaded. No assertion follows, so the test only requires
        // that the tap does not throw.
        a.findViewById(R.id.menu_share).performClick();
        ((EditText) a.findViewById(R.id.et_content)).setText("打不开视频。");
        a.findViewById(R.id.comment_btn).performClick();
        // The comment still posts, so posting does not depend on the video details having loaded.
        Jobs.waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The video tab shows the video site and, once a day, the video forum's popup. */
    @Test
    public void videoTab() throws Exception {
        Jobs.welcomeConfig();
        MainActivity main = Jobs.start(MainActivity.class, Jobs.intent(MainActivity.class));
        Backend.refuseCleartext(); // the popup's request carries the device id
        main.findViewById(R.id.ll_video).performClick();
        // Runs the main looper and moves its clock 1 second forward, so delayed work started by
        // the tab click can run before the web view's URL is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView web = (WebView) main.findViewById(R.id.video_web);
        assertEquals("http://tv.newsportal.example/", shadowOf(web).getLastLoadedUrl());
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A dialog counts as the popup only if it is still showing and its tv_invite text
                // is 去参加. Dismissed dialogs are skipped before findViewById is tried.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    TextView button = d.isShowing() ? (TextView) d.findViewById(R.id.tv_invite) : null;
                    if (button != null && button.getText().toString().equals("去参加")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The popup is expected to record the current date, in yyyy-MM-dd format, under
        // videoFragment in the novice_guide_name preferences.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                main.getSharedPreferences("novice_guide_name", 0).getString("videoFragment", ""));
        Jobs.settle();
    }

    /** The popup's button opens the activity page, handing on the popup's photo for sharing. */
    @Test
    public void videoTabPopupButton() throws Exception {
        Jobs.welcomeConfig();
        MainActivity main = Jobs.start(MainActivity.class, Jobs.intent(MainActivity.class));
        main.findViewById(R.id.ll_video).performClick();
        // A one-element array lets the anonymous Callable pass the found button back out, because
        // a local variable it captures must be effectively final.
        final TextView[] button = new TextView[1];
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // The slot is overwritten for each dialog checked, so once the wait ends it
                    // holds the matching button.
                    button[0] = d.isShowing() ? (TextView) d.findViewById(R.id.tv_invite) : null;
                    if (button[0] != null && button[0].getText().toString().equals("去参加")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The click must start WebActivity, passing the popup's photo URL in the ads_photo extra.
        button[0].performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://cdn.newsportal.example/upload/active/video.png", next.getStringExtra("ads_photo"));
        Jobs.settle();
    }
}
