/*
 * Builds fixed lists of tab descriptors for different tab bars. Each descriptor is a NewsNaviBean
 * with a display label and a string tid. Every call creates a new ArrayList with new beans, so a
 * caller can change its copy without affecting other callers. The order of the list is the order
 * of the tabs.
 */
package au.com.valtevio.today.utils;

import au.com.valtevio.today.beans.news.NewsNaviBean;

import java.util.ArrayList;
import java.util.List;

public class MenuTabListUtils {

    /**
     * Returns two tabs with tids "0" and "1", in that order, so each tid matches the tab's index
     * in the list.
     */
    public static List<NewsNaviBean> getFavoriteTabBeanList() {
        List<NewsNaviBean> newsNaviBeanList = new ArrayList<NewsNaviBean>();
        NewsNaviBean newsNewsNaviBean = new NewsNaviBean();
        newsNewsNaviBean.setName("新闻资讯");
        newsNewsNaviBean.setTid("0");
        newsNaviBeanList.add(newsNewsNaviBean);

        NewsNaviBean newsNewsNaviBean1 = new NewsNaviBean();
        newsNewsNaviBean1.setName("生活信息");
        newsNewsNaviBean1.setTid("1");
        newsNaviBeanList.add(newsNewsNaviBean1);

        return newsNaviBeanList;
    }
    /**
     * Returns a single tab with tid "0". Its label is the same as the second favorite tab, which
     * has tid "1" there, so the same label does not mean the same tid.
     */
    public static List<NewsNaviBean> getRecruitFavoriteTabBeanList() {
        List<NewsNaviBean> newsNaviBeanList = new ArrayList<NewsNaviBean>();

        NewsNaviBean newsNewsNaviBean1 = new NewsNaviBean();
        newsNewsNaviBean1.setName("生活信息");
        newsNewsNaviBean1.setTid("0");
        newsNaviBeanList.add(newsNewsNaviBean1);

        return newsNaviBeanList;
    }
    /**
     * Returns three tabs whose tids "0", "1" and "2" match their positions.
     */
    public static List<NewsNaviBean> getMyPublishTabBeanList() {
        List<NewsNaviBean> newsNaviBeanList = new ArrayList<NewsNaviBean>();
        NewsNaviBean NewsNavi0 = new NewsNaviBean();
        NewsNavi0.setName("我的评论");
        NewsNavi0.setTid("0");
        newsNaviBeanList.add(NewsNavi0);

        NewsNaviBean NewsNavi = new NewsNaviBean();
        NewsNavi.setName("我的发布");
        NewsNavi.setTid("1");
        newsNaviBeanList.add(NewsNavi);
        NewsNaviBean NewsNavi2 = new NewsNaviBean();
        NewsNavi2.setName("我的帖子");
        NewsNavi2.setTid("2");
        newsNaviBeanList.add(NewsNavi2);

        return newsNaviBeanList;
    }
    /**
     * Returns two tabs with tids "0" and "2". The second tab sits at index 1 but has tid "2", so
     * callers must read the tid from the bean rather than derive it from the position.
     */
    public static List<NewsNaviBean> getPublishTabBeanList() {
        List<NewsNaviBean> newsNaviBeanList = new ArrayList<NewsNaviBean>();
        NewsNaviBean newsNaviBean;
        newsNaviBean = new NewsNaviBean();
        newsNaviBean.setName("我的评论");
        newsNaviBean.setTid("0");
        newsNaviBeanList.add(newsNaviBean);
        NewsNaviBean NewsNavi1 = new NewsNaviBean();
        NewsNavi1.setName("我的帖子");
        NewsNavi1.setTid("2");
        newsNaviBeanList.add(NewsNavi1);
        return newsNaviBeanList;
    }
}
