/*
 * Two-column picker whose left list shows itemsKey as given and whose right list shows the display
 * text of the VidJsonBean group at the same index in itemsVaule. setItems stores both and calls
 * init, which inflates the layout once and builds the left adapter; the right list stays empty
 * until a left entry is clicked. Clicking a right entry reports the left position, the bean's key
 * and its display text to the OnSelectListener.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.TextAdapter;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewRightTwo2 extends RelativeLayout implements ViewBaseAction {
	private static final String TAG = "ViewRightTwo2";
	private TextAdapter leftAdapter;
	private TextAdapter rightAdapter;
	private ListView leftListView;
	private ListView rightListView;
	private String[] itemsKey = new String[] { "是", "否" };
	/**
	 * The outer index matches the left position; each bean's getValue is shown and its getKey is
	 * reported.
	 */
	private List<List<VidJsonBean>> itemsVaule;
	private String showText = "item1";
	/**
	 * Left position whose group fills the right list; the right click handler reads it instead of
	 * a captured position.
	 */
	private int prePostion = -1;
	private Context mContext;
	private OnSelectListener mOnSelectListener;
	private String mDistance;

	private Map<String, List<String>> rightKeys = new HashMap<String, List<String>>();
	private Map<String, List<String>> rightValues = new HashMap<String, List<String>>();
	private List<String> leftKeys = new ArrayList<String>();

	public interface OnSelectListener {
		public void getValue(int pos,String value,String text);
	}

	public ViewRightTwo2(Context context) {
		super(context);
		mContext = context;
	}

	public ViewRightTwo2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ViewRightTwo2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public String getShowText() {
		return showText;
	}

	public List<List<VidJsonBean>> getItemsVaule() {
		return itemsVaule;
	}

	public void setItems(String[] itemsKey,List<List<VidJsonBean>> itemsVaule) {
		this.itemsKey = itemsKey;
		this.itemsVaule = itemsVaule;
		init();
	}
	
	public String[] getItems() {
		return itemsKey;
	}

	private void initRightMapItems() {
	}

	private void createRightAdapter(final int position){
		try {
			prePostion = position;
			final ArrayList<String> secondList = new ArrayList<>();
			// Display text is taken in bean order, so a right click position indexes both
			// secondList and the group's beans.
			for(int i=0;i<itemsVaule.get(position).size();i++){
				secondList.add(itemsVaule.get(position).get(i).getValue());
			}

			rightAdapter = new TextAdapter(mContext,secondList,R.drawable.choose_item_right, R.drawable.choose_eara_item_selector	);
			rightAdapter.setTextSize(14);
			rightListView.setAdapter(rightAdapter);

			rightAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					try {
						if (mOnSelectListener != null) {

							// Here position is the row in the right list and shadows the outer
							// parameter; the group comes from prePostion.
							String value = itemsVaule.get(prePostion).get(position).getKey();
							showText = secondList.get(position);
							mOnSelectListener.getValue(prePostion,value,showText);

						}
					} catch (Exception e) {
						LogUtils.logi(TAG, "onItemClick e",e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			LogUtils.logi(TAG, "createRightAdapter e",e.getMessage());
		}
	}
	
	private void init() {
		try {
			// Inflate only on the first call; later setItems calls reuse the views.
			if (leftListView == null) {
				LayoutInflater.from(mContext).inflate(R.layout.view_distance2, this, true);
			}

			leftListView = (ListView) findViewById(R.id.left_listView);
			rightListView = (ListView) findViewById(R.id.right_listView);
			leftAdapter = new TextAdapter(mContext,
					itemsKey,R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
			leftAdapter.setTextSize(14);
			leftListView.setAdapter(leftAdapter);

			ArrayList<String> list = new ArrayList<>();
			// Throws when itemsVaule is null or empty; the exception is caught and logged, and the
			// left click listener below is then never attached.
			for(int i= 0;i<itemsVaule.get(0).size();i++){
				list.add(itemsVaule.get(0).get(i).getValue());
			}
			leftAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
	
				@Override
				public void onItemClick(View view, int position) {
					// Every click rebuilds the right list, even on the group already shown.
					rightListView.setVisibility(View.VISIBLE);
					createRightAdapter(position);
				}
			});
		} catch (Exception e) {
			LogUtils.logi(TAG, "init e",e.getMessage());
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}

}
