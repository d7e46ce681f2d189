/*
 * Shows the signed-in user's saved job posts in a pull-to-refresh list and opens a post's detail
 * screen when a row is tapped. okHttpKeepList posts a cursor-based request, and setListCurState
 * sets that cursor first. The response is handed from the OkHttp callback to mHandler, which
 * merges the rows into lifeKeepBeanList, drops duplicates, keeps only the recruitment category,
 * rebuilds the adapter and restores the scroll position. lastposition, top, the cursor fields,
 * lastRowBean and fromStart are shared between the refresh listener, the request builder and the
 * handler.
 */
package au.com.valtevio.today.activity.life;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.life.RecruitMyCollectionAdapter;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招聘收藏记录
 */
public class RecruitMyCollectionActivity extends AppCompatActivity {
    private static final String TAG = "RecruitMyCollectionActivity";
    private PullToRefreshListView pullListView;
    private TextView m_tv_nodata;// 没有数据提示
    private RecruitMyCollectionAdapter adapter;
    /**
     * lastposition and top are captured in onRefresh and replayed by setSelectionFromTop after the
     * adapter is replaced. Both stay 0 on the first load, so that load shows the top of the list.
     */
    private int lastposition = 0;
    private int top = 0;

    private String keepType = "bread";

    /**
     * Paging cursor sent with each request. A value of "0" for both fields asks for the first
     * page.
     */
    private String lasttime = "0";
    private String lastid = "0";
    /**
     * Last row of the most recent server response, taken before category filtering, so the
     * next-page cursor follows the server's ordering even when that row is filtered out.
     */
    private LifeKeepBean lastRowBean;
    private int currentPage = 1;
    /**
     * Chosen by setListCurState and passed to OkHttpUtils.addListRows, which either replaces the
     * list (true) or appends to it (false).
     */
    private boolean fromStart = true;
    private List<LifeKeepBean> lifeKeepBeanList = new ArrayList<LifeKeepBean>();

