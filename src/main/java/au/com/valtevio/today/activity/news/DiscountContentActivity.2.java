package au.com.valtevio.today.activity.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.adapters.news.RelevantHotAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.RawReader;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

public class DiscountContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,CommentAdapter.SoftKeyBoardListener {

    private NewsContentBean newsContentBean;
    private SpecialTopicBean mSpecialTopicBean;
    private SpecialColumnBean mSpecialColumnBean;
    private NewsBuildPicBean mNewsBuildPicBean;

    private InputMethodManager inputManager;

    private ProgressDialog progressDialog;

    private String _id;
    private String tabName;
    private String title;

    private ImageView iv_collect;
    private ImageView iv_headpicture;
    private TextView reprint_statement;
    private MyListView myCommentListView;
    private MyListView myXgListView;
    private MyListView myHotListView;
    private MyListView m_lv_comment_news;
    private View noCommNotice;
    private TextView moreCommBtn;
    private TextView xgTitle;
    private TextView hotTitle;
    private ImageView reLoadBtn;
    private WebView mBodyWebView;
    private View external0View;

    private View mainLayoutView;
    private View newsContentView;
    private RelativeLayout rl_head;
    public CommentPopupWindow popupWindow;

    private LinearLayout m_lin_special_topic_news;
    private LinearLayout reComBigAd;
    private LinearLayout reComBigAd1;
    private LinearLayout hotBigAd;
    private LinearLayout hotBigAd1;
    private LinearLayout m_ll_commnews_ad;
    private LinearLayout m_ll_commnews_ad1;

    private TextView m_tv_like;//喜欢
    private TextView m_tv_did_like;//不喜欢

    private CommentAdapter commentAdapter;

    private AdBean xgAdBean;
    private AdBean hotAdBean;
    private AdBean commAdBean;
    private List<AdBean> mAdBeanList = new ArrayList<AdBean>();

    /**
     * Must differ from every other what code handled below: 49, 71, 102 to 105, 112, 128 to 130,
     * 256, 386, 387 and 4096. 0x0111 is 273.
     */
    private int MSG_POST_COMMENT_FAILED = 0x0111;

    private List<RelatedNewsBean> xgNewsBeanList = new ArrayList<RelatedNewsBean>();
    private List<CommentBean> commentBeanList = new ArrayList<CommentBean>();//评论列表
    private List<HotNewsBean> hotNewsBeanList = new ArrayList<HotNewsBean>();
    private List<HotNewsBean> commNewsBeanList = new ArrayList<HotNewsBean>();

    private int comnum = 0;
    private String favoriteNum = "0";
    private String external_links = "0";//0表示调用标准模板 1表示用webview显示原文连接
    private String thumbUrl = "";

    private View specialTopicView;


