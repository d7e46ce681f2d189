/*
 * Turns the channel lists held statically in MainActivity into ChannelItem tips for the channel
 * management screen, with naviBeanList feeding the top list and naviRecomBeanList the bottom one.
 * Each builder maps every entry that has a tid to a ChannelItem, then removeRepeat drops later
 * items whose id repeats. Both read the shared lists at call time.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.beans.life.ChannelItem;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.views.easytagdragview.bean.Tip;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 提供Tip拖拽对象和其它对象之间转换
 * 
 */
public class TipDataModel {

	private static final String TAG = "TipDataModel";

	/**
	 * 初始化频道管理页面顶部tip对象
	 * 
	 * @return
	 */
	public static List<Tip> iniUserChanneltData() {

		List<Tip> userChannelList = new ArrayList<Tip>();

		for (int i = 0; i < MainActivity.naviBeanList.size(); i++) {
			NewsNaviBean naviBean = MainActivity.naviBeanList.get(i);
			if (BaseUtils.isEmptyStr(naviBean.getTid())) {
				continue;
			}
			ChannelItem channelItem = new ChannelItem();
			channelItem.setId(naviBean.getTid());
			// An is_fixed of "2" maps to "1"; any other value maps to "0".
			channelItem.setIsFixed(naviBean.getIs_fixed().equals("2") ? "1" : "0");
			if(naviBean.getIs_fixed().equals("2")){
				LogUtils.logi(TAG, "我的频道 is_fixed = "+naviBean.getIs_fixed()+", name = "+naviBean.getName());
			}
			channelItem.setType(ChannelItem.TYPE_NORMAL);
			// tipId and orderId take the index in naviBeanList, counting skipped entries, so ids
			// can have gaps; they are set before duplicates are removed.
			channelItem.setTipId(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(ChannelItem.SELECTED_NO);
			channelItem.setChannelName(MainActivity.naviBeanList.get(i).getName());
			userChannelList.add(channelItem);
		}

		return removeRepeat(userChannelList);
	}

	/**
	 * 初始化频道管理页面底部tip对象
	 * 
	 * @return
	 */
	public static List<Tip> initOtherChannelData() {

		List<Tip> otherChannelList = new ArrayList<Tip>();

		for (int i = 0; i < MainActivity.naviRecomBeanList.size(); i++) {
			NewsNaviBean naviBean = MainActivity.naviRecomBeanList.get(i);
			if (BaseUtils.isEmptyStr(naviBean.getTid())) {
				continue;
			}
			ChannelItem channelItem = new ChannelItem();
			channelItem.setId(naviBean.getTid());
			channelItem.setIsFixed(naviBean.getIs_fixed().equals("2") ? "1" : "0");
			if(naviBean.getIs_fixed().equals("2")){
				LogUtils.logi(TAG, "频道推荐 is_fixed = "+naviBean.getIs_fixed()+", name = "+naviBean.getName());
			}
			channelItem.setType(ChannelItem.TYPE_NORMAL);
			channelItem.setOrderId(i);
			// Offsetting by naviBeanList.size() keeps these tip ids apart from the top list's:
			// with 5 top entries, the first recommended entry gets tip id 5.
			channelItem.setTipId(MainActivity.naviBeanList.size() + i);
			channelItem.setSelected(ChannelItem.SELECTED_NO);
			channelItem.setChannelName(MainActivity.naviRecomBeanList.get(i).getName());
			otherChannelList.add(channelItem);
		}

		return removeRepeat(otherChannelList);
	}
	
	/**
	 * 去除重复的频道列表
	 * @param oldlist
	 * @return
	 */
	private static <T> List<T> removeRepeat(List<T> oldlist) {
		HashSet<String> set = new HashSet<String>();
		List<T> newlit = new ArrayList<T>();
		for (int i = 0; i < oldlist.size(); i++) {
			// Every element must be a ChannelItem because of this cast; the first item for each id
			// is kept, in order.
			if (set.add(((ChannelItem) oldlist.get(i)).getId())) {
				newlit.add(oldlist.get(i));
			}
		}
		return newlit;
	}
}
