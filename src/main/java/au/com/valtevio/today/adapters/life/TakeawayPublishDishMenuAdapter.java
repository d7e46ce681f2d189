/*
 * Lists dishes as rows built entirely in code: a square photo on the left, with the name, price
 * and selling period stacked to its right. Views are created once per row and cached in a
 * ViewHolder stored as the row's tag. Each bind then fills them from the TakeawayIndexBean at that
 * position. refreshData replaces the list reference and redraws, so the new list must be non-null
 * for getCount to work.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 编辑外卖店铺页的菜品列表：菜品图、菜名、价格、供应时段（点一行进入菜品编辑）
 */
public class TakeawayPublishDishMenuAdapter extends BaseAdapter {

	private static final String TAG = "TakeawayPublishDishMenuAdapter";
	private Context mContext;
	private List<TakeawayIndexBean> mList;

	public TakeawayPublishDishMenuAdapter(Context context, List<TakeawayIndexBean> list) {
		mContext = context;
		mList = list;
	}

	public void refreshData(List<TakeawayIndexBean> list) {
		mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			int padding = BaseUtils.dip2px(mContext, 10);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			holder = new ViewHolder();
			holder.iv_logo = new ImageView(mContext);
			holder.iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A 60dp square, converted to pixels for the current screen density by
			// BaseUtils.dip2px.
			int size = BaseUtils.dip2px(mContext, 60);
			row.addView(holder.iv_logo, new LinearLayout.LayoutParams(size, size));

			LinearLayout texts = new LinearLayout(mContext);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(padding, 0, 0, 0);
			holder.tv_name = new TextView(mContext);
			holder.tv_name.setTextSize(15);
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.text_main_color));
			texts.addView(holder.tv_name);
			holder.tv_price = new TextView(mContext);
			holder.tv_price.setTextSize(14);
			holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.red));
			texts.addView(holder.tv_price);
			holder.tv_cycle = new TextView(mContext);
			holder.tv_cycle.setTextSize(12);
			holder.tv_cycle.setTextColor(mContext.getResources().getColor(R.color.text_third_color));
			texts.addView(holder.tv_cycle);
			// Zero width with weight 1 lets the text column take all the width left after the
			// photo.
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TakeawayIndexBean info = mList.get(position);
		try {
			// With no photo, the default image is set directly. This also clears any photo a
			// recycled row was still showing.
			if (info.getPhoto() != null && info.getPhoto().size() > 0) {
				Glide.with(mContext).load(info.getPhoto().get(0))
						.placeholder(R.drawable.base_load_default_img)
						.error(R.drawable.base_load_default_img)
						.centerCrop().into(holder.iv_logo);
			} else {
				holder.iv_logo.setImageResource(R.drawable.base_load_default_img);
			}
		} catch (Exception e) {
			// A failed image load is only logged. Binding continues, so the texts are still
			// filled.
			LogUtils.logi(TAG, "菜品图 加载失败", e.getMessage());
		}
		holder.tv_name.setText(info.getTitle());
		// The price gets a dollar prefix with no number formatting, so a value of "12.5" shows as
		// "$ 12.5".
		holder.tv_price.setText("$ " + info.getJiage());
		// 列表里的 sell_cycle 已由页面换成了文字
		holder.tv_cycle.setText(info.getSell_cycle());
		// A null or empty period hides the line, so the row does not keep a blank gap or an old
		// period from recycling.
		holder.tv_cycle.setVisibility(BaseUtils.isEmptyStr(info.getSell_cycle()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_logo;
		TextView tv_name;
		TextView tv_price;
		TextView tv_cycle;
	}
}
