/*
 * Collects an ABN, an email and one proof image, then submits them in two chained network calls.
 * The first selected image is encoded as base64 and uploaded as a multipart form, and the value in
 * that response's data field is then posted with the ABN, email and token as a form. OkHttp
 * callbacks run off the main thread and report back by sending messages to mHandler, which runs on
 * the main thread. mHandler starts the second call, or shows a toast, or shows a success dialog
 * that closes the screen. selectedImages is shared state: the picker and browser screens update it
 * through onActivityResult, and both validation and encoding read it.
 */
package au.com.valtevio.today.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils;
import au.com.valtevio.today.utils.ImageUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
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
import org.json.JSONObject;

public class CertificationActivity extends AppCompatActivity {

    private static final String TAG = "CertificationActivity";
    /**
     * Message codes for mHandler: 659 carries the uploaded photo value and starts the attestation
     * call, 660 reports attestation success, and 661 carries the text for a failure toast.
     */
    private static final int VERIFY_PHOTO_MSG = 659;
    private static final int VERIFY_SUCCESS_MSG = 660;
    private static final int VERIFY_FAIL_MSG = 661;

    private EditText abnEdit, emailEdit;
    private TextView addResumeBtn, publishBtn;
    private ImageView addImage;
    /**
     * Path of the first selected image, refreshed each time an image is added from the picker;
     * only the preview load reads it.
     */
    private String selectPath = "";

    /**
     * Created lazily on the first submit tap and reused by both requests, so the upload and
     * attestation steps share one spinner.
     */
    private ProgressDialog progressDialog;

