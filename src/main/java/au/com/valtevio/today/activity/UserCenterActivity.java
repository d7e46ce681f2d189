/*
 * Shows a user's profile page: avatar, blurred background, nickname, gender icon, join days,
 * about-me text and three paged lists (comments, publications, posts) for either the signed-in
 * user or another uid. onCreate resolves the uid and loads the tab list before initView, because
 * the pager adapter reads both while building its fragments. For the signed-in user the header is
 * filled at once from LoginUser.LOGIN_USER_BEAN; for anyone else okHttpUidUserInfo fetches the
 * profile on an OkHttp thread and posts it to mHandler, which updates views on the main thread.
 * The message button can also sign in to Tencent IM: it fetches a UserSig, stores it, runs initTIM
 * and navToLoginTim, and the activity itself receives the login result through onSuccess and
 * onError.
 */
package au.com.valtevio.today.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.fragment.CommentFragment;
import au.com.valtevio.today.fragment.PostTieFragment;
import au.com.valtevio.today.fragment.PublishFragment;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.MenuTabListUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.TimUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.pushagent.PushManager;
import com.lxb.uploadwithprogress.tool.BitmapBlurUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.utils.PushUtil;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.tencent.qcloud.ui.NotifyDialog;
import com.umeng.socialize.UMShareAPI;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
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
 * Implements TIMCallBack so that LoginBusiness.loginIm in navToLoginTim reports back through this
 * activity's onSuccess and onError.
 */
@SuppressWarnings("All")
public class UserCenterActivity extends AppCompatActivity implements View.OnClickListener,ViewPager.OnPageChangeListener, TIMCallBack {

    public static final String TAG = "UserCenterActivity";
    private List<NewsNaviBean> mTabList;
    private TextView tv_comment,tv_issue,tv_post,nickyName;
    private UserFragmentAdapter mUserFragmentAdapter;
    private TextView mPostTab;  // 贴子
    private TextView mCommentTab;  // 评论
    private TextView m_tv_publish_tab;  // 发布
    private String filename = "";
    private ViewPager mViewPager;
    private ImageView userAvatar;
    private ImageView mUserBackgroundsAvatar;
    private TextView m_tv_join_days;
    private TextView m_tv_aboutme;
    private ImageView m_iv_edit_aboutme;
    /**
     * Uid whose profile is shown; onCreate sets it before the adapter is built, and most branches
     * compare it with the signed-in uid to tell the own profile from someone else's.
     */
    private String mCommentUid = "";
    /**
     * Set only when GET_UID_INFO_SUCCESS is handled, so it stays null on the own profile and until
     * another user's profile has loaded; the send_message branch does nothing while it is null.
     */
    private UidUserBean uidUserBean;
    private ImageView m_iv_v;

