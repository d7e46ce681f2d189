/*
 * A PopupWindow whose one-argument showAsDropDown, from API 24 onward, first shrinks the popup
 * height to the space below the anchor.
 */
package au.com.valtevio.today.views;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 下拉弹出层：showAsDropDown 时高度截到锚点下方到屏幕底部，
 * 避免 Android 7.0 起整屏高度的 PopupWindow 盖住锚点
 */
public class MyPopupWindow extends PopupWindow {

	public MyPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	@Override
	public void showAsDropDown(View anchor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			// For example, a 1920 px screen with the anchor's bottom at 400 gives 1520. A zero or
			// negative result keeps the existing height.
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			if (h > 0) {
				setHeight(h);
			}
		}
		super.showAsDropDown(anchor);
	}
}
