/*
 * Binds a list of education entries to the rows of an AdapterView, one row per ResumeEduBean from
 * the list given to the constructor. Rows are inflated once and then recycled through a ViewHolder
 * kept in the view's tag. getView fills in the date range, the school, and a label looked up from
 * the entry's edu value joined with its profession. It also applies the theme colour to the view
 * with id add.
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
import au.com.valtevio.today.beans.resume.ResumeEduBean;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.TidUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ResumeEduAdapter extends BaseAdapter {
	private static final String TAG = "ResumeEduAdapter";
	private List<ResumeEduBean> resumeEduBeanList = new ArrayList<ResumeEduBean>();
	private JSONObject commentPJson;
	private String cid;
	private Context mContext;
    /**
     * The given list replaces the empty default and is held by reference. Later changes to it show
     * only after the owner calls notifyDataSetChanged. A null list makes getCount throw.
     */
    public ResumeEduAdapter(Context context, List<ResumeEduBean> eduBeanList) {
		this.resumeEduBeanList = eduBeanList;
		mContext = context;
	}

    @Override
    public int getCount() {
        return resumeEduBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return resumeEduBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
		// Any exception while binding is logged and swallowed. The view is returned as far as it
		// was filled.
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
			ResumeEduBean edu = resumeEduBeanList.get(position);
			// Dates are joined exactly as given, so a start of "2010" and an end of "2014" read
			// "2010 - 2014".
			viewHolder.areaTime.setText(edu.getStdate() + " - " + edu.getEnddate());
			viewHolder.name.setText(edu.getSchool());
			// The colour resource is read from MainActivity.APP_THEME_COLOR on every bind.
			viewHolder.edit.setTextColor(mContext.getResources().getColor(MainActivity.APP_THEME_COLOR));
			viewHolder.content.setText(TidUtils.getLabelByTid(edu.getEdu()) + " / " + edu.getProfession());
		} catch (Exception e) {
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
