/*
 * Builds each row of a general life-listing ListView, picking a layout from each item's showtype
 * string. "0" gives a listing row with thumbnail, title and update time, greyed when the item is
 * in the life history table. "5097" and "5096" give image promo rows, "5098" gives a Google ad
 * view cached by position, and any other value gives an empty View. The ad cache is a static map
 * separate from the one in LifeJobAdapter. Each call inflates a new view rather than reusing
 * convertView, and exceptions are logged, with whatever convertView then holds returned.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.TidUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 生活列表 ListView的Adapter
 */
public class LifeListAdapter extends BaseAdapter {

    private static final String TAG = "LifeListAdapter";
    /**
     * Static and keyed by position, so every LifeListAdapter instance shares these ad views, and
     * refreshData leaves them in place.
     */
    public static HashMap<Integer, View> googleAdMap = new HashMap<Integer, View>();
    ArrayList<String> list;
    private Context mContext;
    private List<_IdInterface> lifeBeanList = new ArrayList<_IdInterface>();
    /**
     * The FORRENT default is always replaced by the constructor's tid.
     */
    private int mTid = TidUtils.FORRENT;
    private Handler mHandler = new Handler();


    /**
     * The list is kept by reference. Its size() is called for the log, so a null list throws here.
     */
    public LifeListAdapter(Context context, List<_IdInterface> lifeRentBeanList, int tid) {
        mContext = context;
        this.lifeBeanList = lifeRentBeanList;
        mTid = tid;
        LogUtils.logi(TAG, "生活164 281 177 列表 lifeBeanList size", lifeBeanList.size() + "");
    }

    /**
     * 刷新数据
     *
     * @param lifeRentBeanList
     */
    public void refreshData(List<_IdInterface> lifeRentBeanList) {
        // Swaps the list reference and makes the ListView rebuild its visible rows through
        // getView.
        this.lifeBeanList = lifeRentBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lifeBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder = null;

        try {
            // Items are read only through _IdInterface, so any implementing bean type can appear
            // in the list.
            _IdInterface listBean = lifeBeanList.get(position);

            if (mTid == TidUtils.FORRENT || mTid == TidUtils.BUSINESS) {
            } else if (mTid == TidUtils.DATING) {
            }

            String showtype = listBean.getShowtype();
            // Unlike LifeJobAdapter, the "0" default is kept local and is not written back into
            // the bean.
            if (BaseUtils.isEmptyStr(showtype)) {
                showtype = "0";
            }

            if (showtype.equals("0")) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_life, parent, false);

                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.date = (TextView) convertView.findViewById(R.id.update_date);
                viewHolder.title.setText(listBean.getTitle());
                // Ordinary rows require getPhoto() to be non-null. An empty list keeps the
                // layout's image.
                if (listBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
                }
                viewHolder.date.setText(BaseUtils.formatMillisTimeUpdate(listBean.getChanged()));
                // Looks up get_iid(), not get_id(), and it must parse as a long. Both branches set
                // the colours explicitly: grey for viewed items, and the normal main and secondary
                // text colours otherwise.
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listBean.get_iid()), HistoryDataSource.LIFE_TABLE)) {
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.date.setTextColor(Color.GRAY);
                    LogUtils.logi(TAG, "已在历史浏览记录 id = " + listBean.get_iid());
                } else {
                    viewHolder.title.setTextColor(BaseUtils.getTextMainColor(mContext));
                    viewHolder.date.setTextColor(ContextCompat.getColor(mContext, R.color.text_second_color));
                }


            } else if (showtype.equals("5097")) {
                viewHolder = new ViewHolder();
                // Shows the first photo fitted inside the banner, with the banner placeholder
                // while loading and on error.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.image);
                }
                viewHolder.title.setText(listBean.getTitle());

            } else if (showtype.equals("5096")) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);

                viewHolder.date = (TextView) convertView.findViewById(R.id.ads_date);
                // Shows today's date in yyyy-MM-dd format in the default time zone, not the item's
                // changed time.
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.date.setText(ft.format(NowDateTime).toString());

                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
                }
                viewHolder.title.setText(listBean.getTitle());

            } else if (showtype.equals("5098")) {// 谷歌广告

                // Same three cases as the job list: build and cache when nothing is cached, build
                // an uncached view when the cached one has a different parent, and otherwise reuse
                // the cached view.
                if (googleAdMap.get(position) == null) {
                    convertView = GoogleAdUtils.getGoogleAdView(mContext, parent);
                    googleAdMap.put(position, convertView);
                } else if (googleAdMap.get(position).getParent() != null && googleAdMap.get(position).getParent() != parent) {
                    convertView = GoogleAdUtils.getGoogleAdView(mContext, parent);
                } else {
                    convertView = googleAdMap.get(position);
                }
            } else {
                // An unknown showtype gets an empty View, so the row shows nothing.
                convertView = new View(mContext);
            }

        } catch (Exception e1) {
            LogUtils.logi(TAG, "异常 getView e", e1.getMessage());
        }
        return convertView;
    }

    /**
     * Holds the views of the row being built for the "0", "5097" and "5096" layouts.
     */
    public static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView date;
    }

    /**
     * Hides the given default image once an ad loads. The other callbacks only defer to
     * AdListener.
     */
    class GoogleAdListener extends AdListener {
        private ImageView iv_default;

        public GoogleAdListener(ImageView iv_default) {
            this.iv_default = iv_default;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            iv_default.setVisibility(View.GONE);
        }

    }

}
