/*
 * Sizes a ViewPager to the height of the current page's registered root view instead of a fixed
 * height. Pages register their views with setObjectForPosition, and resetHeight changes which
 * position onMeasure reads; both calls trigger a new layout pass.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * 放在 ScrollView 里的 ViewPager：高度随当前页内容变化。
 * 各页 Fragment 用 setObjectForPosition 登记自己的根视图，切页时调用 resetHeight。
 */
public class ScrollViewPager extends ViewPager {

	/**
	 * Maps a page position to that page's registered root view. A later registration for the same
	 * position replaces the earlier one.
	 */
	private HashMap<Integer, View> mChildrenViews = new HashMap<Integer, View>();
	private int mCurrent = 0;

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View child = mChildrenViews.get(mCurrent);
		if (child != null) {
			// Measuring with an UNSPECIFIED height lets the child report its full content height.
			// Only a positive result replaces the incoming spec with an EXACTLY spec; otherwise
			// the parent's spec is used unchanged.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight();
			if (height > 0) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 切到 position 页后按该页内容重新计算高度
	 */
	public void resetHeight(int position) {
		mCurrent = position;
		View child = mChildrenViews.get(position);
		if (child != null) {
			ViewGroup.LayoutParams params = getLayoutParams();
			if (params != null) {
				// Clears any fixed height in the layout params so the parent measures the pager by
				// its content again.
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				setLayoutParams(params);
			}
			requestLayout();
		}
	}

	/**
	 * 登记第 position 页的根视图
	 */
	public void setObjectForPosition(View view, int position) {
		mChildrenViews.put(position, view);
		// Only the view for the page being shown affects measurement, so registrations for other
		// positions skip the relayout.
		if (position == mCurrent) {
			requestLayout();
		}
	}
}
