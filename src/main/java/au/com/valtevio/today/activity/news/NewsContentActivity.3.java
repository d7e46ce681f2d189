package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.datastore.DaoMaster;
import au.com.valtevio.today.datastore.DaoSession;
import au.com.valtevio.today.datastore.NewsDetailDao;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.SharedUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyListView;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * News detail screen, opened with extras that at least carry "nid". It shows the article, like
 * buttons, text-to-speech playback, sharing and comment entry points. getExtras() returns null
 * when the intent has no extras, so launching it without any throws in onCreate.
 */
public class NewsContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, CommentAdapter.SoftKeyBoardListener {

    private ImageView collectionBtn;
    private ImageView shareBtn;
    private ImageView commentBtn;
    private ImageView viocePlay;


    private MyListView myXgListView;
    private MyListView myCommentListView;
    private MyListView myHotListView;
    private MyListView m_lv_comment_news;

    //推荐新闻大广告布局
    private LinearLayout reComBigAd;
    //热点新闻大广告布局
    private LinearLayout hotBigAd;
    //评论新闻大广告布局
    private LinearLayout m_ll_commnews_ad;
    private View battomView;
    private LinearLayout reComBigAd1;
    //热点新闻大广告布局
    private LinearLayout hotBigAd1;
    //评论新闻大广告布局
    private LinearLayout m_ll_commnews_ad1;


    private TextToSpeech textToSpeech;

    private String tabName;
    private String title;

    private View newsContentView;
    private TextView xgTitle;
    private TextView commTitle;
    private TextView hotTitle;
    private View external0View;

    private RelativeLayout mainLayoutView;

    private TextView newsTitle;
    private TextView nodeSource;
    private TextView nodeDate;
    private View topCommentView;
    private TextView nodeCommentCount;
    private WebView mBodyWebView;
    private LinearLayout m_lin_special_topic_news;
    LinearLayout m_ll_comment_tips;
    //点赞
    private ImageView m_iv_like;
    private RelativeLayout m_rl_like;
    private TextView m_tv_like;
    private TextView m_tv_did_like;
    private ImageView m_iv_did_like;
    private RelativeLayout m_rl_did_like;
    private LinearLayout m_ll_like_content;
    private TextView mCommentsView;

    //楼层评论
    private LinearLayout ll_content;
    public TextView etContent;

    //专题ID
    private View specialTopicView;
    private String sptopid;
    private String specialName;

    private TextView moreCommBtn;
    private View noCommNotice;
    private TextView shafaBtn;

    private LinearLayout sc_li;
    private ImageView reLoadBtn;

    private RelativeLayout m_rl_head_ad;
    private TextView m_tv_comment_count;
    private ImageView m_iv_user_icon, m_iv_v;
    private TextView m_tv_name;

    private String newsPositionFlag = "0";
    private List<RelatedNewsBean> xgNewsBeanList = new ArrayList<RelatedNewsBean>();

    private List<CommentBean> commentBeanList = new ArrayList<CommentBean>();
    private List<HotNewsBean> hotNewsBeanList = new ArrayList<HotNewsBean>();
    private List<HotNewsBean> commNewsBeanList = new ArrayList<HotNewsBean>();

    private NewsDetailDao newsDetailDao = null;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private String fromActivity;

    private int position;
    private String tabId;
    private String nid;
    private int comnum = 0;
    private String _id;
    private boolean fromAvosPush = false;
    private String pushNotifiId = "0";
    private String external_links = "0";
    private NewsContentBean newsContentBean;
    private String targeturl;
    private String thumbUrl = "";
    private String is_hot = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//开启硬件加速
        // nid and title read here are read again in init() with "" as default, so the values from
        // init() are the ones later code sees.
        Bundle bundle = getIntent().getExtras();
        nid = bundle.getString("nid");
        title = bundle.getString("title");
        setContentView(R.layout.news_content);
        BaseUtils.initActionBar(NewsContentActivity.this,
                R.layout.actionbar_newscon_middle_layout);

        // init() must run before initComponent() and okHttpNewsContent(), because it fills nid,
        // title, tabName and the DAO that they rely on.
        init();

