/*
 * Robolectric tests for the resume screens reached from the recruit page: viewing, creating in two
 * steps, editing the base information, and adding or editing education and work entries. Each test
 * logs in, opens the resume screen through openMyResume and drives the editors with clicks, option
 * dialogs and date pickers. Results are passed back between screens through Flow.answer with the
 * intent that started each editor. Outcomes are checked on the resume screen and in the account's
 * stored resume, found by uid in the resumes list. A backend starts before each test and the user
 * is logged out after it.
 */
package au.com.valtevio.today.jobs.publish;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.life.LifePublishListSelectorActivity;
import au.com.valtevio.today.activity.life.RecruitInfoActivity;
import au.com.valtevio.today.activity.life.ResumeCompletedActivity;
import au.com.valtevio.today.activity.resume.ResumeAddEduActivity;
import au.com.valtevio.today.activity.resume.ResumeAddWorkActivity;
import au.com.valtevio.today.activity.resume.ResumeStepOneActivity;
import au.com.valtevio.today.activity.resume.ResumeStepTwoActivity;
import au.com.valtevio.today.activity.resume.ResumeUpEduActivity;
import au.com.valtevio.today.activity.resume.ResumeUpWorkActivity;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.beans.life.LifeListJobBean;
import au.com.valtevio.today.testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resume jobs, from the recruit page's 我的简历. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ResumeTest {

    @Before
    public void setUp() {
        Backend.start();
        Flow.grantStorage();
    }

    @After
    public void tearDown() {
        Flow.logout();
    }

    /** 我的简历 on the recruit page: the server's answer opens the resume screen. */
    private static ResumeViewActivity openMyResume() {
        // Opens the recruit page without a wait, clicks 我的简历, waits for the intent to the resume
        // screen, which starts only after the server answers, and opens that screen with it.
        RecruitInfoActivity recruit = Flow.open(RecruitInfoActivity.class, null);
        recruit.findViewById(R.id.recruit_my_resume).performClick();
        return Flow.open(ResumeViewActivity.class, Flow.waitNext(recruit, ResumeViewActivity.class));
    }

    private static Map<String, Object> resumeOf(String uid) {
        // The account's stored resume, read from the backend's resumes list by uid.
        return Flow.stored("resumes", "uid", uid);
    }

    /**
     * Sets the date in the dialog that the field opens, always on day 1, with the month counted
     * from 0 as DatePickerDialog does: (1990, 4) is May 1990, stored as "1990-05-01". The main
     * looper is idled after the positive button so that work posted by the click runs before the
     * next step.
     */
    private static void pickDate(Activity a, int id, int year, int month) {
        a.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) Flow.dialog();
        d.updateDate(year, month, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a field that opens a dialog of options, then the option with the given view id inside
     * that dialog.
     */
    private static void choose(Activity a, int field, int option) {
        a.findViewById(field).performClick();
        Flow.dialog().findViewById(option).performClick();
    }

    /** My resume shows its base information and every education and work entry; logged out, 我的简历 asks to log in. */
    @Test
    public void viewMyResume() {
        RecruitInfoActivity recruit = Flow.open(RecruitInfoActivity.class, null);
        recruit.findViewById(R.id.recruit_my_resume).performClick();
        // Logged out, 我的简历 shows the login prompt and starts nothing.
        assertTrue(Flow.dialog() instanceof UserLoginConfirmDialog);
        assertNull(shadowOf(recruit).getNextStartedActivity());

        Flow.login("0400000002", "abcdef");
        ResumeViewActivity view = openMyResume();
        assertEquals("我的简历", Flow.text(view, R.id.head_title));
        assertEquals("李阿丽", Flow.text(view, R.id.realname));
        assertEquals("女", Flow.text(view, R.id.gender));
        assertEquals("墨尔本", Flow.text(view, R.id.city));
        LinearLayout edus = (LinearLayout) view.findViewById(R.id.edu_experience);
        int shown = edus.getChildCount();
        // At least two education entries must show, the last being 莫纳什大学; there must be exactly
        // two work entries, the first showing company and position joined by a slash.
        assertTrue(shown >= 2);
        assertEquals("莫纳什大学", Flow.text(edus.getChildAt(shown - 1), R.id.edu_school));
        LinearLayout works = (LinearLayout) view.findViewById(R.id.job_experience);
        assertEquals(2, works.getChildCount());
        assertEquals("海港酒家/服务员", Flow.text(works.getChildAt(0), R.id.edu_school));
    }

    /** A resume in two steps: base information with photo and industries, then education and work; a photo is required. */
    @Test
    public void createAResumeInTwoSteps() throws Exception {
        Flow.login("0400000001", "123456");
        Flow.main();
        ResumeViewActivity none = openMyResume();
        // This account has no resume, so the screen's title is 添加简历 and add_resume leads to step
        // one.
        assertEquals("添加简历", Flow.text(none, R.id.head_title));
        none.findViewById(R.id.add_resume).performClick();
        final ResumeStepOneActivity one = Flow.openNext(none, ResumeStepOneActivity.class);
        // Publishing with nothing filled in is refused first for the missing photo.
        one.findViewById(R.id.publish_btn).performClick();
        assertEquals("简历头像必填！", Flow.toast());

        one.findViewById(R.id.resume_photo).performClick();
        Flow.pickPhotos(one, "me");
        Flow.type(one, R.id.resume_name, "王小明");
        choose(one, R.id.resume_gender, R.id.gender_boy);
        choose(one, R.id.resume_education, R.id.edu_bach);
        pickDate(one, R.id.resume_brithday, 1990, 4);
        Flow.type(one, R.id.resume_mobile, "0400000001");
        Flow.type(one, R.id.resume_email, "wang@example.com");
        choose(one, R.id.resume_visa, R.id.visa_work);
        Flow.type(one, R.id.about_me, "踏实肯干");
        one.findViewById(R.id.industry_visa).performClick();
        // The industry selector is started as a plain activity; the test opens it with that
        // intent, picks positions 0 and 1, leaves with its back button and passes the result to
        // step one.
        Intent asked = shadowOf(one).getNextStartedActivity();
        LifePublishListSelectorActivity industries = Flow.open(LifePublishListSelectorActivity.class, asked);
        ListView list = (ListView) industries.findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        industries.findViewById(R.id.backBtn).performClick();
        Flow.answer(one, asked, industries);
        // The two picked names must appear with one character between them; the pattern's dot
        // accepts whichever separator that is.
        assertTrue(Flow.text(one, R.id.industry_visa).matches("财务会计.传媒广告"));

        one.findViewById(R.id.publish_btn).performClick();
        // Step two opens only after step one's publish is answered, so its intent is waited for.
        ResumeStepTwoActivity two = Flow.open(ResumeStepTwoActivity.class, Flow.waitNext(one, ResumeStepTwoActivity.class));
        Flow.type(two, R.id.school_name, "悉尼大学");
        Flow.type(two, R.id.school_profe, "计算机");
        // The month is zero-based here too, so (2008, 1) is stored as "2008.02".
        pickDate(two, R.id.start_school, 2008, 1);
        pickDate(two, R.id.end_school, 2012, 10);
        choose(two, R.id.school_edu, R.id.edu_bach);
        Flow.type(two, R.id.company_name, "悉尼云科技");
        Flow.type(two, R.id.job_position, "工程师");
        pickDate(two, R.id.start_job, 2013, 0);
        pickDate(two, R.id.end_job, 2016, 5);
        Flow.type(two, R.id.about_job, "维护网络");
        two.findViewById(R.id.publish_btn).performClick();
        ResumeCompletedActivity done = Flow.open(ResumeCompletedActivity.class, Flow.waitNext(two, ResumeCompletedActivity.class));
        assertEquals("简历成功保存", Flow.toast());
        ListView newest = (ListView) done.findViewById(R.id.matchinglist); // the reply's newest jobs, not a sample
        // The first newest job must be 500003 and the first matching job 500168.
        assertEquals("500003", ((LifeListJobBean) newest.getAdapter().getItem(0)).get_id());
        ListView matches = (ListView) done.findViewById(R.id.mylist); // jobs in the resume's industries
        assertEquals("500168", ((LifeListJobBean) matches.getAdapter().getItem(0)).get_id());

        // The stored resume holds codes for the chosen options, the two picked industries joined
        // by a comma, and a photo address under the resume upload path.
        Map<String, Object> resume = resumeOf("10001");
        @SuppressWarnings("unchecked")
        Map<String, Object> info = (Map<String, Object>) resume.get("info");
        assertEquals("王小明", info.get("realname"));
        assertEquals("259", info.get("gender"));
        assertEquals("5702", info.get("education"));
        assertEquals("156", info.get("visa"));
        assertEquals("1990-05-01", info.get("brithday"));
        assertEquals("5401,5402", info.get("industry"));
        assertTrue(String.valueOf(info.get("photo")).startsWith("http://cdn.newsportal.example/upload/resume/"));
        assertEquals("2008.02", ((Map<?, ?>) ((List<?>) resume.get("edus")).get(0)).get("stdate"));
        assertEquals("悉尼云科技", ((Map<?, ?>) ((List<?>) resume.get("works")).get(0)).get("company"));
    }

    /** Editing the base information changes what was edited and keeps the rest; the resume screen shows it. */
    @Test
    public void editTheBaseInformation() {
        Flow.login("0400000002", "abcdef");
        ResumeViewActivity view = openMyResume();
        view.findViewById(R.id.edit_base).performClick();
        Intent asked = shadowOf(view).getNextStartedActivity();
        final ResumeStepOneActivity one = Flow.open(ResumeStepOneActivity.class, asked);
        // The editor opens filled in with the stored data, checked here on the name.
        assertEquals("李阿丽", Flow.text(one, R.id.resume_name));
        Flow.type(one, R.id.about_me, "已毕业，可全职");
        one.findViewById(R.id.publish_btn).performClick();
        Flow.waitFor(() -> one.isFinishing());
        assertEquals("基本信息修改成功", Flow.toast());
        // The editor's result goes back to the resume screen, and the wait lasts until that screen
        // shows the new text.
        Flow.answer(view, asked, one);
        final ResumeViewActivity v = view;
        Flow.waitFor(() -> "已毕业，可全职".equals(Flow.text(v, R.id.about_me)));

        @SuppressWarnings("unchecked")
        Map<String, Object> info = (Map<String, Object>) resumeOf("10002").get("info");
        assertEquals("已毕业，可全职", info.get("aboutme"));
        // Fields not edited keep their stored values: gender, industries and the photo address.
        assertEquals("260", info.get("gender"));
        assertEquals("5401,5404", info.get("industry"));
        assertEquals("http://cdn.newsportal.example/upload/resume/10002.jpg", info.get("photo"));
    }

    /** Editing keeps the resume's own city and the spaces between the words typed. */
    @Test
    public void editingKeepsTheCityAndTheSpaces() {
        Flow.login("0400000002", "abcdef");
        ResumeViewActivity view = openMyResume();
        view.findViewById(R.id.edit_base).performClick();
        final ResumeStepOneActivity one = Flow.open(ResumeStepOneActivity.class, shadowOf(view).getNextStartedActivity());
        // The city shown is the resume's own, and the stored cityid must still be 2114 after the
        // edit.
        assertEquals("墨尔本", Flow.text(one, R.id.resume_city));
        Flow.type(one, R.id.about_me, "Full time from July");
        one.findViewById(R.id.publish_btn).performClick();
        Flow.waitFor(() -> one.isFinishing());

        @SuppressWarnings("unchecked")
        Map<String, Object> info = (Map<String, Object>) resumeOf("10002").get("info");
        // The spaces typed between the words must be kept in the stored text.
        assertEquals("Full time from July", info.get("aboutme"));
        assertEquals("2114", info.get("cityid"));
    }

    /** An edit with the name cleared is refused and sends nothing. */
    @Test
    public void editingWithoutANameIsRefused() {
        Flow.login("0400000002", "abcdef");
        ResumeViewActivity view = openMyResume();
        view.findViewById(R.id.edit_base).performClick();
        ResumeStepOneActivity one = Flow.open(ResumeStepOneActivity.class, shadowOf(view).getNextStartedActivity());
        // Typing an empty string clears the name field.
        Flow.type(one, R.id.resume_name, "");
        one.findViewById(R.id.publish_btn).performClick();
        assertEquals("姓名必填！", Flow.toast());
        // The editor stays open and the stored name is unchanged, so nothing was saved.
        assertTrue(!one.isFinishing());
        @SuppressWarnings("unchecked")
        Map<String, Object> info = (Map<String, Object>) resumeOf("10002").get("info");
        assertEquals("李阿丽", info.get("realname"));
    }

    /** Adding an education entry (its fields checked first) puts it on the resume screen. */
    @Test
    public void addAnEducationEntry() {
        Flow.login("0400000002", "abcdef");
        ResumeViewActivity view = openMyResume();
        view.findViewById(R.id.edit_edu).performClick();
        Intent asked = shadowOf(view).getNextStartedActivity();
        ResumeAddEduActivity edus = Flow.open(ResumeAddEduActivity.class, asked);
        ListView list = (ListView) edus.findViewById(R.id.showList);
        int before = list.getAdapter().getCount();
        // The adapter's last entry is the footer holding the add button; the count is taken before
        // adding, to compare afterwards.
        int footer = list.getAdapter().getCount() - 1;
        list.getAdapter().getView(footer, null, list).findViewById(R.id.add).performClick();
        Intent add = shadowOf(edus).getNextStartedActivity();
        final ResumeUpEduActivity entry = Flow.open(ResumeUpEduActivity.class, add);
        entry.findViewById(R.id.publish_btn).performClick();
        // An empty entry is refused first for its school name.
        assertEquals("学校名称不能为空！", Flow.toast());

        Flow.type(entry, R.id.school_name, "悉尼科技大学");
        Flow.type(entry, R.id.school_profe, "会计");
        // With the zero-based month, (2025, 1) is February 2025 and (2026, 10) is November 2026.
        pickDate(entry, R.id.start_school, 2025, 1);
        pickDate(entry, R.id.end_school, 2026, 10);
        choose(entry, R.id.school_edu, R.id.edu_mas);
        entry.findViewById(R.id.publish_btn).performClick();
        Flow.waitFor(() -> entry.isFinishing());
        assertEquals("添加成功", Flow.toast());
        // The entry's result goes back to the list, which must grow by one; the list's back button
        // then returns its own result to the resume screen.
        Flow.answer(edus, add, entry);
        assertEquals(before + 1, list.getAdapter().getCount());
        edus.findViewById(R.id.backBtn).performClick();
        Flow.answer(view, asked, edus);

        LinearLayout shown = (LinearLayout) view.findViewById(R.id.edu_experience);
        // The resume screen must show three entries with the new one first, and the store must
        // hold three with the new one first, carrying the code of the chosen degree.
        assertEquals(3, shown.getChildCount());
        assertEquals("悉尼科技大学", Flow.text(shown.getChildAt(0), R.id.edu_school));
        List<?> stored = (List<?>) resumeOf("10002").get("edus");
        assertEquals("5703", ((Map<?, ?>) stored.get(0)).get("edu"));
        assertEquals(3, stored.size());
    }

    /** Editing a work entry updates that entry. */
    @Test
    public void editAWorkEntry() {
        Flow.login("0400000002", "abcdef");
        ResumeViewActivity view = openMyResume();
        view.findViewById(R.id.edit_job).performClick();
        ResumeAddWorkActivity works = Flow.openNext(view, ResumeAddWorkActivity.class);
        ((ListView) works.findViewById(R.id.showList)).performItemClick(null, 1, 1);
        final ResumeUpWorkActivity entry = Flow.openNext(works, ResumeUpWorkActivity.class);
        assertEquals("明信会计", Flow.text(entry, R.id.company_name));
        Flow.type(entry, R.id.job_name, "会计助理");
        entry.findViewById(R.id.publish_btn).performClick();
        Flow.waitFor(() -> entry.isFinishing());
        assertEquals("修改成功", Flow.toast());
        Map<?, ?> work = (Map<?, ?>) ((List<?>) resumeOf("10002").get("works")).get(1);
        assertEquals("4", work.get("id"));
        assertEquals("会计助理", work.get("position"));
    }

    /** An education edit saved before another entry's editor is left unsaved still goes back to the resume screen. */
    @Test
    public void savedEducationEditOutlastsALeftEditor() {
        Flow.login("0400000002", "abcdef");
        ResumeViewActivity view = openMyResume();
        view.findViewById(R.id.edit_edu).performClick();
        Intent asked = shadowOf(view).getNextStartedActivity();
        ResumeAddEduActivity edus = Flow.open(ResumeAddEduActivity.class, asked);
        ListView list = (ListView) edus.findViewById(R.id.showList);
        // Entry 0 is edited and saved and its result passed to the list; entry 1 is then opened,
        // left with back without saving, and that result is passed to the list as well.
        list.performItemClick(null, 0, 0);
        Intent edit = Flow.next(edus, ResumeUpEduActivity.class);
        final ResumeUpEduActivity entry = Flow.open(ResumeUpEduActivity.class, edit);
        Flow.type(entry, R.id.school_profe, "金融");
        choose(entry, R.id.school_edu, R.id.edu_bach);
        entry.findViewById(R.id.publish_btn).performClick();
        Flow.waitFor(() -> entry.isFinishing());
        Flow.answer(edus, edit, entry);
        list.performItemClick(null, 1, 1);
        Intent other = Flow.next(edus, ResumeUpEduActivity.class);
        ResumeUpEduActivity left = Flow.open(ResumeUpEduActivity.class, other);
        left.findViewById(R.id.backBtn).performClick();
        Flow.answer(edus, other, left);
        // Here the list is left with the system back; the resume screen's first entry must still
        // show the saved major, 金融, after the slash.
        edus.onBackPressed();
        Flow.answer(view, asked, edus);
        LinearLayout shown = (LinearLayout) view.findViewById(R.id.edu_experience);
        assertTrue(Flow.text(shown.getChildAt(0), R.id.edu_profe).endsWith("/金融"));
    }

    /** A work edit saved before the add editor is left unsaved still goes back to the resume screen. */
    @Test
    public void savedWorkEditOutlastsALeftAdd() {
        Flow.login("0400000002", "abcdef");
        ResumeViewActivity view = openMyResume();
        view.findViewById(R.id.edit_job).performClick();
        Intent asked = shadowOf(view).getNextStartedActivity();
        ResumeAddWorkActivity works = Flow.open(ResumeAddWorkActivity.class, asked);
        ListView list = (ListView) works.findViewById(R.id.showList);
        // The same order as the education case: work entry 0 is saved as 厨师, then the footer's add
        // editor is opened and left unsaved.
        list.performItemClick(null, 0, 0);
        Intent edit = Flow.next(works, ResumeUpWorkActivity.class);
        final ResumeUpWorkActivity entry = Flow.open(ResumeUpWorkActivity.class, edit);
        Flow.type(entry, R.id.job_name, "厨师");
        entry.findViewById(R.id.publish_btn).performClick();
        Flow.waitFor(() -> entry.isFinishing());
        Flow.answer(works, edit, entry);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.add).performClick();
        Intent add = Flow.next(works, ResumeUpWorkActivity.class);
        ResumeUpWorkActivity left = Flow.open(ResumeUpWorkActivity.class, add);
        left.findViewById(R.id.backBtn).performClick();
        Flow.answer(works, add, left);
        // Here the list's own back button is used; the first work entry on the resume screen must
        // show the saved position after the company and the slash.
        works.findViewById(R.id.backBtn).performClick();
        Flow.answer(view, asked, works);
        LinearLayout shown = (LinearLayout) view.findViewById(R.id.job_experience);
        assertEquals("海港酒家/厨师", Flow.text(shown.getChildAt(0), R.id.edu_school));
    }
}
