/*
 * Filter panel holding one white, divider-less list whose TextAdapter is built over an empty item
 * list, so the panel shows no rows; hide and show leave it unchanged.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.TextAdapter;

import java.util.ArrayList;

/**
 * 单列筛选面板（合租、商家联盟的选项卡用），目前没有选项数据，只占一个面板位置
 */
public class ViewLeft extends RelativeLayout implements ViewBaseAction {
	private ListView mListView;

	public ViewLeft(Context context) {
		super(context);
		init(context);
	}

	public ViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mListView = new ListView(context);
		mListView.setBackgroundColor(getResources().getColor(R.color.white));
		mListView.setDivider(null);
		// The adapter is created once here and never replaced. Its row drawables and 14sp text
		// match those used by ViewMiddle and ViewRight.
		TextAdapter adapter = new TextAdapter(context, new ArrayList<String>(), R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
		adapter.setTextSize(14);
		mListView.setAdapter(adapter);
		addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Collapsing and expanding the panel change nothing in it.
	 */
	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}
}
