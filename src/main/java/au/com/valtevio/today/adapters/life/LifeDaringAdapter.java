/*
 * Turns a list of dating beans into list-view rows. It reuses the car-sale row layout for listings
 * but hides the price, and uses the same showtype switch for image ads, cached ad views and empty
 * rows. Its static googleAdMap belongs to this class alone, separate from the car adapter's map.
 * Nothing here clears that map, so an ad view cached for a position lasts across refreshData calls
 * and new instances, and it is handed back whenever the parent check in getView allows.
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
import au.com.valtevio.today.beans.life.LifeListDatingBean;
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

public class LifeDaringAdapter extends BaseAdapter{
    private final static String TAG = "LifeCarsAdapter";
    /**
     * Each element must be a LifeListDatingBean. Any other type makes getView's cast throw, and
     * the row falls back to convertView.
     */
    private List<_IdInterface> lifeBeanList = new ArrayList<_IdInterface>();
    private Context mContext;

    /**
     * Rows at positions below this count get their title set with the pinned flag; zero pins none.
     */
    private int topTopic =0;

    /**
     * mTid is only ever assigned here, to TidUtils.DATING.
     */
    private int mTid = TidUtils.DATING;

    private Handler mHandler;

    public static HashMap<Integer, View> googleAdMap = new HashMap<Integer, View>();	// 谷歌广告

    /**
     * list must not be null, because its size is logged immediately.
     */
    public LifeDaringAdapter(Context mContext, List<_IdInterface> list, int topTopic){
        this.mContext = mContext;
        this.lifeBeanList = list;
        mHandler = new Handler();
        this.topTopic = topTopic;

        LogUtils.logi(TAG,"同城交友列表 lifeBeanList size",lifeBeanList.size()+"");
    }

    /**
     * Only the list reference changes. Ad views cached by position stay in googleAdMap, so after a
     * reorder a position may get back the ad view it held before.
     */
    public void refreshData(List<_IdInterface> list){
        this.lifeBeanList = list;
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
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // An exception thrown before a view is assigned returns convertView unchanged, possibly
        // null. An unknown showtype gets an empty view.
        View view = convertView;

        try{
            LifeListDatingBean listBean = (LifeListDatingBean)lifeBeanList.get(position);
            String type = listBean.getShowtype();

            // Writing "0" back into the bean means later calls see a listing row without repeating
            // the empty check.
            if(BaseUtils.isEmptyStr(type)){
                type="0";
                listBean.setShowtype(type);
            }

            if(type.equals("0"))
            {
                ViewHolder viewHolder = new ViewHolder();
                // A new row is inflated on every call, without using convertView. With a null
                // root, the XML root's layout params are left unapplied.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_car_sales, null);

                viewHolder.photo = (ImageView)view.findViewById(R.id.image);
                viewHolder.title = (TextView)view.findViewById(R.id.title);
                viewHolder.on_betop = (TextView)view.findViewById(R.id.on_be_top);
                viewHolder.nianfen = (TextView)view.findViewById(R.id.nian_fen);
                viewHolder.gonglishu = (TextView)view.findViewById(R.id.gong_li_shu);
                viewHolder.biansuxiang = (TextView)view.findViewById(R.id.bian_su_xiang);
                viewHolder.pailiang = (TextView)view.findViewById(R.id.pai_liang);
                viewHolder.price = (TextView)view.findViewById(R.id.car_price);
                viewHolder.date = (TextView)view.findViewById(R.id.update_date);

                // The holder is kept as the tag only for listing rows. The ad branches build a
                // holder that goes out of scope when getView returns.
                view.setTag(viewHolder);

                String title = listBean.getTitle();

                // 置顶信息
                if(topTopic == 0){
                    viewHolder.on_betop.setVisibility(View.GONE);
                    BaseUtils.setText(mContext, viewHolder.title, title, false);
                }else{
                    // on_betop is hidden in both cases; only the setText flag differs. With
                    // topTopic 2, positions 0 and 1 pass true and position 2 onward passes false.
                    if(position < topTopic){
                        viewHolder.on_betop.setVisibility(View.GONE);
                        BaseUtils.setText(mContext, viewHolder.title, title, true);
                    }else{
                        viewHolder.on_betop.setVisibility(View.GONE);
                        BaseUtils.setText(mContext, viewHolder.title, title, false);
                    }
                }

                // 显示图片
                if(listBean.getPhoto() != null && listBean.getPhoto().size() > 0){
                    Glide.with(mContext).load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(viewHolder.photo);
                }

                // 更新时间
                viewHolder.date.setText(BaseUtils.formatMillisTimeUpdate(listBean.getChanged()));

                // !!! 其他数据不显示
                viewHolder.price.setVisibility(View.INVISIBLE);

                // 浏览历史 字体颜色变灰
                if(HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listBean.get_id()), HistoryDataSource.LIFE_TABLE)){
                    viewHolder.title.setTextColor(Color.GRAY);
                    viewHolder.date.setTextColor(Color.GRAY);
                    viewHolder.price.setTextColor(Color.GRAY);
                }

                if(mTid == TidUtils.DATING){
                    // 同城交友
                    viewHolder.price.setVisibility(View.INVISIBLE);
                }
            }else if(type.equals("5097")){

                // 大图广告
                ViewHolder viewHolder = new ViewHolder();
                // Passing parent with false applies the root's layout params but leaves attaching
                // to the list.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail,parent,false);

                viewHolder.photo = (ImageView)view.findViewById(R.id.imageAds);
                viewHolder.title = (TextView)view.findViewById(R.id.ads_title);

                // 显示图片
                if(listBean.getPhoto() != null && listBean.getPhoto().size() > 0){
                    Glide.with(mContext).load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(viewHolder.photo);
                }

                viewHolder.title.setText(listBean.getTitle());

            }else if(type.equals("5096")){

                // 小图广告
                ViewHolder viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail,parent,false);

                viewHolder.date = (TextView)view.findViewById(R.id.ads_date);
                Date NowDateTime = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                // The date shown on a small ad is the current day, in the default time zone,
                // formatted as year-month-day.
                viewHolder.date.setText(ft.format(NowDateTime).toString());

                viewHolder.photo = (ImageView)view.findViewById(R.id.imageAds);
                viewHolder.title = (TextView)view.findViewById(R.id.ads_title);

                // 显示图片
                if(listBean.getPhoto() != null && listBean.getPhoto().size() > 0){
                    Glide.with(mContext).load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(viewHolder.photo);
                }
                viewHolder.title.setText(listBean.getTitle());
            }else if(type.equals("5098")){

                // 只显示谷歌广告
                if(googleAdMap.get(position)==null || (googleAdMap.get(position).getParent() != null && googleAdMap.get(position).getParent() != parent)){
                    view = GoogleAdUtils.getGoogleAdView(mContext, parent);
                    googleAdMap.put(position, view);
                }else{
                    view = googleAdMap.get(position);
                }
            }else{
                view = new View(mContext);
            }

        }catch (Exception e){
            LogUtils.logi(TAG,"异常 getView e", e.getMessage());
        }

        return view;
    }


    /**
     * Holds the child views looked up in a row, so a branch can fill them after inflating it.
     */
    public static class ViewHolder{
        public ImageView photo;
        public TextView title;
        public TextView on_betop;
        public TextView nianfen;
        public TextView gonglishu;
        public TextView biansuxiang;
        public TextView pailiang;
        public TextView price;
        public TextView date;

    }

    /**
     * Hides the placeholder ImageView it was built with once an ad loads; the other callbacks only
     * call AdListener. A null ImageView makes onAdLoaded throw.
     */
    class GoogleAdListener extends AdListener{
        private ImageView iv_default;

        public GoogleAdListener(ImageView iv){
            this.iv_default = iv;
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
