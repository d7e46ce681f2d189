/*
 * Shows the user's life-section replies in a pull-to-refresh list that loads itself the first time
 * the fragment becomes visible. Each refresh runs setListCurState, which decides whether to start
 * over or continue after the last loaded row, then posts token, lasttime and lastid through
 * OkHttp. On OkHttp's thread the response is parsed with Gson into mMyReplyBean and reported to
 * MyHander as LOAD_DATA_SUCCESS or LOAD_DATA_NODATA; MyHander then updates the views. The shown
 * rows live in the static mListData, which both the handler and the item click listener read.
 * Becoming visible also clears the unread reply badge and its saved count.
 */
package au.com.valtevio.today.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.user.MyReplyAdapter;
import au.com.valtevio.today.beans.user.MyCommReplyBean;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 消息列表 回复
 */

public class LifeReplyFragment extends Fragment {

    private final static String TAG = "LifeReplyFragment";

    private Gson mGson = new Gson();

    /**
     * These message codes are sent from onResponse to MyHander to choose between filling the list
     * and the no-data handling.
     */
    private final static int LOAD_DATA_SUCCESS = 0x100;
    private final static int LOAD_DATA_NODATA = 0x200;

    private PullToRefreshListView m_pull_listview;
    private MyReplyAdapter mMyReplyAdapter;

    private TextView m_tv_nodata;

    //用于记录最后一个资讯ID的类变量
    private String lasttime = "0";
    /**
     * Together with lasttime, this is the paging cursor sent as a form field. It is "0" on a fresh
     * start; otherwise setListCurState sets it from the last loaded row.
     */
    private String lastid = "0";
    /**
     * Incremented on each continuation request in setListCurState.
     */
    private int currentPage = 1;
    /**
     * The list is static, so it is shared by every instance. A fresh start replaces it with the
     * response rows; a continuation appends to it.
     */
    private static List<MyCommReplyBean.Data> mListData = new ArrayList<MyCommReplyBean.Data>();
    /**
     * setListCurState sets this before each request, and MyHander reads it when the response
     * arrives. Its initial value of true makes the first response replace the list.
     */
    private boolean fromStart = true;

    /**
     * Set on each view creation and cleared by the delayed task in showData, so the automatic
     * refresh runs once per created view.
     */
    private boolean firstLoad;

    private int lastposition = 0;
    /**
     * Captured on each refresh: the first visible position and that row's pixel offset from the
     * list's top padding.
     */
    private int top = 0;

    /**
     * Created with the fragment, so it handles messages on the thread that created the fragment;
     * OkHttp callbacks reach the views only through it.
     */
    private MyHander myHander = new MyHander(this);

