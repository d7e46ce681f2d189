/*
 * Shows one news article and the sections around it: the body in a WebView, like counts, collect
 * and share actions, read-aloud, related, hot and most-commented lists, ad slots, a topic or
 * column block, comments with replies, and an advertiser panel for sponsored articles. onCreate
 * reads the intent extras, builds the views and sends one detail request. Its OkHttp callback
 * parses the JSON into fields and lists on a background thread, then sends message codes to
 * mHandler, which fills each section on the main thread. Comments, replies, likes and collects
 * follow the same request-then-message path, and the page's script calls back through the
 * SydneyToday bridge.
 */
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
import au.com.valtevio.today.utils.APIUtils;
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.news.RelevantHotAdapter;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.RawReader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.WindowManager;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.utils.SharedUtils;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import au.com.valtevio.today.UserLoginConfirmDialog;
import com.umeng.socialize.ShareAction;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioGroup;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import au.com.valtevio.today.beans.content.Customer;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.LifeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Random;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import okhttp3.Callback;
import android.speech.tts.UtteranceProgressListener;
import android.webkit.JavascriptInterface;
import au.com.valtevio.today.activity.ImageActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.glide.GlideManager;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements CommentAdapter.SoftKeyBoardListener so the comment adapter can call showKeyboard with
 * a row position to open the reply editor; the AdapterView listener method it also implements has
 * an empty body, because each list view gets its own click listener in the handler.
 */
