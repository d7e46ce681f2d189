/*
 * Shows the news channels as tabs: one child fragment per entry of the shared
 * MainActivity.naviBeanList, hosted in a ViewPager and driven by a TabPageIndicator, and rebuilt
 * when that list changes. Each child gets its channel tid, parent tid and name through the
 * PullToRefreshDataCallback interface, plus a reference back to this fragment. Public
 * setSubChannel and setPartnersLayout fill either a sub-channel strip or a partner logo row above
 * the pager. Selecting a tab records analytics, updates CityEnum.CURRENT_CATEGORY_TID and switches
 * the loading logo on or off. The channel editor opens for a result; on return the chosen tids are
 * posted to the server and the tabs are rebuilt at position 0.
 */
package au.com.valtevio.today.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.ChannelActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 新闻频道界面
 */
public class TabFragment extends Fragment {
    public static final String TAG = "TabFragment";

    /**
     * Message codes that okHttpSaveNavi's callback posts to its handler for a saved or failed
     * channel list.
     */
    private static final int SAVE_NAVI_SUCCESS = 406;
    private static final int SAVE_NAVI_FAIL = 408;

    /**
     * Replaced whenever the channel list is applied again. Click handlers read this field when
     * they run, so they always use the adapter currently set on mViewPager.
     */
    private TabPagerAdapter newsTabAdapter;
    private ViewPager mViewPager;
    private TabPageIndicator tabIndicator;
    private View mTabContentView;
    /**
     * subChannelView holds one title view per child channel of the selected tab.
     * m_ll_partners_layout is the partner row and m_ll_partners_content receives its logo items.
     */
    private LinearLayout subChannelView, m_ll_partners_content, m_ll_partners_layout;
    /**
     * Set by TabPagerAdapter when it builds a tab with the fixed short-video tid. It keeps the
     * last such instance and stays null if no channel has that tid.
     */
    ShortVideoFragment videoFragment;

    /**
     * Every tab fragment built by TabPagerAdapter must implement this, since adapter items are
     * cast to it. Callers set the tab tid, parent tid, name and first-load flag, and refreshData
     * then reloads the content.
     */
    public interface PullToRefreshDataCallback {
        void refreshData();

        void setFirstLoad(boolean flishload);

        void setTabFragment(TabFragment fragment);

        void setTabtid(String tid);

        void setTabName(String name);

        void setParentTabtid(String parentTabtid);
    }

    public ShortVideoFragment getVideoFragment() {
        return videoFragment;
    }

