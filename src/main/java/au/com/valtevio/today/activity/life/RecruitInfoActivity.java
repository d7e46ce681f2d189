/*
 * Runs the job-listing section screen. It shows a banner carousel from a locally cached JSON
 * array, or fetches the banner over HTTP when that cache is missing or empty. It also asks the
 * server for the signed-in user's resume preview to decide whether to show the resume prompt.
 * OkHttp callbacks run off the main thread and hand their results to mHandler as Messages, and the
 * handler updates views, re-caches banner data and opens the resume viewer. The shared field
 * status holds the last resume-preview status code and is passed to the list and resume-view
 * screens started from here.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.activity.resume.ResumeStepOneActivity;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.beans.life.BannerBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SearchEditText;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch serves the toolbar buttons, personal
 * links, static banner and industry tiles that onCreate registers.
 */
public class RecruitInfoActivity extends SwipeBackActivity implements View.OnClickListener {
    public static final String TAG = "RecruitInfoActivity";
    /**
     * Section id. It is the classify key for both the banner request and the banner cache, and it
     * is passed as "tid" to the list and publish screens.
     */
    public int mTid = TidUtils.JOBINFO;
    /**
     * Shown as the toolbar title, passed on as "tname" and recorded as the position field of the
     * resume-view event.
     */
    public String mTname = "招聘信息";
    private Gson mGson = new Gson();
    private TextView noResumeNotice;
    private LinearLayout mHotContentView;
    private LinearLayout m_ll_mycoll;
    private SearchEditText edit;

    private SliderLayout mSliderImage;
    /**
     * Current banner items. onCreate fills it from the cache and LIFE_BANNER_AD_SUCCESS replaces
     * it with server data; setSliderImage, the top_image click and onRestart read it.
     */
    private JSONArray bannerJson;
    private JSONObject resumeJson;
    /**
     * Starts at 404, so until a preview response arrives the user is treated as having no resume.
     * Only 200 counts as having one. The network callback thread writes it and the main thread
     * reads it.
     */
    private int status = 404;

    /**
     * Both codes are sent from the same preview request; the code only chooses what the handler
     * does with the result.
     */
    private static final int HAVE_POST_RESUME = 0x133;
    private static final int OPEN_RESUME = 0x138;

    private ImageView bannerImage;
    /**
     * Result codes for the banner request sent from okHttpBannerAd.
     */
    private static final int LIFE_BANNER_AD_FAIL = 0x615;
    private static final int LIFE_BANNER_AD_SUCCESS = 0x616;

