/*
 * Hosts a video web page in a WebView inside a pull-to-refresh list, and shows a promotional popup
 * dialog fetched from the server when the tab becomes visible. onCreateView wires the WebView
 * settings, a chrome client that swaps the page for a full-screen landscape video view, and key
 * listeners whose back presses go through mHandler to step back in page history.
 * setUserVisibleHint pauses or resumes the WebView by reflection, toggles keep-screen-on and calls
 * okHttpGetForumPop, which skips the request if a popup date for today is stored. Its OkHttp
 * callback fills mGuideAdBean and posts a message so openLotteryDialog runs on the main thread,
 * stores today's date and builds the dialog, downloading GIF images to the cache directory through
 * loadGifAd first.
 */
package au.com.valtevio.today.fragment.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class VideoTabFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "VideoTabFragment";

    /**
     * Message code sent by the WebView key listener; mHandler answers it by calling goBack on the
     * main thread.
     */
    private static final int CAN_GO_BACK = 19;
    /**
     * Result codes posted from the popup request callback; handleMessage acts only on the success
     * code.
     */
    private static final int MSG_GETPORUM_POP_FAILED = 4096;
    private static final int MSG_GETPORUM_POP = 8192;
    /**
     * The "data" object of the latest popup response, assigned on the OkHttp callback thread.
     */
    private JSONObject activeGuide;
    /**
     * Holds the video's full-screen custom view while it is shown; it is emptied and hidden again
     * in onHideCustomView.
     */
    private FrameLayout mVideoContainer;
    /**
     * Callback received in onShowCustomView, told in onHideCustomView that the custom view is
     * gone.
     */
    private WebChromeClient.CustomViewCallback mCallBack;
    private WebChromeClient webChromeClient;
    public WebView mVideoweb;
    private PullToRefreshListView pullListView;
    private ProgressBar loadingBar;
    /**
     * Written on the OkHttp thread before the success message is posted, then read on the main
     * thread by openLotteryDialog and its click listener.
     */
    private GuideAdBean mGuideAdBean;

    public VideoTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
    /**
     * Only logs screen on and off events; no playback or layout state changes here.
     */
    private BroadcastReceiver mScreenOReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                LogUtils.logi(TAG, "ScreenReceiver 亮屏");

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                LogUtils.logi(TAG, "ScreenReceiver 锁屏");

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering the same receiver object a second time with another filter adds that filter
        // to it, so the single unregisterReceiver call in onDestroy removes both. getContext is
        // usable here because onCreate follows onAttach.
        IntentFilter mScreenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        getContext().registerReceiver(mScreenOReceiver, mScreenOnFilter);
        IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(mScreenOReceiver, mScreenOffFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_tab, container, false);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // Only a pull from the top is allowed, and the listener below reloads the web page instead
        // of fetching list rows.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                mVideoweb.reload();
            }
        });
        // The 0 to 100 range matches the progress values WebChromeClient.onProgressChanged
        // reports; the bar stays hidden until onPageStarted.
        loadingBar = (ProgressBar) view.findViewById(R.id.video_loading);
        loadingBar.setMax(100);
        loadingBar.setProgress(0);
        loadingBar.setVisibility(View.GONE);

        mVideoContainer= (FrameLayout) view.findViewById(R.id.fl_video);

        // While the full-screen container has focus, the back key's ACTION_DOWN is consumed and
        // ACTION_UP is not, so the host activity gets no back-press on the key down.
        mVideoContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtils.logi(TAG, "mVideoContainer 111 onKey keyCode = " + keyCode + ", event action = "
                        + event.getAction()
                );
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //全屏
                    return event.getAction() == KeyEvent.ACTION_DOWN;
                }
                return false;
            }
        });

        mVideoweb = (WebView) view.findViewById(R.id.video_web);

        // Must run before setWebView, which passes the webChromeClient field to the WebView;
        // called the other way round, the WebView would get a null chrome client, with no progress
        // updates and no full-screen video.
        initWebChromeClient();

        setWebView(mVideoweb);


        mVideoweb.loadUrl(APIUtils.VIDEO_SERVER);

        // A back press goes to page history only when the WebView can go back; otherwise false is
        // returned and the key continues to the activity. Only ACTION_DOWN triggers goBack, so one
        // press steps back one page.
        mVideoweb.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtils.logi(TAG, "mVideoweb 000 onKey keyCode = " + keyCode + ", event action = "
                        + event.getAction()
                );
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    int action = event.getAction();
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (mVideoweb.canGoBack()) {
                            // goBack itself runs in mHandler.handleMessage, on a later pass of the
                            // main looper.
                            mHandler.sendEmptyMessage(CAN_GO_BACK);
                            LogUtils.logi(TAG, "sendEmptyMessage CAN_GO_BACK");
                            consumed = true;
                        }
                    }
                }
                return consumed;
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // WebView.onResume is called through reflection; any failure, including a null
            // mVideoweb, is caught and only logged.
            Method onResume = mVideoweb.getClass().getMethod("onResume");
            onResume.invoke(mVideoweb, (Object[]) null);

        } catch (Exception e) {
            LogUtils.logi(TAG, "onStart e", e.getMessage());
        }
        LogUtils.logi(TAG, "kanTV onStart isLandscape = " + BaseUtils.isLand(getContext()));

        // Starting in landscape hides any full-screen custom view, which through fullScreen(false)
        // requests portrait again and shows the bottom navigation.
        if (BaseUtils.isLand(getContext())) {
            webChromeClient.onHideCustomView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logi(TAG, "kanTV onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logi(TAG, "kanTV onPause");
        try {
            // Pauses the WebView the same reflective way onStart resumes it.
            Method onPause = mVideoweb.getClass().getMethod("onPause");
            onPause.invoke(mVideoweb, (Object[]) null);

        } catch (Exception e) {
            LogUtils.logi(TAG, "onPause e", e.getMessage());
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.logi(TAG, "setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
        // This hint can arrive before onCreateView, so nothing runs until the WebView exists; a
        // null activity makes the window calls throw and they are caught.
        if (null != mVideoweb) {
            try {
                // The keep-screen-on flag is added on every call; when the tab is hidden the else
                // branch clears it again, so the net effect is on only while visible.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                LogUtils.logi(TAG, "keep screen on error");
            }
            try {
                if (isVisibleToUser) {
                    // Runs each time the tab becomes visible; the daily check inside
                    // okHttpGetForumPop decides whether a request is actually made.
                    okHttpGetForumPop();

                    Method onResume = mVideoweb.getClass().getMethod("onResume");
                    onResume.invoke(mVideoweb, (Object[]) null);

                } else {
                    try {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "close keep screen on error");
                    }
                    Method onPause = mVideoweb.getClass().getMethod("onPause");
                    onPause.invoke(mVideoweb, (Object[]) null);

                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "setUserVisibleHint", e.getMessage());
            }
        }
    }

    private void okHttpGetForumPop() {
        // An empty default means no popup date has been stored yet, so the request goes ahead.
        String lastDate = getActivity().getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE).getString("videoFragment", "");

        if (!BaseUtils.isEmptyStr(lastDate)) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Formatting and re-parsing today strips the time of day, so the difference counts
                // whole days. Example: a stored date one day earlier gives 86,400,000 ms, which is
                // day 1, so the request is made; a stored date of today gives 0 and the method
                // returns. An unparseable stored date also returns without a request.
                Date curDate = sf.parse(sf.format(new Date()));
                Date privateDate = sf.parse(lastDate);
                Long diffMillis = curDate.getTime() - privateDate.getTime();

                int day = (int) (diffMillis / 1000 / 60 / 60 / 24);
                if (day < 1) {
                    return;
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "日期");
                return;
            }
        }

        // The query carries the current city id, the device id from BaseUtils.getImei, a fixed
        // platform value and forum=video.
        String url = "https://app.dailynews.example//ads/getForumPop?domain_id=" +
                CityEnum.CURRENT_CITY_TID
                + "&sbID=" + BaseUtils.getImei(getActivity()) +
                "&platform=5095"
                + "&forum=" + "video";
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = OkHttpUtils.getInstance().newCall(request);
        // enqueue runs this callback on an OkHttp worker thread, so every outcome is handed to
        // mHandler rather than touching views here.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 网络请求失败
                Message msg = mHandler.obtainMessage(MSG_GETPORUM_POP_FAILED);
                mHandler.sendMessage(msg);
                LogUtils.logi(TAG, "获取影视版块导流信息失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing "data" object, a body that is not JSON or a Gson mapping error all
                // land in the catch block and post the failure code.
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "获取影视版块导流信息" + resultStr);
                        JSONObject json = new JSONObject(resultStr);
                        activeGuide = json.getJSONObject("data");
                        // TypeToken keeps the GuideAdBean type for Gson, which maps the "data"
                        // object's fields onto the bean.
                        Type type = new TypeToken<GuideAdBean>() {
                        }.getType();
                        Gson gson = new Gson();
                        mGuideAdBean = gson.fromJson(activeGuide.toString(), type);
                        LogUtils.logi(TAG, "活动引导信息 resultjson", activeGuide.toString());

                        // Posted only after mGuideAdBean is set, so the handler on the main thread
                        // sees the new bean.
                        Message msg = mHandler.obtainMessage(MSG_GETPORUM_POP);
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = mHandler.obtainMessage(MSG_GETPORUM_POP_FAILED);
                        mHandler.sendMessage(msg);
                        LogUtils.logi(TAG, "获取影视版块导流信息 e", e.getMessage());
                    }
                } else {
                    // Unsuccessful responses are closed here because their body is never read.
                    response.close();
                    Message msg = mHandler.obtainMessage(MSG_GETPORUM_POP_FAILED);
                    mHandler.sendMessage(msg);
                    LogUtils.logi(TAG, "获取影视版块导流信息");

                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.logi(TAG, "onSaveInstanceState");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.logi(TAG, "onViewStateRestored");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.logi(TAG, "kanTV onStop");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logi(TAG, "kanTV onDestroy");
        // Removing all callbacks and messages with a null token drops pending goBack and popup
        // messages and posted GIF runnables, so none runs after the fragment is destroyed.
        getContext().unregisterReceiver(mScreenOReceiver);
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * webView参数设置
     */
    private void setWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();

        // JavaScript must stay enabled for the isAndroid call made in onPageFinished.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        // A wide viewport plus overview mode scales the page so its full width fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom works through the built-in controls while their on-screen buttons stay
        // hidden.
        webSettings.setDisplayZoomControls(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The WebView sends the user agent string built by OkHttpUtils.getUserAgent.
        webSettings.setUserAgentString(OkHttpUtils.getUserAgent(getActivity()));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded in this same WebView; returning true tells the WebView the
                // app handled the navigation itself.
                view.loadUrl(url);
                LogUtils.logi(TAG, "shouldOverrideUrlLoading url = " + url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at each page start and hidden again in onPageFinished, with
                // onProgressChanged filling it in between.
                loadingBar.setVisibility(View.VISIBLE);
                LogUtils.logi(TAG, "onPageStarted url = " + url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // MainActivity's back button is shown only while the WebView has history;
                    // under any other host activity this step is skipped.
                    if (getActivity() instanceof MainActivity) {
                        if (mVideoweb.canGoBack()) {
                            ((MainActivity) getActivity()).backBtn.setVisibility(View.VISIBLE);

                        } else {
                            ((MainActivity) getActivity()).backBtn.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.logi(TAG, "onPageFinished url = " + url);
                loadingBar.setVisibility(View.GONE);
                // After each page finishes, calls a JavaScript function isAndroid defined by the
                // page, passing the string 'android'.
                mVideoweb.loadUrl("javascript:isAndroid('android')");
            }
        });

        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * A Handler built without a Looper binds to the thread constructing the fragment, so messages
     * and posted runnables run on that thread's looper, the main thread here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CAN_GO_BACK) {
                mVideoweb.goBack();
            } else if (msg.what == MSG_GETPORUM_POP && getActivity() != null) {
                openLotteryDialog();
            }
        }
    };

    /**
     * 获取影视版块导流信息 成功
     */
    private void openLotteryDialog() {
        if (mGuideAdBean != null) {
            SharedPreferences sharedPrefs = getActivity().getSharedPreferences(
                    "novice_guide_name", Context.MODE_PRIVATE);
            // Today's date is stored before any image loads, so the daily check in
            // okHttpGetForumPop skips the popup until the next day even if the dialog never
            // appears.
            sharedPrefs.edit().putString("videoFragment", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).apply();

            final Dialog dialog = new Dialog(getActivity(), R.style.MediaTodayDialog);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_guide_dialog, null);

            dialog.setContentView(view);
            final ImageView iv_content = (ImageView) view.findViewById(R.id.iv_content);
            iv_content.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            TextView tv_invite = (TextView) view.findViewById(R.id.tv_invite);
            RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);

            // dialog.show is only reached from the image callbacks, so an empty photo URL or a
            // failed image load leaves the dialog built but unshown.
            if (!BaseUtils.isEmptyStr(mGuideAdBean.getPhoto())) {
                // GIFs are recognised by the URL suffix alone; they are downloaded to a file
                // first, while other images go straight to a bitmap target.
                if (mGuideAdBean.getPhoto().endsWith(".gif")) {
                    loadGifAd(mGuideAdBean.getPhoto(),iv_content,dialog);
                } else {
                    // Glide.with(this fragment) ties the load to the fragment's lifecycle;
                    // onResourceReady sets the bitmap and shows the dialog unless the activity is
                    // finishing.
                    Glide.with(VideoTabFragment.this)
                            .load(mGuideAdBean.getPhoto())
                            .asBitmap()
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                                    iv_content.setImageBitmap(bitmap);
                                    if (!getActivity().isFinishing()) {
                                        dialog.show();
                                    }
                                }
                            });
                }
            }

            if (!BaseUtils.isEmptyStr(mGuideAdBean.getButn())) {
                tv_invite.setText(mGuideAdBean.getButn());
            } else {
                // Default button text used when the bean has no button label.
                tv_invite.setText("去看看");
            }
            try {
                if (!BaseUtils.isEmptyStr(mGuideAdBean.getBgcolor())) {
                    // Colors arrive with a "0x" prefix that Color.parseColor does not accept; for
                    // example "0xFF8800" becomes "#FF8800". An unparseable value throws inside
                    // this try and leaves the default styles, and if the background color fails
                    // the text color is not attempted.
                    String bgColor = mGuideAdBean.getBgcolor().replace("0x", "#");
                    // 4 dp is converted to pixels for the current screen density before being used
                    // as the corner radius.
                    int roundRadius = BaseUtils.dip2px(getActivity(), 4); // 4dp 圆角半径
                    int fillColor = Color.parseColor(bgColor);//内部填充颜色
                    GradientDrawable gd = new GradientDrawable();//创建drawable
                    gd.setColor(fillColor);
                    gd.setCornerRadius(roundRadius);
                    tv_invite.setBackground(gd);
                }
                if (!BaseUtils.isEmptyStr(mGuideAdBean.getBtcolor())) {
                    tv_invite.setTextColor(Color.parseColor(mGuideAdBean.getBtcolor().replace("0x", "#")));
                }

            } catch (Exception e) {
                LogUtils.logi(TAG, "颜色转换异常");
            }


            tv_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first so the dialog is gone before another screen opens; the
                    // second dismiss at the end of this method has no further effect.
                    dialog.dismiss();
                    if (!BaseUtils.isEmptyStr(mGuideAdBean.getUrl())) {
                        // URLs on the two news hosts open through NewsUtils.openGuideNews, URLs
                        // containing the video site name open through NewsUtils.openKanTV, and any
                        // other URL opens in WebActivity.
                        if (Uri.parse(mGuideAdBean.getUrl()).getHost().contains("newshub.example")
                                || Uri.parse(mGuideAdBean.getUrl()).getHost().contains("ausnews.example")) {
                            NewsUtils.openGuideNews(getActivity(), mGuideAdBean.getUrl());
                        } else if (mGuideAdBean.getUrl().contains("kantv.im")) {
                            NewsUtils.openKanTV(getActivity(), mGuideAdBean.getUrl());
                        } else {

                            // WebActivity gets an empty id, the target URL, the popup title and
                            // photo, and a fixed weight string.
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("_id", "");
                            intent.putExtra("url", mGuideAdBean.getUrl());

                            intent.putExtra("title", mGuideAdBean.getTitle());
                            intent.putExtra("ads_photo", mGuideAdBean.getPhoto());
                            intent.putExtra("ads_weights", "15");
                            BaseUtils.startActivity(getActivity(), intent);
                        }
                    }
                    dialog.dismiss();
                }
            });
            rl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog window is stretched to fill the screen in both directions.
            android.view.WindowManager.LayoutParams p = dialog.getWindow()
                    .getAttributes(); // 获取对话框当前的参数值
            p.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度铺满屏幕
            p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度铺满屏幕

            dialog.getWindow().setAttributes(p);
            // Not cancelable, so back and outside taps do not close it; only the button or the
            // close area dismiss it.
            dialog.setCancelable(false);
        }
    }

    /**
     * Downloads a GIF into the app cache directory, then shows it with Glide and opens the dialog
     * on the main thread.
     */
    private void loadGifAd(String photo,final ImageView iv_content,final Dialog dialog) {
        try {

            String cacheDirPath = getActivity().getCacheDir().getAbsolutePath();
            String filename = BaseUtils.getFilename(photo);

            final File adsImgfile = new File(cacheDirPath + "/" + filename);

            // Any earlier copy with the same file name is deleted so each popup writes a fresh
            // download.
            if (adsImgfile.exists()) {

                adsImgfile.delete();
            }

            final Request request = new Request.Builder()
                    .url(photo)
                    .build();
            LogUtils.logi(TAG, "开屏广告 photo", photo);

            // The download runs on an OkHttp worker thread; only the display step is posted back
            // through mHandler.
            OkHttpUtils.getInstance().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 网络请求失败
                    LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 在子线程中写入文件，显示通过 mHandler 回到主线程
                    if (response.isSuccessful()) {
                        InputStream is = null;
                        // The body is copied in 2048-byte chunks until read returns -1 at the end
                        // of the stream.
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            fos = new FileOutputStream(adsImgfile);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            // Posted after flush so the written bytes are in the file when Glide
                            // reads it; the dialog is shown only if the activity is not finishing.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(getActivity())
                                            .load(adsImgfile)
                                            .into(iv_content);
                                    if (!getActivity().isFinishing()) {
                                        dialog.show();
                                    }
                                }
                            });


                        } catch (Exception e) {

                            LogUtils.logi(TAG, "开屏gif失败 e",e.getMessage());
                        } finally {
                            // Both streams are closed in finally whether the copy succeeded or
                            // failed, and close errors are ignored.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    } else {
                        response.close();
                        LogUtils.logi(TAG, "开屏gif失败");
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.logi(TAG, e.getMessage());
        }
    }
    private void initWebChromeClient() {
        webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Drives the loading bar with the 0 to 100 progress value.
                loadingBar.setProgress(newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                LogUtils.logi(TAG, "onShowCustomView");
                fullScreen(true);
                mVideoweb.setVisibility(View.GONE);
                mVideoContainer.setVisibility(View.VISIBLE);
                mVideoContainer.addView(view);

                mCallBack = callback;
            }

            @Override
            public void onHideCustomView() {
                // Leaves full screen, notifies the stored callback, then shows the page again and
                // empties and hides the container.
                super.onHideCustomView();
                LogUtils.logi(TAG, "onHideCustomView");
                fullScreen(false);
                if (mCallBack != null) {
                    mCallBack.onCustomViewHidden();
                }

                mVideoweb.setVisibility(View.VISIBLE);
                mVideoContainer.removeAllViews();
                mVideoContainer.setVisibility(View.GONE);
            }

            // 是否全屏
            private void fullScreen(boolean show) {
                try {
                    // On entry the MainActivity cast comes first, so under another host activity
                    // it throws before orientation or flags change and the exception is only
                    // logged.
                    if (show) {
                        ((MainActivity) getActivity()).getHomeBottomNav().setVisibility(View.GONE);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        );

                        LogUtils.logi(TAG, "fullScreen 设置全屏");
                    } else {
                        // On exit portrait is requested before the cast, so under another host the
                        // orientation still changes while the navigation and window flags stay as
                        // they were.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                        ((MainActivity) getActivity()).getHomeBottomNav().setVisibility(View.VISIBLE);
                        // The fullscreen bit is cleared from the window attributes and written
                        // back, and any no-limits layout flag is cleared as well.
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        getActivity().getWindow().setAttributes(attrs);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        LogUtils.logi(TAG, "fullScreen 取消全屏");
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "fullScreen e", e.getMessage());
                }
            }
        };
    }

}
