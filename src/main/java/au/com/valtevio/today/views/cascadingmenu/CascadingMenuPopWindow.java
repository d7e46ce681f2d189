/*
 * Popup that wraps a CascadingMenuView built from the given menu items. It is full width and half
 * the display height, has a white background, is not focusable, and is not dismissed by outside
 * touches. The selection listener is forwarded straight to the menu view.
 */
package au.com.valtevio.today.views.cascadingmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import au.com.valtevio.today.beans.cascadingmenu.MenuItem;
import au.com.valtevio.today.interfaces.CascadingMenuViewOnSelectListener;

import java.util.ArrayList;

/**
 * 生活信息 / 黄页列表的“筛选”弹出层，内容是两级的 CascadingMenuView
 */
public class CascadingMenuPopWindow extends PopupWindow {

	private CascadingMenuView cascadingMenuView;

	public CascadingMenuPopWindow(Context context, ArrayList<MenuItem> list) {
		super(context);
		cascadingMenuView = new CascadingMenuView(context, list);
		setContentView(cascadingMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 菜单高度为屏幕的一半
		setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// 不抢焦点、点外面不消失：由页面的“完成”“清空”按钮收起
		setFocusable(false);
		setOutsideTouchable(false);
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener menuViewOnSelectListener) {
		// The listener is not kept here; setting it replaces the one held by the menu view.
		cascadingMenuView.setCascadingMenuViewOnSelectListener(menuViewOnSelectListener);
	}

	public CascadingMenuView getCascadingMenuView() {
		return cascadingMenuView;
	}
}
