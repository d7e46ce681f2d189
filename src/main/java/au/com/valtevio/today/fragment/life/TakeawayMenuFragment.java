/*
 * Shows a store's menu as a paged list fed by form POSTs to the takeaway detail endpoint, using
 * the store id and sort order held by the host TakeawayStoreDetailActivity. okHttpTakeawayDetail
 * picks the page number from how many rows are already loaded and sends the request. The OkHttp
 * callback then hands either the parsed rows or a failure to mHandler, which updates mListData,
 * the adapter and the footer. More pages load when a touch on the activity's ScrollView ends and
 * the runnable finds it scrolled to the bottom, guarded by isLoading and isLoaded. Tapping a row
 * records an event and opens TakeawayDetailActivity with the whole list.
 */
package au.com.valtevio.today.fragment.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayDetailActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.adapters.life.TakeawayMenuAdapter;
import au.com.valtevio.today.beans.life.TakeawayMenuBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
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
 * 外卖商家菜单的fragment
 * A simple {@link Fragment} subclass.
 */
public class TakeawayMenuFragment extends Fragment implements View.OnTouchListener{
    private static final String TAG = "TakeawayMenuFragment";
    private Gson mGson = new Gson();
    /**
     * Message codes for mHandler: LOAD_DATA_SUCCESS carries the parsed row list in obj,
     * LOAD_DATA_NODATA carries the requested page string so a failed page can be rolled back.
     */
    private static final int LOAD_DATA_SUCCESS = 0x100;
    private static final int LOAD_DATA_NODATA = 0x200;

    private String lasttime="0";
    private String lastid = "0";

    private int mScrollY = 0;
    /**
     * Number of the last page requested; setListCurState advances it when rows already exist, and
     * LOAD_DATA_NODATA steps it back for a failed page other than 1.
     */
    private int currentPage = 1;
    private boolean fromStart = true;

    private int lastposition = 0;
    private int top = 0;

    private View m_footer_view;
    private TextView m_tv_load_result;
    private ProgressBar m_pb_load_more;

    /**
     * isLoaded is set when a page comes back empty and stops further load-more requests; isLoading
     * is true from sending a request until mHandler handles its result, so a second request cannot
     * start meanwhile.
     */
    private boolean isLoaded = false;
    private boolean isLoading = false;
    private boolean firstLoad;

    private ListView m_listview;
    private ScrollView m_scrollview;
    private TextView m_tv_nodata;

    /**
     * All rows loaded so far, in page order; this same object is handed to the adapter, put into
     * the detail Intent and returned by getmListData.
     */
    private List<TakeawayMenuBean> mListData = new ArrayList<>();
    private TakeawayMenuAdapter mTakeawayMenuAdapter;

    /**
     * Copied from the host activity at the start of each request and sent as the sort form field.
     */
    public int mSort = 0;