    /**
     * Overwritten by each parsed response on OkHttp's thread and read by MyHander afterwards.
     */
    private MyCommReplyBean mMyReplyBean = new MyCommReplyBean();
    private List<_IdInterface> lifeBeanList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Event recording is wrapped so that a JSON or recording failure is only logged and never
        // stops creation.
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("消息类型", "帖子回复");
            UserUtils.recordEvent(getActivity(), "切换消息列表", eventData);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        firstLoad = true;

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mycomm_reply, null);

        initView(view);
        return view;
    }

    private void initView(View view) {

        m_pull_listview = (PullToRefreshListView) view.findViewById(R.id.pull_listview);
        m_tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        m_tv_nodata.setText("您还没有任何生活回复");

        // Both pull directions lead to the same onRefresh; setListCurState tells them apart with
        // isPullUp.
        m_pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
        m_pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                lastposition = m_pull_listview.getRefreshableView().getFirstVisiblePosition();
                View v = m_pull_listview.getRefreshableView().getChildAt(0);
                // For example, a first child at top 30 with padding 10 gives top 20; an empty list
                // gives 0.
                top = (v == null) ? 0 : v.getTop() - m_pull_listview.getRefreshableView().getPaddingTop();

                LogUtils.logi(TAG, "onRefresh CurrentMode", "" + m_pull_listview.getCurrentMode());
                String url = "https://app.sample-host.example/user/myreply/";

                okHttpReplyListSRequest(url);
            }
        });
        m_pull_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception is swallowed, for example from a non-numeric classify in parseInt
                // or from position 0 giving index -1.
                try {
                    Intent intent2 = new Intent();

                    // Positions include the pull-to-refresh header row, so subtract one. The row
                    // comes from mListData, the rows the list shows.
                    MyCommReplyBean.Data myCommBean = mListData.get(position - 1);
                    // A "news" source opens through NewsUtils; any other source treats classify as
                    // an integer tid.
                    if (myCommBean.getSource().equals("news")) {
                        NewsUtils.openNews(getActivity(), myCommBean.getNid(), "0", "生活回复");
                    } else {
                        LifeUtils.openLifeInfo(getActivity(), myCommBean.getNid(), Integer.parseInt(myCommBean.getClassify()), myCommBean.getSubject(), TidUtils.getTypeByTid(Integer.parseInt(myCommBean.getClassify())), "0");
                    }
                } catch (Exception e) {

                }

                // The event is recorded in its own try, so a failure to open the item does not
                // stop the click from being logged.
                try {
                    MyCommReplyBean.Data myCommBean = mListData.get(position - 1);
                    JSONObject eventData = new JSONObject();
                    eventData.put("帖子标题", myCommBean.getTitle());
                    eventData.put("板块", "生活");
                    eventData.put("消息类型", "帖子回复");
                    eventData.put("分类", myCommBean.getClassify());
                    UserUtils.recordEvent(getActivity(), "点击单条回复", eventData);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the change to visible triggers the load and the badge reset.
        if (isVisibleToUser) {
            showData();

            //未读提醒重置
            resetReplyUnReadNum();
        }
    }

    private void resetReplyUnReadNum() {
        // The badge view is looked up in the host activity's layout, so this needs an attached
        // activity that contains tv_life_reply_count.
        TextView tv_life_reply_count = (TextView) getActivity().findViewById(R.id.tv_life_reply_count);
        tv_life_reply_count.setText("");
        tv_life_reply_count.setVisibility(View.GONE);
        getActivity().getSharedPreferences("user_login_info", Context.MODE_PRIVATE)
                .edit()
                .putString("sp_life_reply_count", "0")
                .apply();
    }

    private void showData() {
        //刷新数据
        Handler handler = new Handler();
        // After 200 ms, setRefreshing(true) starts the refresh indicator, which calls onRefresh
        // and sends the first request; the firstLoad check stops it from repeating.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstLoad) {
                    firstLoad = false;
                    m_pull_listview.setRefreshing(true);
                }
            }
        }, 200);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * 提交请求，获取生活回复列表
     */
    private void okHttpReplyListSRequest(final String url) {
        // This must run before the form body is built, because it updates lasttime, lastid and
        // fromStart.
        setListCurState(m_pull_listview, mListData);

        RequestBody formBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("lasttime", lasttime)
                .add("lastid", lastid)
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        LogUtils.logi(TAG, "okHttpReplyListSRequest url", url);

        Call call = OkHttpUtils.getInstance().newCall(request);
        // Both callbacks run on OkHttp's thread, so all view changes go through myHander.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
                // A network failure only ends the refresh indicator.
                myHander.post(new Runnable() {
                    @Override
                    public void run() {
                        m_pull_listview.onRefreshComplete();
                    }
                });
            }

            // A non-2xx response sends no message and only ends the refresh, so the list and the
            // empty view stay as they are.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean isSuccess = response.isSuccessful();
                try {
                    if (isSuccess) {
                        String message = response.body().string();

                        //解析json、gson
                        final Type type = new TypeToken<MyCommReplyBean>() {
                        }.getType();
                        mMyReplyBean = mGson.fromJson(message, type);
                        if (mMyReplyBean != null) {
                            // A "200" status whose data or rows are missing or empty, and any
                            // other status, both lead to LOAD_DATA_NODATA.
                            if (mMyReplyBean.status.equals("200")) {
                                if (mMyReplyBean == null || mMyReplyBean.data == null || mMyReplyBean.data.rows == null || mMyReplyBean.data.rows.isEmpty()) {
                                    myHander.sendEmptyMessage(LOAD_DATA_NODATA);
                                } else {
                                    myHander.sendEmptyMessage(LOAD_DATA_SUCCESS);
                                }

                            } else {

                                myHander.sendEmptyMessage(LOAD_DATA_NODATA);
                                LogUtils.logi(TAG, "获取评论回复失败");
                            }
                            LogUtils.logi("NewsReplyFragment onResoonse", message);
                        }
                    } else {
                        response.close();
                        myHander.post(new Runnable() {
                            @Override
                            public void run() {
                                m_pull_listview.onRefreshComplete();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Malformed JSON or a null status lands here and is treated as no data.
                    myHander.sendEmptyMessage(LOAD_DATA_NODATA);
                    LogUtils.logi(TAG, "获取评论回复失败", e.getMessage());
                }
            }
        });
    }

    /**
     * 根据list中的数据设置刷新的类型、lasttime、lastid和当前的页数，并返回新的页数。
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {

        String page = "1";
        if (beanList.size() > 0) {
            if (pullList.isPullUp()) {
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                page = "1";
            } else {
                fromStart = false;
                T tBean = beanList.get(beanList.size() - 1);
                if (tBean instanceof _IdInterface) {
                    lasttime = ((_IdInterface) tBean).get_iChanged();
                    lastid = ((_IdInterface) tBean).get_iid();
                }
                currentPage = currentPage + 1;
                page = currentPage + "";
            }
        }
        return page;
    }

    static class MyHander extends Handler {

        /**
         * The weak reference lets the fragment be collected while messages are pending; once it is
         * gone, handleMessage does nothing.
         */
        WeakReference<LifeReplyFragment> mFragmentReference;

        public MyHander(LifeReplyFragment fragment) {
            mFragmentReference = new WeakReference<LifeReplyFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            final LifeReplyFragment fragment = mFragmentReference.get();
            super.handleMessage(msg);
            if (fragment != null) {
                if (msg.what == LOAD_DATA_SUCCESS) {
                    // On a fresh start the static list now points at the rows of the latest response.
                    if (fragment.fromStart) {
                        mListData = fragment.mMyReplyBean.data.rows;
                    }
                    // A fresh start with 25 or fewer rows marks the list loaded and hides the
                    // footer.
                    if (mListData.size() <= 25 && fragment.fromStart) {
                        fragment.m_pull_listview.loaded();
                        fragment.m_pull_listview.setFooterViewVisibility(View.GONE);
                    }

                    // The adapter is rebuilt around mListData for both fresh and continued loads.
                    fragment.mMyReplyAdapter = new MyReplyAdapter(fragment.getActivity(), mListData);
                    fragment.m_pull_listview.setAdapter(fragment.mMyReplyAdapter);

                    // A fresh start sets a new adapter over the response rows. A continuation
                    // appends the new rows to mListData, which the adapter set just above wraps,
                    // and notifyDataSetChanged redraws it.
                    if (mFragmentReference.get().fromStart) {
                        if (mListData.size() <= 25) {
                            fragment.m_pull_listview.loaded();
                            fragment.m_pull_listview.setFooterViewVisibility(View.GONE);
                        }
                        fragment.mMyReplyAdapter = null;
                        mListData = fragment.mMyReplyBean.data.rows;
                        fragment.mMyReplyAdapter = new MyReplyAdapter(fragment.getActivity(), mListData);
                        fragment.m_pull_listview.setAdapter(fragment.mMyReplyAdapter);
                    } else {
                        mListData.addAll(fragment.mMyReplyBean.data.rows);
                        fragment.mMyReplyAdapter.notifyDataSetChanged();
                    }
                    fragment.m_pull_listview.setVisibility(View.VISIBLE);
                    fragment.m_tv_nodata.setVisibility(View.GONE);
                    fragment.m_pull_listview.onRefreshComplete();
                } else if (msg.what == LOAD_DATA_NODATA) {
                    // No data on a fresh start shows the tv_nodata message in place of the list.
                    if (fragment.fromStart) {
                        // A continuation with no new rows keeps the current list visible and only
                        // ends the refresh.
                        fragment.m_pull_listview.setVisibility(View.GONE);
                        fragment.m_tv_nodata.setVisibility(View.VISIBLE);
                    }
                    fragment.m_pull_listview.onRefreshComplete();
                }
            }
        }
    }

}
