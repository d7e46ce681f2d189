/*
 * Shows the detail page for one user post: author header, photos, likers, comments, related, hot
 * and most-commented news lists, ad slots and a topic or column block. The reader can like, keep,
 * share, comment and reply from here. onCreate binds the views, then okHttpNewsContent fetches the
 * whole page in one request on an OkHttp thread. The response is parsed into fields, and each
 * section is announced to mHandler with its own message code, so all view work runs on the main
 * thread in the order the messages were sent. Comment, reply, keep and like actions work the same
 * way: a form POST, then a Handler message that updates the views. After a comment or reply a
 * share sheet opens, built from mNewsBuildPicBean. A JavaScript bridge class and a photo grid
 * adapter are nested inside and read the same activity fields.
 */
package au.com.valtevio.today.activity.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.ImageActivity;
import au.com.valtevio.today.activity.PolicemanActivity;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.activity.TucaoPublishActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.adapters.news.RelevantHotAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.beans.news.ShareBean;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.datastore.DaoMaster;
import au.com.valtevio.today.datastore.DaoSession;
import au.com.valtevio.today.datastore.NewsDetailDao;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.RawReader;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.SharedUtils;
import au.com.valtevio.today.utils.SlipSwitchView;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyGridView;
import au.com.valtevio.today.views.MyListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements CommentAdapter.SoftKeyBoardListener so a reply tap inside a comment row calls
 * showKeyboard with that row's position. The AdapterView.OnItemClickListener method is empty;
 * every list on the page gets its own anonymous item listener instead.
 */
