/*
 * Replacement (small working one) for the handmark pull-to-refresh library, in the modified form
 * this app calls (com.handmark.pulltorefresh.library). Written from the app's calls only.
 * Base of the pull-to-refresh views: a vertical LinearLayout holding the refreshable view. A pull
 * past the threshold at the start (or at the end, where the mode allows it) starts a refresh and
 * calls the OnRefreshListener; onRefreshComplete() ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the view may be pulled. */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Pull distance is the finger distance divided by this. */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mRefreshDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    /** The end the current or last refresh / load came from. */
    volatile Mode mCurrentMode = Mode.PULL_FROM_START;
    private volatile boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;

    private float mOriginY;
    private Mode mPullingFrom;
    private int mPullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Padding from the layout goes to the refreshable view, which reads the same attributes.
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first row at the top, so a downward pull starts a refresh. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    /** Moves the indicator of the pulled end; releaseToRefresh tells whether letting go refreshes. */
    protected abstract void onPull(Mode from, int distance, boolean releaseToRefresh);

    /** A pull ended without a refresh. */
    protected abstract void onPullCanceled(Mode from);

    /** A refresh from the given end starts (before the listener is called). */
    protected abstract void onRefreshing(Mode from);

    /** The refresh is over. */
    protected abstract void onReset();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != null) {
            mMode = mode;
        }
    }

    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * true starts a refresh from the start (header shown, listener called); false ends the
     * current one.
     */
    public final void setRefreshing(boolean refreshing) {
        if (refreshing) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    startRefreshing(Mode.PULL_FROM_START);
                }
            });
        } else {
            onRefreshComplete();
        }
    }

    public final void onRefreshComplete() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                onReset();
            }
        });
    }

    private void startRefreshing(Mode from) {
        if (mRefreshing) {
            return;
        }
        if (mOnRefreshListener == null) {
            onPullCanceled(from);
            return;
        }
        mRefreshing = true;
        mCurrentMode = from;
        onRefreshing(from);
        mOnRefreshListener.onRefresh(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mOriginY = y;
                mPullingFrom = null;
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshing || !isEnabled()) {
                    break;
                }
                if (mPullingFrom == null) {
                    boolean readyStart = mMode.permitsPullFromStart() && isReadyForPullStart();
                    boolean readyEnd = mMode.permitsPullFromEnd() && isReadyForPullEnd();
                    if (readyStart && y - mOriginY > mTouchSlop) {
                        mPullingFrom = Mode.PULL_FROM_START;
                        mOriginY = y;
                    } else if (readyEnd && mOriginY - y > mTouchSlop) {
                        mPullingFrom = Mode.PULL_FROM_END;
                        mOriginY = y;
                    } else if (!readyStart && !readyEnd) {
                        // the view scrolls: measure a later pull from where it becomes ready
                        mOriginY = y;
                    }
                } else {
                    float dy = mPullingFrom == Mode.PULL_FROM_START ? y - mOriginY : mOriginY - y;
                    mPullDistance = Math.max(0, Math.round(dy / FRICTION));
                    onPull(mPullingFrom, mPullDistance, mPullDistance >= mRefreshDistance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullingFrom != null) {
                    Mode from = mPullingFrom;
                    mPullingFrom = null;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mRefreshDistance) {
                        startRefreshing(from);
                    } else {
                        onPullCanceled(from);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Runs now on the main thread, else posts there (callers call some methods from OkHttp threads). */
    final void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }
}
