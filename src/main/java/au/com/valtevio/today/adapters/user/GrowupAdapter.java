/*
 * Shows growth records, one per row. Each row is a vertical layout built in code with a name line
 * and a time line, cached in a ViewHolder stored as the row's tag and rebound for each position.
 */
package au.com.valtevio.today.adapters.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.GrowupBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.List;

/**
 * 成长过程列表：每行一条成长记录（名称、时间），没有名称时显示“成长记录 n”
 */
public class GrowupAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Must be non-null, because getCount calls size on it directly.
	 */
	private List<GrowupBean> mList;

	public GrowupAdapter(Context context, List<GrowupBean> list) {
		mContext = context;
		mList = list;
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
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			int padding = BaseUtils.dip2px(mContext, 12);
			layout.setPadding(padding, padding, padding, padding);
			holder = new ViewHolder();
			holder.name = new TextView(mContext);
			holder.name.setTextSize(15);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.text_main_color));
			layout.addView(holder.name);
			holder.time = new TextView(mContext);
			holder.time.setTextSize(12);
			holder.time.setTextColor(mContext.getResources().getColor(R.color.text_third_color));
			layout.addView(holder.time);
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GrowupBean bean = mList.get(position);
		// The fallback number is one-based, so an unnamed record at position 0 shows "成长记录 1".
		holder.name.setText(BaseUtils.isEmptyStr(bean.getName()) ? "成长记录 " + (position + 1) : bean.getName());
		// A null or empty creation time hides the time line. Visibility is set in both branches
		// because a recycled row may still have it hidden.
		if (BaseUtils.isEmptyStr(bean.getCreated())) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(BaseUtils.formatMillisTimeUpdate(bean.getCreated()));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView time;
	}
}
