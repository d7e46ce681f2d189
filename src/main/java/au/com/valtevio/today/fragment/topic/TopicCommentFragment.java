/*
 * Shows the paged comment list for one news item, lets the user post a top-level comment or reply
 * to a listed one, and after a successful post opens a share popup. Callers pass the item in
 * through setData before the view is built, and onCreateView wires up the list and sends the first
 * page request. The list and post requests run their OkHttp callbacks off the main thread and
 * report back through mHandler, which rebuilds or patches commentBeanList and the CommentAdapter
 * on its own thread. Replies go through showKeyboard, which the adapter calls through
 * SoftKeyBoardListener; the target row is held in mReplyPosition until the reply succeeds.
 */
package au.com.valtevio.today.fragment.topic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.NewsBuildPicActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.ShareBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter calls back into this fragment as its SoftKeyBoardListener, so a row's reply action
 * lands in showKeyboard. The fragment is also the click listener for the floating compose icon.
 */
public class TopicCommentFragment extends Fragment implements CommentAdapter.SoftKeyBoardListener, View.OnClickListener {

    private static final String TAG = "TopicCommentFragment";

    /**
     * The inline comment box under the list. Its text is what comment_btn posts, and it is emptied
     * when POST_COMMENT_SUCCESS is handled.
     */
    private EditText commEdit;
    /**
     * 根布局
     */
    private View rootView;
    /**
     * 上下文
     */
    private Context context;
    /**
     * Identifiers of the news item. They are set only by setData or restored from saved state, and
     * nid goes into every list request and every new-comment request.
     */
    private String nid;
    private int tid;
    /**
     * Display values passed to CommentAdapter and DetailCommentActivity and added to analytics
     * events. They start empty and are not saved across recreation.
     */
    private String source_name = "";
    private String author = "";
    private String title = "";
    private String tabName = "";
    /**
     * Extra form fields sent with non-bread comments. This class only ever assigns them empty
     * strings, and it resets them after each successful post.
     */
    private String pid = "";
    private String cid = "";

    private InputMethodManager inputManager;//软键盘管理类
    /**
     * The first visible row and its pixel offset. They are captured before each reload and passed
     * to setSelectionFromTop once the new adapter is in place, so the list keeps its place instead
     * of jumping to the top.
     */
    private int lastposition = 0;
    private int top = 0;
    /**
     * Chooses which analytics event onCreateView records.
     */
    private boolean fromAvosPush = false;

    /**
     * 定义的弹出层
     */
    public CommentPopupWindow replypopupWindow;
    /**
     * The image passed to every platform share: the news item's first photo, or empty when there
     * is none.
     */
    private String thumbUrl = "";

    /**
     * Supplies the share titles, the build-pic photo and title, and the nid that replies send.
     */
    private NewsContentBean newsContentBean;

    /**
     * -1 means the next send posts a top-level comment; a value of 0 or more is an index into
     * commentBeanList.
     */
    private int mReplyPosition = -1;//自己回复指定评论的位置

    /**
     * Message codes that mHandler dispatches on, alongside the load-success and failure codes from
     * OkHttpUtils.
     */
    private static final int POST_COMMENT_SUCCESS = 113;
    private static final int POST_REPLY_COMMENT_SUCCESS = 1024 * 4;
    private static final int COMMENT_END = 50;
    /**
     * Set by pull-to-refresh so the next non-empty response replaces commentBeanList instead of
     * appending to it. Any non-empty page clears it again.
     */
    private boolean isStart = false;
    private int replayType = 0;//回复人

    /**
     * The paging cursor sent with each list request. It is taken from the last loaded comment when
     * loading more and reset to "0" when loading from the start.
     */
    private String lastid = "0";
    private String commlike = "0";
    /**
     * currentPage counts pages for load-more. from_start marks a request made from page one, and
     * the response handler then resets currentPage to 1.
     */
    private int currentPage = 1;
    private boolean from_start = true;
    public static String commentCount = "";
    /**
     * Selects the form built in getRequestBody, where only "bread" differs. It also decides
     * whether the share popup opens after a new comment, which happens only for "news".
     */
    private String commType = "news";
    /**
     * Forwarded to DetailCommentActivity as the life_type extra.
     */
    private String lifetype = "rent";
    private String uid = "0";

    /**
     * The backing list for the adapter. Each load replaces it with the result of
     * OkHttpUtils.removeRepeat, so the methods here read the field afresh each time.
     */
    private List<CommentBean> commentBeanList = new ArrayList<>();
    private CommentAdapter adapter;

    private PullToRefreshListView pullListView;
    private ProgressDialog progressDialog;
    private ImageView m_iv_icon;
    /**
     * A snapshot of the latest posted comment, used by the build-pic activity and by the SMS,
     * email and copy-link shares. It stays null until the first successful post, and mHandler
     * fills it before opening the share popup.
     */
    private NewsBuildPicBean mNewsBuildPicBean;

