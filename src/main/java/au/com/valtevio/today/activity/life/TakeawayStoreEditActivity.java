/*
 * Shows one takeaway store for editing: its store fields as read-only rows, and its dishes as a
 * paged list that opens an edit screen when tapped. onCreate builds the dish form template from
 * bundled JSON and the store rows from the launching intent, then posts the first detail request.
 * Network callbacks hand each page to mHandler, which appends it to mListData and rebuilds
 * mJSONArray so both stay index-aligned. Lifting a finger on the ScrollView starts a 5 ms poll
 * that asks for the next page once the content is scrolled to its bottom. Results from the dish
 * and store edit screens come back through onActivityResult and patch the list or rebuild the
 * store rows.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.life.TakeawayPublishDishMenuAdapter;
import au.com.valtevio.today.beans.life.PublishDishBean;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.beans.life.TakeawayStoreDetailBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外卖店铺编辑
 */
public class TakeawayStoreEditActivity extends TakeawayBaseActivity implements View.OnClickListener, View.OnTouchListener {
    private String TAG = TakeawayStoreEditActivity.class.getSimpleName();
    /**
     * Message codes for mHandler; SUCCESS carries the parsed rows in obj, NODATA carries the
     * failed page number in arg1 and no obj.
     */
    private final int LOAD_DATA_SUCCESS = 256;
    private final int LOAD_DATA_NODATA = 512;
    private int sort = 0;
    private String mSid = "";

    private ListView m_listview;
    /**
     * Set when a response returns no rows, which stops the bottom-of-scroll poll from asking for
     * more pages until a later response has rows again.
     */
    private boolean isLoaded = false;
    /**
     * True from the moment a request is posted until mHandler handles its result, so the scroll
     * poll never starts a second request in parallel.
     */
    private boolean isLoading = false;
    private int mScrollY = 0;//滑动的位置
    /**
     * Page last requested; advanced by setListCurState before each request and stepped back by
     * mHandler when a later page fails.
     */
    private int currentPage = 1;

    private List<TakeawayIndexBean> mListData = new ArrayList<>();//菜品列表数据
    private TakeawayPublishDishMenuAdapter mAdapter;
    private View m_footer_view;
    private ProgressBar m_pb_load_more;
    private TextView m_tv_load_result;
    private ScrollView m_scrollview;
    private LinearLayout m_ll_store_detail;//商家说明
    /**
     * Dish form template, one inner list per group, built once in initPublishDishData and
     * overwritten in place with a dish's values before each edit.
     */
    private ArrayList<ArrayList<PublishDishBean>> mPublishDishBeanListList = new ArrayList<>();
    /**
     * Store fields grouped for display; taken from the launching intent and replaced by the store
     * edit screen's result.
     */
    private ArrayList<ArrayList<PublishStoreBean>> mPublishStoreBeanListList;
    /**
     * One JSON object per dish at the same index as mListData, holding the dish as Gson serialised
     * it; slots may be JSON null and are skipped by setDishInfo.
     */
    private JSONArray mJSONArray = new JSONArray();
    private LinearLayout m_ll_dish_info;
    /**
     * Filled from data.info of the first page only.
     */
    private TakeawayStoreDetailBean mTakeawayStoreDetailBean;
    private Gson mGson = new Gson();

