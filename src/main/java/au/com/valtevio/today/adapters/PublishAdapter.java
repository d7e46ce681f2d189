/*
 * Binds a user's own posts to list rows and handles three row actions: delete or restore, share,
 * and pin to top. Each row button stores the clicked index in curPosition. The delete and top
 * actions send OkHttp form posts, and their callbacks run on OkHttp threads and pass results to
 * mHandler. mHandler updates the row views remembered from the last delete click, shows toasts or
 * a dialog, and records analytics events for the post at curPosition. Sharing goes through
 * ShareUtils with umShareListener; a successful share, or a cancelled QQ or QZone share, asks the
 * server to grant pin credits.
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PublishAdapter extends BaseAdapter {

    private static final String TAG = "PublishAdapter";
    /**
     * Rows come from this list. It starts empty, but the constructor and refreshData replace it
     * with the caller's list reference instead of copying it.
     */
    private List<MyPostBean> myPostBeanList = new ArrayList<>();
    /**
     * These four fields hold the views of the row whose delete button was last clicked, and they
     * stay null until the first delete click. After a delete or restore reply, mHandler re-enables
     * deleteView and switches the visibility of the other three.
     */
    private TextView deleteView = null;
    private TextView topView = null;
    private TextView shareView = null;
    private ImageView dealView = null;
    /**
     * Holds the index of the most recently clicked row across the top, share and delete buttons.
     * umShareListener and mHandler read the post at this index when their reply arrives, so a
     * later click before a reply changes which post is recorded.
     */
    private int curPosition = 0;
    private Activity mContext;//上下文环境


    /**
     * The context must be an Activity because it also parents the AlertDialog, the custom Dialog,
     * the toasts and the share call.
     */
    public PublishAdapter(Activity mContext, List<MyPostBean> myPostBeanList) {
        this.mContext = mContext;
        this.myPostBeanList = myPostBeanList;

    }

    /**
     * Swaps in the new list and redraws. curPosition and the remembered row views are not reset.
     */
    public void refreshData(List<MyPostBean> myPostBeanList) {
        this.myPostBeanList = myPostBeanList;
        this.notifyDataSetChanged();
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
        // The row index doubles as the id, so an item's id changes whenever its position does.
        return position;
    }

    /**
     * This list is held only for setList and getList; getCount and getView read myPostBeanList
     * instead.
     */
    private ArrayList<String> list;

    /**
     * 设置数据
     *
     * @param list
     */
    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public ArrayList<String> getList() {
        return list;
    }

    /**
     * Handles callbacks for shares started by a row's share button.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
            try {
                // Builds an analytics payload for the post at curPosition. A non-numeric classify
                // makes parseInt throw, which skips the event but still lets the share go ahead.
                MyPostBean myPost = myPostBeanList.get(curPosition);
                JSONObject dataJson = new JSONObject();
                dataJson.put("标题", myPost.getTitle());
                int tid = Integer.parseInt(myPost.getClassify());
                dataJson.put("板块", BaseUtils.isFromYellowPage(tid) ? "黄页" : "生活");
                dataJson.put("分类", myPost.getSource_name());
                dataJson.put("位置", "个人中心");
                dataJson.put("分享平台", ShareUtils.getSharePlatform(share_media));
                UserUtils.recordEvent(mContext, "点击分享", dataJson);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            // A successful share confirms to the user and asks the server to grant pin credits.
            // The server's reply is only logged.
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            //奖励置顶次数
            okHttpShareUpTopics();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String errMsg = t.getMessage();
                // Only a message containing both the error-code marker and 2008 gets the
                // not-installed toast. A null throwable or any other message gets the generic
                // failure toast.
                if (errMsg != null && errMsg.contains("错误码") && errMsg.contains("2008")) {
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
            // Cancelling on QQ or QZone still requests the pin reward, as a success would. Other
            // platforms get no reward on cancel.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    /**
     * Message codes for mHandler: USER_DEL_SUCCESS carries the reply JSON, USER_DEL_STATE carries
     * nothing and only re-enables the delete button, and BEING_TOP_POST carries the server's
     * message text.
     */
    private static final int USER_DEL_SUCCESS = 39;
    private static final int USER_DEL_STATE = 40;
    public static final int BEING_TOP_POST = 153;
    /**
     * Receives results posted from OkHttp callback threads, so view changes run on the thread this
     * Handler was created on rather than on the network thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The loading indicator is dismissed for every message code, whatever the result.
                LoadingLogoManager.getInstance().deactivate();
                if (msg.what == USER_DEL_STATE) {
                    if (deleteView != null) {
                        deleteView.setEnabled(true);
                    }
                    // USER_DEL_STATE ends here. It follows every delete reply, every network
                    // failure and a cancelled dialog, and it unlocks the delete button that was
                    // disabled at click time.
                    return;
                }

                if (msg.what == USER_DEL_SUCCESS) {
                    JSONObject data = (JSONObject) msg.obj;
                    try {
                        // By now okHttpUserDel has already flipped the post's status. Status "1"
                        // therefore means the post was just restored, and any other value means it
                        // was just deleted; for example, a post sent while at "1" is now "0" and
                        // records the delete event.
                        MyPostBean myPost = myPostBeanList.get(curPosition);
                        String status = myPost.getStatus();
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("标题", myPost.getTitle());
                        int tid = Integer.parseInt(myPost.getClassify());
                        dataJson.put("板块", BaseUtils.isFromYellowPage(tid) ? "黄页" : "生活");
                        dataJson.put("分类", myPost.getSource_name());
                        dataJson.put("位置", "个人中心");
                        UserUtils.recordEvent(mContext, status.equals("1") ? "点击帖子恢复" : "点击帖子删除", dataJson);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                    // deleteView's tag holds the row position set when delete was clicked; the texts
                    // and visibilities below follow the new status, as getView does.
                    if (deleteView != null)
                        deleteView.setText(myPostBeanList.get((Integer) deleteView.getTag()).getStatus().equals("1") ? "删除" : "重新发布");

                    // topView, shareView and dealView belong to the last row whose delete button
                    // was clicked, not necessarily the row shown at curPosition.
                    if (topView != null && shareView != null && dealView != null) {
                        boolean isShow = false;
                        if (myPostBeanList.get((Integer) deleteView.getTag()).getStatus().equals("1")) {
                            isShow = true;
                        }
                        if (isShow) {
                            topView.setVisibility(View.VISIBLE);
                            shareView.setVisibility(View.VISIBLE);
                            dealView.setVisibility(View.INVISIBLE);
                        } else {
                            topView.setVisibility(View.INVISIBLE);
                            shareView.setVisibility(View.INVISIBLE);
                            dealView.setVisibility(View.VISIBLE);
                        }
                    }

                    // A reply without a msg key makes getString throw; the outer catch logs it and
                    // no toast is shown.
                    Toast.makeText(mContext, data.getString("msg"), Toast.LENGTH_SHORT).show();
                } else if (msg.what == BEING_TOP_POST) {
                    // Shows the server's message in a dialog, then records a pin event for the
                    // post at curPosition.
                    successDialog((String) msg.obj);
                    try {
                        MyPostBean myPost = myPostBeanList.get(curPosition);
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("标题", myPost.getTitle());
                        int tid = Integer.parseInt(myPost.getClassify());
                        dataJson.put("板块", BaseUtils.isFromYellowPage(tid) ? "黄页" : "生活");
                        dataJson.put("分类", myPost.getSource_name());
                        dataJson.put("位置", "个人中心");
                        UserUtils.recordEvent(mContext, "点击置顶", dataJson);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "mHandler e", e.getMessage());
            }
        }
    };

    private void successDialog(String msg) {
        // Shows msg in a styled dialog that closes only from its positive button.
        final Dialog dialog = new Dialog(mContext, R.style.MediaTodayDialog);
        //填充对话框的布局
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.okhttp_msg_dialog, null);
        //将布局设置给Dialog
        dialog.setContentView(dialogView);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The width is the screen width minus 48dp as converted by BaseUtils.dip2px. For example,
        // if 48dp converts to 144px, a 1080px-wide screen gives a 936px dialog.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(mContext, 48);
        dialog.getWindow().setAttributes(layoutParams);

        TextView msg_title = (TextView) dialogView.findViewById(R.id.msg_title);

        msg_title.setText(msg);

        //确定按钮关闭对话框
        TextView ok_go = (TextView) dialogView.findViewById(R.id.positive_button);
        ok_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //显示
        dialog.show();
    }

    /**
     * 分享后上传后台 奖励置顶次数
     */
    private void okHttpShareUpTopics() {
        // Only the login token is sent. The reply is only logged, so nothing in the list changes
        // after a reward.
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        Request request = new Request.Builder()
                .url("https://app.portal.example/share/topic/")
                .post(requestBody)
                .build();
        LogUtils.logi(TAG, "okHttpShareUpTopic url", "https://app.portal.example/share/topic/");
        final Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // Reading the body consumes it. A body that is not JSON throws and is only
                        // logged.
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", resultJson.toString());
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
     * 删除或恢复帖子
     */
    private void okHttpUserDel(final MyPostBean myPostBean, final Handler handler) {
        // Switches a post between published and removed. The type is fixed as news, and the status
        // sent is the opposite of the current one: "1" is sent as "0", and any other value is sent
        // as "1".
        String type = "news";
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("id", myPostBean.get_id())
                .add("type", type)
                .add("status", myPostBean.getStatus().equals("1") ? "0" : "1")
                .build();
        Request request = new Request.Builder()
                .url("https://app.portal.example/user/topicDel/")
                .post(requestBody)
                .build();
        LogUtils.logi(TAG, "okHttpPostComment url", "https://app.portal.example/user/topicDel/");
        final Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 删除失败！", "");
                // A network failure only re-enables the delete button; the local status is left
                // unchanged.
                Message message_state = new Message();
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
                        // The local status flips only after a successful, parsable reply, and it
                        // flips before the message is sent, so mHandler reads the new value.
                        myPostBean.setStatus(myPostBean.getStatus().equals("1") ? "0" : "1");
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "删除失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "删除失败");
                    response.close();
                }
                // This runs after both branches, so every reply re-enables the delete button. On
                // success it arrives after USER_DEL_SUCCESS, because both are sent in that order
                // to the same handler.
                Message message_state = new Message();
                message_state.what = USER_DEL_STATE;
                handler.sendMessage(message_state);
            }
        });
    }

    /**
     * 个人展示--置顶的接口
     */
    private void okHttpBeingTop(final MyPostBean myPostBean, final Handler handler) {
        // Classify 282 maps directly to takeaway. Any other classify must parse as an int for
        // TidUtils.getTypeByTid, or the click that called this method throws.
        String type = "";
        if (myPostBean.getClassify().equals("282")) {
            type = "takeaway";
        } else {

            type = TidUtils.getTypeByTid(Integer.parseInt(myPostBean.getClassify()));
        }

        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("type", type)
                .add("id", myPostBean.get_id())
                .build();
        Request request = new Request.Builder()
                .url("https://app.portal.example/user/topposts/")
                .post(requestBody)
                .build();
        LogUtils.logi(TAG, "okHttpBeingTop url", "https://app.portal.example/user/keepadd/");
        final Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures and unsuccessful replies are only logged, so no dialog or event follows
                // them.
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
                        // Only the msg text is passed to mHandler. A reply without msg throws
                        // here, is logged, and sends nothing.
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

    /**
     * holder类
     */
    private class ViewHolder {
        /**
         * Groups one row's views. A new holder is built on each getView call and is not stored on
         * the view.
         */
        public ImageView image;
        public TextView title;
        public TextView date;
        public TextView soure;
        public TextView delete;
        public TextView share;
        public TextView top;
        public ImageView imageView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The post is fetched outside the try, so an out-of-range position throws to the caller
        // instead of being logged.
        final MyPostBean myPostBean = myPostBeanList.get(position);
        try {
            final ViewHolder holder;
            holder = new ViewHolder();
            // A new row is inflated on every call and the passed convertView is replaced, so
            // listeners and visibilities never carry over from a recycled row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_tiezi, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.created_date);
            holder.soure = (TextView) convertView.findViewById(R.id.tv_soure);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            holder.share = (TextView) convertView.findViewById(R.id.share);
            holder.top = (TextView) convertView.findViewById(R.id.top);
            holder.imageView = (ImageView) convertView.findViewById(R.id.deal);
            holder.date.setText(BaseUtils.formatMillisTime(myPostBean.getCreated()));
            holder.title.setText(myPostBean.getTitle());
            holder.soure.setText(myPostBean.getType_name());
            // All three buttons share MainActivity's outline background and theme colour.
            holder.delete.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
            holder.delete.setTextColor(ContextCompat.getColor(mContext, MainActivity.APP_THEME_COLOR));
            holder.share.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
            holder.share.setTextColor(ContextCompat.getColor(mContext, MainActivity.APP_THEME_COLOR));
            holder.top.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
            holder.top.setTextColor(ContextCompat.getColor(mContext, MainActivity.APP_THEME_COLOR));

            // Status "1" shows the delete label with share and top, and hides the deal image. Any
            // other status shows the republish label and the deal image instead.
            holder.delete.setText(myPostBeanList.get(position).getStatus().equals("1") ? "删除" : "重新发布");
            if (myPostBeanList.get(position).getStatus().equals("1")) {
                holder.share.setVisibility(View.VISIBLE);
                holder.top.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.INVISIBLE);
            } else {
                holder.share.setVisibility(View.INVISIBLE);
                holder.top.setVisibility(View.INVISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
            }

            // This runs after the status branch, so the top button ends up invisible on every row
            // whatever the status.
            holder.top.setVisibility(View.INVISIBLE);
            //置顶功能
            holder.top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the row so that the BEING_TOP_POST event can find its post.
                    curPosition = position;
                    okHttpBeingTop(myPostBeanList.get(position), mHandler);
                }
            });
            //分享
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    curPosition = position;
                    // The first photo becomes the share thumbnail. A null or empty photo list
                    // throws inside the empty catch and leaves the thumbnail as an empty string.
                    String thumb = "";
                    try {
                        thumb = myPostBeanList.get(position).getPhoto().get(0);
                    } catch (Exception ex) {
                    }
                    ShareUtils.umengShare(mContext, umShareListener, myPostBeanList.get(position).getTitle(), "", thumb, myPostBeanList.get(position).getPath());

                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user gets the login prompt instead, and no button is disabled.
                    if (BaseUtils.isUserLogin(mContext)) {
                        curPosition = position;
                        String title = "";
                        String msg = "";
                        String posiBtn = "";
                        // The dialog title, message and button follow the current status: "1" asks
                        // to delete, and any other value asks to restore.
                        if (myPostBeanList.get(position).getStatus().equals("1")) {
                            title = "客官且慢...";
                            msg = "确定删除该分类信息吗?";
                            posiBtn = "删除";
                        } else {
                            title = "恢复信息";
                            msg = "确定恢复该分类信息吗?";
                            posiBtn = "恢复";
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        AlertDialog alertDialog = builder.setTitle(title).setMessage(msg).setPositiveButton(posiBtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The post is read at confirm time, so the request sends the
                                // opposite of its status at that moment.
                                okHttpUserDel(myPostBeanList.get(position), mHandler);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only re-enables the delete button through mHandler.
                                mHandler.sendEmptyMessage(USER_DEL_STATE);
                            }
                        }).create();
                        alertDialog.show();
                        // The button is disabled, tagged with its position, and remembered with
                        // its row's views only after the dialog is shown. A later delete click on
                        // another row replaces all four references.
                        deleteView = (TextView) v;
                        deleteView.setTag(position);
                        deleteView.setEnabled(false);
                        topView = holder.top;
                        shareView = holder.share;
                        dealView = holder.imageView;
                    } else {
                        new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog).show();
                    }
                }
            });
            // Glide loads an image only when there is at least one photo; otherwise the image view
            // keeps its layout default.
            if (myPostBean.getPhoto() != null && myPostBean.getPhoto().size() > 0) {
                Glide.with(mContext)
                        .load(myPostBean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(holder.image);
            }
        } catch (Exception e) {
            // Any binding error is logged, and the possibly half-bound row is still returned.
            LogUtils.logi(TAG, "getView e", e.getMessage());
        }
        return convertView;
    }
}
