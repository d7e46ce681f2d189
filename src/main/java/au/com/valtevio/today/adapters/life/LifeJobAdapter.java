/*
 * Builds each row of a job-listing ListView, picking a layout from the bean's showtype string: "0"
 * gives a job row, "5097" and "5096" give image promo rows, "5098" gives a Google ad view, and any
 * other value gives an empty View. The ad views are cached by position in a static map that every
 * LifeJobAdapter instance shares. A job row's apply button leads to a login dialog, an apply
 * confirmation or a create-resume dialog, depending on login state and resumeStatus. Confirming
 * calls okHttpApplyJob, whose OkHttp callback posts the outcome to mHandler, and mHandler shows it
 * as a Toast. Each branch inflates a new view, so recycled convertViews are not reused.
 */
package au.com.valtevio.today.adapters.life;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.beans.life.ApplyBean;
import au.com.valtevio.today.beans.life.LifeListJobBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 招聘信息列表 ListView的Adapter
 */
public class LifeJobAdapter extends BaseAdapter {

    private static final String TAG = "LifeJobAdapter";
    /**
     * Ad views keyed by list position, so scrolling back to a position shows the same ad view.
     * Because it is static, it outlives any single adapter, and refreshData does not clear it, so
     * a cached ad stays tied to its position even when the data changes.
     */
    public static HashMap<Integer, View> googleAdMap = new HashMap<Integer, View>();
    private Context mContext;
    /**
     * Holds the caller's list by reference, not a copy, and every position passed to getView
     * indexes into it.
     */
    private List<_IdInterface> lifeBeanList = new ArrayList<_IdInterface>();

    /**
     * Only 200 opens the apply confirmation dialog. Any other value, including the default 404,
     * opens the dialog that leads to ResumeViewActivity.
     */
    private int resumeStatus = 404;

    /**
     * Number of leading rows treated as pinned. With topTopic 3, positions 0 to 2 pass true to
     * BaseUtils.setText and later positions pass false. A value of 0 means no row is pinned.
     */
    private int topTopic = 0;

    /**
     * The what codes sent to mHandler from the OkHttp callback: the first carries the server's msg
     * string in obj, the second carries nothing.
     */
    private static final int RESUME_APPLY_JOB = 1809;
    private static final int APPLY_JOB_FAIL = 1810;
    /**
     * Overwritten from the "status" field of each successful apply reply, on an OkHttp thread
     * rather than the main thread.
     */
    private int status = 404;
    /**
     * 刷新UI等，更新主线程
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RESUME_APPLY_JOB) {
                Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
            } else if (msg.what == APPLY_JOB_FAIL) {
                Toast.makeText(mContext, "投递简历失败", Toast.LENGTH_SHORT).show();
            }

        }
    };


    /**
     * Calls lifeJobBeanList.size() right away for the log, so a null list throws here rather than
     * later in getCount.
     */
    public LifeJobAdapter(Context context, List<_IdInterface> lifeJobBeanList, int resumeStatus, int topTopic) {
        mContext = context;
        this.lifeBeanList = lifeJobBeanList;
        this.resumeStatus = resumeStatus;
        this.topTopic = topTopic;
        LogUtils.logi(TAG, "招聘信息列表 lifeBeanList size", lifeBeanList.size() + "");
    }

