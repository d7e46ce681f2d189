/*
 * Shows a checkable list of areas grouped by the first letter of their pinyin, with a letter
 * header above the first row of each group. Each row is a vertical layout built in code. It holds
 * a header TextView and a CheckedTextView inflated from the row layout, so a subclass changes only
 * the check style by passing a different layout. The checked state is read from each bean on every
 * bind. getPositionForSelection lets a letter index jump to the start of a group.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.List;

/**
 * 外卖配送区域多选列表：按首字母分组，每组第一行上方显示字母，选中的区域打勾
 */
public class CheckAreaAdapter extends BaseAdapter {

	private Context mContext;
	private List<VidJsonBean> mList;
	/**
	 * Must inflate to a CheckedTextView, because getView casts it. The default is the platform
	 * multiple-choice row.
	 */
	private int mRowLayout;

	public CheckAreaAdapter(Context context, List<VidJsonBean> list) {
		this(context, list, android.R.layout.simple_list_item_multiple_choice);
	}

	protected CheckAreaAdapter(Context context, List<VidJsonBean> list, int rowLayout) {
		mContext = context;
		mList = list;
		mRowLayout = rowLayout;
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

	/**
	 * 首字母为 section 的第一行的位置，没有时 -1（SideBar 跳转用）
	 */
	public int getPositionForSelection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String first = mList.get(i).getFirstPinYin();
			// The first character is upper-cased before comparing it with section, so a bean whose
			// pinyin starts with "b" matches section 'B' (66). Beans with a null or empty pinyin
			// are skipped.
			if (!BaseUtils.isEmptyStr(first) && Character.toUpperCase(first.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			holder = new ViewHolder();
			holder.catalog = new TextView(mContext);
			int padding = BaseUtils.dip2px(mContext, 12);
			holder.catalog.setPadding(padding, padding / 3, padding, padding / 3);
			holder.catalog.setBackgroundColor(mContext.getResources().getColor(R.color.img_bg));
			holder.catalog.setTextColor(mContext.getResources().getColor(R.color.text_second_color));
			layout.addView(holder.catalog);
			holder.name = (CheckedTextView) LayoutInflater.from(mContext)
					.inflate(mRowLayout, layout, false);
			layout.addView(holder.name);
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VidJsonBean bean = mList.get(position);
		String first = bean.getFirstPinYin();
		// 每组第一行显示字母
		if (position == 0 || first == null || !first.equals(mList.get(position - 1).getFirstPinYin())) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(first);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(bean.getValue());
		// The check state is taken from the bean, not from the ListView. A change of selection
		// therefore shows only after the bean is updated and the list is redrawn.
		holder.name.setChecked(bean.isChecked());
		return convertView;
	}

	private class ViewHolder {
		TextView catalog;
		CheckedTextView name;
	}
}
