/*
 * Renders system messages as list rows. Each row shows the sender's nickname, a circle-cropped
 * avatar loaded with Glide, and a body chosen by the message type. Type "1" shows text, with an
 * optional coloured and underlined link title that routes the message URL on tap. Type "2" shows
 * only a picture, which opens the URL or a full-size picture screen. Any other type shows text and
 * picture with no click handling. Rows reuse inflated views through a ViewHolder kept in the view
 * tag, and the click handlers cast the context to Activity, so the adapter needs an Activity
 * context.
 */
package au.com.valtevio.today.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.beans.user.SysMessageBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SysInfoAdapter extends BaseAdapter {
    public static final String TAG = "CommAdapter";
    /**
     * Both the constructor and refreshData assign the caller's list reference, so getCount and
     * getView read whichever list was passed last.
     */
    List<SysMessageBean> mMessageList = new ArrayList<>();
    Context mContext;


    /**
     * Read and written only through setList and getList; getView builds its own local list when
     * opening the picture screen.
     */
    ArrayList<String> list;

    public SysInfoAdapter(Context context, List<SysMessageBean> datas) {
        this.mContext = context;
        this.mMessageList = datas;

    }
    public  void  refreshData(List<SysMessageBean> datas){
        this.mMessageList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public ArrayList<String> getList() {
        return list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The message is fetched before view recycling and is final, so the listeners bound below
        // capture this row's message until getView rebinds the view.
        final SysMessageBean data = mMessageList.get(i);
        // Child views are looked up only for a newly inflated row; a recycled view already carries
        // its ViewHolder in its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_sys_message, null);
            viewHolder.rl_message = (RelativeLayout) view.findViewById(R.id.rl_message);
            viewHolder.iv_message = (ImageView) view.findViewById(R.id.iv_message);
            viewHolder.tv_message = (TextView) view.findViewById(R.id.tv_message);
            viewHolder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_name.setText(data.getNickyname());
        Glide.with(mContext)
                .load(data.getAvatar())
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .transform(new GlideCircleTransform(mContext))
                .into(viewHolder.iv_avatar);
        // Each branch sets the visibility of both body views, because a recycled view may still
        // show the layout of a different message type.
        if (data.getType().equals("1")) {
            viewHolder.iv_message.setVisibility(View.GONE);
            viewHolder.tv_message.setVisibility(View.VISIBLE);
            viewHolder.tv_message.setText(data.getContent());
            // Cleared first so a recycled view does not keep the previous row's link handler when
            // this message has no link title.
            viewHolder.tv_message.setOnClickListener(null);
            if(!BaseUtils.isEmptyStr(data.getUrltitle())){
                SpannableStringBuilder style = new SpannableStringBuilder(data.getContent());
                ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
                // Styles the first occurrence of the title inside the content. For example,
                // content "Read more here" with title "here" gives index 10, so the spans cover
                // characters 10 to 14. If the title is absent, the text stays unstyled but is
                // still clickable.
                int index = data.getContent().indexOf(data.getUrltitle());
                if (index >= 0) {
                style.setSpan(span, index,index+data.getUrltitle().length() , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                UnderlineSpan ulspan = new UnderlineSpan();
                style.setSpan(ulspan,index,index+data.getUrltitle().length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                viewHolder.tv_message.setText(style);
                viewHolder.tv_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Routing: a host containing either news domain opens in-app news, and a
                        // URL containing the video domain opens the video screen. Anything else
                        // goes to WebActivity with the title, URL and source screen as extras. A
                        // URL without a host skips the first test.
                        if (!BaseUtils.isEmptyStr(data.getUrl())) {
                            String host = Uri.parse(data.getUrl()).getHost();
                            if (host != null && (host.contains("today.com")||host.contains("jinriaozhou.com"))) {
                                NewsUtils.openGuideNews(mContext, data.getUrl());
                            }else if(data.getUrl().contains("kantv.im")){
                                NewsUtils.openKanTV((Activity) mContext,data.getUrl());
                            } else {
                                Intent in = new Intent(mContext, WebActivity.class);
                                in.putExtra("title", data.getUrltitle());
                                in.putExtra("url", data.getUrl());
                                in.putExtra("from_activity", "SysMessageActivity");
                                BaseUtils.startActivity((Activity) mContext, in);
                            }
                        }

                    }
                });
            }
        } else if (data.getType().equals("2")) {
            viewHolder.iv_message.setVisibility(View.VISIBLE);
            viewHolder.tv_message.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(data.getPhoto())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .into(viewHolder.iv_message);
            // This listener is replaced on every bind of a type "2" row, so it always captures the
            // current message.
            viewHolder.iv_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转大图
                    try {
                        // Any exception thrown while routing, for example from a URL that has no
                        // host, is caught below and only logged, so the tap then has no visible
                        // effect.
                        if (!BaseUtils.isEmptyStr(data.getUrl())) {
                            if (Uri.parse(data.getUrl()).getHost().contains("today.com")||Uri.parse(data.getUrl()).getHost().contains("jinriaozhou.com")) {
                                NewsUtils.openGuideNews(mContext, data.getUrl());
                            }else if(data.getUrl().contains("kantv.im")){
                                NewsUtils.openKanTV((Activity) mContext,data.getUrl());
                            } else {
                                Intent in = new Intent(mContext, WebActivity.class);
                                in.putExtra("title", data.getUrltitle());
                                in.putExtra("url", data.getUrl());
                                in.putExtra("from_activity", "SysMessageActivity");
                                BaseUtils.startActivity((Activity) mContext, in);
                            }

                        } else {
                            // With no URL, the picture opens full-screen: MaxPictureActivity
                            // receives a one-item list under "imageAddress" with starting index 0.
                            Intent in = new Intent();
                            in.setClass(mContext, MaxPictureActivity.class);
                            in.putExtra("pos", 0);
                            ArrayList<String> list = new ArrayList<String>();
                            list.add(data.getPhoto());
                            in.putStringArrayListExtra("imageAddress", list);
                            mContext.startActivity(in);
                            ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    }catch (Exception e){
                        LogUtils.logi(TAG,"onclick error");
                    }

                }
            });

        } else {
            viewHolder.iv_message.setVisibility(View.VISIBLE);
            viewHolder.tv_message.setVisibility(View.VISIBLE);
            // Both listeners are cleared because this row type has no tap action and the view may
            // have been recycled from a type "1" or "2" row.
            viewHolder.iv_message.setOnClickListener(null);
            viewHolder.tv_message.setOnClickListener(null);
            viewHolder.tv_message.setText(data.getContent());
            Glide.with(mContext)
                    .load(data.getPhoto())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .into(viewHolder.iv_message);
        }
        return view;
    }

    /**
     * Caches the child view references for each row view, so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        RelativeLayout rl_message;
        ImageView iv_message;
        TextView tv_message;

        ImageView iv_avatar;
        TextView tv_name;
    }
}
