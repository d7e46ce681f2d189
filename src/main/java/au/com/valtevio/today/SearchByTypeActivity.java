/*
 * Shows keyword search results for news, life listings or short videos in one pull-to-refresh
 * list; the intent's "type" extra fixes which kind. A keyword from the intent, the search box or a
 * tapped text in the empty view starts getSearchResult. It uses setListCurState to pick the page
 * and cursors, sends the request through SearchUtils, and parses the reply on the main thread,
 * where mHandler's handleMessage rebuilds the adapter or shows the empty view. Pull-down refresh
 * and load-more take the same path, after saving the scroll position that handleMessage restores.
 * ShortVideoAdapter reports full-screen requests back through FullScreenCallback, and fullScreen
 * and onConfigurationChanged then rotate the screen and resize the playing VitamioPlayer.
 */
package au.com.valtevio.today;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.life.LifeAllAdapter;
import au.com.valtevio.today.adapters.news.HomeNewsAdapter;
import au.com.valtevio.today.adapters.news.ShortVideoAdapter;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.SearchUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SearchEditText;
import au.com.valtevio.today.views.SearchEmptyView;
import au.com.valtevio.today.views.VitamioPlayer;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements FullScreenCallback because ShortVideoAdapter is given this activity as its callback
 * and calls onShowFullScreenView and onHideFullScreenView from the video rows.
 */
