package au.com.valtevio.today.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.adapters.user.MyCommReplyAdapter;
import au.com.valtevio.today.beans.user.MyCommReplyBean;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.google.gson.Gson;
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

import org.json.JSONObject;

public class NewsReplyFragment extends Fragment {
    private static final String TAG = "NewsReplyFragment";
    private PullToRefreshListView m_pull_listview;
    private TextView m_tv_nodata;
    private Gson mGson = new Gson();
    private String lasttime = "0";
    private String lastid = "0";
    private int currentPage = 1;
    private boolean fromStart = true;

    private MyCommReplyAdapter mMyCommReplyAdapter;
    private List<_IdInterface> lifeBeanList = new ArrayList<>();
    private List<MyCommReplyBean.Data> mListData = new ArrayList<>();
    private MyCommReplyBean mMyCommReplyBean;
    private String ispage = "";
    private String startid = "0";
    private String islook = "0";
    private String no_total = "";
    private static final int LOAD_DATA_SUCCESS = 0x100;
    private static final int LOAD_DATA_NODATA = 0x200;
    private boolean isHasHistory = false;
    private int curHistroyPage = 1; //回复评论查看更多信息，获取历史信息时的加载页面，默认从1开始加载
    private int historyBtnShowCount = 0;//回复评论查看更多信息按钮显示的次数

    private View m_foot_view;

    private boolean isVisible;

