/*
 * Drives a ListView of mixed rows: getItemViewType sorts each HomePageListRowsBean into one of
 * eight view types, and getView inflates or reuses a matching holder. Post rows are filled through
 * initView and setValue, while ad rows and plain news rows are filled inline in getView. Whenever
 * the list is set, in the constructor or in refreshData, anonymous rows first get an avatar name
 * derived from their id. Taps on post rows go through MyOnClickListener, which opens comment,
 * like-list or share screens or posts a like with OkHttp. OkHttp callbacks run off the main
 * thread, so a like success is passed to mHandler before an event is recorded; photo grids inside
 * rows use PhotoGridAdapter, sized by widths computed once in calc.
 */
package au.com.valtevio.today.adapters.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.activity.news.NewsLikeActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyGridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Holds the same List object the caller passes in and writes avatar names, like flags and default
 * counts back into its beans, so the caller sees those changes. tabtid is fixed at construction
 * and steers both view-type choice and the distance wording.
 */
public class TuCaoAdapter extends BaseAdapter implements View.OnClickListener, CommentAdapter.SoftKeyBoardListener {

    private static final int COMM_LIKE_SUCCESS = 0x79;
    private static final String TAG = "TuCaoAdapter";
    /**
     * Message code that okHttpNewsUpon sends to mHandler after a successful like response, so the
     * event is recorded on the handler's thread rather than on the OkHttp callback thread.
     */
    private static final int NEWS_UPON_SUCCESS = 0x100;

    /**
     * Static, so ad views are kept across adapter instances and list refreshes. Keys are adapter
     * positions, and values are the Views built by GoogleAdUtils, which getView casts back to
     * View.
     */
    private static HashMap<Integer, Object> googleAdMap = new HashMap<>();
    public List<HomePageListRowsBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * ListView needs this to be greater than the largest value getItemViewType returns; types run
     * from 0 to 7, so it has to be 8.
     */
    private int TYPE_COUNT = 8;
    private final int TYPE_0 = 0;
    private final int TYPE_1 = 1;
    private final int TYPE_2 = 2;
    private final int TYPE_3 = 3;
    private final int TYPE_4 = 4;
    private final int TYPE_5 = 5;
    private final int TYPE_6 = 6;//普通的新闻列表
    private final int TYPE_7 = 7;
    /**
     * Gap in dp that calc adds between two thirds of the usable width when sizing the photo area.
     */
    private int space = 8;
    /**
     * Pixel side of the square photo area for one-photo and four-photo rows; it stays 0 until calc
     * runs in the constructor.
     */
    private int itemWidth = 0;
    /**
     * Pixel side of each cell in a multi-photo grid: half of itemWidth after an 8 dp gap is taken
     * off.
     */
    private int imgWidth = 0;
    private String tabtid = "";
    /**
     * With no Looper argument, the Handler binds to the looper of the thread that constructs the
     * adapter, which is where handleMessage runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the like-success message is handled; the event is recorded with an empty JSON
            // object, and any failure is just logged.
            if (msg.what == NEWS_UPON_SUCCESS) {
                try {
                    JSONObject eventObject = new JSONObject();
                    UserUtils.recordEvent(mContext, "吐槽点赞", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
            }
        }
    };

    /**
     * Builds the adapter on the caller's list without copying it, assigns anonymous avatars and
     * then computes the photo widths, which needs mContext to be set first.
     */
    public TuCaoAdapter(Context context, List<HomePageListRowsBean> meList,String tabtid) {
        this.mContext = context;
        this.mList = meList;
        this.tabtid = tabtid;
        //过滤匿名图片
        for (int i = 0; i < mList.size(); i++) {
            // Only rows flagged as hidden get an anonymous avatar name; the others keep whatever
            // the bean already carries.
            if (mList.get(i).getIshide().equals("1")) {
                try {
                    // Picks the avatar from the id's digits above the fifth: an id of 1234567
                    // gives 1234567 / 100000 = 12, then 12 % 15 = 12, so the name is anonymous_12.
                    long tempId = Long.parseLong(meList.get(i).get_id());
                    // e的取值范围 0-14
                    int e = (int) ((tempId / (10 * 10 * 10 * 10 * 10)) % 15);
                    mList.get(i).setAnonymousPhoto("anonymous_" + e);

                } catch (Exception ecp) {
                    LogUtils.logi(TAG, "图片加载失败");
                    mList.get(i).setAnonymousPhoto("anonymous_" + 0);
                }
            }
        }
        // Must run after mContext is assigned because it reads display metrics; the results stay
        // fixed for the adapter's lifetime.
        calc();
    }

