/*
 * Serves pager pages from a fragment list that callers fill in order through the live list
 * returned by getFragments.
 */
package au.com.valtevio.today.adapters.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部选项卡（新闻、视频、生活、黄页、我的）的 ViewPager 适配器，
 * 页面由 MainActivity 往 getFragments() 里按顺序加入
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Returns the backing list itself, so adding to it changes getCount. Pages added after the
	 * adapter is attached only appear once notifyDataSetChanged is called.
	 */
	public List<Fragment> getFragments() {
		return fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
