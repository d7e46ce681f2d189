package au.com.valtevio.today.activity.news;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图浏览：左右滑动查看 imageAddress 里的图片，从第 pos 张开始，点击图片关闭
 */
public class MaxPictureActivity extends SwipeBackActivity {
    private static final String TAG = "MaxPictureActivity";

    private ArrayList<String> mImageList = new ArrayList<>();
    private TextView m_tv_index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_picture);

        ArrayList<String> images = getIntent().getStringArrayListExtra("imageAddress");
        if (images != null) {
            mImageList = images;
        }
        int pos = getIntent().getIntExtra("pos", 0);
        if (pos < 0 || pos >= mImageList.size()) {
            pos = 0;
        }
        LogUtils.log2i(TAG, "pos", "" + pos, "size", "" + mImageList.size());

        m_tv_index = (TextView) findViewById(R.id.tv_picture_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_max_picture);
        viewPager.setAdapter(new PicturePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(pos, false);
        showIndex(pos);
    }

    private void showIndex(int position) {
        m_tv_index.setText(mImageList.size() == 0 ? "" : ((position + 1) + "/" + mImageList.size()));
    }

    private class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            Glide.with(MaxPictureActivity.this).load(mImageList.get(position))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .dontAnimate()
                    .into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
