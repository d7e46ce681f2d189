/*
 * Pairs a life category id with its display label. Both are set at construction and can only be
 * read afterwards.
 */
package au.com.valtevio.today.beans;

/**
 * 生活分类的 tid 与其显示名称（如 "64" -> "个人"）
 */
public class LifeTidBean {
    private String tid;
    private String label;

    public LifeTidBean(String tid, String label) {
        this.tid = tid;
        this.label = label;
    }

    public String getTid() {
        return tid;
    }

    public String getLabel() {
        return label;
    }
}
