/*
 * Resets a forgotten password in two steps over HTTP. First it requests a verification code for
 * either a mobile number with an area code or an email address, then it posts that code together
 * with the new password. The is_email_type extra fixes the mode once in onCreate. onClick reads
 * and strips every field, stops on empty input and calls one of three OkHttp methods. Their
 * callbacks run off the main thread and only post messages to mHandler, which updates the UI; a
 * sent code starts initTimer, whose task counts down through timeHandler and locks the resend
 * button meanwhile.
 */
package au.com.valtevio.today.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ForgotPawdActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ForgotPawdActivity";

    private View mobileType, emailType;
    private TextView quhaoTView, areaName, tvAreasub;

    private EditText edtMobile, edtEmail, verifiCode, edtPwd;
    private TextView getCodeBtn;
    private TextView completeBtn;
    private String quhaoStr = "+61";
    /**
     * Read in initView to pick the visible input group, in onClick to choose which fields to check
     * and send, and in getRequestBody to decide whether the area code is posted.
     */
    private boolean isEmail = false;//是邮箱验证

    private ProgressBar sendPross;
    private ImageView nationalFlag;

    /**
     * The three ids must stay distinct from each other and from OkHttpUtils.OKHTTP_FAILURE_MSG,
     * because mHandler tells outcomes apart with one if-else chain on msg.what.
     */
    private final static int SENDCODE_MSG = 1922;
    private final static int RESET_PWD_MSG = 1921;
    private final static int SENDCODE_FAIL_MSG = 1923;

    /**
     * Null until the first code is sent; both cancel paths that reset it to null let initTimer
     * build a fresh Timer next time.
     */
    private Timer timer;

    /**
     * Runs on the main thread. SENDCODE_MSG hides the progress bar and starts the resend
     * countdown. SENDCODE_FAIL_MSG hides it and shows the server's "msg" text. RESET_PWD_MSG
     * shows the server's "msg" text and closes the screen. OKHTTP_FAILURE_MSG (a request that
     * failed or was not answered with success) only hides the progress bar.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == SENDCODE_MSG) {
                    sendPross.setVisibility(View.GONE);
                    initTimer();
                } else if (msg.what == RESET_PWD_MSG) {
                    // Stops the countdown task before the screen closes so it no longer posts
                    // ticks to timeHandler.
                    if (timer != null) timer.cancel();
                    Toast.makeText(ForgotPawdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    finish();
                } else if (msg.what == SENDCODE_FAIL_MSG) {
                    sendPross.setVisibility(View.GONE);
                    Toast.makeText(ForgotPawdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                } else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG) {
                    //请求失败（网络或服务器），隐藏进度条
                    sendPross.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception raised while updating the views is only logged, so a bad message
                // never crashes the screen.
                LogUtils.logi(TAG, "mHandler e", e.getMessage());
            }
        }
    };


    /**
     * msg.what carries the seconds left. Starting from 180, the first tick, one second after the
     * code is sent, shows 180s; after 181 ticks the label reads 0s, and the 182nd tick sends -1,
     * which re-enables the button.
     */
    Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Zero counts as running, so the label shows 0s for one tick before the button is
                // restored.
                if (msg.what >= 0) {
                    getCodeBtn.setText("重新获取验证码(" + msg.what + "s)");
                    getCodeBtn.setEnabled(false);
                } else {
                    getCodeBtn.setEnabled(true);
                    getCodeBtn.setText("获取验证码");
                    if (timer != null) {
                        timer.cancel();
                        // a cancelled Timer cannot be reused, so let initTimer create a new one
                        timer = null;
                    }
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "timeHandler e", e.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the screen is started without extras, getExtras() returns null; the exception is
            // caught and isEmail stays false, giving mobile mode. This must run before initView,
            // which reads isEmail.
            isEmail = getIntent().getExtras().getBoolean("is_email_type", false);
            LogUtils.logi(TAG, "isEmail", "" + isEmail);
        } catch (Exception e) {
            LogUtils.logi(TAG, "getIntent is_email_type  e", e.getMessage());
        }
        setContentView(R.layout.activity_forgot_password);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        ((TextView) findViewById(R.id.head_title)).setText("忘记密码");

        // Must follow setContentView, because initView looks up views in that layout.
        initView();
    }

    public void initView() {
        mobileType = findViewById(R.id.mobile_type);
        emailType = findViewById(R.id.email_type);

        // Exactly one of the two input groups is shown, matching isEmail.
        mobileType.setVisibility(isEmail ? View.GONE : View.VISIBLE);
        emailType.setVisibility(isEmail ? View.VISIBLE : View.GONE);

        findViewById(R.id.mobile_area).setOnClickListener(this);
        quhaoTView = (TextView) findViewById(R.id.quhao_code);
        nationalFlag = (ImageView) findViewById(R.id.national_flag);

        edtMobile = (EditText) findViewById(R.id.edt_mobile);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        verifiCode = (EditText) findViewById(R.id.verifi_code);
        edtPwd = (EditText) findViewById(R.id.edt_new_pwd);
        findViewById(R.id.backBtn).setOnClickListener(this);

        completeBtn = (TextView) findViewById(R.id.complete_reset);
        completeBtn.setBackgroundResource(MainActivity.BUTTON_HALFR_SOLID_BG);
        completeBtn.setOnClickListener(this);

        getCodeBtn = (TextView) findViewById(R.id.get_verifi_code);
        getCodeBtn.setOnClickListener(this);

        sendPross = (ProgressBar) findViewById(R.id.send_code_progress);
        // Hidden until a request starts; the send-code requests show it and their results hide it.
        sendPross.setVisibility(View.GONE);

    }


    @Override
    public void onClick(View v) {
        // Trims, drops inner spaces and the plus sign, so a shown area code of "+61" is sent as
        // "61".
        String quhao = quhaoTView.getText().toString().trim().replace(" ", "").replace("+", "");
        String mobile = edtMobile.getText().toString().trim().replace(" ", "");
        String email = edtEmail.getText().toString().trim().replace(" ", "");
        String yanzm = verifiCode.getText().toString().trim().replace(" ", "");
        // Spaces inside the password are removed too, so a typed "a b" is sent as "ab".
        String newpwd = edtPwd.getText().toString().trim().replace(" ", "");
        // Every field is read before the switch, even when only the back button was pressed.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.get_verifi_code:
                if (isEmail) {
                    // Each break inside these checks leaves the whole switch, so no request is
                    // sent and only the toast appears.
                    if (BaseUtils.isEmptyStr(email)) {
                        Toast.makeText(this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    okHttpEmailYanzm(mHandler, email);
                } else {
                    if (BaseUtils.isEmptyStr(mobile)) {
                        Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    okHttpMobileYanzm(mHandler, mobile, quhao);
                }
                break;
            case R.id.mobile_area:
                Intent intern = new Intent(this, SubPhoneActivity.class);
                intern.putExtra("phonelogin", false);
                // 0x123 must match the request code checked in onActivityResult.
                startActivityForResult(intern, 0x123);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.complete_reset:
                if (isEmail) {
                    if (BaseUtils.isEmptyStr(email)) {
                        Toast.makeText(this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (BaseUtils.isEmptyStr(yanzm)) {
                        Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (BaseUtils.isEmptyStr(newpwd)) {
                        Toast.makeText(this, "请输入新密码！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The area code is passed in email mode too, but getRequestBody leaves it out
                    // while isEmail is true.
                    okHttpResetPwd(mHandler, email, yanzm, newpwd, quhao);
                } else {
                    if (BaseUtils.isEmptyStr(mobile)) {
                        Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (BaseUtils.isEmptyStr(yanzm)) {
                        Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (BaseUtils.isEmptyStr(newpwd)) {
                        Toast.makeText(this, "请输入新密码！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    okHttpResetPwd(mHandler, mobile, yanzm, newpwd, quhao);
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled picker leave the area code and flag unchanged.
        if (requestCode == 0x123) {
            if (resultCode == RESULT_OK) {
                Bundle subPhone = data.getExtras();
                String quhao = subPhone.getString("subPhone");
                subPhone.getString("choosearea");

                quhaoTView.setText(quhao);

                // Falls back to the Australia flag when the picker returns no flag id.
                int flagId = subPhone.getInt("national_flag", R.drawable.australia);
                nationalFlag.setImageResource(flagId);
            }
        }
    }

    /**
     * Posts the mobile number and the stripped area code to request a reset code. The callbacks
     * run on an OkHttp thread, so every UI change goes through the given handler. Each outcome
     * posts exactly one message, and every one of those messages hides the progress bar.
     */
    private void okHttpMobileYanzm(Handler handler, String mobile, String quhaocode) {

        RequestBody requestBody = new FormBody.Builder().add("mobile", mobile).add("code", quhaocode).build();

        Request request = new Request.Builder().url("https://app.sample-news.example/globals/resetSend/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpMobileYanzm mobile", mobile);
        Call call = OkHttpUtils.getInstance().newCall(request);
        // Shown on the main thread before enqueue, so it is visible before any callback can hide
        // it.
        sendPross.setVisibility(View.VISIBLE);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 获取验证码失败！", "");
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body once and closes it, so only the error
                        // branch needs an explicit close.
                        String resultStr = response.body().string();
                        // The body must parse as JSON. Otherwise the exception is caught, the
                        // progress bar is hidden and the countdown does not start. Only a
                        // "status" of 200 starts it; otherwise, e.g. for an unknown mobile, the
                        // server's "msg" is shown.
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "获取验证码成功 response", resultjson.toString());
                        if (resultjson.getInt("status") == 200) {
                            handler.sendEmptyMessage(SENDCODE_MSG);
                        } else {
                            handler.sendMessage(handler.obtainMessage(SENDCODE_FAIL_MSG, resultjson.getString("msg")));
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "获取验证码失败 e", e.getMessage());
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    }
                } else {
                    // The body is never read on this path, so it is closed here to release the
                    // connection.
                    response.close();
                    LogUtils.logi(TAG, "获取验证码失败");
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                }
            }
        });
    }

    /**
     * Always sends contact, yzm and password; code is added only in mobile mode. The mode comes
     * from the isEmail field, not from the arguments.
     */
    private RequestBody getRequestBody(String contact, String yzm, String password, String code) {
        RequestBody requestBody;
        if (isEmail) {
            requestBody = new FormBody.Builder().add("contact", contact)
                    .add("yzm", yzm)
                    .add("password", password)
                    .build();
        } else {
            requestBody = new FormBody.Builder().add("contact", contact)
                    .add("yzm", yzm)
                    .add("password", password)
                    .add("code", code)
                    .build();

        }
        return requestBody;
    }

    /**
     * Posts the contact, code and new password. The JSON status field is not read here: any
     * successful HTTP response carrying a msg shows that text and closes the screen through
     * RESET_PWD_MSG.
     */
    private void okHttpResetPwd(Handler handler, String contact, String yzm, String password, String code) {

        Request request = new Request.Builder().url("https://app.sample-news.example/globals/resetPass/").post(getRequestBody(contact, yzm, password, code)).build();
        // The password is logged only as a mask, while the contact and code are logged as typed.
        LogUtils.log4i(TAG, "okHttpResetPwd contact", contact, "yzm", yzm, "password", "***", "code", code);
        Call call = OkHttpUtils.getInstance().newCall(request);
        sendPross.setVisibility(View.VISIBLE);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 重置密码失败！", "");
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "重置密码成功 response", resultjson.toString());
                        Message message = new Message();
                        // getString throws if "msg" is missing. The catch then logs it and hides
                        // the progress bar, so no toast appears and the screen stays open.
                        message.obj = resultjson.getString("msg");
                        message.what = RESET_PWD_MSG;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "重置密码失败 e", e.getMessage());
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "重置密码失败");
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                }
            }
        });
    }

    /**
     * 发送邮箱验证码
     */
    private void okHttpEmailYanzm(Handler handler, String email) {

        // Sends only the email field. The response is handled the same way as the mobile code
        // request: status 200 starts the countdown, any other status shows msg, and a failure
        // hides the progress bar.
        RequestBody requestBody = new FormBody.Builder().add("email", email).build();

        Request request = new Request.Builder().url("https://app.sample-news.example/globals/backPass/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpEmailYanzm email", email);
        Call call = OkHttpUtils.getInstance().newCall(request);
        sendPross.setVisibility(View.VISIBLE);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 获取验证码失败！", "");
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "获取验证码成功 response", resultjson.toString());
                        if (resultjson.getInt("status") == 200) {
                            handler.sendEmptyMessage(SENDCODE_MSG);
                        } else {
                            handler.sendMessage(handler.obtainMessage(SENDCODE_FAIL_MSG, resultjson.getString("msg")));
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "获取验证码失败 e", e.getMessage());
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "获取验证码失败");
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                }
            }
        });
    }

    /**
     * Reuses a Timer that is still running, or creates one after a cancel has set it to null. Each
     * call schedules a new task with its own count starting at 180.
     */
    private void initTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick fires after one second, then one tick fires every second until the timer
        // is cancelled.
        timer.schedule(new TimerTask() {
            int time = 180;

            @Override
            public void run() {
                // The task runs on the Timer's own thread, not the main thread, which is why views
                // are changed only through timeHandler.
                Log.i("devtag", "ForgotPawdActivity, cur thread name " + Thread.currentThread().getName());
                Message message = new Message();
                // Post-decrement sends the current value first, so the ticks carry 180, 179, and
                // so on down to -1.
                message.what = time--;
                timeHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown when the screen is destroyed; it runs on while the area picker is
        // open or the screen is off. The field is cleared because a cancelled Timer cannot
        // schedule again, so initTimer must build a new one.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

}
