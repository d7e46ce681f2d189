/*
 * Shows a hot-spot news topic as a pull-to-refresh list under an image header, loads its rows page
 * by page from a recommendation endpoint, and lets the user share the topic. onCreate reads the
 * topic id from the intent, wires the list listeners and starts the first fetch. okHttpHOtSpotList
 * asks setListCurState for the page number, which also sets fromStart to decide whether the
 * results replace or extend mList. The OkHttp callback parses on a background thread, then posts a
 * Runnable to the main-thread handler that updates mList and runs the success branch to fill the
 * title, share data, header image and adapter. A successful share, or a cancel on QQ or QZone,
 * triggers okHttpShareUpTopics.
 */
package au.com.valtevio.today.activity.news;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.HotSpotAdapter;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.HotSpotBean;
import au.com.valtevio.today.beans.user.MyPostBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点
 */

public class HotSpotActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = "HotSpotActivity";
    /**
     * What codes mHandler handles: success is delivered by a direct handleMessage call from the
     * posted Runnable, failure by sendEmptyMessage from OkHttp threads.
     */
    private static final int SPECIAL_TOPIC_SUCCESS = 0x701; // 请求成功
    private static final int SPECIAL_TOPIC_FIAL = 0x702; // 请求失败
    private TextView titleTv;

    private PullToRefreshListView pullListView;
    private int lastposition = 0; // 记录列表当前位置 下拉刷新的
    private int top = 0; // 当前有效view的top数值 下拉刷新的

    private ImageView reLoadImageView;
    private ImageView mShareBtn;

    /**
     * Replaced in onCreate by the "hot_spot_id" extra and sent as the recid query parameter.
     */
    private String hotSpotId = "-1";
    private List<HomePageListRowsBean> mList = new ArrayList<>(); // 新闻列表数据list
    /**
     * isPage holds the response's is_page value: "1" lets load-more fetch again, and "0" makes the
     * handler mark the list as fully loaded.
     */
    private String tabName = "", isPage = "";
    /**
     * Reset to "0" for a fresh load; setListCurState reads them from the last row only when that
     * row is a MyPostBean.
     */
    private String lastid = "0", lasttime = "0"; // 下拉更多必填参数
    /**
     * Set back to 1 by the response Runnable on a fresh load and increased by setListCurState for
     * each appended page; the handler builds the header only when it is 1.
     */
    private int currentPage = 1;// 判断是否下拉更多
    /**
     * Written by setListCurState before each request and read when the response arrives: true
     * clears mList before the new rows are added.
     */
    private boolean fromStart = true; // 下拉刷新
    private HotSpotAdapter mHotSpotAdapter;
    private HotSpotBean mHotSpotBean;
    /**
     * The "data" object of the latest response, read for the header title and photo, the share
     * block and the share analytics event.
     */
    private JSONObject hotSpotJson;
    /**
     * Stays null until a first page has been handled, so the share button does nothing before
     * then.
     */
    private JSONObject share = null;
    private View headerView;

    /**
     * Created in a field initializer while the activity is built on the main thread, so it runs on
     * the main looper and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == SPECIAL_TOPIC_SUCCESS) {
                    // No further pages exist, so the list is told loading is finished.
                    if (isPage.equals("0")) {
                        pullListView.loaded();
                    }

                    // 停止加载
                    LoadingLogoManager.getInstance().deactivate();

                    // Nothing can be drawn before a response has been parsed into both fields.
                    if (null == mHotSpotBean || null == hotSpotJson) {
                        return;
                    }
                    // The header layout inflated and attached in onCreate.
                    final ImageView headerImage = (ImageView) headerView.findViewById(R.id.header_image);
                    // First page (or a fresh reload): set the title and share data and load the
                    // header picture; later pages only refresh the existing adapter.
                    if (currentPage == 1) {
                        share = hotSpotJson.getJSONObject("share");
                        titleTv.setText(hotSpotJson.getJSONObject("top_img").getString("title"));

                        try {
                            // The adapter is set only in the image callbacks, so the rows appear
                            // together with the header, whether or not the picture loads.
                            Glide.with(HotSpotActivity.this).load(hotSpotJson.getJSONObject("top_img").getString("photo")).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (null != bitmap) {
                                        headerImage.setImageBitmap(bitmap);
                                        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        // A new adapter wrapping the same mList is made on each
                                        // first-page load.
                                        mHotSpotAdapter = new HotSpotAdapter(HotSpotActivity.this, mList);
                                        pullListView.getRefreshableView().setAdapter(mHotSpotAdapter);
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    // A failed picture still shows the list, just without the
                                    // header image.
                                    mHotSpotAdapter = new HotSpotAdapter(HotSpotActivity.this, mList);
                                    pullListView.getRefreshableView().setAdapter(mHotSpotAdapter);
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "专栏 pic e", e.getMessage());

                            mHotSpotAdapter = new HotSpotAdapter(HotSpotActivity.this, mList);
                            pullListView.getRefreshableView().setAdapter(mHotSpotAdapter);
                            LoadingLogoManager.getInstance().deactivate();
                        }
                    } else {
                        // Null while the first page's image callback is still pending; those rows
                        // show later because the adapter then wraps the same mList.
                        if (mHotSpotAdapter != null) {
                            mHotSpotAdapter.refreshList(mList);
                        }
                    }
                } else if (msg.what == SPECIAL_TOPIC_FIAL) {
                      LogUtils.logi(TAG, "网络问题，加载失败!");
                }

                // 停止刷新
                pullListView.onRefreshComplete();
            } catch (Exception e) {
                LogUtils.logi(TAG, "e", e.getMessage());
                pullListView.onRefreshComplete();
            }
        }
    };

    /**
     * Records a share analytics event when sharing starts and reports finished shares to the
     * server.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");

            try {
                JSONObject eventObject = new JSONObject();
                // Event keys are Chinese labels; any failure, such as hotSpotJson still null, is
                // only logged and sharing goes on.
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("新闻频道", tabName);
                eventObject.put("新闻标题", hotSpotJson.getJSONObject("top_img").getString("title"));
                eventObject.put("位置", "专栏详情");
                eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
                UserUtils.recordEvent(HotSpotActivity.this, "新闻分享", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(HotSpotActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String errorMsg = t.getMessage();
                // Only a message that contains both "错误码" and "2008" gets the "not installed"
                // toast; any other error or a null throwable gets the generic failure toast.
                if (errorMsg != null && errorMsg.contains("错误码") && errorMsg.contains("2008")) {
                    Toast.makeText(HotSpotActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HotSpotActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(HotSpotActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(HotSpotActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");
            // A cancel on QQ or QZone still sends the share report; a cancel on other platforms
            // does not.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hotSpotId = getIntent().getStringExtra("hot_spot_id");

        // The fallback tab name is used only if reading the extra throws.
        try {
            tabName = getIntent().getStringExtra("news_tab_name");
        }catch (Exception e1) {
            tabName = "澳洲";
        }
        setContentView(R.layout.activity_hot_spot);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        findViewById(R.id.backBtn).setOnClickListener(this);

        // Shows the loading logo until the handler's success branch, or its picture-error path,
        // turns it off.
        LoadingLogoManager.getInstance().activate(this);

        titleTv = (TextView) findViewById(R.id.title);

        mShareBtn = (ImageView) findViewById(R.id.menu_share);
        mShareBtn.setOnClickListener(this);
        findViewById(R.id.menu_favorite).setVisibility(View.GONE);

        // 获取专栏数据
        okHttpHOtSpotList();

        // The first fetch above runs before this assignment; mList is empty then, so
        // setListCurState takes its first branch and never reads the still-null list.
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        // Inflated without a parent and added before any adapter is set, which older ListView
        // versions require.
        headerView = LayoutInflater.from(this).inflate(R.layout.special_topic_header, null);
        pullListView.getRefreshableView().addHeaderView(headerView);

        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                // Load-more fetches again only while the server reports more pages.
                if (isPage.equals("1")) {
                    okHttpHOtSpotList();
                }
            }
        });
        pullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Saves the first visible position and its top offset, less the list's top
                        // padding, when a refresh starts.
                        lastposition = pullListView.getRefreshableView().getFirstVisiblePosition();
                        View v = pullListView.getRefreshableView().getChildAt(0);
                        top = (v == null) ? 0 : (v.getTop() - pullListView.getRefreshableView().getPaddingTop())
                        ;
                        // setListCurState decides from isPullUp whether this refresh reloads page
                        // 1 or appends the next page.
                        okHttpHOtSpotList();
                    }
                });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.logi(TAG, "position - 2 = " + (position - 2));
                // Positions below 2 are treated as header rows and ignored: position 2 opens
                // mList.get(0) and position 5 opens mList.get(3).
                if ((position - 2) >= 0) {
                    NewsUtils.openNews(HotSpotActivity.this, mList.get(position - 2).get_id(), "0", "热点新闻");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.menu_share:
                try {
                    // Sharing needs a parsed first page; title, description, photo and path come
                    // from its share object.
                    if (null != hotSpotJson && null != share) {
                        ShareUtils.umengShare(this, umShareListener, BaseUtils.getFieldStr(share, "title"),
                                BaseUtils.getFieldStr(share, "description"), BaseUtils.getFieldStr(share, "photo"),
                                BaseUtils.getFieldStr(share, "path"));
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "专栏列表 menu_share e", e.getMessage());
                }
                break;

            default:
                    break;

        }
    }

    /**
     * 获取新闻列表
     */
    private void okHttpHOtSpotList() {
        // Called first because it updates fromStart and currentPage, which the response handling
        // later depends on.
        String page = setListCurState(pullListView, mList);
        // Sends the current city tid, the page, the topic id as recid, the device IMEI as sbID and
        // the login token.
        String url = "https://app.newsportal.example//news/recommend?" +
                "domain_id=" + CityEnum.CURRENT_CITY_TID +
                "&page=" + page +
                "&recid=" + hotSpotId +
                "&sbID=" + BaseUtils.getImei(HotSpotActivity.this) +
                "&version=490" +
                "&token=" + LoginUser.TOKEN;

        Request request = new Request.Builder().url(url).build();

        // 日志中不输出 token
        LogUtils.log2i(TAG, "热点新闻 url", url.substring(0, url.indexOf("&token=")), "specialCid", hotSpotId);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, so the failure is passed to the main thread as a
                // message.
                mHandler.sendEmptyMessage(SPECIAL_TOPIC_FIAL);
                LogUtils.logi(TAG, "网络问题 专栏列表请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        // The body can be read only once, so it is kept in result.
                        String result = response.body().string();
                        final JSONObject resultJson = new JSONObject(result);
                        LogUtils.logi(TAG, "专栏列表请求成功 response", resultJson.toString());
                        // Both fields are written on this background thread and read later by the
                        // handler on the main thread.
                        hotSpotJson = resultJson.getJSONObject("data");
                        Type type = new TypeToken<HotSpotBean>() {
                        }.getType();
                        mHotSpotBean = gson.fromJson(hotSpotJson.toString(), type);

                        try {
                            // If reading is_page throws, the topic is treated as having no more
                            // pages.
                            isPage = mHotSpotBean.getIs_page();
                        } catch (Exception e) {
                            isPage = "0";
                        }

                        // Captured here so the main-thread Runnable adds exactly this response's
                        // rows.
                        final List<HomePageListRowsBean> rows = mHotSpotBean.getRows();
                        // 列表数据由适配器在主线程读取，所以在主线程修改
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 下拉刷新
                                if (fromStart) {
                                    currentPage = 1;
                                    mList.clear();

                                    try {
                                        // The response's weburl becomes the ad content URL, or an
                                        // empty string when it is missing.
                                        LogUtils.logi(TAG,"weburl value" + resultJson.getString("weburl"));
                                        GoogleAdUtils.setContentUrl(resultJson.getString("weburl"));
                                    } catch (Exception e) {
                                        GoogleAdUtils.setContentUrl("");
                                    }
                                }
                                mList.addAll(rows);
                                // Called directly so the success branch runs at once in this
                                // Runnable, right after mList has changed.
                                mHandler.handleMessage(mHandler.obtainMessage(SPECIAL_TOPIC_SUCCESS));
                            }
                        });
                    } catch (JSONException exception) {
                        mHandler.sendEmptyMessage(SPECIAL_TOPIC_FIAL);
                        LogUtils.logi(TAG, "专栏列表请求失败 e", exception.getMessage());
                    }
                } else {
                    // Closes the unread response so its connection is released.
                    response.close();
                    mHandler.sendEmptyMessage(SPECIAL_TOPIC_FIAL);
                    LogUtils.logi(TAG, "专栏列表请求失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // Drops pending messages and posted Runnables so no list or header update runs after
            // the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Posts the user's token to the share-topic endpoint after a share; the reply is only logged
     * and nothing on screen changes.
     */
    private void okHttpShareUpTopics() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        String url = "https://app.newsportal.example/share/topic/";
        Request request = new Request.Builder().url(url).post(requestBody).build();

        LogUtils.logi(TAG, "okHttpShareUpTopics url", url);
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
                        String result = response.body().string();
                        JSONObject resultJson = new JSONObject(result);
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", resultJson.toString());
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
     * Returns the page to request and sets the paging state: an empty list, or a non-empty list
     * with isPullUp true, gives "1" with fromStart true; otherwise fromStart is false and
     * currentPage goes up, e.g. from 1 to 2, returning "2".
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        String page = "1";
        if (beanList.size() <= 0) {
            fromStart = true;
            lasttime = "0";
            lastid = "0";
        } else {
            if (pullList.isPullUp()) {
                fromStart = true;
                lasttime = "0";
                lastid = "0";
                page = "1";
            } else {
                fromStart = false;
                T tBean = beanList.get(beanList.size() - 1);
                // lasttime and lastid change only when the last element is a MyPostBean; otherwise
                // they keep their previous values.
                if (tBean instanceof MyPostBean) {
                    lasttime = ((MyPostBean) tBean).getCreated();
                    lastid = ((MyPostBean) tBean).get_id();
                }
                currentPage++;
                page = currentPage + "";
            }
        }

        return page;
    }
}
