/*
 * Implements a login screen that takes a mobile number with a selectable dialing code, or an email
 * address, plus a password, and posts them as a form to a login endpoint over OkHttp. onClick
 * checks the inputs and calls okHttpLogin. Its background callback parses the JSON reply, stores
 * the token and user in static LoginUser fields, the UserInfo singleton and SharedPreferences,
 * then posts a success or failure message to mHandler. mHandler does the UI work on the main
 * thread and finishes the activity on success. The isEmail and quhaoCode fields are shared across
 * these steps and decide both the request contents and what is saved.
 */
package au.com.valtevio.today.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UserLoginActivity extends AppCompatActivity implements View.OnClickListener{


    private static final String TAG = "UserLoginActivity";
    private EditText edtEmail, edtMobile, edtPass;
    private ProgressDialog progressDialog;
    private TextView quhaoTView,loginMode;
    /**
     * Starts with a plus sign for display, but the login click overwrites it with the label text
     * stripped of spaces and "+", so "+61" becomes "61" before it is sent or saved.
     */
    private String quhaoCode = "+61";
    private ImageView nationalFlag;
    /**
     * Stays in step with which input panel is visible. It starts false because initView hides the
     * email panel.
     */
    private boolean isEmail = false;
    private View emailLogin, mobileLogin;
    private TextView mTitle;
    /**
     * Set in onDestroy so mHandler ignores messages that the network callback posts after the
     * screen is gone.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        mTitle = (TextView)findViewById(R.id.head_title);
        mTitle.setText("手机号登录");
        initView();
    }

    public void initView() {
        // Creates the dialog only once. It cannot be cancelled, so only mHandler's dismiss calls
        // can close it after a login attempt.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage("正在登录...");

        findViewById(R.id.backBtn).setOnClickListener(this);
        loginMode = (TextView)findViewById(R.id.login_mode);
        loginMode.setOnClickListener(this);
        emailLogin = findViewById(R.id.email_login);
        emailLogin.setVisibility(View.GONE);
        mobileLogin = findViewById(R.id.mobile_login);
        findViewById(R.id.loginBtn).setBackgroundResource(MainActivity.BUTTON_HALFR_SOLID_BG);
        findViewById(R.id.loginBtn).setOnClickListener(this);

        findViewById(R.id.tv_regist).setOnClickListener(this);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtMobile = (EditText) findViewById(R.id.edt_mobile);
        edtPass = (EditText) findViewById(R.id.edt_pass);
        findViewById(R.id.forgot_pwd).setOnClickListener(this);
        quhaoTView = (TextView) findViewById(R.id.tvarea);
        nationalFlag = (ImageView) findViewById(R.id.national_flag);
        findViewById(R.id.quhao_view).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 292 matches the request code used when opening SubPhoneActivity from the dialing-code
        // row. Other results and cancelled picks leave the current code and flag unchanged.
        if (requestCode == 292 && resultCode == RESULT_OK) {
            Bundle subPhone = data.getExtras();
            quhaoCode = subPhone.getString("subPhone");
            subPhone.getString("choosearea");
            quhaoTView.setText(quhaoCode);
            // Falls back to the Australia flag when the picker returns no flag resource id.
            int flagId = subPhone.getInt("national_flag", R.drawable.australia);
            nationalFlag.setImageResource(flagId);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.quhao_view:
                Intent intern = new Intent(this, SubPhoneActivity.class);
                intern.putExtra("phonelogin", true);
                startActivityForResult(intern, 292);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.forgot_pwd:
                Intent forgot = new Intent(this, ForgotPawdActivity.class);
                forgot.putExtra("is_email_type",isEmail);
                // CLEAR_TOP together with SINGLE_TOP reuses an existing ForgotPawdActivity on the
                // stack instead of stacking a second copy. The current mode is passed along so
                // that screen can match it.
                forgot.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //防止多次启动
                forgot.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivity(this, forgot);
                break;
            case R.id.loginBtn:
                //登录
                try {
                    // Analytics failures are caught and only logged, so a recordEvent problem
                    // never blocks the login attempt.
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("登录方式", isEmail ? "邮箱" : "手机号");
                    UserUtils.recordEvent(this, "点击登录", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                // Removes every space, not just the ends, so " 0412 345 678 " becomes
                // "0412345678". The password is treated the same way, so "a b" is sent as "ab".
                String email = edtEmail.getText().toString().trim().replace(" ", "");
                String mobile = edtMobile.getText().toString().trim().replace(" ", "");
                String pwd = edtPass.getText().toString().trim().replace(" ", "");
                // Reads the code back from the label rather than trusting the field. The label is
                // what onActivityResult updated and what the user sees.
                quhaoCode = quhaoTView.getText().toString().trim().replace(" ","").replace("+","");
                // Only the field for the active mode is checked and sent. Text left in the hidden
                // field is ignored.
                if (isEmail) {
                    if (BaseUtils.isEmptyStr(email)) {
                        Toast.makeText(this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
                    } else if (BaseUtils.isEmptyStr(pwd)) {
                        Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        okHttpLogin(mHandler, email, pwd, true);
                    }
                } else  {
                    if (BaseUtils.isEmptyStr(mobile)) {
                        Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                    } else if (BaseUtils.isEmptyStr(pwd)) {
                        Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        okHttpLogin(mHandler, mobile, pwd, false);
                    }
                }
                break;
            case R.id.login_mode:
                // Toggles on the email panel's visibility. The first tap switches to email mode,
                // and each later tap flips back. The title, the toggle label and isEmail change
                // together.
                if (emailLogin.getVisibility() != View.VISIBLE) {
                    isEmail = true;
                    mTitle.setText("邮箱登录");
                    emailLogin.setVisibility(View.VISIBLE);
                    mobileLogin.setVisibility(View.GONE);
                    loginMode.setText("手机号登录");
                } else {
                    isEmail = false;
                    mTitle.setText("手机号登录");
                    emailLogin.setVisibility(View.GONE);
                    mobileLogin.setVisibility(View.VISIBLE);
                    loginMode.setText("邮箱登录");
                }
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("登录方式", isEmail ? "邮箱" : "手机号");
                    UserUtils.recordEvent(this, "切换登录方式", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                break;
            case R.id.tv_regist:
                //去注册界面
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("位置", isEmail ? "邮箱登录页" : "手机号登录页");
                    UserUtils.recordEvent(this, "进入注册界面", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                Intent resgit = new Intent(this, UserRegisterActivity.class);
                BaseUtils.startActivity(this, resgit);
                break;
        }
    }

    private static final int PHOTO_SUCCESS_MSG = 790;
    /**
     * What codes for mHandler. 791 and 792 are the two outcomes okHttpLogin can post.
     */
    private static final int LOGIN_SUCCESS_MSG = 791;
    private static final int LOGIN_FAILED_MSG = 792;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // OkHttp can still deliver a result after onDestroy has cleared the queue. This flag
            // stops such late messages from touching views that are already gone.
            if (mDestroyed) {
                return;
            }
            if (msg.what == LOGIN_SUCCESS_MSG) {
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("登录方式", isEmail ? "邮箱" : "手机号");
                    UserUtils.recordEvent(UserLoginActivity.this, "登录成功", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                // Runs only after onResponse has filled LoginUser.TOKEN and LOGIN_USER_BEAN,
                // because the success message is sent last in that path.
                UserUtils.userIdentification(getApplicationContext());

                progressDialog.dismiss();
                Intent intentR = new Intent();
                // The result must be set before finish so the launching screen receives RESULT_OK.
                setResult(RESULT_OK, intentR);

                LoginUser.saveAvatarImage(UserLoginActivity.this, TAG);

                // Other components can listen for this action to react to a new login without
                // holding a reference to this screen.
                UserLoginActivity.this.sendBroadcast(new Intent().setAction("au.com.valtevio.today.login.success.ACTION"));

                finish();
            } else if (msg.what == LOGIN_FAILED_MSG) {
                // Server replies with a non-200 status put their "msg" text in obj. Network
                // errors, HTTP errors and parse errors send an empty message, so they show this
                // default text.
                String msgStr = "登录失败";
                try {
                    // empty failure messages carry no text, keep the default then
                    if (msg.obj instanceof String) {
                        msgStr = (String) msg.obj;
                    }
                } catch (Exception e) {}

                Toast.makeText(UserLoginActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }
    };

    /**
     * The isEmail parameter shadows the field. Callers pass the field's current value, and it only
     * decides the "code" form entry. Every outcome the callback handles ends with one of the two
     * messages, and that is what dismisses the dialog shown here.
     */
    private void okHttpLogin(final Handler handler, String username, String password, boolean isEmail) {
        progressDialog.show();
        String url = "https://app.newsportal.example/globals/login/";
        Request request = new Request.Builder().url(url).post(getRequestBody(username, password, isEmail)).build();
        LogUtils.log3i(TAG,"okHttpLogin username", username,"password","***", "quhaoCode", quhaoCode);

        Call call = OkHttpUtils.getInstance().newCall(request);
        // The callback runs on an OkHttp worker thread. It touches no views and hands all UI work
        // to the handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 登录失败！", "");
                handler.sendEmptyMessage(LOGIN_FAILED_MSG);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG,"登录 status resultjson", String.valueOf(resultjson.optInt("status")));
                        // getInt throws when "status" is missing or not numeric. The catch below
                        // then turns that into a generic failure.
                        if (resultjson.getInt("status") != 200) {
                            Message message = new Message();
                            message.obj = resultjson.getString("msg");
                            message.what = LOGIN_FAILED_MSG;
                            handler.sendMessage(message);
                        } else {
                            JSONObject dataJson = resultjson.getJSONObject("data");
                            // The token is published to the static field before the user JSON is
                            // parsed. If parsing then throws, the token stays set but a failure is
                            // still reported and nothing is written to preferences.
                            LoginUser.TOKEN = dataJson.getString("token");
                            long expired_time = dataJson.getLong("expired_time");

                            JSONObject userJson = dataJson.getJSONObject("user");
                            Type type = new TypeToken<UserBean>() {}.getType();
                            LoginUser.LOGIN_USER_BEAN = gson.fromJson(userJson.toString(), type);
                            LogUtils.log2i(TAG, "1登录成功 token", "***" ,"userJson", userJson.toString()+"      "+LoginUser.LOGIN_USER_BEAN.getIsold() +"   "+ LoginUser.LOGIN_USER_BEAN.getRenew());
                            // Saves the dialing code without its plus sign, the raw user JSON, the
                            // token, the local save time and the server expiry. A later launch can
                            // restore the session from these and judge its age.
                            SharedPreferences.Editor editor = getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit();
                            editor.putString("au_to_user_code", quhaoCode)
                                    .putString("login_user", userJson.toString())
                                    .putString("login_token", LoginUser.TOKEN)
                                    .putLong("get_token_time", System.currentTimeMillis())
                                    .putLong("expired_time", expired_time)
                                    .apply();

                            // Copies two flags into the chat library's UserInfo singleton so that
                            // code sees the new account state.
                            UserInfo.getInstance().isold = LoginUser.LOGIN_USER_BEAN.getIsold();
                            UserInfo.getInstance().renew = LoginUser.LOGIN_USER_BEAN.getRenew();

                            handler.sendEmptyMessage(LOGIN_SUCCESS_MSG);
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "登录失败 e", e.getMessage());
                        handler.sendEmptyMessage(LOGIN_FAILED_MSG);
                    }
                } else {
                    LogUtils.logi(TAG, "登录失败");
                    // Closes the unread body of a non-2xx response before reporting the failure.
                    response.body().close();
                    handler.sendEmptyMessage(LOGIN_FAILED_MSG);
                }
            }
        });


    }


    private RequestBody getRequestBody(String username, String password, boolean isEmail) {
        RequestBody requestBody;
        // The two branches differ only in "code". Email logins send it empty, while mobile logins
        // send the stripped dialing code, for example "61". sbID comes from BaseUtils.getImei, and
        // domain_id comes from the currently selected city.
        if (isEmail) {
            requestBody = new FormBody.Builder()
                    .add("username", username)
                    .add("password", password)
                    .add("sbID", BaseUtils.getImei(this))
                    .add("domain_id",""+ CityEnum.CURRENT_CITY_TID)
                    .add("code","")//手机注册时有这个字段
                    .add("os", "android")
                    .build();
        } else {
            requestBody = new FormBody.Builder()
                    .add("username", username)
                    .add("password", password)
                    .add("sbID", BaseUtils.getImei(this))
                    .add("domain_id",""+CityEnum.CURRENT_CITY_TID)
                    .add("code",quhaoCode)//手机注册时有这个字段
                    .add("os", "android")
                    .build();
        }

        return requestBody;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before pending messages are removed, which covers both queued messages
        // and ones posted later by the still-running request.
        mDestroyed = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
