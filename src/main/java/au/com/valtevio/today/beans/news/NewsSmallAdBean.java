/*
 * Read-only holder combining ad fields with a rate string and a nested Weather object; all values
 * are strings, lists or null.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

/**
 * 频道首页的小图广告条，同时带天气（weather）和汇率（rate）。weather 为空时显示广告。
 */
public class NewsSmallAdBean {
    private String title;
    private List<String> photo;
    private String url;
    private String rate;
    private Weather weather;

    public String getTitle() {
        return title;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }

    public String getRate() {
        return rate;
    }

    public Weather getWeather() {
        return weather;
    }

    /**
     * 天气：code 为天气代码，low/high 为最低、最高气温（摄氏度）
     */
    public static class Weather {
        /**
         * Public fields kept as strings, so temperatures must be parsed before any arithmetic.
         */
        public String code;
        public String low;
        public String high;
    }
}
