/*
 * Shows one topic column: a header image, a title, a list of news items, and buttons to favorite
 * and share the topic. Each network request runs on OkHttp's background thread, stores its parsed
 * result in fields and sends a message code to mHandler. mHandler then updates the views on the
 * main thread and hides the loading logo. Pull-to-refresh and load-more both rerun the same detail
 * request. Sharing reads topicJson and the first list item, so it only has data once a detail
 * response has been handled.
 */
package au.com.valtevio.today.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.adapters.news.SpecialColumnAdapter;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专栏
 */

public class SpecialColumnActivity extends AppCompatActivity implements View.OnClickListener {

    private  static  final String TAG = "SpecialColumnActivity";

    /**
     * Holds a header view (added in onCreate) above the news rows, which is why item clicks
     * subtract 2 from the position.
     */
    private PullToRefreshListView pullListView;
    private TextView titleTv;
    private ImageView mFavoriteBtn ,mShareBtn;
    private ImageView reLoadImageView;
    /**
     * Sent as the id field of every detail request and as nid in the favorite request.
     */
    private String specialCid = "-1";
    private SpecialColumnAdapter specialColumnAdapter;
    /**
     * Replaced as a whole by each successful detail response, never appended to; item clicks and
     * sharing index into it.
     */
    private List<SpecialColumnBean> specialColumnBeanList = new ArrayList<>();
    /**
     * The data.topic object of the last detail response, written on the network thread and read
     * for title, iskeep, pic, brief and path.
     */
    private JSONObject  topicJson ;
    private View headerView;
    /**
     * Only used as the channel value in the share analytics event.
     */
    private String tabName = "";

    /**
     * Message codes sent to mHandler; each must stay distinct because handleMessage branches on
     * msg.what alone.
     */
    private static final int SPECIAL_TOPIC_SUCCESS = 0x701;
    private static final int SPECIAL_TOPIC_FIAL = 0x702;
    private static final int USER_KEEP_SUCCESS = 0x201;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put special_column_id into the extras; getExtras() is dereferenced
        // without a null check.
        specialCid = getIntent().getExtras().getString("special_column_id");
        tabName = getIntent().getExtras().getString("news_tab_name","澳洲");
        LogUtils.logi(TAG,"专栏 specialCid",specialCid);
        setContentView(R.layout.activity_special_column);

        BaseUtils.initToobarBar(this,R.id.app_toolbar);

        findViewById(R.id.backBtn).setOnClickListener(this);
        // Stays active until mHandler handles its first message, which calls deactivate after any
        // result, success or failure.
        LoadingLogoManager.getInstance().activate(this);

        titleTv = (TextView) findViewById(R.id.title);
        mFavoriteBtn = (ImageView) findViewById(R.id.menu_favorite);
        mFavoriteBtn.setOnClickListener(this);
        mShareBtn = (ImageView) findViewById(R.id.menu_share);
        mShareBtn.setOnClickListener(this);

        // Fired before the list view is looked up, which works because the callback only reaches
        // views through mHandler on the main thread, after onCreate has returned.
        okHttpSpecialTopicList(mHandler);

        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        headerView =  LayoutInflater.from(this).inflate(R.layout.special_topic_header, null);
        pullListView.getRefreshableView().addHeaderView(headerView);

        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                okHttpSpecialTopicList(mHandler);
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Saves the scroll state because the success branch of mHandler sets a new
                // adapter, and then puts the list back with setSelectionFromTop(lastposition,
                // top).
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();