public class NewsContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,
		CommentAdapter.SoftKeyBoardListener {
	private static final String TAG = "NewsContentActivity";

	/**
	 * Message codes for mHandler: each background callback sends one of these and handleMessage
	 * dispatches on msg.what, so every code must stay distinct from the others, from
	 * MSG_POST_COMMENT_FAILED and from the OkHttpUtils success and failure codes that share the
	 * same switch.
	 */
	private static final int USER_KEEP_SUCCESS = 0x0031; // 收藏

	/**
	 * Sent once the "info" object has been parsed into newsContentBean; the handler case then
	 * builds the header, loads the body and adds the advertiser panel when the article has a soft
	 * uid.
	 */
	private static final int LOAD_NEWS_BODY_SUCCESS = 0x0066; //加载新闻主体 成功
	/**
	 * The four list codes are sent by addNewsRows in the order related, comments, hot,
	 * most-commented, and the ad list is always filled before them, which the ad slot choices in
	 * the handler depend on.
	 */
	private static final int LOAD_REV_NEWS_SUCCESS = 0x0067; //加载推荐新闻 成功
	private static final int LOAD_HOT_NEWS_SUCCESS = 0x0069; //加载热点新闻 成功
	private static final int LOAD_COMMENT_SUCCESS = 0x0068; //加载评论 成功

	private static final int POST_COMMENT_SUCCESS = 0x0070; // 评论 成功

	/**
	 * Sent when the WebView finishes a page, when the login broadcast arrives and when the login
	 * screen returns OK; in every case the handler pushes the current token into the page.
	 */
	private static final int ON_PAGE_FINISHED = 0x0047;

	/**
	 * Sent by addNewsRows for the "commnews" array; the handler fills the most-commented list and
	 * may place the third ad slot.
	 */
	private static final int LOAD_COMMENT_NEWS_SUCCESS = 0x0080; // 加载评论的新闻 成功

	/**
	 * Sent by addSpecialNewsRows: the topic code when is_hot is "1" and the column code when it is
	 * "0"; both cases share the same container views.
	 */
	private static final int LOAD_SPECIALTOPIC_NEWS_SUCCESS = 0x0081; // 加载专题 成功
	private static final int LOAD_SPECIALCOLUMN_NEWS_SUCCESS = 0x0082; // 加载专栏 成功

	/**
	 * Sent after a reply is accepted; the message object is the parent CommentBean with the new
	 * reply already prepended to its children.
	 */
	private static final int POST_REPLY_COMMENT_SUCCESS = 0x1000; // 回复 评论

	/**
	 * Sent after the like request succeeds; arg1 carries the value that was sent, 1 for like and 2
	 * for dislike.
	 */
	private static final int NEWS_UPON_SUCCESS = 0x0100; // 顶

	/**
	 * List views for comments, related news and hot news; their adapters and click listeners are
	 * replaced each time the matching handler case runs.
	 */
	private MyListView myCommentListView, myXgListView, myHotListView;

	/**
	 * Day/night flag flipped by changeTheme and written to preferences as "true" or "false"; true
	 * means the day theme is the one currently set.
	 */
	protected boolean isNotNight = true;
	/**
	 * Image-mode flag flipped by changeimg; it starts as true for each screen and is stored as
	 * text under changImge/imageview.
	 */
	protected boolean isChange = true;

	/** ProgressDialog 显示刷新用 */
	private ProgressDialog progressDialog;
	/**
	 * Reading-settings popup built on the first initPop call and reused on every later call.
	 */
	private PopupWindow popUp;

	/**
	 * The raw "info" object from the detail response, kept so setView can read fields such as
	 * topic, special_name and annotation that are looked up by name rather than through
	 * NewsContentBean.
	 */
	private JSONObject newsContentJson;
	private RadioButton mLargeButton, mMediumButton, mSmallButton, mBigButton;
	private TextView shafaBtn;
	private ImageView collectionBtn, shareBtn, reLoadBtn;
	private ImageView commentBtn;
	/**
	 * Font size level 0 to 3, written to preferences as text; levels map to WebView text zoom 75,
	 * 100, 150 and 200 percent in both initPop and setWebView.
	 */
	private int textSizeType = 1;
	/**
	 * Collected state taken from the article's iskeep field in setView; initPop uses it to preset
	 * the collect switch.
	 */
	private boolean isCollect = false;
	private RelativeLayout mainLayoutView;

	private TextView moreCommBtn;
	private View noCommNotice;
	private ImageView viocePlay;
	/**
	 * Read-aloud engine created on demand by initTts; it is shut down and set to null in onStop
	 * and when an utterance ends or fails, so the next tap builds a fresh one.
	 */
	private TextToSpeech textToSpeech;
	public CommentPopupWindow replypopupWindow;

	// 点赞
	private TextView m_tv_like;
	private RelativeLayout m_rl_like;
	private TextView m_tv_did_like;
	private RelativeLayout m_rl_did_like;
	private ImageView m_iv_did_like;
	private ImageView m_iv_like;


	/**
	 * Works as a lock for okHttpNewsUpon: it is cleared before a request is sent and both
	 * callbacks set it back, so taps while a request is in flight are dropped.
	 */
	private boolean isLike = true; // 用来做 点击已赞 和 点赞事件
	/**
	 * Position of the article in the calling list, sent as itemid with the detail request;
	 * defaults to 0 when the extra is absent.
	 */
	private int position;

	/**
	 * Database objects opened in initDataBase; db is closed in onDestroy, and if opening fails
	 * these stay null.
	 */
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

	/**
	 * Head ad parsed from the optional ads_detail object; when it is absent the field stays null
	 * and initGuideAd hides the head ad slot.
	 */
	private GuideAdBean mGuideAdBean;
	/**
	 * Data for the share-as-picture screen and for the SMS, email and copy-link share items;
	 * filled by the comment and reply success cases before the share sheet is shown.
	 */
	private NewsBuildPicBean mNewsBuildPicBean;

	private TextView newsTitle;
	private TextView nodeSource, nodeDate, nodeCommentCount;
	private ImageView iv_phone;

	private WebView mBodyWebView;
	/**
	 * Index into commentBeanList of the comment being replied to; -1 means no reply is pending,
	 * and replySuccess resets it to -1.
	 */
	private int mReplyPosition = -1;
	/**
	 * Handler code for a failed top-level comment post; it is an instance field rather than a
	 * constant, but handleMessage compares it the same way as the static codes.
	 */
	private int MSG_POST_COMMENT_FAILED = 273;

	/**
	 * Ad containers: the plain ones receive showtype "5097" ads and the ones ending in 1 receive
	 * "5096" ads, for the related, hot and most-commented slots.
	 */
	private LinearLayout ll_content, hotBigAd, hotBigAd1, reComBigAd, reComBigAd1;
	private LinearLayout m_ll_commnews_ad, m_ll_commnews_ad1;
	LinearLayout m_ll_comment_tips;

	private InputMethodManager inputManager;// 输入法 管理
	public CommentPopupWindow popupWindow;
	/**
	 * Name of the calling screen, defaulting to MainActivity; the value "SplashAdsActivity" makes
	 * onBackPressed start the main screen.
	 */
	private String fromActivity;
	private String nid, img_Type, targeturl;

	private View softView;
	private View soft_cotact;

	/**
	 * Part of the page shown only when the body is rendered from the in-app template; it is hidden
	 * for external-link articles.
	 */
	private View external0View;
	public TextView etContent;
	private TextView reprint_statement;
	private NewsContentBean newsContentBean;
	private TextView mCommentsView;
	/**
	 * Topic id from the intent; when the intent has none, setView takes it from the article's
	 * topic field instead.
	 */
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

	/**
	 * Ads chosen for the related, hot and most-commented slots out of mAdBeanList; each stays null
	 * when its slot gets no ad, and the later slots read the earlier ones to decide which index to
	 * use.
	 */
	private AdBean xgAdBean;
	private AdBean hotAdBean;
	private AdBean commAdBean;
	/**
	 * Filled from the "ads" array on the network thread before any list message is sent, so every
	 * list case in the handler sees the full list.
	 */
	private List<AdBean> mAdBeanList = new ArrayList<AdBean>();

	private TextView xgTitle;
	private TextView hotTitle;
	private TextView commTitle;

	/**
	 * Bottom comment bar, shown when the article loads and hidden again for sponsored articles by
	 * setSoftView.
	 */
	private View battomView;

	/**
	 * Whole article area, kept invisible from initComponent until the body message arrives.
	 */
	private View newsContentView;

	/**
	 * Registered in setReceiver during onCreate and unregistered in onDestroy.
	 */
	private LoginSuccessReceiver loginSuccessReceiver;

	/**
	 * Listens for the app's login-success broadcast so the page can receive the new token without
	 * being reloaded.
	 */
	private class LoginSuccessReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The login path reuses the page-finished message, because that case is what passes
			// the token into the loaded page.
			if (intent.getAction().equals("au.com.valtevio.today.login.success.ACTION"))
			{
				//页面重新渲染
				mHandler.sendEmptyMessage(ON_PAGE_FINISHED);
			    LogUtils.logi(TAG, "SaveAvatarReceiver 登录成功");
			}
		}
		
	}

	/**
	 * Night-mode switch in the settings popup; it is set to off each time the popup is first
	 * built.
	 */
	private SlipSwitchView ssv_mode_switch;


	/**
	 * Share targets for the post-comment sheet: initShare puts eight items in the first row and
	 * three in the second, and each item's tag selects the branch that runs in
	 * commentSuccessDialog.
	 */
	private List<ShareBean> mFirstShareList = new ArrayList<ShareBean>();
	private List<ShareBean> mSecondSShareList = new ArrayList<ShareBean>();
	
	/**
	 * Share callback used by the article and comment shares: it records an analytics event when a
	 * share starts, toasts the outcome, and asks the server for the share reward on success.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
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

			// A successful share triggers the reward request; its result is only logged.
			okHttpShareUpTopics();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (t != null) {
				LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
				String msg = t.getMessage();
				// Failures whose message contains both the error-code marker and 2008 get the
				// not-installed toast; any other message, or a null throwable, gets the generic
				// failure toast.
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

			// Cancels on QQ and QZone also send the reward request, the same as a success; cancels
			// on other platforms only toast.
			if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
				okHttpShareUpTopics();
			}
		}

	};

	/**
	 * Gives the same toasts and reward request as umShareListener; only the event recorded on
	 * start differs, logging a comment-invitation share with section, title and platform.
	 */
	private UMShareListener umShareListener1 = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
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

			if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
				okHttpShareUpTopics();
			}
		}

	};
    /**
     * Section lists are cleared and refilled on the network thread in addNewsRows and then read by
     * the handler; the adapters built in the handler hold these same list objects.
     */
    private List<RelatedNewsBean> xgNewsBeanList= new ArrayList<>();
    private List<CommentBean> commentBeanList=new ArrayList<>();
    private List<HotNewsBean> hotNewsBeanList=new ArrayList<>();
    private List<HotNewsBean> commNewsBeanList=new ArrayList<>();
    /**
     * Read from the article in the body case; "1" switches the WebView to the source page and also
     * stops the token from being injected.
     */
    private String external_links="0";//1外链 0非外链

    /**
     * Comment count parsed in setView from comm_nums, with an empty value counted as 0; the final
     * success case shows it and decides whether the no-comment notice appears.
     */
    private int comnum = 0;
    /**
     * Thumbnail for every share call: the first article photo, or an empty string when the photo
     * list is missing or empty.
     */
    private String thumbUrl="";
    // 处理后台请求的结果，刷新详情页各部分
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                if(msg.what==USER_KEEP_SUCCESS){
                    LogUtils.logi("NewsContentActivity", "我收到了9");
                    JSONObject resultdata=(JSONObject)msg.obj;
                    // data is 1 when the article is collected after the request; the toolbar icon
                    // and the bottom collect item both follow it, and msg is the server's text,
                    // shown in a toast and recorded as the collect state.
                    int data=resultdata.getInt("data");
                    String message=resultdata.getString("msg");
                    Toast.makeText(NewsContentActivity.this,message,Toast.LENGTH_SHORT).show();
                    collectionBtn.setSelected(data==1);
                    sc_li.setSelected(data==1);
                    LogUtils.logi("NewsContentActivity", "我收到了msg" + message);
                    try{
                        JSONObject options=new JSONObject();
                        options.put("当前城市",TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                        options.put("新闻频道",tabName);
                        options.put("新闻标题",title);
                        options.put("收藏状态",resultdata.getString("msg"));
                        UserUtils.recordEvent(NewsContentActivity.this,"新闻收藏",options);
                    }catch (Exception e){
                        LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                    }
                }else if(msg.what==LOAD_NEWS_BODY_SUCCESS){
                    LogUtils.logi("NewsContentActivity",newsContentBean.getSoftuid().isEmpty()+"哦我");
                    battomView.setVisibility(View.VISIBLE);
                    LogUtils.logi("NewsContentActivity","setSoftView");
                    // A missing or empty photo list throws here and leaves the share thumbnail
                    // empty instead of failing the whole case.
                    try{
                        thumbUrl=newsContentBean.getPhoto().get(0);
                    } catch (Exception e){
                        thumbUrl="";
                    }
                    LogUtils.logi("NewsContentActivity","external_links");
                    external_links = newsContentBean.getExternal_links();
                    LogUtils.log2i("NewsContentActivity","copyright",newsContentBean.getCopyright(),"external_links",external_links);
                    // External-link articles hide the title, date and comment header row.
                    if (external_links.equals("1")){
                        mainLayoutView.findViewById(R.id.title_date_comment).setVisibility(View.GONE);
                    }
                    LogUtils.logi("NewsContentActivity","999999");
                    openGuideDialog();
                    LogUtils.logi("NewsContentActivity","00000");
                    showCommentTips();
                    LogUtils.logi("NewsContentActivity","33333");
                    // setView fills the header, counts, share buttons and author from
                    // newsContentBean and newsContentJson; the advertiser panel is added only when
                    // softuid is neither empty nor "0".
                    setView();
                    LogUtils.logi("NewsContentActivity",newsContentBean.getSoftuid()+"软文");
                    if(!newsContentBean.getSoftuid().isEmpty() && !newsContentBean.getSoftuid().equals("0")){
                        setSoftView();
                    }
                    LogUtils.logi("NewsContentActivity","alexlee  newscontentActivity");
                    // The content area has been invisible since initComponent; it is shown here
                    // and the loading logo stops at the same moment.
                    newsContentView.setVisibility(View.VISIBLE);
                    LogUtils.logi("NewsContentActivity","4444");
                    LoadingLogoManager.getInstance().deactivate();
                    // External article: the source page loads with the referer headers and the
                    // bridge removed, so that page gets no access to it. Otherwise the raw
                    // template has its placeholder replaced by the article HTML and is loaded with
                    // a null base URL, and the bridge is added again because an earlier in-page
                    // navigation may have removed it.
                    if (external_links.equals("1")){
                        String url = newsContentBean.getSource_url();
                        LogUtils.logi("NewsContentActivity", "source_url", url);
                        mBodyWebView.removeJavascriptInterface("SydneyToday");
                        mBodyWebView.loadUrl(url,OkHttpUtils.getRefererMap());
                        external0View.setVisibility(View.GONE);
                    }else{
                        String newscontenthtml = RawReader.readRawResource(getResources(),R.raw.news_detail_client_sydeny4);
                        String newsContent = newsContentBean.getContent();
                        newscontenthtml = newscontenthtml.replace("{新闻内容}", newsContent);
                        mBodyWebView.addJavascriptInterface(new SydneyToday(), "SydneyToday");
                        mBodyWebView.loadDataWithBaseURL(null,newscontenthtml, "text/html", "utf-8", null);
                        external0View.setVisibility(View.VISIBLE);
                    }
                }else if(msg.what==LOAD_REV_NEWS_SUCCESS){
                    // Adapter mode "relev" is used for related items; a tap records the title and
                    // opens the item with flag "1", while hot and most-commented items open with
                    // flag "2".
                    myXgListView.setAdapter(new RelevantHotAdapter(NewsContentActivity.this, xgNewsBeanList,"relev"));
                    myXgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try{
                                JSONObject options=new JSONObject();
                                options.put("新闻标题",xgNewsBeanList.get(position).getTitle());
                                UserUtils.recordEvent(NewsContentActivity.this,"打开相关新闻",options);
                            }catch (Exception e){
                                LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                            }
                            NewsUtils.openNews(NewsContentActivity.this,xgNewsBeanList.get(position).get_id(),"1",tabName);
                        }
                    });
                    if(xgNewsBeanList.size()>0){
                        // Related slot: whenever there is at least one ad it takes the first, but
                        // only when the related list is non-empty; with no ad its divider is
                        // hidden.
                        if(mAdBeanList!=null&&mAdBeanList.size()>0){
                            xgAdBean=mAdBeanList.get(0);
                        }
                        if(xgAdBean==null){
                            mainLayoutView.findViewById(R.id.reCom_ad_divider).setVisibility(View.GONE);
                        }else {
                            String showType=xgAdBean.getShowtype();
                            // Showtype "5097" goes into the big container and "5096" into the
                            // small one; any other value adds no view, leaving the divider shown.
                            if(showType.equals("5097")){
                                addAdView(xgAdBean,reComBigAd);
                            }else if(showType.equals("5096")){
                                addAdView(xgAdBean,reComBigAd1);
                            }
                        }
                    }
                }else if(msg.what==LOAD_COMMENT_SUCCESS){
                    // A new adapter is built on each load; the more-comments button shows only
                    // with five or more comments, matching the five-row cap kept when a new
                    // comment is posted.
                    commentAdapter =new CommentAdapter(NewsContentActivity.this, commentBeanList, newsContentBean.getSource_name(), newsContentBean.getAuthor(),newsContentBean.getTitle(), tabName);
                    moreCommBtn.setVisibility(commentBeanList.size() >= 5 ? View.VISIBLE : View.GONE);
                    commentAdapter.regListener(NewsContentActivity.this);
                    myCommentListView.setAdapter(commentAdapter);

                    //设置点击监听
                    myCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Tapping a comment row opens the comment detail screen with the
                            // article fields and the tapped comment's id.
                            Intent intent = new Intent(NewsContentActivity.this, DetailCommentActivity.class);
                            intent.putExtra("nid",_id);
                            intent.putExtra("tid",0);
                            intent.putExtra("source_name", newsContentBean.getSource_name());
                            intent.putExtra("author", newsContentBean.getAuthor());
                            intent.putExtra("news_tab_name", tabName);
                            intent.putExtra("title", newsContentBean.getTitle());
                            intent.putExtra("comment_type","news");
                            intent.putExtra("newsContentBean",newsContentBean);
                            intent.putExtra("id", commentBeanList.get(position).get_id());
                            BaseUtils.startActivity(NewsContentActivity.this, intent);
                        }
                    });
                }else if(msg.what==LOAD_HOT_NEWS_SUCCESS){
                    myHotListView.setAdapter(new RelevantHotAdapter(NewsContentActivity.this, hotNewsBeanList,2));
                    myHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try{
                                JSONObject options=new JSONObject();
                                options.put("新闻标题",hotNewsBeanList.get(position).getTitle());
                                UserUtils.recordEvent(NewsContentActivity.this,"打开热门新闻",options);
                            }catch (Exception e){
                                LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                            }
                            NewsUtils.openNews(NewsContentActivity.this,hotNewsBeanList.get(position).get_id(),"2",tabName);
                        }
                    });
                    if(hotNewsBeanList.size()>0){
                        if(mAdBeanList!=null&&mAdBeanList.size()>0){
                            // Hot slot: with two or more ads it takes the second; with exactly one
                            // it takes it only if the related slot left it unused. Example: one ad
                            // and a non-empty related list give related = ad 0 and no hot ad; an
                            // empty related list gives hot = ad 0.
                            if(mAdBeanList.size()>1)
                                hotAdBean=mAdBeanList.get(1);
                            else{
                                if(xgAdBean==null)
                                    hotAdBean=mAdBeanList.get(0);
                            }
                        }

                        if(hotAdBean==null){
                            mainLayoutView.findViewById(R.id.hot_ad_divider).setVisibility(View.GONE);
                        }else {
                            String showType=hotAdBean.getShowtype();
                            if(showType.equals("5097")){
                                addAdView(hotAdBean,hotBigAd);
                            }else if(showType.equals("5096")){
                                addAdView(hotAdBean,hotBigAd1);
                            }

                        }
                    }
                }else if(msg.what==LOAD_COMMENT_NEWS_SUCCESS){

                    m_lv_comment_news.setAdapter(new RelevantHotAdapter(NewsContentActivity.this, commNewsBeanList,2));
                    m_lv_comment_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            try{
                                JSONObject options=new JSONObject();
                                options.put("新闻标题",commNewsBeanList.get(position).getTitle());
                                UserUtils.recordEvent(NewsContentActivity.this,"打开热评新闻",options);
                            }catch (Exception e){
                                LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                            }
                            NewsUtils.openNews(NewsContentActivity.this,commNewsBeanList.get(position).get_id(),"2",tabName);
                        }
                    });
                    if(commNewsBeanList.size()>0){
                        if(mAdBeanList!=null&&mAdBeanList.size()>0){
                            // Most-commented slot: three ads give it the third; two give it the
                            // second only if the related or hot slot is empty; one gives it the
                            // first only if both are empty. Example: two ads and no related news
                            // give hot = ad 1 and also this slot = ad 1. The case relies on the
                            // related and hot cases having run first, which the send order
                            // guarantees.
                            if(mAdBeanList.size()==3)
                                commAdBean=mAdBeanList.get(2);
                            else if(mAdBeanList.size()==2){
                                if(xgAdBean==null||hotAdBean==null)
                                    commAdBean=mAdBeanList.get(1);
                            }else {
                                if(xgAdBean==null&&hotAdBean==null)
                                    commAdBean=mAdBeanList.get(0);
                            }
                        }

                        if(commAdBean==null){
                            mainLayoutView.findViewById(R.id.commnews_ad_divider).setVisibility(View.GONE);
                        }else {
                            String showType=commAdBean.getShowtype();
                            if(showType.equals("5097")){
                                addAdView(commAdBean,m_ll_commnews_ad);
                            }else if(showType.equals("5096")){
                                addAdView(commAdBean,m_ll_commnews_ad1);
                            }

                        }
                    }  else {
                        // With no most-commented news the section heading is hidden and no ad is
                        // placed.
                        findViewById(R.id.tv_comment_news).setVisibility(View.GONE);
                    }

                }else if(msg.what==LOAD_SPECIALTOPIC_NEWS_SUCCESS){
                    m_lin_special_topic_news.setVisibility(View.VISIBLE);
                    // The outline container is cleared first so a repeated load does not stack old
                    // topic rows.
                    LinearLayout special_topic_new_outline = (LinearLayout)findViewById(R.id.special_topic_news_outline);

                    special_topic_new_outline.removeAllViews();
                    if(mSpecialTopicBean!=null) {
                        // is_today "1" hides the whole block; any other value shows the topic
                        // title, the open-topic link and one row per topic entry.
                        if (!mSpecialTopicBean.getIs_today().equals("1")) {
                            TextView  specialTopicTitle = (TextView) findViewById(R.id.special_topic_news_title);
                            specialTopicTitle.setText(mSpecialTopicBean.getTitle());
                            TextView open_special_tv= (TextView) findViewById(R.id.open_special_tv);
                            open_special_tv.setTextColor(ContextCompat.getColor(NewsContentActivity.this, MainActivity.APP_THEME_COLOR));

                            m_lin_special_topic_news.findViewById(R.id.open_special_topic).
                                    setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(NewsContentActivity.this, SpecialTopicActivity.class);
                                            intent.putExtra("special_topic_id", mSpecialTopicBean.get_id());
                                            intent.putExtra("news_tab_name", tabName);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            BaseUtils.startActivity(NewsContentActivity.this, intent);
                                        }
                                    });
                            // Each entry inflates a news row with its first photo, title and
                            // source; the date is hidden and the comment count is shown only when
                            // it parses to more than zero.
                            for (int i = 0; i < mSpecialTopicBean.getRows().size(); i++) {
                                final SpecialTopicBean.RowsEntity rowsEntity = mSpecialTopicBean.getRows().get(i);
                                View contentView = LayoutInflater.from(NewsContentActivity.this).
                                        inflate(R.layout.item_list_news,
                                                special_topic_new_outline, false);
                                ImageView ivPic = (ImageView) contentView.findViewById(R.id.news_item_image);
                                Glide.with(NewsContentActivity.this)
                                        .load(rowsEntity.getPhoto().get(0))
                                        .placeholder(R.drawable.base_load_default_img)
                                        .error(R.drawable.base_load_default_img)
                                        .centerCrop()
                                        .into(ivPic);
                                TextView title = (TextView) contentView.findViewById(R.id.news_item_title);
                                title.setText(rowsEntity.getTitle());
                                TextView date = (TextView) contentView.findViewById(R.id.news_item_date);
                                date.setVisibility(View.GONE);

                                TextView source = (TextView) contentView.findViewById(R.id.news_item_source);
                                source.setText(rowsEntity.getSource_name());
                                TextView totalViews = (TextView) contentView.findViewById(R.id.news_pageviews);
                                int comm_nums = 0;
                                // A non-numeric count leaves comm_nums at 0, which hides the count
                                // view.
                                try {
                                    comm_nums = Integer.parseInt(rowsEntity.getComm_nums());
                                    totalViews.setText(comm_nums + "条评论");
                                } catch (Exception e) {
                                    comm_nums = 0;
                                }
                                totalViews.setVisibility(comm_nums > 0 ? View.VISIBLE : View.GONE);
                                contentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtils.logi("NewsContentActivity", "itemView 专题 onClick");

                                        // A topic entry opens another detail screen with flag "0",
                                        // the topic tab name and the topic id and name, so setView
                                        // there keeps those instead of reading the article's own
                                        // topic fields.
                                        Intent intent = new Intent(NewsContentActivity.this, NewsContentActivity.class);
                                        intent.putExtra("_id", rowsEntity.get_id());
                                        intent.putExtra("news_position_flag", "0");
                                        intent.putExtra("news_tab_name", "专题");
                                        intent.putExtra("special_topic_id", mSpecialTopicBean.get_id());
                                        intent.putExtra("special_topic_name", mSpecialTopicBean.getTitle());

                                        BaseUtils.startActivity(NewsContentActivity.this, intent);
                                    }
                                });
                                special_topic_new_outline.addView(contentView);


                            }

                        }else {
                            m_lin_special_topic_news.setVisibility(View.GONE);
                        }
                    } else{
                        m_lin_special_topic_news.setVisibility(View.GONE);

                    }
                }
                else if(msg.what==LOAD_SPECIALCOLUMN_NEWS_SUCCESS){
                    // A column replaces the reprint statement and reuses the topic container with
                    // only one column card in it.
                    reprint_statement.setVisibility(View.GONE);
                    m_lin_special_topic_news.setVisibility(View.VISIBLE);
                    LinearLayout special_column_outline = (LinearLayout)findViewById(R.id.special_topic_news_outline);
                    special_column_outline.removeAllViews();
                    //隐藏专题的入口、标题和分割线
                    m_lin_special_topic_news.findViewById(R.id.open_special_topic).
                            setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.special_topic_divider_line).
                            setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.special_topic_news_title).
                            setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.view_drvier_line1).
                            setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.view_drvier_line2).
                            setVisibility(View.GONE);
                    // The card is inflated before the null and is_today checks but is added only
                    // when the column is shown.
                    View contentView = getLayoutInflater().inflate(R.layout.item_list_special_column, special_column_outline, false);
                    if(mSpecialColumnBean!=null){
                        // is_today "1" hides the block; otherwise the card shows brief, title and
                        // a circular avatar, and its link opens the column screen.
                        if(!mSpecialColumnBean.getIs_today().equals("1")){
                            ImageView iv_user_icon = (ImageView) contentView.findViewById(R.id.iv_user_icon);
                            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
                            TextView tv_goto_special_column= (TextView) contentView.
                                    findViewById(R.id.tv_goto_special_column);
                            TextView tv_brief= (TextView) contentView.findViewById(R.id.tv_brief);
                            tv_brief.setText(mSpecialColumnBean.getBrief());
                            tv_title.setText(mSpecialColumnBean.getTitle());
                            tv_goto_special_column.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(NewsContentActivity.this, SpecialColumnActivity.class);
                                    intent.putExtra("news_tab_name", tabName);
                                    intent.putExtra("special_column_id", mSpecialColumnBean.get_id());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    BaseUtils.startActivity(NewsContentActivity.this, intent);
                                }
                            });
                            Glide.with(NewsContentActivity.this)
                                    .load(mSpecialColumnBean.getPictitle())
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideCircleTransform(NewsContentActivity.this))
                                    .into(iv_user_icon);

                            special_column_outline.addView(contentView);

                        } else
                            m_lin_special_topic_news.setVisibility(View.GONE);
                    }else{
                        m_lin_special_topic_news.setVisibility(View.GONE);
                    }
                }
                else if(msg.what==POST_COMMENT_SUCCESS){
                    // The input manager is fetched lazily because this case can run before any
                    // other code has needed it.
                    if(inputManager==null)
                        inputManager=(InputMethodManager) getSystemService("input_method");
                    etContent.setText("");
                    if(popupWindow!=null)
                        popupWindow.setEditText();
                    if (inputManager.isActive(etContent)) {
                        inputManager.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Builds the share-as-picture data from the posted comment, the user's
                    // nickname, the device, the date and the article's first photo and title.
                    CommentBean commentBean= (CommentBean) msg.obj;
                    if(mNewsBuildPicBean==null)
                        mNewsBuildPicBean=new NewsBuildPicBean();
                    mNewsBuildPicBean.setComment(" "+commentBean.getSubject()+" ");
                    mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    mNewsBuildPicBean.setDevice(commentBean.getDevice());
                    // changed is in seconds; multiplying by 1000 gives the milliseconds Date
                    // expects, and the result is formatted as month-day in the device time zone.
                    // Example: "60" becomes 60000 ms.
                    long bcreated=Long.parseLong(commentBean.getChanged())*1000;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    mNewsBuildPicBean.setCreated(sdf.format(new Date(bcreated)));
                    try{
                        mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
                    } catch (Exception e){
                        LogUtils.logi("NewsContentActivity","newscontent build111");
                    }
                    mNewsBuildPicBean.setTitle(newsContentBean.getTitle());

                    // The share sheet is shown after mNewsBuildPicBean is filled, because its SMS,
                    // email and copy-link items read the comment from it.
                    commentSuccessDialog(commentBean.get_id());
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    //新评论插在点赞数不为"0"的评论之后
                    int i=0;
                    // Example: likes "3","1","0","0","0" stop the scan at index 2, the new comment
                    // goes there, the list grows to six and the last entry is dropped, so five
                    // rows remain.
                    while (i<commentBeanList.size()){
                        if(commentBeanList.get(i).getCommlike().equals("0"))
                            break;
                        i++;
                    }
                    commentBeanList.add(i,commentBean);
                    if(commentBeanList.size()>5)
                        commentBeanList.remove(commentBeanList.size()-1);
                    moreCommBtn.setVisibility(commentBeanList.size() >= 5 ? View.VISIBLE : View.GONE);
                    if(commentAdapter!=null)
                        commentAdapter.refrestListData(commentBeanList);
                    // After a successful post there is at least one comment, so the no-comment
                    // notice is hidden.
                    noCommNotice.setVisibility(View.GONE);

                }
                else if(msg.what==POST_REPLY_COMMENT_SUCCESS){
                    // The reply's parent bean already holds the new reply, added by
                    // okHttpCommentReply, so this case only builds the picture data and refreshes.
                    CommentBean commentBean= (CommentBean) msg.obj;
                    if(mNewsBuildPicBean==null)
                        mNewsBuildPicBean=new NewsBuildPicBean();
                    mNewsBuildPicBean.setComment(" "+commentBean.getSubject()+" ");
                    mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    mNewsBuildPicBean.setDevice(commentBean.getDevice());
                    long bcreated=Long.parseLong(commentBean.getChanged())*1000;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    mNewsBuildPicBean.setCreated(sdf.format(new Date(bcreated)));
                    try{
                        mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
                    } catch (Exception e){
                        LogUtils.logi("NewsContentActivity","newscontent build222");
                    }
                    mNewsBuildPicBean.setTitle(newsContentBean.getTitle());
                    // replySuccess toasts, clears mReplyPosition and refreshes the adapter from
                    // the same list that holds the updated parent.
                    replySuccess();
                    commentSuccessDialog(commentBean.get_id());
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                }
                else if(msg.what==OkHttpUtils.OKHTTP_SUCCESS_MSG){
                    // Sent last by the detail callback, after every section message, so the head
                    // ad, comment counts and empty-section titles are set once all lists are
                    // known.
                    initGuideAd();
                    setCommentCount(comnum);
                    LogUtils.logi("NewsContentActivity", "评论数 comnum", comnum + "");
                    if(xgNewsBeanList.size()<=0){
                        xgTitle.setVisibility(View.GONE);
                    }
                    if(hotNewsBeanList.size()<=0){
                        hotTitle.setVisibility(View.GONE);
                    }
                    // A count of zero or less shows the no-comment notice; anything above hides
                    // it.
                    noCommNotice.setVisibility(comnum<=0?View.VISIBLE:View.GONE);
                    myCommentListView.deferNotifyDataSetChanged();
                }
                else if(msg.what==OkHttpUtils.OKHTTP_FAILURE_MSG){
                    // Shared failure path for the page load and for replies: it dismisses any
                    // progress dialog, stops the loading logo and shows the reload button, which
                    // reruns okHttpNewsContent.
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    LoadingLogoManager.getInstance().deactivate();
                    reLoadBtn.setVisibility(View.VISIBLE);
                    Toast.makeText(NewsContentActivity.this,"读取新闻，网络信号不佳！",Toast.LENGTH_SHORT).show();
                }
                else if(msg.what==MSG_POST_COMMENT_FAILED){
                    Toast.makeText(NewsContentActivity.this,"网络问题 发布评论失败！",Toast.LENGTH_SHORT).show();
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                }
                else if(msg.what==NEWS_UPON_SUCCESS){
                    // The counts come from the article as first loaded, so the text shows the
                    // loaded value plus this one action. Example: biglike "10", dislike "2" and
                    // arg1 1 give 11 likes and 2 dislikes; arg1 2 gives 10 and 3. Unparsable
                    // counts fall back to 0.
                    int like_num=msg.arg1;
                    if(newsContentBean!=null){
                        try{
                            JSONObject options=new JSONObject();
                            options.put("新闻来源",newsContentBean.getSource_name());
                            options.put("新闻作者",newsContentBean.getAuthor());
                            options.put("新闻标题",newsContentBean.getTitle());
                            options.put("新闻频道",tabName);
                            options.put("当前城市",TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            UserUtils.recordEvent(NewsContentActivity.this,"喜欢新闻",options);
                        }catch (Exception e){
                            LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                        }
                        int likeNum=0;
                        int dislikeNum=0;
                        try{
                            likeNum=Integer.parseInt(newsContentBean.getBiglike());
                            dislikeNum=Integer.parseInt(newsContentBean.getDislike());
                        }catch (Exception e){
                            likeNum=0;
                            dislikeNum=0;
                        }

                        if(like_num==1){
                            m_tv_like.setText(likeNum+1+"人喜欢");
                            m_tv_did_like.setText(dislikeNum+"人不喜欢");
                        }else {
                            m_tv_like.setText(likeNum+"人喜欢");
                            m_tv_did_like.setText(dislikeNum+1+"人不喜欢");
                        }
                    }

                }
                else  if(msg.what == ON_PAGE_FINISHED){
                    // 把登录 token 传给网页
                    if (!"1".equals(external_links)) {
                        // The token is passed by calling the page's getTokenVal function;
                        // external-link pages are skipped, in line with the bridge being removed
                        // for them.
                        mBodyWebView.loadUrl("javascript:getTokenVal('"+ LoginUser.TOKEN +"')");
                    }
                    LogUtils.logi("NewsContentActivity","JS调用安卓方法 getTokenVal");
                }

        } catch (Exception e){
            LogUtils.logi("NewsContentActivity","new uargnt bug "+e.getMessage());
        }
        }
    };

    /**
     * Sent as flag with the detail request; defaults to empty when absent, and topic rows pass
     * "0".
     */
    private String newsPositionFlag = "0";
    /**
     * True when opened from a push: the detail request then fetches the pushed URL and reads the
     * "pushinfo" key. onStop clears it, so a later reload takes the normal request path.
     */
    private boolean fromAvosPush = false;
    private String pushNotifiId = "0";
    /**
     * is_hot of the topic or column object from the last detail response.
     */
    private String is_hot = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is turned on for this window before the layout is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//开启硬件加速
        Bundle bundle = getIntent().getExtras();
        nid = bundle.getString("nid");
        title = bundle.getString("title");
        setContentView(R.layout.news_content);
        BaseUtils.initActionBar(NewsContentActivity.this,
                R.layout.actionbar_newscon_middle_layout);

        init();

        LoadingLogoManager.getInstance().activate(NewsContentActivity.this);
        setReceiver();
        initComponent();
        okHttpNewsContent(mHandler);
        googleAnalytics();
        initShare();
    }

    /**
     * Sends one screen view whose name joins city, category and title with underscores; any
     * failure is printed and ignored.
     */
    private void googleAnalytics() {
        try {
            // Current screen goes in to &cd
            Tracker t = ((MediaTodayApp) this.getApplication()).getDefaultTracker();
            t.set("&cd", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID) + "_新闻"
                    + "_" + NewsUtils.getNewsCategoryName(CityEnum.CURRENT_CATEGORY_TID)
                    + "_" + title);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every extra with defaults: a missing _id becomes empty, which makes okHttpNewsContent
     * fail at once without a request, and the tab name defaults to "澳洲". The push extras have no
     * default and may be null.
     */
    private void init() {
        _id = getIntent().getExtras().getString("_id", "");
        newsPositionFlag = getIntent().getExtras().getString("news_position_flag", "");
        tabName = getIntent().getExtras().getString("news_tab_name", "澳洲");
        tabId = getIntent().getExtras().getString("news_tab_id", "");
        nid = getIntent().getExtras().getString("nid", "");
        sptopid = getIntent().getExtras().getString("special_topic_id", "");
        specialName = getIntent().getExtras().getString("special_topic_name", "");
        pushNotifiId = getIntent().getExtras().getString("push_notification_id");
        fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        targeturl = getIntent().getExtras().getString("avos_push_json_url");
        LogUtils.log3i("NewsContentActivity", "fromAvosPush", fromAvosPush + "", "pushNotifiId", pushNotifiId, "targeturl", targeturl);
        // The article's nid is stored under NewsNid/nid in preferences.
        SharedUtils.putStringInPreferences(this,"NewsNid","nid",nid);
        title = getIntent().getExtras().getString("title", "");
        fromActivity = getIntent().getExtras().getString("from_activity", "MainActivity");
        position = getIntent().getExtras().getInt("position");
        // Push opens record an event with city, type and title before anything else loads.
        if (fromAvosPush) {
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("类型", "新闻详情");
                eventObject.put("标题", title);
                UserUtils.recordEvent(this, "打开新闻推送", eventObject);
            } catch (Exception e) {
                LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
            }
        }

        initDataBase();
    }

    /**
     * Opens the writable database today-db.db; any failure is swallowed and leaves the database
     * fields null.
     */
    private void initDataBase() {
        try {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "today-db.db", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            newsDetailDao = daoSession.getNewsDetailDao();

        } catch (Exception e) {
        }
    }

    private void initComponent() {
        viocePlay = (ImageView) findViewById(R.id.vioce_play_news);
        m_ll_comment_tips = (LinearLayout) findViewById(R.id.ll_comment_tips);
        // Tapping toggles read-aloud: no engine starts one, a speaking engine is stopped and its
        // icon reset, and an idle engine speaks the article again from the start.
        viocePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("新闻标题", newsContentBean.getTitle());
                    UserUtils.recordEvent(NewsContentActivity.this, "点击语音播报", eventObject);
                } catch (Exception e) {
                    LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
                }
                // Nothing to read aloud before the news content has loaded
                if (newsContentBean == null) {
                    return;
                }
                if (textToSpeech == null) {
                    initTts(newsContentBean.getContent());
                } else {
                    if (textToSpeech.isSpeaking()) {
                        textToSpeech.stop();
                        viocePlay.setImageResource(R.drawable.voice_off);
                    } else {
                        initTts(newsContentBean.getContent());
                    }
                }
            }
        });

        mainLayoutView = (RelativeLayout) findViewById(R.id.news_content_layout);
        specialTopicView = findViewById(R.id.open_special_topic);
        // This click opens the column screen with sptopid; setView hides this view in both of its
        // branches.
        specialTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewsContentActivity.this, SpecialColumnActivity.class);
                intent.putExtra("special_column_id", sptopid);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivity(NewsContentActivity.this, intent);
            }
        });
        reComBigAd = (LinearLayout) findViewById(R.id.reCom_ad);
        hotBigAd = (LinearLayout) findViewById(R.id.hot_ad);
        m_ll_commnews_ad = (LinearLayout) findViewById(R.id.ll_commnews_ad);
        battomView = findViewById(R.id.bottom);
        reComBigAd1 = (LinearLayout) findViewById(R.id.reCom_ad1);
        hotBigAd1 = (LinearLayout) findViewById(R.id.hot_ad1);
        m_ll_commnews_ad1 = (LinearLayout) findViewById(R.id.ll_commnews_ad1);
        xgTitle = (TextView) findViewById(R.id.relevant_news_title);
        commTitle = (TextView) findViewById(R.id.news_comment_title);
        hotTitle = (TextView) findViewById(R.id.hot_news_title);
        xgTitle.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        commTitle.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        hotTitle.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));

        newsContentView = findViewById(R.id.news_info_content);
        // Kept invisible so no empty header shows while the request runs; the body case makes it
        // visible.
        newsContentView.setVisibility(View.INVISIBLE);

        external0View = findViewById(R.id.external_0_view);
        newsTitle = (TextView) findViewById(R.id.news_title);
        nodeSource = (TextView) findViewById(R.id.node_source);
        nodeDate = (TextView) findViewById(R.id.node_date);

        topCommentView = findViewById(R.id.top_comment_count_content);
        nodeCommentCount = (TextView) findViewById(R.id.node_comment_count);
        mBodyWebView = (WebView) findViewById(R.id.news_body);
        // setWebView runs before any load so JavaScript, text zoom and the bridge are in place for
        // the first page.
        setWebView(mBodyWebView);
        myXgListView = (MyListView) findViewById(R.id.relevant_list);
        myCommentListView = (MyListView) findViewById(R.id.comment_list);
        myHotListView = (MyListView) findViewById(R.id.hot_list);
        m_lv_comment_news = (MyListView) findViewById(R.id.lv_comment_news);
        sc_li = (LinearLayout) findViewById(R.id.sc_li);
        mCommentsView = (TextView) findViewById(R.id.comments_count);
        m_lin_special_topic_news = (LinearLayout) findViewById(R.id.lin_special_topic_news);
        m_ll_like_content = (LinearLayout) findViewById(R.id.ll_like_content);
        m_rl_like = (RelativeLayout) findViewById(R.id.rl_like);
        m_iv_like = (ImageView) findViewById(R.id.iv_like);
        m_tv_like = (TextView) findViewById(R.id.tv_like);
        m_tv_did_like = (TextView) findViewById(R.id.tv_did_like);
        // The like button starts as a red pill; a 50dp corner radius rounds any normal button
        // height fully.
        String bgColor = "#e22a1e";
        int roundRadius = BaseUtils.dip2px(this, 50.0F);
        int fillColor = Color.parseColor(bgColor);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        m_rl_like.setBackground(gd);
        Drawable drawable1 = ContextCompat.getDrawable(this, R.drawable.icon_like_default);
        drawable1 = BaseUtils.tintDrawable(drawable1, ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        m_iv_like.setImageDrawable(drawable1);
        // Liking greys the pill, fades the icon out and in, swaps in the tinted icon halfway,
        // resets the dislike icon, and sends like=1.
        m_rl_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bgColor = "#F6F5F1";
                int roundRadius = BaseUtils.dip2px(NewsContentActivity.this, 50.0F);
                int fillColor = Color.parseColor(bgColor);
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(fillColor);
                gd.setCornerRadius(roundRadius);
                m_rl_like.setBackground(gd);
                m_tv_like.setTextColor(Color.parseColor("#AF9F89"));
                Drawable drawable = ContextCompat.getDrawable(NewsContentActivity.this, R.drawable.icon_like_default);
                drawable = BaseUtils.tintDrawable(drawable, ColorStateList.valueOf(Color.parseColor("#AF9F89")));
                clickLikeAnim(m_iv_like, drawable);
                m_iv_did_like.setImageResource(R.drawable.icon_like_default_white);
                okHttpNewsUpon(1);
            }

        });
        m_rl_did_like = (RelativeLayout) findViewById(R.id.rl_did_like);
        m_iv_did_like = (ImageView) findViewById(R.id.iv_did_like);
        // Disliking resets the like icon and sends like=2; the lock inside okHttpNewsUpon drops
        // repeat taps while a request is running.
        m_rl_did_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_iv_like.setImageResource(R.drawable.icon_like_default);
                okHttpNewsUpon(2);
            }
        });

        reLoadBtn = (ImageView) findViewById(R.id.reLoadImage);
        reLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload hides itself and restarts the loading logo before sending the same
                // request again.
                reLoadBtn.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().activate(NewsContentActivity.this);
                okHttpNewsContent(mHandler);
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed may start the main screen first; finish then closes this screen.
                onBackPressed();
                finish();
            }
        });
        findViewById(R.id.open_comment_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCommentList();
            }
        });

        collectionBtn = (ImageView) findViewById(R.id.function_collection);
        collectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both toolbar icons open the general share panel with the article title, its HTML
                // converted to plain text, the thumbnail and the article path; nothing happens
                // before the article has loaded.
                if (newsContentBean != null) {
                    Spanned str = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                    ShareUtils.umengShare(NewsContentActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(str).toString(), thumbUrl, newsContentBean.getPath());
                }
            }
        });
        shareBtn = (ImageView) findViewById(R.id.function_share);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newsContentBean != null) {
                    Spanned str = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                    ShareUtils.umengShare(NewsContentActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(str).toString(), thumbUrl, newsContentBean.getPath());
                    if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                    }
                }
            }
        });

        commentBtn = (ImageView) findViewById(R.id.comment);
        // This toolbar button is tinted with the main text colour and opens the reading-settings
        // popup.
        Drawable drawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.share_icon), ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_main_color)));
        commentBtn.setImageDrawable(drawable);
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPop();
            }
        });
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        etContent = (TextView) findViewById(R.id.et_content);

        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the article has not loaded yet, building the event throws and is only logged,
                // and the comment editor still opens.
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("新闻频道", tabName);
                    eventObject.put("新闻标题", title);
                    eventObject.put("新闻来源", newsContentBean.getSource_name());
                    eventObject.put("新闻作者", newsContentBean.getAuthor());
                    eventObject.put("位置", "详情底部");
                    //统计事件
                    UserUtils.recordEvent(NewsContentActivity.this, "弹出新闻评论框", eventObject);
                } catch (Exception e) {
                    LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
                }
                showCommentEditPopupWindow();
            }
        });

        moreCommBtn = (TextView) findViewById(R.id.open_more_comm);
        // Button background and text colour follow the current city theme from MainActivity.
        moreCommBtn.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
        moreCommBtn.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        moreCommBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCommentList();
            }
        });
        noCommNotice = findViewById(R.id.no_comm_notice);
        shafaBtn = (TextView) findViewById(R.id.qiang_shafa);
        shafaBtn.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
        shafaBtn.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        shafaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("新闻频道", tabName);
                    eventObject.put("新闻标题", title);
                    eventObject.put("新闻来源", newsContentBean.getSource_name());
                    eventObject.put("新闻作者", newsContentBean.getAuthor());
                    eventObject.put("位置", "详情评论区");
                    //统计事件
                    UserUtils.recordEvent(NewsContentActivity.this, "点击新闻评论", eventObject);
                } catch (Exception e) {
                    LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
                }
                showCommentEditPopupWindow();
            }
        });

        m_rl_head_ad = (RelativeLayout) findViewById(R.id.rl_head_ad);
        m_tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        m_tv_comment_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCommentList();
            }
        });
        // Placeholder until setCommentCount writes the real count.
        m_tv_comment_count.setText("0评论");
        m_iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        m_iv_v = (ImageView) findViewById(R.id.iv_v);
        m_tv_name = (TextView) findViewById(R.id.tv_name);
    }

    /**
     * 打开引导Dialog
     */
    private void openGuideDialog() {

        // Shows the full-screen guide dialog until its image is tapped: the flag is written only
        // on that tap and the dialog cannot be cancelled otherwise, so leaving the screen first
        // means it shows again next time.
        final SharedPreferences preferences = this.getSharedPreferences("novice_guide_name", MODE_PRIVATE);
        String isFirstUser = preferences.getString("guide_share_change_position", "false");
        if (!isFirstUser.equals("true")) {

            final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
            View dialogView = null;
            dialogView = LayoutInflater.from(this).inflate(R.layout.guide_share_change_position, null);
            dialog.setContentView(dialogView);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow
                    .getAttributes();

            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);

            dialog.setCancelable(false);
            dialogView.findViewById(R.id.iv_share_change_position).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    preferences.edit().putString("guide_share_change_position", "true").apply();
                }
            });

            dialog.show();
        }
    }

    /**
     * 自定义Dialog分享
     */
    private void initShare() {
        // Appends to the two share lists, so it must run only once per screen; a second call would
        // duplicate every item in the comment share sheet.
        ShareBean shareBean = new ShareBean();
        shareBean.setTag("buildpic");
        shareBean.setTitle("生成图片");
        shareBean.setDrawable (R.drawable.icon_build_pic);
        mFirstShareList.add(shareBean);
        ShareBean shareWeixFriendCircle = new ShareBean();
        shareWeixFriendCircle.setTag("wxfriendcircle");
        shareWeixFriendCircle.setTitle("微信朋友圈");
        shareWeixFriendCircle.setDrawable (R.drawable.icon_wechat_friend_circle);
        mFirstShareList.add(shareWeixFriendCircle);
        ShareBean shareWeixFriend = new ShareBean();
        shareWeixFriend.setTag("wxfriend");
        shareWeixFriend.setTitle("微信好友");
        shareWeixFriend.setDrawable (R.drawable.icon_wechat);
        mFirstShareList.add(shareWeixFriend);
        ShareBean shareQQFriend = new ShareBean();
        shareQQFriend.setTag("qqfriend");
        shareQQFriend.setTitle("QQ好友");
        shareQQFriend.setDrawable (R.drawable.icon_qq);
        mFirstShareList.add(shareQQFriend);
        ShareBean shareWxsina = new ShareBean();
        shareWxsina.setTag("sina");
        shareWxsina.setTitle("新浪微博");
        shareWxsina.setDrawable (R.drawable.icon_sina);
        mFirstShareList.add(shareWxsina);
        ShareBean shareWXColl = new ShareBean();
        shareWXColl.setTag("wxcoll");
        shareWXColl.setTitle("微信收藏");
        shareWXColl.setDrawable (R.drawable.icon_wechat_coll);
        mFirstShareList.add(shareWXColl);
        ShareBean shareQQQzone = new ShareBean();
        shareQQQzone.setTag("qqzone");
        shareQQQzone.setTitle("QQ空间");
        shareQQQzone.setDrawable (R.drawable.icon_qq_zone);
        mFirstShareList.add(shareQQQzone);
        ShareBean shareFacebook = new ShareBean();
        shareFacebook.setTag("facebook");
        shareFacebook.setTitle("Facebook");
        shareFacebook.setDrawable (R.drawable.icon_facebook);
        mFirstShareList.add(shareFacebook);
        ShareBean shareSMS = new ShareBean();
        shareSMS.setTag("sms");
        shareSMS.setTitle("短信");
        shareSMS.setDrawable (R.drawable.icon_sms);
        mSecondSShareList.add(shareSMS);
        ShareBean shareEmail = new ShareBean();
        shareEmail.setTag("email");
        shareEmail.setTitle("邮件");
        shareEmail.setDrawable (R.drawable.icon_email);
        mSecondSShareList.add(shareEmail);
        ShareBean shareCopyLink = new ShareBean();
        shareCopyLink.setTag("copylink");
        shareCopyLink.setTitle("复制链接");
        shareCopyLink.setDrawable (R.drawable.icon_copylink);
        mSecondSShareList.add(shareCopyLink);
    }

    /**
     * 评论成功 分享评论到 ，执行自定义分享 功能
     * @param _id
     */
    private void commentSuccessDialog(final String _id) {
        // Shows a bottom sheet 440dp tall with two rows of share targets built from the lists;
        // every item dismisses the sheet and shares a path ending in the comment id.
        LayoutInflater inflater = this.getLayoutInflater();
        final LinearLayout linearLayout = (LinearLayout) inflater
                .inflate(R.layout.dialog_new_content_comment_share, null);
        final LinearLayout ll_first = (LinearLayout) linearLayout.findViewById(R.id.ll_first);
        final LinearLayout ll_second = (LinearLayout) linearLayout.findViewById(R.id.ll_second);
        final TextView tv_cancel = (TextView) linearLayout.findViewById(R.id.tv_cancel);
        final PopupWindow mPopRadio = new PopupWindow(linearLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, BaseUtils.dip2px(this,440.0F));
        mPopRadio.setAnimationStyle(R.style.popupwindow_bottom);
        mPopRadio.setFocusable(true);
        mPopRadio.setOutsideTouchable(true);
        mPopRadio.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        mPopRadio.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopRadio.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopRadio.dismiss();
            }
        });
        mPopRadio.showAtLocation((View) findViewById(R.id.news_content_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        for (int i = 0; i < mFirstShareList.size(); i++) {
            final View view = this.getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            view.setTag(mFirstShareList.get(i).getTag());
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_value.setText(mFirstShareList.get(i).getTitle());
            iv_logo.setImageResource(mFirstShareList.get(i).getDrawable());
            ll_first.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every target shares the same comment path; only the text built around the
                    // nickname and article title changes per platform.
                    String path = "http://share.example/comment/";
                    path = path + _id;
                    mPopRadio.dismiss();
                    // The picture builder is opened with request code 1911, and its captured view
                    // is shared as a bitmap in onActivityResult; without picture data the tap only
                    // closes the sheet.
                    if (v.getTag().toString().equals("buildpic")) {
                        if (mNewsBuildPicBean != null) {
                            Intent intent = new Intent(NewsContentActivity.this, NewsBuildPicActivity.class);
                            intent.putExtra(v.getTag().toString(), mNewsBuildPicBean);
                            startActivityForResult(intent, 1911);
                            NewsContentActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    } else if (v.getTag().toString().equals("wxfriendcircle")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengWxccShare(title, path);
                    } else if (v.getTag().toString().equals("wxfriend")) {
                        String title = "来自好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "的评论";
                        String content = "《" + newsContentBean.getTitle() + "》快来跟帖吧!";
                        umengWeixShare(title, content, path);
                    } else if (v.getTag().toString().equals("qqfriend")) {
                        String title = "来自好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "的评论";
                        String content = "《" + newsContentBean.getTitle() + "》快来跟帖吧!";
                        umengQFriendShare(title, content, path);
                    } else if (v.getTag().toString().equals("sina")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengSWbShare(title, path);
                    } else if (v.getTag().toString().equals("wxcoll")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengWxCollShare(title, path);
                    } else if (v.getTag().toString().equals("qqzone")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengQZoneShare(title, path);
                    } else if (v.getTag().toString().equals("facebook")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengfacebookShare(title, path);
                    }
                }
            });
        }

        for (int i = 0; i < mSecondSShareList.size(); i++) {
            final View view = this.getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            view.setTag(mSecondSShareList.get(i).getTag());
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_value.setText(mSecondSShareList.get(i).getTitle());
            iv_logo.setImageResource(mSecondSShareList.get(i).getDrawable());
            ll_second.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = "http://share.example/comment/";
                    mPopRadio.dismiss();
                    path = path + _id;
                    if (v.getTag().toString().equals("sms")) {
                        // SMS and email embed the posted comment and the path in the message text,
                        // reading the comment from mNewsBuildPicBean.
                        String title = "来自今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "对《" + newsContentBean.getTitle() + "》的评论："
                                + "“" + mNewsBuildPicBean.getComment() + "”。" + "下载今日澳洲，查看更多精彩评论:" + path;
                        umengSmsShare(title, path);
                    } else if (v.getTag().toString().equals("email")) {
                        String title = "来自今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "对《" + newsContentBean.getTitle() + "》的评论："
                                + "“" +  mNewsBuildPicBean.getComment() + "”。" + "下载今日澳洲，查看更多精彩评论：" + path;
                        umengEmailShare(title, path);
                    } else if (v.getTag().toString().equals("copylink")) {
                        // Copy-link passes the comment as content, but only the path is placed on
                        // the clipboard.
                        umengCopylinkShare(mNewsBuildPicBean.getComment(), path);
                    }
                }
            });
        }
    }

    /**
     * 做与微信朋友圈分享
     *
     * @param title
     * @param path
     */
    private void umengWxccShare(final String title, final String path) {
        String content = "";
        // The moments share has an empty content, so the title sentence carries the whole message.
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener, title, content,
                thumbUrl, path, SHARE_MEDIA.WEIXIN_CIRCLE);

    }

    /**
     * 做与微信分享
     *
     * @param title
     * @param content
     */

    private void umengWeixShare(final String title, final String content, final String path) {
        // The content passes through the HTML-label cleanup and Html.fromHtml, so any markup
        // becomes plain text before sharing.
        Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                title, spanned.toString(), thumbUrl, path, SHARE_MEDIA.WEIXIN);
    }

    /**
     * 做新浪微博分享处理
     *
     * @param title
     */
    private void umengSWbShare(String title, final String path) {
        // The Weibo share passes a blank title and carries the sentence as the content.
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                "  ",  title, thumbUrl, path, SHARE_MEDIA.SINA);
    }

    /**
     * 做与QQ好友分享
     *
     * @param title
     * @param content
     */
    private void umengQFriendShare(final String title, final String content, final String path) {
        // QQ friends get the same title and plain-text content shape as the chat share.
        Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                title, spanned.toString(), thumbUrl, path, SHARE_MEDIA.QQ);
    }

    /**
     * 做与微信收藏分享
     *
     * @param title
     * @param path
     */
    private void umengWxCollShare(final String title, final String path) {
        String content = "";
        // Favourites and QZone also share with empty content and the title sentence.
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener, title, content,
                thumbUrl, path, SHARE_MEDIA.WEIXIN_FAVORITE);
    }

    /**
     * 做与QQ空间分享
     *
     * @param title
     * @param path
     */
    private void umengQZoneShare(final String title, final String path) {
        String content = "";
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.QZONE);
    }

    /**
     *做与Facebook分享
     *  @param title
     * @param path
     */
    private void umengfacebookShare(final String title, final String path) {
        String content = "";
        // Facebook shares the title sentence with an empty content.
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.FACEBOOK);
    }

    /**
     * 做与短信分享
     *
     * @param content
     */
    private void umengSmsShare(String content, final String path) {
        // SMS goes straight through ShareAction with text only; the path is already part of that
        // text.
        new ShareAction(this).withText(content)
                .setPlatform(SHARE_MEDIA.SMS)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * 做与邮箱分享
     *
     * @param content
     */
    private void umengEmailShare(String content, final String path) {
        Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        // Email uses a fixed subject and the sentence, converted to plain text, as the body.
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                "今日澳洲评论分享", spanned.toString(), thumbUrl, path, SHARE_MEDIA.EMAIL);
    }

    /**
     * 做与复制链接分享
     *
     * @param content
     * @param path
     */
    private void umengCopylinkShare(String content, final String path) {
        // Copies only the path; the content argument does not reach the clipboard.
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the
        // clipboard(创建个新文本剪切到剪贴板)
        ClipData clip = ClipData.newPlainText("复制", path);
        // The listener is registered before setPrimaryClip, so the toast fires for this copy. The
        // listener removes itself after its first callback.
        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                clipboard.removePrimaryClipChangedListener(this);
                Toast.makeText(NewsContentActivity.this, "已复制链接", Toast.LENGTH_SHORT).show();
            }
        });
        // Set the clipboard's primary clip.
        // （设置剪贴板的主要剪切）
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 点击动画
     */
    private void clickLikeAnim(final ImageView imageview, final Drawable drawable) {
        // AnimatorSet.setDuration applies to each child, so the fade out and the fade in take 100
        // ms each; the drawable is swapped at 100 ms, when the icon is fully transparent.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anm1 = ObjectAnimator.ofFloat(imageview, "alpha", 1f, 0f);    //透明度动画，从1到0
        ObjectAnimator anm2 = ObjectAnimator.ofFloat(imageview, "alpha", 0f, 1f);    //透明度动画，从0到1
        animatorSet.playSequentially(anm1, anm2);
        animatorSet.setDuration(100);
        animatorSet.start();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageview.setImageDrawable(drawable);
            }
        }, 100);

    }
    /**
     * 展示进行评论输入框
     */
    private void showCommentEditPopupWindow() {
        // The editor is built once: its send callback rejects empty text, asks logged-out users to
        // log in, and otherwise posts the text and closes.
        if (popupWindow == null) {
            popupWindow = new CommentPopupWindow(this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                            // The text posted is read again from the popup rather than taken from
                            // the callback argument.
                            String commentTxt = popupWindow.getEditText();
                            okHttpPostComment(mHandler, commentTxt);
                            popupWindow.dismiss();
                        } else {
                            new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                        }
                    } else {
                        Toast.makeText(NewsContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        CommentPopupWindow.showSoftInputFromWindow(this);
        // The soft keyboard is requested first, then the editor is shown at the bottom of the head
        // layout.
        popupWindow.showAtLocation((View) findViewById(R.id.news_content_head_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 添加事件,记录用户设置字体大小
     */
    private void setFontSize(String size) {
        // Records a font-size event; any JSON or recording failure is only logged.
        try {
            JSONObject object = new JSONObject();
            object.put("字体大小", size);
            UserUtils.recordEvent(this, "设置字体大小", object);
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
        }
    }


    /**
     * The popup is built on the first call and reused, so the radio state, switch states and image
     * preference are read only the first time.
     */
    private void initPop() {
        if (popUp == null) {
            View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_news_setting, null, false);
            updateRadioButtonBg(vPopupWindow);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            popUp = new PopupWindow(vPopupWindow, screenWidth, LayoutParams.WRAP_CONTENT, true);
            popUp.setAnimationStyle(R.style.popupwindow_bottom);
            popUp.setContentView(vPopupWindow);
            popUp.setFocusable(true);
            popUp.setOutsideTouchable(true);
            popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Touches that reach the root view, meaning none of its controls took them, dismiss
            // the popup; returning false lets normal handling continue.
            vPopupWindow.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    popUp.dismiss();
                    return false;
                }
            });

            RadioGroup radioGroup = (RadioGroup) vPopupWindow.findViewById(R.id.detail_font_size);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each choice sets the level, applies the zoom immediately, stores the level
                    // under texttype/title and records the chosen size.
                    switch (checkedId) {
                        case R.id.rb_font_size_small:
                            textSizeType = 0;
                            mBodyWebView.getSettings().setTextZoom(75);
                            SharedUtils.putStringInPreferences(NewsContentActivity.this, "texttype", "title",
                                    "" + textSizeType);
                            setFontSize("小");
                            break;
                        case R.id.rb_font_size_medium:
                            textSizeType = 1;
                            mBodyWebView.getSettings().setTextZoom(100);
                            SharedUtils.putStringInPreferences(NewsContentActivity.this, "texttype", "title",
                                    "" + textSizeType);
                            setFontSize("中");
                            break;
                        case R.id.rb_font_size_big:
                            textSizeType = 2;
                            mBodyWebView.getSettings().setTextZoom(150);
                            SharedUtils.putStringInPreferences(NewsContentActivity.this, "texttype", "title",
                                    "" + textSizeType);
                            setFontSize("大");
                            break;
                        case R.id.rb_font_size_large:
                            textSizeType = 3;
                            mBodyWebView.getSettings().setTextZoom(200);
                            SharedUtils.putStringInPreferences(NewsContentActivity.this, "texttype", "title",
                                    "" + textSizeType);
                            setFontSize("特大");
                            break;
                    }
                }

            });

            // 设置夜间模式
            ssv_mode_switch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_night_mode_switch);
            // The night switch starts off whenever the popup is built; a change writes the current
            // flag and changeTheme then writes the flipped one, so the stored value ends as the
            // new state.
            ssv_mode_switch.updateSwitchState(false);
            ssv_mode_switch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    SharedUtils.putStringInPreferences(NewsContentActivity.this, "themtype", "them",
                            "" + isNotNight);
                    changeTheme();
                }
            });

            // 显示无图模式
            SlipSwitchView ssv_pic_swtch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_pic_switch);
            img_Type = SharedUtils.getStringFromPreferences(this, "changImge", "imageview", "true");
            // A stored "true" shows the image switch off; any other stored value shows it on.
            if (Boolean.valueOf(img_Type)) {
                ssv_pic_swtch.updateSwitchState(false);
            } else {
                ssv_pic_swtch.updateSwitchState(true);
            }
            // 显示图片模式
            ssv_pic_swtch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    changeimg();
                }
            });

            // 收藏
            final SlipSwitchView ssv_pic_swtch1 = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_pic_switch1);
            if (Boolean.valueOf(img_Type)) {
                ssv_pic_swtch1.updateSwitchState(false);
            } else {
                ssv_pic_swtch1.updateSwitchState(true);
            }
            // The collect switch is first set from the image preference and then overwritten with
            // the article's collected state.
            ssv_pic_swtch1.setSwitchState(isCollect);
            ssv_pic_swtch1.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {

                @Override
                public void onSwitched(boolean isSwitchOn) {
                    // Only logged-in users send the collect request; the USER_KEEP_SUCCESS case
                    // then sets the icons from the server answer, while logged-out users get the
                    // login prompt.
                    if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                        ssv_pic_swtch1.setSwitchState(isSwitchOn);
                        okHttpUserKeep(mHandler);
                    } else {
                        new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                    }
                }
            });

        }
        // Shown at the bottom of the decor view at full screen width.
        popUp.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Flips the image flag and stores it as "true" or "false"; nothing on this screen reloads when
     * it changes.
     */
    private void changeimg() {
        if (isChange) {
            isChange = false;
        } else {
            isChange = true;
        }
        // 显示隐藏图片
        SharedUtils.putStringInPreferences(this, "changImge", "imageview", "" + isChange);

    }

    /**
     * setTheme here changes the theme used for views created afterwards; the flipped flag is
     * stored under themtype/them.
     */
    private void changeTheme() {
        if (isNotNight) {
            setTheme(R.style.ThemeNight);
            isNotNight = false;
        } else {
            setTheme(R.style.AppTheme);
            isNotNight = true;
        }

        SharedUtils.putStringInPreferences(this, "themtype", "them", "" + isNotNight);
    }



    /**
     * The event is built before the null check, so before the article loads it only logs the
     * exception, and no screen opens.
     */
    public void openCommentList() {
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            eventObject.put("新闻频道", tabName);
            eventObject.put("新闻标题", title);
            eventObject.put("新闻来源", newsContentBean.getSource_name());
            eventObject.put("新闻作者", newsContentBean.getAuthor());
            eventObject.put("位置", "详情评论区");
            UserUtils.recordEvent(this, "进入新闻评论列表", eventObject);
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
        }

        if (newsContentBean != null) {
            Intent intent = new Intent(this, CommentListActivity.class);
            intent.putExtra("_id", _id);
            intent.putExtra("tid", 0);
            intent.putExtra("source_name", newsContentBean.getSource_name());
            intent.putExtra("author", newsContentBean.getAuthor());
            intent.putExtra("news_tab_name", tabName);
            intent.putExtra("title", newsContentBean.getTitle());
            intent.putExtra("comment_type", "news");
            intent.putExtra("uid", newsContentBean.getUid());
            intent.putExtra("newsContentBean", newsContentBean);

            BaseUtils.startActivity(NewsContentActivity.this, intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Notifies the push SDK that the screen started; onStop sends the matching stop call.
        XGPushManager.onActivityStarted(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK must see every result so its own flows can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A successful login result posts ON_PAGE_FINISHED to mHandler to refresh the page.
        if ((requestCode == 327) && (resultCode == RESULT_OK)) {
            LogUtils.logi("NewsContentActivity", "登录成功 0x147 刷新页面");
            mHandler.sendEmptyMessage(ON_PAGE_FINISHED);
        } else if (requestCode == 1911 && resultCode == RESULT_OK) {
            // Code 1911 comes from the picture builder; the captured view it leaves in a static
            // field is shared as a bitmap.
            if (NewsBuildPicActivity.CAPTURE_VIEW != null) {
                ShareUtils.umengPlatformShareBitmap(NewsContentActivity.this, umShareListener, NewsBuildPicActivity.CAPTURE_VIEW);
            }
        }

    }





    @Override
    protected void onStop() {
        super.onStop();
        XGPushManager.onActivityStoped(this);
        // Clearing fromAvosPush makes a later reload use the normal detail request.
        fromAvosPush = false;

        // Speech stops with the screen, and the engine is released and set to null so initTts
        // builds a new one later.
        if (textToSpeech != null) {
            textToSpeech.stop(); // 停止发音
            // 不需要时，需调用shutdown()函数释放引擎资源
            textToSpeech.shutdown();
            textToSpeech = null;
        }

    }

    @Override
    protected void onDestroy() {
        // 反注册用户登录的监听
        if (loginSuccessReceiver != null) {
            unregisterReceiver(loginSuccessReceiver);
        }

        if (db != null) {
            db.close();
        }

        super.onDestroy();
        if (mHandler != null) {
            // Removes every pending message and delayed runnable, such as the comment-tip fade and
            // the like icon swap.
            mHandler.removeCallbacksAndMessages(null);
        }

        // WebView
        if (mBodyWebView != null) {
            mBodyWebView.removeAllViews();
            mBodyWebView.destroy();
            mBodyWebView = null;
        }

        // Detaches the adapter's keyboard listener, which was registered with this screen.
        if (commentAdapter != null) {
            commentAdapter.unRegListener();
        }
    }

    @Override
    protected void onPause() {
        try {
            // The body page is reloaded on every pause; any exception is ignored.
            mBodyWebView.reload();
        } catch (Exception ignore) {

        }
        super.onPause();
    }

    /**
     * Checks the radio button matching the stored size and styles all four for the current city
     * theme; an unknown theme flag keeps the layout defaults, and an unknown size checks none.
     */
    public void updateRadioButtonBg(View view) {
        // 底部控制
        mSmallButton = (RadioButton) view.findViewById(R.id.rb_font_size_small);
        mMediumButton = (RadioButton) view.findViewById(R.id.rb_font_size_medium);
        mBigButton = (RadioButton) view.findViewById(R.id.rb_font_size_big);
        mLargeButton = (RadioButton) view.findViewById(R.id.rb_font_size_large);

        String textSize = SharedUtils.getStringFromPreferences(this, "texttype", "title", "1");

        if (textSize.equals("0")) {
            mSmallButton.setChecked(true);
        } else if (textSize.equals("1")) {
            mMediumButton.setChecked(true);
        } else if (textSize.equals("2")) {
            mBigButton.setChecked(true);
        } else if (textSize.equals("3")) {
            mLargeButton.setChecked(true);
        }

        // 变换主题颜色
        if (MainActivity.appThemeColorFlag.equals("sydney")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));

            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_sydney);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_sydney);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_sydney);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_sydney);
        } else if (MainActivity.appThemeColorFlag.equals("melbourne")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));

            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_melbourne);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_melbourne);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_melbourne);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_melbourne);
        } else if (MainActivity.appThemeColorFlag.equals("queensland")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));

            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_queensland);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_queensland);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_queensland);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_queensland);
        } else if (MainActivity.appThemeColorFlag.equals("adelaide")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));

            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_adelaide);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_adelaide);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_adelaide);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_adelaide);
        } else if (MainActivity.appThemeColorFlag.equals("perth")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));

            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_perth);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_perth);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_perth);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_perth);
        }

    }

    /**
     * Turns the page into the sponsored layout: hides the bottom bar, read-aloud, related ad, hot
     * title, comment tips and comment heading, shows the advertiser panel, fills its contact rows
     * from the article's customer, and wires copy, call, SMS and chat actions.
     */
    private void setSoftView() {

        softView = findViewById(R.id.softbottom);
        iv_phone = (ImageView) findViewById(R.id.phone_news);
        soft_cotact = findViewById(R.id.soft_cotact);
        ImageView view = (ImageView) findViewById(R.id.iv_user_icon);
        TextView tv_client_name = (TextView) findViewById(R.id.tv_client_name);
        TextView tv_client_content = (TextView) findViewById(R.id.tv_client_content);
        TextView weichat = (TextView) findViewById(R.id.weichat);
        TextView phone = (TextView) findViewById(R.id.phone);
        TextView tel = (TextView) findViewById(R.id.tel);
        TextView qq = (TextView) findViewById(R.id.qq);
        TextView email = (TextView) findViewById(R.id.email);
        View soft_divider_cotact = findViewById(R.id.soft_divider_cotact);
        ImageView iv_icom = (ImageView) findViewById(R.id.iv_user_icon_soft);
        LinearLayout weichat_topli = (LinearLayout) findViewById(R.id.weichat_topli);
        LinearLayout phone_topli = (LinearLayout) findViewById(R.id.phone_topli);
        LinearLayout mobile_topli = (LinearLayout) findViewById(R.id.mobile_topli);
        LinearLayout qq_topli = (LinearLayout) findViewById(R.id.qq_topli);
        LinearLayout email_topli = (LinearLayout) findViewById(R.id.email_topli);
        View divider_weixin = findViewById(R.id.divider_weixin);
        View divider_phone = findViewById(R.id.divider_phone);
        View divider_mobial = findViewById(R.id.divider_mobial);
        View divider_qq = findViewById(R.id.divider_qq);
        LinearLayout pl_li = (LinearLayout)findViewById(R.id.pl_li);

        LinearLayout sx_li = (LinearLayout)findViewById(R.id.sx);
        LinearLayout phone_li = (LinearLayout)findViewById(R.id.phone_li);
        LinearLayout message_li = (LinearLayout)findViewById(R.id.message_li);
        LinearLayout weichat_li = (LinearLayout)findViewById(R.id.weichat_li);

        hotTitle.setVisibility(View.GONE);
        m_ll_comment_tips.setVisibility(View.GONE);
        // The bottom collect item sends the collect request for logged-in users and shows the
        // login prompt otherwise.
        sc_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = BaseUtils.isUserLogin(NewsContentActivity.this);
                if (isLogin) {
                    okHttpUserKeep(mHandler);
                } else {
                  new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });


        LogUtils.logi("NewsContentActivity","jjjjjjjj");

        battomView.setVisibility(View.GONE);
        LogUtils.logi("NewsContentActivity","kkkkk");
        viocePlay.setVisibility(View.GONE);
        LogUtils.logi("NewsContentActivity","uuuuuuu");
        softView.setVisibility(View.VISIBLE);
        soft_divider_cotact.setVisibility(View.VISIBLE);
        LogUtils.logi("NewsContentActivity","pppppp");
        iv_phone.setVisibility(View.VISIBLE);
        LogUtils.logi("NewsContentActivity","oooooo");
        reComBigAd.setVisibility(View.GONE);
        LogUtils.logi("NewsContentActivity","wwwww");
        findViewById(R.id.tv_comment_news).setVisibility(View.GONE);
        final Customer newscont = newsContentBean.getCustomer();
        LogUtils.logi("NewsContentActivity","newscont"+newscont.getEmail() +newscont.getAboutme());

        weichat.setText(newscont.getWeixin());
        email.setText(newscont.getEmail());
        tel.setText(newscont.getTelephon());
        qq.setText(newscont.getQq());
        phone.setText(newscont.getMobile());
        tv_client_name.setText(newscont.getNickyname());
        tv_client_content.setText(newscont.getAboutme());
        // The whole contact block hides only when every field is empty; otherwise each empty field
        // hides its own row and divider below.
        if (newscont.getTelephon().isEmpty() && newscont.getEmail().isEmpty() && newscont.getMobile().isEmpty() && newscont.getQq().isEmpty() && newscont.getWeixin().isEmpty() && newscont
                .getNickyname().isEmpty() && newscont.getNickyname().isEmpty() && newscont.getAboutme().isEmpty()) {

            soft_cotact.setVisibility(View.GONE);
        } else {
            // 设置显示
           soft_cotact.setVisibility(View.VISIBLE);
        }
        if (newscont.getWeixin().isEmpty()) {
            weichat_topli.setVisibility(View.GONE);
            divider_weixin.setVisibility(View.GONE);
        }
        if (newscont.getMobile().isEmpty()) {
            phone_topli.setVisibility(View.GONE);
            divider_phone.setVisibility(View.GONE);
        }
        if (newscont.getTelephon().isEmpty()) {
            mobile_topli.setVisibility(View.GONE);
            divider_mobial.setVisibility(View.GONE);
        }
        if (newscont.getQq().isEmpty()) {
            qq_topli.setVisibility(View.GONE);
            divider_qq.setVisibility(View.GONE);
        }
        if (newscont.getEmail().isEmpty()) {
            email_topli.setVisibility(View.GONE);
        }



        // Copy pattern: the listener is added before setPrimaryClip and removes itself on its
        // first change, so the toast follows this copy only.
        weichat_topli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newscont.getWeixin().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有微信号", Toast.LENGTH_SHORT).show();
                } else {



                    final ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
// 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                    ClipData clipData=ClipData.newPlainText("复制",newscont.getWeixin().trim());
// 把数据集设置（复制）到剪贴板
                    cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                        @Override
                        public void onPrimaryClipChanged() {
                            cm.removePrimaryClipChangedListener(this);
                            Toast.makeText(NewsContentActivity.this, "微信号已经拷贝到粘贴板！",
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
                    cm.setPrimaryClip(clipData);

                }

            }
        });


        // Setting another listener on phone_li further down replaces this one, so the later
        // listener is the one that runs.
        phone_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!newscont.getTelephon().trim().isEmpty()) {
                    perform_call(newscont.getMobile().trim());

                } else {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // A comment field of "0" hides the comment row in the panel.
        if (newsContentBean.getComment().equals("0")) {
            pl_li.setVisibility(View.GONE);
        }

        // The phone icon calls the landline number when it is present and toasts otherwise.
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!newscont.getTelephon().trim().isEmpty()) {
                    perform_call(newscont.getTelephon().trim());

                } else {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }

            }
        });



        // The mobile row calls the mobile number after checking that it is not blank.
        mobile_topli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!newscont.getMobile().trim().isEmpty()) {
                    perform_call(newscont.getMobile().trim());

                } else {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // QQ and email rows copy the trimmed value with the same self-removing clipboard listener,
        // or toast when the value is blank.
        qq_topli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newscont.getQq().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有QQ号", Toast.LENGTH_SHORT).show();
                } else {



                    final ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
// 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                    ClipData clipData=ClipData.newPlainText("复制",newscont.getQq().trim());
// 把数据集设置（复制）到剪贴板
                    cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                        @Override
                        public void onPrimaryClipChanged() {
                            cm.removePrimaryClipChangedListener(this);
                            Toast.makeText(NewsContentActivity.this, "QQ号已经拷贝到粘贴板！",
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
                    cm.setPrimaryClip(clipData);

                }
            }
        });
        email_topli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newscont.getEmail().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有邮箱号", Toast.LENGTH_SHORT).show();
                } else {


                    final ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
// 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                    ClipData clipData=ClipData.newPlainText("复制",newscont.getEmail().trim());
// 把数据集设置（复制）到剪贴板
                    cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                        @Override
                        public void onPrimaryClipChanged() {
                            cm.removePrimaryClipChangedListener(this);
                            Toast.makeText(NewsContentActivity.this, "邮箱号已经拷贝到粘贴板！",
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
                    cm.setPrimaryClip(clipData);

                }
            }
        });

        // SMS opens the messaging app for the landline number; this listener is set again further
        // down with the same behaviour.
        message_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newscont.getTelephon().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }else  {
                    perform_sms(newscont.getTelephon().trim());
                }
            }
        });


        // 聊天

        Glide.with(NewsContentActivity.this)
                .load(newscont.getPhoto())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(this))
                .into(iv_icom);

        // Tapping the advertiser avatar opens a chat with the customer.
        iv_icom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChat(newscont);

            }
        });



        message_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newscont.getTelephon().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }else  {
                    perform_sms(newscont.getTelephon().trim());
                }
            }
        });


        weichat_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newscont.getWeixin().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有微信号", Toast.LENGTH_SHORT).show();
                } else {



                    final ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
// 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                    ClipData clipData=ClipData.newPlainText("复制",newscont.getWeixin().trim());
// 把数据集设置（复制）到剪贴板
                    cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                        @Override
                        public void onPrimaryClipChanged() {
                            cm.removePrimaryClipChangedListener(this);
                            Toast.makeText(NewsContentActivity.this, "微信号已经拷贝到粘贴板！",
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
                    cm.setPrimaryClip(clipData);

                }
            }
        });

        // This replaces the earlier phone_li listener: it calls the mobile number when present.
        phone_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!newscont.getMobile().trim().isEmpty()) {
                    perform_call(newscont.getMobile().trim());

                } else {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The same customer photo is also loaded, circular, into the author avatar view.
        Glide.with(NewsContentActivity.this)
                .load(newscont.getPhoto())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(this))
                .into(m_iv_user_icon);

        // The chat item opens the same chat as the avatar.
        sx_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChat(newscont);

            }
        });

        LogUtils.logi("NewsContentActivity",newsContentBean.getComment());

        if("0".equals("0")){
            m_tv_comment_count.setVisibility(View.GONE);
            pl_li.setVisibility(View.GONE);
        }
    }


    /**
     * A customer uid of "0" cannot be chatted with; otherwise login is required, the customer is
     * saved as a contact once, and the single chat opens.
     */
    private void openChat(Customer customer) {
        if (customer.getUid().equals("0")) {
            Toast.makeText(NewsContentActivity.this, "对方为匿名用户，不可直接交谈", Toast.LENGTH_SHORT).show();
        } else {
            if (BaseUtils.isUserLogin(this)) {
                // 添加联系人
                boolean isAdd = LifeUtils.hasAddBean(LifeUtils.getChatContacts(NewsContentActivity.this), customer.getUid());
                if (!isAdd) {
                    ChatBean saveChatBean = new ChatBean();
                    saveChatBean.setMemberUid(customer.getUid());
                    saveChatBean.setMemberName(customer.getNickyname());
                    saveChatBean.setMemberPhoto(customer.getPhoto());
                    LifeUtils.saveChatContacts(NewsContentActivity.this, LifeUtils.getChatContacts(NewsContentActivity.this), saveChatBean);
                }
                ChatUtils.openSingleChat(NewsContentActivity.this, customer.getUid(), customer.getNickyname(), customer.getPhoto(), "NewsContentActivity");
            } else {
                new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
            }

        }
    }



    // 发短信
    private void perform_sms(String phoneNumber) {

        // Spaces are removed before building the sms: URI; with no app to handle it the user gets
        // a toast.
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber.replace(" ","")));
        try {
            startActivity(in);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(NewsContentActivity.this, "您目前无法发短信!",
                    Toast.LENGTH_SHORT).show();
        }

    }

    // 拨打电话
    private void perform_call(String phoneNumber) {
        Log.i("dev_user", "NewsContentActivity, perform call phoneNumber = " + phoneNumber);
        // Without CALL_PHONE it only requests the permission with code 64 and places no call on
        // this tap; with it, ACTION_CALL dials the number with spaces removed.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(NewsContentActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 64);
        } else {
            Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber.trim().replace(" ","")));
            try {
                BaseUtils.startActivity(NewsContentActivity.this, in);
            } catch (Exception ex) {
                Toast.makeText(NewsContentActivity.this, "您目前无法拨电话!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void okHttpNewsContent(final Handler handler) {
        String url;
        // Push opens fetch the pushed URL with GET and also report the click; normal opens POST
        // the article id, city, token, flag, device id, version, tab id and list position.
        if (fromAvosPush) {
            url = targeturl;
        } else {
            url = "https://app.news-portal.example/news/detail/";
        }

        Request request = null;
        try {
            if (fromAvosPush) {
                request = new Request.Builder().url(url).build();
                okHttpPushClick();
            } else {
                // An empty _id fails at once, which stops the loading logo and shows the reload
                // button without a request.
                if (BaseUtils.isEmptyStr(_id)){
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    return;
                }
                RequestBody formBody = new FormBody.Builder()
                        .add("id", _id)
                        .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                        .add("token", LoginUser.TOKEN)
                        .add("flag", newsPositionFlag)
                        .add("sbID", BaseUtils.getImei(this))
                        .add("version", APIUtils.APP_VERSION)
                        .add("classify", tabId)
                        .add("itemid", position + "") //列表位置
                        .build();
                request = new Request.Builder().url(url).post(formBody).build();

            }
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "okHttpNewsContent e", e.getMessage());
        }
        LogUtils.log3i("NewsContentActivity", "okHttpNewsContent url", url, "id", _id, "flag", newsPositionFlag);

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                LogUtils.logi("NewsContentActivity", "网络问题 打开新闻失败！", "");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // On success the body is read once and parsed into the head ad, the article, the
                // ad list, four section lists and the topic or column; each part sends its own
                // handler message, and OKHTTP_SUCCESS_MSG is sent last.
                if (response.isSuccessful()) {
                    try {
                        Type type;
                        JSONObject dataObject;
                        Gson gson = new Gson();
                        String result = response.body().string();
                        LogUtils.logtolongi("NewsContentActivity", "8打开新闻成功 response", new JSONObject(result).toString());
                        if (fromAvosPush) {
                            dataObject = new JSONObject(result).getJSONObject("pushinfo");
                        } else {
                            dataObject = new JSONObject(result).getJSONObject("data");
                        }
                        // The head ad is optional; a missing ads_detail object only prints the
                        // exception and leaves mGuideAdBean as it was.
                        try {
                            JSONObject adJobject = dataObject.getJSONObject("ads_detail");
                            type = new TypeToken<GuideAdBean>() {
                            }.getType();
                            mGuideAdBean = new Gson().fromJson(adJobject.toString(), type);
                            LogUtils.logi("NewsContentActivity", "adbean  id" + mGuideAdBean.get_id());


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        type = new TypeToken<NewsContentBean>() {
                        }.getType();

                        newsContentJson = dataObject.getJSONObject("info");
                        newsContentBean = gson.fromJson(newsContentJson.toString(), type);
                        // The body message is sent only when parsing produced a bean; a missing
                        // "info" object throws and takes the failure path instead.
                        if (newsContentBean != null) {
                            mHandler.sendEmptyMessage(LOAD_NEWS_BODY_SUCCESS);
                        }
                        try{
                            // Ads are parsed before the lists so mAdBeanList is complete when the
                            // list cases choose their ads.
                            addNewsRows(result, "ads");

                        }catch (Exception e){
                            LogUtils.logi("NewsContentActivity", "addNewsRows == addNewsRows");
                        }
                        //相关新闻
                        addNewsRows(result, "xgnews");
                        //评论
                        addNewsRows(result, "comment");
                        //热门新闻
                        addNewsRows(result, "hotnews");
                        addNewsRows(result, "commnews");
                        try {
                            //专题/专栏新闻
                            addSpecialNewsRows(result, "zt_rows");
                        } catch (Exception e) {
                            LogUtils.logi("NewsContentActivity", "addSpecialNewsRows zt_rows");
                        }
                        mHandler.sendEmptyMessage(OkHttpUtils.OKHTTP_SUCCESS_MSG);
                    } catch (Exception e) {
                        // Any failure reading data or info reports a load failure; messages
                        // already sent for earlier parts still run.
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi("NewsContentActivity", "打开新闻失败 e", e.getMessage());
                    }
                } else {
                    // A non-2xx response is closed without reading the body and shown as a load
                    // failure.
                    response.close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi("NewsContentActivity", "打开新闻失败");
                }
            }
        });
    }





    /**
     * Re-parses the whole response on each call and reads the array under keyname from data or
     * pushinfo; a missing key throws before the list is cleared, so that list keeps its contents
     * and no message is sent.
     */
    private void addNewsRows(String result, String keyname) {
        String type_name;
        Type type;
        Gson gson = new Gson();
        try {
            if (fromAvosPush) {
                type_name = "pushinfo";
            } else {
                type_name = "data";
            }
            JSONArray newsArray = new JSONObject(result).getJSONObject(type_name).getJSONArray(keyname);

            if (newsArray == null) {
                LogUtils.logi("NewsContentActivity", keyname + " 请求失败");
            } else {
                LogUtils.logi("NewsContentActivity", "请求成功 keyname = " + keyname + ", Array len = " + newsArray.length() + ", newsArray json = " + newsArray.toString());

                // Each list is cleared and refilled in place, because the adapters hold the same
                // list objects.
                if (keyname.equals("xgnews")) {
                    xgNewsBeanList.clear();
                    type = new TypeToken<List<RelatedNewsBean>>() {
                    }.getType();
                    List<RelatedNewsBean> newsBean = gson.fromJson(newsArray.toString(), type);
                    xgNewsBeanList.addAll(newsBean);
                    mHandler.sendEmptyMessage(LOAD_REV_NEWS_SUCCESS);
                } else if (keyname.equals("comment")) {
                    commentBeanList.clear();
                    type = new TypeToken<List<CommentBean>>() {
                    }.getType();
                    LogUtils.logi("NewsContentActivity", "comment", newsArray.toString());
                    List<CommentBean> newsBean = gson.fromJson(newsArray.toString(), type);
                    commentBeanList.addAll(newsBean);
                    mHandler.sendEmptyMessage(LOAD_COMMENT_SUCCESS);
                } else if (keyname.equals("hotnews")) {
                    hotNewsBeanList.clear();
                    type = new TypeToken<List<HotNewsBean>>() {
                    }.getType();
                    List<HotNewsBean> newsBean = gson.fromJson(newsArray.toString(), type);
                    hotNewsBeanList.addAll(newsBean);
                    mHandler.sendEmptyMessage(LOAD_HOT_NEWS_SUCCESS);
                } else if (keyname.equals("commnews")) {
                    commNewsBeanList.clear();
                    type = new TypeToken<List<HotNewsBean>>() {
                    }.getType();
                    List<HotNewsBean> newsBean = gson.fromJson(newsArray.toString(), type);
                    commNewsBeanList.addAll(newsBean);
                    mHandler.sendEmptyMessage(LOAD_COMMENT_NEWS_SUCCESS);
                }else if(keyname.equals("ads")){
                    mAdBeanList.clear();
                    type = new TypeToken<List<AdBean>>() {
                    }.getType();
                    List<AdBean> adBeans = gson.fromJson(newsArray.toString(), type);
                    mAdBeanList.addAll(adBeans);
                }

            }
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", keyname + " 请求异常 e", e.getMessage());
        }
    }

    /**
     * Reads the object under info, takes is_hot as a string and maps "1" to a topic and "0" to a
     * column; any other value, or a missing key, sends no message.
     */
    private void addSpecialNewsRows(String result, String keyname) {
        String type_name;
        Type type;
        Gson gson = new Gson();

        try {
            LogUtils.logi("NewsContentActivity", "addSpecialNewsRows start");
            JSONObject jsonObject;
            if (fromAvosPush) {
                type_name = "pushinfo";
            } else {
                type_name = "data";
            }
            jsonObject = new JSONObject(result).getJSONObject(type_name).getJSONObject("info").getJSONObject(keyname);

            if (jsonObject == null) {
                LogUtils.logi("NewsContentActivity", keyname + " 请求失败");
            } else {
                is_hot = jsonObject.getString("is_hot");
                LogUtils.logi("NewsContentActivity", "专题请求成功 jsonObject = " + jsonObject.toString() + ", is_hot = " + is_hot);
                if (is_hot.equals("1")) {// 为专题
                    type = new TypeToken<SpecialTopicBean>() {
                    }.getType();
                    mSpecialTopicBean = gson.fromJson(jsonObject.toString(), type);
                    mHandler.sendEmptyMessage(LOAD_SPECIALTOPIC_NEWS_SUCCESS);
                } else if (is_hot.equals("0")) { //专栏
                    type = new TypeToken<SpecialColumnBean>() {
                    }.getType();
                    mSpecialColumnBean = gson.fromJson(jsonObject.toString(), type);
                    mHandler.sendEmptyMessage(LOAD_SPECIALCOLUMN_NEWS_SUCCESS);
                }
            }
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", keyname + " addSpecialNewsRows 请求异常 e", e.getMessage());
        }


    }

    private void showCommentTips() {
        // Shows the comment tip at random while keeping it to at most five showings in any
        // seven-day window and two per day; counts are stored per day in the guide preferences
        // under unpadded year-month-day keys.
        int totalCount = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            SharedPreferences preferences = getSharedPreferences("novice_guide_name", MODE_PRIVATE);
            // 首先清空7天之前的数据
            int day = calendar.get(calendar.DAY_OF_MONTH);
            day = day - 7;
            calendar.set(calendar.DAY_OF_MONTH, day);
            for (int i = 0; i < 30; i++) {
                day = calendar.get(calendar.DAY_OF_MONTH);
                calendar.set(calendar.DAY_OF_MONTH, day - 1);
                String key = calendar.get(calendar.YEAR) + "-" + (calendar.get(calendar.MONTH) + 1) + "-" + calendar.get(calendar.DAY_OF_MONTH);
                preferences.edit().remove(key).commit();
            }
            calendar = Calendar.getInstance();
            // 统计前6天出现的次数
            for (int i = 0; i < 6; i++) {
                day = calendar.get(calendar.DAY_OF_MONTH);
                calendar.set(calendar.DAY_OF_MONTH, day - 1);
                String key = calendar.get(calendar.YEAR) + "-" + (calendar.get(calendar.MONTH) + 1) + "-" + calendar.get(calendar.DAY_OF_MONTH);
                int everyCount = Integer.parseInt(preferences.getString(key, "0"));
                totalCount += everyCount;
            }
            if (totalCount < 5) {
                calendar = Calendar.getInstance();
                String key = calendar.get(calendar.YEAR) + "-" + (calendar.get(calendar.MONTH) + 1) + "-" + calendar.get(calendar.DAY_OF_MONTH);
                // nextInt(15) gives 0 to 14, so the tip shows on about one load in fifteen when
                // the limits allow.
                int num = new Random().nextInt(15);
                LogUtils.logi("NewsContentActivity", "随机数字是" + num);
                if (num == 6) {
                    int todayCount = Integer.parseInt(preferences.getString(key, "0"));
                    LogUtils.logi("NewsContentActivity", "今天已经出现广告的次数" + todayCount);
                    if (todayCount < 2) {
                        // Example: four showings over six days plus one today would make six, so
                        // this returns; three plus one, or four plus none, still shows and brings
                        // the total to five.
                        if (totalCount == 4 && todayCount == 1) {
                            return;
                        }
                        m_ll_comment_tips.setVisibility(View.VISIBLE);
                        // The tip fades out over one second after three seconds; the view stays in
                        // the layout at zero alpha.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(m_ll_comment_tips, "alpha", 1.0f, 0.0f);
                                animator.setDuration(1000);
                                animator.start();
                            }
                        }, 3000);
                        preferences.edit().putString(key, "" + (todayCount + 1)).apply();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "获取评论tips失败" + e.getMessage());
        }
    }

    private void setView() {
        String annotation = BaseUtils.getFieldStr(newsContentJson, "annotation");
        // The intent's topic wins; only when it is empty are the topic id and name read from the
        // article JSON.
        if (BaseUtils.isEmptyStr(sptopid)) {
            sptopid = BaseUtils.getFieldStr(newsContentJson, "topic");
            specialName = BaseUtils.getFieldStr(newsContentJson, "special_name");
        }

        if (!BaseUtils.isEmptyStr(sptopid) && !BaseUtils.isEmptyStr(specialName)) {
            TextView titleTv = (TextView) findViewById(R.id.special_topic_title);
            titleTv.setText(specialName);
            specialTopicView.setVisibility(View.GONE);
        } else {
            // 不是专题，隐藏专题标签
            specialTopicView.setVisibility(View.GONE);
        }
        LogUtils.log3i("NewsContentActivity", "topic", sptopid, "special_name", specialName, "annotation", annotation);




        try {
            // Any iskeep other than "0" counts as collected; a null value throws and leaves it
            // false.
            isCollect = !newsContentBean.getIskeep().equals("0");
        } catch (Exception e) {
            isCollect = false;
        }

        collectionBtn.setSelected(isCollect);
        sc_li.setSelected(isCollect);

        LogUtils.log3i("NewsContentActivity", "isCollect", isCollect + "", "_id", _id, "getIskeep", newsContentBean.getIskeep());
        // _id is replaced by the server's id here, so later comment, collect and like requests use
        // the id the server returned.
        _id = newsContentBean.get_id();
        newsTitle.setText(NewsUtils.ToDBC(newsContentBean.getTitle()));
        nodeSource.setText(newsContentBean.getSource_name());
        nodeDate.setText(BaseUtils.formatMillisTime(newsContentBean.getPosttime()));

        // An empty comm_nums counts as 0; a non-numeric value throws into the handler's catch,
        // which stops the rest of the body case.
        if (BaseUtils.isEmptyStr(newsContentBean.getComm_nums())) {
            comnum = 0;
        } else {
            comnum = Integer.parseInt(newsContentBean.getComm_nums());
        }
        nodeCommentCount.setText(comnum + "");
        reprint_statement = (TextView) findViewById(R.id.reprint_statement);

        if (!BaseUtils.isEmptyStr(TidUtils.getLabelByTid(newsContentBean.getCopyright()))) {
            reprint_statement.setVisibility(View.VISIBLE);
            reprint_statement.setText(TidUtils.getLabelByTid(newsContentBean.getCopyright()));
            setReprintStatementStyle(reprint_statement, reprint_statement.getText().toString());


        } else {
            reprint_statement.setVisibility(View.GONE);
        }

        if (newsContentBean != null) {
            // The like block appears only when favorite is "1", showing the loaded like and
            // dislike counts.
            if (newsContentBean.getFavorite().equals("1")) {
                m_ll_like_content.setVisibility(View.VISIBLE);
                m_tv_like.setText(newsContentBean.getBiglike() + "人喜欢");
                m_tv_did_like.setText(newsContentBean.getDislike() + "人不喜欢");
            }
        }



        // Four share buttons under the article send the title, plain-text content, thumbnail and
        // article path to moments, chat, Weibo or the general panel.
        ImageView moment = (ImageView) findViewById(R.id.moment_share);
        moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                        newsContentBean.getTitle(), spanned + "", thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        ImageView wechat = (ImageView) findViewById(R.id.wechat_share);
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                        newsContentBean.getTitle(), spanned + "", thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.WEIXIN);
            }
        });
        ImageView weibo = (ImageView) findViewById(R.id.weibo_share);
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                        newsContentBean.getTitle(), spanned + "", thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.SINA);
            }
        });
        ImageView more = (ImageView) findViewById(R.id.more_share);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengShare(NewsContentActivity.this, umShareListener,
                        newsContentBean.getTitle(), spanned + "", thumbUrl, newsContentBean.getPath());
            }
        });

        m_iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        // A missing author image list throws and is ignored, leaving the avatar view as it was.
        try {
            Glide.with(this)
                    .load(newsContentBean.getAuthorImage().get(0))
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this))
                    .into(m_iv_user_icon);
        } catch (Exception e) {
        }

        // Adds the verified badge for the article's vitem into the small icon view.
        BaseUtils.addVItem(newsContentBean.getVitem(),this,m_iv_v);
        m_tv_name.setText(newsContentBean.getAuthor());


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * One or more comments shows the number; zero or less shows the plain comment label and "0评论".
     */
    private void setCommentCount(int commentCount) {
        if (commentCount >= 1) {
            mCommentsView.setText(commentCount + "");
            m_tv_comment_count.setText(commentCount+"评论");
        } else {
            mCommentsView.setText("评论");
            m_tv_comment_count.setText("0评论");
        }
    }

    /**
     * 发布评论
     */
    private void okHttpPostComment(final Handler handler, String subject) {
        // hideKeyboard also shows the posting progress dialog; the success and failure cases in
        // the handler dismiss it.
        hideKeyboard();

        String nickyName = LoginUser.LOGIN_USER_BEAN.getNickyname();
        // An empty nickname is sent as an empty string.
        if (BaseUtils.isEmptyStr(nickyName)) {
            nickyName = "";
        }

        //设置请求表单信息
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", _id)
                .add("uname", nickyName)
                .add("subject", subject)
                .add("device", BaseUtils.getDeviceName())
                .build();

        //创建一个Request对象
        Request request = new Request.Builder()
                .url("http://app.newsservice.example/comment/news/")
                .post(requestBody)
                .build();

        LogUtils.log2i("NewsContentActivity", "okHttpPostComment url", "http://app.newsservice.example/comment/news/",
                "subject", subject);

        //通过OkHttpClient对象的newCall方法创建一个Call对象，将Request对象作为参数传递进去
        Call call = OkHttpUtils.getInstance().newCall(request);

        //异步请求，调用Call的enqueue方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 发布评论失败！", "");

                Message msg = mHandler.obtainMessage(MSG_POST_COMMENT_FAILED);
                mHandler.sendMessage(msg);
            }

            //此回调处于子线程中，需要到主线程更新UI
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);

                        //commentid 评论id，name 评论发布者的昵称，avatar 发布者头像
                        JSONObject commBeanJson = resultJson.getJSONObject("data");
                        LogUtils.logi("NewsContentActivity", "发布评论成功 data beanJson",
                                commBeanJson.toString());

                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            eventObject.put("新闻频道", tabName);
                            eventObject.put("新闻标题", title);

                            UserUtils.recordEvent(NewsContentActivity.this, "发布新闻评论", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
                        }

                        Type type = new TypeToken<CommentBean>(){}.getType();
                        CommentBean commentBean = gson.fromJson(commBeanJson.toString(), type);

                        //设置初始昵称，头像的url
                        if (BaseUtils.isEmptyStr(commentBean.getName())) {
                            commentBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                            commentBean.setAvatar(LoginUser.getUserAvatarPath());
                        }


                        Message message = new Message();
                        message.obj = commentBean;
                        message.what = POST_COMMENT_SUCCESS;
                        // The parsed comment is handed to the handler, which inserts it into the
                        // list and shows the share sheet.
                        handler.sendMessage(message);

                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity", "发布评论失败 e", e.getMessage());
                        // A response that cannot be parsed is reported the same way as a network
                        // failure.
                        mHandler.sendEmptyMessage(MSG_POST_COMMENT_FAILED);
                    }

                } else {
                    response.close();
                    LogUtils.logi("NewsContentActivity", "发布评论失败");
                    mHandler.sendEmptyMessage(MSG_POST_COMMENT_FAILED);
                }
            }
        });
    }

    //用户收藏
    private void okHttpUserKeep(final Handler mHandler) {

        //设置请求表单信息
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", _id)
                .add("type", "news")
                .build();

        //创建一个Request对象
        Request request = new Request.Builder()
                .url("https://app.newsservice.example/user/keepadd/")
                .post(requestBody)
                .build();

        LogUtils.logi("NewsContentActivity", "okHttpUserKeep url", "https://app.newsservice.example/user/keepadd/");

        //通过OkHttpClient对象的newCall方法创建一个Call对象，将Request对象作为参数传递进去
        Call call = OkHttpUtils.getInstance().newCall(request);

        //异步请求，调用Call的enqueue方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 收藏失败！", "");
            }

            //此回调处于子线程中，需要到主线程更新UI
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi("NewsContentActivity", "收藏成功 resultData", resultData.toString());

                        Message message = new Message();
                        message.obj = resultData;
                        message.what = USER_KEEP_SUCCESS;
                        mHandler.sendMessage(message);

                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity", "收藏失败 e", e.getMessage());
                    }

                } else {
                    response.close();
                    LogUtils.logi("NewsContentActivity", "收藏失败");
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(WebView mWebView) {
        WebSettings mWebSettings = mWebView.getSettings();

        mWebView.addJavascriptInterface(new SydneyToday(), "SydneyToday");

        mWebSettings.setJavaScriptEnabled(true);

        //设置字号
        String textSize = SharedUtils.getStringFromPreferences(NewsContentActivity.this, "texttype", "title", "1");
        // Unknown stored values fall into the last branch and get 200 percent zoom.
        if (textSize.equals("0")) {
            mWebSettings.setTextZoom(75);
        } else if (textSize.equals("1")) {
            mWebSettings.setTextZoom(100);
        } else if (textSize.equals("2")) {
            mWebSettings.setTextZoom(150);
        } else {
            mWebSettings.setTextZoom(200);
        }

        mWebSettings.setDomStorageEnabled(true);
        //img auto load
        mWebSettings.setLoadsImagesAutomatically(true);
        //set the img autosize
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置编码
        mWebSettings.setDefaultTextEncodingName("utf-8");

        //设置user agent
        mWebSettings.setUserAgentString(OkHttpUtils.getUserAgent(this));

        // API 16 and later have the setter; older versions reach it by reflection, and any
        // reflection failure is printed and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } else {
            try {
                //利用反射机制去修改了设置
                Class<?> clazz = mWebView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(mWebView.getSettings(), true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }


        //处理Android5.0+的webview加载http和https混合模式的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, mixed content is set to always allow, so http resources load inside
            // https pages.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                //返回true，由本应用处理该链接

                LogUtils.logi("NewsContentActivity", "shouldOverrideUrlLoading 超链接 url", url);

                // Links to the two listed hosts open in the app's guide-news screen. Other taps on
                // anchors or image anchors go to an outside app via ACTION_VIEW; any other
                // navigation, or a missing hit result, loads in this WebView after the bridge is
                // removed. Returning true keeps the WebView from loading the url on its own.
                String host = Uri.parse(url).getHost();
                if (host != null && (host.contains("newsroom.example") || host.contains("partnersite.example"))) {
                    NewsUtils.openGuideNews(NewsContentActivity.this, url);
                    return true;

                } else {
                    WebView.HitTestResult hit = view.getHitTestResult();
                    if (hit != null) {
                        int hitType = hit.getType();

                        if (hitType != WebView.HitTestResult.SRC_ANCHOR_TYPE && hitType != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            //直接加载url
                            view.removeJavascriptInterface("SydneyToday");
                            view.loadUrl(url);

                        } else {
                            //点击的链接交给系统打开
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    } else {
                        view.removeJavascriptInterface("SydneyToday");
                        view.loadUrl(url);
                    }

                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                LogUtils.logi("NewsContentActivity", "onPageFinished 新闻页加载完成!");

                // Every finished page, including later in-page navigations, triggers the token
                // injection.
                mHandler.sendEmptyMessage(ON_PAGE_FINISHED);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });
    }

    private void setReceiver() {
        //接受登录成功时的广播消息
        loginSuccessReceiver = new LoginSuccessReceiver();

        // Filters only the app's login-success action.
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("au.com.valtevio.today.login.success.ACTION");

        //注册广播
        registerReceiver(loginSuccessReceiver, loginFilter);
    }

    /**
     * 按广告的显示类型生成广告视图，放入容器中
     */
    private void addAdView(final AdBean adBean, LinearLayout mLinearLayout) {
        // Builds one ad view by showtype: "5096" uses the small layout with today's date and a
        // center-cropped photo, "5097" the big layout with a fitted photo. The container is
        // cleared first, so each slot holds at most one ad.
        View adView = null;
        if (adBean == null || mLinearLayout == null) return;

        mLinearLayout.removeAllViews();

        String showType = adBean.getShowtype();
        if (showType.equals("5096") ) {
            adView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_small_thumbnail, mLinearLayout, false);

            ImageView imageAds;
            TextView ads_title;
            TextView ads_date;

            ads_date = (TextView) adView.findViewById(R.id.ads_date);
            ads_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString());

            imageAds = adView.findViewById(R.id.imageAds);
            ads_title = (TextView) adView.findViewById(R.id.ads_title);

            Glide.with(this)
                    .load(adBean.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(imageAds);

            ads_title.setText(adBean.getTitle());

        } else if (showType.equals("5097")) {
            adView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_big_thumbnail, mLinearLayout, false);

            ImageView imageAds;
            TextView ads_des;

            imageAds = adView.findViewById(R.id.imageAds);
            ads_des = (TextView) adView.findViewById(R.id.ads_title);

            Glide.with(this)
                    .load(adBean.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_list_banner)//占位图
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter()
                    .into(imageAds);

            ads_des.setText(adBean.getTitle());
        }

        // Ads whose URL host matches one of the two listed hosts open in the guide-news screen;
        // others open as an activity page with the ad's id, URL and title.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String host = Uri.parse(adBean.getUrl()).getHost();
                if (host != null && (host.contains("newsroom.example") || host.contains("partnersite.example"))) {
                    NewsUtils.openGuideNews(NewsContentActivity.this, adBean.getUrl());

                } else {
                    NewsUtils.openActive(NewsContentActivity.this, adBean.get_id(), adBean.getUrl(), adBean.getTitle());
                }
            }
        });

        mLinearLayout.addView(adView);
    }

    /**
     * 分享后奖励置顶次数
     */
    private void okHttpShareUpTopics() {
        //设置请求体Body
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();

        //创建一个Request对象
        Request request = new Request.Builder()
                .url("https://app.newsservice.example/share/topic/")
                .post(requestBody)
                .build();

        LogUtils.logi("NewsContentActivity", "okHttpShareUpTopics url", "https://app.newsservice.example/share/topic/");

        //通过OkHttpClient对象的newCall方法创建一个Call对象，将Request对象作为参数传递进去
        Call call = OkHttpUtils.getInstance().newCall(request);

        //异步请求，调用Call的enqueue方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 奖励置顶次数失败！", "");
            }

            //此回调处于子线程中，需要到主线程更新UI
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi("NewsContentActivity", "奖励置顶次数 resultjson",
                                resultJson.toString());

                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity", "奖励置顶次数失败 e", e.getMessage());
                    }

                } else {
                    response.close();
                    LogUtils.logi("NewsContentActivity", "奖励置顶次数失败");
                }
            }
        });
    }

    /**
     * 推送点击统计
     */
    private void okHttpPushClick() {
        //表单未被使用，参数通过url传递
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", "" + CityEnum.CURRENT_CITY_TID)
                .add("oid", pushNotifiId)
                .build();

        //创建一个Request对象
        Request request = new Request.Builder()
                .url("http://app.newsservice.example/push/clickReload/" + "?oid=" + pushNotifiId)
                .build();

        LogUtils.logi("NewsContentActivity", "okHttpShareUpTopics url", "http://app.newsservice.example/push/clickReload/");

        //通过OkHttpClient对象的newCall方法创建一个Call对象，将Request对象作为参数传递进去
        Call call = OkHttpUtils.getInstance().newCall(request);

        //异步请求，调用Call的enqueue方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 推送点击统计失败！", "");
            }

            //此回调处于子线程中，需要到主线程更新UI
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi("NewsContentActivity", "推送点击统计 resultjson",
                                resultJson.toString());

                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity", "推送点击统计失败 e", e.getMessage());
                    }

                } else {
                    response.close();
                    LogUtils.logi("NewsContentActivity", "推送点击统计失败");
                }
            }
        });
    }

    //从开屏广告进入时，返回到主页
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (fromActivity.equals("SplashAdsActivity")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivity(this, intent, true);

        } else if (fromAvosPush) {
        }
    }


    /**
     * Collects the chosen slot ads in the order related, hot, most-commented, skipping empty
     * slots.
     */
    private List<AdBean> getSelectedAdList() {
        List<AdBean> selectedAdList = new ArrayList<>();
        selectedAdList.clear();

        if (xgAdBean != null) {
            selectedAdList.add(xgAdBean);
        }

        if (hotAdBean != null) {
            selectedAdList.add(hotAdBean);
        }

        if (commAdBean != null) {
            selectedAdList.add(commAdBean);
        }

        return selectedAdList;
    }

    /**
     * Sends one like (1) or dislike (2) for the article with the device id and, when logged in,
     * the user's uid; the lock drops taps while a request runs and both callbacks release it.
     */
    private void okHttpNewsUpon(final int like) {
        //控制短时间重复操作
        if (isLike) {
            isLike = false;

            String url = "https://app.newsservice.example/news/upon/";

            String uid = "";
            if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                uid = LoginUser.LOGIN_USER_BEAN.getUid();
            }

            //设置请求表单信息
            RequestBody requestBody = new FormBody.Builder()
                    .add("sbID", BaseUtils.getImei(this))
                    .add("uid", uid)
                    .add("nid", newsContentBean.get_id())
                    .add("like", like + "")
                    .build();

            //创建一个Request对象
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            LogUtils.log3i("NewsContentActivity", "okHttpNewsUpon url", url, "id", _id,
                    "flag", newsPositionFlag);

            //通过OkHttpClient对象的newCall方法创建一个Call对象，将Request对象作为参数传递进去
            Call call = OkHttpUtils.getInstance().newCall(request);

            //异步请求，调用Call的enqueue方法
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isLike = true;
                    LogUtils.logi("NewsContentActivity", "网络问题 喜欢 感兴趣失败");
                }

                //此回调处于子线程中，需要到主线程更新UI
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    isLike = true;

                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            JSONObject resultJson= new JSONObject(resultStr);
                            LogUtils.logi("NewsContentActivity", "喜欢 感兴趣 resultJson ", resultJson.toString());

                            // arg1 carries the sent value so the handler knows which count to
                            // raise.
                            Message msg = mHandler.obtainMessage(NEWS_UPON_SUCCESS);
                            msg.arg1 = like;
                            mHandler.sendMessage(msg);

                        } catch (Exception e) {
                            LogUtils.logi("NewsContentActivity", "喜欢 感兴趣失败 e", e.getMessage());
                        }

                    } else {
                        response.close();
                        LogUtils.logi("NewsContentActivity", "喜欢 感兴趣失败");
                    }
                }
            });
        }
    }

    /**
     * 设置转载声明样式：前四个字作为标题，第六个字起作为正文
     * @param customTv 显示声明正文的控件
     */
    private void setReprintStatementStyle(TextView customTv, String text) {
        // Only text longer than five characters is split: the first four become the heading in
        // both statement views, character five is skipped, and the rest becomes the body. Example:
        // "ABCD:XYZ" gives heading "ABCD" and body "XYZ"; shorter text stays as it was.
        if (!BaseUtils.isEmptyStr(text) && text.length() > 5) {
            TextView tv_statement = findViewById(R.id.tv_statement);
            TextView tv_statement1 = findViewById(R.id.tv_statement1);

            String title = text.substring(0, 4);
            tv_statement.setText(title);
            tv_statement1.setText(title);

            String content = text.substring(5, text.length());

            customTv.setText(content);
        }
    }


    private void initTts(final String text) {
        // The reluctant DOTALL pattern removes each tag on its own, even across lines; then braces
        // and square brackets are removed. Example: "<p>Hi【x】</p>" becomes "Hix".
        Pattern pattern = Pattern.compile("<.+?>", Pattern.DOTALL);//定义正则表达式
        Matcher matcher = pattern.matcher(text);//匹配文本中符合上面pattern的字符串
        String maText = matcher.replaceAll("");
        maText = maText.trim();

        // 去除各类括号
        String regEx = "[{}【】｛｝]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(maText);
        maText = m.replaceAll("").trim();

        final String textNew = maText;
        LogUtils.logi("NewsContentActivity", "语音播报 initTts textNew");
        // With no engine, speaking waits for onInit; an existing engine speaks at once, replacing
        // anything queued.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        // A missing or unsupported Chinese voice only shows a toast; speaking is
                        // still attempted.
                        int result = textToSpeech.setLanguage(Locale.CHINA);
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(NewsContentActivity.this, "不支持语音播报", Toast.LENGTH_SHORT).show();
                        }

                        viocePlay.setImageResource(R.drawable.voice_on);
                        textToSpeech.speak(textNew, TextToSpeech.QUEUE_FLUSH, null);

                        // 设置监听回调
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                            @Override
                            public void onStart(final String utteranceId) {
                                LogUtils.logi("NewsContentActivity", "语音播报开始 TextToSpeech utteranceId", utteranceId);
                            }

                            @Override
                            public void onDone(final String utteranceId) {
                                LogUtils.logi("NewsContentActivity", "语音播报结束 TextToSpeech onDone");

                                // Releasing the engine when speech ends or fails means the next
                                // tap builds a new one.
                                textToSpeech.stop();
                                textToSpeech.shutdown();
                                textToSpeech = null;
                            }

                            @Override
                            public void onError(final String utteranceId) {
                                textToSpeech.stop();
                                textToSpeech.shutdown();
                                textToSpeech = null;
                            }
                        });

                    }
                }
            });
        } else {
            viocePlay.setImageResource(R.drawable.voice_on);
            textToSpeech.speak(textNew, TextToSpeech.QUEUE_FLUSH, null);
        }
    }


    private void initGuideAd() {
        // No head ad hides the slot; otherwise showtype "5097" uses the big ad layout and any
        // other value uses the head-ad layout with title and description.
        if (mGuideAdBean == null) {
            m_rl_head_ad.setVisibility(View.GONE);
            return;
        } else {
            m_rl_head_ad.setVisibility(View.VISIBLE);
        }

        View convertView;
        if (mGuideAdBean.getShowtype().equals("5097")) {
            convertView = getLayoutInflater().inflate(R.layout.item_list_ads_big_thumbnail, m_rl_head_ad, false);
            // An ad id of "0" hides the title row in the big layout.
            if (mGuideAdBean.get_id().equals("0")) {
                convertView.findViewById(R.id.title_lv).setVisibility(View.GONE);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.imageAds);
            TextView title = (TextView) convertView.findViewById(R.id.ads_title);
            Glide.with(this).load(GlideManager.getGlideUrl(this, mGuideAdBean.getPhoto()))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter()
                    .into(image);
            title.setText(mGuideAdBean.getTitle());
        } else {
            convertView = getLayoutInflater().inflate(R.layout.news_content_head_ad, m_rl_head_ad, false);
            ImageView iv_ad = (ImageView) convertView.findViewById(R.id.iv_ad);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            tv_title.setText(mGuideAdBean.getTitle());
            tv_description.setText(mGuideAdBean.getDescription());
            Glide.with(this).load(mGuideAdBean.getPhoto())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .into(iv_ad);
        }

        if (convertView != null) {
            // The slot is cleared before adding, so reloads replace the old head ad.
            convertView.setOnClickListener(new GuideAdListener());
            m_rl_head_ad.removeAllViews();
            m_rl_head_ad.addView(convertView);
        } else {
            m_rl_head_ad.setVisibility(View.GONE);
        }
    }


    //-------------------------------------------广告-------------------------------------//
    class GuideAdListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String showtype = mGuideAdBean.getShowtype();

            if (showtype.equals("5096") || showtype.equals("5097")) {
                try {
                    // A URL without a host throws here and is caught and logged, so the tap does
                    // nothing.
                    if (Uri.parse(mGuideAdBean.getUrl()).getHost().contains("news-portal.example")
                            || Uri.parse(mGuideAdBean.getUrl()).getHost().contains("news-mirror.example")) {
                        // 打开导读新闻汇总
                        NewsUtils.openGuideNews(NewsContentActivity.this, mGuideAdBean.getUrl());
                    } else {
                        // 打开广告文章
                        NewsUtils.openActive(NewsContentActivity.this, mGuideAdBean.get_id(),
                                mGuideAdBean.getUrl(), mGuideAdBean.getTitle());
                    }

                } catch (Exception e) {
                    LogUtils.logi("NewsContentActivity", " GuideAdListener error");
                }

            } else {
                // 打开导读新闻汇总
                NewsUtils.openGuideNews(NewsContentActivity.this, mGuideAdBean.getUrl());
            }
        }
    }


    //-------------------------------------评论---------------------------------------//
    @Override
    public void showKeyboard(int position) {
        // Called by the comment adapter with the row being replied to; the index is kept until the
        // reply is sent and replySuccess clears it.
        mReplyPosition = position;
        // 首先创建一个弹出窗口，并显示它

        if (replypopupWindow == null) {
            // The reply editor is built once and mirrors the comment editor: empty text is
            // rejected and logged-out users get the login prompt.
            replypopupWindow = new CommentPopupWindow(this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                            String commentTxt = replypopupWindow.getEditText();
                            okHttpCommentReply(mHandler, commentTxt);
                            replypopupWindow.dismiss();

                        } else {
                            new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                        }
                    } else {
                        Toast.makeText(NewsContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // 回复评论时弹出软键盘
        CommentPopupWindow.showSoftInputFromWindow(NewsContentActivity.this);
        replypopupWindow.showAtLocation((View) findViewById(R.id.news_content_head_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void okHttpCommentReply(final Handler handler, final String subject) {
        hideKeyboard();
        // With no row chosen nothing is sent; otherwise the row's iid is sent as both pid and cid
        // with the token, article id, nickname, text, IP and device.
        if (mReplyPosition != -1) {
            final CommentBean bean = commentBeanList.get(mReplyPosition);
            String cid = bean.get_iid();

            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("nid", _id)
                    .add("uname", LoginUser.LOGIN_USER_BEAN.getNickyname())
                    .add("pid", cid)
                    .add("cid", cid)
                    .add("subject", subject)
                    .add("ip", BaseUtils.getIp(NewsContentActivity.this))
                    .add("device", BaseUtils.getDeviceName())
                    .build();

            Request request = new Request.Builder()
                    .url("http://app.news-portal.example/comment/news/")
                    .post(requestBody)
                    .build();

            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi("NewsContentActivity", "网络问题 发布评论失败！", "");
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            Gson gson = new Gson();
                            String resultStr = response.body().string();
                            LogUtils.logi("NewsContentActivity", "发布评论成功 resultData 1111", new JSONObject(resultStr).toString());

                            try {
                                // 记录发布评论事件
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                                eventObject.put("新闻频道", tabName);
                                eventObject.put("新闻标题", title);
                                UserUtils.recordEvent(NewsContentActivity.this, "发布新闻评论", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
                            }

                            // The local copy is updated to match: an existing children list gets
                            // the reply at the front and rpnums plus one, and an empty or null
                            // list becomes a single reply with rpnums "1". This runs on the
                            // network thread before the handler refreshes the adapter.
                            if (bean.getChlids() != null && !bean.getChlids().isEmpty()) {
                                CommentBean.ChlidsEntity entity = new CommentBean.ChlidsEntity();
                                entity.setSubject(subject);
                                entity.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                bean.getChlids().add(0, entity);

                                try {
                                    String rpnums = (Integer.parseInt(bean.getRpnums()) + 1) + "";
                                    bean.setRpnums(rpnums);
                                } catch (Exception e) {
                                    LogUtils.logi("NewsContentActivity", "rpnums error");
                                }
                            } else {
                                if (null == bean.getChlids()) {
                                    bean.setChlids(new ArrayList<CommentBean.ChlidsEntity>());
                                }
                                bean.getChlids().clear();
                                CommentBean.ChlidsEntity entity = new CommentBean.ChlidsEntity();
                                entity.setSubject(subject);
                                entity.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                bean.getChlids().add(entity);
                                bean.setRpnums("1");
                            }
                            Message message = new Message();
                            message.what = POST_REPLY_COMMENT_SUCCESS;
                            message.obj = bean;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            // Reply failures reuse the page-load failure code, so the handler
                            // dismisses the progress dialog, stops the logo and shows the reload
                            // button.
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi("NewsContentActivity", "发布评论失败 e", e.getMessage());
                        }
                    } else {
                        response.close();
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi("NewsContentActivity", "发布评论失败");
                    }
                }
            });
        }
    }

    private void hideKeyboard() {
        // Hides the keyboard from the decor window, then shows the posting progress dialog, built
        // once at 200 by 100 pixels and not cancelable.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.width = 200;
            params.height = 100;
            params.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
        }
        progressDialog.show();
    }

    private void replySuccess() {
        // Shown after a reply is accepted: clears the reply index, refreshes the list from the
        // updated data, resets the reply editor and hides the keyboard.
        Toast.makeText(NewsContentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
        mReplyPosition = -1;
        if (commentAdapter != null) {
            commentAdapter.refrestListData(commentBeanList);
        }
        if (inputManager == null) {
            inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if (replypopupWindow != null) {
            replypopupWindow.setEditText();
        }
        // 隐藏软键盘
        if (inputManager.isActive(etContent)) {
            inputManager.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    //--------------------------------------专题-----------------------------------------//
    /**
     * (JS调用安卓)
     * <p>
     * 作为参数的接口
     */
    public class SydneyToday {
        private final static String TAG = "SydneyToday";

        public SydneyToday() {
            LogUtils.logi(TAG, "SydneyToday 构造");
        }

        /**
         * 点击展示大图 index图片索引
         */
        @JavascriptInterface
        public void showImages(final int index, final String[] images) {
            // Bridge calls arrive on a WebView background thread, so starting the image screen is
            // posted to the UI thread; the index must be within images.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logi(TAG, "JS调用安卓方法 点击图展示大图 000 showImages index", index + "");
                    String imgUrl = images[index];
                    Intent intent = new Intent(NewsContentActivity.this, ImageActivity.class);
                    intent.putExtra("url", imgUrl);
                    BaseUtils.startActivity(NewsContentActivity.this, intent);
                }
            });
        }

        /**
         * 是否支持点击展示大图
         */
        @JavascriptInterface
        public int isShowImages() {
            LogUtils.logi(TAG, "JS调用安卓方法 isShowImages");
            // Returns 1 to tell the page that tapping an image may call showImages.
            return 1;
        }


        /**
         * 获取Token
         */
        @JavascriptInterface
        public String getToken() {
            LogUtils.logi(TAG, "JS调用安卓方法 getToken");
            // Returns the current login token, the same value getTokenVal receives after each page
            // load.
            return LoginUser.TOKEN;
        }

        /**
         * 调用安卓 参与投票
         */
        @JavascriptInterface
        public void clickVote() {
            LogUtils.logi(TAG, "JS调用安卓方法 clickVote");
            // The login screen is started with request code 327, whose OK result makes
            // onActivityResult inject the token again.
            if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                Intent intent = new Intent(NewsContentActivity.this, UserLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 327);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

            } else {
                new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
            }
        }

        /**
         * 调用安卓 参与投票
         */
        @JavascriptInterface
        public void clickVote(String msg) {
            LogUtils.logi(TAG, "JS调用安卓方法 clickVote msg", msg);
            // An empty message follows the same path as the no-argument call; any other message is
            // shown as a toast.
            if (BaseUtils.isEmptyStr(msg)) {
                if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                    Intent intent = new Intent(NewsContentActivity.this, UserLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 327);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

                } else {
                    new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                }
            } else {
                Toast.makeText(NewsContentActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

        }


    }
}
