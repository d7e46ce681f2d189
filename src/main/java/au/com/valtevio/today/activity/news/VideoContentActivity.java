/*
 * Shows a short video's detail screen: one POST fetches the video's info, its related items and a
 * page of comments, then the video plays in an embedded player while the user can load more
 * comments, post a comment, favorite the video and switch to full screen. OkHttp callbacks run off
 * the main thread and pass results to mHandler, which updates views on the main thread. xgCommList
 * is the one list given to the adapter: related items come first, then comments, and
 * commentBeanList mirrors that comment tail. Before each fetch, setListCurState sets fromStart,
 * which decides whether the response replaces everything or only appends comments.
 */
package au.com.valtevio.today.activity.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.adapters.news.VideoContentAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.beans.video.VideoInfoBean;
import au.com.valtevio.today.beans.video.VideoXGBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.VitamioPlayer;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 视频详情
 */
public class VideoContentActivity extends AppCompatActivity implements View.OnClickListener, VitamioPlayer.FullScreenCallback {

    private static final String TAG = "VideoContentActivity";
    /**
     * The message codes below, and OkHttpUtils.OKHTTP_FAILURE_MSG, are the what values that
     * mHandler branches on; each one must stay distinct from the others.
     */
    private static final int LOAD_VIDEO_DETAIL_SUC = 70;
    private VideoInfoBean videoInfoBean;
    private List<VideoXGBean> videoXGBeanList = new ArrayList<>();
    private List<CommentBean> commentBeanList = new ArrayList<>();
    /**
     * Backing list for the adapter: related items first, then the comments in commentBeanList
     * order. Comment insertion and item clicks rely on that layout.
     */
    private List<_IdInterface> xgCommList = new ArrayList<>();
    /**
     * Each of these is overwritten from the launching Intent in onCreate. A missing extra gives ""
     * for newsPositionFlag and "视频" for tabName.
     */
    private String _id, newsPositionFlag = "0", tabName = "视频";
    private PullToRefreshListView pullListView;
    private InputMethodManager inputManager;

    private View headerView;
    private VideoContentAdapter videoContentAdapter;
    private TextView vContent, vCount,  authorName, date, sourceName;
    private ImageView authorImage, mFavoriteBtn;
    private LinearLayout playerLayout;
    private VitamioPlayer vitamioPlayer;
    private View toolBar, commBottom;
    /**
     * Scroll state saved just before a load-more request (first visible position and its pixel
     * offset), so the list can return to the same spot after the adapter is rebuilt.
     */
    private int lastposition = 0,top = 0;
    private String lasttime = "0", lastid = "0";
    /**
     * Comment page last requested; it is reset to 1 when a fresh load is applied and incremented
     * for each appended page.
     */
    private int currentPage = 1;
    /**
     * True when the next response should replace the video info, the related items and the
     * comments. False when it only appends comments.
     */
    private boolean fromStart = true;
    private static final int USER_KEEP_SUCCESS = 69;
    private static final int LOAD_COMMENT_SUCCESS = 72;
    private static final int LOAD_VIDEO_DETAIL_FAIL = 73;
    private static final int POST_COMMENT_SUCCESS = 113;
    private EditText commEdit;

