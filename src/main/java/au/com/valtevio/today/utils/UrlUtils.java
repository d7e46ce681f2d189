/*
 * Builds the request URLs the app fetches. These are fixed weather and exchange-rate queries, the
 * life-list and publish endpoints, and share links built on CityUtil's current site prefix. It
 * also builds paging variants that append an offset parameter.
 */
package au.com.valtevio.today.utils;

/**
 * 拼装网址链接
 */
public class UrlUtils {

    public static String genWeatherConditionUrl(int tid) {
        // 悉尼
        String weatherQuery = "https://query.yahooapis.com/v1/public/yql?q=select%20item%20from%20weather.forecast%20where%20woeid%20%3D%201105779%20and%20u%3D%27c%27&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
        // Only tid 2114 switches to the second query; every other tid, including unknown ones,
        // gets the first.
        if (tid == 2114) {
            // 墨尔本
            weatherQuery = "https://query.yahooapis.com/v1/public/yql?q=select%20item%20from%20weather.forecast%20where%20woeid%20%3D%201103816%20and%20u%3D%27c%27&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
        }

        return weatherQuery;
    }

    public static String genExchangeRateUrl() {
        // 澳元兑换成人民币的实时汇率
        return "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20yahoo.finance.xchange%20where%20pair%20in%20(%20%22AUDCNY%22)&format=json&env=store://datatables.org/alltableswithkeys&callback=";
    }

    public static String genLifeListUrl() {
        // 生活列表
        return "https://www.newsportal.example/app_v2/views/applife_v2?callbackType=lifeContextualFilters&view_name=applife_v2&oauth_consumer_key=YOUR_OAUTH_CONSUMER_KEY";
    }

    public static String genShareNodeUrl(int nid) {
        // Delegates to the String overload, so both give the same link: nid 42 yields the site
        // prefix followed by "/node/42".
        return genShareNodeUrl(nid + "");
    }

    public static String genShareNodeUrl(String nid) {
        return CityUtil.genShareCurrentSiteUrlPrefix() + "/node/" + nid;
    }

    public static String genLifeRequestOffsetUrl(String otherParams, int currentOffset, boolean isStart) {
        String url = genLifeListUrl();
        // otherParams is appended verbatim, so it must start with "&" to stay a valid query. For
        // example, "&tid=163" with offset 20 and isStart false gives the base URL plus
        // "&tid=163&offset=20".
        if (otherParams != null) {
            url += otherParams;
        }
        // isStart forces offset 0 whatever currentOffset holds, which restarts paging from the
        // first page.
        if (!isStart) {
            url += "&offset=" + currentOffset;
        } else {
            url += "&offset=0";
        }
        return url;
    }

    /**
     * Here otherParams is the complete URL to page, not extra parameters; a null value becomes the
     * text "null" through string concatenation.
     */
    public static String genRequestOffsetAsNewLifeUrl(String otherParams, int currentOffset, boolean isStart) {
        String url;
        if (!isStart) {
            url = otherParams + "&offset=" + currentOffset;
        } else {
            url = otherParams + "&offset=0";
        }
        return url;
    }

    /**
     * 发布生活条目
     *
     */
    public static String genLifePublishUrl() {
        return "https://www.newsportal.example/app_v2/node?oauth_consumer_key=YOUR_OAUTH_CONSUMER_KEY";
    }

    /**
     * 合并收藏
     *
     */
    public static String genMergeFavUrl() {
        return "https://www.newsportal.example/app_flag_transfer";
    }

    /**
     * 合并发布
     *
     */
    public static String genMergePublishUrl() {
        return "https://www.newsportal.example/app_v2/user/history_transfer?oauth_consumer_key=YOUR_OAUTH_CONSUMER_KEY";
    }

}
