/*
 * Builds request URLs against one fixed host by joining strings, and each URL carries the
 * oauth_consumer_key query parameter. Arguments are inserted exactly as given, without URL
 * encoding. A value containing & or = therefore changes the query's structure.
 */
package au.com.valtevio.today.utils;

public class OauthUrlUtils {
    public static String genForgetPasswordUrl() {
        StringBuilder url_fg_passwordBuilder = new StringBuilder();
        url_fg_passwordBuilder.append("http://www.news-portal.example/");
        String url_fg_password = "app_v2/user/request_new_password?"
                + "oauth_consumer_key=" + "YOUR_OAUTH_CONSUMER_KEY";
        url_fg_passwordBuilder.append(url_fg_password);
        return url_fg_passwordBuilder.toString();
    }
    /**
     * "%5B0%5D" is the percent-encoded form of "[0]", so the query sends args[0]=uid. A null uid
     * is written as the text "null".
     */
    public static String getUserCenterUrl(String uid) {
        return "http://www.news-portal.example/" + "app_v2/views/get_user_center?"
                + "oauth_consumer_key=" + "YOUR_OAUTH_CONSUMER_KEY"
                + "&args%5B0%5D="+ uid
                +"&args%5B0%5D=" + uid
                +"&view_name=get_user_center";
    }
    /**
     * The page size is fixed at 20 rows, and offset and commentType are sent unchanged.
     */
    public static String genUserCommentUrl(String commentType, int offset) {
        return "http://www.news-portal.example/" + "app_message_center/views/app_my_posts" +
                "?oauth_consumer_key=" + "YOUR_OAUTH_CONSUMER_KEY" +
                "&comment_type=" + commentType+
                "&offset=" + offset+
                "&amount=" + 20;
    }
    public static String genResumePublishUrl(int nid, int rid, int domain) {
        return "http://www.news-portal.example/" + "app_send_my_resume" +
                "?nid=" + nid +
                "&rid=" + rid +
                "&domain=" + domain +
                "&oauth_consumer_key=" + "YOUR_OAUTH_CONSUMER_KEY";
    }
}