    /**
     * Swaps in a new list, repeats the anonymous avatar assignment on it, then asks the list view
     * to rebind. The like handler also calls this with mList itself, only to force that rebind.
     */
    public void refreshData(List<HomePageListRowsBean> meList) {
        this.mList = meList;
        //过滤匿名图片
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getIshide().equals("1")) {
                try {
                    long tempId = Long.parseLong(meList.get(i).get_id());
                    // e的取值范围 0-14
                    int e = (int) ((tempId / (10 * 10 * 10 * 10 * 10)) % 15);
                    mList.get(i).setAnonymousPhoto("anonymous_" + e);
                } catch (Exception ecp) {
                    LogUtils.logi(TAG, "图片加载失败");
                    mList.get(i).setAnonymousPhoto("anonymous_" + 0);
                }
            }
        }
        // Makes ListView call getView again for visible rows, so flag and count changes made to
        // the beans become visible.
        this.notifyDataSetChanged();
    }


    /**
     * Computes the sizes in dp and converts back to pixels. If dip2px gives 3 for 1 unit and the
     * screen is 1080 px wide: the integer division 1080 / 3 = 360, minus 40 is 320, divided by 3
     * is 106; the width is 106 * 2 + 8 = 220 dp, itemWidth is 660 px, and imgWidth is (660 - 24) /
     * 2 = 318 px.
     */
    private void calc() {
        int thirdWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels / BaseUtils.dip2px(mContext, 1) - 40.0) / 3;
        int width = thirdWidth * 2 + space;
        itemWidth = BaseUtils.dip2px(mContext, width);
        imgWidth = (itemWidth - BaseUtils.dip2px(mContext, 8)) / 2;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks in this order: showtype 5098 gives TYPE_4, 5097 gives TYPE_5, 5096 gives TYPE_7.
        // Otherwise, a non-empty tabtid other than the one listed gives TYPE_6. Otherwise the
        // photo list decides: null gives TYPE_0, one photo TYPE_3, four photos TYPE_2, and any
        // other count, including zero, two, three or five, gives TYPE_1. For example, an empty
        // tabtid and three photos give TYPE_1.
        return mList.get(position).getShowtype().equals("5098") ? TYPE_4 : mList.get(position).getShowtype().equals("5097") ? TYPE_5 : mList.get(position).getShowtype().equals("5096") ? TYPE_7 : !BaseUtils.isEmptyStr(tabtid) && !tabtid.equals("1500858237") ? TYPE_6 : mList.get(position).getPhoto() == null ? TYPE_0 : mList.get(position).getPhoto().size() == 1 ? TYPE_3 : mList.get(position).getPhoto().size() == 4 ? TYPE_2 : TYPE_1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HomePageListRowsBean homePageListRowsBean = mList.get(position);
        final BaseViewHolder viewHolder;
        ViewHolder0 viewHolder0 = null;
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder5097 viewHolder5097;
        ViewHolder5096 viewHolder5096;
        HomeViewHolder viewHolder6;
        // ListView only hands back a convertView of the same view type, so each case can safely
        // cast getTag to its own holder class.
        switch (getItemViewType(position)) {
            case TYPE_0:
                // TYPE_0 uses the shared post layout with its photo container hidden, so text-only
                // posts leave no empty gap.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_tucao0, null);
                    viewHolder0 = new ViewHolder0();
                    initView(viewHolder0, convertView);
                    viewHolder0.ll_photos = (LinearLayout) convertView.findViewById(R.id.ll_photos);
                    viewHolder0.ll_photos.setVisibility(View.GONE);
                    convertView.setTag(viewHolder0);
                } else {
                    viewHolder0 = (ViewHolder0) convertView.getTag();
                }
                viewHolder = viewHolder0;
                setValue(viewHolder, position);
                break;
            case TYPE_1:
                // Multi-photo rows nest the grid layout inside ll_photos once, at inflation time;
                // reused rows already contain the grid, so nothing is added again.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_tucao0, null);
                    viewHolder1 = new ViewHolder1();
                    viewHolder1.ll_photos = (LinearLayout) convertView.findViewById(R.id.ll_photos);
                    viewHolder1.ll_photos.setVisibility(View.VISIBLE);
                    View childView = LayoutInflater.from(mContext).inflate(R.layout.item_list_tucao1, viewHolder1.ll_photos, false);
                    viewHolder1.gv_photo1 = (MyGridView) childView.findViewById(R.id.gv_photo1);
                    viewHolder1.ll_photos.addView(childView);
                    initView(viewHolder1, convertView);
                    convertView.setTag(viewHolder1);
                } else {
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                }
                viewHolder = viewHolder1;
                setValue(viewHolder, position);
                // A fresh PhotoGridAdapter is set on every bind, so a recycled row always shows
                // the current bean's photos rather than those of the row it was reused from.
                viewHolder1.gv_photo1.setAdapter(new PhotoGridAdapter(mContext, homePageListRowsBean.getPhoto()));
                viewHolder1.gv_photo1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Toast.makeText(mContext, "点击测试", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case TYPE_2:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_tucao0, null);
                    viewHolder2 = new ViewHolder2();
                    viewHolder2.ll_photos = (LinearLayout) convertView.findViewById(R.id.ll_photos);
                    viewHolder2.ll_photos.setVisibility(View.VISIBLE);
                    View childView = LayoutInflater.from(mContext).inflate(R.layout.item_list_tucao2, viewHolder2.ll_photos, false);
                    viewHolder2.gv_photo2 = (GridView) childView.findViewById(R.id.gv_photo2);
                    // The four-photo grid is forced to an itemWidth square, so its cells, each
                    // sized imgWidth by PhotoGridAdapter, form a two-by-two block.
                    viewHolder2.gv_photo2.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                    viewHolder2.ll_photos.addView(childView);
                    initView(viewHolder2, convertView);
                    convertView.setTag(viewHolder2);
                } else {
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                }
                viewHolder = viewHolder2;
                setValue(viewHolder, position);
                viewHolder2.gv_photo2.setAdapter(new PhotoGridAdapter(mContext, homePageListRowsBean.getPhoto()));
                break;
            case TYPE_3:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_tucao0, null);
                    viewHolder3 = new ViewHolder3();
                    viewHolder3.ll_photos = (LinearLayout) convertView.findViewById(R.id.ll_photos);
                    viewHolder3.ll_photos.setVisibility(View.VISIBLE);
                    View childView = LayoutInflater.from(mContext).inflate(R.layout.item_list_tucao3, viewHolder3.ll_photos, false);
                    viewHolder3.gv_photo3 = (MyGridView) childView.findViewById(R.id.gv_photo3);
                    // One-photo rows size the grid to the same square; PhotoGridAdapter then gives
                    // its single image the full itemWidth.
                    viewHolder3.gv_photo3.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                    viewHolder3.ll_photos.addView(childView);
                    initView(viewHolder3, convertView);
                    convertView.setTag(viewHolder3);
                } else {
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                }
                viewHolder = viewHolder3;
                setValue(viewHolder, position);
                viewHolder3.gv_photo3.setAdapter(new PhotoGridAdapter(mContext, homePageListRowsBean.getPhoto()));
                break;
            case TYPE_4:
                // Ad rows ignore convertView. The ad view is built once per position and then
                // returned from googleAdMap on later binds, unless another list holds it.
                if (googleAdMap.get(position) == null || (((View) googleAdMap.get(position)).getParent() != null && ((View) googleAdMap.get(position)).getParent() != parent)) {
                    convertView = GoogleAdUtils.getGoogleAdView(mContext, parent);
                    googleAdMap.put(position, convertView);
                } else {
                    convertView = (View) googleAdMap.get(position);
                }
                break;
            case TYPE_5:
                if (convertView == null) {
                    // Ad layouts are inflated with the parent but not attached, so the layout's
                    // own size parameters apply.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                    viewHolder5097 = new ViewHolder5097();
                    viewHolder5097.image = (ImageView) convertView.findViewById(R.id.imageAds);
                    viewHolder5097.title = (TextView) convertView.findViewById(R.id.ads_title);
                    viewHolder5097.title_lv = (LinearLayout) convertView.findViewById(R.id.title_lv);
                    convertView.setTag(viewHolder5097);
                } else {
                    viewHolder5097 = (ViewHolder5097) convertView.getTag();
                }
                // An id of "0" hides the title strip, leaving only the image; any other id shows
                // it.
                if (homePageListRowsBean.get_id().equals("0")) {
                    viewHolder5097.title_lv.setVisibility(View.GONE);
                } else {
                    viewHolder5097.title_lv.setVisibility(View.VISIBLE);
                }
                // Expects at least one photo URL; only the first is shown, scaled with fitCenter,
                // with the same default banner while loading and on error.
                Glide.with(mContext).load(GlideManager.getGlideUrl(mContext, homePageListRowsBean.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder5097.image);
                viewHolder5097.title.setText(homePageListRowsBean.getTitle());
                break;
            case TYPE_7:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                    viewHolder5096 = new ViewHolder5096();
                    viewHolder5096.date  = (TextView) convertView.findViewById(R.id.ads_date);
                    viewHolder5096.image = (ImageView) convertView.findViewById(R.id.imageAds);
                    viewHolder5096.title = (TextView) convertView.findViewById(R.id.ads_title);
                    convertView.setTag(viewHolder5096);
                } else {
                    viewHolder5096 = (ViewHolder5096) convertView.getTag();
                }
                // The date label shows the device's current date in yyyy-MM-dd at bind time, not a
                // value taken from the bean.
                SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd");
                viewHolder5096.date.setText(ft.format(new Date()).toString());
                Glide.with(mContext).load(GlideManager.getGlideUrl(mContext, homePageListRowsBean.getPhoto().get(0))).placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img).centerCrop().into(viewHolder5096.image);
                viewHolder5096.title.setText(homePageListRowsBean.getTitle());
                break;
            case TYPE_6:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_news, parent, false);
                    viewHolder6 = new HomeViewHolder();
                    viewHolder6.image = (ImageView) convertView.findViewById(R.id.news_item_image);
                    viewHolder6.title = (TextView) convertView.findViewById(R.id.news_item_title);
                    viewHolder6.date = (TextView) convertView.findViewById(R.id.news_item_date);
                    viewHolder6.source = (TextView) convertView.findViewById(R.id.news_item_source);
                    viewHolder6.headline = (TextView) convertView.findViewById(R.id.news_item_headline);
                    viewHolder6.totalViews = (TextView) convertView.findViewById(R.id.news_pageviews);
                    viewHolder6.sourceColors = viewHolder6.source.getTextColors();
                    viewHolder6.sourceBackground = viewHolder6.source.getBackground();
                    viewHolder6.titleColors = viewHolder6.title.getTextColors();
                    viewHolder6.dateColors = viewHolder6.date.getTextColors();
                    convertView.setTag(viewHolder6);
                } else {
                    viewHolder6 = (HomeViewHolder) convertView.getTag();
                }

                // A missing or non-numeric count leaves total at 0, so the count label is hidden
                // instead of showing stale text.
                int total = 0;
                try {
                    total = Integer.parseInt(homePageListRowsBean.getComm_nums());
                    viewHolder6.totalViews.setText(total+"条评论");
                } catch (Exception e) {

                }
                viewHolder6.totalViews.setVisibility(total > 0 ? View.VISIBLE : View.GONE);

                // The posting date is hidden for guests and for role "10", and shown for roles
                // "40" and "55".
                if (BaseUtils.isUserLogin(mContext)) {
                    if (LoginUser.LOGIN_USER_BEAN.getRole().equals("10")) {
                        viewHolder6.date.setVisibility(View.GONE);
                    } else if (LoginUser.LOGIN_USER_BEAN.getRole().equals("40") || LoginUser.LOGIN_USER_BEAN.getRole().equals("55")) {
                        viewHolder6.date.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder6.date.setVisibility(View.GONE);
                }
                // Rows without a photo cancel any pending Glide load and clear the drawable, so an
                // image requested for a previously bound row cannot land on this one.
                if (homePageListRowsBean.getPhoto() != null&&!homePageListRowsBean.getPhoto().isEmpty()){
                    Glide.with(mContext).load(GlideManager.getGlideUrl(mContext, homePageListRowsBean.getPhoto().get(0))).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).centerCrop().into(viewHolder6.image);
                } else {
                    Glide.clear(viewHolder6.image);
                    viewHolder6.image.setImageDrawable(null);
                }
                viewHolder6.title.setText(homePageListRowsBean.getTitle());
                try {
                    viewHolder6.date.setText(BaseUtils.formatMillisTime(homePageListRowsBean.getPosttime()));
                } catch (Exception e) {
                    LogUtils.logi(TAG, "viewHolder.date error");
                }

                String annotation = homePageListRowsBean.getAnnotation();
                String source_name = homePageListRowsBean.getAnnotation_name();
                // The row-level click is reset on every bind because only one annotation value
                // installs it below; without the reset, a reused view would keep another bean's
                // topic click.
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
                // With no annotation, or "0", the source label goes back to the colors and
                // background saved at inflation and shows source_name or an empty string.
                if (BaseUtils.isEmptyStr(annotation) || (annotation.equals("0"))) {
                    viewHolder6.source.setVisibility(View.VISIBLE);
                    viewHolder6.source.setBackgroundDrawable(viewHolder6.sourceBackground);
                    viewHolder6.source.setTextColor(viewHolder6.sourceColors);
                    if (!BaseUtils.isEmptyStr(homePageListRowsBean.getSource_name())) {
                        viewHolder6.source.setText(homePageListRowsBean.getSource_name());
                    } else {
                        viewHolder6.source.setText("");
                    }
                } else {
                    // Otherwise the label text comes from annotation_name, falling back to
                    // TidUtils' label for the annotation; if both are empty the label is hidden.
                    // Either way it gets a solid button background with white text.
                    if (BaseUtils.isEmptyStr(source_name)) {
                        source_name = TidUtils.getLabelByTid(annotation);
                    }
                    viewHolder6.source.setVisibility(BaseUtils.isEmptyStr(source_name) ? View.GONE : View.VISIBLE);
                    viewHolder6.source.setText(source_name);
                    viewHolder6.source.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
                    viewHolder6.source.setTextColor(Color.WHITE);
                    //单篇的新闻是专题的点击进入专题列表
                    if (annotation.equals("1495167424")) {
                        LogUtils.logi(TAG, "单篇的新闻是专题的点击进入专题列表");
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent specialTopicIntent = new Intent(mContext, SpecialTopicActivity.class);
                                specialTopicIntent.putExtra("special_topic_id", homePageListRowsBean.getTopic());
                                specialTopicIntent.putExtra("news_tab_name", "没事");
                                specialTopicIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                specialTopicIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                BaseUtils.startActivity((Activity) mContext, specialTopicIntent);
                            }
                        });
                    }
                }
                // Title and date colors are restored on every bind before the history check, so
                // grey from an earlier bean does not carry over to a reused view.
                viewHolder6.title.setTextColor(viewHolder6.titleColors);
                viewHolder6.date.setTextColor(viewHolder6.dateColors);
                //判断是否为头条，如果是头条则显示头条角标，不显示来源
                if ("1478145131".equals(annotation)) {
                    viewHolder6.source.setVisibility(View.GONE);
                    viewHolder6.headline.setVisibility(View.VISIBLE);
                    // Headline rows whose id is already in the news history table are shown in
                    // grey; this needs a numeric id, because Long.parseLong is not guarded here.
                    if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(homePageListRowsBean.get_id()), HistoryDataSource.NEWS_TABLE)) {
                        viewHolder6.title.setTextColor(Color.GRAY);
                        viewHolder6.date.setTextColor(Color.GRAY);
                    }
                } else {
                    viewHolder6.headline.setVisibility(View.GONE);
                }
                break;
        }

        return convertView;
    }

    /**
     * Finds the views shared by every post layout once per inflation and stores them in the
     * holder, so setValue never has to search the tree. ll_photos is not set here; each view type
     * sets it itself.
     */
    private void initView(BaseViewHolder viewHolder, View convertView) {
        viewHolder.iv_userAvatar = (ImageView) convertView.findViewById(R.id.iv_userAvatar);
        viewHolder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
        viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
        viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
        viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        viewHolder.tv_device = (TextView) convertView.findViewById(R.id.tv_device);
        viewHolder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
        viewHolder.tv_like_count = (TextView) convertView.findViewById(R.id.tv_like_count);
        viewHolder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
        viewHolder.rl_like = (RelativeLayout) convertView.findViewById(R.id.rl_like);
        viewHolder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_like);
        viewHolder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
        viewHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
        viewHolder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
        viewHolder.tv_like_persion_count = (TextView) convertView.findViewById(R.id.tv_like_persion_count);
        viewHolder.iv_like_person = (ImageView) convertView.findViewById(R.id.iv_like_person);
        viewHolder.iv_v1 = (ImageView) convertView.findViewById(R.id.iv_v1);
        viewHolder.tv_hot = (TextView) convertView.findViewById(R.id.tv_hot);
        viewHolder.tv_hot_comment = (TextView) convertView.findViewById(R.id.tv_hot_comment);
        viewHolder.ll_hot_comment = (LinearLayout) convertView.findViewById(R.id.ll_hot_comment);
        viewHolder.ll_all_comment = (LinearLayout) convertView.findViewById(R.id.ll_all_comment);
        viewHolder.tv_all_comment = (TextView) convertView.findViewById(R.id.tv_all_comment);
        viewHolder.ll_likeuser = (LinearLayout) convertView.findViewById(R.id.ll_likeuser);
        viewHolder.ll_distance = (LinearLayout) convertView.findViewById(R.id.ll_distance);
        viewHolder.view_drvier = convertView.findViewById(R.id.view_drvier);
        // Styles the hot tag once per inflated view, with the given red and a 26 dp radius;
        // binding does not touch it again.
        BaseUtils.gradientRadius(mContext, viewHolder.tv_hot, "#e22a1e", BaseUtils.dip2px(mContext, 26));
    }

    /**
     * Fills one post row from mList at the given position: author and avatar, distance, text,
     * time, like and comment counts, and the like state. It also installs fresh click listeners
     * carrying the current position and holder, so a recycled view never acts on the bean it
     * showed before.
     */
    private void setValue(final BaseViewHolder viewHolder,         final int position) {
        final HomePageListRowsBean homePageListRowsBean = mList.get(position);
//        显示V item
        BaseUtils.addVItem(homePageListRowsBean.getVitem(), mContext, viewHolder.iv_v);
//        设置头像与用户名
        if (BaseUtils.isEmptyStr(homePageListRowsBean.getAuthor())) {
            // With no author, the avatar is the anonymous drawable whose resource name was set in
            // the constructor or refreshData, looked up by name in the app package and cropped to
            // a circle; the nickname is a fixed placeholder.
            try {
                int identifier = mContext.getResources().getIdentifier(homePageListRowsBean.getAnonymousPhoto(), "drawable", mContext.getPackageName());
                Glide.with(mContext).load(identifier).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                        .transform(new GlideCircleTransform(mContext)).into(viewHolder.iv_userAvatar);
            } catch (Exception e) {
                LogUtils.logi(TAG, "图片加载失败");
                viewHolder.iv_userAvatar.setImageResource(R.drawable.default_avatar);
            }
            viewHolder.tv_nickname.setText("土澳居民");
        } else {
            try {
                // Named authors use the first URL in their image list; an empty or null list
                // throws, and the catch then shows the default avatar.
                Glide.with(mContext).load(homePageListRowsBean.getAuthorImage().get(0)).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                        .transform(new GlideCircleTransform(mContext)).into(viewHolder.iv_userAvatar);
            } catch (Exception e) {
                LogUtils.logi(TAG, "图片加载失败");
                viewHolder.iv_userAvatar.setImageResource(R.drawable.default_avatar);
            }
            viewHolder.tv_nickname.setText(homePageListRowsBean.getAuthor());
        }
//        设置距离
        if (!BaseUtils.isEmptyStr(homePageListRowsBean.getDistance()) && !homePageListRowsBean.getDistance().equals("0")) {
            // Rounding to two decimals with US symbols keeps the decimal point a "." so
            // parseDouble can read it back. "0.4567" becomes 0.46 and shows 460m; "0.9996" rounds
            // to 1.00, so it takes the km branch and df1 formats the unrounded value as 1.0km;
            // "12.345" shows 12.3km.
            java.text.DecimalFormat df = new java.text.DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            Double doubleDistance = Double.parseDouble(homePageListRowsBean.getDistance());
            Double distance = Double.parseDouble(df.format(doubleDistance));
            String distaceText;
            if (distance < 1) {
                distaceText = ((int) (distance * 1000)) + "m";
            } else {
                DecimalFormat df1 = new DecimalFormat("#0.0");
                distaceText = df1.format(doubleDistance) + "km";
            }
            viewHolder.ll_distance.setVisibility(View.VISIBLE);
            // The tab id only switches the wording of the prefix; the distance text itself is
            // built the same way.
            if (!tabtid.equals("2018")) {
                viewHolder.tv_distance.setText("该吐槽距离您" + distaceText);
            } else {
                viewHolder.tv_distance.setText("该美食距离您" + distaceText);
            }
        } else {
            // An empty or "0" distance hides the whole distance block; the text is still reset so
            // a reused view holds no old value.
            viewHolder.tv_distance.setText("距离未知");
            viewHolder.ll_distance.setVisibility(View.GONE);
        }
//        设置文字信息
        viewHolder.tv_content.setText(homePageListRowsBean.getTitle());
//        设置地址
        viewHolder.tv_device.setText(homePageListRowsBean.getAddress());
//        设置时间
        viewHolder.tv_createtime.setText(BaseUtils.formatMillisTime(homePageListRowsBean.getPosttime()) + " " + homePageListRowsBean.getDevice() + " 发布");

//        设置点赞数
        if (BaseUtils.isEmptyStr(homePageListRowsBean.getBiglike())) {
            // Writes "0" back into the bean, so later reads, including the parseInt in the like
            // branch, see a number instead of an empty string.
            homePageListRowsBean.setBiglike("0");
        }
        // A count of zero leaves the number beside the icon blank but still shows "0" in the
        // people-liked text.
        if (!homePageListRowsBean.getBiglike().equals("0")) {
            viewHolder.tv_like_count.setText(homePageListRowsBean.getBiglike());
            viewHolder.tv_like_persion_count.setText(homePageListRowsBean.getBiglike() + "人赞");
        } else {
            viewHolder.tv_like_count.setText("");
            viewHolder.tv_like_persion_count.setText("0人赞");
        }
//        设置评论数
        if (BaseUtils.isEmptyStr(homePageListRowsBean.getComm_nums())) {
            // Normalizes an empty comment count to "0" in the bean, as with the like count above.
            homePageListRowsBean.setComm_nums("0");
        }
        // A non-zero count shows the divider, the count, the first hot comment if the bean has
        // one, and a link to all comments; zero hides all of them.
        if (!homePageListRowsBean.getComm_nums().equals("0")) {
            viewHolder.view_drvier.setVisibility(View.VISIBLE);
            viewHolder.tv_comment_count.setText(homePageListRowsBean.getComm_nums());
            if (homePageListRowsBean.getComment_sms() != null && !homePageListRowsBean.getComment_sms().isEmpty()) {
                viewHolder.ll_hot_comment.setVisibility(View.VISIBLE);
                viewHolder.tv_hot_comment.setText(homePageListRowsBean.getComment_sms().get(0).getSubject());
            } else {
                viewHolder.ll_hot_comment.setVisibility(View.GONE);
            }
            viewHolder.ll_all_comment.setVisibility(View.VISIBLE);
            viewHolder.tv_all_comment.setText("查看全部" + homePageListRowsBean.getComm_nums() + "条评论");
        } else {
            viewHolder.view_drvier.setVisibility(View.GONE);
            viewHolder.ll_hot_comment.setVisibility(View.GONE);
            viewHolder.ll_all_comment.setVisibility(View.GONE);
            viewHolder.tv_comment_count.setText("");
        }
//        设置Like人
        LogUtils.logi(TAG, "final isLike" + homePageListRowsBean.isLike());
        // When isLike is true the icon is tinted grey and the liked-by strip is hidden. When it is
        // false the icon uses the accent color, both counts show the stored value plus one, for
        // example a stored 4 shows 5, and the strip shows the logged-in user's avatar.
        // MyOnClickListener moves a row from the first state to the second.
        if (homePageListRowsBean.isLike()) {
            Drawable drawableLike = ContextCompat.getDrawable(mContext, R.drawable.icon_like_default);
            drawableLike = BaseUtils.tintDrawable(drawableLike, ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.ss_comment_time)));
            viewHolder.iv_like.setImageDrawable(drawableLike);
            viewHolder.rl_like.setVisibility(View.GONE);
            viewHolder.tv_like_count.setTextColor(ContextCompat.getColor(mContext, R.color.text_third_color));
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_like_default);
            drawable = BaseUtils.tintDrawable(drawable, ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.sydney_color_new)));
            viewHolder.iv_like.setImageDrawable(drawable);
            try {
                viewHolder.tv_like_count.setTextColor(ContextCompat.getColor(mContext, R.color.sydney_color_new));
                // parseInt works here because biglike was normalized above; any exception,
                // including a missing login bean, is only logged and leaves the views partly
                // updated.
                viewHolder.tv_like_count.setText((Integer.parseInt(homePageListRowsBean.getBiglike()) + 1) + "");
                viewHolder.tv_like_persion_count.setText((Integer.parseInt(homePageListRowsBean.getBiglike()) + 1) + "人赞");
                viewHolder.rl_like.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(LoginUser.LOGIN_USER_BEAN.getPhoto()).placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(mContext)).into(viewHolder.iv_like_person);
            } catch (Exception e) {
                LogUtils.logi(TAG, "like error");
            }
            // Shows the logged-in user's badge next to their avatar in the liked-by strip, using
            // the same helper as the author badge.
            BaseUtils.addVItem(LoginUser.LOGIN_USER_BEAN.getVitem(), mContext, viewHolder.iv_v1);
        }
