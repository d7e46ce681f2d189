/*
 * Runs a topic search screen made of a search box, a pull-to-refresh list with a header (image
 * slider, hot-topic block, and a small ad or weather strip) and an empty view. Each list load goes
 * through okHttpPostRequest. It first turns the current list state into a page number in
 * setListCurState, then sends the keyword, city, token and page as a GET. On the main thread it
 * parses the JSON data object into the shared row, slider, partner and small-ad fields, after
 * which mHandler's case 1365 rebuilds the adapter. A search clears the rows so the next request
 * starts over, and pull-up asks for another page only while is_page is "1". A request counter
 * drops replies that a newer request has overtaken, row clicks route by showtype to news, topic,
 * video or ad screens, and a bus event updates one topic's follow state and count in place.
 */
package au.com.valtevio.today.activity.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import au.com.valtevio.today.adapters.news.TopicNewsAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.HotTopic;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.NewsSmallAdBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.beans.news.TopicPageListRowsBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.event.TestEvent;
import au.com.valtevio.today.fragment.news.TabFragment;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.interfaces.CollectInterface;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SearchEditText;
import au.com.valtevio.today.views.SearchEmptyView;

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
import java.net.URLEncoder;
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
 * Acts both as the screen and as the callback object for a TabFragment. The
 * PullToRefreshDataCallback setters fill tabtid, parentTabtid, tabName and mTabFragment, and
 * ateetion from CollectInterface sends a follow request. The activity is also passed as the third
 * argument to each TopicNewsAdapter it creates.
 */
public class SeachTopicActivity extends AppCompatActivity implements TabFragment.PullToRefreshDataCallback, CollectInterface {

    private final static String TAG = "SeachTopicActivity";
    /**
     * Set by refreshData and read together with fromStart when a reply is applied. It forces the
     * lists to be cleared even for a paged request, and it is reset to false inside that clearing
     * branch.
     */
    private boolean reLoad = false;  // 为 true 时下次请求结果从头加载
    /**
     * Written on each pull-down refresh from the list's first visible index. The top field beside
     * it holds that child's pixel offset below the list's top padding, so together they describe
     * the scroll point at the moment of the pull.
     */
    private int lastposition = 0;
    private int top = 0;

    /**
     * Handled by mHandler, which dedupes bigNewsBeanList and rebuilds the slider. The main-list
     * success code 1365 is written as a bare number both in the handler and in the reply runnable,
     * so those two places must change together.
     */
    private static final int LOAD_HEADER_SUCCESS = 1302;

    /**
     * Replaced with the parsed partners.list on each applied reply and emptied when that key or
     * its list is absent. Case 1365 then hands it to mTabFragment.
     */
    private ArrayList<PartnerBean> mPartnerBeanList = new ArrayList<>();
    /**
     * Set to false on the first reply with a 2xx status.
     */
    private boolean firstLoadPartner = true;

