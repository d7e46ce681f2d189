/*
 * Carries one second-hand market listing row with title, photos, price, poster name, avatar and
 * vitem, plus source and display style. Through _IdInterface, its id and change time come straight
 * from _id and changed. showtype is its only writable field.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

/**
 * 二手市场列表的一行（classify 171）
 */
public class LifeListMarketBean implements Serializable, _IdInterface {
    private String _id;
    private String title;
    private String changed;
    private List<String> photo;
    // 价格，原样显示
    private String jiage;
    private String name;
    private String avatar;
    private String vitem;
    private String source_name;
    private String showtype;

    @Override
    public String get_iid() {
        // Forwards to get_id, so the interface id always equals _id.
        return get_id();
    }

    @Override
    public String get_iChanged() {
        // Forwards to getChanged, so both change-time accessors return the same value.
        return getChanged();
    }

    public String get_id() {
        return _id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    public String getJiage() {
        return jiage;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVitem() {
        return vitem;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    /**
     * showtype is the only field with a setter, so a caller can restyle a row without touching its
     * data.
     */
    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }
}
