/*
 * Shows a RecyclerView list of history entries, each row a year text, a title text and a coloured
 * dot. setList supplies the list, and getItemCount and onBindViewHolder read it by position.
 */
package au.com.valtevio.today.adapters.news;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.MorningPaperBean;

import java.util.List;

public class HistoryTodayAdapter extends RecyclerView.Adapter<HistoryTodayAdapter.ViewHolder> {

    List<MorningPaperBean.HistoryBean>  history;

    /**
     * Keeps the caller's list by reference and tells the RecyclerView to re-read the count and
     * rebind every row.
     */
    public void setList(List<MorningPaperBean.HistoryBean> list){
        this.history = list;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the parent's layout
        // params while RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.historytodayitem, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public static class ViewHolder  extends  RecyclerView.ViewHolder{
        TextView textViewYear;
        TextView textViewContent;
        ImageView imageView;
        public ViewHolder(View view){
            super(view);
            // textViewYear binds tv_year and shows getHtoday; textViewContent binds tv_content and
            // shows getHtitle.
            textViewYear = (TextView) view.findViewById(R.id.tv_year);
            textViewContent = (TextView) view.findViewById(R.id.tv_content);
            imageView = (ImageView) view.findViewById(R.id.iv_dot);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textViewYear.setText(history.get(position).getHtoday());
        holder.textViewContent.setText(history.get(position). getHtitle());
        // Only positions 0 to 4 get a dot, oval1 to oval5. Position 5 and later show the layout's
        // default dot, oval1.
        holder.imageView.setImageResource(R.drawable.oval1);
        // The reset to oval1 just above clears a dot left on a recycled holder. The loop then
        // matches the position at most once, so position 2 ends with oval3 and position 7 keeps
        // oval1.
        for (int i = 0; i < 5; i++) {
            if (i == position) {
                switch (i) {
                    case 0:
                        holder.imageView.setImageResource(R.drawable.oval1);
                        break;
                    case 1:
                        holder.imageView.setImageResource(R.drawable.oval2);
                        break;
                    case 2:
                        holder.imageView.setImageResource(R.drawable.oval3);
                        break;
                    case 3:
                        holder.imageView.setImageResource(R.drawable.oval4);
                        break;
                    case 4:
                        holder.imageView.setImageResource(R.drawable.oval5);
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return history.size();
    }
}