public class SearchByTypeActivity extends SwipeBackActivity implements VitamioPlayer.FullScreenCallback {
    private static final String TAG = "SearchByTypeActivity";
    /**
     * The current keyword, sent with each request and stored in the keyword history; it is
     * replaced when a search starts from the intent, the search box or the empty view.
     */
    public String kd = "";
    private View head;
    private ImageView backBtn;
    private SearchEditText edit;
    private PullToRefreshListView pullListView;
    private SearchUtils searchUtils;
    private SearchEmptyView searchEmptyView;
    private HomeNewsAdapter newsAdapter;
    private LifeAllAdapter lifeAllAdapter;
    private ShortVideoAdapter mShortVideoAdapter;
    private VitamioPlayer vitamioPlayer;
    /**
     * Paging cursors taken from the last RowsBeanInterface row in the list; "0" for both means the
     * server should start from the first result.
     */
    private String lasttime = "0";
    private String lastid = "0";
    /**
     * When true, the next response replaces all three lists instead of appending to them;
     * setListCurState sets it before every request.
     */
    private boolean fromStart = true;
    /**
     * First visible list index and its pixel offset, captured before a refresh or load-more and
     * restored after the adapter is replaced, so the list does not jump back to the top.
     */
    private int lastposition = 0;
    private int top = 0;
    private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();
    private List<_IdInterface> idInterfaceList = new ArrayList<>();
    private List<VideoBean> mVideoBeanList = new ArrayList<>();
    /**
     * Read from the intent; only "search_news", "search_life" and "search_video" set an item click
     * listener, parse rows and set an adapter, and every type check is a plain string comparison.
     */
    private String type = "search_news";
    /**
     * Read from the "lifeType" extra; sent to the server, chooses the LifeAllAdapter constructor
     * and names the section in the search event.
     */
    private int searchType = 1;
    /**
     * Stays "0" unless searchType falls outside 0 to 4, in which case getSearchResult copies
     * searchType into it.
     */
    private String classify = "0";
    private String fromTag = "MainActivity";
    /**
     * "1" lets load-more request another page; any other value hides the list footer instead.
     */
    private String ispage = "1";
    /**
     * Page number of the last request; reset to 1 on a fresh search and raised by one for each
     * load-more.
     */
    private int currentPage = 1;
    /**
     * Runs on the main thread. The failure path reaches it with sendEmptyMessage and the success
     * path calls it directly, so it always works from whatever the three lists hold at that
     * moment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the news and life lists are counted here, so video results alone do not add the
            // keyword at this point.
            if (rowsBeanInterfaceList.size() + idInterfaceList.size() > 0) {
                // 加入搜索关键字栈
                BaseUtils.addHistroyKeyWordItem(SearchByTypeActivity.this, searchType, kd);
            }
            // An empty list for the current type shows the empty view and returns before the
            // adapter swap and scroll restore; showSearchEmptyView stops the loading logo in their
            // place.
            if (type.equals("search_news")) {
                if (rowsBeanInterfaceList.size() == 0) {
                    showSearchEmptyView(1);
                    return;
                }
            } else if (type.equals("search_life")) {
                if (idInterfaceList.size() == 0) {
                    showSearchEmptyView(2);
                    return;
                }
            } else if (type.equals("search_video")) {
                if (mVideoBeanList.size() == 0) {
                    showSearchEmptyView(2);
                    return;
                }
            }
            if (!ispage.equals("1")) {
                pullListView.setFooterViewVisibility(View.GONE);
            }
            // A new adapter is built every time instead of refreshing the old one, because
            // removeRepeat may have swapped the list fields for new list objects.
            if (type.equals("search_news")) {
                newsAdapter = new HomeNewsAdapter(SearchByTypeActivity.this, rowsBeanInterfaceList);
                pullListView.setAdapter(newsAdapter);
                LogUtils.logi(TAG, "搜索新闻成功 size", "" + rowsBeanInterfaceList.size());
            } else if (type.equals("search_life")) {
                // For life results, searchType 3 and anything below 2 use the two-argument
                // constructor, while 2 and values of 4 or more pass true as the third argument.
                if (searchType >= 2) {
                    if (searchType == 3) {
                        lifeAllAdapter = new LifeAllAdapter(SearchByTypeActivity.this, idInterfaceList);
                    } else {
                        lifeAllAdapter = new LifeAllAdapter(SearchByTypeActivity.this, idInterfaceList, true);
                    }
                } else {
                    lifeAllAdapter = new LifeAllAdapter(SearchByTypeActivity.this, idInterfaceList);
                }
                pullListView.setAdapter(lifeAllAdapter);
                LogUtils.logi(TAG, "搜索生活成功 size", "" + idInterfaceList.size());
            } else if (type.equals("search_video")) {
                mShortVideoAdapter = new ShortVideoAdapter(SearchByTypeActivity.this, mVideoBeanList, SearchByTypeActivity.this);
                pullListView.setAdapter(mShortVideoAdapter);
                LogUtils.logi(TAG, "搜索新闻成功 size", "" + mVideoBeanList.size());
            }
            // Restores the position saved by onRefresh or loadMoreData; on a first search both
            // values are still 0, so the list starts at the top.
            pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);
            pullListView.onRefreshComplete();
            LoadingLogoManager.getInstance().deactivate();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_and_news_list);
        searchUtils = new SearchUtils(this);
        initView();
    }

    /**
     * Cleared on every resume, so the ListView never draws a divider between rows.
     */
    protected void onResume() {
        super.onResume();
        if (pullListView != null) {
            pullListView.getRefreshableView().setDivider(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 64 is the phone-call permission; the dialog is reopened only when the first
        // result is granted and a life adapter exists.
        switch (requestCode) {
            case 64: { // 拨打电话权限
                // 如果请求被取消，结果将为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (lifeAllAdapter != null) {
                        lifeAllAdapter.showPhoneDialog();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void getSearchResult() {
        searchEmptyView.setVisibility(View.GONE);
        // Any searchType outside 0 to 4 also becomes the category, e.g. searchType 7 sends
        // classify "7"; inside that range classify keeps its last value.
        if (searchType != 0 && searchType != 1 && searchType != 2 && searchType != 3 && searchType != 4) {
            classify = "" + searchType;
        }
        // Stays "1" for an unknown type; otherwise setListCurState picks the page and updates
        // fromStart, lasttime and lastid before they are sent below.
        String page = "1";
        if (type.equals("search_news")) {
            page = setListCurState(pullListView, rowsBeanInterfaceList);
        } else if (type.equals("search_life")) {
            page = setListCurState(pullListView, idInterfaceList);
        } else if (type.equals("search_video")) {
            page = setListCurState(pullListView, mVideoBeanList);
        }
        // Neither callback touches views itself: both hand over to mHandler, which owns every
        // change to the lists and the adapters.
        searchUtils.searchByKey(kd, searchType, classify, lasttime, lastid, page, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read as text here, before posting, so the main-thread runnable
                    // only parses a string and does no network reading.
                    final String resultStr = response.body().string();
                    // The lists the adapters show are changed on the main thread, in this
                    // runnable on mHandler, which rebuilds the adapter in the same step.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A fresh search or a refresh drops the old rows of all three
                                // lists and resets the page count, whatever type is shown.
                                if (fromStart) {
                                    currentPage = 1;
                                    rowsBeanInterfaceList.clear();
                                    idInterfaceList.clear();
                                    mVideoBeanList.clear();
                                }
                                // This local Type shadows the field named type, which is why the
                                // branches below use SearchByTypeActivity.this.type.
                                Type type = new TypeToken<List<HomePageListRowsBean>>() {
                                }.getType();
                                LogUtils.logi(TAG, "搜索请求成功 resultStr", new JSONObject(resultStr).toString());
                                // A reply without "data" or "rows" throws here; the outer catch
                                // logs it, the lists keep their current contents and handleMessage
                                // still runs below.
                                JSONObject dataObject = new JSONObject(resultStr).getJSONObject("data");
                                JSONArray jsonArray = dataObject.getJSONArray("rows");
                                try {
                                    // A reply without "is_page" sets "0", which turns off
                                    // load-more until a later reply sends "1".
                                    ispage = dataObject.getString("is_page");
                                } catch (Exception e) {
                                    ispage = "0";
                                }
                                // An empty rows array tells the list that nothing more arrived;
                                // the empty view itself is left to handleMessage.
                                if (jsonArray == null || (jsonArray != null && jsonArray.length() == 0)) {
                                    pullListView.loaded();
                                }
                                if (SearchByTypeActivity.this.type.equals("search_news")) {
                                    OkHttpUtils.addSearchListRowsByType(rowsBeanInterfaceList, resultStr, "data", fromStart, type, TAG);
                                    // removeRepeat returns a list that replaces the field, so
                                    // handleMessage builds its adapter on the deduplicated rows.
                                    rowsBeanInterfaceList = OkHttpUtils.removeRepeat(rowsBeanInterfaceList);
                                } else if (SearchByTypeActivity.this.type.equals("search_life")) {
                                    OkHttpUtils.addSearchListRows(idInterfaceList, resultStr, "data", fromStart, TAG);
                                    idInterfaceList = OkHttpUtils.removeRepeat(idInterfaceList);
                                } else if (SearchByTypeActivity.this.type.equals("search_video")) {
                                    Type videoType = new TypeToken<List<VideoBean>>() {
                                    }.getType();
                                    OkHttpUtils.addSearchListRowsByType(mVideoBeanList, resultStr, "data", fromStart, videoType, TAG);
                                    mVideoBeanList = OkHttpUtils.removeRepeat(mVideoBeanList);
                                }
                                try {
                                    // 加入搜索关键字栈-在成功搜索时加入
                                    BaseUtils.addHistroyKeyWordItem(SearchByTypeActivity.this, searchType, kd);
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "keyword error" + e.getMessage());
                                }
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "getSearchResult e", e.getMessage());
                            }
                            // Called directly instead of sent, so the adapter rebuild happens in
                            // the same main-thread step that changed the lists; it runs even when
                            // parsing failed.
                            mHandler.handleMessage(mHandler.obtainMessage(0));
                        }
                    });
                } catch (Exception e) {
                    // Failing to read the body still ends the loading state, through handleMessage
                    // with the unchanged lists.
                    mHandler.sendEmptyMessage(0);
                    LogUtils.logi(TAG, "getSearchResult e", e.getMessage());
                }
            }
        });
    }

    /**
     * @param tag 1-新闻为空,  2-生活或视频为空
     */
    public void showSearchEmptyView(int tag) {
        // Also stops the loading logo, since handleMessage returns before reaching its own
        // deactivate call.
        searchEmptyView.setVisibility(View.VISIBLE);
        LoadingLogoManager.getInstance().deactivate();
    }

    /**
     * Works out the page to request and sets fromStart, lasttime and lastid as a side effect. An
     * empty list (a new search), a pull-up or a running refresh restarts at page 1 with both cursors
     * at "0". Otherwise it asks for the next page, e.g. currentPage 2 gives "3".
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        String page = "1";
        // A null list or view leaves fromStart and both cursors untouched and asks for page 1.
        if (pullList == null || beanList == null) {
            return page;
        }
        if (beanList.size() > 0) {
            if (pullListView.isPullUp() || pullList.isRefreshing()) {
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                LogUtils.logi(TAG, "setListCurState 刷新上 000 isRefreshing = " + pullList.isRefreshing());
                page = "1";
                currentPage = 1;
            } else {
                fromStart = false;
                T tBean = beanList.get(beanList.size() - 1);
                // Rows that are not RowsBeanInterface leave lasttime and lastid as they were, so
                // only the page number moves forward for them.
                if (tBean instanceof RowsBeanInterface) {
                    lasttime = ((RowsBeanInterface) tBean).getPosttime();
                    lastid = ((RowsBeanInterface) tBean).get_id();
                }
                currentPage = currentPage + 1;
                page = "" + currentPage;
                LogUtils.logi(TAG, "setListCurState 刷新下 111 isRefreshing = " + pullList.isRefreshing());
            }
        } else {
            // An empty list always restarts from the beginning; page stays "1", but currentPage is
            // not reset here, and the response handler resets it because fromStart is true.
            fromStart = true;
            lasttime = "0";
            lastid = "0";
        }
        return page;
    }

    private void initView() {
        // Activated first, so a search started from the intent shows the logo; it is stopped by
        // handleMessage or showSearchEmptyView.
        LoadingLogoManager.getInstance().activate(this);
        try {
            // Without extras the bundle is null, the exception is caught and type, searchType and
            // fromTag keep their field defaults.
            Bundle bundle = getIntent().getExtras();
            type = bundle.getString("type", "search_news");
            searchType = bundle.getInt("lifeType", 1);
            fromTag = bundle.getString("from_tag", "MainActivity");
            LogUtils.logi(TAG, "搜索类型 searchType = " + searchType + ", fromTag = " + fromTag);
        } catch (Exception e1) {
            LogUtils.logi(TAG, "搜索类型 e", e1.getMessage());
        }
        head = findViewById(R.id.app_toolbar);
        searchEmptyView = (SearchEmptyView) findViewById(R.id.emptyView);
        searchEmptyView.setClickListener(new SearchEmptyView.OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The tapped view's text becomes the keyword even when it is empty, but a search
                // starts only for a non-empty one.
                kd = ((TextView) view).getText().toString();
                if (!BaseUtils.isEmptyStr(kd)) {
                    edit.setTextCursor(kd);
                    LoadingLogoManager.getInstance().activate(SearchByTypeActivity.this);
                    getSearchResult();
                }
            }
        });

        StatusBarUtils.setWindowStatusBarColor(this);
        // The toolbar takes the app theme drawable so it matches the status bar color set just
        // above.
        head.setBackground(ContextCompat.getDrawable(this, MainActivity.APP_THEME_COLOR));

        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edit = (SearchEditText) findViewById(R.id.edit);
        edit.setIconPosition(SearchEditText.IconPosition.Left);

        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH enables pulling at either end; each pull calls onRefresh, while reaching the footer
        // calls loadMoreData.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);   // 设置刷新模式
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {//加载更多
                LogUtils.logi(TAG, "loadMoreData ispage ===" + ispage);
                // Load-more needs both a restored position and a non-restarted page, so the
                // current scroll place is saved before the request.
                if (ispage.equals("1")) {
                    lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                    View v = pullListView.getRefreshableView().getChildAt(0);
                    // The offset is the first child's top minus the list padding, e.g. a top of
                    // -30 with padding 10 gives -40, which setSelectionFromTop later applies.
                    top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();
                    // The full-screen logo is stopped because the list's own refresh indicator
                    // shows progress here.
                    LoadingLogoManager.getInstance().deactivate();
                    getSearchResult();
                } else {
                    pullListView.setFooterViewVisibility(View.GONE);
                }
            }
        });
        if (type.equals("search_news")) {
            pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击进入新闻详情
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions are one ahead of list indices, so position 1 opens row 0, and
                    // position 0 or any position past the list is ignored.
                    if ((position - 1) >= 0 && (position - 1) < rowsBeanInterfaceList.size()) {
                        RowsBeanInterface itembean = rowsBeanInterfaceList.get(position - 1);
                        String showType = itembean.getShowtype();
                        // Show type "0" opens the article and records history; "5096" and "5097"
                        // open an ad page; any other value does nothing.
                        if (showType.equals("0")) {
                            // History failures are swallowed, such as a non-numeric id, so the
                            // article still opens; a row without a photo is stored with "".
                            try {
                                HistoryDataSource.getInstance(SearchByTypeActivity.this).createNewsHistory(
                                        Long.parseLong(itembean.get_id()), itembean.getSource_name(), itembean.getTitle(),
                                        itembean.getPosttime(), (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
                            } catch (Exception e) {
                            }
                            NewsUtils.openNews(SearchByTypeActivity.this, itembean.get_id(), "0", "搜索列表");
                        } else if (showType.equals("5096") || showType.equals("5097")) {
                            // 打开广告
                            NewsUtils.openAdNews(SearchByTypeActivity.this, itembean.get_id(), itembean.getTitle(), "0");
                        }
                    }
                }

            });
        } else if (type.equals("search_life")) {
            pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击进入生活详情
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if ((position - 1) >= 0 && (position - 1) < idInterfaceList.size()) {
                        _IdInterface itembean = idInterfaceList.get(position - 1);
                        String showType = itembean.getShowtype();
                        // An empty show type is treated as "0", so such a row opens as a normal
                        // life item.
                        if (BaseUtils.isEmptyStr(showType)) {
                            showType = "0";
                        }
                        if (showType.equals("0")) {
                            try {
                                // Recording history can fail without stopping the detail page from
                                // opening.
                                HistoryDataSource.getInstance(SearchByTypeActivity.this).createLifeHistory("", itembean);
                            } catch (Exception e) {
                            }
                            LifeUtils.openLifeInfo(SearchByTypeActivity.this, itembean, "0");
                        } else if (showType.equals("5096") || showType.equals("5097")) {
                            // 打开广告
                            NewsUtils.openAdNews(SearchByTypeActivity.this, itembean.get_iid(), itembean.getTitle(), "0");
                        }
                    }
                }

            });
        } else if (type.equals("search_video")) {
            pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if ((position - 1) >= 0 && (position - 1) < mVideoBeanList.size()) {
                        VideoBean itembean = mVideoBeanList.get(position - 1);
                        itembean.getShowtype();
                    }
                }

            });
        }
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {//刷新
                // Same position capture as in loadMoreData, so a refresh also returns the list to
                // where the user was.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();
                LoadingLogoManager.getInstance().deactivate();
                // Sets fromStart and the cursors before getSearchResult, which runs
                // setListCurState again on the same list.
                if (type.equals("search_news")) {
                    setListCurState(pullListView, rowsBeanInterfaceList);
                } else if (type.equals("search_life")) {
                    setListCurState(pullListView, idInterfaceList);
                } else if (type.equals("search_video")) {
                    setListCurState(pullListView, mVideoBeanList);
                }
                getSearchResult();
            }

        });
        // Read after all listeners are in place, so a keyword passed in the intent searches at
        // once with the saved position still at 0.
        if (getIntent().getExtras() != null) {
            kd = this.getIntent().getExtras().getString("kd", "");
        }

        if (!BaseUtils.isEmptyStr(kd)) {
            edit.setTextCursor(kd);
            getSearchResult();
        }
        edit.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                final String kdText = edit.getText().toString();
                LogUtils.logi(TAG, "搜索新闻请求成功 response", kd);
                // The search event is recorded before the empty check, so a tap with an empty box
                // is still counted.
                try {
                    // 事件统计-搜索
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("关键词", kdText);
                    eventObject.put("板块", getSearchTypeStr(searchType));
                    eventObject.put("分类", getSearchCategory());
                    UserUtils.recordEvent(SearchByTypeActivity.this, "搜索", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                if (BaseUtils.isEmptyStr(kdText)) {//为空
                    return;
                } else {
                    // Clearing the lists and pushing them to every existing adapter removes old
                    // results at once; with empty lists, setListCurState then restarts at page 1
                    // with fromStart true.
                    rowsBeanInterfaceList.clear();
                    idInterfaceList.clear();
                    mVideoBeanList.clear();
                    // 刷新数据
                    if (newsAdapter != null) {
                        newsAdapter.refreshData(rowsBeanInterfaceList);
                    }
                    if (lifeAllAdapter != null) {
                        lifeAllAdapter.refreshData(idInterfaceList);
                    }
                    if (mShortVideoAdapter != null) {
                        mShortVideoAdapter.refreshData(mVideoBeanList);
                    }
                    BaseUtils.closeKeyBoard(SearchByTypeActivity.this, edit);
                    LoadingLogoManager.getInstance().activate(SearchByTypeActivity.this);//加载
                    // The field is updated only now, so a failed or empty tap keeps the previous
                    // keyword.
                    kd = kdText;
                    getSearchResult();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops queued messages and runnables so no adapter rebuild runs on the finished
            // activity's views.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private String getSearchTypeStr(int searchType) {
        // Section name for the search event: 1 news, 3 life, 4 yellow pages; 2 and every other
        // value fall back to news.
        String searchTypeStr = "新闻";
        if (searchType == 1) {
            searchTypeStr = "新闻";
        } else if (searchType == 3) {
            searchTypeStr = "生活";
        } else if (searchType == 4) {
            searchTypeStr = "黄页";
        }
        return searchTypeStr;
    }

    private String getSearchCategory() {
        // Only listing screens get a category label; MainActivity, the two tab fragments and any
        // unknown tag give an empty string.
        String category = "";
        if ("MainActivity".equals(fromTag)) {
        } else if ("LifeTabFragment".equals(fromTag)) {
        } else if ("YellowTabFragment".equals(fromTag)) {
        } else if ("HouseRentActivity".equals(fromTag)) {
            category = "房屋出租";
        } else if ("RecruitInfoActivity".equals(fromTag)) {
            category = "招聘信息";
        } else if ("LifeMarketActivity".equals(fromTag)) {
            category = "交易市场";
        } else if ("CarSalesActivity".equals(fromTag)) {
            category = "汽车买卖";
        }
        return category;
    }

    // ----------------------------- 播放全屏与半屏处理 --------------------------------
    private float oriPortX = 0;
    /**
     * The player's portrait position, saved by fullScreen before rotating and restored by
     * onConfigurationChanged when portrait returns.
     */
    private float oriPortY = 0;

    public void onBackPressed() {
        // While in landscape, back leaves full screen instead of closing the activity.
        if (BaseUtils.isLand(this)) {
            LogUtils.logi(TAG, "onBackPressed 横屏过滤返回");
            onHideFullScreenView(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onShowFullScreenView(View view) {
        LogUtils.logi(TAG, "onShow FullScreenView");
        fullScreen(true);
    }

    @Override
    public void onHideFullScreenView(View view) {
        LogUtils.logi(TAG, "onHide FullScreenView");
        fullScreen(false);
        if (vitamioPlayer != null) {
            // Resets the zoom button to the full-screen icon after leaving full screen.
            vitamioPlayer.getZoomBtn().setImageResource(R.drawable.full_screen);
        }
    }

    /**
     * @param show 显示/取消 全屏
     */
    private void fullScreen(boolean show) {
        try {
            // Without a video adapter nothing happens, and vitamioPlayer stays null until this
            // first finds the player at the adapter's current playing position.
            if (mShortVideoAdapter != null && mShortVideoAdapter.getPlayerList() != null) {
                // 设置/取消全屏
                vitamioPlayer = (VitamioPlayer) mShortVideoAdapter.getPlayerList().get(mShortVideoAdapter.getCurPlayingPositon());
                if (show) {
                    // 全屏
                    oriPortX = vitamioPlayer.getX();
                    oriPortY = vitamioPlayer.getY();
                    // The rotation triggers onConfigurationChanged, which does the resizing; this
                    // method only changes the orientation and the window flags.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);       // Activity旋转为横屏
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    LogUtils.logi(TAG, "fullScreen 设置全屏");
                } else {
                    // 取消全屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);       // Activity旋转为竖屏
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // The full-screen flag is cleared through the attributes so the status bar
                    // returns with portrait.
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);       // 设置需要显示状态栏
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    LogUtils.logi(TAG, "fullScreen 取消全屏");
                }
            }
        } catch (Exception e) {
            // A missing player at the current position, such as an index outside the list, is
            // logged instead of thrown.
            LogUtils.logi(TAG, "fullScreen e", e.getMessage());
        }
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Any orientation other than landscape, including undefined, is handled as portrait.
            boolean show = false;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {       // 横屏
                show = true;
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {       // 竖屏
                show = false;
            }
            // The toolbar is hidden in landscape so the video can fill the screen.
            head.setVisibility(show ? View.GONE : View.VISIBLE);
            LogUtils.logi(TAG, "onConfigurationChanged 方向", show ? "横屏" : "竖屏");
            LogUtils.logi(TAG, "oriPortX = " + oriPortX + ", oriPortY = " + oriPortY);
            if (vitamioPlayer != null) {
                vitamioPlayer.setVideoSize(show);
                ViewGroup.LayoutParams layoutParams = vitamioPlayer.getVideoLayout().getLayoutParams();
                if (show) {
                    // 横屏
                    vitamioPlayer.setX(0);
                    vitamioPlayer.setY(0);
                    // Landscape sizes the video to the full display metrics, which already
                    // describe the rotated screen.
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                    layoutParams.height = getResources().getDisplayMetrics().heightPixels;
                } else {
                    // 竖屏
                    vitamioPlayer.setX(oriPortX);
                    vitamioPlayer.setY(oriPortY);
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Portrait restores full width and a fixed height of 202.5 dp, converted to
                    // pixels.
                    layoutParams.height = BaseUtils.dip2px(this, 202.5f);
                }
                vitamioPlayer.getVideoLayout().setLayoutParams(layoutParams);
                LogUtils.logi(TAG, "窗口 layoutParams.height = " + layoutParams.height);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "onConfigurationChanged e", e.getMessage());
        }
    }
    //------------------------------ 播放全屏与半屏处理 end --------------------------------
}
