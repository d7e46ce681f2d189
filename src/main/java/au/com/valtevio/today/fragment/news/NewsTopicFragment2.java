/*
 * Shows one news topic tab as a pull-to-refresh list whose header holds a rotating image slider
 * and either a small ad or a weather panel, and loads its rows with one form POST per page.
 * okHttpPostRequest picks the page through setListCurState and enqueues the call. The OkHttp
 * callback parses the JSON on a worker thread into the shared bean lists and reports only through
 * TestEvent messages. onEventMainThread then rebuilds the slider, the header panel and the list
 * adapter on the main thread. Taps on rows and slides are recorded as analytics events and then
 * routed to detail screens by the row's showtype or the slide URL's host.
 */
package au.com.valtevio.today.fragment.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.adapters.news.HomeNewsAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.NewsSmallAdBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.event.TestEvent;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.pwittchen.weathericonview.WeatherIconView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stays registered on the default EventBus from onCreate to onDestroy, so every TestEvent posted
 * while it lives reaches onEventMainThread. setId must supply tabtid before the first request, and
 * onSaveInstanceState carries tabtid and parentTabtid across recreation.
 */
public class NewsTopicFragment2 extends ListFragment {

    private static final String TAG = "NewsTopicFragment";
    /**
     * Message codes carried by TestEvent from the network callback to onEventMainThread. The
     * default bus hands each TestEvent to every registered subscriber of that type, so the switch
     * tells these three apart only by their code.
     */
    private static final int LOAD_HEADER_SUCCESS = 1302;
    private static final int LOAD_ERROR = 387;
    private static final int LOAD_SUCCESS = 1365;

    /**
     * Receives the partner list after each successful load, and only when it is non-null.
     */
    private TabFragment mTabFragment;
    /**
     * Filled from the smallad object of a first-page response; initSmallAd reads it to choose
     * between the ad panel and the weather panel.
     */
    private NewsSmallAdBean mNewsSmallAdBean;
    private LinearLayout linearLayout;
    /**
     * Set through setId. In this class it is only shown in the numble label and returned by
     * isFirstLoad.
     */
    private boolean firstLoad;
    private String tabName;
    private String tabtid;
    /**
     * Label showing tabtid, tabName and firstLoad; it is written when the view is created and
     * again on every LOAD_SUCCESS.
     */
    private TextView numble;
    /**
     * Copied from the response's is_page field, falling back to "0" when that field is missing;
     * load-more sends a request only while it is "1".
     */
    private String is_page;
    private String parentTabtid;
    private View headerView;
    private ImageView m_iv_icon;
    private PullToRefreshListView pullListView;
    private SliderLayout mSliderImage;
    private HomeNewsAdapter newsAdapter;

    private Handler handler;

    private View calendarWeatherRate;
    private WeatherIconView weatherIconView;

    private TextView lowTemp;
    private TextView highTemp;
    private TextView exchangeRate;

