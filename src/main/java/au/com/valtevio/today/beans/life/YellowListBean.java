/*
 * Carries one business directory row: title, photos, company name, two phone numbers, poster name
 * and avatar, price, vitem, ABN, category and sticky flag. It implements _IdInterface by mapping
 * get_iid to _id and get_iChanged to changed, so directory rows fit the same generic list handling
 * as job and market rows. Only showtype can be changed after parsing.
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

/**
 * 黄页（商家）列表的一行，也出现在生活综合列表里（宠物等）。
 * classify 为所属生活分类 tid；sticky 为置顶标识。
 */
public class YellowListBean implements Serializable, _IdInterface {
    private String _id;
    private String title;
    private String changed;
    private List<String> photo;
    private String companyname;
    /**
     * sticky is kept as a string and is not interpreted in this class.
     */
    private String sticky;
    private String mobile;
    /**
     * The field here is spelled telephone in full, unlike Customer's telephon.
     */
    private String telephone;
    private String name;
    private String jiage;
    private String vitem;
    private String avatar;
    // 澳洲商业编号
    private String abn;
    /**
     * classify is an int here but a string in BannerBean, so comparing the two needs a conversion;
     * when unset it reads 0.
     */
    private int classify;
    private String source_name;
    private String showtype;

    @Override
    public String get_iid() {
        // Forwards to get_id, so both id accessors always agree.
        return get_id();
    }

    @Override
    public String get_iChanged() {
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

    public String getCompanyname() {
        return companyname;
    }

    public String getSticky() {
        return sticky;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getName() {
        return name;
    }

    public String getJiage() {
        return jiage;
    }

    public String getVitem() {
        return vitem;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAbn() {
        return abn;
    }

    public int getClassify() {
        return classify;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }
}
