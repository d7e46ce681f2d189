/*
 * Shows the user's invitation records as a paged PullToRefreshListView, with an empty-state layout
 * shown when nothing has loaded. onCreate builds the views and requests the first page. Each
 * request gets its page number from setListCurState, which also decides via fromStart whether the
 * response replaces or extends mList. The OkHttp callback parses data.ispage and data.rows off the
 * main thread and posts a message to mHandler, which appends rows, creates or refreshes the
 * adapter and sets the footer and empty state. An is_page value of "0" marks the last page and
 * stops further load-more requests.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.user.InviteFriendRecordListAdapter;
import au.com.valtevio.today.beans.user.InviteFriend;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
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
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFriendRecordListActivity extends SwipeBackActivity implements View.OnClickListener {
    private String TAG = "InviteFriendRecordListActivity";
    private PullToRefreshListView m_pull_listview;
    private List<InviteFriend> mList = new ArrayList<>();
    private RelativeLayout m_rl_nodata;
    private TextView m_tv_back;

    private InviteFriendRecordListAdapter mInviteFriendRecordListAdapter;
    /**
     * Holds "0" when the server reports no further pages; it stays empty until the first response,
     * so load-more is allowed before then.
     */
    private String is_page = "";
    /**
     * Advanced when a next page is requested, reset to 1 on a restart, and stepped back when a
     * next-page request fails.
     */
    private int currentPage = 1;
    /**
     * When true, the callback clears mList before the handler appends, so the response replaces
     * the list instead of extending it.
     */
    private boolean fromStart = true;
    /**
     * The latest enqueued call, kept so onDestroy can cancel it.
     */
    private Call mCall;

    private static final int MSG_LOAD_LIST_SUCCESS = 256;
    private static final int MSG_LOAD_LIST_NO_DATA = 512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initView();
        okHttpInviteGetinviteitem();
    }

    private void okHttpInviteGetinviteitem(){
        try {
            // Every handler message and onDestroy deactivate this indicator again.
            LoadingLogoManager.getInstance().activate(this);
            // Must run before the URL is built, because it also updates fromStart and currentPage.
            String page = setListCurState(m_pull_listview, mList);
            String url = "https://app.example//invite/getInviteItem/?sbID=" + BaseUtils.getImei(this) + "&version=490&token=" + LoginUser.TOKEN + "&page="+ page;
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            LogUtils.logi(TAG, "okHttpKeepList url", "https://app.example//invite/getInviteItem/");
            final Call call = OkHttpUtils.getInstance().newCall(request);
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A call cancelled by onDestroy posts nothing to the handler.
                    if (call.isCanceled()) {
                        return;
                    }
                    mHandler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "网络问题 收藏列表请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "新闻首页打开成功 response", new JSONObject(resultStr).toString());
                            JSONObject resultData = (new JSONObject(resultStr)).getJSONObject("data");

                            try {
                                // A missing ispage counts as "0", so that response is treated as
                                // the last page.
                                is_page = resultData.getString("ispage");
                            } catch (Exception e) {
                                is_page = "0";
                            }
                            if (fromStart) {
                                currentPage = 1;
                                mList.clear();
                            }
                            try {
                                JSONArray rowsArray = resultData.getJSONArray("rows");
                                // Passes whether the returned page was empty before the rows are
                                // parsed.
                                m_pull_listview.loaded(rowsArray.length() > 0 ? false : true);
                                if (rowsArray != null && rowsArray.length() > 0) {
                                    Type typeGuide = new TypeToken<List<InviteFriend>>() {
                                    }.getType();
                                    List<InviteFriend> list = new Gson().fromJson(rowsArray.toString(), typeGuide);

                                    Message msg = new Message();
                                    msg.what = MSG_LOAD_LIST_SUCCESS;
                                    // Rows are appended to mList on the main thread, not here.
                                    msg.obj = list;
                                    mHandler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = MSG_LOAD_LIST_NO_DATA;
                                    mHandler.sendMessage(msg);
                                }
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
            };
            mCall = call;
            call.enqueue(callback);
        } catch (Exception e) {
            mHandler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "收藏列表请求失败 e", e.getMessage());
        }
    }

    /**
     * An empty list always requests page "1" and leaves fromStart unchanged, which starts as true.
     * Otherwise pull-up restarts at page 1, and any other load increments currentPage. For
     * example, with currentPage 2 and records loaded, the next load requests "3" and sets
     * currentPage to 3.
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        String page = "1";
        if (beanList.size() > 0) {
            if (pullList.isPullUp()) { // 上拉
                fromStart = true;
                page = "1";
            } else { // 下拉
                fromStart = false;
                beanList.get(beanList.size() - 1);//获得最后一个 lastbean
                page = ++currentPage + "";
            }
        }
        return page;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message ends the loading indicator, whatever its outcome.
            LoadingLogoManager.getInstance().deactivate();
            switch (msg.what) {
                case MSG_LOAD_LIST_SUCCESS:
                    if (msg.obj != null) {
                        List<InviteFriend> list = (List<InviteFriend>) msg.obj;
                        mList.addAll(list);
                    }
                    // The first success creates and attaches the adapter; later ones refresh it
                    // with the same mList reference.
                    if (mInviteFriendRecordListAdapter == null) {
                        mInviteFriendRecordListAdapter = new InviteFriendRecordListAdapter(InviteFriendRecordListActivity.this, mList);
                        m_pull_listview.setAdapter(mInviteFriendRecordListAdapter);
                    } else {
                        mInviteFriendRecordListAdapter.refreshData(mList);
                    }

                    // On the last page the list is marked loaded, and when that is also page 1 the
                    // load-more footer is hidden.
                    if (is_page.equals("0")) {
                        m_pull_listview.loaded();
                        if (currentPage == 1) {
                            m_pull_listview.setFooterViewVisibility(View.GONE);
                        }
                    }
                    m_pull_listview.setVisibility(View.VISIBLE);
                    m_rl_nodata.setVisibility(View.GONE);
                    break;
                case OkHttpUtils.OKHTTP_FAILURE_MSG:
                    // A failed next-page load steps currentPage back so the retry asks for the
                    // same page. For example, a failure at 3 sets it to 2, and the next load-more
                    // requests 3 again. There is no break, so control falls into the empty-state
                    // check.
                    if (!fromStart && currentPage > 1) {
                        currentPage--;
                    }
                case MSG_LOAD_LIST_NO_DATA:
                    // The empty state appears only when nothing is loaded; a failure after earlier
                    // pages keeps the existing rows visible.
                    if (mList.isEmpty()) {
                        m_pull_listview.setVisibility(View.GONE);
                        m_rl_nodata.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    private void initView() {
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        BaseUtils.initActionBar(this, R.layout.actionbar_life_publish);
        ((TextView) findViewById(R.id.head_title)).setText("邀请记录");
        ((TextView) findViewById(R.id.tv_hint)).setText("邀请好友");
        ((TextView) findViewById(R.id.tv_hint)).setTextColor(ContextCompat.getColor(this, R.color.sydney_color_new));
        ((TextView) findViewById(R.id.tv_hint)).setCompoundDrawables(null, null, null, null);
        ((TextView) findViewById(R.id.tv_hint)).setOnClickListener(this);


        m_pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
        // Mode BOTH enables pulling from the top and from the bottom.
        m_pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
        m_pull_listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {//下拉到底了调用
                m_pull_listview.onLastItemVisible();
                // A single-page result hides the footer once the last row scrolls into view.
                if (is_page.equals("0") && currentPage == 1) {
                    m_pull_listview.setFooterViewVisibility(View.GONE);
                }
            }
        });

        m_rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        m_tv_back = (TextView) findViewById(R.id.tv_back);


        findViewById(R.id.backBtn).setOnClickListener(this);
        m_tv_back.setOnClickListener(this);

        // Gives the back button a rounded background with a 40dp radius, converted to pixels.
        BaseUtils.gradientRadius(this, m_tv_back, "#E22A1E", BaseUtils.dip2px(this, 40));

        m_pull_listview.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // Requests another page only while the server has not marked the last page.
                if (!is_page.equals("0")) {
                    okHttpInviteGetinviteitem();
                } else {
                    m_pull_listview.setFooterViewVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCall != null) {
            // Cancelling makes onFailure return early through isCanceled, so no message is posted
            // after destruction.
            mCall.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        LoadingLogoManager.getInstance().deactivate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_hint:
                Intent intent = new Intent(this, InviteFriendActivity.class);
                BaseUtils.startActivity(this, intent);
                break;

        }
    }
}
