/*
 * Shows a five-page onboarding pager with a row of five indicator dots. Its last page offers
 * either a single open button or login, register and browse buttons, chosen by whether a user is
 * logged in. initViews fills the shared views list that the inner adapter hands to the ViewPager,
 * and each page change drives updatePageState, which selects and enlarges the current dot. Every
 * exit that completes the guide calls setGuided before goHome. Login is started for a result under
 * code 1335, and only a RESULT_OK reply from it finishes the guide.
 */
package au.com.valtevio.today.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.UserRegisterActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener{
    private static final String TAG = "GuideActivity";
    /**
     * Pages in display order; index 4 is the last page and the only one with buttons. The adapter
     * is given this same list instance.
     */
    private List<View> views = new ArrayList<>();
    private ViewPagerAdapter mAdapter;
    private ViewPager mViewPager;

    private ImageView mPageOne;
    private ImageView mPageTwo;
    private ImageView mPageThree;
    private ImageView mPageFour;
    private ImageView mPageFive;
    private View mPageDotContent;

    /**
     * Kept so its two button containers can be looked up and their visibility set before the pager
     * shows the page.
     */
    private View layoutViewsFive;

    /**
     * 最后一页 立即开启 按钮 父view
     */
    private View immediatelyOpenView;

    /**
     * 最后一页 注册 登录 随便看看 按钮 父view
     */
    private View registerLoginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initViews, whose findViewById calls look up the dots and
        // pager in activity_guide.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
        LogUtils.logi(TAG, "onCreate 是否已登录?", BaseUtils.isUserLogin(this) + "");
    }
    
    private void initViews() {
        View layoutView;
        // Inflated with a null parent, so each page stays detached until the adapter adds it to
        // the pager container.
        layoutView = LayoutInflater.from(GuideActivity.this).inflate(R.layout.views_one,null);
        views.add(layoutView);

        layoutView = LayoutInflater.from(GuideActivity.this).inflate(R.layout.views_two, null);
        views.add(layoutView);

        layoutView = LayoutInflater.from(GuideActivity.this).inflate(R.layout.views_three, null);
        views.add(layoutView);

        layoutView = LayoutInflater.from(GuideActivity.this).inflate(R.layout.views_four, null);
        views.add(layoutView);

        layoutViewsFive = LayoutInflater.from(GuideActivity.this).inflate(R.layout.views_five, null);
        registerLoginView = layoutViewsFive.findViewById(R.id.register_login_lview);
        immediatelyOpenView = layoutViewsFive.findViewById(R.id.immediately_open_lview);
        // This button sits in immediatelyOpenView, which is shown only when a user is already
        // logged in.
        layoutViewsFive.findViewById(R.id.immediately_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGuided();
                goHome();
            }
        });
        views.add(layoutViewsFive);

        mPageOne = (ImageView) findViewById(R.id.page_one);
        mPageTwo = (ImageView) findViewById(R.id.page_two);
        mPageThree = (ImageView) findViewById(R.id.page_three);
        mPageFour = (ImageView) findViewById(R.id.page_four);
        mPageFive = (ImageView) findViewById(R.id.page_five);
        mPageDotContent = findViewById(R.id.page_dot_content);

        mAdapter = new ViewPagerAdapter(views,this);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        // The choice between the two containers is made only here at creation; onResume refreshes
        // the dots but not these containers.
        if (BaseUtils.isUserLogin(GuideActivity.this)) {
            registerLoginView.setVisibility(View.GONE);
            immediatelyOpenView.setVisibility(View.VISIBLE);
            LogUtils.logi(TAG, "111 已登录");
        } else {
            registerLoginView.setVisibility(View.VISIBLE);
            immediatelyOpenView.setVisibility(View.GONE);
            LogUtils.logi(TAG, "000 未登录");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first resume the pager is at item 0, so the first dot is enlarged before any
        // page-change callback has fired.
        updatePageState(mViewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The dot row is hidden on the last page; INVISIBLE rather than GONE keeps its space so
        // the page layout does not shift.
        if (position == 4) {
            mPageDotContent.setVisibility(View.INVISIBLE);
        } else {
            mPageDotContent.setVisibility(View.VISIBLE);
        }
        updatePageState(position);
    }

    /**
     * Each branch selects one dot at 12dp and sets the other four to 8dp; for example position 2
     * makes the third dot selected and 12dp square. A position outside 0 to 4 leaves every dot as
     * it was.
     */
    private void updatePageState(int position) {
        if (position == 0) {
            mPageOne.setSelected(true);
            mPageOne.setLayoutParams(getLayoutParams(mPageOne, 12));

            mPageTwo.setSelected(false);
            mPageTwo.setLayoutParams(getLayoutParams(mPageTwo, 8));

            mPageThree.setSelected(false);
            mPageThree.setLayoutParams(getLayoutParams(mPageThree, 8));

            mPageFour.setSelected(false);
            mPageFour.setLayoutParams(getLayoutParams(mPageFour, 8));

            mPageFive.setSelected(false);
            mPageFive.setLayoutParams(getLayoutParams(mPageFive, 8));
        } else if (position == 1) {
            mPageOne.setSelected(false);
            mPageOne.setLayoutParams(getLayoutParams(mPageOne, 8));

            mPageTwo.setSelected(true);
            mPageTwo.setLayoutParams(getLayoutParams(mPageTwo, 12));

            mPageThree.setSelected(false);
            mPageThree.setLayoutParams(getLayoutParams(mPageThree, 8));

            mPageFour.setSelected(false);
            mPageFour.setLayoutParams(getLayoutParams(mPageFour, 8));

            mPageFive.setSelected(false);
            mPageFive.setLayoutParams(getLayoutParams(mPageFive, 8));
        } else if (position == 2) {
            mPageOne.setSelected(false);
            mPageOne.setLayoutParams(getLayoutParams(mPageOne, 8));

            mPageTwo.setSelected(false);
            mPageTwo.setLayoutParams(getLayoutParams(mPageTwo, 8));

            mPageThree.setSelected(true);
            mPageThree.setLayoutParams(getLayoutParams(mPageThree, 12));

            mPageFour.setSelected(false);
            mPageFour.setLayoutParams(getLayoutParams(mPageFour, 8));

            mPageFive.setSelected(false);
            mPageFive.setLayoutParams(getLayoutParams(mPageFive, 8));
        } else if (position == 3) {
            mPageOne.setSelected(false);
            mPageOne.setLayoutParams(getLayoutParams(mPageOne, 8));

            mPageTwo.setSelected(false);
            mPageTwo.setLayoutParams(getLayoutParams(mPageTwo, 8));

            mPageThree.setSelected(false);
            mPageThree.setLayoutParams(getLayoutParams(mPageThree, 8));

            mPageFour.setSelected(true);
            mPageFour.setLayoutParams(getLayoutParams(mPageFour, 12));

            mPageFive.setSelected(false);
            mPageFive.setLayoutParams(getLayoutParams(mPageFive, 8));
        } else if (position == 4) {
            mPageOne.setSelected(false);
            mPageOne.setLayoutParams(getLayoutParams(mPageOne, 8));

            mPageTwo.setSelected(false);
            mPageTwo.setLayoutParams(getLayoutParams(mPageTwo, 8));

            mPageThree.setSelected(false);
            mPageThree.setLayoutParams(getLayoutParams(mPageThree, 8));

            mPageFour.setSelected(false);
            mPageFour.setLayoutParams(getLayoutParams(mPageFour, 8));

            mPageFive.setSelected(true);
            mPageFive.setLayoutParams(getLayoutParams(mPageFive, 12));
        } 

        // Redraws the selected-state drawables and re-measures the row after the dot sizes change.
        mPageDotContent.invalidate();
        mPageDotContent.requestLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1335 matches the code the login button passes to startActivityForResult; any other code
        // or a non-OK result leaves the user on the guide.
        if(requestCode == 1335){
            if(resultCode == RESULT_OK){
                setGuided();
                LogUtils.logi(TAG, "登录成功，跳转到首页");
                goHome();
            }
        }
    }
    
    /**
     * Reached from the open button, the browse link and a successful login, each time after
     * setGuided.
     */
    public void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        BaseUtils.startActivity(this, intent, true);
    }
    
    /**
     * apply updates the preference in memory at once and writes to disk in the background, so
     * goHome can follow without waiting.
     */
    private void setGuided() {
        SharedPreferences preferences = getSharedPreferences("first_pref",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_first_320", false);
        editor.apply();
    }

    /**
     * Changes and returns the view's own params object, with width and height both set to dp
     * converted to pixels, e.g. 12 gives a 12dp square. The view must already have layout params,
     * as the dots from the content layout do.
     */
    private ViewGroup.LayoutParams getLayoutParams(View view, int dp) {
        ViewGroup.LayoutParams param = view.getLayoutParams();
        param.width = BaseUtils.dip2px(this, dp);
        param.height = BaseUtils.dip2px(this, dp);
        return param;
    }

    /**
     * Pages are inflated once and reused: instantiateItem adds the stored View and returns it as
     * the page key, destroyItem removes that same object, and isViewFromObject matches them by
     * identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private List<View> views = new ArrayList<>();
        private Activity activity;

        public ViewPagerAdapter(List<View> views, Activity activity) {
            this.views = views;
            this.activity = activity;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only View keys are removed, since instantiateItem always returns the page View
            // itself.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            // The listeners are set each time the last page is added, replacing earlier ones. They
            // are set whichever button container is visible.
            if(position == views.size() - 1){
                //登录
                container.findViewById(R.id.button_denglu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An analytics failure is caught and logged so that opening the login
                        // screen still goes ahead.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("位置", "App欢迎页");
                            UserUtils.recordEvent(GuideActivity.this, "进入登录界面", jsonObject);
                        }catch (Exception e){
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                        Intent intent = new Intent(GuideActivity.this,UserLoginActivity.class);
                        // With CLEAR_TOP plus SINGLE_TOP, an existing login activity in the task
                        // is brought to the front and given the intent instead of a new one being
                        // created.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        // Started for a result so that onActivityResult can mark the guide done
                        // and go home once login succeeds.
                        startActivityForResult(intent,1335);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                });

                //注册
                container.findViewById(R.id.button_zhuce).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("位置",  "App欢迎页");
                            UserUtils.recordEvent(GuideActivity.this, "进入注册界面", jsonObject);
                        }catch (Exception e){
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                        Intent intent = new Intent(GuideActivity.this,UserRegisterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        // Started without a result, so finishing registration does not reach
                        // onActivityResult here.
                        BaseUtils.startActivity(GuideActivity.this,intent);
                    }
                });

                //随便看看
                container.findViewById(R.id.tv_immediate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // No properties are added, so no JSONException can arise and there is no
                        // try block around this call.
                        JSONObject jsonObject = new JSONObject();
                        UserUtils.recordEvent(GuideActivity.this, "点击随便看看", jsonObject);

                        // Browsing without an account still marks the guide as done before going
                        // home.
                        setGuided();
                        goHome();
                    }
                });
            }
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
