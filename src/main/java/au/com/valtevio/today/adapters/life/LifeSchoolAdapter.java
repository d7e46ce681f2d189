/*
 * Lists school names in plain TextViews built in code. refreshData swaps in a new list, such as
 * search results, and redraws.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeSchoolBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;

/**
 * 教材图书“选择学校”弹出层里的学校列表，可按搜索结果刷新
 */
public class LifeSchoolAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LifeSchoolBean> mList;

	public LifeSchoolAdapter(Context context, ArrayList<LifeSchoolBean> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * 换成新的（过滤后的）学校列表
	 */
	public void refreshData(ArrayList<LifeSchoolBean> list) {
		// The new list replaces the old reference outright. It must be non-null because getCount
		// calls size on it. An empty list shows no rows.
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
		TextView textView;
		if (convertView == null) {
			// Padding, size and colour are applied only when the view is created. Recycled views
			// keep them, so only the text is set on each bind.
			textView = new TextView(mContext);
			int padding = BaseUtils.dip2px(mContext, 12);
			textView.setPadding(padding, padding, padding, padding);
			// Without a unit, setTextSize uses sp.
			textView.setTextSize(15);
			textView.setTextColor(mContext.getResources().getColor(R.color.text_main_color));
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(mList.get(position).getName());
		return textView;
	}
}
