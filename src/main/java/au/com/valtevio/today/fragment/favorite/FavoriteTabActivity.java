/*
 * Shows the user's saved items as a swipeable pager with a back button and two title labels that
 * jump to a page. onCreate reads a recruit flag from the launching intent and uses it to choose
 * which tab list MenuTabListUtils supplies. It then builds the views and the pager adapter from
 * that list, so the list must be set before initview runs. updateTabState keeps the labels'
 * selected state in step with the pager and is called on page selection, on label clicks and on
 * resume. The inner adapter builds one favorites fragment per tab up front and passes the same
 * flag to the life tab.
 */
package au.com.valtevio.today.fragment.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.MenuTabListUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTabActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
    private static final String TAG = "FavoriteTabActivity";
    private ViewPager mViewPager;
    private TextView mKeepNewsBtn;
    private TextView mKeepLifeBtn;
    private List<NewsNaviBean> mTabList;
    private FavoriteTabPagerAdapter favoritePagerAdapter;
    /**
     * Set once in onCreate; it chooses the tab list and is handed to every life tab the adapter
     * creates.
     */
    private boolean isFromRecruitInfo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorite_tab);
        BaseUtils.initToobarBar(this,R.id.app_toolbar);
        TextView headtitleView=(TextView)findViewById(R.id.head_title);
        headtitleView.setText("我的收藏");

        LoadingLogoManager.getInstance().activate(this);

        try {
            // An intent with no extras makes getExtras return null, so this throws; the catch
            // leaves the flag false and the normal tab list is used.
            isFromRecruitInfo = getIntent().getExtras().getBoolean("from_recruit_info", false);
        }catch (Exception e){
            Log.i("jianggm","FavoriteTabActivity, isFromRecruitInfo e "+ e.getMessage());
        }

        if (isFromRecruitInfo){
            mTabList = MenuTabListUtils.getRecruitFavoriteTabBeanList();
        }else{
            mTabList = MenuTabListUtils.getFavoriteTabBeanList();
        }

        // Must follow the tab-list choice because the adapter is built from mTabList, and must
        // precede onResume, which reads mKeepNewsBtn and mViewPager.
        initview();
        Log.i("jianggm","FavoriteTabActivity, isFromRecruitInfo = "+ isFromRecruitInfo);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void initview(){
        mKeepNewsBtn=(TextView)findViewById(R.id.keep_news_title);
        mKeepLifeBtn=(TextView)findViewById(R.id.keep_life_title);
        mKeepNewsBtn.setOnClickListener(this);
        mKeepLifeBtn.setOnClickListener(this);
        // Resolves the theme resource into a color state list, so the labels' text color can
        // follow view states such as the selected flag set in updateTabState.
        setViewColorAsTheme(MainActivity.APP_THEME_SELECTOR_COLOR);

        findViewById(R.id.backBtn).setOnClickListener(this);
        mViewPager = (ViewPager)findViewById(R.id.favoriteviewpager);
        favoritePagerAdapter = new FavoriteTabPagerAdapter(getSupportFragmentManager(),mTabList);
        mViewPager.setAdapter(favoritePagerAdapter);
        mViewPager.setCurrentItem(mViewPager.getCurrentItem());
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public  void onPause(){
        super.onPause();
    }

    @Override
    public  void onResume(){
        super.onResume();
       // Resyncs the label highlight with whatever page the pager shows when the activity comes
       // back to the foreground.
       updateTabState(mViewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabState(position);
    }

    /**
     * Only positions 0 and 1 change anything; any other position leaves both labels as they were.
     */
    private void updateTabState(int position) {
        if (position == 0){
            //收藏新闻
           mKeepNewsBtn.setSelected(true);
           mKeepLifeBtn.setSelected(false);
        }else if (position == 1){
            //收藏生活
            mKeepNewsBtn.setSelected(false);
            mKeepLifeBtn.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void  setViewColorAsTheme(int selectorcolor){

            mKeepNewsBtn.setTextColor(ContextCompat.getColorStateList(this,selectorcolor));
            mKeepLifeBtn.setTextColor(ContextCompat.getColorStateList(this,selectorcolor));
    }

    @Override
    public void onClick(View v) {
        // A label click highlights at once and then smooth-scrolls, so onPageSelected fires later
        // with the same position and sets the same state again.
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.keep_news_title:
                updateTabState(0);
                mViewPager.setCurrentItem(0,true);
                break;
            case R.id.keep_life_title:
                updateTabState(1);
                mViewPager.setCurrentItem(1,true);
                break;
            default:
                break;
        }
    }

    public class FavoriteTabPagerAdapter extends FragmentStatePagerAdapter {
        private List<NewsNaviBean> tabList;
        private List<Fragment> fragments = new ArrayList<>();

        /**
         * Fragments are created eagerly, one per bean, so fragments and tabList stay the same
         * length and getCount can use either.
         */
        public FavoriteTabPagerAdapter(FragmentManager mgr,List<NewsNaviBean> naviBeans) {
            super(mgr);
            this.tabList = naviBeans;
            for(int i = 0;i<tabList.size();i++){
                NewsNaviBean bean = tabList.get(i);
                // A tid of 0 gives a news tab, 1 gives a life tab carrying the activity's recruit
                // flag, and any other number gives a news tab; a non-numeric tid throws
                // NumberFormatException and aborts construction.
                switch(Integer.parseInt(bean.getTid())){
                    case 0:
                        Fragment articlePagerFragment = NewsFavoriteFragment.newInstance(tabList.get(i).getName());
                        fragments.add(articlePagerFragment);
                        break;
                    case 1:
                        Fragment bbsTitleFragment = LifeFavoriteFragment.newInstance(tabList.get(i).getName(), isFromRecruitInfo);
                        fragments.add(bbsTitleFragment);
                        break;

                    default:
                        Fragment defaultFragment = NewsFavoriteFragment.newInstance(tabList.get(i).getName());
                        fragments.add(defaultFragment);
                        break;
                }
            }
        }
        @Override
        public Fragment getItem(int position) {

            // Returns the prebuilt instance instead of making a new one, so the same fragment
            // object is reused for a position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.tabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps an index back into range; with 2 tabs, position 3 reads index 1.
            return tabList.get(position % tabList.size()).getName();
        }
    }
}
