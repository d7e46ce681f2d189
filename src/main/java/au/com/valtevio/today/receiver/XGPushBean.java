package au.com.valtevio.today.receiver;

/**
 * 新闻/生活推送的 customContent
 */
public class XGPushBean {

    private String pushtype;
    private String pushcatetype;
    private String targeturl;
    private String notificationId;
    private int catid;

    public String getPushtype() {
        return pushtype;
    }

    public String getPushcatetype() {
        return pushcatetype;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public int getCatid() {
        return catid;
    }
}
