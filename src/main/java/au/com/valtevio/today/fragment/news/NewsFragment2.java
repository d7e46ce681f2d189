/*
 * Shows one news channel as a pull-to-refresh list. okHttpPostRequest posts a paged request,
 * parses the JSON on an OkHttp worker thread and hands the results to the main thread through
 * mHandler messages and posted runnables. Those rebuild the list adapter, the headline slider, the
 * small ad or weather box and the hot-topic strip. setListCurState runs before each request and
 * chooses between page 1 and the next page. That choice sets fromStart, which together with reLoad
 * decides whether the response clears the lists or appends to them. Fields such as
 * rowsBeanInterfaceList, fromStart, reLoad, currentPage, is_page and isLoading are written by the
 * network callbacks and read on the main thread. Follow clicks and collect events change single
 * rows in place.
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
 * Acts as the refresh callback that TabFragment drives through setTabtid, setTabName, refreshData
 * and the other setters. Also acts as the CollectInterface whose ateetion method the hot-topic
 * rows call when the follow label is tapped.
 */
public class NewsFragment2 extends ListFragment implements TabFragment.PullToRefreshDataCallback, CollectInterface {
    private static final String TAG = "NewsFragment";
    // pull-to-refresh view.
    private PullToRefreshListView pullListView;
    // whether reload data completely.
    private boolean reLoad = false;
    // list scroll position saved on refresh.
    private int lastposition = 0, top = 0;
    // last time and id.
    private String lasttime = "0", lastid = "0";
    // current page.
    private int currentPage = 1;
    // channel ids and tab name.
    private String tabtid, tabName;
    /**
     * Stored and restored under the bundle key "cateid" in onSaveInstanceState and onCreateView.
     */
    private String parentTabtid;
    /**
     * setListCurState sets this before each request. The response callback reads it to decide
     * whether to clear the lists and whether to parse the first-page-only sections "topnews",
     * "guide" and "smallad".
     */
    private boolean fromStart = true;
    // rows bean interface list.
    private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();
    // big news bean list.
    private List<BigNewsBean> bigNewsBeanList = new ArrayList<>();
    // slider layout, iamge list.
    private SliderLayout mSliderImage;
    /**
     * Injected by setTabFragment. After each list load it receives the partner list for its
     * current page.
     */
    private TabFragment mTabFragment;
    private ImageView m_iv_icon;
    // news list adapter.
    private HomeNewsAdapter newsAdapter;
    private View headerView;
    /**
     * The what code of the message that rebuilds the slider from bigNewsBeanList. It is kept apart
     * from the list-loaded code 1365 and from the OkHttp failure code handled in the same switch.
     */
    private static final int LOAD_HEADER_SUCCESS = 1302;
    /**
     * 0:非分页,1:分页
     */
    private String is_page;
    private ArrayList<PartnerBean> mPartnerBeanList = new ArrayList<>();
    /**
     * Cleared after the first successful response.
     */
    private boolean isFirstLoadPartner = true;
    /**
     * Guards load-more so only one such request runs at a time. The load-more listener clears it
     * before posting, and every completion path of okHttpPostRequest sets it back to true:
     * failure, parse error, non-2xx reply, success, and an exception while building the request.
     */
    private boolean isLoading = true;
    /**
     * Filled by okHttpGetNavi from data.gambit. The all-topics click passes it on as a
     * Serializable extra.
     */
    private List<NewsNaviBean> naviBeanList = new ArrayList<>();

