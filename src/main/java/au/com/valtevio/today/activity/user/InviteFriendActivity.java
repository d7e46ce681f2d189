/*
 * Shows an invite-friends screen where each tapped row either shares an invite link to one social
 * platform, opens the contacts invite list, or builds a poster image. Share text is built from the
 * logged-in user's nickname, the link is the share URL read from UserCashMainActivity.wealth
 * during initView, and the user's photo is the thumbnail. A poster request runs on OkHttp's
 * background thread and hands the poster URL to mHandler on the main thread, where Glide loads it
 * into the static POSTER_BITMAP before SharePosterActivity opens. A successful share, or a
 * cancelled QQ or QQ zone share, sends a POST to the share-topic endpoint, and that reply is only
 * logged.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class InviteFriendActivity extends SwipeBackActivity implements View.OnClickListener{
    private String TAG = "InviteFriendActivity";
    private RelativeLayout m_rl_wx,m_rl_contacts,m_rl_qq_friend,m_rl_wx_circle,m_rl_qq_zone,m_rl_weibo,m_rl_facebook
            ,m_rl_poster_share;
    private TextView m_tv_regu;
    private String thumbUrl="";
    private static final int MSG_CREATE_POSTER = 0x100;
    private static final int MSG_CREATE_POSTER_FAILED = 0x200;
    /**
     * Built in a field initializer while the activity is constructed on the main thread, so it
     * binds to the main looper and OkHttp callbacks can safely reach the UI through it. It
     * receives exactly one message per poster request, either MSG_CREATE_POSTER carrying the
     * poster URL in obj or MSG_CREATE_POSTER_FAILED.
     */
    private Handler mHandler = new Handler( ) {
        public void handleMessage( Message msg ) {
            // The progress bar opened by okHttpInviteCreatePoster is hidden before the message
            // type is checked, so success and failure both dismiss it.
            BaseUtils.showProgressBar(InviteFriendActivity.this,false,false,"");
            super.handleMessage( msg );
            if(msg.what == MSG_CREATE_POSTER){
                String poster = (String)msg.obj;
                // The poster version is appended as a query string so the URL, and with it Glide's
                // cache key, changes when the version changes. Otherwise DiskCacheStrategy.ALL
                // would keep serving the old image. For example, "…/p.png" with version 3 becomes
                // "…/p.png?3". Without the account data (wealth is null) the plain URL is loaded.
                if(UserCashMainActivity.wealth!=null) poster = poster+"?"+ UserCashMainActivity.wealth.getPoster_version();
                // asBitmap with a SimpleTarget hands over the decoded bitmap itself instead of
                // filling a view. If the load fails, Glide passes the error drawable to
                // onLoadFailed and onResourceReady never runs, so SharePosterActivity is not
                // opened.
                Glide.with(InviteFriendActivity.this).load(poster).asBitmap().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.base_load_default_img).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap goes to SharePosterActivity through this static field rather
                        // than the Intent, so it must be stored before startActivity is called.
                        POSTER_BITMAP = bitmap;
                        Intent intent = new Intent(InviteFriendActivity.this, SharePosterActivity.class);
                        BaseUtils.startActivity(InviteFriendActivity.this, intent);
                    }
                });
            }else if(msg.what == MSG_CREATE_POSTER_FAILED){

            }
        }
    };
    /**
     * Static so another activity can read the poster without passing a large bitmap through Intent
     * extras. It keeps the most recent poster until the next successful load replaces it.
     */
    public static Bitmap POSTER_BITMAP = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        initView();
    }

    private void initView(){
        try{
            // When wealth has not been loaded, this call throws, the catch ignores it, and path
            // keeps its empty default. Every share then goes out with an empty link.
            path = UserCashMainActivity.wealth.getShare_url();
        }catch (Exception e){

        }
        // Used as the thumbnail argument by all six platform share methods.
        thumbUrl = LoginUser.LOGIN_USER_BEAN.getPhoto();
        BaseUtils.initActionBar(this, R.layout.actionbar_life_publish);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        ((TextView) this.findViewById(R.id.head_title)).setText("邀请好友");
        this.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) this.findViewById(R.id.head_title)).setTextColor(ContextCompat.getColor(this, R.color.text_main_color));
        //隐藏底部说明
        findViewById(R.id.tv_hint).setVisibility(View.GONE);
        m_tv_regu = (TextView)findViewById(R.id.tv_regu);
        // The rule text replaces the layout's default text only when wealth, its rule and a
        // non-empty content all exist.
        if(UserCashMainActivity.wealth!=null && UserCashMainActivity.wealth.getRule()!=null && !BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getRule().getContent())){
            m_tv_regu.setText(UserCashMainActivity.wealth.getRule().getContent());
        }
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.selector_back_icon);
        // Tints the back icon to a fixed dark grey so it stands out on the transparent window
        // background set above.
        drawable = BaseUtils.tintDrawable(drawable, ColorStateList.valueOf(Color.parseColor("#333333")));
        ((ImageView) this.findViewById(R.id.backBtn)).setImageDrawable(drawable);
        // Replaces the anonymous listener set earlier. The backBtn case in onClick also calls
        // finish, so tapping back behaves the same either way.
        this.findViewById(R.id.backBtn).setOnClickListener(this);
        m_rl_wx = (RelativeLayout)findViewById(R.id.rl_wx);
        m_rl_wx.setOnClickListener(this);
        m_rl_contacts = (RelativeLayout)findViewById(R.id.rl_contacts);
        m_rl_contacts.setOnClickListener(this);
        m_rl_qq_friend = (RelativeLayout)findViewById(R.id.rl_qq_friend);
        m_rl_qq_friend.setOnClickListener(this);
        m_rl_wx_circle = (RelativeLayout)findViewById(R.id.rl_wx_circle);
        m_rl_wx_circle.setOnClickListener(this);
        m_rl_qq_zone = (RelativeLayout)findViewById(R.id.rl_qq_zone);
        m_rl_qq_zone.setOnClickListener(this);
        m_rl_weibo = (RelativeLayout)findViewById(R.id.rl_weibo);
        m_rl_weibo.setOnClickListener(this);
        m_rl_facebook = (RelativeLayout)findViewById(R.id.rl_facebook);
        m_rl_facebook.setOnClickListener(this);
        m_rl_poster_share = (RelativeLayout)findViewById(R.id.rl_poster_share);
        m_rl_poster_share.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the row that was tapped. WeChat and QQ friends get a title plus
        // a content line, while moments, QQ zone, Weibo and Facebook get only a longer title.
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.rl_wx:
                String title = LoginUser.LOGIN_USER_BEAN.getNickyname()+"送你一个红包，点击查收";
                String content = "今日澳洲App撒钱啦，实实在在送现金！快来领取！";
                umengWeixShare(title,content,path);
                break;
            case R.id.rl_contacts:
                // Recording the analytics event can fail only into the log. The contacts list
                // opens whether or not the event was recorded.
                try{
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("分享平台", "通信录好友");
                    UserUtils.recordEvent(this, "点击邀请好友", eventObject);
                }catch(Exception e){
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                Intent intent = new Intent(this,InviteFriendListActivity.class);
                BaseUtils.startActivity(this,intent);
                break;
            case R.id.rl_qq_friend:
                String title2 = LoginUser.LOGIN_USER_BEAN.getNickyname()+"送你一个红包，点击查收";
                String content2 = "今日澳洲App撒钱啦，实实在在送现金！快来领取！";
                umengQFriendShare(title2,content2,path);
                break;
            case R.id.rl_wx_circle:
                String title3 = LoginUser.LOGIN_USER_BEAN.getNickyname()+"在今日澳洲App送你现金红包，点击领取！";
                umengWxccShare(title3,path);
                break;
            case R.id.rl_qq_zone:
                String title4 = LoginUser.LOGIN_USER_BEAN.getNickyname()+"在今日澳洲App送你现金红包，点击领取！";
                umengQZoneShare(title4,path);
                break;
            case R.id.rl_weibo:
                String title5 = LoginUser.LOGIN_USER_BEAN.getNickyname()+"在今日澳洲App送你现金红包，点击领取！";
                umengSWbShare(title5,path);
                break;
            case R.id.rl_facebook:
                String title6 = LoginUser.LOGIN_USER_BEAN.getNickyname()+"在今日澳洲App送你现金红包，点击领取！";
                umengfacebookShare(title6,path);
                break;
            case R.id.rl_poster_share:
                try{
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("分享平台", "海报");
                    UserUtils.recordEvent(this, "点击邀请好友", eventObject);
                }catch(Exception e){
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                // No share happens here. The poster is fetched first, and SharePosterActivity
                // opens only after the bitmap has loaded.
                okHttpInviteCreatePoster();
                break;
        }
    }
    /**
     * Each umeng*Share method follows the same two steps: it records a "点击邀请好友" event tagged with
     * the platform name, then passes title, content, thumbUrl and path to ShareUtils with one
     * SHARE_MEDIA constant. The platform's outcome comes back through umShareListener.
     */
    private void umengWeixShare(String title,String content,String path){
        try{
            JSONObject eventObject = new JSONObject();
            eventObject.put("分享平台", "微信好友");
            UserUtils.recordEvent(this, "点击邀请好友", eventObject);
        }catch(Exception e){
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        ShareUtils.umengPlatformShare(this,umShareListener,title,content,thumbUrl,path, SHARE_MEDIA.WEIXIN);
    }
    private void umengQFriendShare(String title,String content,String path){
        try{
            JSONObject eventObject = new JSONObject();
            eventObject.put("分享平台", "QQ好友");
            UserUtils.recordEvent(this, "点击邀请好友", eventObject);
        }catch(Exception e){
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        ShareUtils.umengPlatformShare(this,umShareListener,title,content,thumbUrl,path,SHARE_MEDIA.QQ);
    }
    private void umengWxccShare(String title,String path){
        try{
            JSONObject eventObject = new JSONObject();
            eventObject.put("分享平台", "朋友圈");
            UserUtils.recordEvent(this, "点击邀请好友", eventObject);
        }catch(Exception e){
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        // Moments receives only the title, so the content slot is passed as empty.
        String content = "";
        ShareUtils.umengPlatformShare(this,umShareListener,title,content,thumbUrl,path,SHARE_MEDIA.WEIXIN_CIRCLE);
    }
    private void umengQZoneShare(String title,String path){
        try{
            JSONObject eventObject = new JSONObject();
            eventObject.put("分享平台", "QQ空间");
            UserUtils.recordEvent(this, "点击邀请好友", eventObject);
        }catch(Exception e){
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        String content = "";
        ShareUtils.umengPlatformShare(this,umShareListener,title,content,thumbUrl,path,SHARE_MEDIA.QZONE);
    }
    private void umengSWbShare(String title,String path){
        try{
            JSONObject eventObject = new JSONObject();
            eventObject.put("分享平台", "微博");
            UserUtils.recordEvent(this, "点击邀请好友", eventObject);
        }catch(Exception e){
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        // For Weibo the argument order differs. The invite sentence goes into the content slot and
        // the title slot gets two spaces.
        ShareUtils.umengPlatformShare(this,umShareListener,"  ",title,thumbUrl,path, SHARE_MEDIA.SINA);
    }
    private void umengfacebookShare(String title,String path){
        try{
            JSONObject eventObject = new JSONObject();
            eventObject.put("分享平台", "FaceBook");
            UserUtils.recordEvent(this, "点击邀请好友", eventObject);
        }catch(Exception e){
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        String content = "";
        ShareUtils.umengPlatformShare(this,umShareListener,title,content,thumbUrl,path, SHARE_MEDIA.FACEBOOK);
    }
    private String path = "";
    /**
     * Shared by all six platform share calls, so the toasts and the reward request are the same
     * for every platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.logi(TAG,"onStart 开始分享 platform",platform+"");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG,"onResult 分享成功 platform",platform+"");
            Toast.makeText(InviteFriendActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            // The reward request is sent after every reported success, once per share.
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(t!=null){
                LogUtils.logi(TAG,"onError 分享失败 throw"+t.getMessage());
                String msg = t.getMessage();
                // Only a message containing both "错误码" and "2008" shows the not-installed toast.
                // For example, a message "错误码：2008 …" takes that branch, while a null message or
                // any other code shows the generic failure toast.
                if(msg != null && msg.contains("错误码") && msg.contains("2008")){
                    Toast.makeText(InviteFriendActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(InviteFriendActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(InviteFriendActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(InviteFriendActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG,"onCancel 分享取消 platform",platform+"");
            // A cancelled QQ or QQ zone share still calls the reward endpoint, just as success
            // does. Cancelling on the other platforms only shows the toast.
            if(SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)){
                okHttpShareUpTopics();
            }
        }
    };
    /**
     * Fetches the poster URL with a GET that carries the login token as a query parameter. Every
     * path through the callbacks sends exactly one message to mHandler, which is what closes the
     * progress bar shown here.
     */
    private void okHttpInviteCreatePoster(){
        // Shown before the call is queued and closed only in mHandler.handleMessage.
        BaseUtils.showProgressBar(this,false,true,"");
        String url = "https://app.newsportal.example//invite/createPoster?token=" + LoginUser.TOKEN;
        final Request request = new Request.Builder().url(url).build();
        final Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = mHandler.obtainMessage(MSG_CREATE_POSTER_FAILED);
                mHandler.sendMessage(msg);
                LogUtils.logi(TAG,"创建海报请求失败！","");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // string() reads and closes the body. A reply shaped like
                        // {"data":{"poster":"…"}} succeeds, while a missing data or poster key
                        // throws JSONException, which the catch turns into
                        // MSG_CREATE_POSTER_FAILED.
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG,"创建海报信息"+resultStr);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        JSONObject data = jsonObject.getJSONObject("data");
                        String poster = data.getString("poster");
                        Message msg = mHandler.obtainMessage(MSG_CREATE_POSTER);
                        msg.obj = poster;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = mHandler.obtainMessage(MSG_CREATE_POSTER_FAILED);
                        mHandler.sendMessage(msg);
                        LogUtils.logi(TAG,"创建海报失败 e",e.getMessage());
                    }
                } else {
                    // The body is not read on a non-2xx reply, so the response is closed here to
                    // release its connection.
                    response.close();
                    Message msg = mHandler.obtainMessage(MSG_CREATE_POSTER_FAILED);
                    mHandler.sendMessage(msg);
                    LogUtils.logi(TAG,"创建海报");
                }
            }
        });
    }
    /**
     * Sends the login token as a form field in a POST. The reply is only logged, nothing on screen
     * changes, and failures are not retried.
     */
    private void okHttpShareUpTopics(){
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        String url = "https://app.newsportal.example/share/topic/";
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.logi(TAG, "okHttpShareUpTopics url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG,"网络问题 奖励置顶次数失败！","");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed only so it can be logged. Malformed JSON lands in the catch
                // and is logged as a failure.
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", resultjson.toString());

                    } catch (Exception e) {
                        LogUtils.logi(TAG, "奖励置顶次数失败 e",e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "奖励置顶次数失败");
                }
            }
        });
    }
}
