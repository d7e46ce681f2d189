/*
 * Shows one news channel as a pull-to-refresh list whose header holds an image slider and either a
 * small ad or a date, weather and rate strip, all filled from one POST request. okHttpHeaderNews
 * builds that request from the paging cursor that setListCurState derives from the current rows.
 * The OkHttp callback posts the parsed JSON to the main thread, where a runnable rebuilds or
 * extends the lists and then calls mHandler directly with LOAD_HEADER_SUCCESS and
 * LOAD_LIST_SUCCESS. mHandler removes duplicates and fills the slider, the header strip and the
 * list adapter. Item and slide clicks read those same lists to open news, videos, ads or web pages
 * and to record analytics events.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.HomeNewsAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.NewsSmallAdBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.fragment.news.TabFragment;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UrlUtils;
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
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻列表
 */
public class NewsListActivity extends SwipeBackActivity implements TabFragment.PullToRefreshDataCallback {
    /**
     * Log tag for every LogUtils call in the activity.
     */
    private static final String TAG = "NewsListActivity";
    /**
     * Set by refreshData. While true, the next parsed response clears and rebuilds the header and
     * list even when fromStart is false. It is reset only inside that rebuild branch.
     */
    private boolean reLoad = false;

    private PullToRefreshListView pullListView;
    /**
     * Sent as the newsType form field. It comes from the intent extra "tabid", can be replaced by
     * the saved "tabtid" value, and can be replaced by the fragment callback setter.
     */
    private String tabtid;
    /**
     * Starts equal to tabtid. It is overridden by the saved "cateid" value when that value is
     * non-empty, or by setParentTabtid.
     */
    private String parentTabtid;  //父栏目id  新闻请求参数 cateid
    private String tabName;
    /**
     * Set in onRefresh to the first visible list position when a pull-down starts.
     */
    private int lastposition = 0;
    /**
     * Pixel offset of the first visible child, measured from the list's top padding. It is 0 when
     * the list has no child yet.
     */
    private int top = 0;

    private View headerView;
    private SliderLayout mSliderImage;
    private WeatherIconView weatherIconView;//天气标志

    private TabFragment mTabFragment;

    //日历
    private View calendarWeatherRate;
    /**
     * These views are looked up in initSmallAd, so they stay null until the first
     * LOAD_LIST_SUCCESS. A weather message that arrives earlier fails inside its own try and
     * changes nothing.
     */
    private TextView      lowTemp, highTemp, exchangeRate;

    /**
     * All four codes share one switch in mHandler, together with OkHttpUtils.OKHTTP_FAILURE_MSG,
     * so they must stay distinct from each other and from that value.
     */
    private static final int GET_WEATHER_SUCCESS = 855;
    private static final int GET_RATE_SUCCESS = 856;
    private static final int LOAD_HEADER_SUCCESS = 1302;
    /**
     * Derived from the header code, so it equals 1303.
     */
    private static final int LOAD_LIST_SUCCESS = LOAD_HEADER_SUCCESS + 1;

    /**
     * Built once, when the activity is constructed, from the city id current at that moment.
     * okHttpWeather compares a request URL with this field to choose the weather parse path.
     */
    private String weatherUrl = UrlUtils.genWeatherConditionUrl(CityEnum.CURRENT_CITY_TID);
    /**
     * okHttpWeather compares a request URL with this field to choose the exchange-rate parse path.
     */
    private String rateUrl = UrlUtils.genExchangeRateUrl();
    private HomeNewsAdapter newsAdapter;
    /**
     * True from the start of okHttpHeaderNews until the success or failure case in mHandler resets
     * it. refreshData starts no refresh while it is true, and every change is copied into
     * LoadingLogoManager.
     */
    private boolean isLoadingNews = false;

