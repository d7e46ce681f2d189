/*
 * Shows the user's posted comments in a pull-to-refresh list, fetched page by page from a server.
 * Before each fetch, setListCurState decides whether to restart or append, and sets the page
 * number and the last row's id and time that go into the form POST. The OkHttp callback parses the
 * rows on a background thread and gives each row the user's photo and nickname. It then posts to
 * mHandler, so the shared list is only changed on the main thread. mHandler removes duplicate
 * rows, creates or refreshes the adapter and shows or hides the empty-state text. Clicking an item
 * opens a news, video or life-post screen, chosen by the row's source.
 */
package au.com.valtevio.today.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.adapters.CommAdapter;
import au.com.valtevio.today.beans.user.MyCommBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends Fragment {

    private static final String TAG = "CommentFragment";
    /**
     * Static, so every instance of this fragment shares it. setUid must run before onCreateView
     * sends the first request; otherwise the request uses whatever uid was set last, which is
     * empty at start.
     */
    private static String mUid = "";
    /**
     * Message code this fragment sends to itself when a page comes back with no rows.
     */
    private static final int MY_POST_END = 593;
    private PullToRefreshListView pullListView;
    private CommAdapter adapter;
    private TextView m_tv_nodata;
    private String myavatar;

    private int lastposition = 0;
    private int top = 0;
    private List<MyCommBean> myCommBeanList = new ArrayList<>();
    /**
     * Server flag read from data.ispage. Load-more only asks for another page while it is "1", and
     * it falls back to "0" when the field is missing.
     */
    private String isPage = "1";
    private boolean isFirstLoad = false;
    /**
     * lastid and lasttime hold the _id and created value of the last loaded row, used to fetch the
     * next page. Both are "0" when the list restarts.
     */
    private String lastid = "0";
    private String lasttime = "0";
    private int currentPage = 1;
    private String lifetype = "rent";
    /**
     * Set by setListCurState before each request and read when the response is applied: true
     * clears the list and resets currentPage to 1, false appends.
     */
    private boolean fromStart = true;
    private String photo = "";
    private String nickyname = "";


    public void setUid(String uid) {
        mUid = uid;
    }

    /**
     * Null until a response carries data.user, and set back to null by any response that lacks it.
     */
    private JSONObject userJson;

    public JSONObject getUserJson() {
        return userJson;
    }

    public String getMyavatar() {
        return myavatar;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, null);
        m_tv_nodata = view.findViewById(R.id.tv_nodata);
        m_tv_nodata.setText("尚未发表评论");

        // Runs only on the first view creation, so the list is wired up and the first page
        // requested once per fragment instance.
        if (!isFirstLoad) {
            isFirstLoad = true;
            initPTRListView(view);
            okHttpMypostsList(mHandler);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("devuser", "CommentFragment, onViewCreated...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops result Runnables and messages already queued; a request still in flight is not
        // cancelled by this.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        LogUtils.logi("CommentFragment Ondestory", "");
        myCommBeanList.clear();
        adapter = null;
    }

    private void initPTRListView(View view) {
        pullListView = view.findViewById(R.id.pull_refresh_list);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Saves the first visible row and its pixel offset from the list's top padding
                // before reloading. For example, a first child at top -30 with padding 10 gives
                // top = -40; an empty list gives 0.
                lastposition = (pullListView.getRefreshableView()).getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());
                okHttpMypostsList(mHandler);
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                try {
                    // Position is shifted by one, so position 1 maps to the first bean. Any
                    // exception in this handler, such as a bad index, a null source or a
                    // non-numeric classify, is caught by the outer catch and the click does
                    // nothing.
                    MyCommBean myCommBean = myCommBeanList.get(position - 1);
                    if (myCommBean.getSource().equals("news")) {
                        //转到详情页
                        try {
                            // Analytics failures are only logged, so they never stop the detail
                            // screen from opening.
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("新闻标题", myCommBean.getTitle());
                            UserUtils.recordEvent(getActivity(), "点击评论新闻", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                        Intent intent = new Intent(getActivity(), DetailCommentActivity.class);
                        intent.putExtra("nid", myCommBean.getNid());
                        intent.putExtra("tid", "0");
                        intent.putExtra("comment_type", "news");
                        intent.putExtra("life_type", lifetype);
                        intent.putExtra("uid", LoginUser.LOGIN_USER_BEAN.getUid());
                        intent.putExtra("source_name", myCommBean.getSource_name());
                        intent.putExtra("author", "author");
                        intent.putExtra("news_tab_name", "澳洲");
                        intent.putExtra("title", myCommBean.getTitle());
                        intent.putExtra("id", myCommBean.getCid());
                        BaseUtils.startActivity(getActivity(), intent);
                        return;
                    }
                    // Any source other than news or videoInfo is treated as a life post, whose
                    // classify string must parse as an int.
                    if (myCommBean.getSource().equals("videoInfo")) {
                        //打开视频详情
                        NewsUtils.openVideoDetail(getActivity(), myCommBean.getNid(), "0", "发布的评论");
                    } else {
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("帖子标题", myCommBean.getTitle());
                            // A NumberFormatException from this parse is only logged. The same
                            // parse in openLifeInfo below falls through to the outer catch, and
                            // nothing opens.
                            eventObject.put("板块", BaseUtils.isFromYellowPage(Integer.parseInt(myCommBean.getClassify())) ? "黄页" : "生活");
                            eventObject.put("分类", myCommBean.getSource_name());
                            UserUtils.recordEvent(getActivity(), "点击评论帖子", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                        LifeUtils.openLifeInfo(getActivity(), myCommBean.getNid(), Integer.parseInt(myCommBean.getClassify()),
                                myCommBean.getSource_name(), TidUtils.getTypeByTid(Integer.parseInt(myCommBean.getClassify())), "0");
                    }
                } catch (Exception e) {

                }
            }
        });
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // Skips load-more once the server has said there are no more pages.
                if (isPage.equals("1")) {
                    lastposition = (pullListView.getRefreshableView()).getFirstVisiblePosition();
                    View v = pullListView.getRefreshableView().getChildAt(0);
                    top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());
                    okHttpMypostsList(mHandler);
                }
            }
        });
    }

    /**
     * 请求我的评论列表
     */
    private void okHttpMypostsList(final Handler handler) {
        // Must run before the form is built, because it sets lastid, lasttime and fromStart, which
        // the request and the response handling both use.
        final String page = setListCurState(pullListView, myCommBeanList);
        RequestBody requestBody = new FormBody.Builder()
                .add("uid", mUid)
                .add("token", LoginUser.TOKEN)
                .add("domain_id", "" + CityEnum.CURRENT_CITY_TID)
                .add("lastid", lastid)
                .add("lasttime", lasttime)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .build();
        Request request = new Request.Builder()
                .url("https://app.sample-news.example/user/mycomm/")
                .post(requestBody)
                .build();
        LogUtils.log2i(TAG, "我的评论 url", "https://app.sample-news.example/user/mycomm/", "uid", mUid);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                LogUtils.logi(TAG, "网络问题 我的评论请求失败！", "");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "我的评论请求成功 resultJson", resultJson.toString());
                        try {
                            isPage = resultJson.getJSONObject("data").getString("ispage");
                        } catch (Exception e) {
                            isPage = "0";
                        }
                        // A missing data or rows field throws JSONException, which is reported as
                        // a failure through the handler.
                        final JSONArray commArray = resultJson.getJSONObject("data").getJSONArray("rows");
                        //返回解析
                        Type type = new TypeToken<List<MyCommBean>>() {
                        }.getType();
                        final List<MyCommBean> myCommList = gson.fromJson(commArray.toString(), type);
                        // The user object is optional. Without it, photo and nickyname keep their
                        // values from an earlier response (empty at first) and are still copied
                        // onto every row.
                        try {
                            userJson = resultJson.getJSONObject("data").getJSONObject("user");
                            myavatar = userJson.getString("myavatar");
                        } catch (Exception e) {
                            userJson = null;
                        }
                        if (userJson != null) {
                            // getString throws if photo or nickyname is missing; the catch below
                            // turns that into a failed request.
                            photo = userJson.getString("photo");
                            nickyname = userJson.getString("nickyname");
                        }
                        for (int i = 0; i < myCommList.size(); i++) {
                            myCommList.get(i).setAvatar(photo);
                            myCommList.get(i).setNickName(nickyname);
                        }
                        // 列表数据由适配器在主线程读取，所以在主线程修改
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the handler's thread. Rows are only replaced once the
                                // response has arrived, so the old rows stay visible while a
                                // refresh is in progress.
                                if (fromStart) {
                                    currentPage = 1;
                                    myCommBeanList.clear();
                                }
                                // Marks loading as finished, passing true when the page had no
                                // rows.
                                pullListView.loaded(commArray.length() > 0 ? false : true);
                                if (myCommList != null) {
                                    if (myCommList.size() > 0) {
                                        myCommBeanList.addAll(myCommList);
                                        // handleMessage is called directly instead of being
                                        // queued, so the adapter update runs in this same
                                        // Runnable, right after the list changes.
                                        handler.handleMessage(handler.obtainMessage(OkHttpUtils.OKHTTP_LOAD_SUCCESS));
                                    } else {
                                        handler.handleMessage(handler.obtainMessage(MY_POST_END));
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "我的评论请求失败 e", e.getMessage());
                    }
                } else {
                    // Non-successful responses close the body and take the same failure path as
                    // network errors.
                    response.close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "我的评论请求失败");
                }
            }
        });
    }

    /**
     * Main-thread handler for request results. A failure message matches neither branch, but like
     * every message it still reaches the code below that stops the loading logo and the refresh
     * spinner.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == OkHttpUtils.OKHTTP_LOAD_SUCCESS) {
                    //去除重复的评论
                    myCommBeanList = OkHttpUtils.removeRepeat(myCommBeanList);

                    // The first successful load creates the adapter; later loads hand it the
                    // updated list.
                    if (adapter == null) {
                        adapter = new CommAdapter(getActivity(), myCommBeanList);
                        pullListView.setAdapter(adapter);
                    } else {
                        adapter.refreshData(myCommBeanList);
                    }
                    LogUtils.logi(TAG, "我的评论请求成功 size", myCommBeanList.size() + "");
                    m_tv_nodata.setVisibility(View.GONE);
                    pullListView.setVisibility(View.VISIBLE);
                    // When the server reports no further pages, the list is marked loaded so
                    // load-more stops.
                    if (isPage.equals("0")) {
                        pullListView.loaded();
                    }
                } else if (msg.what == MY_POST_END) {
                    // An empty page with no earlier rows shows the no-comments text. An empty page
                    // after earlier rows means the end of the list, so it marks the list loaded
                    // and shows a toast.
                    if (myCommBeanList.isEmpty()) {
                        m_tv_nodata.setVisibility(View.VISIBLE);
                        pullListView.setVisibility(View.GONE);
                    } else {
                        pullListView.loaded();
                        Toast.makeText(getActivity(), "无更多我的评论了", Toast.LENGTH_SHORT).show();
                    }
                }
                LoadingLogoManager.getInstance().deactivate();
                pullListView.onRefreshComplete();
            } catch (Exception e) {
                LogUtils.logi(TAG, "我的评论 e", e.getMessage());
            }
        }
    };
    /**
     * Decides whether the next request restarts or appends, and returns the page number to send.
     * An empty list, or a list for which isPullUp returns true, restarts: fromStart becomes true,
     * lastid and lasttime become "0", and the page is "1". Otherwise it appends after the last
     * bean. For example, with 20 rows loaded and currentPage 1, lastid and lasttime come from row
     * 20 and the page sent is "2". Only a MyCommBean last item updates lastid and lasttime; any
     * other type keeps their previous values.
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        String page = "1";
        if (beanList.size() <= 0) {
            fromStart = true;
            lasttime = "0";
            lastid = "0";
        } else {
            if (pullList.isPullUp()) {
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                page = "1";
            } else {
                fromStart = false;
                T tBean = beanList.get(beanList.size() - 1);
                if (tBean instanceof MyCommBean) {
                    lasttime = ((MyCommBean) tBean).getCreated();
                    lastid = ((MyCommBean) tBean).get_id();
                }
                currentPage++;
                page = currentPage + "";
            }
        }
        return page;
    }
}