                // 记住刷新前第一个可见 View 相对列表顶部的偏移
                View v = pullListView.getRefreshableView().getChildAt(0);
                // Offset of the first visible child below the list's top padding. For example,
                // getTop 30 with padding 10 gives 20. It is 0 when the list has no children yet.
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();
                okHttpSpecialTopicList(mHandler);
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.logi(TAG,"position - 2 = "+(position - 2));
                // Positions 0 and 1 are ignored; position p opens item p-2, so position 2 opens
                // the first news item.
                if(position - 2 >=0) {
                    NewsUtils.openNews(SpecialColumnActivity.this, specialColumnBeanList.get(position - 2).get_id(), "0", "专栏");
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.menu_favorite:
                // Logged-out users get a login prompt dialog, and no favorite request is sent.
                if(BaseUtils.isUserLogin(this)) {
                    okHttpUserKeep(mHandler);
                }else {
                    UserLoginConfirmDialog userLoginConfirmDialog = new UserLoginConfirmDialog(this, R.style.MediaTodayDialog);
                    userLoginConfirmDialog.show();
                }
                break;
            case R.id.menu_share:
                // Any exception here is caught and shown as a share-failure toast. This includes
                // an empty list or a topicJson that has not been loaded yet.
                try {
                    ShareUtils.umengShare(this, umShareListener, BaseUtils.getFieldStr(topicJson, "title"),
                            BaseUtils.getFieldStr(topicJson, "brief"),
                            specialColumnBeanList.get(0).getPhoto(),
                            BaseUtils.getFieldStr(topicJson, "path"));
                }catch (Exception e){
                    LogUtils.logi(TAG,"专栏列表 menu_share e",e.getMessage());
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for share events. Success, and a cancel on QQ or QZONE, both report the share to
     * the server through okHttpShareUpTopics.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", "" + share_media);
            try {
                // Builds the share analytics event. Any exception is only logged, so a failure
                // here never blocks the share.
                JSONObject eventObject = new JSONObject();

                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("新闻频道", tabName);
                eventObject.put("新闻标题", BaseUtils.getFieldStr(topicJson, "title"));
                eventObject.put("位置", "专栏详情");

                eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));

                UserUtils.recordEvent(SpecialColumnActivity.this, "新闻分享", eventObject);

            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(SpecialColumnActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String shareBack = t.getMessage();
                // An error message containing both the error-code marker and 2008 gets its own
                // toast text; every other error, including a null throwable, gets the generic
                // failure toast.
                if (shareBack != null && shareBack.contains("错误码") && shareBack.contains("2008")) {
                    Toast.makeText(SpecialColumnActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SpecialColumnActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SpecialColumnActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SpecialColumnActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", "" + platform);
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    /**
     * Posts the column id and the device IMEI. The response is read as data.topic for the header
     * and data.rows[0].list for the rows.
     */
    private void okHttpSpecialTopicList(final Handler handler) {
        RequestBody body = new FormBody.Builder()
                .add("id", specialCid)
                .add("sbID", BaseUtils.getImei(this))
                .build();
        Request specialTopicRequest = new Request.Builder()
                .url("http://app.news-portal.example/topic/detail/")
                .post(body)
                .build();
        LogUtils.log2i(TAG, "专栏列表 url", "http://app.news-portal.example/topic/detail/","specialCid",specialCid);
        Call specialTopicListCall = OkHttpUtils.getInstance().newCall(specialTopicRequest);
        specialTopicListCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(SPECIAL_TOPIC_FIAL);
                LogUtils.logi(TAG, "网络问题 专栏列表请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);

                        LogUtils.logi(TAG, "专栏列表请求成功 response", resultJson.toString());
                        // Both fields are assigned before SPECIAL_TOPIC_SUCCESS is sent, so the
                        // handler sees the new values when it runs.
                        topicJson = resultJson.getJSONObject("data").getJSONObject("topic");
                        Type listType = new TypeToken<List<SpecialColumnBean>>() {
                        }.getType();
                        JSONArray listArray = resultJson.getJSONObject("data").getJSONArray("rows").getJSONObject(0).getJSONArray("list");
                        LogUtils.logi(TAG, "专栏列表 listArray", listArray.toString());
                        specialColumnBeanList = gson.fromJson(listArray.toString(), listType);
                        handler.sendEmptyMessage(SPECIAL_TOPIC_SUCCESS);

                    } catch (JSONException e) {
                        handler.sendEmptyMessage(SPECIAL_TOPIC_FIAL);
                        LogUtils.logi(TAG, "专栏列表请求失败 e", e.getMessage());
                    }
                } else {
                    handler.sendEmptyMessage(SPECIAL_TOPIC_FIAL);
                    LogUtils.logi(TAG, "专栏列表请求失败");
                    // The body is only read on the success path; here the unread response is
                    // closed explicitly.
                    response.close();
                }
            }
        });

    }

    /**
     * Both start at 0, so the first load shows the list from its top.
     */
    private int lastposition = 0; //listview 刷新前第一个可见项的位置
    private int top = 0;          //界面滑动的最上面View 记录
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and can touch views. Every message first stops the loading footer, then runs its
     * branch, then completes the refresh and hides the logo. An exception anywhere is logged and
     * skips the remaining steps.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                pullListView.loaded();
                pullListView.setFooterViewVisibility(View.GONE);

