/*
 * Checks every touch before the view hierarchy sees it. It records where a gesture starts, and
 * when the finger lifts it treats a long rightward swipe that began at the left edge as a back
 * press.
 */
package au.com.valtevio.today.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

/**
 * 支持从屏幕左边缘向右滑动返回的页面基类
 * 手指从左边缘按下、向右滑过屏幕宽度的三分之一（并且横向位移大于纵向）时按返回键处理。
 */
public class SwipeBackActivity extends AppCompatActivity {

    /** 左边缘触发区域宽度 dp */
    private static final int EDGE_SIZE_DP = 20;

    private boolean mEdgeTouched = false;
    private float mDownX;
    private float mDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                // The edge width is converted to pixels: at density 3, 20dp is 60 px, so only a
                // press with a raw x of at most 60 counts.
                mEdgeTouched = mDownX <= EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                if (mEdgeTouched) {
                    mEdgeTouched = false;
                    float dx = ev.getRawX() - mDownX;
                    float dy = Math.abs(ev.getRawY() - mDownY);
                    // On a 1080 px wide screen dx must be more than 360 px and also more than the
                    // vertical drift, so mostly vertical drags don't trigger it.
                    if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dx > dy) {
                        // 子控件收到取消事件，不会把这次滑动当成点击
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // A copy carries the cancel so the original event is not changed; the copy
                        // is recycled right after.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        onBackPressed();
                        // Returning true here means the original up event never reaches the child
                        // views.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the flag, so a later up event can't trigger a back
                // press.
                mEdgeTouched = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
