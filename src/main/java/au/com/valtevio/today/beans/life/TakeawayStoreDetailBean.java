/*
 * Holds a takeaway store's details: owner, opening hours, fees, contact channels, description,
 * poster name and avatar, tid lists and photos. Only rows is writable. It starts as an empty list,
 * so getRows returns an empty list instead of null before the menu arrives, and setRows later
 * swaps in the fetched menu.
 */
package au.com.valtevio.today.beans.life;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖店铺详情。dishes、sell_cycle、service 为词表 tid 列表（sell_cycle 有 7 项即整周营业），
 * rows 为店铺菜单，另行请求后填入。status 为 "1" 表示营业中。
 */
public class TakeawayStoreDetailBean {
    private String _id;
    // 店主 uid
    private String uid;
    private String title;
    /**
     * status is text; by the class note only "1" means open, so any other value, including null,
     * means not open.
     */
    private String status;
    // 营业开始、结束时间
    private String begin;
    private String end;
    private String start_fee;
    private String send_fee;
    private String jiage;
    private String path;
    private String address;
    private String contact;
    private String mobile;
    private String weixin;
    private String aboutme;
    private String put_name;
    private String put_avatar;
    /**
     * dishes, sell_cycle and service are declared as ArrayList with no default, so unlike rows
     * they are null when the data lacks them.
     */
    private ArrayList<String> dishes;
    private ArrayList<String> sell_cycle;
    private ArrayList<String> service;
    private List<String> photo;
    /**
     * setRows replaces the list rather than appending to it, so the list passed in becomes the
     * menu, and passing null makes getRows return null.
     */
    private ArrayList<TakeawayMenuBean> rows = new ArrayList<>();

    public String get_id() {
        return _id;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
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

    public String getPath() {
        return path;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getAboutme() {
        return aboutme;
    }

    public String getPut_name() {
        return put_name;
    }

    public String getPut_avatar() {
        return put_avatar;
    }

    public ArrayList<String> getDishes() {
        return dishes;
    }

    public ArrayList<String> getSell_cycle() {
        return sell_cycle;
    }

    public ArrayList<String> getService() {
        return service;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public ArrayList<TakeawayMenuBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<TakeawayMenuBean> rows) {
        this.rows = rows;
    }
}
