/*
 * Describes one channel or category entry as a serializable bean that also serves as a Tip for the
 * drag-to-arrange tag view. It carries an id, display name, type code, fixed flag, sort order,
 * selection flag and an optional nested list of sub-channels. The type is kept as a string, and
 * getType4Int turns it into an int, falling back to the normal type when it is empty. Each type
 * code is declared both as a String and as a matching int, so code that compares against type and
 * code that compares against getType4Int can use the same number.
 */
package au.com.valtevio.today.beans.life;

import android.text.TextUtils;

import au.com.valtevio.today.views.easytagdragview.bean.Tip;

import java.io.Serializable;
import java.util.List;

public class ChannelItem implements Serializable,Tip {
    /**
     * 选中
     */
    public static final int SELECTED_YES = 1;
    /**
     * 不选中
     */
    public static final int SELECTED_NO = 0;
    /**
     * 固定频道
     */
    public static final int ISFIXED_YES = 0;
    /**
     * 非固定频道
     */
    public static final int ISFIXED_NO = 0;
    /**
     * 普通查询来的类型
     */
    public static final String TYPE_RECOMMEND = "0";
    /**
     * Each *_INT constant equals the String constant above it parsed as an int, e.g. "0" gives 0;
     * TYPE_BOOM_INT (11) has no String twin.
     */
    public static final int TYPE_RECOMMEND_INT = 0;
    /**
     * 场景推荐
     */
    public static final String TYPE_CUSTOM = "10";
    public static final int TYPE_CUSTOM_INT = 10;
    /**
     * 闹中取乐
     */
    public static final int TYPE_BOOM_INT = 11;
    /**
     * 本地查询来的类型
     */
    public static final String TYPE_LOCAL = "1";
    public static final int TYPE_LOCAL_INT = 1;
    /**
     * 优惠查询来的类型
     */
    public static final String TYPE_COUPON = "2";
    public static final int TYPE_COUPON_INT = 2;
    /**
     * 搞笑查询来的类型
     */
    public static final String TYPE_FUNNY = "3";
    public static final int TYPE_FUNNY_INT = 3;
    /**
     * 囧途
     */
    public static final String TYPE_JOKE = "4";
    public static final int TYPE_JOKE_INT = 4;
    /**
     * 美好
     */
    public static final String TYPE_BEAUTIFUL = "5";
    public static final int TYPE_BEAUTIFUL_INT = 5;
    /**
     * 最热分类列表
     */
    public static final String TYPE_CATE = "6";
    public static final int TYPE_CATE_INT = 6;
    /**
     * 正常查询来的
     */
    public static final String TYPE_NORMAL = "9";
    public static final int TYPE_NORMAL_INT = 9;

    /**
     * 将类型存为 服务端固定的int。
     * 0:推荐  1：本地
     */
    public String type;
    /**
     * tipId is separate from id: it is set only through the Tip interface's setTipId, and neither
     * constructor fills it.
     */
    private int tipId;
    public String id;
    // 用来区分频道
    private String channelName;
    private String imageUrl;
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String isFixed;// 是否是服务器固定频道
    private Integer orderId;// 在用户选择的频道中的排序(如果没有选择，赋值为已固定的频道的最后一个)
    private Integer selected;// 是否是用户选择的频道
    /**
     * Sub-channels of the same type; null unless setSecondChannels is called, so callers must
     * check before iterating.
     */
    private List<ChannelItem> secondChannels;
    private String bgImgeUrl;
    private int loadFixed;

    public String getBgImgeUrl() {
        return bgImgeUrl;
    }

    public void setBgImgeUrl(String bgImgeUrl) {
        this.bgImgeUrl = bgImgeUrl;
    }

    public ChannelItem() {
    }

    /**
     * The int orderId and selected arguments are autoboxed into the Integer fields; the
     * no-argument constructor leaves those fields null, so getOrderId and getSelected may return
     * null.
     */
    public ChannelItem(String id, String channelName, String isFixed,String type,int orderId, int selected) {
        this.id = id;
        this.channelName = channelName;
        this.isFixed = isFixed;
        this.type = type;
        this.orderId = orderId;
        this.selected = selected;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getIsFixed() {
        return isFixed;
    }

    public void setIsFixed(String isFixed) {
        this.isFixed = isFixed;
    }

    public String getType() {
        return type;
    }

    public int getType4Int() {
        // An empty or null type maps to TYPE_NORMAL, e.g. type null gives 9 and type "10" gives
        // 10; a non-numeric type such as "a" makes Integer.parseInt throw NumberFormatException.
        return !TextUtils.isEmpty(type) ? Integer.parseInt(type) : Integer.parseInt(TYPE_NORMAL);
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    /**
     * An int argument selects this overload and is boxed here, while passing null or an Integer
     * selects the Integer overload above.
     */
    public void setOrderId(int orderId)
    {
        this.orderId = Integer.valueOf(orderId);
    }

    public Integer getSelected()
    {
        return this.selected;
    }

    public void setSelected(Integer selected)
    {
        this.selected = selected;
    }

    /**
     * imageUrl, bgImgeUrl, tipId, loadFixed and secondChannels are left out of this text.
     */
    public String toString()
    {
        return "ChannelItem [id=" + this.id + ", channelName=" + this.channelName + ", isFixed=" + this.isFixed
                + ", type=" + this.type + ", orderId=" + this.orderId + ", selected=" + this.selected + "]";
    }

    public List<ChannelItem> getSecondChannels() {
        return secondChannels;
    }

    public void setSecondChannels(List<ChannelItem> secondChannels) {
        this.secondChannels = secondChannels;
    }

    public int getLoadFixed() {
        return loadFixed;
    }

    public void setLoadFixed(int loadFixed) {
        this.loadFixed = loadFixed;
    }

    @Override
    public int getTipId() {
        return tipId;
    }

    @Override
    public void setTipId(int id) {
        tipId = id;
    }
}
