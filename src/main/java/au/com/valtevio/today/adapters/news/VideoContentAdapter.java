/*
 * Builds the rows of a video detail list from a mixed list of items, choosing a layout by each
 * item's showtype: "6" is a related video, "0" a comment, "5096" a small-image ad, "5097" a
 * big-image ad, and any other value a hidden empty view. getView inflates a new view and
 * ViewHolder on every call instead of reusing recycled rows. A comment's like button fades, swaps
 * its icon after 200 ms and calls okHttpCommLike. okHttpCommLike updates the comment bean and
 * views on the UI thread, then hands the parsed JSON to mHandler, which shows the server message
 * and records an analytics event. Taps on a comment's avatar or name go through AvatarClick, which
 * opens the user's page or asks the user to log in.
 */
package au.com.valtevio.today.adapters.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.video.VideoInfoBean;
import au.com.valtevio.today.beans.video.VideoXGBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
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

public class VideoContentAdapter extends BaseAdapter {

    /**
     * The adapter's own list. The constructor and refreshData copy the caller's entries into it,
     * so later changes to the caller's list are not seen until refreshData is called again.
     */
    private List<_IdInterface> xgCommList = new ArrayList<>();
    private VideoInfoBean videoInfoBean;
    private Context context;
    private static final String TAG = "VideoContentAdapter";
    /**
     * Used only by comment rows hosted in NewsContentActivity, where a value of 1 hides the
     * divider line and any other value shows it.
     */
    private int commSize = 0;
    /**
     * The what code that okHttpCommLike sends to mHandler once a like response has been parsed as
     * JSON.
     */
    private static final int COMM_LIKE_SUCCESS = 121;//点赞成功


    public VideoContentAdapter(Context context, List<_IdInterface> xgCommList, VideoInfoBean videoInfoBean, int commSize) {
        this.context = context;
        this.videoInfoBean = videoInfoBean;
        this.commSize = commSize;
        this.xgCommList.clear();
        this.xgCommList.addAll(xgCommList);
        LogUtils.logi(TAG, "视频详情 xgCommList size = " + xgCommList.size());
    }

