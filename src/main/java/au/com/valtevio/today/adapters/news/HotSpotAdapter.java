/*
 * Binds HomePageListRowsBean rows to list views. getView picks one of four paths from each row's
 * show type string. Two fixed codes build small or big ad thumbnails from the row's first photo
 * and title. A third returns an ad view from GoogleAdUtils, cached per position in adViewMap. Any
 * other type becomes a regular news row with image, title, source and comment count. refreshList
 * swaps the backing list and triggers a rebind. Every view except the cached ads is inflated fresh
 * on each getView call.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.utils.GoogleAdUtils;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HotSpotAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor and refreshList store the caller's list reference without copying it, so
     * changes the caller makes to that list appear on the next rebind.
     */
    private List<HomePageListRowsBean> rowsBeanList = new ArrayList<HomePageListRowsBean>();
    /**
     * Shared by all instances. This class no longer stores ad views here; they are cached per
     * adapter instance in adViewMap.
     */
    public static HashMap<Object, Object> googleAdMap  = new HashMap<Object, Object>();
    /**
     * Keyed by the autoboxed list position. This class never removes entries, so a position keeps
     * its first ad view across refreshList calls.
     */
    private HashMap<Object, Object> adViewMap = new HashMap<Object, Object>();
    private static final String TAG = "HotSpotAdapter";

    public HotSpotAdapter(Context context, List<HomePageListRowsBean> rowsBeanList) {
        this.context = context;
        this.rowsBeanList = rowsBeanList;
    }

    /**
     * notifyDataSetChanged makes the widget call getCount and getView again; adViewMap entries
     * stay tied to their old positions even if the rows there changed.
     */
    public void refreshList(List<HomePageListRowsBean> rowsBeanList) {
        this.rowsBeanList = rowsBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rowsBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return rowsBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so after refreshList an id names whatever row now sits at that
        // index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call; only the default branch sets it as the view's tag,
        // and since convertView is never reused the tag is not read back here.
        ViewHolder viewHolder = new ViewHolder();
        final HomePageListRowsBean homePageListRowsBean = rowsBeanList.get(position);
        View view = null;
        // The show type is compared with equals on the returned string, so a null show type throws
        // before any branch runs.
        if (homePageListRowsBean.getShowtype().equals("5096")) {
            view = showType5096View(convertView, viewHolder, homePageListRowsBean, parent);
        } else if (homePageListRowsBean.getShowtype().equals("5097")) {
            view = showType5097View(convertView, viewHolder, homePageListRowsBean, parent);
        } else if (homePageListRowsBean.getShowtype().equals("5098")) {
            // This path ignores the holder and returns the view cached for this position, so the
            // same View object comes back each time the position is bound.
            view = showType5098View(convertView, position, parent);
        } else {
            view = LayoutInflater.from(context).
                    inflate(R.layout.item_list_news, parent, false);

            viewHolder.image = (ImageView) view.findViewById(R.id.news_item_image);
            viewHolder.title = (TextView) view.findViewById(R.id.news_item_title);
            viewHolder.date = (TextView) view.findViewById(R.id.news_item_date);
            viewHolder.source = (TextView) view.findViewById(R.id.news_item_source);
            viewHolder.headline = (TextView) view.findViewById(R.id.news_item_headline);
            viewHolder.totalViews = (TextView) view.findViewById(R.id.news_pageviews);
            view.setTag(viewHolder);

            // A null or empty photo list makes get(0) throw; the exception is swallowed, no load
            // starts, and the image keeps the layout's drawable.
            try{
                Glide.with(context).load(GlideManager.getGlideUrl(context, homePageListRowsBean.getPhoto().get(0))).placeholder(R.drawable.base_load_default_img).
                        error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
            }catch (Exception e){

            }
            viewHolder.title.setText(homePageListRowsBean.getTitle());
            viewHolder.date.setVisibility(View.GONE);
            viewHolder.source.setText(homePageListRowsBean.getSource_name());
            // Starting at 0 makes a failed parse hide the label below. For example, "12" sets the
            // text to 12 with the comment suffix and stays visible, "0" sets the text but hides
            // it, and null or "abc" throw NumberFormatException and stay hidden.
            int comm_nums = 0;
            try{
                comm_nums = Integer.parseInt(homePageListRowsBean.getComm_nums());
                viewHolder.totalViews.setText(comm_nums+"条评论");
            }catch (Exception e){

            }
            viewHolder.totalViews.setVisibility(comm_nums > 0 ? View.VISIBLE : View.GONE);
        }

        return view;
    }

    public  class ViewHolder{
        public ImageView image;
        public ImageView imageSecond;
        public ImageView imageThird;
        public ImageView iv_big_pic;

        public TextView title;
        public TextView date;
        public TextView source;
        public TextView headline;
        public TextView totalViews;
        public TextView tv_content;
        public TextView tv_comment_num;
        public TextView tv_like_num;

        public ImageView iv_share;
        public ImageView iv_like;
    }

    /**
     * Builds the small-thumbnail ad row: the date label gets the device's current date as
     * year-month-day, the first photo loads center-cropped, and the title is set. A new layout is
     * inflated each time and convertView is not used.
     */
    private View showType5096View(View convertView, ViewHolder viewHolder, RowsBeanInterface intfaRowsBean, ViewGroup parent){
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
        viewHolder.date = (TextView) view.findViewById(R.id.ads_date);
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        viewHolder.date.setText(ft.format(new Date()).toString());
        viewHolder.image = (ImageView) view.findViewById(R.id.imageAds);
        viewHolder.title = (TextView) view.findViewById(R.id.ads_title);
        Glide.with(context).load(GlideManager.getGlideUrl(context, intfaRowsBean.getPhoto().get(0))).placeholder(R.drawable.base_load_default_img).
                error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
        viewHolder.title.setText(intfaRowsBean.getTitle());
        return view;
    }

    /**
     * Builds the big-thumbnail ad row, loading the first photo with fitCenter and the banner
     * placeholder; a row whose id is the string "0" has its title_lv block hidden.
     */
    private View showType5097View(View convertView, ViewHolder viewHolder, RowsBeanInterface intfaRowsBean, ViewGroup parent){
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
        if(intfaRowsBean.get_id().equals("0")){
            view.findViewById(R.id.title_lv).setVisibility(View.GONE);
        }
        viewHolder.image = (ImageView) view.findViewById(R.id.imageAds);
        viewHolder.title = (TextView) view.findViewById(R.id.ads_title);
        Glide.with(context).load(GlideManager.getGlideUrl(context, intfaRowsBean.getPhoto().get(0))).placeholder(R.drawable.base_load_default_list_banner).
                error(R.drawable.base_load_default_list_banner).fitCenter().into(viewHolder.image);
        viewHolder.title.setText(intfaRowsBean.getTitle());
        return view;
    }

    /**
     * The autoboxed position is the key. A position with no entry gets a new view from
     * GoogleAdUtils, stored before it is returned, and later calls for that position return the
     * stored view.
     */
    private View showType5098View(View convertView, int position, ViewGroup parent){
        View googleAdView = null;
        // Ad views are cached per position so they are not rebuilt on every bind
        if(adViewMap.get(position) == null){
            googleAdView = GoogleAdUtils.getGoogleAdView(context, parent);
            adViewMap.put(position, googleAdView);
        }else {
            googleAdView = (View)adViewMap.get(position);
        }
        return googleAdView;
    }
}
