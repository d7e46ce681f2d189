package au.com.valtevio.today.beans.user;

/**
 * 成长值明细列表的一行（目前列表只按条数显示，没有字段）
 */
public class GrowupLevelBean {
}
