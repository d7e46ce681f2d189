/*
 * Shows one tab of short videos as a pull-to-refresh list under an auto-cycling image slider,
 * loading pages from the news list endpoint with a form POST. Pulling or refreshing calls
 * okHttpPostRequest, which first uses setListCurState to pick the page and set fromStart. It then
 * enqueues the call; the OkHttp callback parses the JSON into the shared lists and sends message
 * codes to mHandler, which rebuilds the slider and the list adapter on its own thread. The host
 * tab passes in tab ids through the setters, and those ids must be set before the first request.
 * The fragment also takes full-screen callbacks from the video player, switching orientation and
 * window flags, and onConfigurationChanged then resizes and repositions that player.
 */
package au.com.valtevio.today.fragment.news;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.adapters.news.HomeNewsAdapter;
import au.com.valtevio.today.adapters.news.ShortVideoAdapter;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.VitamioPlayer;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoFragment extends ListFragment implements TabFragment.PullToRefreshDataCallback,
        VitamioPlayer.FullScreenCallback {
    private static final String TAG = "ShortVideoFragment";

    /**
     * Message codes that the network callback sends to mHandler: the first rebuilds the slider
     * from bigNewsBeanList, the second rebuilds the list from videoBeanList.
     */
    private static final int LOAD_HEADER_SUCCESS = 1046;
    private static final int LOAD_VIDEO_SUCCESS = 1047;

    /**
     * Built or refreshed only in the LOAD_VIDEO_SUCCESS branch; its player list and current
     * playing position are read by the scroll listener, the visibility hint, fullScreen, onStop
     * and onDestroy.
     */
    private ShortVideoAdapter videoAdapter;
    private View headerView;
    private PullToRefreshListView pullListView;
    /**
     * firstLoad is set true on each onCreateView and used once by showData; reLoad is set by
     * refreshData and forces the next response down the clearing branch, which then resets it.
     */
    private boolean firstLoad, reLoad = false;
    /**
     * tabtid and parentTabtid are posted as newsType and cateid and kept across re-creation under
     * the keys "tabtid" and "cateid".
     */
    private String tabtid, tabName, parentTabtid;
    private SliderLayout mSliderImage;

    /**
     * Receives the partner list after every successful list load.
     */
    private TabFragment mTabFragment;

    //合作伙伴
    private ArrayList<PartnerBean> mPartnerBeanList = new ArrayList<>();
    /**
     * While true the request sends isfirst "1"; the first successful response flips it, and it is
     * never set back.
     */
    private boolean firstLoadPartner = true;//第一次加载置顶和合作伙伴

    // 当前栏目的当前页（从1开始）
    private int currentPage = 1;
    /**
     * Written by setListCurState before each request and read later in onResponse: true means the
     * response replaces the list and is prepended, false means it is appended as the next page.
     */
    private boolean fromStart = true;//是否从头部刷新

    // 列表新闻数据
    private List<VideoBean> videoBeanList = new ArrayList<>();
    // 轮播大图新闻数据
    private List<BigNewsBean> bigNewsBeanList = new ArrayList<>();

    // 播放控件
    private VitamioPlayer vitamioPlayer;

    /**
     * Frame taken from the inflated layout; its only role here is the key listener that swallows
     * back-key presses.
     */
    private FrameLayout mFullVideoLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment is not kept across activity re-creation, so the tab ids come back only
        // through the onSaveInstanceState bundle.
        setRetainInstance(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        firstLoad = true;
        // The inflated layout only lends its list's layout params and the fl_video frame; the pull
        // list built below becomes the fragment's view.
        View layout = inflater.inflate(R.layout.fragment_short_video, container, false);

        ListView lv = (ListView) layout.findViewById(android.R.id.list);
        pullListView = new PullToRefreshListView(getActivity());
        pullListView.setLayoutParams(lv.getLayoutParams());
        // BOTH enables pull-down refresh at the top and the pull-up gesture at the bottom.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // Paging runs only when BaseUtils.isPort is true, so a full-screen landscape
                // player does not trigger loads.
                if (BaseUtils.isPort(getActivity())) {
                    okHttpPostRequest(mHandler);
                }
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.logi(TAG, "onRefresh CurrentMode", "" + pullListView.getCurrentMode());

                // Analytics is best effort: any failure while building or recording the event is
                // logged and the refresh still goes ahead.
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("是否登录", BaseUtils.isUserLogin(getActivity()) ? "是" : "否");
                    eventObject.put("新闻频道", tabName);
                    UserUtils.recordEvent(getActivity(), "新闻列表下拉刷新", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }

                if (BaseUtils.isPort(getActivity())) {
                    okHttpPostRequest(mHandler);
                }
            }
        });

        // Inflated without a parent and added as a list header, so the slider scrolls with the
        // rows.
        headerView = inflater.inflate(R.layout.view_header_news_header, null);
        pullListView.getRefreshableView().addHeaderView(headerView);
        //天气和汇率图标
        headerView.findViewById(R.id.calendar_weather_rate).setVisibility(View.GONE);
        mSliderImage = (SliderLayout) headerView.findViewById(R.id.sliderHead);
        //设置图片停顿时间
        mSliderImage.setDuration(3000);
        //设置自定义指示器
        mSliderImage.setCustomIndicator((PagerIndicator) headerView.findViewById(R.id.custom_slider_image_indicator_head));

        // After re-creation the ids are read back, and the request is sent at once rather than
        // waiting for showData; an empty saved value leaves whatever a setter already stored.
        if (null != savedInstanceState) {
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("tabtid"))) {
                tabtid = savedInstanceState.getString("tabtid");
            }
            if (!BaseUtils.isEmptyStr(savedInstanceState.getString("cateid"))) {
                parentTabtid = savedInstanceState.getString("cateid");
            }

            okHttpPostRequest(mHandler);
        }

        mFullVideoLayout = (FrameLayout) layout.findViewById(R.id.fl_video);
        mFullVideoLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtils.logi(TAG, "mVideoContainer 111 onKey keyCode = " + keyCode + ", event action = " + event.getAction());
                // 拦截返回键的按下事件
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });

        // ListView 滑动监听器
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A touch scroll takes focus away from whatever view in the activity holds it.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stops the playing item once it leaves a window around the visible rows, in
                // portrait only. Example: firstVisibleItem 10 and visibleItemCount 4 give topFirst
                // 6, so a video at position 5 or 11 is reset, while positions 6 to 10 keep
                // playing. topFirst is clamped at 0 near the top, and any exception is only
                // logged.
                try {
                    if (!BaseUtils.isLand(getActivity())) {
                        if(videoAdapter != null) {
                            int curPPos = videoAdapter.getCurPlayingPositon();//当前播放视频的Position
                            if(curPPos >= 0 && curPPos < videoAdapter.getPlayerList().size()) {
                                int topFirst = firstVisibleItem - visibleItemCount;
                                if(topFirst <= 0) {
                                    topFirst = 0;
                                }

                                if(curPPos < topFirst || curPPos > firstVisibleItem) {
                                    LogUtils.logi(TAG, "进入不可见 curPos = " + curPPos);
                                    LogUtils.logi(TAG, "firstVisibleItem = " + firstVisibleItem + ", totalItemCount = " + totalItemCount + ", visibleItemCount = " + visibleItemCount);
                                    // Setting the position to -1 makes later scroll events fail
                                    // the range check, so the reset happens only once.
                                    videoAdapter.getPlayerList().get(curPPos).resetPlayView();
                                    videoAdapter.setCurPlayingPositon(-1);
                                }
                            }
                        }
                    }
                } catch(Exception e) {
                    LogUtils.logi(TAG, "onScroll e", e.getMessage());
                }
            }

        });

        // In landscape every touch on the list is consumed, so the list cannot scroll under the
        // full-screen player, which is pinned to 0,0.
        pullListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(BaseUtils.isLand(getActivity())) {
                    vitamioPlayer.setX(0.0f);
                    vitamioPlayer.setY(0.0f);

                    return true;
                }

                return false;
            }
        });

        // The pull list, not the inflated layout, is the fragment's root view.
        return pullListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listview 间距
        getListView().setDivider(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
        } catch (Exception e) {
            LogUtils.logi(TAG, "onResume e", e.getMessage());
        }

        if (null != mSliderImage) {
            // Auto-cycling is restarted whenever the fragment resumes; the slider exists once
            // onCreateView has run.
            mSliderImage.startAutoCycle();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        } else {
            try {
                if(null != videoAdapter && videoAdapter.getPlayerList() != null) {
                    vitamioPlayer = (VitamioPlayer) videoAdapter.getPlayerList().get(videoAdapter.getCurPlayingPositon());
                    vitamioPlayer.savePlayerState();
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "setUserVisibleHint vitamioPlayer e", e.getMessage());
            }
        }
    }

    // 首次加载
    private void showData() {
        // Waits 200 ms, then refreshes only if firstLoad is still true. Because firstLoad is
        // cleared here, later visibility changes do not reload until a new view is created or
        // setFirstLoad(true) is called. setRefreshing starts the pull list's refresh, whose
        // listener sends the request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstLoad) {
                    firstLoad = false;
                    // 首次自动刷新列表
                    pullListView.setRefreshing(true);
                }
            }
        }, 200);
    }

    /**
     * Called by the tab host to reload from the top after 200 ms. It sets reLoad so the response
     * clears the old data, resets currentPage to 1 and turns off the shared loading logo first.
     * Nothing happens to the list when the view was never created.
     */
    @Override
    public void refreshData() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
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
        } catch (Exception e1) {
            LogUtils.logi(TAG, "refreshData e", e1.getMessage());
        }
    }

    /**
     * okHttp 获取视频列表数据
     * @param handler
     */
    private void okHttpPostRequest(final Handler handler) {
        try {
            // The page must be chosen first because setListCurState also sets fromStart, which
            // onResponse reads when the answer arrives.
            String page = setListCurState(pullListView, videoBeanList);
            String isFirst = "";
            if (firstLoadPartner) {
                isFirst = "1";
            }
            // All fields are posted as form values. A null tab id makes the form builder throw,
            // and the outer catch turns that into the failure message.
            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("newsType", tabtid)
                    .add("cateid", parentTabtid)
                    .add("page", page)
                    .add("domain_id", "" + CityEnum.CURRENT_CITY_TID)
                    .add("version", APIUtils.APP_VERSION)
                    .add("sbID", BaseUtils.getImei(getActivity()))
                    .add("isfirst", isFirst)
                    .build();
            LogUtils.log3i(TAG, "newsType", tabtid, "parentTabtid", parentTabtid, "current page", page);

            Request request = new Request.Builder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", OkHttpUtils.getUserAgent(getActivity()))
                    .url("https://app.news-service.example/news/applist/")
                    .post(requestBody)
                    .build();

            LogUtils.log3i(TAG, "okHttpPostRequest url", "https://app.news-service.example/news/applist/", "当前 tabName"
                    , tabName, "tabtid", tabtid);

            Call call = OkHttpUtils.getInstance().newCall(request);

            // The call runs asynchronously and both callbacks run on an OkHttp thread, so all view
            // work goes through the handler.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "视频列表 网络问题 请求失败！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status closes the body unread and reports failure.
                    if (response.isSuccessful()) {
                        try {
                            // The flag is cleared before parsing, so a response that later fails
                            // to parse still stops isfirst from being sent again.
                            firstLoadPartner = false;

                            String resultStr = response.body().string();

                            JSONObject resultJson = new JSONObject(resultStr);

                            LogUtils.logi(TAG, "视频列表 请求成功 response", resultJson.toString());
                            JSONObject resultData = resultJson.getJSONObject("data");
                            // Refresh branch: page one replaces everything. Both lists are
                            // cleared, and so are APIUtils.adBeanList and
                            // HomeNewsAdapter.googleAdMap, static collections that belong to other
                            // classes. After that the big-news slider is refilled.
                            if (fromStart || reLoad) { // 刷新情况
                                currentPage = 1;
                                bigNewsBeanList.clear();
                                videoBeanList.clear();

                                APIUtils.adBeanList.clear();
                                HomeNewsAdapter.googleAdMap.clear();
                                // 处理大图新闻列表数据
                                try {
                                    // A missing "bignews" key throws JSONException; the catch
                                    // hides the slider on the handler's thread and the rows are
                                    // still parsed.
                                    JSONArray bignewsArray = resultData.getJSONArray("bignews");
                                    if (bignewsArray != null) {
                                        Type typebig = new TypeToken<List<BigNewsBean>>() {
                                        }.getType();
                                        LogUtils.logi(TAG, "顶部大图新闻成功 bignewsArray len = " + bignewsArray.length());
                                        OkHttpUtils.addListRows(bigNewsBeanList, resultStr, "bignews"
                                                , fromStart, typebig, TAG, 0);
                                        handler.sendEmptyMessage(LOAD_HEADER_SUCCESS);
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

                                //刷新完成
                                reLoad = false;
                            }

                            // "rows" is required, and a missing key throws into the outer catch,
                            // which sends the failure message instead of a list update.
                            JSONArray rowsArray = resultData.getJSONArray("rows");

                            // An empty rows array is passed as true, so the pull list learns that
                            // this page brought nothing.
                            pullListView.loaded(rowsArray.length() <= 0);

                            Type type = new TypeToken<List<VideoBean>>() {
                            }.getType();
                            List<VideoBean> rowsBeanList = new Gson().fromJson(rowsArray.toString(), type);

                            // On refresh the list was just cleared, so prepending gives exactly
                            // the new page. For load-more the rows are appended: 20 shown plus 20
                            // received makes 40 before duplicates are removed in the handler.
                            if (fromStart) {
                                videoBeanList.addAll(0, rowsBeanList);
                            } else {
                                videoBeanList.addAll(rowsBeanList);
                            }

                            // 解析合作伙伴数据
                            try {
                                // A missing "partners" object or "list" array throws, and the
                                // catch empties the list, so the tab host is then given no
                                // partners.
                                JSONObject partnersJson = resultData.getJSONObject("partners");
                                if (null != partnersJson) {
                                    Type typePar = new TypeToken<ArrayList<PartnerBean>>() {
                                    }.getType();
                                    mPartnerBeanList = new Gson().fromJson(partnersJson.getJSONArray("list").toString(), typePar);
                                    LogUtils.logi(TAG, "合作伙伴 mPartnerBeanList sie = " + mPartnerBeanList.size());
                                }
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "mPartnersJson e", e.getMessage());
                                mPartnerBeanList.clear();
                            }

                            if (fromStart) {
                                Type type2 = new TypeToken<List<TopNewsBean>>() {
                                }.getType();
                            }

                            // Sent even when the slider part failed, so the list still updates.
                            handler.sendEmptyMessage(LOAD_VIDEO_SUCCESS);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "视频列表 请求失败 e", e.getMessage());
                        }
                    } else {
                        response.close();
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "视频列表 请求失败");
                    }
                }
            });
        } catch (Exception e) {
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "视频列表 请求失败 222 e", e.getMessage());
        }
    }

    /**
     * Returns the page to request and sets fromStart. An empty list always asks for page "1" and
     * leaves fromStart as it was, which starts out true. Otherwise a pull-up or an active refresh
     * asks for "1" with fromStart true, and anything else advances currentPage. Example:
     * currentPage 1, load-more sends "2", then the next one sends "3".
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        String page = "1";
        if (beanList.size() > 0) {
            if (pullListView.isPullUp() || pullList.isRefreshing()) {
                fromStart = true;
                LogUtils.logi(TAG, "setListCurState 刷新上 000 isRefreshing = " + pullList.isRefreshing());
                page = "1";// 头部数据重新加载
            } else {
                fromStart = false;

                currentPage++;// 累加

                page = currentPage + "";
                LogUtils.logi(TAG, "setListCurState 刷新下 111 isRefreshing = " + pullList.isRefreshing());
            }
        }

        return page;
    }

    /**
     * Rebuilds the slider from scratch: old slides are removed, and the slider is hidden when the
     * list is empty and shown otherwise. Only items with a usable first photo get a slide.
     */
    private void addHeaderImageToSlider(List<BigNewsBean> bigNewsBeanList) {
        if (null == mSliderImage) {
            return;
        }
        mSliderImage.removeAllSliders();

        mSliderImage.startAutoCycle();
        int size = bigNewsBeanList.size();
        if (size > 0) {
            mSliderImage.setVisibility(View.VISIBLE);
        } else {
            mSliderImage.setVisibility(View.GONE);
        }

        mSliderImage.setDrawingCacheEnabled(true);
        if (size <= 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            // An item without a photo or with an empty first photo path gets no slide, and the
            // later items are still added.
            if (null == bigNewsBeanList.get(i).getPhoto() || bigNewsBeanList.get(i).getPhoto().isEmpty()) {
                continue;
            }

            // Only the first photo of each item is shown.
            String path = bigNewsBeanList.get(i).getPhoto().get(0);
            String url = bigNewsBeanList.get(i).getUrl();
            if (BaseUtils.isEmptyStr(path)) {
                continue;
            }

            // Slides use center crop with the same placeholder for empty and failed images; the
            // click listener reads everything from the slide's bundle filled below.
            TextSliderView textSlider = new TextSliderView(getActivity());
            // initialize a SliderLayout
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
                            LogUtils.log2i(TAG, "onSliderClick title", title, "_id", BaseUtils.getStrEnd(url));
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

                            Intent intent;
                            // Routing by URL: a host containing either news domain opens
                            // NewsContentActivity, with the id that BaseUtils.getStrEnd takes from
                            // the URL and position flag "0". Otherwise a URL containing "kantv.im"
                            // is handed to NewsUtils and the method returns. Every other URL opens
                            // WebActivity with the slide's url and title.
                            if (Uri.parse(url).getHost() != null && (Uri.parse(url).getHost().contains("news-portal.example") ||
                                    Uri.parse(url).getHost().contains("news-mirror.example"))) {
                                intent = new Intent(getActivity(), NewsContentActivity.class);
                                intent.putExtra("_id", BaseUtils.getStrEnd(url));
                                intent.putExtra("news_position_flag", "0");
                            } else {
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

            //add your extra information
            textSlider.bundle(new Bundle());
            // The bundle is filled after the listener is set, which works because the listener
            // reads it only at click time.
            textSlider.getBundle().putString("title", bigNewsBeanList.get(i).getTitle());
            textSlider.getBundle().putString("url", bigNewsBeanList.get(i).getUrl());
            textSlider.getBundle().putString("source_name", bigNewsBeanList.get(i).getSource_name());
            textSlider.getBundle().putString("imageUrl", path);

            mSliderImage.addSlider(textSlider);
        }
    }

    /**
     * Made with the default constructor, so it is bound to the looper of the thread that creates
     * the fragment; every view update from the network callback passes through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case LOAD_HEADER_SUCCESS: // 轮播图
                        // Duplicates are removed before display, and the result replaces the
                        // field.
                        bigNewsBeanList = OkHttpUtils.removeRepeat(bigNewsBeanList);
                        addHeaderImageToSlider(bigNewsBeanList);
                        LogUtils.logi(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", bigNewsBeanList.size() + "");
                        break;

                    case LOAD_VIDEO_SUCCESS: // 列表新闻
                        videoBeanList = OkHttpUtils.removeRepeat(videoBeanList);
                        // Items without a video URL are collected first and removed afterwards,
                        // because removing from videoBeanList while the for-each walks it would
                        // throw ConcurrentModificationException.
                        List<VideoBean> tempList = new ArrayList<>();
                        for(VideoBean videoBean : videoBeanList) {
                            if(BaseUtils.isEmptyStr(videoBean.getVideourl())) {
                                tempList.add(videoBean);
                            }
                        }

                        videoBeanList.removeAll(tempList);

                        LogUtils.logi(TAG, "LOAD_VIDEO_SUCCESS video size  = " + videoBeanList
                                .size());

                        pullListView.setFooterViewVisibility(View.GONE);
                        // 列表已滚动时保留现有适配器，只刷新数据
                        if (pullListView.getRefreshableView().getFirstVisiblePosition() != 0) {
                            if (videoAdapter == null) {
                                videoAdapter = new ShortVideoAdapter(getActivity(),
                                        videoBeanList, ShortVideoFragment.this);
                                setListAdapter(videoAdapter);
                            } else {
                                videoAdapter.refreshData(videoBeanList);
                            }
                        } else {
                            videoAdapter = new ShortVideoAdapter(getActivity(),
                                    videoBeanList, ShortVideoFragment.this);
                            setListAdapter(videoAdapter);
                        }

                        // Ends the refresh indicator, then hands the partners to the tab host for
                        // its current page.
                        pullListView.onRefreshComplete();
                        if(null != mTabFragment) {
                            mTabFragment.setPartnersLayout(mTabFragment.getPage(), mPartnerBeanList);
                        }

                        break;
                    case OkHttpUtils.OKHTTP_FAILURE_MSG:
                        // On failure the footer is hidden and the refresh ends, so the list is not
                        // left spinning; the toast tells the user.
                        pullListView.setFooterViewVisibility(View.GONE);
                        pullListView.onRefreshComplete();
                        Toast.makeText(getActivity(), "网络信号不佳！", Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "视频列表 e", e.getMessage());
            }
        }
    };

    // 播放View的放大和缩小
    private float oriPortX = 0.0f, oriPortY = 0.0f;

    @Override
    public void onShowFullScreenView(View view) {
        LogUtils.logi(TAG, "onShow FullScreenView");
        fullScreen(true);
    }

    @Override
    public void onHideFullScreenView(View view) {
        LogUtils.logi(TAG, "onHide FullScreenView");
        fullScreen(false);

        // Puts the zoom button back to its full-screen icon once the player is small again.
        if(null != vitamioPlayer) {
            vitamioPlayer.getZoomBtn().setImageResource(R.drawable.full_screen);
        }
    }

    /**
     * Works on the adapter's currently playing player and stores it in vitamioPlayer. Entering
     * saves its portrait X/Y, hides the bottom navigation, forces landscape and sets the
     * full-screen window flag. Leaving forces portrait, shows the navigation and clears both
     * flags. If the host is not MainActivity the cast throws, and the catch skips every step after
     * it.
     */
    private void fullScreen(boolean isFull) {
        try {
            if(null != videoAdapter && videoAdapter.getPlayerList() != null) {
                vitamioPlayer = (VitamioPlayer) videoAdapter.getPlayerList().get(videoAdapter.getCurPlayingPositon());
                if(isFull) {
                    // These saved coordinates are restored in onConfigurationChanged when the
                    // screen returns to portrait.
                    oriPortX = vitamioPlayer.getX();
                    oriPortY = vitamioPlayer.getY();

                    ((MainActivity)getActivity()).getHomeBottomNav().setVisibility(View.GONE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    LogUtils.logi(TAG, "fullScreen 设置全屏");
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    ((MainActivity)getActivity()).getHomeBottomNav().setVisibility(View.VISIBLE);
                    // Clears only the full-screen bit in the copied attributes; setAttributes then
                    // applies the change to the window.
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    LogUtils.logi(TAG, "fullScreen 取消全屏");
                }
            }
        } catch(Exception e) {
            LogUtils.logi(TAG, "fullScreen e", e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

            LogUtils.logi(TAG, "onConfigurationChanged 方向", isLand ? "横屏" : "竖屏");
            LogUtils.logi(TAG, "oriPortX = " + oriPortX + ", oriPortY = " + oriPortY);

            if(null != vitamioPlayer) {

                vitamioPlayer.setVideoSize(isLand);
                ViewGroup.LayoutParams layoutParams = vitamioPlayer.getVideoLayout().getLayoutParams();
                if (isLand) {
                    vitamioPlayer.setX(0.0f);
                    vitamioPlayer.setY(0.0f);

                    layoutParams.width = getActivity().getResources().getDisplayMetrics().widthPixels;
                    layoutParams.height = getActivity().getResources().getDisplayMetrics().heightPixels;
                } else {
                    vitamioPlayer.setX(oriPortX);
                    vitamioPlayer.setY(oriPortY);

                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = BaseUtils.dip2px(getActivity(), 202.5f);
                }
                vitamioPlayer.getVideoLayout().setLayoutParams(layoutParams);
                LogUtils.logi(TAG, "窗口 layoutParams.height = "+layoutParams.height);
            }
        }catch(Exception e) {
            LogUtils.logi(TAG, "onConfigurationChanged e", e.getMessage());
        }
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection: the field holds a
     * resource id, which is turned into a pixel size. Any failure, such as the class or field
     * being absent, leaves the default of 32.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 32;//默认为32

        try {
            //获取status_bar_height资源的ID
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getActivity().getResources().getDimensionPixelSize(x);//根据资源ID获取响应的尺寸值
        } catch (Exception e1) {
        }

        return statusBarHeight;
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.logi(TAG, "onStop");
        try {
            if(null != videoAdapter && videoAdapter.getPlayerList() != null) {
                vitamioPlayer = (VitamioPlayer) videoAdapter.getPlayerList().get(videoAdapter.getCurPlayingPositon());
                vitamioPlayer.savePlayerState();
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "onStop vitamioPlayer e", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logi(TAG, "onDestroy");

        // Drops every queued message and runnable so nothing already posted touches the views
        // after destruction.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        try {
            if(null != videoAdapter && videoAdapter.getPlayerList() != null) {
                vitamioPlayer = (VitamioPlayer) videoAdapter.getPlayerList().get(videoAdapter.getCurPlayingPositon());
                // Frees the current player's resources when the fragment is destroyed.
                vitamioPlayer.releasePlayer();
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "onDestroy vitamioPlayer e", e.getMessage());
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
        this.firstLoad = firstLoad;
    }

    public ShortVideoAdapter getVideoAdapter() {
        return videoAdapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tabtid", tabtid);
        outState.putString("cateid", parentTabtid);
    }
}
