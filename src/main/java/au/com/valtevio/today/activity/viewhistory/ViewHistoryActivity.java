/*
 * Shows the browsing history as two swipeable pages, news first and life second, under a tab
 * strip. onCreate inflates the layout, sets the toolbar, title and back button, then builds a
 * ViewHistoryAdapter that holds one fragment per page and binds it to the pager and the
 * TabPageIndicator. The tagTitle array sets both the tab labels and the page count, so it must
 * stay the same length and order as the adapter's fragment list.
 */
package au.com.valtevio.today.activity.viewhistory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.MenuTabListUtils;
import au.com.valtevio.today.views.NoScrollViewPager;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ViewHistoryActivity extends AppCompatActivity {

    private TabPageIndicator tabPageIndicator;
    private NoScrollViewPager mViewPager;
    private List<NewsNaviBean> historyBeanList;
    private ViewHistoryAdapter viewHistoryAdapter;
    /**
     * Index 0 labels the news page and index 1 the life page; getCount and getPageTitle both read
     * this array, so adding a title adds a page.
     */
    private final String[] tagTitle = {"新闻资讯","生活信息"};
    private ImageView backBtn;
    private TextView ediBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_history);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        TextView headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("浏览历史");
        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ediBtn = (TextView) findViewById(R.id.publish_btn);
        ediBtn.setText("清空");
        ediBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // INVISIBLE keeps the button's space in the toolbar while hiding it, so the title layout
        // does not shift.
        ediBtn.setVisibility(View.INVISIBLE);

        // This list only sizes the offscreen page limit below; the pages load their own data.
        historyBeanList = MenuTabListUtils.getFavoriteTabBeanList();

        viewHistoryAdapter = new ViewHistoryAdapter(getSupportFragmentManager());

        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(viewHistoryAdapter);
        // The limit comes from the favorite tab list, not the page count; with two pages any value
        // of 1 or more keeps both fragments alive while the other is shown, and ViewPager raises
        // values below 1 to 1.
        mViewPager.setOffscreenPageLimit(historyBeanList.size());

        tabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // TabPageIndicator reads its tab titles from the pager's adapter, so setAdapter must run
        // before this call.
        tabPageIndicator.setViewPager(mViewPager);
        tabPageIndicator.changeTabName(mViewPager, MainActivity.APP_THEME_SELECTOR_COLOR, true);
        // The indicator installs itself as the pager's listener and forwards events here, so page
        // callbacks are set on the indicator rather than on the pager.
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Builds the fragment list once per adapter; getItem hands back the same objects, and
     * FragmentPagerAdapter asks for an item only when its manager holds no fragment for that
     * position.
     */
    public class ViewHistoryAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public ViewHistoryAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragments = new ArrayList<>();
            // ViewLifeHistoryFragment.newInstance builds a new instance on every call.
            // ViewNewsHistoryFragment.newInstance hands back its shared static instance until that
            // instance is destroyed, so the title only reaches the instance first created.
            fragments.add(ViewNewsHistoryFragment.newInstance(tagTitle[0]));
            fragments.add(ViewLifeHistoryFragment.newInstance(tagTitle[1]));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the array; for positions 0 and 1 it returns the
            // titles unchanged.
            return tagTitle[position % tagTitle.length];
        }

        @Override
        public int getCount() {
            return tagTitle.length;
        }

    }

}
