/*
 * Builds the growth home screen: a header drawn under a transparent status bar, an animated bar
 * showing the current against the maximum growth value, and three tabbed task lists inside a
 * custom scroll view. onCreate adjusts the system bars before setContentView. initView then binds
 * the views, fills each list with default MyCommBean rows, styles both bars and calls calcEmp.
 * calcEmp computes the target bar width and starts a Handler loop that widens the bar step by
 * step. The Handler, the posted runnables and the scroll callback all run on the main thread and
 * share the view fields; onDestroy clears the Handler's queue.
 */
package au.com.valtevio.today.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.GrowupVpAdapter;
import au.com.valtevio.today.beans.user.MyCommBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.views.GrowupScrollView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GrowupMainActivity extends SwipeBackActivity implements View.OnClickListener, GrowupScrollView.ScrollViewListener {

    private String TAG = "GrowupMainActivity";
    /** 返回键 */
    private ImageView m_iv_back;
    /** 标题*/
    private TextView m_tv_title;
    /** 成长值明细*/
    private TextView m_tv_level_detail;
    private GrowupScrollView m_scrollview;
    private RelativeLayout m_rl_root;
    private RelativeLayout m_rl_info;
    /** 头像*/
    private ImageView m_iv_logo;
    /** 最大成长值背景条*/
    private ImageView m_iv_max_emp;
    /** 当前成长值背景条*/
    private ImageView m_iv_cur_emp;
    /** 当前成长值数字*/
    private TextView m_tv_cur_emp;
    /** 最大成长值数字*/
    private TextView m_tv_max_emp;
    /** 当前成长值与最大成长值 */
    private int curEmp = 261, maxEmp = 500;
    /** 当前成长值进度条宽度(总进度条长度为屏幕宽度减去104dp) */
    private int CurEmpWidth = 0;
    /** 成长值进度条*/
    private RelativeLayout m_rl_progress;
    /** 如何获得经验值*/
    private RelativeLayout m_rl_getemp;
    /** 任务列表*/
    private RelativeLayout m_rl_mission;
    /** 日常任务*/
    private TextView m_tv_everyday_mission;
    /** 成长任务*/
    private TextView m_tv_growup_mission;
    /** 高级任务*/
    private TextView m_tv_advance_mission;
    /** 日常ListView*/
    private ListView m_lv_every_mission;
    /** 成长ListView*/
    private ListView m_lv_growup_mission;
    /** 高级ListView*/
    private ListView m_lv_advance_mission;
    /** 每次为当前成长值进度条增加宽度*/
    private int everyWidth = 10;
    /**
     * What code for one growth-bar animation step. MSG_SCROLL_Y only logs.
     */
    private final int MSG_LOADING_EMP = 0x100;
    private final int MSG_SCROLL_Y = 0x200;
    /**
     * Created during field initialisation on the thread that builds the activity, so it uses that
     * thread's Looper. Each message it handles changes views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOADING_EMP){
                // If the bar has no layout params, nothing is resent and the animation stops at
                // once.
                if (m_iv_cur_emp.getLayoutParams() != null) {
                    RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) m_iv_cur_emp.getLayoutParams();
                    // Each step is capped at CurEmpWidth, so the bar stops exactly at the target.
                    // Starting at 0 with target 500, the width reaches 500 and the
                    // loop ends there.
                    rllp.width = Math.min(rllp.width + everyWidth, CurEmpWidth);
                    m_iv_cur_emp.setLayoutParams(rllp);
                    // Reschedules itself every 10 ms until the target is reached. A 400 px target
                    // with 10 px steps takes 40 steps, about 400 ms plus scheduling delay.
                    if (rllp.width < CurEmpWidth) {
                        mHandler.sendEmptyMessageDelayed(MSG_LOADING_EMP, 10);
                    } else {
                        RelativeLayout.LayoutParams tvlp =(RelativeLayout.LayoutParams)m_tv_cur_emp.getLayoutParams();
                        if (tvlp != null){
                            // Specs of 0 mean UNSPECIFIED, which gives the label's natural width
                            // even before it has been laid out.
                            m_tv_cur_emp.measure(0, 0);
                            // Centres the label on the bar's right end. With leftMargin 20, width
                            // 500 and a 60px label: 20 + 500 - 30 = 490.
                            tvlp.leftMargin = rllp.leftMargin + rllp.width - m_tv_cur_emp.getMeasuredWidth() / 2;
                            m_tv_cur_emp.setLayoutParams(tvlp);
                        }
                        // The current-value label appears only once the bar has reached its target
                        // width.
                        m_tv_cur_emp.setVisibility(View.VISIBLE);
                    }
                }
            } else if (msg.what == MSG_SCROLL_Y){
                LogUtils.logi(TAG, "scrolly msg");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Any exception from the device-name check or the reflective call is swallowed, so
            // onCreate always continues.
            if (BaseUtils.getDeviceName().toLowerCase().contains("xiaomi"))
                setStatusBarDarkMode(true, this);
        }catch (Exception e){

        }

        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21; older devices keep
        // their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Draw the layout behind a transparent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION let content extend under the status and
            // navigation bars while both stay shown. LAYOUT_STABLE keeps the insets fixed when the
            // bars change.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // The window flags are set before the layout is inflated, and initView depends on the
        // views this inflates.
        setContentView(R.layout.activity_growup_main);
        initView();

    }

    /**
     * 通过反射设置MIUI状态栏字体颜色
     * **/
    private void setStatusBarDarkMode(boolean  darkmode, Activity activity) {
        // Stays 0 unless darkmode is true, so passing false sends 0 as the first argument.
        int value = 0;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            // On systems without this class, forName throws and the catch prints the trace,
            // leaving the window unchanged.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if(darkmode){
                value = darkModeFlag;
            }
            // The flag is always the second argument; the first is either the same flag (dark mode
            // on) or 0.
            extraFlagField.invoke(activity.getWindow(),value , darkModeFlag);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void initView() {
        m_tv_title = (TextView) findViewById(R.id.tv_title);
        m_tv_level_detail = (TextView) findViewById(R.id.tv_level_detail);
        m_scrollview = (GrowupScrollView) findViewById(R.id.scrollview);
        m_scrollview.setScrollViewListener(this);
        m_rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        m_rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        m_iv_logo = (ImageView) findViewById(R.id.iv_logo);
        m_iv_max_emp = (ImageView) findViewById(R.id.iv_max_emp);
        m_iv_cur_emp = (ImageView) findViewById(R.id.iv_cur_emp);
        m_tv_cur_emp = (TextView) findViewById(R.id.tv_cur_emp);
        m_tv_max_emp = (TextView) findViewById(R.id.tv_max_emp);
        m_rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        m_rl_getemp = (RelativeLayout) findViewById(R.id.rl_getemp);
        m_rl_mission = (RelativeLayout) findViewById(R.id.rl_mission);
        m_tv_everyday_mission = (TextView) findViewById(R.id.tv_everyday_mission);
        m_tv_growup_mission = (TextView) findViewById(R.id.tv_growup_mission);
        m_tv_advance_mission = (TextView) findViewById(R.id.tv_advance_mission);
        m_lv_every_mission = (ListView) findViewById(R.id.lv_every_mission);
        m_lv_growup_mission = (ListView) findViewById(R.id.lv_growup_mission);
        m_lv_advance_mission = (ListView) findViewById(R.id.lv_advance_mission);
        // Four default rows for the daily list.
        List<MyCommBean> list = new ArrayList<>();
        list.add(new MyCommBean());
        list.add(new MyCommBean());
        list.add(new MyCommBean());
        list.add(new MyCommBean());
        GrowupVpAdapter adapter = new GrowupVpAdapter(this, list);
        m_lv_every_mission.setAdapter(adapter);

        // Three default rows for the growth list.
        List<MyCommBean> list1 = new ArrayList<>();
        list1.add(new MyCommBean());
        list1.add(new MyCommBean());
        list1.add(new MyCommBean());

        GrowupVpAdapter adapter1 = new GrowupVpAdapter(this, list1);
        m_lv_growup_mission.setAdapter(adapter1);

        // Fifteen default rows for the advanced list.
        List<MyCommBean> list2 = new ArrayList<>();
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        list2.add(new MyCommBean());
        GrowupVpAdapter adapter2 = new GrowupVpAdapter(this, list2);
        m_lv_advance_mission.setAdapter(adapter2);

        // Each list's height is set only after its adapter is attached.
        BaseUtils.setListViewHeightBasedOnChildren(m_lv_every_mission);
        BaseUtils.setListViewHeightBasedOnChildren(m_lv_growup_mission);
        BaseUtils.setListViewHeightBasedOnChildren(m_lv_advance_mission);

        m_iv_back = (ImageView) findViewById(R.id.iv_back);
        m_iv_back.setOnClickListener(this);

        // Both bars get a fill colour and a 4 dp corner radius before the animation starts.
        BaseUtils.gradientRadius(this, m_iv_cur_emp, "#E22A1E", BaseUtils.dip2px(this, 4));
        BaseUtils.gradientRadius(this, m_iv_max_emp, "#DFDFDF", BaseUtils.dip2px(this, 4));

        // Must follow the view lookups above, because calcEmp and the Handler use m_tv_max_emp,
        // m_iv_cur_emp and m_tv_cur_emp.
        calcEmp();

        // Posted so it runs after layout, when measured heights exist. With a 240 px logo, 105 dp
        // equal to 315 px and a 200 px info block, topMargin becomes 240 + 315 - 200 = 355.
        m_rl_root.post(new Runnable() {
            @Override
            public void run() {
                int height = m_iv_logo.getMeasuredHeight();
                height += BaseUtils.dip2px(GrowupMainActivity.this, 105);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_rl_info.getLayoutParams();
                if (lp != null) {
                    lp.topMargin = height - m_rl_info.getMeasuredHeight();
                    m_rl_info.setLayoutParams(lp);
                }
            }
        });

        // All of these clicks go to this class's onClick, which switches on the view id.
        m_tv_everyday_mission.setOnClickListener(this);
        m_tv_growup_mission.setOnClickListener(this);
        m_tv_advance_mission.setOnClickListener(this);
        m_rl_progress.setOnClickListener(this);
        m_rl_getemp.setOnClickListener(this);
        m_rl_mission.setOnClickListener(this);
    }

    /**
     * 计算成长值进度条
     * */
    private void calcEmp(){
        // With 261 of 500 the ratio is 0.522, so the max label stays. At 450 of 500 the ratio
        // reaches 0.9 and the label is removed.
        if ((double)curEmp / (double) maxEmp >= 0.9){
            m_tv_max_emp.setVisibility(View.GONE);
        }
        // The track width is the screen width minus 104 dp. If the screen is 1080 px and 104 dp
        // comes to 312 px, the track is 768 px.
        int maxWidth = getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(this, 104);
        // The cast truncates. Using that 768 px track, 0.522 × 768 = 400.9, which gives a target
        // of 400 px.
        CurEmpWidth = (int) ((double)curEmp / (double) maxEmp * maxWidth);

        Message msg = new Message();
        msg.what = MSG_LOADING_EMP;
        // The first step runs 200 ms later; each following step is scheduled by the Handler
        // itself.
        mHandler.sendMessageDelayed(msg, 200);
    }

    @Override
    public void onClick(View paramView) {
        // Any id not listed falls to default and returns without action, whatever order the cases
        // appear in.
        switch (paramView.getId()) {
            default:
                return;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_progress:{
                Intent intent = new Intent(this, GrowUpActivity.class);
                BaseUtils.startActivity(this, intent);

            }break;
            case R.id.rl_getemp:{
                Intent intent = new Intent(this, GrowEmpDetailActivity.class);
                BaseUtils.startActivity(this, intent);

            }break;

            // Each tab case marks its own tab selected, clears the other two, and hides the other
            // two lists at once.
            case R.id.tv_everyday_mission:{
                m_tv_everyday_mission.setSelected(true);
                m_tv_growup_mission.setSelected(false);
                m_tv_advance_mission.setSelected(false);
                m_lv_growup_mission.setVisibility(View.GONE);
                m_lv_advance_mission.setVisibility(View.GONE);
                // Posted to the Handler, so the scroll and the reveal of the chosen list run after
                // the current click finishes. The scroll position used is the scroll view's own Y
                // within its parent.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_scrollview.scrollTo(0,(int) m_scrollview.getY());
                        m_lv_every_mission.setVisibility(View.VISIBLE);
                    }
                });

            }break;
            case R.id.tv_growup_mission:{
                m_tv_everyday_mission.setSelected(false);
                m_tv_growup_mission.setSelected(true);
                m_tv_advance_mission.setSelected(false);
                m_lv_every_mission.setVisibility(View.GONE);
                m_lv_advance_mission.setVisibility(View.GONE);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_scrollview.scrollTo(0,(int) m_scrollview.getY());
                        m_lv_growup_mission.setVisibility(View.VISIBLE);
                    }
                });


            }break;
            case R.id.tv_advance_mission:{
                m_tv_everyday_mission.setSelected(false);
                m_tv_growup_mission.setSelected(false);
                m_tv_advance_mission.setSelected(true);
                m_lv_every_mission.setVisibility(View.GONE);
                m_lv_growup_mission.setVisibility(View.GONE);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_scrollview.scrollTo(0,(int) m_scrollview.getY());
                        m_lv_advance_mission.setVisibility(View.VISIBLE);
                    }
                });

            }break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message and posted runnable, so the animation loop and the tab
        // runnables do not touch views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onScrollChanged(GrowupScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The threshold is the info block's top, minus the back button's height, plus 15 dp. With
        // a top of 600, a 120 px button and 45 px for 15 dp, scrolling to 525 or more switches to
        // the black icon and hides the header text.
        if (scrollView.getScrollY() >= m_rl_info.getTop() - m_iv_back.getHeight() + BaseUtils.dip2px(this, 15)){
            m_iv_back.setImageResource(R.drawable.back_icon_black);
            m_tv_title.setVisibility(View.INVISIBLE);
            m_tv_level_detail.setVisibility(View.INVISIBLE);
        } else {
            // Below the threshold the white icon, title and detail link are restored, so scrolling
            // back up undoes the switch.
            m_iv_back.setImageResource(R.drawable.back_icon_white);
            m_tv_title.setVisibility(View.VISIBLE);
            m_tv_level_detail.setVisibility(View.VISIBLE);
        }
    }

}
