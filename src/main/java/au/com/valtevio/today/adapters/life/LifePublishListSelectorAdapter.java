/*
 * Binds option beans to single CheckedTextView rows, setting each row's text and checked state
 * from its bean on every bind. The protected constructor lets a subclass swap the row layout, as
 * the radio variant does.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import au.com.valtevio.today.beans.life.VidJsonBean;

import java.util.List;

/**
 * 发布信息的选项列表（行业等），选中的项打勾
 */
public class LifePublishListSelectorAdapter extends BaseAdapter {

	private Context mContext;
	private List<VidJsonBean> mList;
	/**
	 * The layout's root must be a CheckedTextView, because getView casts both inflated and
	 * recycled views to it.
	 */
	private int mRowLayout;

	public LifePublishListSelectorAdapter(Context context, List<VidJsonBean> list) {
		this(context, list, android.R.layout.simple_list_item_multiple_choice);
	}

	protected LifePublishListSelectorAdapter(Context context, List<VidJsonBean> list, int rowLayout) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view;
		if (convertView == null) {
			view = (CheckedTextView) LayoutInflater.from(mContext)
					.inflate(mRowLayout, parent, false);
		} else {
			view = (CheckedTextView) convertView;
		}
		VidJsonBean bean = mList.get(position);
		view.setText(bean.getValue());
		// The checked state is set from the bean on every bind, so a recycled row never keeps the
		// previous item's tick.
		view.setChecked(bean.isChecked());
		return view;
	}
}
