package au.com.valtevio.today.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.GrowupLevelBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.List;

/**
 * 成长值介绍：等级列表，第 n 行为 LV n
 */
public class GrowupEmpDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<GrowupLevelBean> mList;

	public GrowupEmpDetailAdapter(Context context, List<GrowupLevelBean> list) {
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
		TextView textView;
		if (convertView == null) {
			textView = new TextView(mContext);
			int padding = BaseUtils.dip2px(mContext, 12);
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextSize(15);
			textView.setTextColor(mContext.getResources().getColor(R.color.text_main_color));
		} else {
			textView = (TextView) convertView;
		}
		textView.setText("LV" + (position + 1));
		return textView;
	}
}
