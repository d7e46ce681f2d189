/*
 * Collects a report reason for a post and sends it to the report endpoint. onCreate reads the
 * target's identifiers from the intent extras and wires up the radio group and the submit button.
 * okHttpReport posts the form on an OkHttp thread, and its callbacks pass the outcome to mHandler
 * on the main thread. mHandler closes the progress dialog and then either opens
 * ReportSuccessActivity or shows the failure text in a toast.
 */
package au.com.valtevio.today.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.report.ReportSuccessActivity;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 举报：选择举报理由（可补充说明）提交，成功后打开举报成功页
 * 生活帖传来的 nid 是 long，资讯（吐槽）传来的是 String
 */
public class PolicemanActivity extends SwipeBackActivity {
    private static final String TAG = "PolicemanActivity";
    /**
     * Message codes for mHandler; only the fact that the two differ matters.
     */
    private static final int REPORT_SUCCESS_MSG = 1521;
    private static final int REPORT_FAIL_MSG = 1522;

    /**
     * Kept as text whatever type the caller passed, because the form body takes string values
     * only.
     */
    private String nid = "";
    private String _id = "";
    private String lifeUid = "";
    private String mTitle = "";
    private String mTname = "";
    private String lifeType = "";
    /**
     * When true, the report is sent with the yellow-page type instead of lifeType.
     */
    private boolean fromYellowPage = false;

    private RadioGroup m_rg_reason;
    private EditText m_et_content;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policeman);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("举报");

        initData();
        initComponent();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent has no extras; an empty Bundle lets every read
        // below fall back to its default.
        if (extras == null) {
            extras = new Bundle();
        }
        // nid 可能是 long 也可能是 String
        Object nidObj = extras.get("nid");
        // String.valueOf turns a long such as 12345L into "12345" and leaves a String as it is; a
        // missing key gives "".
        nid = nidObj == null ? "" : String.valueOf(nidObj);
        _id = extras.getString("_id", "");
        lifeUid = extras.getString("life_uid", "");
        mTitle = extras.getString("title", "");
        mTname = extras.getString("tname", "");
        lifeType = extras.getString("life_type", "");
        fromYellowPage = extras.getBoolean("fromYellowPage", false);
        LogUtils.log3i(TAG, "nid", nid, "_id", _id, "life_type", lifeType);
    }

    private void initComponent() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_report_title)).setText(BaseUtils.isEmptyStr(mTname) ?
                mTitle : ("[" + mTname + "] " + mTitle));

        m_rg_reason = (RadioGroup) findViewById(R.id.rg_report_reason);
        m_et_content = (EditText) findViewById(R.id.et_report_content);

        TextView publishBtn = (TextView) findViewById(R.id.publish_btn);
        publishBtn.setText("提交");
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server receives the label text of the chosen radio button, not its id, so
                // changing a button's label changes the reason that is sent.
                String reason = getReason();
                // No selection gives "" here, so a request is never sent without a reason.
                if (BaseUtils.isEmptyStr(reason)) {
                    Toast.makeText(PolicemanActivity.this, "请选择举报理由", Toast.LENGTH_SHORT).show();
                    return;
                }
                okHttpReport(reason);
            }
        });
    }

    // 选中的举报理由
    private String getReason() {
        int checkedId = m_rg_reason.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when no button is checked.
        if (checkedId == -1) {
            return "";
        }
        return ((RadioButton) findViewById(checkedId)).getText().toString();
    }

    private void okHttpReport(String reason) {
        // Created on the first submit and reused after that; it can't be cancelled, so the user
        // waits until a result closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage("举报提交中...");
        progressDialog.show();

        // The extra text is optional and may be sent empty.
        String content = m_et_content.getText().toString().trim();
        // All fields are sent as form values. type is the yellow-page constant when fromYellowPage
        // is set and the life_type extra otherwise, and domain_id is the current city tid.
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nid", nid)
                .add("_id", _id)
                .add("uid", lifeUid)
                .add("type", fromYellowPage ? APIUtils.COMM_TYPE_YELPAGE : lifeType)
                .add("title", mTitle)
                .add("reason", reason)
                .add("content", content)
                .add("sbID", BaseUtils.getImei(this))
                .add("version", APIUtils.APP_VERSION)
                .add("domain_id", "" + CityEnum.CURRENT_CITY_TID)
                .build();
        Request request = new Request.Builder().url(APIUtils.HTTP_GLOBALS_REPORT).post(requestBody).build();
        LogUtils.log2i(TAG, "okHttpReport url", APIUtils.HTTP_GLOBALS_REPORT, "reason", reason);

        // enqueue runs the callbacks on an OkHttp thread, so all UI work goes through mHandler.
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 举报失败！", "");
                // A network failure always shows this fixed text, since there is no server
                // message.
                mHandler.sendMessage(mHandler.obtainMessage(REPORT_FAIL_MSG, "网络不给力，请稍后再试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Default failure text, replaced by the server's msg field whenever the reply
                // parses.
                String msgStr = "举报失败";
                if (response.isSuccessful()) {
                    try {
                        JSONObject resultJson = new JSONObject(response.body().string());
                        LogUtils.logi(TAG, "举报 resultJson", resultJson.toString());
                        msgStr = resultJson.optString("msg", msgStr);
                        // getString throws when status is missing, which leads to the catch and a
                        // failure. org.json returns a numeric 200 as the text "200", so both forms
                        // count as success.
                        if (resultJson.getString("status").equals("200")) {
                            mHandler.sendMessage(mHandler.obtainMessage(REPORT_SUCCESS_MSG, msgStr));
                            return;
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "举报失败 e", e.getMessage());
                    }
                } else {
                    // This branch closes the body itself; a successful reply is read fully by
                    // string() above.
                    response.body().close();
                    LogUtils.logi(TAG, "举报失败");
                }
                mHandler.sendMessage(mHandler.obtainMessage(REPORT_FAIL_MSG, msgStr));
            }
        });
    }

    /**
     * The field is initialized while the activity is built on the main thread, so the Handler is
     * bound to the main looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed for either outcome before it is acted on.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == REPORT_SUCCESS_MSG) {
                // 举报成功页 report_type 0 = 举报
                Intent intent = new Intent(PolicemanActivity.this, ReportSuccessActivity.class);
                intent.putExtra("report_type", 0);
                BaseUtils.startActivity(PolicemanActivity.this, intent, true);
            } else if (msg.what == REPORT_FAIL_MSG) {
                // The toast shows the server's msg when the reply carried one, and the fixed
                // failure text otherwise.
                Toast.makeText(PolicemanActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still in the queue, so no toast or new page is shown for a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
