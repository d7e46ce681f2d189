/*
 * Read-only holder for one invite reward record; the amount and time are strings, null unless
 * filled by reflection.
 */
package au.com.valtevio.today.beans.user;

/**
 * 邀请好友的奖励记录：log 为说明，rmb 为奖励金额，created 为时间
 */
public class InviteFriend {
    private String log;
    private String created;
    private String rmb;

    public String getLog() {
        return log;
    }

    public String getCreated() {
        return created;
    }

    public String getRmb() {
        return rmb;
    }
}
