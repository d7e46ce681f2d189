package au.com.valtevio.today.adapters.life;

import android.content.Context;

import au.com.valtevio.today.beans.life.VidJsonBean;

import java.util.List;

/**
 * 发布信息选区域的单选列表：按首字母分组，每组第一行上方显示字母，选中的区域单选钮选中
 */
public class LifePublishSortViewAdapter extends CheckAreaAdapter {

	public LifePublishSortViewAdapter(Context context, List<VidJsonBean> list) {
		super(context, list, android.R.layout.simple_list_item_single_choice);
	}
}