    /**
     * Handler message codes. Network callbacks post these to mHandler so that all view updates
     * happen on the main thread.
     */
    private static final int GET_TIM_USERSIG = 1028;
    public static final String LOGIN_SUCCESS_ACTION = "au.com.valtevio.today.login.success.ACTION";
    public static final String LOGOUT_SUCCESS_ACTION = "au.com.valtevio.today.logout.success.ACTION";
    private SaveAvatarReceiver saveAvatarReceiver;
    private static final int GET_USERSIG_FAIL = 1029;
    /**
     * Raw "position" extra; initView maps "1" and "2" to those pages and any other value to page
     * 0.
     */
    private String tabTag;
    private static final int GET_UID_INFO_SUCCESS = 377;
    private static final int GET_UID_INFO_FAIL = 145;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);

        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        setContentView(R.layout.activity_user_center);
        LoadingLogoManager.getInstance().activate(this);
        // The uid is looked up in three steps: the extras bundle, then getStringExtra, then the
        // signed-in user's uid, so a missing or empty extra opens the own profile.
        if (getIntent().getExtras() != null) {
            mCommentUid = getIntent().getExtras().getString("uid", "");
        }
        if (BaseUtils.isEmptyStr(mCommentUid)){
            mCommentUid  =  getIntent().getStringExtra("uid");
        }
        if (BaseUtils.isEmptyStr(mCommentUid)) {
            mCommentUid = LoginUser.LOGIN_USER_BEAN.getUid();
        }
        if (getIntent()!=null)
            tabTag = getIntent().getStringExtra("position");
        // Must run before initView, because the UserFragmentAdapter constructor loops over
        // mTabList to decide which fragments to create.
        mTabList = MenuTabListUtils.getMyPublishTabBeanList();

        setReceiver();
        initView();

        setViewColorAsTheme(MainActivity.APP_THEME_SELECTOR_COLOR);
        // Another user's header waits for the network response, while the own header is filled at
        // once from the cached login bean.
        if (!mCommentUid.equals(LoginUser.LOGIN_USER_BEAN.getUid())) {
            okHttpUidUserInfo(mCommentUid);
        }else {
            initUserInfo();
        }

    }

    private void initView() {
        mPostTab = (TextView) findViewById(R.id.tab_post_title);
        mCommentTab = (TextView) findViewById(R.id.tab_comment_title);
        m_tv_publish_tab = (TextView) findViewById(R.id.tab_my_publish);
        TextView tv_edit = (TextView) findViewById(R.id.send_message);

        // These three fields name the same views as mCommentTab, m_tv_publish_tab and mPostTab, so
        // the pronoun labels set in setUserInfo change the tab captions.
        tv_comment = (TextView) findViewById(R.id.tab_comment_title);
        tv_issue = (TextView) findViewById(R.id.tab_my_publish);
        tv_post = (TextView) findViewById(R.id.tab_post_title);


        mPostTab.setOnClickListener(this);
        mCommentTab.setOnClickListener(this);
        m_tv_publish_tab.setOnClickListener(this);
        nickyName = (TextView) findViewById(R.id.nicky_name);
        nickyName.setOnClickListener(this);
        // On the own profile the message button stays INVISIBLE rather than GONE, so it still
        // takes up its layout space.
        if (mCommentUid.equals(LoginUser.LOGIN_USER_BEAN.getUid())){
            tv_edit.setVisibility(View.INVISIBLE);
        }else {
            tv_edit.setVisibility(View.VISIBLE);
        }
        tv_edit.setOnClickListener(this);

        findViewById(R.id.img_back).setOnClickListener(this);

        userAvatar = (ImageView) findViewById(R.id.userAvatar);
        userAvatar.setOnClickListener(this);
        mUserBackgroundsAvatar = (ImageView) findViewById(R.id.user_backgrounds_avatar);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mUserFragmentAdapter = new UserFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mUserFragmentAdapter);
        // A limit of 3 keeps all pages alive once created, so switching tabs does not rebuild a
        // fragment's list.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);

        m_tv_join_days = (TextView) findViewById(R.id.tv_join_days);
        m_tv_aboutme = (TextView) findViewById(R.id.tv_aboutme);

        m_iv_edit_aboutme = (ImageView) findViewById(R.id.iv_edit_aboutme);
        m_iv_edit_aboutme.setOnClickListener(this);

        m_iv_v = (ImageView) findViewById(R.id.iv_v);
        m_iv_v.setVisibility(View.GONE);

        // 根据传入的 position 跳转到对应的 tab
        if (BaseUtils.isEmptyStr(tabTag))
            tabTag = "0";
        // Example: "2" selects page 2, while "5" or a missing extra (already turned into "0")
        // selects page 0.
        if (tabTag.equals("0")) {
            mViewPager.setCurrentItem(0);
        } else if (tabTag.equals("1")) {
            mViewPager.setCurrentItem(1);
        } else if (tabTag.equals("2")) {
            mViewPager.setCurrentItem(2);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Fills the header for the signed-in user, and only while BaseUtils.isUserLogin says someone
     * is signed in. setUserInfo runs first and always hides the edit icon, so the block after it
     * must show the icon again for a non-verified own profile.
     */
    public void initUserInfo() {
        LogUtils.logi(TAG, "initUserInfo 用户头像 path", LoginUser.LOGIN_USER_BEAN.getPhoto());
        if (BaseUtils.isUserLogin(this)) {
            if (!BaseUtils.isEmptyStr(LoginUser.LOGIN_USER_BEAN.getNickyname())) {
                nickyName.setText(LoginUser.LOGIN_USER_BEAN.getNickyname());
            }
            if (!BaseUtils.isEmptyStr(LoginUser.LOGIN_USER_BEAN.getPhoto())) {
                filename = LoginUser.LOGIN_USER_BEAN.getPhoto();
            }
            // filename is kept because the avatar preview in onClick falls back to it; setAvatar
            // itself reloads the photo from the login bean.
            if (!BaseUtils.isEmptyStr(filename)) setAvatar();

            setUserInfo(LoginUser.LOGIN_USER_BEAN);
            // m_iv_v was just updated by addVItem inside setUserInfo; when it is visible, the
            // about-me line is shown as a certification text that cannot be edited.
            if (m_iv_v.getVisibility() == View.VISIBLE) {
                m_iv_edit_aboutme.setVisibility(View.GONE);
                m_tv_aboutme.setText("平台认证:" + LoginUser.LOGIN_USER_BEAN.getAboutme());
            } else {
                m_iv_edit_aboutme.setVisibility(View.VISIBLE);
                if (!BaseUtils.isEmptyStr(LoginUser.LOGIN_USER_BEAN.getAboutme())) {
                    m_tv_aboutme.setText("简介:" + LoginUser.LOGIN_USER_BEAN.getAboutme());
                } else {
                    m_tv_aboutme.setText("编辑简介:");
                }
            }
        }


    }

    /**
     * Accepts either bean type and returns early for anything else. Both types take the same path:
     * the creation time feeds the join-day text, the gender tid picks the icon and pronouns, and
     * the vitem decides whether the badge shows. getCreated must hold a decimal number, or
     * Long.valueOf throws NumberFormatException to the caller.
     */
    private void setUserInfo(Serializable bean) {
        long created;
        String gender = "";

        if (bean instanceof UidUserBean) {
            created = Long.valueOf((((UidUserBean) bean)).getCreated());
            gender = (((UidUserBean) bean)).getGender();
            BaseUtils.addVItem(((UidUserBean) bean).getVitem(), this, m_iv_v);
        } else if (bean instanceof UserBean) {
            created = Long.valueOf((((UserBean) bean)).getCreated());
            gender =  (((UserBean) bean)).getGender();
            BaseUtils.addVItem(((UserBean) bean).getVitem(), this, m_iv_v);

        } else {
            return;
        }
        m_tv_join_days.setText("加入「今日澳洲App」" + UserUtils.getJoinDays(created));

        String genderLabel = TidUtils.getLabelByTid(gender);
        // 根据性别设置相关评论
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.sex_man);
        // Any label other than "男" (male), including an empty or unknown one, selects the female
        // icon and the pronoun "她".
        if (!genderLabel.equals("男"))
            drawable = ContextCompat.getDrawable(this, R.drawable.sex_woman);

        // The captions become "他/她的…" only when another user is shown; on the own profile the
        // layout's default captions are kept.
        if (!mCommentUid.isEmpty() && !mCommentUid.equals(LoginUser.LOGIN_USER_BEAN.getUid())){
            String  he = "他";
            if (!genderLabel.equals("男"))
                he = "她";
            tv_comment.setText(he+"的评论");
            tv_issue.setText(he+"的发布");
            tv_post.setText(he+"的帖子");
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set to
        // its intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nickyName.setCompoundDrawables(null, null, drawable, null);

        // Both branches hide the edit icon. On someone else's profile the about-me text is
        // read-only, and an empty text becomes a "said nothing" placeholder.
        if (bean instanceof UidUserBean) {
            if (m_iv_v.getVisibility() == View.VISIBLE) {
                m_iv_edit_aboutme.setVisibility(View.GONE);
                m_tv_aboutme.setText("平台认证:" + ((UidUserBean) bean).getAboutme());
            } else {
                m_iv_edit_aboutme.setVisibility(View.GONE);
                if (!BaseUtils.isEmptyStr(((UidUserBean) bean).getAboutme())) {
                    m_tv_aboutme.setText("简介:" + ((UidUserBean) bean).getAboutme());
                } else {
                    m_tv_aboutme.setText("TA什么都没说");
                }
            }
        } else if (bean instanceof UserBean) {
            if (m_iv_v.getVisibility() == View.VISIBLE) {
                m_iv_edit_aboutme.setVisibility(View.GONE);
                m_tv_aboutme.setText("平台认证:" + ((UserBean) bean).getAboutme());
            } else {
                m_iv_edit_aboutme.setVisibility(View.GONE);
                if (!BaseUtils.isEmptyStr(((UserBean) bean).getAboutme())) {
                    m_tv_aboutme.setText("简介:" + ((UserBean) bean).getAboutme());
                } else {
                    m_tv_aboutme.setText("TA什么都没说");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the highlighted tab with the current page, since the page may have changed while
        // the activity was in the background.
        updateTabState(mViewPager.getCurrentItem());
        if (mCommentUid.equals(LoginUser.LOGIN_USER_BEAN.getUid())) {
            BaseUtils.addVItem(LoginUser.LOGIN_USER_BEAN.getVitem(), this, m_iv_v);
        } else {
            // For another user's profile, each resume hides both the verification badge and the
            // edit icon.
            m_iv_v.setVisibility(View.GONE);
            m_iv_edit_aboutme.setVisibility(View.GONE);
        }

    }

    private void setReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only the login-success action is registered; the receiver is unregistered in onDestroy.
        filter.addAction(LOGIN_SUCCESS_ACTION);
        saveAvatarReceiver = new SaveAvatarReceiver();
        registerReceiver(saveAvatarReceiver, filter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1638 is the request code that the edit-about-me click uses; the edit screen returns the
        // new text in the "aboutme" extra. Every other result goes to the share SDK's handler.
        if (requestCode == 1638 && resultCode == RESULT_OK) {
            String abountme = data.getStringExtra("aboutme");
            if (!BaseUtils.isEmptyStr(abountme))
                m_tv_aboutme.setText("简介:" + abountme);
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private Bitmap getBitmapFromFile(String pathName) {
        return BitmapFactory.decodeFile(pathName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.userAvatar:
                // Previews the avatar full screen. The event data comes from the JSON that the
                // post-list fragment holds, and any exception here, such as a missing JSON key, is
                // logged and the preview is not opened.
                if (BaseUtils.isUserLogin(this)) {
                    try {
                        PostTieFragment postTieFragment = null;
                        // Scans every page and keeps the last PostTieFragment it finds; it
                        // supplies both the user JSON and the avatar URL.
                        for (int i = 0; i < mUserFragmentAdapter.getCount(); i++) {
                            if (mUserFragmentAdapter.getItem(i) instanceof PostTieFragment) {
                                postTieFragment = (PostTieFragment) mUserFragmentAdapter.getItem(i);
                            }
                        }
                        JSONObject userJson = postTieFragment.getUserJson();
                        LogUtils.logi(TAG, "userJson", userJson.toString());

                        JSONObject eventObject = new JSONObject();
                        eventObject.put("昵称", userJson.getString("nickyname"));
                        eventObject.put("性别", TidUtils.getLabelByTid(userJson.getString("gender")));
                        eventObject.put("生日", userJson.getString("birthday"));
                        eventObject.put("用户id", userJson.getString("_id"));
                        UserUtils.recordEvent(this, "头像预览", eventObject);

                        String myavatar = postTieFragment.getMyavatar();
                        String photo = userJson.getString("photo");
                        Intent intent = new Intent(this, ImageActivity.class);
                        // Order of the URL: the fragment's avatar, then filename, then the
                        // signed-in photo. When the fragment avatar and the JSON photo are both
                        // empty, a toast is shown instead.
                        if (BaseUtils.isEmptyStr(myavatar) && BaseUtils.isEmptyStr(photo)) {
                            Toast.makeText(UserCenterActivity.this, "无头像", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (BaseUtils.isEmptyStr(myavatar)) {
                            if (!BaseUtils.isEmptyStr(filename)) {
                                intent.putExtra("url", filename);
                            } else {
                                intent.putExtra("url", LoginUser.LOGIN_USER_BEAN.getPhoto());
                            }

                        } else {
                            intent.putExtra("url", myavatar);
                        }
                        BaseUtils.startActivity(UserCenterActivity.this, intent);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "头像预览 e", e.getMessage());
                    }
                }
                break;
            case R.id.send_message:
                if (BaseUtils.isUserLogin(this)) {
                    // Works only after the other user's profile has loaded, since uidUserBean is
                    // set only in MyHandler.
                    if (uidUserBean!=null && uidUserBean.getUid()!=null){
                        // Adds the target to the saved chat contacts only if that uid is not
                        // already there, so repeated taps do not create duplicates.
                        if (!LifeUtils.hasAddBean(LifeUtils.getChatContacts(this),uidUserBean.getUid())){
                            ChatBean saveChatBean = new ChatBean();
                            saveChatBean.setMemberUid(uidUserBean.getUid());
                            saveChatBean.setMemberName(uidUserBean.getNickyname());
                            saveChatBean.setMemberPhoto(uidUserBean.getPhoto());
                            LifeUtils.saveChatContacts(this,LifeUtils.getChatContacts(this),saveChatBean);
                        }
                        // An empty login user means the IM session is gone; confirming the dialog
                        // clears the cached UserSig and starts a new sign-in through
                        // okHttpTIMUserSig.
                        if (BaseUtils.isEmptyStr(TIMManager.getInstance().getLoginUser())){
                            NotifyDialog dialog = new NotifyDialog();
                            dialog.show(getString(R.string.kick_logout), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TimUtils.clearTimUsersig(UserCenterActivity.this);
                                    okHttpTIMUserSig();
                                }
                            });

                        }else {
                            ChatUtils.openSingleChat(this, uidUserBean.getUid(), uidUserBean.getNickyname(), uidUserBean.getPhoto(), "UserCenterActivity");
                        }
                    }
                }else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.iv_edit_aboutme:
                Intent intent = new Intent(this, UserEditAboutmeActivity.class);
                startActivityForResult(intent, 1638);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;

            // Tab buttons and pages are paired by index: comment 0, publish 1, post 2. This
            // matches the fragments only when the tab list supplies tids 0, 1 and 2 in that order.
            case R.id.tab_comment_title:
                updateTabState(0);
                mViewPager.setCurrentItem(0, true);
                break;

            case R.id.tab_my_publish:
                updateTabState(1);
                mViewPager.setCurrentItem(1, true);
                break;

            case R.id.tab_post_title:
                updateTabState(2);
                mViewPager.setCurrentItem(2, true);
                break;
            default:
                break;
        }
    }

    private Bitmap getEnlargeBitmap(Bitmap source) {
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        float dstWidth = metrics.widthPixels;
        float dstHeight = 0;
        float factor;
        float resource_w_h_factor = (float) source.getWidth() / source.getHeight();
        factor = dstWidth / source.getWidth();
        dstHeight = source.getHeight() * factor;
        Bitmap result = Bitmap.createScaledBitmap(source, (int) dstWidth, (int) dstHeight,
                false);
        return result;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Selects exactly one of the three tab views for positions 0 to 2; any other position leaves
     * their state unchanged.
     */
    private void updateTabState(int position) {
        if (position == 0) {
            m_tv_publish_tab.setSelected(false);
            mCommentTab.setSelected(true);
            mPostTab.setSelected(false);
        } else if (position == 1) {
            m_tv_publish_tab.setSelected(true);
            mCommentTab.setSelected(false);
            mPostTab.setSelected(false);
        } else if (position == 2) {
            m_tv_publish_tab.setSelected(false);
            mCommentTab.setSelected(false);
            mPostTab.setSelected(true);
        }
    }

    /**
     * Creates one fragment per tab bean, based on its tid (0 comment, 1 publish, 2 post), each
     * bound to the shown uid. A tid outside 0 to 2 adds no page, and a non-numeric tid makes
     * parseInt throw during onCreate.
     */
    private class UserFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public UserFragmentAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < mTabList.size(); i++) {
                switch (Integer.parseInt(mTabList.get(i).getTid())) {
                    case 0:
                        CommentFragment commentFragment = new CommentFragment();
                        commentFragment.setUid(mCommentUid);
                        fragments.add(commentFragment);
                        break;
                    case 1:
                        PublishFragment publishFragment = new PublishFragment();
                        publishFragment.setUid(mCommentUid);
                        fragments.add(publishFragment);
                        break;
                    case 2:
                        PostTieFragment postTieFragment = new PostTieFragment();
                        postTieFragment.setUid(mCommentUid);
                        fragments.add(postTieFragment);
                        break;
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside mTabList; for positions below the list size it
            // equals the position itself.
            return mTabList.get(position % mTabList.size()).getName();
        }
    }

    private void setViewColorAsTheme(int selectorcolor) {
        // Applies the theme's color state list, so the selected state set by updateTabState shows
        // the theme color.
        mPostTab.setTextColor(getResources().getColorStateList(selectorcolor));
        mCommentTab.setTextColor(getResources().getColorStateList(selectorcolor));
    }


    /**
     * Result of the IM login. 6208 asks the user before fetching a new UserSig. 6200 and every
     * other code show a toast and refetch once on their own; mSigRetried blocks further automatic
     * retries until onSuccess clears it.
     */
    @Override
    public void onError(int i, String s) {
        LogUtils.logi(TAG, "login error : code " + i + " " + s);
        switch (i) {
            case 6208:
                NotifyDialog dialog = new NotifyDialog();
                dialog.show(getString(R.string.kick_logout), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TimUtils.clearTimUsersig(UserCenterActivity.this);
                        okHttpTIMUserSig();
                    }
                });
                break;

            case 6200:

                Toast.makeText(UserCenterActivity.this, getString(R.string.login_error_timeout), Toast.LENGTH_SHORT).show();
                if (!mSigRetried) {
                    mSigRetried = true;
                    TimUtils.clearTimUsersig(UserCenterActivity.this);
                    okHttpTIMUserSig();
                }
                break;
            default:
                Toast.makeText(UserCenterActivity.this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                if (!mSigRetried) {
                    mSigRetried = true;
                    TimUtils.clearTimUsersig(UserCenterActivity.this);
                    okHttpTIMUserSig();
                }
                break;
        }
    }

    @Override
    public void onSuccess() {
        //设置声音提醒
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);//开启离线推送
        settings.setC2cMsgRemindSound(Uri.parse("android.resource://" + UserCenterActivity.this.getPackageName()+"/"+R.raw.pushsound));
        settings.setGroupMsgRemindSound(Uri.parse("android.resource://" + UserCenterActivity.this.getPackageName()+"/"+R.raw.pushsound));
        TIMManager.getInstance().setOfflinePushSettings(settings);

        LogUtils.logi(TAG, "TIMCallBack onSuccess");
        // A successful login allows one automatic UserSig refetch again after a later failure.
        mSigRetried = false;
        //初始化消息监听
        PushUtil.getInstance();
        MessageEvent.getInstance();

        String deviceMan = android.os.Build.MANUFACTURER;// 获取手机品牌名称
        SharedPreferences preferences = getSharedPreferences("user_login_info",MODE_PRIVATE);
        boolean isSetMyNick_onSuccess = preferences.getBoolean("setMyNick_onSuccess",false);
        // The nickname is pushed to the IM profile until one call succeeds. The flag is written
        // only in onSuccess, so a failed call is tried again on the next login.
        if (!isSetMyNick_onSuccess){
            //设置当前用户的昵称
            FriendshipManagerPresenter.setMyNick(LoginUser.LOGIN_USER_BEAN.getNickyname(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.logi(TAG, "initTIM 设置我的昵称 s = " + s);

                }

                @Override
                public void onSuccess() {
                    LogUtils.logi(TAG, "initTIM 设置我的昵称 ok");
                    SharedPreferences sharedPreferences = getSharedPreferences("user_login_info",MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("setMyNick_onSuccess", true);
                    editor.apply();

                }
            });
        }

        boolean isSetFaceUrl_onSuccess = preferences.getBoolean("setFaceUrl_onSuccess",false);
        // Same rule for the avatar URL: it is pushed until one setFaceUrl call succeeds and its
        // flag is stored.
        if (!isSetFaceUrl_onSuccess){
            //设置当前用户的头像
            FriendshipManagerPresenter.setFaceUrl(LoginUser.LOGIN_USER_BEAN.getPhoto(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.logi(TAG, "initTIM 设置我的头像 s = " + s);
                }

                @Override
                public void onSuccess() {
                    LogUtils.logi(TAG, "initTIM 设置我的头像 ok");
                    SharedPreferences sharedPreferences = getSharedPreferences("user_login_info",MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("setFaceUrl_onSuccess", true);
                    editor.apply();
                }
            });

        }

        // Build.MANUFACTURER is compared with exact case, so other spellings register neither
        // vendor's push service.
        if (deviceMan.equals("Xiaomi")){
            if (shouldMiInit()) {
                MiPushClient.registerPush(getApplicationContext(), "MI_PUSH_APP_ID", "MI_PUSH_APP_KEY");
            }
        }else if (deviceMan.equals("HUAWEI")){
            // 获取华为的token并向腾讯云注册
            PushManager.requestToken(this);
        }
        LogUtils.logi(TAG, "onSuccess imsdk env " + TIMManager.getInstance().getEnv());
    }

    // 获取腾讯云帐号签名UserSig，成功后登录实时聊天
    private void okHttpTIMUserSig() {
        // Runs on OkHttp's thread pool; each outcome is sent to mHandler as a message, because the
        // callbacks must not touch views. On success the "data" object is passed on as the
        // message's obj.
        Request request = new Request.Builder().
                url("https://app.backend.example/im/timrest/?uid=" + LoginUser.LOGIN_USER_BEAN.getUid()).
                build();
        LogUtils.logi(TAG, "okHttpTIMUserSig url", "https://app.backend.example/im/timrest/?uid=" + LoginUser.LOGIN_USER_BEAN.getUid());
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 获取腾讯云帐号签名UserSig失败");
                mHandler.sendEmptyMessage(GET_USERSIG_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultJaon = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "获取腾讯云帐号签名UserSig resultJaon");

                        Message message = new Message();
                        message.what = GET_TIM_USERSIG;
                        message.obj = resultJaon.getJSONObject("data");
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "获取腾讯云帐号签名UserSig失败 e", e.getMessage());
                        mHandler.sendEmptyMessage(GET_USERSIG_FAIL);
                    }
                } else {
                    LogUtils.logi(TAG, "获取腾讯云帐号签名UserSig失败");
                    // Closes the unread body of a failed response so the connection can be reused.
                    response.close();
                    mHandler.sendEmptyMessage(GET_USERSIG_FAIL);
                }
            }
        });
    }

    // 登录im
    private void initTIM() {
        // The SDK log level is read from the "data" preferences and defaults to the ordinal of
        // TIMLogLevel.DEBUG.
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        int loglvl = pref.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());

        LogUtils.logi(TAG, "initTIM InitBusiness.start loglvl = " + loglvl);
        InitBusiness.start(getApplicationContext(), loglvl);
        // 初始化 TLS SDK
        LogUtils.logi(TAG, "initTIM TlsBusiness.init");
        TlsBusiness.init(getApplicationContext());

        // UserInfo needs the uid and the stored UserSig before navToLoginTim; GET_TIM_USERSIG
        // handling saves the signature just before calling initTIM.
        UserInfo.getInstance().setId(LoginUser.LOGIN_USER_BEAN.getUid());
        UserInfo.getInstance().setUserSig(TimUtils.getTimUsersig(this));

        navToLoginTim();
    }

    public void navToLoginTim() {
        // 获取配置
        TIMUserConfig userConfig = new TIMUserConfig();
        //设置刷新监听
        RefreshEvent.getInstance().init(userConfig);
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        TIMManager.getInstance().setUserConfig(userConfig);
        String id = LoginUser.LOGIN_USER_BEAN.getUid();
        // Passes this activity as the callback, so the login result arrives in onSuccess or
        // onError.
        LoginBusiness.loginIm(id, TimUtils.getTimUsersig(this), this);
        userConfig.setUserStatusListener(
                new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        LogUtils.logi(TAG, "onForceOffline receive force offline message");
                    }

                    @Override
                    public void onUserSigExpired() {
                        //票据过期，需要重新登录
                        LogUtils.logi(TAG, "onUserSigExpired 票据过期，需要重新登录");
                    }
                }).setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                LogUtils.logi(TAG, "onConnected");
                isCollected = true;
            }

            @Override
            public void onDisconnected(int code, String desc) {
                //链接断开
                isCollected = false;
                LogUtils.logi(TAG, "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String name) {
                LogUtils.logi(TAG, "onWifiNeedAuth");
            }
        });
    }


    /**
     * @return 当前进程是否为主进程，为 true 时初始化小米推送
     */
    private boolean shouldMiInit() {
        // Returns true only when a running process has this process's pid and a name equal to the
        // package name, which is the app's default process. Example: a process named with a
        // ":suffix" after the package fails the name check.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always uses the signed-in user's photo and returns without loading anything if it is empty.
     * One load gives a bitmap that BitmapBlurUtil blurs for the background; the other gives the
     * circular avatar.
     */
    private void setAvatar() {
        String userPhoto = LoginUser.LOGIN_USER_BEAN.getPhoto();
        if (!BaseUtils.isEmptyStr(userPhoto)) {

            Glide.with(this)
                    .load(userPhoto)
                    .asBitmap()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The blur result comes back as msg.obj on a Handler created here on
                            // the main thread, so the background view can be set directly.
                            BitmapBlurUtil.addTask(bitmap, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Bitmap msgBitmap = (Bitmap) msg.obj;
                                    mUserBackgroundsAvatar.setImageBitmap(msgBitmap);
                                    LogUtils.logi(TAG, "setAvatar 设置大背景头像");
                                }
                            });
                        }
                    });

            // SOURCE caching keeps the original download, and the circle transform adds a 2dp
            // white ring.
            Glide.with(this)
                    .load(userPhoto)
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .transform
                            (new GlideCircleTransform(this, BaseUtils.dip2px(this, 2), getResources().getColor(R.color.white)))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(userAvatar);
        }
    }

    /**
     * Holds the activity weakly and drops messages once it is gone or finishing, so a late network
     * reply cannot update a closed screen.
     */
    private class MyHandler extends android.os.Handler {

        WeakReference<UserCenterActivity> mActivityReference;

        MyHandler(UserCenterActivity activity) {
            mActivityReference = new WeakReference<UserCenterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final UserCenterActivity activity = mActivityReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (msg.what == GET_UID_INFO_SUCCESS) {
                // Sets the header for another user from the fetched bean; the avatar here is
                // circle-cropped without a ring and is also the source of the blurred background.
                uidUserBean = (UidUserBean) msg.obj;
                setUserInfo(uidUserBean);
                if (!BaseUtils.isEmptyStr(uidUserBean.getNickyname())) {
                    activity.nickyName.setText(uidUserBean.getNickyname());
                }
                if (!BaseUtils.isEmptyStr(uidUserBean.getPhoto())) {
                    activity.filename = uidUserBean.getPhoto();
                }
                if (!BaseUtils.isEmptyStr(activity.filename)) {
                    Glide.with(activity)
                            .load(activity.filename)
                            .asBitmap()
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(activity))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    activity.userAvatar.setImageBitmap(bitmap);
                                    BitmapBlurUtil.addTask(bitmap, new android.os.Handler(){
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            Bitmap  msgBitmap = (Bitmap )msg.obj;
                                            activity.mUserBackgroundsAvatar.setImageBitmap(msgBitmap);
                                            LogUtils.logi(TAG, "mUserBackgroundsAvatar 设置大背景头像");
                                        }

                                    });
                                }
                            });
                }
            } else if (msg.what == GET_TIM_USERSIG) {
                try {
                    JSONObject userSigData = (JSONObject) msg.obj;
                    // Stores the signature and its "pifx_time" value under "user_login_info"
                    // before initTIM, which reads the signature back through TimUtils. A missing
                    // key throws and is reported as GET_USERSIG_FAIL.
                    getSharedPreferences("user_login_info", MODE_PRIVATE)
                            .edit()
                            .putString("tim_pifx_time", userSigData.getString("pifx_time"))
                            .putString("tim_usersig", userSigData.getString("usersig"))
                            .apply();
                    mActivityReference.get().initTIM();
                } catch (Exception e) {
                    LogUtils.logi(TAG, "get tim usersig e", e.getMessage());
                    sendEmptyMessage(GET_USERSIG_FAIL);
                }
            } else if (msg.what == GET_USERSIG_FAIL) {
                Toast.makeText(activity, activity.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Crops a bitmap to a centred square and draws it as a circle. The ring is drawn only when the
     * three-argument constructor set up mBorderPaint; the one-argument form leaves mBorderWidth at
     * 0 and the paint null.
     */
    class GlideCircleTransform extends BitmapTransformation {
        public GlideCircleTransform(Context context) {
            super(context);
        }

        private float mBorderWidth;
        private Paint mBorderPaint;

        public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
            super(context);
            mBorderWidth = borderWidth;
            mBorderPaint = new Paint();
            mBorderPaint.setDither(true);
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setColor(borderColor);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            // An alpha of 100 out of 255 makes the ring partly see-through.
            mBorderPaint.setAlpha(100);
            mBorderPaint.setStrokeWidth(mBorderWidth);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Half the border width is taken off the shorter side. Example: a 200x150 source with
            // a 6px border gives size (int)(150 − 3) = 147, x = 26 and y = 1.
            int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2.0f));
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // Reuses a bitmap from Glide's pool when one of that size is free, and allocates a new
            // one otherwise.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            if (mBorderPaint != null) {
                // The ring's centre line sits half a stroke inside the edge, so the whole stroke
                // stays inside the bitmap. Example: with r = 73.5 and a 6px border, the radius is
                // 70.5.
                float borderRadius = r - mBorderWidth / 2.0f;
                canvas.drawCircle(r, r, borderRadius, mBorderPaint);
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id as part of its cache key, so every instance of this class,
            // whatever its border, counts as the same transformation.
            return getClass().getName();
        }
    }

    private class SaveAvatarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LOGIN_SUCCESS_ACTION)) {
                LogUtils.logi(TAG, "SaveAvatarReceiver 登录成功");
                // Reloads the avatar after a login only when the page shows the own profile, or no
                // uid at all.
                if (BaseUtils.isEmptyStr(mCommentUid) || mCommentUid.equals(LoginUser.LOGIN_USER_BEAN.getUid())) {
                    setAvatar();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveAvatarReceiver != null) unregisterReceiver(saveAvatarReceiver);
        // Passing null removes every pending message and callback, so no queued result is handled
        // after destruction.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * POSTs the uid as a form field and parses the response's "data" object with Gson into a
     * UidUserBean. A failure at any step sends GET_UID_INFO_FAIL instead.
     */
    private void okHttpUidUserInfo(String uid) {
        RequestBody requestBody = new FormBody.Builder()
                .add("uid", uid).build();
        Request request = new Request.Builder().
                url("http://app.backend.example/user/info/").post(requestBody).
                build();
        LogUtils.logi(TAG, "okHttpUidUserInfo url", "http://app.backend.example/user/info/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 根据uid获取用户信息失败！", "");
                mHandler.sendEmptyMessage(GET_UID_INFO_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "根据uid获取用户信息 resultjson", resultjson.toString());
                        UidUserBean userBean = new Gson().fromJson(resultjson.getJSONObject("data").toString(), new TypeToken<UidUserBean>() {
                        }.getType());
                        Message message = new Message();
                        message.what = GET_UID_INFO_SUCCESS;
                        message.obj = userBean;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "根据uid获取用户信息失败 e", e.getMessage());
                        mHandler.sendEmptyMessage(GET_UID_INFO_FAIL);
                    }
                } else {
                    LogUtils.logi(TAG, "根据uid获取用户信息失败");
                    response.close();
                    mHandler.sendEmptyMessage(GET_UID_INFO_FAIL);
                }
            }
        });
    }

    /**
     * Set by the connection listener in navToLoginTim: true after onConnected, false after
     * onDisconnected.
     */
    private boolean isCollected = false;//是否连接
    private boolean mSigRetried = false;
    /**
     * Created when the activity is constructed, so the handler is tied to the main thread's looper
     * before any network callback can post to it.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Reads the status bar height by reflection on the platform's internal dimension class. Any
     * failure leaves the result at 32 pixels; the value is only logged.
     */
    private int getStatusBarHeight() {
        int result = 32;
        Class<?> c;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            // 获取失败时使用默认值
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        LogUtils.logi(TAG, "状态栏高度 status height = " + getStatusBarHeight());
        WindowManager.LayoutParams winParams = win.getAttributes();
        // OR sets and AND-NOT clears only the translucent-status bit, leaving the window's other
        // flags as they were.
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }

}
