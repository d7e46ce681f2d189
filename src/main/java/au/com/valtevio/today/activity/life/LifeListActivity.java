/*
 * Shows a paged list of posts for one life category, chosen by the "tid" extra, with filter tabs
 * for that category above a pull-to-refresh list. onCreate reads the extras and builds filter
 * options from city and vocabulary JSON and a raw filter resource. It then creates the tab views
 * and their listeners and makes the first request. okHttpLifeList posts a form built from the
 * current filter fields and paging cursor. Its OkHttp callback fills lifeBeanList and messages
 * mHandler, which binds or refreshes the category's adapter and restores the scroll.
 * initCascadingMenu must run before the option builders that index mSearchMenuItems, and
 * initComponent before initVaule and initListener, which use the views it creates.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.life.LifeBookAdapter;
import au.com.valtevio.today.adapters.life.LifeCarsAdapter;
import au.com.valtevio.today.adapters.life.LifeDaringAdapter;
import au.com.valtevio.today.adapters.life.LifeHouseAdapter;
import au.com.valtevio.today.adapters.life.LifeJobAdapter;
import au.com.valtevio.today.adapters.life.LifeListAdapter;
import au.com.valtevio.today.adapters.life.LifeMarketAdapter;
import au.com.valtevio.today.adapters.life.LifePetAdapter;
import au.com.valtevio.today.adapters.life.LifeSchoolAdapter;
import au.com.valtevio.today.beans.cascadingmenu.MenuItem;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentBean;
import au.com.valtevio.today.beans.life.LifeListJobBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListRentBean;
import au.com.valtevio.today.beans.life.LifeSchoolBean;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.interfaces.CascadingMenuViewOnSelectListener;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CityUtil;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.RawReader;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UrlUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.ExpandTabView;
import au.com.valtevio.today.views.MyPopupWindow;
import au.com.valtevio.today.views.SearchEditText;
import au.com.valtevio.today.views.ViewLeft;
import au.com.valtevio.today.views.ViewMiddle;
import au.com.valtevio.today.views.ViewRight;
import au.com.valtevio.today.views.ViewRightTwo;
import au.com.valtevio.today.views.ViewRightTwo2;
import au.com.valtevio.today.views.cascadingmenu.CascadingMenuPopWindow;

import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the filter fields, adapters and request builders for every category; mTid decides which of
 * them are used, and since mTid is only assigned in init, one instance only ever shows a single
 * category.
 */
public class LifeListActivity extends SwipeBackActivity {
    public static final String TAG = "LifeListActivity";
    private PullToRefreshListView pullListView;
    private LifeListAdapter adapter;
    /**
     * Overwritten in init from the "tid" extra; every branch that picks views, request bodies,
     * endpoints, Gson types and adapters compares against it.
     */
    public int mTid = TidUtils.RENT;
    /**
     * Each filter listener stores the last chosen value here as well as in its own category field.
     */
    public String mTypeTid = "all";
    private ImageView mFilterBtn;
    private TextView mPublishBtn;
    private TextView headTitle, filterFinishBtn, filterClearBtn;
    private ImageView backBtn, reLoadImageView;
    private ExpandTabView mExpandTabView; //选项卡
    private ViewLeft viewLeft, viewLeft2, viewLeft3;
    private ViewMiddle viewMiddle;
    private ViewRightTwo mRightHouseArea; // 房屋出租 区域
    private ViewRightTwo2 mRightHouseHuxing; // 房屋出租 户型
    private ViewRightTwo2 mRightSort; // 房屋出租 排序 按租金 | 按距离
    private ViewRightTwo mRightRecruitArea; // 招聘信息 区域
    private ViewRight mRightProfession; //招聘信息 行业
    private ViewRight mRightJobNature; //招聘信息 工作性质
    private ViewRight mRightExperience; //招聘信息 经验要求
    private ViewRight mRightCarBrand; //买车信息 品牌
    private ViewRight mRightCarGearbox; // 车生活信息 变速箱
    private ViewRight mRightCarSource; // 车生活信息 来源
    private ViewRight mRightCarTradingMode; //买车信息 交易方式
    private ViewRight mRightGoodsType; //商品交易 商品分类
    private ViewRight mRightGoodsDeliver; //商品交易 是否送货
    private ViewRight mRightGoodsTradingMode; //商品交易 买卖方式
    private ViewRight mRightBookTradingMode; //教材图书 买卖方式
    private ViewRight mRightSchool; // 教材图书 学校
    /**
     * Three value lists for mRightHouseHuxing, in the order house type, method, source; the
     * listener's groupPosition 0, 1 and 2 map to the same order, so the two must be kept in step.
     */
    private List<List<VidJsonBean>> mHuxingItemsValuesList = new ArrayList();
    /**
     * Value lists for mRightSort: the rent price list from lifeVidJson first, then a fixed
     * distance list whose keys are "0" for 不限 and "1" for 离我最近.
     */
    private List<List<VidJsonBean>> mSortItemsValuesList = new ArrayList();
    /**
     * Parallel to mAreaOptionString: entry n here is the value sent for the label at index n, and
     * once initAreaOption succeeds, index 0 is "all" paired with the label 不限.
     */
    private String[] mAreaItemsValue;
    private String[] mAreaOptionString;
    private String[] mHuxingString;
    private String[] mSortString;
    /**
     * Filter views in tab order. getPositon finds a view's index here by reference, and that index
     * is the tab position passed to mExpandTabView.setTitle, so the order must match
     * mItemTitleArray entry for entry.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private ArrayList<String> mItemTitleArray = new ArrayList<String>();

    public String mTname = "房屋出租";

    /**
     * Paging offset handed to the URL helpers in getSearchUrl; filterFinish sets it back to 0
     * before a new search.
     */
    private int currentOffset = 0;

    /**
     * lastposition and top record the first visible row and its pixel offset before a refresh or
     * load-more, and mHandler restores them with setSelectionFromTop after the data arrives.
     */
    private int lastposition = 0;
    private int top = 0;

    /**
     * Created lazily by showPopMenu on first use; filterClear and dismissPopMenu do nothing while
     * it is still null.
     */
    private CascadingMenuPopWindow cascadingMenuPopWindow = null;

    /**
     * One MenuItem per filter group read from the raw filter resource for mTid, each holding its
     * options as children. The init*ItemsOptions methods pick groups by fixed index, so the order
     * of groups in that resource matters.
     */
    private ArrayList<MenuItem> mSearchMenuItems = new ArrayList<MenuItem>();
    ArrayList<MenuItem> tempMenuItems1 = new ArrayList<>();
    /**
     * Each adapter is built on the first successful load for its category and from then on only
     * receives new data through refreshData.
     */
    private LifeHouseAdapter mLifeHouseAdapter;//租房
    private LifeListAdapter mLifeFromRentAdapter;//合租
    private LifeJobAdapter mLifeJobAdapter;//招聘
    private LifeListAdapter mBusinessAdapter;//商家
    private LifeMarketAdapter mLifeMarketAdapter;//二手市场
    private LifeCarsAdapter mLifeCarsAdapter;//车生活
    private LifeDaringAdapter mLifeDaringAdapter;//交友
    private LifeBookAdapter mLifeBookAdapter;//教材图书
    private LifePetAdapter mLifePetAdapter;//宠物

    /**
     * Set from the intent extras in init, each only for its matching category; getSearchUrl uses
     * them to choose the request head, and onStop clears them.
     */
    private boolean isFromHouseRentActivity = false;
    private boolean isFromRecruitInfoActivity = false;
    private boolean isFromTradingMarketActivity = false;
    private boolean isFromCarSalesActivity = false;
    private boolean isFromSchoolBookActivity = false;

    /**
     * Passed to LifeJobAdapter; keeps 404 unless the intent supplies "resume_status" for the job
     * category.
     */
    private int resumeStatus = 404;

    // 搜索
    private String mHouseQuyuArgs = "all";
    /**
     * Filter values for the rent category, where "all" means no restriction. They are sent in the
     * rent form body and the search URL, are preset from intent extras in init, changed by the
     * filter listeners and reset in onStop.
     */
    private String mHouseHuxingArgs = "all";
    private String mHouseMethodArgs = "all";
    private String mHouseSourceArgs = "all";
    private String mHouseSortPriceArgs = "all";
    /**
     * Matches the distance list keys built in initHouseRentSortOption, where "0" is 不限 and "1" is
     * 离我最近; it is sent as the "sort" form field.
     */
    private String mHouseSortDistanceArgs = "0";
    /**
     * The *SearchSelectNewArgs strings are rebuilt from the individual arg fields on every
     * getSearchUrl call, so these initial values only hold until the first call.
     */
    private String mHouseSearchSelectNewArgs = "&args[1]=all&args[2]=all&args[3]=all&args[4]=all";
    private String mRecruitQuyuArgs = "all";
    private String mRecruitHangyeArgs = "all";
    private String mRecruitXingzhiArgs = "all";
    private String mRecruitJingyanArgs = "all";
    private String mRecruitSearchSelectNewArgs = "&args[1]=all&args[2]=all&args[3]=all&args[4]=all";
    private String mGoodsFenLeiArgs = "all";
    private String mGoodsDeliverArgs = "all";
    private String mGoodsBuySellArgs = "all";
    private String mMarketGoodsSearchSelectNewArgs = "&args[1]=all&args[2]=all&args[3]=all";
    private String mCarBrandArgs = "all";
    private String mCarBuySellArgs = "all";
    private String mCarGearboxArgs = "all";
    private String mCarSourceArgs = "all";
    private String mCarSearchSelectNewArgs = "&args[1]=all&args[2]=all&args[3]=all&args[4]=all";
    private String mBookBuySellArgs = "all";
    private String mBookUniversityArgs = "all";
    private String mSchoolBookSearchSelectNewArgs = "&args[0]=all&args[1]=all";

    /**
     * Field initialisers run once when the activity object is built, so these heads carry
     * CURRENT_CITY_TID as it was at that moment; getSearchUrl appends the category args and then
     * the paging parameters.
     */
    private String house_rent_head_args = "http://www.portal.example/app_v2/views/app_house_rent?oauth_consumer_key=YOUR_CONSUMER_KEY&args[0]=" + CityEnum.CURRENT_CITY_TID;
    private String jobinfo_head_args = "http://www.portal.example/app_v2/views/jobinfo_list?oauth_consumer_key=YOUR_CONSUMER_KEY&args[0]=" + CityEnum.CURRENT_CITY_TID;
    private String trading_market_head_args = "http://www.portal.example/app_v2/views/app_secondhand_v2?oauth_consumer_key=YOUR_CONSUMER_KEY&args[0]=" + CityEnum.CURRENT_CITY_TID;
    private String car_sales_head_args = "http://www.portal.example/app_v2/views/app_car_sales?oauth_consumer_key=YOUR_CONSUMER_KEY&args[0]=" + CityEnum.CURRENT_CITY_TID;
    /**
     * Carries no city argument; mSchoolBookSearchSelectNewArgs supplies both args[0] and args[1]
     * for this head.
     */
    private String school_book_head_args = "http://www.portal.example/app_v2/views/app_text_book?oauth_consumer_key=YOUR_CONSUMER_KEY";

