/*
 * Binds a list of items, each cast to YellowListBean, into list rows whose layout depends on the
 * bean's showtype. "0" builds a listing row with name, title, date, price, avatar and up to four
 * photos. "5097" and "5096" build large and small thumbnail ad rows, "5098" returns a Google ad
 * view cached by position in a static map, and any other value yields an empty View. getView
 * inflates a fresh row on each call and does not reuse the recycled view it is given. The
 * constructor clears the shared ad cache, and refreshData swaps the list without touching that
 * cache or the top-post count.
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
import au.com.valtevio.today.beans.life.YellowListBean;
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

public class LifePetAdapter extends BaseAdapter {
    private static final String TAG = "LifePetAdapter";
    private List<_IdInterface> lifeBeanList =  new ArrayList<_IdInterface>();
    private Context mContext;
    private Handler mHandler;
    /**
     * 置顶帖子数量
     */
    private int topTopic = 0;

    /**
     * 按位置缓存的google广告视图
     */
    public static  HashMap<Integer,View> googleAdMap = new HashMap<Integer, View>();

    /**
     * Adapter定义构造方法
     * @param c 上下文
     * @param lifePetBeanList 宠物市场列表
     * @param topListSize 置顶帖子数量
     */
    public LifePetAdapter(Context c,List<_IdInterface> lifePetBeanList,int topListSize){
        mHandler = new Handler();
        mContext = c;
        lifeBeanList = lifePetBeanList;
        this.topTopic = topListSize;
        // googleAdMap is static, so every instance shares it; clearing it here drops ad views
        // cached by position under an earlier adapter, and the new list starts with none.
        googleAdMap.clear();
        LogUtils.logi(TAG, "宠物市场 lifeBeanList size", "" + lifeBeanList.size());
    }

    public void refreshData(List<_IdInterface> lifePetBeanList){
        // Only the list reference changes: topTopic keeps its constructor value and googleAdMap
        // keeps its ad views keyed by position, so a "5098" item landing on an already cached
        // position gets that cached view.
        lifeBeanList = lifePetBeanList;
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
    public long getItemId(int i) {
        // The id is the position itself, so it does not follow an item when the list is replaced.
        return i;
    }

    @Override

    public View getView(int i, View view, ViewGroup parent) {
        try {
            //每个列表项对象
            YellowListBean listBean = (YellowListBean) lifeBeanList.get(i);
            String showType = listBean.getShowtype();
            if(BaseUtils.isEmptyStr(showType)){
                // An empty showtype is written back to the bean as "0", so the item is bound as a
                // normal listing on this and later binds.
                listBean.setShowtype("0");
                showType = "0";
            }
            ViewHolder viewHolder;
           if(showType.equals("0"))
            { //每个列表项列表项视图控件

                // This branch inflates a new row each time and never calls setTag, so the holder
                // lives only for this call.
                viewHolder = new ViewHolder();
                // 填充item_list_life_market.xml视图控件
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_life_market, null);


                viewHolder.photo = (ImageView) view.findViewById(R.id.image);

                viewHolder.photo1 = (ImageView) view.findViewById(R.id.image1);
                viewHolder.photo2 = (ImageView) view.findViewById(R.id.image2);
                viewHolder.photo3 = (ImageView) view.findViewById(R.id.image3);
                viewHolder.photo4 = (ImageView) view.findViewById(R.id.image4);

                viewHolder.name = (TextView) view
                        .findViewById(R.id.name);
                viewHolder.title = (TextView) view
                        .findViewById(R.id.title);
                viewHolder.on_betop = (TextView) view
                        .findViewById(R.id.on_be_top);
                viewHolder.date = (TextView) view
                        .findViewById(R.id.update_date);
                viewHolder.price = (TextView) view.findViewById(R.id.market_price);
                viewHolder.iv_v = (ImageView) view.findViewById(R.id.iv_v);

                String title = listBean.getTitle();
                String name = listBean.getName();
                if(!BaseUtils.isEmptyStr(name)){
                    viewHolder.name.setText(name);
                }
                // 置顶帖
                if (topTopic == 0) { // 如果置顶帖子大小为0,不标记任何帖子
                    viewHolder.on_betop.setVisibility(View.GONE);
                    BaseUtils.setText(mContext,viewHolder.title, title,false);
                } else { // 如果置顶帖子大小存在,置顶标签仍然隐藏
                    // The last argument to BaseUtils.setText is true only for positions below
                    // topTopic; with topTopic 2, positions 0 and 1 pass true and positions 2
                    // onward pass false, while the on_be_top label is GONE in every case.
                    if (i < topTopic) // 只标记前topTopic个帖子
                    {
                        viewHolder.on_betop.setVisibility(View.GONE);
                        BaseUtils.setText(mContext,viewHolder.title, title,true);
                    } else {
                        viewHolder.on_betop.setVisibility(View.GONE);
                        BaseUtils.setText(mContext,viewHolder.title, title,false);
                    }
                }

                // 时间显示

                viewHolder.date.setText(BaseUtils.formatMillisTimeUpdate(listBean.getChanged()));

                // The price shows "面议" when it is empty, contains "面议", or parses to 0. A
                // price that is not a number is shown as given.
                String price = listBean.getJiage();
                if(BaseUtils.isEmptyStr(price)){
                    viewHolder.price.setText("面议");
                }else{
                    if(price.contains("面议")){
                        viewHolder.price.setText("面议");
                    }else{
                        // For example "0.00" or " 0 " parse to zero and show 面议, while "120"
                        // becomes the argument of the car_price format string.
                        if(isZeroPrice(price)){
                            viewHolder.price.setText("面议");
                        }else viewHolder.price.setText(String.format(mContext.getResources().getString(R.string.car_price), price));
                    }
                }


                BaseUtils.addVItem(listBean.getVitem(), mContext, viewHolder.iv_v);

                //头像显示


                Glide.with(mContext)
                        .load(listBean.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(new GlideCircleTransform(mContext))
                        .into(viewHolder.photo);

                //图片处理
                if (listBean.getPhoto() != null ){
                    // With three or more photos only indexes 0 to 2 are loaded into photo1 to
                    // photo3; further photos are ignored and photo4 is hidden.
                    if(listBean.getPhoto().size()>=3){
                        Glide.with(mContext)
                                .load(listBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .centerCrop()
                                .into(viewHolder.photo1);
                        Glide.with(mContext)
                                .load(listBean.getPhoto().get(1))
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .centerCrop()
                                .into(viewHolder.photo2);
                        Glide.with(mContext)
                                .load(listBean.getPhoto().get(2))
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .centerCrop()
                                .into(viewHolder.photo3);
                        viewHolder.photo4.setVisibility(View.GONE);

                    }else  if(listBean.getPhoto().size()==2){
                        Glide.with(mContext)
                                .load(listBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .centerCrop()
                                .into(viewHolder.photo1);
                        Glide.with(mContext)
                                .load(listBean.getPhoto().get(1))
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .centerCrop()
                                .into(viewHolder.photo2);
                        // INVISIBLE keeps photo3's slot in the layout, while GONE removes photo4
                        // entirely.
                        viewHolder.photo3.setVisibility(View.INVISIBLE);
                        viewHolder.photo4.setVisibility(View.GONE);
                    }else if(listBean.getPhoto().size()==1){

                        // A single photo is loaded into photo4 with photo1 to photo3 hidden,
                        // unlike the two- and three-photo cases, which fill photo1 onward.
                        Glide.with(mContext)
                                .load(listBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img)
                                .centerCrop()
                                .into(viewHolder.photo4);
                        viewHolder.photo1.setVisibility(View.GONE);
                        viewHolder.photo2.setVisibility(View.GONE);
                        viewHolder.photo3.setVisibility(View.GONE);
                        viewHolder.photo4.setVisibility(View.VISIBLE);
                    }else if(listBean.getPhoto().size()==0){
                        // Zero photos hide the whole photos container; a null list skips this
                        // block and leaves the container as inflated.
                        view.findViewById(R.id.photos).setVisibility(View.GONE);
                    }
                }

                // Items whose numeric _id is recorded in the LIFE_TABLE history get grey title and
                // date. A non-numeric _id makes parseLong throw, and the catch returns the row
                // already bound, without the grey text.
                if(HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listBean.get_id()),HistoryDataSource.LIFE_TABLE)){
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.date.setTextColor(Color.GRAY);
                }

            }else if(showType.equals("5097"))//大缩略图广告
            {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_ads_big_thumbnail, parent, false);
                viewHolder.photo = (ImageView) view.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) view
                        .findViewById(R.id.ads_title);
                // As in the "0" branch, a null photo list leaves the image as inflated.
                if (listBean.getPhoto() != null && listBean.getPhoto().size()>0 ){
                    Glide.with(mContext)
                            .load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(viewHolder.photo);
                }

                viewHolder.title.setText(listBean.getTitle());
            }
            else if(showType.equals("5096"))//小缩略图广告
            {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_ads_small_thumbnail, parent, false);
                viewHolder.date = (TextView) view
                        .findViewById(R.id.ads_date);
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                // The small ad row shows today's date from the device clock in yyyy-MM-dd, not a
                // date taken from the bean.
                viewHolder.date.setText(ft.format(NowDateTime).toString());

                viewHolder.photo = (ImageView) view.findViewById(R.id.imageAds);
                viewHolder.title = (TextView) view
                        .findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size()>0 ){
                    Glide.with(mContext)
                            .load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(viewHolder.photo);
                }

                viewHolder.title.setText(listBean.getTitle());
            }
            else if (showType.equals("5098")) {

                // The ad view is created once per position and reused afterwards while it is free
                // or already in this list, instead of being rebuilt on each bind.
                if(googleAdMap.get(i)==null || (googleAdMap.get(i).getParent() != null && googleAdMap.get(i).getParent() != parent)){
                    view = GoogleAdUtils.getGoogleAdView(mContext,parent);
                    googleAdMap.put(i,view);
                }else{
                    view = googleAdMap.get(i);
                }

            } else {
                view = new View(mContext);
            }
        } catch (Exception e) {
            // An exception in any branch is logged and swallowed, and the method returns whatever
            // view holds at that point, which can be a partly bound row.
            LogUtils.logi(TAG,"异常 getView e",e.getMessage());
        }
        // For a showtype other than the four handled above, an empty view is returned.
        return view;
    }

    /**
     * Trims and parses the price as a double and returns true only when it equals zero, including
     * "-0"; text that does not parse returns false.
     */
    static boolean isZeroPrice(String price) {
        try {
            return Double.parseDouble(price.trim()) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    //返回布局的视图
    public static class ViewHolder{
        public TextView name;
        public TextView title; // 标题
        public ImageView photo;
        public ImageView photo1;
        public ImageView photo2;
        public ImageView photo3;
        public ImageView photo4;
        public TextView price;
        public TextView on_betop;
        public TextView date;
        public ImageView iv_v;
    }


    /**
     * google 广告Listener
     */
    class GoogleAdListener extends AdListener{
        private ImageView iv_default;
        public GoogleAdListener(ImageView iv_default){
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
            // A loaded ad hides the default image given to the constructor; the other callbacks
            // only pass through to the superclass.
            iv_default.setVisibility(View.GONE);
        }
    }

}
