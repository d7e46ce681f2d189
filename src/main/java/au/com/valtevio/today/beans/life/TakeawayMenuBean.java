/*
 * Describes one dish on a store's menu with id, title, price, photos and share path. It also holds
 * two values set locally: the chosen quantity and the delivery fee copied from the store.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺菜单里的一道菜。num 为本地选购的份数，send_fee 由店铺的配送费填入。
 */
public class TakeawayMenuBean implements Serializable {
    private String _id;
    private String title;
    // 价格
    private String jiage;
    private String send_fee;
    private List<String> photo;
    // 分享链接
    private String path;
    /**
     * num is an int that starts at 0, so a dish counts as not chosen until setNum changes it;
     * setNum stores whatever int it is given.
     */
    private int num;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getJiage() {
        return jiage;
    }

    public String getSend_fee() {
        return send_fee;
    }

    public void setSend_fee(String send_fee) {
        this.send_fee = send_fee;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getPath() {
        return path;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
