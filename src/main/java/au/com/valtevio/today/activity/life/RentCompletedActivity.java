/*
 * Confirmation screen shown after a rental post is published. It reads the post's details from
 * intent extras, lists recommended rentals from the JSON in the "msg" extra, and optionally
 * prompts the user to bind a phone number. Its buttons share the post, open it, or go back.
 * initData must run before initAdapter, showPhoneNumberDialog and setType, because those read msg,
 * no_au and tid. A share that succeeds, or one cancelled on QQ or QZONE, triggers a
 * fire-and-forget request that only logs its outcome.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.life.RentListAdapter;
import au.com.valtevio.today.beans.life.LifeListRentBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentCompletedActivity extends SwipeBackActivity implements View.OnClickListener {

    private static final String TAG = "PublishCompletedActivity";

    private String _id;
    private String title;
    private String thumbnail;
    private String suburb;
    private Button mOneKeyShare;
    private Button mViewPost;
    private JSONObject lifeJsonObject = null;

    /**
     * Defaults are overwritten by initData. getInt returns 0 when "tid" is absent, and then
     * setType falls through to "yellowpage" unless a listed TidUtils constant equals 0.
     */
    private int tid = TidUtils.RENT;//租房详情
    private String tname = "房屋出租";
    private String no_au = "";
    private String lifetype = "rent";

    private String msg;
    private MyListView myListView;
    private ScrollView scrollview;

    /**
     * Passed as is to ShareUtils.umengShare when the share button is pressed.
     */
    private String sharePath = "";
    private String shareImg = "";
    private String shareDescription = "";
    private boolean fromYellowPage = false; //是否来自黄页 默认不来自

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rent_completed_activity);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        TextView tvHeadTitle = (TextView) findViewById(R.id.head_title);
        tvHeadTitle.setText("发布成功");

        findViewById(R.id.publish_btn).setVisibility(View.GONE);

        myListView = (MyListView) findViewById(R.id.mylist);
        //初始化
        scrollview = (ScrollView) findViewById(R.id.scrollview);

        // initData must come first, since initAdapter dereferences msg and showPhoneNumberDialog
        // dereferences no_au. Null values in either would throw here.
        initData();
        initAdapter();

        showPhoneNumberDialog();

        mOneKeyShare = (Button) findViewById(R.id.one_key_share_btn);
        mOneKeyShare.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
        mOneKeyShare.setOnClickListener(this);

        mViewPost = (Button) findViewById(R.id.view_post_btn);
        mViewPost.setOnClickListener(this);

        findViewById(R.id.backBtn).setOnClickListener(this);

        // Derives lifetype from the tid that initData read, for use when the post is opened.
        setType();
    }


    private void initAdapter() {
        if(!msg.isEmpty()){
            List<LifeListRentBean> jsonBeanList = new java.util.ArrayList<LifeListRentBean>();
            try {
                Gson gson = new Gson();
                // Expects the shape {"data":{"rent_recom":[...]}}. A missing key throws
                // JSONException, which is caught, so the adapter gets an empty list.
                JSONArray array = new JSONObject(msg).getJSONObject("data").getJSONArray("rent_recom");
                LogUtils.logi(TAG,"Array len",""+array.length());
                if (array.length() > 0) {
                    // Gson maps each array element onto LifeListRentBean by field name. An empty
                    // array skips this and keeps the empty list.
                    jsonBeanList = gson.fromJson(array.toString(), new TypeToken<List<LifeListRentBean>>(){}.getType());
                    LogUtils.logi(TAG,"jsonBeanList",""+jsonBeanList.size());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RentListAdapter adapter = new RentListAdapter(this, jsonBeanList, 0);
            myListView.setAdapter(adapter);

            //让scrollview顶部显示
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 初始化页面数据
    private void initData() {
        Intent intent = getIntent();
        // getExtras() must be non-null, so this screen has to be started with extras.
        _id = intent.getExtras().getString("_id");
        tid = intent.getExtras().getInt("tid");
        sharePath = intent.getExtras().getString("share_path");
        shareImg = intent.getExtras().getString("share_img");
        shareDescription = intent.getExtras().getString("share_description");

        fromYellowPage = intent.getExtras().getBoolean("from_yellow_page");
        suburb = intent.getExtras().getString("suburb");
        title = intent.getExtras().getString("title");
        thumbnail = intent.getExtras().getString("thumbnail");
        tname = intent.getExtras().getString("tname");
        no_au = intent.getExtras().getString("no_au");
        // The raw publish response, parsed by initAdapter. An empty string skips the
        // recommendation list entirely.
        msg = intent.getStringExtra("msg");

        LogUtils.log2i(TAG, "_id", _id, "tid", tid + "  " + msg);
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
                // Event recording is wrapped so that a failure there still lets the share go
                // ahead.
                try {
                    JSONObject jsonObject = new JSONObject();
                    UserUtils.recordEvent(RentCompletedActivity.this, "发布成功一键分享", jsonObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                ShareUtils.umengShare(this, umShareListener, title, shareDescription, shareImg, sharePath);
                break;
            case R.id.view_post_btn:
                openLifeInfo();
                break;
        }
    }

    private void openLifeInfo() {
        // Opens the published post. lifetype comes from setType, and fromPublish marks the launch
        // as coming from this screen.
        Intent intent = new Intent(this, LifeContentActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("tname", tname);
        intent.putExtra("_id", _id);
        intent.putExtra("fromPublish", true);
        intent.putExtra("life_type", lifetype);
        intent.putExtra("from_yellow_page", fromYellowPage);
        intent.putExtra("life_position_flag", "0");
        BaseUtils.startActivity(this, intent, true);
    }

    /**
     * Share callbacks. onStart logs an analytics event, onResult shows a toast and calls
     * okHttpShareUpTopics, and onError and onCancel show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", "" + share_media);
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("标题", title);
                eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                eventObject.put("分类", tname);
                eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
                UserUtils.recordEvent(RentCompletedActivity.this, "帖子分享", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(RentCompletedActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            okHttpShareUpTopics();// 分享成功 调接口
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t!=null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                // A message containing both markers gets the "app not installed" toast. Any other
                // message, or none, gets the generic failure toast.
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(RentCompletedActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RentCompletedActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RentCompletedActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(RentCompletedActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", "" + platform);
            // Cancellation on QQ or QZONE still triggers the share request that onResult sends;
            // cancellation on other platforms does not.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    /**
     * 根据 tid 设置生活分类类型
     */
    private void setType() {
        // Maps tid to the life_type string sent with the detail intent. Any tid not listed,
        // including 0, becomes "yellowpage".
        if (tid==TidUtils.RENT) {
            lifetype = "rent";
        } else if (tid==TidUtils.FORRENT) {
            lifetype = "forrent";
        } else if (tid==TidUtils.JOBINFO) {
            lifetype = "jobinfo";
        } else if (tid==TidUtils.BUSINESS) {
            lifetype = "business";
        } else if (tid==TidUtils.MARKET) {
            lifetype = "market";
        } else if (tid==TidUtils.CARS) {
            lifetype = "cars";
        } else if (tid==TidUtils.BOOK) {
            lifetype = "book";
        } else if (tid==TidUtils.DATING) {
            lifetype = "dating";
        } else if (tid==TidUtils.TAKEAWAY) {
            lifetype = "takeaway";
        } else {
            lifetype = "yellowpage";
        }
    }

    /**
     * 显示电话提示窗
     */
    public void showPhoneNumberDialog(){
        // The dialog appears only when the "no_au" extra is exactly "1".
        if (no_au.equals("1")) {
            //创建对话框
            final Dialog alertDialog = new Dialog(RentCompletedActivity.this, R.style.publish_close_dialog);
            // The dialog window gets a transparent background, so only the inflated layout is
            // visible.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //导入布局
            getLayoutInflater();
            View view = LayoutInflater.from(RentCompletedActivity.this).inflate(R.layout.publish_dialog_aophonehint, null, false);
            alertDialog.setContentView(view);
            alertDialog.show();

            TextView iv_close = (TextView) view.findViewById(R.id.tv_noaophone);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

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
                    // Opens phone binding, then cancels the dialog. This screen stays underneath
                    // it.
                    Intent intent = new Intent(RentCompletedActivity.this, BindMobileActivity.class);
                    BaseUtils.startActivity(RentCompletedActivity.this, intent);
                    alertDialog.cancel();
                }
            });
        }
    }

    /**
     * 分享后奖励置顶次数
     */
    private void okHttpShareUpTopics() {
        // Only the login token is sent. The response is logged and has no effect on this screen.
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();

        Request request = new Request.Builder()
                .url("https://app.portal.example/share/topic/")
                .post(requestBody)
                .build();

        LogUtils.logi(TAG, "okHttpShareUpTopic url", "https://app.portal.example/share/topic/");

        Call call = OkHttpUtils.getInstance().newCall(request);
        // Runs on an OkHttp worker thread and touches no views, so it needs no handler.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", new JSONObject(resultStr).toString());
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "奖励置顶次数失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "奖励置顶次数失败");
                    // The unread body is closed to release the connection.
                    response.body().close();
                }
            }
        });
    }
}