    /**
     * What-codes for mHandler. Only NEWS_KEEP_LIST carries data; every other code just ends the
     * refresh.
     */
    private static final int NEWS_KEEP_LIST = 41;
    private static final int NEWS_NOT_DATA = 48;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_jobs);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        TextView tvHeadTitle = (TextView) findViewById(R.id.head_title);
        tvHeadTitle.setText("收藏记录");

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LoadingLogoManager.getInstance().activate(this);

        m_tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        m_tv_nodata.setText("你还没有工作收藏记录");
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Both pull directions call the same loader; setListCurState tells a restart from a
        // next-page load by the pull direction.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Records the first visible row and its pixel offset from the list's top padding
                // before reloading, since the handler builds a new adapter, which would otherwise
                // jump back to the top.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());
                okHttpKeepList(mHandler);
            }
        });

        // Runs with an empty list, so setListCurState leaves the cursor at "0" and the first page
        // is fetched.
        okHttpKeepList(mHandler);

        // 跳转详情
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // The click position is one ahead of the data index, so 1 is subtracted to read
                // lifeKeepBeanList.
                LifeKeepBean lifeKeepBean = lifeKeepBeanList.get(position-1);
                String id = lifeKeepBean.get_id();
                String title = lifeKeepBean.getTitle();
                String changed = lifeKeepBean.getChanged();
                // classify must be a numeric string or parseInt throws. After filtering it is
                // "167", so 167 is passed both as the tid and to TidUtils.getTypeByTid.
                LifeUtils.openLifeInfo(RecruitMyCollectionActivity.this, lifeKeepBean.get_id(),
                        Integer.parseInt(lifeKeepBean.getClassify()),
                        lifeKeepBean.getSource_name(),
                        TidUtils.getTypeByTid(Integer.parseInt(lifeKeepBean.getClassify())), "0");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending response messages so that none reaches the views after the activity is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created in a field initializer on the main thread, so handleMessage runs there and may touch
     * views that the OkHttp worker thread must not.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NEWS_KEEP_LIST) {
                Type type = new TypeToken<List<LifeKeepBean>>() {}.getType();
                OkHttpUtils.addListRows(lifeKeepBeanList, (String) msg.obj, "rows", fromStart,type, TAG, -1);
                // Updated when appending a page, or on the first successful load while lastRowBean
                // is still null; a restart keeps the earlier tail.
                if (!lifeKeepBeanList.isEmpty() && (!fromStart || lastRowBean == null)) {
                    lastRowBean = lifeKeepBeanList.get(lifeKeepBeanList.size() - 1);
                }
                lifeKeepBeanList = OkHttpUtils.removeRepeat(lifeKeepBeanList);

                // 只保留招聘分类（167）的收藏
                List<LifeKeepBean> list1 = new ArrayList<LifeKeepBean>();
                for (int i=0;i<lifeKeepBeanList.size();i++) {
                    if (lifeKeepBeanList.get(i).getClassify().equals("167")) {
                        list1.add(lifeKeepBeanList.get(i));
                    }
                }
                // The filtered copy replaces the list, so lifeKeepBeanList always holds exactly
                // the rows the adapter shows and the click index matches.
                lifeKeepBeanList.clear();
                lifeKeepBeanList = list1;

                if (!lifeKeepBeanList.isEmpty()) {
                    // A fresh adapter is built on every response rather than notifying the old
                    // one.
                    adapter = new RecruitMyCollectionAdapter(
                            RecruitMyCollectionActivity.this,
                            lifeKeepBeanList);
                    adapter.notifyDataSetChanged();
                    pullListView.getRefreshableView().setAdapter(adapter);
                    // Example: if row 5 was first visible with its top at 30px and padding 10px,
                    // top is 20, and row 5 is placed 20px below the padding again.
                    pullListView.getRefreshableView().setSelectionFromTop(
                            lastposition, top);

                    pullListView.onRefreshComplete();
                    m_tv_nodata.setVisibility(View.GONE);
                    pullListView.setVisibility(View.VISIBLE);
                } else {
                    // With no matching rows, the empty-state text replaces the list.
                    m_tv_nodata.setVisibility(View.VISIBLE);
                    pullListView.setVisibility(View.GONE);
                }
            }
            // Runs for success and failure codes alike, so the pull indicator and loading logo are
            // always cleared.
            pullListView.onRefreshComplete();
            LoadingLogoManager.getInstance().deactivate();
        }
    };

    /**
     * 获取收藏列表
     */
    private void okHttpKeepList(final Handler handler) {

        try {
            // Must run before the form body is built, because it sets lasttime, lastid and
            // fromStart, which the body and the response handling read. The page number it returns
            // is only logged.
            String currentPage = setListCurState(pullListView, lifeKeepBeanList);
            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("type", keepType)
                    .add("lasttime", lasttime)
                    .add("lastid", lastid)
                    .add("domain_id", CityEnum.CURRENT_CITY_TID +"")
                    .build();

            LogUtils.log3i(TAG, "lasttime", lasttime, "lastid", lastid, "current page", currentPage);

            Request request = new Request.Builder()
                    .url("https://app.portal.example/user/keep/")
                    .post(requestBody)
                    .build();

            LogUtils.logi(TAG, "okHttpKeepList url", "https://app.portal.example/user/keep/");

            // The call is asynchronous, and its callbacks run on an OkHttp worker thread. Each
            // outcome is reported only by a message to handler.
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "网络问题 收藏列表请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            // Parsing here both logs the body and checks that it is JSON. A
                            // JSONException is turned into the failure message, so non-JSON bodies
                            // never reach the list code.
                            LogUtils.logi(TAG, "收藏列表请求成功 response", new JSONObject(resultStr).toString());

                            handler.obtainMessage(NEWS_KEEP_LIST, resultStr).sendToTarget();
                        } catch (JSONException e) {
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "收藏列表请求失败 e", e.getMessage());
                        }
                    } else {
                        // The unread body is closed to release the connection before the failure
                        // is reported.
                        response.body().close();
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "收藏列表请求失败");
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or enqueuing the request still sends the failure
            // message, so the handler ends the refresh.
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "收藏列表请求失败 e", e.getMessage());
        }
    }

    /**
     * 列表当前状态
     *
     * @return 当前页
     */
    private <T> String setListCurState(final PullToRefreshListView pullList, List<T> list) {
        // With an empty list this always returns "1" and leaves the cursor fields as they are.
        // Only a LifeKeepBean tail moves lasttime and lastid; any other bean type keeps their
        // previous values.
        String currentPage = "1";
        if (list.size() > 0) {
            if (pullList.isPullUp()) { // 从第一页开始
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                currentPage = "1";
            } else {  // 加载下一页
                fromStart = false;
                T tBean = list.get(list.size() - 1);
                if (tBean instanceof LifeKeepBean) {
                    // lastRowBean is preferred over the filtered list's tail, because the filtered
                    // tail can be an earlier row than the last one the server sent.
                    LifeKeepBean cursorBean = lastRowBean != null ? lastRowBean : (LifeKeepBean) tBean;
                    lasttime = cursorBean.get_iChanged();
                    lastid = cursorBean.get_iid();
                }

                // The field counts next-page loads across calls. The string built from it is only
                // returned for logging.
                this.currentPage++;
                currentPage = this.currentPage + "";
            }
        }
        return currentPage;
    }

}
