/*
 * Read-only holder for a weather object and a rate string; the nested Weather keeps text and
 * temperatures as strings with getters only.
 */
package au.com.valtevio.today.beans.news;

/**
 * 早报的天气和汇率：weather.text 为天气（storm、rainy、cloud、partly-cloud、sunny），
 * low/high 为气温，rate 为汇率文字
 */
public class WatherHlBean {
    private Weather weather;
    private String rate;

    public Weather getWeather() {
        return weather;
    }

    public String getRate() {
        return rate;
    }

    /**
     * Distinct from NewsSmallAdBean.Weather: it carries text instead of code, in private fields
     * behind getters.
     */
    public static class Weather {
        private String text;
        private String low;
        private String high;

        public String getText() {
            return text;
        }

        public String getLow() {
            return low;
        }

        public String getHigh() {
            return high;
        }
    }
}
