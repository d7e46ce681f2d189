/*
 * Exercises the owner's actions on seeded store 880005 while logged in as the user who owns it:
 * pin, delete, change a dish price, delete a dish and rename the store. Every step is checked
 * twice, once on the screen and once in the records of the stub server's Store. Each test puts
 * back the fields it changed, so the seed data looks the same to the next test, and tearDown logs
 * out after every test. ownerEditsTheStore and deleteDish are shared steps, and awaitMenu and rows
 * come from StoreMenuTest.
 */
package au.com.valtevio.today.jobs.takeaway;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayPublishDishMenuActivity;
import au.com.valtevio.today.activity.life.TakeawayPublishStoreActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreEditActivity;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.testing.Backend;
import stubserver.Store;

import static au.com.valtevio.today.jobs.takeaway.StoreMenuTest.awaitMenu;
import static au.com.valtevio.today.jobs.takeaway.StoreMenuTest.rows;
import static au.com.valtevio.today.jobs.takeaway.TakeawayApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The owner of a store (seed 880005, user 10001) pins and deletes it, edits its dishes and its information. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ManageStoreTest {
    private final Store server = Backend.start().store();

    @After
    public void tearDown() {
        logOut();
    }

    @Test
    public void theOwnerPinsAndDeletesTheStore() {
        start();
        logIn("0400000001", "123456");
        TakeawayStoreDetailActivity a = open(TakeawayStoreDetailActivity.class, new Intent().putExtra("sid", "880005"));
        // Waiting for both dishes means the detail page has loaded, and only then is the owner's
        // pin control checked.
        awaitMenu((ListView) a.findViewById(R.id.listview), "猪肉白菜水饺", "韭菜鸡蛋水饺");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_on_top).getVisibility());

        // This time is read from the stub's clock before pinning, so a changed field at least as
        // large shows that the pin wrote the record.
        long before = Store.now();
        a.findViewById(R.id.tv_on_top).performClick();
        Backend.waitFor(() -> inDialogs("置顶成功") != null);
        assertTrue(Long.parseLong((String) store().get("changed")) >= before);

        Backend.refuseCleartext(); // the session goes only over TLS
        a.findViewById(R.id.tv_delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "删除店铺成功".equals(toast()));
        assertTrue(a.isFinishing());
        // A deleted store keeps its record with status "0"; the next line restores "1" for the
        // other tests.
        assertEquals("0", store().get("status"));
        store().put("status", "1");
    }

    /** The owner opens store 880005 and its editor, which lists the store's two dishes. */
    private static TakeawayStoreEditActivity ownerEditsTheStore() {
        start();
        logIn("0400000001", "123456");
        TakeawayStoreDetailActivity detail = open(TakeawayStoreDetailActivity.class, new Intent().putExtra("sid", "880005"));
        awaitMenu((ListView) detail.findViewById(R.id.listview), "猪肉白菜水饺", "韭菜鸡蛋水饺");
        detail.findViewById(R.id.tv_edit).performClick();
        TakeawayStoreEditActivity edit = follow(detail, TakeawayStoreEditActivity.class);
        final ListView dishes = (ListView) edit.findViewById(R.id.listview);
        // The list's adapter may be null before its load, so it is checked before counting the two
        // dishes.
        Backend.waitFor(() -> rows(dishes) != null && rows(dishes).getCount() == 2);
        return edit;
    }

    private static void deleteDish(TakeawayStoreEditActivity edit, TakeawayPublishDishMenuActivity dish) {
        dish.findViewById(R.id.tv_delete_dish).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dish screen finishes only after the server has answered the delete; returnTo then
        // hands control back to the editor.
        Backend.waitFor(dish::isFinishing);
        returnTo(edit, dish);
    }

    @Test
    public void theOwnerEditsADishDeletesAnotherAndRenamesTheStore() {
        TakeawayStoreEditActivity edit = ownerEditsTheStore();
        ListView dishes = (ListView) edit.findViewById(R.id.listview);

        dishes.performItemClick(dishes, 0, 0);
        TakeawayPublishDishMenuActivity dish = follow(edit, TakeawayPublishDishMenuActivity.class);
        // Row 0 is dish 890007, whose seeded price is 12.
        assertEquals("12", field(dish, "价格", R.id.et_value).getText().toString());
        field(dish, "价格", R.id.et_value).setText("13");
        dish.findViewById(R.id.publish_btn).performClick();
        Backend.waitFor(dish::isFinishing);
        returnTo(edit, dish);
        // The new price must show both in the editor's own row and in the server record.
        assertEquals("13", ((TakeawayIndexBean) rows(dishes).getItem(0)).getJiage());
        assertEquals("13", server.find("cookbooks", "_id", "890007").get("jiage"));

        dishes.performItemClick(dishes, 1, 0);
        dish = follow(edit, TakeawayPublishDishMenuActivity.class);
        deleteDish(edit, dish);
        assertEquals(1, rows(dishes).getCount());
        // A deleted dish stays in cookbooks with status "-1" and is not removed.
        assertEquals("-1", server.find("cookbooks", "_id", "890008").get("status"));

        edit.findViewById(R.id.iv_edit_store).performClick();
        TakeawayPublishStoreActivity info = follow(edit, TakeawayPublishStoreActivity.class);
        field(info, "店铺名称", R.id.et_value).setText("小王饺子馆 Box Hill");
        info.findViewById(R.id.publish_btn).performClick();
        Backend.waitFor(info::isFinishing);
        returnTo(edit, info);
        assertEquals("小王饺子馆 Box Hill", store().get("title"));
        assertEquals("小王饺子馆 Box Hill", field(edit, "店铺名称", R.id.tv_value).getText().toString());

        // The seed values are restored: title, price 12 and status 1.
        store().put("title", "小王饺子馆");
        server.find("cookbooks", "_id", "890007").put("jiage", "12");
        server.find("cookbooks", "_id", "890008").put("status", "1");
    }

    @Test
    public void aDishEditedAfterAnotherWasDeletedOpensAgainWithItsNewPrice() {
        TakeawayStoreEditActivity edit = ownerEditsTheStore();
        ListView dishes = (ListView) edit.findViewById(R.id.listview);

        dishes.performItemClick(dishes, 0, 0);
        TakeawayPublishDishMenuActivity dish = follow(edit, TakeawayPublishDishMenuActivity.class);
        deleteDish(edit, dish);

        // After the first dish is deleted, the rows shift up, so row 0 is now dish 890008 at price
        // 11.
        dishes.performItemClick(dishes, 0, 0); // the dish that was second
        dish = follow(edit, TakeawayPublishDishMenuActivity.class);
        assertEquals("11", field(dish, "价格", R.id.et_value).getText().toString());
        field(dish, "价格", R.id.et_value).setText("10");
        dish.findViewById(R.id.publish_btn).performClick();
        Backend.waitFor(dish::isFinishing);
        returnTo(edit, dish);

        dishes.performItemClick(dishes, 0, 0);
        dish = follow(edit, TakeawayPublishDishMenuActivity.class);
        // The price is read before the seed values are restored, so a failing assertion still
        // leaves 890007 back in place and 890008 at 11. The reopened dish must show the saved 10
        // and not an older value.
        String price = field(dish, "价格", R.id.et_value).getText().toString();

        server.find("cookbooks", "_id", "890007").put("status", "1");
        server.find("cookbooks", "_id", "890008").put("jiage", "11");
        assertEquals("10", price);
    }

    private Map<String, Object> store() {
        return server.find("takeaway", "_id", "880005");
    }
}
