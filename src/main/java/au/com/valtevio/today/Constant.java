package au.com.valtevio.today;

/**
 * 常量
 */
public class Constant {

    /**
     * 职位申请状态列表在 apply_state_list_name 中的 key
     */
    public static final String APPLY_LIST_ID = "apply_list_id";
}
