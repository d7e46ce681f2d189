/*
 * Shows one comment thread, a main comment followed by its replies, in a pull-to-refresh list, and
 * lets the signed-in user reply and then share the comment. Network work runs through OkHttp.
 * okHttpCommentList fetches a page and okHttpPostComment sends a reply; their callbacks hand
 * results to mHandler on the main thread, which rebuilds CommentAdapter over the shared
 * commentBeanList and restores the saved scroll position. setListCurState must run before each
 * list request because it picks the page and sets fromStart, which tells the response whether to
 * clear the list and re-read the main comment. The reply target is kept in pid, with cid as the
 * fallback, and both are read when a post is built and when its result is inserted. After a news
 * reply, or from the share icon, commentSuccessDialog opens a share popup whose buttons call the
 * Umeng share helpers, and results come back through umShareListener.
 */
package au.com.valtevio.today.activity.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import au.com.valtevio.today.beans.comment.LikeUsersBean;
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
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.EmailHandler;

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
 * Implements CommentAdapter.SoftKeyBoardListener so each adapter built in mHandler can call
 * showKeyboard with a row index. The listener is registered on every new adapter and unregistered
 * in onDestroy.
 */
public class DetailCommentActivity extends SwipeBackActivity implements CommentAdapter.SoftKeyBoardListener {
    private static final String TAG = "DetailCommentActivity";

    /**
     * Message codes for mHandler, each selecting one branch of handleMessage. POST_COMMENT_SUCCESS
     * carries the posted CommentBean in msg.obj, and COMM_LIKE_SUCCESS carries a JSONObject with a
     * msg field.
     */
    private static final int POST_COMMENT_SUCCESS = 772;
    private static final int COMMENT_HEAD = 769;
    private static final int COMMENT_LIKE_USERS = 770;
    private static final int COMMENT_END = 771;
    private static final int COMM_LIKE_SUCCESS = 129;

    private PullToRefreshListView pullListView;

    private CommentAdapter adapter;
    private InputMethodManager inputManager;

    private EditText commEdit;
    /**
     * Id of the main comment, copied from commentPJson when COMMENT_HEAD is handled. It stays null
     * until the first page loads, and getRequestBody sends it with every post.
     */
    private String cid;
    /**
     * Id of the comment being replied to. Row taps and showKeyboard set it, and tapping the edit
     * box clears it. getRequestBody replaces an empty value with cid, and the success branch
     * compares it with cid to choose between inserting a row and rewriting the tapped row.
     */
    private String pid;

    /**
     * id and nid come from the intent extras and are sent with each list request. OkHttp's
     * FormBody.Builder rejects null values, so both extras must be present.
     */
    private String id;
    private String nid;
    private String author = "";
    private String source_name = "";
    /**
     * Read only in onCreate, where a true value records an analytics event for opening from a
     * push.
     */
    private boolean fromAvosPush = false;
    private String title = "";
    private String tabName = "";

    /**
     * Data for the picture-building screen and for the share texts. The post-success branch fills
     * it from the new reply; otherwise commentSuccessDialog fills it once from commentPJson. It is
     * never cleared, so later shares reuse whatever it last held.
     */
    private NewsBuildPicBean mNewsBuildPicBean;
    /**
     * Index into commentBeanList of the row last tapped, or -1 before any tap; tapping the edit
     * box does not reset it.
     */
    private int mClickPosition = -1;
    private NewsContentBean newsContentBean;
    /**
     * First photo URL of the article, or an empty string when there is no article or no photo.
     * Every platform share helper passes it as the thumbnail.
     */
    private String thumbUrl = "";

    /**
     * Scroll state saved just before each list request and passed to setSelectionFromTop after the
     * adapter is rebuilt, so the list stays where the user was. lastposition is the first visible
     * row, and top is its pixel offset from the list's top padding.
     */
    private int lastposition = 0;
    private int top = 0;

    /**
     * Read from the extras with a default of 0 and only logged.
     */
    private int tid;
    //评论类型
    private String commType = "news";//news bread yellowpage
    /**
     * Sent as the type field only for bread comments; it defaults to rent when the extra is
     * absent.
     */
    private String lifetype = "rent";

    /**
     * Set by setListCurState to the id and commlike of the last loaded row, and reset to "0"
     * whenever the list restarts from page 1.
     */
    private String lastid = "0";
    private String commlike = "0";

    // 当前页码
    private int currentPage = 1;
    /**
     * True when the next list response must start over: reset currentPage to 1, clear
     * commentBeanList and rebuild the header row from the main comment. setListCurState sets it
     * before each request; with an empty list it keeps its previous value, which starts as true.
     */
    private boolean fromStart = true;

    /**
     * Created lazily by hideKeyboard and shown while a reply is being posted; the post-success
     * branch dismisses it.
     */
    private ProgressDialog progressDialog;

    private JSONObject commentPJson;//回复 评论的详情
    private CommentBean headerCommBean;
    /**
     * Rows shown by the adapter. After a fresh load, index 0 is the main comment and the replies
     * follow in server order. It is changed only on the main thread. The handler reassigns it to
     * whatever OkHttpUtils.removeRepeat returns, so keep no other reference to the list object.
     */
    private List<CommentBean> commentBeanList = new ArrayList<>();


