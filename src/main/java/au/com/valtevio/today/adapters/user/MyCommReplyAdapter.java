/*
 * Lists the user's comments together with the items they answer, one row per MyCommReplyBean.Data.
 * The owner can replace the list through refreshData. Each row loads an avatar with Glide, shows
 * the author name and the time, and builds two HTML fragments. The first is the answered text,
 * prefixed with the logged-in user's nickname when the entry's type is "reply". The second is the
 * user's own comment under that nickname. User text is HTML-escaped before it is wrapped in font
 * tags, so only the markup built here is rendered. AvatarClick opens a user's page, or asks the
 * user to log in.
 */
package au.com.valtevio.today.adapters.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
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
 * 我的评论 回复 adapter
 *
 */
public class MyCommReplyAdapter extends BaseAdapter {
    public static final String TAG = "MyCommReplyAdapter";
    private Context mContext;
    /**
     * This single field is overwritten at the start of every getView before use. It only ever
     * holds the holder of the row currently being bound.
     */
    private ViewHolder viewHolder;
    List<MyCommReplyBean.Data> myCommBeanList = new ArrayList<MyCommReplyBean.Data>();
    public MyCommReplyAdapter(Context context, List<MyCommReplyBean.Data> list){
        mContext = context;
        myCommBeanList = list;
    }

    /**
     * Replaces the list by reference and calls notifyDataSetChanged so visible rows rebind.
     */
    public void refreshData(List<MyCommReplyBean.Data> list) {
        myCommBeanList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myCommBeanList.size();
    }
    @Override
    public Object getItem(int position) {
        return myCommBeanList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        MyCommReplyBean.Data mycommBean = myCommBeanList.get(position);
        if (converView == null) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mycomm_reply_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_avatar = (ImageView)converView.findViewById(R.id.iv_avatar);
            viewHolder.tv_update_date = (TextView)converView.findViewById(R.id.tv_update_date);
            viewHolder.tv_reply = (TextView)converView.findViewById(R.id.tv_reply);
            viewHolder.tv_content = (TextView)converView.findViewById(R.id.tv_content);
            viewHolder.tv_nickname = (TextView)converView.findViewById(R.id.tv_nickname);
            viewHolder.iv_v = (ImageView)converView.findViewById(R.id.iv_v);
            converView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) converView.getTag();
        }
        // The default avatar shows while the image loads and also when the load fails. The loaded
        // image passes through GlideCircleTransform before it is set.
        Glide.with(mContext).load(mycommBean.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                .transform(new GlideCircleTransform(mContext)).into(viewHolder.iv_avatar);
        viewHolder.tv_nickname.setText(mycommBean.getName());
        // The created value goes through BaseUtils.formatMillisTime on every bind.
        viewHolder.tv_update_date.setText(BaseUtils.formatMillisTime(mycommBean.getCreated()));
        //当TextView中含有大量的html代码需要处理，使用如下代码处理显示：
        String reply_str = "";
        // A null type throws here. For type "reply" and subject "Hi", the text becomes the
        // nickname in #458ccc, a colon and spaces, then "Hi". Any other type shows just the
        // escaped subject.
        if(mycommBean.getType().equals("reply")){
            reply_str  = "回复<font color='#458ccc'>" +
                    LoginUser.LOGIN_USER_BEAN.getNickyname() +
                    "</font>:        " +TextUtils.htmlEncode(String.valueOf(mycommBean.getSubject()));
        }else{
            // String.valueOf turns a null subject into "null". htmlEncode turns characters such as
            // < and & into entities, so Html.fromHtml shows them literally.
            reply_str  = TextUtils.htmlEncode(String.valueOf(mycommBean.getSubject()));
        }

        // Reads LoginUser.LOGIN_USER_BEAN, which must be set before any row is bound, or this line
        // throws.
        String comment_str = "<font color='#458ccc'>"
                +LoginUser.LOGIN_USER_BEAN.getNickyname()+"</font>:        "
                +TextUtils.htmlEncode(String.valueOf(mycommBean.getMycom()));
        // From API 24 the overload that takes a flag is used, in legacy mode. Older versions only
        // have the single-argument fromHtml.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            viewHolder.tv_reply.setText(Html.fromHtml(reply_str,Html.FROM_HTML_MODE_LEGACY));
            viewHolder.tv_content.setText(Html.fromHtml(comment_str,Html.FROM_HTML_MODE_LEGACY));
        }else{
            viewHolder.tv_reply.setText(Html.fromHtml(reply_str));
            viewHolder.tv_content.setText(Html.fromHtml(comment_str));
        }
        // Passes the item's vitem value and the iv_v view to BaseUtils.addVItem on every bind.
        BaseUtils.addVItem(mycommBean.getVitem(), mContext, viewHolder.iv_v);
        return converView;
    }


    private class ViewHolder {
        ImageView iv_avatar;
        ImageView iv_v;
        TextView tv_update_date;
        TextView tv_nickname;
        TextView tv_reply;
        TextView tv_content;

      }
    /**
     * The position is fixed when the listener is created and read from the current list on click.
     * When BaseUtils.isUserLogin is true, it opens UserCenterActivity with the item's uid as the
     * "uid" extra; otherwise it shows the login confirm dialog.
     */
    class AvatarClick implements View.OnClickListener{
        private int posi = 0;
        public AvatarClick(int position){
            posi = position;
        }
        @Override
        public void onClick(View view) {
            if(BaseUtils.isUserLogin(mContext))
            {
                try{
                    Intent in = new Intent(mContext, UserCenterActivity.class);
                    in.putExtra("uid", myCommBeanList.get(posi).getUid());
                    LogUtils.logi(TAG, "getUid", myCommBeanList.get(posi).getUid());
                    BaseUtils.startActivity((Activity) mContext, in);
                }catch (Exception me){
                    LogUtils.logi(TAG, "getUid e", me.getMessage());
                }
            }else{
                new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog).show();
            }
        }
    }
}