    /**
     * The no-argument Handler binds to the thread that builds the activity, the main thread, which
     * lets messages posted from OkHttp threads touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Sent once from onCreate. The prompt visibility changes only for signed-in users:
            // status 200 hides it and any other status shows it, overriding what onCreate chose
            // from isold and renew.
            if (msg.what == HAVE_POST_RESUME) {
                if (BaseUtils.isUserLogin(RecruitInfoActivity.this)) {
                    noResumeNotice.setVisibility(status == 200 ? View.GONE : View.VISIBLE);
                }
                if (status == 200) {
                    // msg.obj is the "data" JSONObject only when status is 200; otherwise it is
                    // the "msg" string, so the cast must stay behind this check.
                    resumeJson = (JSONObject) msg.obj;
                }
            } else if (msg.what == OPEN_RESUME) {
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("有无简历", status == 200 ? "有" : "无");
                    eventObject.put("位置", mTname);
                    UserUtils.recordEvent(RecruitInfoActivity.this,"查看我的简历",eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                Intent intent;
                intent = new Intent(RecruitInfoActivity.this, ResumeViewActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses a viewer already on the back stack
                // instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("resume_status", status);

                if (status == 200) {
                    resumeJson = (JSONObject) msg.obj;
                    intent.putExtra("resume_json_info", resumeJson.toString());
                }
                BaseUtils.startActivity(RecruitInfoActivity.this, intent);
            } else if (msg.what == LIFE_BANNER_AD_FAIL) {

            } else if (msg.what == LIFE_BANNER_AD_SUCCESS) {
                // Shows the new items first and then caches them. A parse failure in the caching
                // step is logged and leaves the slider already built.
                bannerJson = (JSONArray) msg.obj;
                setSliderImage();
                try {
                    Type type = new TypeToken<ArrayList<BannerBean>>() {
                    }.getType();
                    ArrayList<BannerBean> bannerArray = mGson.fromJson(bannerJson.toString(), type);
                    if (bannerArray != null && !bannerArray.isEmpty()) {
                        BannerBean bannerBean = bannerArray.get(0);
                        // Only the first bean is stamped with classify and domain_id. Its
                        // classify, mTid as a string, becomes the cache key, which matches the key
                        // onCreate reads with mTid + "".
                        bannerBean.setClassify(mTid + "");
                        bannerBean.setDomain_id(CityEnum.CURRENT_CITY_TID + "");

                        // 获取新的数据以后，重新保存新的banner数据
                        BaseUtils.saveLifeBannerJson(RecruitInfoActivity.this, bannerArray.get(0).getClassify(),
                                mGson.toJson(bannerArray));
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "LIFE_BANNER_AD_SUCCESS error" + e.getMessage());
                }
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recruit_info_activity);

        bannerImage = (ImageView) findViewById(R.id.top_image);
        bannerImage.setOnClickListener(this);

        mSliderImage = (SliderLayout) findViewById(R.id.slider_image);
        mSliderImage.setDuration(3000);
        try {
            // When the cache is absent or does not parse as a JSON array, the exception path sets
            // bannerJson to null, and that forces a network fetch below.
            bannerJson = new JSONArray(BaseUtils.getLifeBannerJson(RecruitInfoActivity.this, mTid + ""));
            LogUtils.logi(TAG, "banner info" + BaseUtils.getLifeBannerJson(RecruitInfoActivity.this, mTid + ""));
        } catch (Exception e) {
            bannerJson = null;
            LogUtils.logi(TAG, e.getMessage());
        }

        // A null or "[]" cache triggers a fetch. Otherwise the cached items are shown and this
        // visit sends no banner request.
        if (bannerJson == null) {
            okHttpBannerAd();
        } else if (!bannerJson.toString().equals("[]")) {
            setSliderImage();
        } else {
            okHttpBannerAd();
        }

        // Fetches the resume preview at startup; its HAVE_POST_RESUME result later adjusts the
        // prompt.
        okHttpResumePreview("http://api.newsapp.example/resume/preview/", HAVE_POST_RESUME);

        BaseUtils.initToobarBar(RecruitInfoActivity.this, R.id.app_toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.head_title);
        tvTitle.setText(mTname);

        mHotContentView = (LinearLayout) findViewById(R.id.hot_horizontal_layout);

        noResumeNotice = (TextView) findViewById(R.id.no_resume_notice);
        // isold and renew set the first state of the prompt. "0" with renew "0", or "1", shows the
        // completion hint text. "0" with any other renew hides it. "2" shows it with the layout's
        // own text. Any other value leaves the layout default.
        String isold = UserInfo.getInstance().isold;
        String renew = UserInfo.getInstance().renew;
        LogUtils.logi(TAG, "isold" + isold + "   renew" + renew);
        if (isold.equals("0")) {
            if (renew.equals("0")) {
                noResumeNotice.setText("你的简历不够完善，完善后更容易找到工作哦>");
                noResumeNotice.setVisibility(View.VISIBLE);
            } else {
                noResumeNotice.setVisibility(View.GONE);
            }
        } else if (isold.equals("1")) {
            noResumeNotice.setText("你的简历不够完善，完善后更容易找到工作哦>");
            noResumeNotice.setVisibility(View.VISIBLE);
        } else if (isold.equals("2")) {
            noResumeNotice.setVisibility(View.VISIBLE);
        }
        noResumeNotice.setOnClickListener(this);

        ((TextView) findViewById(R.id.view_all)).setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));

        edit = (SearchEditText) findViewById(R.id.edit);
        edit.setIconPosition(SearchEditText.IconPosition.Center);
        // Tapping the search box opens SearchActivity and does not search in place; the extras
        // tell that screen where it was opened from.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("lifeType", 167);
                intent.setClass(RecruitInfoActivity.this, SearchActivity.class);
                intent.putExtra("from_tag", "RecruitInfoActivity");
                BaseUtils.startActivity(RecruitInfoActivity.this, intent, false);
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.publish_btn).setOnClickListener(this);
        findViewById(R.id.recruit_my_resume).setOnClickListener(this);
        findViewById(R.id.recruit_collection_record).setOnClickListener(this);

        // Industry tiles. Each view's tag must be a String holding an integer, because onClick
        // parses it with getTagIntValue.
        findViewById(R.id.xiaoshou).setOnClickListener(this);
        findViewById(R.id.caiwu).setOnClickListener(this);
        findViewById(R.id.wangguan).setOnClickListener(this);
        findViewById(R.id.bianji).setOnClickListener(this);
        findViewById(R.id.youxi).setOnClickListener(this);
        findViewById(R.id.qingjie).setOnClickListener(this);
        findViewById(R.id.lvxing).setOnClickListener(this);
        findViewById(R.id.jiaoshi).setOnClickListener(this);
        findViewById(R.id.jigong).setOnClickListener(this);
        findViewById(R.id.chushi).setOnClickListener(this);
        findViewById(R.id.yihu).setOnClickListener(this);
        findViewById(R.id.gongguan).setOnClickListener(this);
        findViewById(R.id.shixi).setOnClickListener(this);
        findViewById(R.id.dianyuan).setOnClickListener(this);
        findViewById(R.id.chuanmei).setOnClickListener(this);
        findViewById(R.id.baomu).setOnClickListener(this);
        findViewById(R.id.hulianwang).setOnClickListener(this);
        findViewById(R.id.jianzhi).setOnClickListener(this);

        m_ll_mycoll = (LinearLayout) findViewById(R.id.ll_mycoll);
        m_ll_mycoll.setOnClickListener(this);

        findViewById(R.id.view_all).setOnClickListener(this);
    }

    /**
     * Rebuilds the carousel from bannerJson. Old slides are removed first, so calling it again
     * after a refresh does not duplicate them. A non-empty array hides the static image and shows
     * the slider.
     */
    private void setSliderImage() {
        try {
            if (mSliderImage != null) {

                mSliderImage.removeAllSliders();

                int sliderSize = bannerJson.length();
                if (sliderSize > 0) {
                    bannerImage.setVisibility(View.GONE);
                    mSliderImage.setVisibility(View.VISIBLE);
                    mSliderImage.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_slider_image_indicator));

                    // Auto-cycle depends on the raw array length. With 3 items where one has an
                    // empty photo, 2 slides are shown and cycling runs.
                    if (sliderSize > 1) {
                        mSliderImage.startAutoCycle();
                    } else {
                        mSliderImage.stopAutoCycle();
                    }
                }

                for (int i = 0; i < bannerJson.length(); i++) {
                    DefaultSliderView defaultSliderView = new DefaultSliderView(RecruitInfoActivity.this);
                    String picUrl = bannerJson.getJSONObject(i).getString("photo");

                    // Items with an empty photo are skipped, but they still count toward the
                    // length used above.
                    if (BaseUtils.isEmptyStr(picUrl)) {
                        continue;
                    }

                    // Held in a final local so each slide's click listener opens its own ad item.
                    final JSONObject bean = bannerJson.getJSONObject(i);
                    defaultSliderView
                            .image(picUrl)
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .empty(R.drawable.recruit_banner)
                            .error(R.drawable.recruit_banner)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    NewsUtils.openAdNews(RecruitInfoActivity.this, bean, "0", "RecruitInfoActivity");
                                }
                            });

                    defaultSliderView.bundle(new Bundle());
                    defaultSliderView.getBundle()
                            .putString("url", picUrl);
                    mSliderImage.addSlider(defaultSliderView);
                }
                mSliderImage.setDrawingCacheEnabled(true);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "setSliderImage error");
        }
    }

    @Override
    protected void onStop() {
        // Stops the carousel while the screen is hidden; onRestart resumes it.
        super.onStop();
        Log.i("trace", "RecruitInfoActivity, onStop reset args to all...");

        if (mSliderImage != null) {
            mSliderImage.stopAutoCycle(); // 退出时，停止banner的自动播放
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes cycling only when there is more than one item, the same rule setSliderImage
        // uses.
        if (mSliderImage != null && bannerJson != null && bannerJson.length() > 1) {
            mSliderImage.startAutoCycle();
        }
    }

    /**
     * Publishing, "my resume", job-application records and collections are gated on login; a
     * signed-out user gets UserLoginConfirmDialog instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.publish_btn:
                if (BaseUtils.isUserLogin(this)) {
                    publishForRecruit();
                } else {
                    UserLoginConfirmDialog dialog_money = new UserLoginConfirmDialog(RecruitInfoActivity.this, R.style.MediaTodayDialog);
                    dialog_money.show();
                }
                break;

            case R.id.top_image:
                try {
                    // The static image is visible only until a non-empty banner fills the slider.
                    // It opens the first item only when that item has a non-empty "url". A null or
                    // empty bannerJson makes this throw, and the exception is caught and logged
                    // below.
                    String url = BaseUtils.getFieldStr(bannerJson.getJSONObject(0), "url");
                    if (!BaseUtils.isEmptyStr(url)) {
                        NewsUtils.openAdNews(RecruitInfoActivity.this, bannerJson.getJSONObject(0), "0", "RecruitInfoActivity");
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "top_image json Error " + e.getMessage());
                }
                break;
            case R.id.view_all:
                openLifeRecruitInfoList(this.mTid, this.mTname);
                break;

            case R.id.xiaoshou:
            case R.id.caiwu:
            case R.id.wangguan:
            case R.id.bianji:
            case R.id.youxi:
            case R.id.qingjie:
            case R.id.lvxing:
            case R.id.jiaoshi:
            case R.id.jigong:
            case R.id.chushi:
            case R.id.yihu:
            case R.id.gongguan:
            case R.id.shixi:
            case R.id.dianyuan:
            case R.id.chuanmei:
            case R.id.baomu:
            case R.id.hulianwang:
            case R.id.jianzhi:
                // Opens the list filtered by the industry id parsed from the tapped tile's tag.
                openLifeRecruitInfoList(this.mTid, this.mTname, getTagIntValue(v.getTag()));
                break;

            case R.id.no_resume_notice:
                Intent intent = new Intent(RecruitInfoActivity.this, ResumeStepOneActivity.class);
                // Opens the first resume-editing step with request code 281 and a slide-in
                // transition.
                startActivityForResult(intent, 281);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;

            // 我的简历
            case R.id.recruit_my_resume:
                if (BaseUtils.isUserLogin(this)) {
                    // Requests the preview again, so the viewer gets a fresh status instead of the
                    // startup value.
                    okHttpResumePreview("http://api.newsapp.example/resume/preview/", OPEN_RESUME);
                } else {
                    UserLoginConfirmDialog dialog_money = new UserLoginConfirmDialog(RecruitInfoActivity.this, R.style.MediaTodayDialog);
                    dialog_money.show();
                }
                break;

            // 求职记录
            case R.id.recruit_collection_record:
                if (BaseUtils.isUserLogin(this)) {
                    intent = new Intent(this, ApplyJobListActivity.class);
                    intent.putExtra("open_apply_job_record", true);
                    BaseUtils.startActivity(this, intent);
                } else {
                    UserLoginConfirmDialog dialog = new UserLoginConfirmDialog(RecruitInfoActivity.this,
                            R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
            case R.id.ll_mycoll:
                if (BaseUtils.isUserLogin(this)) {
                    intent = new Intent(this, RecruitMyCollectionActivity.class);
                    intent.putExtra("open_apply_job_record", true);
                    BaseUtils.startActivity(this, intent);
                } else {
                    UserLoginConfirmDialog dialog = new UserLoginConfirmDialog(RecruitInfoActivity.this,
                            R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Opens the full job list without an industry filter and passes along the current resume
     * status.
     */
    private void openLifeRecruitInfoList(int tid, String tname) {
        Intent intent = new Intent(this, LifeListActivity.class);
        Log.i("trace", "RecruitInfoActivity, openLifeRecruitInfoList tid = " + tid);
        intent.putExtra("tid", tid);
        intent.putExtra("from_recruit_info", true);
        intent.putExtra("tname", tname);
        intent.putExtra("resume_status", status);
        BaseUtils.startActivity(this, intent);
    }

    /**
     * Records the industry tap with its label from TidUtils before opening the list. A failed
     * event is only logged and does not block the navigation. The industry id goes to the list as
     * a string.
     */
    private void openLifeRecruitInfoList(int tid, String tname, int tag_tid) {
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("热门行业", TidUtils.getLabelByTid(tag_tid + ""));
            UserUtils.recordEvent(RecruitInfoActivity.this,"点击招聘热门行业",eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(this, LifeListActivity.class);
        Log.i("trace", "RecruitInfoActivity, openLifeRecruitInfoList tname = " + tname + ", tag_tid = " + tag_tid);
        intent.putExtra("tid", tid);
        intent.putExtra("from_recruit_info", true);
        intent.putExtra("tname", tname);
        intent.putExtra("recruit_hangye_args", "" + tag_tid);
        intent.putExtra("resume_status", status);
        BaseUtils.startActivity(this, intent);
    }

    private void publishForRecruit() {
        Log.i("trace", "RecruitInfoActivity, publishForRecruit 招聘发布");
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("tid", mTid);
        intent.putExtra("tname", mTname);
        intent.putExtra("from_tag", "RecruitInfoActivity");
        BaseUtils.startActivity(this, intent);
    }

    /**
     * Expects a numeric String tag. A non-String tag throws ClassCastException and a non-numeric
     * one throws NumberFormatException, and neither is caught in onClick.
     */
    private int getTagIntValue(Object tag) {
        return Integer.valueOf((String) tag);
    }

    // 请求简历预览，以判定用户是否已经提交过简历了
    private void okHttpResumePreview(String url, final int what) {

        RequestBody body = new FormBody
                .Builder()
                .add("uid", LoginUser.LOGIN_USER_BEAN.getUid())
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        LogUtils.log2i(TAG, "okHttpResumePreview url", url, "uid", LoginUser.LOGIN_USER_BEAN.getUid());

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 简历预览失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject resultjson = new JSONObject(result);

                        LogUtils.logi(TAG, "简历预览 resultjson", resultjson.toString());
                        android.os.Message message = new android.os.Message();

                        String msgStr = resultjson.getString("msg");
                        // status is set before the message is sent, so the handler reads the value
                        // from this response.
                        status = resultjson.getInt("status");

                        if (status != 200) {
                            message.obj = msgStr;
                        } else {
                            message.obj = resultjson.getJSONObject("data");
                        }
                        message.what = what;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "简历预览失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "简历预览失败");
                    // A failed response is closed explicitly; on success, body().string() reads
                    // the whole body.
                    response.close();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops messages still queued when the activity is destroyed, so pending results are
            // not handled afterwards.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取生活节banner广告
     */
    private void okHttpBannerAd() {

        // Sends the city id, device id, section id and a fixed platform value. Every failure path
        // (network error, non-2xx reply or parse error) sends LIFE_BANNER_AD_FAIL, which leaves
        // the current banner as it is.
        RequestBody body = new FormBody
                .Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("sbID", BaseUtils.getImei(RecruitInfoActivity.this))
                .add("classify", mTid + "")
                .add("platform", "5095")
                .build();

        String url = "http://api.newsapp.example/config/ads_section/";
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        LogUtils.logi(TAG, "okHttpBannerAd url", url);

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 生活banner广告失败！", "");
                mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject resultjson = new JSONObject(result);

                        LogUtils.logi(TAG, "生活banner广告成功 resultjson", resultjson.toString());
                        android.os.Message message = new android.os.Message();

                        // "data" must be a JSON array; if it is missing or of another type, a
                        // JSONException takes the catch path and the FAIL message is sent.
                        message.obj = resultjson.getJSONArray("data");
                        message.what = LIFE_BANNER_AD_SUCCESS;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "生活banner广告失败 e", e.getMessage());
                        mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
                    }
                } else {
                    LogUtils.logi(TAG, "生活banner广告失败");
                    response.close();
                    mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
                }
            }
        });
    }
}