        // The loading logo is shown before the request starts. The reload button repeats this same
        // pair of calls.
        LoadingLogoManager.getInstance().activate(NewsContentActivity.this);
        setReceiver();
        initComponent();
        okHttpNewsContent(mHandler);
        googleAnalytics();
        initShare();
    }

    private void googleAnalytics() {
        // Analytics errors are only printed, so a failing tracker never stops onCreate.
        try {
            // Current screen goes in to &cd
            Tracker t = ((MediaTodayApp) this.getApplication()).getDefaultTracker();
            // Screen name is city, "_新闻_", category and title joined by underscores. City C,
            // category K and title T give "C_新闻_K_T".
            t.set("&cd", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID) + "_新闻"
                    + "_" + NewsUtils.getNewsCategoryName(CityEnum.CURRENT_CATEGORY_TID)
                    + "_" + title);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        _id = getIntent().getExtras().getString("_id", "");
        newsPositionFlag = getIntent().getExtras().getString("news_position_flag", "");
        tabName = getIntent().getExtras().getString("news_tab_name", "澳洲");
        tabId = getIntent().getExtras().getString("news_tab_id", "");
        nid = getIntent().getExtras().getString("nid", "");
        sptopid = getIntent().getExtras().getString("special_topic_id", "");
        specialName = getIntent().getExtras().getString("special_topic_name", "");
        // Without this extra, getString returns null, so pushNotifiId becomes null rather than the
        // field's initial "0". targeturl below behaves the same way.
        pushNotifiId = getIntent().getExtras().getString("push_notification_id");
        fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        targeturl = getIntent().getExtras().getString("avos_push_json_url");
        LogUtils.log3i("NewsContentActivity", "fromAvosPush", fromAvosPush + "", "pushNotifiId", pushNotifiId, "targeturl", targeturl);
        // Runs on every creation of this screen, so the stored nid is always that of the last
        // opened news.
        SharedUtils.putStringInPreferences(this,"NewsNid","nid",nid);
        title = getIntent().getExtras().getString("title", "");
        fromActivity = getIntent().getExtras().getString("from_activity", "MainActivity");
        // Bundle.getInt yields 0 when "position" is absent.
        position = getIntent().getExtras().getInt("position");
        // The push-open event is recorded only when the screen was started from a push.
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

    private void initDataBase() {
        // Any database failure is swallowed. If it happens before the last assignment,
        // newsDetailDao keeps its initial null and callers must allow for that.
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
                // First tap creates the speech engine and reads the content. Later taps stop
                // playback while speaking and show voice_off, or otherwise call initTts again to
                // restart reading.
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
        specialTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewsContentActivity.this, SpecialColumnActivity.class);
                intent.putExtra("special_column_id", sptopid);
                // CLEAR_TOP with SINGLE_TOP finishes activities above an existing
                // SpecialColumnActivity in the task. That instance then receives the intent in
                // onNewIntent instead of being created again.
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
        // INVISIBLE, not GONE, so the content keeps its place in the layout while it is hidden.
        newsContentView.setVisibility(View.INVISIBLE);

        external0View = findViewById(R.id.external_0_view);
        newsTitle = (TextView) findViewById(R.id.news_title);
        nodeSource = (TextView) findViewById(R.id.node_source);
        nodeDate = (TextView) findViewById(R.id.node_date);

        topCommentView = findViewById(R.id.top_comment_count_content);
        nodeCommentCount = (TextView) findViewById(R.id.node_comment_count);
        mBodyWebView = (WebView) findViewById(R.id.news_body);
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
        String bgColor = "#e22a1e";
        // GradientDrawable takes the corner radius in pixels, so the 50dp value is converted
        // first. The large radius gives the like button rounded ends.
        int roundRadius = BaseUtils.dip2px(this, 50.0F);
        int fillColor = Color.parseColor(bgColor);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        m_rl_like.setBackground(gd);
        Drawable drawable1 = ContextCompat.getDrawable(this, R.drawable.icon_like_default);
        // The icon is tinted white so it shows on the red #e22a1e background.
        drawable1 = BaseUtils.tintDrawable(drawable1, ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        m_iv_like.setImageDrawable(drawable1);
        // Tapping like switches the button to the pale #F6F5F1 background with #AF9F89 text and
        // icon, animates the icon and sends upon type 1.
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
                // m_iv_did_like is only looked up further down, which is fine because this runs on
                // a click after initComponent() has returned. Keep its lookup inside
                // initComponent().
                m_iv_did_like.setImageResource(R.drawable.icon_like_default_white);
                okHttpNewsUpon(1);
            }

        });
        m_rl_did_like = (RelativeLayout) findViewById(R.id.rl_did_like);
        m_iv_did_like = (ImageView) findViewById(R.id.iv_did_like);
        // The second button sends upon type 2 and resets the first icon to its untinted image.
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
                // The reload button hides itself and repeats the initial load: logo first, then
                // the request.
                reLoadBtn.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().activate(NewsContentActivity.this);
                okHttpNewsContent(mHandler);
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                if (newsContentBean != null) {
                    // Html.fromHtml renders the markup, so the share text is the visible text
                    // without tags. Before content has loaded, the tap does nothing.
                    Spanned str = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                    ShareUtils.umengShare(NewsContentActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(str).toString(), thumbUrl, newsContentBean.getPath());
                }
            }
        });
        shareBtn = (ImageView) findViewById(R.id.function_share);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same share call as the collection button. It also does nothing until
                // newsContentBean is set.
                if (newsContentBean != null) {
                    Spanned str = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                    ShareUtils.umengShare(NewsContentActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(str).toString(), thumbUrl, newsContentBean.getPath());
                    if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                    }
                }
            }
        });

        commentBtn = (ImageView) findViewById(R.id.comment);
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

        // The event reads newsContentBean. If the content is not loaded yet, the exception is
        // caught and logged and the comment popup still opens.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("新闻频道", tabName);
                    eventObject.put("新闻标题", title);
                    eventObject.put("新闻来源", newsContentBean.getSource_name());
                    eventObject.put("新闻作者", newsContentBean.getAuthor());
                    // "位置" separates this bottom-bar entry from the comment-area entry below,
                    // which opens the same popup.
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
        // Shown with the no-comment notice. The event is logged as "详情评论区", and the comment popup
        // opens even if recording fails.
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
        // Placeholder count shown until the real comment count is set.
        m_tv_comment_count.setText("0评论");
        m_iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        m_iv_v = (ImageView) findViewById(R.id.iv_v);
        m_tv_name = (TextView) findViewById(R.id.tv_name);
    }
}
