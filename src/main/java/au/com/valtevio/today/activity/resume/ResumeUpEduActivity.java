/*
 * Shows a form for adding or updating one education entry of a resume, and returns the saved entry
 * to the calling screen. onCreate reads a JSON array of entries from the intent extra
 * "edu_json_data", and initComponent fills the form from its first element. The first element also
 * decides between add and update. Pressing save runs checkText and then okHttpUpEducation, which
 * posts the form asynchronously. The OkHttp callback builds eduBean and sends a Message to
 * mHandler. The handler shows the server message and, on success, returns eduBean through
 * setResult and finishes. The fields what, eduStr, eduBean and progressDialog are shared between
 * the UI thread and the callback.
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
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.resume.ResumeEduBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeUpEduActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ResumeUpEduActivity";
    private TextView mTitle;
    private EditText schoolName, schoolProfe;
    private TextView startStuDate, endStuDate, schoolEdu;
    private TextView saveBtn;
    private ProgressDialog progressDialog;
    private JSONArray edusJson;
    private List<ResumeEduBean> resumeEduBeanList = new ArrayList<>();
    private Calendar datePicker = Calendar.getInstance();
    /**
     * Gives strings like "2019.03" for March 2019; the picker's zero-based monthOfYear 2 becomes
     * "03".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM");
    /**
     * Holds the education tag sent as the "edu" form field, not the label shown in schoolEdu. It
     * starts from the loaded entry and is replaced whenever the user picks an option.
     */
    private String eduStr = "";
    /**
     * Besides choosing the endpoint, this also picks the progress text and decides whether the
     * saved id comes from the server response or from the loaded entry.
     */
    private int what = 0; // 添加: 0,更新: 1
    /**
     * Replaced on the OkHttp thread just before the success message is sent, so the handler always
     * puts the freshly built entry into the result intent.
     */
    private ResumeEduBean eduBean = new ResumeEduBean();

    /**
     * Message codes passed from the network callback to mHandler; msg.obj always carries a String
     * message for the toast.
     */
    private static final int UP_EDU_SUCCESS = 882;
    private static final int UP_EDU_FAIL = 883;

    /**
     * Built without an explicit Looper during activity construction, so it runs on the main
     * thread, where toasts and finishing the activity are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(ResumeUpEduActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            if (msg.what == UP_EDU_SUCCESS) {
                progressDialog.dismiss();
                // The explicit target class only carries the extras; setResult delivers the intent
                // back to whichever activity started this one for a result.
                Intent intent = new Intent(ResumeUpEduActivity.this, ResumeAddEduActivity.class);
                // 封装实体对象
                intent.putExtra("eduBean", eduBean);
                setResult(RESULT_OK, intent);
                finish();
            } else if (msg.what == UP_EDU_FAIL) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the extra is missing or not a valid JSON array, the exception is swallowed and
            // resumeEduBeanList keeps its empty initial list, so initComponent skips filling the
            // form.
            edusJson = new JSONArray(getIntent().getExtras().getString("edu_json_data"));
            // A TypeToken is needed because the element type of a generic List is erased at
            // runtime.
            resumeEduBeanList = new Gson().fromJson(edusJson.toString(), new TypeToken<List<ResumeEduBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_up_resume_edu);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        mTitle = (TextView) findViewById(R.id.head_title);
        mTitle.setText("教育经历");

        initComponent();
    }

    private void initComponent() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 判断编辑或者添加，学校名称为空为添加，否则为编辑
        if (resumeEduBeanList.size() > 0) {
            ResumeEduBean resumeEduBean = resumeEduBeanList.get(0);

            // An empty school name means the first entry is a blank template, so saving adds (0,
            // eduadd). Any name means saving updates (1, eduup).
            what = BaseUtils.isEmptyStr(resumeEduBean.getSchool()) ? 0 : 1;

            schoolName = (EditText) findViewById(R.id.school_name);
            schoolName.setText(resumeEduBean.getSchool());
            schoolProfe = (EditText) findViewById(R.id.school_profe);
            schoolProfe.setText(resumeEduBean.getProfession());
            startStuDate = (TextView) findViewById(R.id.start_school);
            startStuDate.setText(resumeEduBean.getStdate());
            startStuDate.setOnClickListener(this);
            endStuDate = (TextView) findViewById(R.id.end_school);
            endStuDate.setText(resumeEduBean.getEnddate());
            endStuDate.setOnClickListener(this);
            schoolEdu = (TextView) findViewById(R.id.school_edu);
            // The view shows the readable label for the tag, while the raw tag itself is kept in
            // eduStr for the request.
            schoolEdu.setText(TidUtils.getLabelByTid(resumeEduBean.getEdu()));
            schoolEdu.setOnClickListener(this);

            eduStr = resumeEduBean.getEdu();
        }

        saveBtn = (TextView) findViewById(R.id.publish_btn);
        saveBtn.setText("保存");
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created once and reused on later saves. Because it cannot be cancelled, the user
                // cannot dismiss it while a request is running.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ResumeUpEduActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false); //设置进度条是否可以按退回键取消
                    progressDialog.setCanceledOnTouchOutside(false); // 点击屏幕进度条不消失
                }

                // 校验输入格式是否符合
                if (checkText()) {
                    // The first entry's id is sent even when adding.
                    okHttpUpEducation(mHandler, resumeEduBeanList.get(0).getId());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A new dialog is created on every click, but only the education case uses it.
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        switch (v.getId()) {
            case R.id.start_school:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Both pickers share this Calendar, so each one opens at the date last
                        // chosen in either picker. The day is stored, but only year and month are
                        // displayed.
                        datePicker.set(Calendar.YEAR, year);
                        datePicker.set(Calendar.MONTH, monthOfYear);
                        datePicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        startStuDate.setText(dateFormat.format(datePicker.getTime()));
                    }
                }, datePicker.get(Calendar.YEAR), datePicker.get(Calendar.MONTH), datePicker.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.end_school:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        datePicker.set(Calendar.YEAR, year);
                        datePicker.set(Calendar.MONTH, monthOfYear);
                        datePicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        endStuDate.setText(dateFormat.format(datePicker.getTime()));
                    }
                }, datePicker.get(Calendar.YEAR), datePicker.get(Calendar.MONTH), datePicker.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.school_edu:
                educationOption(dialog);
                break;
        }
    }

    /** 校验输入格式是否符合 **/
    private boolean checkText() {
        boolean textOk = true;
        // Spaces are removed before the emptiness checks, so input made only of spaces fails. Only
        // the first failing rule is reported.
        String name = schoolName.getText().toString().trim().replace(" ", "");
        String profe = schoolProfe.getText().toString().trim().replace(" ", "");
        String startStuStr = startStuDate.getText().toString().trim().replace(" ", "");
        String endStuStr = endStuDate.getText().toString().trim().replace(" ", "");
        // This local shadows the field and checks the displayed label rather than the selected
        // tag.
        String eduStr = schoolEdu.getText().toString().trim().replace(" ", "");

        if (BaseUtils.isEmptyStr(name)) {
            textOk = false;
            Toast.makeText(ResumeUpEduActivity.this, "学校名称不能为空！", Toast.LENGTH_SHORT).show();
        } else if (BaseUtils.isEmptyStr(profe)) {
            textOk = false;
            Toast.makeText(ResumeUpEduActivity.this, "所学专业不能为空！", Toast.LENGTH_SHORT).show();
        } else if (BaseUtils.isEmptyStr(startStuStr) || BaseUtils.isEmptyStr(endStuStr)) {
            textOk = false;
            Toast.makeText(ResumeUpEduActivity.this, "教育经历不能为空！", Toast.LENGTH_SHORT).show();
        } else if (BaseUtils.isEmptyStr(eduStr)) {
            textOk = false;
            Toast.makeText(ResumeUpEduActivity.this, "学历不能为空！", Toast.LENGTH_SHORT).show();
        }

        return textOk;
    }

    /** 选择学历 **/
    private void educationOption(final Dialog dialog) {
        // The option layout is inflated fresh each time, so the listeners below bind to the new
        // views of this dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.education_dialog, null);
        dialog.setContentView(view);

        setEduValue(dialog, view, R.id.edu_phd);
        setEduValue(dialog, view, R.id.edu_mas);
        setEduValue(dialog, view, R.id.edu_bach);
        setEduValue(dialog, view, R.id.gender_dip);
        setEduValue(dialog, view, R.id.gender_hig);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each option's tag must be a String tag value, since it is cast and stored in eduStr, while
     * its text becomes the visible label.
     */
    private void setEduValue(final Dialog dialog, View parent, int chiId) {
        if (parent != null) {
            final TextView optionTv = (TextView) parent.findViewById(chiId);
            optionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    schoolEdu.setText(optionTv.getText().toString());
                    eduStr = (String) optionTv.getTag();
                    LogUtils.log2i(TAG, "setEduValue text", optionTv.getText().toString(), "tag tid", (String) optionTv.getTag());
                    dialog.dismiss();
                }
            });
        }
    }

    private void okHttpUpEducation(final Handler handler, final String eduId) {
        progressDialog.show();
        progressDialog.setMessage(what == 0 ? "教育经历添加..." : "教育经历更新...");

        // Name and profession keep their inner spaces here, unlike in checkText; the dates have
        // all spaces removed. The values are final so the callback can build eduBean from exactly
        // what was sent.
        final String name = schoolName.getText().toString().trim();
        final String profe = schoolProfe.getText().toString().trim();
        final String startEduStr = startStuDate.getText().toString().trim().replace(" ", "");
        final String endEduStr = endStuDate.getText().toString().trim().replace(" ", "");
        LogUtils.logi(TAG, "教育经验更新 resultjson 1111111", eduStr);

        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("school", name)
                .add("profession", profe)
                .add("stdate", startEduStr)
                .add("enddate", endEduStr)
                .add("edu", eduStr)
                .add("id", eduId)
                .build();

        Request request = new Request.Builder()
                .url(what == 0 ? "https://app.api.example/resume/eduadd/" : "https://app.api.example/resume/eduup/")
                .post(requestBody)
                .build();
        // 建立联系 Call对象(类似 HttpUrlConnection对象)
        Call call = OkHttpUtils.getInstance().newCall(request);
        // 发送请求，返回响应response
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 教育经验更新失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful only means an HTTP 2xx status; the JSON "status" value of 200 is
                // the separate application-level success check.
                if (response.isSuccessful()) {
                    // This default is shown if parsing fails before "msg" is read. If the failure
                    // comes after that line, the server's message is shown instead.
                    String msgStr = "操作失败！";
                    try {
                        final String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "教育经验更新 resultjson", resultjson.toString());
                        msgStr = resultjson.getString("msg");
                        int status = resultjson.getInt("status");

                        Message message = new Message();
                        message.obj = msgStr;
                        LogUtils.logi(TAG, "msgStr", status + " " + msgStr);
                        if (status != 200) {
                            message.what = UP_EDU_FAIL;
                            handler.sendMessage(message);
                        } else {
                            message.what = UP_EDU_SUCCESS;
                            eduBean = new ResumeEduBean();
                            eduBean.setSchool(name);
                            eduBean.setProfession(profe);
                            eduBean.setStdate(startEduStr);
                            eduBean.setEnddate(endEduStr);
                            eduBean.setEdu(eduStr);
                            if (what == 0) {
                                // When adding, the server returns the new entry's id in "data";
                                // when updating, the id that was sent is reused.
                                eduBean.setId(resultjson.getString("data"));
                            } else {
                                eduBean.setId(eduId);
                            }
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "教育经验更新失败 e", e.getMessage());
                        Message message = new Message();
                        message.obj = msgStr;
                        message.what = UP_EDU_FAIL;
                        handler.sendMessage(message);
                        progressDialog.dismiss();
                    }
                } else {
                    LogUtils.logi(TAG, "教育经验更新失败");
                    // For a non-2xx response, the body is closed to release the connection and the
                    // dialog is dismissed without a toast.
                    response.body().close();
                    progressDialog.dismiss();
                }
            }
        });
    }
}
