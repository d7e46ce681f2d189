/*
 * Builds list rows for job posts and lets a logged-in user send a resume to a post. getView
 * inflates a job row for each item. It marks the row as already applied when the post id is in the
 * list from LifeUtils.getApplyList, and greys it when the history store has read it. The apply
 * button opens a confirm dialog whose OK button calls okHttpApplyJob. That method posts the token
 * and post id asynchronously, and the OkHttp callback passes the result to mHandler. The handler
 * then shows a toast with either the server's message or a fixed failure text.
 */
package au.com.valtevio.today.adapters.life;

import android.app.Dialog;
import android.content.Context;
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
import au.com.valtevio.today.beans.life.ApplyBean;
import au.com.valtevio.today.beans.life.ApplyListJobBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Adapter for job posts. Only rows whose showtype is "0" (or empty, which is treated as "0") get a
 * job row; for any other value, getView hands back a new empty view.
 */
public class ApplyJobAdapter extends BaseAdapter {
    /**
     * ComPleteJobAdapter logs under this same tag, so log entries from both adapters appear
     * together.
     */
    private static final String TAG = "LifeJobAdapter";
    private Context mContext;
    /**
     * After the constructor this holds the caller's own list, not a copy, so a null argument makes
     * the size log in the constructor throw.
     */
    private List<ApplyListJobBean> lifeBeanList = new ArrayList<ApplyListJobBean>();

    /**
     * Message codes for mHandler: one for a parsed server reply, and one for any failed submit,
     * whether from a network error, an unreadable body or a missing key.
     */
    private static final int RESUME_APPLY_JOB = 1809;
    private static final int APPLY_JOB_FAIL = 1810;
    /**
     * Holds the status read from the last server reply; it is 404 until a reply has been parsed.
     */
    private int status = 404;

    public ApplyJobAdapter(Context context, List<ApplyListJobBean> lifeJobBeanList) {
        mContext = context;
        lifeBeanList = lifeJobBeanList;
        LogUtils.logi(TAG, "招聘信息列表 lifeBeanList size", lifeBeanList.size() + "");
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
        // Any exception while building the row is logged and swallowed. The method then returns
        // whatever convertView holds at that point: the caller's recycled view (possibly null) if
        // the failure came before inflation, or the partly filled row if it came after.
        try {
            final ApplyListJobBean listJobBean = lifeBeanList.get(position);
            String showtype  = listJobBean.getShowtype();

            // Both a null and an empty showtype are treated as "0", so such a post gets the normal
            // job layout.
            if(BaseUtils.isEmptyStr(showtype)){
                showtype = "0";
            }

            if(showtype.equals("0")){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_life_job, parent, false);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.property = (TextView) convertView.findViewById(R.id.working_property);
                viewHolder.experience = (TextView) convertView.findViewById(R.id.job_experience);
                viewHolder.applyStatus = (TextView) convertView.findViewById(R.id.apply_status);
                viewHolder.updateDate = (TextView) convertView.findViewById(R.id.update_date);
                convertView.setTag(viewHolder);

                viewHolder.title.setText(listJobBean.getTitle());
                viewHolder.property.setText(TidUtils.getLabelByTid(listJobBean.getNature()));
                viewHolder.experience.setText(TidUtils.getLabelByTid(listJobBean.getExperience()));
                viewHolder.updateDate.setText(BaseUtils.formatMillisTimeUpdate(listJobBean.getChanged()));
                // The enabled style is set first because the applied check below may replace it
                // with the disabled background.
                viewHolder.applyStatus.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
                // The apply button is shown only when the post has an email address.
                viewHolder.applyStatus.setVisibility(BaseUtils.isEmptyStr(listJobBean.getEmail()) ? View.GONE : View.VISIBLE);

                // The stored list of applications is loaded again for every row that is drawn.
                List<ApplyBean> applyBeansList = LifeUtils.getApplyList(mContext);

                for (int i = 0; i < applyBeansList.size(); i++) {
                    // Ids are compared as strings: the stored nid is joined with "" so that, for
                    // example, nid 1234 matches _id "1234". The first match disables the button
                    // and ends the loop.
                    if (("" + applyBeansList.get(i).getNid()).equals(listJobBean.get_id())) {
                        viewHolder.applyStatus.setEnabled(false);
                        viewHolder.applyStatus.setText("已申请");
                        viewHolder.applyStatus.setBackgroundResource(R.drawable.button_sydney_solid_disable_bg);
                        break;
                    }
                }

                // The listener captures this row's bean, so a later click applies to the post that
                // was shown when the row was built.
                viewHolder.applyStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (BaseUtils.isUserLogin(mContext)) {
                            final Dialog dialog = new Dialog(mContext, R.style.MediaTodayDialog);
                            View dialogview = LayoutInflater.from(mContext).inflate(R.layout.apply_job_confirm_dialog, parent, false);
                            dialog.setContentView(dialogview);
                            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                            // The dialog width is the screen width minus 96dp as converted by
                            // BaseUtils.dip2px. For example, if that conversion gives 288px on a
                            // screen 1080px wide, the dialog is 792px wide.
                            params.width = mContext.getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(mContext, 96);
                            dialog.getWindow().setAttributes(params);
                            dialogview.findViewById(R.id.ok_go).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The request is only queued here. The dialog closes at once,
                                    // and the result arrives later as a toast.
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
                            // When no user is logged in, a login prompt appears and no request is
                            // sent.
                            new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog).show();
                        }
                    }
                });


                //如果是已读过内容  字体变灰
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listJobBean.get_id()), HistoryDataSource.LIFE_TABLE)) {
                    // This runs only when the history store holds the post. Long.parseLong throws
                    // on a non-numeric _id before this point, so such a row keeps its normal
                    // colours.
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.updateDate.setTextColor(Color.GRAY);
                }

            } else {
                // Any other showtype produces an empty View, so the item takes a list position but
                // shows nothing.
                convertView = new View(mContext);
            }
        }catch (Exception e){
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }

        return convertView;
    }

    /**
     * Holds the views of one row; a new holder is created for each inflated row.
     */
    private class ViewHolder {
        public TextView title;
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
                // Connection errors and cancelled calls arrive here and produce the fixed failure
                // toast.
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
                        // inside the try, so the failure toast is shown.
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "投递简历 resultjson", resultjson.toString());
                        status = resultjson.getInt("status");
                        String msgStr = resultjson.getString("msg");

                        // The server's msg text becomes the toast whatever the parsed status is,
                        // because status does not affect which message is sent.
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
     * creates the adapter, and the toasts run on that thread.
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
}
