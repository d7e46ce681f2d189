/*
 * Shows the signed-in user's resume, or an add-resume screen when there is none, and refreshes it
 * when editing screens return. onCreate reads a status code and resume JSON from the launching
 * Intent and picks one of two layouts; initComponent then wires the matching views, and with a
 * resume, initResume fills the header fields and rebuilds the education and work lists from
 * eduJson and workJson. Editors are started for a result, and on return the activity either
 * fetches the whole resume again through okHttpResumePreview or rebuilds a list from JSON passed
 * back. The fetch runs on an OkHttp thread and hands its result to mHandler, which parses it and
 * redraws on the main thread. The shared status field, where 200 means a resume exists, decides
 * the layout, the wiring and the refresh path.
 */
package au.com.valtevio.today.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.resume.ResumeInfoBean;
import au.com.valtevio.today.event.TestEvent;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three edit icons; the back and add buttons use their own
 * anonymous listeners.
 */
public class ResumeViewActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int LOAD_RESUME_SUCCESS = 306;
    private static final int NO_POST_RESUME = 305;
    /**
     * The what code for messages that okHttpResumePreview posts to mHandler; obj holds the server
     * message string when status is not 200, otherwise the JSONObject under data.
     */
    private static final int HAVE_POST_RESUME = 307;
    private static final String TAG = "ResumeViewActivity";
    private TextView addResumeBtn;
    private TextView mTitle;
    /**
     * Every branch only compares against 200, so the 404 default means "no resume" when the Intent
     * carries no status; okHttpResumePreview overwrites it with the server's status.
     */
    private int status = 404;
    /**
     * JSON text of the resume's info object, kept so the base-info editor can be opened with the
     * current values.
     */
    private String baseInfoStr;
    private JSONObject resumeJson;
    private ResumeInfoBean resumeInfoBean;
    /**
     * onCreate falls back to an empty array when the key is missing, but a refresh in mHandler
     * keeps the previous value, which may still be null.
     */
    private JSONArray eduJson;
    private JSONArray workJson;
    private ImageView editBase;
    private ImageView editEdu;
    private ImageView editJob;
    private LinearLayout jobExperience;
    private LinearLayout eduExperience;
    private ImageView resumePhoto;
    private View improveResume;
    private ImageView m_iv_iv;

    /**
     * Created on the main thread with the activity, so handleMessage runs where views may be
     * touched, unlike the OkHttp callback that sends to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HAVE_POST_RESUME) {
                // The callback set status before posting, so a non-200 reply only shows the
                // server's message and leaves the screen unchanged.
                if (status != 200) {
                    Toast.makeText(ResumeViewActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        resumeJson = (JSONObject) msg.obj;
                        baseInfoStr = resumeJson.getJSONObject("info").toString();
                        // Same parsing as onCreate, except a missing edus or works key logs and
                        // keeps the old array instead of substituting an empty one.
                        resumeInfoBean = new Gson().fromJson(baseInfoStr, new TypeToken<ResumeInfoBean>() {
                        }.getType());

                        try {
                            eduJson = resumeJson.getJSONArray("edus");
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "简历edus刷新 e", e.getMessage());
                        }
                        try {
                            workJson = resumeJson.getJSONArray("works");
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "简历works刷新 e", e.getMessage());
                        }

                        LogUtils.logi(TAG, "简历刷新 resumeJson", resumeJson.toString());
                        // resumePhoto is bound only by the resume branch of initComponent, so null
                        // means the no-resume layout is still on screen and its views cannot be
                        // reused.
                        if (resumePhoto == null) {
                            // Opened without a resume: set up the resume layout as onCreate does;
                            // initComponent binds its views and runs initResume.
                            setContentView(R.layout.activity_have_resume);
                            BaseUtils.initToobarBar(ResumeViewActivity.this, R.id.app_toolbar);
                            mTitle = (TextView) findViewById(R.id.head_title);
                            mTitle.setText("我的简历");
                            findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                            // status is 200 at this point, so initComponent takes its resume
                            // branch, binds resumePhoto and the list containers, and calls
                            // initResume.
                            initComponent();
                        } else {
                            // The resume layout is already bound; only field values and list rows
                            // need redrawing.
                            initResume();
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "简历刷新 e", e.getMessage());
                    }

                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getExtras() returns null when the activity was started without extras; the catch
            // then keeps the 404 default and the no-resume layout is used.
            status = getIntent().getExtras().getInt("resume_status", 404);
        } catch (Exception e) {
            LogUtils.logi(TAG, "简历 status e", e.getMessage());
        }
        if (status == 200) {
            setContentView(R.layout.activity_have_resume);
            try {
                // A missing or malformed resume_json_info throws here and the empty catch leaves
                // the bean and arrays null; initResume's try blocks then absorb the failures,
                // leaving fields blank.
                resumeJson = new JSONObject(getIntent().getExtras().getString("resume_json_info", ""));
                baseInfoStr = resumeJson.getJSONObject("info").toString();
                resumeInfoBean = new Gson().fromJson(baseInfoStr, new TypeToken<ResumeInfoBean>() {
                }.getType());
                try {
                    eduJson = resumeJson.getJSONArray("edus");
                } catch (Exception e) {
                    LogUtils.logi(TAG, "简历edus刷新 e", e.getMessage());
                    // An empty array makes the row loops in initResume run zero times instead of
                    // throwing on null.
                    eduJson = new JSONArray("[]");
                }
                try {
                    workJson = resumeJson.getJSONArray("works");
                } catch (Exception e) {
                    LogUtils.logi(TAG, "简历works刷新 e", e.getMessage());
                    workJson = new JSONArray("[]");
                }
                LogUtils.logi(TAG, "简历详情 resumeJson", resumeJson.toString());

            } catch (Exception e) {
            }
        } else {
            setContentView(R.layout.activity_none_resume);
        }
        // Must come after setContentView because both layouts are expected to contain app_toolbar,
        // head_title and backBtn; findViewById would return null before a layout is set.
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        // Registered here and unregistered in onDestroy; while registered, a TestEvent with
        // message 1002 closes this screen.
        EventBus.getDefault().register(this);
        mTitle = (TextView) findViewById(R.id.head_title);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (status != 200) {
            mTitle.setText("添加简历");
        } else {
            mTitle.setText("我的简历");
        }
        initComponent();
    }

    /**
     * Binds views for whichever layout onCreate or mHandler set, so it must run after
     * setContentView. The no-resume branch only wires the add button; the resume branch wires the
     * edit icons and list containers and then fills them through initResume.
     */
    private void initComponent() {
        if (status != 200) {
            addResumeBtn = (TextView) findViewById(R.id.add_resume);
            addResumeBtn.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
            addResumeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject eventObject = new JSONObject();
                        // Event recording failures are only logged, so they never stop the editor
                        // from opening.
                        UserUtils.recordEvent(ResumeViewActivity.this, "添加简历", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                    Intent intent = new Intent(ResumeViewActivity.this, ResumeStepOneActivity.class);
                    // Shares request code 281 with the list editors; because status is not 200
                    // here, onActivityResult fetches the whole resume instead of reading lists
                    // from the result.
                    startActivityForResult(intent, 281);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }
            });
        } else {
            improveResume = findViewById(R.id.improve_resume);
            try {
                if (eduJson.length() >= 0 && workJson.length() >= 0) {
                    improveResume.setVisibility(View.GONE);
                } else {
                    improveResume.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "eduJson.length e", e.getMessage());
            }
            editBase = (ImageView) findViewById(R.id.edit_base);
            editBase.setOnClickListener(this);
            editEdu = (ImageView) findViewById(R.id.edit_edu);
            editEdu.setOnClickListener(this);
            editJob = (ImageView) findViewById(R.id.edit_job);
            editJob.setOnClickListener(this);
            jobExperience = (LinearLayout) findViewById(R.id.job_experience);
            eduExperience = (LinearLayout) findViewById(R.id.edu_experience);
            resumePhoto = (ImageView) findViewById(R.id.resume_photo);
            try {
                m_iv_iv  = (ImageView) findViewById(R.id.iv_v);
                if(BaseUtils.isEmptyStr(LoginUser.LOGIN_USER_BEAN.getVitem())){
                    BaseUtils.addVItem(LoginUser.LOGIN_USER_BEAN.getVitem(),this,m_iv_iv);
                }
            }catch (Exception e){
                LogUtils.logi(TAG, "error msg" + e.getMessage());
            }
            initResume();
        }

    }

    // Maps gender tag ids to display labels; other values are returned unchanged
    private String getGender(String gender){
        switch (gender){
            case "259":
                gender = "男";
                break;
            case "260":
                gender = "女";
                break;
        }
        return gender;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            // Drops queued refresh messages so handleMessage does not redraw after the activity is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Delivered on the main thread, so finish() can be called directly; only message 1002 has an
     * effect, other codes are just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TestEvent event) {
        LogUtils.logi(TAG, "event.getMsg", "" + event.getMsg());
        switch (event.getMsg()) {
            case 1002:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each editor receives the current data as JSON text. The base editor uses code 280, which
        // leads to a full fetch on return; the list editors use 281, whose results may carry the
        // edited list back.
        switch (view.getId()) {
            case R.id.edit_base:
                Intent iBaseInfo = new Intent(ResumeViewActivity.this
                        , ResumeStepOneActivity.class);
                iBaseInfo.putExtra("base_info_json", baseInfoStr);
                iBaseInfo.putExtra("from_up_base_info", true);
                startActivityForResult(iBaseInfo, 280);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.edit_job:
                Intent iWork = new Intent(ResumeViewActivity.this
                        , ResumeAddWorkActivity.class);
                // workJson can be null after a refresh whose data lacked works, in which case the
                // editor starts without this extra.
                if (workJson != null) {
                    iWork.putExtra("work_json_data", workJson.toString());
                }
                startActivityForResult(iWork, 281);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.edit_edu:
                Intent iEdu = new Intent(ResumeViewActivity.this
                        , ResumeAddEduActivity.class);
                if (eduJson != null) {
                    iEdu.putExtra("edu_json_data", eduJson.toString());
                }
                startActivityForResult(iEdu, 281);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Base-info edits are not returned in the result Intent, so the resume is fetched from the
        // server again.
        if (requestCode == 280 && resultCode == RESULT_OK) {
            okHttpResumePreview("https://app.news-portal.example/resume/preview/");
        } else if (requestCode == 281 && resultCode == RESULT_OK) {
            // Coming from the add flow there are no list containers to fill yet, so a full fetch
            // lets mHandler swap in the resume layout.
            if (status != 200) {
                okHttpResumePreview("https://app.news-portal.example/resume/preview/");
            } else {
                try {
                    // The result may carry either list or both; an empty or missing string leaves
                    // that list as it was. A null data Intent throws and is swallowed by the empty
                    // catch below.
                    String eduJsonString = data.getStringExtra("eduJson");
                    if (!BaseUtils.isEmptyStr(eduJsonString)) {
                        eduJson = new JSONArray(eduJsonString);
                        eduExperience.removeAllViews();
                        // Rebuilds rows the same way initResume does; the container is cleared
                        // first so old rows are not kept alongside the new ones.
                        for (int i = 0; i < eduJson.length(); i++) {
                            JSONObject eduItem = eduJson.getJSONObject(i);
                            View view = LayoutInflater.from(this).inflate(R.layout.edu_experience_item,
                                    null);
                            TextView edu_date = (TextView) view.findViewById(R.id.edu_date);
                            edu_date.setText(eduItem.getString("stdate") + "-"
                                    + eduItem.getString("enddate"));
                            TextView edu_school = (TextView) view.findViewById(R.id.edu_school);
                            edu_school.setText(eduItem.getString("school"));
                            TextView edu_profe = (TextView) view.findViewById(R.id.edu_profe);
                            edu_profe.setText(TidUtils.getLabelByTid(eduItem.getString("edu")) + "/"
                                    + eduItem.getString("profession"));
                            eduExperience.addView(view);
                        }
                        eduExperience.invalidate();
                    }
                    String workJsonString = data.getStringExtra("workJson");
                    if (!BaseUtils.isEmptyStr(workJsonString)) {
                        workJson = new JSONArray(workJsonString);
                        jobExperience.removeAllViews();
                        // Work rows reuse the education item layout: start and end time in the
                        // date slot, company/position in the school slot, and content in the
                        // profession slot.
                        for (int i = 0; i < workJson.length(); i++) {
                            JSONObject workItem = workJson.getJSONObject(i);
                            View view = LayoutInflater.from(this).inflate(R.layout.edu_experience_item,
                                    null);
                            TextView jobTime = (TextView) view.findViewById(R.id.edu_date);
                            jobTime.setText(workItem.getString("sttime") + "-"
                                    + workItem.getString("endtime"));
                            TextView comPPosi = (TextView) view.findViewById(R.id.edu_school);
                            comPPosi.setText(workItem.getString("company") + "/"
                                    + workItem.getString("position"));
                            TextView jobCont = (TextView) view.findViewById(R.id.edu_profe);
                            jobCont.setText(workItem.getString("content"));
                            jobExperience.addView(view);
                        }
                        jobExperience.invalidate();
                    }

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Posts the user's uid as a form field and fetches the resume asynchronously. Only a
     * successful, parseable reply reaches mHandler as a HAVE_POST_RESUME message; network
     * failures, unsuccessful HTTP codes and parse errors are only logged and the screen stays as
     * it is.
     */
    private void okHttpResumePreview(String url) {
        RequestBody requestBody = new FormBody.Builder()
                .add("uid", LoginUser.LOGIN_USER_BEAN.getUid())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        LogUtils.log2i(TAG, "okHttpResumePreview url", url,
                "uid", LoginUser.LOGIN_USER_BEAN.getUid());
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 简历刷新失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so an explicit close is
                        // needed only on the unsuccessful path below.
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "简历刷新 resultjson",
                                resultjson.toString());
                        Message message = new Message();
                        String msgStr = resultjson.getString("msg");
                        // Written on the OkHttp thread before the message is sent, so
                        // handleMessage sees the new status when it branches on it.
                        status = resultjson.getInt("status");
                        if (status != 200) {
                            message.obj = msgStr;
                        } else {
                            // A 200 reply with no data object throws here; the catch logs it and
                            // no message is sent.
                            message.obj = resultjson.getJSONObject("data");
                        }
                        message.what = HAVE_POST_RESUME;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "简历刷新失败 e", e.getMessage());
                    }

                } else {
                    response.close();
                    LogUtils.logi(TAG, "简历刷新失败");
                }
            }
        });
    }

    /**
     * Fills the header fields from resumeInfoBean and rebuilds both lists; needs resumePhoto,
     * eduExperience and jobExperience already bound by initComponent. The outer try stops at the
     * first failing field and skips everything after it, while each list has its own try so a bad
     * entry only ends that list.
     */
    private void initResume() {
        try {
            // Loads the photo cropped to a circle, showing the default avatar while loading and
            // when the load fails.
            Glide.with(ResumeViewActivity.this).load(resumeInfoBean.getPhoto())
                    .placeholder(R.drawable.default_avatar_o)
                    .error(R.drawable.default_avatar_o)
                    .transform(new GlideCircleTransform(ResumeViewActivity.this))
                    .into(resumePhoto);
            TextView realname = (TextView) findViewById(R.id.realname);
            realname.setText(resumeInfoBean.getRealname());
            TextView aboutme = (TextView) findViewById(R.id.about_me);
            aboutme.setText(resumeInfoBean.getAboutme());
            TextView name = (TextView) findViewById(R.id.name);
            name.setText(resumeInfoBean.getRealname());
            TextView gender = (TextView) findViewById(R.id.gender);
            // getGender turns the stored gender id into a label; unknown values are shown as they
            // are.
            gender.setText(getGender(resumeInfoBean.getGender()));
            TextView edu = (TextView) findViewById(R.id.edu);
            edu.setText(TidUtils.getLabelByTid(resumeInfoBean.getEducation()));
            TextView birthday = (TextView) findViewById(R.id.birthday);
            birthday.setText(resumeInfoBean.getBrithday());
            TextView city = (TextView) findViewById(R.id.city);
            // cityid is stored as text; a non-numeric value throws NumberFormatException, caught
            // by the outer try, which also skips the remaining fields and both lists.
            city.setText(TidUtils.getCityNameByTid(Integer.parseInt(resumeInfoBean.getCityid())));
            TextView mobile = (TextView) findViewById(R.id.mobile);
            mobile.setText(resumeInfoBean.getMobile());
            TextView email = (TextView) findViewById(R.id.email);
            email.setText(resumeInfoBean.getEmail());
            TextView visa = (TextView) findViewById(R.id.visa);
            visa.setText(TidUtils.getLabelByTid(resumeInfoBean.getVisa()));
            try {
                // Cleared first so that repeated calls after a refresh do not append duplicate
                // rows.
                eduExperience.removeAllViews();
                // A null eduJson throws on length(); only the education list is skipped and the
                // work list is still attempted.
                for (int i = 0; i < eduJson.length(); i++) {
                    JSONObject eduItem = eduJson.getJSONObject(i);
                    View view = LayoutInflater.from(ResumeViewActivity.this).inflate(R.layout.edu_experience_item,
                            null);
                    TextView edu_date = (TextView) view.findViewById(R.id.edu_date);
                    // The date line joins start and end with a hyphen, so start A and end B show
                    // as "A-B".
                    edu_date.setText(eduItem.getString("stdate") + "-"
                            + eduItem.getString("enddate"));
                    TextView edu_school = (TextView) view.findViewById(R.id.edu_school);
                    edu_school.setText(eduItem.getString("school"));
                    TextView edu_profe = (TextView) view.findViewById(R.id.edu_profe);
                    // Shows the education level label looked up by its id, then a slash and the
                    // profession text.
                    edu_profe.setText(TidUtils.getLabelByTid(eduItem.getString("edu")) + "/"
                            + eduItem.getString("profession"));
                    eduExperience.addView(view);
                }
                eduExperience.invalidate();

            } catch (Exception e) {
                LogUtils.logi(TAG, "教育经历 刷新 e", e.getMessage());
            }
            try {
                // Same clearing and rebuilding as the education list, using the work keys sttime,
                // endtime, company, position and content.
                jobExperience.removeAllViews();
                for (int i = 0; i < workJson.length(); i++) {
                    JSONObject workItem = workJson.getJSONObject(i);
                    View view = LayoutInflater.from(ResumeViewActivity.this).inflate(R.layout.edu_experience_item,
                            null);
                    TextView jobTime = (TextView) view.findViewById(R.id.edu_date);
                    jobTime.setText(workItem.getString("sttime") + "-"
                            + workItem.getString("endtime"));
                    TextView comPPosi = (TextView) view.findViewById(R.id.edu_school);
                    // Company and position share one line joined by a slash, so company X and
                    // position Y show as "X/Y".
                    comPPosi.setText(workItem.getString("company") + "/"
                                    + workItem.getString("position"));
                    TextView jobCont = (TextView) view.findViewById(R.id.edu_profe);
                    jobCont.setText(workItem.getString("content"));
                    jobExperience.addView(view);
                }
                jobExperience.invalidate();
            } catch (Exception e) {
                LogUtils.logi(TAG, "工作经验 刷新 e", e.getMessage());
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "initResume e", e.getMessage());
        }
    }
}
