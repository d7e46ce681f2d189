/*
 * Binds related news items into RecyclerView rows showing the first photo, title, source, comment
 * count and a divider. The source, comment-count and divider views are null-checked before use, so
 * a layout without them still binds. Each bind sets a new click listener on the row. That listener
 * looks up the holder's current adapter position when clicked and then calls the caller's
 * OnItemClickListener.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 话题页的相关新闻列表（RecyclerView 版）：首图、标题、来源、评论数，点击回调 OnItemClickListener
 */
public class TopicCommentRecyclerAdapter extends RecyclerView.Adapter<TopicCommentRecyclerAdapter.ViewHolder> {

	private static final String TAG = "TopicCommentRecyclerAdapter";

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private Context mContext;
	private List<RelatedNewsBean> mList;
	private OnItemClickListener mOnItemClickListener;

	public TopicCommentRecyclerAdapter(Context context, List<RelatedNewsBean> list) {
		mContext = context;
		mList = list;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_embed_news, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		RelatedNewsBean bean = mList.get(position);
		holder.title.setText(bean.getTitle());
		if (holder.source != null) {
			// A null or empty source name is shown as an empty string, so a recycled row does not
			// keep the previous source.
			holder.source.setText(BaseUtils.isEmptyStr(bean.getSource_name()) ? "" : bean.getSource_name());
		}
		if (holder.comm_nums != null) {
			// A missing or non-numeric count becomes 0, which hides the label. A count of "12"
			// shows "12条评论".
			int comment = 0;
			try {
				comment = Integer.parseInt(bean.getComm_nums());
			} catch (Exception e) {
				comment = 0;
			}
			holder.comm_nums.setText(comment + "条评论");
			holder.comm_nums.setVisibility(comment > 0 ? View.VISIBLE : View.GONE);
		}
		if (holder.view_drvier != null) {
			// The divider is hidden only under the last row, so rows are separated without a
			// trailing line.
			holder.view_drvier.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
		}
		try {
			// Only the first photo is loaded. A null or empty photo list hides the image view.
			if (bean.getPhoto() != null && bean.getPhoto().size() > 0) {
				holder.photo.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(bean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
						.error(R.drawable.base_load_default_img).centerCrop().into(holder.photo);
			} else {
				holder.photo.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// If starting the load fails, the error is logged and the rest of the row stays bound.
			LogUtils.logi(TAG, "onBindViewHolder e", e.getMessage());
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time rather than taken from the bind, so it stays
				// correct after items move. NO_POSITION means the item is gone or waiting for
				// layout, and the click is dropped.
				int pos = holder.getAdapterPosition();
				if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
					mOnItemClickListener.onItemClick(v, pos);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Finds the row's child views once, when the holder is created.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView photo;
		TextView title;
		TextView source;
		TextView comm_nums;
		View view_drvier;

		ViewHolder(View itemView) {
			super(itemView);
			photo = (ImageView) itemView.findViewById(R.id.image);
			title = (TextView) itemView.findViewById(R.id.title);
			source = (TextView) itemView.findViewById(R.id.source);
			comm_nums = (TextView) itemView.findViewById(R.id.comm_nums);
			view_drvier = itemView.findViewById(R.id.view_drvier);
		}
	}
}
