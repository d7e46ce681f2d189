/*
 * Renders a mixed home news feed in a ListView, choosing one row layout per item from its showtype
 * string: plain news, video, topic, big picture, text, banner, ad, guide, hot-spot, discount and
 * follow rows. getView sends each position to one builder, which inflates a fresh row, loads
 * images with Glide and wires clicks that start activities or call NewsUtils. An exception in any
 * builder is caught and becomes a hidden placeholder row. Like taps post to the server through
 * OkHttp and come back to the UI thread through mHandler. Share taps store the channel and title
 * in fields that umShareListener reads when the share starts.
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
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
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
import com.google.android.gms.ads.AdListener;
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

/*
 * 首页新闻
 */

public class HomeNewsAdapter extends BaseAdapter {

    public static final String TAG = "HomeNewsAdapter";

    /**
     * Message code sent from the like callback to mHandler; handleMessage acts only on this value,
     * so other codes posted to the handler are ignored.
     */
    private static final int NEWS_UPON_SUCCESS = 0x100;
    
    /**
     * Static cache of Google ad row views keyed by the boxed list position, read and filled only
     * by showType5098View. Because it is static, it outlives any one adapter and keeps the views
     * it holds reachable until they are replaced.
     */
    public static HashMap<Object,Object> googleAdMap = new HashMap<>();
    /**
     * Private copy of the rows. The constructors and refreshData clear it and add every element of
     * the given list, so later edits to the caller's list are not seen until refreshData is called
     * again.
     */
    private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();
    
    /**
     * Set only by the constructor that takes a CollectInterface; the follow button built in
     * showType13View calls it, and with the other constructors it stays null.
     */
    private CollectInterface collectInterface;
    
    /**
     * When true, showType0View always uses the single-image layout, even for rows with several
     * photos.
     */
    private boolean showOnlyOne = false;

    private Activity mContext;
    /**
     * Five rank icons for the children of a hot-spot block, picked by child index in
     * showType9View.
     */
    private int[] hot_news = new int[]{R.drawable.icon_hot_news1,R.drawable.icon_hot_news2,R.drawable.icon_hot_news3,
                                    R.drawable.icon_hot_news4,R.drawable.icon_hot_news5};
    /**
     * Passed as the news_tab_name extra when a row opens a topic or a news item; it starts as an
     * empty string.
     */
    private String tabName = "";
    /**
     * Written together with shareTabName by the share buttons just before a share is launched,
     * then read by umShareListener.onStart for the analytics event. Both fields therefore hold the
     * values of the most recent share tap.
     */
    private String title = "";
    private String shareTabName = "";

    /**
     * Copies the rows and opens the shared history store, which the plain news, discount and
     * follow rows query to grey out items already read.
     */
    public HomeNewsAdapter(Activity context, List<RowsBeanInterface> rowsBeanInterfaceList) {
        this.mContext = context;
        this.rowsBeanInterfaceList.clear();
        this.rowsBeanInterfaceList.addAll(rowsBeanInterfaceList);
        HistoryDataSource.getInstance(context).open();
        LogUtils.logi(TAG,"首页新闻列表 rowsBeanInterfaceList size",""+rowsBeanInterfaceList.size());
    }
    /**
     * Same as the two-argument constructor, and also keeps the callback used by the follow buttons
     * on showtype 13 rows.
     */
    public HomeNewsAdapter(Activity context, List<RowsBeanInterface> rowsBeanInterfaceList,CollectInterface collectInterface) {
        this.mContext = context;
        this.rowsBeanInterfaceList.clear();
        this.rowsBeanInterfaceList.addAll(rowsBeanInterfaceList);
        this.collectInterface = collectInterface;
        HistoryDataSource.getInstance(context).open();
        LogUtils.logi(TAG,"计入接口首页新闻列表 rowsBeanInterfaceList size",""+rowsBeanInterfaceList.size());
    }
    /**
     *  showOnlyOne 只显示一张图
     * @param context
     * @param rowsBeanInterfaceList
     */
    public HomeNewsAdapter(Activity context, List<RowsBeanInterface> rowsBeanInterfaceList, boolean showOnlyOne) {
        // Like the two-argument constructor, plus the showOnlyOne flag, which is set last. The
        // flag is read only when rows are bound, so its place in this order has no effect.
        this.mContext = context;
        this.rowsBeanInterfaceList.clear();
        this.rowsBeanInterfaceList.addAll(rowsBeanInterfaceList);
        HistoryDataSource.getInstance(context).open();
        LogUtils.logi(TAG,"首页新闻列表 rowsBeanInterfaceList size",""+rowsBeanInterfaceList.size());
        this.showOnlyOne = showOnlyOne;
    }

    /**
     * Replaces every row and triggers a full rebind. Because getView builds a new row on each
     * call, every visible row is inflated again.
     */
    public void refreshData(List<RowsBeanInterface> rowsBeanInterfaceList) {
        this.rowsBeanInterfaceList.clear();
        this.rowsBeanInterfaceList.addAll(rowsBeanInterfaceList);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // The count is the size of the private copy, so getItem and getView accept positions from
        // 0 to size minus one.
        return rowsBeanInterfaceList.size();

    }

    @Override
    public Object getItem(int position) {
        return rowsBeanInterfaceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different row after refreshData
        // reorders the list.
        return position;
    }

