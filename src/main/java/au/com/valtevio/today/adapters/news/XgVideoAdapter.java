/*
 * Shows related videos as list rows, each with a title, a source name, the first photo and a
 * comment count that is shown only when it is positive. getView reuses recycled rows through a
 * ViewHolder stored as the view's tag and fills every field again each time.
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
import au.com.valtevio.today.beans.video.VideoXGBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class XgVideoAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the caller's entries, taken once in the constructor, since this
     * adapter has no refresh method.
     */
    private List<VideoXGBean> videoXGBeanList = new ArrayList<>();
    private Context context;
    private static final String TAG = "XgVideoAdapter";


    public XgVideoAdapter(Context context, List<VideoXGBean> videoXGBeanList) {
        this.videoXGBeanList.clear();
        LogUtils.logi(TAG, "相关视频 beanList size", videoXGBeanList.size() + "");
        this.context = context;
        this.videoXGBeanList.addAll(videoXGBeanList);

    }

    @Override
    public int getCount() {
        return videoXGBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoXGBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            final VideoXGBean videoXGBean = videoXGBeanList.get(position);
            final ViewHolder viewHolder;
            if (convertView == null) {
                // Rows are recycled through the ViewHolder stored as the view's tag. Every visible
                // field is rebound on each call.
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.video_xg_list_item, parent,false);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.source_name = (TextView) convertView.findViewById(R.id.source_name);
                viewHolder.comm_nums = (TextView) convertView.findViewById(R.id.comm_nums);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(videoXGBean.getTitle());
            // The source is reset to an empty string when missing, so a recycled row does not keep
            // the previous video's source.
            if (!BaseUtils.isEmptyStr(videoXGBean.getSource_name())) {
                viewHolder.source_name.setText(videoXGBean.getSource_name());
            } else {
                viewHolder.source_name.setText("");
            }

            // Only the first photo is loaded. An empty photo list throws, and the outer catch logs
            // it and returns the row showing whatever it already had.
            Glide.with(context).load(videoXGBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.photo);

            // A count that does not parse leaves comm_nums at 0, which hides the label without
            // setting its text. For example, "3" shows "3条评论".
            int comm_nums = 0;
            try {
                comm_nums = Integer.parseInt(videoXGBean.getComm_nums());
                viewHolder.comm_nums.setText(comm_nums + "条评论");
            } catch (Exception e) {
            }
            viewHolder.comm_nums.setVisibility(comm_nums > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            LogUtils.logi(TAG, "getView e", e.getMessage());
        }

        return convertView;
    }

    /**
     * Caches the four views of video_xg_list_item so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public ImageView photo;
        public TextView title;
        public TextView source_name;
        public TextView comm_nums;

    }
}
