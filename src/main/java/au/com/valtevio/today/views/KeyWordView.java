/*
 * Shows a titled block of search keyword chips, either hot keywords or search history, laid out in
 * a FlowLayout inflated from key_word_view. The block stays hidden until setItems receives a
 * non-empty list; an empty list hides it and the optional divider passed to setView. setType picks
 * the header control: a refresh icon for Hot or a clear-history text for History, and both report
 * taps through OnViewClickListener. Tapping a chip either opens the item's url through NewsUtils
 * or, when the url is empty, passes the chip to OnKeySelectListener. Clearing history uses the
 * category id stored by setCatId.
 */
package au.com.valtevio.today.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.HistorySearchBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.SearchUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import org.json.JSONObject;

/*
 *  历史记录与热门 文字
 */
public class KeyWordView extends RelativeLayout {
	private static final String TAG = "KeyWordView";

	/**
	 * Hot shows the refresh icon and hides the clear text; History does the reverse, applied only
	 * through setType.
	 */
	public enum Type {
		Hot, History
	}

	private Context mContext;
	/**
	 * This default does not touch the header controls; their visibility changes only when setType
	 * is called.
	 */
	private Type type = Type.Hot;
	private String text = "";
	/**
	 * Only stored and returned here; SearchEmptyView sets it to false.
	 */
	private boolean isDeActivite = true;

	private JSONObject historyJson;
	private OnKeySelectListener listener;
	private HistorySearchBean mHistoryBean;
	private FlowLayout zFlowLayout;
	private TextView typeText;
    private TextView typeTextLeft;
	private ImageView refreshHotkey;

	/**
	 * Category id from setCatId, handed to BaseUtils.clearHistorKeyWord when the clear text is
	 * tapped.
	 */
	private int searchType;

	/* 自定义样式 */
	private int textColor;
	private int textColorLeft;
	private int backgroundDrawable;
	private int backgroundDrawableLeft;
	private float textSize;
	private float textSizeLeft;
	private int marginLeft;
	private int marginRight;
	private int marginTop;
	private int marginBottom;
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	private float paddingLeftLeft;
	private float paddingRightLeft;
	private float paddingTopLeft;
	private float paddingBottomLeft;
	private OnViewClickListener clickListener;

