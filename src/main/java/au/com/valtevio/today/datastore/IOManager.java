/*
 * Lazily created singleton that reads JSON files from the app's private file storage; readData
 * opens a named file, reads it whole and parses it as one JSON object, returning null on any
 * failure.
 */
package au.com.valtevio.today.datastore;

import android.content.Context;

import au.com.valtevio.today.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 应用私有目录中的数据文件（json）
 */
public class IOManager {

    private static final String TAG = "IOManager";

    private static IOManager mInstance;
    private Context mContext;

    private IOManager(Context context) {
        // The application context lives as long as the process, so the static instance never keeps
        // a shorter-lived context.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling it at once cannot create two instances; later calls
     * ignore their context argument.
     */
    public static synchronized IOManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IOManager(context);
        }
        return mInstance;
    }

    /**
     * 读取保存的 json 文件，文件不存在或内容不是 json 时返回 null
     */
    public JSONObject readData(String fileName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(mContext.openFileInput(fileName), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Reads in 4096-character chunks; len bounds each append, so a short final read of 100
            // chars copies only those 100.
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            LogUtils.logi(TAG, "readData " + fileName, e.getMessage());
            return null;
        } finally {
            // reader is null when opening failed, so closing is skipped in that case.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    LogUtils.logi(TAG, "readData close e", e.getMessage());
                }
            }
        }
    }
}
