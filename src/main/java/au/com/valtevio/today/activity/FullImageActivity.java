/*
 * Shows an image passed as bytes in the full_image_byte extra, full screen with no title bar and
 * stretched or shrunk to the screen width at the same aspect ratio. A tap anywhere on the image
 * closes the screen.
 */
package au.com.valtevio.today.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import au.com.valtevio.today.R;

public class FullImageActivity extends Activity {
    private ImageView fullImage;
    private byte[] bytes;
    private static final String TAG = "FullImageActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_image_activity);
        fullImage = (ImageView) findViewById(R.id.full_image);
        fullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullImageActivity.this.finish();
            }
        });
        // A missing extra or bytes that cannot be decoded raise an exception here. The exception
        // is swallowed, so the screen opens blank and still closes on tap.
        try {
            bytes = getIntent().getExtras().getByteArray("full_image_byte");
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            int screenW = getResources().getDisplayMetrics().widthPixels;
            if (bmp.getWidth() != screenW) {
                // Example: a 540×800 image on a 1080-pixel-wide screen gives r = 2.0, so the
                // scaled copy is 1080×1600.
                float r = screenW * 1.0f / bmp.getWidth();
                Bitmap endBmp = Bitmap.createScaledBitmap(bmp, screenW, (int) (bmp.getHeight() * r), false);
                // Only the scaled copy is displayed, so the source bitmap is recycled right away
                // to free its memory.
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
                fullImage.setImageBitmap(endBmp);
            } else {
                fullImage.setImageBitmap(bmp);
            }
        } catch (Exception e) {
        }
    }
}
