/*
 * Robolectric tests that drive the recruit screens by clicks and touch events. A backend is
 * started before each test and the user is logged out after it. Each test logs in with a fixed
 * account, opens a screen with Flow, follows the intents it starts and reads its dialogs and
 * toasts. Results are checked on the screen or in the backend store lists applications, keeps,
 * life and news_tips. The helpers recruit and rows hold a test back until a screen has loaded, so
 * the assertions after them read loaded data.
 */
package au.com.valtevio.today.jobs.publish;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.life.ApplyJobListActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.activity.life.RecruitInfoActivity;
import au.com.valtevio.today.activity.life.RecruitMyCollectionActivity;
import au.com.valtevio.today.activity.report.BaoliaoActivity;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.beans.life.ApplyListJobBean;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.beans.life.LifeListJobBean;
import au.com.valtevio.today.testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying to jobs, my applications, my recruit favourites, a news tip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class JobApplyTest {

    @Before
    public void setUp() {
        // Started before each test so that every screen a test opens has a backend to answer it;
        // storage access is granted here as well, ahead of the photo picking in sendANewsTip.
        Backend.start();
        Flow.grantStorage();
    }

    @After
    public void tearDown() {
        // Logging out after each test lets the next one begin logged out, which
        // myRecruitFavourites relies on for its first login prompt.
        Flow.logout();
    }

    /** The recruit page once it knows whether the user has a resume. */
    private static RecruitInfoActivity recruit() {
        final RecruitInfoActivity recruit = Flow.open(RecruitInfoActivity.class, null);
        // Returns only once the no-resume notice is GONE; applyWithoutAResumeOrTwice, logged in
        // with another account, opens the page directly instead of through this helper.
        Flow.waitFor(() -> recruit.findViewById(R.id.no_resume_notice).getVisibility() == View.GONE);
        return recruit;
    }

    /** Waits for the rows of the pull-to-refresh list of the screen. */
    private static ListView rows(final android.app.Activity a) {
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter counts the header views among its entries, so rows exist only once the count
        // passes the headers plus one; with one header view the count must reach at least 3 before
        // the wait ends.
        Flow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
        return list;
    }

    /** 申请 on a job with a resume sends it once confirmed; logged out, it asks to log in. */
    @Test
    public void applyToAJob() {
        Flow.login("0400000002", "abcdef");
        RecruitInfoActivity recruit = recruit();
        recruit.findViewById(R.id.view_all).performClick();
        Intent jobs = Flow.next(recruit, LifeListActivity.class);
        // The intent to the job list carries the resume status found for this account, 200 here,
        // while the account in applyWithoutAResumeOrTwice gets 404 on the intent to the resume
        // screen.
        assertEquals(200, jobs.getIntExtra("resume_status", 0));
        ListView list = rows(Flow.open(LifeListActivity.class, jobs));
        ListAdapter adapter = list.getAdapter();
        View row = null;
        // Scans every adapter entry, with the instanceof check skipping headers and footers, and
        // builds a standalone row view for job 500167 with no recycled view; the clicks below go
        // to that view's own button.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof LifeListJobBean && "500167".equals(((LifeListJobBean) item).get_id())) {
                row = adapter.getView(i, null, list);
            }
        }
        assertNotNull(row);

        Flow.logout();
        row.findViewById(R.id.apply_status).performClick();
        assertTrue(Flow.dialog() instanceof UserLoginConfirmDialog);
        Flow.login("0400000002", "abcdef");
        // The same row view is clicked again after logging back in, so the button reads the login
        // state when it is clicked, not when the row was built; the confirm dialog's ok_go then
        // sends the application.
        row.findViewById(R.id.apply_status).performClick();
        Flow.dialog().findViewById(R.id.ok_go).performClick();
        Flow.waitFor(() -> "简历投递成功".equals(Flow.toast()));
        boolean sent = false;
        // Every stored application is checked and the results are OR-ed, so the test passes if any
        // record links user 10002 to job 500167, wherever it sits in the list.
        for (Map<String, Object> a : Flow.store().list("applications")) {
            sent |= "10002".equals(a.get("uid")) && "500167".equals(a.get("nid"));
        }
        assertTrue(sent);
    }

    /** The rules of applying: without a resume 申请 leads to adding one; a job is applied to once. */
    @Test
    public void applyWithoutAResumeOrTwice() {
        Flow.login("service@example.com", "service123");
        RecruitInfoActivity recruit = Flow.open(RecruitInfoActivity.class, null);
        recruit.findViewById(R.id.view_all).performClick();
        // Opened without the recruit helper, so there is no wait for the no-resume notice; the job
        // list intent is taken straight from the button click.
        ListView list = rows(Flow.open(LifeListActivity.class, Flow.next(recruit, LifeListActivity.class)));
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            Object item = list.getAdapter().getItem(i);
            // Only a job with a non-empty email is picked, and the loop stops at the first one; if
            // none has an email, row stays null and the click below throws a NullPointerException.
            if (item instanceof LifeListJobBean && !((LifeListJobBean) item).getEmail().isEmpty()) {
                row = list.getAdapter().getView(i, null, list);
            }
        }
        row.findViewById(R.id.apply_status).performClick();
        Flow.dialog().findViewById(R.id.ok_go).performClick();
        // The list's context is its activity, the one that started the resume screen; a status of
        // 404 on that intent is how this account, which has no resume, is sent to add one.
        assertEquals(404, Flow.next((android.app.Activity) list.getContext(), ResumeViewActivity.class).getIntExtra("resume_status", 0));

        Flow.login("0400000002", "abcdef");
        recruit = recruit();
        recruit.findViewById(R.id.recruit_collection_record).performClick();
        // 投递记录 is reached from recruit_collection_record; the first row after the header views is
        // a job this account has already applied to, so a second application must be refused with
        // a toast.
        ListView applied = rows(Flow.openNext(recruit, ApplyJobListActivity.class));
        applied.getAdapter().getView(applied.getHeaderViewsCount(), null, applied).findViewById(R.id.apply_status).performClick();
        Flow.dialog().findViewById(R.id.ok_go).performClick();
        Flow.waitFor(() -> "您已经申请过该职位".equals(Flow.toast()));
    }

    /** 投递记录 lists the jobs applied to, the newest first; a row opens its job post. */
    @Test
    public void myJobApplications() {
        Flow.login("0400000002", "abcdef");
        RecruitInfoActivity recruit = recruit();
        recruit.findViewById(R.id.recruit_collection_record).performClick();
        ApplyJobListActivity applied = Flow.openNext(recruit, ApplyJobListActivity.class);
        ListView list = rows(applied);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ApplyListJobBean) {
                titles.add(((ApplyListJobBean) list.getAdapter().getItem(i)).getTitle());
            }
        }
        // Order is checked by list position: the first title must be present and must sit above
        // the second.
        assertTrue(titles.indexOf("海港酒家招聘前厅服务员") >= 0);
        assertTrue(titles.indexOf("海港酒家招聘前厅服务员") < titles.indexOf("会计事务所招聘助理"));
        // The first real row is at position getHeaderViewsCount(), and performItemClick uses the
        // same list position, so the post opened must be that row's job.
        ApplyListJobBean first = (ApplyListJobBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent post = Flow.next(applied, LifeContentActivity.class);
        assertEquals(first.get_id(), post.getStringExtra("_id"));
        assertEquals("jobinfo", post.getStringExtra("life_type"));
    }

    /** A pull from the top reloads 投递记录; the rows shown stay as they are until the answer is put on the screen. */
    @Test
    public void myJobApplicationsAgain() {
        Flow.login("0400000002", "abcdef");
        ApplyJobListActivity applied = Flow.open(ApplyJobListActivity.class, new Intent().putExtra("open_apply_job_record", true));
        final ListView list = rows(applied);
        final ListAdapter shown = list.getAdapter();
        int count = shown.getCount();
        ((PullToRefreshListView) applied.findViewById(R.id.pull_refresh_list)).setRefreshing(true);
        // Once the backend callbacks have run, the adapter still on screen must keep its old
        // count; the reloaded rows arrive in a new adapter instance, which the wait below detects
        // by identity, and that adapter must hold the same number of entries.
        Backend.awaitCallbacks();
        assertEquals(count, shown.getCount());
        Flow.waitFor(() -> list.getAdapter() != shown);
        assertEquals(count, list.getAdapter().getCount());
    }

    /** A drag on 投递记录 asks for more; with none left the footer says so, and a tap on it opens nothing. */
    @Test
    public void myJobApplicationsEnd() {
        Flow.login("0400000002", "abcdef");
        ApplyJobListActivity applied = Flow.open(ApplyJobListActivity.class, new Intent().putExtra("open_apply_job_record", true));
        final ListView list = rows(applied);
        // Each pair is an action and a y coordinate at x 100: the finger goes down at 400 and
        // lifts at 100, a 300 pixel upward drag on the list.
        int[][] finger = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] f : finger) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, f[0], 100, f[1], 0));
        }
        final TextView footer = (TextView) applied.findViewById(R.id.tv_load_result);
        // The footer must both read 没有更多了 and be shown, since its text alone could be set on a
        // hidden footer.
        Flow.waitFor(() -> "没有更多了".equals(footer.getText().toString()) && footer.isShown());
        // The footer is the adapter's last entry, at count minus 1; tapping it must start no
        // activity.
        list.performItemClick(footer, list.getAdapter().getCount() - 1, 0);
        assertNull(shadowOf(applied).getNextStartedActivity());
    }

    /** 我的收藏 on the recruit page lists the favourite jobs only; logged out it asks to log in. */
    @Test
    public void myRecruitFavourites() {
        // No login has happened yet in this test, so 我的收藏 must show the login prompt.
        RecruitInfoActivity loggedOut = Flow.open(RecruitInfoActivity.class, null);
        loggedOut.findViewById(R.id.ll_mycoll).performClick();
        assertTrue(Flow.dialog() instanceof UserLoginConfirmDialog);

        Flow.login("0400000002", "abcdef");
        RecruitInfoActivity recruit = recruit();
        // seven favourites, six to a page: four undated ones come last by id, so job 400001 (a copy) is on page two
        Map<String, Object> job = new HashMap<String, Object>(Flow.store().find("life", "_id", "500168"));
        // Only the id of the copy differs from job 500168, so the copy passes the same classify
        // check below as the other jobs.
        job.put("_id", "400001");
        Flow.store().list("life").add(job);
        // Each keep links user 10002 to one post with type jobinfo; all four are added before the
        // favourites screen is opened.
        for (String nid : new String[] {"500168", "500005", "500004", "400001"}) {
            Map<String, Object> keep = new HashMap<String, Object>();
            keep.put("uid", "10002");
            keep.put("nid", nid);
            keep.put("type", "jobinfo");
            Flow.store().list("keeps").add(keep);
        }
        recruit.findViewById(R.id.ll_mycoll).performClick();
        RecruitMyCollectionActivity favourites = Flow.openNext(recruit, RecruitMyCollectionActivity.class);
        ListView list = rows(favourites);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof LifeKeepBean) {
                LifeKeepBean keep = (LifeKeepBean) list.getAdapter().getItem(i);
                // Every favourite row must carry classify 167; 500001 and the copy 400001 must be
                // absent from the first page, the copy because it falls on page two.
                assertEquals("167", keep.getClassify());
                ids.add(keep.get_id());
            }
        }
        assertTrue(ids.contains("500003") && ids.contains("500167"));
        assertFalse(ids.contains("500001") || ids.contains("400001"));
        // The first favourite row sits right after the header views, and the post it opens must be
        // the first id collected.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(ids.get(0), Flow.next(favourites, LifeContentActivity.class).getStringExtra("_id"));
        // a pull up from the end asks for the page after the last row shown
        View pull = favourites.findViewById(R.id.pull_refresh_list);
        // This drag is sent to the pull-to-refresh wrapper rather than the inner list, from y 1200
        // up to 300, a 900 pixel pull up from the end.
        int[][] finger = {{MotionEvent.ACTION_DOWN, 1200}, {MotionEvent.ACTION_MOVE, 1100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (int[] f : finger) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, f[0], 100, f[1], 0));
        }
        // Count minus 2 leaves out the adapter's last entry, so the check reads the last favourite
        // row, which must become the copy 400001 once page two is added.
        Flow.waitFor(() -> "400001".equals(((LifeKeepBean) list.getAdapter().getItem(list.getAdapter().getCount() - 2)).get_id()));
    }

    /** A news tip needs its content; sent with a photo, the content is cleared. */
    @Test
    public void sendANewsTip() throws Exception {
        LifePublishIndexActivity index = Flow.open(LifePublishIndexActivity.class, null);
        index.findViewById(R.id.ll_baoliao).performClick();
        final BaoliaoActivity tip = Flow.openNext(index, BaoliaoActivity.class);
        // Pressed while every field is empty, so the content check is met before any photo or
        // upload.
        tip.findViewById(R.id.publish_btn).performClick();
        assertEquals("爆料内容不能为空！", Flow.toast());

        Flow.type(tip, R.id.report_content, "Town Hall 门口有人拍电影");
        Flow.type(tip, R.id.your_name, "小李");
        Flow.type(tip, R.id.your_phone, "0400111222");
        tip.findViewById(R.id.add_image).performClick();
        Flow.pickPhotos(tip, "scene");
        tip.findViewById(R.id.publish_btn).performClick();
        // The content field is emptied on success, and the wait uses that as the sign that sending
        // has finished.
        Flow.waitFor(() -> Flow.text(tip, R.id.report_content).isEmpty());
        assertEquals("爆料成功，感谢您的支持！", Flow.toast());
        // The stored content loses its spaces: the typed "Town Hall 门口有人拍电影" is found as
        // "TownHall门口有人拍电影"; the stored photo must be a link starting with http.
        Map<String, Object> sent = Flow.stored("news_tips", "content", "TownHall门口有人拍电影");
        assertEquals("小李", sent.get("realname"));
        assertTrue(String.valueOf(sent.get("photo")).startsWith("http"));
    }
}
