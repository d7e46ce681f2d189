/*
 * Binds a list of mixed classified-listing beans to ListView rows, and runs the phone-call and
 * job-application dialogs that those rows can start. In plain mode getView draws every item as a
 * news-style row. In category mode it dispatches on the bean's runtime class to one of several row
 * builders, and each builder switches on the bean's show type string to pick a full row, one of
 * two ad layouts, or an empty View. OkHttp replies arrive on background threads and are forwarded
 * as Messages to mHandler, which shows toasts and dialogs. The status, _id, dia_phone and
 * dia_landphone fields carry state from a click or a reply to the dialog that follows.
 */
package au.com.valtevio.today.adapters.life;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.adapters.news.HomeNewsAdapter;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentSearchBean;
import au.com.valtevio.today.beans.life.LifeListJobSearchBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListRentSearchBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 列表适配器
 */
public class LifeAllAdapter extends BaseAdapter {

    private static final String TAG = "LifeAllAdapter";

    /**
     * The rows shown. The constructors and refreshData store the caller's list reference instead
     * of copying it, so every builder reads whatever that list holds at bind time. Within this
     * class only refreshData calls notifyDataSetChanged.
     */
    private List<_IdInterface> lifeBeanList = new ArrayList<>();
    /**
     * Root used when inflating the two handler dialogs. getView and the row builders receive their
     * own parent argument, which shadows this field, so nothing in those methods assigns it.
     */
    private ViewGroup parent;

    /**
     * Message codes for mHandler. RESUME_APPLY_JOB carries a server message string to toast,
     * APPLY_JOB_FAIL shows a fixed failure toast, and APPLY_HAVE opens either the delivery
     * confirmation or the resume dialog, depending on status and login state.
     */
    private static final int RESUME_APPLY_JOB = 1809;
    private static final int APPLY_JOB_FAIL = 1810;
    private static final int APPLY_HAVE = 1811;