                if (msg.what == USER_KEEP_SUCCESS) {
                    // msg.obj carries the whole response from okHttpUserKeep. An int data of 1
                    // marks the topic as favorited, and msg is shown to the user and recorded.
                    JSONObject resultData = (JSONObject) msg.obj;
                    int data = resultData.getInt("data");
                    if (data == 1) {
                        mFavoriteBtn.setSelected(true);
                    } else {
                        mFavoriteBtn.setSelected(false);
                    }
                    Toast.makeText(SpecialColumnActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();

                    try {
                        JSONObject eventObject = new JSONObject();

                        eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                        eventObject.put("新闻频道", "专栏列表");
                        eventObject.put("新闻标题", BaseUtils.getFieldStr(topicJson, "title"));
                        eventObject.put("收藏状态", resultData.getString("msg"));
                        UserUtils.recordEvent(SpecialColumnActivity.this, "新闻收藏", eventObject);

                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                } else if(msg.what == SPECIAL_TOPIC_SUCCESS){
                    // Sets the favorite button from the iskeep field, which is compared to "1" as
                    // a string.
                    mFavoriteBtn.setSelected(BaseUtils.getFieldStr(topicJson, "iskeep").equals("1"));
                    titleTv.setText(BaseUtils.getFieldStr(topicJson, "title"));
                    ImageView headerImage = (ImageView)headerView.findViewById(R.id.header_image);
                    try {
                        LogUtils.logi(TAG,"专栏 pic", topicJson.getString("pic"));
                        // The pic field holds a JSON array of URLs as a string; only the first is
                        // loaded. A parse or load error is logged and the list is still shown.
                        Type stringType = new TypeToken<List<String>>(){}.getType();
                        List<String> photo = new Gson().fromJson(topicJson.getString("pic"), stringType);
                        Glide.with(SpecialColumnActivity.this)
                                .load(photo.get(0))
                                .fitCenter()
                                .into(headerImage);
                    }catch (Exception e){
                        LogUtils.logi(TAG,"专栏 pic e",e.getMessage());
                    }

                    // A new adapter is built on every success, so the scroll state saved in
                    // onRefresh is reapplied right after.
                    specialColumnAdapter = new SpecialColumnAdapter(SpecialColumnActivity.this,specialColumnBeanList);
                    pullListView.getRefreshableView().setAdapter(specialColumnAdapter);
                    pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);
                }else if( msg.what == SPECIAL_TOPIC_FIAL){
                    LogUtils.logi(TAG,"网络问题，加载失败!");
                }
                pullListView.onRefreshComplete();
                LoadingLogoManager.getInstance().deactivate();
            } catch (Exception e) {
                LogUtils.logi(TAG, "e", e.getMessage());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so a late network result is not delivered to views of a destroyed
        // activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Posts the login token, the column id and a fixed type value. Only a successful, parsable
     * response reaches the handler. Network errors, non-success status and parse errors are just
     * logged, so the button state does not change.
     */
    private void okHttpUserKeep(final Handler handler) {
        RequestBody body = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", specialCid)
                .add("type", "zhuanti")
                .build();
        Request request = new Request.Builder()
                .url("https://app.news-portal.example/user/keepadd/")
                .post(body)
                .build();
        LogUtils.logi(TAG, "okHttpUserKeep url", "https://app.news-portal.example/user/keepadd/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 收藏失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);

                        LogUtils.logi(TAG, "收藏成功 resultData", resultData.toString());
                        Message message = new Message();
                        message.obj = resultData;
                        message.what = USER_KEEP_SUCCESS;
                        handler.sendMessage(message);

                    } catch (Exception e) {
                        LogUtils.logi(TAG, "收藏失败 e", e.getMessage());
                    }

                } else {
                    LogUtils.logi(TAG, "收藏失败");
                    response.close();
                }
            }
        });
    }

    /**
     * Sends only the login token after a share. The reply is logged and has no effect on the
     * screen.
     */
    private void okHttpShareUpTopics() {
        RequestBody body = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        Request request = new Request.Builder()
                .url("https://app.news-portal.example/share/topic/")
                .post(body)
                .build();
        LogUtils.logi(TAG, "okHttpShareUpTopics url", "https://app.news-portal.example/share/topic/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is parsed only for logging, and a parse error is logged as well;
                // nothing is passed to the handler.
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);

                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", resultjson.toString());


                    } catch (Exception e) {
                        LogUtils.logi(TAG, "奖励置顶次数失败 e", e.getMessage());
                    }

                } else {
                    LogUtils.logi(TAG, "奖励置顶次数失败");
                    response.close();
                }
            }
        });
    }
}
