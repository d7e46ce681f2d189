/*
 * Shows one deal post with buy links, comments, related lists and ads, and lets the user comment,
 * reply, collect, like and share it. onCreate reads the intent extras, binds views and starts an
 * OkHttp detail request; its callback parses the JSON with Gson into fields on a worker thread and
 * posts codes to mHandler, which draws each part on the main thread. Messages run in the order
 * sent, so setView fills _id, comnum and favoriteNum before OKHTTP_SUCCESS_MSG reads them, and the
 * related, hot and hot-comment branches take ad slots from mAdBeanList in that order.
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
import au.com.valtevio.today.utils.APIUtils;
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
import au.com.valtevio.today.glide.GlideManager;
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
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.UserLoginConfirmDialog;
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
import android.view.WindowManager;
import com.umeng.socialize.ShareAction;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;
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
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import okhttp3.Callback;
import android.speech.tts.UtteranceProgressListener;
import android.webkit.JavascriptInterface;
import au.com.valtevio.today.activity.ImageActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends SwipeBackActivity and implements two callbacks: onItemClick has an empty body, and
 * showKeyboard is what the CommentAdapter calls, after regListener, when a comment row asks to be
 * replied to.
 */
public class DiscountContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, CommentAdapter.SoftKeyBoardListener {

    /**
     * Day or night flag that changeTheme flips; it is written to the preferences file themtype,
     * key them, as the text "true" or "false".
     */
    protected boolean isNotNight = true;
    /**
     * Toggled by changeimg and saved as "true" or "false" under changImge/imageview; initPop reads
     * that same key back into img_Type to set its picture switches.
     */
    protected boolean isChange = true;    //标识字体大小是否改变

    /**
     * Log tag used by the share listener and the SydneyToday bridge; most other log calls in this
     * class pass their own literal tag.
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
    /**
     * Read from the extras in onCreate and again in init with an empty default, then stored in the
     * NewsNid preferences; the requests in this class send _id, not this value.
     */
    private String nid;
    private String title;
    /**
     * Topic id from the special_topic_id extra; when that is empty, setView fills it from the
     * topic field of the info JSON, and the open_special_topic tap sends it as special_column_id.
     */
    private String sptopid;
    private String specialName;
    /**
     * The DAO objects come from initDataBase; if opening the database throws, the catch there
     * leaves them null.
     */
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * Kept so onDestroy can close the database that initDataBase opened.
     */
    private SQLiteDatabase db;
    private ImageView shareBtn;
    private TextView shafaBtn;
    /**
     * Font size index 0 to 3, mapped to WebView text zoom 75, 100, 150 and 200 percent and saved
     * as a string under texttype/title; 1 is the starting value.
     */
    private int textSizeType = 1; //字号默认是中号
    /**
     * True when the loaded post's iskeep is anything but "0"; set in setView and read by initPop
     * to preset the collect switch.
     */
    private boolean isCollect = false;
    private ImageView iv_collect;
    /**
     * Stays null when initDataBase catches a failure.
     */
    private NewsDetailDao newsDetailDao = null;
    /**
     * Created lazily by initTts; onStop, onDone and onError shut it down and set it to null, so
     * the next tap on the voice button builds a new engine.
     */
    private TextToSpeech textToSpeech;
    /**
     * Registered in setReceiver during onCreate and unregistered in onDestroy.
     */
    private LoginSuccessReceiver loginSuccessReceiver;

    /**
     * Message codes for mHandler; the handler compares msg.what against each in turn and runs the
     * first match, so these codes, MSG_POST_COMMENT_FAILED and the two OkHttpUtils codes must all
     * differ.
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
    /**
     * Post id from the _id extra. The detail request sends it as id, and comment, reply and
     * collect requests send it as nid; setView replaces it with the id from the loaded bean.
     */
    private String _id;
    /**
     * Created on first use by hideKeyboard, which shows it before a comment or reply is posted;
     * the success and failure messages dismiss it.
     */
    private ProgressDialog progressDialog;
    private ImageView m_iv_did_like;
    private LinearLayout m_ll_like_content;
    private RelativeLayout m_rl_did_like;
    private MyListView m_lv_comment_news;
    /**
     * Guard for okHttpNewsUpon: cleared when a like request starts and set back when it fails or
     * gets any response, so taps while one is in flight send nothing.
     */
    private boolean isLike = true; //点赞标识
    private TextView moreCommBtn;
    private String targeturl;
    /**
     * Ad containers: beans with showtype "5097" go into these, "5096" into the ones ending in 1 on
     * the next line.
     */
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
    /**
     * Header ad parsed from ads_detail; stays null when that text contains "[]" or parsing fails,
     * and initGuideAd then hides the header ad area.
     */
    private GuideAdBean mGuideAdBean;
    /**
     * Ad chosen for the hot-comment list; each of the three slot fields is picked by its own
     * handler branch from mAdBeanList.
     */
    private AdBean commAdBean;
    private TextView commTitle;
    private AdBean hotAdBean;
    private TextView hotTitle;
    private AdBean xgAdBean;
    private TextView xgTitle;
    /**
     * All ads from the response's ads array. The fetch callback fills it before it posts any list
     * message, so the handler branches that pick ad slots see the whole list.
     */
    private List<AdBean> mAdBeanList = new ArrayList<>();
    private DiscountAdapter discountAdapter;
    private CommentAdapter commentAdapter;
    /**
     * Index into commentBeanList of the comment being replied to; showKeyboard sets it, -1 means
     * none and makes okHttpCommentReply send nothing, and replySuccess resets it.
     */
    private int mReplyPosition = -1;
    /**
     * Settings popup, built once by initPop and reused on later calls.
     */
    private PopupWindow popUp;
    /**
     * Text of the changImge/imageview preference, default "true"; initPop parses it with
     * Boolean.valueOf.
     */
    private String img_Type;
    /**
     * Post bean parsed from the response's info object on the OkHttp thread, then read by the
     * handler, click listeners and share code.
     */
    private NewsContentBean newsContentBean;
    /**
     * The same info object as raw JSON, so setView can read annotation, topic and special_name as
     * plain fields.
     */
    private JSONObject newsContentJson;
    /**
     * Data for the share picture and for the SMS, email and copy texts; the comment and reply
     * success branches fill it before they open commentSuccessDialog.
     */
    private NewsBuildPicBean mNewsBuildPicBean;
    /**
     * Channel name from the news_tab_name extra, default "澳洲"; it goes into analytics events and
     * onward intents.
     */
    private  String tabName;
    /**
     * Channel id from news_tab_id, sent as classify in the detail request.
     */
    private String tabId;

    /**
     * Looked up lazily in the comment and reply success paths.
     */
    private InputMethodManager inputManager;

