/*
 * Runs the launch screen. onCreate first starts three asynchronous OkHttp requests for IP info,
 * tab types and tab red-dot data, then checks for a deep link. If the intent carries one, the
 * linked article opens and startup stops there. Otherwise it starts analytics, sends logged-out
 * users to login, and picks the guide, home or splash-ad screen from a first-launch flag and the
 * cached splash ad. The IP callback stores its data in getIpJson and then calls registerXGPush,
 * which reads the country from it and posts push tags through okHttpSetbatchsettag; other
 * callbacks write into MainActivity static fields, SharedPreferences and cache files.
 */
package au.com.valtevio.today.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.SplashAdsActivity;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 欢迎页面
 * 1、获取板块信息功能
 * 2、获取广告和新手引导功能
 */
public class WelcomeActivity extends Activity {

    /**
     * Tag used by every log call here; it is also passed to LoginUser.turnLogin and
     * BaseUtils.saveGoHomeType.
     */
    private static final String TAG = "WelcomeActivity";

    //获ip信息
    private JSONObject getIpJson;

    //标签对应国家
    private String countryTag = "";

    /**
     * The three requests are started before the deep-link check, so they still run when a deep
     * link makes this method return early.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //检测端口号以及获取ip信息
        okHttpGetIp();

        //获取板块类型信息
        okHttpAppInfoTabType();

        okHttpGetRequest();

        LogUtils.logi(TAG, "进来了");

        // Any exception while reading the intent or parsing the link is swallowed, and startup
        // then continues down the normal path below.
        try {
            Intent intent = getIntent();
            Uri deeplink = intent.getData();
            String dataString = intent.getDataString();
            String action = intent.getAction();
            LogUtils.log2i(TAG, "action", action, "dataString", dataString);

            if (deeplink != null) {
                parseDeepLink(deeplink);
                // Returning here skips the analytics init, the login redirect and all screen
                // selection; only the article opened by parseDeepLink is shown.
                return;
            } else {
                LogUtils.logi(TAG, "空的");
            }
        } catch (Exception e) {

        }


        // Analytics debug mode is switched on before init, and both only run on the non-deep-link
        // path.
        ZhugeSDK.getInstance().openDebug();
        // 注册初始化
        ZhugeSDK.getInstance().init(getApplicationContext());

        //未登陆的 直接进入登陆页面
        if (!BaseUtils.isUserLogin(this)) {
            // turnLogin does not end onCreate: the code below still runs and chooses a next screen
            // for logged-out users too.
            LoginUser.turnLogin(this, TAG);
        }

        LogUtils.log2i(TAG, "onCreate 当前城市 id", BaseUtils.getCurrentCityId(this) + "", "当前app版本", BaseUtils.getVersionCode(this) + "");

        BaseUtils.saveGoHomeType(this, false, TAG);

        // The "is_first_320" key defaults to true, so a missing key counts as a first launch; this
        // class only reads it.
        SharedPreferences firstPref = getSharedPreferences("first_pref", MODE_PRIVATE);
        //第一次进来的时候
        boolean isFirst = firstPref.getBoolean("is_first_320", true);

        String splashAds = BaseUtils.getSplashAds(this);
        LogUtils.log2i(TAG, "onCreate 开屏广告", splashAds, "is first", isFirst + "");
        //第一次进来 进入新手引导
        if (isFirst) {
            // On first launch the guide opens, the cache folders are created, and the splash ad is
            // only fetched and cached for a later launch, never shown now.
            goGuide();
            setCacheDir();
            //请求广告接口 缓存开屏广告
            try {
                // This catch only sees errors thrown while building or enqueuing the call; network
                // and parse failures arrive in the callbacks instead.
                okHttpADSRequest("https://app.newsapp.example/config/startup/");
            } catch (Exception e) {
                LogUtils.logi(TAG, "开屏广告加载失败");
            }

        } else {
            // An empty string, "false" or "[]" all mean no ad and lead home; any other cached
            // value, such as a JSON array with one item, opens the ad screen.
            if (BaseUtils.isEmptyStr(splashAds)) {
                goHome();
            } else if (splashAds.equals("false") || splashAds.equals("[]")) {
                goHome();
            } else {
                goAds();
            }
        }

    }

    /**
     * 获取广告接口
     *
     * @param url
     */
    private void okHttpADSRequest(String url) {
        // The ad request posts the current city id, the device id from getImei and the app version
        // as form fields.
        RequestBody requestBody = new FormBody.Builder()//builder设计模式
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "").add("sbID", BaseUtils.getImei(this)).add("version", APIUtils.APP_VERSION)
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        LogUtils.logi(TAG, "okHttp ADSRequest url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "请求成功 开屏广告", resultjson.toString());
                        SharedPreferences.Editor editor = getSharedPreferences("splash_ads_json", MODE_PRIVATE).edit();
                        //将广告图片缓存到本地
                        JSONArray jsonArray = resultjson.getJSONArray("data");
                        // Only the first entry of "data" is used. The extension defaults to ".jpg"
                        // when the photo URL matches none of the listed endings.
                        if (jsonArray.length() > 0) {
                            String photo = jsonArray.getJSONObject(0).getString("photo");

                            String endStr = ".jpg";

                            // Lower-casing is used only for the comparison. For example "x/ad.PNG"
                            // picks ".png" and is saved as "x/ad.PNG_1080x1536.png", keeping the
                            // original case.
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

                            // Images get the "_1080x1536" suffix plus extension added to the URL;
                            // an ".mp4" URL is passed on unchanged.
                            if (!endStr.equals(".mp4")) {
                                BaseUtils.saveAdsImage(WelcomeActivity.this, photo + "_1080x1536" + endStr, resultjson);
                            } else {
                                BaseUtils.saveAdsImage(WelcomeActivity.this, photo, resultjson);
                            }


                        } else {
                            // An empty "data" array stores "[]" under "splash_ads", the same value
                            // onCreate treats as no ad.
                            editor.putString("splash_ads", "[]").apply();
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "开屏广告 请求失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "开屏广告 请求失败");
                    // Only the failure branch closes the response; in the success branch
                    // body().string() reads the body and closes it.
                    response.close();
                }
            }
        });
    }

    /***
     * 获取IP信息
     */
    private void okHttpGetIp() {
        // Device id and a fixed version value are sent as query parameters of a GET.
        String url = "https://app.newsapp.example/config/getIpInfo"
                + "?sbId=" + BaseUtils.getImei(this)
                + "&version=490";
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "setIPAddress 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultJaon = new JSONObject(resultStr);
                        // getIpJson is set before registerXGPush runs, so the push success
                        // callbacks can read the country from it.
                        getIpJson = resultJaon.getJSONObject("data");
                        registerXGPush();
                        LogUtils.logi(TAG, "getIp预埋接口返回", resultJaon.toString());
                        SharedPreferences settings = getSharedPreferences(APIUtils.CHECK_PORT, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // The "data" object is saved as a JSON string under APIUtils.CHECK_PORT,
                        // in a preferences file of the same name; commit writes it synchronously.
                        editor.putString(APIUtils.CHECK_PORT, resultJaon.getJSONObject("data").toString()).commit();
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "setIPAddress 请求失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "setIPAddress 请求失败");
                    response.close();
                }
            }
        });
    }

    /**
     * Registers for push in one of two ways: a logged-in user is bound by uid, otherwise only the
     * device is registered. On success, both store the token in LoginUser.XG_TOKEN and then post
     * tags, with errors swallowed.
     */
    private void registerXGPush() {


        if (BaseUtils.isUserLogin(this)) {
            XGPushManager.registerPush(this, LoginUser.LOGIN_USER_BEAN.getUid(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {

                    LogUtils.logi(TAG, "绑定账号 注册成功，设备token为：" + data);

                    try {
                        LoginUser.XG_TOKEN = data.toString();

                        // Here a missing "country" resets countryTag to "". The device-only branch
                        // below instead keeps the previous value, which is "" unless it was set
                        // earlier.
                        if (getIpJson != null) {
                            try {
                                countryTag = getIpJson.getString("country");
                            } catch (Exception e) {
                                countryTag = "";
                            }
                        }

                        // The city comes from CityEnum.CURRENT_CITY_TID and the role from the
                        // logged-in user bean; the token has just been stored, so the tag request
                        // can send it.
                        okHttpSetbatchsettag(countryTag, CityEnum.CURRENT_CITY_TID + "", LoginUser.LOGIN_USER_BEAN.getRole());
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LogUtils.logi(TAG, "绑定账号 注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
        } else {
            XGPushManager.registerPush(this, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {

                    LogUtils.logi(TAG, "绑定设备 注册成功，设备token为：" + data);
                    try {
                        LoginUser.XG_TOKEN = data.toString();

                        try {
                            if (getIpJson != null) {
                                countryTag = getIpJson.getString("country");
                            }
                        } catch (Exception e) {
                        }

                        okHttpSetbatchsettag(countryTag, CityEnum.CURRENT_CITY_TID + "", LoginUser.LOGIN_USER_BEAN.getRole());

                    } catch (Exception e) {
                    }


                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LogUtils.logi(TAG, "绑定设备 注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
        }

    }

    /**
     * 跳到首页
     */
    private void goHome() {
        // goHome, goGuide and goAds differ only in the target activity and all pass true to
        // BaseUtils.startActivity.
        Intent intent = new Intent(this, MainActivity.class);
        BaseUtils.startActivity(WelcomeActivity.this, intent, true);
    }

    /**
     * 第一次进来的时候新手引导
     */
    private void goGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        BaseUtils.startActivity(WelcomeActivity.this, intent, true);
    }

    /**
     * 跳到开屏广告页
     */
    private void goAds() {
        Intent intent = new Intent(this, SplashAdsActivity.class);
        BaseUtils.startActivity(WelcomeActivity.this, intent, true);
    }

    /**
     * 设置缓存目录
     */
    private void setCacheDir() {
        // Sets the static cache paths in FileUtil under the app cache directory; in this class
        // that only happens on first launch.
        FileUtil.CACHE_PATH = this.getCacheDir().getAbsolutePath();//目录地址
        FileUtil.CACHE_FILE_PATH = FileUtil.CACHE_PATH + "/photo_today";
        FileUtil.AVATAR_FILE_PATH = FileUtil.CACHE_PATH + "/avatar_today";

        // 创建目录
        if (FileUtil.CACHE_FILE_PATH != null) {
            try {
                File fileDir = new File(FileUtil.CACHE_FILE_PATH);
                // Existing folders are left alone, and mkdirs also creates any missing parents.
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (FileUtil.AVATAR_FILE_PATH != null) {
            try {
                File fileDir = new File(FileUtil.AVATAR_FILE_PATH);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void okHttpAppInfoTabType() {

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("http://cdn36.newsapp.example/config/appInfo/tabType.json")
                .build();
        LogUtils.logi(TAG, "okHttpAppInfoTabType url", "http://cdn36.newsapp.example/config/appInfo/tabType.json");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        // tabTypeJson is assigned before the file write, so it keeps the new value
                        // even if the write throws, for example when there is no external cache
                        // dir.
                        MainActivity.tabTypeJson = new JSONObject(resultStr);
                        FileUtil.writeCacheFile(getExternalCacheDir().getPath() + "/" + "tab_type.json", resultStr);
                        LogUtils.logi(TAG, "获取导流板块信息 resultJson", MainActivity.tabTypeJson.toString());
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "获取APP版块信息 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "获取APP版块信息");
                    response.close();
                }
            }
        });

    }

    /**
     * Builds a "|"-separated tag string and posts it with the push token. When the process name
     * equals "au.com.media.today", port is "bataz" and vsion is "bat"; otherwise they are "az" and
     * "standard".
     */
    private void okHttpSetbatchsettag(String country, String city, String rule) {

        String port;
        if (!BaseUtils.isEmptyStr(BaseUtils.getAppProcessName(this)) && BaseUtils.getAppProcessName(this).equals("au.com.media.today")) {
            port = "bataz";
        } else {
            port = "az";
        }

        // With version code 100 and setXgTag returning X, the string starts as
        // "version:100|sys:az|X".
        String tags = "version:" + BaseUtils.getVersionCode(this) + "|sys:az|";

        tags = tags + BaseUtils.setXgTag(country, city, rule);

        String vsion;
        if (!BaseUtils.isEmptyStr(BaseUtils.getAppProcessName(this)) && BaseUtils.getAppProcessName(this).equals("au.com.media.today")) {
            vsion = "bat";
        } else {
            vsion = "standard";
        }
        String newTags = "vsion:" + vsion + "|sbID:" + BaseUtils.getImei(this);

        // "birthday" holds both parts. A birthday B and gender G give "birthday:B|sex:G"; with
        // only a gender it is "sex:G"; a logged-out user gets "".
        String birthday = "";
        if (BaseUtils.isUserLogin(this)) {
            if (!BaseUtils.isEmptyStr(LoginUser.LOGIN_USER_BEAN.getBirthday())) {
                birthday = "birthday:" + LoginUser.LOGIN_USER_BEAN.getBirthday();
            }
            if (!BaseUtils.isEmptyStr(LoginUser.LOGIN_USER_BEAN.getGender())) {
                if (!BaseUtils.isEmptyStr(birthday)) {
                    birthday = birthday + "|sex:" + LoginUser.LOGIN_USER_BEAN.getGender();
                } else {
                    birthday = "sex:" + LoginUser.LOGIN_USER_BEAN.getGender();
                }
            }
        }


        // tags always starts with "version:", so this joining runs. A "|" is added only when the
        // string does not already end in one, e.g. "...X|vsion:standard|sbID:<id>|sex:G".
        if (!BaseUtils.isEmptyStr(tags)) {
            if (!tags.endsWith("|")) {
                tags = tags + "|" + newTags;
            } else {
                tags = tags + newTags;
            }

            if (!BaseUtils.isEmptyStr(birthday)) {
                if (!tags.endsWith("|")) {
                    tags = tags + "|" + birthday;
                } else {
                    tags = tags + birthday;
                }
            }


            LogUtils.logi(TAG, "news TAg value" + tags);
        }

        // port comes from the process-name check above, and xg_token is the value set in the push
        // success callback just before this call.
        RequestBody requestBody = new FormBody.Builder()//builder设计模式
                .add("xg_token", LoginUser.XG_TOKEN)
                .add("port", port)
                .add("tags", tags)
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("http://app.newsapp.example//xg/setBatchSetTag/")
                .post(requestBody)
                .build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();

                        LogUtils.logi(TAG, "打标签成功" + resultStr);

                    } catch (Exception e) {
                        LogUtils.logi(TAG, "打标签失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "打标签失败");
                    response.close();
                }
            }
        });

    }

    /**
     * 检测哪些板块需要显示小红点
     */
    private void okHttpGetRequest() {
        // Fetches which tabs show a red dot and stores the "data" array in
        // MainActivity.tabOpenJson; on any failure the earlier value stays.
        okhttp3.Request request = new okhttp3.Request.Builder().url("http://cdn36.newsapp.example/config/appInfo/tabOpen.json").build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "请求成功" + resultjson);
                        MainActivity.tabOpenJson = resultjson.getJSONArray("data");
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "okHttp GetRequest 请求失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "okHttp 请求失败");
                    response.close();
                }
            }
        });
    }


    /**
     * 解析URL
     *
     * @param deeplink
     */
    private void parseDeepLink(Uri deeplink) {
        Log.e(TAG, "parseDeepLink");

        String path = deeplink.getPath();
        Log.e(TAG, "path" + path);
        // Java's split drops trailing empty strings, so "/news/" gives "news". A path of just "/"
        // gives an empty array and the index throws, which the catch in onCreate absorbs.
        if (!path.isEmpty() && path.contains("/")) {
            String patharry[] = path.split("/");
            String contentUrl = patharry[patharry.length - 1];
            LogUtils.logi(TAG, "contentUrl", contentUrl);
            String aUrl = "http://sydney.newsportal.example/" + contentUrl;
            LogUtils.log2i(TAG, "contentUrl", contentUrl, "aUrl", aUrl);
            // An empty last segment opens nothing, and the activity stays on this screen with no
            // navigation.
            if (!contentUrl.isEmpty()) {
                NewsUtils.openAdNews(this, aUrl);
            }
        }
    }

    /**
     * Enqueued calls are not cancelled here, so their callbacks may still run after this activity
     * is gone and write to the static fields and preferences.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
