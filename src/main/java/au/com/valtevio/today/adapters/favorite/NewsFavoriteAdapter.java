/*
 * Reuses the life favourite row layout and binding for news favourites by passing the NewsKeepBean
 * list to the parent's protected wildcard constructor.
 */
package au.com.valtevio.today.adapters.favorite;

import android.content.Context;

import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.fragment.favorite.NewsFavoriteFragment;

import java.util.List;

/**
 * @Description: 我的收藏 - 新闻列表适配器（标题、来源、时间、首图），行样式同生活收藏
 */
public class NewsFavoriteAdapter extends LifeFavoriteAdapter {

	public NewsFavoriteAdapter(Context context, List<NewsKeepBean> newsKeepBeans, NewsFavoriteFragment fragment) {
		super(context, newsKeepBeans);
	}
}
