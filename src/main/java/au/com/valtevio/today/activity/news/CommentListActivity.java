/*
 * Shows the comment thread for one item whose id arrives in the launching intent, lets a logged-in
 * user post a top-level comment or a reply, and then offers ways to share the new comment. Every
 * network call is an asynchronous OkHttp request whose callback runs off the main thread and only
 * posts a Message to mHandler, which changes commentBeanList and the views on the main thread. The
 * paging cursor (lastid, commlike, currentPage, fromStart) is written by setListCurState before
 * each list request and read back when its response arrives. The reply target (pid, cid) is set by
 * showKeyboard when the adapter asks for a reply, and cleared once a post succeeds. Share rows
 * come from the lists filled by initShare, and the generated-picture result returns through
 * onActivityResult.
 */
package au.com.valtevio.today.activity.news;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.ShareBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's SoftKeyBoardListener so a reply action on a row calls back into
 * showKeyboard with that row's index into commentBeanList.
 */
public class CommentListActivity extends SwipeBackActivity implements
		CommentAdapter.SoftKeyBoardListener {

	private static final String TAG = "CommentListActivity";
	public static String commentCount = "";
	/**
	 * Item id from the "_id" extra; it is sent as "nid" in list and post requests and forwarded to
	 * the detail screen.
	 */
	private String nid;
	private int tid;
	private String source_name = "";
	private String author = "";
	private String title = "";
	private String tabName = "";
	/**
	 * Reply target: both stay empty for a top-level comment, and showKeyboard fills them for a
	 * reply. getRequestBody sends them as-is, and the success handler clears them again.
	 */
	private String pid = "";
	private String cid = "";
	/**
	 * Scroll position saved before each list request so the handler can restore it after
	 * rebuilding the adapter.
	 */
	private int lastposition = 0;
	private int top = 0;
	// 是否来自AVOS推送回复
	private boolean fromAvosPush = false;
	private String thumbUrl = "";
	/**
	 * Paging cursor sent with each list request: the _id and commlike of the last loaded comment,
	 * or "0" when starting from the top.
	 */
	private String lastid = "0";
	private String commlike = "0";
	/**
	 * Page number last requested. setListCurState pre-increments it for a follow-on page, and the
	 * list response resets it to 1 when fromStart is set.
	 */
	private int currentPage = 1;
	private boolean fromStart = true;
	private List<CommentBean> commentBeanList = new ArrayList<>();
	private CommentAdapter adapter;
	private PullToRefreshListView pullListView;
	private ImageView reLoadImageView;
	private EditText commEdit;
	private InputMethodManager inputManager;
	private String commType = "news";
	private String lifetype = "rent";
	private String uid = "0";
	private NewsContentBean newsContentBean;

	// 生成图片
	private NewsBuildPicBean mNewsBuildPicBean;
	// 发表评论进度框
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read straight from getExtras(), so the intent must carry them. "_id", "tid"
		// and "uid" have no defaults, while the text extras fall back to "" or a fixed tab name.
		super.onCreate(savedInstanceState);
		nid = getIntent().getExtras().getString("_id");
		tid = getIntent().getExtras().getInt("tid");
		author = getIntent().getExtras().getString("author", "");
		source_name = getIntent().getExtras().getString("source_name", "");
		title = getIntent().getExtras().getString("title", "");
		tabName = getIntent().getExtras().getString(
				"news_tab_name", "澳洲");
		uid = getIntent().getExtras().getString("uid");
		fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push",
				false);
		// A missing or unreadable "newsContentBean" leaves the field null; later code checks for
		// null or wraps its use in try/catch.
		try {
			newsContentBean = (NewsContentBean) getIntent().getExtras()
					.getSerializable("newsContentBean");
		} catch (Exception e) {
		}

		if (fromAvosPush) {
			try {
				JSONObject eventObject = new JSONObject();
				eventObject.put("当前城市",
						TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
				UserUtils.recordEvent(this, "打开回复推送",
						eventObject);
			} catch (Exception e) {
				LogUtils.logi(TAG, "recordEvent e", e.getMessage());
			}
		} else {
			JSONObject eventObject = new JSONObject();
			UserUtils.recordEvent(this, "进入新闻评论列表", eventObject);
		}

		// Uses the first photo of the news bean as the share thumbnail. A null bean or an empty
		// photo list throws, and the catch leaves thumbUrl as "".
		try {
			thumbUrl = newsContentBean.getPhoto().get(0);
		} catch (Exception e) {
			thumbUrl = "";
		}

		LogUtils.log3i(TAG, "nid", nid, "tid", tid + "", "uid", uid);

		setContentView(R.layout.activity_comment);
		BaseUtils.initToobarBar(this, R.id.app_toolbar);
		((TextView) findViewById(R.id.head_title)).setText("评论列表");
		findViewById(R.id.comment_btn)
				.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
		LoadingLogoManager.getInstance().activate(this);
		// The comment type picks the post endpoint and request fields, and it decides whether the
		// share dialog appears after posting. Life type is only sent for "bread" posts.
		commType = getIntent().getExtras().getString("comment_type");
		lifetype = getIntent().getExtras().getString("life_type",
				"rent");

		// initComponent must run before the first load, because the handler touches commEdit and
		// the comment button. The first okHttpCommentList call happens before pullListView is
		// assigned; it works only because commentBeanList is still empty, so setListCurState never
		// touches the list view.
		initComponent();
		// 获取评论列表
		okHttpCommentList(mHandler);

		pullListView = (PullToRefreshListView) findViewById(R.id.freshlist);
		// Mode BOTH enables both pull directions; both listeners save the scroll position and call
		// the same okHttpCommentList, and setListCurState tells the two apart with isPullUp().
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);

		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 滑到下拉该条位置
						lastposition = pullListView
								.getRefreshableView().getFirstVisiblePosition();
						View v = pullListView.getRefreshableView()
								.getChildAt(0);
						// top is the first visible child's offset from the list's top padding. For
						// example, first visible row 12 with child top -30 and padding 0 gives
						// lastposition 12 and top -30, which the handler passes to
						// setSelectionFromTop.
						top = (v == null) ? 0
								: (v.getTop() - pullListView
										.getRefreshableView().getPaddingTop());
						okHttpCommentList(mHandler);
					}
				});

		pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void loadMoreData() {
				// 滑到上拉该条位置
				lastposition = pullListView.getRefreshableView()
						.getFirstVisiblePosition();
				// Same position capture as the refresh listener, so loading more keeps the rows
				// the user was reading in place.
				View v = pullListView.getRefreshableView()
						.getChildAt(0);
				top = (v == null) ? 0
						: (v.getTop() - pullListView
								.getRefreshableView().getPaddingTop());
				okHttpCommentList(mHandler);
			}
		});

		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 跳转至详细评论界面
				if (position - 1 >= 0
						&& position - 1 < commentBeanList.size()) {
					// The click position is one ahead of commentBeanList, so position 1 opens
					// comment 0. The range check ignores position 0 and any position past the
					// loaded comments.
					Intent intent = new Intent(CommentListActivity.this,
							DetailCommentActivity.class);
					intent.putExtra("nid", nid);
					intent.putExtra("tid", tid);
					intent.putExtra("comment_type", commType);
					intent.putExtra("life_type", lifetype);
					intent.putExtra("uid", uid);
					intent.putExtra("source_name", source_name);
					intent.putExtra("author", author);
					intent.putExtra("news_tab_name", tabName);
					intent.putExtra("title", title);
					intent.putExtra("newsContentBean", newsContentBean);
					// Only the tapped comment's _id is added; every other extra just forwards what
					// this screen received.
					intent.putExtra("id", commentBeanList.get(position - 1).get_id());
					BaseUtils.startActivity(CommentListActivity.this, intent);
				}
			}
		});

		// 初始化分享
		initShare();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initComponent() {
		commEdit = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.comment_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String subject = commEdit.getText().toString();
						if (BaseUtils.isEmptyStr(subject)) {
							Toast.makeText(CommentListActivity.this, "内容为空",
									Toast.LENGTH_SHORT).show();
						} else {
							// The button is disabled before the request so repeated taps cannot
							// post twice. The handler's common tail re-enables it on every
							// message.
							if (BaseUtils.isUserLogin(CommentListActivity.this)) {
								//防止重复请求
								findViewById(R.id.comment_btn).setEnabled(false);
								okHttpPostComment(mHandler, subject);
							} else {
								// Not logged in: a confirm dialog is shown instead, and nothing is
								// sent.
								new UserLoginConfirmDialog(CommentListActivity.this, R.style.MediaTodayDialog).show();
							}
						}
					}
				});

		reLoadImageView = (ImageView) findViewById(R.id.reLoadImage);
		reLoadImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the reload button and shows the loading logo again; the handler's tail
				// deactivates the logo whatever the outcome.
				reLoadImageView.setVisibility(View.INVISIBLE);
				LoadingLogoManager.getInstance().activate(CommentListActivity.this);
				okHttpCommentList(mHandler);
			}
		});

		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs on the main thread and receives every result code posted by the request callbacks. Each
	 * branch updates the views for its case, and the shared tail re-enables posting, ends the
	 * refresh animation and hides the loading logo. Any exception is caught and logged, so a bad
	 * payload never crashes the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == OkHttpUtils.OKHTTP_LOAD_SUCCESS) {
					// New rows are appended to the list already loaded, whatever page was fetched.
					// The removeRepeat result then replaces the list, so a reload of page 1 can
					// merge into rows already shown.
					commentBeanList.addAll((List<CommentBean>) msg.obj);
					// 隐藏footer View
					pullListView.setFooterViewVisibility(View.GONE);
					findViewById(R.id.emptyView).setVisibility(View.GONE);
					// 移除重复（下拉刷新，上拉加载）
					commentBeanList = OkHttpUtils.removeRepeat(commentBeanList);
					// A new adapter is built on every successful load, over the list that
					// removeRepeat returned. The listener is registered again because each adapter
					// is a new object.
					adapter = new CommentAdapter(CommentListActivity.this,
							commentBeanList, source_name, author, title,
							tabName);
					adapter.regListener(CommentListActivity.this);
					pullListView.setAdapter(adapter);
					LogUtils.logi(TAG, "评论列表请求成功 size", commentBeanList.size()
							+ "");
					adapter.notifyDataSetChanged();
					// 恢复滚动条原始位置
					pullListView.getRefreshableView()
							.setSelectionFromTop(lastposition, top);
				} else if (msg.what == COMMENT_END) {
					// COMMENT_END means the server returned zero rows: with nothing loaded the
					// empty view is shown, otherwise the list is told that it has reached the last
					// item.
					if (commentBeanList.size() <= 0) {
						findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
					} else {
						// 通知内容加载完成
						pullListView.onLastItemVisible();
					}
				} else if (msg.what == POST_COMMENT_SUCCESS) {
					// Post succeeded: clear the input, hide the keyboard, fill the picture bean
					// used by sharing, show the share dialog for news, then put the new comment
					// into the list locally without reloading.
					findViewById(R.id.emptyView).setVisibility(View.GONE);
					// 输入框清空 内容隐藏键盘
					if (inputManager == null) {
						inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					commEdit.setText("");
					if (inputManager.isActive(commEdit)) {
						inputManager
								.hideSoftInputFromWindow(
										commEdit.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
					}

					// 评论发表成功跳转分享
					CommentBean commentBean = (CommentBean) msg.obj;
					if (mNewsBuildPicBean == null) {
						mNewsBuildPicBean = new NewsBuildPicBean();
					}
					mNewsBuildPicBean.setComment(" "
							+ commentBean.getSubject() + " ");
					mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN
							.getNickyname());
					mNewsBuildPicBean.setDevice(commentBean.getDevice());
					// The server's "changed" field is in seconds and Date needs milliseconds. For
					// example "1500000000" becomes 1500000000000L, and is formatted as month-day.
					// A value that is not numeric throws and is caught by the outer handler.
					long changed = Long.parseLong(commentBean.getChanged()) * 1000L;
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
					mNewsBuildPicBean.setCreated(sdf.format(new Date(changed)));
					// Picture photo comes from the news bean's first photo when there is one;
					// otherwise the bean keeps whatever photo it already had.
					try {
						mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto()
								.get(0));
					} catch (Exception e) {
					}
					if (newsContentBean != null) {
						mNewsBuildPicBean.setTitle(newsContentBean.getTitle());
					} else {
						mNewsBuildPicBean.setTitle(commentBean.getTitle());
					}

					Toast.makeText(CommentListActivity.this, "评论成功！",
							Toast.LENGTH_SHORT).show();

					// The share dialog opens only for "news" comments; "bread" and "yellowpage"
					// posts skip it.
					if (commType.equals("news")) {
						commentSuccessDialog(commentBean.get_id());
					}
					// 退出发表评论进度框
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					// 添加新评论 更新评论列表
					int i = 0;
					// 找到第一个不为置顶的评论 将新发表的评论添加其前
					while (i < commentBeanList.size()
							&& !commentBeanList.get(i).getCommlike()
							.equals("0")) {
						++i;
					}
					// i is the index of the first comment whose commlike is "0", past the leading
					// run of pinned ones. For example commlike values "3","1","0" give i = 2, and
					// a list with all comments pinned gives i = size, so the new comment is
					// appended.
					if (BaseUtils.isEmptyStr(pid) && BaseUtils.isEmptyStr(cid)) {
						commentBeanList.add(i, commentBean);
					} else {
						// A reply is not inserted as a row. Every loaded comment whose _iid equals
						// the reply's cid gets a child entry, and its reply count is updated in
						// place.
						for (int j = 0; j < commentBeanList.size(); j++) {
							CommentBean bean = commentBeanList.get(j);
							if (bean.get_iid().equals(commentBean.getCid())) {
								// 如果原来没有回复
								if (bean.getChlids() == null
										|| bean.getChlids().isEmpty()) {
									// A null child list is replaced with an empty one first, so
									// both the null case and the empty case end with exactly one
									// child and a count of "1".
									if (bean.getChlids() == null) {
										bean.setChlids(new ArrayList<>());
									}
									bean.getChlids().clear();
									CommentBean.ChlidsEntity entity = new CommentBean.ChlidsEntity();
									entity.setSubject(commentBean.getSubject());
									entity.setName(LoginUser.LOGIN_USER_BEAN
											.getNickyname());
									bean.getChlids().add(entity);
									bean.setRpnums("1");
								}
								// 如果本来有回复 注意有些情况有评论 但没有回复会数据为null
								else {
									CommentBean.ChlidsEntity entity = new CommentBean.ChlidsEntity();
									entity.setSubject(commentBean.getSubject());
									entity.setName(LoginUser.LOGIN_USER_BEAN
											.getNickyname());
									// Existing replies: the new one goes first and rpnums goes up
									// by one, for example "4" becomes "5". If rpnums is not a
									// number, the child is still added and only the count stays
									// unchanged.
									bean.getChlids().add(0, entity);
									try {
										String rpnums = (Integer.parseInt(bean
												.getRpnums()) + 1) + "";
										bean.setRpnums(rpnums);
									} catch (Exception e) {
										LogUtils.logi(TAG, "rpnums error");
									}
								}
							}
						}
					}
					// The adapter is null if no list load has succeeded yet. The comment is still
					// in commentBeanList and shows up when the next load builds an adapter.
					if (adapter != null) {
						adapter.refrestListData(commentBeanList);
					}
					// 状态恢复
					pid = "";
					// The reply target is only cleared on success. After a failed post pid and cid
					// stay set, so a retry still posts the same reply.
					cid = "";
				} else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG && progressDialog != null) {
					progressDialog.dismiss();
				}
				// 防止重复请求
				findViewById(R.id.comment_btn).setEnabled(true);
				// Shared tail: it runs for load success, end of list, post success and failure
				// alike.
				pullListView.onRefreshComplete();
				LoadingLogoManager.getInstance().deactivate();
			} catch (Exception e) {
				LogUtils.logi(TAG, "e", e.getMessage());
			}
		}
	};

	/**
	 * Loads one page of comments. The page and cursor fields come from setListCurState, the
	 * response is parsed on OkHttp's worker thread, and the result is delivered to handler as
	 * OKHTTP_LOAD_SUCCESS with the list, COMMENT_END for an empty page, or OKHTTP_FAILURE_MSG.
	 */
	private void okHttpCommentList(final Handler handler) {
		// Must run before the body is built, because it also updates the lastid and commlike
		// fields that the body reads.
		String page = setListCurState(pullListView, commentBeanList);
		RequestBody requestBody = new FormBody.Builder()
				.add("nid", nid)
				.add("token", LoginUser.TOKEN)
				.add("lastid", lastid)
				.add("commlike", commlike)
				.add("page", page)
				.build();
		String url = "http://api.newsapp.example/comment/commlistpage/";
		Request request = new Request.Builder()
				.url(url)
				.post(requestBody)
				.build();
		LogUtils.log2i(TAG, "评论列表 url", url, "nid", nid);

		Call call = OkHttpUtils.getInstance().newCall(request);
		// 异步
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
				LogUtils.logi(TAG, "网络问题 评论列表请求失败！", "");
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// The callback runs off the main thread, so the parsed list goes to the handler
				// instead of touching the adapter here.
				if (response.isSuccessful()) {
					try {
						Gson gson = new Gson();
						String resultStr = response.body().string();
						LogUtils.logi(TAG, "评论列表请求成功 response",
								new JSONObject(resultStr).toString());

						// fromStart was set by setListCurState; a restart from the top resets the
						// page counter so the next follow-on request asks for page 2.
						if (fromStart) {
							currentPage = 1;
						}
						// Expects comments at data.rows. A missing key or malformed JSON throws
						// JSONException and is reported as a failure.
						JSONArray commArray = new JSONObject(resultStr).getJSONObject("data")
								.getJSONArray("rows");
						Type type = new TypeToken<List<CommentBean>>() {}.getType();
						List<CommentBean> commentList = gson.fromJson(commArray.toString(), type);
						// A null parse result sends no message at all.
						if (commentList != null) {
							if (commentList.size() > 0) {
								handler.sendMessage(handler.obtainMessage(OkHttpUtils.OKHTTP_LOAD_SUCCESS, commentList));
							} else {
								// An empty page marks the list as fully loaded before COMMENT_END
								// reaches the handler.
								pullListView.loaded();
								handler.sendEmptyMessage(COMMENT_END);
							}
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
						LogUtils.logi(TAG, "评论列表请求失败 e", e.getMessage());
					}
				} else {
					// A non-2xx response is closed without reading its body, then reported as a
					// failure.
					response.close();
					handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
					LogUtils.logi(TAG, "评论列表请求失败");
				}
			}
		});
	}

	// 根据下拉、上拉参数 设置状态数据
	private <T> String setListCurState(final PullToRefreshListView pullList,
			List<T> beanList) {
		// Page "1" is the default. It is kept when nothing is loaded yet, and in that case lastid
		// and commlike keep their current values.
		String page = "1";
		if (beanList.size() > 0) {
			// When isPullUp() is true the request restarts from the top: cursor reset to "0", page
			// "1", and fromStart set so the response resets currentPage.
			if (pullList.isPullUp()) {
				fromStart = true;
				commlike = "0";
				lastid = "0";
				page = "1";
			} else {
				// Otherwise the last loaded comment is the cursor and currentPage goes up first.
				// For example, with 20 comments loaded and currentPage 1 the request sends page
				// "2", and the last comment's _id and commlike.
				fromStart = false;
				T tBean = beanList.get(beanList.size() - 1);
				if (tBean instanceof CommentBean) {
					commlike = ((CommentBean) tBean).getCommlike();
					lastid = ((CommentBean) tBean).get_id();
				}
				page = (++currentPage) + "";
			}
		}
		return page;
	}

	/**
	 * Posts subject to the endpoint for commType. The reply to a success is a CommentBean sent to
	 * handler as POST_COMMENT_SUCCESS; any failure is sent as OKHTTP_FAILURE_MSG.
	 */
	private void okHttpPostComment(final Handler handler, final String subject) {
		// Besides hiding the keyboard, this shows the progress dialog; the handler dismisses it on
		// post success or failure.
		hideKeyboard();
		Request request = new Request.Builder()
				.url(getCommUrl(commType))
				.post(getRequestBody(commType, subject))
				.build();
		LogUtils.log3i(TAG, "okHttpPostComment url", getCommUrl(commType), "subject", subject,
				"commType", commType);
		Call call = OkHttpUtils.getInstance().newCall(request);
		// 异步
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtils.logi(TAG, "网络问题 发布评论失败！", "");
				handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						Gson gson = new Gson();
						String resultStr = response.body().string();
						LogUtils.logi(TAG, "LoginUser", resultStr + "PPPPP");
						// Expects the created comment under "data". A missing key or a parse error
						// lands in the catch and is reported as a failure.
						JSONObject commBeanJson = new JSONObject(resultStr).getJSONObject("data");
						Type type = new TypeToken<CommentBean>() {}.getType();
						CommentBean commentBean = gson.fromJson(commBeanJson.toString(), type);
						// 没有名字和头像 设置当前昵称和头像
						if (BaseUtils.isEmptyStr(commentBean.getName())) {
							// The server may return the comment without a name. The local nickname
							// and avatar are filled in so the new row renders with the poster's
							// identity.
							commentBean.setName(LoginUser.LOGIN_USER_BEAN
									.getNickyname());
							commentBean.setAvatar(LoginUser.getUserAvatarPath());
						}
						Message message = new Message();
						message.obj = commentBean;
						LogUtils.logi(TAG, "发布评论成功 data beanJson",
								commentBean.toString());
						// Analytics failures are caught here, so they cannot turn a successful
						// post into a failure message.
						try {
							JSONObject eventObject = new JSONObject();
							eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
							eventObject.put("新闻频道", tabName);
							eventObject.put("新闻标题", title);
							UserUtils.recordEvent(CommentListActivity.this,
									"发布新闻评论", eventObject);
						} catch (Exception e) {
							LogUtils.logi(TAG, "recordEvent e", e.getMessage());
						}
						// The what-code is set only after the event is recorded, so the message is
						// sent exactly once, on the success path.
						message.what = POST_COMMENT_SUCCESS;
						handler.sendMessage(message);
					} catch (Exception e) {
						handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
						LogUtils.logi(TAG, "发布评论失败 e", e.getMessage());
					}
				} else {
					response.close();
					handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
					LogUtils.logi(TAG, "发布评论失败");
				}

			}
		});
	}

	private String getCommUrl(String commType) {
		// Any commType other than the three handled values falls back to the news endpoint.
		String url = "http://api.newsapp.example/comment/news/";
		if (commType.equals("news")) {
			url = "http://api.newsapp.example/comment/news/";
		} else if (commType.equals("bread")) {
			url = "http://api.newsapp.example/comment/bread/";
		} else if (commType.equals("yellowpage")) {
			url = "http://api.newsapp.example/comment/yellowpage/";
		}
		return url;
	}

	/**
	 * Builds the form for a post. "bread" sends the life type and no reply fields, while every
	 * other type sends cid and pid, which are empty for a top-level comment.
	 */
	private RequestBody getRequestBody(String commType, String subject) {
		String nickyName = LoginUser.LOGIN_USER_BEAN.getNickyname();
		// An empty nickname is normalised to "" before it goes into the form.
		if (BaseUtils.isEmptyStr(nickyName)) {
			nickyName = "";
		}
		RequestBody requestBody;
		if (commType.equals("bread")) {
			requestBody = new FormBody.Builder()
					.add("token", LoginUser.TOKEN)
					.add("nid", nid)
					.add("uname", nickyName)
					.add("type", lifetype)
					.add("subject", subject)
					.add("ip", BaseUtils.getIp(CommentListActivity.this))
					.add("device", BaseUtils.getDeviceName())
					.build();
		} else {
			requestBody = new FormBody.Builder()
					.add("token", LoginUser.TOKEN)
					.add("nid", nid)
					.add("cid", cid)
					.add("pid", pid)
					.add("uname", nickyName)
					.add("subject", subject)
					.add("ip", BaseUtils.getIp(CommentListActivity.this))
					.add("device", BaseUtils.getDeviceName())
					.build();
		}
		return requestBody;
	}

	/**
	 * Called by the adapter with a row index into commentBeanList. It stores that comment as the
	 * reply target before opening the keyboard, so the next post becomes a reply to it.
	 */
	@Override
	public void showKeyboard(int position) {
		try {
			commEdit.setFocusableInTouchMode(true);
			commEdit.setFocusable(true);
			commEdit.requestFocus();
			LogUtils.logi(TAG, "positionvalue" + position);

			// An index outside the list throws and the catch swallows it, so no target is set and
			// the keyboard does not open.
			CommentBean commentBean = commentBeanList.get(position);
			pid = commentBean.get_id();
			// 如果为null 表名该条为评论 cid 和pid一样
			if (BaseUtils.isEmptyStr(commentBean.getCid())) {
				// A top-level comment has no cid, so it is both the parent and the root of the
				// reply (cid equals pid). A reply keeps its own cid as the root.
				cid = pid;
			} else {
				cid = commentBean.getCid();
			}
			BaseUtils.showKeyBoard(CommentListActivity.this, commEdit);
		} catch (Exception e) {
		}
	}

	/**
	 * Share options for the two rows of the post-success dialog. The tag strings set in initShare
	 * must match the ones tested in commentSuccessDialog's click handlers.
	 */
	private List<ShareBean> mFirstShareList = new ArrayList<>();
	private List<ShareBean> mSecondSShareList = new ArrayList<>();

	/**
	 * Runs once from onCreate and fills the first row with eight options and the second with
	 * three. Calling it again would add duplicate rows.
	 */
	private void initShare() {
		ShareBean bean = new ShareBean();
		bean.setTag("buildpic");
		bean.setTitle("生成图片");
		bean.setDrawable(R.drawable.icon_build_pic);
		mFirstShareList.add(bean);
		bean = new ShareBean();
		bean.setTag("wxfriendcircle");
		bean.setTitle("微信朋友圈");
		bean.setDrawable(R.drawable.icon_wechat_friend_circle);
		mFirstShareList.add(bean);
		bean = new ShareBean();
		bean.setTag("wxfriend");
		bean.setTitle("微信好友");
		bean.setDrawable(R.drawable.icon_wechat);
		mFirstShareList.add(bean);
		bean = new ShareBean();
		bean.setTag("qqfriend");
		bean.setTitle("QQ好友");
		bean.setDrawable(R.drawable.icon_qq);
		mFirstShareList.add(bean);
		bean = new ShareBean();
		bean.setTag("sina");
		bean.setTitle("新浪微博");
		bean.setDrawable(R.drawable.icon_sina);
		mFirstShareList.add(bean);
		bean = new ShareBean();
		bean.setTag("wxcoll");
		bean.setTitle("微信收藏");
		bean.setDrawable(R.drawable.icon_wechat_coll);
		mFirstShareList.add(bean);
		bean = new ShareBean();
		bean.setTag("qqzone");
		bean.setTitle("QQ空间");
		bean.setDrawable(R.drawable.icon_qq_zone);
		mFirstShareList.add(bean);
		bean = new ShareBean();
		bean.setTag("facebook");
		bean.setTitle("Facebook");
		bean.setDrawable(R.drawable.icon_facebook);
		mFirstShareList.add(bean);

		bean = new ShareBean();
		bean.setTag("sms");
		bean.setTitle("短信");
		bean.setDrawable(R.drawable.icon_sms);
		mSecondSShareList.add(bean);
		bean = new ShareBean();
		bean.setTag("email");
		bean.setTitle("邮件");
		bean.setDrawable(R.drawable.icon_email);
		mSecondSShareList.add(bean);
		bean = new ShareBean();
		bean.setTag("copylink");
		bean.setTitle("复制链接");
		bean.setDrawable(R.drawable.icon_copylink);
		mSecondSShareList.add(bean);
	}

	/**
	 * The news bean's title is preferred; the intent's title is used when the bean could not be
	 * read.
	 */
	private String getNewsTitle() {
		return newsContentBean != null ? newsContentBean.getTitle() : title;
	}

	/**
	 * Shows a bottom popup with one view per share option. Each view carries its option's tag,
	 * which its click handler uses to pick the action. _id is the new comment's id and is appended
	 * to the share link.
	 */
	private void commentSuccessDialog(final String _id) {
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.dialog_new_content_comment_share, null);
		LinearLayout ll_first = (LinearLayout) linearLayout
				.findViewById(R.id.ll_first);
		LinearLayout ll_second = (LinearLayout) linearLayout
				.findViewById(R.id.ll_second);
		TextView tv_cancel = (TextView) linearLayout
				.findViewById(R.id.tv_cancel);

		// Full width and 440dp high; focusable and outside-touchable, so a tap outside or the back
		// key dismisses it.
		final PopupWindow mPopRadio = new PopupWindow(linearLayout,
				ViewGroup.LayoutParams.FILL_PARENT,
				BaseUtils.dip2px(this, 440));
		mPopRadio.setAnimationStyle(R.style.popupwindow_bottom);// 设置框体的动画效果
		mPopRadio.setFocusable(true);
		mPopRadio.setOutsideTouchable(true);
		// 白色背景
		mPopRadio.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		mPopRadio.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopRadio.dismiss();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopRadio.dismiss();
			}
		});
		// The popup is shown before its rows are added. They appear anyway because they are added
		// to the same layout the popup already holds.
		mPopRadio.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);

		for (int i = 0; i < mFirstShareList.size(); i++) {
			View view = getLayoutInflater().inflate(
					R.layout.new_content_comment_share_item, linearLayout,
					false);
			view.setTag(mFirstShareList.get(i).getTag());
			TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
			ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			tv_value.setText(mFirstShareList.get(i).getTitle());
			iv_logo.setImageResource(mFirstShareList.get(i).getDrawable());

			ll_first.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 分享评论链接
					String path = "http://share.newsapp.example/comment/";
					path += _id;

					mPopRadio.dismiss();
					// Every branch dismisses the popup first. "buildpic" opens the picture screen
					// with the bean filled by the post-success handler; request code 1911 must
					// match the check in onActivityResult.
					if (v.getTag().toString().equals("buildpic")) {
						if (mNewsBuildPicBean != null) {
							Intent intent = new Intent(CommentListActivity.this, NewsBuildPicActivity.class);
							intent.putExtra(v.getTag().toString(), mNewsBuildPicBean);
							startActivityForResult(intent, 1911);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
						}
					} else if (v.getTag().toString().equals("wxfriendcircle")) {
						// 微信朋友圈
						String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《"
								+ getNewsTitle() + "》的评论，快来跟帖吧！";
						umengWxccShare(title, path);
					} else if (v.getTag().toString().equals("wxfriend")) {
						// 微信好友
						String title = "来自好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "的评论";
						String text = "《" + getNewsTitle() + "》快来跟帖吧!";
						umengWeixShare(title, text, path);
					} else if (v.getTag().toString().equals("qqfriend")) {
						// QQ好友
						String title = "来自好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "的评论";
						String text = "《" + getNewsTitle() + "》快来跟帖吧!";
						umengQFriendShare(title, text, path);
					} else if (v.getTag().toString().equals("sina")) {
						// 新浪微博
						String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《"
								+ getNewsTitle() + "》的评论，快来跟帖吧！";
						umengSWbShare(title, path);
					} else if (v.getTag().toString().equals("wxcoll")) {
						String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《"
								+ getNewsTitle() + "》的评论，快来跟帖吧！";
						umengWxCollShare(title, path);
					} else if (v.getTag().toString().equals("qqzone")) {
						String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《"
								+ getNewsTitle() + "》的评论，快来跟帖吧！";
						umengQZoneShare(title, path);
					} else if (v.getTag().toString().equals("facebook")) {
						String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《"
								+ getNewsTitle() + "》的评论，快来跟帖吧！";
						umengfacebookShare(title, path);
					}

				}

			});
		}

		// The second-row handlers read mNewsBuildPicBean.getComment(). The post-success handler
		// fills that bean before it opens this dialog.
		for (int i = 0; i < mSecondSShareList.size(); i++) {
			View view = getLayoutInflater().inflate(
					R.layout.new_content_comment_share_item, linearLayout,
					false);
			view.setTag(mSecondSShareList.get(i).getTag());
			TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
			ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			tv_value.setText(mSecondSShareList.get(i).getTitle());
			iv_logo.setImageResource(mSecondSShareList.get(i).getDrawable());

			ll_second.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 分享评论链接
					String path = "http://share.newsapp.example/comment/";

					mPopRadio.dismiss();
					path += _id;

					// The SMS and email text embeds the nickname, the news title, the comment and
					// the link in a single string.
					if (v.getTag().toString().equals("sms")) {
						//来自今日澳洲好友XXXX对《标题》的评论：“评论内容”下载今日澳洲，查看更多精彩评论:link
						String title = "来自今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "对《"
								+ getNewsTitle() + "》的评论：“"
								+ mNewsBuildPicBean.getComment() + "”。下载今日澳洲，查看更多精彩评论:"
								+ path;
						umengSmsShare(title, path);
					} else if (v.getTag().toString().equals("email")) {
						String title = "来自今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "对《"
								+ getNewsTitle() + "》的评论：“"
								+ mNewsBuildPicBean.getComment() + "”。下载今日澳洲，查看更多精彩评论："
								+ path;
						umengEmailShare(title, path);
					} else if (v.getTag().toString().equals("copylink")) {
						umengCopylinkShare(mNewsBuildPicBean.getComment(), path);
					}
				}
			});
		}
	}

	private UMShareListener umShareListener = new UMShareListener() {
		// onStart records an analytics event for each share attempt; the other callbacks show a
		// toast. A successful share triggers okHttpShareUpTopics.
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
			try {
				JSONObject eventObject = new JSONObject();
				eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
				eventObject.put("新闻频道", tabName);
				eventObject.put("新闻标题", title);
				eventObject.put("位置", "新闻详情");
				eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
				UserUtils.recordEvent(CommentListActivity.this, "新闻分享", eventObject);
			} catch (Exception e) {
				LogUtils.logi(TAG, "recordEvent e", e.getMessage());
			}
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
			Toast.makeText(CommentListActivity.this, "分享成功",
					Toast.LENGTH_SHORT).show();
			okHttpShareUpTopics();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (t != null) {
				LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
				String msg = t.getMessage();
				// Only a message containing both the marker text and "2008" gets the not-installed
				// toast; any other error, or a null throwable, gets the generic failure toast.
				if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
					Toast.makeText(CommentListActivity.this, "没有安装应用",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CommentListActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CommentListActivity.this, "分享失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(CommentListActivity.this, "分享取消",
					Toast.LENGTH_SHORT).show();
			LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");
			// For the two QQ targets a cancel still calls okHttpShareUpTopics, the same as a
			// success.
			if (SHARE_MEDIA.QQ.equals(platform)
					|| SHARE_MEDIA.QZONE.equals(platform)) {
				okHttpShareUpTopics();
			}
		}

	};

	/**
	 * The share helpers differ only in target and content. The circle, favourite, zone and
	 * external targets send an empty body; the friend, QQ and email targets decode HTML entities
	 * in the text first; Sina repeats the title as the body.
	 */
	private void umengWxccShare(String title, String path) {
		String content = "";
		ShareUtils.umengPlatformShare(this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	private void umengWeixShare(String title, String content, String path) {
		// 处理转义字符 &#39;
		Spanned html = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
		ShareUtils.umengPlatformShare(this, umShareListener, title, html.toString(), thumbUrl, path, SHARE_MEDIA.WEIXIN);
	}

	private void umengSWbShare(String title, String path) {
		ShareUtils.umengPlatformShare(this, umShareListener, title, title, thumbUrl, path, SHARE_MEDIA.SINA);
	}

	private void umengQFriendShare(String title, String content, String path) {
		Spanned html = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
		ShareUtils.umengPlatformShare(this, umShareListener, title, html.toString(), thumbUrl, path, SHARE_MEDIA.QQ);
	}

	private void umengWxCollShare(String title, String path) {
		String content = "";
		ShareUtils.umengPlatformShare(this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.WEIXIN_FAVORITE);
	}

	private void umengQZoneShare(String title, String path) {
		String content = "";
		ShareUtils.umengPlatformShare(this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.QZONE);
	}

	private void umengfacebookShare(String title, String path) {
		String content = "";
		ShareUtils.umengPlatformShare(this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.FACEBOOK);
	}

	/**
	 * SMS bypasses ShareUtils and builds the ShareAction directly with text only, but it still
	 * reports back to the same listener.
	 */
	private void umengSmsShare(String content, String path) {
		// 分享标题 分享url 都包含在里面
		new ShareAction(this)
				.withText(content)
				.setPlatform(SHARE_MEDIA.SMS)
				.setCallback(umShareListener).share();
	}

	private void umengEmailShare(String content, String path) {
		// 处理转义字符 &#39;
		Spanned html = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
		ShareUtils.umengPlatformShare(this, umShareListener, "今日澳洲评论分享", html.toString(), thumbUrl, path, SHARE_MEDIA.EMAIL);
	}

	/**
	 * Copies the comment link as plain text. The confirmation toast comes from the clip-change
	 * listener, not from the copy call.
	 */
	private void umengCopylinkShare(String content, String path) {
		// 得到剪贴板管理器
		final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("复制", path);
		// The listener is registered before setPrimaryClip so it sees this change. It removes
		// itself on the first change, so later clipboard changes show no toast.
		clipboard
				.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

					@Override
					public void onPrimaryClipChanged() {
						clipboard.removePrimaryClipChangedListener(this);
						Toast.makeText(CommentListActivity.this, "已复制链接",
								Toast.LENGTH_SHORT).show();
					}
				});
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Posts only the login token to the share-topic endpoint after a share. The result is just
	 * logged (its log lines call it a pinned-count reward), and no UI changes.
	 */
	private void okHttpShareUpTopics() {
		RequestBody requestBody = new FormBody.Builder()
				.add("token", LoginUser.TOKEN)
				.build();
		String url = "https://api.newsapp.example/share/topic/";
		Request request = new Request.Builder()
				.url(url)
				.post(requestBody)
				.build();
		LogUtils.logi(TAG, "okHttpShareUpTopics url", url);

		Call call = OkHttpUtils.getInstance().newCall(request);
		// 异步
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					try {
						String resultStr = response.body().string();
						LogUtils.logi(TAG, "奖励置顶次数 resultjson",
								new JSONObject(resultStr).toString());
					} catch (Exception e) {
						LogUtils.logi(TAG, "奖励置顶次数失败 e", e.getMessage());
					}
				} else {
					response.close();
					LogUtils.logi(TAG, "奖励置顶次数失败");
				}
			}
		});
	}

	// 隐藏软件盘 弹出进度框
	private void hideKeyboard() {
		// The keyboard is hidden only when the input method is active; the progress dialog below
		// is shown either way.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(commEdit.getWindowToken(), 0);
		}

		// The dialog is created once and reused. It cannot be cancelled by the user, so only the
		// handler's success or failure branch closes it; its size is set in raw pixels, 200 by
		// 100.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("发布中...");
			// 更改进度框大小
			WindowManager.LayoutParams params = progressDialog.getWindow()
					.getAttributes();
			params.width = 200;
			params.height = 100;
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			progressDialog.getWindow().setAttributes(params);
		}
		progressDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any messages still queued for the handler, so results that arrived just before
		// destruction do not touch the destroyed views.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1911 is the request code used by the "buildpic" option. The captured view comes from a
		// static field on NewsBuildPicActivity and is shared only when one is present.
		if (requestCode == 1911
				&& resultCode == RESULT_OK) {
			// 生成图片分享
			if (NewsBuildPicActivity.CAPTURE_VIEW != null) {
				ShareUtils.umengPlatformShareBitmap(this, umShareListener, NewsBuildPicActivity.CAPTURE_VIEW);
			}
		}
	}

	/**
	 * Handler what-codes for an empty page and a successful post. They share mHandler with the
	 * OkHttpUtils load-success and failure codes, so they must not collide with those values.
	 */
	private static final int COMMENT_END = 50;
	// 发表评论成功 编辑框清空 隐藏软键盘
	private static final int POST_COMMENT_SUCCESS = 113;
}
