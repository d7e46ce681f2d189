/*
 * Lazily created singleton that remembers at most one open SwipeLayout. A layout may swipe only if
 * it is that one or none is remembered; closeOpenInstance closes its delete menu and forgets it.
 */
package au.com.valtevio.today.views;

public class SwipeLayoutManager {
	private SwipeLayout openInstance;

	private SwipeLayoutManager() {}

	private static class LazyHolder {
		private static final SwipeLayoutManager INSTANCE = new SwipeLayoutManager();
	}

	public static SwipeLayoutManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	public void setOpenInstance(SwipeLayout swipeLayout) {
		openInstance = swipeLayout;
	}

	public boolean isCouldSwipe(SwipeLayout swipeLayout) {
		return (isOpenInstance(swipeLayout) || openInstance == null);
	}

	public boolean isOpenInstance(SwipeLayout swipeLayout) {
		return swipeLayout == openInstance;
	}

	public void closeOpenInstance() {
		if (openInstance != null) {
			openInstance.closeDeleteMenu();
			openInstance = null;
		}
	}

}
