/*
 * Shows a list of plain text rows from either a String array or a List of strings and keeps track
 * of one selected row. getView stores each row's position as the view's tag. One shared click
 * listener reads that tag back, records it as the selection, redraws the list through
 * setSelectedPosition, and then forwards the click to the caller's OnItemClickListener. The
 * selected row gets the selected drawable and the theme colour. Every other row gets the normal
 * drawable and black text.
 */
package au.com.valtevio.today.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;

import java.util.List;

/**
 * 筛选下拉框（ViewRight / ViewRightTwo / ViewRightTwo2）里的文字列表适配器，
 * 选中的一行换成选中背景和主题色文字。
 */
public class TextAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private Context mContext;
	/**
	 * Each constructor sets only one of mArrayData and mListData. getText and getCount use the
	 * array whenever it is non-null.
	 */
	private String[] mArrayData;
	private List<String> mListData;
	/** 没有选中时为 -1 */
	private int selectedPos = -1;
	/**
	 * Stays 0 until setTextSize is called. getView only applies sizes above zero, so at 0 the
	 * layout's own text size is kept.
	 */
	private float textSize;
	private Drawable selectedDrawble;
	private int normalDrawbleId;
	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener onClickListener;

	public TextAdapter(Context context, String[] arrayData, int sId, int nId) {
		mContext = context;
		mArrayData = arrayData;
		// The selected drawable is loaded once and shared by whichever row is selected. The normal
		// background is reloaded from its id on every bind.
		selectedDrawble = mContext.getResources().getDrawable(sId);
		normalDrawbleId = nId;
		init();
	}

	public TextAdapter(Context context, List<String> listData, int sId, int nId) {
		mContext = context;
		mListData = listData;
		selectedDrawble = mContext.getResources().getDrawable(sId);
		normalDrawbleId = nId;
		init();
	}

	private void init() {
		// Built once and reused by every row, so binding a row does not create a new listener.
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 行位置放在 tag 里
				selectedPos = (Integer) v.getTag();
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos);
				}
			}
		};
	}

	/**
	 * 设置选中的行并刷新列表
	 */
	public void setSelectedPosition(int pos) {
		// Out-of-range positions are ignored. With 3 rows, setSelectedPosition(5) keeps the old
		// selection and does not redraw.
		if (pos >= 0 && pos < getCount()) {
			selectedPos = pos;
			notifyDataSetChanged();
		}
	}

	/**
	 * 取消选中
	 */
	public void setUnSelected() {
		selectedPos = -1;
		notifyDataSetChanged();
	}

	/**
	 * 文字大小，单位 sp
	 */
	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	private String getText(int position) {
		if (mArrayData != null) {
			return mArrayData[position];
		}
		return mListData.get(position);
	}

	@Override
	public int getCount() {
		if (mArrayData != null) {
			return mArrayData.length;
		}
		// Returns 0 when neither source is set, so an adapter built with a null list shows no
		// rows.
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return getText(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView == null) {
			view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.cascadingmenu_choose_item, parent, false);
		} else {
			view = (TextView) convertView;
		}
		// The tag has to be reset on every bind because a recycled view is rebound to a new
		// position, and the click listener reads its position from this tag.
		view.setTag(position);
		view.setText(getText(position));
		if (textSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		if (position == selectedPos) {
			view.setBackgroundDrawable(selectedDrawble);
			view.setTextColor(mContext.getResources().getColor(MainActivity.APP_THEME_COLOR));
		} else {
			view.setBackgroundDrawable(mContext.getResources().getDrawable(normalDrawbleId));
			view.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		view.setOnClickListener(onClickListener);
		return view;
	}
}
