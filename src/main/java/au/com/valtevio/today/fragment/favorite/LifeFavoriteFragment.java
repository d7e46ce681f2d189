/*
 * Lists the user's saved life entries in a pull-to-refresh list that pages through a server
 * endpoint. onCreate opens the local SQLite database, the view is inflated with refresh enabled at
 * both ends, and the first request goes out once the view exists. okHttpKeepList works out the
 * page with setListCurState, posts the form with OkHttp and passes either the parsed rows or a
 * failure code to mHandler. mHandler then rebuilds the adapter or shows the empty text.
 * currentPage, fromStart, lasttime and lastid are shared between these steps and the network
 * callback. Tapping a row records an analytics event, stores a history entry and opens the item.
 */
package au.com.valtevio.today.fragment.favorite;

import android.database.sqlite.SQLiteDatabase;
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
import au.com.valtevio.today.adapters.favorite.LifeFavoriteAdapter;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.datastore.DaoMaster;
import au.com.valtevio.today.datastore.DaoSession;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.datastore.LifeDetailDao;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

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

import org.json.JSONException;
import org.json.JSONObject;

public class LifeFavoriteFragment extends ListFragment{
    private static final String TAG = "LifeFavoriteFragment";
    /**
     * The only message code the handler treats as success; any other code just ends the refresh.
     */
    private static final int NEWS_KEEP_LIST = 41;
    private static final int NEWS_NOT_DATA = 48;
    /**
     * Scroll position and pixel offset captured before a refresh and reapplied after the adapter
     * is replaced.
     */
    private int lastposition=0;
    private int top = 0;
    private static final String FRAGMENT_TITLE="title";
    private LifeDetailDao lifeDetailDao=null;
    private boolean isCollect=false;
    private PullToRefreshListView pullListView;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    private String keepType = "bread";
    private LifeFavoriteAdapter adapter;
    private TextView m_tv_nodata;
    /**
     * Paging cursor: lasttime and lastid are sent with each request, currentPage counts loaded
     * pages, and fromStart tells the parser whether to start over or append.
     */
    private String lasttime = "0";
    private String lastid = "0";
    private int currentPage = 1;
    private boolean fromStart = true;
    private List<LifeKeepBean> lifeKeepBeanList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and holds whatever the latest newInstance call
     * passed.
     */
    private static boolean isFromRecruitInfo = false;


