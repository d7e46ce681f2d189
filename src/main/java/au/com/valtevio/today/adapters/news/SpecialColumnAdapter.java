/*
 * Binds special-column beans to rows of the item_list_news layout, showing a photo, title, source
 * and comment count, with the date always hidden. Views are recycled through a ViewHolder stored
 * as the row's tag, so findViewById runs only when a row is first inflated.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.glide.GlideManager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SpecialColumnAdapter extends BaseAdapter {

    private static final String TAG = "SpecialColumnAdapter";

    private Context context;

    /**
     * The constructor replaces this initial list with the caller's list itself rather than a copy,
     * so changes the caller makes show up after notifyDataSetChanged.
     */
    private List<SpecialColumnBean> specialColumnBeanList = new ArrayList<>();

    public SpecialColumnAdapter(Context context, List<SpecialColumnBean> specialColumnBeanList) {
        this.context = context;
        this.specialColumnBeanList = specialColumnBeanList;
    }

    @Override
    public int getCount() {
        return specialColumnBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return specialColumnBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SpecialColumnBean specialColumnBean = specialColumnBeanList.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_news, parent, false);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.news_item_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.news_item_title);
            viewHolder.date = (TextView) convertView.findViewById(R.id.news_item_date);
            viewHolder.source = (TextView) convertView.findViewById(R.id.news_item_source);
            viewHolder.headline = (TextView) convertView.findViewById(R.id.news_item_headline);
            viewHolder.totalViews = (TextView) convertView.findViewById(R.id.news_pageviews);

            // The else branch reads this tag back when the list passes in a recycled convertView,
            // so the view lookups are skipped on reuse.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every shown field is set on each call, because a recycled row still holds the previous
        // item's values. Glide's into replaces any earlier load for the same ImageView.
        Glide.with(context).load(GlideManager.getGlideUrl(context, specialColumnBean.getPhoto())).
                placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .centerCrop().into(viewHolder.image);
        viewHolder.title.setText(specialColumnBean.getTitle());
        viewHolder.date.setVisibility(View.GONE);
        viewHolder.source.setText(specialColumnBean.getSource_name());

        int comm_nums = 0;
        try {
            // For "12" the text becomes "12条评论" and the count shows; for "0" the text is set but
            // then hidden below.
            comm_nums = Integer.parseInt(specialColumnBean.getComm_nums());
            viewHolder.totalViews.setText(comm_nums + "条评论");
        } catch (Exception e) {
            // a missing or non-numeric count is treated as zero
            comm_nums = 0;
        }

        // Visibility is set on both paths, so when parsing fails on a recycled row, its old text
        // stays in place but is hidden.
        viewHolder.totalViews.setVisibility(comm_nums > 0 ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView date;
        public TextView source;
        public TextView headline;
        public TextView totalViews;
    }

}
