/*
 * Shows a titled section of search results in a ListView, with head and foot labels and a "more"
 * control that reports to OnMoreClickListener. News rows come in through setRowsBeanInterfaceList
 * with a HomeNewsAdapter; life rows come through setIdInterfacesList, capped at three, with a
 * LifeAllAdapter. setType installs the item click handler, which reads from the list matching the
 * type, so the type and the filled list must agree. A showtype of "0" saves a history entry and
 * then opens the detail page, "5096" or "5097" opens an ad page, and any other value does nothing.
 * The section stays hidden until a non-empty list is set.
 */
package au.com.valtevio.today.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.life.LifeAllAdapter;
import au.com.valtevio.today.adapters.news.HomeNewsAdapter;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;

import java.util.ArrayList;
import java.util.List;

public class MainListView extends LinearLayout {
	private static final String TAG = "MainListView";

	public enum Type {
		News, Life
	}
	//枚举条目类型
	private Type type = Type.News;

	public Type getType() {
		return type;
	}
	//根据类型设置条目点击事件
	public void setType(Type type) {
		this.type = type;
		if (type == Type.News) {
		    //ListView 条目OnItemClickListener点击事件
			 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                @Override
	                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                    // 策略方式 点击
	                    RowsBeanInterface itembean = rowsBeanInterfaceList.get(position);
	                    // showtype must be non-null here; unlike the Life branch, an empty value
	                    // is not treated as "0".
	                    if (itembean.getShowtype().equals("0")) {
	                        // *********************搜索历史记录保存 也就是搜索主列表条目保存获取数据库*********************** //
	                        try {
	                            HistoryDataSource.getInstance(mContext).createNewsHistory(
	                                    Long.parseLong(itembean.get_id()), 
	                                    itembean.getSource_name(), 
	                                    itembean.getTitle(), 
	                                    itembean.getPosttime(),
	                                    (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
	                        } catch (Exception e) {
	                        }
	                        //点击去 新闻详情页
	                        NewsUtils.openNews(mContext, itembean.get_id(), "0", "搜索列表");
	                    } else if (itembean.getShowtype().equals("5096")||itembean.getShowtype().equals("5097")) {
	                        NewsUtils.openAdNews(mContext, itembean.get_id(), itembean.getTitle(), "0");
	                    }
	                }
	            });
		} else if (type == Type.Life) {
		    //ListView 条目OnItemClickListener点击事件
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // 跳转到万事通详情页
                    _IdInterface itembean = idInterfacesList.get(position);
                    String showType = itembean.getShowtype();
                    // An empty showtype counts as "0", the ordinary life entry.
                    if (BaseUtils.isEmptyStr(showType)) {
                        showType = "0";
                    }
                    if (showType.equals("0")) {
                        // *********************搜索历史记录保存 也就是搜索主列表条目保存获取数据库*********************** //
                        try {
                            HistoryDataSource.getInstance(mContext).createLifeHistory("", itembean);
                        } catch (Exception e) {
                        }
                        //点击去 万事通详情页
                        LifeUtils.openLifeInfo(mContext, itembean, "0");
                    } else if (showType.equals("5096")||showType.equals("5097")) {
                        // Ad rows here use get_iid, not get_id.
                        NewsUtils.openAdNews(mContext, itembean.get_iid(), itembean.getTitle(), "0");
                    }
	            }
	        });
		}
	}

	/**
	 * The constructor casts the context to Activity, so creating this view from any other context
	 * throws ClassCastException.
	 */
	private Activity mContext;
	private OnMoreClickListener listener;
	private View more;
	private ListView list;
	//新闻适配器
	private HomeNewsAdapter newsAdapter;
	//_Id接口列表
	private List<_IdInterface> idInterfacesList = new ArrayList<>();
	//RowsbeanInterface 接口列表
	private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();
	private List<String> items = new ArrayList<>();
	//万事通适配器
	private LifeAllAdapter allAdapter;

	/**
	 * Returns the live internal list, not a copy.
	 */
	public List<RowsBeanInterface> getRowsBeanInterfaceList() {
		return rowsBeanInterfaceList;
	}

	public OnMoreClickListener getListener() {
		return listener;
	}

	public void setListener(OnMoreClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Visibility follows the size of the incoming list; its items are copied into the internal
	 * list rather than keeping the caller's list.
	 */
	public void setRowsBeanInterfaceList(List<RowsBeanInterface> rowsBeanInterfaceList) {
		if (rowsBeanInterfaceList.size() > 0) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
		for (RowsBeanInterface rowsBeanInterface : rowsBeanInterfaceList) {
			LogUtils.logi(TAG, "setRowsBeanInterfaceList showtype", rowsBeanInterface.getShowtype() + ", title = "
					+ rowsBeanInterface.getTitle());
		}
		this.rowsBeanInterfaceList.clear();
		this.rowsBeanInterfaceList.addAll(rowsBeanInterfaceList);
		
		// The adapter is created and bound to the ListView only once; later calls just refresh it
		// with the internal list.
		if (newsAdapter == null) {
            newsAdapter = new HomeNewsAdapter(mContext, this.rowsBeanInterfaceList, true);
            list.setAdapter(newsAdapter);
            LogUtils.logi(TAG, "setRowsBeanInterfaceList size", rowsBeanInterfaceList.size() + "");
        } else {
        		newsAdapter.refreshData(this.rowsBeanInterfaceList);
        }
	}

	public List<_IdInterface> getIdInterfacesList() {
		return idInterfacesList;
	}

	/**
	 * Visibility follows the full input size, but at most the first three items are kept: with
	 * five items, indexes 0 to 2 are copied; with two, the loop breaks at i = 2.
	 */
	public void setIdInterfacesList(List<_IdInterface> idInterfacesList) {
		if (idInterfacesList.size() > 0) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
		this.idInterfacesList.clear();
		for (int i = 0; i < 3; i++) {
			if (i < idInterfacesList.size()) {
				this.idInterfacesList.add(idInterfacesList.get(i));
			} else {
				break;
			}
		}
		// Like the news adapter, it is created and bound once, then only refreshed.
		if (allAdapter == null) {
		    allAdapter = new LifeAllAdapter(mContext, this.idInterfacesList);
	        list.setAdapter(allAdapter);
        } else {
        		allAdapter.refreshData(this.idInterfacesList);
        }
	}

	private TextView head;
	private TextView foot;
	private String headTitle;
	private String footTitle;

	/*
	 * 头部标题栏
	 */
	public String getHeadTitle() {
		return headTitle;
	}

	public void setHeadTitle(String headTitle) {
		this.headTitle = headTitle;
		head.setText(headTitle);
	}

	public String getFootTitle() {
		return footTitle;
	}

	public void setFootTitle(String footTitle) {
		this.footTitle = footTitle;
		foot.setText(footTitle);
	}

	public MainListView(Context context) {
		this(context, null);
	}

	public MainListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = (Activity) context;
		initView(context);
	}

	/**
	 * Inflates before looking up children; "more" taps are forwarded, and the section starts
	 * hidden.
	 */
	private void initView(Context context) {
		inflate(context, R.layout.main_list_view, this);
		head = (TextView) findViewById(R.id.head_title);
		foot = (TextView) findViewById(R.id.foot_title);
		more = findViewById(R.id.more);
		list = (ListView) findViewById(R.id.list);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		setVisibility(View.GONE);
	}

	public interface OnMoreClickListener {
		void onClick(View view);
	}
}
