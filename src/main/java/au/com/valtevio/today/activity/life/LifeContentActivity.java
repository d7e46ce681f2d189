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

public class LifeContentActivity extends SwipeBackActivity implements View.OnClickListener ,
CommentAdapter.SoftKeyBoardListener{

    public static final String TAG = "LifeContentActivity";

    /**
     * Senders must use this exact string for the receiver to react.
     */
    public static final String PUBLISH_SUCCESS_ACTION = "au.com.valtevio.today.publish.success.ACTION";

    private TextView m_btn_more;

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
    private static final int LOAD_SECTION2_SUCCESS = 376;
    private JSONObject lifeInfoJson;

    private LifeInfoInterface lifeInfoItf;
    private long m_nid;
    private int mCurNid;
    private String lifeInfoUid;
    private boolean isMyPublish;

    private String status;
    private String _id;

    private RelativeLayout m_rl_head_ad;

    private LinearLayout lifeAdsView;

    private LinearLayout ll_dianhua, ll_duanxin, ll_weixin;
    private PublishSucceededReceiver pubSuccReceiver;


    /**
     * Non-static so it can finish the enclosing activity; it holds a reference to that activity
     * for as long as it lives.
     */
    public class PublishSucceededReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared exactly, so any other broadcast reaching this receiver is
            // ignored and the screen stays open.
            if (PUBLISH_SUCCESS_ACTION.equals(intent.getAction())) {
                LogUtils.logi(TAG, "PublishSucceededReceiver LifeContentActivity finish");
                LifeContentActivity.this.finish();
            }
        }
    }

    // 置顶
    public static final int BEING_TOP_POST = 153;
    public static final int BEING_TOP_FAIL = 152;
    private static final int POST_REPLY_COMMENT_SUCCESS = 4096;

    private static final int LOAD_LIFE_INFO_SUCCESS = 375;

    // 收藏
    private static final int USER_KEEP_SUCCESS = 57;

    private static final int USER_DEL_SUCCESS = 39;

    private LinearLayout m_lin_detail_pics; // 详情图片

    private View mRecommLayout;
    private MyListView mRecommListView;

    private InputMethodManager inputManager;

    private String[] mAreaOptionString, mAreaItemsValue;
    private ViewGroup content;

    public CommentPopupWindow replypopupWindow;
    private CommentPopupWindow popupWindow;

    private static final int POST_COMMENT_SUCCESS = 119;

    public static final String GOOGLE_KEY = "YOUR_GOOGLE_API_KEY";
    /**
     * The URL ends in the address parameter, so the caller appends the address text, which must be
     * URL-encoded as a query value.
     */
    private String ADDRESSURL = "https://maps.googleapis.com/maps/api/geocode/json?key=" + GOOGLE_KEY + "&address=";
    /**
     * Both stay 0 until a coordinate is stored; 0,0 is itself a valid point, so zero alone does
     * not show that nothing was set.
     */
    private double mLat = 0;
    private double mLng = 0;

    private View mDeleteModifyMenu;

    /**
     * -1 means no comment is being replied to; any other value is a position in the comment list.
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

    private String pid = null;
    private String mPrice = "";
    private String mContactPerson = "";
    private String mMobilePhoneNum = "";
    private String mTelephoneNum = "";
    private String mDetailEmail = "";
    private String mDetailQQ = "";
    private String mDetailWeixin = "";
    boolean mDetialFlag = true;
    boolean mComFlag = true;
    /**
     * This id, the name below and lifetype further down all default to the rental category and
     * should be changed together.
     */
    private int mTid = 163;
    private String mTname = "房屋出租";
    private boolean isCollect = false;
    private boolean isEmail = false;
    private LifePublishHistoryDao lifePublishHistoryDao = null;
    private LifeDetailDao lifeDetailDao = null;
    private boolean fromPublish = false;
    private boolean fromHistory = false;
    private String shareImg = "";
    private String mChanged = "0";
    private boolean isHouseRental = false;
    private boolean isCarSales = false;
    private boolean isRecruitInfo = false;
    private boolean fromYellowPage = false;
    private boolean fromAvosPush = false;
    /**
     * Kept as a string, defaulting to "0" rather than null.
     */
    private String pushNotifiId = "0";
    /**
     * One Gson instance is reused for all parsing in this screen instead of creating one per call.
     */
    private Gson mGson = new Gson();
    private int mTotalHeight = 0;
    private int loadImageCount = 0;
    private boolean isShowAll = false;
    private String mPutName = "";
    private String mPutAvatar = "";


    private UMShareListener umShareListener = new UMShareListener() {


        /**
         * @param platform 平台类型
         * @descrption 开始分享
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", "" + platform);

            // Building or recording the analytics event may throw; it is caught and only logged,
            // so the share itself still goes ahead.
            try {
                JSONObject postConttent = new JSONObject();
                postConttent.put("标题", mTitle);
                // The section label depends only on fromYellowPage; every post not opened from the
                // yellow pages is recorded under the life section.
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
            okHttpShareUpTopics();
        }

        /**
         * @param platform 平台类型
         * @param t        错误原因
         * @descrption 分享失败
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null throwable still shows the failure toast, so every error path tells the user
            // something.
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String tips = t.getMessage();
                // Only a message containing both the marker text and 2008 gets the not-installed
                // toast; a null message or any other text falls through to the generic failure
                // toast.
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

    private String lifetype = "rent";  //默认为租房
    private String lifePositionFlag = "0";

    /** 评论，回复相关*/
    private List<CommentBean> lifeCommBeanList = new ArrayList<>();
    private List<_IdInterface> lifeReCommBeanList = new ArrayList<>();

    private int commentSize=0;


}