    /**
     * Created on the main thread with the default constructor, so every message and posted
     * Runnable runs there, and the list callback also calls handleMessage directly from its posted
     * Runnable. After any branch, including codes no branch tests such as the failure code, the
     * shared tail re-enables the send button, ends the refresh animation and stops the loading
     * logo. An exception inside a branch jumps to the outer catch and skips that tail.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == OkHttpUtils.OKHTTP_LOAD_SUCCESS) {
                    // A page with rows: hide the footer, then build a new adapter over the list
                    // and register this activity as its keyboard listener before attaching it, so
                    // showKeyboard works for the new rows.
                    pullListView.setFooterViewVisibility(View.GONE);
                    commentBeanList = OkHttpUtils.removeRepeat(commentBeanList);
                    adapter = new CommentAdapter(DetailCommentActivity.this, commentBeanList, commentPJson, source_name, author, title, tabName);
                    adapter.notifyDataSetChanged();
                    adapter.regListener(DetailCommentActivity.this);
                    pullListView.setAdapter(adapter);

                    LogUtils.logi(TAG, "评论详情 size", commentBeanList.size() + "");
                    // Restores the position saved by the refresh or load-more listener. On the
                    // first load both values are 0, so the list shows from the top.
                    pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);

                    // The click listener is replaced on each load, and it subtracts one from the
                    // list position to index commentBeanList. Position 1 therefore maps to index
                    // 0, the main comment, whose id equals cid, which makes the next post a direct
                    // reply.
                    pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            commEdit.setFocusableInTouchMode(true);
                            commEdit.setFocusable(true);
                            commEdit.requestFocus();

                            LogUtils.logi(TAG, "positionvalue" + position);

                            // A tap on position 3 picks index 2. pid takes that row's id, and
                            // mClickPosition keeps the index so the success branch can rewrite
                            // that row's text.
                            CommentBean commentBean = commentBeanList.get(position - 1);
                            mClickPosition = position - 1;
                            pid = commentBean.get_id();

                            BaseUtils.showKeyBoard(DetailCommentActivity.this, commEdit);
                        }
                    });
                } else if (msg.what == COMMENT_END) {
                    // Reached when a request returned no rows. setListCurState has already raised
                    // currentPage for a load-more, so currentPage is 1 here only after a fresh
                    // load with no replies, and then the footer is hidden. Otherwise, when more
                    // than one row exists, the list is told its last item is visible.
                    if (currentPage == 1) {
                        pullListView.setFooterViewVisibility(View.GONE);
                    } else {
                        if (commentBeanList.size() > 1) {
                            pullListView.onLastItemVisible();
                        }
                    }
                    // The adapter is rebuilt even with no new rows, so a fresh load that returned
                    // only the main comment still shows it. The saved scroll position is restored
                    // as in the success branch.
                    commentBeanList = OkHttpUtils.removeRepeat(commentBeanList);
                    adapter = new CommentAdapter(DetailCommentActivity.this, commentBeanList, commentPJson, source_name, author, title, tabName);
                    adapter.notifyDataSetChanged();
                    pullListView.setAdapter(adapter);
                    adapter.regListener(DetailCommentActivity.this);

                    LogUtils.logi(TAG, "评论详情 size", commentBeanList.size() + "");
                    pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);

                    Toast.makeText(DetailCommentActivity.this, "无更多回复了", Toast.LENGTH_SHORT).show();

                    pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // Same reply-target setup as the success branch, inside a try. A
                            // lookup outside the list's range throws, and the catch only logs it,
                            // so the tap then changes nothing.
                            LogUtils.logi(TAG, "COMMENT_END positionvalue" + position);
                            try {
                                int posi = position-1;
                                if(posi<=commentBeanList.size()) {
                                    CommentBean commentBean = commentBeanList.get(position - 1);
                                    commEdit.setFocusableInTouchMode(true);
                                    commEdit.setFocusable(true);
                                    commEdit.requestFocus();
                                    mClickPosition = position - 1;
                                    pid = commentBean.get_id();

                                    BaseUtils.showKeyBoard(DetailCommentActivity.this, commEdit);
                                }
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "errormsg" + e.getMessage());
                            }

                        }
                    });
                } else if (msg.what == COMMENT_HEAD) {
                    //获取评论详情
                    cid = commentPJson.getString("_id");
                    // cid was set just above from the same _id. The header row takes _id, name and
                    // uid, and Gson converts the users array to a List<LikeUsersBean> through the
                    // TypeToken. getString and getJSONArray throw on a missing key, which sends
                    // control to the outer catch before the row is added.
                    headerCommBean = new CommentBean();
                    headerCommBean.set_id(commentPJson.getString("_id"));
                    headerCommBean.setName(commentPJson.getString("name"));
                    headerCommBean.setUid(commentPJson.getString("uid"));
                    JSONArray usersArray = commentPJson.getJSONArray("users");
                    Type type = new TypeToken<List<LikeUsersBean>>(){}.getType();
                    Gson gson = new Gson();
                    headerCommBean.setUsers((List<LikeUsersBean>) gson.fromJson(usersArray.toString(), type));

                    LogUtils.logi("detailCommentActiivty", commentPJson.getString("uid"));
                    if (headerCommBean != null) {
                        // add(0, ...) keeps the main comment first. COMMENT_HEAD is handled
                        // before 385, so this runs before that page's adapter is built.
                        commentBeanList.add(0, headerCommBean);
                    }
                } else if (msg.what == COMMENT_LIKE_USERS) {

                } else if (msg.what == POST_COMMENT_SUCCESS) {
                    // 隐藏底部键盘
                    if (inputManager == null) {
                        // Fetched once and kept for later posts.
                        inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    }
                    // Clears the draft, and hides the keyboard only if commEdit currently has the
                    // input method.
                    commEdit.setText("");
                    if (inputManager.isActive(commEdit)) {
                        inputManager.hideSoftInputFromWindow(commEdit.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // 更新列表标志
                    CommentBean commentBean = (CommentBean) msg.obj;

                    // 给创建图片赋值
                    if (mNewsBuildPicBean == null) {
                        mNewsBuildPicBean = new NewsBuildPicBean();
                    }
                    // The picture data comes from the reply just posted, with the nickname taken
                    // from the signed-in user rather than from the reply the server returned.
                    mNewsBuildPicBean.setComment(" " + commentBean.getSubject() + " ");
                    mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    mNewsBuildPicBean.setDevice(commentBean.getDevice());
                    // changed holds Unix seconds as a string; multiplying by 1000L gives
                    // milliseconds for Date, so "60" becomes 60000. A null or non-numeric value
                    // throws, the outer catch takes over, and the toast, share popup and list
                    // update are all skipped.
                    long changed = Long.parseLong(commentBean.getChanged()) * 1000L;
                    // SimpleDateFormat uses the default locale and time zone, so the month and day
                    // follow the device's settings.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    mNewsBuildPicBean.setCreated(sdf.format(new Date(changed)));
                    // With no article photo, the picture keeps whatever photo it had, and the
                    // progress dialog is closed early here. With no article, the title comes from
                    // the title extra.
                    try {
                        mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
                    } catch (Exception e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    mNewsBuildPicBean.setTitle(newsContentBean != null ? newsContentBean.getTitle() : title);

                    Toast.makeText(DetailCommentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();

                    // Only news comments open the share popup after posting. isComment true gives
                    // the taller popup with its share background shown.
                    if (commType.equals("news")) { // 新闻详情过来的
                        commentSuccessDialog(commentBean.get_id(), LoginUser.LOGIN_USER_BEAN.getNickyname(), true);
                    }
                    // Also dismissed in the missing-photo path above; dismissing a dialog that is
                    // already closed does nothing.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Finds where a new direct reply goes. The scan starts after the header at
                    // index 0 and stops at the first row whose commlike is "0", so rows with other
                    // commlike values stay above it. For [head, a("1"), b("0")], i ends at 2 and
                    // the reply goes between a and b; if no row matches, i equals the size and the
                    // reply is appended.
                    int i = 1;
                    for (; i < commentBeanList.size(); i++) {
                        if (commentBeanList.get(i).getCommlike().equals("0")) {
                            break;
                        }
                    }
                    // pid was filled by getRequestBody when the post was built. A direct reply
                    // gets its own row. A reply to another row adds no row; instead it rewrites
                    // that row's subject. For example, replying "yes" to a row named N with
                    // subject "hi" leaves that row reading "yes//@N：hi".
                    if (pid.equals(cid)) {
                        commentBeanList.add(i, commentBean);
                    } else if (mClickPosition != -1) {
                        CommentBean bean = commentBeanList.get(mClickPosition);
                        bean.setSubject(commentBean.getSubject() + "//@" + bean.getName() + "：" + bean.getSubject());
                    }
                    // refrestListData gets the same list object. adapter is null only if no page
                    // has been handled yet.
                    if (adapter != null) {
                        adapter.refrestListData(commentBeanList);
                    }
                } else if (msg.what == COMM_LIKE_SUCCESS) {
                    // Shows the server's msg text; a missing key is ignored.
                    try {
                        JSONObject resultData = (JSONObject) msg.obj;
                        Toast.makeText(DetailCommentActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                }

                // Runs after every branch. Re-enabling the button here undoes the disable done by
                // the send button before posting.
                findViewById(R.id.comment_btn).setEnabled(true);
                pullListView.onRefreshComplete();
                LoadingLogoManager.getInstance().deactivate();
            } catch (Exception e) {
                LogUtils.logi(TAG, "555 e", e.getMessage());
            }
        }

    };

    /**
     * Every extra is read through getExtras(), so the activity must be started with extras. The
     * layout is set before initComponent and the view lookups. The first list request is queued
     * before the list view is assigned, which works because setListCurState touches the view only
     * when rows exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getIntent().getExtras().getString("id");
        nid = getIntent().getExtras().getString("nid");
        author = getIntent().getExtras().getString("author", "");
        source_name = getIntent().getExtras().getString("source_name", "");
        title = getIntent().getExtras().getString("title", "");
        // The tab name falls back to a fixed default when the extra is missing, and it feeds only
        // analytics events and the adapter.
        tabName = getIntent().getExtras().getString("news_tab_name", "澳洲");
        tid = getIntent().getExtras().getInt("tid");
        try {
            // The article is optional. When it is absent or not a NewsContentBean it stays null,
            // and thumbUrl, the picture photo and the picture title fall back.
            newsContentBean = (NewsContentBean) getIntent().getExtras().getSerializable("newsContentBean");
        } catch (Exception e) {
        }
        fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push", false);

        // Analytics only. A failure to build or send the event is logged and does not stop
        // startup.
        if (fromAvosPush) {
            try {
                JSONObject eventObj = new JSONObject();
                eventObj.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                UserUtils.recordEvent(this, "打开回复推送", eventObj);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        // Any failure, such as no article or an empty photo list, leaves an empty thumbnail URL.
        try {
            thumbUrl = newsContentBean.getPhoto().get(0);
        } catch (Exception e) {
            thumbUrl = "";
        }

        LogUtils.log3i(TAG, "id", id, "nid", nid, "tid", tid + "");

        setContentView(R.layout.activity_child_comment);

        BaseUtils.initActionBar(this, R.layout.actionbar_newscon_middle_layout);
        TextView headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("详情");

        // comment_type must be present. getCommUrl, getRequestBody and the post-success branch all
        // call equals on commType, and a null value would throw there.
        commType = getIntent().getExtras().getString("comment_type");
        lifetype = getIntent().getExtras().getString("life_type", "rent");
        LogUtils.log2i(TAG, "commType", commType, "lifetype", lifetype);

        // Needs the layout from setContentView, since it looks up commEdit and the send button.
        initComponent();

        LoadingLogoManager.getInstance().activate(this);
        findViewById(R.id.comment_btn).setBackgroundResource(MainActivity.BUTTON_SOLID_BG);

        // 取回评论列表
        okHttpCommentList(mHandler);

        // The first list request is already queued, but its result is applied in a Runnable posted
        // to the main thread. That Runnable cannot run until onCreate returns, so this view is set
        // by then.
        pullListView = (PullToRefreshListView) findViewById(R.id.freshlist);
        // 设置刷新模式
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置下拉刷新监听
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Fires for both pull directions. setListCurState then uses isPullUp to choose between
            // reloading page 1 and fetching the next page.
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 获取最后的位置，为空间用
                lastposition = pullListView.getRefreshableView()
                        .getFirstVisiblePosition();
                // top is the first child's offset below the top padding. A child at -40 px with 10
                // px padding gives -50, which setSelectionFromTop later uses to show that row cut
                // off by the same amount. With no child, top is 0.
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - pullListView
                        .getRefreshableView().getPaddingTop());

                okHttpCommentList(mHandler);
            }
        });
        // Load-more uses the same scroll capture and the same request; setListCurState decides
        // whether that request fetches the next page.
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // 获取最后的位置，为空间用
                lastposition = pullListView.getRefreshableView()
                        .getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - pullListView
                        .getRefreshableView().getPaddingTop());

                okHttpCommentList(mHandler);
            }
        });

        // 初始化分享对话框里面上方和下方的数据
        initShare();

        // Closes the screen; onDestroy then drops any queued handler work.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The comment-count badge from the action bar layout is hidden on this screen.
        TextView commCount = (TextView) findViewById(R.id.tv_comment_count);
        commCount.setVisibility(View.GONE);

        ImageView funShare = (ImageView) findViewById(R.id.function_share);
        // Shares the main comment with isComment false, which gives a shorter popup with no share
        // background. Nothing happens until commentPJson has loaded, and a missing _id or name is
        // swallowed.
        funShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentPJson != null) {
                    try {
                        commentSuccessDialog(commentPJson.getString("_id"), commentPJson.getString("name"), false);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Wires the send button and the edit box; must run after setContentView.
     */
    private void initComponent() {
        commEdit = (EditText) findViewById(R.id.et_content);

        findViewById(R.id.comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty text, then sign-in. The button is disabled only
                // after both pass, and mHandler's tail re-enables it once the post succeeds or
                // fails, which blocks a second post of the same text in the meantime.
                String subject = commEdit.getText().toString();
                if (BaseUtils.isEmptyStr(subject)) {
                    Toast.makeText(getApplicationContext(), "内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (BaseUtils.isUserLogin(DetailCommentActivity.this) == false) {
                    new UserLoginConfirmDialog(DetailCommentActivity.this, R.style.MediaTodayDialog).show();
                    return;
                }

                findViewById(R.id.comment_btn).setEnabled(false);
                okHttpPostComment(mHandler, subject);
            }
        });

