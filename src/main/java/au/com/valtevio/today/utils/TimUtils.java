/*
 * Reads and clears the tim user signature and reads its stored time, all held as strings in the
 * private "user_login_info" preferences file.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

public class TimUtils {

    private static final String TAG = TimUtils.class.getSimpleName();

    public static String getTimUsersig(Context context) {
        String userSig = context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).getString("tim_usersig", "");

        // Logs only whether the signature is empty, never its value.
        LogUtils.logi(TAG, "userSig empty", String.valueOf(userSig.isEmpty()));

        return userSig;
    }

    public static void clearTimUsersig(Context context) {
        // Writes an empty string rather than removing the key, so getTimUsersig returns ""
        // afterwards.
        context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).
                edit().putString("tim_usersig", "").apply();
    }

    public static String getTimUsersigTime(Context context) {
        return context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).getString("tim_pifx_time", "");
    }
}
