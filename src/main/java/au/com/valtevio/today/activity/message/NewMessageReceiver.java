package au.com.valtevio.today.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import au.com.valtevio.today.utils.LogUtils;

/**
 * 收到评论推送(XGPushMyReceiver 发出的 new_life_reply)时，生活回复未读数加一
 * 未读数存在 user_login_info 的 sp_life_reply_count，我的消息/我的页读取，LifeReplyFragment 清零
 */
public class NewMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "NewMessageReceiver";
    public static final String ACTION_NEW_LIFE_REPLY = "new_life_reply";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_NEW_LIFE_REPLY.equals(intent.getAction())) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
        int count = 0;
        try {
            count = Integer.parseInt(sp.getString("sp_life_reply_count", "0"));
        } catch (Exception e) {
            LogUtils.logi(TAG, "sp_life_reply_count e", e.getMessage());
        }
        count++;
        sp.edit().putString("sp_life_reply_count", "" + count).apply();
        LogUtils.logi(TAG, "新的生活回复 未读数", "" + count);
    }
}
