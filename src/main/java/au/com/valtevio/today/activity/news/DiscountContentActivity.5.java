package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.adapters.news.DiscountAdapter;
import au.com.valtevio.today.beans.comment.Commodity;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.SharedUtils;
import au.com.valtevio.today.utils.SlipSwitchView;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyGridView;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONObject;

public class DiscountContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, CommentAdapter.SoftKeyBoardListener {
    protected boolean isNotNight = true;//不是夜间模式
    protected boolean isChange = true;//显示图片

    private int textSizeType = 1;
    private boolean isCollect = false;//是否收藏
    private String _id; // 文章唯一 id

    private boolean fromAvosPush = false;
    private LoginSuccessReceiver loginSuccessReceiver;

    private String img_Type;
    private SQLiteDatabase db;
    private TextToSpeech textToSpeech;
    private RadioButton mSmallButton, mMediumButton, mBigButton, mLargeButton;
    private SlipSwitchView ssv_mode_switch;
    private PopupWindow popUp;

    //打开夜间模式或者关闭夜间模式
    private void changeTheme() {
        if (isNotNight) {//如果不是夜间模式
            setTheme(R.style.ThemeNight);
            isNotNight = false;
        } else {
            setTheme(R.style.AppTheme);
            isNotNight = true;
        }
        SharedUtils.putStringInPreferences(this, "themtype", "them", isNotNight + "");
    }

    /**
     * isSwitchOn is not consulted, and the flag simply toggles. The result is stored as
     * "true"/"false" under "changImge"/"imageview".
     */
    private void changeimg() {
        if (isChange) {
            isChange = false;
        } else {
            isChange = true;
        }
        SharedUtils.putStringInPreferences(this, "changImge", "imageview", isChange + "");
    }

