/*
 * Shows and hides a shared loading overlay: the view with id loading in an activity, plus an
 * animated GIF in its gif ImageView. One lazily created instance holds the views and a visibility
 * flag, so activate and deactivate calls from different screens see the same state. A separate
 * isLoadingNews flag is only stored and read; activate and deactivate do not touch it.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import au.com.valtevio.today.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class LoadingLogoManager {
    private static LoadingLogoManager mInstance;
    private static String TAG = "LoadingLogoManager";
    private ImageView loadingImage;
    private View mLoadingLayout;
    private boolean mIsLoadingVisable = false;
    private boolean isLoadingNews = false;

    private LoadingLogoManager() {
        isLoadingNews = false;
        mIsLoadingVisable = false;
    }

    public boolean isLoadingVisable() {
        return mIsLoadingVisable;
    }

    public void setLoadingVisable(boolean loadingVisable) {
        this.mIsLoadingVisable = loadingVisable;
    }

    /**
     * The single instance is created on the first call and then reused.
     */
    public static LoadingLogoManager getInstance() {
        if (mInstance == null) {
            mInstance = new LoadingLogoManager();
        }
        return mInstance;
    }

    public void activate(Activity activity) {
        Log.i("jianggm", TAG + " class name = " + activity.getClass().getName() + ", 显示加载 logo mIsLoadingVisable = " + mIsLoadingVisable);

        // The layout reference is replaced on every call, even while already visible. deactivate
        // then hides the latest activity's layout, while loadingImage still points at the view
        // from the call that showed it.
        mLoadingLayout = activity.findViewById(R.id.loading);
        if (!mIsLoadingVisable) {
            if (mLoadingLayout != null) {
                mLoadingLayout.setVisibility(View.VISIBLE);
            }

            mIsLoadingVisable = true;

            loadingImage = (ImageView) activity.findViewById(R.id.gif);
			if (loadingImage != null) {
				// The GIF is loaded with disk and memory caching turned off, so Glide decodes it
				// again on each activation.
				Glide.with(activity)
						.load(R.drawable.loader_sydney)
						.asGif()
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.fitCenter()
						.into(loadingImage);
				loadingImage.setVisibility(View.VISIBLE);
			}
        }
    }

    /**
     * Does nothing unless activate has shown the overlay. After it runs, the next activate can
     * show it again.
     */
    public void deactivate() {
        Log.i("jianggm", TAG + " 隐藏加载 logo is loading = " + mIsLoadingVisable);
        if (mIsLoadingVisable) {
            if (loadingImage != null) {
                loadingImage.setVisibility(View.GONE);
            }
            if (mLoadingLayout != null) {
                mLoadingLayout.setVisibility(View.GONE);
            }
            mIsLoadingVisable = false;
        }
    }

    public boolean isLoadingNews() {
        Log.i("jianggm", TAG + " is isLoadingNews() isLoadingNews = " + isLoadingNews);
        return isLoadingNews;
    }

    /**
     * A plain flag, kept apart from the overlay's visibility.
     */
    public void setLoadingNews(boolean isLoadingNews) {
        this.isLoadingNews = isLoadingNews;
    }
}
