package au.com.valtevio.today.interfaces;

import au.com.valtevio.today.beans.cascadingmenu.MenuItem;

/**
 * 级联菜单选中回调：点中最后一级菜单项时把该项交给调用者
 */
public interface CascadingMenuViewOnSelectListener {

    void getValue(MenuItem menuItem);
}
