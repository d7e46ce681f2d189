/*
 * Hosts the app's home screen: a toolbar, a bottom tab bar and a NoScrollViewPager whose pages
 * (news, optional video, life, yellow pages, self) are created only after the news channel list
 * has been loaded from the server or from the local cache. Network calls run on OkHttp threads and
 * hand their results back through mHandler, whose message codes drive pager setup, version
 * updates, guide ads, stored counters and IM login. The current city id selects theme colors,
 * button drawables and a logo, stored in public static fields that other screens read. The
 * news_switch value and the video setting decide which tabs exist and which page index each bottom
 * button opens. The activity is also the TIMCallBack for IM login, and it registers push tokens
 * and tags.
 */
package au.com.valtevio.today;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.adapters.news.ShortVideoAdapter;
import au.com.valtevio.today.adapters.tabs.TabsPagerAdapter;
import au.com.valtevio.today.beans.LifeTidBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.fragment.life.LifeTabFragment;
import au.com.valtevio.today.fragment.life.SelfTabFragment;
import au.com.valtevio.today.fragment.life.YellowTabFragment;
import au.com.valtevio.today.fragment.news.TabFragment;
import au.com.valtevio.today.fragment.video.VideoTabFragment;
import au.com.valtevio.today.interfaces.PlayerInterface;
import au.com.valtevio.today.receiver.ScreenReceiver;
import au.com.valtevio.today.sortlistview.CityActivity;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils;
import au.com.valtevio.today.utils.DownloadUtils;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.SearchUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.TimUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.NoScrollViewPager;
import au.com.valtevio.today.views.SlideAdsLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.pushagent.PushManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.utils.PushUtil;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.tencent.qcloud.ui.NotifyDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.obrovo.app.imagelib.tools.Config;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TIMCallBack so that LoginBusiness.loginIm in navToLoginTim reports back to onSuccess
 * and onError here. The page listener is attached to the pager in initView, and the click listener
 * is attached to the toolbar views in initToobarBar and to the back button in initView.
 */
