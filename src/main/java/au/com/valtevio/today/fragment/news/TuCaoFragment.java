/*
 * Shows one news tab as a pull-to-refresh list whose header holds a big-news image slider and
 * either a small ad or a weather and exchange-rate bar, with rows drawn by TuCaoAdapter. Each
 * refresh or load-more gesture calls okHttpPostRequest, where setListCurState first picks the page
 * and whether to start over. The response is applied on mHandler's thread, which then receives
 * LOAD_HEADER_SUCCESS and LOAD_SUCCESS to render, or LOAD_RESULT_FAIL on failure. tabtid must be
 * set through setTabtid, or restored from saved state, before onCreateView, which compares it
 * without a null check. Row clicks map list positions back into rowsBeanInterfaceList and dispatch
 * on showtype.
 */
package au.com.valtevio.today.fragment.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.TucaoPublishActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.adapters.news.HomeNewsAdapter;
import au.com.valtevio.today.adapters.news.TuCaoAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.NewsSmallAdBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TabFragment.PullToRefreshDataCallback so the owning TabFragment can hand in the tab
 * ids, the tab name and itself, and can force a full reload through refreshData.
 */
public class TuCaoFragment extends ListFragment implements TabFragment.PullToRefreshDataCallback{
    private static final String TAG = "TuCaoFragment";
    private View headerView;
    /**
     * Set by refreshData so that the next applied response clears and rebuilds all lists even when
     * setListCurState chose a load-more page; the response runnable resets it to false after
     * clearing.
     */
    private boolean reLoad = false ;
    private PullToRefreshListView pullListView;
    /**
     * Scroll position captured at the start of each pull-to-refresh: the first visible row index
     * and, in top, that row's offset from the list's top padding.
     */
    private int lastposition = 0;
    private int top = 0;
    /**
     * Partners from the latest response, handed to TabFragment.setPartnersLayout on LOAD_SUCCESS;
     * replaced by each parsed list and cleared when the partners section fails to parse.
     */
    private ArrayList<PartnerBean> mPartnerBeanList = new ArrayList<>();
    /**
     * Makes requests send isfirst=1 until the first response with a successful HTTP status; after
     * that isfirst is sent as an empty string.
     */
    private boolean firstLoadPartner = true;
    private WeatherIconView weatherIconView;
    private TextView lowTemp;
    private TextView highTemp;
    private TextView exchangeRate;
    /**
     * What codes for mHandler messages; the three values only need to differ from each other.
     */
    private static final int LOAD_HEADER_SUCCESS = 1302;
    private static final int LOAD_SUCCESS = 1365;
    private static final int LOAD_RESULT_FAIL = 387;
    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the fragment, and every list and view change in this class happens there. An
     * exception in any case is logged and swallowed, so a render that throws partway skips the
     * rest of that case, including onRefreshComplete.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case LOAD_HEADER_SUCCESS:
                        // Deduplicates before rebuilding the slider. This message is queued before
                        // LOAD_SUCCESS by the same response runnable, so the slider is rebuilt
                        // before the list and small-ad area are rendered.
                        bigNewsBeanList = OkHttpUtils.removeRepeat(bigNewsBeanList);
                        addHeaderImageToSlider(bigNewsBeanList);
                        LogUtils.logi(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", ""+bigNewsBeanList.size());
                        break;
                    case LOAD_SUCCESS:
                        // Runs here, after mNewsSmallAdBean and bigNewsBeanList are filled from the
                        // response. It returns early when there is no big news.
                        initSmallAd();
                        /**
                         * 去除重复数据
                         */
                        rowsBeanInterfaceList = OkHttpUtils.removeRepeat(rowsBeanInterfaceList);

                        LogUtils.log2i(TAG, "LOAD_SUCCESS...", "", "interfaceRowsBeanList size", ""+rowsBeanInterfaceList.size());

                        // The load-more footer is hidden here and in LOAD_RESULT_FAIL alike.
                        pullListView.setFooterViewVisibility(View.GONE);

                        // Setting a new adapter resets the ListView's scroll, so when the user is
                        // scrolled away from the top the existing adapter, if any, receives the
                        // rows through refreshData; at the top a fresh adapter is built. In both
                        // paths every row is cast to HomePageListRowsBean and the adapter gets a
                        // new list rather than rowsBeanInterfaceList itself.
                        int firstVisiblePosition = pullListView.getRefreshableView().getFirstVisiblePosition();
                        if (firstVisiblePosition != 0){
                            if (mTuCaoAdapter == null) {
                                List<HomePageListRowsBean> list = new ArrayList<>();
                                for (int i = 0; i < rowsBeanInterfaceList.size(); i++) {
                                    HomePageListRowsBean bean = (HomePageListRowsBean) rowsBeanInterfaceList.get(i);
                                    list.add(bean);
                                }
                                mTuCaoAdapter = new TuCaoAdapter(getActivity(), list, tabtid);
                                setListAdapter(mTuCaoAdapter);
                            }else {
                                List<HomePageListRowsBean> homePageListRows = new ArrayList<>();
                                for (int i = 0; i < rowsBeanInterfaceList.size(); i++){
                                    HomePageListRowsBean bean = (HomePageListRowsBean) rowsBeanInterfaceList.get(i);
                                    homePageListRows.add(bean);
                                }
                                mTuCaoAdapter.refreshData(homePageListRows);
                            }
                        }else {
                            List<HomePageListRowsBean> list = new ArrayList<>();
                            for (int i = 0; i < rowsBeanInterfaceList.size(); i++) {
                                HomePageListRowsBean bean = (HomePageListRowsBean) rowsBeanInterfaceList.get(i);
                                list.add(bean);
                            }
                            mTuCaoAdapter = new TuCaoAdapter(getActivity(), list, tabtid);
                            setListAdapter(mTuCaoAdapter);
                        }

                        // The pull animation ends only after the adapter holds the new rows.
                        pullListView.onRefreshComplete();

                        // Partners arrive with each response; the page index passed along is read
                        // from the tab fragment at render time.
                        if (mTabFragment != null){
                            mTabFragment.setPartnersLayout(mTabFragment.getPage(), mPartnerBeanList);
                        }

                        break;
                    case LOAD_RESULT_FAIL:
                        // Network errors, unsuccessful HTTP statuses and exceptions while building
                        // the request or parsing the response all send this code.
                        pullListView.setFooterViewVisibility(View.GONE);
                        pullListView.onRefreshComplete();

                        Toast.makeText(getActivity(), "网络信号不佳！",Toast.LENGTH_SHORT).show();
                        break;
                }
            }catch (Exception e){
                LogUtils.logi(TAG, "新闻列表 e", e.getMessage());
            }
        }
    };
    private TabFragment mTabFragment;
    private TuCaoAdapter mTuCaoAdapter;
    private ImageView m_iv_icon;
    private NewsSmallAdBean mNewsSmallAdBean;
    private View calendarWeatherRate;
    /**
     * Posttime and id of the last row, taken by setListCurState on a load-more and reset to "0"
     * when it starts over.
     */
    private String lasttime = "0";
    private String lastid = "0";
    /**
     * One-based page counter; setListCurState raises it by one for each load-more, and refreshData
     * and a start-over response reset it to 1.
     */
    private int currentPage = 1;
    /**
     * True when the current request starts from page 1; the response then clears the lists, and
     * topnews, guide and smallad are parsed only in this case.
     */
    private boolean fromStart = true;

    private String is_page; // 为 "1" 时允许上拉加载更多
    /**
     * Rows behind the list in display order after the header entries; onListItemClick indexes it
     * with the list position minus two. Nulled in onDestroy.
     */
    private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();
    private List<BigNewsBean> bigNewsBeanList = new ArrayList<>();
    private String tabName;
    private String tabtid;
    /**
     * Set to true in each onCreateView so that the first time the tab becomes visible, showData
     * triggers one refresh.
     */
    private boolean firstLoad;
    private String parentTabtid;
    private SliderLayout mSliderImage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setRetainInstance(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        firstLoad = true;
        View layout = inflater.inflate(R.layout.fragment_news, container, false);
        pullListView = layout.findViewById(R.id.news_head_list);
        // BOTH enables pull-down refresh and pulling at the end of the list; the load-more
        // listener below requests only when the last response allowed paging.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // is_page is null until the first response arrives and becomes "0" when a response
                // lacks it, so load-more does nothing in either case.
                if ("1".equals(is_page)) {
                  okHttpPostRequest(mHandler);
                }
            }
        });
        m_iv_icon = layout.findViewById(R.id.iv_icon);
        m_iv_icon.setVisibility(View.VISIBLE);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // top is the first child's distance below the list's top padding, or 0 when no
                // child is laid out; for example a child at 40 px with 10 px of padding gives 30.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : v.getTop()- pullListView.getRefreshableView().getPaddingTop();
                LogUtils.logi(TAG, "onRefresh CurrentMode", ""+pullListView.getCurrentMode());

                // A failure while recording the analytics event is logged and does not stop the
                // request below.
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("是否登录", BaseUtils.isUserLogin(getActivity()) ? "是" : "否");
                    eventObject.put("新闻频道", tabName);
                    UserUtils.recordEvent(getActivity(), "新闻列表下拉刷新", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                okHttpPostRequest(mHandler);
            }
        });
        // onListItemClick treats the first two list positions as header entries, and this view is
        // one of them.
        headerView = inflater.inflate(R.layout.view_header_news_header, null);
        pullListView.getRefreshableView().addHeaderView(headerView);
        // The weather and rate bar starts hidden; initSmallAd shows it only when a response
        // carries a weather code.
        headerView.findViewById(R.id.calendar_weather_rate).setVisibility(View.GONE);
        mSliderImage = headerView.findViewById(R.id.sliderHead);
        // 3000 ms between automatic slides.
        mSliderImage.setDuration(3000);
        mSliderImage.setCustomIndicator((PagerIndicator) headerView.findViewById(R.id.custom_slider_image_indicator_head));

        // After a re-creation the tab ids come from onSaveInstanceState and a request is sent
        // right away; firstLoad is still true, so becoming visible also triggers a refresh later.
        if (savedInstanceState != null){
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("tabtid"))){
                tabtid = savedInstanceState.getString("tabtid");
            }
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("cateid"))){
                parentTabtid = savedInstanceState.getString("cateid");
            }

            okHttpPostRequest(mHandler);
        }

        // Only these two tab ids get the floating publish icon; both branches open
        // TucaoPublishActivity with the tab id as classify and differ only in the drawable.
        if (tabtid.equals("1500858237")){
            Drawable drawable= ContextCompat.getDrawable(getActivity(), R.drawable.icon_share_tucao);
            m_iv_icon.setImageDrawable(drawable);
            m_iv_icon.setVisibility(View.VISIBLE);
            m_iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BaseUtils.isUserLogin(getActivity())){
                        Intent publish = new Intent(getActivity(), TucaoPublishActivity.class);
                        publish.putExtra("classify",tabtid);
                        // Below Lollipop the intent carries isanim=false and goes through
                        // BaseUtils.startActivity instead of the plain startActivity call.
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            startActivity(publish);
                        }else{
                            publish.putExtra("isanim",false);
                            BaseUtils.startActivity(getActivity(), publish);
                        }
                    }else{
                        // Without a login the click shows a login prompt dialog instead of the
                        // publish screen.
                        new UserLoginConfirmDialog(getActivity(),R.style.MediaTodayDialog).show();
                    }
                }
            });
        }else if (tabtid.equals("2018")){
            Drawable drawable= ContextCompat.getDrawable(getActivity(), R.drawable.icon_share_food);
            m_iv_icon.setImageDrawable(drawable);
            m_iv_icon.setVisibility(View.VISIBLE);
            m_iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BaseUtils.isUserLogin(getActivity())){
                        Intent publish = new Intent(getActivity(), TucaoPublishActivity.class);
                        publish.putExtra("classify",tabtid);
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            startActivity(publish);
                        }else{
                            publish.putExtra("isanim",false);
                            BaseUtils.startActivity(getActivity(), publish);
                        }
                    }else{
                        new UserLoginConfirmDialog(getActivity(),R.style.MediaTodayDialog).show();
                    }
                }
            });
        }else {
            // Other tabs have no icon, so the check below attaches no scroll listener for them.
            m_iv_icon.setVisibility(View.GONE);
        }

        if (m_iv_icon.getVisibility() == View.VISIBLE){
            // Hides the icon while the list is dragged or flung and fades it back in over 100 ms
            // once scrolling stops.
            pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE: {
                            AnimatorSet animatSet = new AnimatorSet();
                            ObjectAnimator anm1 = ObjectAnimator.ofFloat(m_iv_icon, "alpha", 0, 1);
                            animatSet.playSequentially(anm1);
                            animatSet.setDuration(100);
                            animatSet.start();
                            m_iv_icon.setVisibility(View.VISIBLE);
                            break;
                        }
                        case SCROLL_STATE_TOUCH_SCROLL:
                        case SCROLL_STATE_FLING: {
                            m_iv_icon.setVisibility(View.GONE);
                            break;
                        }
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        LogUtils.log2i(TAG, "onListItemClick rowsBeanInterfaceList size", ""+rowsBeanInterfaceList.size(), "list size", ""+getListView().getCount());

        // Position 2 maps to row 0 and position 5 to row 3; clicks on positions 0 and 1, or on
        // anything past the last row, fail the range check below and do nothing.
        final int gap = 2;//列表头部占用的条目数
        int i = position - gap;

        if (i >= 0 && i < rowsBeanInterfaceList.size()){
            RowsBeanInterface itembean = rowsBeanInterfaceList.get(i);

            // Every row except showtype "1" records an open-news analytics event before dispatch,
            // ad rows included, and ad rows then record their own ad event as well.
            String showtype = itembean.getShowtype();

            LogUtils.log3i(TAG, "itembean position", i+"", "showtype", showtype, "_id", itembean.get_id());

            //点击统计
            if (!showtype.equals("1")){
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

            // Rows with showtype "10" and "0" open the same way: is_user "1" picks
            // TucaoContentActivity and any other value NewsContentActivity, with the tab name
            // extra fixed rather than taken from tabName. A row that is not a HomePageListRowsBean
            // fails the cast, which is caught and logged.
            if (showtype.equals("10")) {//原创集
                try {
                    Intent intent;
                    if (((HomePageListRowsBean) itembean).getIs_user().equals("1")) {
                        intent = new Intent(getActivity(), TucaoContentActivity.class);
                    } else {
                        intent = new Intent(getActivity(), NewsContentActivity.class);
                    }
                    intent.putExtra("_id", rowsBeanInterfaceList.get(i).get_id());
                    intent.putExtra("news_position_flag", "0");
                    intent.putExtra("news_tab_name", "吐槽");
                    intent.putExtra("news_tab_id", tabtid);
                    BaseUtils.startActivity(getActivity(), intent);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "open news e", e.getMessage());
                }
            } else if (showtype.equals("5096") || showtype.equals("5097")) {//广告

                // Ad rows, showtype "5096" or "5097". An _id of "0" makes the URL come from the
                // _id "0" entries of APIUtils.adBeanList; any other _id is opened from the row's
                // own url and then also passed to NewsUtils.openAdNews.
                try {
                    if (itembean.get_id().equals("0")) {
                        List<AdBean> adBeanList = new ArrayList<>();
                        for (int y = 0; y < APIUtils.adBeanList.size(); y++){
                            AdBean bean = APIUtils.adBeanList.get(y);
                            if (bean.get_id().equals("0")){
                                adBeanList.add(bean);
                            }
                        }

                        int num = NewsUtils.idZeroAdsBefore(rowsBeanInterfaceList, i);

                        // adBeanList holds only APIUtils ads whose _id is "0", so the index is the
                        // number of such ad rows before the clicked one.
                        NewsUtils.openActive(getActivity(), itembean.get_id(), adBeanList.get(num).getUrl(),  itembean.getTitle());

                    }else {
                        /**
                         * 广告事件
                         */
                        String weights = null;
                        String adsPhoto = null;
                        try{
                            // A row without photos falls back to an empty ads_photo string instead
                            // of failing the click.
                            adsPhoto = itembean.getPhoto().get(0);
                        }catch (Exception e){
                            LogUtils.logi(TAG , "");
                            adsPhoto = "";
                        }

                        // Only HomePageListRowsBean rows start an activity here; other row types
                        // go straight to openAdNews.
                        if(itembean instanceof HomePageListRowsBean) {

                            HomePageListRowsBean homePageListRows = (HomePageListRowsBean) itembean;

                            Intent intent = new Intent(getActivity(), NewsContentActivity.class);

                            if (itembean.get_id().equals("0")) {
                                if (homePageListRows.getUrl().contains("kantv.im")) {
                                    NewsUtils.openKanTV(getActivity(), homePageListRows.getUrl());
                                    return;
                                }
                                intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("_id", homePageListRows.get_id());
                                intent.putExtra("url", homePageListRows.getUrl());
                                intent.putExtra("title", homePageListRows.getTitle());
                                intent.putExtra("ads_photo", adsPhoto);
                                intent.putExtra("ads_weights", weights);
                            }else {
                                /**
                                 * 指南类型链接
                                 */
                                Uri uri = Uri.parse(homePageListRows.getUrl());
                                // A URL with no host makes getHost return null, so contains throws
                                // into the catch below and the click opens nothing.
                                String host = uri.getHost();
                                // Hosts containing either substring go to the guide screen.
                                // Returning here, or after the second substring check below,
                                // leaves the whole method, so neither openAdNews nor the ad-click
                                // event further down runs for these rows.
                                if (host.contains("today.com") || host.contains("dailynews.example")) {
                                    NewsUtils.openGuideNews(getActivity(), homePageListRows.getUrl());
                                    return;
                                } else {
                                    if (homePageListRows.getUrl().contains("kantv.im")) {
                                        NewsUtils.openKanTV(getActivity(), homePageListRows.getUrl());

                                        return;
                                    }
                                    intent = new Intent(getActivity(), WebActivity.class);
                                    intent.putExtra("_id", homePageListRows.get_id());
                                    intent.putExtra("url", homePageListRows.getUrl());
                                    intent.putExtra("title", homePageListRows.getTitle());
                                    intent.putExtra("ads_photo", adsPhoto);
                                    intent.putExtra("ads_weights", weights);
                                }
                            }

                            // After WebActivity starts, openAdNews below still runs for the same
                            // row.
                            BaseUtils.startActivity(getActivity(), intent);
                        }

                        NewsUtils.openAdNews(getActivity(), itembean.get_id(), itembean.getTitle(), "0");

                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "error msg" + e.getMessage());
                }

                //点击统计
                try {
                    // Recorded for each ad click that did not return early, after the open
                    // attempt, even when that attempt threw.
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("广告标题", itembean.getTitle());
                    UserUtils.recordEvent(getActivity(), "点击新闻列表广告", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
            }else if (showtype.equals("0")) {//正常单图标题
                try {
                    Intent intent;
                    if (((HomePageListRowsBean) itembean).getIs_user().equals("1")) {
                        intent = new Intent(getActivity(), TucaoContentActivity.class);
                    } else {
                        intent = new Intent(getActivity(), NewsContentActivity.class);
                    }
                    intent.putExtra("_id", rowsBeanInterfaceList.get(i).get_id());
                    intent.putExtra("news_position_flag", "0");
                    intent.putExtra("news_tab_name", "吐槽");
                    intent.putExtra("news_tab_id", tabtid);
                    BaseUtils.startActivity(getActivity(), intent);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "open news e", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // start auto cycle
        if (mSliderImage != null){
            // Pairs with stopAutoCycle in onPause so the slider cycles only while the fragment is
            // resumed.
            mSliderImage.startAutoCycle();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible asks for the first load; later visibility changes do nothing because
        // showData checks firstLoad.
        if(isVisibleToUser){
            showData();
        }
    }

    private void showData() {
        // The refresh starts 200 ms after the call, on the calling thread's Looper; firstLoad is
        // cleared before setRefreshing, so several calls within that window refresh only once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstLoad) {
                    firstLoad = false;
                    pullListView.setRefreshing(true);
                }
            }
        }, 200);
    }


    @Override
    public void refreshData(){
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // reLoad makes the coming response clear everything even if setListCurState
                    // picks a load-more page; currentPage is reset below only when the view
                    // exists.
                    reLoad = true;

                    LogUtils.logi(TAG, "refreshData 从头部数据重新加载 000");
                    LoadingLogoManager.getInstance().deactivate();

                    if (pullListView != null){
                        currentPage = 1;

                        LogUtils.logi(TAG, "refreshData 从头部数据重新加载 111");
                        pullListView.setRefreshing(true);
                    }
                }
            }, 200);
        }catch (Exception e){
            LogUtils.logi(TAG, "refreshData e", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the lists, then removes every pending message and posted runnable from mHandler,
        // including a response runnable already queued by okHttpPostRequest, so none of them
        // touches the nulled lists.
        bigNewsBeanList = null;
        rowsBeanInterfaceList = null;
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置上拉刷新、下拉加载的当前状态
     * @param pullList
     * @return 当前加载的第几页数据
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        // Chooses between load-more and start-over. With rows present and the list neither pulling
        // up nor refreshing it is a load-more: fromStart false, lasttime and lastid from the last
        // row, currentPage raised; for example currentPage 1 with 20 rows gives page "2", the next
        // one "3". Pulling up or refreshing means start over with page "1". With no rows the page
        // is "1" and fromStart, lasttime and lastid keep their old values.
        String page = "1";
        if (beanList.size() > 0) {
            if (!pullListView.isPullUp() && !pullList.isRefreshing()) {
                fromStart = false;
                T tBean = beanList.get(beanList.size() - 1);

                if (tBean instanceof RowsBeanInterface) {
                    lasttime = ((RowsBeanInterface) tBean).getPosttime();
                    lastid = ((RowsBeanInterface) tBean).get_id();
                }

                currentPage += 1;
                page = currentPage + "";

                LogUtils.logi(TAG, "setListCurState 刷新下 111 isRefreshing = "+pullList.isRefreshing());
            } else {// 刷新上
                fromStart = true;
                lasttime = "0";
                lastid = "0";

                LogUtils.logi(TAG, "setListCurState 刷新上 000 isRefreshing = "+pullList.isRefreshing());
                page = "1";
            }
        }
        return page;
    }

    /**
     * Builds the form from the tab ids, page, city, app version, device id, location and login
     * token, and posts it asynchronously; each outcome reports back only through the given
     * handler.
     */
    private void okHttpPostRequest(final Handler handler) {
        try {
            String page;
            // Called first so that fromStart and currentPage are set before the response runnable
            // reads fromStart.
            page = setListCurState(pullListView, rowsBeanInterfaceList);

            String isFirst = "";
            if (firstLoadPartner) {
                isFirst = "1";
            }

            String lat = "0";
            String lng = "0";
            // Without a known location, lat and lng are sent as "0".
            if (BaseUtils.LOC != null){
                lat = BaseUtils.LOC.getLatitude() + "";
                lng = BaseUtils.LOC.getLongitude() + "";
            }

            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("newsType", tabtid)
                    .add("cateid", parentTabtid)
                    .add("page", page)
                    .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                    .add("version", APIUtils.APP_VERSION)
                    .add("sbID", BaseUtils.getImei(getActivity()))
                    .add("isfirst", isFirst)
                    .add("lat", lat)
                    .add("lng", lng)
                    .build();

            LogUtils.log4i(TAG, "newsType", tabtid, "parentTabtid", parentTabtid, "lastid", lastid, "current page", page);

            // Replaces the User-Agent header with the value from OkHttpUtils.getUserAgent.
            Request request = new Request.Builder()
                    .removeHeader("User-Agent").addHeader("User-Agent", OkHttpUtils.getUserAgent(getActivity()))
                    .url("https://app.newsfeed.example/news/applist/").post(requestBody)
                    .build();
            LogUtils.log3i(TAG, "okHttpPostRequest url", "https://app.newsfeed.example/news/applist/", "当前 tabName", tabName, "tabtid", tabtid);
            Call call = OkHttpUtils.getInstance().newCall(request);
            // Callbacks run on an OkHttp worker thread. The response is applied on the thread of
            // the handler passed in, which then receives LOAD_* messages.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(LOAD_RESULT_FAIL);
                    LogUtils.logi(TAG, "新闻列表 网络问题 请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            // Cleared on the first successful HTTP status, before the body is
                            // parsed, so later requests send an empty isfirst even if this
                            // response then fails to parse.
                            firstLoadPartner = false;

                            // The body is read and parsed on the OkHttp thread; only the string
                            // and its data object are handed to the handler thread, where the
                            // fields are changed.
                            final String resultStr = response.body().string();
                            LogUtils.logi(TAG, "新闻列表 请求成功 response", new JSONObject(resultStr).toString());
                            // A response without a data object throws here, lands in the catch
                            // below and sends LOAD_RESULT_FAIL.
                            final JSONObject resultData = new JSONObject(resultStr).getJSONObject("data");
                            handler.post(new Runnable() {
                            @Override
                            public void run() {
                            try {

                            try {
                                // A missing is_page becomes "0", which turns load-more off until a
                                // later response sets "1".
                                is_page = resultData.getString("is_page");
                            } catch (Exception e) {
                                is_page = "0";
                            }


                            // Starting over, from setListCurState or refreshData, empties the
                            // slider list, the rows, APIUtils.adBeanList and
                            // HomeNewsAdapter.googleAdMap; the last two are static fields of other
                            // classes, so they are emptied for all code that reads them.
                            if (fromStart || reLoad) {
                                currentPage = 1;

                                /**
                                 * 清空数据
                                 */
                                bigNewsBeanList.clear();
                                rowsBeanInterfaceList.clear();
                                APIUtils.adBeanList.clear();
                                HomeNewsAdapter.googleAdMap.clear();

                                // If bignews is missing or fails to load, the slider is hidden and
                                // the rest of the response is still applied. On success the header
                                // message is queued now and handled after this runnable returns,
                                // before LOAD_SUCCESS.
                                try {
                                    JSONArray bignewsArray = resultData.getJSONArray("bignews");

                                    if (bignewsArray != null) {
                                        Type typebig = new TypeToken<List<BigNewsBean>>() {
                                        }.getType();

                                        LogUtils.logi(TAG, "顶部大图新闻成功 bignewsArray len", bignewsArray.length()+"");

                                        OkHttpUtils.addListRows(bigNewsBeanList, resultStr, "bignews", fromStart, typebig, TAG, 0);
                                        handler.sendEmptyMessage(LOAD_HEADER_SUCCESS);
                                    }
                                } catch (Exception e) {
                                    mSliderImage.setVisibility(View.GONE);
                                    LogUtils.logi(TAG, "顶部大图新闻 bignews 请求失败 e", e.getMessage());
                                }

                                // Cleared only after the lists are emptied, so refreshData forces
                                // a clear for the next applied response only.
                                reLoad = false;

                                /**
                                 * 文章web地址
                                 */
                                try {
                                    LogUtils.logi(TAG, "weburl value" + resultData.getString("weburl"));
                                    // Passes the page's web URL to GoogleAdUtils, or an empty
                                    // string when weburl is absent.
                                    GoogleAdUtils.setContentUrl(resultData.getString("weburl"));
                                } catch (Exception e) {
                                    GoogleAdUtils.setContentUrl("");
                                }
                            }

                            Type type = new TypeToken<List<HomePageListRowsBean>>() {
                            }.getType();

                            /**
                             * 是否还有更多数据
                             */
                            try {
                                JSONArray rowsArray = resultData.getJSONArray("rows");
                                // An empty rows array tells the list that nothing more can be
                                // loaded and a non-empty one that more may follow; a missing array
                                // leaves the list's state unchanged.
                                pullListView.loaded(rowsArray.length() > 0 ? false : true);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "rows e", e.getMessage());
                            }


                            /**
                             * 合作伙伴
                             */
                            try {
                                JSONObject partnersJson = resultData.getJSONObject("partners");
                                if (partnersJson != null) {
                                    Type typePar = new TypeToken<ArrayList<PartnerBean>>() {
                                    }.getType();
                                    // The partners come from partners.list; any failure clears the
                                    // previous list so old partners are not shown again.
                                    mPartnerBeanList = new Gson().fromJson(partnersJson.getJSONArray("list").toString(), typePar);

                                    LogUtils.logi(TAG, "合作伙伴 mPartnerBeanList sie = " + mPartnerBeanList.size());
                                }
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "mPartnersJson e" , e.getMessage());
                                mPartnerBeanList.clear();
                            }


                            OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "rows", fromStart, type, TAG, 0);

                            /**
                             * 首次加载数据
                             */
                            if (fromStart){
                                /**
                                 * 顶部推荐新闻
                                 */
                                type = new TypeToken<List<HomePageListRowsBean>>() {
                                }.getType();

                                // On a fresh load, topnews is read outside its own try, so a
                                // response without it goes to the outer catch and sends
                                // LOAD_RESULT_FAIL. Top news are prepended only when the normal
                                // rows are non-empty, so a first page with no rows shows no top
                                // news.
                                List<HomePageListRowsBean> topNews = new Gson().fromJson(resultData.getJSONArray("topnews").toString(), type);
                                if (topNews != null && !rowsBeanInterfaceList.isEmpty()) {
                                    rowsBeanInterfaceList.addAll(0, topNews);
                                }

                                /**
                                 * 新闻频道首页版块
                                 */
                                try {
                                    // An empty or missing guide array adds no guide entry, and a
                                    // parse failure is only logged.
                                    JSONArray guideArray = resultData.getJSONArray("guide");
                                    if (guideArray != null && guideArray.length()>0){
                                        GuideSectionBean bean = new GuideSectionBean();
                                        Type typeGuide = new TypeToken<List<GuideSectionBean.Data>>() {}.getType();
                                        List<GuideSectionBean.Data> beanList = new Gson().fromJson(guideArray.toString(), typeGuide);
                                        bean.setGuide(beanList);
                                        bean.setShowtype("guide");
                                        bean.set_id("guide");

                                        LogUtils.logi(TAG, "新闻频道首页版块列表 guideArray len", guideArray.length()+"");

                                        // Inserted after topnews, so on a fresh load the guide
                                        // entry is first in the list, ahead of top news and rows;
                                        // its showtype and _id are both "guide".
                                        rowsBeanInterfaceList.add(0, bean);
                                    }
                                }catch (Exception e){
                                    LogUtils.logi(TAG, "新闻频道首页版块列表 e", e.getMessage());
                                }

                                /**
                                 * 新闻频道小图广告
                                 * 标题，图片，汇率，天气
                                 */
                                try {
                                    JSONObject smalladObject = resultData.getJSONObject("smallad");
                                    if (smalladObject != null){
                                        Type typeNewsSmallAd = new TypeToken<NewsSmallAdBean>() {}.getType();
                                        // The small-ad bean is replaced only on fresh loads and
                                        // stays across load-more pages; initSmallAd reads it on
                                        // every LOAD_SUCCESS.
                                        mNewsSmallAdBean = new Gson().fromJson(smalladObject.toString(), typeNewsSmallAd);
                                        LogUtils.logi(TAG, "新闻频道小图广告 smallad " + smalladObject.toString());
                                    }
                                }catch (Exception e){
                                    LogUtils.logi(TAG, "新闻频道小图广告 e", e.getMessage());
                                }
                            }

                            // Sent after all fields are set, so the render sees the finished
                            // lists.
                            handler.sendEmptyMessage(LOAD_SUCCESS);
                            } catch (Exception e) {
                                handler.sendEmptyMessage(LOAD_RESULT_FAIL);
                                LogUtils.logi(TAG, "新闻列表 请求失败 e", e.getMessage());
                            }
                            }
                            });
                        } catch (Exception e) {
                            handler.sendEmptyMessage(LOAD_RESULT_FAIL);
                            LogUtils.logi(TAG, "新闻列表 请求失败 e", e.getMessage());
                        }
                    } else {
                        // An unsuccessful status closes the response without reading the body.
                        response.close();
                        handler.sendEmptyMessage(LOAD_RESULT_FAIL);
                        LogUtils.logi(TAG, "新闻列表 请求失败");
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building or enqueuing the request still reports failure, so the
            // refresh animation is ended.
            handler.sendEmptyMessage(LOAD_RESULT_FAIL);
            LogUtils.logi(TAG, "新闻列表 请求失败 222 e", e.getMessage());
        }
    }

    /**
     * Rebuilds the slider from scratch; each slide carries its title, url, source_name and image
     * path in a Bundle that the click listener reads back.
     */
    private void addHeaderImageToSlider(List<BigNewsBean> bigNewsBeanList) {
        if (mSliderImage != null) {
            mSliderImage.removeAllSliders();
            mSliderImage.startAutoCycle();

            int size = bigNewsBeanList.size();
            // With no entries the slider is hidden; with entries it is shown even if each one is
            // skipped below for lacking a photo.
            mSliderImage.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            mSliderImage.setDrawingCacheEnabled(true);

            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // An entry with no photo or an empty first photo is skipped, and the entries
                    // after it are still shown.
                    if (bigNewsBeanList.get(i).getPhoto() == null || bigNewsBeanList.get(i).getPhoto().isEmpty()) {
                        continue;
                    }

                    String path = bigNewsBeanList.get(i).getPhoto().get(0);
                    bigNewsBeanList.get(i).getUrl();

                    if (BaseUtils.isEmptyStr(path)) {
                        continue;
                    }

                    // A missing or failed image shows the same placeholder drawable.
                    TextSliderView textSlider = new TextSliderView(getActivity());
                    textSlider.image(path)
                            .description(bigNewsBeanList.get(i).getTitle())
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                            .empty(R.drawable.base_load_big_img)
                            .error(R.drawable.base_load_big_img).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    String title = slider.getBundle().getString("title");
                                    String url = slider.getBundle().getString("url");
                                    LogUtils.log2i(TAG, "onSliderClick title", title, "url", url);

                                    /**
                                     * 点击统计
                                     */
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

                                    // The host is null-checked here. Hosts containing either
                                    // substring open NewsContentActivity with an _id taken from
                                    // the URL by BaseUtils.getStrEnd; other URLs open WebActivity
                                    // unless the second substring check hands them to
                                    // NewsUtils.openKanTV.
                                    Uri uri = Uri.parse(url);
                                    String host = uri.getHost();

                                    LogUtils.logi(TAG, "onSliderClick host = " + host + ", authority = " + uri.getAuthority() + ", scheme = " + uri.getScheme());

                                    Intent intent;
                                    if(host != null && (host.contains("today.com") || host.contains("dailynews.example"))){
                                        intent = new Intent(getActivity(), NewsContentActivity.class);
                                        intent.putExtra("_id", BaseUtils.getStrEnd(url));
                                        intent.putExtra("news_position_flag", "0");
                                    }else {
                                        if (url.contains("kantv.im")) {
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

                    // The bundle is attached after the listener is set; that order works because
                    // the listener reads it only when a slide is clicked.
                    textSlider.bundle(new Bundle());

                    textSlider.getBundle().putString("title", bigNewsBeanList.get(i).getTitle());
                    textSlider.getBundle().putString("url", bigNewsBeanList.get(i).getUrl());
                    textSlider.getBundle().putString("source_name", bigNewsBeanList.get(i).getSource_name());
                    textSlider.getBundle().putString("imageUrl", path);

                    mSliderImage.addSlider(textSlider);
                }
            }
        }
    }

    @Override
    public void setTabFragment(TabFragment tabFragment) {
        mTabFragment = tabFragment;
    }

    public String getTabtid() {
        return tabtid;
    }

    @Override
    public void setTabtid(String tabtid) {
        this.tabtid = tabtid;
    }

    public String getParentTabtid() {
        return parentTabtid;
    }

    @Override
    public void setParentTabtid(String parentTabtid) {
        this.parentTabtid = parentTabtid;
    }

    public String getTabName() {
        return tabName;
    }

    @Override
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    @Override
    public void setFirstLoad(boolean firstLoad) {
        // Setting true lets the next visibility change trigger a refresh again through showData.
        this.firstLoad = firstLoad;
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mSliderImage != null){
            mSliderImage.stopAutoCycle();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called on every LOAD_SUCCESS. It looks up the header views, then leaves them unchanged when
     * there is no small-ad bean or no big news. Without a weather code it shows the ad row with
     * title, rate and photo; with one it shows the weather bar with rate, today's date and, in a
     * second step, the icon and temperatures.
     */
    private void initSmallAd() {
        try {
            if (null == headerView) {
                return;
            }
            calendarWeatherRate = headerView.findViewById(R.id.calendar_weather_rate);

            TextView weatherDate = calendarWeatherRate.findViewById(R.id.weatherToday);
            weatherIconView = headerView.findViewById(R.id.imageWeatherIcon);
            lowTemp =  calendarWeatherRate.findViewById(R.id.weatherLowTemp);
            highTemp =  calendarWeatherRate.findViewById(R.id.weatherHighTemp);
            exchangeRate =  calendarWeatherRate.findViewById(R.id.exchangeRate);

            RelativeLayout rl_small_ad = headerView.findViewById(R.id.rl_small_ad);
            ImageView iv_small_ad = headerView.findViewById(R.id.iv_small_ad);
            TextView tv_title = headerView.findViewById(R.id.tv_title);
            TextView tv_exchangeRate = headerView.findViewById(R.id.tv_exchangeRate);

            // The small-ad area also depends on big news: with an empty slider list neither the ad
            // row nor the weather bar changes.
            if (mNewsSmallAdBean == null || bigNewsBeanList == null || bigNewsBeanList.isEmpty()){
                return;
            }

            //天气
            if (mNewsSmallAdBean.getWeather() == null || BaseUtils.isEmptyStr(mNewsSmallAdBean.getWeather().code)){
                //广告位
                rl_small_ad.setVisibility(View.VISIBLE);
                calendarWeatherRate.setVisibility(View.GONE);

                tv_title.setText(mNewsSmallAdBean.getTitle());

                tv_exchangeRate.setText(mNewsSmallAdBean.getRate());
                if (mNewsSmallAdBean.getPhoto() != null && !mNewsSmallAdBean.getPhoto().isEmpty()){
                    Glide.with(getActivity()).load(mNewsSmallAdBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .into(iv_small_ad);
                }

                // The listener reads mNewsSmallAdBean at click time, so a later fresh load changes
                // where it leads; an empty url makes the click do nothing.
                rl_small_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseUtils.isEmptyStr(mNewsSmallAdBean.getUrl())){
                            NewsUtils.openGuideNews(getActivity(), mNewsSmallAdBean.getUrl());
                        }
                    }
                });

                return;
            }else {
                rl_small_ad.setVisibility(View.GONE);
                calendarWeatherRate.setVisibility(View.VISIBLE);
            }

            exchangeRate.setText(mNewsSmallAdBean.getRate());

            // Today's date from the device clock as two-digit month and day, for example 03月07日.
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            weatherDate.setText(format.format(new Date()));

        }catch (Exception e){
            LogUtils.logi(TAG, "initSmallAd e" + e.getMessage());
            return;
        }

        // Reached only when the first block ran to its end, which means a weather code is present.
        // A non-numeric code throws in parseInt and is ignored silently, leaving the icon and
        // temperatures as they were.
        try{
            int code = Integer.parseInt(mNewsSmallAdBean.getWeather().code);
            setWeatherIcon(weatherIconView, code);

            // For low 12 and high 20 the texts are "12°/" and "20°", read side by side as a range.
            lowTemp.setText(mNewsSmallAdBean.getWeather().low+"°/");
            highTemp.setText(mNewsSmallAdBean.getWeather().high+"°");
        }catch(Exception tt){
        }

    }

    /**
     * Maps numeric weather codes to one of six icons by fixed ranges; for example 11 falls in 5 to
     * 12 and shows rain, 28 shows cloud, and a code such as 32 that no range covers shows the
     * default icon. Each icon is drawn at size 13 in the theme's main text color.
     */
    private void setWeatherIcon(WeatherIconView weatherIcon,int actualId){
        // The groups are checked in order and share no code, so each code matches at most one
        // group before the default.
        if(actualId == 3 || actualId == 4 || (actualId >= 37 && actualId <= 39) || actualId == 45 || actualId == 47){
            //thunder
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_thunderstorm));
        }else if(actualId >= 5 && actualId <= 12 || actualId == 35 || actualId == 40){
            //rain
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources() , R.string.wi_rain));
        }else if((actualId >= 13 && actualId <= 18) || (actualId >= 41 && actualId <= 43) || actualId == 46){
            //snow
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources() , R.string.wi_snow));
        }else if(actualId >= 26 && actualId <= 28){
            //cloud
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources() , R.string.wi_cloud));
        }else if(actualId == 29 || actualId == 30 || actualId == 44){
            //partly cloudy
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources() , R.string.wi_wu_partlycloudy));
        }else {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources() , R.string.wi_day_snow_thunderstorm));
        }

        weatherIcon.setIconSize(13);
        weatherIcon.setIconColor(BaseUtils.getTextMainColor(getActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the keys onCreateView reads back; parentTabtid uses the key cateid, the same
        // name it is sent under in the request form.
        outState.putString("tabtid", tabtid);
        outState.putString("cateid", parentTabtid);
    }
}
