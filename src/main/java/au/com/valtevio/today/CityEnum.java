package au.com.valtevio.today;

/**
 * 当前城市和当前新闻频道
 * 城市 tid：2113 悉尼（默认）、2114 墨尔本、4833 布里斯班、5271 堪培拉、5272 霍巴特、5273 达尔文、
 * 5274 纽卡斯尔、5275 凯恩斯、5276 珀斯、5277 阿德莱德、6419 黄金海岸、6421 卧龙岗、6422 中央海岸、
 * 6423 基隆、6424 阳光海岸
 */
public class CityEnum {

    /**
     * 当前城市 tid，启动时由 MainActivity 从本地读取，切换城市时修改
     */
    public static int CURRENT_CITY_TID = 2113;

    /**
     * 当前新闻频道 tid
     */
    public static String CURRENT_CATEGORY_TID = "";
}
