/*
 * Builds, entirely in code, a full-screen dimmed overlay with a centred white card that holds the
 * screenshot image above the application's label. screenshotView and screenshotFrame are exposed
 * so callers can set the bitmap and capture the card. The constructor does all the work in order:
 * overlay setup, then the card, the image, the label, and finally placement of the card with
 * margins.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;

/**
 * 网页截图分享的预览层：半透明遮罩上居中一张白底卡片（screenshotFrame），
 * 卡片里是截图（screenshotView）和应用名。WebActivity 取 screenshotFrame 的绘图缓存去分享。
 */
public class ScreenshotView extends FrameLayout {

	/** 整张分享卡片，分享时截取它的绘图缓存 */
	public View screenshotFrame;
	/** 卡片里显示截图的 ImageView */
	public ImageView screenshotView;

	public ScreenshotView(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.parseColor("#99000000"));
		// Being clickable makes the overlay consume taps, so touches on the dimmed area do not
		// reach the views beneath it.
		setClickable(true);

		// One 8dp value, converted to pixels, is both the card's padding on every side and the gap
		// above the label.
		int padding = BaseUtils.dip2px(context, 8);
		LinearLayout frame = new LinearLayout(context);
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.setBackgroundColor(Color.WHITE);
		frame.setPadding(padding, padding, padding, padding);

		screenshotView = new ImageView(context);
		// With adjustViewBounds and a WRAP_CONTENT height, the image view's height follows the
		// bitmap's aspect ratio at the card's width, so the card grows to fit the screenshot.
		screenshotView.setAdjustViewBounds(true);
		screenshotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		frame.addView(screenshotView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView label = new TextView(context);
		label.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		label.setTextColor(getResources().getColor(R.color.text_second_color));
		label.setTextSize(12);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, padding, 0, 0);
		frame.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		screenshotFrame = frame;
		// The 48dp margin on every side keeps the card inset from the screen edges, and
		// Gravity.CENTER centres it vertically because its height wraps its content.
		int margin = BaseUtils.dip2px(context, 48);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		lp.setMargins(margin, margin, margin, margin);
		addView(frame, lp);
	}
}
