/*
 * Shows the user's cash-reward balances and bound bank account, and runs a two-step withdrawal.
 * Every figure is read from the static UserCashMainActivity.wealth, and after a successful
 * withdrawal the new balances are written back into that shared object. Tapping the cash button
 * runs checkCash, then a confirm dialog, then a GET for a pickup token. The token comes back
 * through mHandler and triggers a POST that submits the withdrawal. OkHttp callbacks run off the
 * main thread, so each result reaches mHandler as a message and only the handler touches views;
 * onActivityResult redraws the bank section after AddBankCardActivity returns.
 */
package au.com.valtevio.today.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.beans.user.InviteWealthBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 所有收益
 */
public class MyCashDetailActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Log tag passed to every LogUtils.logi call in this class.
     */
    private String TAG = "MyCashDetailActivity";

    private RelativeLayout m_rl_root, m_rl_cash_reward, m_rl_my_reward;
    private View m_view_shadow;
    private ImageView m_iv_logo;
    private TextView m_tv_cash, m_tv_balance_payment, m_tv_bsb, m_tv_no, m_tv_name, m_tv_tips, m_tv_modify, m_tv_regu, m_tv_invite_tips, m_tv_invite_friend;
    private TextView m_tv_curr_amount, m_tv_total_amount, m_tv_draw_amount, m_tv_pickup_amount, m_tv_invite_title, m_tv_invite_count;
    private ImageView m_iv_add_bank;
    private LinearLayout m_ll_bank_info, m_ll_reward_info;
    private RelativeLayout m_rl_bottom_cash, m_rl_modify_account;
    private View m_view_navi;

    private Dialog mWithDrawDialog;
    private Dialog mReguDialog;
    /**
     * Holds whichever of the confirm dialog or the success dialog was created last. Both show
     * methods assign it, and the OK listeners dismiss through it.
     */
    private Dialog mCashDialog;
    /**
     * Holds the auto-dismissing hint dialog that showHintDialog builds once and then reuses.
     */
    private Dialog mProgressDialog;

    /**
     * Message codes told apart in mHandler; they only need to differ from one another.
     * MSG_CASH_FAIL can come from either request, and MSG_WITHDRAW_SUCCESS carries the pickup
     * token from the first request.
     */
    private static final int MSG_CASH_SUCCESS = 0x0100;
    private static final int MSG_CASH_FAIL = 0x0200;
    private static final int MSG_WITHDRAW_SUCCESS = 0x0300;

    /**
     * Request code for AddBankCardActivity, which is started from the add-bank icon and from the
     * tips and modify texts. onActivityResult matches on it to redraw the bank section.
     */
    private final static int REQUEST_UPDATE_BANK = 0x1000;

    /**
     * Each is written on an OkHttp callback thread before the matching message is sent. The
     * handler reads pickupJson on the main thread to fill the success dialog and the balances.
     */
    private JSONObject withdrawJson = null;
    private JSONObject pickupJson = null;

    /**
     * Created on the main thread without an explicit Looper, so it binds to the main looper and
     * every branch below runs on the UI thread. This is why the network callbacks report here
     * instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            /*用户提现*/
            if (msg.what == MSG_CASH_SUCCESS) {
                try {
                    // Counterpart of the showProgressBar call that starts the submit in
                    // okHttpPickup. It runs before the parsing below, so it still happens if that
                    // parsing throws.
                    BaseUtils.showProgressBar(MyCashDetailActivity.this, true, false, "");
                    // getString throws when a key is missing. That lands in the catch and skips
                    // both the balance update and the dialog.
                    String pickup_amount = pickupJson.getString("pickup_amount");
                    String pickup_money = pickupJson.getString("pickup_money");
                    String rate = pickupJson.getString("rate");

                    /*刷新当前余额*/
                    Integer curr_amount = Integer.parseInt(UserCashMainActivity.wealth.getInfo().getCurr_amount()) - Integer.parseInt(pickup_amount);
                    // curr_amount was computed just above from integer strings. For example, a
                    // balance of "500" and a pickup_amount of "100" give 400, and a pickup total
                    // of "200" becomes 300 below. A decimal such as "100.5" makes parseInt throw,
                    // and the catch only logs it.
                    m_tv_curr_amount.setText(curr_amount + "");
                    Integer pickupcount = Integer.parseInt(UserCashMainActivity.wealth.getInfo().getPickup_amount()) + Integer.parseInt(pickup_amount);
                    m_tv_pickup_amount.setText(pickupcount + "");
                    // Writing the new values back into the shared wealth object means a later
                    // checkCash on this screen tests the reduced balance.
                    UserCashMainActivity.wealth.getInfo().setCurr_amount(curr_amount + "");
                    UserCashMainActivity.wealth.getInfo().setPickup_amount(pickupcount + "");

                    String title = "提现已申请";
                    // Prefixes the yuan and Australian-dollar figures with their currency signs.
                    // The OK listener only dismisses, because the balances were already updated
                    // above.
                    showCashSuccessDialog(title, "¥" + pickup_amount, "$" + pickup_money, rate + ")", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCashDialog != null) {
                                mCashDialog.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure here leaves the old balances on screen and shows no dialog; it is
                    // only logged.
                    LogUtils.logi(TAG, "MSG_CASH_SUCCESS error" + e.getMessage());
                }
            }

            if (msg.what == MSG_CASH_FAIL) {
                // msg.obj carries the server's msg text only when okHttpPickup got a non-"200"
                // status. Every other failure sends no obj and falls back to the generic failure
                // text.
                BaseUtils.showProgressBar(MyCashDetailActivity.this, true, false, "");
                if (msg.obj != null)
                    Toast.makeText(MyCashDetailActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(MyCashDetailActivity.this, "提现申请失败,", Toast.LENGTH_SHORT).show();
            }

            /*提现验证*/
            if (msg.what == MSG_WITHDRAW_SUCCESS) {
                // obj is the pickup_token string from okHttpWithdraw, the only sender of this
                // code. An empty token stops the flow here with no message to the user.
                String hashToken = msg.obj.toString();
                if (!BaseUtils.isEmptyStr(hashToken)) {
                    okHttpPickup(hashToken);
                }
            }
        }
    };

    /**
     * Builds a fresh success dialog on each call and stores it in mCashDialog. The close icon
     * cancels it and the OK button runs the caller's listener.
     */
    private void showCashSuccessDialog(String title, String pickup_amount, String pickup_money, String rate, String btnText, View.OnClickListener listener) {
        mCashDialog = new Dialog(MyCashDetailActivity.this, R.style.publish_close_dialog);
        LayoutInflater inflaterComment = getLayoutInflater();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cash
                , m_rl_root, false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_cash_rmb = (TextView) view.findViewById(R.id.tv_cash_rmb);
        TextView tv_cash_au = (TextView) view.findViewById(R.id.tv_cash_au);
        TextView tv_rate = (TextView) view.findViewById(R.id.tv_rate);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

        mCashDialog.setContentView(view);
        mCashDialog.show();

        // Window attributes are changed after show(), so they apply to the window that now exists;
        // the width becomes the full screen width in pixels.
        WindowManager.LayoutParams lp = mCashDialog.getWindow().getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        mCashDialog.getWindow().setAttributes(lp);

        tv_title.setText(title);
        tv_cash_rmb.setText(pickup_amount);
        tv_cash_au.setText(pickup_money);
        tv_rate.setText(rate);
        tv_ok.setText(btnText);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCashDialog.cancel();
            }
        });

        tv_ok.setOnClickListener(listener);
    }

    /**
     * Confirm dialog shown before withdrawing, with message placed in the tv_cash_rmb view of
     * dialog_withdraw. It also assigns mCashDialog, which the caller's OK listener uses to dismiss
     * it.
     */
    private void showWithDrawDialog(String title, String message, String hint, String btnText, View.OnClickListener listener) {
        mCashDialog = new Dialog(MyCashDetailActivity.this, R.style.publish_close_dialog);
        LayoutInflater inflaterComment = getLayoutInflater();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_withdraw
                , m_rl_root, false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_cash_rmb = (TextView) view.findViewById(R.id.tv_cash_rmb);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

        mCashDialog.setContentView(view);
        mCashDialog.show();

        WindowManager.LayoutParams lp = mCashDialog.getWindow().getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        mCashDialog.getWindow().setAttributes(lp);

        tv_title.setText(title);
        tv_cash_rmb.setText(message);
        tv_ok.setText(btnText);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCashDialog.cancel();
            }
        });

        tv_ok.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //程序状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
            // setStatusBarColor take effect. The layout flags let content extend under the status
            // and navigation bars, which is why initView later shows m_view_navi as a spacer when
            // a navigation bar is present.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_mycash_detail);

        // Must follow setContentView, because initView finds every view by id in that layout.
        initView();
    }

    /**
     * Binds views and wires click targets, then fills texts from wealth and picks the bank and
     * invite states. Anything that depends on measured sizes is deferred to a posted runnable.
     */
    private void initView() {
        m_rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        m_rl_cash_reward = (RelativeLayout) findViewById(R.id.rl_cash_reward);
        m_iv_logo = (ImageView) findViewById(R.id.iv_logo);
        m_rl_my_reward = (RelativeLayout) findViewById(R.id.rl_my_reward);
        m_view_shadow = findViewById(R.id.view_shadow);
        m_tv_cash = (TextView) findViewById(R.id.tv_cash);
        m_iv_add_bank = (ImageView) findViewById(R.id.iv_add_bank);
        m_ll_bank_info = (LinearLayout) findViewById(R.id.ll_bank_info);
        m_tv_balance_payment = (TextView) findViewById(R.id.tv_balance_payment);
        m_tv_bsb = (TextView) findViewById(R.id.tv_bsb);
        m_tv_no = (TextView) findViewById(R.id.tv_no);
        m_tv_name = (TextView) findViewById(R.id.tv_name);
        m_rl_bottom_cash = (RelativeLayout) findViewById(R.id.rl_bottom_cash);
        m_tv_tips = (TextView) findViewById(R.id.tv_tips);
        m_tv_modify = (TextView) findViewById(R.id.tv_modify);
        m_tv_regu = (TextView) findViewById(R.id.tv_regu);
        m_tv_curr_amount = (TextView) findViewById(R.id.tv_curr_amount);
        m_tv_total_amount = (TextView) findViewById(R.id.tv_total_amount);
        m_tv_draw_amount = (TextView) findViewById(R.id.tv_draw_amount);
        m_tv_pickup_amount = (TextView) findViewById(R.id.tv_pickup_amount);

        m_tv_invite_title = (TextView) findViewById(R.id.tv_invite_title);
        m_tv_invite_count = (TextView) findViewById(R.id.tv_invite_count);
        m_tv_invite_tips = (TextView) findViewById(R.id.tv_invite_tips);
        m_tv_invite_friend = (TextView) findViewById(R.id.tv_invite_friend);

        m_ll_reward_info = (LinearLayout) findViewById(R.id.ll_reward_info);
        m_view_navi = findViewById(R.id.view_navi);
        m_rl_modify_account = (RelativeLayout) findViewById(R.id.rl_modify_account);

        m_ll_reward_info.setVisibility(View.VISIBLE);

        findViewById(R.id.iv_back).setOnClickListener(this);
        m_tv_regu.setOnClickListener(this);
        m_tv_cash.setOnClickListener(this);
        m_tv_balance_payment.setOnClickListener(this);
        m_tv_tips.setOnClickListener(this);
        m_tv_modify.setOnClickListener(this);
        m_tv_invite_tips.setOnClickListener(this);
        m_tv_invite_friend.setOnClickListener(this);

        // Grey rounded background applied first; the red one at the end of this method replaces
        // it.
        BaseUtils.gradientRadius(this, m_tv_cash, "#DFDFDF", BaseUtils.dip2px(this, 40));
        // Started for a result so that onActivityResult can redraw the bank section on return.
        m_iv_add_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCashDetailActivity.this, AddBankCardActivity.class);
                startActivityForResult(intent, REQUEST_UPDATE_BANK);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }
        });

        // Each field is copied only when non-empty, so a missing value leaves the layout's own
        // text in place.
        if (UserCashMainActivity.wealth != null && UserCashMainActivity.wealth.getInfo() != null) {

            if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getBsb())) {
                setBsbText(m_tv_bsb, UserCashMainActivity.wealth.getInfo().getBsb());
            }

            if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getAccno())) {
                m_tv_no.setText(UserCashMainActivity.wealth.getInfo().getAccno());
            }

            if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getRealname())) {
                m_tv_name.setText(UserCashMainActivity.wealth.getInfo().getRealname());
            }

            if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getCurr_amount())) {
                m_tv_curr_amount.setText(UserCashMainActivity.wealth.getInfo().getCurr_amount());
            }

            if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getTotal_amount())) {
                m_tv_total_amount.setText(UserCashMainActivity.wealth.getInfo().getTotal_amount());
            }

            if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getDraw_amount())) {
                m_tv_draw_amount.setText(UserCashMainActivity.wealth.getInfo().getDraw_amount());
            }

            if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getPickup_amount())) {
                m_tv_pickup_amount.setText(UserCashMainActivity.wealth.getInfo().getPickup_amount());
            }


        }

        // A card counts as bound by its BSB alone. The else branch leaves m_ll_bank_info at the
        // visibility the layout gives it.
        if (UserCashMainActivity.wealth != null && UserCashMainActivity.wealth.getInfo() != null && !BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getBsb())) {
            m_iv_add_bank.setVisibility(View.GONE);
            m_ll_bank_info.setVisibility(View.VISIBLE);
            m_rl_modify_account.setVisibility(View.VISIBLE);
        } else {
            m_iv_add_bank.setVisibility(View.VISIBLE);
            m_rl_modify_account.setVisibility(View.GONE);

        }


        try {
            // A last_nums of "0" shows how many friends were invited; any other value is the
            // number still needed before withdrawal, and it reveals the invite-friends link. A
            // null wealth, rule or last_nums throws here, and the catch sets only a fixed count
            // text, leaving the other texts unchanged.
            if (UserCashMainActivity.wealth.getRule().getLast_nums().equals("0")) {
                m_tv_invite_title.setText("你已邀请 ");
                m_tv_invite_count.setText(UserCashMainActivity.wealth.getInfo().getInvite_nums() + "位");
                m_tv_invite_tips.setText(" 好友成功注册今日澳洲!");
            } else {
                m_tv_invite_title.setText("再邀请 ");
                m_tv_invite_count.setText(UserCashMainActivity.wealth.getRule().getLast_nums() + "人");
                m_tv_invite_tips.setText(" 就可以提现了, 现在就去");
                m_tv_invite_friend.setText("邀请好友");
                m_tv_invite_friend.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            m_tv_invite_count.setText("3人");
        }

        // Posted so that it runs after the first layout pass, when measured sizes are non-zero.
        m_rl_root.post(new Runnable() {
            @Override
            public void run() {
                int height = m_iv_logo.getMeasuredHeight();
                height = height + BaseUtils.dip2px(MyCashDetailActivity.this, 94);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_rl_cash_reward.getLayoutParams();
                if (lp != null) {
                    // Makes topMargin plus the card height equal the logo height plus 94dp. For
                    // example, a 300px logo, 94dp at density 3 (282px) and a 400px card give a
                    // topMargin of 182.
                    lp.topMargin = height - m_rl_cash_reward.getMeasuredHeight();
                    m_rl_cash_reward.setLayoutParams(lp);
                }

                int width = m_rl_my_reward.getMeasuredWidth();
                RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) m_view_shadow.getLayoutParams();
                if (shadowParams != null) {
                    // Matches the shadow's width to the reward panel as measured.
                    shadowParams.width = width;
                    m_view_shadow.setLayoutParams(shadowParams);
                }

                m_view_navi.setVisibility(BaseUtils.isNavigationBarShow(MyCashDetailActivity.this) ? View.VISIBLE : View.GONE);
            }
        });

        // Leaves the button enabled and red whatever the balance; eligibility is decided only on
        // tap, by checkCash.
        m_tv_cash.setEnabled(true);
        BaseUtils.gradientRadius(MyCashDetailActivity.this, m_tv_cash, "#E22A1E", BaseUtils.dip2px(MyCashDetailActivity.this, 40));
    }

    /**
     * Inserts a space after the third character when there are at least four, so "062000" becomes
     * "062 000". Shorter values are shown unchanged, and any exception falls back to the raw text.
     */
    private void setBsbText(TextView text, CharSequence s) {
        try {
            StringBuffer sb = new StringBuffer(s);
            if (s.length() >= 4) {
                sb.insert(3, " ");
                text.setText(sb);
            } else {
                text.setText(s);
            }
        } catch (Exception e) {
            text.setText(s);
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for all views registered with this listener in initView; the add-bank
        // icon has its own listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_regu:
                showReguDialog();
                break;

            case R.id.tv_cash:

                /*提现*/
                if (checkCash()) {
                    // Reached only when checkCash passed; the withdrawal itself starts from the
                    // dialog's OK button.
                    String title = "提示";
                    String message = "现金最终将根据汇率，以澳币的形式提现至您的银行卡账户。（预计7个工作日到账，不含双休和公共假期。请耐心等待！）";
                    showWithDrawDialog(title, message, "", "提现", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*关闭对话框*/
                            if (mCashDialog != null) {
                                mCashDialog.dismiss();
                            }

                            // Dismisses first, then starts the token request. The flow resumes in
                            // mHandler once the GET returns.
                            okHttpWithdraw();
                        }
                    });
                }
                break;

            case R.id.tv_tips:
            case R.id.tv_modify:
                // Same target and request code as the add-bank icon, so returning from here also
                // runs the bank refresh in onActivityResult.
                Intent intent = new Intent(MyCashDetailActivity.this, AddBankCardActivity.class);
                startActivityForResult(intent, REQUEST_UPDATE_BANK);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;

            case R.id.tv_balance_payment:
                Intent paymentIntent = new Intent(MyCashDetailActivity.this, BalancePaymentDetailActivity.class);
                BaseUtils.startActivity(MyCashDetailActivity.this, paymentIntent);
                break;

            case R.id.tv_invite_tips:
            case R.id.tv_invite_friend:
                Intent intent2 = new Intent(MyCashDetailActivity.this, InviteFriendActivity.class);
                BaseUtils.startActivity(MyCashDetailActivity.this, intent2);
                break;
        }
    }

    /**
     * Shows the rule content from wealth in a new full-width dialog on each call. When there is no
     * content, the layout's default text stays. Both the close icon and OK cancel it.
     */
    private void showReguDialog() {
        mReguDialog = new Dialog(this, R.style.publish_close_dialog);
        LayoutInflater inflaterComment = getLayoutInflater();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_invite_regu
                , m_rl_root, false);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

        tv_title.setText("提现规则");

        TextView tv_requ = (TextView) view.findViewById(R.id.tv_regu);

        if (UserCashMainActivity.wealth != null && UserCashMainActivity.wealth.getRule() != null
                && !BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getRule().getContent())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_requ.setText(UserCashMainActivity.wealth.getRule().getContent());

            } else {
                tv_requ.setText(UserCashMainActivity.wealth.getRule().getContent());
            }
        }

        mReguDialog.setContentView(view);
        mReguDialog.show();

        WindowManager.LayoutParams lp = mReguDialog.getWindow().getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        mReguDialog.getWindow().setAttributes(lp);

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReguDialog.cancel();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReguDialog.cancel();
            }
        });
    }

    /**
     * Fetches the pickup token with a GET, passing the device id and login token as query
     * parameters. A network failure, a non-2xx response or a missing "pickup_token" is logged
     * and sends MSG_CASH_FAIL, so the user sees the generic failure text.
     */
    private void okHttpWithdraw() {
        // okHttpPickup later sends the login token and device id again, as POST form fields along
        // with the token received here.
        String url = "https://app.newsportal.example//invite/withdraw?sbID=" + BaseUtils.getImei(this) + "&version=490&token=" + LoginUser.TOKEN;
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = OkHttpUtils.getInstance().newCall(request);
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, so results go
        // through mHandler.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "获取提现令牌请求失败！", "");
                mHandler.sendEmptyMessage(MSG_CASH_FAIL);

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so this path needs no
                        // explicit close.
                        String resultStr = response.body().string();
                        JSONObject object = new JSONObject(resultStr);
                        new TypeToken<InviteWealthBean>() {
                        }.getType();
                        LogUtils.logi(TAG, "获取提现令牌成功" + resultStr);
                        // A missing "data" object or pickup_token throws a JSONException, which
                        // the catch below treats as a failure.
                        withdrawJson = object.getJSONObject("data");

                        String hashToken = withdrawJson.getString("pickup_token").toString();
//                        pickup_amount	提现人民币金额
//                        pickup_money	提现澳币金额
//                        pickup_token	签名(提现验证)
//                        rate	汇率

                        Message msg = mHandler.obtainMessage(MSG_WITHDRAW_SUCCESS);
                        msg.obj = hashToken;
                        // The handler then calls okHttpPickup with this token on the main thread.
                        mHandler.sendMessage(msg);

                    } catch (Exception e) {
                        LogUtils.logi(TAG, "获取提现令牌失败 e", e.getMessage());
                        mHandler.sendEmptyMessage(MSG_CASH_FAIL);
                    }
                } else {
                    //失败
                    response.close();
                    LogUtils.logi(TAG, "获取提现令牌失败");
                    mHandler.sendEmptyMessage(MSG_CASH_FAIL);
                }
            }
        });
    }

    /**
     * 用户提现, 以提现令牌提交提现申请
     *
     * @param hashToken
     */
    private void okHttpPickup(String hashToken) {
        try {
            // Starts the submit indicator; the handler's showProgressBar call on either result is
            // its counterpart.
            BaseUtils.showProgressBar(this, false, true, "正在提交...");

            // getImei is read again here rather than reused from the GET, and hash_token is the
            // pickup_token from okHttpWithdraw.
            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("version", APIUtils.APP_VERSION)
                    .add("sbID", BaseUtils.getImei(this))
                    .add("hash_token", hashToken)
                    .build();
            Request request = new Request.Builder()
                    .url("https://app.newsportal.example//invite/pickup")
                    .post(requestBody)
                    .build();
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    /*提现失败*/
                    Message msg = mHandler.obtainMessage(MSG_CASH_FAIL);
                    // A network failure carries no obj, so the toast shows the generic text.
                    mHandler.sendMessage(msg);
                    LogUtils.logi(TAG, "提现请求失败！", "");

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            JSONObject object = new JSONObject(resultStr);

                            // status is the server's own code inside the JSON, compared as a
                            // string. An HTTP 2xx alone does not count as success.
                            if (object.getString("status").equals("200")) {

                                // Saved before the message is sent so the handler can read
                                // pickup_amount, pickup_money and rate from it.
                                pickupJson = object.getJSONObject("data");
                                LogUtils.logi(TAG, "提现成功", pickupJson.toString());

                                /*提现成功*/
                                Message msg = mHandler.obtainMessage(MSG_CASH_SUCCESS);
                                mHandler.sendMessage(msg);
                            } else {
                                /*提现失败*/
                                Message msg = mHandler.obtainMessage(MSG_CASH_FAIL);
                                // The server's msg text travels as obj and becomes the toast. If
                                // msg is absent, getString throws and the catch reports a generic
                                // failure instead.
                                msg.obj = object.getString("msg");
                                mHandler.sendMessage(msg);

                            }
                        } catch (Exception e) {
                        /*提现失败*/
                            Message msg = mHandler.obtainMessage(MSG_CASH_FAIL);
                            mHandler.sendMessage(msg);
                            LogUtils.logi(TAG, "提现请求失败 e", e.getMessage());

                        }
                    } else {
                        //失败
                        Message msg = mHandler.obtainMessage(MSG_CASH_FAIL);
                        mHandler.sendMessage(msg);
                        response.close();
                        LogUtils.logi(TAG, "提现请求失败");
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if building or enqueueing the request throws. It is only logged, so no
            // failure message reaches the handler.
            LogUtils.logi(TAG, "新闻列表 请求失败 222 e", e.getMessage());

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // resultCode is not checked; the bank-info view is shown only when a BSB is present.
        // The fields are refreshed from UserCashMainActivity.wealth as it
        // is at that moment.
        if (requestCode == REQUEST_UPDATE_BANK) {
            boolean bound = UserCashMainActivity.wealth != null && UserCashMainActivity.wealth.getInfo() != null && !BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getBsb());
            m_iv_add_bank.setVisibility(bound ? View.GONE : View.VISIBLE);
            // A bound card reveals the bank info; an unbound result leaves its visibility
            // unchanged.
            if (bound) m_ll_bank_info.setVisibility(View.VISIBLE);
            if (UserCashMainActivity.wealth != null && UserCashMainActivity.wealth.getInfo() != null) {
                if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getBsb())) {
                    setBsbText(m_tv_bsb, UserCashMainActivity.wealth.getInfo().getBsb());
                }

                if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getAccno())) {
                    m_tv_no.setText(UserCashMainActivity.wealth.getInfo().getAccno());
                }

                if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getRealname())) {
                    m_tv_name.setText(UserCashMainActivity.wealth.getInfo().getRealname());
                }
                m_rl_modify_account.setVisibility(bound ? View.VISIBLE : View.GONE);
            } else {
                m_rl_modify_account.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when last_nums is "0", min_amount ≤ curr_amount, and BSB, account number
     * and real name are all non-empty. For example, a minimum of "100" with a balance of "150"
     * passes the amount test, while "80" shows the hint. Missing bank details return false with no
     * hint, and any parse error or null part of wealth is logged and returns false.
     */
    private boolean checkCash() {
        try {
            int curr_amount = Integer.parseInt(UserCashMainActivity.wealth.getInfo().getCurr_amount());

            int min_amount = Integer.parseInt(UserCashMainActivity.wealth.getRule().getMin_amount());

            // A pending invite count and a low balance both lead to the same minimum-amount hint.
            if (UserCashMainActivity.wealth.getRule().getLast_nums().equals("0")) {

                if (min_amount <= curr_amount) {
                    if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getBsb())
                            && !BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getAccno())
                            && !BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getRealname())
                            ) {
                        return true;
                    }

                } else {
                    showHintDialog("余额需满 " + UserCashMainActivity.wealth.getRule().getMin_amount() + " 元才可提现");
                }
            } else {
                showHintDialog("余额需满 " + UserCashMainActivity.wealth.getRule().getMin_amount() + " 元才可提现");
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "checkCash error" + e.getMessage());
        }
        return false;
    }

    /**
     * Builds the dialog once and afterwards only swaps its text. Each call posts a dismiss two
     * seconds later on mHandler.
     */
    private void showHintDialog(String message) {
        if (mProgressDialog == null) {
            View dialogview = getLayoutInflater().inflate(R.layout.dialog_black_hint, m_rl_root, false);
            mProgressDialog = new Dialog(this, R.style.progress_dialog);
            mProgressDialog.setContentView(dialogview);
            mProgressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }

        // The msg view is looked up inside the dialog's content, which only exists after
        // setContentView on first creation.
        TextView msg = (TextView) mProgressDialog.findViewById(R.id.msg);
        msg.setText(message);
        mProgressDialog.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every message and runnable queued so far. Pending hint dismissals
        // and handler branches therefore do not run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
