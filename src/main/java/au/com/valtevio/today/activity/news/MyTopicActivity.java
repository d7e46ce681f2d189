/*
 * Shows the user's kept items of type "gambit" in a pull-to-refresh list, loaded page by page from
 * a keep-list endpoint with OkHttp. Each load goes through okHttpKeepList, which first asks
 * setListCurState whether to restart at page one or continue after the last shown row, then posts
 * the form and hands the resulting rows, or a failure code, to mHandler. mHandler runs on the main
 * thread; it rebuilds the adapter, restores the scroll spot saved in onRefresh, and switches
 * between the list, the empty text and the reload layer. Tapping a row opens TopicDetailActivity,
 * and a matching result code from that screen triggers a fresh load.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.news.MyAttentionTopicAdapter;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.datastore.DaoMaster;
import au.com.valtevio.today.datastore.DaoSession;
import au.com.valtevio.today.datastore.NewsDetailDao;
import au.com.valtevio.today.fragment.favorite.NewsFavoriteFragment;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
 * 文章收藏页
 */
public class MyTopicActivity extends AppCompatActivity implements View.OnClickListener {

    private static NewsFavoriteFragment fragment = null;

    private PullToRefreshListView pullListView;
    private MyAttentionTopicAdapter adapter;
    private static final String TAG = "MyTopicActivity";

    /**
     * Used as the request code for TopicDetailActivity and also as the result code
     * onActivityResult waits for; the list is reloaded only when the detail screen returns 10006.
     */
    private static final int resultcode = 10006;

    // 数据库相关
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;

    private String ispage;
    private boolean isCollect = false;
    private int lastposition = 0, top = 0;
    private NewsDetailDao newsDetailDao = null;
    private Call call = null;
    /**
     * Sent as the "type" form field on every request.
     */
    private String keepType = "gambit";
    /**
     * Cursor pair sent with each request: "0"/"0" asks for the top of the list, otherwise they
     * hold the changed time and id of the last row shown, as set by setListCurState on a pull-up.
     */
    private String lasttime = "0";
    private String lastid= "0";
    /**
     * Page number for pull-up loads; it is bumped before each pull-up request and reset to 1 when
     * a full-refresh response arrives.
     */
    private int currentPage = 1;
    /**
     * Written by setListCurState on the main thread and read in onResponse on the OkHttp thread to
     * decide whether the response replaces the list or extends it.
     */
    private boolean fromStart = true;

    /**
     * Rows currently bound to the adapter; each NEWS_KEEP_LIST message replaces it wholesale, and
     * it is the base the next page is added to.
     */
    private List<NewsKeepBean> newsKeepBeanList = new ArrayList<>();

    private ImageView reLoadBtn;
    private RelativeLayout reLoadLi;

    private static final int NEWS_KEEP_LIST = 41;
    private static final int NEWS_NOT_DATA = 48;

    private TextView m_tv_nodata;