    /**
     * 是否可以加载下一页
     */
    private boolean isLoading = true;
    /**
     * 最近一次列表请求的序号，只显示这次请求的结果
     */
    private int lastRequestNo = 0;
    /**
     * Filled from data.gambit by okHttpGetNavi. The all-topics link opens AllTopicActivity2 only
     * once this holds at least one entry, and it passes the list as a Serializable extra.
     */
    private  List<NewsNaviBean> naviBeanList = new ArrayList<>();
    /**
     * Starts empty and is set only by the search click. An empty value selects the hot_rows array
     * and shows the hot header; any other value selects rows and hides that header.
     */
    private String keyWord="";
    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main looper and its cases run on the UI thread. Network callbacks reach it through
     * sendEmptyMessage. The reply runnable instead calls handleMessage directly, so the list
     * update finishes within the same main-thread pass.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failure in any view update here is logged and swallowed, so the message loop keeps
            // running.
            try {
                switch (msg.what) {
                    // Clears the loading logo, the load-more footer and the refresh header before
                    // the toast, so the user can pull again.
                    case OkHttpUtils.OKHTTP_FAILURE_MSG: // 新闻列表请求失败
                        LoadingLogoManager.getInstance().deactivate();
                        pullListView.setFooterViewVisibility(View.GONE);
                        pullListView.onRefreshComplete();
                        Toast.makeText(SeachTopicActivity.this, "网络信号不佳！", Toast.LENGTH_SHORT).show();
                        break;
                    case LOAD_HEADER_SUCCESS: // 首页头部大图新闻
                        bigNewsBeanList = OkHttpUtils.removeRepeat(bigNewsBeanList);
                        addHeaderImageToSlider(bigNewsBeanList);
                        LogUtils.logi(TAG,"首页顶部大图新闻成功 bigNewsBeanList size", "" + bigNewsBeanList.size());
                        break;
                    case 1365: // 新闻主要内容成功
                        // The hot header is shown only while no keyword is set, which matches the
                        // hot_rows list the reply loaded.
                        if (keyWord.isEmpty()){
                            hotLinearLayout.setVisibility(View.VISIBLE);
                        }else {
                            hotLinearLayout.setVisibility(View.GONE);
                        }
                        LoadingLogoManager.getInstance().deactivate();
                        // Must run after the reply has filled mNewsSmallAdBean and
                        // bigNewsBeanList, since initSmallAd returns early when the small-ad bean
                        // is missing or the slider list is empty.
                        initSmallAd();
                        rowsBeanInterfaceList = OkHttpUtils.removeRepeat(rowsBeanInterfaceList);
                        LogUtils.log2i(TAG, "LOAD_SUCCESS...", "", "interfaceRowsBeanList size", ""+rowsBeanInterfaceList.size());
                        pullListView.setFooterViewVisibility(View.GONE);
                        // When the user has scrolled away from the top, the existing adapter is
                        // refreshed in place so the list keeps its position. At the top, a new
                        // adapter is always set. For example, with row 12 visible a new page
                        // leaves the view where it is, while a fresh search with the list at
                        // position 0 rebuilds the adapter.
                        if(pullListView.getRefreshableView().getFirstVisiblePosition()!=0) {
                            if (newsAdapter != null) {
                                newsAdapter.refreshData(rowsBeanInterfaceList);
                            } else {
                                newsAdapter = new TopicNewsAdapter(SeachTopicActivity.this, rowsBeanInterfaceList, SeachTopicActivity.this);
                                pullListView.setAdapter(newsAdapter);
                            }
                        }else{
                            newsAdapter = new TopicNewsAdapter(SeachTopicActivity.this, rowsBeanInterfaceList, SeachTopicActivity.this);
                            pullListView.setAdapter(newsAdapter);
                        }
                        pullListView.onRefreshComplete();
                        // An empty result after dedupe shows the search empty view. The search
                        // click hides it again before each new query.
                        if (rowsBeanInterfaceList.size()>0){
                            searchEmptyView.setVisibility(View.GONE);
                        }else {
                            searchEmptyView.setVisibility(View.VISIBLE);
                        }
                        // mTabFragment is set only through setTabFragment. Without it, the partner
                        // list is kept but not passed anywhere.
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
     * Cursor taken from the last loaded row in setListCurState, holding its posttime and _id. Both
     * are reset to "0" on a start-over.
     */
    private String lasttime = "0";
    private String lastid = "0";
    /**
     * Page counter. setListCurState increments it for a next-page request, and an applied
     * start-over reply, refreshData or an empty list resets it to 1.
     */
    private int currentPage = 1;

    /**
     * showData clears it before entering the refreshing state, so its delayed runnable acts only
     * once.
     */
    private boolean firstLoad; //标记首次加载
    /**
     * Decided by setListCurState before each request and read by the reply runnable. When true,
     * the lists are cleared and the topnews, guide and small-ad parts are added, since those are
     * added only on a start-over.
     */
    private boolean fromStart = true;

    /**
     * Shared with the adapter through its constructor and refreshData, and indexed by
     * onListItemClick and onEventMainThread. It is set to null in onDestroy.
     */
    private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();
    private List<BigNewsBean> bigNewsBeanList = new ArrayList<>();
    /**
     * Set only from a start-over reply that carries a smallad object, and read by initSmallAd.
     */
    private NewsSmallAdBean mNewsSmallAdBean;
    private TopicNewsAdapter newsAdapter;
    private SliderLayout mSliderImage;                     // 头部 轮播图片
    private PullToRefreshListView pullListView;           // 支持上拉和下拉的 ListView
    private TabFragment mTabFragment;

    /**
     * Its visibility at the end of onCreate decides whether the scroll listener that hides the
     * icon and fades it back in gets installed.
     */
    private ImageView m_iv_icon;
    private SearchEmptyView searchEmptyView;

    /**
     * Copied from data.is_page in each applied reply, or "0" when that key is missing. Pull-up
     * loads another page only when it is "1", and each search sets it to "1" before its request.
     */
    private String is_page;


    /**
     * Builds the views and wires the listeners before any request: first the search box, pull-up,
     * back button and pull-down listeners, then showData, then the list header and slider. A
     * restored state triggers a request at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy. The @Subscribe method below receives follow-state
        // events on the main thread.
        EventBus.getDefault().register(this);
        LogUtils.logi(TAG, "创建 view onCreateView");
        firstLoad = true;
        setContentView(R.layout.activity_seachtopic);
        BaseUtils.initActionBar(this, R.layout.seachtopic_head, R.color.white);
        // Stays on until a handler case or refreshData deactivates it.
        LoadingLogoManager.getInstance().activate(this);
        pullListView = (PullToRefreshListView) findViewById(R.id.news_head_list);
        edit = (SearchEditText)findViewById(R.id.title);
        edit.setIconPosition(SearchEditText.IconPosition.Left);
        edit.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {

            @Override
            public void onSearchClick(View view) {
                // keyWord is overwritten even when the box is empty. A blank search therefore
                // sends nothing, but it makes later pulls load the hot list again.
                keyWord = edit.getText().toString();
                LogUtils.logi(TAG,"搜索 kd",keyWord);
                if (!BaseUtils.isEmptyStr(keyWord)) {
                    LogUtils.logi(TAG, "搜索 keyWord", "" + keyWord);
                    is_page = "1";
                    LoadingLogoManager.getInstance().activate(SeachTopicActivity.this);
                    searchEmptyView.setVisibility(View.GONE);
                    // Clearing the rows makes setListCurState see an empty list, so the request
                    // goes out as page 1 with fromStart true and the reply replaces everything.
                    // For example, after three pages a new keyword still asks for page=1.
                    rowsBeanInterfaceList.clear();
                    okHttpPostRequest(mHandler);
                }
            }
        });
        // BOTH lets the list be pulled from either end.
        pullListView.setMode(PullToRefreshListView.Mode.BOTH);
        searchEmptyView=(SearchEmptyView)findViewById(R.id.emptyView);
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // Pull-up requests a page only when the last reply's is_page (or a search) set "1"
                // and no pull-up request is pending. isLoading is cleared here and restored when
                // that request ends.
                if ("1".equals(is_page)) {
                    if (isLoading) {
                        isLoading = false;
                        // 上拉加载下一页
                        okHttpPostRequest(mHandler);
                    }
                }
            }
        });
        m_iv_icon = (ImageView)findViewById(R.id.iv_icon);
        backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 下拉刷新
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Pull-down records the scroll point, logs an analytics event, then requests.
            // setListCurState turns a refreshing list into a page-1 request.
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                // A missing first child gives 0. Otherwise, for example, a child top of 30 px with
                // 10 px of top padding gives an offset of 20.
                top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop());

                LogUtils.logi(TAG, "onRefresh CurrentMode", "" + pullListView.getCurrentMode());

                // Analytics failures are only logged, so the refresh request below still goes out.
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("是否登录", BaseUtils.isUserLogin(SeachTopicActivity.this)?"是":"否");
                    eventObject.put("新闻频道", tabName);
                    UserUtils.recordEvent(SeachTopicActivity.this, "新闻列表下拉刷新", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                //网络请求代码...
                okHttpPostRequest(mHandler);
            }
        });
        // Schedules the automatic first refresh at least 200 ms later.
        showData();
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onListItemClick(i);
            }
        });
        // The header is inflated without a parent and added as a list header, which shifts the
        // adapter positions. onListItemClick compensates by subtracting two.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_header_seachtopic_header, null);
        hotLinearLayout=(LinearLayout)headerView.findViewById(R.id.li);
        pullListView.getRefreshableView().addHeaderView(headerView);

        // The weather strip starts hidden. Once a reply has arrived, initSmallAd shows either it
        // or the small ad.
        headerView.findViewById(R.id.calendar_weather_rate).setVisibility(View.GONE);

        mSliderImage = (SliderLayout) headerView.findViewById(R.id.sliderHead);
        // Each slide stays for 3000 ms, and the paging dots come from the custom indicator in the
        // header layout.
        mSliderImage.setDuration(3000);
        mSliderImage.setCustomIndicator((PagerIndicator) headerView.findViewById(R.id.custom_slider_image_indicator_head));

        // After recreation, the saved channel ids are restored, with the parent id under the key
        // "cateid", and a request is sent at once. Empty saved strings leave the fields as they
        // were.
        if (savedInstanceState != null) {
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("tabtid"))) {
                tabtid = savedInstanceState.getString("tabtid");
            }
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("cateid"))) {
                parentTabtid = savedInstanceState.getString("cateid");
            }
            okHttpPostRequest(mHandler);
        }
        // The listener is installed only if the icon is visible here. Scrolling or flinging hides
        // the icon, and once the list is idle it fades from alpha 0 to 1 over 100 ms.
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
                            AnimatorSet animatorSet = new AnimatorSet();//组合动画
                            ObjectAnimator anm1 = ObjectAnimator.ofFloat(m_iv_icon, "alpha", 0f,1f);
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

    }

    private LinearLayout linearLayout;
    private WeatherIconView weatherIconView;
    private TextView highTemp;
    private TextView lowTemp;
    private TextView exchangeRate;
    private View calendarWeatherRate;
    private View headerView;
    private LinearLayout hotLinearLayout;
    private TextView backBtn;
    private SearchEditText edit;

    /**
     * tabtid must be set before this runs, since equals is called on it. Only the channel whose id
     * matches the literal shows the topic block and fetches the topic navigation. The all-topics
     * link does nothing until that fetch has filled naviBeanList.
     */
    private void initTopicView() {
        View topicView = headerView.findViewById(R.id.topic);

        final TextView tv_myTopic = (TextView) topicView.findViewById(R.id.mytopic);
        TextView tv_alltTopic = (TextView) topicView.findViewById(R.id.alltopic);

        linearLayout = (LinearLayout) topicView.findViewById(R.id.hotli);
        if (tabtid.equals("1509604812")) {
            topicView.setVisibility(View.VISIBLE);
            okHttpGetNavi();
        }
        tv_myTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SeachTopicActivity.this, MyTopicActivity.class);
                startActivity(intent);
            }
        });
        tv_alltTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (naviBeanList.size() > 0) {
                    Intent intent = new Intent(SeachTopicActivity.this, AllTopicActivity2.class);
                    intent.putExtra("list", (Serializable) naviBeanList);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the row for list.get(position). Calling inflate with a root attaches the layout to
     * the new RelativeLayout and returns that RelativeLayout, so the returned view is the wrapper
     * that carries the layout parameters and the click handler. Unfollowed topics (iskeep 0) get a
     * tappable follow label; followed ones get a grey label with no click handler.
     */
    private View createHotTopicView(final int position, final List<HotTopic> list) {
        RelativeLayout re = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        final View view = LayoutInflater.from(this).inflate(R.layout.item_topic_news, re);
        view.setLayoutParams(lp);

        ImageView image = (ImageView) view.findViewById(R.id.news_item_image);
        TextView title = (TextView) view.findViewById(R.id.news_item_title);
        TextView date = (TextView) view.findViewById(R.id.news_item_date);
        final TextView source = (TextView) view.findViewById(R.id.news_item_source);
        TextView headLine = (TextView) view.findViewById(R.id.news_item_headline);
        final TextView totalViews = (TextView) view.findViewById(R.id.news_pageviews);

        final HotTopic hotTopic = list.get(position);

        if (hotTopic.getIskeep() == 0) {
            totalViews.setText("关注");
            totalViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The red styling is applied as soon as ateetion has been called. The label
                    // text changes to the followed state only when the server answers with a 2xx
                    // reply.
                    ateetion(hotTopic.get_id(), totalViews);
                    totalViews.setTextColor(getResources().getColor(R.color.red));
                    totalViews.setBackground(getResources().getDrawable(R.drawable.topic_attention));
                }
            });
        } else {
            totalViews.setText("已关注");
            totalViews.setTextColor(getResources().getColor(R.color.zt_slogan));
            totalViews.setBackground(getResources().getDrawable(R.drawable.topicgray_attention));
        }

        try {
            // A non-numeric count throws and leaves the source label as inflated, and zero also
            // leaves it alone, while "12" shows "12条评论".
            int i = Integer.parseInt(hotTopic.getComm_nums());
            if (i != 0) {
                source.setText(i + "条评论");
            }
        } catch (Exception e) {

        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives the topic id, the topic's classify value as the tab
                // id, and the row position.
                Intent intent = new Intent(SeachTopicActivity.this, TopicDetailActivity.class);
                intent.putExtra("from_avos_push", false);
                intent.putExtra("_id", hotTopic.get_id());
                intent.putExtra("news_position_flag", "0");
                intent.putExtra("news_tab_id", hotTopic.getClassify());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });


        // With no photo list, or an empty one, the image view keeps its inflated content.
        // Otherwise the first URL is loaded through GlideManager with a placeholder and center
        // crop.
        if (hotTopic.getPhoto() != null && !hotTopic.getPhoto().isEmpty()) {

            Glide.with(this)
                    .load(GlideManager.getGlideUrl(this, hotTopic.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop()
                    .into(image);
        }


        title.setText(hotTopic.getTitle());
        try {

            // comm_nums is read again for the date label. A null value throws here and is logged,
            // leaving the label as inflated.
            if (!hotTopic.getComm_nums().equals("0")) {
                date.setText(hotTopic.getComm_nums() + "人讨论");
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "viewHolder.date error");
        }

        return view;
    }

    /**
     * Click positions include two leading non-row positions, so position p maps to row p-2, and
     * positions outside the list, such as 0 or 1, are ignored. The row's showtype picks the
     * opener, and showtype "1" rows open nothing and record no event.
     */
    public void onListItemClick(int position) {

        LogUtils.log2i(TAG, "onListItemClick rowsBeanInterfaceList size", "" + rowsBeanInterfaceList.size(), "list size", "" + position);

        if (position - 2 < 0 || position - 2 >= rowsBeanInterfaceList.size()) {
            return;
        }
        RowsBeanInterface itembean = rowsBeanInterfaceList.get(position - 2);
        String showtype = itembean.getShowtype();
        LogUtils.log3i(TAG, "itembean position", "" + (position - 2), "showtype", showtype, "_id", itembean.get_id());
        // Records the open for every showtype except "1", including ad rows, which also record a
        // second event below.
        if (!showtype.equals("1")) {
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("新闻频道", tabName);
                eventObject.put("新闻标题", itembean.getTitle());
                eventObject.put("新闻来源", itembean.getSource_name());
                eventObject.put("新闻作者", "");
                UserUtils.recordEvent(this, "打开新闻", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }
        if (showtype.equals("0")) {
            // History is written first, and an _id that does not parse as a long only skips the
            // history entry. The opener receives the position minus three; for example, a click at
            // 5 reads row 3 and passes 2.
            try {
                // 存入读取的新闻历史信息
                HistoryDataSource.getInstance(this).createNewsHistory(Long.parseLong(itembean.get_id()), itembean.getSource_name(), itembean.getTitle(), itembean.getPosttime(), (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
            } catch (Exception e) {
            }
            NewsUtils.openHeaadNews(this, itembean.get_id(), "0", tabName, tabtid, position - 3);
        } else if (showtype.equals("13")) {
            try {
                // 存入读取的新闻历史信息
                HistoryDataSource.getInstance(this).createNewsHistory(Long.parseLong(itembean.get_id()), itembean.getSource_name(), itembean.getTitle(), itembean.getPosttime(), (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
            } catch (Exception e) {
            }
            NewsUtils.openTopicNews(this, itembean.get_id(), "0", tabName, tabtid);
        } else if (showtype.equals("5")) {
            // Video rows use the bean's video_id when the bean is one of the two types that carry
            // it, and fall back to the row's own _id when that is empty.
            String _id = "";
            if (itembean instanceof TopNewsBean) {
                _id = ((TopNewsBean) itembean).getVideo_id();
            } else if (itembean instanceof HomePageListRowsBean) {
                _id = ((HomePageListRowsBean) itembean).getVideo_id();
            }
            if (BaseUtils.isEmptyStr(_id)) {
                _id = itembean.get_id();
            }
            NewsUtils.openVideoDetail(this, _id, "0", tabName);
        } else if (showtype.equals("5096") || showtype.equals("5097")) {
            // Ad rows with _id "0" are matched against the global APIUtils.adBeanList: only its
            // entries with _id "0" are kept, and idZeroAdsBefore turns the row index into an index
            // in that filtered list, whose URL is opened. Other ad rows open their own URL, as
            // guide news when the host contains one of the two portal names and through openActive
            // otherwise. An index past the filtered list, or a URL without a host, is caught and
            // the click is dropped.
            try {
                if (itembean.get_id().equals("0")) {
                    List<AdBean> adBeanList = new ArrayList<>();
                    for (int i = 0; i < APIUtils.adBeanList.size(); i++) {
                        AdBean bean = APIUtils.adBeanList.get(i);
                        if (bean.get_id().equals("0")) {
                            adBeanList.add(bean);
                        }
                    }

                    // 还原原来的position
                    int realPostion = NewsUtils.idZeroAdsBefore(rowsBeanInterfaceList, position - 2);

                    NewsUtils.openActive(this, itembean.get_id(), adBeanList.get(realPostion).getUrl(), itembean.getTitle());
                } else {
                    try {
                        if (itembean instanceof TopNewsBean) {
                            if (Uri.parse(((TopNewsBean) itembean).getUrl()).getHost().contains("newsportal.example") || Uri.parse(((TopNewsBean) itembean).getUrl()).getHost().contains("newsportal-au.example")) {
                                NewsUtils.openGuideNews(this, ((TopNewsBean) itembean).getUrl());
                            } else {
                                NewsUtils.openActive(this, itembean.get_id(), ((TopNewsBean) itembean).getUrl(), itembean.getTitle());
                            }
                        }
                        // A bean of either listed type is handled by one of the two checks. Rows
                        // of any other class open nothing here.
                        if (itembean instanceof HomePageListRowsBean) {
                            if (Uri.parse(((HomePageListRowsBean) itembean).getUrl()).getHost().contains("newsportal.example") || Uri.parse(((HomePageListRowsBean) itembean).getUrl()).getHost().contains("newsportal-au.example")) {
                                NewsUtils.openGuideNews(this, ((HomePageListRowsBean) itembean).getUrl());
                            } else {
                                NewsUtils.openActive(this, itembean.get_id(), ((HomePageListRowsBean) itembean).getUrl(), itembean.getTitle());
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "error" + e.getMessage());
                    }
                }
            } catch (Exception e) {
            }

            // The ad-click event is recorded whether or not opening the ad succeeded.
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("广告标题", itembean.getTitle());
                UserUtils.recordEvent(this, "点击新闻列表广告", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }
    }

    /**
     * Restarts the slider auto cycle that onPause stops.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mSliderImage != null) {
            mSliderImage.startAutoCycle();
        }
    }

    /**
     * The runnable runs on the main thread at least 200 ms later, after onCreate has returned. The
     * firstLoad check means it enters the refreshing state only once.
     */
    private void showData() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (firstLoad) {
                    firstLoad = false;
                    pullListView.setRefreshing(true);
                }
            }
        }, 200);
    }

    /**
     * After 200 ms, marks the next reply as a start-over through reLoad, resets currentPage to 1
     * and puts the list into its refreshing state. new Handler() needs a looper on the calling
     * thread; if that thread has none, the constructor throws and the exception is only logged.
     */
    @Override
    public void refreshData() {
        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    reLoad = true;
                    LogUtils.logi(TAG, "refreshData 从头部数据重新加载 000");
                    LoadingLogoManager.getInstance().deactivate();
                    if (pullListView != null) {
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

    /**
     * Removes pending mHandler messages and runnables and sets the lists to null. The static
     * googleAdMap is cleared here too because a static field lives beyond this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bigNewsBeanList = null;
        rowsBeanInterfaceList = null;
        TopicNewsAdapter.googleAdMap.clear();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据上拉或下拉状态决定请求的页码，下拉刷新时从第一页开始
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        // Returns the page string for the next request and, as a side effect, sets fromStart,
        // lasttime, lastid and currentPage, so it must be called once per request before the URL
        // is built. An empty list, a list where isPullUp() is true, or a refreshing list gives
        // page "1" with fromStart true. Otherwise the cursor comes from the last row and the page
        // is currentPage plus one; for example, 2 becomes 3 and "3" is sent. The refreshing branch
        // leaves currentPage alone, and the applied reply resets it.
        String page = "1";
        if (beanList.size() > 0) {
            if (pullListView.isPullUp() || pullList.isRefreshing()) {
                // 刷新上重置最后时间为0
                fromStart = true; // 是否重头请求
                lasttime = "0";
                lastid = "0";
                LogUtils.logi(TAG, "setListCurState 刷新上 000 isRefreshing = " + pullList.isRefreshing());
                page = "1";
            } else {
                fromStart = false; // 是否重头请求
                // 刷新下和其他
                T tBean = beanList.get(beanList.size() - 1);
                if (tBean instanceof RowsBeanInterface) {
                    // 记录最后一个 Bean 的发布时间和新闻ID
                    lasttime = ((RowsBeanInterface) tBean).getPosttime();
                    lastid = ((RowsBeanInterface) tBean).get_id();
                }

                currentPage ++ ;
                page = currentPage+"";

                LogUtils.logi(TAG, "setListCurState 刷新下 111 isRefreshing = " + pullList.isRefreshing());
            }
        } else {
            fromStart = true;
            currentPage = 1;
            lasttime = "0";
            lastid = "0";
        }
        return page;
    }

    /**
     * Sends a GET (the builder is given no body) to the search endpoint and hands the reply to the
     * main thread. Any exception while building the request is turned into the same failure
     * message that the network path uses.
     */
    private void okHttpPostRequest(final Handler handler) {
        try {
            // 存储当前页状态
            String page = setListCurState(pullListView, rowsBeanInterfaceList);
            if (firstLoadPartner){}

            String latitude = null;
            String longitude = null;

            if (BaseUtils.LOC != null) {
                latitude = BaseUtils.LOC.getLatitude() + "";
                longitude = BaseUtils.LOC.getLongitude() + "";
            }

            // The trimmed keyword is form-encoded, so "a b&c" is sent as "a+b%26c" and cannot add
            // parameters. An empty keyword is sent as an empty value.
            String encodedKeyWord = URLEncoder.encode(keyWord.trim(), "UTF-8");
            Request request = new Request.Builder().url("https://app.newsportal.example/searchs/gambit_search?" +
                    "domain_id=" + CityEnum.CURRENT_CITY_TID + "&keyword=" + encodedKeyWord + "&token=" + LoginUser.TOKEN + "&version=490&page=" + page
                    + "&sbID=" + BaseUtils.getImei(this)
                    + "&platform=5095").build();

            // Logs the same URL as the request, but with the token masked.
            LogUtils.logi(TAG, "搜索 searchByKey url", "https://app.newsportal.example/searchs/gambit_search?" +
                    "domain_id=" + CityEnum.CURRENT_CITY_TID + "&keyword=" + encodedKeyWord + "&token=***" + "&version=490&page=" + page
                    + "&sbID=" + BaseUtils.getImei(this)
                    + "&platform=5095");
            // Taken before the call is queued. The reply runnable compares it against the counter
            // on the main thread.
            final int requestNo = ++lastRequestNo;
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network error re-enables pull-up and sends the failure message from the
                    // OkHttp thread to mHandler.
                    isLoading = true;
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "新闻列表 网络问题 请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            firstLoadPartner = false;
                            // A response body can be read only once, so it is kept as a string and
                            // reused for logging, for the data object here, and for every
                            // addListRows call below.
                            final String resultStr = response.body().string();
                            LogUtils.logtolongi(TAG, "新闻列表 请求成功 response", new JSONObject(resultStr).toString());
                            // A reply without a data object throws here and is reported through
                            // the outer catch as a failure.
                            final JSONObject resultData = new JSONObject(resultStr).getJSONObject("data");


                            // The lists the adapter and the row clicks read are changed on the main
                            // thread, in this runnable on the handler, which then sends 1365.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // 之后又发出了请求（如新的搜索）时，丢弃这个旧请求的结果
                                        if (requestNo != lastRequestNo) {
                                            return;
                                        }
                                        // A missing is_page key stops pull-up loading until a new
                                        // search sets it to "1" again.
                                        try {
                                            is_page = resultData.getString("is_page");
                                        } catch (Exception e) {
                                            is_page="0";
                                        }

                                        // A start-over empties the slider and row lists, the
                                        // global ad list and the static ad map before anything new
                                        // is added. reLoad is consumed inside this branch, so a
                                        // later paged reply appends again.
                                        if (fromStart || reLoad) {
                                            currentPage = 1;

                                            bigNewsBeanList.clear();
                                            rowsBeanInterfaceList.clear();
                                            APIUtils.adBeanList.clear();
                                            TopicNewsAdapter.googleAdMap.clear();
                                            try {
                                                JSONArray bignewsArray = resultData.getJSONArray("bignews");
                                                if (bignewsArray != null) {
                                                    Type typebig = new TypeToken<List<BigNewsBean>>() {
                                                    }.getType();
                                                    LogUtils.logi(TAG, "顶部大图新闻成功 bignewsArray len", "" + bignewsArray.length());
                                                    OkHttpUtils.addListRows(bigNewsBeanList, resultStr, "bignews", fromStart, typebig, TAG, 0);
                                                    // Runs the header case immediately on this thread,
                                                    // so the slider is rebuilt before the rows are
                                                    // parsed. A missing bignews key throws instead and
                                                    // hides the slider.
                                                    handler.handleMessage(handler.obtainMessage(LOAD_HEADER_SUCCESS));
                                                }
                                            } catch (Exception e) {
                                                mSliderImage.setVisibility(View.GONE);
                                                LogUtils.logi(TAG, "顶部大图新闻 bignews 请求失败 e", e.getMessage());
                                            }
                                            reLoad = false;
                                        }

                                        Type type = new TypeToken<List<TopicPageListRowsBean>>() {
                                        }.getType();


                                        try {
                                            LogUtils.logi(TAG,"keyWord"+keyWord.toString());
                                            JSONArray rowsArray ;
                                            // Only the length of the selected array is used here.
                                            // loaded receives true when it is empty, for example 0
                                            // rows passes true, and a missing key is logged and
                                            // leaves the list as it was.
                                            if (keyWord.isEmpty()){
                                                rowsArray = resultData.getJSONArray("hot_rows");
                                            }else {
                                                rowsArray = resultData.getJSONArray("rows");
                                            }
                                            pullListView.loaded(rowsArray.length() <= 0);
                                        } catch (Exception e) {
                                            LogUtils.logi(TAG, "rows e", e.getMessage());
                                        }

                                        try {
                                            // No partners key, or a partners object without a list
                                            // array, leaves the partner list empty.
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

                                        // Rows are parsed as TopicPageListRowsBean from the same
                                        // key that was checked above, with fromStart passed
                                        // through to the helper.
                                        if (keyWord.isEmpty()){
                                            OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "hot_rows", fromStart, type, TAG, 0);

                                        }else {
                                            OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "rows", fromStart, type, TAG, 0);
                                        }

                                        LogUtils.logi(TAG,"fromStart"+fromStart);
                                        // The guide section becomes a single synthetic row whose
                                        // showtype and _id are both "guide", and it is inserted at
                                        // index 0, ahead of every other row.
                                        if (fromStart) {// 头部数据
                                            // 更多新闻
                                            type = new TypeToken<List<TopNewsBean>>() {
                                            }.getType();
                                            // topnews rows are added only inside this start-over
                                            // branch, always with the start flag true.
                                            OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "topnews", true, type, TAG, 0);

                                            // 添加分页版块数据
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
                                                    rowsBeanInterfaceList.add(0,bean);
                                                }
                                            } catch (Exception e) {
                                                LogUtils.logi(TAG, "新闻频道首页版块列表 e", e.getMessage());
                                            }

                                            // A start-over without a smallad key keeps the
                                            // previous mNewsSmallAdBean.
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
                                        // Pull-up is re-enabled before case 1365 runs
                                        // synchronously, so the adapter update and the empty-view
                                        // toggle finish before this runnable returns.
                                        isLoading = true;
                                        handler.handleMessage(handler.obtainMessage(1365));
                                        LogUtils.logi(TAG, "发出消息1365");
                                    } catch (Exception e) {
                                        // A failure while applying the reply is reported the same
                                        // way as a network failure.
                                        isLoading = true;
                                        handler.handleMessage(handler.obtainMessage(OkHttpUtils.OKHTTP_FAILURE_MSG));
                                        LogUtils.logi(TAG, "新闻列表 请求失败 e", e.getMessage());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Reached when reading the body or parsing the JSON fails on the
                            // OkHttp thread.
                            isLoading = true;
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "新闻列表 请求失败 e", e.getMessage());
                        }
                    } else {
                        // A non-2xx response is closed to release its connection and reported as a
                        // failure.
                        response.close();
                        isLoading = true;
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "新闻列表 请求失败");
                    }
                }
            });
        } catch (Exception e) {
            isLoading = true;
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "新闻列表 请求失败 222 e", e.getMessage());
        }
    }

    /**
     * Parses the array into HotTopic beans and fills the hot block in reverse order. For three
     * topics it adds rows 2, 1 and 0, so the last topic is shown first. initTopicView must run
     * first because it looks up linearLayout, and the view work is posted to mHandler so it runs
     * on the UI thread.
     */
    private void initHotTopic(JSONArray hotTopicArray) {
        initTopicView();
        LogUtils.logi(TAG, "hotTopicArray" + hotTopicArray.toString());

        List<HotTopic> hotTopics = new ArrayList<>();
        Type type = new TypeToken<List<HotTopic>>() {
        }.getType();
        Gson gson = new Gson();
        try {
            hotTopics = gson.fromJson(hotTopicArray.toString(), type);
        } catch (Exception e) {
            LogUtils.logi(TAG, "error" + hotTopicArray.toString());
            LogUtils.logi(TAG, "json error" + e.getMessage());
        }

        final List<HotTopic> list = new ArrayList<>();

        list.addAll(new Gson().<List<HotTopic>>fromJson(hotTopicArray.toString(), new TypeToken<List<HotTopic>>() {
        }.getType()));

        LogUtils.logi(TAG, "list" + list.size());

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                linearLayout.removeAllViews();
                for (int i = list.size() - 1; i >= 0; i--) {
                    linearLayout.addView(createHotTopicView(i, list));
                }
            }
        });
    }

    /**
     * Rebuilds the slider from the beans: the old slides are removed, cycling restarts, and the
     * slider is shown only when the list is non-empty. Beans without a first photo, or with an
     * empty one, are skipped. Each slide's bundle carries its title, URL, source name and image
     * path, and the click handler reads them back from the slider it receives.
     */
    private void addHeaderImageToSlider(List<BigNewsBean> bigNewsBeanList) {
        if (mSliderImage == null) {
            return;
        }
        mSliderImage.removeAllSliders();
        mSliderImage.startAutoCycle();
        int size = bigNewsBeanList.size();
        mSliderImage.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        mSliderImage.setDrawingCacheEnabled(true);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (bigNewsBeanList.get(i).getPhoto() == null || bigNewsBeanList.get(i).getPhoto().isEmpty()) {
                    continue;
                }
                final String path = bigNewsBeanList.get(i).getPhoto().get(0);
                final String url = bigNewsBeanList.get(i).getUrl();
                if (BaseUtils.isEmptyStr(path)) {
                    continue;
                }
                TextSliderView textSlider = new TextSliderView(this);

                textSlider
                        .image(path)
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
                                    eventObject.put("新闻标题",slider.getBundle().getString("title"));
                                    eventObject.put("新闻频道", tabName);
                                    eventObject.put("新闻来源", slider.getBundle().getString("source_name"));
                                    UserUtils.recordEvent(SeachTopicActivity.this, "点击轮播新闻", eventObject);
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                                }

                                // URLs on one of the two portal hosts open NewsContentActivity
                                // with the id that getStrEnd takes from the end of the URL. A URL
                                // containing the string in the second test goes to openKanTV and
                                // starts nothing else, and any other URL opens in WebActivity with
                                // its title.
                                Uri path = Uri.parse(url);
                                String host = path.getHost();
                                LogUtils.logi(TAG, "onSliderClick host = " + host + ", authority = " + path.getAuthority() + ", scheme = " + path.getScheme());
                                Intent intent;
                                if (host != null && (host.contains("newsportal.example") || host.contains("newsportal-au.example"))) {
                                    intent = new Intent(SeachTopicActivity.this, NewsContentActivity.class);
                                    intent.putExtra("_id", BaseUtils.getStrEnd(url));
                                    intent.putExtra("news_position_flag", "0");
                                } else if (url.contains("kantv.im")) {
                                    NewsUtils.openKanTV(SeachTopicActivity.this, url);
                                    return;
                                } else {
                                    intent = new Intent(SeachTopicActivity.this, WebActivity.class);
                                    intent.putExtra("url", slider.getBundle().getString("url"));
                                    intent.putExtra("title", slider.getBundle().getString("title"));
                                }
                                BaseUtils.startActivity(SeachTopicActivity.this, intent);
                            }
                        });
                // The listener reads the bundle only at tap time, so filling it after
                // setOnSliderClickListener still reaches the handler.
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
     * Stored for case 1365, which passes the partner list to the fragment's current page.
     */
    @Override
    public void setTabFragment(TabFragment tabFragment) {
        mTabFragment = tabFragment;
    }

    // 接收传递过来的频道 id
    private String tabtid;
    // 接收传递过来的导航 id
    private String parentTabtid;
    // 接收传递过来的导航 名称
    private String tabName;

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
        this.firstLoad = firstLoad;
    }

    /**
     * Stops the slider cycle while the screen is paused; onResume starts it again.
     */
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
     * Fills the header's small-ad or weather area from mNewsSmallAdBean. It returns early when the
     * header is missing, when there is no small-ad bean, or when the slider list is null or empty.
     * A missing weather part or an empty weather code shows the small ad with its title, rate,
     * first photo and a click that opens its URL as guide news. Otherwise the weather strip is
     * shown with the rate and today's date, and the block after the catch sets the icon and
     * temperatures.
     */
    private void initSmallAd(){
        try {
            if (headerView == null){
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

            if (mNewsSmallAdBean == null || bigNewsBeanList == null || bigNewsBeanList.isEmpty()) {
                return;
            }

            if (mNewsSmallAdBean.getWeather() == null || BaseUtils.isEmptyStr(mNewsSmallAdBean.getWeather().code)) {
                rl_small_ad.setVisibility(View.VISIBLE);
                calendarWeatherRate.setVisibility(View.GONE);
                tv_title.setText(mNewsSmallAdBean.getTitle());
                tv_exchangeRate.setText(mNewsSmallAdBean.getRate());

                if (mNewsSmallAdBean.getPhoto() != null && !mNewsSmallAdBean.getPhoto().isEmpty()) {
                    Glide.with(this).load(mNewsSmallAdBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img)
                            .into(iv_small_ad);
                }

                rl_small_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseUtils.isEmptyStr(mNewsSmallAdBean.getUrl())) {
                            NewsUtils.openGuideNews(SeachTopicActivity.this, mNewsSmallAdBean.getUrl());
                        }
                    }
                });
                return;
            }

            rl_small_ad.setVisibility(View.GONE);
            calendarWeatherRate.setVisibility(View.VISIBLE);

            exchangeRate.setText(mNewsSmallAdBean.getRate());

            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            weatherDate.setText(format.format(new Date()));

        }catch (Exception e){
            LogUtils.logi(TAG, "initSmallAd e"+e.getMessage());
            return;
        }

            // Reached only on the weather path, because both returns inside the try leave the
            // method first. A non-numeric code, or any error while setting the icon, silently
            // skips the icon and temperatures. For example, low 12 and high 20 show "12°/" and
            // "20°".
            try {
                int weatherCode = Integer.parseInt(mNewsSmallAdBean.getWeather().code);
                setWeatherIcon(weatherIconView, weatherCode);

                lowTemp.setText(mNewsSmallAdBean.getWeather().low + "°/");
                highTemp.setText(mNewsSmallAdBean.getWeather().high + "°");

            } catch (Exception e) {
            }
        }

    /**
     * Picks the icon with range tests checked in order, and any code not listed falls through to
     * the last resource. For example, 38 gives the thunderstorm icon, 11 rain, 42 snow, 27 cloud
     * and 44 partly cloudy, while 20 or a negative code gives the final icon. Size and colour are
     * applied whatever the code.
     */
    private void setWeatherIcon(WeatherIconView weatherIcon, int weatherCode) {
        if (weatherCode == 3 || weatherCode == 4 || (weatherCode >= 37 && weatherCode <= 39) || weatherCode == 45 || weatherCode == 47) {
            weatherIcon.setIconResource(DataUtil.getString(getResources(), R.string.wi_thunderstorm));
        } else if ((weatherCode >= 5 && weatherCode <= 12) || weatherCode == 35 ||weatherCode ==40) {
            weatherIcon.setIconResource(DataUtil.getString(getResources(), R.string.wi_rain));
        } else if ((weatherCode >= 13 && weatherCode <= 18) || (weatherCode >= 41 && weatherCode <= 43) || weatherCode == 46) {
            weatherIcon.setIconResource(DataUtil.getString(getResources(), R.string.wi_snow));
        } else if ((weatherCode >= 26 && weatherCode <= 28)) {
            weatherIcon.setIconResource(DataUtil.getString(getResources(), R.string.wi_cloud));
        } else if ((weatherCode == 29 || weatherCode == 30) || weatherCode == 44) {
            weatherIcon.setIconResource(DataUtil.getString(getResources(), R.string.wi_wu_partlycloudy));
        } else {
            weatherIcon.setIconResource(DataUtil.getString(getResources(), R.string.wi_day_snow_thunderstorm));
        }

        weatherIcon.setIconSize(13);
        weatherIcon.setIconColor(BaseUtils.getTextMainColor(this));
    }

    /**
     * Saves the two channel ids under "tabtid" and "cateid", the same keys onCreate reads back
     * before it requests again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tabtid", tabtid);
        outState.putString("cateid", parentTabtid);
    }


     /**
      * Does nothing if the label already shows the followed text. A logged-in user sends a form
      * POST with the token, the topic id as nid and type "gambit", while a guest gets the login
      * dialog instead. On a 2xx reply, the label switches to the followed state through mHandler
      * because OkHttp calls back on its own thread. A failed or non-2xx reply is only logged.
      */
     @Override
    public void ateetion(String sptopid, final TextView textView) {
        if (!textView.getText().equals("已关注")) {
            if (BaseUtils.isUserLogin(this)) {
                LogUtils.logi(TAG, "话题收藏sopid" + sptopid);
                RequestBody requestBody = new FormBody.Builder()
                        .add("token", LoginUser.TOKEN)
                        .add("nid", sptopid)
                        .add("type", "gambit")
                        .build();
                Request request = new Request.Builder().url("https://app.newsportal.example/user/keepadd/").post(requestBody).build();
                LogUtils.logi(TAG, "okHttpUserKeep url", "https://app.newsportal.example/user/keepadd/");
                Call call = OkHttpUtils.getInstance().newCall(request);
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
                                JSONObject resultData = new JSONObject(resultStr);
                                LoginUser.showDialog(SeachTopicActivity.this, resultData);

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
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
                            response.close();
                            LogUtils.logi(TAG, "收藏失败");
                        }
                    }
                });
            } else {
                new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
            }
        }
    }

    /**
     * Posts a form for the topic channel, with classify set to the same literal checked in
     * initTopicView and page 1. On success it replaces naviBeanList with the data.gambit array, so
     * the all-topics link stays inert until this finishes. A JSON error is only logged and keeps
     * the previous list.
     */
    private void okHttpGetNavi() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("sbID", BaseUtils.getImei(this))
                .add("version", APIUtils.APP_VERSION)
                .add("classify", "1509604812")
                .add("typeid", "0")
                .add("domain_id", ""+ CityEnum.CURRENT_CITY_TID)
                .add("version", "0")
                .add("page", "1")
                .add("platform", "5095")
                .build();
        Request request = new Request.Builder().url("https://app.newsportal.example/news/rowslist").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpGetNavi url", "https://app.newsportal.example/news/rowslist");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(SeachTopicActivity.this, "网络问题 获取话题频道失败！", Toast.LENGTH_SHORT);
                LogUtils.logi(TAG, "网络问题 获取话题频道失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        JSONArray gambiArray = resultjson.optJSONObject("data").optJSONArray("gambit");

                        // 取部分直接序列化成字符串结构
                        Type typePar = new TypeToken<ArrayList<NewsNaviBean>>() {
                        }.getType();
                        naviBeanList = new Gson().fromJson(gambiArray.toString(), typePar);
                        LogUtils.logi(TAG, "话题 naviBeanList sie = " + naviBeanList.size());
                        LogUtils.logi(TAG, "okHttpGetNavi 获取话题频道成功 resultjson", resultjson.toString());
                    } catch (JSONException e) {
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

    /**
     * Runs on the main thread, per the subscription's thread mode. For message 1006 it finds the
     * first row whose _id matches, casts it to TopicPageListRowsBean and applies the follow
     * change. "2" sets iskeep to "0" and lowers a positive comm_nums by one; "1" sets iskeep to
     * "1" and raises a non-negative count by one, so "5" becomes "4" or "6", and an empty count is
     * left alone. The adapter is then refreshed and the search stops at that first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TestEvent event) {
        LogUtils.logi(TAG, event.getMsg() + "   " + event.getId() + "  " + event.getIsKeep());
        if (event.getMsg() == 1006) {
            String id = event.getId();
            for (int i = 0; i < rowsBeanInterfaceList.size(); i++) {
                if (rowsBeanInterfaceList.get(i).get_id().equals(id)) {
                    TopicPageListRowsBean topicBean =(TopicPageListRowsBean) rowsBeanInterfaceList.get(i);
                    LogUtils.logi(TAG, i + "   " + event.getIsKeep());
                    if (event.getIsKeep().equals("2")) {
                        topicBean.setIskeep("0");
                        String commNums =  topicBean.getComm_nums();
                        if (!commNums.isEmpty()){
                            int count =  Integer.parseInt( commNums);
                            if (count>0){
                                topicBean.setComm_nums(""+(count-1));
                            }
                        }
                    } else if (event.getIsKeep().equals("1")) {
                        topicBean.setIskeep("1");
                        String commNums =topicBean.getComm_nums();
                        if (!commNums.isEmpty()){
                            int count =  Integer.parseInt(commNums);
                            if (count>=0){
                                topicBean.setComm_nums(""+(count+1));
                            }
                        }
                    }
                    rowsBeanInterfaceList.set(i , topicBean);
                    newsAdapter.refreshData(rowsBeanInterfaceList);
                    return;
                }

            }

        }
    }
}
