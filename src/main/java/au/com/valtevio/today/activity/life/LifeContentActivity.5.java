package au.com.valtevio.today.activity.life;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.PolicemanActivity;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.interfaces.LifeInfoInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

public class LifeContentActivity extends SwipeBackActivity implements View.OnClickListener,
        CommentAdapter.SoftKeyBoardListener {
    private String status;
    private String lifeInfoUid;
    private TextView m_btn_more;
    private TextView m_tv_detail;
    private View mMainContentView;
    private JSONObject lifeInfoJson;
    private LifeInfoInterface lifeInfoItf;
    private LinearLayout m_lin_detail_pics;
    private String[] mAreaOptionString;
    private String[] mAreaItemsValue;
    private String mTitle;
    /**
     * The contact fields start as "" rather than null, so the trim-based checks in onClick do not
     * throw before data is loaded.
     */
    private String mMobilePhoneNum = "";
    private String mTelephoneNum = "";
    private String mDetailWeixin = "";
    private String _id;
    private long m_nid;//帖子id

    /**
     * true means the text is collapsed. mComFlag does the same for the company profile.
     */
    boolean mDetialFlag = true;
    boolean mComFlag = true;

    /**
     * Default category, overwritten per post. mTid decides the detail layout in initDetail, and
     * mTname is sent with analytics events.
     */
    private int mTid = 163;
    private String mTname = "房屋出租";//生活贴子分类名称

    private boolean fromYellowPage = false;

    private String mPutName = "";
    private String mPutAvatar = "";
    private String lifetype = "rent";
    private LinearLayout ll_dianhua;
    private LinearLayout ll_weixin;
    private LinearLayout ll_duanxin;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.being_top_content:
                if (BaseUtils.isUserLogin(this)) {
                    okHttpBeingTop(mHandler);
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.ll_dianhua:
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("标题", mTitle);
                    eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                    eventObject.put("分类", mTname);
                    // "位置" tells the bottom-bar dial event apart from the contact-section buttons,
                    // which send "联系方式".
                    eventObject.put("位置", "底部");
                    UserUtils.recordEvent(this, "帖子拨号", eventObject);
                }catch(Exception e){
                    LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
                }
                // The bottom bar dials the mobile number first and falls back to the landline.
                // Here blank means empty after trimming, unlike isEmptyStr, which also rejects
                // "null".
                if(mMobilePhoneNum != null && !mMobilePhoneNum.trim().equals("")){
                    perform_call(mMobilePhoneNum);
                }else if(mTelephoneNum !=null && !mTelephoneNum.trim().equals("")){
                    perform_call(mTelephoneNum);
                }else{
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_weixin:
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("标题", mTitle);
                    eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                    eventObject.put("分类", mTname);
                    UserUtils.recordEvent(this, "打开微信", eventObject);
                }catch(Exception e){
                    LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
                }
                // An empty WeChat ID shows a toast and returns before anything reaches the
                // clipboard.
                if(mDetailWeixin.trim().equals("") ||mDetailWeixin ==null){
                    Toast.makeText(this, "没有微信号", Toast.LENGTH_SHORT).show();
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager)getSystemService(this.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("复制",mDetailWeixin);
                // The listener is registered before setPrimaryClip so that this clip change shows
                // the copied toast.
                clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                    @Override
                    public void onPrimaryClipChanged() {
                        Toast.makeText(LifeContentActivity.this, "微信号已经拷贝到粘贴板！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                clipboard.setPrimaryClip(clip);
                break;
            case R.id.ll_chat:
                openChat();
                break;
            case R.id.tv_lifecomment:
                if (BaseUtils.isUserLogin(this)) {
                    showCommentEditPopupWindow();
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.menu_share:
                String aboutme = BaseUtils.getHtmlLabelString(getFieldStr(lifeInfoJson, "aboutme"));
                String thumbUrl = "";
                // Uses the first photo as the share thumbnail. If the photo list is null or empty,
                // thumbUrl stays "" and sharing goes ahead without one.
                try {
                    thumbUrl = (String) lifeInfoItf.getPhoto().get(0);
                } catch (Exception e) {
                }
                ShareUtils.umengShare(this, umShareListener,
                        getFieldStr(lifeInfoJson, "title"), aboutme, thumbUrl, getFieldStr(lifeInfoJson, "path"));
                break;
            case R.id.menu_delete:
                if (BaseUtils.isUserLogin(this)) {
                    String title;
                    String msgStr;
                    String posiBtn;
                    // status "1" means the post is live, so the dialog offers delete. Any other
                    // value offers restore. Both confirmations call the same okHttpUserDel. status
                    // must be non-null here.
                    if (status.equals("1")) {
                        title = "客官且慢...";
                        msgStr = "确定删除该分类信息吗?";
                        posiBtn = "删除";
                    } else {
                        title = "恢复信息";
                        msgStr = "确定恢复该分类信息吗?";
                        posiBtn = "恢复";
                    }
                    new AlertDialog.Builder(this)
                            .setTitle(title).setMessage(msgStr)
                            .setPositiveButton(posiBtn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    okHttpUserDel(mHandler);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create().show();
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.menu_modify:
                if (BaseUtils.isUserLogin(this)) {
                    modify();
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.menu_favorite:
                if (BaseUtils.isUserLogin(this)) {
                    okHttpUserKeep(mHandler);
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.tele_phone:
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("标题", mTitle);
                    eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                    eventObject.put("分类", mTname);
                    eventObject.put("位置", "联系方式");
                    UserUtils.recordEvent(this, "帖子拨号", eventObject);
                }catch(Exception e){
                    LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
                }
                if(!isEmptyStr(mTelephoneNum)){
                    perform_call(mTelephoneNum);
                }else{
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mobile_phone:
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("标题", mTitle);
                    eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                    eventObject.put("分类", mTname);
                    eventObject.put("位置", "联系方式");
                    UserUtils.recordEvent(this, "帖子拨号", eventObject);
                }catch(Exception e){
                    LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
                }
                if(!isEmptyStr(mMobilePhoneNum)){
                    perform_call(mMobilePhoneNum);
                }else {
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_duanxin:
                // Only null counts as missing here. Mobile takes priority over the landline, and
                // an empty string is passed on as is.
                if(mMobilePhoneNum == null && mTelephoneNum == null){
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }else if(mMobilePhoneNum != null){
                    perform_sms(mMobilePhoneNum);
                }else if(mTelephoneNum !=null){
                    perform_sms(mTelephoneNum);
                }
                break;
            case R.id.apply_job:
                if (!BaseUtils.isUserLogin(this)) {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            default:
                break;
        }
    }

    private void openChat() {
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            eventObject.put("标题", mTitle);
            eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
            eventObject.put("分类", mTname);
            UserUtils.recordEvent(this, "点击交谈", eventObject);
        }catch(Exception e){
            LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
        }

        // A uid of "0" marks an anonymous poster who cannot be chatted with. lifeInfoUid must be
        // non-null.
        if (lifeInfoUid.equals("0")) {
            Toast.makeText(this, "对方为匿名用户，不可直接交谈", Toast.LENGTH_SHORT).show();
        } else {
            if (BaseUtils.isUserLogin(this)) {
                // Adds the poster to the locally saved chat contacts only if their uid is not
                // already there, so repeat chats create no duplicates. The chat opens either way.
                if (!LifeUtils.hasAddBean(LifeUtils.getChatContacts(this), lifeInfoItf.getUid())) {
                    ChatBean saveChatBean = new ChatBean();
                    saveChatBean.setMemberUid(lifeInfoItf.getUid());
                    saveChatBean.setMemberName(mPutName);
                    saveChatBean.setMemberPhoto(mPutAvatar);
                    LifeUtils.saveChatContacts(this, LifeUtils.getChatContacts(this), saveChatBean);
                }

                ChatUtils.openSingleChat(this, lifeInfoItf.getUid(), mPutName, mPutAvatar, "LifeContentActivity");
            } else {
                new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
            }
        }
    }

    private void openJubao() {
        // Hands the post's identifiers and section flags to the report screen under these extra
        // keys.
        Intent intent = new Intent(this, PolicemanActivity.class);
        intent.putExtra("nid", m_nid);
        intent.putExtra("_id", _id);
        intent.putExtra("life_uid", lifeInfoUid);
        intent.putExtra("title", mTitle);
        intent.putExtra("tname", mTname);
        intent.putExtra("fromYellowPage", fromYellowPage);
        intent.putExtra("life_type", lifetype);
        BaseUtils.startActivity(this, intent);
    }

    private void initAreaOption() {
        try {
            JSONObject cityJson = MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID);

            Iterator<String> vocabularyIt = cityJson.keys();
            // The names and values are read from a fresh iterator over the same keys, so both
            // arrays follow the order that cityJson.keys() returns.
            DataUtil.sortedIterator(vocabularyIt);

            // The two arrays are parallel: index 0 is the "区域" / "all" entry and index i of one
            // names the key at index i of the other. A city with 3 areas gives arrays of length 4.
            List<String> optionStringList = new ArrayList<String>();
            List<String> itemsValueList = new ArrayList<String>();
            optionStringList.add("区域");
            itemsValueList.add("all");

            Iterator<String> vocabularyIt1 = cityJson.keys();

            while (vocabularyIt1.hasNext()) {
                String key = vocabularyIt1.next();
                optionStringList.add(cityJson.getString(key));
                itemsValueList.add(key);
            }

            mAreaOptionString = optionStringList.toArray(new String[optionStringList.size()]);
            mAreaItemsValue = itemsValueList.toArray(new String[itemsValueList.size()]);
            Log.i("tester", "LifeContentActivity, initAreaOption area city length = " + mAreaOptionString.length + ", area value length = " + mAreaItemsValue.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDetail() {
        if (null == lifeInfoJson || null == lifeInfoItf) {
            return;
        }

        try {
            m_tv_detail = (TextView) findViewById(R.id.tv_detail);
            m_btn_more = (TextView) findViewById(R.id.img_chakan);//展开
            m_lin_detail_pics = (LinearLayout) findViewById(R.id.lin_detail_pics);
            LinearLayout ll_life_detail = (LinearLayout) findViewById(R.id.ll_life_detail);

            m_btn_more.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
            m_btn_more.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
            String aboutme = BaseUtils.getHtmlLabelString(getFieldStr(lifeInfoJson, "aboutme"));
            m_tv_detail.setText(aboutme);
            // Posts in these three tids show the full text together with their photos and have no
            // expand button. All other tids keep the collapsible text and hide the photo strip.
            if (mTid == 173 || mTid == 171 || mTid == 6353) {
                if (m_lin_detail_pics != null) {
                    m_lin_detail_pics.setVisibility(View.VISIBLE);
                }

                // The detail block is hidden only when there is no text and the photo list is null
                // or empty.
                if (isEmptyStr(aboutme)) {
                    if (lifeInfoItf.getPhoto() == null) {
                        ll_life_detail.setVisibility(View.GONE);
                    } else {
                        if (lifeInfoItf.getPhoto().size() == 0) {
                            ll_life_detail.setVisibility(View.GONE);
                        }
                    }
                }

                if (lifeInfoItf.getPhoto() != null && lifeInfoItf.getPhoto().size() > 0) {
                    for (int i = 0; i < lifeInfoItf.getPhoto().size(); i++) {
                        initPhotoView((String) lifeInfoItf.getPhoto().get(i));
                    }
                }
                m_tv_detail.setEllipsize(null);
                m_tv_detail.setSingleLine(false);
                m_btn_more.setVisibility(View.GONE);
            } else {
                if (m_lin_detail_pics != null) {
                    m_lin_detail_pics.setVisibility(View.GONE);
                }

                if (!isEmptyStr(aboutme)) {
                    // Fewer than 10 lines means the text needs no expand button. The click handler
                    // is still attached either way.
                    if (m_tv_detail.getLineCount() < 10) {
                        m_btn_more.setVisibility(View.GONE);
                    }

                    m_btn_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mDetialFlag true means collapsed, so the first tap expands to
                            // multi-line with no ellipsis. Tapping again restores 10 lines ending
                            // in an ellipsis.
                            if (mDetialFlag) {
                                mDetialFlag = false;
                                m_tv_detail.setEllipsize(null);
                                m_tv_detail.setSingleLine(mDetialFlag);

                                if (m_btn_more instanceof TextView) {
                                    m_btn_more.setText("点击收起");
                                }
                            } else {
                                mDetialFlag = true;
                                m_tv_detail.setLines(10);
                                m_tv_detail.setEllipsize(TextUtils.TruncateAt.END);
                                if (m_btn_more instanceof TextView) {
                                    m_btn_more.setText("展开全部");
                                }
                            }
                        }
                    });
                } else {
                    ll_life_detail.setVisibility(View.GONE);
                    m_btn_more.setVisibility(View.GONE);
                }
            }
        }catch(Exception e){
            // Yellow-page posts hide the whole detail block when setup fails, while life posts
            // keep it as laid out.
            if(fromYellowPage) {
                findViewById(R.id.ll_life_detail).setVisibility(View.GONE);
            }
            LogUtils.logi("LifeContentActivity", "initDetail e", e.getMessage());
        }
    }

    private void initPhotoView(String imgPath) {
        ImageView imageView = new ImageView(this);
        // Each photo fills the width at 316dp high with a 5dp gap above it. The placeholder is
        // shown both while loading and when loading fails.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseUtils.dip2px(this, 316));
        lp.topMargin = BaseUtils.dip2px(this, 5);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        Glide.with(this).load(imgPath)
                .placeholder(R.drawable.icon_big_place_holder)
                .error(R.drawable.icon_big_place_holder)
                .into(imageView);
        m_lin_detail_pics.addView(imageView);
    }

    private void initCompanyDetail() {
        if(lifeInfoJson == null) {
            return;
        }
        try{
            final TextView companyTextView = (TextView) findViewById(R.id.company_introduction);
            final TextView companyBtn = (TextView) findViewById(R.id.company_profile);
            LinearLayout companyprofile_lay = (LinearLayout) findViewById(R.id.companyprofile_lay);
            companyBtn.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
            companyBtn.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
            String companyprofile = BaseUtils.getHtmlLabelString(getFieldStr(lifeInfoJson, "companyprofile"));
            // The company section is shown only when the profile text is non-empty by isEmptyStr.
            companyprofile_lay.setVisibility(isEmptyStr(companyprofile) ? View.GONE : View.VISIBLE);
            if (!isEmptyStr(companyprofile)) {
                companyTextView.setText(companyprofile);
                companyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle as the post detail: mComFlag true means collapsed, and the
                        // collapsed state shows 6 lines ending in an ellipsis.
                        if (mComFlag) {
                            mComFlag = false;
                            companyTextView.setEllipsize(null);
                            companyTextView.setSingleLine(mComFlag);
                            if (companyBtn instanceof TextView) {
                                companyBtn.setText("点击收起");
                            }
                        } else {
                            mComFlag = true;
                            companyTextView.setLines(6);
                            companyTextView.setEllipsize(TextUtils.TruncateAt.END);
                            if (companyBtn instanceof TextView) {
                                companyBtn.setText("展开全部");
                            }
                        }
                    }
                });
            } else {
                companyBtn.setVisibility(View.GONE);
            }
        }catch (Exception e){
            LogUtils.logi("LifeContentActivity", "initCompanyDetail e", e.getMessage());
            // This looks the view up through mMainContentView rather than the activity, and has
            // its own try so that a second failure is only logged.
            try{
                mMainContentView.findViewById(R.id.companyprofile_lay).setVisibility(View.GONE);
            }catch (Exception ex){
                LogUtils.logi("LifeContentActivity","initCompanyDetail ex", ex.getMessage());
            }
        }
    }

    /**
     * Treats null, blank and the literal text "null" (after trimming, so " null " too) as empty,
     * because JSON fields can arrive as the string "null".
     */
    private boolean isEmptyStr(String jsonStr) {
        if (jsonStr == null || jsonStr.trim().equals("") || jsonStr.trim().equals("null")) {
            return true;
        }

        return false;
    }

}
