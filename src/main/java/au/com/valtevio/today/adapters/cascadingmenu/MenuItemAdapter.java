/*
 * Backs one level of a two-level cascading menu, showing each MenuItem name as a text row and
 * highlighting the selected entry. Each adapter keeps its own selection in a PositionBean. The
 * first level's chosen position and machine name are held in static fields shared by every
 * instance. This lets a second-level adapter file its choice in the static POSITION_BEAN_MAP under
 * the current first-level machine name. Building a first-level adapter resets that shared state,
 * and clicks update the selection, redraw, and then notify the registered OnItemClickListener.
 */
package au.com.valtevio.today.adapters.cascadingmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.cascadingmenu.MenuItem;
import au.com.valtevio.today.beans.cascadingmenu.PositionBean;

import java.util.HashMap;
import java.util.List;

public class MenuItemAdapter extends BaseAdapter {
	public static final String NO_CHOICE_FLAG = "没有选中";
	public static final String TAG = "MenuItemAdapter";
	public static final int LEVEL_FIRST = 0;
	public static final int LEVEL_SECOND = 1;

	/**
	 * Shared by all instances; -1 together with NO_CHOICE_FLAG means no first-level item has been
	 * picked yet.
	 */
	private static int currentFirstLevelPostion = -1;
	private static String currentFirstLevelMachineName = NO_CHOICE_FLAG;

	/**
	 * Maps a first-level machine name to the last second-level PositionBean chosen under it. Only
	 * setSelectedPosition on a second-level adapter writes it, and a first-level constructor
	 * clears it.
	 */
	public static HashMap<String, PositionBean> POSITION_BEAN_MAP = new HashMap<>();


	public  interface OnItemClickListener {
		void onItemClick(View v, int position);
	}

	int level=0;


	private OnItemClickListener mOnItemClickListener;
	private Context mContext;
	private List<MenuItem> mListData;
	//当前选中的position bean des
	private PositionBean positionBean =new PositionBean();

	private View.OnClickListener onClickListener;

	private float textSize;

	private Drawable selectedDrawble;
	private int normalDrawbleId;

	public MenuItemAdapter(Context context, List<MenuItem> datas,
			int sId, int nId,int level) {
		this.mContext = context;
		this.mListData = datas;
		// The selected drawable is resolved once here, while the normal drawable is kept as an id
		// and resolved again in each getView call.
		this.selectedDrawble = mContext.getResources().getDrawable(sId);
		this.normalDrawbleId = nId;
		this.level = level;

		/**
		 * 当刷新一级菜单数据时,需要重置一级菜单选中的id和名称!!!
		 */
		if(level==LEVEL_FIRST){
			currentFirstLevelMachineName = NO_CHOICE_FLAG;  //没有选中
			currentFirstLevelPostion = -1;
			POSITION_BEAN_MAP.clear();
		}

		init();
	}

