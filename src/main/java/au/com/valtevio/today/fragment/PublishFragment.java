/*
 * Shows the items returned for a user id in a pull-to-refresh list that pages through a server
 * feed. Each first load, refresh or load-more gesture calls okHttpMypostsList, which first asks
 * setListCurState whether to restart from the first page or continue after the last loaded item,
 * then posts a form request on OkHttp's background thread. The response is parsed there, but the
 * shared list is changed only in a Runnable posted to mHandler, whose message handling then
 * updates the adapter, the empty-state text and the refresh indicator. The paging cursors,
 * fromStart and isPage carry state between these steps.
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
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.adapters.PublishAdapter;
import au.com.valtevio.today.beans.user.MyPostBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setUid must be called before the view is first created, because the first request goes out from
 * onCreateView with whatever mUid holds at that moment.
 */
public class PublishFragment extends Fragment {
    private static final String TAG = "PublishFragment";
    /**
     * Scroll state captured before each request: the index of the first visible row and its pixel
     * offset below the list's top padding, so a row flush with the padding gives 0.
     */
    private int lastposition = 0;
    private int top = 0;
    private List<MyPostBean> myCommBeanList = new ArrayList<MyPostBean>();
    private String isPage = "1";  //是否还有下页："1"还有，"0"没有
    /**
     * Guards onCreateView so list setup and the first request run only once per fragment instance,
     * even if the view is inflated again.
     */
    private boolean isFirstLoad = false;
    private PullToRefreshListView pullListView;
    private PublishAdapter mAdapter;
    private TextView m_tv_nodata;
    /**
     * Cursor of the last loaded item, sent with each request; both are reset to "0" whenever a
     * request restarts from the first page.
     */
    private String lastid = "0", lasttime = "0";
    /**
     * Page number of the last request; incremented only when continuing, and put back to 1 only
     * when a restart's response is applied.
     */
    private int currentPage = 1;
    private String lifetype = "rent";
    /**
     * Set by setListCurState before each request and read when its response is applied: true makes
     * the new rows replace the old ones, false appends them.
     */
    private boolean fromStart = true;
    /**
     * Message code handled by mHandler for a response whose rows array is empty.
     */
    private static final int MY_POST_END = 593;
    private JSONObject userJson;
    private String myavatar;
    private String photo = "";
    private String nickyname = "";
    /**
     * Static, so the id is shared by every instance of this fragment; if setUid was never called,
     * an empty id is sent as is.
     */
    private static String mUid = "";
    public void setUid(String uid){
        mUid = uid;
    }

