/*
 * Shows one category of listings as a paged pull-to-refresh list, filtered by area and loaded with
 * form POST requests. onCreate reads the category from the launching intent, builds the area
 * options, wires the views and starts the first load. Before each request, setListCurState sets
 * the shared cursor fields (fromStart, lasttime, lastid, currentPage), and the response code reads
 * them back. The response is parsed in a runnable posted to mHandler, which fills yellowBeanList
 * and then calls mHandler's success branch directly to refresh the adapter and restore the scroll
 * position. The publish button first checks login, then posts a verification request whose status
 * comes back to mHandler as a NO_VERIFY_RESUME message.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.CertificationActivity;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.life.YellPageAdapter;
import au.com.valtevio.today.beans.cascadingmenu.MenuItem;
import au.com.valtevio.today.beans.life.YellowBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.interfaces.CascadingMenuViewOnSelectListener;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.ExpandTabView;
import au.com.valtevio.today.views.ViewRightTwo;
import au.com.valtevio.today.views.cascadingmenu.CascadingMenuPopWindow;

import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 黄页列表
 */
public class YellowPgeListActivity extends SwipeBackActivity {
    /**
     * Used as the log tag, passed to OkHttpUtils.addListRows, and sent as the from_tag extra when
     * opening the publish screen.
     */
    public static final String TAG = "YellowPgeListActivity";

    /**
     * mHandler uses this message code to tell a verification result apart from the OkHttpUtils
     * load codes; the status travels in msg.obj.
     */
    private static final int NO_VERIFY_RESUME = 371;

    /**
     * Created on the first successful load and null before that, which is why the permission
     * callback and onRefresh check it first.
     */
    private YellPageAdapter mYelPageAdapter;

    private ExpandTabView mExpandTabView;
    // 地区筛选
    private ViewRightTwo viewRight;

    /**
     * Exactly one of m_rl_show and m_rl_nodata is made visible after each load, depending on
     * whether any rows were returned.
     */
    private RelativeLayout m_rl_show;
    private RelativeLayout m_rl_nodata;
    private ImageView reLoadImageView;

    private PullToRefreshListView pullListView;

    private List<YellowBean> lifeList = new ArrayList<YellowBean>();

    /**
     * Parallel arrays filled by initAreaOption: display names and the matching area values, with
     * index 0 set to "不限" and "all". Both stay null if the city data cannot be read.
     */
    private String[] optionString;
    private String[] itemsValue;

    /**
     * Replaced in init by the intent's tid. It is sent as cateid and also used when writing
     * history and opening detail pages.
     */
    private int tid = TidUtils.RENT;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private String tname = "清洁服务";
    /**
     * lastposition and top hold the first visible row and its pixel offset, recorded before a
     * refresh and reapplied after the adapter updates; filterFinish sets both to 0.
     */
    private int lastposition = 0;
    private int top = 0;
    private TextView filterFinishBtn;
    private TextView filterClearBtn;
    /**
     * Created lazily on the first showPopMenu call.
     */
    private CascadingMenuPopWindow cascadingMenuPopWindow = null;
    private ImageView filterBtn;
    /**
     * Filter entries for the cascading popup. When empty, init hides the filter button and
     * showFilter only shows a toast.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

    /**
     * Paging cursor taken from the last loaded row, where "0" means start from the top. cityid is
     * the area value sent with each request, and its default "all" matches the first area option.
     */
    private String lasttime = "0";
    private String lastid = "0";
    private String cityid = "all";

