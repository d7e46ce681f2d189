/*
 * Carries one job listing row and exposes it through _IdInterface: get_iid returns _id and
 * get_iChanged returns changed, so code working with _IdInterface treats jobs the same way as the
 * market and directory rows. nature and experience arrive as tids rather than text. showtype is
 * the only field that can change after the row is filled.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

/**
 * 招聘列表的一行。nature、experience 为 tid，显示时用 TidUtils.getLabelByTid 转成文字；
 * email 非空表示可以在线申请。
 */
public class LifeListJobBean implements Serializable, _IdInterface {
    private String _id;
    private String title;
    private String changed;
    private List<String> photo;
    // 工作性质 tid
    private String nature;
    // 经验要求 tid
    private String experience;
    private String email;
    private String source_name;
    private String showtype;

    @Override
    public String get_iid() {
        // Delegates to get_id, so the interface id and the raw _id never differ.
        return get_id();
    }

    @Override
    public String get_iChanged() {
        // The interface change time is the changed field itself, unlike HomePageListRowsBean,
        // which returns posttime.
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

    public String getNature() {
        return nature;
    }

    public String getExperience() {
        return experience;
    }

    public String getEmail() {
        return email;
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
     * This is the only setter, so showtype is the one value a caller can replace after parsing.
     */
    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }
}
