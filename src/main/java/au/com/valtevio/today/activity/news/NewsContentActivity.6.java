package au.com.valtevio.today.activity.news;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.content.Customer;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Detail screen for a news item; the part shown here fills in the publishing customer's contact
 * card, the chat entry points and the call, SMS and copy actions.
 */
public class NewsContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener
        , CommentAdapter.SoftKeyBoardListener {

    private ImageView iv_phone;
    private LinearLayout reComBigAd;
    private NewsContentBean newsContentBean;
    private View soft_cotact;
    private View softView;
    private TextView hotTitle;
    private ImageView viocePlay;
    private View battomView;
    private ImageView m_iv_user_icon;
    private TextView m_tv_comment_count;
    LinearLayout m_ll_comment_tips;
    private LinearLayout sc_li;

    /**
     * Fills the contact card from newsContentBean.getCustomer(). Before this runs, hotTitle,
     * m_ll_comment_tips, sc_li, battomView, viocePlay, reComBigAd, m_iv_user_icon,
     * m_tv_comment_count and newsContentBean must already be assigned, or the first call on them
     * throws NullPointerException.
     */
    private void setSoftView() {

        softView = findViewById(R.id.softbottom);
        iv_phone = (ImageView) findViewById(R.id.phone_news);
        soft_cotact = findViewById(R.id.soft_cotact);
        ImageView view = (ImageView) findViewById(R.id.iv_user_icon);
        TextView tv_client_name = (TextView) findViewById(R.id.tv_client_name);
        TextView tv_client_content = (TextView) findViewById(R.id.tv_client_content);
        TextView weichat = (TextView) findViewById(R.id.weichat);
        TextView phone = (TextView) findViewById(R.id.phone);
        TextView tel = (TextView) findViewById(R.id.tel);
        TextView qq = (TextView) findViewById(R.id.qq);
        TextView email = (TextView) findViewById(R.id.email);
        View soft_divider_cotact = findViewById(R.id.soft_divider_cotact);
        ImageView iv_icom = (ImageView) findViewById(R.id.iv_user_icon_soft);
        LinearLayout weichat_topli = (LinearLayout) findViewById(R.id.weichat_topli);
        LinearLayout phone_topli = (LinearLayout) findViewById(R.id.phone_topli);
        LinearLayout mobile_topli = (LinearLayout) findViewById(R.id.mobile_topli);
        LinearLayout qq_topli = (LinearLayout) findViewById(R.id.qq_topli);
        LinearLayout email_topli = (LinearLayout) findViewById(R.id.email_topli);
        View divider_weixin = findViewById(R.id.divider_weixin);
        View divider_phone = findViewById(R.id.divider_phone);
        View divider_mobial = findViewById(R.id.divider_mobial);
        View divider_qq = findViewById(R.id.divider_qq);
        LinearLayout pl_li = (LinearLayout)findViewById(R.id.pl_li);

        LinearLayout sx_li = (LinearLayout)findViewById(R.id.sx);
        LinearLayout phone_li = (LinearLayout)findViewById(R.id.phone_li);
        LinearLayout message_li = (LinearLayout)findViewById(R.id.message_li);
        LinearLayout weichat_li = (LinearLayout)findViewById(R.id.weichat_li);

        hotTitle.setVisibility(View.GONE);
        m_ll_comment_tips.setVisibility(View.GONE);
        // Only a logged-in user reaches okHttpUserKeep; anyone else gets the login dialog and
        // nothing is sent.
        sc_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = BaseUtils.isUserLogin(NewsContentActivity.this);
                if (isLogin) {
                    okHttpUserKeep(mHandler);
                } else {
                  new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });


        LogUtils.logi("NewsContentActivity","jjjjjjjj");

        battomView.setVisibility(View.GONE);
        LogUtils.logi("NewsContentActivity","kkkkk");
        viocePlay.setVisibility(View.GONE);
        LogUtils.logi("NewsContentActivity","uuuuuuu");
        softView.setVisibility(View.VISIBLE);
        soft_divider_cotact.setVisibility(View.VISIBLE);
        LogUtils.logi("NewsContentActivity","pppppp");
        iv_phone.setVisibility(View.VISIBLE);
        LogUtils.logi("NewsContentActivity","oooooo");
        reComBigAd.setVisibility(View.GONE);
        LogUtils.logi("NewsContentActivity","wwwww");
        findViewById(R.id.tv_comment_news).setVisibility(View.GONE);
        // The customer and every string getter used below must be non-null, because isEmpty() and
        // trim() are called on them directly.
        final Customer newscont = newsContentBean.getCustomer();
        LogUtils.logi("NewsContentActivity","newscont"+newscont.getEmail() +newscont.getAboutme());

        weichat.setText(newscont.getWeixin());
        email.setText(newscont.getEmail());
        tel.setText(newscont.getTelephon());
        qq.setText(newscont.getQq());
        phone.setText(newscont.getMobile());
        tv_client_name.setText(newscont.getNickyname());
        tv_client_content.setText(newscont.getAboutme());
        // The contact block is hidden only when every field checked here is empty; any one
        // non-empty field keeps it visible.
        if (newscont.getTelephon().isEmpty() && newscont.getEmail().isEmpty() && newscont.getMobile().isEmpty() && newscont.getQq().isEmpty() && newscont.getTelephon().isEmpty() && newscont
                .getNickyname().isEmpty() && newscont.getNickyname().isEmpty() && newscont.getAboutme().isEmpty()) {

            soft_cotact.setVisibility(View.GONE);
        } else {
            // 设置显示
           soft_cotact.setVisibility(View.VISIBLE);
        }
        // Each empty field hides its row together with the divider below it, so no stray divider
        // is left. Rows are only ever hidden here, never shown again, so a row's visible state
        // comes from the layout.
        if (newscont.getWeixin().isEmpty()) {
            weichat_topli.setVisibility(View.GONE);
            divider_weixin.setVisibility(View.GONE);
        }
        if (newscont.getMobile().isEmpty()) {
            phone_topli.setVisibility(View.GONE);
            divider_phone.setVisibility(View.GONE);
        }
        if (newscont.getTelephon().isEmpty()) {
            mobile_topli.setVisibility(View.GONE);
            divider_mobial.setVisibility(View.GONE);
        }
        if (newscont.getQq().isEmpty()) {
            qq_topli.setVisibility(View.GONE);
            divider_qq.setVisibility(View.GONE);
        }
        // The email row has no divider of its own, so only the row is hidden.
        if (newscont.getEmail().isEmpty()) {
            email_topli.setVisibility(View.GONE);
        }



        weichat_topli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click check trims, but the row-hiding above does not. A whitespace-only ID
                // therefore leaves the row visible, and tapping it shows the "missing" toast
                // instead of copying.
                if (newscont.getWeixin().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有微信号", Toast.LENGTH_SHORT).show();
                } else {



                    ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
// 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                    ClipData clipData=ClipData.newPlainText("复制",newscont.getWeixin().trim());
// 把数据集设置（复制）到剪贴板
                    cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                        @Override
                        public void onPrimaryClipChanged() {
                            Toast.makeText(NewsContentActivity.this, "微信号已经拷贝到粘贴板！",
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
                    cm.setPrimaryClip(clipData);

                }

            }
        });


        phone_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!newscont.getTelephon().trim().isEmpty()) {
                    perform_call(newscont.getMobile().trim());

                } else {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // getComment() is compared as a string, so it must not be null; "0" means there are no
        // comments, and the comment entry is hidden.
        if (newsContentBean.getComment().equals("0")) {
            pl_li.setVisibility(View.GONE);
        }

        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!newscont.getTelephon().trim().isEmpty()) {
                    perform_call(newscont.getMobile().trim());

                } else {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }

            }
        });



        mobile_topli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!newscont.getMobile().trim().isEmpty()) {
                    perform_call(newscont.getMobile().trim());

                } else {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        qq_topli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newscont.getQq().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有QQ号", Toast.LENGTH_SHORT).show();
                } else {



                    ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
// 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                    ClipData clipData=ClipData.newPlainText("复制",newscont.getQq().trim());
// 把数据集设置（复制）到剪贴板
                    cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                        @Override
                        public void onPrimaryClipChanged() {
                            Toast.makeText(NewsContentActivity.this, "QQ号已经拷贝到粘贴板！",
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
                    cm.setPrimaryClip(clipData);

                }
            }
        });
        email_topli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newscont.getEmail().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有邮箱号", Toast.LENGTH_SHORT).show();
                } else {


                    ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
// 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                    ClipData clipData=ClipData.newPlainText("复制",newscont.getEmail().trim());
// 把数据集设置（复制）到剪贴板
                    cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                        @Override
                        public void onPrimaryClipChanged() {
                            Toast.makeText(NewsContentActivity.this, "邮箱号已经拷贝到粘贴板！",
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
                    cm.setPrimaryClip(clipData);

                }
            }
        });

        message_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newscont.getTelephon().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }else  {
                    perform_sms(newscont.getTelephon().trim());
                }
            }
        });


        // 聊天

        Glide.with(NewsContentActivity.this)
                .load(newscont.getPhoto())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(this))
                .into(iv_icom);

        // Tapping the avatar opens a chat, the same action as the sx row.
        iv_icom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChat(newscont);

            }
        });



        message_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newscont.getTelephon().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }else  {
                    perform_sms(newscont.getTelephon().trim());
                }
            }
        });


        weichat_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newscont.getWeixin().trim().isEmpty()) {
                    Toast.makeText(NewsContentActivity.this, "没有微信号", Toast.LENGTH_SHORT).show();
                } else {



                    ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
// 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                    ClipData clipData=ClipData.newPlainText("复制",newscont.getWeixin().trim());
// 把数据集设置（复制）到剪贴板
                    cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                        @Override
                        public void onPrimaryClipChanged() {
                            Toast.makeText(NewsContentActivity.this, "微信号已经拷贝到粘贴板！",
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
                    cm.setPrimaryClip(clipData);

                }
            }
        });

        phone_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!newscont.getMobile().trim().isEmpty()) {
                    perform_call(newscont.getMobile().trim());

                } else {
                    Toast.makeText(NewsContentActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Loads the same photo into the header icon, with the same placeholder and circle crop, so
        // both avatars match.
        Glide.with(NewsContentActivity.this)
                .load(newscont.getPhoto())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(this))
                .into(m_iv_user_icon);

        sx_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChat(newscont);

            }
        });

        LogUtils.logi("NewsContentActivity",newsContentBean.getComment());

        if("0".equals("0")){
            m_tv_comment_count.setVisibility(View.GONE);
            pl_li.setVisibility(View.GONE);
        }
    }


    /**
     * A uid of "0" marks an anonymous customer, who cannot be chatted with. For anyone else, the
     * user must be logged in first, or only the login dialog appears.
     */
    private void openChat(Customer customer) {
        if (customer.getUid().equals("0")) {
            Toast.makeText(NewsContentActivity.this, "对方为匿名用户，不可直接交谈", Toast.LENGTH_SHORT).show();
        } else {
            if (BaseUtils.isUserLogin(this)) {
                // 添加联系人
                boolean isAdd = LifeUtils.hasAddBean(LifeUtils.getChatContacts(NewsContentActivity.this), customer.getUid());
                if (!isAdd) {
                    ChatBean saveChatBean = new ChatBean();
                    saveChatBean.setMemberUid(customer.getUid());
                    saveChatBean.setMemberName(customer.getNickyname());
                    saveChatBean.setMemberPhoto(customer.getPhoto());
                    // The contact list is read again here rather than reused from the check above;
                    // the new bean is added to what is stored now.
                    LifeUtils.saveChatContacts(NewsContentActivity.this, LifeUtils.getChatContacts(NewsContentActivity.this), saveChatBean);
                }
                // "NewsContentActivity" is passed as the caller tag for the chat screen.
                ChatUtils.openSingleChat(NewsContentActivity.this, customer.getUid(), customer.getNickyname(), customer.getPhoto(), "NewsContentActivity");
            } else {
                new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
            }

        }
    }



    // 发短信
    private void perform_sms(String phoneNumber) {

        // Spaces are removed before building the URI, for example "0412 345 678" becomes
        // "sms:0412345678". The sms scheme opens whatever messaging app handles it.
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber.replace(" ","")));
        try {
            startActivity(in);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(NewsContentActivity.this, "您目前无法发短信!",
                    Toast.LENGTH_SHORT).show();
        }

    }

    // 拨打电话
    private void perform_call(String phoneNumber) {
        Log.i("dev_user", "NewsContentActivity, perform call phoneNumber = " + phoneNumber);
        // ACTION_CALL dials directly, so it needs the CALL_PHONE runtime permission.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, this only asks for it and returns without dialing. The 64
            // identifies this request in the permission result callback.
            ActivityCompat.requestPermissions(NewsContentActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 64);
        } else {
            // Trims and removes inner spaces, for example " 0412 345 678 " becomes
            // "tel:0412345678".
            Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber.trim().replace(" ","")));
            try {
                BaseUtils.startActivity(NewsContentActivity.this, in);
            } catch (Exception ex) {
                Toast.makeText(NewsContentActivity.this, "您目前无法拨电话!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
