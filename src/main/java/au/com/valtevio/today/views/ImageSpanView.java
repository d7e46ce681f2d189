/*
 * An ImageSpan that, for vertical alignment 2, builds the line metrics around the drawable's
 * middle in getSize and draws the drawable centred between the line's top and bottom. Any other
 * alignment falls back to ImageSpan.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图文混排用的图片 Span，图片与所在行文字垂直居中（评论前的“置顶”标记）
 */
public class ImageSpanView extends ImageSpan {

	/** 与文字垂直居中，对应构造参数 verticalAlignment = 2 */
	public static final int ALIGN_CENTER = 2;

	public ImageSpanView(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		android.graphics.Rect rect = d.getBounds();
		if (fm != null && mVerticalAlignment == ALIGN_CENTER) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;
			// The metrics span a quarter of the font height on each side of the drawable's
			// midpoint. For example, a 40 px drawable with a 48 px font gives top 8 and bottom 32,
			// so ascent is -32 and descent is 8.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 4;
			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		} else if (fm != null) {
			return super.getSize(paint, text, start, end, fm);
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		if (mVerticalAlignment != ALIGN_CENTER) {
			super.draw(canvas, text, start, end, x, top, y, bottom, paint);
			return;
		}
		Drawable d = getDrawable();
		canvas.save();
		// The drawable is centred in the line box: for example, top 0, bottom 60 and a drawable
		// bottom of 40 give a transY of 10.
		int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
