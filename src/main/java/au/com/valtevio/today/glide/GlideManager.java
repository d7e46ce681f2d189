/*
 * Static helpers that load an image URL into an ImageView with Glide, showing one drawable while
 * loading and another if the load fails. The second overload can also crop the image with a circle
 * or rounded transform, chosen by a tag. getGlideUrl separately wraps an image path with request
 * headers, for callers that pass it to Glide themselves.
 */
package au.com.valtevio.today.glide;

import android.content.Context;
import android.widget.ImageView;

import au.com.valtevio.today.utils.OkHttpUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideManager {

    public  static final  String CIRCLE = "Circle";
    public  static final  String ROUND = "Round";

    /**
     * emptyImg is the placeholder shown while loading, and erroImg is the drawable shown if the
     * load fails.
     */
    public static void glideLoader(Context context, String url , int erroImg, int emptyImg, ImageView imageView) {

        Glide.with(context)
                .load(url)
                .placeholder(emptyImg)
                .error(erroImg)
                .into(imageView);
    }

    public static void glideLoader(Context context, String url , int erroImg, int emptyImg, ImageView imageView, String tag) {

        // tag must be non-null; a tag equal to neither CIRCLE nor ROUND starts no load at all,
        // leaving the ImageView as it was.
        if(tag.equals(CIRCLE)) {
            Glide.with(context)
                    .load(url)
                    .placeholder(emptyImg)
                    .error(erroImg)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                    .into(imageView);
        } else if(tag.equals(ROUND)) {
            Glide.with(context)
                    .load(url)
                    .placeholder(emptyImg)
                    .error(erroImg)
                    .transform(new BitmapTransformation[]{new GlideRoundTransform(context,10)})
                    .into(imageView);
        }
    }

    public static GlideUrl getGlideUrl(Context context, String imgPath){
        // Builds new headers on each call, so every request made with the returned GlideUrl
        // carries a fixed Referer and the User-Agent returned by OkHttpUtils for this context.
        Headers headers = new LazyHeaders.Builder()
                .addHeader("Referer", "http://www.newsportal.example")
                .addHeader("User-Agent", OkHttpUtils.getUserAgent(context))
                .build();

        return new GlideUrl(imgPath,headers);
    }

}
