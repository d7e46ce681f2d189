/*
 * Lists the news the user has viewed in a pull-to-refresh list, and newInstance hands out one
 * static instance until onDestroy clears it. onCreate opens the app's database, and the first
 * onResume schedules refreshData after 200 ms. refreshData passes the current offset and pull mode
 * to DbUtil.genOffset, reads the news history, merges it with the rows already shown and sends
 * message 1365. mHandler then rebuilds the adapter, restores the scroll position saved by the
 * refresh listener and switches between the list and the no-data text. deleteHistory removes one
 * entry and redraws in the same way.
 */
package au.com.valtevio.today.activity.viewhistory;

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
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.datastore.DaoMaster;
import au.com.valtevio.today.datastore.DaoSession;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.datastore.NewsDetailDao;
import au.com.valtevio.today.utils.DbUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the news browsing history
 */
public class ViewNewsHistoryFragment extends ListFragment {

    private static final String TAG = "ViewNewsHistoryFragment";
    /**
     * The single shared instance that newInstance returns, cleared when it is destroyed.
     */
    private static ViewNewsHistoryFragment fragment = null;
    /**
     * The shared instance can outlive a view, so this flag, not object creation, decides whether
     * onResume loads. The handler clears it and onDestroy sets it again.
     */
    private boolean isFirstInit = true;
    /**
     * Passed to DbUtil.genOffset on each refresh and then set to the merged list size when the
     * read returns rows; if the merge yields 13 rows, the next refresh passes 13.
     */
    private int CURRENT_OFFSET = 0;
    /**
     * Scroll state from onRefresh, the first visible row and its pixel offset below the padding,
     * which the handler applies after replacing the adapter.
     */
    private int lastposition=0;
    private int top=0;

    // News list refresh
    private PullToRefreshListView pullListView;
    private List<HistoryBean> historyBeanList=new ArrayList<>();

    // Data Sqlite database part
    private SQLiteDatabase db;
    private NewsDetailDao newsDetailDao=null;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private ViewHistoryNewsAdapter newsAdapter;
    private TextView m_tv_nodata;

    /**
     * Bound to the main looper because the fragment is built on the main thread, so the view
     * updates below run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1365:
                    isFirstInit = false;

                    // TODO this way low efficient!
                    newsAdapter = new ViewHistoryNewsAdapter(getActivity(), historyBeanList, ViewNewsHistoryFragment.this);
                    // A new adapter resets the list to the top, so the saved position is restored
                    // only after this call.
                    setListAdapter(newsAdapter);
                    pullListView.onRefreshComplete();
                    newsAdapter.notifyDataSetChanged();
                    pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);

                    // Shows the no-data text in place of the list when the merged list is empty.
                    if(historyBeanList.size() == 0){
                        pullListView.setVisibility(View.GONE);
                        m_tv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        m_tv_nodata.setVisibility(View.GONE);
                        pullListView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public static ViewNewsHistoryFragment newInstance(String title) {
        // A fragment is built only while no shared instance exists, so while it lives, later calls
        // return it with the original arguments and ignore their title.
        if (fragment == null) {
            fragment = new ViewNewsHistoryFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        CURRENT_OFFSET = 0;
        //Init database
        initDataBase();
    }

    private void initDataBase() {

        try{
            // Opens or creates today-db.db; the empty catch leaves db and the DAO null on failure,
            // and onDestroy only closes a non-null db.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "today-db.db", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            newsDetailDao = daoSession.getNewsDetailDao();
        }catch(Exception e){}

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_history, container, false);

        m_tv_nodata = (TextView) layout.findViewById(R.id.tv_nodata);
        m_tv_nodata.setText("您还没有浏览任何新闻");

        //初始化　PullToListRefreshView
        //设置可以上拉加载更多，下拉进行刷新
        pullListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
        // Both pull directions fire onRefresh, and refreshData uses the direction to order the
        // merge.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Captured before refreshData because the adapter swap loses the position. A first
                // child at top 30 with padding 10 stores 20, so the row comes back 20 pixels below
                // the padding.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();//计算第一个可见item的位置
                refreshData();
            }
        });
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        showData();
    }

    /**
     * Loads the history once, shortly after the first resume.
     */
    private void showData() {
        if (isFirstInit) {
            // Runs the first load on the main thread 200 ms after onResume returns, and only while
            // isFirstInit is true.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 200);
        }
    }

    private void refreshData(){
        try{
            // A copy of the shown rows, so oldSize can tell whether the merge below added
            // anything.
            List<HistoryBean> twoList= new ArrayList<>();
            if(historyBeanList!=null)
                twoList.addAll(historyBeanList);

            int oldSize=twoList.size();
            // Runs before the read and uses the offset left by the previous refresh;
            // CURRENT_OFFSET changes only after the merge.
            DbUtil.genOffset(CURRENT_OFFSET, pullListView.getCurrentMode());
            historyBeanList = HistoryDataSource.getInstance(getActivity()).getHistoryNewsList();

            // A pull from the start passes the fresh rows as the first argument, and any other
            // mode passes the old rows first.
            if (pullListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                twoList = NewsUtils.mergeNewsDetailBeanList(historyBeanList, twoList);
            } else {
                twoList = NewsUtils.mergeNewsDetailBeanList(twoList, historyBeanList);
            }

            if(historyBeanList.size()>0)
                CURRENT_OFFSET = twoList.size();

            // With 8 rows shown and a merge that still yields 8, the toast appears, but never on
            // the first load, while isFirstInit is still true.
            if(!isFirstInit && (historyBeanList.size() == 0 || oldSize==twoList.size())){
                Toast.makeText(getActivity(), "无更多浏览新闻了！", Toast.LENGTH_SHORT).show();
            }

            historyBeanList=twoList;
            // Even an empty result goes to the handler, which is what shows the no-data text.
            mHandler.sendEmptyMessage(1365);

        }catch (Exception e){
            LogUtils.logi(TAG, "e", e.getMessage());
            // No message is sent after a failure, so the pull indicator must be stopped here.
            pullListView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Reset flag
        isFirstInit = true;
        // Clears the static only if it still points to this object, so destroying an older
        // instance cannot drop a newer shared one.
        if (fragment == this) {
            fragment = null;
        }
        //Close db connection;
        if (db != null) {
            db.close();
        }
    }

    /**
     * Removes the entry from the store and the first equal row from the list, then rebuilds the
     * adapter at the current scroll position. Every _id must be a numeric string.
     */
    public void deleteHistory(long nid){
        HistoryDataSource hds=HistoryDataSource.getInstance(getActivity().getApplicationContext());
        hds.deleteHistory(nid);
        for(int j=0;j<historyBeanList.size();j++){
            HistoryBean obj = historyBeanList.get(j);
            long _id = Long.parseLong(obj.get_id());
            if(_id==nid){
                // The loop stops after one removal, so any further rows with the same id stay in
                // the list.
                historyBeanList.remove(obj);
                break;
            }
        }
        ListView listView = pullListView.getRefreshableView();
        // Reads the scroll position before the adapter swap below, the same way the refresh
        // listener does, so the list stays where the user was.
        int position = listView.getFirstVisiblePosition();
        View first = listView.getChildAt(0);
        int offset = (first == null) ? 0 : first.getTop() - listView.getPaddingTop();
        newsAdapter = new ViewHistoryNewsAdapter(getActivity(), historyBeanList, this);
        setListAdapter(newsAdapter);
        pullListView.onRefreshComplete();
        newsAdapter.notifyDataSetChanged();
        pullListView.getRefreshableView().setSelectionFromTop(position, offset);
    }

}
