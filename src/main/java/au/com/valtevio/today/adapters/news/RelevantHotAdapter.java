/*
 * Adapts RevHotInterface items into compact embedded news rows with title, source, comment count,
 * divider and image. The items come from generic, hot or related news beans. The three
 * constructors differ by element type and are told apart by an extra int or String argument.
 * getView reuses convertView through a ViewHolder tag and sets every field on each bind, so
 * nothing carries over between items. The whole bind sits in one catch that logs failures.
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
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.interfaces.RevHotInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RelevantHotAdapter extends BaseAdapter {

    private Context mContext;

    private List<RevHotInterface> revHotList = new ArrayList<RevHotInterface>();

    /**
     * Keeps the caller's list itself, so later changes to it show through; the other two
     * constructors copy elements into this adapter's own list.
     */
    public RelevantHotAdapter(Context context, List<RevHotInterface> list) {
        revHotList.clear();
        LogUtils.logi(TAG, "所有 beanList size", ""+list.size());
        this.mContext = context;
        this.revHotList = list;
    }

    /**
     * The int argument only selects this overload; the HotNewsBean elements are added to the
     * adapter's own list.
     */
    public RelevantHotAdapter(Context context, List<HotNewsBean> list, int i){
        revHotList.clear();
        LogUtils.logi(TAG, "热门新闻 222 beanList size", ""+list.size());
        this.mContext = context;
        this.revHotList.addAll(list);
    }

    /**
     * The String argument only selects this overload, which takes RelatedNewsBean elements.
     */
    public RelevantHotAdapter(Context context, List<RelatedNewsBean> list, String s){
        revHotList.clear();
        LogUtils.logi(TAG, "相关新闻 111 beanList size", ""+list.size());
        this.mContext = context;
        this.revHotList.addAll(list);

    }

    private static final String TAG = "RelevantHotAdapter";

    @Override
    public int getCount() {
        return revHotList.size();
    }

    @Override
    public Object getItem(int position) {
        return revHotList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public ImageView photo;
        public TextView title;
        public TextView source_name;
        public TextView comm_nums;
        public View view_drvier;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
            ViewHolder hotViewHold;
            final RevHotInterface revHot = revHotList.get(position);
            // A null convertView means a new row: inflate it and cache its child views in a holder
            // set as the tag. Otherwise, take the holder from the recycled row.
            if (convertView == null) {
                hotViewHold = new ViewHolder();
                convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_list_embed_news, parent, false);
                hotViewHold.photo = (ImageView) convertView.findViewById(R.id.image);
                hotViewHold.title = (TextView) convertView.findViewById(R.id.title);
                hotViewHold.source_name = (TextView) convertView.findViewById(R.id.source);
                hotViewHold.comm_nums = (TextView) convertView.findViewById(R.id.comm_nums);
                hotViewHold.view_drvier = convertView.findViewById(R.id.view_drvier);
                convertView.setTag(hotViewHold);
            } else {
                hotViewHold = (ViewHolder) convertView.getTag();
            }
            hotViewHold.title.setText(revHot.getTitle());
            // An empty source name is written as "" so a recycled row does not keep the previous
            // item's source.
            if(!BaseUtils.isEmptyStr(revHot.getSource_name()))
                hotViewHold.source_name.setText(revHot.getSource_name());
            else
                hotViewHold.source_name.setText("");
            int comment = 0;
            try {
                comment = Integer.parseInt(revHot.getComm_nums());
                hotViewHold.comm_nums.setText(comment + "条评论");
            } catch (Exception e) {
                comment = 0;
            }
            // Visibility is set on both outcomes because a recycled row may carry the previous
            // item's visible count.
            hotViewHold.comm_nums.setVisibility(comment > 0 ? View.VISIBLE : View.GONE);
            // The divider is set on every bind because recycled rows keep their old state; only a
            // single-item list hides it.
            if(revHotList.size() == 1){
                hotViewHold.view_drvier.setVisibility(View.GONE);
            }else{
                hotViewHold.view_drvier.setVisibility(View.VISIBLE);
            }
            // Image loading runs last, so if get(0) throws for a missing photo, the text fields
            // are already bound before the catch logs the message.
            Glide.with(mContext).load(revHot.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).
                    error(R.drawable.base_load_default_img).centerCrop().into(hotViewHold.photo);
        }catch (Exception e){
            LogUtils.logi(TAG, "getView e", e.getMessage());
        }
        return convertView;
    }
}
