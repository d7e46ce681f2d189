/*
 * Channel editor with two four-column grids over dragLists (my channels) and addLists (other
 * channels), each driven by a TipAdapter view. A tap moves a tip between the lists, and a long
 * press starts a platform drag whose drop reorders dragLists. Fixed channels refuse taps, drags
 * and being used as a drop target. Each change refreshes both grids and passes dragLists to the
 * callback.
 */
package au.com.valtevio.today.views.easytagdragview;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.ChannelItem;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.views.MyGridView;
import au.com.valtevio.today.views.easytagdragview.bean.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理：上面是“我的频道”（长按拖动排序，点击移到下面），下面是“其他频道”（点击加入我的频道）。
 * 固定频道不能移动也不能移除。每次我的频道变化都通过 OnDataChangeResultCallback 交出新的列表。
 */
public class EasyTipDragView extends FrameLayout {

	public interface OnDataChangeResultCallback {
		void onDataChangeResult(ArrayList<Tip> tips);
	}

	/** 我的频道（按显示顺序） */
	public ArrayList<Tip> dragLists;
	/**
	 * Starts empty and is replaced by a copy in setAdapter... setAddData.
	 */
	private ArrayList<Tip> addLists = new ArrayList<Tip>();
	private OnDataChangeResultCallback dataResultCallback;
	private TipAdapter dragAdapter;
	private TipAdapter addAdapter;
	private MyGridView dragGrid;
	private MyGridView addGrid;
	/**
	 * Set by open and cleared by onKeyBackDown; visibility is changed only by open.
	 */
	private boolean isOpen = false;

	public EasyTipDragView(Context context) {
		super(context);
		init();
	}

