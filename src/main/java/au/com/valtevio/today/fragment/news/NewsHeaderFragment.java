/*
 * A pull-to-refresh news list for one channel, with a header that holds an image slider, a strip
 * showing either a small ad or the date, weather and rate, and an invite badge. okHttpHeaderNews
 * posts the channel form on an OkHttp background thread and fills the shared lists bigNewsBeanList
 * and rowsBeanInterfaceList. It then sends a message id to mHandler, which rebuilds the slider,
 * header strip and list adapter on the main thread. setListCurState must run before each request,
 * because it decides from the list's pull state whether to reload page 1 (fromStart true, lists
 * cleared) or append the next page. isLoadingNews and isLoading stop requests from overlapping.
 */
package au.com.valtevio.today.fragment.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.adapters.news.HomeNewsAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.NewsSmallAdBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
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
import au.com.valtevio.today.utils.UrlUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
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
 * Implements the tab callback so the parent tab can push the channel ids, name and first-load flag
 * and can ask for a reload through refreshData.
 */
public class NewsHeaderFragment extends ListFragment implements TabFragment.PullToRefreshDataCallback {
    private SliderLayout mSliderImage;
    private static final String TAG = "NewsHeaderFragment";
    /**
     * Set by refreshData. It makes the next response clear and rebuild the lists as if it were
     * page 1, even when fromStart is false, and the response handler sets it back to false after
     * clearing.
     */
    private boolean reLoad = false;
    /**
     * Index of the first visible row, captured at the start of each pull-down refresh.
     */
    private int lastposition = 0;
    /**
     * Pixel offset of the first visible child below the list's top padding, captured together with
     * lastposition.
     */
    private int top = 0;
    /**
     * Built once in the constructor. okHttpWeather compares its url argument to this and to
     * rateUrl with equals to choose which JSON shape to read.
     */
    private String weatherUrl;
    private String rateUrl;
    private PullToRefreshListView pullListView;

