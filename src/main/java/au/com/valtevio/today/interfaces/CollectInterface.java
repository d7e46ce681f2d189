package au.com.valtevio.today.interfaces;

import android.widget.TextView;

/**
 * 列表里的“关注”按钮回调：id 为专题/话题的 _id，textView 用来显示关注后的数字
 */
public interface CollectInterface {

    void ateetion(String id, TextView textView);
}
