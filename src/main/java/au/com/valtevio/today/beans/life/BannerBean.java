package au.com.valtevio.today.beans.life;

/**
 * 生活频道顶部的 banner 广告。整表 toJson 后按 classify 存到本地，
 * 再以 JSONArray 读回（photo、title、url、weights），所以这些字段都要留着。
 */
public class BannerBean {
    private String _id;
    private String title;
    private String url;
    private String photo;
    private String weights;
    // 生活分类 tid，如 172 汽车买卖
    private String classify;
    // 城市 tid
    private String domain_id;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }
}
