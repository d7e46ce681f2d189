/*
 * Robolectric tests for publishing: the entry screen's tiles, the form for classified and
 * yellow-page posts, the pages shown after publishing, and tucao posts with photos. Each test logs
 * in, walks from the entry screen or opens a screen with a prepared intent, fills it through Flow
 * and presses publish. It then checks the toast or the next intent, and the record added to the
 * backend store list life, yellowpages or news. The size of a store list is taken before a refused
 * publish to show that nothing was added. A backend starts before each test and the user is logged
 * out after it.
 */
package au.com.valtevio.today.jobs.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.TucaoPublishActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.activity.life.LifePublishSortViewActivity;
import au.com.valtevio.today.activity.life.PublishCompletedActivity;
import au.com.valtevio.today.activity.life.RentCompletedActivity;
import au.com.valtevio.today.testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing (the entry, a classified and a yellow-page post through the form, after publishing, a tucao post). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PublishPostTest {

    @Before
    public void setUp() {
        Backend.start();
        Flow.grantStorage();
    }

    @After
    public void tearDown() {
        Flow.logout();
    }

    /** The category tiles open the form for their board, after the login and bound-mobile checks. */
    @Test
    public void publishEntryChecksLoginAndMobileThenOpensTheForm() {
        LifePublishIndexActivity index = Flow.open(LifePublishIndexActivity.class, null);
        index.findViewById(R.id.ll_house_rent).performClick();
        assertTrue(Flow.dialog() instanceof UserLoginConfirmDialog && Flow.dialog().isShowing());
        // While logged out, the login prompt must be showing and no screen may have started.
        assertNull(shadowOf(index).getNextStartedActivity());

        Flow.login("0400000001", "123456");
        index.findViewById(R.id.ll_car_sale).performClick();
        Intent form = Flow.next(index, LifePublishActivity.class);
        // The car sale tile opens the form directly, with its board id and name in the extras.
        assertEquals(172, form.getIntExtra("tid", 0));
        assertEquals("汽车买卖", form.getStringExtra("tname"));
        // a yellow-page section is picked in its group's dialog
        index.findViewById(R.id.yellow_car).performClick();
        Flow.dialog().findViewById(R.id.yellow_banyun).performClick();
        form = Flow.waitNext(index, LifePublishActivity.class); // after the server says the user is certified
        assertEquals(184, form.getIntExtra("tid", 0));
        assertEquals("搬家物流", form.getStringExtra("tname"));
        // The food tile opens the tucao screen with a classify extra, not the form.
        index.findViewById(R.id.ll_food).performClick();
        assertEquals("2018", Flow.next(index, TucaoPublishActivity.class).getStringExtra("classify"));
    }

    /** A user without a bound mobile is asked to bind one first. */
    @Test
    public void publishWithoutMobileAsksToBindOne() {
        Flow.login("service@example.com", "service123");
        LifePublishIndexActivity index = Flow.open(LifePublishIndexActivity.class, null);
        index.findViewById(R.id.ll_job_information).performClick();
        // This account has no bound mobile, so the job tile shows a dialog whose message is found
        // through its decor view; its ok_go starts the bind screen for a result.
        Dialog bind = Flow.dialog();
        assertEquals("您需要绑定手机号才能发帖！", Flow.text(bind.getWindow().getDecorView(), R.id.message));
        bind.findViewById(R.id.ok_go).performClick();
        assertEquals(BindMobileActivity.class.getName(), shadowOf(index).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A rental through the form: required fields checked, two photos uploaded one by one, then the rent completed page. */
    @Test
    public void publishRentWithPhotosThroughTheForm() throws Exception {
        Flow.login("0400000001", "123456");
        MainActivity main = Flow.main();
        // The entry screen is reached from the main screen's post action, the path a user takes.
        main.findViewById(R.id.post_action).performClick();
        LifePublishIndexActivity index = Flow.openNext(main, LifePublishIndexActivity.class);
        index.findViewById(R.id.ll_house_rent).performClick();
        final LifePublishActivity form = Flow.openNext(index, LifePublishActivity.class);
        // The form is used only once its publish button is visible; posts holds the life list size
        // so that the refused publish below can be shown to add nothing.
        Flow.waitFor(() -> form.findViewById(R.id.publish_btn).getVisibility() == View.VISIBLE);
        int posts = Flow.store().list("life").size();

        form.findViewById(R.id.publish_btn).performClick();
        // An empty form is refused with an alert dialog, which is dismissed before filling.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("表单填写有误，请检查标红的项目", shadowOf(error).getMessage().toString());
        assertEquals(posts, Flow.store().list("life").size());
        error.dismiss();

        // Fields are given as pairs of label then value.
        Flow.fill(form, "标题", "Ultimo 单间 近 UTS", "房屋描述", "步行三分钟到学校", "户型", "公寓", "出租方式", "合租",
                "来源", "个人", "周租金", "320", "联系人", "王先生", "手机", "0400000001");
        // The area picker is started as a plain activity; the test opens it with that intent,
        // picks position 0 and passes it to Flow.answer with the form and the request, after which
        // the form's area label is read.
        form.findViewById(R.id.ll_publish_area).performClick();
        Intent areaAsked = shadowOf(form).getNextStartedActivity();
        LifePublishSortViewActivity area = Flow.open(LifePublishSortViewActivity.class, areaAsked);
        ListView areas = (ListView) area.findViewById(R.id.listview);
        areas.performItemClick(null, 0, 0);
        Flow.answer(form, areaAsked, area);
        String areaName = ((TextView) form.findViewById(R.id.tv_publish_area)).getText().toString();
        ((GridView) form.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        // Grid item 0 was tapped to open the picker; both photos must reach the stored post,
        // checked below as a list of two.
        Flow.pickPhotos(form, "room", "kitchen");

        form.findViewById(R.id.publish_btn).performClick();
        // The completed page is waited for because it opens only after the publish has been
        // answered; its _id extra locates the stored post.
        Intent done = Flow.waitNext(form, RentCompletedActivity.class);
        Map<String, Object> post = Flow.stored("life", "_id", done.getStringExtra("_id"));
        assertEquals("Ultimo 单间 近 UTS", post.get("title"));
        assertEquals("10001", post.get("uid"));
        // huxing is stored as a code rather than the typed 公寓, and global_placa as a key that the
        // city JSON under 2113 maps back to the area name shown on the form.
        assertEquals("5301", post.get("huxing"));
        assertEquals(areaName, MainActivity.lifeCityJson.getJSONObject("2113").getString((String) post.get("global_placa")));
        assertEquals(2, ((List<?>) post.get("photo")).size());

        RentCompletedActivity completed = Flow.open(RentCompletedActivity.class, done);
        ListView recommended = (ListView) completed.findViewById(R.id.mylist);
        // The completed page must list at least two recommended rentals.
        assertTrue(recommended.getAdapter().getCount() >= 2);
    }

    /** Form fields of the sorted section that share an order value are all shown. */
    @Test
    @SuppressWarnings("unchecked")
    public void formShowsFieldsSharingAnOrder() {
        // Adds a section4 with two text fields that share order 1 to the fields of board 163, the
        // board of the form opened below; the finally block removes it even when a lookup fails.
        Map<String, Object> rent = (Map<String, Object>) Flow.store().map("node_fields").get("163");
        rent.put("section4", stubserver.Json.parse("{\"field_indate\": {\"field\": \"indate\", \"label\": \"入住时间\", \"type\": \"text\", \"require\": 0, \"vid\": \"\", \"keyboard\": \"\", \"order\": 1},"
                + " \"field_parking\": {\"field\": \"parking\", \"label\": \"车位\", \"type\": \"text\", \"require\": 0, \"vid\": \"\", \"keyboard\": \"\", \"order\": 1}}"));
        try {
            // Flow.main runs before the form is opened directly with tid 163 and its name.
            Flow.main();
            final LifePublishActivity form = Flow.open(LifePublishActivity.class, new Intent().putExtra("tid", 163).putExtra("tname", "房屋出租"));
            Flow.waitFor(() -> form.findViewById(R.id.publish_btn).getVisibility() == View.VISIBLE);
            Flow.field(form.getWindow().getDecorView(), "入住时间");
            Flow.field(form.getWindow().getDecorView(), "车位");
        } finally {
            rent.remove("section4");
        }
    }

    /** A rental in a city without other rentals: the completed page has no recommendations to show. */
    @Test
    public void rentCompletedWithoutRecommendations() {
        // The msg extra is a publish reply with an empty rent_recom, so the recommendation list
        // must have no rows.
        Intent done = new Intent().putExtra("_id", "500999").putExtra("tid", 163).putExtra("tname", "房屋出租")
                .putExtra("title", "Perth 单间").putExtra("no_au", "0").putExtra("fromPublish", true)
                .putExtra("msg", "{\"status\":200,\"msg\":\"发布成功\",\"data\":{\"_id\":\"500999\",\"rent_recom\":[]}}");
        RentCompletedActivity completed = Flow.open(RentCompletedActivity.class, done);
        assertEquals(0, ((ListView) completed.findViewById(R.id.mylist)).getAdapter().getCount());
        completed.findViewById(R.id.view_post_btn).performClick();
        // view_post_btn opens the post with life type rent.
        assertEquals("rent", Flow.next(completed, LifeContentActivity.class).getStringExtra("life_type"));
    }

    /** A yellow-page post goes to its own endpoint; the completed page shares the post's link and opens the post. */
    @Test
    public void publishYellowPageThenShareAndViewIt() throws Exception {
        Flow.login("0400000002", "abcdef");
        Flow.main();
        LifePublishIndexActivity index = Flow.open(LifePublishIndexActivity.class, null);
        index.findViewById(R.id.yellow_clean).performClick();
        // A section is picked in the cleaning group's dialog; the form intent is then waited for,
        // since the entry screen starts it only after the server's answer.
        Flow.dialog().findViewById(R.id.yellow_qingjie).performClick();
        final LifePublishActivity form = Flow.open(LifePublishActivity.class, Flow.waitNext(index, LifePublishActivity.class));
        Flow.waitFor(() -> form.findViewById(R.id.publish_btn).getVisibility() == View.VISIBLE);
        Flow.fill(form, "标题", "家庭深度清洁", "商家介绍", "十年经验", "商家名称", "阿丽清洁", "联系人", "阿丽", "手机", "0400000002");
        form.findViewById(R.id.ll_publish_area).performClick();
        Intent areaAsked = shadowOf(form).getNextStartedActivity();
        LifePublishSortViewActivity area = Flow.open(LifePublishSortViewActivity.class, areaAsked);
        ((ListView) area.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // Area position 1 is picked here, where the rental picked position 0.
        Flow.answer(form, areaAsked, area);
        form.findViewById(R.id.publish_btn).performClick();

        Intent done = Flow.waitNext(form, PublishCompletedActivity.class);
        String id = done.getStringExtra("_id");
        // The post is stored in yellowpages rather than life, and its classify must equal the
        // completed intent's tid as a string.
        Map<String, Object> post = Flow.stored("yellowpages", "_id", id);
        assertEquals("阿丽清洁", post.get("companyname"));
        assertEquals(String.valueOf(done.getIntExtra("tid", 0)), post.get("classify"));

        PublishCompletedActivity completed = Flow.open(PublishCompletedActivity.class, done);
        completed.findViewById(R.id.one_key_share_btn).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(board).getItems();
        // The share dialog's last item copies the link, so the clipboard must then hold the
        // share_path extra.
        shadowOf(board).clickOnItem(items.length - 1);
        ClipboardManager clip = (ClipboardManager) completed.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(done.getStringExtra("share_path"), clip.getPrimaryClip().getItemAt(0).getText().toString());
        completed.findViewById(R.id.view_post_btn).performClick();
        Intent view = Flow.next(completed, LifeContentActivity.class);
        assertEquals(id, view.getStringExtra("_id"));
        assertEquals("yellowpage", view.getStringExtra("life_type"));
        // Besides its life type, the view intent must be marked as coming from a yellow page.
        assertTrue(view.getBooleanExtra("from_yellow_page", false));
    }

    /** When the session has expired on the server, a photo upload fails and nothing is posted. */
    @Test
    public void uploadRefusedForAnExpiredSession() throws Exception {
        Flow.login("0400000001", "123456");
        LifePublishIndexActivity index = Flow.open(LifePublishIndexActivity.class, null);
        index.findViewById(R.id.ll_tucao).performClick();
        final TucaoPublishActivity tucao = Flow.openNext(index, TucaoPublishActivity.class);
        // The token is replaced only after the tucao screen has opened, so login and entry checks
        // ran with the real token and only the publish meets the expired session.
        au.com.valtevio.today.LoginUser.TOKEN = "expired";
        int posts = Flow.store().list("news").size();
        Flow.type(tucao, R.id.et_tucao_content, "上传不了的图片");
        ((GridView) tucao.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        Flow.pickPhotos(tucao, "lost");
        tucao.findViewById(R.id.publish_btn).performClick();
        Flow.waitFor(() -> "图片上传失败".equals(Flow.toast()));
        // After the failed upload the screen stays open and the news list keeps its size.
        assertFalse(tucao.isFinishing());
        assertEquals(posts, Flow.store().list("news").size());
    }

    /** A tucao post: empty text refused, then the text and a photo are posted to the tucao board. */
    @Test
    public void publishTucaoWithAPhoto() throws Exception {
        Flow.login("0400000001", "123456");
        LifePublishIndexActivity index = Flow.open(LifePublishIndexActivity.class, null);
        index.findViewById(R.id.ll_tucao).performClick();
        final TucaoPublishActivity tucao = Flow.openNext(index, TucaoPublishActivity.class);
        int posts = Flow.store().list("news").size();
        tucao.findViewById(R.id.publish_btn).performClick();
        // Empty text is refused with a toast and the news list keeps its size.
        assertEquals("说点什么吧", Flow.toast());
        assertEquals(posts, Flow.store().list("news").size());

        Flow.type(tucao, R.id.et_tucao_content, "今天的咖啡太贵了");
        ((GridView) tucao.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        Flow.pickPhotos(tucao, "coffee");
        tucao.findViewById(R.id.publish_btn).performClick();
        // The wait ends when the screen finishes after posting; the toast and the store are
        // checked only after that.
        Flow.waitFor(() -> tucao.isFinishing());
        assertEquals("发布成功", Flow.toast());
        Map<String, Object> post = Flow.stored("news", "title", "今天的咖啡太贵了");
        // The post must be on the channel shown, under the account's author name, with one photo
        // entry that is a non-empty string.
        assertEquals("[1500858237]", String.valueOf(post.get("channels")));
        assertEquals("悉尼小王", post.get("author"));
        assertEquals(1, ((List<?>) post.get("photo")).size());
        assertFalse(String.valueOf(((List<?>) post.get("photo")).get(0)).isEmpty());
    }
}
