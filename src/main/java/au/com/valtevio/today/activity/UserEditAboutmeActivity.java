/*
 * Edits the logged-in user's "about me" text and saves it to the server. The field is prefilled
 * from LoginUser.LOGIN_USER_BEAN. Saving posts the trimmed text together with the token and the
 * bean's other profile fields, which are sent back unchanged. The OkHttp callback runs off the
 * main thread: it parses the reply, stores the returned user JSON in shared preferences, replaces
 * LOGIN_USER_BEAN, and posts a message to mHandler. mHandler then updates the UI on the main
 * thread and returns the new text as the activity result. onDestroy sets mDestroyed and clears
 * queued messages, so late replies never touch a closed screen.
 */
package au.com.valtevio.today.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用户更改简介界面
 */
public class UserEditAboutmeActivity extends SwipeBackActivity implements View.OnClickListener{
    public static final String TAG = "UserEditAboutmeActivity";

    private EditText m_et_aboutme; // 简介
    /**
     * The two codes only need to differ; handleMessage ignores any other value.
     */
    private static final int EDIT_SUCCESS_MSG = 1284; // 修改成功
    private static final int EDIT_FAIL_MSG = 1286; // 修改失败
    /**
     * Created lazily on the first save and reused for later saves.
     */
    private ProgressDialog progressDialog;
    /**
     * Written in onDestroy and checked first in handleMessage.
     */
    private boolean mDestroyed; // 界面是否已销毁

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_user_aboutme);

        BaseUtils.initToobarBar(this,R.id.app_toolbar);
        initComponent();

    }

    private void initComponent() {
        ((TextView) findViewById(R.id.head_title)).setText("编辑简介");
        findViewById(R.id.backBtn).setOnClickListener(this);

        m_et_aboutme = (EditText) findViewById(R.id.et_aboutme);

        ((TextView) findViewById(R.id.publish_btn)).setText("保存");
        ((TextView) findViewById(R.id.publish_btn)).setOnClickListener(this);

        // Leaves the field at its layout default when the stored text counts as empty for
        // BaseUtils.isEmptyStr.
        if (!BaseUtils.isEmptyStr(LoginUser.LOGIN_USER_BEAN.getAboutme())) {
            m_et_aboutme.setText(LoginUser.LOGIN_USER_BEAN.getAboutme());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn: // 返回按钮
                BaseUtils.closeKeyBoard(UserEditAboutmeActivity.this,m_et_aboutme);
                finish();
                break;
            case R.id.publish_btn: // 保存
                // Text that is empty after trim, as judged by BaseUtils.isEmptyStr, sends no
                // request and shows no message.
                if (!BaseUtils.isEmptyStr(m_et_aboutme.getText().toString().trim())) {
                    BaseUtils.closeKeyBoard(UserEditAboutmeActivity.this,m_et_aboutme);
                    okHttpEditInfo(mHandler);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there. That makes it safe for the network callback to post UI work to it.
     */
    private Handler mHandler = new Handler(){

        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if (mDestroyed) {
                return;
            }
            if (msg.what== EDIT_SUCCESS_MSG) {
                // By this point the callback has already replaced LOGIN_USER_BEAN and saved the
                // preferences.
                UserUtils.userIdentification(getApplicationContext());
                progressDialog.setMessage("个人信息更新完毕");
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("aboutme", m_et_aboutme.getText().toString().trim()); // 返回修改简介的值
                setResult(RESULT_OK, intent);
                finish();
            } else if (msg.what == EDIT_FAIL_MSG) {
                progressDialog.dismiss();
                // msg.obj is the server's "msg" if it was read before the failure, otherwise
                // "操作失败！".
                Toast.makeText(UserEditAboutmeActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    // Activity销毁时，取消所有任务
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        if (mHandler != null) {
            /**
             * 取消所有的Callback和Message
             */
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void okHttpEditInfo(final Handler handler) {
        if (progressDialog == null) {
            // Non-cancelable, so the user cannot leave the dialog while a request is in flight. It
            // is dismissed in every callback branch.
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

        }
        progressDialog.show();
        progressDialog.setMessage("个人信息更新中");

        LogUtils.logi(TAG,"okHttpEditInfo nickyname aboutme"+m_et_aboutme.getText().toString().trim());

        // Every field other than aboutme is copied from the cached bean, so the server keeps the
        // current nickname, photo, birthday, gender and email.
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("aboutme", m_et_aboutme.getText().toString().trim())
                .add("nickyname", LoginUser.LOGIN_USER_BEAN.getNickyname())
                .add("photo", LoginUser.LOGIN_USER_BEAN.getPhoto())// 修改简介时，图片不做修改，使用原有
                .add("birthday", LoginUser.LOGIN_USER_BEAN.getBirthday())
                .add("gender", LoginUser.LOGIN_USER_BEAN.getGender())
                .add("email", LoginUser.LOGIN_USER_BEAN.getEmail())
                .build();
        Request request = new Request.Builder()
                .url("https://app.newsservice.example/user/upme/")
                .post(requestBody)
                .build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        // enqueue returns at once. onFailure and onResponse run on an OkHttp worker thread, which
        // is why results reach the UI through the handler.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only logs and dismisses the dialog. No message is posted, so
                // the user sees no toast.
                LogUtils.logi(TAG, "网络问题 修改编辑失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Default text for the failure toast when the reply cannot be parsed before
                    // "msg" is read.
                    String msgStr = "操作失败！";
                    try {
                        Gson gson = new Gson();
                        // string() reads the whole body and can only be called once per response.
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "编辑资料 resultStr", resultStr);
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "编辑资料 resultjson", resultjson.toString());
                        // getString and getJSONObject throw when a key is missing, which sends
                        // control to the catch block.
                        msgStr = resultjson.getString("msg");
                        Message message = new Message();
                        // 解析resultjson里面的值
                        JSONObject userJson = resultjson.getJSONObject("data");
                        // 更新用户数据
                        SharedPreferences.Editor editor = getSharedPreferences("user_login_info", MODE_PRIVATE).edit();
                        // The user JSON is stored under "login_user", with the current time in
                        // milliseconds as "get_token_time". It is saved before the in-memory bean
                        // is replaced.
                        editor.putString("login_user", userJson.toString()).putLong("get_token_time", System.currentTimeMillis()).apply();
                        // 使用gson构造登陆用户数据
                        Type type = new TypeToken<UserBean>(){}.getType();
                        LoginUser.LOGIN_USER_BEAN = gson.fromJson(userJson.toString(), type);
                        LogUtils.logi(TAG, "修改编辑成功 userJson", userJson.toString());
                        message.obj = msgStr;
                        message.what = EDIT_SUCCESS_MSG;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "修改编辑失败 e", e.getMessage());
                        Message message = new Message();
                        message.obj = msgStr;
                        message.what = EDIT_FAIL_MSG;
                        handler.sendMessage(message);
                        progressDialog.dismiss();
                    }
                } else {
                    LogUtils.logi(TAG, "修改编辑失败");
                    response.close();
                    progressDialog.dismiss();
                }
            }
        });
    }
}
