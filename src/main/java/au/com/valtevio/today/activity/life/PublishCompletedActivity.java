/*
 * Shown after a post is published: it reads the post's details from the intent, may prompt the
 * user to bind a mobile number, and offers sharing and opening the new post. onCreate calls
 * initData first, because showPhoneNumberDialog reads no_au and setType reads tid. setType must
 * run before openLifeInfo so that lifetype is set. Sharing goes through ShareUtils with
 * umShareListener, whose callbacks record analytics and show toasts. On success, or on a QQ/QZone
 * cancel, the listener posts the user's token to the share-reward endpoint through OkHttp.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PublishCompletedActivity extends SwipeBackActivity implements View.OnClickListener{

    private static final String TAG = "PublishCompletedActivity";

    private JSONObject lifeJsonObject = null;
    private Button mOneKeyShare;
    private Button mViewPost;
    private String _id;
    /**
     * Replaced in initData by the intent's value, or by 0 if the extra is missing, so this default
     * does not last past onCreate.
     */
    private int tid = TidUtils.RENT;
    private String sharePath = "";
    private String shareImg = "";
    private String shareDescription = "";
    private String suburb;
    private String title;
    private String thumbnail;
    private boolean fromYellowPage = false;
    private String tname = "房屋出租";
    /**
     * The string "1" triggers the bind-mobile dialog; any other value skips it.
     */
    private String no_au = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.publish_completed_activity);
        // 设置标题
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("发布成功");
        findViewById(R.id.publish_btn).setVisibility(View.GONE);
        // 取上个页面传过来的参数
        initData();
        //弹出电话提示框
        showPhoneNumberDialog();
        //一键分享按钮
        mOneKeyShare = (Button) findViewById(R.id.one_key_share_btn);
        mOneKeyShare.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
        mOneKeyShare.setOnClickListener(this);
        //查看该贴文章
        mViewPost = (Button) findViewById(R.id.view_post_btn);
        mViewPost.setOnClickListener(this);

        //返回前一页
        findViewById(R.id.backBtn).setOnClickListener(this);
        setType();

    }//onCreate end


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        Intent intent = getIntent();
        // getExtras() must be non-null, and no_au must be present because showPhoneNumberDialog
        // calls equals on it.
        _id = intent.getExtras().getString("_id");
        tid = intent.getExtras().getInt("tid");
        sharePath = intent.getExtras().getString("share_path");
        shareImg = intent.getExtras().getString("share_img");
        shareDescription = intent.getExtras().getString("share_description");
        // A missing boolean defaults to false, which files the share event under 生活 rather than
        // 黄页.
        fromYellowPage = intent.getExtras().getBoolean("from_yellow_page");
        suburb = intent.getExtras().getString("suburb");
        title = intent.getExtras().getString("title");
        thumbnail = intent.getExtras().getString("thumbnail");
        tname = intent.getExtras().getString("tname");
        no_au = intent.getExtras().getString("no_au");

        LogUtils.log2i(TAG,"_id",_id,"tid", "" + tid);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:

                finish();
                break;


            case R.id.one_key_share_btn:
                //记录事件:发布成功一键分享
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Event recording failures are caught and logged, so they never stop the share
                    // sheet from opening.
                    UserUtils.recordEvent(this,"发布成功一键分享",jsonObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e",e.getMessage());
                }
                //分享
                ShareUtils.umengShare(this,umShareListener,title,shareDescription,shareImg,sharePath);
                break;

            case R.id.view_post_btn:

                openLifeInfo();

                break;

            default:
                break;
        }
    }
    //分享监听器
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Fires when sharing begins and records the post title, section, category and platform
            // name as a "帖子分享" event.
            LogUtils.logi(TAG,"onStart 开始分享 platform","" + platform);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("标题",title);
                jsonObject.put("板块",fromYellowPage ? "黄页" : "生活");
                jsonObject.put("分类",tname);
                jsonObject.put("分享平台",ShareUtils.getSharePlatform(platform));
                UserUtils.recordEvent(PublishCompletedActivity.this,"帖子分享",jsonObject);
            } catch (Exception e) {
                LogUtils.logi(TAG,"recordEvent e",e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            LogUtils.logi(TAG,"onResult 分享成功 platform", "" + platform);
            Toast.makeText(PublishCompletedActivity.this,"分享成功", Toast.LENGTH_SHORT).show();
            // A successful share asks the server for a pinning reward; the reply is only logged.
            okHttpShareUpTopics();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Only a non-null throwable whose message holds both "错误码" and "2008" is reported as
            // the app not being installed; every other error, including a null throwable, gets the
            // generic failure toast.
            if (t != null) {
                LogUtils.logi(TAG,"onError 分享失败 throw" + t.getMessage());
                String error = t.getMessage();
                if (error != null && error.contains("错误码") && error.contains("2008")) {
                    Toast.makeText(PublishCompletedActivity.this,"没有安装应用", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(PublishCompletedActivity.this,"分享失败", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(PublishCompletedActivity.this,"分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(PublishCompletedActivity.this,"分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG,"onCancel 分享取消 platform", "" + platform);
            //推送奖励置顶次数
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };
    //查看该贴
    private void openLifeInfo() {
        // Sends the post id, category and the lifetype chosen by setType, along with fixed
        // fromPublish and position flags.
        Intent intent = new Intent(PublishCompletedActivity.this,LifeContentActivity.class);
        intent.putExtra("tid",tid);
        intent.putExtra("tname",tname);
        intent.putExtra("_id",_id);
        intent.putExtra("fromPublish",true);
        intent.putExtra("life_type",lifetype);
        intent.putExtra("from_yellow_page",fromYellowPage);
        intent.putExtra("life_position_flag","0");
        BaseUtils.startActivity(PublishCompletedActivity.this,intent,true);
    }

    /**
     * Holds "rent" until setType runs in onCreate; read by openLifeInfo.
     */
    private String lifetype = "rent";
    /**
     * Maps nine known tids to their type strings. Any other tid, including 0 from a missing extra,
     * becomes "yellowpage". Example: a tid equal to TidUtils.CARS gives "cars".
     */
    private void setType(){

        if(tid==TidUtils.RENT){ //房屋出租
            lifetype = "rent";
        }
        else if(tid==TidUtils.FORRENT){
            lifetype = "forrent";
        }else if(tid==TidUtils.JOBINFO){ //招聘求职
            lifetype = "jobinfo";
        }else if(tid==TidUtils.BUSINESS){ //商店转让
            lifetype = "business";
        }
        else if(tid==TidUtils.MARKET){ //二手市场
            lifetype = "market";
        }
        else if(tid==TidUtils.CARS){ //二手车闲
            lifetype = "cars";
        }
        else if(tid==TidUtils.BOOK){
            lifetype = "book";
        }
        else if(tid==TidUtils.DATING){  //情感
            lifetype = "dating";
        }
        else if(tid==TidUtils.TAKEAWAY){ //外卖订餐
            lifetype = "takeaway";
        }
        else { //黄页
            lifetype = "yellowpage";
        }
    }

    public void showPhoneNumberDialog(){
        if(no_au.equals("1")){
            // A styled Dialog with a transparent window background, so only the inflated layout is
            // visible.
            final Dialog alertDialog = new Dialog(this, R.style.publish_close_dialog);
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getLayoutInflater();
            View view = LayoutInflater.from(this).inflate(R.layout.publish_dialog_aophonehint, null, false);
            alertDialog.setContentView(view);
            alertDialog.show();
            TextView iv_close = (TextView) view.findViewById(R.id.tv_noaophone);
            TextView tv_ok = (TextView)view.findViewById(R.id.tv_ok);

                // The dismiss view only closes the dialog; the confirm view opens
                // BindMobileActivity and then closes it.
                iv_close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        alertDialog.cancel();
                    }
                });
            tv_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtils.logi(TAG,"跳转咯");
                    Intent intent = new Intent(PublishCompletedActivity.this,BindMobileActivity.class);
                    BaseUtils.startActivity(PublishCompletedActivity.this,intent);
                    alertDialog.cancel();
                }
            });
        }
    }

    private void okHttpShareUpTopics() {
        // The form carries only the login token, which the endpoint uses to credit the share.
        RequestBody requestBody = new FormBody.Builder()
                .add("token",LoginUser.TOKEN)
                .build();
        Request request = new Request.Builder()
                .url("https://app.publisher.example/share/topic/")
                .post(requestBody)
                .build();
        LogUtils.logi(TAG,"okHttpShareUpTopic url", "https://app.publisher.example/share/topic/");

        Call call = OkHttpUtils.getInstance().newCall(request);
            // enqueue sends the request off the main thread and calls back on an OkHttp worker
            // thread, so these callbacks only log and never touch views.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi(TAG,"网络问题 奖励置顶次数失败！","");
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            // string() reads the whole body and closes it; the unsuccessful branch
                            // closes the response explicitly instead.
                            String resultStr = response.body().string();
                            JSONObject resultJson = new JSONObject(resultStr);
                            LogUtils.logi(TAG,"奖励置顶次数 resultjson",resultJson.toString());

                        } catch (Exception e) {
                            LogUtils.logi(TAG,"奖励置顶次数失败 e", e.getMessage());
                        }
                    }else {
                        LogUtils.logi(TAG,"奖励置顶次数失败");
                        response.close();
                    }
                }
            });

    }

}
