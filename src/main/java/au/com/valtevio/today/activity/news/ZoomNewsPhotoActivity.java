/*
 * Shows the users who liked one item, whose id arrives in the "_id" intent extra, as a paged
 * pull-to-refresh list. Pull-down, load-more and the first load all call okHttpCommentLikeList,
 * which first asks setListCurState for the page number and whether the result should replace or
 * extend the list. The OkHttp callback parses data.rows and data.ispage off the main thread, then
 * posts to mHander, which changes mLikeUserBeanList and creates or refreshes the adapter. Tapping
 * a row opens that user's profile when the viewer is logged in.
 */
package au.com.valtevio.today.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.UserUtils;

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
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 点赞的人列表
 */

public class ZoomNewsPhotoActivity extends SwipeBackActivity {

/**
 * The adapter keeps this same list reference, so rows added here appear after
 * notifyDataSetChanged; it is changed only in runnables posted to mHander.
 */
private List<LikeUsersBean> mLikeUserBeanList = new ArrayList<>();
private CommentLikeUserAdapter mAdapter;
private PullToRefreshListView m_pull_listview;

private static final int LOAD_DATA_SUCCESS = 256;
/**
 * No handler branch exists for this code, so sending it only ends the refresh animation and leaves
 * the list as it was.
 */
private static final int LOAD_DATA_NODATA = 512;
private static final int HIDE_FOOTVIEW = 0x300;  // 隐藏刷新又到底部的提示

private String TAG = "CommentLikeUserActivity";
/**
 * When true, the next successful response clears the list before adding rows; setListCurState sets
 * it before each request on a non-empty list.
 */
private boolean fromStart = true; // 下拉上拉的分页
private int currentPage = 1;
    private String mCid = "";
    /**
     * Copied from data.ispage of the latest response; only "1" lets load-more request another
     * page. It is null until the first response, so an earlier load-more just hides the footer.
     */
    private String is_page;