    /**
     * Handler built without a Looper binds to the thread that creates the activity, so every
     * branch below runs on the UI thread. It is safe to touch views here. Any exception in a
     * branch is caught by the outer catch at the end, and the rest of that branch is skipped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                // data 0 means the item is now not collected. Any other value shows the collected
                // icon, and the server's msg is shown as the toast.
                if (msg.what == 49) {
                    JSONObject resultData = (JSONObject) msg.obj;
                    int data = resultData.getInt("data");

                    if (data == 0) {

                        iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.icon_discountcollect));
                    }else{

                        iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.icon_discountiscollect));
                    }
                    Toast.makeText(DiscountContentActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();

                    // Event failures are logged and ignored, so the icon and toast above are
                    // already applied whatever happens here.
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
                else if (msg.what == 102) {
                    try {
                        // Covers both a null photo list and an empty one. Either leaves thumbUrl
                        // empty, and that hides the header image block.
                        thumbUrl = newsContentBean.getPhoto().get(0);
                    } catch (Exception e) {
                        thumbUrl = "";
                    }
                    if (thumbUrl.isEmpty()) {
                        rl_head.setVisibility(View.GONE);
                    } else {
                        rl_head.setVisibility(View.VISIBLE);
                        Glide.with(DiscountContentActivity.this)
                                .load(GlideManager.getGlideUrl(DiscountContentActivity.this, thumbUrl))
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(iv_headpicture);
                    }

                    external_links = newsContentBean.getExternal_links();

                    LogUtils.log2i("NewsContentActivity","copyright", newsContentBean.getCopyright() ,
                            "external_links", external_links);
                    // In link mode the title, date and comment row is hidden, because the source
                    // page shows its own.
                    if (external_links.equals("1")) {
                        mainLayoutView.findViewById(R.id.title_date_comment).setVisibility(View.GONE);
                    }

                    // The guide dialog, comment tips and setView() run before the content view is
                    // made visible and the loading logo is dismissed. The page never shows half
                    // set up.
                    openGuideDialog();
                    showCommentTips();
                    setView();
                    LogUtils.logi("NewsContentActivity", "jordanlee  newscontentActivity");

                    newsContentView.setVisibility(View.VISIBLE);
                    LoadingLogoManager.getInstance().deactivate();

                    if (external_links.equals("1")) {//external_links是1   要显示原页面的地址  webview只显示原页面
                        String source_url = newsContentBean.getSource_url();
                        LogUtils.logi("NewsContentActivity", "source_url", source_url);
                        // Loads the original page directly, sending the headers from
                        // OkHttpUtils.getRefererMap(). The local template and the external0 views
                        // are not used in this mode.
                        mBodyWebView.loadUrl(source_url, OkHttpUtils.getRefererMap());

                        external0View.setVisibility(View.GONE);
                    } else {
                        String news_str = RawReader.readRawResource(getResources(), R.raw.newsdiscount_detail_client_sydeny4);
                        String newHtmlStr = newsContentBean.getContent();


                        // The raw template holds the literal placeholder "{新闻内容}". Only that text
                        // is swapped for the article HTML, so renaming the placeholder in the raw
                        // file breaks the body.
                        news_str = news_str.replace("{新闻内容}", newHtmlStr);

                        findViewById(R.id.scrollview).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        // A null base URL means relative links in the content have no host to
                        // resolve against.
                        mBodyWebView.loadDataWithBaseURL(null, news_str, "text/html", "utf-8", null);

                        external0View.setVisibility(View.VISIBLE);
                    }
                }
                //相关新闻
                else if (msg.what == 103) {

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

                            // The "1" here and the "2" for hot and hot-comment items are passed
                            // through to NewsUtils.openNews as given.
                            NewsUtils.openNews(DiscountContentActivity.this, xgNewsBeanList.get(position).get_id(), "1",tabName);

                        }
                    });

                    // No ad is placed when there are no related items, and xgAdBean then stays
                    // null for the later branches.
                    if (xgNewsBeanList.size() > 0) {//广告
                        // The related-news section always takes the first ad, and only when it has
                        // at least one related item.
                        if (mAdBeanList != null && mAdBeanList.size() > 0) {
                            xgAdBean = mAdBeanList.get(0);
                        }

                        if (xgAdBean == null) {
                            mainLayoutView.findViewById(R.id.reCom_ad_divider).setVisibility(View.GONE);
                        } else {
                            String showType = xgAdBean.getShowtype();
                            // showType picks which of the two containers gets the ad view. Any
                            // other value adds no ad and leaves the divider visible.
                            if (showType.equals("5097")) {
                                addAdView(xgAdBean, reComBigAd);
                            } else if (showType.equals("5096")) {
                                addAdView(xgAdBean, reComBigAd1);
                            }
                        }
                    }

                }
                //评论
                else if (msg.what == 104) {
                    commentAdapter = new CommentAdapter(DiscountContentActivity.this, commentBeanList, newsContentBean.getSource_name(), newsContentBean.getAuthor(), newsContentBean.getTitle(),tabName);
                    // The "more comments" button appears only when the inline list is full at 5
                    // entries.
                    moreCommBtn.setVisibility(commentBeanList.size() >= 5 ? View.VISIBLE : View.GONE);
                    commentAdapter.regListener(DiscountContentActivity.this);
                    myCommentListView.setAdapter(commentAdapter);
                    myCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(DiscountContentActivity.this, DetailCommentActivity.class);
                            intent.putExtra("nid", _id);
                            // tid is passed as the int 0, not a string. The receiver must read it
                            // with the int getter.
                            intent.putExtra("tid", 0);
                            intent.putExtra("source_name", newsContentBean.getSource_name());
                            intent.putExtra("author", newsContentBean.getAuthor());
                            intent.putExtra("news_tab_name", tabName);
                            intent.putExtra("title", newsContentBean.getTitle());
                            intent.putExtra("comment_type", "news");
                            intent.putExtra("newsContentBean", newsContentBean);
                            // position indexes commentBeanList directly, so the adapter must show
                            // that list in the same order without headers.
                            intent.putExtra("id", commentBeanList.get(position).get_id());
                            BaseUtils.startActivity(DiscountContentActivity.this,intent);
                        }
                    });
                } else if (msg.what == 105) {//热门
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
                    if (hotNewsBeanList.size() > 0) {
                        // Hot-news ad: takes the second ad when there are two or more. With
                        // exactly one ad, it takes that ad only if the related-news branch left
                        // xgAdBean null. This reads xgAdBean, so it depends on message 103 having
                        // been handled first.
                        if (mAdBeanList != null && mAdBeanList.size() > 0) {
                            if (mAdBeanList.size() > 1) {
                                hotAdBean = mAdBeanList.get(1);
                            } else {
                                if (xgAdBean == null) {
                                    hotAdBean = mAdBeanList.get(0);
                                }
                            }
                        }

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
                } else if (msg.what == 128) {//热评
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
                    if (commNewsBeanList.size() > 0) {
                        // Hot-comment ad: takes the third ad when there are exactly three, the
                        // second when there are two and one earlier section took none, and the
                        // first otherwise only when neither earlier section took one. It reads
                        // xgAdBean and hotAdBean, so 103 and 105 must be handled before 128 to get
                        // this split.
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
                        findViewById(R.id.tv_comment_news).setVisibility(View.GONE);
                    }

                } else if (msg.what == 129) {//专题
                    m_lin_special_topic_news.setVisibility(View.VISIBLE);
                    // This local shadows the specialTopicView field, which is left untouched.
                    LinearLayout specialTopicView = (LinearLayout) findViewById(R.id.special_topic_news_outline);
                    // Clears rows from an earlier message so a repeated 129 or 130 does not stack
                    // duplicates in the shared container.
                    specialTopicView.removeAllViews();
                    if (mSpecialTopicBean == null) {
                        m_lin_special_topic_news.setVisibility(View.GONE);
                    } else {
                        // is_today "1" hides the whole topic block. The container is first made
                        // visible and then hidden again on these paths.
                        if (mSpecialTopicBean.getIs_today().equals("1")) {
                            m_lin_special_topic_news.setVisibility(View.GONE);
                        } else {
                            TextView specialTopicTitle = (TextView) findViewById(R.id.special_topic_news_title);                    //专题新闻
                            specialTopicTitle.setText(mSpecialTopicBean.getTitle());

                            TextView open_special_tv = (TextView)findViewById(R.id.open_special_tv);
                            open_special_tv.setTextColor(ContextCompat.getColor(DiscountContentActivity.this,MainActivity.APP_THEME_COLOR));

                            m_lin_special_topic_news.findViewById(R.id.open_special_topic).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(DiscountContentActivity.this, SpecialTopicActivity.class);
                                    intent.putExtra("special_topic_id", mSpecialTopicBean.get_id());
                                    intent.putExtra("news_tab_name", tabName);
                                    // CLEAR_TOP with SINGLE_TOP reuses an existing
                                    // SpecialTopicActivity in the task and finishes the activities
                                    // above it, instead of stacking a new copy.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    BaseUtils.startActivity(DiscountContentActivity.this,intent);
                                }
                            });

                                // Each row needs at least one photo. get(0) on an empty list
                                // throws, the outer catch ends the loop, and the rows after it are
                                // not added.
                                for (int i = 0; i < mSpecialTopicBean.getRows().size(); i++) {
                                    final SpecialTopicBean.RowsEntity rowsEntity = mSpecialTopicBean.getRows().get(i);
                                    View itemView = LayoutInflater.from(DiscountContentActivity.this).inflate(R.layout.item_list_news, specialTopicView, false);
                                    ImageView image = (ImageView) itemView.findViewById(R.id.news_item_image);                        //新闻图片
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

                                    // comm_nums stays 0 when the count is missing or not a number,
                                    // and then the count label is hidden.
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

                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LogUtils.logi("NewsContentActivity", "itemView 专题 onClick");

                                            // Opens another instance of this activity for the
                                            // topic entry, tagged with the tab name "专题" and the
                                            // topic id and title.
                                            Intent intent = new Intent(DiscountContentActivity.this, DiscountContentActivity.class);
                                            intent.putExtra("_id", rowsEntity.get_id());
                                            intent.putExtra("news_position_flag", "0");
                                            intent.putExtra("news_tab_name", "专题");
                                            intent.putExtra("special_topic_id", mSpecialTopicBean.get_id());
                                            intent.putExtra("special_topic_name", mSpecialTopicBean.getTitle());
                                            BaseUtils.startActivity(DiscountContentActivity.this,intent);
                                        }
                                    });
                                specialTopicView.addView(itemView);
                            }

                        }
                    }
                } else if (msg.what == 130) {//专栏
                    // Columns reuse the special-topic container. The reprint statement and the
                    // topic-only title, link and divider lines are hidden first.
                    reprint_statement.setVisibility(View.GONE);

                    m_lin_special_topic_news.setVisibility(View.VISIBLE);
                    LinearLayout specialTopicView = (LinearLayout) findViewById(R.id.special_topic_news_outline);
                    specialTopicView.removeAllViews();
                    m_lin_special_topic_news.findViewById(R.id.open_special_topic).setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.special_topic_divider_line).setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.special_topic_news_title).setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.view_drvier_line1).setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.view_drvier_line2).setVisibility(View.GONE);


                    // Inflated with attachToRoot false. It is added to the container only on the
                    // branch that shows the column.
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

                            // The column picture is cropped to a circle by GlideCircleTransform,
                            // with the default avatar as placeholder and fallback.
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
                } else if (msg.what == 386) {
                    initGuideAd();

                    setCommentCount(comnum,favoriteNum);
                    initDiscount();
                    // This log reads the first sp entry. An empty or null sp list throws here, and
                    // the collect icon, section titles and empty-comment notice below are then not
                    // updated.
                    LogUtils.logi("NewsContentActivity", "评论数 comnum", comnum + "  商品数量" + newsContentBean.getSp().size()+"     "+newsContentBean.getSp().get(0).getImgUrl());
                    // A section title is hidden when its list is empty. The hot title is checked
                    // only when related news exists, so with no related news only the related
                    // title is hidden here.
                    if (xgNewsBeanList.size() > 0) {
                        if (hotNewsBeanList.size() > 0) {

                        } else {
                            hotTitle.setVisibility(View.GONE);
                        }
                    } else {
                        xgTitle.setVisibility(View.GONE);
                    }
                    LogUtils.logi("NewsContentActivity", "newsContentBean.getIskeep()" + newsContentBean.getIskeep());
                    // iskeep "0" means not collected. Any other value shows the collected icon,
                    // matching the data check in message 49.
                    if (newsContentBean.getIskeep().equals("0")) {// 0表示未收藏 1 表示已收藏
                        iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.icon_discountcollect));
                    }else{
                        iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.icon_discountiscollect));
                    }

                    // comnum is the server's comment count, not commentBeanList.size(). The notice
                    // shows only when that count is zero or negative.
                    noCommNotice.setVisibility(comnum <= 0 ? View.VISIBLE : View.GONE);
                    myCommentListView.deferNotifyDataSetChanged();
                } else if (msg.what == 112) {
                    // The input manager is fetched once, on the first successful post.
                    if (inputManager == null)
                        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (popupWindow != null) popupWindow.setEditText();

                    CommentBean commentBean = (CommentBean) msg.obj;

                    if(mNewsBuildPicBean==null){
                        mNewsBuildPicBean = new NewsBuildPicBean();
                    }
                    // The subject is padded with one space on each side before it goes into the
                    // share-picture bean.
                    mNewsBuildPicBean.setComment(" "+commentBean.getSubject()+" ");
                    mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    mNewsBuildPicBean.setDevice(commentBean.getDevice());
                    // changed is in seconds and Date needs milliseconds: 1500000000 becomes
                    // 1500000000000. A non-numeric value throws, and the success dialog and list
                    // update below are skipped.
                    long timeStemp = Long.parseLong(commentBean.getChanged()) * 1000;
                    // Only month and day are shown, in the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    mNewsBuildPicBean.setCreated(sdf.format(new Date(timeStemp)));
                    try {
                        // A missing or empty photo list leaves the bean's photo unset, and the
                        // rest of the branch still runs.
                        mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
                    }catch (Exception e){}
                    mNewsBuildPicBean.setTitle(newsContentBean.getTitle());
                    commentSuccessDialog(commentBean.get_id());

                    // The progress dialog is dismissed after the success dialog is shown, on both
                    // the comment and reply paths.
                    if (progressDialog != null) progressDialog.dismiss();

                    // 新评论插在已有点赞的评论之后
                    int index = 0;
                    // Finds where the new comment goes: after the leading run of comments whose
                    // commlike is not "0", so liked comments stay on top. With commlike values [3,
                    // 1, 0, 0, 0] the index stops at 2.
                    while (index < commentBeanList.size() && !commentBeanList.get(index).getCommlike().equals("0")) {
                        index++;
                    }
                    // This changes commentBeanList even when commentAdapter is still null because
                    // message 104 has not arrived. The adapter built later in 104 then starts from
                    // this list.
                    commentBeanList.add(index, commentBean);
                    // Keeps the inline list at most 5 long. Inserting into a full list of 5 makes
                    // 6, and the last entry is dropped. The full list is in DetailCommentActivity.
                    if (commentBeanList.size() > 5) commentBeanList.remove(commentBeanList.size() - 1);

                    moreCommBtn.setVisibility(commentBeanList.size() >= 5 ? View.VISIBLE : View.GONE);
                    // The adapter may still be null if comments have not loaded yet. The list
                    // change then shows up when message 104 builds the adapter.
                    if (commentAdapter != null) commentAdapter.refrestListData(commentBeanList);
                    // A successful post means at least one comment now exists, so the empty notice
                    // is hidden without checking comnum.
                    noCommNotice.setVisibility(View.GONE);
                } else if (msg.what == 4096) {
                    // Reply success fills the same share-picture bean as a new comment, but the
                    // reply is not inserted into the inline comment list.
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
                    replySuccess();
                    commentSuccessDialog(commentBean.get_id());

                    if (progressDialog != null) progressDialog.dismiss();
                } else if (msg.what == 387) {
                    // Load failure: both loading indicators are stopped, and the reload button
                    // becomes the only way to retry.
                    if (progressDialog != null) progressDialog.dismiss();
                    LoadingLogoManager.getInstance().deactivate();

                    reLoadBtn.setVisibility(View.VISIBLE);
                    Toast.makeText(DiscountContentActivity.this, "读取新闻，网络信号不佳！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 256) {
                    // arg1 == 1 means "like"; any other value is counted as "dislike". Only the
                    // label shows the +1. newsContentBean keeps the server counts, so a second
                    // message adds 1 to the same base again.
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

                        int biglike = 0;
                        int dislike = 0;
                        // If either count fails to parse, both fall back to 0. With biglike "12"
                        // and dislike "x", a like shows "1人喜欢" and "0人不喜欢".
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
                } else if (msg.what == 0x0047) {//向网页传递token
                    // The token goes to the page only in template mode. In link mode the WebView
                    // holds a third-party page, and it is not called there.
                    if (!"1".equals(external_links)) {
                        mBodyWebView.loadUrl("javascript:getTokenVal('" + LoginUser.TOKEN + "')");
                        LogUtils.logi("NewsContentActivity", "JS调用安卓方法 getTokenVal token");
                    }
                } else if (msg.what ==MSG_POST_COMMENT_FAILED) {//发布评论失败
                    Toast.makeText(DiscountContentActivity.this, "网络问题 发布评论失败！", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) progressDialog.dismiss();
                }
            } catch (Exception e) {
                // One catch covers every branch, so a failure in any message only logs here and
                // leaves earlier view changes in place.
                LogUtils.logi("NewsContentActivity","new uargnt bug "+e.getMessage());
            }
        }
    };


}