    /**
     * Images chosen as proof. Only index 0 is encoded and uploaded, and picker results stop adding
     * once the list reaches Config.getUserAvatarLimit().
     */
    private List<ImageBean> selectedImages = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corporate_certification);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        TextView head_title = findViewById(R.id.head_title);
        head_title.setText("企业认证");
        abnEdit = findViewById(R.id.abn_edit);
        emailEdit = findViewById(R.id.email_edit);
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publishBtn = findViewById(R.id.publish_btn);
        publishBtn.setText("提交");
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has to exist before okHttpUpImage or okHttpAttest call show() on it,
                // so it is built here before validation runs.
                if (progressDialog == null) {
                    /// 加载中圈圈
                    progressDialog = new ProgressDialog(CertificationActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
                    progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
                    progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
                }
                if (checkText()) {
                    // 先上传图片，成功后再调用认证接口
                    okHttpUpImage(mHandler);
                }
            }
        });
        addImage = findViewById(R.id.add_image);

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkPermission = ActivityCompat.checkSelfPermission(CertificationActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE");
                int checkPermissionRead = ActivityCompat.checkSelfPermission(CertificationActivity.this, "android.permission.READ_EXTERNAL_STORAGE");

                // Both storage permissions are required. If either is missing, the tap only
                // requests them and does not open the picker or browser.
                if (checkPermission != PackageManager.PERMISSION_GRANTED || checkPermissionRead != PackageManager.PERMISSION_GRANTED) {
                    // 动态申请存储权限，多个权限使用数组传递
                    ActivityCompat.requestPermissions(CertificationActivity.this, BaseUtils.PERMISSIONS_STORAGE, 0x3F);
                } else {
                    // With nothing selected the tap opens the picker. Otherwise it opens the
                    // browser at the first image with deletion allowed, and its result replaces
                    // the whole list in onActivityResult.
                    if (selectedImages.size() == 0) {
                        pictureSelect();
                    } else {
                        Intent intent = new Intent(CertificationActivity.this, ImageBrowserActivity.class);
                        intent.putExtra("images", (Serializable) selectedImages);
                        intent.putExtra("position", 0);
                        intent.putExtra("isdel", true);
                        startActivityForResult(intent, 0x44E);
                        CertificationActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                }

            }
        });
    }

    // 进入图片选择页面
    private void pictureSelect() {
        // Passes the current selection and the theme colour; the picked images come back to
        // onActivityResult under request code 0x147.
        Intent intent1 = new Intent(this, PicSelectActivity.class);
        intent1.putExtra("images", (Serializable) selectedImages);
        intent1.putExtra("type","userAvatar");

        intent1.putExtra("theme", MainActivity.APP_THEME_COLOR);
        startActivityForResult(intent1, 0x147);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择新增的图片返回
        if (requestCode == 0x147 && resultCode == RESULT_OK) {
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
            for (ImageBean imageBean : images) {
                LogUtils.log2i(TAG,"刚选中的图片 name", imageBean.getDisplayName(), "path",imageBean.getPath());
                // Images past the limit are dropped without notice. For example, with a limit of 1
                // and one image already held, every new pick is ignored and the preview keeps the
                // old image.
                if (selectedImages.size() < Config.getUserAvatarLimit()) {
                    selectedImages.add(imageBean);
                    // The preview always shows index 0, not the image just added, so once the list
                    // has an image, later adds leave selectPath unchanged.
                    ImageBean bean = selectedImages.get(0);
                    selectPath = bean.getPath();
                    Glide.with(this).load(selectPath).placeholder(R.drawable.icon_addpic_unfocused)
                            .error(R.drawable.icon_addpic_unfocused).into(addImage);
                }
            }

        } else if (requestCode == 0x44E && resultCode == RESULT_OK) {
            // 预览界面返回
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            for (ImageBean imageBean : images) {
            }
            // 做整体替换
            selectedImages = images;
            // An empty list from the browser resets the preview to the add placeholder. A
            // non-empty list leaves the current preview as it is, even if its first image was
            // removed.
            if (images.size() == 0) {
                addImage.setImageResource(R.drawable.icon_addpic_unfocused);
            }
        }
    }

    /**
     * Encodes the first selected image as base64. Bitmaps whose byteSizeOf exceeds 2048 * 1024 =
     * 2,097,152 bytes are compressed first. Any exception, including an empty selection at get(0),
     * is logged and yields "", and okHttpUpImage then stops without uploading.
     */
    private String getBase64String() {
        String base64String = "";
        try {
            ImageBean imageBean = selectedImages.get(0);
            // The size check and the later encoding both work on the bitmap loaded from the first
            // image's path; only the compressed bitmap is encoded when the check trips.
            Bitmap bmp = BitmapUtils.revisionImageSize(imageBean.getPath());
            long bmpLength = BitmapUtils.byteSizeOf(bmp);
            if (bmpLength > 2048 * 1024) {  // 图片大于2M 先压缩
                bmp = BitmapUtils.compressBitmap(bmp);
                long bmpLength2 = BitmapUtils.byteSizeOf(bmp);
            }
            FieldImageBean fieldImageBean = new FieldImageBean();
            fieldImageBean.setWidth(bmp.getWidth());
            fieldImageBean.setHeight(bmp.getHeight());

            base64String = ImageUtil.encodeTobase64(bmp);
        } catch (Exception e) {
            LogUtils.logi(TAG, "getBase64String" + e.getMessage());
        }
        return base64String;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. On success the ABN field is cleared and the dialog is shown; the screen
     * finishes when it is dismissed. A photo message starts the attestation with the uploaded value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == VERIFY_SUCCESS_MSG) {
                progressDialog.dismiss();
                abnEdit.setText("");
                successDialog();
            } else if (msg.what == VERIFY_PHOTO_MSG) {
                // obj holds the data string from the upload response. The spinner stays on screen
                // because okHttpAttest shows the same dialog again with a new message.
                String photo = (String) msg.obj;
                okHttpAttest(mHandler, photo);
            } else if (msg.what == VERIFY_FAIL_MSG) {
                progressDialog.dismiss();
                Toast.makeText(CertificationActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * First step of the submit chain. With a non-empty list it encodes index 0 and enqueues the
     * upload, and a successful reply reaches mHandler as a photo message that chains into
     * okHttpAttest. With an empty list and valid fields, it skips the upload and posts the
     * attestation with an empty photo value. If encoding yields an empty string, a toast is shown
     * and no request is sent.
     */
    private void okHttpUpImage(Handler handler) {
        String bitPath = "";
        if (selectedImages.size() > 0) {
            bitPath = selectedImages.get(0).getPath();
        } else if (checkText()) {  // 文字条件满足
            // 图片字段为空
            okHttpAttest(handler, "");
            return;
        }
        String base64String = getBase64String();
        if (base64String.isEmpty()) {
            Toast.makeText(this, "图片处理失败，请重新选择！", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        progressDialog.setMessage("资质证明上传中...");
        LogUtils.log2i(TAG, "okHttpUpPhoto LoginUser.TOKEN", "***", "get 0 bitPath", bitPath);
        // Multipart form holding the session token, a fixed directory name and the base64 text of
        // the image.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("dirpath", "abn")
                .addFormDataPart("base64", base64String)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example/upfile/userImgUp/")
                .post(body)
                .build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        // Callbacks run on an OkHttp worker thread, so results travel to the main thread as
        // messages to the handler passed in.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtils.logi(TAG, "网络问题 反馈图片失败！", "");
                Message message = new Message();
                message.obj = "网络问题，图片上传失败！";
                message.what = VERIFY_FAIL_MSG;
                handler.sendMessage(message);

                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful HTTP status whose JSON has a data string sends a photo
                // message. A parse error or a non-success status logs and dismisses the spinner
                // without a toast, so the user gets no message.
                if (response.isSuccessful()) {
                    String photo;
                    try {
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "证明图片 resultJson", new JSONObject(resultStr).toString());
                        photo = new JSONObject(resultStr).getString("data");
                        Message message = new Message();
                        message.obj = photo;
                        message.what = VERIFY_PHOTO_MSG;
                        handler.sendMessage(message);
                        LogUtils.logi(TAG, "证明图片成功 data photo", photo);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "证明图片失败 e", e.getMessage());

                        progressDialog.dismiss();
                    }
                } else {
                    LogUtils.logi(TAG, "证明图片失败");
                    response.close();

                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Checks the image, then the ABN, then the email, and shows a toast only for the first one
     * missing. For example, no image and a blank ABN gives just the image toast. Both fields are
     * trimmed and every space is removed before the check, so "12 345" is tested as "12345".
     */
    private boolean checkText() {
        boolean textOk = true;
        String abn = abnEdit.getText().toString().trim().replace(" ", "");
        String email = emailEdit.getText().toString().trim().replace(" ", "");
        if (selectedImages.size() <= 0) {
            textOk = false;
            Toast.makeText(this, "请上传公司资质证明图片！", Toast.LENGTH_SHORT).show();
        } else if (BaseUtils.isEmptyStr(abn)) {
            textOk = false;
            Toast.makeText(this, "abn号码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (BaseUtils.isEmptyStr(email)) {
            textOk = false;
            Toast.makeText(this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
        }
        return textOk;
    }

    /**
     * Sets the dialog width to the screen width minus 96dp converted to pixels. Any dismissal,
     * whether from the button or not, runs finish(), so the screen closes once the success dialog
     * goes away.
     */
    private void successDialog() {
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        View dialogview = LayoutInflater.from(this).inflate(R.layout.abn_confirm_dialog, null);
        dialog.setContentView(dialogview);
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(this, 96);
        dialog.getWindow().setAttributes(params);

        TextView ok_go = dialogview.findViewById(R.id.ok_go);
        ok_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Second step: posts the token, the photo value, the email and the ABN as a form. Both fields
     * are read again at send time, so edits made during the upload are included. photo is empty
     * when no image was uploaded.
     */
    private void okHttpAttest(Handler handler, String photo) {
        progressDialog.show();
        progressDialog.setMessage("反馈正在发送...");
        String abn = abnEdit.getText().toString().trim().replace(" ", "");
        String email = emailEdit.getText().toString().trim().replace(" ", "");
        RequestBody body = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("photo", photo)
                .add("email", email)
                .add("abn", abn)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example/user/attest/")
                .post(body)
                .build();
        LogUtils.log3i(TAG, "okHttpFeedBack url", "https://api.example/user/attest/", "abn", abn,
                "email",email);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtils.logi(TAG, "网络问题 反馈信息失败！", "");
                Message message = new Message();
                message.obj = "网络问题，反馈信息失败！";
                message.what = VERIFY_FAIL_MSG;
                handler.sendMessage(message);
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any successful HTTP status whose JSON holds a msg string counts as success.
                // mHandler then shows the success dialog and does not display msg. If reading or
                // parsing the body throws before msg is read, the failure toast shows the default
                // text set above. A non-success status only logs and dismisses the spinner, with
                // no toast.
                if (response.isSuccessful()) {
                    JSONObject resultjson;
                    String msgStr = "操作失败！";
                    try {
                        String resultStr = response.body().string();
                        resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "反馈信息 resultjson", resultjson.toString());
                        msgStr = resultjson.getString("msg");
                        Message message = new Message();
                        message.obj = msgStr;
                        message.what = VERIFY_SUCCESS_MSG;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "反馈信息失败 e", e.getMessage());
                        Message message = new Message();
                        message.obj = msgStr;
                        message.what = VERIFY_FAIL_MSG;
                        handler.sendMessage(message);
                        progressDialog.dismiss();
                    }
                } else {
                    LogUtils.logi(TAG, "反馈信息失败");
                    response.close();
                    progressDialog.dismiss();
                }
            }
        });
    }
}
