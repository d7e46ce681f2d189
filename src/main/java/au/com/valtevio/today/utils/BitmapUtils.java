/*
 * Shrinks bitmaps before upload. compressBitmap rescales an in-memory bitmap until the byte size
 * reported by ImageUtil fits the 2 MB cap. revisionImageSize decodes a file at a power-of-two
 * sample so that neither side exceeds a limit, and resizeImage stretches a bitmap to an exact
 * size; the methods share no state.
 */
package au.com.valtevio.today.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import org.obrovo.app.imagelib.utils.ImageUtil;

/**
 * 上传图片前的缩放和压缩
 */
public class BitmapUtils {

    /** 压缩后图片占用内存的上限：2M */
    private static final int MAX_BYTE_SIZE = 2 * 1024 * 1024;

    /** revisionImageSize 默认的最大边长 */
    private static final int DEFAULT_MAX_SIZE = 1000;

    public static int byteSizeOf(Bitmap bitmap) {
        return ImageUtil.byteSizeOf(bitmap);
    }

    /**
     * 按比例缩小图片，使其占用内存不超过 2M
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        int size = byteSizeOf(bitmap);
        if (size <= MAX_BYTE_SIZE) {
            return bitmap;
        }
        // Byte size grows with area, so the square root shrinks each side by the same factor: 8 MB
        // gives scale 0.5, turning 2000x1000 into 1000x500.
        double scale = Math.sqrt((double) MAX_BYTE_SIZE / size);
        // Max keeps each side at least one pixel after truncating to int.
        int width = Math.max(1, (int) (bitmap.getWidth() * scale));
        int height = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap revisionImageSize(String path) {
        return revisionImageSize(path, DEFAULT_MAX_SIZE);
    }

    /**
     * 读取图片文件，宽和高都不超过 maxSize（按 2 的倍数采样）
     */
    public static Bitmap revisionImageSize(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For a 3000x2000 image and maxSize 1000, sampleSize goes 1, 2, 4, where 750x500 fits, so
        // the image decodes at a quarter of each side.
        while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
