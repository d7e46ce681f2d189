/*
 * Draws a vertical strip of 27 index letters, highlights the one under the finger, and reports
 * each newly touched letter to a listener and to an optional popup TextView. Touch handling and
 * drawing share the choose index: touches set it and invalidate, and onDraw reads it to pick the
 * theme color and bold face. Lifting or cancelling clears choose and hides the popup.
 */
package au.com.valtevio.today.views.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;

/**
 * 列表右侧的 A-Z 字母索引条：手指按住/滑过某个字母时回调该字母，
 * 并在 setTextView 给出的浮层 TextView 上放大显示
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index into LETTERS of the highlighted letter; -1 means none is pressed.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 按下时显示当前字母的浮层
	 */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		// Each letter gets an equal slot: a height of 540 over 27 letters gives 20 px, so the text
		// size is the smaller of 16 px and 12sp.
		int singleHeight = height / LETTERS.length;
		float textSize = Math.min(singleHeight * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			if (i == choose) {
				paint.setColor(getResources().getColor(MainActivity.APP_THEME_COLOR));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paint.setColor(getResources().getColor(R.color.text_second_color));
				paint.setTypeface(Typeface.DEFAULT);
			}
			float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of slot i, so letter 0 draws at y = singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Reset clears the color and typeface so each letter starts from defaults.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// Maps y to a slot: y 250 on height 540 gives 250/540*27 = 12.5, truncated to 12 ("M"). A
		// y beyond the strip's ends can give an index outside 0..26, which the range check below
		// ignores.
		final int c = (int) (y / getHeight() * LETTERS.length);

		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setBackgroundColor(Color.TRANSPARENT);
				choose = -1;
				invalidate();
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				setBackgroundColor(Color.parseColor("#20000000"));
				// Fires only on a change of slot, so sliding within one letter reports it once.
				if (oldChoose != c && c >= 0 && c < LETTERS.length) {
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(LETTERS[c]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = c;
					invalidate();
				}
				break;
		}
		// Consuming every event keeps the move and up events of the gesture coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}
}
