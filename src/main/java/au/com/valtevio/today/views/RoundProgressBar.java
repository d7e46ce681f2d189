/*
 * Draws a circular countdown: a filled disc, a faint ring, a white arc for progress over max
 * starting at twelve o'clock, and the centred "skip" label. setMax and setProgress are
 * synchronized and call postInvalidate, so a worker thread can call them. onDraw copies both
 * values into locals before computing the sweep.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 开屏广告右上角的圆形“跳过”倒计时：外圈随进度走满，中间显示“跳过”。
 * setProgress 可在子线程调用。
 */
public class RoundProgressBar extends View {

	private static final String TEXT = "跳过";
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	/**
	 * max and progress are never negative, and progress is clamped to max whenever it is set.
	 */
	private int max = 100;
	private int progress = 0;
	private float textSize;
	private float roundWidth;
	private int roundColor = Color.parseColor("#66FFFFFF");
	private int roundProgressColor = Color.WHITE;
	private int centreColor = Color.parseColor("#80000000");
	private int textColor = Color.WHITE;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The control draws in the top-left square of side min(width, height). The radius is
		// pulled in by half the stroke width so the ring is not clipped; for example, 80x80 px
		// with a 4 px stroke gives centre 40 and radius 38.
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		float radius = centre - roundWidth / 2;

		// 底色圆
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(centreColor);
		canvas.drawCircle(centre, centre, radius, mPaint);

		// 外圈
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(roundWidth);
		mPaint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, mPaint);

		// 进度弧，从 12 点方向顺时针
		mPaint.setColor(roundProgressColor);
		mOval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		// For example, progress 30 of 100 sweeps 360 * 30 / 100 = 108 degrees clockwise from -90.
		int p = progress;
		int m = max;
		// A max of 0 skips the arc instead of sweeping by an undefined ratio.
		if (m > 0) {
			canvas.drawArc(mOval, -90, 360f * p / m, false, mPaint);
		}

		// 中间文字
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		mPaint.setColor(textColor);
		mPaint.setTextSize(textSize);
		float textWidth = mPaint.measureText(TEXT);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Subtracting the average of ascent and descent puts the text's vertical middle on the
		// centre line.
		canvas.drawText(TEXT, centre - textWidth / 2, centre - (fm.ascent + fm.descent) / 2, mPaint);
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
		postInvalidate();
	}

	/**
	 * 设置进度，线程安全，超过 max 按 max 算
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are stored as max; for example, 120 with a max of 100 becomes 100.
		this.progress = progress > max ? max : progress;
		postInvalidate();
	}

	/**
	 * 中间文字大小，单位 sp
	 */
	public void setTextSize(float textSize) {
		// The value is converted from sp to pixels using the current display metrics.
		this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
		// This uses invalidate rather than postInvalidate, so unlike setProgress it must be called
		// on the UI thread.
		invalidate();
	}
}