    /**
     * The no-argument Handler binds to the thread that constructs the activity, which is the main
     * thread. It handles messages queued from OkHttp threads and also direct handleMessage calls
     * from the posted runnable. Every case first hides the loading logo, and the outer catch logs
     * anything that escapes a case.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                LoadingLogoManager.getInstance().deactivate();
                switch (msg.what) {
                    case GET_WEATHER_SUCCESS: {
                        // The object is the first forecast entry picked out in okHttpWeather.
                        // Reading code, low or high can fail, and that failure is swallowed so the
                        // old icon and texts stay.
                        JSONObject forecastDetail = (JSONObject) msg.obj;
                        try {
                            int code = forecastDetail.getInt("code");
                            setWeatherIcon(weatherIconView, code);
                            // For example, low "12" and high "20" display as "12°/" and "20°".
                            lowTemp.setText(forecastDetail.getString("low") + "°/");
                            highTemp.setText(forecastDetail.getString("high") + "°");
                        } catch (Exception e) {
                        }
                    }
                    break;
                    case GET_RATE_SUCCESS: {
                        String rate = (String) msg.obj;
                        exchangeRate.setText(rate);
                    }
                    break;
                    case LOAD_HEADER_SUCCESS: {  //顶部大图新闻数据请求成功
                        // The field is replaced by the de-duplicated list before any slide is
                        // built, so repeated items get no second slide.
                        bigNewsBeanList = OkHttpUtils.removeRepeat(bigNewsBeanList);
                        addHeaderImageToSlider(bigNewsBeanList);
                        LogUtils.logi(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", bigNewsBeanList.size() + "");
                    }
                    break;
                    case LOAD_LIST_SUCCESS: {  //新闻列表数据请求成功
                        // The flag is cleared first, so a later refreshData can start even if a
                        // step below throws.
                        isLoadingNews = false;
                        LoadingLogoManager.getInstance().setLoadingNews(isLoadingNews);
                        // initSmallAd depends on mNewsSmallAdBean and bigNewsBeanList, which the
                        // response runnable has already set before this message.
                        initSmallAd();
                        // Rows are de-duplicated before the adapter sees them, and click positions
                        // index into this same de-duplicated list.
                        rowsBeanInterfaceList = OkHttpUtils.removeRepeat(rowsBeanInterfaceList);
                        LogUtils.logi(TAG, "首页新闻列表刷新成功 rowsBeanInterfaceList size", rowsBeanInterfaceList.size() + "");
                        pullListView.setFooterViewVisibility(View.GONE);
                        // If the list is scrolled away from the top, for example with first
                        // visible position 5, the existing adapter is refreshed and the scroll
                        // position is kept. At position 0, a new adapter is built and set.
                        if(pullListView.getRefreshableView().getFirstVisiblePosition() != 0){
                            if(newsAdapter == null){
                                newsAdapter = new HomeNewsAdapter(NewsListActivity.this, rowsBeanInterfaceList);
                                pullListView.setAdapter(newsAdapter);
                            }else {
                                newsAdapter.refreshData(rowsBeanInterfaceList);
                            }
                        }else {
                            newsAdapter = new HomeNewsAdapter(NewsListActivity.this, rowsBeanInterfaceList);
                            pullListView.setAdapter(newsAdapter);
                        }
                        // Ends the pull or load-more indicator on both adapter paths.
                        pullListView.onRefreshComplete();
                        LoadingLogoManager.getInstance().deactivate();
                    }
                    break;
                    // On a failed request, the loading state and indicators are reset and a toast
                    // is shown. The lists keep whatever they held before.
                    case OkHttpUtils.OKHTTP_FAILURE_MSG: {
                        isLoadingNews = false;
                        LoadingLogoManager.getInstance().setLoadingNews(isLoadingNews);
                        pullListView.setFooterViewVisibility(View.GONE);
                        pullListView.onRefreshComplete();
                        LoadingLogoManager.getInstance().deactivate();
                        Toast.makeText(NewsListActivity.this, "网络信号不佳！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "首页新闻列表 e", e.getMessage());
            }
        }
    };

    /**
     * This and lastid are the posttime and id of the last loaded row, sent as a paging cursor. The
     * value "0" means loading from the start.
     */
    private String lasttime = "0";
    private String lastid = "0";
    /**
     * Incremented for each load-more. It is reset to 1 by refreshData and by the from-start branch
     * of the response runnable.
     */
    private int currentPage = 1;
    /**
     * Chosen by setListCurState before each request. When true, the response replaces the slider
     * data and the rows and adds top news, the guide section and the small ad.
     */
    private boolean fromStart = true;
    /**
     * Data for the header slider. It is emptied and refilled only in the rebuild branch of the
     * response runnable.
     */
    private List<BigNewsBean> bigNewsBeanList = new ArrayList<>();//顶部大图新闻