    /**
     * Falls back to 0 before onCreateView has created the pager.
     */
    public int getPage() {
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    public TabFragment() {
        // Required empty public constructor
    }


    /**
     * Receives SAVE_NAVI_SUCCESS and SAVE_NAVI_FAIL from the save request and passes them on to
     * the base Handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logi(TAG, "创建 onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.logi(TAG, "创建 view onCreateView");
        mTabContentView = inflater.inflate(R.layout.fragment_tab, container, false);
        mViewPager = (ViewPager) mTabContentView.findViewById(R.id.viewpager);
        // Tab count and offscreen limit both equal the channel count, so every tab fragment stays
        // alive once created. naviBeanList must be non-null here or the size call throws.
        newsTabAdapter = new TabPagerAdapter(getChildFragmentManager(), MainActivity.naviBeanList.size());
        mViewPager.setAdapter(newsTabAdapter);
        mViewPager.setOffscreenPageLimit(MainActivity.naviBeanList.size());
        tabIndicator = (TabPageIndicator) mTabContentView.findViewById(R.id.indicator);
        // Binding the indicator to the pager makes it build one tab per adapter page, titled from
        // getPageTitle; the first tab is selected at start.
        tabIndicator.setViewPager(mViewPager);
        tabIndicator.setCurrentItem(0);
        mTabContentView.findViewById(R.id.add_channel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deduplicates both channel lists, then collects the recommended entries whose tid
                // matches a chosen channel. Afterwards no recommended entry shares a tid with a
                // chosen one.
                MainActivity.naviBeanList = NewsNaviBean.removeRepeatNavi(MainActivity.naviBeanList);
                MainActivity.naviRecomBeanList = NewsNaviBean.removeRepeatNavi(MainActivity.naviRecomBeanList);
                List<NewsNaviBean> tempRecomBeanList = new ArrayList<>();
                for (NewsNaviBean naviBean : MainActivity.naviBeanList) {
                    for (NewsNaviBean recomNaviBean : MainActivity.naviRecomBeanList) {
                        if (naviBean.getTid().equals(recomNaviBean.getTid())) {
                            tempRecomBeanList.add(recomNaviBean);
                            LogUtils.logi(TAG, "重复 recomNaviBean name", recomNaviBean.getName());
                        }
                    }
                }

                // An analytics failure is logged and swallowed, so the editor still opens.
                try {
                    JSONObject eventObject = new JSONObject();
                    UserUtils.recordEvent(getActivity(), "点击自定义频道", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                // Removes the collected objects themselves. Example: chosen tids A,B and
                // recommended A,C leave only C in the recommended list.
                MainActivity.naviRecomBeanList.removeAll(tempRecomBeanList);
                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                // With CLEAR_TOP plus SINGLE_TOP, an existing ChannelActivity in the task is
                // reused with the activities above it cleared, instead of a new one being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The request code must match the check in onActivityResult; only then are the
                // channels saved and the tabs rebuilt.
                startActivityForResult(intent, 1365);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_no);


            }
        });

        //子频道标题
        subChannelView = (LinearLayout) mTabContentView.findViewById(R.id.sub_channel_title);
        // Initial strip visibility follows the first channel, the tab shown at start. If the list
        // is empty, the strip keeps its layout default.
        if (MainActivity.naviBeanList != null && !MainActivity.naviBeanList.isEmpty()) {
            NewsNaviBean b = MainActivity.naviBeanList.get(0);
            if (b.getChildren() != null && b.getChildren().size() > 0) {
                subChannelView.setVisibility(View.VISIBLE);
            } else {
                subChannelView.setVisibility(View.GONE);
            }
        }

        //合作伙伴
        m_ll_partners_content = (LinearLayout) mTabContentView.findViewById(R.id.ll_partners_content);
        m_ll_partners_layout = (LinearLayout) mTabContentView.findViewById(R.id.ll_partners_layout);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // One try covers all steps, so a bad position or cast is only logged and the
                // remaining steps are skipped.
                try {
                    googleAnalytics(position);
                    // The partner row and sub-channel strip are hidden on every selection. They
                    // reappear only when setPartnersLayout or setSubChannel is called for the new
                    // tab.
                    m_ll_partners_layout.setVisibility(View.GONE);
                    subChannelView.setVisibility(View.GONE);
                    NewsNaviBean naviBean = MainActivity.naviBeanList.get(position);
                    if (naviBean.getChildren() == null || naviBean.getChildren().size() <= 0) {
                        //没有子频道，直接去加载父频道数据；
                    } else {
                        // For a parent channel with children, the fragment is reset to the
                        // parent's tid and name, undoing any sub-channel picked earlier in
                        // setSubChannel. refreshData is not called here.
                        PullToRefreshDataCallback callbackFragment = (PullToRefreshDataCallback) newsTabAdapter.getItem(position);
                        callbackFragment.setFirstLoad(true);
                        callbackFragment.setTabtid(naviBean.getTid());
                        callbackFragment.setParentTabtid(naviBean.getTid());
                        callbackFragment.setTabName(naviBean.getName());
                    }
                    // Written for every selected channel, with or without children, so this global
                    // always holds the selected tab's tid.
                    CityEnum.CURRENT_CATEGORY_TID = naviBean.getTid();
                    Log.i("tabdebug", "TabFragment,频道选择 onPageSelected tid = " + naviBean.getTid() + ", position = " + position + ", name = " + naviBean.getName());

                    // The loading logo belongs to the first tab only. Leaving it hides a visible
                    // logo; returning to it shows the logo again while news is still loading.
                    if (position != 0) {
                        if (LoadingLogoManager.getInstance().isLoadingVisable()) {
                            LoadingLogoManager.getInstance().deactivate();
                        }
                    } else {
                        if (LoadingLogoManager.getInstance().isLoadingNews()) {
                            LoadingLogoManager.getInstance().activate(getActivity());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "onPageSelected e", e.getMessage());
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        try {
            // Applies the theme colour to the tab titles, then makes the last tab view invisible
            // while it keeps its slot. With an empty list, get(-1) throws and the error is only
            // logged.
            tabIndicator.changeTabName(mViewPager, MainActivity.APP_THEME_SELECTOR_COLOR, true);
            View tabView = tabIndicator.getmTabViews().get(MainActivity.naviBeanList.size() - 1);
            tabView.setVisibility(View.INVISIBLE);
        } catch (Exception e1) {
            LogUtils.logi(TAG, "tabIndicator e", e1.getMessage());
        }
        return mTabContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.logi(TAG, "view 已创建 onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends a screen view named "city_新闻_channel" and a 频道选择 event with an empty sub-channel. Any
     * failure, such as an out-of-range position, is printed and ignored.
     */
    private void googleAnalytics(int position) {
        try {
            NewsNaviBean newsNaviBean = MainActivity.naviBeanList.get(position);
            if (newsNaviBean != null) {
                Tracker mTracker = ((MediaTodayApp) getActivity().getApplication()).getDefaultTracker();
                mTracker.set("&cd", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID) + "_新闻_" + newsNaviBean.getName());
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("新闻频道", newsNaviBean.getName());
                eventObject.put("子频道", "");
                UserUtils.recordEvent(getActivity(), "频道选择", eventObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 频道刷新方法（自定义频道）
     *
     * @param isSwitchCity
     */
    public void updateNewsTab(boolean isSwitchCity, int mCurrentItem) {
        try {
            LogUtils.logi(TAG, "刷新新闻频道 updateNewsTab MainActivity.naviBeanList.size = " + MainActivity.naviBeanList.size());
            // Only a channel edit replaces the adapter and discards the old fragments. A city
            // switch keeps the current fragments and only re-colours titles, moves to mCurrentItem
            // and refreshes that tab.
            if (!isSwitchCity) {//自定义频道 刷新viewpager
                LogUtils.logi(TAG, "自定义新闻频道 刷新");
                newsTabAdapter = new TabPagerAdapter(getChildFragmentManager(), MainActivity.naviBeanList.size());
                mViewPager.setAdapter(newsTabAdapter);
                mViewPager.setOffscreenPageLimit(MainActivity.naviBeanList.size());
                // The indicator is notified and re-bound so it rebuilds its tab views from the new
                // adapter's titles.
                tabIndicator.notifyDataSetChanged();
                tabIndicator.setViewPager(mViewPager);
            }
            tabIndicator.changeTabName(mViewPager, MainActivity.APP_THEME_SELECTOR_COLOR, true);

            tabIndicator.setCurrentItem(mCurrentItem);

            // mCurrentItem must be below the channel count. Otherwise getItem throws, the error is
            // logged and the refresh is skipped.
            PullToRefreshDataCallback callbackFragment = (PullToRefreshDataCallback) newsTabAdapter.getItem(mCurrentItem);
            callbackFragment.refreshData();
        } catch (Exception e) {
            LogUtils.logi(TAG, "updateNewsTab e", e.getMessage());

        }
        // Runs in its own try so the last tab is still hidden when the refresh above fails.
        try {
            View tabView = tabIndicator.getmTabViews().get(MainActivity.naviBeanList.size() - 1);
            tabView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            LogUtils.logi(TAG, "updateNewsTab e", e.getMessage());
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only an OK result from the editor started with the same request code; a cancel
        // leaves the tabs unchanged.
        if (requestCode == 1365 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    JSONObject eventObject = new JSONObject();
                    UserUtils.recordEvent(getActivity(), "上传自定义频道", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                int lastDefaultIndex = data.getExtras().getInt("choice_channel", -1);//取出默认频道的第一个频道位置；
                // Marks news as loading, so onPageSelected at position 0 shows the loading logo
                // again.
                LoadingLogoManager.getInstance().setLoadingNews(true);
                // The chosen tids arrive as one string, empty if the extra is absent, and are sent
                // unchanged as the user_made form field.
                String channelListTid = data.getExtras().getString("my_channel_list_tid", "");
                LogUtils.logi(TAG, "channelListTid value" + channelListTid);
                //存储频道；
                okHttpSaveNavi(mHandler, channelListTid);

                //更新主界面顶部的频道条和tab内容fragment
                updateNewsTab(false, 0);
            }
        }
    }

    /**
     * 存储频道到服务器端
     *
     * @param handler
     * @param channelListTid
     */
    private void okHttpSaveNavi(final Handler handler, String channelListTid) {

        // Form fields are the login token, the device id from BaseUtils.getImei, the app version
        // and the chosen tid string.
        RequestBody body = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("sbID", BaseUtils.getImei(getActivity()))
                .add("version", APIUtils.APP_VERSION)
                .add("user_made", channelListTid)
                .build();

        Request request = new Request.Builder()
                .url("https://app.newsportal.example/nav/nav_made/")
                .post(body)
                .build();
        LogUtils.logi(TAG, "okHttpSaveNavi url", "https://app.newsportal.example/nav/nav_made/");

        // Runs asynchronously on the shared OkHttp client. Its callbacks run on a background
        // thread, so they post to the handler instead of touching views.
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 保存新闻频道失败！");

                handler.sendEmptyMessage(SAVE_NAVI_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 2xx response counts as saved only if its body parses as a JSON object.
                // string() reads the body once and closes it; a non-2xx response is closed
                // explicitly.
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();
                        JSONObject resultjson = new JSONObject(json);
                        LogUtils.logi(TAG, "okHttpGetNavi 保存新闻频道成功 resultjson", resultjson.toString());
                        handler.sendEmptyMessage(SAVE_NAVI_SUCCESS);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(SAVE_NAVI_FAIL);
                        LogUtils.logi(TAG, "okHttpGetNavi 保存新闻频道失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    handler.sendEmptyMessage(SAVE_NAVI_FAIL);
                    LogUtils.logi(TAG, "保存新闻频道失败");
                }

            }
        });
    }


    /**
     * 刷新子频道
     *
     * @param position 刷新父频道的 标识
     */
    public void setSubChannel(final int position) {
        try {
            // Clears the strip first so repeated calls do not stack titles.
            subChannelView.removeAllViews();
            final NewsNaviBean naviBean = MainActivity.naviBeanList.get(position);
            // Null children clears hasChildren and at least one child sets it; an empty list
            // leaves the earlier value in place.
            if (naviBean.getChildren() == null) {
                hasChildren = false;
                LogUtils.logi(TAG, "子频道 title 000 name", naviBean.getName());
                subChannelView.setVisibility(View.GONE);
            } else {
                LogUtils.logi(TAG, "子频道 title 111 name", naviBean.getName());
                subChannelView.setVisibility(naviBean.getChildren().size() > 0 ? View.VISIBLE : View.GONE);
                for (int i = 0; i < naviBean.getChildren().size(); i++) {
                    hasChildren = true;
                    final NewsNaviBean.ChildrenEntity children = naviBean.getChildren().get(i);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.sub_channel_category_title, subChannelView, false);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                                eventObject.put("新闻频道", naviBean.getName());
                                eventObject.put("子频道", children.getName());
                                UserUtils.recordEvent(getActivity(), "频道选择", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                            }
                            // A tapped title points the parent tab's fragment at the child while
                            // keeping the parent tid, then reloads at once. Example: child X under
                            // parent P gives tab tid X, parent tid P, name X.
                            PullToRefreshDataCallback callbackFragment = (PullToRefreshDataCallback) newsTabAdapter.getItem(position);
                            callbackFragment.setFirstLoad(true);
                            callbackFragment.setTabtid(children.getTid());
                            callbackFragment.setParentTabtid(naviBean.getTid());
                            callbackFragment.setTabName(children.getName());

                            callbackFragment.refreshData();
                        }
                    });
                    TextView title = (TextView) view.findViewById(R.id.category_subtitle);
                    LogUtils.logi(TAG, "子频道 title", children.getName());
                    title.setText(children.getName());
                    subChannelView.addView(view);
                }
            }

        } catch (Exception e) {
            LogUtils.logi(TAG, "setSubChannel e", e.getMessage());
        }
    }


    /**
     * Read by onConfigurationChanged: only when this is true does returning to portrait show the
     * strip again.
     */
    private boolean hasChildren = false;

    /**
     * 设置合作伙伴布局
     */
    public void setPartnersLayout(int position, ArrayList<PartnerBean> partnerList) {
        // Partners take the place of sub-channels. A non-empty list shows the partner row and
        // hides the strip. Null or empty hides the row and rebuilds the strip for position, which
        // setSubChannel may hide again if the channel has no children.
        if (partnerList != null && !partnerList.isEmpty()) {
            subChannelView.setVisibility(View.GONE);
            m_ll_partners_layout.setVisibility(View.VISIBLE);
            initPartnerLayout(partnerList);
        } else {
            subChannelView.setVisibility(View.VISIBLE);
            m_ll_partners_layout.setVisibility(View.GONE);
            setSubChannel(position);
        }
    }

    private void initPartnerLayout(ArrayList<PartnerBean> partnerList) {
        // Cleared first so each call replaces the row. One item is added per partner in list
        // order, each loading its photo with Glide scaled to fit.
        m_ll_partners_content.removeAllViews();
        for (int i = 0; i < partnerList.size(); i++) {
            final PartnerBean bean = partnerList.get(i);
            final String url = bean.getUrl();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cooperative_partner_item, m_ll_partners_content, false);
            ImageView partner_img = (ImageView) view.findViewById(R.id.partner_img);
            Glide.with(this).load(bean.getPhoto()).fitCenter().into(partner_img);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    // The target is chosen at tap time. A host containing either of two fixed site
                    // names opens NewsContentActivity with BaseUtils.getStrEnd of the URL as _id.
                    // A URL containing a third fixed name goes to NewsUtils.openKanTV and returns
                    // early. Anything else opens WebActivity with the URL and title.
                    String host = Uri.parse(url).getHost();
                    if (host != null && (host.contains("newsportal.example") || host.contains("aunews.example"))) {
                        intent = new Intent(getActivity(), NewsContentActivity.class);
                        intent.putExtra("_id", BaseUtils.getStrEnd(url));
                        intent.putExtra("news_position_flag", "0");
                    } else if (url.contains("kantv.im")) {
                        NewsUtils.openKanTV(getActivity(), url);
                        return;
                    } else {
                        intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", bean.getUrl());
                        intent.putExtra("title", bean.getTitle());
                    }
                    BaseUtils.startActivity(getActivity(), intent);

                }
            });
            m_ll_partners_content.addView(view);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // In landscape the tab row, and the strip when the tab has children, are hidden;
            // portrait shows them again.
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            LogUtils.logi(TAG, "onConfigurationChanged 方向", isLandscape ? "横屏" : "竖屏");
            tabIndicator.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
            if (hasChildren) {
                subChannelView.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "onConfigurationChanged e", e.getMessage());
        }
    }

    /**
     * Builds all tab fragments up front in the constructor and serves them from mFragmentList
     * instead of creating them in getItem. Because getItemPosition returns POSITION_NONE, the
     * pager drops and re-adds every page on notifyDataSetChanged.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private int tabCount = 0;

        private List<Fragment> mFragmentList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
            LogUtils.logi(TAG, "TabPagerAdapter 构造方法 tabCount = " + tabCount);
            try {
                for (Fragment f : mFragmentList) {
                    getChildFragmentManager().beginTransaction().remove(f).commit();
                }
                mFragmentList.clear();
            } catch (Exception e) {
                LogUtils.logi(TAG, "clear all the old fragments e", e.getMessage());
            }

            // Index 0 always gets NewsHeaderFragment whatever its tid. Later entries pick a
            // fragment type by fixed tids, and NewsFragment is the default.
            for (int i = 0; i < tabCount; i++) {
                if (i >= MainActivity.naviBeanList.size()) {
                    continue;
                }
                NewsNaviBean naviBean;
                naviBean = MainActivity.naviBeanList.get(i);
                LogUtils.logi(TAG, "TabPagerAdapter naviBean tid", naviBean.getTid() + ", tabCount = " + tabCount + ", name = " + naviBean.getName());
                if (i == 0) {  //头条
                    NewsHeaderFragment newsFragment = new NewsHeaderFragment();
                    initNewsFragmentCallback(newsFragment, naviBean);
                    mFragmentList.add(newsFragment);
                } else {
                    if (naviBean.getTid().equals("1498208210")) {
                        videoFragment = new ShortVideoFragment();
                        initNewsFragmentCallback(videoFragment, naviBean);
                        mFragmentList.add(videoFragment);
                    } else if (naviBean.getTid().equals("1500858237") || naviBean.getTid().equals("2018")) { //吐槽
                        TuCaoFragment fragment = new TuCaoFragment();
                        initNewsFragmentCallback(fragment, naviBean);
                        mFragmentList.add(fragment);
                    } else {
                        NewsFragment newsFragment = new NewsFragment();
                        initNewsFragmentCallback(newsFragment, naviBean);
                        mFragmentList.add(newsFragment);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same prebuilt instance for a position each time, which lets TabFragment
            // cast it and call its setters directly.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // A negative count is reported as 0.
            return tabCount <= 0 ? 0 : tabCount;
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Clamps position into both the list size and the tab count before reading a name.
            // Example: with 5 channels and tabCount 5, position 7 becomes 4. An empty list yields
            // an empty title.
            int length = MainActivity.naviBeanList.size();
            if (position >= length) {
                position = tabCount - 1;
            }
            if (position >= length) {
                position = length - 1;
            }

            if (position <= 0) {
                position = 0;
            } else if (position >= tabCount) {
                position = tabCount - 1;
            }
            return MainActivity.naviBeanList.isEmpty() ? "" : MainActivity.naviBeanList.get(position).getName();
        }
    }

    /**
     * Gives each new tab fragment the first-load flag, its channel tid as both tab and parent tid,
     * its name, and this fragment as its host.
     */
    private void initNewsFragmentCallback(PullToRefreshDataCallback callbackFragment, NewsNaviBean naviBean) {
        callbackFragment.setFirstLoad(true);
        callbackFragment.setTabtid(naviBean.getTid());
        callbackFragment.setParentTabtid(naviBean.getTid());
        callbackFragment.setTabName(naviBean.getName());
        callbackFragment.setTabFragment(this);

    }
}
