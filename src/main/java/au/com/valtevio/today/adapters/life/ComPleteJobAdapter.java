/*
 * Builds a mixed list of job posts and advertisements, choosing a layout for each item from its
 * showtype, and lets a logged-in user send a resume to a job. Job rows work as in ApplyJobAdapter,
 * with two additions. First, titles in the first topTopic positions go through BaseUtils.setText
 * with its flag set. Second, the apply button sends only when resumeStatus is 200; otherwise it
 * offers to open ResumeViewActivity. Showtypes 5097 and 5096 give image ads loaded by Glide, and
 * 5098 gives a Google ad view cached by position in a static map that every instance shares.
 * Submits go through okHttpApplyJob and come back as toasts through mHandler.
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 招聘list
 */

public class ComPleteJobAdapter extends BaseAdapter {
    /**
     * ApplyJobAdapter logs under this same tag, so log entries from both adapters appear together.
     */
    private static final String TAG = "LifeJobAdapter";
    private Context mContext;
    /**
     * After the constructor or refreshData this holds the caller's own list, not a copy.
     */
    private List<LifeListJobBean> lifeBeanList = new ArrayList<LifeListJobBean>();
    private static final int RESUME_APPLY_JOB = 1809;
    private static final int APPLY_JOB_FAIL = 1810;
    /**
     * The resume status passed in by the caller. Only 200 lets the apply button submit directly;
     * any other value leads to the resume dialog.
     */
    private int resumeStatus = 404;
    /**
     * The number of leading positions whose titles get the flagged setText call; 0 means no
     * position does.
     */
    private int topTopic = 0;
    /**
     * Holds the status read from the last server reply; it is 404 until a reply has been parsed.
     */
    private int status = 404;

    /**
     * This map is static, so a single map serves every instance of this adapter and outlives any
     * one list. The keys are list positions and the values are ad views from GoogleAdUtils.
     */
    public static HashMap<Integer, View> googleAdMap = new HashMap<>();

    /**
     * The resume status and topTopic are set only here, and the class has no setter for them. A
     * changed resume status therefore takes effect only in a new adapter.
     */
    public ComPleteJobAdapter(Context context, List<LifeListJobBean> lifeJobBeanList, int resume_resumeStatus, int top) {
        mContext = context;
        lifeBeanList = lifeJobBeanList;
        resumeStatus = resume_resumeStatus;
        topTopic = top;
        LogUtils.logi(TAG, "招聘信息列表 lifeBeanList size", lifeBeanList.size() + "");
    }

