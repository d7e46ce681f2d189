/*
 * Lets a logged-in user replace their phone number with two server calls. The first asks the
 * server to send a verification code to the new number and area code. The second submits the
 * number, the area code and the code together. Both calls run on OkHttp worker threads and pass
 * their parsed JSON to mHandler, which updates the UI on the main thread. A successful code
 * request starts a Timer whose ticks go through timeHandler to count down and lock the code
 * button. A successful change cancels that timer and returns the new number to the caller.
 */
package au.com.valtevio.today.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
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

public class ChangeMobileDetailActivity extends SwipeBackActivity implements View.OnClickListener{

    private static final String TAG = "ChangeMobileDetailActivity";
    private TextView m_tv_mobile,m_tv_change;
    private EditText verifi_code;
    private EditText edt_mobile;
    private TextView getCodeBtn;
    private ProgressDialog progressDialog;
    private Timer timer;
    private TextView quhaoTView;
    /**
     * Replaced by the "subPhone" extra when an area is picked, but both requests read the area
     * from quhaoTView's text, not from this field.
     */
    private String quhaoCode = "+61";
    private ImageView nationalFlag,national_flag;
    /**
     * Message what-codes that let mHandler tell a code-send reply from a change-mobile reply.
     */
    private static final int SENDCODE_MSG = 1922;
    private static final int CHANGE_MOBILE_MSG = 289;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile_detail);
        BaseUtils.initToobarBar(this,R.id.app_toolbar);
        initView();
    }

    public void initView(){
        findViewById(R.id.backBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText("更换手机号");
        findViewById(R.id.quhao_view).setOnClickListener(this);
        quhaoTView = (TextView) findViewById(R.id.tvarea);
        nationalFlag = (ImageView) findViewById(R.id.national_flag);
        findViewById(R.id.quhao_view).setOnClickListener(this);
        m_tv_mobile= (TextView) findViewById(R.id.tv_mobile);
        // The current number is shown only when the logged-in user bean has one; otherwise the
        // layout's own text stays.
        if (!BaseUtils.isEmptyStr(LoginUser.LOGIN_USER_BEAN.getMobile())){
            m_tv_mobile.setText(LoginUser.LOGIN_USER_BEAN.getMobile());
        }

        getCodeBtn = (TextView) findViewById(R.id.get_verifi_code);
        getCodeBtn.setOnClickListener(this);
        m_tv_change= (TextView) findViewById(R.id.tv_change);
        m_tv_change.setOnClickListener(this);

        verifi_code= (EditText) findViewById(R.id.verifi_code);
        edt_mobile= (EditText) findViewById(R.id.edt_mobile);
        findViewById(R.id.backBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.get_verifi_code:
                if(BaseUtils.isEmptyStr(edt_mobile.getText().toString())){
                    Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                  return;
                }
                // Spaces and the plus sign are stripped so the server gets digits only, e.g. "+61"
                // becomes "61".
                String quhao=quhaoTView.getText().toString().trim().replace(" ","").replace("+","");
                //获取验证码
                okHttpMobileYanzm(mHandler,edt_mobile.getText().toString(),quhao);
                break;
            case R.id.tv_change:
                String quhao1=quhaoTView.getText().toString().trim().replace(" ","").replace("+","");
                String yzm=verifi_code.getText().toString().trim();
                if(BaseUtils.isEmptyStr(yzm)){
                    Toast.makeText(ChangeMobileDetailActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                }
                if(BaseUtils.isEmptyStr(quhao1)){
                    Toast.makeText(ChangeMobileDetailActivity.this, "国家或区号不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(BaseUtils.isEmptyStr(edt_mobile.getText().toString())){
                    Toast.makeText(ChangeMobileDetailActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(BaseUtils.isEmptyStr(yzm)){
                    Toast.makeText(ChangeMobileDetailActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //更换手机号
                okHttpChangeMobile(mHandler,edt_mobile.getText().toString(),yzm,quhao1);
                break;
            case R.id.quhao_view:
                // Opens the area picker; its answer comes back in onActivityResult under request
                // code 292, which must match the check there.
                Intent intern = new Intent(ChangeMobileDetailActivity.this,SubPhoneActivity.class);
                intern.putExtra("phonelogin",true);
                startActivityForResult(intern,292);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_no);
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                if(msg.what == SENDCODE_MSG){
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // Status "200" means the code was sent, and only then does the resend
                    // countdown start; any other status shows the server's "msg" if it is not
                    // empty.
                    if(jsonObject.getString("status").equals("200")){
                        initTimer();
                    }else{
                        String	strMsg = jsonObject.getString("msg");
                        if(!BaseUtils.isEmptyStr(strMsg)){
                            Toast.makeText(ChangeMobileDetailActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Closes the dialog opened in okHttpMobileYanzm whatever the status was.
                    progressDialog.dismiss();
                }else if(msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG){
                    //获取验证码失败（网络或服务器），关闭发送中的对话框
                    progressDialog.dismiss();
                }else if(msg.what==CHANGE_MOBILE_MSG){
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if(!jsonObject.getString("status").equals("200")){
                        //更换失败（如验证码错误），提示服务器的信息并留在本页
                        Toast.makeText(ChangeMobileDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The code has been used, so the countdown stops; timer is already null if the
                    // countdown ran out, because timeHandler clears it.
                    if(timer!=null){
                        timer.cancel();
                    }
                    Toast.makeText(ChangeMobileDetailActivity.this,"更换手机号成功", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent();
                    // The caller receives the trimmed new number under "newMobile" together with
                    // RESULT_OK.
                    intent.putExtra("newMobile",edt_mobile.getText().toString().trim());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            } catch(Exception e) {
                LogUtils.logi(TAG, "mHandler e", e.getMessage());
            }
        }
    };
    /**
     * Sends the session token, the new number and the digits-only area code to the code-sending
     * endpoint. A parsed reply reaches handler as SENDCODE_MSG. A network error, a non-success
     * HTTP status or an unparsable body reaches it as OKHTTP_FAILURE_MSG, so the progress dialog
     * shown here gets closed in both cases.
     */
    private void okHttpMobileYanzm(final Handler handler, String mobile, String quhaocode) {
        BaseUtils.closeKeyBoard(ChangeMobileDetailActivity.this,edt_mobile);
        BaseUtils.closeKeyBoard(ChangeMobileDetailActivity.this,verifi_code);
        // The dialog is built once and reused by later requests. Back and outside touches cannot
        // cancel it, so it blocks input until a reply arrives.
        if(progressDialog==null){
            progressDialog=new ProgressDialog(ChangeMobileDetailActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        progressDialog.setMessage("发送中...");
        RequestBody requestBody = new FormBody.Builder()
                .add("token",LoginUser.TOKEN)
                .add("mobile",mobile)
                .add("code",quhaocode)
                .build();
        Request request = new Request.Builder().url("https://app.newsportal.example/globals/uploginSend/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpMobileYanzm mobile", mobile);
        Call call = OkHttpUtils.getInstance().newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 获取验证码失败！","");
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp worker thread, so it touches the UI only by
                // sending messages to handler.
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        Message msg = mHandler.obtainMessage(SENDCODE_MSG);
                        msg.obj = resultjson;
                        LogUtils.logi(TAG, "获取验证码成功 response", resultjson.toString());
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "获取验证码失败 e", e.getMessage());
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    }
                }else{
                    // The unread body is closed here to release the connection.
                    response.close();
                    LogUtils.logi(TAG,"获取验证码失败");
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                }
            }
        });
    }


    /**
     * Submits the number, the area code and the verification code ("yzm") for the switch, without
     * showing a dialog. Only a successful HTTP response whose body parses reaches handler, as
     * CHANGE_MOBILE_MSG. Network errors, non-success statuses and parse errors are only logged, so
     * the screen stays as it is.
     */
    private void okHttpChangeMobile(final Handler handler, String mobile,String yzm, String quhao) {
        LogUtils.log3i(TAG, "okHttpBindMobile quhao", quhao, "mobile", mobile,"yzm",yzm);
        BaseUtils.closeKeyBoard(this,edt_mobile);
        BaseUtils.closeKeyBoard(this,verifi_code);
        RequestBody requestBody = new FormBody.Builder()
                .add("token",LoginUser.TOKEN)
                .add("mobile",mobile)
                .add("code",quhao)
                .add("yzm",yzm)
                .build();
        Request request = new Request.Builder().url("https://app.newsportal.example/globals/uploginmb/").post(requestBody).build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 绑定手机号失败！");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "绑定手机号 resultjson", resultjson.toString());
                        handler.sendMessage(handler.obtainMessage(CHANGE_MOBILE_MSG, resultjson));//更新ui 提示更换结果
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "绑定手机号失败 e", e.getMessage());
                    }
                }else{
                    response.close();
                    LogUtils.logi(TAG,"绑定手机号失败");
                }
            }
        });
    }
    /**
     * The Timer thread posts one message per second, starting one second after scheduling, with
     * what set to the seconds left: 300, 299, down to 0, then -1. The counter lives inside the
     * task, so each scheduled task counts down from 300 on its own.
     */
    private void initTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            int time = 300;
            @Override
            public void run() {
                Log.i("devlog", TAG + ", cur thread name " + Thread.currentThread().getName());
                Message message = new Message();
                message.what = time--;
                timeHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // While the value is not negative, the button shows the seconds left and is
                // disabled, so no new code request can be clicked during the countdown. At -1 the
                // button is enabled again and the timer is cancelled and set to null, so the next
                // successful send creates a fresh Timer.
                if (msg.what >= 0) {
                    getCodeBtn.setText("重新获取验证码(" + msg.what + "s)");
                    getCodeBtn.setEnabled(false);
                } else {
                    getCodeBtn.setEnabled(true);
                    getCodeBtn.setText("获取验证码");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "timeHandler e", e.getMessage());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the Timer thread, so no more ticks are posted to timeHandler once the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    //处理IntentBack
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the area picker's RESULT_OK answer is handled, and its extras are then read
        // directly. The flag falls back to the australia drawable when no "national_flag" is sent.
        if (requestCode == 292 && resultCode == RESULT_OK) {
            Bundle subphone = data.getExtras();
            quhaoCode = subphone.getString("subPhone");
            subphone.getString("choosearea");
            quhaoTView.setText(quhaoCode);
            int flagid =subphone.getInt("national_flag",R.drawable.australia);
            nationalFlag.setImageResource(flagid);
        }
    }
}
