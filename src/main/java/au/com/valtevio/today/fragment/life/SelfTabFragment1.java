/*
 * Builds the "me" tab: a profile header, an unread-message badge, a push-notification switch, an
 * image-cache cleaner, and rows that open other screens, each click sending Google Analytics and
 * app event records first. onCreateView inflates the layout and wires most listeners.
 * onViewCreated wires the avatar and login label and finds the four icon views that
 * updateImageResource recolours by city theme. onResume refreshes the bind-mobile banner, the
 * badge, the cache size and the header from LoginUser.LOGIN_USER_BEAN. The resume row posts to the
 * server on an OkHttp worker thread, stores the reply code in status, and hands the result to
 * mHandler, which opens ResumeViewActivity on the handler's thread.
 */
package au.com.valtevio.today.fragment.life;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import au.com.valtevio.today.activity.viewhistory.ViewHistoryActivity;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.fragment.favorite.FavoriteTabActivity;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CacheUtils;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.ActionSheet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

/**
 * Implements the action-sheet listener with an empty onClick(int), so sheet clicks have no effect
 * here; every real action goes through the View.OnClickListener instances set up in onCreateView
 * and onViewCreated.
 */
public class SelfTabFragment1 extends Fragment implements ActionSheet.OnSheetItemClickListener {
    public static final String TAG = "SelfTabFragment";
    /**
     * Banner asking the user to bind a mobile number; onResume shows it only for logged-in users
     * whose mobile is empty or not numeric.
     */
    private View bindMobileView;
    private ImageView userAvatar;//头像
    private TextView nickName;
    private TextView loginLabelBtn;

    /**
     * Message.what code that okHttpResumePreview sends and mHandler checks before opening the
     * resume screen.
     */
    private static final int HAVE_POST_RESUME = 307;
    private TextView m_tv_unread_count;
    /**
     * Root of the inflated layout, kept so onViewCreated can look up the icon views after
     * onCreateView returns.
     */
    private View mMainContentview;