    /**
     * 刷新数据.
     * @param lifeJobBeanList 刷新之后新的数据列表.
     */
    public void refreshData(List<LifeListJobBean> lifeJobBeanList){
        // The reference is swapped without copying; notifyDataSetChanged makes the list redraw its
        // visible rows from the new list.
        lifeBeanList = lifeJobBeanList;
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
        // The position serves as the id, so an id stays the same only while the list order does
        // not change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        try {
            final LifeListJobBean listJobBean = lifeBeanList.get(position);
            String showtype  = listJobBean.getShowtype();


            if(BaseUtils.isEmptyStr(showtype)){
                showtype = "0";
                // An empty showtype is written back to the bean as "0", so later calls to getView,
                // and any other code reading this bean, see a job type.
                listJobBean.setShowtype(showtype);
            }

            if(showtype.equals("0")){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_life_job, parent, false);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                viewHolder.property = (TextView) convertView.findViewById(R.id.working_property);
                viewHolder.experience = (TextView) convertView.findViewById(R.id.job_experience);
                viewHolder.applyStatus = (TextView) convertView.findViewById(R.id.apply_status);
                viewHolder.updateDate = (TextView) convertView.findViewById(R.id.update_date);
                convertView.setTag(viewHolder);

                String title = listJobBean.getTitle();
                // All three branches hide the top marker and differ only in the last argument to
                // setText. With topTopic 3, positions 0 to 2 pass true and positions 3 onward pass
                // false; with topTopic 0, every position passes false.
                if (topTopic == 0) {
                    viewHolder.on_betop.setVisibility(View.GONE);
                    BaseUtils.setText(mContext, viewHolder.title, title, false);
                } else if (position < topTopic) {
                    viewHolder.on_betop.setVisibility(View.GONE);
                    BaseUtils.setText(mContext, viewHolder.title, title, true);
                } else {
                    viewHolder.on_betop.setVisibility(View.GONE);
                    BaseUtils.setText(mContext, viewHolder.title, title, false);
                }
                viewHolder.property.setText(TidUtils.getLabelByTid(listJobBean.getNature()));
                viewHolder.experience.setText(TidUtils.getLabelByTid(listJobBean.getExperience()));
                viewHolder.updateDate.setText(BaseUtils.formatMillisTimeUpdate(listJobBean.getChanged()));
                viewHolder.applyStatus.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
                // The apply button is shown only when the post has an email address.
                viewHolder.applyStatus.setVisibility(BaseUtils.isEmptyStr(listJobBean.getEmail()) ? View.GONE : View.VISIBLE);

                List<ApplyBean> applyBeansList = LifeUtils.getApplyList(mContext);

                for (int i = 0; i < applyBeansList.size(); i++) {
                    // Ids are compared as strings, so a stored nid of 1234 matches _id "1234". The
                    // first match disables the button and ends the loop.
                    if (("" + applyBeansList.get(i).getNid()).equals(listJobBean.get_id())) {
                        viewHolder.applyStatus.setEnabled(false);
                        viewHolder.applyStatus.setText("已申请");
                        viewHolder.applyStatus.setBackgroundResource(R.drawable.button_sydney_solid_disable_bg);
                        break;
                    }
                }

                viewHolder.applyStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (BaseUtils.isUserLogin(mContext)) {
                            // Only a resumeStatus of exactly 200 opens the submit confirm dialog.
                            // Any other value, including the default 404, shows the resume dialog
                            // instead.
                            if (resumeStatus == 200) {
                                final Dialog dialog = new Dialog(mContext, R.style.MediaTodayDialog);
                                View dialogview = LayoutInflater.from(mContext).inflate(R.layout.apply_job_confirm_dialog, parent, false);
                                dialog.setContentView(dialogview);
                                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                // The dialog width is the screen width minus 96dp as converted by
                                // BaseUtils.dip2px.
                                params.width = mContext.getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(mContext, 96);
                                dialog.getWindow().setAttributes(params);
                                dialogview.findViewById(R.id.ok_go).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The request is only queued here; the dialog closes at
                                        // once and the result arrives later as a toast.
                                        okHttpApplyJob("https://app.news-portal.example/resume/delivery/", listJobBean.get_id());
                                        dialog.dismiss();
                                    }
                                });
                                dialogview.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            } else {
                                final Dialog dialog = new Dialog(mContext, R.style.MediaTodayDialog);
                                View dialogview = LayoutInflater.from(mContext).inflate(R.layout.resume_apply_dialog, parent, false);
                                dialog.setContentView(dialogview);
                                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                params.width = mContext.getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(mContext, 96);
                                dialog.getWindow().setAttributes(params);
                                dialogview.findViewById(R.id.ok_go).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // With CLEAR_TOP and SINGLE_TOP, an instance of
                                        // ResumeViewActivity already in the back stack is brought
                                        // forward instead of a second one being stacked. The
                                        // current resumeStatus is passed along as resume_status.
                                        Intent intent = new Intent(mContext, ResumeViewActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.putExtra("resume_status", resumeStatus);
                                        // The cast needs the adapter's Context to be an Activity.
                                        // This click runs outside the try in getView, so any other
                                        // Context type throws here.
                                        BaseUtils.startActivity((Activity) mContext, intent);
                                        dialog.dismiss();
                                    }
                                });
                                dialogview.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        } else {
                            // When no user is logged in, a login prompt appears and no request is
                            // sent, whatever the resume status is.
                            new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog).show();
                        }
                    }
                });


                //如果是已读过内容  字体变灰
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listJobBean.get_id()), HistoryDataSource.LIFE_TABLE)) {
                    // This runs only for posts in the history store. A non-numeric _id makes
                    // Long.parseLong throw first, and the catch then returns the row without
                    // greying.
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.updateDate.setTextColor(Color.GRAY);
                }

            }else if (showtype.equals("5097")) {
                /**
                 * ADs.
                 */
                viewHolder = new ViewHolder();
                // The big-thumbnail ad shows only an image and a title; it has no apply button, no
                // history check and no tag.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);


                // Only the first photo is used, and with no photos Glide is never called, so no
                // placeholder is set.
                if (listJobBean.getPhoto() != null && listJobBean.getPhoto().size() > 0) {
                    Glide.with(mContext)
                            .load(listJobBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(viewHolder.image);
                }
                viewHolder.title.setText(listJobBean.getTitle());
            }else if (showtype.equals("5096")){
                /**
                 * ADs.
                 */
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                viewHolder.updateDate = (TextView)convertView.findViewById(R.id.ads_date);
                // The date label shows today's date as yyyy-MM-dd in the default locale and time
                // zone; it does not come from the bean.
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.updateDate.setText(ft.format(NowDateTime).toString());
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);

                if(listJobBean.getPhoto() != null && listJobBean.getPhoto().size() > 0 ) {
                    // centerCrop fills the small thumbnail, while the big ad uses fitCenter. With
                    // no photos the image is left as the layout defines it.
                    Glide.with(mContext)
                            .load(listJobBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(viewHolder.image);
                }
                viewHolder.title.setText(listJobBean.getTitle());
            }else if (showtype.equals("5098")){
                /**
                 * Google ADs.
                 */
                if(googleAdMap.get(position) == null) {
                    convertView = GoogleAdUtils.getGoogleAdView(mContext, parent);
                    googleAdMap.put(position, convertView);
                }else if (googleAdMap.get(position).getParent() != null && googleAdMap.get(position).getParent() != parent) {
                    convertView = GoogleAdUtils.getGoogleAdView(mContext, parent);
                }else{
                    convertView = googleAdMap.get(position);
                }
            }else {
                // Any other showtype produces an empty View, so the item takes a list position but
                // shows nothing.
                convertView = new View(mContext);
            }

        }catch (Exception e){
            // The exception is logged and swallowed. The method returns convertView as it stands,
            // which may be the recycled view, a partly filled row, or null.
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }

        return convertView;
    }

    /**
     * A single holder type serves every layout, and each branch fills only the fields its own
     * layout has.
     */
    public static class ViewHolder{
        public TextView title;
        public TextView on_betop;
        public TextView property;
        public TextView experience;
        public TextView applyStatus;
        public TextView updateDate;
        public CheckBox checkbox;
        public ImageView image;
    }

    /**
     * Posts the form fields token and nid through the shared OkHttp client. The callbacks run on
     * an OkHttp worker thread, so all UI work is passed through mHandler.
     */
    private void okHttpApplyJob(String path, String nid) {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", nid)
                .build();

        Request request = new Request.Builder().url(path).post(requestBody).build();

        // The token is masked in the log; only the url and the nid are written out.
        LogUtils.log3i(TAG, "okHttpApplyJob url", path, "招聘帖子 nid", nid, "token", "***");

        final Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 投递简历失败！", "");
                mHandler.sendEmptyMessage(APPLY_JOB_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx responses are parsed. Any other status is logged and the response is
                // closed, and no message is posted to the handler.
                if (response.isSuccessful()) {

                    try {
                        // The body can be read only once. A missing "status" or "msg" key throws
                        // inside the try and leads to the failure toast.
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "投递简历 resultjson", resultjson.toString());
                        status = resultjson.getInt("status");
                        String msgStr = resultjson.getString("msg");

                        // The server's msg text becomes the toast whatever the parsed status is.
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
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the adapter, and both toasts run on that thread.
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
     * Hides a placeholder image once an ad has loaded. Its other callbacks only call through to
     * AdListener, so after a failed load the placeholder stays visible.
     */
    class GoogleAdListener extends AdListener {

        private ImageView iv_default;

        /**
         * The image passed in must not be null, because onAdLoaded calls setVisibility on it.
         */
        public GoogleAdListener(ImageView view) {
            iv_default = view;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

        }

        @Override
        public void onAdOpened() {

            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            // No call to super is made here; the only effect is that the placeholder is hidden.
            iv_default.setVisibility(View.GONE);
        }
    }
}
