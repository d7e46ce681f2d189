package au.com.valtevio.today.activity.viewhistory;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.TidUtils;

import java.util.List;

/**
 * 浏览历史 - 生活信息：每行标题、分类和浏览时的更新时间；点行打开信息详情，点“删除”删掉这条记录
 */
public class ViewHistoryLifeAdapter extends BaseAdapter {

	private static final String TAG = "ViewHistoryLifeAdapter";
	private Context mContext;
	private List<HistoryBean> mList;
	private ViewLifeHistoryFragment mFragment;

	public ViewHistoryLifeAdapter(Context context, List<HistoryBean> list, ViewLifeHistoryFragment fragment) {
		mContext = context;
		mList = list;
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
		HistoryRow row;
		if (convertView == null) {
			row = new HistoryRow(mContext);
			convertView = row.root;
			convertView.setTag(row);
		} else {
			row = (HistoryRow) convertView.getTag();
		}
		final HistoryBean bean = mList.get(position);
		int tid = 0;
		try {
			tid = Integer.parseInt(bean.getTid());
		} catch (Exception e) {
			LogUtils.logi(TAG, "tid e", e.getMessage());
		}
		final int fTid = tid;
		row.title.setText(bean.getTitle());
		row.info.setText(TidUtils.getTname(tid) + "  " + BaseUtils.formatMillisTimeUpdate(bean.getChanged()));
		row.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LifeUtils.openLifeInfo((Activity) mContext, bean.get_id(), fTid, TidUtils.getTname(fTid),
						TidUtils.getTypeByTid(fTid), "0");
			}
		});
		row.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mFragment.deleteHistory(Long.parseLong(bean.get_id()));
				} catch (Exception e) {
					LogUtils.logi(TAG, "deleteHistory e", e.getMessage());
				}
			}
		});
		return convertView;
	}

	/**
	 * 一行浏览历史：左边标题和说明，右边“删除”
	 */
	static class HistoryRow {
		LinearLayout root;
		TextView title;
		TextView info;
		TextView delete;

		HistoryRow(Context context) {
			int padding = BaseUtils.dip2px(context, 12);
			root = new LinearLayout(context);
			root.setOrientation(LinearLayout.HORIZONTAL);
			root.setGravity(Gravity.CENTER_VERTICAL);
			root.setPadding(padding, padding, padding, padding);

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			title = new TextView(context);
			title.setTextSize(16);
			title.setMaxLines(2);
			title.setTextColor(context.getResources().getColor(R.color.text_main_color));
			texts.addView(title);
			info = new TextView(context);
			info.setTextSize(12);
			info.setTextColor(context.getResources().getColor(R.color.text_third_color));
			info.setPadding(0, padding / 3, 0, 0);
			texts.addView(info);
			root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

			delete = new TextView(context);
			delete.setText("删除");
			delete.setTextSize(14);
			delete.setTextColor(context.getResources().getColor(R.color.red));
			delete.setPadding(padding, padding / 2, 0, padding / 2);
			root.addView(delete);
		}
	}
}
