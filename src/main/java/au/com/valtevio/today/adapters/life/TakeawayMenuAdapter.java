/*
 * Binds a store's menu items to rows with a photo, name, price and a plus/minus quantity stepper.
 * Each item's ordered count lives on its bean, which the stepper listeners read and write
 * directly. After every step the listener re-totals the whole list (count × price) and looks up
 * the delivery fee from the hosting activity's static store bean. When the host is
 * TakeawayStoreDetailActivity, it passes both numbers to that activity's calc. Views are recycled,
 * so every bind rebuilds the listeners and visibility from the bean.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayDetailActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.beans.life.TakeawayMenuBean;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TakeawayMenuAdapter extends BaseAdapter  {
    private List<TakeawayMenuBean> mList = new ArrayList<TakeawayMenuBean>();
    private Context mContext;

    private static final String TAG = "TakeawayAdapter";

    public TakeawayMenuAdapter(Context context, List<TakeawayMenuBean> menuList) {
        mContext = context;
        mList = menuList;
        LogUtils.logi(TAG, "外卖店铺列表 size", "" + mList.size());
    }

    public void refreshData(List<TakeawayMenuBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any binding exception is only logged, and the view is returned as far as it was bound.
        try {
            TakeawayMenuBean info = mList.get(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.takeaway_store_menu_item, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                viewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                viewHolder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
                viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                if (info.getPhoto() != null && info.getPhoto().size() > 0) {
                    Glide.with(mContext).load(info.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop().into(
                            viewHolder.iv_logo);
                } else {
                    // Cancels any pending load on a recycled ImageView, so an earlier row's photo
                    // cannot arrive after the default image is set.
                    Glide.clear(viewHolder.iv_logo);
                    viewHolder.iv_logo.setImageResource(R.drawable.icon_takeaway_store_default);
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "logo 图 加载失败");
                e.printStackTrace();
            }
            // Fresh listeners are attached on every bind because a recycled row must act on its
            // current position and views, not those of the item it last showed.
            viewHolder.iv_add.setOnClickListener(new ClickListener(position,viewHolder.tv_num,viewHolder.iv_add,viewHolder.iv_sub,true));
            viewHolder.iv_sub.setOnClickListener(new ClickListener(position,viewHolder.tv_num,viewHolder.iv_add,viewHolder.iv_sub,false));
            viewHolder.tv_price.setText("$ "+info.getJiage()+" ");
            viewHolder.tv_name.setText(info.getTitle());
            viewHolder.tv_num.setText(""+info.getNum());
            // The plus button is hidden once the count exceeds 99, matching the "99+" cap applied
            // in the listener.
            viewHolder.iv_add.setVisibility(info.getNum() > 99 ? View.INVISIBLE : View.VISIBLE);
            // A zero count hides both the number and the minus button, leaving only plus.
            if(info.getNum()>0){
                viewHolder.tv_num.setVisibility(View.VISIBLE);
                viewHolder.iv_sub.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_num.setVisibility(View.INVISIBLE);
                viewHolder.iv_sub.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_logo;
        ImageView iv_add;
        ImageView iv_sub;
        TextView tv_num;
        TextView tv_price;
        TextView tv_name;
    }

    /**
     * Handles one stepper button for one row. It holds that row's position and views and updates
     * them in place instead of asking the adapter to rebind.
     */
    class ClickListener implements View.OnClickListener {

        private int position;
        public boolean isAdd;
        private ImageView iv_add;
        private ImageView iv_sub;
        private TextView tv_num;

        public ClickListener(int pos,TextView num,ImageView add,ImageView sub, boolean Add) {
            this.position = pos;
            this.isAdd = Add;
            this.iv_add = add;
            this.iv_sub = sub;
            this.tv_num = num;
        }

        @Override
        public void onClick(View v) {
            // Starts from the bean's stored count, because the label may show "99+" rather than a
            // number.
            int num = mList.get(position).getNum();
            if (isAdd) {
                num++;
                // Worked example: at 99 a tap gives 100, which shows "99+" and hides plus, so 100
                // is the highest count this button can reach.
                if (num > 99) {
                    tv_num.setVisibility(View.VISIBLE);
                    tv_num.setText("99+");
                    iv_add.setVisibility(View.INVISIBLE);
                }else{
                    tv_num.setVisibility(View.VISIBLE);
                    iv_add.setVisibility(View.VISIBLE);
                    iv_sub.setVisibility(View.VISIBLE);
                    tv_num.setText(""+num);
                }
            }else{
                num--;
                // At 1 a tap gives 0 and hides the number and minus; a tap from 0 would give -1,
                // which the clamp below stores as 0.
                if (num <= 0) {
                    tv_num.setVisibility(View.INVISIBLE);
                    iv_sub.setVisibility(View.INVISIBLE);
                    tv_num.setText("0");
                }else{
                    tv_num.setVisibility(View.VISIBLE);
                    iv_add.setVisibility(View.VISIBLE);
                    iv_sub.setVisibility(View.VISIBLE);
                    tv_num.setText(""+num);
                }
            }
            // the label may read "99+", so store the counted value rather than parsing the text
            mList.get(position).setNum(Math.max(num, 0));
            // Worked example: with 2 of an item at "4.5" and 1 at "3", total is 12.0. The fee is
            // only read when some item has a positive count, so an empty order reports a fee of 0.
            double total = 0;
            double peisong =0;
            try {
                for(int i=0;i<mList.size();i++){
                    if(mList.get(i).getNum()>0){
                        // A price that does not parse throws out of the loop into the outer catch.
                        double dprice = Double.parseDouble(mList.get(i).getJiage());
                        total+=mList.get(i).getNum()*dprice;
                        // The delivery fee comes from a static bean on the host activity. It is
                        // parsed as a decimal, so "5.5" counts as 5.5; a missing or unparseable fee
                        // counts as 0. Any host that is not TakeawayStoreDetailActivity is cast to
                        // TakeawayDetailActivity.
                        try {
                            if (mContext instanceof TakeawayStoreDetailActivity){
                                TakeawayStoreDetailActivity act = ((TakeawayStoreDetailActivity) mContext);
                                peisong = Double.parseDouble(TakeawayStoreDetailActivity.mTakeawayStoreDetailBean.getSend_fee());
                            }else{
                                TakeawayDetailActivity act = ((TakeawayDetailActivity) mContext);
                                peisong = Double.parseDouble(TakeawayDetailActivity.mTakeawayStoreDetailBean.getSend_fee());
                            }
                        } catch (Exception e) {
                            peisong = 0;
                        }
                    }
                }
                // Only this host receives the recomputed totals; under any other host the count
                // still changes, but nothing is reported.
                if(mContext instanceof TakeawayStoreDetailActivity){
                    ((TakeawayStoreDetailActivity)mContext).calc(total,peisong);
                }
            } catch (Exception e) {
                // On failure the clicked row is reset to 0 with only plus visible, even when the
                // failing price belonged to a different item.
                LogUtils.logi(TAG, "异常 onClick e", e.getMessage());
                mList.get(position).setNum(0);
                tv_num.setVisibility(View.INVISIBLE);
                tv_num.setText("0");
                iv_sub.setVisibility(View.INVISIBLE);
                iv_add.setVisibility(View.VISIBLE);
            }

        }
    }
}
