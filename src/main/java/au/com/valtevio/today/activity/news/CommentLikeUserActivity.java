/*
 * Shows the users who liked one comment in a pull-to-refresh list, where the comment's id arrives
 * as the "_id" intent extra. onCreate sets up the list listeners and makes the first request.
 * Pull-to-refresh and load-more both go back through okHttpCommentLikeList, which picks a page
 * with setListCurState and posts cid, page and version as a form. The OkHttp callback parses
 * data.ispage and data.rows, then moves the rows to the main thread, where mLikeUserBeanList is
 * cleared or extended and mHander creates or refreshes CommentLikeUserAdapter. fromStart,
 * currentPage and is_page are the paging state that these steps share.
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

public class CommentLikeUserActivity extends SwipeBackActivity {
    /**
     * These are the what codes mHander handles; LOAD_DATA_NODATA matches neither branch of
     * handleMessage, so it only ends the refresh animation.
     */
    private static final int LOAD_DATA_NODATA = 0x200;//没有数据
    private static final int LOAD_DATA_SUCCESS = 0x100;//获取数据成功
    private static final int HIDE_FOOTVIEW = 0x300;//隐藏底部加载视图
    private CommentLikeUserAdapter mAdapter;

    private PullToRefreshListView m_pull_listview;

    /**
     * The adapter keeps this same list object, and the code here only clears it and appends to it
     * without replacing it, so notifyDataSetChanged picks up each change.
     */
    private List<LikeUsersBean> mLikeUserBeanList = new ArrayList<>();

    private String TAG = "CommentLikeUserActivity";

    /**
     * setListCurState sets this before each request and the response reads it: true replaces the
     * list, false appends to it. It starts as true, so the first load clears the list.
     */
    private boolean fromStart = true;
    /**
     * The last page number requested; an appending load asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Holds the server's data.ispage value, and load-more fetches again only when it equals "1".
     * It is null until the first reply, so a load-more before then just hides the footer.
     */
    private String is_page;
    private String mCid = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_like_user);

        mCid = getIntent().getStringExtra("_id");
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView)findViewById(R.id.head_title)).setText("赞过的人");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        m_pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);

        initPullListView();

        // The first fetch runs after the listeners are set, and because the list is still empty,
        // setListCurState asks for page "1".
        okHttpCommentLikeList();

    }
    private void initPullListView(){
        m_pull_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only logged-in users can open a profile; anyone else gets the login dialog.
                if(BaseUtils.isUserLogin(CommentLikeUserActivity.this)){
                    try {
                        // position is offset by the list header
                        LikeUsersBean userBean = mLikeUserBeanList.get(position-1);
                        String uid = userBean.getUid();
                        // An empty uid or ChatUtils.NO_LOGIN_UID marks an anonymous liker with no
                        // profile to open, so only a toast is shown.
                        if(BaseUtils.isEmptyStr(uid) || uid.equals(ChatUtils.NO_LOGIN_UID)){
                            Toast.makeText(CommentLikeUserActivity.this,"匿名用户",Toast.LENGTH_SHORT).show();
                        }else{
                            // The analytics event has its own try, so a failure there is logged
                            // and the profile still opens.
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("位置", "评论");
                                UserUtils.recordEvent(CommentLikeUserActivity.this, "点击用户头像", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                            }
                            Intent intent = new Intent(CommentLikeUserActivity.this, UserCenterActivity.class);
                            intent.putExtra("uid",uid);
                            LogUtils.logi(TAG,"点击头像 uid", uid);
                            BaseUtils.startActivity(CommentLikeUserActivity.this,intent);
                        }
                    } catch (Exception e) {
                        // The outer catch also takes an index outside the list, such as -1 from
                        // position 0, which throws and is only logged.
                        LogUtils.logi(TAG, "getUid e", e.getMessage());
                    }
                }else{
                    new UserLoginConfirmDialog(CommentLikeUserActivity.this,R.style.MediaTodayDialog).show();
                }

            }
        });
        m_pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                okHttpCommentLikeList();
            }
        });
        m_pull_listview.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {

                // When the last reply said there are more pages, fetch the next one; otherwise
                // there is nothing to load, so the footer is hidden.
                if ("1".equals(is_page)) {
                    okHttpCommentLikeList();
                } else {
                    m_pull_listview.setFooterViewVisibility(View.GONE);
                }
            }
        });

    }

    private void okHttpCommentLikeList(){
        // The page must be decided before the form is built, because this call also sets fromStart
        // and currentPage for the response to read.
        String page = setListCurState(m_pull_listview, mLikeUserBeanList);
        String url =  "https://app.likeservice.example/comment/likelist/";

        RequestBody requestBody = new FormBody.Builder()
                .add("cid", mCid)
                .add("page", page)
                .add("version", APIUtils.APP_VERSION)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        LogUtils.logi(TAG,"okHttpCommentLikeList url"+url+"location");

        Call call = OkHttpUtils.getInstance().newCall(request);
        // enqueue runs the call asynchronously, and its callbacks run off the main thread, so they
        // reach the views only through mHander.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG,"获取店铺列表失败！","");
                // A network failure leaves the list as it is and sends LOAD_DATA_NODATA so that
                // the refresh indicator stops.
                mHander.sendMessage(mHander.obtainMessage(LOAD_DATA_NODATA));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject jsonObjectdata = new JSONObject(resultStr);

                        LogUtils.logi(TAG,"获取赞过的人数据", jsonObjectdata.toString());

                        // TypeToken keeps the generic element type, so Gson builds LikeUsersBean
                        // objects from the rows array.
                        Type type = new TypeToken<List<LikeUsersBean>>() {
                        }.getType();

                        // Both data.ispage and data.rows must be present. A missing key throws,
                        // the catch below logs it, and the list is left as it was.
                        JSONObject data = new JSONObject(resultStr).getJSONObject("data");
                        is_page = data.getString("ispage");
                        JSONArray jsonArray =new JSONObject(resultStr).getJSONObject("data").getJSONArray("rows");
                        final List<LikeUsersBean> list = new Gson().fromJson(jsonArray.toString(), type);
                        // onResponse runs on an OkHttp worker thread, and the adapter reads this
                        // list on the main thread, so the list is changed there through mHander,
                        // in the same step as the message that tells the adapter.
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                // A restarting load resets the page counter and empties the list
                                // before the new rows go in. HIDE_FOOTVIEW is queued here, so it
                                // is handled only after this Runnable returns.
                                if (fromStart) {
                                    currentPage = 1;
                                    mLikeUserBeanList.clear();
                                    mHander.sendEmptyMessage(HIDE_FOOTVIEW);
                                }
                                mLikeUserBeanList.addAll(list);
                                // handleMessage is called directly instead of being sent, so the
                                // adapter is created or notified in this same Runnable, right
                                // after addAll.
                                mHander.handleMessage(mHander.obtainMessage(LOAD_DATA_SUCCESS));
                            }
                        });
                    }catch (Exception e){
                        LogUtils.logi(TAG,"获取店铺列表失败 e",e.getMessage());
                    }

                } else {
                    // Closing the response releases its body, which the successful branch already
                    // consumes through string().
                    response.close();
                    LogUtils.logi(TAG,"获取店铺列表失败");
                }
            }
        });


    }
    /**
     * A Handler made without a Looper binds to the thread that creates the activity, so its
     * messages and posted Runnables run on the main thread, where views may be touched. Every
     * message ends with onRefreshComplete.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA_SUCCESS) {
                // The first successful load creates the adapter around the shared list, and later
                // loads only notify it.
                if (mAdapter == null) {
                    mAdapter = new CommentLikeUserAdapter(CommentLikeUserActivity.this, mLikeUserBeanList);
                    m_pull_listview.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }else if(msg.what==HIDE_FOOTVIEW) {
                m_pull_listview.setFooterViewVisibility(View.GONE);
            }
            m_pull_listview.onRefreshComplete();
        }
    };
    /**
     * Decides the page to request and whether the reply replaces or extends the list. An empty
     * list returns "1" and leaves fromStart as it is. A non-empty list with isPullUp() true
     * restarts at page 1 with fromStart true. Otherwise the reply is appended: with currentPage 2,
     * it becomes 3, "3" is returned and fromStart is set to false.
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList){
        String page="1";
        if (beanList.size() > 0) {
            boolean isUp = pullList.isPullUp();

            if (isUp) {
                fromStart = true;
                page = "1";
                currentPage = 1;
            } else {
                fromStart = false;

                T item = beanList.get(beanList.size() - 1);
                currentPage = currentPage + 1;
                page = "" + currentPage;
            }
        }
        return page;
    }
    /**
     * The adapter reads the same list as the activity, so its count and rows follow every clear
     * and addAll. Each item id is simply its position.
     */
    class CommentLikeUserAdapter extends BaseAdapter{

        private Context mCtx;
        private List<LikeUsersBean> mList;

        public CommentLikeUserAdapter(Context ctx, List<LikeUsersBean> list){
            mCtx = ctx;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LikeUsersBean bean =  mList.get(position);

            ViewHolder viewHolder;
            // A row view is inflated from comment_like_user_item only when there is nothing to
            // recycle. Its three views are kept in a ViewHolder tag, so reused rows skip
            // findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.comment_like_user_item, null);

                viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                viewHolder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // While the photo loads, or if it fails, default_avatar is shown, and the image is
            // cropped to a circle by GlideCircleTransform. Because into() targets the recycled
            // ImageView, Glide replaces any earlier request made on that view.
            Glide.with(mCtx).load(bean.getPhoto()).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .transform(new GlideCircleTransform(mCtx)).into(viewHolder.iv_avatar);

            viewHolder.tv_nickname.setText(bean.getNickyname());
            // The row's vitem value and its iv_v view are handed to BaseUtils.addVItem for each
            // row, so a recycled row gets the current bean's value.
            BaseUtils.addVItem(bean.getVitem(), mCtx, viewHolder.iv_v);

            return convertView;
        }

    }
    /**
     * A static nested class holds no reference to the activity, only the three views of one row.
     */
    static class ViewHolder {
        ImageView iv_avatar;
        ImageView iv_v;
        TextView tv_nickname;
    }
}
