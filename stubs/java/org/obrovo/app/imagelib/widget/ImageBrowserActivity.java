/*
 * Replacement for the missing part of the obrovo image library (org.obrovo.app.imagelib); the
 * rest of the library is in src/main/java/org/obrovo/app/imagelib. Written from the app's calls
 * only.
 * Pages through the "images" extra (List<ImageBean>) from "position"; with "isdel" the shown
 * image can be deleted. Leaving (back or deleting the last one) returns RESULT_OK with the
 * images left as ArrayList<ImageBean> in "M_LIST".
 * Layout activity_imagebrowser: imagebrowser_svp_pager (android.support.v4.view.ViewPager),
 * imagebrowser_ptv_page (TextView "n/total"), back, delete.
 */
package org.obrovo.app.imagelib.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.obrovo.app.imagelib.R;
import org.obrovo.app.imagelib.entity.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowserActivity extends Activity {

    private final ArrayList<ImageBean> mImages = new ArrayList<ImageBean>();
    private ViewPager mPager;
    private TextView mPage;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagebrowser);

        Intent intent = getIntent();
        List<ImageBean> images = (List<ImageBean>) intent.getSerializableExtra("images");
        if (images != null) {
            mImages.addAll(images);
        }
        int position = intent.getIntExtra("position", 0);
        boolean isDel = intent.getBooleanExtra("isdel", false);

        mPage = (TextView) findViewById(R.id.imagebrowser_ptv_page);
        mPager = (ViewPager) findViewById(R.id.imagebrowser_svp_pager);
        mPager.setAdapter(new BrowserAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePage();
            }
        });
        if (position >= 0 && position < mImages.size()) {
            mPager.setCurrentItem(position, false);
        }
        updatePage();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        View delete = findViewById(R.id.delete);
        delete.setVisibility(isDel ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = mPager.getCurrentItem();
                if (current < 0 || current >= mImages.size()) {
                    return;
                }
                mImages.remove(current);
                if (mImages.isEmpty()) {
                    finishWithResult();
                    return;
                }
                mPager.getAdapter().notifyDataSetChanged();
                updatePage();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void updatePage() {
        mPage.setText(mImages.isEmpty() ? "" : (mPager.getCurrentItem() + 1) + "/" + mImages.size());
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("M_LIST", (Serializable) mImages);
        setResult(RESULT_OK, data);
        finish();
    }

    private class BrowserAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ImageBrowserActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // a path or, for images already online, a URL
            Glide.with(ImageBrowserActivity.this).load(mImages.get(position).getPath()).fitCenter().into(image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /** Pages are rebuilt after a delete. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