    /**
     * Built with the no-argument constructor, so messages run on the thread that created the
     * fragment; the OkHttp callbacks post here rather than touching views from their own thread.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA_SUCCESS) {
                ArrayList<TakeawayMenuBean> list = (ArrayList)msg.obj;
                if (!list.isEmpty()) {
                    mListData.addAll(list);
                    // The first non-empty page creates the adapter and scrolls the ScrollView back
                    // to the top; later pages only refresh the adapter with the grown list.
                    if (mTakeawayMenuAdapter==null) {
                        mTakeawayMenuAdapter = new TakeawayMenuAdapter(getActivity(), mListData);
                        m_listview.setAdapter(mTakeawayMenuAdapter);
                        m_scrollview.smoothScrollTo(0, 0);
                    }else{
                        mTakeawayMenuAdapter.refreshData(mListData);
                    }
                    // A page shorter than 25 rows, such as 12, hides the footer.
                    if (list.size() < 25) {
                        m_footer_view.setVisibility(View.GONE);
                    }
                    m_listview.setVisibility(View.VISIBLE);
                } else {
                    // An empty page with nothing loaded before shows the no-dishes text; an empty
                    // later page keeps the existing rows visible.
                    if (mListData.isEmpty()) {
                        m_tv_nodata.setVisibility(View.VISIBLE);
                        m_listview.setVisibility(View.GONE);
                    }else{
                        m_listview.setVisibility(View.VISIBLE);
                        m_footer_view.setVisibility(View.GONE);
                    }
                }
                // The footer is hidden after every handled page, whichever branch ran; the
                // runnable shows it again before the next request.
                m_footer_view.setVisibility(View.GONE);
                BaseUtils.setListViewHeightBasedOnChildren(m_listview);
                // Clearing isLoading lets the runnable start the next page.
                isLoading = false;
            } else if (msg.what == LOAD_DATA_NODATA) {
                // A page that did not load is requested again on the next load.
                if (!"1".equals(msg.obj)) {
                    // E.g. a failed request for page "3" takes currentPage from 3 to 2, so
                    // setListCurState asks for 3 again; a failed page "1" leaves it alone because
                    // that page never advanced it.
                    currentPage = currentPage - 1;
                }
                m_footer_view.setVisibility(View.GONE);
                isLoading = false;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; after setup the view is registered with the activity's pager
        // as page 0.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_takeaway_menu, null);
        initView(view);
        // The first page is requested only after initView, because okHttpTakeawayDetail and
        // mHandler use the views it assigns.
        okHttpTakeawayDetail();
        ((TakeawayStoreDetailActivity)getActivity()).m_viewpager.setObjectForPosition(view, 0);
        return view;
    }

    private void initView(View view) {
        // The ScrollView comes from the activity's layout, not this fragment's; its touches drive
        // load-more here and are also forwarded to the activity in onTouch.
        m_scrollview = (ScrollView) getActivity().findViewById(R.id.scrollView);
        m_scrollview.setOnTouchListener(this);
        m_listview = (ListView) view.findViewById(R.id.listview);
        m_footer_view = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        m_tv_load_result = (TextView) m_footer_view.findViewById(R.id.tv_load_result);
        m_pb_load_more = (ProgressBar) m_footer_view.findViewById(R.id.pb_load_more);

        // The footer is added before any adapter is set, which older ListView versions require; it
        // starts hidden and is shown only while a load-more request runs.
        m_listview.addFooterView(m_footer_view);
        m_footer_view.setVisibility(View.GONE);

        m_tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        m_tv_nodata.setText("店铺还未上架菜品");

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Any failure while building or recording the event, such as a JSON error, is only
                // logged, and the detail screen still opens.
                try {
                    JSONObject eventObject = new JSONObject();
                    TakeawayStoreDetailActivity activity = (TakeawayStoreDetailActivity) getActivity();
                    eventObject.put("店铺名", TakeawayStoreDetailActivity.mTakeawayStoreDetailBean.getTitle());
                    eventObject.put("板块", "生活");
                    eventObject.put("分类", "外卖服务");
                    eventObject.put("菜名", mListData.get(position).getTitle());
                    UserUtils.recordEvent(getActivity(), "菜品详情", eventObject);
                }catch (Exception e){
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                Intent intent = new Intent(getActivity(), TakeawayDetailActivity.class);
                // The whole list goes into the Intent, so TakeawayDetailActivity gets every loaded
                // row plus the tapped position; the cast needs the list to be Serializable.
                intent.putExtra("list", (Serializable) mListData);
                intent.putExtra("pos",position);
                // Started through the activity, so the result for request code 291 reaches the
                // activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 291);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the next page of menu rows. The page comes from setListCurState, which advances
     * currentPage, so each sent request ends in a handler message that either keeps or rolls back
     * that step. Nothing is sent when the activity's store id is empty.
     */
    public void okHttpTakeawayDetail(){
        final String page = setListCurState(mListData);
        String mSid = ((TakeawayStoreDetailActivity)getActivity()).mSid;
        mSort = ((TakeawayStoreDetailActivity) getActivity()).mSort;

        if (!BaseUtils.isEmptyStr(mSid)) {
            // page is "1" only when mListData is empty here, so this resets an existing adapter
            // and hides the footer before a fresh first page.
            if(mTakeawayMenuAdapter != null  && page.equals("1") && mListData != null){
                m_footer_view.setVisibility(View.GONE);
                mListData.clear();
                mTakeawayMenuAdapter.refreshData(mListData);
         }
            m_tv_nodata.setVisibility(View.GONE);


            String url = "https://app.example/takeaway/detail/";

            RequestBody requestBody = new FormBody.Builder()
                    .add("id", mSid)
                    .add("sbID", BaseUtils.getImei(getActivity()))
                    .add("sort", mSort + "")
                    .add("page", page)
                    .add("version", APIUtils.APP_VERSION)
                    .build();
            Request request = new Request.Builder().url(url).post(requestBody).build();
            LogUtils.logi(TAG, "okHttpTakeawayDetail url" + url);
            // Set before enqueue so a touch that arrives while the request is in flight does not
            // start another.
            isLoading = true;
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi(TAG, "获取店铺列表失败！", "");
                    // Network failures report the requested page so the handler can roll
                    // currentPage back.
                    mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_NODATA, page));

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {

                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "店铺详情的数据是" + resultStr);
                            JSONObject resultJson = new JSONObject(resultStr);
                            JSONObject dataJson = resultJson.getJSONObject("data");

