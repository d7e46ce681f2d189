/*
 * Shows NewsKeepBean rows, each with a title, an image, and two labels derived from the total
 * count; a new row layout is inflated on every getView. After binding, the row's id is looked up
 * in the news table of HistoryDataSource. If it is found there, the title and date text turn gray.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionTopicAdapter extends BaseAdapter {

    private static final String TAG = "MyAttentionTopicAdapter";
    private Context mContext;

    private List<NewsKeepBean> newsKeepBeanList = new ArrayList<>();

    public MyAttentionTopicAdapter(Context context, List<NewsKeepBean> newsKeepBeanList) {
        this.mContext = context;
        this.newsKeepBeanList = newsKeepBeanList;
    }

    @Override
    public int getCount() {
        return newsKeepBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsKeepBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder only gathers view references for this call and is never attached as a tag.
        ViewHolder viewHolder = new ViewHolder();
        final NewsKeepBean newsKeepBean = newsKeepBeanList.get(position);
        View view = null;

        view = LayoutInflater.from(mContext).
                inflate(R.layout.item_mytopic_news, parent, false);

        viewHolder.image = (ImageView) view.findViewById(R.id.news_item_image);
        viewHolder.title = (TextView) view.findViewById(R.id.news_item_title);
        viewHolder.date = (TextView) view.findViewById(R.id.news_item_date);
        viewHolder.source = (TextView) view.findViewById(R.id.news_item_source);
        viewHolder.headline = (TextView) view.findViewById(R.id.news_item_headline);
        viewHolder.totalViews = (TextView) view.findViewById(R.id.news_pageviews);
        // For a total count of "7", the source label gets 7 plus the comment suffix; "0", null or
        // non-numeric input keeps the layout's text.
        try{
            int comm_nums = Integer.parseInt(newsKeepBean.getTotalcount());
            if(comm_nums != 0){
                viewHolder.source.setText(comm_nums + "条评论");
            }
        }catch (Exception e){

        }



        // With no photo, no load is requested and the image keeps the layout's drawable.
        if (newsKeepBean.getPhoto() != null && !newsKeepBean.getPhoto().isEmpty()) {
            Glide.with(mContext).load(GlideManager.getGlideUrl(mContext, newsKeepBean.getPhoto().get(0))).
                    placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).
                    centerCrop().into(viewHolder.image);
        }


        viewHolder.title.setText(newsKeepBean.getTitle());
        // A null total count throws on equals and is only logged; "0" leaves the date label
        // unchanged.
        try {
            if (!newsKeepBean.getTotalcount().equals("0"))
                viewHolder.date.setText(newsKeepBean.getTotalcount()+"人讨论");
        }catch (Exception e){
            LogUtils.logi(TAG,"viewHolder.date error");
        }
        // get_id must parse as a long for the history lookup. Only title and date are grayed, and
        // since each row is freshly inflated, rows not in history need no color reset.
        if (HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(newsKeepBean.get_id()),HistoryDataSource.NEWS_TABLE)) {
            viewHolder.title.setTextColor(Color.GRAY);
            viewHolder.date.setTextColor(Color.GRAY);
        }
        return view;
    }

    private class ViewHolder{
        ImageView image;

        TextView title;
        TextView date;
        TextView source;
        TextView headline;
        TextView totalViews;
    }
}
