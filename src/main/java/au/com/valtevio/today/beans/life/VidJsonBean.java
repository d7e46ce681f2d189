/*
 * Stores one vocabulary option: its tid key, display value, a checked flag and the pinyin strings
 * used for sorting and grouping. All five properties have setters, so the pinyin and checked state
 * can be filled in locally after the key and value.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;

/**
 * 词表（vid）里的一个选项：key 为 tid，value 为显示文字；
 * pinYin/firstPinYin 供按拼音排序和分组，checked 为是否选中。
 */
public class VidJsonBean implements Serializable {
    private String key;
    private String value;
    /**
     * checked defaults to false, so every option starts unselected until setChecked(true) is
     * called.
     */
    private boolean checked;
    private String pinYin;
    /**
     * firstPinYin is kept apart from pinYin and is not derived from it here, so both must be set
     * for sorting and grouping to agree.
     */
    private String firstPinYin;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstPinYin() {
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }
}
