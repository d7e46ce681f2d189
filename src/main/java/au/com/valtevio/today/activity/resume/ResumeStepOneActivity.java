/*
 * Collects the basic fields of a resume, either as the first of two steps for a new resume or,
 * when the launching intent asks for an edit, as a one-screen edit prefilled from a JSON extra.
 * Pressing the bottom button validates the form, uploads the first chosen photo as a base64
 * multipart request, and receives a photo value that `mHandler` then passes to a second form POST
 * with all fields. Gender, education and visa choices are kept as tag strings picked from dialog
 * views, and the industry choice as a key string, separate from the text the user sees. In edit
 * mode a success returns `RESULT_OK` to the caller. For a new resume it opens step two and closes
 * with `RESULT_OK` once that step reports success. The progress dialog is created in the button
 * click, so both upload methods must only run after that click.
 */
package au.com.valtevio.today.activity.resume;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.LifePublishListSelectorActivity;
import au.com.valtevio.today.activity.life.ResumeCompletedActivity;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.beans.resume.ResumeInfoBean;
import au.com.valtevio.today.event.TestEvent;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.ImageUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.obrovo.app.imagelib.entity.ImageBean;
import org.obrovo.app.imagelib.tools.Config;
import org.obrovo.app.imagelib.widget.ImageBrowserActivity;
import org.obrovo.app.imagelib.widget.PicSelectActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the gender, education, birthday, city and visa fields; `onClick`
 * dispatches on the view id.
 */
public class ResumeStepOneActivity extends AppCompatActivity  implements View.OnClickListener{
    private static final String TAG = "ResumeStepOneActivity";
    private TextView mTitle;
    private RelativeLayout relativeLayout;
    /**
     * Message codes for `mHandler`. `RESUME_PHOTO_MSG` carries the photo value from the upload
     * reply, while the success and failure codes carry the server's message text.
     */
    private static final int RESUME_PHOTO_MSG = 1313;
    private static final int STEP_ONE_SUCCESS = 1314;
    private static final int STEP_ONE_FAIL = 1315;
    /**
     * Created lazily in the bottom button's click. `okHttpUpResumePhoto` and `okHttpBaseInfo` call
     * `show` and `dismiss` on it without a null check.
     */
    private ProgressDialog progressDialog;
    private ImageView addImage;
    private TextView nextBtn;
    /**
     * Path of the first selected image, used only to load the circular preview.
     */
    private String selectPath = "";
    private TextView industryTv;

    /**
     * Images returned by the picker or the browser. `onActivityResult` caps the count at
     * `Config.getUserAvatarLimit()`, and `getBase64String` uploads only index 0.
     */
    private List<ImageBean> selectedImages = new ArrayList<>();

