/*
 * Launches one-to-one chat screens and runs a few related IM SDK and HTTP calls. openSingleChat
 * asks the IM SDK for the logged-in user's profile, and then in either callback calls
 * takeoutOrders, which builds a C2C intent for ChatActivity and starts it. sendOrderChat builds
 * the same intent plus an "imgpath" extra. Both launchers overwrite the shared static CHAT_FROM
 * with the caller's origin. isInBlackList reads the static blacklist that MyMessagesActivity
 * holds, and addFriend and okHttpTIMUserSig only log their asynchronous outcomes.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.activity.message.MyMessagesActivity;
import au.com.valtevio.today.beans.user.BlackBean;

import com.leancloud.im.guide.Constants;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMAddFriendRequest;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ChatUtils {
    public static final String TAG = "ChatUtils";

    public static final String SERVICE_UID_0 = "17";
    public static final String SERVICE_UID_1 = "90125";
    public static final String CUSTOM_SERVICE_BOY = "今日哥";
    public static final String CUSTOM_SERVICE_GIRL = "今日姐";
    /**
     * ONLINE_SERVICE_UID and CHAT_UID copy this value when the class loads, so assigning
     * NO_LOGIN_UID later does not change them.
     */
    public static String NO_LOGIN_UID = "0";
     public static  String ONLINE_SERVICE_UID = NO_LOGIN_UID;

    public static String ONLINE_SERVICE_NAME = CUSTOM_SERVICE_BOY;
	public static String CHAT_UID = NO_LOGIN_UID;

    /**
     * Overwritten by takeoutOrders and sendOrderChat on every launch, so it holds the origin of
     * the most recent chat opened through this class.
     */
    public static String CHAT_FROM = "LifeContentActivity";
    /**
     * Sends a single friend request with the nickname as its remark. Results come back
     * asynchronously, one per request, and are only logged; nothing is returned to the caller.
     */
    private static void addFriend(final Activity activity, final String userUid, String nickname, String fromWhere) {
        List<TIMAddFriendRequest> reqList = new ArrayList<>();
        TIMAddFriendRequest req = new TIMAddFriendRequest(userUid);
        req.setRemark (nickname);
        reqList.add(req);
        TIMFriendshipManagerExt.getInstance().addFriend(reqList, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                //错误
                Log.e(TAG, "onError code" + code + " msg " + desc);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                //正常返回
                for (TIMFriendResult item : result) {
                    LogUtils.logi(TAG, "添加好友成功 item identifer = " + item.getIdentifer());
                    // Result entries for other identifiers are logged but not treated as success
                    // for this uid.
                    if (item.getIdentifer().equals(userUid)) {
                        LogUtils.logi(TAG, "addFriend onSuccess 添加好友成功");
                    }
                }
            }
        });
    }

    /**
     * LoginUser.LOGIN_USER_BEAN must be non-null, because its uid is read before the request is
     * made. The chat screen opens from the SDK callback, so it starts asynchronously after this
     * method returns. The profile that comes back is only logged.
     */
    public static void openSingleChat(final Activity activity, final String userUid, String nickname, String faceUrl, String fromWhere) {

        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(LoginUser.LOGIN_USER_BEAN.getUid()), new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.logi(TAG,  "onError msg" +i+"====="+ s);
                // The chat still opens when the profile lookup fails, so the lookup never blocks
                // the user.
                takeoutOrders(activity, userUid, nickname, fromWhere, null, null, faceUrl);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfileList) {
                try {
                    // Called before the log line, so an empty profile list, which makes get(0)
                    // throw, is caught after the chat has already been launched.
                    takeoutOrders(activity, userUid, nickname, fromWhere, null, null, faceUrl);
                    LogUtils.logi(TAG, "openSingleChat onSuccess nick name", timUserProfileList.get(0).getNickName() + ", face url = " + faceUrl);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "openSingleChat e", e.getMessage());
                }
            }
        });
    }

    /**
     * Asynchronous GET keyed by the logged-in uid. Its callbacks run on OkHttp's worker thread,
     * and the result only reaches the log.
     */
    private static void okHttpTIMUserSig() {
        final Request request = new Request.Builder()
                .url("https://app.im-service.example/im/timrest/?uid=" + LoginUser.LOGIN_USER_BEAN.getUid())
                .build();
        LogUtils.logi(TAG, "okHttpTIMUserSig url", "https://app.im-service.example/im/timrest/?uid=" + LoginUser.LOGIN_USER_BEAN.getUid());

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 获取腾讯云帐号签名UserSig失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body once and closes it, so the body cannot be
                        // read again.
                        String resultStr = response.body().string();
                        JSONObject resultJaon = new JSONObject(resultStr);
                        // the response carries the signature, so only its size is logged
                        LogUtils.logi(TAG, "获取腾讯云帐号签名UserSig resultJaon length", "" + resultJaon.length());
                        Message cameraMessage = new Message();
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "获取腾讯云帐号签名UserSig失败 e", e.getMessage());
                    }
                } else {
                    // The body is never read on this path, so the response is closed here to
                    // release its connection.
                    response.close();
                    LogUtils.logi(TAG, "获取腾讯云帐号签名UserSig失败");
                }
            }
        });

    }

    /**
     * Puts the peer's uid and nickname under two sets of keys: the "identify"/"nick_name" pair and
     * the Constants member keys. CLEAR_TOP with SINGLE_TOP means that if ChatActivity is already
     * in the task, the activities above it are cleared and the existing instance receives this
     * intent instead of a new instance being created.
     */
    public static void takeoutOrders(Activity activity, String userUid, String nickname, String fromWhere, Bitmap orderBmap, String address, String faceUrl) {
        Intent intent_chat = new Intent(new Intent(activity, ChatActivity.class));
        intent_chat.putExtra("identify", userUid); //发消息方tiim identify
        intent_chat.putExtra("type", TIMConversationType.C2C); //消息模式 群消息还是单天
        intent_chat.putExtra("nick_name", nickname); //发消息方 nick name

        intent_chat.putExtra("face_url", faceUrl); //发消息方 face url

        intent_chat.putExtra(Constants.MEMBER_UID, userUid);
        intent_chat.putExtra(Constants.MEMBER_NAME, nickname);
        intent_chat.putExtra(Constants.CHAT_WHERE_FROM, fromWhere);

        CHAT_FROM = fromWhere;
        intent_chat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent_chat.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // "orders_address" is absent from the intent when no address is given.
        if (address != null) intent_chat.putExtra("orders_address", address);
        BaseUtils.startActivity(activity, intent_chat);
    }

    /**
     * Same intent as takeoutOrders, with content added under "imgpath" before launch.
     */
    public static void sendOrderChat(final Activity activity, final String userUid, String nickname, String content, String fromWhere, String address, String faceUrl) {

        Intent intent_chat = new Intent(new Intent(activity, ChatActivity.class));
        intent_chat.putExtra("identify", userUid); //发消息方tiim identify
        intent_chat.putExtra("type", TIMConversationType.C2C); //消息模式 群消息还是单天
        intent_chat.putExtra("nick_name", nickname); //发消息方 nick name

        intent_chat.putExtra("face_url", faceUrl); //发消息方 face url
        intent_chat.putExtra("imgpath", content);
        intent_chat.putExtra(Constants.MEMBER_UID, userUid);
        intent_chat.putExtra(Constants.MEMBER_NAME, nickname);
        intent_chat.putExtra(Constants.CHAT_WHERE_FROM, fromWhere);

        CHAT_FROM = fromWhere;
        intent_chat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent_chat.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (address != null) intent_chat.putExtra("orders_address", address);
        BaseUtils.startActivity(activity, intent_chat);

    }

    /**
     * Scans the static blacklist linearly for a matching _id. A null or empty list returns false
     * without logging. Any exception in the loop is swallowed and leaves the result false, because
     * a match breaks out at once. A null memberUid simply never matches.
     */
    public static boolean isInBlackList(final String memberUid) {
        boolean ret = false;
        List<BlackBean> blackBeanList = MyMessagesActivity.blackBeanList;
        if (blackBeanList != null && blackBeanList.size() > 0) {
            try {
                for (BlackBean blackBean : blackBeanList) {
                    if (blackBean.get_id().equals(memberUid)) {
                        ret = true;
                        break;
                    }
                }
            } catch (Exception e) {

            }
            LogUtils.log2i(TAG, "isInBlackList memberUid", memberUid, "isBlack", "" + ret);
        }
        return ret;
    }
}