    /**
     * 刷新数据
     *
     * @param lifeJobBeanList
     */
    public void refreshData(List<_IdInterface> lifeJobBeanList) {
        // Replaces the list reference, then asks the ListView to call getView again for every
        // visible row.
        this.lifeBeanList = lifeJobBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lifeBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the bean's _id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Any exception while building the row is caught and logged. The method then returns
        // whatever convertView holds at that moment, which is either the recycled view passed in
        // or a row that is only partly filled.
        ViewHolder viewHolder = null;

        try {
            // Every item must be a LifeListJobBean. Any other _IdInterface causes a
            // ClassCastException, which the catch below logs.
            final LifeListJobBean listJobBean = (LifeListJobBean) lifeBeanList.get(position);
            String showtype = listJobBean.getShowtype();
            // An empty showtype is written back into the bean as "0", so later calls and other
            // readers of the same bean see a job row type.
            if (BaseUtils.isEmptyStr(showtype)) {
                listJobBean.setShowtype("0");
                showtype = "0";
            }

            if (showtype.equals("0")) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_life_job, parent, false);

                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                viewHolder.property = (TextView) convertView.findViewById(R.id.working_property);
                viewHolder.experience = (TextView) convertView.findViewById(R.id.job_experience);
                viewHolder.applyStatus = (TextView) convertView.findViewById(R.id.apply_status);
                viewHolder.updateDate = (TextView) convertView.findViewById(R.id.update_date);
                convertView.setTag(viewHolder);

                final String title = listJobBean.getTitle();
                // on_betop is hidden in all three branches. Only the boolean handed to
                // BaseUtils.setText changes, and it is true only for positions below topTopic.
                if (topTopic == 0) {// 后台未设置置顶信息
                    viewHolder.on_betop.setVisibility(View.GONE);
                    BaseUtils.setText(mContext, viewHolder.title, title, false);

                } else {
                    if (position < topTopic) {// 后台设置了置顶信息
                        viewHolder.on_betop.setVisibility(View.GONE);
                        BaseUtils.setText(mContext, viewHolder.title, title, true);
                    } else {
                        viewHolder.on_betop.setVisibility(View.GONE);
                        BaseUtils.setText(mContext, viewHolder.title, title, false);
                    }
                }


                // nature and experience hold ids that TidUtils maps to display labels.
                viewHolder.property.setText(TidUtils.getLabelByTid(listJobBean.getNature()));
                viewHolder.experience.setText(TidUtils.getLabelByTid(listJobBean.getExperience()));
                viewHolder.updateDate.setText(BaseUtils.formatMillisTimeUpdate(listJobBean.getChanged()));

                // 招聘帖子显示申请，无邮箱则隐藏 已申请 未申请
                viewHolder.applyStatus.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
                // The apply button shows only when the job has an email. The loop then marks it as
                // already applied if any stored ApplyBean nid, turned into a string, equals this
                // job's _id. For example, a stored nid of 123 matches an _id of "123". Rows with
                // no match keep the layout's defaults because the view is freshly inflated.
                viewHolder.applyStatus.setVisibility(BaseUtils.isEmptyStr(listJobBean.getEmail()) ? View.GONE : View.VISIBLE);
                // The stored apply list is read again for every job row that is bound.
                List<ApplyBean> applyBeansList = LifeUtils.getApplyList(mContext);
                for (int i = 0; i < applyBeansList.size(); i++) {
                    final String nid = "" + applyBeansList.get(i).getNid();
                    if (nid.equals(listJobBean.get_id())) {
                        viewHolder.applyStatus.setEnabled(false);
                        viewHolder.applyStatus.setText("已申请");
                        viewHolder.applyStatus.setBackgroundResource(R.drawable.button_sydney_solid_disable_bg);
                        break;
                    }
                }

                // The listener is attached even when the button was disabled above, but a disabled
                // View does not dispatch clicks to it.
                viewHolder.applyStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 登录
                        if (BaseUtils.isUserLogin(mContext)) {

                            if (resumeStatus == 200) {
                                // 申请职位确认
                                final Dialog dialog = new Dialog(mContext, R.style.MediaTodayDialog);
                                View dialogview = LayoutInflater.from(mContext).inflate(R.layout.apply_job_confirm_dialog, parent, false);

                                dialog.setContentView(dialogview);
                                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                // The dialog width is the screen width in pixels minus
                                // BaseUtils.dip2px(mContext, 96). For example, if that call
                                // returns 288 on a 1080-pixel screen, the dialog is 792 pixels
                                // wide.
                                params.width = mContext.getResources().getDisplayMetrics().widthPixels
                                        - BaseUtils.dip2px(mContext, 96);
                                dialog.getWindow().setAttributes(params);

                                dialogview.findViewById(R.id.ok_go).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The request is queued and the dialog closes at once. The
                                        // outcome appears later as a Toast via mHandler.
                                        okHttpApplyJob("https://app.jobs.example/resume/delivery/", listJobBean.get_id());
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
                                //  提示去建立简历
                                final Dialog dialog = new Dialog(mContext, R.style.MediaTodayDialog);
                                View dialogview = LayoutInflater.from(mContext).inflate(R.layout.resume_apply_dialog, parent, false);

                                dialog.setContentView(dialogview);
                                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                params.width = mContext.getResources().getDisplayMetrics().widthPixels
                                        - BaseUtils.dip2px(mContext, 96);
                                dialog.getWindow().setAttributes(params);

                                dialogview.findViewById(R.id.ok_go).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Together, CLEAR_TOP and SINGLE_TOP reuse an existing
                                        // ResumeViewActivity in the task and remove the activities
                                        // above it, instead of stacking a new copy. The cast to
                                        // Activity requires mContext to be an Activity.
                                        Intent intent = new Intent(mContext, ResumeViewActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.putExtra("resume_status", resumeStatus);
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

                        } else { // 未登录

                            // A user who is not logged in gets the login prompt instead of either
                            // resume dialog.
                            UserLoginConfirmDialog userLoginConfirmDialog = new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog);
                            userLoginConfirmDialog.show();

                        }
                    }
                });

                // The _id must parse as a long. If it does not, the NumberFormatException goes to
                // the catch, and since convertView already holds the inflated job row, that row is
                // returned without the grey colouring. There is no else branch because a fresh row
                // already has the layout's colours.
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listJobBean.get_id()), HistoryDataSource.LIFE_TABLE)) {
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.updateDate.setTextColor(Color.GRAY);
                }

            } else if (showtype.equals("5097")) {
                viewHolder = new ViewHolder();
                // Loads the first photo only, scaled with fitCenter. A null or empty photo list
                // leaves the layout's own image in place.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listJobBean.getPhoto() != null && listJobBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listJobBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.image);
                }
                viewHolder.title.setText(listJobBean.getTitle());

            } else if (showtype.equals("5096")) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);

                viewHolder.updateDate = (TextView) convertView.findViewById(R.id.ads_date);
                // Shows the device's current date in yyyy-MM-dd format, using the default time
                // zone, not the bean's changed time.
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.updateDate.setText(ft.format(NowDateTime).toString());

                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listJobBean.getPhoto() != null && listJobBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listJobBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
                }
                viewHolder.title.setText(listJobBean.getTitle());

            } else if (showtype.equals("5098")) {// 谷歌广告

                // A View can have only one parent, so the cached ad has three cases. With no cache
                // entry, a new ad view is built and cached. If the cached view is attached to a
                // different parent, a new one is built for this call and the cache keeps the old
                // one. Otherwise the cached view is reused.
                if (googleAdMap.get(position) == null) {
                    convertView = GoogleAdUtils.getGoogleAdView(mContext, parent);
                    googleAdMap.put(position, convertView);
                } else if (googleAdMap.get(position).getParent() != null && googleAdMap.get(position).getParent() != parent) {
                    convertView = GoogleAdUtils.getGoogleAdView(mContext, parent);
                } else {
                    convertView = googleAdMap.get(position);
                }
            } else {
                // An unknown showtype gets a bare View, so the row shows nothing.
                convertView = new View(mContext);
            }

        } catch (Exception e1) {
            LogUtils.logi(TAG, "异常 getView e", e1.getMessage());
        }
        return convertView;
    }

    /**
     * Posts a form with the login token and the job nid. enqueue runs the call on OkHttp's
     * threads, so neither callback can touch views directly.
     */
    private void okHttpApplyJob(String url, String nid) {

        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", nid)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // The token is masked in the log, unlike the url and nid.
        LogUtils.log3i(TAG, "okHttpApplyJob url", url, "招聘帖子 nid", nid, "token", "***");

        //new call
        Call call = OkHttpUtils.getInstance().newCall(request);

        //请求加入调度
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 投递简历失败！", "");
                // Network errors and cancellation both show the generic failure Toast.
                mHandler.sendEmptyMessage(APPLY_JOB_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful HTTP status leads to the server's msg Toast. For other
                // statuses the response is logged and closed, and no Toast is posted.
                if (response.isSuccessful()) {
                    try {

                        // string() reads the whole body and closes it, which is why only the else
                        // branch calls close().
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "投递简历 resultjson", resultjson.toString());

                        // getInt and getString throw when a field is missing, which shows the
                        // failure Toast instead.
                        status = resultjson.getInt("status");
                        String msgStr = resultjson.getString("msg");
                        // The message text travels in obj, and mHandler casts it back to String on
                        // its own thread.
                        Message message = new Message();
                        message.obj = msgStr;
                        message.what = RESUME_APPLY_JOB;
                        mHandler.sendMessage(message);

                    } catch (Exception e) {
                        LogUtils.logi(TAG, "投递简历失败 e", e.getMessage());
                        mHandler.sendEmptyMessage(APPLY_JOB_FAIL);
                    }

                } else {
                    LogUtils.logi(TAG, "投递简历失败");
                    response.close();
                }
            }
        });

    }


    /**
     * Which fields get filled depends on the row layout. Only job rows set this holder as the
     * view's tag.
     */
    public static class ViewHolder {
        public ImageView image;
        public TextView property;
        public TextView experience;
        public TextView on_betop;
        public TextView title;
        public TextView applyStatus;
        public TextView updateDate;
        public CheckBox checkbox;

    }

    /**
     * Hides the given default image once an ad loads. The other callbacks only defer to
     * AdListener.
     */
    class GoogleAdListener extends AdListener {
        private ImageView iv_default;

        public GoogleAdListener(ImageView iv_default) {
            this.iv_default = iv_default;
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
            iv_default.setVisibility(View.GONE);
        }

    }

}