    public void openCommentList() {   // 打开新闻详情评论列表页
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            eventObject.put("新闻频道", tabName);
            eventObject.put("新闻标题", title);
            // If newsContentBean is null this throws, and the catch below only logs it. The null
            // check further down then skips opening the comment list.
            eventObject.put("新闻来源", newsContentBean.getSource_name());
            eventObject.put("新闻作者", newsContentBean.getAuthor());
            eventObject.put("位置", "详情评论区");
            UserUtils.recordEvent(this, "进入新闻评论列表", eventObject);
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
        }
        if (newsContentBean != null) {
            Intent intent = new Intent(this, CommentListActivity.class);
            intent.putExtra("_id", _id);
            // tid is always 0 here, and comment_type is always "news".
            intent.putExtra("tid", 0);
            intent.putExtra("source_name", newsContentBean.getSource_name());
            intent.putExtra("author", newsContentBean.getAuthor());
            intent.putExtra("news_tab_name", tabName);
            intent.putExtra("title", newsContentBean.getTitle());
            intent.putExtra("comment_type", "news");
            intent.putExtra("uid", newsContentBean.getUid());
            intent.putExtra("newsContentBean", newsContentBean);
            BaseUtils.startActivity(this, intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so later getIntent() calls see the newest launch, not the
        // first one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onActivityStoped in onStop so push-click state is tracked while the page is
        // visible.
        XGPushManager.onActivityStarted(this);   // 记录tpush的推送点击状态
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);    // umeng 的分享回调
        // Every result is forwarded to the Umeng share API before this class checks its own
        // request codes. Request code 327 (logged as 0x147) with RESULT_OK means login succeeded,
        // and message 71 asks mHandler to refresh.
        if (requestCode == 327 && resultCode == RESULT_OK) { // 登录成功之后刷新页面
            LogUtils.logi("NewsContentActivity", "登录成功 0x147 刷新页面");
            mHandler.sendEmptyMessage(71);
        }
        // 在 NewsBuildPicActivity 中截屏之后分享截图
        else if (requestCode == 1911 && resultCode == RESULT_OK) {
            if (NewsBuildPicActivity.CAPTURE_VIEW != null) {
                ShareUtils.umengPlatformShareBitmap(this, umShareListener, NewsBuildPicActivity.CAPTURE_VIEW);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        XGPushManager.onActivityStoped(this);
        fromAvosPush = false;

        // After shutdown the engine cannot be reused, and the field is not cleared. Speaking again
        // after a restart needs a new TextToSpeech.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver and database are released before super.onDestroy(). Pending handler
        // messages are dropped afterwards so none runs against a destroyed page.
        if (loginSuccessReceiver != null) {
            unregisterReceiver(loginSuccessReceiver);
        }
        if (db != null) {
            db.close();
        }
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBodyWebView != null) {
            // Child views are removed before destroy(). The field is then nulled so later null
            // checks skip the destroyed WebView.
            mBodyWebView.removeAllViews();
            mBodyWebView.destroy();
            mBodyWebView = null;
        }
        if (commentAdapter != null)
            commentAdapter.unRegListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initPop() {
        // The popup is built only once and then reused. Preferences read while building it, and
        // the isCollect state, are taken only on the first open.
        if (popUp == null) {
            View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_news_setting, null, false);//引入弹窗布局
            // This runs before the radio group listener is attached, so restoring the saved size
            // checks a button without re-applying zoom or rewriting the preference.
            updateRadioButtonBg(vPopupWindow);
            //获取屏幕的宽度
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            popUp = new PopupWindow(vPopupWindow, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popUp.setAnimationStyle(R.style.popupwindow_bottom);
            popUp.setContentView(vPopupWindow);
            popUp.setFocusable(true);// 取得焦点
            popUp.setOutsideTouchable(true);// 点击外部消失
            // A non-null background is what lets outside touches dismiss a PopupWindow on older
            // Android versions.
            popUp.setBackgroundDrawable(new ColorDrawable(0));
            // Any touch that reaches the popup's root view dismisses it. Returning false leaves
            // the event unconsumed.
            vPopupWindow.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popUp.dismiss();
                    return false;
                }
            });
            RadioGroup radioGroup = (RadioGroup) vPopupWindow.findViewById(R.id.detail_font_size);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // textSizeType 0 to 3 maps to WebView text zoom of 75, 100, 150 and 200
                    // percent. It is saved as a string under "texttype"/"title", which
                    // updateRadioButtonBg reads back.
                    switch (checkedId) {
                        case R.id.rb_font_size_small:
                            textSizeType = 0;
                            mBodyWebView.getSettings().setTextZoom(75);
                            SharedUtils.putStringInPreferences(DiscountContentActivity.this, "texttype", "title", textSizeType + "");
                            setFontSize("小");
                            break;
                        case R.id.rb_font_size_medium:
                            textSizeType = 1;
                            mBodyWebView.getSettings().setTextZoom(100);
                            SharedUtils.putStringInPreferences(DiscountContentActivity.this, "texttype", "title", textSizeType + "");
                            setFontSize("中");
                            break;
                        case R.id.rb_font_size_big:
                            textSizeType = 2;
                            mBodyWebView.getSettings().setTextZoom(150);
                            SharedUtils.putStringInPreferences(DiscountContentActivity.this, "texttype", "title", textSizeType + "");
                            setFontSize("大");
                            break;
                        case R.id.rb_font_size_large:
                            textSizeType = 3;
                            mBodyWebView.getSettings().setTextZoom(200);
                            SharedUtils.putStringInPreferences(DiscountContentActivity.this, "texttype", "title", textSizeType + "");
                            setFontSize("特大");
                            break;
                    }
                }
            });
            //--------------------------------夜间模式相关---------------------------
            ssv_mode_switch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_night_mode_switch);
            // The night switch always starts off, whatever isNotNight currently holds.
            ssv_mode_switch.updateSwitchState(false);
            ssv_mode_switch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    // This writes the value from before the flip, and changeTheme then overwrites
                    // the same key with the flipped value. isSwitchOn is ignored, and the mode
                    // simply toggles.
                    SharedUtils.putStringInPreferences(DiscountContentActivity.this, "themtype", "them", isNotNight + "");
                    changeTheme();
                }
            });
            //---------------------------------是否显示图片----------------
            SlipSwitchView ssv_pic_swtch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_pic_switch);
            //判断默认开关状态
            img_Type = SharedUtils.getStringFromPreferences(this, "changImge", "imageview", "true");
            // The switch is inverted relative to the stored flag: "true" (show images) puts it
            // off. Boolean.valueOf treats anything but "true" (any case) as false.
            if (Boolean.valueOf(img_Type)) {
                ssv_pic_swtch.updateSwitchState(false);
            } else {
                ssv_pic_swtch.updateSwitchState(true);
            }
            ssv_pic_swtch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    changeimg();
                }
            });
            //---------------------------------收藏文章功能----------------
            final SlipSwitchView ssv_pic_swtch1 = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_pic_switch1);
            //判断默认开关状态
            if (Boolean.valueOf(img_Type)) {
                ssv_pic_swtch1.updateSwitchState(false);
            } else {
                ssv_pic_swtch1.updateSwitchState(true);
            }
            // Because the popup is reused, later changes to isCollect do not update this switch.
            ssv_pic_swtch1.setSwitchState(isCollect);
            ssv_pic_swtch1.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    // Only a logged-in user reaches okHttpUserKeep. Otherwise a login prompt is
                    // shown and no request is sent.
                    if (BaseUtils.isUserLogin(DiscountContentActivity.this)) {
                        ssv_pic_swtch1.setSwitchState(isSwitchOn);
                        okHttpUserKeep(mHandler);
                    } else {
                        new UserLoginConfirmDialog(DiscountContentActivity.this, R.style.MediaTodayDialog).show();
                    }
                }
            });
        }
        // Every call shows the same popup anchored to the bottom of the window.
        popUp.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);//在屏幕底部显示弹窗
    }

    public void updateRadioButtonBg(View view) {
        mSmallButton = (RadioButton) view.findViewById(R.id.rb_font_size_small);
        mMediumButton = (RadioButton) view.findViewById(R.id.rb_font_size_medium);
        mBigButton = (RadioButton) view.findViewById(R.id.rb_font_size_big);
        mLargeButton = (RadioButton) view.findViewById(R.id.rb_font_size_large);

        // The default "1" selects medium. Any value outside "0" to "3" leaves no button checked.
        String textSize = SharedUtils.getStringFromPreferences(this, "texttype", "title", "1");
        if (textSize.equals("0")) {
            mSmallButton.setChecked(true);
        } else if (textSize.equals("1")) {
            mMediumButton.setChecked(true);
        } else if (textSize.equals("2")) {
            mBigButton.setChecked(true);
        } else if (textSize.equals("3")) {
            mLargeButton.setChecked(true);
        }

        // 根据当前主题来设置文字字体颜色
        if (MainActivity.appThemeColorFlag.equals("sydney")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            // 设置Button的背景
            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_sydney);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_sydney);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_sydney);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_sydney);
        } else if (MainActivity.appThemeColorFlag.equals("melbourne")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            // 设置Button的背景
            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_melbourne);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_melbourne);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_melbourne);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_melbourne);
        } else if (MainActivity.appThemeColorFlag.equals("queensland")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            // 设置Button的背景
            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_queensland);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_queensland);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_queensland);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_queensland);
        } else if (MainActivity.appThemeColorFlag.equals("adelaide")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            // 设置Button的背景
            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_adelaide);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_adelaide);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_adelaide);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_adelaide);
        } else if (MainActivity.appThemeColorFlag.equals("perth")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            // 设置Button的背景
            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_perth);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_perth);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_perth);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_perth);
        }
    }
    private void initDiscount(){
        buyView.setVisibility(View.VISIBLE);
        description.setText(newsContentBean.getDescription());
        // The pattern has no year, and it formats in the device's default time zone.
        SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
        // Appending "000" turns a posttime in seconds into milliseconds, e.g. "1500000000" becomes
        // 1500000000000. A value that is not all digits makes parseLong throw.
        String ptime=newsContentBean.getPosttime()+"000";
        String sd = timeFormat.format(new Date(Long.parseLong(ptime)));
        posttime.setText(newsContentBean.getSource_name()+"  "+sd);
        source_name.setText("来自 "+newsContentBean.getAuthor());
        // With no commodities the grid is hidden, but the click listener below is still attached.
        if (newsContentBean.getSp().size()>0){
            myGridView.setVisibility(View.VISIBLE);
            discountAdapter = new DiscountAdapter(this, newsContentBean.getSp(),myGridView);
            myGridView.setAdapter(discountAdapter);
        }else {
            myGridView.setVisibility(View.GONE);
        }
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes getSp() directly, so the grid must show exactly that list in
                // that order. An empty buy URL opens nothing.
                String url=((Commodity) newsContentBean.getSp().get(i)).getBuyUrl();
                if (!url.isEmpty()){
                    Uri uri= Uri.parse(url);
                    Intent intent=new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
    }
    private DiscountAdapter discountAdapter;
    private MyGridView myGridView;
    private TextView source_name,posttime,description;
    private View buyView;
    private String tabName;
    private String title;
    private NewsContentBean newsContentBean;
    private WebView mBodyWebView;
    private CommentAdapter commentAdapter;
}
