package au.com.valtevio.today.activity.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.ShareBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * 资讯内容页
 */
public class NewsContentActivity extends SwipeBackActivity
        implements  AdapterView.OnItemClickListener,
        CommentAdapter.SoftKeyBoardListener {
    private NewsContentBean newsContentBean;
    private String title;
    /**
     * Filled by initShare in display order and shown as the first row of the comment share popup.
     * Each initShare call appends another full set of entries.
     */
    private List<ShareBean> mFirstShareList = new ArrayList<>();
    /**
     * Second row of the comment share popup: SMS, email and copy link.
     */
    private List<ShareBean> mSecondSShareList = new ArrayList<>();
    /**
     * Passed as the thumbnail to every platform share below.
     */
    private String thumbUrl = "";
    /**
     * 评论相关视图
     */
    public CommentPopupWindow popupWindow;

    private NewsBuildPicBean mNewsBuildPicBean;

    /**
     * 打开引导Dialog
     */
    private void openGuideDialog() {

        // The guide flag is stored as the string "true", not a boolean. A missing key reads as
        // "false", so the guide shows until the flag is written.
        final SharedPreferences preferences = this.getSharedPreferences("novice_guide_name", MODE_PRIVATE);
        String isFirstUser = preferences.getString("guide_share_change_position", "false");
        if (!isFirstUser.equals("true")) {

            final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
            View dialogView = null;
            dialogView = LayoutInflater.from(this).inflate(R.layout.guide_share_change_position, null);
            dialog.setContentView(dialogView);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow
                    .getAttributes();

            // Both sizes are MATCH_PARENT, so the guide layout covers the whole window.
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);

            // The dialog cannot be cancelled, so back does not close it. Only a click on the image
            // closes it and writes the flag. If the screen goes away before that click, the guide
            // shows again next time.
            dialog.setCancelable(false);
            dialogView.findViewById(R.id.iv_share_change_position).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    preferences.edit().putString("guide_share_change_position", "true").apply();
                }
            });

            dialog.show();
        }
    }

    /**
     * 自定义Dialog分享
     */
    private void initShare() {
        // Each tag must match a string tested in the click handlers of commentSuccessDialog. An
        // entry whose tag matches none only closes the popup when clicked.
        ShareBean shareBean = new ShareBean();
        shareBean.setTag("buildpic");
        shareBean.setTitle("生成图片");
        shareBean.setDrawable (R.drawable.icon_build_pic);
        mFirstShareList.add(shareBean);
        ShareBean shareWeixFriendCircle = new ShareBean();
        shareWeixFriendCircle.setTag("wxfriendcircle");
        shareWeixFriendCircle.setTitle("微信朋友圈");
        shareWeixFriendCircle.setDrawable (R.drawable.icon_wechat_friend_circle);
        mFirstShareList.add(shareWeixFriendCircle);
        ShareBean shareWeixFriend = new ShareBean();
        shareWeixFriend.setTag("wxfriend");
        shareWeixFriend.setTitle("微信好友");
        shareWeixFriend.setDrawable (R.drawable.icon_wechat);
        mFirstShareList.add(shareWeixFriend);
        ShareBean shareQQFriend = new ShareBean();
        shareQQFriend.setTag("qqfriend");
        shareQQFriend.setTitle("QQ好友");
        shareQQFriend.setDrawable (R.drawable.icon_qq);
        mFirstShareList.add(shareQQFriend);
        ShareBean shareWxsina = new ShareBean();
        shareWxsina.setTag("sina");
        shareWxsina.setTitle("新浪微博");
        shareWxsina.setDrawable (R.drawable.icon_sina);
        mFirstShareList.add(shareWxsina);
        ShareBean shareWXColl = new ShareBean();
        shareWXColl.setTag("wxcoll");
        shareWXColl.setTitle("微信收藏");
        shareWXColl.setDrawable (R.drawable.icon_wechat_coll);
        mFirstShareList.add(shareWXColl);
        ShareBean shareQQQzone = new ShareBean();
        shareQQQzone.setTag("qqzone");
        shareQQQzone.setTitle("QQ空间");
        shareQQQzone.setDrawable (R.drawable.icon_qq_zone);
        mFirstShareList.add(shareQQQzone);
        ShareBean shareFacebook = new ShareBean();
        shareFacebook.setTag("facebook");
        shareFacebook.setTitle("Facebook");
        shareFacebook.setDrawable (R.drawable.icon_facebook);
        mFirstShareList.add(shareFacebook);
        ShareBean shareSMS = new ShareBean();
        shareSMS.setTag("sms");
        shareSMS.setTitle("短信");
        shareSMS.setDrawable (R.drawable.icon_sms);
        mSecondSShareList.add(shareSMS);
        ShareBean shareEmail = new ShareBean();
        shareEmail.setTag("email");
        shareEmail.setTitle("邮件");
        shareEmail.setDrawable (R.drawable.icon_email);
        mSecondSShareList.add(shareEmail);
        ShareBean shareCopyLink = new ShareBean();
        shareCopyLink.setTag("copylink");
        shareCopyLink.setTitle("复制链接");
        shareCopyLink.setDrawable (R.drawable.icon_copylink);
        mSecondSShareList.add(shareCopyLink);
    }

    /**
     * 评论成功 分享评论到 ，执行自定义分享 功能
     * @param _id
     */
    private void commentSuccessDialog(final String _id) {
        LayoutInflater inflater = this.getLayoutInflater();
        final LinearLayout linearLayout = (LinearLayout) inflater
                .inflate(R.layout.dialog_new_content_comment_share, null);
        final LinearLayout ll_first = (LinearLayout) linearLayout.findViewById(R.id.ll_first);
        final LinearLayout ll_second = (LinearLayout) linearLayout.findViewById(R.id.ll_second);
        final TextView tv_cancel = (TextView) linearLayout.findViewById(R.id.tv_cancel);
        // 440 dp is converted to pixels for the current density. At a density of 2.0 this gives
        // 880 px.
        final PopupWindow mPopRadio = new PopupWindow(linearLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, BaseUtils.dip2px(this,440.0F));
        mPopRadio.setAnimationStyle(R.style.popupwindow_bottom);
        // Focusable plus outside-touchable with a background drawable lets a touch outside the
        // popup dismiss it.
        mPopRadio.setFocusable(true);
        mPopRadio.setOutsideTouchable(true);
        mPopRadio.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        mPopRadio.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopRadio.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopRadio.dismiss();
            }
        });
        // The popup is shown before its rows are filled. Rows added afterwards still appear,
        // because they go into views that are already attached.
        mPopRadio.showAtLocation(findViewById(R.id.news_content_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        for (int i = 0; i < mFirstShareList.size(); i++) {
            final View view = this.getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            view.setTag(mFirstShareList.get(i).getTag());
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_value.setText(mFirstShareList.get(i).getTitle());
            iv_logo.setImageResource(mFirstShareList.get(i).getDrawable());
            ll_first.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = "http://share.example/comment/";
                    path = path + _id;
                    // The popup closes before the share or the new screen starts, whichever branch
                    // runs.
                    mPopRadio.dismiss();
                    // Tags are matched by string equality against the values set in initShare.
                    if (v.getTag().toString().equals("buildpic")) {
                        // Building a picture needs mNewsBuildPicBean. Without it the click only
                        // closes the popup.
                        if (mNewsBuildPicBean != null) {
                            Intent intent = new Intent(NewsContentActivity.this, NewsBuildPicActivity.class);
                            // The extra key is the tag itself, "buildpic". The started screen
                            // reads the bean under that key, and its result comes back with
                            // request code 1911.
                            intent.putExtra(v.getTag().toString(), mNewsBuildPicBean);
                            startActivityForResult(intent, 1911);
                            NewsContentActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    } else if (v.getTag().toString().equals("wxfriendcircle")) {
                        // The share text reads LoginUser.LOGIN_USER_BEAN and newsContentBean. Both
                        // must be set before this popup is used.
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengWxccShare(title, path);
                    } else if (v.getTag().toString().equals("wxfriend")) {
                        String title = "来自好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "的评论";
                        String content = "《" + newsContentBean.getTitle() + "》快来跟帖吧!";
                        umengWeixShare(title, content, path);
                    } else if (v.getTag().toString().equals("qqfriend")) {
                        String title = "来自好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "的评论";
                        String content = "《" + newsContentBean.getTitle() + "》快来跟帖吧!";
                        umengQFriendShare(title, content, path);
                    } else if (v.getTag().toString().equals("sina")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengSWbShare(title, path);
                    } else if (v.getTag().toString().equals("wxcoll")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengWxCollShare(title, path);
                    } else if (v.getTag().toString().equals("qqzone")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengQZoneShare(title, path);
                    } else if (v.getTag().toString().equals("facebook")) {
                        String title = "今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "发表了对《" + newsContentBean.getTitle() + "》的评论，快来跟帖吧！";
                        umengfacebookShare(title, path);
                    }
                }
            });
        }

        for (int i = 0; i < mSecondSShareList.size(); i++) {
            final View view = this.getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            view.setTag(mSecondSShareList.get(i).getTag());
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_value.setText(mSecondSShareList.get(i).getTitle());
            iv_logo.setImageResource(mSecondSShareList.get(i).getDrawable());
            ll_second.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = "http://share.example/comment/";
                    mPopRadio.dismiss();
                    path = path + _id;
                    // These branches quote the comment text from mNewsBuildPicBean, so it must be
                    // set before these rows are clicked. The link is already part of the message
                    // text.
                    if (v.getTag().toString().equals("sms")) {
                        String title = "来自今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "对《" + newsContentBean.getTitle() + "》的评论："
                                + "“" + mNewsBuildPicBean.getComment() + "”。" + "下载今日澳洲，查看更多精彩评论:" + path;
                        umengSmsShare(title, path);
                    } else if (v.getTag().toString().equals("email")) {
                        String title = "来自今日澳洲好友" + LoginUser.LOGIN_USER_BEAN.getNickyname() + "对《" + newsContentBean.getTitle() + "》的评论："
                                + "“" +  mNewsBuildPicBean.getComment() + "”。" + "下载今日澳洲，查看更多精彩评论：" + path;
                        umengEmailShare(title, path);
                    } else if (v.getTag().toString().equals("copylink")) {
                        umengCopylinkShare(mNewsBuildPicBean.getComment(), path);
                    }
                }
            });
        }
    }

    /**
     * 做与微信朋友圈分享
     *
     * @param title
     * @param path
     */
    private void umengWxccShare(final String title, final String path) {
        String content = "";
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener, title, content,
                thumbUrl, path, SHARE_MEDIA.WEIXIN_CIRCLE);

    }

    /**
     * 做与微信分享
     *
     * @param title
     * @param content
     */

    private void umengWeixShare(final String title, final String content, final String path) {
        // The content goes through BaseUtils.getHtmlLabelString and Html.fromHtml. toString() then
        // keeps only the text of the result, without spans.
        Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                title, spanned.toString(), thumbUrl, path, SHARE_MEDIA.WEIXIN);
    }

    /**
     * 做新浪微博分享处理
     *
     * @param title
     */
    private void umengSWbShare(String title, final String path) {
        // The title slot gets two spaces, and the share sentence goes in the content slot.
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                "  ",  title, thumbUrl, path, SHARE_MEDIA.SINA);
    }

    /**
     * 做与QQ好友分享
     *
     * @param title
     * @param content
     */
    private void umengQFriendShare(final String title, final String content, final String path) {
        Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                title, spanned.toString(), thumbUrl, path, SHARE_MEDIA.QQ);
    }

    /**
     * 做与微信收藏分享
     *
     * @param title
     * @param path
     */
    private void umengWxCollShare(final String title, final String path) {
        String content = "";
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener, title, content,
                thumbUrl, path, SHARE_MEDIA.WEIXIN_FAVORITE);
    }

    /**
     * 做与QQ空间分享
     *
     * @param title
     * @param path
     */
    private void umengQZoneShare(final String title, final String path) {
        String content = "";
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.QZONE);
    }

    /**
     *做与Facebook分享
     *  @param title
     * @param path
     */
    private void umengfacebookShare(final String title, final String path) {
        String content = "";
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener, title, content, thumbUrl, path, SHARE_MEDIA.FACEBOOK);
    }

    /**
     * 做与短信分享
     *
     * @param content
     */
    private void umengSmsShare(String content, final String path) {
        // Only the text is handed to the share action. The link reaches the recipient because it
        // is already inside the text.
        new ShareAction(this).withText(content)
                .setPlatform(SHARE_MEDIA.SMS)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * 做与邮箱分享
     *
     * @param content
     */
    private void umengEmailShare(String content, final String path) {
        // The email subject is fixed, and the body is the flattened content text.
        Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(content));
        ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                "今日澳洲评论分享", spanned.toString(), thumbUrl, path, SHARE_MEDIA.EMAIL);
    }

    /**
     * 做与复制链接分享
     *
     * @param content
     * @param path
     */
    private void umengCopylinkShare(String content, final String path) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the
        // clipboard(创建个新文本剪切到剪贴板)
        ClipData clip = ClipData.newPlainText("复制", path);
        // The listener is registered before setPrimaryClip, so the toast fires for this copy. The
        // listener is never removed, so it stays registered after this call.
        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                Toast.makeText(NewsContentActivity.this, "已复制链接", Toast.LENGTH_SHORT).show();
            }
        });
        // Set the clipboard's primary clip.
        // （设置剪贴板的主要剪切）
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 点击动画
     */
    private void clickLikeAnim(final ImageView imageview, final Drawable drawable) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anm1 = ObjectAnimator.ofFloat(imageview, "alpha", 1f, 0f);    //透明度动画，从1到0
        ObjectAnimator anm2 = ObjectAnimator.ofFloat(imageview, "alpha", 0f, 1f);    //透明度动画，从0到1
        animatorSet.playSequentially(anm1, anm2);
        // The duration applies to each child animator. The fade out takes 100 ms and the fade in
        // another 100 ms, 200 ms in total.
        animatorSet.setDuration(100);
        animatorSet.start();
        // The 100 ms delay matches the end of the fade out. The drawable is swapped while the
        // image is fully transparent, then fades back in.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageview.setImageDrawable(drawable);
            }
        }, 100);

    }
    /**
     * 展示进行评论输入框
     */
    private void showCommentEditPopupWindow() {
        // The input popup is created once and reused. Later calls only show it again, and the send
        // listener keeps the first instance.
        if (popupWindow == null) {
            popupWindow = new CommentPopupWindow(this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    // Empty content never reaches the login check; a toast is shown instead.
                    if (!TextUtils.isEmpty(content)) {
                        if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                            // The text posted is read from the popup's edit field, not from the
                            // onSend argument.
                            String commentTxt = popupWindow.getEditText();
                            okHttpPostComment(mHandler, commentTxt);
                            // The popup closes only after a post starts. When the user is not
                            // logged in, it stays open with the typed text while the login dialog
                            // shows.
                            popupWindow.dismiss();
                        } else {
                            new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                        }
                    } else {
                        Toast.makeText(NewsContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // The soft keyboard is requested before the popup is shown at the bottom of the head
        // layout.
        CommentPopupWindow.showSoftInputFromWindow(this);
        popupWindow.showAtLocation(findViewById(R.id.news_content_head_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 添加事件,记录用户设置字体大小
     */
    private void setFontSize(String size) {
        // JSONObject.put declares a checked exception, so the event is built inside try. Any
        // failure is only logged and never reaches the caller.
        try {
            JSONObject object = new JSONObject();
            object.put("字体大小", size);
            UserUtils.recordEvent(this, "设置字体大小", object);
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
        }
    }
}
