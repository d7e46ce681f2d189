/*
 * Shows the user's income and expenditure entries as a paged PullToRefreshListView filled from an
 * asynchronous OkHttp GET. Before each request, setListCurState picks the page number and sets
 * fromStart and currentPage. The callback parses the "data" object, stores its "ispage" flag in
 * is_page, and posts either MSG_LOAD_LIST_SUCCESS or OKHTTP_FAILURE_MSG to mHandler. On the UI
 * thread mHandler replaces or extends mList, feeds it to the adapter, and rolls currentPage back
 * when a later-page request fails. Load-more requests are made only while is_page is not "0".
 */
package au.com.valtevio.today.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.user.BalancePaymentAdapter;
import au.com.valtevio.today.beans.user.BalancePaymentBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalancePaymentDetailActivity extends SwipeBackActivity {

    private String TAG = "BalancePaymentDetailActivity";

    /**
     * Holds every row shown; it is passed to the adapter and cleared only when a page-1 response
     * arrives.
     */
    private List<BalancePaymentBean> mList = new ArrayList<>();
    private PullToRefreshListView m_pull_listview;
    private BalancePaymentAdapter mBalancePaymentAdapter;
    /**
     * Copy of the server's "ispage" flag; "0" means no further pages. It starts empty, so the
     * first load-more is allowed.
     */
    private String is_page = "";
    /**
     * Last page requested. It is incremented before a load-more request and decremented if that
     * request fails.
     */
    private int currentPage = 1;
    /**
     * True while the pending request is for page 1, which makes a successful response replace
     * mList instead of appending to it.
     */
    private boolean fromStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        initView();
        // mList is still empty here, so setListCurState returns "1".
        okHttpInviteMyInoutItem();
    }

    private void okHttpInviteMyInoutItem() {

        try {
            // Chosen before the URL is built because this call also updates fromStart and
            // currentPage, which the callback and mHandler read.
            String page = setListCurState(m_pull_listview, mList);
            String url = "https://app.news.example//invite/myInoutItem/" + "?sbID=" + BaseUtils.getImei(BalancePaymentDetailActivity.this) +
                    "&version=" + APIUtils.APP_VERSION + "&token=" + LoginUser.TOKEN + "&page=" + page;

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            LogUtils.logi(TAG, "okHttpKeepList url", "https://app.news.example//invite/myInoutItem/");

            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "网络问题 收藏列表请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "新闻首页打开成功 response", new JSONObject(resultStr).toString());
                            JSONObject resultData = new JSONObject(resultStr).getJSONObject("data");

                            try {
                                // A missing "ispage" is treated as "0", i.e. no more pages.
                                is_page = resultData.getString("ispage");
                            } catch (Exception e) {
                                is_page = "0";
                            }
                            if (fromStart) {
                                currentPage = 1;
                            }

                            try {
                                JSONArray rowsArray = resultData.getJSONArray("rows");
                                Message msg = new Message();
                                msg.what = MSG_LOAD_LIST_SUCCESS;
                                // arg1 = 1 tells mHandler to clear mList first. arg2 = 1 means
                                // this page had no rows, e.g. an empty "rows" array gives arg2 = 1
                                // and no obj.
                                msg.arg1 = fromStart ? 1 : 0;
                                // 停止刷新---判断是否还有更多商品
                                msg.arg2 = rowsArray.length() > 0 ? 0 : 1;

                                // A message is sent even when rows are empty, without a list.
                                if (rowsArray != null && rowsArray.length() > 0) {

                                    Type typeGuide = new TypeToken<List<BalancePaymentBean>>() {
                                    }.getType();
                                    // Gson maps the whole rows array to beans in one step using
                                    // the captured generic list type.
                                    List<BalancePaymentBean> list = new Gson().fromJson(rowsArray.toString(), typeGuide);
                                    msg.obj = list;
                                }
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                mHandler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                                LogUtils.logi(TAG, "rows e", e.getMessage());
                            }
                        } catch (Exception e) {
                            mHandler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "请求失败 e", e.getMessage());
                        }
                    } else {
                        response.close();
                        mHandler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "请求失败");
                    }
                }
            });
        } catch (Exception e) {
            mHandler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "收藏列表请求失败 e", e.getMessage());
        }

    }

    // 判断是上拉刷新还是下拉加载更多
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        String page = "1";
        if (beanList.size() > 0) {
            if (pullList.isPullUp()) {
                fromStart = true;
                page = "1";
            } else {
                fromStart = false;
                beanList.get(beanList.size() - 1);

                currentPage++;
                page = currentPage + "";
            }
        }
        return page;
    }


    private static final int MSG_LOAD_LIST_SUCCESS = 256;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OkHttpUtils.OKHTTP_FAILURE_MSG:
                    // Undoes the increment made for a failed load-more so the next attempt asks
                    // for the same page, e.g. 3 goes back to 2.
                    if (!fromStart) {
                        currentPage--;
                    }
                    m_pull_listview.loaded(false);
                    break;
                case MSG_LOAD_LIST_SUCCESS:
                    // A page-1 result replaces the list instead of being appended to stale rows.
                    if (msg.arg1 == 1) {
                        mList.clear();
                    }
                    m_pull_listview.loaded(msg.arg2 == 1);
                    if (msg.obj != null) {
                        List<BalancePaymentBean> list = (List<BalancePaymentBean>) msg.obj;
                        mList.addAll(list);
                    }
                    // The adapter is created on the first success and reused afterwards with the
                    // same list.
                    if (mBalancePaymentAdapter == null) {
                        mBalancePaymentAdapter = new BalancePaymentAdapter(BalancePaymentDetailActivity.this, mList);
                        m_pull_listview.setAdapter(mBalancePaymentAdapter);
                    } else {
                        mBalancePaymentAdapter.refreshData(mList);
                    }
                    // When the server reports no more pages, the list is marked fully loaded. If
                    // only page 1 exists, the footer is hidden as well.
                    if (is_page.equals("0")) {
                        m_pull_listview.loaded();
                        if (currentPage == 1) {
                            m_pull_listview.setFooterViewVisibility(View.GONE);
                        }
                    }

                    break;
            }
        }
    };


    private void initView() {
        getWindow().setBackgroundDrawableResource(R.color.transparent);


        BaseUtils.initActionBar(this, R.layout.actionbar_life_publish);
        ((TextView) findViewById(R.id.head_title)).setText("收支明细");
        findViewById(R.id.tv_hint).setVisibility(View.INVISIBLE);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        m_pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
        // Enables both pull directions; setListCurState uses isPullUp to choose between reloading
        // and paging.
        m_pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
        m_pull_listview.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // Requests the next page only while more pages exist; otherwise it just hides the
                // footer.
                if (!is_page.equals("0")) {
                    okHttpInviteMyInoutItem();
                } else {
                    m_pull_listview.setFooterViewVisibility(View.GONE);
                }
            }
        });

        m_pull_listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Forwards the event to the list, then hides the footer when the data fits on the
                // first page.
                m_pull_listview.onLastItemVisible();
                if (is_page.equals("0")) {
                    if (currentPage == 1) {
                        m_pull_listview.setFooterViewVisibility(View.GONE);
                    }
                }
            }
        });


    }


}