    /**
     * Created on the main thread, so network results posted here update views on the UI thread.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both codes clear isLoading, so a failed request still lets the next scroll trigger a
            // new one.
            if (msg.what == LOAD_DATA_SUCCESS || msg.what == LOAD_DATA_NODATA) {
                isLoading = false;
                // A null obj only comes from NODATA messages, so the branch below handles
                // failures.
                if (msg.obj != null) {
                    ArrayList<TakeawayIndexBean> list = (ArrayList<TakeawayIndexBean>) msg.obj;

                    if (!list.isEmpty()) {
                        int i = 0;
                        // Sell cycle arrives as a tid and is replaced in place by its display
                        // label before the rows are stored.
                        for (i = 0; i < list.size(); i++) {
                            String sellCycle = list.get(i).getSell_cycle();
                            list.get(i).setSell_cycle(TidUtils.getLabelByTid(sellCycle));
                        }
                        mListData.addAll(list);
                        // Every existing slot is blanked before the rebuild below, so a slot
                        // beyond the new mListData size stays null and setDishInfo skips it.
                        for (i = 0; i < mJSONArray.length(); i++) {
                            try {
                                mJSONArray.put(i, null);
                            } catch (Exception e) {

                            }
                        }
                        // Rebuilds the JSON mirror from the whole list, not just the new page, so
                        // indexes match mListData after earlier removals.
                        for (i = 0; i < mListData.size(); i++) {
                            TakeawayIndexBean bean = mListData.get(i);
                            try {
                                JSONObject jsonObject = new JSONObject(mGson.toJson(bean));
                                mJSONArray.put(i, jsonObject);
                            } catch (Exception e) {

                            }
                        }
                        // The adapter is created by the first non-empty page and only refreshed
                        // afterwards.
                        if (mAdapter == null) {
                            mAdapter = new TakeawayPublishDishMenuAdapter(TakeawayStoreEditActivity.this, mListData);
                            m_listview.setAdapter(mAdapter);
                        } else {
                            mAdapter.refreshData(mListData);
                        }
                        if (list.size() < 25) {
                            m_footer_view.setVisibility(View.GONE);
                        }
                        m_listview.setVisibility(View.VISIBLE);
                        m_ll_dish_info.setVisibility(View.VISIBLE);
                    } else {
                        // An empty page with no earlier dishes hides the whole dish section; an
                        // empty later page keeps the list and only drops the loading footer.
                        if (mListData.isEmpty()) {
                            m_listview.setVisibility(View.GONE);
                            m_ll_dish_info.setVisibility(View.GONE);
                        } else {
                            m_listview.setVisibility(View.VISIBLE);
                            m_footer_view.setVisibility(View.GONE);
                        }
                    }
                    BaseUtils.setListViewHeightBasedOnChildren(m_listview);
                } else {
                    // A page that did not load is requested again on the next load.
                    if (msg.what == LOAD_DATA_NODATA && msg.arg1 > 1) {
                        currentPage--;
                    }
                    if (msg.what == LOAD_DATA_NODATA && mListData.isEmpty()) {
                        m_ll_dish_info.setVisibility(View.GONE);
                    }
                }
                // Every handled result ends with the footer hidden, whether or not more pages may
                // follow.
                m_footer_view.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponent and initPublishStoreData look up views in
        // it.
        setContentView(R.layout.activity_takeaway_store_edit);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        // Without a storeId mSid stays empty and okHttpTakeawayDetail sends no request.
        if (getIntent() != null && getIntent().getStringExtra("storeId") != null) {
            mSid = getIntent().getStringExtra("storeId");
        }

        TextView head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText("编辑");
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.publish_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.publish_btn)).setText("添加菜品");
        // initComponent must run before initPublishStoreData, which adds rows to
        // m_ll_store_detail.
        initComponent();
        initPublishStoreData();
        initPublishDishData();
        LoadingLogoManager.getInstance().activate(this);
        // First call happens with mListData empty, so page 1 is requested and the store info is
        // parsed.
        okHttpTakeawayDetail();
    }

    private void initComponent() {
        m_scrollview = (ScrollView) findViewById(R.id.scrollview);
        m_scrollview.smoothScrollTo(0, 0);
        m_scrollview.setOnTouchListener(this);
        m_ll_store_detail = (LinearLayout) findViewById(R.id.ll_store_detail);
        m_ll_dish_info = (LinearLayout) findViewById(R.id.ll_dish_info);


        m_listview = (ListView) findViewById(R.id.listview);
        // The footer holds the loading indicator; it starts hidden and is shown by the scroll poll
        // while the next page loads.
        m_footer_view = getLayoutInflater().inflate(R.layout.listview_footer, null);
        m_tv_load_result = m_footer_view.findViewById(R.id.tv_load_result);
        m_pb_load_more = m_footer_view.findViewById(R.id.pb_load_more);

        m_listview.addFooterView(m_footer_view);
        m_footer_view.setVisibility(View.GONE);

        // Positions match mListData because the footer is the last row; a tap on the footer gives
        // a position past the data and fails inside setDishInfo.
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                setDishInfo(position);
            }
        });

    }

    /**
     * Fills the dish form template with the tapped dish's values and opens the dish editor for it;
     * any JSON or index error is logged and no screen opens.
     */
    private void setDishInfo(int position) {
        try {
            int jsonCount = 0;
            JSONArray jsonArray1 = new JSONArray();
            //跳过已删除的菜品
            for (int i = 0; i < mJSONArray.length(); i++) {
                if (!mJSONArray.isNull(i)) {
                    jsonArray1.put(jsonCount, mJSONArray.get(i));
                    jsonCount++;
                }
            }

            // Indexing the compacted array, not mJSONArray, keeps position aligned with the
            // adapter rows, which come from mListData.
            JSONObject jsonObject = jsonArray1.getJSONObject(position);
            // Each value is reset to the default of a fresh PublishDishBean before the new dish is
            // copied in.
            for (int i = 0; i < mPublishDishBeanListList.size(); i++) {
                ArrayList<PublishDishBean> beanList = mPublishDishBeanListList.get(i);
                for (int j = 0; j < beanList.size(); j++) {
                    beanList.get(j).setValue(new PublishDishBean().getValue());
                }
            }
            Iterator iterator = jsonObject.keys();
            iterator = DataUtil.sortedIterator(iterator);
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // The form beans are changed in place and kept between taps, so they are reset
                // above and a field with no key in this dish stays at its default value.
                for (int i = 0; i < mPublishDishBeanListList.size(); i++) {
                    ArrayList<PublishDishBean> beanList = mPublishDishBeanListList.get(i);
                    for (int j = 0; j < beanList.size(); j++) {
                        PublishDishBean bean = beanList.get(j);

                        if (bean.getField().equals(key)) {
                            // Image fields are stored as a JSON array and only the first picture
                            // is copied; an empty array leaves the default value.
                            if (beanList.get(j).getType().equals("image")) {
                                JSONArray jsonArray = jsonObject.getJSONArray(key);
                                if (jsonArray.length() > 0) {
                                    beanList.get(j).setValue(jsonArray.get(0).toString());
                                }
                            } else {
                                beanList.get(j).setValue(jsonObject.getString(key));
                            }

                        }

                    }
                }
            }
            // Logs each form value after the copy.
            for (int i = 0; i < mPublishDishBeanListList.size(); i++) {
                ArrayList<PublishDishBean> beanList = mPublishDishBeanListList.get(i);
                for (int j = 0; j < beanList.size(); j++) {
                    PublishDishBean bean = beanList.get(j);
                    LogUtils.logi(TAG, "final value" + bean.getValue());

                }
            }
            // Request code 1638 routes the editor's result to the dish branch of onActivityResult.
            Intent intent = new Intent(TakeawayStoreEditActivity.this, TakeawayPublishDishMenuActivity.class);
            // dishId is read from mListData at the same position, so the form values and the id
            // describe the same dish.
            intent.putExtra("publish_dish_List", mPublishDishBeanListList);
            intent.putExtra("storeId", mSid);
            intent.putExtra("dishId", mListData.get(position).get_id());
            startActivityForResult(intent, 1638);
        } catch (Exception ex) {
            LogUtils.logi(TAG, "jsonerror setDishInfo" + ex.getMessage());
        }
    }

    /**
     * Builds the dish form template from the JSON given by BaseUtils.getLifePublishDishJson, one
     * PublishDishBean group per top-level key.
     */
    private void initPublishDishData() {
        try {
            String jsonStr = BaseUtils.getLifePublishDishJson(TakeawayStoreEditActivity.this);
            LogUtils.logi(TAG, "jsonObject" + jsonStr);
            JSONObject object = new JSONObject(jsonStr);
            // Top-level keys are groups and are read through DataUtil.sortedIterator, which sets
            // the order of the groups in mPublishDishBeanListList.
            Iterator iterator = object.keys();
            iterator = DataUtil.sortedIterator(iterator);
            // mListData is cleared here, before any page can arrive, since onCreate calls this
            // before the first request.
            mListData.clear();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                LogUtils.logi(TAG, "root key value" + key);
                JSONObject value = (JSONObject) object.get(key);
                Iterator iterator1 = value.keys();
                iterator1 = DataUtil.sortedIterator(iterator1);

                ArrayList<PublishDishBean> list = new ArrayList<>();
                while (iterator1.hasNext()) {
                    String key1 = (String) iterator1.next();

                    // Each entry must have field, label, type, require, vid, keyboard and order; a
                    // missing one throws and ends parsing, keeping only the groups already added.
                    JSONObject cc = object.getJSONObject(key).getJSONObject(key1);
                    PublishDishBean bean = new PublishDishBean();
                    bean.setField(cc.getString("field"));
                    bean.setLabel(cc.getString("label"));
                    bean.setType(cc.getString("type"));
                    bean.setRequire(cc.getInt("require"));
                    bean.setVid(cc.getString("vid"));
                    bean.setKeyboard(cc.getString("keyboard"));
                    bean.setOrder(cc.getInt("order"));
                    list.add(bean);
                }
                // Sorts fields in a group by ascending order, e.g. orders 3, 1, 2 become 1, 2, 3;
                // equal orders keep their relative position since the sort is stable.
                Collections.sort(list, new Comparator<PublishDishBean>() {
                    @Override
                    public int compare(PublishDishBean compare, PublishDishBean bycompare) {
                        if (bycompare.getOrder() > compare.getOrder()) {
                            return -1;
                        } else if (bycompare.getOrder() == compare.getOrder()) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                mPublishDishBeanListList.add(list);
            }

        } catch (Exception ex) {
            LogUtils.logi(TAG, "errorMsg" + ex.getMessage());
        }
    }

    private void initPublishStoreData() {
        // The launching intent must carry publish_store_List; initPublishLayout iterates it
        // without a null check.
        mPublishStoreBeanListList = (ArrayList<ArrayList<PublishStoreBean>>) getIntent().getSerializableExtra("publish_store_List");

        // Store rows are added first so initEditLayout finds children to insert its edit button
        // among.
        initPublishLayout();
        initEditLayout();
    }

    /**
     * Adds one row per store field, group by group, passing true for the last field of each group
     * so a divider closes the group.
     */
    private void initPublishLayout() {
        for (int i = 0; i < mPublishStoreBeanListList.size(); i++) {
            ArrayList<PublishStoreBean> beanList = mPublishStoreBeanListList.get(i);
            for (int j = 0; j < beanList.size(); j++) {
                PublishStoreBean bean = beanList.get(j);
                if (j == (beanList.size() - 1)) {
                    initLayoutItem(bean, true);
                } else {
                    initLayoutItem(bean, false);
                }
            }
        }
    }

    /**
     * The edit button row is inserted at index 1, after the first store row, and only when more
     * than one row exists; with zero or one row no edit button appears.
     */
    private void initEditLayout() {
        View view = getLayoutInflater().inflate(R.layout.activity_takeaway_edit_store_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_edit_store);
        imageView.setOnClickListener(this);
        if (m_ll_store_detail != null && m_ll_store_detail.getChildCount() > 1) {
            m_ll_store_detail.addView(view, 1);
        }
    }

    /**
     * Inflates one read-only row for a store field, choosing the layout by the field's type, then
     * sets its label, required marker and group divider.
     */
    private void initLayoutItem(final PublishStoreBean bean, boolean isShowGroupDivider) {
        LogUtils.logi(TAG, "initLayoutItem count");
        View view;
        // Image fields show the value as a circular picture through Glide, with the default store
        // icon while loading and on error.
        if (bean.getType().equals("image")) {
            view = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_imageview_item, null);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            Glide.with(TakeawayStoreEditActivity.this)
                    .load(bean.getValue())
                    .placeholder(R.drawable.icon_takeaway_store_default)
                    .error(R.drawable.icon_takeaway_store_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(TakeawayStoreEditActivity.this))
                    .into(iv_logo);
        } else if (bean.getType().equals("textView")) {
            // textView fields use a disabled EditText with its hint cleared, so the row cannot be
            // edited here.
            view = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_editview_item2, null);
            EditText et_value = (EditText) view.findViewById(R.id.et_value);
            et_value.setEnabled(false);
            et_value.setHint("");
        } else if (bean.getType().equals("timeToTime")) {
            // timeToTime fields keep the start time in value and the end time in value2.
            view = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_textview_item2, null);
            TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
            tv_start_time.setText(bean.getValue());
            TextView tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
            tv_end_time.setText(bean.getValue2());
        } else {
            view = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_textview_item, null);
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            // A field with a vid stores comma-separated tids; each becomes its label and the
            // trailing comma is cut, so "12,15" shows as the labels of 12 and 15 joined by a
            // comma.
            if (!BaseUtils.isEmptyStr(bean.getVid())) {
                String labelValue = "";
                String[] values = bean.getValue().split(",");
                for (int k = 0; k < values.length; k++) {
                    labelValue = labelValue + TidUtils.getLabelByTid(values[k].toString()) + ",";
                }
                if (labelValue.length() > 0) {
                    labelValue = labelValue.substring(0, labelValue.length() - 1);
                }
                tv_value.setHint("");
                tv_value.setText(labelValue);
            } else if (bean.getField().equals("global_placa")) {
                try {
                    tv_value.setHint("");
                    tv_value.setText(MainActivity.lifeCityJson.getJSONObject(CityEnum.CURRENT_CITY_TID + "").getString(bean.getValue()));
                } catch (Exception e) {
                    LogUtils.logi(TAG, "jsonException global_placa");
                }
            } else if (bean.getField().equals("service")) {
                //服务区域
                try {
                    // A "0" replaces everything built so far with the all-areas label, and later
                    // ids are still appended; "3,0,5" shows the all-areas label followed by the
                    // name for 5.
                    String labelValue = "";
                    String[] values = bean.getValue().split(",");
                    for (int i = 0; i < values.length; i++) {
                        if (values[i].equals("0")) {
                            labelValue = "全部区域,";
                        } else {
                            labelValue = labelValue + MainActivity.lifeCityJson.getJSONObject(CityEnum.CURRENT_CITY_TID + "").getString(values[i]) + ",";
                        }
                    }
                    if (labelValue.length() > 0) {
                        labelValue = labelValue.substring(0, labelValue.length() - 1);
                    }
                    tv_value.setHint("");
                    tv_value.setText(labelValue);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "jsonException service");
                }
            } else {
                tv_value.setHint("");
                tv_value.setText(bean.getValue());
            }
        }
        TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
        tv_label.setText(bean.getLabel());
        ImageView iv_require = (ImageView) view.findViewById(R.id.iv_require);
        // INVISIBLE rather than GONE keeps the marker's space, so labels stay aligned across
        // required and optional rows.
        if (bean.getRequire() == 1) {
            iv_require.setVisibility(View.VISIBLE);
        } else {
            iv_require.setVisibility(View.INVISIBLE);
        }

        View view_group_divider = view.findViewById(R.id.view_group_divider);
        // Set from initPublishLayout, which passes true only for the last field of a group.
        if (isShowGroupDivider) {
            view_group_divider.setVisibility(View.VISIBLE);
        } else {
            view_group_divider.setVisibility(View.GONE);
        }
        m_ll_store_detail.addView(view);
    }

    private void setStoreInfo() {
        if (mTakeawayStoreDetailBean == null) {
            return;
        }
    }

    /**
     * 获取店铺详情的数据
     */
    private void okHttpTakeawayDetail() {
        // An empty store id sends nothing and leaves isLoading false.
        if (!BaseUtils.isEmptyStr(mSid)) {
            // Must run before isLoading is set; it also advances currentPage when rows are already
            // loaded.
            String page = setListCurState(mListData);
            isLoading = true;
            String url = "https://app.cityportal.example/takeaway/detail/";
            // Posts the store id, the device id from BaseUtils.getImei, the page number and fixed
            // sort and tp values as a form body.
            RequestBody requestBody = new FormBody.Builder()
                    .add("id", mSid)
                    .add("sbID", BaseUtils.getImei(TakeawayStoreEditActivity.this))
                    .add("sort", "0")
                    .add("page", page)
                    .add("tp", 1 + "")
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            LogUtils.logi(TAG, "okHttpTakeawayDetail url" + url);
            Call call = OkHttpUtils.getInstance().newCall(request);
            // OkHttp runs these callbacks off the main thread, so each path only sends a message
            // to mHandler and never touches views.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi(TAG, "获取店铺列表失败！", "");
                    // The failed page goes in arg1 so mHandler can step currentPage back and
                    // request the same page again.
                    mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_NODATA, Integer.parseInt(page), 0));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "店铺详情的数据是" + resultStr);
                            //得到json数据data——info的
                            if (currentPage == 1) {
                                JSONObject jsonObject = new JSONObject(resultStr)
                                        .getJSONObject("data")
                                        .getJSONObject("info");
                                Type type = new TypeToken<TakeawayStoreDetailBean>() {
                                }.getType();
                                mTakeawayStoreDetailBean = new Gson().fromJson(jsonObject.toString(), type);
                            }
                            //得到json数据data——rows的
                            JSONArray jsonArray = new JSONObject(resultStr)
                                    .getJSONObject("data")
                                    .getJSONArray("rows");
                            Type type1 = new TypeToken<ArrayList<TakeawayIndexBean>>() {
                            }.getType();
                            // A missing data or rows key throws here and is reported as NODATA
                            // with the page number.
                            ArrayList<TakeawayIndexBean> listData = new Gson().fromJson(jsonArray.toString(), type1);

                            // An empty page marks the list as fully loaded so the scroll poll
                            // stops asking.
                            if (listData.isEmpty()) {
                                isLoaded = true;
                            } else {
                                isLoaded = false;
                            }
                            Message msg = mHandler.obtainMessage(LOAD_DATA_SUCCESS);
                            msg.obj = listData;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "errorJsonMsg" + e.getMessage());
                            mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_NODATA, Integer.parseInt(page), 0));
                        }
                    } else {
                        // A non-2xx response is closed without reading the body and reported like
                        // a network failure.
                        response.close();
                        mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_NODATA, Integer.parseInt(page), 0));
                        LogUtils.logi(TAG, "获取店铺列表失败");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.iv_edit_store:
                //到店编辑界面
                intent = new Intent(TakeawayStoreEditActivity.this, TakeawayPublishStoreActivity.class);
                intent.putExtra("publish_store_List", mPublishStoreBeanListList);
                intent.putExtra("storeId", mSid);
                // Request code 2184 routes the store editor's result to the store branch of
                // onActivityResult.
                startActivityForResult(intent, 2184);
                break;
            case R.id.publish_btn:
                //发布菜品
                intent = new Intent(TakeawayStoreEditActivity.this, TakeawayPublishDishMenuActivity.class);
                LogUtils.logi(TAG, "添加菜品 publish_btn");
                intent.putExtra("storeId", mSid);
                // Adding a dish is started without a result, so a new dish does not appear in this
                // list on return.
                BaseUtils.startActivity(TakeawayStoreEditActivity.this, intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://Finger touches screen;
                break;
            case MotionEvent.ACTION_UP://Finger releases screen;
                // Starts polling 5 ms after the finger lifts, so the fling has time to move the
                // ScrollView before the bottom check.
                mHandler.postDelayed(runnable, 5);
                break;
            case MotionEvent.ACTION_MOVE://Finger moves on screen;
                // Records the raw screen Y of the finger while it moves.
                mScrollY = (int) event.getRawY();
                break;
            default:
                break;
        }
        // Returning false lets the ScrollView still handle the touch and scroll.
        return false;
    }

    /**
     * Reposts itself every 5 ms until the content is scrolled to its bottom, then loads the next
     * page once and stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //判断是否已滑动到底部
            int scrollViewMeasuredHeight = m_scrollview.getHeight();
            int scrollViewScrollY = m_scrollview.getScrollY();
            int contextHeight = m_scrollview.getChildAt(0).getMeasuredHeight();
            // Bottom is reached when view height plus scroll offset reaches the child's height,
            // e.g. 800 + 1200 = 2000 for a 2000 px child; at 1900 it polls again.
            if (scrollViewMeasuredHeight + scrollViewScrollY < contextHeight) {
                //再次启动hander
                mHandler.postDelayed(this, 5);
            } else {
                // isLoaded stops polling past an empty page and isLoading stops a second request
                // while one is in flight.
                if (!isLoaded && !isLoading) {
                    m_footer_view.setVisibility(View.VISIBLE);
                    okHttpTakeawayDetail();
                }

                mHandler.removeCallbacks(this);
            }
        }
    };

    /**
     * Returns the page to request: "1" while the list is empty, otherwise currentPage advanced by
     * one, e.g. 25 loaded rows and currentPage 1 give "2".
     */
    private <T> String setListCurState(List<T> beanList) {
        String page = "1";
        if (beanList.size() > 0) {
            beanList.get(beanList.size() - 1);
            currentPage++;
            page = currentPage + "";
        }
        return page;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //修改菜品返回
        if (requestCode == 1638 && resultCode == RESULT_OK && data != null) {
            // The dish editor returns the dish as saved; the id is matched against mListData to
            // find its row.
            TakeawayIndexBean bean = (TakeawayIndexBean) data.getSerializableExtra("dish_info");
            ArrayList<ArrayList<PublishDishBean>> data_publish_dish_List = (ArrayList<ArrayList<PublishDishBean>>) data.getSerializableExtra("new_publish_dish_List");
            for (int i = 0; i < mListData.size(); i++) {
                TakeawayIndexBean temBean = mListData.get(i);
                if (temBean.get_id().equals(bean.get_id())) {

                    // Status "-1" drops the dish from the list and from the JSON mirror at the
                    // same index.
                    if (bean.getStatus().equals("-1")) {
                        //删除
                        mListData.remove(i);
                        try {
                            // The slot is removed so the array stays aligned with mListData; the
                            // next page load rebuilds the array from mListData.
                            mJSONArray.remove(i);
                        } catch (Exception e) {

                        }
                    } else {
                        // For a changed dish, each key already in its JSON object is overwritten
                        // with the new value, in the order DataUtil.sortedIterator gives.
                        mListData.set(i, bean);
                        Gson gson = new Gson();
                        String strObject = gson.toJson(mListData.get(i));
                        try {
                            JSONObject obj = (JSONObject) mJSONArray.get(i);
                            JSONObject object = new JSONObject(strObject);
                            Iterator iterator = obj.keys();
                            iterator = DataUtil.sortedIterator(iterator);
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                // photo is copied only when the new array has pictures, so an
                                // empty photo list keeps the old pictures in the JSON used by
                                // setDishInfo.
                                if (key.equals("photo")) {
                                    JSONArray jsonArray = object.getJSONArray(key);
                                    if (jsonArray.length() > 0)
                                        obj.put(key, jsonArray);
                                } else {
                                    // A key absent from the new dish throws here; the error is
                                    // logged and keys after it keep their old values.
                                    obj.put(key, object.getString(key));
                                }
                            }
                        } catch (Exception ex) {
                            LogUtils.logi(TAG, "errorMsg" + ex.getMessage());
                        }
                    }
                    break;
                }
            }

            // The adapter refresh happens whether or not a dish matched, and an emptied list hides
            // the dish section.
            if (mAdapter != null) {
                mAdapter.refreshData(mListData);
            }
            if (mListData.isEmpty()) {
                m_listview.setVisibility(View.GONE);
                m_ll_dish_info.setVisibility(View.GONE);
            }
        } else if (requestCode == 2184 && resultCode == RESULT_OK && data != null) {
            // Store rows are rebuilt from the editor's new groups: all rows removed, re-added,
            // then the edit button inserted again.
            if (data != null && data.getSerializableExtra("new_publish_store_List") != null) {
                mPublishStoreBeanListList = (ArrayList<ArrayList<PublishStoreBean>>) data.getSerializableExtra("new_publish_store_List");
                if (m_ll_store_detail != null) {
                    m_ll_store_detail.removeAllViews();
                }
                initPublishLayout();
                initEditLayout();
                // Posted so the scroll to the top runs after the rebuilt rows have been laid out.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_scrollview.smoothScrollTo(0, 0);
                    }
                });
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the scroll poll and any queued network results so they don't touch views of a
        // finished activity.
        mHandler.removeCallbacksAndMessages(null);

    }


    @Override
    public String getCaiMing() {
        return "";
    }
}