    /**
     * Copied from BaseUtils.LOC in initHouseRentSortOption; while it is null the rent request
     * sends empty lat and lng.
     */
    private Location mLocation;
    /**
     * Kept in a field so onDestroy can dismiss a guide dialog that is still showing.
     */
    private Dialog mGuideDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_list);
        // init runs first because every later step branches on mTid; it also falls back to the
        // rent category when no valid tid was passed.
        init();
        initAreaOption();
        initCascadingMenu();
        initHouseRentHuxingOption();
        initHouseRentSortOption();
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        // The loading logo shown here stays up until mHandler handles the first response and calls
        // deactivate.
        LoadingLogoManager.getInstance().activate(this);
        initComponent();
        initVaule();
        initListener();

        // lifeBeanList is still empty, so setListCurState returns page "1" and the cursor keeps
        // its initial "0" values.
        okHttpLifeList(mHandler);

        // Analytics failures are only logged and never stop the screen from opening.
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            eventObject.put("分类", mTname);
            UserUtils.recordEvent(this, "打开生活列表", eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        googleAnalytics();

    }

    /**
     * Sets the screen name to the current city name, "_生活_" and the category name, then sends a
     * screen view; for mTname 房屋出租 the name ends in "_生活_房屋出租". Any exception is printed and
     * ignored.
     */
    private void googleAnalytics() {
        try {
            Tracker t = ((MediaTodayApp) getApplication()).getDefaultTracker();
            t.set("&cd", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID) + "_生活_" + mTname);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the category and any preset filter values from the intent. getExtras() is used without
     * a null check, so the activity must be started with extras.
     */
    private void init() {
        Intent intent = getIntent();
        // Bundle.getInt returns 0 when "tid" is absent; the check further down then switches to
        // the rent category and its name, replacing the null tname read on the next line.
        mTid = intent.getExtras().getInt("tid");
        mTname = intent.getExtras().getString("tname");
        // Each category reads only its own preset filters, each defaulting to "all", plus its
        // isFrom flag; the other categories' fields keep their defaults.
        if (mTid == TidUtils.RENT) { // 房屋租售
            mHouseQuyuArgs = intent.getExtras().getString("house_area_args", "all");
            mHouseHuxingArgs = intent.getExtras().getString("house_type_args", "all");
            mHouseMethodArgs = intent.getExtras().getString("house_method_args", "all");
            mHouseSourceArgs = intent.getExtras().getString("house_source_args", "all");
            isFromHouseRentActivity = intent.getExtras().getBoolean("from_house_rent");
        } else if (mTid == TidUtils.JOBINFO) { // 招聘信息
            resumeStatus = intent.getExtras().getInt("resume_status", 404);
            mRecruitHangyeArgs = intent.getExtras().getString("recruit_hangye_args", "all");
            isFromRecruitInfoActivity = intent.getExtras().getBoolean("from_recruit_info");
        } else if (mTid == TidUtils.MARKET) { // 网上交易
            mGoodsFenLeiArgs = intent.getExtras().getString("trading_market_args", "all");
            mGoodsBuySellArgs = intent.getExtras().getString("trading_market_buy_args", "all");
            isFromTradingMarketActivity = intent.getExtras().getBoolean("from_trading_market");
        } else if (mTid == TidUtils.CARS) { // 二手车出售
            mCarBrandArgs = intent.getExtras().getString("car_brand_args", "all");
            isFromCarSalesActivity = intent.getExtras().getBoolean("from_car_sales");
        } else if (mTid == TidUtils.BOOK) { // 教材图书
            mBookUniversityArgs = intent.getExtras().getString("school_book_args", "all");
            mBookBuySellArgs = intent.getExtras().getString("school_book_buy_args", "all");
            isFromSchoolBookActivity = intent.getExtras().getBoolean("from_school_book");
        }


        if (mTid <= 0) {
            mTid = TidUtils.RENT;
            mTname = "房屋出租";
        }

        // initCascadingMenu has not run yet at this point, so mSearchMenuItems is still empty on
        // first creation and the size check below also applies.
        mFilterBtn = (ImageView) findViewById(R.id.queryBtn);
        if (mTid == TidUtils.RENT || mTid == TidUtils.JOBINFO || mTid == TidUtils.MARKET || mTid == TidUtils.CARS || mTid == TidUtils.BOOK) {
            mFilterBtn.setVisibility(View.GONE);
        } else {
            mFilterBtn.setVisibility(View.GONE);
        }
        if (mSearchMenuItems.size() <= 0) {
            mFilterBtn.setVisibility(View.GONE);
        }
    }

    private void openGuideDialog() {
        // The flag is kept as the string "true" rather than a boolean, and it is only written when
        // the guide image is tapped.
        final SharedPreferences preferences = getSharedPreferences("novice_guide_name", MODE_PRIVATE);
        final String guideHouseRent = preferences.getString("guide_house_rent", "false");
        if (!guideHouseRent.equals("true")) {
            // 生活列表页引导
            mGuideDialog = new Dialog(this, R.style.MediaTodayDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.house_rent_tip_dialog, null);
            mGuideDialog.setContentView(view);
            WindowManager.LayoutParams params = mGuideDialog.getWindow().getAttributes();
            LogUtils.log2i("LifeListActivity", "租房列表引导 screenWidth", "" + getResources().getDisplayMetrics().widthPixels
                    , "screenheight", "" + getResources().getDisplayMetrics().heightPixels);
            // MATCH_PARENT in both directions makes the guide cover the whole window; the screen
            // size is only logged.
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            mGuideDialog.getWindow().setAttributes(params);
            // With the dialog not cancelable, back presses and outside touches do not close it, so
            // tapping the image is the way out and the only path that stores the flag.
            mGuideDialog.setCancelable(false);

            view.findViewById(R.id.iv_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mGuideDialog.dismiss();
                    // apply() writes to disk in the background but updates the in-memory
                    // preferences at once, so the next check already sees "true".
                    preferences.edit().putString("guide_house_rent", "true").apply();
                }
            });
            // This runs from the response handler after an asynchronous load, so the activity may
            // be finishing by then; showing is skipped in that case so no window is attached to an
            // activity that is going away.
            if (!isFinishing()) {
                mGuideDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        // Re-applies the current filter values to the tab titles each time the screen comes to the
        // front, so values preset by intent extras appear as titles. The positions must match the
        // tab order set in initVaule; an "all" value leaves the title unchanged.
        super.onResume();
        // 更新 tab 选项卡
        if (mTid == TidUtils.RENT) {
            updateSearchTabTitle(mRightHouseArea, mHouseQuyuArgs, 0);
            updateSearchTabTitle(mRightHouseHuxing, mHouseHuxingArgs, 1);
            updateSearchTabTitle(mRightSort, mHouseSortPriceArgs, 2);
        } else if (mTid == TidUtils.JOBINFO) {

            updateSearchTabTitle(mRightRecruitArea, mRecruitQuyuArgs, 0);
            updateSearchTabTitle(mRightProfession, mRecruitHangyeArgs, 1);
            updateSearchTabTitle(mRightJobNature, mRecruitXingzhiArgs, 2);
            updateSearchTabTitle(mRightExperience, mRecruitJingyanArgs, 3);
        } else if (mTid == TidUtils.MARKET) {

            updateSearchTabTitle(mRightGoodsType, mGoodsFenLeiArgs, 0);
            updateSearchTabTitle(mRightGoodsDeliver, mGoodsDeliverArgs, 1);
            updateSearchTabTitle(mRightGoodsTradingMode, mGoodsBuySellArgs, 2);
        } else if (mTid == TidUtils.CARS) {

            updateSearchTabTitle(mRightCarBrand, mCarBrandArgs, 0);
            updateSearchTabTitle(mRightCarTradingMode, mCarBuySellArgs, 1);
            updateSearchTabTitle(mRightCarGearbox, mCarGearboxArgs, 2);
            updateSearchTabTitle(mRightCarSource, mCarSourceArgs, 3);
        } else if (mTid == TidUtils.BOOK) {

            updateSearchTabTitle(mRightBookTradingMode, mBookBuySellArgs, 0);
            updateSearchTabTitle(mRightSchool, mBookUniversityArgs, 1);
        }
    }

    // 教材图书 学校选择
    private void initLifeBook() {
        // Called from initComponent only for the book category. Builds the school list, shows the
        // preset school name and swaps the tab bar for the school search bar.
        final ArrayList<LifeSchoolBean> list = new ArrayList<>();
        initSchoolInfo(list);
        m_ll_search_school = (LinearLayout) findViewById(R.id.ll_search_school);
        m_tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        // The preset tag is compared with each school's tag; a tag equal to the second entry's tag
        // shows that entry's name. With no match, the text view keeps whatever the layout gave it.
        String tag = getIntent().getExtras().getString("school_book_args", "all");
        if (!tag.equals("all")) {
            for (int i = 0; i < list.size(); i++) {
                if (tag.equals(list.get(i).getTag())) {
                    m_tv_school_name.setText(list.get(i).getName());
                    break;
                }
            }
        } else {
            m_tv_school_name.setText("所有学校");
        }
        // Tapping the name flips the arrow to its pressed-up drawable and opens the school popup
        // below it; the popup's dismiss listener flips it back.
        m_tv_school_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = ContextCompat.getDrawable(LifeListActivity.this, R.drawable.choosebar_press_up);
                // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are
                // set from its minimum size before it is attached.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                m_tv_school_name.setCompoundDrawables(null, null, drawable, null);
                mPopSchool.showAsDropDown(m_tv_school_name);
            }
        });
        // initComponent made the tab bar visible for this category; here it is hidden again in
        // favour of the school bar.
        if (mTid == TidUtils.BOOK) {
            mExpandTabView.setVisibility(View.GONE);
            m_ll_search_school.setVisibility(View.VISIBLE);
        }
    }

    // 教材图书的学校信息
    private void initSchoolInfo(final ArrayList<LifeSchoolBean> list) {
        // Any exception, such as a missing vocabulary key, is swallowed and leaves the list and
        // popup only partly set up.
        try {
            // Each key/value pair of this vocabulary object becomes one school, the key as tag and
            // the value as name. Keys are taken in the order the iterator yields them, without the
            // sorting applied to area options.
            JSONObject jsonObj = MainActivity.lifeVidJson.getJSONObject("49");
            Iterator<String> iterator = jsonObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObj.getString(key);
                LifeSchoolBean info = new LifeSchoolBean();
                info.setName(value);
                info.setTag(key);
                list.add(info);
            }
            View view = null;
            // The popup and its content view are only built while mPopSchool is null.
            if (mPopSchool == null) {
                view = getLayoutInflater().inflate(R.layout.search_school_pop, null);
                mPopSchool = new MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDisplayMetrics().heightPixels);
            }
            // On older platform versions a PopupWindow only closes on outside touches when it has
            // a background, which is why a fully transparent drawable is set.
            mPopSchool.setAnimationStyle(R.style.PopupWindowAnimation); //动画效果
            mPopSchool.setFocusable(true);/*设置获取焦点*/
            mPopSchool.setOutsideTouchable(true); /*设置可以透过PopupWindow外部*/
            mPopSchool.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));/*设置PopupWindow背景为透明*/

            mPopSchool.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Drawable drawable = ContextCompat.getDrawable(LifeListActivity.this, R.drawable.choosebar_press_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    m_tv_school_name.setCompoundDrawables(null, null, drawable, null);
                    mPopSchool.dismiss();

                }
            });
            m_et_search_school = (SearchEditText) view.findViewById(R.id.et_search_school);
            m_lv_school = (ListView) view.findViewById(R.id.lv_school);
            m_tv_all = (TextView) view.findViewById(R.id.tv_all);
            m_tv_all.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
            mSchoolAdapter = new LifeSchoolAdapter(this, list);
            m_lv_school.setAdapter(mSchoolAdapter);
            // Choosing a school empties the list and sets a fresh empty LifeBookAdapter so the old
            // rows vanish at once, then stores the school tag, resets buy/sell to "all", updates
            // the tab title and requests again.
            m_lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    m_tv_school_name.setText(((LifeSchoolBean) mSchoolAdapter.getItem(position)).getName());
                    mPopSchool.dismiss();
                    lifeBeanList.clear();
                    // The new adapter wraps the just-cleared list, so it has no rows until the
                    // response arrives.
                    pullListView.setAdapter(new LifeBookAdapter(LifeListActivity.this, lifeBeanList, topTopic));
                    LoadingLogoManager.getInstance().activate(LifeListActivity.this);
                    // The tag becomes the "university" form field; with lifeBeanList empty,
                    // setListCurState sends page "1".
                    mBookUniversityArgs = ((LifeSchoolBean) mSchoolAdapter.getItem(position)).getTag();
                    mBookBuySellArgs = "all";
                    // 更新 tab 选项卡
                    onRefresh(mRightSchool, ((LifeSchoolBean) mSchoolAdapter.getItem(position)).getName());
                    okHttpLifeList(mHandler);
                }
            });
            // The 所有学校 entry does the same as choosing a school, but sends "all" as the university
            // filter.
            m_tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_tv_school_name.setText("所有学校");
                    mPopSchool.dismiss();

                    lifeBeanList.clear();
                    pullListView.setAdapter(new LifeBookAdapter(LifeListActivity.this, lifeBeanList, topTopic));
                    LoadingLogoManager.getInstance().activate(LifeListActivity.this);
                    mBookUniversityArgs = "all";
                    mBookBuySellArgs = "all";
                    // 更新 tab 选项卡
                    onRefresh(mRightSchool, "所有学校");
                    okHttpLifeList(mHandler);
                }
            });
            m_et_search_school.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty query restores the full list; otherwise names are matched as
                    // case-insensitive substrings, so "uni" keeps a school named "Sample
                    // University" and drops names that lack it.
                    if (editable.toString().length() == 0) {
                        mSchoolAdapter.refreshData(list);
                    } else {
                        ArrayList<LifeSchoolBean> tmpList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getName().toLowerCase().contains(editable.toString().toLowerCase())) {
                                tmpList.add(list.get(i));
                            }
                        }
                        mSchoolAdapter.refreshData(tmpList);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    // 初始化 生活信息 筛选 条件数据
    private void initCascadingMenu() {
        // Builds mSearchMenuItems from the raw filter resource for mTid: an array of groups, each
        // an array of objects with argIndex, machineName, label and an optional items array of
        // vid/label/tid entries. Each object becomes one top-level MenuItem whose children are its
        // items.
        JSONArray filterJsonArray = RawReader.getFilterByTid(getResources(), mTid);
        if (filterJsonArray != null) {
            for (int i = 0; i < filterJsonArray.length(); i++) {
                // The try sits inside the outer loop, so a malformed object drops the remaining
                // objects of its own group while later groups are still read.
                try {
                    JSONArray dropdownMenuArray = filterJsonArray.getJSONArray(i);
                    for (int j = 0; j < dropdownMenuArray.length(); j++) {
                        JSONObject itemObject = dropdownMenuArray.getJSONObject(j);
                        Log.i("devlog", "LifeListActivity, itemObject = " + itemObject.toString());
                        if (itemObject != null) {
                            MenuItem secondMenuItem = new MenuItem();
                            secondMenuItem.setArgIndex(itemObject.getInt("argIndex"));
                            secondMenuItem.setMachineName(itemObject.getString("machineName"));
                            secondMenuItem.setName(itemObject.getString("label"));

                            // For the rent category, the items of the object with argIndex 5 are
                            // also copied into tempMenuItems1.
                            if (itemObject.has("items") && itemObject.getInt("argIndex") == 5 && mTid == TidUtils.RENT) {
                                JSONArray secondMenuItemArray1 = itemObject.getJSONArray("items");
                                if (secondMenuItemArray1 != null) {
                                    for (int k = 0; k < secondMenuItemArray1.length(); k++) {
                                        JSONObject jsonObject = secondMenuItemArray1.getJSONObject(k);
                                        if (jsonObject != null) {
                                            MenuItem secondMenuItem1 = new MenuItem();
                                            secondMenuItem1.setVid(jsonObject.getString("vid"));
                                            secondMenuItem1.setName(jsonObject.getString("label"));
                                            secondMenuItem1.setTid(jsonObject.getString("tid"));

                                            tempMenuItems1.add(secondMenuItem1);
                                        }
                                    }
                                }
                            }

                            // Marked as having children even when the child list ends up empty.
                            secondMenuItem.setHasChild(true);

                            ArrayList<MenuItem> tempMenuItems = new ArrayList<MenuItem>();
                            if (itemObject.has("items")) {
                                JSONArray secondMenuItemArray = itemObject.getJSONArray("items");
                                if (secondMenuItemArray != null) {
                                    for (int k = 0; k < secondMenuItemArray.length(); k++) {
                                        JSONObject jsonObject = secondMenuItemArray.getJSONObject(k);
                                        if (jsonObject != null) {
                                            MenuItem secondMenuItem1 = new MenuItem();
                                            secondMenuItem1.setVid(jsonObject.getString("vid"));
                                            secondMenuItem1.setName(jsonObject.getString("label"));
                                            secondMenuItem1.setTid(jsonObject.getString("tid"));

                                            tempMenuItems.add(secondMenuItem1);
                                        }
                                    }
                                }
                            } else {
                                // An object with no items and the label 所有区域 takes its options
                                // from the suburb vocabulary of the current city instead, each
                                // with an empty vid, the key as tid and the value as name.
                                if ("所有区域".equals(itemObject.getString("label"))) {
                                    CityUtil.getSuburbVidByCityTid(CityEnum.CURRENT_CITY_TID);
                                    JSONObject suburbJson1 = RawReader.getVocabularyByVid(this, 55);
                                    JSONObject suburbJson = RawReader.getVocabularyByCityID(suburbJson1, CityEnum.CURRENT_CITY_TID);
                                    if (suburbJson != null) {
                                        Iterator<String> itr = suburbJson.keys();
                                        // Sorting the keys gives the suburbs a stable order, since
                                        // JSON object key order is not guaranteed.
                                        itr = DataUtil.sortedIterator(itr);
                                        while (itr.hasNext()) {
                                            String tid = itr.next();
                                            MenuItem secondMenuItem1 = new MenuItem();
                                            secondMenuItem1.setVid("");
                                            secondMenuItem1.setName(suburbJson.getString(tid));
                                            secondMenuItem1.setTid(tid);

                                            tempMenuItems.add(secondMenuItem1);
                                        }
                                    }
                                }
                            }

                            // Added even when its child list is empty, so group indexes stay
                            // aligned with the objects in the resource.
                            secondMenuItem.setChildMenuItems(tempMenuItems);
                            mSearchMenuItems.add(secondMenuItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private LinearLayout m_ll_search_school;
    private TextView m_tv_school_name;

    private List<_IdInterface> lifeBeanList = new ArrayList<>();
    private int topTopic = 0;

    // 筛选控件选择后更新 tab 选项卡
    private void onRefresh(View view, String showText) {
        // Collapses the open filter panel, renames the tab that owns the view when the text
        // differs, and toasts the chosen text. A view not found in mViewArray gives -1 and its tab
        // title is left alone.
        mExpandTabView.onPressBack();

        int position = getPositon(view);
        if (position >= 0) {
            if (!mExpandTabView.getTitle(position).equals(showText)) {
                mExpandTabView.setTitle(showText, position);
            }
        }
        Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
    }

    // 获取筛选控件顺序
    private int getPositon(View tView) {
        // Compares by reference rather than equals and returns the first matching index, or -1
        // when the view is not a registered tab.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    // 筛选控件的选择回调监听
    private void initListener() {
        // Every listener follows the same steps: store the chosen value in its category field and
        // mTypeTid, update the tab title, clear lifeBeanList and request again; clearing first
        // makes setListCurState send page "1".
        mRightHouseArea.setOnSelectListener(new ViewRightTwo.OnSelectListener() {
            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mHouseQuyuArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightHouseArea, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightHouseHuxing.setOnSelectListener(new ViewRightTwo2.OnSelectListener() {

            @Override
            public void getValue(int groupPosition, String distance, String showText) {
                mTypeTid = distance;
                // groupPosition follows mHuxingString and mHuxingItemsValuesList: 0 house type, 1
                // method, 2 source. Any other value only updates mTypeTid and the title.
                if (groupPosition == 0) {
                    mHouseHuxingArgs = distance;
                }
                if (groupPosition == 1) {
                    mHouseMethodArgs = distance;
                }
                if (groupPosition == 2) {
                    mHouseSourceArgs = distance;
                }
                Log.i("devlog", "LifeListActivity"
                        + "groupPosition = " + groupPosition + ", distance = " + distance + ", showText = " + showText);

                // 更新 tab 选项卡
                onRefresh(mRightHouseHuxing, showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightSort.setOnSelectListener(new ViewRightTwo2.OnSelectListener() {

            @Override
            public void getValue(int groupPosition, String distance, String showText) {
                mTypeTid = distance;
                // Group 0 is the rent price list and sets price_range; group 1 is the distance
                // list and sets sort, for example "1" for 离我最近.
                if (groupPosition == 0) {
                    mHouseSortPriceArgs = distance;
                }
                if (groupPosition == 1) {
                    mHouseSortDistanceArgs = distance;
                }
                // 更新 tab 选项卡
                onRefresh(mRightSort, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightCarBrand.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mCarBrandArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightCarBrand, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightCarGearbox.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mCarGearboxArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightCarGearbox, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightCarTradingMode.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mCarBuySellArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightCarTradingMode, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightCarSource.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mCarSourceArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightCarSource, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightRecruitArea.setOnSelectListener(new ViewRightTwo.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mRecruitQuyuArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightRecruitArea, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightProfession.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mRecruitHangyeArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightProfession, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightJobNature.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mRecruitXingzhiArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightJobNature, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightExperience.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mRecruitJingyanArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightExperience, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });

        mRightGoodsType.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mGoodsFenLeiArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightGoodsType, showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightGoodsDeliver.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mGoodsDeliverArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightGoodsDeliver, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightGoodsTradingMode.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mGoodsBuySellArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightGoodsTradingMode, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightSchool.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mBookUniversityArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightSchool, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
        mRightBookTradingMode.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mTypeTid = distance;
                mBookBuySellArgs = distance;
                // 更新 tab 选项卡
                onRefresh(mRightBookTradingMode, showText);
                Log.i("devlog", "LifeListActivity, distance = " + distance + ", showText = " + showText);
                lifeBeanList.clear();
                okHttpLifeList(mHandler);
            }
        });
    }

    public void initVaule() {
        // First fills the option lists of the current category's filter views, then registers
        // those views and their starting titles in tab order. Titles are matched to views by
        // index, so both lists must be built in step.
        if (mTid == TidUtils.RENT) { // 房屋租售
            initHouseItemsOptions();
        } else if (mTid == TidUtils.JOBINFO) { // 招聘信息
            initRecruitItemsOptions();
        } else if (mTid == TidUtils.MARKET) { // 网上交易
            initMarketItemsOptions();
        } else if (mTid == TidUtils.CARS) { // 车生活
            initCarItemsOptions();
        } else if (mTid == TidUtils.BOOK) { // 教材图书
            initSchoolBookItemsOptions();
        } else if (mTid == TidUtils.PET_MARKET) { // 宠物
            initPetOptions();
        }

        mItemTitleArray = new ArrayList<String>();
        // Clearing and rebuilding both lists keeps a second call from duplicating tabs.
        mViewArray.clear();
        if (mTid == TidUtils.RENT) { // 房屋租售
            mViewArray.add(mRightHouseArea);
            mViewArray.add(mRightHouseHuxing);
            mViewArray.add(mRightSort);
            mItemTitleArray.add("区域");
            mItemTitleArray.add("户型");
            mItemTitleArray.add("按租金筛选");
        } else if (mTid == TidUtils.FORRENT) { // 合租 查询
            // These tabs are registered even though initComponent keeps the tab bar hidden for
            // this category.
            mViewArray.add(viewLeft); // 交易属性
            mViewArray.add(viewLeft2); // 区域
            mItemTitleArray.add("交易性质");
            mItemTitleArray.add("所有区域");
        } else if (mTid == TidUtils.JOBINFO) { // 招聘信息
            mViewArray.add(mRightRecruitArea);
            mViewArray.add(mRightProfession);
            mViewArray.add(mRightJobNature);
            mViewArray.add(mRightExperience);
            mItemTitleArray.add("区域");
            mItemTitleArray.add("行业");
            mItemTitleArray.add("工作性质");
            mItemTitleArray.add("经验要求");
        } else if (mTid == TidUtils.BUSINESS) { // 商家联盟
            // As with shared rentals, initComponent keeps the tab bar hidden for this category.
            mViewArray.add(viewLeft); // 行业
            mItemTitleArray.add("行业");
        } else if (mTid == TidUtils.MARKET) { // 网上交易
            mViewArray.add(mRightGoodsType);
            mViewArray.add(mRightGoodsDeliver);
            mViewArray.add(mRightGoodsTradingMode);
            mItemTitleArray.add("产品分类");
            mItemTitleArray.add("是否送货");
            mItemTitleArray.add("交易类型");
        } else if (mTid == TidUtils.CARS) { // 二手车出售
            mViewArray.add(mRightCarBrand);
            mViewArray.add(mRightCarTradingMode);
            mViewArray.add(mRightCarGearbox);
            mViewArray.add(mRightCarSource);
            mItemTitleArray.add("品牌");
            mItemTitleArray.add("交易方式");
            mItemTitleArray.add("变速箱");
            // The fourth car tab starts with 不限 as its title rather than a group name.
            mItemTitleArray.add("不限");
        } else if (mTid == TidUtils.BOOK) { // 教材图书
            mViewArray.add(mRightSchool);
            mItemTitleArray.add("选择学校");
        } else if (mTid == TidUtils.PET_MARKET) { // 宠物
            // Pets reuse the rent area view, so its listener writes mHouseQuyuArgs, which
            // getPetRequestBody then sends as cityid.
            mViewArray.add(mRightHouseArea); // 区域
            mItemTitleArray.add("区域筛选");
        }
        mExpandTabView.setValue(mItemTitleArray, mViewArray);
    }

    private void initComponent() {

        mExpandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        m_rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        // The tab bar is shown only for these six categories; for books initLifeBook later swaps
        // it for the school bar.
        if (mTid == TidUtils.RENT || mTid == TidUtils.JOBINFO || mTid == TidUtils.MARKET || mTid == TidUtils.CARS || mTid == TidUtils.BOOK || mTid == TidUtils.PET_MARKET) {
            mExpandTabView.setVisibility(View.VISIBLE);
        } else {
            mExpandTabView.setVisibility(View.GONE);
        }

        // Every filter view is created regardless of category because initListener attaches a
        // listener to each of them unconditionally.
        viewLeft = new ViewLeft(LifeListActivity.this);
        viewLeft2 = new ViewLeft(LifeListActivity.this);
        viewLeft3 = new ViewLeft(LifeListActivity.this);
        viewMiddle = new ViewMiddle(LifeListActivity.this);
        mRightHouseArea = new ViewRightTwo(LifeListActivity.this);
        mRightHouseHuxing = new ViewRightTwo2(LifeListActivity.this);
        mRightSort = new ViewRightTwo2(LifeListActivity.this);
        mRightRecruitArea = new ViewRightTwo(LifeListActivity.this);
        mRightProfession = new ViewRight(LifeListActivity.this);
        mRightJobNature = new ViewRight(LifeListActivity.this);
        mRightExperience = new ViewRight(LifeListActivity.this);
        mRightCarBrand = new ViewRight(LifeListActivity.this);
        mRightCarGearbox = new ViewRight(LifeListActivity.this);
        mRightCarTradingMode = new ViewRight(LifeListActivity.this);
        mRightCarSource = new ViewRight(LifeListActivity.this);
        mRightGoodsType = new ViewRight(LifeListActivity.this);
        mRightGoodsDeliver = new ViewRight(LifeListActivity.this);
        mRightGoodsTradingMode = new ViewRight(LifeListActivity.this);
        mRightBookTradingMode = new ViewRight(LifeListActivity.this);
        mRightSchool = new ViewRight(LifeListActivity.this);

        reLoadImageView = (ImageView) findViewById(R.id.reLoadImage);
        reLoadImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Hides the retry image, shows the loading logo and repeats the request with the
                // current filters and cursor.
                reLoadImageView.setVisibility(View.INVISIBLE);
                LoadingLogoManager.getInstance().activate(LifeListActivity.this);
                okHttpLifeList(mHandler);
            }
        });

        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LifeListActivity.this.finish();
            }
        });

        filterFinishBtn = (TextView) findViewById(R.id.filter_finish_btn);
        // The finish and clear buttons belong to the cascading menu opened by showFilter; they are
        // shown and hidden there and in filterFinish.
        filterFinishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterFinish();
            }
        });

        filterClearBtn = (TextView) findViewById(R.id.filter_clear_btn);
        filterClearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterClear();
            }
        });

        mPublishBtn = (TextView) findViewById(R.id.publish_btn);
        mPublishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Publishing needs a logged-in user; otherwise a login confirmation dialog is
                // shown instead.
                if (BaseUtils.isUserLogin(LifeListActivity.this)) {
                    publish();
                } else {
                    new UserLoginConfirmDialog(LifeListActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });

        headTitle = (TextView) findViewById(R.id.headTV);
        headTitle.setText(mTname);

        // pullListView is assigned here; the school handlers set up in initLifeBook use it when
        // they are clicked.
        initPTRListView();

        if (mTid == TidUtils.BOOK) {
            initLifeBook();
        }

    }

    // list 显示
    private void initPTRListView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Mode.BOTH allows pulling at either end; setListCurState later reads isPullUp to choose
        // between restarting at page 1 and continuing after the last item.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

            @Override
            public void loadMoreData() {
                // Saves the scroll before loading more: the first visible row and its top relative
                // to the list padding. Row 12 with its top at -30 px and no padding is restored as
                // setSelectionFromTop(12, -30) once the data arrives.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();

                // The full-screen loading logo is turned off for pulls; the request proceeds
                // without it.
                LoadingLogoManager.getInstance().deactivate();
                okHttpLifeList(mHandler);
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Same steps as load-more: save the scroll, drop the loading logo and request,
                // leaving setListCurState to decide from isPullUp whether this restarts or
                // continues.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();

                LoadingLogoManager.getInstance().deactivate();
                okHttpLifeList(mHandler);
            }
        });
    }

    // 将已浏览条目的文字置灰
    private void setViewedTab(String tname, View view) {
        // Greys out the text of a row that has been viewed. The title, and for rent or car rows
        // their extra fields, are looked up in the row view; the extra fields are only touched
        // when tname is not null.
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTextColor(Color.GRAY);
        TextView updateDate = (TextView) findViewById(R.id.update_date);
        updateDate.setTextColor(Color.GRAY);
        if (tname != null) {
            if (mTid == TidUtils.RENT) { // 房屋租售
                TextView houseType = (TextView) view.findViewById(R.id.house_type);
                houseType.setTextColor(Color.GRAY);
                houseType.setBackgroundResource(R.drawable.rect_text_background_gray);
                TextView tradeSource = (TextView) view.findViewById(R.id.trade_source);
                tradeSource.setTextColor(Color.GRAY);
                tradeSource.setBackgroundResource(R.drawable.rect_text_background_gray);
                TextView tradePrice = (TextView) view.findViewById(R.id.trade_price);
                tradePrice.setTextColor(Color.GRAY);
            } else if (mTid == TidUtils.CARS) { // 二手车出售
                TextView carPrice = (TextView) view.findViewById(R.id.car_price);
                carPrice.setTextColor(Color.GRAY);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        if (!mExpandTabView.onPressBack()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private MyPopupWindow mPopSchool;
    private SearchEditText m_et_search_school;
    private ListView m_lv_school;
    private TextView m_tv_all;
    private LifeSchoolAdapter mSchoolAdapter;
    private RelativeLayout m_rl_nodata;
    private String lifetype = "rent";

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a guide dialog that is still showing from outliving its activity
        // window.
        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
        }
        // Resets the selections held by the cascading menu before the activity goes away.
        filterClear();
        dismissPopMenu();
        super.onDestroy();
        // Removing pending messages stops queued load results from being handled after the views
        // are gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Opens the filter menu and swaps the toolbar to the finish and clear buttons; with no filter
     * groups it only shows a toast. The View parameter is not used.
     */
    public void showFilter(View v) {
        if (mSearchMenuItems.size() > 0) {
            showPopMenu();
            mPublishBtn.setVisibility(View.GONE);
            mFilterBtn.setVisibility(View.GONE);
            filterFinishBtn.setVisibility(View.VISIBLE);
            filterClearBtn.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "没有查询条件！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Choosing an item in the cascading menu only toasts its text; the search itself runs from
     * filterFinish.
     */
    class NMCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {
        @Override
        public void getValue(MenuItem menuItem) {
            Toast.makeText(getApplicationContext(), "" + menuItem.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showPopMenu() {
        // The first call builds the menu from mSearchMenuItems with the application context and
        // shows it under mFilterBtn, offset 5 px each way; later calls toggle it between shown and
        // dismissed.
        if (cascadingMenuPopWindow == null) {
            cascadingMenuPopWindow = new CascadingMenuPopWindow(getApplicationContext(), mSearchMenuItems);
            cascadingMenuPopWindow.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
            cascadingMenuPopWindow.showAsDropDown(mFilterBtn, 5, 5);
        } else {
            if (cascadingMenuPopWindow != null && cascadingMenuPopWindow.isShowing()) {
                cascadingMenuPopWindow.dismiss();
            } else {
                cascadingMenuPopWindow.showAsDropDown(mFilterBtn, 5, 5);
            }
        }
    }

    private void dismissPopMenu() {
        if (cascadingMenuPopWindow != null && cascadingMenuPopWindow.isShowing()) {
            cascadingMenuPopWindow.dismiss();
        }
    }

    /**
     * Ends the filter session: closes the menu, restores the publish button, hides the filter
     * buttons and retry image, resets paging and scroll, then fetches the search URL. The filter
     * button stays hidden for the five categories that have tab filters.
     */
    public void filterFinish() {
        dismissPopMenu();
        if (mTid == TidUtils.RENT || mTid == TidUtils.JOBINFO || mTid == TidUtils.MARKET || mTid == TidUtils.CARS || mTid == TidUtils.BOOK) {
            mFilterBtn.setVisibility(View.GONE);
        } else {
            mFilterBtn.setVisibility(View.VISIBLE);
        }
        mPublishBtn.setVisibility(View.VISIBLE);
        filterFinishBtn.setVisibility(View.GONE);
        filterClearBtn.setVisibility(View.GONE);
        reLoadImageView.setVisibility(View.GONE);
        // Zeroing the offset and saved scroll makes the search start at the top of the results.
        currentOffset = 0;
        lastposition = 0;
        top = 0;
        Toast.makeText(getApplicationContext(), "开始查询", Toast.LENGTH_SHORT).show();
        okhttpGetJsonString(mHandler, getSearchUrl());
    }

    // 成功时发送 386 并携带结果，失败时发送 387
    private void okhttpGetJsonString(final Handler handler, final String url) {
        // Fetches the URL with a GET and reports to the given handler: OKHTTP_SUCCESS_MSG with the
        // raw response text as obj, or OKHTTP_FAILURE_MSG on a network error or an exception while
        // reading.
        Log.i("devlog", "LifeListActivity, okhttpGetJsonString url = " + url);
        Request mRequest = new Request.Builder()
                .url(url)
                .build();

        Call mCall = OkHttpUtils.getInstance().newCall(mRequest);
        // When OkHttpUtils yields no call, the failure message is sent at once and nothing is
        // queued.
        if (mCall == null) {
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
        } else {
            mCall.enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();

                            // The success message is sent before the text is parsed as a JSON
                            // array; that parse only feeds the log line.
                            Message message = new Message();
                            message.what = OkHttpUtils.OKHTTP_SUCCESS_MSG;
                            message.obj = resultStr;
                            handler.sendMessage(message);

                            JSONArray jsonArray = new JSONArray(resultStr);
                            Log.i("devlog", "LifeListActivity okhttpGetJsonString 请求成功 response = " + jsonArray.toString());

                        } catch (Exception e) {
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            Log.i("devlog", "LifeListActivity okhttpGetJsonString 请求失败！exception = " + e.getMessage());
                        }
                    } else {
                        response.close();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    Log.i("devlog", "LifeListActivity okhttpGetJsonString okhttp 网络问题 请求失败！");

                }
            });
        }
    }

    /**
     * Clears the selections inside the cascading menu view; before the menu is first opened there
     * is nothing to clear.
     */
    public void filterClear() {
        if (cascadingMenuPopWindow != null) {
            cascadingMenuPopWindow.getCascadingMenuView().filterClear();
        }
    }

    private void publish() {
        Log.d("devlog", "LifeListActivity, life list publish 发布");
        // The publish screen receives the same category id and name plus a from_tag naming this
        // screen.
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("tid", mTid);
        intent.putExtra("tname", mTname);
        intent.putExtra("from_tag", "LifeListActivity");
        this.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    //地区的参数
    private void initAreaOption() {
        // Builds the area options from lifeCityJson for the current city: 不限 with "all" at index
        // 0, then each entry in sorted key order, label from the value and value from the key. For
        // keys k1 and k2 the labels are 不限, name(k1), name(k2) and the values all, k1, k2. On an
        // exception both arrays stay null.
        try {
            JSONObject cityJson = MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID);
            Iterator iterator = cityJson.keys();
            iterator = DataUtil.sortedIterator(iterator);
            List<String> optionStringList = new ArrayList<String>();
            List<String> itemsValueList = new ArrayList<String>();
            optionStringList.add("不限");
            itemsValueList.add("all");
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                optionStringList.add(cityJson.getString(key));
                itemsValueList.add(key);
            }
            mAreaOptionString = optionStringList.toArray(new String[optionStringList.size()]);
            mAreaItemsValue = itemsValueList.toArray(new String[itemsValueList.size()]);

            LogUtils.logi(TAG, "initAreaOption area length", mAreaOptionString.length + "");

        } catch (Exception e) {
            LogUtils.logi(TAG, "initAreaOption e", e.getMessage());
        }

    }

    /**
     * 初始化房屋出租的二级菜单:户型,方式,来源
     */
    private void initHouseRentHuxingOption() {
        // Fills the three grouped house lists from the cascading menu groups at indexes 2, 1 and
        // 0, giving the order type, method, source that mHuxingString names. With fewer than three
        // groups get() throws and the lists stay partly filled.
        try {
            mHuxingItemsValuesList.clear();
            mHuxingString = new String[]{"户型", "方式", "来源"};
            mHuxingItemsValuesList.add(initCacheHouseRentItemOption(mSearchMenuItems.get(2).getChildMenuItems())); // 户型筛选
            mHuxingItemsValuesList.add(initCacheHouseRentItemOption(mSearchMenuItems.get(1).getChildMenuItems())); //方式筛选
            mHuxingItemsValuesList.add(initCacheHouseRentItemOption(mSearchMenuItems.get(0).getChildMenuItems())); //来源筛选
        } catch (Exception e) {
            LogUtils.logi(TAG, "jsonmsgError initHouseRentOption" + e.getMessage());
        }
    }

    // 获取本地初始化筛选数据
    private List<VidJsonBean> initCacheHouseRentItemOption(ArrayList<MenuItem> childItems) {
        // Copies each child item's tid to key and its name to value, keeping their order. Any
        // exception, such as a null child list, makes it return null.
        List<VidJsonBean> list = null;
        try {
            list = new ArrayList<VidJsonBean>();
            for (int i = 0; i < childItems.size(); i++) {
                VidJsonBean bean = new VidJsonBean();
                bean.setKey(childItems.get(i).getTid());
                bean.setValue(childItems.get(i).getName());
                list.add(bean);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "errorJson Msg" + e.getMessage());
            list = null;
        }

        return list;
    }


    //通过json的key去得到Value
    //jsonKey为户型等的分类识别码
    private List<VidJsonBean> initHouseRentItemOption(String jsonKey) {
        // Reads the vocabulary object under jsonKey from lifeVidJson in sorted key order and puts
        // a synthetic "all"/不限 entry first. Entries whose own text is 不限 are skipped so it does
        // not appear twice: for pairs a→不限 and b→X the result is all→不限, b→X. Returns null on any
        // exception.
        List<VidJsonBean> list = null;
        try {
            JSONObject huxingJson = MainActivity.lifeVidJson.getJSONObject(jsonKey);
            Iterator iterator = huxingJson.keys();
            iterator = DataUtil.sortedIterator(iterator);
            list = new ArrayList<VidJsonBean>();
            //把不限 放在第一位
            VidJsonBean bean = new VidJsonBean();
            bean.setKey("all");
            bean.setValue("不限");
            list.add(bean);
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (huxingJson.getString(key).equals("不限")) {
                    continue;
                } else {
                    VidJsonBean bean1 = new VidJsonBean();
                    bean1.setKey(key);
                    bean1.setValue(huxingJson.getString(key));
                    list.add(bean1);
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "errorJson Msg" + e.getMessage());
            list = null;
        }

        return list;
    }

    /**
     * 获得租房排序的数据
     */
    private void initHouseRentSortOption() {
        // Builds the two sort groups for rent: price ranges from lifeVidJson, added only when that
        // lookup succeeds, then the fixed distance list. The vocabulary is read twice, once for
        // the null check and once for the list that is kept.
        try {
            LogUtils.logi(TAG, "MainActivity vidJson" + MainActivity.lifeVidJson);
            mSortItemsValuesList.clear();
            mSortString = new String[]{"按租金筛选", "按距离筛选"};
            if (initHouseRentItemOption("1493168589") != null) {
                mSortItemsValuesList.add(initHouseRentItemOption("1493168589"));//第一个选项卡 租金选择
            }
            List<VidJsonBean> list = new ArrayList<>();
            VidJsonBean bean = new VidJsonBean();
            bean.setKey("0");
            bean.setValue("不限");
            list.add(bean);
            VidJsonBean bean1 = new VidJsonBean();
            bean1.setKey("1");
            bean1.setValue("离我最近");
            list.add(bean1);
            mSortItemsValuesList.add(list);
        } catch (Exception e) {
            LogUtils.logi(TAG, "jsonmsgError initHouseRentOption" + e.getMessage());
        }

        // The location is copied once here; when none is known, BaseUtils is asked to find the
        // city, and mLocation itself is not reassigned later in this class.
        mLocation = BaseUtils.LOC;
        if (mLocation == null) {
            BaseUtils.flag = true;
            BaseUtils.getCity(this);
        }

    }

    @Override
    protected void onStop() {
        // Each stop clears the isFrom flags and puts most filter values back to their defaults, so
        // a request made after returning no longer carries those filters.
        super.onStop();

        isFromHouseRentActivity = false;
        isFromRecruitInfoActivity = false;
        isFromCarSalesActivity = false;
        isFromTradingMarketActivity = false;
        isFromSchoolBookActivity = false;

        mHouseQuyuArgs = "all";
        mHouseHuxingArgs = "all";
        mHouseSortPriceArgs = "";
        mHouseSortDistanceArgs = "0";

        mRecruitQuyuArgs = "all";
        mRecruitHangyeArgs = "all";
        mRecruitXingzhiArgs = "all";
        mRecruitJingyanArgs = "all";

        mCarBrandArgs = "all";
        mCarBuySellArgs = "all";
        mCarGearboxArgs = "all";
        mCarSourceArgs = "all";

        mGoodsFenLeiArgs = "all";
        mGoodsDeliverArgs = "all";
        mGoodsBuySellArgs = "all";

        mBookBuySellArgs = "all";
        mBookUniversityArgs = "all";

        // googleAdMap is reached through each adapter class name, so it is a static member;
        // clearing it drops the stored ads for every list built from these adapters, not only this
        // screen.
        LifeHouseAdapter.googleAdMap.clear();
        LifeListAdapter.googleAdMap.clear();
        LifeJobAdapter.googleAdMap.clear();
        LifeMarketAdapter.googleAdMap.clear();
        LifeCarsAdapter.googleAdMap.clear();
        LifeBookAdapter.googleAdMap.clear();
        LifeDaringAdapter.googleAdMap.clear();
        LifePetAdapter.googleAdMap.clear();

        Log.i("devlog", "LifeListActivity, onStop reset args to all...");

    }

    private void resetArgs() {
        isFromHouseRentActivity = false;
        isFromRecruitInfoActivity = false;
        isFromCarSalesActivity = false;
        isFromTradingMarketActivity = false;

        Log.i("devlog", "LifeListActivity, resetArgs ...");
    }

    // 根据 mSearchMenuItems 解析填充
    private void initHouseItemsOptions() {
        // Needs at least four menu groups; sets the area options from the city JSON and the
        // grouped type/method/source and sort lists built earlier in onCreate.
        Log.i("devlog", "LifeListActivity, 555 initHouseItemsOptions size = " + mSearchMenuItems.size());
        if (mSearchMenuItems != null && mSearchMenuItems.size() >= 4) {

            mSearchMenuItems.get(0).getChildMenuItems();
            mSearchMenuItems.get(1).getChildMenuItems();

            mRightHouseArea.setItems(mAreaOptionString, mAreaItemsValue);
            mRightHouseHuxing.setItems(mHuxingString, mHuxingItemsValuesList);
            mRightSort.setItems(mSortString, mSortItemsValuesList);
        }
    }

    private void initRecruitItemsOptions() {
        Log.i("devlog", "LifeListActivity, 555 initRecruitItemsOptions size = " + mSearchMenuItems.size());
        // Area options come from the city JSON rather than group 0; groups 1, 2 and 3 give
        // industry, job nature and experience.
        if (mSearchMenuItems != null && mSearchMenuItems.size() >= 4) {
            mRightRecruitArea.setItems(mAreaOptionString, mAreaItemsValue);

            ArrayList<MenuItem> tempMenuItems = mSearchMenuItems.get(1).getChildMenuItems(); // 招聘 行业
            setItemsAndValue(tempMenuItems.size(), tempMenuItems, mRightProfession);
            tempMenuItems = mSearchMenuItems.get(2).getChildMenuItems(); // 招聘 工作性质
            setItemsAndValue(tempMenuItems.size(), tempMenuItems, mRightJobNature);
            tempMenuItems = mSearchMenuItems.get(3).getChildMenuItems(); // 招聘 经验要求
            setItemsAndValue(tempMenuItems.size(), tempMenuItems, mRightExperience);
        }
    }

    private void initCarItemsOptions() {
        Log.i("devlog", "LifeListActivity, 555 initCarItemsOptions size = " + mSearchMenuItems.size());
        // Needs at least five groups; indexes 1, 2, 0 and 4 feed gearbox, brand, trading mode and
        // source, and group 3 is not used here.
        if (mSearchMenuItems != null && mSearchMenuItems.size() >= 5) {
            ArrayList<MenuItem> tempMenuItems = mSearchMenuItems.get(1).getChildMenuItems(); // 变速箱
            setItemsAndValue(tempMenuItems.size(), tempMenuItems, mRightCarGearbox);
            tempMenuItems = mSearchMenuItems.get(2).getChildMenuItems(); // 品牌
            setItemsAndValue(tempMenuItems.size(), tempMenuItems, mRightCarBrand);
            tempMenuItems = mSearchMenuItems.get(0).getChildMenuItems(); // 交易方式
            setItemsAndValue(tempMenuItems.size(), tempMenuItems, mRightCarTradingMode);
            tempMenuItems = mSearchMenuItems.get(4).getChildMenuItems(); // 来源
            setItemsAndValue(tempMenuItems.size(), tempMenuItems, mRightCarSource);
        }
    }

    private void initMarketItemsOptions() {
        Log.i("devlog", "LifeListActivity, 555 initMarketItemsOptions size = " + mSearchMenuItems.size());
        // Needs at least three groups; indexes 0, 1 and 2 feed goods category, delivery and
        // trading type.
        if (mSearchMenuItems != null && mSearchMenuItems.size() >= 3) {
            ArrayList<MenuItem> tempMenuItems = mSearchMenuItems.get(0).getChildMenuItems(); // 商品分类
            setItemsAndValue(tempMenuItems.size(), tempMenuItems, mRightGoodsType);
            tempMenuItems = mSearchMenuItems.get(1).getChildMenuItems(); // 是否送货
            setItemsAndValue(tempMenuItems.size(), tempMenuItems, mRightGoodsDeliver);
            tempMenuItems = mSearchMenuItems.get(2).getChildMenuItems(); // 交易类型
            setItemsAndValue(tempMenuItems.size(), tempMenuItems, mRightGoodsTradingMode);
        }
    }

    private void initSchoolBookItemsOptions() {
        Log.i("devlog", "LifeListActivity, 555 initSchoolBookItemsOptions size = " + mSearchMenuItems.size());
        // Runs only when the resource yields exactly one group, the school list.
        if (mSearchMenuItems != null && mSearchMenuItems.size() == 1) {
            ArrayList<MenuItem> tempMenuItems = mSearchMenuItems.get(0).getChildMenuItems(); // 学校
            setItemsAndValue(tempMenuItems.size(), tempMenuItems, mRightSchool);
        }
    }

    // 宠物只提供区域筛选
    private void initPetOptions() {
        Log.i("devlog", "LifeListActivity, 555 initPetOptions size = " + mSearchMenuItems.size());
        // Pets get only the city area options, on the area view they share with rent, with no
        // check on the menu groups.
        mRightHouseArea.setItems(mAreaOptionString, mAreaItemsValue);
    }

    private void setItemsAndValue(int size, ArrayList<MenuItem> tempMenuItems, ViewRight mViewRight) {
        // Builds parallel arrays where label n is the child's name and value n its tid. size must
        // not exceed the list length; every caller passes the list's own size.
        String[] tempOptionString = new String[size];
        String[] tempItemsValue = new String[size];
        for (int i = 0; i < size; i++) {
            tempOptionString[i] = tempMenuItems.get(i).getName();
            tempItemsValue[i] = tempMenuItems.get(i).getTid();
        }

        mViewRight.setItems(tempOptionString, tempItemsValue);
    }

    private void updateSearchTabTitle(ViewRight mViewRight, String arags, int position) {
        try {
            // Scans the view's values for arags and sets the tab at position to the label with the
            // same index; for values [all, 3, 7] and labels [不限, A, B], arags "7" sets B. "all"
            // leaves the title alone, and an exception such as a null array is caught and logged.
            if (!arags.equals("all")) {
                for (int n = 0; n < mViewRight.getItemsVaule().length; n++) {
                    if (arags.equals(mViewRight.getItemsVaule()[n])) {
                        mExpandTabView.setTitle(mViewRight.getItems()[n], position);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "updateSearchTabTitle e", e.getMessage());
        }

    }

    private void updateSearchTabTitle(ViewRightTwo mViewRight, String arags, int position) {
        try {
            // Same lookup for the two-level area view, which also exposes flat label and value
            // arrays.
            if (!arags.equals("all")) {
                for (int n = 0; n < mViewRight.getItemsVaule().length; n++) {
                    if (arags.equals(mViewRight.getItemsVaule()[n])) {
                        mExpandTabView.setTitle(mViewRight.getItems()[n], position);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "updateSearchTabTitle e", e.getMessage());
        }

    }

    private void updateSearchTabTitle(ViewRightTwo2 mViewRight, String arags, int position) {
        try {
            if (!arags.equals("all")) {
                // For the grouped view getItemsVaule() is a list of lists, and the match is looked
                // up inside the inner list at index position.
                for (int n = 0; n < mViewRight.getItemsVaule().size(); n++) {
                    if (arags.equals(mViewRight.getItemsVaule().get(position).get(n))) {
                        mExpandTabView.setTitle(mViewRight.getItems()[n], position);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "updateSearchTabTitle e", e.getMessage());
        }

    }

    private String getSearchUrl() {
        Log.i("devlog", "LifeListActivity, getSearchUrl mTid = " + mTid + ", mTypeTid = " + mTypeTid);
        // Rebuilds each category's query suffix from the current arg fields. Rent fixes args[3] to
        // all, and the book suffix starts at args[0] because its head has no city argument.
        mHouseSearchSelectNewArgs = "&args[1]=" + mHouseQuyuArgs + "&args[2]=" + mHouseHuxingArgs + "&args[3]=all";
        mRecruitSearchSelectNewArgs = "&args[1]=" + mRecruitXingzhiArgs + "&args[2]=" + mRecruitJingyanArgs + "&args[3]=" + mRecruitQuyuArgs + "&args[4]=" + mRecruitHangyeArgs;
        mMarketGoodsSearchSelectNewArgs = "&args[1]=" + mGoodsFenLeiArgs + "&args[2]=" + mGoodsDeliverArgs + "&args[3]=" + mGoodsBuySellArgs;
        mCarSearchSelectNewArgs = "&args[1]=" + mCarBrandArgs + "&args[2]=" + mCarBuySellArgs + "&args[3]=" + mCarGearboxArgs + "&args[4]=" + mCarSourceArgs;
        mSchoolBookSearchSelectNewArgs = "&args[0]=" + mBookBuySellArgs + "&args[1]=" + mBookUniversityArgs;

        String headTitleArgs;
        // Chooses the head for the category; any other category gets a URL built by LifeUtils from
        // the menu groups, the current city and the tid.
        if (mTid == TidUtils.RENT) {
            headTitleArgs = (house_rent_head_args + mHouseSearchSelectNewArgs);
        } else if (mTid == TidUtils.JOBINFO) {
            headTitleArgs = (jobinfo_head_args + mRecruitSearchSelectNewArgs);
        } else if (mTid == TidUtils.MARKET) {
            headTitleArgs = (trading_market_head_args + mMarketGoodsSearchSelectNewArgs);
        } else if (mTid == TidUtils.CARS) {
            headTitleArgs = (car_sales_head_args + mCarSearchSelectNewArgs);
        } else if (mTid == TidUtils.BOOK) {
            headTitleArgs = (school_book_head_args + mSchoolBookSearchSelectNewArgs);
        } else {
            headTitleArgs = LifeUtils.genListUrlOtherParams(mSearchMenuItems, CityEnum.CURRENT_CITY_TID, mTid);
        }

        // 重新跳转
        if (isFromHouseRentActivity) {
            // Each isFrom flag is only set in init together with its matching tid, so these
            // overrides choose the same head as the category branch above.
            headTitleArgs = (house_rent_head_args + mHouseSearchSelectNewArgs);
        } else if (isFromRecruitInfoActivity) {
            headTitleArgs = (jobinfo_head_args + mRecruitSearchSelectNewArgs);

        } else if (isFromTradingMarketActivity) {
            headTitleArgs = (trading_market_head_args + mMarketGoodsSearchSelectNewArgs);

        } else if (isFromCarSalesActivity) {
            headTitleArgs = (car_sales_head_args + mCarSearchSelectNewArgs);

        } else if (isFromSchoolBookActivity) {
            headTitleArgs = (school_book_head_args + mSchoolBookSearchSelectNewArgs);
        }

        // The five tab-filter categories use the newer offset helper and the rest the older one;
        // both receive currentOffset and whether the list was pulled up.
        if (mTid == TidUtils.RENT || mTid == TidUtils.JOBINFO || mTid == TidUtils.MARKET || mTid == TidUtils.CARS || mTid == TidUtils.BOOK) {
            // 以新的方式获取 list
            headTitleArgs = UrlUtils.genRequestOffsetAsNewLifeUrl(headTitleArgs, currentOffset, pullListView.isPullUp());
        } else {
            headTitleArgs = UrlUtils.genLifeRequestOffsetUrl(headTitleArgs, currentOffset, pullListView.isPullUp());

        }
        return headTitleArgs;
    }

    /**
     * Paging cursor: lasttime and lastid come from the last loaded item, and "0" means start from
     * the top; currentPage counts loaded pages; fromStart tells the response to replace rather
     * than append.
     */
    private String lasttime = "0";
    private String lastid = "0";
    private int currentPage = 1;
    private boolean fromStart = true;

    // 请求生活列表数据
    private void okHttpLifeList(final Handler handler) {
        // Any exception while building the request, including a POST with a null body for a tid
        // none of the branches below handles, is turned into a failure message by the outer catch.
        try {
            if (m_rl_nodata != null) {
                m_rl_nodata.setVisibility(View.GONE);
            }
            // setListCurState both returns the page and updates lasttime, lastid, currentPage and
            // fromStart, which the response callback reads later.
            String page = setListCurState(pullListView, lifeBeanList);
            LogUtils.log3i(TAG, "lasttime", lasttime, "lastid", lastid, "current page", page);
            RequestBody body = null;
            if (mTid == TidUtils.RENT) {//租房
                body = getRentRequestBody(lasttime, lastid, page);
            } else if (mTid == TidUtils.FORRENT) {//合租
                body = getRentRequestBody(lasttime, lastid, page);
            } else if (mTid == TidUtils.JOBINFO) {//招聘
                body = getJobRequestBody(lasttime, lastid, page);
            } else if (mTid == TidUtils.BUSINESS) {//商家
                body = getBusiRequestBody(lasttime, lastid, "all", "all", page);
            } else if (mTid == TidUtils.MARKET) {//二手市场
                body = getMarketRequestBody(lasttime, lastid, "all", page);
            } else if (mTid == TidUtils.CARS) {//车生活
                body = getCarsRequestBody(lasttime, lastid, "all", page);
            } else if (mTid == TidUtils.BOOK) {//教材图书
                body = getBookRequestBody(lasttime, lastid, "all", page);
            } else if (mTid == TidUtils.DATING) {//交友
                body = getDatingRequestBody(lasttime, lastid, "all", "all", "all", page);
            } else if (mTid == TidUtils.PET_MARKET) {//宠物
                body = getPetRequestBody(lasttime, lastid, page);
            }
            // The endpoint comes from getLifeListUrl, chosen by the same tid as the body.
            Request request = new Request.Builder()
                    .url(getLifeListUrl())
                    .post(body)
                    .build();
            LogUtils.logi(TAG, "okHttpLifeList url", getLifeListUrl());
            Call call = OkHttpUtils.getInstance().newCall(request);
            // The callbacks run on an OkHttp worker thread; the UI is only updated through the
            // messages sent to handler.
            call.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "网络问题 生活列表请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A 2xx response is parsed here; anything else closes the response and sends a
                    // failure message.
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "生活列表请求成功 response", new JSONObject(resultStr).toString());

                            // On a fresh load the page counter, lifeBeanList and
                            // APIUtils.adBeanList are reset before the new rows are added.
                            if (fromStart) {
                                currentPage = 1;
                                lifeBeanList.clear();
                                APIUtils.adBeanList.clear();
                            }

                            Type type = null;
                            // The Gson element type follows the same tid branches as the request
                            // body and endpoint.
                            if (mTid == TidUtils.RENT) {//租房
                                type = new TypeToken<List<LifeListRentBean>>() {
                                }.getType();
                            } else if (mTid == TidUtils.FORRENT) {//合租
                                type = new TypeToken<List<LifeListForRentBean>>() {
                                }.getType();
                            } else if (mTid == TidUtils.JOBINFO) {//招聘
                                type = new TypeToken<List<LifeListJobBean>>() {
                                }.getType();
                            } else if (mTid == TidUtils.BUSINESS) {//商家
                                type = new TypeToken<List<LifeListBusiBean>>() {
                                }.getType();
                            } else if (mTid == TidUtils.MARKET) {//二手市场
                                type = new TypeToken<List<LifeListMarketBean>>() {
                                }.getType();
                            } else if (mTid == TidUtils.CARS) {//车生活
                                type = new TypeToken<List<LifeListCarsBean>>() {
                                }.getType();
                            } else if (mTid == TidUtils.BOOK) {//教材图书
                                type = new TypeToken<List<LifeListBookBean>>() {
                                }.getType();
                            } else if (mTid == TidUtils.DATING) {//交友
                                type = new TypeToken<List<LifeListDatingBean>>() {
                                }.getType();
                            } else if (mTid == TidUtils.PET_MARKET) {//宠物
                                type = new TypeToken<List<YellowListBean>>() {
                                }.getType();
                            }
                            // 解析数据
                            try {
                                // An empty or missing rows array calls loaded() on the list; a
                                // parse failure here is only printed, and the rows are still
                                // handed to addListRows.
                                JSONObject data1 = new JSONObject(resultStr).getJSONObject("data");
                                JSONArray rows1 = data1.getJSONArray("rows");
                                if (rows1 == null || (rows1 != null && rows1.length() == 0)) {
                                    pullListView.loaded();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                           // addListRows parses the named array with the chosen Gson type into
                           // lifeBeanList, receiving fromStart and the tid as well.
                           OkHttpUtils.addListRows(lifeBeanList, resultStr, "rows", fromStart, type, "LifeListActivity", mTid);

                            if (fromStart) {
                                try {
                                    // topTopic is zeroed first so a response without that array
                                    // leaves 0; otherwise it becomes the array length, 2 for two
                                    // entries, and is passed to the adapters created afterwards.
                                    topTopic = 0;
                                    OkHttpUtils.addListRows(lifeBeanList, resultStr, "topTopic", true, type, "LifeListActivity", mTid);
                                    JSONObject data5 = new JSONObject(resultStr).getJSONObject("data");
                                    JSONArray topTopic5 = data5.getJSONArray("topTopic");
                                    if (topTopic5 != null) {
                                        topTopic = topTopic5.length();
                                    }
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "topTopic e", e.getMessage());
                                }


                                //获取dfp广告的weburl
                                try {
                                    // The data.weburl value becomes the ad content URL; when it is
                                    // missing or unreadable the URL is set to an empty string.
                                    JSONObject jsonObject = new JSONObject(resultStr);
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    LogUtils.logi(TAG, "weburl value" + data.getString("weburl"));
                                    GoogleAdUtils.setContentUrl(data.getString("weburl"));

                                } catch (Exception exception) {
                                    GoogleAdUtils.setContentUrl("");
                                }
                            }


                            // 显示
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_LOAD_SUCCESS);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "111 生活列表请求失败 e", e.getMessage());
                        }
                    } else {
                        response.close();
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "生活列表请求失败");
                    }
                }
            });
        } catch (Exception e) {
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            LogUtils.logi(TAG, "222 生活列表请求失败 e", e.getMessage());
        }

    }

    // 租房信息请求 requestBody
    private RequestBody getRentRequestBody(String lasttime, String lastid, String page) {
        // Builds the rent form from the rent filter fields, the paging cursor, the app version,
        // the device id and the optional location; it is also used for shared rentals. lat and lng
        // are empty strings when no location is known.
        String lat = "";
        String lng = "";
        if (mLocation != null) {
            lat = mLocation.getLatitude() + "";
            lng = mLocation.getLongitude() + "";
        }
        LogUtils.logi(TAG, "维度 lat = " + lat + ", 经度 lng = " + lng);
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("lasttime", lasttime)
                .add("lastid", lastid)
                .add("cityid", mHouseQuyuArgs)
                .add("huxing", mHouseHuxingArgs)
                .add("fangshi", mHouseMethodArgs)
                .add("source", mHouseSourceArgs)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .add("sbID", BaseUtils.getImei(this))
                .add("price_range", mHouseSortPriceArgs)
                .add("sort", mHouseSortDistanceArgs)
                .add("lat", lat)
                .add("lng", lng)
                .build();

        LogUtils.logi("domain_id", CityEnum.CURRENT_CITY_TID + "");
        LogUtils.logi("lasttime", lasttime);
        LogUtils.logi("lastid", lastid);
        LogUtils.logi("cityid", mHouseQuyuArgs);
        LogUtils.logi("huxing", mHouseHuxingArgs);
        LogUtils.logi("fangshi", mHouseMethodArgs);
        LogUtils.logi("source", mHouseSourceArgs);
        LogUtils.logi("page", page);
        LogUtils.logi("sbID", BaseUtils.getImei(this));
        LogUtils.logi("price_range", mHouseSortPriceArgs);
        LogUtils.logi("sort", mHouseSortDistanceArgs);
        LogUtils.logi("lat", lat);
        LogUtils.logi("lng ", lng);
        return requestBody;
    }

    // 招聘信息请求 requestBody
    private RequestBody getJobRequestBody(String lasttime, String lastid, String page) {
        // Job form: area, industry, nature and experience filters plus the shared cursor, page,
        // version and device fields.
        LogUtils.log4i(TAG, "mRecruitQuyuArgs", mRecruitQuyuArgs, "mRecruitHangyeArgs", mRecruitHangyeArgs, "mRecruitXingzhiArgs", mRecruitXingzhiArgs
                , "mRecruitJingyanArgs", mRecruitJingyanArgs);
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("lasttime", lasttime)
                .add("lastid", lastid)
                .add("cityid", mRecruitQuyuArgs)
                .add("industry", mRecruitHangyeArgs)
                .add("nature", mRecruitXingzhiArgs)
                .add("experience", mRecruitJingyanArgs)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .add("sbID", BaseUtils.getImei(this))
                .build();
        return requestBody;
    }

    // 商家联盟请求 requestBody
    private RequestBody getBusiRequestBody(String lasttime, String lastid, String cityid, String hangye, String page) {
        // Business form; its only caller passes "all" for both cityid and hangye.
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("lasttime", lasttime)
                .add("lastid", lastid)
                .add("cityid", cityid)
                .add("hangye", hangye)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .add("sbID", BaseUtils.getImei(this))
                .build();
        return requestBody;
    }

    // 二手市场请求 requestBody
    private RequestBody getMarketRequestBody(String lasttime, String lastid, String cityid, String page) {
        // Market form: cityid is "all" from the caller, while category, delivery and buy/sell come
        // from their filter fields.
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("lasttime", lasttime)
                .add("lastid", lastid)
                .add("cityid", cityid)
                .add("category", mGoodsFenLeiArgs)
                .add("delivery", mGoodsDeliverArgs)
                .add("buysell", mGoodsBuySellArgs)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .add("sbID", BaseUtils.getImei(this))
                .build();
        return requestBody;
    }

    // 车生活请求 requestBody
    private RequestBody getCarsRequestBody(String lasttime, String lastid, String cityid, String page) {
        // Car form: brand, buy/sell, gearbox and source come from their fields; cityid is "all"
        // from the caller.
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("lasttime", lasttime)
                .add("lastid", lastid)
                .add("cityid", cityid)
                .add("brands", mCarBrandArgs)
                .add("buysell", mCarBuySellArgs)
                .add("gearbox", mCarGearboxArgs)
                .add("source", mCarSourceArgs)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .add("sbID", BaseUtils.getImei(this))
                .build();
        return requestBody;
    }

    // 教材图书请求 requestBody
    private RequestBody getBookRequestBody(String lasttime, String lastid, String cityid, String page) {
        // Book form: buy/sell and university come from their fields, cityid is "all" from the
        // caller.
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("lasttime", lasttime)
                .add("lastid", lastid)
                .add("cityid", cityid)
                .add("buysell", mBookBuySellArgs)
                .add("university", mBookUniversityArgs)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .add("sbID", BaseUtils.getImei(this))
                .build();
        return requestBody;
    }

    // 交友请求 requestBody
    private RequestBody getDatingRequestBody(String lasttime, String lastid, String cityid, String sex, String education, String page) {
        // Dating form; its only caller passes "all" for cityid, sex and education.
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("lasttime", lasttime)
                .add("lastid", lastid)
                .add("cityid", cityid)
                .add("sex", sex)
                .add("education", education)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .add("sbID", BaseUtils.getImei(this))
                .build();
        return requestBody;
    }

    // 宠物请求 requestBody
    private RequestBody getPetRequestBody(String lasttime, String lastid, String page) {
        // Pet form: cateid carries mTid and cityid the area chosen on the area view shared with
        // rent.
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("cateid", mTid + "")
                .add("lasttime", lasttime)
                .add("lastid", lastid)
                .add("cityid", mHouseQuyuArgs)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .add("sbID", BaseUtils.getImei(this))
                .build();
        return requestBody;
    }

    /**
     * Holds the last chosen endpoint; getLifeListUrl overwrites it, and for a tid with no branch
     * it keeps its previous value, which starts as the rent endpoint.
     */
    private String lifeListUrl = "http://app.service.example/bread/rent/";


    // 获取生活列表请求 url
    private String getLifeListUrl() {
        // Chooses the endpoint by mTid; pets use a separate path from the other categories.
        if (mTid == TidUtils.RENT) {//租房
            lifeListUrl = "http://app.service.example/bread/rent/";
        } else if (mTid == TidUtils.FORRENT) {//合租
            lifeListUrl = "http://app.service.example/bread/forrent/";
        } else if (mTid == TidUtils.JOBINFO) {//招聘
            lifeListUrl = "http://app.service.example/bread/jobinfo/";
        } else if (mTid == TidUtils.BUSINESS) {//商家
            lifeListUrl = "http://app.service.example/bread/business/";
        } else if (mTid == TidUtils.MARKET) {//二手市场
            lifeListUrl = "http://app.service.example/bread/market/";
        } else if (mTid == TidUtils.CARS) {//车生活
            lifeListUrl = "http://app.service.example/bread/cars/";
        } else if (mTid == TidUtils.BOOK) {//教材图书
            lifeListUrl = "http://app.service.example/bread/book/";
        } else if (mTid == TidUtils.DATING) {//交友
            lifeListUrl = "http://app.service.example/bread/dating/";
        } else if (mTid == TidUtils.PET_MARKET) {//宠物
            lifeListUrl = "http://app.service.example/yellowpage/applist/";
        }
        return lifeListUrl;
    }

    // 刷新监听处理
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        // Decides paging before each request. With an empty list it returns page "1" and changes
        // nothing else. When isPullUp is true it restarts: cursor "0", fromStart true, page "1".
        // Otherwise it continues after the last item: cursor from its get_iChanged and get_iid,
        // currentPage incremented. With 20 rows on page 1 and no pull up, it returns "2" and uses
        // the 20th row's values as the cursor.
        String page = "1";
        if (beanList.size() > 0) {
            if (pullList.isPullUp()) {
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                page = "1";
            } else {
                fromStart = false;
                T tBean = beanList.get(beanList.size() - 1);
                if (tBean instanceof _IdInterface) {
                    lasttime = ((_IdInterface) tBean).get_iChanged();
                    lastid = ((_IdInterface) tBean).get_iid();
                }
                currentPage++;
                page = currentPage + "";
            }
        }
        return page;
    }

    // 385: 列表数据已更新; 387: 请求失败
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, the
        // main thread, so the view updates here run there. OKHTTP_LOAD_SUCCESS binds the data;
        // OKHTTP_FAILURE_MSG may show the empty view and a toast; after either, the refresh
        // animation ends and the loading logo is hidden.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == OkHttpUtils.OKHTTP_LOAD_SUCCESS) {
                pullListView.setFooterViewVisibility(View.GONE);
                // Removing duplicates reassigns lifeBeanList, and existing adapters receive that
                // new list through refreshData.
                lifeBeanList = OkHttpUtils.removeRepeat(lifeBeanList);
                //无数据
                if (currentPage == 1 && lifeBeanList.size() == 0 && m_rl_nodata != null) {
                    // The empty view replaces the list only when the first page came back with no
                    // rows.
                    m_rl_nodata.setVisibility(View.VISIBLE);
                    pullListView.setVisibility(View.GONE);
                } else {
                    m_rl_nodata.setVisibility(View.GONE);
                    pullListView.setVisibility(View.VISIBLE);
                }
                if (mTid == TidUtils.RENT) {//租房
                    lifetype = "rent";
                    // Each adapter is built with the topTopic count of the load that creates it;
                    // later loads pass only the list to refreshData.
                    if (mLifeHouseAdapter == null) {
                        mLifeHouseAdapter = new LifeHouseAdapter(LifeListActivity.this, lifeBeanList, topTopic);
                        pullListView.getRefreshableView().setAdapter(mLifeHouseAdapter);
                    } else {
                        mLifeHouseAdapter.refreshData(lifeBeanList);
                    }
                    // The guide dialog is considered after every successful rent load and keeps
                    // appearing until its flag is stored.
                    openGuideDialog();
                } else if (mTid == TidUtils.FORRENT) {//合租
                    lifetype = "forrent";
                    if (mLifeFromRentAdapter == null) {
                        mLifeFromRentAdapter = new LifeListAdapter(LifeListActivity.this, lifeBeanList, mTid);
                        pullListView.getRefreshableView().setAdapter(mLifeFromRentAdapter);
                    } else {
                        mLifeFromRentAdapter.refreshData(lifeBeanList);
                    }
                } else if (mTid == TidUtils.JOBINFO) {//招聘

                    lifetype = "jobinfo";
                    if (mLifeJobAdapter == null) {
                        mLifeJobAdapter = new LifeJobAdapter(LifeListActivity.this, lifeBeanList, resumeStatus, topTopic);
                        pullListView.getRefreshableView().setAdapter(mLifeJobAdapter);
                    } else {
                        mLifeJobAdapter.refreshData(lifeBeanList);
                    }
                } else if (mTid == TidUtils.BUSINESS) {//商家
                    lifetype = "business";
                    if (mBusinessAdapter == null) {
                        mBusinessAdapter = new LifeListAdapter(LifeListActivity.this, lifeBeanList, mTid);
                        pullListView.getRefreshableView().setAdapter(mBusinessAdapter);
                    } else {
                        mBusinessAdapter.refreshData(lifeBeanList);
                    }
                } else if (mTid == TidUtils.MARKET) {//二手市场
                    lifetype = "market";
                    if (mLifeMarketAdapter == null) {
                        mLifeMarketAdapter = new LifeMarketAdapter(LifeListActivity.this, lifeBeanList, topTopic);
                        pullListView.setAdapter(mLifeMarketAdapter);
                    } else {
                        mLifeMarketAdapter.refreshData(lifeBeanList);
                    }
                } else if (mTid == TidUtils.CARS) {//车生活
                    lifetype = "cars";
                    if (mLifeCarsAdapter == null) {
                        mLifeCarsAdapter = new LifeCarsAdapter(LifeListActivity.this, lifeBeanList, topTopic);
                        pullListView.getRefreshableView().setAdapter(mLifeCarsAdapter);
                    } else {
                        mLifeCarsAdapter.refreshData(lifeBeanList);
                    }
                } else if (mTid == TidUtils.BOOK) {//教材图书
                    lifetype = "book";
                    if (mLifeBookAdapter == null) {
                        mLifeBookAdapter = new LifeBookAdapter(LifeListActivity.this, lifeBeanList, topTopic);
                        pullListView.getRefreshableView().setAdapter(mLifeBookAdapter);
                    } else {
                        mLifeBookAdapter.refreshData(lifeBeanList);
                    }
                } else if (mTid == TidUtils.DATING) {//交友
                    lifetype = "dating";
                    if (mLifeDaringAdapter == null) {
                        mLifeDaringAdapter = new LifeDaringAdapter(LifeListActivity.this, lifeBeanList, topTopic);
                        pullListView.getRefreshableView().setAdapter(mLifeDaringAdapter);
                    } else {
                        mLifeDaringAdapter.refreshData(lifeBeanList);
                    }
                } else if (mTid == TidUtils.PET_MARKET) {//宠物
                    lifetype = "yellowpage";
                    if (mLifePetAdapter == null) {
                        mLifePetAdapter = new LifePetAdapter(LifeListActivity.this, lifeBeanList, topTopic);
                        pullListView.getRefreshableView().setAdapter(mLifePetAdapter);
                    } else {
                        mLifePetAdapter.refreshData(lifeBeanList);
                    }
                }

                // The click listener is set again on each load. Positions are one ahead of
                // lifeBeanList, so position 1 opens item 0; positions outside the list, such as 0,
                // fail the bound check and do nothing.
                pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if ((position - 1 >= 0 && (position - 1) < lifeBeanList.size())) {
                            _IdInterface itembean = lifeBeanList.get(position - 1);
                            LogUtils.log2i(TAG, "onListItemClick lifeBeanList size", lifeBeanList.size() + "", "position", "" + (position - 1));
                            String showType = itembean.getShowtype();
                            // A missing show type counts as "0", the ordinary post type.
                            if (BaseUtils.isEmptyStr(showType)) {
                                showType = "0";
                            }

                            //普通类型的帖子跳转, 含有广告类型的帖子
                            if (showType.equals("0")) {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                                // Writing history must never block opening the post. A non-numeric
                                // id or a missing photo list throws here and is swallowed; an empty
                                // photo list stores no url.
                                try {
                                    HistoryDataSource historyDataSource = HistoryDataSource.getInstance(LifeListActivity.this);
                                    historyDataSource.createLifeHistory(Long.parseLong(itembean.get_iid()), mTid, "", itembean.getTitle(), itembean.getChanged(), itembean.getPhoto().isEmpty() ? null : itembean.getPhoto().get(0));
                                } catch (Exception e) {
                                }
                                // Opens the detail screen with the item id, category id and name,
                                // and the lifetype string set when the adapter was bound.
                                LifeUtils.openLifeInfo(LifeListActivity.this, itembean.get_iid(), mTid, mTname, lifetype, "0");

                            } else if (showType.equals("5096") || showType.equals("5097")) {
                                // These two show types open through NewsUtils.openAdNews; any
                                // other non-zero type does nothing on click.
                                NewsUtils.openAdNews(LifeListActivity.this, itembean.get_iid(), itembean.getTitle(), "0");
                            }
                        }
                    }
                });
                // Restores the row and pixel offset saved by the pull listeners, or by
                // filterFinish's reset to the top.
                pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);
            } else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG) {
                // A failure on an empty first page shows the empty view; otherwise the current
                // rows stay visible and only the toast appears.
                if (currentPage == 1 && lifeBeanList.size() == 0 && m_rl_nodata != null) {
                    m_rl_nodata.setVisibility(View.VISIBLE);
                    pullListView.setVisibility(View.GONE);
                }
                pullListView.setFooterViewVisibility(View.GONE);
                Toast.makeText(LifeListActivity.this, "网络信号不佳!", Toast.LENGTH_SHORT).show();
            }
            // Reached for every message: the pull animation ends and the loading logo is hidden.
            pullListView.onRefreshComplete();
            LoadingLogoManager.getInstance().deactivate();
        }
    };


}
