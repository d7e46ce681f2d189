/*
 * Search field that adds a tinted magnifier icon as its left compound drawable. In Center mode it
 * shifts its drawing so the icon and hint sit centred while the field is empty and unfocused, and
 * it turns off focus and the cursor. Setting a search listener makes the field single-line with a
 * search IME action. A search action or an Enter key-down then hides the keyboard and calls the
 * listener.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import au.com.valtevio.today.R;

/**
 * 带放大镜图标的搜索框。
 * IconPosition.Left：图标在左边；IconPosition.Center：没有输入时图标和提示文字居中，
 * 这种搜索框只作入口（点一下进入搜索页），不弹键盘。
 * 设置了 OnSearchClickListener 后，键盘上的“搜索”或回车会回调 onSearchClick。
 */
public class SearchEditText extends AppCompatEditText {

	public enum IconPosition {
		Left, Center
	}

	public interface OnSearchClickListener {
		void onSearchClick(android.view.View view);
	}

	/**
	 * Stays null until setIconPosition is called, and while it is null onDraw never centres.
	 */
	private IconPosition mIconPosition;
	private OnSearchClickListener mOnSearchClickListener;

	public SearchEditText(Context context) {
		super(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setIconPosition(IconPosition iconPosition) {
		mIconPosition = iconPosition;
		Drawable[] drawables = getCompoundDrawables();
		// An existing left drawable is kept. Only when none is set is the system search icon
		// added, mutated so the colour filter does not change other users of that drawable. Sizes
		// follow the text size: with 40px text the icon is a 48px square and the padding is 13px
		// (40/3, truncated).
		if (drawables[0] == null) {
			Drawable icon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_search).mutate();
			icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.text_third_color), PorterDuff.Mode.SRC_IN);
			int size = (int) (getTextSize() * 1.2f);
			icon.setBounds(0, 0, size, size);
			setCompoundDrawables(icon, drawables[1], drawables[2], drawables[3]);
			setCompoundDrawablePadding((int) (getTextSize() / 3));
		}
		if (iconPosition == IconPosition.Center) {
			setFocusable(false);
			setFocusableInTouchMode(false);
			setCursorVisible(false);
		}
		invalidate();
	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		mOnSearchClickListener = listener;
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the IME's search action or a hardware Enter key-down counts as a search.
				// An Enter key-up falls through to false, so one press triggers one search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					performSearch();
					return true;
				}
				return false;
			}
		});
	}

	private void performSearch() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
		if (mOnSearchClickListener != null) {
			mOnSearchClickListener.onSearchClick(this);
		}
	}

	/**
	 * 填入文字并把光标放到末尾
	 */
	public void setTextCursor(String text) {
		setText(text);
		// A null text is still passed to setText. Only non-null text moves the cursor to the end.
		if (text != null) {
			setSelection(getText().length());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// dx is half of the space left between the paddings after the hint width, icon width and
		// drawable padding are taken out. For example, width 600, paddings 20 each, hint 200, icon
		// 48 plus padding 13 gives a body of 261, so dx = (560 - 261) / 2 = 149.5. When dx is not
		// positive, the content is drawn unshifted.
		if (mIconPosition == IconPosition.Center && TextUtils.isEmpty(getText()) && !isFocused()) {
			Drawable left = getCompoundDrawables()[0];
			float hintWidth = getHint() == null ? 0 : getPaint().measureText(getHint().toString());
			float drawableWidth = left == null ? 0 : left.getBounds().width() + getCompoundDrawablePadding();
			float bodyWidth = hintWidth + drawableWidth;
			float dx = (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2;
			if (dx > 0) {
				// Saving and restoring the canvas keeps the translation from affecting anything
				// drawn after this view.
				canvas.save();
				canvas.translate(dx, 0);
				super.onDraw(canvas);
				canvas.restore();
				return;
			}
		}
		super.onDraw(canvas);
	}
}
