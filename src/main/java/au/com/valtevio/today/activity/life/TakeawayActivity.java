/*
 * Lists takeaway stores for the current city with three drop-down filters (sort order, dish type,
 * delivery area) and paged pull-to-refresh loading. Every load goes through okHttpTakeawayIndex:
 * setListCurState first picks the page and sets fromStart, then the request posts the city, page,
 * filters and coordinates, and the OkHttp callback parses the rows and passes them to MyHander.
 * The handler clears or extends mListData, builds or refreshes the adapter and switches between
 * the list and the no-data text. fromStart and currentPage are shared by the request path and the
 * handler, which undoes a load-more page increment when that page fails.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.adapters.life.TakeawayAdapter;
import au.com.valtevio.today.beans.life.LifeSchoolBean;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.ExpandTabView;
import au.com.valtevio.today.views.ViewRight;
import au.com.valtevio.today.views.ViewRightTwo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakeawayActivity extends TakeawayBaseActivity implements View.OnClickListener{
    private String TAG = "TakeawayActivity";
    private PullToRefreshListView m_pull_listview;
    private ExpandTabView m_expandtab_view;
    private ViewRightTwo mRightArea;
    private ViewRight mRightMenu;
    private ViewRight mRightDistance;
    private List<TakeawayIndexBean> mListData = new ArrayList<>();
    private TakeawayAdapter mTakeawayAdapter;
    private MyHander mHander = new MyHander(this);
    /**
     * Message codes for MyHander; each message also carries fromStart in arg1 as 1 or 0, so the
     * handler knows whether the request restarted from page 1.
     */
    private static final int LOAD_DATA_SUCCESS = 0x100;
    private static final int LOAD_DATA_NODATA = 0x200;
    private TextView m_tv_nodata;

    /**
     * True when the latest request restarted from page 1; set by setListCurState before the
     * request is built and read again in the callbacks.
     */
    private boolean fromStart = true;
    /**
     * Last page requested. setListCurState raises it for a load-more and MyHander lowers it again
     * if that page fails, e.g. page 1 shown, load-more asks for 2, failure returns it to 1 so the
     * next load-more asks for 2 again.
     */
    private int currentPage = 1;
    /**
     * The selected area key and dish key, empty for the "不限" entries; both start empty, so the
     * first load is unfiltered.
     */
    private String service = "";
    private String dishes = "";
    /**
     * Sort tag from initDistance ("0", "1" or "2"); it starts at "1", the tag of "离我最近", which is
     * also the first tab's initial title.
     */
    private String sort = "1";
    /**
     * May stay null when no location is cached or permission is missing; each request retries
     * getBestLocation while it is null.
     */
    private Location location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeaway_home);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        // Cached location from BaseUtils; if null, the first request falls back to
        // getBestLocation.
        location = BaseUtils.LOC;
        TextView platformName = (TextView) findViewById(R.id.head_title);
        platformName.setText("外卖服务");
        // Analytics only; any failure is logged so the screen still opens.
        try {
            String cityName = TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID);
            JSONObject eventObject = new JSONObject();
            eventObject.put("当前城市", cityName);
            eventObject.put("分类", "外卖服务");
            UserUtils.recordEvent(this, "打开生活列表", eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeawayActivity.this.finish();
            }
        });
        TextView sendInfoBtn = (TextView) findViewById(R.id.publish_btn);
        sendInfoBtn.setText("发布信息");
        sendInfoBtn.setOnClickListener(this);
        // Must run before the first request, which reads the list view and no-data view that
        // initComponent looks up.
        initComponent();
        // Stays visible until MyHander handles a result or okHttpTakeawayIndex finds no location.
        LoadingLogoManager.getInstance().activate(this);
        okHttpTakeawayIndex();
    }

    private void initComponent() {
        ArrayList<String> itemTitleArray = new ArrayList<String>();
        final ArrayList<View> mViewArray = new ArrayList<View>();
        m_expandtab_view = (ExpandTabView) findViewById(R.id.expandtab_view);
        m_tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        m_pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
        // Both pull directions and the load-more callback call the same method; setListCurState
        // decides from isPullUp whether to restart at page 1 or fetch the next page.
        m_pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
        m_pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                okHttpTakeawayIndex();
            }
        });
        m_pull_listview.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMoreData() {
                okHttpTakeawayIndex();
            }
        });
        mRightArea = new ViewRightTwo(this);
        mRightMenu = new ViewRight(this);
        mRightDistance = new ViewRight(this);
        // Titles and views are added in the same order, so index 0 is sort, 1 is dishes and 2 is
        // area; these are the position arguments the select listeners pass to onRefresh.
        itemTitleArray.add("离我最近");
        itemTitleArray.add("菜系");
        itemTitleArray.add("配送区域");
        mViewArray.add(mRightDistance);
        mViewArray.add(mRightMenu);
        mViewArray.add(mRightArea);
        // The three menus are filled before setValue hands the views to the tab bar.
        initAreaOption();
        initMenus();
        initDistance();
        m_expandtab_view.setValue(itemTitleArray, mViewArray);
        m_pull_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the list's first row is the pull-to-refresh header
                int position = i - 1;
                // The header offset can give -1, and a tap may arrive while the list is shorter;
                // out-of-range positions are ignored.
                if (position >= 0 && position < mListData.size()) {
                    try {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("店铺名", mListData.get(position).getTitle());
                        eventObject.put("板块", "生活");
                        eventObject.put("分类", "外卖服务");
                        UserUtils.recordEvent(TakeawayActivity.this, "进入店铺", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                    Intent intent = new Intent(TakeawayActivity.this, TakeawayStoreDetailActivity.class);
                    // The detail screen receives the store id under the "sid" extra.
                    intent.putExtra("sid", mListData.get(position).get_id());
                    LogUtils.logi(TAG, "店铺id是" + mListData.get(position).get_id());
                    BaseUtils.startActivity(TakeawayActivity.this, intent);
                }
            }
        });
    }

    /**
     * Builds the delivery-area menu from MainActivity.lifeCityJson for the current city. Tids 2113
     * and 2114 are read under "h"-prefixed keys, any other tid under its plain number as a string;
     * a missing key throws, is logged, and leaves the menu without items.
     */
    private void initAreaOption() {
        try {
            JSONObject jsonObj = new JSONObject();
            if (CityEnum.CURRENT_CITY_TID == 2113) {
                jsonObj = MainActivity.lifeCityJson.getJSONObject("h2113");
            } else if (CityEnum.CURRENT_CITY_TID == 2114) {
                jsonObj = MainActivity.lifeCityJson.getJSONObject("h2114");
            } else {
                jsonObj = MainActivity.lifeCityJson.getJSONObject(CityEnum.CURRENT_CITY_TID + "");
            }
            Iterator it = jsonObj.keys();
            // Keys are reordered by DataUtil.sortedIterator, so the menu follows that order rather
            // than the JSON order.
            it = DataUtil.sortedIterator(it);
            List<String> optionStringList = new ArrayList<String>();
            List<String> itemsValueList = new ArrayList<String>();
            // Labels and values are filled in step so index i of one matches index i of the other;
            // a city with two districts gives three entries each, the first being "不限" with an
            // empty value.
            optionStringList.add("不限");
            itemsValueList.add("");
            while (it.hasNext()) {// 遍历JSONObject
                String key = (String) it.next();
                String value = jsonObj.getString(key);
                optionStringList.add(value);
                itemsValueList.add(key);
            }
            String mAreaOptionString[] = optionStringList.toArray(new String[optionStringList.size()]);
            String mAreaItemsValue[] = itemsValueList.toArray(new String[itemsValueList.size()]);
            LogUtils.logi(TAG, "initAreaOption area length", "" + mAreaOptionString.length);
            mRightArea.setItems(mAreaOptionString, mAreaItemsValue);
            mRightArea.setOnSelectListener(new ViewRightTwo.OnSelectListener() {

                @Override
                public void getValue(String distance, String showText) {
                    // The chosen key becomes the service filter; onRefresh with position 2
                    // retitles the area tab and reloads.
                    service = distance;
                    onRefresh(2, mRightArea, showText);
                    Log.i("devtag", TAG + ", distance = " + distance + ", showText = " + showText);
                }
            });
        } catch (Exception e) {
            LogUtils.logi(TAG, "initAreaOption e", e.getMessage());
        }
    }

    /**
     * Builds the dish menu from MainActivity.lifeVidJson under DISHKEY; keys are taken in
     * iteration order, unsorted, unlike the area menu.
     */
    private void initMenus() {
        try {
            JSONObject jsonObj = MainActivity.lifeVidJson.getJSONObject(DISHKEY);
            ArrayList<LifeSchoolBean> list = new ArrayList<LifeSchoolBean>();
            LogUtils.logi(TAG, MainActivity.lifeCityJson.toString());
            Iterator it = jsonObj.keys();
            LifeSchoolBean info1 = new LifeSchoolBean();
            info1.setName("不限");
            info1.setTag("");
            list.add(info1);
            // Each JSON key becomes a tag and its value the shown name, after a leading "不限" entry
            // with an empty tag.
            while (it.hasNext()) {// 遍历JSONObject
                String key = (String) it.next();
                String value = jsonObj.getString(key);
                LifeSchoolBean info = new LifeSchoolBean();
                info.setName(value);
                info.setTag(key);
                list.add(info);
            }
            String[] tempOptionString = null;
            String[] tempItemsValue = null;
            // Copies the beans into parallel label and value arrays, the form setItems takes.
            int size = list.size();
            tempOptionString = new String[size];
            tempItemsValue = new String[size];
            for (int i = 0; i < size; i++) {
                tempOptionString[i] = list.get(i).getName();
                tempItemsValue[i] = list.get(i).getTag();
            }
            mRightMenu.setItems(tempOptionString, tempItemsValue);
            mRightMenu.setOnSelectListener(new ViewRight.OnSelectListener() {
                @Override
                public void getValue(String distance, String showText) {
                    // The chosen dish key becomes the dishes filter and the second tab (position
                    // 1) is retitled before reloading.
                    dishes = distance;
                    onRefresh(1, mRightArea, showText);
                    Log.i("devtag", TAG + ", distance = " + distance + ", showText = " + showText);
                }
            });
        } catch (Exception e) {
            LogUtils.logi(TAG, e.getMessage());
        }

    }

    /**
     * The sort menu has three fixed options; the tag of the chosen one, "0", "1" or "2", is sent
     * as the sort field.
     */
    private void initDistance() {
        try {
            ArrayList<LifeSchoolBean> list = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info1 = new LifeSchoolBean();
            info1.setName("时间排序");
            info1.setTag("0");
            list.add(info1);
            LifeSchoolBean info2 = new LifeSchoolBean();
            info2.setName("离我最近");
            info2.setTag("1");
            list.add(info2);
            LifeSchoolBean info3 = new LifeSchoolBean();
            info3.setName("人均人到高");
            info3.setTag("2");
            list.add(info3);
            String[] tempOptionString = null;
            String[] tempItemsValue = null;

            int size = list.size();
            tempOptionString = new String[size];
            tempItemsValue = new String[size];
            for (int i = 0; i < size; i++) {
                tempOptionString[i] = list.get(i).getName();
                tempItemsValue[i] = list.get(i).getTag();
            }
            mRightDistance.setItems(tempOptionString, tempItemsValue);
            mRightDistance.setOnSelectListener(new ViewRight.OnSelectListener() {

                @Override
                public void getValue(String distance, String showText) {
                    // Choosing an option stores its tag and retitles the first tab (position 0),
                    // e.g. "时间排序" sends sort=0 on the reload.
                    sort = distance;
                    onRefresh(0, mRightDistance, showText);
                    Log.i("devtag", TAG + ", distance = " + distance + ", showText = " + showText);
                }
            });
        } catch (Exception e) {
            LogUtils.logi(TAG, e.getMessage());
        }
    }

    /**
     * Closes the open drop-down, renames the tab at position only when the shown text changed,
     * reloads with the current filters and toasts the chosen label; a negative position skips the
     * title step.
     */
    private void onRefresh(int position, View view, String showText) {
        m_expandtab_view.onPressBack();
        if (position >= 0) {
            if (!m_expandtab_view.getTitle(position).equals(showText)) {
                m_expandtab_view.setTitle(showText, position);
            }
        }
        okHttpTakeawayIndex();
        Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
    }

    private void okHttpTakeawayIndex() {
        // The page must be chosen before the form is built, and this call also sets fromStart,
        // which both callbacks read.
        String page = setListCurState(m_pull_listview, mListData);
        LogUtils.logi(TAG, "fromStart = " + fromStart + ", current page = " + page);
        if (location == null) {
            location = getBestLocation();
        }
        // Without a location the loading logo is hidden and a warning shown, but the request is
        // still sent with empty lat and lng.
        if (location == null) {
            LoadingLogoManager.getInstance().deactivate();
            Toast.makeText(this, "App没打开地理位置权限", Toast.LENGTH_LONG).show();
        }
        LogUtils.logi(TAG, "service" + service + "------dishes" + dishes + "-------sort" +sort);
        // Hidden before each load; MyHander shows it again if the list ends up empty.
        m_tv_nodata.setVisibility(View.GONE);
        String url = "https://api.example/takeaway/index/";
        String lat = "";
        if (location != null) {
            lat = location.getLatitude() + "";
        }
        String lng = "";
        if (location != null) {
            lng = location.getLongitude() + "";
        }
        LogUtils.logi(TAG, "okHttpTakeawayIndex url = " + url + ", 纬度 lat = " + lat + ", 经度 lon = " + lng);
        // Sends the city tid, device id, page, the three filters and coordinates as form fields;
        // empty filter strings are sent as they are.
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("sbID", BaseUtils.getImei(this))
                .add("page", page)
                .add("service", service)
                .add("dishes", dishes)
                .add("sort", sort)
                .add("lat", lat)
                .add("lng", lng)
                .add("version", 490+"")
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "获取店铺列表失败！", "");
                // A network failure is reported as no data, with arg1 telling the handler whether
                // to roll back a load-more page.
                mHander.sendMessage(mHander.obtainMessage(LOAD_DATA_NODATA, fromStart ? 1 : 0, 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject obj = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "获取店铺列表信息", obj.toString());
                        // fromStart was set by setListCurState before the request went out, so a
                        // restart has the handler clear the old rows before its addAll replaces
                        // the list instead of appending to it.
                        if (fromStart) {
                            currentPage = 1;
                        }
                        // The body is parsed again to read data.rows; a missing key or non-JSON
                        // body throws and is reported as no data.
                        JSONObject dataJson = new JSONObject(resultStr).getJSONObject("data");
                        JSONArray array = dataJson.getJSONArray("rows");
                        // Passes true exactly when the returned page has no rows.
                        m_pull_listview.loaded(array.length() > 0 ? false : true);
                        Type listType = new TypeToken<ArrayList<TakeawayIndexBean>>() {
                        }.getType();
                        // Gson maps each row to a TakeawayIndexBean here; the list and views are
                        // changed only in MyHander, because this callback runs on an OkHttp worker
                        // thread.
                        ArrayList<TakeawayIndexBean> list = new Gson().fromJson(array.toString(), listType);
                        Message msg = mHander.obtainMessage(LOAD_DATA_SUCCESS);
                        msg.arg1 = fromStart ? 1 : 0;
                        msg.obj = list;
                        mHander.sendMessage(msg);
                    } catch (Exception e) {
                        mHander.sendMessage(mHander.obtainMessage(LOAD_DATA_NODATA, fromStart ? 1 : 0, 0));
                        LogUtils.logi(TAG, "获取店铺列表失败 e", e.getMessage());
                    }
                } else {
                    // A non-2xx response closes the body and is treated like a failure.
                    response.close();
                    mHander.sendMessage(mHander.obtainMessage(LOAD_DATA_NODATA, fromStart ? 1 : 0, 0));
                    LogUtils.logi(TAG, "获取店铺列表失败");
                }
            }
        });
    }

    /**
     * Checks only the coarse permission, then takes the last known GPS fix, falling back to the
     * network provider; no fresh fix is requested, so a device without a cached fix returns null.
     * Without permission it requests both location permissions with code 64 and returns null for
     * this call.
     */
    private Location getBestLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location x = null;
        int locationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (locationPermission == PackageManager.PERMISSION_GRANTED) {
            if (lm != null) {
                x = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (x == null) {
                    x = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 64);
        }
        return x;
    }

    /**
     * Decides the page for the next request. With an empty list it returns "1" and leaves
     * fromStart unchanged. Otherwise isPullUp restarts at page 1 with fromStart true, and any
     * other case asks for the next page, e.g. currentPage 2 becomes 3 and "3" is returned with
     * fromStart false.
     */
    private <T> String setListCurState(PullToRefreshListView pullList, List<T> beanList) {
        if (beanList.size() > 0) {
            if (pullList.isPullUp()) {
                fromStart = true;
                currentPage = 1;
                return "1";
            } else {
                fromStart = false;
                T info = beanList.get(beanList.size() - 1);
                currentPage++;
                return currentPage + "";
            }
        }
        return "1";
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity alive; it is created with the activity, so messages are handled on that thread.
     */
    static class MyHander extends Handler {

        WeakReference<TakeawayActivity> mActivityReference;

        public MyHander(TakeawayActivity activity) {
            mActivityReference = new WeakReference<TakeawayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs before the null check, so the loading logo is hidden even when the activity is
            // gone.
            LoadingLogoManager.getInstance().deactivate();
            final TakeawayActivity activity = mActivityReference.get();
            super.handleMessage(msg);
            if (activity != null) {
                if (msg.what == LOAD_DATA_SUCCESS) {
                    ArrayList<TakeawayIndexBean> list = (ArrayList<TakeawayIndexBean>) msg.obj;
                    // A restart clears the old rows first, so a refresh replaces the list while a
                    // load-more appends to it.
                    if (msg.arg1 == 1) {
                        activity.mListData.clear();
                    }
                    if (!list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                                // Each row's sell-cycle tid is replaced in place by its label from
                                // TidUtils before the rows join mListData.
                                String sellCycleTids = list.get(i).getSell_cycle();
                                list.get(i).setSell_cycle(TidUtils.getLabelByTid(sellCycleTids));
                        }
                        activity.mListData.addAll(list);
                        // The adapter is created on the first non-empty page and afterwards
                        // refreshed with the same mListData.
                        if (activity.mTakeawayAdapter == null) {
                            activity.mTakeawayAdapter = new TakeawayAdapter(activity, activity.mListData);
                            activity.m_pull_listview.setAdapter(activity.mTakeawayAdapter);
                        } else {
                            activity.mTakeawayAdapter.refreshData(activity.mListData);
                        }
                        activity.m_pull_listview.setFooterViewVisibility(View.GONE);
                        activity.m_pull_listview.setVisibility(View.VISIBLE);
                        activity.m_tv_nodata.setVisibility(View.GONE);
                        activity.m_pull_listview.onRefreshComplete();
                    } else {
                        // An empty page shows the no-data text only if no rows were loaded;
                        // otherwise the existing rows stay visible.
                        if (activity.mListData.isEmpty()) {
                            activity.m_pull_listview.setVisibility(View.GONE);
                            activity.m_tv_nodata.setVisibility(View.VISIBLE);
                        } else {
                            activity.m_pull_listview.setVisibility(View.VISIBLE);
                            activity.m_tv_nodata.setVisibility(View.GONE);
                            activity.m_pull_listview.setFooterViewVisibility(View.GONE);
                        }
                        activity.m_pull_listview.onRefreshComplete();
                    }
                } else if (msg.what == LOAD_DATA_NODATA) {
                    // arg1 0 marks a failed load-more, so the increment made by setListCurState is
                    // undone and the same page is requested next time.
                    if (msg.arg1 == 0) {
                        activity.currentPage--;
                    }
                    if (activity.mListData.isEmpty()) {
                        activity.m_pull_listview.setVisibility(View.GONE);
                        activity.m_tv_nodata.setVisibility(View.VISIBLE);
                    }
                    activity.m_pull_listview.onRefreshComplete();
                }
            }
        }
    }

    /**
     * Checks whether the GPS provider is enabled; if not, shows a dialog that the back key cannot
     * close, whose confirm button opens this app's details settings in a new task. Returns false
     * when the dialog was shown, true otherwise.
     */
    private boolean initGPS() {
        boolean isOpenGPS = true;
        LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("使用前需打开定位设置,是否前往设置?").setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent localIntent = new Intent();
                                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.fromParts("package",getPackageName(), null));
                                    startActivity(localIntent);
                                }
                            });
            alertDialogBuilder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
            isOpenGPS = false;
        }
        return isOpenGPS;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.publish_btn:
                // Publishing needs a logged-in user; others get the login confirmation dialog
                // instead.
                if (BaseUtils.isUserLogin(this)) {
                    Intent intent = new Intent(this, TakeawayPublishStoreActivity.class);
                    BaseUtils.startActivity(this, intent);
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
            break;
            default:
                break;
        }
    }

    /**
     * Clears the adapter's static ad map, which belongs to the class and would otherwise keep its
     * entries after this activity; any exception is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            TakeawayAdapter.googleAdMap.clear();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns an empty string to TakeawayBaseActivity.
     */
    @Override
    public String getCaiMing() {
        return "";
    }
}
