/*
 * Builds rows for a list of life posts in which each entry's showtype picks the layout: a normal
 * post with one thumbnail, title, update date and price, a big-picture or small-picture promotion,
 * or an empty view. getView reads and normalises the showtype before its try block, inflates a new
 * layout on each call and fills it from the bean. Posts found in HistoryDataSource's life table
 * are drawn grey, and the first topTopic positions are set with the pinned title flag.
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
import au.com.valtevio.today.beans.life.LifeListBookBean;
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
 * Uses the same showtype scheme as LifeBookAdapter, but with a single-thumbnail normal row and no
 * Google ad type. A showtype other than "0", "5097" or "5096", such as the Google ad "5098", gets
 * an empty view.
 */
public class LifeBookRecAdapter extends BaseAdapter {

    private List<_IdInterface> lifeBeanList = new ArrayList<_IdInterface>();
    private Context mContext;

    private static final String TAG = "LifeBookRecAdapter";
    /**
     * Count of leading positions treated as pinned; 0 turns the flag off.
     */
    private int topTopic = 0;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public LifeBookRecAdapter(Context mContext, List<_IdInterface> lifeBookBeanList,int topTopic) {
        this.mContext = mContext;
        lifeBeanList = lifeBookBeanList;
        this.topTopic = topTopic;
        LogUtils.logi(TAG,"教科书列表 lifeBeanList size",lifeBeanList.size()+"");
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
    public View getView(int position,  View convertView,  ViewGroup parent) {
        // The cast and the showtype default run outside the try, so an entry that is not a
        // LifeListBookBean, or a null bean, throws out of getView instead of being logged.
        LifeListBookBean listBean = (LifeListBookBean)lifeBeanList.get(position);
        // type = 0, normal,
        // type = 5097, Ads with big pic
        // type = 5096, Ads with small pic
        String showtype = listBean.getShowtype();
        // An empty showtype is stored back as "0", so later calls go straight down the normal-post
        // path.
        if(BaseUtils.isEmptyStr(showtype)){
            listBean.setShowtype("0");
            showtype = "0";
        }
        try {
            if(showtype.equals("0")){
                ViewHolder viewHolder = new ViewHolder();
                // convertView is ignored and a fresh row is inflated each time, because rows of
                // different layouts share one recycling pool and no tag is set to tell them apart.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_life_book, null);
                viewHolder.iv_thumb = convertView.findViewById(R.id.iv_thumb);
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                viewHolder.tv_update_date = convertView.findViewById(R.id.tv_update_date);
                viewHolder.tv_price = convertView.findViewById(R.id.tv_price);

                // Only the first photo is shown; a null or empty list leaves the layout's
                // thumbnail as inflated.
                if (listBean.getPhoto() != null && !listBean.getPhoto().isEmpty()) {
                    Glide.with(mContext)
                            .load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(viewHolder.iv_thumb);
                }

                String title = listBean.getTitle();
                //标题红色显示置顶帖
                if (topTopic == 0) {
                    BaseUtils.setText(mContext, viewHolder.tv_title, title, false);
                } else {
                    // position < topTopic passes true; with topTopic 3, rows 0 to 2 get true and
                    // row 3 onward gets false.
                    if (position < topTopic) {
                        BaseUtils.setText(mContext, viewHolder.tv_title, title, true);
                    } else {
                        BaseUtils.setText(mContext, viewHolder.tv_title, title, false);
                    }
                }

                viewHolder.tv_update_date.setText(BaseUtils.formatMillisTimeUpdate(listBean.getChanged()));
                String price = listBean.getJiage();
                if (BaseUtils.isEmptyStr(price)) {
                    viewHolder.tv_price.setText("面议");
                }  else {
                    if (price.contains("面议")) {
                        viewHolder.tv_price.setText("面议");
                    } else {
                        // Same price rule as LifeBookAdapter: an empty value, "面议" or 0 shows
                        // "面议". Any other value, such as "12.5", is formatted.
                        if(price.trim().matches("0+(\\.0+)?")) {
                            viewHolder.tv_price.setText("面议");
                        }else{
                            viewHolder.tv_price.setText(String.format(mContext.getResources().getString(R.string.car_price), price));
                        }
                    }
                }

                //判断是否在历史记录中
                if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listBean.get_id()), HistoryDataSource.LIFE_TABLE)) {
                    // Runs when the post id is in the life history table. A non-numeric id makes
                    // Long.parseLong throw, which the catch logs, and the partly filled row is
                    // returned.
                    viewHolder.tv_title.setTextColor(Color.GRAY);
                    viewHolder.tv_update_date.setTextColor(Color.GRAY);
                }

            }else if(showtype.equals("5097")){ //wide banner
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail,parent,false);
                viewHolder.photo = (ImageView)convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView)convertView.findViewById(R.id.ads_title);
                // As in the normal row, this guard also covers a null photo list, so a promotion
                // without photos keeps the layout's default image.
                if(listBean.getPhoto() != null && listBean.getPhoto().size()>0){
                    Glide.with(mContext)
                            .load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(viewHolder.photo);
                }
                viewHolder.title.setText(listBean.getTitle());
            }else if(showtype.equals("5096")) { //small picture
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                viewHolder.date = (TextView) convertView.findViewById(R.id.ads_date);
                // The shown date is the current date at bind time in yyyy-MM-dd, not a value read
                // from the bean.
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.date.setText(ft.format(NowDateTime).toString());
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) {
                    Glide.with(mContext)
                            .load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(viewHolder.photo);
                }
                viewHolder.title.setText(listBean.getTitle());
            }else{
                convertView = new View(mContext);
            }
        }catch (Exception e) {
            // Only the exception message is logged. A failure inside a branch returns the row as
            // built so far, or the incoming convertView if nothing had been inflated yet.
            LogUtils.logi(TAG, e.getMessage());
        }
        return convertView;
    }

    /**
     * Used only to hold lookups inside getView; it is never set as a tag, so nothing is reused
     * between calls.
     */
    public class ViewHolder{
        private ImageView iv_thumb;
        private TextView tv_title, tv_update_date,
                tv_price;
        private ImageView photo;
        private TextView title, date;
    }
}