	/**
	 * The other constructors chain here with null attrs and style 0; initView must finish before
	 * any setter runs, because the setters use the child views it looks up.
	 */
	public KeyWordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView(context);
	}

	public OnViewClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(OnViewClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public boolean isDeActivite() {
		return isDeActivite;
	}

	public void setDeActivite(boolean deActivite) {
		isDeActivite = deActivite;
	}

	/* 分割线 */
	private View view;

	private SearchUtils searchUtils;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Only the stored category matters: neither branch of the type check does anything.
	 */
	public void setCatId(int catId) {
		searchType = catId;
		if (type == Type.Hot) {

		} else {

		}
	}

	/**
	 * @param listener the listener to set
	 */
	public void setOnKeySelectListener(OnKeySelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Values are dp, kept as given and converted to pixels for the title label; setPadding takes
	 * left, top, right, bottom, so the arguments are reordered from this method's left, right,
	 * top, bottom order.
	 */
	public void setPaddingLeftText(float paddingLeftLeft, float paddingRightLeft, float paddingTopLeft,
			float paddingBottomLeft) {
		this.paddingLeftLeft = paddingLeftLeft;
		this.paddingRightLeft = paddingRightLeft;
		this.paddingTopLeft = paddingTopLeft;
		this.paddingBottomLeft = paddingBottomLeft;
		this.typeTextLeft.setPadding(BaseUtils.dip2px(mContext, paddingLeftLeft), BaseUtils.dip2px(mContext, paddingTopLeft),
				BaseUtils.dip2px(mContext, paddingRightLeft), BaseUtils.dip2px(mContext, paddingBottomLeft));
	}

	/**
	 * Unlike setPaddingLeftText, the stored values are already in pixels.
	 */
	public void setPaddingText(float paddingLeft, float paddingRight, float paddingTop, float paddingBottom) {
		this.paddingLeft = BaseUtils.dip2px(mContext, paddingLeft);
		this.paddingRight = BaseUtils.dip2px(mContext, paddingRight);
		this.paddingTop = BaseUtils.dip2px(mContext, paddingTop);
		this.paddingBottom = BaseUtils.dip2px(mContext, paddingBottom);

	}

	public void setMarginText(float marginLeft, float marginRight, float marginTop, float marginBottom) {
		this.marginLeft = BaseUtils.dip2px(mContext, marginLeft);
		this.marginRight = BaseUtils.dip2px(mContext, marginRight);
		this.marginTop = BaseUtils.dip2px(mContext, marginTop);
		this.marginBottom = BaseUtils.dip2px(mContext, marginBottom);
	}

	public int getBackgroundDrawableLeft() {
		return backgroundDrawableLeft;
	}

	/**
	 * Expects a drawable resource id, resolved through ContextCompat before it is applied to the
	 * title label.
	 */
	public void setBackgroundDrawableLeft(int backgroundDrawableLeft) {
		this.backgroundDrawableLeft = backgroundDrawableLeft;
		this.typeTextLeft.setBackground(ContextCompat.getDrawable(mContext, backgroundDrawableLeft));
	}

	
	/**
	 * The divider gets LinearLayout params 12 dp high, so its parent is expected to be a
	 * LinearLayout; the chips are then rebuilt and the shared loading logo is deactivated.
	 */
	public void initData(List<HistorySearchBean.Tags_rows> tagsRows) {
		if (view != null) {
			view.setLayoutParams(
					new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseUtils.dip2px(mContext, 12)));
		}
		setItems(tagsRows);
		LoadingLogoManager.getInstance().deactivate();
    }

	public float getTextSizeLeft() {
		return textSizeLeft;
	}

	/**
	 * TextView.setTextSize(float) reads the value as sp.
	 */
	public void setTextSizeLeft(float textSizeLeft) {
		this.textSizeLeft = textSizeLeft;
		typeTextLeft.setTextSize(this.textSizeLeft);
	}

	public int getTextColorLeft() {
		return textColorLeft;
	}

	/**
	 * Takes a color resource id, not an ARGB value; ContextCompat.getColor resolves it.
	 */
	public void setTextColorLeft(int textColorLeft) {
		this.textColorLeft = textColorLeft;
		this.typeTextLeft.setTextColor(ContextCompat.getColor(mContext, textColorLeft));
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getBackgroundDrawable() {
		return backgroundDrawable;
	}

	public void setBackgroundDrawable(int backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public KeyWordView(Context context) {
		this(context, null);
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
		if (type == Type.Hot) {
			refreshHotkey.setVisibility(View.VISIBLE);
			typeText.setVisibility(View.GONE);
		} else {
			refreshHotkey.setVisibility(View.GONE);
			typeText.setVisibility(View.VISIBLE);
		}
	}

	public String getText() {
		return text;
	}

	/**
	 * Sets the header title label, not any chip text.
	 */
	public void setText(String text) {
		this.text = text;
		this.typeTextLeft.setText(text);
	}

	public KeyWordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The layout must be inflated into this view before findViewById, otherwise every lookup
	 * returns null.
	 */
	private void initView(Context context) {
		searchUtils = new SearchUtils(context);
		inflate(context, R.layout.key_word_view, this);
		typeTextLeft = (TextView) findViewById(R.id.type);
		typeText = (TextView) findViewById(R.id.type_text);
		refreshHotkey = (ImageView) findViewById(R.id.refresh_hotkey);
		zFlowLayout = (FlowLayout) findViewById(R.id.flow);
		// clickListener
		typeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chips are removed before the stored history for searchType is cleared, then this
                // view and the divider are hidden and the listener gets the tapped clear text.
                zFlowLayout.removeAllViews();
                // 清楚历史记录操作
                BaseUtils.clearHistorKeyWord(mContext, searchType);
                setVisibility(View.GONE);
                if(view!=null){
                    view.setVisibility(View.GONE);
                }
                if (clickListener != null) {
                    clickListener.onViewClick(v);
                }
            }
        });
		refreshHotkey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only forwards the tap; reloading hot keywords is left to the listener.
				if (clickListener != null) {
					clickListener.onViewClick(v);
				}
			}
		});
		// Starts hidden until setItems gets at least one item.
		setVisibility(View.GONE);
	}

	/**
	 * items must not be null, since its size is read at once; every call removes all chips first,
	 * so repeated calls replace rather than append.
	 */
	public void setItems(final List<HistorySearchBean.Tags_rows> items) {
		LogUtils.logi(TAG, "搜索关键字 items size", items.size() + "");
		zFlowLayout.removeAllViews();

		if (items.size() > 0) {
			setVisibility(View.VISIBLE);
			for (int i = 0; i < items.size(); i++) {
			    // Final copy of the index so each click handler reads its own item.
			    final int position = i;
				//inflate() 视图
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_keyword, zFlowLayout,
						false);
				ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
				//判断有图没图
				if (BaseUtils.isEmptyStr(items.get(i).getPhoto())) {
					iv_left.setVisibility(View.GONE);
				} else {
					iv_left.setVisibility(View.VISIBLE);

						// Casts the context to Activity, so this view must be created from an
						// Activity; no Glide load is started while that Activity is finishing.
						if (!((Activity) mContext).isFinishing()) {
						//Glide 加载url图片
						Glide.with(mContext).load(items.get(i).getPhoto())
								.placeholder(R.drawable.base_load_default_img)
								.error(R.drawable.base_load_default_img)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.into(iv_left);
					}
				}
				
				TextView textView = (TextView) view.findViewById(R.id.tv_keyword);
				textView.setText(items.get(i).getKd());
				
				//拿到布局view 赋值 
				zFlowLayout.addView(view);
				
				//加点击监听事件
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					    // An item with an empty url goes to OnKeySelectListener with the chip root
					    // view; an item with a url opens it directly and the listener is not
					    // called.
					    if (BaseUtils.isEmptyStr(items.get(position).getUrl())) {
                            if (listener != null) {
                                listener.onKeySelect(v);
                            }
					    } else {
					        // 不为空跳转 对应业务
					        NewsUtils.openGuideNews(mContext, items.get(position).getUrl());
					    }
					}
				});
			}
			zFlowLayout.invalidate();
				
		} else {
			// An empty list hides both the divider and this view.
			LogUtils.logi(TAG, "setItems view != null", (view != null) + "");
			if (view != null) {
				view.setVisibility(View.GONE);
			}
			setVisibility(View.GONE);
		}
	}

	/**
	 * Receives either the clear text or the refresh icon, so callers can tell them apart by view
	 * id.
	 */
	public interface OnViewClickListener {
		void onViewClick(View view);
	}

	public interface OnKeySelectListener {
		void onKeySelect(View view);
	}
}
