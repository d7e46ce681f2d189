/*
 * Creates a new store as a logged-in user, then adds a dish to it, and checks the records this
 * makes on the stub server. The store form is filled through text rows, checkbox dialogs and the
 * area screen, and a logo is picked and uploaded. Publishing leads to the dish menu, which gets
 * the new store's id. A second test publishes the same filled form twice and expects only one
 * store. tearDown logs out and removes every store titled 蜀香面馆, and the first test removes its
 * dish, so each run starts from the seed data.
 */
package au.com.valtevio.today.jobs.takeaway;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obrovo.app.imagelib.entity.ImageBean;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayActivity;
import au.com.valtevio.today.activity.life.TakeawayAreaActivity;
import au.com.valtevio.today.activity.life.TakeawayPublishDishMenuActivity;
import au.com.valtevio.today.activity.life.TakeawayPublishStoreActivity;
import au.com.valtevio.today.testing.Backend;
import stubserver.Store;

import static au.com.valtevio.today.jobs.takeaway.TakeawayApp.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opening a store (form, logo, delivery areas), then adding its dishes (the dish menu's add). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OpenStoreTest {
    private final Store server = Backend.start().store();

    @After
    public void tearDown() {
        logOut();
        server.list("takeaway").removeIf(s -> "蜀香面馆".equals(s.get("title")));
    }

    @Test
    public void aNewStoreIsOpenedWithItsLogoAndAreasThenItsDishesAreAdded() throws Exception {
        start();
        logIn("0400000001", "123456");
        TakeawayActivity list = open(TakeawayActivity.class, new Intent());
        list.findViewById(R.id.publish_btn).performClick();
        TakeawayPublishStoreActivity form = follow(list, TakeawayPublishStoreActivity.class);
        // With no name filled in, publishing is refused with a toast, and the form stays open.
        form.findViewById(R.id.publish_btn).performClick();
        assertEquals("店铺名称必填！", toast());

        // The logo picker works with storage, so these permissions are granted before the logo is
        // clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fillTheStoreForm(form);
        assertEquals("Chatswood", field(form, "配送区域", R.id.tv_value).getText().toString());
        form.findViewById(R.id.iv_logo).performClick();
        Intent picker = nextScreen(form);
        // The picker's intent is consumed here, so the later nextScreen check waits for the dish
        // menu and not for the picker.
        shadowOf(form).getNextStartedActivity();
        // The result sent back is what the picker would return: an "images" list with one
        // ImageBean for the JPEG that logo() writes.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("images", new ArrayList<>(Arrays.asList(new ImageBean(logo())))));
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // "图片上传中..." until the upload's answer

        form.findViewById(R.id.publish_btn).performClick();
        Backend.waitFor(() -> nextScreen(form) != null);
        TakeawayPublishDishMenuActivity dishes = follow(form, TakeawayPublishDishMenuActivity.class);
        Map<String, Object> store = server.find("takeaway", "title", "蜀香面馆");
        // The dish menu is tied to the new store through its storeId extra.
        assertEquals(dishes.getIntent().getStringExtra("storeId"), store.get("_id"));
        assertEquals("10001", store.get("uid"));
        // The choices from the dialogs and the area screen are stored as one-element lists of ids.
        assertEquals(Arrays.asList("1490842602"), store.get("dishes"));
        assertEquals(Arrays.asList("6016"), store.get("service"));
        // The logo URL is the URL of the most recent upload.
        assertEquals(Arrays.asList(server.list("uploads").get(server.list("uploads").size() - 1).get("url")), store.get("photo"));

        dishes.findViewById(R.id.publish_btn).performClick();
        assertEquals("菜名必填！", toast());
        field(dishes, "菜名", R.id.et_value).setText("担担面");
        field(dishes, "价格", R.id.et_value).setText("15");
        dishes.findViewById(R.id.publish_btn).performClick();
        Backend.waitFor(() -> "添加成功".equals(toast()));
        // After a dish is added, the form is cleared but stays open.
        assertEquals("", field(dishes, "菜名", R.id.et_value).getText().toString()); // ready for the next dish
        Map<String, Object> dish = server.find("cookbooks", "title", "担担面");
        assertEquals(store.get("_id"), dish.get("sid"));
        assertEquals("15", dish.get("jiage"));
        // Only the dish is removed here; tearDown removes the store.
        server.list("cookbooks").remove(dish);
    }

    /** Fills 蜀香面馆's details, its delivery area Chatswood picked on the area screen. */
    private static void fillTheStoreForm(TakeawayPublishStoreActivity form) {
        field(form, "店铺名称", R.id.et_value).setText("蜀香面馆");
        choose(form, "菜系", "川菜");
        choose(form, "营业周期", "每天");
        field(form, "起送价", R.id.et_value).setText("15");
        field(form, "配送费", R.id.et_value).setText("3");
        field(form, "联系人", R.id.et_value).setText("李四");
        field(form, "订餐电话", R.id.et_value).setText("0400000009");
        field(form, "店铺地址", R.id.et_value).setText("8 Help St, Chatswood");
        field(form, "配送区域", R.id.tv_value).performClick();
        TakeawayAreaActivity areas = follow(form, TakeawayAreaActivity.class);
        // Ticking Chatswood and going back ends the area screen, and returnTo brings its result to
        // the form.
        clickRow((android.widget.ListView) areas.findViewById(R.id.listview), "Chatswood");
        areas.findViewById(R.id.backBtn).performClick();
        returnTo(form, areas);
    }

    @Test
    public void publishingTheNewStoreAgainFromItsFormKeepsOneStore() {
        start();
        logIn("0400000001", "123456");
        TakeawayPublishStoreActivity form = open(TakeawayPublishStoreActivity.class, new Intent());
        fillTheStoreForm(form);

        form.findViewById(R.id.publish_btn).performClick();
        Backend.waitFor(() -> nextScreen(form) != null);
        // The first dish menu intent is consumed, so the second wait only succeeds when the second
        // publish starts a new screen.
        shadowOf(form).getNextStartedActivity(); // the dish menu, left with back
        form.findViewById(R.id.publish_btn).performClick();
        Backend.waitFor(() -> nextScreen(form) != null);
        // A second publish from the same form must not add a second store record.
        assertEquals(1, server.list("takeaway").stream().filter(s -> "蜀香面馆".equals(s.get("title"))).count());
    }

    /** Ticks an option in the checkbox dialog a form row opens, and confirms it. */
    private static void choose(Activity form, String label, String option) {
        field(form, label, R.id.tv_value).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((View) text(d.getWindow().getDecorView(), option).getParent()).performClick();
        d.findViewById(R.id.tv_sure).performClick();
        // The form row then shows the chosen option.
        assertEquals(option, field(form, label, R.id.tv_value).getText().toString());
    }

    /**
     * Writes a 64×64 JPEG into the app's cache folder and returns its path, which is used as the
     * picked image.
     */
    private static String logo() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }
}
