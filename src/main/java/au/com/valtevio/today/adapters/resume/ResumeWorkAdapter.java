/*
 * Rows are inflated once, with their text views cached in a ViewHolder stored as the view's tag.
 * Each getView rebinds them from the ResumeWorkBean at that position. Any exception while binding
 * is logged, and the row is returned as far as it got filled.
 */
package au.com.valtevio.today.adapters.resume;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.resume.ResumeWorkBean;
import au.com.valtevio.today.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one work-experience entry per row (period, company, position). The list is held by
 * reference, so changes the caller makes to it appear on the next redraw.
 */
public class ResumeWorkAdapter extends BaseAdapter {
	private static final String TAG = "ResumeWorkAdapter";
	/**
	 * The empty initial list is replaced by the constructor argument, which may be null. getCount
	 * treats null as no rows.
	 */
	private List<ResumeWorkBean> resumeWorkBeanList = new ArrayList<ResumeWorkBean>();
	private Context mContext;

	public ResumeWorkAdapter(Context context, List<ResumeWorkBean> workBeanList) {
		this.resumeWorkBeanList = workBeanList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return resumeWorkBeanList == null ? 0 : resumeWorkBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return resumeWorkBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		try {
			ViewHolder viewHolder = null;
			if (converView == null) {
				converView = LayoutInflater.from(mContext).inflate(R.layout.edu_item_add, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.areaTime = (TextView) converView.findViewById(R.id.area_time);
				viewHolder.content = (TextView) converView.findViewById(R.id.content);
				viewHolder.name = (TextView) converView.findViewById(R.id.name);
				viewHolder.edit = (TextView) converView.findViewById(R.id.add);
				converView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) converView.getTag();
			}
			ResumeWorkBean work = resumeWorkBeanList.get(position);
			// The period joins the start and end times with " - ", so "2015" and "2018" show as
			// "2015 - 2018".
			viewHolder.areaTime.setText(work.getSttime() + " - " + work.getEndtime());
			viewHolder.name.setText(work.getCompany());
			// The theme colour is applied again on every bind to the view with id add.
			viewHolder.edit.setTextColor(mContext.getResources().getColor(MainActivity.APP_THEME_COLOR));
			viewHolder.content.setText(work.getPosition());
		} catch (Exception e) {
			// Catching here means a bad bean leaves that row with whatever text it already had,
			// instead of stopping the whole list from drawing.
			LogUtils.logi(TAG, "getView e", e.getMessage());
		}
		return converView;
	}

	private class ViewHolder {
		TextView name;
		TextView areaTime;
		TextView content;
		TextView edit;
	}
}