    /**
     * The rows the adapter shows. mHandler replaces it with a deduplicated copy on every
     * successful load.
     */
    private List<YellowListBean> yellowBeanList = new ArrayList<YellowListBean>();
    /**
     * Incremented for each next-page request and reset to 1 when a first-page response arrives.
     */
    private int currentPage = 1;
    /**
     * Set by setListCurState before every request. The response runnable reads it to decide
     * whether to clear the list and parse topTopic.
     */
    private boolean fromStart = true;
    /**
     * Number of pinned rows from the latest first-page response. It is passed to the adapter only
     * when the adapter is created.
     */
    private int topTopic = 0;
    private TextView publishBtn;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 64 is handled. If the first permission is granted, the adapter's phone
        // dialog is shown again; a denial, an empty result or any other code does nothing.
        switch (requestCode) {
            case 64: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mYelPageAdapter != null) {
                        mYelPageAdapter.showPhoneDialog();
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initVaule, which hands these arrays to viewRight. It needs no views, so
        // running it before setContentView is fine.
        initAreaOption();
        setContentView(R.layout.activity_yelpage_list);
        // Runs before initComponent because initComponent writes tname into the header.
        init();
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        // The loading logo stays up until mHandler deactivates it at the end of handling any
        // message.
        LoadingLogoManager.getInstance().activate(this);
        initComponent();
        initVaule();
        initListener();
        // The list is still empty at this point, so setListCurState chooses page "1" with zero
        // cursors.
        okHttpPostRequest(mHandler);

        // Analytics failures are only logged and never stop the screen from opening.
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            eventObject.put("分类", tname);
            UserUtils.recordEvent(this, "打开黄页列表", eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }

        googleAnalytics();
    }

    private void googleAnalytics() {
        try {
            Tracker tracker = ((MediaTodayApp) getApplication()).getDefaultTracker();
            // The screen name is the city name, then "_黄页_", then the category; with the default
            // tname that gives "<city>_黄页_清洁服务".
            tracker.set("&cd", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID) + "_黄页_" + tname);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Bundle.getInt returns 0 when the key is missing, so a missing or non-positive tid falls
        // back to RENT and the "房屋出租" name.
        tid = getIntent().getExtras().getInt("tid");
        tname = getIntent().getExtras().getString("tname");
        if (tid <= 0) {
            tid = TidUtils.RENT;
            tname = "房屋出租";
        }
        filterBtn = (ImageView) findViewById(R.id.queryBtn);
        // With no filter entries, the filter button is hidden.
        if (menuItems.size() <= 0) {
            filterBtn.setVisibility(View.GONE);
        }
    }

