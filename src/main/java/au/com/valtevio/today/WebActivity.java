/*
 * Shows a web page in a WebView, taken from the intent's url extra, and gives that page a
 * JavaScript bridge object named SydneyToday. When the _id extra is "0", login values and a hash
 * are appended to the URL. The bridge's user-data getters and shareSummary only answer while the
 * page being loaded shares the starting URL's host; onPageStarted tracks this in pageOnBaseHost.
 * Bridge calls run on a WebView thread, so share requests go through the handler and open share
 * dialogs on the main thread. They share either the page summary or a cropped screenshot of the
 * window. The bridge's login call starts the login screen for request code 0x147, and
 * onActivityResult rebuilds and reloads the URL when it returns OK.
 */
package au.com.valtevio.today;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.views.ScreenshotView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class WebActivity extends SwipeBackActivity implements View.OnClickListener{

    public static final String TAG = "WebActivity";

    // Salts for the h5 token and the valiApp check
    private static final String baseCode = "BASE_CODE_PLACEHOLDER";
    /**
     * baseCode checks the mark that valiApp receives; successCode or failCode is then hashed into
     * its reply, so the page learns which branch ran.
     */
    private static final String failCode = "FAIL_CODE_PLACEHOLDER";
    private static final String successCode = "SUCCESS_CODE_PLACEHOLDER";
    /**
     * weights leads the hash input in both setAdsUrl and getH5token, so a token in the URL and one
     * from the bridge are built the same way.
     */
    private static final String weights = "WEIGHTS_PLACEHOLDER";

    private WebView webView;
    private TextView titleTv;
    private String title;
    /**
     * adsUrl is the URL actually loaded and may carry login query parameters; adsBaseUrl keeps the
     * bare intent URL, so rebuilding does not stack query strings.
     */
    private String adsUrl;
    /**
     * adsBaseUrl is also the host reference for pageOnBaseHost and the link passed to the share
     * board.
     */
    private String adsBaseUrl;
    private String _id;
    private String photoPath;
    private UMImage umImage;
    private UMImage imagelocal;
    /**
     * An empty body means the page has not yet sent its share summary; while it stays empty and
     * _id is "0", onResume and onPageFinished ask the page again.
     */
    private String body = "";

    private FrameLayout loading;
    private String fromActivity;

    // Whether the page currently shown is on the host of adsBaseUrl
    private volatile boolean pageOnBaseHost = false;

    /**
     * Compares whole host strings, ignoring case. A null URL, or a URL with no host, gives false,
     * and a subdomain of the base host counts as a different host.
     */
    private static boolean isSameHost(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent  = getIntent();
        if(null != intent) {
            // _id defaults to "-1", so only an explicit "0" makes setAdsUrl add login parameters.
            _id = getIntent().getExtras().getString("_id", "-1");
            title = intent.getExtras().getString("title", "");
            adsUrl = intent.getExtras().getString("url", "");
            // adsBaseUrl is copied here, before setAdsUrl overwrites adsUrl, because setAdsUrl
            // builds from it.
            adsBaseUrl = adsUrl;
            photoPath = intent.getExtras().getString("ads_photo", "");
            // from_activity defaults to "MainActivity", so the equals checks in onResume and the
            // back handling still get a value when the extra is absent.
            fromActivity = intent.getExtras().getString("from_activity", "MainActivity");
        }

        setAdsUrl(_id);
        LogUtils.log2i(TAG, "title", title, "adsUrl", adsUrl);
        
        setContentView(R.layout.activity_web);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        titleTv = (TextView) findViewById(R.id.head_title);
        if(null != title) {
            titleTv.setText(title);
        }

        // The logo manager and the loading overlay stay active until onPageFinished turns them
        // off.
        LoadingLogoManager.getInstance().activate(this);

        loading = (FrameLayout) findViewById(R.id.loading);

        webView = (WebView) findViewById(R.id.webView);

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.menu_share).setOnClickListener(this);

        // Runs after the views are found, since it configures the WebView field set above.
        updateDisplay();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pages opened from the splash ad hide the title text; every other source shows it.
        if(fromActivity.equals("SplashAdsActivity")) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
        }

        // Runs the page's beforeShare function through a javascript: URL, so the page can report
        // its share summary back through shareSummary.
        if(_id.equals("0") && BaseUtils.isEmptyStr(body)) {
            webView.loadUrl("javascript:beforeShare('android')");
        }

    }

    private void updateDisplay() {
        if(adsUrl != null) {

            // Added before the first load so the first page can see the bridge. The object stays
            // on every page later shown in this WebView, which is why its getters check
            // pageOnBaseHost.
            webView.addJavascriptInterface(new SydneyToday(), "SydneyToday");

            webView.loadUrl(adsUrl, OkHttpUtils.getRefererMap());

            // 启用JS
            webView.getSettings().setJavaScriptEnabled(true);

            webView.getSettings().setUserAgentString(OkHttpUtils.getUserAgent(this));

            // 是否允许JS操作Window
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // 是否支持Web本地DOM储存
            webView.getSettings().setDomStorageEnabled(true);

            webView.getSettings().setLoadsImagesAutomatically(true);

            // Only the about screen gets a wide viewport and overview mode, so its page is fitted
            // to the screen width.
            if(null != getIntent() && null != getIntent().getStringExtra("from_activity")
                    && getIntent().getStringExtra("from_activity").equals("MyAboutIndexActivity")) {
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
            }

            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // 设置Web视图
            webView.requestFocus();
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Every link opens in this same WebView instead of another app; returning true
                    // marks the load as handled. The new load still fires onPageStarted, which
                    // updates pageOnBaseHost.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Recomputed at each page start, so leaving the base host turns the bridge
                    // getters off and coming back turns them on again.
                    pageOnBaseHost = isSameHost(url, adsBaseUrl);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Same request as in onResume; after each finished load it repeats until
                    // shareSummary has filled body.
                    if(_id.equals("0") && BaseUtils.isEmptyStr(body)) {
                        webView.loadUrl("javascript:beforeShare('android')");
                    }
                    LogUtils.logi(TAG, "网页加载完成!");

                    // Hides the loading overlay after any finished load, including later
                    // navigations.
                    loading.setVisibility(View.GONE);
                    LoadingLogoManager.getInstance().deactivate();
                }

            });



            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                }
            });

        }
    }

    /**
     * For the back key from the splash ad, MainActivity is started with CLEAR_TOP and SINGLE_TOP;
     * super then handles the key as usual.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if(fromActivity.equals("SplashAdsActivity")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivity(this, intent, true);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first; from the splash ad, MainActivity is then brought up,
        // and CLEAR_TOP with SINGLE_TOP reuses an existing instance.
        super.onBackPressed();

        if(fromActivity.equals("SplashAdsActivity")) {
            Intent intent  = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivity(this, intent, true);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.backBtn) {
            onBackPressed();
        } else if(v.getId() == R.id.menu_share) {
            // Uses the current title, body and photoPath, which shareSummary may have replaced.
            // The link is adsBaseUrl, so the shared URL carries none of the login parameters.
            ShareUtils.umengShare(this, umShareListener, title, body, photoPath, adsBaseUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are handed to the share SDK so its callbacks in umShareListener can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // 0x147 is the request code that the bridge's login method passes. After a login, the URL
        // is rebuilt with the new user values and a new created time, then reloaded.
        if(requestCode == 0x147 && resultCode == RESULT_OK) {
            LogUtils.logi(TAG, "登录成功 0x147 刷新页面");
            setAdsUrl(_id);
            LogUtils.log2i(TAG, "title", title, "adsUrl", adsUrl);
            webView.loadUrl(adsUrl, OkHttpUtils.getRefererMap());
        }
    }

    /**
     * Only _id "0" changes adsUrl; any other id keeps the intent URL unchanged. The parameters
     * start with "?", so adsBaseUrl is expected to have no query of its own.
     */
    private void setAdsUrl(String _id) {
        if(_id.equals("0")) {
            String uid = LoginUser.LOGIN_USER_BEAN.getUid();
            String mobile = LoginUser.LOGIN_USER_BEAN.getMobile();
            String created = System.currentTimeMillis() + "";
            String code = LoginUser.LOGIN_USER_BEAN.getCode();
            // h5token is the MD5 of weights + uid + created + mobile + code. For uid "12", created
            // "1000", mobile "0400" and code "ab", the input is weights followed by
            // "1210000400ab". The page can check it against the plain values sent alongside.
            adsUrl = adsBaseUrl + "?token=" + LoginUser.TOKEN
                    + "&uid=" + uid
                    + "&nickname=" + LoginUser.LOGIN_USER_BEAN.getNickyname()
                    + "&mobile=" + mobile
                    + "&created=" + created
                    + "&h5token=" + BaseUtils.getMD5(weights + uid + created + mobile + code)
                    + "&code=" + code;
        }
    }

    /**
     * Both share paths, the summary share and the screenshot share, report to this listener.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", "" + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // decorView and screenshotView are only set by detectScreenShotService, so this
            // cleanup only runs after a screenshot share. It takes the overlay off the window and
            // frees both drawing caches.
            if(null != WebActivity.this && null != decorView && null != screenshotView) {
                ((ViewGroup) getWindow().getDecorView()).removeView(screenshotView);
                decorView.destroyDrawingCache();
                screenshotView.screenshotFrame.destroyDrawingCache();
            }

            LogUtils.logi(TAG, "onResult 分享成功 platform", "" + platform);

            Toast.makeText(WebActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
            // Calls the page's share function so the page can react to a completed share.
            webView.loadUrl("javascript:share()");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(null != WebActivity.this && null != decorView && null != screenshotView) {
                ((ViewGroup) getWindow().getDecorView()).removeView(screenshotView);
                decorView.destroyDrawingCache();
                screenshotView.screenshotFrame.destroyDrawingCache();
            }

            Toast.makeText(WebActivity.this,"分享失败",Toast.LENGTH_SHORT).show();

            if(null != t) {
                LogUtils.logi(TAG, "onError 分享失败 throw", t.getMessage());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if(null != WebActivity.this && null != decorView && null != screenshotView) {
                ((ViewGroup) getWindow().getDecorView()).removeView(screenshotView);
                decorView.destroyDrawingCache();
                screenshotView.screenshotFrame.destroyDrawingCache();
            }

            Toast.makeText(WebActivity.this,"分享取消",Toast.LENGTH_SHORT).show();

            LogUtils.logi(TAG, "onCancel 分享取消 platform", "" + platform);

            // For QQ and QZone, a cancel still calls the page's share function, as a success does.
            if(SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                webView.loadUrl("javascript:share()");
            }
        }
    };
    /**
     * Kept as fields so the share callbacks, the overlay click and the board dismiss listener can
     * remove the overlay and free its caches.
     */
    private View decorView;
    private ScreenshotView screenshotView;

    /**
     * Two distinct message codes let the handler tell a summary share from a screenshot share.
     */
    private static final int UMENG_SHARE_SUCCESS = 0x083;
    private static final int UMENG_SHARE_IMAGE = 0x085;

    /**
     * Created on the main thread along with the activity, so messages sent from bridge calls run
     * their UI work on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == UMENG_SHARE_SUCCESS) {
                LogUtils.logi(TAG, "分享抽奖活动页面");
                ShareUtils.umengShare(WebActivity.this, umShareListener, title, body, photoPath, adsBaseUrl);
            } else if(msg.what == UMENG_SHARE_IMAGE) {
                LogUtils.logi(TAG, "分享抽中奖品截图");
                detectScreenShotService();
            }
        }
    };

    public class SydneyToday {
        private static final String TAG = "SydneyToday";

        /**
         * Holds the timestamp from the latest getH5token call and is null before the first one.
         * The page must call getH5token before getCreated to get a matching pair.
         */
        private String created;

        public SydneyToday() {
            LogUtils.logi(TAG, "安卓JS交互接口 SydneyToday");
        }

        @JavascriptInterface
        public String getToken() {
            // Returns null while the current page is off the base host; the other user getters
            // follow the same rule.
            if (!pageOnBaseHost) {
                return null;
            }
            return LoginUser.TOKEN;
        }

        @JavascriptInterface
        public String getUid() {
            if (!pageOnBaseHost) {
                return null;
            }
            return LoginUser.LOGIN_USER_BEAN.getUid();
        }

        @JavascriptInterface
        public String getNickname() {
            if (!pageOnBaseHost) {
                return null;
            }
            return LoginUser.LOGIN_USER_BEAN.getNickyname();
        }

        @JavascriptInterface
        public String getMobile() {
            if (!pageOnBaseHost) {
                return null;
            }
            return LoginUser.LOGIN_USER_BEAN.getMobile();
        }

        @JavascriptInterface
        public String getCreated() {
            return created;
        }

        @JavascriptInterface
        public String getH5token() {
            if (!pageOnBaseHost) {
                return null;
            }
            // A new timestamp on each call means each getH5token call starts a new token and
            // created pair.
            created = System.currentTimeMillis() + "";
            // Same formula as the h5token parameter built in setAdsUrl.
            String h5token = weights + LoginUser.LOGIN_USER_BEAN.getUid() + created + LoginUser.LOGIN_USER_BEAN.getMobile() + LoginUser.LOGIN_USER_BEAN.getCode();
            return BaseUtils.getMD5(h5token);
        }

        @JavascriptInterface
        public void umengShare() {
            // Only posts a message, because the share board has to be opened on the main thread.
            handler.sendEmptyMessage(UMENG_SHARE_SUCCESS);
        }


        @JavascriptInterface
        public void prizeImageShare() {
            handler.sendEmptyMessage(UMENG_SHARE_IMAGE);
        }

        @JavascriptInterface
        public String valiApp(String time, String mark) {
            // The page sends a time and the MD5 of uid + time + baseCode. For uid "12" and time
            // "5", the expected mark is the MD5 of "125" followed by baseCode.
            String myMark = BaseUtils.getMD5(LoginUser.LOGIN_USER_BEAN.getUid() + time + baseCode);

            String resultCode;

            // A match returns the hash built with successCode, any other mark the hash built with
            // failCode, so both replies look alike to anyone without the codes.
            if(mark.equals(myMark)) {
                resultCode = BaseUtils.getMD5(LoginUser.LOGIN_USER_BEAN.getUid() + time + successCode);
            } else {
                resultCode = BaseUtils.getMD5(LoginUser.LOGIN_USER_BEAN.getUid() + time + failCode);
            }

            LogUtils.logi(TAG, "valiApp resultCode", resultCode);

            return resultCode;
        }

        @JavascriptInterface
        public void login() {
            // The result comes back in onActivityResult under request code 0x147, which triggers
            // the reload.
            Intent intent = new Intent(WebActivity.this, UserLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 0x147);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        }

        @JavascriptInterface
        public void shareSummary(String shareJson) {
            // Off the base host, the call is ignored and the share fields keep their values.
            if (!pageOnBaseHost) {
                return;
            }
            try {
                JSONObject shareJsonOb;
                shareJsonOb = new JSONObject(shareJson);

                LogUtils.logi(TAG, "分享摘要 shareJsonOb", shareJsonOb.toString());

                // These fields feed the share button and the handler's summary share. If the JSON
                // fails to parse, the exception is logged and no field changes.
                title = BaseUtils.getFieldStr(shareJsonOb, "title");
                body = BaseUtils.getFieldStr(shareJsonOb, "body");
                photoPath = BaseUtils.getFieldStr(shareJsonOb, "icon");
            } catch (Exception e) {
                LogUtils.logi(TAG, "分享摘要 shareJson e", e.getMessage());
            }
        }
    }

    /**
     * Captures the window, crops off the status bar and action bar, and shows the result in a
     * ScreenshotView overlay on the decor view. After layout, it captures the overlay frame and
     * opens the share board with that image.
     */
    public void detectScreenShotService() {
        decorView = null;
        if(null != WebActivity.this) {
            decorView = getWindow().getDecorView();
        }
        if (null != decorView) {
            decorView.setDrawingCacheEnabled(true);
            Bitmap bitmap = decorView.getDrawingCache();
            // 56 is the pixel fallback when the theme does not resolve actionBarSize; otherwise
            // the theme's dimension is converted to pixels.
            int actionBarHeight = 56;
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

            LogUtils.log2i(TAG, "actionBarHeight", "" + actionBarHeight, "getStatusBarHeight", "" + getStatusBarHeight());
            // Crops from the top of the captured window. For example, with a 1920-pixel-high
            // capture, a 63-pixel status bar and a 147-pixel action bar, the crop starts at y 210
            // and is 1710 pixels high.
            bitmap = Bitmap.createBitmap(bitmap, 0, getStatusBarHeight() + actionBarHeight, bitmap.getWidth(), bitmap.getHeight() - actionBarHeight - getStatusBarHeight());
            screenshotView = new ScreenshotView(this);
            // Tapping the overlay closes it and frees both drawing caches.
            screenshotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decorView.destroyDrawingCache();
                    screenshotView.screenshotFrame.destroyDrawingCache();

                    ((ViewGroup) getWindow().getDecorView()).removeView(screenshotView);
                }
            });
            screenshotView.screenshotView.setImageBitmap(bitmap);
             ((ViewGroup) getWindow().getDecorView()).addView(screenshotView);

            final View screenshotFrame = screenshotView.screenshotFrame;
            // Posted so the frame has been laid out and has a size before its drawing cache is
            // read.
            screenshotFrame.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logi(TAG, screenshotFrame.getWidth() + " 友盟分享平台选择面板 " + screenshotFrame.getHeight());
                    screenshotFrame.setDrawingCacheEnabled(true);
                    Bitmap bitmap = screenshotFrame.getDrawingCache();
                    UMImage imageurl = null;

                    try {
                        imageurl = new UMImage(WebActivity.this, bitmap);
                        imageurl.setThumb(new UMImage(WebActivity.this, R.drawable.ic_launcher));
                    } catch (Exception e) {
                        // If building the image from the bitmap throws, the launcher icon is
                        // shared instead.
                        imageurl = new UMImage(WebActivity.this, R.drawable.ic_launcher);
                        imageurl.setThumb(new UMImage(WebActivity.this, R.drawable.ic_launcher));
                    }

                    ShareBoardConfig config = new ShareBoardConfig();
                    config.setCancelButtonVisibility(false);
                    config.setTitleVisibility(false);
                    // Closing the board removes the overlay; the share callbacks run the same
                    // cleanup when a result arrives.
                    config.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                            decorView.destroyDrawingCache();
                            screenshotView.screenshotFrame.destroyDrawingCache();

                            ((ViewGroup) getWindow().getDecorView()).removeView(screenshotView);
                        }
                    });

                    LogUtils.logi(TAG, "打开友盟分享平台选择面板");

                    // The board lists nine share targets and reports back to the same
                    // umShareListener as the summary share.
                    new ShareAction(WebActivity.this).withMedia(imageurl).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QZONE, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                            .setCallback(umShareListener).open(config);

                }
            });

        }
    }

    /**
     * Reads the status_bar_height resource id from the platform's internal dimen class by
     * reflection and converts it to pixels. Any failure returns 32 pixels, and
     * detectScreenShotService calls this once for the log and twice for the crop.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            return 32;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler){
            // Drops pending share messages so none runs after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
        if (null != webView){
            webView.removeAllViews();
            // The WebView is destroyed and nulled here, so nothing may use it after onDestroy.
            webView.destroy();
            webView = null;
        }
    }
}
