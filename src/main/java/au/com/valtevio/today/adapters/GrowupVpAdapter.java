package au.com.valtevio.today.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.MyCommBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.List;

/**
 * 成长值页面的任务列表（日常 / 成长 / 高级任务）：每行任务名和说明，
 * 没有任务名时显示“任务 n”
 */
public class GrowupVpAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyCommBean> mList;

	public GrowupVpAdapter(Context context, List<MyCommBean> list) {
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
			holder.title = new TextView(mContext);
			holder.title.setTextSize(15);
			holder.title.setTextColor(mContext.getResources().getColor(R.color.text_main_color));
			layout.addView(holder.title);
			holder.subject = new TextView(mContext);
			holder.subject.setTextSize(13);
			holder.subject.setTextColor(mContext.getResources().getColor(R.color.text_second_color));
			layout.addView(holder.subject);
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyCommBean bean = mList.get(position);
		holder.title.setText(BaseUtils.isEmptyStr(bean.getTitle()) ? "任务 " + (position + 1) : bean.getTitle());
		holder.subject.setText(bean.getSubject());
		holder.subject.setVisibility(BaseUtils.isEmptyStr(bean.getSubject()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView subject;
	}
}
