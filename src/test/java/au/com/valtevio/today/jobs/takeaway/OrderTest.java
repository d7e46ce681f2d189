/*
 * Drives the takeaway order path end to end through Robolectric against the test Backend: start
 * the app, log in, open store 880001, add dishes, fill in delivery details, then check the order
 * screen and its chat, SMS and save actions. The second test edits the seeded store row and resets
 * the static TakeawayOrderActivity.mTakeawayOrderBean in a finally block, because both outlive a
 * single test and later tests expect the original fees. Teardown clears the static login, so each
 * test starts logged out.
 */
package au.com.valtevio.today.jobs.takeaway;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.qcloud.timchat.ui.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Map;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayOrderActivity;
import au.com.valtevio.today.activity.life.TakeawayPeisongActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.beans.life.TakeawayOrderBean;
import au.com.valtevio.today.testing.Backend;

import static au.com.valtevio.today.jobs.takeaway.StoreMenuTest.awaitMenu;
import static au.com.valtevio.today.jobs.takeaway.StoreMenuTest.shown;
import static au.com.valtevio.today.jobs.takeaway.TakeawayApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dishes chosen on the menu, delivery details, then the order sent to the owner by chat, by SMS, or saved as an image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the order image is read back by the media store
public class OrderTest {
    @After
    public void tearDown() {
        // LoginUser holds the login in static fields, so a test that skips this would leave the
        // next test logged in.
        logOut();
    }