                            JSONArray rowsArray = dataJson.getJSONArray("rows");

                            //解析数据源
                            java.lang.reflect.Type type = new TypeToken<ArrayList<TakeawayMenuBean>>() {
                            }.getType();
                            // A missing "data" or "rows" key, or bad JSON, throws here. The page
                            // is then dropped and the handler is told the load failed.
                            ArrayList<TakeawayMenuBean> menuList = new Gson().fromJson(rowsArray.toString(), type);
                            // An empty page marks the list fully loaded so the runnable stops
                            // asking; a page with rows clears that mark.
                            if(menuList.isEmpty()) {
                                isLoaded = true;
                            } else {
                                isLoaded = false;
                            }
                            Message msg = mHandler.obtainMessage(LOAD_DATA_SUCCESS);
                            msg.obj = menuList;

                            TakeawayStoreDetailActivity activity = (TakeawayStoreDetailActivity) getActivity();
                            // Reads the activity's static store bean; if it is not set, the
                            // exception is caught below and the page is reported as failed.
                            String sendFee = TakeawayStoreDetailActivity.mTakeawayStoreDetailBean.getSend_fee();

                            for(int i = 0; i < menuList.size(); i++){
                                menuList.get(i).setNum(0);//去除掉数据库里存储的num的值
                                menuList.get(i).setSend_fee(sendFee);
                            }
                            // Sent only after the loop, so the handler receives rows already reset
                            // and carrying the send fee.
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "okHttpTakeawayDetail parse e", e.getMessage());
                            mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_NODATA, page));
                        }
                    } else {
                        // A non-successful response's body is never read, so it is closed here,
                        // and the page counts as failed.
                        response.close();
                        mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_NODATA, page));
                        LogUtils.logi(TAG, "获取店铺列表失败");
                    }
                }
            });
        }
    }

    /**
     * 根据已加载的数据计算要请求的页码
     */
    private <T> String setListCurState(List<T> beanList) {
        // An empty list gives "1" without touching currentPage; with 25 rows and currentPage 1 it
        // becomes 2 and returns "2". Every call with rows present advances currentPage, so a call
        // not followed by a request would skip a page.
        String page = "1";
        int len = beanList.size();

        if (len > 0) {
            //第一次不需要加1
            beanList.get(len - 1);
            currentPage = currentPage + 1;
            page = currentPage + "";
        }
        return page;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every ScrollView touch goes to the activity first; returning false leaves the ScrollView
        // to handle the scroll itself.
        TakeawayStoreDetailActivity activity = (TakeawayStoreDetailActivity) getActivity();
        activity.onTouch(view, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // On lift, checking starts 5 ms later, giving the fling time to move the
                // ScrollView before the bottom test.
                mHandler.postDelayed(runnable, 5);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Reposts itself every 5 ms until the ScrollView's visible bottom reaches its child's height.
     * E.g. height 800 plus scrollY 1100 against a child of 2000 keeps polling, while scrollY 1200
     * gives 2000, which is not below 2000, and loads the next page if none is loading and the end
     * was not reached. removeCallbacks drops extra copies queued by repeated ACTION_UP events.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (m_scrollview.getHeight() + m_scrollview.getScrollY() < m_scrollview.getChildAt(0).getMeasuredHeight()) {
                mHandler.postDelayed(runnable, 5);
            } else {
                if (!isLoaded && !isLoading) {
                    m_footer_view.setVisibility(View.VISIBLE);
                    okHttpTakeawayDetail();
                }
                mHandler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * Returns the live list, not a copy, so a caller's changes show in the next refresh and in the
     * page numbering.
     */
    public List<TakeawayMenuBean> getmListData(){
        return this.mListData;
    }

    /**
     * Does nothing until the first non-empty page has created the adapter.
     */
    public void refreshListData(List<TakeawayMenuBean> list){
        if(this.mTakeawayMenuAdapter != null){
            mTakeawayMenuAdapter.refreshData(list);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Drops queued handler messages and pending runnable posts, so nothing already queued
        // polls or updates views after destruction.
        super.onDestroy();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
