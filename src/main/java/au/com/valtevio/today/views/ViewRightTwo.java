/*
 * Two-column picker: the left list shows a catch-all first entry and then one group per leading
 * character of the item keys, and the right list shows the keys of the chosen group. setItems
 * sorts the keys and rebuilds the value array to match, then init regroups them into leftKeys,
 * rightKeys and rightValues and rebuilds both adapters. Picking a right-hand entry, or the first
 * left entry, updates showText and reports the value and label to the OnSelectListener.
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
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewRightTwo extends RelativeLayout implements ViewBaseAction {
	private static final String TAG = "ViewRightTwo";
	private TextAdapter leftAdapter;
	private TextAdapter rightAdapter;
	private ListView leftListView;
	private ListView rightListView;
	/**
	 * Parallel arrays: itemsVaule[i] is the value reported for label itemsKey[i], and index 0 is
	 * the catch-all entry.
	 */
	private String[] itemsKey = new String[] { "是", "否" };
	private String[] itemsVaule = new String[] { "1", "0" };
	private String showText = "item1";
	/**
	 * Left position whose group the right list shows; -1 before any is shown and 0 after the first
	 * entry is picked.
	 */
	private int prePostion = -1;
	private Context mContext;
	private OnSelectListener mOnSelectListener;
	private String mDistance;

	/**
	 * Both maps are keyed by left label, with display labels in rightKeys and values at the same
	 * indices in rightValues; the first entry maps to null in rightKeys and to a one-value list in
	 * rightValues.
	 */
	private Map<String, List<String>> rightKeys = new HashMap<String, List<String>>();
	private Map<String, List<String>> rightValues = new HashMap<String, List<String>>();
	private List<String> leftKeys = new ArrayList<String>();

	public interface OnSelectListener {
		public void getValue(String value,String showText);
	}

	public ViewRightTwo(Context context) {
		super(context);
		mContext = context;
	}

	public ViewRightTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ViewRightTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public String getShowText() {
		return showText;
	}

	public void setItems(String[] itemsKey,String[] itemsVaule) {
		this.itemsKey = itemsKey;
		this.itemsVaule = itemsVaule;
        // Sorting comes first so that init finds keys sharing a first character next to each
        // other.
        sortKey();
		init();
	}
	
	public String[] getItems() {
		return itemsKey;
	}

	/**
	 * Does not re-sort, so the array must already line up with the current sorted keys.
	 */
	public void setItemsValue(String[] itemsVaule) {
		this. itemsVaule =  itemsVaule;
		init();
	}
	
	public String[] getItemsVaule() {
		return itemsVaule;
	}

	/**
	 * Only adjacent keys with the same first character are merged, which the sort in setItems
	 * ensures. Example: keys [label, Apple, Avocado, Banana] give leftKeys [label, A, B], with A
	 * mapped to [Apple, Avocado] and B to [Banana].
	 */
	private void initRightMapItems() {
		if(itemsKey.length>0&&itemsVaule.length>0){
			//全部的item放在第一个
			rightKeys.put(itemsKey[0],null);
			List<String> all = new ArrayList<String>();
			all.add(itemsVaule[0]);
			rightValues.put(itemsKey[0],all );
			leftKeys.add(itemsKey[0]);

			List<String> values = new ArrayList<String>();
			List<String> values1 = new ArrayList<String>();
			String leftKey = "";
			for (int i=1;i<itemsKey.length;i++) {
				if(itemsKey[i].charAt(0)==itemsKey[i-1].charAt(0)){
					values.add(itemsKey[i]);
					values1.add(itemsVaule[i]);
				}
				else{
					// A group is stored only when a later key starts a new one; on the first
					// change leftKey is still empty, so nothing is stored.
					if(!BaseUtils.isEmptyStr(leftKey)){
						rightKeys.put(leftKey, values);
						rightValues.put(leftKey, values1);
					}
					
					leftKey = ""+itemsKey[i].charAt(0);
					leftKeys.add(leftKey);	
					values = new ArrayList<String>();
					values.add(itemsKey[i]);
					
					values1 = new ArrayList<String>();
					values1.add(itemsVaule[i]);
				}				
			}
			// Stores the last group, which no later key closes.
			if(!BaseUtils.isEmptyStr(leftKey)){
				rightKeys.put(leftKey, values);
				rightValues.put(leftKey, values1);
			}
		}
	}

	private void createRightAdapter(int position){
		try {
			prePostion = position;
			// position indexes leftKeys, so it picks the label list and the value list of the same
			// group.
			final List<String> secondList = rightKeys.get(leftKeys.get(position));
			final List<String> secondListValue = rightValues.get(leftKeys.get(position));
			rightAdapter = new TextAdapter(
					mContext,
					secondList
					.toArray(new String[secondList.size()]),R.drawable.choose_item_right, R.drawable.choose_eara_item_selector	);
			rightAdapter.setTextSize(14);
			rightListView.setAdapter(rightAdapter);

			rightAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					if (mOnSelectListener != null) {
						// The adapter was built from secondList, so the click position indexes
						// both secondList and secondListValue; showText changes only when a
						// listener is set.
						showText = secondList.get(position);

						String value = secondListValue.get(position);
						mOnSelectListener.getValue(value,showText);
					}
				}
			});
		} catch (Exception e) {
			LogUtils.logi(TAG, "createRightAdapter e",e.getMessage());
		}
	}
	
	private void init() {
		try {
			// Inflate only once; later setItems calls reuse the same child views.
			if (leftListView == null) {
				LayoutInflater.from(mContext).inflate(R.layout.view_distance2, this, true);
			}
	
			leftListView = (ListView) findViewById(R.id.left_listView);
			rightListView = (ListView) findViewById(R.id.right_listView);
			// initRightMapItems only appends, so all three collections are emptied before the
			// rebuild.
			leftKeys.clear();
			rightKeys.clear();
			rightValues.clear();
			initRightMapItems();
			leftAdapter = new TextAdapter(mContext,
					leftKeys
					.toArray(new String[leftKeys.size()]),R.drawable.choose_item_right, R.drawable.choose_eara_item_selector	);
			leftAdapter.setTextSize(14);
			leftListView.setAdapter(leftAdapter);
			// Preselects position 1, the first group after the catch-all entry; with no keys the
			// method returns before the left click listener is attached.
			if (leftKeys.size() > 1) {
				leftAdapter.setSelectedPosition(1);
				createRightAdapter(1);
			} else if (leftKeys.size() == 1) {
				leftAdapter.setSelectedPosition(0);
				createRightAdapter(0);
			} else {
				return;
			}
			leftAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
	
				@Override
				public void onItemClick(View view, int position) {
					if(position>0){
						// A click on the group already shown does nothing.
						if(prePostion!=position){
							rightListView.setVisibility(View.VISIBLE);
							createRightAdapter(position);
						}
					}
					else {//点击不限时，隐藏右侧框
						prePostion = position;
						if(rightAdapter!=null)
							rightAdapter.setUnSelected();
						rightListView.setVisibility(View.INVISIBLE);
						if (mOnSelectListener != null) {
							showText = itemsKey[0];
							mOnSelectListener.getValue(itemsVaule[0],itemsKey[0]);						
						}
					}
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

    /**
     * Drops index 0, sorts the rest in natural String order, puts a fixed label first, then looks
     * up each sorted key's value by case-insensitive match and puts "all" first. Example: keys [x,
     * b, a] with values [0, 2, 1] become [label, a, b] with [all, 1, 2]. On an exception both
     * arrays stay as setItems assigned them.
     */
    private void sortKey() {
		//对右边的key进行排序，第一个固定为“不限”
		try {
			if(itemsKey != null) {
                List<String> tempItemsKey = new ArrayList<>();
                for (int i = 1; i < itemsKey.length; i++) {
                    tempItemsKey.add(itemsKey[i]);
                }
                Collections.sort(tempItemsKey);

                tempItemsKey.add(0, "不限");
				List<String> tempItemsVaule = new ArrayList<String>();
				for (int i = 1; i < tempItemsKey.size(); i++) {
					for (int j = 1; j < itemsKey.length; j++) {
						if (itemsKey[j].equalsIgnoreCase(tempItemsKey.get(i))) {
							tempItemsVaule.add(itemsVaule[j]);
							break;
						}
					}
				}
				tempItemsVaule.add(0, "all");
				itemsKey = tempItemsKey.toArray(new String[tempItemsKey.size()]);
				itemsVaule = tempItemsVaule.toArray(new String[tempItemsVaule.size()]);
			}
		} catch (Exception e) {
			LogUtils.logi(TAG, "sortKey e", e.getMessage());
		}
	}
}
