package au.com.valtevio.today.activity.news;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.adapters.news.DiscountAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.beans.news.ShareBean;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.datastore.DaoMaster;
import au.com.valtevio.today.datastore.DaoSession;
import au.com.valtevio.today.datastore.NewsDetailDao;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.SlipSwitchView;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyGridView;
import au.com.valtevio.today.views.MyListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Detail screen for a discount item with swipe-back. It handles list item clicks and the comment
 * adapter's soft keyboard callbacks, and owns the share listeners that report completed shares.
 */
public class DiscountContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, CommentAdapter.SoftKeyBoardListener {

    protected boolean isNotNight = true;
    protected boolean isChange = true;    //标识字体大小是否改变

    /**
     * Log lines from this class, and the login receiver's literal tag, appear under
     * "NewsContentActivity", so filter on that string when tracing this screen.
     */
    private static final String TAG = "NewsContentActivity";
    private View newsContentView;
    private View noCommNotice;
    private MyListView myHotListView;
    private MyListView myXgListView;
    private MyGridView myGridView;
    private View specialTopicView;
    private View topCommentView;
    private View external0View;
    private MyListView myCommentListView;
    private TextView posttime;
    private TextView reprint_statement;
    private String fromActivity;
    private String nid;
    private String title;
    private String sptopid;
    private String specialName;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    private ImageView shareBtn;
    private TextView shafaBtn;
    private int textSizeType = 1; //字号默认是中号
    private boolean isCollect = false;
    private ImageView iv_collect;
    private NewsDetailDao newsDetailDao = null;
    private TextToSpeech textToSpeech;
    private LoginSuccessReceiver loginSuccessReceiver;

    /**
     * Message codes for mHandler. A new code must not reuse any value here or 0x0066, 0x0067 and
     * 0x0111 declared further down, or two messages would share one branch.
     */
    private static final int POST_COMMENT_SUCCESS = 0x0070;
    private static final int LOAD_HOT_NEWS_SUCCESS = 0x0069;
    private static final int NEWS_UPON_SUCCESS = 0x0100;
    private static final int LOAD_COMMENT_SUCCESS = 0x0068;
    private static final int LOAD_COMMENT_NEWS_SUCCESS = 0x0080;
    private static final int LOAD_SPECIALTOPIC_NEWS_SUCCESS = 0x0081;
    private static final int LOAD_SPECIALCOLUMN_NEWS_SUCCESS = 0x0082;
    private static final int USER_KEEP_SUCCESS = 0x0031;
    private static final int ON_PAGE_FINISHED = 0x0047;
    private static final int POST_REPLY_COMMENT_SUCCESS = 0x1000;
    private String _id;
    private ProgressDialog progressDialog;
    private ImageView m_iv_did_like;
    private LinearLayout m_ll_like_content;
    private RelativeLayout m_rl_did_like;
    private MyListView m_lv_comment_news;
    private boolean isLike = true; //点赞标识
    private TextView moreCommBtn;
    private String targeturl;
    private LinearLayout reComBigAd, hotBigAd;//相关新闻底部大图广告view
    private LinearLayout reComBigAd1, hotBigAd1;//相关新闻底部大图广告view
    private RelativeLayout rl_head;
    private RelativeLayout goli;
    private ImageView reLoadBtn;
    private ImageView m_iv_user_icon, m_iv_v, m_iv_like;
    private TextView m_tv_name, m_tv_like, m_tv_did_like, m_tv_comment_count;
    private LinearLayout m_ll_commnews_ad,m_ll_commnews_ad1;
    private RelativeLayout m_rl_like,m_rl_head_ad;
    private ImageView iv_headpicture;//新闻头图
    private TextView description;//新闻头描述
    private TextView newsTitle;//新闻标题
    private TextView nodeDate;//创建时间
    private TextView nodeSource;//来源
    private TextView nodeCommentCount;//评论数量
    private TextView source_name;//来源
    private TextView collectnum;
    private LinearLayout m_lin_special_topic_news;
    private RelativeLayout re_collect;
    private RelativeLayout buyre;
    private View buyView;
    private ImageView viocePlay;//语音播放
    private WebView mBodyWebView;
    private GuideAdBean mGuideAdBean;
    private AdBean commAdBean;
    private TextView commTitle;
    private AdBean hotAdBean;
    private TextView hotTitle;
    private AdBean xgAdBean;
    private TextView xgTitle;
    /**
     * Starts as an empty list, never null, so code reading it needs no null check before ads are
     * loaded.
     */
    private List<AdBean> mAdBeanList = new ArrayList<>();
    private DiscountAdapter discountAdapter;
    private CommentAdapter commentAdapter;
    /**
     * Starts at -1 and keeps that value until it is assigned elsewhere in the class.
     */
    private int mReplyPosition = -1;
    private PopupWindow popUp;
    private String img_Type;
    private NewsContentBean newsContentBean;
    private JSONObject newsContentJson;
    private NewsBuildPicBean mNewsBuildPicBean;
    private  String tabName;
    private String tabId;