    private TextView cacheSize;
    private ImageView m_iv_v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so fields such as mHandler and
        // status persist, while the views are rebuilt by the next onCreateView call.
        setRetainInstance(true);
    }

    private RelativeLayout my_message;
    private RelativeLayout my_clean;
    private RelativeLayout my_history;
    private RelativeLayout my_help;
    private RelativeLayout my_about;
    private Switch mSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied against the container.
        mMainContentview = inflater.inflate(R.layout.fragment_new_self1, null);

        // Tapping the banner opens BindMobileActivity; the banner only becomes visible in
        // onResume, so this listener matters only for users that onResume flagged.
        bindMobileView = mMainContentview.findViewById(R.id.remind_bind_mobile);
        bindMobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BindMobileActivity.class);
                BaseUtils.startActivity(getActivity(), intent);
            }
        });

        m_tv_unread_count = (TextView) mMainContentview.findViewById(R.id.tv_unread_count);
        userAvatar = (ImageView) mMainContentview.findViewById(R.id.userAvatar);
        nickName = (TextView) mMainContentview.findViewById(R.id.nick_name);
        loginLabelBtn = (TextView) mMainContentview.findViewById(R.id.textLogin);
        cacheSize = (TextView) mMainContentview.findViewById(R.id.cache_size);

        mSwitch = (Switch) mMainContentview.findViewById(R.id.switch_btn);

        // A locally saved choice under "isPush_message" wins; only when that key is absent does
        // the switch fall back to the server flag, where "1" means on. getIspush() is still called
        // every time, because it is evaluated as the default argument.
        mSwitch.setChecked(getActivity().getSharedPreferences("user_login_info", Context.MODE_PRIVATE).getBoolean("isPush_message", LoginUser.LOGIN_USER_BEAN.getIspush().equals("1")));

        m_iv_v = (ImageView) mMainContentview.findViewById(R.id.iv_v);

        // Listener is attached after setChecked above, so setting the initial state does not
        // trigger a server update or an event record.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Records the current city name and the new on/off state; any exception is only
                // logged so the server update below still runs.
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("开关", isChecked ? "开" : "关");
                    UserUtils.recordEvent(getActivity(), "点击消息提醒通知", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }

               // okHttpSetPush reads mSwitch.isChecked() itself, which already holds the new value
               // inside this callback, so the request carries the state the user just chose.
               okHttpSetPush();
               LogUtils.logi(TAG, "ispush mSwitch isChecked", isChecked+"");
                // The preference is saved right away, whatever the server later answers, so the
                // next onCreateView restores this choice even if the request fails.
                getActivity().getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit().putBoolean("isPush_message", isChecked).apply();
            }
        });
        // Profile header: logged-in users go to the edit screen, others to the host activity's
        // login flow; the cast requires the host to be MainActivity.
        mMainContentview.findViewById(R.id.deauf_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleAnalytics("编辑个人资料");
                if (BaseUtils.isUserLogin(getContext())) {


                    try {
                        JSONObject eventObject = new JSONObject();
                        UserUtils.recordEvent(getActivity(), "编辑个人资料", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }

                    Intent intent = new Intent(getActivity(), UserEditActivity.class);
                    BaseUtils.startActivity(getActivity(), intent);
                } else {
                    ((MainActivity) getActivity()).goLogin();

                }
            }
        });

        // "My posts" opens the host's user centre with the "post_0" argument; logged-out users are
        // sent to login.
        mMainContentview.findViewById(R.id.ll_posting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                googleAnalytics("我的帖子");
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

        // "My comments" works like the posts row but passes "comm_1" to goUserCenter.
        mMainContentview.findViewById(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                googleAnalytics("我的评论");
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

        // Favourites open FavoriteTabActivity with from_recruit_info set to false.
        mMainContentview.findViewById(R.id.ll_collection).setOnClickListener(new View.OnClickListener() {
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

                    Intent intent = new Intent(getActivity(), FavoriteTabActivity.class);
                    intent.putExtra("from_recruit_info", false);
                    BaseUtils.startActivity(getActivity(), intent);
                } else {
                    // Unlike the header and posts rows, logged-out users here get a confirmation
                    // dialog instead of being sent straight to login.
                    new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();

                }
            }
        });

        // Resume row does not navigate directly; okHttpResumePreview asks the server first, and
        // mHandler opens the screen once the answer arrives.
        mMainContentview.findViewById(R.id.ll_resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                googleAnalytics("我的简历");
                if (BaseUtils.isUserLogin(getContext())) {
                    //点击简历管理 OKHttp 判断该用户是否已经上传过

                    okHttpResumePreview("http://app.newsapp.example/resume/preview/");

                } else {
                    new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();

                }
            }
        });
        // Messages row is gated by login; the badge it carries is filled in by setUnReadNum.
        my_message = (RelativeLayout) mMainContentview.findViewById(R.id.my_message);
        my_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleAnalytics("我的消息");
                if (BaseUtils.isUserLogin(getContext())) {

                    JSONObject eventObject = new JSONObject();
                    UserUtils.recordEvent(getActivity(), "点击我的消息", eventObject);

                    Intent intent = new Intent(getActivity(), MyMessagesActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MyMessagesActivity in the task,
                    // clearing activities above it, instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    BaseUtils.startActivity(getActivity(), intent);
                } else {
                    new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();

                }
            }
        });
        // Cache clearing needs no login; it records the event and then asks for confirmation in
        // clearCache.
        my_clean = (RelativeLayout) mMainContentview.findViewById(R.id.my_clean);
        my_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleAnalytics("清除缓存");

                JSONObject eventObject = new JSONObject();
                UserUtils.recordEvent(getActivity(), "点击清除缓存", eventObject);

                clearCache();

            }
        });

        // Browsing history is gated by login like the other personal rows.
        my_history = (RelativeLayout) mMainContentview.findViewById(R.id.my_history);
        my_history.setOnClickListener(new View.OnClickListener() {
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
        // Feedback opens ProblemReportActivity for any user, logged in or not.
        my_help = (RelativeLayout) mMainContentview.findViewById(R.id.my_help);
        my_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                googleAnalytics("反馈");
                JSONObject eventObject = new JSONObject();
                UserUtils.recordEvent(getActivity(), "点击反馈", eventObject);

                Intent intent = new Intent(getActivity(), ProblemReportActivity.class);
                BaseUtils.startActivity(getActivity(), intent);
            }
        });
        // About screen is also open to every user and sends only the Google Analytics hit, with no
        // app event record.
        my_about = (RelativeLayout) mMainContentview.findViewById(R.id.my_about);
        my_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                googleAnalytics("关于今日澳洲");
                Intent intent = new Intent(getActivity(), MyAboutIndexActivity.class);
                BaseUtils.startActivity(getActivity(), intent);
            }
        });

        // Opens an external page inside WebActivity; the title and url travel in a Bundle added
        // through putExtras, alongside a from_activity marker.
        mMainContentview.findViewById(R.id.alibaba_cloud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("title", "阿里云-全球云存储，云服务器");
                bundle.putString("url", "https://intl.aliyun.com/zh");

                intent.putExtra("from_activity", "SelfTabFragment");
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivity(getActivity(), intent);

            }
        });

        return mMainContentview;
    }

    /**
     * Shows a confirm dialog reusing the apply-job dialog layout; the Glide and Picasso disk cache
     * folders are only cleared when the confirm button is pressed.
     */
    private void clearCache() {
        final Dialog dialog = new Dialog(getActivity(), R.style.MediaTodayDialog);
        View dialogview = LayoutInflater.from(getActivity()).inflate(R.layout.apply_job_confirm_dialog, null);
        dialog.setContentView(dialogview);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Dialog width is the screen width minus 96dp converted to pixels; for example, on a
        // 1080-pixel-wide screen where 96dp is 288 pixels, the dialog is 792 pixels wide.
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(getActivity(), 96f);
        dialog.getWindow().setAttributes(params);

        TextView tittle = (TextView) dialogview.findViewById(R.id.title);
        tittle.setText("清除缓存");

        final TextView message = (TextView) dialogview.findViewById(R.id.message);
        message.setText("确定要清除图片缓存吗？");

        final TextView ok_go = (TextView) dialogview.findViewById(R.id.ok_go);
        ok_go.setTextColor(ContextCompat.getColor(getActivity(), R.color.melbourne_color_new));
        ok_go.setText("确定");

        final TextView cancel = (TextView) dialogview.findViewById(R.id.cancel);
        cancel.setText("取消");

        // Everything in this handler sits in one try block, so if clearing a folder throws, the
        // toast and the label reset are skipped and only the log line runs.
        ok_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog is dismissed before the file work, so it closes even when
                    // clearing later throws.
                    dialog.dismiss();

                    // Glide and Picasso disk caches
                    FileUtil.clearDir(getActivity().getCacheDir() + "/image_manager_disk_cache/");
                    FileUtil.clearDir(getActivity().getCacheDir() + "/picasso-cache/");

                    Toast.makeText(getActivity(), "缓存已清除", Toast.LENGTH_SHORT).show();

                    // The recomputed size is only logged; the label below is set to "0K" directly
                    // rather than from this value.
                    LogUtils.logi(TAG, "cacheSize", CacheUtils.getTotalImageCacheSize(getActivity()));

                    cacheSize.setText("0K");
                } catch (Exception e) {
                    LogUtils.logi(TAG, "clearCache e", e.getMessage());
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Called on every return to the tab, so changes made in other screens (login, profile edit,
     * mobile binding) appear here without rebuilding the view.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (BaseUtils.isUserLogin(getActivity())) {
            String mobile = LoginUser.LOGIN_USER_BEAN.getMobile();
           LogUtils.logi(TAG, "onResume mobile", mobile);

            // Banner shows for an empty mobile and for one that BaseUtils.isNumeric rejects; it is
            // hidden only for a logged-in user with a numeric mobile, and always for logged-out
            // users.
            if (BaseUtils.isEmptyStr(mobile)) {
                bindMobileView.setVisibility(View.VISIBLE);
            } else if (!BaseUtils.isNumeric(mobile)) {
                bindMobileView.setVisibility(View.VISIBLE);
            } else
                bindMobileView.setVisibility(View.GONE);
        } else {
            bindMobileView.setVisibility(View.GONE);
        }

        setUnReadNum();

        LogUtils.logi(TAG, "cacheSize", CacheUtils.getTotalImageCacheSize(getActivity()));

        // Cache size label is recomputed on each resume, which replaces any "0K" set by clearCache
        // with the current figure.
        cacheSize.setText(CacheUtils.getTotalImageCacheSize(getActivity()));

        changePicText();

        // Passes the user's vitem value and the m_iv_v image to BaseUtils.addVItem, which decides
        // what that image shows.
        BaseUtils.addVItem(LoginUser.LOGIN_USER_BEAN.getVitem(), getActivity(), m_iv_v);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            setUnReadNum();
        }
    }

    /**
     * Badge total is the two reply counters saved as strings in "user_login_info" plus every chat
     * contact's unread count. For example, 5 + 3 + 120 = 128 shows "99+", 2 + 0 + 4 shows "6", and
     * 0 hides the badge.
     */
    private void setUnReadNum() {
        if (m_tv_unread_count != null) {
            if (BaseUtils.isUserLogin(getActivity())) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_login_info", Context.MODE_PRIVATE);

                int newMsgCount = 0;//新回复消息
                int newLifeMsgCount = 0;//新评论消息

                // If either string fails to parse, both counters end up 0: a failure on the first
                // skips the second parse, and a failure on the second resets the first in the
                // catch.
                try {
                    newMsgCount = Integer.parseInt(sharedPreferences.getString("sp_new_reply_count", "0"));
                    newLifeMsgCount = Integer.parseInt(sharedPreferences.getString("sp_life_reply_count", "0"));
                } catch (Exception e) {
                    newMsgCount = 0;
                }

                // Each ChatBean's unread count is added to the total; the loop runs zero times for
                // an empty list.
                List<ChatBean> mChatBeanList = LifeUtils.getChatContacts(getActivity());

                int chatNewCount = 0;

                for (int i = 0; i < mChatBeanList.size(); i++) {
                    chatNewCount += mChatBeanList.get(i).getUnReadNum();
                }

                int unReadCount = newMsgCount + newLifeMsgCount + chatNewCount;

                if (unReadCount == 0) {
                    m_tv_unread_count.setVisibility(View.GONE);
                } else {
                    m_tv_unread_count.setVisibility(View.VISIBLE);

                    if (unReadCount > 99) {
                        m_tv_unread_count.setText("99+");
                    } else {
                        m_tv_unread_count.setText(unReadCount + "");
                    }
                }

            } else {
                m_tv_unread_count.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(int which) {
    }

    /**
     * Skips all work until onCreateView has set loginLabelBtn, so a call from onResume before the
     * views exist does nothing.
     */
    public void changePicText() {
        if (loginLabelBtn != null) {
            if (BaseUtils.isUserLogin(getContext())) {
                // Loads the user's photo circle-cropped, showing the default avatar while loading
                // and on error; the disk cache this fills is one of the folders clearCache
                // empties.
                Glide.with(this)
                        .load(LoginUser.LOGIN_USER_BEAN.getPhoto())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideCircleTransform(getActivity()))
                        .into(userAvatar);
                nickName.setText(LoginUser.LOGIN_USER_BEAN.getNickyname());
                // tv_edit is looked up in the host activity's view tree, not in this fragment's
                // layout.
                getActivity().findViewById(R.id.tv_edit).setVisibility(View.VISIBLE);
                // Overwrites the login label with the join-days text; logged-out users get the
                // "点击登录" prompt instead.
                setUserInfo(LoginUser.LOGIN_USER_BEAN);
            } else {
                getActivity().findViewById(R.id.tv_edit).setVisibility(View.GONE);
                nickName.setText("土澳居民");
                loginLabelBtn.setText("点击登录");
                userAvatar.setImageResource(R.drawable.default_avatar);
            }
        }
    }

    /**
     * Returns until onViewCreated has found all four icons. For the known theme flags it swaps in
     * that city's icon set; any other flag leaves the icons as they are.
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
     * Icon views for the posts, comments, resume and favourites rows, found in onViewCreated and
     * recoloured by updateImageResource.
     */
    private ImageView myComm, myPost;
    private ImageView myResume;
    private ImageView myCollection;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (userAvatar != null) {
            userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    googleAnalytics("编辑个人资料");
                    if (BaseUtils.isUserLogin(getContext())) {

                        try {
                            JSONObject eventObject = new JSONObject();

                            UserUtils.recordEvent(getActivity(), "编辑个人资料", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }

                        Intent intent = new Intent(getActivity(), UserEditActivity.class);
                        BaseUtils.startActivity(getActivity(), intent);
                    } else {
                        ((MainActivity) getActivity()).goLogin();

                    }
                }
            });
        }
        if (loginLabelBtn != null) {
            loginLabelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    googleAnalytics("编辑个人资料");
                    if (BaseUtils.isUserLogin(getContext())) {

                        try {
                            JSONObject eventObject = new JSONObject();

                            UserUtils.recordEvent(getActivity(), "编辑个人资料", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }


                        Intent intent = new Intent(getActivity(), UserEditActivity.class);
                        BaseUtils.startActivity(getActivity(), intent);
                    } else {
                        ((MainActivity) getActivity()).goLogin();

                    }
                }
            });
        }

        // The icons are found from mMainContentview, which onCreateView set just before this
        // callback.
        if (mMainContentview != null) {
            myPost = (ImageView) mMainContentview.findViewById(R.id.ll_posting_img);

            myComm = (ImageView) mMainContentview.findViewById(R.id.ll_comment_img);

            myCollection = (ImageView) mMainContentview.findViewById(R.id.ll_collection_img);

            myResume = (ImageView) mMainContentview.findViewById(R.id.ll_resume_img);
        }
    }

    /**
     * Posts the user's uid as form data to the given URL and queues the call, so the result
     * arrives on an OkHttp worker thread rather than the UI thread.
     */
    private void okHttpResumePreview(String url) {
        RequestBody requestBody = new FormBody.Builder()
                .add("uid", LoginUser.LOGIN_USER_BEAN.getUid())
                .build();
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
                // On a non-success HTTP code the response is closed and only logged; no message is
                // sent, so no screen opens.
                if (response.isSuccessful()) {

                    String resultStr;
                    try {
                        resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "简历预览 resultjson", resultjson.toString());

                        Message message = new Message();
                        String msgStr = resultjson.getString("msg");

                        // status is written here on the worker thread and read later by mHandler
                        // on the handler's thread; it keeps the last value, starting at 404 before
                        // any reply.
                        status = resultjson.getInt("status");

                        // A non-200 status sends the server's msg text; 200 sends the data object,
                        // which the handler casts back to JSONObject.
                        if (status != 200) {
                            message.obj = msgStr;
                        } else {
                            message.obj = resultjson.getJSONObject("data");
                        }

                        message.what = HAVE_POST_RESUME;
                        // A parse error above (missing msg, status or data) is only logged; in
                        // that case no message is sent and nothing opens.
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

    private int status = 404;
    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates this fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 页面已离开 activity 后才到的回复，已没有页面可显示
            if (getActivity() == null) {
                return;
            }

            // Every HAVE_POST_RESUME message opens ResumeViewActivity, whether or not a resume
            // exists; the status extra tells that screen which case applies.
            if (msg.what == HAVE_POST_RESUME) {
                Intent intent = new Intent(getActivity(), ResumeViewActivity.class);

                try {
                    JSONObject eventObject = new JSONObject();
                    // Records "有" when the server returned 200 and "无" otherwise, together with
                    // the "我" location.
                    eventObject.put("有无简历", status == 200 ? "有" : "无");
                    eventObject.put("位置", "我");

                    UserUtils.recordEvent(getActivity(), "查看我的简历", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("resume_status", status);

                // Resume JSON is attached only for status 200, because in the other case msg.obj
                // holds the error text, not a JSONObject.
                if (status == 200) {
                    intent.putExtra("resume_json_info", ((JSONObject) msg.obj).toString());
                }

                BaseUtils.startActivity(getActivity(), intent);
            }
        }
    };

    /**
     * Sets the screen name to the city name, "_我_" and the row title, e.g. city name plus
     * "_我_我的帖子", and sends a screen-view hit.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows how long the user has been a member in the login label.
     */
    private void setUserInfo(Serializable bean) {
        Long created = null;

        // Only the two user bean types carry a created value; any other object returns early and
        // leaves the label unchanged.
        if (bean instanceof UidUserBean) {
            created = Long.valueOf(((UidUserBean) bean).getCreated());
        } else if (bean instanceof UserBean) {
            created = Long.valueOf(((UserBean) bean).getCreated());
        } else {
            return;
        }

        // UserUtils.getJoinDays turns the created value into the text appended after the fixed
        // join label.
        loginLabelBtn.setText("加入「今日澳洲App」" + UserUtils.getJoinDays(created));
    }

    /**
     * Sends the session token and "1" or "0" from the switch's current state; the local preference
     * was already saved by the listener.
     */
    private void okHttpSetPush() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("ispush", mSwitch.isChecked() ? "1" : "0")
                .build();
        Request request = new Request.Builder().url("https://app.newsapp.example/user/uppush/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpSetPush url", "https://app.newsapp.example/user/uppush/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 设置推送通知开关失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The server's answer is only logged; neither success nor failure changes the
                // switch or the saved preference.
                if (response.isSuccessful()) {
                    String resultStr;
                    try {
                        resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "设置推送通知开关 resultJson", resultJson.toString());

                    } catch (Exception e) {
                        LogUtils.logi(TAG, "设置推送通知开关失败 e", e.getMessage());
                    }

                } else {
                    response.close();
                    LogUtils.logi(TAG, "设置推送通知开关失败");
                }
            }
        });
    }
}
