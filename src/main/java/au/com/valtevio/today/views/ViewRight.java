/*
 * Single-list filter panel. setItems rebuilds the adapter over the label array and installs a
 * click handler that reads the label and value at the clicked index, stores the label as showText,
 * and passes both to the listener. getShowText returns the last picked label, or "" before any
 * pick.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.TextAdapter;
import au.com.valtevio.today.utils.LogUtils;

/**
 * 单列筛选面板：setItems 给出显示文字和对应的值，点中一行把值和文字交给 OnSelectListener。
 * 与 ViewRightTwo 相同的用法，只是没有分组。
 */
public class ViewRight extends RelativeLayout implements ViewBaseAction {
	private static final String TAG = "ViewRight";
	private ListView mListView;
	private TextAdapter adapter;
	/**
	 * Both arrays start empty and are replaced together by setItems. The click handler indexes
	 * them by the clicked row, so the values array must be at least as long as the labels array.
	 */
	private String[] itemsKey = new String[0];
	private String[] itemsVaule = new String[0];
	private String showText = "";
	private Context mContext;
	private OnSelectListener mOnSelectListener;

	public interface OnSelectListener {
		public void getValue(String value, String showText);
	}

	public ViewRight(Context context) {
		super(context);
		init(context);
	}

	public ViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mListView = new ListView(context);
		mListView.setBackgroundColor(getResources().getColor(R.color.white));
		mListView.setDivider(null);
		addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public String getShowText() {
		return showText;
	}

	/**
	 * 文字和值按下标一一对应
	 */
	public void setItems(String[] itemsKey, String[] itemsVaule) {
		this.itemsKey = itemsKey;
		this.itemsVaule = itemsVaule;
		// A failure during adapter setup is logged and swallowed. By then the arrays are already
		// replaced, and the list keeps its earlier adapter if setAdapter was not reached.
		try {
			adapter = new TextAdapter(mContext, itemsKey, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
			adapter.setTextSize(14);
			mListView.setAdapter(adapter);
			adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					// With no listener set, a click does not update showText either, so
					// getShowText keeps the previous label.
					if (mOnSelectListener != null) {
						showText = ViewRight.this.itemsKey[position];
						mOnSelectListener.getValue(ViewRight.this.itemsVaule[position], showText);
					}
				}
			});
		} catch (Exception e) {
			LogUtils.logi(TAG, "setItems e", e.getMessage());
		}
	}

	/**
	 * Returns the same label array passed to setItems.
	 */
	public String[] getItems() {
		return itemsKey;
	}

	public String[] getItemsVaule() {
		return itemsVaule;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}
}