    /**
     * Holds the guide section (inserted at index 0), top news and rows, in the order they were
     * added. Item clicks index into this list after subtracting the header offset.
     */
    private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();  //新闻列表
    /**
     * Set only from a rebuild response that has a "smallad" object. Otherwise it keeps its
     * previous value.
     */
    private NewsSmallAdBean mNewsSmallAdBean;
    private ArrayList<PartnerBean> mPartnerBeanList = new ArrayList<PartnerBean>();
    /**
     * When true, showData schedules the first request and then clears the flag.
     */
    private boolean firstLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initPullListView looks up views in it.
        setContentView(R.layout.activity_newslist);
        BaseUtils.initToobarBar(this,R.id.app_toolbar);
        initPullListView(savedInstanceState);
    }

    private boolean firstLoadPartner = true;

    /**
     * Reads the channel from the intent, wires the list listeners and the header view, and
     * schedules the first load. Item clicks are routed by the row's showtype.
     */
    private void initPullListView(Bundle savedInstanceState) {
        LoadingLogoManager.getInstance().activate(this);
        tabtid = getIntent().getStringExtra("tabid");
        tabName = getIntent().getStringExtra("tabname");
        // Without a channel id the method shows a toast and returns, so no listener is set and no
        // request is sent.
        if (BaseUtils.isEmptyStr(tabtid)) {
            Toast.makeText(this, "频道打开失败", Toast.LENGTH_SHORT).show();
            return;
        }
        parentTabtid = tabtid;
        if (BaseUtils.isEmptyStr(tabName)) {
            tabName = "澳洲";
        }
        // Saved values override the intent values only when they are non-empty.
        if (savedInstanceState != null) {
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("tabtid"))) {
                tabtid = savedInstanceState.getString("tabtid");
            }
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("cateid"))) {
                parentTabtid = savedInstanceState.getString("cateid");
            }
        }
        TextView head_title = findViewById(R.id.head_title);
        head_title.setText(tabName);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        firstLoad = true;
        LogUtils.logi(TAG, "创建 view onCreateView");
        LoadingLogoManager.getInstance().activate(this);
        pullListView = findViewById(R.id.pull_listview);
        // Load-more uses the same request as pull-down. setListCurState tells the two apart by the
        // list's state when the request is built.
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                okHttpHeaderNews(mHandler);
            }
        });

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i("newsdev","NewsListActivity onRefresh CurrentMode = " + pullListView.getCurrentMode());
                // The scroll position is captured before the request, while the old rows are still
                // displayed.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();
                // The analytics event records the city, whether the user is logged in, and the
                // channel name. A failure there is only logged, so the refresh still runs.
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("是否登录", BaseUtils.isUserLogin(NewsListActivity.this) ? "是" : "否");
                    eventObject.put("新闻频道", tabName);
                    UserUtils.recordEvent(NewsListActivity.this, "新闻列表下拉刷新", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                // While the list is refreshing, setListCurState resets the cursor to "0" and sets
                // fromStart, so the response rebuilds everything.
                okHttpHeaderNews(mHandler);
            }
        });
        // The header is added before any adapter is set. ListView on older Android versions
        // requires header views to be added first.
        headerView = getLayoutInflater().inflate(R.layout.view_header_news_header,null);
        pullListView.getRefreshableView().addHeaderView(headerView);

        mSliderImage = (SliderLayout)headerView.findViewById(R.id.sliderHead);
        // The slider advances every 3000 ms while auto cycling. onResume starts the cycle and
        // onStop stops it.
        mSliderImage.setDuration(3000);
        mSliderImage.setCustomIndicator((PagerIndicator)headerView.findViewById(R.id.custom_slider_image_indicator_head));

        // Schedules the first request, once, through the firstLoad flag.
        showData();

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted by 2 before indexing rows. For example, position 2
                // maps to row 0 and position 5 maps to row 3. Positions 0 and 1 map below zero and
                // are ignored.
                int gap = 2;

                LogUtils.log2i(TAG, "onListItemClick rowsBeanInterfaceList size", rowsBeanInterfaceList.size() + "", "list size", "");
                int i = position - gap;
                if (i >= 0) {
                    RowsBeanInterface itembean = rowsBeanInterfaceList.get(i);
                    String showtype = itembean.getShowtype();
                    LogUtils.log3i(TAG, "itembean position", i + "", "showtype", showtype, "_id", itembean.get_id());
                    // Clicks on rows with showtype "1" are not recorded here. Every other type
                    // records an "open news" event with the city, channel, title and source.
                    if (!showtype.equals("1")) {  //统计非大图轮播新闻的点击
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            eventObject.put("新闻频道", tabName);
                            eventObject.put("新闻标题", itembean.getTitle());
                            eventObject.put("新闻来源", itembean.getSource_name());
                            eventObject.put("新闻作者", "");
                            UserUtils.recordEvent(NewsListActivity.this, "打开新闻", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                    }

                    // The history write needs a numeric id; a row with no photo is stored with an
                    // empty photo path. Any failure there is swallowed, so the news item still opens.
                    if (showtype.equals("0")) {
                        try {
                            HistoryDataSource.getInstance(NewsListActivity.this).createNewsHistory(Long.parseLong(itembean.get_id()),
                                    itembean.getSource_name(), itembean.getTitle(), itembean.getPosttime(), (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
                        } catch (Exception e) {
                        }
                        // The news opens whether or not the history write above succeeded.
                        NewsUtils.openNews(NewsListActivity.this, itembean.get_id(), "0", tabName, tabtid);
                    } else if (showtype.equals("5")) {
                        // Prefers the video_id of a TopNewsBean or HomePageListRowsBean. It falls
                        // back to the row id when that value is empty or the row is another type.
                        String _id = "";
                        if (itembean instanceof TopNewsBean) {
                            _id = ((TopNewsBean) itembean).getVideo_id();
                        } else if (itembean instanceof HomePageListRowsBean) {
                            _id = ((HomePageListRowsBean) itembean).getVideo_id();
                        }
                        if (BaseUtils.isEmptyStr(_id)) {
                            _id = itembean.get_id();
                        }
                        NewsUtils.openVideoDetail(NewsListActivity.this, _id, "0", tabName);
                    } else if (showtype.equals("5096") || showtype.equals("5097")) {
                        try {
                            // The URL is taken from the id-"0" entries of the shared
                            // APIUtils.adBeanList, in order, at the index that
                            // NewsUtils.idZeroAdsBefore returns for this row. For example, an
                            // index of 1 opens the second such ad. Any exception here is
                            // swallowed, so the click simply opens nothing.
                            if (itembean.get_id().equals("0")) {
                                List<AdBean> adBeanList = new ArrayList<>();
                                for (int j = 0; j < APIUtils.adBeanList.size(); j++) {
                                    AdBean bean = APIUtils.adBeanList.get(j);
                                    if (bean.get_id().equals("0")) {
                                        adBeanList.add(bean);
                                    }
                                }
                                int realPostion = NewsUtils.idZeroAdsBefore(rowsBeanInterfaceList, i);
                                NewsUtils.openActive(NewsListActivity.this, itembean.get_id(), adBeanList.get(realPostion).getUrl(), itembean.getTitle());
                            } else {
                                NewsUtils.openAdNews(NewsListActivity.this, itembean.get_id(), itembean.getTitle(),"0");
                            }
                        } catch (Exception e) {
                        }
                        // The ad-click event is recorded even if opening the ad failed above.
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("广告标题", itembean.getTitle());
                            UserUtils.recordEvent(NewsListActivity.this, "点击新闻列表广告", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto cycling restarts each time the activity returns to the foreground, after onStop
        // stopped it.
        if (mSliderImage != null)
            mSliderImage.startAutoCycle();
    }

    /**
     * Runs the first request 200 ms later, on a new main-thread Handler. firstLoad is cleared
     * before posting, so a second call schedules nothing.
     */
    private void showData() {
        if (firstLoad) {
            firstLoad = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    okHttpHeaderNews(mHandler);
                }
            }, 200);
        }
    }

    @Override
    public void refreshData() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // reLoad is set even when a load is already running. Whichever response is
                    // handled next then rebuilds the lists from scratch.
                    reLoad = true;
                    LogUtils.logi(TAG, "refreshData 从头部数据重新加载 000 isLoadingNews = " + isLoadingNews);
                    if (pullListView != null && !isLoadingNews) {
                        currentPage = 1;
                        LogUtils.logi(TAG, "refreshData 从头部数据重新加载 111");
                        LoadingLogoManager.getInstance().deactivate();
                        pullListView.setRefreshing(true);
                    }
                }
            }, 200);
        } catch (Exception e) {
            LogUtils.logi(TAG, "refreshData e", e.getMessage());
        }
    }

    /**
     * Rebuilds every slide from the list, in order, and restarts the auto cycle. Each slide keeps
     * its title, URL, source and image path in its own bundle. The click reads the bundle, so it
     * does not depend on bigNewsBeanList, which is replaced on each reload.
     */
    private void addHeaderImageToSlider(List<BigNewsBean> bigNewsBeanList) {
        if (mSliderImage == null)
            return;
        mSliderImage.removeAllSliders();
        mSliderImage.startAutoCycle();
        int size = bigNewsBeanList.size();
        // Visibility follows the list size counted before items without photos are skipped.
        mSliderImage.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        mSliderImage.setDrawingCacheEnabled(true);

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String path = "";
                // An item with no photo or an empty first photo path gets no slide, and the
                // later items are still shown.
                if (bigNewsBeanList.get(i).getPhoto() != null && !bigNewsBeanList.get(i).getPhoto().isEmpty()) {
                    path = bigNewsBeanList.get(i).getPhoto().get(0);
                } else {
                    continue;
                }
                String url = bigNewsBeanList.get(i).getUrl();

                if (BaseUtils.isEmptyStr(path)) {
                    continue;
                }

                TextSliderView textSlider = new TextSliderView(this);
                textSlider.image(path).description(bigNewsBeanList.get(i).getTitle())
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .empty(R.drawable.base_load_big_img).error(R.drawable.base_load_big_img)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {

                                // Reads the values stored in this slide's bundle at click time.
                                // The bundle is attached after the listener but before the slide
                                // can be shown.
                                String title = slider.getBundle().getString("title");
                                String url = slider.getBundle().getString("url");
                                LogUtils.log2i(TAG, "onSliderClick title", title, "_id", BaseUtils.getStrEnd(url));

                                // The analytics event records the city, title, channel and source.
                                // A failure there is only logged and does not stop navigation.
                                try {
                                    JSONObject eventObject = new JSONObject();
                                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                                    eventObject.put("新闻标题", slider.getBundle().getString("title"));
                                    eventObject.put("新闻频道", tabName);
                                    eventObject.put("新闻来源", slider.getBundle().getString("source_name"));
                                    UserUtils.recordEvent(NewsListActivity.this, "点击轮播新闻", eventObject);
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                                }
                                // Routing order: a host containing either portal name opens guide
                                // news. Otherwise a URL containing the video-site marker opens
                                // that player. Anything else opens WebActivity with the URL and
                                // title. getHost returns null for a URL with no host, which skips
                                // the first check.
                                String host = Uri.parse(url).getHost();
                                if (host != null && (host.contains("dailyportal.example") ||
                                        host.contains("newsportal.example"))) {
                                    NewsUtils.openGuideNews(NewsListActivity.this, url);
                                } else if (url.contains("kantv.im")) {
                                    NewsUtils.openKanTV(NewsListActivity.this, url);
                                } else {
                                    Intent intent = new Intent(NewsListActivity.this, WebActivity.class);
                                    intent.putExtra("url", slider.getBundle().getString("url"));
                                    intent.putExtra("title", slider.getBundle().getString("title"));
                                    BaseUtils.startActivity(NewsListActivity.this, intent);
                                }
                            }
                        });

                // A fresh bundle per slide keeps each slide's click data separate.
                textSlider.bundle(new Bundle());
                textSlider.getBundle().putString("title", bigNewsBeanList.get(i).getTitle());
                textSlider.getBundle().putString("url", bigNewsBeanList.get(i).getUrl());
                textSlider.getBundle().putString("source_name", bigNewsBeanList.get(i).getSource_name());
                textSlider.getBundle().putString("imageUrl", path);
                mSliderImage.addSlider(textSlider);
            }
        }
    }

    /**
     * Returns the page to request and sets the paging cursor. With a null list view or list, or an
     * empty list, it returns "1" and leaves the state unchanged. On the first load this means
     * fromStart keeps its initial true.
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        String page = "1";
        if (pullList == null || beanList == null) {
            return page;
        }

        if (beanList.size() > 0) {
            // The only caller passes pullListView, so both checks read the same list. When the
            // list is neither pulling up nor refreshing, the request is a load-more. Any other
            // state is a reload from the start.
            if (!pullListView.isPullUp() && !pullList.isRefreshing()) {
                fromStart = false;
                // Example: with currentPage 1 and a last row of posttime T and id "42", this
                // returns "2" and sends lasttime T and lastid "42".
                T tBean = beanList.get(beanList.size() - 1);

                if (tBean instanceof RowsBeanInterface) {
                    lasttime = ((RowsBeanInterface) tBean).getPosttime();
                    lastid = ((RowsBeanInterface) tBean).get_id();
                }
                currentPage++;
                page = currentPage + "";
                LogUtils.logi(TAG, "setListCurState 刷新下 111 isRefreshing = " + pullList.isRefreshing());
            } else {
                // A reload sends cursor "0"/"0" and page "1". currentPage is left as it is here
                // and is reset to 1 when the response is rebuilt.
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                LogUtils.logi(TAG, "setListCurState 刷新上 000 isRefreshing = " + pullList.isRefreshing());
            }
        }
        return page;
    }

    /**
     * Marks a load as running, builds the form from the channel, paging and device fields, and
     * posts it asynchronously. Every failure path ends in OKHTTP_FAILURE_MSG, which clears the
     * loading flag.
     */
    private void okHttpHeaderNews(Handler handler) {
        try {
            isLoadingNews = true;
            LoadingLogoManager.getInstance().setLoadingNews(isLoadingNews);
            // The cursor and fromStart must be settled before the form reads lasttime and lastid.
            String page = setListCurState(pullListView, rowsBeanInterfaceList);
            // Any exception while building the form or the request is caught at the end of the
            // method and sent as a failure message.
            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("newsType", tabtid)
                    .add("cateid", parentTabtid)
                    .add("lasttime", lasttime)
                    .add("lastid", lastid)
                    .add("page", page)
                    .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                    .add("version", APIUtils.APP_VERSION)
                    .add("sbID", BaseUtils.getImei(this))
                    .build();

            LogUtils.log4i(TAG, "newsType", tabtid, "parentTabtid", parentTabtid, "lastid", lastid, "current page", page);
            // Replaces any User-Agent header with the one built by OkHttpUtils.getUserAgent.
            Request request = new Request.Builder().removeHeader("User-Agent").addHeader("User-Agent",OkHttpUtils.getUserAgent(this))
                    .url("https://app.newsapp.example/news/applist/").post(requestBody).build();
            LogUtils.log2i(TAG, "okHttpHeaderNews url", "https://app.newsapp.example/news/applist/","okHttp 当前城市", CityEnum.CURRENT_CITY_TID + "");
            Call call = OkHttpUtils.getInstance().newCall(request);
            // OkHttp runs these callbacks on a background thread, so they reach the UI only
            // through the handler.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Queued, not called directly, because this runs off the main thread.
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "网络问题 请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            // The body can be read only once. The same string is later parsed
                            // again, by key, through OkHttpUtils.addListRows.
                            final String resultStr = response.body().string();
                            LogUtils.logi(TAG, "新闻首页打开成功 response", new JSONObject(resultStr).toString());
                            // A missing "data" object throws here and is reported as a failure
                            // before anything is posted.
                            final JSONObject resultData = new JSONObject(resultStr).getJSONObject("data");
                            // The lists below are read on the main thread (the item clicks, the
                            // handler and the adapters), so they are changed there, and the
                            // messages are sent after the change.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (fromStart || reLoad) {  //头部大图数据第一次加载

                                            // The rebuild also empties the static
                                            // APIUtils.adBeanList and HomeNewsAdapter.googleAdMap,
                                            // which the ad click handler and the adapters read.
                                            currentPage = 1;
                                            bigNewsBeanList.clear();
                                            rowsBeanInterfaceList.clear();
                                            APIUtils.adBeanList.clear();
                                            HomeNewsAdapter.googleAdMap.clear();
                                            try {
                                                JSONArray bignewsArray = resultData.getJSONArray("bignews");
                                                if (bignewsArray != null) {
                                                    Type typebig = new TypeToken<List<BigNewsBean>>() {
                                                    }.getType();
                                                    LogUtils.logi(TAG, "顶部大图新闻成功 bignewsArray len", bignewsArray.length() + "");
                                                    // The slider data is parsed from the full response
                                                    // text under "bignews". It is then handled
                                                    // synchronously, so the slider is built before the
                                                    // rows are parsed.
                                                    OkHttpUtils.addListRows(bigNewsBeanList, resultStr, "bignews", fromStart, typebig, TAG, 0);
                                                    handler.handleMessage(handler.obtainMessage(LOAD_HEADER_SUCCESS));
                                                }
                                            } catch (Exception e) {
                                                // A missing or unparsable "bignews" hides the
                                                // slider. The rows are still loaded.
                                                mSliderImage.setVisibility(View.GONE);
                                                LogUtils.logi(TAG, "顶部大图新闻 bignews 请求失败 e", e.getMessage());
                                            }
                                            // Cleared only after a rebuild has actually run.
                                            reLoad = false;
                                        }

                                        Type type = new TypeToken<List<HomePageListRowsBean>>() {
                                        }.getType();
                                        try {

                                            JSONArray rowsArray = resultData.getJSONArray("rows");
                                            // Passes true when the response has no rows and false
                                            // otherwise. A missing "rows" key leaves the list
                                            // state unchanged.
                                            pullListView.loaded(rowsArray.length() > 0 ? false : true);
                                        } catch (Exception e) {
                                            LogUtils.logi(TAG, "rows e", e.getMessage());
                                        }
                                        OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "rows", fromStart, type, TAG, 0);

                                        if (fromStart) {  //从头加载时添加置顶新闻、版块和小图广告
                                            type = new TypeToken<List<TopNewsBean>>() {
                                            }.getType();
                                            // Top news are parsed under "topnews" and always added
                                            // with the from-start flag set.
                                            OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "topnews", true, type, TAG, 0);

                                            try {
                                                JSONArray guideArray = resultData.getJSONArray("guide");
                                                if (guideArray != null && guideArray.length() > 0) {
                                                    GuideSectionBean bean = new GuideSectionBean();
                                                    Type typeGuide = new TypeToken<List<GuideSectionBean.Data>>() {
                                                    }.getType();
                                                    List<GuideSectionBean.Data> guideBeanList = new Gson().fromJson(guideArray.toString(), typeGuide);
                                                    bean.setGuide(guideBeanList);
                                                    bean.setShowtype("guide");
                                                    bean.set_id("guide");
                                                    LogUtils.logi(TAG, "新闻频道首页版块列表 guideArray len", guideArray.length() + "");
                                                    // The guide section is inserted at index 0, so it is
                                                    // the first row ahead of the top news and the
                                                    // regular rows. Its showtype and id are both
                                                    // "guide", which matches none of the click branches.
                                                    rowsBeanInterfaceList.add(0, bean);
                                                }
                                            } catch (Exception e) {
                                                LogUtils.logi(TAG, "新闻频道首页版块列表 e", e.getMessage());
                                            }

                                            try{
                                                // getJSONObject throws when "smallad" is absent. The
                                                // catch then leaves the previous mNewsSmallAdBean in
                                                // place.
                                                JSONObject smalladObject = resultData.getJSONObject("smallad");
                                                if(smalladObject != null){
                                                    Type typeNewsSmallAd = new TypeToken<NewsSmallAdBean>(){}.getType();
                                                    mNewsSmallAdBean = new Gson().fromJson(smalladObject.toString(), typeNewsSmallAd);
                                                    LogUtils.logi(TAG, "新闻频道小图广告 smallad " + smalladObject.toString());
                                                }
                                            }catch (Exception e){
                                                LogUtils.logi(TAG, "新闻频道小图广告 e", e.getMessage());
                                            }

                                        }
                                        // Called directly, so the adapter is updated in this same
                                        // runnable, after the lists have been changed.
                                        handler.handleMessage(handler.obtainMessage(LOAD_LIST_SUCCESS));
                                    } catch (Exception e) {
                                        // Any exception while rebuilding is handled like a network
                                        // failure: the flags are reset and a toast is shown.
                                        handler.handleMessage(handler.obtainMessage(OkHttpUtils.OKHTTP_FAILURE_MSG));
                                        LogUtils.logi(TAG, "请求失败 e", e.getMessage());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "请求失败 e", e.getMessage());
                        }
                    } else {
                        // Closes the unsuccessful response's body before reporting the failure.
                        response.close();
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "请求失败");
                    }
                }
            });
        } catch (Exception e) {
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "okHttpHeaderNews 请求失败 e", e.getMessage());
        }
    }

    /**
     * Performs a GET and picks the parse path by comparing the URL with weatherUrl or rateUrl. A
     * URL that matches neither sends no message. Every failure is only logged and sends no
     * message, so it never touches isLoadingNews.
     */
    private void okHttpWeather(final Handler handler, final String url) {
        Request request = new Request.Builder().url(url).build();
        LogUtils.logi(TAG, "okHttp okHttpWeather url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "okHttp 网络问题 天气请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        if (url.equals(weatherUrl)) {
                            Message message = new Message();
                            // The message object is the first entry of the forecast array, read
                            // later for code, low and high.
                            message.obj = resultjson.getJSONObject("query").getJSONObject("results")
                                    .getJSONObject("channel").getJSONObject("item").getJSONArray("forecast").get(0);
                            message.what = GET_WEATHER_SUCCESS;
                            handler.sendMessage(message);
                        } else if (url.equals(rateUrl)) {
                            Message message = new Message();
                            // The rate is sent as a string and shown unchanged by
                            // GET_RATE_SUCCESS.
                            String rate = resultjson.getJSONObject("query").getJSONObject("results").getJSONObject("rate").getString("Rate");
                            message.obj = rate;
                            message.what = GET_RATE_SUCCESS;
                            handler.sendMessage(message);
                        }
                        LogUtils.logi(TAG, "天气请求成功", resultjson.toString());
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "天气请求失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "天气请求失败");
                }
            }
        });
    }

    /**
     * 根据天气代码设置天气图标
     */
    private void setWeatherIcon(WeatherIconView weatherIcon, int weatherCode) {
        // Maps code ranges to icons, and the first matching branch wins. For example, 38 gives
        // thunderstorm, 27 gives cloud, and 31 matches no range and gets the final default icon.
        // In the rain test, && binds tighter than ||, so it reads as 5 to 12, or 35, or 40.
        if (weatherCode == 3 || weatherCode == 4 ||
                (weatherCode >= 37 && weatherCode <= 39) || weatherCode == 45 || weatherCode == 47) {
            weatherIcon.setIconResource(DataUtil.getString(getResources(), R.string.wi_thunderstorm));
        } else if (weatherCode >= 5 && weatherCode <= 12 || weatherCode == 35 || weatherCode == 40) {
            weatherIcon.setIconResource(DataUtil.getString(getResources(), R.string.wi_rain));
        } else if ((weatherCode >= 13 && weatherCode <= 18) || (weatherCode >= 41 && weatherCode <= 43) || weatherCode == 46) {
            weatherIcon.setIconResource(DataUtil.getString(getResources(), R.string.wi_snow));
        } else if (weatherCode >= 26 && weatherCode <= 28) {
            weatherIcon.setIconResource(DataUtil.getString(getResources(), R.string.wi_cloud));
        } else if (weatherCode == 29 || weatherCode == 30 || weatherCode == 44) {
            weatherIcon.setIconResource(DataUtil.getString(getResources(), R.string.wi_wu_partlycloudy));
        } else {
            weatherIcon.setIconResource(DataUtil.getString(getResources(), R.string.wi_day_snow_thunderstorm));
        }
        // The size and main text color are applied whichever icon was chosen.
        weatherIcon.setIconSize(13);
        weatherIcon.setIconColor(BaseUtils.getTextMainColor(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSliderImage != null)
            mSliderImage.stopAutoCycle();
    }

    @Override
    public void onDestroy() {
        // The lists are set to null after the base class is destroyed.
        super.onDestroy();
        bigNewsBeanList = null;
        rowsBeanInterfaceList = null;
        if (mHandler != null) {
            // Removes every pending message and runnable on mHandler, including a response
            // runnable not yet run.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public String getTabtid() {
        return tabtid;
    }

    @Override
    public void setTabtid(String tabtid) {
        // The callback setters write the request fields directly, so new ids take effect on the
        // next okHttpHeaderNews call.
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
        // Setting this back to true lets one more showData call schedule a request.
        this.firstLoad = firstLoad;
    }

    @Override
    public void setTabFragment(TabFragment tabFragment) {
        this.mTabFragment = tabFragment;
    }

    public boolean isLoadingNews() {
        return isLoadingNews;
    }

    /**
     * Changes only the field, not the copy held in LoadingLogoManager.
     */
    public void setLoadingNews(boolean loadingNews) {
        isLoadingNews = loadingNews;
    }

    /**
     * Looks up the header strip views on every call, then shows one of two modes. Without a
     * weather code, it shows the small ad with its title, rate and first photo. With one, it shows
     * today's date, the weather and the rate. It does nothing without small-ad data or without
     * slider items, and any exception is only logged.
     */
    private void initSmallAd(){
        try {
            if (headerView == null) return;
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
            // The lookups above run even on this early return, so the weather message handler can
            // find its views.
            if(mNewsSmallAdBean == null || bigNewsBeanList == null || bigNewsBeanList.isEmpty()){
                return;
            }else {
                if(mNewsSmallAdBean.getWeather() == null || BaseUtils.isEmptyStr(mNewsSmallAdBean.getWeather().code)){
                    rl_small_ad.setVisibility(View.VISIBLE);

                    calendarWeatherRate.setVisibility(View.GONE);

                    tv_title.setText(mNewsSmallAdBean.getTitle());
                    tv_exchangeRate.setText(mNewsSmallAdBean.getRate());
                    if(mNewsSmallAdBean.getPhoto() != null && !mNewsSmallAdBean.getPhoto().isEmpty())
                        Glide.with(this).load(mNewsSmallAdBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).into(iv_small_ad);
                    rl_small_ad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads the field at click time, so it uses the latest
                            // small ad. It opens nothing when the URL is empty.
                            if(!BaseUtils.isEmptyStr(mNewsSmallAdBean.getUrl()))
                            NewsUtils.openGuideNews(NewsListActivity.this, mNewsSmallAdBean.getUrl());
                        }
                    });
                }else{
                    rl_small_ad.setVisibility(View.GONE);

                    calendarWeatherRate.setVisibility(View.VISIBLE);

                    exchangeRate.setText(mNewsSmallAdBean.getRate());
                    // Formats today's date with the default locale, for example "03月07日".
                    SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                    weatherDate.setText(format.format(new Date()));
                    try {
                        // A non-numeric weather code throws here and is swallowed. The icon and
                        // temperatures then keep their previous values.
                        int code = Integer.parseInt(mNewsSmallAdBean.getWeather().code);
                        setWeatherIcon(weatherIconView, code);
                        lowTemp.setText(mNewsSmallAdBean.getWeather().low + "°/");
                        highTemp.setText(mNewsSmallAdBean.getWeather().high + "°");
                    }catch (Exception e){

                    }
                }
            }
        }catch (Exception e){
            LogUtils.logi(TAG,"initSmallAd e"+e.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both ids are read back in initPullListView when the activity is recreated. Empty values
        // there are ignored in favour of the intent.
        outState.putString("tabtid",tabtid);
        outState.putString("cateid",parentTabtid);
    }
}
