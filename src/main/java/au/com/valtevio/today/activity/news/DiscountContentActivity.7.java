package au.com.valtevio.today.activity.news;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.SharedUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

public class DiscountContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, CommentAdapter.SoftKeyBoardListener {
    private LoginSuccessReceiver loginSuccessReceiver;
    private String title;
    private String tabName;
    private NewsContentBean newsContentBean;
    private String _id;
    private AdBean xgAdBean;
    private AdBean hotAdBean;
    private AdBean commAdBean;
    private String fromActivity;
    private int MSG_POST_COMMENT_FAILED = 273;
    private String newsPositionFlag="0";
    private boolean fromAvosPush = false;
    private String pushNotifiId = "0";

    private class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("au.com.valtevio.today.login.success.ACTION")) {
                mHandler.sendEmptyMessage(71);
                LogUtils.logi("NewsContentActivity", "SaveAvatarReceiver 登录成功");
            }
        }
    }

    /**
     * 评论
     *
     * @param handler
     * @param subject
     */
    private void okHttpPostComment(final Handler handler, final String subject) {
        hideKeyboard();
        String nickyName = LoginUser.LOGIN_USER_BEAN.getNickyname();
        if (BaseUtils.isEmptyStr(nickyName)) {
            nickyName = "";
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", _id)
                .add("uname", nickyName)
                .add("subject", subject)
                .add("device", BaseUtils.getDeviceName())
                .build();

        Request request = new Request.Builder()
                .url("http://app.newsapi.example/comment/news/")
                .post(requestBody)
                .build();

        LogUtils.log2i("NewsContentActivity", "okHttpPostComment url", "http://app.newsapi.example/comment/news/", "subject", subject);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 发布评论失败！", "");
                Message msg = mHandler.obtainMessage(MSG_POST_COMMENT_FAILED);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        JSONObject commBeanJson = resultJson.getJSONObject("data");

                        LogUtils.logi("NewsContentActivity", "发布评论成功 data beanJson", commBeanJson.toString());

                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            eventObject.put("新闻频道", tabName);
                            eventObject.put("新闻标题", title);
                            UserUtils.recordEvent(DiscountContentActivity.this, "发布新闻评论", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
                        }
                        Type type = new TypeToken<CommentBean>() {
                        }.getType();
                        CommentBean commentBean = gson.fromJson(commBeanJson.toString(), type);
                        if (BaseUtils.isEmptyStr(commentBean.getName())) {
                            commentBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                            commentBean.setAvatar(LoginUser.getUserAvatarPath());
                        }
                        Message message = new Message();
                        message.obj = commentBean;
                        message.what = 112;
                        handler.sendMessage(message);

                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity", "发布评论失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi("NewsContentActivity", "发布评论失败");
                }
            }
        });
    }

    /**
     * 收藏
     *
     * @param handler
     */
    private void okHttpUserKeep(final Handler handler) {

        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", _id)
                .add("type", "discount")
                .build();
        Request request = new Request.Builder()
                .url("http://app.newsapi.example/user/keepadd/")
                .post(requestBody)
                .build();
        LogUtils.logi("NewsContentActivity", "okHttpUserKeep url", "http://app.newsapi.example/user/keepadd/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 收藏失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi("NewsContentActivity", "收藏成功 resultData", resultData.toString());

                        Message message = new Message();
                        message.obj = resultData;
                        message.what = 49;
                        handler.sendMessage(message);

                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity", "收藏失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi("NewsContentActivity", "收藏失败");
                }
            }
        });
    }

    private void setWebView(final WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webView.addJavascriptInterface(new SydneyToday(), "SydneyToday");
        webSettings.setJavaScriptEnabled(true); // 支持js
        // 按用户设置的字号缩放文字
        String textSize = SharedUtils.getStringFromPreferences(this, "texttype", "title", "1");

        if (textSize.equals("0")) {
            webSettings.setTextZoom(75);
        } else if (textSize.equals("1")) {
            webSettings.setTextZoom(100);
        } else if (textSize.equals("2")) {
            webSettings.setTextZoom(150);
        } else {
            webSettings.setTextZoom(200);
        }
        webSettings.setDomStorageEnabled(true); // 开启DOM storage API 功能
        // 设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置排版
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 支持放大缩小
        webSettings.setSupportZoom(true); // 是否可以缩放，默认true
        // 设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true); // 是否显示缩放按钮，默认false
        // 不显示webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setUserAgentString(OkHttpUtils.getUserAgent(this));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logi("NewsContentActivity", "shouldOverrideUrlLoading 超链接 url", url);
                String host = Uri.parse(url).getHost();
                if (host != null && (host.contains("newsapp.example") || host.contains("newsportal.example"))) {
                    NewsUtils.openAdNews(DiscountContentActivity.this, url);
                } else {
                    final WebView.HitTestResult hit = view.getHitTestResult();
                    if (hit != null) {
                        int hitType = hit.getType();
                        switch (hitType) {
                            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                                break;
                            default:
                                view.removeJavascriptInterface("SydneyToday");
                                view.loadUrl(url);
                        }
                    } else {
                        view.removeJavascriptInterface("SydneyToday");
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            /**
             * 页面加载完成之后
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.logi("NewsContentActivity", "onPageFinished 新闻页加载完成!");
                mHandler.sendEmptyMessage(71);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });
    }

    private void setReceiver() {
        loginSuccessReceiver = new LoginSuccessReceiver();

        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("au.com.valtevio.today.login.success.ACTION");
        registerReceiver(loginSuccessReceiver, loginFilter);
    }

    /**
     * 广告
     *
     * @param adBean
     */
    private void addAdView(final AdBean adBean, LinearLayout layout) {
        View convertView = null;
        if (adBean != null && layout != null) {

            layout.removeAllViews();

            String showType = adBean.getShowtype();
            if (showType.equals("5096")) {

                convertView = LayoutInflater.from(this).inflate(
                        R.layout.item_list_ads_small_thumbnail, layout, false);
                TextView date = (TextView) convertView
                        .findViewById(R.id.ads_date);
                date.setText(new SimpleDateFormat("yyyy-MM-dd").format(
                        new Date()).toString());

                ImageView image = (ImageView) convertView
                        .findViewById(R.id.imageAds);
                TextView title = (TextView) convertView
                        .findViewById(R.id.ads_title);

                Glide.with(this)
                        .load(adBean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img).centerCrop()
                        .into(image);
                title.setText(adBean.getTitle());

            } else if (showType.equals("5097")) {
                convertView = LayoutInflater.from(this).inflate(
                        R.layout.item_list_ads_big_thumbnail, layout, false);

                ImageView image = (ImageView) convertView
                        .findViewById(R.id.imageAds);
                TextView title = (TextView) convertView
                        .findViewById(R.id.ads_title);

                Glide.with(this)
                        .load(adBean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .fitCenter().into(image);
                title.setText(adBean.getTitle());

            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 站内链接按新闻打开，其它按活动页打开
                    if (Uri.parse(adBean.getUrl()).getHost().contains("newsapp.example") ||
                            Uri.parse(adBean.getUrl()).getHost().contains("newsportal.example")) {
                        NewsUtils.openGuideNews(DiscountContentActivity.this, adBean.getUrl());
                    } else {
                        NewsUtils.openActive(DiscountContentActivity.this, adBean.get_id(), adBean.getUrl(), adBean.getTitle());
                    }
                }
            });
            layout.addView(convertView);
        }

    }

    /**
     * 置顶、奖励统计
     */
    private void okHttpShareUpTopics() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();

        Request request = new Request.Builder()
                .url("http://app.newsapi.example/share/topic/")
                .post(requestBody)
                .build();

        LogUtils.logi("NewsContentActivity", "okHttpShareUpTopics url", "http://app.newsapi.example/share/topic/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi("NewsContentActivity", "奖励置顶次数 resultjson", resultjson.toString());
                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity", "奖励置顶次数失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi("NewsContentActivity", "奖励置顶次数失败");
                }
            }
        });
    }

    /**
     * 推送点击统计
     */
    private void okHttpPushClick() {
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id",CityEnum.CURRENT_CITY_TID+"")
                .add("oid",pushNotifiId)
                .build();

        Request request = new Request.Builder()
                .url("http://app.newsapi.example/push/clickReload/?oid="+pushNotifiId)
                .build();

        LogUtils.logi("NewsContentActivity","okHttpShareUpTopics url","http://app.newsapi.example/push/clickReload/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity","网络问题 推送点击统计失败！","");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    try{
                        String resultStr=response.body().string();
                        JSONObject resultjson=new JSONObject(resultStr);
                        LogUtils.logi("NewsContentActivity","推送点击统计 resultjson",resultjson.toString());
                    }catch (Exception e){
                        LogUtils.logi("NewsContentActivity","推送点击统计失败 e",e.getMessage());
                    }
                }else{
                    LogUtils.logi("NewsContentActivity","推送点击统计失败");
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromActivity.equals("SplashAdsActivity")) {
            Intent intent = new Intent(DiscountContentActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivity(this, intent, true);
        } else if (fromAvosPush) {
        }

    }

    /**
     * 过滤广告
     *
     * @return
     */
    private List<AdBean> getSelectedAdList() {
        List<AdBean> selectedAdList = new ArrayList<>();
        selectedAdList.clear();
        if (xgAdBean != null) {
            selectedAdList.add(xgAdBean);
        }
        if (hotAdBean != null) {
            selectedAdList.add(hotAdBean);
        }
        if (commAdBean != null) {
            selectedAdList.add(commAdBean);
        }

        return selectedAdList;
    }


    /////////////////////////新闻感兴趣、不感兴趣////////////////////////////////

    private boolean isLike = true;

    private void okHttpNewsUpon(final int like) {
        if (isLike) {
            isLike = false;
            String url = "http://app.newsapi.example/news/upon/";
            String uid = "";
            if (BaseUtils.isUserLogin(this)) {
                uid = LoginUser.LOGIN_USER_BEAN.getUid();
            }
            RequestBody requestBody = new FormBody.Builder()
                    .add("sbID", BaseUtils.getImei(this))
                    .add("uid", uid)
                    .add("nid", newsContentBean.get_id())
                    .add("like", like + "")
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            LogUtils.log3i("NewsContentActivity", "okHttpNewsUpon url", url, "id", _id, "flag", newsPositionFlag);
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isLike = true;
                    LogUtils.logi("NewsContentActivity", "网络问题 喜欢 感兴趣失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    isLike = true;
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            JSONObject resultJson = new JSONObject(resultStr);
                            LogUtils.logi("NewsContentActivity", "喜欢 感兴趣 resultJson ", resultJson.toString());
                            Message msg = mHandler.obtainMessage(256);
                            msg.arg1 = like;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            LogUtils.logi("NewsContentActivity", "喜欢 感兴趣失败 e", e.getMessage());
                        }

                    } else {
                        LogUtils.logi("NewsContentActivity", "喜欢 感兴趣失败");
                    }
                }
            });
        }


    }


    private void setReprintStatementStyle(TextView textView, String statement) {
        if (!BaseUtils.isEmptyStr(statement) && statement.length()>5) {
            TextView tv_statement = (TextView) findViewById(R.id.tv_statement);
            TextView tv_statement1 = (TextView) findViewById(R.id.tv_statement1);
            String str = statement.substring(0, 4);
            tv_statement.setText(str);
            tv_statement1.setText(str);
            String str1 = statement.substring(5, statement.length());
            textView.setText(str1);
        }

    }
}
