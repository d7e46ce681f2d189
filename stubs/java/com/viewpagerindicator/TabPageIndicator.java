/*
 * Replacement (small working one) for TabPageIndicator of the ViewPagerIndicator library, in the
 * modified form this app calls (changeTabName, getmTabViews). Written from the app's calls only.
 * A horizontal strip of tab titles bound to a ViewPager: a tab click selects its page, a page
 * change selects its tab and scrolls it into view.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout mTabLayout;
    private final List<View> mTabViews = new ArrayList<View>();
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;
    /**
     * Tab text size, padding and colours are fixed here (15sp, grey text that turns dark when
     * selected). The library takes them from the vpiTabPageIndicatorStyle theme attribute instead.
     */
    private ColorStateList mTextColors = new ColorStateList(
            new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
            new int[]{0xFF222222, 0xFF888888});

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The library throws IllegalStateException when the pager has no adapter. This one builds no
     * tabs in that case. The library also returns early when the same pager is set again, while
     * this one rebuilds the tabs every time. It adds itself as a page listener instead of
     * replacing the pager's listener through setOnPageChangeListener, as the library does.
     */
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.removeOnPageChangeListener(this);
        view.addOnPageChangeListener(this);
        mSelectedIndex = view.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        mTabViews.clear();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
            // Only the title is shown. Icons from an IconPagerAdapter, which the library puts on
            // its tabs, are ignored here.
            tab.setText(title(adapter, i));
            tab.setTextColor(mTextColors);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mTabViews.add(tab);
        }
        if (mSelectedIndex >= count) {
            mSelectedIndex = count - 1;
        }
        selectTab(mSelectedIndex);
        requestLayout();
    }

    public void setCurrentItem(int item) {
        // Without a bound pager this returns quietly, whereas the library throws
        // IllegalStateException.
        if (mViewPager == null) {
            return;
        }
        mSelectedIndex = item;
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Relabels the tabs from the pager's titles in the colours of colorResId (a colour or a
     * selector with a selected state); with selectCurrent the pager's current page is marked.
     */
    public void changeTabName(ViewPager viewPager, int colorResId, boolean selectCurrent) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        mTextColors = ContextCompat.getColorStateList(getContext(), colorResId);
        if (viewPager != mViewPager || mTabViews.size() != adapter.getCount()) {
            setViewPager(viewPager);
        }
        for (int i = 0; i < mTabViews.size(); i++) {
            TextView tab = (TextView) mTabViews.get(i);
            tab.setText(title(adapter, i));
            tab.setTextColor(mTextColors);
        }
        if (selectCurrent) {
            mSelectedIndex = viewPager.getCurrentItem();
            selectTab(mSelectedIndex);
        }
    }

    public List<View> getmTabViews() {
        return mTabViews;
    }

    private static CharSequence title(PagerAdapter adapter, int position) {
        CharSequence title = adapter.getPageTitle(position);
        return title == null ? "" : title;
    }

    private void selectTab(int index) {
        for (int i = 0; i < mTabViews.size(); i++) {
            TextView tab = (TextView) mTabViews.get(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            if (selected) {
                final View selectedTab = tab;
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mSelectedIndex = position;
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
