package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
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
import au.com.valtevio.today.UserLoginConfirmDialog;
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
import au.com.valtevio.today.views.MyGridView;
import au.com.valtevio.today.views.MyListView;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Detail screen for discount news items: view references, click handlers,
 * like and share controls, and local database access.
 */
public class DiscountContentActivity extends SwipeBackActivity implements
        AdapterView.OnItemClickListener, CommentAdapter.SoftKeyBoardListener {



    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private NewsDetailDao newsDetailDao = null;

    private WebView mBodyWebView;

    private MyGridView myGridView;
    private MyListView myHotListView;
    private List<RelatedNewsBean> xgNewsBeanList = new ArrayList<RelatedNewsBean>();
    private List<CommentBean> commentBeanList = new ArrayList<CommentBean>();
    private List<HotNewsBean> hotNewsBeanList = new ArrayList<HotNewsBean>();
    private List<HotNewsBean> commNewsBeanList = new ArrayList<HotNewsBean>();



    private String newsPositionFlag = "0";
    private int comnum = 0;
    private String favoriteNum = "0";
    private String title;
    private boolean fromAvosPush = false;
    private String pushNotifiId = "0";
    private String targeturl;
    private String external_links = "0";
    private String thumbUrl = "";
    private String is_hot = "";
    private String tabName;
    private String tabId;
    private String _id;//新闻id
    private ImageView viocePlay;
    //news controller, info set related....
    private NewsContentBean newsContentBean;
    //textToSpeech
    private TextToSpeech textToSpeech;
    private ImageView iv_headpicture;
    private ImageView iv_collect;
    private TextView collectnum;
    private TextView source_name;

    private TextView description;
    private TextView tv_comentnum;
    private RelativeLayout buyre;
    private RelativeLayout goli;
    private RelativeLayout rl_head;
    private ImageView m_iv_like;
    private TextView m_tv_like;
    private RelativeLayout m_rl_like;
    private RelativeLayout m_rl_did_like;
    private RelativeLayout re_collect;

    private ImageView m_iv_did_like;
    private TextView m_tv_did_like;
    private LinearLayout m_ll_like_content;
    private LinearLayout m_lin_special_topic_news;
    private MyListView m_lv_comment_news;

    private TextView posttime;
    private String fromActivity;

    /** special column controller, layout resource */
    private View specialTopicView;
    private String sptopid;
    private String specialName;

    /** main layout view group*/
    private View mainLayoutView;

    private TextView moreCommBtn;

    private ImageView shareBtn;

    //Title textview
    private TextView newsTitle;
    private TextView nodeSource;
    private TextView nodeDate;
    private TextView nodeCommentCount;
    private TextView hotTitle;
    private TextView commTitle;
    private TextView xgTitle;

    private MyListView myCommentListView;
    private MyListView myXgListView;

    private LinearLayout reComBigAd;
    private LinearLayout hotBigAd;

    private LinearLayout m_ll_commnews_ad;

    private LinearLayout reComBigAd1;
    private LinearLayout hotBigAd1;

    private LinearLayout m_ll_commnews_ad1;

    private String nid;

    /** no comment layout*/
    private View noCommNotice;
    private TextView shafaBtn;

    private View buyView;
    private View external0View;
    private View newsContentView;

    /** top comment view and comment count view */
    private View topCommentView;
    private ImageView reLoadBtn;

    private RelativeLayout m_rl_head_ad;
    private TextView m_tv_comment_count;
    private ImageView m_iv_user_icon,m_iv_v;
    private TextView m_tv_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading extras assumes the launching intent carries a Bundle; getExtras() is not
        // null-checked here or in init(). init() re-reads nid and title with "" defaults, so these
        // two values are overwritten before any use.
        nid = getIntent().getExtras().getString("nid");
        title = getIntent().getExtras().getString("title");
        // The layout must be inflated before initComponent(). findViewById only searches this
        // layout, and a missing view would return null and fail at the first setOnClickListener.
        setContentView(R.layout.discount_content);
        BaseUtils.initActionBar(this, R.layout.actionbar_newscon_middle_layout);

        // init() runs before initComponent() because it fills the intent fields and opens the
        // database. It touches no views.
        init();

        //init loading log animation
        LoadingLogoManager.getInstance().activate(this);

        setReceiver();

        initComponent();

        // The content request is issued only after every view is bound and the loading logo is
        // active. The reload button repeats the same two steps.
        okHttpNewsContent(mHandler);

        googleAnalytics();

        //init share
        initShare();

    }

    /**
     * google analytics
     */
    private void googleAnalytics() {
        // Any failure here, including a wrong Application type or a missing tracker, is printed
        // and ignored, so analytics never blocks opening the screen.
        try {
            // The screen name is "<city>_新闻_<category>_<title>". For city A, category B and title
            // C it is "A_新闻_B_C".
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
        // Every read supplies a default except push_notification_id and avos_push_json_url, which
        // stay null when absent.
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

        // This logs under the NewsContentActivity tag, not this class's name.
        LogUtils.log3i("NewsContentActivity", "fromAvosPush", fromAvosPush + "", "pushNotifiId", pushNotifiId, "targeturl", targeturl);

        //store the nid in the preferences
        SharedUtils.putStringInPreferences(this, "NewsNid", "nid", nid);

        title = getIntent().getExtras().getString("title", "");

        fromActivity = getIntent().getExtras().getString("from_activity", "MainActivity");

        // The event is recorded only for screens opened from a push. A failure is logged and never
        // aborts init().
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

        // This must stay last so the database is ready before any view or request code runs.
        initDataBase();

    }

    /**
     * init dataBase
     */
    private void initDataBase() {
        // Every exception is swallowed. On failure newsDetailDao stays null, and db, daoMaster and
        // daoSession stay null too, so callers must tolerate a missing DAO.
        try {
            //获取数据库
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "today-db.db", null);
            db = helper.getWritableDatabase();
            //获取DaoMaster
            daoMaster = new DaoMaster(db);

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
        // Collecting requires a logged-in user. Otherwise only the login prompt appears and no
        // request is sent.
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

        // An empty source URL makes the tap do nothing. Otherwise the URL goes to whichever app
        // handles ACTION_VIEW for it.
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

        // This matches the header-picture handler and opens the same source URL.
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

        // Unlike the two handlers above, this opens the universal link, not the source URL.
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

        // The analytics event is sent before the toggle, and its failure is only logged.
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

                // Three states: no engine yet starts speech, speaking stops it and shows the off
                // icon, and idle restarts speech with a fresh initTts call.
                if(textToSpeech == null){
                    initTts(newsContentBean.getContent());
                }else  if(textToSpeech.isSpeaking()){
                    textToSpeech.stop();
                    viocePlay.setImageResource(R.drawable.voice_off);
                }else{
                    initTts(newsContentBean.getContent());
                }
            }
        });

        mainLayoutView = findViewById(R.id.news_content_layout);

        specialTopicView = findViewById(R.id.open_special_topic);
        specialTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing SpecialColumnActivity in the task
                // and delivers this intent to it. All activities above it, this one included, are
                // removed.
                Intent intent = new Intent(DiscountContentActivity.this, SpecialColumnActivity.class);
                intent.putExtra("special_column_id", sptopid);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivity(DiscountContentActivity.this, intent);
            }
        });

        reComBigAd = (LinearLayout) findViewById(R.id.reCom_ad);
        hotBigAd = (LinearLayout) findViewById(R.id.hot_ad);

        m_ll_commnews_ad = (LinearLayout) findViewById(R.id.ll_commnews_ad);

        reComBigAd1 = (LinearLayout) findViewById(R.id.reCom_ad1);
        hotBigAd1 = (LinearLayout) findViewById(R.id.hot_ad1);
        m_ll_commnews_ad1=(LinearLayout) findViewById(R.id.ll_commnews_ad1);


        xgTitle = (TextView) findViewById(R.id.relevant_news_title);
        commTitle = (TextView) findViewById(R.id.news_comment_title);
        hotTitle = (TextView) findViewById(R.id.hot_news_title);
        xgTitle.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        commTitle.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        hotTitle.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));

        newsContentView = findViewById(R.id.news_info_content);
        // INVISIBLE keeps the content's layout space, unlike GONE, while the body is not yet
        // shown.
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

        m_lin_special_topic_news = (LinearLayout) findViewById(R.id.lin_special_topic_news);
        m_ll_like_content = (LinearLayout) findViewById(R.id.ll_like_content);

        m_rl_like = (RelativeLayout) findViewById(R.id.rl_like);
        m_iv_like = (ImageView) findViewById(R.id.iv_like);
        m_tv_like = (TextView) findViewById(R.id.tv_like);
        m_tv_did_like = (TextView) findViewById(R.id.tv_did_like);
        // Initial "not liked" style: a red pill background with a white-tinted icon. The click
        // handler switches it to the light style.
        String bgColor="#e22a1e";
        int roundRadius = BaseUtils.dip2px(this, 50);
        int fillColor = Color.parseColor(bgColor);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        m_rl_like.setBackground(gd);
        Drawable drawable1 = ContextCompat.getDrawable(this, R.drawable.icon_like_default);
        drawable1 = BaseUtils.tintDrawable(drawable1,ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        m_iv_like.setImageDrawable(drawable1);
        // m_iv_did_like is assigned further down, but this handler only runs on a click after
        // initComponent() returns, so the field is set by then.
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
                m_iv_did_like.setImageResource(R.drawable.icon_like_default_white);
                // 1 is sent for a like and 2 for the did-like button below.
                okHttpNewsUpon(1);
            }
        });

        m_rl_did_like = (RelativeLayout) findViewById(R.id.rl_did_like);
        m_iv_did_like = (ImageView) findViewById(R.id.iv_did_like);
        m_rl_did_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_iv_like.setImageResource(R.drawable.icon_like_default);
                okHttpNewsUpon(2);
            }
        });

        // Retry hides the reload icon, shows the loading logo again and repeats the same content
        // request.
        reLoadBtn = (ImageView) findViewById(R.id.reLoadImage);
        reLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadBtn.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().activate(DiscountContentActivity.this);
                okHttpNewsContent(mHandler);
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        shareBtn = (ImageView) findViewById(R.id.function_share);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is ignored until the content has loaded. The HTML body is flattened to
                // plain text for the share description, and thumbUrl stays "" unless set
                // elsewhere.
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
        shafaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null newsContentBean throws inside this try and is caught, so the comment
                // editor still opens.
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

        m_rl_head_ad = (RelativeLayout) findViewById(R.id.rl_head_ad);
        m_tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        // The count is hidden until set elsewhere.
        m_tv_comment_count.setVisibility(View.GONE);
        m_iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        m_iv_v = (ImageView) findViewById(R.id.iv_v);
        m_tv_name = (TextView) findViewById(R.id.tv_name);
    }
}
