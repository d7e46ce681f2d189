/*
 * Builds the rows of a rental-listing ListView from a list of _IdInterface items; getView casts
 * each one to LifeListRentBean and picks a layout from its showtype string. Showtype "0", which is
 * also used when showtype is empty, inflates a full listing row with photo, title, date, house
 * type, source, price, distance and station. "5097" and "5096" inflate two thumbnail layouts,
 * "5098" takes a view from GoogleAdUtils cached in the static googleAdMap, and any other value
 * yields an empty View. The list and the pinned-row count come from the constructor, and
 * refreshData swaps the list and triggers a redraw. showSheshi fills the chip row used for long
 * station names, and GoogleAdListener hides a placeholder image once an ad loads.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListRentBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.TidUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LifeHouseAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Holds the caller's list reference itself, as assigned in the constructor and refreshData, so
     * getCount and getItem read whatever that list contains at the time.
     */
    private List<_IdInterface> lifeBeanList = new ArrayList<>();

    /**
     * Number of leading positions treated as pinned; with 0 no row gets the pinned title style,
     * and with 3 positions 0, 1 and 2 do.
     */
    private int topTopic = 0;

    private static final String TAG = "LifeHouseAdapter";

    /**
     * Number of chip slots showSheshi prepares in the facility row, so it bounds how many entries
     * that row can show.
     */
    private int tabCount = 4;

    /**
     * Keyed by list position and static, so cached ad views outlive any one adapter and are shared
     * by all its instances; this class only adds or overwrites entries.
     */
    public static HashMap<Integer, View> googleAdMap = new HashMap<>();

    private Handler mHandler = new Handler();

    /**
     * The list must be non-null because its size is logged right away.
     */
    public LifeHouseAdapter(Context ctx, List<_IdInterface> lifeRentBeanList, int topTopic) {
        mContext = ctx;
        this.lifeBeanList = lifeRentBeanList;
        this.topTopic = topTopic;
        LogUtils.log2i(TAG, "房屋出租列表 lifeBeanList size", lifeRentBeanList.size() + "", "topTopic", this.topTopic + "");
    }

    /**
     * Replaces the list reference and makes the ListView call getView again for the visible rows.
     */
    public void refreshData(List<_IdInterface> lifeRentBeanList) {
        lifeBeanList = lifeRentBeanList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return lifeBeanList.size();
    }

    public Object getItem(int position) {
        return lifeBeanList.get(position);
    }

    /**
     * Ids are just positions, so an item's id changes when it moves in the list.
     */
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView on_betop;
        public TextView updatedate;
        public TextView housetype;
        public TextView tv_train_station;
        public TextView tradesource;
        public TextView price;
        public TextView perWeek;
        public TextView tv_distance;
        public LinearLayout ll_sheshi1;
    }

    /**
     * Each call builds a new row rather than refilling the recycled convertView, except in the
     * cached ad case. Any exception inside is logged, and whatever convertView holds at that point
     * is returned: the recycled argument if the failure comes before a layout is inflated, such as
     * when an item is not a LifeListRentBean.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            LifeListRentBean listRentBean = (LifeListRentBean) lifeBeanList.get(position);

            String showtype = listRentBean.getShowtype();

            // An empty showtype is written back into the bean as "0", so later calls see the
            // default listing type without redoing this check.
            if (BaseUtils.isEmptyStr(showtype)) {
                listRentBean.setShowtype("0");
                showtype = "0";
            }

            if (showtype.equals("0")) {

                // The holder is attached as the view tag but is only used within this call.
                ViewHolder holder = new ViewHolder();
                // 房屋出租列表
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_house_rent, null);

                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                holder.updatedate = (TextView) convertView.findViewById(R.id.update_date);
                holder.housetype = (TextView) convertView.findViewById(R.id.house_type);
                holder.tv_train_station = (TextView) convertView.findViewById(R.id.tv_train_station);
                holder.tradesource = (TextView) convertView.findViewById(R.id.trade_source);
                holder.price = (TextView) convertView.findViewById(R.id.trade_price);
                holder.perWeek = (TextView) convertView.findViewById(R.id.per_week);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.ll_sheshi1 = (LinearLayout)convertView.findViewById(R.id.ll_sheshi1);

                convertView.setTag(holder);


                String title = listRentBean.getTitle();

                // With no photo, the image view keeps whatever the layout defines.
                if (listRentBean.getPhoto() != null && listRentBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listRentBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(holder.image);
                }

                // With topTopic 3, positions 0 to 2 pass true to BaseUtils.setText and later ones
                // pass false; the pinned label is set to GONE in every branch.
                if (topTopic == 0) {
                    /** 是否置顶 */
                    holder.on_betop.setVisibility(View.GONE);

                    BaseUtils.setText(mContext, holder.title, title, false);

                } else {
                    // 置顶
                    if (position < topTopic) {
                        holder.on_betop.setVisibility(View.GONE);
                        BaseUtils.setText(mContext, holder.title, title, true);
                    } else {
                        holder.on_betop.setVisibility(View.GONE);
                        BaseUtils.setText(mContext, holder.title, title, false);

                    }
                }

                // 更新时间
                if (BaseUtils.isEmptyStr(listRentBean.getIndate())) {
                    holder.updatedate.setText(BaseUtils.formatMillisTimeUpdate(listRentBean.getChanged()));
                } else {
                    // A move-in date shorter than ten characters makes substring throw; the catch
                    // leaves the date label as inflated, so the rest of the row still fills.
                    try {
                        holder.updatedate.setText("入住时间：" +listRentBean.getIndate().substring(0, 10));
                    } catch (Exception e) {
                    }
                }

                // 户型
                if (!BaseUtils.isEmptyStr(TidUtils.getLabelByTid(listRentBean.getHuxing()))) {
                    holder.housetype.setText(TidUtils.getLabelByTid(listRentBean.getHuxing()));
                    holder.housetype.setVisibility(View.VISIBLE);
                } else {
                    holder.housetype.setVisibility(View.GONE);
                }

                // 来源
                holder.tradesource.setText(TidUtils.getLabelByTid(listRentBean.getSource()));

                // 价格
                String price = listRentBean.getJiage();
                // An empty price shows "面议" and clears the per-week suffix, so no unit is left
                // after it.
                if (BaseUtils.isEmptyStr(price)) {
                    holder.price.setText("面议");
                    holder.perWeek.setText("");
                } else {

                    if (price.contains("面议") ) { // 价格含有"面议" 之类的字符串→面议
                        holder.price.setText("面议");
                        holder.perWeek.setText("");
                    } else {
                        // A zero price also shows "面议". Any other text, decimals included, is
                        // formatted.
                        if (price.trim().matches("0+(\\.0+)?")) {
                            holder.price.setText("面议");
                            holder.perWeek.setText("");
                        } else {
                            holder.price.setText(String.format(mContext.getResources().getString(R.string.car_price), price));
                            holder.perWeek.setText("/每周");
                        }
                    }
                }

                // 标记已读文章
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listRentBean.get_id()), HistoryDataSource.LIFE_TABLE)) {

                    holder.title.setTextColor(Color.GRAY);

                    holder.housetype.setTextColor(Color.GRAY);
                    holder.housetype.setBackgroundResource(R.drawable.rect_text_background_gray);
                    holder.updatedate.setTextColor(Color.GRAY);

                    holder.tradesource.setTextColor(Color.GRAY);
                    holder.tradesource.setBackgroundResource(R.drawable.rect_text_background_gray);

                    holder.price.setTextColor(Color.GRAY);
                }

                // 是否显示距离，判断字段distance是否为空
                if (!BaseUtils.isEmptyStr(listRentBean.getDistance() + "")) {
                    Double distance = listRentBean.getDistance();
                    // "#0.0" keeps one decimal and at least one integer digit, and a trailing ".0"
                    // is then dropped: 3.0 becomes "3km" and 2.46 becomes "2.5km".
                    DecimalFormat df = new DecimalFormat("#0.0");
                    String strDistance = df.format(distance);

                    if (strDistance.endsWith(".0")) {
                        strDistance = strDistance.substring(0, strDistance.length() - 2);
                    }

                    // A distance of zero or below hides the label rather than showing a value.
                    if (distance > 0.0) {
                        holder.tv_distance.setText(strDistance + "km");
                    } else {
                        holder.tv_distance.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_distance.setVisibility(View.GONE);
                }

                // 火车站
                if (!BaseUtils.isEmptyStr(listRentBean.getTrain_station())) {
                    // Station names over 20 characters move to the chip row as a single chip
                    // instead of the plain text view; a 25-character name shows as a chip and a
                    // 12-character one as text.
                    if (listRentBean.getTrain_station().length() > 20) {
                        holder.tv_train_station.setVisibility(View.GONE) ;
                        holder.ll_sheshi1.setVisibility(View.VISIBLE);
                        List<String> list = new ArrayList<String>();
                        list.add(listRentBean.getTrain_station());
                        showSheshi(holder.ll_sheshi1, list);
                    }else {
                        holder.tv_train_station.setVisibility(View.VISIBLE);
                        holder.ll_sheshi1.setVisibility(View.GONE);
                        holder.tv_train_station.setText(listRentBean.getTrain_station());
                    }
                }else {
                    // With no station, both views are hidden; the chip row is still rebuilt with
                    // one entry while it stays invisible.
                    holder.tv_train_station.setVisibility(View.GONE) ;
                    holder.ll_sheshi1.setVisibility(View.GONE);
                    List<String> list = new ArrayList<String>();
                    list.add(listRentBean.getTrain_station());
                    showSheshi(holder.ll_sheshi1, list);
                }
            } else if (showtype.equals("5097")) {

                ViewHolder holder = new ViewHolder();
                // Inflating against the parent without attaching gives the ad layout its list
                // layout params; the photo is fitted whole rather than cropped.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                holder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listRentBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listRentBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(holder.image);
                }

                holder.title.setText(listRentBean.getTitle());
            } else if (showtype.equals("5096")) {

                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);

                holder.updatedate = (TextView) convertView.findViewById(R.id.ads_date);

                // The date label shows today's date in yyyy-MM-dd, taken from the device clock
                // when the row is bound, not from the bean.
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                holder.updatedate.setText(ft.format(NowDateTime).toString());

                holder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                holder.title = (TextView) convertView.findViewById(R.id.ads_title);

                if (listRentBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listRentBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(holder.image);
                }

                holder.title.setText(listRentBean.getTitle());
            } else if (showtype.equals("5098")) {
                // Ad views are cached by list position in a static map that is shared by every
                // instance of this adapter, so a position gets back the same ad view while it is
                // free or already in this list.
                if (googleAdMap.get(position) == null || (googleAdMap.get(position).getParent() != null && googleAdMap.get(position).getParent() != parent)) {
                    // A cached view attached to another parent is left there, and a fresh view
                    // from GoogleAdUtils replaces it in the map for this position.
                    convertView = GoogleAdUtils.getGoogleAdView(mContext, parent);
                    googleAdMap.put(position, convertView);
                } else {
                    convertView = googleAdMap.get(position);
                }
            } else {
                // Unknown showtype values render as an empty View with no content.
                convertView = new View(mContext);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }

    // 显示设施名称
    private void showSheshi(LinearLayout ll_sheshi, List<String> sheshi) {
        ll_sheshi.removeAllViews();
        for (int i=0; i<tabCount; i++) {
            View child = LayoutInflater.from(mContext).inflate(R.layout.item_house_sheshi, null);
            TextView tv_sheshi = (TextView)child.findViewById(R.id.tv_sheshi);
            if (i > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv_sheshi.getLayoutParams();
                // The margin is only applied when the TextView already carries LinearLayout params
                // from its own layout.
                if (params != null) {
                    params.leftMargin = BaseUtils.dip2px(mContext,5);
                    tv_sheshi.setLayoutParams(params);
                }
            }
            child.setVisibility(View.GONE);
            ll_sheshi.addView(child);
        }
        // Each entry needs a prepared child, so the list must hold no more than tabCount entries;
        // the calls in getView pass one.
        for (int i=0; i<sheshi.size(); i ++) {
            View child = ll_sheshi.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            TextView tv_sheshi = (TextView)child.findViewById(R.id.tv_sheshi);
            if (i%2 == 0) {
                tv_sheshi.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_sydney_nosolid_bg));
                tv_sheshi.setTextColor(ContextCompat.getColor(mContext,R.color.sydney_color_new));
            } else {
                tv_sheshi.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_melbourne_nosolid_bg));
                tv_sheshi.setTextColor(ContextCompat.getColor(mContext,R.color.melbourne_color_new));
            }
            tv_sheshi.setText(sheshi.get(i));
        }
    }

    /**
     * Hides the given placeholder image once an ad loads so the ad shows in its place; the other
     * callbacks only defer to AdListener.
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
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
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
