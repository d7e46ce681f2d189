/*
 * Shows special topics as rows, each a category title above a vertical stack of news item views,
 * one for each entry in the topic's list. Each getView call inflates a new row and new item views
 * without using convertView. Clicking an item opens that news through NewsUtils.openNews with the
 * entry's id.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.SpecialTopicListBean;
import au.com.valtevio.today.utils.NewsUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicAdapter extends BaseAdapter {

    private static final String TAG = "SpecialTopicAdapter";

    private Context context;

    /**
     * The constructor keeps the caller's list itself, so its size, which also decides whether
     * titles are hidden, follows the caller's changes.
     */
    private List<SpecialTopicListBean> specialTopicBeanList = new ArrayList<>();

    public SpecialTopicAdapter(Context context, List<SpecialTopicListBean> specialTopicBeanList) {
        this.context = context;
        this.specialTopicBeanList = specialTopicBeanList;
    }

    @Override
    public int getCount() {
        return specialTopicBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return specialTopicBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SpecialTopicListBean specialTopicListBean = specialTopicBeanList.get(position);

        View view = LayoutInflater.from(context).inflate(R.layout.special_topic_news_list_item, parent, false);

        LinearLayout specialTopicView = (LinearLayout) view.findViewById(R.id.special_topic_news_list);
        // Clears any children the layout itself declares, so the container holds only the items
        // added below.
        specialTopicView.removeAllViews();

        // 如果只有一个 item, 就不显示这个 title
        TextView categoryTitle = (TextView) view.findViewById(R.id.special_topic_category_title);
        categoryTitle.setText(specialTopicListBean.getTitle());
        // The test counts topics in the adapter, not entries in this topic: with one topic its
        // title is hidden, and with two or more every title shows.
        if(specialTopicBeanList.size() <= 1) {
            categoryTitle.setVisibility(View.GONE);
        }

        for (int i = 0; i < specialTopicListBean.getList().size(); i++) {
            // listEntity is final so the click listener below can capture it, which gives each
            // item's listener its own entry.
            final SpecialTopicListBean.ListEntity listEntity = specialTopicListBean.getList().get(i);

            // Each item is inflated with the container as parent only for layout params and is not
            // attached; addView at the end of the loop attaches it.
            View newsListItem = LayoutInflater.from(context).inflate(R.layout.item_list_news, specialTopicView, false);
            ImageView image = (ImageView) newsListItem.findViewById(R.id.news_item_image);
            // The photo value is passed to Glide as it is, and the default image is shown while
            // loading and on error.
            Glide.with(context).load(listEntity.getPhoto()).
                    placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop().into(image);

            TextView title = (TextView) newsListItem.findViewById(R.id.news_item_title);
            title.setText(listEntity.getTitle());
            TextView date = (TextView) newsListItem.findViewById(R.id.news_item_date);
            date.setVisibility(View.GONE);
            TextView source = (TextView) newsListItem.findViewById(R.id.news_item_source);
            source.setText(listEntity.getSource_name());
            TextView totalViews = (TextView) newsListItem.findViewById(R.id.news_pageviews);

            int comm_nums = 0;
            try {
                comm_nums = Integer.parseInt(listEntity.getComm_nums());
                totalViews.setText(comm_nums + "条评论");
            } catch (Exception e) {
                // a missing or non-numeric count is treated as zero
                comm_nums = 0;
            }

            // Only a positive count shows; for "0" the text is set but hidden.
            totalViews.setVisibility(comm_nums > 0 ? View.VISIBLE : View.GONE);

            newsListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    NewsUtils.openNews(context, listEntity.get_id(), "0", "专题");

                }
            });

            specialTopicView.addView(newsListItem);

        }

        return view;
    }

}
