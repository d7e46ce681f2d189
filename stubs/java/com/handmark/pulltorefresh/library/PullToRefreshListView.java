/*
 * Replacement (small working one) for the handmark pull-to-refresh library, in the modified form
 * this app calls (com.handmark.pulltorefresh.library). Written from the app's calls only.
 * A real ListView (id android.R.id.list, so ListFragment finds it) with a refresh header as its
 * first header row and the app's load-more footer (layout listview_footer: tv_load_result,
 * pb_load_more) as a footer row. When the last row shows after a scroll, OnLoadMoreListener is
 * called (or OnLastItemVisibleListener, which may call onLastItemVisible() itself); loaded(noMore)
 * ends a load and records whether more pages exist.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.valtevio.today.R;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public interface OnLoadMoreListener {
        void loadMoreData();
    }

    private static final String TEXT_PULL_START = "下拉刷新";
    private static final String TEXT_RELEASE_START = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_PULL_END = "上拉加载更多";
    private static final String TEXT_RELEASE_END = "松开加载更多";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_NO_MORE = "没有更多了";

    private LinearLayout mHeaderContent;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private int mHeaderRefreshHeight;

    private View mFooterView;
    private TextView mFooterText;
    private View mFooterProgress;
    /** The footer shows the loading state of a load-more. */
    private boolean mFooterLoading;
    /** The footer is shown for a pull (or pull refresh) from the end. */
    private boolean mFooterForPull;

    private OnLoadMoreListener mOnLoadMoreListener;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    private volatile boolean mLoadingMore;
    private volatile boolean mNoMore;
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list takes the list attributes of the layout (divider, selector, padding ...).
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        lv.setVisibility(View.VISIBLE);
        return lv;
    }

    private void init(Context context) {
        ListView lv = getRefreshableView();
        float density = getResources().getDisplayMetrics().density;
        mHeaderRefreshHeight = (int) (48 * density);

        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderContent.addView(mHeaderProgress);
        mHeaderText = new TextView(context);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderText.setTextColor(0xFF666666);
        mHeaderText.setPadding((int) (8 * density), 0, 0, 0);
        mHeaderContent.addView(mHeaderText);
        mHeaderContent.setVisibility(View.GONE);
        FrameLayout headerFrame = new FrameLayout(context);
        headerFrame.addView(mHeaderContent, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, mHeaderRefreshHeight));
        lv.addHeaderView(headerFrame, null, false);

        FrameLayout footerFrame = new FrameLayout(context);
        mFooterView = LayoutInflater.from(context).inflate(R.layout.listview_footer, footerFrame, false);
        mFooterText = (TextView) mFooterView.findViewById(R.id.tv_load_result);
        mFooterProgress = mFooterView.findViewById(R.id.pb_load_more);
        mFooterView.setVisibility(View.GONE);
        // a text the app sets on the footer (NewsReplyFragment: "查看更多历史信息") shows it; the app hides it itself
        mFooterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mFooterView.setVisibility(View.VISIBLE);
            }
        });
        footerFrame.addView(mFooterView);
        // selectable: a click on the footer reaches the item click listener (position = rows + 1)
        lv.addFooterView(footerFrame, null, true);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && hasRows()) {
                    if (mOnLastItemVisibleListener != null) {
                        mOnLastItemVisibleListener.onLastItemVisible();
                    } else {
                        onLastItemVisible();
                    }
                }
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private boolean hasRows() {
        ListView lv = getRefreshableView();
        return lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** true while a refresh from the start is (or was last) under way; false after a load from the end. */
    public boolean isPullUp() {
        return getCurrentMode() == Mode.PULL_FROM_START;
    }

    /** The last row is visible: loads the next page, or shows that there is none. */
    public void onLastItemVisible() {
        if (mOnLoadMoreListener == null) {
            return;
        }
        if (mNoMore) {
            showFooter(false, TEXT_NO_MORE);
            mFooterLoading = false;
            return;
        }
        if (mLoadingMore || isRefreshing()) {
            return;
        }
        mLoadingMore = true;
        mCurrentMode = Mode.PULL_FROM_END;
        showFooter(true, TEXT_LOADING);
        mFooterLoading = true;
        mOnLoadMoreListener.loadMoreData();
    }

    /** Loading is over and no more pages exist. */
    public void loaded() {
        loaded(true);
    }

    /** Loading is over; noMore tells that no further page exists. */
    public void loaded(final boolean noMore) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mNoMore = noMore;
                mLoadingMore = false;
                if (mFooterLoading) {
                    mFooterLoading = false;
                    if (noMore) {
                        showFooter(false, TEXT_NO_MORE);
                    } else {
                        mFooterView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void setFooterViewVisibility(final int visibility) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mFooterView.setVisibility(visibility);
                if (visibility != View.VISIBLE) {
                    mFooterLoading = false;
                    mLoadingMore = false;
                }
            }
        });
    }

    private void showFooter(boolean progress, String text) {
        mFooterProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
        mFooterText.setText(text);
        mFooterView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        if (lv.getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = lv.getChildAt(0);
        return first == null || first.getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        int count = lv.getCount();
        if (mOnLoadMoreListener != null || lv.getChildCount() == 0
                || lv.getLastVisiblePosition() < count - 1) {
            // with a load-more listener the end loads through onLastItemVisible instead
            return false;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    @Override
    protected void onPull(Mode from, int distance, boolean releaseToRefresh) {
        if (from == Mode.PULL_FROM_START) {
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderText.setText(releaseToRefresh ? TEXT_RELEASE_START : TEXT_PULL_START);
            setHeaderHeight(distance);
        } else {
            boolean wasShown = mFooterForPull;
            mFooterForPull = true;
            showFooter(false, releaseToRefresh ? TEXT_RELEASE_END : TEXT_PULL_END);
            if (!wasShown) {
                ListView lv = getRefreshableView();
                lv.setSelection(lv.getCount() - 1);
            }
        }
    }

    @Override
    protected void onPullCanceled(Mode from) {
        if (from == Mode.PULL_FROM_START) {
            mHeaderContent.setVisibility(View.GONE);
        } else if (mFooterForPull) {
            mFooterForPull = false;
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRefreshing(Mode from) {
        if (from == Mode.PULL_FROM_START) {
            mNoMore = false;
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderText.setText(TEXT_REFRESHING);
            setHeaderHeight(mHeaderRefreshHeight);
        } else {
            mFooterForPull = true;
            showFooter(true, TEXT_LOADING);
        }
    }

    @Override
    protected void onReset() {
        mLoadingMore = false;
        mHeaderContent.setVisibility(View.GONE);
        if (mFooterForPull) {
            mFooterForPull = false;
            mFooterView.setVisibility(View.GONE);
        }
    }

    private void setHeaderHeight(int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHeaderContent.getLayoutParams();
        lp.height = Math.max(1, height);
        mHeaderContent.setLayoutParams(lp);
        mHeaderContent.setVisibility(View.VISIBLE);
    }
}