public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, TIMCallBack {
    public static final String TAG = "MainActivity";

    /**
     * Slide-ad views are looked up only in initSlideAds. Whether m_iv_ads already has a drawable
     * decides if a newly fetched ad becomes the current one or is queued as the next one.
     */
    private ImageView m_iv_ads;
    private ImageView m_iv_share;
    private TextView m_tv_name;
    /**
     * Theme resource ids are public static so that other screens can read the colors of the
     * current city. updateThemeByCity always overwrites all three of them together with the three
     * button drawables below, and these initial values match its fallback branch.
     */
    public static int APP_THEME_COLOR = R.color.sydney_color_new;
    public static int APP_THEME_DARK_COLOR = R.color.sydney_color_dark_new;
    public static int APP_THEME_SELECTOR_COLOR = R.color.tab_title_sydney_color;

    /**
     * Button backgrounds follow the same city theme as the colors above and are reassigned in the
     * same branches of updateThemeByCity.
     */
    public static int BUTTON_SOLID_BG = R.drawable.button_sydney_solid_bg;//实心按钮/圆角实心按钮选择器背景
    public static int BUTTON_HALFR_SOLID_BG = R.drawable.half_round_sydney_solid_bg;
    public static int BUTTON_NO_SOLID_BG = R.drawable.button_sydney_nosolid_bg;//空心按钮背景

    /**
     * Chooses the icon set in updateImageResource. updateThemeByCity assigns only one of five
     * values: sydney, melbourne, queensland, adelaide or perth.
     */
    public static String appThemeColorFlag = "sydney";// 当前城市主题色标识，默认悉尼

    /**
     * Last slide-ad bitmap delivered by Glide. As a static field it stays set across activity
     * instances, and the drag handler in dispatchTouchEvent applies it again to m_iv_ads when the
     * panel is pulled open.
     */
    private static Bitmap mSlideAdsBitmap;
    /**
     * Toolbar标题栏左边位置的城市图标
     */
    private ImageView mToolbarCityBtn;
    /**
     * Toolbar标题栏居中
     */
    private View midTitleLView;
    /**
     * Toolbar标题栏居中的内容
     */
    private TextView mToolbarTitle;
    /***
     * Toolbar标题栏 返回键
     */
    public ImageView backBtn;
    /**
     * Toolbar标题栏右边位置的加号图标
     */
    private ImageView mToolbarPostBtn;
    /**
     * Rebuilt from scratch on every initViewPager call. The order of its fragment list defines the
     * page indexes that the tab buttons, getBottomTabTitle and updateBottomTabBar assume.
     */
    private TabsPagerAdapter mTabsPagerAdapter;
    private Toolbar mToolbar;
    /**
     * Page changes reach onPageSelected through the listener added in initView, and setViewPager
     * switches pages without animation.
     */
    private NoScrollViewPager mViewPager;
    private Dialog mBaoliaoDialog;
    private LinearLayout mTabNewsBtn;
    private LinearLayout mTabVideoBtn;
    private LinearLayout mTabLifeBtn;
    private LinearLayout mTabYellowPageBtn;
    private LinearLayout mTabUserBtn;

    private ImageView mNewsImage;
    private ImageView mVideoImage;
    private ImageView mLifeImage;
    private ImageView mYellowImage;
    private ImageView mUserImage;

    private TextView mNewsText;
    private TextView mVideoText;
    private TextView mLifeText;
    private TextView mYellowText;
    private TextView mUserText;

    /**
     * Request code for the storage permission asked for in the VERSION_UP_SUCCESS branch. When
     * both permissions are granted, onRequestPermissionsResult sends VERSION_UP_SUCCESS again with
     * the stored versionJson, so the update resumes without a new version request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both entries must be granted, because the permission result handler checks index 0 and index
     * 1 of the grant array.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 当前展示的城市
     */
    private int mCurCityId = 2113;

    /**
     * Message codes sent to mHandler. They only need to be distinct from one another, and most are
     * sent from OkHttp callbacks that run off the main thread.
     */
    private static final int VID_VS_TID_MSG = 401;//vid vs tid json hashmap构建
    private static final int TID_VS_NAME_MSG = 403;//tid vs name json hashmap构建
    private static final int SPLASH_ADS_PHOTO_FAIL = 405;
    private static final int NAVI_SUCCESS_MSG = 406;
    private static final int LOGIN_CHANGED = 407;
    private static final int NAVI_FAIL_MSG = 408;
    private static final int VERSION_UP_SUCCESS = 409;
    /**
     * Number of visible bottom tabs, used to find the last (self) tab. onCreate resets it to 4 and
     * subtracts 1 when news is off, and setVideoStatus adds 1 when video is on. Example: news off
     * and video on give 4 - 1 + 1 = 4 tabs, so index 3 is the self tab.
     */
    private static int maxTabNum = 4;
    /**
     * Index last passed to updateToolbarViewsState or onPageSelected. The news-off title branch
     * reads this value back rather than its position argument; the two are equal because the
     * method has just assigned it.
     */
    private int mLastIndexOfTab = 0;
    /***
     * 首页新闻tab界面
     */
    private TabFragment mTabFragment;
    private SelfTabFragment selfTabFragment;//我
    private ImageView mToolbarMidLogo;
    private View midLogoLView;
    private static final int GET_REPLY_COUNT = 1024;
    private static final int GET_NODE_FIELDS = 1025;//获取发布生活版帖选择主题参数
    /**
     * Static channel lists shared with the news fragments. They are reassigned with the results of
     * addNaviBean and NewsNaviBean.removeRepeatNavi, so read them through these fields instead of
     * keeping a reference. updateThemeByCity also reads the first entry's tid.
     */
    public static List<NewsNaviBean> naviBeanList = new ArrayList<>();//新闻导航栏
    public static List<NewsNaviBean> naviRecomBeanList = new ArrayList<>();//新闻导航栏
    /**
     * Filled from the tidVsName JSON with one LifeTidBean per key. Entries are appended without
     * clearing the list, and onPageSelected requests the table again only while the list is empty.
     */
    public static List<LifeTidBean> lifeTidList = new ArrayList<>();
    /**
     * Replaced by the parsed domainVsCity and vidVsTid JSON. An empty object (length 0) is what
     * makes initMainOkhttpData and onPageSelected request them again.
     */
    public static JSONObject lifeCityJson = new JSONObject();
    public static JSONObject lifeVidJson = new JSONObject();
    public static JSONObject tabTypeJson = new JSONObject();
    /**
     * The data object of the version response. It is assigned on an OkHttp thread before
     * VERSION_UP_SUCCESS is sent, and it is read again when that message is sent a second time
     * after the permission grant.
     */
    private JSONObject versionJson;
    private VideoTabFragment videoTabFragment;
    private String apkurl = null;
    private DownloadUtils downloadUtils;
    private static final int GET_USERSIG_FAIL = 1029;//腾讯云帐号签名UserSig获取失败
    private JSONObject activeGuide;
    /**
     * Set once the guide-ad response has been handled or has failed to parse, so
     * initMainOkhttpData does not request the guide ad again. A non-success HTTP response leaves
     * it false.
     */
    private boolean isActived = false;
    /**
     * Time of the last IP lookup. onPageSelected refreshes the IP once more than 30000 ms have
     * passed since this time.
     */
    private long currentTime = 0;
    private static final int ACTIVE_GUIDE = 97;
    /**
     * 是否开启视频功能
     */
    public static boolean playVideo = false;
    /**
     * Gson mapping of the active-guide data. openLotteryDialog does nothing while this field is
     * null.
     */
    private GuideAdBean mGuideAdBean;
    private View homeBottomNav;
    /**
     * Fields of the slide ad currently shown. openSlideAdsWebview needs title and url to be
     * non-empty, and the share button sends title and url with the picture.
     */
    private String title = "";
    private String url = "";
    private String photo = "";
    private String duration = "";
    /**
     * An ad fetched while a picture was already showing. On the first drag of the next opening
     * gesture these values replace the current fields, but only when title, url and photo are all
     * non-empty.
     */
    private String nextTitle = "";
    private String nextUrl = "";
    private String nextPhoto = "";
    private String nextDuration = "";
    /**
     * Gesture flags for the slide panel. isNowOpen means the current drag began at the left edge;
     * isNowClose means a close animation has already started, so it is not started twice.
     * onKeyDown and ACTION_UP reset both flags.
     */
    private boolean isNowOpen = false;
    private boolean isNowClose = false;


    /**
     * Per-opening flag, so the ad swap and the next-ad request in ACTION_MOVE run once per gesture
     * and not on every move event.
     */
    private boolean isShowAds = false;//当前位置是否显示广告图片
    /**
     * True while the slide panel sits fully on screen. The ad picture and the share button react
     * to taps only in this state, and the back key closes the panel instead of leaving the app.
     */
    private boolean isOpened = false;
    /**
     * Lets onError clear the stored UserSig and fetch it again only once. onSuccess resets the
     * flag, so a failure after a later successful login can retry again.
     */
    private boolean mSigRetried = false;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Divisor for the swipe threshold. On a 1080 px wide screen a drag must cover more than 1080 /
     * 5 = 216 px to open or close the panel.
     */
    private int mScreenRate = 5;
    /**
     * Raw X of the last ACTION_DOWN. Every drag distance in dispatchTouchEvent is measured from
     * this point.
     */
    private float mDownx = 0;
    private boolean isLoadingSlideAds = true;
    /**
     * Registered in setReceiver and unregistered in onDestroy. Because setReceiver registers both
     * receivers together, a non-null value also tells onDestroy that the screen receiver is
     * registered.
     */
    private SaveAvatarReceiver saveAvatarReceiver;
    /**
     * Read in onCreate from the stored CHECK_PORT JSON. The value "1" adds the news tab and shows
     * its button; "0" removes one tab from maxTabNum and moves every other button's page index
     * down by one. A read or parse failure falls back to "0".
     */
    private String mNewsSwitch = "";// 新闻开关状态
    private static final int SLIDE_ADS_REQUEST = 0x300;
    private static final int DOMAIN_VS_CITY_MSG = 402;
    private static final int VERSION_UP_FAIL = 665;
    private static final int LOGIN_SUCCESS_MSG = 791;
    private static final int LOGIN_FAILED_MSG = 792;
    private static final int GET_TIM_USERSIG = 1028;//腾讯云帐号签名UserSig获取
    /**
     * The stored CHECK_PORT JSON, parsed in onCreate. It stays null if parsing fails;
     * setVideoStatus then falls back to preferences, and switchTab and registerXGPush keep their
     * previous country tag.
     */
    private JSONObject getIpJson = null;
    /**
     * The country value sent as the region in push tags. switchTab sets it to empty when the key
     * is missing.
     */
    private String countryTag = "";
    private static final int SPLASH_TIME_OUT_MSG = 343;
    private long exitTime = 0;
    private volatile boolean isHiddenToolbar = false;// 控制ToolBar Visible

    /***
     * 是否处于首次加载新闻的loading阶段
     */
    private boolean isInitLoadingNews = true;

    /**
     * 开放视频tab的用户uid列表
     */
    public static JSONArray tabOpenJson;
    /**
     * Share callbacks passed to ShareUtils.umengShare by the slide-ad share button.
     * onActivityResult forwards every activity result to UMShareAPI.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", "" + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String errorMsg = t.getMessage();
                // An error message that contains both the error-code text and 2008 produces the
                // app-not-installed toast. Any other error, or a null throwable, produces the
                // generic failure toast.
                if (errorMsg != null && errorMsg.contains("错误码") && errorMsg.contains("2008")) {
                    Toast.makeText(MainActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", "" + platform);
            if (!SHARE_MEDIA.QQ.equals(platform)) {
            } else if (SHARE_MEDIA.QZONE.equals(platform)) {
            }
        }
    };


    /**
     * Order matters here. initView and initToobarBar must run first, because the rest of onCreate
     * uses mTabNewsBtn, mTabVideoBtn, mViewPager, mToolbar and the toolbar children. The pager
     * adapter is built later by the NAVI_SUCCESS_MSG handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        initView();
        initToobarBar();

        // A crashone extra of false makes the activity finish and end its own process before any
        // other setup. A missing extra defaults to true, so a normal launch continues.
        if (getIntent() != null) {
            boolean crashone = getIntent().getBooleanExtra("crashone", true);
            if (!crashone) {
                LogUtils.logi(TAG, "10秒内闪退2次直接退出程序");
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.gc();
                System.exit(0);
            }
        }
        // 没有登录去登录
        if (!BaseUtils.isUserLogin(this)) {
            // Starting the login does not end onCreate; the remaining setup runs whether or not
            // the user logs in.
            LoginUser.turnLogin(this, "MainActivity");
        }

        // The login state is checked again instead of using an else. A logged-in user gets the IM
        // signature and the unread reply counts fetched with the current uid.
        if (BaseUtils.isUserLogin(MainActivity.this)) {
            okHttpTIMUserSig();
            okHttpCommentLookcount(LoginUser.LOGIN_USER_BEAN.getUid());
        }

        // token过期重新登录
        if (BaseUtils.isTokenExpired(this)) {
            // An expired token starts a background re-login. Its LOGIN_SUCCESS_MSG later fetches
            // the IM signature again, records the user identification and saves the avatar.
            okHttpReLogin(mHandler);
        }

        currentTime = System.currentTimeMillis();

        // 当前展示的城市
        mCurCityId = BaseUtils.getCurrentCityId(this);
        // The stored city id is copied into CityEnum.CURRENT_CITY_TID. The logo, ad, guide, tag
        // and login requests read that field, not mCurCityId.
        CityEnum.CURRENT_CITY_TID = mCurCityId;
        CURRENT_CITY_STR = BaseUtils.getCurrentCityStr(this);
        // The CHECK_PORT preference holds a JSON string. An empty or malformed value throws, which
        // leaves getIpJson null and news_switch at "0", so the news tab is hidden.
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(APIUtils.CHECK_PORT, MODE_PRIVATE);
            String ip_address = sharedPreferences.getString(APIUtils.CHECK_PORT, "");
            getIpJson = new JSONObject(ip_address);
            mNewsSwitch = getIpJson.getString("news_switch");
        } catch (Exception e) {
            mNewsSwitch = "0";
        }
        // maxTabNum is static, so it is reset on every creation before the news and video
        // adjustments. setVideoStatus must run after this line, because it adds to this value.
        maxTabNum = 4;
        if (mNewsSwitch.equals("0")) {
            maxTabNum = maxTabNum - 1;
        }
        // Only the exact value "1" shows the news button. This matches initViewPager, which adds
        // the news page only for "1".
        mTabNewsBtn.setVisibility(mNewsSwitch.equals("1") ? View.VISIBLE : View.GONE);
        setVideoStatus();
        // Needs mToolbar from initToobarBar, because updateThemeByCity recolors its background.
        updateCityTheme(BaseUtils.getCurrentCityId(this));
        // The loading logo is shown while the news tab loads its first content. With news off
        // there is nothing to wait for, so the logo is removed right away.
        LoadingLogoManager.getInstance().activate(this);// 显示loading图
        if (mNewsSwitch.equals("0")) {
            LoadingLogoManager.getInstance().deactivate();
        }
        // Starts the channel fetch whose success or failure message builds the ViewPager. When a
        // cached list exists from an earlier launch, the pager is built from the cache without
        // waiting for the network.
        okHttpGetNavi(mHandler, false);
        // Loads the life tid-to-name table. okHttpGetRequest routes each response by comparing the
        // URL string exactly, so this literal and the one on the next line must match those in its
        // branches.
        okHttpGetRequest(mHandler, "http://cdn.newsportal.example/config/appInfo/tidVsName.json");//生活tid对应名字json
        okHttpGetRequest(mHandler, "http://cdn.newsportal.example/config/appInfo/domainVsCity.json");// 根据域名匹配城市和地区
        // No adapter has been set yet, so the current item is 0 and the toolbar shows the state of
        // the first tab.
        updateToolbarViewsState(mViewPager.getCurrentItem());
        // Registers the login/logout receiver and the screen on/off receiver, which onDestroy
        // unregisters.
        setReceiver();// 登录信息改变通知接收者
        // Opened here and closed in onDestroy, so the history store's open period matches this
        // activity's lifetime.
        HistoryDataSource.getInstance(this).open();
        Config.setLifePicsLimit(8);
        Config.setUserAvatarLimit(1);

        // The version endpoint differs in its port parameter: port=0 by default, and port=2 when
        // the running process name equals the alternate package name. Any exception while reading
        // the name keeps the default.
        String url = "https://app.newsportal.example/config/version_up/?type=2&port=0";
        try {
            String processName = BaseUtils.getAppProcessName(this);
            if (!BaseUtils.isEmptyStr(processName)) {
                if (BaseUtils.getAppProcessName(this).equals("au.com.media.today")) {
                    url = "https://app.newsportal.example/config/version_up/?type=2&port=2";//软件商店包名特定地址
                }
            }
        } catch (Exception e) {

        }
        // The result comes back through mHandler as VERSION_UP_SUCCESS or VERSION_UP_FAIL.
        okHttpVersionUp(mHandler, url);// 请求最新版本
        // Fills APIUtils.IP_STRING in the background. onPageSelected repeats the lookup once more
        // than 30 seconds have passed.
        setIPAddress();// 设置APP打开定位IP地址
        // The publish field data comes back as GET_NODE_FIELDS and is stored through BaseUtils and
        // a cache file.
        okHttpNodeFileds();// 获取所有字段参数
    }

    /****
     * 权限申请结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both handled requests need two permissions granted. A grant array shorter than two, as
        // after a cancelled dialog, counts as a denial. Code 64 resumes the city lookup,
        // REQUEST_EXTERNAL_STORAGE resumes the APK update by sending VERSION_UP_SUCCESS again, and
        // any other code is ignored.
        switch (requestCode) {
            case 64: {
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    BaseUtils.getCity(MainActivity.this);
                }
                return;
            }
            case REQUEST_EXTERNAL_STORAGE: {
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mHandler.sendEmptyMessage(VERSION_UP_SUCCESS);
                }
                return;
            }
        }
    }

    /**
     * Finds the toolbar children and routes their clicks to onClick. It must run before
     * updateThemeByCity and updateToolbarViewsState, which use these fields without null checks.
     */
    private void initToobarBar() {
        mToolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(mToolbar);
        mToolbarCityBtn = (ImageView) mToolbar.findViewById(R.id.city_choice_action);
        mToolbarMidLogo = (ImageView) mToolbar.findViewById(R.id.city_img_logo);
        mToolbarTitle = (TextView) mToolbar.findViewById(R.id.action_bar_title);
        mToolbarPostBtn = (ImageView) mToolbar.findViewById(R.id.post_action);
        midLogoLView = mToolbar.findViewById(R.id.city_img_logo_layout);
        midTitleLView = mToolbar.findViewById(R.id.life_yellow_title_layout);
        midLogoLView.setOnClickListener(this);
        midTitleLView.setOnClickListener(this);
        mToolbarCityBtn.setOnClickListener(this);
        mToolbarPostBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public static String CURRENT_CITY_STR;

    /**
     * Maps CityEnum.CURRENT_CITY_TID to a logo drawable, for example 2114 to melbourne_today_logo.
     * An id with no branch leaves the previous image in place. The theme for the same id is chosen
     * separately in updateThemeByCity.
     */
    public void changeToobarMidLogo() {
        if (mToolbarMidLogo != null) {
            if (CityEnum.CURRENT_CITY_TID == 2113) {
                mToolbarMidLogo.setImageResource(R.drawable.sydney_today_logo);
            } else if (CityEnum.CURRENT_CITY_TID == 2114) {
                mToolbarMidLogo.setImageResource(R.drawable.melbourne_today_logo);
            } else if (CityEnum.CURRENT_CITY_TID == 4833) {
                mToolbarMidLogo.setImageResource(R.drawable.queensland_today_logo_ql);
            } else if (CityEnum.CURRENT_CITY_TID == 5275) {
                mToolbarMidLogo.setImageResource(R.drawable.keyens_today_logo);
            } else if (CityEnum.CURRENT_CITY_TID == 5271) {
                mToolbarMidLogo.setImageResource(R.drawable.canberra_today_logo);
            } else if (CityEnum.CURRENT_CITY_TID == 5276) {
                mToolbarMidLogo.setImageResource(R.drawable.perth_today_logo);
            } else if (CityEnum.CURRENT_CITY_TID == 5274) {
                mToolbarMidLogo.setImageResource(R.drawable.newscalts_today_logo);
            } else if (CityEnum.CURRENT_CITY_TID == 5273) {
                mToolbarMidLogo.setImageResource(R.drawable.darwin_today_logo);
            } else if (CityEnum.CURRENT_CITY_TID == 5277) {
                mToolbarMidLogo.setImageResource(R.drawable.adelaide_today_logo);
            } else if (CityEnum.CURRENT_CITY_TID == 5272) {
                mToolbarMidLogo.setImageResource(R.drawable.hobart__today_logo);
            } else if (CityEnum.CURRENT_CITY_TID == 6419) {
                mToolbarMidLogo.setImageResource(R.drawable.gold_coast_today_logo);
            } else if (CityEnum.CURRENT_CITY_TID == 6421) {
                mToolbarMidLogo.setImageResource(R.drawable.wlg_today_logo_ql);
            } else if (CityEnum.CURRENT_CITY_TID == 6422) {
                mToolbarMidLogo.setImageResource(R.drawable.zyha_today_logo_ql);
            } else if (CityEnum.CURRENT_CITY_TID == 6423) {
                mToolbarMidLogo.setImageResource(R.drawable.jilong_today_logo_ql);
            } else if (CityEnum.CURRENT_CITY_TID == 6424) {
                mToolbarMidLogo.setImageResource(R.drawable.ygha_today_logo_ql);
            }
        }
    }

    /**
     * setIntent makes later getIntent calls return the new intent. The crashone check exists only
     * in onCreate, so it does not run again for this intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Recolors the tab bar in case the theme changed while the screen was away. If the go-home
     * flag was set by onKeyDown when back sent the app to the launcher, the return shows
     * SplashAdsActivity and requests a fresh startup ad. The flag is then cleared, so an ordinary
     * resume shows nothing extra.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateBottomTabBar(mViewPager.getCurrentItem());
        LogUtils.logi(TAG, "onResume isBackToHome", "" + BaseUtils.isBackToHome(this));
        if (BaseUtils.isBackToHome(MainActivity.this)) {
            LogUtils.logi(TAG, "onResume 从返回键退出进来");
            goAds();// 返回首页显示广告页
            // 请求最新广告图
            okHttpADSRequest("https://app.newsportal.example/config/startup/");
        }
        BaseUtils.saveGoHomeType(this, false, "onResume");

    }

    /**
     * Hides the toolbar in landscape and restores it in portrait, which goes together with the
     * landscape back handling in onBackPressed. Failures are only logged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            LogUtils.logi(TAG, "onConfigurationChanged 方向", newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? "竖屏" : "横屏");
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mToolbar.setVisibility(View.GONE);
            } else {
                mToolbar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "onConfigurationChanged e", e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Page order is news (only when the switch is "1"), video (only when playVideo is true), life,
     * yellow pages, then self. The tab buttons in initView, getBottomTabTitle and
     * updateBottomTabBar hard-code the same order, so they must change together. Example: switch
     * "1" with video off gives news 0, life 1, yellow pages 2, self 3.
     */
    private void initViewPager() {
        mTabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        // 加载 新闻tab
        if (mNewsSwitch.equals("1")) {
            mTabFragment = new TabFragment();
            mTabsPagerAdapter.getFragments().add(mTabFragment);
        }
        // 加载视频tab
        if (playVideo) {
            videoTabFragment = new VideoTabFragment();
            mTabsPagerAdapter.getFragments().add(videoTabFragment);
        }
        // 生活tab
        mTabsPagerAdapter.getFragments().add(new LifeTabFragment());
        mTabsPagerAdapter.getFragments().add(new YellowTabFragment());
        // selfTabFragment may already exist, created by the login receiver to call changePicText.
        // Reusing it keeps that same instance as the one shown in the pager.
        if (selfTabFragment == null) {
            selfTabFragment = new SelfTabFragment();//我的
        }
        mTabsPagerAdapter.getFragments().add(selfTabFragment);
        // An offscreen limit equal to the page count keeps every page alive, so switching tabs
        // does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(mTabsPagerAdapter.getFragments().size());
        mViewPager.setAdapter(mTabsPagerAdapter);
    }

    /**
     * 切换底部tab
     */
    public void setViewPager(int position) {
        // Jumps without animation. Callers pair it with updateToolbarViewsState for the same
        // index, because onPageSelected does not update the toolbar title.
        mViewPager.setCurrentItem(position, false);
    }

    /**
     * Opens the user center with the post_or_comm tag. CLEAR_TOP together with SINGLE_TOP reuses
     * an instance already in the task instead of stacking another one.
     */
    public void goUserCenter(String tag) {
        Intent intent = new Intent(MainActivity.this, UserCenterActivity.class);
        intent.putExtra("post_or_comm", tag);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivity(MainActivity.this, intent);
    }

    /**
     * Records an analytics event before opening the login screen; a failing record is only logged,
     * so the screen still opens. Request code 0x147 is matched in onActivityResult, where a
     * successful login fetches the unread reply counts again.
     */
    public void goLogin() {
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("位置", "我");
            UserUtils.recordEvent(this, "进入登录界面", eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }

        Intent intent = new Intent(MainActivity.this, UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 0x147);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Every result is forwarded to UMShareAPI first, whatever its request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 0x147 comes from goLogin and 100 from the CityActivity launches in onClick. The city id
        // in the current extra triggers switchTab only when it differs from the city being shown.
        if (requestCode == 0x147 && resultCode == RESULT_OK) {
            LogUtils.logi(TAG, "登录成功 0x147");
            okHttpCommentLookcount(LoginUser.LOGIN_USER_BEAN.getUid());
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            int cityId = bundle.getInt("current");
            // switchTab already sets mCurCityId through updateThemeByCity, so the log prints the
            // new id and the assignment after it stores the same value again.
            if (mCurCityId != cityId) {
                switchTab(cityId);
                Log.i("devlog", "MainActivity, onActivityResult 切换 后 mCurCityId = " + mCurCityId);
                mCurCityId = cityId;
            }
        }
    }

    /**
     * 城市切换
     *
     * @param cityId
     */
    public void changCity(int cityId) {
        // Public counterpart of the city picker result. An unchanged id is ignored; otherwise
        // switchTab re-themes the screen, reloads the news channels and sends the push tags again.
        if (mCurCityId != cityId) {
            switchTab(cityId);
            Log.i("devlog", "MainActivity, onActivityResult 切换 后 mCurCityId = " + mCurCityId);
            mCurCityId = cityId;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back is passed to onBackPressed to leave full screen, and false is
        // returned. In portrait, a back press either closes an open slide panel or sends the app
        // to the launcher instead of finishing, so the activity and its tabs stay alive. Both
        // portrait cases return true, which stops the default finish.
        if (BaseUtils.isLand(this) && keyCode == KeyEvent.KEYCODE_BACK) {//如果是横屏并且是返回键
            onBackPressed();//横屏返回交给fragment
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isOpened) {
                    m_rl_ads.setTranslationX(-mScreenWidth);
                    isOpened = false;
                    isNowOpen = false;//是否滑动手指准备滑动菜单
                    isNowClose = false;
                    isShowAds = false;
                } else {
                    // onResume reads this flag on the next return and then shows the startup ad
                    // page.
                    BaseUtils.saveGoHomeType(this, true, "onKeyDown");
                    Intent backHome = new Intent(Intent.ACTION_MAIN);
                    backHome.addCategory(Intent.CATEGORY_HOME);
                    LogUtils.logi(TAG, "onKeyDown 按返回键 回到桌面");
                    startActivity(backHome);
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // In landscape, the news tab's video fragment is asked to leave full screen. When the news
        // tab or its video fragment does not exist, the exception is caught and logged, and back
        // does nothing else.
        if (BaseUtils.isLand(MainActivity.this)) {//是横屏的话，退出全屏播放
            LogUtils.logi(TAG, "onBackPressed 横屏过滤返回");
            try {
                mTabFragment.getVideoFragment().onHideFullScreenView(null);//全屏横屏强制退出返回
            } catch (Exception e) {
                LogUtils.logi(TAG, "onBackPressed e", e.getMessage());
            }
        } else {
            super.onBackPressed();//竖屏退出逻辑
        }
    }

    /**
     * 切换城市
     *
     * @param tid
     */
    private void switchTab(int tid) {
        // Order: the theme first, so updateBottomTabBar and the toolbar use the new colors; then
        // the news channels are reloaded; last, the push tags are sent with the new city id.
        // Without an XG token the device is registered first and tagged in the success callback.
        // In both branches the tag request here carries an empty uid.
        updateCityTheme(tid);// 城市主题色
        if (mViewPager != null) {
            updateBottomTabBar(mViewPager.getCurrentItem());
        }
        // 新闻切换更新新闻频道
        if (mTabFragment != null) {
            mTabFragment.updateNewsTab(true, 0);
        }
        updateToolbarViewsState(mViewPager.getCurrentItem());
        // Refreshes the country tag from the stored IP JSON. A missing key empties it, while a
        // null JSON keeps the previous value.
        if (getIpJson != null) {
            try {
                countryTag = getIpJson.getString("country");
            } catch (Exception e) {
                countryTag = "";
            }
        }

        // 没有信鸽token 先注册再设置标签
        if (BaseUtils.isEmptyStr(LoginUser.XG_TOKEN)) {
            XGPushManager.registerPush(this, BaseUtils.getImei(this), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    LogUtils.logi(TAG, "注册设备token 成功" + data);
                    LoginUser.XG_TOKEN = data.toString();
                    String uid = "";
                    okHttpSetbatchsettag(uid, countryTag, "" + CityEnum.CURRENT_CITY_TID, "");

                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LogUtils.logi(TAG, "注册设备token 失败" + msg);
                }
            });
        } else {
            String uid = "";
            okHttpSetbatchsettag(uid, countryTag, "" + CityEnum.CURRENT_CITY_TID, "");
        }
    }

    /**
     * Groups city ids into five themes. For example 6423 falls in the melbourne group, and any id
     * not listed gets the sydney values. It also makes the first news channel the current
     * category; while the channel list is empty, the previous category stays.
     */
    private void updateThemeByCity(int tid) {
        mCurCityId = tid;
        CityEnum.CURRENT_CITY_TID = tid;
        if (naviBeanList.size() > 0) {
            CityEnum.CURRENT_CATEGORY_TID = naviBeanList.get(0).getTid();//新闻首个频道对应的
        }
        LogUtils.logi(TAG, "更新主题色");
        if (tid == 2113 || tid == 6421 || tid == 5274 || tid == 6422) {
            appThemeColorFlag = "sydney";
            APP_THEME_COLOR = R.color.sydney_color_new;
            APP_THEME_DARK_COLOR = R.color.sydney_color_dark_new;
            APP_THEME_SELECTOR_COLOR = R.color.tab_title_sydney_color;

            BUTTON_SOLID_BG = R.drawable.button_sydney_solid_bg;//button背景
            BUTTON_HALFR_SOLID_BG = R.drawable.half_round_sydney_solid_bg;//半圆角选择器背景
            BUTTON_NO_SOLID_BG = R.drawable.button_sydney_nosolid_bg;//空心按钮背景
        } else if (tid == 2114 || tid == 6423) {
            appThemeColorFlag = "melbourne";
            APP_THEME_COLOR = R.color.melbourne_color_new;
            APP_THEME_DARK_COLOR = R.color.melbourne_color_dark_new;
            APP_THEME_SELECTOR_COLOR = R.color.tab_title_melbourne_color;

            BUTTON_SOLID_BG = R.drawable.button_melbourne_solid_bg;//button背景
            BUTTON_HALFR_SOLID_BG = R.drawable.half_round_melbourne_solid_bg;//半圆角选择器背景
            BUTTON_NO_SOLID_BG = R.drawable.button_melbourne_nosolid_bg;//空心按钮背景
        } else if (tid == 4833 || tid == 6419 || tid == 5275 || tid == 6424) {
            appThemeColorFlag = "queensland";
            APP_THEME_COLOR = R.color.queensland_color_new;
            APP_THEME_DARK_COLOR = R.color.queensland_color_dark_new;
            APP_THEME_SELECTOR_COLOR = R.color.tab_title_queensland_color;

            BUTTON_SOLID_BG = R.drawable.button_queensland_solid_bg;//button背景
            BUTTON_HALFR_SOLID_BG = R.drawable.half_round_queensland_solid_bg;//半圆角选择器背景
            BUTTON_NO_SOLID_BG = R.drawable.button_queensland_nosolid_bg;//空心按钮背景
        } else if (tid == 5277) {
            appThemeColorFlag = "adelaide";
            APP_THEME_COLOR = R.color.adelaide_color_new;
            APP_THEME_DARK_COLOR = R.color.adelaide_color_dark_new;
            APP_THEME_SELECTOR_COLOR = R.color.tab_title_adelaide_color;

            BUTTON_SOLID_BG = R.drawable.button_adelaide_solid_bg;//button背景
            BUTTON_HALFR_SOLID_BG = R.drawable.half_round_adelaide_solid_bg;//半圆角选择器背景
            BUTTON_NO_SOLID_BG = R.drawable.button_adelaide_nosolid_bg;//空心按钮背景
        } else if (tid == 5276) {
            appThemeColorFlag = "perth";
            APP_THEME_COLOR = R.color.perth_color_new;
            APP_THEME_DARK_COLOR = R.color.perth_color_dark_new;
            APP_THEME_SELECTOR_COLOR = R.color.tab_title_perth_color;

            BUTTON_SOLID_BG = R.drawable.button_perth_solid_bg;//button背景
            BUTTON_HALFR_SOLID_BG = R.drawable.half_round_perth_solid_bg;//半圆角选择器背景
            BUTTON_NO_SOLID_BG = R.drawable.button_perth_nosolid_bg;//空心按钮背景
        } else {
            appThemeColorFlag = "sydney";
            APP_THEME_COLOR = R.color.sydney_color_new;
            APP_THEME_DARK_COLOR = R.color.sydney_color_dark_new;
            APP_THEME_SELECTOR_COLOR = R.color.tab_title_sydney_color;

            BUTTON_SOLID_BG = R.drawable.button_sydney_solid_bg;//button背景
            BUTTON_HALFR_SOLID_BG = R.drawable.half_round_sydney_solid_bg;//半圆角选择器背景
            BUTTON_NO_SOLID_BG = R.drawable.button_sydney_nosolid_bg;//空心按钮背景
        }
        // 修改任务栏颜色
        StatusBarUtils.setWindowStatusBarColor(this);
        // The toolbar background uses the APP_THEME_COLOR assigned above, so this line must stay
        // after the branches.
        mToolbar.setBackground(ContextCompat.getDrawable(this, APP_THEME_COLOR));// 修改Toolbar颜色
    }

    /**
     * 切换城市修改view显示
     *
     * @param tid
     */
    private void updateCityTheme(int tid) {
        // Theme fields first, then the logo, which reads the CityEnum.CURRENT_CITY_TID that
        // updateThemeByCity has just set.
        updateThemeByCity(tid);
        changeToobarMidLogo();
    }


    /**
     * tab 改为处理事件
     */
    private void initView() {
        // Binds the pager, the bottom bar and the back button. Each tab button works out its page
        // index from mNewsSwitch and playVideo at click time, following the page order of
        // initViewPager.
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewtabpager);
        // 页面的监听事件
        mViewPager.addOnPageChangeListener(this);
        homeBottomNav = findViewById(R.id.home_bottom);
        mTabNewsBtn = (LinearLayout) findViewById(R.id.ll_home);
        mTabVideoBtn = (LinearLayout) findViewById(R.id.ll_video);
        mTabLifeBtn = (LinearLayout) findViewById(R.id.ll_address);
        mTabYellowPageBtn = (LinearLayout) findViewById(R.id.ll_friend);
        // mTabYellowPageBtn is bound to ll_friend and mTabUserBtn to ll_yellowpages.
        mTabUserBtn = (LinearLayout) findViewById(R.id.ll_yellowpages);

        mNewsImage = (ImageView) findViewById(R.id.iv_home);
        mVideoImage = (ImageView) findViewById(R.id.iv_video);
        mLifeImage = (ImageView) findViewById(R.id.iv_life);
        mYellowImage = (ImageView) findViewById(R.id.iv_yellow);
        mUserImage = (ImageView) findViewById(R.id.iv_user);

        mNewsText = (TextView) findViewById(R.id.tv_news);
        mVideoText = (TextView) findViewById(R.id.tv_video);
        mLifeText = (TextView) findViewById(R.id.tv_life);
        mYellowText = (TextView) findViewById(R.id.tv_yellow);
        mUserText = (TextView) findViewById(R.id.tv_user);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        // The news button always targets page 0. It is visible only when the switch is "1", and
        // then page 0 is the news page.
        mTabNewsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateToolbarViewsState(0);
                setViewPager(0);
            }
        });
        // Video is page 0 with news off and page 1 with news on. The button is visible only when
        // playVideo is true.
        mTabVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsSwitch.equals("0")) {
                    updateToolbarViewsState(0);
                    setViewPager(0);
                } else {
                    updateToolbarViewsState(1);
                    setViewPager(1);
                }
            }
        });
        // Life comes after news and video: with news and video both on it is page 2, and with both
        // off it is page 0.
        mTabLifeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsSwitch.equals("0")) {
                    if (playVideo) {
                        updateToolbarViewsState(1);
                        setViewPager(1);
                    } else {
                        updateToolbarViewsState(0);
                        setViewPager(0);
                    }
                } else {
                    if (playVideo) {
                        updateToolbarViewsState(2);
                        setViewPager(2);
                    } else {
                        updateToolbarViewsState(1);
                        setViewPager(1);
                    }
                }
            }
        });
        // Yellow pages sit one place after life. Example: news on and video off give page 2.
        mTabYellowPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsSwitch.equals("0")) {
                    if (playVideo) {
                        updateToolbarViewsState(2);
                        setViewPager(2);
                    } else {
                        updateToolbarViewsState(1);
                        setViewPager(1);
                    }
                } else {
                    if (playVideo) {
                        updateToolbarViewsState(3);
                        setViewPager(3);
                    } else {
                        updateToolbarViewsState(2);
                        setViewPager(2);
                    }
                }
            }
        });
        // Self is always the last page, index maxTabNum - 1. Example: news off and video off give
        // maxTabNum 3, so page 2.
        mTabUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsSwitch.equals("0")) {
                    if (playVideo) {
                        updateToolbarViewsState(3);
                        setViewPager(3);
                    } else {
                        updateToolbarViewsState(2);
                        setViewPager(2);
                    }
                } else {
                    if (playVideo) {
                        updateToolbarViewsState(4);
                        setViewPager(4);
                    } else {
                        updateToolbarViewsState(3);
                        setViewPager(3);
                    }
                }
            }
        });
    }


    /**
     * 更新Toolbar 显示
     */
    private void updateToolbarViewsState(int position) {
        // Switches the toolbar between the logo layout (news tab) and the title layout (all other
        // tabs). The title is the city name plus the tab label. The video tab shows only the video
        // label, plus the back button while its web view can go back. The last tab shows the self
        // label without the drop-down arrow.
        mLastIndexOfTab = position;
        String bottomTabTitle = getBottomTabTitle(position);
        // The back button is hidden first and shown again only on the video tab when mVideoweb has
        // history, so leaving that tab always hides it.
        backBtn.setVisibility(View.GONE);
        LogUtils.log2i(TAG, "updateToolbarViewsState position", position + "", "bottomTabTitle", bottomTabTitle);
        // With news off, the city button, logo and post button are all hidden, and every tab,
        // including the first, uses the title layout.
        if (mNewsSwitch.equals("0")) {
            mToolbarCityBtn.setVisibility(View.GONE);
            mToolbarMidLogo.setVisibility(View.GONE);
            mToolbarPostBtn.setVisibility(View.GONE);
            midLogoLView.setVisibility(View.GONE);
            midTitleLView.setVisibility(View.VISIBLE);
            // maxTabNum - 1 is the self tab. For example, with news off and video on maxTabNum is
            // 4, so index 3 shows the self label.
            if (position != maxTabNum - 1) {
                findViewById(R.id.title_down_img).setVisibility(View.VISIBLE);
                mToolbarTitle.setText(TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID) + getBottomTabTitle(mLastIndexOfTab));
                if (!playVideo || !bottomTabTitle.contains("视频")) {
                } else {
                    mToolbarTitle.setText("视频");
                    findViewById(R.id.title_down_img).setVisibility(View.VISIBLE);
                    // 视频网页
                    if (videoTabFragment != null && videoTabFragment.mVideoweb != null && videoTabFragment.mVideoweb.canGoBack()) {
                        backBtn.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                findViewById(R.id.title_down_img).setVisibility(View.GONE);
                mToolbarTitle.setText("我");
            }
        } else {
            // With news on, only index 0 shows the city button, logo and post button; every other
            // tab shows the title layout in their place.
            mToolbarCityBtn.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            mToolbarMidLogo.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            mToolbarPostBtn.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            midLogoLView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            midTitleLView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            if (position == 0) {
                // 新闻tab只显示logo，不设置标题
            } else if (position != maxTabNum - 1) {
                findViewById(R.id.title_down_img).setVisibility(View.VISIBLE);
                mToolbarTitle.setText(TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID) + bottomTabTitle);
                if (!playVideo || !bottomTabTitle.contains("视频")) {
                } else {
                    mToolbarTitle.setText("视频");
                    findViewById(R.id.title_down_img).setVisibility(View.GONE);
                    // 视频网页
                    if (videoTabFragment != null && videoTabFragment.mVideoweb != null && videoTabFragment.mVideoweb.canGoBack()) {
                        backBtn.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                findViewById(R.id.title_down_img).setVisibility(View.GONE);
                mToolbarTitle.setText("我");
            }
        }
    }

    /**
     * 底部tab切换Toolbar 显示
     *
     * @param position
     * @return
     */
    private String getBottomTabTitle(int position) {
        // Maps a page index to its tab label under the same four layouts as initViewPager. An
        // index outside the layout's range keeps the default news label; for example, with news
        // off and video off, index 3 returns the news label.
        String title = "新闻";
        if (mNewsSwitch.equals("0")) {
            if (playVideo) {
                switch (position) {
                    case 0:
                        title = "视频";
                        break;
                    case 1:
                        title = "生活";
                        break;
                    case 2:
                        title = "黄页";
                        break;
                    case 3:
                        title = "我";
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        title = "生活";
                        break;
                    case 1:
                        title = "黄页";
                        break;
                    case 2:
                        title = "我";
                        break;
                }
            }
        } else {
            if (playVideo) {
                switch (position) {
                    case 0:
                        title = "新闻";
                        break;
                    case 1:
                        title = "视频";
                        break;
                    case 2:
                        title = "生活";
                        break;
                    case 3:
                        title = "黄页";
                        break;
                    case 4:
                        title = "我";
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        title = "新闻";
                        break;
                    case 1:
                        title = "生活";
                        break;
                    case 2:
                        title = "黄页";
                        break;
                    case 3:
                        title = "我";
                        break;
                }
            }
        }
        return title;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }


    /**
     * Runs on every page change, from swipes or from setViewPager. It hides the toolbar on the
     * page whose index equals the child count minus one and recolors the tab bar. It saves the
     * news tab's video player state when the new page is not 0, and fetches the IP, tid and vid
     * data again when needed.
     */
    @Override
    public void onPageSelected(int arg0) {
        // With 4 child views attached, selecting index 3 hides the toolbar and any lower index
        // shows it.
        if (arg0 != mViewPager.getChildCount() - 1) {
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
        }
        updateBottomTabBar(arg0);
        mLastIndexOfTab = arg0;
        // 不是首个tab 保存视频播放器状态
        if (arg0 != 0) {
            // A missing link anywhere in this chain, such as no news tab, no video fragment or no
            // playing position, throws and is only logged; the page change carries on.
            try {
                ShortVideoAdapter videoAdapter = mTabFragment.getVideoFragment().getVideoAdapter();
                PlayerInterface player = videoAdapter.getPlayerList().get(videoAdapter.getCurPlayingPositon());
                player.savePlayerState();//保存播放器
            } catch (Exception e) {
                LogUtils.logi(TAG, "onPageSelected savePlayerState e", e.getMessage());
            }
        }
        // 超过30秒重新请求ip
        if (System.currentTimeMillis() - currentTime > 30000) {
            // The timestamp is reset before the request, so a burst of page changes makes at most
            // one lookup per 30 seconds.
            currentTime = System.currentTimeMillis();
            setIPAddress();
        }
        // The tables are requested again if an earlier request failed or returned nothing.
        if (lifeTidList.size() <= 0) {
            okHttpGetRequest(mHandler, "http://cdn.newsportal.example/config/appInfo/tidVsName.json");//生活tid对应名字json
        }
        if (lifeVidJson.length() <= 0) {
            okHttpGetRequest(mHandler, "http://cdn.newsportal.example/config/appInfo/vidVsTid.json");//生活vid对应到的tid json
        }
        // The self tab refreshes its images on every page change, whether or not it is the
        // selected page.
        if (selfTabFragment != null) {
            selfTabFragment.updateImageResource();
        }
        // 判断切换tab，更新loading图
        // 当前新闻
        if (isInitLoadingNews) {
            // While the first news load is pending, leaving page 0 hides the loading logo, and
            // returning to it shows the logo again if news is still loading. initMainOkhttpData
            // ends this phase by clearing isInitLoadingNews.
            if (arg0 != 0) {// 非首页 取消loading
                if (LoadingLogoManager.getInstance().isLoadingVisable()) {
                    LoadingLogoManager.getInstance().deactivate();
                }
            } else {
                if (LoadingLogoManager.getInstance().isLoadingNews()) {
                    LoadingLogoManager.getInstance().activate(this);
                }
            }
        }
    }


    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Handles the toolbar clicks registered in initToobarBar and the back button registered in
        // initView. All branches share the blank intent created here.
        Intent intent = new Intent();
        switch (view.getId()) {
            // The city button opens SearchActivity with the news search type, after recording an
            // analytics event with the current city name.
            case R.id.city_choice_action:// 搜索
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    UserUtils.recordEvent(this, "首页搜索", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                intent.putExtra("lifeType", SearchUtils.SEARCH_TYPE_NEWS);
                intent.putExtra("from_tag", "MainActivity");
                intent.setClass(this, SearchActivity.class);
                BaseUtils.startActivity(this, intent);

                break;
            // Tapping the logo opens CityActivity for a result. Request code 100 is matched in
            // onActivityResult, which applies the picked city.
            case R.id.city_img_logo_layout:// 点击标题logo
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("板块", getBottomTabTitle(mViewPager.getCurrentItem()));
                    UserUtils.recordEvent(this, "切换城市", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                intent.setClass(this, CityActivity.class);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.life_yellow_title_layout:// 点击标题tab
                // Taps on the title are ignored on page 3. For example, with news on and video
                // off, page 3 is the self tab, whose title has no drop-down.
                if (mViewPager.getCurrentItem() != 3) {
                    try {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("板块", getBottomTabTitle(mViewPager.getCurrentItem()));
                        UserUtils.recordEvent(this, "切换城市", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                    intent.setClass(this, CityActivity.class);
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }
                break;
            // Steps the video tab's web view back one page when it has history.
            // updateToolbarViewsState shows this button only in that state.
            case R.id.backBtn:// 视频网页版才有的视图
                if (videoTabFragment != null && videoTabFragment.mVideoweb != null && videoTabFragment.mVideoweb.canGoBack()) {
                    videoTabFragment.mVideoweb.goBack();
                }
                break;
            // The post button opens the publish screen through openBaoliaoDialog.
            case R.id.post_action:
                openBaoliaoDialog();
                break;
            case R.id.add_channel_layout:// 新增栏目
                Toast.makeText(this, "选择个人频道", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /***
     * 更新底部tab字体颜色和底部图片
     *
     * @param position
     */
    private void updateBottomTabBar(int position) {
        // Icons are first reset to the current theme's selectors. Then, for the given index under
        // the active news/video layout, one tab is marked selected and the others unselected. An
        // index with no case leaves the selection and text colors as they were.
        updateImageResource();
        if (mNewsSwitch.equals("0")) {
            if (playVideo) {
                switch (position) {
                    case 0:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mVideoImage, mVideoText, true);
                        updateViewState(mLifeImage, mLifeText, false);
                        updateViewState(mYellowImage, mYellowText, false);
                        updateViewState(mUserImage, mUserText, false);
                        break;
                    case 1:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mVideoImage, mVideoText, false);
                        updateViewState(mLifeImage, mLifeText, true);
                        updateViewState(mYellowImage, mYellowText, false);
                        updateViewState(mUserImage, mUserText, false);
                        break;
                    case 2:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mVideoImage, mVideoText, false);
                        updateViewState(mLifeImage, mLifeText, false);
                        updateViewState(mYellowImage, mYellowText, true);
                        updateViewState(mUserImage, mUserText, false);
                        break;
                    case 3:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mVideoImage, mVideoText, false);
                        updateViewState(mLifeImage, mLifeText, false);
                        updateViewState(mYellowImage, mYellowText, false);
                        updateViewState(mUserImage, mUserText, true);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mLifeImage, mLifeText, true);
                        updateViewState(mYellowImage, mYellowText, false);
                        updateViewState(mUserImage, mUserText, false);
                        break;
                    case 1:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mLifeImage, mLifeText, false);
                        updateViewState(mYellowImage, mYellowText, true);
                        updateViewState(mUserImage, mUserText, false);
                        break;
                    case 2:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mLifeImage, mLifeText, false);
                        updateViewState(mYellowImage, mYellowText, false);
                        updateViewState(mUserImage, mUserText, true);
                        break;
                }
            }
        } else {
            if (playVideo) {
                switch (position) {
                    case 0:
                        updateViewState(mNewsImage, mNewsText, true);
                        updateViewState(mVideoImage, mVideoText, false);
                        updateViewState(mLifeImage, mLifeText, false);
                        updateViewState(mYellowImage, mYellowText, false);
                        updateViewState(mUserImage, mUserText, false);
                        break;
                    case 1:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mVideoImage, mVideoText, true);
                        updateViewState(mLifeImage, mLifeText, false);
                        updateViewState(mYellowImage, mYellowText, false);
                        updateViewState(mUserImage, mUserText, false);
                        break;
                    case 2:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mVideoImage, mVideoText, false);
                        updateViewState(mLifeImage, mLifeText, true);
                        updateViewState(mYellowImage, mYellowText, false);
                        updateViewState(mUserImage, mUserText, false);
                        break;
                    case 3:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mVideoImage, mVideoText, false);
                        updateViewState(mLifeImage, mLifeText, false);
                        updateViewState(mYellowImage, mYellowText, true);
                        updateViewState(mUserImage, mUserText, false);
                        break;
                    case 4:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mVideoImage, mVideoText, false);
                        updateViewState(mLifeImage, mLifeText, false);
                        updateViewState(mYellowImage, mYellowText, false);
                        updateViewState(mUserImage, mUserText, true);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        updateViewState(mNewsImage, mNewsText, true);
                        updateViewState(mLifeImage, mLifeText, false);
                        updateViewState(mYellowImage, mYellowText, false);
                        updateViewState(mUserImage, mUserText, false);
                        break;
                    case 1:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mLifeImage, mLifeText, true);
                        updateViewState(mYellowImage, mYellowText, false);
                        updateViewState(mUserImage, mUserText, false);
                        break;
                    case 2:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mLifeImage, mLifeText, false);
                        updateViewState(mYellowImage, mYellowText, true);
                        updateViewState(mUserImage, mUserText, false);
                        break;
                    case 3:
                        updateViewState(mNewsImage, mNewsText, false);
                        updateViewState(mLifeImage, mLifeText, false);
                        updateViewState(mYellowImage, mYellowText, false);
                        updateViewState(mUserImage, mUserText, true);
                        break;
                }
            }
        }
    }

    /***
     * 更底部tab字体颜色
     * @param imageView
     * @param textView
     * @param state
     */

    private void updateViewState(ImageView imageView, TextView textView, boolean state) {
        // Selected and pressed drive the icon's selector drawable. The text uses the theme color
        // when the tab is active and bottom_tab_text otherwise, so a theme change needs this
        // method to run again.
        imageView.setSelected(state);
        imageView.setPressed(state);
        // getColor is resolved on each call, so the current value of APP_THEME_COLOR is used.
        textView.setTextColor(state ? getResources().getColor(APP_THEME_COLOR) : getResources().getColor(R.color.bottom_tab_text));
    }


    /**
     * 更新底部tab图片
     */
    private void updateImageResource() {
        // Selects the icon selectors matching appThemeColorFlag. A flag outside the five known
        // values leaves the current icons.
        if (appThemeColorFlag.equals("sydney")) {
            mNewsImage.setImageResource(R.drawable.news_image_sydney_selector);
            mVideoImage.setImageResource(R.drawable.video_image_sydney_selector);
            mLifeImage.setImageResource(R.drawable.life_image_sydney_selector);
            mYellowImage.setImageResource(R.drawable.yellow_image_sydney_selector);
            mUserImage.setImageResource(R.drawable.user_image_sydney_selector);
        } else if (appThemeColorFlag.equals("melbourne")) {
            mNewsImage.setImageResource(R.drawable.news_image_melbourne_selector);
            mVideoImage.setImageResource(R.drawable.video_image_melbourne_selector);
            mLifeImage.setImageResource(R.drawable.life_image_melbourne_selector);
            mYellowImage.setImageResource(R.drawable.yellow_image_melbourne_selector);
            mUserImage.setImageResource(R.drawable.user_image_melbourne_selector);
        } else if (appThemeColorFlag.equals("queensland")) {
            mNewsImage.setImageResource(R.drawable.news_image_queensland_selector);
            mVideoImage.setImageResource(R.drawable.video_image_queensland_selector);
            mLifeImage.setImageResource(R.drawable.life_image_queensland_selector);
            mYellowImage.setImageResource(R.drawable.yellow_image_queensland_selector);
            mUserImage.setImageResource(R.drawable.user_image_queensland_selector);
        } else if (appThemeColorFlag.equals("adelaide")) {
            mNewsImage.setImageResource(R.drawable.news_image_adelaide_selector);
            mVideoImage.setImageResource(R.drawable.video_image_adelaide_selector);
            mLifeImage.setImageResource(R.drawable.life_image_adelaide_selector);
            mYellowImage.setImageResource(R.drawable.yellow_image_adelaide_selector);
            mUserImage.setImageResource(R.drawable.user_image_adelaide_selector);
        } else if (appThemeColorFlag.equals("perth")) {
            mNewsImage.setImageResource(R.drawable.news_image_perth_selector);
            mVideoImage.setImageResource(R.drawable.video_image_perth_selector);
            mLifeImage.setImageResource(R.drawable.life_image_perth_selector);
            mYellowImage.setImageResource(R.drawable.yellow_image_perth_selector);
            mUserImage.setImageResource(R.drawable.user_image_perth_selector);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        //保存当前的城市
        BaseUtils.saveCurrentCityId(this, CityEnum.CURRENT_CITY_TID);
        // The city id is saved on stop, and onCreate later reads it back through
        // BaseUtils.getCurrentCityId.
        Log.i("devlog", "MainActivity, onStop 保存当前城市 id = " + CityEnum.CURRENT_CITY_TID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Flushes pending analytics data before the activity goes away.
        ZhugeSDK.getInstance().flush(getApplicationContext());
        // Clears the go-home flag, so the next fresh start is not handled by onResume like a
        // return from the launcher.
        BaseUtils.saveGoHomeType(this, false, "onDestroy");
        // Closes the history store opened in onCreate.
        HistoryDataSource.getInstance(this).close();
        if (saveAvatarReceiver != null) {
            unregisterReceiver(saveAvatarReceiver);
            unregisterReceiver(ScreenReceiver.getInstance());
        }
        // 清除取消消息
        if (mHandler != null) {
            // Drops queued messages and runnables, so results already posted by network callbacks
            // are not handled after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 第一次使用引导
     */
    private void openGuideDialog() {
        // One-time full-screen guide. It appears until the user taps the image, which stores
        // "true" under guide_switch_city. The dialog cannot be cancelled with back, so that tap is
        // the only way to close it.
        final SharedPreferences guide_name = getSharedPreferences("novice_guide_name", MODE_PRIVATE);
        String bFirstStart = guide_name.getString("guide_switch_city", "false");
        if (!bFirstStart.equals("true")) {//第一次打开
            final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.switch_city_guide_dialog, null);
            dialog.setContentView(view);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            LogUtils.log2i(TAG, "切换城市引导 screenWidth", getResources().getDisplayMetrics().widthPixels + "", "screenheight", getResources().getDisplayMetrics().heightPixels + "");
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            StatusBarUtils.setDialogWindowStatusBarColor(this, dialog, APP_THEME_DARK_COLOR);
            dialog.setCancelable(false);
            view.findViewById(R.id.switch_city_imgge).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    guide_name.edit().putString("guide_switch_city", "true").apply();
                }
            });
            dialog.show();
        }
    }

    /**
     * 打开活动引导广告
     */
    private void openLotteryDialog() {
        // Builds the guide-ad dialog from mGuideAdBean but shows it only after its picture has
        // loaded (through loadGifAd or the Glide bitmap target), and only while the activity is
        // not finishing. With an empty photo URL the dialog is never shown.
        if (mGuideAdBean != null) {
            final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.home_guide_dialog, null);
            dialog.setContentView(view);
            final ImageView iv_content = (ImageView) view.findViewById(R.id.iv_content);
            final TextView tv_invite = (TextView) view.findViewById(R.id.tv_invite);
            RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);
            if (!BaseUtils.isEmptyStr(mGuideAdBean.getPhoto())) {
                // GIFs go through loadGifAd, which downloads the file and then loads it with Glide
                // without asBitmap. Other formats are decoded here as a single bitmap.
                if (mGuideAdBean.getPhoto().endsWith(".gif")) {
                    // 保存gif内容到本地 然后load
                    loadGifAd(mGuideAdBean.getPhoto(), iv_content, dialog);
                } else {
                    Glide.with(this).load(mGuideAdBean.getPhoto()).asBitmap()
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    iv_content.setImageBitmap(bitmap);
                                    // The image may arrive after the activity has started
                                    // finishing; showing a dialog then is skipped.
                                    if (!isFinishing()) {
                                        dialog.show();
                                    }
                                }
                            });
                }
            }
            // 跳转键 默认
            if (!BaseUtils.isEmptyStr(mGuideAdBean.getButn())) {
                // An empty button label from the server is replaced by the default label.
                tv_invite.setText(mGuideAdBean.getButn());
            } else {
                tv_invite.setText("去看看");
            }
            // 解析颜色
            try {
                if (!BaseUtils.isEmptyStr(mGuideAdBean.getBgcolor())) {
                    // 0x替换成#号
                    String bg_color = mGuideAdBean.getBgcolor().replace("0x", "#");
                    // Colors arrive as 0x-prefixed hex, and replacing the prefix gives a string
                    // that Color.parseColor accepts, so 0xFF6600 becomes #FF6600. A malformed
                    // value throws, which skips the remaining color steps but keeps the dialog.
                    int radius = BaseUtils.dip2px(this, 4);// 控件圆角度数
                    int fillColor = Color.parseColor(bg_color);
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(fillColor);
                    gd.setCornerRadius(radius);
                    tv_invite.setBackground(gd);
                }

                if (!BaseUtils.isEmptyStr(mGuideAdBean.getBtcolor())) {
                    String bg_color = mGuideAdBean.getBtcolor().replace("0x", "#");// 替换成#号
                    tv_invite.setTextColor(Color.parseColor(bg_color));
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "颜色转换异常");
            }
            // Routes the target URL. Hosts containing either guide-news host open through
            // NewsUtils.openGuideNews, URLs routed to NewsUtils.openKanTV go there, and anything
            // else opens in WebActivity. An empty URL just closes the dialog.
            tv_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!BaseUtils.isEmptyStr(mGuideAdBean.getUrl())) {
                        Uri url = Uri.parse(mGuideAdBean.getUrl());
                        if (url.getHost() != null && (url.getHost().contains("guide-news.example") || url.getHost().contains("guide-news-au.example"))) {
                            NewsUtils.openGuideNews(MainActivity.this, mGuideAdBean.getUrl());
                        } else {
                            if (mGuideAdBean.getUrl().contains("kantv.im")) {
                                NewsUtils.openKanTV(MainActivity.this, mGuideAdBean.getUrl());
                            } else {
                                Intent intent = new Intent(MainActivity.this, WebActivity.class);
                                intent.putExtra("_id", "");
                                intent.putExtra("url", mGuideAdBean.getUrl());
                                intent.putExtra("title", mGuideAdBean.getTitle());
                                intent.putExtra("ads_photo", mGuideAdBean.getPhoto());
                                intent.putExtra("ads_weights", "15");
                                BaseUtils.startActivity(MainActivity.this, intent);
                            }
                        }
                    }
                    dialog.dismiss();
                }
            });

            rl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);

            StatusBarUtils.setDialogWindowStatusBarColor(this, dialog, APP_THEME_DARK_COLOR);
            // Not cancellable, so only the action button or rl_close can dismiss it.
            dialog.setCancelable(false);
        }
    }

    /***
     * 加载GIF 内容广告
     * @param photo
     * @param iv_content
     * @param dialog
     */

    private void loadGifAd(String photo, final ImageView iv_content, final Dialog dialog) {
        // Deletes the previously cached ads.gif and downloads the new file on an OkHttp thread in
        // 2 KB chunks. It then posts to the main thread to load the file into the dialog image and
        // show the dialog. A failed or unsuccessful download leaves the dialog unshown.
        try {
            // A fixed file name in the cache directory, so each guide GIF replaces the previous
            // one.
            final String ccplace = getCacheDir().getAbsolutePath() + "/" + "ads" + ".gif";
            final File gifFile = new File(ccplace);
            if (gifFile.exists()) {
                gifFile.delete();
            }
            Request request = new Request.Builder().url(photo).build();
            LogUtils.logi(TAG, "开屏广告 photo", photo);
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    // Only a successful response is written to disk; anything else closes the
                    // response and logs.
                    if (response.isSuccessful()) {
                        try {
                            is = response.body().byteStream();
                            fos = new FileOutputStream(gifFile);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            // 下载完成
                            mHandler.post(new Runnable() {
                                // Glide and the dialog must be used on the main thread, so the
                                // load and show are posted to mHandler after the file has been
                                // flushed.
                                @Override
                                public void run() {
                                    Glide.with(MainActivity.this).load(ccplace).into(iv_content);
                                    if (!isFinishing()) {
                                        dialog.show();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "开屏gif失败 e", e.getMessage());
                        } finally {
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                            }
                        }
                    } else {
                        response.close();
                        LogUtils.logi(TAG, "开屏gif失败");
                    }

                }
            });
        } catch (Exception e) {
            LogUtils.logi(TAG, e.getMessage());

        }

    }


    /**
     * 打开发布页
     */
    private void openBaoliaoDialog() {
        // Opens LifePublishIndexActivity directly, with no dialog, after recording an analytics
        // event with the city name.
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            UserUtils.recordEvent(this, "首页发布", eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(this, LifePublishIndexActivity.class);
        BaseUtils.startActivity(this, intent);

        Log.i("devlog", "MainActivity, publish 发布或爆料");
    }

    /*****
     * Okhttp 网络请求
     *
     * @param handler
     * @param url
     */
    private void okHttpGetRequest(final Handler handler, final String url) {
        // Shared GET loader for three JSON tables. The response is routed by exact URL equality,
        // so a URL that matches no branch is parsed and then dropped. Parsing happens on the
        // OkHttp thread, and mHandler is only notified afterwards.
        LogUtils.logi(TAG, "okHttpGetRequest url", url);
        Request request = new Request.Builder().url(url).build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.log2i(TAG, "okHttpGetRequest url", url, "请求成功 response", resultjson.toString());
                        if (url.equals("http://cdn.newsportal.example/config/appInfo/tidVsName.json")) {
                            // Each key/value pair becomes a LifeTidBean. The JSON must be a flat
                            // object of strings; otherwise getString throws, the remaining keys
                            // are skipped and no message is sent.
                            Iterator<String> iterator = resultjson.keys();
                            while (iterator.hasNext()) {
                                String tidkey = iterator.next();
                                String lablevalue = resultjson.getString(tidkey);
                                LifeTidBean tidBean = new LifeTidBean(tidkey, lablevalue);
                                lifeTidList.add(tidBean);
                            }
                            handler.sendEmptyMessage(TID_VS_NAME_MSG);
                        } else if (url.equals("http://cdn.newsportal.example/config/appInfo/domainVsCity.json")) {
                            // The table is kept both as JSON and as the raw string in
                            // APIUtils.addressStr. The city lookup message is delayed by 1000 ms
                            // before BaseUtils.getCity runs.
                            lifeCityJson = resultjson;
                            APIUtils.addressStr = resultStr;
                            handler.sendEmptyMessageDelayed(DOMAIN_VS_CITY_MSG, 1000);// 获取地区城市
                        } else if (url.equals("http://cdn.newsportal.example/config/appInfo/vidVsTid.json")) {
                            // The vid table is kept for other screens; an empty object here is
                            // what lets onPageSelected and initMainOkhttpData request it again.
                            lifeVidJson = resultjson;
                            handler.sendEmptyMessage(VID_VS_TID_MSG);
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "okHttp GetRequest 请求失败 e", e.getMessage());
                    }
                } else {
                    response.body().close();
                    LogUtils.logi(TAG, "okHttp 请求失败");
                }
            }
        });
    }

    /*****
     * Okhttp 网络请求开屏广告图
     *
     * @param url
     */
    private void okHttpADSRequest(String url) {
        // Requests the startup ad for the current city, device and app version, and stores the
        // first entry through BaseUtils.saveAdsImage. An empty data array stores "[]" under
        // splash_ads, which is one of the values that makes the NAVI_SUCCESS_MSG handler request
        // ads again.
        RequestBody requestBody = new FormBody.Builder().add("domain_id", CityEnum.CURRENT_CITY_TID + "").add("sbID", BaseUtils.getImei(this))
                .add("version", APIUtils.APP_VERSION)
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.logi(TAG, "okHttp ADSRequest url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "请求成功 开屏广告", resultjson.toString());
                        SharedPreferences.Editor editor = getSharedPreferences("splash_ads_json", MODE_PRIVATE).edit();
                        JSONArray jsonArray = resultjson.getJSONArray("data");
                        // 保存 开屏图片路径 保存 开屏广告图json
                        if (jsonArray.length() > 0) {
                            // The file type comes from the URL ending, with .jpg as the default.
                            // The check uses the lowercased URL, so a photo ending in .PNG gets
                            // .png.
                            String adsPhoto = jsonArray.getJSONObject(0).getString("photo");
                            String filetype = ".jpg";//图片类型
                            if (adsPhoto.toLowerCase().endsWith(".png")) {
                                filetype = ".png";
                            } else if (adsPhoto.toLowerCase().endsWith(".jpg")) {
                                filetype = ".jpg";
                            } else if (adsPhoto.toLowerCase().endsWith(".jpeg")) {
                                filetype = ".jpeg";
                            } else if (adsPhoto.toLowerCase().endsWith(".gif")) {
                                filetype = ".gif";
                            } else if (adsPhoto.toLowerCase().endsWith(".mp4")) {
                                filetype = ".mp4";
                            }
                            if (!filetype.equals(".mp4")) {
                                // Picture URLs get a size suffix plus their type again, so a.jpg
                                // becomes a.jpg_1080x1536.jpg. Video URLs are saved unchanged.
                                adsPhoto += "_1080x1536" + filetype;
                                BaseUtils.saveAdsImage(MainActivity.this, adsPhoto, resultjson);
                            } else {
                                BaseUtils.saveAdsImage(MainActivity.this, adsPhoto, resultjson);
                            }
                        } else {
                            editor.putString("splash_ads", "[]").apply();
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "开屏广告 请求失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "开屏广告 请求失败");
                }
            }
        });
    }

    /*****
     * Okhttp 网络请求侧滑广告
     *
     * @param url
     */
    private void okHttpSlideAdsRequest(String url) {
        if (!isLoadingSlideAds && isLoadingSlideAds) {
            isLoadingSlideAds = false;
            String birth = "";
            if (BaseUtils.isUserLogin(this)) {
                birth = "";
            } else {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = sdf.parse(LoginUser.LOGIN_USER_BEAN.getBirthday());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    long time = System.currentTimeMillis();
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTimeInMillis(time);
                    if (calendar.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == calendar1.get(Calendar.DAY_OF_MONTH)) {
                        birth = sdf.format(date);
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "date is error");
                    birth = "";
                    isLoadingSlideAds = true;
                }
            }
            RequestBody requestBody = new FormBody.Builder()
                    .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                    .add("sbID", BaseUtils.getImei(this))
                    .add("birth", birth)
                    .build();
            Request request = new Request.Builder().url(url).post(requestBody).build();
            LogUtils.logi(TAG, "okHttp okHttpSlideAdsRequest url", url);
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isLoadingSlideAds = true;
                    LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            JSONObject resultjson = new JSONObject(resultStr);
                            LogUtils.logi(TAG, "请求成功 侧滑广告", resultjson.toString());
                            JSONArray jsonArray = resultjson.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                Message message = mHandler.obtainMessage(SLIDE_ADS_REQUEST);
                                message.obj = jsonObject;
                                mHandler.sendMessage(message);
                            } else {
                                isLoadingSlideAds = true;
                            }
                        } catch (Exception e) {
                            isLoadingSlideAds = true;
                            LogUtils.logi(TAG, "侧滑广告 请求失败 e", e.getMessage());
                        }
                    } else {
                        response.close();
                        isLoadingSlideAds = true;
                        LogUtils.logi(TAG, "侧滑广告 请求失败");
                    }
                }
            });
        }
    }

    /**
     * Posts the uid to the lookcount endpoint and passes the whole parsed response as
     * GET_REPLY_COUNT, where the two unread counters are stored.
     */
    private void okHttpCommentLookcount(String uid) {
        String url = "http://app.newsportal.example/comment/lookcount";
        RequestBody requestBody = new FormBody.Builder()
                .add("uid", uid)
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.logi(TAG, "okHttpCommentLookcount url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 根据uid获取生活回复 未读数量失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        Message message = new Message();
                        message.what = GET_REPLY_COUNT;
                        message.obj = resultjson;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "根据uid获取用户生活回复 未读数量失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "根据uid获取用户生活回复 未读数量失败");
                }
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and every branch below runs on the UI thread. OkHttp callbacks use it to get back
     * there, and onDestroy clears its queue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NAVI_SUCCESS_MSG) {
                try {
                    // Once the is_first_320 preference is false, a missing or empty cached startup
                    // ad ("false" or "[]") triggers a fresh ad request.
                    boolean isFist = getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("is_first_320", true);
                    if (!isFist) {
                        String photo = BaseUtils.getSplashAds(MainActivity.this);
                        if (BaseUtils.isEmptyStr(photo)) {
                            okHttpADSRequest("https://app.newsportal.example/config/startup/");
                        } else if (photo.equals("false") || photo.equals("[]")) {
                            okHttpADSRequest("https://app.newsportal.example/config/startup/");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "okHttpADSRequest " + e.getMessage());
                }
                // Posting twice defers the pager build until the decor view can run posted work
                // and the handler queue reaches it again. By then, any list rebuild posted earlier
                // by the navigation callback has already run.
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Duplicates are removed from both channel lists before the pager
                                // and the news fragments use them.
                                naviBeanList = NewsNaviBean.removeRepeatNavi(naviBeanList);
                                naviRecomBeanList = NewsNaviBean.removeRepeatNavi(naviRecomBeanList);
                                LogUtils.logi(TAG, "新闻频道获取成功 naviBeanList size = " + naviBeanList.size());
                                // Each success message builds a new adapter, so the pager reflects
                                // the current news and video switches.
                                initViewPager();// 数据加载完成再加载界面
                                openGuideDialog();

                                if (selfTabFragment == null) {
                                    selfTabFragment = new SelfTabFragment();
                                }
                                selfTabFragment.changePicText();
                            }
                        });
                    }
                });
            } else if (msg.what == LOGIN_CHANGED) {// 登录或退出更新新闻tab
                // Sent by okHttpGetNavi after a login change, so the news tab reloads its channels
                // for the new user.
                LogUtils.logi(TAG, "用户登录状态改变");
                if (mTabFragment != null) {
                    mTabFragment.updateNewsTab(false, 0);
                }
            } else if (msg.what == NAVI_FAIL_MSG) {
                // Fallback path. The lists are rebuilt from the cached preference JSON, or from
                // the built-in default JSON when nothing is cached, and NAVI_SUCCESS_MSG is sent
                // so the pager is still built. A malformed cached string throws before that
                // message is sent.
                try {
                    // 从本地获取新闻频道
                    naviBeanList = NewsNaviBean.removeRepeatNavi(naviBeanList);
                    naviRecomBeanList = NewsNaviBean.removeRepeatNavi(naviRecomBeanList);
                    LogUtils.logi(TAG, "新闻频道获取失败 从本地获取新闻导航栏");
                    SharedPreferences locatioin = getSharedPreferences("home_news_navigation_bar", MODE_PRIVATE);
                    // 新闻频道
                    String naviJson = locatioin.getString("news_navigation_channel", "[{\"is_fixed\":\"2\",\"name\":\"头条\",\"seo\":\"headline\",\"tid\":\"1491534322\"},{\"is_fixed\":\"2\",\"name\":\"澳洲\",\"seo\":\"au-news\",\"tid\":\"2008\"},{\"is_fixed\":\"2\",\"name\":\"视频\",\"seo\":\"video\",\"tid\":\"1498208210\"},{\"is_fixed\":\"1\",\"name\":\"中国\",\"seo\":\"society-news\",\"tid\":\"2095\"},{\"is_fixed\":\"1\",\"name\":\"国际\",\"seo\":\"international-news\",\"tid\":\"2011\"},{\"is_fixed\":\"1\",\"name\":\"娱乐\",\"seo\":\"entertainment\",\"tid\":\"2093\"},{\"children\":[{\"name\":\"地产观点\",\"seo\":\"experts-opinions\",\"tid\":\"2177\"}],\"is_fixed\":\"1\",\"name\":\"地产\",\"seo\":\"realestate-news\",\"tid\":\"2175\"},{\"is_fixed\":\"1\",\"name\":\"财经\",\"seo\":\"finance\",\"tid\":\"2015\"},{\"is_fixed\":\"1\",\"name\":\"折扣\",\"seo\":\"discount\",\"tid\":\"6848\"},{\"children\":[{\"name\":\"美食文化\",\"seo\":\"Food-culture\",\"tid\":\"2022\"}],\"is_fixed\":\"1\",\"name\":\"美食\",\"seo\":\"gourmet\",\"tid\":\"2018\"},{\"is_fixed\":\"1\",\"name\":\"签证\",\"seo\":\"visa-guide\",\"tid\":\"2028\"},{\"is_fixed\":\"1\",\"name\":\"汽车\",\"seo\":\"moto\",\"tid\":\"6853\"},{\"is_fixed\":\"1\",\"name\":\"旅游\",\"seo\":\"tourism\",\"tid\":\"2034\"},{\"is_fixed\":\"1\",\"name\":\"时尚\",\"seo\":\"cn-fashion\",\"tid\":\"1486111920\"},{\"is_fixed\":\"1\",\"name\":\"-----\",\"seo\":\"\",\"tid\":\"\"}]");
                    if (!BaseUtils.isEmptyStr(naviJson)) {
                        JSONArray navigation = new JSONArray(naviJson);
                        naviBeanList = addNaviBean(navigation, naviBeanList);
                        mHandler.sendEmptyMessage(NAVI_SUCCESS_MSG);// 导航栏获取成功 回调
                    }
                    String naviRecomJson = locatioin.getString("news_navigation_recom_channel", "[{\"is_fixed\":\"2\",\"name\":\"头条\",\"seo\":\"headline\",\"tid\":\"1491534322\"},{\"is_fixed\":\"2\",\"name\":\"澳洲\",\"seo\":\"au-news\",\"tid\":\"2008\"},{\"is_fixed\":\"2\",\"name\":\"视频\",\"seo\":\"video\",\"tid\":\"1498208210\"},{\"is_fixed\":\"0\",\"name\":\"教育\",\"seo\":\"edu-news\",\"tid\":\"2024\"},{\"is_fixed\":\"0\",\"name\":\"科技\",\"seo\":\"tech\",\"tid\":\"6405\"},{\"is_fixed\":\"0\",\"name\":\"体育\",\"seo\":\"sport\",\"tid\":\"6408\"},{\"is_fixed\":\"0\",\"name\":\"两性\",\"seo\":\"relationships\",\"tid\":\"6413\"},{\"is_fixed\":\"0\",\"name\":\"军事\",\"seo\":\"war\",\"tid\":\"1486109056\"},{\"is_fixed\":\"0\",\"name\":\"历史\",\"seo\":\"history\",\"tid\":\"6414\"},{\"is_fixed\":\"0\",\"name\":\"健康\",\"seo\":\"healthy\",\"tid\":\"2020\"},{\"is_fixed\":\"0\",\"name\":\"人物\",\"seo\":\"interviews\",\"tid\":\"2013\"},{\"is_fixed\":\"0\",\"name\":\"健身\",\"seo\":\"body-build\",\"tid\":\"6401\"},{\"is_fixed\":\"0\",\"name\":\"宠物\",\"seo\":\"pet\",\"tid\":\"1486109263\"},{\"is_fixed\":\"0\",\"name\":\"情感\",\"seo\":\"emotion\",\"tid\":\"6412\"},{\"is_fixed\":\"0\",\"name\":\"星座\",\"seo\":\"constellation\",\"tid\":\"6416\"},{\"is_fixed\":\"0\",\"name\":\"视觉\",\"seo\":\"sight\",\"tid\":\"1486109183\"},{\"is_fixed\":\"0\",\"name\":\"游戏\",\"seo\":\"game\",\"tid\":\"6415\"},{\"is_fixed\":\"0\",\"name\":\"专栏\",\"seo\":\"column\",\"tid\":\"6855\"},{\"is_fixed\":\"0\",\"name\":\"社区\",\"seo\":\"community-news\",\"tid\":\"2009\"},{\"is_fixed\":\"0\",\"name\":\"-----\",\"seo\":\"\",\"tid\":\"\"}]");
                    if (!BaseUtils.isEmptyStr(naviRecomJson)) {
                        JSONArray navigation = new JSONArray(naviRecomJson);
                        naviRecomBeanList = addNaviBean(navigation, naviRecomBeanList);
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "NAVI_FAIL_MSG e", e.getMessage());
                }
            } else if (msg.what == DOMAIN_VS_CITY_MSG) {
                // Delayed by okHttpGetRequest so the domain table is stored before
                // BaseUtils.getCity runs.
                BaseUtils.getCity(MainActivity.this);
            } else if (msg.what == VERSION_UP_SUCCESS) {
                // Compares the server version number with the installed version code. For example,
                // server 321 and installed 320 take the update path, while an equal or lower
                // server version deletes any leftover downloaded APK.
                if (versionJson != null) {
                    try {
                        int vCode = versionJson.getInt("version");
                        LogUtils.log2i(TAG, "version code", versionJson.getInt("version") + "", "getVersionCode", BaseUtils.getVersionCode(MainActivity.this) + "");
                        LogUtils.logi(TAG, "apkurl link", versionJson.getString("link"));
                        Log.e("vCode==" + vCode, "**" + BaseUtils.getVersionCode(MainActivity.this));
                        if (vCode > BaseUtils.getVersionCode(MainActivity.this)) {
                            apkurl = versionJson.getString("link");
                            if (apkurl != null) {
                                try {
                                    // Check if we have write permission
                                    int permission = ActivityCompat.checkSelfPermission(MainActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    // Without write access the permission is requested and this
                                    // branch stops. onRequestPermissionsResult sends
                                    // VERSION_UP_SUCCESS again once both storage permissions are
                                    // granted.
                                    if (permission != PackageManager.PERMISSION_GRANTED) {
                                        // We don't have permission so prompt the user
                                        ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE,
                                                REQUEST_EXTERNAL_STORAGE);
                                    } else {
                                        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloadapk";
                                        File root = new File(rootPath);
                                        downloadUtils = new DownloadUtils(MainActivity.this, versionJson);
                                        if (!root.exists()) {
                                            root.mkdirs();
                                        }
                                        // A previously downloaded file is installed only if
                                        // BaseUtils.validateApk accepts it. Otherwise it is
                                        // deleted and downloaded again under the same name.
                                        File file = new File(root, "mediatoday.apk");
                                        if (file.exists()) {
                                            if (BaseUtils.validateApk(MainActivity.this, file.getAbsolutePath())) {
                                                downloadUtils.install(file);
                                            } else {
                                                try {
                                                    file.delete();
                                                } catch (Exception e) {
                                                    LogUtils.logi(TAG, "delete apkfile ");
                                                }
                                                downloadUtils.downloadAPK(apkurl, "mediatoday.apk");
                                            }
                                        } else {
                                            downloadUtils.downloadAPK(apkurl, "mediatoday.apk");
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "download apk error");
                                    e.printStackTrace();
                                }
                            }
                        } else {// 已是最新版本 删除已下载APK
                            // The same fixed path and file name as the download above, so only
                            // that one file is removed.
                            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloadapk";
                            File root = new File(rootPath);
                            File file = new File(root, "mediatoday.apk");
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "version e", e.getMessage());
                    }
                }
            } else if (msg.what == ACTIVE_GUIDE) {
                // isActived is set even when the data is empty, so initMainOkhttpData does not
                // request the guide again. A dialog is opened only for a non-empty data object.
                isActived = true;
                if (activeGuide != null) {
                    if (activeGuide.length() > 0) {
                        openLotteryDialog();
                    }
                }
            } else if (SLIDE_ADS_REQUEST == msg.what) {
                try {
                    try {
                        LogUtils.logi(TAG, "第一次请求到的url", msg.obj.toString());
                        final JSONObject jsonObject = (JSONObject) msg.obj;
                        // Builds the sized picture URL the same way as the startup ad. png, jpg
                        // and jpeg keep their type and anything else gets .jpg, so b.webp becomes
                        // b.webp_1080x1536.jpg.
                        String adsPhoto = jsonObject.getString("photo");
                        if (adsPhoto.toLowerCase().endsWith(".png")) {
                            adsPhoto = adsPhoto + "_1080x1536" + ".png";
                        } else if (adsPhoto.toLowerCase().endsWith(".jpg")) {
                            adsPhoto = adsPhoto + "_1080x1536" + ".jpg";
                        } else if (adsPhoto.toLowerCase().endsWith(".jpeg")) {
                            adsPhoto = adsPhoto + "_1080x1536" + ".jpeg";
                        } else {
                            adsPhoto = adsPhoto + "_1080x1536" + ".jpg";
                        }
                        // An isbirth value of "1" shows the user's nickname on the ad; any other
                        // value hides it.
                        if (BaseUtils.getFieldStr(jsonObject, "isbirth").equals("1")) {
                            m_tv_name.setVisibility(View.VISIBLE);
                            m_tv_name.setText(LoginUser.LOGIN_USER_BEAN.getNickyname());
                        } else {
                            m_tv_name.setVisibility(View.GONE);
                        }

                        final String finalPhoto = adsPhoto;
                        Glide.with(MainActivity.this).load(adsPhoto).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (bitmap != null) {
                                    mSlideAdsBitmap = bitmap;
                                    // If no picture is shown yet, the fetched ad becomes current
                                    // right away; otherwise it is kept as the next ad for the
                                    // following drag.
                                    if (m_iv_ads.getDrawable() == null) {
                                        title = BaseUtils.getFieldStr(jsonObject, "title");
                                        url = BaseUtils.getFieldStr(jsonObject, "url");
                                        duration = BaseUtils.getFieldStr(jsonObject, "duration");
                                        photo = finalPhoto;
                                        m_iv_ads.setImageBitmap(bitmap);
                                    } else {
                                        nextTitle = BaseUtils.getFieldStr(jsonObject, "title");
                                        nextUrl = BaseUtils.getFieldStr(jsonObject, "url");
                                        nextDuration = BaseUtils.getFieldStr(jsonObject, "duration");
                                        nextPhoto = finalPhoto;
                                    }
                                }
                                // Reset once the bitmap arrives, so another slide-ad request may
                                // be made.
                                isLoadingSlideAds = true;
                            }
                        });
                    } catch (Exception e) {
                        photo = "";
                        title = "";
                        url = "";
                        duration = "";
                        isLoadingSlideAds = true;
                        LogUtils.logi(TAG, "获取网络图片" + e.getMessage());
                    }
                } catch (Throwable throwable) {
                    throw throwable;
                }

            } else if (GET_REPLY_COUNT == msg.what) {//生活回复新闻评论未读数量
                try {
                    JSONObject resultjson = (JSONObject) msg.obj;
                    // comm_reply and topic_reply must be integers. Any other type fails the cast,
                    // and nothing is stored.
                    int commentCount = (int) resultjson.getJSONObject("data").get("comm_reply");
                    int replyCount = (int) resultjson.getJSONObject("data").get("topic_reply");
                    // Both counters are stored as strings under user_login_info.
                    SharedPreferences.Editor editor = getSharedPreferences("user_login_info", MODE_PRIVATE).edit();
                    editor.putString("sp_new_reply_count", commentCount + "")
                            .putString("sp_life_reply_count", replyCount + "").apply();
                } catch (Exception e) {
                    LogUtils.logi(TAG, "editor 保存评论未读信息失败 e", e.getMessage());
                }
            } else if (msg.what == GET_NODE_FIELDS) {
                try {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    LogUtils.logi(TAG, "所有发布字段 jsonObject", jsonObject.toString());
                    // The 282 and cookbook objects must both exist. A missing key throws before
                    // anything after it, including the cache file, is written.
                    BaseUtils.saveLifePublishSotreJson(MainActivity.this, jsonObject.getJSONObject("282"));
                    BaseUtils.saveLifePublishDishJson(MainActivity.this, jsonObject.getJSONObject("cookbook"));
                    FileUtil.writeCacheFile(getExternalCacheDir().getPath() + FileUtil.NODE_FIELDS_FILE, jsonObject.toString());
                } catch (Exception e) {
                    LogUtils.logi(TAG, "所有发布字段 e" + e.getMessage());
                }
            } else if (msg.what == LOGIN_SUCCESS_MSG) {// 重新登录成功
                // After a re-login, the IM signature, the user identification and the avatar are
                // refreshed with the new token.
                okHttpTIMUserSig();//获取 tim 信息
                UserUtils.userIdentification(getApplicationContext());
                LoginUser.saveAvatarImage(MainActivity.this, "MainActivity");
            } else if (msg.what == GET_TIM_USERSIG) {
                try {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // Stores the new signature and its time under user_login_info before initTIM
                    // starts the IM login.
                    getSharedPreferences("user_login_info", MODE_PRIVATE)
                            .edit()
                            .putString("tim_pifx_time", jsonObject.getString("pifx_time"))
                            .putString("tim_usersig", jsonObject.getString("usersig"))
                            .apply();
                    initTIM();
                } catch (Exception e) {
                    LogUtils.logi(TAG, "get tim usersig e", e.getMessage());
                }
            }
        }
    };


    /**
     * Reacts to the app's login and logout broadcasts. It registers push again for the new state,
     * fetches the IM signature on login only, fetches navigation again with isLoginChange true,
     * and refreshes the self tab's picture and text. Other actions are ignored, and a null action
     * throws and is only logged.
     */
    private class SaveAvatarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("au.com.valtevio.today.login.success.ACTION") || action.equals("au.com.valtevio.today.logout.success.ACTION")) {
                    //注册推送
                    registerXGPush();
                    LogUtils.logi(TAG, "SaveAvatarReceiver 登录或登出成功");
                    if (action.equals("au.com.valtevio.today.login.success.ACTION")) {
                        okHttpTIMUserSig();// 获取tim信息
                    }
                    // isLoginChange true skips the cached list. When a cache already exists, the
                    // result arrives as LOGIN_CHANGED instead of rebuilding the pager.
                    okHttpGetNavi(mHandler, true);
                    if (selfTabFragment == null) {
                        selfTabFragment = new SelfTabFragment();
                    }
                    selfTabFragment.changePicText();
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "SaveAvatarReceiver e", e.getMessage());
            }
        }
    }

    /**
     * Registers two receivers: the login/logout receiver and the ScreenReceiver singleton for
     * screen on and off. onDestroy unregisters both, so this must run exactly once per onCreate.
     */
    private void setReceiver() {
        saveAvatarReceiver = new MainActivity.SaveAvatarReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("au.com.valtevio.today.login.success.ACTION");
        filter.addAction("au.com.valtevio.today.logout.success.ACTION");
        registerReceiver(saveAvatarReceiver, filter);
        LogUtils.logi(TAG, "ScreenReceiver 设置屏幕状态开屏锁屏监听");
        IntentFilter screenfilter = new IntentFilter();
        screenfilter.addAction("android.intent.action.SCREEN_ON");
        screenfilter.addAction("android.intent.action.SCREEN_OFF");
        //注册广播
        registerReceiver(ScreenReceiver.getInstance(), screenfilter);
    }

    /**
     * Okhttp 请求 获取导航栏
     *
     * @param handler
     */
    private void okHttpGetNavi(final Handler handler, final boolean isLoginChange) {
        // 每次登录或退出都会去获取
        boolean isFirstNaviLoad = getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("first_navi_load", true);
        // The first_navi_load preference (default true) means no usable cached channel list exists
        // yet. When it is false and the call is not a login change, the cache is loaded at once
        // and NAVI_SUCCESS_MSG builds the pager; the network result then only refreshes the lists
        // and the cache.
        LogUtils.logi(TAG, "是否首次加载频道 firstNaviLoad = " + isFirstNaviLoad + ", isLoginChange = " + isLoginChange);
        if (!isFirstNaviLoad) {// 非首次加载直接加载导航栏
            if (!isLoginChange) {// 登录状态改变不去获取本地
                initNaviBean();// 从本地加载导航
            }
        }
        String url = "http://app.newsportal.example/config/getNav/";
        // The current token is sent together with the device id and the app version.
        RequestBody requestBody = new FormBody.Builder()
                // 获取导航栏 传token
                .add("token", LoginUser.TOKEN)
                .add("sbID", BaseUtils.getImei(this))
                .add("version", APIUtils.APP_VERSION)
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.logi(TAG, "okHttpGetNavi url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        // The flag is captured before the request, so the callback decides with the value read at
        // call time even though setFirstNaviLoaded rewrites the preference.
        final boolean finalIsFirstNaviLoad = isFirstNaviLoad;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 获取新闻频道失败！");
                // Only a first load reports the failure, because otherwise the cached list has
                // already built the pager. The flag is set to true, so the next launch again waits
                // for the network result before building the pager.
                if (finalIsFirstNaviLoad) {
                    handler.sendEmptyMessage(NAVI_FAIL_MSG);// 导航栏获取失败 回调
                }
                setFirstNaviLoaded(true);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "okHttpGetNavi 获取新闻频道成功 resultjson", resultjson.toString());
                        // Both arrays must be present under data; a missing one throws and takes
                        // the failure path below.
                        final JSONArray navigation = resultjson.getJSONObject("data").getJSONArray("info");
                        final JSONArray navigationRecom = resultjson.getJSONObject("data").getJSONArray("rows");
                        // The list rebuild is posted to the handler so it runs on the main thread.
                        // It is queued before the success message sent below, so NAVI_SUCCESS_MSG
                        // sees the new lists.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                naviBeanList.clear();
                                naviRecomBeanList.clear();
                                naviBeanList = addNaviBean(navigation, naviBeanList);
                                naviRecomBeanList = addNaviBean(navigationRecom, naviRecomBeanList);
                            }
                        });
                        // The raw arrays are cached for initNaviBean and the NAVI_FAIL_MSG
                        // fallback.
                        SharedPreferences locatioin = getSharedPreferences("home_news_navigation_bar", MODE_PRIVATE);
                        locatioin.edit().putString("news_navigation_channel", navigation.toString())
                                .putString("news_navigation_recom_channel", navigationRecom.toString())
                                .apply();
                        // A first load builds the pager now. Otherwise only a login change is
                        // reported, and a plain refresh sends nothing.
                        if (finalIsFirstNaviLoad) {
                            handler.sendEmptyMessage(NAVI_SUCCESS_MSG);// 导航栏获取成功 回调
                        } else {
                            if (isLoginChange) {
                                handler.sendEmptyMessage(LOGIN_CHANGED);
                            }
                        }
                        // Marks that a cached list now exists, so later launches load it first.
                        setFirstNaviLoaded(false);
                    } catch (Exception e) {
                        if (finalIsFirstNaviLoad) {
                            handler.sendEmptyMessage(NAVI_FAIL_MSG);// 导航栏获取失败 回调
                        }
                        setFirstNaviLoaded(true);
                        LogUtils.logi(TAG, "okHttpGetNavi 获取新闻频道失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    if (finalIsFirstNaviLoad) {
                        handler.sendEmptyMessage(NAVI_FAIL_MSG);// 导航栏获取失败 回调
                    }
                    setFirstNaviLoaded(true);
                    LogUtils.logi(TAG, "获取新闻频道失败");
                }
            }
        });
    }

    /**
     * Writes the first_navi_load preference that okHttpGetNavi reads. true means the next call
     * starts without the cache.
     */
    private void setFirstNaviLoaded(boolean isFirstNaviLoad) {
        SharedPreferences first_pref = getSharedPreferences("first_pref", MODE_PRIVATE);
        first_pref.edit().putBoolean("first_navi_load", isFirstNaviLoad).apply();
    }

    /**
     * 初始化新闻频道
     */
    private void initNaviBean() {
        // Rebuilds both channel lists from the cached JSON, or from the built-in defaults, and
        // sends NAVI_SUCCESS_MSG for the main list. An empty cached string or a parse error sends
        // NAVI_FAIL_MSG, whose handler reads the same preferences again.
        try {
            naviBeanList.clear();
            naviRecomBeanList.clear();
            LogUtils.logi(TAG, "initNaviBean 新闻导航栏初始化，从本地获取新闻频道");
            SharedPreferences locatioin = getSharedPreferences("home_news_navigation_bar", MODE_PRIVATE);
            String naviJson = locatioin.getString("news_navigation_channel", "[{\"is_fixed\":\"2\",\"name\":\"头条\",\"seo\":\"headline\",\"tid\":\"1491534322\"},{\"is_fixed\":\"2\",\"name\":\"澳洲\",\"seo\":\"au-news\",\"tid\":\"2008\"},{\"is_fixed\":\"2\",\"name\":\"视频\",\"seo\":\"video\",\"tid\":\"1498208210\"},{\"is_fixed\":\"1\",\"name\":\"中国\",\"seo\":\"society-news\",\"tid\":\"2095\"},{\"is_fixed\":\"1\",\"name\":\"国际\",\"seo\":\"international-news\",\"tid\":\"2011\"},{\"is_fixed\":\"1\",\"name\":\"娱乐\",\"seo\":\"entertainment\",\"tid\":\"2093\"},{\"children\":[{\"name\":\"地产观点\",\"seo\":\"experts-opinions\",\"tid\":\"2177\"}],\"is_fixed\":\"1\",\"name\":\"地产\",\"seo\":\"realestate-news\",\"tid\":\"2175\"},{\"is_fixed\":\"1\",\"name\":\"财经\",\"seo\":\"finance\",\"tid\":\"2015\"},{\"is_fixed\":\"1\",\"name\":\"折扣\",\"seo\":\"discount\",\"tid\":\"6848\"},{\"children\":[{\"name\":\"美食文化\",\"seo\":\"Food-culture\",\"tid\":\"2022\"}],\"is_fixed\":\"1\",\"name\":\"美食\",\"seo\":\"gourmet\",\"tid\":\"2018\"},{\"is_fixed\":\"1\",\"name\":\"签证\",\"seo\":\"visa-guide\",\"tid\":\"2028\"},{\"is_fixed\":\"1\",\"name\":\"汽车\",\"seo\":\"moto\",\"tid\":\"6853\"},{\"is_fixed\":\"1\",\"name\":\"旅游\",\"seo\":\"tourism\",\"tid\":\"2034\"},{\"is_fixed\":\"1\",\"name\":\"时尚\",\"seo\":\"cn-fashion\",\"tid\":\"1486111920\"},{\"is_fixed\":\"1\",\"name\":\"-----\",\"seo\":\"\",\"tid\":\"\"}]");
            if (!BaseUtils.isEmptyStr(naviJson)) {
                JSONArray navigation = new JSONArray(naviJson);
                naviBeanList = addNaviBean(navigation, naviBeanList);
                mHandler.sendEmptyMessage(NAVI_SUCCESS_MSG);// 导航栏获取成功 回调
            } else {
                mHandler.sendEmptyMessage(NAVI_FAIL_MSG);// 导航栏获取失败 回调
            }
            String naviRecomJson = locatioin.getString("news_navigation_recom_channel", "[{\"is_fixed\":\"2\",\"name\":\"头条\",\"seo\":\"headline\",\"tid\":\"1491534322\"},{\"is_fixed\":\"2\",\"name\":\"澳洲\",\"seo\":\"au-news\",\"tid\":\"2008\"},{\"is_fixed\":\"2\",\"name\":\"视频\",\"seo\":\"video\",\"tid\":\"1498208210\"},{\"is_fixed\":\"0\",\"name\":\"教育\",\"seo\":\"edu-news\",\"tid\":\"2024\"},{\"is_fixed\":\"0\",\"name\":\"科技\",\"seo\":\"tech\",\"tid\":\"6405\"},{\"is_fixed\":\"0\",\"name\":\"体育\",\"seo\":\"sport\",\"tid\":\"6408\"},{\"is_fixed\":\"0\",\"name\":\"两性\",\"seo\":\"relationships\",\"tid\":\"6413\"},{\"is_fixed\":\"0\",\"name\":\"军事\",\"seo\":\"war\",\"tid\":\"1486109056\"},{\"is_fixed\":\"0\",\"name\":\"历史\",\"seo\":\"history\",\"tid\":\"6414\"},{\"is_fixed\":\"0\",\"name\":\"健康\",\"seo\":\"healthy\",\"tid\":\"2020\"},{\"is_fixed\":\"0\",\"name\":\"人物\",\"seo\":\"interviews\",\"tid\":\"2013\"},{\"is_fixed\":\"0\",\"name\":\"健身\",\"seo\":\"body-build\",\"tid\":\"6401\"},{\"is_fixed\":\"0\",\"name\":\"宠物\",\"seo\":\"pet\",\"tid\":\"1486109263\"},{\"is_fixed\":\"0\",\"name\":\"情感\",\"seo\":\"emotion\",\"tid\":\"6412\"},{\"is_fixed\":\"0\",\"name\":\"星座\",\"seo\":\"constellation\",\"tid\":\"6416\"},{\"is_fixed\":\"0\",\"name\":\"视觉\",\"seo\":\"sight\",\"tid\":\"1486109183\"},{\"is_fixed\":\"0\",\"name\":\"游戏\",\"seo\":\"game\",\"tid\":\"6415\"},{\"is_fixed\":\"0\",\"name\":\"专栏\",\"seo\":\"column\",\"tid\":\"6855\"},{\"is_fixed\":\"0\",\"name\":\"社区\",\"seo\":\"community-news\",\"tid\":\"2009\"},{\"is_fixed\":\"0\",\"name\":\"-----\",\"seo\":\"\",\"tid\":\"\"}]");
            if (!BaseUtils.isEmptyStr(naviRecomJson)) {
                JSONArray navigation = new JSONArray(naviRecomJson);
                naviRecomBeanList = addNaviBean(navigation, naviRecomBeanList);
            }
        } catch (Exception e) {
            mHandler.sendEmptyMessage(NAVI_FAIL_MSG);// 导航栏获取失败 回调
            LogUtils.logi(TAG, "initNaviBean e", e.getMessage());
        }
    }

    /**
     * 添加新闻导航
     *
     * @param navigation
     */
    private List<NewsNaviBean> addNaviBean(JSONArray navigation, List<NewsNaviBean> naviBeanList) {
        // Clears the given list and refills it in place, returning that same list. Each entry
        // needs tid, name, seo and is_fixed; children are optional, and a missing array is skipped
        // by the inner catch. An empty bean from getNullNaviBean is appended last, so 3 entries
        // give a list of 4. A bad entry stops parsing there, and the trailing bean is then not
        // added.
        naviBeanList.clear();
        try {
            for (int i = 0; i < navigation.length(); i++) {
                NewsNaviBean newsNaviBean = new NewsNaviBean();
                JSONObject navi = navigation.getJSONObject(i);
                newsNaviBean.setTid(navi.getString("tid"));
                newsNaviBean.setName(navi.getString("name"));
                newsNaviBean.setSeo(navi.getString("seo"));
                newsNaviBean.setIs_fixed(navi.getString("is_fixed"));
                // 子目录
                try {
                    JSONArray children = navi.getJSONArray("children");
                    if (children != null) {
                        List<NewsNaviBean.ChildrenEntity> childrenList = new ArrayList<>();
                        for (int j = 0; j < children.length(); j++) {
                            NewsNaviBean.ChildrenEntity childrenEntity = new NewsNaviBean.ChildrenEntity();
                            JSONObject jsonObject = children.getJSONObject(j);
                            childrenEntity.setTid(jsonObject.getString("tid"));
                            childrenEntity.setName(jsonObject.getString("name"));
                            childrenEntity.setSeo(jsonObject.getString("seo"));
                            childrenList.add(childrenEntity);
                        }
                        newsNaviBean.setChildren(childrenList);
                    }
                } catch (Exception e) {
                }
                naviBeanList.add(newsNaviBean);
            }
            // 末尾添加一个空导航
            naviBeanList.add(NewsNaviBean.getNullNaviBean());
        } catch (Exception e) {
            LogUtils.logi(TAG, "addNaviBean e", e.getMessage());
        }
        return naviBeanList;
    }

    /**
     * Okhttp 请求 获取最新版本
     *
     * @param handler
     */
    private void okHttpVersionUp(final Handler handler, String url) {
        // GET of the version JSON. Its data object is stored in versionJson on the OkHttp thread
        // before VERSION_UP_SUCCESS is sent, so the handler reads a filled field.
        Request request = new Request.Builder().url(url).build();
        LogUtils.logi(TAG, "okHttpVersionUp url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 获取版本信息失败！", "");
                handler.sendEmptyMessage(VERSION_UP_FAIL);// 获取版本信息失败 回调
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "okHttpVersionUp 获取版本信息成功 resultjson", resultjson.toString());
                        versionJson = resultjson.getJSONObject("data");
                        handler.sendEmptyMessage(VERSION_UP_SUCCESS);// 获取最新版本信息成功
                    } catch (Exception e) {
                        handler.sendEmptyMessage(VERSION_UP_FAIL);// 获取版本信息失败 回调
                        LogUtils.logi(TAG, "okHttpGetNavi 获取版本信息失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    handler.sendEmptyMessage(VERSION_UP_FAIL);// 获取版本信息失败 回调
                    LogUtils.logi(TAG, "获取版本信息失败");
                }
            }
        });
    }


    /**
     * Slide-ad panel, parked one screen width to the left while closed and moved through
     * translationX by dispatchTouchEvent and onKeyDown.
     */
    private SlideAdsLayout m_rl_ads;


    /**
     * Public hook that ends the initial news loading phase. It requests the guide ad if that has
     * not been handled yet, and requests the domain and vid tables again while they are empty.
     */
    public void initMainOkhttpData() {
        isInitLoadingNews = false;
        if (!isActived) {
            // 获取活动引导
            okHttpActiveGuide();// 首页引导展示图
        }
        LogUtils.logi(TAG, "initMainOkhttpData 初始化相关 domain&city vid&tid json");
        if (lifeCityJson.length() <= 0) {
            okHttpGetRequest(mHandler, "http://cdn.newsportal.example/config/appInfo/domainVsCity.json");// 根据域名匹配城市和地区
        }
        if (lifeVidJson.length() <= 0) {
            okHttpGetRequest(mHandler, "http://cdn.newsportal.example/config/appInfo/vidVsTid.json");//生活vid对应到的tid json
        }
    }

    /**
     * Shows SplashAdsActivity, reusing an existing instance through CLEAR_TOP and SINGLE_TOP.
     */
    private void goAds() {
        Intent intent = new Intent(this, SplashAdsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivity(this, intent);
    }


    /**
     * Intercepts touches for the slide-ad panel before the views see them, but only when
     * isCanShowAds() allows it and the touch is above the 48 dp bottom bar. The screen size is
     * read on every event, so a rotation is picked up.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        if (isCanShowAds() && ev.getRawY() < mScreenHeight - BaseUtils.dip2px(this, 48)) {// 开启侧滑菜单
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownx = ev.getRawX();
                    if (!isOpened) {
                        // A down within 50 px of the left edge arms the opening gesture. Returning
                        // true consumes the event, so the page underneath does not also react to
                        // it.
                        if (mDownx < 50) {// 从屏幕左边缘开始滑动才触发侧滑菜单
                            LogUtils.logi(TAG, "slidemenuisNowOpentrue");
                            isNowOpen = true;
                            return true;
                        } else {
                            isNowOpen = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isOpened) {
                        if (isNowOpen) {
                            // Up after an armed drag. A drag longer than width / rate opens the
                            // panel fully in 100 ms; otherwise the panel slides back off screen in
                            // 50 ms. With width 1080, a 300 px drag opens it and a 150 px drag
                            // does not.
                            if (ev.getRawX() - mDownx > mScreenWidth / mScreenRate) {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(m_rl_ads, "translationX", ev.getRawX() - mDownx - mScreenWidth, 0f);
                                animator.setDuration(100).start();
                                isNowOpen = true;
                                isOpened = true;
                            } else {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(m_rl_ads, "translationX", ev.getRawX() - mDownx - mScreenWidth, -mScreenWidth);
                                animator.setDuration(50).start();
                            }
                        }
                    } else if (isNowClose) {
                        // Up after a close animation resets every gesture flag.
                        isOpened = false;
                        isNowOpen = false;
                        isNowClose = false;
                        isShowAds = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isOpened) {
                        if (isNowOpen) {
                            // The panel follows the finger. A 200 px drag on a 1080 px screen sets
                            // translationX to 200 - 1080 = -880.
                            m_rl_ads.setTranslationX(ev.getRawX() - mDownx - mScreenWidth);
                            if (!isShowAds) {
                                // On the first move of a gesture, the queued next ad replaces the
                                // current one, and another slide ad is requested for the following
                                // opening.
                                if (!BaseUtils.isEmptyStr(nextTitle) && !BaseUtils.isEmptyStr(nextUrl) && !BaseUtils.isEmptyStr(nextPhoto)) {
                                    title = nextTitle;
                                    url = nextUrl;
                                    photo = nextPhoto;
                                    duration = nextDuration;
                                }
                                if (m_iv_ads.getDrawable() != null && mSlideAdsBitmap != null) {
                                    m_iv_ads.setImageBitmap(mSlideAdsBitmap);
                                }
                                okHttpSlideAdsRequest("http://app.newsportal.example/config/skidding");
                                isLoadingSlideAds = true;
                                LogUtils.logi(TAG, "slidemenuGetSpashIds");
                                isShowAds = true;
                            }
                        }
                    } else if (mDownx - ev.getRawX() > mScreenWidth / mScreenRate) {
                        // While the panel is open, dragging left past the threshold animates it
                        // out once and consumes the event.
                        if (!isNowClose) { // 控制不要重复调用
                            isNowClose = true;
                            ObjectAnimator animator = ObjectAnimator.ofFloat(m_rl_ads, "translationX", 0, -mScreenWidth);
                            animator.setDuration(100).start();
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Binds the slide-ad views and parks the panel off screen. The ad picture and the share button
     * react only while the panel is open.
     */
    private void initSlideAds() {
        m_rl_ads = (SlideAdsLayout) findViewById(R.id.rl_ads);
        m_iv_ads = (ImageView) findViewById(R.id.iv_ads);
        m_iv_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpened) {
                    openSlideAdsWebview();
                }
            }
        });
        m_iv_share = (ImageView) findViewById(R.id.iv_share);
        m_tv_name = (TextView) findViewById(R.id.tv_name);
        m_tv_name.setVisibility(View.GONE);
        m_rl_ads.setTranslationX(-getResources().getDisplayMetrics().widthPixels);
        m_iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpened) {
                    if (m_iv_ads.getDrawable() != null) {// 控件图片不为空才分享
                        Bitmap bm = ((BitmapDrawable) m_iv_ads.getDrawable()).getBitmap();
                        // The shared thumbnail is the ad's current bitmap resized to 150 by 150,
                        // sent with the current title and url.
                        bm = BitmapUtils.resizeImage(bm, 150, 150);// 缩放到150x150
                        ShareUtils.umengShare(MainActivity.this, umShareListener, title, "", bm, url);
                    }
                }


            }
        });
    }

    private boolean isCanShowAds() {
        try {
            if (mTabFragment != null && mTabFragment.getUserVisibleHint() && mTabFragment.getPage() == 0) {
                LoadingLogoManager.getInstance().isLoadingVisable();
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "isCanShowAds e", e.getMessage());

        }
        return false;
    }

    /*****
     * 广告跳转h5
     */
    public void openSlideAdsWebview() {
        // Needs both title and url. URLs routed by their host string go to NewsUtils.openKanTV;
        // all others open WebActivity with from_activity set to SplashAdsActivity. Any pending
        // SPLASH_TIME_OUT_MSG is removed before leaving.
        if (!BaseUtils.isEmptyStr(title) && !BaseUtils.isEmptyStr(url)) {// 有广告图并且有url点击跳转
            if (url.contains("kantv.im")) {
                NewsUtils.openKanTV(MainActivity.this, url);
            } else {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.putExtra("from_activity", "SplashAdsActivity");
                mHandler.removeMessages(SPLASH_TIME_OUT_MSG);
                BaseUtils.startActivity(MainActivity.this, intent, true);
            }
        }
    }

    private void okHttpShareUpTopics() {
        String url = "https://app.newsportal.example/share/topic/";
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.logi(TAG, "okHttpShareUpTopic url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", jsonObject.toString());
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "奖励置顶次数失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "奖励置顶次数失败");
                }
            }
        });
    }

    /**
     * 设置 IP 地址获取
     */
    private void setIPAddress() {
        String url = "http://app.newsportal.example/config/getIpInfo";
        Request request = new Request.Builder().url(url).build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "setIPAddress 网络问题 请求失败！", "");
                // 请求失败
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        String IPADDRESS_PATTERN = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
                        Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
                        Matcher matcher = pattern.matcher(resultStr);
                        if (matcher.find()) {
                            String ipLine = matcher.group();// 提取IP地址
                            LogUtils.logi(TAG, "setIPAddress IP 地址", ipLine);
                            APIUtils.IP_STRING = ipLine;// 获取IP成功
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "setIPAddress 请求失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "setIPAddress 请求失败");
                }
            }
        });
    }

    /**
     * Okhttp 活动引导语
     */
    private void okHttpActiveGuide() {
        // Posts the city and device id, stores the data object in activeGuide and its Gson mapping
        // in mGuideAdBean, then sends ACTIVE_GUIDE. If parsing fails, the dialog is still
        // attempted with whatever mGuideAdBean holds, and isActived is set so the guide is not
        // requested again.
        String url = "http://app.newsportal.example/active/guide/";
        RequestBody requestBody = new FormBody.Builder().add("domain_id", CityEnum.CURRENT_CITY_TID + "").
                add("sbID", BaseUtils.getImei(this)).build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.logi(TAG, "okHttpActiveGuide url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 活动引导失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        activeGuide = resultjson.getJSONObject("data");
                        Type type = new TypeToken<GuideAdBean>() {
                        }.getType();
                        mGuideAdBean = new Gson().fromJson(activeGuide.toString(), type);
                        LogUtils.logi(TAG, "活动引导信息 resultjson", activeGuide.toString());
                        mHandler.sendEmptyMessage(ACTIVE_GUIDE);
                    } catch (Exception e) {
                        // 打开dialog
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                openLotteryDialog();
                            }
                        });
                        LogUtils.logi(TAG, "活动引导失败 e", e.getMessage());
                        isActived = true;
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "活动引导失败");
                }
            }
        });
    }


    /**
     * Okhttp 获取所有发布参数
     */
    private void okHttpNodeFileds() {
        // GET of the node fields JSON. Only its data object is passed on, as GET_NODE_FIELDS.
        String url = "http://cdn.newsportal.example/config/appInfo/node_fields.json";
        Request request = new Request.Builder().url(url).build();
        LogUtils.logi(TAG, "okHttpNodeFileds url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题，获取所有发布参数失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        // dataJson
                        JSONObject dataJson = resultjson.getJSONObject("data");
                        LogUtils.logi(TAG, "获取所有发布参数成功 resultJson", dataJson.toString());
                        Message message = new Message();
                        message.what = GET_NODE_FIELDS;
                        message.obj = dataJson;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "获取所有发布参数失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "获取所有发布参数失败");
                }
            }
        });
    }

    /**
     * 设置视频tab是否显示
     */
    private void setVideoStatus() {
        // Decides playVideo before the pager is built. A non-empty video server, from the IP
        // JSON's newtv key or, without that JSON, the saved ys_status_video_url, turns video on;
        // otherwise a uid listed in tabOpenJson turns it on. Each path adds one to maxTabNum at
        // most once, and the video button's visibility follows the result even when an exception
        // interrupts.
        try {
            JSONObject videoUrl;
            // When getIpJson is present, a missing newtv key gives an empty server and does not
            // fall back to the preference.
            if (getIpJson != null) {
                videoUrl = getIpJson;
                APIUtils.VIDEO_SERVER = videoUrl.optString("newtv", "");
            } else {
                SharedPreferences sp = getSharedPreferences("user_login_info", MODE_PRIVATE);
                APIUtils.VIDEO_SERVER = sp.getString("ys_status_video_url", "");
            }
            if (BaseUtils.isEmptyStr(APIUtils.VIDEO_SERVER)) {
                playVideo = false;
            } else {
                playVideo = true;
                maxTabNum = maxTabNum + 1;
            }
            LogUtils.log2i(TAG, "playVideo", playVideo + "", "LoginUser.LOGIN_USER_BEAN.getUid()", LoginUser.LOGIN_USER_BEAN.getUid());
            if (!playVideo) {
                // 设置是否添加视频标签
                if (tabOpenJson != null) {
                    // uids are compared as strings, so numeric array entries match through
                    // toString.
                    for (int i = 0; i < tabOpenJson.length(); i++) {
                        Object o = tabOpenJson.get(i);
                        if (LoginUser.LOGIN_USER_BEAN.getUid().equals(o.toString())) {
                            playVideo = true;
                            maxTabNum = maxTabNum + 1;
                            break;
                        }
                    }
                }
            }
            // Hidden when video is off, so its click handler, which assumes video is page 0 or 1,
            // is never used then.
            mTabVideoBtn.setVisibility(playVideo ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            LogUtils.logi(TAG, "setVideoStatus e", e.getMessage());
            mTabVideoBtn.setVisibility(playVideo ? View.VISIBLE : View.GONE);
        }
    }


    /*****
     *地址信息
     * @param latLng
     */
    private String getAddress(LatLng latLng) {
        Geocoder geocoder = new Geocoder(this);
        String country = "";
        try {
            List<Address> list = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (!(list == null || list.isEmpty())) {
                Address address = list.get(0);
                if (!BaseUtils.isEmptyStr(address.getCountryCode())) {
                    country = address.getCountryCode();
                }
            }
        } catch (IOException ex) {
            LogUtils.logi(TAG, "error getAddress");
        }
        LogUtils.logi(TAG, "getaddress" + country);
        return country;
    }

    /**
     * 重新登录
     */
    private void okHttpReLogin(final Handler handler) {
        // Logs in again with the stored credentials, using the first non-empty value of mobile,
        // email and mail as the username. The stored pass value is sent both as password and as
        // md5token. Status 200 stores the new token, the fetch time and expired_time, then sends
        // LOGIN_SUCCESS_MSG; any other status sends LOGIN_FAILED_MSG carrying the server message.
        LogUtils.logi(TAG, "token过期 重新登录");
        String username = LoginUser.LOGIN_USER_BEAN.getMobile();
        if (BaseUtils.isEmptyStr(username)) {
            username = LoginUser.LOGIN_USER_BEAN.getEmail();
        }
        if (BaseUtils.isEmptyStr(username)) {
            username = LoginUser.LOGIN_USER_BEAN.getMail();
        }
        if (BaseUtils.isEmptyStr(username)) {
            username = "";
        }
        String md5token = LoginUser.LOGIN_USER_BEAN.getPass();
        if (BaseUtils.isEmptyStr(md5token)) {
            md5token = "";
        }
        String code = LoginUser.LOGIN_USER_BEAN.getCode();
        if (BaseUtils.isEmptyStr(code)) {
            code = "";
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("username", username)
                .add("password", md5token)
                .add("sbID", BaseUtils.getImei(this))
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("code", code)
                .add("os", "android")
                .add("md5token", md5token)
                .build();
        Request request = new Request.Builder().url("https://app.newsportal.example/globals/login/").post(requestBody).build();
        LogUtils.log2i(TAG, "okHttpReLogin username", username, "code", code);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 重新登录失败！");
                handler.sendEmptyMessage(LOGIN_FAILED_MSG);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "重新登录成功 status resultjson", resultjson.toString());
                        int status = resultjson.getInt("status");
                        if (status != 200) {
                            Message message = new Message();
                            message.obj = resultjson.getString("msg");
                            message.what = LOGIN_FAILED_MSG;
                            handler.sendMessage(message);
                        } else {
                            JSONObject data = resultjson.getJSONObject("data");
                            LoginUser.TOKEN = data.getString("token");
                            long expired_time = data.getLong("expired_time");
                            SharedPreferences.Editor editor = getSharedPreferences("user_login_info", MODE_PRIVATE).edit();
                            editor.putString("login_token", LoginUser.TOKEN)
                                    .putLong("get_token_time", System.currentTimeMillis())
                                    .putLong("expired_time", expired_time).apply();
                            handler.sendEmptyMessage(LOGIN_SUCCESS_MSG);
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "重新登录失败 e", e.getMessage());
                        handler.sendEmptyMessage(LOGIN_FAILED_MSG);
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "重新登录失败");
                    handler.sendEmptyMessage(LOGIN_FAILED_MSG);
                }
            }
        });
    }


    /**
     * okhttp 获取腾讯云帐号UserSig签名
     */
    private void okHttpTIMUserSig() {
        // A stored signature is reused, and initTIM starts at once. Otherwise the signature is
        // fetched for the current uid and arrives as GET_TIM_USERSIG, whose handler saves it and
        // then calls initTIM. onError clears the stored value first, so calling this afterwards
        // always fetches.
        if (!BaseUtils.isEmptyStr(TimUtils.getTimUsersig(this))) {// 已经有过签名 本地取
            initTIM();
        } else {
            Request request = new Request.Builder().url("https://app.newsportal.example/im/timrest/?uid=" + LoginUser.LOGIN_USER_BEAN.getUid()).build();
            LogUtils.logi(TAG, "okHttpTIMUserSig url", "https://app.newsportal.example/im/timrest/?uid=" + LoginUser.LOGIN_USER_BEAN.getUid());
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi(TAG, "网络问题 获取腾讯云帐号签名UserSig失败");
                    mHandler.sendEmptyMessage(GET_USERSIG_FAIL);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            JSONObject resultJaon = new JSONObject(resultStr);
                            LogUtils.logi(TAG, "获取腾讯云帐号签名UserSig resultJaon", resultJaon.toString());
                            Message message = new Message();
                            message.what = GET_TIM_USERSIG;
                            message.obj = resultJaon.getJSONObject("data");
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "获取腾讯云帐号签名UserSig失败 e", e.getMessage());
                            mHandler.sendEmptyMessage(GET_USERSIG_FAIL);
                        }
                    } else {
                        response.close();
                        LogUtils.logi(TAG, "获取腾讯云帐号签名UserSig失败");
                        mHandler.sendEmptyMessage(GET_USERSIG_FAIL);
                    }
                }
            });
        }
    }

    /**
     * 腾讯云通讯 账号验证
     */
    public void navToLoginTim() {
        // Builds the IM user config with the refresh, friendship and group event handlers,
        // installs it, and logs in with the uid and the stored signature. The result comes back to
        // this activity's onSuccess or onError.
        TIMUserConfig userConfig = new TIMUserConfig();
        RefreshEvent.getInstance().init(userConfig);
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        // 设置登录用户
        TIMManager.getInstance().setUserConfig(userConfig);
        LoginBusiness.loginIm(LoginUser.LOGIN_USER_BEAN.getUid(), TimUtils.getTimUsersig(this), this);

        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                LogUtils.logi(TAG, "onForceOffline receive force offline message");
            }

            @Override
            public void onUserSigExpired() {
                LogUtils.logi(TAG, "onUserSigExpired 票据过期，需要重新登录");
            }
        }).setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                LogUtils.logi(TAG, "onConnected");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                LogUtils.logi(TAG, "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String name) {
                LogUtils.logi(TAG, "onWifiNeedAuth");
            }
        });
    }

    @Override
    public void onSuccess() {
        // 设置自己的离线推送设置
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        // After IM login: enables offline push with a fixed android.resource URI of this package
        // as the reminder sound, clears the retry flag, starts the push and message singletons,
        // uploads the nickname and avatar at most until each succeeds once, and registers the
        // vendor push that matches the device maker.
        settings.setEnabled(true);
        settings.setC2cMsgRemindSound(Uri.parse("android.resource://" + getPackageName() + "/2131230720"));
        settings.setGroupMsgRemindSound(Uri.parse("android.resource://" + getPackageName() + "/2131230720"));
        TIMManager.getInstance().setOfflinePushSettings(settings);
        mSigRetried = false;
        LogUtils.logi(TAG, "TIMCallBack onSuccess");
        PushUtil.getInstance();// 离线推送
        MessageEvent.getInstance();// 消息监听者
        String manufacturer = Build.MANUFACTURER;//获取手机品牌
        SharedPreferences preferences = getSharedPreferences("user_login_info", MODE_PRIVATE);
        boolean setMyNick = preferences.getBoolean("setMyNick_onSuccess", false);
        // The nickname is uploaded until one upload succeeds. Its success callback sets
        // setMyNick_onSuccess so later logins skip it, and the avatar below follows the same rule.
        if (!setMyNick) {
            FriendshipManagerPresenter.setMyNick(LoginUser.LOGIN_USER_BEAN.getNickyname(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.logi(TAG, "initTIM 设置我的昵称 s = " + s);
                }

                @Override
                public void onSuccess() {
                    LogUtils.logi(TAG, "initTIM 设置我的昵称 ok");
                    getSharedPreferences("user_login_info", MODE_PRIVATE)
                            .edit().putBoolean("setMyNick_onSuccess", true).apply();
                }
            });
        }

        boolean setFaceUrl = preferences.getBoolean("setFaceUrl_onSuccess", false);
        if (!setFaceUrl) {
            FriendshipManagerPresenter.setFaceUrl(LoginUser.LOGIN_USER_BEAN.getPhoto(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.logi(TAG, "initTIM 设置我的头像 s = " + s);
                }

                @Override
                public void onSuccess() {
                    LogUtils.logi(TAG, "initTIM 设置我的头像 ok");
                    getSharedPreferences("user_login_info", MODE_PRIVATE)
                            .edit().putBoolean("setFaceUrl_onSuccess", true).apply();
                }
            });
        }

        // The first maker also requires shouldMiInit, so that registration happens only from the
        // main process; the other maker requests its token without that check.
        if (manufacturer.equals("Xiaomi") && shouldMiInit()) {
            MiPushClient.registerPush(getApplicationContext(), "MI_APP_ID_PLACEHOLDER", "MI_APP_KEY_PLACEHOLDER");
        } else if (manufacturer.equals("HUAWEI")) {
            PushManager.requestToken(this);
        }
        LogUtils.logi(TAG, "onSuccess imsdk env " + TIMManager.getInstance().getEnv());


    }


    // 判断当前是否运行在主进程，只在主进程初始化小米推送
    private boolean shouldMiInit() {
        // Returns true when this process's pid appears in the running process list with a name
        // equal to the package name, that is, the main process. Any other process, such as one
        // with a suffixed name, gets false.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化腾讯云SDK
     */
    private void initTIM() {

        //初始化imsdk
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        // Reads the SDK log level from the data preferences, with DEBUG's ordinal as the default.
        // The IM and TLS layers are then started, the current user id and signature are set, and
        // navToLoginTim logs in.
        int loglvl = pref.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
        LogUtils.logi(TAG, "initTIM InitBusiness.start loglvl = " + loglvl);
        InitBusiness.start(getApplicationContext(), loglvl);

        //初始化TlsSdk
        LogUtils.logi(TAG, "initTIM TlsBusiness.init");
        TlsBusiness.init(getApplicationContext());

        //设置当前用户
        UserInfo.getInstance().setId(LoginUser.LOGIN_USER_BEAN.getUid());
        UserInfo.getInstance().setUserSig(TimUtils.getTimUsersig(this));
        navToLoginTim();
    }

    @Override
    public void onError(int i, String s) {
        LogUtils.logi(TAG, "login error : code " + i + " " + s);
        // 6208 asks the user, through NotifyDialog, before clearing the signature and fetching it
        // again. 6200 and every other code show a toast and retry once: the first failure clears
        // the signature and fetches again, and a second failure before the next onSuccess only
        // shows the toast.
        switch (i) {
            case 6208:
                // 帐号被踢下线
                NotifyDialog dialog = new NotifyDialog();
                dialog.show(getString(R.string.kick_logout), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //重新登录
                        TimUtils.clearTimUsersig(MainActivity.this);
                        okHttpTIMUserSig();// 重新获取签名
                    }
                });
                break;
            case 6200:
                Toast.makeText(this, getString(R.string.login_error_timeout), Toast.LENGTH_SHORT).show();
                if (!mSigRetried) {
                    mSigRetried = true;
                    TimUtils.clearTimUsersig(this);
                    okHttpTIMUserSig();
                }
                break;
            default:
                Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                if (!mSigRetried) {
                    mSigRetried = true;
                    TimUtils.clearTimUsersig(this);
                    okHttpTIMUserSig();
                }
                break;
        }

    }

    /***
     * 信鸽 登录时按账号注册，未登录时按设备注册
     */
    private void registerXGPush() {
        // Logged-in users register with their uid as the account and, on success, send tags with
        // uid, country, city and role. Guests register by device and only store the token, without
        // tags.
        if (BaseUtils.isUserLogin(this)) {
            XGPushManager.registerPush(this, LoginUser.LOGIN_USER_BEAN.getUid(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    LogUtils.logi(TAG, "绑定账号 注册成功，设备token为：" + data);
                    try {
                        LoginUser.XG_TOKEN = data.toString();
                        try {
                            if (getIpJson != null) {
                                countryTag = getIpJson.getString("country");
                            }
                        } catch (Exception e) {
                        }
                        // The country tag is refreshed from the IP JSON before tagging; a missing
                        // key keeps its previous value here.
                        okHttpSetbatchsettag(LoginUser.LOGIN_USER_BEAN.getUid(), countryTag, "" + CityEnum.CURRENT_CITY_TID, LoginUser.LOGIN_USER_BEAN.getRole());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LogUtils.logi(TAG, "绑定账号 注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
        } else {
            XGPushManager.registerPush(this, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    LogUtils.logi(TAG, "绑定设备 注册成功，设备token为：" + data);
                    try {
                        LoginUser.XG_TOKEN = data.toString();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LogUtils.logi(TAG, "绑定设备 注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
        }
    }

    /***
     * 打标签 uid、地区、城市、生日和性别
     * @param uid
     * @param region
     * @param city
     * @param role 用户角色
     */

    private void okHttpSetbatchsettag(String uid, String region, String city, String role) {
        // Builds the tag string and posts it with the XG token. port is az, or bataz when the
        // process name equals the alternate package. Example: uid 42 gives uid:42| followed by
        // BaseUtils.setXgTag(region, city, role). A logged-in user's birthday and gender are then
        // appended as birthday:...|sex:..., with a | inserted only when the tag does not already
        // end in one.
        String type = "az";
        if (!BaseUtils.isEmptyStr(BaseUtils.getAppProcessName(this))) {
            if (BaseUtils.getAppProcessName(this).equals("au.com.media.today")) {
                type = "bataz";
            }
        }
        String tag = "";
        if (!BaseUtils.isEmptyStr(uid)) {
            tag = "uid:" + uid + "|";//默认uid标签
        }
        tag += BaseUtils.setXgTag(region, city, role);
        String setxgtag = "";
        // Birthday and gender tags are added only for a logged-in user; guests send just the uid
        // and region/city/role part.
        if (BaseUtils.isUserLogin(MainActivity.this)) {
            if (!BaseUtils.isEmptyStr(LoginUser.LOGIN_USER_BEAN.getBirthday())) {
                setxgtag = "birthday:" + LoginUser.LOGIN_USER_BEAN.getBirthday();
            }

            if (!BaseUtils.isEmptyStr(LoginUser.LOGIN_USER_BEAN.getGender())) {
                if (!BaseUtils.isEmptyStr(setxgtag)) {
                    setxgtag += "|sex:" + LoginUser.LOGIN_USER_BEAN.getGender();
                } else {
                    setxgtag = "sex:" + LoginUser.LOGIN_USER_BEAN.getGender();
                }
            }
        }
        if (!BaseUtils.isEmptyStr(tag)) {
            if (!BaseUtils.isEmptyStr(setxgtag)) {
                if (!tag.endsWith("|")) {
                    tag = tag + "|" + setxgtag;
                } else {
                    tag = tag + setxgtag;
                }
            }
            LogUtils.logi(TAG, "MainActivity value " + tag);
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("xg_token", LoginUser.XG_TOKEN)
                .add("port", type)
                .add("tags", tag)
                .build();
        Request request = new Request.Builder().url("http://app.newsportal.example//xg/setBatchSetTag/").post(requestBody).build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "打标签成功" + resultStr);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "打标签失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "打标签失败");
                }
            }
        });
    }

    /**
     * Returns the bottom navigation container found in initView; it is null until initView has
     * run.
     */
    public View getHomeBottomNav() {
        return homeBottomNav;
    }


}
