package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.SharedUtils;
import au.com.valtevio.today.utils.SlipSwitchView;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;
import org.json.JSONObject;

/**
 * Article screen that shows the news body in mBodyWebView and offers a bottom settings popup for
 * font size, night mode, image mode and collecting. Swipe-back behaviour comes from
 * SwipeBackActivity.
 */
public class NewsContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,
        CommentAdapter.SoftKeyBoardListener {

    // 夜间模式启动
    protected boolean isNotNight = true;
    /**
     * Toggled by changeimg() and saved under "changImge"/"imageview" as "true" or "false"; it is
     * never read back from preferences here.
     */
    protected boolean isChange = true;
    private int textSizeType = 1;//字体大小:0:小号 1:中号 2：大号 3:特大号
    private String img_Type;
    private PopupWindow popUp;
    private String title;
    private String _id;
    private String tabName;
    private LoginSuccessReceiver loginSuccessReceiver;
    private SQLiteDatabase db;
    private TextToSpeech textToSpeech;
    private CommentAdapter commentAdapter;
    private NewsContentBean newsContentBean;
    private WebView mBodyWebView;
    private RadioButton mSmallButton;
    private RadioButton mMediumButton;
    private RadioButton mBigButton;
    private RadioButton mLargeButton;
    private SlipSwitchView ssv_mode_switch;
    private boolean isCollect = false;
    private boolean fromAvosPush = false;


    /**
     * Builds the popup only on the first call and reuses it afterwards; every call shows it at the
     * bottom of the decor view.
     */
    private void initPop() {
        if (popUp == null) {
            View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_news_setting, null, false);
            // This restores the checked font button before the group listener is attached further
            // down, so restoring neither saves the value again nor changes the zoom.
            updateRadioButtonBg(vPopupWindow);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Full screen width in pixels, with the height wrapping the content.
            popUp = new PopupWindow(vPopupWindow, screenWidth, LayoutParams.WRAP_CONTENT, true);
            popUp.setAnimationStyle(R.style.popupwindow_bottom);
            popUp.setContentView(vPopupWindow);
            popUp.setFocusable(true);
            popUp.setOutsideTouchable(true);
            // A background drawable, here fully transparent, is what lets outside touches dismiss
            // a PopupWindow on older platform versions.
            popUp.setBackgroundDrawable(new ColorDrawable(0));

            // Only touches that reach the content view itself dismiss the popup. Returning false
            // leaves the event unconsumed.
            vPopupWindow.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    popUp.dismiss();
                    return false;
                }
            });

            RadioGroup radioGroup = (RadioGroup) vPopupWindow.findViewById(R.id.detail_font_size);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each size index 0 to 3 maps to a WebView text zoom of 75, 100, 150 or 200
                    // percent. The index is saved as a string under "texttype"/"title", which
                    // updateRadioButtonBg reads back.
                    switch (checkedId) {
                        case R.id.rb_font_size_small:
                            textSizeType = 0;
                            mBodyWebView.getSettings().setTextZoom(75);
                            SharedUtils.putStringInPreferences(NewsContentActivity.this, "texttype", "title",
                                    "" + textSizeType);
                            setFontSize("小");
                            break;
                        case R.id.rb_font_size_medium:
                            textSizeType = 1;
                            mBodyWebView.getSettings().setTextZoom(100);
                            SharedUtils.putStringInPreferences(NewsContentActivity.this, "texttype", "title",
                                    "" + textSizeType);
                            setFontSize("中");
                            break;
                        case R.id.rb_font_size_big:
                            textSizeType = 2;
                            mBodyWebView.getSettings().setTextZoom(150);
                            SharedUtils.putStringInPreferences(NewsContentActivity.this, "texttype", "title",
                                    "" + textSizeType);
                            setFontSize("大");
                            break;
                        case R.id.rb_font_size_large:
                            textSizeType = 3;
                            mBodyWebView.getSettings().setTextZoom(200);
                            SharedUtils.putStringInPreferences(NewsContentActivity.this, "texttype", "title",
                                    "" + textSizeType);
                            setFontSize("特大");
                            break;
                    }
                }

            });

            // 设置夜间模式
            ssv_mode_switch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_night_mode_switch);
            ssv_mode_switch.updateSwitchState(false);
            ssv_mode_switch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    // The saved value is the string form of isNotNight, so "true" means the day
                    // theme.
                    SharedUtils.putStringInPreferences(NewsContentActivity.this, "themtype", "them",
                            "" + isNotNight);
                    changeTheme();
                }
            });

            // 显示无图模式
            SlipSwitchView ssv_pic_swtch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_pic_switch);
            img_Type = SharedUtils.getStringFromPreferences(this, "changImge", "imageview", "true");
            // A stored "true", which is also the default, means images are shown, so the no-image
            // switch starts off.
            if (Boolean.valueOf(img_Type)) {
                ssv_pic_swtch.updateSwitchState(false);
            } else {
                ssv_pic_swtch.updateSwitchState(true);
            }
            // 显示图片模式
            ssv_pic_swtch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitched(boolean isSwitchOn) {
                    // changeimg() flips its own field and ignores isSwitchOn, so the saved flag
                    // follows the field rather than the switch position.
                    changeimg();
                }
            });

            // 收藏
            final SlipSwitchView ssv_pic_swtch1 = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_pic_switch1);
            if (Boolean.valueOf(img_Type)) {
                ssv_pic_swtch1.updateSwitchState(false);
            } else {
                ssv_pic_swtch1.updateSwitchState(true);
            }
            // isCollect overrides the state set just above.
            ssv_pic_swtch1.setSwitchState(isCollect);
            ssv_pic_swtch1.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {

                @Override
                public void onSwitched(boolean isSwitchOn) {
                    // Only logged-in users can collect. Anyone else gets the login dialog, and the
                    // switch state is not updated.
                    if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                        ssv_pic_swtch1.setSwitchState(isSwitchOn);
                        okHttpUserKeep(mHandler);
                    } else {
                        new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                    }
                }
            });

        }
        popUp.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Flips isChange and saves it, so each call alternates the stored image flag.
     */
    private void changeimg() {
        if (isChange) {
            isChange = false;
        } else {
            isChange = true;
        }
        // 显示隐藏图片
        SharedUtils.putStringInPreferences(this, "changImge", "imageview", "" + isChange);

    }

    /**
     * Toggles between ThemeNight and AppTheme and saves the new day/night flag.
     */
    private void changeTheme() {
        if (isNotNight) {
            setTheme(R.style.ThemeNight);
            isNotNight = false;
        } else {
            setTheme(R.style.AppTheme);
            isNotNight = true;
        }

        SharedUtils.putStringInPreferences(this, "themtype", "them", "" + isNotNight);
    }



    /**
     * Records an analytics event, then opens the comment list for this article.
     */
    public void openCommentList() {
        // The catch covers both JSON errors and a null newsContentBean, so a failed event never
        // blocks opening the list.
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            eventObject.put("新闻频道", tabName);
            eventObject.put("新闻标题", title);
            eventObject.put("新闻来源", newsContentBean.getSource_name());
            eventObject.put("新闻作者", newsContentBean.getAuthor());
            eventObject.put("位置", "详情评论区");
            UserUtils.recordEvent(this, "进入新闻评论列表", eventObject);
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
        }

        // Without loaded content there is nothing to hand over, so no list is opened.
        if (newsContentBean != null) {
            Intent intent = new Intent(this, CommentListActivity.class);
            intent.putExtra("_id", _id);
            intent.putExtra("tid", 0);
            intent.putExtra("source_name", newsContentBean.getSource_name());
            intent.putExtra("author", newsContentBean.getAuthor());
            intent.putExtra("news_tab_name", tabName);
            intent.putExtra("title", newsContentBean.getTitle());
            intent.putExtra("comment_type", "news");
            intent.putExtra("uid", newsContentBean.getUid());
            intent.putExtra("newsContentBean", newsContentBean);

            BaseUtils.startActivity(NewsContentActivity.this, intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the extras of the new
        // launch.
        setIntent(intent);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Paired with XGPushManager.onActivityStoped in onStop.
        XGPushManager.onActivityStarted(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK first so that its share callbacks complete
        // whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A successful login result posts message 71 to mHandler to refresh the page.
        if ((requestCode == 327) && (resultCode == RESULT_OK)) {
            LogUtils.logi("NewsContentActivity", "登录成功 0x147 刷新页面");
            mHandler.sendEmptyMessage(71);
        } else if (requestCode == 1911 && resultCode == RESULT_OK) {
            // The captured view is a static on NewsBuildPicActivity. When it is null, the result
            // is dropped without sharing.
            if (NewsBuildPicActivity.CAPTURE_VIEW != null) {
                ShareUtils.umengPlatformShareBitmap(NewsContentActivity.this, umShareListener, NewsBuildPicActivity.CAPTURE_VIEW);
            }
        }

    }





    @Override
    protected void onStop() {
        super.onStop();
        XGPushManager.onActivityStoped(this);
        // Cleared on every stop.
        fromAvosPush = false;

        // After shutdown() this engine instance cannot speak again.
        if (textToSpeech != null) {
            textToSpeech.stop(); // 停止发音
            // 不需要时，需调用shutdown()函数释放引擎资源
            textToSpeech.shutdown();
        }

    }

    @Override
    protected void onDestroy() {
        // 反注册用户登录的监听
        if (loginSuccessReceiver != null) {
            unregisterReceiver(loginSuccessReceiver);
        }

        if (db != null) {
            db.close();
        }

        super.onDestroy();
        if (mHandler != null) {
            // Drops every pending message and callback so queued work cannot run against this
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }

        // WebView
        if (mBodyWebView != null) {
            mBodyWebView.removeAllViews();
            mBodyWebView.destroy();
            // Nulled so the null checks here skip the destroyed instance.
            mBodyWebView = null;
        }

        if (commentAdapter != null) {
            commentAdapter.unRegListener();
        }
    }

    @Override
    protected void onPause() {
        // Any exception from the reload, including a null WebView, is ignored so that
        // super.onPause() is always reached.
        try {
            mBodyWebView.reload();
        } catch (Exception ignore) {

        }
        super.onPause();
    }

    /**
     * Binds the four font-size buttons, checks the saved size and colours them for the current
     * theme.
     */
    public void updateRadioButtonBg(View view) {
        // 底部控制
        mSmallButton = (RadioButton) view.findViewById(R.id.rb_font_size_small);
        mMediumButton = (RadioButton) view.findViewById(R.id.rb_font_size_medium);
        mBigButton = (RadioButton) view.findViewById(R.id.rb_font_size_big);
        mLargeButton = (RadioButton) view.findViewById(R.id.rb_font_size_large);

        // The default "1" selects medium. A saved value outside "0" to "3" leaves no button
        // checked.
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

        // 变换主题颜色
        if (MainActivity.appThemeColorFlag.equals("sydney")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));

            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_sydney);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_sydney);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_sydney);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_sydney);
        } else if (MainActivity.appThemeColorFlag.equals("melbourne")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));

            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_melbourne);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_melbourne);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_melbourne);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_melbourne);
        } else if (MainActivity.appThemeColorFlag.equals("queensland")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));

            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_queensland);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_queensland);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_queensland);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_queensland);
        } else if (MainActivity.appThemeColorFlag.equals("adelaide")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));

            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_adelaide);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_adelaide);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_adelaide);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_adelaide);
        } else if (MainActivity.appThemeColorFlag.equals("perth")) {
            mSmallButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mMediumButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mBigButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            mLargeButton.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));

            mSmallButton.setBackgroundResource(R.drawable.bg_option_left_perth);
            mMediumButton.setBackgroundResource(R.drawable.bg_option_mid_perth);
            mBigButton.setBackgroundResource(R.drawable.bg_option_mid_perth);
            mLargeButton.setBackgroundResource(R.drawable.bg_option_right_perth);
        }

    }

}
