/*
 * Fixes a save directory under external storage once, when the class loads, and creates it if
 * absent. It also offers clearing that directory's files and measuring a bitmap's memory size.
 * Later changes to Config's save path do not move this directory.
 */
package org.obrovo.app.imagelib.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import org.obrovo.app.imagelib.tools.Config;

public class ImageUtil {
    public static String FILE_SAVE_FULL_PATH = null;
    public static final String TAG = "ImageUtil";

    static {
        // The default save path gives the external storage root followed by "/Photo_temp".
        FILE_SAVE_FULL_PATH = String.valueOf(Environment.getExternalStorageDirectory()) + Config.getSavePath();
        if (FILE_SAVE_FULL_PATH != null) {
            try {
                File f = new File(FILE_SAVE_FULL_PATH);
                if (!f.exists()) {
                    f.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearDir() {
        try {
            File saveDir = new File(FILE_SAVE_FULL_PATH);
            if (saveDir != null && saveDir.exists() && saveDir.isDirectory()) {
                // Only top-level files are deleted; subdirectories and their contents stay.
                for (File f : saveDir.listFiles()) {
                    if (f.isFile()) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int byteSizeOf(Bitmap data) {
        if (data == null) {
            return 0;
        }
        // Bitmap.getByteCount only exists from API 12, so older versions compute row bytes times
        // height. For example, a 100x50 ARGB_8888 bitmap gives 400 × 50 = 20000 bytes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        }
        return data.getByteCount();
    }
}
