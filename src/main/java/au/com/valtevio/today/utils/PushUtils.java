/*
 * Holds three public string constants, two action names and one data key, for code to share.
 */
package au.com.valtevio.today.utils;

public class PushUtils {
    private static final String TAG = "PushUtils";
    public static final String COMMENT_PUSH_ACTION = "com.avos.today.sydney.comment.action";
    public static final String NEWS_PUSH_ACTION = "com.avos.today.sydney.action";
    public static final String PUSH_DADA_KEY = "com.avos.avoscloud.Data";
}