    @Test
    public void anOrderGoesToTheOwnerByChatOrSmsAndIsSavedAsAnImage() {
        start();
        // The buyer is 0400000002, not the store's owner, so the chat opened later goes to someone
        // else.
        logIn("0400000002", "abcdef");
        TakeawayStoreDetailActivity store = open(TakeawayStoreDetailActivity.class, new Intent().putExtra("sid", "880001"));
        ListView menu = (ListView) store.findViewById(R.id.listview);
        // Waits until the dishes arrive in this default order, so the positions used below are
        // settled before any click.
        awaitMenu(menu, "水煮鱼", "麻婆豆腐", "回锅肉");
        store.findViewById(R.id.ll_confirm_order).performClick();
        // With nothing chosen, confirming shows a toast and opens no screen.
        assertEquals("请至少选择一种外卖", toast());

        // Builds the row view for position 1, which is 麻婆豆腐 in the awaited order; its add button
        // changes the shared count the total reads.
        View tofu = menu.getAdapter().getView(1, null, menu);
        tofu.findViewById(R.id.iv_add).performClick();
        // One dish: 1 × $16 = $16.
        assertFalse(store.findViewById(R.id.ll_confirm_order).isEnabled()); // $16 is below the $20 minimum
        tofu.findViewById(R.id.iv_add).performClick();
        // Two dishes: 2 × $16 = $32.00, which clears the $20 minimum.
        assertEquals("共 $32.00", shown(store, R.id.tv_total_price));
        assertTrue(store.findViewById(R.id.ll_confirm_order).isEnabled());
        store.findViewById(R.id.ll_confirm_order).performClick();

        // follow asserts that the next started screen is the delivery screen, then opens it with
        // that same intent.
        TakeawayPeisongActivity delivery = follow(store, TakeawayPeisongActivity.class);
        ((EditText) delivery.findViewById(R.id.et_contact)).setText("阿丽");
        ((EditText) delivery.findViewById(R.id.et_phone)).setText("0400000002");
        // Contact and phone are filled in here, so the disabled button is down to the missing
        // address.
        assertFalse(delivery.findViewById(R.id.tv_next).isEnabled()); // no address yet
        ((EditText) delivery.findViewById(R.id.et_address)).setText("10 Burwood Rd");
        assertTrue(delivery.findViewById(R.id.tv_next).isEnabled());
        delivery.findViewById(R.id.tv_next).performClick();

        TakeawayOrderActivity order = follow(delivery, TakeawayOrderActivity.class);
        LinearLayout lines = (LinearLayout) order.findViewById(R.id.ll_orders);
        // text returns null when no view shows the string, so these asserts fail unless the line
        // shows the dish and its count.
        assertEquals("麻婆豆腐", text(lines, "麻婆豆腐").getText().toString());
        assertEquals("X2", text(lines, "X2").getText().toString());
        // $32 of dishes plus the $5 delivery fee gives $37.0.
        assertEquals("$37.0", shown(order, R.id.tv_order_total_price));
        assertEquals("10 Burwood Rd", shown(order, R.id.tv_address));

        order.findViewById(R.id.tv_send_contact).performClick();
        // getNextStartedActivity consumes the intent, so the SMS check below sees only the intent
        // that comes after it.
        Intent chat = shadowOf(order).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // 10001 is the seeded owner of store 880001, so the chat goes to the owner rather than to
        // the buyer.
        assertEquals("10001", chat.getStringExtra("identify"));
        assertEquals("联系人 :  阿丽\n联系电话 :  0400000002\n配送地址 :  10 Burwood Rd", chat.getStringExtra("orders_address"));
        File image = new File(chat.getStringExtra("imgpath"));
        // The order image is written before the chat opens, and the chat is handed its path.
        assertTrue(image.isFile());

        order.findViewById(R.id.ll_duanxin).performClick();
        Intent sms = shadowOf(order).getNextStartedActivity();
        // The SMS goes to 0400000001 and starts with the dish and its count.
        assertEquals("smsto:0400000001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("订单详情：麻婆豆腐  *2，"));

        order.findViewById(R.id.tv_save).performClick();
        assertEquals("本地保存订单成功", toast());
        // The image handed to the chat sits in the orders folder of external storage.
        assertEquals(image.getParentFile(), new File(Environment.getExternalStorageDirectory(), "orders"));
    }

    /** A store whose minimum and delivery fee have cents: both count with their cents, on the menu and in the order's total. */
    @Test
    public void feesWithCentsCountOnTheMenuAndInTheOrder() {
        start();
        // find returns the seeded row that the backend serves from, so the puts below change what
        // the store page loads.
        Map<String, Object> seeded = Backend.start().store().find("takeaway", "_id", "880001");
        seeded.put("start_fee", "15.5");
        seeded.put("send_fee", "5.5");
        try {
            TakeawayStoreDetailActivity store = open(TakeawayStoreDetailActivity.class, new Intent().putExtra("sid", "880001"));
            ListView menu = (ListView) store.findViewById(R.id.listview);
            awaitMenu(menu, "水煮鱼", "麻婆豆腐", "回锅肉");
            // The store details load asynchronously, so the test polls until the minimum shows its
            // cents.
            Backend.waitFor(() -> "起送$15.5".equals(shown(store, R.id.tv_qisong)));
            menu.getAdapter().getView(1, null, menu).findViewById(R.id.iv_add).performClick();
            assertEquals("另需付配送费$5.5", shown(store, R.id.tv_peisong_price));
            // One dish at $16 is at least $15.5.
            assertTrue(store.findViewById(R.id.ll_confirm_order).isEnabled()); // $16 reaches the $15.5 minimum
            store.findViewById(R.id.ll_confirm_order).performClick();

            TakeawayPeisongActivity delivery = follow(store, TakeawayPeisongActivity.class);
            ((EditText) delivery.findViewById(R.id.et_contact)).setText("阿丽");
            ((EditText) delivery.findViewById(R.id.et_phone)).setText("0400000002");
            ((EditText) delivery.findViewById(R.id.et_address)).setText("10 Burwood Rd");
            delivery.findViewById(R.id.tv_next).performClick();
            TakeawayOrderActivity order = follow(delivery, TakeawayOrderActivity.class);
            // $16 of dishes plus the $5.5 fee gives $21.5, so neither fee loses its cents.
            assertEquals("$21.5", shown(order, R.id.tv_order_total_price));
        } finally {
            // Puts back the $20 minimum and $5 fee that the other tests assert.
            seeded.put("start_fee", "20");
            seeded.put("send_fee", "5");
            TakeawayOrderActivity.mTakeawayOrderBean = new TakeawayOrderBean(); // the delivery details typed here are not the next order's
        }
    }
}
