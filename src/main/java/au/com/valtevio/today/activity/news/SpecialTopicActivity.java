/*
 * Shows one news topic: a header image, the topic title, a strip of section titles and a
 * pull-to-refresh list of sections, all loaded from a server. Network calls run on OkHttp callback
 * threads. Those threads parse the JSON into topicTopBean and specialTopicBeanList, then post a
 * message code to mHandler, which applies the fields to views on the main thread. The same handler
 * receives the favorite-toggle result as a JSONObject in msg.obj. Share callbacks record an
 * analytics event and may post a share report to the server afterwards.
 */
package au.com.valtevio.today.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.adapters.news.SpecialTopicAdapter;
import au.com.valtevio.today.beans.news.SpecialTopicListBean;
import au.com.valtevio.today.beans.news.TopicTopBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialTopicActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SpecialTopicActivity";
    private PullToRefreshListView pullListView;
    private View headerView;
    private TextView titleTv;
    private ImageView mFavoriteBtn;
    private ImageView mShareBtn;
    /**
     * lastposition and top are written only in onRefresh, from the first visible row and its pixel
     * offset below the list padding.
     */
    private int lastposition = 0;
    private int top = 0;
    /**
     * Message codes mHandler dispatches on: the two topic codes come from okHttpSpecialTopicList
     * and the keep code from okHttpUserKeep.
     */
    private static final int SPECIAL_TOPIC_SUCCESS = 0X701;
    private static final int SPECIAL_TOPIC_FIAL = 0X702;
    private static final int USER_KEEP_SUCCESS = 0X201;
    /**
     * "-1" marks that no id was passed in the intent; the first successful load replaces it with
     * the topic's own id, so later favorite requests send a real id.
     */
    private String sptopid = "-1";
    private TopicTopBean topicTopBean;
    private List<SpecialTopicListBean> specialTopicBeanList = new ArrayList<>();
    private ImageView reLoadImageView;
    private String tabName = "";
    private boolean fromAvosPush = false;
    private String targeturl;
    private String title;
    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, here
     * the main thread, so every view update below runs on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Resets the loading footer for every message code before branching, so a failed
                // load also stops the load-more indicator.
                pullListView.loaded();
                pullListView.setFooterViewVisibility(View.GONE);
                if (msg.what == USER_KEEP_SUCCESS){
                    JSONObject resultData = (JSONObject) msg.obj;
                    // Status 200 means the toggle succeeded; data 1 selects the favorite button
                    // and any other value clears it, e.g. data 0 leaves it unselected.
                    if (resultData.getInt("status") == 200){
                        int data = resultData.getInt("data");
                        mFavoriteBtn.setSelected(data == 1);
                        Toast.makeText(SpecialTopicActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();
                        // The analytics event has its own try, so a failure there keeps the button
                        // state and toast already applied.
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            eventObject.put("新闻频道", "专题列表");
                            eventObject.put("新闻标题", topicTopBean.getTitle());
                            eventObject.put("收藏状态", resultData.getString("msg"));
                            UserUtils.recordEvent(SpecialTopicActivity.this, "新闻收藏", eventObject);
                        }catch (Exception e){
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }

                    }else {
                        // On a non-200 status the server's msg is still shown; a missing "msg" key
                        // makes getString throw, which the outer catch logs.
                        if (!BaseUtils.isEmptyStr(resultData.toString())) {
                            Toast.makeText(SpecialTopicActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else if (msg.what == SPECIAL_TOPIC_SUCCESS){

                    // The favorite state arrives as the string "1" for kept, so it is compared as
                    // text rather than as a number.
                    mFavoriteBtn.setSelected(topicTopBean.getIskeep().equals("1"));
                    ImageView headerImage = (ImageView) headerView.findViewById(R.id.header_image);
                    try {
                        // Only the first picture is used. The Glide call has its own try, so an
                        // image failure does not stop the section strip and list setup below.
                        if (topicTopBean.getPic() != null && topicTopBean.getPic().size() > 0){
                            Glide.with(SpecialTopicActivity.this)
                                    .load(topicTopBean.getPic().get(0))
                                    .fitCenter()
                                    .into(headerImage);
                        }
                    }catch (Exception e){
                        LogUtils.logi(TAG, "topicTopBean.getPic() e", e.getMessage());
                    }


                    LinearLayout categoryView = (LinearLayout) headerView.findViewById(R.id.category_title_view);
                    // Cleared first because every refresh re-runs this branch; without it the
                    // section titles would be appended again each time.
                    categoryView.removeAllViews();
                    // The title strip appears only with two or more sections, e.g. one section
                    // hides it and three sections add three title views.
                    if (specialTopicBeanList.size() > 1) {
                        categoryView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < specialTopicBeanList.size(); i++) {
                            View itemView = LayoutInflater.from(SpecialTopicActivity.this)
                                    .inflate(R.layout.special_topic_category_title, categoryView, false);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            TextView categoryTitle = (TextView) itemView.findViewById(R.id.category_subtitle);
                            LogUtils.logi(TAG, "专题 categoryTitle", specialTopicBeanList.get(i).getTitle());
                            categoryTitle.setText(specialTopicBeanList.get(i).getTitle());
                            categoryView.addView(itemView);
                        }
                        categoryView.requestLayout();
                        categoryView.invalidate();
                    }else {
                        categoryView.setVisibility(View.GONE);
                    }

                    titleTv.setText(topicTopBean.getTitle());
                    // A new adapter wraps the list instance just parsed, replacing the previous
                    // adapter instead of appending to it.
                    SpecialTopicAdapter specialTopicAdapter = new SpecialTopicAdapter(SpecialTopicActivity.this, specialTopicBeanList);
                    pullListView.getRefreshableView().setAdapter(specialTopicAdapter);
                }else if (msg.what == SPECIAL_TOPIC_FIAL){
                    LogUtils.logi(TAG, "网络问题，加载失败!");
                }
                // Ends the refresh and hides the loading logo for all three message codes,
                // including the failure code.
                pullListView.onRefreshComplete();
                LoadingLogoManager.getInstance().deactivate();
            }catch (Exception e){
                LogUtils.logi(TAG, "mHandler e", e.getMessage());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the launch extras; missing keys fall back to the given defaults, and sptopid stays
        // "-1" when no id was passed.
        sptopid = getIntent().getExtras().getString("special_topic_id", "-1");
        tabName = getIntent().getExtras().getString("news_tab_name", "澳洲");
        title = getIntent().getExtras().getString("title", "");
        fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        // targeturl has no default and is used only when fromAvosPush is true.
        targeturl = getIntent().getExtras().getString("avos_push_json_url");
        LogUtils.logi(TAG, "专题 sptopid = " + sptopid + ", fromAvosPush = " + fromAvosPush + ", targeturl = " + targeturl);
        // Opening from a push records an analytics event before the layout is built; a failure
        // there is logged and does not stop onCreate.
        if (fromAvosPush){
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("类型", "新闻专题");
                eventObject.put("标题", title);
                UserUtils.recordEvent(this, "打开新闻推送", eventObject);
            }catch (Exception e){
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        setContentView(R.layout.activity_special_topic);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        findViewById(R.id.backBtn).setOnClickListener(this);
        // The loading logo stays active until mHandler handles the first response, whether it
        // succeeded or failed.
        LoadingLogoManager.getInstance().activate(this);
        titleTv = (TextView) findViewById(R.id.title);
        mFavoriteBtn = (ImageView) findViewById(R.id.menu_favorite);
        mFavoriteBtn.setOnClickListener(this);
        mShareBtn = (ImageView) findViewById(R.id.menu_share);
        mShareBtn.setOnClickListener(this);
        // The request starts before pullListView and headerView are assigned. Its result reaches
        // them only through mHandler, whose messages cannot run on the main thread until onCreate
        // returns.
        okHttpSpecialTopicList(mHandler);
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The header is inflated without a parent and added as a list header, so it scrolls with
        // the sections; it is added before the handler first sets an adapter.
        headerView = LayoutInflater.from(this).inflate(R.layout.special_topic_header, null);
        pullListView.getRefreshableView().addHeaderView(headerView);
        // Load-more and pull-to-refresh both call the same fetch with the same id, so each reloads
        // the whole topic.
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {

                okHttpSpecialTopicList(mHandler);
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Saves the scroll position before refetching, e.g. first visible row 3 with its
                // top at 40px and padding 10px gives lastposition 3 and top 30.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);  //获取某个view
                top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());

                okHttpSpecialTopicList(mHandler);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
                this.finish();
                break;
            case R.id.menu_share:
                try {
                    // The share image comes from the first item of the first section. An empty
                    // list or a topic not yet loaded throws, which is caught and shown as a
                    // failure toast.
                    ShareUtils.umengShare(this, umShareListener, topicTopBean.getTitle(), topicTopBean.getBrief(), specialTopicBeanList.get(0).getList().get(0).getPhoto(), topicTopBean.getPath());
                }catch (Exception e){
                    LogUtils.logi(TAG,"专题列表 menu_share e",e.getMessage());
                    Toast.makeText(this,"分享失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_favorite:
                // Signed-out users get a login dialog and no request is sent.
                if (BaseUtils.isUserLogin(this)){
                    okHttpUserKeep(mHandler);
                }else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
        }
    }

    /**
     * In push mode this sends a GET to the pushed URL. Otherwise it POSTs the topic id and the
     * device IMEI as a form to the fixed detail URL. The response is parsed on the OkHttp thread
     * and reported through handler.
     */
    private void okHttpSpecialTopicList(final Handler handler){
        String url = "http://app.newsportal.example/topic/detail/";
        if (fromAvosPush){
            url = targeturl;
        }
        final Request request;
        if (fromAvosPush){
            request = new Request.Builder()
                    .url(url)
                    .build();
        }else {
            RequestBody requestBody = new FormBody.Builder()
                    .add("id", sptopid)
                    .add("sbID", BaseUtils.getImei(this))
                    .build();
            request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
        }
        // The log always shows the fixed detail URL, even in push mode.
        LogUtils.log2i(TAG, "专题列表 url", "http://app.newsportal.example/topic/detail/", "sptopid", sptopid);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(SPECIAL_TOPIC_FIAL);
                LogUtils.logi(TAG, "网络问题 专题列表请求失败！","");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx responses are parsed; any other status sends the failure code.
                if (response.isSuccessful()){
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "专题列表请求成功 response", resultJson.toString());
                        Type topicTopType = new TypeToken<TopicTopBean>() {}.getType();
                        // The payload sits under "pushinfo" in push mode and under "data"
                        // otherwise. Either object must hold a "topic" object and a "rows" array,
                        // or a JSONException sends the failure code.
                        JSONObject resultData = resultJson.getJSONObject(fromAvosPush ? "pushinfo" :"data");
                        topicTopBean = gson.fromJson(resultData.getJSONObject("topic").toString(), topicTopType);
                        // Fills in sptopid when the activity was opened without an id, so
                        // okHttpUserKeep sends the loaded topic's id.
                        if (sptopid.equals("-1")){
                            sptopid =  topicTopBean.get_id();
                        }
                        Type listType = new TypeToken<List<SpecialTopicListBean>>() {}.getType();
                        // The section list is replaced as a whole, not merged with earlier
                        // results.
                        specialTopicBeanList = gson.fromJson(resultData.getJSONArray("rows").toString(), listType);
                        handler.sendEmptyMessage(SPECIAL_TOPIC_SUCCESS);

                    }catch (JSONException e){
                        handler.sendEmptyMessage(SPECIAL_TOPIC_FIAL);
                        LogUtils.logi(TAG,"专题列表请求失败 e", e.getMessage());
                    }
                }else {
                    // The body is closed explicitly here; on the success path, string() reads and
                    // closes it.
                    response.close();
                    handler.sendEmptyMessage(SPECIAL_TOPIC_FIAL);
                    LogUtils.logi(TAG,"专题列表请求失败");
                }

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null){
            // Drops pending messages so a response arriving after destroy does not touch the
            // views.
            mHandler.removeCallbacksAndMessages(null);
        }

    }
    /**
     * Asks the server to toggle the favorite for this topic using the login token and the type
     * label "zhuanti". The server decides the new state. Network, status and parse failures are
     * only logged, with no message posted, so the button and toasts stay unchanged.
     */
    private void okHttpUserKeep(final Handler handler){
        LogUtils.logi(TAG,"检测 url",sptopid);
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", sptopid)
                .add("type", "zhuanti")
                .build();
        Request request = new Request.Builder()
                .url("https://app.newsportal.example/user/keepadd/")
                .post(requestBody)
                .build();
        LogUtils.logi(TAG,"okHttpUserKeep url","https://app.newsportal.example/user/keepadd/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG,"网络问题 收藏失败！","");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi(TAG,"收藏成功 resultData", resultData.toString());
                        Message message = new Message();
                        // The parsed JSONObject travels in msg.obj, and the handler casts it back
                        // under USER_KEEP_SUCCESS.
                        message.obj = resultData;
                        message.what = USER_KEEP_SUCCESS;
                        handler.sendMessage(message);
                    }catch (Exception e){
                        LogUtils.logi(TAG,"收藏失败 e",e.getMessage());
                    }

                }else {
                    response.close();
                    LogUtils.logi(TAG,"收藏失败");
                }

            }
        });
    }
    /**
     * Share SDK callbacks. The start callback records an analytics event; the success callback,
     * and a cancel on QQ or QZone, post the share report through okHttpShareUpTopics.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("新闻频道", tabName);
                // topicTopBean is dereferenced here; if it is not yet loaded, the exception is
                // caught and only the event is lost.
                eventObject.put("新闻标题", topicTopBean.getTitle());
                eventObject.put("位置", "专题详情");
                eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
                UserUtils.recordEvent(SpecialTopicActivity.this, "新闻分享", eventObject);
            }catch (Exception e){
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(SpecialTopicActivity.this,"分享成功", Toast.LENGTH_SHORT).show();

            okHttpShareUpTopics();

        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                // The "not installed" toast is shown only when the error text contains both
                // markers; a null throwable or any other text shows the generic failure toast.
                if (msg != null && msg.contains("错误码") && msg.contains("2008")){
                    Toast.makeText(SpecialTopicActivity.this,"没有安装应用", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(SpecialTopicActivity.this,"分享失败", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SpecialTopicActivity.this,"分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SpecialTopicActivity.this,"分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");
            // A cancel on QQ or QZone still sends the share report, while cancels on other
            // platforms only show the toast.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)){

                okHttpShareUpTopics();
            }
        }
    };
    /**
     * Posts only the login token, with no topic id, and logs the reply; no result reaches mHandler
     * or the views.
     */
    private void okHttpShareUpTopics(){
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        Request request = new Request.Builder()
                .url("https://app.newsportal.example/share/topic/")
                .post(requestBody)
                .build();
        LogUtils.logi(TAG,"okHttpShareUpTopics url","https://app.newsportal.example/share/topic/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG,"网络问题 奖励置顶次数失败！","");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG,"奖励置顶次数 resultjson", resultjson.toString());
                    }catch (Exception e){
                        LogUtils.logi(TAG,"奖励置顶次数失败 e",e.getMessage());
                    }

                }else {
                    // Non-2xx bodies are closed here; the success path closes its body by reading
                    // it with string().
                    response.close();
                    LogUtils.logi(TAG,"奖励置顶次数失败");
                }

            }
        });
    }
}
