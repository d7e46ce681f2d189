package au.com.valtevio.today.beans.life;

/**
 * 本地记录的一次职位申请（以 json 存在 SharedPreferences），nid 为职位信息的 id
 */
public class ApplyBean {
    private long nid;

    public long getNid() {
        return nid;
    }
}