	public EasyTipDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		Context context = getContext();
		int padding = BaseUtils.dip2px(context, 12);
		ScrollView scrollView = new ScrollView(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, 0, padding, padding);
		scrollView.addView(content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		content.addView(newTitle("我的频道", "长按拖动排序，点击移除"));
		dragGrid = newGrid();
		content.addView(dragGrid);
		content.addView(newTitle("其他频道", "点击添加频道"));
		addGrid = newGrid();
		content.addView(addGrid);

		dragAdapter = new TipAdapter(true);
		dragGrid.setAdapter(dragAdapter);
		addAdapter = new TipAdapter(false);
		addGrid.setAdapter(addAdapter);

		dragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// dragLists must have been set through setDragData before a tap. A removed tip
				// goes to the front of the other channels.
				Tip tip = dragLists.get(position);
				if (isFixed(tip)) {
					return;
				}
				dragLists.remove(position);
				addLists.add(0, tip);
				notifyDataChange();
			}
		});
		dragGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Fixed tips do not start a drag, and returning false leaves the long press
				// unconsumed.
				if (isFixed(dragLists.get(position))) {
					return false;
				}
				// The clip data carries no payload; the dragged position travels as the local
				// state and is read on drop as the source index.
				view.startDrag(ClipData.newPlainText("tip", ""), new View.DragShadowBuilder(view), position, 0);
				return true;
			}
		});
		dragGrid.setOnDragListener(new OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				switch (event.getAction()) {
					case DragEvent.ACTION_DRAG_STARTED:
						// Only drags started in this view carry an Integer local state. Returning
						// false for any other drag means the grid receives no further events for
						// it.
						return event.getLocalState() instanceof Integer;
					case DragEvent.ACTION_DROP:
						int from = (Integer) event.getLocalState();
						// pointToPosition returns INVALID_POSITION for a drop that lands between
						// cells, and moveTip ignores that.
						int to = dragGrid.pointToPosition((int) event.getX(), (int) event.getY());
						moveTip(from, to);
						return true;
					default:
						return true;
				}
			}
		});
		addGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tapped other channel is appended to the end of my channels; there is no fixed
				// check on this side.
				Tip tip = addLists.remove(position);
				dragLists.add(tip);
				notifyDataChange();
			}
		});
	}

	private View newTitle(String title, String hint) {
		TextView textView = new TextView(getContext());
		// The title and hint share one TextView with the same size and colour, separated by two
		// spaces.
		textView.setText(title + "  ");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setTextColor(getResources().getColor(R.color.text_main_color));
		textView.append(hint);
		int padding = BaseUtils.dip2px(getContext(), 12);
		textView.setPadding(0, padding, 0, padding);
		return textView;
	}

	private MyGridView newGrid() {
		MyGridView grid = new MyGridView(getContext());
		// Four columns with 8dp spacing; the transparent selector hides the press highlight.
		grid.setNumColumns(4);
		int spacing = BaseUtils.dip2px(getContext(), 8);
		grid.setHorizontalSpacing(spacing);
		grid.setVerticalSpacing(spacing);
		grid.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
		grid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return grid;
	}

	/**
	 * 把第 from 个频道拖到第 to 个的位置，固定频道的位置不变
	 */
	private void moveTip(int from, int to) {
		// Ignores a source outside the list, an invalid target, or a drop on itself. For example,
		// with [a,b,c,d,e], from 1 to 3 removes b to give [a,c,d,e], then inserts it at 3 to give
		// [a,c,d,b,e].
		if (from < 0 || from >= dragLists.size() || to == AdapterView.INVALID_POSITION || to == from) {
			return;
		}
		if (to >= dragLists.size()) {
			// A target past the end is treated as the last index.
			to = dragLists.size() - 1;
		}
		// A fixed tip at the target position blocks the move.
		if (isFixed(dragLists.get(to))) {
			return;
		}
		Tip tip = dragLists.remove(from);
		dragLists.add(to, tip);
		notifyDataChange();
	}

	private void notifyDataChange() {
		// Both adapters are refreshed because taps move tips between the two lists.
		dragAdapter.notifyDataSetChanged();
		addAdapter.notifyDataSetChanged();
		if (dataResultCallback != null) {
			dataResultCallback.onDataChangeResult(dragLists);
		}
	}

	private static boolean isFixed(Tip tip) {
		// Only a ChannelItem whose isFixed value is "1" is fixed; other Tip types never are.
		return tip instanceof ChannelItem && "1".equals(((ChannelItem) tip).getIsFixed());
	}

	private static String getLabel(Tip tip) {
		if (tip instanceof ChannelItem) {
			return ((ChannelItem) tip).getChannelName();
		}
		// Tips that are not ChannelItem are labelled by their id.
		return String.valueOf(tip.getTipId());
	}

	/**
	 * 其他频道
	 */
	public void setAddData(List<Tip> tips) {
		// Copies the given list, so later changes here leave the caller's list untouched.
		addLists = new ArrayList<Tip>(tips);
		addAdapter.notifyDataSetChanged();
	}

	/**
	 * 我的频道
	 */
	public void setDragData(List<Tip> tips) {
		dragLists = new ArrayList<Tip>(tips);
		dragAdapter.notifyDataSetChanged();
	}

	public void setDataResultCallback(OnDataChangeResultCallback callback) {
		dataResultCallback = callback;
	}

	/**
	 * Shows the view and sets the flag; onKeyBackDown clears the flag but leaves visibility to the
	 * caller.
	 */
	public void open() {
		isOpen = true;
		setVisibility(VISIBLE);
	}

	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * 返回键：收起频道管理。没有需要先退出的中间状态，返回 false 交给页面关闭
	 */
	public boolean onKeyBackDown() {
		isOpen = false;
		return false;
	}

	private class TipAdapter extends BaseAdapter {
		/**
		 * true serves dragLists and false serves addLists. getList reads the field on every call,
		 * so a list replaced by setDragData or setAddData is picked up on the next notify.
		 */
		private boolean isDrag;

		TipAdapter(boolean isDrag) {
			this.isDrag = isDrag;
		}

		private List<Tip> getList() {
			return isDrag ? dragLists : addLists;
		}

		@Override
		public int getCount() {
			// Before setDragData runs, dragLists is null and the count is 0.
			return getList() == null ? 0 : getList().size();
		}

		@Override
		public Object getItem(int position) {
			return getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the tip's own id.
			return getList().get(position).getTipId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// A recycled view keeps only its creation-time styling. Text, colour and background
			// are set again on every call, so a cell never shows the previous tip's look.
			if (convertView == null) {
				textView = new TextView(getContext());
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine(true);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				int padding = BaseUtils.dip2px(getContext(), 8);
				textView.setPadding(0, padding, 0, padding);
			} else {
				textView = (TextView) convertView;
			}
			Tip tip = getList().get(position);
			boolean fixed = isFixed(tip);
			// The "+ " prefix appears only on non-fixed tips in the other-channels grid.
			textView.setText(isDrag || fixed ? getLabel(tip) : "+ " + getLabel(tip));
			GradientDrawable bg = new GradientDrawable();
			bg.setCornerRadius(BaseUtils.dip2px(getContext(), 4));
			// Fixed tips get a grey fill and lighter text. Others get a white fill and a 1px
			// border, in the theme colour for my channels and the divider colour for other
			// channels.
			if (fixed) {
				bg.setColor(Color.parseColor("#EEEEEE"));
				textView.setTextColor(getResources().getColor(R.color.text_third_color));
			} else {
				bg.setColor(Color.WHITE);
				bg.setStroke(1, getResources().getColor(isDrag ? MainActivity.APP_THEME_COLOR : R.color.divider_line));
				textView.setTextColor(getResources().getColor(R.color.text_main_color));
			}
			textView.setBackgroundDrawable(bg);
			return textView;
		}
	}
}
