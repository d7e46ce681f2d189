/*
 * Feeds a list of hot house listings to an AdapterView, one row per LifeBean, each showing the
 * bean's title and up to two images loaded by Picasso. getView reuses a recycled row through the
 * ViewHolder stored as its tag, fills it from the bean at that position, logs the bean's fields,
 * and then gives the row fixed layout params. The list passed in is kept by reference, so changes
 * the caller makes to it show after the adapter is told to refresh.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeBean;
import au.com.valtevio.today.utils.BaseUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HouseHotAdapter extends BaseAdapter{
    private Context mContext;
    private static final String TAG = "HouseHotAdapter";
    private List<LifeBean> mLifeBeanList = new ArrayList<LifeBean>();

    public HouseHotAdapter(Context mContext, List<LifeBean> listBeans) {
        this.mContext = mContext;
        this.mLifeBeanList = listBeans;
    }
    @Override
    public int getCount() {
        return mLifeBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLifeBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is given; the three child lookups
            // happen once and are kept in the holder tag, so a recycled row skips findViewById.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.rent_hot_list_item,parent,false);
                viewHolder.title = (TextView)convertView.findViewById(R.id.hot_item_title);
                viewHolder.pic1 = (ImageView)convertView.findViewById(R.id.hot_item_image);
                viewHolder.pic2 = (ImageView)convertView.findViewById(R.id.hot_item_image2);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.title.setText(mLifeBeanList.get(position).getTitle());
            // Placeholder and error both use the default image; fit() waits for the ImageView's
            // measured size and centerCrop() fills that size.
            Picasso.with(mContext)
                    .load(mLifeBeanList.get(position).getPic1())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .fit()
                    .centerCrop()
                    .into(viewHolder.pic1);
            // pic2 is loaded only when a URL is present. With a null URL, any pending load for
            // pic2 is cancelled and its image is cleared.
            if(mLifeBeanList.get(position).getPic2()!=null) {
                Picasso.with(mContext)
                        .load(mLifeBeanList.get(position).getPic2())
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .fit()
                        .centerCrop()
                        .into(viewHolder.pic2);
            } else {
                Picasso.with(mContext).cancelRequest(viewHolder.pic2);
                viewHolder.pic2.setImageDrawable(null);
            }
        }catch (Exception e){
            // A failure while binding is only logged, and the code below still runs.
            Log.i("devlog","HouseHotAdapter, getView e = " + e.getMessage());
        }
        Log.i("devlog","HouseHotAdapter, getTitle = "+mLifeBeanList.get(position).getTitle()
                +", getPic1 = " + mLifeBeanList.get(position).getPic1() + ", getPic2 = " + mLifeBeanList.get(position).getPic2()
                + ", position = " + position);
        // Every row, new or recycled, gets the sizes BaseUtils.dip2px returns for 236 by 138,
        // replacing the params the inflated layout carried.
        convertView.setLayoutParams(new ViewGroup.LayoutParams(BaseUtils.dip2px(mContext,236.0F),
                BaseUtils.dip2px(mContext,138.0F)));
        return convertView;
    }

    public class ViewHolder{
        public TextView title;
        public ImageView pic1;
        public ImageView pic2;

    }
}
