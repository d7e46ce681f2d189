package au.com.valtevio.today.jobs.publish;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.obrovo.app.imagelib.entity.ImageBean;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.testing.Backend;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the publish and resume tests share: the session, opening screens, answers of screens, picked photos, the store. */
final class Flow {
    private Flow() {
    }

    static Store store() {
        return Backend.start().store();
    }

    /** Runs the main looper, its clock too, until the condition holds (at most 15 s). */
    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the app");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the app's login screen (mobile or e-mail, and password), as a user does. */
    static void login(String user, String password) {
        logout();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        if (user.contains("@")) {
            login.findViewById(R.id.login_mode).performClick();
            ((EditText) login.findViewById(R.id.edt_email)).setText(user);
        } else {
            ((EditText) login.findViewById(R.id.edt_mobile)).setText(user);
        }
        ((EditText) login.findViewById(R.id.edt_pass)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        final Activity a = login;
        waitFor(() -> a.isFinishing());
        assertTrue(LoginUser.TOKEN.length() > 0);
    }

    static void logout() {
        LoginUser.LOGIN_USER_BEAN = new UserBean();
        LoginUser.TOKEN = "";
        RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The app's start data the life screens read (city areas, vocabularies, labels), loaded by MainActivity. */
    static MainActivity main() {
        Backend.start();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the user looks at the yellow pages and comes back to the life tab (the tabs load the vocabularies)
        main.findViewById(R.id.ll_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_address).performClick();
        waitFor(() -> MainActivity.lifeVidJson.length() > 0 && MainActivity.lifeCityJson.length() > 0
                && MainActivity.lifeTidList.size() > 0 && new File(main.getExternalCacheDir(), "node_fields.json").exists());
        return main;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        Backend.start();
        T a = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Opens the screen the activity started last (it must be the one named). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openNext(Activity from, Class<T> type) {
        return open(type, next(from, type));
    }

    /** The intent of the next screen the activity started (it must be the one named). */
    static Intent next(Activity from, Class<?> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Waits for the activity to start the named screen and answers its intent. */
    static Intent waitNext(final Activity from, Class<?> type) {
        final Intent[] got = new Intent[1];
        // permission requests are not screens of the app
        waitFor(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null && got[0].getComponent() != null);
        assertEquals(type.getName(), got[0].getComponent().getClassName());
        return got[0];
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void answer(Activity opener, Intent started, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(opener).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Photos the user picks: the picker screen the activity started returns them as "images". */
    static void pickPhotos(Activity a, String... names) throws Exception {
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals("org.obrovo.app.imagelib.widget.PicSelectActivity", picker.getComponent().getClassName());
        ArrayList<ImageBean> images = new ArrayList<ImageBean>();
        for (String name : names) {
            File f = new File(a.getCacheDir(), name + ".jpg");
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(30 * names.length, 120, 200));
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            images.add(new ImageBean(f.getPath()));
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("images", images));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The view after the label in a row of a form (its value entry or picker button). */
    static View field(View root, String label) {
        View row = rowOf(root, label);
        assertNotNull("no form row " + label, row);
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View v = ((ViewGroup) row).getChildAt(i);
            if (v instanceof EditText || v instanceof android.widget.Button) {
                return v;
            }
        }
        throw new AssertionError("no entry in row " + label);
    }

    private static View rowOf(View v, String label) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c instanceof TextView && !(c instanceof EditText) && !(c instanceof android.widget.Button)
                        && label.equals(((TextView) c).getText().toString())) {
                    return g;
                }
                View found = rowOf(c, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Fills a form: text entries get the text, pickers the option of that text. */
    static void fill(Activity a, String... labelsAndValues) {
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < labelsAndValues.length; i += 2) {
            View f = field(root, labelsAndValues[i]);
            if (f instanceof EditText) {
                ((EditText) f).setText(labelsAndValues[i + 1]);
            } else {
                f.performClick();
                android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
                CharSequence[] items = shadowOf(d).getItems();
                int at = Arrays.asList(items).indexOf(labelsAndValues[i + 1]);
                assertTrue(labelsAndValues[i + 1] + " not among " + Arrays.toString(items), at >= 0);
                shadowOf(d).clickOnItem(at);
            }
        }
    }

    /** The record of a store list whose key has the value. */
    static Map<String, Object> stored(String list, String key, String value) {
        return store().find(list, key, value);
    }
}
