/*
 * Shows the car-sales landing screen: a banner carousel, a search box, buy, sell and publish
 * buttons, and a grid of brand logos that open the listing screen filtered by brand. Banner data
 * is first read from a locally saved JSON array stored under classify "172". Only when that is
 * missing, unparsable or "[]" is it fetched over OkHttp, and the network callback passes the
 * "data" array to mHandler on the main thread. The handler stores it in bannerJson, rebuilds the
 * slider through setSliderImage and saves the list locally so later launches skip the request.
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
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.beans.life.BannerBean;
import au.com.valtevio.today.beans.life.LifeBean;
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

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 汽车买卖首页
 */
public class CarSalesActivity extends SwipeBackActivity implements View.OnClickListener {
    public static final String TAG = "CarSalesActivity";
    /**
     * Message codes sent from the okHttpBannerAd callback to mHandler; they only need to differ
     * from each other.
     */
    private static final int LIFE_BANNER_AD_FAIL = 1557;
    private static final int LIFE_BANNER_AD_SUCCESS = 1558;

    /**
     * mTid and mTname are passed as the "tid" and "tname" extras to the listing and publish
     * screens, and mTname is also the toolbar title.
     */
    public int mTid = TidUtils.CARS;
    public String mTname = "汽车买卖";
    private SearchEditText edit;
    private LinearLayout mHotContentView;
    private SliderLayout mSliderImage;
    private ImageView bannerImage;
    /**
     * Current banner array, shared by setSliderImage, the top_image click and onRestart; it is
     * null when the local copy could not be parsed and no network reply has arrived yet.
     */
    private JSONArray bannerJson;
    private List<LifeBean> mLifeBeanList = new ArrayList<>();
    private Gson mGson = new Gson();
    /**
     * Created on the main thread, so handleMessage runs there and may touch views; a
     * LIFE_BANNER_AD_FAIL message does nothing and leaves the banner views as they were.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == LIFE_BANNER_AD_SUCCESS) {
                    bannerJson = (JSONArray) msg.obj;
                    setSliderImage();
                    try {

                        // 保存本地json:
                        Type type = new TypeToken<ArrayList<BannerBean>>() {
                        }.getType();
                        // Gson re-reads the array text as BannerBean objects so the list can be
                        // saved in bean form; with Gson, only fields that BannerBean maps survive
                        // this round trip into the saved copy.
                        ArrayList<BannerBean> bannerList = mGson.fromJson(bannerJson.toString(), type);

                        if (bannerList != null && !bannerList.isEmpty()) {

                            BannerBean bannerBean = bannerList.get(0);
                            // Only the first element is stamped with classify "172" and the
                            // current city id, and its classify becomes the save key, matching the
                            // "172" key read back in onCreate.
                            bannerBean.setClassify("172");
                            bannerBean.setDomain_id(CityEnum.CURRENT_CITY_TID + "");

                            BaseUtils.saveLifeBannerJson(CarSalesActivity.this, bannerList.get(0).getClassify(),
                                    mGson.toJson(bannerList));

                        }

                    } catch (Exception e) {
                        // This inner catch keeps a save failure from affecting the slider already
                        // built above.
                        LogUtils.logi(TAG, "LIFE_BANNER_AD_SUCCESS error" + e.getMessage());
                    }
                } else if (msg.what == LIFE_BANNER_AD_FAIL) {

                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "生活banner广告 e", e.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_sales_activity);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        TextView titleBar = (TextView) findViewById(R.id.head_title);
        titleBar.setText(mTname);

        bannerImage = (ImageView) findViewById(R.id.top_image);
        bannerImage.setOnClickListener(this);
        mSliderImage = (SliderLayout) findViewById(R.id.slider_image);
        // Time between auto-cycled slides, in milliseconds.
        mSliderImage.setDuration(3000);

        try {
            //本地取
            bannerJson = new JSONArray(BaseUtils.getLifeBannerJson(this, "172"));
            LogUtils.logi(TAG, "banner info" + BaseUtils.getLifeBannerJson(this, "172"));
        } catch (Exception e) {
            bannerJson = null;
            LogUtils.logi(TAG, e.getMessage());
        }

        // Three outcomes: no parsable copy, or a saved "[]", triggers a network request; any
        // non-empty saved array is shown at once and no request is made.
        if (bannerJson == null) {//无banner json,请求banner
            okHttpBannerAd();
        } else {

            if (bannerJson.toString().equals("[]")) {//无banner json,请求banner
                okHttpBannerAd();
            } else {//已经设置过banner，设置
                setSliderImage();
            }

        }

        mHotContentView = (LinearLayout) findViewById(R.id.hot_horizontal_layout);
        edit = (SearchEditText) findViewById(R.id.edit);
        edit.setIconPosition(SearchEditText.IconPosition.Center);
        // Tapping the search box opens SearchActivity with lifeType 172 and this screen as
        // from_tag.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("lifeType", 172);
                intent.setClass(CarSalesActivity.this, SearchActivity.class);
                intent.putExtra("from_tag", "CarSalesActivity");
                BaseUtils.startActivity(CarSalesActivity.this, intent, false);
            }
        });

        // The all_brands text colour and the buy_car background follow the theme constants held in
        // MainActivity.
        findViewById(R.id.all_brands).setOnClickListener(this);
        ((TextView) findViewById(R.id.all_brands)).setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        findViewById(R.id.buy_car).setBackgroundResource(MainActivity.BUTTON_SOLID_BG);

        findViewById(R.id.publish_btn).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.buy_car).setOnClickListener(this);
        findViewById(R.id.sell_car).setOnClickListener(this);


        // Every logo routes to onClick, where its view tag must be a numeric string read by
        // getTagIntValue as the brand tid.
        findViewById(R.id.toyota_logo).setOnClickListener(this);
        findViewById(R.id.mazda_logo).setOnClickListener(this);
        findViewById(R.id.nissan_logo).setOnClickListener(this);
        findViewById(R.id.honda_logo).setOnClickListener(this);
        findViewById(R.id.holden_logo).setOnClickListener(this);
        findViewById(R.id.volkswagen_logo).setOnClickListener(this);
        findViewById(R.id.hyundai_logo).setOnClickListener(this);
        findViewById(R.id.mitsubishi_logo).setOnClickListener(this);
        findViewById(R.id.bmw_logo).setOnClickListener(this);
        findViewById(R.id.mercedes_benz).setOnClickListener(this);
        findViewById(R.id.audi_logo).setOnClickListener(this);
        findViewById(R.id.lexus_logo).setOnClickListener(this);
        findViewById(R.id.porshe_logo).setOnClickListener(this);
        findViewById(R.id.land_rover).setOnClickListener(this);
        findViewById(R.id.ford_logo).setOnClickListener(this);
        findViewById(R.id.subaru_logo).setOnClickListener(this);

    }


    /**
     * Rebuilds the carousel from bannerJson, removing existing slides first so a second call does
     * not duplicate them. A non-empty array hides the static bannerImage and shows the slider, and
     * auto-cycling runs only when there is more than one entry; for example, one entry gives a
     * single slide with stopAutoCycle.
     */
    private void setSliderImage() {
        try {
            if (mSliderImage != null) {

                mSliderImage.removeAllSliders();

                int count = bannerJson.length();

                // 多张图轮播显示
                if (count > 0) {

                    bannerImage.setVisibility(View.GONE);
                    mSliderImage.setVisibility(View.VISIBLE);

                    // 添加小圆点
                    mSliderImage.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_slider_image_indicator));

                    // 超过一张才继续轮播
                    if (count > 1) {
                        mSliderImage.startAutoCycle();
                    } else {
                        mSliderImage.stopAutoCycle();
                    }

                }


                for (int i = 0; i < bannerJson.length(); i++) {

                    DefaultSliderView textSliderView = new DefaultSliderView(this);
                    // Entries whose "photo" is empty are skipped; a missing "photo" key throws,
                    // stopping the loop at that entry, and the outer catch only logs.
                    String url = bannerJson.getJSONObject(i).getString("photo");

                    if (BaseUtils.isEmptyStr(url)) {
                        continue;
                    }

                    // Final copy captured by the click listener, so each slide opens its own ad
                    // entry through NewsUtils.openAdNews.
                    final JSONObject bean = bannerJson.getJSONObject(i);
                    textSliderView
                            .image(url).setScaleType(BaseSliderView.ScaleType.Fit)
                            .empty(R.drawable.car_sales_top_bg)
                            .error(R.drawable.car_sales_top_bg).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            NewsUtils.openAdNews(CarSalesActivity.this, bean, "0", "CarSalesActivity");

                        }
                    });

                    // Attaches the image url to the slide's bundle.
                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle().putString("url", url);

                    mSliderImage.addSlider(textSliderView);
                }

                mSliderImage.setDrawingCacheEnabled(true);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "setSliderImage error");
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.i("devtrace", "CarSalesActivity, onStop reset args to all...");
        // Stops cycling while the screen is hidden; onRestart resumes it under the same
        // more-than-one-entry rule used in setSliderImage.
        if (mSliderImage != null) {
            mSliderImage.stopAutoCycle();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mSliderImage != null && bannerJson != null && bannerJson.length() > 1) {
            mSliderImage.startAutoCycle();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; publish and sell share one path, as do buy and all
        // brands, and as do all logos.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.publish_btn:
            case R.id.sell_car:
                // Without a logged-in user, only UserLoginConfirmDialog is shown and no publish
                // screen opens.
                if (BaseUtils.isUserLogin(this)) {
                    publishForCar();
                } else {
                    UserLoginConfirmDialog dialog = new UserLoginConfirmDialog(this, R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
            case R.id.top_image:

                try {
                    // Uses the first banner entry and opens it only when its "url" field is
                    // non-empty; a null or empty bannerJson throws here and is only logged.
                    String url = BaseUtils.getFieldStr(bannerJson.getJSONObject(0), "url");
                    if (!BaseUtils.isEmptyStr(url)) {
                        NewsUtils.openAdNews(this, bannerJson.getJSONObject(0), "0", "CarSalesActivity");
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "top_image json Error " + e.getMessage());
                }

                break;
            case R.id.buy_car:
            case R.id.all_brands:
                // Opens the listing without a brand filter.
                openLifeCarSalesList(mTid, mTname);
                break;
            case R.id.toyota_logo:
            case R.id.mazda_logo:
            case R.id.nissan_logo:
            case R.id.honda_logo:
            case R.id.holden_logo:
            case R.id.volkswagen_logo:
            case R.id.hyundai_logo:
            case R.id.mitsubishi_logo:
            case R.id.bmw_logo:
            case R.id.mercedes_benz:
            case R.id.audi_logo:
            case R.id.lexus_logo:
            case R.id.porshe_logo:
            case R.id.land_rover:
            case R.id.ford_logo:
            case R.id.subaru_logo:
                // The logo's tag is turned into a brand tid and passed to the three-argument
                // overload.
                openLifeCarSalesList(mTid, mTname, getTagIntValue(v.getTag()));
                break;
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes Android reuse an existing LifeListActivity on the back
     * stack, clearing screens above it and delivering this intent to it, instead of stacking a new
     * copy.
     */
    private void openLifeCarSalesList(int tid, String tname) {

        Intent intent = new Intent(CarSalesActivity.this, LifeListActivity.class);
        Log.i("devtrace", "CarSalesActivity, openLifeCarSalesList tid = " + tid + ", tname = " + tname);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("from_car_sales", true);
        intent.putExtra("tname", tname);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Same navigation as the two-argument overload, plus an analytics event carrying the brand
     * label from TidUtils.getLabelByTid and a "car_brand_args" extra. A failed event is only
     * logged and does not stop navigation. Example: tag "5" gives tag_tid 5 and the extra "5".
     */
    private void openLifeCarSalesList(int tid, String tname, int tag_tid) {

        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("热门品牌", TidUtils.getLabelByTid(tag_tid + ""));
            UserUtils.recordEvent(this, "点击汽车买卖热门品牌", eventObject);
        } catch (Exception e) {
            LogUtils.logi("CarSalesActivity", "recordEvent e", e.getMessage());
        }

        Intent intent = new Intent(CarSalesActivity.this, LifeListActivity.class);
        Log.i("devtrace", "CarSalesActivity, openLifeCarSalesList tname = " + tname + ", tag_tid = " + tag_tid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("from_car_sales", true);
        intent.putExtra("tname", tname);
        intent.putExtra("car_brand_args", tag_tid + "");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }


    /**
     * Reached only after the login check in onClick; passes this screen's tid, tname and from_tag
     * to LifePublishActivity.
     */
    private void publishForCar() {
        Log.i("devtrace", "CarSalesActivity, publishForCar 汽车发布");
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("tid", mTid);
        intent.putExtra("tname",mTname);
        intent.putExtra("from_tag","CarSalesActivity");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * The tag must be a String holding a decimal integer; a non-String tag fails the cast,
     * non-numeric text fails valueOf, and neither is caught here.
     */
    private int getTagIntValue(Object tag) {
        return Integer.valueOf((String) tag);
    }

    /**
     * Posts a form with the current city id, the device id from BaseUtils.getImei, classify "172"
     * and a platform value. OkHttp runs the callbacks off the main thread, so results travel
     * through mHandler instead of touching views directly.
     */
    private void okHttpBannerAd() {//获取广告


        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", "" + CityEnum.CURRENT_CITY_TID) // 这个参数是周边的ID
                .add("sbID", BaseUtils.getImei(this))
                .add("classify", "172") // 这个参数是分类id
                .add("platform", "5095")
                .build();

        Request request = new Request.Builder()
                .url("https://app.newsportal.example/config/ads_section/")
                .post(requestBody)
                .build();

        LogUtils.logi(TAG, "okHttpBannerAd url", "https://app.newsportal.example/config/ads_section/");

        Call call = OkHttpUtils.getInstance().newCall(request);

        call.enqueue(new Callback() {
            // 请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 生活banner广告失败！", "");
                mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
            }

            // 收到响应
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-2xx reply is closed and reported as a failure; a 2xx body must be a JSON
                // object with a "data" array, otherwise the catch reports a failure too.
                if (response.isSuccessful()) {
                    try {

                        // string() reads the whole body and closes it.
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "生活banner广告成功 resultjson", resultjson.toString());

                        // The JSONArray rides in obj to the main thread, where handleMessage casts
                        // it back.
                        Message message = new Message();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops any pending banner message so handleMessage does not run after the activity is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }



}