    private WeatherIconView weatherIconView;
    private TextView lowTemp;
    private TextView highTemp;
    private TextView exchangeRate;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instance is not retained across configuration changes, so the channel ids must come
        // back through onSaveInstanceState and the restore code in onCreateView.
        setRetainInstance(false);
    }

    public NewsHeaderFragment() {
        weatherUrl = UrlUtils.genWeatherConditionUrl(CityEnum.CURRENT_CITY_TID);
        rateUrl = UrlUtils.genExchangeRateUrl();
    }

    /**
     * True from the moment a list request starts until the handler processes its success or
     * failure message; refreshData does nothing while it is true.
     */
    private boolean isLoadingNews = false;
    /**
     * Load-more sets this to false before it requests, and every callback path sets it back to
     * true, so only one load-more request runs at a time.
     */
    private boolean isLoading = true;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    // Failure path: clears the loading flags, hides the load-more footer, ends the
                    // refresh spinner, hides the loading logo and shows a short toast.
                    case OkHttpUtils.OKHTTP_FAILURE_MSG:
                        isLoadingNews = false;
                        LoadingLogoManager.getInstance().setLoadingNews(isLoadingNews);
                        pullListView.setFooterViewVisibility(View.GONE);
                        pullListView.onRefreshComplete();
                        LoadingLogoManager.getInstance().deactivate();
                        Toast.makeText(getActivity(), "网络信号不佳！", Toast.LENGTH_SHORT).show();
                        break;
                    case LOAD_LIST_SUCCESS:
                        isLoadingNews = false;
                        LoadingLogoManager.getInstance().setLoadingNews(isLoadingNews);
                        ((MainActivity) getActivity()).initMainOkhttpData();
                        // Runs after the response callback has stored mNewsSmallAdBean and the
                        // big-news list, which initSmallAd reads.
                        initSmallAd();
                        //去重
                        rowsBeanInterfaceList = OkHttpUtils.removeRepeat(rowsBeanInterfaceList);
                        LogUtils.logi(TAG, "首页新闻列表刷新成功 rowsBeanInterfaceList size", rowsBeanInterfaceList.size() + "");
                        pullListView.setFooterViewVisibility(View.GONE);

                        // Only page-1 loads rebuild the slider and the ad list; load-more pages
                        // leave the header as it is.
                        if (fromStart) {
                            bigNewsBeanList = OkHttpUtils.removeRepeat(bigNewsBeanList);
                            addHeaderImageToSlider(bigNewsBeanList);
                            LogUtils.logi(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", bigNewsBeanList.size() + "");
                            try {
                                // The ad list is looked up in the activity, not in this fragment's
                                // layout. If the view is absent, the failure is caught here and
                                // the news list still updates.
                                PullToRefreshListView pull_ads = (PullToRefreshListView) getActivity().findViewById(R.id.pull_ads);
                                GoogleAdUtils.GoogleAdsAdapter adapter=new GoogleAdUtils.GoogleAdsAdapter(getActivity());
                                pull_ads.setAdapter(adapter);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "pull_ads error msg " + e.getMessage());
                            }
                        }

                        // When the user has scrolled down, the existing adapter keeps its place
                        // and only swaps data. When the first visible position is 0, as after a
                        // pull-down, a fresh adapter is set. For example, first visible 5 leads to
                        // refreshData, and first visible 0 leads to a new HomeNewsAdapter.
                        if (pullListView.getRefreshableView().getFirstVisiblePosition() != 0) {
                            if (newsAdapter == null) {
                                newsAdapter = new HomeNewsAdapter(getActivity(), rowsBeanInterfaceList);
                                setListAdapter(newsAdapter);
                            } else {
                                newsAdapter.refreshData(rowsBeanInterfaceList);
                            }

                        } else {
                            newsAdapter = new HomeNewsAdapter(getActivity(), rowsBeanInterfaceList);
                            setListAdapter(newsAdapter);

                        }
                        pullListView.onRefreshComplete();
                        LoadingLogoManager.getInstance().deactivate();
                        break;
                    case GET_WEATHER_SUCCESS:
                        // msg.obj is the first forecast entry sent by okHttpWeather. A missing key
                        // is swallowed by the inner catch, which leaves the previous icon and
                        // temperatures in place.
                        JSONObject forecastDetail = (JSONObject) msg.obj;
                        try {
                            int code = forecastDetail.getInt("code");
                            setWeatherIcon(weatherIconView, code);
                            lowTemp.setText(forecastDetail.getString("low") + "°/");
                            highTemp.setText(forecastDetail.getString("high") + "°");
                        } catch (Exception e) {

                        }
                        break;
                    case GET_RATE_SUCCESS:
                        // The rate string read by okHttpWeather from the rate response.
                        String rate = (String) msg.obj;
                        exchangeRate.setText(rate);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                LogUtils.logi(TAG, "首页新闻列表 e", e.getMessage());
            }
        }
    };
    // 刷新下一页
    private int currentPage = 1;
    /**
     * Message ids for mHandler; their values only need to differ from each other and from the
     * other ids the handler switches on.
     */
    private static final int GET_WEATHER_SUCCESS = 0x357;
    private static final int GET_RATE_SUCCESS = 0x358;
    /**
     * Set by the parent tab through setTabFragment.
     */
    private TabFragment mTabFragment;

    private HomeNewsAdapter newsAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logi(TAG, "创建 onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set on every view creation so that showData schedules the first request for this new
        // view.
        firstLoad = true;
        LogUtils.logi(TAG, "创建 view onCreateView");
        // The loading logo stays up until the handler deactivates it on success or failure.
        LoadingLogoManager.getInstance().activate(getActivity());
        View layout = inflater.inflate(R.layout.fragment_news_header, container, false);
        pullListView = (PullToRefreshListView) layout.findViewById(R.id.news_head_list);
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // is_page comes from the last response, where "1" means more pages exist. Before
                // any response it is null and equals returns false, so load-more does nothing
                // until the first page has arrived.
                if ("1".equals(is_page) && isLoading) {
                    isLoading = false;
                    okHttpHeaderNews(mHandler);
                }

            }
        });
        m_rl_guide = (RelativeLayout) layout.findViewById(R.id.rl_guide);
        m_iv_invite = (ImageView) layout.findViewById(R.id.iv_invite);
        m_iv_close = (ImageView) layout.findViewById(R.id.iv_close);
        //下拉刷新
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i("newsdebug", "NewsHeaderFragment onRefresh CurrentMode = " + pullListView.getCurrentMode());
                // Records the scroll position before the reload replaces the rows.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                // getChildAt(0) is null when the list has no visible children, and the offset then
                // falls back to 0.
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();


                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("是否登录", BaseUtils.isUserLogin(getActivity()) ? "是" : "否");
                    eventObject.put("新闻频道", tabName);
                    UserUtils.recordEvent(getActivity(), "新闻列表下拉刷新", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }

                // The list is refreshing at this point, so setListCurState sends page "1" and
                // marks the response as fromStart.
                okHttpHeaderNews(mHandler);
            }
        });

        // 页头广告轮播图
        headerView = inflater.inflate(R.layout.view_header_news_header, null);
        // Rows now sit after header views in the ListView, which is why onListItemClick subtracts
        // 2 from the clicked position.
        pullListView.getRefreshableView().addHeaderView(headerView);

        mSliderImage = (SliderLayout) headerView.findViewById(R.id.sliderHead);

        // The slider moves to the next image every 3000 ms while auto cycling runs between
        // onResume and onStop.
        mSliderImage.setDuration(3000);
        mSliderImage.setCustomIndicator((PagerIndicator) headerView.findViewById(R.id.custom_slider_image_indicator_head));

        // On recreation the saved channel ids replace any set by the parent tab, but only when the
        // saved strings are not empty.
        if (savedInstanceState != null) {
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("tabtid"))) {
                tabtid = savedInstanceState.getString("tabtid");
            }
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("cateid"))) {
                parentTabtid = savedInstanceState.getString("cateid");
            }
        }

        //调用接口的数据更新
        showData();

        // The invite badge stays hidden unless the stored config below provides an invite_img
        // value.
        m_rl_guide.setVisibility(View.GONE);
        try {
            // Reads the JSON config stored in shared preferences under CHECK_PORT. If nothing is
            // stored, or invite_img is missing, an exception goes to the outer catch, the badge
            // stays hidden and the invite_url step is skipped.
            final JSONObject getIpJson = new JSONObject(getActivity().getSharedPreferences(APIUtils.CHECK_PORT, Context.MODE_PRIVATE).getString(APIUtils.CHECK_PORT, ""));
            if (getIpJson != null) {
                if (!BaseUtils.isEmptyStr(getIpJson.getString("invite_img"))) {
                    m_rl_guide.setVisibility(View.VISIBLE);
                    m_iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("位置", "首页");
                                UserUtils.recordEvent(getActivity(), "关闭好友邀请浮标", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                            }
                            m_rl_guide.setVisibility(View.GONE);
                        }
                    });
                    // The bitmap is loaded into a SimpleTarget and set on the invite image by
                    // hand. If loading fails, Glide delivers the bundled fallback drawable, and
                    // every fetched form is kept in the disk cache.
                    Glide.with(this)
                            .load(getIpJson.getString("invite_img"))
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_guide_invite)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                    m_iv_invite.setImageBitmap(bitmap);

                                }
                            });
                }

                // Without invite_url, tapping the badge does nothing, but its close button still
                // hides it.
                if (!BaseUtils.isEmptyStr(getIpJson.getString("invite_url"))) {
                    m_rl_guide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("位置", "首页");
                                UserUtils.recordEvent(getActivity(), "打开邀请好友页面", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                            }
                            try {
                                NewsUtils.openGuideNews(getActivity(), getIpJson.getString("invite_url"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "获取邀请广告异常");
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Run in onViewCreated because the list view does not exist before onCreateView returns.
        getListView().setDivider(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        LogUtils.log2i(TAG, "onListItemClick rowsBeanInterfaceList size", rowsBeanInterfaceList.size() + "", "list size", getListView().getCount() + "");
        // Converts the ListView position into an index in rowsBeanInterfaceList by skipping the
        // two rows in front of the data. A click on a header gives a negative index and is
        // ignored.
        position = position - 2;
        if (position >= 0) {

            RowsBeanInterface itembean = rowsBeanInterfaceList.get(position);
            String showtype = itembean.getShowtype();
            LogUtils.log3i(TAG, "itembean position", position + "", "showtype", showtype, "_id", itembean.get_id());
            // Rows with showtype "1" open with no "open news" event recorded; all other types
            // record one before they are routed.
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
            // For articles, writing history is best effort. A non-numeric id throws and is
            // ignored, and the article still opens; a row with no photo is stored with "".
            if (showtype.equals("0")) {
                try {
                    HistoryDataSource.getInstance(getActivity()).createNewsHistory(Long.parseLong(itembean.get_id()), itembean.getSource_name(), itembean.getTitle(), itembean.getPosttime(), (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
                } catch (Exception e) {

                }
                // Articles are routed by bean type. TopNewsBean opens as a head article, and
                // HomePageListRowsBean opens as a topic when doctype is "8" and as a head article
                // otherwise. Other bean types, such as the guide section, open nothing here.
                if (itembean instanceof TopNewsBean) {
                    NewsUtils.openHeaadNews(getActivity(), itembean.get_id(), "0", tabName, tabtid, position);
                } else if (itembean instanceof HomePageListRowsBean) {
                    HomePageListRowsBean homePageListRowsBean = (HomePageListRowsBean) itembean;
                    if (homePageListRowsBean.getDoctype().equals("8")) {
                        NewsUtils.openTopicNews(getActivity(), itembean.get_id(), "0", tabName, tabtid);
                    } else {
                        NewsUtils.openHeaadNews(getActivity(), itembean.get_id(), "0", tabName, tabtid, position);
                    }
                }
            } else if (showtype.equals("5")) {
                // Video rows prefer the bean's video id and fall back to the row id when that is
                // empty.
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
            } else if (showtype.equals("5096") || showtype.equals("5097")) {
                try {
                    if (itembean.get_id().equals("0")) {
                        // For ads with _id "0", the URL comes from the shared ad list filtered to
                        // _id "0". It is indexed by the number of _id "0" ad rows before the
                        // clicked row.
                        List<AdBean> adBeanList = new ArrayList<AdBean>();
                        for (int k = 0; k < APIUtils.adBeanList.size(); k++) {
                            AdBean bean = APIUtils.adBeanList.get(k);
                            if (bean.get_id().equals("0")) {
                                adBeanList.add(bean);
                            }
                        }
                        // Example: with rows [ad id "0", news, ad id "0" (clicked)], one id-"0" ad
                        // comes before the click, so the second filtered AdBean is used. If the
                        // filtered list is too short, get throws and the empty catch below drops
                        // the click.
                        int realPostion = NewsUtils.idZeroAdsBefore(rowsBeanInterfaceList, position);
                        NewsUtils.openActive(getActivity(), itembean.get_id(), adBeanList.get(realPostion).getUrl(), itembean.getTitle());
                    } else {
                        // Ads with their own id open the bean's URL. URLs whose host contains
                        // either of the two guide host strings open in the guide view, and other
                        // URLs open as an active page. If the URL has no host, getHost returns
                        // null, the contains call throws, the catch logs it and nothing opens.
                        try {
                            if (itembean instanceof TopNewsBean) {
                                if (Uri.parse(((TopNewsBean) itembean).getUrl()).getHost().contains("dailynews.example") || Uri.parse(((TopNewsBean) itembean).getUrl()).getHost().contains("ausnews.example")) {
                                    NewsUtils.openGuideNews(getActivity(), ((TopNewsBean) itembean).getUrl());
                                } else {
                                    NewsUtils.openActive(getActivity(), itembean.get_id(), ((TopNewsBean) itembean).getUrl(), itembean.getTitle());
                                }
                            }
                            if (itembean instanceof HomePageListRowsBean) {
                                if (Uri.parse(((HomePageListRowsBean) itembean).getUrl()).getHost().contains("dailynews.example") || Uri.parse(((HomePageListRowsBean) itembean).getUrl()).getHost().contains("ausnews.example")) {
                                    NewsUtils.openGuideNews(getActivity(), ((HomePageListRowsBean) itembean).getUrl());
                                } else {
                                    NewsUtils.openActive(getActivity(), itembean.get_id(), ((HomePageListRowsBean) itembean).getUrl(), itembean.getTitle());
                                }
                            }

                        } catch (Exception e) {
                            LogUtils.logi(TAG, "error" + e.getMessage());
                        }
                    }
                } catch (Exception e) {

                }
                // The ad-click event is recorded even when opening the ad failed above.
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
        if (mSliderImage != null) {
            // Paired with stopAutoCycle in onStop, so the slider only advances while the fragment
            // is started.
            mSliderImage.startAutoCycle();
        }
    }

    /**
     * 设置当前是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only passes the flag to the base class; visibility changes start no load here.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * A one-shot first load. firstLoad is cleared at once, so calling it again before the next
     * onCreateView does nothing. The request runs 200 ms later through a Handler created on the
     * calling main thread.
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
                    reLoad = true;
                    LogUtils.logi(TAG, "refreshData 从头部数据重新加载 000" + " isLoadingNews = " + NewsHeaderFragment.this.isLoadingNews);
                    if (pullListView != null && !isLoadingNews) {
                        currentPage = 1;
                        LogUtils.logi(TAG, "refreshData 从头部数据重新加载 111");
                        LoadingLogoManager.getInstance().deactivate();
                        pullListView.setRefreshing(true);
                    }
                }
            }, 200);

        } catch (Exception e1) {
            LogUtils.logi(TAG, "refreshData e", e1.getMessage());
        }
    }

    /**
     * 添加轮播图
     *
     * @param bigNewsBeanList 轮播图组
     */
    private void addHeaderImageToSlider(List<BigNewsBean> bigNewsBeanList) {
        // Does nothing before the view exists. Each call drops all old slides and rebuilds them
        // from the list, and the slider is hidden when the list is empty.
        if (mSliderImage != null) {
            mSliderImage.removeAllSliders();
            mSliderImage.startAutoCycle();
            int size = bigNewsBeanList.size();
            mSliderImage.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            mSliderImage.setDrawingCacheEnabled(true);
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // Entries with no photo list, or with an empty first photo path, are skipped,
                    // so the slides can be fewer than the entries.
                    if (bigNewsBeanList.get(i).getPhoto() == null || bigNewsBeanList.get(i).getPhoto().isEmpty()) {
                        continue;
                    }
                    String path = bigNewsBeanList.get(i).getPhoto().get(0);
                    String url = bigNewsBeanList.get(i).getUrl();
                    if (BaseUtils.isEmptyStr(path)) {
                        continue;
                    }
                    TextSliderView textSlider = new TextSliderView(getActivity());

                    textSlider.image(path)
                            .description(bigNewsBeanList.get(i).getTitle())
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                            .empty(R.drawable.base_load_big_img)
                            .error(R.drawable.base_load_big_img)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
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

                                    // Routing by URL: a host that contains either guide host
                                    // string opens the guide view, a URL that contains the second
                                    // marker string opens the dedicated video screen, and any
                                    // other URL opens WebActivity with url and title extras.
                                    Uri path = Uri.parse(url);
                                    String host = path.getHost();
                                    LogUtils.logi(TAG, "onSliderClick host = " + host + ", authority = " + path.getAuthority() + ", scheme = " + path.getScheme());
                                    if (host != null && (host.contains("dailynews.example") || host.contains("ausnews.example"))) {
                                        NewsUtils.openGuideNews(getActivity(), url);
                                    } else {
                                        if (url.contains("kantv.com")) {
                                            NewsUtils.openKanTV(getActivity(), url);
                                        } else {
                                            Intent intent = new Intent(getActivity(), WebActivity.class);
                                            intent.putExtra("url", slider.getBundle().getString("url"));
                                            intent.putExtra("title", slider.getBundle().getString("title"));
                                            BaseUtils.startActivity(getActivity(), intent);
                                        }
                                    }
                                }
                            });

                    // The bundle carries the fields the click listener needs, because the listener
                    // gets only the slider view.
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

    //刷新当前页数，和当前 的 lastid, lasttime
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        // With no list or an empty list, page "1" is returned and fromStart keeps its old value,
        // which starts as true, so the first request counts as a full load.
        if (pullList == null || beanList == null || beanList.size() <= 0) {
            return "1";
        }

        // Not pulling up and not refreshing is the load-more case. The last row's posttime and id
        // become the cursor, and the page moves up, for example from 1 to "2". A pull or refresh
        // instead resets the cursor to "0" and returns "1" with fromStart true. isPullUp is read
        // from the field and isRefreshing from the argument, and every caller passes the same
        // list.
        if (!pullListView.isPullUp() && !pullList.isRefreshing()) {
            fromStart = false;
            T tBean = beanList.get(beanList.size() - 1);
            if (tBean instanceof RowsBeanInterface) {
                lasttime = ((RowsBeanInterface) tBean).getPosttime();
                lastid = ((RowsBeanInterface) tBean).get_id();
            }
            currentPage++;
            LogUtils.logi(TAG, "setListCurState 刷新下 111 isRefreshing = " + pullList.isRefreshing());
            return currentPage + "";
        } else {
            fromStart = true;
            lasttime = "0";
            lastid = "0";
            LogUtils.logi(TAG, "setListCurState 刷新上 000 isRefreshing = " + pullList.isRefreshing());
            return "1";
        }
    }

    private void okHttpHeaderNews(final Handler handler) {
        try {
            // Set before the request so that refreshData skips while this call is running; the
            // handler clears it.
            isLoadingNews = true;
            LoadingLogoManager.getInstance().setLoadingNews(isLoadingNews);
            // Must run before the form is built, because it also sets fromStart, which the
            // response callback reads to decide whether to clear the lists.
            String page = setListCurState(pullListView, rowsBeanInterfaceList);
            // The channel ids set by the parent tab or restored from saved state go out as
            // newsType and cateid. Any exception while building falls to the outer catch, which
            // reports failure through the handler.
            final RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("newsType", tabtid)
                    .add("cateid", parentTabtid)
                    .add("page", page)
                    .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                    .add("version", APIUtils.APP_VERSION)
                    .add("sbID", BaseUtils.getImei(getActivity()))
                    .build();
            LogUtils.log4i(TAG, "newsType", tabtid, "parentTabtid", parentTabtid, "lastid", lastid, "current page", page);
            // Drops any default User-Agent and sends the app's own.
            final Request request = new Request.Builder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", OkHttpUtils.getUserAgent(getActivity()))
                    .url("https://app.newsapp.example/news/applist/")
                    .post(requestBody)
                    .build();
            LogUtils.log2i(TAG, "okHttpHeaderNews url", "https://app.newsapp.example/news/applist/", "okHttp 当前城市", CityEnum.CURRENT_CITY_TID + "");
            Call call = OkHttpUtils.getInstance().newCall(request);
            // The callbacks run on an OkHttp worker thread. They fill the lists there but reach
            // the views only through handler messages or posts.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Resets the load-more guard so that a later scroll can retry.
                    isLoading = true;
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "网络问题 请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    {
                        if (response.isSuccessful()) {
                            try {
                                String resultStr = response.body().string();
                                LogUtils.logtolongi(TAG, "新闻首页打开成功 response", new JSONObject(resultStr).toString());
                                // The response must contain a "data" object; without one, the
                                // outer catch sends the failure message.
                                JSONObject resultData = new JSONObject(resultStr).getJSONObject("data");

                                try {
                                    // A missing is_page becomes "0", which turns load-more off
                                    // until a later response says otherwise.
                                    is_page = resultData.getString("is_page");
                                }catch (Exception e){
                                    is_page="0";
                                }

                                // On page 1 or after refreshData, all list state is cleared,
                                // including the static ad list in APIUtils and the static ad map
                                // in HomeNewsAdapter, so ad rows are rebuilt from this response.
                                if (fromStart || reLoad) {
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
                                            OkHttpUtils.addListRows(bigNewsBeanList, resultStr, "bignews", fromStart, typebig, TAG, 0);
                                            handler.sendEmptyMessage(LOAD_HEADER_SUCCESS);
                                        }
                                    } catch (Exception e) {
                                        // With no usable bignews array, the slider is hidden
                                        // through handler.post, because views must not be touched
                                        // on this worker thread.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mSliderImage.setVisibility(View.GONE);
                                            }
                                        });
                                        LogUtils.logi(TAG, "顶部大图新闻 bignews 请求失败 e", e.getMessage());
                                    }
                                    try {
                                        LogUtils.logi(TAG, "weburl value" + resultData.getString("weburl"));
                                        // Gives the ad helper the page's content URL, or an empty
                                        // one when weburl is missing.
                                        GoogleAdUtils.setContentUrl(resultData.getString("weburl"));
                                    } catch (Exception e) {
                                        GoogleAdUtils.setContentUrl("");
                                    }


                                    reLoad = false;
                                }
                                Type type = new TypeToken<List<HomePageListRowsBean>>() {
                                }.getType();
                                try {
                                    JSONArray rowsArray = resultData.getJSONArray("rows");
                                    // Tells the list whether this page came back with no rows. A
                                    // missing rows array is logged and that call is skipped.
                                    pullListView.loaded(rowsArray.length() > 0 ? false : true);
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "rows e", e.getMessage());
                                }
                                // Plain news rows, parsed as HomePageListRowsBean and added with
                                // the current fromStart flag.
                                OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "rows", fromStart, type, TAG, 0);//普通类型新闻

                                // Top news, the guide section and the small ad are read only on
                                // page-1 loads.
                                if (fromStart) {
                                    type = new TypeToken<List<TopNewsBean>>() {
                                    }.getType();
                                    OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "topnews", true, type, TAG, 0);//头条新闻
                                    try {
                                        JSONArray guideArray = resultData.getJSONArray("guide");
                                        if (guideArray != null && guideArray.length() > 0) {
                                            GuideSectionBean bean = new GuideSectionBean();
                                            Type typeGuide = new TypeToken<List<GuideSectionBean.Data>>() {
                                            }.getType();
                                            List<GuideSectionBean.Data> beanList = (List<GuideSectionBean.Data>) new Gson().fromJson(guideArray.toString(), typeGuide);
                                            bean.setGuide(beanList);
                                            bean.setShowtype("guide");
                                            bean.set_id("guide");
                                            LogUtils.logi(TAG, "新闻频道首页版块列表 guideArray len", guideArray.length() + "");
                                            // Put at index 0, so the guide section comes first in
                                            // the list and takes up position 0 when clicks are
                                            // resolved.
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
                                            // Stored for initSmallAd, which the handler calls
                                            // after this page is shown.
                                            mNewsSmallAdBean = (NewsSmallAdBean) new Gson().fromJson(smalladObject.toString(), typeNewsSmallAd);
                                            LogUtils.logi(TAG, "新闻频道小图广告 smallad " + smalladObject.toString());
                                        }
                                    } catch (Exception e) {
                                        LogUtils.logi(TAG, "新闻频道小图广告 e", e.getMessage());
                                    }

                                }
                                // Releases the load-more guard before the handler updates the UI.
                                isLoading = true;
                                handler.sendEmptyMessage(LOAD_LIST_SUCCESS);
                            } catch (Exception e) {
                                isLoading = true;
                                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                                LogUtils.logi(TAG, "请求失败 e", e.getMessage());
                            }
                        } else {
                            response.close();
                            isLoading = true;
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "请求失败");
                        }
                    }
                }
            });
        } catch (Exception e) {
            isLoading = true;
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "okHttpHeaderNews 请求失败 e", e.getMessage());
        }
    }

    /**
     * A GET request whose response is read by which URL was asked for. The weather URL takes the
     * first entry of query.results.channel.item.forecast, and the rate URL takes
     * query.results.rate.Rate; any other URL sends no message. Parse errors and failed responses
     * are only logged.
     */
    private void okHttpWeather(final Handler handler, final String url) {
        final Request request = new Request.Builder()
                .url(url)
                .build();
        LogUtils.logi(TAG, "okHttp okHttpWeather url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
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
                            JSONArray jsonArray = resultjson.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONArray("forecast");
                            message.obj = jsonArray.get(0);
                            message.what = GET_WEATHER_SUCCESS;
                            handler.sendMessage(message);
                        } else if (url.equals(rateUrl)) {
                            Message message = new Message();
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
     * 设置天气的icon
     *
     * @param weatherIcon 天气
     * @param weatherCode 号码
     */
    private void setWeatherIcon(WeatherIconView weatherIcon, int weatherCode) {
        // Maps numeric codes onto six icons, checked in order. For example, 11 falls in 5 to 12
        // and gets rain, 27 gets cloud, and 20 matches no range and gets the last icon.
        if (weatherCode == 3 || weatherCode == 4 || (weatherCode >= 37 && weatherCode <= 39) || weatherCode == 45 || weatherCode == 47) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_thunderstorm));
        } else if ((weatherCode >= 5 && weatherCode <= 12) || weatherCode == 35 || weatherCode == 40) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_rain));
        } else if ((weatherCode >= 13 && weatherCode <= 18) || (weatherCode >= 41 && weatherCode <= 43) || weatherCode == 46) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_snow));
        } else if (weatherCode >= 26 && weatherCode <= 28) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_cloud));
        } else if (weatherCode == 29 || weatherCode == 30 || weatherCode == 44) {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_wu_partlycloudy));
        } else {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_day_snow_thunderstorm));
        }
        // Size and colour are applied after the icon, whichever branch chose it.
        weatherIcon.setIconSize(13);
        weatherIcon.setIconColor(BaseUtils.getTextMainColor(getActivity()));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSliderImage != null) {
            mSliderImage.stopAutoCycle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lists are dropped on destroy, and queued handler messages and posts are removed so
        // that none run against this fragment.
        bigNewsBeanList = null;
        rowsBeanInterfaceList = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handler ids for list results. LOAD_LIST_SUCCESS drives the main UI update.
     */
    private static final int LOAD_HEADER_SUCCESS = 0x516;
    private static final int LOAD_LIST_SUCCESS = 0x517;
    private String lasttime = "0";
    private String lastid = "0";
    /**
     * True for page-1 loads and false for load-more. setListCurState sets it, and both the
     * response callback and the handler read it.
     */
    private boolean fromStart = true;// fromstart为true，则全部加载
    /**
     * Slider entries, refilled only on page-1 loads and read by initSmallAd to decide whether to
     * show the header strip.
     */
    private List<BigNewsBean> bigNewsBeanList = new ArrayList<>();
    /**
     * Every row type shown in the list. Indices must match adapter positions minus the two leading
     * rows for clicks to resolve correctly.
     */
    private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();

    private ArrayList<PartnerBean> mPartnerBeanList = new ArrayList<>();

    /**
     * Assigned in initSmallAd each time it runs; it holds either the date, weather and rate strip
     * or the small ad.
     */
    private View calendarWeatherRate;
    private View headerView;
    private NewsSmallAdBean mNewsSmallAdBean;

    private boolean firstLoadPartner = true;
    private RelativeLayout m_rl_guide;
    private ImageView m_iv_invite;
    private ImageView m_iv_close;
    /**
     * The server's paging flag, where "1" allows load-more. It stays null until the first
     * response.
     */
    private String is_page;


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

    private String tabtid;//当前的频道id，刷新一直使用
    private String parentTabtid;//父频道id
    private String tabName;
    /**
     * Set true by onCreateView and cleared by showData once the first request is scheduled.
     */
    private boolean firstLoad;

    public boolean isFirstLoad() {
        return firstLoad;
    }

    @Override
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    @Override
    public void setTabFragment(TabFragment tabFragment) {
        mTabFragment = tabFragment;
    }

    public boolean isLoadingNews() {
        return isLoadingNews;
    }

    public void setLoadingNews(boolean loadingNews) {
        isLoadingNews = loadingNews;
    }


    /**
     * 初始化头部的小图广告或日期、天气、汇率栏
     */
    private void initSmallAd() {
        // Looks up the header views on every call. It stops when there is no small-ad bean or no
        // big news. When the bean has no weather code, the small-ad block is shown, filled and
        // made clickable, and the date strip is hidden. Otherwise the date strip shows the rate,
        // today's date and the weather.
        try {
            if (headerView == null) {
                return;
            }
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
            // Both the small-ad bean and at least one big-news entry are needed. Without them the
            // strip keeps its current visibility and content.
            if (mNewsSmallAdBean == null || bigNewsBeanList == null || bigNewsBeanList.isEmpty()) {
                return;
            }
            if (mNewsSmallAdBean.getWeather() == null || BaseUtils.isEmptyStr(mNewsSmallAdBean.getWeather().code)) {
                rl_small_ad.setVisibility(View.VISIBLE);
                calendarWeatherRate.setVisibility(View.GONE);
                tv_title.setText(mNewsSmallAdBean.getTitle());
                tv_exchangeRate.setText(mNewsSmallAdBean.getRate());
                if (mNewsSmallAdBean.getPhoto() == null || mNewsSmallAdBean.getPhoto().isEmpty()) {

                } else {
                    Glide.with(getActivity())
                            .load(mNewsSmallAdBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .into(iv_small_ad);
                }
                rl_small_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the bean field at click time, so a later page-1 load that replaces
                        // mNewsSmallAdBean also changes where the click goes.
                        if (!BaseUtils.isEmptyStr(mNewsSmallAdBean.getUrl())) {
                            NewsUtils.openGuideNews(getActivity(), mNewsSmallAdBean.getUrl());
                        }
                    }
                });
                return;
            } else {
                rl_small_ad.setVisibility(View.GONE);
                calendarWeatherRate.setVisibility(View.VISIBLE);
            }
            exchangeRate.setText(mNewsSmallAdBean.getRate());
            // Two-digit month and day with the Chinese characters for month and day, formatted in
            // the device's default locale.
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            weatherDate.setText(format.format(new Date()));
        } catch (Exception e) {
            LogUtils.logi(TAG, "initSmallAd e" + e.getMessage());
            return;
        }
        try {
            // The weather code is stored as a string. A non-numeric code throws, and the empty
            // catch leaves the icon and temperatures unchanged.
            int code = Integer.parseInt(mNewsSmallAdBean.getWeather().code);
            setWeatherIcon(weatherIconView, code);
            lowTemp.setText(mNewsSmallAdBean.getWeather().low + "°/");
            highTemp.setText(mNewsSmallAdBean.getWeather().high + "°");
        } catch (Exception e) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that onCreateView reads back when the fragment is recreated.
        super.onSaveInstanceState(outState);
        outState.putString("tabtid", tabtid);
        outState.putString("cateid", parentTabtid);
    }
}
