/*
 * Runs a two-step phone registration screen: the user first asks for an SMS verification code,
 * then submits the mobile number, code and password to create an account. onClick reads the mobile
 * number and dialling code and starts OkHttp calls. Their callbacks run off the main thread and
 * report back only by posting messages to mHandler. A sent code starts a per-second countdown,
 * whose Timer ticks go to timeHandler. A successful registration stores the token and opens the
 * completion screen. The timer field is shared by both handlers and onStop, which cancel it, and
 * two of them also null it so initTimer can build a fresh one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.UserUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UserRegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "UserRegisterActivity";
    /**
     * Message codes that the network callbacks post to mHandler. SENDCODE_FAIL is used for
     * failures of both steps and carries the text to toast in obj.
     */
    private static final int REGISTER_MSG = 264;
    private static final int SENDCODE_MSG = 265;
    private static final int SENDCODE_FAIL = 272;
    private TextView getCodeBtn;
    private TextView nextBtn;
    private EditText registerMobile;
    private EditText registerPwd;
    private EditText verifiCode;
    /**
     * Toggled by the protocol row, and the registration request is only sent while it is true.
     */
    private boolean isAgree = true;//默认勾选注册协议

    private TextView areaName;
    private TextView quhaoTView;
    private ImageView nationalFlag;
    private ProgressBar sendPross;
    private RelativeLayout m_rl_protocol;
    private ImageView m_iv_checked;
    private TextView m_tv_protocol;

    /**
     * Created on the main thread, so handleMessage may touch views. The spinner is hidden for
     * every message before its code is checked, and any exception is only logged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                sendPross.setVisibility(View.GONE);
                if (msg.what == SENDCODE_MSG) {
                    // Starts the 180-second countdown and enables the second step, which stays
                    // disabled from initView until a code has been sent.
                    initTimer();
                    nextBtn.setEnabled(true);
                } else if (msg.what == SENDCODE_FAIL) {
                    // The request button is re-enabled only when no countdown owns it. A failure
                    // during a countdown, such as a failed registration, leaves the button to the
                    // timer.
                    if (timer == null) {
                        getCodeBtn.setEnabled(true);
                    }
                    Toast.makeText(UserRegisterActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                } else if (msg.what == REGISTER_MSG) {
                    // The countdown is stopped before leaving, and nextBtn is disabled so it
                    // cannot be tapped again while the next screen opens.
                    if (timer != null) {
                        timer.cancel();
                    }
                    nextBtn.setEnabled(false);
                    LogUtils.logi(TAG, "注册第2步 请求成功 msg");
                    Intent intent = new Intent(UserRegisterActivity.this, CompleteRegisActivity.class);
                    BaseUtils.startActivity(UserRegisterActivity.this, intent, true);
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "mHandler e", e.getMessage());
            }

        }
    };
    /**
     * Receives countdown ticks, with msg.what carrying the remaining seconds. Values of 0 and up
     * show the count and keep the button disabled. The first negative value restores the button
     * and discards the timer.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what >= 0) {
                    getCodeBtn.setText("重新获取验证码(" + msg.what + "s)");
                    getCodeBtn.setEnabled(false);
                } else {
                    getCodeBtn.setEnabled(true);
                    getCodeBtn.setText("获取验证码");
                    if (timer != null) {
                        timer.cancel();
                        // 已取消的定时器不能再次使用，置空以便重新获取验证码时新建
                        timer = null;
                    }
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "timeHandler e", e.getMessage());
            }
        }
    };
    /**
     * Created lazily by initTimer and cancelled by timeHandler, the REGISTER_MSG branch and
     * onStop. mHandler checks it for null to decide whether a countdown controls the request
     * button.
     */
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_register);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText("新用户注册");
        initView();
    }

    /**
     * Binds views and click listeners. The next button starts disabled and is enabled only once
     * mHandler reports a sent code.
     */
    public void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        getCodeBtn = (TextView) findViewById(R.id.get_verifi_code);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.area_code).setOnClickListener(this);
        findViewById(R.id.login_now).setOnClickListener(this);
        nextBtn = (TextView) findViewById(R.id.register_next);
        nextBtn.setOnClickListener(this);
        nextBtn.setBackgroundResource(MainActivity.BUTTON_HALFR_SOLID_BG);
        nextBtn.setEnabled(false);
        quhaoTView = (TextView) findViewById(R.id.quhao_code);
        nationalFlag = (ImageView) findViewById(R.id.national_flag);
        registerMobile = (EditText) findViewById(R.id.register_mobile);
        verifiCode = (EditText) findViewById(R.id.verifi_code);
        registerPwd = (EditText) findViewById(R.id.register_password);
        sendPross = (ProgressBar) findViewById(R.id.send_code_progress);
        sendPross.setVisibility(View.GONE);
        m_rl_protocol = (RelativeLayout) findViewById(R.id.rl_protocol);
        m_rl_protocol.setOnClickListener(this);
        m_iv_checked = (ImageView) findViewById(R.id.iv_checked);
        m_tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        m_tv_protocol.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 291 is the request code used when onClick opens SubPhoneActivity. The result carries the
        // chosen dialling code under subPhone and a flag drawable id, which falls back to the
        // australia drawable when absent.
        if (requestCode == 291) {
            if (resultCode == RESULT_OK) {// 获取到区号
                Bundle subPhone = data.getExtras();
                String quhao = subPhone.getString("subPhone");
                String chooseArea = subPhone.getString("choosearea");
                quhaoTView.setText(quhao);
                int flagId = subPhone.getInt("national_flag", R.drawable.australia);
                nationalFlag.setImageResource(flagId);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Both values are read on every click, whichever view was tapped. Spaces are stripped, and
        // the plus sign is removed from the dialling code, so "+ 61" is sent as "61".
        final String mobile = registerMobile.getText().toString().trim().replace(" ", "");
        final String code = quhaoTView.getText().toString().trim().replace(" ", "").replace("+", "");
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.area_code: //选择手机号区号
                Intent intern = new Intent(UserRegisterActivity.this, SubPhoneActivity.class);
                intern.putExtra("phonelogin", false);
                // The chosen area comes back in onActivityResult under the same request code 291.
                startActivityForResult(intern, 291);
                UserRegisterActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.get_verifi_code:
                // The spinner is shown and the button disabled before the call. mHandler hides the
                // spinner on any reply and decides whether the button comes back.
                if (!BaseUtils.isEmptyStr(mobile)) {
                    sendPross.setVisibility(View.VISIBLE);
                    getCodeBtn.setEnabled(false);
                    okHttpRegister(mHandler, mobile, code);
                } else {
                    Toast.makeText(UserRegisterActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_next:
                // Event recording is wrapped so that a failure there is only logged and never
                // blocks the registration below.
                try {
                    JSONObject eventObject = new JSONObject();
                    UserUtils.recordEvent(UserRegisterActivity.this, "点击注册", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                String yzm = verifiCode.getText().toString().trim().replace(" ", "");
                String password = registerPwd.getText().toString().trim().replace(" ", "");
                // All three fields must be non-empty after spaces are removed, and then the
                // agreement must be checked; only then is the second request sent.
                if (!BaseUtils.isEmptyStr(mobile) && !BaseUtils.isEmptyStr(yzm) && !BaseUtils.isEmptyStr(password)) {
                    if (isAgree) {
                        okHttpRegisterSecond(mHandler, mobile, yzm, password, code);
                    } else {
                        Toast.makeText(UserRegisterActivity.this, "请先勾选并同意“示例平台用户注册的协议”", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UserRegisterActivity.this, "验证码密码不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_protocol:
                // Flips the agreement flag, and the checkbox image below is switched to match it.
                isAgree = isAgree ? false : true;
                if (isAgree) {
                    m_iv_checked.setImageResource(R.drawable.icon_register_checked);
                } else {
                    m_iv_checked.setImageResource(R.drawable.icon_register_uncheck);
                }
                break;
            case R.id.tv_protocol:
                String url = "http://guide.example/content-101709556325009";
                NewsUtils.openGuideNews(UserRegisterActivity.this, url);
                break;
            case R.id.login_now:
                Intent intent = new Intent(UserRegisterActivity.this, UserLoginActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses a login activity already on the back
                // stack and removes the activities above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivity(this, intent);
                break;
            default:
                break;
        }
    }

    //发送验证码到手机
    private void okHttpRegister(final Handler handler, final String mobile, final String code) {
        // Posts the mobile number and dialling code as a form. The handler later gets SENDCODE_MSG
        // when the JSON reply has status 200, or SENDCODE_FAIL with a message to show otherwise.
        RequestBody requestBody = new FormBody.Builder()
                .add("mobile", mobile)
                .add("code", code)
                .build();
        Request request = new Request.Builder()
                .url("https://app.example/globals/sendcode/")
                .post(requestBody)
                .build();
        LogUtils.log2i(TAG, "okHttpRegister mobile", mobile, "code", code);
        Call call = OkHttpUtils.getInstance().newCall(request);
        // enqueue runs this callback on an OkHttp worker thread, so results reach the UI only
        // through handler messages.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "注册第1步 网络问题 请求失败！", "");
                handler.sendMessage(handler.obtainMessage(SENDCODE_FAIL, "网络异常，请稍后重试！"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "注册第1步 请求成功 response", resultjson.toString());
                        // The status field inside the body decides success, separately from the
                        // HTTP code. A non-200 status forwards the server's msg text to be
                        // toasted. A missing field or malformed JSON falls to the catch with
                        // generic text.
                        int statu = resultjson.getInt("status");
                        if (statu != 200) {
                            Message message = new Message();
                            message.obj = resultjson.getString("msg");
                            message.what = SENDCODE_FAIL;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(SENDCODE_MSG);
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "注册第1步 请求失败 e", e.getMessage());
                        handler.sendMessage(handler.obtainMessage(SENDCODE_FAIL, "获取验证码失败，请稍后重试！"));
                    }

                } else {
                    LogUtils.logi(TAG, "注册第1步 请求失败");
                    // The body is not read on this branch, so it is closed here to release the
                    // connection.
                    response.close();
                    handler.sendMessage(handler.obtainMessage(SENDCODE_FAIL, "获取验证码失败，请稍后重试！"));
                }
            }
        });
    }

    //第二步注册请求
    private void okHttpRegisterSecond(final Handler handler, final String mobile, String yzm, String password, String code) {
        LogUtils.log2i(TAG, "okHttpRegister mobile", mobile, "code", code);
        // The password is replaced by asterisks in the log.
        LogUtils.log2i(TAG, "okHttpRegister yzm", yzm, "password", "***");
        // Besides the first-step fields, sends the typed code as yzm, the password, a device id
        // from BaseUtils.getImei and the current city id as domain_id.
        RequestBody requestBody = new FormBody.Builder()
                .add("mobile", mobile)
                .add("yzm", yzm)
                .add("password", password)
                .add("sbID", BaseUtils.getImei(UserRegisterActivity.this))
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("code", code)
                .build();
        Request request = new Request.Builder()
                .url("https://app.example/globals/register/")
                .post(requestBody)
                .build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "注册第2步 网络问题 请求失败！", "");
                // Network failures reuse SENDCODE_FAIL, so mHandler shows the toast and re-enables
                // the request button only when no countdown is running.
                handler.sendMessage(handler.obtainMessage(SENDCODE_FAIL, "网络异常，请稍后重试！"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    JSONObject resultjson = null;
                    try {
                        String resultStr = response.body().string();
                        resultjson = new JSONObject(resultStr);
                        // 返回数据含登录凭证，只记录状态码
                        LogUtils.logi(TAG, "注册第2步 resultjson", String.valueOf(resultjson.optInt("status")));
                        // getJSONObject and getString throw if "data" or "token" is absent. The
                        // catch then shows the server's message, and REGISTER_MSG is never sent.
                        JSONObject tokenJson = resultjson.getJSONObject("data");
                        // The token is written to the shared static LoginUser.TOKEN before
                        // REGISTER_MSG is posted, so it is already set when mHandler opens
                        // CompleteRegisActivity.
                        LoginUser.TOKEN = tokenJson.getString("token");
                        LogUtils.logi(TAG, "注册第2步 请求成功 resultjson", String.valueOf(resultjson.optInt("status")));
                        handler.sendEmptyMessage(REGISTER_MSG);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "注册第2步 请求失败 e", e.getMessage());
                        // resultjson is still null when the body was not valid JSON, and then the
                        // generic text is used. Otherwise the server's msg is preferred, with the
                        // generic text as the fallback.
                        String errMsg = resultjson != null ? resultjson.optString("msg", "注册失败，请稍后重试！") : "注册失败，请稍后重试！";
                        handler.sendMessage(handler.obtainMessage(SENDCODE_FAIL, errMsg));
                    }
                } else {
                    LogUtils.logi(TAG, "注册第2步 请求失败");
                    response.close();
                }
            }
        });
    }

    /**
     * Reuses the current Timer or creates one, then schedules a task that first runs after one
     * second and then repeats every second. Each task keeps its own counter starting at 180 and
     * passes values to timeHandler only through messages, since it runs on the timer's background
     * thread.
     */
    private void initTimer() {
        if (null == timer) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            int time = 180;

            @Override
            public void run() {
                Log.i("devuser", "UserRegisterActivity, cur thread name " + Thread.currentThread().getName());
                Message message = new Message();
                // The post-decrement sends the current value, so ticks read 180, 179, down to 0,
                // then -1 about 182 seconds in. That last value makes timeHandler reset the button
                // and discard the timer.
                message.what = time--;
                timeHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown when the activity is no longer visible. Nulling the timer lets
        // initTimer build a new one, because a cancelled Timer cannot schedule tasks. The button
        // is reset so a new code can be requested on return.
        if (null != timer) {
            timer.cancel();
            timer.purge(); // 清除已取消的任务
            timer = null;
            // Queued tick messages are dropped so that a late tick cannot disable the button again
            // after it is reset below.
            timeHandler.removeCallbacksAndMessages(null);
            getCodeBtn.setEnabled(true);
            getCodeBtn.setText("获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued network results so mHandler does not update views or open screens for an
        // activity that has been destroyed.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
