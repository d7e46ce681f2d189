/*
 * Shows a topic page built from one detail request: a header with image, category tabs, date,
 * weather and rate, a list of sections, and an optional "history today" footer.
 * okHttpSpecialTopicList picks its source from the intent extras: a GET of the pushed URL, read
 * under "pushinfo", or a POST of the topic id, read under "data". It parses the reply on OkHttp's
 * callback thread into the shared bean fields, then posts a message to mHandler, which rebuilds
 * the views on the main thread. Favorite, share and the calendar dialog read those same fields, so
 * they depend on a load having succeeded first.
 */
package au.com.valtevio.today.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.adapters.news.HistoryTodayAdapter;
import au.com.valtevio.today.adapters.news.MorningPaperAdapter;
import au.com.valtevio.today.beans.news.CalendarBean;
import au.com.valtevio.today.beans.news.MorningPaperBean;
import au.com.valtevio.today.beans.news.SpecialTopicListBean;
import au.com.valtevio.today.beans.news.WatherHlBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.dialog.MorningPaperDialog;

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

/**
 * 早报
 */

public class MorningPaperActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SpecialTopicActivity";

    /**
     * Message code for the favorite reply; msg.obj carries the server's whole JSONObject, and the
     * handler reads its "data" and "msg" keys.
     */
    private static final int USER_KEEP_SUCCESS = 0X201; // 收藏结果

    /**
     * Posted only after every bean field has been assigned from a parsed reply, so the handler can
     * read them.
     */
    private static final int SPECIAL_TOPIC_SUCCESS = 0X701; // 专题列表请求
    /**
     * Posted on network failure, a non-2xx status or a JSONException; the handler only logs it but
     * still ends the refresh and hides the loading logo.
     */
    private static final int SPECIAL_TOPIC_FIAL = 0X702;

    /**
     * Set on pull-to-refresh to the adapter index of the first visible row, with top holding that
     * row's pixel offset.
     */
    private int lastposition = 0;
    private int top = 0;
    private ImageView mFavoriteBtn;
    private ImageView mShareBtn;
    private TextView titleTv;
    private RelativeLayout dateRe;
    private PullToRefreshListView pullListView;
    private ImageView iv_headerWhather;
    private TextView tv_temperature, tv_data, tv_money;
    private RecyclerView recyclerView;
    private HistoryTodayAdapter adapter;

    private View headerView;
    private View footView;
    private CalendarBean calendarBean;
    private WatherHlBean whatherBean;
    private MorningPaperBean topicTopBean;
    private List<SpecialTopicListBean> specialTopicBeanList = new ArrayList<>();
    /**
     * "-1" marks that no id came with the intent; the first successful load replaces it with the
     * topic's _id, so the favorite request sends a real id.
     */
    private String sptopid = "-1";
    private ImageView reLoadImageView;
    private String tabName = "";
    /**
     * When true, the detail request is a plain GET of targeturl and the reply's root key is
     * "pushinfo" instead of "data".
     */
    private boolean fromAvosPush = false;
    private String targeturl;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent must carry an extras bundle; getExtras() returns null without one, and
        // these calls would then throw.
        sptopid = getIntent().getExtras().getString("special_topic_id", "-1");
        tabName = getIntent().getExtras().getString("news_tab_name", "澳洲");
        title = getIntent().getExtras().getString("title", "");
        fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        targeturl = getIntent().getExtras().getString("avos_push_json_url");
        LogUtils.logi(TAG, "专题 sptopid = " + sptopid + ", fromAvosPush = " + fromAvosPush + ", targeturl = " + targeturl);
        // Push launches are recorded as an analytics event with city, type and title; an error
        // building or sending it is only logged and does not stop the launch.
        if (fromAvosPush){
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("类型","新闻专题");
                eventObject.put("标题",title);
                UserUtils.recordEvent(MorningPaperActivity.this, "打开新闻推送", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG,"recordEvent e", e.getMessage());
            }
        }
        setContentView(R.layout.activity_morningpaper);
        BaseUtils.initActionBar(this, R.layout.morningpaper_list_head);
        findViewById(R.id.backBtn).setOnClickListener(this);

        // The loading logo stays up until mHandler handles the first reply of any kind.
        LoadingLogoManager.getInstance().activate(MorningPaperActivity.this);
        titleTv = (TextView) findViewById(R.id.title);
        mFavoriteBtn = (ImageView) findViewById(R.id.menu_favorite);
        mFavoriteBtn.setOnClickListener(this);
        mShareBtn = (ImageView) findViewById(R.id.menu_share);
        mShareBtn.setOnClickListener(this);
        // The request starts before the list and header exist, but mHandler runs on the main
        // looper, so the reply message is handled only after onCreate returns and these views are
        // in place.
        okHttpSpecialTopicList(mHandler);
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        //listview的头部，这里初始化，也就放点东西，常用而且不多。
        headerView = LayoutInflater.from(this).inflate(R.layout.morningpaper_header, null);
        iv_headerWhather = (ImageView) headerView.findViewById(R.id.iv_calendar);
        tv_data = (TextView) headerView.findViewById(R.id.tv_headdata);
        tv_temperature = (TextView) headerView.findViewById(R.id.temperature);
        tv_money = (TextView) headerView.findViewById(R.id.headmoney);
        dateRe = (RelativeLayout) headerView.findViewById(R.id.re_date);

        dateRe.setOnClickListener(this);

        // The section tabs jump with setSelection(i + 2), so adding or removing header rows here
        // shifts every tab target.
        pullListView.getRefreshableView().addHeaderView(headerView);
        // The footer holds the history recycler; showHisttory shows it when history has entries
        // and removes it from the list when history is null.
        footView = LayoutInflater.from(this).inflate(R.layout.historytoday, null);
        recyclerView = (RecyclerView) footView.findViewById(R.id.recyclerview_historytoday);
        // This local TextView shadows the title field that holds the intent extra; it is used only
        // to make the footer heading bold.
        TextView title = (TextView) footView.findViewById(R.id.tv_title);
        pullListView.getRefreshableView().addFooterView(footView);

        // The adapter is attached to the recycler only in showHisttory, once history data exists.
        adapter = new HistoryTodayAdapter();
        TextPaint paint = title.getPaint();
        paint.setFakeBoldText(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // 让每个item大小不会发生改变
        recyclerView.setHasFixedSize(true);

        // Load-more repeats the same detail request; the success path replaces the section list
        // and sets a new adapter instead of appending rows.
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                okHttpSpecialTopicList(mHandler);
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Records the first visible row and its offset below the list padding. For
                // example, a first child at top -40 with padding 0 gives top = -40; with no child,
                // top is 0.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();
                okHttpSpecialTopicList(mHandler);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches the back, share, favorite and date-strip clicks, all registered on this
        // activity.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.menu_share:
                try {
                    // The share image is the photo of the first item in the first section; before
                    // a load, or with an empty list, the exception is caught and logged and no
                    // share starts.
                    ShareUtils.umengShare(MorningPaperActivity.this, umShareListener, topicTopBean.title, topicTopBean.brief, specialTopicBeanList.get(0).getList().get(0).getPhoto(), topicTopBean.path);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "专题列表 menu_share e", e.getMessage());
                }
                break;
            case R.id.menu_favorite:
                // Logged-in users toggle the favorite on the server; others get the login prompt
                // and no request is sent.
                if (BaseUtils.isUserLogin(MorningPaperActivity.this)) {
                    okHttpUserKeep(mHandler);
                } else {
                    UserLoginConfirmDialog userLoginConfirmDialog = new UserLoginConfirmDialog(MorningPaperActivity.this, R.style.MediaTodayDialog);
                    userLoginConfirmDialog.show();
                }
                break;
            case R.id.re_date:
                // Opens the calendar dialog with the current calendarBean, which is still null
                // before the first successful load.
                showDialog();
                break;
        }
    }

    /**
     * Created on the main thread, so every branch below may touch views. Each message first ends
     * the load-more state and hides the footer loader. Any exception in the body is logged and
     * skips the remaining steps, including onRefreshComplete and the logo deactivate at the end.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                pullListView.loaded();
                pullListView.setFooterViewVisibility(View.GONE);
                if (msg.what == USER_KEEP_SUCCESS) {
                    JSONObject resultData = (JSONObject) msg.obj;
                    // A "data" value of 1 selects the favorite icon; any other value clears it, so
                    // the button mirrors the state the server reports after the toggle.
                    int data = resultData.getInt("data");
                    LoginUser.showDialog(MorningPaperActivity.this, resultData);
                    mFavoriteBtn.setSelected(data == 1);
                    Toast.makeText(MorningPaperActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                        eventObject.put("新闻频道", "专题列表");
                        eventObject.put("新闻标题", topicTopBean.title);
                        eventObject.put("收藏状态", resultData.getString("msg"));
                        UserUtils.recordEvent(MorningPaperActivity.this, "新闻收藏", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG,"recordEvent e", e.getMessage());
                    }
                } else if (msg.what == SPECIAL_TOPIC_SUCCESS) {
                    // The favorite icon starts from the topic's iskeep flag, where "1" means
                    // already kept.
                    mFavoriteBtn.setSelected(topicTopBean.iskeep.equals("1"));
                    ImageView headerImage = (ImageView) headerView.findViewById(R.id.header_image);
                        LogUtils.logi(TAG, (topicTopBean.pic == null ? 0 : topicTopBean.pic.size()) + "  我是   " + specialTopicBeanList.size());
                        try {

                            // Only the first picture is used, and only when the pic list is
                            // non-null and non-empty; otherwise the header image is left as it
                            // was.
                            if (topicTopBean.pic != null) {
                                if (topicTopBean.pic.size() > 0) {
                                    Glide.with(MorningPaperActivity.this).load(topicTopBean.pic.get(0)).fitCenter().into(headerImage);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.logi(TAG,"topicTopBean.getPic() e", e.getMessage());
                        }

                    LinearLayout categoryView = (LinearLayout) headerView.findViewById(R.id.category_title_view);
                    LinearLayout categoryTwoView = (LinearLayout) headerView.findViewById(R.id.category_title_view2);
                    // Clearing before rebuilding keeps repeated refreshes from stacking duplicate
                    // tabs; the second row is cleared only in the multi-section branch.
                    categoryView.removeAllViews();
                    LogUtils.logi(TAG, specialTopicBeanList.size() + "");
                    // Tabs, the date and weather strip and the history footer are filled only when
                    // there are at least two sections; zero or one section just hides the first
                    // tab row.
                    if (specialTopicBeanList.size() > 1) {
                        categoryView.removeAllViews();
                        categoryTwoView.removeAllViews();

                        for (int i = 0; i < specialTopicBeanList.size(); i++) {
                            LogUtils.logi(TAG, "选项" + i);
                            // Sections 0 to 3 fill the first row and the rest go to the second
                            // row, which is made visible. For example, 6 sections put 4 tabs in
                            // row one and 2 in row two.
                            if (i <= 3) {
                                LayoutInflater inflater = LayoutInflater.from(MorningPaperActivity.this);
                                View itemView = inflater.inflate(R.layout.special_topic_category_title, categoryView, false);
                                final int finalI1 = i;
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtils.logi(TAG, "finalI1+2" + (finalI1 + 2));
                                        // A tab for section i selects list position i + 2. For
                                        // example, the first tab (i = 0) jumps to position 2.
                                        pullListView.getRefreshableView().setSelection(finalI1 + 2);
                                    }
                                });
                                TextView subTitleTv = (TextView) itemView.findViewById(R.id.category_subtitle);
                                LogUtils.logi(TAG, "专题 categoryTitle", specialTopicBeanList.get(i).getTitle());
                                subTitleTv.setText(specialTopicBeanList.get(i).getTitle());
                                categoryView.addView(itemView);
                            } else {
                                categoryTwoView.setVisibility(View.VISIBLE);
                                LayoutInflater inflater = LayoutInflater.from(MorningPaperActivity.this);
                                View itemView = inflater.inflate(R.layout.special_topic_category_title, categoryView, false);
                                final int finalI = i;
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtils.logi(TAG, "f444inalI1+2" + (finalI + 2));
                                        pullListView.getRefreshableView().setSelection(finalI + 2);
                                    }
                                });
                                TextView subTitleTv = (TextView) itemView.findViewById(R.id.category_subtitle);
                                LogUtils.logi(TAG, "专题 categoryTitle", specialTopicBeanList.get(i).getTitle());
                                subTitleTv.setText(specialTopicBeanList.get(i).getTitle());
                                categoryTwoView.addView(itemView);
                            }

                        }
                        // The history tab always goes into the second row and jumps to the fixed
                        // position 7, which does not follow the section count.
                        if (topicTopBean.history != null) {
                            LayoutInflater inflater = LayoutInflater.from(MorningPaperActivity.this);
                            View itemView = inflater.inflate(R.layout.morningpaper_category_title, categoryView, false);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pullListView.getRefreshableView().setSelection(7);
                                }
                            });
                            TextView subTitleTv = (TextView) itemView.findViewById(R.id.category_subtitle);
                            subTitleTv.setText("历史上的今天");
                            categoryTwoView.addView(itemView);
                        }

                        // Forces the first tab row to re-measure after its children were replaced.
                        categoryView.requestLayout();
                        categoryView.invalidate();
                        // The date and weather strip and the history footer are refreshed only
                        // from this branch.
                        setHeadWeahter();
                        showHisttory();
                    }else {
                        categoryView.setVisibility(View.GONE);
                    }

                   titleTv.setText(topicTopBean.title);
                    // A fresh adapter is built on every successful load from the list just parsed
                    // on the network thread.
                    MorningPaperAdapter specialTopicAdapter = new MorningPaperAdapter(MorningPaperActivity.this, specialTopicBeanList);
                    pullListView.getRefreshableView().setAdapter(specialTopicAdapter);

                } else if (msg.what == SPECIAL_TOPIC_FIAL) {
                    LogUtils.logi(TAG, "网络问题，加载失败!");
                }

                LogUtils.logi(TAG, "6挡住的要死掉了");
                pullListView.onRefreshComplete();
                LogUtils.logi(TAG, "挡住的要死掉了");
                LoadingLogoManager.getInstance().deactivate();
            } catch (Exception e) {
                LogUtils.logi(TAG, "mHandler e", e.getMessage());
            }
        }
    };

    /**
     * Builds the detail request: in push mode a GET of targeturl, otherwise a POST form with id,
     * app version, token and device id. The callback runs on an OkHttp thread; it assigns
     * topicTopBean, calendarBean, whatherBean and specialTopicBeanList there, and only then sends
     * the success message.
     */
    private void okHttpSpecialTopicList(final Handler handler) {
        String url;
        if (fromAvosPush){
            url = targeturl;
        }else {
            url = "https://api.paper.example/topic/detail/";
        }
        Request request;
        if (fromAvosPush){
            request = new Request.Builder().url(url).build();
        }else {
            RequestBody requestBody = new FormBody.Builder().add("id", sptopid).add("version", APIUtils.APP_VERSION).add("token", LoginUser.TOKEN).add("sbID", BaseUtils.getImei(this)).build();
            request = new Request.Builder().url(url).post(requestBody).build();
        }
        LogUtils.log2i(TAG, "专题列表 url", "https://api.paper.example/topic/detail/", "sptopid", sptopid);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(SPECIAL_TOPIC_FIAL);
                LogUtils.logi(TAG, "网络问题 专题列表请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply closes the body and reports failure without parsing.
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logtolongi(TAG, "专题列表请求成功 response", resultJson.toString());
                        Type topicTopType = new TypeToken<MorningPaperBean>() {
                        }.getType();
                        Type calendarType = new TypeToken<CalendarBean>() {
                        }.getType();
                        Type whatherHlType = new TypeToken<WatherHlBean>() {
                        }.getType();
                        // The root key follows the request mode: "pushinfo" for push launches,
                        // "data" otherwise.
                        String s = fromAvosPush?"pushinfo":"data";
                        LogUtils.logi(TAG, s);
                        // A missing data, topic, calendar, smallad or rows key throws a
                        // JSONException here, so the whole load is reported as failed.
                        JSONObject resultData = resultJson.getJSONObject(s);
                        JSONObject topicData = resultData.getJSONObject("topic");
                        String calendarData = resultData.getJSONObject("calendar").toString();
                        String whatherData = resultData.getJSONObject("smallad").toString();
                        LogUtils.logi(TAG, "你好啊");
                        // The topic is filled by the bean's own fromJson from the JSONObject; the
                        // calendar, the small-ad block and the rows are mapped by Gson from their
                        // JSON text.
                        topicTopBean = new MorningPaperBean();
                        topicTopBean.fromJson(topicData);
                        calendarBean = gson.fromJson(calendarData, calendarType);
                        whatherBean = gson.fromJson(whatherData, whatherHlType);
                        // Fills the id only when none came with the intent, leaving an explicit id
                        // untouched.
                        if (sptopid.equals("-1")) {
                            sptopid = topicTopBean._id;
                        }
                        LogUtils.logi(TAG, "calendarBean");
                        Type listType = new TypeToken<List<SpecialTopicListBean>>() {
                        }.getType();
                        // Replaces the list reference outright, so load-more and refresh both
                        // discard the previous sections.
                        specialTopicBeanList = gson.fromJson(resultData.getJSONArray("rows").toString(), listType);
                        LogUtils.logi(TAG, specialTopicBeanList.size() + "");
                        handler.sendEmptyMessage(SPECIAL_TOPIC_SUCCESS);
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(SPECIAL_TOPIC_FIAL);
                        LogUtils.logi(TAG, "专题列表请求失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    handler.sendEmptyMessage(SPECIAL_TOPIC_FIAL);
                    LogUtils.logi(TAG, "专题列表请求失败");
                }
            }
        });
    }

    //判断历史上的今天显示不显示
    private void showHisttory(){
        // History handling has three cases: null removes the footer from the list; a non-empty
        // list attaches the adapter, sets the data and shows the footer; an empty non-null list
        // changes nothing.
        if (topicTopBean.history != null) {
            if (topicTopBean.history.size() > 0){
                recyclerView.setAdapter(adapter);
                adapter.setList(topicTopBean.history);
                footView.setVisibility(View.VISIBLE);
            }
        } else {
            pullListView.getRefreshableView().removeFooterView(footView);
        }
    }
    /**
     * Runs only when both the weather and calendar beans were parsed. Weather text other than the
     * five known values leaves the icon unchanged.
     */
    private void setHeadWeahter() {
        if (whatherBean != null && calendarBean != null) {
            if (whatherBean.getWeather().getText().equals("storm")) {
                iv_headerWhather.setImageResource(R.drawable.storm);
            }
            else if (whatherBean.getWeather().getText().equals("rainy")) {
                iv_headerWhather.setImageResource(R.drawable.rainy);
            }
            else if (whatherBean.getWeather().getText().equals("cloud")) {
                iv_headerWhather.setImageResource(R.drawable.cloud);
            }
            else if (whatherBean.getWeather().getText().equals("partly-cloud")) {
                iv_headerWhather.setImageResource(R.drawable.partly_cloud);
            }
            else if (whatherBean.getWeather().getText().equals("sunny")) {
                iv_headerWhather.setImageResource(R.drawable.sunny);
            }
            // Shows the part after the first 年: splitting "A年B" gives ["A", "B"] and B is
            // displayed. A value without 年 yields one element, and index 1 throws.
            String[] yl = calendarBean.getYangli().split("年");
            tv_data.setText(yl[1]);
            tv_money.setText(whatherBean.getRate());
            // Shows the range as low and high with degree signs. For example, low 12 and high 20
            // display as "12℃-20℃".
            tv_temperature.setText(whatherBean.getWeather().getLow() + "℃" + "-" + whatherBean.getWeather().getHigh() + "℃");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so handleMessage does not run against this activity's views after
        // destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Toggles the favorite by posting token, nid = sptopid and type "zhuanti"; the reply goes to
     * the handler as USER_KEEP_SUCCESS. Failures are only logged and send no message, so the icon
     * keeps its state.
     */
    private void okHttpUserKeep(final Handler handler) {
        LogUtils.logi(TAG, "sopid" + sptopid);
        RequestBody requestBody = new FormBody.Builder().add("token", LoginUser.TOKEN).add("nid", sptopid).add("type", "zhuanti").build();
        Request request = new Request.Builder().url("https://api.paper.example/user/keepadd/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpUserKeep url", "https://api.paper.example/user/keepadd/");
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
                    response.close();
                    LogUtils.logi(TAG, "收藏失败");

                }
            }
        });
    }

    /**
     * Share callbacks: onStart records an analytics event, onResult toasts and reports the share,
     * onError picks a toast from the error text, and onCancel reports the share only for QQ and
     * QZONE.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("新闻频道", tabName);
                // Reads the loaded topic's title; before any load this throws, and the catch only
                // logs it and skips the event.
                eventObject.put("新闻标题", topicTopBean.title);
                eventObject.put("位置", "专题详情");
                eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
                UserUtils.recordEvent(MorningPaperActivity.this, "新闻分享", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG,"recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(MorningPaperActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                // An error message containing both 错误码 and 2008 gets the not-installed toast;
                // every other error, or a null throwable, gets the generic failure toast.
                if (msg != null && msg.contains("错误码") && msg.contains("2008")){
                    Toast.makeText(MorningPaperActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MorningPaperActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MorningPaperActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MorningPaperActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");
            // A cancel from QQ or QZONE is reported to the server like a completed share; other
            // platforms only show the cancel toast.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)){
                okHttpShareUpTopics();
            }
        }
    };

    /**
     * Posts only the user token to the share endpoint; the reply is parsed and logged, and nothing
     * in the UI changes.
     */
    private void okHttpShareUpTopics() {
        RequestBody requestBody = new FormBody.Builder().add("token", LoginUser.TOKEN).build();
        Request request = new Request.Builder().url("https://api.paper.example/share/topic/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpShareUpTopics url", "https://api.paper.example/share/topic/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", resultjson.toString());
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "奖励置顶次数失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "奖励置顶次数失败");
                }
            }
        });
    }

    /**
     * Opens the calendar dialog centred on a transparent window background, so only the dialog
     * layout's own shape is visible.
     */
    public void showDialog() {
        MorningPaperDialog contentdialog = new MorningPaperDialog(MorningPaperActivity.this, calendarBean);
        Window dialogWindow = contentdialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.CENTER);
        contentdialog.show();
    }
}