    /**
     * Last status code read from a server reply by okHttpResumePreview or okHttpApplyJob, and -1
     * until the first reply is parsed. It is written on an OkHttp callback thread and read in
     * mHandler, so APPLY_HAVE decides on whichever reply was parsed last, from either request.
     */
    private int status = -1;
    private Context mContext;
    /**
     * Mobile and landline numbers of the yellow-page row whose call icon was tapped most recently.
     * showPhoneDialog reads them only when its confirm button is pressed, so they must be set by
     * the icon listener before that dialog opens.
     */
    private String dia_phone = "";
    private String dia_landphone = "";
    /**
     * Chosen once by the constructor. When false, every item uses the news row. When true, getView
     * dispatches on the bean class.
     */
    private boolean isCatory = false;
    /**
     * Sent as the nid form field when the user confirms the delivery dialog in the APPLY_HAVE
     * branch.
     */
    private String _id = "";

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter. The OkHttp callbacks post here because toasts and dialogs are shown
     * from that thread rather than from the network thread that delivers replies.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is cast to String here, so a sender using this code puts the server's msg text
            // in it.
            if (msg.what == RESUME_APPLY_JOB) {
                Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
            } else if (msg.what == APPLY_JOB_FAIL) {
                Toast.makeText(mContext, "投递简历失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == APPLY_HAVE) {
                //判断用户是否登陆
                if (BaseUtils.isUserLogin(mContext)) {
                    // Only a status of exactly 200 leads to the delivery confirmation. Any other
                    // value, including the initial -1, leads to the resume dialog, which passes
                    // that same status on to ResumeViewActivity.
                    if (status == 200) {
                        // A new dialog is built for every APPLY_HAVE message, and both of its
                        // buttons dismiss it, so no dialog instance is kept by the adapter after
                        // one tap.
                        final Dialog dialog = new Dialog(mContext, R.style.MediaTodayDialog);
                        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.apply_job_confirm_dialog, parent, false);
                        dialog.setContentView(dialogview);
                        //设置对话框显示的View对象
                        //设置对话框的大小
                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                        // The width is the full screen width in pixels minus a margin that
                        // BaseUtils.dip2px computes from 96. The attributes object is written back
                        // with setAttributes, because changing the copy alone does not resize the
                        // window.
                        params.width = mContext.getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(mContext, 96);
                        dialog.getWindow().setAttributes(params);
                        dialogview.findViewById(R.id.ok_go).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the delivery request with the current _id as nid, then
                                // dismisses at once. The outcome arrives later on mHandler as a
                                // RESUME_APPLY_JOB or APPLY_JOB_FAIL message, not in this
                                // listener.
                                okHttpApplyJob("http://api.example/resume/delivery/", _id);
                                dialog.dismiss();
                            }
                        });
                        dialogview.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        // Same sizing and button wiring as the confirmation dialog, but with the
                        // resume layout. Its confirm button leads to the resume screen instead of
                        // sending a request.
                        final Dialog dialog = new Dialog(mContext, R.style.MediaTodayDialog);
                        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.resume_apply_dialog, parent, false);
                        dialog.setContentView(dialogview);
                        //设置对话框显示的View对象
                        //设置对话框的大小
                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                        params.width = mContext.getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(mContext, 96);
                        dialog.getWindow().setAttributes(params);
                        dialogview.findViewById(R.id.ok_go).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ResumeViewActivity.class);
                                //防止在一个Description里多次进入Description
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // With FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP
                                // together, an instance of ResumeViewActivity already in the task
                                // is brought forward with the activities above it finished. It
                                // receives this intent through onNewIntent instead of a second
                                // instance being created.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // status travels as an int extra under resume_status, so the
                                // resume screen sees the code from the reply that was parsed last.
                                intent.putExtra("resume_status", status);
                                // mContext is cast to Activity here. The adapter must be
                                // constructed with an Activity context, or this tap throws
                                // ClassCastException.
                                BaseUtils.startActivity((Activity) mContext, intent);
                                dialog.dismiss();
                            }
                        });
                        dialogview.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // A user who is not logged in gets the login prompt instead of either dialog,
                    // and status is not consulted at all.
                    UserLoginConfirmDialog dialog = new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog);
                    dialog.show();
                }
            }
        }
    };

    /**
     * Plain mode. isCatory stays false, so every item is drawn with the news row. The list size is
     * logged right away, so a null list throws NullPointerException in the constructor.
     */
    public LifeAllAdapter(Context mContext, List<_IdInterface> lifeBeanList) {
        this.mContext = mContext;
        this.lifeBeanList = lifeBeanList;
        LogUtils.logi(TAG, "All 00 列表 lifeBeanList size", lifeBeanList.size() + "");
        this.isCatory = false;
    }

    /**
     * Category mode when isCatory is true. The list handling and logging match the other
     * constructor, including the NullPointerException on a null list.
     */
    public LifeAllAdapter(Context mContext, List<_IdInterface> lifeBeanList, boolean isCatory) {
        this.mContext = mContext;
        this.lifeBeanList = lifeBeanList;
        this.isCatory = isCatory;
        LogUtils.logi(TAG, "All 11 列表 lifeBeanList size", lifeBeanList.size() + "");
    }

    /**
     * Swaps in the new list by reference and asks the attached ListView to rebind. Passing null
     * makes the next getCount throw.
     */
    public void refreshData(List<_IdInterface> list) {
        this.lifeBeanList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lifeBeanList.size();
    }

    /**
     * Returns the bean itself. An index outside the list throws IndexOutOfBoundsException from
     * List.get.
     */
    @Override
    public Object getItem(int position) {
        return lifeBeanList.get(position);
    }

    /**
     * The id is the position, so ids shift whenever items are inserted or the list is replaced,
     * and they do not follow a particular bean.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every builder here works the same way: a new row is inflated on each call and the
        // incoming convertView is overwritten, so nothing carries over from a recycled row. Any
        // exception, such as a failed cast or a non-numeric id in Long.parseLong, is logged.
        // Whatever convertView holds at that moment is then returned: the caller's view if
        // inflation had not happened yet, otherwise the partly bound new row.
        try {
            final _IdInterface intfaRowsBean = lifeBeanList.get(position);
            // Dispatch follows the bean's runtime class, checked in this order. Rent searches,
            // businesses and dating share getViewLifeList. Any class not listed falls through to
            // getViewYellowList, whose cast to YellowListBean throws for other types and ends in
            // its catch.
            if (isCatory) {  //分类列表
                if (intfaRowsBean instanceof LifeListRentSearchBean) {
                    return getViewLifeHourse(position, convertView, parent);
                } else if (intfaRowsBean instanceof LifeListForRentSearchBean) {
                    return getViewLifeList(position, convertView, parent); //求租
                } else if (intfaRowsBean instanceof LifeListJobSearchBean) {
                    return getViewLifeListJob(position, convertView, parent);
                } else if (intfaRowsBean instanceof LifeListBusiBean) {
                    return getViewLifeList(position, convertView, parent); //商圈
                } else if (intfaRowsBean instanceof LifeListMarketBean) {
                    return getViewLifeListMarket(position, convertView, parent); //同城
                } else if (intfaRowsBean instanceof LifeListCarsBean) {
                    return getViewLifeListCars(position, convertView, parent);
                } else if (intfaRowsBean instanceof LifeListBookBean) {
                    return getViewLifeListBook(position, convertView, parent);
                } else if (intfaRowsBean instanceof LifeListDatingBean) {
                    return getViewLifeList(position, convertView, parent); //婚恋
                } else {
                    return getViewYellowList(position, convertView, parent);
                }
            } else {
                // News-style row using HomeNewsAdapter's holder. The holder is never set as the
                // view's tag, because this branch does not read one back.
                HomeNewsAdapter.ViewHolder viewHolder = new HomeNewsAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_news, parent, false);
                viewHolder.totalViews = (TextView) convertView.findViewById(R.id.news_pageviews);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.news_item_image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.news_item_title);
                viewHolder.date = (TextView) convertView.findViewById(R.id.news_item_date);
                viewHolder.source = (TextView) convertView.findViewById(R.id.news_item_source);
                viewHolder.headline = (TextView) convertView.findViewById(R.id.news_item_headline);
                // getPhoto is dereferenced without a null check, so a null photo list throws into
                // the catch. Only the first URL is loaded, with the default image shown while
                // loading and on error.
                if (intfaRowsBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(intfaRowsBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).
                            error(R.drawable.base_load_default_img).fitCenter().into(viewHolder.image);
                }
                //设置新闻标题
                viewHolder.title.setText(intfaRowsBean.getTitle());
                // The date is still formatted and set before being hidden, and it is still greyed
                // below for read items.
                viewHolder.date.setText(BaseUtils.formatMillisTimeUpdate(intfaRowsBean.getChanged()));//设置时间
                viewHolder.date.setVisibility(View.GONE);//时间显示不需要了;
                viewHolder.source.setText(intfaRowsBean.getSource_name());//设置新闻来源
                // Read state is looked up by get_iid, parsed as a long, in the life history table.
                // Read items get a grey title and date. Unread rows keep the layout's colours,
                // because each row is freshly inflated.
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(intfaRowsBean.get_iid()), HistoryDataSource.LIFE_TABLE)) {
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.date.setTextColor(Color.GRAY);
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }

    //获取房子租售远程等ListView
    public View getViewLifeHourse(int position, View convertView, ViewGroup parent) {
        // Rent rows. An empty show type is replaced by "0" both locally and in the bean, so later
        // binds of the same bean take the "0" branch directly.
        try {
            final LifeListRentSearchBean listRentBean = (LifeListRentSearchBean) lifeBeanList.get(position);
            String showtype = listRentBean.getShowtype();
            if (BaseUtils.isEmptyStr(showtype)) {
                listRentBean.setShowtype("0");
                showtype = "0";
            }
            if (showtype.equals("0")) {
                LifeHouseAdapter.ViewHolder viewHolder = new LifeHouseAdapter.ViewHolder();
                // Inflated with a null root, so the layout parameters declared on the layout's
                // root element are not applied. The ad branches below pass parent with
                // attachToRoot false, which keeps them.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_house_rent, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                viewHolder.updatedate = (TextView) convertView.findViewById(R.id.update_date);
                viewHolder.housetype = (TextView) convertView.findViewById(R.id.house_type);
                viewHolder.tradesource = (TextView) convertView.findViewById(R.id.trade_source);
                viewHolder.price = (TextView) convertView.findViewById(R.id.trade_price);
                viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                // Stores the holder as the tag. Nothing in this adapter reads it back.
                convertView.setTag(viewHolder);
                String title = listRentBean.getTitle();
                viewHolder.title.setText(title);
                /**缩略图配置**/
                if (listRentBean.getPhoto() != null && listRentBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listRentBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).fitCenter().centerCrop().into(viewHolder.image);
                }
                /**置顶配置**/
                viewHolder.on_betop.setVisibility(View.GONE);
                viewHolder.updatedate.setText(BaseUtils.formatMillisTimeUpdate(listRentBean.getChanged()));
                // The house type label is looked up twice. When TidUtils returns an empty label,
                // the field keeps the text from the layout.
                if (!BaseUtils.isEmptyStr(TidUtils.getLabelByTid(listRentBean.getHuxing()))) {
                    viewHolder.housetype.setText(TidUtils.getLabelByTid(listRentBean.getHuxing()));
                }
                // The source label is set without an emptiness check, so an empty label replaces
                // the layout text.
                viewHolder.tradesource.setText(TidUtils.getLabelByTid(listRentBean.getSource()));
                /***价格显示设置***/
                String price = listRentBean.getJiage();
                // Price rules: empty, containing 面议, or judged zero by LifePetAdapter.isZeroPrice
                // all show 面议, and anything else goes through the car_price format. For example,
                // "面议可谈" shows 面议, while "350" is inserted into the format as written.
                if (BaseUtils.isEmptyStr(price)) {
                    viewHolder.price.setText("面议");
                } else {
                    if (price.contains("面议")) {
                        viewHolder.price.setText("面议");
                    } else {
                        // A price that is not a number is shown as given.
                        if (LifePetAdapter.isZeroPrice(price)) {
                            viewHolder.price.setText("面议");
                        } else {
                            // The price text is passed to String.format unparsed, so whatever the
                            // bean holds, such as "1,200" or "350/week", appears in the car_price
                            // string unchanged.
                            viewHolder.price.setText(String.format(mContext.getResources().getString(R.string.car_price), price));
                        }
                    }
                }
                // Read items grey all their text and swap the house type and source badges to a
                // grey background drawable.
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listRentBean.get_id()), HistoryDataSource.LIFE_TABLE)) {
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.housetype.setTextColor(Color.GRAY);
                    viewHolder.housetype.setBackgroundResource(R.drawable.rect_text_background_gray);
                    viewHolder.updatedate.setTextColor(Color.GRAY);
                    viewHolder.tradesource.setTextColor(Color.GRAY);
                    viewHolder.tradesource.setBackgroundResource(R.drawable.rect_text_background_gray);
                    viewHolder.price.setTextColor(Color.GRAY);
                }
                // getDistance is appended to an empty string before the emptiness check, so the
                // check sees its string form. The same value is then parsed as a double.
                String distance = listRentBean.getDistance() + "";
                if (!BaseUtils.isEmptyStr(distance)) {
                    Double dis = Double.parseDouble(listRentBean.getDistance());
                    // Worked values: "3.04" formats as "3.0", loses the trailing ".0" and shows
                    // "3km". "12.36" shows "12.4km". "0" or any negative distance hides the label.
                    // Text that is not a number throws NumberFormatException, and the whole row
                    // falls into the catch.
                    DecimalFormat df = new DecimalFormat("#0.0");
                    String newStr = df.format(dis);
                    if (newStr.endsWith(".0")){
                        // 去掉末尾的 ".0"
                        newStr = newStr.substring(0, newStr.length() - 2);
                    }
                    if (dis > 0) {
                        viewHolder.tv_distance.setText(newStr + "km");
                    } else {
                        viewHolder.tv_distance.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.tv_distance.setVisibility(View.GONE);
                }

            } else if (showtype.equals("5097")) {
                // Show type "5097" selects the big-thumbnail ad layout. Only the image and title
                // are bound, with the list-banner drawable as placeholder and error image.
                LifeHouseAdapter.ViewHolder viewHolder = new LifeHouseAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listRentBean.getPhoto() != null && listRentBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listRentBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.image);
                }
                //设置新闻标题
                viewHolder.title.setText(listRentBean.getTitle());
            } else if (showtype.equals("5096")) {
                // Show type "5096" selects the small-thumbnail ad layout. Its date field shows the
                // device's current date as yyyy-MM-dd in the default locale, not the bean's
                // changed time.
                LifeHouseAdapter.ViewHolder viewHolder = new LifeHouseAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                viewHolder.updatedate = (TextView) convertView.findViewById(R.id.ads_date);
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.updatedate.setText(ft.format(NowDateTime).toString());
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listRentBean.getPhoto() != null && listRentBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listRentBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).fitCenter().into(viewHolder.image);
                }
                //设置新闻标题
                viewHolder.title.setText(listRentBean.getTitle());
            } else {
                // Any other show type yields a bare View with no content, so the position still
                // occupies a row that draws nothing.
                convertView = new View(mContext);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }

    /**
     * Shared builder for rent searches, businesses and dating. It reads only _IdInterface methods.
     * Unlike the typed builders, it applies the "0" default for an empty show type to a local
     * variable only, and leaves the bean unchanged.
     */
    public View getViewLifeList(int position, View convertView, ViewGroup parent) {
        try {
            final _IdInterface listBean = lifeBeanList.get(position);
            String showtype = listBean.getShowtype();
            if (BaseUtils.isEmptyStr(showtype)) {
                showtype = "0";
            }
            if (showtype.equals("0")) {
                LifeListAdapter.ViewHolder viewHolder = new LifeListAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_life, parent, false);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.date = (TextView) convertView.findViewById(R.id.update_date);
                viewHolder.title.setText(listBean.getTitle());
                // getPhoto is dereferenced without a null check here, so a null list throws into
                // the catch before the date and read state are set.
                if (listBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).
                            error(R.drawable.base_load_default_img).fitCenter().into(viewHolder.image);
                }
                viewHolder.date.setText(BaseUtils.formatMillisTimeUpdate(listBean.getChanged()));
                // This builder checks read state by get_iid, as the news row does, while the typed
                // builders use get_id. Unread rows get their colours set explicitly, from
                // BaseUtils.getTextMainColor and the second text colour resource.
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listBean.get_iid()), HistoryDataSource.LIFE_TABLE)) {
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.date.setTextColor(Color.GRAY);
                    LogUtils.logi(TAG, "已在历史浏览记录 id = " + listBean.get_iid());
                } else {
                    viewHolder.title.setTextColor(BaseUtils.getTextMainColor(mContext));
                    viewHolder.date.setTextColor(ContextCompat.getColor(mContext, R.color.text_second_color));
                }
            } else if (showtype.equals("5097")) {
                LifeListAdapter.ViewHolder viewHolder = new LifeListAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.image);
                }
                //设置新闻标题
                viewHolder.title.setText(listBean.getTitle());
            } else if (showtype.equals("5096")) {
                LifeListAdapter.ViewHolder viewHolder = new LifeListAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                viewHolder.date = (TextView) convertView.findViewById(R.id.ads_date);
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.date.setText(ft.format(NowDateTime).toString());
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).fitCenter().into(viewHolder.image);
                }
                //设置新闻标题
                viewHolder.title.setText(listBean.getTitle());
            } else {
                convertView = new View(mContext);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }

    /**
     * Yellow-page rows. In category mode this is also the fallback for any bean class that getView
     * does not match.
     */
    public View getViewYellowList(int position, View convertView, ViewGroup parent) {
        try {
            final YellowListBean listBean = (YellowListBean) lifeBeanList.get(position);
            String showtype = listBean.getShowtype();
            if (BaseUtils.isEmptyStr(showtype)) {
                listBean.setShowtype("0");
                showtype = "0";
            }
            if (showtype.equals("0")) {
                YellPageAdapter.ViewHolder viewHolder = new YellPageAdapter.ViewHolder();
                // Inflated with a null root like the rent row, so the root layout parameters of
                // item_list_yellow_new are dropped.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_yellow_new, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.date = (TextView) convertView.findViewById(R.id.created_date);
                viewHolder.company = (TextView) convertView.findViewById(R.id.jieshao);
                viewHolder.yecall = (ImageView) convertView.findViewById(R.id.ye_call);
                viewHolder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                viewHolder.img_v = (ImageView) convertView.findViewById(R.id.img_v);
                viewHolder.tv_tixing = (TextView) convertView.findViewById(R.id.tv_tixing);
                viewHolder.title.setText(listBean.getTitle());
                /**缩略图配置**/
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).fitCenter().centerCrop().into(viewHolder.image);
                }
                viewHolder.date.setText(BaseUtils.formatMillisTimeUpdate(listBean.getChanged()));
                // Only the literal text "null" is blanked. A real null returned by getCompanyname
                // throws on equals and sends the row into the catch.
                if (listBean.getCompanyname().equals("null")) {
                    viewHolder.company.setText("");
                } else {
                    viewHolder.company.setText(listBean.getCompanyname());
                }
                String sticky = listBean.getSticky();
                LogUtils.log3i(TAG, "position", position + "", "sticky", sticky, "title", listBean.getTitle());
                // A sticky value that is empty or "0" hides img_v and shows tv_tixing, and "1"
                // does the reverse. Any other value leaves both views as the layout declares them.
                if (BaseUtils.isEmptyStr(sticky) || sticky.equals("0")) {//非置顶帖子
                    viewHolder.img_v.setVisibility(View.GONE);
                    viewHolder.tv_tixing.setVisibility(View.VISIBLE);
                } else if (sticky.equals("1")) {//置顶帖子
                    viewHolder.img_v.setVisibility(View.VISIBLE);
                    viewHolder.tv_tixing.setVisibility(View.GONE);
                }
                /**置顶配置**/
                viewHolder.on_betop.setVisibility(View.GONE);

                /**设置拨打电话图标**/
                if (!BaseUtils.isEmptyStr(listBean.getMobile()) || !BaseUtils.isEmptyStr(listBean.getTelephone())) {
                    viewHolder.yecall.setBackgroundResource(R.drawable.yellow_call);
                } else {
                    viewHolder.yecall.setBackgroundResource(R.drawable.yellow_callhui);
                }
                // The position is stored as the tag so the listener can look the bean up again at
                // click time from the current lifeBeanList. After refreshData, the same index can
                // point at a different bean.
                viewHolder.yecall.setTag(position);
                viewHolder.yecall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        YellowListBean listBean = (YellowListBean) lifeBeanList.get(index);
                        dia_phone = listBean.getMobile(); //电话号码
                        dia_landphone = listBean.getTelephone();
                        // If CALL_PHONE is not granted, the permission is requested with request
                        // code 64 and this tap does not open the dialog. The numbers are still
                        // stored in the fields. The request casts mContext to Activity, so an
                        // Activity context is required here too.
                        int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            // We don't have permission so prompt the user
                            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 64);
                        } else {
                            showPhoneDialog();
                        }
                    }
                });

                // A read yellow-page entry greys only its title and date. The company text and
                // call icon keep their look.
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listBean.get_id()), HistoryDataSource.LIFE_TABLE)) {
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.date.setTextColor(Color.GRAY);
                }
            } else if (showtype.equals("5097")) {
                YellPageAdapter.ViewHolder viewHolder = new YellPageAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.image);
                }
                //设置新闻标题
                viewHolder.title.setText(listBean.getTitle());
            } else if (showtype.equals("5096")) {
                YellPageAdapter.ViewHolder viewHolder = new YellPageAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                viewHolder.date = (TextView) convertView.findViewById(R.id.ads_date);
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.date.setText(ft.format(NowDateTime).toString());
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).fitCenter().into(viewHolder.image);
                }
                //设置新闻标题
                viewHolder.title.setText(listBean.getTitle());
            } else {
                convertView = new View(mContext);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }

    //招聘 专用的item布局
    public View getViewLifeListJob(int position, View convertView, ViewGroup parent) {
        try {
            // Job rows. The cast relies on getView having matched LifeListJobSearchBean. As in the
            // other typed builders, an empty show type is written back to the bean as "0".
            final LifeListJobSearchBean listJobBean = (LifeListJobSearchBean) lifeBeanList.get(position);
            String showtype = listJobBean.getShowtype();
            if (BaseUtils.isEmptyStr(showtype)) {
                listJobBean.setShowtype("0");
                showtype = "0";
            }
            if (showtype.equals("0")) {
                LifeJobAdapter.ViewHolder viewHolder = new LifeJobAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_life_job, parent, false);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                viewHolder.property = (TextView) convertView.findViewById(R.id.working_property);
                viewHolder.experience = (TextView) convertView.findViewById(R.id.job_experience);
                viewHolder.applyStatus = (TextView) convertView.findViewById(R.id.apply_status);
                viewHolder.updateDate = (TextView) convertView.findViewById(R.id.update_date);
                // The holder is stored as the tag but is not read back anywhere in this adapter.
                convertView.setTag(viewHolder);
                viewHolder.title.setText(listJobBean.getTitle());
                /**置顶配置**/
                viewHolder.on_betop.setVisibility(View.GONE);
                // Only the first entry of getNature is turned into a string and mapped to a label.
                // Further entries are ignored, an empty list leaves the layout text, and a null
                // list throws into the catch.
                if (listJobBean.getNature().size() > 0) {
                    viewHolder.property.setText(TidUtils.getLabelByTid(listJobBean.getNature().get(0) + ""));
                }
                viewHolder.experience.setText(TidUtils.getLabelByTid(listJobBean.getExperience()));
                viewHolder.updateDate.setText(BaseUtils.formatMillisTimeUpdate(listJobBean.getChanged()));
                // The apply status badge gets MainActivity's button background and is then hidden,
                // so it does not appear in this row.
                viewHolder.applyStatus.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
                viewHolder.applyStatus.setVisibility(View.GONE);
                // Read jobs grey only the title and update date. The property and experience
                // labels keep their colours.
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listJobBean.get_id()), HistoryDataSource.LIFE_TABLE)) {
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.updateDate.setTextColor(Color.GRAY);
                }
            } else if (showtype.equals("5097")) {
                LifeJobAdapter.ViewHolder viewHolder = new LifeJobAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                // The job ad layouts fill image, the field that the full job row leaves unset.
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listJobBean.getPhoto() != null && listJobBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listJobBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.image);
                }
                viewHolder.title.setText(listJobBean.getTitle());
            } else if (showtype.equals("5096")) {
                LifeJobAdapter.ViewHolder viewHolder = new LifeJobAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                viewHolder.updateDate = (TextView) convertView.findViewById(R.id.ads_date);
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.updateDate.setText(ft.format(NowDateTime).toString());
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listJobBean.getPhoto() != null && listJobBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listJobBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).fitCenter().into(viewHolder.image);
                }
                viewHolder.title.setText(listJobBean.getTitle());
            } else {
                convertView = new View(mContext);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }

    //同城 专用的item布局
    public View getViewLifeListMarket(int position, View convertView, ViewGroup parent) {
        try {
            // Market rows, drawn with item_list_life_market_all and LifeMarketAdapter's holder. No
            // tag is stored on this view.
            final LifeListMarketBean listBean = (LifeListMarketBean) lifeBeanList.get(position);
            String showtype = listBean.getShowtype();
            if (BaseUtils.isEmptyStr(showtype)) {
                listBean.setShowtype("0");
                showtype = "0";
            }
            if (showtype.equals("0")) {
                LifeMarketAdapter.ViewHolder viewHolder = new LifeMarketAdapter.ViewHolder();
                // Null root again, so the root layout parameters of item_list_life_market_all are
                // not applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_life_market_all, null);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                viewHolder.date = (TextView) convertView.findViewById(R.id.update_date);
                viewHolder.price = (TextView) convertView.findViewById(R.id.market_price);

                String title = listBean.getTitle();
                /**置顶配置**/
                viewHolder.on_betop.setVisibility(View.GONE);
                viewHolder.title.setText(title);
                viewHolder.date.setText(BaseUtils.formatMillisTimeUpdate(listBean.getChanged()));
                /***价格显示设置***/
                String price = listBean.getJiage();
                // Same price rules as the rent row: empty, containing 面议, or zero by
                // LifePetAdapter.isZeroPrice all show 面议, and any other text fills the car_price
                // format unchanged.
                if (BaseUtils.isEmptyStr(price)) {
                    viewHolder.price.setText("面议");
                } else {
                    if (price.contains("面议")) {
                        viewHolder.price.setText("面议");
                    } else {
                        if (LifePetAdapter.isZeroPrice(price)) {
                            viewHolder.price.setText("面议");
                        } else {
                            viewHolder.price.setText(String.format(mContext.getResources().getString(R.string.car_price), price));
                        }
                    }
                }

                // getPhoto is checked only for size here, so a null list throws into the catch
                // after the title, date and price are already set.
                if (listBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).fitCenter().centerCrop().into(viewHolder.photo);
                }
                // Read market items grey the title and date but leave the price colour unchanged.
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listBean.get_id()), HistoryDataSource.LIFE_TABLE)) {
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.date.setTextColor(Color.GRAY);
                }
            } else if (showtype.equals("5097")) {
                LifeMarketAdapter.ViewHolder viewHolder = new LifeMarketAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.photo);
                }
                //设置新闻标题
                viewHolder.title.setText(listBean.getTitle());
            } else if (showtype.equals("5096")) {
                LifeMarketAdapter.ViewHolder viewHolder = new LifeMarketAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                viewHolder.date = (TextView) convertView.findViewById(R.id.ads_date);
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.date.setText(ft.format(NowDateTime).toString());
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).fitCenter().into(viewHolder.photo);
                }
                //设置新闻标题
                viewHolder.title.setText(listBean.getTitle());
            } else {
                convertView = new View(mContext);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }


    //同城 车辆买卖 专用的item布局
    public View getViewLifeListCars(int position, View convertView, ViewGroup parent) {
        try {
            // Car sale rows. The holder has fields for year, mileage, gearbox and displacement,
            // but only the title, photo, date and price are bound here, so those fields keep the
            // layout's text.
            final LifeListCarsBean listBean = (LifeListCarsBean) lifeBeanList.get(position);
            String showtype = listBean.getShowtype();
            if (BaseUtils.isEmptyStr(showtype)) {
                listBean.setShowtype("0");
                showtype = "0";
            }
            if (showtype.equals("0")) {
                LifeCarsAdapter.ViewHolder viewHolder = new LifeCarsAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_car_sales, null);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                viewHolder.nianfen = (TextView) convertView.findViewById(R.id.nian_fen);
                viewHolder.gonglishu = (TextView) convertView.findViewById(R.id.gong_li_shu);
                viewHolder.biansuxiang = (TextView) convertView.findViewById(R.id.bian_su_xiang);
                viewHolder.pailiang = (TextView) convertView.findViewById(R.id.pai_liang);
                viewHolder.price = (TextView) convertView.findViewById(R.id.car_price);
                viewHolder.date = (TextView) convertView.findViewById(R.id.update_date);
                // The tag is set before binding, but nothing in this adapter reads it.
                convertView.setTag(viewHolder);

                viewHolder.title.setText(listBean.getTitle());
                /**置顶配置**/
                viewHolder.on_betop.setVisibility(View.GONE);

                /**缩略图配置**/
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).fitCenter().centerCrop().into(viewHolder.photo);
                }
                viewHolder.date.setText(BaseUtils.formatMillisTimeUpdate(listBean.getChanged()));
                /**价格显示**/
                String price = listBean.getJiage();
                // Same price rules as the other listings. Example: a price of "0" judged zero by
                // LifePetAdapter.isZeroPrice shows 面议 instead of a formatted zero.
                if (BaseUtils.isEmptyStr(price)) {
                    viewHolder.price.setText("面议");
                } else {
                    if (price.contains("面议")) {
                        viewHolder.price.setText("面议");
                    } else {
                        if (LifePetAdapter.isZeroPrice(price)) {
                            viewHolder.price.setText("面议");
                        } else {
                            viewHolder.price.setText(String.format(mContext.getResources().getString(R.string.car_price), price));
                        }
                    }
                }
                // Read cars grey the price as well as the title and date, unlike the market and
                // book rows.
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listBean.get_id()), HistoryDataSource.LIFE_TABLE)) {
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.date.setTextColor(Color.GRAY);
                    viewHolder.price.setTextColor(Color.GRAY);
                }
            } else if (showtype.equals("5097")) {
                LifeCarsAdapter.ViewHolder viewHolder = new LifeCarsAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.photo);
                }
                //设置新闻标题
                viewHolder.title.setText(listBean.getTitle());
            } else if (showtype.equals("5096")) {
                LifeCarsAdapter.ViewHolder viewHolder = new LifeCarsAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                viewHolder.date = (TextView) convertView.findViewById(R.id.ads_date);
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.date.setText(ft.format(NowDateTime).toString());
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).fitCenter().into(viewHolder.photo);
                }
                //设置新闻标题
                viewHolder.title.setText(listBean.getTitle());
            } else {
                convertView = new View(mContext);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }

    /**
     * Holder used only by getViewLifeListBook. Each bind creates a new one and stores it as the
     * view's tag.
     */
    static public class ViewHolder {
        public TextView title;
        public TextView price;
        public ImageView photo1;
        public ImageView photo3;
        public ImageView photo2;
        public ImageView photo;
        public TextView name;
        public TextView date;
        public TextView on_betop;
    }

    /**
     * Book rows. They follow the market row's structure but use the item_list_life_market layout
     * and this class's own ViewHolder, and they check getPhoto for null before reading it.
     */
    private View getViewLifeListBook(int position, View convertView, ViewGroup parent) {
        try {
            final LifeListBookBean listBean = (LifeListBookBean) lifeBeanList.get(position);
            String showtype = listBean.getShowtype();
            if (BaseUtils.isEmptyStr(showtype)) {
                listBean.setShowtype("0");
                showtype = "0";
            }
            if (showtype.equals("0")) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_life_market, null);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                viewHolder.date = (TextView) convertView.findViewById(R.id.update_date);
                convertView.setTag(viewHolder);
                // price is found after the holder is tagged. The tag refers to the same object, so
                // this later assignment is visible through it.
                viewHolder.price = (TextView) convertView.findViewById(R.id.market_price);

                String title = listBean.getTitle();
                /**置顶配置**/
                viewHolder.on_betop.setVisibility(View.GONE);
                viewHolder.title.setText(title);
                viewHolder.date.setText(BaseUtils.formatMillisTimeUpdate(listBean.getChanged()));
                /***价格显示设置***/
                String price = listBean.getJiage();
                // Same 面议 rules as the other priced rows: empty, containing 面议, or zero all show
                // 面议.
                if (BaseUtils.isEmptyStr(price)) {
                    viewHolder.price.setText("面议");
                } else {
                    if (price.contains("面议")) {
                        viewHolder.price.setText("面议");
                    } else {
                        if (LifePetAdapter.isZeroPrice(price)) {
                            viewHolder.price.setText("面议");
                        } else {
                            viewHolder.price.setText(String.format(mContext.getResources().getString(R.string.car_price), price));
                        }
                    }
                }

                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).
                            error(R.drawable.base_load_default_img).fitCenter().centerCrop().into(viewHolder.photo);
                }
                // Read books grey the title and date only.
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listBean.get_id()), HistoryDataSource.LIFE_TABLE)) {
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.date.setTextColor(Color.GRAY);
                }
            } else if (showtype.equals("5097")) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.photo);
                }
                //设置新闻标题
                viewHolder.title.setText(listBean.getTitle());
            } else if (showtype.equals("5096")) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                viewHolder.date = (TextView) convertView.findViewById(R.id.ads_date);
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.date.setText(ft.format(NowDateTime).toString());
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) { //设置图;
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).fitCenter().into(viewHolder.photo);
                }
                //设置新闻标题
                viewHolder.title.setText(listBean.getTitle());
            } else {
                convertView = new View(mContext);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }

    //拨打电话点击
    public void showPhoneDialog() {
        // Asks before dialing, using the numbers left in dia_phone and dia_landphone by the last
        // tapped call icon. The dialog is built and shown in one chain, and cancel only dismisses
        // it.
        new AlertDialog.Builder(mContext)
                .setTitle("系统提示")
                .setMessage("请问是否要拨打号码？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The mobile number wins over the landline. If both are empty, a toast is
                        // shown. If only the landline is set, it is dialled. Any case with a
                        // mobile number dials the mobile. ACTION_CALL places the call without the
                        // dialer's confirmation and needs CALL_PHONE, which the icon listener
                        // checks before opening this dialog.
                        if (BaseUtils.isEmptyStr(dia_phone) && BaseUtils.isEmptyStr(dia_landphone)) {
                            Toast.makeText(mContext, "没有联系方式", Toast.LENGTH_LONG).show();
                        } else if (BaseUtils.isEmptyStr(dia_phone) && !BaseUtils.isEmptyStr(dia_landphone)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            // The number is appended to "tel:" as stored, with no reformatting. A
                            // landline of "02 9999 0000" is passed to Uri.parse with its spaces.
                            intent.setData(Uri.parse("tel:" + dia_landphone));
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + dia_phone));
                            mContext.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Posts the logged-in uid from LoginUser.LOGIN_USER_BEAN and forwards the parsed reply to
     * mHandler under the caller's what code. LOGIN_USER_BEAN is read before the request is built.
     */
    private void okHttpResumePreview(String url, final int what) {
        RequestBody requestBody = new FormBody.Builder().add("uid", LoginUser.LOGIN_USER_BEAN.getUid()).build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.log2i(TAG, "okHttpResumePreview url", url, "uid", LoginUser.LOGIN_USER_BEAN.getUid());
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 简历预览失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "简历预览 resultjson", resultjson.toString());
                        Message message = new Message();
                        String msgStr = resultjson.getString("msg");
                        // status is written before the message is sent, so by the time mHandler
                        // handles it, status already reflects this reply.
                        status = resultjson.getInt("status");
                        // With status 200 the message carries the data JSONObject, and otherwise
                        // it carries the msg string, so the type of obj depends on the status.
                        if (status != 200) {
                            message.obj = msgStr;
                        } else {
                            message.obj = resultjson.getJSONObject("data");
                        }
                        message.what = what;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        // Parse errors, such as a missing msg, status or data key, are logged and
                        // no message is sent.
                        LogUtils.logi(TAG, "简历预览失败 e", e.getMessage());
                    }
                } else {
                    // A non-2xx reply closes the body and logs. The handler is not told.
                    LogUtils.logi(TAG, "简历预览失败");
                    response.body().close();
                }
            }
        });
    }

    /**
     * Posts the login token from LoginUser.TOKEN and the listing id as nid. The outcome reaches
     * the user only through mHandler toasts.
     */
    private void okHttpApplyJob(String url, String nid) {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", nid)
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.log2i(TAG, "okHttpApplyJob url", url, "招聘帖子 nid", nid);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 投递简历失败！", "");
                // A network failure shows the fixed failure toast through APPLY_JOB_FAIL.
                mHandler.sendEmptyMessage(APPLY_JOB_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "投递简历 resultjson", resultjson.toString());
                        // status is overwritten by the delivery reply, so a later APPLY_HAVE
                        // decides its dialog on this value.
                        status = resultjson.getInt("status");
                        String msgStr = resultjson.getString("msg");
                        Message message = new Message();
                        // Whatever the status, the server's msg is toasted. Success and refusal
                        // are not told apart here, apart from the text the server sends.
                        message.obj = msgStr;
                        message.what = RESUME_APPLY_JOB;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "投递简历失败 e", e.getMessage());
                        // Unreadable or malformed JSON also ends in the fixed failure toast.
                        mHandler.sendEmptyMessage(APPLY_JOB_FAIL);
                    }
                } else {
                    // A non-2xx reply closes the body without posting a message, so in that case
                    // the user sees no toast.
                    LogUtils.logi(TAG, "投递简历失败");
                    response.body().close();
                }
            }
        });
    }

}
