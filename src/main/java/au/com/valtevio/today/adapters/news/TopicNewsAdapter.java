/*
 * Turns a list of news rows into ListView item views, choosing a layout from each row's showtype
 * string (fourteen values are recognised) and filling it from the row's fields. getView sends each
 * row to a showTypeXView builder, which binds text and Glide images and attaches click listeners
 * that open detail screens, start a share or send a like. Every builder except the Google ad one
 * inflates a fresh layout. An unknown showtype, or any exception while building, yields a hidden
 * placeholder row instead of a crash. Like requests go out through OkHttp and return to the UI
 * through mHandler, and share callbacks read the title and channel fields that the share click
 * sets just before sharing starts.
 */
package au.com.valtevio.today.adapters.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.DiscountContentActivity;
import au.com.valtevio.today.activity.news.HotSpotActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.beans.news.TopicPageListRowsBean;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.interfaces.CollectInterface;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 新闻列表适配器
 */
public class TopicNewsAdapter extends BaseAdapter {
    /**
     * Message code for mHandler. The like request's response callback sends it so that the like
     * count is changed on the handler's thread rather than on OkHttp's worker thread.
     */
    private static final int NEWS_UPON_SUCCESS = 0x100;
    //标签tag
    public static final String TAG = "HomeNewsAdapter";
    private CollectInterface collectInterface;
    /**
     * Static map from boxed list position to a Google ad view. It is shared by every
     * TopicNewsAdapter instance, and this class never removes entries. Any adapter asking for the
     * same position gets the same view object back while it is free or already in that list.
     */
    public static HashMap<Object,Object> googleAdMap = new HashMap<>();

    /**
     * Serves as the Context for inflating layouts, Glide loads and resources, and is the Activity
     * handed to BaseUtils.startActivity and the share call.
     */
    private Activity mContext;
    //新闻条目列表
    private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();
    //单图列表
    private boolean showOnlyOne = false;
    //热点排名图标
    private int[] hot_news = {R.drawable.icon_hot_news1,R.drawable.icon_hot_news2,R.drawable.icon_hot_news3,
            R.drawable.icon_hot_news4,R.drawable.icon_hot_news5};
    //分享内容
    private String tabName = "";
    /**
     * Read only by umShareListener.onStart. It holds the title of the most recently shared type 2
     * or 3 row.
     */
    private String title = "";
    /**
     * Read only by umShareListener.onStart. It holds the channel of the most recently shared type
     * 2 or 3 row.
     */
    private String shareTabName = "";

    /**
     * Copies the caller's rows into this adapter's own list, so later changes to the caller's list
     * have no effect until refreshData is called. The HistoryDataSource singleton is opened here
     * because showType0View, showType12View and showType13View query it for each row they build.
     */
    public TopicNewsAdapter(Activity context, List<RowsBeanInterface> rowsBeanInterfaceList) {
        this.mContext = context;
        this.rowsBeanInterfaceList.clear();
        this.rowsBeanInterfaceList.addAll(rowsBeanInterfaceList);
        HistoryDataSource.getInstance(context).open();
        LogUtils.logi(TAG,"首页新闻列表 rowsBeanInterfaceList size",rowsBeanInterfaceList.size()+"");
    }

    /**
     * Same as the first constructor, but it is the only one that stores a CollectInterface.
     */
    public TopicNewsAdapter(Activity context, List<RowsBeanInterface> rowsBeanInterfaceList,CollectInterface collectInterface) {
        this.mContext = context;
        this.rowsBeanInterfaceList.clear();
        this.rowsBeanInterfaceList.addAll(rowsBeanInterfaceList);
        this.collectInterface=collectInterface;

        HistoryDataSource.getInstance(context).open();
        LogUtils.logi(TAG,"计入接口首页新闻列表 rowsBeanInterfaceList size",rowsBeanInterfaceList.size()+"");
    }

    /**
     * With showOnlyOne true, type 0 rows always use the single-image layout, even when they carry
     * two or more photos.
     */
    public TopicNewsAdapter(Activity context, List<RowsBeanInterface> rowsBeanInterfaceList, boolean showOnlyOne) {
        this.mContext = context;
        this.rowsBeanInterfaceList.clear();
        this.rowsBeanInterfaceList.addAll(rowsBeanInterfaceList);
        HistoryDataSource.getInstance(context).open();
        LogUtils.logi(TAG,"首页新闻列表 rowsBeanInterfaceList size",rowsBeanInterfaceList.size()+"");
        this.showOnlyOne = showOnlyOne;
    }

