package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.interfaces.LifeInfoInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daimajia.slider.library.SliderLayout;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

//生活资讯 租房
public class LifeContentActivity extends SwipeBackActivity implements View.OnClickListener,
        CommentAdapter.SoftKeyBoardListener {

    private CommentPopupWindow popupWindow;
    private CommentAdapter commentAdapter;

    private String mTitle;
    private String mPrice = "";

    private LifeInfoInterface lifeInfoItf;

    private String mMobilePhoneNum = "";
    private String mTelephoneNum = "";
    private String mDetailEmail = "";
    private String mDetailQQ = "";
    private String mDetailWeixin = "";
    private int mTid = 163;
    private String mTname = "房屋出租";
    private boolean isEmail = false;
    private boolean isHouseRental = false;
    private boolean isCarSales = false;
    private boolean isRecruitInfo = false;
    private boolean fromYellowPage = false; //是否来自黄页
    private String lifetype = "rent";
    private JSONObject lifeInfoJson;
    private String lifeInfoUid;
    private boolean isMyPublish;
    private SliderLayout mSliderImage;

    /**
     * 底部悬浮的菜单
     */
    private View mShareFavoriteMenu;
    private View mDeleteModifyMenu;
    private View mBeingTopContent;
    private View mPriceSource;
    private View mLifeContentScrollview;
    private View mBottomFunContent;
    private View mMainContentView;
    private LinearLayout mIMChatBtn;
    private TextView mApplyJobBtn;

    private TextView mContentTextView;
    private ViewGroup content;

    private SQLiteDatabase db;

    private PublishSucceededReceiver pubSuccReceiver;
    private String _id;
    private GuideAdBean mPopads;

    /**
     * 显示评论编辑的PopupWindow
     */
    private void showCommentEditPopupWindow() {
        // The popup is built once and reused. The onSend text is only tested for emptiness; the
        // posted comment is read again from the popup's edit text.
        if (popupWindow == null) {
            popupWindow = new CommentPopupWindow(LifeContentActivity.this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        String commentTxt = popupWindow.getEditText();
                        okHttpPostComment(mHandler, commentTxt);
                        popupWindow.dismiss();
                    } else {
                        Toast.makeText(LifeContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // The soft keyboard is requested before the popup is shown, so the input opens ready for
        // typing.
        CommentPopupWindow.showSoftInputFromWindow(this);
        popupWindow.showAtLocation(findViewById(R.id.app_toolbar),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replace the stored intent so later getIntent() calls read the extras of the newest
        // launch, not the ones that first created this reused activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XGPushManager.onActivityStarted(this);
        if (mSliderImage != null)
            mSliderImage.startAutoCycle();

        //显示删除和修改菜单状态
        isMyPublish = BaseUtils.isMyPublish(this, lifeInfoUid);
        // Ownership is rechecked on every resume, so the delete/modify menu follows a login or
        // logout done on another screen.
        mDeleteModifyMenu.setVisibility(isMyPublish ? View.VISIBLE : View.GONE);

        // 显示或设置请置顶分享内容状态
        if (!BaseUtils.isUserLogin(this)) {
            mBeingTopContent.setVisibility(View.VISIBLE);
        } else {
            mBeingTopContent.setVisibility(isMyPublish ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 分享出去赞一下，达到一定次数置顶就奖励置顶!
     */
    private void okHttpShareUpTopics() {
        // The response is only logged and never touches the UI. This callback runs on an OkHttp
        // thread, so any view update added here must be posted to the main thread.
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();

        Request request = new Request.Builder()
                .url("https://app.portal.example/share/topic/")
                .post(requestBody)
                .build();
        LogUtils.logi("LifeContentActivity", "okHttpShareUpTopic url", "https://app.portal.example/share/topic/");

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("LifeContentActivity", "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject result = new JSONObject(resultStr);
                        LogUtils.logi("LifeContentActivity", "奖励置顶次数 resultjson", result.toString());
                    } catch (Exception e) {
                        LogUtils.logi("LifeContentActivity", "奖励置顶次数失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi("LifeContentActivity", "奖励置顶次数失败");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK finishes its share or login flows from this result, so it must receive
        // every result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    
    public void modify(){
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("_id",_id);
        intent.putExtra("tid", mTid);
        intent.putExtra("from_yellow_page", fromYellowPage);
        intent.putExtra("tname", mTname);
        intent.putExtra("fromHistory", false);
        intent.putExtra("life_type", lifetype);
        intent.putExtra("title", mTitle);
        // lifeInfoJson must already be loaded. The publish screen receives the whole post as a
        // JSON string to prefill the edit form.
        intent.putExtra("modifyinfo", lifeInfoJson.toString());
        BaseUtils.startActivity(this, intent);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every release is guarded, so destroying before setup finished does not fail.
        if (pubSuccReceiver != null) {
            unregisterReceiver(pubSuccReceiver);
        }
        if (db != null) db.close();
        if (mHandler != null) {
            // Passing null drops all pending messages, so queued network results do not reach
            // views of a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (commentAdapter != null) commentAdapter.unRegListener();
    }

    private void perform_call(String phoneNumber) {
        Log.i("devlog", "LifeContentActivity, perform call phoneNumber = " + phoneNumber);
        // This code must equal the one checked in onRequestPermissionsResult, or the call never
        // happens after the grant.
        final int CALL_PHONE_REQUEST_CODE = 0x40;
        int ret = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        // Without the permission this only asks and returns. The phoneNumber argument is not kept;
        // the number is picked again after the grant.
        if (ret != PackageManager.PERMISSION_GRANTED) {
            final String[] PERMISSION_CALL_PHONE = {
                    Manifest.permission.CALL_PHONE
            };
            ActivityCompat.requestPermissions(this, PERMISSION_CALL_PHONE, CALL_PHONE_REQUEST_CODE);
        } else {
            // Spaces are removed after trimming, e.g. " 0412 345 678 " becomes "tel:0412345678".
            // Other separators such as dashes stay in the number.
            Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber.trim().replace(" ", "")));
            try {
                BaseUtils.startActivity(this, in);
            } catch (Exception ex) {
                Toast.makeText(this, "您目前无法拨电话!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final int CALL_PHONE_REQUEST_CODE = 0x40;
        Log.i("devlog", "LifeContentActivity, requestCode = " + requestCode);
        if (requestCode == CALL_PHONE_REQUEST_CODE) {
            // The result arrays are empty when the permission request is interrupted, so the
            // length is checked before index 0.
            if ((grantResults != null) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.i("devlog", "LifeContentActivity, 用户同意了打电话的请求");
                String phoneNumber;
                // After the grant the mobile number is preferred over the landline, whichever one
                // was tapped.
                if (!isEmptyStr(mMobilePhoneNum)) {
                    phoneNumber = mMobilePhoneNum;
                } else if (!isEmptyStr(mTelephoneNum)) {
                    phoneNumber = mTelephoneNum;
                } else {
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isEmptyStr(phoneNumber)) {
                    Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber.trim().replace(" ", "")));
                    try {
                        BaseUtils.startActivity(this, in);
                    } catch (Exception ex) {
                        Toast.makeText(this, "您目前无法拨打电话!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "App没打开电话权限", Toast.LENGTH_SHORT).show();
                Log.i("devlog", "LifeContentActivity, 用户没同意打电话的权限");
            }
        }
    }

    private void perform_sms(String phoneNumber) {
        Log.i("devlog", "LifeContentActivity, perform sms phoneNumber = " + phoneNumber);
        // Unlike the call path, the number is not trimmed, and only ActivityNotFoundException is
        // caught.
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber.replace(" ", "")));
        try {
            startActivity(in);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "您目前无法发短信!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both choices act on the same number. The dialog stays open after either is tapped.
     */
    private void contactOwner(final String phonenumber) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_contact_type);
        dialog.setTitle("联系对方");

        TextView phone = (TextView) dialog.findViewById(R.id.phone_call);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perform_call(phonenumber);
            }
        });

        TextView sms = (TextView) dialog.findViewById(R.id.sms_send);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perform_sms(phonenumber);
            }
        });
        dialog.show();
    }

    private void setWechat(String label) {
        final PopupMenu popupMenu = new PopupMenu(this, mContentTextView);
        popupMenu.inflate(R.menu.pop_up_copy);
        // The cast needs the view text to be a plain String. Styled text would throw
        // ClassCastException.
        mDetailWeixin = (String) mContentTextView.getText();

        mContentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu listener is set again on each tap, replacing the previous one. The menu
                // itself is inflated only once.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.copy_item:
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("复制", mContentTextView.getText());
                                // The toast comes from the clip-changed callback, so it appears
                                // once the clipboard really holds the new text.
                                clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                                    @Override
                                    public void onPrimaryClipChanged() {
                                        Toast.makeText(LifeContentActivity.this, "微信号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                clipboard.setPrimaryClip(clip);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * A null or empty value is written as "", and a missing view is ignored.
     */
    private void setText(int textid, String itemContent) {
        // Prevent NULL String output, use an empty string instead.
        if (isEmptyStr(itemContent)) {
            itemContent = "";
        }
        TextView view = (TextView) findViewById(textid);
        if (view != null) view.setText(itemContent);
    }


    /**
     * 控制帖子内容viewd的可视化状态.
     */
    private void upLifeInfoViewVisibility() {
        mShareFavoriteMenu.setVisibility(View.VISIBLE);
        mBottomFunContent.setVisibility(View.VISIBLE);
        mLifeContentScrollview.setVisibility(View.VISIBLE);

        //显示删除和修改动态菜单状态
        mDeleteModifyMenu.setVisibility(isMyPublish ? View.VISIBLE : View.GONE);

        // 显示或设置请置顶分享内容状态
        if (!BaseUtils.isUserLogin(this)) {
            mBeingTopContent.setVisibility(View.VISIBLE);
        } else {
            mBeingTopContent.setVisibility(isMyPublish ? View.VISIBLE : View.GONE);
        }

        if (mIMChatBtn != null) {
            // 如果是自己的帖子，不允许点击私聊
            if (lifeInfoUid.equals(LoginUser.LOGIN_USER_BEAN.getUid())) {
                mIMChatBtn.setEnabled(false);
            } else {
                mIMChatBtn.setEnabled(true);
            }
        }
        mMainContentView.invalidate();

        // These dialogs open in this order on every call, one over the other.
        openGuideDialog();
        openDefraudRemindDialog();
        openPopadsDialog();
    }
    
    private void openPopadsDialog(){
        // Without an ad or an ad photo URL no dialog is shown.
        if(mPopads == null || BaseUtils.isEmptyStr(mPopads.getPhoto())){
            return;
        }
        
        final Dialog dialog = new Dialog(this,R.style.MediaTodayDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_popads,null);
        RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);
        final ImageView iv_ad =  (ImageView) view.findViewById(R.id.iv_bg);
        dialog.setContentView(view);
        // The window attributes are changed after setContentView so the dialog fills the screen.
        WindowManager.LayoutParams params =  dialog.getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        // The back key does not close it. Only the close area or a tap on the ad does.
        dialog.setCancelable(false);
        
        
        // The bitmap is set only when loading succeeds. Until then iv_ad keeps whatever image its
        // layout gives it.
        Glide.with(this).load(mPopads.getPhoto()).asBitmap()
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .into(new SimpleTarget<Bitmap>() {
                          @Override
                          public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                              iv_ad.setImageBitmap(bitmap);
                          }
                      }
                );
        
        // A tap anywhere on the ad closes it and opens the ad URL. rl_close handles its own taps
        // and only closes.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                NewsUtils.openGuideNews(LifeContentActivity.this,mPopads.getUrl());
            }
        });
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        dialog.show();
        
    }
    
    /**
     * 根据InterFace提供Json 设置发帖者联系方式
     */
    private void setOwnerContactInforText() {
        LogUtils.log4i("LifeContentActivity",
                "mobile", lifeInfoItf.getMobile(),
                "telephone", lifeInfoItf.getTelephone(),
                "qq", lifeInfoItf.getQq(),
                "mPrice", mPrice);
        // Because of this default, mPrice is never empty below, and a missing price shows as
        // negotiable.
        if (isEmptyStr(mPrice))  mPrice = "面议";
        try {
            //是否显示星期
            if(!isEmptyStr(mPrice) && (isHouseRental || isCarSales)){
                // Both "面议" and "0" mean negotiable. The per-week label is hidden only for the
                // rental category, tid 163.
                if(mPrice.contains("面议") || mPrice.equals("0")){
                    setText(R.id.price, "面议");
                    // 租房价格
                    if (mTid == 163) {
                        findViewById(R.id.per_week).setVisibility(View.GONE);
                    }
                }else{
                    ((TextView)findViewById(R.id.price)).setText(String.format(getResources().getString(R.string.house_rent_price2), mPrice));
                    //隐藏每周几个字的标签
                    if(mPrice.contains("日")) {
                        findViewById(R.id.per_week).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logi("LifeContentActivity","R.id.price e",e.getMessage());
        }

        // The price row stays only for rental, recruitment and car posts.
        if ((mPriceSource!= null) && !(isHouseRental || (isRecruitInfo) || isCarSales)) {
            mPriceSource.setVisibility(View.GONE);
        }
        //手机号
        if (isEmptyStr(mMobilePhoneNum)) {
            mMainContentView.findViewById(R.id.mobile_phone_information).setVisibility(View.GONE);
        } else {
            setText(R.id.mobile_phone, mMobilePhoneNum);
            mMainContentView.findViewById(R.id.mobile_phone).setOnClickListener(this);
            mMainContentView.findViewById(R.id.mobile_phone_information).setVisibility(View.VISIBLE);
        }
        //固定电话
        if (isEmptyStr(mTelephoneNum)) {
            mMainContentView.findViewById(R.id.telephone_information).setVisibility(View.GONE);
        } else {
            setText(R.id.tele_phone, mTelephoneNum);
            mMainContentView.findViewById(R.id.tele_phone).setOnClickListener(this);
            mMainContentView.findViewById(R.id.telephone_information).setVisibility(View.VISIBLE);
        }
        //邮箱
        if (!isEmail) {
            if (isRecruitInfo) {
                mApplyJobBtn.setVisibility(View.INVISIBLE);
            }
            mMainContentView.findViewById(R.id.email_information).setVisibility(View.GONE);
        } else {
            if (isRecruitInfo) {
                mApplyJobBtn.setVisibility(View.VISIBLE);
            }
            setText(R.id.email_account, mDetailEmail);
            mMainContentView.findViewById(R.id.email_information).setVisibility(View.VISIBLE);
        }
        //微信
        if (isEmptyStr(mDetailWeixin)) {
            mMainContentView.findViewById(R.id.wechat_information).setVisibility(View.GONE);
        } else {
            setText(R.id.wechat_account, mDetailWeixin);
            mMainContentView.findViewById(R.id.wechat_information).setVisibility(View.VISIBLE);
        }
        //QQ
        if (isEmptyStr(mDetailQQ)) {
            mMainContentView.findViewById(R.id.qq_information).setVisibility(View.GONE);
        } else {
            setText(R.id.qq_account, mDetailQQ);
            mMainContentView.findViewById(R.id.qq_information).setVisibility(View.VISIBLE);
        }
    }

}
