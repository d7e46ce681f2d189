/*
 * Shows one news channel as a pull-to-refresh list whose header holds an image slider, a
 * weather-or-small-ad strip, hot topic cards and two banner ad slots. A pull gesture, a load-more
 * callback or a saved-state restore calls okHttpPostRequest. It posts the channel ids and a page
 * number on an OkHttp worker thread, fills the shared lists from the JSON, and then sends message
 * 1302, 1365 or the failure code to mHandler. On the main thread, mHandler rebuilds the slider,
 * ads and adapter. Paging state lives in fields that both threads read: fromStart, reLoad,
 * currentPage, is_page and isLoading.
 */
package au.com.valtevio.today.fragment.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.news.AllTopicActivity2;
import au.com.valtevio.today.activity.news.MyTopicActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.TopicDetailActivity;
import au.com.valtevio.today.adapters.news.HomeNewsAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.HotTopic;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.NewsSmallAdBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.event.TestEvent;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.interfaces.CollectInterface;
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
import java.io.Serializable;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻板块类
 */
public class NewsFragment extends ListFragment implements TabFragment.PullToRefreshDataCallback, CollectInterface,View.OnClickListener {

    private static final String TAG = "NewsFragment";
    /**
     * Message code sent once bigNewsBeanList has been filled, so the slider is rebuilt before the
     * list message 1365 arrives.
     */
    private static final int LOAD_HEADER_SUCCESS = 1302;
    private TabFragment mTabFragment;
    /**
     * Set by refreshData. While true, the response handler clears and rebuilds every list even if
     * setListCurState chose to append. The flag is cleared only inside that rebuild branch.
     */
    private boolean reLoad = false;//重新加载
    private View headerView;
    private int lastposition = 0;
    private int top = 0;
    /**
     * Replaced on each response from "partners.list" and cleared if that part fails to parse. The
     * 1365 handler passes it to the tab fragment.
     */
    private ArrayList<PartnerBean> mPartnerBeanList = new ArrayList<>();
    /**
     * While true, requests send isfirst=1. It becomes false on the first response with a
     * successful HTTP status.
     */
    private boolean firstLoadPartner = true;
    private SliderLayout mSliderImage;
    /**
     * Server flag from "data.is_page". Load-more runs only when it equals "1". A response without
     * the flag sets it to "0", which stops further pages.
     */
    private String is_page;
    /**
     * True when no load-more request is pending. loadMoreData clears it before posting, and every
     * network outcome sets it back to true. Pull-to-refresh requests do not check it.
     */
    private boolean isLoading=true;

    /**
     * Filled by okHttpGetNavi and passed whole to the all-topics screen. While it is empty, that
     * link does nothing.
     */
    private List<NewsNaviBean> naviBeanList =new ArrayList<>();

    private TextView lowTemp;
    private TextView highTemp;
    private TextView exchangeRate;
    private ImageView m_iv_icon;
    private WeatherIconView weatherIconView;
    private View calendarWeatherRate;
    private LinearLayout linearLayout;
    /**
     * Parsed from "smallad" on first-page responses only, and read by initSmallAd.
     */
    private NewsSmallAdBean mNewsSmallAdBean;
    /**
     * Sent as the cateid form field and saved under the "cateid" key when state is saved.
     */
    private String parentTabtid;
    private String tabName;


    //-------------新闻列表数据---------------------------
    private PullToRefreshListView pullListView;
    /**
     * Network callbacks run on OkHttp threads, so they only send message codes here. All view work
     * happens in this handler, which is created with the fragment and so bound to that thread's
     * looper. Any exception in a case is logged and dropped, which leaves the list in its previous
     * state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Failure path: hide the load-more footer and stop the refresh spinner so the
                    // user can pull again.
                    case OkHttpUtils.OKHTTP_FAILURE_MSG://加载失败
                        pullListView.setFooterViewVisibility(View.GONE);
                        pullListView.onRefreshComplete();
                        Toast.makeText(getActivity(), "网络信号不佳！", Toast.LENGTH_SHORT).show();
                        break;
                    // The list is passed through OkHttpUtils.removeRepeat before the slider is
                    // rebuilt from it.
                    case LOAD_HEADER_SUCCESS://首页顶部数据成功
                        bigNewsBeanList= OkHttpUtils.removeRepeat(bigNewsBeanList);
                        addHeaderImageToSlider(bigNewsBeanList);
                        LogUtils.logi(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", "" + bigNewsBeanList.size());
                        break;
                    // The header parts (small ad, banners) are set up first because they read the
                    // lists that the worker thread has just filled.
                    case 1365://加载成功
                        //小图广告
                        initSmallAd();
                        initAds();
                        rowsBeanInterfaceList=OkHttpUtils.removeRepeat(rowsBeanInterfaceList);
                        LogUtils.log2i(TAG, "LOAD_SUCCESS...", "", "interfaceRowsBeanList size", "" + rowsBeanInterfaceList.size());

                        pullListView.setFooterViewVisibility(View.GONE);

                        // The first visible position counts header rows too, so 0 means the user
                        // is at the very top.
                        int firstVisiblePosition=pullListView.getRefreshableView().getFirstVisiblePosition();

                        // When scrolled down, an existing adapter is only given new data rather
                        // than replaced, so the list is not reset under the user. At the top, a
                        // fresh adapter is always set.
                        if(firstVisiblePosition!=0){
                            if(newsAdapter==null){
                                newsAdapter = new HomeNewsAdapter(getActivity(), rowsBeanInterfaceList, NewsFragment.this);
                                setListAdapter(newsAdapter);
                            }
                            else {
                                newsAdapter.refreshData(rowsBeanInterfaceList);
                            }

                        }else{
                            newsAdapter = new HomeNewsAdapter(getActivity(), rowsBeanInterfaceList, NewsFragment.this);
                            setListAdapter(newsAdapter);
                        }
                        // Stopping the refresh spinner only after the adapter is set keeps the
                        // spinner visible until the new rows are in place.
                        pullListView.onRefreshComplete();
                        //合作伙伴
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
    };
    /**
     * Both reset to "0" on a pull refresh and set from the last row's posttime and _id on
     * load-more.
     */
    private String lasttime = "0", lastid = "0";

    /**
     * Page counter starting at 1. setListCurState increments it on load-more. refreshData and any
     * rebuild response reset it to 1.
     */
    private int currentPage = 1;

