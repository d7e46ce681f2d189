package au.com.valtevio.today.receiver;

/**
 * 评论推送 customContent 中的 comment
 */
public class XGPushCommentBean {

    private String fromCid;
    private String type;
    private String cid;
    private String catId;
    private String nid;

    public String getFromCid() {
        return fromCid;
    }

    public String getType() {
        return type;
    }

    public String getCid() {
        return cid;
    }

    public String getCatId() {
        return catId;
    }

    public String getNid() {
        return nid;
    }
}
