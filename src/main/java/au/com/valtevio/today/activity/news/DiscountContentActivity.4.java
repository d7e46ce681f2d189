package au.com.valtevio.today.activity.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
 * Holds the two share rows of the bottom share sheet, the comment input popup, a like animation
 * and a one-time guide dialog; the share texts read newsContentBean and LoginUser.LOGIN_USER_BEAN,
 * so both must be set before sharing.
 */
public class DiscountContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, CommentAdapter.SoftKeyBoardListener {

    private String title;
    private List<ShareBean> mFirstShareList = new ArrayList<>();
    private List<ShareBean> mSecondSShareList = new ArrayList<>();
    private String thumbUrl = "";

    public  CommentPopupWindow popupWindow;

    private NewsContentBean newsContentBean;
    private NewsBuildPicBean mNewsBuildPicBean;

    //打开评论分享的新手指引
    private void openGuideDialog() {
        // The guide shows unless the stored flag is exactly "true"; a missing key reads as
        // "false".
        final SharedPreferences preferences = this.getSharedPreferences("novice_guide_name", 0);
        String hara = preferences.getString("guide_share_change_position", "false");
        if (!hara.equals("true")) {
            final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.guide_share_change_position, null);
            dialog.setContentView(contentView);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            // Back cannot close the guide; only the image tap dismisses it, and only that tap
            // stores the flag.
            dialog.setCancelable(false);
            contentView.findViewById(R.id.iv_share_change_position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    preferences.edit().putString("guide_share_change_position", "true").apply();
                }
            });
            dialog.show();
        }
    }

    // 各个平台的文字，包括sina,微信，微信朋友圈
    private void initShare() {
        //生成图片
        ShareBean buildPicShareBean = new ShareBean();
        buildPicShareBean.setTag("buildpic");
        buildPicShareBean.setTitle("生成图片");
        buildPicShareBean.setDrawable(R.drawable.icon_build_pic);
        mFirstShareList.add(buildPicShareBean);
        //微信朋友圈
        ShareBean bean1 = new ShareBean();
        bean1.setTag("wxfriendcircle");
        bean1.setTitle("微信朋友圈");
        bean1.setDrawable(R.drawable.icon_wechat_friend_circle);
        mFirstShareList.add(bean1);
        //微信好友
        ShareBean bean2 = new ShareBean();
        bean2.setTag("wxfriend");
        bean2.setTitle("微信好友");
        bean2.setDrawable(R.drawable.icon_wechat);
        mFirstShareList.add(bean2);
        //QQ分享
        ShareBean bean3 = new ShareBean();
        bean3.setTag("qqfriend");
        bean3.setTitle("QQ好友");
        bean3.setDrawable(R.drawable.icon_qq);
        mFirstShareList.add(bean3);
        //新浪微博
        ShareBean bean4 = new ShareBean();
        bean4.setTag("sina");
        bean4.setTitle("新浪微博");
        bean4.setDrawable(R.drawable.icon_sina);
        mFirstShareList.add(bean4);
        //微信收藏
        ShareBean bean5 = new ShareBean();
        bean5.setTag("wxcoll");
        bean5.setTitle("微信收藏");
        bean5.setDrawable(R.drawable.icon_wechat_coll);
        mFirstShareList.add(bean5);
        //QQ空间
        ShareBean bean6 = new ShareBean();
        bean6.setTag("qqzone");
        bean6.setTitle("QQ空间");
        bean6.setDrawable(R.drawable.icon_qq_zone);
        mFirstShareList.add(bean6);
        //Facebook
        ShareBean bean7 = new ShareBean();
        bean7.setTag("facebook");
        bean7.setTitle("Facebook");
        bean7.setDrawable(R.drawable.icon_facebook);
        mFirstShareList.add(bean7);
        //短信
        ShareBean bean8 = new ShareBean();
        bean8.setTag("sms");
        bean8.setTitle("短信");
        bean8.setDrawable(R.drawable.icon_sms);
        mSecondSShareList.add(bean8);
        //email
        ShareBean bean9 = new ShareBean();
        bean9.setTag("email");
        bean9.setTitle("邮件");
        bean9.setDrawable(R.drawable.icon_email);
        mSecondSShareList.add(bean9);
        //copylink
        ShareBean bean10 = new ShareBean();
        bean10.setTag("copylink");
        bean10.setTitle("复制链接");
        bean10.setDrawable(R.drawable.icon_copylink);
        mSecondSShareList.add(bean10);
    }
    // 底部上拉对话框
    private void commentSuccessDialog (final String _id){

        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_new_content_comment_share, null);
        LinearLayout ll_first = (LinearLayout) linearLayout.findViewById(R.id.ll_first);
        LinearLayout ll_second = (LinearLayout) linearLayout.findViewById(R.id.ll_second);
        TextView tv_cancel = (TextView) linearLayout.findViewById(R.id.tv_cancel);
        // Height is fixed at 440 dp in pixels, e.g. 880 px at density 2.0.
        final PopupWindow mPopRadio = new PopupWindow(linearLayout, LinearLayout.LayoutParams.MATCH_PARENT,  BaseUtils.dip2px(this, 440));
        mPopRadio.setAnimationStyle(R.style.popupwindow_bottom);
        mPopRadio.setFocusable(true);
        mPopRadio.setOutsideTouchable(true);
        // A background drawable is set because on older Android versions a PopupWindow needs one
        // to close on outside touches and back.
        mPopRadio.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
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
        // The sheet is shown before its rows are filled; views added below still appear because
        // they belong to the shown layout.
        mPopRadio.showAtLocation(findViewById(R.id.news_content_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //Firstline
        for (int i = 0; i < mFirstShareList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            view.setTag(mFirstShareList.get(i).getTag());
            TextView tv_name = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_name.setText(mFirstShareList.get(i).getTitle());
            iv_logo.setImageResource(mFirstShareList.get(i).getDrawable());
            ll_first.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both rows share the same link: the fixed comment base followed by the _id
                    // passed in.
                    String shareUrl = "http://sydney.news.example/comment/";
                    shareUrl = shareUrl + _id;
                    mPopRadio.dismiss();
                    //生成图片
                    if (v.getTag().toString().equals("buildpic")) {
                        // With no bean set, this entry only closes the sheet.
                        if (mNewsBuildPicBean != null) {
                            Intent intent = new Intent(DiscountContentActivity.this, NewsBuildPicActivity.class);
                            // The bean goes under the key "buildpic", the tapped view's tag, so
                            // the receiving screen reads it under that key.
                            intent.putExtra(v.getTag().toString(), mNewsBuildPicBean);
                            // Request code 1911 identifies this launch when a result comes back.
                            startActivityForResult(intent, 1911);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_no);
                        }
                    }
                    //微信朋友圈
                    else if (v.getTag().toString().equals("wxfriendcircle")) {
                        // The sentence puts the user's nickname and the article title between
                        // fixed text, so a null nickname or title shows up as "null".
                        String bTitle = "示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"发表了对《"+newsContentBean.getTitle()+"》的评论，快来跟帖吧！";
                        umengWxccShare(bTitle,shareUrl);
                    }
                    //微信好友
                    else if (v.getTag().toString().equals("wxfriend")) {
                        String shareTitle =  "来自好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"的评论";
                        String shareContent = "《"+newsContentBean.getTitle()+"》快来跟帖吧!";
                        umengWeixShare(shareTitle, shareContent, shareUrl);
                    }
                    //QQ分享
                    else if (v.getTag().toString().equals("qqfriend")) {
                        String shareTitle =  "来自好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"的评论";
                        String shareContent = "《"+newsContentBean.getTitle()+"》快来跟帖吧!";
                        umengQFriendShare(shareTitle, shareContent, shareUrl);
                    }
                    //新浪微博
                    else if (v.getTag().toString().equals("sina")) {
                        String shareDetailText1 = "示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"发表了对《"+newsContentBean.getTitle()+"》的评论，快来跟帖吧！";
                        umengSWbShare(shareDetailText1,shareUrl);
                    }
                    //微信收藏
                    else if (v.getTag().toString().equals("wxcoll")) {
                        String shareDetailText2 = "示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"发表了对《"+newsContentBean.getTitle()+"》的评论，快来跟帖吧！";
                        umengWxCollShare(shareDetailText2,shareUrl);
                    }
                    //QQ空间
                    else if (v.getTag().toString().equals("qqzone")) {
                        String shareDetailText3 = "示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"发表了对《"+newsContentBean.getTitle()+"》的评论，快来跟帖吧！";
                        umengQZoneShare(shareDetailText3,shareUrl);
                    }
                    //Facebook
                    else if (v.getTag().toString().equals("facebook")) {
                        String shareDetailText4 = "示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"发表了对《"+newsContentBean.getTitle()+"》的评论，快来跟帖吧！";
                        umengfacebookShare(shareDetailText4,shareUrl);
                    }
                }
            });
        }
        ///Secondline
        for (int i = 0; i < mSecondSShareList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, linearLayout, false);
            view.setTag(mSecondSShareList.get(i).getTag());
            TextView tv_name = (TextView) view.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_name.setText(mSecondSShareList.get(i).getTitle());
            iv_logo.setImageResource(mSecondSShareList.get(i).getDrawable());
            ll_second.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shareUrl = "http://sydney.news.example/comment/";
                    mPopRadio.dismiss();
                    shareUrl = shareUrl + _id;
                    //短信
                    if (v.getTag().toString().equals("sms")) {
                        // The SMS and email texts also quote the comment from mNewsBuildPicBean,
                        // so these entries read that bean as well as newsContentBean.
                        String disshareText1 = "来自示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"对《" +newsContentBean.getTitle() + "》的评论：“" + mNewsBuildPicBean.getComment()
                                + "”。下载示例资讯，查看更多精彩评论:"
                                + shareUrl;
                        // The link is already at the end of the text; umengSmsShare sends only the
                        // text.
                        umengSmsShare(disshareText1,shareUrl);
                    }
                    //Email
                    else if (v.getTag().toString().equals("email")) {
                        String disshareText2 = "来自示例资讯好友"+LoginUser.LOGIN_USER_BEAN.getNickyname()+"对《"+ newsContentBean.getTitle() + "》的评论：“" + mNewsBuildPicBean.getComment()
                                + "”。下载示例资讯，查看更多精彩评论："
                                + shareUrl;
                        umengEmailShare(disshareText2,shareUrl);
                    }
                    //copylink
                    else if (v.getTag().toString().equals("copylink")) {
                        String copyComment = mNewsBuildPicBean.getComment();
                        umengCopylinkShare(copyComment,shareUrl);
                    }
                }
            });
        }
    }

    ////微信朋友圈分享
    private void umengWxccShare(String shareTitle, String shareUrl) {
        // Moments gets the whole sentence as the title and empty content.
        String shareContent = "";
        ShareUtils.umengPlatformShare(this, umShareListener,shareTitle, shareContent,thumbUrl,shareUrl, SHARE_MEDIA.WEIXIN_CIRCLE );
    }

    ////微信好友分享
    private void umengWeixShare(String shareTitle, String shareContent, String shareUrl) {
        // The HTML result is flattened to a plain String, dropping span styling before it is
        // passed to the share call.
        Spanned fromHtml = Html.fromHtml(BaseUtils.getHtmlLabelString(shareContent));
        shareContent = new StringBuilder(fromHtml).toString();
        ShareUtils.umengPlatformShare(this, umShareListener,shareTitle, shareContent,thumbUrl,shareUrl, SHARE_MEDIA.WEIXIN );
    }
    ////新浪微博分享
    private void umengSWbShare(String shareDetailText1, String shareUrl) {
        // Weibo gets a whitespace title; the full sentence goes as content.
        String shareTitle = "  ";
        ShareUtils.umengPlatformShare(this, umShareListener,shareTitle, shareDetailText1,thumbUrl,shareUrl, SHARE_MEDIA.SINA );
    }
    ////QQ好友分享
    private void umengQFriendShare(String shareTitle, String shareContent, String shareUrl) {
        Spanned fromHtml = Html.fromHtml(BaseUtils.getHtmlLabelString(shareContent));
        shareContent = new StringBuilder(fromHtml).toString();
        ShareUtils.umengPlatformShare(this, umShareListener,shareTitle, shareContent,thumbUrl,shareUrl, SHARE_MEDIA.QQ );
    }
    ////微信收藏 分享
    private void umengWxCollShare(String shareDetailText2, String shareUrl) {
        // Favourites, like QQ Zone and Facebook below, gets the sentence as the title and empty
        // content.
        String shareContent = "";
        ShareUtils.umengPlatformShare(this, umShareListener, shareDetailText2, shareContent, thumbUrl, shareUrl, SHARE_MEDIA.WEIXIN_FAVORITE);
    }
    ////QQ空间 分享
    private void umengQZoneShare(String shareDetailText3, String shareUrl) {
        String shareContent = "";
        ShareUtils.umengPlatformShare(this, umShareListener,shareDetailText3, shareContent,thumbUrl,shareUrl, SHARE_MEDIA.QZONE );
    }
    ///facebook 分享
    private void umengfacebookShare(String shareDetailText4, String shareUrl) {
        String shareContent = "";
        ShareUtils.umengPlatformShare(this, umShareListener,shareDetailText4, shareContent,thumbUrl,shareUrl, SHARE_MEDIA.FACEBOOK );
    }
    ///短信 分享
    private void umengSmsShare(String disshareText1, String shareUrl) {
        new ShareAction(this)
                .withText(disshareText1)
                .setPlatform( SHARE_MEDIA.SMS)
                .setCallback(umShareListener)
                .share();
    }
    ///其他 Email 分享
    private void umengEmailShare( String disshareText2,String shareUrl) {
        Spanned fromHtml = Html.fromHtml(BaseUtils.getHtmlLabelString(disshareText2));
        disshareText2 = new StringBuilder(fromHtml).toString();
        // Fixed subject line; the body is the plain-text message.
        String shareMeial = "示例资讯评论分享";
        ShareUtils.umengPlatformShare(this, umShareListener,shareMeial, disshareText2,thumbUrl,shareUrl, SHARE_MEDIA.EMAIL );
    }
    ///其他 copylink
    private void umengCopylinkShare(String copyComment, String shareUrl) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Only the link goes on the clipboard, with "复制" as the clip label.
        ClipData clip = ClipData.newPlainText("复制", shareUrl);
        // The toast is shown from the clip-change callback, so it appears when the clipboard
        // reports the change.
        cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

            @Override
            public void onPrimaryClipChanged() {
                Toast.makeText(DiscountContentActivity.this, "已复制链接", Toast.LENGTH_SHORT).show();
            }
        });
        // Set after the listener is registered so this change fires the toast.
        cmb.setPrimaryClip(clip);
    }
    //顶按钮动画效果
    private void clickLikeAnim(final ImageView imageview, final Drawable drawable) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anm1 = ObjectAnimator.ofFloat(imageview, "alpha", 1, 0);
        ObjectAnimator anm2 = ObjectAnimator.ofFloat(imageview, "alpha", 0, 1);
        animatorSet.playSequentially(anm1, anm2);
        // On an AnimatorSet this duration applies to each child, so out and in take 100 ms each,
        // 200 ms in all.
        animatorSet.setDuration(100);
        animatorSet.start();

        // The drawable swap waits 100 ms so it lands just as the fade-out ends and the image is
        // fully transparent; the fade-in then reveals the new drawable and hides the switch.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageview.setImageDrawable(drawable);
            }
        }, 100);

    }
    //显示留言框
    private void showCommentEditPopupWindow() {
        // The popup is built once and reused; later calls only show it again.
        if (popupWindow == null) {
            popupWindow = new CommentPopupWindow(this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String commentText) {
                    // Empty text shows a toast; login is checked only for non-empty text.
                    if (!TextUtils.isEmpty(commentText)) {
                        if (BaseUtils.isUserLogin(DiscountContentActivity.this)) {
                            // The posted text is read again from the popup's edit field, not taken
                            // from commentText.
                            String commentTxt = popupWindow.getEditText();
                            okHttpPostComment(mHandler, commentTxt);
                            // The popup closes only after a post is started; when not logged in it
                            // stays open behind the login dialog.
                            popupWindow.dismiss();
                        } else {
                            new UserLoginConfirmDialog(DiscountContentActivity.this, R.style.MediaTodayDialog).show();
                        }
                    } else {
                        Toast.makeText(DiscountContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // The soft keyboard is requested before the popup is placed at the bottom of the head
        // layout.
        CommentPopupWindow.showSoftInputFromWindow(DiscountContentActivity.this);
        popupWindow.showAtLocation(DiscountContentActivity.this.findViewById(R.id.news_content_head_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Only records an analytics event with the size under the key "字体大小"; no view is changed. Any
     * failure while building or recording is logged and ignored.
     */
    private void setFontSize(String size){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("字体大小", size);
            UserUtils.recordEvent(this, "设置字体大小",  jsonObject);
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
        }
    }

}
