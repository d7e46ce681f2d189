/*
 * Displays one classified post or yellow-page entry. The tid extra chooses the layout, the parsing
 * bean, the detail rows and the recommendation adapter. onCreate inflates the layout, init reads
 * the extras and opens the database, initComponent binds the views, and then okHttpLifeInfo
 * fetches the post on an OkHttp thread. Results come back to the main thread through mHandler:
 * LOAD_LIFE_INFO_SUCCESS fills the fields through initLifeInfoField, and LOAD_SUCCESS reveals the
 * page, ads, recommendations and the section2 rows that nodeHandler builds. Favorite, delete, pin,
 * comment and reply requests each report back through their own message code. Tapping a
 * recommendation swaps _id and refetches into this same activity.
 */
package au.com.valtevio.today.activity.life;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.datastore.DaoMaster;
import au.com.valtevio.today.datastore.DaoSession;
import au.com.valtevio.today.datastore.LifeDetailDao;
import au.com.valtevio.today.datastore.LifePublishHistoryDao;
import au.com.valtevio.today.interfaces.LifeInfoInterface;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyListView;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.AdapterView;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.adapters.life.LifeBookRecAdapter;
import au.com.valtevio.today.adapters.life.LifeCarsAdapter;
import au.com.valtevio.today.adapters.life.LifeHouseAdapter;
import au.com.valtevio.today.adapters.life.LifeJobAdapter;
import au.com.valtevio.today.adapters.life.LifeListAdapter;
import au.com.valtevio.today.adapters.life.LifeMarketRecAdapter;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import java.util.Iterator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.beans.life.ApplyBean;
import au.com.valtevio.today.utils.TidUtils;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.PopupMenu;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import au.com.valtevio.today.activity.PolicemanActivity;
import au.com.valtevio.today.utils.DataUtil;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import au.com.valtevio.today.activity.ImageActivity;
import au.com.valtevio.today.beans.content.LifeBookInfoBean;
import au.com.valtevio.today.beans.content.LifeBusiInfoBean;
import au.com.valtevio.today.beans.content.LifeCarInfoBean;
import au.com.valtevio.today.beans.content.LifeDatingInfoBean;
import au.com.valtevio.today.beans.content.LifeForRentInfoBean;
import au.com.valtevio.today.beans.content.LifeJobInfoBean;
import au.com.valtevio.today.beans.content.LifeMarketInfoBean;
import au.com.valtevio.today.beans.content.LifeRentInfoBean;
import au.com.valtevio.today.beans.content.YellowInfoBean;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentBean;
import au.com.valtevio.today.beans.life.LifeListJobBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListRentBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import okhttp3.Callback;
import au.com.valtevio.today.glide.GlideCircleTransform;
import android.text.Html;
import au.com.valtevio.today.activity.news.CommentListActivity;
import org.json.JSONArray;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.utils.GoogleAdUtils;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LifeContentActivity extends SwipeBackActivity implements View.OnClickListener ,
CommentAdapter.SoftKeyBoardListener{

    public static final String TAG = "LifeContentActivity";

    /**
     * Broadcast action that closes this screen through PublishSucceededReceiver. setReceiver
     * registers the same text as a literal rather than through this constant, so the two strings
     * must be kept identical or the receiver never fires.
     */
    public static final String PUBLISH_SUCCESS_ACTION = "au.com.valtevio.today.publish.success.ACTION";

    private TextView m_btn_more;

    /**
     * URL taken from the push extras. When fromAvosPush is set, okHttpLifeInfo fetches it with a
     * plain GET instead of posting to the detail endpoint.
     */
    private String targeturl;
    private ImageView reLoadImageView;
    private UMImage imagelocal;
    private UMImage imageurl;

    //db
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;


    //Network
    private static final int LOAD_ADDRESS_SUCCESS = 768;
    private static final int LOAD_ADDRESS_FAILED = 1024;
    private static final int GET_UID_INFO_SUCCESS = 377;
    private static final int GET_UID_INFO_FAIL = 145;
    private static final int LOAD_COMMENT_SUCCESS = 373;
    private static final int LOAD_SUCCESS = 374;
    /**
     * Routed to nodeHandler rather than mHandler; its obj is the section2 JSON object that
     * describes the extra label/value rows.
     */
    private static final int LOAD_SECTION2_SUCCESS = 376;
    /**
     * Raw "info" object from the detail response. getFieldStr reads every loose field from it, and
     * modify passes it whole as a string to the edit screen. It is assigned on the OkHttp thread
     * and read afterwards on the main thread.
     */
    private JSONObject lifeInfoJson;

    /**
     * The same info object parsed by Gson into the bean type chosen for the current tid, giving
     * typed access to photos, uid, status and keep flags.
     */
    private LifeInfoInterface lifeInfoItf;
    /**
     * Numeric form of the post id, parsed in initLifeInfoField. It is passed to the report screen
     * and compared with the saved apply list for job posts.
     */
    private long m_nid;
    private int mCurNid;
    /**
     * Uid of the poster. It is compared with the logged-in uid to tell whether the post is the
     * user's own, and with "0" to detect anonymous posters before opening chat.
     */
    private String lifeInfoUid;
    private boolean isMyPublish;

    /**
     * Post state from the server. "1" makes the delete button offer deletion, and any other value
     * offers restoring. USER_DEL_SUCCESS flips it between "1" and "0" after the server replies.
     */
    private String status;
    /**
     * Server id of the post shown. It is sent with every request and replaced when the user taps a
     * recommendation, so later requests target the new post.
     */
    private String _id;

    /**
     * Header ad container; null in layouts that lack rl_head_ad, which is why LOAD_SUCCESS checks
     * it before calling initGuideAd.
     */
    private RelativeLayout m_rl_head_ad;

    private LinearLayout lifeAdsView;

    private LinearLayout ll_dianhua, ll_duanxin, ll_weixin;
    private PublishSucceededReceiver pubSuccReceiver;


    /**
     * Finishes this screen when the publish-success broadcast arrives. It is registered in
     * setReceiver and unregistered in onDestroy, so it lives exactly as long as the activity.
     */
    public class PublishSucceededReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PUBLISH_SUCCESS_ACTION.equals(intent.getAction())) {
                LogUtils.logi(TAG, "PublishSucceededReceiver LifeContentActivity finish");
                LifeContentActivity.this.finish();
            }
        }
    }

    // 置顶
    public static final int BEING_TOP_POST = 153;
    public static final int BEING_TOP_FAIL = 152;
    /**
     * Sent after a reply to a comment succeeds; mHandler reacts by calling replySuccess.
     */
    private static final int POST_REPLY_COMMENT_SUCCESS = 4096;

    private static final int LOAD_LIFE_INFO_SUCCESS = 375;

    // 收藏
    private static final int USER_KEEP_SUCCESS = 57;

    private static final int USER_DEL_SUCCESS = 39;

    private LinearLayout m_lin_detail_pics; // 详情图片

    /**
     * Recommendation section. It is shown only when the detail response carried recommended rows,
     * and hidden otherwise.
     */
    private View mRecommLayout;
    private MyListView mRecommListView;

    /**
     * Fetched lazily on the first comment or reply success, then reused to hide the soft keyboard.
     */
    private InputMethodManager inputManager;

    /**
     * Parallel arrays filled by initAreaOption. Index i of the option labels pairs with index i of
     * the values, and index 0 holds the "all" sentinel.
     */
    private String[] mAreaOptionString, mAreaItemsValue;
    /**
     * Container for label/value rows. It is looked up only for the rent, job and car layouts, so
     * it stays null elsewhere; initLifeInfoField writes into it only for those tids.
     */
    private ViewGroup content;

    /**
     * Popup for replying to an existing comment. showKeyboard creates it on first use and reuses
     * it afterwards.
     */
    public CommentPopupWindow replypopupWindow;
    /**
     * Popup for writing a new top-level comment, created lazily by showCommentEditPopupWindow.
     */
    private CommentPopupWindow popupWindow;

    private static final int POST_COMMENT_SUCCESS = 119;

    public static final String GOOGLE_KEY = "YOUR_GOOGLE_API_KEY";
    /**
     * Geocoding request prefix. okHttpGetLatLngByAddressUrl appends the post's address to it as
     * is.
     */
    private String ADDRESSURL = "https://maps.googleapis.com/maps/api/geocode/json?key=" + GOOGLE_KEY + "&address=";
    /**
     * Coordinates from geocoding. Zero in either one means not yet known, and the address click
     * handler returns early until both are non-zero.
     */
    private double mLat = 0;
    private double mLng = 0;

    private View mDeleteModifyMenu;

    /**
     * Index in lifeCommBeanList of the comment being replied to. -1 means no reply is pending;
     * showKeyboard sets it and replySuccess resets it.
     */
    private int mReplyPosition = -1;

    private TextView allReply;
    private MyListView commListView;
    private CommentAdapter commentAdapter;
    private TextView mApplyJobBtn;
    private TextView mApplyText;
    private View mBeingTopContent;
    private View mBottomFunContent;
    private TextView mContentTextView;
    private TextView mDeleteBtn;
    private ImageView mFavoriteBtn;
    private GuideAdBean mGuideAdBean;
    private LinearLayout mIMChatBtn;
    private String mLifeChanged;
    private View mLifeContentScrollview;
    private View mMainContentView;
    private TextView mNewCommentBtn;
    private TextView mNopeopleComment;
    private TextView mOwnerContactPersonTv;
    private TextView mOwnerTelephoneTv;
    private GuideAdBean mPopads;
    private View mPriceSource;
    private LinearLayout mSection2ContentView;
    private ImageView mShareBtn;
    private View mShareFavoriteMenu;
    private SliderLayout mSliderImage;
    private String mTitle;
    private ImageView m_iv_head;
    private ImageView m_iv_v;
    private ImageView m_iv_v1;
    private TextView m_tv_detail;
    private TextView m_tv_jubao;
    private TextView m_tv_market_price;
    private TextView m_tv_name;
    private TextView m_tv_update_date;

    /**
     * Contact and price fields copied from the info JSON in initLifeInfoField. getFieldStr yields
     * "" for absent keys, so empty strings, not null, usually mark missing values.
     */
    private String pid = null;
    private String mPrice = "";
    private String mContactPerson = "";
    private String mMobilePhoneNum = "";
    private String mTelephoneNum = "";
    private String mDetailEmail = "";
    private String mDetailQQ = "";
    private String mDetailWeixin = "";
    /**
     * true while the description is collapsed to ten lines and false while it is expanded; the
     * "more" button toggles it.
     */
    boolean mDetialFlag = true;
    /**
     * Same collapsed/expanded flag as mDetialFlag, but for the company profile, which collapses to
     * six lines.
     */
    boolean mComFlag = true;
    /**
     * Placeholder default; onCreate overwrites it with the tid extra before anything else reads
     * it.
     */
    private int mTid = TidUtils.RENT;
    private String mTname = "房屋出租";
    private boolean isCollect = false;
    private boolean isEmail = false;
    private LifePublishHistoryDao lifePublishHistoryDao = null;
    private LifeDetailDao lifeDetailDao = null;
    private boolean fromPublish = false;
    private boolean fromHistory = false;
    private String shareImg = "";
    /**
     * Last-changed value from the post, kept as a string and formatted by BaseUtils for the date
     * label.
     */
    private String mChanged = "0";
    private boolean isHouseRental = false;
    private boolean isCarSales = false;
    private boolean isRecruitInfo = false;
    private boolean fromYellowPage = false;
    /**
     * Set from the launching intent and cleared in onStop. While true, the detail is fetched by
     * GET from targeturl and read from the "pushinfo" key; once cleared, reloads use the normal
     * POST endpoint and the "data" key.
     */
    private boolean fromAvosPush = false;
    /**
     * Push notification id, reported to the click-statistics endpoint by okHttpPushClick when the
     * post is opened from a push.
     */
    private String pushNotifiId = "0";
    private Gson mGson = new Gson();
    private int mTotalHeight = 0;
    private int loadImageCount = 0;
    private boolean isShowAll = false;
    /**
     * Poster name and avatar from the info JSON. They fill the header and are stored with the chat
     * contact before a chat opens.
     */
    private String mPutName = "";
    private String mPutAvatar = "";


    /**
     * Share SDK callbacks. onStart records an analytics event, onResult reports the share to the
     * server, and QQ/QZone cancellations report it as well.
     */
    private UMShareListener umShareListener = new UMShareListener() {


        /**
         * @param platform 平台类型
         * @descrption 开始分享
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", "" + platform);

            // Event recording sits in its own try so a JSON or analytics failure cannot interrupt
            // the share flow.
            try {
                JSONObject postConttent = new JSONObject();
                postConttent.put("标题", mTitle);
                postConttent.put("板块", fromYellowPage ? "黄页" : "生活");
                postConttent.put("分类", mTname);
                postConttent.put("分享平台", ShareUtils.getSharePlatform(platform));
                UserUtils.recordEvent(LifeContentActivity.this, "帖子分享", postConttent);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }

        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(LifeContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            // Each successful share is reported through okHttpShareUpTopics; its reply is only
            // logged.
            okHttpShareUpTopics();
        }

        /**
         * @param platform 平台类型
         * @param t        错误原因
         * @descrption 分享失败
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String tips = t.getMessage();
                // Error messages that contain both the error-code marker and this code get the
                // not-installed toast; every other message, and a missing one, gets the generic
                // failure toast.
                if (tips != null && tips.contains("错误码") && tips.contains("2008")) {
                    Toast.makeText(LifeContentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LifeContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LifeContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * @param platform 平台类型
         * @descrption 分享取消
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LifeContentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", "" + platform);
            // QQ and QZone cancellations are treated like a completed share
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    /**
     * Server type key for the post, sent with detail, comment, keep, delete and pin requests. init
     * may set it from the extra or from the tid, and LOAD_SUCCESS may reassign it per tid.
     */
    private String lifetype = "rent";  //默认为租房
    /**
     * Sent as "flag" in the detail request. It comes from the intent and becomes "1" when a post
     * is opened from this screen's recommendation list.
     */
    private String lifePositionFlag = "0";

    /** 评论，回复相关*/
    private List<CommentBean> lifeCommBeanList = new ArrayList<>();
    /**
     * Recommended posts from the detail response, cleared and refilled on the main thread at each
     * load and read by the recommendation adapters.
     */
    private List<_IdInterface> lifeReCommBeanList = new ArrayList<>();

    /**
     * Total comment count from the post's comm_nums. It is increased locally after a new comment
     * and drives the "all replies (n)" label and the no-comment hint.
     */
    private int commentSize=0;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle. An absent tid reads as 0, and an absent title as "".
		mTid = getIntent().getExtras().getInt("tid");
		mTname = getIntent().getExtras().getString("tname");
		mTitle = getIntent().getExtras().getString("title","");

		/*推送内容*/
		pushNotifiId = getIntent().getExtras().getString("push_notification_id");
		fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push",false);
		targeturl = getIntent().getExtras().getString("avos_push_json_url");

		LogUtils.log3i("LifeContentActivity","fromAvosPush",fromAvosPush + "","pushNotifiId",pushNotifiId,"targeturl",targeturl);

		// The layout and the three boolean flags are chosen together. Later lookups in initItem
		// and initComponent assume the views of the layout picked here, so the flags must stay
		// consistent with the layout.
		if(mTid == TidUtils.RENT) {
			isHouseRental = true;
			setContentView( R.layout.activity_life_content_house_rent);
		} else  if(mTid == TidUtils.JOBINFO) {
			isRecruitInfo = true;
			setContentView( R.layout.activity_life_content_recruit_info);
		}else  if(mTid == TidUtils.CARS) {
			isCarSales = true;
			setContentView( R.layout.activity_life_content_car_sales);
		} else if (mTid == TidUtils.MARKET || mTid == TidUtils.BOOK || mTid ==TidUtils.PET_MARKET){
			setContentView( R.layout.activity_life_content_market);
			isHouseRental = false;
			isCarSales = false;
			isRecruitInfo = false;
		} else {
			setContentView( R.layout.activity_life_content);
			isHouseRental = false;
			isCarSales = false;
			isRecruitInfo = false;
		}

		/*显示加载logo*/
		LoadingLogoManager.getInstance().activate(this);

		// init must run before initComponent and the fetch, because it sets _id, lifetype and
		// fromYellowPage, which the request body and the click handlers read. The fetch is last so
		// all views exist before the callbacks touch them.
		init();

		BaseUtils.initToobarBar(this, R.id.app_toolbar);

		initAreaOption();

		initComponent();
		setReceiver();

		//获取生活详细信息url
		okHttpLifeInfo(mHandler);
	}

	/**
	 * Main-thread handler for every network result. OkHttp callbacks run on background threads, so
	 * they send messages here rather than touching views; one outer try logs any exception from a
	 * branch instead of crashing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {

				/*隐藏加载logo*/
				LoadingLogoManager.getInstance().deactivate();

				if (msg.what == USER_DEL_SUCCESS) {
					JSONObject resultData = (JSONObject) msg.obj;
					// The local status is flipped only after the server replied. Example: status
					// "1" becomes "0", and the button then reads restore instead of delete.
					status = status.equals("1") ? "0" : "1";
					mDeleteBtn.setText(!status.equals("1") ? "恢复" : "删除");
					Toast.makeText(LifeContentActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();
				}else if(msg.what == USER_KEEP_SUCCESS){
					JSONObject resultData = (JSONObject) msg.obj;
					// getInt throws when "data" is missing or not a number, which skips the toast
					// through the outer catch.
					int data = resultData.getInt("data");
					mFavoriteBtn.setSelected(data == 1);

					try {
						JSONObject eventObject = new JSONObject();
						eventObject.put("标题", mTitle);
						eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
						eventObject.put("收藏状态", resultData.getString("msg"));
						eventObject.put("分类", mTname);
						UserUtils.recordEvent(LifeContentActivity.this,"帖子收藏", eventObject);
					} catch (Exception e){
						LogUtils.logi("LifeContentActivity","recordEvent e",e.getMessage());
					}

					Toast.makeText(LifeContentActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();
				} else if (msg.what == POST_COMMENT_SUCCESS) {
					try {
						// The keyboard is hidden only when the popup's edit view is still the
						// active input target; the text is cleared first so a reopened popup
						// starts empty.
						if (inputManager == null) {
							inputManager = (InputMethodManager) LifeContentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						}
						//重置输入框并隐藏软键盘
						popupWindow.setEditText();
						if (inputManager.isActive(popupWindow.getEditView())) {
							inputManager.hideSoftInputFromWindow(popupWindow.getEditView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
						CommentBean commentBean = (CommentBean) msg.obj;
						Toast.makeText(LifeContentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
						// Finds the first comment whose commlike is "0"; the new comment goes
						// there, after any leading comments with other values. Example: commlike
						// values ["1","1","0"] put it at index 2; with no "0" at all it is
						// appended.
						int i = 0;
						for (; i < lifeCommBeanList.size(); i++) {
							if (lifeCommBeanList.get(i).getCommlike().equals("0")) {
								break;
							}
						}
						lifeCommBeanList.add(i, commentBean);
						// Keeps the list at no more than five entries by dropping the last one.
						// Example: five comments plus the new one make six, so the sixth is
						// removed.
						if (lifeCommBeanList.size() > 5) {
							lifeCommBeanList.remove(lifeCommBeanList.size() - 1);
						}

						commentSize++;
						mNopeopleComment.setVisibility(commentSize > 0 ? View.GONE : View.VISIBLE);

						if (commentSize > 0) {
							allReply.setText("全部回复(" + commentSize + ")");
						}

						// The adapter exists only after LOAD_COMMENT_SUCCESS has run. Rent posts
						// never load comments, so it can be null here.
						if (commentAdapter != null) {
							commentAdapter.notifyDataSetChanged();
						}


					} catch (Exception e) {
						LogUtils.logi("LifeContentActivity", "e", e.getMessage());
					}
				} else if (msg.what == LOAD_LIFE_INFO_SUCCESS) {
					initLifeInfoField();
				} else if (msg.what == LOAD_COMMENT_SUCCESS) {

					// A fresh adapter is built over the shared list on every load. Turning off
					// focus keeps the nested list from taking focus inside the page.
					commListView.setFocusable(false);
					LogUtils.logi("LifeContentActivity", "加载评论 commentList commentSize", commentSize + "");

					commentAdapter = new CommentAdapter(LifeContentActivity.this, lifeCommBeanList);
					commentAdapter.regListener(LifeContentActivity.this);
					commentAdapter.notifyDataSetChanged();

					commListView.setAdapter(commentAdapter);

					// Opens the single-comment screen for the tapped row. The comment type is
					// "yellowpage" or "bread" to match the section, and the post id is sent as
					// "nid".
					commListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							/*单条评论*/
							String type = fromYellowPage ? "yellowpage" : "bread";
							Intent intent = new Intent(LifeContentActivity.this, DetailCommentActivity.class);
							intent.putExtra("nid", _id);
							intent.putExtra("tid", mTid);   //板块id
							intent.putExtra("comment_type", type);
							intent.putExtra("life_type", lifetype);
							intent.putExtra("id", lifeCommBeanList.get(position).get_id());
							BaseUtils.startActivity(LifeContentActivity.this, intent);

						}
					});

					mNopeopleComment.setVisibility(commentSize > 0 ? View.GONE : View.VISIBLE);

					// With a count of 0 the label drops the number, so it never shows "(0)".
					if (commentSize > 0) {
						allReply.setText("全部回复(" + commentSize + ")");
					} else {
						allReply.setText("全部回复");
					}

				} else if (msg.what == POST_REPLY_COMMENT_SUCCESS) {

					replySuccess();

				} else if (msg.what == LOAD_SUCCESS) {


					// initGuideAd hides the container when the detail response carried no
					// ads_detail, and fills it otherwise.
					if (m_rl_head_ad != null) {
						/*显示头部广告栏*/
						initGuideAd();

					}

					// 加载listview 视图
					upLifeInfoViewVisibility();

					// Section2 rows apply only to tids outside these six. The cached node_fields
					// file is tried first, keyed by the yellow-page sid or the tid. Its section2
					// object goes to nodeHandler after 100 ms.
					if (mTid != TidUtils.RENT && mTid != TidUtils.JOBINFO && mTid != TidUtils.MARKET && mTid != TidUtils.CARS && mTid != TidUtils.BOOK && mTid != TidUtils.PET_MARKET) {
						JSONObject jsonSection2 = null;
						try {
							JSONObject nodeJson = new JSONObject(FileUtil.readCacheFile(getExternalCacheDir().getPath() + FileUtil.NODE_FIELDS_FILE));
							LogUtils.logi("LifeContentActivity", "读取 node_fields.json 文件 成功 nodeJson", nodeJson.toString());
							jsonSection2 = nodeJson.getJSONObject(fromYellowPage ? APIUtils.YELLOW_SID : (mTid + "")).getJSONObject("section2");
							LogUtils.logi("LifeContentActivity", "jsonSection2", jsonSection2.toString());

							Message message = new Message();
							message.what = LOAD_SECTION2_SUCCESS;
							message.obj = jsonSection2;
							nodeHandler.sendMessageDelayed(message, 100);

						} catch (Exception e) {
							LogUtils.logi("LifeContentActivity", "读取 node_fields.json 文件失败 e", e.getMessage());
						}

						// A failed file read leaves jsonSection2 null, and an empty section2
						// object also counts as missing; either case falls back to fetching the
						// node section from the server.
						if (jsonSection2 == null || jsonSection2.length() <= 0) {
							// 获取板块 node_section2
							okHttGetNodeRequest(nodeHandler, "http://app.example/config/node_section/");
						}
					}
					// The adapter class and lifetype are chosen per tid. A tid not listed here
					// leaves the previous adapter, or none, in place while the section is still
					// made visible.
					if (lifeReCommBeanList.size() > 0) {

						mRecommListView.setFocusable(false);
						mRecommLayout.setVisibility(View.VISIBLE);

						if (mTid == TidUtils.RENT) {
							lifetype = "rent";
							mRecommListView.setAdapter(new LifeHouseAdapter(LifeContentActivity.this, lifeReCommBeanList, 0));
						} else if (mTid == TidUtils.FORRENT) {
							lifetype = "forrent";
							mRecommListView.setAdapter(new LifeListAdapter(LifeContentActivity.this, lifeReCommBeanList, mTid));
						} else if (mTid == TidUtils.JOBINFO) {
							lifetype = "jobinfo";
							mRecommListView.setAdapter(new LifeJobAdapter(LifeContentActivity.this, lifeReCommBeanList, 200, 0));
						} else if (mTid == TidUtils.BUSINESS) {
							lifetype = "business";
							mRecommListView.setAdapter(new LifeListAdapter(LifeContentActivity.this, lifeReCommBeanList, mTid));
						} else if (mTid == TidUtils.MARKET) {
							lifetype = "market";
							mRecommListView.setAdapter(new LifeMarketRecAdapter(LifeContentActivity.this, lifeReCommBeanList, 0));
						} else if (mTid == TidUtils.CARS) {
							lifetype = "cars";
							mRecommListView.setAdapter(new LifeCarsAdapter(LifeContentActivity.this, lifeReCommBeanList, 0));
						} else if (mTid == TidUtils.BOOK) {
							lifetype = "book";
							mRecommListView.setAdapter(new LifeBookRecAdapter(LifeContentActivity.this, lifeReCommBeanList, 0));
						} else if (mTid == TidUtils.DATING) {//交友
							lifetype = "dating";
							mRecommListView.setAdapter(new LifeListAdapter(LifeContentActivity.this, lifeReCommBeanList, mTid));
						}

						// MyListView is given the full height of its children, so every
						// recommendation shows inside the outer scroll view instead of scrolling
						// on its own.
						BaseUtils.setListViewHeightBasedOnChildren(mRecommListView);

						// Reuses this activity for the tapped post. It swaps _id, marks the flag
						// as "1", returns the page to its loading state and refetches; the next
						// load's runnable clears and refills both lists.
						mRecommListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								_IdInterface itemBean = lifeReCommBeanList.get(position);
								_id = itemBean.get_iid();
								lifePositionFlag = "1";

								/*显示加载logo*/
								LoadingLogoManager.getInstance().activate(LifeContentActivity.this);

								HistoryDataSource dataSource = HistoryDataSource.getInstance(LifeContentActivity.this);

								Log.i("devtrace", "LifeContentActivity, bindData onItemClick _iid = " + itemBean.get_iid());

								/*隐藏重新加载界面*/
								reLoadImageView.setVisibility(View.GONE);

								/*隐藏工具栏*/
								mBottomFunContent.setVisibility(View.INVISIBLE);

								//隐藏生活信息
								mLifeContentScrollview.setVisibility(View.INVISIBLE);
								mLifeContentScrollview.scrollTo(0, 0);

								okHttpLifeInfo(mHandler);

							}
						});

					} else {
						mRecommLayout.setVisibility(View.GONE);
					}

					/*插入信息流广告*/
					addAdView(BaseUtils.getAdsBeanByTid(mTid, null), lifeAdsView);

				}else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG) {
					// obj is the server's msg when the status was not 200. It is null for
					// transport and parse failures, which isEmptyStr treats as empty so the
					// generic network text is shown.
					String msgStr = (String) msg.obj;
					if (isEmptyStr(msgStr)) {
						msgStr = "网络问题，加载失败";
					}
					Toast.makeText(LifeContentActivity.this, msgStr, Toast.LENGTH_SHORT).show();

					/*显示重新加载界面*/
					reLoadImageView.setVisibility(View.VISIBLE);

					/*隐藏工具栏*/
					mBottomFunContent.setVisibility(View.INVISIBLE);

					//隐藏生活信息
					mLifeContentScrollview.setVisibility(View.INVISIBLE);
					mLifeContentScrollview.scrollTo(0, 0);

				} else if (msg.what == BEING_TOP_POST) {
					successDialog((String) msg.obj);
				} else if (msg.what == GET_UID_INFO_SUCCESS) {

					// Same contact-save then open-chat sequence as openChat, driven by the
					// user-info reply. The contact is stored only when it is not already in the
					// saved chat list.
					UidUserBean obj = (UidUserBean)msg.obj;

					if(!LifeUtils.hasAddBean(LifeUtils.getChatContacts(LifeContentActivity.this),lifeInfoItf.getUid())){
						ChatBean saveChatBean = new ChatBean();
						saveChatBean.setMemberUid(lifeInfoItf.getUid());
						saveChatBean.setMemberName(mPutName);
						saveChatBean.setMemberPhoto(mPutAvatar);
						LifeUtils.saveChatContacts(LifeContentActivity.this, LifeUtils.getChatContacts(LifeContentActivity.this), saveChatBean);
					}
					ChatUtils.openSingleChat(LifeContentActivity.this,lifeInfoItf.getUid(),mPutName,mPutAvatar,"LifeContentActivity");
				}else if (msg.what == GET_UID_INFO_FAIL) {
					Toast.makeText(LifeContentActivity.this,"获取用户信息失败！",Toast.LENGTH_SHORT).show();
				}else if (msg.what == LOAD_ADDRESS_SUCCESS) { // 转化经纬度

					// obj is the geocoding "location" object. Its lat and lng are kept for the map
					// opened from the address row.
					JSONObject jsonLatlng = (JSONObject) msg.obj;

					mLat = jsonLatlng.getDouble("lat");
					mLng = jsonLatlng.getDouble("lng");

				} else if (msg.what == LOAD_ADDRESS_FAILED) {

		}
			} catch (Exception e) {
				LogUtils.logi("LifeContentActivity", "e", e.getMessage());
			}
		}
	};

	/**
	 * Builds the section2 rows on the main thread. Old rows are removed first, so a second load,
	 * such as after tapping a recommendation, does not duplicate them.
	 */
	private Handler nodeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == LOAD_SECTION2_SUCCESS) {

				JSONObject section2 = (JSONObject) msg.obj;
				LogUtils.logi("LifeContentActivity", "okHttp node_section2请求成功 section2", section2.toString());
				Iterator<String> iterator = section2.keys();

				if (mSection2ContentView != null) {
					mSection2ContentView.removeAllViews();
					while (iterator.hasNext()) {
						String seckey = iterator.next();
						try {
							JSONObject fields = section2.getJSONObject(seckey);
							String fieldkey = fields.getString("field");

							// A field missing from the post yields "", and addSection2View then
							// skips the row.
							String fieldValue = getFieldStr(lifeInfoJson, fieldkey);
							String label = fields.getString("label");
							// getString throws when a key is absent, so a field definition lacking
							// field, label, type or vid is skipped by the catch while the other
							// rows are still added.
							String type = fields.getString("type");
							String vid = fields.getString("vid");
							LogUtils.log3i("LifeContentActivity", "fieldkey", fieldkey, "fieldValue", fieldValue, "label", label);
							addSection2View(fieldkey, fieldValue, label);
						} catch (Exception e) {
							LogUtils.logi("LifeContentActivity", "section2 异常 e", e.getMessage());
						}
					}
				}


			}
		}
	};

  /**
   * Binds click handlers and report-banner text. It runs after setContentView and before any data
   * arrives, so every handler here reads post fields when clicked, not when bound.
   */
  private void initComponent()
  {
    initItem();

    // Rent layouts hide the reply area entirely; addBeanRows is not called for rent posts either.
    if (mTid == TidUtils.RENT)
    {
      findViewById(R.id.reply_view).setVisibility(View.GONE);
    } else
    {
      findViewById(R.id.reply_view).setVisibility(View.VISIBLE);
    }

    allReply = (TextView) findViewById(R.id.all_reply);
    allReply.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        openCommentList();
      }
    });

    // Reload puts the page back into the loading state and refetches with the current _id.
    reLoadImageView = (ImageView) findViewById(R.id.reLoadImage);
    reLoadImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        okHttpLifeInfo(mHandler);
        LoadingLogoManager.getInstance().activate(LifeContentActivity.this);
        reLoadImageView.setVisibility(View.GONE);
        mBottomFunContent.setVisibility(View.INVISIBLE);
        mLifeContentScrollview.setVisibility(View.INVISIBLE);
        mLifeContentScrollview.scrollTo(0, 0);
      }
    });

    findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LifeContentActivity.this.finish();

        if(fromPublish) {
          Intent intent = new Intent(LifeContentActivity.this, LifeListActivity.class);
          intent.putExtra("tid", mTid);
          intent.putExtra("tname", mTname);
        }
      }
    });

    //电话咨询
    ll_dianhua = (LinearLayout) findViewById(R.id.ll_dianhua);
    ll_dianhua.setOnClickListener(this);

    //短信咨询
    ll_duanxin = (LinearLayout) findViewById(R.id.ll_duanxin);
    ll_duanxin.setOnClickListener(this);

    //微信咨询
    ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
    ll_weixin.setOnClickListener(this);

    // IM 咨询
    mIMChatBtn = (LinearLayout) findViewById(R.id.ll_chat);
    mIMChatBtn.setOnClickListener(this);

    // The three consult buttons take the app theme color; the phone button keeps its layout
    // background.
    ll_duanxin.setBackgroundResource(MainActivity.APP_THEME_COLOR);//短信咨询-主题色
    ll_weixin.setBackgroundResource(MainActivity.APP_THEME_COLOR);//微信咨询-主题色
    mIMChatBtn.setBackgroundResource(MainActivity.APP_THEME_COLOR);//IM咨询-主题色

    // The clipboard listener is added before setPrimaryClip and removes itself on the first change
    // it sees, so the copied toast appears once per copy.
    findViewById(R.id.qq_information).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mDetailQQ == null || mDetailQQ.equals("")) {
          Toast.makeText(LifeContentActivity.this, "没有qq号", Toast.LENGTH_SHORT).show();
        } else {
          final ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
          ClipData clip = ClipData.newPlainText("复制", mDetailQQ);
          cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

            @Override
            public void onPrimaryClipChanged() {
              cmb.removePrimaryClipChangedListener(this);
              Toast.makeText(LifeContentActivity.this, "qq号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();

            }
          });

          cmb.setPrimaryClip(clip);
        }
      }
    });

    findViewById(R.id.email_information).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent data = new Intent(Intent.ACTION_SEND);
        data = new Intent(Intent.ACTION_SENDTO);
      }
    });

    //举报
    findViewById(R.id.img_jubao).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (BaseUtils.isUserLogin(LifeContentActivity.this))
        {
          openJubao();
        } else
        {
          new UserLoginConfirmDialog(LifeContentActivity.this, R.style.MediaTodayDialog).show();
        }
      }
    });

    // These header views exist only in the layouts for other tids. For rent, job and car they stay
    // null, and initLifeInfoField guards them with the same tid test.
    if (!((mTid == TidUtils.RENT) || (mTid == TidUtils.JOBINFO) || (mTid == TidUtils.CARS)))
    {
      m_iv_head = (ImageView) findViewById(R.id.iv_head);
      m_iv_v = (ImageView) findViewById(R.id.iv_v);
      m_iv_v1 = (ImageView) findViewById(R.id.iv_v1);
      m_tv_name = (TextView) findViewById(R.id.tv_name);
      m_tv_market_price = (TextView) findViewById(R.id.tv_market_price);
      m_tv_update_date = (TextView) findViewById(R.id.tv_update_date);
    }

    // Both may be null in layouts without these ids; initGuideAd is reached only after a null
    // check on m_rl_head_ad.
    m_rl_head_ad = (RelativeLayout) findViewById(R.id.rl_head_ad);
    m_tv_jubao = (TextView) findViewById(R.id.tv_jubao);

    //房屋出租
    if (mTid == TidUtils.RENT) {
      String str = "如遇 无法入住、拒绝看房、拒签合同、与事实不符、定金不退 及其他问题，请立即举报";
      SpannableStringBuilder style = new SpannableStringBuilder(str);
      //设置文字的前景色
      ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#EC5A50"));
      int index = str.indexOf("及其他问题");
      style.setSpan(redSpan, 3, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      m_tv_jubao.setText(style);

    }
    //招聘
    else if (mTid == TidUtils.JOBINFO) {
      String str = "如遇 工作内容可疑、工作信息不符、要求预先交钱及其他问题，请立即举报。警惕在线面试等方式";
      SpannableStringBuilder style = new SpannableStringBuilder(str);
      //设置文字的前景色
      ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#EC5A50"));
      int index = str.indexOf("及其他问题");
      style.setSpan(redSpan, 3, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      m_tv_jubao.setText(style);
    } else {
      //其他分类
      String str = "如遇 无效、虚假、诈骗信息，请立即举报！切勿提前支付任何费用，先汇款或不见面交易均属诈骗！";
      SpannableStringBuilder style = new SpannableStringBuilder(str);
      //设置文字的前景色
      ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#EC5A50"));
      // Here the red span ends before the "report now" phrase, so it covers the list of invalid,
      // fake and fraud cases.
      int index = str.indexOf("请立即举报");
      style.setSpan(redSpan, 3, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      m_tv_jubao.setText(style);
    }

  }


  /**
   * Looks up views that depend on the layout chosen in onCreate. Section2 exists only in the
   * generic and market layouts, price_source everywhere except recruit, and content only in the
   * rent, job and car layouts.
   */
  private void initItem() {
    mMainContentView = findViewById(R.id.lifeContentView);

    if (!(isHouseRental || isCarSales || isRecruitInfo)) {
      mSection2ContentView = (LinearLayout) findViewById(R.id.section2_content_view);
    }

    if(!isRecruitInfo) {
      mPriceSource = findViewById(R.id.price_source);
    }

    if (isRecruitInfo || isHouseRental || isCarSales) {
      content = (ViewGroup) findViewById(R.id.content);
    }

    // The bottom bar and the scroll view stay invisible until upLifeInfoViewVisibility reveals
    // them after a successful load.
    mBottomFunContent = findViewById(R.id.bottom_fun);
    mBottomFunContent.setVisibility(View.INVISIBLE);

    mLifeContentScrollview = findViewById(R.id.life_content_scrollview);
    mLifeContentScrollview.setVisibility(View.INVISIBLE);

    mOwnerContactPersonTv = (TextView) findViewById(R.id.owner_contact_person);
    mOwnerTelephoneTv = (TextView) findViewById(R.id.owner_phone_num);
    mSliderImage = (SliderLayout) findViewById(R.id.slider_image);
    // The photo slider advances every 3000 ms while auto-cycling, which onResume starts and onStop
    // stops.
    mSliderImage.setDuration(3000);

    mShareFavoriteMenu = findViewById(R.id.menu_share_favorite);
    mShareFavoriteMenu.setVisibility(View.INVISIBLE);

    mDeleteModifyMenu = findViewById(R.id.menu_delete_modify);

    // Comment widgets are looked up under the main content view, not the whole window.
    mNopeopleComment = (TextView) mMainContentView.findViewById(R.id.tv_nopeople);
    mNewCommentBtn = (TextView) mMainContentView.findViewById(R.id.tv_lifecomment);
    mNewCommentBtn.setOnClickListener(this);

    mNewCommentBtn.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
    mNewCommentBtn.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));

    commListView = (MyListView) mMainContentView.findViewById(R.id.comment_list_view);

    mBeingTopContent = findViewById(R.id.being_top_content);
    mBeingTopContent.setOnClickListener(this);

    mShareBtn = (ImageView) findViewById(R.id.menu_share);

    mShareBtn.setOnClickListener(this);
    mFavoriteBtn = (ImageView) findViewById(R.id.menu_favorite);

    mFavoriteBtn.setOnClickListener(this);
    mDeleteBtn = (TextView) findViewById(R.id.menu_delete);

    mDeleteBtn.setOnClickListener(this);

    findViewById(R.id.menu_modify).setOnClickListener(this);

    // Opens the poster's user center unless the uid is empty or equals the no-login uid, in which
    // case an anonymous-user toast is shown.
    findViewById(R.id.user_info).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          if (!BaseUtils.isEmptyStr(lifeInfoUid) && !lifeInfoUid.equals(ChatUtils.NO_LOGIN_UID))
          {
            Intent intent = new Intent(LifeContentActivity.this, UserCenterActivity.class);
            intent.putExtra("uid", lifeInfoUid);
            intent.putExtra("position", "2");
            LogUtils.logi("LifeContentActivity", "点击头像 uid", lifeInfoUid);
            BaseUtils.startActivity(LifeContentActivity.this, intent);
          } else {
            Toast.makeText(LifeContentActivity.this, "匿名用户", Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          LogUtils.logi("LifeContentActivity", "getUid e", e.getMessage());
        }
      }
    });

    mRecommLayout = findViewById(R.id.life_recommend_layout);
    mRecommListView = (MyListView) findViewById(R.id.recommend_list_view);
    lifeAdsView = (LinearLayout) findViewById(R.id.life_ad);

    // 招聘职业
    if (isRecruitInfo) {
      mApplyJobBtn = (TextView) findViewById(R.id.apply_job);
      mApplyJobBtn.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
      mApplyJobBtn.setOnClickListener(this);

      // A nid already in the saved apply list shows the button as applied, disabled and greyed;
      // the loop stops at the first match.
      List<ApplyBean> applyBeansList = LifeUtils.getApplyList(this);
      for(int i=0; i<applyBeansList.size(); i++) {
        if(m_nid == applyBeansList.get(i).getNid()) {
          mApplyJobBtn.setText("已申请");
          mApplyJobBtn.setEnabled(false);
          mApplyJobBtn.setBackgroundResource(R.drawable.button_sydney_solid_disable_bg);
          break;
        }
      }
    }

    // The local ad is picked at random at each screen creation, independent of the post.
    showLocalAd(); //公共部分显示广告
  }

  /**
   * Registered here and unregistered in onDestroy. The action string must match
   * PUBLISH_SUCCESS_ACTION.
   */
  private void setReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("au.com.valtevio.today.publish.success.ACTION");
    pubSuccReceiver = new PublishSucceededReceiver();
    registerReceiver(pubSuccReceiver, intentFilter);
  }

  private void init() {
    // lifetype falls back to the tid's type when the extra is absent, empty or the text "null".
    _id = getIntent().getExtras().getString("_id");
    lifetype = getIntent().getExtras().getString("life_type");
    if (isEmptyStr(lifetype)) {
      lifetype = TidUtils.getTypeByTid(mTid);
    }

    lifePositionFlag = getIntent().getExtras().getString("life_position_flag");
    fromYellowPage = getIntent().getExtras().getBoolean("from_yellow_page");
    // A lifetype of "yellowpage" forces yellow-page mode even when the from_yellow_page extra is
    // false.
    if (lifetype.equals("yellowpage"))
    {
      fromYellowPage = true;
    }
    LogUtils.log3i("LifeContentActivity", "init mTid", "" + mTid, "_id", "" + _id, "lifetype", lifetype);
    fromPublish = getIntent().getExtras().getBoolean("fromPublish");
    fromHistory = getIntent().getExtras().getBoolean("fromHistory");

    // A push open is recorded once per creation, with the city, title, section and category.
    if(fromAvosPush) {
      try {
        JSONObject parameters = new JSONObject();
        parameters.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
        parameters.put("类型", "帖子详情");
        parameters.put("标题", mTitle);
        parameters.put("板块", fromYellowPage ? "黄页" : "生活");
        parameters.put("分类", mTname);
        UserUtils.recordEvent(this, "打开帖子推送", parameters);
      } catch (Exception e) {
        LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
      }
    }

    initDataBase();
  }

  /**
   * Opens the local database and its two DAOs. Any exception is swallowed and leaves them null.
   * isMyPublish is computed here while lifeInfoUid is still unset, and is recomputed in onResume
   * and initLifeInfoField.
   */
  private void initDataBase() {
    try {
      DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "today-db.db", null);
      db = helper.getWritableDatabase();
      daoMaster = new DaoMaster(db);
      daoSession = daoMaster.newSession();
      lifeDetailDao = daoSession.getLifeDetailDao();
      lifePublishHistoryDao = daoSession.getLifePublishHistoryDao();

      /*
      **判断是否是自己发布的帖子
       */
      isMyPublish = BaseUtils.isMyPublish(this, lifeInfoUid);
    } catch (Exception e) {

    }
  }

  /**
   * Sends one screen view whose name is city, section, category and title joined by underscores.
   * Example: a yellow-page post gives a name in the form city_黄页_category_title. Failures only
   * print a stack trace.
   */
  private void googleAnalytics() {
    try {
      MediaTodayApp application = (MediaTodayApp) getApplication();
      Tracker mTracker = application.getDefaultTracker();

      String currentCityName = TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID);
      String columnType = fromYellowPage ? "_黄页_" : "_生活_";
      mTracker.set("&cd", currentCityName + columnType + mTname + "_" + mTitle);

      mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();

    if(fromPublish) {
      finish();

      Intent intent = new Intent(this, LifeListActivity.class);
      intent.putExtra("tid", mTid);
      intent.putExtra("tname", mTname);
    }
  }

    /**
     * 显示评论编辑的PopupWindow
     */
    private void showCommentEditPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new CommentPopupWindow(LifeContentActivity.this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        String commentTxt = popupWindow.getEditText();
                        okHttpPostComment(mHandler, commentTxt);
                        popupWindow.dismiss();
                    } else {
                        Toast.makeText(LifeContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // The keyboard is requested before the popup is shown, so the popup appears anchored above
        // the keyboard at the bottom of the toolbar window.
        CommentPopupWindow.showSoftInputFromWindow(this);
        popupWindow.showAtLocation((View) findViewById(R.id.app_toolbar),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Only replaces what getIntent returns; the post on screen is not reloaded here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        // The delete and modify menu appears only for the user's own posts. The pin entry is shown
        // to logged-out users, whose tap opens the login dialog, and otherwise only for own posts.
        super.onResume();
        XGPushManager.onActivityStarted(this);
        if (mSliderImage != null)
            mSliderImage.startAutoCycle();

        //显示删除和修改菜单状态
        isMyPublish = BaseUtils.isMyPublish(this, lifeInfoUid);
        mDeleteModifyMenu.setVisibility(isMyPublish ? View.VISIBLE : View.GONE);

        // 显示或设置请置顶分享内容状态
        if (!BaseUtils.isUserLogin(this)) {
            mBeingTopContent.setVisibility(View.VISIBLE);
        } else {
            mBeingTopContent.setVisibility(isMyPublish ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 分享出去赞一下，达到一定次数置顶就奖励置顶!
     */
    private void okHttpShareUpTopics() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();

        Request request = new Request.Builder()
                .url("https://app.portal.example/share/topic/")
                .post(requestBody)
                .build();
        LogUtils.logi("LifeContentActivity", "okHttpShareUpTopic url", "https://app.portal.example/share/topic/");

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("LifeContentActivity", "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject result = new JSONObject(resultStr);
                        LogUtils.logi("LifeContentActivity", "奖励置顶次数 resultjson", result.toString());
                    } catch (Exception e) {
                        LogUtils.logi("LifeContentActivity", "奖励置顶次数失败 e", e.getMessage());
                    }
                } else {
                    // The body is closed on non-success replies; on success, string() reads and
                    // closes it.
                    response.close();
                    LogUtils.logi("LifeContentActivity", "奖励置顶次数失败");
                }
            }
        });
    }

    /**
     * The share SDK needs the result forwarded here to complete QQ and similar flows and to call
     * umShareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Passes the full info JSON as "modifyinfo". lifeInfoJson must already be loaded; it is
     * reachable only through the modify menu, which is shown for own posts.
     */
    public void modify(){
        Intent intent = new Intent(this, LifeModifyActivity.class);
        intent.putExtra("_id",_id);
        intent.putExtra("tid", mTid);
        intent.putExtra("from_yellow_page", fromYellowPage);
        intent.putExtra("tname", mTname);
        intent.putExtra("fromHistory", false);
        intent.putExtra("life_type", lifetype);
        intent.putExtra("title", mTitle);
        intent.putExtra("modifyinfo", lifeInfoJson.toString());
        BaseUtils.startActivity(this, intent);
    }



    /**
     * Unregisters the receiver, closes the database and drops queued messages and runnables on
     * mHandler so they do not run against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pubSuccReceiver != null) {
            unregisterReceiver(pubSuccReceiver);
        }
        if (db != null) db.close();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (commentAdapter != null) commentAdapter.unRegListener();
    }

    private void perform_call(String phoneNumber) {
        Log.i("devlog", "LifeContentActivity, perform call phoneNumber = " + phoneNumber);
        // The request code must equal the one in onRequestPermissionsResult. Without permission,
        // the call is not placed; it is retried from the result callback instead.
        final int CALL_PHONE_REQUEST_CODE = 0x40;
        int ret = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (ret != PackageManager.PERMISSION_GRANTED) {
            final String[] PERMISSION_CALL_PHONE = {
                    Manifest.permission.CALL_PHONE
            };
            ActivityCompat.requestPermissions(this, PERMISSION_CALL_PHONE, CALL_PHONE_REQUEST_CODE);
        } else {
            // Spaces are removed before dialing. Example: " 04 1234 5678 " becomes tel:0412345678.
            Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber.trim().replace(" ", "")));
            try {
                BaseUtils.startActivity(this, in);
            } catch (Exception ex) {
                Toast.makeText(this, "您目前无法拨电话!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * After the permission is granted, the number is chosen again from the fields, mobile first
     * and then landline, so the number the user tapped is not kept across the permission prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final int CALL_PHONE_REQUEST_CODE = 0x40;
        Log.i("devlog", "LifeContentActivity, requestCode = " + requestCode);
        if (requestCode == CALL_PHONE_REQUEST_CODE) {
            if ((grantResults != null) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.i("devlog", "LifeContentActivity, 用户同意了打电话的请求");
                String phoneNumber;
                if (!isEmptyStr(mMobilePhoneNum)) {
                    phoneNumber = mMobilePhoneNum;
                } else if (!isEmptyStr(mTelephoneNum)) {
                    phoneNumber = mTelephoneNum;
                } else {
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isEmptyStr(phoneNumber)) {
                    Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber.trim().replace(" ", "")));
                    try {
                        BaseUtils.startActivity(this, in);
                    } catch (Exception ex) {
                        Toast.makeText(this, "您目前无法拨打电话!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "App没打开电话权限", Toast.LENGTH_SHORT).show();
                Log.i("devlog", "LifeContentActivity, 用户没同意打电话的权限");
            }
        }
    }

    /**
     * Opens the SMS app through an sms: URI with spaces removed. A missing handler gives a toast
     * instead of a crash.
     */
    private void perform_sms(String phoneNumber) {
        Log.i("devlog", "LifeContentActivity, perform sms phoneNumber = " + phoneNumber);
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber.replace(" ", "")));
        try {
            startActivity(in);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "您目前无法发短信!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialog offering a call or an SMS to the given number through perform_call and perform_sms.
     */
    private void contactOwner(final String phonenumber) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_contact_type);
        dialog.setTitle("联系对方");

        TextView phone = (TextView) dialog.findViewById(R.id.phone_call);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perform_call(phonenumber);
            }
        });

        TextView sms = (TextView) dialog.findViewById(R.id.sms_send);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perform_sms(phonenumber);
            }
        });
        dialog.show();
    }

    /**
     * Copies the text of mContentTextView to the clipboard from a popup menu. The menu listener is
     * attached on each tap, and the copied toast appears once because the clip listener removes
     * itself.
     */
    private void setWechat(String label) {
        final PopupMenu popupMenu = new PopupMenu(this, mContentTextView);
        popupMenu.inflate(R.menu.pop_up_copy);
        mDetailWeixin = (String) mContentTextView.getText();

        mContentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.copy_item:
                                final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("复制", mContentTextView.getText());
                                clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                                    @Override
                                    public void onPrimaryClipChanged() {
                                        clipboard.removePrimaryClipChangedListener(this);
                                        Toast.makeText(LifeContentActivity.this, "微信号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                clipboard.setPrimaryClip(clip);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Blank, null and "null" values are shown as empty. A missing view id is ignored, so the same
     * call works across layouts that lack some fields.
     */
    private void setText(int textid, String itemContent) {
        // Prevent NULL String output, use an empty string instead.
        if (isEmptyStr(itemContent)) {
            itemContent = "";
        }
        TextView view = (TextView) findViewById(textid);
        if (view != null) view.setText(itemContent);
    }


    /**
     * 控制帖子内容viewd的可视化状态.
     */
    private void upLifeInfoViewVisibility() {
        mShareFavoriteMenu.setVisibility(View.VISIBLE);
        mBottomFunContent.setVisibility(View.VISIBLE);
        mLifeContentScrollview.setVisibility(View.VISIBLE);

        //显示删除和修改动态菜单状态
        mDeleteModifyMenu.setVisibility(isMyPublish ? View.VISIBLE : View.GONE);

        // 显示或设置请置顶分享内容状态
        if (!BaseUtils.isUserLogin(this)) {
            mBeingTopContent.setVisibility(View.VISIBLE);
        } else {
            mBeingTopContent.setVisibility(isMyPublish ? View.VISIBLE : View.GONE);
        }

        if (mIMChatBtn != null) {
            // 如果是自己的帖子，不允许点击私聊
            if (lifeInfoUid.equals(LoginUser.LOGIN_USER_BEAN.getUid())) {
                mIMChatBtn.setEnabled(false);
            } else {
                mIMChatBtn.setEnabled(true);
            }
        }
        mMainContentView.invalidate();

        // The three dialogs open in this order and can stack: the chat guide on first use, the
        // fraud reminder for rent, want-to-rent and job posts, and the pop-up ad when one came
        // with the post.
        openGuideDialog();
        openDefraudRemindDialog();
        openPopadsDialog();
    }
    
    /**
     * Shows the pop-up ad full screen, not cancelable by back. A tap on the image area dismisses
     * it and opens the ad URL; the close button only dismisses.
     */
    private void openPopadsDialog(){
        if(mPopads == null || BaseUtils.isEmptyStr(mPopads.getPhoto())){
            return;
        }
        
        final Dialog dialog = new Dialog(this,R.style.MediaTodayDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_popads,null);
        RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);
        final ImageView iv_ad =  (ImageView) view.findViewById(R.id.iv_bg);
        dialog.setContentView(view);
        WindowManager.LayoutParams params =  dialog.getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        
        
        // The bitmap is loaded asynchronously into the dialog's image, with placeholder and error
        // images shown while loading or on failure.
        Glide.with(this).load(mPopads.getPhoto()).asBitmap()
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .into(new SimpleTarget<Bitmap>() {
                          @Override
                          public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                              iv_ad.setImageBitmap(bitmap);
                          }
                      }
                );
        
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                NewsUtils.openGuideNews(LifeContentActivity.this,mPopads.getUrl());
            }
        });
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        dialog.show();
        
    }
    
    /**
     * 根据InterFace提供Json 设置发帖者联系方式
     */
    private void setOwnerContactInforText() {
        LogUtils.log4i("LifeContentActivity",
                "mobile", lifeInfoItf.getMobile(),
                "telephone", lifeInfoItf.getTelephone(),
                "qq", lifeInfoItf.getQq(),
                "mPrice", mPrice);
        if (isEmptyStr(mPrice))  mPrice = "面议";
        try {
            //是否显示星期
            if(!isEmptyStr(mPrice) && (isHouseRental || isCarSales)){
                if(mPrice.contains("面议") || mPrice.equals("0")){
                    setText(R.id.price, "面议");
                    // 租房价格
                    if (mTid == TidUtils.RENT) {
                        findViewById(R.id.per_week).setVisibility(View.GONE);
                    }
                }else{
                    ((TextView)findViewById(R.id.price)).setText(String.format(getResources().getString(R.string.house_rent_price2), mPrice));
                    //隐藏每周几个字的标签
                    if(mPrice.contains("日")) {
                        findViewById(R.id.per_week).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logi("LifeContentActivity","R.id.price e",e.getMessage());
        }

        // The price-source row stays visible only for rent, job and car layouts; recruit layouts
        // never look it up, which leaves mPriceSource null.
        if ((mPriceSource!= null) && !(isHouseRental || (isRecruitInfo) || isCarSales)) {
            mPriceSource.setVisibility(View.GONE);
        }
        //手机号
        if (isEmptyStr(mMobilePhoneNum)) {
            mMainContentView.findViewById(R.id.mobile_phone_information).setVisibility(View.GONE);
        } else {
            setText(R.id.mobile_phone, mMobilePhoneNum);
            mMainContentView.findViewById(R.id.mobile_phone).setOnClickListener(this);
            mMainContentView.findViewById(R.id.mobile_phone_information).setVisibility(View.VISIBLE);
        }
        //固定电话
        if (isEmptyStr(mTelephoneNum)) {
            mMainContentView.findViewById(R.id.telephone_information).setVisibility(View.GONE);
        } else {
            setText(R.id.tele_phone, mTelephoneNum);
            mMainContentView.findViewById(R.id.tele_phone).setOnClickListener(this);
            mMainContentView.findViewById(R.id.telephone_information).setVisibility(View.VISIBLE);
        }
        //邮箱
        if (!isEmail) {
            if (isRecruitInfo) {
                mApplyJobBtn.setVisibility(View.INVISIBLE);
            }
            mMainContentView.findViewById(R.id.email_information).setVisibility(View.GONE);
        } else {
            if (isRecruitInfo) {
                mApplyJobBtn.setVisibility(View.VISIBLE);
            }
            setText(R.id.email_account, mDetailEmail);
            mMainContentView.findViewById(R.id.email_information).setVisibility(View.VISIBLE);
        }
        //微信
        if (isEmptyStr(mDetailWeixin)) {
            mMainContentView.findViewById(R.id.wechat_information).setVisibility(View.GONE);
        } else {
            setText(R.id.wechat_account, mDetailWeixin);
            mMainContentView.findViewById(R.id.wechat_information).setVisibility(View.VISIBLE);
        }
        //QQ
        if (isEmptyStr(mDetailQQ)) {
            mMainContentView.findViewById(R.id.qq_information).setVisibility(View.GONE);
        } else {
            setText(R.id.qq_account, mDetailQQ);
            mMainContentView.findViewById(R.id.qq_information).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Single click handler for the buttons registered with this. Actions that change server state
     * (pin, comment, delete, modify, favorite) first require login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.being_top_content:
                if (BaseUtils.isUserLogin(this)) {
                    okHttpBeingTop(mHandler);
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.ll_dianhua:
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("标题", mTitle);
                    eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                    eventObject.put("分类", mTname);
                    eventObject.put("位置", "底部");
                    UserUtils.recordEvent(this, "帖子拨号", eventObject);
                }catch(Exception e){
                    LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
                }
                // The bottom call button prefers the mobile number and falls back to the landline,
                // after recording the dial event.
                if(mMobilePhoneNum != null && !mMobilePhoneNum.trim().equals("")){
                    perform_call(mMobilePhoneNum);
                }else if(mTelephoneNum !=null && !mTelephoneNum.trim().equals("")){
                    perform_call(mTelephoneNum);
                }else{
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_weixin:
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("标题", mTitle);
                    eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                    eventObject.put("分类", mTname);
                    UserUtils.recordEvent(this, "打开微信", eventObject);
                }catch(Exception e){
                    LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
                }
                if(mDetailWeixin.trim().equals("") ||mDetailWeixin ==null){
                    Toast.makeText(this, "没有微信号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Copies the WeChat id to the clipboard. The listener removes itself on the first
                // clip change, so the toast shows once per copy.
                final ClipboardManager clipboard = (ClipboardManager)getSystemService(this.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("复制",mDetailWeixin);
                clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                    @Override
                    public void onPrimaryClipChanged() {
                        clipboard.removePrimaryClipChangedListener(this);
                        Toast.makeText(LifeContentActivity.this, "微信号已经拷贝到粘贴板！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                clipboard.setPrimaryClip(clip);
                break;
            case R.id.ll_chat:
                openChat();
                break;
            case R.id.tv_lifecomment:
                if (BaseUtils.isUserLogin(this)) {
                    showCommentEditPopupWindow();
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.menu_share:
                // The share uses the post title, the description stripped of HTML and the post
                // path. The first photo is the thumbnail, or "" when there are no photos, since
                // the exception from an empty list is swallowed.
                String aboutme = BaseUtils.getHtmlLabelString(getFieldStr(lifeInfoJson, "aboutme"));
                String thumbUrl = "";
                try {
                    thumbUrl = lifeInfoItf.getPhoto().get(0);
                } catch (Exception e) {
                }
                ShareUtils.umengShare(this, umShareListener,
                        getFieldStr(lifeInfoJson, "title"), aboutme, thumbUrl, getFieldStr(lifeInfoJson, "path"));
                break;
            case R.id.menu_delete:
                if (BaseUtils.isUserLogin(this)) {
                    String title;
                    String msgStr;
                    String posiBtn;
                    // The dialog wording follows status. Confirming calls okHttpUserDel, which
                    // requests the opposite status, so the same button both deletes and restores.
                    if (status.equals("1")) {
                        title = "客官且慢...";
                        msgStr = "确定删除该分类信息吗?";
                        posiBtn = "删除";
                    } else {
                        title = "恢复信息";
                        msgStr = "确定恢复该分类信息吗?";
                        posiBtn = "恢复";
                    }
                    new AlertDialog.Builder(this)
                            .setTitle(title).setMessage(msgStr)
                            .setPositiveButton(posiBtn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    okHttpUserDel(mHandler);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create().show();
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.menu_modify:
                if (BaseUtils.isUserLogin(this)) {
                    modify();
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.menu_favorite:
                if (BaseUtils.isUserLogin(this)) {
                    okHttpUserKeep(mHandler);
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.tele_phone:
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("标题", mTitle);
                    eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                    eventObject.put("分类", mTname);
                    eventObject.put("位置", "联系方式");
                    UserUtils.recordEvent(this, "帖子拨号", eventObject);
                }catch(Exception e){
                    LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
                }
                if(!isEmptyStr(mTelephoneNum)){
                    perform_call(mTelephoneNum);
                }else{
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mobile_phone:
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("标题", mTitle);
                    eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                    eventObject.put("分类", mTname);
                    eventObject.put("位置", "联系方式");
                    UserUtils.recordEvent(this, "帖子拨号", eventObject);
                }catch(Exception e){
                    LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
                }
                if(!isEmptyStr(mMobilePhoneNum)){
                    perform_call(mMobilePhoneNum);
                }else {
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_duanxin:
                if(mMobilePhoneNum == null && mTelephoneNum == null){
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }else if(mMobilePhoneNum != null){
                    perform_sms(mMobilePhoneNum);
                }else if(mTelephoneNum !=null){
                    perform_sms(mTelephoneNum);
                }
                break;
            case R.id.apply_job:
                if (!BaseUtils.isUserLogin(this)) {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Anonymous posters (uid "0") cannot be chatted with. Otherwise login is required, and the
     * poster is added to the saved chat contacts before the chat opens, unless already present.
     */
    private void openChat() {
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            eventObject.put("标题", mTitle);
            eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
            eventObject.put("分类", mTname);
            UserUtils.recordEvent(this, "点击交谈", eventObject);
        }catch(Exception e){
            LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
        }

        if (lifeInfoUid.equals("0")) {
            Toast.makeText(this, "对方为匿名用户，不可直接交谈", Toast.LENGTH_SHORT).show();
        } else {
            if (BaseUtils.isUserLogin(this)) {
                if (!LifeUtils.hasAddBean(LifeUtils.getChatContacts(this), lifeInfoItf.getUid())) {
                    ChatBean saveChatBean = new ChatBean();
                    saveChatBean.setMemberUid(lifeInfoItf.getUid());
                    saveChatBean.setMemberName(mPutName);
                    saveChatBean.setMemberPhoto(mPutAvatar);
                    LifeUtils.saveChatContacts(this, LifeUtils.getChatContacts(this), saveChatBean);
                }

                ChatUtils.openSingleChat(this, lifeInfoItf.getUid(), mPutName, mPutAvatar, "LifeContentActivity");
            } else {
                new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
            }
        }
    }

    /**
     * Opens the report screen with the post ids, poster uid, title, category, section flag and
     * type.
     */
    private void openJubao() {
        Intent intent = new Intent(this, PolicemanActivity.class);
        intent.putExtra("nid", m_nid);
        intent.putExtra("_id", _id);
        intent.putExtra("life_uid", lifeInfoUid);
        intent.putExtra("title", mTitle);
        intent.putExtra("tname", mTname);
        intent.putExtra("fromYellowPage", fromYellowPage);
        intent.putExtra("life_type", lifetype);
        BaseUtils.startActivity(this, intent);
    }

    /**
     * Builds the area picker arrays for the current city from the city JSON. Entry 0 is the
     * "area"/"all" pair. Example: {"12":"A","15":"B"} gives labels [区域, A, B] and values [all, 12,
     * 15], in the order keys() returns.
     */
    private void initAreaOption() {
        try {
            JSONObject cityJson = MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID);

            Iterator<String> vocabularyIt = cityJson.keys();
            DataUtil.sortedIterator(vocabularyIt);

            List<String> optionStringList = new ArrayList<String>();
            List<String> itemsValueList = new ArrayList<String>();
            optionStringList.add("区域");
            itemsValueList.add("all");

            Iterator<String> vocabularyIt1 = cityJson.keys();

            while (vocabularyIt1.hasNext()) {
                String key = vocabularyIt1.next();
                optionStringList.add(cityJson.getString(key));
                itemsValueList.add(key);
            }

            mAreaOptionString = optionStringList.toArray(new String[optionStringList.size()]);
            mAreaItemsValue = itemsValueList.toArray(new String[itemsValueList.size()]);
            Log.i("tester", "LifeContentActivity, initAreaOption area city length = " + mAreaOptionString.length + ", area value length = " + mAreaItemsValue.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the description section. Nothing happens until both the JSON and the bean are loaded.
     * Market, book and pet posts show inline photos and full text; other posts collapse long text
     * behind a toggle.
     */
    private void initDetail() {
        if (null == lifeInfoJson || null == lifeInfoItf) {
            return;
        }

        try {
            m_tv_detail = (TextView) findViewById(R.id.tv_detail);
            m_btn_more = (TextView) findViewById(R.id.img_chakan);//展开
            m_lin_detail_pics = (LinearLayout) findViewById(R.id.lin_detail_pics);
            LinearLayout ll_life_detail = (LinearLayout) findViewById(R.id.ll_life_detail);

            m_btn_more.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
            m_btn_more.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
            String aboutme = BaseUtils.getHtmlLabelString(getFieldStr(lifeInfoJson, "aboutme"));
            m_tv_detail.setText(aboutme);
            if (mTid == TidUtils.BOOK || mTid == TidUtils.MARKET || mTid == TidUtils.PET_MARKET) {
                if (m_lin_detail_pics != null) {
                    m_lin_detail_pics.setVisibility(View.VISIBLE);
                }

                // For market-type posts the whole detail block is hidden only when there is
                // neither text nor any photo.
                if (isEmptyStr(aboutme)) {
                    if (lifeInfoItf.getPhoto() == null) {
                        ll_life_detail.setVisibility(View.GONE);
                    } else {
                        if (lifeInfoItf.getPhoto().size() == 0) {
                            ll_life_detail.setVisibility(View.GONE);
                        }
                    }
                }

                if (lifeInfoItf.getPhoto() != null && lifeInfoItf.getPhoto().size() > 0) {
                    for (int i = 0; i < lifeInfoItf.getPhoto().size(); i++) {
                        initPhotoView(lifeInfoItf.getPhoto().get(i));
                    }
                }
                m_tv_detail.setEllipsize(null);
                m_tv_detail.setSingleLine(false);
                m_btn_more.setVisibility(View.GONE);
            } else {
                if (m_lin_detail_pics != null) {
                    m_lin_detail_pics.setVisibility(View.GONE);
                }

                if (!isEmptyStr(aboutme)) {
                    // The more button stays only when the text reports ten or more lines; its
                    // handler is still attached either way.
                    if (m_tv_detail.getLineCount() < 10) {
                        m_btn_more.setVisibility(View.GONE);
                    }

                    m_btn_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Expanding clears the ellipsis and single-line limit; collapsing sets
                            // ten lines with an end ellipsis, and the button label follows the
                            // state.
                            if (mDetialFlag) {
                                mDetialFlag = false;
                                m_tv_detail.setEllipsize(null);
                                m_tv_detail.setSingleLine(mDetialFlag);

                                if (m_btn_more instanceof TextView) {
                                    m_btn_more.setText("点击收起");
                                }
                            } else {
                                mDetialFlag = true;
                                m_tv_detail.setLines(10);
                                m_tv_detail.setEllipsize(TextUtils.TruncateAt.END);
                                if (m_btn_more instanceof TextView) {
                                    m_btn_more.setText("展开全部");
                                }
                            }
                        }
                    });
                } else {
                    ll_life_detail.setVisibility(View.GONE);
                    m_btn_more.setVisibility(View.GONE);
                }
            }
        }catch(Exception e){
            if(fromYellowPage) {
                findViewById(R.id.ll_life_detail).setVisibility(View.GONE);
            }
            LogUtils.logi("LifeContentActivity", "initDetail e", e.getMessage());
        }
    }

    /**
     * Adds one photo below the description: full width, 316 dp tall, 5 dp top margin,
     * center-cropped, with a placeholder while loading.
     */
    private void initPhotoView(String imgPath) {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseUtils.dip2px(this, 316));
        lp.topMargin = BaseUtils.dip2px(this, 5);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        Glide.with(this).load(imgPath)
                .placeholder(R.drawable.icon_big_place_holder)
                .error(R.drawable.icon_big_place_holder)
                .into(imageView);
        m_lin_detail_pics.addView(imageView);
    }

    /**
     * Same collapse pattern as initDetail but limited to six lines. The section is hidden when the
     * profile is empty, and on any exception.
     */
    private void initCompanyDetail() {
        if(lifeInfoJson == null) {
            return;
        }
        try{
            final TextView companyTextView = (TextView) findViewById(R.id.company_introduction);
            final TextView companyBtn = (TextView) findViewById(R.id.company_profile);
            LinearLayout companyprofile_lay = (LinearLayout) findViewById(R.id.companyprofile_lay);
            companyBtn.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
            companyBtn.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
            String companyprofile = BaseUtils.getHtmlLabelString(getFieldStr(lifeInfoJson, "companyprofile"));
            companyprofile_lay.setVisibility(isEmptyStr(companyprofile) ? View.GONE : View.VISIBLE);
            if (!isEmptyStr(companyprofile)) {
                companyTextView.setText(companyprofile);
                companyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mComFlag) {
                            mComFlag = false;
                            companyTextView.setEllipsize(null);
                            companyTextView.setSingleLine(mComFlag);
                            if (companyBtn instanceof TextView) {
                                companyBtn.setText("点击收起");
                            }
                        } else {
                            mComFlag = true;
                            companyTextView.setLines(6);
                            companyTextView.setEllipsize(TextUtils.TruncateAt.END);
                            if (companyBtn instanceof TextView) {
                                companyBtn.setText("展开全部");
                            }
                        }
                    }
                });
            } else {
                companyBtn.setVisibility(View.GONE);
            }
        }catch (Exception e){
            LogUtils.logi("LifeContentActivity", "initCompanyDetail e", e.getMessage());
            try{
                mMainContentView.findViewById(R.id.companyprofile_lay).setVisibility(View.GONE);
            }catch (Exception ex){
                LogUtils.logi("LifeContentActivity","initCompanyDetail ex", ex.getMessage());
            }
        }
    }

    /**
     * Treats null, blank and the literal text "null" as empty. org.json's getString returns "null"
     * for JSON nulls. Example: " null " is empty.
     */
    private boolean isEmptyStr(String jsonStr) {
        if (jsonStr == null || jsonStr.trim().equals("") || jsonStr.trim().equals("null")) {
            return true;
        }

        return false;
    }
    /**
     * 初始化引导图片UI 有就显示没有就隐藏组件
     */
    private void setSliderImage(){
        if (null != mSliderImage) {
            mSliderImage.removeAllSliders();
            //添加图片
            getFieldStr(lifeInfoJson, "photo");
            if (lifeInfoItf.getPhoto()!=null){
            int length = lifeInfoItf.getPhoto().size();
            if (mTid == TidUtils.MARKET || mTid == TidUtils.BOOK || mTid == TidUtils.PET_MARKET) {
                mSliderImage.setVisibility(View.GONE);
            }else{
                mSliderImage.setVisibility((length > 0) ? View.VISIBLE : View.GONE);
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("标题", mTitle);
                jsonObject.put("板块", fromYellowPage ? "黄页" : "生活");
                jsonObject.put("是否有图", (length > 0) ? "有" : "无");
                jsonObject.put("分类", mTname);
                UserUtils.recordEvent(LifeContentActivity.this, "打开帖子", jsonObject);
            } catch (Exception e) {
                LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
            }

            if (length > 0) {
                if (mSliderImage.getVisibility() == View.VISIBLE) {
                    //存在图片才初始化指定器
                    if (length > 1) {
                        mSliderImage.setCustomIndicator((PagerIndicator)findViewById(R.id.custom_slider_image_indicator));
                    }
                    for (int i = 0; i < length; i++) {
                        DefaultSliderView imageSlider = new DefaultSliderView(this);
                        //加载图片
                        String path = lifeInfoItf.getPhoto().get(i);
                        // Empty photo paths are skipped, so the slider can hold fewer slides than
                        // the list length.
                        if (isEmptyStr(path)) {
                            continue;
                        }
                        //初始化图片滑动器
                        imageSlider
                                .image(path)
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                .empty(R.drawable.icon_big_place_holder)
                                .error(R.drawable.icon_big_place_holder);
                        imageSlider.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                // The URL comes from the slide's own bundle, filled just below, so
                                // each slide opens the photo it shows.
                                Intent intent = new Intent(LifeContentActivity.this, ImageActivity.class);
                                intent.putExtra("url", slider.getBundle().get("url").toString());
                                BaseUtils.startActivity(LifeContentActivity.this, intent);
                            }
                        });
                        imageSlider.bundle(new Bundle());
                        imageSlider.getBundle().putString("url", path);
                        mSliderImage.addSlider(imageSlider);
                    }
                }

                mSliderImage.setDrawingCacheEnabled(true);
            }
            }
        }
    }

    /**
     * 对话聊天指引窗口
     */
    private void openGuideDialog(){
        // First-use chat guide. It appears until the user taps its image, which stores "true"
        // under guide_open_chat; getLifeInfoRequestBody reads the same flag.
        final SharedPreferences sp = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
        if (!sp.getString("guide_open_chat","false").equals("true")) {
            final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.open_chat_guide_dialog, null);
            dialog.setContentView(view);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(false);
            view.findViewById(R.id.open_talk_imgge).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sp.edit().putString("guide_open_chat", "true").apply();
                }
            });
            dialog.show();
        }
    }


    /**
     * Fraud reminder for rent, want-to-rent and job posts, suppressed for 14 days after it was
     * last acknowledged. Example: acknowledged 10 days ago gives days 10, so no dialog; 15 days
     * ago shows it again. Returns true when shown.
     */
    private boolean openDefraudRemindDialog(){
        if (mTid == TidUtils.RENT || mTid == TidUtils.FORRENT || mTid == TidUtils.JOBINFO) {
            //租房,求租,工作
            final SharedPreferences sp = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
            String dialogremindtime = sp.getString(mTid + "", "");
            if (!isEmptyStr(dialogremindtime)) {
                long recordtime = Long.valueOf(dialogremindtime);
                long currenttime = System.currentTimeMillis();
                // Whole days by integer division of the millisecond difference; a partial day
                // rounds down.
                long days = (currenttime - recordtime) / (24 * 60 * 60 * 1000);
                LogUtils.logi("LifeContentActivity", "相差的天数" + days);
                if (days < 14) {
                    return false;
                }
            }

            final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_defraud_remind, null);
            dialog.setContentView(view);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(false);
            if (mTid == TidUtils.JOBINFO) {
                ((ImageView) view.findViewById(R.id.iv_bg)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_defraud_remind_job_bg));
                ((TextView) view.findViewById(R.id.tv_tips)).setText("请谨慎支付任何费用");
            } else {
                ((ImageView) view.findViewById(R.id.iv_bg)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_defraud_remind_rent_bg));
                ((TextView) view.findViewById(R.id.tv_tips)).setText("请你在实地看房签约前不要支付任何费用");
            }
            ((TextView) view.findViewById(R.id.tv_link)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            view.findViewById(R.id.iv_i_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The timestamp is stored under the tid, so each category keeps its own 14-day
                    // window; the dialog cannot be dismissed without one of these two buttons.
                    sp.edit().putString(mTid + "", System.currentTimeMillis() + "").apply();
                }
            });
            view.findViewById(R.id.tv_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sp.edit().putString(mTid + "", System.currentTimeMillis() + "").apply();
                    NewsUtils.openNews(LifeContentActivity.this, "101713141975019", "0", "防诈骗");
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }


    //推送时用get请求，否则用post请求
    private void okHttpLifeInfo(final Handler handler) {

        // Push opens use GET on the pushed URL and report the click; other opens POST the form
        // body to the detail endpoint.
        String url = fromAvosPush ? targeturl : getLifeInfoUrl();
        Request request = null;

        if (fromAvosPush) {
            request = new Request.Builder()
                    .url(url)
                    .build();
            okHttpPushClick();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .post(getLifeInfoRequestBody())
                    .build();
        }
        LogUtils.logi("LifeContentActivity", "okHttpLifeInfo url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                LogUtils.logi("LifeContentActivity", "okHttp 网络问题 获取帖子详情失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result;
                    // Push replies are read from "pushinfo" without a status check; normal replies
                    // are read from "data" and must carry status 200, otherwise the server's msg
                    // is sent as a failure.
                    try {
                        Gson gson =new Gson();
                        result = response.body().string();
                        //解析返回结果
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject dataobj;
                        if (fromAvosPush) {
                            //提取pushinfo内容
                            dataobj = new JSONObject(result).getJSONObject("pushinfo");
                        } else {
                            //提取data内容
                            dataobj = new JSONObject(result).getJSONObject("data");
                            int status = jsonObject.getInt("status");
                            LogUtils.logi("LifeContentActivity", "获取帖子详情 response", jsonObject.toString());
                            if (status != 200) {
                                Message message = new Message();
                                message.obj = jsonObject.getString("msg");
                                message.what = OkHttpUtils.OKHTTP_FAILURE_MSG;
                                handler.sendMessage(message);
                                return;
                            }
                        }
                        // Both ad beans are parsed in separate tries, so a missing ads_detail or
                        // popads key leaves that field as it was without failing the load.
                        try {
                            JSONObject object = dataobj.getJSONObject("ads_detail");
                            Type type = new TypeToken<GuideAdBean>(){}.getType();
                            mGuideAdBean = new Gson().fromJson(object.toString(), type);
                            LogUtils.logi("LifeContentActivity", "adbean  id" + mGuideAdBean.get_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject object = dataobj.getJSONObject("popads");
                            Type type = new TypeToken<GuideAdBean>(){}.getType();
                            mPopads = new Gson().fromJson(object.toString(), type);
                            LogUtils.logi("LifeContentActivity", "adbean  id" + mPopads.get_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Type infotype = null;
                        Type bctype = null;
                        //提取帖子类型
                        if(mTid == TidUtils.RENT ){//房屋出租
                            infotype = new TypeToken<LifeRentInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListRentBean>>() {}.getType();
                        } else if(mTid == TidUtils.FORRENT ){//房屋求租
                            infotype = new TypeToken<LifeForRentInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListForRentBean>>() {}.getType();
                        } else if(mTid == TidUtils.JOBINFO ){//招工找工
                            infotype = new TypeToken<LifeJobInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListJobBean>>() {}.getType();
                        } else if(mTid == TidUtils.BUSINESS ){//公司信息
                            infotype = new TypeToken<LifeBusiInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListBusiBean>>() {}.getType();
                        } else if(mTid == TidUtils.MARKET ){//跳蚤市场
                            infotype = new TypeToken<LifeMarketInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListMarketBean>>() {}.getType();
                        } else if(mTid == TidUtils.CARS ){//二手汽车
                            infotype = new TypeToken<LifeCarInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListCarsBean>>() {}.getType();
                        } else if(mTid == TidUtils.BOOK ){
                            infotype = new TypeToken<LifeBookInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListBookBean>>() {}.getType();
                        } else if(mTid == TidUtils.DATING ){//聚会交友
                            infotype = new TypeToken<LifeDatingInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListDatingBean>>() {}.getType();
                        }else if (fromYellowPage || mTid == TidUtils.PET_MARKET) {//黄页、宠物交易
                            infotype = new TypeToken<YellowInfoBean>(){}.getType();
                            bctype = new TypeToken<List<YellowListBean>>() {}.getType();
                        }

                        lifeInfoJson = dataobj.getJSONObject("info");
                        lifeInfoItf = gson.fromJson(lifeInfoJson.toString(), infotype);
                        // LOAD_LIFE_INFO_SUCCESS is queued before the runnable posted below, so
                        // initLifeInfoField runs on the main thread before the LOAD_SUCCESS
                        // handling that depends on its fields.
                        if (lifeInfoItf!=null) {
                            handler.sendEmptyMessage(LOAD_LIFE_INFO_SUCCESS);
                        }
                        final String recommend = result;
                        final Type recommendType = bctype;
                        // The recommendations and the comments are lists that their adapters read
                        // on the main thread, so they are filled there, in the step that shows them.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Yellow pages get no recommendations and rent posts no comments.
                                // LOAD_SUCCESS is handled synchronously at the end of this
                                // runnable, after both lists are filled.
                                lifeReCommBeanList.clear();
                                if(!fromYellowPage){
                                    OkHttpUtils.addListRows(lifeReCommBeanList, recommend, "recommend", recommendType,"LifeContentActivity",fromAvosPush);
                                }
                                if(mTid!=TidUtils.RENT){
                                    addBeanRows(recommend, "comment");
                                }

                                //请求成功
                                handler.handleMessage(handler.obtainMessage(LOAD_SUCCESS));
                            }
                        });

                    } catch (Exception e) {
                        // Any parse failure, including a missing data or info key, is reported
                        // like a network failure and shows the reload view.
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi("LifeContentActivity", "获取帖子详情失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi("LifeContentActivity", "获取帖子详情失败");
                }
            }
        });

    }



    /**
     * Detail endpoint chosen by section: yellow pages have their own path, and everything else
     * uses the bread path.
     */
    private String getLifeInfoUrl(){
        return fromYellowPage?"http://app.chinesetoday.cn/yellowpage/detail/":
                "http://app.chinesetoday.cn/bread/detail/";
    }

    /**
     * Builds the detail form. A null _id is sent as "". avoid becomes "1" only when the chat guide
     * has been seen, the tid is rent, want-to-rent or job, and the fraud reminder was never
     * acknowledged or was acknowledged under 14 days ago.
     */
    private RequestBody getLifeInfoRequestBody(){
        //_id不能为null
        if(_id == null)
            _id = "";
        String avoid = "0";
        //确认用户新手引导中已打开聊天窗
        final SharedPreferences guidesp = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
        //1 检测是否新手引导打开聊天窗口 2检测时间是否大于2周
        if (guidesp.getString("guide_open_chat", "false").equals("true") && (mTid == TidUtils.RENT || mTid == TidUtils.FORRENT || mTid == TidUtils.JOBINFO)) {
            //租房,求租,工作
            final SharedPreferences sp = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
            String dialogremindtime = sp.getString(mTid + "", "");
            if (!isEmptyStr(dialogremindtime)) {
                long recordtime = Long.valueOf(dialogremindtime);
                long currenttime = System.currentTimeMillis();
                long days = (currenttime - recordtime) / (24 * 60 * 60 * 1000);
                LogUtils.logi("LifeContentActivity", "相差的天数" + days);
                if (days < 14) {
                    avoid = "1";
                }
            }else {
                avoid = "1";
            }

        }

        RequestBody requestBody;
        // Yellow-page requests omit the type field; all other fields match the normal request.
        if (fromYellowPage) {
            requestBody = new FormBody.Builder()
                    .add("id", _id)
                    .add("token", LoginUser.TOKEN)
                    .add("flag",lifePositionFlag)
                    .add("sbID",BaseUtils.getImei(this))
                    .add("version",APIUtils.APP_VERSION)
                    .add("avoid", avoid)
                    .build();
        } else {
            requestBody = new FormBody.Builder()
                    .add("id", _id)
                    .add("type",lifetype)
                    .add("token", LoginUser.TOKEN)
                    .add("flag",lifePositionFlag)
                    .add("sbID",BaseUtils.getImei(this))
                    .add("version",APIUtils.APP_VERSION)
                    .add("avoid", avoid)
                    .build();
        }

        return requestBody;
    }

    /**
     * Binds the loaded post to the views. Order matters: contact fields and isEmail are set before
     * setOwnerContactInforText reads them, and content is cleared before the tid-specific rows are
     * added.
     */
    private void initLifeInfoField() {
        setSliderImage();

        String comm_nums = getFieldStr(lifeInfoJson, "comm_nums");
        if (!isEmptyStr(comm_nums)) {
            commentSize = Integer.parseInt(comm_nums);
        }

        mPutName = getFieldStr(lifeInfoJson, "put_name");
        mPutAvatar = getFieldStr(lifeInfoJson, "put_avatar");
        mContactPerson = getFieldStr(lifeInfoJson, "contact");
        mMobilePhoneNum = getFieldStr(lifeInfoJson, "mobile");
        mTelephoneNum = getFieldStr(lifeInfoJson, "telephone");
        mDetailEmail = getFieldStr(lifeInfoJson, "email");

        mDetailWeixin = getFieldStr(lifeInfoJson, "weixin");
        mDetailQQ = getFieldStr(lifeInfoJson, "qq");
        // Same tid test as initComponent, so the header views used here are non-null.
        if (mTid != TidUtils.RENT && mTid != TidUtils.JOBINFO && mTid != TidUtils.CARS) {
            if (!isEmptyStr(mPutName)) {
                m_tv_name.setText(mPutName);
            }

            if (!fromYellowPage) {
                m_tv_update_date.setVisibility(View.VISIBLE);
                m_tv_update_date.setText(BaseUtils.formatMillisTime(lifeInfoItf.getChanged()) + " 更新");
            } else {
                m_tv_update_date.setVisibility(View.INVISIBLE);
            }

            try {
                // Empty, negotiable or zero prices show the negotiable label. Example: " 0 "
                // becomes "0" after removing spaces, so it is negotiable; "1200" is formatted
                // through car_price.
                String price = lifeInfoItf.getJiage();
                if (isEmptyStr(price)) {
                    m_tv_market_price.setText("面议");
                } else {
                    if (price.contains("面议")) {
                        m_tv_market_price.setText("面议");
                    } else {
                        if (price.trim().replace(" ", "").equals("0")) {
                            m_tv_market_price.setText("面议");
                        } else {
                            m_tv_market_price.setText(String.format(getResources().getString(R.string.car_price), price));
                        }

                    }
                }
            } catch (Exception e) {
                LogUtils.logi("LifeContentActivity", "price error" + e.getMessage());
            }

            Glide.with(this)
                    .load(mPutAvatar)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .transform(new GlideCircleTransform(this))
                    .into(m_iv_head);
        }

        // Badge icons from vitem go onto both badge views. Either call fails silently when vitem
        // is absent or the view does not exist in this layout.
        try {
            BaseUtils.addVItem(lifeInfoJson.getString("vitem"), this, m_iv_v);
        } catch (Exception e) {

        }

        try {
            BaseUtils.addVItem(lifeInfoJson.getString("vitem"), this, (ImageView) findViewById(R.id.iv_v1));
        } catch (Exception e) {

        }

        try {
            // Everything from here to status sits in one try, so a failure early, such as a
            // non-numeric id or put_time, skips the title, date, favorite and delete-button
            // updates after it.
            m_nid = Long.parseLong(lifeInfoItf.get_id());
            lifeInfoUid = lifeInfoItf.getUid();
            mTitle = BaseUtils.getHtmlLabelString(lifeInfoItf.getTitle());
            setText(R.id.content_item_title, mTitle);

            mChanged = lifeInfoItf.getChanged();
            setText(R.id.join_days, "加入「今日澳洲App」" + UserUtils.getJoinDays(Long.parseLong(getFieldStr(lifeInfoJson, "put_time"))));
            mLifeChanged = BaseUtils.formatLifeChangedNoUpdate(mChanged);

            TextView contentDate = (TextView) findViewById(R.id.content_item_date);

            if (fromYellowPage) {
                contentDate.setVisibility(View.GONE);
            } else {
                contentDate.setVisibility(View.VISIBLE);

                // For market and pet posts the date label shows delivery instead: the value "99"
                // shows the can-deliver label, and any other value the cannot-deliver label.
                if (mTid == TidUtils.MARKET || mTid == TidUtils.PET_MARKET) {
                    String delivery = getFieldStr(lifeInfoJson, "delivery");
                    contentDate.setText(delivery.equals("99") ? "可送" : "不可送");
                } else {
                    if (mTid == TidUtils.BOOK) {
                        findViewById(R.id.market_delivery).setVisibility(View.GONE);
                        contentDate.setVisibility(View.GONE);
                    } else {
                        if (mTid == TidUtils.JOBINFO) {
                            contentDate.setText(mLifeChanged);
                        } else {
                            contentDate.setText(mLifeChanged + " 更新");
                        }
                    }
                }
            }

            isMyPublish = BaseUtils.isMyPublish(this, lifeInfoUid);
            mPrice = getFieldStr(lifeInfoJson, "jiage");

            // iskeep "0" means not yet favorited; any other value selects the favorite icon.
            isCollect = !lifeInfoItf.getIskeep().equals("0");
            mFavoriteBtn.setSelected(isCollect);

            status = lifeInfoItf.getStatus();
            LogUtils.log2i("LifeContentActivity", "isCollect", isCollect + "", "status", status);
            mDeleteBtn.setText(status.equals("1") ? "删除" : "重新发布");

        } catch (Exception e) {
            LogUtils.logi("LifeContentActivity", "666 e", e.getMessage());
        }

        googleAnalytics();
        // isEmail must be set before setOwnerContactInforText, which uses it for the email row and
        // the apply button.
        if (!isEmptyStr(mDetailEmail)) {
            isEmail = true;
        } else {
            isEmail = false;
        }
        LogUtils.logi("LifeContentActivity", "initLifeInfoField...");
        try {
            setOwnerContactInforText();
        } catch (Exception e) {
            LogUtils.logi("LifeContentActivity", "setOwnerContactInforText e", e.getMessage());
        }
        try {
            initDetail();
        } catch (Exception e) {
            LogUtils.logi("LifeContentActivity", "initDetail e", e.getMessage());
        }
        try {
            initCompanyDetail();
        } catch (Exception e) {
            LogUtils.logi("LifeContentActivity", "initCompanyDetail e", e.getMessage());
        }

        // Clears rows from a previous load, such as before tapping a recommendation, so rows are
        // not duplicated.
        if (content != null) {
            content.removeAllViews();
        }

        // Rent detail rows are collected as label/text pairs, and only non-empty values are kept.
        // Source and option codes are translated to labels through TidUtils.
        if (mTid == TidUtils.RENT) {
            findViewById(R.id.contact_divider_line).setVisibility(View.GONE);
            setText(R.id.house_trade_source, TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "source")));

            List<String> labels = new ArrayList<String>();
            List<String> texts = new ArrayList<String>();

            if (!isEmptyStr(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "fangshi")))) {
                labels.add("出租方式");
                texts.add(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "fangshi")));
            }
            if (!isEmptyStr(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "huxing")))) {
                labels.add("房屋类型");
                texts.add(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "huxing")));
            }
            String indate = getFieldStr(lifeInfoJson, "indate");
            if (!isEmptyStr(indate)) {
                labels.add("入住时间");
                // Only the first ten characters are kept, such as a yyyy-MM-dd prefix of a longer
                // timestamp.
                if (indate.length() > 10) {
                    indate = indate.substring(0, 10);
                }
                texts.add(indate);
            }
            String minday = getFieldStr(lifeInfoJson, "minday");
            // A minimum term of "0" is treated as unset; "4" is shown as 4 followed by the week
            // unit.
            if (!isEmptyStr(minday) && !minday.equals("0")) {
                labels.add("最短租期");
                texts.add(minday + "周");
            }
            if (!isEmptyStr(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "bathroom")))) {
                labels.add("独立卫浴");
                texts.add(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "bathroom")));
            }

            // Rows hold two pairs each, so an odd count gets a blank pair. Example: three pairs
            // become four, giving two rows with the last cell blank.
            if (labels.size() % 2 == 1) {
                labels.add("");
                texts.add("");
            }

            for (int i = 0; i < labels.size(); i += 2) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.life_content_item, null);
                content.addView(viewGroup);
                final TextView first_label = (TextView) viewGroup.findViewById(R.id.first_label);
                TextView first_text = (TextView) viewGroup.findViewById(R.id.first_text);
                TextView second_label = (TextView) viewGroup.findViewById(R.id.second_label);
                TextView second_text = (TextView) viewGroup.findViewById(R.id.second_text);

                first_label.setText(labels.get(i));
                second_label.setText(labels.get(i + 1));
                first_text.setText(texts.get(i));
                second_text.setText(texts.get(i + 1));
            }

            labels.clear();
            texts.clear();

            // Equipment and facilities can be long, so each gets a single-column row.
            if (!isEmptyStr(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "config")))) {
                labels.add("房屋设备");
                texts.add(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "config")));
            }
            if (!isEmptyStr(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "sheshi")))) {
                labels.add("附近设施");
                texts.add(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "sheshi")));
            }

            for (int i = 0; i < labels.size(); i++) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.life_content_item_one, null);
                content.addView(viewGroup);
                final TextView label = (TextView) viewGroup.findViewById(R.id.label);
                TextView text = (TextView) viewGroup.findViewById(R.id.text);

                label.setText(labels.get(i));
                text.setText(texts.get(i));
            }

            final String address = getFieldStr(lifeInfoJson, "address");
            findViewById(R.id.detailed_address).setVisibility(isEmptyStr(address) ? View.GONE : View.VISIBLE);
            setText(R.id.house_detailed_address, address);

            final String trainStation = getFieldStr(lifeInfoJson, "train_station");
            TextView tv_train_station = (TextView) findViewById(R.id.tv_train_station);
            LinearLayout ll_train_station = (LinearLayout) findViewById(R.id.ll_train_station);
            if (!isEmptyStr(trainStation)) {
                String tip = "附近1km的火车站: ";
                String content = tip + trainStation;
                // ASCII and full-width commas become the Chinese list separator; the prefix and
                // the station list get separate colors.
                content = content.replaceAll(",", "、").replaceAll("，", "、");
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                ForegroundColorSpan secondSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_second_color));
                ForegroundColorSpan firstSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_main_color));
                builder.setSpan(secondSpan, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(firstSpan, tip.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_train_station.setText(builder);
                ll_train_station.setVisibility(View.VISIBLE);
            } else {
                ll_train_station.setVisibility(View.GONE);
            }

            // Geocoding starts only when there is an address; the map click works once its result
            // arrives.
            if (!isEmptyStr(address)) {
                okHttpGetLatLngByAddressUrl(address);
            }

            findViewById(R.id.detailed_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLat == 0 || mLng == 0) {
                        return;
                    }
                    try {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("标题", mTitle);
                        eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                        eventObject.put("分类", mTname);
                        eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                        UserUtils.recordEvent(LifeContentActivity.this, "打开地图", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi("LifeContentActivity", e.getMessage());
                    }
                    Intent intent = new Intent(LifeContentActivity.this, HouseRentMapsActivity.class);
                    intent.putExtra("lat", mLat);
                    intent.putExtra("lng", mLng);
                    BaseUtils.startActivity(LifeContentActivity.this, intent);
                }
            });

        } else if (mTid == TidUtils.JOBINFO) {

            String salary = getFieldStr(lifeInfoJson, "salary");

            // A salary that is empty or negotiable hides the per-week tag and leaves the wage view
            // unchanged; otherwise the wage is shown with a dollar sign.
            if (!isEmptyStr(salary) && !salary.contains("面议")) {
                ((TextView) findViewById(R.id.wage_level)).setText("$" + salary);
            } else {
                findViewById(R.id.per_week).setVisibility(View.GONE);
            }

            List<String> labels = new ArrayList<String>();
            List<String> texts = new ArrayList<String>();

            String companyname = getFieldStr(lifeInfoJson, "companyname");
            if (!isEmptyStr(companyname)) {
                labels.add("公司名称");
                texts.add(companyname);
            }
            String position = getFieldStr(lifeInfoJson, "position");
            if (!isEmptyStr(position)) {
                labels.add("招聘职位");
                texts.add(position);
            }
            String nature = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "nature"));
            if (!isEmptyStr(nature)) {
                labels.add("工作性质");
                texts.add(nature);
            }
            String number = getFieldStr(lifeInfoJson, "number");
            if (!isEmptyStr(number)) {
                labels.add("招聘人数");
                texts.add(number);
            }
            String experience = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "experience"));
            if (!isEmptyStr(experience)) {
                labels.add("经验要求");
                texts.add(experience);
            }
            String wedu = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "wedu"));
            if (!isEmptyStr(wedu)) {
                labels.add("学历要求");
                texts.add(wedu);
            }
            String sex = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "sex"));
            if (!isEmptyStr(sex)) {
                labels.add("性别要求");
                texts.add(sex);
            }

            // Work area uses the post address, falling back to the city's global_placa. A missing
            // city entry throws, and the area row is then left out.
            try {
                String address = getFieldStr(lifeInfoJson, "address");
                String global_placa = MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID).getString("global_placa");
                if (!isEmptyStr(address)) {
                    labels.add("工作区域");
                    texts.add(address);
                } else if (!isEmptyStr(global_placa)) {
                    labels.add("工作区域");
                    texts.add(global_placa);
                }
            } catch (Exception e) {
                LogUtils.logi("LifeContentActivity", "address e", e.getMessage());
            }

            String industry = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "industry"));
            if (!isEmptyStr(industry)) {
                labels.add("所属行业");
                texts.add(industry);
            }
            String visa = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "visa"));
            if (!isEmptyStr(visa)) {
                labels.add("签证要求");
                texts.add(visa);
            }

            if (labels.size() % 2 == 1) {
                labels.add("");
                texts.add("");
            }

            for (int i = 0; i < labels.size(); i += 2) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.life_content_item, null);
                content.addView(viewGroup);
                final TextView first_label = (TextView) viewGroup.findViewById(R.id.first_label);
                TextView first_text = (TextView) viewGroup.findViewById(R.id.first_text);
                TextView second_label = (TextView) viewGroup.findViewById(R.id.second_label);
                TextView second_text = (TextView) viewGroup.findViewById(R.id.second_text);

                first_label.setText(labels.get(i));
                second_label.setText(labels.get(i + 1));
                first_text.setText(texts.get(i));
                second_text.setText(texts.get(i + 1));
            }

        } else if (mTid == TidUtils.CARS) {

            try {
                // The cast holds because CARS posts are parsed into LifeCarInfoBean in
                // okHttpLifeInfo.
                setText(R.id.car_trade_source, TidUtils.getLabelByTid(((LifeCarInfoBean) lifeInfoItf).getSource()));

                List<String> labels = new ArrayList<String>();
                List<String> texts = new ArrayList<String>();

                String nianfen = getFieldStr(lifeInfoJson, "nianfen");
                if (!isEmptyStr(nianfen)) {
                    labels.add("购车年份");
                    texts.add(nianfen);
                }

                try {
                    // The post's global_placa is a key into the current city's area map. Example:
                    // a value of "12" shows the city area name stored under key "12".
                    String fieldValue = MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID).getString(getFieldStr(lifeInfoJson, "global_placa"));
                    if (!isEmptyStr(fieldValue)) {
                        labels.add("交易地区");
                        texts.add(fieldValue);
                    }
                } catch (Exception e) {
                    LogUtils.logi("LifeContentActivity", "global_placa e", e.getMessage());
                }

                String gearbox = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "gearbox"));
                if (!isEmptyStr(gearbox)) {
                    labels.add("变速箱");
                    texts.add(gearbox);
                }
                String mileage = getFieldStr(lifeInfoJson, "mileage");
                if (!isEmptyStr(mileage)) {
                    labels.add("里程");
                    texts.add(mileage);
                }

                if (labels.size() % 2 == 1) {
                    labels.add("");
                    texts.add("");
                }

                for (int i = 0; i < labels.size(); i += 2) {
                    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.life_content_item, null);
                    content.addView(viewGroup);
                    final TextView first_label = (TextView) viewGroup.findViewById(R.id.first_label);
                    TextView first_text = (TextView) viewGroup.findViewById(R.id.first_text);
                    TextView second_label = (TextView) viewGroup.findViewById(R.id.second_label);
                    TextView second_text = (TextView) viewGroup.findViewById(R.id.second_text);

                    first_label.setText(labels.get(i));
                    second_label.setText(labels.get(i + 1));
                    first_text.setText(texts.get(i));
                    second_text.setText(texts.get(i + 1));
                }
            } catch (Exception e) {
                LogUtils.logi("LifeContentActivity", "TidUtils.CARS e", e.getMessage());
            }

        }

        ImageView userAvatar = (ImageView) findViewById(R.id.user_avatar);
        Glide.with(this)
                .load(mPutAvatar)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new GlideCircleTransform(this))
                .into(userAvatar);

        // The contact person is preferred for the owner name, with the poster name as fallback;
        // the nick_name view is filled only from the contact person.
        if (!isEmptyStr(mContactPerson)) {
            mOwnerContactPersonTv.setText(mContactPerson);
            setText(R.id.nick_name, mContactPerson);
        } else {
            if (!isEmptyStr(mPutName)) {
                mOwnerContactPersonTv.setText(mPutName);
            }
        }
        if (!isEmptyStr(mMobilePhoneNum)) {
            mOwnerTelephoneTv.setText(mMobilePhoneNum);
        } else {
            if (!isEmptyStr(mTelephoneNum)) {
                mOwnerTelephoneTv.setText(mTelephoneNum);
            }
        }
        // The phone line is hidden only when both the mobile and landline numbers are empty.
        mOwnerTelephoneTv.setVisibility(isEmptyStr(mMobilePhoneNum) && isEmptyStr(mTelephoneNum) ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the section2 field layout for the yellow-page sid or the tid, with num "2". The
     * "data" object is handed to nodeHandler after 100 ms; failures are only logged and leave the
     * section empty.
     */
    private void okHttGetNodeRequest(final Handler handler, String url) {
        String nodetid;
        if (fromYellowPage) {
            nodetid = APIUtils.YELLOW_SID; //黄页
        } else {
            nodetid = "" + mTid;
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("sid", nodetid)
                .add("num", "2")
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.log2i(LifeContentActivity.class.getSimpleName(), "okHttGetNodeRequest NodeRequest mTid", "" + mTid, "url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttp 网络问题 node_section2请求失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject nodejson = new JSONObject(resultStr);
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttGetNodeRequest NodeRequest nodejson", "" + nodejson.toString());
                        JSONObject section2 = nodejson.getJSONObject("data");
                        Message message = new Message();
                        message.what = LOAD_SECTION2_SUCCESS;
                        message.obj = section2;
                        handler.sendMessageDelayed(message, 100);
                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttGetNodeRequest node_section2 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttGetNodeRequest node_section2请求失败");
                }
            }
        });
    }

    /**
     * Adds one section2 row when the key, value and label are all non-empty. Rent, job and car
     * layouts never get these rows.
     */
    private void addSection2View(String parentfieldkey, String fieldValue, String label) {
        try {
            if (!isHouseRental && !isRecruitInfo && !isCarSales) { //租房信息、招聘信息、二手车不加入此列表
                if (!isEmptyStr(parentfieldkey) && !isEmptyStr(fieldValue) && !isEmptyStr(label)) {
                    // fieldValue 为city或tag标签 特殊处理
                    if (BaseUtils.isNumeric(fieldValue)) {
                        if (!parentfieldkey.equals("jiage")) { //除了价格选项其余均为数字翻译
                            if (parentfieldkey.equals("global_placa")) {
                                fieldValue = MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID).getString(fieldValue);
                            } else {
                                String tempValue = TidUtils.getLabelByTid(fieldValue);
                                if (!isEmptyStr(tempValue)) {
                                    fieldValue = tempValue;
                                }
                            }
                        }
                    } else {
                        // Non-numeric values containing a comma are tried as a code list through
                        // TidUtils; a value with no label is kept as it was.
                        if (fieldValue.contains(",")) {
                            String tempValue = TidUtils.getLabelByTid(fieldValue);
                            if (!isEmptyStr(tempValue)) {
                                fieldValue = tempValue;
                            }
                        }
                    }
                    if (!isEmptyStr(fieldValue)) {
                        View view = LayoutInflater.from(LifeContentActivity.this).inflate(R.layout.life_section2_item, null);
                        LinearLayout lin_item = (LinearLayout) view.findViewById(R.id.lin_item);
                        TextView labeltv = (TextView) view.findViewById(R.id.item_label);
                        labeltv.setText(label);
                        TextView itemtv = (TextView) view.findViewById(R.id.item_text);
                        // Price follows mPrice: if mPrice holds the negotiable label the row shows
                        // it, a value of "0" also shows it, and anything else gets a dollar sign.
                        // Example: "350" becomes "$350".
                        if (label.equals("价格")) { //价格为0时表示面议
                            if (!mPrice.contains("面议")) {
                                if (fieldValue.equals("0")) {
                                    fieldValue = "面议";
                                } else {
                                    fieldValue = "$" + fieldValue;
                                }
                            } else {
                                fieldValue = "面议";
                            }
                            itemtv.setTextColor(ContextCompat.getColor(LifeContentActivity.this, MainActivity.APP_THEME_COLOR));
                        }
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lin_item.getLayoutParams();
                        // Values longer than 20 characters after HTML parsing switch the row to
                        // wrap_content so the text can use several lines.
                        if (Html.fromHtml(fieldValue).length() > 20) {
                            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        }
                        lin_item.setLayoutParams(lp);
                        itemtv.setText(BaseUtils.getHtmlLabelString(fieldValue));
                        mSection2ContentView.addView(view);
                        mSection2ContentView.invalidate();
                    }
                }
            }
        } catch (final Exception e) {
            LogUtils.logi(LifeContentActivity.class.getSimpleName(), "addSection2View e", e.getMessage());
        }
    }

    /**
     * 发布评论
     */
    private void okHttpPostComment(final Handler handler, String subject) {
        String nickyName = LoginUser.LOGIN_USER_BEAN.getNickyname();
        if (isEmptyStr(nickyName)) {
            nickyName = "";
        }

        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN).add("nid", _id)
                .add("uname", nickyName)
                .add("type", lifetype)
                .add("subject", subject)
                .add("ip", BaseUtils.getIp(LifeContentActivity.this))
                .add("device", BaseUtils.getDeviceName())
                .build();
        Request request = new Request.Builder()
                .url("http://api.lifeboard.example/comment/bread/")
                .post(requestBody)
                .build();
        LogUtils.log2i(LifeContentActivity.class.getSimpleName(), "okHttpPostComment url", "http://api.lifeboard.example/comment/bread/", "subject", subject);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "网络问题 发布评论失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        JSONObject beanJson = resultjson.getJSONObject("data");
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "发布评论成功 data beanJson", "" + beanJson.toString());

                        Type type = new TypeToken<CommentBean>() {
                        }.getType();

                        CommentBean commentBean = gson.fromJson(beanJson.toString(), type);
                        // When the server returns no name, the logged-in user's nickname and
                        // avatar are filled in so the new row does not appear blank.
                        if (isEmptyStr(commentBean.getName())) {
                            commentBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                            commentBean.setAvatar(LoginUser.getUserAvatarPath());
                        }
                        Message message = new Message();
                        message.obj = commentBean;
                        message.what = POST_COMMENT_SUCCESS;

                        handler.sendMessage(message);

                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "发布评论失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "发布评论失败");
                }
            }

        });
    }

    /**
     * Opens the full comment list with the post id, tid, title, type, comment type and poster uid.
     * lifeInfoItf must be loaded.
     */
    private void openCommentList() {
        String comment_type;
        if (fromYellowPage) {
            comment_type = "yellowpage"; //黄页
        } else {
            comment_type = "bread";
        }
        Intent intent = new Intent(LifeContentActivity.this,
                CommentListActivity.class);
        intent.putExtra("_id", _id);
        intent.putExtra("tid", mTid);
        intent.putExtra("news_tab_name", "帖子详情");
        intent.putExtra("title", mTitle);
        intent.putExtra("life_type", lifetype);
        intent.putExtra("comment_type", comment_type);
        intent.putExtra("uid", lifeInfoItf.getUid());
        BaseUtils.startActivity(LifeContentActivity.this, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XGPushManager.onActivityStoped(this);
        if (mSliderImage != null) {
            mSliderImage.stopAutoCycle();
        }
        // Clearing the flag makes a later reload or recommendation tap use the normal detail
        // endpoint and the "data" response key.
        fromAvosPush = false;
    }

    /**
     * Sends the favorite request for this post. The whole reply is passed to mHandler, which reads
     * "data" to set the icon and "msg" for the toast.
     */
    private void okHttpUserKeep(final Handler handler) {
        String collect_type;
        if (fromYellowPage) {
            collect_type = "yellowpage"; //黄页
        } else {
            collect_type = lifetype;
        }

        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", _id)
                .add("type", collect_type)
                .build();
        Request request = new Request.Builder()
                .url("https://api.lifeboard.example/user/keepadd/")
                .post(requestBody)
                .build();
        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttpPostComment url", "https://api.lifeboard.example/user/keepadd/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "网络问题 收藏失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "收藏成功 resultData", "" + resultData.toString());
                        Message message = new Message();
                        message.obj = resultData;
                        message.what = USER_KEEP_SUCCESS;
                        handler.sendMessage(message);
                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "收藏失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "收藏失败");
                }
            }

        });
    }

    /**
     * Requests the opposite of the current status. Example: status "1" sends "0", and on reply
     * mHandler flips status to "0" and relabels the button as restore.
     */
    private void okHttpUserDel(final Handler handler) {
        String collect_type;
        if (fromYellowPage) {
            collect_type = "yellowpage"; //黄页
        } else {
            collect_type = lifetype;
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("id", _id)
                .add("type", collect_type)
                .add("status", status.equals("1") ? "0" : "1")
                .build();
        Request request = new Request.Builder()
                .url("https://api.lifeboard.example/user/topicDel/")
                .post(requestBody)
                .build();
        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttpPostComment url", "https://api.lifeboard.example/user/topicDel/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "网络问题 删除失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "删除成功 resultData", "" + resultData.toString());
                        Message message = new Message();
                        message.obj = resultData;
                        message.what = USER_DEL_SUCCESS;
                        handler.sendMessage(message);
                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "删除失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "删除失败");
                }
            }

        });
    }

    /**
     * 帖子置顶
     */
    private void okHttpBeingTop(final Handler handler) {
        //记录事件
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("标题", mTitle);
            eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
            eventObject.put("分类", mTname);
            UserUtils.recordEvent(LifeContentActivity.this, "帖子置顶", eventObject);
        } catch (final Exception e1) {
            LogUtils.logi(LifeContentActivity.class.getSimpleName(), "recordEvent e", e1.getMessage());
        }

        String top_type;
        if (fromYellowPage) {
            top_type = "yellowpage"; //黄页
        } else {
            top_type = lifetype;
        }

        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("type", top_type)
                .add("id", _id)
                .build();
        Request request = new Request.Builder()
                .url("http://api.lifeboard.example/user/topposts/")
                .post(requestBody)
                .build();
        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttpBeingTop url", "http://api.lifeboard.example/user/keepadd/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "网络问题 置顶失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "置顶成功 resultJson", "" + resultJson.toString());
                        Message message = new Message();
                        message.obj = resultJson.getString("msg");
                        message.what = BEING_TOP_POST;
                        handler.sendMessage(message);
                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "置顶失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "置顶失败");
                }
            }
        });
    }

    /**
     * Dialog sized to the screen width minus 48 dp. Example: a 1080 px screen at density 3 gives
     * 1080 − 144 = 936 px.
     */
    private void successDialog(String msg) {
        final Dialog dialog = new Dialog(LifeContentActivity.this, R.style.MediaTodayDialog);
        View dialogview = LayoutInflater.from(LifeContentActivity.this).inflate(R.layout.okhttp_msg_dialog, null);
        dialog.setContentView(dialogview);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(LifeContentActivity.this, 48);
        dialog.getWindow().setAttributes(params);
        TextView msg_title = (TextView) dialogview.findViewById(R.id.msg_title);
        msg_title.setText(msg);
        TextView ok_go = (TextView) dialogview
                .findViewById(R.id.positive_button);

        ok_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces lifeCommBeanList with the array under keyname in the data or pushinfo object. It
     * runs inside the main-thread runnable, which is why it may call mHandler.handleMessage
     * directly. A missing array leaves the list empty and builds no adapter.
     */
    private void addBeanRows(String resultStr, String keyname) {
        try {
            Gson gson = new Gson();
            lifeCommBeanList.clear();
            String infoKey;
            if (fromAvosPush) {
                infoKey = "pushinfo";
            } else {
                infoKey = "data";
            }
            JSONObject jsonObject = new JSONObject(resultStr);
            JSONObject infoObj = jsonObject.getJSONObject(infoKey);
            JSONArray newsArray = infoObj.getJSONArray(keyname);
            LogUtils.logi(LifeContentActivity.class.getSimpleName(), "comment zhangsan", "" + newsArray.toString());
            if (newsArray == null) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), keyname + " 请求失败");
            } else {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "请求成功 " + keyname + "Array len", newsArray.length() + "");
                if (keyname.equals("comment")) {
                    Type type = new TypeToken<List<CommentBean>>() {
                    }.getType();
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "comment", newsArray.toString());
                    List<CommentBean> commentList = (List<CommentBean>) gson.fromJson(newsArray.toString(), type);
                    lifeCommBeanList.addAll(commentList);
                    Message message = new Message();
                    message.obj = commentList;
                    message.what = LOAD_COMMENT_SUCCESS;
                    mHandler.handleMessage(message);
                }
            }
        } catch (final Exception e) {
            LogUtils.logi(LifeContentActivity.class.getSimpleName(), keyname + " 请求异常 e", e.getMessage());
        }
    }


    /**
     * Returns "" when the key is absent or lifeInfo is null, and "null" for JSON nulls; callers
     * pair it with isEmptyStr.
     */
    private String getFieldStr(JSONObject lifeInfo, String key) {
        String value = "";
        try {
            value = lifeInfo.getString(key);
        } catch (final Exception e) {
            LogUtils.logi(LifeContentActivity.class.getSimpleName(), "getFieldStr lifeInfo e", e.getMessage());
        }
        return value;
    }

    /**
     * Reports a push click with a GET carrying the notification id in the query; the reply is only
     * logged.
     */
    private void okHttpPushClick() {
        new FormBody.Builder()
                .add("oid", pushNotifiId).build();

        Request request = new Request.Builder()
                .url("http://api.lifeboard.example/push/clickReload/?oid=" + pushNotifiId)
                .build();
        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttpShareUpTopics url", "http://api.lifeboard.example/push/clickReload/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "网络问题 推送点击统计失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "推送点击统计 resultjson", resultjson.toString());
                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "推送点击统计失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "推送点击统计失败");
                }
            }

        });
    }

    /**
     * Fetches a user's profile by uid and reports GET_UID_INFO_SUCCESS with the parsed bean, or
     * GET_UID_INFO_FAIL on transport, HTTP or parse failure.
     */
    private void okHttpUidUserInfo(final Handler handler, String uid) {
        RequestBody requestBody = new FormBody.Builder()
                .add("uid", uid)
                .build();
        Request request = new Request.Builder()
                .url("http://api.lifeboard.example/user/info/")
                .post(requestBody)
                .build();
        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "okHttpUidUserInfo url", "http://api.lifeboard.example/user/info/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(LifeContentActivity.class.getSimpleName(), "网络问题 根据uid获取用户信息失败！", "");
                handler.sendEmptyMessage(GET_UID_INFO_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "根据uid获取用户信息 resultjson", resultjson.toString());
                        Gson gson = new Gson();
                        UidUserBean userBean = gson.fromJson(resultjson.getJSONObject("data").toString(), new TypeToken<UidUserBean>() {
                        }.getType());
                        Message message = new Message();
                        message.what = GET_UID_INFO_SUCCESS;
                        message.obj = userBean;
                        handler.sendMessage(message);
                    } catch (final Exception e) {
                        LogUtils.logi(LifeContentActivity.class.getSimpleName(), "根据uid获取用户信息失败 e", e.getMessage());
                        handler.sendEmptyMessage(GET_UID_INFO_FAIL);
                    }
                } else {
                    response.close();
                    LogUtils.logi(LifeContentActivity.class.getSimpleName(), "根据uid获取用户信息失败");
                    handler.sendEmptyMessage(GET_UID_INFO_FAIL);
                }
            }

        });
    }



    /**
     * 添加广告View
     */
    private void addAdView(final AdBean adBean, LinearLayout lin_ad_content) {

        if (adBean == null) return;
        if (lin_ad_content == null) return;
        lin_ad_content.removeAllViews();
        View view = null;
        String showType = adBean.getShowtype();
        if (showType.equals("5096")){
            view = LayoutInflater.from(this).inflate(R.layout.item_list_ads_small_thumbnail, lin_ad_content, false);

            TextView ads_date = (TextView) view.findViewById(R.id.ads_date);
            String date_now = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString();
            ads_date.setText(date_now);
            ImageView image_ad = (ImageView) view.findViewById(R.id.imageAds);
            TextView text_ad = (TextView) view.findViewById(R.id.ads_title);

            Glide.with(this)
                    .load(adBean.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(image_ad);
            text_ad.setText(adBean.getTitle());
        } else if (showType.equals("5097")){
            view = LayoutInflater.from(this).inflate(R.layout.item_list_ads_big_thumbnail, lin_ad_content, false);

            ImageView image_ad = (ImageView) view.findViewById(R.id.imageAds);
            TextView text_ad = (TextView) view.findViewById(R.id.ads_title);

            Glide.with(this)
                    .load(adBean.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter()
                    .into(image_ad);
            text_ad.setText(adBean.getTitle());
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsUtils.openAdNews(LifeContentActivity.this, adBean.get_id(), adBean.getTitle(), "0");
            }
        });
        lin_ad_content.addView(view);

    }

    /**
     * 根据地址 获取经纬度
     */
    private void okHttpGetLatLngByAddressUrl(String location) {
        String url = ADDRESSURL+location;
        Request request = new Request.Builder().url(url).build();
        LogUtils.logi("LifeContentActivity","okHttpGetLatLngByAddressUrl url"+ url+"location");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("LifeContentActivity","获取经纬度","");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultstr = response.body().string();
                        JSONObject jsonObject = new JSONObject(resultstr);
                        JSONArray resultsArray = jsonObject.getJSONArray("results");
                        JSONObject result = resultsArray.getJSONObject(0);
                        JSONObject geometry = result.getJSONObject("geometry");
                        JSONObject location = geometry.getJSONObject("location");

                        Message msg = mHandler.obtainMessage(LOAD_ADDRESS_SUCCESS);
                        msg.obj = location;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = mHandler.obtainMessage(LOAD_ADDRESS_FAILED);
                        mHandler.sendMessage(msg);
                        LogUtils.logi("LifeContentActivity","获取经纬度 e",e.getMessage());
                    }
                } else {
                    response.close();
                    Message msg = mHandler.obtainMessage(LOAD_ADDRESS_FAILED);
                    mHandler.sendMessage(msg);
                    LogUtils.logi("LifeContentActivity","获取经纬度");
                }
            }
        });

    }





    /**
     * Picks one of four hard-coded ads at random. Three use the big-thumbnail layout, and the
     * fourth, show type 5098, is replaced by a Google ad view. Math.random() × 4 truncated gives
     * an index from 0 to 3; for example 0.6 gives 2.
     */
    private void showLocalAd() {
        LinearLayout lin_ad_content = (LinearLayout)findViewById(R.id.lin_ad_content);

        List<AdBean> adBeanList = new ArrayList<>();
        AdBean adBean = new AdBean();
        adBean.set_id("101724356724005");
        adBean.setTitle("吃货们 High起来");
        adBean.setStatus("1");
        adBean.setWeights("15");
        adBean.setUrl("http://short.example/9w7s");
        adBean.setShowtype("5097");
        ArrayList<String> photos = new ArrayList<>();
        photos.add("http://cdn.example/2017/ad/20170614/f881da04898f6e2957f8f1373db33674.jpeg");
        adBean.setPhoto(photos);
        adBeanList.add(adBean);

        adBean = new AdBean();
        adBean.set_id("101722339069005");
        adBean.setTitle("超级食品的威力");
        adBean.setStatus("1");
        adBean.setWeights("15");
        adBean.setUrl("http://short.example/9w7i");
        adBean.setShowtype("5097");
        photos = new ArrayList<>();
        photos.add("http://cdn.example/2017/ad/20170531/7d1e0413a2fdcfbb37165f733a2bcaa7.jpeg");
        adBean.setPhoto(photos);
        adBeanList.add(adBean);

        adBean = new AdBean();
        adBean.set_id("101723163286009");
        adBean.setTitle("示例品牌与你共享健康美丽人生");
        adBean.setStatus("1");
        adBean.setWeights("15");
        adBean.setUrl("http://short.example/9w7e");
        adBean.setShowtype("5097");
        photos = new ArrayList<>();
        photos.add("http://cdn.example/2017/ad/20170605/500913ded002538d82dc86e67c9f1883.jpg");
        adBean.setPhoto(photos);
        adBeanList.add(adBean);

        adBean = new AdBean();
        adBean.setShowtype("5098");
        adBeanList.add(adBean);


        int index = (int) (Math.random() * adBeanList.size());
        LogUtils.logi("LifeContentActivity","ads index" + index);
        final AdBean ad = adBeanList.get(index);
        final String showtype = ad.getShowtype();

        if (lin_ad_content == null) return;
        lin_ad_content.removeAllViews();
        View view = null;

        if (showtype.equals("5097")) {
            view = LayoutInflater.from(this).inflate(R.layout.item_list_ads_big_thumbnail, lin_ad_content, false);
            lin_ad_content.addView(view);

            if (ad.get_id().equals("0")) {
                view.findViewById(R.id.title_lv).setVisibility(View.GONE);
            }

            ImageView image_ad = (ImageView) view.findViewById(R.id.imageAds);
            TextView text_ad = (TextView) view.findViewById(R.id.ads_title);
            Glide.with(this)
                    .load(GlideManager.getGlideUrl(this, ad.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter()
                    .into(image_ad);
            text_ad.setText(ad.getTitle());

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getHost can be null for malformed URLs, so it is checked first. Known news
                    // hosts open in-app articles, video URLs open the video screen, and anything
                    // else opens the web screen with the ad's extras.
                    String host = Uri.parse(ad.getUrl()).getHost();
                    if (host != null && (host.contains("dailynews.example") || host.contains("newsportal.example"))) {
                        NewsUtils.openGuideNews(LifeContentActivity.this, ad.getUrl());
                    } else if (ad.getUrl().contains("videoportal.example")){
                        NewsUtils.openKanTV(LifeContentActivity.this, ad.getUrl());
                    } else {
                        Intent activeIntent = new Intent(LifeContentActivity.this, WebActivity.class);
                        activeIntent.putExtra("_id", _id);
                        activeIntent.putExtra("url", ad.getUrl());
                        activeIntent.putExtra("title", ad.getTitle());
                        activeIntent.putExtra("ads_photo", ad.getPhoto().get(0));
                        activeIntent.putExtra("ads_weights", ad.getWeights());
                        BaseUtils.startActivity(LifeContentActivity.this, activeIntent);
                    }
                }
            });
        } else if (showtype.equals("5098")) {
            view = GoogleAdUtils.getGoogleAdView(this, lin_ad_content);
            lin_ad_content.addView(view);
        }
    }

    /**
     * 顶部的广告
     */
    private void initGuideAd() {
        if (mGuideAdBean == null) {
            m_rl_head_ad.setVisibility(View.GONE);
        } else {
            m_rl_head_ad.setVisibility(View.VISIBLE);
            View adView = null;
            if (mGuideAdBean.getShowtype().equals("5097")) {
                adView = getLayoutInflater().inflate(R.layout.item_list_ads_big_thumbnail, m_rl_head_ad, false);

                if (mGuideAdBean.get_id().equals("0")) {
                    adView.findViewById(R.id.title_lv).setVisibility(View.GONE);
                }

                ImageView image_ad = (ImageView) adView.findViewById(R.id.imageAds);
                TextView text_ad = (TextView) adView.findViewById(R.id.ads_title);

                Glide.with(this)
                        .load(GlideManager.getGlideUrl(this, mGuideAdBean.getPhoto()))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .fitCenter()
                        .into(image_ad);
                text_ad.setText(mGuideAdBean.getTitle());
            } else {
                adView = getLayoutInflater().inflate(R.layout.news_content_head_ad, m_rl_head_ad, false);

                ImageView iv_ad = (ImageView) adView.findViewById(R.id.iv_ad);
                TextView tv_title = (TextView) adView.findViewById(R.id.tv_title);
                TextView tv_description = (TextView)  adView.findViewById(R.id.tv_description);

                tv_title.setText(mGuideAdBean.getTitle());
                tv_description.setText(mGuideAdBean.getDescription());

                Glide.with(this)
                        .load(mGuideAdBean.getPhoto())
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .into(iv_ad);
            }
            if (adView != null) {
                adView.setOnClickListener(new GuideAdListener());
                m_rl_head_ad.removeAllViews();
                m_rl_head_ad.addView(adView);
            } else {
                m_rl_head_ad.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routes header ad clicks. For types 5096 and 5097, URLs on the news hosts open in-app
     * articles and others open the activity screen; a null host throws and is only logged. Other
     * types open guide news directly.
     */
    class GuideAdListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String showtype = mGuideAdBean.getShowtype();
            if (showtype.equals("5096") || showtype.equals("5097")) {
                try {
                    if (Uri.parse(mGuideAdBean.getUrl()).getHost().contains("dailynews.example") || Uri.parse(mGuideAdBean.getUrl()).getHost().contains("newsportal.example")) {
                        NewsUtils.openGuideNews(LifeContentActivity.this, mGuideAdBean.getUrl());
                    } else {
                        NewsUtils.openActive(LifeContentActivity.this, mGuideAdBean.get_id(), mGuideAdBean.getUrl(), mGuideAdBean.getTitle());
                    }
                } catch (Exception e) {
                    LogUtils.logi("LifeContentActivity"," GuideAdListener error");
                }
            } else {
                NewsUtils.openGuideNews(LifeContentActivity.this, mGuideAdBean.getUrl());
            }
        }
    }

    /**
     * 弹起键盘
     *
     * @param position
     */
    @Override
    public void showKeyboard(int position) {
        mReplyPosition = position;
        if (replypopupWindow == null) {
            replypopupWindow = new CommentPopupWindow(this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        if (BaseUtils.isUserLogin(LifeContentActivity.this)) {
                            String commentTxt = replypopupWindow.getEditText();
                            okHttpCommentReply(mHandler, commentTxt);
                            replypopupWindow.dismiss();
                        } else
                            new UserLoginConfirmDialog(LifeContentActivity.this, R.style.MediaTodayDialog).show();
                    } else {
                        Toast.makeText(LifeContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        CommentPopupWindow.showSoftInputFromWindow(LifeContentActivity.this);//显示软键盘
        //显示窗口
        replypopupWindow.showAtLocation((View) findViewById(R.id.app_toolbar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * 回复
     *
     * @param subject
     */
    private void okHttpCommentReply(final Handler handler, final String subject) {
        if (mReplyPosition != -1) {
            final CommentBean commentBean = lifeCommBeanList.get(mReplyPosition);

            final String cid = commentBean.get_iid();
            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("nid", _id)
                    .add("uname", LoginUser.LOGIN_USER_BEAN.getNickyname())
                    .add("pid", cid)
                    .add("cid", cid)
                    .add("subject", subject)
                    .add("ip", BaseUtils.getIp(this))
                    .add("device", BaseUtils.getDeviceName())
                    .build();
            Request request = new Request.Builder().url("https://app.example/comment/news/").post(requestBody).build();
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi("LifeContentActivity","网络问题 发布评论失败！","");
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            Gson gson = new Gson();
                            String resultstr = response.body().string();
                            JSONObject jsonObject = new JSONObject(resultstr);
                            LogUtils.logi("LifeContentActivity","发布评论成功 resultData 1111", jsonObject.toString());
                            // On success the local comment is updated in place. With existing
                            // children, the reply is prepended and rpnums goes up by one (for
                            // example "3" becomes "4"); otherwise the children list is reset to
                            // just this reply and rpnums is set to "1".
                            if ( commentBean.getChlids() != null&&!commentBean.getChlids().isEmpty()) {
                                CommentBean.ChlidsEntity chlidsEntity = new CommentBean.ChlidsEntity();
                                chlidsEntity.setSubject(subject);
                                chlidsEntity.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                commentBean.getChlids().add(0, chlidsEntity);
                                try {
                                    String rpnums = (Integer.parseInt(commentBean.getRpnums()) + 1)+"";
                                    commentBean.setRpnums(rpnums);
                                }catch (Exception e){
                                    LogUtils.logi("LifeContentActivity","rpnums error");
                                }

                            } else {
                                if( commentBean.getChlids() == null){
                                    List<CommentBean.ChlidsEntity> chlidsEntitys = new ArrayList<>();
                                    commentBean.setChlids(chlidsEntitys);
                                }
                                commentBean.getChlids().clear();
                                CommentBean.ChlidsEntity chlidsEntity = new CommentBean.ChlidsEntity();
                                chlidsEntity.setSubject(subject);
                                chlidsEntity.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                commentBean.getChlids().add(chlidsEntity);
                                commentBean.setRpnums("1");
                            }
                            Message message = new Message();
                            message.what = POST_REPLY_COMMENT_SUCCESS;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            // Reply failures send OKHTTP_FAILURE_MSG, so mHandler handles them
                            // like a failed page load: a toast, the reload image, and the content
                            // hidden.
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi("LifeContentActivity","发布评论失败 e",e.getMessage());
                        }
                    } else {
                        response.close();
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi("LifeContentActivity","发布评论失败");
                    }
                }
            });
        }
    }

    /**
     * 回复成功
     */
    private void replySuccess() {
        Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
        mReplyPosition = -1;
        if (commentAdapter != null)
            commentAdapter.refrestListData(lifeCommBeanList);

        if (inputManager == null)
            inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (replypopupWindow != null) {
            replypopupWindow.setEditText();
        }

        if (inputManager.isActive(replypopupWindow.getEditView())) {
            inputManager.hideSoftInputFromWindow(replypopupWindow.getEditView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