    /**
     * Cursor of the last loaded row. setListCurState takes it from the last bean when moving to
     * the next page and resets it to "0" on a refresh; lastid is logged, and neither value goes
     * into the form body.
     */
    private String lasttime = "0";
    private String lastid = "0";
    /**
     * Page counter: setListCurState increments it before asking for the next page, and a
     * first-page response sets it back to 1.
     */
    private int currentPage = 1;
    /**
     * True while the pending request starts from page one. It decides whether the response clears
     * the lists and whether topnews, guide and smallad are parsed, and it keeps its previous value
     * when the row list is empty.
     */
    private boolean fromStart = true;
    /**
     * Rows backing the adapter, in the order they appear after the two leading list rows. They are
     * filled on the OkHttp worker thread, read on the main thread, and set to null in onDestroy.
     */
    private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();
    /**
     * Top slider items, refilled only by first-page responses and de-duplicated before the slides
     * are built.
     */
    private List<BigNewsBean> bigNewsBeanList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instance is not kept across activity recreation, so the tab ids survive only through
        // the Bundle written in onSaveInstanceState.
        setRetainInstance(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logi(TAG, "创建 view onCreateView" + tabtid);
        // Pairs with unregister in onDestroy. Without this registration the LOAD_* messages are
        // never handled, and the list and header never fill.
        EventBus.getDefault().register(this);
        // Created on the main thread in onCreate; the network callback uses it to hide the slider
        // from its worker thread.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logi(TAG, "创建 view onCreateView" + tabtid + " firstLoad" + firstLoad);
        final View layout = inflater.inflate(R.layout.fragment_news2, container, false);
        pullListView = (PullToRefreshListView) layout.findViewById(R.id.news_head_list);
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                LogUtils.logi(TAG, "setOnLoadMoreListener" + is_page);
                // A response that lacks is_page, or sets it to "0", leaves load-more without a
                // request.
                if ("1".equals(is_page)){
                    okHttpPostRequest();
                }
            }
        });
        m_iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
        numble = (TextView) layout.findViewById(R.id.numble);
        numble.setText(tabtid + " +" + tabName + "  " + firstLoad);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Saves the first visible row and its pixel offset from the list padding before
                // reloading; for example, a row whose top sits 40px above the padding gives top =
                // -40.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0
                        : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());
                LogUtils.logi(TAG, "onRefresh CurrentMode", pullListView.getCurrentMode() + "");
                // Recording the event is best-effort: a failure is only logged, and the refresh
                // request still goes out below.
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("是否登录", BaseUtils.isUserLogin(getActivity()) ? "是" : "否");
                    eventObject.put("新闻频道", tabName);
                    UserUtils.recordEvent(getActivity(), "话题列表下拉刷新", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                okHttpPostRequest();
            }
        });
        LogUtils.logi(TAG, "zjoulkjlkjlk");
        // The header is inflated without a parent and added as a list header, so it takes one of
        // the leading row positions that onListItemClick subtracts.
        headerView = inflater.inflate(R.layout.view_header_news_header, null);
        pullListView.getRefreshableView().addHeaderView(headerView);
        // The weather panel starts hidden; initSmallAd shows it only once a response brings
        // weather data.
        headerView.findViewById(R.id.calendar_weather_rate).setVisibility(View.GONE);
        mSliderImage = ((SliderLayout) headerView.findViewById(R.id.sliderHead));
        // The slider advances every 3000 ms while auto-cycling, which onResume starts and onPause
        // stops.
        mSliderImage.setDuration(3000);
        mSliderImage.setCustomIndicator((PagerIndicator) headerView.findViewById(R.id.custom_slider_image_indicator_head));

        // Saved ids replace the values from setId only when they are non-empty, and a request
        // starts at once. A fresh creation, with no saved state, starts no request here.
        if (savedInstanceState != null) {//【话题】恢复 parentTabtid和tabtid
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("tabtid"))) {
                tabtid = savedInstanceState.getString("tabtid");
            }
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("cateid"))) {
                parentTabtid = savedInstanceState.getString("cateid");
            }
            okHttpPostRequest();
        }

        // The listener is installed only if the icon is visible when the view is inflated. While a
        // touch scroll or fling runs the icon is hidden; when scrolling settles it is shown again
        // and faded in over 100 ms.
        if (m_iv_icon.getVisibility() == View.VISIBLE) {
            pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:

                            // Sets the icon's alpha from 0 to 1 before making it visible, so it
                            // appears without a jump.
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator anm1 = ObjectAnimator.ofFloat(m_iv_icon, "alpha", 0.0f, 1f);
                            animatorSet.playSequentially(anm1);
                            animatorSet.setDuration(100);
                            animatorSet.start();

                            m_iv_icon.setVisibility(View.VISIBLE);
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                        case SCROLL_STATE_FLING:
                            m_iv_icon.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }
            });
        }

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the list dividers; row spacing is left to the adapter's own layouts.
        getListView().setDivider(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The list shows two rows ahead of the data, so a click at position 2 maps to index 0.
        // Clicks on those leading rows, or on any row past the data, fall outside the range check
        // below and are ignored.
        int gap = 2;
        LogUtils.log2i(TAG, "onListItemClick rowsBeanInterfaceList size", "" + rowsBeanInterfaceList.size()
                , "list size", "" + getListView().getCount());
        position = position - gap;
        if (position >= 0 && position < rowsBeanInterfaceList.size()) {
            RowsBeanInterface itembean = rowsBeanInterfaceList.get(position);
            String showtype = itembean.getShowtype();
            LogUtils.log3i(TAG, "itembean position", "" + position, "showtype", showtype, "_id", itembean.get_id());
            // Every showtype except "1" is recorded as an opened article, including the video and
            // ad branches below.
            if (!showtype.equals("1")) {
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("新闻频道", tabName);
                    eventObject.put("新闻标题", itembean.getTitle());
                    eventObject.put("新闻来源", itembean.getSource_name());
                    eventObject.put("新闻作者", "");
                    UserUtils.recordEvent(getActivity(), "打开新闻", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
            }
            // The history write is best-effort. A non-numeric _id makes Long.parseLong throw,
            // which only skips the record while the article still opens. The first photo is stored
            // as the thumbnail, or an empty string when there is none.
            if (showtype.equals("0")) {//普通新闻
                try {
                    HistoryDataSource.getInstance(getActivity()).createNewsHistory(
                            Long.parseLong(itembean.get_id())
                            , itembean.getSource_name()
                            , itembean.getTitle()
                            , itembean.getPosttime()
                            , (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : ""
                    );
                } catch (Exception e) {

                }
                // Passes the data index minus one as the article's place; for example, a tap at
                // list position 5 gives index 3 and sends 2.
                NewsUtils.openHeaadNews(getActivity(), itembean.get_id(), "0", tabName, tabtid, position - 1);
            } else if (showtype.equals("13")) {
                // 话题类 13 显示的图文
                try {
                    HistoryDataSource.getInstance(getActivity()).createNewsHistory(
                            Long.parseLong(itembean.get_id())
                            , itembean.getSource_name()
                            , itembean.getTitle()
                            , itembean.getPosttime()
                            , (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : ""
                    );
                } catch (Exception e) {

                }
                // 话题仅用一个属性 _id 即可
                NewsUtils.openTopicNews(getActivity(), itembean.get_id(), "0", tabName, tabtid);
            } else if (showtype.equals("5")) {//视频
                // Prefers video_id for the two bean types that carry one and falls back to _id
                // when that is null or empty.
                String _id = "";
                if (itembean instanceof TopNewsBean) {
                    _id = ((TopNewsBean) itembean).getVideo_id();
                } else if (itembean instanceof HomePageListRowsBean) {
                    _id = ((HomePageListRowsBean) itembean).getVideo_id();
                }
                if (BaseUtils.isEmptyStr(_id)) {
                    _id = itembean.get_id();
                }
                NewsUtils.openVideoDetail(getActivity(), _id, "0", tabName);
            } else if (showtype.equals("5096") || showtype.equals("5097")) {//广告
                try {
                    // For _id "0" ads the target URL comes from the shared APIUtils.adBeanList,
                    // which holds the ads with _id "0" in list order. The clicked row's rank among
                    // such rows is used as the index; with two of them above the tapped row,
                    // realPostion is 2 and the third collected ad opens. An index past the end
                    // throws and is swallowed by the outer catch.
                    if (itembean.get_id().equals("0")) {//是第一波广告
                        List<AdBean> adBeanList = new ArrayList<>();
                        for (int i = 0; i < APIUtils.adBeanList.size(); i++) {//遍历所有广告
                            AdBean bean = APIUtils.adBeanList.get(i);
                            if (bean.get_id().equals("0")) {//前面显示的广告
                                adBeanList.add(bean);
                            }
                        }
                        //数点击位置之前 _id 为 0 的广告
                        int realPostion = NewsUtils.idZeroAdsBefore(rowsBeanInterfaceList, position);
                        NewsUtils.openActive(getActivity(), itembean.get_id()
                                , adBeanList.get(realPostion).getUrl()
                                , itembean.getTitle());
                    } else {
                        try {
                            // A TopNewsBean whose URL host contains either of the two news hosts
                            // opens as an in-app guide article, and any other TopNewsBean URL
                            // opens as an activity page. Other bean types open by _id as ad news.
                            // A URL with no host throws on contains and is only logged.
                            if (itembean instanceof TopNewsBean) {
                                if (Uri.parse(((TopNewsBean) itembean).getUrl()).getHost().contains("newsportal.example") || Uri.parse(((TopNewsBean) itembean).getUrl()).getHost().contains("newsmirror.example")) {
                                    NewsUtils.openGuideNews(getActivity(), ((TopNewsBean) itembean).getUrl());
                                } else {
                                    NewsUtils.openActive(getActivity(), itembean.get_id()
                                            , ((TopNewsBean) itembean).getUrl()
                                            , itembean.getTitle());
                                }
                            } else {
                                NewsUtils.openAdNews(getActivity(), itembean.get_id(), itembean.getTitle(), "0");
                            }
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "error" + e.getMessage());
                        }
                    }
                } catch (Exception e) {

                }
                // The ad click is recorded even when opening it failed above.
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("广告标题", itembean.getTitle());
                    UserUtils.recordEvent(getActivity(), "点击新闻列表广告", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The slider exists only after onCreateView, so the null check covers a resume that comes
        // before the view is built.
        if (mSliderImage != null) {
            mSliderImage.startAutoCycle();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops delivery before the lists are dropped, so a later TestEvent cannot reach this
        // instance.
        EventBus.getDefault().unregister(this);
        bigNewsBeanList = null;
        rowsBeanInterfaceList = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TestEvent event) {
        // Runs on the main thread for every TestEvent on the default bus, whichever instance
        // posted it. Any exception is logged here, so a bad message only leaves the list
        // unchanged.
        LogUtils.logi(TAG, "event.getMsg", "" + event.getMsg());
        try {
            switch (event.getMsg()) {
                case LOAD_ERROR:
                    // On failure the footer and the refresh spinner are cleared before a short
                    // toast, so the list does not stay in a loading state.
                    pullListView.setFooterViewVisibility(View.GONE);
                    pullListView.onRefreshComplete();
                    Toast.makeText(getActivity(), "网络信号不佳！", Toast.LENGTH_SHORT).show();
                    break;

                case LOAD_HEADER_SUCCESS:
                    // Duplicates are removed before the slides are rebuilt, so a repeated headline
                    // is shown only once.
                    bigNewsBeanList = OkHttpUtils.removeRepeat(bigNewsBeanList);
                    addHeaderImageToSlider(bigNewsBeanList);
                    LogUtils.logi(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", "" + bigNewsBeanList.size());
                    break;


                case LOAD_SUCCESS:
                    LogUtils.logi(TAG, "接收到消息");

                    // The callback fills bigNewsBeanList and mNewsSmallAdBean before posting this
                    // message, so initSmallAd can already see both here.
                    numble.setText(tabtid + " +" + tabName + "  " + firstLoad);
                    initSmallAd();
                    LogUtils.logi(TAG, "接收到消息1111");
                    rowsBeanInterfaceList = OkHttpUtils.removeRepeat(rowsBeanInterfaceList);

                    LogUtils.logi(TAG, "接收到消息22222");

                    LogUtils.log2i(TAG, "LOAD_SUCCESS...", ""
                            , "interfaceRowsBeanList size", "" + rowsBeanInterfaceList.size());
                    pullListView.setFooterViewVisibility(View.GONE);
                    // At the top of the list a new adapter is set, which redraws from the first
                    // row. When the user has scrolled down, the existing adapter is given the new
                    // rows instead, which keeps the scroll position while a page is appended.
                    if (pullListView.getRefreshableView().getFirstVisiblePosition() == 0) {
                        newsAdapter = new HomeNewsAdapter(getActivity(), rowsBeanInterfaceList);
                        setListAdapter(newsAdapter);
                    } else {
                        if (newsAdapter == null) {
                            newsAdapter = new HomeNewsAdapter(getActivity(), rowsBeanInterfaceList);
                            setListAdapter(newsAdapter);
                        } else {
                            newsAdapter.refreshData(rowsBeanInterfaceList);
                        }
                    }
                    pullListView.onRefreshComplete();

                    // The partner list passed on here is the one parsed from the latest response,
                    // or an empty list if that response had none.
                    if (mTabFragment != null) {
                        mTabFragment.setPartnersLayout(mTabFragment.getPage(), mPartnerBeanList);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "新闻列表 e", e.getMessage());
        }
    }


    /**
     * Returns the page to request and updates the cursor as a side effect. With rows present and
     * neither a pull-up nor a refresh in progress, it moves to the next page: currentPage 1 with
     * 20 rows gives "2" and takes lasttime and lastid from row 20. In any other state with rows
     * present it returns "1" and resets the cursor. With no rows it returns "1" and leaves
     * fromStart unchanged.
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> list) {
        String page = "1";
        if (list.size() > 0) {
            if (!pullListView.isPullUp() && !pullList.isRefreshing()) {//加载下一页，则当前页码增加1
                fromStart = false;
                Object object = list.get(list.size() - 1);
                if (object instanceof RowsBeanInterface) {
                    lasttime = ((RowsBeanInterface) object).getPosttime();
                    lastid = ((RowsBeanInterface) object).get_id();
                }
                currentPage++;
                page = currentPage + "";
                LogUtils.logi(TAG, "setListCurState 刷新下 111 isRefreshing = " + pullList.isRefreshing());
            } else {//用户主动刷新,则当前页码变成1
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                LogUtils.logi(TAG, "setListCurState 刷新上 000 isRefreshing = " + pullList.isRefreshing());
                page = "1";
            }
        }
        return page;
    }

    private int lastposition = 0;
    private int top = 0;
    private boolean reLoad = false;

    private ArrayList<PartnerBean> mPartnerBeanList = new ArrayList<PartnerBean>();

    private boolean firstLoadPartner = true;

    /**
     * Sends one form POST for the current page of tabtid in the current city. Results return only
     * as TestEvent messages, and an exception while building the request is reported as
     * LOAD_ERROR, just like a network failure.
     */
    private void okHttpPostRequest() {
        try {
            // Must run before the form is built, because it sets fromStart, which the response
            // handler reads to decide whether to clear the lists.
            String page = setListCurState(pullListView, rowsBeanInterfaceList);
            if (firstLoadPartner) {
            }

            if (BaseUtils.LOC != null) {
                String latitude = BaseUtils.LOC.getLatitude() + "";
                String longitude = BaseUtils.LOC.getLongitude() + "";
            }

            // typeid carries this tab's id and domain_id the current city's tid, so the same
            // request loads any tab in any city.
            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("sbID", BaseUtils.getImei(getActivity()))
                    .add("version", APIUtils.APP_VERSION)
                    .add("classify", "1509604812")
                    .add("typeid", tabtid)
                        .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                        .add("version", "0")
                        .add("page", page)
                    .add("platform", "5095")
                    .build();
            LogUtils.log4i(TAG, "newsType", tabtid, "parentTabtid", parentTabtid, "lastid", lastid, "current page", page);
            // The default User-Agent is replaced with the value from OkHttpUtils for this
            // activity.
            Request request = new Request.Builder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", OkHttpUtils.getUserAgent(getActivity()))
                    .url("https://app.newsfeed.example/news/rowslist")
                    .post(requestBody)
                    .build();
            LogUtils.log3i(TAG, "okHttpPostRequest url", "https://app.newsfeed.example/news/applist/", "当前 tabName", tabName, "tabtid", tabtid);
            Call call = OkHttpUtils.getInstance().newCall(request);
            // Both callbacks run on an OkHttp worker thread; view changes are left to the
            // main-thread event handler or to the Handler.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    EventBus.getDefault().post(new TestEvent(LOAD_ERROR));
                    LogUtils.logi(TAG, "话题列表 网络问题 请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // A non-2xx response goes to the else branch; any parsing error in this branch
                    // becomes LOAD_ERROR.
                    if (response.isSuccessful()) {
                        try {
                            // Cleared after the first successful response, before the body is
                            // parsed.
                            firstLoadPartner = false;
                            String resultStr = response.body().string();
                            LogUtils.logtolongi(TAG, "话题列表 请求成功 response", new JSONObject(resultStr).toString());
                            JSONObject resultData = new JSONObject(resultStr).getJSONObject("data");

                            try {
                                // getString throws when the field is missing, and the catch turns
                                // that into "0", so load-more stops.
                                is_page = resultData.getString("is_page");
                            } catch (Exception e) {
                                is_page = "0";
                            }
                            // A refresh, or a pending reLoad, starts from empty lists. This
                            // includes the static APIUtils.adBeanList and
                            // HomeNewsAdapter.googleAdMap, which are shared beyond this instance.
                            if (fromStart || reLoad) {

                                currentPage = 1;

                                bigNewsBeanList.clear();
                                rowsBeanInterfaceList.clear();

                                APIUtils.adBeanList.clear();
                                HomeNewsAdapter.googleAdMap.clear();
                                /**顶部大图新闻*/
                                try {
                                    // getJSONArray throws when bignews is missing; the catch then
                                    // hides the slider by posting to the main-thread Handler,
                                    // because this code runs on the worker thread.
                                    JSONArray bignewsArray = resultData.getJSONArray("bignews");
                                    if (bignewsArray != null) {
                                        Type typebig = new TypeToken<List<BigNewsBean>>() {
                                        }.getType();
                                        LogUtils.logi(TAG, "顶部大图新闻成功 bignewsArray len", "" + bignewsArray.length());

                                        OkHttpUtils.addListRows(bigNewsBeanList, resultStr, "bignews", fromStart, typebig, TAG, 0);

                                        EventBus.getDefault().post(new TestEvent(LOAD_HEADER_SUCCESS));
                                    }
                                } catch (Exception e) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSliderImage.setVisibility(View.GONE);
                                        }
                                    });
                                    LogUtils.logi(TAG, "顶部大图新闻 bignews 请求失败 e", e.getMessage());
                                }

                                reLoad = false;
                            }
                            Type type = new TypeToken<List<HomePageListRowsBean>>() {
                            }.getType();

                            try {
                                // Tells the list whether this page came back with no rows; a
                                // missing rows array is only logged.
                                JSONArray rowsArray = resultData.getJSONArray("rows");
                                pullListView.loaded(rowsArray.length() <= 0);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "rows e", e.getMessage());
                            }

                            /**合作伙伴信息*/
                            try {
                                // A present partners object replaces the whole list. A missing
                                // object or list throws, and the catch empties the partner list
                                // instead.
                                JSONObject partnersJson = resultData.getJSONObject("partners");
                                if (partnersJson != null) {
                                    Type typePar = new TypeToken<ArrayList<PartnerBean>>() {
                                    }.getType();
                                    mPartnerBeanList = new Gson().fromJson(partnersJson.getJSONArray("list").toString(), typePar);
                                    LogUtils.logi(TAG, "合作伙伴 mPartnerBeanList sie = " + mPartnerBeanList.size());
                                }
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "mPartnersJson e", e.getMessage());
                                mPartnerBeanList.clear();
                            }
                            // Rows are added for every page; fromStart is passed through so that
                            // addListRows knows whether this is a first page.
                            OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "rows", fromStart, type, TAG, 0);
                            // Only a first page gets the topnews rows, the guide block and the
                            // small ad, so these parts appear once at the top and never again on
                            // later pages.
                            if (fromStart) {
                                /*添加顶部导航版块数据*/
                                type = new TypeToken<List<TopNewsBean>>() {
                                }.getType();
                                OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "topnews", true, type, TAG, 0);
                                try {
                                    JSONArray guideArray = resultData.getJSONArray("guide");
                                    if (guideArray != null && guideArray.length() > 0) {
                                        GuideSectionBean bean = new GuideSectionBean();
                                        Type typeGuide = new TypeToken<List<GuideSectionBean.Data>>() {
                                        }.getType();
                                        List<GuideSectionBean.Data> beanList = new Gson().fromJson(guideArray.toString(), typeGuide);
                                        bean.setGuide(beanList);
                                        bean.setShowtype("guide");
                                        bean.set_id("guide");
                                        LogUtils.logi(TAG, "新闻频道首页版块列表 guideArray len", "" + guideArray.length());

                                        // The guide block is inserted at index 0, ahead of the
                                        // rows and topnews already added, so it becomes the first
                                        // data row.
                                        rowsBeanInterfaceList.add(0, bean);
                                    }
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "新闻频道首页版块列表 e", e.getMessage());
                                }
                                try {
                                    JSONObject smalladObject = resultData.getJSONObject("smallad");
                                    if (smalladObject != null) {
                                        Type typeNewsSmallAd = new TypeToken<NewsSmallAdBean>() {
                                        }.getType();
                                        mNewsSmallAdBean = new Gson().fromJson(smalladObject.toString(), typeNewsSmallAd);
                                        LogUtils.logi(TAG, "新闻频道小图广告 smallad " + smalladObject.toString());
                                    }
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "新闻频道小图广告 e", e.getMessage());
                                }
                            }

                            LogUtils.logi(TAG, "1发送加载成功");
                            // Posted only after every list and the small-ad bean are filled, so
                            // the main thread reads complete data.
                            EventBus.getDefault().post(new TestEvent(LOAD_SUCCESS));
                        } catch (Exception e) {
                            // Any failure in parsing, including invalid JSON or a missing data
                            // object, is reported as LOAD_ERROR.
                            EventBus.getDefault().post(new TestEvent(LOAD_ERROR));
                            LogUtils.logi(TAG, "新闻列表 请求失败 e", e.getMessage());
                        }
                    } else {
                        // The body is not read on this path, so it is closed here before the error
                        // is reported.
                        response.close();
                        EventBus.getDefault().post(new TestEvent(LOAD_ERROR));
                        LogUtils.logi(TAG, "新闻列表 请求失败");
                    }
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new TestEvent(LOAD_ERROR));
            LogUtils.logi(TAG, "新闻列表 请求失败 222 e", e.getMessage());
        }
    }

    /**
     * Rebuilds all slides from the given list. Slider visibility follows the list's size, and
     * beans with no photo or an empty first photo path get no slide.
     */
    private void addHeaderImageToSlider(List<BigNewsBean> bigNewsBeanList) {
        if (mSliderImage != null) {
            mSliderImage.removeAllSliders();
            mSliderImage.startAutoCycle();
            int size = bigNewsBeanList.size();
            // Drawing cache is turned on for the slider on every rebuild.
            mSliderImage.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            mSliderImage.setDrawingCacheEnabled(true);
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // Only the first photo of each bean is used as the slide image.
                    if (bigNewsBeanList.get(i).getPhoto() == null || bigNewsBeanList.get(i).getPhoto().isEmpty()) {
                        continue;
                    }
                    final String path = bigNewsBeanList.get(i).getPhoto().get(0);
                    bigNewsBeanList.get(i).getUrl();
                    if (BaseUtils.isEmptyStr(path)) {
                        continue;
                    }
                    TextSliderView textSlider = new TextSliderView(getActivity());
                    textSlider
                            .image(path)
                        .description(bigNewsBeanList.get(i).getTitle())
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .empty(R.drawable.base_load_big_img)
                        .error(R.drawable.base_load_big_img)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    // Title, url and source are read back from the Bundle attached
                                    // to the slide, not from the bean list, which a later load may
                                    // already have replaced.
                                    String title = slider.getBundle().getString("title");
                                    String url = slider.getBundle().getString("url");
                                    LogUtils.log2i(TAG, "onSliderClick title", title, "url", url);
                                    try {
                                        JSONObject eventObject = new JSONObject();
                                        eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                                        eventObject.put("新闻标题", slider.getBundle().getString("title"));
                                        eventObject.put("新闻频道", tabName);
                                        eventObject.put("新闻来源", slider.getBundle().getString("source_name"));
                                        UserUtils.recordEvent(getActivity(), "点击轮播新闻", eventObject);
                                    } catch (Exception e) {
                                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                                    }

                                    // Routing depends on the host: either news host opens the
                                    // in-app article screen using the id that BaseUtils.getStrEnd
                                    // takes from the URL. Another specific domain goes to
                                    // NewsUtils.openKanTV and returns early, and any other URL
                                    // opens in WebActivity. A URL without a host skips the first
                                    // case.
                                    Uri path = Uri.parse(url);
                                    String host = path.getHost();
                                    LogUtils.logi(TAG, "onSliderClick host = " + host + ", authority = " + path.getAuthority() + ", scheme = " + path.getScheme());
                                    Intent intent;
                                    if (host != null && (host.contains("newsportal.example") || host.contains("newsmirror.example"))) {
                                        intent = new Intent(getActivity(), NewsContentActivity.class);
                                        intent.putExtra("_id", BaseUtils.getStrEnd(url));
                                        intent.putExtra("news_position_flag", "0");
                                    } else if (url.contains("kantv.im")) {
                                        // Returns early because this case opens its own screen and
                                        // builds no Intent.
                                        NewsUtils.openKanTV(getActivity(), url);
                                        return;
                                    } else {
                                        intent = new Intent(getActivity(), WebActivity.class);
                                        intent.putExtra("url", slider.getBundle().getString("url"));
                                        intent.putExtra("title", slider.getBundle().getString("title"));
                                    }
                                    BaseUtils.startActivity(getActivity(), intent);
                                }
                            });
                    //add your extra information
                    textSlider.bundle(new Bundle());
                    // The Bundle is attached just before these puts, so the click handler can read
                    // title, url, source_name and imageUrl.
                    textSlider.getBundle().putString("title", bigNewsBeanList.get(i).getTitle());
                    textSlider.getBundle().putString("url", bigNewsBeanList.get(i).getUrl());
                    textSlider.getBundle().putString("source_name", bigNewsBeanList.get(i).getSource_name());
                    textSlider.getBundle().putString("imageUrl", path);
                    mSliderImage.addSlider(textSlider);
                }
            }
        }
    }

    public String getTabtid() {
        return tabtid;
    }

    public String getParentTabtid() {
        return parentTabtid;
    }

    public String getTabName() {
        return tabName;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    /**
     * 需要设置的 分区信息等
     *
     * @param firstLoad
     * @param tabName
     * @param parentTabtid
     * @param tabtid
     */
    public void setId(boolean firstLoad, String tabName, String parentTabtid, String tabtid) {
        // Must be called before the view is created and before the first request, because tabtid
        // becomes the typeid of every request and also appears in the label.
        this.firstLoad = firstLoad;
        this.tabName = tabName;
        this.parentTabtid = parentTabtid;
        this.tabtid = tabtid;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startAutoCycle in onResume, so slides do not advance while the fragment is
        // paused.
        if (mSliderImage != null) {
            mSliderImage.stopAutoCycle();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 更新天气等
     */
    private void initSmallAd() {
        // Views are looked up again on each call, and the headerView check covers a call made
        // before onCreateView.
        try {
            if (headerView == null) return;
            calendarWeatherRate = headerView.findViewById(R.id.calendar_weather_rate);
            TextView weatherDate = (TextView) calendarWeatherRate.findViewById(R.id.weatherToday);
            weatherIconView = (WeatherIconView) headerView.findViewById(R.id.imageWeatherIcon);

            lowTemp = (TextView) calendarWeatherRate.findViewById(R.id.weatherLowTemp);
            highTemp = (TextView) calendarWeatherRate.findViewById(R.id.weatherHighTemp);

            exchangeRate = (TextView) calendarWeatherRate.findViewById(R.id.exchangeRate);

            RelativeLayout rl_small_ad = (RelativeLayout) headerView.findViewById(R.id.rl_small_ad);
            ImageView iv_small_ad = (ImageView) headerView.findViewById(R.id.iv_small_ad);
            TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);
            TextView tv_exchangeRate = (TextView) headerView.findViewById(R.id.tv_exchangeRate);


            // The panel changes only when a small-ad bean exists and the slider list is non-empty;
            // otherwise both panels keep their previous state.
            if (mNewsSmallAdBean != null && bigNewsBeanList != null && !bigNewsBeanList.isEmpty()) {
                // With no weather code, the header shows the ad panel with title, rate and first
                // photo. A tap opens the ad URL only when that URL is non-empty.
                if (mNewsSmallAdBean.getWeather() == null || BaseUtils.isEmptyStr(mNewsSmallAdBean.getWeather().code)) {
                    rl_small_ad.setVisibility(View.VISIBLE);
                    calendarWeatherRate.setVisibility(View.GONE);
                    tv_title.setText(mNewsSmallAdBean.getTitle());
                    tv_exchangeRate.setText(mNewsSmallAdBean.getRate());
                    if (mNewsSmallAdBean.getPhoto() != null && !mNewsSmallAdBean.getPhoto().isEmpty()) {
                        Glide.with(getActivity())
                                .load(mNewsSmallAdBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .into(iv_small_ad);
                    }
                    rl_small_ad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!BaseUtils.isEmptyStr(mNewsSmallAdBean.getUrl())) {
                                NewsUtils.openGuideNews(getActivity(), mNewsSmallAdBean.getUrl());
                            }
                        }
                    });
                } else {
                    // With a weather code, the header shows the calendar-weather panel instead,
                    // with the rate, today's month and day, an icon and the temperatures.
                    rl_small_ad.setVisibility(View.GONE);
                    calendarWeatherRate.setVisibility(View.VISIBLE);
                    exchangeRate.setText(mNewsSmallAdBean.getRate());
                    // The pattern prints the two-digit month and day followed by their CJK unit
                    // characters, and is formatted in the device's default locale.
                    SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                    weatherDate.setText(format.format(new Date()));
                    try {
                        // A non-numeric code throws here and leaves the icon and temperatures as
                        // they were; the date and rate are already set.
                        int code = Integer.parseInt(mNewsSmallAdBean.getWeather().code);
                        setWeatherIcon(weatherIconView, code);
                        lowTemp.setText(mNewsSmallAdBean.getWeather().low + "°/");
                        highTemp.setText(mNewsSmallAdBean.getWeather().high + "°");
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "initSmallAd e" + e.getMessage());
        }
    }

    private void setWeatherIcon(WeatherIconView weatherIcon, int weatherCode) {
        // Maps the numeric code to an icon. For example, 3, 38 and 47 give a thunderstorm, 7, 35
        // and 40 rain, 14, 42 and 46 snow, 27 cloud, and 29, 30 and 44 partly cloudy. Any other
        // value, such as 0 or 31, gets the last icon.
        if (weatherCode == 3 || weatherCode == 4 || (weatherCode >= 37 && weatherCode <= 39) || weatherCode == 45 || weatherCode == 47) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_thunderstorm));
        } else if ((weatherCode >= 5 && weatherCode <= 12) || weatherCode == 35 || weatherCode == 40) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_rain));
        } else if ((weatherCode >= 13 && weatherCode <= 18) || (weatherCode >= 41 && weatherCode <= 43) || weatherCode == 46) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_snow));
        } else if ((weatherCode >= 26) && (weatherCode <= 28)) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_cloud));
        } else if (weatherCode == 29 || weatherCode == 30 || weatherCode == 44) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_wu_partlycloudy));
        } else {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_day_snow_thunderstorm));
        }
        // Each icon is drawn at size 13 in the main text colour, whichever branch chose it.
        weatherIcon.setIconSize(13);
        weatherIcon.setIconColor(BaseUtils.getTextMainColor(getActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // parentTabtid is stored under "cateid", and onCreateView restores it from that same key.
        outState.putString("tabtid", tabtid);
        outState.putString("cateid", parentTabtid);
    }
}
