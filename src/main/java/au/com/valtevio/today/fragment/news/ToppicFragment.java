/*
 * Shows a pull-to-refresh news list for one tab, loaded page by page from a news API. A list
 * header holds a rotating slider of lead stories, a hot-topic strip, and either a small ad or a
 * weather and rate row. A pull, a load-more or the first visible moment calls okHttpPostRequest,
 * which picks the page through setListCurState, posts a form, and parses the reply on OkHttp's
 * thread into the shared row and lead-story lists. All UI work goes through mHandler messages: one
 * fills the slider, one dedupes rows, updates the header and sets or refreshes the adapter, and
 * one ends the refresh with a toast. Tab ids and the tab name must be set through the callback
 * setters before any request.
 */
package au.com.valtevio.today.fragment.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.news.AllTopicActivity2;
import au.com.valtevio.today.activity.news.MyTopicActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.adapters.news.HomeNewsAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.HotTopic;
import au.com.valtevio.today.beans.news.NewsSmallAdBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.interfaces.PullToRefreshDataCallback;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.pwittchen.weathericonview.WeatherIconView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToppicFragment extends ListFragment implements PullToRefreshDataCallback {

	private static final String TAG = "ToppicFragment";
	/**
	 * What-code of the message posted once lead stories are parsed; mHandler then rebuilds the
	 * slider from them.
	 */
	private static final int LOAD_HEADER_SUCCESS = 1302;
	/**
	 * Set by refreshData so the next reply clears and reloads every list even if setListCurState
	 * chose a next page; the reply resets it after clearing.
	 */
	private boolean reLoad;
	/**
	 * lastposition and top record the first visible row and its pixel offset below the list
	 * padding when a pull refresh starts.
	 */
	private int lastposition;
	private int top;
	private PullToRefreshListView pullListView;

	private HomeNewsAdapter newsAdapter;

	private TextView lowTemp, highTemp, exchangeRate;
	private WeatherIconView weatherIconView;
	private NewsSmallAdBean mNewsSmallAdBean;

	private ImageView m_iv_icon;

	/**
	 * tabtid is posted as newsType and compared in initTopicView; parentTabtid is posted and saved
	 * under cateid, and both survive recreation through onSaveInstanceState.
	 */
	private String tabtid;
	private String parentTabtid;

	private String tabName;
	private AllTopicActivity2 mTopicActivity;

	private SliderLayout mSliderImage;
	private View headerView;
	/**
	 * Replaced from the partners list of each successful reply and cleared when that part fails to
	 * parse.
	 */
	private ArrayList<PartnerBean> mPartnerBeanList = new ArrayList<PartnerBean>();
	/**
	 * True until the first successful HTTP reply, so only requests before it send isfirst as 1.
	 */
	private boolean firstLoadPartner = true;
	private LinearLayout linearLayout;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		setRetainInstance(false);// 不保留 Fragment 实例
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Set true on each view creation; showData consumes it so only the first visible moment starts
	 * an automatic refresh.
	 */
	private boolean firstLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		firstLoad = true;
		View view = inflater.inflate(R.layout.fragment_news, container, false);

		pullListView = (PullToRefreshListView) view.findViewById(R.id.news_head_list);
		// Mode BOTH allows pull-down refresh, while load-more calls arrive through the listener
		// set below.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void loadMoreData() {
				// 仅在服务端表示还有下一页时加载
				if ("1".equals(is_page)) {
					// Load-more reuses the same request, and setListCurState then works out the
					// next page.
					okHttpPostRequest(mHandler);
				}
			}
		});
		m_iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Saves the scroll position before reloading: with the first child at y=40 and top
				// padding 10, top becomes 30, and no child gives 0.
				lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
				View v = pullListView.getRefreshableView().getChildAt(0);
				top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();

				LogUtils.logi(TAG, "onRefresh CurrentMode", "" + pullListView.getCurrentMode());
				// Analytics failures are logged and never block the request that follows.
				try {
					JSONObject eventObject = new JSONObject();
					eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
					eventObject.put("是否登录", BaseUtils.isUserLogin(getActivity()) ? "是" : "否");
					eventObject.put("新闻频道", tabName);
					UserUtils.recordEvent(getActivity(), "新闻列表下拉刷新", eventObject);
				} catch (Exception e) {
					LogUtils.logi(TAG, "recordEvent e", e.getMessage());
				}
				okHttpPostRequest(mHandler);
			}
		});
		// Inflated without a parent and added as a list header, so its views exist for the slider,
		// the topic strip and initSmallAd.
		headerView = inflater.inflate(R.layout.view_header_news_header, null);

		pullListView.getRefreshableView().addHeaderView(headerView);

		// The weather and rate row starts hidden; initSmallAd shows it only when the reply carries
		// a weather code.
		headerView.findViewById(R.id.calendar_weather_rate).setVisibility(View.GONE);
		mSliderImage = (SliderLayout) headerView.findViewById(R.id.sliderHead);
		// Each slide stays for 3000 ms before the slider advances.
		mSliderImage.setDuration(3000);
		mSliderImage.setCustomIndicator((PagerIndicator) headerView.findViewById(R.id.custom_slider_image_indicator_head));

		// On recreation the saved tab ids are restored, empty ones are ignored so setter values
		// stay, and a request starts at once instead of waiting for showData.
		if (savedInstanceState != null) {
			if (!BaseUtils.isEmptyStr(savedInstanceState.getString("tabtid"))) {
				tabtid = savedInstanceState.getString("tabtid");
			}
			if (!BaseUtils.isEmptyStr(savedInstanceState.getString("cateid"))) {
				parentTabtid = savedInstanceState.getString("cateid");
			}
			okHttpPostRequest(mHandler);
		}
		// The listener is attached only if the icon is visible when the view is built; it then
		// fades the icon in over 100 ms when scrolling stops and hides it during a drag or fling.
		if (m_iv_icon.getVisibility() == View.VISIBLE) {

			// 监听listView 的滚动状态改变
			pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {// 停止滚动

							AnimatorSet animatorSet = new AnimatorSet();// 动画集合

							ObjectAnimator anm1 = ObjectAnimator.ofFloat(m_iv_icon, "alpha", 0, 1);

							animatorSet.playSequentially(anm1);
							animatorSet.setDuration(100);
							animatorSet.start();

							m_iv_icon.setVisibility(View.VISIBLE);
							break;
						}
						// 正在滚动
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							// 手指拖动滚动条
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							m_iv_icon.setVisibility(View.GONE);
							break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});
		}
		return view;
	}

	/**
	 * lasttime and lastid hold the post time and id of the last loaded row for next-page calls,
	 * and reset to "0" on refresh.
	 */
	private String lasttime = "0";
	private String lastid = "0";
	/**
	 * Page counter advanced by setListCurState and reset to 1 by refreshData, by a refresh and by
	 * every from-start reply.
	 */
	private int currentPage = 1;
	/**
	 * True when the current request starts from the top; the reply then clears the lists and adds
	 * top news, the guide section and the small ad.
	 */
	private boolean fromStart = true;
	/**
	 * Rows shown by the adapter: deduped server rows, top news and, at index 0, a guide section
	 * bean. It is filled on the network thread and set to null in onDestroy.
	 */
	private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<RowsBeanInterface>();
	/**
	 * Lead stories for the slider, rebuilt only on from-start or reload replies.
	 */
	private List<BigNewsBean> bigNewsBeanList = new ArrayList<BigNewsBean>();

	/**
	 * Runs on the handler thread each time hot topics arrive; it rebinds both click listeners and
	 * caches the container that initHotTopic fills.
	 */
	private void initTopicView() {
		View topicView = headerView.findViewById(R.id.topic);
		TextView tv_mytopic = (TextView) topicView.findViewById(R.id.mytopic);
		TextView tv_alltopic = (TextView) topicView.findViewById(R.id.alltopic);
		linearLayout = (LinearLayout)topicView.findViewById(R.id.hotli);
		// The topic block is made visible only for this tab id, and keeps its layout visibility on
		// other tabs; tabtid must be non-null here.
		if (tabtid.equals("1509604812")) {
			topicView.setVisibility(View.VISIBLE);
		}
        tv_mytopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				LogUtils.logi(TAG, BaseUtils.isUserLogin(getActivity())+"");
                // My topics need a logged-in user; otherwise a login dialog opens instead.
                if (BaseUtils.isUserLogin(getActivity())) {
					Intent intent = new Intent(getActivity(), MyTopicActivity.class);
					startActivity(intent);
				} else {
					new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
				}
            }
        });
        tv_alltopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AllTopicActivity2.class);
                startActivity(intent);
            }
        });
	}

	/**
	 * Builds one row of the hot-topic strip from entry i of the list.
	 */
	private View createHotTopicView(int i,List<HotTopic> list) {
		RelativeLayout re = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Inflating with a root attaches the item to re and returns re, so the layout params and
		// the lookups below apply to that wrapper.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_topic_news, re);
		view.setLayoutParams(lp);
		ImageView image = (ImageView)view.findViewById(R.id.news_item_image);
		TextView title = (TextView)view.findViewById(R.id.news_item_title);
		TextView date = (TextView)view.findViewById(R.id.news_item_date);
		TextView source = (TextView)view.findViewById(R.id.news_item_source);
		TextView headline = (TextView)view.findViewById(R.id.news_item_headline);
		TextView view1 = (TextView)view.findViewById(R.id.news_pageviews);
		HotTopic hotTopic = list.get(i);
		// Any non-zero iskeep value marks the topic as followed.
		if (hotTopic.getIskeep() != 0){
			headline.setText("已关注");
		}
		// A comment count that fails to parse, or that equals 0, leaves the source label as
		// inflated.
		try {
			int comm_nums = Integer.parseInt(hotTopic.getComm_nums());
			if (comm_nums != 0){
			source.setText(comm_nums + "条评论");}
		}catch (Exception ignored){}
			// Only the first photo is loaded, center-cropped, with the default image while loading
			// and on error.
			if (hotTopic.getPhoto() != null && !hotTopic.getPhoto().isEmpty()) {
				Glide.with(getActivity()).load(GlideManager.getGlideUrl(getActivity(),hotTopic.getPhoto().get(0)))
						.placeholder(R.drawable.base_load_default_img)
						.error(R.drawable.base_load_default_img).centerCrop().into(image);
			}
		title.setText(hotTopic.getTitle());

		try {
			// A null count throws here and is only logged; the string "0" skips the discussion
			// label.
			if (!hotTopic.getComm_nums().equals("0")) {
				date.setText(hotTopic.getComm_nums() +
								"人讨论");
			}
		} catch (Exception e) {
			LogUtils.logi(TAG, "viewHolder.date error");
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setDivider(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		LogUtils.log2i(TAG, "onListItemClick rowsBeanInterfaceList size", rowsBeanInterfaceList.size() + "", "list size", getListView().getCount() + "");

		// 列表前有两个头部视图
		if (position - 2 >= 0 && position - 2 < rowsBeanInterfaceList.size()) {
			// Example: position 5 maps to row 3, while positions 0 and 1 and any position past the
			// last row do nothing.
			RowsBeanInterface itembean = rowsBeanInterfaceList.get(position - 2);
			String showtype = itembean.getShowtype();

			LogUtils.log3i(TAG, "itembean position", position - 2 + "", "showtype", showtype, "_id", itembean.get_id());
			// Every type except showtype 1 records an open event before its own handling.
			if (!showtype.equals("1")) {
				try {
					JSONObject eventObject = new JSONObject();
					eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
					eventObject.put("新闻频道", tabName);
					eventObject.put("新闻标题", itembean.getTitle());
					eventObject.put("新闻来源", itembean.getSource_name());
					eventObject.put("新闻作者", "");
					UserUtils.recordEvent(getActivity(), "打开新闻", eventObject);
				} catch (Exception e) {
					LogUtils.logi(TAG, "recordEvent e", e.getMessage());
				}
			}
			// Plain news writes a history entry first, with the first photo or an empty string; a
			// non-numeric id makes that step fail silently and the article still opens.
			if (showtype.equals("0")) {
				try {
					HistoryDataSource.getInstance(getActivity()).createNewsHistory(Long.parseLong(itembean.get_id()),
							itembean.getSource_name(), itembean.getTitle(), itembean.getPosttime(), (itembean.getPhoto() != null && !itembean.getPhoto().isEmpty()) ? itembean.getPhoto().get(0) : "");
				} catch (Exception e) {
				}
				NewsUtils.openHeaadNews(getActivity(), itembean.get_id(), "0", tabName,tabtid,position-3);
			} else if (showtype.equals("5")) {
				// Video rows prefer the video id on the two bean types that carry one and fall
				// back to the row id when it is empty.
				String _id = "";
				if (itembean instanceof TopNewsBean) {
					_id = ((TopNewsBean) itembean).getVideo_id();
				} else if (itembean instanceof HomePageListRowsBean) {
					_id = ((HomePageListRowsBean) itembean).getVideo_id();
				}
				if (BaseUtils.isEmptyStr(_id)) {
					_id = itembean.get_id();
				}
				NewsUtils.openVideoDetail(getActivity(), _id, "0", tabName);

			} else if (showtype.equals("5096") || showtype.equals("5097")) {
				try {
					// Ads with id "0" take their URL from APIUtils.adBeanList filtered to id-"0"
					// entries. Example: with one id-"0" ad row before the clicked one, entry 1 of
					// the filtered list is used. Exceptions here, such as an index past the
					// filtered list, are swallowed and only the event is recorded.
					if (itembean.get_id().equals("0")) {
						List<AdBean> adBeanList = new ArrayList<AdBean>();
						for (int i = 0; i < APIUtils.adBeanList.size(); i++) {
							AdBean bean = APIUtils.adBeanList.get(i);
							if (bean.get_id().equals("0")) {
								adBeanList.add(bean);
							}
						}
						// The id-"0" ad list is indexed by the number of id-"0" ad rows before
						// the clicked row.
						int realPostion = NewsUtils.idZeroAdsBefore(rowsBeanInterfaceList, position - 2);
						NewsUtils.openActive(getActivity(), itembean.get_id(), adBeanList.get(realPostion).getUrl(), itembean.getTitle());
					} else {
						try {
							// Top-news ads whose host contains either domain string open as guide
							// news, other top-news ads open as web pages, and other row types go
							// through openAdNews.
							if (itembean instanceof TopNewsBean) {
								if (Uri.parse(((TopNewsBean) itembean).getUrl()).getHost().contains("dailynews.example")
										|| Uri.parse(((TopNewsBean) itembean).getUrl()).getHost().contains("dailynews-cn.example")) {
									NewsUtils.openGuideNews(getActivity(), ((TopNewsBean) itembean).getUrl());
								} else {
									NewsUtils.openActive(getActivity(), itembean.get_id(), ((TopNewsBean) itembean).getUrl(), itembean.getTitle());
								}
							} else {
								NewsUtils.openAdNews(getActivity(), itembean.get_id(), itembean.getTitle(),"0");
							}
						} catch (Exception e) {
							LogUtils.logi(TAG, "error" + e.getMessage());
						}
					}

				} catch (Exception e) {
				}
				// The ad click event is recorded whether or not opening succeeded.
				try {
					JSONObject eventObject = new JSONObject();
					eventObject.put("广告标题", itembean.getTitle());
					UserUtils.recordEvent(getActivity(), "点击新闻列表广告", eventObject);
				} catch (Exception e) {
					LogUtils.logi(TAG, "recordEvent e", e.getMessage());
				}
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Slider
		if (mSliderImage != null) {
			// Resumes the slide rotation that onPause stops.
			mSliderImage.startAutoCycle();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible schedules the delayed first refresh.
		if (isVisibleToUser) {
			showData();
		}
	}

	private void showData() {
		// The 200 ms delay runs on the calling thread's looper; pullListView must already exist,
		// and setting it refreshing starts the request through the refresh listener.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (firstLoad) {
					firstLoad = false;
					pullListView.setRefreshing(true);
				}
			}
		}, 200);
	}

	@Override
	public void refreshData() {// 刷新数据
		try {
			// After 200 ms this marks a full reload, resets the page to 1 and starts a refresh;
			// the reload flag makes the reply clear all lists.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					reLoad = true;
					LogUtils.logi(TAG, "refreshData 从头部数据重新加载 000");
					LoadingLogoManager.getInstance().deactivate();
					if (pullListView != null) {
						currentPage = 1;
						LogUtils.logi(TAG, "refreshData 从头部数据重新加载 111");
						pullListView.setRefreshing(true);
					}
				}
			}, 200);
		} catch (Exception e1) {
			LogUtils.logi(TAG, "refreshData e", e1.getMessage());
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lists are nulled and pending messages removed so queued results run no UI updates after
		// destruction.
		bigNewsBeanList = null;
		rowsBeanInterfaceList = null;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}




	/**
	 * 根据列表的刷新状态确定请求的页码
	 *
	 * @return 页码
	 */
	private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
		// An empty list always requests page 1 and leaves fromStart and the cursor unchanged.
		String page = "1";
		if (beanList.size() > 0) {

			// Neither pulling up nor refreshing is treated as a load-more call. Example:
			// currentPage 1 with rows loaded becomes 2, the page is "2", and the cursor comes from
			// the last row.
			if (!pullListView.isPullUp() && !pullList.isRefreshing()) {

				// 加载下一页
				fromStart = false;
				T tBean = beanList.get(beanList.size() - 1);
				if (tBean instanceof RowsBeanInterface) {
					lasttime = ((RowsBeanInterface) tBean).getPosttime();
					lastid = ((RowsBeanInterface) tBean).get_id();
				}
				currentPage++;
				page = "" + currentPage;
				LogUtils.logi(TAG, "setListCurState 刷新下 111 isRefreshing = " + pullList.isRefreshing());
			} else {

				// 刷新
				fromStart = true;
				lasttime = "0";
				lastid = "0";
				LogUtils.logi(TAG, "setListCurState 刷新上 000 isRefreshing = " + pullList.isRefreshing());
				page = "1";
			}

		}
		return page;
	}

	/**
	 * Set from data.is_page of each reply, or "0" when that key is absent; load-more only runs
	 * when it equals "1".
	 */
	private String is_page;

	/**
	 * Runs on the main thread; the callback below runs on OkHttp's thread and reaches the UI only
	 * through the passed handler.
	 */
	private void okHttpPostRequest(Handler handler) {
		try {
			// Must run first, since it sets fromStart, currentPage and the cursor that the reply
			// branch reads later.
			String page = setListCurState(pullListView, rowsBeanInterfaceList);
			String isFirst = "";
			if (firstLoadPartner) {
				isFirst = "1";
			}
			// Coordinates fall back to "0" when no location is known.
			String lat = "0";
			String lng = "0";
			if (BaseUtils.LOC != null) {
				lat = BaseUtils.LOC.getLatitude() + "";
				lng = BaseUtils.LOC.getLongitude() + "";
			}

			// Any exception while building the form or request, such as a null field value, lands
			// in the outer catch and sends the failure message.
			RequestBody requestBody = new FormBody.Builder().add("token", LoginUser.TOKEN).add("newsType", tabtid).add("cateid", parentTabtid)
					.add("page", page).add("domain_id", "" + CityEnum.CURRENT_CITY_TID).add("version", APIUtils.APP_VERSION)
					.add("sbID", BaseUtils.getImei(getActivity())).add("isfirst", isFirst).add("lat", lat).add("lng", lng).build();

			LogUtils.log4i(TAG, "newsType", tabtid, "parentTabtid", parentTabtid, "lastid", lastid, "current page", page);

			Request request = new Request.Builder().removeHeader("User-Agent").addHeader("User-Agent", OkHttpUtils.getUserAgent(getActivity()))
					.url("https://app.newsfeed.example/news/applist/").post(requestBody).build();

			LogUtils.log3i(TAG, "okHttpPostRequest url", "https://app.newsfeed.example/news/applist/", "当前 tabName", tabName, "tabtid", tabtid);

			Call call = OkHttpUtils.getInstance().newCall(request);
			call.enqueue(new okhttp3.Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					// 网络不稳定
					handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
					LogUtils.logi(TAG, "新闻列表 网络问题 请求失败！", "");
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// Non-2xx replies close the body and send failure, and any parse error inside
					// also sends failure.
					if (response.isSuccessful()) {
						try {
							// Cleared on any successful HTTP reply before parsing, so later
							// requests send an empty isfirst.
							firstLoadPartner = false;
							String resultStr = response.body().string();
							LogUtils.logi(TAG, "新闻列表 请求成功 response", new JSONObject(resultStr).toString());

							JSONObject resultData = new JSONObject(resultStr).getJSONObject("data");

							try {
								is_page = resultData.getString("is_page");
							} catch (Exception e1) {
								is_page = "0";
							}

							// From-start or reload replies clear the rows, lead stories, the
							// shared ad list and the adapter's ad map, so a refresh never appends
							// to old data.
							if (fromStart || reLoad) {
								currentPage = 1;
								bigNewsBeanList.clear();
								rowsBeanInterfaceList.clear();
								APIUtils.adBeanList.clear();
								HomeNewsAdapter.googleAdMap.clear();
								try {
									// A missing bignews key throws, which hides the slider on the
									// handler thread instead of sending the header message.
									JSONArray bignewsArray = resultData.getJSONArray("bignews");
									if (bignewsArray != null) {
										Type typebig = new TypeToken<List<BigNewsBean>>() {
										}.getType();

										LogUtils.logi(TAG, "顶部大图新闻成功 bignewsArray len", bignewsArray.length() + "");

										// Lead stories are parsed into the cleared list before the
										// header message is posted, so the handler sees the full
										// set.
										OkHttpUtils.addListRows(bigNewsBeanList, resultStr, "bignews", fromStart, typebig, "ToppicFragment", 0);
										handler.sendEmptyMessage(LOAD_HEADER_SUCCESS);

									}

								} catch (Exception e1) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											mSliderImage.setVisibility(View.GONE);
										}
									});
									LogUtils.logi(TAG, "顶部大图新闻 bignews 请求失败 e", e1.getMessage());
								}


								reLoad = false;
							}
							Type type = new TypeToken<List<HomePageListRowsBean>>() {
							}.getType();
							JSONArray rowsArray;
							try {
								// A missing rows or hot_gambit key skips hot topics and the
								// loaded() call; an empty rows array tells the list that nothing
								// more is to load.
								rowsArray = resultData.getJSONArray("rows");
								JSONArray hot_gambitArray = resultData.getJSONArray("hot_gambit");
								if (hot_gambitArray.length() > 0 && hot_gambitArray != null) {
									initHotTopic(hot_gambitArray);
								}
								pullListView.loaded(rowsArray.length() > 0 ? false : true);
							} catch (Exception e1) {
								LogUtils.logi(TAG, "rows e", e1.getMessage());
							}

							try {
								JSONObject partnersJson = resultData.getJSONObject("partners");
								if (partnersJson != null) {
									Type typePar = new TypeToken<ArrayList<PartnerBean>>() {
									}.getType();
									mPartnerBeanList = new Gson().fromJson(partnersJson.getJSONArray("list").toString(), typePar);
									LogUtils.logi(TAG, "合作伙伴 mPartnerBeanList sie = " + mPartnerBeanList.size());

								}
							} catch (Exception e) {
								LogUtils.logi(TAG, "mPartnersJson e", e.getMessage());
								mPartnerBeanList.clear();
							}

							// Rows are added before top news and the guide bean, which goes in at
							// index 0 and so stays first.
							OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "rows", fromStart, type, "ToppicFragment",0);

							if (fromStart) { // 只有头部刷新才有
								type = new TypeToken<List<TopNewsBean>>() {
								}.getType();

								// Top news is only added on from-start replies.
								OkHttpUtils.addListRows(rowsBeanInterfaceList, resultStr, "topnews", true, type, "ToppicFragment",0);


								try {
									JSONArray guideArray = resultData.getJSONArray("guide");
									if (guideArray != null && guideArray.length() > 0) {
										GuideSectionBean bean = new GuideSectionBean();
										Type typeGuide = new TypeToken<List<GuideSectionBean.Data>>() {
										}.getType();
										List<GuideSectionBean.Data> beanList = new Gson().fromJson(guideArray.toString(), typeGuide);
										bean.setGuide(beanList);
										bean.setShowtype("guide");
										bean.set_id("guide");
										LogUtils.logi(TAG, "新闻频道首页版块列表 guideArray len", guideArray.length() + "");
										rowsBeanInterfaceList.add(0, bean);
									}

								} catch (Exception e1) {
									LogUtils.logi(TAG, "新闻频道首页版块列表 e", e1.getMessage());
								}

								try {
									// The small ad is parsed here and shown by initSmallAd when
									// the list message arrives.
									JSONObject smalladObject = resultData.getJSONObject("smallad");
									if (smalladObject != null) {
										Type typeNewsSmallAd = new TypeToken<NewsSmallAdBean>() {
										}.getType();
										mNewsSmallAdBean = new Gson().fromJson(smalladObject.toString(), typeNewsSmallAd);
										LogUtils.logi(TAG, "新闻频道小图广告 smallad " + smalladObject.toString());

									}
								} catch (Exception e1) {
									LogUtils.logi(TAG, "新闻频道小图广告 e", e1.getMessage());
								}

							}
							// 列表加载成功
							handler.sendEmptyMessage(1365);
						} catch (Exception e) {
							handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
							LogUtils.logi(TAG, "新闻列表 请求失败 e", e.getMessage());
						}

					} else {
						response.close();
						handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
						LogUtils.logi(TAG, "新闻列表 请求失败");
					}
				}

			});
		} catch (Exception e) {
			handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
			LogUtils.logi(TAG, "新闻列表 请求失败 222 e", e.getMessage());
		}
	}

	/**
	 * Parses hot topics and rebuilds the topic strip on the handler's thread. If the array fails
	 * to parse, the second fromJson throws to the caller, whose catch skips the rest of the rows
	 * step.
	 */
	private void initHotTopic(JSONArray array) {
		LogUtils.logi(TAG, "hotTopicArray" + array.toString());
		List<HomePageListRowsBean> list1 = new ArrayList<>();
		Type type = new TypeToken<List<HotTopic>>() {

		}.getType();
		Gson gson = new Gson();
		List<HotTopic>list = null;
		try {
			list = gson.fromJson(array.toString(), type);
		}catch (Exception e){
			LogUtils.logi(TAG,"error"+array.toString());
			LogUtils.logi(TAG,"json error"+e.getMessage());
		}
		List<HotTopic> list3 = new Gson().fromJson(array.toString(), type);
		LogUtils.logi(TAG,"list"+list3.size());
		List<HotTopic> finalList = list3;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				initTopicView();
				linearLayout.removeAllViews();
					// Views are added from last to first: server order A, B, C shows as C, B, A.
					for (int i = finalList.size()-1; i >= 0; i--) {
						linearLayout.addView(createHotTopicView(i,finalList));
					}
		}
		});

	}

	private View calendarWeatherRate;

	/**
	 * 添加顶部轮播新闻
	 *
	 * @param bigNewsBeanList
	 */
	private void addHeaderImageToSlider(List<BigNewsBean> bigNewsBeanList) {

		// Called from mHandler after lead stories load.
		if (mSliderImage == null) {
			return;
		}
		// Old slides are removed so each from-start reply rebuilds the slider from scratch.
		mSliderImage.removeAllSliders();
		mSliderImage.startAutoCycle();
		int size = bigNewsBeanList.size();
		mSliderImage.setVisibility((size > 0) ? View.VISIBLE : View.GONE);

		mSliderImage.setDrawingCacheEnabled(true);
		// An item that has no photo or an empty first path is skipped, and the ones after it
		// are still added. The visibility has already been set from the full size.
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				if (bigNewsBeanList.get(i).getPhoto() == null || bigNewsBeanList.get(i).getPhoto().isEmpty()) {
					continue;
				}
				String path = bigNewsBeanList.get(i).getPhoto().get(0);
				String url = bigNewsBeanList.get(i).getUrl();
				if (BaseUtils.isEmptyStr(path)) {
					continue;
				}

				TextSliderView textSliderView = new TextSliderView(getActivity());
				// initialize a SliderLayout
				textSliderView.image(path).description(bigNewsBeanList.get(i).getTitle())
						.setScaleType(BaseSliderView.ScaleType.CenterCrop).empty(R.drawable.base_load_big_img)
						.error(R.drawable.base_load_big_img).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
							@Override
							public void onSliderClick(BaseSliderView slider) {
								// Title and URL come from the bundle attached below, before the
								// slide is added.
								String title = slider.getBundle().getString("title");
								String url = slider.getBundle().getString("url");
								LogUtils.log2i(TAG, "onSliderClick title", title, "url", url);
								try {
									JSONObject eventObject = new JSONObject();
									eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
									eventObject.put("新闻标题", slider.getBundle().getString("title"));
									eventObject.put("新闻频道", tabName);
									eventObject.put("新闻来源", slider.getBundle().getString("source_name"));
									UserUtils.recordEvent(getActivity(), "点击轮播新闻", eventObject);
								} catch (Exception e) {
									LogUtils.logi(TAG, "recordEvent e", e.getMessage());
								}
								Uri uri = Uri.parse(url);
								String host = uri.getHost();
								String authority = uri.getAuthority();
								String scheme = uri.getScheme();
								LogUtils.logi(TAG, "onSliderClick host = " + host + ", authority = " + authority + ", scheme = " + scheme);
								// Hosts containing either domain open in NewsContentActivity with
								// an id taken from the end of the URL; URLs containing the literal
								// checked next use the dedicated opener; anything else opens in
								// WebActivity.
								if (host != null && (host.contains("dailynews.example") || host.contains("dailynews-cn.example"))) {
									Intent intent = new Intent(getActivity(), NewsContentActivity.class);
									intent.putExtra("_id", BaseUtils.getStrEnd(url));
									intent.putExtra("news_position_flag", "0");
									BaseUtils.startActivity(getActivity(), intent);

								} else if (url.contains("kantv.im")) {
									NewsUtils.openKanTV(getActivity(), url);

								} else {
									Intent intent = new Intent(getActivity(), WebActivity.class);
									intent.putExtra("url", slider.getBundle().getString("url"));
									intent.putExtra("title", slider.getBundle().getString("title"));
									BaseUtils.startActivity(getActivity(), intent);
								}

							}
						});

				// add your extra information
				textSliderView.bundle(new Bundle());
				textSliderView.getBundle().putString("title", bigNewsBeanList.get(i).getTitle());
				textSliderView.getBundle().putString("url", bigNewsBeanList.get(i).getUrl());
				textSliderView.getBundle().putString("source_name", bigNewsBeanList.get(i).getSource_name());
				textSliderView.getBundle().putString("imageUrl", path);
				mSliderImage.addSlider(textSliderView);

			}
		}
	}

	/**
	 * Created when the fragment is constructed, so it runs on that thread's looper; every UI
	 * update from the network callback passes through it, and exceptions in any case are logged
	 * and swallowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

					case LOAD_HEADER_SUCCESS:
						// Duplicates are removed before the slider is rebuilt.
						bigNewsBeanList = OkHttpUtils.removeRepeat(bigNewsBeanList);
						addHeaderImageToSlider(bigNewsBeanList);
						LogUtils.logi(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", "" + bigNewsBeanList.size());
						break;
					case 1365: // 列表加载成功
						// The header is updated first, then rows are deduped and handed to the
						// adapter.
						initSmallAd();
						rowsBeanInterfaceList = OkHttpUtils.removeRepeat(rowsBeanInterfaceList);
						LogUtils.log2i(TAG, "LOAD_SUCCESS...", "", "interfaceRowsBeanList size", rowsBeanInterfaceList.size() + "");
						pullListView.setFooterViewVisibility(View.GONE);
						// When scrolled away from the top, an existing adapter is refreshed so the
						// position is kept; at the top a new adapter is always set.
						if ((pullListView.getRefreshableView().getFirstVisiblePosition() != 0)) {
							if (newsAdapter == null) {
								newsAdapter = new HomeNewsAdapter(getActivity(), rowsBeanInterfaceList);
								setListAdapter(newsAdapter);
							} else {
								newsAdapter.refreshData(rowsBeanInterfaceList);
							}
						} else {
							newsAdapter = new HomeNewsAdapter(getActivity(), rowsBeanInterfaceList);
							setListAdapter(newsAdapter);
						}

						pullListView.onRefreshComplete();
						break;

					// Ends the refresh state and hides the footer before showing a short toast.
					case OkHttpUtils.OKHTTP_FAILURE_MSG: // 网络不稳定
						pullListView.setFooterViewVisibility(View.GONE);
						pullListView.onRefreshComplete();
						Toast.makeText(getActivity(), "网络信号不佳！", Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
				}
			} catch (Exception e) {

				LogUtils.logi(TAG, "新闻列表 e", e.getMessage());
			}

		};
	};

	@Override
	public void setActivity(AllTopicActivity2 topicActivity) {

		mTopicActivity = topicActivity;
	}

	public String getTabtid() {
		return tabtid;
	}

	/**
	 * Must be called before the first request, since the value is posted as newsType.
	 */
	@Override
	public void setTabtid(String tabtid) {
		this.tabtid = tabtid;
	}

	public String getParentTabtid() {
		return parentTabtid;
	}

	@Override
	public void setParentTabtid(String parentTabtid) {
		this.parentTabtid = parentTabtid;
	}

	public String getTabName() {
		return tabName;
	}

	@Override
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public boolean isFirstLoad() {
		return firstLoad;
	}

	/**
	 * Setting it true lets the next visible moment start an automatic refresh again.
	 */
	@Override
	public void setFirstLoad(boolean firstLoad) {
		this.firstLoad = firstLoad;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mSliderImage != null) {
			// Rotation stops while paused and restarts in onResume.
			mSliderImage.stopAutoCycle();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Runs on the list message; it returns without changes when there is no small ad or no lead
	 * stories, then shows either the small ad panel or the weather and rate row.
	 */
	private void initSmallAd() {
		try {
			if (headerView == null) {
				return;
			}

			calendarWeatherRate = headerView.findViewById(R.id.calendar_weather_rate);
			TextView weatherDate = (TextView) calendarWeatherRate.findViewById(R.id.weatherToday);
			weatherIconView = (WeatherIconView) headerView.findViewById(R.id.imageWeatherIcon);
			lowTemp = (TextView) calendarWeatherRate.findViewById(R.id.weatherLowTemp);
			highTemp = (TextView) calendarWeatherRate.findViewById(R.id.weatherHighTemp);
			exchangeRate = (TextView) calendarWeatherRate.findViewById(R.id.exchangeRate);
			RelativeLayout rl_small_ad = (RelativeLayout) headerView.findViewById(R.id.rl_small_ad);
			ImageView iv_small_ad = (ImageView) headerView.findViewById(R.id.iv_small_ad);
			TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);
			TextView tv_exchangeRate = (TextView) headerView.findViewById(R.id.tv_exchangeRate);
			if (mNewsSmallAdBean == null || bigNewsBeanList == null || bigNewsBeanList.isEmpty()) {
				return;
			}
			// No weather or an empty code shows the small ad panel with title, rate, first photo
			// and a click that opens its URL when present.
			if (mNewsSmallAdBean.getWeather() == null || BaseUtils.isEmptyStr(mNewsSmallAdBean.getWeather().code)) {
				rl_small_ad.setVisibility(View.VISIBLE);
				calendarWeatherRate.setVisibility(View.GONE);
				tv_title.setText(mNewsSmallAdBean.getTitle());
				tv_exchangeRate.setText(mNewsSmallAdBean.getRate());
				if (mNewsSmallAdBean.getPhoto() != null && !mNewsSmallAdBean.getPhoto().isEmpty()) {
					Glide.with(getActivity()).load(mNewsSmallAdBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
							.error(R.drawable.base_load_default_img).into(iv_small_ad);
				}
				rl_small_ad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!BaseUtils.isEmptyStr(mNewsSmallAdBean.getUrl())) {
							NewsUtils.openGuideNews(getActivity(), mNewsSmallAdBean.getUrl());
						}
					}
				});
				return;
			} else {
				rl_small_ad.setVisibility(View.GONE);
				calendarWeatherRate.setVisibility(View.VISIBLE);

				exchangeRate.setText(mNewsSmallAdBean.getRate());
				// Today's date is shown as month and day.
				SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
				weatherDate.setText(formatter.format(new Date()));
			}

		} catch (Exception e) {
			LogUtils.logi(TAG, "initSmallAd e" + e.getMessage());
			return;
		}
		try {
			// 天气设置
			int weatherCod = Integer.parseInt(mNewsSmallAdBean.getWeather().code);

			setWeatherIcon(weatherIconView, weatherCod);
			lowTemp.setText(mNewsSmallAdBean.getWeather().low + "°" + "/");
			highTemp.setText(mNewsSmallAdBean.getWeather().high + "°");

		} catch (Exception e) {

		}

	}

	/**
	 * Maps a numeric code to an icon by range; codes outside every listed group, such as 0 to 2,
	 * 19 to 25, 31 to 34, 36 or above 47, get the last icon.
	 */
	private void setWeatherIcon(WeatherIconView weatherIcon, int weatherPic) {
		if ((weatherPic == 3)// 热带风暴
				|| (weatherPic == 4)// 雷暴
				|| ((weatherPic >= 37) && (weatherPic <= 39)) // 雷阵雨
				|| (weatherPic == 45) // 雷阵雨
				|| (weatherPic == 47) // 雷阵雨
		) {
			weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_thunderstorm));
		} else if (((weatherPic >= 5) && (weatherPic <= 12)) // 雨
				|| (weatherPic == 35)// 冰雨混合
				|| (weatherPic == 40) // 冰雨混合
		) {
			weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_rain));
		} else if (((weatherPic >= 13) && (weatherPic <= 18)) // 雪 雨夹雪 雨加冰雹
				|| ((weatherPic >= 41) && (weatherPic <= 43)) // 雪
				|| (weatherPic == 46) // 雪
		) {
			weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_snow));
		} else if ((weatherPic >= 26) && (weatherPic <= 28)) {
			weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_cloud));
		} else if ((weatherPic == 29) // 多云
				|| (weatherPic == 30) // 多云
				|| (weatherPic == 44) // 多云
		) {
			weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_wu_partlycloudy));
		} else {
			weatherIcon.setIconResource(DataUtil.getString(getActivity().getResources(), R.string.wi_day_snow_thunderstorm));
		}
		// Size and theme text color are applied whichever icon was chosen.
		weatherIcon.setIconSize(13);
		weatherIcon.setIconColor(BaseUtils.getTextMainColor(getActivity()));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keys match the ones read back in onCreateView.
		outState.putString("tabtid", tabtid);
		outState.putString("cateid", parentTabtid);
	}
}
