/*
 * Maps listing category codes, filter codes and city codes to display labels, type strings and
 * drawable ids for the life listings. The filter getters rebuild fixed static lists of LifeTidBean
 * code/label pairs, each starting with an "all"/不限 entry. The lookup methods scan data held on
 * MainActivity: lifeTidList for tid-to-label matches, and lifeCityJson under
 * CityEnum.CURRENT_CITY_TID for city codes. They also use lifeVidJson under a vid for multi-value
 * fields, so that data must be loaded before any lookup can match. The switch methods translate
 * the int category constants below into names, type strings and icons.
 */
package au.com.valtevio.today.utils;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.LifeTidBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class TidUtils {

    /**
     * Log tag, used only when a city lookup finds a match.
     */
    private static final String TAG = TidUtils.class.getSimpleName();

    // 租房出租
    public static final int RENT = 163;
    // 租房求租
    public static final int FORRENT = 164;
    // 招聘信息
    public static final int JOBINFO = 167;
    // 宠物市场
    public static final int PET_MARKET = 6353;
    // 汽车买卖
    public static final int CARS = 172;
    // 交易市场
    public static final int MARKET = 171;
    // 生意转让
    public static final int BUSINESS = 281;
    // 教科书
    public static final int BOOK = 173;
    // 同城交友
    public static final int DATING = 177;
    // 外卖服务
    public static final int TAKEAWAY = 282;

    /**
     * Backing lists for the filter getters below. Each getter clears and refills its list and
     * returns the same instance. A list a caller kept from an earlier call is rebuilt in place by
     * the next call, and any change a caller makes to it is seen by every other holder.
     */
    private static List<LifeTidBean> TRADE_XINGZ = new ArrayList<>();
    private static List<LifeTidBean> RENT_METHOD = new ArrayList<>();
    private static List<LifeTidBean> HOUSE_TYPE = new ArrayList<>();
    private static List<LifeTidBean> JOB_NATURE = new ArrayList<>();
    private static List<LifeTidBean> JOB_EXP = new ArrayList<>();
    private static List<LifeTidBean> JOB_INDUSTRY = new ArrayList<>();


    /**
     * 交易性质
     */
    public static List<LifeTidBean> getSource() {
        // Clearing first keeps repeated calls from appending duplicate entries; the leading "all"
        // entry is the 不限 choice.
        TRADE_XINGZ.clear();
        TRADE_XINGZ.add(new LifeTidBean("all", "不限"));
        TRADE_XINGZ.add(new LifeTidBean("64", "个人"));
        TRADE_XINGZ.add(new LifeTidBean("65", "中介"));
        return TRADE_XINGZ;
    }

    /**
     * 出租方式
     */
    public static List<LifeTidBean> getRentMethod() {
        RENT_METHOD.clear();
        RENT_METHOD.add(new LifeTidBean("all", "不限"));
        RENT_METHOD.add(new LifeTidBean("2116", "整租"));
        RENT_METHOD.add(new LifeTidBean("2117", "单间"));
        RENT_METHOD.add(new LifeTidBean("2118", "客厅"));
        RENT_METHOD.add(new LifeTidBean("2119", "Share"));
        return RENT_METHOD;
    }

    /**
     * 房屋类型
     */
    public static List<LifeTidBean> getHouseType() {
        HOUSE_TYPE.clear();
        HOUSE_TYPE.add(new LifeTidBean("all", "不限"));
        HOUSE_TYPE.add(new LifeTidBean("72", "Apartment"));
        HOUSE_TYPE.add(new LifeTidBean("73", "Unit"));
        HOUSE_TYPE.add(new LifeTidBean("74", "House"));
        HOUSE_TYPE.add(new LifeTidBean("75", "Studio"));
        HOUSE_TYPE.add(new LifeTidBean("76", "Town House"));
        HOUSE_TYPE.add(new LifeTidBean("77", "仓库/车库"));
        HOUSE_TYPE.add(new LifeTidBean("78", "Office"));
        HOUSE_TYPE.add(new LifeTidBean("79", "其它"));
        return HOUSE_TYPE;
    }

    /**
     * 工作性质
     */
    public static List<LifeTidBean> getJobNature() {
        JOB_NATURE.clear();
        JOB_NATURE.add(new LifeTidBean("all", "不限"));
        JOB_NATURE.add(new LifeTidBean("56", "全职"));
        JOB_NATURE.add(new LifeTidBean("57", "兼职"));
        JOB_NATURE.add(new LifeTidBean("58", "实习"));
        JOB_NATURE.add(new LifeTidBean("59", "合同工"));
        JOB_NATURE.add(new LifeTidBean("60", "Casual"));
        return JOB_NATURE;
    }

    /**
     * 工作经验
     */
    public static List<LifeTidBean> getJobExp() {
        JOB_EXP.clear();
        JOB_EXP.add(new LifeTidBean("all", "不限"));
        JOB_EXP.add(new LifeTidBean("62", "需要"));
        JOB_EXP.add(new LifeTidBean("63", "不需要"));
        return JOB_EXP;
    }

    /**
     * 行业
     */
    public static List<LifeTidBean> getJobIndustry() {
        // Entries appear in display order, not sorted by code.
        JOB_INDUSTRY.clear();
        JOB_INDUSTRY.add(new LifeTidBean("all", "不限"));
        JOB_INDUSTRY.add(new LifeTidBean("5229", "销售/市场/业务"));
        JOB_INDUSTRY.add(new LifeTidBean("5225", "财务/人力资源/行政/文秘"));
        JOB_INDUSTRY.add(new LifeTidBean("5224", "网管/IT安装/程序员"));
        JOB_INDUSTRY.add(new LifeTidBean("5222", "编辑/翻译/律师"));
        JOB_INDUSTRY.add(new LifeTidBean("5232", "游戏代练/游戏推广"));
        JOB_INDUSTRY.add(new LifeTidBean("5227", "清洁/搬运/库管/司机"));
        JOB_INDUSTRY.add(new LifeTidBean("5235", "旅行/导游"));
        JOB_INDUSTRY.add(new LifeTidBean("5231", "教师/教练/家教"));
        JOB_INDUSTRY.add(new LifeTidBean("5221", "技工/工人/学徒"));
        JOB_INDUSTRY.add(new LifeTidBean("5234", "厨师/服务员/帮工/外卖"));
        JOB_INDUSTRY.add(new LifeTidBean("5230", "医护/按摩/美容/发型"));
        JOB_INDUSTRY.add(new LifeTidBean("5228", "公关/演艺/模特/摄影"));
        JOB_INDUSTRY.add(new LifeTidBean("5237", "实习机会/义工"));
        JOB_INDUSTRY.add(new LifeTidBean("5233", "店员/收银/客服"));
        JOB_INDUSTRY.add(new LifeTidBean("5223", "传媒/印刷/艺术/设计"));
        JOB_INDUSTRY.add(new LifeTidBean("5236", "保姆/月嫂/钟点工"));
        JOB_INDUSTRY.add(new LifeTidBean("5226", "互联网/通讯"));
        JOB_INDUSTRY.add(new LifeTidBean("5238", "兼职信息"));
        return JOB_INDUSTRY;
    }

    /**
     * 活动通过tid判定标签
     */
    public static String getLabelByTid(String itemtid) {

        // Stays empty when the input is empty, cannot be split, or no tid matches.
        String lable = "";

        if (!BaseUtils.isEmptyStr(itemtid)) {

            // A result of one element or fewer means the whole string is matched as a single tid.
            String[] tidArray = BaseUtils.strToArray(itemtid);

            if (tidArray != null) {
                if (tidArray.length <= 1) {
                    // Compares the unsplit itemtid, so it must equal a bean's tid exactly,
                    // including any surrounding whitespace.
                    for (LifeTidBean tidBean : MainActivity.lifeTidList) {
                        if (tidBean.getTid().equals(itemtid)) {
                            lable = tidBean.getLabel();
                            break;
                        }
                    }
                } else {
                    // Each element is looked up on its own, and a matched label is appended
                    // followed by a space. Unmatched elements add nothing. For example, two
                    // matched tids give "labelA labelB " with a trailing space.
                    for (String tid : tidArray) {
                        for (LifeTidBean tidBean : MainActivity.lifeTidList) {
                            if (tid.equals(tidBean.getTid())) {
                                lable += tidBean.getLabel()+" ";
                                break;
                            }
                        }
                    }
                }

                if (lable.equals("")) {
                }
            }
        }

        return lable;
    }


    /**
     * Reverse of the label lookup. Returns the tid of the first bean in lifeTidList whose label
     * equals picValue once spaces are removed from both. Returns an empty string for null input or
     * when nothing matches.
     */
    public static String getTidByValue(String picValue) {
        String tid = "";
        if (picValue != null) {
            // Removing spaces on both sides lets " Town House " or "TownHouse" match the label
            // "Town House"; trim also drops tabs and line breaks at the ends.
            picValue = picValue.trim().replace(" ", "");
            for (LifeTidBean tidBean : MainActivity.lifeTidList) {
                if (tidBean.getLabel().replace(" ", "").equals(picValue)) {
                    tid = tidBean.getTid();
                    break;
                }
            }
        }
        return tid;
    }

    /**
     * 城市value反查tid
     */
    public static String getCityTidByValue(String picValue) {
        String tid = "";
        if (picValue != null) {
            try {
                // City codes sit under the current city's tid as a string key. If that object is
                // missing, or lifeCityJson is not loaded, the exception is swallowed and an empty
                // string is returned.
                JSONObject cityJson = MainActivity.lifeCityJson.getJSONObject(CityEnum.CURRENT_CITY_TID + "");
                Iterator<String> iterator = cityJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String city = cityJson.getString(key);
                    // The match is exact and case-sensitive, and the first key in iteration order
                    // wins.
                    if (city.equals(picValue)) {
                        tid = key;

                        LogUtils.log2i(TAG, "getCityTidByValue tid", tid, "city", city);

                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        return tid;
    }

    /**
     * city tid 查询 city value
     */
    public static String getCityValueBytid(String cid) {
        // Null returns early, so it yields an empty string without touching the JSON.
        if (cid == null) {
            return "";
        }
        try {
            JSONObject cityJson = MainActivity.lifeCityJson.getJSONObject(CityEnum.CURRENT_CITY_TID + "");
            Iterator<String> iterator = cityJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Scans the keys in order and returns the stored name as soon as a key equals cid;
                // otherwise it falls through to the empty string.
                if (key.equals(cid)) {
                    return cityJson.getString(key);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * Converts a list of display values into their tids for field vid, using lifeVidJson[vid],
     * which maps each tid key to its display value. Result positions follow the input order.
     */
    public static String[] getTidByArray(String inputValue, String vid) {
        // Returned unchanged for null input or when the split yields nothing.
        String[] tid = new String[]{""};
        if (inputValue != null) {
            try {
                inputValue = inputValue.trim().replace(" ", "");
                String[] valueArray = BaseUtils.strToArray(inputValue);
                if (valueArray != null && valueArray.length > 0) {
                    // From here every position starts as null and only matched positions are
                    // filled. Unmatched values, or a lookup failure caught below, therefore come
                    // back as null entries rather than empty strings.
                    tid = new String[valueArray.length];
                    JSONObject vidVsTidJson = MainActivity.lifeVidJson.getJSONObject(vid);
                    Iterator<String> vidVsTidIter = vidVsTidJson.keys();
                    while (vidVsTidIter.hasNext()) {
                        String key = vidVsTidIter.next();
                        String vidVstid = vidVsTidJson.getString(key);

                        // With several values, each JSON key fills the first position whose value
                        // matches, and the scan goes on through all keys. For example, values [a,
                        // b] with keys k1→b and k2→a give [k2, k1].
                        if (valueArray.length != 1) {
                            for (int i = 0; i < valueArray.length; i++) {
                                if (valueArray[i].equals(vidVstid)) {
                                    tid[i] = key;
                                    break;
                                }
                            }
                        } else {
                            // A single value is compared as the whole stripped input, and the loop
                            // stops at the first matching key.
                            if (inputValue.equals(vidVstid)) {
                                tid[0] = key;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return tid;
    }



    /**
     * 判断tid类型
     */
    public static String getTname(int tid) {
        String tname = "";

        // Every code not listed, including PET_MARKET, falls to the default name.
        switch (tid) {
            case RENT:
                tname = "房屋出租";
                break;
            case FORRENT:
                tname = "房屋求租";
                break;
            case JOBINFO:
                tname = "招聘信息";
                break;
            case MARKET:
                tname = "交易市场";
                break;
            case CARS:
                tname = "汽车买卖";
                break;
            case DATING:
                tname = "同城交友";
                break;
            case BOOK:
                tname = "教科书";
                break;
            case BUSINESS:
                tname = "生意转让";
                break;
            case TAKEAWAY:
                tname = "外卖服务";
                break;
            default:
                tname = "黄页";
        }

        return tname;

    }




    /**
     * 根据tid获取type
     */
    public static String getTypeByTid(int tid) {
        String type = "";

        // Tid 0 means "news", and anything unlisted is "yellowpage".
        switch (tid) {
            case 0:
                type = "news";
                break;
            case RENT:
                type = "rent";
                break;
            case FORRENT:
                type = "forrent";
                break;
            case JOBINFO:
                type = "jobinfo";
                break;
            case MARKET:
                type = "market";
                break;
            case CARS:
                type = "cars";
                break;
            case BOOK:
                type = "book";
                break;
            case DATING:
                type = "dating";
                break;
            case BUSINESS:
                type = "business";
                break;
            case TAKEAWAY:
                type = "takeaway";
                break;
            default:
                type = "yellowpage";
                break;
        }

        return type;

    }


    /**
     * 根据城市Tid获取城市名称
     */
    public static String getCityNameByTid(int tid) {
        // Starts as 悉尼, so any tid outside the listed cases, including 0, returns the same name as
        // 2113.
        String tname = "悉尼";

        switch (tid) {
            case 2113:
                tname = "悉尼";
                break;
            case 2114:
                tname = "墨尔本";
                break;
            case 4833:
                tname = "布里斯班";
                break;
            case 5271:
                tname = "堪培拉";
                break;
            case 5272:
                tname = "霍巴特";
                break;
            case 5273:
                tname = "达尔文";
                break;
            case 5274:
                tname = "纽卡斯尔";
                break;
            case 5275:
                tname = "凯恩斯";
                break;
            case 5276:
                tname = "珀斯";
                break;
            case 5277:
                tname = "阿德莱德";
                break;
            case 6419:
                tname = "黄金海岸";
                break;
            case 6421:
                tname = "卧龙岗";
                break;
            case 6422:
                tname = "中央海岸";
                break;
            case 6423:
                tname = "基隆";
                break;
            case 6424:
                tname = "阳光海岸";
                break;
        }

        return tname;
    }


    /**
     * Returns a drawable resource id for a category or subcategory tid, with several codes sharing
     * one icon. Any unlisted tid returns 0, which Android never assigns to a resource, so callers
     * must check for 0 before showing the result as an image.
     */
    public static int getTidIcon(int tid) {
        int tidIcon = 0;

        switch (tid) {
            case DATING:
                tidIcon = R.drawable.shenghuo_ask;
                break;
            case RENT:
                tidIcon = R.drawable.shenghuo_home;
                break;
            case FORRENT:
                tidIcon = R.drawable.shenghuo_house;
                break;
            case BUSINESS:
                tidIcon = R.drawable.shenghuo_refresh;
                break;
            case JOBINFO:
                tidIcon = R.drawable.shenghuo_job;
                break;
            case CARS:
                tidIcon = R.drawable.shenghuo_carby;
                break;
            case TAKEAWAY:
                tidIcon = R.drawable.shenghuo_takeaway;
                break;
            case MARKET:
                tidIcon = R.drawable.shenghuo_supermarket;
                break;
            case BOOK:
                tidIcon = R.drawable.shenghuo_bookshelf;
                break;

            // The raw codes in these groups have no named constants; each group shares the icon
            // set just below it.
            case 179:
            case 181:
            case 6381:
            case 6382:
                tidIcon = R.drawable.huangye_dianzi;
                break;

            case 180:
            case 184:
            case 197:
            case 6398:
                tidIcon = R.drawable.huangye_car;
                break;

            case 182:
            case 183:
            case 6384:
            case 6385:
            case 6386:
                tidIcon = R.drawable.huangye_decorate;
                break;

            case 185:
                tidIcon = R.drawable.huangye_clean;
                break;

            case 187:
            case 188:
            case 189:
            case 191:
            case 198:
            case 6376:
            case 6377:
            case 6379:
            case 6380:
            case 6375:
            case 6378:
                tidIcon = R.drawable.huangye_zhuanye;
                break;

            case 6388:
            case 6391:
            case 6393:
            case 6392:
            case 6389:
            case 6390:
                tidIcon = R.drawable.huangye_materials;
                break;

            case 6358:
            case 6360:
            case 6361:
            case 6362:
            case 6363:
            case 6359:
            case 6364:
                tidIcon = R.drawable.huangye_outdoor;
                break;

            case 6394:
            case 6395:
            case 6396:
            case 6397:
                tidIcon = R.drawable.huangye_presentation;
                break;

            case 6138:
            case 200:
            case 196:
            case 195:
            case 193:
            case 186:
            case 178:
                tidIcon = R.drawable.huangye_other;
                break;

            case PET_MARKET:
            case 6354:
            case 6355:
            case 6356:
            case 6357:
                tidIcon = R.drawable.huangye_pet;
                break;
        }

        return tidIcon;

    }
}
