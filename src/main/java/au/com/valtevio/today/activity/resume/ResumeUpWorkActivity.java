/*
 * Lets the user edit or add one work-experience entry of a resume and posts it to the server.
 * onCreate parses the passed JSON list and fills the form from its first entry, and that entry
 * decides between adding and updating. The save button validates the fields with checkText, then
 * okHttpUpWork sends the form asynchronously. The network callback builds workBean and posts a
 * message to mHandler, which returns workBean to the calling screen on success.
 */
package au.com.valtevio.today.activity.resume;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.resume.ResumeWorkBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity itself is the click listener for the two date fields; other buttons use their own
 * anonymous listeners.
 */
public class ResumeUpWorkActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "ResumeUpWorkActivity";
    private TextView mTitle;

    private EditText companyName;
    private EditText jobName;
    private TextView startJobDate;
    private TextView endJobDate;
    private TextView aboutJob;

    private TextView saveBtn;

    private ProgressDialog progressDialog;
    /**
     * Message codes that mHandler checks to tell a saved entry from a rejected one.
     */
    private static final int UP_WORK_SUCCESS = 0x372;
    private static final int UP_WORK_FAIL = 0x373;

    private JSONArray worksJson;
    /**
     * Starts as an empty list, so the form stays unfilled when the extra is missing or cannot be
     * parsed.
     */
    private List<ResumeWorkBean> resumeWorkBeanList = new ArrayList<ResumeWorkBean>();

    /**
     * Shared by both date pickers, so each dialog opens at whichever date was picked last, and at
     * today before any pick.
     */
    private Calendar datePicker = Calendar.getInstance();
    /**
     * Keeps only year and month, so picking day 15 of month index 2 in 2019 shows "2019.03".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM");

    // 0: the entry has no company yet and is added; 1: an existing entry is updated
    private int what = 0;
    /**
     * Written by the network callback just before the success message is sent, and read in
     * handleMessage when the result is returned.
     */
    private ResumeWorkBean workBean = new ResumeWorkBean();
    /**
     * Created on the main thread with the activity, so handleMessage runs on the UI thread even
     * though the messages come from the OkHttp callback thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The server's message text is shown for success and failure alike.
            Toast.makeText(ResumeUpWorkActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            if(msg.what == UP_WORK_SUCCESS){
                progressDialog.dismiss();
                // The RESULT_OK intent carries the saved entry back to whoever started this screen
                // for a result.
                Intent intent = new Intent(ResumeUpWorkActivity.this, ResumeAddWorkActivity.class);
                intent.putExtra("workBean", workBean);
                setResult(RESULT_OK, intent);
                finish();
            }else if(msg.what == UP_WORK_FAIL){
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any parse error is swallowed, leaving resumeWorkBeanList empty.
        try {
            worksJson = new JSONArray(getIntent().getExtras().getString("work_json_data"));
            resumeWorkBeanList = new Gson().fromJson(worksJson.toString(), new TypeToken<List<ResumeWorkBean>>() {}.getType());
        }catch (Exception e) {}

        setContentView(R.layout.activity_up_resume_work);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        mTitle = (TextView) findViewById(R.id.head_title);
        mTitle.setText("工作经历");
        initComponent();
    }

    private void initComponent(){
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The form views are looked up and filled only when at least one entry was passed in, and
        // only the first entry is used.
        if(resumeWorkBeanList.size()>0){
            ResumeWorkBean resumeWorkBean = resumeWorkBeanList.get(0);

            companyName = (EditText) findViewById(R.id.company_name);
            // An entry whose company is blank is treated as new, so what stays 0 and the add
            // endpoint is used.
            what = (BaseUtils.isEmptyStr(resumeWorkBean.getCompany())) ? 0 : 1;
            companyName.setText(resumeWorkBean.getCompany());

            jobName = (EditText) findViewById(R.id.job_name);
            jobName.setText(resumeWorkBean.getPosition());

            startJobDate = (TextView) findViewById(R.id.start_job);
            startJobDate.setText(resumeWorkBean.getSttime());
            startJobDate.setOnClickListener(this);

            endJobDate = (TextView) findViewById(R.id.end_job);
            endJobDate.setText(resumeWorkBean.getEndtime());
            endJobDate.setOnClickListener(this);

            aboutJob = (EditText) findViewById(R.id.about_job);
            aboutJob.setText(resumeWorkBean.getContent());
        }

        saveBtn = (TextView)findViewById(R.id.publish_btn);
        saveBtn.setText("保存");
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once on the first save and reused after that; it cannot be
                // cancelled, so the user waits for the request to finish.
                if(progressDialog == null){
                    progressDialog = new ProgressDialog(ResumeUpWorkActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }

                if(checkText()){
                    // The id of the first entry is always sent, even when a new entry is being
                    // added.
                    ResumeUpWorkActivity.this.okHttpUpWork(mHandler, resumeWorkBeanList.get(0).getId());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.start_job:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Day is stored only so the next dialog reopens on it; the displayed text
                        // drops it.
                        datePicker.set(Calendar.YEAR, year);
                        datePicker.set(Calendar.MONTH, monthOfYear);
                        datePicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        startJobDate.setText(dateFormat.format(datePicker.getTime()));
                    }
                }, datePicker.get(Calendar.YEAR), datePicker.get(Calendar.MONTH), datePicker.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.end_job:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        datePicker.set(Calendar.YEAR, year);
                        datePicker.set(Calendar.MONTH, monthOfYear);
                        datePicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        endJobDate.setText(dateFormat.format(datePicker.getTime()));
                    }
                }, datePicker.get(Calendar.YEAR), datePicker.get(Calendar.MONTH), datePicker.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    /**
     * Checks the fields in form order and toasts only the first empty one, so a form with several
     * blanks reports one error per tap.
     */
    private boolean checkText(){
        boolean textOk = true;
        // All spaces are removed for the check only, so a field of only spaces counts as empty.
        String name = companyName.getText().toString().trim().replace(" ", "");
        String jobNameStr = jobName.getText().toString().trim().replace(" ", "");
        String startJobStr = startJobDate.getText().toString().trim().replace(" ", "");
        String endJobtr = endJobDate.getText().toString().trim().replace(" ", "");
        String content = aboutJob.getText().toString().trim().replace(" ", "");
        if(BaseUtils.isEmptyStr(name)){
            textOk = false;
            Toast.makeText(this, "公司名称不能为空！", Toast.LENGTH_SHORT).show();
        }else if(BaseUtils.isEmptyStr(jobNameStr)){
            textOk = false;
            Toast.makeText(this, "工作职位不能为空！", Toast.LENGTH_SHORT).show();
        }else if(BaseUtils.isEmptyStr(startJobStr) || BaseUtils.isEmptyStr(endJobtr)){
            textOk = false;
            Toast.makeText(this, "工作年限不能为空！", Toast.LENGTH_SHORT).show();
        }else if(BaseUtils.isEmptyStr(content)){
            textOk = false;
            Toast.makeText(this, "工作内容不能为空！", Toast.LENGTH_SHORT).show();
        }

        return textOk;
    }

    /**
     * Must run after checkText has passed and after progressDialog exists, since it shows the
     * dialog at once.
     */
    private void okHttpUpWork(final Handler handler, final String workId) {
        progressDialog.show();
        progressDialog.setMessage((what == 0) ? "工作经历更新..." : "工作经历添加...");
        // Text fields are only trimmed, so spaces inside words are kept.
        final String name = companyName.getText().toString().trim();
        final String jobNameStr = jobName.getText().toString().trim();
        // Dates have all spaces removed, unlike the free-text fields above.
        final String startJobStr = startJobDate.getText().toString().trim().replace(" ", "");
        final String endJobStr = endJobDate.getText().toString().trim().replace(" ", "");
        final String content = aboutJob.getText().toString().trim();

        // Every field goes in as a form parameter together with the login token.
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("company", name)
                .add("position", jobNameStr)
                .add("sttime", startJobStr)
                .add("endtime", endJobStr)
                .add("content", content)
                .add("id", workId)
                .build();

        // what chooses the endpoint: 0 posts to the worksadd path, 1 to the worksup path.
        Request request = new Request.Builder()
                .url((what == 0) ? "https://api.jobsite.example/resume/worksadd/" : "https://api.jobsite.example/resume/worksup/")
                .post(requestBody)
                .build();

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 工作经验更新失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the HTTP-level result is checked here; the business result comes from the
                // JSON status field below.
                if(response.isSuccessful()){
                    // Kept as the toast text if parsing fails before msg is read.
                    String msgStr = "操作失败！";
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "工作经验更新 resultjson", resultjson.toString());
                        msgStr = resultjson.getString("msg");
                        int status = resultjson.getInt("status");
                        Message message = new Message();
                        message.obj = msgStr;
                        // A body with status 200 counts as success whatever the HTTP code was; for
                        // example, status 400 with msg "exists" toasts "exists" and keeps the form
                        // open.
                        if(status!=200){
                            message.what = UP_WORK_FAIL;
                            handler.sendMessage(message);
                        }else{
                            message.what = UP_WORK_SUCCESS;

                            // The returned bean holds the sent values, not values echoed back by
                            // the server.
                            workBean = new ResumeWorkBean();
                            workBean.setCompany(name);
                            workBean.setPosition(jobNameStr);
                            workBean.setSttime(startJobStr);
                            workBean.setEndtime(endJobStr);
                            workBean.setContent(content);
                            // A new entry takes the id the server returns in data, and an updated
                            // one keeps the id it was sent with.
                            if(what==0)
                                workBean.setId(resultjson.getString("data"));
                            else
                                workBean.setId(workId);

                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "工作经验更新失败 e", e.getMessage());
                        Message message = new Message();
                        message.obj = msgStr;
                        message.what = UP_WORK_FAIL;
                        handler.sendMessage(message);
                        progressDialog.dismiss();
                    }
                }else{
                    // For a non-2xx reply the body is closed unread, and the spinner is hidden
                    // without a toast.
                    LogUtils.logi(TAG, "工作经验更新失败");
                    response.body().close();
                    progressDialog.dismiss();
                }
            }
        });
    }
}
