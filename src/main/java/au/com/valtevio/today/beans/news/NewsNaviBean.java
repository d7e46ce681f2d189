/*
 * Holds one navigation channel entry (ids, name, is_fixed flag, seo string and a list of child
 * entries) as plain serializable state with getters and setters. Static helpers build two preset
 * entries and drop entries whose tid repeats, keeping the first one seen.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NewsNaviBean implements Serializable {

	private String id;
	private String tid;
	private String name;
	private String is_fixed;
	private String seo;
	/**
	 * The list reference passed to setChildren is stored and returned as is, so changes made
	 * through either side show in the bean.
	 */
	private List<ChildrenEntity> children;

	public NewsNaviBean() {
		super();
	}


	
	
	public String getId() {
		return id;
	}




	public void setId(String id) {
		this.id = id;
	}




	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIs_fixed(String is_fixed) {
		this.is_fixed = is_fixed;
	}

	public void setSeo(String seo) {
		this.seo = seo;
	}

	public void setChildren(List<ChildrenEntity> children) {
		this.children = children;
	}

	public String getTid() {
		return tid;
	}

	public String getName() {
		return name;
	}

	public String getIs_fixed() {
		return is_fixed;
	}

	public String getSeo() {
		return seo;
	}

	public List<ChildrenEntity> getChildren() {
		return children;
	}
	
	/**
	 * 去除重复的频道列表
	 * @param oldList
	 * @return
	 */
	public static List<NewsNaviBean> removeRepeatNavi(List<NewsNaviBean> oldList) {
		// Keeps the first entry for each tid in the original order, because HashSet.add returns
		// false for a tid already seen; for tids [a, b, a, c] the result holds the entries for a,
		// b and c. Entries with a null tid collapse to the first of them, and oldList must not be
		// null.
		HashSet<String> set = new HashSet<String>();
		List<NewsNaviBean> newlit = new ArrayList<NewsNaviBean>();
		for (int i = 0; i < oldList.size(); i++) {
			if (set.add(oldList.get(i).getTid())) {
				newlit.add(oldList.get(i));
			}
		}
		return newlit;
	}
	
	/**
	 * --空出站位--的Item
	 * @return
	 */
	public static NewsNaviBean getNullNaviBean(){
		// Placeholder entry with an empty tid and seo, a dashed name and is_fixed "1"; each call
		// returns a new instance.
		NewsNaviBean nullNaviBean = new  NewsNaviBean();
		nullNaviBean.setTid("");
		nullNaviBean.setName("-----");
		nullNaviBean.setSeo("");
		nullNaviBean.setIs_fixed("1");
		return nullNaviBean;
	}
	
	/**
	 * 视频Item
	 * @return
	 */
	public static NewsNaviBean getVideoNaviBean(){
		// Preset video entry with a fixed tid and is_fixed "0", built fresh on each call with no
		// children set.
		NewsNaviBean videoNaviBean = new  NewsNaviBean();
		videoNaviBean.setTid("99999999");
		videoNaviBean.setName("视频");
		videoNaviBean.setSeo("video");
		videoNaviBean.setIs_fixed("0");
		return videoNaviBean;
	}

	public static class ChildrenEntity implements Serializable {
		private String tid;
		private String name;
		private String seo;

		public void setTid(String tid) {
			this.tid = tid;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSeo(String seo) {
			this.seo = seo;
		}

		public String getTid() {
			return tid;
		}

		public String getName() {
			return name;
		}

		public String getSeo() {
			return seo;
		}
	}
}
