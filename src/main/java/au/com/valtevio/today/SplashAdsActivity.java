/*
 * Shows a splash ad, either a cached image or a muted video, with a countdown ring, then hands
 * over to MainActivity. onCreate reads the cached ad list. If its first entry was pulled today,
 * that ad is shown at once and a POST request refreshes the cache in the background. Otherwise the
 * request's speed and its is_exclusive flag decide whether the cached ad is shown or the user goes
 * straight home. Network results reach the UI through mHandler, parseAdJson picks the image or
 * TextureView path, and both paths start the myRound countdown thread. mflag and
 * isPerformedAdsWebview are shared between the UI and that thread, so a skip, a tap-through or a
 * missing file stops the countdown from navigating a second time.
 */
package au.com.valtevio.today;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.RoundProgressBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashAdsActivity extends Activity {
    public static final String TAG = "SplashAdsActivity";

    /**
     * Cached ad list as JSON array text; the strings "false" and "[]" both mean no cached ad, and
     * only element 0 is used.
     */
    private String splashAds;
    /**
     * Set when the user taps through to the ad, so the countdown thread does not also open the
     * main page.
     */
    private boolean isPerformedAdsWebview = false;
    /**
     * Ad now on screen; the countdown thread, the video listener and the click and skip handlers
     * all read it, so parseAdJson must set it before they run.
     */
    private JSONObject adsJson;
    /**
     * Countdown ticks done so far; each tick is 100 ms, so 30 ticks are three seconds.
     */
    private int mProgressValue = 0;
    private ImageView adsImage;
    /**
     * Cleared when something else has already navigated (skip, ring tap, missing image file);
     * while false the countdown loop stops and skips its own navigation.
     */
    private boolean mflag = true;
    private static final int SPLASH_ADS_IMAGE_LOAD = 344;
    private static final int SPLASH_TIME_OUT_MSG = 343;
    /**
     * Surface wrapping the TextureView's texture, created and released by the listener below.
     */
    private Surface surface;
    private RoundProgressBar mRoundProgressBar;
    private MediaPlayer mMediaPlayer;
    private TextureView m_textureview;
    /**
     * Video length in milliseconds, filled in once the player is prepared and read by the
     * countdown thread for video ads.
     */
    private int playerDuration = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Built during construction on the main thread, so handleMessage runs there; network callbacks
     * post what 256 with a JSONObject to get parseAdJson onto the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 256) {
                try {

                    adsJson = (JSONObject) msg.obj;
                    parseAdJson(adsJson);
                } catch (Exception e) {
                    LogUtils.logi("SplashAdsActivity", "");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_splash_ads);
            BaseUtils.saveGoHomeType(this, false, "SplashAdsActivity");
            splashAds = BaseUtils.getSplashAds(SplashAdsActivity.this);
            adsImage = (ImageView) findViewById(R.id.ads_image);
            m_textureview = (TextureView) findViewById(R.id.textureview);
            Log.i("SplashDebug","SplashAdsActivity, onCreate splashAds = " + splashAds);
            initview();
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
            // Runs last because it may show the ad at once and needs the views and progress ring
            // found above.
            newShowSplashAds();

        } catch (Exception e) {
            // A setup failure falls back to the main screen rather than leaving the user on the
            // splash.
            goHome();
            LogUtils.logi("SplashAdsActivity", "开屏广告 e", e.getMessage());
        }
    }

    private void newShowSplashAds() {
        // Only element 0 of the cached list is used; its pulltime decides whether the cached ad
        // may be shown before the network answers.
        if (!splashAds.equals("false") && !splashAds.equals("[]")) {
            JSONArray splashAdsJsonAry;
            String pullTime;
            try {

                splashAdsJsonAry = new JSONArray(splashAds);
                Log.i("SplashDebug","SplashAdsActivity, splashAdsJsonAry length = " + splashAdsJsonAry.length());
                pullTime = splashAdsJsonAry.getJSONObject(0).getString("pulltime");

            }catch (Exception e) {
                LogUtils.logi("SplashAdsActivity","hasAdsSharedString" + e.getMessage());
                goHome();
                return;
            }

            try {

                // Both dates are cut to day precision, so a pulltime at any hour today formats to
                // the same yyyy-MM-dd as now and counts as fresh.
                String timeDate = BaseUtils.timeForFormat(pullTime, "yyyy-MM-dd");
                String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                LogUtils.logi("SplashAdsActivity","devlog timedate" + timeDate + "-------"+curDate);

                // Fresh cache: show it now and refresh with istoday true, so the callback never
                // navigates or shows anything. Stale cache: let the request decide within its time
                // budget.
                if (timeDate.equals(curDate) ) {
                    JSONObject adsJson = splashAdsJsonAry.getJSONObject(0);
                    parseAdJson(adsJson);
                    okHttpADSRequest("https://app.startup.example/config/startup/", true);
                } else {
                    okHttpADSRequest("https://app.startup.example/config/startup/", false);
                }
            }catch (Exception e){
                goHome();
            }
        }
    }

    /**
     * Posts the city id, device id and app version, and handles the reply on OkHttp's dispatcher
     * thread. istoday tells the callback whether an ad is already on screen. When true, the reply
     * only refreshes the stored ad. When false, the callback must either show the cached ad or go
     * home.
     */
    private void okHttpADSRequest(String url, boolean istoday) {

        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", "" + CityEnum.CURRENT_CITY_TID)
                .add("sbID", BaseUtils.getImei(this))
                .add("version", APIUtils.APP_VERSION)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        LogUtils.logi("SplashAdsActivity", "okHttp ADSRequest url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        // Start time, used by the callback to measure the round trip against the 1500 ms budget.
        long time = System.currentTimeMillis();
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!istoday) {
                    goHome();
                }
                LogUtils.logi("SplashAdsActivity", "okHttp 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.logi("SplashAdsActivity","testfinal value" + (System.currentTimeMillis() - time));
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        // A reply taking 1500 ms or more, e.g. 1620 ms, is too late to show an ad;
                        // with istoday false the user goes home, yet the body is still parsed
                        // below to update the stored ad.
                        if (System.currentTimeMillis() - time >= 1500) {
                            LogUtils.logi("SplashAdsActivity","testfinal 1111111");
                            if (!istoday) {
                                goHome();
                           }

                        } else {

                            String is_exclusive;
                            // A missing or unparsable is_exclusive falls back to "0", meaning not
                            // exclusive.
                            try {
                                is_exclusive = new JSONObject(resultStr).getString("is_exclusive");
                            } catch (Exception e) {
                                is_exclusive = "0";
                            }
                            // With a stale cache and a non-exclusive reply the cached ad is shown
                            // anyway; an exclusive reply ("1") sends the user home. The cached
                            // list is reread before saveAdsImage below receives the new reply.
                            if (!istoday && !is_exclusive.equals("1")) {
                                LogUtils.logi("SplashAdsActivity","testfinal 2222222");
                                String ads = BaseUtils.getSplashAds(SplashAdsActivity.this);
                                JSONObject adsJson = new JSONArray(ads).getJSONObject(0);
                                // Handed to mHandler because this callback runs off the UI thread
                                // and parseAdJson touches views.
                                Message msg = new Message();
                                msg.what = 256;
                                msg.obj = adsJson;
                                mHandler.sendMessage(msg);
                            } else {
                                LogUtils.logi("SplashAdsActivity","testfinal 33333333");

                                if (!istoday) {
                                    goHome();
                                }
                            }
                        }

                        // Runs after either branch above, so every successful reply whose data
                        // array is non-empty reaches saveAdsImage; only its first entry is used.
                        JSONObject resultjson = new JSONObject(resultStr);
                        JSONArray jsonArray = resultjson.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            String photo = jsonArray.getJSONObject(0).getString("photo");

                            // Extension is matched case-insensitively and defaults to .jpg; e.g.
                            // "x/ad.JPEG" gives ".jpeg".
                            String endStr = ".jpg";
                            if (photo.toLowerCase().endsWith(".png")) {
                                endStr = ".png";
                            } else if (photo.toLowerCase().endsWith(".jpg")) {
                                endStr = ".jpg";
                            } else if (photo.toLowerCase().endsWith(".jpeg")) {
                                endStr = ".jpeg";
                            } else if (photo.toLowerCase().endsWith(".gif")) {
                                endStr = ".gif";
                            } else if (photo.toLowerCase().endsWith(".mp4")) {
                                endStr = ".mp4";
                            }

                            String ad_photo = photo;
                            // Images are stored under the suffixed name, e.g. "x/ad.png" becomes
                            // "x/ad.png_1080x1536.png"; videos keep the plain URL, matching the
                            // names that parseAdJson and the video listener later look up.
                            if (!endStr.equals(".mp4")) {
                                ad_photo = photo +"_1080x1536"+ endStr;

                                BaseUtils.saveAdsImage(SplashAdsActivity.this, ad_photo, resultjson);
                            } else {

                                BaseUtils.saveAdsImage(SplashAdsActivity.this, ad_photo, resultjson);

                            }


                        }
                    } catch (Exception e) {
                        // A malformed reply is handled like a network failure.
                        if (!istoday) {
                            goHome();
                        }
                        LogUtils.logi("SplashAdsActivity","testfinal 444444444");
                        LogUtils.logi("SplashAdsActivity", "开屏广告 请求失败 e", e.getMessage());
                    }
                } else {
                    // The body of a failed reply is never read, so the response is closed here to
                    // free its connection.
                    response.close();
                    if (!istoday) {
                        goHome();
                    }
                    LogUtils.logi("SplashAdsActivity","testfinal 555555555");
                    LogUtils.logi("SplashAdsActivity", "开屏广告 请求失败");
                }
            }
        });
    }

    /**
     * Stores the ad and picks the display path from adstype. "0" shows the cached image and starts
     * the countdown; an empty field or a failed lookup also counts as "0". "1" plays the cached
     * video through the TextureView. Any other value shows nothing from here.
     */
    private void parseAdJson(JSONObject adsJson) {
        this.adsJson = adsJson;
        BaseUtils.getFieldStr(adsJson, "title");
        BaseUtils.getFieldStr(adsJson, "url");
        String photo = BaseUtils.getFieldStr(adsJson, "photo");
        BaseUtils.getFieldStr(adsJson, "duration");
        String adstype;
        try {
            adstype = BaseUtils.getFieldStr(adsJson, "adstype");
            if (BaseUtils.isEmptyStr(adstype))
                adstype = "0";
        } catch (Exception e) {
            adstype = "0";
        }
        // Same extension rule as the request callback, so the file name built below matches the
        // stored one.
        String endStr = ".jpg";
        if (photo.toLowerCase().endsWith(".png")) {
            endStr = ".png";
        } else if (photo.toLowerCase().endsWith(".jpg")) {
            endStr = ".jpg";
        } else if (photo.toLowerCase().endsWith(".jpeg")) {
            endStr = ".jpeg";
        } else if (photo.toLowerCase().endsWith(".gif")) {
            endStr = ".gif";
        } else if (photo.toLowerCase().endsWith(".mp4")){
            endStr=".mp4";
        }
        if (adstype.equals("0")) {
            m_textureview.setVisibility(View.GONE);
            adsImage.setVisibility(View.VISIBLE);
            // Must equal the suffixed name the request callback saved, since showSplashAds finds
            // the file by it.
            String ad_photo = photo + "_1080x1536" + endStr;
            showSplashAds(ad_photo);
            // Started even when showSplashAds found no file; mflag is then already false, so the
            // loop ends at once without navigating.
            myRound.start();
        } else if (adstype.equals("1")) {
            adsImage.setVisibility(View.GONE);
            try {
                // The listener is attached before the view turns visible, so it receives
                // onSurfaceTextureAvailable and starts the player there.
                m_textureview.setSurfaceTextureListener(surfaceTextureListener);
                m_textureview.setVisibility(View.VISIBLE);
                // After one second, if no MediaPlayer has been created, the video path is
                // abandoned for the main screen.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayer == null) {
                            goHome();
                        }
                    }
                },1000);
            } catch (Exception e) {
                LogUtils.logi("SplashAdsActivity","surface holder"+e.getMessage());
            }
        }

    }

    /**
     * Loads the ad image from the app cache directory, using the file name BaseUtils derives from
     * the photo URL. A missing or empty file clears mflag and goes home, so the countdown started
     * afterwards neither counts nor navigates.
     */
    private void showSplashAds(String ads_photo) {

        try {
            // 从文件中读取图片
            String abspa = getCacheDir().getAbsolutePath();
            String imageFilePath = "";
            String filename = BaseUtils.getFilename(ads_photo);
            imageFilePath = abspa + "/" + filename;
            Log.i("SplashDebug", "SplashAdsActivity, showSplashAds imageFilePath = " + imageFilePath);
            File imageFile = new File(imageFilePath);
            if (!imageFile.exists()) {
                LogUtils.logi("SplashAdsActivity", "开屏广告图片文件不存在");
                mflag = false;
                goHome();
                return;
            } else if (imageFile.length() == 0) {
                LogUtils.logi("SplashAdsActivity", "开屏广告图片文件为空");
                mflag = false;
                goHome();
                return;
            }

            try {
                // 统计用户查看开屏广告
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("广告标题", BaseUtils.getFieldStr(adsJson, "title"));
                UserUtils.recordEvent(SplashAdsActivity.this, "显示开屏广告", eventObject);

            } catch (Exception e) {
                // A failed event record hides the countdown ring, but the image is still decoded
                // and shown below.
                if (null != mRoundProgressBar) {
                    mRoundProgressBar.setVisibility(View.GONE);
                }
                LogUtils.logi("SplashAdsActivity", "recordEvent e", e.getMessage());
            }


            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 takes two bytes per pixel instead of four, halving a full-screen bitmap's
            // memory at the cost of alpha and colour depth.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(),
                    options);
            adsImage.setImageBitmap(bitmap);

        } catch (Exception e) {
            if (null != mRoundProgressBar) {
                mRoundProgressBar.setVisibility(View.GONE);
            }
            LogUtils.logi("SplashAdsActivity", "showSplashAds e", e.getMessage());
        }
    }

    /**
     * Tapping the countdown ring works as a skip without recording an event: clearing mflag stops
     * the countdown thread from opening MainActivity again.
     */
    public void initview() {
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.round_progressbar);
        mRoundProgressBar.setTextSize(14f);
        mRoundProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mflag = false;

                Intent intent = new Intent(SplashAdsActivity.this, MainActivity.class);
                BaseUtils.startActivity(SplashAdsActivity.this, intent, true);
            }
        });
    }
    /**
     * Countdown run off the UI thread at ten ticks per second for du seconds. It then opens the
     * main page unless a skip, tap-through or missing file got there first. du is the ad's
     * duration field for images, or the video length for videos.
     */
    Thread myRound = new Thread(new Runnable() {
        @Override
        public void run() {
            String adstype;
            int du = 0;
            try {
                // A non-numeric duration leaves du at 0; for an image ad that means no ticks and
                // an immediate move to the main page.
                du = Integer.parseInt(BaseUtils.getFieldStr(adsJson, "duration"));
            } catch (NumberFormatException e) {
                LogUtils.logi("SplashAdsActivity", "duration e", e.getMessage());
            }
            try {


                adstype = BaseUtils.getFieldStr(adsJson, "adstype");
                if (BaseUtils.isEmptyStr(adstype)) {
                    adstype = "0";
                }
            } catch (Exception e) {
                adstype = "0";
            }
            if (adstype.equals("1")) {
                // Video length is cut to whole seconds with a floor of three; e.g. 7800 ms gives 7
                // (70 ticks), and 2500 ms gives 2, raised to 3.
                du = playerDuration / 1000;
                if (du <= 3) {
                    du = 3;
                }
            }
            mRoundProgressBar.setMax(du * 10);

            // Each pass sleeps 100 ms, so the loop lasts about du seconds; clearing mflag ends it
            // at the next check.
            while (mProgressValue < du * 10 && mflag) {
                mProgressValue = mProgressValue + 1;
                mRoundProgressBar.setProgress(mProgressValue);
                try {
                    Thread.sleep(100);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.i("SplashDebug", "SplashAdsActivity, myRound run() = " + mProgressValue);
            if (!isPerformedAdsWebview && mflag) {
                turnToMainPage();
            }
        }
    });

    /**
     * SINGLE_TOP reuses MainActivity when it is already on top of the task instead of stacking
     * another copy.
     */
    private void turnToMainPage() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivity(SplashAdsActivity.this, intent, true);
    }

    /**
     * Click handler for the ad itself, acting only when a cached ad list exists. It records the
     * click and sets isPerformedAdsWebview so the countdown will not also navigate. It then opens
     * the ad target and finishes this screen.
     */
    public void openSplashAdsWebview(View v) {
        if (hasAdsSharedString()) {
            try {
                // 统计用户点击开屏广告
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("广告标题", BaseUtils.getFieldStr(adsJson, "title"));
                UserUtils.recordEvent(SplashAdsActivity.this, "点击开屏广告", eventObject);

            } catch (Exception e) {
                LogUtils.logi("SplashAdsActivity", "recordEvent e", e.getMessage());
            }
            isPerformedAdsWebview = true;

            openAdNews(adsJson, "0", "SplashAdsActivity");

            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Records the skip event, then clears mflag so the countdown thread stops and does not open
     * MainActivity again.
     */
    public void skipAdsToHome(View view) {
        try {
            // 统计用户点击开屏跳过
            JSONObject eventObject = new JSONObject();
            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            eventObject.put("广告标题", BaseUtils.getFieldStr(adsJson, "title"));
            UserUtils.recordEvent(SplashAdsActivity.this, "点击开屏跳过", eventObject);

        } catch (Exception e) {
            LogUtils.logi("SplashAdsActivity", "recordEvent e", e.getMessage());
        }

        mflag = false;
        Intent intent = new Intent(SplashAdsActivity.this, MainActivity.class);
        BaseUtils.startActivity(this, intent, true);
    }

    /**
     * Same emptiness test as newShowSplashAds: "false" or "[]" means no cached ad.
     */
    private boolean hasAdsSharedString() {

        boolean hasAdsStr = false;
        if (!splashAds.equals("false") && !splashAds.equals("[]")) {
            hasAdsStr = true;
        }
        return hasAdsStr;
    }

    /**
     * Plain start of MainActivity with no flags, reached from the UI thread and from OkHttp
     * callbacks.
     */
    private void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        BaseUtils.startActivity(this, intent, true);
    }

    /**
     * Routes a tapped ad by its URL. When BaseUtils.getStrEnd yields "0", a URL containing the
     * kantv.im string goes to NewsUtils.openKanTV and any other to WebActivity. Other ids first
     * check the parsed host against two domains and open matches through NewsUtils.openGuideNews;
     * everything else takes the same openKanTV or WebActivity choice.
     */
    private void openAdNews(JSONObject adsJson, String position_flag, String fromTag) {
        String title = BaseUtils.getFieldStr(adsJson, "title");
        String url = BaseUtils.getFieldStr(adsJson, "url");
        String _id = BaseUtils.getStrEnd(url);

        String adsPhoto = BaseUtils.getFieldStr(adsJson, "photo");
        String weights = BaseUtils.getFieldStr(adsJson, "weights");
        LogUtils.log3i("SplashAdsActivity", "openAdNews _id", _id, "title", title, "url", url);

        if (_id.equals("0")) {
            if (url.contains("kantv.im")) {
                NewsUtils.openKanTV(this, url);
            } else {

                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("_id", _id);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("from_activity", fromTag);
                intent.putExtra("ads_photo", adsPhoto);
                intent.putExtra("ads_weights", weights);
                BaseUtils.startActivity(this, intent, true);
            }
        } else {

            // Uri.getHost returns null for URLs without a host, so the null check sends those to
            // the fallback branch.
            String host = Uri.parse(url).getHost();
            if (host != null && (host.contains("today.com")
                    || host.contains("guide.example"))) {
                try {
                    NewsUtils.openGuideNews(SplashAdsActivity.this, url);
                } catch (Exception e) {
                    LogUtils.logi("SplashAdsActivity", "广告点击失败");
                }
            } else {
                if (url.contains("kantv.im")) {
                    NewsUtils.openKanTV(this, url);
                } else {

                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("_id", _id);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("from_activity", fromTag);
                    intent.putExtra("ads_photo", adsPhoto);
                    intent.putExtra("ads_weights", weights);
                    BaseUtils.startActivity(this, intent, true);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

   /**
    * Drives video ads: it builds the player once the TextureView's surface exists and tears it
    * down when that surface goes away.
    */
   private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            surface = new Surface(surfaceTexture);
            try {

                    mMediaPlayer = new MediaPlayer();

                    // Video uses the unsuffixed file name, matching how the request callback
                    // stores .mp4 ads.
                    String abspa = getCacheDir().getAbsolutePath();
                    String imageFilePath = "";
                    String photo = BaseUtils.getFieldStr(adsJson, "photo");
                    String filename = BaseUtils.getFilename(photo);
                    imageFilePath = abspa + "/" + filename;
                    Uri uri = Uri.parse(imageFilePath);
                LogUtils.logi("SplashAdsActivity", "uri value" + (uri.toString()));
                    mMediaPlayer.setDataSource(SplashAdsActivity.this, uri);
                    mMediaPlayer.setSurface(surface);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Muted playback: both channel volumes are zero.
                    mMediaPlayer.setVolume(0, 0);
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Set before myRound starts below, since the countdown reads it to
                            // size video ads.
                            playerDuration = mMediaPlayer.getDuration();
                            LogUtils.logi("SplashAdsActivity","playerDuration value"+playerDuration);

                            LogUtils.logi("SplashAdsActivity", "mMediaPlayer width" + mMediaPlayer.getVideoWidth() + "-----" + mMediaPlayer.getVideoHeight());
                            int myVideoWidth = mMediaPlayer.getVideoWidth();
                            int myVideoHeight = mMediaPlayer.getVideoHeight();
                            // Center-crop: e.g. a 1280x720 video in a 1080x1920 view gives sx
                            // 0.84375 and sy about 2.667. The larger factor scales the frame to
                            // about 3413x1920, filling the height and cropping the sides.
                            float sx = (float) m_textureview.getWidth() / (float) myVideoWidth;
                            float sy = (float) m_textureview.getHeight() / (float) myVideoHeight;
                            Matrix matrix = new Matrix();
                            float maxScale = Math.max(sx, sy);
                            //第1步:把视频区移动到View区,使两者中心点重合.
                            matrix.preTranslate((m_textureview.getWidth() - myVideoWidth) / 2, (m_textureview.getHeight() - myVideoHeight) / 2);
                            //第2步:因为默认视频是fitXY的形式显示的,所以首先要缩放还原回来.
                            matrix.preScale((float) myVideoWidth / (float) m_textureview.getWidth(), (float) myVideoHeight / (float) m_textureview.getHeight());
                            //第3步,按较大的比例等比例缩放,使视频铺满View.
                            matrix.postScale(maxScale, maxScale, m_textureview.getWidth() / 2, m_textureview.getHeight() / 2);
                            m_textureview.setTransform(matrix);
                            mMediaPlayer.start();
                            myRound.start();
                        }
                    });
                // Blocking prepare on the UI thread; a data-source or prepare failure lands in the
                // catch below and goes home.
                mMediaPlayer.prepare();
            } catch (Exception e) {
                goHome();
                LogUtils.logi("SplashAdsActivity", "onSurfaceTextureAvailable e" + e.getMessage());
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Releases the player and surface whenever the texture is destroyed, and nulls the
            // field so the null checks elsewhere see that no player exists.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (surface != null) {
                surface.release();
            }
            surface = null;
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            LogUtils.logi("SplashAdsActivity", "textview onSurfaceTextureUpdated");
        }
    };
}
