/*
 * Builds the rows of a recommended list of market posts, picking a layout in getView from each
 * LifeListMarketBean's showtype string. Post rows ("0" or empty) show a thumbnail, title, update
 * time and price, and are greyed when the item's id is in the life history table. Rows "5097" and
 * "5096" show a big or small ad thumbnail with a title. The list and the pinned count are set only
 * by the constructor, since no method here replaces them.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 生活交易市场列表推荐列表
 */
public class LifeMarketRecAdapter extends BaseAdapter {

    private Context mContext;
    private java.util.List<_IdInterface> lifeBeanList = new java.util.ArrayList<_IdInterface>();
    /**
     * Positions below this count pass true as the pinned flag of BaseUtils.setText; with topTopic
     * 1, only position 0 does.
     */
    private int topTopic = 0;// 置顶帖数量

    private static final String TAG = "LifeMarketRecAdapter";

    public LifeMarketRecAdapter(Context context, List<_IdInterface> lifeMarketBeanList, int topTopic) {

        this.mContext = context;
        this.lifeBeanList = lifeMarketBeanList;
        this.topTopic = topTopic;
        LogUtils.logi(TAG, "交易市场列表 lifeBeanList size", lifeBeanList.size() + "");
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast and the showtype read run before the try, so an item of another type or a null
        // item throws out of getView instead of being logged.
        LifeListMarketBean listBean = (LifeListMarketBean) lifeBeanList.get(position);
        String showtype = listBean.getShowtype();
        if (BaseUtils.isEmptyStr(showtype)) {
            listBean.setShowtype("0");
            showtype = "0";
        }
        try {

            // Only "0", "5097" and "5096" are bound. Any other showtype, including "5098", gets an
            // empty view.
            if (showtype.equals("0")) {
                ViewHolder viewHolder = new ViewHolder();
                // Inflates a new row on every call and ignores convertView; because no parent is
                // given, the layout params on the XML root are not applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_life_book, null);
                viewHolder.iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_update_date = (TextView) convertView.findViewById(R.id.tv_update_date);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

                // Only the first photo is used; a null or empty list leaves the thumbnail as
                // inflated.
                if (listBean.getPhoto() != null && !listBean.getPhoto().isEmpty()) {
                    Glide.with(mContext).load(listBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.iv_thumb);
                }

                String title = listBean.getTitle();
                if (topTopic == 0) {
                    BaseUtils.setText(mContext, viewHolder.tv_title, title, false);
                } else {
                    if (position < topTopic) {
                        BaseUtils.setText(mContext, viewHolder.tv_title, title, true);
                    } else {
                        BaseUtils.setText(mContext, viewHolder.tv_title, title, false);
                    }
                }

                viewHolder.tv_update_date.setText(BaseUtils.formatMillisTimeUpdate(listBean.getChanged()));

                // Empty, 面议 or 0 all show 面议. Any other price, decimals included, is formatted.
                String price = listBean.getJiage();
                if (BaseUtils.isEmptyStr(price)) {
                    viewHolder.tv_price.setText("面议");
                } else {
                    if (price.contains("面议")) {
                        viewHolder.tv_price.setText("面议");
                    } else if (price.trim().matches("0+(\\.0+)?")) {
                        viewHolder.tv_price.setText("面议");
                    } else {
                        viewHolder.tv_price.setText(String.format(mContext.getResources().getString(R.string.car_price), price));
                    }
                }

                // 判断帖子是否已经打开过
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listBean.get_id()), HistoryDataSource.LIFE_TABLE)) {
                    // Reached only when the id parsed; a null or non-numeric id throws in the
                    // check above, and the catch returns this row ungreyed.
                    viewHolder.tv_title.setTextColor(Color.GRAY);
                    viewHolder.tv_update_date.setTextColor(Color.GRAY);
                }
            } else if (showtype.equals("5097")) {
                ViewHolder viewHolder = new ViewHolder();
                // Both ad layouts inflate against parent without attaching and call getPhoto
                // unchecked, so a null photo list throws after inflation and the row comes back
                // without its title.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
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
                // The small ad row shows the device's current date, not one from the item.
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
            } else {
                convertView = new View(mContext);
            }
        } catch (Exception e) {
            // A failure after inflation still returns the partly bound view; a failure before it
            // returns the convertView that was passed in.
            LogUtils.logi("LifeBookRecAdapter", e.getMessage());
        }

        return convertView;
    }

    /**
     * Holds views only within one getView call; post rows fill the tv_ fields and thumbnail, and
     * ad rows fill photo, title and date.
     */
    public class ViewHolder {
        private ImageView iv_thumb;
        private TextView tv_title;
        private TextView tv_update_date;
        private TextView tv_price;

        private ImageView photo;
        private TextView title, date;
    }
}
