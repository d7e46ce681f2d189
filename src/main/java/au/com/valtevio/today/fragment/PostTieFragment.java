/*
 * Shows one user's posts in a pull-to-refresh list that is filled page by page from a server.
 * onCreateView sets up the list once and sends the first request. The refresh and load-more
 * listeners save the scroll position and call okHttpMypostsList, which first calls setListCurState
 * to pick the page, cursor and whether the list is replaced. The OkHttp callback parses the reply
 * on a background thread, then posts a Runnable through mHandler that changes myPostBeanList and
 * calls handleMessage to build or refresh the adapter and switch the empty-state text. Tapping an
 * item opens a life-info screen or the takeaway store detail, depending on the item's classify
 * value.
 */
package au.com.valtevio.today.fragment;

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
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.adapters.PostAdapter;
import au.com.valtevio.today.beans.user.MyPostBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;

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

public class PostTieFragment extends Fragment {

    private static final String TAG = "PostTieFragment";
    /**
     * 刷新前第一条可见条目的位置
     */
    private int lastposition = 0;

    /**
     * 刷新前第一条可见条目的位移
     */
    private int top = 0;
    private PullToRefreshListView pullListView;
    private List<MyPostBean> myPostBeanList = new ArrayList<>();
    /**
     * This field is static, so setUid on any instance changes the uid for every instance. If it is
     * still empty when a request is built, it is filled from the logged-in user.
     */
    private static String mUid = "";
    public void setUid(String uid){
        mUid = uid;
    }

