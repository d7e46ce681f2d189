package au.com.valtevio.today.views;

/**
 * ExpandTabView 下拉筛选面板的共同接口：面板收起/展开时由 ExpandTabView 调用
 */
public interface ViewBaseAction {

	/** 面板收起 */
	void hide();

	/** 面板展开 */
	void show();
}
