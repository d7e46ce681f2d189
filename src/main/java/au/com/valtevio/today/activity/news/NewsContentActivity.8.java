package au.com.valtevio.today.activity.news;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

public class NewsContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,
        CommentAdapter.SoftKeyBoardListener {

    private String fromActivity;

    private String _id;
    private String title;
    private String tabName;

    private NewsContentBean newsContentBean;

    private boolean isLike = true;
    private int MSG_POST_COMMENT_FAILED = 0x111;
    private String newsPositionFlag = "0";

    private boolean fromAvosPush = false;
    private String pushNotifiId = "0";

    private AdBean commAdBean;
    private AdBean xgAdBean;
    private AdBean hotAdBean;

    //接收登录成功的广播
    private LoginSuccessReceiver loginSuccessReceiver;

    /**
     * 登录成功后，刷新页面
     */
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
     * 发布评论
     */
    private void okHttpPostComment(final Handler handler, String subject) {
        hideKeyboard();

        String nickyName = LoginUser.LOGIN_USER_BEAN.getNickyname();
        if (BaseUtils.isEmptyStr(nickyName)) {
            nickyName = "";
        }

        //设置请求表单信息
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", _id)
                .add("uname", nickyName)
                .add("subject", subject)
                .add("device", BaseUtils.getDeviceName())
                .build();

        //创建一个Request对象
        Request request = new Request.Builder()
                .url("http://app.newsservice.example/comment/news/")
                .post(requestBody)
                .build();

        LogUtils.log2i("NewsContentActivity", "okHttpPostComment url", "http://app.newsservice.example/comment/news/",
                "subject", subject);

        //通过OkHttpClient对象的newCall方法创建一个Call对象，将Request对象作为参数传递进去
        Call call = OkHttpUtils.getInstance().newCall(request);

        //异步请求，调用Call的enqueue方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 发布评论失败！", "");

                Message msg = mHandler.obtainMessage(MSG_POST_COMMENT_FAILED);
                mHandler.sendMessage(msg);
            }

            //此回调处于子线程中，需要到主线程更新UI
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);

                        //commentid 评论id，name 评论发布者的昵称，avatar 发布者头像
                        JSONObject commBeanJson = resultJson.getJSONObject("data");
                        LogUtils.logi("NewsContentActivity", "发布评论成功 data beanJson",
                                commBeanJson.toString());

                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            eventObject.put("新闻频道", tabName);
                            eventObject.put("新闻标题", title);

                            UserUtils.recordEvent(NewsContentActivity.this, "发布新闻评论", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
                        }

                        Type type = new TypeToken<CommentBean>(){}.getType();
                        CommentBean commentBean = gson.fromJson(commBeanJson.toString(), type);

                        //设置初始昵称，头像的url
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

    //用户收藏
    private void okHttpUserKeep(final Handler mHandler) {

        //设置请求表单信息
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", _id)
                .add("type", "news")
                .build();

        //创建一个Request对象
        Request request = new Request.Builder()
                .url("http://app.newsservice.example/user/keepadd/")
                .post(requestBody)
                .build();

        LogUtils.logi("NewsContentActivity", "okHttpUserKeep url", "http://app.newsservice.example/user/keepadd/");

        //通过OkHttpClient对象的newCall方法创建一个Call对象，将Request对象作为参数传递进去
        Call call = OkHttpUtils.getInstance().newCall(request);

        //异步请求，调用Call的enqueue方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 收藏失败！", "");
            }

            //此回调处于子线程中，需要到主线程更新UI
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
                        mHandler.sendMessage(message);

                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity", "收藏失败 e", e.getMessage());
                    }

                } else {
                    LogUtils.logi("NewsContentActivity", "收藏失败");
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(WebView mWebView) {
        WebSettings mWebSettings = mWebView.getSettings();

        mWebView.addJavascriptInterface(new SydneyToday(), "SydneyToday");

        mWebSettings.setJavaScriptEnabled(true);

        //设置字号
        String textSize = SharedUtils.getStringFromPreferences(NewsContentActivity.this, "texttype", "title", "1");
        if (textSize.equals("0")) {
            mWebSettings.setTextZoom(75);
        } else if (textSize.equals("1")) {
            mWebSettings.setTextZoom(100);
        } else if (textSize.equals("2")) {
            mWebSettings.setTextZoom(150);
        } else {
            mWebSettings.setTextZoom(200);
        }

        mWebSettings.setDomStorageEnabled(true);
        //img auto load
        mWebSettings.setLoadsImagesAutomatically(true);
        //set the img autosize
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置编码
        mWebSettings.setDefaultTextEncodingName("utf-8");

        //设置user agent
        mWebSettings.setUserAgentString(OkHttpUtils.getUserAgent(this));

        if (Build.VERSION.SDK_INT >= 16) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } else {
            try {
                //利用反射机制去修改了设置
                Class<?> clazz = mWebView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(mWebView.getSettings(), true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }


        //处理Android5.0+的webview加载http和https混合模式的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                //返回true，由本应用处理该链接

                LogUtils.logi("NewsContentActivity", "shouldOverrideUrlLoading 超链接 url", url);

                String host = Uri.parse(url).getHost();
                if (host != null && (host.contains("newsroom.example") || host.contains("partnersite.example"))) {
                    NewsUtils.openGuideNews(NewsContentActivity.this, url);
                    return true;

                } else {
                    WebView.HitTestResult hit = view.getHitTestResult();
                    if (hit != null) {
                        int hitType = hit.getType();

                        if (hitType != WebView.HitTestResult.SRC_ANCHOR_TYPE && hitType != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            //直接加载url
                            view.loadUrl(url);

                        } else {
                            //点击的链接交给系统打开
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    } else {
                        view.loadUrl(url);
                    }

                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                LogUtils.logi("NewsContentActivity", "onPageFinished 新闻页加载完成!");

                mHandler.sendEmptyMessage(71);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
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
        //接受登录成功时的广播消息
        loginSuccessReceiver = new LoginSuccessReceiver();

        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("au.com.valtevio.today.login.success.ACTION");

        //注册广播
        registerReceiver(loginSuccessReceiver, loginFilter);
    }

    /**
     * 按广告的显示类型生成广告视图，放入容器中
     */
    private void addAdView(final AdBean adBean, LinearLayout mLinearLayout) {
        View adView = null;
        if (adBean == null || mLinearLayout == null) return;

        mLinearLayout.removeAllViews();

        String showType = adBean.getShowtype();
        if (showType.equals("5096") ) {
            adView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_small_thumbnail, mLinearLayout, false);

            ImageView imageAds;
            TextView ads_title;
            TextView ads_date;

            ads_date = (TextView) adView.findViewById(R.id.ads_date);
            ads_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString());

            imageAds = adView.findViewById(R.id.imageAds);
            ads_title = (TextView) adView.findViewById(R.id.ads_title);

            Glide.with(this)
                    .load(adBean.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(imageAds);

            ads_title.setText(adBean.getTitle());

        } else if (showType.equals("5097")) {
            adView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_big_thumbnail, mLinearLayout, false);

            ImageView imageAds;
            TextView ads_des;

            imageAds = adView.findViewById(R.id.imageAds);
            ads_des = (TextView) adView.findViewById(R.id.ads_title);

            Glide.with(this)
                    .load(adBean.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_list_banner)//占位图
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter()
                    .into(imageAds);

            ads_des.setText(adBean.getTitle());
        }

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Uri.parse(adBean.getUrl()).getHost().contains("newsroom.example") || Uri.parse(adBean.getUrl()).getHost().contains("partnersite.example")) {
                    NewsUtils.openGuideNews(NewsContentActivity.this, adBean.getUrl());

                } else {
                    NewsUtils.openActive(NewsContentActivity.this, adBean.get_id(), adBean.getUrl(), adBean.getTitle());
                }
            }
        });

        mLinearLayout.addView(adView);
    }

    /**
     * 分享后奖励置顶次数
     */
    private void okHttpShareUpTopics() {
        //设置请求体Body
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();

        //创建一个Request对象
        Request request = new Request.Builder()
                .url("http://app.newsservice.example/share/topic/")
                .post(requestBody)
                .build();

        LogUtils.logi("NewsContentActivity", "okHttpShareUpTopics url", "http://app.newsservice.example/share/topic/");

        //通过OkHttpClient对象的newCall方法创建一个Call对象，将Request对象作为参数传递进去
        Call call = OkHttpUtils.getInstance().newCall(request);

        //异步请求，调用Call的enqueue方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 奖励置顶次数失败！", "");
            }

            //此回调处于子线程中，需要到主线程更新UI
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi("NewsContentActivity", "奖励置顶次数 resultjson",
                                resultJson.toString());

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
        //表单未被使用，参数通过url传递
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", "" + CityEnum.CURRENT_CITY_TID)
                .add("oid", pushNotifiId)
                .build();

        //创建一个Request对象
        Request request = new Request.Builder()
                .url("http://app.newsservice.example/push/clickReload/" + "?oid=" + pushNotifiId)
                .build();

        LogUtils.logi("NewsContentActivity", "okHttpShareUpTopics url", "http://app.newsservice.example/push/clickReload/");

        //通过OkHttpClient对象的newCall方法创建一个Call对象，将Request对象作为参数传递进去
        Call call = OkHttpUtils.getInstance().newCall(request);

        //异步请求，调用Call的enqueue方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("NewsContentActivity", "网络问题 推送点击统计失败！", "");
            }

            //此回调处于子线程中，需要到主线程更新UI
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi("NewsContentActivity", "推送点击统计 resultjson",
                                resultJson.toString());

                    } catch (Exception e) {
                        LogUtils.logi("NewsContentActivity", "推送点击统计失败 e", e.getMessage());
                    }

                } else {
                    LogUtils.logi("NewsContentActivity", "推送点击统计失败");
                }
            }
        });
    }

    //从开屏广告进入时，返回到主页
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (fromActivity.equals("SplashAdsActivity")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivity(this, intent, true);

        } else if (fromAvosPush) {
        }
    }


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

    private void okHttpNewsUpon(final int like) {
        //控制短时间重复操作
        if (isLike) {
            isLike = false;

            String url = "http://app.newsservice.example/news/upon/";

            String uid = "";
            if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                uid = LoginUser.LOGIN_USER_BEAN.getUid();
            }

            //设置请求表单信息
            RequestBody requestBody = new FormBody.Builder()
                    .add("sbID", BaseUtils.getImei(this))
                    .add("uid", uid)
                    .add("nid", newsContentBean.get_id())
                    .add("like", like + "")
                    .build();

            //创建一个Request对象
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            LogUtils.log3i("NewsContentActivity", "okHttpNewsUpon url", url, "id", _id,
                    "flag", newsPositionFlag);

            //通过OkHttpClient对象的newCall方法创建一个Call对象，将Request对象作为参数传递进去
            Call call = OkHttpUtils.getInstance().newCall(request);

            //异步请求，调用Call的enqueue方法
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isLike = true;
                    LogUtils.logi("NewsContentActivity", "网络问题 喜欢 感兴趣失败");
                }

                //此回调处于子线程中，需要到主线程更新UI
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    isLike = true;

                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            JSONObject resultJson= new JSONObject(resultStr);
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

    /**
     * 设置转载声明样式：前四个字作为标题，第六个字起作为正文
     * @param customTv 显示声明正文的控件
     */
    private void setReprintStatementStyle(TextView customTv, String text) {
        if (!BaseUtils.isEmptyStr(text) && text.length() > 5) {
            TextView tv_statement = findViewById(R.id.tv_statement);
            TextView tv_statement1 = findViewById(R.id.tv_statement1);

            String title = text.substring(0, 4);
            tv_statement.setText(title);
            tv_statement1.setText(title);

            String content = text.substring(5, text.length());

            customTv.setText(content);
        }
    }
}