    /**
     * Runs on the main thread because it is created there with no Looper argument. It touches
     * views and the shared lists, and any exception is caught and logged so one bad response
     * cannot crash the screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == USER_KEEP_SUCCESS) {
                    JSONObject resultData = (JSONObject) msg.obj;
                    // The favorite endpoint returns data 1 when the video is now kept; any other
                    // value unselects the button.
                    int data = resultData.getInt("data");
                    mFavoriteBtn.setSelected(data == 1);
                    Toast.makeText(VideoContentActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                        eventObject.put("新闻频道", "视频");
                        eventObject.put("新闻标题", videoInfoBean.getTitle());
                        eventObject.put("收藏状态", resultData.getString("msg"));
                        eventObject.put("备注", "短视频");
                        UserUtils.recordEvent(VideoContentActivity.this, "新闻收藏", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                } else if (msg.what == LOAD_VIDEO_DETAIL_SUC) {
                    // The player is only opened on a full reload, so appending comment pages does
                    // not restart playback.
                    if (fromStart) {
                        LogUtils.logi(TAG, "开始 播放视频");
                        openPlayer();
                    }
                    // The list is de-duplicated before it is shown, so a comment that arrives
                    // again on a later page appears only once.
                    xgCommList = OkHttpUtils.removeRepeat(xgCommList);//重复过滤
                    LogUtils.logi(TAG, "视频详情刷新成功 xgCommList size = " + xgCommList.size());
                    // The adapter is rebuilt on every load rather than refreshed, which resets the
                    // scroll. The saved lastposition/top restore it a few lines below.
                    videoContentAdapter = new VideoContentAdapter(VideoContentActivity.this, xgCommList,
                            videoInfoBean, commentBeanList.size());
                    pullListView.setAdapter(videoContentAdapter);
                    pullListView.setFooterViewVisibility(View.GONE);
                    pullListView.onRefreshComplete();
                    pullListView.getRefreshableView().setSelectionFromTop(lastposition, top);
                    // Ends the loading overlay started in onCreate. The failure branch below does
                    // the same, so the overlay is dismissed whichever way the request ends.
                    LoadingLogoManager.getInstance().deactivate();
                    mFavoriteBtn.setSelected(videoInfoBean.getIskeep().equals("1"));
                    vContent.setText(videoInfoBean.getContent());
                    try {
                        // Play counts of 10000 and above are shown in units of 万 with one
                        // truncated decimal. For example, 123456 gives 123456/10000 = 12 and
                        // (123456/1000)%10 = 3, shown as "12.3万". A non-numeric count throws, and
                        // the label is left unchanged.
                        int count = Integer.parseInt(videoInfoBean.getTotalcount());
                        String showCount;
                        if (count >= 10000) {
                            showCount = (count / 10000) + "." + ((count / 1000) % 10) + "万";
                        } else {
                            showCount = videoInfoBean.getTotalcount();
                        }
                        vCount.setText(showCount + " 次播放");
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "vCount e", e.getMessage());
                    }
                    authorName.setText(videoInfoBean.getAuthorName());
                    date.setText(BaseUtils.formatMillisTime(videoInfoBean.getChanged()) + " 发布");
                    sourceName.setText("来源：" + videoInfoBean.getSource_name());
                    Glide.with(VideoContentActivity.this).load(videoInfoBean.getAuthorImage()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new GlideCircleTransform(VideoContentActivity.this)).into(authorImage);
                } else if (msg.what == LOAD_VIDEO_DETAIL_FAIL) {
                    // The failure branch only stops the refresh UI and shows a toast. The lists
                    // and the adapter stay as they were.
                    pullListView.setFooterViewVisibility(View.GONE);
                    pullListView.onRefreshComplete();
                    LoadingLogoManager.getInstance().deactivate();
                    Toast.makeText(VideoContentActivity.this, "网络信号不佳！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == POST_COMMENT_SUCCESS) {
                    // The button was disabled when the comment was sent; re-enabling it here and
                    // in the failure branch below allows the next post.
                    findViewById(R.id.comment_btn).setEnabled(true);
                    findViewById(R.id.emptyView).setVisibility(View.GONE);
                    if (inputManager == null) {
                        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    }
                    commEdit.setText("");
                    if (inputManager.isActive(commEdit)) {// 隐藏软键盘
                        inputManager.hideSoftInputFromWindow(commEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    CommentBean commentBean = (CommentBean) msg.obj;
                    Toast.makeText(VideoContentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
                    // Finds where the new comment goes. The scan stops at the first comment with
                    // zero likes, or runs to commentBeanList.size() if none has zero likes, so the
                    // new comment lands after every liked comment that comes before it.
                    int i;
                    for (i = 0; i < commentBeanList.size(); i++) {
                        CommentBean oldCommentBean = commentBeanList.get(i);
                        if (oldCommentBean.getCommlike().equals("0")) {//找到第一个点赞数为0的位置
                            break;
                        }
                    }
                    // The comment section starts at xgCommList.size() - commentBeanList.size().
                    // For example, 3 related items and 4 comments with likes 5,2,0,0 give i = 2,
                    // so the comment is inserted at 7 - 4 + 2 = 5 in xgCommList and at 2 in
                    // commentBeanList. Both inserts must happen together or the two lists fall out
                    // of step.
                    xgCommList.add(xgCommList.size() - commentBeanList.size() + i, commentBean);//列表在相关视频之后显示评论
                    commentBeanList.add(i, commentBean);
                    if (videoContentAdapter != null) {
                        videoContentAdapter.refreshData(xgCommList);
                    }
                } else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG) {
                    findViewById(R.id.comment_btn).setEnabled(true);
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "视频详情 e", e.getMessage());
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null; each key falls back to its default when it is missing.
        _id = getIntent().getExtras().getString("_id", "");
        newsPositionFlag = getIntent().getExtras().getString("news_position_flag", "");
        tabName = getIntent().getExtras().getString("news_tab_name", "视频");
        setContentView(R.layout.activity_video_content);
        // The overlay shows until the first detail response reaches the LOAD_VIDEO_DETAIL_SUC or
        // LOAD_VIDEO_DETAIL_FAIL branch.
        LoadingLogoManager.getInstance().activate(this);//开始内容加载显示

        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        // initComponent must run before the first fetch, because setListCurState reads
        // pullListView and the response handler writes into the header views.
        initComponent();
        okHttpNewsContent(mHandler);

        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // Saves the scroll offset before the request. Because the adapter is replaced on
                // success, the list would otherwise jump back to the top.
                lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                top = (v == null) ? 0 : v.getTop() - pullListView.getRefreshableView().getPaddingTop();
                okHttpNewsContent(mHandler);
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are leading header rows, one of them headerView, so
                // subtracting 2 maps a row onto its xgCommList index. Clicks on the header rows
                // fail the range check and are ignored.
                int xgPosition = position - 2;
                if (xgPosition >= 0 && xgPosition < xgCommList.size()) {
                    _IdInterface xgCommBean = xgCommList.get(xgPosition);
                    String showtype = xgCommBean.getShowtype();
                    LogUtils.logi(TAG, "onItemClick showtype = " + showtype + ", title = " + xgCommBean.getTitle() + ", position = " + xgPosition);
                    // showtype "6" marks a related video, which opens another video detail screen.
                    // "0" marks a comment, which opens that comment's thread. "5096"/"5097" mark
                    // ads.
                    if (showtype.equals("6")) {
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("视频标题", xgCommBean.getTitle());
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                        NewsUtils.openVideoDetail(VideoContentActivity.this, xgCommBean.get_iid(), "1", tabName);
                    } else if (showtype.equals("0")) {
                        Intent intent = new Intent(VideoContentActivity.this, DetailCommentActivity.class);
                        intent.putExtra("nid", _id);
                        intent.putExtra("tid", 0);
                        intent.putExtra("source_name", videoInfoBean.getSource_name());
                        intent.putExtra("author", videoInfoBean.getAuthorName());
                        intent.putExtra("news_tab_name", tabName);
                        intent.putExtra("title", videoInfoBean.getTitle());
                        intent.putExtra("comment_type", "news");
                        intent.putExtra("id", xgCommBean.get_iid());
                        BaseUtils.startActivity(VideoContentActivity.this, intent);
                    } else if (showtype.equals("5096") || showtype.equals("5097")) {
                        try {
                            // An ad row with id "0" has no article of its own, so its URL comes
                            // from the global ad list instead.
                            if (xgCommBean.get_iid().equals("0")) {
                                List<AdBean> adBeanList = new ArrayList<>();
                                for (int i = 0; i < APIUtils.adBeanList.size(); i++) {
                                    AdBean bean = APIUtils.adBeanList.get(i);
                                    if (bean.get_id().equals("0")) {
                                        adBeanList.add(bean);
                                    }
                                }
                                // 该广告在 id 为 0 的广告中的位置：它之前的 id 为 0 的广告行数
                                int realPostion = 0;
                                for (int i = 0; i < xgPosition; i++) {
                                    _IdInterface row = xgCommList.get(i);
                                    if (("5096".equals(row.getShowtype()) || "5097".equals(row.getShowtype())) && "0".equals(row.get_iid())) {
                                        realPostion++;
                                    }
                                }
                                NewsUtils.openActive(VideoContentActivity.this, xgCommBean.get_iid(), adBeanList.get(realPostion).getUrl(), xgCommBean.getTitle());
                            } else {
                                NewsUtils.openAdNews(VideoContentActivity.this, xgCommBean.get_iid(), xgCommBean.getTitle(), "0");
                            }
                        } catch (Exception e) {
                        }
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("广告标题", xgCommBean.getTitle());
                            UserUtils.recordEvent(VideoContentActivity.this, "点击新闻列表广告", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                    }
                }
            }
        });

    }

    private void initComponent() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The header holds the description, play count, author and source. It scrolls with the
        // comments as the list's header row.
        headerView = LayoutInflater.from(this).inflate(R.layout.video_content_header, null);
        pullListView.getRefreshableView().addHeaderView(headerView);

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.menu_share).setOnClickListener(this);
        mFavoriteBtn = (ImageView) findViewById(R.id.menu_favorite);
        mFavoriteBtn.setOnClickListener(this);

        toolBar = findViewById(R.id.app_toolbar);
        playerLayout = (LinearLayout) findViewById(R.id.detail_player);
        vContent = (TextView) headerView.findViewById(R.id.video_content);
        vCount = (TextView) headerView.findViewById(R.id.play_count);
        authorImage = (ImageView) headerView.findViewById(R.id.author_image);
        authorName = (TextView) headerView.findViewById(R.id.author_name);
        sourceName = (TextView) headerView.findViewById(R.id.source_name);
        date = (TextView) headerView.findViewById(R.id.date);

        commBottom = findViewById(R.id.comm_bottom);
        commEdit = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subject = commEdit.getText().toString();
                // Empty input is rejected locally. A logged-out user gets the login dialog and no
                // request is sent.
                if (BaseUtils.isEmptyStr(subject)) {
                    Toast.makeText(VideoContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                } else if (BaseUtils.isUserLogin(VideoContentActivity.this)) {
                    // The button stays disabled until mHandler gets either POST_COMMENT_SUCCESS or
                    // OKHTTP_FAILURE_MSG.
                    findViewById(R.id.comment_btn).setEnabled(false);//防止多次点击按钮，点击后不可用
                    okHttpPostComment(mHandler, subject);
                } else {
                    new UserLoginConfirmDialog(VideoContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });


    }

    private void okHttpNewsContent(final Handler handler) {
        // setListCurState must run before the request because it sets fromStart, which onResponse
        // reads on the network thread to decide what to parse.
        String page = setListCurState(pullListView, xgCommList);
        RequestBody requestBody = new FormBody.Builder().add("video_id", _id).add("page", page).build();
        Request request = new Request.Builder().url("http://app.media.example/video/detail/").post(requestBody).build();
        LogUtils.log2i(TAG, "okHttpNewsContent url", "http://app.media.example/video/detail/", "id", _id);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(LOAD_VIDEO_DETAIL_FAIL);
                LogUtils.logi(TAG, "网络问题 打开视频详情失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "打开视频详情成功 resultJson", resultJson.toString());
                        Type type;
                        JSONObject resultData = resultJson.getJSONObject("data");
                        final VideoInfoBean info;
                        final List<VideoXGBean> xg;
                        // "info" and "xg" are only parsed on a full reload. On an appended page
                        // only "rows" is used, and a missing key throws into the catch, which
                        // sends LOAD_VIDEO_DETAIL_FAIL.
                        if (fromStart) {
                            type = new TypeToken<VideoInfoBean>() {
                            }.getType();
                            info = gson.fromJson(resultData.getJSONObject("info").toString(), type);
                            type = new TypeToken<List<VideoXGBean>>() {
                            }.getType();
                            xg = gson.fromJson(resultData.getJSONArray("xg").toString(), type);
                        } else {
                            info = null;
                            xg = null;
                        }
                        type = new TypeToken<List<CommentBean>>() {
                        }.getType();
                        LogUtils.logi(TAG, "视频详情评论 rows", resultData.getJSONArray("rows").toString());
                        final List<CommentBean> tempCommentBeanList = gson.fromJson(resultData.getJSONArray("rows").toString(), type);
                        // 列表和视频信息由列表点击、评论和 handler 在主线程读取，所以在主线程修改
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A full reload clears both lists and refills xgCommList with the
                                // related items before the comments, which keeps the related-first
                                // layout that comment insertion relies on.
                                if (fromStart) {
                                    currentPage = 1;
                                    commentBeanList.clear();
                                    xgCommList.clear();
                                    videoInfoBean = info;
                                    videoXGBeanList = xg;
                                    xgCommList.addAll(videoXGBeanList);
                                }
                                commentBeanList.addAll(tempCommentBeanList);
                                xgCommList.addAll(commentBeanList);
                                // handleMessage is called directly, not queued, so the UI refresh
                                // runs in the same main-thread turn right after the lists change.
                                handler.handleMessage(handler.obtainMessage(LOAD_VIDEO_DETAIL_SUC));
                            }
                        });
                    } catch (Exception e) {
                        handler.sendEmptyMessage(LOAD_VIDEO_DETAIL_FAIL);
                        LogUtils.logi(TAG, "打开视频详情失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    // A non-2xx response is closed here; the success branch consumes the body with
                    // string().
                    handler.sendEmptyMessage(LOAD_VIDEO_DETAIL_FAIL);
                    LogUtils.logi(TAG, "打开视频详情失败");
                }
            }
        });
    }

    /**
     * Picks the page to request and sets fromStart. With an empty list, page "1" is returned and
     * fromStart keeps its value, true at first. When isPullUp() is true, it resets to page 1.
     * Otherwise it records the last item's id if that item is a comment, increments currentPage
     * and returns it: after page 1 the next call returns "2".
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        String page = "1";
        if (beanList.size() > 0) {
            if (pullList.isPullUp()) {
                fromStart = true;
                lastid = "0";
                page = "1";
            } else {
                fromStart = false;
                T tBean = beanList.get(beanList.size() - 1);
                if (tBean instanceof CommentBean) {
                    lastid = ((CommentBean) tBean).get_id();
                }
                currentPage++;
                page = currentPage + "";
            }
        }
        return page;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.menu_share:
                // Sharing is handled by the player, so it does nothing until the first successful
                // load has created the player.
                if (vitamioPlayer != null) {
                    vitamioPlayer.videoShare();
                }
                break;
            case R.id.menu_favorite:
                // Favoriting needs a login token; without one the login dialog is shown and no
                // request is made.
                if (BaseUtils.isUserLogin(this)) {
                    okHttpUserKeep(mHandler);
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the fields the player needs from videoInfoBean. The player view is created and
     * attached only once, and later calls reuse it and prepare playback again.
     */
    private void openPlayer() {
        LogUtils.logi(TAG, "开始 openPlayer");
        VideoBean videoBean = new VideoBean();
        videoBean.set_id(videoInfoBean.get_id());
        videoBean.setTitle(videoInfoBean.getTitle());
        videoBean.setVideourl(videoInfoBean.getVideourl());
        videoBean.setPhoto(videoInfoBean.getPhoto());
        videoBean.setAuthorImage(videoInfoBean.getAuthorImage());
        videoBean.setAuthorName(videoInfoBean.getAuthorName());
        videoBean.setComm_nums(videoInfoBean.getComm_nums());
        videoBean.setPath(videoInfoBean.getPath());
        if (vitamioPlayer == null) {
            vitamioPlayer = new VitamioPlayer(this, videoBean, this);
            playerLayout.removeAllViews();
            playerLayout.addView(vitamioPlayer);
        }
        vitamioPlayer.preparePlay();
        vitamioPlayer.hideBottom();
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back leaves full screen instead of closing the screen.
        if (BaseUtils.isLand(VideoContentActivity.this)) {
            LogUtils.logi(TAG, "onBackPressed 横屏过滤返回");
            onHideFullScreenView(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onShowFullScreenView(View view) {
        LogUtils.logi(TAG, "onShow FullScreenView");
        fullScreen(true);
    }

    @Override
    public void onHideFullScreenView(View view) {
        LogUtils.logi(TAG, "onHide FullScreenView");
        fullScreen(false);
        if (vitamioPlayer != null) {
            // Restores the enter-full-screen icon on the player's zoom button after leaving full
            // screen.
            vitamioPlayer.getZoomBtn().setImageResource(R.drawable.full_screen);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops queued messages and Runnables so a late network result cannot update the views
            // of a destroyed screen.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (vitamioPlayer != null) {
            // Releases the player when the screen is destroyed.
            vitamioPlayer.releasePlayer();
        }
    }

    /**
     * Entering full screen forces landscape and hides the status bar. Leaving it forces portrait
     * and clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS. Any layout change is left to
     * onConfigurationChanged.
     */
    private void fullScreen(boolean status) {
        try {
            if (status) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                LogUtils.logi(TAG, "fullScreen 设置全屏");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                LogUtils.logi(TAG, "fullScreen 取消全屏");
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "fullScreen e", e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The toolbar and comment bar are hidden in landscape so the player fills the screen.
            boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            toolBar.setVisibility(isLand ? View.GONE : View.VISIBLE);
            LogUtils.logi(TAG, "onConfigurationChanged 方向", isLand ? "横屏" : "竖屏");
            commBottom.setVisibility(isLand ? View.GONE : View.VISIBLE);
            LogUtils.logi(TAG, "视频窗口 重置 setLayoutParams");
            vitamioPlayer.setVideoSize(isLand);
            //视频窗口 重置
            ViewGroup.LayoutParams layoutParams = vitamioPlayer.getVideoLayout().getLayoutParams();
            if (isLand) {
                // In landscape both the video view and its container take the full display size.
                // In portrait the video is 202.5dp tall and the container wraps it.
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = getResources().getDisplayMetrics().heightPixels;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = BaseUtils.dip2px(this, 202.5f);
            }
            vitamioPlayer.getVideoLayout().setLayoutParams(layoutParams);

            LogUtils.logi(TAG, "playerLayout setLayoutParams");
            //播放器布局
            layoutParams = playerLayout.getLayoutParams();
            if (isLand) {
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = getResources().getDisplayMetrics().heightPixels;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            playerLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            LogUtils.logi(TAG, "onConfigurationChanged e", e.getMessage());
        }
    }

    private void okHttpUserKeep(final Handler handler) {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN).add("nid", _id).add("type", "videoInfo").build();
        Request request = new Request.Builder().url("https://app.media.example/user/keepadd/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpUserKeep url", "https://app.media.example/user/keepadd/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged and shows nothing to the user. The favorite
                // button keeps its state because only USER_KEEP_SUCCESS changes it.
                LogUtils.logi(TAG, "网络问题 收藏失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "收藏成功 resultData", resultData.toString());
                        Message message = new Message();
                        message.obj = resultData;
                        message.what = USER_KEEP_SUCCESS;
                        // The parsed JSON is passed through unchanged; mHandler reads "data" and
                        // "msg" from it.
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "收藏失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "收藏失败");
                }
            }
        });
    }

    private void okHttpPostComment(final Handler handler, String subject) {
        String nickyName = LoginUser.LOGIN_USER_BEAN.getNickyname();
        // A missing nickname is sent as an empty uname field.
        if (BaseUtils.isEmptyStr(nickyName)) {
            nickyName = "";
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN).add("nid", _id).
                        add("uname", nickyName).
                        add("subject", subject).add("ip", BaseUtils.getIp(this)).add("device", BaseUtils.getDeviceName()).build();
        Request request = new Request.Builder().url("https://app.media.example/comment/video/").post(requestBody).build();
        LogUtils.log2i(TAG, "okHttpPostComment url", "https://app.media.example/comment/video/", "subject", subject);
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
                        JSONObject resultJson = new JSONObject(resultStr);
                        JSONObject commBeanJson = resultJson.getJSONObject("data");
                        Type type = new TypeToken<CommentBean>() {
                        }.getType();
                        CommentBean commentBean = gson.fromJson(commBeanJson.toString(), type);
                        // When the returned comment has no name, the local user's nickname and
                        // avatar fill it in, so the inserted row still shows an author.
                        if (BaseUtils.isEmptyStr(commentBean.getName())) {
                            commentBean.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                            commentBean.setAvatar(LoginUser.getUserAvatarPath());
                        }
                        Message message = new Message();
                        message.obj = commentBean;
                        LogUtils.logi(TAG, "发布评论成功 data beanJson", commentBean.toString());
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            eventObject.put("新闻频道", "视频");
                            eventObject.put("新闻标题", videoInfoBean.getTitle());
                            UserUtils.recordEvent(VideoContentActivity.this, "发布新闻评论", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                        message.what = POST_COMMENT_SUCCESS;
                        // Sent after the tracking event; mHandler then places the comment by its
                        // like count.
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        // A parsing failure is treated like a network failure, so the comment
                        // button is re-enabled and the text stays in the box.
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

}