    /**
     * The value "1" lets load-more send another request. It is copied from the server's
     * data.ispage and becomes "0" when that key is missing.
     */
    private String isPage = "1";//是否有下一页
    private TextView m_tv_nodata;
    private PostAdapter adapter;
    /**
     * Makes sure the list setup and the first request run only on the first onCreateView of this
     * instance.
     */
    private boolean isFirstLoad = false;
    /**
     * Message code used when a page comes back with no rows.
     */
    private static final int MY_POST_END = 51;
    /**
     * lastid and lasttime form a cursor taken from the last loaded post, sent with each request.
     * Both are "0" when the list restarts.
     */
    private String lastid = "0";
    private String lasttime = "0";
    /**
     * Page counter. setListCurState increases it for load-more, and the posted Runnable resets it
     * to 1 when the list restarts.
     */
    private int currentPage = 1;
    /**
     * setType writes this from an item's classify value.
     */
    private String lifetype = "rent";
    /**
     * Holds the data.user object of the latest reply, or null when the reply has none.
     */
    private JSONObject userJson;
    private String myavatar;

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
        m_tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        // Set before any request, so it is ready if the first page comes back empty.
        m_tv_nodata.setText("尚未发布帖子");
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
    }

    private void initPTRListView(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

        // BOTH turns on pull gestures at both the start and the end of the list.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        //下拉
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // 记录listview刷新前第一条可见条目的位置和位移
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                // Offset of the first visible row from the list's top padding. It is 0 when there
                // is no child view yet, for example on an empty list.
                top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());

                okHttpMypostsList(mHandler);

            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Click positions are one ahead of myPostBeanList indexes, so position 1 maps to
                // index 0. The bound check ignores clicks past the last post.
                if (position-1 < myPostBeanList.size()) {
                    MyPostBean myPostBean = myPostBeanList.get(position - 1);
                    setType(myPostBean);
                    // Classify "282" is sent to the takeaway store screen with the post id as
                    // "sid". Any other classify must parse as an int, because it is used as the
                    // tid.
                    if (!myPostBean.getClassify().equals("282")) {
                        LifeUtils.openLifeInfo(getActivity(),
                                myPostBean.get_id(), Integer.parseInt(myPostBean.getClassify()), myPostBean.getType_name(),
                                TidUtils.getTypeByTid(Integer.parseInt(myPostBean.getClassify())), "0");

                    } else {
                        //外卖 详情页
                        Intent intent = new Intent(getActivity(), TakeawayStoreDetailActivity.class);
                        intent.putExtra("sid", myPostBean.get_id());
                        LogUtils.logi(TAG, "店铺id是" + myPostBean.get_id());
                        BaseUtils.startActivity(getActivity(), intent);
                    }

                }

            }
        });
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

            @Override
            public void loadMoreData() {
                // 记录listview刷新前第一条可见条目的位置和位移
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());
                // No request is sent once the server has said there is no next page.
                if (isPage.equals("1")) {//下一页存在
                    okHttpMypostsList(mHandler);
                }
            }
        });
    }

    /**
     * Author photo and nickname from the last reply that had a user object. They are copied onto
     * every post of each page.
     */
    private String photo = "";
    private String nickyname = "";

    private void okHttpMypostsList(final Handler handler) {
        // Must run before the body is built, because it sets lastid, lasttime and fromStart, which
        // the request and the reply handling read.
        final String page = setListCurState(pullListView, myPostBeanList);

        if (BaseUtils.isEmptyStr(mUid)) {
            mUid = LoginUser.LOGIN_USER_BEAN.getUid();
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("uid", mUid)
                .add("token", LoginUser.TOKEN)
                .add("lastid", lastid)
                .add("lasttime", lasttime)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .build();

        Request request = new Request.Builder().url("https://app.newsapp.example/user/myposts/").post(requestBody).build();
        LogUtils.log2i(TAG, "我的发布 url", "https://app.newsapp.example/user/myposts/", "uid", mUid);
        Call call = OkHttpUtils.getInstance().newCall(request);

        // Callbacks run on an OkHttp worker thread, so every UI or list change below is sent back
        // through the handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure codes match no branch in handleMessage, but they still stop the refresh
                // animation and hide the loading logo.
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                LogUtils.logi(TAG, "网络问题 我的发布请求失败！","");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        final JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "我的发布请求成功 resultJson", resultJson.toString());

                        // Throws JSONException when data or rows is missing; the outer catch turns
                        // that into a failure message.
                        final JSONArray postArray = resultJson.getJSONObject("data").getJSONArray("rows");

                        try {
                            isPage = resultJson.getJSONObject("data").getString("ispage");
                        } catch (Exception e) {
                            isPage = "0";//没有下一页
                        }

                        Type type = new TypeToken<List<MyPostBean>>() {
                        }.getType();
                        // Gson maps each row to a MyPostBean; an empty rows array gives an empty
                        // list.
                        final List<MyPostBean> postList = gson.fromJson(postArray.toString(), type);

                        try {
                            userJson = resultJson.getJSONObject("data").getJSONObject("user");
                            myavatar = userJson.getString("myavatar");
                        } catch (Exception e) {
                            userJson = null;
                        }
                        if (userJson != null) {
                            // getString throws JSONException if photo or nickyname is missing,
                            // which fails the whole page.
                            photo = userJson.getString("photo");
                            nickyname = userJson.getString("nickyname");
                        }
                        for (int i = 0; i < postList.size(); i++) {
                            postList.get(i).setAvatar(photo);
                            postList.get(i).setNickName(nickyname);
                        }

                        // 列表数据由适配器在主线程读取，所以在主线程修改
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // fromStart was set by setListCurState for this request. A restart
                                // replaces the old posts instead of appending to them.
                                if (fromStart) {
                                    currentPage = 1;
                                    myPostBeanList.clear();
                                }

                                // Marks loading as finished when the page has no rows.
                                pullListView.loaded(postArray.length() <=0);

                                if (postList != null) {
                                    if (postList.size() > 0) {
                                        myPostBeanList.addAll(postList);
                                        // handleMessage is called directly, so the adapter updates
                                        // in the same main-thread pass that changed the list.
                                        handler.handleMessage(handler.obtainMessage(OkHttpUtils.OKHTTP_LOAD_SUCCESS));
                                    } else {
                                        handler.handleMessage(handler.obtainMessage(MY_POST_END));
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "我的发布请求失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "我的发布请求失败");
                }
            }
        });

    }

    //----------------------------------------- handler 数据展示布局 ----------------------------------------
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == OkHttpUtils.OKHTTP_LOAD_SUCCESS) {

                // removeRepeat returns a list that replaces the field. The new reference is passed
                // to the adapter on both paths.
                myPostBeanList = OkHttpUtils.removeRepeat(myPostBeanList);
                if (adapter == null) {
                    adapter = new PostAdapter(getActivity(), myPostBeanList);
                    pullListView.setAdapter(adapter);
                } else {
                    adapter.refreshData(myPostBeanList);
                }
                LogUtils.logi(TAG, "我的发布请求成功 size", myPostBeanList.size() + "");

                m_tv_nodata.setVisibility(View.GONE);
                pullListView.setVisibility(View.VISIBLE);
                // The last page was just appended, so the list is told there is nothing more to
                // load.
                if (isPage.equals("0")) {
                    pullListView.loaded();
                }

            } else if (msg.what == MY_POST_END) {
                try {
                    // An empty page on an empty list shows the "no posts" text. If earlier posts
                    // exist, it only ends loading and shows a toast.
                    if (myPostBeanList.isEmpty()) {
                        m_tv_nodata.setVisibility(View.VISIBLE);
                        pullListView.setVisibility(View.GONE);
                    } else {
                        pullListView.loaded();
                        Toast.makeText(getActivity(), "无更多我的发布了", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }

            }
            // Runs for every message code, including failures, so the pull indicator and loading
            // logo are always cleared.
            pullListView.onRefreshComplete();
            LoadingLogoManager.getInstance().deactivate();

        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // Removes queued messages and the posted Runnables that would touch the list and views
            // after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        LogUtils.logi("CommentFragment Ondestory", "");
        myPostBeanList.clear();
        adapter = null;

    }

    /**
     * Chooses the request page and cursor. For an empty list, or when isPullUp() is true, the list
     * restarts: page "1", cursor "0", fromStart true. Otherwise it continues from the last item.
     * For example, with 20 posts and currentPage 1, lasttime and lastid come from the 20th post,
     * currentPage becomes 2 and "2" is returned. The restart branches do not touch currentPage;
     * the posted Runnable resets it.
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
                //加载更多,获取lasttime和lastid
                T tBean = beanList.get(beanList.size() - 1);
                if (tBean instanceof MyPostBean) {
                    lasttime = ((MyPostBean) tBean).getCreated();
                    lastid = ((MyPostBean) tBean).get_id();
                }
                currentPage += 1;
                page = currentPage + "";

            }
        }

        return page;
    }

    /**
     * Written before each request and read when that request's result is applied.
     */
    private boolean fromStart = true;

    /**
     * Maps the post's classify tid to a lifetype string using the TidUtils constants. Any
     * unmatched tid becomes "yellowpage". A non-numeric classify throws NumberFormatException from
     * parseInt.
     */
    private void setType(MyPostBean myPostBean) {
        int tid = Integer.parseInt(myPostBean.getClassify());
        if (tid == TidUtils.RENT) {
            lifetype = "rent";
        } else if (tid == TidUtils.FORRENT) {
            lifetype = "forrent";
        } else if (tid == TidUtils.JOBINFO) {
            lifetype = "jobinfo";
        } else if (tid == TidUtils.BUSINESS) {
            lifetype = "business";
        } else if (tid == TidUtils.MARKET) {
            lifetype = "market";
        } else if (tid == TidUtils.CARS) {
            lifetype = "cars";
        } else if (tid == TidUtils.BOOK) {
            lifetype = "book";
        } else if (tid == TidUtils.DATING) {
            lifetype = "dating";
        } else if (tid == TidUtils.TAKEAWAY) {
            lifetype = "takeaway";//外卖
        } else {
            lifetype = "yellowpage";
        }

    }
}
