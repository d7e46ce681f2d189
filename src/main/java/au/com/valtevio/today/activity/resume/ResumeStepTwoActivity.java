/*
 * Collects a resume's education entry and its work entries on a second form screen, checks them,
 * and posts them to a server. The layout supplies one fixed education block and one fixed work
 * block; the add-work button inflates extra work rows into a container, and both validation and
 * the request builder walk those rows. The finish button runs checkText first and calls
 * okHttpEducationJob only if it passes; that method sends an OkHttp form request whose callback
 * runs on an OkHttp worker thread and hands results to mHandler. mHandler shows the outcome and,
 * on success, opens ResumeCompletedActivity, while onDestroy cancels the call and drops pending
 * messages.
 */
package au.com.valtevio.today.activity.resume;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.ResumeCompletedActivity;
import au.com.valtevio.today.beans.resume.ResumeEduBean;
import au.com.valtevio.today.beans.resume.ResumeWorkBean;
import au.com.valtevio.today.event.TestEvent;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the fixed date fields, the education field and the
 * add-work button all share the single onClick switch below; date fields inside added rows get
 * their own listeners instead.
 */
public class ResumeStepTwoActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText schoolName;
    private EditText schoolProfe;
    private TextView startStuDate;
    private TextView endStuDate;
    private TextView schoolEdu;

    private EditText companyName;
    private EditText jobPosition;
    private TextView startJob;
    private TextView endJob;
    private EditText aboutJob;
    /**
     * One Calendar is shared by every date picker on the screen, so each picker opens at the last
     * date chosen in any field, or at the current date before any choice is made.
     */
    private Calendar datePicker = Calendar.getInstance();
    private String [] dateArray = new String[]{"2000","09"};
    /**
     * Keeps only year and month, so the day picked in the dialog is dropped from the displayed and
     * submitted text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM");
    private TextView completeBtn;
    /**
     * Holds the tag of the chosen education option, set in setEduValue; the request sends this
     * value, not the label shown in schoolEdu.
     */
    private String eduStr = "";
    /**
     * Created lazily on the first press of the finish button, so it is non-null by the time
     * okHttpEducationJob calls show on it.
     */
    private ProgressDialog progressDialog;
    private static final String TAG = "ResumeStepTwoActivity";
    private TextView mTitle;
    private LinearLayout m_ll_add_works;
    /**
     * The message codes below are used only to tell mHandler which branch of handleMessage to run.
     */
    private static final int STEP_TWO_SUCCESS = 818;
    private static final int STEP_TWO_FAIL = 819;
    private ScrollView m_scrollview;
    private TextView m_tv_add_work;
    /**
     * Kept so that onDestroy can cancel a request that is still in flight.
     */
    private Call mCall;
    /**
     * Set in onDestroy and checked in handleMessage, so that a message queued after the handler is
     * cleared is still ignored.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_step_two);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        mTitle = (TextView)findViewById(R.id.head_title);
        mTitle.setText("完善信息2/2");

        // Runs after setContentView because every findViewById lookup in initComponent depends on
        // the inflated layout.
        initComponent();

    }

    private void initComponent() {

        schoolName = (EditText)findViewById(R.id.school_name);
        schoolProfe = (EditText)findViewById(R.id.school_profe);

        startStuDate = (TextView)findViewById(R.id.start_school);
        startStuDate.setOnClickListener(this);
        endStuDate = (TextView)findViewById(R.id.end_school);
        endStuDate.setOnClickListener(this);
        schoolEdu = (TextView)findViewById(R.id.school_edu);
        schoolEdu.setOnClickListener(this);

        companyName = (EditText)findViewById(R.id.company_name);
        jobPosition = (EditText)findViewById(R.id.job_position);
        startJob = (TextView)findViewById(R.id.start_job);
        startJob.setOnClickListener(this);
        endJob = (TextView)findViewById(R.id.end_job);
        endJob.setOnClickListener(this);
        aboutJob = (EditText)findViewById(R.id.about_job);

        m_scrollview = (ScrollView)findViewById(R.id.scrollview);

        m_tv_add_work = (TextView) findViewById(R.id.tv_add_work);
        m_tv_add_work.setOnClickListener(this);


        m_ll_add_works = (LinearLayout) findViewById(R.id.ll_add_works);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        completeBtn = (TextView)findViewById(R.id.publish_btn);
        completeBtn.setText("完成");
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Building the dialog once and reusing it means repeated taps do not create
                // stacked dialogs; it cannot be dismissed by Back or by an outside touch, so only
                // the request callbacks or mHandler close it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ResumeStepTwoActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
                    progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
                    progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
                }
                // Validation failures show their own toast, so nothing is sent and the dialog is
                // never shown in that case.
                if (checkText()) {
                    okHttpEducationJob(mHandler);
                }
            }

        });
    }
    /**
     * Returns false if any required field is missing, with a toast for the first missing field of
     * each block. The education block is always required. A work block (fixed or added) that is
     * entirely blank is skipped, but a partly filled one must have all five fields. Added rows are
     * still checked after the fixed blocks fail, so one tap can raise several toasts.
     */
    private boolean checkText() {
        boolean textOk = true;
        // Every field is trimmed and then stripped of all spaces, so a field holding only spaces
        // becomes an empty string before the emptiness check.
        String name = schoolName.getText().toString().trim().replace(" ", "");
        String profe = schoolProfe.getText().toString().trim().replace(" ", "");
        String startStuStr = startStuDate.getText().toString().trim().replace(" ", "");
        String endStuStr = endStuDate.getText().toString().trim().replace(" ", "");
        // This local shadows the field of the same name and reads the displayed label, so the
        // check passes once any option has been shown, independent of the tag stored in the field.
        String eduStr = schoolEdu.getText().toString().trim().replace(" ", "");

        String compName = companyName.getText().toString().trim().replace(" ", "");
        String jobP = jobPosition.getText().toString().trim().replace(" ", "");
        String startjobStr = startJob.getText().toString().trim().replace(" ", "");
        String endjobStr = endJob.getText().toString().trim().replace(" ", "");
        String aboutJobStr = aboutJob.getText().toString().trim().replace(" ", "");
        if ( BaseUtils.isEmptyStr(name) ) {
            textOk = false;
            Toast.makeText(this,"学校名称不能为空！",Toast.LENGTH_SHORT).show();
        } else if ( BaseUtils.isEmptyStr(profe) ) {
            textOk = false;
            Toast.makeText(this,"所学专业不能为空！",Toast.LENGTH_SHORT).show();
        } else if ( BaseUtils.isEmptyStr(startStuStr) || BaseUtils.isEmptyStr(endStuStr) ) {
            textOk = false;
            Toast.makeText(this,"教育经历不能为空！",Toast.LENGTH_SHORT).show();
        } else if ( BaseUtils.isEmptyStr(eduStr) ) {
            textOk = false;
            Toast.makeText(this,"学历不能为空！",Toast.LENGTH_SHORT).show();
        }else if (BaseUtils.isEmptyStr(compName) && BaseUtils.isEmptyStr(jobP) && BaseUtils.isEmptyStr(startjobStr)
                && BaseUtils.isEmptyStr(endjobStr) && BaseUtils.isEmptyStr(aboutJobStr)) {
            // DO nothing
        }else if ( BaseUtils.isEmptyStr(compName) ) {
            textOk = false;
            Toast.makeText(this,"公司名称不能为空！",Toast.LENGTH_SHORT).show();
        }else if ( BaseUtils.isEmptyStr(jobP) ) {
            textOk = false;
            Toast.makeText(this,"公司职位不能为空！",Toast.LENGTH_SHORT).show();
        }else if ( BaseUtils.isEmptyStr(startjobStr) ) {
            textOk = false;
            Toast.makeText(this,"入职时间不能为空！",Toast.LENGTH_SHORT).show();
        }else if ( BaseUtils.isEmptyStr(endjobStr) ) {
            textOk = false;
            Toast.makeText(this,"离职时间不能为空！",Toast.LENGTH_SHORT).show();
        }else if ( BaseUtils.isEmptyStr(aboutJobStr) ) {
            textOk = false;
            Toast.makeText(this,"工作描述不能为空！",Toast.LENGTH_SHORT).show();
        }
        // Each child of m_ll_add_works is one row inflated by addWorkItem, so the same view ids
        // resolve inside each row without clashing with the fixed block.
        for(int i=0; i < m_ll_add_works.getChildCount() ; i++) {
            View workItemView = m_ll_add_works.getChildAt(i);
            EditText et_company_name = (EditText) workItemView.findViewById(R.id.company_name);
            EditText et_job_position = (EditText) workItemView.findViewById(R.id.job_position);
            TextView tv_start_job = (TextView) workItemView.findViewById(R.id.start_job);
            TextView tv_end_job = (TextView) workItemView.findViewById(R.id.end_job);
            EditText et_about_job = (EditText) workItemView.findViewById(R.id.about_job);
            String compName1 = et_company_name.getText().toString().trim().replace(" ", "");
            String jobP1 = et_job_position.getText().toString().trim().replace(" ", "");
            String startjobStr1 = tv_start_job.getText().toString().trim().replace(" ", "");
            String endjobStr1 = tv_end_job.getText().toString().trim().replace(" ", "");
            String aboutJobStr1 = et_about_job.getText().toString().trim().replace(" ", "");
            if (BaseUtils.isEmptyStr(compName1) && BaseUtils.isEmptyStr(jobP1) && BaseUtils.isEmptyStr(startjobStr1)
                    && BaseUtils.isEmptyStr(endjobStr1) && BaseUtils.isEmptyStr(aboutJobStr1)) {
                // DO nothing
            }else if ( BaseUtils.isEmptyStr(compName1) ) {
                textOk = false;
                Toast.makeText(this, "公司名称不能为空！", Toast.LENGTH_SHORT).show();
            } else if ( BaseUtils.isEmptyStr(jobP1) ) {
                textOk = false;
                Toast.makeText(this, "公司职位不能为空！", Toast.LENGTH_SHORT).show();
            } else if ( BaseUtils.isEmptyStr(startjobStr1) ) {
                textOk = false;
                Toast.makeText(this, "入职时间不能为空！", Toast.LENGTH_SHORT).show();
            } else if ( BaseUtils.isEmptyStr(endjobStr1) ) {
                textOk = false;
                Toast.makeText(this, "离职时间不能为空！", Toast.LENGTH_SHORT).show();
            } else if ( BaseUtils.isEmptyStr(aboutJobStr1) ) {
                textOk = false;
                Toast.makeText(this, "工作描述不能为空！", Toast.LENGTH_SHORT).show();
            }
        }

        // Stays true only if no branch in the fixed blocks or in any added row set it to false.
        return textOk;
    }

    @Override
    public void onClick(View view) {
        // A fresh dialog is built on every click, but only the education case uses it; the other
        // cases ignore it.
        Dialog dialog = new Dialog(this,R.style.MediaTodayDialog);
        switch (view.getId()) {
            case R.id.start_school:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker pickerView, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, as Calendar.MONTH is, so a picker value of 0
                        // is stored unchanged and formats as month "01".
                        datePicker.set(Calendar.YEAR, year);
                        datePicker.set(Calendar.MONTH, monthOfYear);
                        datePicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Writing into the shared Calendar before formatting also moves the
                        // starting point of every later picker to this date.
                        startStuDate.setText(dateFormat.format(datePicker.getTime()));
                    }
                },datePicker.get(Calendar.YEAR), datePicker.get(Calendar.MONTH), datePicker.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.end_school:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker pickerView, int year, int monthOfYear, int dayOfMonth) {
                        datePicker.set(Calendar.YEAR, year);
                        datePicker.set(Calendar.MONTH, monthOfYear);
                        datePicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        endStuDate.setText(dateFormat.format(datePicker.getTime()));
                    }
                },datePicker.get(Calendar.YEAR), datePicker.get(Calendar.MONTH), datePicker.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.school_edu:
                // The option views inside the dialog write the chosen label back to schoolEdu and
                // the tag to eduStr.
                educationOption(dialog);
                break;
            case R.id.tv_add_work://添加工作经历

                // Rows are only ever appended; nothing on this screen removes one once it is
                // added.
                addWorkItem();

                break;

            case R.id.start_job:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker pickerView, int year, int monthOfYear, int dayOfMonth) {
                        datePicker.set(Calendar.YEAR, year);
                        datePicker.set(Calendar.MONTH, monthOfYear);
                        datePicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        startJob.setText(dateFormat.format(datePicker.getTime()));
                    }
                },datePicker.get(Calendar.YEAR), datePicker.get(Calendar.MONTH), datePicker.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.end_job:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker pickerView, int year, int monthOfYear, int dayOfMonth) {
                        datePicker.set(Calendar.YEAR, year);
                        datePicker.set(Calendar.MONTH, monthOfYear);
                        datePicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        endJob.setText(dateFormat.format(datePicker.getTime()));
                    }
                },datePicker.get(Calendar.YEAR), datePicker.get(Calendar.MONTH), datePicker.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    private void addWorkItem() {
        // Inflating with a null parent and then calling addView lets the container supply the
        // layout parameters for the new row.
        View workItemView  = getLayoutInflater().inflate(R.layout.activity_resume_step_two_add_work_item,null);
        m_ll_add_works.addView(workItemView);

        EditText text = (EditText) workItemView.findViewById(R.id.company_name);
        EditText text1 = (EditText) workItemView.findViewById(R.id.job_position);
        // The row's views are held in final locals so that each row's date listeners write only to
        // that row's own fields, unlike the fixed block, which is wired through the shared onClick
        // switch.
        final TextView tv_start_job = (TextView) workItemView.findViewById(R.id.start_job);
        tv_start_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new DatePickerDialog(ResumeStepTwoActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker pickerView, int year, int monthOfYear, int dayOfMonth) {
                        datePicker.set(Calendar.YEAR, year);
                        datePicker.set(Calendar.MONTH, monthOfYear);
                        datePicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tv_start_job.setText(dateFormat.format(datePicker.getTime()));
                    }
                },datePicker.get(Calendar.YEAR), datePicker.get(Calendar.MONTH), datePicker.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        final TextView tv_end_job = (TextView) workItemView.findViewById(R.id.end_job);
        tv_end_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new DatePickerDialog(ResumeStepTwoActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker pickerView, int year, int monthOfYear, int dayOfMonth) {
                        datePicker.set(Calendar.YEAR, year);
                        datePicker.set(Calendar.MONTH, monthOfYear);
                        datePicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tv_end_job.setText(dateFormat.format(datePicker.getTime()));
                    }
                },datePicker.get(Calendar.YEAR), datePicker.get(Calendar.MONTH), datePicker.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        EditText text2 = (EditText) workItemView.findViewById(R.id.about_job);

        // Posting the scroll to the handler runs it after the current click has been handled,
        // giving the container the chance to lay out the new row so that fullScroll reaches the
        // true bottom.
        mHandler.post(new Runnable() {
            public void run() {
                m_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Reuses the dialog passed in from onClick, attaches the option layout, and wires five options
     * and a cancel button; each option closes the dialog itself after recording its choice.
     */
    private void educationOption(final Dialog dialog) {
        View view = LayoutInflater.from(this).inflate(R.layout.education_dialog,null);
        dialog.setContentView(view);
        setEduValue(dialog,view,R.id.edu_phd);
        setEduValue(dialog,view,R.id.edu_mas);
        setEduValue(dialog,view,R.id.edu_bach);
        setEduValue(dialog,view,R.id.gender_dip);
        setEduValue(dialog,view,R.id.gender_hig);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Each option's tag is read as a String and becomes the value sent to the server, while its
     * text is only what the user sees in schoolEdu.
     */
    private void setEduValue(final Dialog dialog, View parent, int chiId) {
        // A null parent leaves the option unwired, so tapping it does nothing.
        if (parent != null) {
            final TextView optionTv = (TextView)parent.findViewById(chiId);
            optionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    schoolEdu.setText(optionTv.getText().toString());
                    eduStr = (String) optionTv.getTag();
                    LogUtils.log2i(TAG,"setEduValue text",optionTv.getText().toString()
                    ,"tag tid",(String) optionTv.getTag());
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Builds the education list and the work list from the current form, posts them, and routes
     * the result to the given handler. The education list holds at most one entry; the work list
     * holds the fixed block plus each complete added row, in screen order.
     */
    private void okHttpEducationJob(final Handler handler) {
        // The spinner is shown before the request is queued; every later path that closes it runs
        // in the callbacks or in mHandler.
        progressDialog.show();
        progressDialog.setMessage("教育经历更新...");
        // Names and descriptions are only trimmed so inner spaces survive, while dates also lose
        // every space, matching the form the pickers write.
        String name = schoolName.getText().toString().trim();
        String profe = schoolProfe.getText().toString().trim();
        String startEduStr = startStuDate.getText().toString().trim().replace(" ", "");
        String endEduStr = endStuDate.getText().toString().trim().replace(" ", "");


        String compName = companyName.getText().toString().trim();
        String jobP = jobPosition.getText().toString().trim();
        String startjobStr = startJob.getText().toString().trim().replace(" ", "");
        String endjobStr = endJob.getText().toString().trim().replace(" ", "");
        String aboutJobStr = aboutJob.getText().toString().trim();

        ArrayList<ResumeEduBean> eduList = new ArrayList<ResumeEduBean>();
        ResumeEduBean eduInfo = new ResumeEduBean();
        eduInfo.setSchool(name);
        eduInfo.setProfession(profe);
        eduInfo.setStdate(startEduStr);
        eduInfo.setEnddate(endEduStr);
        // Uses the tag stored by setEduValue; if no option was ever chosen this is the initial
        // empty string and the entry is left out of the list.
        eduInfo.setEdu(eduStr);
        // An entry is sent only when all five values are present; otherwise an empty list is
        // serialized.
        if (!BaseUtils.isEmptyStr(name) && !BaseUtils.isEmptyStr(profe)
                && !BaseUtils.isEmptyStr(startEduStr)
                && !BaseUtils.isEmptyStr(endEduStr)
                && !BaseUtils.isEmptyStr(eduStr)) {
            eduList.add(eduInfo);
        }


        ArrayList<ResumeWorkBean> workList = new ArrayList<ResumeWorkBean>();
        ResumeWorkBean workInfo = new ResumeWorkBean();
        workInfo.setCompany(compName);
        workInfo.setPosition(jobP);
        workInfo.setSttime(startjobStr);
        workInfo.setEndtime(endjobStr);
        workInfo.setContent(aboutJobStr);
        // The fixed work block is sent only when complete, which is how an all-blank block
        // accepted by checkText ends up absent from the payload.
        if (!BaseUtils.isEmptyStr(compName) && !BaseUtils.isEmptyStr(jobP)
                && !BaseUtils.isEmptyStr(startjobStr)
                && !BaseUtils.isEmptyStr(endjobStr)
                && !BaseUtils.isEmptyStr(aboutJobStr)) {
            workList.add(workInfo);
        }
        for(int i=0; i < m_ll_add_works.getChildCount() ; i++){
            View workItemView = m_ll_add_works.getChildAt(i);
            EditText et_company_name = (EditText) workItemView.findViewById(R.id.company_name);
            EditText et_job_position = (EditText) workItemView.findViewById(R.id.job_position);
            TextView tv_start_job = (TextView) workItemView.findViewById(R.id.start_job);
            TextView tv_end_job = (TextView) workItemView.findViewById(R.id.end_job);
            EditText et_about_job = (EditText) workItemView.findViewById(R.id.about_job);

            // Added rows are only trimmed, so spaces inside their words are kept. The main block's
            // text fields are handled the same way.
            String companyName = et_company_name.getText().toString().trim();
            String jobPosition = et_job_position.getText().toString().trim();
            String startjob = tv_start_job.getText().toString().trim();
            String endJob = tv_end_job.getText().toString().trim();
            String aboutJob = et_about_job.getText().toString().trim();

            ResumeWorkBean workInfo1 = new ResumeWorkBean();
            workInfo1.setCompany(companyName);
            workInfo1.setPosition(jobPosition);
            workInfo1.setSttime(startjob);
            workInfo1.setEndtime(endJob);
            workInfo1.setContent(aboutJob);

            // Partly filled rows cannot reach this point after checkText passes, but blank rows do
            // and are dropped here.
            if (!BaseUtils.isEmptyStr(companyName) && !BaseUtils.isEmptyStr(jobPosition)
                    && !BaseUtils.isEmptyStr(startjob)
                    && !BaseUtils.isEmptyStr(endJob)
                    && !BaseUtils.isEmptyStr(aboutJob)) {
                workList.add(workInfo1);
            }
        }


        Gson gson = new Gson();

        // Both lists go as JSON array strings inside ordinary form fields; an empty list is sent
        // as "[]" rather than being omitted.
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("edus", gson.toJson(eduList).toString())
                .add("works", gson.toJson(workList).toString())
                .add("version", APIUtils.APP_VERSION)
                .build();


        Request request = new Request.Builder()
                .url("https://api.example/resume/stepTwo/")
                .post(requestBody)
                .build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        mCall = call;

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, so UI work is
        // passed through a Handler message rather than done here.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG,"网络问题 教育工作经验更新失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A response outside the 2xx range takes the else branch below, which closes the
                // body and the spinner but sends no message, so the user gets no toast.
                if (response.isSuccessful()) {

                    // The default failure text stays in place if parsing fails before the server's
                    // msg field is read, so the catch block always has something to show.
                    String msgStr = "操作失败！";
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logtolongi(TAG, "教育工作经验更新 resultjson", resultjson.toString());
                        // msg is read before status, so on a failing status the toast shows the
                        // server's own text.
                        msgStr = resultjson.getString("msg");

                        int status = resultjson.getInt("status");
                        Message message = new Message();
                        if (status != 200) {

                            message.obj = msgStr;
                            message.what = STEP_TWO_FAIL;
                            mHandler.sendMessage(message);
                        } else {
                            // On success the whole raw response body, not just msg, is passed on
                            // and ends up as the "msg" extra for the next screen.
                            message.obj = resultStr.toString();
                            message.what = STEP_TWO_SUCCESS;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        LogUtils.logtolongi(TAG, "教育工作经验更新失败 e", e.getMessage());

                        Message message = new Message();
                        message.obj = msgStr;
                        message.what = STEP_TWO_FAIL;
                        handler.sendMessage(message);
                        progressDialog.dismiss();
                    }
                } else {
                    LogUtils.logi(TAG, "教育工作经验更新失败");
                    response.body().close();
                    progressDialog.dismiss();
                }
            }
        });

    }
    
    
    /**
     * Created on the main thread as a field initializer, so the no-argument Handler binds to the
     * main looper and handleMessage can touch views and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mDestroyed) {
                return;
            }
            // Success closes the spinner, opens the completion screen with the response body,
            // posts an EventBus event, and finishes this screen so Back does not return to the
            // finished form.
            if (msg.what == STEP_TWO_SUCCESS) {
                progressDialog.dismiss();
                String msgStr = (String)msg.obj;
                LogUtils.logtolongi(TAG, "msgStr", msgStr);
                Toast.makeText(ResumeStepTwoActivity.this, "简历成功保存", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ResumeStepTwoActivity.this,ResumeCompletedActivity.class);
                intent.putExtra("msg", msgStr);
                startActivity(intent);
                // Posted after startActivity and before finish; which subscribers react to this
                // code depends on code not in this class.
                EventBus.getDefault().post(new TestEvent(1002));
                ResumeStepTwoActivity.this.finish();

            } else if (msg.what == STEP_TWO_FAIL) {
                // The message text is either the server's msg value or the default set in
                // onResponse.
                Toast.makeText(ResumeStepTwoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so that a late reply cannot start ResumeCompletedActivity
        // or show toasts after this screen is gone. The HTTP call itself is cancelled too.
        super.onDestroy();
        // The flag covers a message sent by a callback that was already running when the queue
        // below is cleared, which removeCallbacksAndMessages alone cannot prevent.
        mDestroyed = true;
        if (mCall != null) {
            mCall.cancel();
        }
        //取消所有未完成的耗时消息
        if (mHandler != null) {
            // Passing null removes every pending message and runnable on this handler, including a
            // queued scroll from addWorkItem.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
