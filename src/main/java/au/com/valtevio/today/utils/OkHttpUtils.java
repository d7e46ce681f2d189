/*
 * Provides a lazily created, shared OkHttpClient with 10-second timeouts, a Referer header map,
 * and a User-Agent string escaped to printable ASCII. It also has helpers that parse JSON response
 * text with org.json and Gson and add the decoded beans to a caller's list. Each list helper finds
 * a JSON array under data.<keyname>, pushinfo.<keyname> or <keyname>.rows, converts it, and
 * appends it or, when fromStart is set, inserts it at the front. Exceptions are caught and logged
 * rather than thrown. One addListRows variant also writes ad and special-topic rows into the
 * shared static lists specialTopicBeanList and APIUtils.adBeanList.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentSearchBean;
import au.com.valtevio.today.beans.life.LifeListJobSearchBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListRentSearchBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.interfaces._IdInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built client to threads
     * that skip the lock.
     */
    private static volatile OkHttpClient okHttpClient = null;
    public static final int OKHTTP_LOAD_SUCCESS = 385;
    public static final int OKHTTP_SUCCESS_MSG = 386;
    public static final int OKHTTP_FAILURE_MSG = 387;
    /**
     * A shared static list, replaced in content by addListRows. It holds only the most recent
     * showtype "1" row found in a scan.
     */
    public static List<SpecialTopicBean> specialTopicBeanList = new ArrayList<>();
    /**
     * A zero-length array used only as the monitor object for getInstance.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Builds a new map on each call with a single Referer header, so a caller may add to it
     * freely.
     */
    public static Map<String, String> getRefererMap() {
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "http://www.news-portal.example");
        return extraHeaders;
    }

    /**
     * The unsynchronized first check avoids locking once the client exists. The second check
     * inside the lock stops two threads that both saw null from building two clients.
     */
    public static OkHttpClient getInstance() {
        if (okHttpClient == null) {
            synchronized (lock) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient().newBuilder()
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * Keeps elements that implement _IdInterface and whose get_iid() has not appeared before, in
     * their original order. An id of "0" is kept every time it appears. Elements that do not
     * implement the interface are dropped. Example: ids ["5","0","5","0"] give ["5","0","0"].
     */
    public static <T> List<T> removeRepeat(List<T> oldlist) {
        Set set = new HashSet();
        List newlit = new ArrayList();
        for (int i = 0; i < oldlist.size(); i++) {

            if (oldlist.get(i) instanceof _IdInterface)
            {
                // set.add runs first, so "0" is recorded in the set as well. The || only lets
                // repeated "0" ids through.
                if (set.add(((_IdInterface) oldlist.get(i)).get_iid())
                        || ((_IdInterface) oldlist.get(i)).get_iid().equals("0")) {
                    newlit.add(oldlist.get(i));
                }
            }
        }

        return newlit;
    }

    /**
     * Parses resultStr and takes the object under "pushinfo" when fromAvosPush is true, or "data"
     * otherwise. It then decodes the array under keyname with Gson and appends it to beanList.
     * type must describe a List of the bean, because the result is assigned to List<T>.
     */
    public static <T> void addListRows(List<T> beanList, String resultStr, String keyname, Type type, String TAG,
                                       boolean fromAvosPush) {
        JSONArray jsonArray;
        try {
            Gson gson = new Gson();
            String infoKey;
            if (fromAvosPush) {
                infoKey = "pushinfo";
            } else {
                infoKey = "data";
            }
            // A missing key or invalid JSON throws here. The outer catch logs it, and beanList is
            // left unchanged.
            JSONObject dataJsonObject = new JSONObject(resultStr).getJSONObject(infoKey);
            jsonArray = dataJsonObject.getJSONArray(keyname);// 提前检查json有没有这个字段
            if (jsonArray == null) {
                LogUtils.logi(TAG, keyname + " 请求失败");
            } else {
                LogUtils.logi(TAG, "请求成功 " + keyname + "Array len", jsonArray.length() + "");
                // An empty array adds nothing, which avoids a Gson call for no rows.
                if (jsonArray.length() > 0) {
                    List<T> jsonBeanList = gson.fromJson(jsonArray.toString(), type);
                    beanList.addAll(jsonBeanList);
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, keyname + " 请求异常 e", e.getMessage());
        }
    }

    /**
     * Decodes data.<keyname> into beanList like the push variant, but reads the array in its own
     * try. When tid is not -1, it also rescans the raw rows for special showtypes and copies those
     * rows into the shared topic and ad lists.
     */
    public static <T> void addListRows(List<T> beanList, String resultStr, String keyname, boolean fromStart,
                                       Type type, String TAG, int tid) {

        try {
            Gson gson = new Gson();
            JSONObject dataJsonObject = new JSONObject(resultStr).getJSONObject("data");
            JSONArray jsonArray = null;
            try {
                jsonArray = dataJsonObject.getJSONArray(keyname);
            } catch (Exception e) {
                LogUtils.logi(TAG, "keyname jsonArray e", e.getMessage());
            }
            if (jsonArray == null) {
                LogUtils.logi(TAG, keyname + " 请求失败");
            } else {
                LogUtils.logi(TAG, "请求成功 " + keyname + "Array len", jsonArray.length() + "");
                if (jsonArray.length() > 0) {
                    List<T> jsonBeanList = null;
                    try {
                        // If decoding fails, jsonBeanList stays null and beanList is not touched,
                        // but the showtype scan below still runs on the raw rows.
                        jsonBeanList = gson.fromJson(jsonArray.toString(), type);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "error" + jsonArray.toString());
                        LogUtils.logi(TAG, "json error" + e.getMessage());
                    }
                    if (jsonBeanList != null && fromStart) {
                        // addAll(0, ...) keeps the new rows in their JSON order ahead of existing
                        // items. For example, old [a,b] plus new [x,y] gives [x,y,a,b].
                        beanList.addAll(0, jsonBeanList);
                    } else if (jsonBeanList != null) {
                        beanList.addAll(jsonBeanList);
                    }

                    // A tid of -1 tells this method to skip the ad and topic scan entirely.
                    if (tid != -1) {
                        Type mytype = new TypeToken<AdBean>() {
                        }.getType();
                        Type mytype2 = new TypeToken<SpecialTopicBean>() {
                        }.getType();

                        String showtype;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject beanJson = jsonArray.getJSONObject(i);
                            try {
                                String _id = beanJson.getString("_id");
                                _id.equals("0");
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "addListRows _id e", e.getMessage());
                            }
                            // A row without a showtype defaults to "0" and gets no extra handling
                            // beyond being in beanList.
                            showtype = "0";
                            try {
                                showtype = beanJson.getString("showtype");
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "addListRows showtype e", e.getMessage());
                            }
                            if (!showtype.equals("0")) {
                                // The list is cleared before each add, so if two rows have
                                // showtype "1", the later one replaces the earlier.
                                if (showtype.equals("1")) {// 专题
                                    LogUtils.log2i(TAG, "addListRows 专题 showtype", showtype, "专题 beanJson", beanJson.toString());
                                    SpecialTopicBean specialTopicBean = gson.fromJson(beanJson.toString(), mytype2);
                                    specialTopicBean.setTid(tid);
                                    specialTopicBeanList.clear();
                                    specialTopicBeanList.add(specialTopicBean);

                                } else if (showtype.equals("5096") || showtype.equals("5097")) {// 广告
                                    AdBean adBean = gson.fromJson(beanJson.toString(), mytype);
                                    adBean.setTid(tid);

                                    LogUtils.logi(TAG, "addListRows beanJson 广告 beanJson", beanJson.toString());
                                    // Any exception from a row, including a failed decode here,
                                    // jumps to the outer catch. Rows after it are then not
                                    // scanned, and the dedupe below is skipped.
                                    APIUtils.adBeanList.add(adBean);
                                }
                            }
                        }


                        // The whole shared ad list is rebuilt after each scan, so an ad id already
                        // present from an earlier page or tab is dropped and its first copy stays.
                        // The assignment puts a new list object in APIUtils.adBeanList, so
                        // references to the old list no longer see later additions.
                        APIUtils.adBeanList = removeRepeat(APIUtils.adBeanList);
                        LogUtils.logi(TAG, "广告 adBeanList size", APIUtils.adBeanList.size() + "");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, keyname + " 请求异常 e", e.getMessage());
        }
    }

    /**
     * Reads <keyname>.rows from the top-level object and decodes each row on its own. The bean
     * class is chosen by comparing the row's integer "classify" with the TidUtils constants. Any
     * classify value that matches none of them falls to YellowListBean, so one list may hold beans
     * of different classes.
     */
    public static <T> void addSearchListRows(List<T> beanList, String resultStr, String keyname, boolean fromStart, String TAG) {
        JSONArray jsonArray;
        try {
            Gson gson = new Gson();
            JSONObject dataJsonObject = new JSONObject(resultStr);

            jsonArray = null;
            try {
                jsonArray = dataJsonObject.getJSONObject(keyname).getJSONArray("rows");// 提前检查json有没有这个字段
            } catch (Exception e) {
                LogUtils.logi(TAG, "addSearchListRows jsonArray e", e.getMessage());
            }
            if (jsonArray == null) {
                LogUtils.logi(TAG, "addSearchListRows " + keyname + " 请求失败");
            } else {
                LogUtils.logi(TAG, "请求成功 " + keyname + "Array len", jsonArray.length() + "");
                if (jsonArray.length() > 0) {
                    List<T> jsonBeanList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject beanJson = jsonArray.getJSONObject(i);
                        Type mytype = null;

                        try {
                            // pick the bean type by the row's classify id
                            int mTid = beanJson.getInt("classify");
                            LogUtils.logi(TAG, "mTid", mTid + "");
                            if (mTid == TidUtils.RENT) {
                                mytype = new TypeToken<LifeListRentSearchBean>() {
                                }.getType();
                            } else if (mTid == TidUtils.FORRENT) {
                                mytype = new TypeToken<LifeListForRentSearchBean>() {
                                }.getType();
                            } else if (mTid == TidUtils.JOBINFO) {
                                mytype = new TypeToken<LifeListJobSearchBean>() {
                                }.getType();
                            } else if (mTid == TidUtils.BUSINESS) {
                                mytype = new TypeToken<LifeListBusiBean>() {
                                }.getType();
                            } else if (mTid == TidUtils.MARKET) {
                                mytype = new TypeToken<LifeListMarketBean>() {
                                }.getType();
                            } else if (mTid == TidUtils.CARS) {
                                mytype = new TypeToken<LifeListCarsBean>() {
                                }.getType();
                            } else if (mTid == TidUtils.BOOK) {
                                mytype = new TypeToken<LifeListBookBean>() {
                                }.getType();
                            } else if (mTid == TidUtils.DATING) {
                                mytype = new TypeToken<LifeListDatingBean>() {
                                }.getType();
                            } else {
                                mytype = new TypeToken<YellowListBean>() {
                                }.getType();
                            }
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "addSearchListRows e", e.getMessage());
                        }
                        // mytype stays null only when reading classify threw, such as when the key
                        // is missing or not numeric. Only such a row is skipped, and later rows
                        // are still decoded.
                        if (mytype != null) {
                            // The assignment to T is unchecked, so the bean's actual class follows
                            // classify. The caller's T must be a common supertype, or reading the
                            // list as one concrete type fails later.
                            T bean = gson.fromJson(beanJson.toString(), mytype);
                            jsonBeanList.add(bean);
                        }
                    }

                    // Rows are gathered first and then inserted as one block, so fromStart keeps
                    // their JSON order at the front.
                    if (fromStart) {
                        beanList.addAll(0, jsonBeanList);
                    } else {
                        beanList.addAll(jsonBeanList);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "addSearchListRows " + keyname + " 请求异常 e", e.getMessage());
        }
    }
    /**
     * Uses the same <keyname>.rows lookup, but decodes the whole array with the caller's list type
     * in one Gson call. One malformed row makes fromJson throw, and then nothing is added.
     */
    public static <T> void addSearchListRowsByType(List<T> beanList, String resultStr, String keyname, boolean fromStart,Type type, String TAG) {
        JSONArray jsonArray;
        try {
            Gson gson = new Gson();
            JSONObject dataJsonObject = new JSONObject(resultStr);

            jsonArray = null;
            try {
                jsonArray = dataJsonObject.getJSONObject(keyname).getJSONArray("rows");// 提前检查json有没有这个字段
            } catch (Exception e) {
                LogUtils.logi(TAG, "keyname jsonArray e", e.getMessage());
            }
            if (jsonArray == null) {
                LogUtils.logi(TAG, keyname + " 请求失败");
            } else {
                LogUtils.logi(TAG, "请求成功 " + keyname + "Array len", jsonArray.length() + "");
                if (jsonArray.length() > 0) {
                    List<T> jsonBeanList = gson.fromJson(jsonArray.toString(), type);
                    if (fromStart) {
                        beanList.addAll(0, jsonBeanList);
                    } else {
                        beanList.addAll(jsonBeanList);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, keyname + " 请求异常 e", e.getMessage());
        }
    }

    // 获取请求User-Agent
    public static String getUserAgent(Context context) {
        String userAgent = "";
        // From API 17 (JELLY_BEAN_MR1) it uses WebView's default user agent. It falls back to the
        // http.agent system property if that call throws or on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                LogUtils.logi(TAG, "getUserAgent e", e.getMessage());
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