    private void initAreaOption(){
        try{
            // Looks up the current city's area map using the city tid as a string key; each key
            // becomes an area value and its string becomes the display name.
            JSONObject cityJson = MainActivity.lifeCityJson.getJSONObject(""+CityEnum.CURRENT_CITY_TID);
            Iterator iterator = cityJson.keys();
            // Keys are read in the order DataUtil.sortedIterator returns, which sets the order of
            // the options.
            iterator = DataUtil.sortedIterator(iterator);
            java.util.List<String> optionStringList = new ArrayList<String>();
            java.util.List<String> itemsValueList = new ArrayList<String>();
            // The "不限"/"all" entry always comes first, so for a map {"3":"A","5":"B"} the names
            // become ["不限","A","B"] and the values ["all","3","5"].
            optionStringList.add("不限");
            itemsValueList.add("all");
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                optionStringList.add(cityJson.getString(key));
                itemsValueList.add(key);
            }
            optionString = optionStringList.toArray(new String[optionStringList.size()]);
            itemsValue = itemsValueList.toArray(new String[itemsValueList.size()]);
            LogUtils.logi(TAG, "initAreaOption area length", optionString.length+"");
        }catch(Exception e){
            LogUtils.logi(TAG, "initAreaOption e", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    /**
     * Clears the shown rows and pushes the empty list to the adapter so stale rows vanish, closes
     * the open tab, updates its title if it changed, and shows the loader.
     */
    private void onRefresh(View view, String showText) {
        m_rl_show.setVisibility(View.VISIBLE);
        m_rl_nodata.setVisibility(View.GONE);
        yellowBeanList.clear();
        if (mYelPageAdapter != null) {
            mYelPageAdapter.refreshList(yellowBeanList);
        }
        mExpandTabView.onPressBack();
        // Returns -1 when the view is not one of the tab views, in which case the title is left
        // unchanged.
        int position = getPositon(view);
        if (position >= 0 && !mExpandTabView.getTitle(position).equals(showText)) {
            mExpandTabView.setTitle(showText, position);
        }
        LoadingLogoManager.getInstance().activate(this);
    }

    /**
     * Matches by identity, so it finds only the exact view instances that initVaule registered.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    private void initListener() {


        viewRight.setOnSelectListener(new ViewRightTwo.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                // onRefresh empties yellowBeanList before cityid changes, so setListCurState sees
                // an empty list and the request restarts at page 1 with the new area.
                onRefresh(viewRight, showText);
                cityid = distance;
                LogUtils.logi(TAG,"cityid",""+cityid);
                lifeList.clear();
                yellowBeanList.clear();
                okHttpPostRequest(mHandler);
            }
        });
    }

    public void initVaule() {
        ArrayList<String> mTextArray = new ArrayList<String>();
        // viewRight is added at index 0 to match the "区域筛选" title at index 0; getPositon and
        // setTitle depend on this pairing.
        viewRight.setItems(optionString, itemsValue);
        mViewArray.add(viewRight);
        mTextArray.add("区域筛选");
        mExpandTabView.setValue(mTextArray, mViewArray);
    }

    private void initComponent() {
        mExpandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        viewRight = new ViewRightTwo(this);

        reLoadImageView = (ImageView) findViewById(R.id.reLoadImage);
        reLoadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload icon stays hidden while the retry runs; the request itself decides
                // the page from the current list.
                reLoadImageView.setVisibility(View.INVISIBLE);
                LoadingLogoManager.getInstance().activate(YellowPgeListActivity.this);
                okHttpPostRequest(mHandler);
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        filterFinishBtn = (TextView) findViewById(R.id.filter_finish_btn);
        filterFinishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterFinish();
            }
        });

        filterClearBtn = (TextView) findViewById(R.id.filter_clear_btn);
        filterClearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterClear();
            }
        });
        findViewById(R.id.publish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go through the verification request, and the result decides
                // whether publishing opens. Others get the login prompt.
                if(BaseUtils.isUserLogin(YellowPgeListActivity.this)){
                    okHttpVerify(APIUtils.HTTP_USER_V_APPLY);
                }else{
                    new UserLoginConfirmDialog(YellowPgeListActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });

        ((TextView) findViewById(R.id.headTV)).setText(tname);

        initPTRListView();

        m_rl_show = (RelativeLayout) findViewById(R.id.rl_show);
        m_rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
    }

    private void initPTRListView() {

        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        // Both pull directions are enabled. Refresh and load-more run the same request, and
        // setListCurState decides from isPullUp whether to restart or continue.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        /**
         * 设置刷新的事件
         */
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Records the first visible position and that child's top minus the list padding
                // (0 when no child exists), so the success handler can return to the same spot.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());
                okHttpPostRequest(mHandler);
            }
        });

        /**
         * 上提加载监听器
         */
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());
                okHttpPostRequest(mHandler);
            }
        });
        // Removes the row divider.
        pullListView.getRefreshableView().setDivider(null);
    }

    public void onBackPressed() {
        // onPressBack reports whether it closed an open tab. Only when nothing was closed does
        // Back leave the screen.
        if (!mExpandTabView.onPressBack()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the filter state and closes the popup before the window goes away.
        filterClear();
        dismissPopMenu();
        super.onDestroy();

        // Removing all callbacks and messages also drops a pending parse runnable, so no UI update
        // runs after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created on the main thread, so its messages and posted runnables touch views safely. It
     * handles load success, load failure and the verification status.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == OkHttpUtils.OKHTTP_LOAD_SUCCESS) {
                pullListView.setFooterViewVisibility(View.GONE);
                // Duplicates are removed into a new list, and the adapter is then built with or
                // refreshed with that list.
                yellowBeanList = OkHttpUtils.removeRepeat(yellowBeanList);
                if (!yellowBeanList.isEmpty()) {
                    m_rl_show.setVisibility(View.VISIBLE);
                    m_rl_nodata.setVisibility(View.GONE);
                } else {
                    m_rl_show.setVisibility(View.GONE);
                    m_rl_nodata.setVisibility(View.VISIBLE);

                }
                // The first success creates the adapter with the topTopic count from that
                // response; later loads only refresh its rows.
                if (mYelPageAdapter == null) {
                    mYelPageAdapter = new YellPageAdapter(YellowPgeListActivity.this, yellowBeanList, topTopic);
                    pullListView.getRefreshableView().setAdapter(mYelPageAdapter);
                } else {
                    mYelPageAdapter.refreshList(yellowBeanList);
                }
                // Set again on every success. It reads the yellowBeanList field at click time, so
                // it always sees the current list.
                pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Click positions are offset by one, so position 1 maps to row 0;
                        // positions outside 1..size are ignored.
                        if (position - 1 >= 0 && position - 1 < yellowBeanList.size()) {
                            YellowListBean itembean = yellowBeanList.get(position - 1);
                            LogUtils.log2i(TAG, "onListItemClick yellowBeanList size", yellowBeanList.size() + "", "position", (position - 1) + "");
                            String showType = itembean.getShowtype();
                            // An empty showtype counts as "0" and opens the normal detail page
                            // after writing history. "5096" and "5097" open as ad news, and any
                            // other value does nothing.
                            if (BaseUtils.isEmptyStr(showType)) {
                                showType = "0";
                            }
                            if (showType.equals("0")) {
                                // Writing history may fail, for example on a non-numeric id. The
                                // failure is swallowed so the detail page still opens. An empty
                                // photo list stores no url.
                                try {
                                    HistoryDataSource.getInstance(YellowPgeListActivity.this).createLifeHistory(Long.parseLong(itembean.get_id()), tid, "", itembean.getTitle(), itembean.getChanged(), itembean.getPhoto().isEmpty() ? null : itembean.getPhoto().get(0));
                                } catch (Exception e) {
                                }
                                LifeUtils.openYelLifeInfo(YellowPgeListActivity.this, itembean.get_id(), tid, tname, "0");
                            } else if (showType.equals("5096") || showType.equals("5097")) {
                                NewsUtils.openAdNews(YellowPgeListActivity.this, itembean.get_id(), itembean.getTitle(), "0");
                            }

                        }
                    }
                });
                // Reapplies the position saved before the request, or the top after filterFinish.
                pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);
            } else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG) {
                // On failure the rows stay as they were; only the footer is hidden and a toast is
                // shown.
                pullListView.setFooterViewVisibility(View.GONE);
                Toast.makeText(YellowPgeListActivity.this, "网络信号不佳!", Toast.LENGTH_SHORT).show();
            } else if (msg.what == NO_VERIFY_RESUME) {
                // Status 200 offers certification only when isFromYellowPage(tid) is true, 201
                // opens the publish screen, and 202 and 404 show toasts. Any other status does
                // nothing.
                int status = (int)msg.obj;
                LogUtils.log3i(TAG,"status",""+status,"tid",""+tid,"tname",tname);
                if(status == 200){
                    boolean fromYellowPage = BaseUtils.isFromYellowPage(tid);
                    if(fromYellowPage) {
                        final Dialog dialog = new Dialog(YellowPgeListActivity.this, R.style.MediaTodayDialog);
                        View dialogview = LayoutInflater.from(YellowPgeListActivity.this).inflate(R.layout.yellow_v_apply_dialog, null);
                        dialog.setContentView(dialogview);
                        dialogview.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(YellowPgeListActivity.this, CertificationActivity.class);
                                // CLEAR_TOP together with SINGLE_TOP reuses an existing
                                // CertificationActivity in the task instead of stacking a new one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                BaseUtils.startActivity(YellowPgeListActivity.this, intent);
                                dialog.dismiss();
                            }
                        });
                        dialogview.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }else if(status == 201){
                    publish();
                }else if(status == 202){
                    Toast.makeText(YellowPgeListActivity.this,"正在审核中",Toast.LENGTH_SHORT).show();
                }else if(status == 404){
                    Toast.makeText(YellowPgeListActivity.this,"不允许申请",Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after every message type, so the pull indicator and loading logo end after
            // failures and verification results as well.
            pullListView.onRefreshComplete();
            LoadingLogoManager.getInstance().deactivate();
        }
    };

    /**
     * Opens the filter popup and swaps the toolbar to the finish and clear buttons; filterFinish
     * swaps them back.
     */
    public void showFilter(View v) {

        if (menuItems.size() > 0) {
            showPopMenu();
            publishBtn.setVisibility(View.GONE);
            filterBtn.setVisibility(View.GONE);
            filterFinishBtn.setVisibility(View.VISIBLE);
            filterClearBtn.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "没有查询条件！", Toast.LENGTH_SHORT).show();
        }
    }

    private void showPopMenu() {
        // Works as a toggle: the first call creates and shows the popup, a call while it is
        // showing dismisses it, and any other call shows it again at offset 5,5.
        if (cascadingMenuPopWindow == null) {
            cascadingMenuPopWindow = new CascadingMenuPopWindow(this, menuItems);
            cascadingMenuPopWindow.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
            cascadingMenuPopWindow.showAsDropDown(filterBtn, 5, 5);
        } else if (cascadingMenuPopWindow != null && cascadingMenuPopWindow.isShowing()) {
            cascadingMenuPopWindow.dismiss();
        } else {
            cascadingMenuPopWindow.showAsDropDown(filterBtn, 5, 5);
        }
    }

    private void dismissPopMenu() {
        if (cascadingMenuPopWindow != null && cascadingMenuPopWindow.isShowing()) {
            cascadingMenuPopWindow.dismiss();
        }
    }

    /**
     * NMCascadingMenuViewOnSelectListener点击抽屉后回调
     */
    class NMCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {

        /**
         * A selection only shows a toast with the item.
         */
        @Override
        public void getValue(MenuItem obj) {
            Toast.makeText(YellowPgeListActivity.this, obj.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Unlike area selection, this does not clear yellowBeanList, so setListCurState chooses the
     * page from the rows already loaded. The scroll target is reset to the top.
     */
    public void filterFinish() {
        Toast.makeText(this, "开始查询", Toast.LENGTH_SHORT).show();
        dismissPopMenu();
        filterBtn.setVisibility(View.VISIBLE);
        publishBtn.setVisibility(View.VISIBLE);
        filterFinishBtn.setVisibility(View.GONE);
        filterClearBtn.setVisibility(View.GONE);
        reLoadImageView.setVisibility(View.GONE);
        lastposition = 0;
        top = 0;
        lifeList.clear();
        okHttpPostRequest(mHandler);

    }

    /**
     * Does nothing until the popup has been created.
     */
    public void filterClear() {
        if (cascadingMenuPopWindow != null) {
            cascadingMenuPopWindow.getCascadingMenuView().filterClear();
        }

    }

    private void publish() {
        Log.d("dev_tag", "YellowPgeListActivity, 黄页 publish 发布");
        // Passes the category and a from_yellow_page flag so the publish screen knows it was
        // opened from this list.
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("tname", tname);
        intent.putExtra("from_tag",TAG);
        intent.putExtra("from_yellow_page",true);
        BaseUtils.startActivity(this, intent);
    }

    private void okHttpPostRequest(final Handler handler) {
        // Must run before the body is built: it sets fromStart, lasttime, lastid and currentPage,
        // which both the request and the response runnable use.
        String page = setListCurState(pullListView, yellowBeanList);

        LogUtils.log3i(TAG,"lasttime",lasttime,"lastid",lastid,"current page",page);
        Request request = new Request.Builder()
                .url("http://app.example/yellowpage/applist/")
                .post(getRequestBody(tid + "", lasttime, lastid, cityid, page))
                .build();
        LogUtils.logi(TAG,"okHttpPostRequest url","http://app.example/yellowpage/applist/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        // The callbacks run on an OkHttp background thread, so results reach the UI only through
        // the handler.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                LogUtils.logi(TAG, "黄页列表 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // The body is read here, off the main thread. The JSON parse for logging
                        // also throws on a body that is not JSON, which falls into the catch and
                        // sends a failure.
                        final String resultStr = response.body().string();
                        LogUtils.logi(TAG, "黄页列表 请求成功 response", new JSONObject(resultStr).toString());
                        // The adapter holds yellowBeanList, so the rows are changed on the main
                        // thread, in this runnable on the handler, which takes 385 in the same step.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A first-page response resets the page counter and clears both
                                // the rows and APIUtils.adBeanList before new rows are added.
                                if (fromStart) {
                                    currentPage = 1;
                                    yellowBeanList.clear();
                                    APIUtils.adBeanList.clear();
                                }
                                Type type = new TypeToken<List<YellowListBean>>() {}.getType();
                                try{
                                    JSONObject jsonObject = new JSONObject(resultStr);
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    JSONArray jsonArray1 = data.getJSONArray("rows");
                                    // An empty rows array calls loaded() on the list. A missing
                                    // data or rows key throws, and the exception is only printed,
                                    // so parsing still continues below.
                                    if(jsonArray1 == null || ((jsonArray1 != null) && jsonArray1.length() == 0)){//没有获取到数据
                                        pullListView.loaded();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Adds the response's rows to yellowBeanList, passing fromStart
                                // and tid along to OkHttpUtils.addListRows.
                                OkHttpUtils.addListRows(yellowBeanList, resultStr, "rows", fromStart, type, TAG, tid);
                                // Only for the first page: pinned topTopic rows are added and
                                // counted for the adapter, and weburl is set as the ad content
                                // URL, or "" when missing.
                                if (fromStart) {
                                    try{
                                        topTopic = 0;
                                        OkHttpUtils.addListRows(yellowBeanList, resultStr, "topTopic", true, type, TAG, tid);
                                        JSONObject jsonObject = new JSONObject(resultStr);
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        JSONArray jsonArray = data.getJSONArray("topTopic");
                                        if(jsonArray != null){
                                            topTopic = jsonArray.length();
                                        }
                                    }catch(Exception e){
                                        LogUtils.logi(TAG,"topTopic e",e.getMessage());
                                    }
                                    try{
                                        JSONObject jsonObject = new JSONObject(resultStr);
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        LogUtils.logi(TAG,"weburl value"+data.getString("weburl"));
                                        GoogleAdUtils.setContentUrl(data.getString("weburl"));
                                    }catch(Exception e){
                                        GoogleAdUtils.setContentUrl("");
                                    }

                                }
                                // Calls the success branch directly instead of sending a message,
                                // so the adapter update happens in the same main-thread step as
                                // the list change.
                                handler.handleMessage(handler.obtainMessage(OkHttpUtils.OKHTTP_LOAD_SUCCESS));
                            }
                        });
                    } catch (Exception e) {
                        // A body that cannot be read or parsed is reported as a load failure, and
                        // no runnable is posted.
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "黄页列表 请求失败 e", e.getMessage());
                    }
                } else {
                    // A non-2xx response is closed without reading its body and reported as a
                    // failure.
                    response.close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "黄页列表 请求失败");
                }
            }
        });
    }

    /**
     * Example: for tid 12 on a first load with no area chosen, the form fields are cateid=12,
     * lasttime=0, lastid=0, cityid=all, page=1, plus the city tid, the app version and the device
     * id.
     */
    private RequestBody getRequestBody(String cateid, String lasttime, String lastid, String cityid, String page) {
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("cateid", cateid)
                .add("lasttime", lasttime)
                .add("lastid", lastid)
                .add("cityid", cityid)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .add("sbID", BaseUtils.getImei(this))
                .build();
        return requestBody;
    }

    /**
     * 更改ListView当前状态
     *
     * @param pullList
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        // With an empty list, or when isPullUp() is true, the request restarts at page "1" with
        // zero cursors. Otherwise the cursors come from the last row and currentPage is increased
        // first, so with rows already loaded and currentPage 1 the page is "2".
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
                if (tBean instanceof YellowListBean) {
                    lasttime = ((YellowListBean) tBean).get_iChanged();
                    lastid = ((YellowListBean) tBean).get_iid();
                }
                currentPage++;
                page = ""+currentPage;
            }
        } else {
            // 列表已清空（如区域筛选）时从第一页重新加载
            fromStart = true;
            lasttime = "0";
            lastid = "0";
        }
        return page;
    }

    /**
     * Posts the login token and reads an integer status. Network or parse failures are only
     * logged, so no message reaches mHandler and nothing changes on screen.
     */
    private void okHttpVerify(String url){
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.log2i(TAG,"okHttpVerify url",url,"uid",LoginUser.LOGIN_USER_BEAN.getUid());
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 检验是否认证失败！", "");
            }
            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        int status = new JSONObject(resultStr).getInt("status");
                        LogUtils.logi(TAG,"检验是否认证 status",""+status);
                        // The status is boxed into obj for mHandler's NO_VERIFY_RESUME branch, and
                        // the current tid goes in arg1.
                        Message message = new Message();
                        message.what = NO_VERIFY_RESUME;
                        message.obj = status;
                        message.arg1 = tid;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "检验是否认证失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "检验是否认证失败");
                }
            }
        });
    }
}
