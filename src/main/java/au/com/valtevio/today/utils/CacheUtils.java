/*
 * Reports the combined disk size of two fixed subfolders of the app cache directory as short text
 * such as "1.50M". It sums file lengths recursively and formats the total by powers of 1024.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 图片缓存大小（Glide 和 Picasso 的磁盘缓存）
 */
public class CacheUtils {

    public static String getTotalImageCacheSize(Context context) {
        long size = getFolderSize(new File(context.getCacheDir(), "image_manager_disk_cache"))
                + getFolderSize(new File(context.getCacheDir(), "picasso-cache"));
        return getFormatSize(size);
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or a missing path, so a file counts its own
        // length and a missing path counts zero.
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File child : files) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * 字节数显示成 K、M、G，不到 1K 显示 "0K"
     */
    private static String getFormatSize(long size) {
        double kiloByte = size / 1024d;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Each unit is used only when the next larger one would be below 1; 1536 bytes is 1.5
            // KB and prints as "1.50K", two decimals rounded half up.
            return new BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "M";
        }
        return new BigDecimal(gigaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "G";
    }
}
