/*
 * Binds a phone number to the signed-in account in two server steps: the user picks an area code
 * on another screen and requests a verification code, then submits the number, area code and code.
 * Both requests run on OkHttp worker threads and report back only by posting messages to mHandler,
 * so every view change happens on the main thread. A successful code request enables the complete
 * button and starts a Timer whose ticks, posted to timeHandler, count the get-code button down.
 * The timer field is shared by initTimer, both handlers and onDestroy. A successful bind returns
 * RESULT_OK and finishes.
 */
package au.com.valtevio.today.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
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

public class BindMobileActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "BindMobileActivity";

    /**
     * Message codes that mHandler tells apart by value, alongside OkHttpUtils.OKHTTP_FAILURE_MSG,
     * which arrives on the same handler.
     */
    private static final int BIND_SUCCESS_MSG = 289;
    private static final int SENDCODE_MSG = 290;
    private static final int FAIL_MSG = 291;

    private TextView getCodeBtn;
    private TextView areaName;
    private TextView quhaoCode;
    private TextView completeBtn;
    private EditText bindMobile;
    private EditText verifiCode;
    private ProgressBar sendPross;
    /**
     * Null until the first code request succeeds; reset to null when the countdown ends or the
     * activity is destroyed.
     */
    private Timer timer;

    /**
     * Here msg.what carries the seconds left rather than a message type, and messages come from
     * the Timer thread so the button is only touched on the main thread.
     */
    Handler timeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                // Example: what=180 shows "(180s)" and keeps the button disabled, what=0 still
                // disables it, and the first negative value, -1, restores the label and stops the
                // countdown.
                if (msg.what >= 0)
                {
                    getCodeBtn.setText("重新获取验证码(" + msg.what + "s)");
                    getCodeBtn.setEnabled(false);
                } else
                {
                    getCodeBtn.setEnabled(true);
                    getCodeBtn.setText("获取验证码");
                    // The null check covers the field having already been cleared by an earlier
                    // reset or by onDestroy.
                    if (timer != null)
                    {
                        timer.cancel();
                        timer = null;
                    }
                }
            } catch (Exception e)
            {
                LogUtils.logi(TAG, "timeHandler e", e.getMessage());
            }
        }
    };

    /**
     * Receives results posted from the OkHttp callback threads; each branch also hides the
     * progress bar where the request showed it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == SENDCODE_MSG) { // 发送验证码
                    // The complete button is enabled only at this point, so a bind cannot be
                    // submitted before the server has accepted a code request.
                    initTimer();
                    sendPross.setVisibility(View.GONE);
                    completeBtn.setEnabled(true);
                } else if (msg.what == BIND_SUCCESS_MSG) { // 绑定手机号成功
                    if (timer != null)
                        timer.cancel();
                    LogUtils.logi(TAG, "绑定手机号成功 msg");
                    // The intent only travels back as result data to the caller; it does not start
                    // that activity.
                    Intent intent = new Intent(BindMobileActivity.this, LifePublishIndexActivity.class);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (msg.what == FAIL_MSG) { // 服务器拒绝，如验证码错误
                    sendPross.setVisibility(View.GONE);
                    // msg.obj is the server's "msg" string, attached with obtainMessage in the
                    // callbacks.
                    Toast.makeText(BindMobileActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                } else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG) { // 获取验证码失败（网络或服务器）
                    // Hides the progress bar without a toast, so the user gets no text for a
                    // network or HTTP failure.
                    sendPross.setVisibility(View.GONE);
                }
            }catch (Exception e) {
                LogUtils.logi(TAG, "mHandler e", e.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText("绑定手机号");
        initView();
    }

    public void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        getCodeBtn = (TextView) findViewById(R.id.get_verifi_code);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.area_code).setOnClickListener(this);
        completeBtn = (TextView) findViewById(R.id.bind_complete);
        completeBtn.setOnClickListener(this);
        // Starts disabled; only SENDCODE_MSG enables it.
        completeBtn.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
        completeBtn.setEnabled(false);
        quhaoCode = (TextView) findViewById(R.id.quhao_code);
        areaName = (TextView) findViewById(R.id.area_name);
        bindMobile = (EditText) findViewById(R.id.bind_mobile);
        verifiCode = (EditText) findViewById(R.id.verifi_code);
        sendPross = (ProgressBar) findViewById(R.id.send_code_progress);
        sendPross.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, even for back. Example: "+ 61" becomes "61", since trim is followed
        // by removing spaces and the plus sign.
        String quhao = quhaoCode.getText().toString().trim().replace(" ", "").replace("+", "");
        // Spaces inside the number are removed too, e.g. "0412 345 678" becomes "0412345678".
        String mobile = bindMobile.getText().toString().trim().replace(" ", "");

        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.area_code:
                Intent intern = new Intent(BindMobileActivity.this, SubPhoneActivity.class);
                intern.putExtra("phonelogin", false);
                // 0x123 must match the request code checked in onActivityResult, or the picked
                // area code is ignored.
                startActivityForResult(intern, 0x123);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.get_verifi_code: // 获取验证码
                // Empty fields stop here with a toast, so no request is sent.
                if (BaseUtils.isEmptyStr(quhao)) {
                    Toast.makeText(this, "国家或区号不能为空！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (BaseUtils.isEmptyStr(mobile)) {
                    Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The button stays enabled until the first countdown tick, about a second after
                // the server accepts the request.
                okHttpBindVcode(mHandler, mobile, quhao);
                break;
            case R.id.bind_complete:
                String yzm = verifiCode.getText().toString().trim().replace(" ", "");
                if (BaseUtils.isEmptyStr(quhao)) {
                    Toast.makeText(this, "国家或区号不能为空！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (BaseUtils.isEmptyStr(mobile)) {
                    Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (BaseUtils.isEmptyStr(yzm)) {
                    Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Falls through into default, which only breaks.
                okHttpBindMobile(mHandler, mobile, yzm, quhao);
            default:
                break;
        }
    }

    /**
     * Posts the token, number and area code (sent as the "code" field) and enqueues the call, so
     * the result arrives later on a worker thread and reaches the UI only through the handler.
     */
    private void okHttpBindVcode(final Handler handler, String mobile, String quhao) {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("mobile", mobile)
                .add("code", quhao)
                .build();
        Request request = new Request.Builder()
                .url("https://app.newsportal.example/globals/attestSend/")
                .post(requestBody)
                .build();
        // The progress bar is shown only after this line. A failed request, or one not answered
        // with success, hides it through OKHTTP_FAILURE_MSG.
        LogUtils.log2i(TAG, "okHttpBindVcode mobile", mobile, "quhao", quhao);
        Call call = OkHttpUtils.getInstance().newCall(request);
        sendPross.setVisibility(View.VISIBLE);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network error clears the progress bar through the same failure message as an
                // HTTP error.
                LogUtils.logi(TAG, "网络问题 获取验证码失败！", "");
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success means HTTP 2xx and a body whose "status" is 200. Any other status
                // shows the server's "msg". A parse error logs and hides the progress bar.
                if (response.isSuccessful()) {
                    try {
                        // string() reads and consumes the whole body, so it can be read only once.
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "获取验证码成功 response", resultJson.toString());
                        if (resultJson.getInt("status") == 200) {
                            handler.sendEmptyMessage(SENDCODE_MSG);
                        } else {
                            handler.sendMessage(handler.obtainMessage(FAIL_MSG, resultJson.getString("msg")));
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
     * Same form as the code request plus the entered code "yzm", posted to a different endpoint.
     * No progress bar is shown, and network failures, non-2xx replies and parse errors are only
     * logged, so none of them posts a message or changes the screen.
     */
    private void okHttpBindMobile(final Handler handler, String mobile, String yzm, String quhao) {
        LogUtils.logi(TAG, "okHttpBindMobile");
        LogUtils.log3i(TAG, "okHttpBindMobile quhao", quhao, "mobile", mobile, "yzm", yzm);
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("mobile", mobile)
                .add("code", quhao)
                .add("yzm", yzm)
                .build();
        Request request = new Request.Builder()
                .url("https://app.newsportal.example/globals/attest/")
                .post(requestBody)
                .build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logs; the handler is not told.
                LogUtils.logi(TAG, "网络问题 绑定手机号失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As with the code request, only a body "status" of 200 counts as a successful
                // bind; otherwise, e.g. for a wrong code, the server's "msg" is shown.
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "绑定手机号 resultjson", resultJson.toString());
                        if (resultJson.getInt("status") == 200) {
                            handler.sendEmptyMessage(BIND_SUCCESS_MSG);
                        } else {
                            handler.sendMessage(handler.obtainMessage(FAIL_MSG, resultJson.getString("msg")));
                        }
                    } catch (Exception e) {
                        // A parse error or a missing "status" or "msg" key ends here with only a
                        // log entry.
                        LogUtils.logi(TAG, "绑定手机号失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "绑定手机号失败");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result extras carry the area code under "subPhone" and the area name under "choosearea".
        if (requestCode == 0x123 && resultCode == Activity.RESULT_OK) {
            Bundle subPhone = data.getExtras();
            String quhao = subPhone.getString("subPhone");
            String subArea = subPhone.getString("choosearea");

            quhaoCode.setText(quhao);
            areaName.setText(subArea);
        }
    }

    /**
     * Reuses an existing Timer if one is running, so each call adds another task with its own
     * counter starting at 180; two tasks on one timer would post interleaved values to
     * timeHandler.
     */
    private void initTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            // The post-decrement sends the value before lowering it. The first tick at 1 s sends
            // 180, the tick at 181 s sends 0, and the tick at 182 s sends -1, which ends the
            // countdown.
            int time = 180;

            @Override
            public void run() {
                // This runs on the Timer's background thread, which is why views are not touched
                // here and each value is handed to timeHandler instead.
                Log.i("devuser", "BindMobileActivity, cur thread name " + Thread.currentThread().getName());
                Message message = new Message();
                message.what = time--;
                timeHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops any pending ticks. Nulling lets initTimer create a fresh Timer, since a
        // cancelled Timer cannot schedule again. The countdown runs on while the area picker is
        // open or the app is in the background.
        if (timer != null) {
            timer.cancel();
            // purge drops the cancelled tasks from the timer's queue after cancel.
            timer.purge();
            timer = null;
        }
    }
}