//        点赞
        viewHolder.ll_like.setOnClickListener(new MyOnClickListener(position, viewHolder));
//        评论
        viewHolder.ll_comment.setOnClickListener(new MyOnClickListener(position, viewHolder));
//        查看全部的评论
        viewHolder.ll_all_comment.setOnClickListener(new MyOnClickListener(position, viewHolder));
//        分享
        viewHolder.ll_share.setOnClickListener(new MyOnClickListener(position, viewHolder));
//        跳转到谁赞过
        viewHolder.ll_likeuser.setOnClickListener(new MyOnClickListener(position, viewHolder));
    }

    /**
     * 显示键盘
     *
     * @param flag
     */
    @Override
    public void showKeyboard(int flag) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Holder for plain news rows (TYPE_6); getView fills the first six views and four saved styles
     * at inflation time.
     */
    public static class HomeViewHolder {
        public ImageView image;
        public TextView title;
        public TextView date;
        public TextView source;
        public TextView headline;
        public TextView totalViews;
        /**
         * Default text colors and background taken from the inflated layout, so binding can
         * restore them after a row has overridden them with white text or grey.
         */
        public ColorStateList sourceColors;
        public Drawable sourceBackground;
        public ColorStateList titleColors;
        public ColorStateList dateColors;

        public ImageView imageSecond;
        public ImageView imageThird;
        public ImageView iv_big_pic;
        public ImageView iv_top;
        public TextView  tv_content;
        public ImageView iv_share;
        public ImageView iv_like;
        public TextView  tv_guide;
        public TextView  tv_like_num;
        public TextView  tv_comment_num;
    }

    /**
     * 我的图片适配器
     */
    public class PhotoGridAdapter extends BaseAdapter {
        private Context context;
        private List<String> mList;

        /**
         * Grid adapter for one post's photo URLs; getView builds a new one on every bind, so its
         * list always belongs to the bean being shown.
         */
        public PhotoGridAdapter(Context context, List<String> mList) {
            this.context = context;
            this.mList = mList;
        }

        /**
         * Replaces the URL list and triggers a rebind of the grid.
         */
        public void update(List<String> list) {
            mList = list;
            notifyDataSetChanged();
        }

        /**
         * The list must be non-null; a null photo list would throw here.
         */
        public int getCount() {
            return mList.size();
        }

        public Object getItem(int item) {
            return item;
        }

        public long getItemId(int id) {
            return id;
        }

        // 创建View方法
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tucao_gv_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                // Cell size is chosen once per inflated cell. A single photo takes the full
                // itemWidth square, and any other count uses imgWidth, so four photos fill the
                // two-by-two square set in the outer getView.
                if (mList.size() == 1) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                    holder.image.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
                    holder.image.setLayoutParams(layoutParams);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set on every bind, so it captures the current position. It opens
            // MaxPictureActivity on the tapped index with every photo of this post, then plays a
            // left slide-in transition.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent in = new Intent();
                        in.setClass(mContext, MaxPictureActivity.class);
                        in.putExtra("pos", position);
                        ArrayList<String> photos = new ArrayList<>();
                        // Each URL loses everything from its first "?" onward before being passed
                        // on, so photo.jpg?size=small becomes photo.jpg; URLs without "?" are
                        // passed unchanged.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).contains("?")) {
                                int index = mList.get(i).indexOf("?");
                                photos.add(mList.get(i).substring(0, index));
                                LogUtils.logi(TAG, "listurl---"+mList.get(i).substring(0, index));
                            } else {
                                photos.add(mList.get(i));
                            }
                        }
                        in.putStringArrayListExtra("imageAddress", photos);
                        mContext.startActivity(in);
                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    } catch (Exception e) {
                    }
                }
            });
            // The grid itself loads the URL with its query string intact.
            Glide.with(context).load(mList.get(position)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).into(holder.image);
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

    /**
     * Views shared by every post layout, filled by initView; ll_photos is set separately by the
     * view types that show photos.
     */
    class BaseViewHolder {
        ImageView  iv_userAvatar;
        ImageView  iv_v;
        TextView   tv_nickname;
        ImageView  iv_v1;
        TextView   tv_distance;
        TextView   tv_content;
        TextView   tv_device;
        TextView   tv_createtime;
        TextView   tv_like_count;
        TextView   tv_like_persion_count;
        TextView   tv_comment_count;
        ImageView  iv_like;
        ImageView  iv_like_person;
        RelativeLayout rl_like;
        LinearLayout   ll_like;
        LinearLayout   ll_comment;
        LinearLayout   ll_share;
        TextView   tv_hot;
        TextView   tv_hot_comment;
        LinearLayout ll_hot_comment;
        LinearLayout ll_all_comment;
        TextView     tv_all_comment;
        LinearLayout ll_likeuser;
        LinearLayout ll_distance;
        View         view_drvier;
        /**
         * Container that TYPE_1, TYPE_2 and TYPE_3 fill with their grid layout; TYPE_0 sets it
         * only to hide it.
         */
        LinearLayout ll_photos;
    }

    /**
     * Holder for rows with two, three or five or more photos, whose grid is a MyGridView.
     */
    class ViewHolder1 extends BaseViewHolder {
        MyGridView gv_photo1;
    }

    /**
     * Holder for four-photo rows, whose grid is sized to the itemWidth square.
     */
    class ViewHolder2 extends BaseViewHolder {
        GridView gv_photo2;
    }

    /**
     * Holder for one-photo rows.
     */
    class ViewHolder3 extends BaseViewHolder {
        MyGridView gv_photo3;
    }

    /**
     * Holder for text-only rows; it adds nothing to the shared fields.
     */
    class ViewHolder0 extends BaseViewHolder {

    }

    /**
     * Big-image ad holder; getView fills only these three fields, so the inherited post fields
     * stay null.
     */
    class ViewHolder5097 extends BaseViewHolder {
        ImageView     image;
        TextView      title;
        LinearLayout  title_lv;
    }

    /**
     * Small-image ad holder; as with the big one, only its own three fields are set.
     */
    class ViewHolder5096 extends BaseViewHolder {
        TextView      date;
        ImageView     image;
        TextView      title;
    }

    class AdHolder {
        PublisherAdView ad_view;
        ImageView iv_default;
    }

    /**
     * One instance is made per clickable view on each bind; it keeps the position and holder it
     * was given and dispatches on the tapped view's id.
     */
    class MyOnClickListener implements View.OnClickListener {
        private int            pos;
        private BaseViewHolder viewHolder;

        public MyOnClickListener(int pos, BaseViewHolder viewHolder) {
            this.pos = pos;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // The bean is read from mList when the tap happens, so it reflects any list set by
            // refreshData since the bind.
            final HomePageListRowsBean bean = mList.get(pos);
            switch (v.getId()) {
                case R.id.ll_like:
                    if (BaseUtils.isUserLogin(mContext)) {
                        // Only a row whose isLike is true acts on a tap. It sends the like, clears
                        // the flag, fades the icon out and back in, and rebinds, which moves the
                        // row into setValue's plus-one state. A second tap finds the flag false
                        // and does nothing.
                        if (bean.isLike()) {
                            okHttpNewsUpon(bean);
                            bean.setLike(false);
                            AnimatorSet animatorSet = new AnimatorSet(); //组合动画
                            ObjectAnimator anm1 = ObjectAnimator.ofFloat(viewHolder.iv_like, "alpha", 1f, 0f);
                            ObjectAnimator anm2 = ObjectAnimator.ofFloat(viewHolder.iv_like, "alpha", 0f, 1f);
                            animatorSet.playSequentially(anm1, anm2); //一个接一个的顺序播放
                            // AnimatorSet.setDuration applies to each child animation, so the
                            // fade-out and fade-in take 200 ms each.
                            animatorSet.setDuration(200);
                            animatorSet.start();
                            // The adapter already holds mList, so this call only repeats the
                            // anonymous avatar pass and notifies the list view so setValue redraws
                            // the counts.
                            refreshData(mList);
                        }
                    } else {
                        // Guests get the login dialog instead of a like.
                        new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog).show();
                    }
                    break;
                case R.id.ll_comment://评论
                // Both the comment button and the see-all link open the comment list. The list is
                // keyed by _iid, the same id used for likes and the liked-by screen, not by _id.
                case R.id.ll_all_comment:
                    Intent commentListIntent = new Intent(mContext, CommentListActivity.class);
                    commentListIntent.putExtra("_id", bean.get_iid());
                    commentListIntent.putExtra("tid", 0);
                    commentListIntent.putExtra("source_name","今日澳洲");
                    commentListIntent.putExtra("author",bean.getAuthor());
                    commentListIntent.putExtra("news_tab_name", "");
                    commentListIntent.putExtra("title", bean.getTitle());
                    commentListIntent.putExtra("comment_type","news");
                    BaseUtils.startActivity((Activity) mContext, commentListIntent);
                    break;
                // Sharing goes through tucaoShare, whose outcome is reported back to
                // umShareListener.
                case R.id.ll_share://分享
                    tucaoShare(bean);
                    break;
                // Opens the liked-by screen for the post, keyed by _iid.
                case R.id.ll_likeuser://谁赞过
                    Intent likeIntent = new Intent(mContext, NewsLikeActivity.class);
                    likeIntent.putExtra("nid", bean.get_iid());
                    BaseUtils.startActivity((Activity) mContext, likeIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 喜欢 感兴趣
     *
     * @param bean
     */
    private void okHttpNewsUpon(final HomePageListRowsBean bean) {
        // Posts a like for the bean's _iid, with the device id and, when logged in, the user id;
        // guests send an empty uid. The request runs asynchronously, so this returns before any
        // answer arrives.
        String requestUrl = "https://app.newsportal.example/news/upon/";
        String uid = "";
        if (BaseUtils.isUserLogin(mContext)) {
            uid = LoginUser.LOGIN_USER_BEAN.getUid();
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("sbID", BaseUtils.getImei(mContext))
                .add("uid", uid)
                .add("nid", bean.get_iid())
                .add("like", "1")
                .build();
        Request request = new Request.Builder()
                .url(requestUrl)
                .post(requestBody)
                .build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        // OkHttp runs these callbacks on a background thread, so no views are touched here;
        // UI-side work goes through mHandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 喜欢 感兴趣失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A success response clears the flag again, reads and logs the body as JSON, and
                // only then signals mHandler. A body that is not JSON throws before the signal, so
                // no event is recorded.
                if (response.isSuccessful()) {
                    try {
                        bean.setLike(false);
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "喜欢 感兴趣 resultJson ", new JSONObject(resultStr).toString());
                        Message msg = mHandler.obtainMessage(NEWS_UPON_SUCCESS);
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "喜欢 感兴趣失败 e", e.getMessage());
                    }
                } else {
                    // An unsuccessful response is closed explicitly because its body is never
                    // read; on success, reading the body with string() closes it.
                    response.close();
                    LogUtils.logi(TAG, "喜欢 感兴趣失败");
                }
            }
        });
    }

    /**
     * 加载广告
     */
    private void loadAd(final NativeExpressAdView adview) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AdRequest.Builder builder = new AdRequest.Builder();
                adview.loadAd(builder.build());
            }
        });
    }

    /**
     * umeng分享回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A successful share shows a toast and then asks the server for the share reward.
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null throwable, or a message without both markers checked below, gets the generic
            // failure toast.
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String throwMsg = t.getMessage();
                // A message containing both the error-code text and 2008 gets its own toast
                // instead of the generic one.
                if (throwMsg != null && throwMsg.contains("错误码") && throwMsg.contains("2008")) {
                    Toast.makeText(mContext, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");
            // Cancelling from QQ or QZone still triggers the share reward request; a cancel on any
            // other platform does not.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };


    /**
     * 吐槽分享
     *
     * @param bean
     */
    public void tucaoShare(HomePageListRowsBean bean) {
        // Shares the post's title and path with an empty summary, using the first photo as the
        // image when one exists. Any exception, such as mContext not being an Activity, is only
        // logged.
        try {
            String title = bean.getTitle();
            String summary = "";
            String imagePath = "";
            String videoUrl = bean.getPath();
            if (bean.getPhoto() != null && !bean.getPhoto().isEmpty()) {
                imagePath = bean.getPhoto().get(0);
            }
            ShareUtils.umengShare((Activity) mContext, umShareListener, title, summary, imagePath, videoUrl);
        } catch (Exception ept) {
            LogUtils.logi(TAG, "video share e", ept.getMessage());
        }
    }

    /**
     * 分享加置顶次数
     */
    private void okHttpShareUpTopics() {
        // Sends the login token to the share-topic endpoint; the reply is only logged, and nothing
        // in the adapter changes.
        String requestUrl = "https://app.newsportal.example/share/topic/";
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        Request request = new Request.Builder()
                .url(requestUrl)
                .post(requestBody)
                .build();
        LogUtils.logi(TAG, "okHttpShareUpTopic url", requestUrl);
        Call call = OkHttpUtils.getInstance().newCall(request);
        // As with the like request, these callbacks run off the main thread and only log; failures
        // and non-success responses are not retried.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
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

}