    /**
     * Built during activity construction on the main thread, so every view change requested from
     * the OkHttp callbacks runs on the main thread through this handler.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NEWS_KEEP_LIST) {
                reLoadLi.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().deactivate();
                newsKeepBeanList = (List<NewsKeepBean>) msg.obj;
                // A new adapter is made on every result, so the position saved in onRefresh is
                // reapplied; for example lastposition 12 with top -40 puts row 12 forty pixels
                // above the list's top padding.
                newsKeepBeanList = OkHttpUtils.removeRepeat(newsKeepBeanList);
                if(!newsKeepBeanList.isEmpty()){
                    adapter = new MyAttentionTopicAdapter(MyTopicActivity.this, newsKeepBeanList);
                    pullListView.getRefreshableView().setAdapter(adapter);
                    pullListView.getRefreshableView().setSelectionFromTop(lastposition,top);
                    pullListView.onRefreshComplete();
                    pullListView.setVisibility(View.VISIBLE);
                    m_tv_nodata.setVisibility(View.GONE);
                    pullListView.loaded(true);
                    LogUtils.logi(TAG, "加载完成");
                }else{
                    // An empty result hides the list and shows the "no kept news" text instead.
                    pullListView.setVisibility(View.GONE);
                    m_tv_nodata.setVisibility(View.VISIBLE);
                }
            }else if(msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG){
                // On any failure the reload button and its layer are shown, and tapping the button
                // starts the same request again.
                LoadingLogoManager.getInstance().deactivate();
                pullListView.onRefreshComplete();
                reLoadBtn.setVisibility(View.VISIBLE);
                reLoadLi.setVisibility(View.VISIBLE);
                Toast.makeText(MyTopicActivity.this, "读取新闻，网络信号不佳！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorite_news);

        LoadingLogoManager.getInstance().activate(this);
        initView();

        // BOTH enables pull-down for a full refresh and pull-up for the next page; setListCurState
        // tells them apart through getCurrentMode.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Saves the first visible row and its pixel offset below the top padding so the
                // rebuilt adapter can be scrolled back to the same place; with no child the offset
                // is 0.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());
                LogUtils.logi(TAG, "setOnRefreshListener" +"" + top);
                okHttpKeepList(mHandler);
            }
        });

        // First load; the loading logo activated above stays until mHandler receives a result or a
        // failure.
        okHttpKeepList(mHandler);
    }

    private void initView() {
        BaseUtils.initActionBar(this, R.layout.topic_head);

        m_tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        m_tv_nodata.setText("你还没有收藏新闻资讯");

        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ImageView backBtn = (ImageView)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                LogUtils.logi(TAG,"onItemClicki"+i);

                // The data index used is i-1, one less than the list position passed in.
                if (i>=0){
                    NewsKeepBean keepBean = newsKeepBeanList.get(i-1);
                    Intent intent = new Intent(MyTopicActivity.this, TopicDetailActivity.class);
                    intent.putExtra("from_avos_push", false);//来自推到的推标识
                    intent.putExtra("_id",keepBean.get_id());
                    //为主界面传值
                    intent.putExtra("news_position_flag", "0");// 标志 新闻详情是否来自首页
                    intent.putExtra("news_tab_id", keepBean.getClassify());// 专题所属栏目id
                    intent.putExtra("position", i);
                    // The detail screen receives the item id, its column id and the tapped
                    // position.
                    startActivityForResult(intent, resultcode);
                }
            }
        });

        reLoadBtn = (ImageView)findViewById(R.id.reLoadImage);
        reLoadLi = (RelativeLayout)findViewById(R.id.reLoadLi);

        reLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload layer stays visible, showing only the logo, until a successful result
                // hides it.
                reLoadBtn.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().activate(MyTopicActivity.this);
                reLoadLi.setVisibility(View.VISIBLE);
                okHttpKeepList(mHandler);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logi(TAG,"onActivityResult"+requestCode+"   "+resultCode);
        // The result code, not the request code, is compared against 10006.
        if (resultCode == resultcode) {
            okHttpKeepList(mHandler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a late result from touching views after destroy; only the
        // most recent request is held in call, so that is the one cancelled.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (call != null){
            call.cancel();
        }
    }

    /**
     * Cursor state is read first so the form carries the right page; any exception while building
     * or enqueuing the request is reported to the handler as a failure.
     */
    private void okHttpKeepList(final Handler handler){
        try {
            String page = setListCurState(pullListView, newsKeepBeanList);
            RequestBody requestBody = new FormBody.Builder()
                    .add("token",LoginUser.TOKEN)
                    .add("type", keepType)
                    .add("lasttime", lasttime)
                    .add("lastid",lastid)
                    .add("domain_id", ""+CityEnum.CURRENT_CITY_TID)
                    .add("version", APIUtils.APP_VERSION)
                    .add("page", page)
                    .build();

            LogUtils.log3i(TAG, "lasttime", lasttime, "lastid", lastid, "current page", page);

            Request request = new Request.Builder()
                    .url("https://app.newsfeed.example/user/keep/")
                    .post(requestBody)
                    .build();

            LogUtils.logi(TAG, "okHttpKeepList url", "https://app.newsfeed.example/user/keep/");

            // Overwritten by each new request, so onDestroy can cancel only the latest one.
            call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "网络问题 收藏列表请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()){
                        try {
                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "收藏列表请求成功 response", new JSONObject(resultStr).toString());
                            // A response without data.ispage throws a JSONException, which the
                            // catch below reports as a failure.
                            ispage = new JSONObject(resultStr).getJSONObject("data").getString("ispage");

                            // Works on a copy so the OkHttp thread does not modify the list the
                            // adapter is showing; a full refresh empties the copy and also clears
                            // APIUtils.adBeanList.
                            final List<NewsKeepBean> rows = new ArrayList<>(newsKeepBeanList);
                            if (fromStart){
                                currentPage = 1;
                                rows.clear();

                                APIUtils.adBeanList.clear(); // 全刷新 新闻广告清空
                            }

                            Type type = new TypeToken<List<NewsKeepBean>>() {}.getType();
                            // The copy and the response text go to OkHttpUtils.addListRows with
                            // the key "rows" and fromStart, and the copy is then posted as
                            // NEWS_KEEP_LIST.
                            OkHttpUtils.addListRows(rows, resultStr, "rows", fromStart, type, TAG, 0);
                            handler.obtainMessage(NEWS_KEEP_LIST, rows).sendToTarget();

                        } catch (Exception e) {
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "收藏列表请求失败 e", e.getMessage());
                        }
                    }else{
                        // A non-2xx response body is closed before reporting the failure,
                        // releasing the connection.
                        response.body().close();
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "收藏列表请求失败");
                    }
                }
            });

        } catch (Exception e) {
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "收藏列表请求失败 e", e.getMessage());
        }
    }

    /**
     * Returns the page to request and sets fromStart and the cursor. With an empty list it returns
     * "1" and changes nothing, so the first load uses the initial fromStart true and "0" cursor.
     * Pull-from-start resets the cursor; pull-from-end takes the cursor from the last row and
     * advances the page, e.g. currentPage 1 becomes 2 and "2" is sent. In any other mode with rows
     * present it returns "1" and keeps the previous flags.
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList){
        String page = "1";

        if (beanList.size() > 0) {
            if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                fromStart = true;
                lasttime= "0";
                lastid = "0";
                page = "1";

            }else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
                fromStart = false;

                T tBean = beanList.get(beanList.size() - 1);

                if (tBean instanceof NewsKeepBean){
                    lasttime = ((NewsKeepBean) tBean).get_iChanged();
                    lastid = ((NewsKeepBean) tBean).get_iid();
                }

                currentPage ++;
                page = ""+currentPage;
            }
        }
        return page;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled here; it closes the screen.
        switch (view.getId()){
            case R.id.backBtn:
                finish();
                break;
        }
    }
}