    /**
     * Each call creates a new fragment and stores its title. The recruit flag is static and is
     * overwritten on every call.
     */
    public static LifeFavoriteFragment newInstance(String mtitle, boolean isFromRecruitInfo){
        LifeFavoriteFragment.isFromRecruitInfo = isFromRecruitInfo;
        LifeFavoriteFragment fragment = new LifeFavoriteFragment();
        Bundle args = new Bundle();
        args.putString(FRAGMENT_TITLE, mtitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initDataBase();
    }

    /**
     * Exceptions are swallowed, leaving db and the DAO fields null, which is why onDestroy checks
     * db before closing it.
     */
    private void initDataBase() {
        try {
            DaoMaster.DevOpenHelper helper =
                    new DaoMaster.DevOpenHelper(getActivity(),
                            "today-db.db", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            lifeDetailDao = daoSession.getLifeDetailDao();
        }catch (Exception e){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = null;
        layout = inflater.inflate(R.layout.fragment_favorite_news, container, false);
        m_tv_nodata = (TextView) layout.findViewById(R.id.tv_nodata);
        m_tv_nodata.setText("你还没有收藏生活信息");
        pullListView= (PullToRefreshListView)layout.findViewById(R.id.pull_refresh_list);
        // BOTH allows pull-from-start to reload page 1 and pull-from-end to fetch the next page;
        // setListCurState tells them apart via getCurrentMode.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                        View v = pullListView.getRefreshableView().getChildAt(0);
                        // The first visible child's top minus the list's top padding gives the
                        // offset that setSelectionFromTop needs to put the row back where it was.
                        top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());
                        okHttpKeepList(mHandler);
                    }
                });
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(null);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends the first load as soon as the view exists; the list is empty then, so
        // setListCurState returns page "1".
        okHttpKeepList(mHandler);
    }
    @Override
    public void onListItemClick (ListView l, View v, int position, long id)
    {
        // The click position is one ahead of the index in lifeKeepBeanList, so position 1 opens
        // the first bean.
        LifeKeepBean lifeKeepBean = lifeKeepBeanList.get(position-1);
        TextView title=(TextView)v.findViewById(R.id.title);
        TextView date=(TextView)v.findViewById(R.id.date);
        TextView tname=(TextView)v.findViewById(R.id.source);
        // Greys the row's texts right away to mark it as read, before the new screen opens.
        tname.setTextColor(0xff888888);
        title.setTextColor(0xff888888);
        date.setTextColor(0xff888888);
        String nid = lifeKeepBean.get_id();
        String stitle = lifeKeepBean.getTitle();
        String sdate = lifeKeepBean.getChanged();
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("标题", lifeKeepBean.getTitle());
            // The classify string is parsed once here and again for the history entry and the open
            // call; a non-numeric value throws and is caught only here.
            eventObject.put("板块", BaseUtils.isFromYellowPage(Integer.parseInt(lifeKeepBean.getClassify()))?"黄页":"生活");
            eventObject.put("分类", lifeKeepBean.getSource_name());
            eventObject.put("收藏类型","生活信息");
            UserUtils.recordEvent(getActivity(),"点击单条收藏记录",eventObject);
        }catch (Exception e){
            LogUtils.logi(TAG,"recordEvent e",e.getMessage());
        }
        HistoryDataSource.getInstance(getActivity()).createLifeHistory(Long.parseLong(nid), Integer.parseInt(lifeKeepBean.getClassify()), lifeKeepBean.getDomain_id(), stitle, sdate, lifeKeepBean.getPath());

        LifeUtils.openLifeInfo(getActivity(), lifeKeepBean.get_id(), Integer.parseInt(lifeKeepBean.getClassify()), lifeKeepBean.getSource_name(), TidUtils.getTypeByTid(Integer.parseInt(lifeKeepBean.getClassify())), "0");
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in initDataBase when the fragment is destroyed.
        if (db!=null)
            db.close();
    }

    // 访问网络
    private void okHttpKeepList(final Handler handler){
        try {
            String page = setListCurState(pullListView, lifeKeepBeanList);
            // Only a pull-from-end request bumps currentPage, so this flag lets every failure path
            // undo the bump. Example: with 10 rows loaded and currentPage 1, pulling up sends page
            // "2"; on failure currentPage goes back to 1.
            final boolean pageAdvanced = !"1".equals(page);
            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("type", keepType)
                    .add("lasttime", lasttime)
                    .add("lastid", lastid)
                    .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                    .add("version", APIUtils.APP_VERSION)
                    .add("page", page)
                    .build();
            LogUtils.log3i(TAG, "lasttime", lasttime, "lastid", lastid, "current page", page);
            Request request = new Request.Builder().url("https://app.news.example/user/keep/").post(requestBody).build();
            LogUtils.logi(TAG, "okHttpKeepList url", "https://app.news.example/user/keep/");
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Each failure path sends 387. The handler treats any message other than
                    // NEWS_KEEP_LIST by only ending the pull and hiding the loading logo.
                    if (pageAdvanced) currentPage--;
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "网络问题 收藏列表请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String resultStr= response.body().string();
                            LogUtils.logi(TAG, "收藏列表请求成功 response", new JSONObject(resultStr).toString());
                            // A pull-from-start reload resets the counter so the next pull-up asks
                            // for page 2.
                            if (fromStart) {
                                currentPage = 1;
                            }
                            // 从网络,json解析数据
                            Type type = new TypeToken<List<LifeKeepBean>>() {}.getType();
                            // Works on a copy so this background thread never changes the list the
                            // adapter is showing; the handler swaps the copy in on its own thread.
                            List<LifeKeepBean> rows = new ArrayList<>(lifeKeepBeanList);
                            // fromStart tells the helper whether the copied rows are discarded or
                            // the new "rows" array is appended to them.
                            OkHttpUtils.addListRows(rows, resultStr, "rows", fromStart, type, TAG, -1);
                            handler.obtainMessage(NEWS_KEEP_LIST, rows).sendToTarget();
                        }catch (JSONException e){
                            if (pageAdvanced) currentPage--;
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "收藏列表请求失败 e", e.getMessage());
                        }
                    }else{
                        response.close();
                        // A non-2xx reply is closed without reading the body and takes the same
                        // rollback and failure message as a network error.
                        if (pageAdvanced) currentPage--;
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "收藏列表请求失败");
                    }
                }
            });
        }catch (Exception e){
            // This path runs before any page bump can be undone by the callbacks; it only ends the
            // refresh through the handler.
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "收藏列表请求失败 e", e.getMessage());
        }
    }

    /**
     * With an empty list, or a mode other than the two pull directions, nothing changes and page
     * "1" is returned. Only a NewsKeepBean tail moves lasttime and lastid; other bean types leave
     * the cursor as it was.
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        String page = "1";

        if (beanList.size() > 0) {
            if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {/* 下拉刷新 */
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                page = "1";
            } else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {/* 上拉加载 */
                fromStart = false;
                T tBean = beanList.get(beanList.size() - 1);
                if (tBean instanceof NewsKeepBean) {
                    lasttime = ((NewsKeepBean)tBean).get_iChanged();
                    lastid = ((NewsKeepBean)tBean).get_iid();
                }
                // Incremented before the request goes out, which is why the callbacks decrement it
                // when pageAdvanced is true.
                currentPage ++;
                page = currentPage + "";
            }
        }
        return page;
    }

    //主要界面的处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == NEWS_KEEP_LIST) {
                //收藏生活列表
                lifeKeepBeanList = OkHttpUtils.removeRepeat((List<LifeKeepBean>) msg.obj);
                if (!lifeKeepBeanList.isEmpty()) {
                    // A fresh adapter is set on every load, which resets scrolling; the next line
                    // restores the position saved in onRefresh.
                    adapter = new LifeFavoriteAdapter(getActivity(), lifeKeepBeanList, LifeFavoriteFragment.this);
                    adapter.notifyDataSetChanged();
                    pullListView.getRefreshableView().setAdapter(adapter);
                    pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);
                    m_tv_nodata.setVisibility(View.GONE);
                    pullListView.setVisibility(View.VISIBLE);
                } else {
                    // An empty result hides the list and shows the "nothing saved" text instead.
                    m_tv_nodata.setVisibility(View.VISIBLE);
                    pullListView.setVisibility(View.GONE);
                }
            }
            // Runs for success and failure alike, so the pull indicator and loading logo are
            // always cleared once a reply or error arrives.
            pullListView.onRefreshComplete();
            LoadingLogoManager.getInstance().deactivate();
        }
    };
}
