/*
 * Binds a user's own posts to list rows and drives each row's actions: share, pin to top, and
 * delete or restore. Row buttons post form requests through the shared OkHttp client. The
 * callbacks run off the UI thread and report back by sending Message objects to mHandler, which
 * updates the row views, shows toasts or a dialog, and records analytics events. The adapter
 * remembers the row last acted on in curPosition and, for delete, in deleteView and its companion
 * views, so the handler and the share listener act on whichever row was tapped most recently. A
 * share ending in onResult, or in onCancel on QQ or QZONE, triggers a separate share request.
 */
package au.com.valtevio.today.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import au.com.valtevio.today.beans.user.MyPostBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Positions index straight into the list the caller passes in, so a change to that list needs
 * notifyDataSetChanged or refreshData before the rows match it.
 */
public class PostAdapter extends BaseAdapter {

    private static final String TAG = "PostAdapter";

    /**
     * Message codes that okHttpUserDel sends to mHandler: USER_DEL_SUCCESS carries the response
     * JSON, while USER_DEL_STATE carries nothing and only re-enables the delete button.
     */
    private static final int USER_DEL_SUCCESS = 0x27;
    private static final int USER_DEL_STATE = 0x28;

    private Activity mContext;
    /**
     * The empty list is replaced by the constructor argument; getCount and getItem always read
     * whichever list is current.
     */
    private List<MyPostBean> myPostBeanList = new ArrayList<>();

    private ArrayList<String> list;

    /**
     * Views of the row whose delete button was tapped last. mHandler updates these directly
     * instead of looking the row up, and deleteView's tag holds that row's position.
     */
    private TextView deleteView = null;
    private TextView topView = null;
    private TextView shareView = null;
    private ImageView dealView = null;
    /**
     * Position of the row last tapped on top, share or delete. The share listener and the
     * top-success branch of mHandler read it later.
     */
    private int curPosition = 0;

    public PostAdapter(Activity mContext, List<MyPostBean> myPostBeanList) {
        this.mContext = mContext;
        this.myPostBeanList = myPostBeanList;
    }

