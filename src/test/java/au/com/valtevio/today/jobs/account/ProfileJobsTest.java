/*
 * Drives the account screens end to end under Robolectric on a fixed 360×640dp xxhdpi screen. Each
 * test logs in through Account, builds activities, clicks views, and then checks toasts, dialogs,
 * list rows and what the backend ends up storing. Account.start runs before every test and
 * Account.reset after it. Server-side results are read back through user(), which form-posts to
 * /user/info/ with the Server helper. Asynchronous work is awaited with Backend.waitFor,
 * Backend.awaitCallbacks or idle() before anything is asserted.
 */
package au.com.valtevio.today.jobs.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.CertificationActivity;
import au.com.valtevio.today.activity.ImageActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.UserEditAboutmeActivity;
import au.com.valtevio.today.activity.UserEditActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.activity.life.YellowPgeListActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.fragment.CommentFragment;
import au.com.valtevio.today.fragment.PostTieFragment;
import au.com.valtevio.today.fragment.PublishFragment;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.FileUtil;

import static au.com.valtevio.today.jobs.account.Account.follow;
import static au.com.valtevio.today.jobs.account.Account.fragment;
import static au.com.valtevio.today.jobs.account.Account.idle;
import static au.com.valtevio.today.jobs.account.Account.rows;
import static au.com.valtevio.today.jobs.account.Account.started;
import static au.com.valtevio.today.jobs.account.Account.text;
import static au.com.valtevio.today.jobs.account.Account.toast;
import static au.com.valtevio.today.jobs.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, the bio, certification, the user centre and its lists, private chat, a saved image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ProfileJobsTest {
    /**
     * Runs before every test, so each test starts from the state Account.start prepares.
     */
    @Before
    public void setUp() {
        Account.start();
    }

    /**
     * JUnit runs this after every test, even a failing one, so Account is reset in every case.
     */
    @After
    public void tearDown() {
        Account.reset();
    }

    /**
     * Reads a user's record back from the backend by posting the uid to /user/info/ and returning
     * the reply's data object; getJSONObject throws if the reply has no such object.
     */
    private static JSONObject user(String uid) throws Exception {
        return Server.post("/user/info/", "uid", uid).getJSONObject("data");
    }

    /** Saving nothing new is refused; a new nickname and a picked avatar are uploaded, saved and cached. */
    @Test
    public void editProfileWithNewAvatar() throws Exception {
        Account.logIn("chen@example.com", "chen123");
        final UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        // Publishing before any field changes must be refused with the no-change toast.
        edit.findViewById(R.id.publish_btn).performClick();
        assertEquals("无改动！", ShadowToast.getTextOfLatestToast());

        // Storage access is granted before the avatar picker opens; the picker's request is then
        // answered with a picked picture, as if the user had chosen it.
        Account.grantStorage();
        edit.findViewById(R.id.imageLayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Account.picked(Account.picture("avatar31.png")));
        type(edit, R.id.nickname, "小陈在阿德");
        edit.findViewById(R.id.publish_btn).performClick();
        toast("个人资料已更新");

        // The logged-in user bean must carry both the new nickname and the uploaded photo URL.
        assertEquals("小陈在阿德", LoginUser.LOGIN_USER_BEAN.getNickyname());
        String photo = LoginUser.LOGIN_USER_BEAN.getPhoto();
        // The upload URL is expected under the avatar folder, starting with 10031 (the uid read
        // back below) and then a dash.
        assertTrue(photo, photo.startsWith("http://cdn.newsportal.example/upload/avatar/10031-"));
        assertEquals(photo, user("10031").getString("photo"));
        // The avatar is also cached locally under the part of its URL after the last '/', so
        // .../avatar/10031-x.png is cached as 10031-x.png, and that file must not be empty.
        assertTrue(new File(FileUtil.AVATAR_FILE_PATH, photo.substring(photo.lastIndexOf('/') + 1)).length() > 0);
    }

    /** A blank bio is not sent; a new one is saved and handed back to the profile. */
    @Test
    public void editBio() throws Exception {
        Account.logIn("chen@example.com", "chen123");
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        // Tapping the bio starts the bio editor for a result; the editor is built from that
        // captured intent, so it receives the same extras.
        edit.findViewById(R.id.tv_aboutme).performClick();
        ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
        final UserEditAboutmeActivity bio = Robolectric.buildActivity(UserEditAboutmeActivity.class, open.intent).setup().get();
        // A bio of spaces only must not be sent: after the main thread runs its pending work, the
        // editor must still be open.
        type(bio, R.id.et_aboutme, "   ");
        bio.findViewById(R.id.publish_btn).performClick();
        idle();
        assertFalse(bio.isFinishing());

        type(bio, R.id.et_aboutme, "喜欢海边和咖啡。");
        bio.findViewById(R.id.publish_btn).performClick();
        // A real bio closes the editor once it is saved. The editor was built on its own, so its
        // result is delivered to the profile screen by hand; the profile must then show the new
        // text, and the server must have stored it.
        Backend.waitFor(() -> bio.isFinishing());
        shadowOf(edit).receiveResult(open.intent, shadowOf(bio).getResultCode(), shadowOf(bio).getResultIntent());
        assertEquals("喜欢海边和咖啡。", text(edit, R.id.tv_aboutme));
        assertEquals("喜欢海边和咖啡。", user("10031").getString("aboutme"));
    }

    /** Logged out, a yellow sub-item asks for login and checks nothing; uncertified, publishing offers certification;
     *  the proof image is required; ABN, e-mail and image go for review, which publishing then waits for. */
    @Test
    public void companyCertification() throws Exception {
        // Counts the /user/v_apply requests made before the flow, so the end can check how many
        // this test added.
        int verified = Account.requests("/user/v_apply");
        LifePublishIndexActivity index = Robolectric.buildActivity(LifePublishIndexActivity.class).setup().get();
        // Logged out, picking the cleaning sub-item from the yellow-pages dialog must bring up the
        // login prompt, with no certification check.
        index.findViewById(R.id.yellow_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yellow_qingjie).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog && ShadowDialog.getLatestDialog().isShowing());

        // After login, a fresh index is built. The same sub-item now leads, once the backend
        // answers, to a dialog whose positive button opens the certification screen.
        Account.logIn("lin@example.com", "lin456");
        index = Robolectric.buildActivity(LifePublishIndexActivity.class).setup().get();
        index.findViewById(R.id.yellow_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yellow_qingjie).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null); // the ABN dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        final CertificationActivity cert = follow(index, CertificationActivity.class);
        type(cert, R.id.abn_edit, "51824753556");
        type(cert, R.id.email_edit, "shop@example.com");
        // An ABN and an e-mail alone are not enough: without a proof image the submit is refused
        // with a toast.
        cert.findViewById(R.id.publish_btn).performClick();
        assertEquals("请上传公司资质证明图片！", ShadowToast.getTextOfLatestToast());

        Account.grantStorage();
        cert.findViewById(R.id.add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cert).getNextStartedActivityForResult();
        shadowOf(cert).receiveResult(pick.intent, Activity.RESULT_OK, Account.picked(Account.picture("abn.png")));
        // With the image held, the submit waits for the confirmation dialog; the screen stays open
        // until that dialog's OK is pressed and the main thread idles.
        cert.findViewById(R.id.publish_btn).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_go) != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(cert.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_go).performClick();
        idle();
        assertTrue(cert.isFinishing());
        // A yellow-pages list is opened with the tid and tname extras; publishing from it must
        // report that the review is still pending.
        Intent board = new Intent(cert, YellowPgeListActivity.class).putExtra("tid", 184).putExtra("tname", "搬家物流");
        Robolectric.buildActivity(YellowPgeListActivity.class, board).setup().get().findViewById(R.id.publish_btn).performClick();
        Backend.waitFor(() -> "正在审核中".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly two /user/v_apply requests are expected over the whole flow.
        assertEquals(verified + 2, Account.requests("/user/v_apply"));
    }

    /** A proof image deleted in the image browser is no longer held, so the proof is asked for again. */
    @Test
    public void certificationProofImageDeleted() throws Exception {
        Account.logIn("lin@example.com", "lin456");
        final CertificationActivity cert = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        type(cert, R.id.abn_edit, "51824753556");
        type(cert, R.id.email_edit, "shop@example.com");
        Account.grantStorage();
        // The first tap picks the proof image; the second tap, with an image already held, opens
        // the image browser.
        cert.findViewById(R.id.add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cert).getNextStartedActivityForResult();
        shadowOf(cert).receiveResult(pick.intent, Activity.RESULT_OK, Account.picked(Account.picture("abn.png")));
        cert.findViewById(R.id.add_image).performClick();
        ShadowActivity.IntentForResult browse = shadowOf(cert).getNextStartedActivityForResult();
        // The browser returns an empty M_LIST, so the screen no longer holds a proof and
        // submitting asks for it again.
        shadowOf(cert).receiveResult(browse.intent, Activity.RESULT_OK,
                new Intent().putExtra("M_LIST", new java.util.ArrayList<org.obrovo.app.imagelib.entity.ImageBean>()));
        cert.findViewById(R.id.publish_btn).performClick();
        assertEquals("请上传公司资质证明图片！", ShadowToast.getTextOfLatestToast());
    }

    /** The Me tab, the login screen and the user centre open: login first; then my centre and another's. */
    @Test
    public void userCentreOfMineAndAnother() {
        // Logged out, the Me tab shows the login label, and its comment row opens the login screen
        // rather than the user centre.
        MainActivity main = Account.meTab();
        assertEquals("点击登录", text(main, R.id.tv_noLogin));
        main.findViewById(R.id.ll_comment).performClick();
        follow(main, UserLoginActivity.class);

        // Logged in, the Me tab and the user centre both show the account's nickname, and the
        // centre puts the label prefix in front of the bio.
        Account.logIn("wang@example.com", "123456");
        main = Account.meTab();
        assertEquals("悉尼小王", text(main, R.id.tv_nickname));
        main.findViewById(R.id.ll_comment).performClick();
        UserCenterActivity mine = follow(main, UserCenterActivity.class);
        assertEquals("悉尼小王", text(mine, R.id.nicky_name));
        assertEquals("简介:在悉尼上班，爱拍照。", text(mine, R.id.tv_aboutme));

        // Opening the centre with another uid loads that user from the backend, so the test waits
        // for her nickname; the comment tab's title then names her comments, not mine.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("uid", "10002");
        final UserCenterActivity hers = Robolectric.buildActivity(UserCenterActivity.class, other).setup().get();
        Backend.waitFor(() -> "墨尔本阿丽".equals(text(hers, R.id.nicky_name)));
        assertEquals("简介:墨尔本留学生。", text(hers, R.id.tv_aboutme));
        assertEquals("她的评论", text(hers, R.id.tab_comment_title));
    }

    /**
     * Opens the logged-in user's own centre with post_or_comm set to comm_1; every list test
     * starts here and then reaches its tab's fragment.
     */
    private static UserCenterActivity myCentre() {
        return Robolectric.buildActivity(UserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("post_or_comm", "comm_1")).setup().get();
    }

    /** My comments on news and on life posts; a news one opens its comment page. */
    @Test
    public void myComments() {
        Account.logIn("wang@example.com", "123456");
        UserCenterActivity centre = myCentre();
        final CommentFragment comments = fragment(centre, CommentFragment.class);
        // Waits until the comment list has an adapter with at least the two expected comments: one
        // on news and one on a life post.
        Backend.waitFor(() -> Account.list(comments).getAdapter() != null && rows(comments).getCount() >= 2);
        // Account.row returns the adapter index of the row with this text. The list is clicked at
        // that index plus one, and the news comment must open its comment page with nid 100004.
        int news = Account.row(comments, R.id.newstv_mycomment, "早该这样了，上课就该专心。");
        Account.row(comments, R.id.newstv_mycomment, "还在，周六下午可以。");
        Account.list(comments).performItemClick(null, news + 1, 0);
        Intent open = started(centre, DetailCommentActivity.class);
        assertEquals("100004", open.getStringExtra("nid"));
    }

    /** A comment I just posted shows when my comments are pulled down; the shown rows stay until the main thread takes the page. */
    @Test
    public void myCommentsRefresh() throws Exception {
        Account.logIn("wang@example.com", "123456");
        final CommentFragment comments = fragment(myCentre(), CommentFragment.class);
        Backend.waitFor(() -> Account.list(comments).getAdapter() != null && rows(comments).getCount() >= 2);
        final int count = rows(comments).getCount();
        // Posts a new news comment straight to the backend with the current token, bypassing the
        // screen, so only a refresh can show it.
        Server.post("/comment/news/", "token", LoginUser.TOKEN, "nid", "100009", "uname", "", "pid", "0", "cid", "0",
                "subject", "周末去看看。", "ip", "", "device", "Android");
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) comments.getView().findViewById(R.id.pull_refresh_list)).setRefreshing(true);
        // After the refresh's callbacks finish, the adapter must still show the old count; it
        // grows by one, to the new comment, only once the main thread applies the page.
        Backend.awaitCallbacks();
        assertEquals(count, rows(comments).getCount());
        Backend.waitFor(() -> rows(comments).getCount() == count + 1);
        Account.row(comments, R.id.newstv_mycomment, "周末去看看。");
    }

    /** My tucao posts; one is deleted after the confirm dialog, published again, and its link shared (copied). */
    @Test
    public void myTucaoPostsDeleteAndRestore() throws Exception {
        Account.logIn("wang@example.com", "123456");
        UserCenterActivity centre = myCentre();
        // Switching to the publish tab and idling lets the fragment attach before it is looked up.
        centre.findViewById(R.id.tab_my_publish).performClick();
        idle();
        final PublishFragment posts = fragment(centre, PublishFragment.class);
        Backend.waitFor(() -> Account.list(posts).getAdapter() != null && rows(posts).getCount() >= 2);
        Account.row(posts, R.id.title, "袋鼠过马路，司机等了十分钟：它还回头看了我一眼。");
        // The row view is built once and kept, so the label changes below are read from the same
        // view that received the clicks.
        final View row = rows(posts).getView(Account.row(posts, R.id.title, "悉尼早茶店推荐：五家老字号"), null, Account.list(posts));
        assertEquals("美食", ((TextView) row.findViewById(R.id.tv_soure)).getText().toString());

        // Delete and re-publish share one button: each confirmed press shows a toast and flips the
        // label between 删除 and 重新发布.
        row.findViewById(R.id.delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("已删除");
        assertEquals("重新发布", ((TextView) row.findViewById(R.id.delete)).getText().toString());
        row.findViewById(R.id.delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("已重新发布");
        assertEquals("删除", ((TextView) row.findViewById(R.id.delete)).getText().toString());

        // Sharing opens a list dialog whose last item copies the post's share link; that link must
        // land on the clipboard as the content URL.
        row.findViewById(R.id.share).performClick();
        android.widget.ListView board = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        board.performItemClick(null, board.getCount() - 1, 0);
        android.content.ClipboardManager clip = (android.content.ClipboardManager) centre.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.newsportal.example/content/100015", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** My tucao posts pulled down: the shown rows stay until the main thread takes the page. */
    @Test
    public void myTucaoPostsRefresh() {
        Account.logIn("wang@example.com", "123456");
        UserCenterActivity centre = myCentre();
        centre.findViewById(R.id.tab_my_publish).performClick();
        idle();
        final PublishFragment posts = fragment(centre, PublishFragment.class);
        Backend.waitFor(() -> Account.list(posts).getAdapter() != null && rows(posts).getCount() >= 2);
        pullDownKeepsTheShownRows(posts);
    }

    /** My classified posts; one is pinned (the server's answer in a dialog), deleted, and opened. */
    @Test
    public void myClassifiedPostsPinDeleteOpen() {
        // Uses another account, whose classified tab must hold exactly two posts, the first with
        // the title checked below.
        Account.logIn("lin@example.com", "lin456");
        UserCenterActivity centre = myCentre();
        centre.findViewById(R.id.tab_post_title).performClick();
        idle();
        final PostTieFragment posts = fragment(centre, PostTieFragment.class);
        Backend.waitFor(() -> Account.list(posts).getAdapter() != null && rows(posts).getCount() == 2);
        View row = rows(posts).getView(0, null, Account.list(posts));
        assertEquals("珀斯奶茶店转让", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // Pinning shows the server's answer in a message dialog, which the test waits for because
        // it arrives asynchronously.
        row.findViewById(R.id.top).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.msg_title) != null);
        assertEquals("置顶成功，您的信息已显示在列表顶部", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_title)).getText().toString());

        row.findViewById(R.id.delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        assertEquals("重新发布", ((TextView) row.findViewById(R.id.delete)).getText().toString());

        // Clicking list position 2 must start the post's content page.
        Account.list(posts).performItemClick(null, 2, 0);
        started(centre, LifeContentActivity.class);
    }

    /** My classified posts pulled down: the shown rows stay until the main thread takes the page. */
    @Test
    public void myClassifiedPostsRefresh() {
        Account.logIn("lin@example.com", "lin456");
        UserCenterActivity centre = myCentre();
        centre.findViewById(R.id.tab_post_title).performClick();
        idle();
        final PostTieFragment posts = fragment(centre, PostTieFragment.class);
        Backend.waitFor(() -> Account.list(posts).getAdapter() != null && rows(posts).getCount() == 2);
        pullDownKeepsTheShownRows(posts);
    }

    /** Pulls the list down: the shown rows stay until the main thread takes the page, which has as many rows. */
    private static void pullDownKeepsTheShownRows(final android.support.v4.app.Fragment posts) {
        // Records the row count and the first item object before refreshing; identity is compared,
        // not equality, so a reloaded page with equal data still counts as new.
        final int count = rows(posts).getCount();
        final Object shown = rows(posts).getItem(0);
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) posts.getView().findViewById(R.id.pull_refresh_list)).setRefreshing(true);
        // Once the refresh's callbacks are done, the first item must still be the very same
        // object. The test then waits until the main thread swaps in a new one, and checks that
        // the row count has not changed.
        Backend.awaitCallbacks();
        assertSame(shown, rows(posts).getItem(0));
        Backend.waitFor(() -> rows(posts).getItem(0) != shown);
        assertEquals(count, rows(posts).getCount());
    }

    /** A logged-out user is asked to log in; then the contact is kept and the IM signature fetched. */
    @Test
    public void privateChatWithAnotherUser() {
        // Logged out, the message button must open the login confirm dialog, which is checked by
        // its class name.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("uid", "10002");
        final UserCenterActivity loggedOut = Robolectric.buildActivity(UserCenterActivity.class, other).setup().get();
        Backend.waitFor(() -> "墨尔本阿丽".equals(text(loggedOut, R.id.nicky_name)));
        loggedOut.findViewById(R.id.send_message).performClick();
        assertEquals("au.com.valtevio.today.UserLoginConfirmDialog", ShadowDialog.getLatestDialog().getClass().getName());

        Account.logIn("wang@example.com", "123456");
        // Logged in, the message button stores the contact in the chat_id_list_name preferences
        // under a key ending in 10001; that stored text must hold her uid and her nickname.
        final UserCenterActivity hers = Robolectric.buildActivity(UserCenterActivity.class, other).setup().get();
        Backend.waitFor(() -> "墨尔本阿丽".equals(text(hers, R.id.nicky_name)));
        hers.findViewById(R.id.send_message).performClick();
        idle();
        String contacts = hers.getSharedPreferences("chat_id_list_name", 0).getString("chat_message_list_item_id&10001", "");
        assertTrue(contacts, contacts.contains("\"memberUid\":\"10002\"") && contacts.contains("墨尔本阿丽"));
        // Accepting the dialog that follows must lead to an IM signature being saved in
        // user_login_info; the test waits for it because it is fetched.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> !hers.getSharedPreferences("user_login_info", 0).getString("tim_usersig", "").isEmpty());
    }

    /** A post's image shown full screen and saved to the pictures folder. */
    @Test
    public void viewAndSaveImage() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("url", "http://cdn.newsportal.example/upload/life/500001-1.jpg");
        final ImageActivity image = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        // The image loads asynchronously; the loading view turns GONE when loading is done, and
        // only then is download pressed.
        Backend.waitFor(() -> image.findViewById(R.id.loading).getVisibility() == View.GONE);
        image.findViewById(R.id.download).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved copy is named after the URL's last path segment, 500001-1.jpg, in the public
        // Pictures folder, and it must not be empty.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "500001-1.jpg");
        assertTrue(saved.length() > 0);
    }
}