    /**
     * 设置参数
     */
    public void setData(String nid, int tid, String author, String source_name, String title, String tabName, String uid, boolean fromAvosPush, String commType, NewsContentBean newsContentBean) {
        // This must run before the view is created, because onCreateView reads nid, fromAvosPush
        // and newsContentBean straight away. A fragment rebuilt by the system skips this call and
        // restores these fields from the saved state instead.
        this.nid = nid;
        this.tid = tid;
        this.author = author;
        this.source_name = source_name;
        this.title = title;
        this.tabName = tabName;
        this.uid = uid;
        this.fromAvosPush = fromAvosPush;
        this.commType = commType;
        this.lifetype = lifetype;
        this.newsContentBean = newsContentBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        this.context = getActivity();
        // A fragment the system recreates gets no setData call, so its values come back from the
        // saved state.
        if (savedInstanceState != null && nid == null) {
            nid = savedInstanceState.getString("nid");
            tid = savedInstanceState.getInt("tid");
            uid = savedInstanceState.getString("uid");
            commType = savedInstanceState.getString("commType");
            newsContentBean = (NewsContentBean) savedInstanceState.getSerializable("newsContentBean");
        }

        // Openings from a push record their event with the current city name. Normal openings
        // record a different event with no properties.
        if (fromAvosPush) {
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                UserUtils.recordEvent(getActivity(), "打开回复推送", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        } else {
            JSONObject eventObject = new JSONObject();
            UserUtils.recordEvent(getActivity(), "进入新闻评论列表", eventObject);
        }
        // The thumbnail falls back to empty when newsContentBean, its photo list or the first
        // element is missing. The catch receives any exception here, including an index error on
        // an empty list.
        try {
            thumbUrl = newsContentBean.getPhoto().get(0);
        } catch (Exception exception) {
            thumbUrl = "";
        }


        LogUtils.log3i(TAG, "nid", nid, "tid", tid + "", "uid", uid);
        rootView.findViewById(R.id.comment_btn).setBackgroundResource(MainActivity.BUTTON_SOLID_BG);

        initComponent();//初始化页面组件
        // This first request runs before pullListView is assigned below. It still works because
        // commentBeanList is empty, and setListCurState only touches the view when the list has
        // items.
        okHttpCommentList(mHandler);//请求评论列表

        m_iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        m_iv_icon.setVisibility(View.VISIBLE);
        m_iv_icon.setOnClickListener(this);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.freshlist);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH); //上下拉都有效果
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Remembers where the user is so the load-success handler can restore the scroll
                // after swapping in a new adapter. top is the first child's offset minus the
                // list's top padding, or 0 when no child is laid out.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = (pullListView.getRefreshableView().getChildAt(0));
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();
                // Marks this as a refresh, so the next non-empty page replaces the list instead of
                // being appended.
                isStart = true;
                LogUtils.logtolongi(TAG, "setOnRefreshListener", "" + isStart);
                okHttpCommentList(mHandler);
            }
        });
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // Load-more leaves isStart untouched, so the page it fetches is appended to the
                // rows already loaded.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = (pullListView.getRefreshableView().getChildAt(0));
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();
                LogUtils.logtolongi(TAG, "setOnRefreshListener", "" + isStart);
                okHttpCommentList(mHandler);
            }
        });

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions are one higher than list indexes. For example, position 1
                // opens commentBeanList.get(0), while position 0 and anything past the last
                // comment are ignored.
                if ((position - 1) >= 0 && (position - 1) < commentBeanList.size()) {//防止第一和最后一项Padding的边界值
                    Intent intent = new Intent(getActivity(), DetailCommentActivity.class);
                    intent.putExtra("nid", nid);
                    intent.putExtra("tid", tid);
                    intent.putExtra("comment_type", commType);
                    intent.putExtra("life_type", lifetype);
                    intent.putExtra("uid", uid);
                    intent.putExtra("source_name", source_name);
                    intent.putExtra("author", author);
                    intent.putExtra("news_tab_name", tabName);
                    intent.putExtra("title", title);
                    // The detail screen receives the same item context plus the id of the tapped
                    // comment.
                    intent.putExtra("newsContentBean", newsContentBean);
                    intent.putExtra("id", commentBeanList.get(position - 1).get_id());
                    BaseUtils.startActivity(getActivity(), intent);
                }
            }
        });


        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE://判断当前是静止状态
                        // When scrolling stops, the compose icon fades from transparent to opaque
                        // over 100 ms. While the list is touched or flinging, the icon is set to
                        // GONE.
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator anm1 = ObjectAnimator.ofFloat(m_iv_icon, "alpha", 0f, 1f);
                        animatorSet.playSequentially(anm1);
                        animatorSet.setDuration(100);
                        animatorSet.start();

                        m_iv_icon.setVisibility(View.VISIBLE);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL://判断当前有手指触摸滑动状态，按住状态
                    case SCROLL_STATE_FLING://停顿并松开后状态
                        m_iv_icon.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        // Fills the two share lists that commentSuccessDialog later turns into buttons.
        initShare();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化组件
     */
    private void initComponent() {
        commEdit = (EditText) rootView.findViewById(R.id.et_content);
        // Empty text shows a toast, and a logged-out user gets the login dialog. Otherwise the
        // button is disabled before the request, and mHandler enables it again when it handles the
        // result.
        rootView.findViewById(R.id.comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subject = commEdit.getText().toString();
                if (BaseUtils.isEmptyStr(subject)) {
                    Toast.makeText(getActivity(), "内容为空", Toast.LENGTH_SHORT).show();
                } else if (BaseUtils.isUserLogin(getActivity())) {
                    rootView.findViewById(R.id.comment_btn).setEnabled(false);
                    okHttpPostComment(mHandler, subject);
                } else {
                    new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
                }
            }
        });
    }

    /**
     * 请求评论列表
     */
    private void okHttpCommentList(final Handler handler) {
        // This call also updates from_start, lastid, commlike and currentPage as a side effect. It
        // must therefore run before those fields are read into the form below.
        String page = setListCurState(pullListView, commentBeanList);
        RequestBody requestBody = new FormBody.Builder().add("nid", nid)
                .add("token", LoginUser.TOKEN)
                .add("lastid", lastid)
                .add("commlike", commlike)
                .add("page", page)//当前页数
                .build();
        Request request = new Request.Builder()
                .url("https://api.newsportal.example/comment/commlistpage/")
                .post(requestBody).build();
        LogUtils.log2i(TAG, "评论列表 url", "https://api.newsportal.example/comment/commlistpage/", "nid", nid);
        Call call = OkHttpUtils.getInstance().newCall(request);
        // The callback runs on an OkHttp thread. Network failures and non-2xx responses only send
        // OKHTTP_FAILURE_MSG, which closes the progress dialog and ends the refresh.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                LogUtils.logi(TAG, "网络问题 评论列表请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        LogUtils.logtolongi(TAG, "评论列表请求成功 response", new JSONObject(resultStr).toString());
                        // A request made from page one resets the counter, so the next load-more
                        // asks for page 2.
                        if (from_start) {
                            currentPage = 1;
                        }
                        // Expects a body shaped as data.rows holding an array. A missing key
                        // throws JSONException, which is reported as a failure.
                        JSONArray commArray = new JSONObject(resultStr).getJSONObject("data").getJSONArray("rows");
                        Type type = new TypeToken<List<CommentBean>>() {
                        }.getType();
                        final List<CommentBean> commentList = gson.fromJson(commArray.toString(), type);
                        // 列表数据由适配器在主线程读取，所以在主线程修改
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on mHandler's thread, so handleMessage is called
                                // directly instead of through a sent message. The list change and
                                // the adapter rebuild therefore happen in one step.
                                if (commentList != null) {
                                    if (commentList.size() > 0) {
                                        if (isStart) {
                                            commentBeanList.clear();
                                        }
                                        commentBeanList.addAll(commentList);
                                        isStart = false;
                                        LogUtils.logtolongi(TAG, "commentList.get(0).get_id()", "" + commentList.get(0).getCommlike());
                                        handler.handleMessage(handler.obtainMessage(OkHttpUtils.OKHTTP_LOAD_SUCCESS));
                                    } else {
                                        // An empty page means there is nothing more to load:
                                        // loaded() is called on the list view and the COMMENT_END
                                        // branch runs.
                                        pullListView.loaded();
                                        handler.handleMessage(handler.obtainMessage(COMMENT_END));
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "评论列表请求失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "评论列表请求失败");
                }
            }
        });
    }

    /**
     * 设置列表状态
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> pullArray) {
        // Decides which page to request and sets the paging cursor. With an empty list nothing
        // changes and page "1" is requested. When isPullUp() is true, the cursor resets to "0"/"0"
        // and the page is "1". Otherwise the cursor comes from the last item: with currentPage 1
        // and a last comment whose commlike is "3", commlike becomes "3", lastid becomes that
        // comment's _id, and the page is "2".
        String page = "1";
        if (pullArray.size() > 0) {
            if (pullList.isPullUp()) {
                from_start = true;
                commlike = "0";//检索数据
                lastid = "0";//检索数据
                page = "1";//评论
            } else {
                from_start = false;
                T tBean = pullArray.get(pullArray.size() - 1);
                // Only CommentBean rows carry a cursor; rows of any other type keep the previous
                // lastid and commlike.
                if (tBean instanceof CommentBean) {
                    commlike = ((CommentBean) tBean).getCommlike();
                    lastid = ((CommentBean) tBean).get_id();
                }
                currentPage++;
                page = currentPage + "";
            }
        }
        return page;
    }

    /**
     * 新发布评论
     */
    private void okHttpPostComment(final Handler handler, String subject) {
        // Besides hiding the keyboard, this shows the blocking progress dialog, which mHandler
        // closes on failure or success.
        hideKeyboard();
        Request request = new Request.Builder()
                .url(getCommUrl(commType))
                .post(getRequestBody(commType, subject))
                .build();
        LogUtils.log3i(TAG, "okHttpPostComment url", getCommUrl(commType), "subject", subject, "commType", commType);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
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
                        LogUtils.logi(TAG, "LoginUser", resultStr + "PPPPP");
                        // The new comment comes back under data. When its name is empty, the
                        // logged-in user's nickname and avatar are filled in so the inserted row
                        // shows its author.
                        JSONObject commBeanJson = new JSONObject(resultStr).getJSONObject("data");
                        Type type = new TypeToken<CommentBean>() {
                        }.getType();
                        CommentBean commentBean = gson.fromJson(commBeanJson.toString(), type);
                        if (BaseUtils.isEmptyStr(commentBean.getName())) {
                            commentBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                            commentBean.setAvatar(LoginUser.getUserAvatarPath());
                        }

                        // The parsed comment travels to mHandler in msg.obj. There,
                        // POST_COMMENT_SUCCESS inserts it into the list and refreshes the share
                        // snapshot.
                        Message message = new Message();
                        message.obj = commentBean;

                        LogUtils.logi(TAG, "发布评论成功 data beanJson", commentBean.toString());
                        // An analytics failure is only logged and does not stop the success
                        // message.
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            eventObject.put("新闻频道", tabName);
                            eventObject.put("新闻标题", title);
                            UserUtils.recordEvent(getActivity(), "发布话题评论", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                        message.what = POST_COMMENT_SUCCESS;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        // Any exception during parsing or handling, not only a JSON error, becomes
                        // OKHTTP_FAILURE_MSG. That closes the dialog and enables the button again.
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
     * 获取发布评论需要url
     */
    private String getCommUrl(String commType) {
        // Returns the same endpoint for every commType; only the form body differs.
        return "https://api.newsportal.example/comment/news/";
    }

    /**
     * 获取发布评论需要RequestBody
     */
    private RequestBody getRequestBody(String commType, String subject) {
        // Builds the form for a new comment. Both forms send token, nid, nickname, text, IP and
        // device name. The "bread" type adds the app version, and every other type adds pid and
        // cid instead.
        RequestBody requestBody;
        String nickyName = LoginUser.LOGIN_USER_BEAN.getNickyname();
        // A nickname that BaseUtils.isEmptyStr reports as empty is sent as an empty string.
        if (BaseUtils.isEmptyStr(nickyName)) {
            nickyName = "";
        }
        if (commType.equals("bread")) {
            requestBody = new FormBody.Builder().add("token", LoginUser.TOKEN)
                    .add("nid", nid)
                    .add("uname", nickyName)
                    .add("version", APIUtils.APP_VERSION)
                    .add("subject", subject)
                    .add("ip", BaseUtils.getIp(getActivity()))
                    .add("device", BaseUtils.getDeviceName())
                    .build();
        } else {
            requestBody = new FormBody.Builder().add("token", LoginUser.TOKEN)
                    .add("nid", nid)
                    .add("cid", cid)
                    .add("pid", pid)
                    .add("uname", nickyName)
                    .add("subject", subject)
                    .add("ip", BaseUtils.getIp(getActivity()))
                    .add("device", BaseUtils.getDeviceName())
                    .build();
        }
        return requestBody;
    }

    /**
     * Share targets for the popup's first and second rows. Each tag is the key that the click
     * handlers in commentSuccessDialog compare against.
     */
    private List<ShareBean> mFirstShareList = new ArrayList<>();
    private List<ShareBean> mSecondSShareList = new ArrayList<>();

    private void initShare() {
        // Eight entries go to the first row and three to the second, in display order. Adding a
        // target needs a tag here and a matching branch in commentSuccessDialog.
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
     * 评论成功后弹出分享菜单
     */
    private void commentSuccessDialog(final String _id) {

        // Opens a bottom popup of share buttons for the comment with id _id; each share link is
        // the fixed share base followed by that id. The build-pic and second-row shares read
        // mNewsBuildPicBean, so callers fill that snapshot first.
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_new_content_comment_share, null);
        final LinearLayout ll_first = (LinearLayout) linearLayout.findViewById(R.id.ll_first);
        final LinearLayout ll_second = (LinearLayout) linearLayout.findViewById(R.id.ll_second);
        TextView tv_cancel = (TextView) linearLayout.findViewById(R.id.tv_cancel);
        // Full width and 440 dp tall, converted to pixels with dip2px.
        final PopupWindow mPopRadio = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, BaseUtils.dip2px(getActivity(), 440));
        mPopRadio.setAnimationStyle(R.style.popupwindow_bottom);//设置窗口显示的动画效果
        mPopRadio.setFocusable(true);// 取得焦点
        //注意    下面三个是为了弹出框消失而用的
        mPopRadio.setOutsideTouchable(true);
        //设置背景
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        // The popup is given a white background together with the focusable and outside-touchable
        // flags, so that a tap outside it or Back closes it.
        mPopRadio.setBackgroundDrawable(dw);
        //点击外部消失
        mPopRadio.setOnDismissListener(new PopupWindow.OnDismissListener() {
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

        //showAtLocation(parent,gravity,x,y):parent 父窗口,gravity 中间的位置,x,y 相对于父窗口的x和y坐标
        mPopRadio.showAtLocation((View) rootView.findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // One button is inflated per ShareBean after the popup is shown. Each button carries its
        // bean's tag, so a single handler shape can tell the buttons apart.
        for (int i = 0; i < mFirstShareList.size(); i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            view.setTag(mFirstShareList.get(i).getTag());
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_value.setText(mFirstShareList.get(i).getTitle());
            iv_logo.setImageResource(mFirstShareList.get(i).getDrawable());
            ll_first.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds the link from the base and _id, closes the popup, and then
                    // branches on the tag.
                    String path = "http://share.newsportal.example/comment/";
                    path += _id;

                    mPopRadio.dismiss();
                    if (v.getTag().toString().equals("buildpic")) {
                        // Build-pic does nothing until a comment snapshot exists. Otherwise it
                        // opens NewsBuildPicActivity for a result, with the snapshot under the
                        // extra key "buildpic".
                        if (mNewsBuildPicBean != null) {
                            Intent intent = new Intent(getActivity(), NewsBuildPicActivity.class);
                            intent.putExtra(v.getTag().toString(), mNewsBuildPicBean);
                            startActivityForResult(intent, 1911);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    } else if (v.getTag().toString().equals("wxfriendcircle")) {
                        // The text shares combine the logged-in user's nickname with the news
                        // title. The WEIXIN_CIRCLE, SINA, WEIXIN_FAVORITE, QZONE and FACEBOOK
                        // shares use one wording, while the WEIXIN and QQ shares split it into a
                        // title and a content line.
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengWxccShare(title, path);
                    } else if (v.getTag().toString().equals("wxfriend")) {
                        String title = "来自好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "的评论";
                        String content = "《" + newsContentBean.getTitle() + "》快来跟帖吧!";
                        umengWeixShare(title, content, path);
                    } else if (v.getTag().toString().equals("qqfriend")) {
                        String title = "来自好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "的评论";
                        String content = "《" + newsContentBean.getTitle() + "》快来跟帖吧!";
                        umengQFriendShare(title, content, path);
                    } else if (v.getTag().toString().equals("sina")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengSWbShare(title, path);
                    } else if (v.getTag().toString().equals("wxcoll")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengWxCollShare(title, path);
                    } else if (v.getTag().toString().equals("qqzone")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengQZoneShare(title, path);
                    } else if (v.getTag().toString().equals("facebook")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengfacebookShare(title, path);
                    }

                }
            });
        }

        // The second row works differently. SMS and email put the comment text and the link into
        // the message, and copy-link places only the link on the clipboard.
        for (int i = 0; i < mSecondSShareList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            view.setTag(mSecondSShareList.get(i).getTag());
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_value.setText(mSecondSShareList.get(i).getTitle());
            iv_logo.setImageResource(mSecondSShareList.get(i).getDrawable());
            ll_second.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = "http://share.newsportal.example/comment/";
                    mPopRadio.dismiss();
                    path += _id;
                    if (v.getTag().toString().equals("sms")) {
                        String title = "来自今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "对《" + newsContentBean.getTitle() + "》的评论：“" + mNewsBuildPicBean.getComment()
                                + "”。下载今日澳洲，查看更多精彩评论:" + path;
                        umengSmsShare(title, path);
                    } else if (v.getTag().toString().equals("email")) {
                        String title = "来自今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "对《" + newsContentBean.getTitle() + "》的评论：“" + mNewsBuildPicBean.getComment()
                                + "”。下载今日澳洲，查看更多精彩评论：" + path;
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
     */
    private void umengWxccShare(String title, String path) {
        // This share, and the favourite, QZONE and FACEBOOK shares, send an empty content string;
        // the title, thumbnail and link carry the message.
        final String content = "";
        ShareUtils.umengPlatformShare(getActivity(), umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.WEIXIN_CIRCLE);

    }

    private void umengWeixShare(String title, String content, String path) {
        // The content is passed through getHtmlLabelString and Html.fromHtml and then turned back
        // into a plain string before sharing.
        Spanned text = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        ShareUtils.umengPlatformShare(getActivity(), umShareListener, title, text.toString(), thumbUrl, path, SHARE_MEDIA.WEIXIN);
    }

    private void umengSWbShare(String title, String path) {
        // The SINA share reuses the title as its content.
        ShareUtils.umengPlatformShare(getActivity(), umShareListener, title, title, thumbUrl, path, SHARE_MEDIA.SINA);
    }

    private void umengQFriendShare(String title, String content, String path) {
        Spanned text = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        ShareUtils.umengPlatformShare(getActivity(), umShareListener, title, text.toString(), thumbUrl, path, SHARE_MEDIA.QQ);
    }

    private void umengWxCollShare(String title, String path) {
        String content = "";
        ShareUtils.umengPlatformShare(getActivity(), umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.WEIXIN_FAVORITE);
    }

    private void umengQZoneShare(String title, String path) {
        String content = "";
        ShareUtils.umengPlatformShare(getActivity(), umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.QZONE);
    }

    private void umengfacebookShare(String title, String path) {
        String content = "";
        ShareUtils.umengPlatformShare(getActivity(), umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.FACEBOOK);
    }


    private void umengSmsShare(String content, String path) {
        // SMS goes through ShareAction with text only. The link is already inside that text, so
        // path is not passed on.
        new ShareAction(getActivity())
                .withText(content)
                .setPlatform(SHARE_MEDIA.SMS)
                .setCallback(umShareListener)
                .share();
    }

    private void umengEmailShare(String content, String path) {
        Spanned text = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        // Email uses a fixed subject string, with the HTML-stripped message as the body.
        ShareUtils.umengPlatformShare(getActivity(), umShareListener, "今日澳洲评论分享", text.toString(), thumbUrl, path, SHARE_MEDIA.EMAIL);
    }

    private void umengCopylinkShare(String content, String path) {

        // Copies path, not content, to the clipboard. The listener removes itself on the first
        // clip change, so the toast appears once per copy.
        final ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("复制", path);
        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                clipboard.removePrimaryClipChangedListener(this);
                Toast.makeText(getActivity(), "已复制链接", Toast.LENGTH_SHORT).show();
            }
        });
        clipboard.setPrimaryClip(clip);
    }

    /**
     * The shared callback for every share helper above except copy-link.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Records a share event with the city, tab, title, a fixed location value and the
            // platform name from ShareUtils.getSharePlatform.
            LogUtils.logi(TAG, "onStart 开始分享 platform", "" + share_media);
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("新闻频道", tabName);
                eventObject.put("新闻标题", title);
                eventObject.put("位置", "新闻详情");
                eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
                UserUtils.recordEvent(getActivity(), "新闻分享", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
            // A reported success also tells the server about the share through
            // okHttpShareUpTopics.
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                // A message containing both the marker text and "2008" gets its own toast. Any
                // other error, or a null throwable, shows the generic failure toast.
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(getActivity(), "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", "" + platform);
            // For QQ and QZONE, a cancel still reports the share to the server after the cancel
            // toast.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };


    /**
     * 分享成功后上报 奖励置顶次数
     */
    private void okHttpShareUpTopics() {

        // Sends only the login token. The outcome is logged and never reaches the UI.
        RequestBody requestBody = new FormBody.Builder().add("token", LoginUser.TOKEN).build();

        Request request = new Request.Builder()
                .url("https://api.newsportal.example/share/topic/")
                .post(requestBody).build();
        LogUtils.logi(TAG, "okHttpShareUpTopics url", "https://api.newsportal.example/share/topic/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", new JSONObject(resultStr).toString());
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

    /**
     * 隐藏软件盘
     */
    private void hideKeyboard() {

        // The keyboard is hidden only when the input method reports itself active, using the
        // inline box's window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(commEdit.getWindowToken(), 0);//关闭软键盘
        }

        // The dialog is created once and then reused. It is 200 by 100 pixels and centred, and it
        // can't be cancelled by Back or an outside touch, so only mHandler closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);//设置进度条是否可以按退回键取消
            progressDialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
            progressDialog.setMessage("发布中...");
            //获取Dialog的window
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.width = 200;//设置宽度
            params.height = 100;//设置高度
            params.gravity = Gravity.CENTER;//设置位置居中
            progressDialog.getWindow().setAttributes(params);
        }
        progressDialog.show();
    }

    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the fragment. The list, the adapter and the dialog are changed only here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An exception in any branch jumps to the catch at the end. That skips re-enabling the
            // send button and ending the refresh.
            try {
                if (msg.what == OkHttpUtils.OKHTTP_LOAD_SUCCESS) {//刷新成功
                    LogUtils.logtolongi(TAG, "OKHTTP_LOAD_SUCCESS", "刷新成功");
                    // The result of removeRepeat becomes the list from then on, and a new
                    // CommentAdapter is built for it on every load. setSelectionFromTop then
                    // restores the row and offset saved before the request.
                    pullListView.setFooterViewVisibility(View.GONE);
                    LogUtils.logi(TAG, "11评论列表请求成功 size", commentBeanList.size() + "     " + commentBeanList.get(0).getCommlike() + "   " + commentBeanList.get(0).get_id());
                    commentBeanList = OkHttpUtils.removeRepeat(commentBeanList);
                    adapter = new CommentAdapter(getActivity(), commentBeanList, source_name, author, title, tabName);
                    adapter.regListener(TopicCommentFragment.this);
                    pullListView.setAdapter(adapter);
                    LogUtils.logi(TAG, "评论列表请求成功 size", commentBeanList.size() + "     " + commentBeanList.get(0).getCommlike() + "   " + commentBeanList.get(0).get_id());
                    adapter.notifyDataSetChanged();
                    pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);
                } else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG) {//请求失败

                    // A failure only closes the progress dialog; the list is left as it was.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } else if (msg.what == POST_REPLY_COMMENT_SUCCESS) {
                    // msg.obj is the very CommentBean stored at mReplyPosition. It was already
                    // given its new child reply on the network thread.
                    CommentBean commentBean = (CommentBean) msg.obj;
                    if (mNewsBuildPicBean == null) {
                        mNewsBuildPicBean = new NewsBuildPicBean();
                    }
                    // The snapshot's comment is padded with a space on each side. changed is read
                    // as seconds and multiplied by 1000 to get milliseconds for Date, then
                    // formatted as month-day.
                    mNewsBuildPicBean.setComment(" " + commentBean.getSubject() + " ");
                    mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    mNewsBuildPicBean.setDevice(commentBean.getDevice());
                    long curTime = Long.parseLong(commentBean.getChanged()) * 1000;
                    SimpleDateFormat dateFm = new SimpleDateFormat("MM-dd");
                    String created = dateFm.format(new Date(curTime));
                    mNewsBuildPicBean.setCreated(created);
                    try {
                        mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "newscontent build222");
                    }
                    mNewsBuildPicBean.setTitle(newsContentBean.getTitle());

                    // This must run before replySuccess, which resets mReplyPosition to -1.
                    commentBeanList.set(mReplyPosition, commentBean);
                    if (adapter != null) {
                        adapter.refrestListData(commentBeanList);
                    }
                    replySuccess();
                    // The share popup gets the id of the comment that was replied to, not an id
                    // for the reply itself.
                    commentSuccessDialog(commentBean.get_id());

                    if (progressDialog != null)
                        progressDialog.dismiss();

                } else if (msg.what == COMMENT_END) {//评论列表结束 END
                    // When the list already has rows, onLastItemVisible is called on the view; an
                    // empty list gets no further handling.
                    if (commentBeanList.size() > 0) {
                        pullListView.onLastItemVisible();//加载更多时滚动到底部
                    }
                } else if (msg.what == POST_COMMENT_SUCCESS) {//评论成功之后的处理

                    // inputManager is fetched on first use and then cached for later posts and
                    // replies.
                    if (inputManager == null)
                        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    commEdit.setText("");
                    if (inputManager.isActive(commEdit)) {
                        //隐藏软键盘
                        inputManager.hideSoftInputFromWindow(commEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    CommentBean commentBean = (CommentBean) msg.obj;
                    if (mNewsBuildPicBean == null) {
                        mNewsBuildPicBean = new NewsBuildPicBean();
                    }
                    mNewsBuildPicBean.setComment(" " + commentBean.getSubject() + " ");
                    mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    mNewsBuildPicBean.setDevice(commentBean.getDevice());
                    // Same snapshot steps as the reply branch: the comment text is padded, and the
                    // seconds value is scaled to milliseconds and formatted as month-day.
                    long curTime = Long.parseLong(commentBean.getChanged()) * 1000;
                    SimpleDateFormat dateFm = new SimpleDateFormat("MM-dd");
                    String created = dateFm.format(new Date(curTime));
                    mNewsBuildPicBean.setCreated(created);
                    try {
                        mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
                    } catch (Exception e) {
                    }
                    // The title falls back to the comment's own title when no news item was given.
                    if (newsContentBean != null) {
                        mNewsBuildPicBean.setTitle(newsContentBean.getTitle());
                    } else {
                        mNewsBuildPicBean.setTitle(commentBean.getTitle());
                    }

                    Toast.makeText(getActivity(), "评论成功！", Toast.LENGTH_SHORT).show();
                    // The popup opens only for the "news" type, but the snapshot above is filled
                    // for every type.
                    if (commType.equals("news")) {
                        commentSuccessDialog(commentBean.get_id());
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    // 新评论插在第一条未被点赞的评论之前
                    int index;
                    // index stops at the first comment whose commlike is "0", or at the list size
                    // when every comment has likes, in which case the new comment is appended. For
                    // example, likes "5", "2", "0", "0" give index 2.
                    for (index = 0; index < commentBeanList.size(); index++) {
                        String likeStr = commentBeanList.get(index).getCommlike();

                        if (likeStr.equals("0")) {
                            break;
                        }
                    }
                    // With empty pid and cid, the comment becomes a top-level row. Otherwise it is
                    // added as the newest child of each row whose _iid equals the comment's cid,
                    // and that row's rpnums goes up by one or starts at "1".
                    if (BaseUtils.isEmptyStr(pid) && BaseUtils.isEmptyStr(cid)) {
                        commentBeanList.add(index, commentBean);
                    } else {
                        for (int i = 0; i < commentBeanList.size(); i++) {
                            CommentBean beanChild = commentBeanList.get(i);
                            if (beanChild.get_iid().equals(commentBean.getCid())) {
                                if (beanChild.getChlids() != null && !beanChild.getChlids().isEmpty()) {
                                    CommentBean.ChlidsEntity chlidBean = new CommentBean.ChlidsEntity();
                                    chlidBean.setSubject(commentBean.getSubject());
                                    chlidBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                    beanChild.getChlids().add(0, chlidBean);
                                    try {
                                        // rpnums is a numeric string, so "4" becomes "5"; a value
                                        // that can't be parsed is left as it was.
                                        String rpnums = (Integer.parseInt(beanChild.getRpnums()) + 1) + "";
                                        beanChild.setRpnums(rpnums);
                                    } catch (Exception e) {
                                        LogUtils.logi(TAG, "rpnums error");
                                    }
                                } else {
                                    if (beanChild.getChlids() == null) {
                                        List<CommentBean.ChlidsEntity> dateList = new ArrayList<>();
                                        beanChild.setChlids(dateList);
                                    }
                                    beanChild.getChlids().clear();
                                    CommentBean.ChlidsEntity chlidBean = new CommentBean.ChlidsEntity();
                                    chlidBean.setSubject(commentBean.getSubject());
                                    chlidBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                    beanChild.getChlids().add(chlidBean);
                                    beanChild.setRpnums("1");
                                }
                            }
                        }
                    }

                    if (adapter != null) {
                        adapter.refrestListData(commentBeanList);
                    }
                    // Cleared so the next post goes out as a top-level comment unless they are set
                    // again.
                    pid = "";
                    cid = "";
                }
                // Runs after every branch that completes, enabling the button that the inline send
                // disabled and ending the pull refresh.
                rootView.findViewById(R.id.comment_btn).setEnabled(true);
                pullListView.onRefreshComplete();
            } catch (Exception e) {
                LogUtils.logi(TAG, "e", e.getMessage());
            }
        }

    };

    /**
     * 回复评论
     */
    private void okHttpCommentReply(final Handler handler, String subject) {
        hideKeyboard();
        // Requires mReplyPosition to index commentBeanList. Both pid and cid are the target's
        // _iid, and the nid sent comes from newsContentBean rather than from the nid field.
        final CommentBean bean = commentBeanList.get(mReplyPosition);
        String cid = bean.get_iid();
        RequestBody requestBody = new FormBody.Builder().add("token", LoginUser.TOKEN)
                .add("nid", newsContentBean.get_id())
                .add("uname", LoginUser.LOGIN_USER_BEAN.getNickyname())
                .add("pid", cid)
                .add("cid", cid)
                .add("subject", subject)
                .add("ip", BaseUtils.getIp(getActivity()))
                .add("device", BaseUtils.getDeviceName())
                .build();
        Request request = new Request.Builder()
                .url("https://api.newsportal.example/comment/news/")
                .post(requestBody)
                .build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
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
                        LogUtils.logi(TAG, "发布评论成功 resultData 1111", new JSONObject(resultStr).toString());
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            eventObject.put("新闻频道", tabName);
                            eventObject.put("新闻标题", title);
                            UserUtils.recordEvent(getActivity(), "回复评论评论", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }

                        // Only after the server accepts the reply is it added locally, as the
                        // target's newest child under the user's nickname. rpnums goes up by one,
                        // for example "4" to "5", or becomes "1" when the target had no children.
                        if (bean.getChlids() != null && !bean.getChlids().isEmpty()) {
                            CommentBean.ChlidsEntity chlidBean = new CommentBean.ChlidsEntity();
                            chlidBean.setSubject(subject);
                            chlidBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                            bean.getChlids().add(0, chlidBean);
                            try {
                                String rpnums = (Integer.parseInt(bean.getRpnums()) + 1) + "";
                                bean.setRpnums(rpnums);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "rpnums error");
                            }
                        } else {
                            if (bean.getChlids() == null) {
                                List<CommentBean.ChlidsEntity> dateList = new ArrayList<>();
                                bean.setChlids(dateList);
                            }
                            bean.getChlids().clear();
                            CommentBean.ChlidsEntity chlidBean = new CommentBean.ChlidsEntity();
                            chlidBean.setSubject(subject);
                            chlidBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                            bean.getChlids().add(chlidBean);
                            bean.setRpnums("1");
                        }

                        // The same bean from commentBeanList, not a copy parsed from the server,
                        // is handed to mHandler.
                        Message message = new Message();
                        message.what = POST_REPLY_COMMENT_SUCCESS;
                        message.obj = bean;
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreateView; the display strings and paging
        // state are not saved.
        outState.putString("nid", nid);
        outState.putInt("tid", tid);
        outState.putString("uid", uid);
        outState.putString("commType", commType);
        outState.putSerializable("newsContentBean", newsContentBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the messages and posted Runnables queued at this point, including pending list
        // responses, so they don't run against a destroyed view.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void showKeyboard(final int position) {
        LogUtils.logi(TAG, "position" + position);
        // Called by the adapter with a row index to reply to, or by the icon with -1 for a new
        // top-level comment.
        mReplyPosition = position;

        // The popup and its send listener are created once and reused on later calls, so the
        // listener reads the target from mReplyPosition, not from this call's position.
        if (replypopupWindow == null) {
            replypopupWindow = new CommentPopupWindow(getActivity(), new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    // Empty input shows a toast and keeps the popup open, and a logged-out user
                    // gets the login dialog. Otherwise the popup's text is sent and the popup
                    // closes.
                    if (!TextUtils.isEmpty(content)) {
                        if (BaseUtils.isUserLogin(getActivity())) {
                            String commentTxt = replypopupWindow.getEditText();
                            if (mReplyPosition >= 0) {
                                okHttpCommentReply(mHandler, commentTxt);
                            } else {
                                okHttpPostComment(mHandler, commentTxt);
                            }
                            replayType = 0;
                            replypopupWindow.dismiss();
                        } else {
                            new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // The soft keyboard is requested before the popup is placed at the bottom of rl_root.
        CommentPopupWindow.showSoftInputFromWindow(getActivity());
        replypopupWindow.showAtLocation((View) rootView.findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_icon:
                // -1 makes the popup's send post a new top-level comment instead of a reply.
                showKeyboard(-1);
                break;
            default:
                break;
        }
    }

    /**
     * 评论成功之后的处理
     */
    private void replySuccess() {
        // Runs after a reply is stored in the list. It resets mReplyPosition to -1, so the next
        // send with no row chosen posts top-level, then refreshes the adapter and calls
        // setEditText on the reply popup.
        Toast.makeText(getActivity(), "评论成功！", Toast.LENGTH_SHORT).show();
        mReplyPosition = -1;
        if (adapter != null) {
            adapter.refrestListData(commentBeanList);
        }
        if (inputManager == null)
            inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (replypopupWindow != null) {
            replypopupWindow.setEditText();
        }

    }
}