	private void init() {
		onClickListener = new View.OnClickListener() {
			public void onClick(final View v) {

				// The position comes from the tag set in getView, so a click acts on the position
				// last bound to that row view.
				positionBean.setPosition((Integer) v.getTag());
				if(level == LEVEL_FIRST){
					currentFirstLevelMachineName = mListData.get(positionBean.getPosition()).getMachineName();
					currentFirstLevelPostion = positionBean.getPosition();


				}

				Log.d(TAG, ">>>>>>>>>>>>> onClick()  selectedPos=" + positionBean.getPosition() + ", level=" + level+",currentFirstLevelMachineName="+currentFirstLevelMachineName);
				// On the first level, the first-level position was just set to this click. On the
				// second level, the previously stored first-level position is passed and saved in
				// the bean.
				setSelectedPosition(positionBean.getPosition(),currentFirstLevelPostion);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, positionBean.getPosition());
				}
			}
		};

	}

	public void setSelectedPosition(int pos, int firstLevelPos) {
		// A fresh bean is created on each call, so a bean already stored in POSITION_BEAN_MAP is
		// not altered by later selections.
		positionBean = new PositionBean();
		positionBean.setPosition(pos);
		// A negative or out-of-range pos still records the position but leaves the name null, so
		// no row highlights and the map is not updated.
		if (mListData != null && pos >= 0 && pos < mListData.size()) {

			Log.d(TAG, ">>>>>>>>>>>>> setSelectedPosition()  selectedPos=" + positionBean.getPosition() + ", mListData.size()=" + mListData.size() + ", level=" + level+",currentFirstLevelMachineName="+currentFirstLevelMachineName);
			positionBean.setName(mListData.get(pos).getName());

			//缓存二级菜单选中的pos和名称
			if(level==LEVEL_SECOND){
				positionBean.setFirstLevelPostion(firstLevelPos);
				POSITION_BEAN_MAP.put(currentFirstLevelMachineName, positionBean);
				Log.d(TAG, "============ setSelectedPosition()  POSITION_BEAN_MAP size=" + POSITION_BEAN_MAP.size()+", currentFirstLevelMachineName="+currentFirstLevelMachineName);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * 刷新二级菜单列表中选中的条目,并不通知数据源已经改变
	 * @param pos
	 */
	public void setSelectedPositionNoNotify(int pos, int firstLevelPos) {
		Log.d(TAG, ">>>>>>>>>>>>> setSelectedPositionNoNotify()  pos=" + pos + ", firstLevelPos=" + firstLevelPos);
		// Does the same bookkeeping as setSelectedPosition but never writes POSITION_BEAN_MAP.
		positionBean = new PositionBean();
		positionBean.setPosition(pos);
		positionBean.setFirstLevelPostion(firstLevelPos);
		if (mListData != null && pos >= 0 && pos < mListData.size()) {
			positionBean.setName(mListData.get(pos).getName());
		}
	}

	/**
	 * 每次一级菜单变化后,条目的position是源自一级菜单变化前的条目,所以在刷新一级变化后的数据的时候,一定要重置变化后的选中的条目position和id!!!
	 * @param pos
	 * @param machineName
	 */
	public void setSelectedFirstLevelPositionNoNotify(int pos, String machineName) {
		Log.d(TAG, ">>>>>>>>>>>>> setSelectedFirstLevelPositionNoNotify()  pos=" + pos + ", machineName=" + machineName);
		// Updates the shared first-level fields directly, so later second-level selections are
		// filed under this machine name.
		positionBean = new PositionBean();
		positionBean.setPosition(pos);
		currentFirstLevelPostion = pos;
		currentFirstLevelMachineName = machineName;
		if (mListData != null && pos >= 0 && pos < mListData.size()) {
			positionBean.setName(mListData.get(pos).getName());
		}
	}

	public int getSelectedPosition() {

		// Negative positions pass through unchanged (for example, -1 returns -1); only positions
		// at or beyond the list size are turned into -1.
		return (mListData != null && positionBean.getPosition() < mListData
				.size()) ? positionBean.getPosition() : -1;
	}
	public void restoreSelected(int postion){
	}
	public void setTextSize(float tSize) {
		this.textSize = tSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView == null) {
			view = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.cascadingmenu_choose_item, parent, false);
		} else {
			view = (TextView) convertView;
		}
		// The tag carries the bound position so the single shared click listener knows which row
		// was tapped.
		view.setTag(position);
		String mString = "";
		if (mListData != null && position < mListData.size()) {
			mString = mListData.get(position).getName();
		}
		view.setText(mString);

		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// Matching is by name, not position, so every row whose name equals the selected name is
		// highlighted; for example, two items both named "X" would both highlight.
		if (positionBean.getName()!=null && positionBean.getName().equals(mString)) {


			// Only first-level rows get the selected background; a selected second-level row
			// changes only its text colour.
			if(level==LEVEL_FIRST)
				view.setBackgroundDrawable(selectedDrawble);

			// Selected text color follows the current city
			if(CityEnum.CURRENT_CITY_TID == 2114){
				view.setTextColor(mContext
						.getResources().getColor(R.color.melbourne_color));
			}else if(CityEnum.CURRENT_CITY_TID == 2113){
				view.setTextColor(mContext
						.getResources().getColor(R.color.sydney_color));
			}else{
				view.setTextColor(mContext
						.getResources().getColor(R.color.queensland_color));

			}


		}
		else{
			view.setTextColor(mContext
					.getResources().getColor(R.color.black));


			view.setBackgroundDrawable(mContext.getResources().getDrawable(normalDrawbleId));
		}

		// Left padding is set in raw pixels, so its visual size varies with screen density.
		view.setPadding(20, 0, 0, 0);
		view.setOnClickListener(onClickListener);
		return view;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.mOnItemClickListener = l;
	}

	@Override
	public int getCount() {

		return mListData.size();
	}

	@Override
	public Object getItem(int position) {

		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	public static int getCurrentFirstLevelPostion() {
		return currentFirstLevelPostion;
	}
}
