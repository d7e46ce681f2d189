/*
 * Two-column filter menu. Clicking a first-level row refills the shared secondItem list with that
 * item's children and restores its remembered second-level selection from the static
 * POSITION_BEAN_MAP, keyed by machineName. Clicking a second-level row hands that MenuItem to the
 * listener. On creation the first item is preselected and its children are shown, and filterClear
 * empties the map and redraws the right column.
 */
package au.com.valtevio.today.views.cascadingmenu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.cascadingmenu.MenuItemAdapter;
import au.com.valtevio.today.beans.cascadingmenu.MenuItem;
import au.com.valtevio.today.beans.cascadingmenu.PositionBean;
import au.com.valtevio.today.interfaces.CascadingMenuViewOnSelectListener;

import java.util.ArrayList;

/**
 * 两级筛选菜单：左列是筛选条件（一级），右列是所选条件的取值（二级）。
 * 二级的选中结果由 MenuItemAdapter.POSITION_BEAN_MAP 按一级 machineName 记住，
 * 列表页拼查询参数时读取（LifeUtils.genListUrlOtherParams）。
 */
public class CascadingMenuView extends LinearLayout {

	/**
	 * The list passed in is used directly; a null list becomes an empty one so later size and
	 * isEmpty checks work.
	 */
	private ArrayList<MenuItem> mMenuItems;
	private ListView firstMenuListView;
	private ListView secondMenuListView;
	private MenuItemAdapter firstMenuListViewAdapter;
	private MenuItemAdapter secondMenuListViewAdapter;
	/**
	 * Backing list of the second adapter. showSecondMenu clears and refills this same instance, so
	 * a notifyDataSetChanged is enough to show new contents without a new adapter.
	 */
	private ArrayList<MenuItem> secondItem = new ArrayList<MenuItem>();
	private CascadingMenuViewOnSelectListener mListener;
	private Context mContext;

	public CascadingMenuView(Context context, ArrayList<MenuItem> menuItems) {
		super(context);
		mContext = context;
		mMenuItems = menuItems == null ? new ArrayList<MenuItem>() : menuItems;
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setBackgroundColor(getResources().getColor(R.color.white));

		firstMenuListView = new ListView(mContext);
		firstMenuListView.setDivider(null);
		// Zero width with weight 1 on both lists splits the width evenly, and each list fills the
		// full height.
		addView(firstMenuListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		secondMenuListView = new ListView(mContext);
		secondMenuListView.setDivider(null);
		addView(secondMenuListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		// 一级菜单（新建一级 adapter 会清空之前记住的选择）
		firstMenuListViewAdapter = new MenuItemAdapter(mContext, mMenuItems,
				R.drawable.choose_item_right, R.drawable.choose_eara_item_selector, MenuItemAdapter.LEVEL_FIRST);
		firstMenuListViewAdapter.setTextSize(15);
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				showSecondMenu(position);
			}
		});

		// 二级菜单
		secondMenuListViewAdapter = new MenuItemAdapter(mContext, secondItem,
				R.drawable.choose_item_right, R.drawable.choose_eara_item_selector, MenuItemAdapter.LEVEL_SECOND);
		secondMenuListViewAdapter.setTextSize(14);
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		secondMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// An out-of-range position is ignored. The listener receives the child MenuItem
				// itself.
				if (mListener != null && position >= 0 && position < secondItem.size()) {
					mListener.getValue(secondItem.get(position));
				}
			}
		});

		// 默认选中第一个条件
		if (!mMenuItems.isEmpty()) {
			// Row 0 and its machineName are recorded in the first adapter without a notify, then a
			// single notify redraws it, and showSecondMenu(0) fills the right column. With an
			// empty menu, both columns stay empty.
			firstMenuListViewAdapter.setSelectedFirstLevelPositionNoNotify(0, mMenuItems.get(0).getMachineName());
			firstMenuListViewAdapter.notifyDataSetChanged();
			showSecondMenu(0);
		}
	}

	/**
	 * 右列换成第 position 个条件的取值，并恢复该条件之前的选择
	 */
	private void showSecondMenu(int position) {
		// The list is cleared even for an out-of-range position, so an invalid position leaves the
		// right column empty.
		secondItem.clear();
		if (position >= 0 && position < mMenuItems.size()) {
			MenuItem menuItem = mMenuItems.get(position);
			if (menuItem.getChildMenuItems() != null) {
				secondItem.addAll(menuItem.getChildMenuItems());
			}
			// The selection is restored from the shared map by the first-level machineName; when
			// there is no entry, -1 highlights no row. The first-level position is passed along as
			// well.
			PositionBean positionBean = MenuItemAdapter.POSITION_BEAN_MAP.get(menuItem.getMachineName());
			if (positionBean != null) {
				secondMenuListViewAdapter.setSelectedPositionNoNotify(positionBean.getPosition(), position);
			} else {
				secondMenuListViewAdapter.setSelectedPositionNoNotify(-1, position);
			}
		}
		secondMenuListViewAdapter.notifyDataSetChanged();
		// Every switch scrolls the right column back to its top.
		secondMenuListView.setSelection(0);
	}

	public void setCascadingMenuViewOnSelectListener(CascadingMenuViewOnSelectListener listener) {
		mListener = listener;
	}

	/**
	 * 清空所有已选的筛选条件
	 */
	public void filterClear() {
		// POSITION_BEAN_MAP is static, so this clears the selections recorded for every
		// first-level item, not just the one shown. Only the visible right column is redrawn now.
		MenuItemAdapter.POSITION_BEAN_MAP.clear();
		secondMenuListViewAdapter.setSelectedPositionNoNotify(-1, MenuItemAdapter.getCurrentFirstLevelPostion());
		secondMenuListViewAdapter.notifyDataSetChanged();
	}
}
