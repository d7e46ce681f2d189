/*
 * Builds a row of equal-width tab labels, each paired with a panel view, and shows the selected
 * tab's panel in a PopupWindow under the row. setValue rebuilds the tabs and keeps the mTabs and
 * mPanels lists in step. A tab click either closes the open panel or calls showPanel, which lazily
 * creates the popup, moves the panel into a height-capped container and drops it down. Every close
 * goes through the popup's dismiss listener, which resets selectPosition to -1 and redraws the
 * arrows. Panels that implement ViewBaseAction get show() and hide() calls as they open and close.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;

/**
 * 列表顶部的筛选选项卡：每个选项卡对应一个下拉面板（ViewRight / ViewRightTwo 等），
 * 点选项卡在它下方弹出面板，再点一次或点面板外的阴影收起。
 */
public class ExpandTabView extends LinearLayout {

	/**
	 * mTabs and mPanels are indexed alike: the tab at index i opens the panel at index i.
	 */
	private ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private ArrayList<View> mPanels = new ArrayList<View>();
	private PopupWindow mPopupWindow;
	private FrameLayout mPopContent;
	private FrameLayout mPanelContainer;
	/** 当前展开的选项卡，-1 为都没展开 */
	private int selectPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
		init();
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// A background set in XML is kept; white is used only as the fallback.
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 设置选项卡标题和对应的下拉面板，两个列表按下标对应
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		// Any open panel is closed before the lists are cleared, so the dismiss listener can still
		// find it in mPanels and call hide() on it.
		onPressBack();
		removeAllViews();
		mTabs.clear();
		mPanels.clear();
		int padding = BaseUtils.dip2px(getContext(), 8);
		// Pairing stops at the shorter list; for example, 3 titles with 2 views give 2 tabs.
		for (int i = 0; i < textArray.size() && i < viewArray.size(); i++) {
			// A divider 1 px wide and 20 dp high goes before every tab except the first.
			if (i > 0) {
				View divider = new View(getContext());
				divider.setBackgroundColor(getResources().getColor(R.color.divider_line));
				LayoutParams dlp = new LayoutParams(1, BaseUtils.dip2px(getContext(), 20));
				addView(divider, dlp);
			}
			TextView tab = new TextView(getContext());
			tab.setText(textArray.get(i));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setSingleLine(true);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setCompoundDrawablePadding(BaseUtils.dip2px(getContext(), 4));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the tab that is already open closes its panel, while clicking any
					// other tab switches to that tab's panel.
					if (selectPosition == position) {
						onPressBack();
					} else {
						showPanel(position);
					}
				}
			});
			// A width of 0 with weight 1 shares the row equally among all tabs.
			addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			mTabs.add(tab);
			mPanels.add(viewArray.get(i));
		}
		updateTabState();
	}

	public String getTitle(int position) {
		// An out-of-range position returns an empty string instead of throwing.
		if (position >= 0 && position < mTabs.size()) {
			return mTabs.get(position).getText().toString();
		}
		return "";
	}

	public void setTitle(String valueText, int position) {
		if (position >= 0 && position < mTabs.size()) {
			mTabs.get(position).setText(valueText);
		}
	}

	/**
	 * 收起展开的面板
	 *
	 * @return 有面板被收起时 true，没有展开的面板时 false
	 */
	public boolean onPressBack() {
		// The return value lets a page's back handling consume the key only when a panel was
		// actually open.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return true;
		}
		return false;
	}

	private void initPopupWindow() {
		mPopContent = new FrameLayout(getContext());
		// This is a semi-transparent dim layer, and a tap on it outside the panel closes the
		// popup.
		mPopContent.setBackgroundColor(Color.parseColor("#80000000"));
		mPopContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPressBack();
			}
		});
		// 面板最高占屏幕的六成
		final int maxHeight = getResources().getDisplayMetrics().heightPixels * 6 / 10;
		mPanelContainer = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int size = MeasureSpec.getSize(heightMeasureSpec);
				// Example: on a 1920 px screen the cap is 1152 px. An UNSPECIFIED spec, or any
				// larger size, is replaced by that cap as an AT_MOST limit.
				if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
					size = maxHeight;
				}
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST));
			}
		};
		mPanelContainer.setBackgroundColor(getResources().getColor(R.color.white));
		// The container is clickable, so taps inside the panel are consumed and never reach the
		// dim layer's close listener.
		mPanelContainer.setClickable(true);
		mPopContent.addView(mPanelContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		mPopupWindow = new PopupWindow(mPopContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 不抢焦点：返回键交给页面，页面再调 onPressBack
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (selectPosition >= 0 && selectPosition < mPanels.size() && mPanels.get(selectPosition) instanceof ViewBaseAction) {
					((ViewBaseAction) mPanels.get(selectPosition)).hide();
				}
				selectPosition = -1;
				updateTabState();
			}
		});
	}

	private void showPanel(int position) {
		if (mPopupWindow == null) {
			initPopupWindow();
		}
		// Dismissing first runs the listener for the previous panel, which hides it and resets
		// selectPosition before the new position is stored.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		View panel = mPanels.get(position);
		// A view can have only one parent, so the panel is detached from any earlier parent before
		// it is added here.
		if (panel.getParent() != null) {
			((ViewGroup) panel.getParent()).removeView(panel);
		}
		mPanelContainer.removeAllViews();
		mPanelContainer.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// This is set after the dismiss above, because that dismiss resets selectPosition to -1.
		selectPosition = position;
		updateTabState();
		if (panel instanceof ViewBaseAction) {
			((ViewBaseAction) panel).show();
		}

		// 弹出层铺满选项卡下方到屏幕底部的区域
		int[] location = new int[2];
		getLocationOnScreen(location);
		// The height is the screen height minus the row's bottom edge; for example, 1920 - 300 -
		// 120 = 1500 px. A result of zero or less falls back to wrap_content.
		int height = getResources().getDisplayMetrics().heightPixels - location[1] - getHeight();
		mPopupWindow.setHeight(height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.showAsDropDown(this, 0, 0);
	}

	private void updateTabState() {
		for (int i = 0; i < mTabs.size(); i++) {
			TextView tab = mTabs.get(i);
			Drawable arrow;
			if (i == selectPosition) {
				tab.setTextColor(getResources().getColor(MainActivity.APP_THEME_COLOR));
				// The selected tab uses the theme colour and an up arrow; the others use the main
				// text colour and a down arrow.
				arrow = getResources().getDrawable(R.drawable.choosebar_press_up);
			} else {
				tab.setTextColor(getResources().getColor(R.color.text_main_color));
				arrow = getResources().getDrawable(R.drawable.choosebar_down);
			}
			// setCompoundDrawables does not set bounds itself, unlike the WithIntrinsicBounds
			// variant, so the arrow gets its minimum size here.
			arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
			tab.setCompoundDrawables(null, null, arrow, null);
		}
	}
}