    /**
     * 登录成功广播接收器
     */
    private class LoginSuccessReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread when the login broadcast arrives; posting ON_PAGE_FINISHED makes
         * the WebView page receive the new token through getTokenVal.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("au.com.valtevio.today.login.success.ACTION")) {
                //更新用户信息
                mHandler.sendEmptyMessage(ON_PAGE_FINISHED);

                LogUtils.logi("NewsContentActivity", "SaveAvatarReceiver 登录成功");
            }
        }
    }

    /**
     * Comment input popup; showCommentEditPopupWindow creates it on first use, and the
     * POST_COMMENT_SUCCESS branch calls setEditText on it.
     */
    public CommentPopupWindow popupWindow;

    /**
     * Font size buttons in the settings popup, found and checked by updateRadioButtonBg.
     */
    private RadioButton mSmallButton, mMediumButton, mLargeButton, mBigButton;

    /**
     * Reply input popup, created once by showKeyboard and reused for every later reply.
     */
    public CommentPopupWindow replypopupWindow;
    /**
     * Bottom bar comment count, written by setCommentCount as "评论 N".
     */
    private TextView tv_comentnum;

    /**
     * 新闻上载成功
     */
    private static final int LOAD_NEWS_BODY_SUCCESS = 0x0066;

    /**
     * 上载评论成功
     */
    private static final int LOAD_REV_NEWS_SUCCESS = 0x0067;
    /**
     * One of these is filled per response: addSpecialNewsRows picks the topic bean when is_hot is
     * "1" and the column bean when it is "0".
     */
    private SpecialTopicBean mSpecialTopicBean;
    private SpecialColumnBean mSpecialColumnBean;

    /**
     * Posted when a comment or reply post fails at the network, HTTP or parse step; the handler
     * shows a toast and closes the progress dialog.
     */
    private int MSG_POST_COMMENT_FAILED = 0x0111;//评论失败
    /**
     * Root layout, used to find the ad dividers and the title row hidden for external pages.
     */
    private View mainLayoutView;
    private SlipSwitchView ssv_mode_switch;


    /*************************************************  分享start  *****************************************************/
    private List<ShareBean> mFirstShareList = new ArrayList<>();
    /**
     * Second share row in commentSuccessDialog (SMS, email, copy link); initShare fills both
     * lists, and their tags pick the action on click.
     */
    private List<ShareBean> mSecondSShareList = new ArrayList<>();
    /**
     * Share callback passed to the share calls in this class; onStart records a share event with
     * city, channel, title and platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
            try {
                JSONObject eventObject = new JSONObject();
                // Building the event can throw JSONException, so it sits in its own try and a
                // failure only logs.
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
            // After a reported success, okHttpShareUpTopics posts the user's token to the share
            // topic endpoint; its reply is only logged.
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                // Picks the toast from the error text: a message holding both "错误码" and "2008"
                // shows the not-installed toast, any other message or a null throwable shows the
                // generic failure toast.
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
            // On cancel, the QQ and QZONE platforms also trigger okHttpShareUpTopics, the same
            // call as on success; other platforms get only the toast.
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
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    /*************************************************  分享end  *****************************************************/


    private List<RelatedNewsBean> xgNewsBeanList = new ArrayList<RelatedNewsBean>();
    /**
     * These lists are cleared and refilled by addNewsRows on the OkHttp thread, then drawn by the
     * matching handler branch; the same list objects are handed to the adapters.
     */
    private List<CommentBean> commentBeanList = new ArrayList<CommentBean>();//评论列表
    private List<HotNewsBean> hotNewsBeanList = new ArrayList<HotNewsBean>();
    private List<HotNewsBean> commNewsBeanList = new ArrayList<HotNewsBean>();

    /**
     * Comment count parsed in setView from comm_nums, 0 when empty; setCommentCount shows it and
     * the success branch shows noCommNotice when it is 0 or less.
     */
    private int comnum = 0;
    /**
     * Collect count as text, "0" when the bean's value is empty.
     */
    private String favoriteNum = "0";
    /**
     * Only the exact text "1" selects the source page; ON_PAGE_FINISHED skips the token call for
     * it.
     */
    private String external_links = "0";//0表示调用标准模板 1表示用webview显示原文连接
    /**
     * First photo URL of the post, or "" when there is none; used as the header image and as the
     * thumbnail of the shares.
     */
    private String thumbUrl = "";


    /**
     * Main-thread dispatcher for the OkHttp callbacks in this class. The branches run inside one
     * try, so an exception logs and skips only the rest of that message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                // Collect reply: data 0 shows the empty icon, anything else the filled one, then
                // the server's msg is toasted.
                if (msg.what == USER_KEEP_SUCCESS) {
                    JSONObject resultData = (JSONObject) msg.obj;
                    // getInt throws when data is missing or not a number, which skips this branch
                    // through the outer catch.
                    int data = resultData.getInt("data");

                    if (data == 0) {

                        iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.icon_discountcollect));
                    }else{

                        iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.icon_discountiscollect));
                    }
                    Toast.makeText(DiscountContentActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();

                    // The event stores the server's msg text as the collect state; a failure here
                    // only logs and leaves the icon as set.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                        jsonObject.put("新闻频道", tabName);
                        jsonObject.put("新闻标题", title);
                        jsonObject.put("收藏状态", resultData.getString("msg"));

                        UserUtils.recordEvent(DiscountContentActivity.this, "新闻收藏", jsonObject);
                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                    }
                }
                //获取新闻内容
                else if (msg.what == LOAD_NEWS_BODY_SUCCESS) {
                    try {
                        // Any failure here, such as a null or empty photo list, falls back to an
                        // empty URL, which hides the header image.
                        thumbUrl = newsContentBean.getPhoto().get(0);
                    } catch (Exception e) {
                        thumbUrl = "";
                    }
                    if (thumbUrl.isEmpty()) {
                        rl_head.setVisibility(View.GONE);
                    } else {
                        rl_head.setVisibility(View.VISIBLE);
                        // Loaded through GlideManager.getGlideUrl, with the default image as
                        // placeholder and error, and every version kept in the disk cache.
                        Glide.with(DiscountContentActivity.this)
                                .load(GlideManager.getGlideUrl(DiscountContentActivity.this, thumbUrl))
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(iv_headpicture);
                    }

                    // Read before the visibility checks below and before the ON_PAGE_FINISHED
                    // token call, which compare it with "1".
                    external_links = newsContentBean.getExternal_links();

                    LogUtils.log2i("NewsContentActivity","copyright", newsContentBean.getCopyright() ,
                            "external_links", external_links);
                    // When the source page is shown, the native title, date and comment row is
                    // hidden.
                    if (external_links.equals("1")) {
                        mainLayoutView.findViewById(R.id.title_date_comment).setVisibility(View.GONE);
                    }

                    // openGuideDialog and showCommentTips run on each successful body load;
                    // setView has to stay in this branch because OKHTTP_SUCCESS_MSG, queued after
                    // this message, reads what it sets.
                    openGuideDialog();
                    showCommentTips();
                    setView();
                    LogUtils.logi("NewsContentActivity", "jordanlee  newscontentActivity");

                    // The content is made visible and the loading logo stopped before the WebView
                    // load, so the layout shows while the page is still loading.
                    newsContentView.setVisibility(View.VISIBLE);
                    LoadingLogoManager.getInstance().deactivate();

                    if (external_links.equals("1")) {//external_links是1   要显示原页面的地址  webview只显示原页面
                        // External mode: the WebView loads the source URL with the Referer header
                        // map from OkHttpUtils.
                        String source_url = newsContentBean.getSource_url();
                        LogUtils.logi("NewsContentActivity", "source_url", source_url);
                        // Removing the bridge before this load keeps SydneyToday off the external
                        // page; removeJavascriptInterface takes effect on the next page load.
                        mBodyWebView.removeJavascriptInterface("SydneyToday");
                        mBodyWebView.loadUrl(source_url, OkHttpUtils.getRefererMap());

                        // The external_0_view block belongs to template mode, so it is hidden here
                        // and shown in the other branch.
                        external0View.setVisibility(View.GONE);
                    } else {
                        // Template mode: the raw HTML template is read and String.replace puts the
                        // post's HTML wherever the placeholder {新闻内容} appears.
                        String news_str = RawReader.readRawResource(getResources(), R.raw.newsdiscount_detail_client_sydeny4);
                        String newHtmlStr = newsContentBean.getContent();


                        news_str = news_str.replace("{新闻内容}", newHtmlStr);

                        findViewById(R.id.scrollview).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        // With a null base URL, relative URLs in the template or content resolve
                        // against about:blank.
                        mBodyWebView.loadDataWithBaseURL(null, news_str, "text/html", "utf-8", null);

                        external0View.setVisibility(View.VISIBLE);
                    }
                }
                //相关新闻
                else if (msg.what == LOAD_REV_NEWS_SUCCESS) {

                    // Related list: a row tap records an event and opens the post with flag "1";
                    // hot and hot-comment rows use flag "2".
                    myXgListView.setAdapter(new RelevantHotAdapter(DiscountContentActivity.this, xgNewsBeanList, "relev"));
                    myXgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("新闻标题", xgNewsBeanList.get(position).getTitle());
                                UserUtils.recordEvent(DiscountContentActivity.this, "打开相关新闻", jsonObject);
                            } catch (Exception e) {
                                LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                            }

                            NewsUtils.openNews(DiscountContentActivity.this, xgNewsBeanList.get(position).get_id(), "1",tabName);

                        }
                    });

                    // Related takes the ad at index 0 when both lists are non-empty; with no ad
                    // chosen, the related ad divider is hidden.
                    if (xgNewsBeanList.size() > 0) {//广告
                        if (mAdBeanList != null && mAdBeanList.size() > 0) {
                            xgAdBean = mAdBeanList.get(0);
                        }

                        if (xgAdBean == null) {
                            mainLayoutView.findViewById(R.id.reCom_ad_divider).setVisibility(View.GONE);
                        } else {
                            String showType = xgAdBean.getShowtype();
                            // Only "5097" and "5096" draw an ad; any other showtype leaves both
                            // containers empty.
                            if (showType.equals("5097")) {
                                addAdView(xgAdBean, reComBigAd);
                            } else if (showType.equals("5096")) {
                                addAdView(xgAdBean, reComBigAd1);
                            }
                        }
                    }

                }
                //评论
                else if (msg.what == LOAD_COMMENT_SUCCESS) {
                    // The adapter gets the comment list plus the source, author, title and channel
                    // of the post for its rows.
                    commentAdapter = new CommentAdapter(DiscountContentActivity.this, commentBeanList, newsContentBean.getSource_name(), newsContentBean.getAuthor(), newsContentBean.getTitle(),tabName);
                    // The more-comments button shows only when five or more comments came back.
                    moreCommBtn.setVisibility(commentBeanList.size() >= 5 ? View.VISIBLE : View.GONE);
                    // Registering makes the adapter call showKeyboard with a row position when a
                    // reply is asked for; onDestroy unregisters.
                    commentAdapter.regListener(DiscountContentActivity.this);
                    myCommentListView.setAdapter(commentAdapter);
                    // A row tap opens DetailCommentActivity with the post id, the tapped comment's
                    // id and the whole bean.
                    myCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(DiscountContentActivity.this, DetailCommentActivity.class);
                            intent.putExtra("nid", _id);
                            intent.putExtra("tid", 0);
                            intent.putExtra("source_name", newsContentBean.getSource_name());
                            intent.putExtra("author", newsContentBean.getAuthor());
                            intent.putExtra("news_tab_name", tabName);
                            intent.putExtra("title", newsContentBean.getTitle());
                            intent.putExtra("comment_type", "news");
                            intent.putExtra("newsContentBean", newsContentBean);
                            intent.putExtra("id", commentBeanList.get(position).get_id());
                            BaseUtils.startActivity(DiscountContentActivity.this,intent);
                        }
                    });
                } else if (msg.what == LOAD_HOT_NEWS_SUCCESS) {//热门
                    myHotListView.setAdapter(new RelevantHotAdapter(DiscountContentActivity.this, hotNewsBeanList, 2));
                    myHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("新闻标题", hotNewsBeanList.get(position).getTitle());
                                UserUtils.recordEvent(DiscountContentActivity.this, "打开热门新闻", jsonObject);
                            } catch (Exception e) {
                                LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                            }
                            NewsUtils.openNews(DiscountContentActivity.this, hotNewsBeanList.get(position).get_id(), "2",tabName);
                        }
                    });
                    // Hot ad slot: with two or more ads it takes index 1; with exactly one it
                    // takes index 0 only when related did not. Example: one ad and an empty
                    // related list leave xgAdBean null, so hot shows that ad.
                    if (hotNewsBeanList.size() > 0) {
                        if (mAdBeanList != null && mAdBeanList.size() > 0) {
                            if (mAdBeanList.size() > 1) {
                                hotAdBean = mAdBeanList.get(1);
                            } else {
                                if (xgAdBean == null) {
                                    hotAdBean = mAdBeanList.get(0);
                                }
                            }
                        }

                        // No hot ad hides the hot ad divider.
                        if (hotAdBean == null) {
                            mainLayoutView.findViewById(R.id.hot_ad_divider).setVisibility(View.GONE);
                        } else {
                            String showType = hotAdBean.getShowtype();
                            if (showType.equals("5097")) {
                                addAdView(hotAdBean, hotBigAd);
                            } else if (showType.equals("5096")) {
                                addAdView(hotAdBean, hotBigAd1);
                            }
                        }
                    }
                } else if (msg.what == LOAD_COMMENT_NEWS_SUCCESS) {//热评
                    m_lv_comment_news.setAdapter(new RelevantHotAdapter(DiscountContentActivity.this, commNewsBeanList, 2));
                    m_lv_comment_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("新闻标题", commNewsBeanList.get(position).getTitle());
                                UserUtils.recordEvent(DiscountContentActivity.this, "打开热评新闻", jsonObject);
                            } catch (Exception e) {
                                LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                            }
                            NewsUtils.openNews(DiscountContentActivity.this, commNewsBeanList.get(position).get_id(), "2",tabName);
                        }
                    });
                    // Hot-comment ad slot: three ads give index 2; two give index 1 when related
                    // or hot left its slot empty; one gives index 0 when both did. Example: ads
                    // [A, B], related non-empty and hot empty, so this section shows B.
                    if (commNewsBeanList.size() > 0) {
                        if (mAdBeanList != null && mAdBeanList.size() > 0) {
                            if (mAdBeanList.size() == 3) {
                                commAdBean = mAdBeanList.get(2);
                            } else if (mAdBeanList.size() == 2) {
                                if (xgAdBean == null || hotAdBean == null) {
                                    commAdBean = mAdBeanList.get(1);
                                }
                            } else {
                                if (xgAdBean == null && hotAdBean == null) {
                                    commAdBean = mAdBeanList.get(0);
                                }
                            }
                        }

                        if (commAdBean == null) {
                            mainLayoutView.findViewById(R.id.commnews_ad_divider).setVisibility(View.GONE);
                        } else {
                            String showType = commAdBean.getShowtype();
                            if (showType.equals("5097")) {
                                addAdView(commAdBean, m_ll_commnews_ad);
                            } else if (showType.equals("5096")) {
                                addAdView(commAdBean, m_ll_commnews_ad1);
                            }
                        }
                    } else {
                        // With no hot-comment posts, its section title is hidden.
                        findViewById(R.id.tv_comment_news).setVisibility(View.GONE);
                    }

                } else if (msg.what == LOAD_SPECIALTOPIC_NEWS_SUCCESS) {//专题
                    m_lin_special_topic_news.setVisibility(View.VISIBLE);
                    LinearLayout specialTopicView = (LinearLayout) findViewById(R.id.special_topic_news_outline);
                    // Old rows are removed first, so a repeat of this message does not stack rows.
                    specialTopicView.removeAllViews();
                    if (mSpecialTopicBean == null) {
                        m_lin_special_topic_news.setVisibility(View.GONE);
                    } else {
                        if (mSpecialTopicBean.getIs_today().equals("1")) {
                            m_lin_special_topic_news.setVisibility(View.GONE);
                        } else {
                            TextView specialTopicTitle = (TextView) findViewById(R.id.special_topic_news_title);                    //专题新闻
                            specialTopicTitle.setText(mSpecialTopicBean.getTitle());

                            TextView open_special_tv = (TextView)findViewById(R.id.open_special_tv);
                            // The open-topic text takes the app theme color set in MainActivity.
                            open_special_tv.setTextColor(ContextCompat.getColor(DiscountContentActivity.this,MainActivity.APP_THEME_COLOR));

                            m_lin_special_topic_news.findViewById(R.id.open_special_topic).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(DiscountContentActivity.this, SpecialTopicActivity.class);
                                    intent.putExtra("special_topic_id", mSpecialTopicBean.get_id());
                                    intent.putExtra("news_tab_name", tabName);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    BaseUtils.startActivity(DiscountContentActivity.this,intent);
                                }
                            });

                                // One row per topic entry, each showing the entry's first photo,
                                // title and source.
                                for (int i = 0; i < mSpecialTopicBean.getRows().size(); i++) {
                                    final SpecialTopicBean.RowsEntity rowsEntity = mSpecialTopicBean.getRows().get(i);
                                    // Rows inflate with the container as parent but stay detached
                                    // until addView.
                                    View itemView = LayoutInflater.from(DiscountContentActivity.this).inflate(R.layout.item_list_news, specialTopicView, false);
                                    ImageView image = (ImageView) itemView.findViewById(R.id.news_item_image);                        //新闻图片
                                    // get(0) on the photo list throws for an entry with no photo,
                                    // which the outer catch turns into a log, skipping the
                                    // remaining rows.
                                    Glide.with(DiscountContentActivity.this)
                                            .load(rowsEntity.getPhoto().get(0))
                                            .placeholder(R.drawable.base_load_default_img) //设置占位图
                                            .error(R.drawable.base_load_default_img)               //设置错误图片
                                            .centerCrop()
                                            .into(image);

                                    TextView title = (TextView) itemView.findViewById(R.id.news_item_title);                        //新闻标题
                                    title.setText(rowsEntity.getTitle());

                                    TextView date = (TextView) itemView.findViewById(R.id.news_item_date);
                                    date.setVisibility(View.GONE);

                                    TextView source = (TextView) itemView.findViewById(R.id.news_item_source);                    //新闻来源
                                    source.setText(rowsEntity.getSource_name());

                                    TextView totalViews = (TextView) itemView.findViewById(R.id.news_pageviews);

                                    // Comment count on a row: "12" shows "12条评论"; an empty or
                                    // non-numeric value leaves 0 and hides the text.
                                    int comm_nums = 0;
                                    try {
                                        comm_nums = Integer.parseInt(rowsEntity.getComm_nums());
                                        totalViews.setText(comm_nums + "条评论");
                                    } catch (Exception e) {
                                    }
                                    if (comm_nums > 0) {      //评论条数
                                        totalViews.setVisibility(View.VISIBLE);
                                    } else {
                                        totalViews.setVisibility(View.GONE);
                                    }

                                    // Tapping a topic row opens another instance of this activity
                                    // for that entry, with flag "0", channel "专题" and the topic id
                                    // and name, so its setView keeps the topic from the extras.
                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LogUtils.logi("NewsContentActivity", "itemView 专题 onClick");

                                            Intent intent = new Intent(DiscountContentActivity.this, DiscountContentActivity.class);
                                            intent.putExtra("_id", rowsEntity.get_id());
                                            intent.putExtra("news_position_flag", "0");
                                            intent.putExtra("news_tab_name", "专题");
                                            intent.putExtra("special_topic_id", mSpecialTopicBean.get_id());
                                            intent.putExtra("special_topic_name", mSpecialTopicBean.getTitle());
                                            BaseUtils.startActivity(DiscountContentActivity.this,intent);
                                        }
                                    });
                                // addView runs inside the loop, so each row is added as it is
                                // built.
                                specialTopicView.addView(itemView);
                            }

                        }
                    }
                } else if (msg.what == LOAD_SPECIALCOLUMN_NEWS_SUCCESS) {//专栏
                    reprint_statement.setVisibility(View.GONE);

                    m_lin_special_topic_news.setVisibility(View.VISIBLE);
                    LinearLayout specialTopicView = (LinearLayout) findViewById(R.id.special_topic_news_outline);
                    specialTopicView.removeAllViews();
                    // Hides the topic header parts that the column card does not use.
                    m_lin_special_topic_news.findViewById(R.id.open_special_topic).setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.special_topic_divider_line).setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.special_topic_news_title).setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.view_drvier_line1).setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.view_drvier_line2).setVisibility(View.GONE);


                    // The card is inflated before the null check, but it is added only when the
                    // bean exists and is_today is not "1".
                    View contentView = getLayoutInflater().inflate(R.layout.item_list_special_column, specialTopicView, false);
                    if (mSpecialColumnBean == null) {
                        m_lin_special_topic_news.setVisibility(View.GONE);
                    } else {
                        if (mSpecialColumnBean.getIs_today().equals("1")) {
                            m_lin_special_topic_news.setVisibility(View.GONE);
                        } else {
                            ImageView iv_user_icon = (ImageView) contentView.findViewById(R.id.iv_user_icon);
                            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
                            TextView tv_goto_special_column = (TextView) contentView.findViewById(R.id.tv_goto_special_column);
                            TextView tv_brief = (TextView) contentView.findViewById(R.id.tv_brief);
                            tv_brief.setText(mSpecialColumnBean.getBrief());
                            tv_title.setText(mSpecialColumnBean.getTitle());
                            // The go-to link opens the column page with clear-top and single-top
                            // flags, so an existing copy of that page is reused.
                            tv_goto_special_column.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(DiscountContentActivity.this, SpecialColumnActivity.class);
                                    intent.putExtra("news_tab_name", tabName);
                                    intent.putExtra("special_column_id", mSpecialColumnBean.get_id());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    BaseUtils.startActivity(DiscountContentActivity.this,intent);
                                }
                            });

                            // The column's pictitle is loaded as a circle avatar, with the default
                            // avatar as placeholder and error.
                            Glide.with(DiscountContentActivity.this)
                                    .load(mSpecialColumnBean.getPictitle())
                                    .placeholder(R.drawable.default_avatar) //设置占位图
                                    .error(R.drawable.default_avatar)               //设置错误图片
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideCircleTransform(DiscountContentActivity.this))
                                    .into(iv_user_icon);

                            specialTopicView.addView(contentView);
                        }
                    }
                } else if (msg.what == OkHttpUtils.OKHTTP_SUCCESS_MSG) {
                    // Header ad first, then counts, then the deal block, which reads
                    // newsContentBean.
                    initGuideAd();

                    setCommentCount(comnum,favoriteNum);
                    initDiscount();
                    // This log reads the first sp entry only when the list has one; an empty list
                    // logs an empty image URL.
                    LogUtils.logi("NewsContentActivity", "评论数 comnum", comnum + "  商品数量" + newsContentBean.getSp().size()+"     "+(newsContentBean.getSp().isEmpty() ? "" : newsContentBean.getSp().get(0).getImgUrl()));
                    // Title visibility: an empty related list hides its title; a non-empty related
                    // list with an empty hot list hides the hot title.
                    if (xgNewsBeanList.size() > 0) {
                        if (hotNewsBeanList.size() > 0) {

                        } else {
                            hotTitle.setVisibility(View.GONE);
                        }
                    } else {
                        xgTitle.setVisibility(View.GONE);
                    }
                    LogUtils.logi("NewsContentActivity", "newsContentBean.getIskeep()" + newsContentBean.getIskeep());
                    // iskeep "0" means not collected and shows the empty icon; any other value
                    // shows the filled one.
                    if (newsContentBean.getIskeep().equals("0")) {// 0表示未收藏 1 表示已收藏
                        iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.icon_discountcollect));
                    }else{
                        iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.icon_discountiscollect));
                    }

                    // The no-comment notice depends on comnum from setView, not on the size of
                    // commentBeanList.
                    noCommNotice.setVisibility(comnum <= 0 ? View.VISIBLE : View.GONE);
                    myCommentListView.deferNotifyDataSetChanged();
                } else if (msg.what == POST_COMMENT_SUCCESS) {
                    if (inputManager == null)
                        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (popupWindow != null) popupWindow.setEditText();

                    // The CommentBean comes from the post callback, which fills name and avatar
                    // from the logged-in user when the server left the name empty.
                    CommentBean commentBean = (CommentBean) msg.obj;

                    // Created on the first comment and reused, so a later comment overwrites the
                    // earlier one's fields.
                    if(mNewsBuildPicBean==null){
                        mNewsBuildPicBean = new NewsBuildPicBean();
                    }
                    // The comment text is padded with a space on each side for the share picture.
                    mNewsBuildPicBean.setComment(" "+commentBean.getSubject()+" ");
                    mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    mNewsBuildPicBean.setDevice(commentBean.getDevice());
                    // changed is in seconds; times 1000 gives milliseconds. Example: "1500000000"
                    // becomes 1500000000000 ms, shown as month-day in the device time zone. A
                    // non-numeric value throws and ends the branch.
                    long timeStemp = Long.parseLong(commentBean.getChanged()) * 1000;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    mNewsBuildPicBean.setCreated(sdf.format(new Date(timeStemp)));
                    // A post without photos leaves the picture bean's photo as it was.
                    try {
                        mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
                    }catch (Exception e){}
                    mNewsBuildPicBean.setTitle(newsContentBean.getTitle());
                    // The share dialog builds its comment link from this comment's id.
                    commentSuccessDialog(commentBean.get_id());

                    // The posting dialog opened by hideKeyboard closes once the comment is in.
                    if (progressDialog != null) progressDialog.dismiss();

                    // 新评论插在已有点赞的评论之后
                    int index = 0;
                    // Example: commlike values "3", "1", "0", "0", "0" stop the scan at index 2;
                    // the new comment goes there, the list grows to six and the last entry is
                    // dropped, so five stay.
                    while (index < commentBeanList.size() && !commentBeanList.get(index).getCommlike().equals("0")) {
                        index++;
                    }
                    commentBeanList.add(index, commentBean);
                    if (commentBeanList.size() > 5) commentBeanList.remove(commentBeanList.size() - 1);

                    // Recomputed after the insert, so a list that reaches five shows the more
                    // button.
                    moreCommBtn.setVisibility(commentBeanList.size() >= 5 ? View.VISIBLE : View.GONE);
                    // The adapter is null until LOAD_COMMENT_SUCCESS has built it; the list object
                    // still gets the new comment.
                    if (commentAdapter != null) commentAdapter.refrestListData(commentBeanList);
                    noCommNotice.setVisibility(View.GONE);
                } else if (msg.what == POST_REPLY_COMMENT_SUCCESS) {
                    CommentBean commentBean = (CommentBean) msg.obj;

                    if(mNewsBuildPicBean==null){
                        mNewsBuildPicBean = new NewsBuildPicBean();
                    }
                    mNewsBuildPicBean.setComment(" "+commentBean.getSubject()+" ");
                    mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    mNewsBuildPicBean.setDevice(commentBean.getDevice());
                    long timeStemp = Long.parseLong(commentBean.getChanged()) * 1000;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    mNewsBuildPicBean.setCreated(sdf.format(new Date(timeStemp)));
                    try {
                        mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
                    }catch (Exception e){}
                    mNewsBuildPicBean.setTitle(newsContentBean.getTitle());
                    // replySuccess refreshes the adapter from commentBeanList, which holds that
                    // same parent object.
                    replySuccess();
                    // Opens the same share dialog as a new comment, with the parent comment's id
                    // in the link.
                    commentSuccessDialog(commentBean.get_id());

                    if (progressDialog != null) progressDialog.dismiss();
                } else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG) {
                    if (progressDialog != null) progressDialog.dismiss();
                    LoadingLogoManager.getInstance().deactivate();

                    reLoadBtn.setVisibility(View.VISIBLE);
                    Toast.makeText(DiscountContentActivity.this, "读取新闻，网络信号不佳！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == NEWS_UPON_SUCCESS) {
                    // arg1 is the like value sent: 1 for like, 2 for dislike.
                    int like = msg.arg1;
                    if (newsContentBean != null) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("新闻来源", newsContentBean.getSource_name());
                            jsonObject.put("新闻作者", newsContentBean.getAuthor());
                            jsonObject.put("新闻标题", newsContentBean.getTitle());
                            jsonObject.put("新闻频道", tabName);
                            jsonObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            UserUtils.recordEvent(DiscountContentActivity.this, "喜欢新闻", jsonObject);
                        } catch (Exception e) {
                            LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                        }

                        // Counts are the loaded bean's numbers plus one, not values from the
                        // server reply. Example: biglike "10", dislike "3" and like 1 show 11
                        // likes and 3 dislikes; a parse failure of either sets both to 0.
                        int biglike = 0;
                        int dislike = 0;
                        try {
                            biglike = Integer.parseInt(newsContentBean.getBiglike());
                            dislike = Integer.parseInt(newsContentBean.getDislike());
                        } catch (Exception e) {
                            biglike = 0;
                            dislike = 0;
                        }
                        if (like == 1) {
                            m_tv_like.setText((biglike + 1) + "人喜欢");
                            m_tv_did_like.setText(dislike + "人不喜欢");
                        } else {
                            m_tv_like.setText(biglike + "人喜欢");
                            m_tv_did_like.setText((dislike + 1) + "人不喜欢");
                        }
                    }
                } else if (msg.what == ON_PAGE_FINISHED) {//向网页传递token
                    if (!"1".equals(external_links)) {
                        // The token is placed inside single quotes in the script URL as it stands.
                        mBodyWebView.loadUrl("javascript:getTokenVal('" + LoginUser.TOKEN + "')");
                        LogUtils.logi("NewsContentActivity", "JS调用安卓方法 getTokenVal token");
                    }
                } else if (msg.what ==MSG_POST_COMMENT_FAILED) {//发布评论失败
                    Toast.makeText(DiscountContentActivity.this, "网络问题 发布评论失败！", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) progressDialog.dismiss();
                }
            } catch (Exception e) {
                // Exceptions from any branch end here and are logged; views already changed
                // earlier in that branch stay changed.
                LogUtils.logi("NewsContentActivity","new uargnt bug "+e.getMessage());
            }
        }
    };



    /**
     * Sent as flag in the detail request; "0" here, replaced in init by the extra or an empty
     * string.
     */
    private String newsPositionFlag = "0";
    /**
     * True when opened from a push: the fetch then uses the push URL and reads the pushinfo root
     * instead of data. onStop clears it.
     */
    private boolean fromAvosPush = false;
    /**
     * Push notification id, sent as oid by okHttpPushClick.
     */
    private String pushNotifiId = "0";
    /**
     * Last is_hot value read by addSpecialNewsRows.
     */
    private String is_hot = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads nid and title before setting the content view; init reads them again with
        // defaults.
        super.onCreate(savedInstanceState);
        nid = getIntent().getExtras().getString("nid");
        title = getIntent().getExtras().getString("title");
        // The layout is set before BaseUtils.initActionBar and before any findViewById in
        // initComponent.
        setContentView(R.layout.discount_content);
        BaseUtils.initActionBar(this, R.layout.actionbar_newscon_middle_layout);

        // init comes before initComponent and the fetch, since the fetch needs _id, the flags and
        // tabId from the extras.
        init();

        //init loading log animation
        LoadingLogoManager.getInstance().activate(this);

        // The receiver is registered before the fetch, so a login during loading still reaches the
        // page.
        setReceiver();

        // Views are bound before the fetch because its handler messages touch them; even the
        // empty-id failure message is handled only after onCreate returns.
        initComponent();

        // The request runs asynchronously; results arrive through mHandler.
        okHttpNewsContent(mHandler);

        googleAnalytics();

        //init share
        initShare();

    }

    /**
     * google analytics
     */
    private void googleAnalytics() {
        // Sends one screen view named city_新闻_category_title, using the title from the extras; any
        // failure is printed and ignored.
        try {
            Tracker t = ((MediaTodayApp) getApplication()).getDefaultTracker();
            // Set screen name.
            t.set("&cd", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID)+"_新闻_"+
                    NewsUtils.getNewsCategoryName(CityEnum.CURRENT_CATEGORY_TID)+"_"+
                    title);
            // Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * init the receiving data from last activity
     */
    private void init() {
        // Extras with defaults: _id "", flag "", channel "澳洲", tab id "", topic id and name "".
        // pushNotifiId and targeturl have no default and may be null.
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

        //store the nid in the preferences
        SharedUtils.putStringInPreferences(this, "NewsNid", "nid", nid);

        // title is read again here with an empty default, replacing the value from onCreate.
        title = getIntent().getExtras().getString("title", "");

        // Source screen, default "MainActivity"; onBackPressed checks it for SplashAdsActivity.
        fromActivity = getIntent().getExtras().getString("from_activity", "MainActivity");

        // A post opened from a push records an open-push event before anything loads.
        if (fromAvosPush) {
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("类型", "新闻详情");
                eventObject.put("标题", title);
                UserUtils.recordEvent(this, "打开新闻推送", eventObject);
            }catch (Exception e){
                LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
            }
        }

        initDataBase();

    }

    /**
     * init dataBase
     */
    private void initDataBase() {
        try {
            //获取数据库
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "today-db.db", null);
            // getWritableDatabase may create or upgrade the file through the helper; any exception
            // is swallowed below, leaving db and the DAO objects null.
            db = helper.getWritableDatabase();
            //获取DaoMaster
            daoMaster = new DaoMaster(db);

            // One session per activity, used to get the NewsDetailDao.
            daoSession = daoMaster.newSession();

            newsDetailDao = daoSession.getNewsDetailDao();
        }catch (Exception e){

        }
    }

    /**
     * init all the view components
     * give the views listeners, colors, themes...
     */
    private void initComponent() {
        // Binds the views and sets listeners; the listeners read newsContentBean, which is filled
        // only after the fetch returns.
        myGridView = (MyGridView) findViewById(R.id.mygridview);
        iv_headpicture = (ImageView) findViewById(R.id.iv_headview);
        rl_head= (RelativeLayout) findViewById(R.id.rl_head);
        tv_comentnum= (TextView) findViewById(R.id.comentnum);
        viocePlay = (ImageView) findViewById(R.id.vioce_play_news);


        buyView = findViewById(R.id.bottom);
        buyre = (RelativeLayout) findViewById(R.id.buyre);
        goli = (RelativeLayout) findViewById(R.id.goli);
        description = (TextView) findViewById(R.id.description);
        posttime = (TextView)findViewById(R.id.posttime);
        source_name = (TextView)findViewById(R.id.source_name);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        collectnum = (TextView) findViewById(R.id.collectnum);
        re_collect= (RelativeLayout) findViewById(R.id.re_collect);
        // Collect tap: logged-in users send the keep request, others get the login dialog.
        re_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtils.isUserLogin(DiscountContentActivity.this)) {
                    okHttpUserKeep(mHandler);
                } else {
                    new UserLoginConfirmDialog(DiscountContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });

        // Header image tap opens source_url in an external viewer through ACTION_VIEW when the URL
        // is not empty.
        iv_headpicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url= newsContentBean.getSource_url();
                if(!url.isEmpty()){
                    //  指定网址
                    Uri uri = Uri.parse(url);
                    //  定义意图
                    Intent intent = new Intent();
                    //  设置action
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    //  设置url
                    intent.setData(uri);
                    //  打开网页
                    startActivity(intent);
                }
            }
        });

        // The buy area tap opens the same source_url as the header image.
        buyre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url= newsContentBean.getSource_url();
                if(!url.isEmpty()){
                    //  指定网址
                    Uri uri = Uri.parse(url);
                    //  定义意图
                    Intent intent = new Intent();
                    //  设置action
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    //  设置url
                    intent.setData(uri);
                    //  打开网页
                    startActivity(intent);
                }
            }
        });

        // This button opens the post's universal link instead.
        goli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url=newsContentBean.getUniversalLink();
                if(!url.isEmpty()){
                    //  指定网址
                    Uri uri = Uri.parse(url);
                    //  定义意图
                    Intent intent = new Intent();
                    //  设置action
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    //  设置url
                    intent.setData(uri);
                    //  打开网页
                    startActivity(intent);
                }
            }
        });

        // Voice button: records a tap event, then starts speech when there is no engine, stops it
        // when it is speaking, and speaks again otherwise.
        viocePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("新闻标题", newsContentBean.getTitle());
                    UserUtils.recordEvent(DiscountContentActivity.this,"点击语音播报", eventObject);
                } catch (Exception e) {
                    LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
                }

                // A null engine means none was made yet or the last one was shut down.
                if(textToSpeech == null){
                    initTts(newsContentBean.getContent());
                }else  if(textToSpeech.isSpeaking()){
                    // Stopping keeps the engine, so the next tap reuses it through the else branch
                    // of initTts.
                    textToSpeech.stop();
                    viocePlay.setImageResource(R.drawable.voice_off);
                }else{
                    // Not speaking: initTts reuses the engine and speaks the whole text again from
                    // the start.
                    initTts(newsContentBean.getContent());
                }
            }
        });

        mainLayoutView = findViewById(R.id.news_content_layout);

        // Tapping open_special_topic opens the column page with sptopid; setView sets this view to
        // GONE after loading.
        specialTopicView = findViewById(R.id.open_special_topic);
        specialTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear-top and single-top reuse an existing copy of the column page.
                Intent intent = new Intent(DiscountContentActivity.this, SpecialColumnActivity.class);
                intent.putExtra("special_column_id", sptopid);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivity(DiscountContentActivity.this, intent);
            }
        });

        // Ad containers for the three list sections, two per section, filled by addAdView.
        reComBigAd = (LinearLayout) findViewById(R.id.reCom_ad);
        hotBigAd = (LinearLayout) findViewById(R.id.hot_ad);

        m_ll_commnews_ad = (LinearLayout) findViewById(R.id.ll_commnews_ad);

        reComBigAd1 = (LinearLayout) findViewById(R.id.reCom_ad1);
        hotBigAd1 = (LinearLayout) findViewById(R.id.hot_ad1);
        m_ll_commnews_ad1=(LinearLayout) findViewById(R.id.ll_commnews_ad1);


        xgTitle = (TextView) findViewById(R.id.relevant_news_title);
        commTitle = (TextView) findViewById(R.id.news_comment_title);
        hotTitle = (TextView) findViewById(R.id.hot_news_title);
        // Section titles take the theme color chosen in MainActivity.
        xgTitle.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        commTitle.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        hotTitle.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));

        newsContentView = findViewById(R.id.news_info_content);
        // Hidden until the body message makes it visible; INVISIBLE keeps its space in the layout.
        newsContentView.setVisibility(View.INVISIBLE);
        external0View = findViewById(R.id.external_0_view);

        newsTitle = (TextView) findViewById(R.id.news_title);
        nodeSource = (TextView) findViewById(R.id.node_source);
        nodeDate = (TextView) findViewById(R.id.node_date);
        topCommentView = findViewById(R.id.top_comment_count_content);
        nodeCommentCount = (TextView) findViewById(R.id.node_comment_count);

        mBodyWebView = (WebView) findViewById(R.id.news_body);
        // setWebView adds the bridge and settings before any page loads.
        setWebView(mBodyWebView);

        myXgListView = (MyListView) findViewById(R.id.relevant_list);

        myCommentListView = (MyListView) findViewById(R.id.comment_list);

        myHotListView = (MyListView) findViewById(R.id.hot_list);

        m_lv_comment_news = (MyListView) findViewById(R.id.lv_comment_news);

        m_lin_special_topic_news = (LinearLayout) findViewById(R.id.lin_special_topic_news);
        m_ll_like_content = (LinearLayout) findViewById(R.id.ll_like_content);

        m_rl_like = (RelativeLayout) findViewById(R.id.rl_like);
        m_iv_like = (ImageView) findViewById(R.id.iv_like);
        m_tv_like = (TextView) findViewById(R.id.tv_like);
        m_tv_did_like = (TextView) findViewById(R.id.tv_did_like);
        // Like button background: a red pill with a 50 dp corner radius built in code, with the
        // heart icon tinted white.
        String bgColor="#e22a1e";
        int roundRadius = BaseUtils.dip2px(this, 50);
        int fillColor = Color.parseColor(bgColor);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        // The pill is drawn in code, so it replaces the layout's background.
        m_rl_like.setBackground(gd);
        Drawable drawable1 = ContextCompat.getDrawable(this, R.drawable.icon_like_default);
        drawable1 = BaseUtils.tintDrawable(drawable1,ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        m_iv_like.setImageDrawable(drawable1);
        // Like tap: switches to a pale pill with brown text, fades the heart to a brown tinted
        // icon, resets the dislike icon and sends like value 1.
        m_rl_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bgColor="#F6F5F1";
                int roundRadius = BaseUtils.dip2px(DiscountContentActivity.this, 50);
                int fillColor = Color.parseColor(bgColor);
                GradientDrawable gd = new GradientDrawable();//创建drawable
                gd.setColor(fillColor);
                gd.setCornerRadius(roundRadius);
                m_rl_like.setBackground(gd);
                m_tv_like.setTextColor(Color.parseColor("#AF9F89"));
                Drawable drawable=ContextCompat.getDrawable(DiscountContentActivity.this,R.drawable.icon_like_default);
                drawable=BaseUtils.tintDrawable(drawable,ColorStateList.valueOf(Color.parseColor("#AF9F89")));
                clickLikeAnim(m_iv_like,drawable);
                // The dislike icon goes back to its white version.
                m_iv_did_like.setImageResource(R.drawable.icon_like_default_white);
                okHttpNewsUpon(1);
            }
        });

        m_rl_did_like = (RelativeLayout) findViewById(R.id.rl_did_like);
        m_iv_did_like = (ImageView) findViewById(R.id.iv_did_like);
        // Dislike tap: resets the like icon and sends like value 2; okHttpNewsUpon drops it while
        // another like request is running.
        m_rl_did_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_iv_like.setImageResource(R.drawable.icon_like_default);
                okHttpNewsUpon(2);
            }
        });

        reLoadBtn = (ImageView) findViewById(R.id.reLoadImage);
        // Reload after a failed fetch: hides itself, restarts the loading logo and repeats the
        // request with the current _id and flags.
        reLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadBtn.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().activate(DiscountContentActivity.this);
                okHttpNewsContent(mHandler);
            }
        });

        // Back button runs the back handling of this class, then finish.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        shareBtn = (ImageView) findViewById(R.id.function_share);

        // Top share button: nothing happens before the post has loaded; the share text is the post
        // HTML turned into plain text by Html.fromHtml.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsContentBean != null) {
                    Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                    ShareUtils.umengShare(DiscountContentActivity.this, umShareListener,
                            newsContentBean.getTitle(),
                            spanned.toString(), thumbUrl, newsContentBean.getPath());

                    if (BaseUtils.isUserLogin(DiscountContentActivity.this)) {
                    }
                }
            }
        });

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.share_icon);
        BaseUtils.tintDrawable(drawable,
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_main_color)));

        // More-comments button opens the full comment list; the LOAD_COMMENT_SUCCESS branch
        // decides its visibility.
        moreCommBtn = (TextView) findViewById(R.id.open_more_comm);
        moreCommBtn.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
        moreCommBtn.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        moreCommBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentList();
            }
        });

        // Notice shown when comnum is 0 or less.
        noCommNotice = findViewById(R.id.no_comm_notice);

        shafaBtn = (TextView) findViewById(R.id.qiang_shafa);
        shafaBtn.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
        shafaBtn.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        // Comment button: records a click event, then opens the input popup; the login check
        // happens only when the text is sent.
        shafaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("新闻频道", tabName);
                    eventObject.put("新闻标题", title);
                    eventObject.put("新闻来源", newsContentBean.getSource_name());
                    eventObject.put("新闻作者", newsContentBean.getAuthor());
                    eventObject.put("位置", "详情评论区");
                    UserUtils.recordEvent(DiscountContentActivity.this,"点击新闻评论", eventObject);
                } catch (Exception e) {
                    LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
                }

                showCommentEditPopupWindow();
            }
        });

        // Header ad area filled by initGuideAd.
        m_rl_head_ad = (RelativeLayout) findViewById(R.id.rl_head_ad);
        m_tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        // Starts hidden; setCommentCount still sets its text.
        m_tv_comment_count.setVisibility(View.GONE);
        m_iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        m_iv_v = (ImageView) findViewById(R.id.iv_v);
        m_tv_name = (TextView) findViewById(R.id.tv_name);
    }

    //打开评论分享的新手指引
    private void openGuideDialog() {
        // Share-position guide, shown until the user taps its image: the tap writes "true" under
        // novice_guide_name/guide_share_change_position, and later loads skip the dialog.
        final SharedPreferences preferences = this.getSharedPreferences("novice_guide_name", MODE_PRIVATE);
        // Stored as text; only the exact value "true" skips the guide.
        String guideStr = preferences.getString("guide_share_change_position", "false");
        if (!guideStr.equals("true")) {
            // Full-screen dialog that cannot be cancelled, so the image tap is the way to close
            // it.
            final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.guide_share_change_position, null);
            dialog.setContentView(contentView);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(false);
            contentView.findViewById(R.id.iv_share_change_position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    preferences.edit().putString("guide_share_change_position", "true").apply();
                }
            });
            // Shown from the body branch on each load until the flag is set.
            dialog.show();
        }
    }

    // 各个平台的文字，包括sina,微信，微信朋友圈
    private void initShare() {
        //生成图片
        ShareBean buildPicShareBean = new ShareBean();
        // First row order: picture, WEIXIN_CIRCLE, WEIXIN, QQ, SINA, WEIXIN_FAVORITE, QZONE,
        // FACEBOOK; the tag strings must match those tested in commentSuccessDialog.
        buildPicShareBean.setTag("buildpic");
        buildPicShareBean.setTitle("生成图片");
        buildPicShareBean.setDrawable(R.drawable.icon_build_pic);
        mFirstShareList.add(buildPicShareBean);
        //微信朋友圈
        ShareBean bean1 = new ShareBean();
        bean1.setTag("wxfriendcircle");
        bean1.setTitle("微信朋友圈");
        bean1.setDrawable(R.drawable.icon_wechat_friend_circle);
        mFirstShareList.add(bean1);
        //微信好友
        ShareBean bean2 = new ShareBean();
        bean2.setTag("wxfriend");
        bean2.setTitle("微信好友");
        bean2.setDrawable(R.drawable.icon_wechat);
        mFirstShareList.add(bean2);
        //QQ分享
        ShareBean bean3 = new ShareBean();
        bean3.setTag("qqfriend");
        bean3.setTitle("QQ好友");
        bean3.setDrawable(R.drawable.icon_qq);
        mFirstShareList.add(bean3);
        //新浪微博
        ShareBean bean4 = new ShareBean();
        bean4.setTag("sina");
        bean4.setTitle("新浪微博");
        bean4.setDrawable(R.drawable.icon_sina);
        mFirstShareList.add(bean4);
        //微信收藏
        ShareBean bean5 = new ShareBean();
        bean5.setTag("wxcoll");
        bean5.setTitle("微信收藏");
        bean5.setDrawable(R.drawable.icon_wechat_coll);
        mFirstShareList.add(bean5);
        //QQ空间
        ShareBean bean6 = new ShareBean();
        bean6.setTag("qqzone");
        bean6.setTitle("QQ空间");
        bean6.setDrawable(R.drawable.icon_qq_zone);
        mFirstShareList.add(bean6);
        //Facebook
        ShareBean bean7 = new ShareBean();
        bean7.setTag("facebook");
        bean7.setTitle("Facebook");
        bean7.setDrawable(R.drawable.icon_facebook);
        mFirstShareList.add(bean7);
        //短信
        ShareBean bean8 = new ShareBean();
        bean8.setTag("sms");
        bean8.setTitle("短信");
        bean8.setDrawable(R.drawable.icon_sms);
        // The last three entries go to the second row; initShare runs once in onCreate and does
        // not clear the lists first.
        mSecondSShareList.add(bean8);
        //email
        ShareBean bean9 = new ShareBean();
        bean9.setTag("email");
        bean9.setTitle("邮件");
        bean9.setDrawable(R.drawable.icon_email);
        mSecondSShareList.add(bean9);
        //copylink
        ShareBean bean10 = new ShareBean();
        bean10.setTag("copylink");
        bean10.setTitle("复制链接");
        bean10.setDrawable(R.drawable.icon_copylink);
        mSecondSShareList.add(bean10);
    }
    // 底部上拉对话框
    private void commentSuccessDialog (final String _id){

        // Bottom popup offered after a comment or reply is posted; it builds one item per share
        // entry plus a cancel button.
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_new_content_comment_share, null);
        LinearLayout ll_first = (LinearLayout) linearLayout.findViewById(R.id.ll_first);
        LinearLayout ll_second = (LinearLayout) linearLayout.findViewById(R.id.ll_second);
        TextView tv_cancel = (TextView) linearLayout.findViewById(R.id.tv_cancel);
        // Width matches the parent; height is 440 dp converted to pixels with dip2px.
        final PopupWindow mPopRadio = new PopupWindow(linearLayout, LinearLayout.LayoutParams.MATCH_PARENT,  BaseUtils.dip2px(this, 440));
        mPopRadio.setAnimationStyle(R.style.popupwindow_bottom);
        // Focusable and outside-touchable with a background set, so a tap outside or the back key
        // dismisses it.
        mPopRadio.setFocusable(true);
        mPopRadio.setOutsideTouchable(true);
        mPopRadio.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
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
        // Shown before the items are added, anchored at the bottom centre of the root layout; the
        // items appear once added.
        mPopRadio.showAtLocation((View) findViewById(R.id.news_content_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //Firstline
        for (int i = 0; i < mFirstShareList.size(); i++) {
            // Each item inflates against the dialog root without attaching; addView puts it in its
            // row.
            View view = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            // The entry's tag is stored on the item view and read back in the click listener to
            // pick the platform.
            view.setTag(mFirstShareList.get(i).getTag());
            TextView tv_name = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_name.setText(mFirstShareList.get(i).getTitle());
            iv_logo.setImageResource(mFirstShareList.get(i).getDrawable());
            ll_first.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share link is the base comment URL plus the id passed to this dialog;
                    // each choice dismisses the popup first.
                    String shareUrl = "http://sydney.news.example/comment/";
                    shareUrl = shareUrl + _id;
                    mPopRadio.dismiss();
                    //生成图片
                    if (v.getTag().toString().equals("buildpic")) {
                        // Picture option: opens NewsBuildPicActivity for result 1911 with the
                        // picture bean under the extra name "buildpic"; onActivityResult then
                        // shares the captured bitmap.
                        if (mNewsBuildPicBean != null) {
                            Intent intent = new Intent(DiscountContentActivity.this, NewsBuildPicActivity.class);
                            intent.putExtra(v.getTag().toString(), mNewsBuildPicBean);
                            startActivityForResult(intent, 1911);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_no);
                        }
                    }
                    //微信朋友圈
                    else if (v.getTag().toString().equals("wxfriendcircle")) {
                        // The circle option puts the whole invitation in one line with the user's
                        // nickname and the post title.
                        String bTitle = "示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"发表了对《"+newsContentBean.getTitle()+"》的评论，快来跟帖吧！";
                        umengWxccShare(bTitle,shareUrl);
                    }
                    //微信好友
                    else if (v.getTag().toString().equals("wxfriend")) {
                        // WEIXIN and QQ friend shares use a short title with the nickname and a
                        // separate line with the post title.
                        String shareTitle =  "来自好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"的评论";
                        String shareContent = "《"+newsContentBean.getTitle()+"》快来跟帖吧!";
                        umengWeixShare(shareTitle, shareContent, shareUrl);
                    }
                    //QQ分享
                    else if (v.getTag().toString().equals("qqfriend")) {
                        String shareTitle =  "来自好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"的评论";
                        String shareContent = "《"+newsContentBean.getTitle()+"》快来跟帖吧!";
                        umengQFriendShare(shareTitle, shareContent, shareUrl);
                    }
                    //新浪微博
                    else if (v.getTag().toString().equals("sina")) {
                        // The same invitation text as the circle option, used here and for
                        // favorites, QZONE and FACEBOOK.
                        String shareDetailText1 = "示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"发表了对《"+newsContentBean.getTitle()+"》的评论，快来跟帖吧！";
                        umengSWbShare(shareDetailText1,shareUrl);
                    }
                    //微信收藏
                    else if (v.getTag().toString().equals("wxcoll")) {
                        String shareDetailText2 = "示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"发表了对《"+newsContentBean.getTitle()+"》的评论，快来跟帖吧！";
                        umengWxCollShare(shareDetailText2,shareUrl);
                    }
                    //QQ空间
                    else if (v.getTag().toString().equals("qqzone")) {
                        String shareDetailText3 = "示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"发表了对《"+newsContentBean.getTitle()+"》的评论，快来跟帖吧！";
                        umengQZoneShare(shareDetailText3,shareUrl);
                    }
                    //Facebook
                    else if (v.getTag().toString().equals("facebook")) {
                        String shareDetailText4 = "示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"发表了对《"+newsContentBean.getTitle()+"》的评论，快来跟帖吧！";
                        umengfacebookShare(shareDetailText4,shareUrl);
                    }
                }
            });
        }
        ///Secondline
        for (int i = 0; i < mSecondSShareList.size(); i++) {
            // Second row: SMS, email and copy link.
            View view = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            view.setTag(mSecondSShareList.get(i).getTag());
            TextView tv_name = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_name.setText(mSecondSShareList.get(i).getTitle());
            iv_logo.setImageResource(mSecondSShareList.get(i).getDrawable());
            ll_second.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shareUrl = "http://sydney.news.example/comment/";
                    mPopRadio.dismiss();
                    shareUrl = shareUrl + _id;
                    //短信
                    if (v.getTag().toString().equals("sms")) {
                        // SMS and email texts quote the comment from mNewsBuildPicBean, which the
                        // success branch filled before opening this dialog, and end with the share
                        // link.
                        String disshareText1 = "来自示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"对《" +newsContentBean.getTitle() + "》的评论：“" + mNewsBuildPicBean.getComment()
                                + "”。下载示例资讯，查看更多精彩评论:"
                                + shareUrl;
                        umengSmsShare(disshareText1,shareUrl);
                    }
                    //Email
                    else if (v.getTag().toString().equals("email")) {
                        String disshareText2 = "来自示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"对《"+ newsContentBean.getTitle() + "》的评论：“" + mNewsBuildPicBean.getComment()
                                + "”。下载示例资讯，查看更多精彩评论："
                                + shareUrl;
                        umengEmailShare(disshareText2,shareUrl);
                    }
                    //copylink
                    else if (v.getTag().toString().equals("copylink")) {
                        String copyComment = mNewsBuildPicBean.getComment();
                        // Copy link puts the share URL on the clipboard.
                        umengCopylinkShare(copyComment,shareUrl);
                    }
                }
            });
        }
    }

    ////微信朋友圈分享
    private void umengWxccShare(String shareTitle, String shareUrl) {
        // Circle share: the title carries the text and the content is empty.
        String shareContent = "";
        // Goes through ShareUtils.umengPlatformShare with thumbUrl as the picture and
        // umShareListener as callback.
        ShareUtils.umengPlatformShare(this, umShareListener,shareTitle, shareContent,thumbUrl,shareUrl, SHARE_MEDIA.WEIXIN_CIRCLE );
    }

    ////微信好友分享
    private void umengWeixShare(String shareTitle, String shareContent, String shareUrl) {
        // Html.fromHtml turns any markup in the text into plain text before sharing.
        Spanned fromHtml = Html.fromHtml(BaseUtils.getHtmlLabelString(shareContent));
        shareContent = new StringBuilder(fromHtml).toString();
        ShareUtils.umengPlatformShare(this, umShareListener,shareTitle, shareContent,thumbUrl,shareUrl, SHARE_MEDIA.WEIXIN );
    }
    ////新浪微博分享
    private void umengSWbShare(String shareDetailText1, String shareUrl) {
        // SINA gets two spaces as title and the whole text as content.
        String shareTitle = "  ";
        ShareUtils.umengPlatformShare(this, umShareListener,shareTitle, shareDetailText1,thumbUrl,shareUrl, SHARE_MEDIA.SINA );
    }
    ////QQ好友分享
    private void umengQFriendShare(String shareTitle, String shareContent, String shareUrl) {
        Spanned fromHtml = Html.fromHtml(BaseUtils.getHtmlLabelString(shareContent));
        shareContent = new StringBuilder(fromHtml).toString();
        ShareUtils.umengPlatformShare(this, umShareListener,shareTitle, shareContent,thumbUrl,shareUrl, SHARE_MEDIA.QQ );
    }
    ////微信收藏 分享
    private void umengWxCollShare(String shareDetailText2, String shareUrl) {
        String shareContent = "";
        ShareUtils.umengPlatformShare(this, umShareListener, shareDetailText2, shareContent, thumbUrl, shareUrl, SHARE_MEDIA.WEIXIN_FAVORITE);
    }
    ////QQ空间 分享
    private void umengQZoneShare(String shareDetailText3, String shareUrl) {
        String shareContent = "";
        ShareUtils.umengPlatformShare(this, umShareListener,shareDetailText3, shareContent,thumbUrl,shareUrl, SHARE_MEDIA.QZONE );
    }
    ///facebook 分享
    private void umengfacebookShare(String shareDetailText4, String shareUrl) {
        String shareContent = "";
        ShareUtils.umengPlatformShare(this, umShareListener,shareDetailText4, shareContent,thumbUrl,shareUrl, SHARE_MEDIA.FACEBOOK );
    }
    ///短信 分享
    private void umengSmsShare(String disshareText1, String shareUrl) {
        // SMS goes straight through ShareAction with text only; the link is already at the end of
        // that text.
        new ShareAction(this)
                .withText(disshareText1)
                .setPlatform( SHARE_MEDIA.SMS)
                .setCallback(umShareListener)
                .share();
    }
    ///其他 Email 分享
    private void umengEmailShare( String disshareText2,String shareUrl) {
        Spanned fromHtml = Html.fromHtml(BaseUtils.getHtmlLabelString(disshareText2));
        disshareText2 = new StringBuilder(fromHtml).toString();
        // The email subject is fixed; the body is the text made plain.
        String shareMeial = "示例资讯评论分享";
        ShareUtils.umengPlatformShare(this, umShareListener,shareMeial, disshareText2,thumbUrl,shareUrl, SHARE_MEDIA.EMAIL );
    }
    ///其他 copylink
    private void umengCopylinkShare(String copyComment, String shareUrl) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("复制", shareUrl);
        // The listener is added before setPrimaryClip so it hears that change, then removes itself
        // and shows the copied toast once.
        cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

            @Override
            public void onPrimaryClipChanged() {
                cmb.removePrimaryClipChangedListener(this);
                Toast.makeText(DiscountContentActivity.this, "已复制链接", Toast.LENGTH_SHORT).show();
            }
        });
        cmb.setPrimaryClip(clip);
    }
    //顶按钮动画效果
    private void clickLikeAnim(final ImageView imageview, final Drawable drawable) {
        // Fades the image out then in, each step 100 ms because setDuration on the set applies to
        // each child; the new drawable is set 100 ms in, as the image reaches zero alpha.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anm1 = ObjectAnimator.ofFloat(imageview, "alpha", 1, 0);
        ObjectAnimator anm2 = ObjectAnimator.ofFloat(imageview, "alpha", 0, 1);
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
    //显示留言框
    private void showCommentEditPopupWindow() {
        // Created once and reused. The send callback rejects empty text, asks logged-out users to
        // log in, and otherwise posts the popup's text and closes it.
        if (popupWindow == null) {
            popupWindow = new CommentPopupWindow(this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String commentText) {
                    if (!TextUtils.isEmpty(commentText)) {
                        if (BaseUtils.isUserLogin(DiscountContentActivity.this)) {
                            // Reads the text from the popup itself, not from the callback
                            // argument.
                            String commentTxt = popupWindow.getEditText();
                            okHttpPostComment(mHandler, commentTxt);
                            popupWindow.dismiss();
                        } else {
                            new UserLoginConfirmDialog(DiscountContentActivity.this, R.style.MediaTodayDialog).show();
                        }
                    } else {
                        Toast.makeText(DiscountContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Asks for the soft keyboard, then shows the popup at the bottom of the head layout.
        CommentPopupWindow.showSoftInputFromWindow(DiscountContentActivity.this);
        popupWindow.showAtLocation((View) DiscountContentActivity.this.findViewById(R.id.news_content_head_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Records only the chosen size name as an analytics event; the zoom change is made by the
     * caller.
     */
    private void setFontSize(String size){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("字体大小", size);
            UserUtils.recordEvent(this, "设置字体大小",  jsonObject);
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
        }
    }

    //打开夜间模式或者关闭夜间模式
    private void changeTheme() {
        // Flips between the night and app themes and saves the new day flag; setTheme affects
        // views created after it.
        if (isNotNight) {//如果不是夜间模式
            setTheme(R.style.ThemeNight);
            isNotNight = false;
        } else {
            setTheme(R.style.AppTheme);
            isNotNight = true;
        }
        SharedUtils.putStringInPreferences(this, "themtype", "them", isNotNight + "");
    }

    /**
     * Flips isChange and saves it as text for initPop to read.
     */
    private void changeimg() {
        if (isChange) {
            isChange = false;
        } else {
            isChange = true;
        }
        SharedUtils.putStringInPreferences(this, "changImge", "imageview", isChange + "");
    }

    /**
     * Opens the full comment list with the post details when the post has loaded; the event is
     * recorded first, and without a bean it throws inside its own try and is only logged.
     */
    public void openCommentList() {   // 打开新闻详情评论列表页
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
        // Without a loaded post nothing opens.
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
            BaseUtils.startActivity(this, intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent; the page shown is not reloaded here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the push library the activity started, which records a push click state.
        XGPushManager.onActivityStarted(this);   // 记录tpush的推送点击状态
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);    // umeng 的分享回调
        // Every result is forwarded to the Umeng share API before this class checks its own
        // request codes. Request code 327 (logged as 0x147) with RESULT_OK means login succeeded,
        // and ON_PAGE_FINISHED asks mHandler to refresh.
        if (requestCode == 327 && resultCode == RESULT_OK) { // 登录成功之后刷新页面
            LogUtils.logi("NewsContentActivity", "登录成功 0x147 刷新页面");
            mHandler.sendEmptyMessage(ON_PAGE_FINISHED);
        }
        // 在 NewsBuildPicActivity 中截屏之后分享截图
        else if (requestCode == 1911 && resultCode == RESULT_OK) {
            // Request 1911 comes from the picture option; the bitmap in
            // NewsBuildPicActivity.CAPTURE_VIEW is shared when it is not null.
            if (NewsBuildPicActivity.CAPTURE_VIEW != null) {
                ShareUtils.umengPlatformShareBitmap(this, umShareListener, NewsBuildPicActivity.CAPTURE_VIEW);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        XGPushManager.onActivityStoped(this);
        // Clearing the push flag means a reload after the screen is stopped uses the normal detail
        // request and the data root.
        fromAvosPush = false;

        // After shutdown the engine cannot be reused, so the field is cleared. Speaking again
        // after a restart needs a new TextToSpeech.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Order: unregister the receiver, close the database, then after super drop queued
        // messages so none reach destroyed views, destroy the WebView and detach the comment
        // adapter listener.
        if (loginSuccessReceiver != null) {
            unregisterReceiver(loginSuccessReceiver);
        }
        if (db != null) {
            db.close();
        }
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // removeAllViews then destroy frees the WebView; the field is cleared so nothing uses it
        // later.
        if (mBodyWebView != null) {
            mBodyWebView.removeAllViews();
            mBodyWebView.destroy();
            mBodyWebView = null;
        }
        // Stops the adapter from calling showKeyboard on this destroyed activity.
        if (commentAdapter != null)
            commentAdapter.unRegListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initPop() {
        // Built once; later calls only show it again at the bottom of the window.
        if (popUp == null) {
            View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_news_setting, null, false);//引入弹窗布局
            updateRadioButtonBg(vPopupWindow);
            //获取屏幕的宽度
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Full screen width, content height, focusable.
            popUp = new PopupWindow(vPopupWindow, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popUp.setAnimationStyle(R.style.popupwindow_bottom);
            popUp.setContentView(vPopupWindow);
            popUp.setFocusable(true);// 取得焦点
            popUp.setOutsideTouchable(true);// 点击外部消失
            popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Any touch on the popup content dismisses it; returning false lets the touched
            // control still handle the event.
            vPopupWindow.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popUp.dismiss();
                    return false;
                }
            });
            RadioGroup radioGroup = (RadioGroup) vPopupWindow.findViewById(R.id.detail_font_size);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each size sets the zoom at once, saves its index and records its name: small
                    // 75, medium 100, big 150, large 200.
                    switch (checkedId) {
                        case R.id.rb_font_size_small:
                            textSizeType = 0;
                            mBodyWebView.getSettings().setTextZoom(75);
                            SharedUtils.putStringInPreferences(DiscountContentActivity.this, "texttype", "title", textSizeType + "");
                            setFontSize("小");
                            break;
                        case R.id.rb_font_size_medium:
                            textSizeType = 1;
                            mBodyWebView.getSettings().setTextZoom(100);
                            SharedUtils.putStringInPreferences(DiscountContentActivity.this, "texttype", "title", textSizeType + "");
                            setFontSize("中");
                            break;
                        case R.id.rb_font_size_big:
                            textSizeType = 2;
                            mBodyWebView.getSettings().setTextZoom(150);
                            SharedUtils.putStringInPreferences(DiscountContentActivity.this, "texttype", "title", textSizeType + "");
                            setFontSize("大");
                            break;
                        case R.id.rb_font_size_large:
                            textSizeType = 3;
                            mBodyWebView.getSettings().setTextZoom(200);
                            SharedUtils.putStringInPreferences(DiscountContentActivity.this, "texttype", "title", textSizeType + "");
                            setFontSize("特大");
                            break;
                    }
                }
            });
            //--------------------------------夜间模式相关---------------------------
            ssv_mode_switch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_night_mode_switch);
            // The night switch starts off each time the popup is built.
            ssv_mode_switch.updateSwitchState(false);
            ssv_mode_switch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    // Writes the current flag, then changeTheme flips it and writes the new value.
                    SharedUtils.putStringInPreferences(DiscountContentActivity.this, "themtype", "them", isNotNight + "");
                    changeTheme();
                }
            });
            //---------------------------------是否显示图片----------------
            SlipSwitchView ssv_pic_swtch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_pic_switch);
            //判断默认开关状态
            img_Type = SharedUtils.getStringFromPreferences(this, "changImge", "imageview", "true");
            // The switch shows the opposite of the stored text: "true" shows off, anything else
            // shows on.
            if (Boolean.valueOf(img_Type)) {
                ssv_pic_swtch.updateSwitchState(false);
            } else {
                ssv_pic_swtch.updateSwitchState(true);
            }
            ssv_pic_swtch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    changeimg();
                }
            });
            //---------------------------------收藏文章功能----------------
            final SlipSwitchView ssv_pic_swtch1 = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_pic_switch1);
            //判断默认开关状态
            if (Boolean.valueOf(img_Type)) {
                ssv_pic_swtch1.updateSwitchState(false);
            } else {
                ssv_pic_swtch1.updateSwitchState(true);
            }
            // The collect switch takes the same initial state as the picture switch, then
            // isCollect overrides it.
            ssv_pic_swtch1.setSwitchState(isCollect);
            ssv_pic_swtch1.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    // Collect switch: for logged-in users it follows the tap and sends the keep
                    // request; others get the login dialog.
                    if (BaseUtils.isUserLogin(DiscountContentActivity.this)) {
                        ssv_pic_swtch1.setSwitchState(isSwitchOn);
                        okHttpUserKeep(mHandler);
                    } else {
                        new UserLoginConfirmDialog(DiscountContentActivity.this, R.style.MediaTodayDialog).show();
                    }
                }
            });
        }
        // Shown at the bottom of the decor view on each call.
        popUp.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);//在屏幕底部显示弹窗
    }

    public void updateRadioButtonBg(View view) {
        mSmallButton = (RadioButton) view.findViewById(R.id.rb_font_size_small);
        mMediumButton = (RadioButton) view.findViewById(R.id.rb_font_size_medium);
        mBigButton = (RadioButton) view.findViewById(R.id.rb_font_size_big);
        mLargeButton = (RadioButton) view.findViewById(R.id.rb_font_size_large);

        // Checks the button for the saved size index; any other stored text leaves none checked.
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

        // 根据当前主题来设置文字字体颜色
        if (MainActivity.appThemeColorFlag.equals("sydney")) {
            // Each theme flag selects its own text color list and left, middle and right
            // backgrounds; an unknown flag keeps the layout's defaults.
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            // 设置Button的背景
            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_sydney);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_sydney);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_sydney);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_sydney);
        } else if (MainActivity.appThemeColorFlag.equals("melbourne")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            // 设置Button的背景
            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_melbourne);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_melbourne);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_melbourne);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_melbourne);
        } else if (MainActivity.appThemeColorFlag.equals("queensland")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            // 设置Button的背景
            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_queensland);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_queensland);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_queensland);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_queensland);
        } else if (MainActivity.appThemeColorFlag.equals("adelaide")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            // 设置Button的背景
            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_adelaide);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_adelaide);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_adelaide);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_adelaide);
        } else if (MainActivity.appThemeColorFlag.equals("perth")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            // 设置Button的背景
            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_perth);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_perth);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_perth);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_perth);
        }
    }
    private void initDiscount(){
        // Deal block: shows the bottom buy area, description, source with post time, author and
        // the product grid.
        buyView.setVisibility(View.VISIBLE);
        description.setText(newsContentBean.getDescription());
        SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
        // posttime is in seconds; appending "000" makes milliseconds. Example: "1500000000"
        // becomes "1500000000000" and is shown as MM-dd HH:mm. A non-numeric value throws into the
        // handler's catch.
        String ptime=newsContentBean.getPosttime()+"000";
        // The date uses the device time zone and default locale.
        String sd = timeFormat.format(new Date(Long.parseLong(ptime)));
        posttime.setText(newsContentBean.getSource_name()+"  "+sd);
        source_name.setText("来自 "+newsContentBean.getAuthor());
        // The grid shows only when the sp list has items.
        if (newsContentBean.getSp().size()>0){
            myGridView.setVisibility(View.VISIBLE);
            // The adapter receives the grid view along with the product list.
            discountAdapter = new DiscountAdapter(this, newsContentBean.getSp(),myGridView);
            myGridView.setAdapter(discountAdapter);
        }else {
            myGridView.setVisibility(View.GONE);
        }
        // A grid tap opens that item's buyUrl in an external viewer when it is not empty.
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String url=newsContentBean.getSp().get(i).getBuyUrl();
                if (!url.isEmpty()){
                    Uri uri= Uri.parse(url);
                    Intent intent=new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
    }

    private void okHttpNewsContent(final Handler handler) {

        Request request = null;
        RequestBody requestBody;

        String url;

        // A push open fetches the push URL with a GET and also reports the click; otherwise the
        // detail endpoint gets a POST form.
        if (fromAvosPush) {
            url = targeturl;
        } else {
            url = "http://app.newsapp.example/news/detail/";
        }

        try {
            if (fromAvosPush) {//push
                request = new Request.Builder()
                        .url(url)
                        .build();

                // Reports the push click when the push request is built, before its reply arrives.
                okHttpPushClick();

            } else {
                // With no id, the failure message is posted at once and no request is made.
                if (BaseUtils.isEmptyStr(_id)) {
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    return;
                }

                // Form fields: post id, city id, login token, position flag, device id, app
                // version and channel id.
                requestBody = new FormBody.Builder()
                        .add("id", _id)
                        .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                        .add("token", LoginUser.TOKEN)
                        .add("flag", newsPositionFlag)
                        .add("sbID", BaseUtils.getImei(this))
                        .add("version", APIUtils.APP_VERSION)
                        .add("classify", tabId)
                        .build();

                request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();
            }

        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "okHttpNewsContent e", e.getMessage());
        }


        LogUtils.log3i("NewsContentActivity", "okHttpNewsContent url", url, "id", _id, "flag", newsPositionFlag);

        // The shared client from OkHttpUtils; enqueue runs the callbacks on worker threads, so
        // they only set fields and post messages.
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: the handler shows the reload button.
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                LogUtils.logi("NewsContentActivity", "网络问题 打开新闻失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-2xx response posts the failure message.
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        Type type;
                        // The body can be read once, so the text is kept and parsed again by each
                        // helper.
                        String resultStr = response.body().string();
                        // The whole reply is logged as re-serialised JSON; text that is not JSON
                        // throws here and ends in the failure message.
                        LogUtils.logtolongi("NewsContentActivity", "打开新闻成功 response", new JSONObject(resultStr).toString());

                        JSONObject newcontentJson;

                        // Push responses keep their fields under pushinfo, normal ones under data;
                        // addNewsRows and addSpecialNewsRows pick the same root from fromAvosPush.
                        if (fromAvosPush) {
                            newcontentJson = new JSONObject(resultStr).getJSONObject("pushinfo");
                        } else {
                            newcontentJson = new JSONObject(resultStr).getJSONObject("data");
                        }


                        try {
                            // A missing or bad ads_detail is caught here and leaves mGuideAdBean
                            // as it was.
                            String adObject = newcontentJson.getString("ads_detail");
                            LogUtils.logi("NewsContentActivity", "adObject" + adObject);
                            // Any ads_detail text containing "[]" counts as no header ad.
                            if(adObject.contains("[]")){
                                LogUtils.logi("NewsContentActivity", "ads_detail是空的");
                            }else {
                                type = new TypeToken<GuideAdBean>(){}.getType();
                                mGuideAdBean = gson.fromJson(adObject.toString(), type);
                                LogUtils.logi("NewsContentActivity", "adbean  id"+mGuideAdBean.get_id());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.logi("NewsContentActivity", e.toString());
                        }


                        type = new TypeToken<NewsContentBean>() {
                        }.getType();



                        // getJSONObject throws when info is missing, which skips to the outer
                        // catch and posts the failure message.
                        newsContentJson = newcontentJson.getJSONObject("info");
                        // Gson builds the bean from the info object's text.
                        newsContentBean = gson.fromJson(newsContentJson.toString(), type);
                        // The body message is posted before the list messages, so setView runs
                        // before any list branch.
                        if (newsContentBean != null) {
                            mHandler.sendEmptyMessage(LOAD_NEWS_BODY_SUCCESS);
                        }

                        // Ads are read first so mAdBeanList is full before the list messages; the
                        // order xgnews, hotnews, commnews is the order in which the handler picks
                        // ad slots.
                        try {
                            // A failure reading ads is ignored, leaving the earlier ads in the
                            // list.
                            addNewsRows(resultStr, "ads");
                        } catch (Exception e) {
                        }
                        addNewsRows(resultStr, "xgnews");
                        addNewsRows(resultStr, "comment");
                        addNewsRows(resultStr, "hotnews");
                        addNewsRows(resultStr, "commnews");

                        /**
                         * 专辑
                         */
                        try {

                            // Topic or column data; a missing zt_rows is only logged.
                            addSpecialNewsRows(resultStr, "zt_rows");
                        } catch (Exception e) {
                            LogUtils.logi("NewsContentActivity", "addSpecialNewsRows zt_rows");
                        }

                        // Posted last, after the list messages.
                        mHandler.sendEmptyMessage(OkHttpUtils.OKHTTP_SUCCESS_MSG);
                    } catch (Exception e) {
                        // A parse failure after some messages were posted leaves those messages
                        // queued; the handler draws them and also shows the reload button.
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi("NewsContentActivity", "打开新闻失败 e", e.getMessage());
                    }

                } else {
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi("NewsContentActivity", "打开新闻失败");
                    // Closing releases the unread body of the failed response.
                    response.close();
                }

            }
        });
    }

    /**
     * Reads one array from the response root, loads it into the matching list and posts that
     * list's message. The ads key fills mAdBeanList and posts nothing. A missing key or bad JSON
     * is logged and leaves the list and its section as they were.
     */
    private void addNewsRows(String resultStr, String keyname) {

        Gson gson = new Gson();
        JSONArray newsArray;
        String infoKey = "";
        Type type;
        try {
            if (fromAvosPush) {
                infoKey = "pushinfo";
            } else {
                infoKey = "data";
            }
            // The whole response text is parsed again on each call.
            newsArray = new JSONObject(resultStr).getJSONObject(infoKey).getJSONArray(keyname);
            if (newsArray == null) {
                LogUtils.logi("NewsContentActivity", keyname + " 请求失败");
            } else {
                LogUtils.logi("NewsContentActivity", "请求成功 keyname = " + keyname + ", Array len = " + newsArray.length() + ", newsArray json = " + newsArray.toString());
                if (keyname.equals("xgnews")) {    //可能喜欢的新闻
                    // Clear then addAll keeps the same list object that the adapters hold.
                    xgNewsBeanList.clear();
                    type = new TypeToken<List<RelatedNewsBean>>() {
                    }.getType();
                    List<RelatedNewsBean> relatedNews = gson.fromJson(newsArray.toString(), type);
                    xgNewsBeanList.addAll(relatedNews);
                    mHandler.sendEmptyMessage(LOAD_REV_NEWS_SUCCESS);
                } else if (keyname.equals("comment")) {    //评论
                    // The comment branch fills the list that POST_COMMENT_SUCCESS later inserts
                    // into.
                    commentBeanList.clear();

                    type = new TypeToken<List<CommentBean>>() {
                    }.getType();
                    LogUtils.logi("NewsContentActivity", "comment", newsArray.toString());
                    List<CommentBean> commentList = gson.fromJson(newsArray.toString(), type);
                    commentBeanList.addAll(commentList);

                    mHandler.sendEmptyMessage(LOAD_COMMENT_SUCCESS);
                } else if (keyname.equals("hotnews")) {    //热点精选
                    hotNewsBeanList.clear();
                    type = new TypeToken<List<HotNewsBean>>() {
                    }.getType();
                    List<HotNewsBean> hotNews = gson.fromJson(newsArray.toString(), type);
                    hotNewsBeanList.addAll(hotNews);
                    mHandler.sendEmptyMessage(LOAD_HOT_NEWS_SUCCESS);
                } else if (keyname.equals("commnews")) {    //普通新闻
                    commNewsBeanList.clear();
                    type = new TypeToken<List<HotNewsBean>>() {
                    }.getType();
                    List<HotNewsBean> commNews = gson.fromJson(newsArray.toString(), type);
                    commNewsBeanList.addAll(commNews);
                    mHandler.sendEmptyMessage(LOAD_COMMENT_NEWS_SUCCESS);
                }else if(keyname.equals("ads")){
                    // Ads are replaced, not appended, on each load.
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
     * Reads info.<keyname> from the response root; is_hot "1" fills the topic bean and posts its
     * message, "0" fills the column bean and posts its message, any other value does nothing.
     */
    private void addSpecialNewsRows(String resultStr, String keyname) {

        Gson gson = new Gson();
        JSONObject jsonObject;
        String infoKey = "";
        Type type;

        try {

            LogUtils.logi("NewsContentActivity", "addSpecialNewsRows start");
            if (fromAvosPush) {
                infoKey = "pushinfo";
            } else {
                infoKey = "data";
            }

            // Each getJSONObject throws when its key is missing, so a post without zt_rows goes to
            // the catch.
            jsonObject = new JSONObject(resultStr).getJSONObject(infoKey).getJSONObject("info").getJSONObject(keyname);
            if (jsonObject == null) {
                LogUtils.logi("NewsContentActivity", keyname + " 请求失败");
            } else {

                // is_hot == 1 是专题
                is_hot = jsonObject.getString("is_hot");

                LogUtils.logi("NewsContentActivity", "专题请求成功 jsonObject = " + jsonObject.toString() + ", is_hot = " + is_hot);
                // The value is compared as text; "1" and "0" are the two handled.
                if (is_hot.equals("1")) {
                    type = new TypeToken<SpecialTopicBean>() {
                    }.getType();

                    mSpecialTopicBean = gson.fromJson(jsonObject.toString(), type);
                    mHandler.sendEmptyMessage(LOAD_SPECIALTOPIC_NEWS_SUCCESS);
                } else if (is_hot.equals("0")) {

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

    /**
     * 显示评论提示
     */
    private void showCommentTips() {
        // Decides whether to run the comment tip fade. Daily counts live in the novice_guide_name
        // preferences under keys year-month-day built from Calendar fields, with a 1-based month
        // and no zero padding.
        int totalCount = 0;
        try {

            Calendar calendar = Calendar.getInstance();
            SharedPreferences sharedPreferences = getSharedPreferences("novice_guide_name", MODE_PRIVATE);

            //清除7天前的数据
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);

            // Clears stale counters: starting from seven days back, it removes the keys for the 30
            // days before that, 8 to 37 days ago.
            for (int i = 0; i < 10 * 3; i++) {
                // Calendar is lenient by default, so a day below 1 rolls into the previous month:
                // in a month after a 28-day month, day 3 minus 7 is -4, which becomes day 24 of
                // that previous month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                String name = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                sharedPreferences.edit().remove(name).commit();
            }

            //判断最近6天内的出现次数
            calendar = Calendar.getInstance();
            // Sums the counts of the six days before today; today is not included.
            for (int i = 0; i < 6; i++) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);

                String name = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

                // Missing days count as 0; a non-numeric stored value throws and the catch skips
                // the tip.
                int everyCount = Integer.parseInt(sharedPreferences.getString(name, "0"));
                totalCount = totalCount + everyCount;
            }

            // The tip is considered only when that sum is under 5, and then only on a 1 in 15
            // draw: nextInt(15) gives 0 to 14 and must equal 6.
            if (totalCount < 5) {
                calendar = Calendar.getInstance();
                String todayStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                Random rand = new Random();
                int randNum = rand.nextInt(15);
                LogUtils.logi("NewsContentActivity", "随机数字是" + randNum);
                if (randNum == 6) { //限制数量
                    int todayCount = Integer.parseInt(sharedPreferences.getString(todayStr, "0"));
                    LogUtils.logi("NewsContentActivity", "今天已经出现广告的次数" + todayCount);
                    // Today's count must be under 2, and a sum of 4 with today already at 1 is
                    // refused, which keeps seven days at 5 or fewer. Example: sum 4 and today 0
                    // run the fade and store today as 1.
                    if (todayCount < 2 && (!(totalCount == 4 && todayCount == 1))) {

                        final LinearLayout m_ll_comment_tips = (LinearLayout) findViewById(R.id.ll_comment_tips);
                        // After 3 seconds the tip layout fades from full to zero alpha over one
                        // second; when not chosen, nothing here touches the tip, so it keeps its
                        // layout state.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(m_ll_comment_tips, "alpha", new float[]{1.0F, 0.0F});
                                animator.setDuration(1000);
                                animator.start();
                            }
                        }, 3000);
                        // The count is stored as text and raised at once, before the delayed fade
                        // runs.
                        sharedPreferences.edit().putString(todayStr, (todayCount + 1) + "").apply();
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "获取评论tips失败" + e.getMessage());
        }
    }

    private void setView() {
        // annotation is read for the log line below.
        String annotation = BaseUtils.getFieldStr(newsContentJson, "annotation");

        // Topic id and name from the extras win; only when the id is empty do both come from the
        // info JSON.
        if (BaseUtils.isEmptyStr(sptopid)) {
            sptopid = BaseUtils.getFieldStr(newsContentJson, "topic");
            specialName = BaseUtils.getFieldStr(newsContentJson, "special_name");
        }
        // Both id and name must be non-empty for the title to be set.
        if (!(BaseUtils.isEmptyStr(sptopid) || BaseUtils.isEmptyStr(specialName))) {
            TextView titleTv = (TextView) findViewById(R.id.special_topic_title);
            titleTv.setText(specialName);
            specialTopicView.setVisibility(View.GONE);
        } else {
            specialTopicView.setVisibility(View.GONE);
        }

        LogUtils.log3i("NewsContentActivity", "topic", sptopid, "special_name", specialName, "annotation", annotation);

        try {
            // Any iskeep other than "0" counts as collected; a null value throws and counts as not
            // collected.
            isCollect=(!newsContentBean.getIskeep().equals("0"));
        }catch (Exception e){
            isCollect=false;
        }
        LogUtils.log3i("NewsContentActivity","isCollect",""+isCollect,"_id",_id,"getIskeep",newsContentBean.getIskeep());


        // From here on _id is the server's id for the post, used by the comment, reply and collect
        // requests.
        _id = newsContentBean.get_id();
        newsTitle.setText(NewsUtils.ToDBC(newsContentBean.getTitle()));
        nodeSource.setText(newsContentBean.getSource_name());
        nodeDate.setText(BaseUtils.formatMillisTime(newsContentBean.getPosttime()));
        // Empty comm_nums means 0; a non-numeric value throws into the handler's catch before the
        // counts below are set.
        if (BaseUtils.isEmptyStr(newsContentBean.getComm_nums())) {
            comnum = 0;
        } else {
            comnum = Integer.parseInt(newsContentBean.getComm_nums());
        }

        // favoriteNum is kept as text and shown as is.
        if (BaseUtils.isEmptyStr(newsContentBean.getFavoriteNum())) {
            favoriteNum = "0";
        } else {
            favoriteNum = newsContentBean.getFavoriteNum();
        }

        nodeCommentCount.setText(comnum + "");

        //转载声明
        reprint_statement = (TextView) findViewById(R.id.reprint_statement);
        if(!BaseUtils.isEmptyStr(TidUtils.getLabelByTid(newsContentBean.getCopyright()))){
            reprint_statement.setVisibility(View.VISIBLE);
            reprint_statement.setText(TidUtils.getLabelByTid(newsContentBean.getCopyright()));
            setReprintStatementStyle(reprint_statement,reprint_statement.getText().toString());
        }else{
            // With no label the statement stays visible with its layout text.
            reprint_statement.setVisibility(View.VISIBLE);
        }


        //点赞
        if (newsContentBean != null) {
            // The like block shows only when favorite is "1", with the counts as sent by the
            // server.
            if (newsContentBean.getFavorite().equals("1"))// 有点赞
            {
                m_ll_like_content.setVisibility(View.VISIBLE);
                m_tv_like.setText(newsContentBean.getBiglike() + "人喜欢");
                m_tv_did_like.setText(newsContentBean.getDislike() + "人不喜欢");
            }
        }

        // Moment, wechat and weibo buttons share straight to WEIXIN_CIRCLE, WEIXIN and SINA; more
        // opens the share board. They use the plain post text, thumbUrl and the post path.
        ImageView moment = (ImageView) findViewById(R.id.moment_share);
        moment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(DiscountContentActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });

        ImageView wechat = (ImageView) findViewById(R.id.wechat_share);
        wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(DiscountContentActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.WEIXIN);
            }
        });

        ImageView weibo = (ImageView) findViewById(R.id.weibo_share);
        weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(DiscountContentActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.SINA);
            }
        });

        ImageView more = (ImageView) findViewById(R.id.more_share);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengShare(DiscountContentActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath());
            }
        });

        m_iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        try {
            // Author avatar from the first author image, cropped to a circle; a missing list is
            // ignored and the view keeps what it had.
            Glide.with(this).load(newsContentBean.getAuthorImage().get(0)).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this)).into(m_iv_user_icon);
        } catch (Exception e) {
        }
        // addVItem sets the badge view from the vitem value.
        BaseUtils.addVItem(newsContentBean.getVitem(), this, m_iv_v);
        m_tv_name.setText(newsContentBean.getAuthor());

    }

    /**
     * Required by the interface; the lists here use their own listeners.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void setCommentCount(int commentCount, String favoriteNum) {
        // Counts below 1 show as 0. Example: -1 shows "0评论" and "评论 0".
        if (commentCount >= 1) {
            m_tv_comment_count.setText(commentCount + "评论");
            tv_comentnum.setText("评论 " + commentCount);
        } else {
            m_tv_comment_count.setText("0评论");
            tv_comentnum.setText("评论 " + "0");
        }
        // The collect count is shown as given, without parsing.
        collectnum.setText("收藏 " + favoriteNum);
    }

    /**
     * 评论
     *
     * @param handler
     * @param subject
     */
    private void okHttpPostComment(final Handler handler, final String subject) {
        // hideKeyboard also shows the posting progress dialog, which the success or failure
        // message closes.
        hideKeyboard();
        // An empty nickname is sent as an empty uname.
        String nickyName = LoginUser.LOGIN_USER_BEAN.getNickyname();
        if (BaseUtils.isEmptyStr(nickyName)) {
            nickyName = "";
        }
        // Form: token, post id, nickname, comment text and device name.
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", _id)
                .add("uname", nickyName)
                .add("subject", subject)
                .add("device", BaseUtils.getDeviceName())
                .build();

        Request request = new Request.Builder()
                .url("http://app.newsapi.example/comment/news/")
                .post(requestBody)
                .build();

        LogUtils.log2i("NewsContentActivity", "okHttpPostComment url", "http://app.newsapi.example/comment/news/", "subject", subject);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 发布评论失败！", "");
                Message msg = mHandler.obtainMessage(MSG_POST_COMMENT_FAILED);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success path: the data object becomes a CommentBean, a publish event is
                // recorded, and POST_COMMENT_SUCCESS carries the bean to the handler.
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        JSONObject commBeanJson = resultJson.getJSONObject("data");

                        LogUtils.logi("NewsContentActivity", "发布评论成功 data beanJson", commBeanJson.toString());

                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            eventObject.put("新闻频道", tabName);
                            eventObject.put("新闻标题", title);
                            UserUtils.recordEvent(DiscountContentActivity.this, "发布新闻评论", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
                        }
                        Type type = new TypeToken<CommentBean>() {
                        }.getType();
                        CommentBean commentBean = gson.fromJson(commBeanJson.toString(), type);
                        // When the server returns no name, the logged-in user's nickname and
                        // avatar are filled in so the row can show them.
                        if (BaseUtils.isEmptyStr(commentBean.getName())) {
                            commentBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                            commentBean.setAvatar(LoginUser.getUserAvatarPath());
                        }
                        Message message = new Message();
                        message.obj = commentBean;
                        message.what = POST_COMMENT_SUCCESS;
                        handler.sendMessage(message);

                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity", "发布评论失败 e", e.getMessage());
                        // Bad JSON or a missing data object ends in the failure message, the same
                        // as a network error.
                        mHandler.sendEmptyMessage(MSG_POST_COMMENT_FAILED);
                    }
                } else {
                    LogUtils.logi("NewsContentActivity", "发布评论失败");
                    response.close();
                    mHandler.sendEmptyMessage(MSG_POST_COMMENT_FAILED);
                }
            }
        });
    }

    /**
     * 收藏
     *
     * @param handler
     */
    private void okHttpUserKeep(final Handler handler) {

        // The server receives the token, post id and type discount; its reply, not this class,
        // says whether the post is now collected.
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", _id)
                .add("type", "discount")
                .build();
        Request request = new Request.Builder()
                .url("https://app.newsapi.example/user/keepadd/")
                .post(requestBody)
                .build();
        LogUtils.logi("NewsContentActivity", "okHttpUserKeep url", "https://app.newsapi.example/user/keepadd/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; no message reaches the handler.
                LogUtils.logi("NewsContentActivity", "网络问题 收藏失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi("NewsContentActivity", "收藏成功 resultData", resultData.toString());

                        // The whole reply goes to USER_KEEP_SUCCESS, which reads data and msg.
                        Message message = new Message();
                        message.obj = resultData;
                        message.what = USER_KEEP_SUCCESS;
                        handler.sendMessage(message);

                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity", "收藏失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi("NewsContentActivity", "收藏失败");
                    response.close();
                }
            }
        });
    }

    private void setWebView(final WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // The bridge is added under the name SydneyToday, the same name removed before external
        // loads.
        webView.addJavascriptInterface(new SydneyToday(), "SydneyToday");
        // JavaScript is on so the template's scripts and the bridge run.
        webSettings.setJavaScriptEnabled(true); // 支持js
        // 按用户设置的字号缩放文字
        String textSize = SharedUtils.getStringFromPreferences(this, "texttype", "title", "1");

        // Zoom from the saved index: "0" 75, "1" 100, "2" 150, anything else 200.
        if (textSize.equals("0")) {
            webSettings.setTextZoom(75);
        } else if (textSize.equals("1")) {
            webSettings.setTextZoom(100);
        } else if (textSize.equals("2")) {
            webSettings.setTextZoom(150);
        } else {
            webSettings.setTextZoom(200);
        }
        // DOM storage lets page scripts use localStorage.
        webSettings.setDomStorageEnabled(true); // 开启DOM storage API 功能
        // 设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // Wide viewport with overview mode fits the page width to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置排版
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 支持放大缩小
        webSettings.setSupportZoom(true); // 是否可以缩放，默认true
        // 设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true); // 是否显示缩放按钮，默认false
        // 不显示webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        // Scripts may open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setDefaultTextEncodingName("utf-8");

        // The WebView sends the same user agent as the OkHttp requests.
        webSettings.setUserAgentString(OkHttpUtils.getUserAgent(this));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logi("NewsContentActivity", "shouldOverrideUrlLoading 超链接 url", url);
                // Hosts containing either of the two site names open in the app's ad news screen;
                // a host of null goes to the hit test below.
                String host = Uri.parse(url).getHost();
                if (host != null && (host.contains("newsapp.example") || host.contains("newsportal.example"))) {
                    NewsUtils.openAdNews(DiscountContentActivity.this, url);
                } else {
                    // The hit test tells whether the navigation came from a tapped link or image
                    // link; a null hit is handled like other navigations.
                    final WebView.HitTestResult hit = view.getHitTestResult();
                    if (hit != null) {
                        int hitType = hit.getType();
                        switch (hitType) {
                            // Tapped links and tapped image links open in an external viewer.
                            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                                break;
                            default:
                                // Other navigations stay in this WebView, but the bridge is
                                // removed first.
                                view.removeJavascriptInterface("SydneyToday");
                                view.loadUrl(url);
                        }
                    } else {
                        view.removeJavascriptInterface("SydneyToday");
                        view.loadUrl(url);
                    }
                }
                // Returning true in every path stops the WebView's own navigation; the branches
                // above decide what happens.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            /**
             * 页面加载完成之后
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.logi("NewsContentActivity", "onPageFinished 新闻页加载完成!");
                // Each finished page, external ones included, posts ON_PAGE_FINISHED; the handler
                // calls getTokenVal only for the template.
                mHandler.sendEmptyMessage(ON_PAGE_FINISHED);
            }
        });
        // The chrome client methods only call super.
        webView.setWebChromeClient(new WebChromeClient() {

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
        loginSuccessReceiver = new LoginSuccessReceiver();

        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("au.com.valtevio.today.login.success.ACTION");
        // Registers for the app's login success action; unregistered in onDestroy.
        registerReceiver(loginSuccessReceiver, loginFilter);
    }

    /**
     * 广告
     *
     * @param adBean
     */
    private void addAdView(final AdBean adBean, LinearLayout layout) {
        // Replaces the content of one ad container with a view for the bean. "5096" gives a small
        // thumbnail with today's date, "5097" a big banner; callers pass only these two types.
        View convertView = null;
        if (adBean != null && layout != null) {

            layout.removeAllViews();

            String showType = adBean.getShowtype();
            if (showType.equals("5096")) {

                convertView = LayoutInflater.from(this).inflate(
                        R.layout.item_list_ads_small_thumbnail, layout, false);
                TextView date = (TextView) convertView
                        .findViewById(R.id.ads_date);
                // The date shown is today's, formatted yyyy-MM-dd, not a field of the ad.
                date.setText(new SimpleDateFormat("yyyy-MM-dd").format(
                        new Date()).toString());

                ImageView image = (ImageView) convertView
                        .findViewById(R.id.imageAds);
                TextView title = (TextView) convertView
                        .findViewById(R.id.ads_title);

                // The first ad photo is loaded center-cropped for the small layout and
                // fit-centered for the big one.
                Glide.with(this)
                        .load(adBean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img).centerCrop()
                        .into(image);
                title.setText(adBean.getTitle());

            } else if (showType.equals("5097")) {
                convertView = LayoutInflater.from(this).inflate(
                        R.layout.item_list_ads_big_thumbnail, layout, false);

                ImageView image = (ImageView) convertView
                        .findViewById(R.id.imageAds);
                TextView title = (TextView) convertView
                        .findViewById(R.id.ads_title);

                Glide.with(this)
                        .load(adBean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .fitCenter().into(image);
                title.setText(adBean.getTitle());

            }
            // Tapping an ad on one of the two site hosts opens it as guide news; any other host,
            // or no host, opens it as an activity page.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 站内链接按新闻打开，其它按活动页打开
                    String host = Uri.parse(adBean.getUrl()).getHost();
                    if (host != null && (host.contains("newsapp.example") ||
                            host.contains("newsportal.example"))) {
                        NewsUtils.openGuideNews(DiscountContentActivity.this, adBean.getUrl());
                    } else {
                        NewsUtils.openActive(DiscountContentActivity.this, adBean.get_id(), adBean.getUrl(), adBean.getTitle());
                    }
                }
            });
            layout.addView(convertView);
        }

    }

    /**
     * 置顶、奖励统计
     */
    private void okHttpShareUpTopics() {
        // Posts only the token; the reply is logged and nothing else changes.
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();

        Request request = new Request.Builder()
                .url("https://app.newsapi.example/share/topic/")
                .post(requestBody)
                .build();

        LogUtils.logi("NewsContentActivity", "okHttpShareUpTopics url", "https://app.newsapi.example/share/topic/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi("NewsContentActivity", "奖励置顶次数 resultjson", resultjson.toString());
                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity", "奖励置顶次数失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi("NewsContentActivity", "奖励置顶次数失败");
                    response.close();
                }
            }
        });
    }

    /**
     * 推送点击统计
     */
    private void okHttpPushClick() {
        // Reports the push click with a GET that carries oid in the query string.
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id",CityEnum.CURRENT_CITY_TID+"")
                .add("oid",pushNotifiId)
                .build();

        Request request = new Request.Builder()
                .url("http://app.newsapi.example/push/clickReload/?oid="+pushNotifiId)
                .build();

        LogUtils.logi("NewsContentActivity","okHttpShareUpTopics url","http://app.newsapi.example/push/clickReload/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity","网络问题 推送点击统计失败！","");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    try{
                        String resultStr=response.body().string();
                        JSONObject resultjson=new JSONObject(resultStr);
                        LogUtils.logi("NewsContentActivity","推送点击统计 resultjson",resultjson.toString());
                    }catch (Exception e){
                        LogUtils.logi("NewsContentActivity","推送点击统计失败 e",e.getMessage());
                    }
                }else{
                    LogUtils.logi("NewsContentActivity","推送点击统计失败");
                    response.close();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; a post opened from the splash ad screen also
        // starts MainActivity with clear-top and single-top flags.
        super.onBackPressed();
        // fromActivity defaults to MainActivity, so only an explicit SplashAdsActivity extra
        // starts MainActivity.
        if (fromActivity.equals("SplashAdsActivity")) {
            Intent intent = new Intent(DiscountContentActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivity(this, intent, true);
        } else if (fromAvosPush) {
        }

    }

    /**
     * 过滤广告
     *
     * @return
     */
    private List<AdBean> getSelectedAdList() {
        // Collects the three slot ads in related, hot, hot-comment order, skipping empty slots.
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

    private void okHttpNewsUpon(final int like) {
        // One like request runs at a time; isLike is set back on failure and on any response.
        if (isLike) {
            isLike = false;
            String url = "https://app.newsapi.example/news/upon/";
            String uid = "";
            // uid stays empty when no user is logged in, so a like is sent without login too.
            if (BaseUtils.isUserLogin(this)) {
                uid = LoginUser.LOGIN_USER_BEAN.getUid();
            }
            // Form: device id, user id, the loaded post's id and like value 1 or 2.
            RequestBody requestBody = new FormBody.Builder()
                    .add("sbID", BaseUtils.getImei(this))
                    .add("uid", uid)
                    .add("nid", newsContentBean.get_id())
                    .add("like", like + "")
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            LogUtils.log3i("NewsContentActivity", "okHttpNewsUpon url", url, "id", _id, "flag", newsPositionFlag);
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure re-enables likes without changing the counts.
                    isLike = true;
                    LogUtils.logi("NewsContentActivity", "网络问题 喜欢 感兴趣失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Re-enabled on every response, success or not.
                    isLike = true;
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            JSONObject resultJson = new JSONObject(resultStr);
                            LogUtils.logi("NewsContentActivity", "喜欢 感兴趣 resultJson ", resultJson.toString());
                            // On success the like value rides in arg1 for the handler to update
                            // the counts.
                            Message msg = mHandler.obtainMessage(NEWS_UPON_SUCCESS);
                            msg.arg1 = like;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            LogUtils.logi("NewsContentActivity", "喜欢 感兴趣失败 e", e.getMessage());
                        }

                    } else {
                        LogUtils.logi("NewsContentActivity", "喜欢 感兴趣失败");
                        response.close();
                    }
                }
            });
        }


    }


    private void setReprintStatementStyle(TextView textView, String statement) {
        // Only labels longer than five characters are split: the first four go to both statement
        // views and the text from index 5 on goes to the main view. Example: "ABCDEFGH" gives
        // "ABCD" and "FGH"; the character at index 4 is in neither.
        if (!BaseUtils.isEmptyStr(statement) && statement.length()>5) {
            TextView tv_statement = (TextView) findViewById(R.id.tv_statement);
            TextView tv_statement1 = (TextView) findViewById(R.id.tv_statement1);
            String str = statement.substring(0, 4);
            tv_statement.setText(str);
            tv_statement1.setText(str);
            String str1 = statement.substring(5, statement.length());
            textView.setText(str1);
        }

    }

    private void initTts(String content) {
        //正则表达式查找内容，删除content内容中所有HTML代码
        Pattern p = Pattern.compile("<.+?>", Pattern.DOTALL);
        // Strips HTML tags: the non-greedy pattern with DOTALL removes each tag, even across
        // lines. Example: "<p>甲【乙】</p>" becomes "甲【乙】", and the next pattern removes the brackets,
        // giving "甲乙".
        Matcher m = p.matcher(content);
        String maText = m.replaceAll("").trim();
        // Removes ASCII and full-width braces and the 【】 brackets.
        String regEx = "[{}【】｛｝]";
        Pattern p00 = Pattern.compile(regEx);
        maText = p00.matcher(maText).replaceAll("").trim();
        final String textNew = maText;

        LogUtils.logi("NewsContentActivity", "语音播报 initTts textNew");
        // First use builds the engine and speech starts in onInit once it is ready. Later calls
        // with a live engine speak at once, and QUEUE_FLUSH drops anything still queued.
        if (textToSpeech == null) {
            //实例化textToSpeech
            textToSpeech = new TextToSpeech(DiscountContentActivity.this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // Nothing is spoken if the engine fails to start.
                    if (status == TextToSpeech.SUCCESS) {
                        // Asks for the Chinese locale; when its data is missing or unsupported a
                        // toast appears, but speak is still called.
                        int ret = textToSpeech.setLanguage(Locale.CHINA);
                        //判断语言是否可用
                        if (ret == TextToSpeech.LANG_MISSING_DATA || ret == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(DiscountContentActivity.this, "不支持语音播报", Toast.LENGTH_SHORT).show();
                        }
                        // The voice icon switches to on just before speaking.
                        viocePlay.setImageResource(R.drawable.voice_on);
                        //语音合成并播放
                        textToSpeech.speak(textNew, TextToSpeech.QUEUE_FLUSH, null);
                        // The progress listener is set after speak; when speech ends or fails, the
                        // engine is shut down and cleared so the next tap builds a new one.
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                                LogUtils.logi("NewsContentActivity", "语音播报开始 TextToSpeech utteranceId", utteranceId);
                            }

                            @Override
                            public void onDone(String utteranceId) {//语音合成并播放结束时回调
                                LogUtils.logi("NewsContentActivity", "语音播报结束 TextToSpeech onDone");
                                textToSpeech.stop();//停止上一次播放
                                textToSpeech.shutdown();//关闭，如再次实例化则播放出错
                                textToSpeech = null;
                            }

                            @Override
                            public void onError(String utteranceId) {//语音合成并播放异常时回调
                                textToSpeech.stop();//停止上一次播放
                                textToSpeech.shutdown();//关闭，如再次实例化则播放出错
                                textToSpeech = null;
                            }
                        });
                    }
                }
            });
        } else {
            // Reuse path: icon on, then speak the new text.
            viocePlay.setImageResource(R.drawable.voice_on);
            textToSpeech.speak(textNew, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private void initGuideAd() {
        // Header ad: "5097" uses the big banner layout; any other type uses the head ad layout
        // with title and description.
        if (mGuideAdBean == null) {
            m_rl_head_ad.setVisibility(View.GONE);
        } else {
            m_rl_head_ad.setVisibility(View.VISIBLE);

            View convertView = null;
            if (mGuideAdBean.getShowtype().equals("5097")) {
                convertView = this.getLayoutInflater().inflate(R.layout.item_list_ads_big_thumbnail, m_rl_head_ad, false);
                // An ad id of "0" hides the title row of the banner.
                if (mGuideAdBean.get_id().equals("0")) {
                    convertView.findViewById(R.id.title_lv).setVisibility(View.GONE);
                }
                ImageView image = (ImageView) convertView.findViewById(R.id.imageAds);
                TextView title = (TextView) convertView.findViewById(R.id.ads_title);
                // The banner passes the photo through GlideManager.getGlideUrl; the other layout
                // loads the photo value directly.
                Glide.with(this).load(GlideManager.getGlideUrl(this, mGuideAdBean.getPhoto())).placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter().into(image);
                title.setText(mGuideAdBean.getTitle());
            } else {
                convertView = this.getLayoutInflater().inflate(R.layout.news_content_head_ad, m_rl_head_ad, false);
                ImageView iv_ad = (ImageView) convertView.findViewById(R.id.iv_ad);
                TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                TextView tv_description = (TextView) convertView.findViewById(R.id.tv_description);
                tv_title.setText(mGuideAdBean.getTitle());
                tv_description.setText(mGuideAdBean.getDescription());
                Glide.with(this).load(mGuideAdBean.getPhoto()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).into(iv_ad);
            }

            // Old children are removed before adding, so a repeat call leaves one ad.
            if (convertView != null) {
                convertView.setOnClickListener(new GuideAdListener());
                m_rl_head_ad.removeAllViews();
                m_rl_head_ad.addView(convertView);
            } else {
                m_rl_head_ad.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showKeyboard(int position) {
        // Remembers which comment row the reply is for; the adapter passes the row position.
        mReplyPosition = position;
        if (replypopupWindow == null) {
            replypopupWindow = new CommentPopupWindow(DiscountContentActivity.this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    // Same send rules as the comment popup: empty text gets a toast, logged-out
                    // users the login dialog, otherwise okHttpCommentReply posts and the popup
                    // closes.
                    if (!TextUtils.isEmpty(content)) {
                        if (BaseUtils.isUserLogin(DiscountContentActivity.this)) {
                            // Like the comment popup, the text comes from the popup, not the
                            // callback argument.
                            String commentTxt = replypopupWindow.getEditText();
                            okHttpCommentReply(mHandler, commentTxt);
                            replypopupWindow.dismiss();
                        } else {
                            UserLoginConfirmDialog userLoginConfirmDialog = new UserLoginConfirmDialog(DiscountContentActivity.this, R.style.MediaTodayDialog);
                            userLoginConfirmDialog.show();
                        }
                    } else {
                        Toast.makeText(DiscountContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Shown at the bottom of the head layout after asking for the keyboard.
        CommentPopupWindow.showSoftInputFromWindow(this);
        replypopupWindow.showAtLocation((View) findViewById(R.id.news_content_head_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    private void okHttpCommentReply(Handler handler, String subject) {
        hideKeyboard();
        // -1 means no row was chosen and nothing is sent.
        if (mReplyPosition != -1) {

            // The reply targets the remembered row; its get_iid value is sent as both pid and cid.
            CommentBean bean = commentBeanList.get(mReplyPosition);
            String cid = bean.get_iid();

            // Form: token, post id, nickname, parent id twice, text, device IP and device name.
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
            final Request request = new Request.Builder()
                    .url("http://app.newsservice.example/comment/news/")
                    .post(requestBody)
                    .build();
            final Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi("NewsContentActivity", "网络问题 发布评论失败！", "");
                    handler.sendEmptyMessage(MSG_POST_COMMENT_FAILED);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            Gson gson = new Gson();
                            String resultStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(resultStr);

                            LogUtils.logi("NewsContentActivity", "发布评论成功 resultData 1111", jsonObject.toString());
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                                eventObject.put("新闻频道", tabName);
                                eventObject.put("新闻标题", title);
                                UserUtils.recordEvent(DiscountContentActivity.this, "发布新闻评论", eventObject);
                            } catch (Exception ex) {
                                LogUtils.logi("NewsContentActivity", "recordEvent e", ex.getMessage());
                            }


                            // On success the parent comment is changed in place: with existing
                            // children the reply goes first and rpnums rises by one, e.g. "3"
                            // becomes "4"; with none, the child list holds just this reply and
                            // rpnums is "1".
                            if (bean.getChlids() != null && !bean.getChlids().isEmpty()) {
                                CommentBean.ChlidsEntity value = new CommentBean.ChlidsEntity();
                                value.setSubject(subject);
                                value.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                bean.getChlids().add(0, value);
                                try {
                                    // A non-numeric rpnums is logged and left unchanged.
                                    String rpnums = (Integer.parseInt(bean.getRpnums()) + 1) + "";
                                    bean.setRpnums(rpnums);
                                } catch (Exception e) {
                                    LogUtils.logi("NewsContentActivity", "rpnums error");
                                }
                            } else {
                                if (bean.getChlids() == null) {
                                    bean.setChlids(new ArrayList<>());
                                }
                                bean.getChlids().clear();
                                CommentBean.ChlidsEntity value = new CommentBean.ChlidsEntity();
                                value.setSubject(subject);
                                value.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                bean.getChlids().add(value);
                                bean.setRpnums("1");
                            }

                            // The changed parent goes to POST_REPLY_COMMENT_SUCCESS, which
                            // refreshes the adapter.
                            Message message = new Message();
                            message.what = POST_REPLY_COMMENT_SUCCESS;
                            message.obj = bean;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(MSG_POST_COMMENT_FAILED);
                            LogUtils.logi("NewsContentActivity", "发布评论失败 e", e.getMessage());
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_POST_COMMENT_FAILED);
                        LogUtils.logi("NewsContentActivity", "发布评论失败");
                        response.close();
                    }
                }
            });
        }
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hides the soft keyboard when the input method is active, then shows the posting dialog;
        // comment and reply posting call this first.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // Built once, spinner style, not cancelable by back or outside touch.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");

            // The dialog window is set to 200 by 100 pixels, centered.
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.width = 200;
            params.height = 100;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
        }
        // Shown on each call.
        progressDialog.show();

    }

    private void replySuccess() {
        Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
        // Clearing the position ends this reply; the next reply needs showKeyboard again.
        mReplyPosition = -1;
        if (commentAdapter != null) {
            commentAdapter.refrestListData(commentBeanList);
        }
        if (inputManager == null) {
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (replypopupWindow != null) {
            replypopupWindow.setEditText();
        }
    }


    /**
     * Click handler for the header ad view; it reads mGuideAdBean at click time.
     */
    class GuideAdListener implements View.OnClickListener {

        @Override
        public void onClick(View view1) {

            String showtype = mGuideAdBean.getShowtype();

            // For showtype "5096" and "5097" the URL host picks guide news or an activity page; a
            // URL with no host throws and is only logged. Other types open as guide news.
            if (showtype.equals("5096") || showtype.equals("5097")) {//活动
                try {
                    // own hosts open as guide news, other hosts as an activity page
                    if (Uri.parse(mGuideAdBean.getUrl()).getHost().contains("portal-one.example") || Uri.parse(mGuideAdBean.getUrl()).getHost().contains("portal-two.example")) {
                        NewsUtils.openGuideNews(DiscountContentActivity.this, mGuideAdBean.getUrl());
                    } else {
                        NewsUtils.openActive(DiscountContentActivity.this, mGuideAdBean.get_id(), mGuideAdBean.getUrl(), mGuideAdBean.getTitle());
                    }
                } catch (Exception e) {
                    LogUtils.logi("NewsContentActivity", " GuideAdListener error");
                }
            } else {
                NewsUtils.openGuideNews(DiscountContentActivity.this, mGuideAdBean.getUrl());
            }
        }
    }

    public class SydneyToday {

        private final static String TAG = "SydneyToday";

        public SydneyToday() {
            LogUtils.logi(TAG, "SydneyToday 构造");
        }


        @JavascriptInterface
        public void showImages(final int index, final String[] images) {
            // JavaScript bridge calls arrive off the main thread, so the intent is started from
            // runOnUiThread.
            DiscountContentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logi(TAG, "JS调用安卓方法 点击图展示大图 000 showImages index", "" + index);

                    // index must fall inside images; an index out of range throws inside the
                    // runnable.
                    String imgUrl = images[index];
                    Intent intent = new Intent(DiscountContentActivity.this, ImageActivity.class);
                    intent.putExtra("url", imgUrl);
                    BaseUtils.startActivity(DiscountContentActivity.this, intent);
                }
            });
        }


        @JavascriptInterface
        public int isShowImages() {
            LogUtils.logi(TAG, "JS调用安卓方法 isShowImages");
            // Tells the page that image viewing is on.
            return 1;
        }

        @JavascriptInterface
        public String getToken() {
            LogUtils.logi(TAG, "JS调用安卓方法 getToken");
            // Gives the page the current login token.
            return LoginUser.TOKEN;
        }


        @JavascriptInterface
        public void clickVote() {
            LogUtils.logi(TAG, "JS调用安卓方法 clickVote");
            if (BaseUtils.isUserLogin(DiscountContentActivity.this)) {
                Intent intent = new Intent(DiscountContentActivity.this, UserLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 327);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            } else {
                UserLoginConfirmDialog userLoginConfirmDialog = new UserLoginConfirmDialog(DiscountContentActivity.this, R.style.MediaTodayDialog);
                userLoginConfirmDialog.show();
            }
        }

        /**
         * A non-empty msg is shown as a toast; an empty or null one takes the same login branch as
         * the no-argument overload.
         */
        @JavascriptInterface
        public void clickVote(String msg) {
            LogUtils.logi(TAG, "JS调用安卓方法 clickVote msg", msg);

            if (BaseUtils.isEmptyStr(msg)) {
                if (BaseUtils.isUserLogin(DiscountContentActivity.this)) {
                    Intent intent = new Intent(DiscountContentActivity.this, UserLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 327);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                } else {
                    UserLoginConfirmDialog userLoginConfirmDialog = new UserLoginConfirmDialog(DiscountContentActivity.this, R.style.MediaTodayDialog);
                    userLoginConfirmDialog.show();
                }
            } else {
                Toast.makeText(DiscountContentActivity.this, msg, Toast.LENGTH_SHORT).show();
            }


        }
    }
}