public class TucaoContentActivity extends SwipeBackActivity implements
        AdapterView.OnItemClickListener, CommentAdapter.SoftKeyBoardListener {
    private static final String TAG = "TucaoContentActivity"; // LOG标识符
    /**
     * Message codes for mHandler's what field. Each background callback sends one of these, and
     * the matching branch of handleMessage updates the views on the main thread. The codes must
     * stay distinct from each other, from MSG_POST_COMMENT_FAILED and from the OkHttpUtils success
     * and failure codes, because all of them are checked by the same if-else chain.
     */
    private static final int LOAD_NEWS_BODY_SUCCESS = 102;
    private static final int LOAD_REV_NEWS_SUCCESS = 103;
    private static final int LOAD_COMMENT_SUCCESS = 104;
    private static final int LOAD_HOT_NEWS_SUCCESS = 105;
    private static final int LOAD_COMMENT_NEWS_SUCCESS = 128;
    private static final int LOAD_SPECIALTOPIC_NEWS_SUCCESS = 129;
    private static final int LOAD_SPECIALCOLUMN_NEWS_SUCCESS = 130;
    private static final int NEWS_UPON_SUCCESS = 256;
    private static final int ON_PAGE_FINISHED = 71;
    private static final int POST_COMMENT_SUCCESS = 112;
    private static final int POST_REPLY_COMMENT_SUCCESS = 4096;
    private static final int USER_KEEP_SUCCESS = 49;

    /**
     * Name of the calling screen from the from_activity extra, defaulting to MainActivity.
     * onBackPressed reopens MainActivity only when this equals SplashAdsActivity.
     */
    private String fromActivity;
    /**
     * Ads chosen for the related-news, hot-news and comment-news slots. handleMessage sets them
     * from mAdBeanList in that order, and each later slot checks which earlier ones stayed null
     * before taking an ad.
     */
    private AdBean xgAdBean;
    private AdBean hotAdBean;
    private AdBean commAdBean;
    /**
     * Ad containers for the three slots. The containers without a trailing 1 receive the big
     * layout (show type 5097); the ones ending in 1 receive the small layout (show type 5096).
     */
    private LinearLayout reComBigAd;
    private LinearLayout hotBigAd;
    private LinearLayout m_ll_commnews_ad;
    private LinearLayout reComBigAd1;
    private LinearLayout hotBigAd1;
    private LinearLayout m_ll_commnews_ad1;

    /**
     * Section titles for related, comment and hot news. They are tinted with the app theme colour
     * in initComponent, and the related and hot titles are hidden when their lists come back
     * empty.
     */
    private TextView xgTitle, commTitle, hotTitle;
    private View newsContentView;
    private View external0View;
    private MyListView myXgListView;
    private MyListView myCommentListView;
    private MyListView myHotListView;
    private MyListView m_lv_comment_news;
    private View specialTopicView;
    private View noCommNotice;
    private ImageView reLoadBtn;

    // 评论相关
    private LinearLayout ll_content;
    private InputMethodManager inputManager;
    /**
     * Position in commentBeanList of the comment being replied to. -1 means no reply is pending,
     * and okHttpCommentReply then sends nothing. showKeyboard sets it and replySuccess puts it
     * back to -1.
     */
    private int mReplyPosition = -1;
    /**
     * Text view in the bottom input bar. Both posting success paths clear it, and its window token
     * is used to hide the soft keyboard.
     */
    public TextView etContent;
    private ProgressDialog progressDialog;
    private TextView mCommentsView, m_tv_comment_count;
    /**
     * Toggled by changeimg and stored in the changImge preference as the string true or false. It
     * starts as true every time the screen opens, whatever the stored value is.
     */
    protected boolean isChange = true;// 改透明标记
    /**
     * Day or night flag. changeTheme flips it and writes it to the themtype preference as a
     * string.
     */
    protected boolean isNotNight = true;// 是否日间模式
    private TextView shafaBtn, moreCommBtn;
    private ImageView collectionBtn, commentBtn, shareBtn;
    private int textSizeType = 1;
    private TextToSpeech textToSpeech;// TTS对象
    private SlipSwitchView ssv_mode_switch;
    /**
     * Receiver for the login success broadcast. setReceiver registers it and onDestroy unregisters
     * it.
     */
    private LoginSuccessReceiver loginSuccessReceiver;
    private PopupWindow popUp;// 底部菜单窗口
    /**
     * Whether the server reports this item as kept. setView derives it from iskeep, and the
     * settings popup uses it as the first state of its collect switch.
     */
    private boolean isCollect = false;
    /**
     * DAO objects opened by initDataBase. They stay null if opening fails; db is closed in
     * onDestroy.
     */
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private NewsDetailDao newsDetailDao = null;
    private SQLiteDatabase db;
    /**
     * Guard for okHttpNewsUpon. It is false while a like request is in flight, so repeated taps
     * send one request only. Both OkHttp callbacks set it back to true, which allows the next
     * request.
     */
    private boolean isLike = true;
    /**
     * Image-mode preference string, read when the settings popup is built. It defaults to true.
     */
    private String img_Type;// 是否无图模式

    private LinearLayout m_lin_special_topic_news, m_ll_likeuser, m_ll_like;
    private RelativeLayout m_rl_like_content, m_rl_like, m_rl_head_ad, m_rl_tucao;
    private ImageView m_iv_like, m_iv_userAvatar, m_iv_v, m_iv_tucao;
    private TextView m_tv_nickname, m_tv_distance, m_tv_content, m_tv_device, m_tv_createtime, m_tv_jubao, m_tv_tucao,
            m_tv_like;

    private MyGridView gv_photo1, gv_photo3;
    private GridView gv_photo2;

    /**
     * Ads parsed from the ads array of the detail response. They are filled before any list
     * message is sent, and the slot branches in handleMessage read them by index.
     */
    private List<AdBean> mAdBeanList = new ArrayList<>();
    /**
     * Popups for a new top-level comment and for a reply. Each is created on first use and reused
     * after that.
     */
    public CommentPopupWindow popupWindow, replypopupWindow;
    /**
     * Message code for a failed top-level comment post. 0x111 is 273, which differs from every
     * code declared above.
     */
    private int MSG_POST_COMMENT_FAILED = 0x111;

    /**
     * Head ad parsed from ads_detail. It stays null when the response has no such object, and
     * initGuideAd then hides the head ad area.
     */
    private GuideAdBean mGuideAdBean;// 广告实体

    /**
     * nid is read from the extras twice, in onCreate and again in init with an empty default, and
     * then stored in preferences. Requests use _id instead.
     */
    private String nid;
    private String tabName;
    private CommentAdapter commentAdapter;
    /**
     * Topic id and name from the extras. When the id extra is empty, setView falls back to the
     * topic and special_name fields of the info JSON.
     */
    private String sptopid;
    private String specialName;
    private String tabId;
    /**
     * Data for the share-after-comment sheet: the comment text padded with one space on each side,
     * the nickname, device, MM-dd date, first photo and title. Both comment success branches fill
     * it right before commentSuccessDialog opens, and that sheet's sms, email and copy-link
     * entries read it.
     */
    private NewsBuildPicBean mNewsBuildPicBean;
    private SpecialTopicBean mSpecialTopicBean;
    private SpecialColumnBean mSpecialColumnBean;

    /**
     * Grid sizes in pixels. calc computes them once before the layout is set; setValue and
     * PhotoGridAdapter read them. space is in dp and is added to the two-thirds width.
     */
    private int space = 8;
    private int itemWidth = 0;
    private int imgWidth = 0;

    /**
     * Entries for the two rows of the post-comment share sheet. initShare fills them once, and
     * commentSuccessDialog inflates one item per entry.
     */
    private List<ShareBean> mFirstShareList = new ArrayList<>();
    private List<ShareBean> mSecondSShareList = new ArrayList<>();

    /**
     * Callback for every share started from this screen. onStart logs an analytics event, onResult
     * shows a success toast and reports through okHttpShareUpTopics, onError picks a toast from
     * the error message, and onCancel also reports for two platforms.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", "" + share_media);
            try {
                JSONObject eventObject = new JSONObject();
                // Event fields: current city, channel name, the title from the intent, the
                // location label and the platform name from ShareUtils. A JSON failure is only
                // logged, and the share itself goes on.
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("新闻频道", tabName);
                eventObject.put("新闻标题", title);
                eventObject.put("位置", "新闻详情");
                eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
                UserUtils.recordEvent(TucaoContentActivity.this, "新闻分享", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(TucaoContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                // A message that contains both the error-code marker text and 2008 gets the
                // not-installed toast. Any other message, or no message or throwable at all, gets
                // the generic failure toast.
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(TucaoContentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TucaoContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(TucaoContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TucaoContentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", "" + platform);
            // For QQ and QZONE a cancel still calls okHttpShareUpTopics, so on these two platforms
            // a cancelled share is reported the same way as a completed one.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    /**
     * Behaves like umShareListener, but onStart logs under the comment-invite event with only the
     * channel, title and platform fields.
     */
    private UMShareListener umShareListener1 = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", "" + share_media);
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("板块", tabName);
                eventObject.put("标题", title);
                eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
                UserUtils.recordEvent(TucaoContentActivity.this, "评论邀请", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(TucaoContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(TucaoContentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TucaoContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(TucaoContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TucaoContentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", "" + platform);
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    /**
     * Built while the activity is constructed on the main thread, so it uses the main looper and
     * handleMessage runs there whichever OkHttp thread sent the message. Messages run in the order
     * they were sent; the ad slot branches and the final success branch depend on that order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // One try block wraps the whole dispatch. An exception in any branch, such as a null
            // bean or a missing view, is swallowed and only dismisses the progress dialog.
            try {
                // msg.obj is the full keep response. data 1 marks the item kept and selects the
                // collect button, any other value deselects it, and the server's msg text is shown
                // as a toast and logged as the keep state.
                if (msg.what == USER_KEEP_SUCCESS) {
                    JSONObject resultData = (JSONObject) msg.obj;
                    int data = resultData.getInt("data");
                    collectionBtn.setSelected(data == 1);
                    Toast.makeText(TucaoContentActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                        eventObject.put("新闻频道", tabName);
                        eventObject.put("新闻标题", title);
                        eventObject.put("收藏状态", resultData.getString("msg"));
                        UserUtils.recordEvent(TucaoContentActivity.this, "新闻收藏", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                } else if (msg.what == LOAD_NEWS_BODY_SUCCESS) {
                    try {
                        thumbUrl = newsContentBean.getPhoto().get(0);//分享缩略图
                    } catch (Exception e) {
                        thumbUrl = "";
                    }
                    external_links = newsContentBean.getExternal_links();//是否是外链
                    LogUtils.log2i(TAG, "copyright", newsContentBean.getCopyright(), "external_links", external_links);

                    // The one-time guide dialog and the random comment tip are both started here,
                    // once the body data exists.
                    openGuideDialog();
                    showCommentTips();

                    ((ScrollView) findViewById(R.id.scrollview)).smoothScrollTo(0, 0);
                    // setView must run before setValue and before the OKHTTP_SUCCESS_MSG branch.
                    // It replaces _id with the server id and sets comnum, which the count views
                    // and later requests use.
                    setView();
                    setValue();
                    newsContentView.setVisibility(View.VISIBLE);
                    // The body is shown and the loading logo removed at this point. A failure
                    // message that arrives later still leaves the body visible and only adds the
                    // reload button.
                    LoadingLogoManager.getInstance().deactivate();

                    // external_links equal to 1 hides the inline body view. Any other value reads
                    // the raw HTML template, turns on software rendering for the scroll view and
                    // keeps the inline view visible.
                    if (external_links.equals("1")) {//外链
                        String source_url = newsContentBean.getSource_url();
                        LogUtils.logi(TAG, "source_url", source_url);
                        external0View.setVisibility(View.GONE);
                    } else {
                        String baseHtml = RawReader.readRawResource(getResources(), R.raw.news_detail_client_sydeny4);
                        String newsContent = newsContentBean.getContent();
                        baseHtml.replace("{新闻内容}", newsContent);
                        findViewById(R.id.scrollview).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        external0View.setVisibility(View.VISIBLE);
                    }
                } else if (msg.what == LOAD_REV_NEWS_SUCCESS) {
                    myXgListView.setAdapter(new RelevantHotAdapter(TucaoContentActivity.this, xgNewsBeanList, "relev"));
                    myXgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("新闻标题", xgNewsBeanList.get(position).getTitle());
                                UserUtils.recordEvent(TucaoContentActivity.this, "打开相关新闻", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                            }
                            // Opens the tapped news item with position flag 1; the hot and
                            // comment-news lists pass 2 instead.
                            NewsUtils.openNews(TucaoContentActivity.this, xgNewsBeanList.get(position).get_id(), "1", tabName);
                        }
                    });
                    if (xgNewsBeanList.size() > 0) {
                        if (mAdBeanList != null && mAdBeanList.size() > 0) {
                            xgAdBean = mAdBeanList.get(0);
                        }
                        if (xgAdBean == null) {
                            mainLayoutView.findViewById(R.id.reCom_ad_divider).setVisibility(View.GONE);
                        } else {
                            String showType = xgAdBean.getShowtype();
                            if (showType.equals("5097")) {//大图
                                addAdView(xgAdBean, reComBigAd);
                            } else if (showType.equals("5096")) {//小图
                                addAdView(xgAdBean, reComBigAd1);
                            }
                        }
                    }
                } else if (msg.what == LOAD_COMMENT_SUCCESS) {
                    // 评论数据载入完成
                    commentAdapter = new CommentAdapter(TucaoContentActivity.this, commentBeanList,
                            newsContentBean.getSource_name(), newsContentBean.getAuthor(), newsContentBean.getTitle(), tabName);
                    moreCommBtn.setVisibility(commentBeanList.size() >= 5 ? View.VISIBLE : View.GONE);
                    commentAdapter.regListener(TucaoContentActivity.this);
                    myCommentListView.setAdapter(commentAdapter);
                    myCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Opens the comment detail screen for the tapped row. It passes _id,
                            // which is already the server id after setView, the whole bean and
                            // that row's comment id.
                            Intent intent = new Intent(TucaoContentActivity.this, DetailCommentActivity.class);
                            intent.putExtra("nid", _id);
                            intent.putExtra("tid", 0);
                            intent.putExtra("source_name", newsContentBean.getSource_name());
                            intent.putExtra("author", newsContentBean.getAuthor());
                            intent.putExtra("news_tab_name", tabName);
                            intent.putExtra("title", newsContentBean.getTitle());
                            intent.putExtra("comment_type", "news");
                            intent.putExtra("newsContentBean", newsContentBean);
                            intent.putExtra("id", commentBeanList.get(position).get_id());
                            BaseUtils.startActivity(TucaoContentActivity.this, intent);
                        }
                    });
                } else if (msg.what == LOAD_HOT_NEWS_SUCCESS) {
                    myHotListView.setAdapter(new RelevantHotAdapter(TucaoContentActivity.this, hotNewsBeanList, 2));
                    myHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("新闻标题", hotNewsBeanList.get(position).getTitle());
                                UserUtils.recordEvent(TucaoContentActivity.this, "打开热门新闻", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                            }
                            NewsUtils.openNews(TucaoContentActivity.this, hotNewsBeanList.get(position).get_id(), "2", tabName);
                        }
                    });
                    if (hotNewsBeanList.size() > 0) {
                        if (mAdBeanList != null && mAdBeanList.size() > 0) {
                            if (mAdBeanList.size() > 1) {
                                hotAdBean = mAdBeanList.get(1);
                            } else if (xgAdBean == null) {
                                hotAdBean = mAdBeanList.get(0);
                            }
                        }
                        if (hotAdBean == null) {
                            mainLayoutView.findViewById(R.id.hot_ad_divider).setVisibility(View.GONE);
                        } else {
                            String showType = hotAdBean.getShowtype();
                            if (showType.equals("5097")) {//大图
                                addAdView(hotAdBean, hotBigAd);
                            } else if (showType.equals("5096")) {//小图
                                addAdView(hotAdBean, hotBigAd1);
                            }
                        }
                    }
                } else if (msg.what == LOAD_COMMENT_NEWS_SUCCESS) {
                    m_lv_comment_news.setAdapter(new RelevantHotAdapter(TucaoContentActivity.this, commNewsBeanList, 2));
                    m_lv_comment_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("新闻标题", commNewsBeanList.get(position).getTitle());
                                UserUtils.recordEvent(TucaoContentActivity.this, "打开热评新闻", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                            }
                            NewsUtils.openNews(TucaoContentActivity.this, commNewsBeanList.get(position).get_id(), "2", tabName);
                        }
                    });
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
                            if (showType.equals("5097")) {//大图
                                addAdView(commAdBean, m_ll_commnews_ad);
                            } else if (showType.equals("5096")) {//小图
                                addAdView(commAdBean, m_ll_commnews_ad1);
                            }
                        }
                    } else {
                        findViewById(R.id.tv_comment_news).setVisibility(View.GONE);
                    }
                } else if (msg.what == LOAD_SPECIALTOPIC_NEWS_SUCCESS) {
                    m_lin_special_topic_news.setVisibility(View.VISIBLE);

                    LinearLayout specialTopicView = (LinearLayout) findViewById(R.id.special_topic_news_outline);
                    specialTopicView.removeAllViews();
                    if (mSpecialTopicBean != null) {
                        if (!mSpecialTopicBean.getIs_today().equals("1")) {
                            TextView specialTopicTitle = (TextView) findViewById(R.id.special_topic_news_title);
                            specialTopicTitle.setText(mSpecialTopicBean.getTitle());
                            TextView openSpecialTv = (TextView) findViewById(R.id.open_special_tv);
                            openSpecialTv.setTextColor(ContextCompat.getColor(TucaoContentActivity.this, MainActivity.APP_THEME_COLOR));
                            for (int i = 0; i < mSpecialTopicBean.getRows().size(); i++) {
                                final SpecialTopicBean.RowsEntity rowsEntity = mSpecialTopicBean.getRows().get(i);
                                View itemView = LayoutInflater.from(TucaoContentActivity.this).inflate(
                                        R.layout.item_list_news, specialTopicView, false);

                                ImageView image = (ImageView) itemView.findViewById(R.id.news_item_image);
                                Glide.with(TucaoContentActivity.this)
                                        .load(rowsEntity.getPhoto().get(0))
                                        .placeholder(R.drawable.base_load_default_img)
                                        .error(R.drawable.base_load_default_img)
                                        .centerCrop()
                                        .into(image);

                                TextView title = (TextView) itemView.findViewById(R.id.news_item_title);
                                title.setText(rowsEntity.getTitle());

                                TextView date = (TextView) itemView.findViewById(R.id.news_item_date);
                                date.setVisibility(View.GONE);

                                TextView totalViews = (TextView) itemView.findViewById(R.id.news_pageviews);
                                // A missing or non-numeric comment count leaves comm_nums at 0.
                                // That hides the count view, the same as a real count of 0.
                                int comm_nums = 0;
                                try {
                                    comm_nums = Integer.parseInt(rowsEntity.getComm_nums());
                                    totalViews.setText(comm_nums + "条评论");
                                } catch (Exception e) {
                                }
                                totalViews.setVisibility(comm_nums > 0 ? View.VISIBLE : View.GONE);

                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtils.logi(TAG, "itemView 专题 onClick");
                                        // Opens the entry in a new instance of this activity. The
                                        // topic id and name are passed along, so setView keeps
                                        // them instead of reading them from the response.
                                        Intent intent = new Intent(TucaoContentActivity.this, TucaoContentActivity.class);
                                        intent.putExtra("_id", rowsEntity.get_id());
                                        intent.putExtra("news_position_flag", "0");
                                        intent.putExtra("news_tab_name", "专题");
                                        intent.putExtra("special_topic_id", mSpecialTopicBean.get_id());
                                        intent.putExtra("special_topic_name", mSpecialTopicBean.getTitle());
                                        BaseUtils.startActivity(TucaoContentActivity.this, intent);
                                    }
                                });
                                specialTopicView.addView(itemView);
                            }
                        } else {
                            m_lin_special_topic_news.setVisibility(View.GONE);
                        }
                    } else {
                        m_lin_special_topic_news.setVisibility(View.GONE);
                    }
                } else if (msg.what == LOAD_SPECIALCOLUMN_NEWS_SUCCESS) {
                    m_lin_special_topic_news.setVisibility(View.VISIBLE);
                    LinearLayout specialTopicView = (LinearLayout) findViewById(R.id.special_topic_news_outline);
                    specialTopicView.removeAllViews();
                    m_lin_special_topic_news.findViewById(R.id.open_special_topic).setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.special_topic_divider_line).setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.special_topic_news_title).setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.view_drvier_line1).setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.view_drvier_line2).setVisibility(View.GONE);
                    View contentView = getLayoutInflater().inflate(R.layout.item_list_special_column, specialTopicView, false);
                    if (mSpecialColumnBean != null) {
                        if (!mSpecialColumnBean.getIs_today().equals("1")) {
                            ImageView iv_user_icon = (ImageView) contentView.findViewById(R.id.iv_user_icon);
                            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
                            TextView tv_goto_special_column = (TextView) contentView.findViewById(R.id.tv_goto_special_column);
                            TextView tv_brief = (TextView) contentView.findViewById(R.id.tv_brief);
                            tv_brief.setText(mSpecialColumnBean.getBrief());
                            tv_title.setText(mSpecialColumnBean.getTitle());
                            tv_goto_special_column.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TucaoContentActivity.this, SpecialColumnActivity.class);
                                    intent.putExtra("news_tab_name", tabName);
                                    intent.putExtra("special_column_id", mSpecialColumnBean.get_id());
                                    // CLEAR_TOP together with SINGLE_TOP reuses a column screen
                                    // that is already in the back stack instead of stacking
                                    // another one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    BaseUtils.startActivity(TucaoContentActivity.this, intent);

                                }
                            });
                            Glide.with(TucaoContentActivity.this)
                                    .load(mSpecialColumnBean.getPictitle())
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideCircleTransform(TucaoContentActivity.this))
                                    .into(iv_user_icon);

                            specialTopicView.addView(contentView);
                        } else {
                            m_lin_special_topic_news.setVisibility(View.GONE);
                        }
                    } else {
                        m_lin_special_topic_news.setVisibility(View.GONE);
                    }
                } else if (msg.what == OkHttpUtils.OKHTTP_SUCCESS_MSG) {
                    initGuideAd();
                    setCommentCount(comnum);
                    LogUtils.logi(TAG, "评论数 comnum", "" + comnum);
                    if (xgNewsBeanList.size() <= 0) {
                        xgTitle.setVisibility(View.GONE);
                    }
                    if (hotNewsBeanList.size() <= 0) {
                        hotTitle.setVisibility(View.GONE);
                    }
                    noCommNotice.setVisibility(comnum > 0 ? View.GONE : View.VISIBLE);
                    myCommentListView.deferNotifyDataSetChanged();
                } else if (msg.what == POST_COMMENT_SUCCESS) {
                    if (inputManager == null) {
                        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    etContent.setText("");
                    if (popupWindow != null) {
                        popupWindow.setEditText();
                    }
                    if (inputManager.isActive(etContent)) {
                        inputManager.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    CommentBean commentBean = (CommentBean) msg.obj;
                    if (mNewsBuildPicBean == null) {
                        mNewsBuildPicBean = new NewsBuildPicBean();
                    }
                    mNewsBuildPicBean.setComment(" " + commentBean.getSubject() + " ");
                    mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    mNewsBuildPicBean.setDevice(commentBean.getDevice());
                    // changed arrives in seconds. Multiplying by 1000 gives the milliseconds Date
                    // expects, and the result is formatted as MM-dd in the default locale.
                    long changed = Long.parseLong(commentBean.getChanged()) * 1000;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    mNewsBuildPicBean.setCreated(sdf.format(new Date(changed)));
                    try {
                        mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
                    } catch (Exception e) {
                    }
                    mNewsBuildPicBean.setTitle(newsContentBean.getTitle());
                    commentSuccessDialog(commentBean.get_id());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Finds the first comment whose commlike is 0 and inserts the new one there,
                    // so comments that have likes stay above it. Example: commlike values 3, 1, 0,
                    // 0, 0 give i = 2. The list grows to 6 entries and the last one is dropped,
                    // keeping 5. If no entry has commlike 0, the new comment goes at the end.
                    int i = 0;
                    while (i < commentBeanList.size()) {
                        if (commentBeanList.get(i).getCommlike().equals("0")) {
                            break;
                        }
                        i++;
                    }
                    commentBeanList.add(i, commentBean);
                    if (commentBeanList.size() > 5) {
                        commentBeanList.remove(commentBeanList.size() - 1);
                    }
                    moreCommBtn.setVisibility(commentBeanList.size() >= 5 ? View.VISIBLE : View.GONE);
                    if (commentAdapter != null) {
                        commentAdapter.refrestListData(commentBeanList);
                    }
                    noCommNotice.setVisibility(View.GONE);
                } else if (msg.what == POST_REPLY_COMMENT_SUCCESS) {
                    CommentBean commentBean = (CommentBean) msg.obj;
                    if (mNewsBuildPicBean == null) {
                        mNewsBuildPicBean = new NewsBuildPicBean();
                    }
                    mNewsBuildPicBean.setComment(" " + commentBean.getSubject() + " ");
                    mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    mNewsBuildPicBean.setDevice(commentBean.getDevice());
                    long changed = Long.parseLong(commentBean.getChanged()) * 1000;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    mNewsBuildPicBean.setCreated(sdf.format(new Date(changed)));
                    try {
                        mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
                    } catch (Exception e) {
                    }
                    mNewsBuildPicBean.setTitle(newsContentBean.getTitle());
                    replySuccess();
                    commentSuccessDialog(commentBean.get_id());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    LoadingLogoManager.getInstance().deactivate();
                    reLoadBtn.setVisibility(View.VISIBLE);
                    Toast.makeText(TucaoContentActivity.this, "读取新闻，网络信号不佳！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == NEWS_UPON_SUCCESS) {
                    int like = msg.arg1;
                    if (newsContentBean != null) {
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("新闻来源", newsContentBean.getSource_name());
                            eventObject.put("新闻作者", newsContentBean.getAuthor());
                            eventObject.put("新闻标题", newsContentBean.getTitle());
                            eventObject.put("新闻频道", tabName);
                            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            UserUtils.recordEvent(TucaoContentActivity.this, "喜欢新闻", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                        int biglike;
                        try {
                            biglike = Integer.parseInt(newsContentBean.getBiglike());
                            Integer.parseInt(newsContentBean.getDislike());
                        } catch (Exception ex) {
                            biglike = 0;
                        }
                        if (like == 1) {
                            m_tv_like.setText((biglike + 1) + "人喜欢");
                        } else {
                            m_tv_like.setText((biglike) + "人喜欢");
                        }
                    }
                } else if (msg.what == ON_PAGE_FINISHED) {
                    LogUtils.logi(TAG, "JS调用安卓方法 getTokenVal");
                } else if (msg.what == MSG_POST_COMMENT_FAILED) {
                    Toast.makeText(TucaoContentActivity.this, "网络问题 发布评论失败！", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * Title from the intent extras. It is used for analytics and share events; the text shown on
     * screen comes from newsContentBean.
     */
    private String title;

    /**
     * Section lists. addNewsRows fills them on the OkHttp thread, and handleMessage reads them
     * after the matching message. Each list is cleared right before it is refilled.
     */
    private List<RelatedNewsBean> xgNewsBeanList = new ArrayList<RelatedNewsBean>();
    private List<CommentBean> commentBeanList = new ArrayList<CommentBean>();
    private List<HotNewsBean> hotNewsBeanList = new ArrayList<HotNewsBean>();
    private List<HotNewsBean> commNewsBeanList = new ArrayList<HotNewsBean>();// 页面全部为评论新闻
    private String _id;
    private String newsPositionFlag = "0";// 头条标记， 0：否， 1：是
    /**
     * setView sets this from comm_nums, or to 0 when that field is empty. A non-numeric value
     * throws there, and the handler's outer catch absorbs it.
     */
    private int comnum = 0;// 评论总数
    /**
     * Raw info object of the response. setView reads the topic, special_name and annotation fields
     * from it.
     */
    private JSONObject newsContentJson;
    private NewsContentBean newsContentBean;

    private TextView m_reprint_statement;//转载声明

    /**
     * Set from the extras in init when the screen was opened from a push. While true,
     * okHttpNewsContent fetches targeturl with a GET and the parsers read the pushinfo root
     * instead of data. onStop resets it, so any later reload uses the regular endpoint.
     */
    private boolean fromAvosPush = false;
    private String pushNotifiId = "0";
    private String targeturl;
    private String external_links = "0";// 是否外链
    private String thumbUrl = "";// 分享缩略图

    /**
     * The order matters. nid and title are read, calc sizes the grid, the layout is set before
     * init and initComponent look up views, the receiver is registered, and only then is the
     * detail request sent, so every handler message finds its views. initShare only fills the
     * lists that commentSuccessDialog uses later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nid = getIntent().getExtras().getString("nid");
        title = getIntent().getExtras().getString("title");
        calc();

        setContentView(R.layout.activity_tucao_content);
        BaseUtils.initActionBar(this, R.layout.actionbar_newscon_middle_layout);
        init();
        LoadingLogoManager.getInstance().activate(this);
        //BroadCast
        setReceiver();
        initComponent();
        okHttpNewsContent(mHandler);
        googleAnalytics();
        initShare();
    }

    /**
     * Converts the screen width to dp, subtracts 40 and splits the rest into thirds. A square grid
     * spans two thirds plus space, and each of its two cells takes half of that minus 8 dp.
     * Example, if dip2px multiplies by 3 on a 1080 px screen: every = (360 - 40) / 3 = 106,
     * itemWidth = dip2px(220) = 660, imgWidth = (660 - 24) / 2 = 318.
     */
    private void calc() {
        int every = (getResources().getDisplayMetrics().widthPixels / BaseUtils.dip2px(this, 1) - 40) / 3;
        itemWidth = BaseUtils.dip2px(this, (every) * 2 + space);
        imgWidth = (itemWidth - BaseUtils.dip2px(this, 8)) / 2;
    }

    /**
     * Sends one screen view whose name joins city, category and title. Any failure, such as the
     * application not being MediaTodayApp, is only printed.
     */
    private void googleAnalytics() {
        try {
            Tracker tracker = ((MediaTodayApp) getApplication()).getDefaultTracker();
            tracker.set("&cd", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID) + "_新闻_" + NewsUtils.getNewsCategoryName(CityEnum.CURRENT_CATEGORY_TID) + "_" + title);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads all intent extras, logs a push open, opens the local database and binds the header
     * views. It needs setContentView to have run first, because it calls findViewById.
     */
    private void init() {
        _id = getIntent().getExtras().getString("_id", "");
        newsPositionFlag = getIntent().getExtras().getString("news_position_flag", "");
        // Missing extras fall back to defaults: the 澳洲 channel name, empty tab and topic strings,
        // and MainActivity as the caller.
        tabName = getIntent().getExtras().getString("news_tab_name", "澳洲");
        tabId = getIntent().getExtras().getString("news_tab_id", "");
        nid = getIntent().getExtras().getString("nid", "");

        sptopid = getIntent().getExtras().getString("special_topic_id", "");
        specialName = getIntent().getExtras().getString("special_topic_name", "");
        pushNotifiId = getIntent().getExtras().getString("push_notification_id");
        fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        targeturl = getIntent().getExtras().getString("avos_push_json_url");
        LogUtils.log3i(TAG, "fromAvosPush", fromAvosPush + "", "pushNotifiId", pushNotifiId, "targeturl", targeturl);

        // Stores the current nid in the NewsNid preferences under the key nid.
        SharedUtils.putStringInPreferences(this, "NewsNid", "nid", nid);
        title = getIntent().getExtras().getString("title", "");
        fromActivity = getIntent().getExtras().getString("from_activity", "MainActivity");
        // A push open records one analytics event with city, type and title before any network
        // call.
        if (fromAvosPush) {
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("类型", "新闻详情");
                eventObject.put("标题", title);
                UserUtils.recordEvent(TucaoContentActivity.this, "打开新闻推送", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        initDataBase();
        m_iv_userAvatar = (ImageView) findViewById(R.id.iv_userAvatar);
        m_iv_v = (ImageView) findViewById(R.id.iv_v);
        m_tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        m_tv_distance = (TextView) findViewById(R.id.tv_distance);
        m_tv_content = (TextView) findViewById(R.id.tv_content);
        m_tv_device = (TextView) findViewById(R.id.tv_device);
        m_tv_createtime = (TextView) findViewById(R.id.tv_createtime);

        gv_photo1 = (MyGridView) findViewById(R.id.gv_photo1);
        gv_photo2 = (GridView) findViewById(R.id.gv_photo2);
        gv_photo3 = (MyGridView) findViewById(R.id.gv_photo3);
        m_ll_likeuser = (LinearLayout) findViewById(R.id.ll_likeuser);
        m_ll_like = (LinearLayout) findViewById(R.id.ll_like);
        m_tv_jubao = (TextView) findViewById(R.id.tv_jubao);
        m_iv_tucao = (ImageView) findViewById(R.id.iv_tucao);
        m_tv_tucao = (TextView) findViewById(R.id.tv_tucao);

        // Report button background: transparent fill, a 1 px stroke and 15 dp rounded corners.
        int roundRadius = BaseUtils.dip2px(this, 15); // 15dp 圆角半径
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(ContextCompat.getColor(this, R.color.transparent));
        gd.setCornerRadius(roundRadius);
        gd.setStroke(1, ContextCompat.getColor(this, R.color.text_third_color));
        m_tv_jubao.setBackground(gd);

        m_tv_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report screen for the loaded item with its id, _id, title and channel,
                // marked as a news report.
                Intent intent = new Intent(TucaoContentActivity.this, PolicemanActivity.class);
                intent.putExtra("nid", newsContentBean.get_id());
                intent.putExtra("_id", _id);
                intent.putExtra("life_uid", "");
                intent.putExtra("title", newsContentBean.getTitle());
                intent.putExtra("tname", tabName);
                intent.putExtra("fromYellowPage", false);
                intent.putExtra("life_type", "news");
                BaseUtils.startActivity(TucaoContentActivity.this, intent);
            }
        });
        // All three grids start hidden. setValue shows at most one of them, depending on how many
        // photos the post has.
        gv_photo1.setVisibility(View.GONE);
        gv_photo2.setVisibility(View.GONE);
        gv_photo3.setVisibility(View.GONE);

        // Tab id 2018 switches the publish button to the food icon and share text. Any other id,
        // including the empty default, keeps the default icon and text.
        if (!tabId.equals("2018")) {
            m_iv_tucao.setImageResource(R.drawable.icon_tucao_white);
            m_tv_tucao.setText("我也要吐槽");
        } else {
            m_iv_tucao.setImageResource(R.drawable.icon_food_white);
            m_tv_tucao.setText("我也要分享");
        }
    }

    /**
     * Fills the author header, distance, text, photos, liker avatars and reprint statement from
     * newsContentBean. It is called from the LOAD_NEWS_BODY_SUCCESS branch after setView, which
     * has already replaced _id with the server id.
     */
    private void setValue() {
        BaseUtils.addVItem(newsContentBean.getVitem(), this, m_iv_v);
        // ishide equal to 1 shows an anonymous avatar picked from _id: index = _id / 100000 mod
        // 15, so there are 15 possible drawables. Example: _id 2500000 gives 25 mod 15 = 10, which
        // loads anonymous_10. A non-numeric _id throws, and the avatar keeps whatever it showed
        // before.
        if (newsContentBean.getIshide().equals("1")) {
            try {
                long indexLong = Long.parseLong(_id);
                int index = (int) (indexLong / 100000 % 15);
                int id = getResources().getIdentifier("anonymous_" + index, "drawable", getPackageName());
                Glide.with(this)
                        .load(id)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(new GlideCircleTransform(this))
                        .into(m_iv_userAvatar);
            } catch (Exception e) {

            }
        } else {
            // A missing or empty author image list throws here, and the default avatar is set
            // instead.
            try {
                Glide.with(this)
                        .load(newsContentBean.getAuthorImage().get(0))
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(new GlideCircleTransform(this))
                        .into(m_iv_userAvatar);
            } catch (Exception e) {
                m_iv_userAvatar.setImageResource(R.drawable.default_avatar);
            }
        }

        m_iv_userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A hidden author has no profile link; only visible authors open the user
                    // center.
                    if (!newsContentBean.getIshide().equals("1")) {
                        Intent intent = new Intent(TucaoContentActivity.this, UserCenterActivity.class);
                        intent.putExtra("uid", newsContentBean.getUid());
                        intent.putExtra("position", "1");
                        BaseUtils.startActivity(TucaoContentActivity.this, intent);
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "getUid e", e.getMessage());
                }
            }
        });

        // An empty author name falls back to the fixed default nickname.
        if (BaseUtils.isEmptyStr(newsContentBean.getAuthor())) {
            m_tv_nickname.setText("土澳居民");
        } else {
            m_tv_nickname.setText(newsContentBean.getAuthor());
        }

        // The distance is rounded to two decimals first. Below 1 km it shows whole metres,
        // otherwise kilometres with one decimal taken from the unrounded value. Example: 0.25
        // gives 250m, and 3.14159 gives 3.1km. An empty value or 0 shows the unknown-distance
        // text.
        if (!BaseUtils.isEmptyStr(newsContentBean.getDistance()) && !newsContentBean.getDistance().equals("0")) {
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            Double a = Double.parseDouble(newsContentBean.getDistance());
            Double b = Double.parseDouble(df.format(a));
            String distaceText;
            if (b < 1) {
                distaceText = (int) (b * 1000) + "m";
            } else {
                df = new DecimalFormat("#0.0");
                distaceText = df.format(a) + "km";
            }
            m_tv_distance.setText("吐槽距离您" + distaceText);
        } else {
            m_tv_distance.setText("距离未知");
        }

        m_tv_content.setText(newsContentBean.getTitle());
        m_tv_device.setText(newsContentBean.getAddress());
        m_tv_createtime.setText(BaseUtils.formatMillisTime(newsContentBean.getCreated()) + " " + newsContentBean.getDevice() + " 发布");

        // One photo uses gv_photo3 as an itemWidth square. Exactly four use gv_photo2, also an
        // itemWidth square, so its imgWidth cells form a 2 by 2 block. Any other count uses
        // gv_photo1 at its layout size. A null photo list shows no grid.
        if (newsContentBean.getPhoto() != null) {
            if (newsContentBean.getPhoto().size() == 1) {
                gv_photo3.setVisibility(View.VISIBLE);
                gv_photo3.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                gv_photo3.setAdapter(new PhotoGridAdapter(this, newsContentBean.getPhoto()));
            } else if (newsContentBean.getPhoto().size() == 4) {
                gv_photo2.setVisibility(View.VISIBLE);
                gv_photo2.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                gv_photo2.setAdapter(new PhotoGridAdapter(this, newsContentBean.getPhoto()));
            } else {
                gv_photo1.setVisibility(View.VISIBLE);
                gv_photo1.setAdapter(new PhotoGridAdapter(this, newsContentBean.getPhoto()));
            }
        }
        int size;
        // Shows at most 5 liker avatars, and a null or empty list hides the whole like row. For a
        // logged-in user an avatar opens that liker's profile, while an empty or NO_LOGIN_UID uid
        // only shows the anonymous toast. Logged-out users get the login prompt.
        if (newsContentBean.getNewslike() == null || newsContentBean.getNewslike().isEmpty()) {
            m_ll_like.setVisibility(View.GONE);
        } else {
            m_ll_like.setVisibility(View.VISIBLE);
            m_ll_likeuser.removeAllViews();
            size = newsContentBean.getNewslike().size();
            if (newsContentBean.getNewslike().size() > 5) {
                size = 5;
            } else {
                size = newsContentBean.getNewslike().size();
            }
            for (int i = 0; i < size; i++) {
                final int posi = i;
                View view = LayoutInflater.from(this).inflate(R.layout.tucao_like_persion_item, m_ll_likeuser, false);
                ImageView iv_like_person = (ImageView) view.findViewById(R.id.iv_like_person);
                ImageView iv_v = (ImageView) view.findViewById(R.id.iv_v);
                BaseUtils.addVItem(newsContentBean.getNewslike().get(i).getVitem(), this, iv_v);
                Glide.with(this)
                        .load(newsContentBean.getNewslike().get(i).getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(new GlideCircleTransform(this))
                        .into(iv_like_person);

                iv_like_person.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtils.isUserLogin(TucaoContentActivity.this)) {
                            try {
                                String uid = newsContentBean.getNewslike().get(posi).getUid();
                                if (BaseUtils.isEmptyStr(uid) || uid.equals(ChatUtils.NO_LOGIN_UID)) {
                                    Toast.makeText(TucaoContentActivity.this, "匿名用户", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        JSONObject eventObject = new JSONObject();
                                        eventObject.put("位置", "评论");
                                        UserUtils.recordEvent(TucaoContentActivity.this, "点击用户头像", eventObject);
                                    } catch (Exception e) {
                                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                                    }
                                    Intent intent = new Intent(TucaoContentActivity.this, UserCenterActivity.class);
                                    intent.putExtra("uid", uid);
                                    LogUtils.logi(TAG, "点击头像 uid", uid);
                                    BaseUtils.startActivity(TucaoContentActivity.this, intent);

                                }
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "getUid e", e.getMessage());
                            }
                        } else {
                            new UserLoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
                        }
                    }
                });
                // The row listener is set again on each pass, always to the same action: it opens
                // the full like list for this item.
                m_ll_likeuser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TucaoContentActivity.this, NewsLikeActivity.class);
                        intent.putExtra("nid", newsContentBean.get_id());
                        BaseUtils.startActivity(TucaoContentActivity.this, intent);
                    }
                });
                m_ll_likeuser.addView(view);
            }
            m_ll_likeuser.setVisibility(View.VISIBLE);
        }
        m_reprint_statement = (TextView) findViewById(R.id.reprint_statement);
        if (!BaseUtils.isEmptyStr(TidUtils.getLabelByTid(newsContentBean.getCopyright()))) {
            m_reprint_statement.setVisibility(View.VISIBLE);
            m_reprint_statement.setText(TidUtils.getLabelByTid(newsContentBean.getCopyright()));
            setReprintStatementStyle(m_reprint_statement, m_reprint_statement.getText().toString());
        } else {
            m_reprint_statement.setVisibility(View.GONE);
        }
    }

    /**
     * Opens today-db.db through the DAO helper and keeps the database, session and NewsDetailDao.
     * Any failure is ignored and leaves the fields null.
     */
    private void initDataBase() {
        try {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,
                    "today-db.db",//数据库的名称
                    null);//游标工厂
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            newsDetailDao = daoSession.getNewsDetailDao();
        } catch (Exception e) {
        }

    }


    /**
     * Root content view. handleMessage finds the three ad divider views through it.
     */
    private View mainLayoutView;

    /**
     * Binds the body, the lists, the ad containers and the bottom bar, and sets their click
     * handlers. The body starts INVISIBLE, and the LOAD_NEWS_BODY_SUCCESS branch shows it.
     */
    private void initComponent() {
        mainLayoutView = findViewById(R.id.news_content_layout);
        specialTopicView = findViewById(R.id.open_special_topic);
        // Opens the column screen for the sptopid value current at tap time, reusing an existing
        // instance through CLEAR_TOP and SINGLE_TOP.
        specialTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TucaoContentActivity.this, SpecialColumnActivity.class);
                intent.putExtra("special_column_id", sptopid);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivity(TucaoContentActivity.this, intent);
            }
        });
        reComBigAd = (LinearLayout) findViewById(R.id.reCom_ad);
        hotBigAd = (LinearLayout) findViewById(R.id.hot_ad);
        m_ll_commnews_ad = (LinearLayout) findViewById(R.id.ll_commnews_ad);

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
        newsContentView.setVisibility(View.INVISIBLE);
        external0View = findViewById(R.id.external_0_view);
        myXgListView = (MyListView) findViewById(R.id.relevant_list);
        myCommentListView = (MyListView) findViewById(R.id.comment_list);
        myHotListView = (MyListView) findViewById(R.id.hot_list);
        m_lv_comment_news = (MyListView) findViewById(R.id.lv_comment_news);
        mCommentsView = (TextView) findViewById(R.id.comments_count);

        m_lin_special_topic_news = (LinearLayout) findViewById(R.id.lin_special_topic_news);
        m_rl_like_content = (RelativeLayout) findViewById(R.id.rl_like_content);
        m_rl_like = (RelativeLayout) findViewById(R.id.rl_like);
        m_iv_like = (ImageView) findViewById(R.id.iv_like);
        m_tv_like = (TextView) findViewById(R.id.tv_like);

        m_rl_tucao = (RelativeLayout) findViewById(R.id.rl_tucao);
        ImageView iv_icon_like=(ImageView)findViewById(R.id.iv_icon_like);

        // The small like icon beside the count is tinted grey once at setup.
        Drawable drawable1 = ContextCompat.getDrawable(this, R.drawable.icon_like_default);
        drawable1 = BaseUtils.tintDrawable(drawable1, ColorStateList.valueOf(Color.parseColor("#888888")));
        iv_icon_like.setImageDrawable(drawable1);

        // The like button starts as a red pill with a white icon. A tap switches it to the pale
        // style with a tinted icon through clickLikeAnim and sends like 1. No code path here
        // switches it back.
        BaseUtils.gradientRadius(this, m_rl_like, "#e22a1e", BaseUtils.dip2px(this, 50));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_like_default);
        drawable = BaseUtils.tintDrawable(drawable, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        m_iv_like.setImageDrawable(drawable);
        m_rl_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BaseUtils.gradientRadius(TucaoContentActivity.this, m_rl_like, "#F6F5F1", BaseUtils.dip2px(TucaoContentActivity.this, 50));
                m_tv_like.setTextColor(Color.parseColor("#AF9F89"));
                Drawable drawable = ContextCompat.getDrawable(TucaoContentActivity.this, R.drawable.icon_like_default);
                drawable = BaseUtils.tintDrawable(drawable, ColorStateList.valueOf(Color.parseColor("#AF9F89")));
                clickLikeAnim(m_iv_like, drawable);
                okHttpNewsUpon(1);
            }
        });

        BaseUtils.gradientRadius(this, m_rl_tucao, "#EDAC25", BaseUtils.dip2px(this, 50));
        // Logged-in users open the publish screen with this tab id as the classify value, without
        // the entry animation. Others get the login prompt.
        m_rl_tucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.isUserLogin(TucaoContentActivity.this)) {
                    Intent intent = new Intent(TucaoContentActivity.this, TucaoPublishActivity.class);
                    intent.putExtra("isanim", false);
                    intent.putExtra("classify", tabId);
                    BaseUtils.startActivity(TucaoContentActivity.this, intent);
                } else {
                    new UserLoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });

        reLoadBtn = (ImageView) findViewById(R.id.reLoadImage);
        // Shown after a load failure. It hides itself, shows the loading logo again and sends the
        // same detail request.
        reLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadBtn.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().activate(TucaoContentActivity.this);
                okHttpNewsContent(mHandler);
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed may start MainActivity, and finish is then called explicitly.
                onBackPressed();
                finish();
            }
        });
        findViewById(R.id.open_comment_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentList();
            }
        });
        collectionBtn = (ImageView) findViewById(R.id.function_collection);
        collectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeping needs a login. The request toggles the keep state, and USER_KEEP_SUCCESS
                // sets the button from the server's answer.
                if (BaseUtils.isUserLogin(TucaoContentActivity.this)) {
                    okHttpUserKeep(mHandler);
                } else {
                    new UserLoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });

        shareBtn = (ImageView) findViewById(R.id.function_share);
        // Does nothing until the detail has loaded. The HTML content is turned into plain text
        // with Html.fromHtml for the share description, the first photo is the thumbnail and the
        // item path is the link.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsContentBean != null) {
                    Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                    ShareUtils.umengShare(TucaoContentActivity.this, umShareListener, newsContentBean.getTitle(),
                            new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath());
                    if (BaseUtils.isUserLogin(TucaoContentActivity.this)) {
                    }
                }
            }
        });
        commentBtn = (ImageView) findViewById(R.id.comment);
        Drawable drawable2 = ContextCompat.getDrawable(this, R.drawable.share_icon);
        drawable2 = BaseUtils.tintDrawable(drawable2, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_main_color)));
        commentBtn.setImageDrawable(drawable2);
        // This button opens the settings popup through initPop.
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPop();
            }
        });

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        etContent = (TextView) findViewById(R.id.et_content);

        // Logs an event and opens the comment input popup. The event fields read newsContentBean
        // inside the try, so before the detail loads only the event is skipped.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("新闻频道", tabName);
                    eventObject.put("新闻标题", title);
                    eventObject.put("新闻来源", newsContentBean.getSource_name());
                    eventObject.put("新闻作者", newsContentBean.getAuthor());
                    eventObject.put("位置", "详情底部");
                    UserUtils.recordEvent(TucaoContentActivity.this, "弹出新闻评论框", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }

                showCommentEditPopupWindow();
            }
        });

        // Styled with the theme colour. Like the count text, it opens the full comment list.
        moreCommBtn = (TextView) findViewById(R.id.open_more_comm);
        moreCommBtn.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
        moreCommBtn.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        moreCommBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentList();
            }
        });
        noCommNotice = findViewById(R.id.no_comm_notice);
        shafaBtn = (TextView) findViewById(R.id.qiang_shafa);
        shafaBtn.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
        shafaBtn.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        // Shown in the empty-comment area. It follows the same flow as the bottom input: log the
        // event, then open the comment popup.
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
                    UserUtils.recordEvent(TucaoContentActivity.this, "点击新闻评论", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                showCommentEditPopupWindow();
            }
        });
        m_rl_head_ad = (RelativeLayout) findViewById(R.id.rl_head_ad);

        m_tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        m_tv_comment_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentList();
            }
        });
        // The count text starts as 评论, and setCommentCount replaces it once the detail has loaded.
        m_tv_comment_count.setText("评论");

    }

    /**
     * Shows a full-screen guide that cannot be cancelled, until the user has tapped its image
     * once. That tap is the only way to close it, and it stores true for
     * guide_share_change_position in novice_guide_name, which stops it from opening again.
     */
    private void openGuideDialog() {
        final SharedPreferences preferences = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
        String guideStr = preferences.getString("guide_share_change_position", "false");
        if (!guideStr.equals("true")) {
            final Dialog dialog = new Dialog(TucaoContentActivity.this, R.style.MediaTodayDialog);
            View view = LayoutInflater.from(TucaoContentActivity.this).inflate(R.layout.guide_share_change_position, null);
            dialog.setContentView(view);
            ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            dialog.setCancelable(false);
            view.findViewById(R.id.iv_share_change_position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    preferences.edit().putString("guide_share_change_position", "true").apply();
                }
            });
            dialog.show();

        }
    }

    /**
     * Builds the share sheet entries: 8 in the first row and 3 in the second, in screen order.
     * Each tag must match a string compared in commentSuccessDialog, or its tap does nothing.
     */
    private void initShare() {
        ShareBean bean = new ShareBean();
        bean.setTag("buildpic");
        bean.setTitle("生成图片");
        bean.setDrawable(R.drawable.icon_build_pic);
        mFirstShareList.add(bean);

        bean = new ShareBean();
        bean.setTag("wxfriendcircle");
        bean.setTitle("微信朋友圈");
        bean.setDrawable(R.drawable.icon_wechat_friend_circle);
        mFirstShareList.add(bean);

        bean = new ShareBean();
        bean.setTag("wxfriend");
        bean.setTitle("微信好友");
        bean.setDrawable(R.drawable.icon_wechat);
        mFirstShareList.add(bean);

        bean = new ShareBean();
        bean.setTag("qqfriend");
        bean.setTitle("QQ好友");
        bean.setDrawable(R.drawable.icon_qq);
        mFirstShareList.add(bean);

        bean = new ShareBean();
        bean.setTag("sina");
        bean.setTitle("新浪微博");
        bean.setDrawable(R.drawable.icon_sina);
        mFirstShareList.add(bean);

        bean = new ShareBean();
        bean.setTag("wxcoll");
        bean.setTitle("微信收藏");
        bean.setDrawable(R.drawable.icon_wechat_coll);
        mFirstShareList.add(bean);

        bean = new ShareBean();
        bean.setTag("qqzone");
        bean.setTitle("QQ空间");
        bean.setDrawable(R.drawable.icon_qq_zone);
        mFirstShareList.add(bean);

        bean = new ShareBean();
        bean.setTag("facebook");
        bean.setTitle("Facebook");
        bean.setDrawable(R.drawable.icon_facebook);
        mFirstShareList.add(bean);

        bean = new ShareBean();
        bean.setTag("sms");
        bean.setTitle("短信");
        bean.setDrawable(R.drawable.icon_sms);
        mSecondSShareList.add(bean);

        bean = new ShareBean();
        bean.setTag("email");
        bean.setTitle("邮件");
        bean.setDrawable(R.drawable.icon_email);
        mSecondSShareList.add(bean);

        bean = new ShareBean();
        bean.setTag("copylink");
        bean.setTitle("复制链接");
        bean.setDrawable(R.drawable.icon_copylink);
        mSecondSShareList.add(bean);
    }

    /**
     * Opens a 440 dp bottom share sheet after a comment or reply has been posted. The parameter
     * _id here is the comment id and hides the field of the same name; it is appended to the
     * comment share URL prefix. Each entry dismisses the sheet, then acts on its tag.
     */
    private void commentSuccessDialog(final String _id) {
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_new_content_comment_share, null);
        LinearLayout ll_first = (LinearLayout) linearLayout.findViewById(R.id.ll_first);
        LinearLayout ll_second = (LinearLayout) linearLayout.findViewById(R.id.ll_second);
        TextView tv_cancel = (TextView) linearLayout.findViewById(R.id.tv_cancel);
        final PopupWindow mPopRadio = new PopupWindow(linearLayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                BaseUtils.dip2px(TucaoContentActivity.this, 440));
        mPopRadio.setAnimationStyle(R.style.popupwindow_bottom);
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
        mPopRadio.showAtLocation((View) findViewById(R.id.news_content_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        for (int i = 0; i < mFirstShareList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            view.setTag(mFirstShareList.get(i).getTag());
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_value.setText(mFirstShareList.get(i).getTitle());
            iv_logo.setImageResource(mFirstShareList.get(i).getDrawable());
            ll_first.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = "http://share.newsapp.example/comment/";
                    path += _id;
                    mPopRadio.dismiss();
                    if (v.getTag().toString().equals("buildpic")) {
                        // Opens the picture builder with mNewsBuildPicBean under the buildpic key
                        // and request code 0x777. onActivityResult shares the captured bitmap when
                        // the result is OK.
                        if (mNewsBuildPicBean != null) {
                            Intent intent = new Intent(TucaoContentActivity.this, NewsBuildPicActivity.class);
                            intent.putExtra(v.getTag().toString(), mNewsBuildPicBean);
                            startActivityForResult(intent, 0x777);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    } else if (v.getTag().toString().equals("wxfriendcircle")) {
                        // Moments, Weibo, favourites, QZone and Facebook all share a sentence
                        // built from the nickname and the item title. The WeChat and QQ friend
                        // shares use a shorter title with the item title as the description.
                        String title = "新闻速递好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《";
                        title += newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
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
                        String title = "新闻速递好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《";
                        title += newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengSWbShare(title, path);
                    } else if (v.getTag().toString().equals("wxcoll")) {
                        String title = "新闻速递好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《";
                        title += newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengWxCollShare(title, path);
                    } else if (v.getTag().toString().equals("qqzone")) {
                        String title = "新闻速递好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《";
                        title += newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengQZoneShare(title, path);
                    } else if (v.getTag().toString().equals("facebook")) {
                        String title = "新闻速递好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《";
                        title += newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengfacebookShare(title, path);
                    }
                }
            });
        }

        for (int i = 0; i < mSecondSShareList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            view.setTag(mSecondSShareList.get(i).getTag());
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_value.setText(mSecondSShareList.get(i).getTitle());
            iv_logo.setImageResource(mSecondSShareList.get(i).getDrawable());
            ll_second.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = "http://share.newsapp.example/comment/";
                    mPopRadio.dismiss();
                    path += _id;
                    if (v.getTag().toString().equals("sms")) {
                        // These entries put the comment text and the link into one message body.
                        // They read mNewsBuildPicBean, which both success branches fill before the
                        // sheet opens.
                        String title = "来自新闻速递好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "对《" + newsContentBean.getTitle() + "》的评论：“" + mNewsBuildPicBean.getComment() + "”。下载新闻速递，查看更多精彩评论:" + path;
                        umengSmsShare(title, path);
                    } else if (v.getTag().toString().equals("email")) {
                        String title = "来自新闻速递好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "对《" + newsContentBean.getTitle() + "》的评论：“" + mNewsBuildPicBean.getComment() + "”。下载新闻速递，查看更多精彩评论：" + path;
                        umengEmailShare(title, path);
                    } else if (v.getTag().toString().equals("copylink")) {
                        umengCopylinkShare(mNewsBuildPicBean.getComment(), path);
                    }
                }
            });
        }
    }

    /**
     * Moments, favourites, QZone and Facebook shares send the title and link with an empty
     * description and the item thumbnail.
     */
    private void umengWxccShare(String title, String path) {
        String content = "";
        ShareUtils.umengPlatformShare(this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * WeChat and QQ friend shares strip HTML from the content before it becomes the description.
     */
    private void umengWeixShare(String title, String content, String path) {
        Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        ShareUtils.umengPlatformShare(this, umShareListener, title, new StringBuilder(spanned).toString(), thumbUrl, path, SHARE_MEDIA.WEIXIN);
    }

    /**
     * For Weibo the sentence goes in the description slot, and the title slot is two spaces.
     */
    private void umengSWbShare(String title, String path) {
        ShareUtils.umengPlatformShare(this, umShareListener, "  ", title, thumbUrl, path, SHARE_MEDIA.SINA);
    }

    private void umengQFriendShare(String title, String content, String path) {
        Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        ShareUtils.umengPlatformShare(this, umShareListener, title, new StringBuilder(spanned).toString(), thumbUrl, path, SHARE_MEDIA.QQ);
    }

    private void umengWxCollShare(String title, String path) {
        String content = "";
        ShareUtils.umengPlatformShare(this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.WEIXIN_FAVORITE);
    }

    private void umengQZoneShare(String title, String path) {
        String content = "";
        ShareUtils.umengPlatformShare(this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.QZONE);
    }

    private void umengfacebookShare(String title, String path) {
        String content = "";
        ShareUtils.umengPlatformShare(this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.FACEBOOK);
    }

    /**
     * Sends text only through ShareAction. The link is already inside content, so path is not
     * attached on its own.
     */
    private void umengSmsShare(String content, String path) {
        new ShareAction(this)
                .withText(content)
                .setPlatform(SHARE_MEDIA.SMS)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * The email subject is fixed, and the HTML-stripped sentence becomes the body.
     */
    private void umengEmailShare(String content, String path) {
        Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        ShareUtils.umengPlatformShare(this, umShareListener, "新闻速递评论分享", new StringBuilder(spanned).toString(), thumbUrl, path, SHARE_MEDIA.EMAIL);
    }

    /**
     * Copies only the link. The listener is added before setPrimaryClip so it sees this copy, then
     * it removes itself so later clipboard changes do not show the toast.
     */
    private void umengCopylinkShare(String content, String path) {
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("复制", path);
        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                clipboard.removePrimaryClipChangedListener(this);
                Toast.makeText(TucaoContentActivity.this, "已复制链接", Toast.LENGTH_SHORT).show();
            }
        });
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Fades the icon out and back in. AnimatorSet.setDuration gives each step 100 ms, and the
     * delayed runnable swaps the drawable at 100 ms, when the icon is fully transparent, so the
     * swap is not visible.
     */
    private void clickLikeAnim(final ImageView imageview, final Drawable drawable) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anm1 = ObjectAnimator.ofFloat(imageview, "alpha", 1.0f, 0.0f);
        ObjectAnimator anm2 = ObjectAnimator.ofFloat(imageview, "alpha", 0.0f, 1.0f);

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
     * Creates the comment popup once and reuses it after that. On send, empty text gives a toast,
     * a logged-out user gets the login prompt, and otherwise the popup's own text is posted and
     * the popup closes.
     */
    private void showCommentEditPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new CommentPopupWindow(this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        if (BaseUtils.isUserLogin(TucaoContentActivity.this)) {
                            String commentTxt = popupWindow.getEditText();
                            okHttpPostComment(mHandler, commentTxt);
                            popupWindow.dismiss();
                        } else {
                            new UserLoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
                        }
                    } else {
                        Toast.makeText(TucaoContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        CommentPopupWindow.showSoftInputFromWindow(TucaoContentActivity.this);
        popupWindow.showAtLocation((View) findViewById(R.id.news_content_head_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Only records the chosen size as an analytics event; it changes no view.
     */
    private void setFontSize(String text_size) {
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("字体大小", text_size);
            UserUtils.recordEvent(TucaoContentActivity.this, "设置字体大小", eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
    }

    /**
     * 打开设置菜单
     */

    private void initPop() {
        // Builds the settings popup the first time and only shows it again on later calls. Its
        // switches cover night mode, image mode and keeping. Any touch on the popup's background
        // view closes it.
        if (popUp == null) {
            View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_news_setting, null, false);
            updateRadioButtonBg(vPopupWindow);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度
            popUp = new PopupWindow(vPopupWindow, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popUp.setAnimationStyle(R.style.popupwindow_bottom);
            popUp.setContentView(vPopupWindow);
            popUp.setFocusable(true);
            popUp.setOutsideTouchable(true);
            popUp.setBackgroundDrawable(new ColorDrawable(0x7d000000));
            vPopupWindow.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    popUp.dismiss();

                    return false;
                }
            });
            RadioGroup group = (RadioGroup) vPopupWindow.findViewById(R.id.detail_font_size);
            ssv_mode_switch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_night_mode_switch);
            ssv_mode_switch.updateSwitchState(false);

            ssv_mode_switch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    //切换夜间模式的回调
                    SharedUtils.putStringInPreferences(TucaoContentActivity.this, "themtype", "them", isNotNight + "");
                    changeTheme();
                }
            });
            final SlipSwitchView ssv_pic_swtch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_pic_switch);

            // The image preference defaults to true, and true shows this switch in the off
            // position.
            img_Type = SharedUtils.getStringFromPreferences(this, "changImge", "imageview", "true");
            if (Boolean.valueOf(img_Type)) {
                ssv_pic_swtch.updateSwitchState(false);
            } else {
                ssv_pic_swtch.updateSwitchState(true);
            }

            ssv_pic_swtch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    //切换无图模式的回调
                    changeimg();
                }
            });
            // The first state is set twice: first from the image preference, then overwritten by
            // isCollect.
            final SlipSwitchView ssv_pic_swtch1 = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_pic_switch1);
            if (Boolean.valueOf(img_Type)) {
                ssv_pic_swtch1.updateSwitchState(false);
            } else {
                ssv_pic_swtch1.updateSwitchState(true);
            }
            ssv_pic_swtch1.setSwitchState(isCollect);
            ssv_pic_swtch1.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    //切换收藏模式的回调
                    if (BaseUtils.isUserLogin(TucaoContentActivity.this)) {
                        ssv_pic_swtch1.setSwitchState(isSwitchOn);
                        okHttpUserKeep(mHandler);
                    } else {
                        new UserLoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
                    }
                }
            });
        }
        popUp.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Flips isChange and stores it as the image preference string.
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
     * Flips between the night and day theme styles and stores the new isNotNight as a string.
     */
    private void changeTheme() {
        if (isNotNight) {
            this.setTheme(R.style.ThemeNight);
            isNotNight = false;
        } else {
            this.setTheme(R.style.AppTheme);
            isNotNight = true;
        }
        SharedUtils.putStringInPreferences(this, "themtype", "them", isNotNight + "");
    }

    /**
     * Logs the event, then opens the full comment list, but only once the detail has loaded. _id
     * is the server id set in setView.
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
            UserUtils.recordEvent(TucaoContentActivity.this, "进入新闻评论列表", eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }

        if (newsContentBean != null) {
            Intent intent = new Intent(TucaoContentActivity.this, CommentListActivity.class);
            intent.putExtra("_id", _id);
            intent.putExtra("tid", 0);
            intent.putExtra("source_name", newsContentBean.getSource_name());
            intent.putExtra("author", newsContentBean.getAuthor());
            intent.putExtra("news_tab_name", tabName);
            intent.putExtra("title", newsContentBean.getTitle());
            intent.putExtra("comment_type", "news");
            intent.putExtra("uid", newsContentBean.getUid());
            intent.putExtra("newsContentBean", newsContentBean);
            BaseUtils.startActivity(TucaoContentActivity.this, intent);
        }
    }

    /**
     * Replaces the stored intent so later getIntent calls see the new extras. The page is not
     * reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XGPushManager.onActivityStarted(this);
    }

    /**
     * Every result goes to UMShareAPI first, so platform share callbacks reach the listeners.
     * 0x147 is the login screen started by clickVote, and 0x777 is the picture builder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x147 && resultCode == RESULT_OK) {
            // 登录成功,刷新页面,
            LogUtils.logi(TAG, "登录成功 0x147 刷新页面");
            mHandler.sendEmptyMessage(ON_PAGE_FINISHED);
        } else if (requestCode == 0x777 && resultCode == RESULT_OK) {
            // The captured view is a static field of the builder activity, so the share only
            // happens when that screen left it set.
            if (NewsBuildPicActivity.CAPTURE_VIEW != null) {
                ShareUtils.umengPlatformShareBitmap(this, umShareListener, NewsBuildPicActivity.CAPTURE_VIEW);
            }
        }
    }

    /**
     * Resets fromAvosPush, so a reload from the reload button after this uses the regular
     * endpoint. Also stops and shuts down text-to-speech if an instance exists.
     */
    @Override
    protected void onStop() {
        super.onStop();
        XGPushManager.onActivityStoped(this);
        fromAvosPush = false;
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * Unregisters the login receiver, closes the database and removes every pending handler
     * message and delayed runnable, such as the tip fade and the like icon swap, so none of them
     * runs against a destroyed screen.
     */
    @Override
    protected void onDestroy() {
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
        if (commentAdapter != null) {
            commentAdapter.unRegListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private RadioButton mSmallButton, mMediumButton, mBigButton, mLargeButton;

    /**
     * Checks the radio button for the stored size 0 to 3, defaulting to 1; any other value leaves
     * none checked. Each of the five theme flags picks its own text colours and left, middle and
     * right backgrounds. An unknown flag keeps the layout's styles.
     */
    public void updateRadioButtonBg(View view) {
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
     * Reacts only to the login success action and then posts ON_PAGE_FINISHED, which only logs.
     */
    private class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("au.com.valtevio.today.login.success.ACTION")) {
                mHandler.sendEmptyMessage(ON_PAGE_FINISHED);
                LogUtils.logi(TAG, "SaveAvatarReceiver 登录成功");
            }
        }
    }

    /**
     * Loads the whole page in one call. From a push it sends a GET to targeturl and reports the
     * click; otherwise it POSTs the id, city, token, flag, device id, version, tab id and
     * location. Every failure path ends in OKHTTP_FAILURE_MSG, which shows the reload button.
     */
    private void okHttpNewsContent(final Handler handler) {
        Request request = null;
        String url;
        if (fromAvosPush) {
            url = targeturl;
        } else {
            url = "http://app.newsapp.example/news/detail/";
        }
        try {
            if (fromAvosPush) {
                request = new Request.Builder().url(url).build();
                okHttpPushClick();
            } else {
                // An empty _id fails at once, without any request.
                if (BaseUtils.isEmptyStr(_id)) {
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    return;
                }
                String lat = "0.0";
                String lng = "0.0";
                // With no known location, both coordinates are sent as 0.0.
                if (BaseUtils.LOC != null) {
                    lat = BaseUtils.LOC.getLatitude() + "";
                    lng = BaseUtils.LOC.getLongitude() + "";
                }
                RequestBody requestBody = new FormBody.Builder()
                        .add("id", _id)
                        .add("domain_id", CityEnum.CURRENT_CITY_TID + "")//地区
                        .add("token", LoginUser.TOKEN)
                        .add("flag", newsPositionFlag)
                        .add("sbID", BaseUtils.getImei(this))
                        .add("version", APIUtils.APP_VERSION)
                        .add("classify", tabId)
                        .add("lat", lat)
                        .add("lng", lng)
                        .build();
                request = new Request.Builder().url(url).post(requestBody).build();
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "okHttpNewsContent e", e.getMessage());
            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            return;
        }
        LogUtils.log3i(TAG, "okHttpNewsContent url", url, "id", _id, "flag", newsPositionFlag);
        // Runs asynchronously. Both callbacks run on an OkHttp thread, so they only store fields
        // and send handler messages.
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //在子线程中
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                LogUtils.logi(TAG, "网络问题 打开新闻失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //在子线程中
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "打开新闻成功 response", new JSONObject(resultStr).toString());
                        JSONObject resultData;
                        // Push responses nest the payload under pushinfo and regular ones under
                        // data. addNewsRows and addSpecialNewsRows pick the same key by the same
                        // flag.
                        if (fromAvosPush) {
                            resultData = new JSONObject(resultStr).getJSONObject("pushinfo");
                        } else {
                            resultData = new JSONObject(resultStr).getJSONObject("data");
                        }

                        // ads_detail is optional. When it is absent, mGuideAdBean keeps its
                        // previous value, which is null on the first load.
                        try {
                            JSONObject adObject = resultData.getJSONObject("ads_detail");
                            Type type = new TypeToken<GuideAdBean>() {
                            }.getType();
                            mGuideAdBean = new Gson().fromJson(adObject.toString(), type);
                            LogUtils.logi(TAG, "adbean  id" + mGuideAdBean.get_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Type type = new TypeToken<NewsContentBean>() {
                        }.getType();
                        // info is required: without it the outer catch reports a failure. newslike
                        // is optional, and a missing one just leaves the like list unset.
                        newsContentJson = resultData.getJSONObject("info");
                        newsContentBean = gson.fromJson(newsContentJson.toString(), type);
                        try {
                            Type type1 = new TypeToken<List<LikeUsersBean>>() {
                            }.getType();
                            List<LikeUsersBean> list = gson.fromJson(resultData.getJSONArray("newslike").toString(), type1);
                            newsContentBean.setNewslike(list);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "list error");
                        }
                        // The body message goes out before any list message, so those branches can
                        // read the bean.
                        if (newsContentBean != null) {
                            mHandler.sendEmptyMessage(LOAD_NEWS_BODY_SUCCESS);
                        }
                        // ads is parsed first so mAdBeanList is ready before the list messages,
                        // which assign ads in the order related, hot, comment-news. Each later
                        // call sends its own message, and OKHTTP_SUCCESS_MSG goes last.
                        try {
                            addNewsRows(resultStr, "ads");
                        } catch (Exception e) {
                        }
                        addNewsRows(resultStr, "xgnews");
                        addNewsRows(resultStr, "comment");
                        addNewsRows(resultStr, "hotnews");
                        addNewsRows(resultStr, "commnews");
                        try {
                            addSpecialNewsRows(resultStr, "zt_rows");
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "addSpecialNewsRows zt_rows");
                        }
                        mHandler.sendEmptyMessage(OkHttpUtils.OKHTTP_SUCCESS_MSG);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "打开新闻失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "打开新闻失败");
                }
            }
        });
    }

    /**
     * Parses the keyname array under data or pushinfo into the matching list, clearing the list
     * first, and sends that section's message; ads sends none. A missing key throws inside the
     * try. It is logged, the list stays as it was and no message is sent, so the section stays
     * unfilled.
     */
    private void addNewsRows(String resultStr, String keyname) {
        Gson gson = new Gson();
        try {
            String infoKey;
            if (fromAvosPush) {
                infoKey = "pushinfo";
            } else {
                infoKey = "data";
            }
            JSONArray newsArray = new JSONObject(resultStr).getJSONObject(infoKey).getJSONArray(keyname);
            if (newsArray == null) {
                LogUtils.logi(TAG, keyname + " 请求失败");
            } else {
                LogUtils.logi(TAG, "请求成功 keyname = " + keyname + ", Array len = " + newsArray.length()
                        + ", newsArray json = " + newsArray.toString());
                if (keyname.equals("xgnews")) {
                    xgNewsBeanList.clear();
                    Type type = new TypeToken<List<RelatedNewsBean>>() {
                    }.getType();
                    List<RelatedNewsBean> relatedNews = gson.fromJson(newsArray.toString(), type);
                    xgNewsBeanList.addAll(relatedNews);
                    mHandler.sendEmptyMessage(LOAD_REV_NEWS_SUCCESS);
                } else if (keyname.equals("comment")) {
                    commentBeanList.clear();
                    Type type = new TypeToken<List<CommentBean>>() {
                    }.getType();
                    LogUtils.logi(TAG, "comment", newsArray.toString());
                    List<CommentBean> commentList = gson.fromJson(newsArray.toString(), type);
                    commentBeanList.addAll(commentList);
                    mHandler.sendEmptyMessage(LOAD_COMMENT_SUCCESS);
                } else if (keyname.equals("hotnews")) {
                    hotNewsBeanList.clear();
                    Type type = new TypeToken<List<HotNewsBean>>() {
                    }.getType();
                    List<HotNewsBean> hotNews = gson.fromJson(newsArray.toString(), type);
                    hotNewsBeanList.addAll(hotNews);
                    mHandler.sendEmptyMessage(LOAD_HOT_NEWS_SUCCESS);
                } else if (keyname.equals("commnews")) {
                    commNewsBeanList.clear();
                    Type type = new TypeToken<List<HotNewsBean>>() {
                    }.getType();
                    List<HotNewsBean> commNews = gson.fromJson(newsArray.toString(), type);
                    commNewsBeanList.addAll(commNews);
                    mHandler.sendEmptyMessage(LOAD_COMMENT_NEWS_SUCCESS);
                } else if (keyname.equals("ads")) {//广告
                    mAdBeanList.clear();
                    Type type = new TypeToken<List<AdBean>>() {
                    }.getType();
                    List<AdBean> adBeans = gson.fromJson(newsArray.toString(), type);
                    mAdBeanList.addAll(adBeans);
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, keyname + " 请求异常 e", e.getMessage());
        }
    }

    /**
     * Last is_hot value read from zt_rows: 1 selects a topic and 0 a column.
     */
    private String is_hot = "";

    /**
     * Reads zt_rows inside the info object. is_hot 1 fills a topic bean and 0 a column bean, each
     * followed by its message. Other values, or a missing object, send nothing, and the block
     * keeps its layout state.
     */
    private void addSpecialNewsRows(String resultStr, String keyname) {
        Gson gson = new Gson();
        try {
            LogUtils.logi(TAG, "addSpecialNewsRows start");
            String infoKey;
            if (fromAvosPush) {
                infoKey = "pushinfo";
            } else {
                infoKey = "data";
            }
            JSONObject jsonObject = new JSONObject(resultStr).getJSONObject(infoKey)
                    .getJSONObject("info").getJSONObject(keyname);
            if (jsonObject == null) {
                LogUtils.logi(TAG, keyname + " 请求失败");
            } else {
                is_hot = jsonObject.getString("is_hot");
                LogUtils.logi(TAG, "专题请求成功 jsonObject = " + jsonObject.toString() + ", is_hot = " + is_hot);
                if (is_hot.equals("1")) {//专题
                    Type type = new TypeToken<SpecialTopicBean>() {
                    }.getType();
                    mSpecialTopicBean = gson.fromJson(jsonObject.toString(), type);
                    mHandler.sendEmptyMessage(LOAD_SPECIALTOPIC_NEWS_SUCCESS);
                } else if (is_hot.equals("0")) {//专栏
                    Type type = new TypeToken<SpecialColumnBean>() {
                    }.getType();
                    mSpecialColumnBean = gson.fromJson(jsonObject.toString(), type);
                    mHandler.sendEmptyMessage(LOAD_SPECIALCOLUMN_NEWS_SUCCESS);
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, keyname + " addSpecialNewsRows 请求异常 e", e.getMessage());
        }
    }

    // 评论提示：最近几天出现次数不多时，按随机概率显示并渐隐
    private void showCommentTips() {
        // Shows are counted per day in novice_guide_name, under keys made of year, month and day,
        // with the month counted from 1 and no zero padding.
        int totalCount = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            SharedPreferences preferences = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
            // Cleanup: going back 7 days and then one more before each key removes the counts from
            // 8 to 37 days ago. Calendar's lenient fields roll a day below 1 into the previous
            // month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
            for (int i = 0; i < 30; i++) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                preferences.edit().remove(date).commit();
            }
            calendar = Calendar.getInstance();
            // Adds up the counts of the 6 days before today. Today's own count is not part of
            // totalCount.
            for (int i = 0; i < 6; i++) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                int everyCount = Integer.parseInt(preferences.getString(date, "0"));
                totalCount += everyCount;
            }
            // With fewer than 5 shows in that window, nextInt(15) gives 0 to 14 and only 6 passes,
            // a 1 in 15 chance per open. Today allows at most 2 shows, and when the window already
            // holds 4, a second one today is refused. Example: totalCount 4 and todayCount 1 show
            // nothing.
            if (totalCount < 5) {
                calendar = Calendar.getInstance();
                String today = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                int num = new Random().nextInt(15);
                LogUtils.logi(TAG, "随机数字是" + num);
                if (num == 6) {
                    int todayCount = Integer.parseInt(preferences.getString(today, "0"));
                    LogUtils.logi(TAG, "今天已经出现广告的次数" + todayCount);
                    if (todayCount < 2 && (totalCount != 4 || todayCount != 1)) {
                        final LinearLayout m_ll_comment_tips = (LinearLayout) findViewById(R.id.ll_comment_tips);
                        m_ll_comment_tips.setVisibility(View.VISIBLE);
                        // The tip stays fully visible for 3 s and then fades over 1 s. It is not
                        // hidden afterwards, only made transparent.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(m_ll_comment_tips, "alpha", 1.0f, 0.0f);
                                animator.setDuration(1000);
                                animator.start();
                            }
                        }, 3000);
                        // Today's count goes up only when the tip was actually shown.
                        preferences.edit().putString(today, "" + (todayCount + 1)).apply();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "获取评论tips失败" + e.getMessage());
        }
    }

    /**
     * Reads the topic fields and the keep state, then replaces _id with the server id and sets
     * comnum. Later requests and intents use this _id. It also wires the four share icons, which
     * all share the item with the same listener.
     */
    private void setView() {
        String annotation = BaseUtils.getFieldStr(newsContentJson, "annotation");
        if (BaseUtils.isEmptyStr(sptopid)) {
            sptopid = BaseUtils.getFieldStr(newsContentJson, "topic");
            specialName = BaseUtils.getFieldStr(newsContentJson, "special_name");
        }
        if (!BaseUtils.isEmptyStr(sptopid) && !BaseUtils.isEmptyStr(specialName)) {
            specialTopicView.setVisibility(View.GONE);
        } else {
            specialTopicView.setVisibility(View.GONE);
        }
        LogUtils.log3i(TAG, "topic", sptopid, "special_name", specialName, "annotation", annotation);
        // Any iskeep value other than 0 counts as kept.
        isCollect = !newsContentBean.getIskeep().equals("0");
        collectionBtn.setSelected(isCollect);
        LogUtils.log3i(TAG, "isCollect", isCollect + "", "_id", _id, "getIskeep", newsContentBean.getIskeep());
        _id = newsContentBean.get_id();
        if (BaseUtils.isEmptyStr(newsContentBean.getComm_nums())) {
            comnum = 0;
        } else {
            comnum = Integer.parseInt(newsContentBean.getComm_nums());
        }
        // favorite equal to 1 reveals the like block with the server's biglike count.
        if (newsContentBean != null && newsContentBean.getFavorite().equals("1")) {
            m_rl_like_content.setVisibility(View.VISIBLE);
            m_tv_like.setText(newsContentBean.getBiglike() + "人喜欢");
        }
        ImageView moment = (ImageView) findViewById(R.id.moment_share);
        moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(TucaoContentActivity.this, umShareListener, newsContentBean.getTitle(),
                        new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        ImageView wechat = (ImageView) findViewById(R.id.wechat_share);
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(TucaoContentActivity.this, umShareListener, newsContentBean.getTitle(),
                        new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.WEIXIN);
            }
        });
        ImageView weibo = (ImageView) findViewById(R.id.weibo_share);
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(TucaoContentActivity.this, umShareListener, newsContentBean.getTitle(),
                        new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.SINA);
            }
        });
        ImageView more = (ImageView) findViewById(R.id.more_share);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengShare(TucaoContentActivity.this, umShareListener, newsContentBean.getTitle(),
                        new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * For 1 or more the number goes into both count views; otherwise both show the placeholder
     * word.
     */
    private void setCommentCount(int size) {
        if (size >= 1) {
            mCommentsView.setText("" + size);
            m_tv_comment_count.setText("" + size);
        } else {
            mCommentsView.setText("评论");
            m_tv_comment_count.setText("评论");
        }
    }

    // 发表评论
    private void okHttpPostComment(final Handler handler, String subject) {
        //隐藏软键盘
        hideKeyboard();
        // hideKeyboard has already shown the posting progress dialog, and POST_COMMENT_SUCCESS or
        // MSG_POST_COMMENT_FAILED dismisses it. A missing nickname is sent as an empty string.
        String nickyName = LoginUser.LOGIN_USER_BEAN.getNickyname();
        if (BaseUtils.isEmptyStr(nickyName)) {
            nickyName = "";
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", _id)
                .add("uname", nickyName)
                .add("subject", subject)
                .add("device", BaseUtils.getDeviceName())
                .build();
        // Top-level comment: no pid or cid is sent. Replies go to the same endpoint with those
        // fields added.
        String url = "http://app.newsapp.example/comment/news/";
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.log2i(TAG, "okHttpPostComment url", url, "subject", subject);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //在子线程中
                LogUtils.logi(TAG, "网络问题 发布评论失败！", "");
                Message msg = mHandler.obtainMessage(MSG_POST_COMMENT_FAILED);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //在子线程中
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject commBeanJson = new JSONObject(resultStr).getJSONObject("data");
                        LogUtils.logi(TAG, "发布评论成功 data beanJson", commBeanJson.toString());
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            eventObject.put("新闻频道", tabName);
                            eventObject.put("新闻标题", title);
                            UserUtils.recordEvent(TucaoContentActivity.this, "发布新闻评论", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }

                        Type type = new TypeToken<CommentBean>() {
                        }.getType();
                        CommentBean commentBean = gson.fromJson(commBeanJson.toString(), type);
                        // When the server returns no name, the local nickname and avatar fill the
                        // bean, so the new row shows the poster.
                        if (BaseUtils.isEmptyStr(commentBean.getName())) {
                            commentBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                            commentBean.setAvatar(LoginUser.getUserAvatarPath());
                        }
                        Message message = new Message();
                        message.obj = commentBean;
                        message.what = POST_COMMENT_SUCCESS;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "发布评论失败 e", e.getMessage());
                        handler.sendEmptyMessage(MSG_POST_COMMENT_FAILED);
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "发布评论失败");
                    handler.sendEmptyMessage(MSG_POST_COMMENT_FAILED);
                }
            }
        });
    }

    /**
     * The same request both keeps and unkeeps; the response's data field decides the new state in
     * USER_KEEP_SUCCESS. Failures are only logged, so the button keeps its old state.
     */
    private void okHttpUserKeep(final Handler handler) {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", _id)
                .add("type", "news")
                .build();
        String url = "https://app.newsapp.example/user/keepadd/";
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.logi(TAG, "okHttpUserKeep url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //在子线程中
                LogUtils.logi(TAG, "网络问题 收藏失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //在子线程中
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "收藏成功 resultData", resultData.toString());
                        Message message = new Message();
                        message.obj = resultData;
                        message.what = USER_KEEP_SUCCESS;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "收藏失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "收藏失败");
                }
            }
        });
    }

    /**
     * Listens for the login success action. onDestroy unregisters the receiver.
     */
    private void setReceiver() {
        loginSuccessReceiver = new LoginSuccessReceiver();
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("au.com.valtevio.today.login.success.ACTION");
        registerReceiver(loginSuccessReceiver, loginFilter);
    }

    /**
     * Replaces the container's content with one ad row. The small type shows today's date as
     * yyyy-MM-dd with a centre-cropped photo; the big type shows a fit-centred banner. Callers
     * pass only these two types.
     */
    private void addAdView(final AdBean adBean, LinearLayout linearLayout) {
        if (adBean != null && linearLayout != null) {
            View convertView = null;
            linearLayout.removeAllViews();
            String showType = adBean.getShowtype();
            if (showType.equals("5096")) {//小图
                convertView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_small_thumbnail, linearLayout, false);
                TextView date = (TextView) convertView.findViewById(R.id.ads_date);
                date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString());
                ImageView image = (ImageView) convertView.findViewById(R.id.imageAds);
                TextView title = (TextView) convertView.findViewById(R.id.ads_title);
                Glide.with(this)
                        .load(adBean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(image);
                title.setText(adBean.getTitle());

            } else if (showType.equals("5097")) {//大图
                convertView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_big_thumbnail, linearLayout, false);

                ImageView image = (ImageView) convertView.findViewById(R.id.imageAds);
                TextView title = (TextView) convertView.findViewById(R.id.ads_title);
                Glide.with(this)
                        .load(adBean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .fitCenter()
                        .into(image);
                title.setText(adBean.getTitle());

            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ads whose host contains either site domain in the check open as in-app guide
                    // news. Other links, or a URL without a host, go to openActive.
                    String host = Uri.parse(adBean.getUrl()).getHost();
                    if (host != null && (host.contains("newsportal.example")||host.contains("newsapp.example"))) {
                        NewsUtils.openGuideNews(TucaoContentActivity.this, adBean.getUrl());
                    } else {
                        NewsUtils.openActive(TucaoContentActivity.this, adBean.get_id(), adBean.getUrl(), adBean.getTitle());
                    }
                }
            });

            linearLayout.addView(convertView);

        }
    }

    /**
     * Reports a completed share with only the token. The response is logged and changes nothing on
     * screen.
     */
    private void okHttpShareUpTopics() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        String url = "https://app.newsapp.example/share/topic/";
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.logi(TAG, "okHttpShareUpTopics url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //在子线程中
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //在子线程中
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", new JSONObject(resultStr).toString());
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
     * Reports a push open with a GET that carries the notification id as the oid query parameter.
     * The result is only logged.
     */
    private void okHttpPushClick() {
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")//地区
                .add("oid", pushNotifiId)
                .build();
        String url = "http://app.newsapp.example/push/clickReload/?oid=" + pushNotifiId;
        Request request = new Request.Builder().url(url).build();
        LogUtils.logi(TAG, "okHttpShareUpTopics url", "http://app.newsapp.example/push/clickReload/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //在子线程中
                LogUtils.logi(TAG, "网络问题 推送点击统计失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //在子线程中
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "推送点击统计 resultjson", new JSONObject(resultStr).toString());
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "推送点击统计失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "推送点击统计失败");
                }
            }
        });
    }

    /**
     * After the normal back handling, a screen opened from the splash ad also opens MainActivity
     * with CLEAR_TOP and SINGLE_TOP.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromActivity.equals("SplashAdsActivity")) {
            Intent intent = new Intent(TucaoContentActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivity(TucaoContentActivity.this, intent, true);
        } else if (fromAvosPush) {
        }
    }

    /**
     * Returns the ads placed in the three slots in slot order, skipping slots that got no ad.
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
     * Sends the like with the device id, the uid (empty when logged out), the item id and the
     * flag, so newsContentBean must already be loaded. Only a successful response sends
     * NEWS_UPON_SUCCESS, with the flag in arg1.
     */
    private void okHttpNewsUpon(final int like) {
        if (isLike) {
            isLike = false;
            String url = "https://app.newsapp.example/news/upon/";
            String uid = "";
            if (BaseUtils.isUserLogin(this)) {
                uid = LoginUser.LOGIN_USER_BEAN.getUid();
            }
            RequestBody requestBody = new FormBody.Builder()
                    .add("sbID", BaseUtils.getImei(this))
                    .add("uid", uid)
                    .add("nid", newsContentBean.get_id())
                    .add("like", like + "")
                    .build();
            Request request = new Request.Builder().url(url).post(requestBody).build();
            LogUtils.log3i(TAG, "okHttpNewsUpon url", url, "id", _id, "flag", newsPositionFlag);
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //在子线程中
                    isLike = true;
                    LogUtils.logi(TAG, "网络问题 喜欢 感兴趣失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //在子线程中
                    isLike = true;
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "喜欢 感兴趣 resultJson ", new JSONObject(resultStr).toString());

                            Message msg = mHandler.obtainMessage(NEWS_UPON_SUCCESS);
                            msg.arg1 = like;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "喜欢 感兴趣失败 e", e.getMessage());
                        }
                    } else {
                        response.close();
                        LogUtils.logi(TAG, "喜欢 感兴趣失败");
                    }
                }
            });
        }
    }

    /**
     * Splits a label longer than 5 characters. The first 4 go to both header views, and the text
     * from index 5 on replaces the body, so the character at index 4 is dropped. Example:
     * ABCD:rest gives ABCD and rest. Shorter labels stay as they were set.
     */
    private void setReprintStatementStyle(TextView textView, String str) {
        if (!BaseUtils.isEmptyStr(str) && str.length() > 5) {
            TextView tv_statement = (TextView) findViewById(R.id.tv_statement);
            TextView tv_statement1 = (TextView) findViewById(R.id.tv_statement1);
            String title = str.substring(0, 4);
            tv_statement.setText(title);
            tv_statement1.setText(title);
            String content = str.substring(5, str.length());
            textView.setText(content);
        }
    }

    /**
     * Runs from OKHTTP_SUCCESS_MSG. Without an ad the head area is hidden. Type 5097 uses the big
     * layout, with its title row hidden when the ad id is 0; every other type uses the compact
     * layout with title and description.
     */
    private void initGuideAd() {
        if (mGuideAdBean == null) {
            m_rl_head_ad.setVisibility(View.GONE);
        } else {
            m_rl_head_ad.setVisibility(View.VISIBLE);
            View convertView;
            if (mGuideAdBean.getShowtype().equals("5097")) {//大广告
                convertView = getLayoutInflater().inflate(R.layout.item_list_ads_big_thumbnail, m_rl_head_ad, false);
                if (mGuideAdBean.get_id().equals("0")) {
                    convertView.findViewById(R.id.title_lv).setVisibility(View.GONE);
                }
                ImageView image = (ImageView) convertView.findViewById(R.id.imageAds);
                TextView title = (TextView) convertView.findViewById(R.id.ads_title);
                // GlideManager builds the load model for the big banner, while the compact layout
                // loads the photo value directly.
                Glide.with(this)
                        .load(GlideManager.getGlideUrl(this, mGuideAdBean.getPhoto()))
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

                Glide.with(this)
                        .load(mGuideAdBean.getPhoto())
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .into(iv_ad);
            }
            if (convertView != null) {
                convertView.setOnClickListener(new GuideAdListener());
                m_rl_head_ad.removeAllViews();
                m_rl_head_ad.addView(convertView);
            } else {
                m_rl_head_ad.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback from CommentAdapter when a row's reply is tapped. It stores the row position and
     * opens the reply popup, which is created once. Sending posts through okHttpCommentReply,
     * which reads the stored position.
     */
    @Override
    public void showKeyboard(final int position) {
        mReplyPosition = position;
        if (replypopupWindow == null) {
            replypopupWindow = new CommentPopupWindow(this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        if (BaseUtils.isUserLogin(TucaoContentActivity.this)) {
                            String commentTxt = replypopupWindow.getEditText();
                            okHttpCommentReply(mHandler, commentTxt);
                            replypopupWindow.dismiss();
                        } else {
                            new UserLoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
                        }
                    } else {
                        Toast.makeText(TucaoContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        CommentPopupWindow.showSoftInputFromWindow(TucaoContentActivity.this);
        replypopupWindow.showAtLocation((View) findViewById(R.id.news_content_head_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void okHttpCommentReply(final Handler handler, String subject) {
        //隐藏软键盘
        hideKeyboard();
        // With no stored position, no request is sent.
        if (mReplyPosition != -1) {
            // The bean is taken before the request, so the callback updates this object even if
            // the list changes in the meantime.
            CommentBean bean = commentBeanList.get(mReplyPosition);
            String cid = bean.get_iid();
            // pid and cid both carry the _iid of the comment being replied to.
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
            String url = "http://app.newsapp.example/comment/news/";
            Request request = new Request.Builder().url(url).post(requestBody).build();
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //在子线程中
                    LogUtils.logi(TAG, "网络问题 发布评论失败！", "");
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //在子线程中
                    if (response.isSuccessful()) {
                        try {
                            Gson gson = new Gson();
                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "发布评论成功 resultData 1111", new JSONObject(resultStr).toString());
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                                eventObject.put("新闻频道", tabName);
                                eventObject.put("新闻标题", title);
                                UserUtils.recordEvent(TucaoContentActivity.this, "发布新闻评论", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                            }
                            // The reply is added locally. With no children, the child list becomes
                            // just this reply and rpnums becomes 1. Otherwise the reply goes first
                            // and rpnums goes up by one, for example 3 to 4. A non-numeric rpnums
                            // stays as it was.
                            if (bean.getChlids() == null || bean.getChlids().isEmpty()) {
                                if (bean.getChlids() == null) {
                                    bean.setChlids(new ArrayList<CommentBean.ChlidsEntity>());
                                }
                                bean.getChlids().clear();
                                CommentBean.ChlidsEntity entity = new CommentBean.ChlidsEntity();
                                entity.setSubject(subject);
                                entity.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                bean.getChlids().add(entity);
                                bean.setRpnums("1");
                            } else {
                                CommentBean.ChlidsEntity entity = new CommentBean.ChlidsEntity();
                                entity.setSubject(subject);
                                entity.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                bean.getChlids().add(0, entity);
                                try {
                                    String rpnums = (Integer.parseInt(bean.getRpnums()) + 1) + "";
                                    bean.setRpnums(rpnums);
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "rpnums error");
                                }
                            }
                            Message message = new Message();
                            message.what = POST_REPLY_COMMENT_SUCCESS;
                            message.obj = bean;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                            LogUtils.logi(TAG, "发布评论失败 e", e.getMessage());
                        }
                    } else {
                        response.close();
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "发布评论失败");
                    }
                }
            });
        }
    }

    /**
     * Hides the keyboard and shows the posting progress dialog, which is created once at 200 by
     * 100 px in the centre. Every posting path calls this first.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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

    /**
     * Ends a reply: shows the toast, clears the pending position, redraws the list from the
     * updated beans, empties the reply popup's text and hides the keyboard.
     */
    private void replySuccess() {
        Toast.makeText(TucaoContentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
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
        if (inputManager.isActive(etContent)) {
            inputManager.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Head ad click. For types 5096 and 5097 the host decides between in-app news and openActive;
     * a URL without a host throws, is caught and is only logged. Other types always open as guide
     * news.
     */
    class GuideAdListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String showtype = mGuideAdBean.getShowtype();
            if (showtype.equals("5096") || showtype.equals("5097")) {
                try {
                    if (Uri.parse(mGuideAdBean.getUrl()).getHost().contains("newsportal.example")||Uri.parse(mGuideAdBean.getUrl()).getHost().contains("newsapp.example")) {
                        NewsUtils.openGuideNews(TucaoContentActivity.this, mGuideAdBean.getUrl());
                    } else {
                        NewsUtils.openActive(TucaoContentActivity.this, mGuideAdBean.get_id(), mGuideAdBean.getUrl(), mGuideAdBean.getTitle());
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, " GuideAdListener error");
                }
            } else {
                NewsUtils.openGuideNews(TucaoContentActivity.this, mGuideAdBean.getUrl());
            }


        }
    }

    /**
     * Bridge whose methods are marked for JavaScript calls. Such calls arrive off the UI thread,
     * so showImages posts its work to runOnUiThread.
     */
    public class SydneyToday {
        private static final String TAG = "SydneyToday";

        public SydneyToday() {
            LogUtils.logi(TAG, "SydneyToday 构造");
        }

        /**
         * 点击评论内图片回调
         *
         * @param clickIndex index 该图片的下标
         * @param imgUrls    imgUrls 该篇评论内所有图片集合
         */
        @JavascriptInterface
        public void showImages(final int clickIndex, final String[] imgUrls) {
            runOnUiThread(new Runnable() {
                public void run() {
                    LogUtils.logi(TAG, "JS调用安卓方法 点击图展示大图 000 showImages index", clickIndex + "");
                    // clickIndex must be an index into imgUrls. The selected url opens in
                    // ImageActivity.
                    String imgUrl = imgUrls[clickIndex];
                    Intent intent = new Intent(TucaoContentActivity.this, ImageActivity.class);
                    intent.putExtra("url", imgUrl);
                    BaseUtils.startActivity(TucaoContentActivity.this, intent);
                }
            });

        }

        @JavascriptInterface
        public int isShowImages() {
            LogUtils.logi(TAG, "JS调用安卓方法 isShowImages");
            // Always returns 1.
            return 1;
        }

        @JavascriptInterface
        public String getToken() {
            LogUtils.logi(TAG, "JS调用安卓方法 getToken");
            // Returns the current login token to the caller.
            return LoginUser.TOKEN;
        }

        @JavascriptInterface
        public void clickVote() {
            LogUtils.logi(TAG, "JS调用安卓方法 clickVote");
            // With a user logged in, this starts the login screen for result 0x147, whose OK
            // result posts ON_PAGE_FINISHED. With no user logged in, it shows the login prompt.
            if (BaseUtils.isUserLogin(TucaoContentActivity.this)) {
                Intent intent = new Intent(TucaoContentActivity.this, UserLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 0x147);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            } else {
                new UserLoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
            }
        }

        @JavascriptInterface
        public void clickVote(String msg) {
            LogUtils.logi(TAG, "JS调用安卓方法 clickVote msg", msg);
            // A non-empty message from the page is shown as a toast. An empty one follows the same
            // branch as the method without an argument.
            if (BaseUtils.isEmptyStr(msg)) {
                if (BaseUtils.isUserLogin(TucaoContentActivity.this)) {
                    Intent intent = new Intent(TucaoContentActivity.this, UserLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 0x147);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                } else {
                    new UserLoginConfirmDialog(TucaoContentActivity.this, R.style.MediaTodayDialog).show();
                }
            } else {
                Toast.makeText(TucaoContentActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Grid adapter over a list of photo urls. getItem and getItemId both return the position.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        private Context context;
        private List<String> mList;

        public PhotoGridAdapter(Context context, List<String> list) {
            this.context = context;
            this.mList = list;
        }

        public void update(List<String> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_list_tucao_gv_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.item_grida_image);
                // The cell size is fixed when a view is first created: an itemWidth square for a
                // single photo, imgWidth otherwise. Recycled views keep the size they were created
                // with.
                if (mList.size() == 1) {
                    holder.image.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
                } else {
                    holder.image.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, imgWidth));
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Opens the viewer at the tapped position with every photo of the loaded item, each
            // cut at its first question mark. Example: a.jpg?w=300 becomes a.jpg. Any failure is
            // swallowed.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent in = new Intent();
                        in.setClass(TucaoContentActivity.this,
                                MaxPictureActivity.class);
                        in.putExtra("pos", position);
                        ArrayList<String> photos = new ArrayList<String>();
                        for (int i = 0; i < newsContentBean.getPhoto().size(); i++) {
                            if (newsContentBean.getPhoto().get(i).contains("?")) {
                                int index = newsContentBean.getPhoto().get(i).indexOf("?");
                                photos.add(newsContentBean.getPhoto().get(i).substring(0, index));
                            } else {
                                photos.add(newsContentBean.getPhoto().get(i));
                            }
                        }
                        in.putStringArrayListExtra("imageAddress", photos);
                        BaseUtils.startActivity(TucaoContentActivity.this, in);
                    } catch (Exception e) {
                    }
                }
            });
            Glide.with(context)
                    .load(mList.get(position))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .into(holder.image);
            return view;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }
}
