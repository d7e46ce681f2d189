/*
 * Shows the users who liked one item, identified by the "nid" intent extra, in a pull-to-refresh
 * list that pages through a form POST endpoint. onCreate wires the list and starts the first load.
 * Refresh and load-more both call the same request method, which picks the page number from the
 * current list state. The OkHttp callback parses the response off the main thread and hands the
 * rows to mHander, which changes mLikeUserBeanList and then creates or notifies the adapter. The
 * adapter holds that same list object, and tapping a row opens the user's profile for viewers who
 * are logged in.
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

public class NewsLikeActivity extends SwipeBackActivity {
    /**
     * Shared with the adapter by reference. It is cleared and appended only inside the runnable
     * posted to mHander.
     */
    private List<LikeUsersBean> mLikeUserBeanList = new ArrayList<>();
    private String TAG = "NewsLikeActivity";
    private PullToRefreshListView m_pull_listview;
    /**
     * Message codes for mHander, only compared with msg.what. LOAD_DATA_NODATA has no branch of
     * its own, so it only completes the refresh indicator.
     */
    private static final int LOAD_DATA_SUCCESS = 256;
    private static final int LOAD_DATA_NODATA = 512;
    private static final int HIDE_FOOTVIEW = 768;
    /**
     * True when the next successful response should replace the list rather than append to it.
     * setListCurState sets it and the response runnable reads it.
     */
    private boolean fromStart = true;
    /**
     * Last page number requested. setListCurState raises it before a load-more request, and a
     * replacing response resets it to 1.
     */
    private int currentPage = 1;
    /**
     * The "ispage" value from the last response. Load-more only requests again when it equals "1";
     * while it is still null before the first response, load-more just hides the footer.
     */
    private String is_page;
    private CommentLikeUserAdapter mAdapter;
    /**
     * Filled from the "nid" intent extra in onCreate and sent with every page request.
     */
    private String mNid = "";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_like_user);
        mNid = getIntent().getStringExtra("nid");
        BaseUtils.initToobarBar(this,R.id.app_toolbar);
        TextView head_title = (TextView)findViewById(R.id.head_title);
        head_title.setText("赞过的人");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        m_pull_listview = (PullToRefreshListView)findViewById(R.id.pull_listview);
        initPullListView();
        // First load: the list is empty, so setListCurState returns page "1" and fromStart keeps
        // its initial true.
        okHttpCommentLikeList();
    }
    private void  initPullListView(){
        m_pull_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
                if (BaseUtils.isUserLogin(NewsLikeActivity.this)) {
                    try{
                        // The list position is one ahead of the data index, so it is shifted down
                        // by one. An index outside the list throws, and the catch below only logs
                        // it.
                        String uid = mLikeUserBeanList.get(position - 1).getUid();
                        // Rows with no uid, or with the not-logged-in uid, count as anonymous and
                        // show a toast instead of opening a profile.
                        if(!BaseUtils.isEmptyStr(uid)&&!uid.equals(ChatUtils.NO_LOGIN_UID)){
                            // Event recording has its own catch, so a failure there cannot stop
                            // the navigation that follows.
                            try {
                                JSONObject paras = new JSONObject();
                                paras.put("位置","评论");
                                UserUtils.recordEvent(NewsLikeActivity.this,"点击用户头像" ,paras);
                            } catch (Exception e) {
                                LogUtils.logi(TAG,"recordEvent e" ,e.getMessage());
                            }
                            Intent intent = new Intent(NewsLikeActivity.this, UserCenterActivity.class);
                            intent.putExtra("uid",uid);
                            LogUtils.logi(TAG,"点击头像 uid" ,uid);
                            BaseUtils.startActivity(NewsLikeActivity.this,intent);
                        }else{
                            Toast.makeText(NewsLikeActivity.this,"匿名用户",Toast.LENGTH_SHORT).show();
                        }

                    }catch (Exception e){
                        LogUtils.logi(TAG,"getUid e" ,e.getMessage());
                    }

                } else {
                    // Viewers who are not logged in get the login prompt instead of a profile.
                    UserLoginConfirmDialog dialog = new UserLoginConfirmDialog(
                            NewsLikeActivity.this,
                            R.style.MediaTodayDialog
                    );
                    dialog.show();
                }
            }
        });
        m_pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-to-refresh and load-more both land in the same method. setListCurState uses
                // isPullUp to decide between a restart at page 1 and the next page.
                okHttpCommentLikeList();
            }
        });
        m_pull_listview.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                if ("1".equals(is_page)){
                    okHttpCommentLikeList();
                }else{
                    m_pull_listview.setFooterViewVisibility(View.GONE);
                }
            }
        });
    }
    private void okHttpCommentLikeList() {
        // This must run before the body is built, because it also sets fromStart and currentPage,
        // which the response runnable reads to choose between replacing and appending.
        String page = setListCurState(m_pull_listview, mLikeUserBeanList);
        String url = "http://app.host.example/news/newslike/";
        RequestBody requestBody = new FormBody.Builder()
                .add("nid",mNid)
                .add("page",page)
                .add("sbID", BaseUtils.getImei(this))
                .add("version",APIUtils.APP_VERSION).build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.logi(TAG, "okHttpCommentLikeList url" + url + "location");
        // enqueue runs the call asynchronously and both callbacks run off the main thread, which
        // is why all list and view work goes through mHander.
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The list is left as it was. The message only reaches onRefreshComplete.
                LogUtils.logi(TAG, "获取店铺列表失败！", "");
                //没有得到数据了
                mHander.sendMessage(mHander.obtainMessage(LOAD_DATA_NODATA));
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once, so the string is kept and parsed again
                        // for each field. If data.ispage or data.rows is missing, the catch drops
                        // the whole response.
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "获取赞过的人数据", new JSONObject(resultStr).toString());
                        Type type = new TypeToken<List<LikeUsersBean>>() {
                        }.getType();
                        //获取data下的数据
                        is_page = new JSONObject(resultStr).getJSONObject("data").getString("ispage");
                        JSONArray jsonArray = new JSONObject(resultStr).getJSONObject("data").getJSONArray("rows");
                        final List<LikeUsersBean> list = new Gson().fromJson(
                                jsonArray.toString(),
                                type);
                        // The adapter reads this list on the main thread, so it is changed there
                        // through mHander, in the same step as the message that tells the adapter.
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                // A replacing load empties the list first and queues
                                // HIDE_FOOTVIEW. That message is handled after this runnable
                                // finishes, so the footer hides once the new rows are shown.
                                if (fromStart) {
                                    currentPage = 1;
                                    mLikeUserBeanList.clear();
                                    mHander.sendEmptyMessage(HIDE_FOOTVIEW);
                                }
                                mLikeUserBeanList.addAll(list);
                                // Calling handleMessage directly instead of sending it keeps the
                                // adapter update synchronous. It also calls onRefreshComplete, and
                                // the queued HIDE_FOOTVIEW calls it once more.
                                mHander.handleMessage(mHander.obtainMessage(LOAD_DATA_SUCCESS));
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "获取店铺列表失败 e", e.getMessage());
                    }

                } else {
                    // Closing the unsuccessful response releases its connection. It is only logged
                    // here.
                    response.close();
                    LogUtils.logi(TAG, "获取店铺列表失败");
                }
            }
        });
    }
    /*
         *设置当前状态
         * case 1 第一次进来
         * case 2往上拖动刷新
         * case 3往下拖动加载
         */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        // Example: with an empty list the page is "1" and fromStart keeps its value. With 20 rows
        // and currentPage 1, a call where isPullUp() is false sets fromStart to false, raises
        // currentPage to 2 and returns "2"; the next such call returns "3". When isPullUp() is
        // true, it returns "1" and sets fromStart so the response replaces the list.
        String page = "1";
        if (beanList.size() > 0) {
            if (pullList.isPullUp()) {
                fromStart = true;
                page = "1";
                currentPage = 1;
            } else {
                fromStart = false;
                beanList.get(beanList.size() - 1);
                currentPage++;
                page = currentPage + "";
            }
        }
        return page;
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the activity, which is the
     * main thread. Messages and posted runnables therefore run where the list view may be touched.
     */
    private Handler mHander = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == LOAD_DATA_SUCCESS){
                // The adapter is built on the first success and given the list itself, so later
                // loads only need notifyDataSetChanged.
                if (mAdapter == null) {
                    mAdapter = new CommentLikeUserAdapter(NewsLikeActivity.this, mLikeUserBeanList);
                    m_pull_listview.setAdapter(mAdapter);
                }else {
                    mAdapter.notifyDataSetChanged();

                }
            }else if(msg.what == HIDE_FOOTVIEW){
                m_pull_listview.setFooterViewVisibility(View.GONE);
            }
            // This runs for every message code, so any outcome that reaches the handler stops the
            // refresh indicator.
            m_pull_listview.onRefreshComplete();
        }
    } ;
    /**
     * Renders rows straight from the activity's mLikeUserBeanList. The constructor keeps the
     * passed list reference without copying it.
     */
    class CommentLikeUserAdapter extends BaseAdapter {
        private List<LikeUsersBean> mList;
        private Context mCtx;
        /**
         * Holds the holder of the row being bound. getView reassigns it on each call, so it is
         * only meaningful within that call.
         */
        private ViewHolder viewHolder;

        public CommentLikeUserAdapter(Context ctx, List<LikeUsersBean> list) {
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final LikeUsersBean bean = mList.get(position);
            // A new row is inflated once and its child views are cached in a ViewHolder tag.
            // Recycled rows reuse the tag instead of looking the views up again.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mCtx).inflate(R.layout.comment_like_user_item, null);
                viewHolder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
                viewHolder.iv_v = (ImageView) view.findViewById(R.id.iv_v);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The avatar shows default_avatar both while loading and on failure, and
            // GlideCircleTransform crops it to a circle.
            Glide.with(mCtx)
                    .load(bean.getPhoto())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .transform(new GlideCircleTransform(mCtx))
                    .into(viewHolder.iv_avatar);
            viewHolder.tv_nickname.setText(bean.getNickyname());
            //绑定V标
            BaseUtils.addVItem(
                    bean.getVitem(),
                    mCtx,
                    viewHolder.iv_v
            );
            return view;
        }
    }

    /**
     * Static, so it holds no reference to the activity. It only caches the three child views of a
     * row.
     */
    static class ViewHolder {
        ImageView iv_avatar, iv_v;
        TextView tv_nickname;
    }
}
