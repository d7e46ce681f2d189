/*
 * Keeps a shared pool of publisher ad views that have finished loading, so list rows can show a
 * ready ad. loadGoogleAds inflates a new view and requests an ad; its listener puts the view into
 * mGoogleAdViews once loaded. getGoogleAdView hands out a pooled view and starts a replacement
 * load, or returns a plain item while none is ready. GoogleAdsAdapter feeds the same pool from its
 * rows.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.valtevio.today.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

public class GoogleAdUtils {
    private static final String TAG = "GoogleAdUtils";
    /**
     * Shared by every caller and listener without locking; the listeners replace the oldest entry
     * before adding, so through them alone the list never exceeds one view.
     */
    public static List<PublisherAdView> mGoogleAdViews = new ArrayList<PublisherAdView>();

    /**
     * Sent as the content URL of requests from loadGoogleAds; empty means none is set.
     */
    static String contentUrl = "";

    public static void setContentUrl(String url){
        contentUrl = url;
    }

    public static View getGoogleAdView(Context mContext, ViewGroup parent) {
        View convertView;
        try {
            if (mGoogleAdViews != null && !mGoogleAdViews.isEmpty()) {
                convertView = mGoogleAdViews.remove(0);
                ((ViewGroup) convertView.getParent()).removeView(convertView);
                loadGoogleAds(mContext, contentUrl);
            } else {
                // The caller gets a layout whose ad view has no request, while loadGoogleAds fills
                // the pool for a later call.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.googleads_item, parent, false);
                loadGoogleAds(mContext, contentUrl);
            }
        } catch (Exception e) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.googleads_item, parent, false);
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static void loadGoogleAds(final Context mContext, String url) {
        final PublisherAdView mPublisherAdView = (PublisherAdView) LayoutInflater.from(mContext).
                inflate(R.layout.googleads_item, null).findViewById(R.id.fluid_view);

        try {
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            mPublisherAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    LogUtils.logi(TAG, "onAdFailedToLoad 1111");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    LogUtils.logi(TAG, "onAdLoaded");
                    // Drops the oldest pooled view so this newer one takes its place.
                    if (!mGoogleAdViews.isEmpty()) mGoogleAdViews.remove(0);
                    mGoogleAdViews.add(mPublisherAdView);
                }

            });

            if (!BaseUtils.isEmptyStr(url)) builder.setContentUrl(url);
            mPublisherAdView.loadAd(builder.build());
        } catch (Exception ignored) {}
    }

    public static class GoogleAdsAdapter extends BaseAdapter {
        Context mContext;

        public GoogleAdsAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Always five rows; getItem returns null as no data backs them.
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call inflates a new layout and starts a new request,
            // and every loaded view also enters the shared pool.
            View view = LayoutInflater.from(mContext).inflate(R.layout.googleads_item, null);
            final PublisherAdView mPublisherAdView = (PublisherAdView) view.findViewById(R.id.fluid_view);


            try {
                PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                mPublisherAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        LogUtils.logi(TAG, "onAdFailedToLoad 1111");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        LogUtils.logi(TAG, "onAdLoaded");
                        if (!mGoogleAdViews.isEmpty()) mGoogleAdViews.remove(0);
                        mGoogleAdViews.add(mPublisherAdView);
                    }

                });
                // Unlike loadGoogleAds, no content URL is added here.
                mPublisherAdView.loadAd(builder.build());
            } catch (Exception ignored) {}

            return view;
        }
    }
}
