package au.com.valtevio.today.interfaces;

import au.com.valtevio.today.activity.news.AllTopicActivity2;

/**
 * Fragment与Activity数据交互回调接口（话题页用，宿主为 AllTopicActivity2）
 */
public interface PullToRefreshDataCallback {
    //刷新数据
    void refreshData();

    void setActivity(AllTopicActivity2 activity);

    //设置子频道信息
    void setTabtid(String tabtid);

    void setParentTabtid(String parentTabtid);

    void setTabName(String tabName);

    void setFirstLoad(boolean firstLoad);
}