    private EditText resumeName;
    private TextView resumeGender,resumeVisa;
    private TextView resumeEducation;
    private TextView resumeBrithday;
    private TextView resumeCity;
    private EditText resumeMobile,resumeEmail;
    private EditText aboutme;
    /**
     * Tag values posted when the user never opens a dialog. Edit mode overwrites them with the
     * stored bean's values, and each dialog option overwrites them with that option's view tag.
     */
    private String genderStr = "259", eduStr = "151", visaStr = "158";
    /**
     * Each birthday click copies these into the picker before opening it, so the date dialog opens
     * at 1990-01-01 on every click.
     */
    private String[] birthdayArray = {"1990", "01", "01"};
    private Calendar birthdayPicker;
    /**
     * Formats the picked date for display and upload, e.g. year 1995, month index 4, day 9 gives
     * "1995-05-09".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * True when launched to edit existing info. It switches the title, button label, prefill,
     * photo requirement, endpoint, `cityid` source and what a successful save does.
     */
    private boolean upInfo = false;
    private ResumeInfoBean resumeInfoBean;
    private String baseInfoStr;
    private String industTag = "";
    /**
     * Industry key or comma-separated keys, posted as "industry". `checkText` requires it to be
     * non-empty, and it is passed to the selector so the current choice travels with the request.
     */
    String industrykey = "";
    /**
     * Key/value pairs built from the "52" entry of `MainActivity.lifeVidJson`; used only to turn
     * stored industry keys into labels during prefill.
     */
    private List<VidJsonBean> mListData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Any exception here, such as missing extras or empty or malformed JSON, is swallowed.
        // `upInfo` keeps whatever was read before the failure, so edit mode with a null bean is
        // possible, and the prefill block below then skips.
        try {
            upInfo = getIntent().getExtras().getBoolean("from_up_base_info");
            baseInfoStr = getIntent().getExtras().getString("base_info_json", "");
            // Parsing through `JSONObject` first makes malformed text throw inside this try before
            // Gson sees it.
            resumeInfoBean = new Gson().fromJson(new JSONObject(baseInfoStr).toString(), new TypeToken<ResumeInfoBean>(){}.getType());
            LogUtils.logi(TAG, "简历基本信息", baseInfoStr);
        }catch (Exception e){}
        setContentView(R.layout.activity_resume_step_one);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        // Registration lets `onEventMainThread` receive `TestEvent`; `onDestroy` unregisters.
        EventBus.getDefault().register(this);
        mTitle = (TextView) findViewById(R.id.head_title);
        mTitle.setText(upInfo ? "编辑" : "完善信息1/2");
        initComponent();
    }

    private void initComponent() {

        addImage = (ImageView) findViewById(R.id.resume_photo);
        resumeName = (EditText) findViewById(R.id.resume_name);
        resumeGender = (TextView) findViewById(R.id.resume_gender);
        resumeGender.setOnClickListener(this);
        resumeEducation = (TextView) findViewById(R.id.resume_education);
        resumeEducation.setOnClickListener(this);
        resumeBrithday = (TextView) findViewById(R.id.resume_brithday);
        resumeBrithday.setOnClickListener(this);
        resumeCity = (TextView) findViewById(R.id.resume_city);
        resumeCity.setText(BaseUtils.getCurrentCityStr(this));
        resumeCity.setOnClickListener(this);
        resumeMobile = (EditText) findViewById(R.id.resume_mobile);
        resumeEmail = (EditText) findViewById(R.id.resume_email);
        resumeVisa = (TextView) findViewById(R.id.resume_visa);
        resumeVisa.setOnClickListener(this);
        aboutme = (EditText) findViewById(R.id.about_me);
        industryTv = (TextView) findViewById(R.id.industry_visa);
        relativeLayout = (RelativeLayout) findViewById(R.id.lifeModifyView);
        // Prefill needs both edit mode and a parsed bean; otherwise the form keeps its defaults
        // and the city text from `BaseUtils.getCurrentCityStr`.
        if (upInfo && resumeInfoBean != null){
            Glide.with(this)
                    .load(resumeInfoBean.getPhoto())
                    .placeholder(R.drawable.default_avatar_o)
                    .error(R.drawable.default_avatar_o)
                    .transform(new GlideCircleTransform(this))
                    .into(addImage);
            resumeName.setText(resumeInfoBean.getRealname());
            // `getGender` turns the stored tag into a display label, leaving unknown tags as they
            // are.
            resumeGender.setText(getGender(resumeInfoBean.getGender()));
            resumeEducation.setText(TidUtils.getLabelByTid(resumeInfoBean.getEducation()));
            resumeBrithday.setText(resumeInfoBean.getBrithday());
            // The stored `cityid` must parse as an int here, since this line is outside any try.
            resumeCity.setText(TidUtils.getCityNameByTid(Integer.parseInt(resumeInfoBean.getCityid())));
            resumeMobile.setText(resumeInfoBean.getMobile());
            resumeEmail.setText(resumeInfoBean.getEmail());
            resumeVisa.setText(TidUtils.getLabelByTid(resumeInfoBean.getVisa()));
            aboutme.setText(resumeInfoBean.getAboutme());
            // Copying the stored tags means an edit that leaves a dialog untouched posts the same
            // value back.
            genderStr = resumeInfoBean.getGender();
            eduStr = resumeInfoBean.getEducation();
            visaStr = resumeInfoBean.getVisa();
            industrykey = resumeInfoBean.getIndustry();
            // `getIndustry` must be non-null here. An empty value leaves the industry text blank,
            // though `industrykey` was already set to it.
            if (!resumeInfoBean.getIndustry().isEmpty()){
                LogUtils.logi(TAG,"industry",resumeInfoBean.getIndustry());
                StringBuffer buf = new StringBuffer();
                mListData.clear();
                try {
                    // Rebuilds `mListData` in the order given by `DataUtil.sortedIterator`. A
                    // `JSONException` is only printed, so the list can end partly filled or empty
                    // and the matching below then finds fewer labels.
                    JSONObject vidVsTidJson = MainActivity.lifeVidJson.getJSONObject("52");
                    Iterator iterator = vidVsTidJson.keys();
                    iterator = DataUtil.sortedIterator(iterator);
                    VidJsonBean vidJsonBean = new VidJsonBean();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        VidJsonBean vid = new VidJsonBean();
                        vid.setValue(vidVsTidJson.getString(key));
                        vid.setKey(key);
                        mListData.add(vid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               // A comma means several keys. Each key found in the list adds its label, with
               // commas between the labels. For example, "3,7" with both keys present
               // gives "label3,label7".
               if (resumeInfoBean.getIndustry().contains(",")){
                   String[] intr =  resumeInfoBean.getIndustry().split(",");
                   for (int i = 0;i < intr.length;i++){
                       for (int j = 0;j< mListData.size();j++){
                           if (intr[i].equals(mListData.get(j).getKey())){
                               if (buf.length() > 0){
                                   buf.append(",");
                               }
                               buf.append(mListData.get(j).getValue());
                           }
                       }
                   }
               }else {
                   // A single key is matched exactly against each list key. For example, stored
                   // "7" matches only key "7", not "17", and contributes that entry's label.
                   for (int i = 0;i< mListData.size();i++){
                       String key = mListData.get(i).getKey();
                       if (key.equals(resumeInfoBean.getIndustry())){
                           buf.append(mListData.get(i).getValue());
                       }
                   }
               }
                // If no key matched, the text is empty while `industrykey` still holds the stored
                // keys, so `checkText` still passes the industry check.
                industryTv.setText(buf);
            }
        }
        // Back closes this screen without setting a result.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextBtn = (TextView) findViewById(R.id.publish_btn);
        nextBtn.setText(upInfo ? "完成" : "下一步");
        // The event is recorded once when a new-entry screen is built. Any exception from
        // recording is only logged, so the screen still opens.
        if (!upInfo){
            try {
                JSONObject eventObject = new JSONObject();
                UserUtils.recordEvent(this, "点击下一步", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built non-cancelable, so the user cannot dismiss it by back press
                // or outside touch while a request runs.
                if(progressDialog == null){
                    progressDialog = new ProgressDialog(ResumeStepOneActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                // Only a form that passes `checkText` records the event and starts the upload
                // chain; otherwise `checkText` has already shown a toast.
                if (checkText()){
                    try {
                        JSONObject eventObject = new JSONObject();
                        UserUtils.recordEvent(ResumeStepOneActivity.this, "添加简历下一步", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }
                    okHttpUpResumePhoto(mHandler);
                }
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both storage permissions must be granted. Otherwise
                // `BaseUtils.PERMISSIONS_STORAGE` is requested with code 0x3f and nothing opens on
                // this tap, so the user taps again after granting.
                int writePermission = ActivityCompat.checkSelfPermission(ResumeStepOneActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ActivityCompat.checkSelfPermission(ResumeStepOneActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                if (writePermission == PackageManager.PERMISSION_GRANTED
                        && readPermission == PackageManager.PERMISSION_GRANTED) {
                    // With no image yet, the picker opens. With one, the browser opens at position
                    // 0 with deletion allowed, and its result under 1110 replaces the list.
                    if(selectedImages.size() == 0){
                        pictureSelect();
                    }else {
                        Intent intent = new Intent(ResumeStepOneActivity.this, ImageBrowserActivity.class);
                        intent.putExtra("images", (Serializable) selectedImages);
                        intent.putExtra("position",0);
                        intent.putExtra("isdel",true);
                        startActivityForResult(intent, 1110);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                } else {
                    ActivityCompat.requestPermissions(ResumeStepOneActivity.this,
                            BaseUtils.PERMISSIONS_STORAGE, 0x3f);
                }
            }
        });
        industryTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list fetched here is only logged; the selector screen receives just the vid
                // and current key.
                List<VidJsonBean> beanList = getDataByVid("52");
                LogUtils.logi(TAG,"beanList" + (beanList == null ? null : beanList.size()));
                for (int i = 0;beanList != null && i < beanList.size();i++){
                    LogUtils.logi(TAG,"beanList" + beanList.get(i).getKey() + "   " + beanList.get(i).getValue() );
                }
                // These are fields set on the selector class, not on the intent, so they stay set
                // for any later use of that screen.
                LifePublishListSelectorActivity.CONFIG_RADIO = false;
                LifePublishListSelectorActivity.THREE = true;
                Intent intent = new Intent(ResumeStepOneActivity.this, LifePublishListSelectorActivity.class);
                intent.putExtra("key", industrykey);
                intent.putExtra("vid", "52");
                // The selector's reply under 2184 supplies the new key and its display value.
                startActivityForResult(intent, 2184);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }
        });
    }
    //图片选择
    private void  pictureSelect(){
        // Passes the current selection and the app theme color; the reply comes back under request
        // code 327.
        Intent intent = new Intent(this, PicSelectActivity.class);
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type", "userAvatar");
        intent.putExtra("theme", MainActivity.APP_THEME_COLOR);
        startActivityForResult(intent, 327);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returned image is appended while the list is below the avatar limit, and the
        // preview reloads from index 0. For example, with a limit of 1 and an empty list, the
        // first returned image is kept and the rest are skipped.
        if ((requestCode == 327) && (resultCode == RESULT_OK)) {
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
            for (ImageBean bean:images){
                LogUtils.log2i(TAG,"刚选中的图片 name",bean.getDisplayName(),"path",bean.getPath());
                if(selectedImages.size()<Config.getUserAvatarLimit()){
                    selectedImages.add(bean);
                    selectPath = selectedImages.get(0).getPath();
                    Glide.with(this)
                            .load(selectPath)
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .transform(new GlideCircleTransform(this))
                            .into(addImage);
                }
            }
        }else if((requestCode == 1110) && (resultCode == RESULT_OK)){
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            for (ImageBean bean:images){
            }
            // The browser's remaining list replaces the selection. If the user deleted the image,
            // the default avatar returns and the next tap opens the picker again.
            selectedImages = images;
            if (images.size() == 0){
                addImage.setImageResource(R.drawable.default_avatar);
            }
        }else if (requestCode == 257 &&
                (resultCode == RESULT_OK)){
            Intent intent = new Intent(this, ResumeCompletedActivity.class);
            setResult(RESULT_OK, intent);
            LogUtils.logi(TAG, "step two msgStr", data.getExtras().getString("resume_step_two"));
            finish();
        }else if (requestCode == 2184 && (resultCode == RESULT_OK)){
            // The key is what gets uploaded and validated; the value is only shown.
            industrykey = data.getStringExtra("key");
            String VALUE = data.getStringExtra("value");
            industryTv.setText(VALUE);
            LogUtils.logi(TAG,"key"+industrykey+"    "+VALUE);
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first empty one, so each call shows at most
     * one toast. The photo is required only for a new resume, and industry is judged by
     * `industrykey` rather than by the shown text.
     */
    private boolean checkText(){
        boolean textOk = true;
        // `replace(" ", "")` removes every ASCII space, so a field holding only spaces counts as
        // empty.
        String name = resumeName.getText().toString().trim().replace(" ", "");
        String gender = resumeGender.getText().toString().trim().replace(" ", "");
        String education = resumeEducation.getText().toString().trim().replace(" ", "");
        String brithday = resumeBrithday.getText().toString().trim().replace(" ", "");
        String city = resumeCity.getText().toString().trim().replace(" ", "");
        String mobile = resumeMobile.getText().toString().trim().replace(" ", "");
        String email = resumeEmail.getText().toString().trim().replace(" ", "");
        String visa = resumeVisa.getText().toString().trim().replace(" ", "");
        String abme = aboutme.getText().toString().trim().replace(" ", "");
        if (selectedImages.size() <= 0 && !upInfo){
            textOk = false;
            Toast.makeText(this, "简历头像必填！", Toast.LENGTH_SHORT).show();
        }else if (BaseUtils.isEmptyStr(name)){
            textOk = false;
            Toast.makeText(this, "姓名必填！", Toast.LENGTH_SHORT).show();
        }else if (BaseUtils.isEmptyStr(gender)){
            textOk = false;
            Toast.makeText(this, "性别必填！", Toast.LENGTH_SHORT).show();
        }else if (BaseUtils.isEmptyStr(education)){
            textOk = false;
            Toast.makeText(this, "最高学历必填！", Toast.LENGTH_SHORT).show();
        }else if (BaseUtils.isEmptyStr(brithday)){
            textOk = false;
            Toast.makeText(this, "出生年月必填！", Toast.LENGTH_SHORT).show();
        }else if (BaseUtils.isEmptyStr(city)){
            textOk = false;
            Toast.makeText(this, "所在城市必填！", Toast.LENGTH_SHORT).show();
        }else if (BaseUtils.isEmptyStr(mobile)){
            textOk = false;
            Toast.makeText(this, "联系电话必填！", Toast.LENGTH_SHORT).show();
        }else if (BaseUtils.isEmptyStr(email)){
            textOk = false;
            Toast.makeText(this, "联系邮箱必填！", Toast.LENGTH_SHORT).show();
        }else if (BaseUtils.isEmptyStr(visa)){
            textOk = false;
            Toast.makeText(this, "签证情况必填！", Toast.LENGTH_SHORT).show();
        }else if (BaseUtils.isEmptyStr(abme) ){
            textOk = false;
            Toast.makeText(this, "个人介绍必填！", Toast.LENGTH_SHORT).show();
        }else if(BaseUtils.isEmptyStr(industrykey)){
            textOk = false;
            Toast.makeText(this, "求职意向必填！", Toast.LENGTH_SHORT).show();
        }
        return textOk;
    }

    /**
     * With an image selected, it shows the dialog and uploads the image. With none, which passes
     * `checkText` only in edit mode, it re-runs the check and posts the base info with an empty
     * photo so the server keeps its own photo logic.
     */
    private void okHttpUpResumePhoto(final Handler handler){
        String bitPath = "";
        if ( selectedImages.size() > 0 ){
            bitPath = selectedImages.get(0).getPath();
        }else {
            if (checkText()){
                okHttpBaseInfo(mHandler, "");
                return;
            }
        }
        // The dialog is shown first and its message set after; both happen on the main thread,
        // since this runs from the button click.
        progressDialog.show();
        progressDialog.setMessage("简历头像上传中...");

        LogUtils.logi(TAG, "okHttpUpResumePhoto get 0 bitPath", bitPath);
        // The image bytes come from `getBase64String`, which re-reads index 0 of `selectedImages`.
        // `bitPath` is only logged.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("base64", getBase64String())
                .build();
        final Request request = new Request.Builder()
                .url("https://app.newsportal.example/upfile/upresume/")
                .post(requestBody)
                .build();

        final Call call = OkHttpUtils.getInstance().newCall(request);
        // OkHttp runs these callbacks on a background thread, so results go through `handler` to
        // reach the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 简历图片失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String resultStr;
                    try {
                        resultStr = response.body().string();
                        LogUtils.logi(TAG, "简历图片 resultJson", new JSONObject(resultStr).toString());
                        // The reply's "data" string is the photo value. Sending it as
                        // `RESUME_PHOTO_MSG` makes `mHandler` call `okHttpBaseInfo` next, chaining
                        // the two requests.
                        String photo = new JSONObject(resultStr).getString("data");
                        Message message = new Message();
                        message.obj = photo;
                        message.what = RESUME_PHOTO_MSG;
                        handler.sendMessage(message);
                        LogUtils.logi(TAG, "简历图片成功 data photo", photo);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "简历图片失败 e", e.getMessage());
                        progressDialog.dismiss();
                    }
                } else {
                    LogUtils.logi(TAG, "简历图片失败");
                    response.body().close();
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Scales the first image through `BitmapUtils.revisionImageSize` with 600. If it still takes
     * over 2 * 1024 * 1024 = 2,097,152 bytes, it compresses once, then encodes. Any exception,
     * including an empty selection, yields "".
     */
    private String getBase64String(){
        String base64String = "";
        try {
            Bitmap bitmap = BitmapUtils.revisionImageSize(selectedImages.get(0).getPath(), 600);
            if (BitmapUtils.byteSizeOf(bitmap) > 2 * 1024 * 1024) {
                bitmap = BitmapUtils.compressBitmap(bitmap);
                int imageSize =  BitmapUtils.byteSizeOf(bitmap);
            }
            FieldImageBean fieldImageBean = new FieldImageBean();
            fieldImageBean.setWidth(bitmap.getWidth());
            fieldImageBean.setHeight(bitmap.getHeight());
            base64String = ImageUtil.encodeTobase64(bitmap);
        } catch (Exception e) {
            LogUtils.logi(TAG, "getBase64String"+e.getMessage());
        }
        return base64String;
    }

    @Override
    public void onClick(View v) {
        // A fresh themed dialog per click; the option builders fill and show it, so a dismissed
        // dialog is never reused.
        Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        switch (v.getId()){
            case R.id.resume_gender:
                genderOption(dialog);
                break;
            case R.id.resume_education:
                educationOption(dialog);
                break;
            case R.id.resume_brithday:
                if (null == birthdayPicker){
                    birthdayPicker = Calendar.getInstance();
                }
                birthdayPicker.set(Calendar.YEAR, Integer.parseInt(birthdayArray[0]));
                // `Calendar` months start at 0, so "01" becomes 0 (January) before being handed to
                // the picker.
                birthdayPicker.set(Calendar.MONTH, Integer.parseInt(birthdayArray[1])-1);
                birthdayPicker.set(Calendar.DAY_OF_MONTH, Integer.parseInt(birthdayArray[2]));
                // `showDate` receives the chosen date and writes it into `birthdayPicker`, which
                // the line above guarantees is non-null.
                new DatePickerDialog(this,showDate,
                        birthdayPicker.get(Calendar.YEAR),
                        birthdayPicker.get(Calendar.MONTH),
                        birthdayPicker.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.resume_visa:
                visaOption(dialog);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the gender layout into the given dialog and wires both options; each option sets
     * the field and tag, then dismisses.
     */
    private void genderOption(final Dialog dialog){
        View view =LayoutInflater.from(this).inflate(R.layout.gender_service_dialog,null);
        dialog. setContentView(view);
        setGenderValue(dialog, view, R.id.gender_boy);
        setGenderValue(dialog, view, R.id.gender_girl);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same pattern as the gender dialog with five education options; two of them reuse ids named
     * for gender inside the education layout.
     */
    private void educationOption(final Dialog dialog){
        View view =LayoutInflater.from(this).inflate(R.layout.education_dialog,null);
        dialog. setContentView(view);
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
     * Same pattern with four visa options from the visa layout.
     */
    private void visaOption(final Dialog dialog){
        View view =LayoutInflater.from(this).inflate(R.layout.visa_dialog,null);
        dialog. setContentView(view);
        setVisaValue(dialog, view, R.id.visa_stu);
        setVisaValue(dialog, view, R.id.visa_work);
        setVisaValue(dialog, view, R.id.visa_all);
        setVisaValue(dialog, view, R.id.visa_auz);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the tapped option's text and stores its view tag in `genderStr`. The tag must be a
     * `String`, or the cast throws on tap.
     */
    private void setGenderValue(final Dialog dialog, View parent, int chiId){
        if(null != parent) {
            final TextView optionTv = (TextView) parent.findViewById(chiId);
            optionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resumeGender.setText(optionTv.getText().toString());
                    genderStr = (String) optionTv.getTag();
                    LogUtils.log2i(TAG, "optionTv text", optionTv.getText().toString(), "tag tid", (String) optionTv.getTag());
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Same as the gender setter but writes `resumeEducation` and `eduStr`.
     */
    private void setEduValue(final Dialog dialog, View parent, int chiId){
        if(null != parent) {
            final TextView optionTv = (TextView) parent.findViewById(chiId);
            optionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resumeEducation.setText(optionTv.getText().toString());
                    eduStr = (String) optionTv.getTag();
                    LogUtils.log2i(TAG, "optionTv text", optionTv.getText().toString(),"tag tid",(String) optionTv.getTag());
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Same as the gender setter but writes `resumeVisa` and `visaStr`.
     */
    private void setVisaValue(final Dialog dialog, View parent, int chiId){
        if(null != parent) {
            final TextView optionTv = (TextView) parent.findViewById(chiId);
            optionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resumeVisa.setText(optionTv.getText().toString());
                    visaStr = (String) optionTv.getTag();
                    LogUtils.log2i(TAG, "optionTv text", optionTv.getText().toString(),"tag tid",(String) optionTv.getTag());
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * `DatePicker` also reports months from 0, matching `Calendar`, so values pass through
     * unchanged before formatting.
     */
    DatePickerDialog.OnDateSetListener showDate = new DatePickerDialog.OnDateSetListener(){

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {//重写日期选择监听器的方法
            birthdayPicker.set(Calendar.YEAR, year);//重新设置Calendar的年月日
            birthdayPicker.set(Calendar.MONTH, monthOfYear);
            birthdayPicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            resumeBrithday.setText(dateFormat.format(birthdayPicker.getTime()));//将日期文本显示到TextView中
        }

    };
    /**
     * Built with the default constructor while the activity object is created, so it handles
     * messages on the main thread. The photo message starts the base-info POST, success shows the
     * server message and finishes or moves to step two, and failure shows the message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == STEP_ONE_SUCCESS){
                progressDialog.dismiss();
                Toast.makeText(ResumeStepOneActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
                // Edit mode returns `RESULT_OK` to its caller and closes. A new resume continues
                // to step two and stays open until that step replies under 257.
                if (upInfo){
                    Intent intent = new Intent(ResumeStepOneActivity.this, ResumeViewActivity.class);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    Intent intent = new Intent(ResumeStepOneActivity.this, ResumeStepTwoActivity.class);
                    startActivityForResult(intent, 257);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }
            }else if (msg.what == RESUME_PHOTO_MSG){
                okHttpBaseInfo(mHandler, (String) msg.obj);
            }else if (msg.what == STEP_ONE_FAIL){
                Toast.makeText(ResumeStepOneActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

        }

    };

    /**
     * `name` and `abme` keep inner spaces and lose only edge whitespace, while the other text
     * fields lose every space. Gender, education and visa go as stored tags, not shown labels.
     */
    private void okHttpBaseInfo(final Handler handler, String photo){
        progressDialog.show();
        progressDialog.setMessage("基本信息更新...");

        String name = resumeName.getText().toString().trim();
        String brithday = resumeBrithday.getText().toString().trim().replace(" ", "");
        String mobile = resumeMobile.getText().toString().trim().replace(" ", "");
        String email = resumeEmail.getText().toString().trim().replace(" ", "");
        String abme = aboutme.getText().toString().trim();
        LogUtils.logi(TAG,"上传行业",industrykey);
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("email", email)
                .add("gender", genderStr)
                .add("brithday", brithday)
                .add("education",eduStr)
                .add("visa",visaStr)
                .add("realname", name)
                .add("aboutme", abme)
                .add("mobile", mobile)
                .add("photo", photo)
                .add("industry",industrykey)
                .add("version", APIUtils.APP_VERSION)
                .add("cityid", (upInfo && resumeInfoBean != null) ? resumeInfoBean.getCityid() : CityEnum.CURRENT_CITY_TID+"")
                .build();
        // Edit mode posts to the "infoup" path and new resumes to the "index" path; the fields are
        // the same.
        final Request request = new Request.Builder()
                .url((upInfo ?
                        "https://app.newsportal.example/resume/infoup/" :
                        "https://app.newsportal.example/resume/index/"))
                .post(requestBody)
                .build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 基本信息更新失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    String resultStr;
                    // Default message kept if reading or parsing fails before "msg" is read.
                    String msgStr= "操作失败！";
                    try {
                        resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "基本信息更新 resultjson", resultjson.toString());
                        msgStr = resultjson.getString("msg");
                        int status = resultjson.getInt("status");
                        Message message = new Message();
                        message.obj = msgStr;
                        // Any status other than 200 in the JSON body is a failure even on an HTTP
                        // success. Both branches reach `mHandler`, since that is the handler
                        // passed in from this class.
                        if (status != 200){
                            message.what = STEP_ONE_FAIL;
                            mHandler.sendMessage(message);
                        }else {
                            message.what = STEP_ONE_SUCCESS;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "基本信息更新失败 e", e.getMessage());
                        Message message = new Message();
                        message.obj = msgStr;
                        message.what = STEP_ONE_FAIL;
                        handler.sendMessage(message);
                        progressDialog.dismiss();
                    }
                }else {
                    LogUtils.logi(TAG, "基本信息更新失败");
                    response.body().close();
                    progressDialog.dismiss();
                }
            }
        });
    }
    /**
     * Returns the label for tag "259" or "260" and any other tag unchanged. A null argument
     * throws, because a `switch` on a null `String` throws `NullPointerException`.
     */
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
        if (null != mHandler){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Returns the sorted key/value list for a vid. An empty vid gives null, and any exception,
     * such as a missing entry in `lifeVidJson`, also gives null after logging.
     */
    private ArrayList<VidJsonBean> getDataByVid(String vid){
        ArrayList<VidJsonBean> list;
        try {
            if (BaseUtils.isEmptyStr(vid)){
                list = null;
            }else {
                list = new ArrayList<>();
                JSONObject vidVsTidJson = MainActivity.lifeVidJson.getJSONObject(vid +"");
                Iterator iterator = vidVsTidJson.keys();
                iterator = DataUtil.sortedIterator(iterator);
                VidJsonBean vidJsonBean = new VidJsonBean();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    VidJsonBean bean = new VidJsonBean();
                    bean.setValue(vidVsTidJson.getString(key));
                    bean.setKey(key);
                    list.add(bean);
                }
            }
        }catch (Exception e){
            list = null;
            LogUtils.logi(TAG,"initAreaOption e",e.getMessage());
        }
        return list;
    }
    /**
     * Runs on the main thread and closes this screen only when a posted `TestEvent` carries 1002;
     * other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TestEvent event) {
        if(event.getMsg() == 1002){
            finish();
        }
    }
}
