/*
 * Builds and runs the "me" tab. It is a retained fragment that inflates a profile and settings
 * page, shows the login state, avatar, nickname and join-day text from LoginUser.LOGIN_USER_BEAN,
 * and wires each row to analytics plus navigation, often gated by BaseUtils.isUserLogin. Three
 * rows call the server through the shared OkHttp client: the push switch posts its new value, the
 * resume row asks for a preview, and the messages row queries the IM system. The last two
 * callbacks run off the main thread and hand their results to mHandler, which opens the next
 * activity. onResume refreshes the bind-phone prompt, unread badge, image-cache size and profile
 * header. setUnReadNum and updateImageResource return early while their views are null, since they
 * can be called before onCreateView.
 */
package au.com.valtevio.today.fragment.life;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.UserEditActivity;
import au.com.valtevio.today.activity.about.MyAboutIndexActivity;
import au.com.valtevio.today.activity.message.MyMessagesActivity;
import au.com.valtevio.today.activity.report.ProblemReportActivity;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.activity.user.GrowupMainActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.activity.viewhistory.ViewHistoryActivity;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.fragment.favorite.FavoriteTabActivity;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CacheUtils;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.ActionSheet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SelfTabFragment extends Fragment implements ActionSheet.OnSheetItemClickListener {

    /**
     * Message code that marks a resume-preview reply for mHandler. It differs from the two IM
     * codes below so handleMessage can tell the three apart.
     */
    private static final int HAVE_POST_RESUME = 0x133;
    /**
     * Log tag, also passed as the from_activity extra when the in-app web page is opened.
     */
    public static final String TAG = "SelfTabFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes. The fields and mHandler survive, while
        // onCreateView runs again and rebinds every view field.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout attributes are not resolved against a
        // container. The fragment manager attaches the returned view itself.
        mMainContentview = inflater.inflate(R.layout.fragment_new_self, null);

        //绑定手机提醒view
        bindMobileView = mMainContentview.findViewById(R.id.remind_bind_mobile);

        m_rl_user_edit = (RelativeLayout) mMainContentview.findViewById(R.id.rl_user_edit);
        m_iv_userAvatar = (ImageView) mMainContentview.findViewById(R.id.iv_userAvatar);
        m_iv_v = (ImageView) mMainContentview.findViewById(R.id.iv_v);
        m_tv_nickname = (TextView) mMainContentview.findViewById(R.id.tv_nickname);
        m_tv_join_days = (TextView) mMainContentview.findViewById(R.id.tv_join_days);
        m_ll_login = (LinearLayout) mMainContentview.findViewById(R.id.ll_login);  //登录信息 头像 名称

        //绑定手机关联事件
        bindMobileView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone-binding screen; whether this prompt is visible is decided in
                // onResume.
                final Intent intent = new Intent(getActivity(), BindMobileActivity.class);
                BaseUtils.startActivity(getActivity(), intent);
            }
        });

        m_tv_unread_count = (TextView) mMainContentview.findViewById(R.id.tv_unread_count);
        /* 缓存大小 */
        cacheSize = (TextView) mMainContentview.findViewById(R.id.cache_size);

        //接收推送消息开关
        mSwitch = (Switch) mMainContentview.findViewById(R.id.switch_btn);

        // 好友邀请浮标
        m_rl_guide = (RelativeLayout) mMainContentview.findViewById(R.id.rl_guide);
        // Parts of the floating invite; whether it shows is decided further down from the stored
        // invite settings.
        m_iv_invite = (ImageView) mMainContentview.findViewById(R.id.iv_invite);
        m_iv_close = (ImageView) mMainContentview.findViewById(R.id.iv_close);
        m_tv_invite = (TextView) mMainContentview.findViewById(R.id.tv_invite);
        // The invite label takes the app's current theme color from MainActivity.
        m_tv_invite.setTextColor(ContextCompat.getColor(getActivity(), MainActivity.APP_THEME_COLOR));


        // The initial state comes from the local "isPush_message" flag; only when no flag has been
        // saved does the server's ispush value decide, with "1" meaning on. It is set before the
        // listener is attached, so this call posts nothing to the server. LOGIN_USER_BEAN and its
        // ispush must be non-null here.
        mSwitch.setChecked(getActivity().getSharedPreferences("user_login_info", Activity.MODE_PRIVATE).getBoolean("isPush_message", LoginUser.LOGIN_USER_BEAN.getIspush().equals("1")));
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("开关", isChecked ? "开" : "关");
                    UserUtils.recordEvent(getActivity(), "点击消息提醒通知", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }

                // okHttpSetPush reads mSwitch.isChecked(), which already holds the new state, so
                // the server receives the value the user just chose.
                okHttpSetPush();
                LogUtils.logi(TAG, "ispush mSwitch isChecked", "" + isChecked);
                // Saved after the request is enqueued and regardless of its outcome, so the next
                // onCreateView shows this choice even if the server call failed.
                getActivity().getSharedPreferences("user_login_info", Activity.MODE_PRIVATE).edit().putBoolean("isPush_message", isChecked).apply();
            }
        });

        // 我的帖子
        mMainContentview.findViewById(R.id.ll_posting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen-view hit is sent before the login check, so clicks from logged-out
                // users are counted too.
                googleAnalytics("我的帖子");
                // The posts and comments rows route through MainActivity (goUserCenter or
                // goLogin), so the host activity must be a MainActivity. The collection, resume
                // and history rows instead show UserLoginConfirmDialog when logged out.
                if (BaseUtils.isUserLogin(getContext())) {
                    try {
                        JSONObject eventObject = new JSONObject();
                        UserUtils.recordEvent(getActivity(), "点击我的帖子", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }

                    ((MainActivity) getActivity()).goUserCenter("post_0");

                } else {
                    ((MainActivity) getActivity()).goLogin();
                }
            }
        });

        // 我的评论
        mMainContentview.findViewById(R.id.ll_comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                googleAnalytics("我的评论");
                // Same flow as the posts row, with the "comm_1" key given to goUserCenter.
                if (BaseUtils.isUserLogin(getContext())) {
                    try {
                        JSONObject eventObject = new JSONObject();
                        UserUtils.recordEvent(getActivity(), "点击我的评论", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }

                    ((MainActivity) getActivity()).goUserCenter("comm_1");
                } else {
                    ((MainActivity) getActivity()).goLogin();
                }
            }
        });
        // 跳转到收藏列表页面
        mMainContentview.findViewById(R.id.ll_collection).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                googleAnalytics("我的收藏");
                if (BaseUtils.isUserLogin(getContext())) {
                    try {
                        JSONObject eventObject = new JSONObject();
                        UserUtils.recordEvent(getActivity(), "点击我的收藏", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }

                    final Intent intent = new Intent(getActivity(), FavoriteTabActivity.class);
                    // The favorites screen receives from_recruit_info set to false from this entry
                    // point.
                    intent.putExtra("from_recruit_info", false);
                    BaseUtils.startActivity(getActivity(), intent);
                } else {
                    // Logged-out users get the confirm dialog here rather than
                    // MainActivity.goLogin.
                    new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();

                }

            }
        });

        // 跳转到简历页面
        mMainContentview.findViewById(R.id.ll_resume).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                googleAnalytics("我的简历");
                //判断是否登录，如果登录判断是否有简历, 如果没登陆  弹出登录Dialog
                if (BaseUtils.isUserLogin(getContext())) {
                    // Sends the logged-in uid to the preview endpoint; the reply comes back to
                    // mHandler as HAVE_POST_RESUME. The resume screen opens only if the server
                    // answers with parseable JSON that carries msg and status.
                    okHttpResumePreview("http://app.newsapp.example/resume/preview/");
                } else {
                    new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
                }
            }
        });

        // 我的消息
        my_message = (RelativeLayout) mMainContentview.findViewById(R.id.my_message);
        my_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                googleAnalytics("我的消息");
                // There is no login check here, because the IM query is keyed by the device ID.
                // MyMessagesActivity opens on both the success and the failure message.
                okHttpImexistsys();
                JSONObject eventObject = new JSONObject();
                UserUtils.recordEvent(getActivity(), "点击我的消息", eventObject);
            }
        });
        // 清除缓存
        my_clean = (RelativeLayout) mMainContentview.findViewById(R.id.my_clean);
        my_clean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                googleAnalytics("清除缓存");
                JSONObject eventObject = new JSONObject();
                UserUtils.recordEvent(getActivity(), "点击清除缓存", eventObject);
                // Only opens the confirm dialog; nothing is deleted until the user taps OK.
                clearCache();
            }
        });
        // 浏览历史
        my_history = (RelativeLayout) mMainContentview.findViewById(R.id.my_history);
        my_history.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                googleAnalytics("浏览历史");
                if (BaseUtils.isUserLogin(getContext())) {
                    JSONObject eventObject = new JSONObject();
                    UserUtils.recordEvent(getActivity(), "点击浏览历史", eventObject);

                    Intent intent = new Intent(getActivity(), ViewHistoryActivity.class);
                    BaseUtils.startActivity(getActivity(), intent);
                } else {
                    new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
                }
            }
        });
        // 我的成长值
        m_tv_growup = (TextView) mMainContentview.findViewById(R.id.tv_growup);
        // Opens the growth page with no login check and no analytics.
        m_tv_growup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GrowupMainActivity.class);
                BaseUtils.startActivity(getActivity(), intent);
            }
        });
        // 我的反馈
        my_help = (RelativeLayout) mMainContentview.findViewById(R.id.my_help);
        // The feedback and about rows open without a login check.
        my_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                googleAnalytics("反馈");
                JSONObject eventObject = new JSONObject();
                UserUtils.recordEvent(getActivity(), "点击反馈", eventObject);

                Intent intent = new Intent(getActivity(), ProblemReportActivity.class);
                BaseUtils.startActivity(getActivity(), intent);
            }
        });
        // 我的关于
        my_about = (RelativeLayout) mMainContentview.findViewById(R.id.my_about);
        my_about.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                googleAnalytics("关于今日澳洲");
                Intent intent = new Intent(getActivity(), MyAboutIndexActivity.class);
                BaseUtils.startActivity(getActivity(), intent);

            }
        });

        /* 阿里云 */
        mMainContentview.findViewById(R.id.alibaba_cloud).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an external cloud-service page inside the in-app web view, with the title
                // and url carried in a bundle.
                Intent intent = new Intent(getActivity(), WebActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("title", "阿里云-全球云存储，云服务器");
                bundle.putString("url", "https://intl.aliyun.com/zh");
                intent.putExtra("from_activity", TAG);
                intent.putExtras(bundle);
                // With CLEAR_TOP plus SINGLE_TOP, an existing WebActivity in the task has the
                // activities above it closed and receives this intent through onNewIntent, instead
                // of a new instance being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivity(getActivity(), intent);
            }
        });

        m_tv_noLogin = (TextView) mMainContentview.findViewById(R.id.tv_noLogin);
        m_iv_userAvatar = (ImageView) mMainContentview.findViewById(R.id.iv_userAvatar);
        m_iv_v = (ImageView) mMainContentview.findViewById(R.id.iv_v);
        m_tv_nickname = (TextView) mMainContentview.findViewById(R.id.tv_nickname);

        // Sets the header for the login state at creation time; changePicText in onResume sets it
        // again and also fills in the avatar and name.
        if (BaseUtils.isUserLogin(getActivity())) {
            m_tv_noLogin.setVisibility(View.GONE);
            m_ll_login.setVisibility(View.VISIBLE);
        } else {
            // The V badge is hidden for logged-out users; onResume passes vitem to
            // BaseUtils.addVItem for it.
            m_iv_v.setVisibility(View.GONE);
            m_tv_noLogin.setVisibility(View.VISIBLE);
            m_ll_login.setVisibility(View.GONE);
        }

        // 跳转到编辑用户信息页面
        m_rl_user_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.isUserLogin(getContext())) {
                    try {
                        googleAnalytics("编辑个人资料");
                        JSONObject eventObject = new JSONObject();
                        UserUtils.recordEvent(getActivity(), "编辑个人资料", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                    final Intent intent = new Intent(getActivity(), UserEditActivity.class);
                    BaseUtils.startActivity(getActivity(), intent);
                } else {
                    ((MainActivity) getActivity()).goLogin();
                }
            }
        });

        //现金区
        m_rl_invite = (RelativeLayout) mMainContentview.findViewById(R.id.rl_invite);
        m_rl_invite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cash area is gated like the profile row: logged-out users go to
                // MainActivity.goLogin.
                if (BaseUtils.isUserLogin(getContext())) {
                    try {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("位置", "我");
                        UserUtils.recordEvent(getActivity(), "打开邀请好友页面", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                    final Intent intent = new Intent(getActivity(), UserCashMainActivity.class);
                    BaseUtils.startActivity(getActivity(), intent);
                } else {
                    ((MainActivity) getActivity()).goLogin();
                }
            }
        });

        // 好友邀请悬浮
        try {
            // The invite settings are a JSON string stored under APIUtils.CHECK_PORT in the
            // preferences file of the same name. When nothing is stored, the empty default is not
            // valid JSON, so the constructor throws and the outer catch only logs. In that case
            // neither the cash row nor the floating invite changes from the layout.
            final JSONObject getIpJson = new JSONObject(getActivity().getSharedPreferences(APIUtils.CHECK_PORT, Context.MODE_PRIVATE).getString(APIUtils.CHECK_PORT, ""));
            if (getIpJson != null) {
                try {
                    // "1" shows the cash row and any other value hides it; a missing key is
                    // swallowed by the inner catch and leaves the row as laid out.
                    if (getIpJson.getString("invite_status").equals("1")) {
                        m_rl_invite.setVisibility(View.VISIBLE);
                    } else {
                        m_rl_invite.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                // The floating invite starts hidden and is shown only when invite_img is
                // non-empty. getString throws if invite_img or invite_url is absent, and the outer
                // catch then skips the rest of this setup.
                m_rl_guide.setVisibility(View.GONE);
                if (!BaseUtils.isEmptyStr(getIpJson.getString("invite_img"))) {
                    m_rl_guide.setVisibility(View.VISIBLE);
                    m_iv_close.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("位置", "我的");
                                UserUtils.recordEvent(getActivity(), "关闭好友邀请浮标", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                            }
                            // Closing hides the float only for this view; nothing is saved, so it
                            // can appear again the next time the view is created.
                            m_rl_guide.setVisibility(View.GONE);
                        }
                    });
                    // Bound to this fragment's lifecycle, so Glide pauses and clears the load
                    // along with the fragment. The decoded bitmap is set on m_iv_invite by hand
                    // through a SimpleTarget, and both source and resized data are cached on disk.
                    Glide.with(this)
                            .load(getIpJson.getString("invite_img"))
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_guide_invite)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                    m_iv_invite.setImageBitmap(bitmap);

                                }
                            });
                }
                // The tap handler is set only when invite_url is non-empty; it captures getIpJson
                // and reads the URL from it again on each tap.
                if (!BaseUtils.isEmptyStr(getIpJson.getString("invite_url"))) {
                    m_rl_guide.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("位置", "浮标");
                                UserUtils.recordEvent(getActivity(), "打开邀请好友页面", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                            }
                            try {
                                NewsUtils.openGuideNews(getActivity(), getIpJson.getString("invite_url"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "获取邀请广告异常");
        }
        return mMainContentview;
    }

    /**
     * Asks the IM endpoint about this device, identified by BaseUtils.getImei, and turns every
     * outcome into a message for mHandler. It sends MSG_IM_SYS_SUCCESS with the parsed body, or
     * MSG_IM_SYS_FAILED on a network error, a non-2xx status or an unparseable body.
     */
    private void okHttpImexistsys() {
        // 请求地址
        String urlStr = "http://app.newsapp.example//im/existsys?sbID=" + BaseUtils.getImei(getActivity());
        Request request = new Request.Builder()
                .url(urlStr)
                .build();
        LogUtils.logi(TAG, "okHttpGetPlaceUrl url" + urlStr + "location");
        Call call = OkHttpUtils.getInstance().newCall(request);
        //异步方法执行请求
        call.enqueue(new Callback() {
            // Runs on an OkHttp worker thread; the message carries the work over to mHandler's
            // thread.
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = mHandler.obtainMessage(MSG_IM_SYS_FAILED);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means a 2xx status; the body is then read and parsed on this worker
                // thread.
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(resultStr);
                        Message msg = mHandler.obtainMessage(MSG_IM_SYS_SUCCESS);
                        // Only the parsed JSON is passed on; the handler reads data.nickyname and
                        // data.avatar from it.
                        msg.obj = jsonObject;
                        mHandler.sendMessage(msg);

                    } catch (Exception e) {
                        Message msg = mHandler.obtainMessage(MSG_IM_SYS_FAILED);
                        mHandler.sendMessage(msg);
                        LogUtils.logi(TAG, "获取附近地点 e", e.getMessage());
                    }
                } else {
                    // Closed here because the body is never read on this path.
                    response.close();
                    Message msg = mHandler.obtainMessage(MSG_IM_SYS_FAILED);
                    mHandler.sendMessage(msg);
                    LogUtils.logi(TAG, "获取附近地点");
                }
            }
        });
    }

    /**
     * Message codes for the IM query's two outcomes; both end in opening MyMessagesActivity.
     */
    private final int MSG_IM_SYS_SUCCESS = 0x2000;
    private final int MSG_IM_SYS_FAILED = 0x2001;

    // 清除缓存dialog
    private void clearCache() {
        // Builds the confirm dialog from the shared apply-job layout, then retitles its texts and
        // buttons.
        final Dialog dialog = new Dialog(getActivity(), R.style.MediaTodayDialog);
        final View dialogview = LayoutInflater.from(getActivity()).inflate(
                R.layout.apply_job_confirm_dialog, null);
        dialog.setContentView(dialogview);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog width is the screen width minus the pixel value BaseUtils.dip2px returns for
        // 96. For example, a 1080-pixel screen and a result of 288 give a 792-pixel dialog.
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(getActivity(), 96f);
        dialog.getWindow().setAttributes(params);

        ((TextView) dialogview.findViewById(R.id.title)).setText("清除缓存");
        ((TextView) dialogview.findViewById(R.id.message)).setText("确定要清除图片缓存吗？");

        TextView ok_go = (TextView) dialogview.findViewById(R.id.ok_go);
        ok_go.setTextColor(ContextCompat.getColor(getActivity(), R.color.melbourne_color_new));
        ok_go.setText("确定");

        TextView cancel = (TextView) dialogview.findViewById(R.id.cancel);
        cancel.setText("取消");

        ok_go.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Dismissed first, so the dialog closes even if clearing throws.
                    dialog.dismiss();

                    // 清除图片缓存
                    FileUtil.clearDir(getActivity().getCacheDir() + "/image_manager_disk_cache/");
                    // Empties two image caches under the app cache directory, the first being
                    // Glide's default disk-cache folder. The size label is then set to "0K"
                    // directly rather than measured again.
                    FileUtil.clearDir(getActivity().getCacheDir() + "/picasso-cache/");

                    Toast.makeText(getActivity(), "缓存已清除", Toast.LENGTH_SHORT).show();

                    LogUtils.logi(TAG, "cacheSize", CacheUtils.getTotalImageCacheSize(getActivity()));
                    cacheSize.setText("0K");
                } catch (Exception e) {
                    LogUtils.logi(TAG, "clearCache e", e.getMessage());
                }
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The bind-phone prompt shows for a logged-in user whose mobile is empty or fails
        // BaseUtils.isNumeric. For example, "" or "abc" shows it and "12345" hides it; logged-out
        // users never see it.
        if (BaseUtils.isUserLogin(getActivity())) {
            String mobile = LoginUser.LOGIN_USER_BEAN.getMobile();
            LogUtils.logi(TAG, "onResume mobile", mobile);
            if (BaseUtils.isEmptyStr(mobile)) {
                bindMobileView.setVisibility(View.VISIBLE);
            } else {
                if (BaseUtils.isNumeric(mobile)) {
                    bindMobileView.setVisibility(View.GONE);
                } else {
                    bindMobileView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            bindMobileView.setVisibility(View.GONE);
        }

        // Refreshed on every resume, so counts written by other screens appear when the user comes
        // back.
        setUnReadNum();

        // 显示图片缓存大小
        LogUtils.logi(TAG, "cacheSize", CacheUtils.getTotalImageCacheSize(getActivity()));
        // The size string comes straight from CacheUtils, the same source the log line above
        // reads.
        cacheSize.setText(CacheUtils.getTotalImageCacheSize(getActivity()));

        // Redraws the header, since logging in or editing the profile in other activities changes
        // LOGIN_USER_BEAN.
        changePicText();
        // Draws the V badge from vitem; LOGIN_USER_BEAN must be non-null even when logged out.
        BaseUtils.addVItem(LoginUser.LOGIN_USER_BEAN.getVitem(), getActivity(), m_iv_v);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before onCreateView, which is why setUnReadNum checks
        // m_tv_unread_count for null.
        if (isVisibleToUser) {
            setUnReadNum();
        }
    }

    /**
     * The badge total is the two stored reply counts plus the unread count of every chat contact
     * from LifeUtils.getChatContacts. For example, stored "3" and "5" with chats of 2 and 4 unread
     * give 14, shown as "14". A total of 120 shows "99+", and zero or a logged-out user hides the
     * badge.
     */
    private void setUnReadNum() {
        if (m_tv_unread_count != null) {
            if (BaseUtils.isUserLogin(getActivity())) {
                int newReplyCount = 0;
                int lifeReplyCount = 0;

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_login_info", Activity.MODE_PRIVATE);
                try {
                    // Counts are stored as strings; a missing key reads as "0", and a non-numeric
                    // value throws into the catch.
                    newReplyCount = Integer.parseInt(sharedPreferences.getString("sp_new_reply_count", "0"));
                    lifeReplyCount = Integer.parseInt(sharedPreferences.getString("sp_life_reply_count", "0"));
                } catch (Exception e) {
                    // Either parse failure leaves both counts at 0. lifeReplyCount is still
                    // unassigned if the first parse throws, and newReplyCount is reset here if the
                    // second one does.
                    newReplyCount = 0;
                }

                List<ChatBean> mChatBeanList = LifeUtils.getChatContacts(getActivity());
                int privateChatCount = 0;
                for (int i = 0; i < mChatBeanList.size(); i++) {
                    privateChatCount += mChatBeanList.get(i).getUnReadNum();
                }

                int total = newReplyCount + lifeReplyCount + privateChatCount;

                if (total == 0) {
                    m_tv_unread_count.setVisibility(View.GONE);
                } else {
                    m_tv_unread_count.setVisibility(View.VISIBLE);

                    if (total > 99) {
                        m_tv_unread_count.setText("99+");
                    } else {
                        m_tv_unread_count.setText("" + total);
                    }
                }
            } else {
                m_tv_unread_count.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Required by ActionSheet.OnSheetItemClickListener; sheet item clicks have no effect in this
     * fragment.
     */
    @Override
    public void onClick(int which) {
    }

    /**
     * Root view returned from onCreateView; onViewCreated finds the icon views through it.
     */
    private View mMainContentview;
    private ImageView m_iv_userAvatar;
    private ImageView m_iv_v;
    private TextView m_tv_nickname;
    private TextView m_tv_join_days;
    private LinearLayout m_ll_login;
    private TextView m_tv_noLogin;
    private TextView m_tv_invite;
    private RelativeLayout m_rl_user_edit; // 点击跳转到编辑用户信息页面

    /**
     * Public so other code can refresh the header; it does nothing without an attached activity.
     * Any exception inside is swallowed, for example setUserInfo failing to parse the created
     * time, and leaves the header partly updated.
     */
    public void changePicText() {

        try {
            if (getActivity() != null) {
                if (BaseUtils.isUserLogin(getActivity())) {
                    m_ll_login.setVisibility(View.VISIBLE);
                    m_tv_noLogin.setVisibility(View.GONE);

                    // The avatar is circle-cropped by GlideCircleTransform, with the default
                    // avatar shown while loading and on error.
                    Glide.with(this)
                            .load(LoginUser.LOGIN_USER_BEAN.getPhoto())
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(getActivity()))
                            .into(m_iv_userAvatar);

                    m_tv_nickname.setText(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    setUserInfo(LoginUser.LOGIN_USER_BEAN);
                } else {
                    m_ll_login.setVisibility(View.GONE);
                    m_tv_noLogin.setVisibility(View.VISIBLE);

                    // Placeholder name and login prompt for logged-out users; resetting the avatar
                    // drops any earlier user's photo.
                    m_tv_nickname.setText("土澳居民");
                    m_tv_noLogin.setText("点击登录");
                    m_iv_userAvatar.setImageResource(R.drawable.default_avatar);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unread badge; it stays null until onCreateView, which setUnReadNum checks for.
     */
    private TextView m_tv_unread_count;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Finds the four entry icons that updateImageResource recolors; until this runs they stay
        // null and that method does nothing.
        if (mMainContentview != null) {
            myPost = (ImageView) mMainContentview.findViewById(R.id.ll_posting_img);
            myComm = (ImageView) mMainContentview.findViewById(R.id.ll_comment_img);
            myCollection = (ImageView) mMainContentview.findViewById(R.id.ll_collection_img);
            myResume = (ImageView) mMainContentview.findViewById(R.id.ll_resume_img);
        }
    }

    private ImageView myPost;
    private ImageView myComm;
    private ImageView myResume;
    private ImageView myCollection;

    /**
     * Swaps the four entry icons for the set that matches MainActivity.appThemeColorFlag. A flag
     * outside the five city values leaves the current icons, and a null flag throws.
     */
    public void updateImageResource() {
        if (myPost == null || myComm == null || myResume == null || myCollection == null) {
            return;
        }

        if (MainActivity.appThemeColorFlag.equals("sydney")) {
            myPost.setImageResource(R.drawable.self_fatie_sydney);
            myComm.setImageResource(R.drawable.self_comm_sydney);
            myResume.setImageResource(R.drawable.newself_resume_sydney);
            myCollection.setImageResource(R.drawable.newself_collection_sydney);

        } else if (MainActivity.appThemeColorFlag.equals("melbourne")) {
            myPost.setImageResource(R.drawable.self_fatie_melbourne);
            myComm.setImageResource(R.drawable.newself_comm_melbourne);
            myResume.setImageResource(R.drawable.newself_resume_melbourne);
            myCollection.setImageResource(R.drawable.newself_collection_melbourne);

        } else if (MainActivity.appThemeColorFlag.equals("queensland")) {
            myPost.setImageResource(R.drawable.self_fatie_queensland);
            myComm.setImageResource(R.drawable.newself_comm_queensland);
            myResume.setImageResource(R.drawable.newself_resume_queensland);
            myCollection.setImageResource(R.drawable.newself_collection_queensland);

        } else if (MainActivity.appThemeColorFlag.equals("adelaide")) {
            myPost.setImageResource(R.drawable.self_fatie_adelaide);
            myComm.setImageResource(R.drawable.newself_comm_adelaide);
            myResume.setImageResource(R.drawable.newself_resume_adelaide);
            myCollection.setImageResource(R.drawable.newself_collection_adelaide);

        } else if (MainActivity.appThemeColorFlag.equals("perth")) {
            myPost.setImageResource(R.drawable.self_fatie_perth);
            myComm.setImageResource(R.drawable.newself_comm_perth);
            myResume.setImageResource(R.drawable.newself_resume_perth);
            myCollection.setImageResource(R.drawable.newself_collection_perth);
        }
    }

    /**
     * Status of the last resume-preview reply. It is written on the OkHttp thread just before the
     * message is sent and read by mHandler; its starting value of 404 is a non-200 value.
     */
    private int status = 404;
    private TextView m_tv_growup;

    /**
     * Settings rows, kept as fields after their click listeners are set in onCreateView.
     */
    private RelativeLayout my_history, my_about, my_help, my_clean, my_message;
    private ImageView m_iv_invite;
    private ImageView m_iv_close;

    // 缓存大小
    private TextView cacheSize;
    private Switch mSwitch;

    // 绑定手机提醒view
    private View bindMobileView;

    // 分享好友的widget
    private RelativeLayout m_rl_invite, m_rl_guide;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes queued network results so that none of them opens an activity after the fragment
        // is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Accepts either user bean type and parses its created value as a long for
     * UserUtils.getJoinDays. Any other type returns with the text unchanged, and a non-numeric
     * created value throws NumberFormatException to the caller.
     */
    private void setUserInfo(Serializable bean) {

        long created;
        if (bean instanceof UidUserBean) {
            created = Long.valueOf(((UidUserBean) bean).getCreated());
        } else if (bean instanceof UserBean) {
            created = Long.valueOf(((UserBean) bean).getCreated());
        } else {
            return;
        }

        m_tv_join_days.setText("加入「今日澳洲App」" + UserUtils.getJoinDays(created));
    }

    /**
     * Posts the token and the switch's current state as "1" or "0". The reply is only logged, so
     * the switch and the saved flag keep the user's choice whatever the server returns.
     */
    private void okHttpSetPush() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("ispush", mSwitch.isChecked() ? "1" : "0")
                .build();
        Request request = new Request.Builder()
                .url("https://app.newsapp.example/user/uppush/")
                .post(requestBody)
                .build();
        LogUtils.logi(TAG, "okHttpSetPush url", "https://app.newsapp.example/user/uppush/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        //异步方法执行请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 设置推送通知开关失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "设置推送通知开关 resultJson", resultjson.toString());

                    } catch (Exception e) {
                        LogUtils.logi(TAG, "设置推送通知开关失败 e", e.getMessage());
                    }
                } else {
                    // Closed unread to release the connection.
                    response.close();
                    LogUtils.logi(TAG, "设置推送通知开关失败");
                }
            }
        });
    }

    /**
     * Posts the logged-in uid. On a 2xx JSON reply it stores status and sends HAVE_POST_RESUME,
     * carrying data when status is 200 and the msg text otherwise. Network errors, non-2xx replies
     * and parse errors are only logged, so the tap then opens nothing.
     */
    private void okHttpResumePreview(String url) {
        RequestBody requestBody = new FormBody.Builder()
                .add("uid", LoginUser.LOGIN_USER_BEAN.getUid())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        LogUtils.log2i(TAG, "okHttpResumePreview url", url, "uid", LoginUser.LOGIN_USER_BEAN.getUid());
        Call call = OkHttpUtils.getInstance().newCall(request);
        //异步方法执行请求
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
                        // msg is read before status, so a reply without msg throws into the catch
                        // and sends nothing, even when status is 200.
                        String msgStr = resultjson.getString("msg");
                        status = resultjson.getInt("status");
                        if (status != 200) {
                            message.obj = msgStr;
                        } else {
                            message.obj = resultjson.getJSONObject("data");
                        }
                        message.what = HAVE_POST_RESUME;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "简历预览失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "简历预览失败");
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment. The network callbacks post here so that view work and activity
     * starts happen on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 页面已离开 activity 后才到的回复，已没有页面可显示
            if (getActivity() == null) {
                return;
            }
            if (msg.what == HAVE_POST_RESUME) {
                try {
                    JSONObject eventObject = new JSONObject();
                    // Uses the shared status field, not msg.obj, to decide whether a resume
                    // exists.
                    eventObject.put("有无简历", status == 200 ? "有" : "无");
                    eventObject.put("位置", "我");
                    UserUtils.recordEvent(getActivity(), "查看我的简历", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }

                Intent intent;
                intent = new Intent(getActivity(), ResumeViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The status is always passed. The resume JSON is added only for 200, where
                // msg.obj is the data object; otherwise msg.obj holds the message string and is
                // not passed on.
                intent.putExtra("resume_status", status);
                if (status == 200) {
                    intent.putExtra("resume_json_info", ((JSONObject) msg.obj).toString());
                }
                BaseUtils.startActivity(getActivity(), intent);

            } else if (msg.what == MSG_IM_SYS_SUCCESS) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                Intent intent = new Intent(getActivity(), MyMessagesActivity.class);
                try {

                    // If data or nickyname is missing, neither extra is set and the catch logs;
                    // the activity still opens below.
                    intent.putExtra("nickname", jsonObject.getJSONObject("data").getString("nickyname"));
                    intent.putExtra("avatar", jsonObject.getJSONObject("data").getString("avatar"));
                    // Reads nickname and avatar from the top level rather than data. If either is
                    // absent, getString throws after both extras are already set, and the catch
                    // only logs.
                    LogUtils.logi(TAG, "getnickname" + jsonObject.getString("nickname") + "-----" + jsonObject.getString("avatar"));
                } catch (Exception e) {
                    LogUtils.logi(TAG, "get json error");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivity(getActivity(), intent);
            } else if (msg.what == MSG_IM_SYS_FAILED) {
                // Opened without nickname and avatar extras.
                Intent intent = new Intent(getActivity(), MyMessagesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivity(getActivity(), intent);
            }
        }
    };

    /**
     * Sends a screen-view hit whose screen name (the "&cd" field) is the current city name, then
     * "_我_", then the given title. Any failure, such as the application not being a MediaTodayApp,
     * is printed and ignored.
     */
    private void googleAnalytics(String title) {
        try {
            Tracker tracker = ((MediaTodayApp) getActivity().getApplication()).getDefaultTracker();
            tracker.set("&cd", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID) + "_我_" + title);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