    /**
     * Written on the OkHttp callback thread; null until a response carries a data.user object that
     * also has a myavatar field.
     */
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, null);
        m_tv_nodata = view.findViewById(R.id.tv_nodata);
        m_tv_nodata.setText("尚未发表评论");
        if(!isFirstLoad){
            isFirstLoad = true;
            initPTRListView(view);
            okHttpMypostsList(mHandler);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("dev", "PublishFragment, onViewCreated...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops runnables and messages already queued on mHandler, so queued results are not
        // applied after destruction.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        LogUtils.logi("CommentFragment Ondestory", "");
        myCommBeanList.clear();
        mAdapter = null;
    }

    private void initPTRListView(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // BOTH allows pulling from either end; setListCurState reads isPullUp to choose a restart
        // over continuing.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());
                okHttpMypostsList(mHandler);
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    // Clicked positions are one ahead of list indices; a bad index, such as
                    // position 0 giving get(-1), throws and the outer catch turns the click into a
                    // no-op.
                    MyPostBean myCommBean = myCommBeanList.get(position - 1);
                    try {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("新闻标题", myCommBean.getTitle());
                        UserUtils.recordEvent(getActivity(), "点击评论新闻", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }

                    Intent intent = new Intent(getActivity(), TucaoContentActivity.class);
                    intent.putExtra("_id", myCommBean.get_id());
                    intent.putExtra("news_position_flag", "0");

                    // Any classify value other than "2018" gets the first tab name; a null
                    // classify throws and is swallowed by the outer catch.
                    if (!myCommBean.getClassify().equals("2018")) {
                        intent.putExtra("news_tab_name", "吐槽");
                    } else {
                        intent.putExtra("news_tab_name", "美食");
                    }
                    intent.putExtra("news_tab_id", myCommBean.getClassify());

                    BaseUtils.startActivity(getActivity(), intent);
                } catch (Exception e) {
                }
            }
        });
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // Only requests the next page while the last response reported more pages; with
                // isPage "0" the gesture does nothing.
                if (isPage.equals("1")) {
                    lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                    View v = pullListView.getRefreshableView().getChildAt(0);
                    top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());
                    okHttpMypostsList(mHandler);
                }
            }
        });
    }

    /**
     * Reached both from queued messages and directly from the Runnable in okHttpMypostsList. A
     * code with no branch, such as OKHTTP_FAILURE_MSG, still runs the lines after the branches, so
     * the loading logo and refresh indicator are stopped on failure too.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == OkHttpUtils.OKHTTP_LOAD_SUCCESS) {
                    // The deduplicated list replaces the field, so item clicks index into the same
                    // list that is handed to the adapter.
                    myCommBeanList = OkHttpUtils.removeRepeat(myCommBeanList);
                    // The adapter is built on the first successful load only; later loads pass it
                    // the current list.
                    if (mAdapter == null) {
                        mAdapter = new PublishAdapter(getActivity(), myCommBeanList);
                        pullListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.refreshData(myCommBeanList);
                    }
                    LogUtils.logi(TAG, "我的评论请求成功 size", myCommBeanList.size() + "");
                    m_tv_nodata.setVisibility(View.GONE);
                    pullListView.setVisibility(View.VISIBLE);
                    if (isPage.equals("0")) {
                        pullListView.loaded();
                    }
                } else if (msg.what == MY_POST_END) {
                    // No rows with nothing shown means there are no items at all, so the
                    // empty-state text replaces the list; otherwise the end of the list was
                    // reached.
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

    private void okHttpMypostsList(final Handler handler) {
        // Must run before the form is built: it sets lastid, lasttime and fromStart, which both
        // the request and the response handling read.
        String page = setListCurState(pullListView, myCommBeanList);

        RequestBody requestBody = new FormBody.Builder()
                .add("uid", mUid)
                .add("token", LoginUser.TOKEN)
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("lastid", lastid)
                .add("lasttime", lasttime)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .build();
        Request request = new Request.Builder().url("https://app.newsapp.example/user/mynews/").post(requestBody).build();
        LogUtils.log2i(TAG, "我的评论 url", "https://app.newsapp.example/user/mynews/", "uid", mUid);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                LogUtils.logi(TAG, "网络问题 我的评论请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses are closed and reported as failures; a 2xx body that is not
                // valid JSON, or lacks data or data.rows, also ends in the failure message via the
                // JSONException catch.
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "我的评论请求成功 resultJson", resultJson.toString());
                        try {
                            // A missing ispage is read as "0", meaning no further pages.
                            isPage = resultJson.getJSONObject("data").getString("ispage");
                        } catch (Exception e) {
                            isPage = "0";
                        }
                        final JSONArray commArray = resultJson.getJSONObject("data").getJSONArray("rows");
                        Type type = new TypeToken<List<MyPostBean>>() {
                        }.getType();
                        final List<MyPostBean> myCommList = gson.fromJson(commArray.toString(), type);
                        try {
                            // If user is present but lacks myavatar, the catch clears userJson, so
                            // the object counts as absent and photo and nickyname keep their
                            // values from the previous response.
                            userJson = resultJson.getJSONObject("data").getJSONObject("user");
                            myavatar = userJson.getString("myavatar");
                        } catch (Exception e) {
                            userJson = null;
                        }

                        if (userJson != null){
                            // A missing photo or nickyname throws JSONException, which sends the
                            // failure message and drops this whole page.
                            photo = userJson.getString("photo");
                            nickyname = userJson.getString("nickyname");
                        }
                        // Every row in this page is stamped with the same avatar and nickname
                        // taken from the user object.
                        for (int i = 0; i < myCommList.size(); i++) {
                            myCommList.get(i).setAvatar(photo);
                            myCommList.get(i).setNickName(nickyname);
                        }
                        // 列表数据由适配器在主线程读取，所以在主线程修改
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing happens here rather than when the request is sent, so
                                // the old rows stay visible until the new page arrives.
                                if (fromStart) {
                                    //如果是start从第一个开始，清空原有数据
                                    currentPage = 1;
                                    myCommBeanList.clear();
                                }
                                // Passes true only when the rows array is empty.
                                pullListView.loaded(!(commArray.length() > 0));
                                if (myCommList != null) {
                                    if (myCommList.size() > 0) {
                                        myCommBeanList.addAll(myCommList);
                                        // handleMessage is called directly, not queued, so the
                                        // adapter update runs right after the rows are added,
                                        // inside this same Runnable.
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
                    response.close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "我的评论请求失败");
                }
            }
        });
    }

    /**
     * Example: with 20 rows shown, currentPage 1 and isPullUp false, this takes the last row's
     * created time and _id as the cursor, bumps currentPage to 2 and returns "2". An empty list or
     * isPullUp true resets both cursors to "0", sets fromStart and returns "1"; currentPage is
     * reset only later, when the response is applied.
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        String page = "1";
        if (beanList.size() <= 0) {
            fromStart = true;
            lasttime = "0";
            lastid = "0";
        } else if (pullList.isPullUp()) {
            fromStart = true;
            lasttime = "0";
            lastid = "0";
            page = "1";
        } else {
            fromStart = false;
            T tBean = beanList.get(beanList.size() - 1);
            // The cursor is updated only for MyPostBean rows; rows of any other type leave the
            // previous cursor values in place.
            if (tBean instanceof MyPostBean) {
                lasttime = ((MyPostBean) tBean).getCreated();
                lastid = ((MyPostBean) tBean).get_id();
            }
            currentPage++;
            page = currentPage + "";
        }
        return page;
    }

}
