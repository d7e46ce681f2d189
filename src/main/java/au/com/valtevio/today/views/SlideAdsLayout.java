/*
 * Relative layout whose touch handling always reports the event as consumed, after the normal
 * RelativeLayout handling has run. Touches landing on it therefore stop here instead of reaching
 * the views beneath.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 首页从左边缘滑出的侧滑广告层（位置由 MainActivity 用 translationX 控制）。
 * 广告层拦下落在自身上的触摸，不让它穿透到下面的新闻列表。
 */
public class SlideAdsLayout extends RelativeLayout {

	public SlideAdsLayout(Context context) {
		super(context);
	}

	public SlideAdsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideAdsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The super call keeps the standard press and click handling; the constant true is what
		// stops the event from propagating.
		super.onTouchEvent(event);
		return true;
	}
}