    /**
     * Replaces the whole list rather than appending, so to add a page the full combined list has
     * to be passed. notifyDataSetChanged makes the ListView call getCount and getView again.
     */
    public void refreshData(List<RowsBeanInterface> rowsBeanInterfaceList) {
        this.rowsBeanInterfaceList.clear();
        this.rowsBeanInterfaceList.addAll(rowsBeanInterfaceList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rowsBeanInterfaceList.size();
    }

    @Override
    public Object getItem(int position) {
        return rowsBeanInterfaceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a news item, and its meaning
        // changes after refreshData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        /*
        按 showType 选择条目样式：
        0 新闻（单图或多图），5 视频，1 专题新闻列表，
        2 美女，3 段子，5096/5097 广告，5098 Google 广告，guide 导航入口，
        9 热点，7/8 热点子项，12 优惠折扣，13 关注专题
         */
        View view = null;
        // Each call gets a new ViewHolder that is never stored as a view tag. It only groups the
        // child views while one row is being built.
        try {
            ViewHolder viewHolder = new ViewHolder();
            final RowsBeanInterface intfaRowsBean = rowsBeanInterfaceList.get(position);
            //每条新闻都对应一种展示类型
            String showtype = intfaRowsBean.getShowtype();
            // A null or empty showtype is treated as a plain news row.
            if (BaseUtils.isEmptyStr(showtype)) {
                showtype = "0";
            }
            if (showtype.equals("0")) {  //单图或多图新闻
                view = showType0View(convertView,viewHolder,intfaRowsBean,parent);
            }else if(showtype.equals("5")){  //视频缩略图
                view = showType5View(convertView,intfaRowsBean,parent);
            }else if(showtype.equals("1")){  //专题新闻列表
                view = showType1View(convertView,parent);
            }else if(showtype.equals("2")){  //美女
                view = showType2View(convertView,viewHolder,intfaRowsBean,parent);
            }else if(showtype.equals("3")){  //段子
                view = showType3View(convertView,viewHolder,intfaRowsBean,parent);
            }else if(showtype.equals("5096")){  //广告小缩略图
                view = showType5096View(convertView,viewHolder,intfaRowsBean,parent);
            }else if(showtype.equals("5097")){  //广告大缩略图
                view = showType5097View(convertView,viewHolder,intfaRowsBean,parent);
            }else if(showtype.equals("5098")){  //加载Google Ad
                // The ad builder takes the position because the cached ad view is keyed by it.
                view = showType5098View(convertView,position,parent);

            }else if(showtype.equals("guide")){  //导航入口
                view = showTypeGuideView(convertView,viewHolder,intfaRowsBean,parent);
            }else if(showtype.equals("9")){  //热点
                view = showType9View(convertView,viewHolder,intfaRowsBean,parent);
            }else if(showtype.equals("8")){  //热点子项
                view = showType8View(convertView,viewHolder,intfaRowsBean,parent);
            }else if(showtype.equals("7")){  //热点子项
                view = showType7View(convertView,viewHolder,intfaRowsBean,parent);
            }else if(showtype.equals("12")){  //优惠折扣
                LogUtils.logi(TAG,showtype);
                view = showType12View(convertView,viewHolder,intfaRowsBean,parent,position);
            }else if(showtype.equals("13")){  //专题关注列表
                LogUtils.logi(TAG,showtype);
                view = showType13View(convertView,viewHolder,intfaRowsBean,parent);
            }else{
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_news, parent, false);  //普通item
                //有新showType但app不识别时item不展示
                view.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Any exception from a builder lands here, such as a failed cast, an empty photo list
            // or a non-numeric id. The row still takes a slot but is GONE, so one bad row does not
            // break the whole list. Exceptions thrown later inside click listeners are outside
            // this try.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_news, parent, false);
            //出错时item不展示
            view.setVisibility(View.GONE);
        }
        return view;
    }

    //单图或多图新闻
    private View showType0View(View convertView ,ViewHolder viewHolder,final RowsBeanInterface intfaRowsBean , ViewGroup parent){
        View view1;
        // getPhoto() must not be null here, because size() is called before the null check further
        // down, and a null list ends in getView's catch. Example: three photos and showOnlyOne
        // false give the three-thumbnail layout, with photos 1 and 2 loaded here and photo 0
        // below. Two photos give the same layout with the third image left empty.
        if (intfaRowsBean.getPhoto().size() > 1 && !showOnlyOne) {  //大于1张图 多张  组合显示
            view1 = LayoutInflater.from(mContext).inflate(R.layout.item_list_news_three_thumbnail, parent, false);
            viewHolder.imageSecond = (ImageView) view1.findViewById(R.id.news_item_image_2);
            viewHolder.imageThird = (ImageView) view1.findViewById(R.id.news_item_image_3);

            //加载照片List中的第二张图片
            Glide.with(mContext)
                    .load(GlideManager.getGlideUrl(mContext, intfaRowsBean.getPhoto().get(1)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.imageSecond);

            //加载照片List中的第三张图片
            if (intfaRowsBean.getPhoto().size() > 2) {
                Glide.with(mContext)
                        .load(GlideManager.getGlideUrl(mContext, intfaRowsBean.getPhoto().get(2)))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(viewHolder.imageThird);
            }

        } else {  //单张图片显示
            // Zero or one photo, or showOnlyOne set, gives the single-image layout. With zero
            // photos the image keeps its layout default, since the load below is skipped.
            view1 = LayoutInflater.from(mContext).inflate(R.layout.item_list_news, parent, false);
        }

        // These IDs are looked up after the layout is chosen because both layouts use the same
        // IDs.
        viewHolder.image = (ImageView) view1.findViewById(R.id.news_item_image);
        viewHolder.title = (TextView) view1.findViewById(R.id.news_item_title);
        viewHolder.date = (TextView) view1.findViewById(R.id.news_item_date);
        viewHolder.source = (TextView) view1.findViewById(R.id.news_item_source);
        viewHolder.headline = (TextView) view1.findViewById(R.id.news_item_headline);
        viewHolder.totalViews = (TextView) view1.findViewById(R.id.news_pageviews);
        // comm_nums stays 0 when the text is missing or not a number, so the count view is hidden
        // in those cases as well as for a real zero. Negative values also hide it.
        int comm_nums = 0;
        try {
            comm_nums = Integer.parseInt(intfaRowsBean.getComm_nums());
            //设置评论数量
            viewHolder.totalViews.setText(comm_nums + "条评论");
        } catch (Exception ex) {
        }
        viewHolder.totalViews.setVisibility(comm_nums > 0 ? View.VISIBLE : View.GONE);

        //日期展示
        if (BaseUtils.isUserLogin(mContext)) {
            // Date visibility by role: not logged in gives GONE, role "10" gives GONE, "40" or
            // "55" gives VISIBLE, and any other role keeps the layout's default visibility.
            // LOGIN_USER_BEAN is read only after the login check.
            if (LoginUser.LOGIN_USER_BEAN.getRole().equals("10")) {
                viewHolder.date.setVisibility(View.GONE);
            } else if (LoginUser.LOGIN_USER_BEAN.getRole().equals("40") || LoginUser.LOGIN_USER_BEAN.getRole().equals("55")) {
                viewHolder.date.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.date.setVisibility(View.GONE);
        }

        //加载图片
        if (intfaRowsBean.getPhoto() != null && !intfaRowsBean.getPhoto().isEmpty()) {
            Glide.with(mContext)
                    .load(GlideManager.getGlideUrl(mContext, intfaRowsBean.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image);
        }

        //Item标题
        viewHolder.title.setText(intfaRowsBean.getTitle());

        //Item日期
        try {
            // A failure while formatting posttime is only logged. The date keeps the layout's text
            // and the row is still shown.
            viewHolder.date.setText(BaseUtils.formatMillisTime(intfaRowsBean.getPosttime()));
        } catch (Exception ex) {
            LogUtils.logi(TAG, "viewHolder.date error");
        }

        //专题 1478145131 展示 顶 标识
        String annotation = intfaRowsBean.getAnnotation();
        String annotation_name = intfaRowsBean.getAnnotation_name();

        //AnnotationID展示
        if (!BaseUtils.isEmptyStr(annotation) && !annotation.equals("0")) {  //annotation为正常值为具体的AnnotationID
            if (BaseUtils.isEmptyStr(annotation_name)) {
                annotation_name = TidUtils.getLabelByTid(annotation);
            }
            viewHolder.source.setVisibility(BaseUtils.isEmptyStr(annotation_name) ? View.GONE : View.VISIBLE);
            viewHolder.source.setText(annotation_name);

            //给Source按钮设置背景颜色
            viewHolder.source.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
            viewHolder.source.setTextColor(Color.WHITE);

            //该新闻是个专题，点击进入专题新闻列表
            if (annotation.equals("1495167424")) {
                // Only for this annotation value does the whole row get its own click listener,
                // which opens SpecialTopicActivity with the row's topic id. The cast to
                // TopicPageListRowsBean runs when the row is clicked, outside getView's try.
                LogUtils.logi(TAG, "单篇的新闻是专题的点击进入专题列表");
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {  //点击事件就同专题分类样式一样，进入专题新闻列表
                        Intent intent = new Intent(mContext, SpecialTopicActivity.class);
                        intent.putExtra("special_topic_id", ((TopicPageListRowsBean) intfaRowsBean).getTopic());
                        intent.putExtra("news_tab_name", tabName);
                        // CLEAR_TOP together with SINGLE_TOP reuses a SpecialTopicActivity already
                        // in the task and finishes the activities above it, delivering the new
                        // extras through onNewIntent instead of stacking a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        BaseUtils.startActivity(mContext, intent);
                    }
                });
            }
        } else { //annotation为空或0时显示来源
            // Without a label, the source name is shown when present; otherwise the layout's own
            // source text stays.
            if (!BaseUtils.isEmptyStr(intfaRowsBean.getSource_name())) {
                viewHolder.source.setText(intfaRowsBean.getSource_name());
            }
        }

        //专题 1478145131 显示【顶】标识
        if (intfaRowsBean instanceof TopicPageListRowsBean) {
            // This block runs after the label logic and overrides its visibility for
            // TopicPageListRowsBean rows. The source view becomes VISIBLE even if it was hidden
            // for lacking a label, unless annotation equals the value below, which hides it and
            // shows the headline marker instead. annotation must be non-null for such rows, or
            // getView's catch hides the row.
            if (annotation.equals("1478145131")) {
                viewHolder.source.setVisibility(View.GONE);
                viewHolder.headline.setVisibility(View.VISIBLE);
            } else {
                viewHolder.source.setVisibility(View.VISIBLE);
                viewHolder.headline.setVisibility(View.GONE);
            }
        }

        //标题颜色
        if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(intfaRowsBean.get_id()), HistoryDataSource.NEWS_TABLE)) {
            // Reached only when get_id parses as a long and that id is in the news history; a
            // non-numeric id throws in the condition and hides the row. Gray is only ever set,
            // never reset, which is enough because each call inflates a new view.
            viewHolder.title.setTextColor(Color.GRAY);
            viewHolder.date.setTextColor(Color.GRAY);
        }
        return view1;
    }

