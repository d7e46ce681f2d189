/*
 * One page of rows plus a paging flag, both read-only and null unless filled by reflection.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

/**
 * 热点列表的一页：is_page 为 "1" 表示还有下一页
 */
public class HotSpotBean {
    private String is_page;
    private List<HomePageListRowsBean> rows;

    public String getIs_page() {
        return is_page;
    }

    public List<HomePageListRowsBean> getRows() {
        return rows;
    }
}
