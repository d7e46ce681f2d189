/*
 * Reports login state and profile from the global LoginUser bean and formats how long an account
 * has existed. It also sends the user's identity and named events to ZhugeSDK, and those two
 * methods log any exception instead of throwing it.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.beans.user.UserBean;

import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;

/**
 * 用户工具类
 */
public class UserUtils {

    private static final String TAG = UserUtils.class.getSimpleName();

    private static UserUtils mInstance;

    /**
     * Lazily creates one shared instance, and the context argument is not used. isUserlogin and
     * getUserbean reread LoginUser.LOGIN_USER_BEAN on each call, so the instance holds no stale
     * login state.
     */
    public static synchronized UserUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserUtils();
        }
        return mInstance;
    }

    private UserBean userBean;

    /**
     * 判断用户是否处于登录状态
     *
     * @return true, 是
     * false, 否
     */
    public boolean isUserlogin() {
        // A null bean, an empty uid (the logged-out bean) and uid "0" all count as logged out.
        userBean = LoginUser.LOGIN_USER_BEAN;
        return userBean != null && !BaseUtils.isEmptyStr(userBean.getUid()) && !userBean.getUid().equals("0");
    }

    public UserBean getUserbean() {
        userBean = LoginUser.LOGIN_USER_BEAN;
        return userBean;
    }

    /**
     * 计算加入天数
     */
    public static String getJoinDays(long created) {
        // 毫秒
        long calcTime = System.currentTimeMillis() - (created * 1000);

        // 多少天
        int diffday = (int) (calcTime / (3600 * 24 * 1000));
        // 默认不显示年
        String joinDays = "";
        // 每多少年
        int year = (diffday / 365);
        // created is in seconds. The age is split into 365-day years, 30-day months within the
        // remainder, and leftover days. For example, 400 days gives 1年1个月5天 and 364 days gives
        // 12个月4天.
        if (year != 0) {
            joinDays = year + "年";
        }

        // 获取整数个月
        int month = (diffday % 365) / 30;
        if (month != 0) {
            joinDays += (month + "个月");
        }

        // 获取剩余天数
        int days = (diffday % 365) - (month * 30);
        if (days != 0) {
            joinDays += (days + "天");
        }

        // Under one full day every part is zero, so a new account shows 1天 rather than an empty
        // string.
        if (BaseUtils.isEmptyStr(joinDays)) {
            joinDays = "1天";
        }

        LogUtils.logi(TAG, "你加入示例资讯的天数", joinDays);

        return joinDays;
    }


    /**
     * 使用诸葛定制化参数进行用户标识
     */
    public static void userIdentification(Context context) {
        try {
            // 当用户有登录的时候 用uid做用户区分标识
            if (BaseUtils.isUserLogin(context)) {
                JSONObject personObject = new JSONObject();
                personObject.put("avatar", LoginUser.LOGIN_USER_BEAN.getPhoto());
                personObject.put("name", LoginUser.LOGIN_USER_BEAN.getNickyname());
                // getGender switches on the string, so a null gender throws and the catch below
                // skips identification entirely.
                personObject.put("gender", UserUtils.getGender(LoginUser.LOGIN_USER_BEAN.getGender()));
                personObject.put("birthday", LoginUser.LOGIN_USER_BEAN.getBirthday());
                personObject.put("email", LoginUser.LOGIN_USER_BEAN.getEmail());
                personObject.put("mobile", LoginUser.LOGIN_USER_BEAN.getMobile());
                personObject.put("qq", LoginUser.LOGIN_USER_BEAN.getQq());
                personObject.put("weixin", LoginUser.LOGIN_USER_BEAN.getWeixin());
                // Unknown city tids report 悉尼 through that method's default.
                personObject.put("location", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                personObject.put("uid", LoginUser.LOGIN_USER_BEAN.getUid());

                ZhugeSDK.getInstance().identify(context, LoginUser.LOGIN_USER_BEAN.getUid(), personObject);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "userIdentification 标识用户 e", e.getMessage());
        }
    }


    /**
     * 根据事件名称track事件
     */
    public static void recordEvent(Context context, String eventName, JSONObject eventObject) {
        try {
            // A null eventObject throws on toString here, so the error is logged and the event is
            // not tracked.
            LogUtils.log2i(TAG, "记录事件 eventName", eventName, "eventObject", eventObject.toString());
            ZhugeSDK.getInstance().track(context, eventName, eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent 记录事件 e", e.getMessage());
        }
    }

    /**
     * 根据性别tid获取性别
     */
    public static String getGender(String gender) {
        String genderValue = "未知";
        // Only "259" and "260" are recognised; any other value reads 未知, and a null argument
        // throws NullPointerException from the string switch.
        switch (gender) {
            case "259":
                genderValue = "男";
                break;
            case "260":
                genderValue = "女";
                break;
        }
        return genderValue;
    }
}
