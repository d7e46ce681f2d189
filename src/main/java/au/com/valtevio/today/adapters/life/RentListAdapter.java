/*
 * Fills a rental listing ListView from LifeListRentBean items and picks the row layout from each
 * item's showtype. Type "0" is a rental row, and an empty showtype is rewritten to "0". Types
 * "5097" and "5096" are big and small image ad rows, and "5098" is an ad view built by
 * GoogleAdUtils. getView ignores convertView and inflates a fresh row on every call, except for
 * "5098" ad views, which are cached per position in googleAdMap until refreshData swaps the list
 * and clears the map; unknown types get an empty View. topTopic, the number of leading pinned
 * items, changes how titles are styled through BaseUtils.setText, HistoryDataSource greys out rows
 * already viewed, and showSheshi builds tag chips for long station names.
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

/**
 * @Description: 租房信息 列表适配器
 */
public class RentListAdapter extends BaseAdapter {

    private static final String TAG = "LifeHouseAdapter";
    /**
     * Each adapter keeps its own map, so the cached ad views and their screen go with the adapter.
     * It is keyed by position and is cleared by refreshData, so a position keeps its cached ad view
     * only until the data changes.
     */
    public HashMap<Integer, View> googleAdMap = new HashMap<>();
    private Context mContext;
    private List<LifeListRentBean> lifeBeanList = new ArrayList<>();
    /**
     * The number of leading items treated as pinned; 0 means none are.
     */
    private int topTopic = 0;
    /**
     * The number of chip slots showSheshi inflates per call. Only the first list.size() slots are
     * made visible, so a list longer than this gets null from getChildAt and throws.
     */
    private int tabCount = 4;//标签数量
    private Handler mHandler = new Handler();

    public RentListAdapter(Context context, List<LifeListRentBean> lifeRentBeanList, int topTopic) {
        mContext = context;
        lifeBeanList = lifeRentBeanList;
        this.topTopic = topTopic;
        LogUtils.log2i(TAG, "房屋出租列表 lifeBeanList size", lifeBeanList.size() + "", "topTopic", topTopic + "");
    }

