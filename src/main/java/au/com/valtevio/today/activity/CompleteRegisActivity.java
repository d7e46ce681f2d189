/*
 * Collects a new user's nickname, email, gender, birthday and optional avatar, then submits them
 * in one or two chained HTTP calls. Tapping the complete button validates the text fields and then
 * uploads the chosen image as base64. The server's photo value is passed through mHandler into the
 * profile-update request; with no image, the update goes out with an empty photo. A successful
 * update stores the returned user JSON in shared preferences and in LoginUser.LOGIN_USER_BEAN,
 * broadcasts a login-success action and closes the screen. The OkHttp callbacks hand results to
 * mHandler, which continues the flow on the thread that created the activity.
 */
package au.com.valtevio.today.activity;

import android.Manifest;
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
import android.support.v4.content.PermissionChecker;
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
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.ImageUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
import okhttp3.FormBody;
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
 * Handles its own clicks for the gender, birthday and complete views, while the back button and
 * avatar area get anonymous listeners.
 */
public class CompleteRegisActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CompleteRegisActivity";
    /**
     * The three message codes tell mHandler whether it received an uploaded photo value, a
     * successful profile update or a failed one.
     */
    private static final int REGIS_PHOTO_MSG = 1043;
    private static final int REGIS_SUCCESS_MSG = 1044;
    private static final int REGIS_FAIL_MSG = 1045;

    /**
     * Created lazily on the first complete click; both request methods call show on it, so that
     * click must run before either request starts.
     */
    private ProgressDialog progressDialog;
    private UserBean userBean;
    private EditText nickname, emailTv;
    private ImageView userAvatar;
    private TextView tvSex, birthday, completeBtn;
    private Calendar birthdayPicker;
    /**
     * Holds the avatar choice; only element 0 is ever uploaded or shown, and the image browser can
     * replace the whole list.
     */
    private List<ImageBean> selectedImages = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * genderVal starts as a preset code that the gender dialog overwrites, and it is sent as the
     * gender form field; selectPath is the local path of the first selected image and is used to
     * save a local PNG copy after upload.
     */
    private String genderVal = "940", selectPath = "";
    /**
     * Year, month and day strings used to seed the date dialog; the month is one-based here and
     * converted when applied.
     */
    private String[] birthdayArray = {"1990", "01", "01"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completeregis);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        TextView titleTv = (TextView) findViewById(R.id.head_title);
        titleTv.setText("新用户注册");

        initComponent();
    }

    /**
     * Binds the views and wires the listeners; the avatar area checks storage permissions before
     * it opens either the picker or the browser.
     */
    private void initComponent () {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userAvatar = (ImageView) findViewById(R.id.userAvatar);
        emailTv = (EditText) findViewById(R.id.email);
        nickname = (EditText) findViewById(R.id.nickname);

        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvSex.setOnClickListener(this);
        birthday = (TextView) findViewById(R.id.birthday);
        birthday.setOnClickListener(this);

        completeBtn = (TextView) findViewById(R.id.complete_btn);
        completeBtn.setBackgroundResource(MainActivity.BUTTON_HALFR_SOLID_BG);
        completeBtn.setOnClickListener(this);
        findViewById(R.id.imageLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int permission = ActivityCompat.checkSelfPermission(CompleteRegisActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permission_r = ActivityCompat.checkSelfPermission(CompleteRegisActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // Both write and read storage must be granted; otherwise a request is made and the
                // same branching runs again in onRequestPermissionsResult under request code 63.
                if (permission == PermissionChecker.PERMISSION_GRANTED && permission_r == PermissionChecker.PERMISSION_GRANTED) {
                    // With no image chosen the picker opens; otherwise the browser opens on the
                    // current image with deletion enabled, and its result comes back under code
                    // 1110.
                    if (selectedImages.size() == 0) {
                        pictureSelect();
                    } else {
                        Intent intent = new Intent(CompleteRegisActivity.this, ImageBrowserActivity.class);
                        intent.putExtra("images", (Serializable) selectedImages);
                        intent.putExtra("position", 0);
                        intent.putExtra("isdel", true);
                        startActivityForResult(intent, 1110);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                } else {
                    ActivityCompat.requestPermissions(CompleteRegisActivity.this, BaseUtils.PERMISSIONS_STORAGE, 63);
                }
            }
        });
    }

    /**
     * Shows a toast when the trimmed nickname or email is empty; it returns nothing and does not
     * stop any request by itself.
     */
    private void completeRegister() {
        if (nickname.getText().toString().trim().isEmpty() || null == nickname.getText().toString().trim() ||

                emailTv.getText().toString().trim().isEmpty() || null == emailTv.getText().toString().trim()) {
            Toast.makeText(getApplicationContext(), "请填写完整的昵称和邮箱地址！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the picker with the current selection and the app theme; code 327 routes its result to
     * the first branch of onActivityResult.
     */
    private void pictureSelect() {
        Intent intent = new Intent(this, PicSelectActivity.class);
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type", "userAvatar");
        intent.putExtra("theme", MainActivity.APP_THEME_COLOR);
        startActivityForResult(intent, 327);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex:
                // The dialog is rebuilt on every tap, and each choice sets both the visible text
                // and the code sent later as the gender field.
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

            case R.id.birthday:
                // The Calendar is created once and then reused by showDate, which writes the
                // user's pick into it.
                if (null == birthdayPicker) {
                    birthdayPicker = Calendar.getInstance();
                }
                // birthdayArray is only read in this class, so the dialog opens at 1990-01-01 on
                // every tap: "01" parses to 1, and subtracting 1 gives Calendar's zero-based
                // January.
                birthdayPicker.set(Calendar.YEAR, Integer.parseInt(birthdayArray[0]));
                birthdayPicker.set(Calendar.MONTH, Integer.parseInt(birthdayArray[1]) - 1);
                birthdayPicker.set(Calendar.DAY_OF_MONTH, Integer.parseInt(birthdayArray[2]));

                new DatePickerDialog(this, showDate, birthdayPicker.get(Calendar.YEAR), birthdayPicker.get(Calendar.MONTH),
                        birthdayPicker.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.complete_btn:
                // The dialog is set up before validation so that okHttpUpPhoto and okHttpEditInfo
                // can show it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);//是否可被取消 false为不可取消
                    progressDialog.setCanceledOnTouchOutside(false); //设置是否允许通过触摸屏外取消掉
                }
                // When validation fails, checkText has already shown a toast and no request is
                // made.
                if (checkText()) {
                    okHttpUpPhoto(mHandler);
                }
                break;

            default:
                break;
        }
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged. Picking 5 March
     * 1995 arrives as month 2 and is shown as "1995-03-05", which is the exact text later sent as
     * the birthday field.
     */
    DatePickerDialog.OnDateSetListener showDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            birthdayPicker.set(Calendar.YEAR, year);
            birthdayPicker.set(Calendar.MONTH, monthOfYear);
            birthdayPicker.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            birthday.setText(dateFormat.format(birthdayPicker.getTime()));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the result from the picker started by pictureSelect; data is read only when the
        // result is RESULT_OK.
        if (requestCode == 327 && resultCode == RESULT_OK) {
            List<ImageBean> beans = (List<ImageBean>) data.getSerializableExtra("images");
            for (ImageBean bean: beans) {
                LogUtils.log2i(TAG, "刚选中的图片 name", bean.getDisplayName(), "path", bean.getPath());
                // Adds images only up to the avatar limit. If the limit is 1 and the picker
                // returns two images into an empty list, only the first is kept. selectPath and
                // the circular Glide preview always follow element 0.
                if (selectedImages.size() < Config.getUserAvatarLimit()) {
                    selectedImages.add(bean);
                    ImageBean imageBean = selectedImages.get(0);
                    selectPath = imageBean.getPath();
                    Glide.with(this).load(selectPath).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new GlideCircleTransform(this)).into(userAvatar);
                }
            }

        } else if (requestCode == 1110 && resultCode == RESULT_OK) {
            List<ImageBean> beans = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            for (ImageBean bean: beans) {

            }
            // The browser's "M_LIST" result replaces the selection outright, so images deleted
            // there are dropped from the upload.
            selectedImages = beans;
            // With every image deleted, the preview goes back to the default avatar.
            if (selectedImages.size() == 0) {
                userAvatar.setImageResource(R.drawable.default_avatar);
            }
        }
    }

    /**
     * First stage of submission. If an image is selected, it posts the token and the base64 image
     * as a multipart form. A successful reply's "data" string travels to mHandler as
     * REGIS_PHOTO_MSG, and mHandler then starts okHttpEditInfo.
     */
    private void okHttpUpPhoto(final Handler handler) {
        String bitPath = "";
        // Reads the path of element 0 into bitPath; the request body itself is built by
        // getBase64String from the same element.
        if (selectedImages.size() > 0) {
            bitPath = selectedImages.get(0).getPath();
        } else if (checkText()) {
            okHttpEditInfo(handler, "");
            return;
        }

        progressDialog.show();
        progressDialog.setMessage("头像上传中...");
        LogUtils.log2i(TAG, "okHttpUpPhoto LoginUser.TOKEN", "***", "get 0 bitPath", bitPath);

        final RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("base64", getBase64String())
                .build();
        final Request request = new Request.Builder()
                .url("https://app.newsapp.example/upfile/upavatar/")
                .post(requestBody)
                .build();
        final Call call = OkHttpUtils.getInstance().newCall(request);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 更新头像失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A non-2xx reply or a body without a string "data" field only logs and hides the
                // dialog; no toast is shown and the profile update is not sent.
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "更新头像 resultJson", new JSONObject(resultStr).toString());
                        String photo = new JSONObject(resultStr).getString("data");
                        Message message = new Message();
                        message.obj = photo;
                        message.what = REGIS_PHOTO_MSG;
                        handler.sendMessage(message);

                        LogUtils.logi(TAG, "更新头像成功 data photo", photo);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "更新头像失败 e", e.getMessage());
                        progressDialog.dismiss();
                    }
                } else {
                    LogUtils.logi(TAG, "更新头像失败");
                    response.body().close();
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Second stage: it posts the form fields along with the token and an empty aboutme. On success
     * it saves the returned user and sends REGIS_SUCCESS_MSG, and a reply that cannot be parsed
     * gives REGIS_FAIL_MSG.
     */
    private void okHttpEditInfo(final Handler handler, final String photo) {
        progressDialog.show();
        progressDialog.setMessage("个人信息更新中");
        // All spaces are removed, not just the outer ones, so "Jo Ann" is sent as "JoAnn"; email
        // and birthday get the same treatment.
        final String nickyname = nickname.getText().toString().trim().replace(" ", "");
        String birthdayTry = birthday.getText().toString().trim().replace(" ", "");
        final String email = emailTv.getText().toString().trim().replace(" ", "");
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

        Request request = new Request.Builder()
                .url("https://app.newsapp.example/user/upme/")
                .post(requestBody)
                .build();

        LogUtils.log2i(TAG, "okHttpEditInfo nickyname", nickyname, "TOKEN", "***");

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 注册完成失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Default failure text. It stays in use if the reply is not JSON or has no
                    // "msg", so that case still ends with a failure toast.
                    String message = "操作失败！";
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "注册完成 resultjson", resultjson.toString());
                        message = resultjson.getString("msg");
                        Message message2 = new Message();
                        message2.what = REGIS_SUCCESS_MSG;

                        JSONObject userJson = resultjson.getJSONObject("data");
                        try {
                            // A failure writing preferences is logged but does not stop the
                            // success path. apply saves the user JSON, token and timestamp without
                            // blocking this callback.
                            SharedPreferences.Editor editor = getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit();
                            editor.putString("login_user", userJson.toString())
                                    .putString("login_token", LoginUser.TOKEN)
                                    .putLong("get_token_time", System.currentTimeMillis()).apply();
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "editor 注册完成失败 e", e.getMessage());
                        }

                        // The same "data" object is parsed into UserBean so the rest of the app
                        // sees the logged-in user. If parsing fails, a failure message with the
                        // server's msg is sent instead of success.
                        try {
                            Type type = new TypeToken<UserBean>() {
                            }.getType();
                            LoginUser.LOGIN_USER_BEAN = gson.fromJson(userJson.toString(), type);
                            LogUtils.logi(TAG, "注册完成成功 userJson", userJson.toString());

                            message2.obj = message;
                            handler.sendMessage(message2);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "注册完成失败 e", e.getMessage());
                            message2.obj = message;
                            message2.what = REGIS_FAIL_MSG;
                            handler.sendMessage(message2);
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "注册完成失败 e", e.getMessage());
                        Message failMessage = new Message();
                        failMessage.obj = message;
                        failMessage.what = REGIS_FAIL_MSG;
                        handler.sendMessage(failMessage);
                        progressDialog.dismiss();
                    }
                } else {
                    LogUtils.logi(TAG, "注册完成失败");
                    response.body().close();
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads element 0 through BitmapUtils.revisionImageSize with 600 and compresses once if the
     * result is over the cap, then base64-encodes it. Any exception, including an empty selection,
     * is logged and yields an empty string.
     */
    private String getBase64String() {
        String base64String = "";
        try {
            ImageBean imageBean = selectedImages.get(0);
            Bitmap bitmap =  BitmapUtils.revisionImageSize(imageBean.getPath(), 600);
            // The cap is 2 * 1024 * 1024 = 2,097,152 bytes. A bitmap measured at 3,000,000 bytes
            // goes through compressBitmap once and is not checked again.
            final long maxH = 2 * 1024 * 1024;
            long bitmapSize = BitmapUtils.byteSizeOf(bitmap);
            if (bitmapSize > maxH) {
                bitmap = BitmapUtils.compressBitmap(bitmap);
                bitmapSize = BitmapUtils.byteSizeOf(bitmap);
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
     * Created as a field initializer, so it is bound to the thread that builds the activity. The
     * OkHttp callbacks reach the UI only through the messages sent to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage (android.os.Message msg) {
            super.handleMessage(msg);

            // The profile update is started before the local avatar copy is written, so an error
            // while saving the file is only logged and does not stop registration.
            if (msg.what == REGIS_PHOTO_MSG) {
                try {
                    progressDialog.setMessage("头像上传完毕");
                    String photo = (String) msg.obj;
                    okHttpEditInfo(mHandler, photo);
                    LogUtils.log2i(TAG, "头像上传完成 photo", photo, "selectPath", selectPath);
                    // The PNG copy is named by BaseUtils.getFilename applied to the server's photo
                    // value and written under FileUtil.AVATAR_FILE_PATH. mkdir creates only the
                    // last directory level.
                    if (!BaseUtils.isEmptyStr(selectPath)) {
                        Bitmap bitmap =  BitmapUtils.revisionImageSize(selectPath, 600);
                        String filename = BaseUtils.getFilename(photo);
                        String imageFilePath = FileUtil.AVATAR_FILE_PATH + "/" + filename;

                        File file = new File(FileUtil.AVATAR_FILE_PATH);
                        if (!file.exists()) {
                            LogUtils.logi(TAG, "用户头像 保存 111", FileUtil.AVATAR_FILE_PATH);
                            file.mkdir();
                        }
                        LogUtils.log3i(TAG, "用户头像 filename", filename, "imageFilePath", imageFilePath, "bitmap", "" + bitmap);
                        File imgfile = new File(FileUtil.AVATAR_FILE_PATH, filename);
                        if (!imgfile.exists()) {

                        }

                        FileOutputStream out = new FileOutputStream(imgfile);
                        try {
                            if (bitmap != null) {
                                // PNG is lossless, so the quality argument of 100 has no effect.
                                // The stream is closed in finally even when the bitmap is null.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                                LogUtils.logi(TAG, "用户头像 保存成功！");
                            }
                        } finally {
                            out.close();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "EDIT_PHOTO_MSG e", e.getMessage());
                }
            } else if (msg.what == REGIS_SUCCESS_MSG) {
                UserUtils.userIdentification(getApplicationContext());

                LogUtils.logi(TAG, "个人信息修改完成");
                progressDialog.setMessage("个人信息更新完毕");
                progressDialog.dismiss();

                Intent intent = new Intent();
                intent.setAction("au.com.valtevio.today.login.success.ACTION");
                sendBroadcast(intent);

                String message = (String) msg.obj;
                Toast.makeText(CompleteRegisActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.what == REGIS_FAIL_MSG) {
                progressDialog.dismiss();
                String message = (String) msg.obj;
                Toast.makeText(CompleteRegisActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Checks the nickname first, so at most one toast appears. A nickname of only spaces becomes
     * "" after removal and fails, and the email is then not checked.
     */
    private boolean checkText() {
        boolean resultBoole = true;
        final String nickyname = nickname.getText().toString().trim().replace(" ", "");
        final String email = emailTv.getText().toString().trim().replace(" ", "");
        if (BaseUtils.isEmptyStr(nickyname)) {
            resultBoole = false;
            Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
        } else if (BaseUtils.isEmptyStr(email)) {
            Toast.makeText(this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
            resultBoole = false;
        }

        return resultBoole;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("devlog", "CompleteRegisActivity, requestCode = " + requestCode);
        // Only the first grant result is checked. If the user grants it, the same
        // picker-or-browser choice as in the avatar click runs.
        if (requestCode == 63) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("devlog", "CompleteRegisActivity, 用户 同意 存储权限");
                if (selectedImages.size() == 0) {
                    pictureSelect();
                } else {
                    Intent intent = new Intent(CompleteRegisActivity.this, ImageBrowserActivity.class);
                    intent.putExtra("images", (Serializable) selectedImages);
                    intent.putExtra("position", 0);
                    intent.putExtra("isdel", true);
                    startActivityForResult(intent, 1110);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }
            } else {
                Toast.makeText(this, "App没打开存储权限", Toast.LENGTH_SHORT).show();
                Log.i("devlog", "CompleteRegisActivity, 用户 没同意 存储权限");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that a reply arriving after destruction cannot start the
        // profile update or touch the finished activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
