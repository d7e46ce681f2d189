/*
 * Uses the same rows as the multiple-choice selector but inflates the platform single-choice
 * layout, so a checked bean shows as a selected radio button.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;

import au.com.valtevio.today.beans.life.VidJsonBean;

import java.util.List;

/**
 * 发布信息的单选列表，选中的项显示为选中的单选钮
 */
public class LifePublishLisRadioAdapter extends LifePublishListSelectorAdapter {

	public LifePublishLisRadioAdapter(Context context, List<VidJsonBean> list) {
		super(context, list, android.R.layout.simple_list_item_single_choice);
	}
}
