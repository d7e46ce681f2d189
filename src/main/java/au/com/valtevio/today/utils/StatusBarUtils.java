/*
 * Sets the status bar colour of an activity or dialog window from a colour resource. Each public
 * entry point resolves the colour and hands the window to setStatusBarColor.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import au.com.valtevio.today.MainActivity;

/**
 * 状态栏颜色（Android 5.0 以上）
 */
public class StatusBarUtils {

    /**
     * 状态栏使用当前城市主题的深色
     */
    public static void setWindowStatusBarColor(Activity activity) {
        // With no colour argument, the dark theme colour resource held in MainActivity is used.
        setWindowStatusBarColor(activity, MainActivity.APP_THEME_DARK_COLOR);
    }

    public static void setWindowStatusBarColor(Activity activity, int colorRes) {
        setStatusBarColor(activity.getWindow(), ContextCompat.getColor(activity, colorRes));
    }

    public static void setDialogWindowStatusBarColor(Activity activity, Dialog dialog, int colorRes) {
        setStatusBarColor(dialog.getWindow(), ContextCompat.getColor(activity, colorRes));
    }

    private static void setStatusBarColor(Window window, int color) {
        // Null windows and API levels below 21 are ignored, because Window.setStatusBarColor
        // exists only from Lollipop.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The translucent status flag must be cleared, and system bar background drawing must be
        // enabled, for the colour passed to setStatusBarColor to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
