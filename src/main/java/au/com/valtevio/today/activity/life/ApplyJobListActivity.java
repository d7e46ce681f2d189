/*
 * Lists the user's job applications in a pull-to-refresh list, fetched page by page from a
 * form-posted endpoint. Every fetch goes through okHttpApplyJobList. It first calls
 * setListCurState, which either resets the lasttime/lastid cursor or continues from the last
 * loaded row, and then enqueues the request. The OkHttp callbacks report back only through
 * mHandler. Rows are merged into applyListJobBeanList on the main thread, after which the handler
 * rebuilds the adapter and restores the saved scroll position. Each handled message ends by
 * completing the refresh and hiding the loading logo.
 */
package au.com.valtevio.today.activity.life;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.life.ApplyJobAdapter;
import au.com.valtevio.today.beans.life.ApplyListJobBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyJobListActivity extends AppCompatActivity {

    private PullToRefreshListView pullListView;

    private static final String TAG = "ApplyJobListActivity";


    /**
     * Read from the launching intent's "open_apply_job_record" extra in onCreate.
     */
    private boolean applyJobList = false;
    private int currentOffset = 0;
    /**
     * lastposition and top hold the first visible row and its pixel offset, saved before each
     * pull, so the success branch can put the list back after the adapter is replaced.
     */
    private int lastposition = 0;
    private int top = 0;
    /**
     * lasttime and lastid form the paging cursor posted with each request; "0" for both asks for
     * the start of the list.
     */
    private String lasttime = "0";
    private String lastid = "0";
    /**
     * Incremented by setListCurState on each continuing fetch and returned by it as a string.
     */
    private int currentPage = 1;
    private ImageView reLoadImageView;
    /**
     * Passed to OkHttpUtils.addListRows as its fromStart argument; true until setListCurState
     * first sees a non-empty list.
     */
    private boolean fromStart = true;
    private View emptyView;
    /**
     * Local message code, sent when a response carries an empty rows array.
     */
    private static final int LOADING_END = 1305;

    /**
     * Shared by the adapter, the item click listener and the paging cursor; read and merged on the
     * main thread, and reassigned by the deduplication step.
     */
    private List<ApplyListJobBean> applyListJobBeanList = new ArrayList<ApplyListJobBean>();
    /**
     * Created during field initialisation on the main thread, so it handles messages on the main
     * thread; every view change that follows a network result goes through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                if (msg.what == OkHttpUtils.OKHTTP_LOAD_SUCCESS) {
                    pullListView.setFooterViewVisibility(View.GONE);
                    // The field takes the deduplicated list, so the click listener below, which
                    // reads the field at click time, indexes the same list the new adapter gets.
                    applyListJobBeanList = OkHttpUtils.removeRepeat(applyListJobBeanList);
                    emptyView.setVisibility((applyListJobBeanList.size() > 0) ? View.GONE : View.VISIBLE);
                    if (applyListJobBeanList.size() > 0) {
                        // A new adapter is built on every success, which resets scrolling; the
                        // setSelectionFromTop call below puts the saved position back.
                        pullListView.getRefreshableView().setAdapter(new ApplyJobAdapter(ApplyJobListActivity.this, applyListJobBeanList));
                        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The click position is one ahead of the bean index, so position 1
                                // maps to the first bean. The footer row after the last bean opens nothing.
                                if (position - 1 >= applyListJobBeanList.size()) {
                                    return;
                                }
                                ApplyListJobBean itembean = applyListJobBeanList.get(position - 1);

                                try {

                                    // Records the opened job in local history; a non-numeric id or
                                    // any storage error is swallowed so the detail screen still
                                    // opens.
                                    HistoryDataSource.getInstance(ApplyJobListActivity.this).createLifeHistory(Long.parseLong(itembean.get_iid()), TidUtils.JOBINFO, "", itembean.getTitle(), itembean.getChanged(), "");
                                } catch (Exception p) {

                                }

                                LifeUtils.openLifeInfo(ApplyJobListActivity.this, itembean.get_id(), TidUtils.JOBINFO, "","jobinfo","0");
                            }
                        });
                        pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);
                    }
                } else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG) {
                    pullListView.setFooterViewVisibility(View.GONE);
                    pullListView.onRefreshComplete();
                    LoadingLogoManager.getInstance().deactivate();
                    Toast.makeText(ApplyJobListActivity.this, "网络信号不佳！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == LOADING_END) {

                    // When no more rows came back, the last-item callback is signalled only if
                    // there are rows to show.
                    if (applyListJobBeanList.size() > 0) {
                        pullListView.onLastItemVisible();
                    }
                }
            } catch (Exception e) {

            }
            // Runs after every message, even when a branch above threw, so the pull indicator and
            // loading logo are cleared after each handled message.
            pullListView.onRefreshComplete();
            LoadingLogoManager.getInstance().deactivate();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() returns null when the launching intent carries no extras, and this line then
        // throws, so the launching intent must carry an extras bundle.
        applyJobList = getIntent().getExtras().getBoolean("open_apply_job_record");
        setContentView(R.layout.apply_job_record);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        final TextView title_head = (TextView) findViewById(R.id.head_title);
        title_head.setText("申请记录");
        LoadingLogoManager.getInstance().activate(this);
        initComponent();
        okHttpApplyJobList(mHandler, "https://app.api-host.example/resume/jobApplyAnnal/");
    }

    private void initComponent() {
        initPTRListView();
        emptyView = findViewById(R.id.empty_notice);
        emptyView.setVisibility(View.GONE);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reLoadImageView = (ImageView) findViewById(R.id.reLoadImage);
        reLoadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击重新加载
                reLoadImageView.setVisibility(View.INVISIBLE);
                LoadingLogoManager.getInstance().activate(ApplyJobListActivity.this);
                okHttpApplyJobList(mHandler, "https://app.api-host.example/resume/jobApplyAnnal/");
            }
        });
    }


    private void initPTRListView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH enables pulling from the top and from the bottom; both lead to okHttpApplyJobList,
        // where isPullUp tells them apart.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // Example: if row 5 is first visible and its top sits 20 pixels above the padded
                // edge, lastposition = 5 and top = -20, and setSelectionFromTop(5, -20) later
                // restores that partial scroll. With no child view, top falls back to 0.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();

                // Pulls dismiss the full-screen logo, whereas the first load in onCreate and the
                // retry activate it.
                LoadingLogoManager.getInstance().deactivate();
                okHttpApplyJobList(mHandler, "https://app.api-host.example/resume/jobApplyAnnal/");
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Same scroll capture as loadMoreData, so either pull direction can restore its
                // position after the reload.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();

                LoadingLogoManager.getInstance().deactivate();
                okHttpApplyJobList(mHandler, "https://app.api-host.example/resume/jobApplyAnnal/");
            }
        });
    }


    private void okHttpApplyJobList(final Handler handler, String url) {

        // Must run before the form body is built, because it sets the lasttime, lastid and
        // fromStart values that the body and the later merge use.
        setListCurState(pullListView, applyListJobBeanList);
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("lasttime", lasttime)
                .add("lastid", lastid)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        LogUtils.logi(TAG, "okHttpLifeList url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        // The callbacks run on an OkHttp worker thread; their results reach the views through the
        // handler.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures, such as no network, end in the handler's failure
                // branch and its toast.
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                LogUtils.logi(TAG, "网络问题 申请列表请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once, so it is kept as a string and reused for
                        // the log, the rows check and the merge. If it is not a JSON object, the
                        // logging parse throws and the outer catch reports a failure.
                        final String resultStr = response.body().string();
                        LogUtils.logi(TAG, "申请列表请求成功 response", new JSONObject(resultStr).toString());
                        try {
                            // An empty rows array ends paging: loaded() is called, LOADING_END is
                            // sent and nothing is merged. If data or rows is missing, the getters
                            // throw, the error is only logged, and processing falls through to the
                            // merge.
                            JSONArray jsonArray = new JSONObject(resultStr).getJSONObject("data").getJSONArray("rows");
                            if (jsonArray == null || (jsonArray != null && jsonArray.length() == 0)) {
                                pullListView.loaded();
                                handler.sendEmptyMessage(LOADING_END);
                                return;
                            }
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "jsonArray rows e", e.getMessage());
                        }

                        // Gson needs this TypeToken to parse into a List<ApplyListJobBean>,
                        // because generic types are erased at runtime.
                        final Type type = new TypeToken<List<ApplyListJobBean>>() {
                        }.getType();
                        // The adapter holds this list, so the rows are merged on the main thread,
                        // and the handler takes 385 in the same step.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpUtils.addListRows(applyListJobBeanList, resultStr, "rows"
                                        , fromStart, type, TAG, -1);
                                handler.handleMessage(handler.obtainMessage(OkHttpUtils.OKHTTP_LOAD_SUCCESS));
                            }
                        });
                    } catch (Exception e) {
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "申请列表请求失败 e", e.getMessage());
                    }
                } else {
                    // An HTTP error status closes the response without reading the body and
                    // reports a failure.
                    response.close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "申请列表请求失败");
                }
            }
        });
    }


    /**
     * With rows already loaded, a pull-up resets the cursor to "0"/"0" and sets fromStart; any
     * other fetch continues from the last row. For example, with 20 rows, lasttime and lastid come
     * from row 19's get_iChanged and get_iid, fromStart turns false and the page goes from "1" to
     * "2". An empty list leaves the cursor and fromStart as they were and returns "1".
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        String page = "1";
        if (beanList.size() > 0) {
            if (pullList.isPullUp()) {
                fromStart = true;
                lasttime = "0";
                lastid = "0";
            } else {
                fromStart = false;
                T tBean = beanList.get(beanList.size() - 1);
                // The cursor is taken only from ApplyListJobBean rows; for any other element type
                // the previous cursor is kept.
                if (tBean instanceof ApplyListJobBean) {
                    lasttime = ((ApplyListJobBean) tBean).get_iChanged();
                    lastid = ((ApplyListJobBean) tBean).get_iid();
                }
                currentPage++;
                page = currentPage + "";
            }
        }
        return page;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending messages and the posted merge runnable, so they don't run against the
            // views of a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
