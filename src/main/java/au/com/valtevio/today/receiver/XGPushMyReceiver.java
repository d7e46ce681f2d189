/*
 * Handles Tencent XG push SDK callbacks. Registration, unregistration and tag results are only
 * logged, except that successful city_ and country_ tags are stored in the user_login_info
 * preferences. Shown notifications are saved with a timestamp through NotificationService.
 * Pass-through text messages are parsed as JSON, filtered by action, routed to a target activity
 * by push type and category id, and posted as local notifications by startNotify.
 */
package au.com.valtevio.today.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.message.NewMessageReceiver;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.MorningPaperActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.activity.news.TopicDetailActivity;
import au.com.valtevio.today.activity.user.SysMessageActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.TidUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: XGPushMyReceiver 
 * @Description: 信鸽推送
 */
public class XGPushMyReceiver extends XGPushBaseReceiver {
	
	private static final String TAG = "XGPushMyReceiver";
	
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}

		LogUtils.logi(TAG, "通知被展示 title = " + notifiShowedRlt.getTitle());
		LogUtils.logi(TAG, "通知被展示 content = " + notifiShowedRlt.getContent());
        LogUtils.logi(TAG, "通知被展示 customContent = " + notifiShowedRlt.getCustomContent());
        LogUtils.logi(TAG, "通知被展示 activity = " + notifiShowedRlt.getActivity());

        // Copies the shown notification's id, title, content, action type and activity into a
        // record, then saves it through the NotificationService for this context.
        XGNotification notific = new XGNotification();
        notific.setMsg_id(notifiShowedRlt.getMsgId());
        notific.setTitle(notifiShowedRlt.getTitle());
        notific.setContent(notifiShowedRlt.getContent());
        notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
        notific.setActivity(notifiShowedRlt.getActivity());
        // SimpleDateFormat is not thread-safe, so a fresh one is built on each call. The record
        // gets the current local time as text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        notific.setUpdate_time(format.format(Calendar.getInstance().getTime()));
        NotificationService.getInstance(context).save(notific);
        LogUtils.logi(TAG, "onNotifactionShowedResult 您有1条新消息 通知被展示 notifiShowedRlt = " + notifiShowedRlt.toString());
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Error code 0 means success; any other code is appended to the failure text. The other
		// result callbacks follow the same rule.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
        LogUtils.logi(TAG, "onUnregisterResult errorCode = " + text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\" 设置成功";
            // The tag prefix decides the preference key. A city_ tag overwrites XGPush_city_tag, a
            // country_ tag overwrites XGPush_country_tag, and any other tag is only logged.
            // apply() updates memory at once and writes to disk in the background.
            if(tagName.startsWith("city_")){
                SharedPreferences sp_user_login = context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
                sp_user_login.edit().putString("XGPush_city_tag", tagName).apply();
                LogUtils.logi(TAG, "onSetTagResult 城市标签设置成功 tagName = " + tagName);
            }

            if(tagName.startsWith("country_")){
                SharedPreferences sp_user_login = context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
                sp_user_login.edit().putString("XGPush_country_tag", tagName).apply();
                LogUtils.logi(TAG, "onSetTagResult 国家标签设置成功 tagName = " + tagName);
            }
		} else {
			text = "\"" + tagName + "\" 设置失败,错误码：" + errorCode;
		}
        LogUtils.logi(TAG, "onSetTagResult text = " + text);
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\" 删除成功";
		} else {
			text = "\"" + tagName + "\" 删除失败,错误码：" + errorCode;
		}
        LogUtils.logi(TAG, "onDeleteTagResult text = " + text);
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action type 0 is a click and 2 a dismissal. Any other type leaves the text empty.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// The custom content is parsed only to log its optional key field. Malformed JSON is
		// printed and does not stop the final log.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
                    LogUtils.logi(TAG, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        LogUtils.logi(TAG, "onNotifactionClickedResult message = " + text);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
        LogUtils.logi(TAG, "onRegisterResult message = " + text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (context == null || message == null) {
			return;
		}

		LogUtils.logi(TAG, "onTextMessage 收到透传消息 = " + message.toString());
        String customContent = message.getCustomContent();
        // Every failure from here on is caught by the outer handler at the end, which logs it and
        // drops the push. This includes null or malformed custom content, or a missing action
        // field.
        try {
            JSONObject customContentJson = new JSONObject(customContent);
            String pushAction = customContentJson.getString("action");
            LogUtils.logi(TAG, "透传消息 action", pushAction);

            // Only actions containing com.avos.today.sydney go on. Of these, the two exact actions
            // below pick news or comment handling; any other matching action falls through both
            // branches and posts nothing.
            if (BaseUtils.isEmptyStr(pushAction) || !pushAction.contains("com.avos.today.sydney")){
                return;
            }

            Intent resultIntent;
            Type beanType;
            String pushId;
            if (pushAction.equals("com.avos.today.sydney.action")) {//新闻推送
                // Gson maps the whole custom content object onto XGPushBean, so the bean's fields
                // come from top-level JSON keys.
                beanType = new TypeToken<XGPushBean>(){}.getType();
                XGPushBean xgPushBean = new Gson().fromJson(customContentJson.toString(), beanType);
                // Kept as is when no branch below matches the push type. Such a push still posts a
                // notification, but its intent names no activity.
                resultIntent = new Intent();

                LogUtils.logi(TAG, "新闻推送信息 json", customContentJson.toString() );
                String pushtype = xgPushBean.getPushtype();
                String pushcatetype = xgPushBean.getPushcatetype();


                // An appupdate push is only logged here. It then goes through the same routing as
                // any other type.
                if(pushtype.equals("appupdate")){
                    LogUtils.logi(TAG, "今日澳洲app发布新版本啦!!!");
                }

                String targeturl = xgPushBean.getTargeturl();
                // The outer try covers routing and extras. If it throws, startNotify still runs
                // with whatever intent was built so far.
                try{
                    try{
                        // If reading the notification id throws, pushId falls back to "0".
                        pushId = xgPushBean.getNotificationId();
                    }catch (Exception e){
                        pushId = "0";
                        LogUtils.logi(TAG, "pushId e", e.getMessage() );
                    }

                    int catid = xgPushBean.getCatid();
                    LogUtils.log2i(TAG, "新闻推送 XGPushBean json catid", catid + "", "targeturl", targeturl);

                    // catid 0 routes to news screens and any other catid to life screens. In both
                    // cases a list push returns without posting anything.
                    if(catid == 0){
                        if(pushtype.equals("detail")){
                            resultIntent = new Intent(MediaTodayApp.getContext(), NewsContentActivity.class);
                        }else if(pushtype.equals("html")){
                            resultIntent = new Intent(MediaTodayApp. getContext(), WebActivity.class);
                            resultIntent.putExtra("url", targeturl);
                        }else if(pushtype.equals("specialnews")){
                            // Category 2 and any unknown category open the special-topic screen; 3
                            // opens the morning paper.
                            if(pushcatetype.equals("2"))//专题
                                resultIntent = new Intent(MediaTodayApp. getContext(), SpecialTopicActivity.class);
                            else if(pushcatetype.equals("3")){//晨报
                                resultIntent = new Intent(MediaTodayApp. getContext(), MorningPaperActivity.class);
                            }else//新闻专题
                                resultIntent = new Intent(MediaTodayApp. getContext(), SpecialTopicActivity.class);
                        }else if(pushtype.equals("column")){
                            // A column push with any category other than 4 keeps the empty intent.
                            if(pushcatetype.equals("4"))//专栏
                                resultIntent = new Intent(MediaTodayApp. getContext(), SpecialTopicActivity.class);
                        }else if(pushtype.equals("pushsystem")){//系统消息
                            resultIntent = new Intent(MediaTodayApp.getContext(), SysMessageActivity.class);
                        }else if (pushtype.equals("gambit")){//话题
                            resultIntent = new Intent(MediaTodayApp.getContext(), TopicDetailActivity.class);
                        }
                        else if(pushtype.equals("list")){
                            return;
                        }
                    }else{
                        if(pushtype.equals("detail")){
                            // Life details pass the catid as tid, plus the name and life type that
                            // TidUtils derives from it. life_position_flag is the string "0".
                            resultIntent = new Intent(MediaTodayApp.getContext(), LifeContentActivity.class);
                            resultIntent.putExtra("tid", catid);
                            resultIntent.putExtra("tname", TidUtils.getTname(catid));
                            resultIntent.putExtra("life_type", TidUtils.getTypeByTid(catid));
                            resultIntent.putExtra("life_position_flag", "0");
                        }else if(pushtype.equals("html")){
                            resultIntent = new Intent(MediaTodayApp. getContext(), WebActivity.class);
                            resultIntent.putExtra("url", targeturl);
                        }else if(pushtype.equals("list")){
                            return;
                        }
                    }

                    // NEW_TASK lets the activity start from the notification outside an existing
                    // task. CLEAR_TOP reuses an existing instance of the target by finishing the
                    // activities above it.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultIntent.putExtra("title", message.getTitle());
                    resultIntent.putExtra("push_type", pushtype);
                    resultIntent.putExtra("push_notification_id", pushId);
                    resultIntent.putExtra("from_avos_push", true);
                    // targeturl is passed for every push type, including detail pushes that do not
                    // use a url extra.
                    resultIntent.putExtra("avos_push_json_url", targeturl);
                }catch (Exception e){
                    LogUtils.logi(TAG, "XGPushBean json e", e.getMessage() );
                }

                startNotify(resultIntent, message.getTitle(), message.getContent());
            }else if(pushAction.equals("com.avos.today.sydney.comment.action")) {//评论推送
                beanType = new TypeToken<XGPushCommentBean>(){}.getType();
                // Comment pushes keep their fields in a nested comment object. If it is missing, a
                // JSONException is thrown and caught by the outer handler.
                XGPushCommentBean xgPushCommentBean = new Gson().fromJson(customContentJson.getJSONObject("comment").toString(), beanType);
                resultIntent = new Intent();
                LogUtils.logi(TAG, "评论推送信息 json", customContentJson.toString() );

                SharedPreferences sp_user_login = context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
                // A stored isPush_message flag wins; the logged-in user's ispush equal to "1" is
                // only the fallback. The fallback is evaluated even when the flag exists, so
                // LOGIN_USER_BEAN and its ispush must be non-null.
                boolean isPush = sp_user_login.getBoolean("isPush_message", LoginUser.LOGIN_USER_BEAN.getIspush().equals("1"));
                // Sent before the push setting is checked, so NewMessageReceiver gets
                // new_life_reply even when notifications are off.
                Intent intent = new Intent(context, NewMessageReceiver.class);
                intent.setAction("new_life_reply");
                context.sendBroadcast(intent);
                if(!isPush){
                    LogUtils.logi(TAG, "推送消息已关闭!");
                }else{
                    xgPushCommentBean.getFromCid();
                    String type = xgPushCommentBean.getType();
                    try{
                        // If reading the cid throws, pushId falls back to "0".
                        pushId = xgPushCommentBean.getCid();
                    }catch (Exception e){
                        pushId = "0";
                        LogUtils.logi(TAG, "cid e", e.getMessage() );
                    }

                    int catId;//大于0 生活 等于0 新闻
                    try {
                        // A missing or non-numeric category id becomes 0 and is routed as news.
                        // For example, "12" gives 12 and "abc" gives 0.
                        catId = Integer.parseInt(xgPushCommentBean.getCatId());
                    }catch (Exception e){
                        catId = 0;
                        LogUtils.logi(TAG, "catId e", e.getMessage() );
                    }

                    String comment_type = "news";
                    boolean isYellowPage = false;
                    // A positive id picks yellowpage or bread through BaseUtils.isFromYellowPage;
                    // 0 keeps news.
                    if(catId > 0){
                        isYellowPage = BaseUtils.isFromYellowPage(catId);
                        if(isYellowPage){
                            comment_type = "yellowpage";
                        }else{
                            comment_type = "bread";
                        }
                    }

                    String nid = xgPushCommentBean.getNid();
                    String lifetype = TidUtils.getTypeByTid(catId);

                    // A list comment opens the comment list keyed by _id, and a detail comment
                    // opens one comment keyed by nid and id. Any other type keeps the empty intent
                    // but is still posted.
                    if(type.equals("list")){
                        resultIntent = new Intent(MediaTodayApp.getContext(), CommentListActivity.class);

                        resultIntent.putExtra("_id", nid);
                        resultIntent.putExtra("tid", catId);
                        // News lists carry the push title and a fixed news type. Life lists carry
                        // the life type and the derived comment type instead.
                        if(catId == 0){
                            resultIntent.putExtra("title", message.getTitle());
                            resultIntent.putExtra("comment_type", "news");
                        }else{
                            resultIntent.putExtra("life_type", lifetype);
                            resultIntent.putExtra("comment_type", comment_type);
                        }
                    }else if(type.equals("detail")){
                        resultIntent = new Intent(MediaTodayApp.getContext(), DetailCommentActivity.class);

                        resultIntent.putExtra("nid", nid);
                        resultIntent.putExtra("tid", catId);
                        resultIntent.putExtra("comment_type", comment_type);
                        resultIntent.putExtra("life_type", lifetype);
                        resultIntent.putExtra("id", pushId);
                    }

                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultIntent.putExtra("from_avos_push", true);

                    // Comment notifications use the app name as the title and the push title as
                    // the text. News pushes use the push title and content instead.
                    startNotify(resultIntent, MediaTodayApp. getContext().getResources().getString(R.string.app_name), message.getTitle());
                }
            }
        }catch ( Exception e ) {
            // Catches every failure from onTextMessage's parsing and routing. The push is logged
            // and dropped without a notification.
            LogUtils.logi(TAG, "onReceive e", e.getMessage() );
        }
	}

    /**
     * Every notification's PendingIntent uses its own request code with FLAG_UPDATE_CURRENT, so a
     * newer push leaves the extras of an older, still visible notification that opens the same
     * activity as they were.
     */
    private void startNotify(Intent resultIntent, String title, String alert){

        PendingIntent pendingIntent = PendingIntent.getActivity(MediaTodayApp.getContext(), BaseUtils.getUniqueInt(), resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // DEFAULT_ALL adds the default sound, vibration and lights. Auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MediaTodayApp.getContext())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(alert)
                .setTicker(alert)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager notifiManager = (NotificationManager) MediaTodayApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id comes from a separate getUniqueInt call rather than reusing the
        // request code. As long as these ids differ, each push shows as its own notification
        // instead of replacing an earlier one.
        notifiManager.notify(BaseUtils.getUniqueInt(), builder.build());
    }
}
