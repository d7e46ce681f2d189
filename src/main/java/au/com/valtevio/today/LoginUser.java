/*
 * Keeps the logged-in session in static fields shared across the app: restoreLogin fills
 * LOGIN_USER_BEAN and TOKEN from SharedPreferences at startup, and the other methods read them.
 * turnLogin opens the login page at once, while showDialog raises a confirm dialog that leads
 * there when a reply reports status 401. saveAvatarImage and getUserAvatarPath store and look up
 * the user's photo on disk. Network callbacks run off the main thread, so the avatar download
 * writes its file there and showDialog posts its UI work back to the main looper.
 */
package au.com.valtevio.today;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 当前登录用户（会话）
 * 登录信息保存在 user_login_info：login_user 为用户 json，login_token 为 token。
 */
public class LoginUser {

    private static final String TAG = "LoginUser";

    /**
     * 服务器表示 token 无效、需要重新登录的状态码
     */
    private static final int STATUS_TOKEN_INVALID = 401;

    /**
     * 登录用户，未登录时是一个空的 UserBean，不为 null
     */
    public static UserBean LOGIN_USER_BEAN = new UserBean();

    /**
     * 登录 token，未登录时为 ""
     */
    public static String TOKEN = "";

    /**
     * 信鸽推送的设备 token
     */
    public static String XG_TOKEN = "";

    /**
     * 从本地恢复登录信息（应用启动时调用）
     */
    public static synchronized void restoreLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
        String userJson = sp.getString("login_user", "");
        String token = sp.getString("login_token", "");
        // Both values are needed; if either is missing the defaults stay, an empty UserBean and an
        // empty TOKEN, so the app counts as logged out.
        if (BaseUtils.isEmptyStr(userJson) || BaseUtils.isEmptyStr(token)) {
            return;
        }
        try {
            // The anonymous TypeToken subclass captures UserBean as the type Gson should build.
            Type type = new TypeToken<UserBean>() {
            }.getType();
            UserBean userBean = new Gson().fromJson(userJson, type);
            // A stored JSON null parses to null, and the current fields are then left unchanged.
            if (userBean != null) {
                LOGIN_USER_BEAN = userBean;
                // TOKEN is set only together with a parsed user, so after a restore the two always
                // come from the same saved login.
                TOKEN = token;
                LogUtils.logi(TAG, "恢复登录信息 uid", userBean.getUid());
            }
        } catch (Exception e) {
            // Malformed JSON is caught and logged here, leaving the session logged out instead of
            // failing startup.
            LogUtils.logi(TAG, "恢复登录信息失败 e", e.getMessage());
        }
    }

    /**
     * 未登录的 直接进入登录页面
     * 登录页已经打开时把它移到最前，不再打开第二个
     */
    public static void turnLogin(Context context, String fromTag) {
        LogUtils.logi(TAG, "turnLogin fromTag", fromTag);
        Intent intent = new Intent(context, UserLoginActivity.class);
        // REORDER_TO_FRONT brings a login activity already in the task to the top instead of
        // creating a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Android throws when an activity is started from a non-Activity context, such as the
        // application context, without NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 把登录用户的头像下载到本地头像目录，文件名取自头像地址
     */
    public static void saveAvatarImage(Context context, final String tag) {
        final String photo = LOGIN_USER_BEAN.getPhoto();
        // Only addresses starting with "http" are downloaded; an empty photo or any other value is
        // left as it is.
        if (BaseUtils.isEmptyStr(photo) || !photo.startsWith("http")) {
            LogUtils.logi(tag, "用户头像 无需下载", photo);
            return;
        }
        Request request = new Request.Builder().url(photo).build();
        // enqueue runs the callbacks on an OkHttp worker thread, so the file is written off the
        // main thread.
        OkHttpUtils.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(tag, "用户头像 下载失败 e", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed here because this path returns before the try/finally
                // below.
                if (!response.isSuccessful()) {
                    LogUtils.logi(tag, "用户头像 下载失败 code", response.code() + "");
                    response.close();
                    return;
                }
                File dir = new File(FileUtil.AVATAR_FILE_PATH);
                if (!dir.exists()) {
                    // The mkdirs result is not checked; if the directory can't be made,
                    // FileOutputStream throws and the IOException leaves onResponse after the
                    // finally block has closed the response.
                    dir.mkdirs();
                }
                // The file name comes from the photo address through BaseUtils.getFilename, so the
                // same address overwrites the earlier copy.
                File file = new File(dir, BaseUtils.getFilename(photo));
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = response.body().byteStream();
                    out = new FileOutputStream(file);
                    // Copies the body in 8 KB chunks, so the whole image is never held in memory
                    // at once.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    LogUtils.logi(tag, "用户头像 保存成功", file.getAbsolutePath());
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    response.close();
                }
            }
        });
    }

    /**
     * 登录用户头像：本地已保存的文件路径，没有时为头像地址
     */
    public static String getUserAvatarPath() {
        String photo = LOGIN_USER_BEAN.getPhoto();
        // Without any photo address the result is "", never null.
        if (BaseUtils.isEmptyStr(photo)) {
            return "";
        }
        // The lookup goes through FileUtil.getFilePath, so it finds the file written by
        // saveAvatarImage only when that maps the address to the same file name in the avatar
        // directory.
        File file = new File(FileUtil.getFilePath(photo));
        // A zero-length file is treated as absent, and the remote address is returned instead.
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        return photo;
    }

    /**
     * 处理需要登录的接口返回：服务器表示 token 无效时弹出登录提示框。
     * 可能在网络线程调用，弹框总是放到主线程。
     */
    public static void showDialog(final Context context, JSONObject result) {
        // optInt gives 0 when status is missing and also converts a numeric string, so only a
        // status of 401, given as a number or as the text "401", shows the dialog.
        if (result == null || result.optInt("status") != STATUS_TOKEN_INVALID) {
            return;
        }
        LogUtils.logi(TAG, "showDialog token 无效", result.optString("msg"));
        // Dialogs must be created on the UI thread, and callers may still be inside an OkHttp
        // callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A finishing activity's window is going away, so no dialog is shown on it.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                new UserLoginConfirmDialog(context, R.style.MediaTodayDialog).show();
            }
        });
    }
}
