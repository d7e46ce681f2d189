/*
 * Read-only holder for one balance entry; the amount and direction are strings, so callers must
 * parse rmb and compare io_type as text.
 */
package au.com.valtevio.today.beans.user;

/**
 * 余额收支明细的一条：io_type 区分收入/支出，type_info 为类型说明，rmb 为金额，created 为时间
 */
public class BalancePaymentBean {
    private String title;
    private String created;
    private String type_info;
    private String io_type;
    private String rmb;

    public String getTitle() {
        return title;
    }

    public String getCreated() {
        return created;
    }

    public String getType_info() {
        return type_info;
    }

    public String getIo_type() {
        return io_type;
    }

    public String getRmb() {
        return rmb;
    }
}
