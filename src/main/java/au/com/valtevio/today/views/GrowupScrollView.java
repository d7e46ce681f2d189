/*
 * A ScrollView that forwards each change of scroll position to one optional ScrollViewListener,
 * passing itself together with the new and old offsets.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView（成长值页面按滚动距离切换标题栏样式）
 */
public class GrowupScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(GrowupScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener scrollViewListener = null;

	public GrowupScrollView(Context context) {
		super(context);
	}

	public GrowupScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrowupScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The superclass runs first, so the ScrollView's own handling is finished before the
		// listener sees the new offsets.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
