package au.com.valtevio.today.activity.viewhistory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;

import java.util.List;

/**
 * 浏览历史 - 新闻：每行标题、来源和时间；点行打开新闻，点“删除”删掉这条记录
 */
public class ViewHistoryNewsAdapter extends BaseAdapter {

	private static final String TAG = "ViewHistoryNewsAdapter";
	private Context mContext;
	private List<HistoryBean> mList;
	private ViewNewsHistoryFragment mFragment;

	public ViewHistoryNewsAdapter(Context context, List<HistoryBean> list, ViewNewsHistoryFragment fragment) {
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
		ViewHistoryLifeAdapter.HistoryRow row;
		if (convertView == null) {
			row = new ViewHistoryLifeAdapter.HistoryRow(mContext);
			convertView = row.root;
			convertView.setTag(row);
		} else {
			row = (ViewHistoryLifeAdapter.HistoryRow) convertView.getTag();
		}
		final HistoryBean bean = mList.get(position);
		row.title.setText(bean.getTitle());
		String source = BaseUtils.isEmptyStr(bean.getSource_name()) ? "" : bean.getSource_name() + "  ";
		row.info.setText(source + BaseUtils.formatMillisTimeUpdate(bean.getChanged()));
		row.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsUtils.openNews(mContext, bean.get_id(), "0", "浏览历史");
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
}
