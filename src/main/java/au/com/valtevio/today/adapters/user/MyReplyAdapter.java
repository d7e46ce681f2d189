/*
 * Binds a list of MyCommReplyBean.Data rows to the fragment_my_reply_item layout. Row views are
 * reused through a ViewHolder stored as each view's tag. Each getView call fills in the name,
 * formatted time, subject, title, a circular avatar and the first photo, loading the images
 * through Glide. Taps on the avatar or the name go to AvatarClick. When BaseUtils.isUserLogin
 * passes, it opens UserCenterActivity for that row's uid; otherwise it shows a login dialog. The
 * constructor keeps the caller's list reference, so getCount, getView and the click handler all
 * read that list's current contents.
 */
package au.com.valtevio.today.adapters.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.beans.user.MyCommReplyBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论Adapter
 */
public class MyReplyAdapter extends BaseAdapter
{
    public static final String TAG = "MyCommReplyAdapter";
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, which is
     * the one every method reads. A null initList makes getCount throw.
     */
    List<MyCommReplyBean.Data> myCommBeanList = new ArrayList<MyCommReplyBean.Data>();

    /**
     * Used to inflate rows, build Glide requests and start the user page. The click handler casts
     * it to Activity.
     */
    private Context mContext;

    /**
     * Holds the child views of one inflated row, so a recycled row skips the findViewById lookups.
     * It is attached with setTag and read back with getTag.
     */
    private class ViewHolder
    {
        /**
         * 用户头像
         */
        public ImageView newsimage;

        /**
         * 新闻的用户名称
         */
        public TextView newsMyname;
        /**
         * 新闻发布时间
         */
        public TextView newsTime;

        /**
         * 贴子标题
         */
        public TextView tv_subject;

        /**
         * 新闻的标题
         */
        public TextView newsTitle;
        /**
         * 发广播图片
         */
        public ImageView imgComm;
    }

    /**
     * 构造函数
     *
     * @param context
     * @param initList
     */
    public MyReplyAdapter(Context context, List<MyCommReplyBean.Data> initList)
    {
        mContext = context;
        myCommBeanList = initList;
    }

    @Override
    public int getCount()
    {
        return myCommBeanList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return myCommBeanList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Returns the position as the id, so an item's id changes when rows before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;

        // Fetched before the view check, so a position outside the list throws here before any
        // view work is done.
        MyCommReplyBean.Data beanTemp = myCommBeanList.get(position);

        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_my_reply_item, null);
            viewHolder = new ViewHolder();
            // 用户头像
            viewHolder.newsimage = (ImageView) convertView.findViewById(R.id.newsuserAvatar);
            // 用户名称
            viewHolder.newsMyname = (TextView) convertView.findViewById(R.id.newstv_myname);
            // 发布时间
            viewHolder.newsTime = (TextView) convertView.findViewById(R.id.newstv_time);
            // 贴子标题
            viewHolder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
            // 文章标题
            viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.news_post_title);
            // 图片
            viewHolder.imgComm = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(viewHolder);
        } else
        {
            // A recycled row already carries the holder set on it when it was first inflated, so
            // only the data below is rebound.
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // 用户名
        viewHolder.newsMyname.setText(LoginUser.LOGIN_USER_BEAN.getNickyname());
        // 评论时间
        viewHolder.newsTime.setText(BaseUtils.formatMillisTime(beanTemp.getCreated()));

        // 贴子标题
        viewHolder.tv_subject.setText(beanTemp.getSubject());
        // 文章标题
        viewHolder.newsTitle.setText(beanTemp.getTitle());


        // 用户头像
        viewHolder.newsimage.setOnClickListener(new AvatarClick(position));
        // A new listener is built on every bind and replaces the one left from the row's previous
        // position, so a recycled view opens the user for its current row.
        viewHolder.newsMyname.setOnClickListener(new AvatarClick(position));

        // The default avatar shows while the image loads and again if the load fails.
        // GlideCircleTransform shapes the loaded bitmap before it reaches the view.
        Glide.with(mContext).load(beanTemp.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new GlideCircleTransform(mContext))
                .into(viewHolder.newsimage);

        // 新闻的用户名
        viewHolder.newsMyname.setText(beanTemp.getName());

        // Only the first photo is loaded. A null or empty photo list clears the image instead.
        if(beanTemp.getPhoto() !=null && beanTemp.getPhoto().size() >0)
        Glide.with(mContext).load(beanTemp.getPhoto().get(0))
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .centerCrop()
                .into(viewHolder.imgComm);// 发广播图片
        else
        {
            // Cancels any load still pending on this recycled view from an earlier row, so a late
            // result cannot refill the image after it is cleared.
            Glide.clear(viewHolder.imgComm);
            viewHolder.imgComm.setImageDrawable(null);
        }


        return convertView;
    }

    /**
     * 单击头像
     */
    class AvatarClick implements View.OnClickListener
    {
        /**
         * Holds the row index captured at bind time. The bean is looked up again on click, so the
         * click reads the list as it is at tap time.
         */
        private int posi = 0;

        public AvatarClick(int posi)
        {
            this.posi = posi;
        }

        @Override
        public void onClick(View view)
        {
            if (BaseUtils.isUserLogin(mContext))
            {
                try
                {
                    Intent intent = new Intent(mContext,
                            UserCenterActivity.class);
                    intent.putExtra("uid",myCommBeanList.get(posi).getUid());
                    LogUtils.logi(TAG,"getUid",myCommBeanList.get(posi).getUid());
                    // The cast needs mContext to be an Activity. A failed cast, or a posi that is
                    // now out of range, falls into the catch below, which only logs the message.
                    BaseUtils.startActivity((Activity) mContext, intent);
                } catch (Exception e)
                {
                    LogUtils.logi(TAG, "getUid e", e.getMessage());
                }
            } else
            {
                // Shown instead of navigating when BaseUtils.isUserLogin returns false. Nothing
                // here retries the navigation after the user logs in.
                new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog).show();
            }
        }

    }

}
