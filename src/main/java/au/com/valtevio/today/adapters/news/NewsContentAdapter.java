/*
 * Renders a news article page as one ListView. Each NewsDetailBean in the list is a row, and its
 * state code from 1 to 17 picks the row kind: title, summary, paragraph, image, bold heading,
 * source and date, comment, reply, comment markers, share tab, related news, video or big ad.
 * getView works in two passes. On a fresh row it inflates the layout for the state and stores a
 * ViewHolder in the view's tag, and a second switch then binds the bean's data into that holder.
 * The field holder is reassigned on every getView call, and rebuildSubComments and steupVideo read
 * their views from it, so they must run inside getView after it is set. Text size, image loading
 * and text colour are adapter-wide settings that big, change_img and changetextcolor change before
 * asking the list to rebind its visible rows.
 */
package au.com.valtevio.today.adapters.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.beans.news.NewsDetailBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DateTimeUtil;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.SharedUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.video.VideoEnabledWebChromeClient;
import au.com.valtevio.today.video.VideoEnabledWebView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsContentAdapter extends BaseAdapter {
    private final static String TAG = "NewsContentAdapter";
    private LayoutInflater layoutInflater;
    private Activity mContext;
    private List<NewsDetailBean> list;
    /**
     * Loaded once in the constructor and started on whichever like button is tapped; the same
     * Animation instance serves every comment and reply row.
     */
    private Animation animation;//动画
    /**
     * Holder of the row currently being built or bound. getView sets it first on every call, and
     * rebuildSubComments and steupVideo take their views from it instead of from a parameter.
     */
    private ViewHolder holder;
    /**
     * Article id read from shared preferences each time a comment row is bound. Comment click
     * listeners read this field when tapped, so they send the value from the latest bind, not the
     * one current when the listener was made.
     */
    private String nid;
    /**
     * Replaced by steupVideo on each bind of a video row; only the client from the latest bind is
     * kept here.
     */
    private VideoEnabledWebChromeClient webChromeClient;

    /**
     * Text size handed to TextView.setTextSize, which treats a bare float as scaled pixels; big
     * changes it.
     */
    private int textSize = 14;
    /**
     * When true, image rows (state 4) load their picture through Picasso; when false they show
     * only the default drawable.
     */
    boolean img_type = true;
    /**
     * Picks the colour of body, comment and related-news text: true gives black, false gives gray.
     */
    boolean textcolor = true;

    /**
     * The activity is kept for inflating, resources, image loads and starting screens. Several
     * click handlers cast it to NewsContentActivity, so rows that open other screens work only
     * inside one.
     */
    public NewsContentAdapter(Activity activity) {
        mContext = activity;
        layoutInflater = LayoutInflater.from(activity);
        list = new ArrayList<NewsDetailBean>();
        //初始化动画
        animation = AnimationUtils.loadAnimation(mContext, R.anim.add_one);
    }


    /**
     * Comment count last shown by a source-and-date row (state 6). It changes only when such a row
     * is inflated, not when one is recycled, and reads "0" until then.
     */
    private String mCommentCount = "0";

    public String getCommentsCount(){
        return mCommentCount;
    }

    /**
     * Keeps the given list itself rather than a copy, so later add and remove calls also change
     * the caller's list. Nothing is redrawn until notifyDataSetChanged is called.
     */
    public void setList(List<NewsDetailBean> list) {
        this.list = list;

    }

    /**
     * Appends in place; after setList this also changes the list the caller passed in.
     */
    public void addList(List<NewsDetailBean> list) {
        this.list.addAll(list);
    }

    public void addNewsBean(NewsDetailBean b) {
        list.add(b);
    }

    /**
     * Appends a marker row with state 9, which getView draws as the comment section title. Like
     * the other add methods it does not call notifyDataSetChanged, so the caller must do that
     * before the row shows.
     */
    public void addCommentHeader() {
        NewsDetailBean b = new NewsDetailBean();
        b.setState(9);
        list.add(b);
    }

    /**
     * Appends a state 10 marker row, drawn from the comment_nomore layout with its second line in
     * the theme colour.
     */
    public void addNoMoreCommentText() {
        NewsDetailBean b = new NewsDetailBean();
        b.setState(10);
        list.add(b);
    }

    /**
     * Appends a state 11 marker row; tapping it opens the full comment list when the adapter's
     * activity is a NewsContentActivity.
     */
    public void addViewAllCommentText() {
        NewsDetailBean b = new NewsDetailBean();
        b.setState(11);
        list.add(b);
    }

    /**
     * Appends the state 12 share row. A null sourceUrl is not stored, so the bean keeps whatever
     * source url it was built with, and getView picks the statement from that.
     */
    public void addShareTab(String sourceUrl) {
        NewsDetailBean b = new NewsDetailBean();
        b.setState(12);
        if (sourceUrl != null) {
            b.setSourceUrl(sourceUrl);
        }
        list.add(b);
    }

    //add news hot bid ads to list and state is 17
    public void addHotBigAds(NewsDetailBean detailBean) {
        // The bean passed in is changed and stored itself, not copied, so any other holder of that
        // reference also sees state 17.
        detailBean.setState(17);
        list.add(detailBean);
    }


    public void clearList() {
        list.clear();
    }

    /**
     * Returns the live list, not a copy; changes made through it show after notifyDataSetChanged.
     */
    public List<NewsDetailBean> getList() {
        return list;
    }

    /**
     * Does nothing on an empty list, but any other position outside 0 to size-1 still throws
     * IndexOutOfBoundsException from List.remove. The list is not told to redraw.
     */
    public void removeItem(int position) {
        if (list.size() > 0) {
            list.remove(position);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    /**
     * Ids are just positions, so an id stops naming the same bean once rows are added or removed
     * before it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Sets the shared text size and asks the list to rebind its visible rows.
     */
    public void big(int size) {
        textSize = size;
        notifyDataSetChanged();
    }

    /**
     * Switches image rows between loading the real picture and showing the default drawable, then
     * rebinds.
     */
    public void change_img(Boolean big) {
        img_type = big;
        notifyDataSetChanged();
    }

    public void changetextcolor(Boolean b) {
        textcolor = b;
        notifyDataSetChanged();
    }


    /**
     * Every step runs inside one try block: any exception during inflation or binding is logged,
     * and the view is returned as far as it got.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View view, ViewGroup parent) {
        final NewsDetailBean item = list.get(position);

        try {
            // A null convertView means the ListView has no recycled row of this view type. The
            // layout for the bean's state is inflated, and its child views are cached in a new
            // holder.
            if (view == null) {
                holder = new ViewHolder();
                //加载item
                switch (item.getState()) {
                    case 1:
                        // Inflating with a null root drops the layout params declared on the
                        // layout's root view; states 16 and 17 pass the parent instead so that
                        // theirs are kept.
                        view = layoutInflater.inflate(R.layout.news_content_title_item,
                                null);

                        TextView node_title = (TextView) view.findViewById(R.id.node_title);
                        node_title.setText(item.getTitle());

                        break;
                    case 2:
                        view = layoutInflater.inflate(R.layout.news_content_summary_item,
                                null);

                        // The summary text and its size are filled in later by the default branch
                        // of the binding switch; only the colour is set here.
                        holder.content = (TextView) view.findViewById(R.id.text);
                        holder.content.setTextSize(textSize);
                        holder.content.setTextColor(textcolor ? Color.BLACK : Color.GRAY);

                        break;
                    case 3:
                        view = layoutInflater.inflate(R.layout.news_content_item,
                                null);
                        TextView text = (TextView) view.findViewById(R.id.text);
                        text.setTextSize(textSize);
                        //如果是居中的，就修改一下item
                        if (item.isCenter()){
                            // A centred paragraph replaces the view just inflated with
                            // news_content_item2 and its text_center view. Both kinds share view
                            // type 2, which is why the recycle path resets gravity for state 3.
                            view = layoutInflater.inflate(R.layout.news_content_item2,
                                    null);
                            text = (TextView) view.findViewById(R.id.text_center);
                        }

                        holder.content = text;
                        holder.content.setTextSize(textSize);


                        break;
                    case 4:
                        view = layoutInflater.inflate(R.layout.news_content_img_item,
                                null);
                        // The picture itself is loaded by the binding switch, which honours
                        // img_type.
                        holder.image = (ImageView) view.findViewById(R.id.imageView);

                        break;
                    case 5:
                        view = layoutInflater.inflate(R.layout.news_content_bold_title_item,
                                null);
                        TextView bold_text = (TextView) view.findViewById(R.id.text);
                        bold_text.setTextSize(textSize);
                        //如果是居中的，就修改一下item
                        if (item.isCenter()){
                            // Bold headings use the same centred-layout swap as paragraphs, with
                            // the bold layouts.
                            view = layoutInflater.inflate(R.layout.news_content_bold_title_item2,
                                    null);
                            bold_text = (TextView) view.findViewById(R.id.text_center);
                        }
                        holder.content = bold_text;
                        holder.content.setTextSize(textSize);

                        break;

                    case 6:
                        view = layoutInflater.inflate(R.layout.news_content_date_source,
                                null);

                        //显示日期
                        TextView node_source = (TextView) view.findViewById(R.id.node_source);
                        node_source.setText(item.getSource());
                        TextView node_date = (TextView) view.findViewById(R.id.node_date);
                        node_date.setText(item.getDate());

                        TextView node_comment_count = (TextView) view.findViewById(R.id.node_comment_count);
                        // Stored in the adapter so getCommentsCount can report it. A count of
                        // exactly "0" hides the whole count block; any other string is shown as
                        // is.
                        mCommentCount = item.getCommentCount();
                        if (mCommentCount.equals("0")){
                            View topCommentsCount = view.findViewById(R.id.top_comment_count_content);
                            topCommentsCount.setVisibility(View.GONE);
                        }else {
                            node_comment_count.setText(mCommentCount);
                            View topCommentsCount = view.findViewById(R.id.top_comment_count_content);
                            topCommentsCount.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 7:
                        //加载整个评论
                        view = layoutInflater.inflate(R.layout.comment_item, null);
                        // ll_detail is the tappable comment body and ll_coment holds the
                        // sub-comment rows. rebuildSubComments reads ll_coment from the shared
                        // holder, so it must be assigned before that call.
                        holder.ll_detail = (LinearLayout) view.findViewById(R.id.comment);
                        holder.ll_coment = (LinearLayout) view.findViewById(R.id.sub_comment);
                        rebuildSubComments(item);
                        holder.iv_user_icon = (ImageView) view
                                .findViewById(R.id.iv_user_icon);
                        holder.name = (TextView) view.findViewById(R.id.name);
                        holder.content = (TextView) view.findViewById(R.id.content);
                        holder.content.setTextSize(textSize);
                        holder.content.setTextColor(textcolor ? Color.BLACK : Color.GRAY);
                        holder.date = (TextView) view.findViewById(R.id.date);
                        holder.commentLike = (TextView) view.findViewById(R.id.comment_like_count);
                        holder.btLike = ((TextView) view.findViewById(R.id.bt_like));
                        // The button's parent must be a RelativeLayout for the count lookup, or
                        // the cast throws when the button is tapped.
                        holder.btLike.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(final View paramView) {
                                //给bt设置一个动画
                                paramView.startAnimation(animation);
                                TextView likeCount = (TextView) ((RelativeLayout) paramView.getParent()).findViewById(R.id.comment_like_count);

                            }
                        });
                        break;
                    case 8:
                        //加载整个回复
                        view = layoutInflater.inflate(R.layout.comment_reply_item, null);
                        //根据depth控制留空
                        int depth = item.getDepth();
                        // Replies are indented 16 pixels per level, capped at level 4: depth 2
                        // gives 32 and depth 6 gives 64. setMargins takes raw pixels, not dp.
                        int marginleft = 16 * depth;
                        if (depth > 4) {
                            marginleft = 16 * 4;
                        }
                        ImageView icon = (ImageView) view.findViewById(R.id.iv_user_icon);
                        // The cast needs the icon's params to be MarginLayoutParams. Only the left
                        // margin is set; top, right and bottom are reset to 0.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                        //修改marginleft
                        layoutParams.setMargins(marginleft, 0, 0, 0);
                        //将margin属性话到头像中
                        icon.setLayoutParams(layoutParams);

                        holder.iv_user_icon = (ImageView) view
                                .findViewById(R.id.iv_user_icon);
                        holder.name = (TextView) view.findViewById(R.id.name);
                        holder.pcname = (TextView) view.findViewById(R.id.pcname);
                        holder.content = (TextView) view.findViewById(R.id.content);

                        holder.content.setTextSize(textSize);
                        holder.content.setTextColor(textcolor ? Color.BLACK : Color.GRAY);

                        holder.date = (TextView) view.findViewById(R.id.date);
                        holder.commentLike = (TextView) view.findViewById(R.id.comment_like_count);
                        holder.btLike = ((TextView) view.findViewById(R.id.bt_like));
                        holder.btLike.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(final View paramView) {
                                //给bt设置一个动画
                                paramView.startAnimation(animation);
                                TextView likeCount = (TextView) ((RelativeLayout) paramView.getParent()).findViewById(R.id.comment_like_count);

                            }
                        });

                        break;
                    // Comment section title, coloured with the theme colour named in MainActivity;
                    // the binding switch applies the colour again when the row is reused.
                    case 9:
                        view = layoutInflater.inflate(R.layout.comment_title, null);
                        holder.tv_title = (TextView) view.findViewById(R.id.textView1);
                        holder.tv_title.setTextColor(mContext.getResources().getColor(MainActivity.APP_THEME_COLOR));
                        break;
                    case 10:
                        view = layoutInflater.inflate(R.layout.comment_nomore, null);
                        TextView tv_view1 = (TextView) view.findViewById(R.id.textView1);
                        TextView tv_view2 = (TextView) view.findViewById(R.id.textView2);
                        tv_view2.setTextColor(mContext.getResources().getColor(MainActivity.APP_THEME_COLOR));
                        break;
                    case 11:
                        view = layoutInflater.inflate(R.layout.comment_view_all, null);
                        holder.tv_allcoment = (TextView) view.findViewById(R.id.tv_allcoment);
                        holder.tv_allcoment.setTextColor(mContext.getResources().getColor(MainActivity.APP_THEME_COLOR));
                        // The size counts every row on the page, not only comments, so the link
                        // shows once the whole list has more than five rows. Otherwise it keeps
                        // the visibility set in the layout.
                        if (list.size() > 5) {
                            holder.tv_allcoment.setVisibility(View.VISIBLE);
                        }

                        //点击进入评论列表
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the other click handlers, this one checks the activity
                                // type first, so a tap inside another activity does nothing.
                                if (mContext instanceof NewsContentActivity) {
                                    ((NewsContentActivity) mContext).openCommentList();
                                }
                            }
                        });
                        break;

                    case 12:
                        //加载整体新闻的转载说明和分享tab
                        view = layoutInflater.inflate(R.layout.news_content_share_tab, null);
                        TextView reprint_statement = (TextView) view.findViewById(R.id.reprint_statement);
                        TextView original_statement = (TextView) view.findViewById(R.id.original_statement);

                        //设置是原创或者是非原创, 根据source url 是否为空(empty)
                        String source_url = item.getSourceUrl();
                        Log.i("devlog","NewsContentAdapter, NewsDetailBean item source_url = " + source_url);
                        if (BaseUtils.isEmptyStr(source_url)){
                            reprint_statement.setVisibility(View.VISIBLE);
                            original_statement.setVisibility(View.GONE);

                        }else {
                            reprint_statement.setVisibility(View.GONE);
                            original_statement.setVisibility(View.VISIBLE);
                        }

                        //分享功能 call back, 分享到朋友圈, 微信, 微博, 更多
                        ImageView moment = (ImageView) view.findViewById(R.id.moment_share);
                        moment.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });

                        ImageView wechat = (ImageView) view.findViewById(R.id.wechat_share);
                        wechat.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });

                        ImageView weibo = (ImageView) view.findViewById(R.id.weibo_share);
                        weibo.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        });

                        ImageView more = (ImageView) view.findViewById(R.id.more_share);
                        more.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        });

                        break;
                    case 13://相关热点
                        view = layoutInflater.inflate(R.layout.embed_title, null);
                        holder.content = (TextView) view
                                .findViewById(R.id.relevant_hot_news_title);
                        holder.content.setTextColor(mContext.getResources().getColor(MainActivity.APP_THEME_COLOR));

                        holder.content.setTextSize(textSize);
                        break;
                    case 14://相关热点单图标题
                        // The load and fill done here for a new row are repeated by the binding
                        // switch below, which also adds centerCrop.
                        view = layoutInflater.inflate(R.layout.embed_news, null);
                        holder.image = (ImageView) view.findViewById(R.id.image);
                        holder.title = (TextView) view.findViewById(R.id.title);
                        holder.date = (TextView) view.findViewById(R.id.date);
                        holder.source = (TextView) view.findViewById(R.id.source);

                        // Any failure while loading or filling this row is logged, so the click
                        // listener below is still attached.
                        try {
                            Glide.with(mContext)
                                    .load(item.getImgLink())
                                    .placeholder(R.drawable.base_load_default_img)
                                    .error(R.drawable.base_load_default_img)
                                    .into(holder.image);
                            holder.title.setText(item.getTitle());
                            holder.date.setText(item.getCreated());
                            holder.source.setText(item.getSource());

                            holder.title.setTextColor(textcolor ? Color.BLACK : Color.GRAY);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View paramView) {

                                // Opens another NewsContentActivity for the related story. nid,
                                // title and date are built by string concatenation, so a null
                                // value arrives as the text "null" rather than as null; imageUrl
                                // is passed as is.
                                Intent intent = new Intent(mContext,
                                        NewsContentActivity.class);
                                intent.putExtra("nid", ""
                                        + item.getNid());
                                intent.putExtra("title", ""
                                        + item.getTitle());
                                intent.putExtra("date", ""
                                        + item.getCreated());
                                intent.putExtra("imageUrl",
                                        item.getImgLink());

                                ((NewsContentActivity) mContext).startActivity(intent);
                                ((NewsContentActivity) mContext)
                                        .overridePendingTransition(R.anim.push_left_in,
                                                R.anim.push_no);

                            }
                        });

                        break;
                    case 15://新闻视频显示
                        view = layoutInflater.inflate(R.layout.news_content_video_item, null);
                        // Only the views are found here. steupVideo, called from the binding
                        // switch, sizes the frame and loads the video.
                        holder.webview = (VideoEnabledWebView) view.findViewById(R.id.webView);
                        holder.nonvideolayout = view.findViewById(R.id.nonVideoLayout);
                        holder.videolayout = (ViewGroup) view.findViewById(R.id.videoLayout);

                        break;
                    case 16://相关热点广告下面
                        // Passing the parent with attachToRoot false keeps the layout's own root
                        // params without adding the view; ListView attaches it itself.
                        view = layoutInflater.inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                        ImageView imageAds = (ImageView) view.findViewById(R.id.imageAds);
                        TextView ads_title = (TextView) view.findViewById(R.id.ads_title);
                        Glide.with(mContext)
                                .load(item.getImgLink())
                                .placeholder(R.drawable.base_load_default_big_img)
                                .error(R.drawable.base_load_default_big_img)
                                .fitCenter()
                                .into(imageAds);
                        ads_title.setText(item.getTitle());
                        // Opens the ad's getLink url in WebActivity with the ad title. The cast
                        // means this works only when the adapter sits in a NewsContentActivity.
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i("devlog", "NewsContentAdapter, case 相对下面" + " position = " + position + ", list size = " + list.size() + ", title = " + item.getTitle());
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("title", item.getTitle());
                                intent.putExtra("url", item.getLink());
                                intent.putExtra("from_activity", "NewsContentActivity");

                                ((NewsContentActivity) mContext).startActivity(intent);
                                ((NewsContentActivity) mContext)
                                        .overridePendingTransition(R.anim.push_left_in,
                                                R.anim.push_no);
                            }
                        });

                        break;

                    case 17://相关热门广告下面
                        // Same layout and tap behaviour as state 16; addHotBigAds is the adder in
                        // this class that sets this state.
                        view = layoutInflater.inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                        ImageView hotImageAds = (ImageView) view.findViewById(R.id.imageAds);
                        TextView hot_ads_title = (TextView) view.findViewById(R.id.ads_title);
                        Glide.with(mContext)
                                .load(item.getImgLink())
                                .placeholder(R.drawable.base_load_default_big_img)
                                .error(R.drawable.base_load_default_big_img)
                                .fitCenter()
                                .into(hotImageAds);
                        hot_ads_title.setText(item.getTitle());
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i("devlog", "NewsContentAdapter, case 热门下面" + " position = " + position + ", list size = " + list.size() + ", title = " + item.getTitle());
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("title", item.getTitle());
                                intent.putExtra("url", item.getLink());
                                intent.putExtra("from_activity", "NewsContentActivity");

                                ((NewsContentActivity) mContext).startActivity(intent);
                                ((NewsContentActivity) mContext)
                                        .overridePendingTransition(R.anim.push_left_in,
                                                R.anim.push_no);
                            }
                        });

                        break;
                }
                // The recycle path reads this tag back. It is stored for every state, including
                // states that put nothing in the holder.
                view.setTag(holder);
            } else {
                // Recycled row: the child views come from the holder stored when the row was
                // inflated. State 3 rows are re-laid out here, and the summary colour, the
                // sub-comments and the reply indent are set again. Everything else is refreshed
                // in the binding switch below.
                holder = (ViewHolder) view.getTag();
                // setLayoutParams with LinearLayout.LayoutParams assumes the text view sits in a
                // LinearLayout. Centred paragraphs get horizontal centring and all others get left
                // alignment, whichever layout the reused view came from.
                if (item.isCenter() && item.getState() == 3) {
                    TextView text = holder.content;
                    text.setTextSize(textSize);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param1.gravity = Gravity.CENTER_HORIZONTAL;
                    text.setLayoutParams(param1);
                    text.setGravity(Gravity.CENTER_VERTICAL);

                } else if (item.getState() == 3) {
                    TextView text = holder.content;
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param1.gravity = Gravity.LEFT;
                    text.setLayoutParams(param1);
                    text.setGravity(Gravity.CENTER_VERTICAL);
                    text.setTextSize(textSize);
                    text.setTextColor(textcolor ? Color.BLACK : Color.GRAY);

                } else if (item.getState() == 2) {
                    holder.content.setTextColor(textcolor ? Color.BLACK : Color.GRAY);
                } else if (item.getState() == 7) {
                    rebuildSubComments(item);
                } else if (item.getState() == 8) {
                    // Same indent rule as on inflation: depth 3 gives 48 pixels, and any depth
                    // above 4 stays at 64.
                    int marginleft = 16 * Math.min(item.getDepth(), 4);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.iv_user_icon.getLayoutParams();
                    layoutParams.setMargins(marginleft, 0, 0, 0);
                    holder.iv_user_icon.setLayoutParams(layoutParams);
                }
            }
            if (item == null) {
                return view;
            }
            // Binding pass, run for new and recycled rows alike, which fills the holder that the
            // first pass created or the recycle path fetched. Branches that only break leave the
            // row as it was inflated.
            switch (item.getState()) {
                case 4:
                    // Picasso loads getContent as the image url and scales it to the screen width
                    // with mTransformation.
                    if (img_type) {
                        Picasso.with(mContext)
                                .load(item.getContent())
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .transform(mTransformation)
                                .into(holder.image);

                    } else {
                        // Shows the placeholder drawable without any network load.
                        holder.image.setImageResource(R.drawable.base_load_default_img);
                    }

                    break;
                // Related-news rows are bound again on every call. The click listener is
                // re-created so that it captures the current bean, not the one the recycled view
                // first showed.
                case 14:
                    try {
                        Glide.with(mContext)
                                .load(item.getImgLink())
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .fitCenter()
                                .centerCrop()
                                .into(holder.image);
                        holder.title.setText(item.getTitle());
                        holder.date.setText(item.getCreated());
                        holder.source.setText(item.getSource());

                        holder.title.setTextColor(textcolor ? Color.BLACK : Color.GRAY);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View paramView) {

                            Intent intent = new Intent(mContext,
                                    NewsContentActivity.class);
                            intent.putExtra("nid", ""
                                    + item.getNid());
                            intent.putExtra("title", ""
                                    + item.getTitle());
                            intent.putExtra("date", ""
                                    + item.getCreated());
                            intent.putExtra("imageUrl",
                                    item.getImgLink());

                            ((NewsContentActivity) mContext).startActivity(intent);
                            ((NewsContentActivity) mContext)
                                    .overridePendingTransition(R.anim.push_left_in,
                                            R.anim.push_no);

                        }
                    });

                    break;
                // Handles paragraphs, summaries, bold headings and any state not listed, parsing
                // getContent as HTML. A null content returns the view without setting text or
                // click behaviour.
                default:

                    String text = item.getContent();
                    if (text == null) {
                        return view;
                    }
                    if (text.contains("<br>")) {

                    }

                    // Html.fromHtml turns tags such as <br> and <b> into styled spans.
                    holder.content.setText(Html.fromHtml(text));
                    holder.content.setTextSize(textSize);
                    if (item.isHref()) {
                        // 将“这里”两个字标红，并点击打开链接
                        SpannableStringBuilder style = new SpannableStringBuilder(holder.content.getText());
                        Log.i("devlog","NewsContentAdapter, 555 builder = " + style.toString() + ", holder.content.getText = " + holder.content.getText());

                        ForegroundColorSpan spaen = new ForegroundColorSpan(Color.RED);
                        // The link word must appear in the rendered text. Otherwise indexOf
                        // returns -1, setSpan rejects the negative start, and the outer catch logs
                        // it. For text "点这里" the index is 1 and the red span covers 1 to 3.
                        int indexBegin = holder.content.getText().toString().indexOf("这里");
                        style.setSpan(spaen, indexBegin, indexBegin+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.content.setText(style);
                        // Link rows use a fixed size of 16 instead of textSize, so big does not
                        // change them.
                        holder.content.setTextSize(16);
                        Log.i("devlog","NewsContentAdapter, 666 getHref = " + item.getHref() + ", isHref = " + item.isHref());
                        holder.content.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("title", item.getTitle());
                                intent.putExtra("url", item.getHref());
                                intent.putExtra("from_activity", "NewsContentActivity");

                                ((NewsContentActivity) mContext).startActivity(intent);
                                ((NewsContentActivity) mContext)
                                        .overridePendingTransition(R.anim.push_left_in,
                                                R.anim.push_no);
                            }
                        });
                    } else {
                        // Clears any link listener that a recycled view kept from an earlier link
                        // row.
                        holder.content.setOnClickListener(null);
                    }

                    break;

                case 1:
                case 6:
                    break;

                case 7:
                    // Comment row. The date is formatted by DateTimeUtil, and the avatar source
                    // depends on whether a user is logged in.
                    String time = DateTimeUtil.genMonthDayHourMinute(item.getDate());
                    if (UserUtils.getInstance(mContext).isUserlogin()) {
                        //判断登录人与item的发表人是不是同一个人
                        UserBean userBean = UserUtils.getInstance(mContext).getUserbean();
                        // A logged-in user's own comment shows the photo saved on the device;
                        // comments by others show the default avatar. item.getUID() must not be
                        // null here, or equals throws.
                        if (item.getUID().equals(userBean.getUid())) {
                            String filename = "";
                            if (userBean.getPhoto() == null) {
                                filename = "";
                            } else {
                                filename = userBean.getPhoto();
                            }
                            if (filename.isEmpty()) {
                                holder.iv_user_icon.setImageResource(R.drawable.default_avatar);
                            } else {
                                try {
                                    String imgFilePath = FileUtil.getFilePath(filename);
                                    File file = new File(imgFilePath);
                                    // If the file is missing nothing is set and the view keeps its
                                    // current image; a path or decode failure falls back to the
                                    // default avatar.
                                    if (file.exists()) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(imgFilePath);
                                        holder.iv_user_icon.setImageBitmap(bitmap);
                                    }
                                } catch (Exception e) {
                                    holder.iv_user_icon.setImageResource(R.drawable.default_avatar);
                                }
                            }
                        } else {
                            holder.iv_user_icon.setImageResource(R.drawable.default_avatar);
                        }

                    } else {
                        //设置头像
                        String imgUrl = null;
                        // Signed out: the avatar url is taken from the src of the img tags in the
                        // comment's pic HTML. The loop overwrites imgUrl, so when there are
                        // several images the last one wins.
                        String picHtml = item.getPic();
                        if (picHtml != null) {
                            Document doc = Jsoup.parse(picHtml, "utf-8");
                            Elements media = doc.select("img");
                            for (Element e1 : media) {
                                imgUrl = e1.attr("src");
                            }
                        }
                        Glide.with(mContext)
                                .load(imgUrl)
                                .placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar)
                                .fitCenter()
                                .centerCrop()
                                .into(holder.iv_user_icon);


                    }

                    holder.name.setText(item.getName());
                    holder.content.setText(Html.fromHtml(item.getContent()));
                    holder.content.setTextSize(textSize);
                    holder.content.setTextColor(textcolor ? Color.BLACK : Color.GRAY);

                    holder.date.setText(time);
                    holder.commentLike.setText(Integer.toString(item.getLikeCount()));
                    // The article id comes from the NewsNid preferences under key nid, with the
                    // given default when none is saved.
                    nid = SharedUtils.getStringFromPreferences(mContext, "NewsNid", "nid", "1031811");
                    holder.ll_detail.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 跳转到评论详情页面
                            Intent intent = new Intent(mContext, DetailCommentActivity.class);
                            // Reads the adapter field at tap time, so it carries the id from
                            // whichever comment row was bound last.
                            intent.putExtra("nid", nid);
                            intent.putExtra("cid", "" + item.getCid());
                            intent.putExtra("date",
                                    DateTimeUtil.genMonthDayHourMinute(item.getDate()));
                            intent.putExtra("likecount", Integer.toString(item.getLikeCount()));

                            intent.putExtra("name", item.getName());
                            intent.putExtra("commcontent",
                                    item.getContent());

                            // img_var receives the raw pic HTML, not the url parsed from it.
                            intent.putExtra("img_var",
                                    item.getPic());
                            ((NewsContentActivity) mContext).startActivity(intent);
                            ((NewsContentActivity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

                        }
                    });
                    break;
                // Reply rows follow the comment rules for the logged-in avatar, but a signed-out
                // reader always gets the default avatar instead of a loaded one. pcname is set
                // into its own view.
                case 8:

                    String time1 = DateTimeUtil.genMonthDayHourMinute(item.getDate());
                    if (UserUtils.getInstance(mContext).isUserlogin()) {
                        //判断登录人与item的发表人是不是同一个人
                        UserBean userBean = UserUtils.getInstance(mContext).getUserbean();
                        Log.d("NewsContentAdapter", "item UID: " + item.getUID());
                        Log.d("NewsContentAdapter", "UID: " + userBean.getUid());

                        if (item.getUID().equals(userBean.getUid())) {
                            String filename = "";
                            if (userBean.getPhoto() == null) {
                                filename = "";
                            } else {
                                filename = userBean.getPhoto();
                            }
                            if (filename.isEmpty()) {
                                holder.iv_user_icon.setImageResource(R.drawable.default_avatar);
                            } else {
                                try {
                                    String imgFilePath = FileUtil.getFilePath(filename);
                                    File file = new File(imgFilePath);
                                    if (file.exists()) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(imgFilePath);
                                        holder.iv_user_icon.setImageBitmap(bitmap);
                                    }
                                } catch (Exception e) {
                                    holder.iv_user_icon.setImageResource(R.drawable.default_avatar);
                                }
                            }
                        } else {
                            holder.iv_user_icon.setImageResource(R.drawable.default_avatar);
                        }

                    } else {
                        holder.iv_user_icon.setImageResource(R.drawable.default_avatar);
                    }
                    holder.name.setText(item.getName());
                    holder.pcname.setText(item.getPcname());
                    holder.content.setText(Html.fromHtml(item.getContent()));

                    holder.content.setTextSize(textSize);
                    holder.content.setTextColor(textcolor ? Color.BLACK : Color.GRAY);

                    holder.date.setText(time1);
                    holder.commentLike.setText(Integer.toString(item.getLikeCount()));
                    break;
                case 9:
                    holder.tv_title.setTextColor(mContext.getResources().getColor(MainActivity.APP_THEME_COLOR));
                    break;
                case 10:
                    break;
                case 11:
                    break;
                case 12:
                    break;
                case 13:
                    // The related-news heading is set as plain text, not parsed as HTML.
                    holder.content.setText(item.getContent());

                    break;

                case 15:
                    // Each bind, including the rebind after big, change_img or changetextcolor,
                    // builds a new chrome client and loads the url again.
                    steupVideo(item.getVideolink());

                    break;

                case 16:
                    break;

                case 17:
                    break;
            }

        } catch (Exception e) {
            Log.i("devlog", "NewsContentAdapter, getView exception = " + e.getMessage());
        }
        return view;
    }

    /**
     * Builds the sub-comment rows of a comment row, new or recycled: the first three, each shown as
     * "name:content" with the name and colon in blue, then a "查看更多评论" row when there are three
     * or more.
     */
    private void rebuildSubComments(NewsDetailBean item) {
        // Old sub-comment views are removed first, because a recycled comment row still holds the
        // ones from its previous bean.
        holder.ll_coment.removeAllViews();
        // A null sub-comment list hides the container and leaves it empty.
        if (item.getList() == null || item.getList().equals("")) {
            holder.ll_coment.setVisibility(View.GONE);
            return;
        }
        holder.ll_coment.setVisibility(View.VISIBLE);
        // At most three sub-comments are drawn. Each list entry must be a Map with name and
        // content keys.
        for (int k = 0; k < item.getList().size() && k < 3; k++) {
            Map sub = (Map) item.getList().get(k);
            String buletext = (String) sub.get("name");
            SpannableStringBuilder buider = new SpannableStringBuilder(sub.get("name") + ":" + sub.get("content"));
            // For name "Ann" and content "hi" the text is "Ann:hi", and the blue span covers 0 to
            // 4, the name plus the colon. A missing name makes buletext null, so length() throws,
            // and getView's catch logs it.
            buider.setSpan(new ForegroundColorSpan(Color.parseColor("#5CACEE")), 0, buletext.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tv = new TextView(mContext);
            tv.setText(buider);
            tv.setBackgroundResource(R.color.comment_child);
            tv.setPadding(5, 5, 5, 5);
            holder.ll_coment.addView(tv);
        }
        if (item.getList().size() >= 3) {
            TextView tv = new TextView(mContext);
            tv.setText("查看更多评论");
            tv.setBackgroundResource(R.color.comment_child);
            tv.setPadding(5, 5, 5, 5);
            holder.ll_coment.addView(tv);
        }
    }

    /**
     * Sizes the player frame to the screen width, wires a VideoEnabledWebChromeClient that toggles
     * full screen, and loads url into the row's WebView. It reads holder, so it must be called
     * while holder belongs to the video row.
     */
    private void steupVideo(String url) {
        View loadingView = layoutInflater.inflate(R.layout.view_loading_video, null);

        int screenWidth = DataUtil.getScreenWidth(mContext);
        // A width of 0 or less skips sizing and leaves the frame at its layout size; otherwise
        // DataUtil derives the height from that width.
        if (screenWidth > 0){
            int screenHeight = DataUtil.calculateNewsHeaderSliderHeight(screenWidth);

            Log.d(TAG, "onCreate ===--- >>> frameLayout width=" + screenWidth);
            Log.d(TAG, "onCreate ===--- >>> frameLayout height=" + screenHeight);

            // FrameLayout params assume that nonVideoLayout's parent is a FrameLayout.
            FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            holder.nonvideolayout.setLayoutParams(frameLayout);
        }

        // The loading view is inflated fresh on every call. Progress updates are dropped by
        // overriding onProgressChanged with an empty body.
        webChromeClient = new VideoEnabledWebChromeClient(holder.nonvideolayout, holder.videolayout, loadingView, holder.webview) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };

        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @SuppressLint("NewApi")
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                Window windows = ((NewsContentActivity) mContext).getWindow();
                // Entering full screen hides the status bar, keeps the screen on and switches
                // system bars to low profile; leaving clears both flags and restores normal system
                // UI. The window comes from casting the activity, so this needs a
                // NewsContentActivity.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = windows.getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    windows.setAttributes(attrs);
                    // setSystemUiVisibility exists only from API 14, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        windows.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = windows.getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    windows.setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        windows.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });

        // The chrome client is set before loadUrl so that it is in place for the load's callbacks.
        holder.webview.setWebChromeClient(webChromeClient);

        holder.webview.loadUrl(url);
    }

    /**
     * Must be greater than every value getItemViewType returns; states 1 to 17 map to types 0 to
     * 16, giving 17 types.
     */
    @Override
    public int getViewTypeCount() {
        return 17;
    }

    /**
     * The type is the state minus one, for example type 6 for state 7 comment rows, so ListView
     * only hands back a view that was inflated for the same state.
     */
    @Override
    public int getItemViewType(int position) {

        NewsDetailBean item = list.get(position);
        switch (item.getState()) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 9;
            case 11:
                return 10;
            case 12:
                return 11;
            case 13:
                return 12;
            case 14:
                return 13;
            case 15:
                return 14;
            case 16:
                return 15;
            case 17:
                return 16;

            // Any state outside 1 to 17 gets type 1 and shares recycled views with summary rows.
            default:
                return 1;
        }
    }

    /**
     * Only image rows are enabled for the ListView's own item clicks and selection. Other rows
     * that react to taps do so through listeners set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        NewsDetailBean item = list.get(position);
        switch (item.getState()) {
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * One holder type for every row kind. Each state fills only the fields its layout has and
     * leaves the rest null, so binding code may read only the fields set for the same state.
     */
    private class ViewHolder {
        ImageView image;
        TextView content;
        TextView date;
        TextView title;
        TextView source;
        TextView id;
        TextView quanli;

        ImageView cimage;
        TextView ccontent;
        ImageView iv_user_icon;
        TextView name;
        TextView pcname;
        TextView commentLike;
        ImageView commentReply;
        TextView tv_title;
        TextView tv_allcoment;
        LinearLayout ll_detail;
        LinearLayout ll_coment;
        TextView btLike;
        View nonvideolayout;
        ViewGroup videolayout;
        VideoEnabledWebView webview;
    }

    /**
     * Picasso transformation that scales a picture to the full screen width while keeping its
     * aspect ratio.
     */
    Transformation mTransformation = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {
            // A zero-width bitmap is passed through unchanged, which avoids dividing by zero.
            if (source.getWidth() != 0) {
                DisplayMetrics mDisplayMetrics =
                        mContext.getApplicationContext().getResources()
                                .getDisplayMetrics();
                float desiredWidth = mDisplayMetrics.widthPixels;

                //按屏幕宽度等比缩放高度
                float karma = (float) source.getWidth() / source.getHeight();
                float scale = desiredWidth / source.getWidth();
                // For an 800 by 600 source on a 1080 pixel wide screen, scale is 1.35 and the
                // height 810, giving a 1080 by 810 result.
                float desiredHeight = source.getHeight() * scale;

                Bitmap result =
                        Bitmap.createScaledBitmap(source, (int) desiredWidth,
                                (int) desiredHeight, false);
                // Picasso expects a transformation that returns a new bitmap to recycle the
                // source. createScaledBitmap hands back the source itself when the size already
                // matches, and that bitmap must not be recycled.
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }

                return result;
            } else {
                return source;
            }
        }

        // Picasso caches transformed results by this key. It is the same constant for every screen
        // width.
        @Override
        public String key() {
            return "transformation desiredWidth";
        }
    };


}