    /**
     * Created with the looper of the thread that constructs the fragment, so the messages and
     * runnables that OkHttp callbacks send here run on that thread rather than on the network
     * thread.
     */
    private Handler mHandler = new Handler() {
        //处理子线程消息
        public void handleMessage(Message msg) {
            // Any exception raised while updating views is logged and swallowed, so a failed
            // update leaves the list and slider as they were.
            try {
                switch (msg.what) {
                    case OkHttpUtils.OKHTTP_FAILURE_MSG: {
                        // Hides the footer and ends the refresh animation so the pull view is not
                        // left spinning after a failed request.
                        pullListView.setFooterViewVisibility(View.GONE);
                        pullListView.onRefreshComplete();
                        Toast.makeText(getActivity(), "网络信号不佳！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 1365: {
                        // Runs first so the header box reflects the smallad and bigNewsBeanList
                        // that the same response has just parsed.
                        initSmallAd();
                        //当List中包含多个相同的对象时，只保留一个,去掉多余的
                        rowsBeanInterfaceList = OkHttpUtils.removeRepeat(rowsBeanInterfaceList);
                        LogUtils.log2i(TAG, "LOAD_SUCCESS...", "", "interfaceRowsBeanList size", "" + rowsBeanInterfaceList.size());
                        pullListView.setFooterViewVisibility(View.GONE);
                        // At the top of the list a new adapter is built from the deduplicated
                        // list. Further down, the existing adapter is given the new data so the
                        // rows the user is looking at stay in place while more pages are appended.
                        if (pullListView.getRefreshableView().getFirstVisiblePosition() == 0) {
                            newsAdapter = new HomeNewsAdapter(getActivity(), rowsBeanInterfaceList, NewsFragment2.this);
                            NewsFragment2.this.setListAdapter(newsAdapter);
                        } else {
                            // Covers a first load that arrives while the list is not at position
                            // 0, for example when the header is scrolled off.
                            if (newsAdapter == null) {
                                newsAdapter = new HomeNewsAdapter(getActivity(), rowsBeanInterfaceList, NewsFragment2.this);
                                setListAdapter(newsAdapter);
                            } else {
                                newsAdapter.refreshData(rowsBeanInterfaceList);
                            }
                        }
                        pullListView.onRefreshComplete();
                        // Runs after every list load, so TabFragment also receives an empty
                        // partner list when parsing partners failed.
                        if (mTabFragment != null) {
                            mTabFragment.setPartnersLayout(mTabFragment.getPage(), mPartnerBeanList);
                        }
                        break;
                    }
                    case LOAD_HEADER_SUCCESS:
                        // Removes duplicate headline beans before the slides are rebuilt, so no
                        // slide repeats.
                        bigNewsBeanList = OkHttpUtils.removeRepeat(bigNewsBeanList);
                        addHeaderImageToSlider(bigNewsBeanList);
                        LogUtils.logi(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", bigNewsBeanList.size() + "");
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "新闻列表 e", e.getMessage());
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment is not retained across activity recreation. onSaveInstanceState keeps
        // tabtid and parentTabtid so onCreateView can restore them.
        setRetainInstance(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister call in onDestroy. onEventMainThread receives events here only
        // while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rearmed on every view creation, so showData triggers one automatic refresh for each new
        // view.
        isFirstLoad = true;
        View layout = inflater.inflate(R.layout.fragment_news, container, false);
        pullListView = (PullToRefreshListView) layout.findViewById(R.id.news_head_list);
        // Enables both pull directions. onRefresh handles both, and setListCurState tells them
        // apart when it picks the page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

                                               /**
                                                * Invoked on loading more data
                                                */
                                               @Override
                                               public void loadMoreData() {
                                                   // A request starts only when the server reported
                                                   // paging and no load-more is in flight. isLoading
                                                   // stays false until the request's callback sets it
                                                   // back.
                                                   if("1".equals(is_page) && isLoading) {
                                                       isLoading = false;
                                                       okHttpPostRequest(mHandler);
                                                   }
                                               }
                                           }
        );


        m_iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Records the first visible position and the pixel offset of its row before the
                // request starts.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                // The offset is measured from the list's top padding. For example, a child top of
                // 40 with padding 10 gives 30, and an empty list gives 0.
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();
                LogUtils.logi(TAG, "onRefresh CurrentMode", "" + pullListView.getCurrentMode());
                // The analytics event is built inside its own try, so a JSON or recording error is
                // logged and the request below still runs.
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("是否登录", BaseUtils.isUserLogin(getActivity()) ? "是" : "否");
                    eventObject.put("新闻频道", tabName);
                    UserUtils.recordEvent(getActivity(), "新闻列表下拉刷新", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                // Unlike load-more, a pull always posts a request and does not check isLoading.
                okHttpPostRequest(mHandler);
            }
        });

        // Inflated without a parent and then added as a list header. Clicked positions therefore
        // include leading header rows, which onListItemClick removes before indexing the data
        // list.
        headerView = inflater.inflate(R.layout.view_header_news_header, null);
        //顶部添加滚动图片控件
        //符合ListView列表的父类
        pullListView.getRefreshableView().addHeaderView(headerView);

        // The weather and rate box starts hidden. initSmallAd decides later whether it or the
        // small ad box is shown.
        headerView.findViewById(R.id.calendar_weather_rate).setVisibility(View.GONE);
        //加载轮播图
        mSliderImage = (SliderLayout) headerView.findViewById(R.id.sliderHead);
        // The slider advances every 3000 ms while auto cycling is on, which onResume turns on and
        // onPause turns off.
        mSliderImage.setDuration(3000);
        mSliderImage.setCustomIndicator((PagerIndicator) headerView.findViewById(R.id.custom_slider_image_indicator_head));

        // After recreation, tabtid and parentTabtid come back from the keys written in
        // onSaveInstanceState. A saved value that is empty keeps the current one. A request then
        // starts straight away.
        if (savedInstanceState != null) {

            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("tabtid"))) {
                this.tabtid = savedInstanceState.getString("tabtid");
            }
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("cateid"))) {
                this.parentTabtid = savedInstanceState.getString("cateid");
            }

            okHttpPostRequest(mHandler);
        }

        // The listener is installed only if the icon is visible when the view is created. It hides
        // the icon during touch scrolling and flinging and fades it back in over 100 ms once
        // scrolling stops.
        if (m_iv_icon.getVisibility() == View.VISIBLE) {
            pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        // 当不滚动时
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            AnimatorSet animatorSet = new AnimatorSet();

                            ObjectAnimator anm1 = ObjectAnimator.ofFloat(NewsFragment2.this.m_iv_icon, "alpha", 0f, 1f);

                            animatorSet.playSequentially(anm1);
                            animatorSet.setDuration(100);
                            animatorSet.start();
                            NewsFragment2.this.m_iv_icon.setVisibility(View.VISIBLE);
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            NewsFragment2.this.m_iv_icon.setVisibility(View.GONE);
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            NewsFragment2.this.m_iv_icon.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
        }

        return layout;
    }

    /**
     * Holds the hot-topic rows. initTopicView assigns it, and initHotTopic calls initTopicView
     * before clearing and refilling it.
     */
    private LinearLayout linearLayout;

    /**
     * Finds the topic section in the header and wires the my-topics and all-topics links. It shows
     * the section and fetches the topic navigation only for the channel whose tabtid equals the
     * classify value posted in every request. tabtid must be set first, because it is dereferenced
     * here. initHotTopic calls this each time hot topics arrive, so the listeners are rebound and
     * the navigation is fetched again each time.
     */
    private void initTopicView() {
        // 话题版块
        final View topicView = headerView.findViewById(R.id.topic);

        // 我的话题
        TextView tv_myTopic = (TextView) topicView.findViewById(R.id.mytopic);
        // 话题
        TextView tv_alltTopic = (TextView) topicView.findViewById(R.id.alltopic);
        // 加载热门话题
        linearLayout = (LinearLayout) topicView.findViewById(R.id.hotli);

        if (tabtid.equals("1509604812")) {
            topicView.setVisibility(View.VISIBLE);
            //获取话题频道
            okHttpGetNavi();
        }

        tv_myTopic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //跳转到我的话题
                Intent intent = new Intent(getActivity(), MyTopicActivity.class);
                startActivity(intent);
            }
        });


        tv_alltTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until okHttpGetNavi has filled naviBeanList, so an early tap opens
                // no screen.
                if (naviBeanList.size() > 0) {
                    Intent intent = new Intent(getActivity(), AllTopicActivity2.class);
                    intent.putExtra("list", (Serializable) naviBeanList);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Builds one row for list.get(position). The position is the index in the topic list, not the
     * order of the rows on screen, which initHotTopic reverses.
     */
    private View createHotTopicView(final int position, final List<HotTopic> list) {

        //用于包含和控制子布局的相对位置
        RelativeLayout re = new RelativeLayout(getActivity());
        //设置相对布局的布局
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //添加子控件
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_topic_news, re);
        //设置子控件布局
        view.setLayoutParams(lp);

        ImageView image = (ImageView) view.findViewById(R.id.news_item_image);
        TextView title = (TextView) view.findViewById(R.id.news_item_title);
        TextView date = (TextView) view.findViewById(R.id.news_item_date);
        TextView source = (TextView) view.findViewById(R.id.news_item_source);
        TextView view1 = (TextView) view.findViewById(R.id.news_item_headline);

        final TextView totalViews = (TextView) view.findViewById(R.id.news_pageviews);
        final HotTopic hotTopic = list.get(position);

        // An iskeep of 0 shows the follow label and wires it to ateetion. Any other value shows
        // the grey followed style with no click listener.
        if (hotTopic.getIskeep() == 0) {
            totalViews.setText("关注");
            totalViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The colour and background change as soon as the label is tapped. ateetion
                    // changes the label text only after the server reports success, and returns
                    // early if the text already reads followed.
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


        // A non-numeric or missing count is ignored, and so is zero. Any of these leaves the
        // source text as inflated. For example, "12" becomes "12" plus the comment suffix.
        try {
            int comm_nums = Integer.parseInt(hotTopic.getComm_nums());
            if (comm_nums != 0) {
                source.setText(comm_nums + "条评论");
            }
        } catch (Exception e) {
        }

        // Opens the topic detail for this bean and passes its index in the topic list as the
        // position extra.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("from_avos_push", false);
                intent.putExtra("_id", hotTopic.get_id());
                intent.putExtra("news_position_flag", "0");
                intent.putExtra("news_tab_id", hotTopic.getClassify());
                intent.putExtra("position", position);
                getActivity().startActivity(intent);
            }
        });


        // Only the first photo is loaded, and a missing or empty photo list leaves the image as
        // inflated.
        if (hotTopic.getPhoto() != null && !hotTopic.getPhoto().isEmpty()) {
            Glide.with(getActivity()).load(GlideManager.getGlideUrl(getActivity(), hotTopic.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(image);
        }

        title.setText(hotTopic.getTitle());


        // Shows the discussion count unless it is the string "0". A null count throws and only the
        // log records it.
        try {

            if (!hotTopic.getComm_nums().equals("0")) {
                date.setText(hotTopic.getComm_nums() + "人讨论");
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "viewHolder.date error");
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置listview无下划线
        getListView().setDivider(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        LogUtils.log2i(TAG, "onListItemClick rowsBeanInterfaceList size", "" + rowsBeanInterfaceList.size(), "list size", "" + getListView().getCount());
        //rowsBeanInterfaceList 说到底就是点击指定 position 的 下标, 即点击哪个就取出哪个
        position = position - 2;
        // Taps on header rows give a negative index and taps past the data give an index that is
        // too large. Both are ignored.
        if (position < 0 || position >= rowsBeanInterfaceList.size())
            return;
        RowsBeanInterface itembean = rowsBeanInterfaceList.get(position);
        String showtype = itembean.getShowtype();
        LogUtils.log3i(TAG, "itembean position", "" + position, "showtype", showtype, "_id", itembean.get_id());
        // Rows with showtype "1" record no open event and match none of the branches below, so
        // tapping them does nothing.
        if (!showtype.equals("1")) {
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("新闻频道", tabName);
                eventObject.put("新闻标题", itembean.getTitle());
                eventObject.put("新闻来源", itembean.getSource_name());
                eventObject.put("新闻作者",  "");
                UserUtils.recordEvent(getActivity(), "打开新闻", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }
        // Type "0" rows are written to the reading history first. A failure there, such as a
        // non-numeric id, is ignored so the news still opens.
        if (showtype.equals("0")) {
            try {
                HistoryDataSource.getInstance(getActivity()).createNewsHistory(Long.parseLong(itembean.get_id()),
                        itembean.getSource_name(),
                        itembean.getTitle(),
                        itembean.getPosttime(),
                        (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
            } catch (Exception e) {

            }

            NewsUtils.openHeaadNews(getActivity(), itembean.get_id(), "0", tabName, tabtid, position - 1);

        }
        else if (showtype.equals("13")) {
            try {
                HistoryDataSource.getInstance(getActivity()).createNewsHistory(Long.parseLong(itembean.get_id()),
                        itembean.getSource_name(),
                        itembean.getTitle(),
                        itembean.getPosttime(),
                        (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
            } catch (Exception e) {

            }
            NewsUtils.openTopicNews(getActivity(), itembean.get_id(), "0", tabName, tabtid);

        }  else if (showtype.equals("5")) {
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
                if (((itembean.get_id()).equals("0"))) {
                    List<AdBean> adBeanList = new ArrayList<>();
                    for (int i = 0; i < APIUtils.adBeanList.size(); i++) {
                        AdBean bean = APIUtils.adBeanList.get(i);
                        if (bean.get_id().equals("0")) {
                            adBeanList.add(bean);
                        }
                    }
                    int realPostion = NewsUtils.idZeroAdsBefore(rowsBeanInterfaceList, position);
                    NewsUtils.openActive(getActivity(), itembean.get_id(), adBeanList.get(realPostion).getUrl(), itembean.getTitle());
                } else {
                    // Other ads open inside the app as guide news when the URL host contains
                    // either of two fixed host substrings, and as an active page otherwise. A URL
                    // with no host throws and only the log records it.
                    try {
                        if (itembean instanceof TopNewsBean) {
                            if (Uri.parse(((TopNewsBean) itembean).getUrl()).getHost().contains("today.com") || Uri.parse(((TopNewsBean) itembean).getUrl()).getHost().contains("newsportal.example")) {
                                NewsUtils.openGuideNews(getActivity(), ((TopNewsBean) itembean).getUrl());
                            } else {
                                NewsUtils.openActive(getActivity(), itembean.get_id(), ((TopNewsBean) itembean).getUrl(), itembean.getTitle());
                            }
                        }
                        if (itembean instanceof HomePageListRowsBean) {
                            if (Uri.parse(((HomePageListRowsBean) itembean).getUrl()).getHost().contains("today.com") || Uri.parse(((HomePageListRowsBean) itembean).getUrl()).getHost().contains("newsportal.example")) {
                                NewsUtils.openGuideNews(getActivity(), ((HomePageListRowsBean) itembean).getUrl());
                            } else {
                                NewsUtils.openActive(getActivity(), itembean.get_id(), ((HomePageListRowsBean) itembean).getUrl(), itembean.getTitle());
                            }
                        }
                    }catch(Exception e){
                        LogUtils.logi(TAG,"error"+e.getMessage());
                    }
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "open ad e", e.getMessage());
            }
                // The ad click is recorded after the open attempt, whether or not opening
                // succeeded.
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
        // Restarts the slide rotation that onPause stops.
        if (mSliderImage != null) {
            mSliderImage.startAutoCycle();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible may trigger the one automatic first load that showData allows.
        if (isVisibleToUser) {
            showData();
        }
    }

    private boolean isFirstLoad;

    /**
     * After 200 ms, if isFirstLoad is still set, clears it and puts the list into the refreshing
     * state. The load then goes through the same refresh path as a user pull. Later calls do
     * nothing until onCreateView or setFirstLoad rearms the flag.
     */
    private void showData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirstLoad) {
                    isFirstLoad = false;
                    pullListView.setRefreshing(true);
                }
            }
        }, 200);
    }

    @Override
    public void refreshData() {
        try {
            // 延时启动刷新
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reLoad = true;
                    LogUtils.logi(TAG, "refreshData 从头部数据重新加载 000");
                    LoadingLogoManager.getInstance().deactivate();
                    if (pullListView != null) {
                        currentPage = 1;
                        LogUtils.logi(TAG, "refreshData 从头部数据重新加载 111");
                        //刷新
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
        bigNewsBeanList = null;
        rowsBeanInterfaceList = null;
        if (mHandler != null) {
            // Drops all pending messages and runnables, including any list-loaded or slider
            // message queued by a network callback.
            mHandler.removeCallbacksAndMessages(null);
        }
        //注销
        EventBus.getDefault().unregister(this);
    }

    /**
     * Chooses the page to request. With an empty list it returns "1" and leaves fromStart and the
     * cursor unchanged. When isPullUp or isRefreshing reports true it starts from page 1 and
     * resets the cursor. Otherwise it moves to the next page. For example, with rows loaded,
     * neither flag set and currentPage 2, it sets fromStart to false and returns "3".
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        String page = "1";
        if (beanList.size() > 0) {
            if (pullListView.isPullUp() || pullList.isRefreshing()) {
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                LogUtils.logi(TAG, "setListCurState 刷新上 000 isRefreshing = " + pullList.isRefreshing());
                page = "1";
            } else {
                fromStart = false;
                // The last row, if it is a RowsBeanInterface, supplies the lasttime and lastid
                // cursor.
                T tBean = beanList.get(beanList.size() - 1);
                if (tBean instanceof RowsBeanInterface) {
                    lasttime = ((RowsBeanInterface) tBean).getPosttime();
                    lastid = ((RowsBeanInterface) tBean).get_id();
                }
                currentPage += 1;
                page = "" + currentPage;
                LogUtils.logi(TAG, "setListCurState 刷新下 111 isRefreshing = " + pullList.isRefreshing());
            }
        }
        return page;
    }

    private void okHttpPostRequest(final Handler handler) {
        try {


            // Computed before anything is sent, because it also sets the fromStart that the
            // response callback reads later.
            final String page = setListCurState(pullListView, rowsBeanInterfaceList);
            if (isFirstLoadPartner) {
            }
            String lat = "", lon = "";
            if (BaseUtils.LOC != null) {
                lat = BaseUtils.LOC.getLatitude() + "";
                lon = BaseUtils.LOC.getLongitude() + "";
            }
            // classify is fixed, typeid carries the channel's tabtid, domain_id the current city,
            // and page the value chosen above.
            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("sbID", BaseUtils.getImei(getActivity()))
                    .add("version", APIUtils.APP_VERSION)
                    .add("classify", "1509604812")
                    .add("typeid", tabtid)
                    .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                    .add("page", page)
                    .add("platform", "5095")
                    .build();
            LogUtils.log4i(TAG, "newsType", tabtid, "parentTabtid", parentTabtid, "lastid", lastid, "current page", page);

            // Replaces the client's default User-Agent with the app's own value.
            Request request = new Request.Builder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", OkHttpUtils.getUserAgent(getActivity()))
                    .url("https://api.newsapp.example/news/rowslist")
                    .post(requestBody)
                    .build();

            final Call call = OkHttpUtils.getInstance().newCall(request);
            LogUtils.log3i(TAG, "okHttpPostRequest url", "https://api.newsapp.example/news/applist/", "当前 tabName", tabName, "tabtid", tabtid);
            // The callbacks run on an OkHttp thread, so they touch views only through handler
            // messages or posted runnables.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Re-enables load-more and lets the handler end the refresh and show the
                    // weak-network toast.
                    isLoading = true;
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "新闻列表 网络问题 请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {

                            isFirstLoadPartner = false;
                            // The body is read once into a string, which is parsed several times
                            // below.
                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "新闻列表 请求成功 response", new JSONObject(resultStr).toString());
                            JSONObject resultData = new JSONObject(resultStr).getJSONObject("data");
                            //0:非分页,1:分页
                            try {
                                is_page = resultData.getString("is_page");
                            } catch (Exception e){
                                is_page = "0";
                            }
                            // On a first page or a forced reload, clears the headline list, the
                            // rows, the global ad list and the adapter's static ad map before any
                            // new data is added.
                            if (fromStart || reLoad) {
                                currentPage = 1;
                                bigNewsBeanList.clear();

                                rowsBeanInterfaceList.clear();
                                APIUtils.adBeanList.clear();
                                HomeNewsAdapter.googleAdMap.clear();

                                JSONArray bignewsArray = null;

                                // A missing "bignews" key throws, and the catch hides the slider
                                // on the main thread.
                                try {
                                    bignewsArray = resultData.getJSONArray("bignews");
                                    if (bignewsArray != null) {

                                        Type typebig = new TypeToken<List<BigNewsBean>>() {
                                        }.getType();
                                        LogUtils.logi(TAG, "顶部大图新闻成功 bignewsArray len", bignewsArray.length() + "");
                                        // Parses the "bignews" array from the full response into
                                        // bigNewsBeanList. The message then rebuilds the slider.
                                        OkHttpUtils.addListRows(bigNewsBeanList, resultStr, "bignews", fromStart, typebig, TAG, 0);
                                        handler.sendEmptyMessage(LOAD_HEADER_SUCCESS);
                                    }

                                } catch (Exception e) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSliderImage.setVisibility(View.GONE);
                                        }
                                    });
                                    LogUtils.logi(TAG, "顶部大图新闻 bignews 请求失败 e", e.getMessage());
                                }
                                // The only place reLoad is cleared, so it is cleared only after
                                // the lists have actually been emptied.
                                reLoad = false;
                            }
                            Type type = new TypeToken<List<HomePageListRowsBean>>() {
                            }.getType();
                            JSONArray rowsArray = null;
                            // rows and hot_gambit share one try. If "hot_gambit" is missing, or
                            // initHotTopic throws, the end-of-data flag below is skipped for this
                            // response.
                            try {
                                rowsArray = resultData.getJSONArray("rows");
                                //解析话题
                                JSONArray hot_gambitArray = resultData.getJSONArray("hot_gambit");
                                if(hot_gambitArray.length() > 0) {
                                    if (hot_gambitArray != null) {
                                        initHotTopic(hot_gambitArray);
                                    }
                                }
                                // An empty rows array tells the list view there is no more data,
                                // and a non-empty one clears that state.
                                if (rowsArray.length() > 0) {
                                    pullListView.loaded(false);
                                } else {
                                    pullListView.loaded(true);
                                }
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "rows e", e.getMessage());
                            }
                            // A missing or malformed "partners" object clears the partner list, so
                            // TabFragment receives an empty list instead of stale partners.
                            try {
                                JSONObject partnersJson = resultData.getJSONObject("partners");
                                if (partnersJson != null) {
                                    Type typePar = new TypeToken<ArrayList<PartnerBean>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    mPartnerBeanList = gson.fromJson(partnersJson.getJSONArray("list").toString(), typePar);
                                    LogUtils.logi(TAG, "合作伙伴 mPartnerBeanList sie = " + mPartnerBeanList.size());
                                }
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "mPartnersJson e", e.getMessage());
                                mPartnerBeanList.clear();
                            }


                            // Adds the "rows" array to rowsBeanInterfaceList. fromStart is passed
                            // through to addListRows.
                            OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "rows", fromStart, type, TAG, 0);

                            // First-page-only sections. Top news is added after the rows, and the
                            // guide block is then inserted at index 0, so it becomes the first
                            // item ahead of the rows and top news.
                            if (fromStart) {
                                type = new TypeToken<List<TopNewsBean>>() {
                                }.getType();
                                OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "topnews", true, type, TAG, 0);
                                try {
                                    JSONArray guideArray = resultData.getJSONArray("guide");
                                    if (guideArray != null && guideArray.length() > 0) {
                                        // A synthetic row that carries every guide entry and has
                                        // showtype and _id both set to "guide".
                                        GuideSectionBean bean = new GuideSectionBean();
                                        Type typeGuide = new TypeToken<List<GuideSectionBean.Data>>() {
                                        }.getType();
                                        List<GuideSectionBean.Data> beanList = new Gson().fromJson(guideArray.toString(), typeGuide);
                                        bean.setGuide(beanList);
                                        bean.setShowtype("guide");
                                        bean.set_id("guide");
                                        LogUtils.logi(TAG, "新闻频道首页版块列表 guideArray len", guideArray.length() + "");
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
                                        Gson gson = new Gson();
                                        // Kept until the next first-page response that carries
                                        // "smallad". initSmallAd reads it when the list-loaded
                                        // message arrives.
                                        mNewsSmallAdBean = gson.fromJson(smalladObject.toString(), typeNewsSmallAd);
                                        LogUtils.logi(TAG, "新闻频道小图广告 smallad " + smalladObject.toString());

                                    }
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "新闻频道小图广告 e", e.getMessage());
                                }

                            }
                            // Re-enabled before the message is sent, so the list is ready for the
                            // next load-more once the adapter updates.
                            isLoading = true;

                            handler.sendEmptyMessage(1365);
                            LogUtils.logi(TAG, "发出消息1365");
                        } catch (Exception e) {
                            // Any parse error along the success path is treated like a network
                            // failure.
                            isLoading = true;

                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "新闻列表 请求失败 e", e.getMessage());
                        }
                    } else {
                        // Non-2xx replies close the body and take the failure path.
                        response.close();
                        isLoading = true;
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "新闻列表 请求失败");
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or queuing the request also ends on the failure path,
            // so isLoading is restored.
            isLoading = true;
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "新闻列表 请求失败 222 e", e.getMessage());
        }
    }


    /**
     * Parses the hot_gambit array into HotTopic beans and then, on the handler's thread, rebuilds
     * the topic section. Rows are added from the last index to the first. For example, three
     * topics are added as indices 2, 1, 0, so the last topic appears at the top.
     */
    private void initHotTopic(JSONArray hotTopicArray) {
        LogUtils.logi(TAG,"hotTopicArray"+hotTopicArray.toString());
        List<HomePageListRowsBean> rowsBeanList = new ArrayList<>();
        Type type = new TypeToken<List<HotTopic>>() {
        }.getType();
        Gson gson = new Gson();
        try {
            List<HomePageListRowsBean> list = gson.fromJson(hotTopicArray.toString(), type);
            ;
        }catch(Exception e){
            LogUtils.logi(TAG,"error"+hotTopicArray.toString());
            LogUtils.logi(TAG,"json error"+e.getMessage());
        }
        // This parse is not caught here. A malformed array throws back into the rows try of the
        // response callback, where it is logged.
        List<HotTopic> list = new Gson().fromJson(hotTopicArray.toString(), type);
        LogUtils.logi(TAG,"list"+list.size());
        final List<HotTopic> finalList = list;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initTopicView();
                //清空之前的加载记录
                linearLayout.removeAllViews();
                //逆序排序
                for (int i = finalList.size() - 1; i >= 0; i--) {
                    linearLayout.addView(createHotTopicView(i, finalList));
                }
            }
        });

    }

    /**
     * dynamically add picture view to a slider image.
     */
    private void addHeaderImageToSlider(List<BigNewsBean> bigNewsBeanList) {
        // Removes the old slides, restarts the rotation and shows the slider only when the list is
        // non-empty. Entries without a photo, or with an empty first photo path, are skipped, so a
        // list of such entries leaves a visible slider with no slides.
        if (mSliderImage != null) {
            // 清除旧的轮播图
            mSliderImage.removeAllSliders();
            mSliderImage.startAutoCycle();
            final int size = bigNewsBeanList.size();
            mSliderImage.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            mSliderImage.setDrawingCacheEnabled(true);
            //顶部banner
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (bigNewsBeanList.get(i).getPhoto() == null || bigNewsBeanList.get(i).getPhoto().isEmpty()) {
                        continue;
                    }

                    String path = bigNewsBeanList.get(i).getPhoto().get(0);
                    String url = bigNewsBeanList.get(i).getUrl();
                    if (BaseUtils.isEmptyStr(path)) continue;

                    TextSliderView textSlider = new TextSliderView(getActivity());
                    // initialize a slider view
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

                                    // Routing at click time: URLs whose host contains either of
                                    // two fixed host substrings open the in-app article, with the
                                    // id taken from the end of the URL. URLs containing a third
                                    // fixed substring go to NewsUtils.openKanTV and return.
                                    // Everything else opens in WebActivity with the URL and title.
                                    Uri path = Uri.parse(url);
                                    String schem = path.getScheme();
                                    String authority = path.getAuthority();
                                    String host = path.getHost();
                                    LogUtils.logi(TAG, "onSliderClick host = " + host + ", authority = " + authority + ", scheme = " + schem);

                                    Intent intent;
                                    if (host != null && (host.contains("today.com") || host.contains("newsportal.example"))) {
                                        intent = new Intent(getActivity(), NewsContentActivity.class);
                                        intent.putExtra("_id", BaseUtils.getStrEnd(url));
                                        intent.putExtra("news_position_flag", "0");
                                    } else if (url.contains("kantv.im")) {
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
                    // The bundle is filled before any click can happen, and the listener reads
                    // title, URL and source from it at click time rather than from the list.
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

    /**
     * tabtid must be set before the first request, because it is posted as typeid and compared in
     * initTopicView.
     */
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
        return isFirstLoad;
    }

    /**
     * Lets the owner rearm the single automatic refresh that showData performs.
     */
    @Override
    public void setFirstLoad(boolean firstLoad) {
        isFirstLoad = firstLoad;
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


    private NewsSmallAdBean mNewsSmallAdBean;
    private TextView lowTemp, highTemp, exchangeRate;
    private WeatherIconView weatherIconView;
    private View calendarWeatherRate;

    /**
     * Runs on each list-loaded message. It does nothing without a header view, a parsed small ad
     * and at least one headline. An empty weather code shows the ad box with title, rate and
     * photo, and tapping it opens the ad URL. Otherwise it shows the weather box with the rate and
     * today's date in month-day form.
     */
    private void initSmallAd() {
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

            // The early return leaves both boxes in whatever state they had before, so a channel
            // without headlines never shows either box.
            if (mNewsSmallAdBean == null || bigNewsBeanList == null || bigNewsBeanList.isEmpty()) {
                return;
            }
            if (mNewsSmallAdBean.getWeather() == null || BaseUtils.isEmptyStr(mNewsSmallAdBean.getWeather().code)) {
                rl_small_ad.setVisibility(View.VISIBLE);
                calendarWeatherRate.setVisibility(View.GONE);
                tv_title.setText(mNewsSmallAdBean.getTitle());
                tv_exchangeRate.setText(mNewsSmallAdBean.getRate());
                if (mNewsSmallAdBean.getPhoto() != null && !mNewsSmallAdBean.getPhoto().isEmpty()) {
                    Glide.with(getActivity()).load(mNewsSmallAdBean.getPhoto().get(0))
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
                return;
            } else {
                rl_small_ad.setVisibility(View.GONE);
                calendarWeatherRate.setVisibility(View.VISIBLE);
                exchangeRate.setText(mNewsSmallAdBean.getRate());
                /** set the date. */
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                weatherDate.setText(format.format(new Date()));
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "initSmallAd e"+e.getMessage());
            return;
        }
        // A non-numeric weather code throws and is ignored, which leaves the icon and temperatures
        // as they were. For example, a code of "27" with low 12 and high 20 shows the cloud icon
        // with "12°/" and "20°".
        try {
            int code = Integer.parseInt(mNewsSmallAdBean.getWeather().code);
            setWeatherIcon(weatherIconView, code);
            lowTemp.setText(mNewsSmallAdBean.getWeather().low + "°/");
            highTemp.setText(mNewsSmallAdBean.getWeather().high + "°");
        } catch (Exception e) {
        }
    }

    /**
     * Picks an icon from integer code ranges, testing them in order: thunderstorm, rain, snow,
     * cloud, then partly cloudy. Any other code gets the fallback icon. For example, 8 gives rain,
     * 44 gives partly cloudy and 32 falls through to the fallback. The icon is then sized to 13
     * and coloured with the theme's main text colour.
     */
    private void setWeatherIcon(WeatherIconView weatherIcon, int weatherCode) {
        if (weatherCode == 3 ||
                weatherCode == 4 ||
                (weatherCode >= 37 && weatherCode <= 39) ||
                weatherCode == 45 ||
                weatherCode == 47) {
            //Thunderstorm
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_thunderstorm));
        } else if ((weatherCode >= 5 && weatherCode <= 12) ||
                weatherCode == 35 || weatherCode == 40) {
            //Rain
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_rain));
        } else if (weatherCode >= 13 && weatherCode <= 18 ||
                (weatherCode >= 41 && weatherCode <= 43) || weatherCode == 46) {
            //Snow
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_snow));
        } else if (weatherCode >= 26 && weatherCode <= 28) {
            // Cloudy.
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_cloud));
        } else if (weatherCode == 29 || weatherCode == 30 || weatherCode == 44) {
            // Partly cloudy
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_wu_partlycloudy));
        } else {
            weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_day_snow_thunderstorm));
        }
        weatherIcon.setIconSize(13);
        weatherIcon.setIconColor(BaseUtils.getTextMainColor(getActivity()));
    }


    /**
     * These keys are the ones onCreateView reads back when it restores the channel.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tabtid", tabtid);
        outState.putString("cateid", parentTabtid);
    }



    /**
     * Does nothing if the label already reads followed. For a logged-in user it posts a keep-add
     * request of type "gambit" for the topic id and, on a 2xx reply with a JSON body, sets the
     * followed text and grey style on the main thread. Users who are not logged in get the login
     * dialog instead. A failed request leaves the label text unchanged.
     */
    @Override
    public void ateetion(final String sptopid, final TextView textView) {
        if (textView.getText().equals("已关注")) {
            return;
        } else {
            if (BaseUtils.isUserLogin(getActivity())) {
                LogUtils.logi(TAG, "话题收藏sopid" + sptopid);
                //nid=123&type=gambit
                RequestBody requestBody = new FormBody.Builder()
                        .add("token", LoginUser.TOKEN)
                        .add("nid", sptopid)
                        .add("type", "gambit")
                        .build();
                Request request = new Request.Builder()
                        .url("https://api.newsapp.example/user/keepadd/")
                        .post(requestBody)
                        .build();
                LogUtils.logi(TAG, "okHttpUserKeep url", "https://api.newsapp.example/user/keepadd/");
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
                                // The reply is parsed only to check that it is JSON and to log it.
                                // Its content does not decide success.
                                JSONObject resultData = new JSONObject(resultStr);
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
                new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
            }
        }
    }

    /**
     * Posts to the same rows endpoint with typeid "0" and page "1", and stores the data.gambit
     * array in naviBeanList for the all-topics screen. A reply without data or gambit throws
     * inside the try, which is logged and leaves the previous list in place.
     */
    private void okHttpGetNavi() {
        // 获取话题频道

        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("sbID", BaseUtils.getImei(getActivity()))
                .add("version", APIUtils.APP_VERSION)
                .add("classify", "1509604812")
                .add("typeid", "0")
                .add("domain_id",CityEnum.CURRENT_CITY_TID+"")
                .add(("version"),"0")
                .add("page", "1")
                .add("platform", "5095")
                .build();

        Request request = new Request.Builder()
                .url("https://api.newsapp.example/news/rowslist")
                .post(requestBody)
                .build();

        final Call call = OkHttpUtils.getInstance().newCall(request);
        LogUtils.logi(TAG,"okHttpGetNavi url","https://api.newsapp.example/news/rowslist");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // The toast is posted to the handler because this callback runs on an OkHttp
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "网络问题 获取话题频道失败！", Toast.LENGTH_SHORT).show();
                    }
                });
                LogUtils.logi(TAG,"网络问题 获取话题频道失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        JSONArray gambiArray = resultjson.optJSONObject("data").optJSONArray("gambit");

                        Type typePar = new TypeToken<ArrayList<NewsNaviBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        naviBeanList = gson.fromJson(gambiArray.toString(), typePar);
                        LogUtils.logi(TAG, "话题 naviBeanList sie = " + naviBeanList.size());

                        LogUtils.logi(TAG,"okHttpGetNavi 获取话题频道成功 resultjson",resultjson.toString());

                    } catch (Exception e) {
                        LogUtils.logi(TAG,"okHttpGetNavi 获取话题频道失败",e.toString());
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG,"获取话题频道失败");
                }
            }
        });

    }



    // 收藏状态变化后更新列表中对应新闻的收藏数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TestEvent event) {
        LogUtils.logi(TAG, event.getMsg() + "   " + event.getId() + "  " + event.getIsKeep());
        // Handles only message 1006, updating the first HomePageListRowsBean whose id matches. An
        // IsKeep of "2" clears the flag and lowers the count without going below 0, treating an
        // empty count as 0. For example, "5" becomes "4". An IsKeep of "1" sets the flag and
        // raises a non-empty count by one, and leaves an empty count unchanged.
        if (event.getMsg() == 1006) {
            String id = event.getId();
            for (int i = 0; i < rowsBeanInterfaceList.size(); i++) {
                if (rowsBeanInterfaceList.get(i) instanceof HomePageListRowsBean && rowsBeanInterfaceList.get(i).get_id().equals(id)) {
                    HomePageListRowsBean homePageListRowsBean = (HomePageListRowsBean) rowsBeanInterfaceList.get(i);
                    String keep_num = homePageListRowsBean.getKeep_nums();
                    LogUtils.logi(TAG, i + "   " + event.getIsKeep() + "   keep_num" + keep_num);
                    if (event.getIsKeep().equals("2")) {
                        homePageListRowsBean.setIskeep("0");

                        int keep = keep_num.isEmpty() ? 0 : Integer.parseInt(keep_num);
                        if (keep >= 1) {
                            keep--;
                        }
                        homePageListRowsBean.setKeep_nums(keep + "");

                    } else if (event.getIsKeep().equals("1")) {
                        if (!keep_num.isEmpty()) {
                            int keep = Integer.parseInt(keep_num);
                            keep++;
                            homePageListRowsBean.setKeep_nums(keep + "");
                        }
                        homePageListRowsBean.setIskeep("1");
                    }

                    // The element is the same object that was just changed. The adapter refresh is
                    // what redraws the updated count.
                    rowsBeanInterfaceList.set(i, homePageListRowsBean);
                    newsAdapter.refreshData(rowsBeanInterfaceList);

                    break;
                }
            }
        }
    }
}
