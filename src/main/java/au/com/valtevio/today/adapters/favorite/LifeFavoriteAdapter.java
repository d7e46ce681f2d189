/*
 * Shows favourite entries as rows with a title, a source, a formatted change time and the first
 * photo, for any list of _IdInterface items. The public constructor takes life favourites. The
 * protected constructor accepts any element type, which lets NewsFavoriteAdapter reuse the same
 * rows. Rows are recycled through a ViewHolder stored as the view's tag. Each bind resets colours,
 * text and image visibility, so a reused row keeps nothing from its previous item.
 */
package au.com.valtevio.today.adapters.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.fragment.favorite.LifeFavoriteFragment;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * @Description: 我的收藏 - 生活信息列表适配器（标题、分类、时间、首图）；新闻收藏（NewsFavoriteAdapter）行样式相同
 */
public class LifeFavoriteAdapter extends BaseAdapter {

	private static final String TAG = "LifeFavoriteAdapter";
	private Context mContext;
	/**
	 * Held by reference with a wildcard type, so the same adapter can show life or news
	 * favourites. The list must be non-null because getCount calls size on it directly.
	 */
	private List<? extends _IdInterface> lifeKeepBeanList;

	public LifeFavoriteAdapter(Context context, List<LifeKeepBean> lifeKeepBeans, LifeFavoriteFragment fragment) {
		this(context, lifeKeepBeans);
	}

	protected LifeFavoriteAdapter(Context context, List<? extends _IdInterface> keepBeans) {
		mContext = context;
		lifeKeepBeanList = keepBeans;
	}

	@Override
	public int getCount() {
		return lifeKeepBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return lifeKeepBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		_IdInterface lifeKeepBean = lifeKeepBeanList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_favorite_news, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.tname = (TextView) convertView.findViewById(R.id.source);
			// If the layout has a popup icon, it is hidden here. This happens only at inflation,
			// because recycled rows keep it hidden.
			View popicon = convertView.findViewById(R.id.popicon);
			if (popicon != null) {
				popicon.setVisibility(View.GONE);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 点过的行在 onListItemClick 里变灰，复用的行先恢复颜色
		viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.text_main_color));
		viewHolder.date.setTextColor(mContext.getResources().getColor(R.color.text_third_color));
		viewHolder.tname.setTextColor(mContext.getResources().getColor(R.color.text_third_color));

		viewHolder.title.setText(lifeKeepBean.getTitle());
		// The raw getChanged string goes straight to BaseUtils.formatMillisTimeUpdate, so the
		// value must be in whatever form that formatter accepts.
		viewHolder.date.setText(BaseUtils.formatMillisTimeUpdate(lifeKeepBean.getChanged()));
		viewHolder.tname.setText(lifeKeepBean.getSource_name());
		// Only the first photo is shown. A null or empty photo list hides the image view entirely
		// instead of showing the placeholder.
		if (lifeKeepBean.getPhoto() != null && lifeKeepBean.getPhoto().size() > 0) {
			viewHolder.image.setVisibility(View.VISIBLE);
			// If starting the Glide load fails, the error is logged and the row is still returned
			// with its text filled in.
			try {
				Glide.with(mContext)
						.load(lifeKeepBean.getPhoto().get(0))
						.placeholder(R.drawable.base_load_default_img)
						.error(R.drawable.base_load_default_img)
						.centerCrop()
						.into(viewHolder.image);
			} catch (Exception e) {
				LogUtils.logi(TAG, "getView e", e.getMessage());
			}
		} else {
			viewHolder.image.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the four child views found at inflation, so later binds do not search the layout
	 * again.
	 */
	private class ViewHolder {
		ImageView image;
		TextView title;
		TextView date;
		TextView tname;
	}
}
