/*
 * Shows phone contacts in a RecyclerView; each row has a name, a status icon and an optional group
 * header. Tapping the icon either opens a single chat through ChatUtils (isFriend is "1") or
 * starts an SMS invite through perform_sms. A header is shown when a contact's tag differs from
 * the previous contact's tag, so contacts with the same tag are expected to be adjacent. The
 * itemView's tag and content description record this header state for the sticky header effect.
 * The share listener reports each share outcome as a toast.
 */
package au.com.valtevio.today.adapters.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.beans.user.Contacts;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * 短信好友适配器
 */

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private String TAG = "ContactsAdapter";
    private List<Contacts> mList;
    /**
     * 有粘性悬浮view
     */
    public static final int HAS_STICKY_VIEW = 2;
    /**
     * 第一个粘性悬浮view（始终显示）
     */
    public static final int FIRST_STICKY_VIEW = 1;
    /**
     * 没有粘性悬浮view
     */
    public static final int NONE_STICKY_VIEW = 3;

    public ContactsAdapter(Context context, List<Contacts> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout regardless of viewType; its header section is shown or
        // hidden at bind time.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_invite_frident_list1, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
            // The background is reset on every bind, so a recycled row never keeps a colour from
            // its previous use.
            recyclerViewHolder.rlContentWrapper.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
            Contacts bean = mList.get(position);
            // Example for tags "A", "A", "B". Position 0 gets FIRST_STICKY_VIEW and the fixed
            // first header texts. Position 1 matches its predecessor, so it gets NONE_STICKY_VIEW
            // and its header is gone. Position 2 gets HAS_STICKY_VIEW and the second pair of
            // header texts.
            if (position == 0) {
                recyclerViewHolder.tv_left_header.setText("可邀请");
                recyclerViewHolder.tv_right_header.setText("邀好友一起领红包");
                recyclerViewHolder.rl_header.setVisibility(View.VISIBLE);
                recyclerViewHolder.itemView.setTag(FIRST_STICKY_VIEW);
            } else {
                // TextUtils.equals treats two null tags as equal, so a run of contacts with null
                // tags shares one header.
                if (!TextUtils.equals(bean.getTag(), mList.get(position - 1).getTag())) {
                    recyclerViewHolder.rl_header.setVisibility(View.VISIBLE);
                    recyclerViewHolder.tv_left_header.setText("今日澳洲用户");
                    recyclerViewHolder.tv_right_header.setText("原来你的好友也在这里");
                    recyclerViewHolder.itemView.setTag(HAS_STICKY_VIEW);
                } else {
                    recyclerViewHolder.rl_header.setVisibility(View.GONE);
                    recyclerViewHolder.itemView.setTag(NONE_STICKY_VIEW);
                }
            }
            // Only the exact string "1" counts as a friend, and a null isFriend value throws here.
            if(bean.getIsFriend().equals("1")){
                recyclerViewHolder.iv_status.setImageResource(R.drawable.icon_invite_message);
            }else{
                recyclerViewHolder.iv_status.setImageResource(R.drawable.invite_friend);
            }
            // Each bind creates a listener that captures the bound position. Because mList is read
            // again on click, the tap acts on whatever contact sits at that index at that moment.
            recyclerViewHolder.iv_status.setOnClickListener(new ViewListener(position));

            recyclerViewHolder.tv_name.setText(bean.getName());
            recyclerViewHolder.itemView.setContentDescription(bean.getTag());//粘页面效果
        }
    }
    /**
     * onStart does nothing. Success, error and cancel each show a toast, and success and cancel
     * are also logged.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG ,"onResult 分享成功 platform" , "" + platform);
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(t!=null){
                LogUtils.logi(TAG ,"onError 分享失败 throw" + t.getMessage());

                String msg = t.getMessage();
                // Only a message containing both "错误码" and "2008" gets the distinct toast. A null
                // throwable or a null message falls through to the generic failure toast.
                if(msg != null && msg.contains("错误码") && msg.contains("2008")){
                    Toast.makeText(context, "没有安装应用", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG ,"onCancel 分享取消 platform" , "" + platform);
            if (SHARE_MEDIA.QQ.equals(platform)) {

            } else if (SHARE_MEDIA.QZONE.equals(platform)) {

            }
        }
    };
    /**
     * Spaces are removed from the number, so "0412 345 678" becomes "sms:0412345678". Building the
     * body dereferences LoginUser.LOGIN_USER_BEAN, so it must be set; without the account data
     * (UserCashMainActivity.wealth is null) the share link is left empty, as on the invite screen.
     * A missing SMS handler is caught and shown as a toast.
     */
    private void perform_sms(String phoneNumber) {
        Log.i("devuser",   TAG + ", perform sms phoneNumber = " + phoneNumber);
        Intent in = new Intent("android.intent.action.VIEW",
                Uri.parse("sms:" + phoneNumber.replace(" ", "")));
        in.putExtra("sms_body", LoginUser.LOGIN_USER_BEAN.getNickyname()+ "在今日澳洲送您一个现金红包! "+
        (UserCashMainActivity.wealth == null ? "" : UserCashMainActivity.wealth.getShare_url())+ " ,点击链接领取！");
        try{
            context.startActivity(in);
        }catch (ActivityNotFoundException e){
            Toast.makeText(context,"您目前无法发短信!",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Click handler tied to one list position, created afresh on each bind.
     */
    class  ViewListener implements View.OnClickListener
    {
        int pos ;
        public ViewListener(int position)
        {
            pos = position;
        }
        @Override
        public void onClick(View v)
        {
            // A friend opens a one-to-one chat, passing the contact's uid and name, an empty
            // string and "InviteFriendListActivity". The context must be an Activity, or the cast
            // throws.
            if(mList.get(pos).getIsFriend().equals("1")){
                ChatUtils.openSingleChat((Activity)context,
                        mList.get(pos).getUid(),
                        mList.get(pos).getName(),
                        "",
                        "InviteFriendListActivity");
            }else{
                // Everyone else goes to the SMS path, which needs a non-null phone number for its
                // replace call.
                perform_sms(mList.get(pos).getPhoneNumber());
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mList == null ? 0 : mList.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlContentWrapper;
        public RelativeLayout rl_header;
        public TextView tv_name;
        public TextView tv_left_header;
        public TextView tv_right_header;
        public ImageView iv_status;

        /**
         * All row views are looked up once per inflated layout, so each bind only sets values.
         */
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            rl_header = (RelativeLayout) itemView.findViewById(R.id.rl_header);
            tv_left_header = (TextView) itemView.findViewById(R.id.tv_left_header);
            tv_right_header = (TextView) itemView.findViewById(R.id.tv_right_header);
            rlContentWrapper = (RelativeLayout) itemView.findViewById(R.id.rl_content_wrapper);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_status = (ImageView)itemView.findViewById(R.id.iv_status);
        }
    }
}
