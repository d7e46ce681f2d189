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
 * 发布信息的单选列表，选中的项显示为选中的单选钮
 */
public class LifePublishLisRadioAdapter extends BaseAdapter {

	private Context mContext;
	private List<VidJsonBean> mList;

	public LifePublishLisRadioAdapter(Context context, List<VidJsonBean> list) {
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
		CheckedTextView view;
		if (convertView == null) {
			view = (CheckedTextView) LayoutInflater.from(mContext)
					.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		} else {
			view = (CheckedTextView) convertView;
		}
		VidJsonBean bean = mList.get(position);
		view.setText(bean.getValue());
		view.setChecked(bean.isChecked());
		return view;
	}
}