    /**
     * Set by setListCurState before each request. The worker thread reads it to decide between
     * clear-and-rebuild and append.
     */
    private boolean fromStart = true; //是否是从头开始下载数据
    private HomeNewsAdapter newsAdapter;
    private String tabtid;
    /**
     * Reset to true each time the view is created. showData consumes it once to show the loading
     * spinner.
     */
    private boolean firstLoad;
    /**
     * Backing data for the adapter, built from "rows", "topnews" and an optional guide entry at
     * index 0. List clicks map to it with an offset of 2.
     */
    private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();//下拉刷新的数据
    /**
     * Rows from "ext_ads", cleared on every response. Entry 0 feeds the first banner and its
     * clicks, and entry 1 feeds the second banner.
     */
    private List<RowsBeanInterface> adslist = new ArrayList<>();//广告单独放在一个列表内
    /**
     * Hot topics from the last parse. Index i here matches child i of linearLayout, which the
     * EventBus handler relies on.
     */
    private List<HotTopic> list;
    /**
     * Slider items, cleared and refilled only on rebuild responses. initSmallAd shows nothing
     * while it is empty, and initAds fills the first banner only while it is empty.
     */
    private List<BigNewsBean> bigNewsBeanList = new ArrayList<>();//大图数据


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instance is not kept across configuration changes, so the tab ids come back only
        // through the bundle written in onSaveInstanceState.
        setRetainInstance(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so topic follow events reach
        // onEventMainThread for the fragment's whole life.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //初始化变量 必须写在前面
        firstLoad = true;
        // Inflated without attaching, because the fragment framework adds the returned view
        // itself.
        final View layout = inflater.inflate(R.layout.fragment_news, container,
                false);

        pullListView = (PullToRefreshListView) layout.findViewById(R.id.news_head_list);
        // BOTH enables pull-down refresh and pull-up gestures on the same list.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                //上拉加载更多
                if ("1".equals(is_page)) {//1 有下一页
                    // The flag is cleared before posting so repeated load-more callbacks during
                    // one scroll cannot queue the same page twice.
                    if(NewsFragment.this.isLoading){
                        NewsFragment.this.isLoading=false;
                        okHttpPostRequest(mHandler);
                    }
                }
            }
        });

        m_iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);

        // A pull refresh logs an analytics event and then requests data. The event is wrapped in
        // try/catch so a tracking failure cannot block the reload.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Records the first visible row and its pixel offset below the list padding; an
                // empty list gives an offset of 0.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());

                LogUtils.logi(TAG, "onRefresh CurrentMode", "" + pullListView.getCurrentMode());
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("是否登录", BaseUtils.isUserLogin(getActivity()) ? "是" : "否");
                    eventObject.put("新闻频道", tabName);

                    UserUtils.recordEvent(
                            getActivity(),
                            "新闻列表下拉刷新",
                            eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }

                // setListCurState, run inside this call, decides from the refresh state whether
                // this becomes page 1 or the next page.
                okHttpPostRequest(mHandler);

            }

        });
        // Inflated with no parent and added as a list header before any adapter is set, which
        // ListView requires on older Android versions.
        headerView = inflater.inflate(R.layout.view_header_news_header, null);
        pullListView.getRefreshableView().addHeaderView(headerView);
        // The weather strip stays hidden until initSmallAd decides between it and the small ad.
        headerView.findViewById(R.id.calendar_weather_rate).setVisibility(View.GONE);
        mSliderImage = (SliderLayout) headerView.findViewById(R.id.sliderHead);
        // Each slide stays for 3000 ms while auto-cycling. Auto-cycling is started in onResume and
        // addHeaderImageToSlider and stopped in onPause.
        mSliderImage.setDuration(3000);
        mSliderImage.setCustomIndicator((PagerIndicator) headerView.findViewById(R.id.custom_slider_image_indicator_head));

        // After recreation, the ids are restored only when the saved values are non-empty, and
        // data is fetched at once because the fields are not retained.
        if (savedInstanceState != null) {
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("tabtid"))) {
                tabtid = savedInstanceState.getString("tabtid");
            }
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("cateid"))) {
                parentTabtid = savedInstanceState.getString("cateid");
            }

            okHttpPostRequest(mHandler);
        }

        // The scroll listener is installed only if the icon is visible when the view is created.
        // It hides the icon during touch or fling scrolling and fades it back in over 100 ms when
        // scrolling stops.
        if (m_iv_icon.getVisibility() == View.VISIBLE) {
            pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        // 滚动停止
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            AnimatorSet animatorSet = new AnimatorSet();//组合动画
                            ObjectAnimator anm1 = ObjectAnimator.ofFloat(m_iv_icon, "alpha", 0, 1);
                            animatorSet.playSequentially( anm1);
                            animatorSet.setDuration(100);
                            animatorSet.start();
                            m_iv_icon.setVisibility(View.VISIBLE);
                            break;
                        // 拖动滚动 TOUCH_SCROLL 惯性滚动
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            m_iv_icon.setVisibility(View.GONE);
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

    /**
     * 话题区域初始化
     */
    private void initTopicView() {

        // Runs on the main thread each time hot topics are parsed. It re-binds linearLayout, which
        // initHotTopic fills right after, and sets the two topic links again.
        View topicView = headerView.findViewById(R.id.topic);

        TextView tv_myTopic = (TextView) topicView.findViewById(R.id.mytopic);
        TextView tv_alltTopic = (TextView) topicView.findViewById(R.id.alltopic);
        linearLayout = (LinearLayout) topicView.findViewById(R.id.hotli);
       //热门话题初始化---接口获取
        if(tabtid.equals("1509604812")){
            topicView.setVisibility(View.VISIBLE);
            okHttpGetNavi();
        }

        //我的话题点击打开逻辑
        tv_myTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening "my topics" requires a login; without one, a login confirmation dialog
                // is shown instead.
                if(BaseUtils.isUserLogin(getActivity())){
                    Intent intent=new Intent(getActivity(),MyTopicActivity.class);
                    startActivity(intent);
                }else{
                    new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
                }

            }
        });

        tv_alltTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the full navigation list with an empty position string.
                if (naviBeanList.size() > 0) {
                    //首页跳话题详情--带列表
                    Intent intent = new Intent(getActivity(), AllTopicActivity2.class);
                    intent.putExtra("list", (Serializable) naviBeanList);
                    intent.putExtra("position", "");
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 创建热门话题精选 view
     */
    private View createHotTopicView(final int position, List<HotTopic> list) {

        //需要添加一个RelativeLayout...
        RelativeLayout re = new RelativeLayout(getActivity());
        // Builds one hot topic card for list[position]. Inflating into re attaches the layout and
        // returns re itself, so these layout params size the wrapper as full width and content
        // height inside linearLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_topic_news, re);
        view.setLayoutParams(lp);


        ImageView image = (ImageView) view.findViewById(R.id.news_item_image);
        TextView title = (TextView) view.findViewById(R.id.news_item_title);
        TextView date = (TextView) view.findViewById(R.id.news_item_date);
        TextView source = (TextView) view.findViewById(R.id.news_item_source);
        TextView view1 = (TextView) view.findViewById(R.id.news_item_headline);
        final TextView totalViews = (TextView) view.findViewById(R.id.news_pageviews);

        // Final so the click listeners below can use this topic.
        final HotTopic hotTopic = list.get(position);

        // An iskeep of 0 gives a red, clickable follow button that calls ateetion. Any other value
        // shows the grey followed state with no listener.
        if(hotTopic.getIskeep()==0) {
            totalViews.setText("关注");
            totalViews.setTextColor(getResources().getColor(R.color.red));
            totalViews.setBackground(getResources().getDrawable(R.drawable.topic_attention));
            totalViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ateetion(hotTopic.get_id(),totalViews);
                }
            });
        }else{
            totalViews.setText("已关注");
            totalViews.setTextColor(getResources().getColor(R.color.zt_slogan));
            totalViews.setBackground(getResources().getDrawable(R.drawable.topicgray_attention));
        }

        // keep_nums is shown only when it parses to a non-zero number, for example "12" gives
        // "12关注". An empty, zero or unparsable value leaves the layout text.
        int comm_nums=0;
        try {
            String keep=hotTopic.getKeep_nums();
            if(!keep.isEmpty()){
                comm_nums= Integer.parseInt(keep);
            }
            if (comm_nums != 0) {
                source.setText(comm_nums + "关注");
            }
        }catch(Exception e){

        }

        // A tap anywhere on the card opens the topic detail with its id, classify value and card
        // index.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                    intent.putExtra("from_avos_push", false);
                    intent.putExtra("_id", hotTopic.get_id());
                    intent.putExtra("news_position_flag", "0");
                    intent.putExtra("news_tab_id", hotTopic.getClassify());
                    intent.putExtra("position",position);

                    getActivity().startActivity(intent);

            }
        });


        // Only the first photo is loaded, and only when the photo list is non-empty.
        String url = "";
        if(hotTopic.getPhoto()!=null&&!hotTopic.getPhoto().isEmpty()) {
            url = hotTopic.getPhoto().get(0);
            Glide.with(getActivity())
                    .load(GlideManager.getGlideUrl(getActivity(), url))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                    .into(image);
        }


        title.setText(hotTopic.getTitle());
        // Shows the discussion count unless it is the string "0". A null count throws here and is
        // only logged.
        try {
            if (!hotTopic.getComm_nums().equals("0")) {
                date.setText(hotTopic.getComm_nums() + "人讨论");
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "viewHolder.date error");
        }



        return view;
    }

    private void initAds(){
        // Fills the first banner slot. Three alternative views share the slot, and adslist[0]'s
        // showtype picks which one is visible. The slot is filled only when there are ads and the
        // slider has no items. initAds2 always runs afterward.
        View wljbView=headerView.findViewById(R.id.wljb);
        View wljqView=headerView.findViewById(R.id.wljq);
        View wljlView=headerView.findViewById(R.id.wljl);
        wljbView.setOnClickListener(this);
        wljqView.setOnClickListener(this);
        wljlView.setOnClickListener(this);
        // Example: a response with no "bignews" entries and two ext_ads rows fills this slot from
        // ads[0] and the second slot from ads[1].
        if(bigNewsBeanList.size()<=0&&adslist.size()>0) {
            RowsBeanInterface intfaRowsBean = adslist.get(0);
            LogUtils.logi(TAG, "intfaRowsBean.getShowtype()" + intfaRowsBean.getShowtype() + "   " + adslist.size()+"  "+intfaRowsBean.getTitle());

            // Show type "5096" uses the dated layout with today's date as yyyy-MM-dd and a
            // center-cropped first photo.
            if (intfaRowsBean.getShowtype().equals("5096")) {
                wljlView.setVisibility(View.VISIBLE);
                wljqView.setVisibility(View.GONE);
                wljbView.setVisibility(View.GONE);
                TextView date = (TextView) headerView.findViewById(R.id.ads_date);
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                date.setText(ft.format(new Date()).toString());
                ImageView image = (ImageView) headerView.findViewById(R.id.imageAds);
                TextView title = (TextView) headerView.findViewById(R.id.ads_title);

                Glide.with(getActivity())
                        .load(GlideManager.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(image);
                title.setText(intfaRowsBean.getTitle());
            }
            else if (intfaRowsBean.getShowtype().equals("5097")) {
                // Show type "5097" uses the image banner. Its title row is hidden when the ad's
                // _id is "0".
                wljqView.setVisibility(View.VISIBLE);
                wljlView.setVisibility(View.GONE);
                wljbView.setVisibility(View.GONE);

                if(intfaRowsBean.get_id().equals("0")){
                    headerView.findViewById(R.id.title_lv).setVisibility(View.GONE);
                }

                ImageView image = (ImageView) headerView.findViewById(R.id.imageAds);
                TextView title = (TextView) headerView.findViewById(R.id.ads_title);

                // Only TopNewsBean carries the image's width and height. When both are present,
                // the view is sized to keep the image's aspect ratio.
                if (intfaRowsBean instanceof TopNewsBean) {
                    TopNewsBean bean = (TopNewsBean) intfaRowsBean;
                    if (!BaseUtils.isEmptyStr(bean.getWidth()) && !BaseUtils.isEmptyStr(bean.getHeight())) {
                        int imageWidth = Integer.parseInt(bean.getWidth());// 图片原始宽度
                        int imageHeight = Integer.parseInt(bean.getHeight());// 图片原始高度

                        // Width is the screen width minus 24dp. Example: 1080 px screen at density
                        // 3 gives 1080 − 72 = 1008, and a 640×360 image gives 1008 × 360 / 640 =
                        // 567 px, with integer division truncating.
                        int height = (getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(getActivity(), 24f)) * imageHeight / imageWidth;
                        ViewGroup.LayoutParams para = image.getLayoutParams();
                        para.height = height;
                        para.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(getActivity(), 24f);
                        image.setLayoutParams(para);

                        Glide.with(getActivity())
                                .load(GlideManager.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .into(image);
                    } else {

                        // Without known dimensions, the image keeps the layout's size and is
                        // scaled with fitCenter.
                        Glide.with(getActivity())
                                .load(GlideManager.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(image);
                    }
                }else{
                    Glide.with(getActivity())
                            .load(GlideManager.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(image);
                }
                title.setText(intfaRowsBean.getTitle());
            }
            else if (intfaRowsBean.getShowtype().equals("5098")) {
                // Show type "5098" replaces the local view reference with the ad view from
                // GoogleAdUtils. If that call throws, the header's own view is made visible
                // instead.
                try {
                    wljbView=GoogleAdUtils.getGoogleAdView(getActivity(),null);
                } catch (Exception e) {
                }
                wljbView.setVisibility(View.VISIBLE);
                wljlView.setVisibility(View.GONE);
                wljqView.setVisibility(View.GONE);
            }
        }
        // The second slot is handled whatever the first slot did.
        initAds2();
    }

    private void initAds2(){
        // Fills the second banner slot from adslist[1] using the same show type rules as initAds.
        // It does not depend on the slider being empty, and it sets no click listeners. The image,
        // title and date are looked up by the same ids as in initAds.
        View wljbView=headerView.findViewById(R.id.wljb2);
        View wljqView=headerView.findViewById(R.id.wljq2);
        View wljlView=headerView.findViewById(R.id.wljl2);

        // At least two ads are required; with one or none, the slot keeps its previous state.
        if(adslist.size()>1) {
            RowsBeanInterface intfaRowsBean = adslist.get(1);
            LogUtils.logi(TAG, "intfaRowsBean.getShowtype()" + intfaRowsBean.getShowtype() + "   " + adslist.size()+"  "+intfaRowsBean.getTitle());
            if (intfaRowsBean.getShowtype().equals("5096")) {
                wljlView.setVisibility(View.VISIBLE);
                wljqView.setVisibility(View.GONE);
                wljbView.setVisibility(View.GONE);
                TextView date = (TextView) headerView.findViewById(R.id.ads_date);
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                date.setText(ft.format(new Date()).toString());
                ImageView image = (ImageView) headerView.findViewById(R.id.imageAds);
                TextView title = (TextView) headerView.findViewById(R.id.ads_title);

                Glide.with(getActivity())
                        .load(GlideManager.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(image);
                title.setText(intfaRowsBean.getTitle());
            } else if (intfaRowsBean.getShowtype().equals("5097")) {
                wljqView.setVisibility(View.VISIBLE);
                wljlView.setVisibility(View.GONE);
                wljbView.setVisibility(View.GONE);

                // As in the first slot, an _id of "0" hides the title row.
                if(intfaRowsBean.get_id().equals("0")){
                    headerView.findViewById(R.id.title_lv).setVisibility(View.GONE);
                }

                ImageView image = (ImageView) headerView.findViewById(R.id.imageAds);
                TextView title = (TextView) headerView.findViewById(R.id.ads_title);

                if (intfaRowsBean instanceof TopNewsBean) {
                    TopNewsBean bean = (TopNewsBean) intfaRowsBean;
                    if (!BaseUtils.isEmptyStr(bean.getWidth()) && !BaseUtils.isEmptyStr(bean.getHeight())) {
                        int imageWidth = Integer.parseInt(bean.getWidth());// 图片原始宽度
                        int imageHeight = Integer.parseInt(bean.getHeight());// 图片原始高度

                        int height = (getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(getActivity(), 24f)) * imageHeight / imageWidth;
                        ViewGroup.LayoutParams para = image.getLayoutParams();
                        para.height = height;
                        para.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(getActivity(), 24f);
                        image.setLayoutParams(para);

                        Glide.with(getActivity())
                                .load(GlideManager.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .into(image);
                    } else {
                        Glide.with(getActivity())
                                .load(GlideManager.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(image);
                    }
                }else{
                    Glide.with(getActivity())
                            .load(GlideManager.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(image);
                }
                title.setText(intfaRowsBean.getTitle());
            } else if (intfaRowsBean.getShowtype().equals("5098")) {
                // The ad view is made visible, but it is not added to the header here.
                try {
                    View view = GoogleAdUtils.getGoogleAdView(getActivity(),null);
                    view.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Of the three first-slot views registered in initAds, only the "5096" and "5097" views
        // are handled. Any other id falls through to default.
        switch (view.getId()) {
            //大图广告、墙纸
            case R.id.wljq:
            case R.id.wljl:
                LogUtils.logi(TAG,"点击了大图广告");
                // Both variables read adslist[0]. The second is the plain cast used for the URL
                // when the _id is "0".
                RowsBeanInterface itembean = adslist.get(0);
                HomePageListRowsBean itembean2 = (HomePageListRowsBean) adslist.get(0);
                LogUtils.logi(TAG, "itembean" + itembean.get_id());
                try {
                    // An _id of "0" opens the ad's URL as an activity page. Otherwise the URL's
                    // host decides how it opens.
                    if (itembean.get_id().equals("0")) {
                        NewsUtils.openActive(getActivity(), itembean.get_id(), itembean2.getUrl(), itembean.getTitle());
                    } else {
                        try {
                            if (itembean instanceof TopNewsBean) {
                                Uri u = Uri.parse(((TopNewsBean) itembean).getUrl());
                                String host = u.getHost();
                                // URLs on either of the two news portal hosts open as guide news.
                                // Any other host opens through openActive with the ad's id and
                                // title.
                                if (!host.contains("newsportal.example") && !host.contains("newsportal-alt.example")) {
                                    NewsUtils.openActive(getActivity(), itembean.get_id(),
                                            ((TopNewsBean) itembean).getUrl(),
                                            itembean.getTitle());
                                } else {
                                    NewsUtils.openGuideNews(getActivity(), ((TopNewsBean) itembean).getUrl());
                                }
                            }
                            if(itembean instanceof HomePageListRowsBean){
                                Uri u = Uri.parse(((HomePageListRowsBean) itembean).getUrl());
                                String host = u.getHost();
                                if (!host.contains("newsportal.example") && !host.contains("newsportal-alt.example")) {
                                    NewsUtils.openActive(getActivity(), itembean.get_id(),
                                            ((HomePageListRowsBean) itembean).getUrl(),
                                            itembean.getTitle());
                                } else {
                                    NewsUtils.openGuideNews(getActivity(), ((HomePageListRowsBean) itembean).getUrl());
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "error"+e.getMessage());
                        }
                    }
                } catch (Exception e) {
                }
                // The click event is recorded even if opening the ad failed, since the open step
                // swallows its errors.
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("广告标题", itembean.getTitle());
                    UserUtils.recordEvent(
                            getActivity(),
                            "点击新闻列表广告",
                            eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dividers are removed here because getListView needs the created view.
        getListView().setDivider(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Two leading list positions come before the data rows, so data index = position − 2.
        // Example: position 5 is row 3. Positions outside the list are ignored.
        int gap = 2;
        LogUtils.log2i(TAG, "onListItemClick rowsBeanInterfaceList size", "" + rowsBeanInterfaceList.size(), "list size", "" + getListView().getCount());
        if (position - gap >= 0 && position - gap < rowsBeanInterfaceList.size()) {
            RowsBeanInterface itembean = rowsBeanInterfaceList.get(position - gap);
            String showtype = itembean.getShowtype();
            LogUtils.log3i(TAG, "itembean position", "" + (position - gap), "showtype", showtype, "_id", itembean.get_id());
            //统计不要跳转到内容详情的点击事件
            if (!showtype.equals("1")) {
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("新闻频道", tabName);
                    eventObject.put("新闻标题", itembean.getTitle());
                    eventObject.put("新闻来源", itembean.getSource_name());
                    eventObject.put("新闻作者", "");

                    UserUtils.recordEvent(
                            getActivity(),
                            "打开新闻",
                            eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
            }
            // Show type "0" is an article. It is saved to history, then opened as a topic when
            // doctype is "8", and as head news otherwise.
            if (showtype.equals("0")) {
                try {
                    HistoryDataSource datasource = HistoryDataSource.getInstance(getActivity());
                    // History needs a numeric _id and uses the first photo or "". A failure here
                    // is swallowed so the article still opens.
                    datasource.createNewsHistory(Long.parseLong(itembean.get_id()), itembean.getSource_name(), itembean.getTitle(), itembean.getPosttime(), (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
                } catch (Exception e) {
                }
                // Head news gets the row index minus one. Example: position 5 gives 5 − 2 − 1 = 2.
                if (itembean instanceof TopNewsBean) {
                    NewsUtils.openHeaadNews(getActivity(), itembean.get_id(), "0", tabName, tabtid, position - gap - 1);

                } else if (itembean instanceof HomePageListRowsBean) {

                    HomePageListRowsBean homePageListRowsBean = (HomePageListRowsBean) itembean;
                    if (homePageListRowsBean.getDoctype().equals("8")) {
                        NewsUtils.openTopicNews(getActivity(), itembean.get_id(), "0", tabName, tabtid);
                    } else {
                        NewsUtils.openHeaadNews(getActivity(), itembean.get_id(), "0", tabName, tabtid, position - gap - 1);
                    }
                }
            } else if (showtype.equals("13")) {
                // Show type "13" is saved to history the same way and opened as a topic.
                try {
                    HistoryDataSource datasource = HistoryDataSource.getInstance(getActivity());
                    datasource.createNewsHistory(Long.parseLong(itembean.get_id()), itembean.getSource_name(), itembean.getTitle(), itembean.getPosttime(), (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
                } catch (Exception e) {
                }
                NewsUtils.openTopicNews(getActivity(), itembean.get_id(), "0", tabName, tabtid);

            } else if (showtype.equals("5")) {
                // Video rows open by video_id when the bean type has one that is non-empty, and
                // fall back to the row's _id.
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

                // Ad rows ("5096" or "5097"). Any failure while opening is swallowed, and the
                // click event below is still recorded.
                try {

                    // For _id "0" ads, the row carries no URL of its own. The URL comes from the
                    // shared APIUtils.adBeanList entries with _id "0", picked by how many such
                    // rows come before the clicked one. Example: a count of 1 opens the second
                    // collected entry.
                    if (itembean.get_id().equals("0")) {

                        List<AdBean> adBeanList = new ArrayList<>();
                        //收集 _id 为 0 的广告
                        for (int i = 0; i < APIUtils.adBeanList.size(); i++) {
                            AdBean bean = APIUtils.adBeanList.get(i);
                            if (bean.get_id().equals("0")) {
                                adBeanList.add(bean);
                            }
                        }


                        //数点击位置之前 _id 为 0 的广告
                        int position2 = NewsUtils.idZeroAdsBefore(rowsBeanInterfaceList, position - gap);
                        //按点击位置取对应广告
                        NewsUtils.openActive(getActivity(), itembean.get_id(),
                                adBeanList.get(position2).getUrl(),
                                itembean.getTitle());

                    }
                    else {
                        // Other ads follow the same host rule as the banner clicks in onClick.
                        try {
                            if (itembean instanceof TopNewsBean) {
                                Uri u = Uri.parse(((TopNewsBean) itembean).getUrl());
                                String host = u.getHost();
                                if (!host.contains("newsportal.example") && !host.contains("newsportal-alt.example")) {
                                    NewsUtils.openActive(getActivity(), itembean.get_id(),
                                            ((TopNewsBean) itembean).getUrl(),
                                            itembean.getTitle());
                                } else {
                                    NewsUtils.openGuideNews(getActivity(), ((TopNewsBean) itembean).getUrl());
                                }

                            }
                            if(itembean instanceof HomePageListRowsBean){
                                Uri u = Uri.parse(((HomePageListRowsBean) itembean).getUrl());
                                String host = u.getHost();
                                if (!host.contains("newsportal.example") && !host.contains("newsportal-alt.example")) {
                                    NewsUtils.openActive(getActivity(), itembean.get_id(),
                                            ((HomePageListRowsBean) itembean).getUrl(),
                                            itembean.getTitle());
                                } else {
                                    NewsUtils.openGuideNews(getActivity(), ((HomePageListRowsBean) itembean).getUrl());
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "error"+e.getMessage());
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("广告标题", itembean.getTitle());
                    UserUtils.recordEvent(
                            getActivity(),
                            "点击新闻列表广告",
                            eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the slider's auto-cycling, which onPause stops.
        if (mSliderImage != null) {
            mSliderImage.startAutoCycle();
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hosting pager sets this hint. Becoming visible schedules showData.
        if (isVisibleToUser) {
            showData();
        }
    }

    private void showData() {
        // The work is delayed 200 ms. firstLoad makes the spinner appear only on the first visible
        // display after the view was created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstLoad) {
                    firstLoad = false;
                    //第一次，显示 loading动画
                    pullListView.setRefreshing(true);

                }
            }
        }, 200);
    }

    @Override
    public void refreshData() {
        try {
            // Called by the tab fragment. After 200 ms, reLoad forces the next response to rebuild
            // everything, and setRefreshing(true) shows the refresh state. reLoad is set even when
            // the list view does not exist yet.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //从头部数据 加载
                    reLoad = true;
                    LogUtils.logi(TAG, "refreshData 从头部数据重新加载 000");
                    // The shared loading logo is turned off before the list shows its own refresh
                    // state.
                    LoadingLogoManager.getInstance().deactivate();
                    if (pullListView != null) {
                        // The page number returns to 1 so the next request starts from the top.
                        currentPage = 1;
                        LogUtils.logi(TAG, "refreshData 从头部数据重新加载 111");
                        pullListView.setRefreshing(true);
                    }

                }
            }, 200);
        } catch (Exception e) {
            LogUtils.logi(TAG, "refreshData e", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the lists and removing queued messages stops any 1302 or 1365 that was already
        // posted from touching this fragment's views after destroy.
        bigNewsBeanList = null;
        rowsBeanInterfaceList = null;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    /**
     * PullToRefreshListView 判断是上拉，还是下拉 获取相应的 page，lasttime，lastid
     *
     * @param pullList
     * @param beanList
     * @param <T>
     * @return
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        // Decides which page the next request asks for and sets fromStart, lasttime and lastid.
        // With an empty list it returns "1" and leaves those three fields unchanged.
        String page = "1";
        if (beanList.size() > 0) {
            // When the list reports neither isPullUp nor isRefreshing, as in the load-more
            // callback, the next page is requested. Example: currentPage 1 gives page "2".
            if (!pullListView.isPullUp() && !pullList.isRefreshing()) {//加载更多
                fromStart = false;
                T tBean = beanList.get(beanList.size() - 1);
                if (tBean instanceof RowsBeanInterface) {
                    lasttime = ((RowsBeanInterface) tBean).getPosttime();
                    lastid = ((RowsBeanInterface) tBean).get_id();
                }
                // The page counter advances before the request is sent. A failed load-more
                // therefore still moves it, until a rebuild response resets it.
                currentPage++;
                page = "" + currentPage;
                LogUtils.logi(TAG, "setListCurState 刷新下 111 isRefreshing = " + pullList.isRefreshing());
            } else {//刷新，从头部开始  fromStart
                // A pull refresh resets the paging state and asks for page "1".
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                LogUtils.logi(TAG, "setListCurState 刷新上 000 isRefreshing = " + pullList.isRefreshing());
                page = "1";
            }
        }
        return page;
    }

    //OKHTTP
    private void okHttpPostRequest(final Handler handler) {
        try {
            // This must run first, because it sets fromStart, which the response callback reads
            // later on the worker thread.
            String page = setListCurState(pullListView, rowsBeanInterfaceList);

            String isFirst = "";
            // The isfirst value is "1" until the first successful response, and "" after that.
            if (firstLoadPartner) {
                isFirst = "1";
            }
            // Without a known location, both coordinates are sent as "0".
            String lat = "0";
            String lng = "0";
            if (BaseUtils.LOC != null) {
                lat = BaseUtils.LOC.getLatitude()+"";
                lng = BaseUtils.LOC.getLongitude()+"";
            }
            // Form body for the list request. newsType carries tabtid, cateid carries
            // parentTabtid, and domain_id carries the current city id.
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

            // The client's default User-Agent header is replaced with the app's own value.
            Request request = new Request.Builder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", OkHttpUtils.getUserAgent(getActivity()))
                    .url("https://app.newsservice.example/news/applist/")
                    .post(requestBody)
                    .build();
            LogUtils.log3i(TAG, "okHttpPostRequest url", "https://app.newsservice.example/news/applist/", "当前 tabName", tabName, "tabtid", tabtid);
            // enqueue runs the callbacks on an OkHttp thread. They therefore only change data
            // fields and send message codes to the handler.
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call,final IOException e) {
                    NewsFragment.this.isLoading=true;
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "新闻列表 网络问题 请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            firstLoadPartner = false;
                            // The body is read once and parsed into a JSONObject. A missing "data"
                            // object throws into the outer catch, which reports failure.
                            String resultStr = response.body().string();
                            LogUtils.logtolongi(TAG, "新闻列表 请求成功 response", new JSONObject(resultStr).toString());
                            JSONObject resultJson = new JSONObject(resultStr);
                            JSONObject resultData = resultJson.getJSONObject("data");

                            // A missing is_page is taken as "0", which disables load-more until a
                            // later response sets it to "1".
                            try {
                                is_page = resultData.getString("is_page");
                            } catch (Exception e) {
                                is_page = "0";
                            }

                            // On a refresh or a forced reload, every list is emptied first. This
                            // also clears two static fields of other classes: APIUtils.adBeanList
                            // and HomeNewsAdapter.googleAdMap.
                            if (fromStart || reLoad) {

                                currentPage = 1;
                                bigNewsBeanList.clear();
                                rowsBeanInterfaceList.clear();

                                APIUtils.adBeanList.clear();
                                HomeNewsAdapter.googleAdMap.clear();

                                try {

                                    // getJSONArray throws when "bignews" is missing. The catch
                                    // then hides the slider on the main thread.
                                    JSONArray bignewsArray = resultData.getJSONArray("bignews");
                                    if (bignewsArray != null) {
                                        Type typebig = new TypeToken<List<BigNewsBean>>() {
                                        }.getType();

                                        LogUtils.logi(TAG, "顶部大图新闻成功 bignewsArray len", "" + bignewsArray.length());

                                        // The slider list is filled from the raw response text,
                                        // and then message 1302 is sent to rebuild the slider.
                                        OkHttpUtils.addListRows(bigNewsBeanList, resultStr, "bignews", fromStart, typebig, "NewsFragment",0);

                                        handler.sendEmptyMessage(LOAD_HEADER_SUCCESS);
                                    }

                                } catch (Exception e) {
                                    // View changes must happen on the looper thread, so hiding the
                                    // slider is posted to the handler.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSliderImage.setVisibility(View.GONE);
                                        }
                                    });
                                    LogUtils.logi(TAG, "顶部大图新闻 bignews 请求失败 e", e.getMessage());
                                }
                                // reLoad is cleared only here, so it forces exactly one rebuild.
                                reLoad = false;
                                //settings weburl for google ads
                                try {
                                    LogUtils.logi(TAG, "weburl value" + resultData.getString("weburl"));
                                    // The page URL given to the ad helper comes from "weburl". It
                                    // is set to "" when that key is missing.
                                    GoogleAdUtils.setContentUrl(resultData.getString("weburl"));
                                } catch (Exception e) {
                                    GoogleAdUtils.setContentUrl("");
                                }
                            }

                            Type type = new TypeToken<List<HomePageListRowsBean>>() {
                            }.getType();

                            try {

                            // Here "rows" only sets the loaded flag. A missing "hot_gambit" throws
                            // before loaded is called.
                            JSONArray rowsArray = resultData.getJSONArray("rows");
                                JSONArray hot_gambitArray = resultData.getJSONArray("hot_gambit");
                                // Hot topic cards are rebuilt only when the array has entries.
                                if(hot_gambitArray.length()>0&&hot_gambitArray!=null) {
                                    initHotTopic(hot_gambitArray);
                                }
                                // loaded receives true when the page returned no rows.
                                pullListView.loaded(rowsArray.length()>0?false:true);

                            }catch(Exception e){
                                LogUtils.logi(TAG,"rows e", e.getMessage());
                            }


                               //广告单独放在一个数组内
                            try {
                                // Ads are cleared on every response, including load-more pages. A
                                // page without "ext_ads" therefore leaves the banners with no
                                // data.
                                adslist.clear();
                                OkHttpUtils.addListRows(adslist, resultStr, "ext_ads", fromStart, type, "NewsFragment",0);
                            }catch(Exception e){
                                LogUtils.logi(TAG,"ext_ads e", e.getMessage());
                            }
                            //合作伙伴
                            try {
                                // A missing "partners" object or "list" array goes to the catch,
                                // which empties the partner list.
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
                                //rows 第一部分
                                OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "rows", fromStart, type, "NewsFragment",0);

                                // First-page-only sections follow: top news, the guide entry and
                                // the small ad. They are added after "rows", so the guide entry
                                // inserted at index 0 ends up first.
                                if (fromStart) {
                                //顶部
                                type = new TypeToken<List<TopNewsBean>>() {}.getType();
                                // Top news rows are added with the rebuild flag forced to true.
                                OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "topnews", true, type, "NewsFragment",0);
                                //新闻频道首页版块列表
                                    try {
                                        // A non-empty guide array becomes one synthetic row whose
                                        // showtype and _id are both "guide", placed at the head of
                                        // the list.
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
                                            rowsBeanInterfaceList.add(0, bean);
                                        }
                                    }catch (Exception e) {
                                        LogUtils.logi(TAG, "新闻频道首页版块列表 e", e.getMessage());
                                    }

                                    //新闻频道小图广告
                                    try {
                                        // The small ad is kept in a field for initSmallAd. A
                                        // missing object leaves the previous value in place.
                                        JSONObject smalladObject = resultData.getJSONObject("smallad");
                                        if (smalladObject != null) {
                                            Type typeNewsSmallAd = new TypeToken<NewsSmallAdBean>() {}.getType();
                                            mNewsSmallAdBean = new Gson().fromJson(smalladObject.toString(), typeNewsSmallAd);
                                            LogUtils.logi(TAG, "新闻频道小图广告 smallad " + smalladObject.toString());
                                        }
                                    } catch (Exception e) {
                                        LogUtils.logi(TAG, "新闻频道小图广告 e", e.getMessage());
                                    }

                            }

                            // Load-more is re-enabled before message 1365 is sent.
                            isLoading=true;
                            handler.sendEmptyMessage(1365);
                            LogUtils.logi(TAG, "发出消息1365");

                        } catch (Exception e) {
                            // Any parse or data error is reported the same way as a network
                            // failure: a toast, and the spinner stops.
                            isLoading=true;
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "新闻列表 请求失败 e", e.getMessage());
                        }

                    } else {
                        // A non-success status closes the response without reading it and reports
                        // failure.
                        response.close();
                        isLoading=true;
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "新闻列表 请求失败");
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or enqueuing the request still resets isLoading and
            // reports failure.
            isLoading=true;
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "新闻列表 请求失败 222 e", e.getMessage());
        }
    }

    private void initHotTopic(JSONArray hotTopicArray) {

        // Runs on the OkHttp thread. It parses the topics into the list field and posts the view
        // work to the handler.
        LogUtils.logi(TAG,"hotTopicArray"+hotTopicArray.toString());
       list=new ArrayList<>();

        Type type = new TypeToken<List<HotTopic>>() {}.getType();
        Gson gson = new Gson();
        try {
            // A parse error is only logged.
            list = gson.fromJson(hotTopicArray.toString(), type);
        }catch (Exception e){
            LogUtils.logi(TAG,"error"+hotTopicArray.toString());
            LogUtils.logi(TAG,"json error"+e.getMessage());
        }
        list = new Gson().fromJson(hotTopicArray.toString(), type);
        LogUtils.logi(TAG,"list"+list.size());

        // The runnable captures this exact list, so a later parse that replaces the list field
        // cannot change the cards being built.
        final List<HotTopic> finalList=list;

        mHandler.post(new Runnable() {
            @Override
            public void run() {

              // initTopicView has to run first, because it binds linearLayout and sets the topic
              // links.
              initTopicView();
              // Old cards are removed so repeated refreshes do not stack duplicates. Child i then
              // matches list[i], which onEventMainThread depends on.
              linearLayout.removeAllViews();
              for (int i = 0; i < finalList.size(); i++) {
               linearLayout.addView(createHotTopicView(i,finalList));
              }

            }
        });
    }

    private void addHeaderImageToSlider(final List<BigNewsBean> bigNewsBeanList) {
        // Rebuilds the slider from scratch and restarts auto-cycling. Visibility follows the raw
        // item count, so items skipped below still count toward showing the slider.
        if (mSliderImage != null) {
            mSliderImage.removeAllSliders();
            mSliderImage.startAutoCycle();

            final int size = bigNewsBeanList.size();
            // Example: three items, one without a photo, give two slides and a visible slider.
            // Zero items hide it.
            mSliderImage.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            mSliderImage.setDrawingCacheEnabled(true);

            if (size > 0) {
                for (int i = 0; i < size; i++) {

                    // Items with no photo list, or with an empty first photo path, get no slide.
                    if (bigNewsBeanList.get(i).getPhoto() == null || bigNewsBeanList.get(i).getPhoto().isEmpty())
                        continue;
                    String path = bigNewsBeanList.get(i).getPhoto().get(0);
                    String url =  bigNewsBeanList.get(i).getUrl();
                    //有的时候这里会返回空的图
                    if (BaseUtils.isEmptyStr(path))
                        continue;

                    // Each slide keeps its title, URL, source and image path in a bundle, and the
                    // click listener reads them back when tapped.
                    TextSliderView textSlider = new TextSliderView(getActivity());

                    textSlider.image(path).description(bigNewsBeanList.get(i).getTitle())
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                            .empty(R.drawable.base_load_big_img)
                            .error(R.drawable.base_load_big_img)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {

                                    // The bundle values are read at click time, so attaching the
                                    // bundle after the listener makes no difference.
                                    String title = slider.getBundle().getString("title");
                                    String url = slider.getBundle().getString("url");
                                    LogUtils.log2i(TAG, "onSliderClick title", title, "url", url);

                                    try {
                                        JSONObject eventObject = new JSONObject();
                                        eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                                        eventObject.put("新闻标题", slider.getBundle().getString("title"));
                                        eventObject.put("新闻频道", tabName);
                                        eventObject.put("新闻来源", slider.getBundle().getString("source_name"));

                                        UserUtils.recordEvent(
                                                getActivity(),
                                                "点击轮播新闻",
                                                eventObject);
                                    } catch (Exception e) {
                                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                                    }

                                    // The URL's host picks the target, in this order.
                                    Uri path = Uri.parse(url);
                                    String host = path.getHost();
                                    String authority = path.getAuthority();
                                    String scheme = path.getScheme();
                                    LogUtils.logi(TAG, "onSliderClick host = " + host + ", authority = " + authority + ", scheme = " + scheme);
                                    // News portal hosts open the in-app article, with the id taken
                                    // by BaseUtils.getStrEnd from the URL. URLs containing a fixed
                                    // site name open through openKanTV. Everything else opens in
                                    // WebActivity with the title.
                                    if (host != null && (host.contains("newsportal.example") || host.contains("newsportal-alt.example"))) {
                                        //进入新闻内页
                                        Intent intent = new Intent(getActivity(), NewsContentActivity.class);
                                        intent.putExtra("_id", BaseUtils.getStrEnd(url));
                                        intent.putExtra("news_position_flag", "0");
                                        BaseUtils.startActivity(getActivity(), intent);
                                    } else if(url.contains("kantv.im")){
                                        //看TV
                                        NewsUtils.openKanTV(getActivity(),url);
                                    } else {
                                        Intent intent = new Intent(getActivity(), WebActivity.class);
                                        intent.putExtra("url", slider.getBundle().getString("url"));
                                        intent.putExtra("title", slider.getBundle().getString("title"));
                                        BaseUtils.startActivity(getActivity(), intent);
                                    }
                                }

                            });
                    //add your extra information
                    textSlider.bundle(new Bundle());
                    // The same four keys are read back by the click listener above.
                    textSlider.getBundle()
                            .putString("title", bigNewsBeanList.get(i).getTitle());
                    textSlider.getBundle()
                            .putString("url", bigNewsBeanList.get(i).getUrl());
                    textSlider.getBundle()
                            .putString("source_name", bigNewsBeanList.get(i).getSource_name());
                    textSlider.getBundle()
                            .putString("imageUrl", path);
                    // A slide is added only after its bundle has been filled.
                    mSliderImage.addSlider(textSlider);
                }
            }
        }
    }

    /**
     * Gives the fragment the tab container it uses to show partners after each list load.
     */
    public void setTabFragment(TabFragment tabFragment) {
        this.mTabFragment = tabFragment;
    }

    public String getTabtid() {
        return tabtid;
    }

    /**
     * Sent as newsType and compared in initTopicView, so it should be set before the fragment
     * loads data.
     */
    public void setTabtid(String tabtid) {
        this.tabtid = tabtid;
    }

    public String getParentTabtid() {
        return parentTabtid;
    }

    /**
     * Sent as the cateid form field.
     */
    public void setParentTabtid(String parentTabtid) {
        this.parentTabtid = parentTabtid;
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * Used as the channel name in analytics events and when opening articles.
     */
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    /**
     * Setting true makes the next showData show the loading spinner again.
     */
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-cycling while the fragment is not in the foreground.
        if (mSliderImage != null) {
            mSliderImage.stopAutoCycle();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


// 小图广告初始化
    private void initSmallAd() {
        // Called from the 1365 handler. It returns early without a header, without a small ad
        // bean, or while the slider list is empty or null.
        try {
            if (headerView == null) {
                return;
            }

            // The views are looked up on every call. The weather ones are kept in fields for the
            // second block below.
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


            if (mNewsSmallAdBean == null || bigNewsBeanList == null || bigNewsBeanList.isEmpty()) {
                return;
            }
            // With no weather data or an empty weather code, the small ad replaces the weather
            // strip. Its title, rate, first photo and link are set, and the method returns before
            // the weather part.
            if (mNewsSmallAdBean.getWeather() == null ||BaseUtils.isEmptyStr(mNewsSmallAdBean.getWeather().code)){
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

                // The click handler reads the field, not a copy, so a later response's small ad is
                // the one that opens. Nothing happens when its URL is empty.
                rl_small_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //打开小图广告链接
                        if (!BaseUtils.isEmptyStr(mNewsSmallAdBean.getUrl()))
                            NewsUtils.openGuideNews(getActivity(), mNewsSmallAdBean.getUrl());//新闻频道小图广告
                    }
                });
                return  ;
            }
            else{
                // With weather data, the strip shows the rate and today's date as MM月dd日.
                rl_small_ad.setVisibility(View.GONE);
                calendarWeatherRate.setVisibility(View.VISIBLE);
                exchangeRate.setText(mNewsSmallAdBean.getRate());
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                weatherDate.setText(format.format(new Date()));
            }

        }catch(Exception e){
            LogUtils.logi(TAG, "initSmallAd e"+e.getMessage());
            return;
        }
        // Reached only in the weather branch. A non-numeric code skips the icon and temperatures
        // silently.
        try {

                // The numeric weather code chooses the icon.
                int code = Integer.parseInt(mNewsSmallAdBean.getWeather().code);
                setWeatherIcon(weatherIconView, code);


                // Example: low "12" and high "20" show as "12°/" and "20°".
                lowTemp.setText(mNewsSmallAdBean.getWeather().low + "°/");
                highTemp.setText(mNewsSmallAdBean.getWeather().high + "°");


        }catch(Exception e){
        }

    }

    private void setWeatherIcon(WeatherIconView weatherIcon, int weatherCode) {
        // Maps numeric code ranges to icon strings: 3, 4, 37–39, 45 and 47 to thunderstorm; 5–12,
        // 35 and 40 to rain; 13–18, 41–43 and 46 to snow; 26–28 to cloud; 29, 30 and 44 to partly
        // cloudy. Any other code, for example 0 or 36, takes the last icon.
        if (weatherCode == 3 || weatherCode == 4 || (weatherCode >= 37 && weatherCode <= 39) || weatherCode == 45 || weatherCode == 47) {
            weatherIcon.setIconResource(
                    DataUtil.getString(getActivity().getResources(), R.string.wi_thunderstorm)
            );
        } else if ((weatherCode >= 5 && weatherCode <= 12) || (weatherCode == 35) || weatherCode == 40) {
            weatherIcon.setIconResource(
                    DataUtil.getString(getActivity().getResources(), R.string.wi_rain)
            );
        } else if ((weatherCode >= 13 && weatherCode <= 18) || (weatherCode >= 41 && weatherCode <= 43) || weatherCode == 46) {
            weatherIcon.setIconResource(
                    DataUtil.getString(getActivity().getResources(), R.string.wi_snow)
            );
        } else if (weatherCode >= 26 && weatherCode <= 28) {
            weatherIcon.setIconResource(
                    DataUtil.getString(getActivity().getResources(), R.string.wi_cloud)
            );
        } else if (weatherCode == 29 || weatherCode == 30 || weatherCode == 44) {
            weatherIcon.setIconResource(
                    DataUtil.getString(getActivity().getResources(), R.string.wi_wu_partlycloudy)
            );
        } else {
            weatherIcon.setIconResource(
                    DataUtil.getString(getActivity().getResources(), R.string.wi_day_snow_thunderstorm)
            );
        }
        // Size and color are applied after the icon, whichever branch ran.
        weatherIcon.setIconSize(13);
        weatherIcon.setIconColor(BaseUtils.getTextMainColor(getActivity()));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreateView when the fragment is recreated.
        outState.putString("tabtid", tabtid);
        outState.putString("cateid", parentTabtid);

    }

    @Override
    public void ateetion(String sptopid, final TextView textView) {
        // The button's own text serves as the follow state: a label of "已关注" makes the call do
        // nothing.
        if(!textView.getText().equals("已关注")) {
            // Following requires a login. Without one, the login confirmation dialog is shown and
            // no request is sent.
            if(BaseUtils.isUserLogin(getActivity())){

                LogUtils.logi(TAG, "话题收藏sopid" + sptopid);
                // Sends the topic id as nid, with type "gambit" and the user token.
                RequestBody requestBody = new FormBody.Builder()
                        .add("token", LoginUser.TOKEN)
                        .add("nid", sptopid)
                        .add("type", "gambit")
                        .build();
                //话题收藏的http请求
                Request request = new Request.Builder()
                        .url("https://app.newsservice.example/user/keepadd/")
                        .post(requestBody)
                        .build();
                LogUtils.logi(TAG, "okHttpUserKeep url", "https://app.newsservice.example/user/keepadd/");
                Call call = OkHttpUtils.getInstance().newCall(request);
                // A network failure is only logged, so the button keeps its follow label and the
                // user can tap again.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.logi(TAG, "网络问题 收藏失败！", "");

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                String resultStr = response.body().string();
                                final JSONObject resultData = new JSONObject(resultStr);
                                // On an HTTP success, the server's JSON is shown in a dialog and
                                // the button switches to the followed style on the main thread.
                                // The follower count is not updated here.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoginUser.showDialog(getActivity(), resultData);
                                        textView.setText("已关注");
                                        textView.setTextColor(getResources().getColor(R.color.zt_slogan));
                                        textView.setBackground(getResources().getDrawable(R.drawable.topicgray_attention));
                                    }
                                });
                                LogUtils.logi(TAG, "收藏成功 resultData", resultData.toString());

                            } catch (Exception e) {
                                LogUtils.logi(TAG, "收藏失败 e", e.getMessage());
                            }
                        } else {
                            // A non-success status closes the response and leaves the button
                            // unchanged.
                            response.close();
                            LogUtils.logi(TAG, "收藏失败");

                        }
                    }
                });
            }else{
                new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
        }
        }

    }

    private void okHttpGetNavi() {
        // Loads the topic navigation list used by the all-topics link, with a fixed classify value
        // and page "1".
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("sbID", BaseUtils.getImei(getActivity()))
                .add("version", APIUtils.APP_VERSION)
                .add("classify", "1509604812")//navi 类型话题
                .add("typeid", "0")
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("version", 0 + "")
                .add("page", "1")
                .add("platform", "5095")
                .build();

        Request request = new Request.Builder()
                .url("https://app.newsservice.example/news/rowslist")
                .post(requestBody)
                .build();
        LogUtils.logi(TAG, "okHttpGetNavi url", "https://app.newsservice.example/news/rowslist");
        Call call = OkHttpUtils.getInstance().newCall(request);
        // A failure shows a toast posted to the main thread. The navigation list keeps its
        // previous contents.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "网络问题 获取话题频道失败！", Toast.LENGTH_SHORT).show();
                    }
                });
                LogUtils.logi(TAG, "网络问题 获取话题频道失败！");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();

                        JSONObject resultjson = new JSONObject(resultStr);

                        // optJSONObject returns null when "data" is missing. The chained call then
                        // throws into the catch and the old list is kept.
                        JSONArray gambiArray=resultjson.optJSONObject("data").optJSONArray("gambit");

                        Type typePar = new TypeToken<ArrayList<NewsNaviBean>>() {
                        }.getType();
                        // The whole navigation list is replaced by the parsed gambit array.
                        naviBeanList = new Gson().fromJson(gambiArray.toString(), typePar);
                        LogUtils.logi(TAG, "话题 naviBeanList sie = " + naviBeanList.size());


                        LogUtils.logi(TAG, "okHttpGetNavi 获取话题频道成功 resultjson", resultjson.toString());
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "okHttpGetNavi 获取话题频道失败", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "获取话题频道失败");

                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TestEvent event) {
        LogUtils.logi(TAG, event.getMsg() + "   " + event.getId() + "  " + event.getIsKeep());
        // The visible hot topic cards are searched first. The list rows are updated only if no
        // card has the id.
        if (event.getMsg() == 1006) {

            //同步话题关注状态
            boolean isHeader=true;

            // id is the changed topic. isKeep "2" means unfollowed and "1" means followed.
            String id=event.getId();
            // Card i is child i of linearLayout, as laid out by initHotTopic.
            if (list != null && list.size() > 0) {
            LogUtils.logi(TAG, list.size()+"进入");
                for (int i = 0; i < list.size(); i++) {
                    LogUtils.logi(TAG, i+"进入i   " + list.get(i).get_id());
                    if (list.get(i).get_id().equals(id)) {
                        LogUtils.logi(TAG, i+"333进入i   " + list.get(i).get_id());
                        isHeader=false;
                        // The view comes from the same index, so this relies on linearLayout still
                        // holding the cards from the last parse.
                        View view=linearLayout.getChildAt(i);

                        TextView totalViews = (TextView) view.findViewById(R.id.news_pageviews);

                        TextView source = (TextView) view.findViewById(R.id.news_item_source);

                        String keep_num=list.get(i).getKeep_nums();

                        LogUtils.logi(TAG, i+" newfragmentkkkkkk  " + event.getIsKeep()+" keep_num"+keep_num);
                        //取消关注
                        if(event.getIsKeep().equals("2")){
                            // Unfollow shows the red follow button. Count "5" displays "4关注". For
                            // "0" or empty, the text is unchanged.
                            totalViews.setText("关注");
                            totalViews.setTextColor(getResources().getColor(R.color.red));
                            totalViews.setBackground(getResources().getDrawable(R.drawable.topic_attention));
                            // An empty count is read as 0, so it never goes below zero.
                            int keep=keep_num.isEmpty()?0:Integer.parseInt(keep_num);
                            if(keep>=1){
                                keep=keep-1;
                                source.setText(keep + "关注");
                            }
                            break;
                        }//添加关注
                        else if(event.getIsKeep().equals("1")){
                            // Follow shows the grey style. Count "5" displays "6关注". An empty
                            // count leaves the text alone.
                            totalViews.setText("已关注");
                            totalViews.setTextColor(getResources().getColor(R.color.zt_slogan));
                            totalViews.setBackground(getResources().getDrawable(R.drawable.topicgray_attention));
                            // The shown count comes from the topic's stored keep_nums, which this
                            // method does not change.
                            if(!keep_num.isEmpty()){
                                int keep= Integer.parseInt(keep_num);
                                keep=keep+1;
                                source.setText(keep + "关注");
                            }
                            break;
                        }
                        break;
                    }

                }

            }
            //更新首页滑动列表数据
            if(isHeader){

                // Only HomePageListRowsBean rows can match. The first match is updated, and the
                // loop stops.
                for (int i = 0; i < rowsBeanInterfaceList.size(); i++) {
                    if (rowsBeanInterfaceList.get(i) instanceof HomePageListRowsBean && rowsBeanInterfaceList.get(i).get_id().equals(id)) {
                        HomePageListRowsBean homePageListRowsBean = (HomePageListRowsBean) rowsBeanInterfaceList.get(i);

                        String keep_num=homePageListRowsBean.getKeep_nums();

                        LogUtils.logi(TAG, i+" newfragmentlllll  " + event.getIsKeep()+" keep_num"+keep_num);
                        // Unfollow sets iskeep "0" and lowers the count by one, with a floor of 0.
                        // Example: "3" becomes "2", "0" stays "0", and an empty value becomes "0".
                        if(event.getIsKeep().equals("2")){

                            homePageListRowsBean.setIskeep("0");
                            int keep=keep_num.isEmpty()?0:Integer.parseInt(keep_num);
                            if(keep>=1){
                                keep=keep-1;
                            }
                            homePageListRowsBean.setKeep_nums(keep+"");
                        }//添加关注
                        else if(event.getIsKeep().equals("1")){
                            // Follow sets iskeep "1" and raises the count by one. Example: "3"
                            // becomes "4". An empty count stays empty.
                            homePageListRowsBean.setIskeep("1");
                            if(!keep_num.isEmpty()){
                                int keep= Integer.parseInt(keep_num);
                                keep=keep+1;
                                homePageListRowsBean.setKeep_nums(keep+"");
                            }
                        }
                        // The same object is written back before the adapter is given the list to
                        // redraw.
                        rowsBeanInterfaceList.set(i,homePageListRowsBean);
                        // The adapter is given the updated list so the row redraws with its new
                        // follow state.
                        newsAdapter.refreshData(rowsBeanInterfaceList);
                        break;
                    }

                }
            }

        }
    }


}
