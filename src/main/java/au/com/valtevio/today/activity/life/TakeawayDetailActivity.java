/*
 * Shows one dish from a store's takeaway menu, lets the user change how many of it to order, and
 * builds an order from the whole menu list. onCreate reads the list and an index from the intent,
 * then posts the dish id to the server. The OkHttp callback parses the reply on a background
 * thread and signals the main-thread handler, which fills the views and recomputes the total.
 * Quantities are kept on the list's menu beans, so changes made here reach both the order filled
 * on confirm and the bean returned as the "result" extra when leaving. The store detail bean, the
 * order bean and many header views come from the parent activity.
 */
package au.com.valtevio.today.activity.life;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.TakeawayCookBookBean;
import au.com.valtevio.today.beans.life.TakeawayMenuBean;
import au.com.valtevio.today.beans.life.TakeawayOrderBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxb.uploadwithprogress.tool.BitmapBlurUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class TakeawayDetailActivity extends TakeawayBaseActivity implements View.OnClickListener {
    private TextView m_tv_name, m_tv_price, m_tv_num, m_tv_store_detail;
    private LinearLayout m_ll_store_detail;
    private ImageView m_iv_add, m_iv_sub;
    /**
     * Id of the shown dish, posted to the server; it stays empty, and no request is made, when the
     * selected bean has no id.
     */
    private String mId = "";
    /**
     * Index of the shown dish within mListData; it is 0 when the intent has no "pos" extra.
     */
    private int mPosition;
    private String TAG = "TakeawayDetailActivity";
    /**
     * Message codes the network callback sends to mHander; only LOAD_DATA_SUCCESS changes the
     * screen.
     */
    private final int LOAD_DATA_SUCCESS = 256;
    private final int LOAD_DATA_NODATA = 512;
    /**
     * Replaced in onCreate by the intent's "list" extra, which can be null if the sender omitted
     * it.
     */
    private List<TakeawayMenuBean> mListData = new ArrayList<>();
    private TakeawayCookBookBean mTakeawayCookBookBean; // 菜品详细信息
    private LinearLayout m_ll_confirm_order; // 确认外卖
    private LinearLayout m_ll_chat_contact; // 在线联系
    private TakeawayMenuBean mTakeawayMenuBean; // 分类列表的外卖信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the status bar is made translucent through window flags; older versions
        // get a colour from StatusBarUtils instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        } else {
            StatusBarUtils.setWindowStatusBarColor(TakeawayDetailActivity.this);
        }
        setBaseContentView(R.layout.activity_takeaway_detail);
        // The cast requires the sender to have put an ArrayList of TakeawayMenuBean under "list".
        mListData = (ArrayList<TakeawayMenuBean>) getIntent().getSerializableExtra("list");
        mPosition = getIntent().getIntExtra("pos", 0);

        findViewById(R.id.iv_back).setOnClickListener(this);
        initComponent();
        if (mListData != null && (mListData == null || !mListData.isEmpty())) {
            // "pos" must be a valid index into the list, or get throws.
            mTakeawayMenuBean = mListData.get(mPosition);
            if (mTakeawayMenuBean != null && !BaseUtils.isEmptyStr(mTakeawayMenuBean.get_id())) {
                mId = mTakeawayMenuBean.get_id();
                LoadingLogoManager.getInstance().activate(TakeawayDetailActivity.this);
                okHttpCookbook();
            }
        }
    }

    /**
     * Binds this screen's views and hides the store header views inherited from the parent;
     * setHeadImage shows some of them again once the store details are known.
     */
    private void initComponent() {
        m_tv_name = (TextView) findViewById(R.id.tv_name);
        m_tv_price = (TextView) findViewById(R.id.tv_price);
        m_tv_num = (TextView) findViewById(R.id.tv_num);
        m_ll_store_detail = (LinearLayout) findViewById(R.id.ll_store_detail);
        m_tv_store_detail = (TextView) findViewById(R.id.tv_store_detail);

        m_iv_add = (ImageView) findViewById(R.id.iv_add);
        m_iv_add.setOnClickListener(this);
        m_iv_sub = (ImageView) findViewById(R.id.iv_sub);
        m_iv_sub.setOnClickListener(this);
        m_ll_confirm_order = (LinearLayout) findViewById(R.id.ll_confirm_order);
        m_ll_confirm_order.setOnClickListener(this);
        m_ll_chat_contact = (LinearLayout) findViewById(R.id.ll_chat_contcat);
        m_ll_chat_contact.setOnClickListener(this);

        m_iv_coll.setVisibility(View.INVISIBLE);
        m_tv_dishes.setVisibility(View.INVISIBLE);
        m_tv_peisong_time.setVisibility(View.INVISIBLE);
        m_tv_qisong.setVisibility(View.INVISIBLE);
        m_tv_peisong.setVisibility(View.INVISIBLE);
        m_tv_renjun.setVisibility(View.INVISIBLE);
        m_ll_peisong.setVisibility(View.INVISIBLE);
        m_tv_time_tips.setVisibility(View.INVISIBLE);
        m_tv_renjun_text.setVisibility(View.INVISIBLE);
        // The super prefix is needed because this class declares its own m_tv_name, which hides
        // the parent's field; every unqualified m_tv_name here is the dish name view.
        super.m_tv_name.setVisibility(View.GONE);
        m_iv_store_avatar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Cases ending in break fall through to the parent's onClick after the switch; the share
        // case returns so the parent never sees it.
        switch (v.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent();
                // The shown menu bean, with its updated quantity, goes back to the caller.
                intent.putExtra("result", mTakeawayMenuBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_sub:
                numOperation(false);
                break;
            case R.id.iv_add:
                numOperation(true);
                break;
            case R.id.ll_confirm_order:     //确定外卖
                // Cleared first so that confirming twice does not duplicate order lines.
                mTakeawayOrderBean.getmOrderDetailList().clear();
                boolean isHasOrder = false;
                // Each list entry with a positive quantity becomes one order line; for example,
                // dishes at 2 and 1 give two lines, and entries at 0 are skipped.
                for (int i = 0; i < mListData.size(); i++) {
                    if (mListData.get(i).getNum() > 0) {
                        isHasOrder = true;
                        TakeawayOrderBean.OrderDetail orderBean = mTakeawayOrderBean.new OrderDetail();
                        orderBean.setName(mListData.get(i).getTitle());
                        orderBean.setNum(mListData.get(i).getNum());
                        orderBean.setJiage(mListData.get(i).getJiage());
                        mTakeawayOrderBean.getmOrderDetailList().add(orderBean);
                    }
                    // Order title and send fee come from the shown dish's bean, not from each
                    // ordered entry.
                    mTakeawayOrderBean.setTitle(mTakeawayMenuBean.getTitle());
                    try {
                        // A send fee that is empty or not a number becomes 0; "2.5" stays 2.5.
                        mTakeawayOrderBean.setSend_fee(Double.parseDouble(mTakeawayMenuBean.getSend_fee()));
                    } catch (Exception e) {
                        mTakeawayOrderBean.setSend_fee(0);
                    }
                }
                // Moves to the delivery screen only if at least one entry has a positive quantity;
                // otherwise a toast asks for at least one item.
                if (isHasOrder) {
                    BaseUtils.startActivity(TakeawayDetailActivity.this, new Intent(TakeawayDetailActivity.this, TakeawayPeisongActivity.class));
                } else {
                    Toast.makeText(TakeawayDetailActivity.this, "请至少选择一种外卖", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_share:
                LogUtils.logi(TAG, "testShare");

                // Thumbnail is the dish's first photo, or an empty string when it has none.
                String thumdurl = "";
                if (mTakeawayMenuBean.getPhoto() != null && !mTakeawayMenuBean.getPhoto().isEmpty()) {
                    thumdurl = mTakeawayMenuBean.getPhoto().get(0);
                }

                // The analytics event is best effort: any exception is only logged and sharing
                // still goes ahead.
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("店铺名", mTakeawayStoreDetailBean.getTitle());
                    eventObject.put("菜品名", mTakeawayMenuBean.getTitle());
                    eventObject.put("板块", "生活");
                    eventObject.put("分类", "外卖服务");
                    UserUtils.recordEvent(TakeawayDetailActivity.this, "分享菜品", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                String path;
                // The share link falls back to the store's path when the dish has none.
                if (BaseUtils.isEmptyStr(mTakeawayMenuBean.getPath())) {
                    path = mTakeawayStoreDetailBean.getPath(); // 如果没有菜品链接，填入店铺链接
                } else {
                    path = mTakeawayMenuBean.getPath();
                }
                ShareUtils.umengShare(this, umShareListener, mTakeawayMenuBean.getTitle(), "", thumdurl, path);
                return;
        }
        // Ids not handled above, and cases that end in break, reach the parent's handler.
        super.onClick(v);
    }

    /**
     * 商品数量加减
     *
     * @param isAdd 是否是加
     */
    private void numOperation(boolean isAdd) {
        // Works on the shown bean's own count, which is also an entry of mListData, so the total
        // and the order see the change.
        int num = mTakeawayMenuBean.getNum();
        if (isAdd) {
            // Going from 99 to 100 shows "99+" and hides the plus button, but 100 is still stored
            // as the count.
            if (++num > 99) {
                m_tv_num.setVisibility(View.VISIBLE);
                m_tv_num.setText("99+");
                m_iv_add.setVisibility(View.INVISIBLE);
            } else {
                m_tv_num.setVisibility(View.VISIBLE);
                m_iv_add.setVisibility(View.VISIBLE);
                m_iv_sub.setVisibility(View.VISIBLE);
                m_tv_num.setText(num + "");
            }
        } else {
            // Going from 1 to 0 hides the count and the minus button; going below 0 gives -1,
            // which the clamp below stores as 0.
            if (--num <= 0) {
                m_tv_num.setVisibility(View.INVISIBLE);
                m_iv_sub.setVisibility(View.INVISIBLE);
                m_tv_num.setText("0");
            } else {
                m_tv_num.setVisibility(View.VISIBLE);
                m_iv_add.setVisibility(View.VISIBLE);
                m_iv_sub.setVisibility(View.VISIBLE);
                m_tv_num.setText(num + "");
            }
        }
        mTakeawayMenuBean.setNum(Math.max(num, 0));
        // If the total cannot be computed, for example because a price is rejected by
        // Double.parseDouble, the quantity is reset to 0.
        try {
            //计算价格
            calcTotalMoney();
        } catch (Exception e) {
            mTakeawayMenuBean.setNum(0);
        }
    }

    /**
     * 获取菜品详细信息
     */
    private void okHttpCookbook() {
        String url = "http://api.example/takeaway/cookbook/";
        // The only form field sent is the dish id.
        RequestBody requestBody = new FormBody.Builder()
                .add("id", mId)
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        // Callbacks run on an OkHttp thread, so results reach the views only through mHander
        // messages.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "获取店铺列表失败！", "");
                mHander.sendMessage(mHander.obtainMessage(LOAD_DATA_NODATA));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "菜品详情信息" + resultStr);
                        // Only the "data" object is parsed; if it is missing, a JSONException is
                        // thrown and the no-data message is sent instead.
                        JSONObject jsonObject = (new JSONObject(resultStr)).getJSONObject("data");

                        Type type = new TypeToken<TakeawayCookBookBean>() {
                        }.getType();
                        // Written on the background thread and read by the handler after the
                        // success message arrives.
                        mTakeawayCookBookBean = new Gson().fromJson(jsonObject.toString(), type);
                        Message msg = mHander.obtainMessage(LOAD_DATA_SUCCESS);
                        mHander.sendMessage(msg);
                    } catch (Exception e) {
                        mHander.sendMessage(mHander.obtainMessage(LOAD_DATA_NODATA));
                        LogUtils.logi(TAG, "获取菜品详情失败 e", e.getMessage());
                    }
                } else {
                    // Closes the unsuccessful response; on the success path, reading the body with
                    // string() consumes it.
                    response.close();
                    mHander.sendMessage(mHander.obtainMessage(LOAD_DATA_NODATA));
                    LogUtils.logi(TAG, "获取菜品详情失败");
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor during construction, so it runs on the looper of
     * the thread that creates the activity.
     */
    private final Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA_SUCCESS) {
                if (mTakeawayCookBookBean != null) {
                    setHeadImage();
                    m_tv_renjun_text.setVisibility(View.INVISIBLE);
                    // Runs after setHeadImage, which writes the store title into this same view,
                    // so the dish title is what stays shown.
                    m_tv_name.setText(mTakeawayCookBookBean.getTitle());
                    m_tv_price.setText("$" + mTakeawayCookBookBean.getJiage());
                    if (!BaseUtils.isEmptyStr(mTakeawayCookBookBean.getAboutme())) {
                        m_ll_store_detail.setVisibility(View.VISIBLE);
                        m_tv_store_detail.setText(mTakeawayCookBookBean.getAboutme());
                    }

                    // Restores a count carried in the list from an earlier visit; for example, 3
                    // shows "3" with the minus button, while 0 hides both.
                    m_tv_num.setText("" + mTakeawayMenuBean.getNum());
                    if (mTakeawayMenuBean.getNum() > 0) {
                        m_tv_num.setVisibility(View.VISIBLE);
                        m_iv_sub.setVisibility(View.VISIBLE);
                    } else {
                        m_tv_num.setVisibility(View.INVISIBLE);
                        m_iv_sub.setVisibility(View.INVISIBLE);
                    }
                    // Recomputes the total so the parent's summary matches the quantities already
                    // in the list.
                    calcTotalMoney();
                }
            }
        }
    };

    /**
     * 设置头部图像
     */
    private void setHeadImage() {
        // The whole header is left as initComponent set it when the store details are null.
        if (mTakeawayStoreDetailBean != null) {
            m_tv_time_tips.setVisibility(View.VISIBLE);
            m_tv_renjun_text.setVisibility(View.VISIBLE);
            m_tv_name.setText(mTakeawayStoreDetailBean.getTitle());
            if (mTakeawayStoreDetailBean.getDishes() != null && !mTakeawayStoreDetailBean.getDishes().isEmpty()) {
                m_tv_dishes.setText(getFiledValue(MainActivity.lifeVidJson, DISHKEY, mTakeawayStoreDetailBean.getDishes()));
            }

            if (mTakeawayStoreDetailBean.getSell_cycle() != null && !mTakeawayStoreDetailBean.getSell_cycle().isEmpty()) {
                // A sell cycle of seven entries is shown as the whole week; any other size is
                // mapped to labels through getFiledValue and the lifeVidJson lookup.
                if (mTakeawayStoreDetailBean.getSell_cycle().size() == 7) {
                    m_tv_peisong_time.setText("整周" + "    " +
                            mTakeawayStoreDetailBean.getBegin() + "-" + mTakeawayStoreDetailBean.getEnd());
                } else {
                    m_tv_peisong_time.setText(getFiledValue(MainActivity.lifeVidJson, WORKCYCLEKEY, mTakeawayStoreDetailBean.getSell_cycle())
                            + "    " + mTakeawayStoreDetailBean.getBegin() + "-" + mTakeawayStoreDetailBean.getEnd());
                }
            }
            m_tv_qisong.setText("起送$" + mTakeawayStoreDetailBean.getStart_fee());
            m_tv_peisong.setText("配送$" + mTakeawayStoreDetailBean.getSend_fee());
            m_tv_renjun.setText("$" + mTakeawayStoreDetailBean.getJiage());
            if (mTakeawayCookBookBean != null && !mTakeawayCookBookBean.getPhoto().isEmpty()) {
                // Only the first photo is shown; Glide shows the placeholder while loading and the
                // same drawable if loading fails.
                String photoUrl = mTakeawayCookBookBean.getPhoto().get(0);   //默认取第一个照片
                try {
                    Glide.with(this)
                            .load(photoUrl)         // 加载新的图片
                            .asBitmap() //强制Glide返回一个Bitmap对象
                            .placeholder(R.drawable.user_center_bg)
                            .error(R.drawable.user_center_bg)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(m_iv_big);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "errorMsg phot" + e.getMessage());
                }
            } else {
                // Without a dish photo, the default background is blurred by BitmapBlurUtil, and
                // the result arrives as msg.obj on this inline handler.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_center_bg);
                BitmapBlurUtil.addTask(bitmap, new Handler() {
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
     * 计算总价
     */
    private void calcTotalMoney() {
        // Example: entries priced "12.5" ×2 and "3" ×1 give total 28.0. The delivery fee is set
        // only when at least one entry has a positive quantity.
        double total = 0;
        double peisong = 0;
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).getNum() > 0) {
                // A price that cannot be parsed throws out of this method; numOperation catches
                // it, but this method does not.
                double parseDouble = Double.parseDouble(mListData.get(i).getJiage());
                total = total + parseDouble * mListData.get(i).getNum();
                // A store delivery fee that is missing or not a number counts as 0. It stays 0
                // when nothing is ordered.
                try {
                    peisong = Double.parseDouble(mTakeawayStoreDetailBean.getSend_fee());
                } catch (Exception e) {
                    peisong = 0;
                }
            }
        }
        // Passes the subtotal and the delivery fee to the parent's calc.
        calc(total, peisong);
    }

    /**
     * Returns the same result as the back icon, so the caller gets the updated bean whichever way
     * the user leaves.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("result", mTakeawayMenuBean);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public String getCaiMing() {
        return mTakeawayMenuBean != null ? mTakeawayMenuBean.getTitle() : "";
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) { // 沉浸式状态栏
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
