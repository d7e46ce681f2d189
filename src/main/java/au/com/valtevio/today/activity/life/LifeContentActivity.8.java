package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.interfaces.LifeInfoInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeContentActivity extends SwipeBackActivity implements View.OnClickListener,
        CommentAdapter.SoftKeyBoardListener {

    private String _id;

    private SliderLayout mSliderImage;
    private LinearLayout mSection2ContentView;

    private String mTitle;
    private String status;
    private String mPrice = "";
    private int mTid = 163;
    private String mTname = "房屋出租";
    private boolean isHouseRental = false;
    private boolean isCarSales = false;
    private boolean isRecruitInfo = false;
    private boolean fromYellowPage = false;
    private boolean fromAvosPush = false;
    private String lifetype = "rent";

    private List<CommentBean> lifeCommBeanList = new ArrayList<CommentBean>();

    private void okHttGetNodeRequest(final Handler handler, String url) {
        String nodetid;
        if (fromYellowPage) {
            nodetid = "6370"; //黄页
        } else {
            nodetid = "" + mTid;
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("sid", nodetid)
                .add("num", "2")
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.log2i(LifeContentActivity.class.getSimpleName(), "okHttGetNodeRequest NodeRequest mTid", "" + mTid, "url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttp 网络问题 node_section2请求失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject nodejson = new JSONObject(resultStr);
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttGetNodeRequest NodeRequest nodejson", "" + nodejson.toString());
                        JSONObject section2 = nodejson.getJSONObject("data");
                        Message message = new Message();
                        message.what = 376;
                        message.obj = section2;
                        handler.sendMessageDelayed(message, 100);
                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttGetNodeRequest node_section2 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttGetNodeRequest node_section2请求失败");
                }
            }
        });
    }

    private void addSection2View(String parentfieldkey, String fieldValue, String label) {
        try {
            if (!isHouseRental && !isRecruitInfo && !isCarSales) { //租房信息、招聘信息、二手车不加入此列表
                if (!isEmptyStr(parentfieldkey) && !isEmptyStr(fieldValue) && !isEmptyStr(label)) {
                    // fieldValue 为city或tag标签 特殊处理
                    if (BaseUtils.isNumeric(fieldValue)) {
                        if (!parentfieldkey.equals("jiage")) { //除了价格选项其余均为数字翻译
                            if (parentfieldkey.equals("global_placa")) {
                                fieldValue = MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID).getString(fieldValue);
                            } else {
                                String tempValue = TidUtils.getLabelByTid(fieldValue);
                                if (!isEmptyStr(tempValue)) {
                                    fieldValue = tempValue;
                                }
                            }
                        }
                    } else {
                        if (fieldValue.contains(",")) {
                            String tempValue = TidUtils.getLabelByTid(fieldValue);
                            if (!isEmptyStr(tempValue)) {
                                fieldValue = tempValue;
                            }
                        }
                    }
                    if (!isEmptyStr(fieldValue)) {
                        View view = LayoutInflater.from(LifeContentActivity.this).inflate(R.layout.life_section2_item, null);
                        LinearLayout lin_item = (LinearLayout) view.findViewById(R.id.lin_item);
                        TextView labeltv = (TextView) view.findViewById(R.id.item_label);
                        labeltv.setText(label);
                        TextView itemtv = (TextView) view.findViewById(R.id.item_text);
                        if (label.equals("价格")) { //价格为0时表示面议
                            if (!mPrice.contains("面议")) {
                                if (fieldValue.equals("0")) {
                                    fieldValue = "面议";
                                } else {
                                    fieldValue = "$" + fieldValue;
                                }
                            } else {
                                fieldValue = "面议";
                            }
                            itemtv.setTextColor(ContextCompat.getColor(LifeContentActivity.this, MainActivity.APP_THEME_COLOR));
                        }
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lin_item.getLayoutParams();
                        if (Html.fromHtml(fieldValue).length() > 20) {
                            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        }
                        lin_item.setLayoutParams(lp);
                        itemtv.setText(BaseUtils.getHtmlLabelString(fieldValue));
                        mSection2ContentView.addView(view);
                        mSection2ContentView.invalidate();
                    }
                }
            }
        } catch (final Exception e) {
            LogUtils.logi(LifeContentActivity.class.getSimpleName(), "addSection2View e", e.getMessage());
        }
    }

    /**
     * 发布评论
     */
    private void okHttpPostComment(final Handler handler, String subject) {
        String nickyName = LoginUser.LOGIN_USER_BEAN.getNickyname();
        if (isEmptyStr(nickyName)) {
            nickyName = "";
        }

        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN).add("nid", _id)
                .add("uname", nickyName)
                .add("type", lifetype)
                .add("subject", subject)
                .add("ip", BaseUtils.getIp(LifeContentActivity.this))
                .add("device", BaseUtils.getDeviceName())
                .build();
        Request request = new Request.Builder()
                .url("http://api.lifeboard.example/comment/bread/")
                .post(requestBody)
                .build();
        LogUtils.log2i(LifeContentActivity.class.getSimpleName(), "okHttpPostComment url", "http://api.lifeboard.example/comment/bread/", "subject", subject);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "网络问题 发布评论失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        JSONObject beanJson = resultjson.getJSONObject("data");
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "发布评论成功 data beanJson", "" + beanJson.toString());

                        Type type = new TypeToken<CommentBean>() {
                        }.getType();

                        CommentBean commentBean = gson.fromJson(beanJson.toString(), type);
                        if (isEmptyStr(commentBean.getName())) {
                            commentBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                            commentBean.setAvatar(LoginUser.getUserAvatarPath());
                        }
                        Message message = new Message();
                        message.obj = commentBean;
                        message.what = 119;

                        handler.sendMessage(message);

                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "发布评论失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "发布评论失败");
                }
            }

        });
    }

    private void openCommentList() {
        String comment_type;
        if (fromYellowPage) {
            comment_type = "yellowpage"; //黄页
        } else {
            comment_type = "bread";
        }
        Intent intent = new Intent(LifeContentActivity.this,
                CommentListActivity.class);
        intent.putExtra("_id", _id);
        intent.putExtra("tid", mTid);
        intent.putExtra("news_tab_name", "帖子详情");
        intent.putExtra("title", mTitle);
        intent.putExtra("life_type", lifetype);
        intent.putExtra("comment_type", comment_type);
        intent.putExtra("uid", lifeInfoItf.getUid());
        BaseUtils.startActivity(LifeContentActivity.this, intent);
    }

    private LifeInfoInterface lifeInfoItf;

    @Override
    protected void onStop() {
        super.onStop();
        XGPushManager.onActivityStoped(this);
        if (mSliderImage != null) {
            mSliderImage.stopAutoCycle();
        }
        fromAvosPush = false;
    }

    private void okHttpUserKeep(final Handler handler) {
        String collect_type;
        if (fromYellowPage) {
            collect_type = "yellowpage"; //黄页
        } else {
            collect_type = lifetype;
        }

        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", _id)
                .add("type", collect_type)
                .build();
        Request request = new Request.Builder()
                .url("http://api.lifeboard.example/user/keepadd/")
                .post(requestBody)
                .build();
        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttpPostComment url", "http://api.lifeboard.example/user/keepadd/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "网络问题 收藏失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "收藏成功 resultData", "" + resultData.toString());
                        Message message = new Message();
                        message.obj = resultData;
                        message.what = 57;
                        handler.sendMessage(message);
                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "收藏失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "收藏失败");
                }
            }

        });
    }

    private void okHttpUserDel(final Handler handler) {
        String collect_type;
        if (fromYellowPage) {
            collect_type = "yellowpage"; //黄页
        } else {
            collect_type = lifetype;
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("id", _id)
                .add("type", collect_type)
                .add("status", status.equals("1") ? "0" : "1")
                .build();
        Request request = new Request.Builder()
                .url("http://api.lifeboard.example/user/topicDel/")
                .post(requestBody)
                .build();
        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttpPostComment url", "http://api.lifeboard.example/user/topicDel/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "网络问题 删除失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "删除成功 resultData", "" + resultData.toString());
                        Message message = new Message();
                        message.obj = resultData;
                        message.what = 39;
                        handler.sendMessage(message);
                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "删除失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "删除失败");
                }
            }

        });
    }

    /**
     * 帖子置顶
     */
    private void okHttpBeingTop(final Handler handler) {
        //记录事件
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("标题", mTitle);
            eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
            eventObject.put("分类", mTname);
            UserUtils.recordEvent(LifeContentActivity.this, "帖子置顶", eventObject);
        } catch (final Exception e1) {
            LogUtils.logi(LifeContentActivity.class.getSimpleName(), "recordEvent e", e1.getMessage());
        }

        String top_type;
        if (fromYellowPage) {
            top_type = "yellowpage"; //黄页
        } else {
            top_type = lifetype;
        }

        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("type", top_type)
                .add("id", _id)
                .build();
        Request request = new Request.Builder()
                .url("http://api.lifeboard.example/user/topposts/")
                .post(requestBody)
                .build();
        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttpBeingTop url", "http://api.lifeboard.example/user/keepadd/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "网络问题 置顶失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "置顶成功 resultJson", "" + resultJson.toString());
                        Message message = new Message();
                        message.obj = resultJson.getString("msg");
                        message.what = 153;
                        handler.sendMessage(message);
                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "置顶失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "置顶失败");
                }
            }
        });
    }

    private void successDialog(String msg) {
        final Dialog dialog = new Dialog(LifeContentActivity.this, R.style.MediaTodayDialog);
        View dialogview = LayoutInflater.from(LifeContentActivity.this).inflate(R.layout.okhttp_msg_dialog, null);
        dialog.setContentView(dialogview);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(LifeContentActivity.this, 48);
        dialog.getWindow().setAttributes(params);
        TextView msg_title = (TextView) dialogview.findViewById(R.id.msg_title);
        msg_title.setText(msg);
        TextView ok_go = (TextView) dialogview
                .findViewById(R.id.positive_button);

        ok_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private String pushNotifiId = "0";

    private void addBeanRows(String resultStr, String keyname) {
        try {
            Gson gson = new Gson();
            lifeCommBeanList.clear();
            String infoKey;
            if (fromAvosPush) {
                infoKey = "pushinfo";
            } else {
                infoKey = "data";
            }
            JSONObject jsonObject = new JSONObject(resultStr);
            JSONObject infoObj = jsonObject.getJSONObject(infoKey);
            JSONArray newsArray = infoObj.getJSONArray(keyname);
            LogUtils.logi(LifeContentActivity.class.getSimpleName(), "comment zhangsan", "" + newsArray.toString());
            if (newsArray == null) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), keyname + " 请求失败");
            } else {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "请求成功 " + keyname + "Array len", newsArray.length() + "");
                if (keyname.equals("comment")) {
                    Type type = new TypeToken<List<CommentBean>>() {
                    }.getType();
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "comment", newsArray.toString());
                    List<CommentBean> commentList = (List<CommentBean>) gson.fromJson(newsArray.toString(), type);
                    lifeCommBeanList.addAll(commentList);
                    Message message = new Message();
                    message.obj = commentList;
                    message.what = 373;
                    mHandler.sendMessage(message);
                }
            }
        } catch (final Exception e) {
            LogUtils.logi(LifeContentActivity.class.getSimpleName(), keyname + " 请求异常 e", e.getMessage());
        }
    }


    private String getFieldStr(JSONObject lifeInfo, String key) {
        String value = "";
        try {
            value = lifeInfo.getString(key);
        } catch (final Exception e) {
            LogUtils.logi(LifeContentActivity.class.getSimpleName(), "getFieldStr lifeInfo e", e.getMessage());
        }
        return value;
    }

    private void okHttpPushClick() {
        new FormBody.Builder()
                .add("oid", pushNotifiId).build();

        Request request = new Request.Builder()
                .url("http://api.lifeboard.example/push/clickReload/?oid=" + pushNotifiId)
                .build();
        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttpShareUpTopics url", "http://api.lifeboard.example/push/clickReload/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "网络问题 推送点击统计失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "推送点击统计 resultjson", resultjson.toString());
                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "推送点击统计失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "推送点击统计失败");
                }
            }

        });
    }

    private void okHttpUidUserInfo(final Handler handler, String uid) {
        RequestBody requestBody = new FormBody.Builder()
                .add("uid", uid)
                .build();
        Request request = new Request.Builder()
                .url("http://api.lifeboard.example/user/info/")
                .post(requestBody)
                .build();
        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttpUidUserInfo url", "http://api.lifeboard.example/user/info/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "网络问题 根据uid获取用户信息失败！", "");
                handler.sendEmptyMessage(145);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "根据uid获取用户信息 resultjson", resultjson.toString());
                        Gson gson = new Gson();
                        UidUserBean userBean = gson.fromJson(resultjson.getJSONObject("data").toString(), new TypeToken<UidUserBean>() {
                        }.getType());
                        Message message = new Message();
                        message.what = 377;
                        message.obj = userBean;
                        handler.sendMessage(message);
                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "根据uid获取用户信息失败 e", e.getMessage());
                        handler.sendEmptyMessage(145);
                    }
                } else {
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "根据uid获取用户信息失败");
                    handler.sendEmptyMessage(145);
                }
            }

        });
    }

}
