package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.HotTopic;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * hotTopics and mContext are set only by setList. It must run before the RecyclerView counts or
 * binds items, because both fields start out null.
 */
public class HotTopicAdapter extends RecyclerView.Adapter<HotTopicAdapter.ViewHolder> {
    List<HotTopic> hotTopics;
    Context mContext;
    String TAG = "HotTopicAdapter";


    public void setList(List<HotTopic> hotTopics, Context context) {
        this.hotTopics = hotTopics;
        this.mContext = context;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_topic_news, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final HotTopic hotTopic = hotTopics.get(position);

        // The headline text is written only for followed topics; other rows keep the layout's
        // text.
        holder.headline.setText(holder.defaultHeadline);
        holder.source.setText(holder.defaultSource);
        holder.date.setText(holder.defaultDate);
        if (hotTopic.getIskeep()!=0) {
            holder.headline.setText("已关注");
        }

        // The same comment count feeds two labels with different suffixes: source here and date
        // below. A count of 0 or an unparsable value leaves source at the layout's text.
        try {
            int comm_nums = Integer.parseInt(hotTopic.getComm_nums());
            if (comm_nums != 0) {
                holder.source.setText(comm_nums + "条评论");
            }
        } catch (Exception e) {

        }

        // Null or empty photo lists skip loading, so the image shows the placeholder.
        if (hotTopic.getPhoto() != null && !hotTopic.getPhoto().isEmpty()) {
            Glide.with(mContext)
                    .load(GlideManager.getGlideUrl(mContext, hotTopic.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img)
                    .centerCrop().into(holder.image);
        } else {
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.base_load_default_img);
        }



        holder.title.setText(hotTopic.getTitle());

        // A null count throws here and is only logged. The value "0" leaves the date label
        // at the layout's text.
        try {
            if (!hotTopic.getComm_nums().equals("0"))
                holder.date.setText(hotTopic.getComm_nums()+"人讨论");
        }catch (Exception e){
            LogUtils.logi(TAG,"viewHolder.date error");
        }

    }

    @Override
    public int getItemCount() {
        return hotTopics.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        TextView title;
        TextView date;
        TextView source;
        TextView headline;
        TextView totalViews;
        CharSequence defaultHeadline;
        CharSequence defaultSource;
        CharSequence defaultDate;

        public ViewHolder(View convertView) {
            super(convertView);

            image = (ImageView) convertView.findViewById(R.id.news_item_image);
            title = (TextView) convertView.findViewById(R.id.news_item_title);
            date = (TextView) convertView.findViewById(R.id.news_item_date);
            source = (TextView) convertView.findViewById(R.id.news_item_source);
            headline = (TextView) convertView.findViewById(R.id.news_item_headline);
            totalViews = (TextView) convertView.findViewById(R.id.news_pageviews);
            defaultHeadline = headline.getText();
            defaultSource = source.getText();
            defaultDate = date.getText();
        }
    }

}
