/*
 * Orders beans by first-letter key, with a null or "#" key placed after every letter key, then by
 * full pinyin ignoring case, where a null pinyin counts as empty.
 */
package au.com.valtevio.today.views.sort;

import au.com.valtevio.today.beans.life.VidJsonBean;

import java.util.Comparator;

/**
 * 按首字母排序，首字母为“#”（非字母开头）的排在最后，同一字母内按全拼排序
 */
public class PinyinComparator implements Comparator<VidJsonBean> {

	@Override
	public int compare(VidJsonBean o1, VidJsonBean o2) {
		String f1 = o1.getFirstPinYin() == null ? "#" : o1.getFirstPinYin();
		String f2 = o2.getFirstPinYin() == null ? "#" : o2.getFirstPinYin();
		// Example: keys "#" and "B" give 1, so "#" goes last; two "#" keys fall through to the
		// pinyin compare.
		if (f1.equals("#") && !f2.equals("#")) {
			return 1;
		} else if (!f1.equals("#") && f2.equals("#")) {
			return -1;
		}
		int result = f1.compareTo(f2);
		if (result != 0) {
			return result;
		}
		String p1 = o1.getPinYin() == null ? "" : o1.getPinYin();
		String p2 = o2.getPinYin() == null ? "" : o2.getPinYin();
		return p1.compareToIgnoreCase(p2);
	}
}