    /**
     * refreshData
     *
     * @param lifeRentBeanList
     */
    public void refreshData(List<LifeListRentBean> lifeRentBeanList) {
        // The list reference is replaced and googleAdMap is cleared, so cached ad views do not
        // stay tied to their old positions.
        lifeBeanList = lifeRentBeanList;
        googleAdMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ad entries sit in the same list as rentals, so the count includes them.
        return lifeBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever refreshData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception is logged, and the view held in convertView at that point is returned.
        // That may be a partly bound new one, or an empty view when none was inflated.
        convertView = null;
        try {
            LifeListRentBean listRentBean = lifeBeanList.get(position);
            String showtype = listRentBean.getShowtype();
            // An empty showtype is written back to the bean as "0", so the item renders as a
            // rental row on this call and on later ones.
            if (BaseUtils.isEmptyStr(showtype)) {
                listRentBean.setShowtype("0");
                showtype = "0";
            }

            //默认类型
            if (showtype.equals("0")) {

                //holder
                ViewHolder viewHolder = new ViewHolder();
                // The row is inflated with a null parent, so the root's XML layout params are not
                // resolved against the ListView. The holder is stored as the tag, but this adapter
                // never reads it back because every call inflates anew.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_house_rent, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                viewHolder.updatedate = (TextView) convertView.findViewById(R.id.update_date);
                viewHolder.housetype = (TextView) convertView.findViewById(R.id.house_type);
                viewHolder.tv_train_station = (TextView) convertView.findViewById(R.id.tv_train_station);
                viewHolder.tradesource = (TextView) convertView.findViewById(R.id.trade_source);
                viewHolder.price = (TextView) convertView.findViewById(R.id.trade_price);
                viewHolder.perWeek = (TextView) convertView.findViewById(R.id.per_week);
                viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                viewHolder.ll_sheshi1 = (LinearLayout) convertView.findViewById(R.id.ll_sheshi1);
                convertView.setTag(viewHolder);

                //租房实体
                String title = listRentBean.getTitle();

                //加载图片
                if (listRentBean.getPhoto() != null && listRentBean.getPhoto().size() > 0) {
                    // With no photos Glide is not called, and the image view keeps whatever its
                    // layout declares.
                    Glide.with(mContext)
                            .load(listRentBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(viewHolder.image);
                }

                //设置置顶数据
                if (topTopic == 0) {

                    // When topTopic is 0 no title is marked. Otherwise positions below topTopic
                    // pass true to BaseUtils.setText; with topTopic=3, positions 0 to 2 are marked
                    // and position 3 onward are not. on_betop is hidden in all three branches.
                    viewHolder.on_betop.setVisibility(View.GONE);

                    //设置标题
                    BaseUtils.setText(mContext, viewHolder.title, title, false);

                } else {

                    //前面的置顶
                    if (position < topTopic) {
                        viewHolder.on_betop.setVisibility(View.GONE);

                        //设置标题
                        BaseUtils.setText(mContext, viewHolder.title, title, true);
                    } else {
                        viewHolder.on_betop.setVisibility(View.GONE);

                        //设置标题
                        BaseUtils.setText(mContext, viewHolder.title, title, false);
                    }
                }

                //时间
                if (BaseUtils.isEmptyStr(listRentBean.getIndate())) {
                    // Without an indate the row shows the changed time.
                    viewHolder.updatedate.setText(BaseUtils.formatMillisTimeUpdate(listRentBean.getChanged()));
                } else {
                    //入住时间
                    try {
                        // The first 10 characters are kept, which is the date part of a
                        // yyyy-MM-dd-prefixed value. A shorter string throws in substring, and the
                        // catch leaves the date text as inflated.
                        viewHolder.updatedate.setText("入住时间：" + listRentBean.getIndate().substring(0, 10));
                    } catch (Exception e) {
                    }
                }

                //房型（Studio、1Bedroom、1Bedroom + Study、2Bedroom）
                if (BaseUtils.isEmptyStr(TidUtils.getLabelByTid(listRentBean.getHuxing()))) {
                    // TidUtils.getLabelByTid is called twice with the same id; an empty label
                    // hides the house type tag.
                    viewHolder.housetype.setVisibility(View.GONE);
                } else {
                    viewHolder.housetype.setText(TidUtils.getLabelByTid(listRentBean.getHuxing()));
                    viewHolder.housetype.setVisibility(View.VISIBLE);
                }

                // The source label is set without an emptiness check.
                viewHolder.tradesource.setText(TidUtils.getLabelByTid(listRentBean.getSource()));

                //租金（每周XXXX澳币，具体XXXX，无法量化时标为面议）
                String price = listRentBean.getJiage();
                // The price cases are tested in order: an empty value, text containing 面议, or an
                // all-zero value such as "0", "00", "0.00" or " 0 " after trim all show 面议 and
                // clear perWeek. Anything else, such as "350", goes through the car_price format
                // string followed by "/每周".
                if (BaseUtils.isEmptyStr(price)) {
                    viewHolder.price.setText("面议");
                    viewHolder.perWeek.setText("");
                } else if (price.contains("面议")) {
                    viewHolder.price.setText("面议");
                    viewHolder.perWeek.setText("");
                } else {
                    // Apart from the empty and 面议 cases, a zero price shows 面议, and any other
                    // text such as "350" is formatted through car_price with "/每周".
                    if (price.trim().matches("0+(\\.0+)?")) {
                        viewHolder.price.setText("面议");
                        viewHolder.perWeek.setText("");
                    } else {
                        //每周XXXX澳币 格式化
                        viewHolder.price.setText(String.format(mContext.getResources().getString(R.string.car_price), price));
                        viewHolder.perWeek.setText("/每周");
                    }
                }

                //历史浏览记录 过滤 topic_id
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listRentBean.get_id()), HistoryDataSource.LIFE_TABLE)) {
                    //修改浏览后的样式
                    viewHolder.title.setTextColor(Color.GRAY);//字体颜色灰色
                    // This branch runs only when the item's id, parsed with Long.parseLong, is in
                    // the LIFE_TABLE history, so a non-numeric id throws before it into the outer
                    // catch. Text and tag backgrounds turn grey here, while the distance and
                    // station views keep their colours.
                    viewHolder.housetype.setTextColor(Color.GRAY);//字体颜色灰色
                    viewHolder.housetype.setBackgroundResource(R.drawable.rect_text_background_gray);//背景灰色
                    viewHolder.updatedate.setTextColor(Color.GRAY);//字体颜色灰色
                    viewHolder.tradesource.setTextColor(Color.GRAY);//字体颜色灰色
                    viewHolder.tradesource.setBackgroundResource(R.drawable.rect_text_background_gray);//背景灰色
                    viewHolder.price.setTextColor(Color.GRAY);//字体颜色灰色
                }

                //距离
                if (!BaseUtils.isEmptyStr(listRentBean.getDistance() + "")) {
                    // The "#0.0" format keeps one decimal, and a trailing ".0" is then cut off:
                    // 3.04 becomes "3.0" and then "3km". A zero or negative distance hides the
                    // view.
                    Double distance = listRentBean.getDistance();
                    DecimalFormat df = new DecimalFormat("#0.0");
                    String strDistance = df.format(distance);
                    if (strDistance.endsWith(".0")) {
                        strDistance = strDistance.substring(0, strDistance.length() - 2);
                    }
                    if (distance > 0) {
                        viewHolder.tv_distance.setText(strDistance + "km");
                    } else {
                        viewHolder.tv_distance.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.tv_distance.setVisibility(View.GONE);
                }

                //火车站
                if (!BaseUtils.isEmptyStr(listRentBean.getTrain_station())) {
                    //站名过长时以标签显示
                    if (listRentBean.getTrain_station().length() > 20) {
                        // A station name longer than 20 characters is shown as a single chip
                        // through showSheshi instead of in the plain text view; a shorter name
                        // uses tv_train_station.
                        viewHolder.tv_train_station.setVisibility(View.GONE);
                        viewHolder.ll_sheshi1.setVisibility(View.VISIBLE);
                        List<String> list = new ArrayList();
                        list.add(listRentBean.getTrain_station());
                        showSheshi(viewHolder.ll_sheshi1, list);
                    } else {
                        viewHolder.tv_train_station.setVisibility(View.VISIBLE);
                        viewHolder.ll_sheshi1.setVisibility(View.GONE);
                        viewHolder.tv_train_station.setText(listRentBean.getTrain_station());
                    }
                } else {
                    // With no station both views are hidden, while showSheshi still fills the
                    // hidden container with one chip holding the empty name.
                    viewHolder.tv_train_station.setVisibility(View.GONE);
                    viewHolder.ll_sheshi1.setVisibility(View.GONE);
                    List<String> list = new ArrayList();
                    list.add(listRentBean.getTrain_station());
                    showSheshi(viewHolder.ll_sheshi1, list);
                }

            }
            else if (showtype.equals("5097")) {//大图片广告
                ViewHolder viewHolder = new ViewHolder();
                // Ad rows inflate against parent without attaching, so their layout params come
                // from the ListView. getPhoto is dereferenced without a null check, and a null
                // list throws into the outer catch, which returns the row inflated so far.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listRentBean.getPhoto().size() > 0) {
                    Glide.with(mContext)
                            .load(listRentBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(viewHolder.image);
                }
                viewHolder.title.setText(listRentBean.getTitle());
            }
            else if (showtype.equals("5096")) {//小图广告 时间
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                //时间
                viewHolder.updatedate = (TextView) convertView.findViewById(R.id.ads_date);
                // The small ad row shows today's date as yyyy-MM-dd, from the device clock and
                // default time zone, not a date taken from the item.
                Date NowDateTime = new Date();//获取当前时间
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.updatedate.setText(ft.format(NowDateTime).toString());//直接format到String类
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listRentBean.getPhoto().size() > 0) {
                    Glide.with(mContext)
                            .load(listRentBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(viewHolder.image);
                }
                viewHolder.title.setText(listRentBean.getTitle());
            }
            else if (showtype.equals("5098")) {//谷歌广告
                // Each position gets one ad view, created on first display and returned on later
                // calls while it is free or already in this list.
                if (googleAdMap.get(position) == null || (googleAdMap.get(position).getParent() != null && googleAdMap.get(position).getParent() != parent)) {
                    convertView = GoogleAdUtils.getGoogleAdView(mContext, parent);
                    // The map gains one entry per distinct ad position and keeps it until
                    // refreshData clears it.
                    googleAdMap.put(position, convertView);
                } else {
                    convertView = googleAdMap.get(position);
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }
        // An unknown showtype, or an exception thrown before inflation, leaves convertView null;
        // an empty View is returned instead, so the ListView never receives null.
        if (convertView == null) {
            convertView = new View(mContext);
        }
        return convertView;
    }

    /**
     * 设施标签 ll_sheshi
     *
     * @param ll
     */
    private void showSheshi(LinearLayout ll, List<String> list) {
        //清空
        ll.removeAllViews();
        //添加标签
        for (int i = 0; i < tabCount; i++) {
            // Each call clears ll and inflates tabCount hidden chips, so chips never pile up
            // across binds.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_house_sheshi, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_sheshi);

            //标签左边距
            if (i > 0) {
                // Chips after the first get a 5dp left margin. The null check skips the margin
                // when the chip's text view has no layout params.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                if (lp != null) {
                    lp.leftMargin = BaseUtils.dip2px(mContext, 5);
                    tv.setLayoutParams(lp);
                }
            }

            //默认不显示
            view.setVisibility(View.GONE);
            ll.addView(view);
        }
        //数据渲染
        for (int i = 0; i < list.size(); i++) {
            // Chips are styled by index: even indexes get the sydney style and odd ones the
            // melbourne style, so entries a, b, c render as sydney, melbourne, sydney.
            View view = ll.getChildAt(i);
            view.setVisibility(View.VISIBLE);
            TextView tv = (TextView) view.findViewById(R.id.tv_sheshi);

            //背景颜色
            if (i % 2 == 0) {//偶数与奇数交替样式
                tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_sydney_nosolid_bg));
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.sydney_color_new));
            } else {
                tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_melbourne_nosolid_bg));
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.melbourne_color_new));
            }
            tv.setText(list.get(i));
        }
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder {
        /**
         * The fields are public so code outside the adapter can read the tagged holder; each
         * getView branch fills only the fields its layout has.
         */
        public ImageView image;
        public TextView title;
        public TextView on_betop;
        public TextView updatedate;//更新时间
        public TextView housetype;//户型：Studio、1Bedroom、1Bedroom + Study、2Bedroom
        public TextView tv_train_station;//火车站
        public TextView tradesource;//租房来源：HUAStudent、 DefinedAccommodation、HUAAgentAccommodation、PrivateAgentAccommodation、 PrivateLandlordAccommodation
        public TextView price;//租金（每周XXXX澳币，具体XXXX，无法量化时标为面议）
        public TextView perWeek;//每周
        public TextView tv_distance;//距离
        public LinearLayout ll_sheshi1;//社区标签
    }

    /**
     * An AdListener that hides the given default image once an ad loads; its other overrides only
     * call the superclass.
     */
    class GoogleAdListener extends AdListener
    {
        private ImageView iv_default;

        public GoogleAdListener(ImageView iv_default)
        {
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
            // Unlike the other overrides, onAdLoaded does not call the superclass; it only hides
            // the default image.
            this.iv_default.setVisibility(View.GONE);
        }

    }

}
