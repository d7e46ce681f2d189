/*
 * Loads the paged system-message list from the server and shows it in a pull-to-refresh list,
 * falling back to a no-data label when nothing has loaded. okHttpImSystemMessage asks
 * setListCurState for the page number, which also sets fromStart. The network callback parses rows
 * off the main thread and hands a Message to mHandler, which appends to mList and creates or
 * refreshes the SysInfoAdapter. currentPage, fromStart, is_page and mList are shared across these
 * steps, and load-more only fires while the last response reported is_page as "1".
 */
package au.com.valtevio.today.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.SysInfoAdapter;
import au.com.valtevio.today.beans.user.BalancePaymentBean;
import au.com.valtevio.today.beans.user.SysMessageBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysMessageActivity extends SwipeBackActivity implements View.OnClickListener {
    private String                 TAG = "SysInfoActivity";
    private PullToRefreshListView  m_pulllistview;
    private TextView              m_tv_nodata;
    private List<SysMessageBean>   mList = new ArrayList<SysMessageBean>();
    private SysInfoAdapter         mSysInfoAdapter;

    /**
     * Message codes for mHandler. The two values differ so handleMessage can tell a loaded page
     * from an empty or failed load.
     */
    private static int             MSG_LOAD_LIST_SUCCESS = 256;
    private static int             MSG_LOAD_LIST_NO_DATA = 256 + 256;
    private int                    currentPage = 1;// 获取列表当前页
    /**
     * Server flag saying whether more pages exist. It is set from each parsed response and becomes
     * "0" when the field is missing.
     */
    private String                 is_page = "";
    private boolean                fromStart = true;//刷新上（fromStart=true） 下（fromStart=false）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_message);
        // The loading logo stays up until mHandler handles the first result, whether that result
        // is rows or no data.
        LoadingLogoManager.getInstance().activate(this);
        initView();

        //获取系统消息列表
        okHttpImSystemMessage();
    }

    private void initView() {
        m_pulllistview = (PullToRefreshListView) findViewById(R.id.pulllistview);
        m_tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("系统消息");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        m_pulllistview.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // Any value other than "1", including the initial empty string and the "0" set for
                // a missing field, stops further page requests.
                if (is_page.equals("1")) {
                    m_pulllistview.setVisibility(View.VISIBLE);
                    okHttpImSystemMessage();
                }
            }
        });
    }

    // 获取系统消息列表
    private void okHttpImSystemMessage() {
        // Must run before the request is built, because it advances currentPage and sets fromStart
        // for the reply to read.
        String page = setListCurState(m_pulllistview, mList);
        String url = "https://app.newsapp.example//im/system?page=" + page + "&sbID=" + BaseUtils.getImei(this);
        LogUtils.logi(TAG, "url value" + url);

        Request request = new Request.Builder().url(url).build();

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are reported as no data, so the handler still removes the loading logo
                // and chooses between the list and the empty label.
                Message msg = new Message();
                msg.what = MSG_LOAD_LIST_NO_DATA;
                mHandler.sendMessage(msg);
                LogUtils.logi(TAG, "网络问题 发布评论失败！", "");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject objectjson = new JSONObject(resultStr);
                        JSONObject objectData = objectjson.getJSONObject("data");

                        // A missing is_page field is treated as "0", which ends paging without
                        // failing the whole parse.
                        try {
                            is_page = objectData.getString("is_page");
                        } catch(Exception e) {
                            is_page = "0";
                        }

                        JSONArray jsonArray = objectData.getJSONArray("rows");
                        final Message msg = new Message();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Type creatorsType = new TypeToken<List<SysMessageBean>>() {}
                            .getType();
                            List<BalancePaymentBean> listGuides = new Gson().fromJson(jsonArray.toString(), creatorsType);

                            msg.what = MSG_LOAD_LIST_SUCCESS;
                            msg.obj = listGuides;
                        } else {
                            msg.what = MSG_LOAD_LIST_NO_DATA;
                        }
                        // 列表数据由适配器在主线程读取，所以在主线程修改
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On a fresh load, the page counter resets to 1 and old rows are
                                // dropped just before the new page is appended, so a pull-down
                                // refresh replaces the list instead of extending it.
                                if (fromStart) {
                                    currentPage = 1;
                                    mList.clear();
                                }
                                // handleMessage is called directly, so the clear above and the
                                // append happen in the same main-thread step.
                                mHandler.handleMessage(msg);
                            }
                        });

                        LogUtils.logi(TAG, "resultStr value" + resultStr);
                    } catch(Exception e) {
                        Message msg = new Message();
                        msg.what = MSG_LOAD_LIST_NO_DATA;
                        mHandler.sendMessage(msg);
                        LogUtils.logi(TAG, "发布评论失败 e", e.getMessage());
                    }

                } else {
                    response.close();
                    Message msg = new Message();
                    msg.what = MSG_LOAD_LIST_NO_DATA;
                    mHandler.sendMessage(msg);

                    LogUtils.logi(TAG, "发布评论失败");
                }

            }
        });
    }

    //判断是上拉还是下拉
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        // For an empty list, page "1" is returned and fromStart is left as it is, so the first
        // load always asks for page 1. With rows shown, no pull-up and no refresh in progress
        // counts as load-more: for example, currentPage 2 becomes 3, "3" is requested and
        // fromStart becomes false. Otherwise it is a refresh: fromStart becomes true and page 1 is
        // requested.
        String curPage = "1";
        if (pullList != null && beanList != null) {
            if (beanList.size() > 0) {
                if (!m_pulllistview.isPullUp() && !pullList.isRefreshing()) {
                    //刷新下 滚动到最后一条 显示分页的view
                    fromStart = false;
                    ++ currentPage;
                    curPage = currentPage + "";
                    LogUtils.logi(TAG, "setListCurState 刷新下 111 isRefreshing = " + pullList.isRefreshing());

                } else {
                    fromStart = true;
                    LogUtils.logi(TAG, "setListCurState 刷新上 000 isRefreshing = " + pullList.isRefreshing());
                }
            }
        }

        return curPage;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every message ends the loading logo, even when the result is empty.
            LoadingLogoManager.getInstance().deactivate();

            if (msg.what == MSG_LOAD_LIST_SUCCESS) {
                //有更多数据
                mList.addAll((List) msg.obj);
                if (mSysInfoAdapter == null) {
                    mSysInfoAdapter = new SysInfoAdapter(SysMessageActivity.this, mList);
                    m_pulllistview.setAdapter(mSysInfoAdapter);
                } else {
                    mSysInfoAdapter.refreshData(mList);
                }

                m_pulllistview.setFooterViewVisibility(View.GONE);
            } else if (msg.what == MSG_LOAD_LIST_NO_DATA) {
                //没有更多数据
                if (mList.isEmpty()) {
                    m_pulllistview.setVisibility(View.GONE);
                    m_tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    m_pulllistview.setVisibility(View.VISIBLE);
                    m_tv_nodata.setVisibility(View.GONE);
                }

            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages and posted Runnables, so no late network result touches views
        // after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