    //视频列表 视频缩略图 对应showType 5
    private View showType5View(View convertView ,final RowsBeanInterface intfaRowsBean , ViewGroup parent){
        // Type 5 rows always need at least one photo: get(0) on an empty or null list throws and
        // the row is hidden. The URL is passed to Glide directly, not through
        // GlideManager.getGlideUrl as the other image rows do.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_news_video, parent, false);

        TextView title = (TextView) view.findViewById(R.id.video_item_title);
        title.setText(intfaRowsBean.getTitle());

        ImageView videoThumbnail = (ImageView) view.findViewById(R.id.video_item_thumbnail);
        Glide.with(mContext)
                .load(intfaRowsBean.getPhoto().get(0))
                .placeholder(R.drawable.video_load_default_big_img)
                .error(R.drawable.video_load_default_big_img)
                .centerCrop()
                .into(videoThumbnail);

        //评论不为0时显示评论数量
        TextView commNums = (TextView) view.findViewById(R.id.comm_nums);
        // Same comment-count rule as type 0: the count is shown only for a parsed value above
        // zero.
        int comm_nums = 0;
        try {
            comm_nums = Integer.parseInt(intfaRowsBean.getComm_nums());
            commNums.setText(comm_nums + "条评论");
        } catch (Exception ex) {
        }
        commNums.setVisibility(comm_nums > 0 ? View.VISIBLE : View.GONE);
        return  view;
    }

