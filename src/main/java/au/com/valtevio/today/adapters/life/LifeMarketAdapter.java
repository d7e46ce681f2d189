/*
 * Builds the rows of a list of market posts and ad slots for an Android list view, choosing a
 * layout for each item from its showtype string. The constructor and refreshData supply the item
 * list, and notifyDataSetChanged makes the list call getView again. getView casts each item to
 * LifeListMarketBean and then binds one of five rows: a post row ("0" or empty), a big or small
 * in-house ad row ("5097" or "5096"), a Google ad view ("5098"), or a blank view. Google ad views
 * are kept in a static map keyed by position, so they outlive any one adapter. Post rows also
 * query the shared HistoryDataSource and grey out posts whose id is in the life history table.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 交易市场列表数据
 */
public class LifeMarketAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, and replaced by the constructor and refreshData; changes the
     * caller makes to the same list show up on the next getView.
     */
    private java.util.List<_IdInterface> lifeBeanList = new java.util.ArrayList<_IdInterface>();
    /**
     * Static, so it is shared by every instance of this adapter. It is keyed only by list
     * position, so an ad view made for position 5 is handed back for position 5 in a later list
     * that it is free for or already in, whatever item now sits there.
     */
    public static HashMap<Integer, View> googleAdMap = new HashMap<>();

    /**
     * Count of leading positions treated as pinned: with topTopic 2, positions 0 and 1 pass true
     * as the last argument of BaseUtils.setText and every later row passes false; with 0, every
     * row passes false.
     */
    private int topTopic = 0;// 置顶帖数量

    private static final String TAG = "LifeMarketAdapter";

    private Handler mHandler = new Handler();

    /**
     * The list size is logged at once, so a null list throws here rather than in getCount.
     */
    public LifeMarketAdapter(Context context, List<_IdInterface> lifeMarketBeanList, int topTopic) {
        this.mContext = context;
        this.lifeBeanList = lifeMarketBeanList;
        this.topTopic = topTopic;
        LogUtils.logi(TAG, "交易市场列表 lifeBeanList size", lifeBeanList.size()+"");
    }

    /**
     * 刷新adapter
     *
     * @param lifeBeanList
     */
    public void refreshData(List<_IdInterface> lifeBeanList) {
        // Swaps the list reference and asks the view to rebind; googleAdMap is not cleared, so
        // cached ad views stay tied to their old positions.
        this.lifeBeanList = lifeBeanList;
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
        // The position itself is the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any exception in binding is logged and the current convertView is returned: the one
        // passed in (possibly null) if the failure came before a new view was inflated, or the
        // partly bound new view if it came after.
        try {
            LifeListMarketBean listBean = (LifeListMarketBean) lifeBeanList.get(position);
            String showtype = listBean.getShowtype();
            // An empty showtype is written back as "0" on the bean itself, so later reads of the
            // same item also yield a post row.
            if (BaseUtils.isEmptyStr(showtype)) {
                listBean.setShowtype("0");
                showtype = "0";
            }
            if (showtype.equals("0")) {
                // A fresh row is inflated on every call and the passed convertView is ignored, so
                // the visibility changes made to the photo views below never carry over into
                // another item's row.
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_life_market, null);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.photo1 = (ImageView) convertView.findViewById(R.id.image1);
                viewHolder.photo2 = (ImageView) convertView.findViewById(R.id.image2);
                viewHolder.photo3 = (ImageView) convertView.findViewById(R.id.image3);
                viewHolder.photo4 = (ImageView) convertView.findViewById(R.id.image4);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                viewHolder.date = (TextView) convertView.findViewById(R.id.update_date);
                viewHolder.price = (TextView) convertView.findViewById(R.id.market_price);
                viewHolder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);

                String title = listBean.getTitle();
                String name = listBean.getName();

                if (!BaseUtils.isEmptyStr(name)) {
                    viewHolder.name.setText(name);
                }

                // on_betop ends up GONE in every branch; only the pinned flag passed to
                // BaseUtils.setText depends on the position.
                if (topTopic == 0) {
                    viewHolder.on_betop.setVisibility(View.GONE);
                    BaseUtils.setText(mContext, viewHolder.title, title, false);
                } else {
                    if (position < topTopic) {
                        viewHolder.on_betop.setVisibility(View.GONE);
                        BaseUtils.setText(mContext, viewHolder.title, title, true);
                    } else {
                        viewHolder.on_betop.setVisibility(View.GONE);
                        BaseUtils.setText(mContext, viewHolder.title, title, false);
                    }
                }

                viewHolder.date.setText(BaseUtils.formatMillisTimeUpdate(listBean.getChanged()));

                String price = listBean.getJiage();
                // An empty price, one containing 面议, or one parsing to 0 all show 面议. Anything
                // else goes into the car_price format, including text that is not a number.
                if (BaseUtils.isEmptyStr(price)) {
                    viewHolder.price.setText("面议");
                } else {
                    if (price.contains("面议")) {
                        viewHolder.price.setText("面议");
                    } else if (isZeroPrice(price)) {
                        viewHolder.price.setText("面议");
                    } else {
                        // The raw price text is the only argument passed to the car_price string
                        // resource.
                        viewHolder.price.setText(String.format(mContext.getResources().getString(R.string.car_price), price));
                    }
                }

                Glide.with(mContext).load(listBean.getAvatar()).placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(new GlideCircleTransform(mContext)).into(viewHolder.photo);


                // A null photo list leaves the photo views as inflated. With three or more photos,
                // only the first three are shown, in photo1 to photo3. With two, photo3 is made
                // INVISIBLE so it keeps its space. With one, the image is shown alone in photo4
                // and photo1 to photo3 are gone. With zero, the whole photos container is hidden.
                if (listBean.getPhoto() != null) {
                    if (listBean.getPhoto().size() >= 3) {
                        Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.color.img_bg)
                                .error(R.color.img_bg).centerCrop().into(viewHolder.photo1);
                        Glide.with(mContext).load(listBean.getPhoto().get(1)).placeholder(R.color.img_bg)
                                .error(R.color.img_bg).centerCrop().into(viewHolder.photo2);
                        Glide.with(mContext).load(listBean.getPhoto().get(2)).placeholder(R.color.img_bg)
                                .error(R.color.img_bg).centerCrop().into(viewHolder.photo3);
                        viewHolder.photo4.setVisibility(View.GONE);
                    } else if (listBean.getPhoto().size() == 2) {
                        Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.color.img_bg)
                                .error(R.color.img_bg).centerCrop().into(viewHolder.photo1);
                        Glide.with(mContext).load(listBean.getPhoto().get(1)).placeholder(R.color.img_bg)
                                .error(R.color.img_bg).centerCrop().into(viewHolder.photo2);
                        viewHolder.photo3.setVisibility(View.INVISIBLE);
                        viewHolder.photo4.setVisibility(View.GONE);
                    } else if (listBean.getPhoto().size() == 1) {
                        Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.color.img_bg)
                                .error(R.color.img_bg).centerCrop().into(viewHolder.photo4);
                        viewHolder.photo1.setVisibility(View.GONE);
                        viewHolder.photo2.setVisibility(View.GONE);
                        viewHolder.photo3.setVisibility(View.GONE);
                        viewHolder.photo4.setVisibility(View.VISIBLE);
                    } else if (listBean.getPhoto().size() == 0) {
                        convertView.findViewById(R.id.photos).setVisibility(View.GONE);
                    }
                }
                // 判断帖子是否已经打开过
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong((listBean.get_id())), HistoryDataSource.LIFE_TABLE)) {
                    // Reached only when the id parsed: Long.parseLong throws on a null or
                    // non-numeric id, and the catch then returns this row already bound but not
                    // greyed and without the addVItem step.
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.date.setTextColor(Color.GRAY);
                }

                // 添加星标
                BaseUtils.addVItem(listBean.getVitem(), mContext, viewHolder.iv_v);
            } else if (showtype.equals("5097")) {
                ViewHolder viewHolder = new ViewHolder();
                // Inflated against parent without attaching, so the root's layout params are built
                // for that parent; the post row inflates with a null parent instead.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                // getPhoto is used without a null check; a null list throws and the catch returns
                // this view with its title unset.
                if (listBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.photo);
                }
                viewHolder.title.setText(listBean.getTitle());
            } else if (showtype.equals("5096")) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent,
                        false);
                viewHolder.date = (TextView) convertView.findViewById(R.id.ads_date);
                // The date shown is the device's current date in yyyy-MM-dd form, not a date taken
                // from the item.
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.date.setText(ft.format(NowDateTime).toString());
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto().size() > 0) {
                    Glide.with(mContext).load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img)
                            .centerCrop().into(viewHolder.photo);
                }
                viewHolder.title.setText(listBean.getTitle());
            } else if (showtype.equals("5098")) {
                // 谷歌广告视图按位置缓存复用
                if(googleAdMap.get(position) == null || (googleAdMap.get(position).getParent() != null && googleAdMap.get(position).getParent() != parent)){
                    // Reached when nothing is cached for this position, or the cached view already
                    // sits in a different parent; the new view replaces the map entry. A cached
                    // view with no parent, or one already in this parent, is reused.
                    convertView = GoogleAdUtils.getGoogleAdView(mContext, parent);
                    googleAdMap.put(position, convertView);
                }else{
                    convertView = googleAdMap.get(position);
                }
            } else {
                // Any other showtype gets an empty View with no content.
                convertView = new View(mContext);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }

    /**
     * Hides the given default image once an ad loads; the other callbacks only pass through to
     * AdListener.
     */
    class GoogleAdListener extends AdListener{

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
            // Unlike the other overrides, this one does not call super.
            this.iv_default.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the whole string parses as a double equal to zero, so "0", "0.0" and
     * "-0" count; any parse failure gives false.
     */
    private static boolean isZeroPrice(String price) {
        try {
            return Double.parseDouble(price) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Groups the views looked up in one getView call; each branch fills only the fields its layout
     * has, and the rest stay null.
     */
    public static class ViewHolder {
        public ImageView photo, photo1, photo2, photo3, photo4;
        public TextView name, title, on_betop, date, price;
        public ImageView iv_v;
    }
}
