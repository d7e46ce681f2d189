/*
 * Shows one takeaway store as two pages, a menu and a store detail page, under tabs, and lets the
 * owner edit, delete or restore, and pin the store. onCreate first loads a local field template
 * into mListData. It then posts the store id to the detail endpoint. The response is parsed on an
 * OkHttp thread: it fills the template values, builds mTakeawayStoreDetailBean and sends a message
 * to mHandler, which updates the views on the main thread. Clicks, the sort popup and results from
 * the menu edit screen all act on the menu fragment's list and on the order beans.
 */
package au.com.valtevio.today.activity.life;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.beans.life.TakeawayMenuBean;
import au.com.valtevio.today.beans.life.TakeawayOrderBean;
import au.com.valtevio.today.beans.life.TakeawayStoreDetailBean;
import au.com.valtevio.today.fragment.life.TakeawayMenuFragment;
import au.com.valtevio.today.fragment.life.TakeawayStoreDetailFragment;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.ScrollViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakeawayStoreDetailActivity extends TakeawayBaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private String TAG = "TakeawayStoreDetailActivity";

    public ScrollViewPager m_viewpager;

    private PopupWindow mPopupMenu;

    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    private TakeawayStoreDetailAdapter mTakeawayStoreDetailAdapter;

    /**
     * What codes for mHandler; the network callbacks send them from OkHttp threads.
     */
    private final int LOAD_DATA_SUCCESS = 0x100;

    private final int LOAD_DATA_NODATA = 0x200;

    private final int USER_DEL_SUCCESS = 0x300;

    /**
     * Public, so other code can use the same code as the one this activity sends after pinning a
     * store.
     */
    public static final int BEING_TOP_POST = 0x99;

    private static final int USER_KEEP_SUCCESS = 49;

    /**
     * Store id taken from the launching intent's "sid" extra; an empty value stops
     * okHttpTakeawayDetail from sending any request.
     */
    public String mSid = "";
    private ImageView m_iv_menu_tab;
    private RelativeLayout m_rl_menu_tab;
    private TextView m_tv_menu_tab;
    private TakeawayMenuFragment mTakeawayMenuFragment;
    private TakeawayStoreDetailFragment mTakeawayStoreDetailFragment;
    private TextView m_tv_store_detail_tab;
    private LinearLayout m_ll_chat_contcat;
    /**
     * Menu price order sent as the "sort" form field: 0 until the user picks one, 1 after
     * tv_price_desc, 2 after tv_price_asc.
     */
    public int mSort = 0;
    /**
     * Field template, one inner list per top-level key of the local publish-store JSON.
     * setStoreInfo fills it, and it is passed whole to the edit screen.
     */
    private ArrayList<ArrayList<PublishStoreBean>> mListData = new ArrayList<ArrayList<PublishStoreBean>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar is set up right after super.onCreate and before the content view is
        // attached.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        // Read before any request is built, because okHttpTakeawayDetail needs it.
        mSid = this.getIntent().getStringExtra("sid");
        // Must come before initComponent, whose findViewById lookups need this layout.
        setBaseContentView(R.layout.activity_takeaway_store_detail);
        LoadingLogoManager.getInstance().activate(this);
        // Runs before the fetch, so that mListData already holds the template when the response
        // reaches setStoreInfo.
        initComponent();
        okHttpTakeawayDetail();
    }

    /**
     * Looks up the tab views and routes their clicks to onClick. Then it builds the pager and the
     * popup and loads the field template.
     */
    private void initComponent() {
        m_scrollView.smoothScrollTo(0,0);
        m_tv_menu_tab = (TextView) findViewById(R.id.tv_menu_tab);
        m_tv_store_detail_tab = (TextView) findViewById(R.id.tv_store_detail_tab);
        m_tv_menu_tab.setOnClickListener(this);
        m_tv_store_detail_tab.setOnClickListener(this);
        m_rl_menu_tab = (RelativeLayout) findViewById(R.id.rl_menu_tab);
        m_rl_menu_tab.setOnClickListener(this);
        m_iv_menu_tab = (ImageView) findViewById(R.id.iv_menu_tab);
        m_ll_chat_contcat = (LinearLayout) findViewById(R.id.ll_chat_contcat);
        m_ll_chat_contcat.setOnClickListener(this);
        initPager();
        initPop();
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Last step, so the template is ready before onCreate starts the network request.
        initPublishStoreData();
    }

    /**
     * Turns the two-level local JSON into mListData. Each top-level key becomes one group, and
     * each nested object becomes a PublishStoreBean. Any missing or mistyped field throws into the
     * catch, which stops the whole loop, so groups already added stay and later ones are lost.
     */
    private void initPublishStoreData() {
        try {
            JSONObject object = new JSONObject(BaseUtils.getLifePublishStoreJson(this));
            Iterator iterator = object.keys();
            iterator = DataUtil.sortedIterator(iterator);
            // Cleared so that a second call does not append duplicate groups.
            mListData.clear();

            while (iterator.hasNext()) {
                final String key = (String) iterator.next();
                LogUtils.logi(TAG, "root key value" + key);
                JSONObject secondObject = (JSONObject) object.get(key);
                Iterator iterator1 = secondObject.keys();
                iterator1 = DataUtil.sortedIterator(iterator1);
                ArrayList<PublishStoreBean> list = new ArrayList<PublishStoreBean>();
                while (iterator1.hasNext()) {
                    String secondKey1 = (String) iterator1.next();
                    // Reads the same nested object as secondObject, going through the root again
                    // by key.
                    JSONObject cc = object.getJSONObject(key).getJSONObject(secondKey1);
                    PublishStoreBean bean = new PublishStoreBean();

                    bean.setField(cc.getString("field"));
                    bean.setLabel(cc.getString("label"));
                    bean.setType(cc.getString("type"));
                    bean.setRequire(cc.getInt("require"));
                    bean.setVid(cc.getString("vid"));
                    bean.setKeyboard(cc.getString("keyboard"));
                    bean.setOrder(cc.getInt("order"));

                    list.add(bean);
                }
                // ascending by "order"
                Collections.sort(list, new Comparator<PublishStoreBean>() {
                    @Override
                    public int compare(PublishStoreBean compare, PublishStoreBean bycompare) {
                        if (bycompare.getOrder() > compare.getOrder()) {
                            return -1;
                        } else if (bycompare.getOrder() < compare.getOrder()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                mListData.add(list);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "errorMsg" + e.getMessage());
        }
    }

    /**
     * Builds the sort popup only once; later calls do nothing. It is half the screen wide and only
     * as tall as its content.
     */
    private void initPop() {
        if (mPopupMenu == null) {
            mPopupMenu = new PopupWindow(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupMenu.setAnimationStyle(R.style.pop_menu_animation);
            View view = getLayoutInflater().inflate(R.layout.takeaway_pop_menu, null);
            mPopupMenu.setContentView(view);
            // Focusable plus outside-touchable lets a tap outside the popup or the back key close
            // it.
            mPopupMenu.setFocusable(true);// 获取焦点
            mPopupMenu.setOutsideTouchable(true);//点击外部区域popupwindow消失
            // A background drawable is set so that outside touches can dismiss the popup.
            mPopupMenu.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Puts the tab arrow back to its down state however the popup closed, whether
                    // by a tap outside, back, or a sort choice.
                    m_iv_menu_tab.setImageResource(R.drawable.choosebar_down);
                }
            });
            // Both sort entries send their clicks to this activity's onClick, which sets mSort.
            TextView tv_price_desc = (TextView) view.findViewById(R.id.tv_price_desc);
            tv_price_desc.setOnClickListener(this);
            TextView tv_price_asc = (TextView) view.findViewById(R.id.tv_price_asc);
            tv_price_asc.setOnClickListener(this);
        }
    }


    /**
     * Builds the two-page pager: the menu at index 0 and the store detail at index 1. It keeps the
     * tab highlight in step with swipes.
     */
    private void initPager() {


        m_viewpager = (ScrollViewPager) findViewById(R.id.viewpager);

        mFragments = new ArrayList<Fragment>();
        mTakeawayMenuFragment = new TakeawayMenuFragment();
        mTakeawayStoreDetailFragment = new TakeawayStoreDetailFragment();
        mFragments.add(mTakeawayMenuFragment);
        mFragments.add(mTakeawayStoreDetailFragment);
        // Count 2 fixes the page count. The type argument 1 is only stored by the adapter.
        mTakeawayStoreDetailAdapter = new TakeawayStoreDetailAdapter(getSupportFragmentManager(), mFragments, 2, 1);
        m_viewpager.setAdapter(mTakeawayStoreDetailAdapter);
        setViewColorAsTheme(MainActivity.APP_THEME_SELECTOR_COLOR);
        m_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes go through onPageSelected, so the pager height and the tab highlight
                // follow the page the user lands on.
                m_viewpager.resetHeight(position);
                updateTabState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps both fragments alive, so the menu list and its counts stay in memory while the
        // detail page is shown.
        m_viewpager.setOffscreenPageLimit(2);
        // Starts with the menu tab selected to match the pager's first page.
        updateTabState(0);
    }

    /**
     * The colour resource is used as a colour state list, so each tab's text colour follows its
     * selected state set in updateTabState.
     */
    private void setViewColorAsTheme(int selectorcolor) {
        m_tv_menu_tab.setTextColor(ContextCompat.getColorStateList(this, selectorcolor));
        m_tv_store_detail_tab.setTextColor(ContextCompat.getColorStateList(this, selectorcolor));
    }

    /**
     * Marks exactly one tab as selected. Any position other than 0 or 1 leaves both tabs as they
     * were.
     */
    private void updateTabState(final int position) {
        if (position == 0) {
            m_tv_menu_tab.setSelected(true);
            m_tv_store_detail_tab.setSelected(false);
        } else if (position == 1) {
            m_tv_menu_tab.setSelected(false);
            m_tv_store_detail_tab.setSelected(true);
        }
    }


    @Override
    public void onClick(View view) {
        // The edit, delete and pin buttons only get this listener after the loaded store turns out
        // to belong to the logged-in user.
        switch (view.getId()) {
            case R.id.tv_menu_tab:
            // The menu tab does two things: it moves to page 0 and opens the sort popup below the
            // tab, with the arrow turned up until the popup closes.
            case R.id.rl_menu_tab:
                updateTabState(0);
                m_viewpager.setCurrentItem(0, true);
                mPopupMenu.showAsDropDown(m_rl_menu_tab);
                m_iv_menu_tab.setImageResource(R.drawable.choosebar_press_up);
                break;
            case R.id.tv_store_detail_tab:
                updateTabState(1);
                m_viewpager.setCurrentItem(1, true);
                break;
            case R.id.ll_confirm_order: {
                // Rebuilds the shared order's item list from scratch, so each confirm reflects
                // only the current counts.
                TakeawayOrderActivity.mTakeawayOrderBean.getmOrderDetailList().clear();
                boolean isHasOrder = false;
                // Copies each menu row with a count above zero into the order. Example: rows with
                // counts 2, 0, 1 add two OrderDetail entries.
                for (int i = 0; i < mTakeawayMenuFragment.getmListData().size(); i++) {
                    if (mTakeawayMenuFragment.getmListData().get(i).getNum() > 0) {
                        isHasOrder = true;
                        TakeawayOrderBean.OrderDetail orderBean = TakeawayOrderActivity.mTakeawayOrderBean.new OrderDetail();
                        orderBean.setName(mTakeawayMenuFragment.getmListData().get(i).getTitle());
                        orderBean.setNum(mTakeawayMenuFragment.getmListData().get(i).getNum());
                        orderBean.setJiage(mTakeawayMenuFragment.getmListData().get(i).getJiage());
                        TakeawayOrderActivity.mTakeawayOrderBean.getmOrderDetailList().add(orderBean);
                    }
                    // These three setters sit inside the loop, so they run once per menu row. An
                    // empty menu leaves them unset.
                    TakeawayOrderActivity.mTakeawayOrderBean.setTitle(mTakeawayStoreDetailBean.getTitle());
                    try {
                        // A send fee that does not parse as a number becomes 0.
                        TakeawayOrderActivity.mTakeawayOrderBean.setSend_fee(Double.parseDouble(mTakeawayStoreDetailBean.getSend_fee()));
                    } catch (Exception e) {
                        TakeawayOrderActivity.mTakeawayOrderBean.setSend_fee(0);
                    }
                    TakeawayOrderActivity.mTakeawayOrderBean.setmPutAvatar("");
                }
                // Opens the delivery screen only if at least one dish has a count; otherwise it
                // shows a short toast.
                if (isHasOrder) {
                    BaseUtils.startActivity(this, new Intent(this, TakeawayPeisongActivity.class));
                } else {
                    Toast.makeText(this, "请至少选择一种外卖", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tv_price_desc:
                // Picking the order already in use skips the reload and only closes the popup.
                if (mSort != 1) {
                    mSort = 1;
                    // The fragment's list is emptied before it fetches again with the new mSort.
                    mTakeawayMenuFragment.getmListData().clear();
                    mTakeawayMenuFragment.okHttpTakeawayDetail();
                }
                mPopupMenu.dismiss();
                break;
            case R.id.tv_price_asc:
                if (mSort != 2) {
                    mSort = 2;
                    mTakeawayMenuFragment.getmListData().clear();
                    mTakeawayMenuFragment.okHttpTakeawayDetail();
                }
                mPopupMenu.dismiss();
                break;
            case R.id.tv_edit:
                Intent intent = new Intent(this, TakeawayStoreEditActivity.class);
                intent.putExtra("storeId", mTakeawayStoreDetailBean.get_id());
                // Hands the filled field template to the edit screen, with the store id as a
                // separate extra.
                intent.putExtra("publish_store_List", mListData);
                BaseUtils.startActivity(this, intent);
                break;
            case R.id.tv_delete:
                if (BaseUtils.isUserLogin(this)) {
                    String title;
                    String msgStr;
                    String posiBtn;
                    // A status of "1" is treated as a live store, so the dialog offers to delete
                    // it. Any other status offers to restore it. okHttpUserDel sends the opposite
                    // status.
                    if (mTakeawayStoreDetailBean.getStatus().equals("1")) {
                        title = "客官且慢...";
                        msgStr = "确定删除该店铺信息吗?";
                        posiBtn = "删除";
                    } else {
                        title = "恢复信息";
                        msgStr = "确定恢复该分类信息吗?";
                        posiBtn = "恢复";
                    }
                    new AlertDialog.Builder(this).setTitle(title).setMessage(msgStr)
                            .setPositiveButton(posiBtn, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    okHttpUserDel();
                                }

                            }).setNegativeButton("取消", null).create().show();
                } else {
                    // Users who are not logged in get the login prompt instead of the dialog.
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.tv_on_top:
                okHttpBeingTop();
                break;
            default:
                break;
        }
        // Every click, handled here or not, also reaches the base activity's onClick.
        super.onClick(view);
    }

    /**
     * Shows a one-button message dialog whose width is the screen width minus 48dp, as 24dp on
     * each side. Example: on a 1080px screen at 3x density, it is 1080 - 144 = 936px wide.
     */
    private void successDialog(String msg) {
        final Dialog dialog = new Dialog(this,
                R.style.MediaTodayDialog);
        View dialogview = LayoutInflater.from(this).inflate(R.layout.okhttp_msg_dialog, null);
        dialog.setContentView(dialogview);
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(this, 48);
        dialog.getWindow().setAttributes(params);

        TextView msg_title = (TextView) dialogview.findViewById(R.id.msg_title);
        msg_title.setText(msg);
        TextView ok_go = (TextView) dialogview.findViewById(R.id.positive_button);
        ok_go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Pager adapter that serves fragments from the given list by position and reports the count it
     * was built with. That count must not exceed the list size, or getItem would go out of range.
     */
    public class TakeawayStoreDetailAdapter extends FragmentPagerAdapter {
        private FragmentManager manager;
        private List<Fragment> mFragmentList;
        private int mPagerCount = 0;
        private int mPagerType = 0;

        public TakeawayStoreDetailAdapter(FragmentManager fmManager, List<Fragment> fragments, int count, int type) {
            super(fmManager);
            this.manager = fmManager;
            this.mFragmentList = fragments;
            mPagerCount = count;
            mPagerType = type;
        }

        @Override
        public Fragment getItem(int position) {
            // Both type branches are empty, so the position alone chooses the fragment.
            if (mPagerType == 0) {
            } else if (mPagerType == 1) {
            }
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mPagerCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only calls the superclass's instantiateItem.
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public String getCaiMing() {
        return "";
    }

    /**
     * Created as an activity field on the main thread, so handleMessage runs there. This lets the
     * network callbacks touch views and show toasts through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA_SUCCESS) {

                if (mTakeawayStoreDetailBean != null) {
                    // The owner controls appear only when the store's uid equals the logged-in
                    // user's uid.
                    if (mTakeawayStoreDetailBean.getUid().equals(LoginUser.LOGIN_USER_BEAN.getUid())) {
                        m_tv_edit.setVisibility(View.VISIBLE);
                        m_tv_edit.setOnClickListener(TakeawayStoreDetailActivity.this);
                        m_tv_delete.setVisibility(View.VISIBLE);
                        m_tv_delete.setOnClickListener(TakeawayStoreDetailActivity.this);
                        m_tv_on_top.setVisibility(View.VISIBLE);
                        m_tv_on_top.setOnClickListener(TakeawayStoreDetailActivity.this);
                    }
                    if (mTakeawayStoreDetailFragment != null) {
                        mTakeawayStoreDetailFragment.setStoreInfo(mTakeawayStoreDetailBean);
                    }
                    // Copies the store's send fee onto every menu row, so each row carries the
                    // fee.
                    if (!mTakeawayStoreDetailBean.getRows().isEmpty()) {
                        for (int i = 0; i < mTakeawayStoreDetailBean.getRows().size(); i++) {
                            mTakeawayStoreDetailBean.getRows().get(i).setSend_fee(mTakeawayStoreDetailBean.getSend_fee());
                        }
                    }
                    setBaseHeadInfo();

                    LogUtils.logi(TAG, "mTakeawayStoreDetailBean Uid" + mTakeawayStoreDetailBean.getUid() + "====" + mTakeawayStoreDetailBean.getPut_name() + "----" + mTakeawayStoreDetailBean.getPut_avatar());
                    // Fills the base class's mTakeawayOrderBean with the store id, owner uid,
                    // avatar and contact details for later ordering screens.
                    mTakeawayOrderBean.setmSid(mTakeawayStoreDetailBean.get_id());
                    mTakeawayOrderBean.setMemberUid(mTakeawayStoreDetailBean.getUid());
                    mTakeawayOrderBean.setmPutAvatar(mTakeawayStoreDetailBean.getPut_avatar());
                    mTakeawayOrderBean.setWeixin(mTakeawayStoreDetailBean.getWeixin());
                    mTakeawayOrderBean.setContactPhone(mTakeawayStoreDetailBean.getMobile());
                }
            } else if (msg.what == USER_DEL_SUCCESS) {
                Toast.makeText(TakeawayStoreDetailActivity.this, "删除店铺成功", Toast.LENGTH_SHORT).show();
                // The same success toast and finish run after a restore, since okHttpUserDel sends
                // this code for both status changes.
                finish();
            } else if (msg.what == BEING_TOP_POST) {
                // msg.obj holds the server's "msg" string set in okHttpBeingTop.
                successDialog((String) msg.obj);

                // After pinning, records an analytics event with the store title, section and
                // category. A JSON error is only logged.
                JSONObject eventObject = new JSONObject();
                try {
                    eventObject.put("店铺名", mTakeawayStoreDetailBean.getTitle());
                    eventObject.put("板块", "生活");
                    eventObject.put("分类", "外卖服务");
                    UserUtils.recordEvent(TakeawayStoreDetailActivity.this, "置顶店铺", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 291 carries one edited TakeawayMenuBean back in the "result" extra.
        if (requestCode == 291) {
            if (resultCode == RESULT_OK && data != null) {
                TakeawayMenuBean bean = (TakeawayMenuBean) data.getSerializableExtra("result");
                if (mTakeawayMenuFragment != null) {
                    for (int i = 0; i < mTakeawayMenuFragment.getmListData().size(); i++) {
                        // Replaces the menu row with the same _id and refreshes the list. Only the
                        // first match is replaced.
                        if (bean.get_id().equals(mTakeawayMenuFragment.getmListData().get(i).get_id())) {
                            mTakeawayMenuFragment.getmListData().set(i, bean);
                            mTakeawayMenuFragment.refreshListData(mTakeawayMenuFragment.getmListData());
                            break;
                        }
                    }
                    // Recomputes the totals from every row with a count. Example: rows priced
                    // "12.5" x2 and "8" x1 give total 33.0. With send fee "5", peisong is 5.0, and
                    // calc gets (33.0, 5.0). If no row has a count, both stay 0.
                    double total = 0;
                    double peisong = 0;
                    for (int i = 0; i < mTakeawayMenuFragment.getmListData().size(); i++) {
                        if (mTakeawayMenuFragment.getmListData().get(i).getNum() > 0) {
                            // A price string that does not parse throws NumberFormatException
                            // here, outside any try.
                            total += Double.parseDouble(mTakeawayMenuFragment.getmListData().get(i).getJiage()) * mTakeawayMenuFragment.getmListData().get(i).getNum();
                            try {
                                peisong = Double.parseDouble(mTakeawayStoreDetailBean.getSend_fee());
                            } catch (Exception e) {
                                peisong = 0;
                            }
                        }
                    }
                    calc(total, peisong);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued for this handler, so results queued before destroy are not
        // handled on a finished activity.
        mHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Posts the store id, device id, current sort order and page 1 to the detail endpoint. It does
     * nothing when mSid is empty.
     */
    private void okHttpTakeawayDetail() {
        if (!BaseUtils.isEmptyStr(mSid)) {
            String url = "https://app.lifeportal.example/takeaway/detail/";
            RequestBody requestBody = new FormBody.Builder()
                    .add("id", mSid)
                    .add("sbID", BaseUtils.getImei(this))
                    .add("sort", mSort + "")
                    .add("page", "1")
                    .build();
            Request request = new Request.Builder()
                    .url(url).post(requestBody).build();
            LogUtils.logi(TAG, "okHttpTakeawayDetail url" + url);
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi(TAG, "获取店铺列表失败！", "");
                    mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_NODATA));

                }

                @Override
                public void onResponse(Call call,
                                       Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            // The body can be read only once, so this string feeds both the info
                            // parse and the rows parse.
                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "店铺详情的数据是" + resultStr);
                            JSONObject jsonObject = new JSONObject(resultStr).getJSONObject("data").getJSONObject("info");
                            Type type = new TypeToken<TakeawayStoreDetailBean>() {
                            }.getType();

                            // Fills the field template from the raw info object before Gson builds
                            // the bean. Both run on the OkHttp thread.
                            setStoreInfo(jsonObject);
                            mTakeawayStoreDetailBean = new Gson().fromJson(jsonObject.toString(), type);

                            JSONArray jsonArray = new JSONObject(resultStr).getJSONObject("data").getJSONArray("rows");
                            Type type1 = new TypeToken<ArrayList<TakeawayMenuBean>>() {
                            }.getType();
                            // Menu rows come from data.rows, a sibling of data.info, and are
                            // attached to the bean before the handler is told.
                            mTakeawayStoreDetailBean.setRows((ArrayList<TakeawayMenuBean>) new Gson().fromJson(jsonArray.toString(), type1));
                            // Sent only after the bean and its rows are complete. Any parse
                            // exception skips this message.
                            mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_SUCCESS));
                        } catch (Exception e) {
                        }
                    } else {
                        response.close();
                        mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_NODATA));
                        LogUtils.logi(TAG, "获取店铺列表失败");
                    }
                }
            });
        }
    }

    /**
     * Copies values from the store's info JSON into the matching template beans by field name. The
     * bean type and vid decide how each value is turned into text.
     */
    private void setStoreInfo(JSONObject jsonObject) {

        Iterator iterator = jsonObject.keys();
        iterator = DataUtil.sortedIterator(iterator);
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // Compares each info key with every bean. A bean whose field matches is set from that
            // key.
            for (int i = 0; i < mListData.size(); i++) {
                ArrayList<PublishStoreBean> beanList = mListData.get(i);
                for (int j = 0; j < beanList.size(); j++) {
                    if (beanList.get(j).getField().equals(key)) {
                        try {
                            // A bean with a vid takes a comma-joined array, except "send_time",
                            // which takes a plain string. Example: ["a","b","c"] becomes "a,b,c".
                            if (!BaseUtils.isEmptyStr(beanList.get(j).getVid())) {
                                if (beanList.get(j).getField().equals("send_time")) {
                                    beanList.get(j).setValue(jsonObject.getString(key));
                                } else {
                                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                                    if (jsonArray.length() > 0) {
                                        String labelValue = "";
                                        for (int k = 0; k < jsonArray.length(); k++) {
                                            labelValue = labelValue + (jsonArray.get(k).toString()) + ",";
                                        }
                                        if (labelValue.length() > 0) {
                                            // Drops the trailing comma. The value is only set for
                                            // a non-empty array, so an empty array leaves the
                                            // previous value.
                                            labelValue = labelValue.substring(0, labelValue.length() - 1);
                                            beanList.get(j).setValue(labelValue);
                                        }
                                    }
                                }
                            } else if (beanList.get(j).getField().equals("service")) {
                                JSONArray jsonArray = jsonObject.getJSONArray(key);
                                if (jsonArray.length() > 0) {
                                    String labelValue = "";
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        labelValue = labelValue + (jsonArray.get(k).toString()) + ",";
                                    }
                                    if (labelValue.length() > 0) {
                                        labelValue = labelValue.substring(0, labelValue.length() - 1);
                                        beanList.get(j).setValue(labelValue);
                                    }
                                }
                            } else if (beanList.get(j).getType().equals("image")) {
                                JSONArray jsonArray = jsonObject.getJSONArray(key);
                                if (jsonArray.length() > 0) {
                                    beanList.get(j).setValue(jsonArray.get(0).toString());
                                }
                            } else {
                                beanList.get(j).setValue(jsonObject.getString(key));
                            }
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "errorMsg store_info Json" + e.getMessage());
                        }
                    } else if (beanList.get(j).getType().equals("timeToTime")) {
                        try {
                            beanList.get(j).setValue(jsonObject.getString("begin"));
                            beanList.get(j).setValue2(jsonObject.getString("end"));
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "errorMsg time Error");
                        }
                    }
                }
            }
        }
        // Logs every field's final value and value2.
        for (int i = 0; i < mListData.size(); i++) {
            ArrayList<PublishStoreBean> beanList = mListData.get(i);
            for (int j = 0; j < beanList.size(); j++) {
                LogUtils.logi(TAG, "beanList value" + beanList.get(j).getField() + "----------" + beanList.get(j).getValue() + "66666" + beanList.get(j).getValue2());
            }
        }
    }

    /**
     * Flips the store's status on the server: "1" is sent as "0", anything else as "1". It needs
     * mTakeawayStoreDetailBean to be loaded, which holds because its button is wired only after
     * LOAD_DATA_SUCCESS.
     */
    private void okHttpUserDel() {
        final String type = "takeaway";
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("id", mTakeawayStoreDetailBean.get_id())
                .add("type", type)
                .add("status", mTakeawayStoreDetailBean.getStatus().equals("1") ? "0" : "1")
                .build();

        Request request = new Request.Builder()
                .url("https://app.lifeportal.example/user/topicDel/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpPostComment url", "https://app.lifeportal.example/user/topicDel/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 删除失败！", "");
            }

            @Override
            public void onResponse(Call call,
                                   Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();

                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "删除成功 resultData", resultData.toString());
                        android.os.Message message = new android.os.Message();
                        // The parsed reply is attached, but the handler only checks the what code.
                        message.obj = resultData;

                        message.what = USER_DEL_SUCCESS;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "删除失败 e", e.getMessage());
                    }

                } else {
                    response.close();
                    // An HTTP error only logs; the user sees no feedback.
                    LogUtils.logi(TAG, "删除失败");
                }
            }
        });

    }

    /**
     * Asks the server to pin this store. On success, the reply's "msg" text goes to mHandler for
     * the dialog and analytics event.
     */
    private void okHttpBeingTop() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("type", "takeaway")
                .add("id", mTakeawayStoreDetailBean.get_id())
                .build();

        Request request = new Request.Builder()
                .url("http://app.lifeportal.example/user/topposts/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpBeingTop url", "http://app.lifeportal.example/user/keepadd/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 置顶失败！", "");
            }

            @Override
            public void onResponse(Call call,
                                   Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();

                        JSONObject resultJson = new JSONObject(resultStr);

                        LogUtils.logi(TAG, "置顶成功 resultJson", resultJson.toString());
                        android.os.Message message = new android.os.Message();
                        // A reply with no "msg" key throws here, so no message is sent.
                        message.obj = resultJson.getString("msg");

                        message.what = BEING_TOP_POST;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "置顶失败 e", e.getMessage());
                    }

                } else {
                    response.close();
                    LogUtils.logi(TAG, "置顶失败");
                }
            }
        });

    }

    /**
     * Sets or clears the translucent status bar flag on the window, leaving the other flags as
     * they are. Only onCreate calls it, on KitKat and later.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the single bit; the AND with its complement clears only that bit.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
