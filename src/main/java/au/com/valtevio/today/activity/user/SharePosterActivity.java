/*
 * Displays a poster bitmap prepared by InviteFriendActivity and shares it through the social share
 * SDK. It records an analytics event when sharing starts and asks the server to reward the user
 * after a completed share. The poster is read from the static InviteFriendActivity.POSTER_BITMAP,
 * so it must be set before this screen opens; while it is null, the image stays empty and the
 * share button does nothing. Share callbacks go through umShareListener, which calls
 * okHttpShareUpTopics to post the login token on success, and on cancel for QQ and Qzone.
 */
package au.com.valtevio.today.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SharePosterActivity extends SwipeBackActivity implements View.OnClickListener {
    private String     TAG = "SharePosterActivity";
    private ImageView m_iv_qrcode;
    private ImageView   m_iv_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_poster);
        initView();

    }

    private void initView() {
        BaseUtils.initActionBar(this, R.layout.actionbar_life_publish);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        ((TextView) findViewById(R.id.head_title)).setText("海报分享");
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.tv_hint).setVisibility(View.GONE);
        m_iv_share = (ImageView) findViewById(R.id.iv_share);
        m_iv_share.setOnClickListener(this);
        m_iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        if (InviteFriendActivity.POSTER_BITMAP != null) {
            m_iv_qrcode.setImageBitmap(InviteFriendActivity.POSTER_BITMAP);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.iv_share:
                if (InviteFriendActivity.POSTER_BITMAP != null) {
                    ShareUtils.umengPlatformShareBitmap(this, umShareListener, InviteFriendActivity.POSTER_BITMAP);
                }

                break;
        }
    }

    /**
     * Receives callbacks from the share SDK. onResult, onError and onCancel each show a toast to
     * the user, while onStart only logs and records analytics.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", platform + "");

            try {
                JSONObject eventObject = new JSONObject();

                // The event reuses the news-share event name and fields, with an empty title and
                // 新闻详情 as the position. Any failure building or recording it is logged and does
                // not stop the share.
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("新闻频道", "澳洲");
                eventObject.put("新闻标题", "");
                eventObject.put("位置", "新闻详情");
                eventObject.put("分享平台", ShareUtils.getSharePlatform(platform));

                UserUtils.recordEvent(SharePosterActivity.this, "新闻分享", eventObject);
            } catch(Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(SharePosterActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

            // The reward request is fired after the success toast; its outcome is only logged and
            // never shown to the user.
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String msgErr = t.getMessage();
                // Both markers must be present in the error text to choose the not-installed
                // message. Any other error, and a null message or a null throwable, falls back to
                // the generic failure toast.
                if (msgErr != null && msgErr.contains("错误码") && msgErr.contains("2008")) {
                    Toast.makeText(SharePosterActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SharePosterActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SharePosterActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SharePosterActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");

            // For QQ and Qzone a cancel callback still triggers the reward request, the same as a
            // successful share; other platforms get no reward on cancel.
            if (SHARE_MEDIA.QQ.equals(platform)
                    || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    // 分享后奖励置顶次数
    private void okHttpShareUpTopics() {
        // Posts the current LoginUser.TOKEN as a form field. The call runs asynchronously on
        // OkHttp's dispatcher, so its callbacks run off the main thread and touch no views.
        RequestBody requestBody = new FormBody.Builder().add("token", LoginUser.TOKEN).build();

        Request request = new Request.Builder().url("https://app.newsapp.example/share/topic/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpShareUpTopics url", "https://app.newsapp.example/share/topic/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed only to log it; an unparseable body lands in the
                // catch and is logged too.
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", resultjson.toString());

                    } catch(Exception e) {
                        LogUtils.logi(TAG, "奖励置顶次数失败 e", e.getMessage());

                    }

                } else {
                    LogUtils.logi(TAG, "奖励置顶次数失败");
                    // Closing the unsuccessful response releases its connection, since its body is
                    // never read.
                    response.close();
                }

            }
        });
    }

}
