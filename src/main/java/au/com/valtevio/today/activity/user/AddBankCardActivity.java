/*
 * Lets the user enter a bank BSB, account number and account name, prefilled from the shared
 * UserCashMainActivity.wealth info, and submits them with an asynchronous OkHttp form POST. The
 * OkHttp callback runs off the UI thread and only sends MSG_UPDATE_SUCCESS or MSG_UPDATE_FAIL to
 * mHandler. mHandler dismisses the progress dialog and shows a toast; on success it also writes
 * the entered values back into wealth and finishes. A PhoneWatcher on each field enables the
 * submit button only while all three are non-empty. In the BSB field it also inserts or removes a
 * separating space, using the shared lastContentLength and isDelete fields to tell typing from
 * deleting.
 */
package au.com.valtevio.today.activity.user;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class AddBankCardActivity extends SwipeBackActivity implements View.OnClickListener {

    private String TAG = "AddBankCardActivity";

    private Dialog mReguDialog;

    /**
     * Length of the BSB text after the last watcher pass, counting any inserted space. It starts
     * at 0, so the first change to the BSB field always counts as typing.
     */
    private int lastContentLength = 0;
    /**
     * Recomputed on every BSB change: true when the new length is not greater than
     * lastContentLength.
     */
    private boolean isDelete = false;
    private EditText m_et_name;
    private EditText m_et_bsb;
    private EditText m_et_no;
    private Button m_btn_add_bank;
    private TextView m_tv_tips;
    private TextView m_tv_pickup;
    /**
     * Created on the first upload and reused by later ones; mHandler dismisses it once a result
     * message arrives.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard);
        BaseUtils.initActionBar(this, R.layout.actionbar_life_publish);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // Must run after setContentView and initActionBar, because it looks up views from the
        // inflated layouts.
        initView();
    }

    // 上传银行卡信息
    private void okHttpInviteBankUp() {
        try {
            // 关闭键盘
            if (getWindow().getDecorView().findFocus() != null && getWindow().getDecorView().findFocus() instanceof EditText) {
                BaseUtils.closeKeyBoard(this, (EditText) getWindow().getDecorView().findFocus());
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The spinner cannot be dismissed by the user, so it stays up until mHandler
                // receives a success or failure message.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
            progressDialog.setMessage("上传信息中...");
            // Spaces are stripped from the BSB before sending, e.g. "123 456" becomes "123456".
            // The account number and name are sent exactly as typed.
            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("version", APIUtils.APP_VERSION)
                    .add("sbID", BaseUtils.getImei(this))
                    .add("bsb", m_et_bsb.getText().toString().replaceAll(" ", ""))
                    .add("accno", m_et_no.getText().toString())
                    .add("realname", m_et_name.getText().toString())
                    .build();
            Request request = new Request.Builder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", OkHttpUtils.getUserAgent(AddBankCardActivity.this))
                    .url("https://app.news.example//invite/bankup/")
                    .post(requestBody)
                    .build();

            Call call = OkHttpUtils.getInstance().newCall(request);
            // enqueue returns at once and the callbacks run on a background thread. They therefore
            // only post messages, and all UI work happens in mHandler.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi(TAG, "上传银行卡信 请求失败！", "");
                    mHandler.sendEmptyMessage(MSG_UPDATE_FAIL);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            JSONObject data = new JSONObject(resultStr);
                            // Success requires the JSON field "status" to be the string "200". Any
                            // other value, a missing key or unparsable JSON goes to
                            // MSG_UPDATE_FAIL, because getString throws on a missing key and that
                            // exception is caught below.
                            if (data.getString("status").equals("200")) {
                                Message msg = mHandler.obtainMessage(MSG_UPDATE_SUCCESS);
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.sendEmptyMessage(MSG_UPDATE_FAIL);
                            }
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "上传银行卡信息 e", e.getMessage());
                            mHandler.sendEmptyMessage(MSG_UPDATE_FAIL);
                        }
                    } else {
                        // A non-2xx response is closed here, since its body is never read.
                        response.close();
                        LogUtils.logi(TAG, "上传银行卡信息失败");
                        mHandler.sendEmptyMessage(MSG_UPDATE_FAIL);
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.logi(TAG, "新闻列表 请求失败 222 e", e.getMessage());
        }
    }

    private final int MSG_UPDATE_SUCCESS = 0x100;
    private final int MSG_UPDATE_FAIL = 0x101;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and may touch views and dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_SUCCESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(AddBankCardActivity.this, "银行信息修改成功", Toast.LENGTH_SHORT).show();
                    // Copies the submitted values into the shared wealth info so the cash screen
                    // shows the new card. BSB and account number lose their spaces and the name is
                    // trimmed, which matches what was sent for the BSB.
                    if (UserCashMainActivity.wealth != null && UserCashMainActivity.wealth.getInfo() != null) {
                        UserCashMainActivity.wealth.getInfo().setBsb(m_et_bsb.getText().toString().replaceAll(" ", ""));
                        UserCashMainActivity.wealth.getInfo().setAccno(m_et_no.getText().toString().replace(" ", ""));
                        UserCashMainActivity.wealth.getInfo().setRealname(m_et_name.getText().toString().trim());
                    }

                    finish();
                    break;
                case MSG_UPDATE_FAIL:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(AddBankCardActivity.this, "银行信息修改失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void initView() {
        ((TextView) findViewById(R.id.head_title)).setText("添加银行卡");
        ((TextView) findViewById(R.id.head_title)).setTextColor(ContextCompat.getColor(this, R.color.text_main_color));
        m_btn_add_bank = (Button) findViewById(R.id.btn_add_bank);

        // 按钮开始不可点击
        BaseUtils.gradientRadius(this, m_btn_add_bank, "#DFDFDF", BaseUtils.dip2px(this, 40));
        // The button starts grey and disabled; PhoneWatcher.afterTextChanged switches it on once
        // every field has text.
        m_btn_add_bank.setEnabled(false);

        m_et_bsb = (EditText) findViewById(R.id.et_bsb);
        m_et_no = (EditText) findViewById(R.id.et_no);
        m_et_name = (EditText) findViewById(R.id.et_name);
        // 添加监听事件
        m_et_bsb.addTextChangedListener(new PhoneWatcher(m_et_bsb));
        m_et_no.addTextChangedListener(new PhoneWatcher(m_et_no));
        m_et_name.addTextChangedListener(new PhoneWatcher(m_et_name));


        // 设置提示
        m_tv_tips = (TextView) findViewById(R.id.tv_tips);
        m_tv_pickup = (TextView) findViewById(R.id.tv_pickup);

        // Only non-empty stored values are prefilled. Each setText fires the watchers, which also
        // updates the button. Tracing a stored BSB "123456": setBsbText writes "123 456", the
        // watcher sees length 7 against lastContentLength 0, inserts nothing, and records 7.
        if (UserCashMainActivity.wealth != null && UserCashMainActivity.wealth.getInfo() != null) {
            if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getBsb())) {
                setBsbText(m_et_bsb, UserCashMainActivity.wealth.getInfo().getBsb());
            }
            if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getAccno())) {
                m_et_no.setText(UserCashMainActivity.wealth.getInfo().getAccno());
                // Places the cursor at the end of the prefilled text.
                m_et_no.setSelection(m_et_no.getText().length());
            }
            if (!BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getInfo().getRealname())) {
                m_et_name.setText(UserCashMainActivity.wealth.getInfo().getRealname());
                m_et_name.setSelection(m_et_name.getText().length());
            }
        }

        // 返回键
        ((ImageView) findViewById(R.id.backBtn)).setOnClickListener(this);
        // 添加银行卡
        m_btn_add_bank.setOnClickListener(this);

        findViewById(R.id.tv_hint).setVisibility(View.INVISIBLE);

        // 提现服务协议
        m_tv_tips.setOnClickListener(this);
        m_tv_pickup.setOnClickListener(this);

    }

    /**
     * Inserts a space after the third character when the value has at least 4 characters, e.g.
     * "123456" becomes "123 456", then moves the cursor to the end. Shorter values are not written
     * in the try block; if setSelection then throws, the catch writes the raw value instead.
     */
    private void setBsbText(EditText _text, CharSequence s) {
        try {

            StringBuffer sb = new StringBuffer(s);
            if (s.length() >= 4) {

                sb.insert(3, " ");
                _text.setText(sb);
            }
            _text.setSelection(sb.toString().length());
        } catch (Exception e) {
            _text.setText(s);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            // 提现服务协议
            case R.id.tv_tips:
            case R.id.tv_pickup:
                showReguDialog();
                break;
            // 添加银行卡
            case R.id.btn_add_bank:
                okHttpInviteBankUp();
                break;
        }
    }


    /**
     * Builds a new dialog on every tap and keeps it in mReguDialog so the close and OK listeners
     * can cancel it.
     */
    private void showReguDialog() {
        mReguDialog = new Dialog(this, R.style.publish_close_dialog);

        View view = getLayoutInflater().from(this).inflate(R.layout.dialog_invite_regu, (RelativeLayout) findViewById(R.id.rl_root), false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_requ = (TextView) view.findViewById(R.id.tv_regu);
        tv_title.setText("规则条款");

        // The body is the rule's pickup text, set only when wealth, its rule and the rule's
        // content are all present and non-empty; otherwise the layout's own text stays.
        if (UserCashMainActivity.wealth != null && UserCashMainActivity.wealth.getRule() != null && !BaseUtils.isEmptyStr(UserCashMainActivity.wealth.getRule().getContent())) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_requ.setText(UserCashMainActivity.wealth.getRule().getPickup());
            } else {
                tv_requ.setText(UserCashMainActivity.wealth.getRule().getPickup());
            }
        }

        mReguDialog.setContentView(view);
        mReguDialog.show();
        //设置宽度
        WindowManager.LayoutParams lp = mReguDialog.getWindow().getAttributes();
        // The width is applied after show() so the dialog spans the full screen width in pixels.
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
     * One instance per field. It keeps its EditText so onTextChanged can tell the BSB field from
     * the others by view id.
     */
    class PhoneWatcher implements TextWatcher {


        private EditText _text;

        public PhoneWatcher(EditText _text) {
            this._text = _text;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only the BSB field is reformatted; the other two fields reach afterTextChanged
            // alone.
            if (_text.getId() == R.id.et_bsb) {
                StringBuffer sb = new StringBuffer(s);
                // Compares the new length with the length recorded on the previous pass, e.g. 5
                // after 4 is typing and 4 after 5 is deleting.
                isDelete = s.length() <= lastContentLength;
                if (!isDelete) {
                    // 添加分隔符
                    if (s.length() == 4 || s.length() == 9) {
                        if (s.length() == 4) {
                            sb.insert(s.length() - 1, " ");
                        } else {
                            sb.insert(s.length() - 1, " ");
                        }

                        setContent(sb);
                    }
                }

                // 删除分隔符
                if (isDelete && (s.length() == 4 || s.length() == 9)) {
                    sb.deleteCharAt(sb.length() - 1);
                    setContent(sb);
                }

                // setContent has already re-entered this method through setText and recorded the
                // new length; this line stores the same adjusted length, so the next comparison
                // uses the formatted text.
                lastContentLength = sb.length();
            }

        }

        private void setContent(StringBuffer sb) {

            // setText fires this watcher again for the same field, which is why every reformat is
            // followed by a nested pass that records the length.
            _text.setText(sb.toString());
            _text.setSelection(sb.length());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled and given the active colour only when all three fields are
            // non-empty. Otherwise it is disabled and greyed again, so clearing any field locks
            // it.
            if ((!TextUtils.isEmpty(m_et_bsb.getText()) && !TextUtils.isEmpty(m_et_no.getText()) && !TextUtils.isEmpty(m_et_name.getText()))) {
                m_btn_add_bank.setEnabled(true);
                BaseUtils.gradientRadius(AddBankCardActivity.this, m_btn_add_bank, "#E22A1E", BaseUtils.dip2px(AddBankCardActivity.this, 40));
            } else {
                m_btn_add_bank.setEnabled(false);
                BaseUtils.gradientRadius(AddBankCardActivity.this, m_btn_add_bank, "#DFDFDF", BaseUtils.dip2px(AddBankCardActivity.this, 40));
            }
        }
    }


}
