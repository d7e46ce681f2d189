/*
 * Tests the ways of inviting friends from the invite screen that the dashboard's invite row opens.
 * setUp logs in, waits until the dashboard's wealth has loaded, taps the invite row and keeps the
 * started InviteFriendActivity in the invite field. One poster test replaces that screen with one
 * opened from an offline dashboard. The contact tests give the content resolver a fixed three-row
 * cursor, then check the sorted list, the stored contacts and the SMS intent. The poster tests
 * wait for the static POSTER_BITMAP, which tearDown clears along with the session so each test has
 * to make its own.
 */
package au.com.valtevio.today.jobs.invite;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.user.InviteFriendActivity;
import au.com.valtevio.today.activity.user.InviteFriendListActivity;
import au.com.valtevio.today.activity.user.SharePosterActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting friends from the dashboard: through a share platform, by SMS to phone contacts, with the poster. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class InviteFriendsTest {
    /**
     * This is the invite screen opened in setUp; posterIsShownWithoutTheDashboardData swaps it for
     * one opened from a dashboard built while offline.
     */
    private InviteFriendActivity invite;

    @Before
    public void setUp() {
        Backend.start();
        Invite.reset();
        Invite.logIn("0400000001", "123456");
        UserCashMainActivity cash = Invite.dashboard();
        cash.findViewById(R.id.rl_invite).performClick();
        invite = Invite.follow(cash, InviteFriendActivity.class);
    }

    @After
    public void tearDown() {
        Invite.reset();
        // POSTER_BITMAP is static, so a bitmap left over from one test would end the next test's
        // wait before that test's own poster is made.
        InviteFriendActivity.POSTER_BITMAP = null;
    }

    @Test
    public void shareToWeChatGoesToTheSharePlatform() {
        invite.findViewById(R.id.rl_wx).performClick();
        // Idles the main looper so the toast posted by the share result is shown before its text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the share stand-in reaches no platform and reports an error
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** The phone's contacts: Carol, 阿丽 and Bob. */
    private static void threeContacts() {
        // Builds a cursor with a name column and a number column and registers it for the phone
        // data URI, so the list's query on that URI returns these three rows.
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER));
        // The numbers are written in three formats (dashes, an international prefix, spaces); the
        // SMS assertion below shows that "0411 222 333" becomes sms:0411222333 with its spaces
        // removed.
        phones.setResults(new Object[][]{{"Carol", "0422-333-444"}, {"阿丽", "+61 400 000 002"}, {"Bob", "0411 222 333"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
    }

    @Test
    public void contactsAreMatchedWithUsersAndTheOthersInvitedBySms() {
        threeContacts();
        // The permission is granted before the list opens, so this path never goes through the
        // permission request that the next test answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Backend.refuseCleartext(); // the session and the phone numbers go only over TLS

        invite.findViewById(R.id.rl_contacts).performClick();
        InviteFriendListActivity list = Invite.follow(invite, InviteFriendListActivity.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_contacts);
        // Waits for the adapter to be set, then idles so the RecyclerView lays out its children
        // before getChildAt reads them.
        Backend.waitFor(() -> rv.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, rv.getAdapter().getItemCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
        }
        // The rows are sorted by name, not kept in the cursor's order; the two Latin names come
        // first and the Chinese name sorts after both.
        assertEquals(Arrays.asList("Bob", "Carol", "阿丽"), Arrays.asList(names));
        // Only the third row shows the header for app users, so that contact is the one matched
        // with a registered user.
        assertEquals("今日澳洲用户", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_left_header)).getText().toString());
        // All three contacts are written to the local contacts DAO, whether or not they were
        // matched.
        assertEquals(3, MediaTodayApp.getApplication().getDaoSession().getContactsDao().count());

        // Tapping row 0's status icon starts an SMS intent to that contact's number, and its
        // sms_body carries the invite address with this account's code 10001.
        rv.getChildAt(0).findViewById(R.id.iv_status).performClick();
        Intent sms = shadowOf(list).getNextStartedActivity();
        assertEquals("sms:0411222333", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("http://share.newsportal.example/invite?code=10001"));
    }

    @Test
    public void contactsAreMatchedOnceThePermissionIsGrantedInTheDialog() {
        threeContacts();

        invite.findViewById(R.id.rl_contacts).performClick();
        final InviteFriendListActivity list = Invite.follow(invite, InviteFriendListActivity.class);
        // Without the permission granted beforehand, the list asks for it. The test waits for that
        // request and answers it as the system dialog would, granting the permission in the shadow
        // first so any check made on the result sees it granted.
        Backend.waitFor(() -> shadowOf(list).getLastRequestedPermission() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        list.onRequestPermissionsResult(shadowOf(list).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_contacts);
        Backend.waitFor(() -> rv.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, MediaTodayApp.getApplication().getDaoSession().getContactsDao().count());
        assertEquals("Bob", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("今日澳洲用户", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_left_header)).getText().toString());
    }

    /** When the dashboard's data did not arrive, the poster is still made and shown. */
    @Test
    public void posterIsShownWithoutTheDashboardData() {
        // The reset clears the session and the static wealth that setUp's dashboard filled in, so
        // the dashboard built below starts without data.
        Invite.reset();
        Invite.logIn("0400000001", "123456");
        Backend.goOffline(); // no network: the dashboard's data does not arrive
        UserCashMainActivity cash;
        try {
            cash = Robolectric.buildActivity(UserCashMainActivity.class).setup().get();
            Backend.awaitCallbacks();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The backend is started again in finally even if building the screen throws, so the
            // rest of the test and later tests find it online.
            Backend.start();
        }
        cash.findViewById(R.id.rl_invite).performClick();
        invite = Invite.follow(cash, InviteFriendActivity.class);
        invite.findViewById(R.id.rl_poster_share).performClick();
        // Reaching SharePosterActivity is the whole check here: follow fails if the poster tap
        // started no screen or a different one.
        Backend.waitFor(() -> InviteFriendActivity.POSTER_BITMAP != null);
        Invite.follow(invite, SharePosterActivity.class);
    }

    @Test
    public void posterIsMadeShownAndShared() {
        invite.findViewById(R.id.rl_poster_share).performClick();
        Backend.waitFor(() -> InviteFriendActivity.POSTER_BITMAP != null);
        SharePosterActivity poster = Invite.follow(invite, SharePosterActivity.class);
        ImageView image = (ImageView) poster.findViewById(R.id.iv_qrcode);
        // The poster screen's image view holds the bitmap that the invite screen stored in
        // POSTER_BITMAP.
        assertEquals(InviteFriendActivity.POSTER_BITMAP, ((BitmapDrawable) image.getDrawable()).getBitmap());

        poster.findViewById(R.id.iv_share).performClick();
        // The share button opens an alert dialog; picking item 0 ends in the same failure toast as
        // the direct share test.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(board);
        shadowOf(board).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
