/*
 * Binds a list of comment beans to rows of a list view, inflating the item_list_comment layout per
 * position. Each row shows the commenter's name, time, comment text, post title, a circular
 * avatar, a badge set by BaseUtils.addVItem, the first attached photo, and a play marker for video
 * sources. The bean list comes from the constructor and is swapped out wholesale by refreshData.
 */
package au.com.valtevio.today.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.MyCommBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CommAdapter extends BaseAdapter {

	Context mContext;
	public static final String TAG = "CommAdapter";
	List<MyCommBean> myCommBeanList = new ArrayList<>();
	ArrayList<String> list;


	public CommAdapter(Context context, List<MyCommBean> list) {
		mContext = context;
		this.myCommBeanList = list;
	}

	/**
	 * Keeps the caller's list reference rather than a copy; notifyDataSetChanged makes the list
	 * view re-query getCount and getView.
	 */
	public void refreshData(List<MyCommBean> commBeanList){
		this.myCommBeanList = commBeanList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list from the constructor or refreshData would throw here.
		return myCommBeanList.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null for every position, and getItemId returns 0, so the beans are reachable
		// only inside getView.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}
	public ArrayList<String> getList() {
		return list;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		MyCommBean myCommBean = myCommBeanList.get(i);
		ViewHolder viewHolder = new ViewHolder();

		// A new row is inflated on every call instead of reusing the view argument, so no image or
		// visibility from another position can carry over. This is why imgComm needs no reset when
		// a bean has no photo.
		view = LayoutInflater.from(mContext).inflate(R.layout.item_list_comment, viewGroup, false);

		viewHolder.newsimage = (ImageView) view.findViewById(R.id.newsuserAvatar);
		viewHolder.newsMyname = (TextView) view.findViewById(R.id.newstv_myname);
		viewHolder.newsTime = (TextView) view.findViewById(R.id.newstv_time);
		viewHolder.newsmyComment = (TextView) view.findViewById(R.id.newstv_mycomment);
		viewHolder.newsTitle = (TextView) view.findViewById(R.id.news_post_title);
		viewHolder.iv_v = (ImageView)view.findViewById(R.id.iv_v);
		viewHolder.prepare_play = (ImageView)view.findViewById(R.id.prepare_play);
		viewHolder.imgComm = (ImageView)view.findViewById(R.id.image);

		viewHolder.newsMyname.setText(LoginUser.LOGIN_USER_BEAN.getNickyname());
		viewHolder.newsTime.setText(BaseUtils.formatMillisTime(myCommBean.getCreated()));
		viewHolder.newsmyComment.setText(myCommBean.getSubject());
		viewHolder.newsTitle.setText(myCommBean.getTitle());

		Glide.with(mContext).load(myCommBean.getAvatar())
				.placeholder(R.drawable.default_avatar)
				.error(R.drawable.default_avatar)
				.transform(new GlideCircleTransform(mContext))
				.into(viewHolder.newsimage);

		// Overwrites the logged-in user's nickname set above, so the row shows the bean's own
		// nickname.
		viewHolder.newsMyname.setText(myCommBean.getNickName());

		BaseUtils.addVItem(myCommBean.getVitem(), mContext, viewHolder.iv_v);

		if(myCommBean.getPhoto() != null && myCommBean.getPhoto().size() > 0) {
			// 设置第一张照片
			Glide.with(mContext)
					.load(myCommBean.getPhoto().get(0))
					.placeholder(R.drawable.base_load_default_img)
					.error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.imgComm);
		}

		// Only the exact source "videoInfo" shows the play marker; a null source would throw here.
		if(myCommBean.getSource().equals("videoInfo")){
			viewHolder.prepare_play.setVisibility(View.VISIBLE);
		}else {
			viewHolder.prepare_play.setVisibility(View.GONE);
		}

		return view;
	}

	private class ViewHolder {
		public ImageView newsimage;
		public TextView newsMyname;
		public TextView newsTime;
		public TextView newsmyComment;
		public TextView newsTitle;
		public ImageView imgComm;
		public ImageView iv_v, prepare_play;

	}

}