    /**
     * Replaces all items with the given list and calls notifyDataSetChanged so the list asks for
     * its rows again.
     */
    public void refreshData(List<_IdInterface> xgCommList) {
        this.xgCommList.clear();
        this.xgCommList.addAll(xgCommList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return xgCommList.size();
    }

    @Override
    public Object getItem(int position) {
        return xgCommList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not item identity.
        return position;
    }

    /**
     * Each branch overwrites convertView with a freshly inflated view. If anything throws, such as
     * a failed cast, a null showtype or an empty photo list, the catch logs it and the method
     * returns whatever convertView holds at that moment.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            _IdInterface xgCommBean = xgCommList.get(position);
            final String showtype = xgCommBean.getShowtype();
            final ViewHolder viewHolder = new ViewHolder();
            // The showtype strings select the row kind. Comparing them with equals on a null
            // showtype throws, which lands in the outer catch.
            if (showtype.equals("6")) {
                //相关视频
                final VideoXGBean videoXGBean = (VideoXGBean) xgCommBean;
                convertView = LayoutInflater.from(context).inflate(R.layout.video_xg_list_item, parent, false);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.source_name = (TextView) convertView.findViewById(R.id.source_name);
                viewHolder.comm_nums = (TextView) convertView.findViewById(R.id.comm_nums);
                viewHolder.title.setText(videoXGBean.getTitle());
                if (!BaseUtils.isEmptyStr(videoXGBean.getSource_name())) {
                    viewHolder.source_name.setText(videoXGBean.getSource_name());
                }
                // Only the first photo is shown.
                Glide.with(context).load(videoXGBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.photo);

                // comm_nums stays 0 when the count does not parse, which hides the label. For
                // example, "12" shows "12条评论", while "" or "abc" hides it.
                int comm_nums = 0;
                try {
                    comm_nums = Integer.parseInt(videoXGBean.getComm_nums());
                    viewHolder.comm_nums.setText(comm_nums + "条评论");
                } catch (Exception e) {
                }
                viewHolder.comm_nums.setVisibility(comm_nums > 0 ? View.VISIBLE : View.GONE);

            } else if (showtype.equals("0")) {
                final CommentBean combean = (CommentBean) xgCommBean;
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);

                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_icon);
                viewHolder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
                viewHolder.likeBtn = (ImageView) convertView.findViewById(R.id.like_btn);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.subject = (TextView) convertView.findViewById(R.id.content);
                viewHolder.commlike = (TextView) convertView.findViewById(R.id.comment_like_count);
                viewHolder.addr = (TextView) convertView.findViewById(R.id.addr);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                viewHolder.device = (TextView) convertView.findViewById(R.id.device);
                viewHolder.subComment = (LinearLayout) convertView.findViewById(R.id.sub_comment);
                viewHolder.view_line = convertView.findViewById(R.id.view_line);
                viewHolder.ll_news_info = (LinearLayout) convertView.findViewById(R.id.ll_news_info);
                viewHolder.ll_news_info.setVisibility(View.GONE);
                // The divider is adjusted only inside NewsContentActivity. In any other host it
                // keeps the visibility set in the layout.
                if (context instanceof NewsContentActivity) {
                    if (commSize == 1) {
                        viewHolder.view_line.setVisibility(View.GONE);
                    } else {
                        viewHolder.view_line.setVisibility(View.VISIBLE);
                    }
                }

                //点击头像查看用户主页
                viewHolder.avatar.setOnClickListener(new AvatarClick(combean));

                BaseUtils.addVItem(combean.getVitem(), context, viewHolder.iv_v);
                viewHolder.name.setOnClickListener(new AvatarClick(combean));

                viewHolder.name.setText(combean.getName());
                viewHolder.subject.setText(combean.getSubject());
                viewHolder.commlike.setText(combean.getCommlike());
                // An empty address uses INVISIBLE rather than GONE, so the address keeps its space
                // in the row.
                String addr = combean.getAddr();
                if (BaseUtils.isEmptyStr(addr)) {
                    viewHolder.addr.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.addr.setText(addr);
                }

                viewHolder.date.setText(BaseUtils.formatMillisTime(combean.getChanged()));
                viewHolder.device.setText(combean.getDevice());
                // Final copies of the views so the click listener and the network callbacks can
                // reach them after getView returns.
                final TextView commlike = viewHolder.commlike;
                final ImageView likeBtn = viewHolder.likeBtn;
                viewHolder.likeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A user who is not logged in gets the login confirmation dialog, and no
                        // request is sent.
                        if (BaseUtils.isUserLogin(context)){
                            AnimatorSet animatorSet = new AnimatorSet();

                            ObjectAnimator anm1 = ObjectAnimator.ofFloat(viewHolder.likeBtn, "alpha", new float[]{1f, 0.0f});
                            ObjectAnimator anm2 = ObjectAnimator.ofFloat(viewHolder.likeBtn, "alpha", new float[]{0f, 1.0f});
                            // AnimatorSet.setDuration applies 200 ms to each child animator, so
                            // the button fades out for 200 ms and back in for 200 ms. The icon
                            // swap posted at 200 ms therefore happens when the button is fully
                            // transparent.
                            animatorSet.playSequentially(anm1, anm2);
                            animatorSet.setDuration(200);
                            animatorSet.start();
                            // mHandler is used for this delay, and the same handler is passed to
                            // okHttpCommLike for its own delayed restore and result messages.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder.likeBtn.setImageResource(R.drawable.icon_like_selected);
                                }
                            }, 200);
                            // The icon is already switched to selected before the server answers.
                            // The response can then set it back to the default icon when the
                            // status is 201, and a failed request restores the state combean holds.
                            okHttpCommLike(mHandler, combean, commlike, likeBtn);
                        } else {
                            UserLoginConfirmDialog userLoginConfirmDialog = new UserLoginConfirmDialog(context, R.style.MediaTodayDialog);
                            userLoginConfirmDialog.show();
                        }
                    }
                });
                // A comment with no avatar URL shows the logged-in user's local photo when the
                // comment's uid matches the logged-in user. Otherwise the layout's default image
                // stays.
                if (!BaseUtils.isEmptyStr(combean.getAvatar())) {
                    Glide.with(context).load(combean.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new GlideCircleTransform(context)).into(viewHolder.avatar);
                } else if (combean.getUid().equals(LoginUser.LOGIN_USER_BEAN.getUid())) {
                    //本地头像
                    Glide.with(context).load(LoginUser.LOGIN_USER_BEAN.getPhoto()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(context)).into(viewHolder.avatar);
                }

                // A non-numeric reply count throws here and is caught by the outer catch. A null
                // or empty count hides the reply area.
                if (!BaseUtils.isEmptyStr(combean.getRpnums())) {
                    final int rpnums = Integer.parseInt(combean.getRpnums());
                    if (rpnums <= 0) {
                        viewHolder.subComment.setVisibility(View.GONE);
                    } else if (rpnums > 0) {
                        viewHolder.subComment.setVisibility(View.VISIBLE);
                        // Shows at most three replies, reading getChlids() by index, so that list
                        // must hold at least min(rpnums, 3) entries. For example, rpnums 5 adds
                        // three reply rows and then a "查看更多5条评论" row.
                        for (int i = 0; i < rpnums && i != 3; i++) {//最多显示3条子评论
                            View view = LayoutInflater.from(context).inflate(R.layout.sub_comment_item, null);
                            String space = "";
                            String name = combean.getChlids().get(i).getName();
                            String content = name + "：" + combean.getChlids().get(i).getSubject();
                            // The reply text is "name：subject". The name part is coloured
                            // melbourne_color_new and the separator and subject text_main_color.
                            // For example, name "Ann" and subject "hi" give "Ann：hi", with the
                            // split after the first 3 characters.
                            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(content);

                            mSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.melbourne_color_new)), space.length(), space.length() + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_main_color)), space.length() + name.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            TextView tv_subject = (TextView) view.findViewById(R.id.tv_subject);
                            tv_subject.setText(mSpannableStringBuilder);
                            viewHolder.subComment.addView(view);
                        }
                        // A "see more" row carrying the full reply count is added only when
                        // replies were cut off at three.
                        if (rpnums > 3) {
                            String content = "查看更多" + rpnums + "条评论";

                            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(content);
                            mSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.melbourne_color_new)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            View view = LayoutInflater.from(context).inflate(R.layout.sub_comment_item, null);
                            TextView tv_subject = (TextView) view.findViewById(R.id.tv_subject);
                            tv_subject.setText(mSpannableStringBuilder);
                            viewHolder.subComment.addView(view);
                        }
                    }
                } else {
                    viewHolder.subComment.setVisibility(View.GONE);
                }
            } else if (showtype.equals("5096")) {
                //小图广告资源 5096
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                viewHolder.date = (TextView) convertView.findViewById(R.id.ads_date);
                // The ad row shows the device's current date as yyyy-MM-dd, not a date taken from
                // the item.
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                Date dt = new Date();
                viewHolder.date.setText(ft.format(dt).toString());

                viewHolder.photo = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                // Small ads load their first photo through GlideManager.getGlideUrl and crop it to
                // fill the view.
                Glide.with(context).load(GlideManager.getGlideUrl(context, xgCommBean.getPhoto().get(0))).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.photo);
                viewHolder.title.setText(xgCommBean.getTitle());
            } else if (showtype.equals("5097")) {
                //大图广告资源 5097
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                // An ad whose _iid is "0" has its title_lv area hidden.
                if (xgCommBean.get_iid().equals("0")) {
                    convertView.findViewById(R.id.title_lv).setVisibility(View.GONE);
                }
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                // Big ads use fitCenter, so the whole banner image stays visible inside the view.
                Glide.with(context).load(GlideManager.getGlideUrl(context, xgCommBean.getPhoto().get(0))).placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.photo);
                viewHolder.title.setText(xgCommBean.getTitle());
            } else {
                // Unknown showtypes get an empty view set to GONE, so the row shows nothing.
                convertView = new View(context);
                convertView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "getView e", e.getMessage());
        }
        return convertView;
    }

    //评论点赞
    private void okHttpCommLike(final Handler handler, final CommentBean combean, final TextView commlike, final ImageView likeBtn) {

        RequestBody requestBody = new FormBody.Builder().add("token", LoginUser.TOKEN).add("id", combean.get_id()).build();
        Request request = new Request.Builder().url("https://app.example/comment/commlike/").post(requestBody).build();
        LogUtils.log2i(TAG, "okHttpCommLike url", "https://app.example/comment/commlike/", "id", combean.get_id());
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //网络问题 点赞失败！
                LogUtils.logi(TAG, "网络问题 点赞失败！", "");
                // 点击后 200ms 才换成选中图标，这里同样延后 200ms，再按 combean 记录的点赞状态恢复图标
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        likeBtn.setImageResource(combean.isLike() ? R.drawable.icon_like_selected : R.drawable.icon_like_default);
                    }
                }, 200);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success HTTP status closes the response and sends OKHTTP_FAILURE_MSG.
                // mHandler acts only on COMM_LIKE_SUCCESS, so this message causes no visible
                // change.
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        final JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "111 点赞成功 resultData", resultData.toString());

                        try {
                            // If status is missing or not an int, the count is left untouched, but
                            // the COMM_LIKE_SUCCESS message below is still sent.
                            final int status = resultData.getInt("status");

                            // Posting to the count view runs the update on the UI thread, so
                            // combean's like state and count are changed only there.
                            commlike.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (BaseUtils.isEmptyStr(combean.getCommlike())) {
                                        combean.setCommlike("0");
                                    }
                                    // Status 200 (liked) raises the stored count by one and 201
                                    // (like taken back) lowers it by one; combean keeps the like
                                    // state and count shown. For example, "7" becomes and displays
                                    // 8, and an empty count is treated as "0" and displays 1.
                                    if (status == 200) {
                                        combean.setLike(true);
                                        combean.setCommlike("" + (Integer.parseInt(combean.getCommlike()) + 1));
                                        commlike.setText(combean.getCommlike());
                                        likeBtn.setImageResource(R.drawable.icon_like_selected);
                                    } else if (status == 201) {
                                        combean.setLike(false);
                                        // Math.max keeps the count from going below zero, so
                                        // removing a like from "0" leaves "0".
                                        combean.setCommlike("" + Math.max(0, Integer.parseInt(combean.getCommlike()) - 1));
                                        commlike.setText(combean.getCommlike());
                                        likeBtn.setImageResource(R.drawable.icon_like_default);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            LogUtils.logi(TAG, "点赞 e", e.getMessage());
                        }

                        // The whole JSON object goes to mHandler so it can show the server's msg
                        // and check status for the analytics event.
                        Message message = new Message();
                        message.obj = resultData;
                        message.what = COMM_LIKE_SUCCESS;
                        handler.sendMessage(message);

                    } catch (Exception e) {
                        // An unreadable body or invalid JSON ends up here and sends
                        // OKHTTP_FAILURE_MSG instead of the success message.
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "点赞失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "点赞失败");
                }
            }
        });
    }

    /**
     * One listener per comment, attached to both the avatar and the name, that opens the author's
     * UserCenterActivity page.
     */
    private class AvatarClick implements View.OnClickListener {
        private CommentBean combean;

        public AvatarClick(CommentBean combean) {
            this.combean = combean;
        }

        @Override
        public void onClick(View view) {
            if (BaseUtils.isUserLogin(context)) {
                try {
                    final String uid = combean.getUid();
                    // An empty uid or ChatUtils.NO_LOGIN_UID marks an anonymous comment, which
                    // shows a "匿名用户" toast instead of opening a page.
                    if (BaseUtils.isEmptyStr(uid) || uid.equals(ChatUtils.NO_LOGIN_UID)) {
                        Toast.makeText(context, "匿名用户", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // The event is recorded before navigating, and a failure while
                            // recording it is logged without stopping the navigation.
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("位置", "评论");
                            UserUtils.recordEvent(context, "点击用户头像", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                        Intent intent = new Intent(context, UserCenterActivity.class);
                        intent.putExtra("uid", uid);
                        LogUtils.logi(TAG, "点击头像 uid", uid);
                        // The context is cast to Activity. A non-Activity context throws here, and
                        // the outer catch logs it.
                        BaseUtils.startActivity((Activity) context, intent);
                    }

                } catch (Exception e) {
                    LogUtils.logi(TAG, "getUid e", e.getMessage());
                }
            } else {
                UserLoginConfirmDialog userLoginConfirmDialog = new UserLoginConfirmDialog(context, R.style.MediaTodayDialog);
                userLoginConfirmDialog.show();
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the adapter. Its delayed icon changes and message handling run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COMM_LIKE_SUCCESS) {
                try {
                    JSONObject resultData = (JSONObject) msg.obj;
                    String msgStr = resultData.getString("msg");
                    Toast.makeText(context, msgStr, Toast.LENGTH_SHORT).show();

                    // JSONObject.getString returns the number's string form, so an int status of
                    // 200 compares equal to "200". Only a new like (200) records the event, not a
                    // removed one (201).
                    String status = resultData.getString("status");

                    if (status.equals("200")) {
                        //视频详情埋点
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("视频来源", videoInfoBean.getSource_name());
                            eventObject.put("视频作者", videoInfoBean.getAuthorName());
                            eventObject.put("视频标题", videoInfoBean.getTitle());
                            // The event also records the city named by the current
                            // CityEnum.CURRENT_CITY_TID.
                            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));

                            UserUtils.recordEvent(context, "视频评论点赞", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
            }
        }
    };

    /**
     * Holds the views of whichever layout getView chose. Only the fields of that row kind are set,
     * and the holder is never stored as a view tag.
     */
    private class ViewHolder {
        public ImageView photo;
        public TextView title;
        public TextView source_name;
        public TextView comm_nums;


        ImageView avatar;
        ImageView iv_v;
        TextView name;
        TextView subject;
        TextView addr;
        TextView date;
        TextView device;
        TextView commlike;
        TextView rpnums;
        LinearLayout subComment;
        ImageView likeBtn;
        View view_line;
        LinearLayout ll_news_info;
    }

}