    /**
     * Click handler for the heart icon on big-picture and text rows. It acts only while
     * bean.isLike() is true, and it clears that flag before the request is sent, so further taps
     * do nothing while the request is in flight. It swaps the icon, posts the like, and on success
     * shows the count plus one through mHandler.
     */
    class CommLikeListener implements View.OnClickListener{
        private String _id = "";
        private ImageView iv_like ;
        private TextView  tv_like_num ;
        /**
         * Never changed, so every request posts like=1.
         */
        private int like = 1;
        private HomePageListRowsBean bean;
        public CommLikeListener(HomePageListRowsBean bean,ImageView iv_like,TextView tv_like_num){
            this._id = bean.get_id();
            this.iv_like = iv_like;
            this.tv_like_num = tv_like_num;
            this.bean = bean;
        }
        @Override
        public void onClick(View view) {
            // 点赞
            if (bean.isLike()) {
                // Keeps the icon shown before the tap so that onFailure can put it back after the
                // swap.
                final Drawable unlikedDrawable = iv_like.getDrawable();
                // Fades the icon out and back in, and swaps in the selected drawable halfway
                // through, at 200 ms.
                clickLikeAnim(iv_like,R.drawable.icon_like_selected);
                bean.setLike(false);
                String url = "https://app.news.example/news/upon/";
                String uid = "";
                if(BaseUtils.isUserLogin(mContext)){
                    //已经登陆才有uid
                    uid = LoginUser.LOGIN_USER_BEAN.getUid();
                }
                // The form fields are the device id from BaseUtils.getImei, the user id (empty
                // when logged out), the news id taken from the bean at construction, and the like
                // value.
                RequestBody requestBody = new FormBody.Builder()
                        .add("sbID", BaseUtils.getImei(mContext))
                        .add("uid", uid)
                        .add("nid",_id)
                        .add("like",""+like)
                        .build();
                Request request = new Request.Builder().url(url).post(requestBody).build();
                Call call = OkHttpUtils.getInstance().newCall(request);
                // OkHttp runs these callbacks on a background thread, so neither callback touches
                // views directly; both go through mHandler, which belongs to the thread that
                // created the adapter.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The flag and the icon are restored only on a transport failure. A response
                        // that is not 2xx leaves it cleared, so the icon can no longer be tapped for
                        // this bean.
                        bean.setLike(true);
                        // This uses the same 200 ms delay as the swap in clickLikeAnim. The
                        // failure always arrives after the tap, so this restore always runs after
                        // the pending swap to the selected icon, not before it.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_like.setImageDrawable(unlikedDrawable);
                            }
                        }, 200);
                        LogUtils.logi(TAG,"网络问题 打开新闻失败！","");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only 2xx responses update the count; the response text is logged but not
                        // parsed.
                        if (response.isSuccessful()) {
                            try {
                                // string() reads the whole body and closes it, so this branch
                                // needs no separate close.
                                String resultStr = response.body().string();
                                LogUtils.logi(TAG,"喜欢的内容是最新的"+resultStr);
                                // The message carries the count view and the old count, and
                                // handleMessage adds one. Example: biglike "41" is sent as arg1 41
                                // and shown as "42"; an empty biglike is sent as 0 and shown as
                                // "1". A non-numeric value throws here, is logged, and leaves the
                                // count unchanged. Only the view changes; the bean keeps its old
                                // biglike.
                                Message msg = mHandler.obtainMessage(NEWS_UPON_SUCCESS);
                                msg.obj = tv_like_num;
                                if(BaseUtils.isEmptyStr(bean.getBiglike())){
                                    msg.arg1 = 0;
                                }else{
                                    msg.arg1 = Integer.parseInt(bean.getBiglike());
                                }
                                mHandler.sendMessage(msg);

                            }catch (Exception e){
                                LogUtils.logi(TAG,"喜欢失败 e",e.getMessage());
                            }


                        } else {
                            LogUtils.logi(TAG,"喜欢失败");
                            // The body is closed explicitly here because it is not read on this
                            // path.
                            response.body().close();
                        }
                    }
                });
            }


        }
    }

    /**
     * Builds a new row on every call. convertView is passed to the builders, but each one inflates
     * its own layout, and only ad rows may get back a cached view. A new ViewHolder is made per
     * call and is not stored on the view, so it only groups views during binding and inside the
     * click closures.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        try {
            final ViewHolder viewHolder = new ViewHolder();
            final RowsBeanInterface intfaRowsBean = rowsBeanInterfaceList.get(position);

            String showtype = intfaRowsBean.getShowtype();
            // Rows with an empty showtype are treated as plain news.
            if (BaseUtils.isEmptyStr(showtype)) {
                showtype = "0";
            }
            // The showtype strings must match exactly. Any value not listed gets a hidden
            // placeholder row, so the list still has one view for each position.
            if (showtype.equals("0")) {
                //普通新闻
                view = showType0View(convertView,viewHolder,intfaRowsBean,parent);
            } else if (showtype.equals("5")) {
                //视频
                view = showType5View(convertView,intfaRowsBean,parent);
            } else if (showtype.equals("1")) {
                //专题
                view = showType1View(convertView,parent);
            } else if (showtype.equals("2")){
                //大图
                view = showType2View(convertView,viewHolder,intfaRowsBean,parent);
            } else if (showtype.equals("3")) {
                //文本 --段子
                view = showType3View(convertView,viewHolder,intfaRowsBean,parent);
            }else if (showtype.equals("5096")){
                //text type 5096=> banner
                view = showType5096View(convertView,viewHolder,intfaRowsBean,parent);
            }else if(showtype.equals("5097")){
                //text type 5097 => ads
                view = showType5097View(convertView,viewHolder,intfaRowsBean,parent);
            }else if(showtype.equals("5098")){
                view = showType5098View(convertView,position,parent);
            }else if(showtype.equals("guide")){
                //导购
                view = showTypeGuideView(convertView, viewHolder, intfaRowsBean, parent);
            }else if(showtype.equals("9")){
                //热点 有个top图
                view = showType9View(convertView, viewHolder, intfaRowsBean, parent);
            }else if(showtype.equals("8")){
                //热点子 24小时
                view = showType8View(convertView, viewHolder, intfaRowsBean, parent);
            }else if(showtype.equals("7")){
                //热点子 12小时
                view = showType7View(convertView, viewHolder, intfaRowsBean, parent);
            }else if(showtype.equals("12")){
                //折扣类型 普通新闻
                LogUtils.logi(TAG,showtype);
                view = showType12View(convertView,viewHolder,intfaRowsBean,parent,position);
            }else if(showtype.equals("13")){
                LogUtils.logi(TAG,showtype);
                //关注类型
                view = showType13View(convertView,viewHolder,intfaRowsBean,parent);
            }else{
                //都不匹配
                //占位 防止出错
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_news,parent,false);
                view.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // Any exception from a builder ends up here and hides the row instead of crashing the
            // list. Examples are a failed cast to HomePageListRowsBean, an empty photo list or a
            // non-numeric id.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_news,parent,false);
            view.setVisibility(View.GONE);
        }

        return view;
    }

    //普通新闻
    private View showType0View(View convertView, final ViewHolder viewHolder, RowsBeanInterface intfaRowsBean, ViewGroup parent) {
        // Uses the three-thumbnail layout when there are at least two photos and showOnlyOne is
        // false. Example: two photos fill the first and second slots and leave the third with its
        // layout default; three or more fill all three, and any further photos are ignored.
        // getPhoto() is sized before any null check, so a null list throws and getView hides the
        // row.
        View view;
        if (intfaRowsBean.getPhoto().size() > 1 && !showOnlyOne) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_news_three_thumbnail, parent, false);
            viewHolder.imageSecond = (ImageView) view.findViewById(R.id.news_item_image_2);
            viewHolder.imageThird = (ImageView) view.findViewById(R.id.news_item_image_3);
            Glide.with(mContext)
                    .load(GlideManager.getGlideUrl(mContext,intfaRowsBean.getPhoto().get(1)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.imageSecond);

            if (intfaRowsBean.getPhoto().size() > 2) {
                Glide.with(mContext)
                        .load(GlideManager.getGlideUrl(mContext,intfaRowsBean.getPhoto().get(2)))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(viewHolder.imageThird);
            }
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_news, parent, false);
        }
        viewHolder.image = (ImageView) view.findViewById(R.id.news_item_image);
        viewHolder.title = (TextView) view.findViewById(R.id.news_item_title);
        viewHolder.date = (TextView) view.findViewById(R.id.news_item_date);
        viewHolder.source = (TextView) view.findViewById(R.id.news_item_source);
        viewHolder.headline = (TextView) view.findViewById(R.id.news_item_headline);
        viewHolder.totalViews = (TextView) view.findViewById(R.id.news_pageviews);
        // A missing or non-numeric comment count leaves comm_nums at 0, which hides the label;
        // "12" shows "12条评论".
        int comm_nums = 0;
        try {
            comm_nums = Integer.parseInt(intfaRowsBean.getComm_nums());
            viewHolder.totalViews.setText(comm_nums + "条评论");
        }catch (Exception e){
        }
        viewHolder.totalViews.setVisibility((comm_nums > 0) ? View.VISIBLE : View.GONE);

        //根据用户角色显示日期
        if (BaseUtils.isUserLogin(mContext)) {
            // Role "10" hides the date, roles "40" and "55" show it, and any other role keeps the
            // layout default; logged-out users never see it.
            if (LoginUser.LOGIN_USER_BEAN.getRole().equals("10")) {
                viewHolder.date.setVisibility(View.GONE);
            } else if (LoginUser.LOGIN_USER_BEAN.getRole().equals("40") || LoginUser.LOGIN_USER_BEAN.getRole().equals("55")) {
                viewHolder.date.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.date.setVisibility(View.GONE);
        }


        // The first photo fills the main image; with no photos the image keeps its layout default.
        if (intfaRowsBean.getPhoto() != null && !intfaRowsBean.getPhoto().isEmpty()) {
            Glide.with(mContext)
                    .load(GlideManager.getGlideUrl(mContext,intfaRowsBean.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image);
        }

        viewHolder.title.setText(intfaRowsBean.getTitle());

        try {
            // A formatMillisTime failure is logged and leaves the date text as it was inflated.
            viewHolder.date.setText(BaseUtils.formatMillisTime(intfaRowsBean.getPosttime()));
        }catch (Exception e){
            LogUtils.logi(TAG, "viewHolder.date error");
        }
        String annotation = intfaRowsBean.getAnnotation();
        String annotation_name = intfaRowsBean.getAnnotation_name();
        // An empty or "0" annotation shows the source name. Any other annotation becomes a badge
        // with white text on the theme background. Its label comes from annotation_name or,
        // failing that, from TidUtils.getLabelByTid, and the badge is hidden if both are empty.
        if (BaseUtils.isEmptyStr(annotation) || annotation.equals("0")) {
            // 来源
            if (!BaseUtils.isEmptyStr(intfaRowsBean.getSource_name())) {
                viewHolder.source.setText(intfaRowsBean.getSource_name());
            }
        } else {
            if(BaseUtils.isEmptyStr(annotation_name)){
                annotation_name = TidUtils.getLabelByTid(annotation);
            }
            viewHolder.source.setVisibility(BaseUtils.isEmptyStr(annotation_name) ? View.GONE : View.VISIBLE);
            viewHolder.source.setText(annotation_name);
            viewHolder.source.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
            viewHolder.source.setTextColor(Color.parseColor("#ffffff"));

            // For this annotation value the whole row opens the topic screen, passing the bean's
            // topic field as the topic id.
            if (annotation.equals("1495167424")) {
                // 专题
                LogUtils.logi(TAG, "单篇的新闻是专题的点击进入专题列表");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SpecialTopicActivity.class);
                        intent.putExtra("special_topic_id", ((HomePageListRowsBean) intfaRowsBean).getTopic());
                        intent.putExtra("news_tab_name", tabName);
                        // CLEAR_TOP plus SINGLE_TOP reuses a topic screen already in the task: it
                        // removes the screens above that screen and hands it the intent instead of
                        // creating another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清空
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        BaseUtils.startActivity(mContext, intent);
                    }
                });
            }
        }
        // For HomePageListRowsBean rows this replaces the source visibility chosen above. The
        // headline annotation shows the headline tag in place of the source, and every other
        // annotation makes the source visible, even when its label is empty.
        if (intfaRowsBean instanceof HomePageListRowsBean) {
            if ("1478145131".equals(annotation)) {
                // 头条
                viewHolder.source.setVisibility(View.GONE);
                viewHolder.headline.setVisibility(View.VISIBLE);
            } else {
                // 非头条
                viewHolder.source.setVisibility(View.VISIBLE);
                viewHolder.headline.setVisibility(View.GONE);
            }
        }

        // Items already read, looked up by numeric id in the news history table, get a grey title
        // and date. A non-numeric id throws, and getView hides the row.
        if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(intfaRowsBean.get_id()), HistoryDataSource.NEWS_TABLE)) {
            viewHolder.title.setTextColor(Color.GRAY);
            viewHolder.date.setTextColor(Color.GRAY);
        }
        return view;
    }

    //视频
    private View showType5View(View convertView, RowsBeanInterface intfaRowsBean, ViewGroup parent) {
        // Video rows get no click handler here. The first photo is loaded as a raw string without
        // GlideManager.getGlideUrl, and an empty photo list throws so the row is hidden.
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

        TextView commNums = (TextView) view.findViewById(R.id.comm_nums);
        int comm_nums = 0;
        try {
            comm_nums = Integer.parseInt(intfaRowsBean.getComm_nums());
            commNums.setText(comm_nums + "条评论");
        } catch (Exception e) {
        }
        commNums.setVisibility((comm_nums > 0) ? View.VISIBLE : View.GONE);
        return view;
    }

    //专题 没有专题时不显示
    private View showType1View(View convertView, ViewGroup parent) {
        // The topic content comes from the static OkHttpUtils.specialTopicBeanList, not from the
        // row's bean; with an empty list the row is hidden.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_special_topic_news, parent, false);
        //专题列表
        if(OkHttpUtils.specialTopicBeanList.size() > 0){
            LinearLayout specialTopicView = (LinearLayout) view.findViewById(R.id.special_topic_news_outline);
            specialTopicView.removeAllViews();
            // The title and the open button are single views in the layout, so each topic
            // overwrites them and the last topic's title and link remain. The news rows of every
            // topic are appended below one another.
            for (final SpecialTopicBean specialTopicBean : OkHttpUtils.specialTopicBeanList) {
                TextView specialTopicTitle = (TextView) view.findViewById(R.id.special_topic_news_title);
                specialTopicTitle.setText(specialTopicBean.getTitle());

                TextView openSpecialTv = (TextView) view.findViewById(R.id.open_special_tv);
                openSpecialTv.setTextColor(ContextCompat.getColor(mContext,MainActivity.APP_THEME_COLOR));
                //打开专题
                View openSpecialTopic = view.findViewById(R.id.open_special_topic);
                openSpecialTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,SpecialTopicActivity.class);
                        intent.putExtra("special_topic_id",specialTopicBean.get_id());
                        intent.putExtra("news_tab_name", tabName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清空
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        BaseUtils.startActivity(mContext, intent);
                    }
                });

                // Each topic item reuses the plain news layout with the date hidden. Its first
                // photo must exist, or the exception hides the whole block through getView.
                for (int i = 0; i < specialTopicBean.getRows().size(); i++) { //当前专题的视图
                    final SpecialTopicBean.RowsEntity rowsEntity = specialTopicBean.getRows().get(i);
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_list_news, specialTopicView, false);
                    ImageView image = (ImageView) itemView.findViewById(R.id.news_item_image);
                    Glide.with(mContext)
                            .load(rowsEntity.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(image);

                    TextView title = (TextView) itemView.findViewById(R.id.news_item_title);
                    title.setText(rowsEntity.getTitle());

                    TextView date = (TextView) itemView.findViewById(R.id.news_item_date);
                    date.setVisibility(View.GONE);

                    TextView source = (TextView) itemView.findViewById(R.id.news_item_source);
                    source.setText(rowsEntity.getSource_name());

                    TextView totalViews = (TextView) itemView.findViewById(R.id.news_pageviews);
                    int comm_nums = 0;
                    try {
                        comm_nums = Integer.parseInt(rowsEntity.getComm_nums());
                        totalViews.setText(comm_nums + "条评论");
                    } catch (Exception e) {
                    }
                    totalViews.setVisibility((comm_nums > 0) ? View.VISIBLE : View.GONE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.logi(TAG, "itemView 专题 onClick");
                            Intent intent = new Intent(mContext, NewsContentActivity.class);
                            intent.putExtra("_id", rowsEntity.get_id());
                            // These extras tell the content screen which topic, and which topic
                            // name, the item came from.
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
            view.invalidate();
        }else{
            view.setVisibility(View.GONE);
        }
        return view;
    }

    //大图
    private View showType2View(View convertView, final ViewHolder viewHolder, RowsBeanInterface intfaRowsBean, ViewGroup parent) {
        // Big-picture rows must be HomePageListRowsBean; the cast fails for other beans and
        // getView hides the row.
        final HomePageListRowsBean bean = (HomePageListRowsBean) intfaRowsBean;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_big_pic,parent,false);

        viewHolder.iv_big_pic = (ImageView) view.findViewById(R.id.iv_big_pic);
        viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        viewHolder.tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
        viewHolder.tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
        viewHolder.iv_like = (ImageView) view.findViewById(R.id.iv_like);
        viewHolder.iv_share = (ImageView) view.findViewById(R.id.iv_share);

        viewHolder.tv_like_num.setText(bean.getBiglike());
        viewHolder.tv_comment_num.setText(bean.getComm_nums());

        viewHolder.iv_like.setOnClickListener(new CommLikeListener(bean,viewHolder.iv_like, viewHolder.tv_like_num));

        if (bean.getPhoto() != null && !bean.getPhoto().isEmpty()) {
            // The image spans the full width and may grow to twice the screen width in height: up
            // to 2160 px tall on a 1080 px wide screen. DiskCacheStrategy.ALL keeps both the
            // source image and the resized image in Glide's disk cache.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            viewHolder.iv_big_pic.setLayoutParams(lp);
            viewHolder.iv_big_pic.setMaxWidth(mContext.getResources().getDisplayMetrics().widthPixels);
            viewHolder.iv_big_pic.setMaxHeight(mContext.getResources().getDisplayMetrics().widthPixels * 2);
            Glide.with(mContext)
                        .load(GlideManager.getGlideUrl(mContext,bean.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.iv_big_pic);
            // The row opens the content screen only when a photo exists; a row without photos has
            // no row click.
            view.setOnClickListener(new View.OnClickListener() {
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
        // 点击分享
        viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Shares the first photo as the thumbnail, or an empty URL when there is none. The
                // channel and title are stored before umengShare is called because
                // umShareListener.onStart reads them.
                String thumbUrl = "";
                if (bean.getPhoto() != null && !bean.getPhoto().isEmpty()) {
                    thumbUrl = bean.getPhoto().get(0);
                }
                shareTabName = "美女";
                title = bean.getTitle();
                ShareUtils.umengShare(mContext, umShareListener, bean.getTitle(),
                        bean.getTitle(),thumbUrl, bean.getPath());
            }
        });

        return view;
    }

    //文本
    private View showType3View(View convertView, final ViewHolder viewHolder, RowsBeanInterface intfaRowsBean, ViewGroup parent) {
        final HomePageListRowsBean bean = (HomePageListRowsBean) intfaRowsBean;
        // Text rows follow the big-picture pattern without an image: the same like listener, and a
        // share with an empty thumbnail.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_text,parent,false);

        viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        viewHolder.tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
        viewHolder.tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);

        viewHolder.iv_like = (ImageView) view.findViewById(R.id.iv_like);
        viewHolder.iv_share = (ImageView) view.findViewById(R.id.iv_share);


        viewHolder.tv_content.setText(bean.getTitle());
        viewHolder.tv_like_num.setText(bean.getBiglike());
        viewHolder.tv_comment_num.setText(bean.getComm_nums());

        viewHolder.iv_like.setOnClickListener(new CommLikeListener(bean,viewHolder.iv_like, viewHolder.tv_like_num));

        viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String thumbUrl = "";
                shareTabName = "段子";
                title = bean.getTitle();
                ShareUtils.umengShare(mContext, umShareListener, bean.getTitle(),
                        bean.getTitle(),thumbUrl, bean.getPath());
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewsContentActivity.class);
                intent.putExtra("_id", bean.get_id());
                intent.putExtra("news_position_flag", "0");
                intent.putExtra("news_tab_name", "段子");
                BaseUtils.startActivity(mContext, intent);
            }
        });
        return view;
    }

    //自己的广告
    private View showType5096View(View convertView, final ViewHolder viewHolder, RowsBeanInterface intfaRowsBean, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate( R.layout.item_list_ads_small_thumbnail,parent,false);
        viewHolder.date = (TextView) view.findViewById(R.id.ads_date);
        // The date shown is today's date on the device, formatted as year-month-day, not a date
        // taken from the row.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        viewHolder.date.setText(ft.format(new Date()).toString());

        viewHolder.image = (ImageView) view.findViewById(R.id.imageAds);
        viewHolder.title = (TextView) view.findViewById(R.id.ads_title);
        // The first photo is required; an empty list throws and the row is hidden.
        Glide.with(mContext)
                .load(GlideManager.getGlideUrl(mContext,intfaRowsBean.getPhoto().get(0)))
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .centerCrop()
                .into(viewHolder.image);
        viewHolder.title.setText(intfaRowsBean.getTitle());
        return view;
    }

    //大图广告 有宽高时按屏幕宽度等比缩放
    private View showType5097View(View convertView, final ViewHolder viewHolder, RowsBeanInterface intfaRowsBean, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate( R.layout.item_list_ads_big_thumbnail, parent,false);
        // An id of "0" hides the title area and leaves just the image. A null id throws and the
        // row is hidden.
        if(intfaRowsBean.get_id().equals("0")){
            view.findViewById(R.id.title_lv).setVisibility(View.GONE);
        }
        viewHolder.image = (ImageView) view.findViewById(R.id.imageAds);
        viewHolder.title = (TextView) view.findViewById(R.id.ads_title);

        if(intfaRowsBean instanceof TopNewsBean){
            TopNewsBean bean = (TopNewsBean)intfaRowsBean;
            // Without both a width and a height, the banner is fitted inside the view. With both,
            // the view is sized to the screen width minus 24 dp, with the height scaled to keep
            // the image's proportions.
            if(BaseUtils.isEmptyStr(bean.getWidth()) || BaseUtils.isEmptyStr(bean.getHeight())){
                Glide.with(mContext)
                        .load(GlideManager.getGlideUrl(mContext,intfaRowsBean.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .fitCenter()
                        .into(viewHolder.image);
            }else{
                // Worked example: a 1080 px screen at density 3 gives 1080 − 72 = 1008 px of
                // width, and a 640 by 320 image then gives 1008 × 320 / 640 = 504 px of height.
                // Integer division truncates. A zero or non-numeric width throws and the row is
                // hidden.
                int imageWidth = Integer.parseInt(bean.getWidth());
                int imageHeight = Integer.parseInt(bean.getHeight());
                int width = mContext.getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(mContext,24.0F);
                int height = width * imageHeight / imageWidth;
                ViewGroup.LayoutParams para = viewHolder.image.getLayoutParams();
                para.height = height;
                para.width = mContext.getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(mContext,24.0F);
                viewHolder.image.setLayoutParams(para);
                Glide.with(mContext)
                        .load(GlideManager.getGlideUrl(mContext,intfaRowsBean.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .into(viewHolder.image);
            }
        }else{
            Glide.with(mContext)
                    .load(GlideManager.getGlideUrl(mContext,intfaRowsBean.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter()
                    .into(viewHolder.image);
        }
        viewHolder.title.setText(intfaRowsBean.getTitle());
        return view;
    }

    //google广告 按位置缓存
    private View showType5098View(View convertView, int position, ViewGroup parent) {
        View view;
        // The map is static and keyed by the boxed position. Every adapter instance shares it, and
        // refreshData does not clear it. A cached ad View is handed back for the same position
        // only if it belongs to this activity and is not attached to another list.
        View cached = (View) googleAdMap.get(position);
        if (cached == null || cached.getContext() != mContext
                || (cached.getParent() != null && cached.getParent() != parent)) {
            // GoogleAdUtils builds the ad view for this activity and list, and the new view
            // replaces any older entry for this position.
            view = GoogleAdUtils.getGoogleAdView(mContext, parent);
            googleAdMap.put(position, view);
        } else {
            view = cached;
        }
        return view;
    }

    //guide
    private View showTypeGuideView(View convertView, ViewHolder viewHolder, RowsBeanInterface intfaRowsBean, ViewGroup parent) {
        // Guide rows show up to five equal-width tiles from a GuideSectionBean; any other bean
        // type, or a null guide list, gives an empty strip.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_guide_ad,parent,false);
        final LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_content.removeAllViews();
        if(intfaRowsBean instanceof GuideSectionBean){
            GuideSectionBean bean = (GuideSectionBean) intfaRowsBean;
            if(bean.getGuide() != null){
                // Five hidden tiles are added first, each with width 0 and weight 1, so the
                // visible tiles share the width: three entries give each tile a third. GONE tiles
                // take no space.
                for(int i = 0; i < 5; i ++){
                    View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_list_guide_ad_child,ll_content,false);
                    view1.setLayoutParams(new LinearLayout.LayoutParams(0, BaseUtils.dip2px(mContext,80.0F),1.0F));
                    view1.setVisibility(View.GONE);
                    ll_content.addView(view1);
                }
                // Entries fill the tiles in order. A sixth entry finds no child at index 5, and
                // the resulting exception hides the whole row through getView.
                for(int i = 0; i < bean.getGuide().size(); i ++){
                    final GuideSectionBean.Data data = bean.getGuide().get(i);
                    final View view1 = ll_content.getChildAt(i);
                    view1.setVisibility(View.VISIBLE);
                    ImageView iv_logo = (ImageView) view1.findViewById(R.id.iv_logo);
                    TextView tv_title = (TextView) view1.findViewById(R.id.tv_title);
                    tv_title.setText(data.getTitle());
                    try{
                        // An empty photo, or any exception while starting the load, falls back to
                        // the built-in logo.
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
                    }catch (Exception e){
                        LogUtils.logi(TAG, "cateid error");
                        iv_logo.setImageResource(R.drawable.zt_logo);
                    }
                    view1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsUtils.openGuideNews(mContext,data.getUrl());
                        }
                    });
                }
            }
        }

        return view;
    }

    //热点 有个Top图
    private View showType9View(View convertView, final ViewHolder viewHolder, RowsBeanInterface intfaRowsBean, ViewGroup parent) {
        try {
            // The block title is shown as text when the bean has one, and as the layout's title
            // image otherwise.
            final HomePageListRowsBean homePageListRowsBean = (HomePageListRowsBean) intfaRowsBean;
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_showtype_9, parent, false);
            ImageView iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            LinearLayout ll_select_more = (LinearLayout) convertView.findViewById(R.id.ll_select_more);
            if (!BaseUtils.isEmptyStr(homePageListRowsBean.getTitle())) {
                iv_title.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(homePageListRowsBean.getTitle());
            } else {
                iv_title.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.GONE);
            }
            LinearLayout ll_hot_news = (LinearLayout) convertView.findViewById(R.id.ll_hot_news);
            if(homePageListRowsBean.getRows() != null && !homePageListRowsBean.getRows().isEmpty()){
                for(int i = 0; i < homePageListRowsBean.getRows().size(); i ++){
                    final VideoBean childBean = homePageListRowsBean.getRows().get(i);
                    View childView = null;
                    // Children with showtype "7" use the ranked layout with a view count; all
                    // others use the comment-count layout. A child without a showtype throws and
                    // the block is hidden.
                    if(childBean.getShowtype().equals("7")){
                        childView = LayoutInflater.from(mContext).inflate(R.layout.item_showtype_7, ll_hot_news, false);

                    }else{
                        childView = LayoutInflater.from(mContext).inflate(R.layout.item_showtype_8, ll_hot_news, false);

                    }
                    TextView tv_comment_count = (TextView) childView.findViewById(R.id.tv_comment_count);
                    TextView tv_child_title = (TextView) childView.findViewById(R.id.tv_title);
                    tv_child_title.setText(childBean.getTitle());
                    if(!childBean.getShowtype().equals("7")){
                        tv_comment_count.setText(childBean.getComm_nums() + "评论");
                        tv_comment_count.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                        tv_comment_count.setBackground(ContextCompat.getDrawable(mContext,R.drawable.icon_hot_comment_count));
                    }else{
                        ImageView iv_top  = (ImageView) childView.findViewById(R.id.iv_top);
                        if(iv_top != null){
                            try{
                                // The rank icon is chosen by child index. The sixth child and any
                                // later ones run past the end of hot_news, and the catch shows the
                                // fifth icon instead.
                                iv_top.setImageResource(hot_news[i]);
                            }catch (Exception e){
                                iv_top.setImageResource(hot_news[4]);
                            }
                        }
                        try{
                            String strCount = "";
                            // View counts of 10000 and above are shown in units of 万 with one
                            // decimal: 12345 becomes 1.2345, formatted as "1.2万", while 9999 stays
                            // "9999". A non-numeric count leaves the layout text.
                            int totalCount = Integer.parseInt(childBean.getTotalcount());
                            if(totalCount >= 10000){
                                DecimalFormat df = new DecimalFormat("#0.0");
                                strCount = df.format(totalCount/(double)10000) + "万";
                            }else{
                                strCount = totalCount + "";
                            }
                            tv_comment_count.setText(strCount + "浏览");

                        }catch (Exception e){

                        }

                        tv_comment_count.setTextColor(ContextCompat.getColor(mContext,R.color.sydney_color_new));

                        tv_comment_count.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_gray_nosolid_bg));

                    }
                    ll_hot_news.addView(childView);
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsUtils.openNews(mContext, childBean.get_id(), "0", tabName);
                        }
                    });
                }
            }
            // The more button opens the hot-spot screen for the window of the first child.
            // Showtype 7 passes "12", showtype 8 passes "24", other types pass no extra, and a
            // block with no children passes "24".
            ll_select_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,HotSpotActivity.class);
                    if(homePageListRowsBean.getRows() != null && !homePageListRowsBean.getRows().isEmpty()){
                        if(homePageListRowsBean.getRows().get(0).getShowtype().equals("7")){
                            //12小时
                            intent.putExtra("hot_spot_id","12");
                        }else if(homePageListRowsBean.getRows().get(0).getShowtype().equals("8")){
                            //24小时
                            intent.putExtra("hot_spot_id","24");
                        }
                    }else{
                        intent.putExtra("hot_spot_id","24");
                    }
                    BaseUtils.startActivity(mContext,intent);
                }
            });
        } catch (Exception e) {
            // A failure is passed on so that getView hides the row.
            LogUtils.logi(TAG, "error msg" + e.getMessage());
            throw new RuntimeException(e);

        }
        return convertView;
    }

    //热点子 24小时
    private View showType8View(View convertView, ViewHolder viewHolder, RowsBeanInterface intfaRowsBean, ViewGroup parent) {
        // Standalone 24-hour hot-spot row: the title, the comment count in the white-on-badge
        // style, and a click that opens the item.
        final HomePageListRowsBean homePageListRowsBean = (HomePageListRowsBean) intfaRowsBean;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_showtype_8, parent, false);
        TextView tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
        TextView tv_child_title  = (TextView) view.findViewById(R.id.tv_title);
        tv_child_title.setText(homePageListRowsBean.getTitle());
        tv_comment_count.setText(homePageListRowsBean.getComm_nums() + "评论");
        tv_comment_count.setTextColor(ContextCompat.getColor(mContext,R.color.white));

        tv_comment_count.setBackground(ContextCompat.getDrawable(mContext,R.drawable.icon_hot_comment_count));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtils.openNews(mContext, homePageListRowsBean.get_id(), "0", tabName);
            }
        });
        return view;
    }

    //热点子 12小时
    private View showType7View(View convertView, ViewHolder viewHolder, RowsBeanInterface intfaRowsBean, ViewGroup parent) {
        // Standalone 12-hour row. It uses the same layout as the ranked children but hides the
        // rank icon and shows the raw view count, without the 万 format used in showType9View.
        final HomePageListRowsBean homePageListRowsBean = (HomePageListRowsBean) intfaRowsBean;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_showtype_7, parent, false);
        TextView tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
        TextView tv_child_title  = (TextView) view.findViewById(R.id.tv_title);
        tv_child_title.setText(homePageListRowsBean.getTitle());
        ImageView iv_top  = (ImageView) view.findViewById(R.id.iv_top);
        if(iv_top != null){
            iv_top.setVisibility(View.GONE);
        }

        tv_comment_count.setText(homePageListRowsBean.getTotalcount() + "浏览");

        tv_comment_count.setTextColor(ContextCompat.getColor(mContext,R.color.sydney_color_new));

        tv_comment_count.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_gray_nosolid_bg));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtils.openNews(mContext, homePageListRowsBean.get_id(), "0", tabName);
            }
        });
        return view;
    }

    //折扣
    private View showType12View(View convertView, final ViewHolder viewHolder, final RowsBeanInterface intfaRowsBean, ViewGroup parent,final int position) {
        // The discount layout has no source view, so source is bound to the date view and the
        // source or badge text appears where the date would be.
        View view = LayoutInflater.from(mContext).inflate( R.layout.item_list_dicount, parent,false);
        final HomePageListRowsBean homePageListRowsBean = (HomePageListRowsBean) intfaRowsBean;
        viewHolder.image = (ImageView) view.findViewById(R.id.news_item_image);
        viewHolder.title = (TextView) view.findViewById(R.id.news_item_title);
        viewHolder.source = (TextView) view.findViewById(R.id.news_item_date);
        viewHolder.headline = (TextView) view.findViewById(R.id.news_item_headline);
        viewHolder.totalViews = (TextView) view.findViewById(R.id.news_pageviews);
        viewHolder.tv_guide = (TextView) view.findViewById(R.id.news_item_guid);
        viewHolder.iv_top = (ImageView) view.findViewById(R.id.new_item_logo);
        viewHolder.tv_guide.setText(homePageListRowsBean.getDescription());
        // Position "1" gets the top badge and "2" the featured badge; any other value hides the
        // badge. A null pos throws and the row is hidden.
        if(homePageListRowsBean.getPos().equals("1") || homePageListRowsBean.getPos().equals("2")) {
            viewHolder.iv_top.setVisibility(View.VISIBLE);
            if (homePageListRowsBean.getPos().equals("1")) {
                viewHolder.iv_top.setImageResource(R.drawable.zk_top);
            } else {
                viewHolder.iv_top.setImageResource(R.drawable.zk_featured);
            }
        }else{
            viewHolder.iv_top.setVisibility(View.GONE);
        }
        // Only the number is shown, and an unparsable count shows "0".
        try {
            int comm_nums = Integer.parseInt(intfaRowsBean.getComm_nums());
            viewHolder.totalViews.setText("" + comm_nums);
        }catch (Exception e){
            int comm_nums = 0;
            viewHolder.totalViews.setText("" + comm_nums);
        }

        if (BaseUtils.isUserLogin(mContext)) {
            if (LoginUser.LOGIN_USER_BEAN.getRole().equals("10")) {
            } else if (LoginUser.LOGIN_USER_BEAN.getRole().equals("40") || LoginUser.LOGIN_USER_BEAN.getRole().equals("55")) {
            }
        } else {
        }

        if (intfaRowsBean.getPhoto() != null && !intfaRowsBean.getPhoto().isEmpty()) {
            Glide.with(mContext)
                    .load(GlideManager.getGlideUrl(mContext,intfaRowsBean.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image);
        }

        viewHolder.title.setText(intfaRowsBean.getTitle());

        String annotation = intfaRowsBean.getAnnotation();
        String annotation_name = intfaRowsBean.getAnnotation_name();
        // The label is resolved before the branch, so the fallback inside the else runs only when
        // this first lookup also came back empty.
        if (BaseUtils.isEmptyStr(annotation_name)) {
            annotation_name = TidUtils.getLabelByTid(annotation);
        }
        if (BaseUtils.isEmptyStr(annotation) || annotation.equals("0")) {
            // 来源
            if (!BaseUtils.isEmptyStr(intfaRowsBean.getSource_name())) {
                viewHolder.source.setText(intfaRowsBean.getSource_name());
            }
        } else {
            if(BaseUtils.isEmptyStr(annotation_name)){
                annotation_name = TidUtils.getLabelByTid(annotation);
            }
            viewHolder.source.setVisibility(BaseUtils.isEmptyStr(annotation_name) ? View.GONE : View.VISIBLE);
            viewHolder.source.setText(annotation_name);
            viewHolder.source.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
            viewHolder.source.setTextColor(Color.parseColor("#ffffff"));
        }
        LogUtils.logi(TAG, "单篇的新闻是专题的点击进入专题列表");
        // Every discount row opens the discount content screen with its id, whatever its
        // annotation.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DiscountContentActivity.class);
                intent.putExtra("_id", intfaRowsBean.get_id());
                intent.putExtra("news_position_flag", "0");
                intent.putExtra("news_tab_name", "折扣");
                BaseUtils.startActivity(mContext, intent);
            }
        });

        // Items already read get a grey title only, since the date view holds the source here.
        if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(intfaRowsBean.get_id()), HistoryDataSource.NEWS_TABLE)) {
            viewHolder.title.setTextColor(Color.GRAY);
        }
        return view;
    }

    //关注
    private View showType13View(View convertView, ViewHolder viewHolder, RowsBeanInterface intfaRowsBean, ViewGroup parent) {
        // Follow rows must be HomePageListRowsBean. An iskeep of "0" shows an active follow
        // button, and any other value shows the followed style. A null iskeep throws and the row
        // is hidden.
        final HomePageListRowsBean homePageListRowsBean = (HomePageListRowsBean) intfaRowsBean;
        View view = LayoutInflater.from(mContext).inflate( R.layout.item_topic_news, parent,false);
        viewHolder.image = (ImageView) view.findViewById(R.id.news_item_image);
        viewHolder.title = (TextView) view.findViewById(R.id.news_item_title);
        viewHolder.date = (TextView) view.findViewById(R.id.news_item_date);
        viewHolder.source = (TextView) view.findViewById(R.id.news_item_source);
        viewHolder.headline = (TextView) view.findViewById(R.id.news_item_headline);
        viewHolder.totalViews = (TextView) view.findViewById(R.id.news_pageviews);
        if(homePageListRowsBean.getIskeep().equals("0")){
            viewHolder.totalViews.setText("关注");
            viewHolder.totalViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id and the button are passed to the callback, and the button is restyled
                    // red here as soon as it is tapped, whatever the callback does.
                    collectInterface.ateetion(homePageListRowsBean.get_id(),viewHolder.totalViews);
                    viewHolder.totalViews.setTextColor(mContext.getResources().getColor(R.color.red));
                    viewHolder.totalViews.setBackground(mContext.getResources().getDrawable(R.drawable.topic_attention));
                }
            });
        }else{
            viewHolder.totalViews.setText("已关注");
            viewHolder.totalViews.setTextColor(mContext.getResources().getColor(R.color.zt_slogan));
            viewHolder.totalViews.setBackground(mContext.getResources().getDrawable(R.drawable.topicgray_attention));
        }
        try{
            // A non-zero follow count goes in the source view, for example "35关注"; zero or an
            // unparsable value leaves the layout text.
            int keep_nums = Integer.parseInt(((HomePageListRowsBean)intfaRowsBean).getKeep_nums());
            if(keep_nums != 0){
                viewHolder.source.setText(keep_nums + "关注");
            }
        }catch (Exception e){

        }

        if (intfaRowsBean.getPhoto() != null && !intfaRowsBean.getPhoto().isEmpty()) {
            Glide.with(mContext)
                    .load(GlideManager.getGlideUrl(mContext,intfaRowsBean.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image);
        }

        viewHolder.title.setText(intfaRowsBean.getTitle());

        try{
            // Comment counts other than "0" show as "N人讨论" in the date view; a null count is
            // caught and logged.
            if(!intfaRowsBean.getComm_nums().equals("0")){
                viewHolder.date.setText(intfaRowsBean.getComm_nums() + "人讨论");
            }
        }catch (Exception e){
            LogUtils.logi(TAG, "viewHolder.date error");
        }

        String annotation = intfaRowsBean.getAnnotation();
        if (intfaRowsBean instanceof HomePageListRowsBean) {
            if (annotation.equals("1478145131")) {
                // 头条 不处理
            } else {
                // 非头条
                viewHolder.source.setVisibility(View.VISIBLE);
            }
        }
        // Items already read get a grey title and date, as in plain news rows.
        if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(intfaRowsBean.get_id()), HistoryDataSource.NEWS_TABLE)) {
            viewHolder.title.setTextColor(Color.GRAY);
            viewHolder.date.setTextColor(Color.GRAY);
        }
        return view;
    }


    /**
     * One listener shared by all share buttons, so Umeng reports every share through it with the
     * fields set by the last share tap.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) { //platform
            LogUtils.logi(TAG, "onStart 开始分享 platform",share_media+"");
            try {
                JSONObject jsonObject = new JSONObject();
                // The event combines the city name looked up from CityEnum.CURRENT_CITY_TID, the
                // channel and title stored by the share click, and the platform name. JSON or
                // recording errors are only logged.
                jsonObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                // These values come from the row being shared.
                jsonObject.put("新闻频道", shareTabName);
                jsonObject.put("新闻标题", title);
                jsonObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
                UserUtils.recordEvent(mContext,"新闻分享",jsonObject);
            }catch (Exception e){
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform",platform+"");
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(t != null){
                LogUtils.logi(TAG, "onError 分享失败 throw"+t.getMessage());
                String msg = t.getMessage();
                // A message that contains both "错误码" and "2008" selects the other toast; any other
                // message, or a null one, gets the generic failure toast.
                if(msg != null && msg.contains("错误码") && msg.contains("2008")){
                    Toast.makeText(mContext, "没有安装应用", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform",platform + "");
            if(SHARE_MEDIA.QQ.equals(platform)){
            }else if(SHARE_MEDIA.QZONE.equals(platform)){
            }

        }
    };

    /**
     * Plain holder of row views. getView makes a new one per call, and each builder fills only the
     * fields its layout has.
     */
    public static class ViewHolder {

        public ImageView iv_big_pic;
        public TextView tv_content;
        public TextView tv_like_num;
        public TextView tv_comment_num;
        public ImageView iv_like;
        public ImageView iv_share;
        public ImageView image;
        public TextView title;
        public TextView source;
        public TextView date;
        public TextView headline;
        public TextView totalViews;
        public ImageView imageSecond;
        public ImageView imageThird;
        public ImageView iv_top;
        public TextView tv_guide;

    }

    /**
     * Keeps a position and a view, and each override only calls the AdListener default.
     */
    public class GoogleAdListener extends AdListener {

        int position = 0;
        View view;

        public GoogleAdListener(int pos, View view) {
            this.position = pos;
            this.view = view;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    }

    /**
     * Created on the thread that builds the adapter, so like results sent from OkHttp's background
     * thread update the count TextView on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == NEWS_UPON_SUCCESS){
                TextView tv_like = (TextView) msg.obj;
                int biglike = msg.arg1;
                tv_like .setText(""+(biglike + 1));
            }
        }

    };

    /**
     * AnimatorSet.setDuration gives each of the two fades 200 ms, so the whole animation takes 400
     * ms. The image swap is posted at 200 ms, when the icon is fully transparent, so the new
     * drawable appears as the icon fades back in.
     */
    private void clickLikeAnim(final ImageView imageview,final int drawableId) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anm1 = ObjectAnimator.ofFloat(imageview, "alpha",1.0f, 0.0f);
        ObjectAnimator anm2 = ObjectAnimator.ofFloat(imageview,"alpha", 0.0f,1.0f);
        animatorSet.playSequentially(anm1, anm2);
        animatorSet.setDuration(200);
        animatorSet.start();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageview.setImageResource(drawableId);
            }
        },200);
    }
}
