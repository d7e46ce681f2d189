/*
 * Two-child row that slides its first child left to reveal the second, driven by ViewDragHelper.
 * Layout places the second child directly to the right of the first, shifted left by its width
 * when the row is open. The drag callbacks clamp both children to that range, move them together,
 * and update isOpen and the shared SwipeLayoutManager record when either end is reached. Releasing
 * snaps open past halfway, and computeScroll keeps the settling animation running.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左滑露出删除按钮的列表行：第一个子控件是内容，第二个是右侧的删除菜单。
 * 同一时间只允许一行打开，由 SwipeLayoutManager 记录。
 */
public class SwipeLayout extends FrameLayout {

	private View contentView;
	private View deleteView;
	/**
	 * Width of the second child as last measured. It is set in onLayout, so the drag limits are
	 * zero until the first layout.
	 */
	private int deleteWidth;
	private ViewDragHelper viewDragHelper;
	private boolean isOpen = false;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewDragHelper = ViewDragHelper.create(this, callback);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are picked up only after inflation. A SwipeLayout built in code keeps both null
		// and falls back to plain FrameLayout layout.
		contentView = getChildAt(0);
		deleteView = getChildAt(1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (contentView == null || deleteView == null) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		deleteWidth = deleteView.getMeasuredWidth();
		// Relayout keeps the open state. For example, with a delete width of 150, an open row lays
		// the content from -150, and the delete view always starts at the content's right edge.
		int offset = isOpen ? -deleteWidth : 0;
		contentView.layout(offset, 0, offset + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
		int deleteLeft = contentView.getRight();
		deleteView.layout(deleteLeft, 0, deleteLeft + deleteWidth, deleteView.getMeasuredHeight());
	}

	private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Either child can be grabbed; dragging the delete view moves the content along
			// through onViewPositionChanged.
			return child == contentView || child == deleteView;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return deleteWidth;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (child == contentView) {
				// The content's left edge is clamped to [-deleteWidth, 0] and the delete view's to
				// [contentWidth - deleteWidth, contentWidth]. With content 1080 and delete 150,
				// that is [-150, 0] and [930, 1080].
				return Math.max(-deleteWidth, Math.min(0, left));
			}
			int max = contentView.getMeasuredWidth();
			int min = max - deleteWidth;
			return Math.max(min, Math.min(max, left));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// 内容和删除菜单一起移动
			if (changedView == contentView) {
				deleteView.offsetLeftAndRight(dx);
			} else if (changedView == deleteView) {
				contentView.offsetLeftAndRight(dx);
			}
			// State changes only at the exact ends; positions in between leave isOpen as it was.
			// On closing, the manager is cleared only if it still records this row.
			if (contentView.getLeft() == 0 && isOpen) {
				isOpen = false;
				if (SwipeLayoutManager.getInstance().isOpenInstance(SwipeLayout.this)) {
					SwipeLayoutManager.getInstance().setOpenInstance(null);
				}
			} else if (contentView.getLeft() == -deleteWidth && !isOpen) {
				isOpen = true;
				SwipeLayoutManager.getInstance().setOpenInstance(SwipeLayout.this);
			}
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// The threshold is half the delete width. With 150, -150/2 is -75, so a release at -76
			// opens and a release at -75 closes; velocity is ignored.
			if (contentView.getLeft() < -deleteWidth / 2) {
				openDeleteMenu();
			} else {
				closeDeleteMenu();
			}
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!SwipeLayoutManager.getInstance().isCouldSwipe(this)) {
			// 别的行开着：先把它关掉，本行不处理滑动
			SwipeLayoutManager.getInstance().closeOpenInstance();
			// Returning true takes the whole gesture away from this row's children, so the touch
			// that closes the other row does not click anything here.
			return true;
		}
		return viewDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!SwipeLayoutManager.getInstance().isCouldSwipe(this)) {
			// While swiping is blocked, events are still consumed but are not fed to the drag
			// helper, so the row does not move.
			return true;
		}
		viewDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		// continueSettling advances the smoothSlideViewTo animation by one step, and posting
		// another frame repeats this until the animation reports it is done.
		if (viewDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void openDeleteMenu() {
		// Only the content is animated; the delete view follows through onViewPositionChanged.
		// Reaching -deleteWidth sets isOpen and registers this row with the manager.
		viewDragHelper.smoothSlideViewTo(contentView, -deleteWidth, contentView.getTop());
		ViewCompat.postInvalidateOnAnimation(this);
	}

	/**
	 * 收起删除菜单
	 */
	public void closeDeleteMenu() {
		if (contentView == null) {
			return;
		}
		viewDragHelper.smoothSlideViewTo(contentView, 0, contentView.getTop());
		ViewCompat.postInvalidateOnAnimation(this);
	}
}