    /**
     * Stores the new list reference itself, so later edits the caller makes to that list also show
     * up here.
     */
    public void refreshData(List<MyPostBean> myPostBeanList) {
        this.myPostBeanList = myPostBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myPostBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return myPostBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the post, across
        // refreshes.
        return position;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public ArrayList<String> getList() {
        return list;
    }

    /**
     * Shows a message whose single button dismisses it. The window width is set to the screen
     * width minus 48 dp, converted by BaseUtils.dip2px, which leaves a margin on each side.
     */
    private void successDialog(String msg) {
        final Dialog dialog = new Dialog(mContext, R.style.MediaTodayDialog);
        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.okhttp_msg_dialog, null);
        dialog.setContentView(dialogview);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = mContext.getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(mContext, 48.0F);
        dialog.getWindow().setAttributes(params);
        TextView msg_title = (TextView) dialogview.findViewById(R.id.msg_title);
        msg_title.setText(msg);
        TextView ok_go = (TextView) dialogview.findViewById(R.id.positive_button);
        ok_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 触发奖励置顶次数
     */
    private void okHttpShareUpTopics() {
        // Only the login token is sent. The reply is logged and nothing is reported back to the
        // UI.
        final RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        final Request request = new Request.Builder().url("https://app.newsportal.example/share/topic/").post(requestBody).build();

        LogUtils.logi(TAG, "okHttpShareUpTopic url", "https://app.newsportal.example/share/topic/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a non-2xx reply the body is closed here; on success, string() reads the body
                // and closes it.
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", resultjson.toString());
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "奖励置顶次数失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "奖励置顶次数失败");
                    response.close();
                }
            }
        });
    }

    /**
     * 删除或恢复个人发布
     */
    private void okHttpUserDel(final MyPostBean myPostBean, final Handler handler) {
        // Classify "282" is sent as type "takeaway". Any other classify is parsed as an integer
        // and mapped by TidUtils.getTypeByTid, so it must be numeric.
        String type = "";
        if (myPostBean.getClassify().equals("282")) {
            type = "takeaway";
        } else {
            type = TidUtils.getTypeByTid(Integer.parseInt(myPostBean.getClassify()));
        }
        LogUtils.logi(TAG, "okHttpUserDeltypevalue" + type);
        // The requested status is the opposite of the current one: a bean with status "1" sends
        // "0", and any other status sends "1". This lets one method serve both delete and restore.
        final RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("id", myPostBean.get_id())
                .add("type", type)
                .add("status", myPostBean.getStatus().equals("1") ? "0" : "1")
                .build();
        final Request request = new Request.Builder().url("https://app.newsportal.example/user/topicDel/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpPostComment url", "https://app.newsportal.example/user/topicDel/");

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 删除失败！", "");
                //重新启用删除按钮
                Message message_state = new Message();
                // The click handler disabled the delete button, so this message is what re-enables
                // it after a network failure.
                message_state.what = USER_DEL_STATE;
                handler.sendMessage(message_state);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "删除成功 resultData", resultData.toString());
                        Message message = new Message();
                        message.obj = resultData;
                        message.what = USER_DEL_SUCCESS;
                        LogUtils.logi(TAG, "status", myPostBean.getStatus());
                        // The bean's status is flipped before the message is sent, so mHandler
                        // reads the new status when it relabels the button. Example: status "1"
                        // goes out as "0", the bean becomes "0", and the row then shows the
                        // republish label with share and top hidden.
                        myPostBean.setStatus(myPostBean.getStatus().equals("1") ? "0" : "1");
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "删除失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "删除失败");
                    response.close();
                }
                //重新启用删除按钮
                Message message_state = new Message();
                // Sent after every response, successful or not, so it reaches the handler after
                // USER_DEL_SUCCESS and the button ends up enabled in every case.
                message_state.what = USER_DEL_STATE;
                handler.sendMessage(message_state);

            }
        });
    }

    /**
     * 置顶帖子
     */
    private void okHttpBeingTop(MyPostBean myPostBean, final Handler handler) {
        // Uses the same classify-to-type rule as okHttpUserDel.
        String type = "";
        if (myPostBean.getClassify().equals("282")) {
            type = "takeaway";
        } else {
            type = TidUtils.getTypeByTid(Integer.parseInt(myPostBean.getClassify()));
        }

        final RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("type", type)
                .add("id", myPostBean.get_id())
                .build();
        final Request request = new Request.Builder().url("https://app.newsportal.example/user/topposts/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpBeingTop url", "https://app.newsportal.example/user/keepadd/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 置顶失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "置顶成功 resultJson", resultJson.toString());
                        Message message = new Message();
                        // Only the server's msg text is passed on. If the reply lacks msg,
                        // getString throws, the catch logs it, and no dialog appears.
                        message.obj = resultJson.getString("msg");
                        message.what = BEING_TOP_POST;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "置顶失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "置顶失败");
                    response.close();
                }
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and builds a new ViewHolder that is never stored on the
        // view. The holder lives on only through the click listeners that capture it.
        final MyPostBean myPostBean = myPostBeanList.get(position);
        // Any exception while binding is logged, and the row is returned as far as it was bound.
        try {
            final ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_tiezi, parent, false);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.date = (TextView) convertView.findViewById(R.id.created_date);
            viewHolder.soure = (TextView) convertView.findViewById(R.id.tv_soure);
            viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
            viewHolder.share = (TextView) convertView.findViewById(R.id.share);
            viewHolder.top = (TextView) convertView.findViewById(R.id.top);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.deal);

            viewHolder.date.setText(BaseUtils.formatMillisTime(myPostBean.getCreated()));
            viewHolder.title.setText(myPostBean.getTitle());
            viewHolder.soure.setText(myPostBean.getType_name());
            viewHolder.delete.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
            viewHolder.delete.setTextColor(ContextCompat.getColor(mContext, MainActivity.APP_THEME_COLOR));
            viewHolder.share.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
            viewHolder.share.setTextColor(ContextCompat.getColor(mContext, MainActivity.APP_THEME_COLOR));
            viewHolder.top.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
            viewHolder.top.setTextColor(ContextCompat.getColor(mContext, MainActivity.APP_THEME_COLOR));
            // Status "1" shows the delete label with share and top visible and the deal image
            // hidden. Any other status shows the republish label and the reverse. mHandler applies
            // the same rule after a toggle.
            viewHolder.delete.setText(myPostBeanList.get(position).getStatus().equals("1") ? "删除" : "重新发布");
            if (myPostBeanList.get(position).getStatus().equals("1")) {
                viewHolder.share.setVisibility(View.VISIBLE);
                viewHolder.top.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.share.setVisibility(View.INVISIBLE);
                viewHolder.top.setVisibility(View.INVISIBLE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
            }

            viewHolder.top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the request so that the top-success branch of mHandler records
                    // its event for this row.
                    curPosition = position;
                    okHttpBeingTop(myPostBeanList.get(position), mHandler);
                }
            });

            viewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curPosition = position;
                    // The first photo is used when there is one. A null or empty photo list throws
                    // inside the try and leaves the image URL empty.
                    String shareImg = "";
                    try {
                        shareImg = myPostBeanList.get(position).getPhoto().get(0);
                    } catch (Exception e) {

                    }
                    ShareUtils.umengShare(mContext, umShareListener,
                            myPostBeanList.get(position).getTitle(), "", shareImg,myPostBeanList.get(position).getPath());
                }
            });

            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Login is checked first. Without it, only the login prompt appears and the
                    // button stays enabled.
                    if (BaseUtils.isUserLogin(mContext)) {
                        curPosition = position;
                        String title = "";
                        String msgStr = "";
                        String posiBtn = "";
                        if (myPostBeanList.get(position).getStatus().equals("1")) {
                            title = "客官且慢...";
                            msgStr = "确定删除该分类信息吗?";
                            posiBtn = "删除";
                        } else {
                            title = "恢复信息";
                            msgStr = "确定恢复该分类信息吗?";
                            posiBtn = "恢复";
                        }
                        // The dialog does not block, so the lines after show run at once. The
                        // button is disabled while the dialog is up, and re-enabled by the
                        // negative button or by USER_DEL_STATE after the request.
                        new AlertDialog.Builder(mContext)
                                .setTitle(title)
                                .setMessage(msgStr)
                                .setPositiveButton(posiBtn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        okHttpUserDel(myPostBeanList.get(position), mHandler);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        v.setEnabled(true);
                                    }
                                })
                                .create().show();
                        // The tag keeps this row's position so mHandler can find the bean that
                        // okHttpUserDel flipped.
                        deleteView = (TextView) v;
                        deleteView.setTag(position);
                        deleteView.setEnabled(false);
                        topView = viewHolder.top;
                        shareView = viewHolder.share;
                        dealView = viewHolder.imageView;
                    } else {
                        new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog).show();
                    }
                }
            });

            // With no photo, no load is started and the image keeps whatever the layout defines.
            if (null != myPostBean.getPhoto() && myPostBean.getPhoto().size() > 0) {
                Glide.with(mContext).load(myPostBean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop().into(viewHolder.image);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "getView e", e.getMessage());
        }
        return convertView;
    }

    /**
     * Plain holder for one row's views, filled once per getView call.
     */
    private class ViewHolder {
        public TextView delete, date, title, share, top, soure;
        public ImageView image, imageView;
    }

    /**
     * Share callbacks from the Umeng SDK. They act on curPosition, so they apply to whichever row
     * was tapped last before the callback fires.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", platform + "");
            try {
                // The section value comes from parsing classify as an integer, so a non-numeric
                // classify sends the whole event into the catch and nothing is recorded.
                MyPostBean myPostBean = myPostBeanList.get(curPosition);
                JSONObject eventObject = new JSONObject();
                eventObject.put("标题", myPostBean.getTitle());
                eventObject.put("板块", (BaseUtils.isFromYellowPage(Integer
                        .parseInt(myPostBean.getClassify()))) ? "黄页" : "生活");
                eventObject.put("分类", myPostBean.getSource_name());
                eventObject.put("位置", "个人中心");
                eventObject.put("分享平台", ShareUtils.getSharePlatform(platform));
                UserUtils.recordEvent(mContext, "点击分享", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            // Each successful share also sends okHttpShareUpTopics.
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String tMsg = t.getMessage();
                // A message containing both the error-code marker and 2008 gets its own toast.
                // Every other error, and a null throwable, shows the generic failure toast.
                if (tMsg != null && tMsg.contains("错误码") && tMsg.contains("2008")) {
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
            // On QQ and QZONE, a cancel still sends the share request, just as onResult does.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    /**
     * 置顶处理message
     */
    public static final int BEING_TOP_POST = 0x99;
    /**
     * BEING_TOP_POST must differ from the two delete codes because this handler dispatches on
     * what. The handler is built with the no-argument constructor, so it uses the Looper of the
     * thread creating the adapter. The OkHttp callbacks send here so that view and toast work runs
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The loading logo is hidden for every message, whichever branch follows.
                LoadingLogoManager.getInstance().deactivate();
                if (msg.what == USER_DEL_STATE) {
                    if (deleteView != null) {
                        deleteView.setEnabled(true);
                    }
                } else if (msg.what == USER_DEL_SUCCESS) {
                    JSONObject resultData = (JSONObject) msg.obj;
                    try {
                        JSONObject eventObject = null;
                        // The status read here has already been flipped by okHttpUserDel. Example:
                        // a removed post with status "0" sends "1", the bean becomes "1", and
                        // statusRet "1" picks the restore event name.
                        MyPostBean myPostBean = myPostBeanList.get((Integer) deleteView.getTag());
                        String statusRet = myPostBean.getStatus();
                        eventObject = new JSONObject();
                        eventObject.put("标题", myPostBean.getTitle());
                        eventObject.put("板块", (BaseUtils.isFromYellowPage(Integer
                                .parseInt(myPostBean.getClassify()))) ? "黄页" : "生活");
                        eventObject.put("分类", myPostBean.getSource_name());
                        eventObject.put("位置", "个人中心");
                        UserUtils.recordEvent(mContext, statusRet.equals("1") ? "点击帖子恢复" : "点击帖子删除", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                    // Relabels only the button that was tapped, using the flipped status: "1" gets
                    // the delete label, anything else gets the republish label.
                    if (deleteView != null) {
                        deleteView.setText(!myPostBeanList.get((Integer) deleteView.getTag()).getStatus().equals("1") ? "重新发布" : "删除");
                    }
                    if (topView != null && shareView != null && dealView != null) {
                        if (myPostBeanList.get((Integer) deleteView.getTag()).getStatus().equals("1")) {
                            topView.setVisibility(View.VISIBLE);
                            shareView.setVisibility(View.VISIBLE);
                            dealView.setVisibility(View.INVISIBLE);
                        } else {
                            topView.setVisibility(View.INVISIBLE);
                            shareView.setVisibility(View.INVISIBLE);
                            dealView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Shows the server's msg. getString throws if msg is missing, and the outer
                    // catch logs that.
                    Toast.makeText(mContext, resultData.getString("msg"), Toast.LENGTH_SHORT).show();
                } else if (msg.what == BEING_TOP_POST) {
                    // Shows the msg text passed on by okHttpBeingTop, then records the pin event
                    // for the row at curPosition.
                    successDialog((String) msg.obj);
                    try {
                        MyPostBean myPostBean = myPostBeanList.get(curPosition);
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("标题", myPostBean.getTitle());
                        eventObject.put("板块", (BaseUtils.isFromYellowPage(Integer
                                .parseInt(myPostBean.getClassify()))) ? "黄页" : "生活");
                        eventObject.put("分类", myPostBean.getSource_name());
                        eventObject.put("位置", "个人中心");
                        UserUtils.recordEvent(mContext, "点击置顶", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "mHandler e", e.getMessage());
            }
        }
    };
}
