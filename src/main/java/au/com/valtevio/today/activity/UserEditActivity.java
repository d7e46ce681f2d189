/*
 * Shows the signed-in user's profile for editing and lets them log out. The editable fields are
 * avatar, nickname, gender, birthday, email, about-me and mobile. onCreate finds the views and
 * then fills them from the shared LoginUser.LOGIN_USER_BEAN. Saving goes through okHttpUpPhoto.
 * When a picture is chosen, it uploads the picture first, and mHandler passes the returned photo
 * value on to okHttpEditInfo. When no picture is chosen, it either calls okHttpEditInfo directly
 * or reports that nothing changed. Every network callback reports back through mHandler, which
 * refreshes the views and stores the updated user, or on logout resets the login state and opens
 * MainActivity.
 */
package au.com.valtevio.today.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.ImageUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.obrovo.app.imagelib.entity.ImageBean;
import org.obrovo.app.imagelib.tools.Config;
import org.obrovo.app.imagelib.widget.ImageBrowserActivity;
import org.obrovo.app.imagelib.widget.PicSelectActivity;
import org.json.JSONObject;

/**
 * 个人编辑页面
 */

public class UserEditActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "UserEditActivity";
    /**
     * Message codes that the network callbacks send and mHandler branches on; they only need to
     * differ from each other.
     */
    private static final int EDIT_PHOTO_MSG = 0x503;//更新图片
    private static final int EDIT_SUCCESS_MSG = 0x504;//编辑成功
    private static final int LOGOUT_SUCCESS_MSG = 0x505;//退出登录成功
    private static final int EDIT_FAIL_MSG = 0x506;//编辑失败

    /**
     * Snapshot of LoginUser.LOGIN_USER_BEAN taken in setUserInfo. okHttpUpPhoto compares the form
     * against it to decide whether anything changed.
     */
    private UserBean userBean;
    /**
     * Created lazily on the first save click and reused afterwards. okHttpUpPhoto and
     * okHttpEditInfo call show() on it, so both must only run after the save branch of onClick has
     * built it.
     */
    private ProgressDialog progressDialog;
    private ImageView userAvatar, m_iv_v;
    private EditText emailTv;
    private EditText nickname;
    private TextView birthday;
    private TextView logoutBtn;
    private TextView mTitle, saveBtn, m_tv_mobile;
    private TextView tvSex, m_tv_aboutme;
    /**
     * Images returned by the picker. Only element 0 is displayed, uploaded and saved locally.
     * onActivityResult stops adding once Config.getUserAvatarLimit() is reached.
     */
    private List<ImageBean> selectedImages = new ArrayList<>();
    /**
     * Same pattern as the stored birthday text, so a date chosen in the picker round-trips, e.g.
     * 1990-01-01.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Calendar birthdayPicker;
    /**
     * Gender code posted by okHttpEditInfo. It becomes 259 or 260 when the stored gender or the
     * dialog choice matches one of those codes; otherwise this initial value is posted unchanged.
     */
    private String genderVal = "940";
    /**
     * Path of the first selected image. mHandler reads it after a successful upload to write a
     * local copy of the new avatar.
     */
    private String selectPath = "";
    /**
     * Year, month and day strings used to preset the date picker. setUserInfo replaces them with
     * the stored birthday split on "-".
     */
    private String[] birthdayArray = new String[]{"1990", "01", "01"};
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        mTitle = (TextView) findViewById(R.id.head_title);
        mTitle.setText("编辑个人资料");
        initComponent();

        setUserInfo(false);
    }

    /**
     * Looks up every view and attaches listeners. Back and the avatar area have their own
     * handlers; the other clickable views route to onClick.
     */
    private void initComponent() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logoutBtn = (TextView) findViewById(R.id.logout);
        logoutBtn.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
        logoutBtn.setOnClickListener(this);

        userAvatar = (ImageView) findViewById(R.id.userAvatar);
        emailTv = (EditText) findViewById(R.id.email);
        nickname = (EditText) findViewById(R.id.nickname);

        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvSex.setOnClickListener(this);

        birthday = (TextView) findViewById(R.id.birthday);
        birthday.setOnClickListener(this);

        m_tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        m_tv_mobile.setOnClickListener(this);

        saveBtn = (TextView) findViewById(R.id.publish_btn);
        saveBtn.setText("保存");
        saveBtn.setOnClickListener(this);

        m_iv_v = (ImageView) findViewById(R.id.iv_v);
        findViewById(R.id.imageLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions must be granted. With no selection the picker opens.
                // With a selection the browser opens with deletion enabled, so the current pick
                // can be removed. Their results come back under 0x147 and 0x456.
                int writePermission = ActivityCompat.checkSelfPermission(UserEditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ActivityCompat.checkSelfPermission(UserEditActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
                    if (selectedImages.size() == 0) {
                        pictureSelect();
                    } else {
                        Intent intent = new Intent(UserEditActivity.this, ImageBrowserActivity.class);
                        intent.putExtra("images", (Serializable) selectedImages);
                        intent.putExtra("position", 0);
                        intent.putExtra("isdel", true);
                        startActivityForResult(intent, 0x456);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                } else {
                    // 0x3F equals 63, the request code onRequestPermissionsResult checks before
                    // repeating the same picker-or-browser choice.
                    ActivityCompat.requestPermissions(UserEditActivity.this, BaseUtils.PERMISSIONS_STORAGE, 0x3F);
                }
            }
        });

        m_tv_aboutme = (TextView) findViewById(R.id.tv_aboutme);
        m_tv_aboutme.setOnClickListener(this);
    }


    /**
     * With afterEdit true the avatar is not reloaded from the stored URL, so the picture the user
     * just chose stays on screen. All other fields are rewritten from the current bean.
     */
    private void setUserInfo(boolean afterEdit) {
        userBean = LoginUser.LOGIN_USER_BEAN;
        if (userBean != null) {
            // 个人生日字符串
            birthdayArray = LoginUser.LOGIN_USER_BEAN.getBirthday().split("-");

            String userPhoto = userBean.getPhoto();
            if (!BaseUtils.isEmptyStr(userPhoto) && !afterEdit) {
                Glide.with(this).load(userPhoto).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(this)).into(userAvatar);
            }
            // 昵称
            if (!BaseUtils.isEmptyStr(userBean.getNickyname())) {
                nickname.setText(userBean.getNickyname());
            }
            // 说点什么
            if (!BaseUtils.isEmptyStr(userBean.getAboutme())) {
                m_tv_aboutme.setText(userBean.getAboutme());
            } else {
                m_tv_aboutme.setText("说点什么");
            }

            // 性别
            if (!BaseUtils.isEmptyStr(userBean.getGender())) {
                // Only the two known codes change the label and genderVal, as 259 to 男 and 260 to
                // 女. Any other code leaves both as they were.
                switch (userBean.getGender()) {
                    case "259":
                        tvSex.setText("男");
                        genderVal = "259";
                        break;
                    case "260":
                        tvSex.setText("女");
                        genderVal = "260";
                        break;

                    default:
                        break;
                }
            } else {
                // 未知 is also what getGender returns for an unknown code, so the no-change check in
                // okHttpUpPhoto treats this state as unchanged.
                tvSex.setText("未知");
            }
            // 生日
            if (!BaseUtils.isEmptyStr(userBean.getBirthday())) {
                birthday.setText(userBean.getBirthday());
            }
            // 手机号码
            if (!BaseUtils.isEmptyStr(userBean.getMobile())) {
                m_tv_mobile.setText(userBean.getMobile());
            }

            // 电子邮箱
            LogUtils.log2i(TAG, "mail", userBean.getMail(), "email", userBean.getEmail());
            // 优先取 mail 字段的邮箱
            if (!BaseUtils.isEmptyStr(userBean.getMail())) {
                // An address already on the account locks the field, with mail taken before email.
                // A locked field is ignored by the no-change check and is posted as displayed.
                emailTv.setEnabled(false);
                emailTv.setText(userBean.getMail());
            } else if (!BaseUtils.isEmptyStr(userBean.getEmail())) {
                emailTv.setEnabled(false);
                emailTv.setText(userBean.getEmail());
            } else {
                // Editable only when the account has neither address.
                emailTv.setEnabled(true);
            }

        }
    }

    /**
     * 去选择图片
     */
    private void pictureSelect() {
        // Passes the current selection so the picker can show it; the picked images return under
        // request code 0x147.
        Intent intent = new Intent(UserEditActivity.this, PicSelectActivity.class);
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type", "userAvatar");
        intent.putExtra("theme", MainActivity.APP_THEME_COLOR);
        startActivityForResult(intent, 0x147);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result. Images are appended while the list is below the limit, but the avatar
        // always shows element 0. With a limit of 1, the first image is kept and the rest are
        // skipped.
        if (requestCode == 0x147 && resultCode == Activity.RESULT_OK) {
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
            for (ImageBean imageBean : images) {
                LogUtils.log2i(TAG, "刚选中的图片 name", imageBean.getDisplayName(), "path", imageBean.getPath());
                if (selectedImages.size() < Config.getUserAvatarLimit()) {
                    selectedImages.add(imageBean);
                    ImageBean selImageBean = selectedImages.get(0);
                    selectPath = selImageBean.getPath();

                    Glide.with(this).load(selectPath).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new GlideCircleTransform(this)).into(userAvatar);
                }
            }

        } else if (requestCode == 0x456 && resultCode == Activity.RESULT_OK) {
            // Browser result. The list returned under M_LIST replaces the selection. If it is
            // empty, the default avatar is restored and the next save skips the upload.
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            for (ImageBean imageBean : images) {
            }
            selectedImages = images;
            if (images.size() == 0) {
                userAvatar.setImageResource(R.drawable.default_avatar);
            }
        } else if (requestCode == 0x666 && resultCode == Activity.RESULT_OK) {
            // 关于我
            String abountme = data.getStringExtra("aboutme");
            // Only the label changes here; okHttpEditInfo posts aboutme as an empty string.
            if (!BaseUtils.isEmptyStr(abountme)) {
                m_tv_aboutme.setText("" + abountme);
            }
        } else if (requestCode == 0x789 && resultCode == Activity.RESULT_OK) {
            String newMobile = data.getStringExtra("newMobile");
            if (!BaseUtils.isEmptyStr(newMobile)) {
                // The new number is written into the shared user bean at once, not through
                // okHttpEditInfo, so the change does not depend on pressing save.
                LoginUser.LOGIN_USER_BEAN.setMobile(newMobile);
                m_tv_mobile.setText(newMobile);
            }
        } else {
            // Any other request code, and any cancelled result above, is forwarded to the
            // social-sharing SDK's result handler.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.publish_btn:
                // 检查更新图片， 然后回调汇总信息
                if (progressDialog == null) {
                    // Non-cancelable, so the user cannot dismiss it while the upload and update
                    // requests are running; each request path dismisses it itself.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                okHttpUpPhoto(mHandler);
                break;

            case R.id.tv_mobile:
                // 跳转 绑定手机 页面
                Intent mobileIntent = new Intent(this, ChangeMobileActivity.class);
                startActivityForResult(mobileIntent, 0x789);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            // 性别
            case R.id.tv_sex:
                // Each choice sets the label and genderVal together so they stay in step; cancel
                // leaves both untouched.
                final Dialog genderDialog = new Dialog(this, R.style.MediaTodayDialog);
                View view = LayoutInflater.from(this).inflate(R.layout.gender_service_dialog, null);
                genderDialog.setContentView(view);
                if (view != null) {
                    view.findViewById(R.id.gender_boy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tvSex.setText("男");
                            genderVal = "259";
                            genderDialog.dismiss();
                        }
                    });

                    view.findViewById(R.id.gender_girl).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tvSex.setText("女");
                            genderVal = "260";
                            genderDialog.dismiss();
                        }
                    });
                    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            genderDialog.dismiss();
                        }
                    });
                    genderDialog.show();
                }


                break;
            // 设置生日
            case R.id.birthday:
                // The Calendar is created once. Each open then presets it from birthdayArray, so
                // the picker starts at the stored birthday rather than at the last date picked.
                if (null == birthdayPicker) {
                    birthdayPicker = Calendar.getInstance();
                }
                try {
                    // No stored birthday yields {""}, which is replaced by the 1990-01-01
                    // defaults.
                    if (BaseUtils.isEmptyStr(birthdayArray[0])) {
                        birthdayArray = new String[]{"1990", "01", "01"};
                    }
                    // Calendar months start at zero, so "07" becomes 6. For {"1985","07","23"} the
                    // picker opens on 23 July 1985.
                    birthdayPicker.set(Calendar.YEAR, Integer.parseInt(birthdayArray[0]));
                    birthdayPicker.set(Calendar.MONTH, Integer.parseInt(birthdayArray[1]) - 1);
                    birthdayPicker.set(Calendar.DAY_OF_MONTH, Integer.parseInt(birthdayArray[2]));
                } catch (Exception e) {
                }
                // If parsing threw above, the Calendar keeps its earlier values, which is today on
                // the first open.
                new DatePickerDialog(UserEditActivity.this, showDate, birthdayPicker.get(Calendar.YEAR), birthdayPicker.get(Calendar.MONTH), birthdayPicker.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.tv_aboutme:
                Intent intent = new Intent(UserEditActivity.this, UserEditAboutmeActivity.class);
                startActivityForResult(intent, 0x666);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            // 退出登录
            case R.id.logout:
                // The positive button first posts the push-tag removal and then the logout
                // request. Both are asynchronous, but the tag request builds its tags from
                // LoginUser before returning, ahead of the reset that logout triggers.
                final Dialog logoutdialog = new Dialog(this, R.style.MediaTodayDialog);
                View dialogview = LayoutInflater.from(this).inflate(R.layout.confirm_dialog, null);
                logoutdialog.setContentView(dialogview);
                TextView confirm_title = (TextView) dialogview.findViewById(R.id.confirm_title);
                confirm_title.setText("是否退出登录？");

                dialogview.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除 推送标签
                        okHttpSetbatchdeltag(LoginUser.LOGIN_USER_BEAN.getUid(), LoginUser.LOGIN_USER_BEAN.getRole());
                        // 退出登录
                        okHttpLogout(mHandler);
                        logoutdialog.dismiss();
                    }
                });
                dialogview.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutdialog.dismiss();
                    }
                });
                logoutdialog.show();

                break;
        }
    }

    DatePickerDialog.OnDateSetListener showDate = new DatePickerDialog.OnDateSetListener() {
        // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged. 5 March 2000
        // shows as 2000-03-05. birthdayArray is not updated here.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            birthdayPicker.set(Calendar.YEAR, year);
            birthdayPicker.set(Calendar.MONTH, monthOfYear);
            birthdayPicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            birthday.setText(dateFormat.format(birthdayPicker.getTime()));
        }
    };

    private void okHttpUpPhoto(final Handler handler) {

        // Only the first selected image is uploaded. getBase64String runs synchronously on the
        // calling thread while the request body is built.
        if (selectedImages.size() > 0) {
            ImageBean imageBean = selectedImages.get(0);
            String bitPath = imageBean.getPath();

            // 显示 进度对话框
            progressDialog.show();
            progressDialog.setMessage("头像上传中...");

            LogUtils.log2i(TAG, "okHttpUpPhoto LoginUser.TOKEN", "***", "get 0 bitPath", bitPath);
            MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", LoginUser.TOKEN)
                    .addFormDataPart("base64", getBase64String())
                    .build();

            final Request request = new Request.Builder()
                    .url("https://app.today.example/upfile/upavatar/")
                    .post(requestBody)
                    .build();
            Call call = OkHttpUtils.getInstance()
                    .newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi(TAG, "网络问题 更新头像失败！", "");
                    progressDialog.dismiss();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "更新头像 resultStr", resultStr);
                            JSONObject resultjson = new JSONObject(resultStr);
                            // The photo value in "data" goes to mHandler, which chains it into
                            // okHttpEditInfo. A missing field throws, which is caught below and
                            // ends the save.
                            String photo = resultjson.getString("data");
                            Message message = new Message();
                            message.obj = photo;
                            message.what = EDIT_PHOTO_MSG;
                            handler.sendMessage(message);
                            LogUtils.logi(TAG, "更新头像成功 data photo", photo);


                        } catch (Exception e) {
                            LogUtils.logi(TAG, "更新头像失败 e", e.getMessage());
                            progressDialog.dismiss();
                        }
                    } else {
                        LogUtils.logi(TAG, "更新头像失败");
                        response.close();
                        progressDialog.dismiss();
                    }
                }
            });


        } else {
            // 如果 没有 上传图片 直接进入 更新信息
            if (userBean.getNickyname().equalsIgnoreCase(nickname.getText().toString())
                    && getGender().equalsIgnoreCase(tvSex.getText().toString())
                    && userBean.getBirthday().equalsIgnoreCase(birthday.getText().toString())
                    && (!emailTv.isEnabled() || BaseUtils.isEmptyStr(emailTv.getText().toString().trim()))
                    ) {

                // Reached only when the nickname, gender label and birthday text all match the
                // bean ignoring case, and the email field is locked or blank. Mobile and about-me
                // are not part of this comparison.
                Toast.makeText(this, "无改动！", Toast.LENGTH_SHORT).show();
            } else {
                // An empty photo value is posted, so the request carries no new avatar.
                okHttpEditInfo(handler, "");
            }

        }
    }


    /**
     * Posts the form with the given photo value, which is empty when no upload happened. On
     * success it replaces the stored and in-memory user before notifying mHandler.
     */
    private void okHttpEditInfo(final Handler handler, String photo) {
        // 显示 进度对话框
        progressDialog.show();
        progressDialog.setMessage("个人信息更新中");
        // Trimming and removing every space means " Li Ming " is sent as "LiMing"; the birthday
        // and email get the same treatment.
        String nickyname = nickname.getText().toString().trim().replace(" ", "");
        String birthdayTry = birthday.getText().toString().trim().replace(" ", "");
        String email = emailTv.getText().toString().trim().replace(" ", "");
        LogUtils.log3i(TAG, "okHttpEditInfo nickyname", nickyname, "birthdayTry", birthdayTry, "email", email);
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("nickyname", nickyname)
                .add("photo", photo)
                .add("birthday", birthdayTry)
                .add("gender", genderVal)
                .add("email", email)
                .add("aboutme", "")
                .build();

        final Request request = new Request.Builder()
                .url("https://app.today.example/user/upme/")
                .post(requestBody)
                .build();
        LogUtils.log2i(TAG, "okHttpEditInfo nickyname", nickyname, "TOKEN", "***");

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 修改编辑失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Default text for the failure toast, shown if parsing fails before "msg" is
                    // read.
                    String msgStr = "操作失败！";
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "编辑资料 resultStr", resultStr);
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "编辑资料 resultjson", resultjson.toString());
                        // "msg" is read before "data", so when the user object is missing the
                        // failure toast still shows the server's message.
                        msgStr = resultjson.getString("msg");
                        Message message = new Message();
                        // 存储 登录用户
                        JSONObject userJson = resultjson.getJSONObject("data");
                        // Stores the user JSON and the current time under the same preference keys
                        // that logout later clears.
                        SharedPreferences.Editor editor = getSharedPreferences("user_login_info", Context.MODE_PRIVATE)
                                .edit();
                        editor.putString("login_user", userJson.toString())
                                .putLong("get_token_time", System.currentTimeMillis())
                                .apply();
                        Type userType = new TypeToken<UserBean>() {
                        }.getType();
                        // LOGIN_USER_BEAN is replaced before the success message is sent, so
                        // setUserInfo(true) in mHandler reads the new values.
                        LoginUser.LOGIN_USER_BEAN = gson.fromJson(userJson.toString(), userType);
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
                    // A non-2xx reply only closes the dialog; no toast is shown.
                    LogUtils.logi(TAG, "修改编辑失败");
                    response.close();
                    progressDialog.dismiss();
                }
            }
        });

    }

    // 获取 上传图片的 base64 字符串
    private String getBase64String() {
        // Stays empty if any step below throws, and the upload then posts that empty string.
        String base64String = "";
        try {
            ImageBean imageBean = selectedImages.get(0);
            // Loads the first selected image through BitmapUtils.revisionImageSize with 600 as its
            // size argument.
            Bitmap bitmap = BitmapUtils.revisionImageSize(imageBean.getPath(), 600);

            // 2097152 is 2 × 1024 × 1024 bytes, so compressBitmap only runs on bitmaps larger than
            // 2 MiB.
            if (BitmapUtils.byteSizeOf(bitmap) > 2097152) { // 大于 2M
                bitmap = BitmapUtils.compressBitmap(bitmap);
            }

            FieldImageBean fieldImageBean = new FieldImageBean();
            fieldImageBean.setWidth(bitmap.getWidth());
            fieldImageBean.setHeight(bitmap.getHeight());
            base64String = ImageUtil.encodeTobase64(bitmap);
        } catch (Exception e) {

            LogUtils.logi(TAG, "getBase64String" + e.getMessage());
        }
        return base64String;
    }

    /**
     * Built in a field initializer on the main thread, so the network callbacks' messages are
     * handled on that thread, where views and Toasts can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == EDIT_PHOTO_MSG) {
                try {
                    // if has image upload need udpate user
                    progressDialog.setMessage("头像上传完毕");
                    String photo = (String) msg.obj;
                    okHttpEditInfo(mHandler, photo);
                    LogUtils.log2i(TAG, "头像上传完成 photo", photo, "selectPath", selectPath);

                    // 更新成功 把新头像 存入本地
                    if (!BaseUtils.isEmptyStr(selectPath)) {
                        Bitmap bitmap = BitmapUtils.revisionImageSize(selectPath, 600);

                        // The local copy takes its name from the returned photo value. mkdir
                        // creates only the last directory level of AVATAR_FILE_PATH.
                        String filename = BaseUtils.getFilename(photo);
                        String imageFilePath = FileUtil.AVATAR_FILE_PATH + "/" + filename;

                        File avatarpath = new File(FileUtil.AVATAR_FILE_PATH);
                        if (!avatarpath.exists()) {
                            LogUtils.logi(TAG, "用户头像 保存 111", FileUtil.AVATAR_FILE_PATH);
                            avatarpath.mkdir();
                        }

                        LogUtils.log3i(TAG, "用户头像 filename", filename, "imageFilePath", imageFilePath, "bitmap", "" + bitmap);
                        File photoImgfile = new File(FileUtil.AVATAR_FILE_PATH, filename);
                        if (!photoImgfile.exists()) {
                        }
                        // PNG is lossless, so the quality value 100 does not affect the output.
                        // The finally block closes the stream even if compress throws.
                        FileOutputStream fileOut = new FileOutputStream(photoImgfile);
                        try {
                            if (null != bitmap) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
                                fileOut.flush();
                                LogUtils.logi(TAG, "用户头像 保存成功！");
                            }
                        } finally {
                            fileOut.close();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "EDIT_PHOTO_MSG e", e.getMessage());
                }


            } else if (msg.what == EDIT_SUCCESS_MSG) {
                // 更新 身份信息
                UserUtils.userIdentification(getApplicationContext());
                // Rereads the freshly stored bean; afterEdit true keeps the avatar that was just
                // uploaded on screen.
                setUserInfo(true);

                LogUtils.logi(TAG, "个人信息修改完成");
                progressDialog.setMessage("个人信息更新完毕");
                progressDialog.dismiss();
                Toast.makeText(UserEditActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            } else if (msg.what == EDIT_FAIL_MSG) {
                progressDialog.dismiss();
                // msg.obj holds the server message, or the default text when parsing failed before
                // it was read.
                Toast.makeText(UserEditActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            } else if (msg.what == LOGOUT_SUCCESS_MSG) {
                Toast.makeText(UserEditActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                // reset All LoginUser Data
                LoginUser.TOKEN = "";
                LoginUser.LOGIN_USER_BEAN = new UserBean();
                SharedPreferences userSp = UserEditActivity.this.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
                // Blanks each stored login key, including the login_user and get_token_time values
                // written by okHttpEditInfo.
                userSp.edit().putString("au_to_user_code", "")
                        .putString("platform", "false")
                        .putString("login_user", "")
                        .putString("login_token", "")
                        .putLong("get_token_time", 0l)
                        .putLong("expired_time", 0L)
                        .apply();
                // 清除浏览记录数据
                HistoryDataSource.getInstance(getApplicationContext()).clearBrowserHistory();
                // 通知 退出登录成功
                UserEditActivity.this.sendBroadcast(new Intent().setAction("au.com.valtevio.today.logout.success.ACTION"));
                // 跳转 主界面
                Intent intent = new Intent(UserEditActivity.this, MainActivity.class);
                BaseUtils.startActivity(UserEditActivity.this, intent, true);
            }
        }
    };

    private String getGender() {
        // Maps the stored code to the same labels setUserInfo uses, so the no-change check can
        // compare it with the displayed text.
        String gender = "未知";
        switch (userBean.getGender()) {

            case "259":
                gender = "男";
                break;
            case "260":
                gender = "女";
                break;
            default:
                break;
        }

        return gender;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("devlog", "UserEditActivity, requestCode = " + requestCode);
        // 63 is the 0x3F request code used in initComponent. Only grantResults[0] is checked.
        if (requestCode == 63) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("devlog", "UserEditActivity, 用户 同意 存储权限");
                if (selectedImages.size() == 0) {
                    pictureSelect();
                } else {
                    Intent intent = new Intent(this, ImageBrowserActivity.class);
                    intent.putExtra("images", (Serializable) selectedImages);
                    intent.putExtra("position", 0);
                    intent.putExtra("isdel", true);
                    startActivityForResult(intent, 0x456);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }
            } else {
                Toast.makeText(this, "App没打开存储权限", Toast.LENGTH_SHORT).show();
                Log.i("devlog", "UserEditActivity, 用户 没同意 存储权限");
            }

        }
    }


    /**
     * Posts the token. The local state is reset only when a 2xx reply parses; otherwise the user
     * stays logged in and only a log line is written.
     */
    private void okHttpLogout(final Handler handler) {
        RequestBody requestBody = new FormBody.Builder().add("token", LoginUser.TOKEN).build();
        final Request request = new Request.Builder()
                .url("https://app.today.example/globals/logout/")
                .post(requestBody)
                .build();

        LogUtils.logi(TAG, "okHttpLogout TOKEN", "***");

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 退出登录失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "退出登录成功 resultjson", resultjson.toString());
                        Message message = new Message();
                        String msgStr = resultjson.getString("msg");
                        // Status 200 swaps in a fixed success text. Any other status still sends
                        // LOGOUT_SUCCESS_MSG, carrying the server's message.
                        if (resultjson.getInt("status") == 200) {
                            msgStr = "退出登录成功";
                        }
                        message.what = LOGOUT_SUCCESS_MSG;
                        message.obj = msgStr;
                        handler.sendMessage(message);

                    } catch (Exception e) {
                        LogUtils.logi(TAG, "退出登录失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "退出登录失败");
                    response.close();
                }
            }
        });
    }

    // 删除 账号绑定的 推送标签
    private void okHttpSetbatchdeltag(String uid, String rule) {
        // port depends on whether the current process name matches that exact string; an empty or
        // different name selects "az".
        String port;
        if (!BaseUtils.isEmptyStr(BaseUtils.getAppProcessName(this)) && BaseUtils.getAppProcessName(this).equals("au.com.media.today")) {
            port = "bataz";
        } else {
            port = "az";
        }
        // For uid 12, rule 3, birthday 1990-01-01 and gender 259, the result is
        // "uid:12|rule:3|birthday:1990-01-01|sex:259".
        String tags = "uid:" + uid + "|rule:" + rule;
        // 加入生日/性别的设置
        String birthday = "";
        // Birthday and gender parts are added only while BaseUtils.isUserLogin reports a login,
        // and each part only when its value is non-empty.
        if (BaseUtils.isUserLogin(this)) {
            if (!BaseUtils.isEmptyStr(LoginUser.LOGIN_USER_BEAN.getBirthday())) {
                birthday = "birthday:" + LoginUser.LOGIN_USER_BEAN.getBirthday();
            }
            if (!BaseUtils.isEmptyStr(LoginUser.LOGIN_USER_BEAN.getGender())) {
                if (!BaseUtils.isEmptyStr(birthday)) {
                    birthday += "|sex:" + LoginUser.LOGIN_USER_BEAN.getGender();
                } else {
                    birthday = "sex:" + LoginUser.LOGIN_USER_BEAN.getGender();
                }
            }
        }
        if (!BaseUtils.isEmptyStr(tags)) {
            if (!BaseUtils.isEmptyStr(birthday)) {
                // Adds a separator only when tags does not already end in one, so no empty segment
                // appears between the parts.
                if (!tags.endsWith("|")) {
                    tags += "|" + birthday;
                } else {
                    tags += birthday;
                }
            }
            LogUtils.logi(TAG, "UserEdit tagValue" + tags);
        }
        // Sends the push token from LoginUser together with the tag string. The outcome is only
        // logged and does not affect logout.
        RequestBody formBody = new FormBody.Builder()
                .add("xg_token", LoginUser.XG_TOKEN)
                .add("port", port)
                .add("tags", tags)
                .build();
        final Request request = new Request.Builder()
                .url("https://app.today.example//xg/setBatchDelTag/")
                .post(formBody)
                .build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "删除标签成功" + resultStr);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "删除标签失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "删除标签失败");
                    response.close();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badge view also refreshes after returning from the mobile
        // or about-me pages.
        BaseUtils.addVItem(LoginUser.LOGIN_USER_BEAN.getVitem(), this, m_iv_v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) { // 销毁时 移除未处理的消息
            // Passing null removes every pending message and callback, so none of the mHandler
            // work queued before destruction runs afterwards.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
