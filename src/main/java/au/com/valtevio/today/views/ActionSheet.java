package au.com.valtevio.today.views;

/**
 * 底部操作菜单（iOS 风格 ActionSheet）的点击回调定义。
 * 个人中心 Fragment 实现 OnSheetItemClickListener，which 为被点的菜单项序号。
 */
public class ActionSheet {

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}
