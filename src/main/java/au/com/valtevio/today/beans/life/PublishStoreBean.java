/*
 * Models one field of the store publishing form. It has the same properties as the dish form plus
 * a second value for inputs that need two parts. Every property has a getter and a setter, and the
 * two values start out empty instead of null.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;

/**
 * 发布店铺表单的一个字段：field 为提交的参数名（可含多个，以逗号分隔），type 决定输入方式，
 * vid 为选项词表，require 为 1 表示必填，order 为组内排序；value/value2 为填写的值
 * （如营业时间的开始和结束）。
 */
public class PublishStoreBean implements Serializable {
    private String field;
    private String label;
    private String type;
    /**
     * require and order default to 0 when unset, which means not required and sharing one sort
     * position.
     */
    private int require;
    private String vid;
    private String keyboard;
    private int order;
    /**
     * value and value2 start as empty strings, so a field nobody filled can be read or
     * concatenated without a null check; an explicit setValue(null) or setValue2(null) still
     * brings null back.
     */
    private String value = "";
    private String value2 = "";

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRequire() {
        return require;
    }

    public void setRequire(int require) {
        this.require = require;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(String keyboard) {
        this.keyboard = keyboard;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}
