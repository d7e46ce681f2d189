/*
 * Shared base screen for takeaway store pages: it builds a store header, a pull-to-stretch header
 * image and a bottom bar, and handles share, collect, copy and call actions, while subclasses
 * insert their own content and supply the dish name. Subclasses fill the static
 * mTakeawayStoreDetailBean and mTakeawayOrderBean, call super.onCreate, which inflates the base
 * layout and binds every view, then call setBaseContentView, setBaseHeadInfo, setOrderLayoutBottom
 * and calc to populate it. Touch events on the scroll view drive both the image stretch and the
 * fading navigation bar, and a 5 ms polling runnable keeps the fade in step after the finger
 * lifts. The collect request runs on an OkHttp thread and returns its JSON through mHandler so
 * that views are only changed on the main thread.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.beans.life.TakeawayOrderBean;
import au.com.valtevio.today.beans.life.TakeawayStoreDetailBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lxb.uploadwithprogress.tool.BitmapBlurUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class TakeawayBaseActivity extends SwipeBackActivity implements View.OnTouchListener, View.OnClickListener {
    private String TAG = "TakeawayBaseActivity";

    public static final String STOREID = "storeId";
    public static final String DISHID = "dishId";
    /**
     * Message.what used by okHttpUserKeep to hand the collect response to mHandler.
     */
    private static final int USER_KEEP_SUCCESS = 0x100;

    /**
     * Keys into MainActivity.lifeVidJson that getFiledValue uses to turn code lists into display
     * names: WORKCYCLEKEY for the sell cycle and DISHKEY for dishes.
     */
    public final String WORKCYCLEKEY = "1490842632";
    public final String DISHKEY = "1490842574";
    public final String SENDTIMEKEY = "1490842599";
    public final String STOREINFO = "store_info";
    public final String DISHINFO = "dish_info";
    public final String PUBLISH_STORE_LIST = "publish_store_List";
    public final String NEW_PUBLISH_STORE_LIST = "new_publish_store_List";
    public final String PUBLISH_DISH_LIST = "publish_dish_List";
    public final String NEW_PUBLISH_DISH_LIST = "new_publish_dish_List";

    private LinearLayout m_ll_duanxin;
    public LinearLayout m_ll_confirm_order;
    private LinearLayout m_ll_chat_contcat;
    private LinearLayout m_ll_weixin;
    public LinearLayout m_ll_peisong;

    public TextView m_tv_edit;
    public TextView m_tv_delete;
    public TextView m_tv_on_top;

    public TextView m_tv_name;
    public TextView m_tv_dishes;
    public TextView m_tv_peisong_time;
    public TextView m_tv_qisong;
    public TextView m_tv_peisong;
    public TextView m_tv_renjun;
    public TextView m_tv_total_price;
    public TextView m_tv_peisong_price;
    public TextView m_tv_choice;
    public ImageView m_iv_big;
    private ImageView m_iv_big_bg;

    public ImageView m_iv_coll;
    private ImageView m_iv_share;
    private ImageView m_iv_back;
    public ImageView m_iv_store_avatar;
    private RelativeLayout m_rl_nav_bg;

    public ScrollView m_scrollView;
    public TextView m_tv_renjun_text;
    public TextView m_tv_time_tips;
    private LinearLayout m_ll_content;

    /**
     * Finger Y recorded when a drag starts with the scroll view at the top; the stretch distance
     * is measured from here.
     */
    private float mFirstPosition = 0;
    /**
     * True while a downward drag is stretching the header; while set, mFirstPosition is not
     * re-recorded, so the stretch stays anchored to where it began.
     */
    private boolean mScaling = false;
    /**
     * Last scroll offset seen by runnable; two equal readings in a row mean scrolling has stopped.
     */
    private int mScrollY = 0;
    private String mSid = "";
    /**
     * Chooses which bottom bar setBaseLayoutBottom shows: the order bar when true, the detail bar
     * otherwise.
     */
    private boolean fromOrder = false;
    /**
     * Static, so every instance of every subclass reads and writes the same two beans; they must
     * be filled before the header, price and click code read them.
     */
    public static TakeawayOrderBean mTakeawayOrderBean = new TakeawayOrderBean();
    public static TakeawayStoreDetailBean mTakeawayStoreDetailBean = new TakeawayStoreDetailBean();

    /**
     * Splits a comma-separated value into a list. Null or empty gives an empty list; "a,,b" gives
     * ["a", "", "b"], and trailing empty pieces are dropped by String.split.
     */
    public ArrayList<String> getListByValue(String value) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (value != null && value.length() > 0) {
            String[] arr = value.split(",");
            for (int i = 0; i < arr.length; i++) {
                arrayList.add(arr[i]);
            }
        }
        return arrayList;
    }

    /**
     * Fills the header from the static store bean. Dish and sell-cycle codes are mapped to names
     * through getFiledValue, and a sell cycle of exactly seven entries shows a fixed whole-week
     * label instead of the names. Fees and price are shown as raw strings after a "$".
     */
    public void setBaseHeadInfo() {
        if (mTakeawayStoreDetailBean != null) {
            m_tv_time_tips.setVisibility(View.VISIBLE);
            m_tv_renjun_text.setVisibility(View.VISIBLE);
            m_tv_name.setText(mTakeawayStoreDetailBean.getTitle());
            if (mTakeawayStoreDetailBean.getDishes() != null && !mTakeawayStoreDetailBean.getDishes().isEmpty()) {
                m_tv_dishes.setText(getFiledValue(MainActivity.lifeVidJson, DISHKEY, mTakeawayStoreDetailBean.getDishes()));
            }
            if (mTakeawayStoreDetailBean.getSell_cycle() != null && !mTakeawayStoreDetailBean.getSell_cycle().isEmpty()) {
                if (mTakeawayStoreDetailBean.getSell_cycle().size() == 7) {
                    m_tv_peisong_time.setText("整周" + "    " + mTakeawayStoreDetailBean.getBegin() + "-" + mTakeawayStoreDetailBean.getEnd());
                } else {
                    m_tv_peisong_time.setText(getFiledValue(MainActivity.lifeVidJson, WORKCYCLEKEY, mTakeawayStoreDetailBean.getSell_cycle()) + "    " + mTakeawayStoreDetailBean.getBegin() + "-" + mTakeawayStoreDetailBean.getEnd());
                }
            }
            m_tv_qisong.setText("起送$" + mTakeawayStoreDetailBean.getStart_fee());
            m_tv_peisong.setText("配送$" + mTakeawayStoreDetailBean.getSend_fee());
            m_tv_renjun.setText("$" + mTakeawayStoreDetailBean.getJiage());

            // Only the first photo is used. Glide loads it as a circle-transformed bitmap for the
            // avatar, and that same transformed bitmap is passed to BitmapBlurUtil.addTask, whose
            // Handler receives the resulting Bitmap in msg.obj for the large header image.
            if (mTakeawayStoreDetailBean.getPhoto() != null && !mTakeawayStoreDetailBean.getPhoto().isEmpty()) {
                String thumdurl = mTakeawayStoreDetailBean.getPhoto().get(0);
                try {
                    Glide.with(this).load(thumdurl).asBitmap().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(this)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            m_iv_store_avatar.setImageBitmap(resource);
                            BitmapBlurUtil.addTask(resource, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Bitmap background = (Bitmap) msg.obj;
                                    m_iv_big.setImageBitmap(background);
                                    LogUtils.logi(TAG, "setAvatar 设置大背景头像");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    LogUtils.logi(TAG, "errorMsg phot" + e.getMessage());
                }
            } else {
                // With no photo, the bundled user_center_bg drawable goes through the same
                // BitmapBlurUtil path, so the header image is still set.
                Bitmap mUserBackgroundsAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.user_center_bg);
                BitmapBlurUtil.addTask(mUserBackgroundsAvatar, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Bitmap background = (Bitmap) msg.obj;
                        m_iv_big.setImageBitmap(background);
                        LogUtils.logi(TAG, "mUserBackgroundsAvatar 设置大背景头像");
                    }
                });
            }
        }
    }

    /**
     * Maps codes to display names using the object stored under mainFilid. Output follows the
     * order of nameArrayList, not key order, and codes with no matching key are skipped. For
     * example, with {"k":{"1":"A","2":"B"}} and names ["2","9","1"] the result is "B,A". If the
     * main key is missing, the exception is logged and "" is returned.
     */
    public String getFiledValue(JSONObject json, String mainFilid, ArrayList<String> nameArrayList) {
        ArrayList<String> arrayList = new ArrayList<>();
        String outMsg = "";
        try {
            JSONObject jsonObject = json.getJSONObject(mainFilid);
            // Collects every key of the sub-object; the sorted order from DataUtil.sortedIterator
            // only affects the inner loop, because matches are emitted in name order.
            Iterator iterator = jsonObject.keys();
            iterator = DataUtil.sortedIterator(iterator);
            while (iterator.hasNext()) {
                arrayList.add((String) iterator.next());
            }
            // Joining with commas and splitting again means a name that itself contains commas is
            // treated as several separate codes; a name listed twice is emitted twice.
            String specialTypeStr = "";
            for (int i = 0; i < nameArrayList.size(); i++) {
                specialTypeStr = specialTypeStr + nameArrayList.get(i) + ",";
            }
            String[] specialTypeStrs = specialTypeStr.split(",");
            for (int i = 0; i < specialTypeStrs.length; i++) {
                for (int j = 0; j < arrayList.size(); j++) {
                    if (arrayList.get(j).equals(specialTypeStrs[i])) {
                        outMsg = outMsg + jsonObject.getString(specialTypeStrs[i].replaceAll(" ", "")) + ",";
                    }
                }
            }
            // Drops the single trailing comma left by the join loop.
            if (outMsg.length() > 0) {
                outMsg = outMsg.substring(0, outMsg.length() - 1);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "errorMsg" + e.getMessage());
        }
        return outMsg;
    }

    /**
     * Inflates a subclass layout without a parent and appends it to the base content area.
     */
    public void setBaseContentView(int layoutId) {
        View inflate = getLayoutInflater().inflate(layoutId, null);
        setBaseContentView(inflate);
    }

    /**
     * Requires the base layout from onCreate to be set already, since ll_content is looked up on
     * each call; each call appends another child rather than replacing the previous one.
     */
    public void setBaseContentView(View inflate) {
        m_ll_content = (LinearLayout) findViewById(R.id.ll_content);
        m_ll_content.addView(inflate);
    }

    /**
     * Stores the mode so setBaseLayoutBottom can switch the two bottom bars; exactly one of them
     * is visible afterwards.
     */
    public void setOrderLayoutBottom(boolean fromStoreDetail) {
        fromOrder = fromStoreDetail;
        setBaseLayoutBottom();
    }

    private void setBaseLayoutBottom() {
        if (fromOrder) {
            findViewById(R.id.ll_detail_bottom).setVisibility(View.GONE);
            findViewById(R.id.ll_order_bottom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_detail_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_order_bottom).setVisibility(View.GONE);
        }
    }


    /**
     * The status bar colour is set before super.onCreate, and initComponent runs right after
     * setContentView, because findViewById needs the base layout inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setWindowStatusBarColor(this, MainActivity.APP_THEME_DARK_COLOR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeaway_base);
        initComponent();
    }

    /**
     * Binds every base view, registers this activity as the click and touch listener, and sizes
     * the header image.
     */
    private void initComponent() {

        m_tv_edit = (TextView) findViewById(R.id.tv_edit);
        m_tv_delete = (TextView) findViewById(R.id.tv_delete);
        m_tv_on_top = (TextView) findViewById(R.id.tv_on_top);
        m_tv_name = (TextView) findViewById(R.id.tv_name);
        m_tv_dishes = (TextView) findViewById(R.id.tv_dishes);
        m_tv_peisong_time = (TextView) findViewById(R.id.tv_peisong_time);
        m_tv_qisong = (TextView) findViewById(R.id.tv_qisong);
        m_tv_peisong = (TextView) findViewById(R.id.tv_peisong);
        m_tv_renjun = (TextView) findViewById(R.id.tv_renjun);
        m_tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        m_tv_peisong_price = (TextView) findViewById(R.id.tv_peisong_price);

        m_rl_nav_bg = (RelativeLayout) findViewById(R.id.rl_nav_bg);
        Drawable bg = ContextCompat.getDrawable(this, MainActivity.APP_THEME_DARK_COLOR);
        m_rl_nav_bg.setBackground(bg);
        // The nav bar starts fully transparent and becomes opaque as the user scrolls past the
        // header; see onTouch and runnable.
        m_rl_nav_bg.setAlpha(0);

        m_scrollView = (ScrollView) findViewById(R.id.scrollView);
        m_scrollView.smoothScrollTo(0, 0);

        m_iv_big = (ImageView) findViewById(R.id.iv_big);
        m_iv_big_bg = (ImageView) findViewById(R.id.iv_big_bg);
        m_iv_coll = (ImageView) findViewById(R.id.iv_coll);
        m_iv_coll.setOnClickListener(this);
        m_iv_share = (ImageView) findViewById(R.id.iv_share);
        m_iv_share.setOnClickListener(this);
        m_iv_back = (ImageView) findViewById(R.id.iv_back);
        m_iv_back.setOnClickListener(this);

        m_ll_duanxin = (LinearLayout) findViewById(R.id.ll_duanxin);
        m_ll_duanxin.setOnClickListener(this);
        m_ll_chat_contcat = (LinearLayout) findViewById(R.id.ll_chat_contcat);
        m_ll_chat_contcat.setOnClickListener(this);
        m_ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        m_ll_weixin.setOnClickListener(this);
        m_tv_renjun_text = (TextView) findViewById(R.id.tv_renjun_text);
        m_tv_time_tips = (TextView) findViewById(R.id.tv_work_time_tips);
        m_ll_peisong = (LinearLayout) findViewById(R.id.ll_peisong);
        m_iv_store_avatar = (ImageView) findViewById(R.id.iv_store_avatar);
        m_ll_confirm_order = (LinearLayout) findViewById(R.id.ll_confirm_order);
        m_ll_confirm_order.setOnClickListener(this);
        m_tv_choice = (TextView) findViewById(R.id.tv_choice);
        // The header is screen width with a 16:9 height; at 1080 px wide the integer maths gives
        // 1080 * 9 / 16 = 607. Both header image views share this one LayoutParams object, so
        // later edits to lp resize both together.
        ViewGroup.LayoutParams lp = m_iv_big.getLayoutParams();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = (getResources().getDisplayMetrics().widthPixels * 9 / 16);
        m_iv_big.setLayoutParams(lp);
        m_iv_big_bg.setLayoutParams(lp);

        m_scrollView.setOnTouchListener(this);
    }

    /**
     * Returns true only while stretching, which consumes the move so the ScrollView does not
     * scroll at the same time; every other case returns false so normal scrolling and flinging
     * still happen.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewGroup.LayoutParams lp = m_iv_big.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Nav bar opacity is scroll offset divided by header height, for example 300 / 607
                // ≈ 0.49; it reaches 1 once the header has scrolled fully out of view.
                float mAlpha = (float) (m_scrollView.getScrollY() / 1.0 / lp.height);
                m_rl_nav_bg.setAlpha(mAlpha);
                // A new stretch can only begin with the view scrolled to the top; anywhere else
                // the move is left to the ScrollView.
                if (!mScaling) {
                    if (m_scrollView.getScrollY() == 0) {
                        mFirstPosition = event.getY();// 滚动到顶部时记录位置，否则正常返回
                    } else {
                        break;
                    }
                }
                // The 0.6 factor damps the finger travel: a 200 px drag gives 120, so a 1080 px
                // header grows to 1200 x 675.
                int distance = (int) ((event.getY() - mFirstPosition) * 0.6); // 滚动距离乘以一个系数
                // An upward drag from the recorded point is ordinary scrolling, so no stretch is
                // applied.
                if (distance < 0) { // 当前位置比记录位置要小，正常返回
                    break;
                }
                // 处理放大
                mScaling = true;
                lp.width = getResources().getDisplayMetrics().widthPixels + distance;
                lp.height = (getResources().getDisplayMetrics().widthPixels + distance) * 9 / 16;
                m_iv_big.setLayoutParams(lp);
                m_iv_big_bg.setLayoutParams(lp);

                return true;
            // Lifting the finger ends the stretch, animates the header back and starts polling the
            // scroll offset, because a fling keeps moving after the touch events have stopped.
            case MotionEvent.ACTION_UP:
                mScaling = false;
                replyImage();
                mHandler.postDelayed(runnable, 5);
                break;
        }
        return false;
    }

    /**
     * Keeps updating the nav bar opacity every 5 ms while the scroll offset keeps changing, and
     * stops re-posting itself once two readings match.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (m_scrollView.getScrollY() != mScrollY) { //当前滚动位置不等于最后一次刷新位置
                mScrollY = m_scrollView.getScrollY();    //获取当前滚动位置
                ViewGroup.LayoutParams lp = m_iv_big.getLayoutParams();
                mScrollY = m_scrollView.getScrollY();
                float mAlpha = (float) (mScrollY / 1.0 / lp.height);
                LogUtils.logi(TAG, "mScrollViewY" + m_scrollView.getScrollY());
                m_rl_nav_bg.setAlpha(mAlpha);
                mHandler.postDelayed(runnable, 5);    //回调自己，滚动停止前每5毫秒执行一次
            } else {
                mHandler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * Animates the header from its current stretched size back to screen width at 16:9 over 200 ms
     * by interpolating linearly; halfway through, a width of 1200 returning to 1080 gives 1140.
     */
    public void replyImage() {
        final ViewGroup.LayoutParams lp = m_iv_big.getLayoutParams();
        final float w = m_iv_big.getLayoutParams().width;
        final float h = m_iv_big.getLayoutParams().height;
        final float newW = getResources().getDisplayMetrics().widthPixels;
        final float newH = (getResources().getDisplayMetrics().widthPixels * 9 / 16);
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                lp.width = (int) (w - (w - newW) * cVal);
                lp.height = (int) (h - (h - newH) * cVal);
                m_iv_big.setLayoutParams(lp);
                m_iv_big_bg.setLayoutParams(lp);
            }
        });
        anim.start();
    }


    /**
     * Created on the main thread with the activity, so handleMessage runs there and may touch
     * views with results posted from OkHttp's background thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case USER_KEEP_SUCCESS:
                    try {
                        JSONObject resultData = (JSONObject) msg.obj;
                        // A "data" value of 1 marks the store as collected and selects the icon;
                        // any other value deselects it. The server's "msg" is shown as a toast and
                        // recorded as the collect state.
                        int data = resultData.getInt("data");
                        m_iv_coll.setSelected(data == 1);
                        Toast.makeText(TakeawayBaseActivity.this, resultData.getString("msg"), Toast.LENGTH_SHORT).show();
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("店铺名", mTakeawayStoreDetailBean.getTitle());
                            eventObject.put("板块", "生活");
                            eventObject.put("分类", "外卖服务");
                            eventObject.put("收藏状态", resultData.getString("msg"));
                            UserUtils.recordEvent(TakeawayBaseActivity.this, "收藏店铺", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "收藏失败" + e.getMessage());
                    }
                    break;
            }


        }
    };

    @Override
    public void onClick(View v) {
        // Contact details come from the static order bean and are read on every click. Ids with no
        // case here, such as ll_duanxin and ll_confirm_order, do nothing unless a subclass
        // overrides onClick.
        final String mTelephoneNum = mTakeawayOrderBean.getContactPhone();
        final String mDetailWeixin = mTakeawayOrderBean.getWeixin();

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                LogUtils.logi(TAG, "testShare");
                String thumdurl = "";
                // The first photo, if any, becomes the share thumbnail; otherwise an empty string
                // is passed.
                if (mTakeawayStoreDetailBean.getPhoto() != null && !mTakeawayStoreDetailBean.getPhoto().isEmpty())
                    thumdurl = mTakeawayStoreDetailBean.getPhoto().get(0);
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("店铺名", mTakeawayStoreDetailBean.getTitle());
                    eventObject.put("板块", "生活");
                    eventObject.put("分类", "外卖服务");
                    UserUtils.recordEvent(this, "分享店铺", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                // The share outcome comes back through umShareListener.
                ShareUtils.umengShare(this, umShareListener, mTakeawayStoreDetailBean.getTitle(), "", thumdurl, mTakeawayStoreDetailBean.getPath());
                break;

            case R.id.iv_coll:
                // Collecting requires a login; otherwise a login confirmation dialog is shown and
                // no request is sent.
                if (BaseUtils.isUserLogin(this)) {
                    okHttpUserKeep();
                } else {
                    UserLoginConfirmDialog dialog = new UserLoginConfirmDialog(this, R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;

            case R.id.ll_weixin:
                // A null or blank value is reported to the user instead of copying an empty
                // string.
                if (mDetailWeixin == null || mDetailWeixin.trim().equals("")) {
                    Toast.makeText(this, "没有微信号", Toast.LENGTH_SHORT).show();
                } else {
                    final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("复制", mDetailWeixin);
                    // The listener is added before setPrimaryClip so it sees this change; it
                    // removes itself on its first callback, so the confirmation toast appears once
                    // per copy.
                    clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            clipboard.removePrimaryClipChangedListener(this);
                            Toast.makeText(TakeawayBaseActivity.this, "微信号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    clipboard.setPrimaryClip(clip);
                }
                break;

            case R.id.ll_chat_contcat:
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("店铺名", mTakeawayStoreDetailBean.getTitle());
                    eventObject.put("板块", "生活");
                    eventObject.put("分类", "外卖服务");
                    // The dish name comes from the subclass through getCaiMing and is logged with
                    // the contact event before any call is attempted.
                    eventObject.put("菜名", getCaiMing());
                    eventObject.put("位置", "");
                    UserUtils.recordEvent(this, "联系店主", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                if (!BaseUtils.isEmptyStr(mTelephoneNum)) {
                    perform_call(mTelephoneNum);
                } else {
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Supplies the dish name recorded in the contact-owner event.
     */
    public abstract String getCaiMing();

    /**
     * ACTION_CALL places the call directly, so the CALL_PHONE permission is checked first. Without
     * it, the permission is requested with request code 0x40 and this call returns without
     * dialling.
     */
    private void perform_call(String mTelephone) {
        Log.i("devtag", TAG + ", perform call phoneNumber = " + mTelephone);
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0x40);
            return;
        } else {
            // The number is trimmed and internal spaces are removed before it is put after "tel:",
            // so "0412 345 678" dials 0412345678.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mTelephone.trim().replace(" ", "")));
            try {
                BaseUtils.startActivity(this, intent);
            } catch (Exception e) {
                Toast.makeText(this, "您目前无法拨电话!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Sends the collect request for the order bean's sid. An empty sid sends nothing and gives the
     * user no feedback; network failure is only logged.
     */
    private void okHttpUserKeep() {
        mSid = mTakeawayOrderBean.getmSid();
        LogUtils.logi(TAG, "okHttpUserKeep" + mSid);

        if (!BaseUtils.isEmptyStr(mSid)) {
            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("nid", mSid)
                    .add("type", "takeaway")
                    .build();
            String url = "https://app.takeaway.example/user/keepadd/";
            Request request = new Request.Builder().url(url).post(requestBody).build();
            LogUtils.logi(TAG, "okHttpUserKeep url", url);
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi(TAG, "网络问题 收藏失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // This callback runs on an OkHttp thread, so the parsed JSON is passed to
                    // mHandler rather than updating views here; string() reads and closes the
                    // body, and the non-success branch closes it explicitly.
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            JSONObject resultData = new JSONObject(resultStr);
                            LogUtils.logi(TAG, "收藏成功 resultData", resultData.toString());
                            Message message = new Message();
                            message.obj = resultData;
                            message.what = USER_KEEP_SUCCESS;
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "收藏失败 e", e.getMessage());
                        }
                    } else {
                        LogUtils.logi(TAG, "收藏失败");
                        response.body().close();
                    }
                }
            });
        }
    }


    /**
     * 配送信息计算
     *
     * @param price 总价
     * @param jiage 配送费
     */
    public void calc(double price, double jiage) {
        // The total always shows two decimals (12.5 becomes "12.50"), while the delivery fee drops
        // trailing zeros (5.0 becomes "5" and 5.5 stays "5.5").
        DecimalFormat df = new DecimalFormat("#0.00");
        m_tv_total_price.setText("共 $" + df.format(price));
        m_tv_peisong_price.setText("另需付配送费$" + new DecimalFormat("#0.##").format(jiage));
        String start_fee = mTakeawayStoreDetailBean.getStart_fee();
        // start_fee is parsed as a decimal, so "15.5" counts as 15.5. Ordering is enabled only
        // when price reaches it. For example, with start fee "20", a price of 19.99 stays
        // disabled and 20.00 is enabled.
        if (!BaseUtils.isEmptyStr(start_fee) && price >= (Double.parseDouble(start_fee))) {
            m_ll_confirm_order.setEnabled(true);
            m_ll_confirm_order.setBackgroundColor(Color.parseColor("#E1291D"));
            m_tv_choice.setTextColor(Color.WHITE);
        } else {
            m_ll_confirm_order.setEnabled(false);
            m_ll_confirm_order.setBackgroundColor(ContextCompat.getColor(this, R.color.sydney_color_dark_new));
            m_tv_choice.setTextColor(Color.GRAY);
        }
    }

    /**
     * Reports share outcomes from ShareUtils.umengShare as toasts and log lines.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", platform + "");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(TakeawayBaseActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String errMsg = t.getMessage();
                // Only messages that contain both the error-code marker and "2008" get the
                // separate toast; every other error, and a null throwable, shows the generic
                // failure toast.
                if (errMsg != null && errMsg.contains("错误码") && errMsg.contains("2008")) {
                    Toast.makeText(TakeawayBaseActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TakeawayBaseActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(TakeawayBaseActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TakeawayBaseActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");
            if (SHARE_MEDIA.QQ.equals(platform)) {
            } else if (SHARE_MEDIA.QZONE.equals(platform)) {
            }

        }
    };
}
