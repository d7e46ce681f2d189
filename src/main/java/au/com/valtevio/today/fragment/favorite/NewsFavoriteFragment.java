/*
 * Shows the user's saved news items in a pull-to-refresh list and loads them page by page from the
 * server's keep endpoint. A load starts when the view is created and on every pull.
 * setListCurState picks the page and cursor from the pull direction, and okHttpKeepList posts the
 * form and builds a new row list in its callback. mHandler, bound to the thread that creates the
 * fragment, then applies that list. Tapping a row grays it, logs an event, stores a history record
 * and opens the article. The request builder and its callbacks share lasttime, lastid, currentPage
 * and fromStart.
 */
package au.com.valtevio.today.fragment.favorite;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.adapters.favorite.NewsFavoriteAdapter;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.datastore.DaoMaster;
import au.com.valtevio.today.datastore.DaoSession;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.datastore.NewsDetailDao;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.UserUtils;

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

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFavoriteFragment extends ListFragment {

    private static final String TAG = "NewsFavoriteFragment";

    /**
     * Message code for a fetched row list; failures arrive as OkHttpUtils.OKHTTP_FAILURE_MSG
     * instead and fall to the handler's default branch.
     */
    private static final int NEWS_KEEP_LIST = 0x29;

    private static final int NEWS_NOT_DATA = 0x30;

    private boolean isCollect = false;
    /**
     * First visible row and its pixel offset, captured when a pull starts and reapplied after the
     * new adapter is set, so the list does not jump back to the top.
     */
    private int lastposition = 0;
    private int top = 0;
    private TextView m_tv_nodata;
    private PullToRefreshListView pullListView;
    private NewsFavoriteAdapter adapter;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * Stays null if initDataBase fails.
     */
    private NewsDetailDao newsDetailDao = null;
    private SQLiteDatabase db;
    private String keepType = "news";
    /**
     * Paging cursor sent with each request; "0" for both means start from the newest item,
     * otherwise they hold the last loaded bean's change time and id.
     */
    private String lasttime = "0";
    private String lastid = "0";
    /**
     * Page last requested by a pull from the end; reset to 1 on a successful refresh from the
     * start and stepped back when an advanced request fails.
     */
    private int currentPage = 1;
    /**
     * Whether the next response replaces the list (true) or is appended to it; only
     * setListCurState changes it, and only when the list is non-empty.
     */
    private boolean fromStart = true;
    /**
     * Replaced as a whole in mHandler, never changed in place by the network callbacks; a new
     * adapter is built around each new list.
     */
    private List<NewsKeepBean> newsKeepBeanList = new ArrayList<>();

    /**
     * Stores the title under the "title" argument key so it survives fragment re-creation.
     */
    public static NewsFavoriteFragment newInstance(String title){
        NewsFavoriteFragment fragment = new NewsFavoriteFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataBase();
    }

    /**
     * Opens the app database with a write connection that onDestroy closes; any error is only
     * printed, leaving db and newsDetailDao null.
     */
    private void initDataBase() {
        try{
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "today-db.db", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            newsDetailDao = daoSession.getNewsDetailDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_favorite_news, container, false);
        m_tv_nodata = (TextView)layout.findViewById(R.id.tv_nodata);
        // Empty-state text that mHandler shows when the server returns no saved news.
        m_tv_nodata.setText("你还没有收藏新闻资讯");

        pullListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置支持前拉和后拉
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Capture scroll state before loading. Example: if row 5 is first visible and its
                // top sits 30 px above the padding, lastposition is 5 and top is -30, and
                // setSelectionFromTop(5, -30) later restores that view.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());
                okHttpKeepList(mHandler);
            }
        });
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removes the default divider between rows.
        getListView().setDivider(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial load; the list is still empty here, so setListCurState returns page "1" without
        // touching the cursor.
        okHttpKeepList(mHandler);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Row positions run one ahead of newsKeepBeanList, so position 1 maps to index 0.
        NewsKeepBean newsKeepBean = newsKeepBeanList.get(position-1);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView date = (TextView) v.findViewById(R.id.date);
        TextView source = (TextView) v.findViewById(R.id.source);
        // Grays the row's text at once to mark the item as opened, without waiting for the
        // adapter.
        source.setTextColor(getActivity().getResources().getColor(R.color.light_gray_source_text));
        title.setTextColor(Color.GRAY);
        date.setTextColor(Color.GRAY);

        String _id = newsKeepBean.get_id();

        // The analytics event is best effort; a JSON error is only logged and does not stop the
        // article from opening.
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("标题", newsKeepBean.getTitle());
            eventObject.put("板块", "新闻");
            eventObject.put("收藏类型", "新闻资讯");
            UserUtils.recordEvent(getActivity(), "点击单条收藏记录", eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        // History needs a numeric id; if parsing or the insert fails, the error is swallowed and
        // the article still opens.
        try {
            HistoryDataSource.getInstance(getActivity()).createNewsHistory(Long.parseLong(newsKeepBean.get_id()),
                    newsKeepBean.getSource_name(), newsKeepBean.getTitle(), newsKeepBean.getChanged(), newsKeepBean.getPath());
        }catch (Exception e){

        }

        Intent intent = new Intent(getActivity(), NewsContentActivity.class);
        intent.putExtra("_id", ""+ _id);
        intent.putExtra("news_position_flag", "0");
        BaseUtils.startActivity(getActivity(), intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the database opened in onCreate and drops queued messages, so a late network
        // result does not touch the views of a destroyed fragment.
        if(db != null) db.close();
        if(mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The only place where the list field, the adapter and the visibility of the list and empty
     * text are changed; every message also ends the pull animation.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LoadingLogoManager.getInstance().deactivate();

            // Any other what, including the failure messages, only ends the pull and hides the
            // loading logo.
            switch (msg.what){
                case NEWS_KEEP_LIST:
                {
                    newsKeepBeanList = OkHttpUtils.removeRepeat((List<NewsKeepBean>) msg.obj);
                    if(!newsKeepBeanList.isEmpty()){
                        adapter = new NewsFavoriteAdapter(getActivity(), newsKeepBeanList, NewsFavoriteFragment.this);
                        // Setting a new adapter resets scrolling, so the saved position is
                        // reapplied right after.
                        pullListView.getRefreshableView().setAdapter(adapter);
                        pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);
                        pullListView.setVisibility(View.VISIBLE);
                        m_tv_nodata.setVisibility(View.GONE);
                    }else {
                        pullListView.setVisibility(View.GONE);
                        m_tv_nodata.setVisibility(View.VISIBLE);
                    }
                }
                break;
                default:
                    break;
            }
            pullListView.onRefreshComplete();
            LoadingLogoManager.getInstance().deactivate();
        }
    };

    private void okHttpKeepList(final Handler handler){
        try {
            // Must run before the form is built, because it updates the cursor fields and may
            // increment currentPage.
            String page = setListCurState(pullListView, newsKeepBeanList);
            // Any page other than "1" means currentPage was just incremented, so each failure path
            // below undoes it. Example: at currentPage 2, a pull from the end sends page 3; if
            // that fails, currentPage returns to 2 and the next pull asks for 3 again.
            final boolean pageAdvanced = !"1".equals(page);

            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("type", keepType)
                    .add("lasttime", lasttime)
                    .add("lastid", lastid)
                    .add("domain_id", ""+ CityEnum.CURRENT_CITY_TID)
                    .add("version",APIUtils.APP_VERSION)
                    .add("page",page)
                    .build();
            LogUtils.log3i(TAG, "lasttime", lasttime, "lastid", lastid, "current page", page);

            Request request = new Request.Builder()
                    .url("https://app.newsapp.example/user/keep/")
                    .post(requestBody)
                    .build();
            LogUtils.logi(TAG, "okHttpKeepList url", "https://app.newsapp.example/user/keep/");
            Call call = OkHttpUtils.getInstance().newCall(request);
            // The callbacks run off the main thread and reach the UI only through the handler.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (pageAdvanced) currentPage--;
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "网络问题 收藏列表请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            // Reading the body consumes and closes it; a body that is not a JSON
                            // object throws JSONException and takes the failure path.
                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "收藏列表请求成功 response", new JSONObject(resultStr).toString());

                            // Works on a copy, so the list the adapter shows is not changed off
                            // the main thread; on a pull from the end the new rows go after the
                            // existing ones.
                            List<NewsKeepBean> rows = new ArrayList<>(newsKeepBeanList);
                            if (fromStart) {
                                currentPage = 1;
                                rows.clear();
                                // A refresh from the start also empties the shared
                                // APIUtils.adBeanList.
                                APIUtils.adBeanList.clear();
                            }

                            Type type = new TypeToken<List<NewsKeepBean>>() {
                            }.getType();
                            OkHttpUtils.addListRows(rows, resultStr, "rows", fromStart, type, TAG, 0);
                            handler.obtainMessage(NEWS_KEEP_LIST, rows).sendToTarget();
                        }catch (JSONException e){
                            if (pageAdvanced) currentPage--;
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "收藏列表请求失败 e", e.getMessage());
                        }
                    } else {
                        // Only this path closes the response itself; the success path closes it by
                        // reading the body.
                        response.close();
                        if (pageAdvanced) currentPage--;
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "收藏列表请求失败");
                    }
                }
            });
        }catch (Exception e){
            // Setup errors end the pull through the failure message but leave currentPage as it
            // is.
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "收藏列表请求失败 e", e.getMessage());
        }
    }

    /**
     * 回去list中的最后一个bean，并设置state
     * */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList){
        // With an empty list this returns "1" and keeps fromStart, lasttime and lastid unchanged;
        // otherwise the pull direction decides between resetting the cursor and advancing to the
        // next page.
        String page = "1";
        if (beanList.size() > 0) {
            if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                page = "1";
            } else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                fromStart = false;
                T tBean = beanList.get(beanList.size() - 1);
                // Only NewsKeepBean items move the cursor; other types keep the previous lasttime
                // and lastid.
                if (tBean instanceof NewsKeepBean) {
                    lasttime = ((NewsKeepBean) tBean).get_iChanged();
                    lastid = ((NewsKeepBean) tBean).get_iid();
                }
                currentPage ++;
                page = "" + currentPage;
            }
        }
        return page;
    }
}