    /**
     * The callback in okHttpReplyListSRequest runs off the UI thread, so results are handed here
     * to touch views. no_total, ispage and mMyCommReplyBean are written by the Runnable it posts,
     * which then hands this handler the message that reads them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer that arrives after the fragment has left its activity has no page to show.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == LOAD_DATA_SUCCESS) {
                LogUtils.logi(TAG, "listsize==" + mMyCommReplyBean.data.rows.size());
                // Appends rather than replaces. Any reset of the list happens in the Runnable
                // posted from onResponse, which clears mListData when fromStart is true.
                mListData.addAll(mMyCommReplyBean.data.rows);
                if (mMyCommReplyAdapter == null) {
                    mMyCommReplyAdapter = new MyCommReplyAdapter(getActivity(), mListData);
                    m_pull_listview.setAdapter(mMyCommReplyAdapter);
                } else {
                    mMyCommReplyAdapter.refreshData(mListData);
                }

                // The footer is taken to be the last child currently laid out in the list.
                m_foot_view = m_pull_listview.getChildAt(m_pull_listview.getChildCount() - 1);
                // With no_total "0", the first successful load turns the footer into a "view more
                // history" prompt. Later loads show a spinner if ispage is "1", or hide the footer
                // otherwise.
                if (no_total.equals("0")) {
                    historyBtnShowCount++;
                    if (historyBtnShowCount == 1) {
                        ((TextView) m_foot_view.findViewById(R.id.tv_load_result)).setText("查看更多历史信息");
                        ((TextView) m_foot_view.findViewById(R.id.tv_load_result)).setTextColor(ContextCompat.getColor(getActivity(), R.color.sydney_color_new));
                        m_foot_view.findViewById(R.id.pb_load_more).setVisibility(View.GONE);
                    } else {
                        if (ispage.equals("1")) {
                            ((TextView) m_foot_view.findViewById(R.id.tv_load_result)).setText("正在加载...");
                            m_foot_view.findViewById(R.id.pb_load_more).setVisibility(View.VISIBLE);
                        } else {
                            m_pull_listview.setFooterViewVisibility(View.GONE);
                        }
                    }

                } else {
                    // Until a pull from the start, paging uses curHistroyPage instead of
                    // setListCurState. fromStart is false, so later responses append instead of
                    // clearing the list.
                    isHasHistory = true;
                  /*  到这里表示从历史消息中也获取到了数据*/
                    fromStart = false;
                    // ispage "0" means no further page: the footer offers the history prompt once,
                    // then hides.
                    if (ispage.equals("0")) {
                        historyBtnShowCount++;
                        if (historyBtnShowCount == 1) {
                            ((TextView) m_foot_view.findViewById(R.id.tv_load_result)).setText("查看更多历史信息");
                            ((TextView) m_foot_view.findViewById(R.id.tv_load_result)).setTextColor(ContextCompat.getColor(getActivity(), R.color.sydney_color_new));
                            m_foot_view.findViewById(R.id.pb_load_more).setVisibility(View.GONE);
                        } else {
                            m_pull_listview.setFooterViewVisibility(View.GONE);
                        }
                    } else {
                        ((TextView) m_foot_view.findViewById(R.id.tv_load_result)).setText("正在加载...");
                        ((TextView) m_foot_view.findViewById(R.id.tv_load_result)).setTextColor(ContextCompat.getColor(getActivity(), R.color.sydney_color_new));
                        m_foot_view.findViewById(R.id.pb_load_more).setVisibility(View.VISIBLE);

                    }
                }

                // Only the success path ends the refresh indicator.
                m_pull_listview.onRefreshComplete();
            } else if (msg.what == LOAD_DATA_NODATA) {
                m_tv_nodata.setVisibility(View.VISIBLE);
                m_pull_listview.setVisibility(View.GONE);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mycomm_reply, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        m_pull_listview = (PullToRefreshListView) view.findViewById(R.id.pull_listview);
        m_tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        m_tv_nodata.setText("您还没有任何评论回复");
        m_pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
        m_pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the start leaves history mode, so page 1 is asked for from the
                // list's start and its rows replace the list.
                if (m_pull_listview.isPullUp()) {
                    isHasHistory = false;
                    curHistroyPage = 1;
                    startid = "0";
                }
                okHttpReplyListSRequest("https://app.newsapp.example/user/myComReply/");
            }
        });
        m_pull_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                LogUtils.logi(TAG, "position value" + position);
                // Positions are offset by one from mListData. One past the last row is the footer,
                // which acts as the "view more history" button.
                if (position - 1 == mListData.size()) {
                    if (no_total.equals("0")) {
                        islook = "1";
                        okHttpReplyListSRequest("https://app.newsapp.example/user/myComReply/");
                    } else {

                        // startid and lastid bound the request by the first and last ids now in
                        // the list. mListData must be non-empty here.
                        if (ispage.equals("0")) {
                            islook = "1";
                            startid = mListData.get(0).get_id();
                            lastid = mListData.get(mListData.size() - 1).get_id();
                            okHttpReplyListSRequest("https://app.newsapp.example/user/myComReply/");
                        }
                    }

                } else {
                    // Any other position opens the comment detail for that row.
                    MyCommReplyBean.Data myCommBean = mListData.get(position - 1);
                    Intent intent = new Intent(getActivity(), DetailCommentActivity.class);
                    intent.putExtra("nid", myCommBean.get_id());
                    intent.putExtra("tid", "0");
                    intent.putExtra("comment_type", "news");
                    intent.putExtra("life_type", "");
                    intent.putExtra("uid", myCommBean.getUid());
                    intent.putExtra("source_name", "今日澳洲");
                    intent.putExtra("author", "");
                    intent.putExtra("news_tab_name", "");
                    intent.putExtra("title", myCommBean.getTitle());
                    intent.putExtra("id", myCommBean.getPid());
                    BaseUtils.startActivity(getActivity(), intent);
                    // Event recording failures are only logged, so they never block the navigation
                    // above.
                    try {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("新闻标题", myCommBean.getTitle());
                        eventObject.put("板块", "新闻");
                        eventObject.put("消息类型", "评论回复");
                        eventObject.put("分类", myCommBean.getClassify());
                        UserUtils.recordEvent(getActivity(), "点击单条回复", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                }
            }


        });
        m_pull_listview.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // ispage "0" means the server has no more pages, so the footer is hidden instead
                // of loading.
                if (!ispage.equals("0")) {
                    // In history mode the page counter and id bounds advance here, not in
                    // setListCurState.
                    if (isHasHistory) {
                        curHistroyPage++;
                        startid = mListData.get(0).get_id();
                        lastid = mListData.get(mListData.size() - 1).get_id();
                    }

                    okHttpReplyListSRequest("https://app.newsapp.example/user/myComReply/");
                } else {
                    m_pull_listview.setFooterViewVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void okHttpReplyListSRequest(String url) {
        String page;
        // setListCurState has side effects on fromStart, currentPage, lasttime and lastid. It runs
        // only outside history mode.
        if (isHasHistory) {
            page = curHistroyPage + "";
        } else {
            page = setListCurState(m_pull_listview, mListData);
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .add("startid", startid)
                .add("lastid", lastid)
                .add("islook", islook).build();
        LogUtils.logi(TAG, "请求参数page是" + page);
        LogUtils.logi(TAG, "请求参数startid是" + startid);
        LogUtils.logi(TAG, "请求参数lastid是" + lastid);
        LogUtils.logi(TAG, "请求参数islook是" + islook);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build(); //创建Request 对象
        LogUtils.logi(TAG, "okHttpReplyListSRequest url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is dropped without any UI change. onFailure likewise only
                // logs.
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(resultStr);
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        // getJSONObject and getString throw if "data", "no_total" or "ispage" are
                        // missing. That lands in the catch below and shows the no-data view.
                        final String noTotal = jsonData.getString("no_total");
                        final String isPage = jsonData.getString("ispage");
                        LogUtils.logi(TAG, "评论回复的数据" + resultStr);
                        Type type = new TypeToken<MyCommReplyBean>() {
                        }.getType();
                        final MyCommReplyBean bean = mGson.fromJson(resultStr, type);
                        // The list the adapter reads and the fields the handler reads are set on
                        // the main thread, in the same step as the message that shows them.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                no_total = noTotal;
                                ispage = isPage;
                                // A refresh clears the list here, so it is replaced once the
                                // handler appends the new rows.
                                if (fromStart) {
                                    historyBtnShowCount = 0;
                                    currentPage = 1;
                                    mListData.clear();
                                }
                                mMyCommReplyBean = bean;
                                mHandler.handleMessage(mHandler.obtainMessage(LOAD_DATA_SUCCESS));
                            }
                        });
                    } catch (Exception e) {
                        Message msg = mHandler.obtainMessage(LOAD_DATA_NODATA);
                        mHandler.sendMessage(msg);
                        LogUtils.logi(TAG, "获取评论回复失败", e.getMessage());
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Returns the page to request and sets the paging cursor. With an empty list it returns "1"
     * and leaves fromStart as it was. When isPullUp() is true it restarts at page 1 and marks the
     * list for clearing. Otherwise it advances: with currentPage 1, the next call sends "2" and
     * takes lasttime/lastid from the last bean if it implements _IdInterface.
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
                    lasttime =  ((_IdInterface) tBean).get_iChanged();
                    lastid = ((_IdInterface) tBean).get_iid();
                }

                // currentPage is reset to 1 only in onResponse when fromStart is set.
                currentPage++;
                page = "" + currentPage;
            }
        }
        return page;
    }


    //清空回复评论的未读消息数
    private void resetReplyUnReadNum() {
        // This reads views of the host activity, so the badge must exist in the activity layout.
        TextView tv_new_reply_count = (TextView) getActivity().findViewById(R.id.tv_new_reply_count);
        tv_new_reply_count.setText("");
        tv_new_reply_count.setVisibility(View.GONE);
        // The stored count is kept as a string, "0" meaning no unread replies.
        getActivity().getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit().putString("sp_new_reply_count", "0").apply();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible makes the first load and the unread reset run only once per fragment instance,
        // on the first time the page becomes visible.
        if (getUserVisibleHint() && !isVisible) {
            okHttpReplyListSRequest("https://app.newsapp.example/user/myComReply/");
            isVisible = true;
            //首次可见时去掉未读标志
            resetReplyUnReadNum();
        }
    }

}
