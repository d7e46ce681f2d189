/*
 * Converts bitmaps to and from Base64 text and builds file names for uploaded pictures.
 */
package au.com.valtevio.today.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
    private final static String TAG = "ImageUtil";

    public static String encodeTobase64(Bitmap image) {
        String imageEncoded = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes as JPEG at quality 100; Base64.DEFAULT adds line breaks, and any exception
            // leaves the result null.
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageEncoded;
    }

    public static Bitmap decodeBase64(String input) {
        Bitmap ret = null;
        if (input != null) {
            try {
                byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are no image, and malformed Base64
                // throws and is caught, so bad data, like null input, yields null.
                ret = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String genUploadPictureName(String extension, String other) {
        String ret = "Andriod-files-";
        if (other == null || other.length() <= 0) {
            ret += System.currentTimeMillis();
        } else {
            ret += other;
        }
        // The extension must start with a dot: ("png","x") gives "Andriod-files-x.jpg",
        // (".png","x") gives "Andriod-files-x.png"; an empty other uses the current time in
        // milliseconds.
        if (extension == null || extension.length() <= 0 || !extension.startsWith(".")) {
            ret += ".jpg";
        } else {
            ret += extension;
        }

        return ret;
    }
}
