/*
 * Wraps a KeyWordView set up as the hot-search block, together with a divider, and passes keyword
 * taps to its own OnViewClickListener. The KeyWordView is fully styled and given its category
 * during construction.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.valtevio.today.R;

public class SearchEmptyView extends RelativeLayout {
	private static final String TAG = "SearchEmptyView";

	private View divider;
	private KeyWordView key;
	/**
	 * setTag(int) is a new overload, so setTag(5) picks it over View.setTag(Object); the value is
	 * read back through getTag_r, not View.getTag.
	 */
	private int tag = -1;
	private Context mContext;
	/**
	 * initView reads this during construction, so setLifeType afterwards changes only this field
	 * and not the KeyWordView's category.
	 */
	private int searchType = 1;
	private OnViewClickListener clickListener;

	public int getTag_r() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public SearchEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView(context);
	}

	public int getLifeType() {
		return searchType;
	}

	public void setLifeType(int lifeType) {
		this.searchType = lifeType;
	}

	public SearchEmptyView(Context context) {
		this(context, null);
	}

	public SearchEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OnViewClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(OnViewClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Only chip taps for items without a url reach clickListener; refresh icon taps go to the
	 * KeyWordView's own click listener, which is not set here.
	 */
	private void initView(Context context) {
		inflate(context, R.layout.activity_search_empty, this);
		divider = findViewById(R.id.divider);
		key = (KeyWordView) findViewById(R.id.key);
		key.setType(KeyWordView.Type.Hot);
		key.setText("热门搜索");
		key.setMarginText(0, 12, 5, 5);
		key.setPaddingText(10, 10, 8, 8);
		key.setBackgroundDrawable(R.drawable.button_gray_nosolid_bg);
		key.setTextSize(14);
		key.setCatId(searchType);
		KeyWordView.OnKeySelectListener listener = new KeyWordView.OnKeySelectListener() {
			@Override
			public void onKeySelect(View view) {
				if (clickListener != null) {
					clickListener.onViewClick(view);
				}
			}
		};
		// Handing over the divider lets the KeyWordView hide it along with itself when there are
		// no items.
		key.setView(divider);
		key.setDeActivite(false);
		key.setOnKeySelectListener(listener);
	}

	public interface OnViewClickListener {
		void onViewClick(View view);
	}
}
