/*
 * Collects a feedback report (text, contact, and at most one uploaded image) and posts it to the
 * server. It also opens a customer-service chat. Submitting runs in two stages when an image is
 * selected: okHttpUpImage uploads the first image as base64, the returned "data" reference reaches
 * mHandler as FEED_PHOTO_MSG, and the handler calls okHttpFeedBack with it. Without an image,
 * okHttpFeedBack runs directly with an empty photo. OkHttp callbacks run off the main thread and
 * hand results to mHandler, which updates the UI; progressDialog is shared by both stages.
 */
package au.com.valtevio.today.activity.report;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.ImageUtil;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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

public class ProblemReportActivity extends AppCompatActivity {

    public static final String TAG = "ProblemReportActivity";
    /**
     * Message "what" codes for mHandler: 531 carries the uploaded photo reference, 532 the
     * server's "msg" after feedback, and 533 a fallback message when the feedback reply can't be
     * read.
     */
    private static final int FEED_SUCCESS_MSG = 532;
    private static final int FEED_FAIL_MSG = 533;
    private static final int FEED_PHOTO_MSG = 531;
    /**
     * Result codes for the customer-service profile fetch; on success the chat opens, on failure a
     * busy toast appears.
     */
    private static final int GET_UID_INFO_SUCCESS = 1913;
    private static final int GET_UID_INFO_FAIL = 1937;
    private InputMethodManager imm;
    private TextView publishBtn;
    private EditText feedContent, contactType;
    private ImageView addImage;
    /**
     * Path of the first selected image, used only to load the preview thumbnail.
     */
    private String selectPath = "";
    /**
     * Only index 0 is ever uploaded; the image browser's result replaces this list wholesale.
     */
    private List<ImageBean> selectedImages = new ArrayList<ImageBean>();
    /**
     * Created lazily on the first submit tap, and the upload methods call show() on it without a
     * null check, so they rely on that tap having run first.
     */
    private ProgressDialog progressDialog;
    /**
     * Device, OS release and client version summary; it is both shown on screen and sent as the
     * "version" form field.
     */
    private String version;
    /**
     * Cached service profile; once set, later taps on the service button open the chat without
     * another fetch.
     */
    private UidUserBean uidUserBean;
    private TextView deviceDetails;
    private View customService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_report);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        TextView headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("反馈");

        initComponent();

    }

    /**
     * Binds every view and click listener; called once from onCreate after the layout is set.
     */
    private void initComponent() {

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        customService = findViewById(R.id.custom_service);
        customService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.isUserLogin(ProblemReportActivity.this)) {
                    // While the shared service uid still equals the not-logged-in placeholder, one
                    // of two service accounts is picked at random: nextInt(2) yields 0 or 1, so 0
                    // gives SERVICE_UID_0 with the boy name and 1 gives SERVICE_UID_1 with the
                    // girl name. The choice is stored in ChatUtils' static fields, so it holds for
                    // later taps.
                    if (ChatUtils.ONLINE_SERVICE_UID.equals(ChatUtils.NO_LOGIN_UID)) {
                        Random random = new Random();
                        int index = random.nextInt(2);
                        ChatUtils.ONLINE_SERVICE_UID = index == 0 ? ChatUtils.SERVICE_UID_0 : ChatUtils.SERVICE_UID_1;
                        ChatUtils.ONLINE_SERVICE_NAME = ChatUtils.ONLINE_SERVICE_UID.equals(ChatUtils.SERVICE_UID_0) ? ChatUtils.CUSTOM_SERVICE_BOY : ChatUtils.CUSTOM_SERVICE_GIRL;
                    }
                    // With the profile cached, the chat opens at once; otherwise the profile is
                    // fetched, and mHandler opens the chat when GET_UID_INFO_SUCCESS arrives.
                    if (uidUserBean!=null) {
                        ChatUtils.openSingleChat(ProblemReportActivity.this, ChatUtils.ONLINE_SERVICE_UID, ChatUtils.ONLINE_SERVICE_NAME, uidUserBean.getPhoto(), TAG);
                    }else {
                        okHttpUidUserInfo(mHandler, ChatUtils.ONLINE_SERVICE_UID);
                    }
                }else {
                    // Logged-out users get a login confirmation dialog instead of a chat.
                    UserLoginConfirmDialog userLoginConfirmDialog = new UserLoginConfirmDialog(ProblemReportActivity.this, R.style.MediaTodayDialog);
                    userLoginConfirmDialog.show();
                }

            }
        });

        deviceDetails = (TextView) findViewById(R.id.device_details);
        // Built once here and reused unchanged for every submission.
        version = "设备:" + BaseUtils.getDeviceName() + " 系统:" + Build.VERSION
                .RELEASE + " 客户端版本:" + BaseUtils.getVersionName(this);
        deviceDetails.setText(version);
        LogUtils.log2i(TAG, "RELEASE", Build.VERSION
                .RELEASE, "MANUFACTURER", Build.MANUFACTURER);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        publishBtn = (TextView) findViewById(R.id.publish_btn);
        publishBtn.setText("提交");
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject eventObject = new JSONObject();
                UserUtils.recordEvent(ProblemReportActivity.this, "点击提交", eventObject);
                // Not cancelable by back press or outside touch, so it stays up until a callback
                // or the handler dismisses it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ProblemReportActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }

                // Validation failure stops here with a toast; nothing is sent.
                if (checkText()) {
                    okHttpUpImage(mHandler);
                }

            }
        });

        feedContent = (EditText) findViewById(R.id.report_content);
        feedContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.showSoftInput(feedContent, 0);
            }
        });

        contactType = (EditText) findViewById(R.id.contact_type);

        addImage = (ImageView) findViewById(R.id.add_image);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int writePermission = ActivityCompat.checkSelfPermission(ProblemReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ActivityCompat.checkSelfPermission(ProblemReportActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // Both storage permissions must be granted; if either is missing, they are
                // requested with code 63 and this tap opens nothing.
                if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            ProblemReportActivity.this,
                                           BaseUtils.PERMISSIONS_STORAGE, 63);
                } else {
                    // With no selection, the picker opens; otherwise the browser shows the
                    // selection from position 0 with deletion enabled, and its result returns
                    // under code 1110.
                    if (selectedImages.size() == 0) {
                        pictureSelect();
                    } else {
                        Intent intent = new Intent(ProblemReportActivity.this, ImageBrowserActivity.class);
                        intent.putExtra("images", (Serializable) selectedImages);
                        intent.putExtra("position", 0);
                        intent.putExtra("isdel", true);
                        startActivityForResult(intent, 1110);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                }

            }
        });
    }

    /**
     * Passes the current selection and app theme to the picker; code 327 routes the result to the
     * first branch of onActivityResult.
     */
    private void pictureSelect() {
        Intent intent = new Intent(ProblemReportActivity.this, PicSelectActivity.class);
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type", "userAvatar");
        intent.putExtra("theme", MainActivity.APP_THEME_COLOR);
        startActivityForResult(intent, 327);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picked images are appended only while the list is below Config.getUserAvatarLimit();
        // extras are dropped. For example, with a limit of 1 and one image already held, new picks
        // are ignored. The preview always shows index 0, not the newest pick.
        if (requestCode == 327 && resultCode == RESULT_OK) {
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
            for (ImageBean image : images) {
                LogUtils.log2i(TAG, "刚选中的图片 name", image.getDisplayName(), "path", image.getPath());
                if (selectedImages.size() < Config.getUserAvatarLimit()) {
                    selectedImages.add(image);
                    selectPath = selectedImages.get(0).getPath();
                    Glide.with(this)
                                 .load(selectPath)
                                 .placeholder(R.drawable.icon_addpic_unfocused)
                                 .error(R.drawable.icon_addpic_unfocused)
                                 .into(addImage);

                }
            }
        } else if (requestCode == 1110 && resultCode == RESULT_OK) {
            // The browser returns the remaining images under "M_LIST", which become the selection.
            // The thumbnail resets to the add icon only when none remain; otherwise the existing
            // preview is kept.
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            for (ImageBean image : images) {
            }
            selectedImages = images;
            if (images.size() == 0) {
                addImage.setImageResource(R.drawable.icon_addpic_unfocused);
            }

        }
    }

    /**
     * Posts contact, content, photo reference (empty when no image) and version as a form. The
     * server's "msg" is forwarded to mHandler for display.
     */
    private void okHttpFeedBack(final Handler handler, String photo) {

        progressDialog.show();
        progressDialog.setMessage("反馈正在发送...");

        // Trimming and then removing every space matches checkText's normalisation, so what is
        // validated is what gets sent; for example, " a b " becomes "ab".
        String contact = contactType.getText().toString().trim().replace(" ", "");
        String content = feedContent.getText().toString().trim().replace(" ", "");
        RequestBody requestBody = new FormBody.Builder()
                                          .add("contact", contact)
                                          .add("content", content)
                                          .add("photo", photo)
                                          .add("version", version)
                                          .build();
        Request request = new Request.Builder()
                                  .url("http://app.portal.example/user/feedback/")
                                  .post(requestBody)
                                  .build();
        LogUtils.log3i(TAG, "okHttpFeedBack url", "http://app.portal.example/user/feedback/", "contact", contact, "content", content);
        LogUtils.log2i(TAG, "okHttpFeedBack photo", photo, "version", version);
        Call call = OkHttpUtils.getInstance()
                            .newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 反馈信息失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Default text used when the body can't be parsed or lacks "msg"; it is then
                    // delivered as FEED_FAIL_MSG.
                    String msgStr = "操作失败！";
                    try {

                        String resultStr = response.body()
                                                   .string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "反馈信息 resultjson", resultjson.toString());
                        msgStr = resultjson.getString("msg");
                        Message data = new Message();
                        data.obj = msgStr;
                        data.what = FEED_SUCCESS_MSG;
                        handler.sendMessage(data);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "反馈信息失败 e", e.getMessage());
                        Message data = new Message();
                        data.obj = msgStr;
                        data.what = FEED_FAIL_MSG;
                        handler.sendMessage(data);
                        progressDialog.dismiss();
                    }
                } else {
                    // On a non-2xx status the body is closed and the dialog dismissed, and no
                    // toast is posted.
                    LogUtils.logi(TAG, "反馈信息失败");
                    response.body().close();
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Checks content before contact and toasts only for the first empty field found; emptiness is
     * judged by BaseUtils.isEmptyStr on the space-stripped text.
     */
    private boolean checkText() {
        boolean textOk = true;
        String content = feedContent.getText().toString().trim().replace(" ", "");
        String contact = contactType.getText().toString().trim().replace(" ", "");
        if (BaseUtils.isEmptyStr(content)) {
            textOk = false;
            Toast.makeText(this, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
        } else if (BaseUtils.isEmptyStr(contact)) {
            textOk = false;
            Toast.makeText(this, "联系方式不能为空！", Toast.LENGTH_SHORT).show();
        }
        return textOk;
    }

    /**
     * First stage of submission: uploads only the first selected image. With no selection, it goes
     * straight to okHttpFeedBack with an empty photo.
     */
    private void okHttpUpImage(final Handler handler) {
        String bitPath = "";
        if (selectedImages.size() > 0) {
            bitPath = selectedImages.get(0)
                              .getPath();
        } else {
            if (checkText()) {
                okHttpFeedBack(handler, "");
                return;
            }
        }
        // The dialog stays up through both requests; okHttpFeedBack later replaces this message.
        progressDialog.show();
        progressDialog.setMessage("图片上传中...");
        LogUtils.logi(TAG, "okHttpUpPhoto get 0 bitPath", bitPath);
        String base64 = getBase64String();
        // An empty string is how getBase64String reports any failure, so no upload is attempted.
        if (base64.isEmpty()) {
            progressDialog.dismiss();
            Toast.makeText(this, "图片处理失败！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Multipart form with "dirpath" set to "feed" and the encoded image as the "base64" text
        // field.
        MultipartBody requestBody = new MultipartBody.Builder()
                                            .setType(MultipartBody.FORM)
                                            .addFormDataPart("dirpath", "feed")
                                            .addFormDataPart(
                                                    "base64",
                                                    base64

                                                            )
                                            .build();
        Request request = new Request.Builder()
                                  .url("http://app.portal.example/upfile/upbroke/")
                                  .post(requestBody)
                                  .build();
        Call call = OkHttpUtils.getInstance()
                            .newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 反馈图片失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body()
                                                   .string();
                        LogUtils.logi(TAG, "反馈图片 resultJson", new JSONObject(resultStr).toString());
                        // The server's "data" string is the stored image reference that the
                        // feedback form sends as "photo".
                        String photo = new JSONObject(resultStr).getString("data");
                        Message message = new Message();
                        message.obj = photo;
                        message.what = FEED_PHOTO_MSG;
                        handler.sendMessage(message);
                        LogUtils.logi(TAG, "反馈图片成功 data photo", photo);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "反馈图片失败 e", e.getMessage());
                        progressDialog.dismiss();
                    }
                } else {
                    LogUtils.logi(TAG, "反馈图片失败");
                    response.body().close();
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads a size-revised bitmap from the first image's path and compresses it when it exceeds
     * 2048 * 1024 = 2,097,152 bytes, then base64-encodes it. Any exception, including an empty
     * selection, yields "".
     */
    private String getBase64String() {
        String base64String = "";
        try {
            Bitmap bitmap = BitmapUtils.revisionImageSize(selectedImages.get(0).getPath());
            if (BitmapUtils.byteSizeOf(bitmap) > 2048 * 1024) {
                bitmap = BitmapUtils.compressBitmap(bitmap);
                BitmapUtils.byteSizeOf(bitmap); //获取大小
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
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread; it is the only place network results touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Clears only the content field; contact and the selected image stay for another
            // report.
            if (msg.what == FEED_SUCCESS_MSG) {
                progressDialog.dismiss();
                Toast.makeText(ProblemReportActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                feedContent.setText("");
            }
            // The dialog was already dismissed in the callback that sent this.
            if (msg.what == FEED_FAIL_MSG) {
                Toast.makeText(ProblemReportActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
            // Second stage: sends the feedback form with the uploaded image reference.
            if (msg.what == FEED_PHOTO_MSG) {
                String photo = (String) msg.obj;
                LogUtils.logi(TAG, "反馈图片 path", photo);
                okHttpFeedBack(mHandler, photo);
            }
            if (msg.what == GET_UID_INFO_SUCCESS) {
                uidUserBean = (UidUserBean) msg.obj;
                String uid = uidUserBean.getUid();
                // 没有则保存聊天人列表
                if (!LifeUtils.hasAddBean(LifeUtils.getChatContacts(ProblemReportActivity.this), uid)) {
                    ChatBean saveChatBean = new ChatBean();
                    saveChatBean.setMemberUid(uid);
                    saveChatBean.setMemberName(uidUserBean.getNickyname());
                    saveChatBean.setMemberPhoto(uidUserBean.getPhoto());
                    LifeUtils.saveChatContacts(ProblemReportActivity.this, LifeUtils.getChatContacts(ProblemReportActivity.this), saveChatBean);
                }

                ChatUtils.openSingleChat(ProblemReportActivity.this, ChatUtils.ONLINE_SERVICE_UID, ChatUtils.ONLINE_SERVICE_NAME, uidUserBean.getPhoto(), TAG);
            }
            if (msg.what == GET_UID_INFO_FAIL) {
                Toast.makeText(ProblemReportActivity.this, "客服繁忙中", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none are handled after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (uidUserBean != null) {
            uidUserBean = null;
        }
    }

    /**
     * Fetches the profile for the given uid and parses its "data" object into a UidUserBean with
     * Gson. A network error, non-2xx status or parse error each send GET_UID_INFO_FAIL.
     */
    private void okHttpUidUserInfo(final Handler handler, String uid) {
        RequestBody requestBody = new FormBody.Builder().
                                          add("uid", uid)
                                          .build();
        Request request = new Request.Builder()
                                  .url("http://app.portal.example/user/info/")
                                  .post(requestBody)
                                  .build();
        LogUtils.logi(TAG, "okHttpUidUserInfo url", "http://app.portal.example/user/info/");
        Call call = OkHttpUtils.getInstance()
                            .newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 根据uid获取用户信息失败！", "");
                handler.sendEmptyMessage(GET_UID_INFO_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {

                        String resultStr = response.body()
                                                   .string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "根据uid获取用户信息 resultjson", resultjson.toString());
                        Gson gson = new Gson();
                        UidUserBean userBean = gson.fromJson(resultjson.getJSONObject("data")
                                                                     .toString(),
                                                                    new TypeToken<UidUserBean>() {}.getType());
                        Message data = new Message();
                        data.what = GET_UID_INFO_SUCCESS;
                        data.obj = userBean;
                        handler.sendMessage(data);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "根据uid获取用户信息失败 e", e.getMessage());
                        handler.sendEmptyMessage(GET_UID_INFO_FAIL);
                    }
                } else {
                    LogUtils.logi(TAG, "根据uid获取用户信息失败");
                    response.body().close();
                    handler.sendEmptyMessage(GET_UID_INFO_FAIL);
                }
            }
        });
    }


}
