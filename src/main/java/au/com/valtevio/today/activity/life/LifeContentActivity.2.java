package au.com.valtevio.today.activity.life;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.adapters.life.LifeBookRecAdapter;
import au.com.valtevio.today.adapters.life.LifeCarsAdapter;
import au.com.valtevio.today.adapters.life.LifeHouseAdapter;
import au.com.valtevio.today.adapters.life.LifeJobAdapter;
import au.com.valtevio.today.adapters.life.LifeListAdapter;
import au.com.valtevio.today.adapters.life.LifeMarketRecAdapter;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.interfaces.LifeInfoInterface;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyListView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

public class LifeContentActivity extends SwipeBackActivity  implements View.OnClickListener,CommentAdapter.SoftKeyBoardListener {
	private LinearLayout lifeAdsView;

	/**
	 * Placeholder board values; onCreate overwrites both from the intent.
	 */
	private int mTid = 163;  //板块id
	private String mTname = "房屋出租"; // 板块名称

	private String mTitle;
	private boolean isHouseRental = false; //是否是房屋出租
	private boolean isCarSales = false; //是否是汽车买卖
	private boolean isRecruitInfo = false; //是否是招聘信息

	/*头部广告栏*/
	private RelativeLayout m_rl_head_ad;

	private boolean fromYellowPage = false;
	private boolean fromAvosPush = false;
	private String pushNotifiId = "0";

	/*个人资料*/
	private String mPutName = "";
	private String mPutAvatar = "";
	private double mLat = 0,mLng =0;
	private String status;

	// 加载界面
	private View mLifeContentScrollview;

	//生活详细信息

	private LinearLayout mSection2ContentView;
	private String _id;   //contId

	private MyListView mRecommListView;
	private TextView mNopeopleComment,allReply;

	private LifeInfoInterface lifeInfoItf;
	private JSONObject lifeInfoJson;

	private String lifetype = "rent";

	private MyListView commListView;

	/*评论与推荐列表*/
	private List<CommentBean> lifeCommBeanList = new ArrayList<>();
	private List<_IdInterface> lifeReCommBeanList = new ArrayList<>();
	/**
	 * Total comment count for the reply label, which can exceed the five comments kept in
	 * lifeCommBeanList.
	 */
	private int commentSize = 0;

	/*工具栏*/
	private View mBottomFunContent;
	private TextView mDeleteBtn;
	private ImageView mFavoriteBtn;

	/*推荐内容视图*/
	private View mRecommLayout;

	private ImageView reLoadImageView;

	private String lifePositionFlag = "0"; // 详细

	private InputMethodManager inputManager;

	private CommentPopupWindow popupWindow;

	private String targeturl;

	private CommentAdapter commentAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must carry extras. A missing "tid" reads as 0 and falls through to the
		// generic layout.
		mTid = getIntent().getExtras().getInt("tid");
		mTname = getIntent().getExtras().getString("tname");
		mTitle = getIntent().getExtras().getString("title","");

		/*推送内容*/
		pushNotifiId = getIntent().getExtras().getString("push_notification_id");
		fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push",false);
		targeturl = getIntent().getExtras().getString("avos_push_json_url");

		LogUtils.log3i("LifeContentActivity","fromAvosPush",fromAvosPush + "","pushNotifiId",pushNotifiId,"targeturl",targeturl);

		// The board id picks the layout. 171, 173 and 6353 share the market layout, and every path
		// other than 163, 167 and 172 clears all three board flags.
		if(mTid == 163) {
			isHouseRental = true;
			setContentView( R.layout.activity_life_content_house_rent);
		} else  if(mTid == 167) {
			isRecruitInfo = true;
			setContentView( R.layout.activity_life_content_recruit_info);
		}else  if(mTid == 172) {
			isCarSales = true;
			setContentView( R.layout.activity_life_content_car_sales);
		} else if (mTid == 171 || mTid == 173 || mTid ==6353){
			setContentView( R.layout.activity_life_content_market);
			isHouseRental = false;
			isCarSales = false;
			isRecruitInfo = false;
		} else {
			setContentView( R.layout.activity_life_content);
			isHouseRental = false;
			isCarSales = false;
			isRecruitInfo = false;
		}

		/*显示加载logo*/
		LoadingLogoManager.getInstance().activate(this);

		init();

		BaseUtils.initToobarBar(this, R.id.app_toolbar);

		initAreaOption();

		initComponent();
		setReceiver();

