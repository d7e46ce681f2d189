/*
 * Sets up process-wide state when the app starts. It keeps static references to itself and its
 * context, points FileUtil's cache paths at the app cache directory and restores the saved login.
 * The database session and the analytics tracker are each created once, on first use, behind
 * synchronized getters.
 */
package au.com.valtevio.today;

import android.app.Application;
import android.content.Context;

import au.com.valtevio.today.greendao.gen.DaoMaster;
import au.com.valtevio.today.greendao.gen.DaoSession;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.LogUtils;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;

/**
 * 应用入口
 * 每次启动时设置缓存目录，并从本地恢复登录信息。
 */
public class MediaTodayApp extends Application {

    private static final String TAG = "MediaTodayApp";

    /**
     * Google Analytics 跟踪 ID：应用的真实 ID 不在代码里，这里是占位值
     */
    private static final String GA_TRACKING_ID = "UA-XXXX-Y";

    /**
     * Both are set in onCreate, so getApplication and getContext return null if called before the
     * Application is created.
     */
    private static MediaTodayApp mApplication;
    private static Context mContext;

    private DaoSession mDaoSession;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mContext = getApplicationContext();
        // The cache paths are set first, so code run later during startup already sees FileUtil's
        // paths filled in.
        setCacheDir();
        LoginUser.restoreLogin(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public static MediaTodayApp getApplication() {
        return mApplication;
    }

    /**
     * 通讯录数据库（contacts-db），第一次使用时打开
     */
    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            // greenDAO's DevOpenHelper opens or creates contacts-db, and it drops and recreates
            // all tables when the schema version goes up; getWritableDatabase runs on the calling
            // thread.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "contacts-db", null);
            mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return mDaoSession;
    }

    /**
     * Google Analytics 默认的 Tracker，第一次使用时创建
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).getTracker(GA_TRACKING_ID);
        }
        return mTracker;
    }

    /**
     * 设置缓存目录：图片缓存和用户头像
     */
    private void setCacheDir() {
        FileUtil.CACHE_PATH = getCacheDir().getAbsolutePath();
        FileUtil.CACHE_FILE_PATH = FileUtil.CACHE_PATH + "/photo_today";
        FileUtil.AVATAR_FILE_PATH = FileUtil.CACHE_PATH + "/avatar_today";
        mkdirs(FileUtil.CACHE_FILE_PATH);
        mkdirs(FileUtil.AVATAR_FILE_PATH);
    }

    private void mkdirs(String path) {
        File dir = new File(path);
        // mkdirs is tried only when the directory is missing; a failure is only logged and startup
        // goes on.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.logi(TAG, "创建目录失败", path);
        }
    }
}
