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
import au.com.valtevio.today.views.MyListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * News detail screen with swipe-back. It handles clicks on list items and the comment adapter's
 * soft keyboard callbacks.
 */
public class NewsContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,
		CommentAdapter.SoftKeyBoardListener {
	private static final String TAG = "NewsContentActivity";

	private static final int USER_KEEP_SUCCESS = 0x0031; // 收藏

	private static final int LOAD_NEWS_BODY_SUCCESS = 0x0066; //加载新闻主体 成功
	private static final int LOAD_REV_NEWS_SUCCESS = 0x0067; //加载推荐新闻 成功
	private static final int LOAD_HOT_NEWS_SUCCESS = 0x0069; //加载热点新闻 成功
	/**
	 * Handler message codes are not listed in numeric order. Each value must stay distinct from
	 * every other code sent to mHandler, or the wrong branch would run.
	 */
	private static final int LOAD_COMMENT_SUCCESS = 0x0068; //加载评论 成功

	private static final int POST_COMMENT_SUCCESS = 0x0070; // 评论 成功

	private static final int ON_PAGE_FINISHED = 0x0047;

	private static final int LOAD_COMMENT_NEWS_SUCCESS = 0x0080; // 加载评论的新闻 成功

	private static final int LOAD_SPECIALTOPIC_NEWS_SUCCESS = 0x0081; // 加载专题 成功
	private static final int LOAD_SPECIALCOLUMN_NEWS_SUCCESS = 0x0082; // 加载专栏 成功

	private static final int POST_REPLY_COMMENT_SUCCESS = 0x1000; // 回复 评论

	private static final int NEWS_UPON_SUCCESS = 0x0100; // 顶

	private MyListView myCommentListView, myXgListView, myHotListView;

	protected boolean isNotNight = true;
	protected boolean isChange = true;

	/** ProgressDialog 显示刷新用 */
	private ProgressDialog progressDialog;
	private PopupWindow popUp;

	private JSONObject newsContentJson;
	private RadioButton mLargeButton, mMediumButton, mSmallButton, mBigButton;
	private TextView shafaBtn;
	private ImageView collectionBtn, shareBtn, reLoadBtn;
	private ImageView commentBtn;
	private int textSizeType = 1;
	private boolean isCollect = false;
	private RelativeLayout mainLayoutView;

	private TextView moreCommBtn;
	private View noCommNotice;
	private ImageView viocePlay;
	private TextToSpeech textToSpeech;
	public CommentPopupWindow replypopupWindow;

	// 点赞
	private TextView m_tv_like;
	private RelativeLayout m_rl_like;
	private TextView m_tv_did_like;
	private RelativeLayout m_rl_did_like;
	private ImageView m_iv_did_like;
	private ImageView m_iv_like;


	private boolean isLike = true; // 用来做 点击已赞 和 点赞事件
	private int position;

	private NewsDetailDao newsDetailDao = null;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SQLiteDatabase db;


	private RelativeLayout m_rl_head_ad;
	private MyListView m_lv_comment_news;
	private LinearLayout m_ll_like_content;
	private LinearLayout m_lin_special_topic_news;

	private CommentAdapter commentAdapter;

	private String title;

	private GuideAdBean mGuideAdBean;
	private NewsBuildPicBean mNewsBuildPicBean;

	private TextView newsTitle;
	private TextView nodeSource, nodeDate, nodeCommentCount;
	private ImageView iv_phone;

	private WebView mBodyWebView;
	/**
	 * Starts at -1, which is not a list index.
	 */
	private int mReplyPosition = -1;
	/**
	 * 273 is 0x0111, which does not clash with the other message codes here.
	 */
	private int MSG_POST_COMMENT_FAILED = 273;

	private LinearLayout ll_content, hotBigAd, hotBigAd1, reComBigAd, reComBigAd1;
	private LinearLayout m_ll_commnews_ad, m_ll_commnews_ad1;
	LinearLayout m_ll_comment_tips;

	private InputMethodManager inputManager;// 输入法 管理
	public CommentPopupWindow popupWindow;
	private String fromActivity;
	private String nid, img_Type, targeturl;

	private View softView;
	private View soft_cotact;

	private View external0View;
	public TextView etContent;
	private TextView reprint_statement;
	private NewsContentBean newsContentBean;
	private TextView mCommentsView;
	private String sptopid;

	private SpecialTopicBean mSpecialTopicBean;
	private SpecialColumnBean mSpecialColumnBean;


	private ImageView m_iv_user_icon, m_iv_v;
	private TextView m_tv_name, m_tv_comment_count;
	private String specialName;

	private LinearLayout li, sc_li;
	private View specialTopicView;
	/** 评论顶的那个条的view */
	private View topCommentView;

	// 广告 跳转添加的参数
	private String tabName, tabId, _id;

	private AdBean xgAdBean;
	private AdBean hotAdBean;
	private AdBean commAdBean;
	private List<AdBean> mAdBeanList = new ArrayList<AdBean>();

	private TextView xgTitle;
	private TextView hotTitle;
	private TextView commTitle;

	private View battomView;

	private View newsContentView;

	private LoginSuccessReceiver loginSuccessReceiver;

	/**
	 * Listens for the login success broadcast so the page can be refreshed after the user logs in.
	 */
	private class LoginSuccessReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the login success action is handled. It reuses ON_PAGE_FINISHED so the page is
			// rendered again with the logged-in state.
			if (intent.getAction().equals("au.com.valtevio.today.login.success.ACTION"))
			{
				//页面重新渲染
				mHandler.sendEmptyMessage(ON_PAGE_FINISHED);
			    LogUtils.logi(TAG, "SaveAvatarReceiver 登录成功");
			}
		}
		
	}

	private SlipSwitchView ssv_mode_switch;


	private List<ShareBean> mFirstShareList = new ArrayList<ShareBean>();
	private List<ShareBean> mSecondSShareList = new ArrayList<ShareBean>();
	
	/**
	 * Listener for sharing the article itself. onStart records a "新闻分享" event with city, channel,
	 * title, position and platform.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
			// JSONObject.put can throw JSONException. Catching it here means a failed analytics
			// record never stops the share from going ahead.
			try {
				JSONObject eventObject = new JSONObject();
				eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
				eventObject.put("新闻频道", tabName);
				eventObject.put("新闻标题", title);
				eventObject.put("位置", "新闻详情");
				eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
				UserUtils.recordEvent(NewsContentActivity.this, "新闻分享", eventObject);
			} catch (Exception e) {
				LogUtils.logi(TAG, "recordEvent e", e.getMessage());
			}
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
			Toast.makeText(NewsContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

			// Every successful share is reported to the server once.
			okHttpShareUpTopics();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (t != null) {
				LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
				String msg = t.getMessage();
				// A "not installed" notice is shown only when the message contains both "错误码" and
				// "2008"; any other message falls back to the generic failure toast.
				if (msg != null && msg.contains("错误码") && msg.contains("2008"))
				{
					Toast.makeText(NewsContentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NewsContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(NewsContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

			Toast.makeText(NewsContentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
			LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");

			// A cancelled share to QQ or QZone is still reported through okHttpShareUpTopics, just
			// like a successful share; a cancel on any other platform is not reported.
			if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
				okHttpShareUpTopics();
			}
		}

	};

	/**
	 * Listener for the comment invitation share. It differs from umShareListener only in the
	 * analytics event it records ("评论邀请" with board, title and platform). Its result, error and
	 * cancel handling is identical.
	 */
	private UMShareListener umShareListener1 = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
			// Same guard as the article share: an analytics failure is only logged.
			try {
				JSONObject eventObject = new JSONObject();
				eventObject.put("板块", tabName);
				eventObject.put("标题", title);
				eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
				UserUtils.recordEvent(NewsContentActivity.this, "评论邀请", eventObject);
			} catch (Exception e) {
				LogUtils.logi(TAG, "recordEvent e", e.getMessage());
			}
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
			Toast.makeText(NewsContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

			okHttpShareUpTopics();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (t != null) {
				LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
				String msg = t.getMessage();
				if (msg != null && msg.contains("错误码") && msg.contains("2008"))
				{
					Toast.makeText(NewsContentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NewsContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(NewsContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(NewsContentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
			LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");

			// As in the article listener, a cancel from QQ or QZone is reported like a success.
			if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
				okHttpShareUpTopics();
			}
		}

	};
}