		//获取生活详细信息url
		okHttpLifeInfo(mHandler);
	}

	/**
	 * Bound to the looper of the thread that builds the activity, so every branch may touch views
	 * directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Any exception in a branch is only logged. The loading logo is hidden first, whatever
			// the message code.
			try {

				/*隐藏加载logo*/
				LoadingLogoManager.getInstance().deactivate();

				// Each code picks one reply: 39 delete toggle, 57 favourite, 119 new comment, 373
				// comment list, 374 post loaded, 387 load failure, 377 open chat, 768 coordinates.
				if (msg.what == 39) {
					JSONObject resultData = (JSONObject) msg.obj;
					// The status flips between "1" and "0" on every successful toggle; "1" shows
					// the delete label, anything else the restore label. The status must already
					// be set before code 39 arrives, or the outer catch only logs the failure.
					status = status.equals("1") ? "0" : "1";
					mDeleteBtn.setText(!status.equals("1") ? "恢复" : "删除");
					Toast.makeText(LifeContentActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();
				}else if(msg.what == 57){
					JSONObject resultData = (JSONObject) msg.obj;
					int data = resultData.getInt("data");
					// Only a data value of exactly 1 marks the post as a favourite.
					mFavoriteBtn.setSelected(data == 1);

					try {
						JSONObject eventObject = new JSONObject();
						eventObject.put("标题", mTitle);
						eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
						eventObject.put("收藏状态", resultData.getString("msg"));
						eventObject.put("分类", mTname);
						UserUtils.recordEvent(LifeContentActivity.this,"帖子收藏", eventObject);
					} catch (Exception e){
						LogUtils.logi("LifeContentActivity","recordEvent e",e.getMessage());
					}

					Toast.makeText(LifeContentActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();
				} else if (msg.what == 119) {
					try {
						if (inputManager == null) {
							inputManager = (InputMethodManager) LifeContentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						}
						//重置输入框并隐藏软键盘
						popupWindow.setEditText();
						// The keyboard is hidden only while the comment box holds input focus.
						if (inputManager.isActive(popupWindow.getEditView())) {
							inputManager.hideSoftInputFromWindow(popupWindow.getEditView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
						CommentBean commentBean = (CommentBean) msg.obj;
						Toast.makeText(LifeContentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
						// The new comment goes before the first entry whose commlike is "0", so
						// entries ahead of it keep their place. With commlike values 2, 1, 0, 0,
						// the new comment lands at index 2.
						int i = 0;
						for (; i < lifeCommBeanList.size(); i++) {
							if (lifeCommBeanList.get(i).getCommlike().equals("0")) {
								break;
							}
						}
						lifeCommBeanList.add(i, commentBean);
						// The shown list holds at most five comments; the extra one is dropped
						// from the end, while commentSize keeps counting every comment.
						if (lifeCommBeanList.size() > 5) {
							lifeCommBeanList.remove(lifeCommBeanList.size() - 1);
						}

						commentSize++;
						mNopeopleComment.setVisibility(commentSize > 0 ? View.GONE : View.VISIBLE);

						if (commentSize > 0) {
							allReply.setText("全部回复(" + commentSize + ")");
						}

						if (commentAdapter != null) {
							commentAdapter.notifyDataSetChanged();
						}


					} catch (Exception e) {
						LogUtils.logi("LifeContentActivity", "e", e.getMessage());
					}
				} else if (msg.what == 375) {
					initLifeInfoField();
				} else if (msg.what == 373) {

					commListView.setFocusable(false);
					LogUtils.logi("LifeContentActivity", "加载评论 commentList commentSize", commentSize + "");

					commentAdapter = new CommentAdapter(LifeContentActivity.this, lifeCommBeanList);
					commentAdapter.regListener(LifeContentActivity.this);
					commentAdapter.notifyDataSetChanged();

					commListView.setAdapter(commentAdapter);

					commListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							/*单条评论*/
							String type = fromYellowPage ? "yellowpage" : "bread";
							Intent intent = new Intent(LifeContentActivity.this, DetailCommentActivity.class);
							intent.putExtra("nid", _id);
							intent.putExtra("tid", mTid);   //板块id
							intent.putExtra("comment_type", type);
							intent.putExtra("life_type", lifetype);
							// The position indexes lifeCommBeanList directly, so the adapter must
							// show that same list in the same order.
							intent.putExtra("id", lifeCommBeanList.get(position).get_id());
							BaseUtils.startActivity(LifeContentActivity.this, intent);

						}
					});

					mNopeopleComment.setVisibility(commentSize > 0 ? View.GONE : View.VISIBLE);

					if (commentSize > 0) {
						allReply.setText("全部回复(" + commentSize + ")");
					} else {
						allReply.setText("全部回复");
					}

				} else if (msg.what == 4096) {

					replySuccess();

				} else if (msg.what == 374) {


					// Layouts without the head ad slot skip the guide ad.
					if (m_rl_head_ad != null) {
						/*显示头部广告栏*/
						initGuideAd();

					}

					// 加载listview 视图
					upLifeInfoViewVisibility();

					// These boards have their own layouts, so only the other boards build extra
					// fields from node_fields.json. Yellow-page posts read key "6370" instead of
					// the board id.
					if (mTid != 163 && mTid != 167 && mTid != 171 && mTid != 172 && mTid != 173 && mTid != 6353) {
						JSONObject jsonSection2 = null;
						try {
							JSONObject nodeJson = new JSONObject(FileUtil.readCacheFile(getExternalCacheDir().getPath() + FileUtil.NODE_FIELDS_FILE));
							LogUtils.logi("LifeContentActivity", "读取 node_fields.json 文件 成功 nodeJson", nodeJson.toString());
							jsonSection2 = nodeJson.getJSONObject(fromYellowPage ? "6370" : (mTid + "")).getJSONObject("section2");
							LogUtils.logi("LifeContentActivity", "jsonSection2", jsonSection2.toString());

							Message message = new Message();
							message.what = 376;
							message.obj = jsonSection2;
							// The fields are drawn 100 ms later through nodeHandler rather than
							// inline.
							nodeHandler.sendMessageDelayed(message, 100);

						} catch (Exception e) {
							LogUtils.logi("LifeContentActivity", "读取 node_fields.json 文件失败 e", e.getMessage());
						}

						// A failed cache read leaves jsonSection2 null, so a missing file, a
						// missing key or an empty section falls back to the network request.
						if (jsonSection2 == null || jsonSection2.length() <= 0) {
							// 获取板块 node_section2
							okHttGetNodeRequest(nodeHandler, "http://app.example/config/node_section/");
						}
					}
					if (lifeReCommBeanList.size() > 0) {

						mRecommListView.setFocusable(false);
						mRecommLayout.setVisibility(View.VISIBLE);

						// lifetype changes only when recommendations exist; an unlisted board, or
						// an empty list, keeps the previous value (first "rent"), and that value
						// goes into the comment detail intent. An unlisted board also gets no
						// adapter.
						if (mTid == 163) {
							lifetype = "rent";
							mRecommListView.setAdapter(new LifeHouseAdapter(LifeContentActivity.this, lifeReCommBeanList, 0));
						} else if (mTid == 164) {
							lifetype = "forrent";
							mRecommListView.setAdapter(new LifeListAdapter(LifeContentActivity.this, lifeReCommBeanList, mTid));
						} else if (mTid == 167) {
							lifetype = "jobinfo";
							mRecommListView.setAdapter(new LifeJobAdapter(LifeContentActivity.this, lifeReCommBeanList, 200, 0));
						} else if (mTid == 281) {
							lifetype = "business";
							mRecommListView.setAdapter(new LifeListAdapter(LifeContentActivity.this, lifeReCommBeanList, mTid));
						} else if (mTid == 171) {
							lifetype = "market";
							mRecommListView.setAdapter(new LifeMarketRecAdapter(LifeContentActivity.this, lifeReCommBeanList, 0));
						} else if (mTid == 172) {
							lifetype = "cars";
							mRecommListView.setAdapter(new LifeCarsAdapter(LifeContentActivity.this, lifeReCommBeanList, 0));
						} else if (mTid == 173) {
							lifetype = "book";
							mRecommListView.setAdapter(new LifeBookRecAdapter(LifeContentActivity.this, lifeReCommBeanList, 0));
						} else if (mTid == 177) {//交友
							lifetype = "dating";
							mRecommListView.setAdapter(new LifeListAdapter(LifeContentActivity.this, lifeReCommBeanList, mTid));
						}

						BaseUtils.setListViewHeightBasedOnChildren(mRecommListView);

						mRecommListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								_IdInterface itemBean = lifeReCommBeanList.get(position);
								// A recommendation reloads its post into this same activity: the
								// id is swapped, the content is hidden and scrolled to the top,
								// and the same request runs again.
								_id = itemBean.get_iid();
								lifePositionFlag = "1";

								/*显示加载logo*/
								LoadingLogoManager.getInstance().activate(LifeContentActivity.this);

								HistoryDataSource dataSource = HistoryDataSource.getInstance(LifeContentActivity.this);

								Log.i("devtrace", "LifeContentActivity, bindData onItemClick _iid = " + itemBean.get_iid());

								/*隐藏重新加载界面*/
								reLoadImageView.setVisibility(View.GONE);

								/*隐藏工具栏*/
								mBottomFunContent.setVisibility(View.INVISIBLE);

								//隐藏生活信息
								mLifeContentScrollview.setVisibility(View.INVISIBLE);
								mLifeContentScrollview.scrollTo(0, 0);

								okHttpLifeInfo(mHandler);

							}
						});

					} else {
						mRecommLayout.setVisibility(View.GONE);
					}

					/*插入信息流广告*/
					addAdView(BaseUtils.getAdsBeanByTid(mTid, null), lifeAdsView);

				}else if (msg.what == 387) {
					String msgStr = (String) msg.obj;
					// An empty or missing error text falls back to a generic network message.
					if (isEmptyStr(msgStr)) {
						msgStr = "网络问题，加载失败";
					}
					Toast.makeText(LifeContentActivity.this, msgStr, Toast.LENGTH_SHORT).show();

					/*显示重新加载界面*/
					reLoadImageView.setVisibility(View.VISIBLE);

					/*隐藏工具栏*/
					mBottomFunContent.setVisibility(View.INVISIBLE);

					//隐藏生活信息
					mLifeContentScrollview.setVisibility(View.INVISIBLE);
					mLifeContentScrollview.scrollTo(0, 0);

				} else if (msg.what == 153) {
					successDialog((String) msg.obj);
				} else if (msg.what == 377) {

					UidUserBean obj = (UidUserBean)msg.obj;

					// The poster is added to saved chat contacts only once; the chat opens either
					// way.
					if(!LifeUtils.hasAddBean(LifeUtils.getChatContacts(LifeContentActivity.this),lifeInfoItf.getUid())){
						ChatBean saveChatBean = new ChatBean();
						saveChatBean.setMemberUid(lifeInfoItf.getUid());
						saveChatBean.setMemberName(mPutName);
						saveChatBean.setMemberPhoto(mPutAvatar);
						LifeUtils.saveChatContacts(LifeContentActivity.this, LifeUtils.getChatContacts(LifeContentActivity.this), saveChatBean);
					}
					ChatUtils.openSingleChat(LifeContentActivity.this,lifeInfoItf.getUid(),mPutName,mPutAvatar,"LifeContentActivity");
				}else if (msg.what == 145) {
					Toast.makeText(LifeContentActivity.this,"获取用户信息失败！",Toast.LENGTH_SHORT).show();
				}else if (msg.what == 768) { // 转化经纬度

					JSONObject jsonLatlng = (JSONObject) msg.obj;

					// Latitude is stored before longitude is read, so a reply without "lng"
					// changes mLat but leaves mLng as it was.
					mLat = jsonLatlng.getDouble("lat");
					mLng = jsonLatlng.getDouble("lng");

				} else if (msg.what == 1024) {

		}
			} catch (Exception e) {
				LogUtils.logi("LifeContentActivity", "e", e.getMessage());
			}
		}
	};

	private Handler nodeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 376) {

				JSONObject section2 = (JSONObject) msg.obj;
				LogUtils.logi("LifeContentActivity", "okHttp node_section2请求成功 section2", section2.toString());
				Iterator<String> iterator = section2.keys();

				if (mSection2ContentView != null) {
					// Old fields are cleared first so a reload never stacks a second set.
					mSection2ContentView.removeAllViews();
					while (iterator.hasNext()) {
						String seckey = iterator.next();
						try {
							// Each field stands alone: a field missing "field", "label", "type" or
							// "vid" is logged and skipped, and the rest are still drawn.
							JSONObject fields = section2.getJSONObject(seckey);
							String fieldkey = fields.getString("field");

							String fieldValue = getFieldStr(lifeInfoJson, fieldkey);
							String label = fields.getString("label");
							String type = fields.getString("type");
							String vid = fields.getString("vid");
							LogUtils.log3i("LifeContentActivity", "fieldkey", fieldkey, "fieldValue", fieldValue, "label", label);
							addSection2View(fieldkey, fieldValue, label);
						} catch (Exception e) {
							LogUtils.logi("LifeContentActivity", "section2 异常 e", e.getMessage());
						}
					}
				}


			}
		}
	};

}