        // Tapping the box itself means a reply to the main comment: pid is cleared, and
        // getRequestBody then substitutes cid. mClickPosition keeps its old value but is read only
        // when pid differs from cid.
        commEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.logi(TAG, "直接点击软键盘 清空pid");
                pid = "";
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests one page of replies. setListCurState runs first because it picks the page and sets
     * fromStart, which the response reads. The OkHttp callbacks run off the main thread, so
     * failures are sent to mHandler and successes are applied in a Runnable posted to it.
     */
    private void okHttpCommentList(final Handler handler) {
        final String page = setListCurState(pullListView, commentBeanList);

        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .add("token", LoginUser.TOKEN)
                .add("nid", nid)
                .add("page", page)
                .build();

        String COMMENT_LIST_URL = "https://app.newsportal.example/comment/getCommReplyListpage/";
        Request reqeust = (new Request.Builder()).url(COMMENT_LIST_URL).post(requestBody).build();
        LogUtils.log2i(TAG, "评论详情 url", COMMENT_LIST_URL, "id", id);
        Call call = OkHttpUtils.getInstance().newCall(reqeust);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No branch of mHandler tests the failure code, so only the shared tail runs: the
                // send button is re-enabled and the refresh indicator stops.
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                LogUtils.logi(TAG, "网络问题 评论详情请求失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        final Gson gson = new Gson();
                        // The body can be read only once. A response without a data object throws
                        // JSONException and is reported as a failure.
                        String resultStr = response.body().string();
                        final JSONObject resultData = new JSONObject(resultStr).getJSONObject("data");
                        LogUtils.logi(TAG, "评论详情请求成功 resultData", resultData.toString());
                        // The adapter reads commentBeanList on the main thread, so the list is
                        // changed there, and the handler takes each message in the same step.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //获取主评论
                                    if (fromStart) {
                                        // A fresh load starts over: the page counter goes back to
                                        // 1, and the old rows are dropped before the main comment
                                        // and page 1's rows are added.
                                        currentPage = 1;
                                        // The handler rebuilds the adapter from this list after
                                        // 385 or COMMENT_END.
                                        commentBeanList.clear();
                                        // getJSONObject throws when comment is missing, which ends
                                        // in the catch below. Otherwise COMMENT_HEAD runs
                                        // synchronously and puts the header at index 0 before the
                                        // rows are appended.
                                        commentPJson = resultData.getJSONObject("comment");
                                        if (commentPJson != null) {
                                            handler.handleMessage(handler.obtainMessage(COMMENT_HEAD));
                                        }
                                    }
                                    //获取回复
                                    JSONArray commArray = resultData.getJSONArray("rows");
                                    // Gson needs the TypeToken to produce CommentBean elements
                                    // rather than maps. On a load-more the rows are appended after
                                    // the existing ones, so page 2's rows follow page 1's.
                                    Type type = new TypeToken<List<CommentBean>>(){}.getType();
                                    List<CommentBean> commentList = (List<CommentBean>) gson.fromJson(commArray.toString(), type);
                                    if (commentList != null) {
                                        // An empty rows array marks the end. The list is told
                                        // loading is done, and COMMENT_END rebuilds the adapter
                                        // and shows the no-more-replies toast.
                                        if (commentList.size() > 0) {
                                            commentBeanList.addAll(commentList);
                                            handler.handleMessage(handler.obtainMessage(OkHttpUtils.OKHTTP_LOAD_SUCCESS));
                                        } else {
                                            pullListView.loaded();
                                            handler.handleMessage(handler.obtainMessage(COMMENT_END));
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Handled synchronously, so the shared tail runs in the same
                                    // step.
                                    handler.handleMessage(handler.obtainMessage(OkHttpUtils.OKHTTP_FAILURE_MSG));
                                    LogUtils.logi(TAG, "评论详情请求失败 e", e.getMessage());
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // This catch is reached when the body is not JSON or has no data object.
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "评论详情请求失败 e", e.getMessage());
                    }
                } else {
                    // A non-2xx body is closed here since it is never read.
                    response.close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "评论详情请求失败");
                }
            }
        });
    }

    /**
     * Chooses the page to request and whether the response restarts the list. With no rows the
     * page is "1" and fromStart is left as it is. With rows and isPullUp true, it restarts from
     * page 1. Otherwise it raises currentPage, for example from 2 to 3, returns "3", and records
     * the last row's id and commlike when that row is a CommentBean.
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        // 取最后一条数据的postion的 id，使用到footer中去
        String page = "1";
        if (beanList.size() > 0) {
            //上拉刷新
            if (pullList.isPullUp()) {
                fromStart = true;

                commlike = "0";
                lastid = "0";
                page = "1";
            } else {
                fromStart = false;
                T tBean = beanList.get(beanList.size() - 1);
                if(tBean instanceof CommentBean) {
                    commlike = ((CommentBean) tBean).getCommlike();
                    lastid = ((CommentBean) tBean).get_id();
                }
                // currentPage is raised before the request is sent and is reset only on a fresh
                // load.
                currentPage++;
                page = "" + currentPage;
            }
        }

        return page;
    }


    /**
     * Sends a reply. hideKeyboard also shows the progress dialog, and getRequestBody sets pid
     * while it builds the body, so the success branch later sees the target that was actually
     * sent. The result returns to mHandler as POST_COMMENT_SUCCESS with the parsed CommentBean, or
     * as the failure code.
     */
    private void okHttpPostComment(final Handler handler, final String subject) {
        hideKeyboard();
        Request req = new Request.Builder()
                .url(getCommUrl(commType))
                .post(getRequestBody(commType, subject))
                .build();
        LogUtils.log3i(TAG, "okHttpPostComment url 111", getCommUrl(commType), "subject", subject, "commType", commType);
        Call call = OkHttpUtils.getInstance().newCall(req);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 发布评论失败！", "");
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "发布评论成功 resultData 1111", resultData.toString());

                        // Analytics sit in their own try, so a failure there does not turn a
                        // posted reply into a failure message.
                        try {
                            JSONObject eventObj = new JSONObject();
                            eventObj.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            eventObj.put("新闻频道", tabName);
                            eventObj.put("新闻标题", title);

                            UserUtils.recordEvent(DetailCommentActivity.this, "发布新闻评论", eventObj);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }

                        // The new reply comes back under data and is turned into a CommentBean
                        // with Gson.
                        JSONObject commBeanJson = resultData.getJSONObject("data");
                        Type type = new TypeToken<CommentBean>() {}.getType();
                        CommentBean commentBean = (CommentBean) gson.fromJson(commBeanJson.toString(), type);

                        // 设置用户名头像， 直接这个评论
                        if (BaseUtils.isEmptyStr(commentBean.getName())) {
                            // When the server returns no name, the signed-in user's nickname and
                            // avatar are used so the new row shows its author.
                            commentBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                            commentBean.setAvatar(LoginUser.getUserAvatarPath());
                        }

                        Message msg = new Message();
                        msg.obj = commentBean;
                        msg.what = POST_COMMENT_SUCCESS;
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        // Any parse failure, including a missing data object, is reported with the
                        // failure code, which still runs the handler's tail.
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

    /**
     * Maps news, bread and yellowpage to their endpoints; any other value falls back to the news
     * endpoint. A null commType throws on equals.
     */
    private String getCommUrl(String commType) {
        String postUrl = "https://app.newsportal.example/comment/news/";
        if (commType.equals("news")) {
            postUrl = "https://app.newsportal.example/comment/news/";
        } else if (commType.equals("bread")) {
            postUrl = "https://app.newsportal.example/comment/bread/";
        } else if (commType.equals("yellowpage")) {
            postUrl = "https://app.newsportal.example/comment/yellowpage/";
        }

        return postUrl;
    }

    /**
     * Builds the form for a post and, as a side effect, fixes pid. bread posts always target the
     * main comment and add the life type; every other type uses pid, or cid when pid is empty. cid
     * is null until the main comment has loaded.
     */
    private RequestBody getRequestBody(String commType, String subject) {
        RequestBody body;

        String nickyName = LoginUser.LOGIN_USER_BEAN.getNickyname();
        if (BaseUtils.isEmptyStr(nickyName)) {
            nickyName = "";
        }

        if (commType.equals("bread")) {
            // The success handler reads pid, so it is set to the main comment sent here; the
            // reply then gets its own row.
            pid = cid;
            body = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("nid", nid)
                    .add("uname", nickyName)
                    .add("type", lifetype)
                    .add("pid", cid)
                    .add("cid", cid)
                    .add("subject", subject)
                    .add("ip", BaseUtils.getIp(this))
                    .add("device", BaseUtils.getDeviceName())
                    .build();
        } else {
            if (BaseUtils.isEmptyStr(pid)) {
                pid = cid;
            }
            body = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("nid", nid)
                    .add("uname", nickyName)
                    .add("pid", pid)
                    .add("cid", cid)
                    .add("subject", subject)
                    .add("ip", BaseUtils.getIp(this))
                    .add("device", BaseUtils.getDeviceName())
                    .build();
        }

        return body;
    }

    /**
     * 分享功能
     */

    //第一行分享的数据
    private List<ShareBean> mFirstShareList = new ArrayList<>();
    //第二行分享的数据
    private List<ShareBean> mSecondSShareList = new ArrayList<>();

    /**
     * 初始化分享对话框里面上方和下方的数据
     */
    private void initShare() {
        //上方第一个item
        ShareBean bean = new ShareBean();
        // Eight items go to the top row and three to the bottom, in display order. Each tag set
        // here is what the popup's click listeners compare against. The lists are appended to, not
        // replaced, and initShare runs once from onCreate.
        bean.setTag("buildpic");
        bean.setTitle("生成图片");
        bean.setDrawable(R.drawable.icon_build_pic);
        mFirstShareList.add(bean);
        //上方第二个item
        bean = new ShareBean();
        bean.setTag("wxfriendcircle");
        bean.setTitle("微信朋友圈");
        bean.setDrawable(R.drawable.icon_wechat_friend_circle);
        mFirstShareList.add(bean);
        //上方第三个item
        bean = new ShareBean();
        bean.setTag("wxfriend");
        bean.setTitle("微信好友");
        bean.setDrawable(R.drawable.icon_wechat);
        mFirstShareList.add(bean);
        //上方第四个item
        bean = new ShareBean();
        bean.setTag("qqfriend");
        bean.setTitle("QQ好友");
        bean.setDrawable(R.drawable.icon_qq);
        mFirstShareList.add(bean);
        //上方第五个item
        bean = new ShareBean();
        bean.setTag("sina");
        bean.setTitle("新浪微博");
        bean.setDrawable(R.drawable.icon_sina);
        mFirstShareList.add(bean);
        //上方第六个item
        bean = new ShareBean();
        bean.setTag("wxcoll");
        bean.setTitle("微信收藏");
        bean.setDrawable(R.drawable.icon_wechat_coll);
        mFirstShareList.add(bean);
        //上方第七个item
        bean = new ShareBean();
        bean.setTag("qqzone");
        bean.setTitle("QQ空间");
        bean.setDrawable(R.drawable.icon_qq_zone);
        mFirstShareList.add(bean);
        //上方第八个item
        bean = new ShareBean();
        bean.setTag("facebook");
        bean.setTitle("Facebook");
        bean.setDrawable(R.drawable.icon_facebook);
        mFirstShareList.add(bean);

        //下方第一个item
        bean = new ShareBean();
        bean.setTag("sms");
        bean.setTitle("短信");
        bean.setDrawable(R.drawable.icon_sms);
        mSecondSShareList.add(bean);
        //下方第二个item
        bean = new ShareBean();
        bean.setTag("email");
        bean.setTitle("邮件");
        bean.setDrawable(R.drawable.icon_email);
        mSecondSShareList.add(bean);
        //下方第三个item
        bean = new ShareBean();
        bean.setTag("copylink");
        bean.setTitle("复制链接");
        bean.setDrawable(R.drawable.icon_copylink);
        mSecondSShareList.add(bean);
    }

    /**
     * Shows the share popup for comment _id. The height is 440 dp for a just-posted reply
     * (isComment true, share background visible) and 312 dp for the main comment from the share
     * icon. Each click builds the link from the share base and _id, closes the popup and
     * dispatches on the tapped view's tag to a share helper.
     */
    private void commentSuccessDialog(final String _id, final String nickName, final boolean isComment) {
        // 加载布局
        int height;
        if (!isComment) {
            height = BaseUtils.dip2px(this, 312);
        } else {
            height = BaseUtils.dip2px(this, 440);
        }
        final LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_new_content_comment_share, null);
        LinearLayout ll_first = (LinearLayout) linearLayout.findViewById(R.id.ll_first);
        LinearLayout ll_second = (LinearLayout) linearLayout.findViewById(R.id.ll_second);
        RelativeLayout rl_share_bg = (RelativeLayout) linearLayout.findViewById(R.id.rl_share_bg);
        TextView tv_cancel = (TextView) linearLayout.findViewById(R.id.tv_cancel);

        final PopupWindow mPopRadio = new PopupWindow(linearLayout, LinearLayout.LayoutParams.FILL_PARENT, height);
        mPopRadio.setAnimationStyle(R.style.popupwindow_bottom);
        mPopRadio.setFocusable(true);
        // 设置允许在外点击消失
        mPopRadio.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        mPopRadio.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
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
        // PopupWindow显示位置
        mPopRadio.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (!isComment) {
            rl_share_bg.setVisibility(View.GONE);
        } else {
            rl_share_bg.setVisibility(View.VISIBLE);
        }

        // Filled from the main comment only when nothing has filled it yet. One try covers all
        // fields, so a failing field leaves it and every field after it unset; with no article,
        // for example, only the photo stays empty.
        if (mNewsBuildPicBean == null) {
            mNewsBuildPicBean = new NewsBuildPicBean();
            try {
                mNewsBuildPicBean.setComment(" " + commentPJson.getString("subject") + " ");
                mNewsBuildPicBean.setNickname(commentPJson.getString("name"));
                mNewsBuildPicBean.setDevice(commentPJson.getString("device"));
                long changed = Long.parseLong(commentPJson.getString("changed")) * 1000L;
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                mNewsBuildPicBean.setCreated(sdf.format(new Date(changed)));
                mNewsBuildPicBean.setTitle(commentPJson.getString("title"));
                mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
            } catch (Exception e) {

            }
        }

        // The rows are added after the popup is shown. Each item view carries its ShareBean tag,
        // so one listener shape serves all eight items.
        for (int i = 0; i < mFirstShareList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            //给每一个View设置一个tag,用来判断哪个view被点击
            view.setTag(mFirstShareList.get(i).getTag());
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_value.setText(mFirstShareList.get(i).getTitle());
            iv_logo.setImageResource(mFirstShareList.get(i).getDrawable());
            ll_first.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    String path = "http://share.newsportal.example/comment/";
                    path += _id;

                    // 点击后自动消失
                    mPopRadio.dismiss();
                    // buildpic passes the picture data under the extra key buildpic and waits for
                    // a result with request code 1911, which onActivityResult checks.
                    if (v.getTag().toString().equals("buildpic")) {
                        //跳转到生成图片的界面
                        Intent intent = new Intent(DetailCommentActivity.this, NewsBuildPicActivity.class);
                        intent.putExtra(v.getTag().toString(), mNewsBuildPicBean); //对象序列化到intent直接传过去
                        startActivityForResult(intent, 1911);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    } else if (v.getTag().toString().equals("wxfriendcircle")) { //微信朋友圈
                        // The titles combine nickName, passed in by the caller, with the title
                        // stored in mNewsBuildPicBean.
                        String title = "环球新闻好友" + nickName + "发表了对《" + mNewsBuildPicBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengWxccShare(title, path);
                    } else if (v.getTag().toString().equals("wxfriend")) { //微信好友
                        String title = "来自好友" + nickName + "的评论";
                        String content = "《" + mNewsBuildPicBean.getTitle() + "》快来跟帖吧!";
                        umengWeixShare(title, content, path);
                    } else if (v.getTag().toString().equals("qqfriend")) {
                        String title = "来自好友" + nickName + "的评论";
                        String content = "《" + mNewsBuildPicBean.getTitle() + "》快来跟帖吧!";
                        umengQFriendShare(title, content, path);
                    } else if (v.getTag().toString().equals("sina")) {
                        String title = "环球新闻好友" + nickName + "发表了对《" + mNewsBuildPicBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengSWbShare(title, path);
                    } else if (v.getTag().toString().equals("wxcoll")) {
                        String title = "环球新闻好友" + nickName + "发表了对《" + mNewsBuildPicBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengWxCollShare(title, path);
                    } else if (v.getTag().toString().equals("qqzone")) {
                        String title = "环球新闻好友" + nickName + "发表了对《" + mNewsBuildPicBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengQZoneShare(title, path);
                    } else if (v.getTag().toString().equals("facebook")) {
                        String title = "环球新闻好友" + nickName + "发表了对《" + mNewsBuildPicBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengfacebookShare(title, path);
                    }
                }
            });
        }

        // Bottom row: the SMS and email texts embed the link and the stored comment text, while
        // copylink puts only the link on the clipboard.
        for (int i = 0; i < mSecondSShareList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            //给每一个View设置一个tag,用来判断哪个view被点击
            view.setTag(mSecondSShareList.get(i).getTag());
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_value.setText(mSecondSShareList.get(i).getTitle());
            iv_logo.setImageResource(mSecondSShareList.get(i).getDrawable());
            ll_second.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    String path = "http://share.newsportal.example/comment/";
                    mPopRadio.dismiss();
                    path += _id;
                    if (v.getTag().toString().equals("sms")) {
                        String title = "来自环球新闻好友" + nickName + "对《" + mNewsBuildPicBean.getTitle() + "》的评论：“" + mNewsBuildPicBean.getComment() + "”。下载环球新闻，查看更多精彩评论:" + path;
                        umengSmsShare(title, path);
                    } else if (v.getTag().toString().equals("email")) {
                        String title = "来自环球新闻好友" + nickName + "对《" + mNewsBuildPicBean.getTitle() + "》的评论：“" + mNewsBuildPicBean.getComment() + "”。下载环球新闻，查看更多精彩评论：" + path;
                        umengEmailShare(title, path);
                    } else if (v.getTag().toString().equals("copylink")) {
                        umengCopylinkShare(mNewsBuildPicBean.getComment(), path);
                    }
                }
            });
        }
    }

    /**
     * 微信朋友圈分享
     *
     * @param title
     * @param path
     */
    private void umengWxccShare(String title, String path) {
        // Sends an empty content together with the title, thumbnail and link.
        String content = "";
        ShareUtils.umengPlatformShare(DetailCommentActivity.this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void umengWeixShare(String title, String content, String path) {
        // The content is wrapped by BaseUtils.getHtmlLabelString, parsed with Html.fromHtml and
        // turned back into a plain String, which drops any styling spans.
        Spanned cont = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        ShareUtils.umengPlatformShare(DetailCommentActivity.this, umShareListener, title, (new StringBuilder(cont)).toString(), thumbUrl, path, SHARE_MEDIA.WEIXIN);
    }

    /**
     * For SHARE_MEDIA.SINA, the composed sentence goes in the content slot and two spaces go in
     * the title slot.
     */
    private void umengSWbShare(String title, String path) {
        ShareUtils.umengPlatformShare(DetailCommentActivity.this, umShareListener, "  ",
                title, thumbUrl, path, SHARE_MEDIA.SINA);

    }

    private void umengQFriendShare(String title, String content, String path) {
        Spanned cont = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        ShareUtils.umengPlatformShare(DetailCommentActivity.this, umShareListener, title, (new StringBuilder(cont)).toString(), thumbUrl
                , path, SHARE_MEDIA.QQ);

    }

    private void umengWxCollShare(String title, String path) {
        String content = "";

        ShareUtils.umengPlatformShare(DetailCommentActivity.this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.WEIXIN_FAVORITE);
    }

    //QQ空间分享
    private void umengQZoneShare(String title, String path) {
        String content = "";
        ShareUtils.umengPlatformShare(DetailCommentActivity.this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.QZONE);
    }

    private void umengfacebookShare(String title, String path) {
        String content = "";
        ShareUtils.umengPlatformShare(DetailCommentActivity.this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.FACEBOOK);
    }

    /**
     * The SMS share carries only the text, which already contains the link.
     */
    private void umengSmsShare(String content, String path) {
        new ShareAction(DetailCommentActivity.this).withText(content)
                .setPlatform(SHARE_MEDIA.SMS)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Email bypasses ShareAction. An EmailHandler is created with the platform config and given a
     * ShareContent with a fixed subject and the composed text as the body.
     */
    private void umengEmailShare(String content, String path) {
        EmailHandler hanler = new EmailHandler();
        hanler.onCreate(DetailCommentActivity.this, PlatformConfig.getPlatform(SHARE_MEDIA.EMAIL));

        ShareContent shareContent = new ShareContent();
        shareContent.subject = "环球新闻主题";
        shareContent.mText = content;
        hanler.share(shareContent, umShareListener);
    }

    /**
     * The change listener is added before setPrimaryClip so it sees that change, and it removes
     * itself on the first call, so each copy shows the toast once.
     */
    private void umengCopylinkShare(String content, String path) {
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将Url信息添加到剪贴板
        ClipData clipData = ClipData.newPlainText("复制", path);
        // 通过监听事件监听复制内容 改变
        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                clipboard.removePrimaryClipChangedListener(this);
                Toast.makeText(DetailCommentActivity.this, "已复制链接", Toast.LENGTH_SHORT).show();
            }
        });

        clipboard.setPrimaryClip(clipData);
    }

    /**
     * Shared by every share path, including the bitmap share in onActivityResult. onStart records
     * analytics, onResult shows a toast and calls okHttpShareUpTopics, and onError picks a toast.
     * onCancel also calls okHttpShareUpTopics for SHARE_MEDIA.QQ and SHARE_MEDIA.QZONE.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", platform + "");
            try {
                JSONObject eventObj = new JSONObject();
                eventObj.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObj.put("新闻频道", tabName);
                eventObj.put("新闻标题", title);
                eventObj.put("位置", "新闻详情");
                eventObj.put("分享平台", ShareUtils.getSharePlatform(platform));
                UserUtils.recordEvent(DetailCommentActivity.this, "新闻分享", eventObj);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(DetailCommentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            //分享完成调用动态置顶接口
            okHttpShareUpTopics();

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A message containing both the 错误码 marker and 2008 gets the not-installed toast. A
            // null throwable, a null message or any other text gets the generic failure toast.
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String errorInfo = t.getMessage();
                if (errorInfo != null && errorInfo.contains("错误码") && errorInfo.contains("2008")) {
                    Toast.makeText(DetailCommentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DetailCommentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DetailCommentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DetailCommentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                //分享完成调用动态置顶接口
                okHttpShareUpTopics();
            }
        }
    };


    /**
     * Posts only the login token after a share. The reply is logged and never reaches mHandler or
     * the UI.
     */
    private void okHttpShareUpTopics() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();

        Request request = new Request.Builder()
                .url("https://app.newsportal.example/share/topic/")
                .post(requestBody)
                .build();

        LogUtils.logi(TAG, "okHttpShareUpTopics url", "https://app.newsportal.example/share/topic/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", resultjson.toString());
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "奖励置顶次数失败 e", e.getMessage());
                    }
                } else {
                    // A non-2xx body is closed unread, and the failure is only logged.
                    response.close();
                    LogUtils.logi(TAG, "奖励置顶次数失败");
                }
            }
        });
    }


    /**
     * Removing all callbacks and messages drops queued results that have not run yet, such as
     * posted list Runnables. The adapter's keyboard listener is then released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.unRegListener();
        }
    }

    /**
     * Called by the adapter with an index into commentBeanList itself, used without the minus-one
     * the row click listeners apply. It sets the reply target like a row tap, and an out-of-range
     * index is swallowed and leaves the target unchanged.
     */
    @Override
    public void showKeyboard(int i) {
        try {
            commEdit.setFocusableInTouchMode(true);
            commEdit.setFocusable(true);
            commEdit.requestFocus();

            LogUtils.logi(TAG, "positionvalue" + i);

            CommentBean commentBean = commentBeanList.get(i);
            mClickPosition = i;
            pid = commentBean.get_id();

            BaseUtils.showKeyBoard(DetailCommentActivity.this, commEdit);
        } catch (Exception e) {

        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Besides hiding the keyboard, this shows the progress dialog for the post. The dialog is
        // built once, cannot be cancelled by Back or outside touches, and stays until the
        // post-success branch dismisses it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow only hides the keyboard, never shows it. It is called only when
        // the input method reports it is active.
        if (imm.isActive()) {
            // 如果开启
            imm.hideSoftInputFromWindow(commEdit.getWindowToken(), 0);
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");

            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            // The window size is in pixels, 200 by 100, centred on screen.
            params.width = 200;
            params.height = 100;
            params.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
        }

        progressDialog.show();
    }

    /**
     * Request code 1911 matches the buildpic launch in commentSuccessDialog. The captured view is
     * read from a static field of NewsBuildPicActivity and shared as a bitmap through
     * umShareListener only when that screen returned RESULT_OK and the capture exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1911 && resultCode == Activity.RESULT_OK) {
            if (NewsBuildPicActivity.CAPTURE_VIEW != null) {
                ShareUtils.umengPlatformShareBitmap(DetailCommentActivity.this, umShareListener, NewsBuildPicActivity.CAPTURE_VIEW);
            }
        }
    }
}