    //专题新闻
    private View showType1View(View convertView , ViewGroup parent){
        // Type 1 ignores its own row and draws the topics held in the static
        // OkHttpUtils.specialTopicBeanList. Every type 1 row in the list therefore shows the same
        // content, and an empty static list gives a GONE row.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_list_special_topic_news, parent, false);
        if (OkHttpUtils.specialTopicBeanList.size() > 0) {
            LinearLayout specialTopicView = (LinearLayout) view1.findViewById(R.id.special_topic_news_outline);
            // Clears any children the layout declares for this container before the topic entries
            // are added.
            specialTopicView.removeAllViews();
            //遍历SpecialTopicBean的List
            for (final SpecialTopicBean specialTopicBean : OkHttpUtils.specialTopicBeanList) {
                TextView specialTopicTitle = (TextView) view1.findViewById(R.id.special_topic_news_title);
                specialTopicTitle.setText(specialTopicBean.getTitle());
                //全文
                TextView openSpecialTv = (TextView) view1.findViewById(R.id.open_special_tv);
                openSpecialTv.setTextColor(ContextCompat.getColor(mContext, MainActivity.APP_THEME_COLOR));
                //点击全文按钮进入专题
                view1.findViewById(R.id.open_special_topic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SpecialTopicActivity.class);
                        intent.putExtra("special_topic_id", specialTopicBean.get_id());
                        intent.putExtra("news_tab_name", tabName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        BaseUtils.startActivity(mContext, intent);
                    }
                });

                //专题下的新闻条目
                for (int i = 0; i < specialTopicBean.getRows().size(); i++) {
                    final SpecialTopicBean.RowsEntity rowsEntity = specialTopicBean.getRows().get(i);
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_list_news, specialTopicView, false);
                    ImageView image = (ImageView) itemView.findViewById(R.id.news_item_image);
                    //加载单张图片
                    Glide.with(mContext)
                            .load(rowsEntity.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(image);

                    TextView title = (TextView) itemView.findViewById(R.id.news_item_title);
                    title.setText(rowsEntity.getTitle());
                    //隐藏日期
                    TextView date = (TextView) itemView.findViewById(R.id.news_item_date);
                    // Dates are hidden for topic entries whatever the login role, unlike type 0.
                    date.setVisibility(View.GONE);

                    TextView source = (TextView) itemView.findViewById(R.id.news_item_source);
                    source.setText(rowsEntity.getSource_name());

                    TextView totalViews = (TextView) itemView.findViewById(R.id.news_pageviews);
                    int comm_nums = 0;
                    try {
                        comm_nums = Integer.parseInt(rowsEntity.getComm_nums());
                        totalViews.setText(comm_nums + "条评论");
                    } catch (Exception ex) {
                    }
                    totalViews.setVisibility(comm_nums > 0 ? View.VISIBLE : View.GONE);

                    //条目点击事件，进入新闻详情
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.logi(TAG, "itemView 专题 onClick");

                            // The detail screen receives the tab name "专题" together with the
                            // topic's id and title, not the adapter's tabName.
                            Intent intent = new Intent(mContext, NewsContentActivity.class);
                            intent.putExtra("_id", rowsEntity.get_id());
                            intent.putExtra("news_position_flag", "0");
                            intent.putExtra("news_tab_name", "专题");
                            intent.putExtra("special_topic_id", specialTopicBean.get_id());
                            intent.putExtra("special_topic_name", specialTopicBean.getTitle());
                            BaseUtils.startActivity(mContext, intent);
                        }
                    });
                    itemView.requestLayout();
                    specialTopicView.addView(itemView);
                }
            }

            view1.invalidate();
        } else {
            view1.setVisibility(View.GONE);
        }
        return view1;
    }

    //美女图片
    private View showType2View(View convertView ,ViewHolder viewHolder,  final RowsBeanInterface intfaRowsBean, ViewGroup parent){
        // Because of this cast, type 2 rows must be TopicPageListRowsBean; any other class ends in
        // getView's catch and is hidden.
        final TopicPageListRowsBean bean= (TopicPageListRowsBean) intfaRowsBean;
        // The share channel and title are set when this row is shared.

        View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_list_big_pic, parent, false);
        viewHolder.iv_big_pic= (ImageView) view1.findViewById(R.id.iv_big_pic);
        viewHolder.tv_content= (TextView) view1.findViewById(R.id.tv_content);
        viewHolder.tv_like_num= (TextView) view1.findViewById(R.id.tv_like_num);
        viewHolder.tv_comment_num= (TextView) view1.findViewById(R.id.tv_comment_num);
        viewHolder.iv_like= (ImageView) view1.findViewById(R.id.iv_like);
        viewHolder.iv_share= (ImageView) view1.findViewById(R.id.iv_share);

        // Like and comment counts are shown as raw strings, with no parsing and no hiding of zero.
        viewHolder.tv_like_num.setText(bean.getBiglike());
        viewHolder.tv_comment_num.setText(bean.getComm_nums());
        // Each row gets its own CommLikeListener holding this bean. The like state is kept on the
        // bean, which stays in the adapter's list when the row is rebuilt.
        viewHolder.iv_like.setOnClickListener(new CommLikeListener(bean, viewHolder.iv_like, viewHolder.tv_like_num));

        if (bean.getPhoto() != null && !bean.getPhoto().isEmpty()) {
            // The image fills the width and takes its own height, capped at the screen width by
            // twice the screen width. On a 1080 px wide screen the cap is 1080 by 2160.
            // DiskCacheStrategy.ALL caches both the source and the transformed image.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewHolder.iv_big_pic.setLayoutParams(lp);
            viewHolder.iv_big_pic.setMaxWidth(mContext.getResources().getDisplayMetrics().widthPixels);
            viewHolder.iv_big_pic.setMaxHeight(2 * (mContext.getResources().getDisplayMetrics().widthPixels));

            Glide.with(mContext)
                    .load(GlideManager.getGlideUrl(mContext, bean.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.iv_big_pic);

            // The row opens the detail screen only when it has a photo; a type 2 row without
            // photos has no row click.
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, NewsContentActivity.class);
                    intent.putExtra("_id", bean.get_id());
                    intent.putExtra("news_position_flag", "0");
                    intent.putExtra("news_tab_name", "美女");
                    BaseUtils.startActivity(mContext, intent);
                }
            });
        }

        viewHolder.tv_content.setText(bean.getTitle());
        viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a photo the share goes out with an empty thumbnail URL.
                String thumbUrl="";
                if (bean.getPhoto() != null && !bean.getPhoto().isEmpty()) {
                    thumbUrl=bean.getPhoto().get(0);
                }
                // Both fields must be set before umengShare, because umShareListener's onStart
                // reads them when the share begins.
                shareTabName = "美女";
                title = bean.getTitle();
                ShareUtils.umengShare(mContext, umShareListener, bean.getTitle(), bean.getTitle(), thumbUrl, bean.getPath());
            }
        });
        return  view1;
    }

    //段子
    private View showType3View(View convertView ,ViewHolder viewHolder,  final RowsBeanInterface intfaRowsBean, ViewGroup parent){
        // Same like and share wiring as type 2, but with the text-only layout and an empty
        // thumbnail URL. Unlike type 2, the row click here is attached unconditionally.
        final TopicPageListRowsBean bean= (TopicPageListRowsBean) intfaRowsBean;

        View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_list_text, parent, false);
        viewHolder.tv_content= (TextView) view1.findViewById(R.id.tv_content);
        viewHolder.tv_like_num= (TextView) view1.findViewById(R.id.tv_like_num);
        viewHolder.tv_comment_num= (TextView) view1.findViewById(R.id.tv_comment_num);
        viewHolder.iv_like= (ImageView) view1.findViewById(R.id.iv_like);
        viewHolder.iv_share= (ImageView) view1.findViewById(R.id.iv_share);

        viewHolder.tv_content.setText(bean.getTitle());
        viewHolder.tv_like_num.setText(bean.getBiglike());
        viewHolder.tv_comment_num.setText(bean.getComm_nums());
        viewHolder.iv_like.setOnClickListener(new CommLikeListener(bean, viewHolder.iv_like, viewHolder.tv_like_num));
        viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareTabName = "段子";
                title = bean.getTitle();
                ShareUtils.umengShare(mContext, umShareListener, bean.getTitle(), bean.getTitle(), "", bean.getPath());
            }
        });

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewsContentActivity.class);
                intent.putExtra("_id", bean.get_id());
                intent.putExtra("news_position_flag", "0");
                intent.putExtra("news_tab_name", "段子");
                BaseUtils.startActivity(mContext, intent);
            }
        });
        return  view1;
    }

    //广告小缩略图
    private View showType5096View(View convertView ,ViewHolder viewHolder,  final RowsBeanInterface intfaRowsBean, ViewGroup parent){
        // Type 5096 ads need a non-empty photo list, since get(0) is called without a check.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
        viewHolder.date = (TextView) view.findViewById(R.id.ads_date);
        // The date shown is the device's current date formatted as yyyy-MM-dd in the default
        // locale, not any value from the row.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        viewHolder.date.setText(ft.format(new Date()).toString());

        viewHolder.image = (ImageView) view.findViewById(R.id.imageAds);
        viewHolder.title = (TextView) view.findViewById(R.id.ads_title);

        Glide.with(mContext)
                .load(GlideManager.getGlideUrl(mContext, intfaRowsBean.getPhoto().get(0)))
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .centerCrop()
                .into(viewHolder.image);

        viewHolder.title.setText(intfaRowsBean.getTitle());
        return  view;
    }

    //广告大缩略图
    private View showType5097View(View convertView ,ViewHolder viewHolder,  final RowsBeanInterface intfaRowsBean, ViewGroup parent){
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
        // An id of "0" hides the ad's title bar.
        if(intfaRowsBean.get_id().equals("0")){
            view.findViewById(R.id.title_lv).setVisibility(View.GONE);
        }

        viewHolder.image = (ImageView) view.findViewById(R.id.imageAds);
        viewHolder.title = (TextView) view.findViewById(R.id.ads_title);

        // Only TopNewsBean rows can carry size hints. Other rows, and TopNewsBean rows missing
        // width or height, are fit-centered into the layout's own size.
        if(intfaRowsBean instanceof TopNewsBean){
            TopNewsBean bean=(TopNewsBean)intfaRowsBean;
            if(BaseUtils.isEmptyStr(bean.getWidth()) || BaseUtils.isEmptyStr(bean.getHeight())){
                Glide.with(mContext)
                        .load(GlideManager.getGlideUrl(mContext, intfaRowsBean.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .fitCenter()
                        .into(viewHolder.image);
            }else{
                int imageWidth=Integer.parseInt(bean.getWidth());
                int imageHeight=Integer.parseInt(bean.getHeight());
                //根据图片的宽高比设置控件的高
                int height=(mContext.getResources().getDisplayMetrics().widthPixels- BaseUtils.dip2px(mContext,24))*imageHeight/imageWidth;
                ViewGroup.LayoutParams para;
                para = viewHolder.image.getLayoutParams();
                para.height =height ;
                para.width=mContext.getResources().getDisplayMetrics().widthPixels-BaseUtils.dip2px(mContext,24);
                viewHolder.image.setLayoutParams(para);
                // No fitCenter here, because the view has already been given the image's
                // proportions.
                Glide.with(mContext)
                        .load(GlideManager.getGlideUrl(mContext, intfaRowsBean.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .into(viewHolder.image);
            }
        }else{
            Glide.with(mContext)
                    .load(GlideManager.getGlideUrl(mContext, intfaRowsBean.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter()
                    .into(viewHolder.image);
        }

        viewHolder.title.setText(intfaRowsBean.getTitle());
        return  view;
    }
    //按条目位置缓存Google广告View
    private View showType5098View(View convertView, int position, ViewGroup parent){
        View view;
        // The int position is autoboxed to Integer on both get and put, so lookups match by value.
        // convertView is ignored, and the cached ad view is returned in its place unless another
        // list holds it.
        if (googleAdMap.get(position) == null || (((View) googleAdMap.get(position)).getParent() != null && ((View) googleAdMap.get(position)).getParent() != parent)) {  //如果没有映射，则生成一个
            view=GoogleAdUtils.getGoogleAdView(mContext,parent);
            googleAdMap.put(position, view);
        } else {    //利用同一个google控件
            view = (View) googleAdMap.get(position);
        }
        return view;
    }

    //导航入口列表，最多5项
    private View showTypeGuideView(View convertView ,ViewHolder viewHolder, final RowsBeanInterface intfaRowsBean, ViewGroup parent){
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_list_guide_ad, parent, false);
        LinearLayout ll_content= (LinearLayout) view1.findViewById(R.id.ll_content);
        ll_content.removeAllViews();

        // Rows that are not GuideSectionBean, or whose guide list is null, give an empty
        // container.
        if(intfaRowsBean instanceof GuideSectionBean){
            final GuideSectionBean bean= (GuideSectionBean) intfaRowsBean;
            if(bean.getGuide()!=null){
                // Five placeholder slots are added first, each 0 wide with weight 1 and 80 dp
                // high, all GONE; the next loop reveals one slot per guide entry. GONE slots take
                // no space, so with 3 entries the three visible slots split the width equally.
                for(int i=0;i<5;i++){
                    View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_list_guide_ad_child, ll_content, false);
                    view2.setLayoutParams(new LinearLayout.LayoutParams(0, BaseUtils.dip2px(mContext,80), 1));
                    view2.setVisibility(View.GONE);
                    ll_content.addView(view2);
                }
                // More than five entries make getChildAt(5) return null. The next call on it
                // throws, which hides the whole guide row.
                for (int i=0; i<bean.getGuide().size(); i++){
                    final GuideSectionBean.Data data=bean.getGuide().get(i);
                    View view2=ll_content.getChildAt(i);
                    view2.setVisibility(View.VISIBLE);
                    ImageView iv_logo=(ImageView) view2.findViewById(R.id.iv_logo);
                    TextView tv_title=(TextView)view2.findViewById(R.id.tv_title);
                    tv_title.setText(data.getTitle());
                    // A Glide error or an empty photo URL leaves the slot showing the zt_logo
                    // drawable.
                    try {
                        if (!BaseUtils.isEmptyStr(data.getPhoto())) {
                            Glide.with(mContext)
                                    .load(data.getPhoto())
                                    .placeholder(R.color.img_bg)
                                    .error(R.color.img_bg)
                                    .fitCenter()
                                    .into(iv_logo);
                        } else {
                            iv_logo.setImageResource(R.drawable.zt_logo);
                        }
                    } catch (Exception ex) {
                        LogUtils.logi(TAG, "cateid error");
                        iv_logo.setImageResource(R.drawable.zt_logo);
                    }

                    view2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each slot opens its own entry's URL, captured in data when the slot
                            // was bound.
                            NewsUtils.openGuideNews(mContext,data.getUrl());
                        }
                    });
                }
            }
        }
        return  view1;
    }
    //热点条目，内部包含多个热点子项，点击查看更多进入热点页
    private View showType9View(View convertView ,ViewHolder viewHolder, final RowsBeanInterface intfaRowsBean, ViewGroup parent){
        // On failure, the exception is passed on so that getView hides the row.
        try{
            final TopicPageListRowsBean homePageListRowsBean= (TopicPageListRowsBean) intfaRowsBean;
            // A new layout is inflated into convertView, so the view passed in is replaced, not
            // reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_showtype_9, parent, false);
            ImageView iv_title=(ImageView) convertView.findViewById(R.id.iv_title);
            TextView tv_title=(TextView) convertView.findViewById(R.id.tv_title);
            LinearLayout ll_select_more=(LinearLayout) convertView.findViewById(R.id.ll_select_more);

            // A non-empty title is shown as text; otherwise the image title from the layout is
            // shown.
            if(!BaseUtils.isEmptyStr(homePageListRowsBean.getTitle())){
                iv_title.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(homePageListRowsBean.getTitle());
            }else{
                iv_title.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.GONE);
            }

            //热点子项
            LinearLayout ll_hot_news = (LinearLayout)convertView.findViewById(R.id.ll_hot_news);
            if(homePageListRowsBean.getRows()!=null && !homePageListRowsBean.getRows().isEmpty()){
                for(int i=0; i< homePageListRowsBean.getRows().size(); i++){    //对应showType7或8的数量
                    // Every child must be a VideoBean. Any other class throws here, and the row
                    // is hidden.
                    final VideoBean childBean= homePageListRowsBean.getRows().get(i);

                    View childView;
                    // Children with showtype "7" use the ranking layout. Any other value, not only
                    // "8", uses the comment layout.
                    if(childBean.getShowtype().equals("7")){
                        childView=LayoutInflater.from(mContext).inflate(R.layout.item_showtype_7, ll_hot_news, false);
                    }else{
                        childView=LayoutInflater.from(mContext).inflate(R.layout.item_showtype_8, ll_hot_news, false);
                    }
                    TextView tv_comment_count= (TextView) childView.findViewById(R.id.tv_comment_count);
                    TextView tv_child_title=(TextView)childView.findViewById(R.id.tv_title);
                    tv_child_title.setText(childBean.getTitle());

                    //评论
                    if(!childBean.getShowtype().equals("7")){
                        // Comment-style children show comm_nums as given followed by "评论", in
                        // white on the comment badge.
                        tv_comment_count.setText(childBean.getComm_nums() + "评论");
                        tv_comment_count.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                        tv_comment_count.setBackground(ContextCompat.getDrawable(mContext,R.drawable.icon_hot_comment_count));
                    }else{// 排名图片
                        ImageView iv_top=(ImageView) childView.findViewById(R.id.iv_top);
                        if(iv_top!=null){
                            // hot_news holds five icons, so children 0 to 4 get icons 1 to 5. A
                            // later child, for example index 6, throws
                            // ArrayIndexOutOfBoundsException and gets the fifth icon.
                            try{
                                iv_top.setImageResource(hot_news[i]);
                            } catch (Exception ex){
                                iv_top.setImageResource(hot_news[4]);
                            }
                        }//浏览
                        try{
                            // Totals of 10000 or more are shown in units of 10000 with one
                            // decimal: 12345 becomes 1.2345, displayed as "1.2万". 9999 stays
                            // "9999". A missing or non-numeric total leaves the layout's text, but
                            // the color and background below are still applied.
                            int totalCount = Integer.parseInt(childBean.getTotalcount());
                            String strCount="";
                            if(totalCount>=10000){
                                DecimalFormat df = new DecimalFormat("#0.0");
                                strCount= df.format(totalCount/10000.0)+"万";
                            }else{
                                strCount= totalCount+"";
                            }
                            tv_comment_count.setText(strCount+"浏览");
                        } catch (Exception ex){

                        }
                        tv_comment_count.setTextColor(ContextCompat.getColor(mContext,R.color.sydney_color_new));
                        tv_comment_count.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_gray_nosolid_bg));
                    }
                    ll_hot_news.addView(childView);
                    // A child click opens that child's news through NewsUtils.openNews with flag
                    // "0" and the adapter's tabName.
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsUtils.openNews(mContext,childBean.get_id(),"0",tabName);
                        }
                    });
                }
            }

            //查看更多
            ll_select_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hot_spot_id depends on the first child: "7" sends "12", "8" sends "24",
                    // any other showtype sends no extra, and a row with no children sends "24".
                    Intent intent = new Intent(mContext, HotSpotActivity.class);
                    if(homePageListRowsBean.getRows()!=null && !homePageListRowsBean.getRows().isEmpty()){
                        if(homePageListRowsBean.getRows().get(0).getShowtype().equals("7")){
                            intent.putExtra("hot_spot_id", "12");
                        }else if(homePageListRowsBean.getRows().get(0).getShowtype().equals("8")){
                            intent.putExtra("hot_spot_id", "24");
                        }
                    }else{
                        intent.putExtra("hot_spot_id", "24");
                    }
                    BaseUtils.startActivity(mContext, intent);
                }
            });
        } catch (Exception ex){
            LogUtils.logi(TAG,"error msg"+ex.getMessage());
            throw new RuntimeException(ex);
        }
        return  convertView;
    }
    //类型8 热点子项，显示标题和评论数
    private View showType8View(View convertView ,ViewHolder viewHolder, final RowsBeanInterface intfaRowsBean, ViewGroup parent){
        // A type 8 row shown at top level uses the same layout and comment badge as a type 8 child
        // inside type 9, with comm_nums shown raw.
        final TopicPageListRowsBean homePageListRowsBean= (TopicPageListRowsBean) intfaRowsBean;

        View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_showtype_8, parent, false);
        TextView tv_comment_count= (TextView) view1.findViewById(R.id.tv_comment_count);
        TextView tv_child_title=(TextView)view1.findViewById(R.id.tv_title);
        tv_child_title.setText(homePageListRowsBean.getTitle());
        tv_comment_count.setText(homePageListRowsBean.getComm_nums() + "评论");
        tv_comment_count.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        tv_comment_count.setBackground(ContextCompat.getDrawable(mContext,R.drawable.icon_hot_comment_count));

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtils.openNews(mContext,homePageListRowsBean.get_id(),"0",tabName);
            }
        });
        return  view1;}
    //热点子项
    private View showType7View(View convertView ,ViewHolder viewHolder, final RowsBeanInterface intfaRowsBean, ViewGroup parent){
        // A standalone type 7 row hides the ranking icon and shows totalcount raw followed by
        // "浏览", without the 万 formatting used for type 9 children.
        final TopicPageListRowsBean homePageListRowsBean= (TopicPageListRowsBean) intfaRowsBean;
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_showtype_7, parent, false);

        TextView tv_comment_count= (TextView) convertView.findViewById(R.id.tv_comment_count);
        TextView tv_child_title=(TextView)convertView.findViewById(R.id.tv_title);
        tv_child_title.setText(homePageListRowsBean.getTitle());
        ImageView iv_top=(ImageView) convertView.findViewById(R.id.iv_top);
        if(iv_top!=null){
            iv_top.setVisibility(View.GONE);
        }
        tv_comment_count.setText(homePageListRowsBean.getTotalcount() + "浏览");
        tv_comment_count.setTextColor(ContextCompat.getColor(mContext,R.color.sydney_color_new));
        tv_comment_count.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_gray_nosolid_bg));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtils.openNews(mContext,homePageListRowsBean.get_id(),"0",tabName);
            }
        });
        return  convertView;
    }
    //优惠折扣   12
    private View showType12View(View convertView ,ViewHolder viewHolder, final RowsBeanInterface intfaRowsBean, ViewGroup parent,final int position){
        // Type 12 rows must be TopicPageListRowsBean. pos, annotation and get_id are then read
        // without null checks, so a null in any of them hides the row.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_list_dicount, parent, false);
        final TopicPageListRowsBean homePageListRowsBean= (TopicPageListRowsBean) intfaRowsBean;
        viewHolder.image = (ImageView) view1.findViewById(R.id.news_item_image);
        viewHolder.title = (TextView) view1.findViewById(R.id.news_item_title);
        // In this layout the annotation label or source name is written into the view with the
        // date ID, which viewHolder.source holds.
        viewHolder.source = (TextView) view1.findViewById(R.id.news_item_date);
        viewHolder.headline = (TextView) view1.findViewById(R.id.news_item_headline);
        viewHolder.totalViews = (TextView) view1.findViewById(R.id.news_pageviews);
        viewHolder.tv_guide= (TextView) view1.findViewById(R.id.news_item_guid);
        viewHolder.iv_top=(ImageView)view1.findViewById(R.id.new_item_logo);



        //描述，置顶或精选标识
        viewHolder.tv_guide.setText(homePageListRowsBean.getDescription());
        // pos "1" shows the top icon, "2" shows the featured icon, and any other value hides the
        // icon.
        if(homePageListRowsBean.getPos().equals("1")||homePageListRowsBean.getPos().equals("2")){
            viewHolder.iv_top.setVisibility(View.VISIBLE);
            if(homePageListRowsBean.getPos().equals("1")){
            viewHolder.iv_top.setImageResource(R.drawable.zk_top);
        }else {
            viewHolder.iv_top.setImageResource(R.drawable.zk_featured);
        }
        }else {
            viewHolder.iv_top.setVisibility(View.GONE);
        }

        // Unlike type 0, the count is always shown: a missing or non-numeric value shows "0".
        int comm_nums = 0;
        try {
            comm_nums = Integer.parseInt(intfaRowsBean.getComm_nums());
            //标签是评论数
            viewHolder.totalViews.setText(comm_nums + "");
        } catch (Exception ex) {
            viewHolder.totalViews.setText(comm_nums + "");
        }

        if (BaseUtils.isUserLogin(mContext)) {
            if (!LoginUser.LOGIN_USER_BEAN.getRole().equals("10") && !LoginUser.LOGIN_USER_BEAN.getRole().equals("40")) {
                if (LoginUser.LOGIN_USER_BEAN.getRole().equals("55")) {
                }
            }
        }

        //加载图片列表第一张图片
        if (intfaRowsBean.getPhoto() != null && !intfaRowsBean.getPhoto().isEmpty()) {
            Glide.with(mContext)
                    .load(GlideManager.getGlideUrl(mContext, intfaRowsBean.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image);
        }

        //Item标题
        viewHolder.title.setText(intfaRowsBean.getTitle());

        // Same label rule as type 0, but with no special-topic click and no headline override.
        String annotation = intfaRowsBean.getAnnotation();
        String annotation_name = intfaRowsBean.getAnnotation_name();
        if (BaseUtils.isEmptyStr(annotation_name)) {
            annotation_name = TidUtils.getLabelByTid(annotation);
        }

        //AnnotationID展示
        if (!BaseUtils.isEmptyStr(annotation) && !annotation.equals("0")) {  //annotation为正常值为具体的AnnotationID
            if (BaseUtils.isEmptyStr(annotation_name)) {
                annotation_name = TidUtils.getLabelByTid(annotation);
            }
            viewHolder.source.setVisibility(BaseUtils.isEmptyStr(annotation_name) ? View.GONE : View.VISIBLE);
            viewHolder.source.setText(annotation_name);

            //给Source按钮设置背景颜色
            viewHolder.source.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
            viewHolder.source.setTextColor(Color.WHITE);
        } else { //annotation为空或0时显示来源
            if (!BaseUtils.isEmptyStr(intfaRowsBean.getSource_name())) {
                viewHolder.source.setText(intfaRowsBean.getSource_name());
            }
        }


        LogUtils.logi(TAG, "单篇的新闻是专题的点击进入专题列表");
        // Each type 12 row opens DiscountContentActivity with the tab name "折扣".
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //进入折扣详情
                Intent intent = new Intent(mContext, DiscountContentActivity.class);
                intent.putExtra("_id", intfaRowsBean.get_id());
                intent.putExtra("news_position_flag", "0");
                intent.putExtra("news_tab_name", "折扣");
                BaseUtils.startActivity(mContext, intent);
            }
        });

        //标题颜色
        if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(intfaRowsBean.get_id()), HistoryDataSource.NEWS_TABLE)) {
            // Read discount rows gray only the title.
            viewHolder.title.setTextColor(Color.GRAY);
        }
        return  view1;
    }

    //关注专题   13
    private View showType13View(View convertView ,ViewHolder viewHolder, final RowsBeanInterface intfaRowsBean, ViewGroup parent){
        final TopicPageListRowsBean homePageListRowsBean= (TopicPageListRowsBean) intfaRowsBean;
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_topic_news, parent, false);
        viewHolder.image = (ImageView) view1.findViewById(R.id.news_item_image);
        viewHolder.title = (TextView) view1.findViewById(R.id.news_item_title);
        viewHolder.date = (TextView) view1.findViewById(R.id.news_item_date);
        viewHolder.source = (TextView) view1.findViewById(R.id.news_item_source);
        viewHolder.headline = (TextView) view1.findViewById(R.id.news_item_headline);
        viewHolder.totalViews = (TextView) view1.findViewById(R.id.news_pageviews);

        //是否被关注
        if(homePageListRowsBean.getIskeep().equals("0")){
            // iskeep "0" shows an active follow button. Any other value shows the followed state
            // with no listener. A null iskeep throws in the condition and hides the row.
            viewHolder.totalViews.setText("关注");
            viewHolder.totalViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //关注
                    // collectInterface is set only by the constructor that takes it. This click
                    // runs outside getView's try, so the adapter must be built with that
                    // constructor whenever type 13 rows can appear.
                    collectInterface.ateetion(homePageListRowsBean.get_id(),viewHolder.totalViews);
                    // Runs after collectInterface.ateetion returns, so the button turns red with
                    // the follow background without checking any result of that call.
                    viewHolder.totalViews.setTextColor(mContext.getResources().getColor(R.color.red));
                    viewHolder.totalViews.setBackground(mContext.getResources().getDrawable(R.drawable.topic_attention));
                }
            });
        }else {
            viewHolder.totalViews.setText("已关注");
            viewHolder.totalViews.setTextColor(mContext.getResources().getColor(R.color.zt_slogan));
            viewHolder.totalViews.setBackground(mContext.getResources().getDrawable(R.drawable.topicgray_attention));
        }

        int keep_nums = 0;
        try {
            // The same iskeep string is parsed as a count: "3" writes "3关注" into the source view,
            // while the button above shows "已关注". A value of "0" or a non-number leaves the
            // layout's text.
            keep_nums = Integer.parseInt(((TopicPageListRowsBean) intfaRowsBean).getIskeep());
            if(keep_nums!=0){
                viewHolder.source.setText(keep_nums+"关注");
            }
        } catch (Exception ex) {
        }


        //加载图片列表第一张图片
        if (intfaRowsBean.getPhoto() != null && !intfaRowsBean.getPhoto().isEmpty()) {
            Glide.with(mContext)
                    .load(GlideManager.getGlideUrl(mContext, intfaRowsBean.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image);
        }

        //Item标题
        viewHolder.title.setText(intfaRowsBean.getTitle());


        String annotation = intfaRowsBean.getAnnotation();

        //非 1478145131 专题时显示source
        if (intfaRowsBean instanceof TopicPageListRowsBean) {
            // This only makes the source visible; for the special annotation value it keeps the
            // layout default. annotation must be non-null here.
            if (!annotation.equals("1478145131")) {
                viewHolder.source.setVisibility(View.VISIBLE);
            }
        }

        //讨论人数
        try {
            // A comm_nums other than "0" becomes "N人讨论" in the date view. A null value throws, is
            // caught and logged, and the date keeps its layout text.
            if(!intfaRowsBean.getComm_nums().equals("0")){
                viewHolder.date.setText(intfaRowsBean.getComm_nums()+"人讨论");
            }
        } catch (Exception ex) {
            LogUtils.logi(TAG, "viewHolder.date error");
        }

        //标题颜色
        if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(intfaRowsBean.get_id()), HistoryDataSource.NEWS_TABLE)) {
            viewHolder.title.setTextColor(Color.GRAY);
            viewHolder.date.setTextColor(Color.GRAY);
        }
        return  view1;
    }

    //点赞动画
    private void clickLikeAnim(final ImageView imageview, final int drawableId) {
        // Fades the icon out and back in. setDuration on an AnimatorSet applies to each child, so
        // each fade lasts 200 ms and the pair 400 ms. The drawable is swapped 200 ms after start,
        // when alpha has reached 0, so the change happens while the icon is invisible.
        AnimatorSet animatorSet = new AnimatorSet();
        //图标从1-0
        ObjectAnimator anm1 = ObjectAnimator.ofFloat(imageview, "alpha", 1.0f, 0.0f);
        //图标从0-1
        ObjectAnimator anm2 = ObjectAnimator.ofFloat(imageview, "alpha", 0.0f, 1.0f);
        //设置播放顺序
        animatorSet.playSequentially(anm1, anm2);
        //播放时间
        animatorSet.setDuration(200);
        //开启动画
        animatorSet.start();

        //更换喜欢图片
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageview.setImageResource(drawableId);
            }
        }, 200);
    }

    //各样式条目的控件持有者，viewHolder在getView内创建
    public static class ViewHolder {
        /**
         * Fields are filled per layout and point at different views in different types; in type
         * 12, for example, source holds the view with the date ID. Fields that a layout does not
         * use stay null.
         */
        public ImageView image;
        public TextView title;
        public TextView source;
        public TextView date;
        public ImageView imageSecond;
        public ImageView imageThird;
        public TextView totalViews;
        public TextView headline;

        public TextView tv_guide;
        public ImageView iv_like;
        public ImageView iv_share;
        public TextView tv_comment_num;
        public TextView tv_like_num;
        public TextView tv_content;
        public ImageView iv_big_pic;
        public ImageView iv_top;


    }

    //分享
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", platform + "");
            // Records a share event with the current city, the channel and title saved by the last
            // share click, and the platform name. Any JSON or recording error is only logged, so
            // the share carries on.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                jsonObject.put("新闻频道", shareTabName);
                jsonObject.put("新闻标题", title);
                jsonObject.put("分享平台", ShareUtils.getSharePlatform(platform));
                UserUtils.recordEvent(mContext, "新闻分享", jsonObject);
            } catch (Exception ex) {
                LogUtils.logi(TAG, "recordEvent e", ex.getMessage());
            }
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");

            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //t 错误码:2008 --- 没有安装应用
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());

                // Only a message containing both the error-code marker and 2008 gets the
                // not-installed toast. Everything else, including a null message or a null
                // throwable, shows the generic failure toast.
                String msg = t.getMessage();
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(mContext, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancelling only shows a toast and logs; the event recorded in onStart stays
            // recorded.
            Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");

            int cancelIndex=0;
            if (SHARE_MEDIA.QQ.equals(platform)) {
                cancelIndex = 0;
            } else if (SHARE_MEDIA.QZONE.equals(platform)) {
                cancelIndex=1;
            }
        }
    };

    //喜欢
    class CommLikeListener implements View.OnClickListener {
        /**
         * Copied from the bean at construction and sent as nid.
         */
        private String _id = "";
        private ImageView iv_like;
        private TextView tv_like_num;
        /**
         * Never changed, so every request sends like=1.
         */
        private int like = 1;
        private TopicPageListRowsBean bean;

        public CommLikeListener(TopicPageListRowsBean bean,ImageView iv_like, TextView textView) {
            this._id=bean.get_id();
            this.iv_like = iv_like;
            this.tv_like_num = textView;
            this.bean=bean;
        }

        @Override
        public void onClick(View view) {
            // isLike() true means the row can still be liked. It is set false at once, so repeated
            // taps do nothing while the request is in flight or after it succeeds.
            if(bean.isLike()){
                // The icon switches to the selected drawable before the server replies, and is
                // switched back only on a network failure.
                final Drawable unlikedDrawable = iv_like.getDrawable();
                clickLikeAnim(iv_like, R.drawable.icon_like_selected);
                bean.setLike(false);

                String url = "https://api.example/news/upon/";
                String uid = "";
                // A guest sends an empty uid; the device id from BaseUtils.getImei is sent in
                // every case.
                if (BaseUtils.isUserLogin(mContext)) {
                    uid = LoginUser.LOGIN_USER_BEAN.getUid();
                }
                RequestBody requestBody = new FormBody.Builder()
                        .add("sbID", BaseUtils.getImei(mContext))
                        .add("uid", uid)      //用户id
                        .add("nid", _id)//新闻id
                        .add("like", "" + like)   //喜欢 不喜欢
                        .build();
                Request request = new Request.Builder().url(url).post(requestBody).build();
                Call call = OkHttpUtils.getInstance().newCall(request);
                // enqueue runs both callbacks on an OkHttp worker thread, so all view changes are
                // routed through mHandler.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Resetting isLike lets the user try again. The restore is delayed 200 ms
                        // so that it runs after clickLikeAnim's own swap, which was posted 200 ms
                        // after the click, which came before this failure.
                        bean.setLike(true);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_like.setImageDrawable(unlikedDrawable);
                            }
                        }, 200);
                        LogUtils.logi(TAG, "网络问题 打开新闻失败！", "");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                // string() reads the whole body and closes it; the reply text is
                                // only logged.
                                String resultStr = response.body().string();
                                LogUtils.logi(TAG, "喜欢的内容是最新的" + resultStr);
                                //发handler
                                Message msg = mHandler.obtainMessage(NEWS_UPON_SUCCESS);
                                msg.obj = tv_like_num;
                                // arg1 carries the like count as the bean held it before this
                                // like: empty gives 0, and "41" gives 41, which the handler shows
                                // as 42. A non-numeric count throws, is logged, and no message is
                                // sent.
                                if (BaseUtils.isEmptyStr(bean.getBiglike())) {
                                    msg.arg1 = 0;
                                } else {
                                    msg.arg1 = Integer.parseInt(bean.getBiglike());
                                }
                                mHandler.sendMessage(msg);

                            } catch (Exception ex) {
                                LogUtils.logi(TAG, "喜欢失败 e", ex.getMessage());
                            }

                        } else {
                            // A non-2xx reply only closes the response; the selected icon stays
                            // and isLike stays false.
                            response.close();
                            LogUtils.logi(TAG, "喜欢失败");
                        }
                    }
                });
            }
        }

    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that constructs the adapter. Like-count updates and the delayed icon swaps all run there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what == NEWS_UPON_SUCCESS){
                TextView tv_like= (TextView) msg.obj;
                int biglike=msg.arg1;
                // Shows arg1 plus one in the TextView passed as obj, which is the like-count view
                // of the row that was tapped.
                tv_like.setText((biglike+1)+"");
            }

        }
    };
}
