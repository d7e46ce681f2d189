/*
 * Builds the rows of a life listing, where each entry's showtype picks one of five row kinds: a
 * normal post, a big or small picture promotion, a Google ad view, or an empty view for any other
 * type. getView casts every entry to LifeListBookBean, fills a freshly inflated layout for the
 * chosen kind and returns it; only Google ad views are kept between calls, in the static
 * googleAdMap keyed by position. The first topTopic positions get the pinned flag when their
 * titles are set, and posts found in HistoryDataSource's life table are greyed. refreshData swaps
 * in a new list and asks the view to redraw.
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
import au.com.valtevio.today.beans.life.LifeListBookBean;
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

public class LifeBookAdapter extends BaseAdapter {
    private Context mContext;
    private List<_IdInterface> lifeBeanList = new ArrayList<_IdInterface>();

    private static final String TAG = "LifeBookAdapter";
    /**
     * Number of leading positions whose titles are set with the pinned flag; 0 turns the flag off
     * for every row.
     */
    private int topTopic = 0;
    private Handler mHandler = new Handler();

    /**
     * The list is held by reference, and topTopic is stored as given, with no check against the
     * list size.
     */
    public LifeBookAdapter(Context mContext, List<_IdInterface> lifeBookBeanList,int topTopic) {
        this.mContext = mContext;
        lifeBeanList = lifeBookBeanList;
        this.topTopic = topTopic;
        googleAdMap.clear();
       LogUtils.logi(TAG,"教科书列表 lifeBeanList size",lifeBeanList.size()+"");
    }

    /**
     * Replaces the list reference and redraws. googleAdMap is left as it is, so an ad view already
     * cached for a position is returned again if that position still holds a 5098 entry.
     */
    public void refreshData(List<_IdInterface> lifeBookBeanList){
        lifeBeanList = lifeBookBeanList;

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
    public View getView(int position,  View convertView,  ViewGroup parent) {
        try{
            // Every entry must be a LifeListBookBean; any other _IdInterface throws
            // ClassCastException here, which the catch below logs, and the incoming convertView is
            // then returned unchanged.
            LifeListBookBean listBean = (LifeListBookBean)lifeBeanList.get(position);
            // type = 0, normal,
            // type = 5097, Ads with big pic
            // type = 5096, Ads with small pic
            // type = 5098, Google Ads
            String showtype = listBean.getShowtype();
            // A missing showtype is written back into the bean as "0", so the entry is treated as
            // a normal post on this call and on every later one.
            if(BaseUtils.isEmptyStr(showtype)){
                listBean.setShowtype("0");
                showtype = "0";
            }
            if(showtype.equals("0")){
                // A new row is inflated on every call instead of reusing convertView; with no
                // per-type view count, a recycled view may come from another row layout, so
                // reusing it could mix row kinds.
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_life_market,null);

                viewHolder.photo = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.photo1 = (ImageView) convertView.findViewById(R.id.image1);
                viewHolder.photo2 = (ImageView) convertView.findViewById(R.id.image2);
                viewHolder.photo3 = (ImageView) convertView.findViewById(R.id.image3);
                viewHolder.photo4 = (ImageView) convertView.findViewById(R.id.image4);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                viewHolder.date = (TextView) convertView.findViewById(R.id.update_date);
                viewHolder.iv_v = (ImageView)convertView.findViewById(R.id.iv_v);
                convertView.setTag(viewHolder);

                BaseUtils.addVItem(listBean.getVitem(),mContext,viewHolder.iv_v);
                viewHolder.price = (TextView) convertView.findViewById(R.id.market_price);

                String title = listBean.getTitle();
                String name = listBean.getName();
                // An empty name leaves the layout's default text in place.
                if(!BaseUtils.isEmptyStr(name)){
                    viewHolder.name.setText(name);
                }

                //标题红色显示置顶帖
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
                if (BaseUtils.isEmptyStr(price)) {
                    viewHolder.price.setText("面议");
                }  else {
                    if (price.contains("面议")) {
                        viewHolder.price.setText("面议");
                    } else {
                        // Price rule: an empty price, one containing "面议", or a numeric 0 all
                        // display "面议". Anything else, such as "12.5", is formatted through
                        // R.string.car_price.
                        if(price.trim().matches("0+(\\.0+)?")) {
                            viewHolder.price.setText("面议");
                        }else{
                            viewHolder.price.setText(String.format(mContext.getResources().getString(R.string.car_price), price));
                        }
                    }
                }


                //头像未加载前显示默认头像
                Glide.with(mContext)
                        .load(listBean.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(new GlideCircleTransform(mContext))
                        .into(viewHolder.photo);
                // Photo slots depend on the count. Three or more fill photo1 to photo3 and hide
                // photo4. Two fill photo1 and photo2 and keep photo3's space with INVISIBLE. One
                // goes into photo4 alone, with the other three gone. None hides the whole photos
                // container. A null list leaves the layout as inflated.
                if(listBean.getPhoto()!=null){
                    // Only the first three URLs are used; a fourth or later one is not shown.
                    if(listBean.getPhoto().size()>=3){
                        Glide.with(mContext)
                                .load(listBean.getPhoto().get(0))
                                .placeholder(R.color.img_bg)
                                .error(R.color.img_bg)
                                .centerCrop()
                                .into(viewHolder.photo1);
                        Glide.with(mContext)
                                .load(listBean.getPhoto().get(1))
                                .placeholder(R.color.img_bg)
                                .error(R.color.img_bg)
                                .centerCrop()
                                .into(viewHolder.photo2);
                        Glide.with(mContext)
                                .load(listBean.getPhoto().get(2))
                                .placeholder(R.color.img_bg)
                                .error(R.color.img_bg)
                                .centerCrop()
                                .into(viewHolder.photo3);
                        viewHolder.photo4.setVisibility(View.GONE);
                    }else if(listBean.getPhoto().size()==2){ //显示前两个
                        Glide.with(mContext)
                                .load(listBean.getPhoto().get(0))
                                .placeholder(R.color.img_bg)
                                .error(R.color.img_bg)
                                .centerCrop()
                                .into(viewHolder.photo1);
                        Glide.with(mContext)
                                .load(listBean.getPhoto().get(1))
                                .placeholder(R.color.img_bg)
                                .error(R.color.img_bg)
                                .centerCrop()
                                .into(viewHolder.photo2);
                        viewHolder.photo3.setVisibility(View.INVISIBLE);
                        viewHolder.photo4.setVisibility(View.GONE);
                    }else if(listBean.getPhoto().size()==1){ //显示第一个
                        Glide.with(mContext)
                                .load(listBean.getPhoto().get(0))
                                .placeholder(R.color.img_bg)
                                .error(R.color.img_bg)
                                .centerCrop()
                                .into(viewHolder.photo4);
                        viewHolder.photo1.setVisibility(View.GONE);
                        viewHolder.photo2.setVisibility(View.GONE);
                        viewHolder.photo3.setVisibility(View.GONE);
                        viewHolder.photo4.setVisibility(View.VISIBLE);
                    }else if(listBean.getPhoto().size()==0){
                        convertView.findViewById(R.id.photos).setVisibility(View.GONE);
                    }
                }


                //判断是否在历史记录中
                if( HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listBean.get_id()), HistoryDataSource.LIFE_TABLE)){
                    // Reached only when the post id is in the life history table. get_id must
                    // parse as a long; a non-numeric id throws NumberFormatException, which ends
                    // the row after the fields above have already been set.
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.date.setTextColor(Color.GRAY);
                }
            }else if(showtype.equals("5097")){ //wide banner
                // Promotion rows get no tag and use only the first photo; an empty photo list
                // leaves the layout's own image.
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail,parent,false);
                viewHolder.photo = (ImageView)convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView)convertView.findViewById(R.id.ads_title);
                if(listBean.getPhoto().size()>0){
                    Glide.with(mContext)
                            .load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(viewHolder.photo);
                }
                viewHolder.title.setText(listBean.getTitle());
            }else if(showtype.equals("5096")){ //small picture
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail,parent,false);
                viewHolder.date = (TextView)convertView.findViewById(R.id.ads_date);
                // The date shown is the current date in yyyy-MM-dd at the moment the row is built,
                // not a value read from the bean.
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                viewHolder.date.setText(ft.format(NowDateTime).toString());
                viewHolder.photo = (ImageView)convertView.findViewById(R.id.imageAds);
                viewHolder.title = (TextView)convertView.findViewById(R.id.ads_title);
                if(listBean.getPhoto().size()>0){
                    Glide.with(mContext)
                            .load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(viewHolder.photo);
                }
                viewHolder.title.setText(listBean.getTitle());
            }else if(showtype.equals("5098")){//Google ADs
                // 判断字典中是否存在View
                if(googleAdMap.get(position) == null || (googleAdMap.get(position).getParent() != null && googleAdMap.get(position).getParent() != parent)){
                    // A new ad view is made when none is cached for this position, or when the
                    // cached one is still attached to a different parent. A cached view with no
                    // parent, or one already inside this parent, is returned again, so a single ad
                    // view is never placed in two parents.
                    convertView = GoogleAdUtils.getGoogleAdView(mContext,parent);
                    googleAdMap.put(position,convertView);
                }else{
                    convertView = googleAdMap.get(position);
                }
            }else{
                // Unknown showtypes get a bare View, with no content and no size taken from a
                // layout.
                convertView = new View(mContext);
            }
        }catch (Exception e){
            // Any failure while building a row is only logged, and whatever convertView holds at
            // that point is returned.
            LogUtils.logi(TAG,"异常 getView e",e.getMessage());
        }
        return convertView;
    }

    /**
     * Holds the children looked up for a row. For normal posts it is set as the row's tag, while
     * the promotion branches fill a holder only for the length of the call.
     */
    public static class ViewHolder{
        public ImageView photo, photo1, photo2, photo3, photo4,iv_v;
        public TextView name, title, date, price, on_betop;

    }

    /**
     * Static, so the cache is shared by all instances of this adapter. Each new adapter clears
     * it, so views built for an earlier screen are not reused.
     */
    public static HashMap<Integer,View> googleAdMap = new HashMap<>();
    /**
     * Ad listener that hides the given default image once an ad has loaded; the closed, failed and
     * opened events only call the base class.
     */
    class GoogleAdListener extends AdListener {
        private ImageView iv_default;
        public GoogleAdListener(ImageView view){
            iv_default = view;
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
