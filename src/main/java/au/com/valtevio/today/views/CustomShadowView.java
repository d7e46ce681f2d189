/*
 * A plain view that, when built, prepares an opaque white paint, turns on software layer rendering
 * and stores the screen width in pixels less 12 dp converted by BaseUtils.dip2px.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import au.com.valtevio.today.utils.BaseUtils;

public class CustomShadowView extends View {
	private Context mCtx;
	private Paint mPaint;
	private int width = 0;

	public CustomShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		mPaint = new Paint();
		mPaint.setColor(0xFFFFFFFF);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
		// If dip2px returns 36 on a 1080-pixel-wide screen, width becomes 1044.
		width = dm.widthPixels - BaseUtils.dip2px(mCtx, 12);
	}
}
