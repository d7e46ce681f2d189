/*
 * Shows a list of news channels, passed in through the intent extra "list", as swipeable tabs.
 * Each tab page is a NewsFragment2 set up with its channel's tid and name. On create, the activity
 * builds the pager, adapter and tab indicator. Selecting a page sends analytics, stores the
 * selected tid in a static field on CityEnum, and updates the sub-channel row and loading logo.
 * After each resume, a delayed task can jump to the channel named by the "position" extra by
 * rebuilding the adapter through updateNewsTab. naviBeanList is the shared source for the tab
 * order, titles and fragments, and hasChildren carries the sub-channel state into orientation
 * changes.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.fragment.news.NewsFragment2;
import au.com.valtevio.today.fragment.news.ShortVideoFragment;
import au.com.valtevio.today.fragment.news.TabFragment;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllTopicActivity2 extends AppCompatActivity {
    public static final String TAG = "AllTopicActivity2";

    private LinearLayout subChannelView;
    private ViewPager mViewPager;
    private TabPagerAdapter newsTabAdapter;
    private TabPageIndicator tabIndicator;
    private View mTabContentView;
    /**
     * Replaced in onCreate by the intent's list; its order defines the tab order, and the adapter
     * reads it both when building fragments and when giving page titles.
     */
    private List<NewsNaviBean> naviBeanList = new ArrayList<NewsNaviBean>();

    private ImageView backBtn;

    private TextView seachView;

    private LinearLayout m_ll_partners_content;
    private LinearLayout m_ll_partners_layout;

    /**
     * Name of the channel to open on resume; an empty string means no jump is pending.
     */
    private String positionName = "";

    /**
     * Created with the activity, so posted runnables run on its thread; pending ones are removed
     * in onDestroy.
     */
    Handler handler = new Handler();

    ShortVideoFragment videoFragment;

    public ShortVideoFragment getVideoFragment() {
        return videoFragment;
    }

    /**
     * Index of the visible page, or 0 if initView has not yet set up the pager.
     */
    public int getPage() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logi(TAG, "创建 view onCreateView");
        setContentView(R.layout.activity_all_topic);
        BaseUtils.initActionBar(this, R.layout.alltopic_head, R.color.white);

        Intent intent = getIntent();
        // Unchecked cast: the extra must be a serialized List of NewsNaviBean.
        naviBeanList = (List<NewsNaviBean>) intent.getSerializableExtra("list");
        positionName = intent.getStringExtra("position");
        LogUtils.logtolongi(TAG, "naviBeanlist", "naviBeanList" + naviBeanList.size() + "    " + positionName);

        // A missing "position" extra becomes empty, so the isEmpty check in onResume needs no null
        // test.
        if (positionName == null) {
            positionName = "";
        }

        LogUtils.logi(TAG, "positionName", positionName);
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        backBtn = (ImageView) findViewById(R.id.backBtn);

        seachView = (TextView) findViewById(R.id.title);

        // One page per channel; the offscreen limit of 1 keeps only the neighbours of the current
        // page alive here, unlike updateNewsTab.
        newsTabAdapter = new TabPagerAdapter(getSupportFragmentManager(), naviBeanList.size());
        mViewPager.setAdapter(newsTabAdapter);
        mViewPager.setOffscreenPageLimit(1);

        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The indicator is bound after the adapter is set, because it builds its tabs from the
        // adapter's count and titles.
        tabIndicator.setViewPager(mViewPager);
        subChannelView = (LinearLayout) findViewById(R.id.sub_channel_title);

        // Sets the sub-channel row for the first channel, because no page-selected event arrives
        // for the initial page; hasChildren is remembered for onConfigurationChanged.
        if (naviBeanList != null && !naviBeanList.isEmpty()) {
            NewsNaviBean naviBean = naviBeanList.get(0);
            if (naviBean.getChildren() != null && naviBean.getChildren().size() > 0) {
                subChannelView.setVisibility(View.VISIBLE);
                hasChildren = true;
            } else {
                subChannelView.setVisibility(View.GONE);
            }
        }

        m_ll_partners_content = (LinearLayout) findViewById(R.id.ll_partners_content);
        m_ll_partners_layout = (LinearLayout) findViewById(R.id.ll_partners_layout);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        seachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AllTopicActivity2.this, SeachTopicActivity.class);
                startActivity(intent);
            }
        });


        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(final int position) {
                try {
                    googleAnalytics(position);
                    // Every selection first hides the partners and sub-channel rows and clears
                    // hasChildren.
                    m_ll_partners_layout.setVisibility(View.GONE);
                    subChannelView.setVisibility(View.GONE);
                    hasChildren = false;
                    NewsNaviBean naviBean = naviBeanList.get(position);

                    if (naviBean.getChildren() != null && naviBean.getChildren().size() > 0) {
                        // For a channel with children, the adapter's fragment at this position is
                        // reset to first-load state, using the channel's own tid as both the tab
                        // and the parent tid.
                        final TabFragment.PullToRefreshDataCallback fragment = (TabFragment.PullToRefreshDataCallback) newsTabAdapter.getItem(position);
                        fragment.setFirstLoad(true);
                        fragment.setTabtid(naviBean.getTid());
                        fragment.setParentTabtid(naviBean.getTid());
                        fragment.setTabName(naviBean.getName());
                    }

                    // Kept in a static field, so the value outlives this activity.
                    CityEnum.CURRENT_CATEGORY_TID = naviBean.getTid();
                    Log.i("devtrace", "AllTopicActivity2,频道选择 onPageSelected tid = " + naviBean.getTid() + ", position = " + position + ", name = " + naviBean.getName());

                    // Leaving the first tab hides a visible loading logo; going back to tab 0
                    // shows it again only while news is still loading.
                    if (position != 0) {
                        if (LoadingLogoManager.getInstance().isLoadingVisable()) {
                            LoadingLogoManager.getInstance().deactivate();
                        }
                    } else {
                        if (LoadingLogoManager.getInstance().isLoadingNews()) {
                            LoadingLogoManager.getInstance().activate(AllTopicActivity2.this);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a position past the end of the list, is only logged, so
                    // the selection does not crash the activity.
                    LogUtils.logi(TAG, "onPageSelected e", e.getMessage());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Apply the theme colour to the tab titles and hide the last tab
        try {
            tabIndicator.changeTabName(mViewPager, MainActivity.APP_THEME_SELECTOR_COLOR, true);
            // With 5 channels, tab view index 4 is made INVISIBLE, so it keeps its space; an empty
            // list makes get(-1) throw, and the catch logs it.
            View lastTab = tabIndicator.getmTabViews().get(naviBeanList.size() - 1);
            lastTab.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            LogUtils.logi(TAG, "tabIndicator e", e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted on every resume but only acts while positionName is non-empty; the work runs 500
        // ms after the resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!positionName.isEmpty()) {
                    // Defaults to 0, so an unmatched name selects the first tab. For example,
                    // names [A, B, C] with position "B" give currentNum 1.
                    int currentNum = 0;
                    for (int i = 0; i < naviBeanList.size(); i++) {
                        LogUtils.logi(TAG, "naviBeanList.get(i).getName()", naviBeanList.get(i).getName());
                        if (naviBeanList.get(i).getName().equals(positionName)) {
                            currentNum = i;
                            break;
                        }
                    }

                    LogUtils.logi(TAG, "currentNum", currentNum + "");
                    updateNewsTab(currentNum);
                    // Cleared so that later resumes keep whatever tab the user is on.
                    positionName = "";
                }
            }
        }, 500);
    }

    /**
     * Sends a screen view whose "&cd" name is city + "_新闻_" + channel name, then records a "频道选择"
     * event with the city, the channel and an empty sub-channel; any failure is only printed.
     */
    private void googleAnalytics(int position) {
        try {
            NewsNaviBean navi = naviBeanList.get(position);
            if (navi != null) {
                Tracker mTracker = ((MediaTodayApp) getApplication()).getDefaultTracker();
                mTracker.set("&cd", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID) + "_新闻_" + navi.getName());
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                JSONObject json = new JSONObject();
                json.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                json.put("新闻频道", navi.getName());
                json.put("子频道", "");
                UserUtils.recordEvent(this, "频道选择", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds all pages with fresh fragments, selects page p and asks its fragment to reload.
     * Unlike initView, it keeps every page alive offscreen.
     */
    public void updateNewsTab(int p) {
        try {
            LogUtils.logi(TAG, "刷新新闻频道 updateNewsTab naviBeanList.size = " + naviBeanList.size());
            LogUtils.logi(TAG, "自定义新闻频道 刷新");

            // The new adapter creates a new NewsFragment2 for each channel; because
            // getItemPosition returns POSITION_NONE, the pager drops the old pages.
            newsTabAdapter = new TabPagerAdapter(getSupportFragmentManager(), naviBeanList.size());
            mViewPager.setAdapter(newsTabAdapter);
            mViewPager.setOffscreenPageLimit(naviBeanList.size());
            tabIndicator.notifyDataSetChanged();
            tabIndicator.setViewPager(mViewPager);
            tabIndicator.changeTabName(mViewPager, MainActivity.APP_THEME_SELECTOR_COLOR, true);

            // If p is out of range, getItem throws and the rest of this block is skipped.
            tabIndicator.setCurrentItem(p);
            final TabFragment.PullToRefreshDataCallback fragment = (TabFragment.PullToRefreshDataCallback) newsTabAdapter.getItem(p);
            fragment.refreshData();
        } catch (Exception e) {
            LogUtils.logi(TAG, "updateNewsTab e", e.getMessage());
        }
        // Kept in its own try, so the last tab is still hidden even when the rebuild above fails.
        try {
            View lastTab = tabIndicator.getmTabViews().get(naviBeanList.size() - 1);
            lastTab.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            LogUtils.logi(TAG, "updateNewsTab e", e.getMessage());
        }
    }


    /**
     * Builds all of its fragments up front in the constructor; FragmentStatePagerAdapter calls
     * getItem only when a page must be created and has no saved state.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private int tabCount = 0;

        private List<Fragment> mFragmentList = new ArrayList<Fragment>();

        public TabPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
            LogUtils.logi(TAG, "TabPagerAdapter 构造方法 tabCount = " + tabCount);
            try {
                for (Fragment fragment : mFragmentList) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
                mFragmentList.clear();
            } catch (Exception e) {
                LogUtils.logi(TAG, "clear all the old fragments e", e.getMessage());
            }

            for (int i = 0; i < tabCount; i++) {
                // Positions at or beyond the list size get no fragment.
                if (i < naviBeanList.size()) {
                    NewsNaviBean naviBean = naviBeanList.get(i);
                    LogUtils.logi(TAG,"TabPagerAdapter naviBean tid",naviBean.getTid()+", tabCount = "+tabCount+", name = "+naviBean.getName());
                    NewsFragment2 fragment1 = new NewsFragment2();
                    initNewsFragmentCallback(fragment1, naviBean);
                    mFragmentList.add(fragment1);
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
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Clamps a negative count to 0.
            return tabCount <= 0 ? 0 : tabCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone, so each notifyDataSetChanged destroys and recreates all
            // visible pages.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Clamps the position into both the list and the tab count. With 2 channels and
            // tabCount 4, position 3 becomes 3, then 1 (naviCount - 1), and the last check leaves
            // 1. A negative position becomes 0. An empty list still makes get(0) throw.
            int naviCount = naviBeanList.size();
            if (position >= naviCount) {
                position = tabCount - 1;
            }
            if (position >= naviCount) {
                position = naviCount - 1;
            }
            if (position <= 0) {
                position = 0;
            } else if (position >= tabCount) {
                position = tabCount - 1;
            }
            return naviBeanList.get(position).getName();
        }
    }


    /**
     * Fragment与Activity数据交互回调接口
     */
    public interface PullToRefreshDataCallback {
        //刷新数据
        void refreshData();

        //设置子频道信息
        void setTabtid(String tid);

        /**
         * TabFragment's callback has a method of the same name, which this activity calls with the
         * channel's own tid.
         */
        void setParentTabtid(String pTid);

        void setTabName(String tabName);

        void setFirstLoad(boolean isFirstLoad);

        void setTabFragment(TabFragment tabFragment);

    }


    /**
     * Removing the pending callbacks stops the delayed onResume task from touching the views after
     * the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Android calls this only when the activity handles the configuration change itself instead of
     * being recreated. Landscape hides the tab bar; the sub-channel row is hidden in landscape and
     * shown again in portrait only when hasChildren is set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            LogUtils.logi(TAG, "onConfigurationChanged 方向", (isLandscape ? "横屏" : "竖屏"));

            tabIndicator.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
            if (hasChildren) {
                subChannelView.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "onConfigurationChanged e", e.getMessage());
        }
    }

    /**
     * Sets the same four values that onPageSelected sets for channels with children: first-load
     * on, the channel tid as both tab and parent tid, and the channel name.
     */
    private void initNewsFragmentCallback(TabFragment.PullToRefreshDataCallback fragment, NewsNaviBean naviBean) {
        fragment.setFirstLoad(true);
        fragment.setTabtid(naviBean.getTid());
        fragment.setParentTabtid(naviBean.getTid());
        fragment.setTabName(naviBean.getName());
    }

    /**
     * Written by initView and onPageSelected, and read by onConfigurationChanged to decide whether
     * the sub-channel row may be shown.
     */
    private boolean hasChildren = false;

    private static final int SAVE_NAVI_SUCCESS = 406;
    private static final int SAVE_NAVI_FAIL = 408;
}
