/*
 * Represents one row of the takeaway home list, which is either a store or a dish inside a store.
 * It holds fees, price, open state, distance and photos, all as strings or string lists. Only
 * sell_cycle has a setter, so it is the one field rewritten after parsing, for example when its
 * tids are replaced by text.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;
import java.util.List;

/**
 * 外卖首页的店铺行，也用作店铺里的菜品行（编辑菜品时整条 toJson，
 * 以其 key 回填发布菜品表单，所以字段名与表单的 field 一致）。
 * showtype："0" 为普通店铺，"5098" 等为广告位。status 为 "-1" 表示已删除。
 */
public class TakeawayIndexBean implements Serializable {
    private String _id;
    private String title;
    // 营业周期 tid（逗号分隔），显示前替换为文字
    private String sell_cycle;
    /**
     * status is a string, so the deleted marker has to match "-1" as text, not as a number.
     */
    private String status;
    private String showtype;
    private List<String> photo;
    // 起送价
    private String start_fee;
    // 配送费
    private String send_fee;
    // 人均 / 菜品价格
    private String jiage;
    // 菜品介绍
    private String aboutme;
    // 是否正在营业
    private String is_buy_sell;
    // 距离（公里）
    private String distance;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getSell_cycle() {
        return sell_cycle;
    }

    public void setSell_cycle(String sell_cycle) {
        this.sell_cycle = sell_cycle;
    }

    public String getStatus() {
        return status;
    }

    public String getShowtype() {
        return showtype;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getStart_fee() {
        return start_fee;
    }

    public String getSend_fee() {
        return send_fee;
    }

    public String getJiage() {
        return jiage;
    }

    public String getIs_buy_sell() {
        return is_buy_sell;
    }

    public String getDistance() {
        return distance;
    }
}
