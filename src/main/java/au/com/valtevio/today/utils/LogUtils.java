/*
 * Writes info-level logcat lines, formatting each label/value pair as "label = value" through the
 * private pair helper and joining several pairs with ", ". logtolongi logs short text as a single
 * pair and splits anything longer than MAX_LOG_LENGTH into numbered chunks. Every method is
 * static, and no state is shared between calls.
 */
package au.com.valtevio.today.utils;

import android.util.Log;

/**
 * 日志工具类
 * 所有日志都以 info 级别输出。label/value 形式的日志写成 "label = value"，多组之间用 ", " 隔开。
 * value 可以为 null（例如 e.getMessage()），输出时写成 "null"。
 */
public class LogUtils {

    /**
     * 单条 logcat 日志的安全长度，logtolongi 按这个长度分段输出长文本。
     */
    private static final int MAX_LOG_LENGTH = 3000;

    public static void logi(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches Log.i.
        Log.i(tag, String.valueOf(msg));
    }

    public static void logi(String tag, String label, String value) {
        Log.i(tag, pair(label, value));
    }

    public static void log2i(String tag, String label1, String value1, String label2, String value2) {
        Log.i(tag, pair(label1, value1) + ", " + pair(label2, value2));
    }

    public static void log3i(String tag, String label1, String value1, String label2, String value2,
                             String label3, String value3) {
        Log.i(tag, pair(label1, value1) + ", " + pair(label2, value2) + ", " + pair(label3, value3));
    }

    public static void log4i(String tag, String label1, String value1, String label2, String value2,
                             String label3, String value3, String label4, String value4) {
        Log.i(tag, pair(label1, value1) + ", " + pair(label2, value2) + ", " + pair(label3, value3)
                + ", " + pair(label4, value4));
    }

    /**
     * 长文本（如完整的 json）分段输出，每段带上序号，避免被 logcat 截断。
     */
    public static void logtolongi(String tag, String label, String longText) {
        // String.valueOf maps a null longText to "null", so the length() checks below cannot
        // throw.
        String text = String.valueOf(longText);
        if (text.length() <= MAX_LOG_LENGTH) {
            Log.i(tag, pair(label, text));
            return;
        }
        int part = 1;
        // Example: 7000 characters log as part [1] with characters 0 to 2999, [2] with 3000 to
        // 5999 and [3] with 6000 to 6999, because min() clips the last end to the text length.
        for (int start = 0; start < text.length(); start += MAX_LOG_LENGTH) {
            int end = Math.min(text.length(), start + MAX_LOG_LENGTH);
            // Chunk lines are built by hand rather than with pair(), so each part carries its
            // sequence number before the " = ".
            Log.i(tag, label + " [" + part + "] = " + text.substring(start, end));
            part++;
        }
    }

    private static String pair(String label, String value) {
        return label + " = " + value;
    }
}
