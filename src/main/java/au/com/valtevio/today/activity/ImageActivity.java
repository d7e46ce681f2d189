/*
 * Shows one image from the url extra in a zoomable PhotoView and can save what is shown.
 * getImageBitmap loads a value starting with "http" through Glide and any other non-empty value as
 * a local file. Both paths post the bitmap to mHandler as message 0x100, which puts it on the view
 * and hides the progress bar. The download button saves the view's current drawing cache through
 * FileUtil.writeSDcard under the same url string.
 */
package au.com.valtevio.today.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.StatusBarUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ImageActivity extends AppCompatActivity {
    private PhotoView imageView;
    private ProgressBar progressBar;
    private String mageUrl;
    private Bitmap mBitmap = null;
    private static final String TAG = "ImageActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_page);
        findViewById(R.id.bottom_layout).setBackgroundResource(MainActivity.APP_THEME_COLOR);
        StatusBarUtils.setWindowStatusBarColor(this);

        // A missing url key yields an empty string, which getImageBitmap skips, so nothing is
        // loaded and the progress bar is left as the layout sets it.
        mageUrl = getIntent().getExtras().getString("url", "");
        imageView = (PhotoView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.loading);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageActivity.this.finish();
            }
        });
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning on the drawing cache lets getDrawingCache return a bitmap of the view as
                // it is currently drawn. The cache is turned off again afterwards to release that
                // bitmap.
                imageView.setDrawingCacheEnabled(true);
                if (FileUtil.writeSDcard(mageUrl, imageView.getDrawingCache())) {
                    Toast.makeText(ImageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ImageActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
                imageView.setDrawingCacheEnabled(false);
            }
        });

        getImageBitmap(mageUrl);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void getImageBitmap(String url) {
        LogUtils.logi(TAG, "getImageBitmap img url", url);
        if (!BaseUtils.isEmptyStr(url)) {
            // The prefix test also matches https addresses.
            if (url.startsWith("http")) {// 网络图片
                // Glide calls onResourceReady on the main thread. The bitmap still goes through
                // mHandler, so both load paths end in the same message handling.
                Glide.with(this).load(url).asBitmap().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        mBitmap = bitmap;
                        Message msg = mHandler.obtainMessage(0x100);
                        msg.obj = mBitmap;
                        mHandler.sendMessage(msg);
                    }
                });
            } else {//本地图片
                File imgFile = new File(url);
                // decodeFile returns null for a missing or unreadable file; the view then gets no
                // image while the progress bar is still hidden.
                mBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Message msg = mHandler.obtainMessage(0x100);
                msg.obj = mBitmap;
                mHandler.sendMessage(msg);
            }
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0x100 is the only message this handler reacts to; it is sent by both load paths in
            // getImageBitmap.
            if (msg.what == 0x100) {
                Bitmap bitmap = (Bitmap) msg.obj;
                imageView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any still-queued 0x100 message, so the handler never touches the views after the
        // screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
