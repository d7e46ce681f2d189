/*
 * Horizontal white filter panel made of two equal-width lists, each with its own TextAdapter over
 * an empty item list. It sets no click handling, and hide and show leave it unchanged.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.TextAdapter;

import java.util.ArrayList;

/**
 * 两列（左分组、右子项）筛选面板，目前没有选项数据，只占一个面板位置
 */
public class ViewMiddle extends LinearLayout implements ViewBaseAction {

	public ViewMiddle(Context context) {
		super(context);
		init(context);
	}

	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setBackgroundColor(getResources().getColor(R.color.white));
		// Each pass builds a separate list and adapter. A zero width with weight 1 splits the
		// panel's width evenly between the two columns.
		for (int i = 0; i < 2; i++) {
			ListView listView = new ListView(context);
			listView.setDivider(null);
			TextAdapter adapter = new TextAdapter(context, new ArrayList<String>(), R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
			adapter.setTextSize(14);
			listView.setAdapter(adapter);
			addView(listView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}
}
