/*
 * Lists the life entries the user has viewed in a pull-to-refresh list. onCreate opens the app's
 * database, and the first onResume schedules refreshData after 200 ms. refreshData reads the life
 * history from HistoryDataSource, merges it with the rows already shown and sends message 1365, so
 * mHandler rebuilds the adapter, restores the saved scroll position and switches between the list
 * and the no-data text. isFirstInit, lastposition, top and historyBeanList are shared by the
 * refresh listener, refreshData and the handler. deleteHistory removes one entry and redraws in
 * the same way.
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
import au.com.valtevio.today.datastore.LifeDetailDao;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ViewLifeHistoryFragment extends ListFragment {

    private static final String TAG = "ViewLifeHistoryFragment";
    /**
     * True until the handler first shows data; it stops showData from loading again on later
     * resumes and keeps the "no more" toast off the first load. onDestroy sets it back to true.
     */
    private boolean isFirstInit = true;
    /**
     * Reset to 0 in init and set to the merged list size after each refresh whose read returns
     * rows.
     */
    private int CURRENT_OFFSET = 0;
    /**
     * Scroll state saved by the refresh listener, the first visible row and its pixel offset,
     * which the handler applies after it swaps the adapter.
     */
    private int lastposition=0;
    private int top=0;

    // History list refresh
    private PullToRefreshListView pullListView;
    private List<HistoryBean> historyBeanList=new ArrayList<>();

    // Data Sqlite database part
    private SQLiteDatabase db;
    private LifeDetailDao lifeDetailDao=null;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private ViewHistoryLifeAdapter lifeAdapter;
    private TextView m_tv_nodata;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, here the
     * activity's onCreate on the main thread, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1365:
                    isFirstInit = false;

                    // TODO this way low efficient!
                    lifeAdapter = new ViewHistoryLifeAdapter(getActivity(), historyBeanList, ViewLifeHistoryFragment.this);
                    // Setting a new adapter sends the list back to the top, which is why the saved
                    // position is applied only after this and notifyDataSetChanged.
                    setListAdapter(lifeAdapter);
                    pullListView.onRefreshComplete();
                    lifeAdapter.notifyDataSetChanged();
                    pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);

                    // An empty merged list hides the pull list and shows the no-data text; any
                    // rows swap them back.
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

    /**
     * Each call creates a new instance and stores its title.
     */
    public static ViewLifeHistoryFragment newInstance(String title) {
        ViewLifeHistoryFragment fragment = new ViewLifeHistoryFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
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
            // Opens or creates today-db.db. A failure is only printed and leaves db and the DAO
            // null, which is why onDestroy checks db for null before closing it.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "today-db.db", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            lifeDetailDao = daoSession.getLifeDetailDao();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_history, container, false);

        m_tv_nodata = (TextView) layout.findViewById(R.id.tv_nodata);
        m_tv_nodata.setText("您还没有浏览过任何生活信息");

        //初始化　PullToListRefreshView
        //设置可以上拉加载更多，下拉进行刷新
        pullListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
        // BOTH lets a pull from either the top or the bottom fire onRefresh; refreshData then
        // reads getCurrentMode to pick the merge order.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The position is saved before the refresh because the handler replaces the
                // adapter. For example, a first child at top -20 with padding 0 gives top = -20,
                // so setSelectionFromTop later shows that row partly scrolled off by the same 20
                // pixels.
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
            // Posting to a new main-thread Handler runs the first load 200 ms after onResume
            // returns rather than inside it.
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
            // twoList starts as a copy of the rows now shown, so oldSize can reveal whether the
            // merge added anything.
            List<HistoryBean> twoList= new ArrayList<>();
            if(historyBeanList!=null)
                twoList.addAll(historyBeanList);

            int oldSize=twoList.size();
            historyBeanList = HistoryDataSource.getInstance(getActivity()).getHistoryLifeList();

            // The argument order follows the pull direction: a pull from the start passes the
            // fresh list first, and any other mode passes the old rows first.
            if (pullListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                twoList = LifeUtils.mergeLifeBeanList(historyBeanList, twoList);
            } else {
                twoList = LifeUtils.mergeLifeBeanList(twoList, historyBeanList);
            }

            // An empty read leaves the offset from the last refresh unchanged.
            if(historyBeanList.size()>0)
                CURRENT_OFFSET = twoList.size();

            // On a later pull, if 5 rows were shown and the merge again yields 5, oldSize equals
            // the new size and the toast appears. On the first load isFirstInit is still true, so
            // no toast appears.
            if(!isFirstInit && (historyBeanList.size() == 0 || oldSize==twoList.size())){
                Toast.makeText(getActivity(), "无更多浏览生活信息了！", Toast.LENGTH_SHORT).show();
            }

            historyBeanList=twoList;
            // The handler finishes the refresh, so even an empty result reaches it and shows the
            // no-data text.
            mHandler.sendEmptyMessage(1365);

        }catch (Exception e){
            // No message is sent on failure, so the pull indicator is stopped here or it would
            // keep spinning.
            pullListView.onRefreshComplete();
            LogUtils.logi(TAG, "e", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Resetting the flag lets a later resume of this same object load again, and the database
        // is closed only if initDataBase opened it.
        super.onDestroy();
        //Reset flag
        isFirstInit = true;
        //Close db connection;
        if (db != null) {
            db.close();
        }
    }

    /**
     * Deletes the entry from the store, then removes the first list row whose _id parses to nid.
     * Parsing throws NumberFormatException on a non-numeric _id before any match. The scroll
     * position is captured before setListAdapter and restored after it, as the handler does.
     */
    public void deleteHistory(long nid){
        HistoryDataSource hds=HistoryDataSource.getInstance(getActivity().getApplicationContext());
        hds.deleteHistory(nid);
        for(int j=0;j<historyBeanList.size();j++){
            HistoryBean obj = historyBeanList.get(j);
            long _id = Long.parseLong(obj.get_id());
            if(_id==nid){
                // Removing by index is safe here because the loop breaks at once, so the shifted
                // indexes are never visited.
                historyBeanList.remove(j);
                break;
            }
        }
        ListView listView = pullListView.getRefreshableView();
        int position = listView.getFirstVisiblePosition();
        View first = listView.getChildAt(0);
        int offset = (first == null) ? 0 : first.getTop() - listView.getPaddingTop();
        lifeAdapter = new ViewHistoryLifeAdapter(getActivity(), historyBeanList, this);
        setListAdapter(lifeAdapter);
        pullListView.onRefreshComplete();
        lifeAdapter.notifyDataSetChanged();
        pullListView.getRefreshableView().setSelectionFromTop(position, offset);
    }

}
