/*
 * Renders each SpecialTopicListBean as a numbered section built by hand. getView inflates a
 * section layout and writes the section number, plus a title prefixed with the total section
 * count. It then inflates one news row per entry of the bean's inner list and appends each row to
 * the section's LinearLayout. Tapping a row opens that entry through NewsUtils. Every section and
 * row is inflated anew on each getView call.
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

public class MorningPaperAdapter extends BaseAdapter {

    private static final String TAG = "SpecialTopicAdapter";
    private Context context;

    private List<SpecialTopicListBean> specialTopicBeanList = new ArrayList<SpecialTopicListBean>();

    public MorningPaperAdapter(Context context, List<SpecialTopicListBean> specialTopicBeanList) {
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
        View view = null;
        view = LayoutInflater.from(context).
                inflate(R.layout.morningpaper_news_list_item, parent, false);
        LinearLayout specialTopicView = (LinearLayout) view.findViewById(R.id.special_topic_news_list);
        // The container comes from a fresh inflate, so this only strips children the layout itself
        // declares, leaving just the rows added in the loop.
        specialTopicView.removeAllViews();
        TextView categoryTitle = (TextView) view.findViewById(R.id.special_topic_category_title);
        TextView categoryTitleNumber = (TextView) view.findViewById(R.id.special_topic_category_title_number);
        // The number and the title sit in separate labels. For the section at index 1 of 3, the
        // title label shows "/3" followed by the section title.
        categoryTitle.setText( "/" + specialTopicBeanList.size() + specialTopicListBean.getTitle());
        // position+1 is summed as an int before the string concatenation, so index 1 gives "2",
        // not "11".
        categoryTitleNumber.setText(position+1 + "");
        // With zero or one sections, the title label, count included, is hidden and only the
        // number remains.
        if(specialTopicBeanList.size() <= 1){
            categoryTitle.setVisibility(View.GONE);
        }
        for (int i =0; i<specialTopicListBean.getList().size();i++){
            final SpecialTopicListBean.ListEntity listEntity = specialTopicListBean.getList().get(i);
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_list_news, specialTopicView, false);
            ImageView image = (ImageView) itemView.findViewById(R.id.news_item_image);
            Glide.with(context).load(listEntity.getPhoto()).placeholder(R.drawable.base_load_default_img).
                    error(R.drawable.base_load_default_img).centerCrop().into(image);
            TextView title = (TextView) itemView.findViewById(R.id.news_item_title);
            title.setText(listEntity.getTitle());
            TextView date = (TextView) itemView.findViewById(R.id.news_item_date);
            date.setVisibility(View.GONE);
            TextView source = (TextView) itemView.findViewById(R.id.news_item_source);
            source.setText(listEntity.getSource_name());

            TextView totalViews = (TextView) itemView.findViewById(R.id.news_pageviews);
            // A count that parses above 0 shows the label; 0, null or non-numeric input leaves it
            // hidden.
            int comment = 0;
            try{
                comment = Integer.parseInt(listEntity.getComm_nums());
                totalViews.setText(comment + "条评论");
            }catch (Exception e){
                comment = 0;
            }
            totalViews.setVisibility(comment > 0 ? View.VISIBLE : View.GONE);
            // Each listener captures its own final listEntity, so a tap opens that entry's id and
            // not the last one in the loop.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsUtils.openNews(context, listEntity.get_id(), "0", "专题");
                }
            });
            specialTopicView.addView(itemView);
        }
        return view;
    }

}