    @Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comment_like_user);

    // Sent as the "cid" form field of every request.
    mCid = getIntent().getStringExtra("_id");

    BaseUtils.initToobarBar(this, R.id.app_toolbar);
    ((TextView) findViewById(R.id.head_title)).setText("赞过的人");
    findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });
    m_pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
    initPullListView();
    // The list is still empty here, so setListCurState returns page "1".
    okHttpCommentLikeList();
}

    private void initPullListView() {

        //条目点击进入用户
        m_pull_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 检查用户登录状态
                if (BaseUtils.isUserLogin(ZoomNewsPhotoActivity.this)) {

                    try {
                        // Row positions are treated as offset by one: tapping position 3 reads
                        // mLikeUserBeanList.get(2). An out-of-range index throws and is only
                        // logged by the outer catch.
                        String uid = mLikeUserBeanList.get(position - 1).getUid();
                        // An empty uid or the chat no-login uid counts as an anonymous liker, who
                        // gets a toast instead of a profile.
                        if (BaseUtils.isEmptyStr(uid) || uid.equals(ChatUtils.NO_LOGIN_UID)) {
                            Toast.makeText(ZoomNewsPhotoActivity.this, "匿名用户", Toast.LENGTH_SHORT).show();
                        } else {
                            // A failure while recording the analytics event is logged and does not
                            // stop the profile from opening.
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("位置", "评论");
                                UserUtils.recordEvent(ZoomNewsPhotoActivity.this, "点击用户头像", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                            }

                            Intent intent = new Intent(ZoomNewsPhotoActivity.this, UserCenterActivity.class);
                            intent.putExtra("uid", uid);
                            LogUtils.logi(TAG, "点击头像 uid", uid);
                            BaseUtils.startActivity(ZoomNewsPhotoActivity.this, intent);
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "getUid e", e.getMessage());
                    }

                } else {
                    // 提示登录
                    new UserLoginConfirmDialog(ZoomNewsPhotoActivity.this, R.style.MediaTodayDialog).show();
                }

            }
        });

        // 下拉刷新
        m_pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                okHttpCommentLikeList();
            }
        });

        // 上拉刷新逻辑
        m_pull_listview.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {


                if ("1".equals(is_page)) {
                    okHttpCommentLikeList();
                } else {
                    m_pull_listview.setFooterViewVisibility(View.GONE);
                }
            }
        });

    }





    private void okHttpCommentLikeList(){

        // This must run before the request is built: it chooses the page and sets fromStart, which
        // the posted runnable reads when the response arrives.
        String page = setListCurState(m_pull_listview, mLikeUserBeanList);

        String url = "https://app.newsportal.example/comment/likelist/";
        RequestBody requestBody = new FormBody.Builder().add("cid", mCid)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.logi(TAG ,"okHttpCommentLikeList url"+url+"location");
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the main
        // thread.
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
        // 获取数据失败
        LogUtils.logi(TAG , "获取店铺列表失败！", "");
        // The list is left unchanged; the message only makes the handler call onRefreshComplete.
        mHander.sendMessage(mHander.obtainMessage(LOAD_DATA_NODATA));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


        if (response.isSuccessful()) {

            try {
                // The body can be read only once, so the string is kept and parsed again for each
                // field.
                String resultStr = response.body().string();
                LogUtils.logi(TAG , "获取赞过的人数据", new JSONObject(resultStr).toString());

                Type type = new TypeToken<List<LikeUsersBean>>() {
                }.getType();
                // A missing "data" or "ispage" key throws here, and the catch below only logs, so
                // the list and adapter stay as they were.
                is_page = new JSONObject(resultStr).getJSONObject("data").getString("ispage");
                JSONArray jsonArray = new JSONObject(resultStr).getJSONObject("data").getJSONArray("rows");
                final List<LikeUsersBean> list = new Gson().fromJson(jsonArray.toString(), type);

                // The list is cleared only once a fresh page arrives, so old rows stay visible
                // while loading. This callback runs on OkHttp's worker thread; the list the
                // adapter reads is changed through mHander on the main thread, in the same step
                // as the message that tells the adapter.
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fromStart) {
                            currentPage = 1;
                            mLikeUserBeanList.clear();
                            mHander.sendEmptyMessage(HIDE_FOOTVIEW);
                        }

                        mLikeUserBeanList.addAll(list);
                        // handleMessage is called directly, so the adapter updates inside this
                        // runnable, before the HIDE_FOOTVIEW message queued above is handled.
                        mHander.handleMessage(mHander.obtainMessage(LOAD_DATA_SUCCESS));
                    }
                });

            } catch (Exception e) {
                LogUtils.logi(TAG, "获取店铺列表失败 e", e.getMessage());
            }

        } else {
            // 获取数据失败
            response.close();
            // No handler message is sent on this path.
            LogUtils.logi(TAG, "获取店铺列表失败");
        }


            }
        });






    }

    /**
     * On an empty list the page is "1" and fromStart keeps its old value. On a non-empty list, a
     * pull-up resets to page 1 and replaces the list; anything else appends the following page.
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {

        String page = "1";
        if (beanList.size() > 0) {
            if (pullList.isPullUp()) {
                fromStart = true;
                currentPage = 1;
                page = "" + 1;
            } else {
                fromStart = false;
                T lastBean = beanList.get(beanList.size()-1);
                // Pre-increment then assign adds exactly one: a currentPage of 1 becomes 2 and
                // page "2" is requested.
                currentPage = ++currentPage;
                page = "" + currentPage;
            }
        }
        return page;
    }

    /**
     * Binds each LikeUsersBean to a row showing a round avatar, nickname and a badge image.
     */
    class CommentLikeUserAdapter extends BaseAdapter {

        private Context mCtx;
        private List<LikeUsersBean> mList;

        public CommentLikeUserAdapter(Context context, List<LikeUsersBean> list) {
            mCtx = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Held as a field and overwritten on every getView call, so it only points at the row
         * being bound now.
         */
        private ViewHolder viewHolder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LikeUsersBean bean = mList.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // A recycled row reuses the holder stored in its tag, so the view lookups run only
                // when a row is first inflated.
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.comment_like_user_item, null);
                viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                viewHolder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The default avatar shows while loading and also when the photo fails to load.
            Glide.with(mCtx)
                    .load(bean.getPhoto())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .transform(new GlideCircleTransform(mCtx))
                    .into(viewHolder.iv_avatar);
            viewHolder.tv_nickname.setText(bean.getNickyname());
            // BaseUtils.addVItem sets the iv_v badge from the bean's vitem value.
            BaseUtils.addVItem(bean.getVitem(), mCtx, viewHolder.iv_v);
            return convertView;
        }

    }

    static class ViewHolder {
        ImageView iv_avatar;
        ImageView iv_v;
        TextView tv_nickname;
    }

/**
 * Created during field initialisation on the main thread, so the no-argument Handler binds to the
 * main looper and its runnables may touch views.
 */
private Handler mHander = new Handler() {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == LOAD_DATA_SUCCESS) {

            // The first successful load creates the adapter and attaches it; later loads only
            // notify it, because it already shares mLikeUserBeanList.
            if (mAdapter == null) {
                mAdapter = new CommentLikeUserAdapter(ZoomNewsPhotoActivity.this, mLikeUserBeanList);
                m_pull_listview.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

        } else if (msg.what == HIDE_FOOTVIEW) {
            m_pull_listview.setFooterViewVisibility(View.GONE);
        }

        // Runs for every message code, so each load outcome that reaches the handler stops the
        // refresh indicator.
        m_pull_listview.onRefreshComplete();
    }
};




}
