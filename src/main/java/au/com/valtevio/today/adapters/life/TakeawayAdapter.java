/*
 * Renders a list of takeaway stores in which each entry is either a store row or an ad slot,
 * chosen by the entry's show type. Store rows are inflated once, and a holder caches their child
 * views for reuse. Each bind then fills the holder from the bean: logo, fees, sell-cycle label,
 * open/closed icon and a rounded distance. Ad slots skip the recycled view and take a view from a
 * static per-position cache filled by GoogleAdUtils.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.TidUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TakeawayAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself rather than a copy, so changes the caller makes to it show up
     * on the next bind.
     */
    private List<TakeawayIndexBean> mList = new ArrayList<TakeawayIndexBean>();
    private Context mContext;
    private final int TYPE_0 = 1;
    private final int TYPE_5098 = 0;

    private static final String TAG = "TakeawayAdapter";

    private final int TYPE_COUNT = 2;

    /**
     * The size log runs at construction, so a null list fails here rather than at first layout.
     */
    public TakeawayAdapter(Context context, List<TakeawayIndexBean> storeList) {
        mContext = context;
        mList = storeList;
        LogUtils.logi(TAG, "外卖店铺列表 size", "" + mList.size());
    }

    /**
     * Swaps in the new list by reference, then tells the attached list view to rebind every
     * visible row.
     */
    public void refreshData(List<TakeawayIndexBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id is only stable until the list is replaced.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The list view recycles rows only within a type, and it expects each type value to be
        // from 0 to this count minus one, which TYPE_5098 (0) and TYPE_0 (1) meet.
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {

        // Show type "0" and any unrecognised value both give a store row, while "5098" alone gives
        // an ad slot; for example "7" renders as a store row.
        return mList.get(position).getShowtype().equals("0") ? TYPE_0 :
                (mList.get(position).getShowtype().equals("5098") ? TYPE_5098 :
                        TYPE_0);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);
        TakeawayIndexBean info = mList.get(position);
        // Stays null for ad slots; only the store-row branch reads it.
        ViewHolder1 viewHolder1 = null;
        if (convertView == null) {
            // Only store rows are built here; an ad slot leaves convertView null until the binding
            // switch below sets it from the ad cache.
            switch (type) {
                case TYPE_0:
                    viewHolder1 = new ViewHolder1();
                    // Inflating with a null root means layout params declared on the item's root
                    // element are not applied at this point.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_takeaway_home_item, null);
                    viewHolder1.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                    viewHolder1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder1.tv_qisong = (TextView) convertView.findViewById(R.id.tv_qisong);
                    viewHolder1.tv_peisong = (TextView) convertView.findViewById(R.id.tv_peisong);
                    viewHolder1.tv_renjun = (TextView) convertView.findViewById(R.id.tv_renjun);
                    viewHolder1.tv_fangshi = (TextView) convertView.findViewById(R.id.tv_fangshi);
                    viewHolder1.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                    viewHolder1.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                    convertView.setTag(viewHolder1);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_0:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_5098:
                    break;
            }
        }
        switch (type) {
            case TYPE_0:
                // A failed logo load is logged and swallowed, so the text fields below are still
                // bound.
                try {
                    if (info.getPhoto() != null) {
                        if (info.getPhoto().size() > 0) {
                            Glide.with(mContext).load(info.getPhoto().get(0))
                                    .placeholder(R.drawable.base_load_default_img)
                                    .error(R.drawable.base_load_default_img)
                                    .centerCrop().into(
                                    viewHolder1.iv_logo);
                        } else {
                            viewHolder1.iv_logo.setImageResource(R.drawable.base_load_default_img);
                        }
                    } else {
                        viewHolder1.iv_logo.setImageResource(R.drawable.base_load_default_img);
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "logo 图 加载失败");
                    e.printStackTrace();
                }
                viewHolder1.tv_name.setText(info.getTitle());
                viewHolder1.tv_qisong.setText("起送$" + info.getStart_fee());
                viewHolder1.tv_peisong.setText("配送$" + info.getSend_fee());
                viewHolder1.tv_renjun.setText("人均$" + info.getJiage());
                // Falls back to fixed text when the sell-cycle id has no label in TidUtils.
                if (BaseUtils.isEmptyStr(TidUtils.getLabelByTid(info.getSell_cycle()))) {
                    viewHolder1.tv_fangshi.setText("联系店主");
                } else {
                    viewHolder1.tv_fangshi.setText(TidUtils.getLabelByTid(info.getSell_cycle()));
                }
                // Only the exact string "1" shows the open icon; any other value shows the closed
                // one.
                if (info.getIs_buy_sell().equals("1")) {
                    viewHolder1.iv_status.setImageResource(R.drawable.icon_takeaway_open);
                } else {
                    viewHolder1.iv_status.setImageResource(R.drawable.icon_takeaway_close);
                }
                if (!BaseUtils.isEmptyStr(info.getDistance() + "")) {
                    // Worked example: "3.04" formats to "3.0" and displays as "3km", "2.46"
                    // displays as "2.5km", and "0" or a negative value hides the field.
                    Double distance = Double.parseDouble(info.getDistance());
                    DecimalFormat df = new DecimalFormat("#0.0");
                    String strDistance = df.format(distance);
                    // drop a trailing ".0" so whole numbers show without decimals
                    if (strDistance.endsWith(".0")) {
                        strDistance = strDistance.substring(0, strDistance.length() - 2);
                    }
                    if (distance > 0) {
                        viewHolder1.tv_distance.setText(strDistance + "km");
                        viewHolder1.tv_distance.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder1.tv_distance.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder1.tv_distance.setVisibility(View.GONE);
                }
                break;
            case TYPE_5098:
                // Each ad view is built once per position and reused while it is free or already
                // in this list. The cache is static, so it is shared by every adapter instance and
                // keyed only by position.
                if (googleAdMap.get(position) == null || (googleAdMap.get(position).getParent() != null && googleAdMap.get(position).getParent() != parent)) {
                    // The convertView handed in by the list is discarded for ad slots; the cached
                    // or newly built ad view is returned in its place.
                    convertView = GoogleAdUtils.getGoogleAdView(mContext, parent);
                    googleAdMap.put(position, convertView);
                } else {
                    convertView = googleAdMap.get(position);
                }
                break;
        }
        return convertView;
    }

    /**
     * Maps list position to the ad view built for that slot. Being public and static, its entries
     * outlive any one adapter.
     */
    public static HashMap<Integer, View> googleAdMap = new HashMap<Integer, View>();

    /**
     * Caches the store row's child views so that findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder1 {
        ImageView iv_logo;
        ImageView iv_status;
        TextView tv_name;
        TextView tv_qisong;
        TextView tv_peisong;
        TextView tv_renjun;
        TextView tv_fangshi;
        TextView tv_distance;
    }

    static class ViewHolder2 {
        ImageView iv_default;
        NativeExpressAdView ad_view;
    }

    private void loadAd(final NativeExpressAdView adview) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AdRequest.Builder builder = new AdRequest.Builder();
                adview.loadAd(builder.build());
            }
        });
    }
}