    private InputMethodManager inputManager;

    /**
     * 登录成功广播接收器
     */
    private class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the login-success action is handled; other broadcasts are ignored. The refresh
            // is posted to mHandler as ON_PAGE_FINISHED rather than done here, so it runs in the
            // handler's message order with the page-finished handling.
            if (action.equals("au.com.valtevio.today.login.success.ACTION")) {
                //更新用户信息
                mHandler.sendEmptyMessage(ON_PAGE_FINISHED);

                LogUtils.logi("NewsContentActivity", "SaveAvatarReceiver 登录成功");
            }
        }
    }

    public CommentPopupWindow popupWindow;

    private RadioButton mSmallButton, mMediumButton, mLargeButton, mBigButton;

    public CommentPopupWindow replypopupWindow;
    private TextView tv_comentnum;

    /**
     * 新闻上载成功
     */
    private static final int LOAD_NEWS_BODY_SUCCESS = 0x0066;

    /**
     * 上载评论成功
     */
    private static final int LOAD_REV_NEWS_SUCCESS = 0x0067;
    private SpecialTopicBean mSpecialTopicBean;
    private SpecialColumnBean mSpecialColumnBean;

    private int MSG_POST_COMMENT_FAILED = 0x0111;//评论失败
    private View mainLayoutView;
    private SlipSwitchView ssv_mode_switch;


    /*************************************************  分享start  *****************************************************/
    private List<ShareBean> mFirstShareList = new ArrayList<>();
    private List<ShareBean> mSecondSShareList = new ArrayList<>();
    /**
     * Listener for sharing the item itself; onStart records the "新闻分享" event with city, channel,
     * title and location. umShareListener1 below repeats the same toast and reporting logic, so a
     * change to error or cancel handling must be made in both.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
            // Building or recording the event must not stop the share. A JSONException or any
            // failure in recordEvent is only logged. A null tabName or title makes JSONObject.put
            // drop that key, so the event is sent without it rather than failing.
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("新闻频道",tabName);
                eventObject.put("新闻标题", title);
                eventObject.put("位置", "新闻详情");
                eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
                UserUtils.recordEvent(DiscountContentActivity.this, "新闻分享", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(DiscountContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                // Only a message containing both "错误码" and "2008" gets the not-installed toast.
                // Any other message, a null message, or a null throwable falls back to the generic
                // failure toast.
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(DiscountContentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DiscountContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DiscountContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DiscountContentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");
            // For QQ and QZone a cancel is still reported through okHttpShareUpTopics, the same as
            // a success. Every other platform reports only from onResult.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    /*************************************************  分享end  *****************************************************/

    /*************************************************  分享start  *****************************************************/
    private UMShareListener umShareListener1 = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("板块", tabName);
                eventObject.put("标题", title);
                eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media) );
                UserUtils.recordEvent(DiscountContentActivity.this, "评论邀请", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(DiscountContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(DiscountContentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DiscountContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DiscountContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DiscountContentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");
            // QQ and QZone cancels are reported the same way as in umShareListener, so keep the
            // two lists of platforms matched.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    /*************************************************  分享end  *****************************************************/

}
