/*
 * Shows one news topic tab as a pull-to-refresh list, with a header carousel of big news, a
 * small-ad or weather and exchange-rate panel, and rows of mixed item kinds. okHttpPostRequest
 * gets the page from setListCurState and posts a form request. Its background callback fills
 * bigNewsBeanList, rowsBeanInterfaceList, the partner list and the small ad bean, then posts
 * integer-coded TestEvents. onEventMainThread receives those on the main thread, rebuilds the
 * slider, header panel and adapter, and ends the refresh animation. Tab identity must be set
 * through setId before the view is created, because the request and the analytics both read it.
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
 * A ListFragment whose list is the inner ListView of a PullToRefreshListView. It registers on the
 * default EventBus in onCreate and unregisters in onDestroy, so events posted from the network
 * thread reach it only between those two calls. Events are told apart only by their integer code.
 */
public class NewsTopicFragment extends ListFragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment is not retained. A configuration change therefore builds a fresh instance,
        // and the tab ids come back only through the Bundle written in onSaveInstanceState and
        // read in onCreateView.
        setRetainInstance(false);
    }

    /**
     * Header row inflated in onCreateView and added above the list rows. It holds the slider, the
     * small ad block and the weather panel that initSmallAd fills.
     */
    private View headerView;
    /**
     * Receives the partner list after each successful load, but only when it is not null.
     */
    private TabFragment mTabFragment;
    /**
     * Parsed from the "smallad" object only on loads that start from page one. It keeps its
     * previous value when that object is missing. initSmallAd uses its weather code to choose
     * between the ad block and the weather panel.
     */
    private NewsSmallAdBean mNewsSmallAdBean;
    private TextView exchangeRate;
    private TextView lowTemp;
    private TextView highTemp;
    private WeatherIconView weatherIconView;
    private View calendarWeatherRate;
    private LinearLayout linearLayout;

    /**
     * tabName, firstLoad, parentTabtid and tabtid are all set together through setId.
     */
    private String tabName;
    /**
     * When true, the delayed runnable in onCreateView clears it and shows the refreshing state
     * once. A recreated instance keeps the default false.
     */
    private boolean firstLoad;
    private static final String TAG = "NewsTopicFragment";
    private PullToRefreshListView pullListView;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from the OkHttp callback
     * run on the main thread.
     */
    private Handler handler;
    private HomeNewsAdapter newsAdapter;
    /**
     * When true, the next response is handled like a first-page load, clearing all cached lists.
     * The handler resets it to false after that branch.
     */
    private boolean reLoad = false;
    private String tabtid;
    private String parentTabtid;
    /**
     * The "is_page" value from the last response. Pull-up only sends a request when it is "1". A
     * response without the field sets it to "0".
     */
    private String is_page;
    /**
     * Scroll position captured at the start of each pull-down refresh.
     */
    private int lastposition = 0;
    private int top = 0;

    //合作伙伴显示
    private ArrayList<PartnerBean> mPartnerBeanList = new ArrayList<>();
    /**
     * Switched to false after the first successful response.
     */
    private boolean firstLoadPartner = true;

    private SliderLayout mSliderImage;

    /**
     * Paging cursor. It is taken from the last row when paging forward and reset to "0" when
     * loading from the start.
     */
    private String lasttime = "0";
    private String lastid = "0";
    /**
     * Page number sent in the request. setListCurState increments it when paging forward, and a
     * first-page response resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Code for the event that tells the main thread the carousel data is ready. The literal 1365
     * is used for the event that says the list rows are ready.
     */
    private static final int LOAD_HEADER_SUCCESS = 1302;
    private ImageView m_iv_icon;
    /**
     * True when the current request loads from page one. The response handler then clears old
     * data, rebuilds the carousel, and adds top news, the guide section and the small ad.
     */
    private boolean fromStart = true;
    /**
     * Rows backing the adapter. They are filled on the network thread in onResponse, read on the
     * main thread, and set to null in onDestroy.
     */
    private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();
    private List<BigNewsBean> bigNewsBeanList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logi(TAG, "创建 view onCreateView" + tabtid);
        // Pairs with unregister in onDestroy. The @Subscribe method below is found through this
        // registration.
        EventBus.getDefault().register(this);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logi(TAG, "创建 view onCreateView" + tabtid + " firstLoad" + firstLoad);
        View layout = inflater.inflate(R.layout.fragment_news, container, false);
        pullListView = layout.findViewById(R.id.news_head_list);
        // Mode BOTH enables pull-down refresh and pull-up. Pull-up paging arrives through the
        // OnLoadMoreListener below.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                LogUtils.logi(TAG, "setOnLoadMoreListener" + is_page);
                // Pages only when the last response reported is_page "1"; otherwise pull-up sends
                // nothing.
                if ("1".equals(is_page)) {
                    okHttpPostRequest();
                }
            }
        });
        m_iv_icon = layout.findViewById(R.id.iv_icon);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Saves the first visible position and the first child's offset relative to the
                // list padding. For example, a child at top -40 with paddingTop 10 gives top -50.
                lastposition = (pullListView.getRefreshableView()).getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();
                LogUtils.logi(TAG, "onRefresh CurrentMode", pullListView.getCurrentMode() + "");

                // Analytics errors are logged and ignored, so the refresh request is still sent.
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("是否登录", BaseUtils.isUserLogin(getActivity()) ? "是" : "否");
                    eventObject.put("新闻频道", tabName);
                    UserUtils.recordEvent(getActivity(), "话题列表下拉刷新", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }


                // Refresh uses the same request path. setListCurState picks the page from the
                // view's pull-up and refreshing state at this moment.
                okHttpPostRequest();
            }
        });
        // Runs 200 ms after the view is built. The flag is cleared before setRefreshing, so this
        // automatic refresh happens at most once per instance.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirstLoad()) {
                    firstLoad = false;
                    pullListView.setRefreshing(true);
                }

            }
        }, 200);
        //顶部轮播图
        LogUtils.logi(TAG, "zjoulkjlkjlk");
        // Inflated without a parent because it becomes a ListView header. As a header it scrolls
        // with the rows and takes a position that onListItemClick must skip.
        headerView = inflater.inflate(R.layout.view_header_news_header, null);
        pullListView.getRefreshableView().addHeaderView(headerView);
        // The weather panel stays hidden until initSmallAd finds weather data.
        headerView.findViewById(R.id.calendar_weather_rate).setVisibility(View.GONE);
        mSliderImage = headerView.findViewById(R.id.sliderHead);
        // Slides advance every 3000 ms while auto cycle runs, which is from onResume to onPause.
        mSliderImage.setDuration(3000);
        PagerIndicator pagerIndicator = headerView.findViewById(R.id.custom_slider_image_indicator_head);
        mSliderImage.setCustomIndicator(pagerIndicator);
        // After recreation, restores the ids saved by onSaveInstanceState and fetches at once.
        // firstLoad is false on such an instance, so the delayed auto-refresh above does nothing.
        if (savedInstanceState != null) {
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("tabtid"))) {
                tabtid = savedInstanceState.getString("tabtid");
            }

            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("cateid"))) {
                parentTabtid = savedInstanceState.getString("cateid");
            }

            okHttpPostRequest();
        }
        // The listener is installed only if the icon is visible when the view is built. It hides
        // the icon during touch scroll or fling and fades it back in over 100 ms when scrolling
        // stops.
        if (m_iv_icon.getVisibility() == View.VISIBLE) {
            pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_FLING:
                        case SCROLL_STATE_TOUCH_SCROLL:
                            m_iv_icon.setVisibility(View.GONE);
                            break;
                        case SCROLL_STATE_IDLE:
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator anm1 = ObjectAnimator.ofFloat(m_iv_icon, "alpha", 0f, 1f);
                            animatorSet.playSequentially(anm1);
                            animatorSet.setDuration(100);
                            animatorSet.start();
                            m_iv_icon.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }


        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the divider lines between rows.
        getListView().setDivider(null);
    }

    @Override
    public void onListItemClick(ListView l, final View v, int position, final long id) {
        int gap = 2;// number of header rows before the first list item
        LogUtils.log2i(TAG, "onListItemClick rowsBeanInterfaceList size", rowsBeanInterfaceList.size() + "", "list size", getListView().getCount() + "");

        // Converts a list position to a data index. For example, position 5 gives index 3, while
        // positions 0 and 1 give negative indexes.
        int i = position - gap;
        // Header positions and any position past the loaded data are ignored.
        if (i < 0 || i >= rowsBeanInterfaceList.size()) {
            return;
        }
        RowsBeanInterface itembean = rowsBeanInterfaceList.get(i);
        final String showtype = itembean.getShowtype();
        LogUtils.log3i(TAG, "itembean position", i + "", "showtype", showtype, "_id", itembean.get_id());
        // showtype "1" matches none of the branches below and records no analytics. Every other
        // showtype, including the synthetic "guide" row, logs an open-news event first.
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
        if (showtype.equals("0")) {// 图文新闻
            try {
                // History write errors are swallowed so navigation still happens; for example, a
                // non-numeric _id makes Long.parseLong throw. The thumbnail is the first photo, or
                // an empty string when there is none.
                HistoryDataSource.getInstance(getActivity()).createNewsHistory(Long.parseLong(itembean.get_id()),
                        itembean.getSource_name(), itembean.getTitle(), itembean.getPosttime(), (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
            } catch (Exception e) {

            }
            // Passes i - 1, not i, as the position argument to openHeaadNews.
            NewsUtils.openHeaadNews(getActivity(), itembean.get_id(), "0", tabName, tabtid, i - 1);
        } else if (showtype.equals("13")) {// 话题标题
            try {
                HistoryDataSource.getInstance(getActivity()).createNewsHistory(Long.parseLong(itembean.get_id()),
                        itembean.getSource_name(), itembean.getTitle(), itembean.getPosttime(), (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
            } catch (Exception e) {

            }
            NewsUtils.openTopicNews(getActivity(), itembean.get_id(), "0", tabName, tabtid);
        } else if (showtype.equals("5")) {// 视频
            // Prefers the bean's video_id for the two bean types that have one. It falls back to
            // the row _id when that value is empty.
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
        } else if (showtype.equals("5096") || showtype.equals("5097")) {// AD广告
            try {
                // Ads whose _id is "0" get their URL from the shared APIUtils.adBeanList, filtered
                // to id-zero ads in list order. The index from NewsUtils.idZeroAdsBefore picks one
                // of them. An index outside the filtered list throws into the outer catch, so the
                // click opens nothing.
                if (itembean.get_id().equals("0")) {

                    List<AdBean> adBeanList = new ArrayList<>();
                    for (int i1 = 0; i1 < APIUtils.adBeanList.size(); i1++) {
                        AdBean bean = APIUtils.adBeanList.get(i1);
                        if (bean.get_id().equals("0")) {
                            adBeanList.add(bean);
                        }
                    }
                    int realPostion = NewsUtils.idZeroAdsBefore(rowsBeanInterfaceList, i);
                    NewsUtils.openActive(getActivity(), itembean.get_id(), adBeanList.get(realPostion).getUrl(), itembean.getTitle());
                } else {
                    // For other ads, a TopNewsBean URL on a site host opens the guide news screen
                    // and any other URL goes through openActive. Other bean types open through
                    // openAdNews by id.
                    try {
                        if (itembean instanceof TopNewsBean) {
                            if (isSiteHost(Uri.parse(((TopNewsBean) itembean).getUrl()).getHost())) {
                                NewsUtils.openGuideNews(getActivity(), ((TopNewsBean) itembean).getUrl());
                            } else {
                                NewsUtils.openActive(getActivity(), itembean.get_id(), ((TopNewsBean) itembean).getUrl(), itembean.getTitle());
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

            // The ad-click event is recorded after the open attempt, even when that attempt threw.
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("广告标题", itembean.getTitle());
                UserUtils.recordEvent(getActivity(), "点击新闻列表广告", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts slide cycling on each resume; onPause stops it again.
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
        // Unregistering first stops further event delivery, then both lists are dropped.
        EventBus.getDefault().unregister(this);
        bigNewsBeanList = null;
        rowsBeanInterfaceList = null;
    }

    /**
     * ThreadMode.MAIN delivers on the main thread even though the callback posts from a background
     * thread, so views can be touched here. Any exception during handling is logged and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TestEvent event) {
        LogUtils.logi(TAG, "event.getMsg", "" + event.getMsg());

        try {

            switch (event.getMsg()) {
                case OkHttpUtils.OKHTTP_FAILURE_MSG:
                    // Hiding the footer and ending the refresh keeps the spinner from staying up
                    // after a failure.
                    pullListView.setFooterViewVisibility(View.GONE);
                    pullListView.onRefreshComplete();//下拉刷新时，listview 需要调用此方法恢复
                    Toast.makeText(getActivity(), "网络信号不佳！", Toast.LENGTH_SHORT).show();
                    break;
                case LOAD_HEADER_SUCCESS:
                    // Duplicates are removed through OkHttpUtils.removeRepeat before the slider is
                    // rebuilt.
                    bigNewsBeanList = OkHttpUtils.removeRepeat(bigNewsBeanList);
                    addHeaderImageToSlider(bigNewsBeanList);
                    LogUtils.logi(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", "" + bigNewsBeanList.size());
                    break;
                case 1365: {
                    LogUtils.logi(TAG, "接收到消息");
                    // The header panel is updated before the list, using the small ad bean and big
                    // news parsed by the same response.
                    initSmallAd();

                    LogUtils.logi(TAG, "接收到消息1111");
                    //去除重复
                    rowsBeanInterfaceList = OkHttpUtils.removeRepeat(rowsBeanInterfaceList);
                    LogUtils.logi(TAG, "接收到消息22222");
                    LogUtils.log2i(TAG, "LOAD_SUCCESS...", "", "interfaceRowsBeanList size", rowsBeanInterfaceList.size() + "");
                    pullListView.setFooterViewVisibility(View.GONE);
                    // If the user has scrolled away from the top and an adapter exists, data is
                    // refreshed in place so the scroll position is kept. At the top, a new adapter
                    // is always set.
                    if (pullListView.getRefreshableView().getFirstVisiblePosition() != 0) {
                        if (newsAdapter == null) {
                            newsAdapter = new HomeNewsAdapter(NewsTopicFragment.this.getActivity(), rowsBeanInterfaceList);
                            setListAdapter(newsAdapter);
                        } else {
                            newsAdapter.refreshData(rowsBeanInterfaceList);
                        }
                    } else {

                        newsAdapter = new HomeNewsAdapter(NewsTopicFragment.this.getActivity(), rowsBeanInterfaceList);
                        setListAdapter(newsAdapter);
                    }
                    pullListView.onRefreshComplete();//下拉刷新时，listview 需要调用此方法恢复
                    // Partner list parsed by the same response, or an empty list when "partners"
                    // was missing.
                    if (mTabFragment != null) {
                        mTabFragment.setPartnersLayout(mTabFragment.getPage(), mPartnerBeanList);
                    }
                }
                break;
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "新闻列表 e", e.getMessage());
        }
    }

    /**
     * @param pullList
     * @param list     更新当前列表的状态
     */

    private <T> String setListCurState(PullToRefreshListView pullList, List<T> list) {
        // The default page is "1". With an empty list, fromStart keeps its previous value
        // (initially true) and the cursor is left untouched.
        String page = "1";
        //判断是否为从开始
        if (list.size() > 0) {
            // Pages forward only when the view is neither pulling up nor refreshing. For example,
            // with currentPage 1 and three rows loaded, the cursor comes from the third row,
            // currentPage becomes 2 and "2" is returned.
            if (!pullListView.isPullUp() && !pullList.isRefreshing()) {
                fromStart = false;
                T lastRowsBean = list.get(list.size() - 1);
                if (lastRowsBean instanceof RowsBeanInterface) {
                    lasttime = ((RowsBeanInterface) lastRowsBean).getPosttime();
                    lastid = ((RowsBeanInterface) lastRowsBean).get_id();
                }

                this.currentPage = this.currentPage + 1;
                page = this.currentPage + "";
                LogUtils.logi(TAG, "setListCurState 刷新下 111" + " isRefreshing = " + pullList.isRefreshing());
            } else {
                // Any other state loads from the start: fromStart is true and the cursor is reset.
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                LogUtils.logi(TAG, "setListCurState 刷新上 000" + " isRefreshing = " + pullList.isRefreshing());
                page = "1";
            }
        }
        return page;
    }


    /**
     * okHttp3 POST请求
     */
    private void okHttpPostRequest() {
        try {


            // Runs before the body is built. It also sets fromStart, which the callback reads
            // later to decide between replacing and appending.
            String page = setListCurState(pullListView, rowsBeanInterfaceList);

            if (firstLoadPartner) {
            }
            String latitude = null;
            String longitude = null;
            if (BaseUtils.LOC != null) {
                latitude = BaseUtils.LOC.getLatitude() + "";
                longitude = BaseUtils.LOC.getLongitude() + "";
            }
            // typeid carries the tab id and domain_id the current city tid. The other constant
            // values are sent exactly as written.
            RequestBody body = new FormBody.Builder()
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
            // The default User-Agent header is replaced with the one from
            // OkHttpUtils.getUserAgent.
            Request request = new Request.Builder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", OkHttpUtils.getUserAgent(getActivity()))
                    .url("https://api.sitehost.example/news/rowslist")
                    .post(body)
                    .build();

            LogUtils.log3i(TAG, "okHttpPostRequest url", "http://api.sitehost.example/news/applist/", "当前 tabName", tabName, "tabtid", tabtid);
            Call call = OkHttpUtils.getInstance().newCall(request);
            // Runs asynchronously. OkHttp calls these callbacks on a worker thread, so results
            // reach the views through EventBus events or the handler.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure becomes the same failure event as a parse error, which
                    // ends the refresh on the main thread.
                    EventBus.getDefault().post(new TestEvent(OkHttpUtils.OKHTTP_FAILURE_MSG));
                    LogUtils.logi(TAG, "话题列表 网络问题 请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {

                            firstLoadPartner = false;
                            // The body can be read only once, so it is kept as a string. That
                            // string is parsed for logging and for data, and passed raw to
                            // addListRows.
                            String resultStr = response.body().string();
                            LogUtils.logtolongi(TAG, "话题列表 请求成功 response", new JSONObject(resultStr).toString());
                            JSONObject resultData = new JSONObject(resultStr).getJSONObject("data");
                            try {
                                is_page = resultData.getString("is_page");
                            } catch (Exception e) {
                                is_page = "0";
                            }

                            // On a first-page load or reload, the counter and every cache are
                            // cleared before new data is parsed. This includes the shared ad list
                            // and the adapter's static ad map, so old rows and ads do not carry
                            // over.
                            if (fromStart || reLoad) {
                                currentPage = 1;
                                bigNewsBeanList.clear();
                                rowsBeanInterfaceList.clear();
                                APIUtils.adBeanList.clear();
                                HomeNewsAdapter.googleAdMap.clear();
                                try {
                                    // A missing "bignews" array makes getJSONArray throw. The
                                    // slider is then hidden on the main thread through the
                                    // handler, and rows are still processed.
                                    JSONArray bignewsArray = resultData.getJSONArray("bignews");
                                    if (bignewsArray != null) {
                                        Type typebig = new TypeToken<List<BigNewsBean>>() {
                                        }.getType();
                                        LogUtils.logi(TAG, "顶部大图新闻成功 bignewsArray len", bignewsArray.length()+"");
                                        OkHttpUtils.addListRows(bigNewsBeanList, resultStr, "bignews", fromStart, typebig, TAG, 0);
                                        // LOAD_HEADER_SUCCESS is posted only after bignews was
                                        // parsed.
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
                                JSONArray rowsArray = resultData.getJSONArray("rows");
                                // Tells the list whether loading is finished: true when "rows" is
                                // empty, false otherwise.
                                pullListView.loaded(rowsArray.length() > 0 ? false : true);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "rows e", e.getMessage());
                            }
                            try {
                                // If "partners" or its "list" is missing, the catch clears the old
                                // list so stale partners are not shown.
                                JSONObject partnersJson = resultData.getJSONObject("partners");
                                if (partnersJson != null) {
                                    Type typePar = new TypeToken<ArrayList<PartnerBean>>() {
                                    }.getType();
                                    // Assigns a new list object rather than filling the existing
                                    // one.
                                    mPartnerBeanList = new Gson().fromJson(partnersJson.getJSONArray("list").toString(), typePar);
                                    LogUtils.logi(TAG, "合作伙伴 mPartnerBeanList sie = " + mPartnerBeanList.size());
                                }
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "mPartnersJson e", e.getMessage());
                                mPartnerBeanList.clear();
                            }

                            // Parses "rows" as HomePageListRowsBean entries into the row list,
                            // passing fromStart through to addListRows.
                            OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "rows", fromStart, type, TAG, 0);
                            // Top news, the guide section and the small ad are handled only on
                            // first-page loads, so paging adds plain rows only.
                            if (fromStart) {
                                type = new TypeToken<List<TopNewsBean>>() {
                                }.getType();
                                OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "topnews", true, type, TAG, 0);
                                //添加新闻频道首页版块列表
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
                                        LogUtils.logi(TAG, "新闻频道首页版块列表 guideArray len", guideArray.length()+"");
                                        // Inserted at index 0 after top news was added, so it
                                        // becomes the first row under the headers. It is a
                                        // synthetic bean with showtype and _id both "guide", which
                                        // no branch in onListItemClick opens.
                                        rowsBeanInterfaceList.add(0, bean);
                                    }
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "新闻频道首页版块列表 e", e.getMessage());
                                }

                                //添加新闻频道小图广告
                                try {
                                    JSONObject smalladObject = resultData.getJSONObject("smallad");
                                    if (smalladObject != null) {
                                        Type typeNewsSmallAd = new TypeToken<NewsSmallAdBean>() {
                                        }.getType();
                                        // Only assigned when "smallad" parses; otherwise the bean
                                        // from an earlier load stays.
                                        mNewsSmallAdBean = new Gson().fromJson(smalladObject.toString(), typeNewsSmallAd);
                                        LogUtils.logi(TAG, "新闻频道小图广告 smallad " + smalladObject.toString());
                                    }
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "新闻频道小图广告 e", e.getMessage());
                                }
                            }
                            LogUtils.logi(TAG, "1发送加载成功");
                            // Posted last, so the main-thread handler sees the fully updated lists
                            // and small ad bean.
                            EventBus.getDefault().post(new TestEvent(1365));
                        } catch (Exception e) {
                            // Any parse error in the outer block is reported as a failure, so the
                            // refresh still ends.
                            EventBus.getDefault().post(new TestEvent(OkHttpUtils.OKHTTP_FAILURE_MSG));
                            LogUtils.logi(TAG, "新闻列表 请求失败 e", e.getMessage());
                        }

                    } else {
                        // For a non-success status, the body is closed to release the connection
                        // before the failure is reported.
                        response.close();
                        EventBus.getDefault().post(new TestEvent(OkHttpUtils.OKHTTP_FAILURE_MSG));
                        LogUtils.logi(TAG, "新闻列表 请求失败");
                    }
                }
            });

        } catch (Exception e) {
            // Errors thrown while building or enqueuing the request are reported the same way as
            // network failures.
            EventBus.getDefault().post(new TestEvent(OkHttpUtils.OKHTTP_FAILURE_MSG));
            LogUtils.logi(TAG, "新闻列表 请求失败 222 e", e.getMessage());
        }


    }

    /**
     * 顶部轮播图：大图新闻
     */
    private void addHeaderImageToSlider(List<BigNewsBean> bigNewsBeanList) {
        if (mSliderImage != null) {
            // Old slides are removed first so a refresh does not duplicate them. Cycling restarts
            // for the new set.
            mSliderImage.removeAllSliders();
            mSliderImage.startAutoCycle();
            //创建顶部轮播图
            int size = bigNewsBeanList.size();
            //如果为0，就隐藏顶部轮播图
            mSliderImage.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            // Drawing cache is enabled on the slider whether or not it has items.
            mSliderImage.setDrawingCacheEnabled(true);
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // Beans with no photo list, an empty photo list, or an empty first photo URL
                    // produce no slide.
                    if (bigNewsBeanList.get(i).getPhoto() == null || bigNewsBeanList.get(i).getPhoto().isEmpty()) {
                        continue;
                    }
                    final String imgurl = bigNewsBeanList.get(i).getPhoto().get(0);
                    String eventurl = bigNewsBeanList.get(i).getUrl();
                    if (BaseUtils.isEmptyStr(imgurl)) {
                        continue;
                    }
                    final TextSliderView textSliderView = new TextSliderView(getActivity());
                    textSliderView
                            .image(imgurl)
                            .description(bigNewsBeanList.get(i).getTitle())
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                            .empty(R.drawable.base_load_big_img)
                            .error(R.drawable.base_load_big_img)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {

                                    // Title and URL come from the slide's own bundle, filled
                                    // below, so each listener sees its own slide's values and not
                                    // a shared loop variable.
                                    final String title = slider.getBundle().getString("title");
                                    final String url = slider.getBundle().getString("url");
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

                                    // The host decides the destination. Site hosts open
                                    // NewsContentActivity with _id taken from
                                    // BaseUtils.getStrEnd(url). URLs containing one fixed
                                    // substring go to a dedicated NewsUtils opener and return. All
                                    // others open in WebActivity with the URL and title.
                                    Uri path = Uri.parse(url);
                                    String host = path.getHost();
                                    LogUtils.logi(TAG, "onSliderClick host = " + host + ", authority = " + path.getAuthority() + ", scheme = " + path.getScheme());
                                    Intent intent;
                                    if (isSiteHost(host)) {
                                        intent = new Intent(getActivity(), NewsContentActivity.class);
                                        intent.putExtra("_id", BaseUtils.getStrEnd(url));
                                        intent.putExtra("news_position_flag", "0");
                                    } else {
                                        if (url.contains("kantv.im")){
                                            NewsUtils.openKanTV(getActivity(), url);
                                            return;
                                        }
                                        intent = new Intent(getActivity(), WebActivity.class);
                                        intent.putExtra("url", slider.getBundle().getString("url"));
                                        intent.putExtra("title", slider.getBundle().getString("title"));
                                    }
                                    BaseUtils.startActivity(getActivity(), intent);

                                }
                            });
                    // The bundle is filled after the listener is attached; this is fine because
                    // the listener reads it only at click time.
                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle()
                            .putString("title", bigNewsBeanList.get(i).getTitle());
                    textSliderView.getBundle()
                            .putString("url", bigNewsBeanList.get(i).getUrl());
                    textSliderView.getBundle()
                            .putString("source_name", bigNewsBeanList.get(i).getSource_name());
                    textSliderView.getBundle()
                            .putString("imageUrl", imgurl);
                    mSliderImage.addSlider(textSliderView);
                }
            }
        }
    }

    /**
     * Returns false for a null host. Lower-casing with Locale.ROOT keeps the result independent of
     * the device locale; under a Turkish locale, for example, "I" would lower to a dotless i. A
     * host equal to one of the two listed domains matches, and so does a subdomain ending in a dot
     * plus one of them. A host that only ends with the same letters, with no dot before them, does
     * not match.
     */
    private static boolean isSiteHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(java.util.Locale.ROOT);
        return h.equals("sitehost.example") || h.endsWith(".sitehost.example")
                || h.equals("sitemirror.example") || h.endsWith(".sitemirror.example");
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
     * Must be called before onCreateView, because the delayed auto-refresh, the request body and
     * the analytics all read these values.
     */
    public void setId(boolean firstLoad, String tabName, String parentTabtid, String tabtid) {
        this.firstLoad = firstLoad;
        this.tabName = tabName;
        this.parentTabtid = parentTabtid;
        this.tabtid = tabtid;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSliderImage != null) {
            mSliderImage.stopAutoCycle();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 初始化广告位和天气视图
     * 设置广告图片
     * 设置天气
     * 设置汇率
     */
    private void initSmallAd() {
        try {


            // Returns early when there is no header, no small ad bean, or no big news. The panel
            // then keeps its earlier state, and the weather panel stays hidden on a first load.
            if (headerView == null) {
                return;
            }
            calendarWeatherRate = headerView.findViewById(R.id.calendar_weather_rate);
            TextView weatherDate = calendarWeatherRate.findViewById(R.id.weatherToday);
            weatherIconView = headerView.findViewById(R.id.imageWeatherIcon);
            lowTemp = calendarWeatherRate.findViewById(R.id.weatherLowTemp);
            highTemp = calendarWeatherRate.findViewById(R.id.weatherHighTemp);
            exchangeRate = calendarWeatherRate.findViewById(R.id.exchangeRate);

            RelativeLayout rl_small_ad = headerView.findViewById(R.id.rl_small_ad);
            ImageView iv_small_ad = headerView.findViewById(R.id.iv_small_ad);
            TextView tv_title = headerView.findViewById(R.id.tv_title);
            TextView tv_exchangeRate = headerView.findViewById(R.id.tv_exchangeRate);


            if (mNewsSmallAdBean == null) {
                return;
            }

            if (bigNewsBeanList == null || bigNewsBeanList.isEmpty()) {
                return;
            }


            // A missing weather object or empty code shows the small ad block with its title and
            // rate, and hides the weather panel.
            if (mNewsSmallAdBean.getWeather() == null || BaseUtils.isEmptyStr(mNewsSmallAdBean.getWeather().code)) {
                rl_small_ad.setVisibility(View.VISIBLE);
                calendarWeatherRate.setVisibility(View.GONE);
                tv_title.setText(mNewsSmallAdBean.getTitle());
                tv_exchangeRate.setText(mNewsSmallAdBean.getRate());
                // An empty photo list leaves the image view as it is. Otherwise Glide loads the
                // first photo, with the default image as placeholder and on error.
                if (mNewsSmallAdBean.getPhoto() == null || mNewsSmallAdBean.getPhoto().isEmpty()) {
                } else {
                    Glide.with(getActivity()).load(mNewsSmallAdBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).into(iv_small_ad);
                }
                rl_small_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field at click time, so the bean from the latest load is used
                        // and a blank URL does nothing.
                        if (!BaseUtils.isEmptyStr(mNewsSmallAdBean.getUrl())) {
                            NewsUtils.openGuideNews(getActivity(), mNewsSmallAdBean.getUrl());
                        }
                    }
                });

            } else {
                rl_small_ad.setVisibility(View.GONE);
                calendarWeatherRate.setVisibility(View.VISIBLE);
                exchangeRate.setText(mNewsSmallAdBean.getRate());

                // Uses the device default locale. For example, month 3 day 7 gives "03月07日".
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                weatherDate.setText(sdf.format(new Date()));
            }

        } catch (Exception e) {
            LogUtils.logi(TAG, "initSmallAd e" + e.getMessage());
            // Returns before the weather step when a view lookup or the ad setup threw.
            return;
        }
        int code = 0;
        try {

            // On the ad path the weather is null, so the NullPointerException is caught here and
            // nothing is set. A non-numeric code makes parseInt throw, leaving the icon and
            // temperatures unset. For example, code "12" with low 15 and high 24 gives the rain
            // icon, "15°/" and "24°".
            code = Integer.parseInt(mNewsSmallAdBean.getWeather().code);
            setWeatherIcon(weatherIconView, code);
            lowTemp.setText(mNewsSmallAdBean.getWeather().low + "°/");
            highTemp.setText(mNewsSmallAdBean.getWeather().high + "°");
        } catch (Exception e) {
        }
    }

    // maps the weather condition code to an icon
    private void setWeatherIcon(WeatherIconView weatherIcon, int weatherCode) {

        // Checks run top to bottom and the first match wins. Codes in none of the lists, such as
        // 0, 20 or 32, get the final default icon.
        if (weatherCode == 3 || weatherCode == 4 || weatherCode == 37 || weatherCode == 38 || weatherCode == 39 ||
                weatherCode == 45 || weatherCode == 47) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_thunderstorm));
        } else if ((weatherCode >= 5 && weatherCode <= 12) || weatherCode == 35 || weatherCode == 40) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_rain));
        } else if ((weatherCode >= 13 && weatherCode <= 18) || (weatherCode >= 41 && weatherCode <= 43) ||
                weatherCode == 46) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_snow));
        } else if (weatherCode >= 26 && weatherCode <= 28) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_cloud));
        } else if (weatherCode == 29 || weatherCode == 30 || weatherCode == 44) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_wu_partlycloudy));
        } else {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_day_snow_thunderstorm));
        }
        // The same size 13 and the theme's main text color are applied whichever icon was chosen.
        weatherIcon.setIconSize(13);
        weatherIcon.setIconColor(BaseUtils.getTextMainColor(getActivity()));
    }

    /**
     * 保存当前的fragment状态
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreateView, which then fetches the list again right away.
        outState.putString("tabtid", tabtid);
        outState.putString("cateid", parentTabtid);
    }
}
