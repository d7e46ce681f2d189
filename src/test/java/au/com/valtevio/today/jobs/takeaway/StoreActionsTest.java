/*
 * Checks the store screen's actions for store 880002: favouriting asks for a login first, then
 * saves a keeps row for the user; the share board's last item copies the store's link; the contact
 * button dials the store; the WeChat button copies the store's id. Each step reads the static
 * login, the backend's seeded rows or the clipboard, so the steps must run in the order shown.
 */
package au.com.valtevio.today.jobs.takeaway;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.testing.Backend;

import static au.com.valtevio.today.jobs.takeaway.StoreMenuTest.awaitMenu;
import static au.com.valtevio.today.jobs.takeaway.TakeawayApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favouriting a store (login required), sharing its link, calling it and copying its WeChat id. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StoreActionsTest {
    @After
    public void tearDown() {
        logOut();
    }

    @Test
    public void aStoreIsFavouritedAfterLoginSharedByLinkAndCalled() {
        start();
        // Seeds a WeChat id on the store row so the copy at the end has a value to check.
        Backend.start().store().find("takeaway", "_id", "880002").put("weixin", "yuexiang_cafe");
        TakeawayStoreDetailActivity a = open(TakeawayStoreDetailActivity.class, new Intent().putExtra("sid", "880002"));
        awaitMenu((ListView) a.findViewById(R.id.listview), "叉烧饭", "虾饺");
        a.findViewById(R.id.iv_coll).performClick();
        // When logged out, the favourite button opens a dialog instead of saving anything.
        assertEquals("您还没有登录，请先登录", inDialogs("您还没有登录，请先登录").getText().toString());

        logIn("0400000001", "123456");
        a.findViewById(R.id.iv_coll).performClick();
        // The favourite request is asynchronous, so the test polls for its toast before it checks
        // the button's state.
        Backend.waitFor(() -> "收藏成功".equals(toast()));
        assertTrue(a.findViewById(R.id.iv_coll).isSelected());
        Map<String, Object> keep = Backend.start().store().find("keeps", "nid", "880002");
        // The keeps row records the logged-in user's id (10001 for 0400000001) and the kind of
        // item favourited.
        assertEquals("10001", keep.get("uid"));
        assertEquals("takeaway", keep.get("type"));

        a.findViewById(R.id.iv_share).performClick();
        ListView board = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The last item on the share board copies the link, so the position is count − 1.
        board.performItemClick(null, board.getCount() - 1, 0); // copy the link
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.newsportal.example/takeaway/880002", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // With CALL_PHONE already granted, the click starts the call directly, not a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.ll_chat_contcat).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Dials the store's number, 0400000002.
        assertEquals("tel:0400000002", call.getDataString());

        a.findViewById(R.id.ll_weixin).performClick(); // copy the store's WeChat id
        assertEquals("yuexiang_cafe", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号已经拷贝到粘贴板！", toast());
    }
}
