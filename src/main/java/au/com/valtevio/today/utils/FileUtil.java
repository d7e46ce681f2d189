/*
 * Handles local files for the app: clearing a directory tree, reading and writing UTF-8 text
 * files, building avatar paths and saving bitmaps to the public pictures directory. The path
 * fields are plain static strings and must be assigned before getFilePath runs. The reading,
 * writing and saving methods catch and log their own exceptions, and report failure only through
 * an empty string or a false result.
 */
package au.com.valtevio.today.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 文件工具类
 * 缓存目录在应用每次启动时由 MediaTodayApp 设置。
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /** 应用缓存目录 */
    public static String CACHE_PATH;
    /** 图片缓存目录 */
    public static String CACHE_FILE_PATH;
    /** 用户头像目录 */
    public static String AVATAR_FILE_PATH;

    /** 生活发布字段文件，放在外部缓存目录下 */
    public static final String NODE_FIELDS_FILE = "/node_fields.json";

    /**
     * 删除目录下的所有文件，目录本身保留
     */
    public static void clearDir(String dirPath) {
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            deleteChildren(dir);
        }
    }

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are emptied first because File.delete removes a directory only once
            // it is empty; a failed delete is logged and the loop goes on to the next entry.
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            if (!file.delete()) {
                LogUtils.logi(TAG, "clearDir 删除失败", file.getAbsolutePath());
            }
        }
    }

    /**
     * 头像在本地的保存路径，文件名取自头像地址
     */
    public static String getFilePath(String fileName) {
        return AVATAR_FILE_PATH + "/" + BaseUtils.getFilename(fileName);
    }

    /**
     * 读取文本文件，读不到时返回 ""
     */
    public static String readCacheFile(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            char[] buffer = new char[4096];
            int len;
            // Reads in 4096-character chunks; an error midway returns the text read so far rather
            // than an empty string.
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "readCacheFile " + path + " e", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    LogUtils.logi(TAG, "readCacheFile close e", e.getMessage());
                }
            }
        }
        return sb.toString();
    }

    /**
     * 文本写入文件（覆盖原内容）
     */
    public static void writeCacheFile(String path, String content) {
        OutputStreamWriter writer = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Missing parent directories are created so that a first write into a new cache folder
            // does not fail.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Opening the stream truncates any existing file, so a failure after this point leaves
            // it empty or partly written.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            LogUtils.logi(TAG, "writeCacheFile " + path + " e", e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    LogUtils.logi(TAG, "writeCacheFile close e", e.getMessage());
                }
            }
        }
    }

    /**
     * 图片保存到存储卡的图片目录，文件名取自图片地址
     */
    public static boolean writeSDcard(String url, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = BaseUtils.getFilename(url);
            if (BaseUtils.isEmptyStr(fileName)) {
                // A URL with no usable name falls back to a name built from the current time.
                fileName = "today_" + System.currentTimeMillis();
            }
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            String lower = fileName.toLowerCase();
            // The format follows the extension: ".png" saves as PNG and ".jpg" or ".jpeg" as JPEG;
            // any other name, such as "a.webp", becomes "a.webp.jpg" and is saved as JPEG.
            if (lower.endsWith(".png")) {
                format = Bitmap.CompressFormat.PNG;
            } else if (!lower.endsWith(".jpg") && !lower.endsWith(".jpeg")) {
                fileName = fileName + ".jpg";
            }
            // A file of the same name in the directory is overwritten.
            out = new FileOutputStream(new File(dir, fileName));
            // The result is compress's success flag; quality 100 is ignored for PNG, which is
            // lossless.
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            LogUtils.logi(TAG, "writeSDcard e", e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    LogUtils.logi(TAG, "writeSDcard close e", e.getMessage());
                }
            }
        }
    }
}
